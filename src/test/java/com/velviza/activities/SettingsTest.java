/*
 * Signs in and opens the settings screen through the drawer's settings icon. It checks that the
 * screen shows the signed-in account and that the apps list starts with the customers app. It then
 * picks News Feed among the landing-page views; the pick must add a visible fragment tagged News
 * Feed that loads its records.
 */
package com.velviza.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.emails.R;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen from the drawer's settings icon; a new landing page takes effect. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowTheAppsAndPickingALandingPageOpensIt() {
        Activity home = Host.signIn("demo@velviza.test", "demo123");
        ((DrawerLayout) home.findViewById(R.id.dl_navigation_view)).openDrawer(GravityCompat.START, false);
        Host.idle();
        home.findViewById(R.id.iv_setting).performClick();
        Host.idle();
        FragmentManager fragments = ((AppCompatActivity) home).getSupportFragmentManager();
        // The settings screen is found by its fragment tag, and its view is read straight away
        // after the idle above.
        View settings = fragments.findFragmentByTag("settings").getView();
        String shown = Nav.shown(settings);
        assertTrue(shown, shown.contains("demo@velviza.test"));
        ListView apps = (ListView) settings.findViewById(R.id.lv_settings_apps);
        assertTrue(apps.getCount() + " apps", apps.getCount() > 0 && "CRM: Customers".equals(apps.getItemAtPosition(0)));

        ListView views = (ListView) settings.findViewById(R.id.lv_settings_views);
        // The failure message carries the count, height and child count, to show why an empty list
        // failed.
        assertTrue(views.getCount() + " views " + views.getHeight() + " " + views.getChildCount(), views.getCount() > 0);
        int newsFeed = -1;
        // Scans the adapter's items, not the laid-out children. The last match wins, and -1
        // remains if none matches.
        for (int i = 0; i < views.getCount(); i++) {
            if ("News Feed".equals(views.getItemAtPosition(i))) {
                newsFeed = i;
            }
        }
        views.performItemClick(views.getChildAt(newsFeed), newsFeed, newsFeed);
        Host.idle();
        assertNotNull(fragments.findFragmentByTag("News Feed"));
        assertTrue(fragments.findFragmentByTag("News Feed").isVisible());
        // Polled because the feed's records arrive after the fragment is shown.
        assertTrue(Host.waitFor(() -> Nav.shown(fragments.findFragmentByTag("News Feed").getView())
                .contains("Closed INV-1003 with Acme Corp."), 10000));
    }
}
