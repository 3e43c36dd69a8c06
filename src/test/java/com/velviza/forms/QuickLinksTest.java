/*
 * Opens the Quick Links row of an app home's menu list and checks what it shows. For Customers, a
 * popup link opens an alert with the link's content, and a URL link starts a VIEW intent for its
 * address. For Cases, the screen says there are no links. openQuickLinks finds the row by item
 * text, waiting up to ten seconds for the menu's adapter to fill.
 */
package com.velviza.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.Nav;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The object home's "Quick Links" row lists the config's links; a popup link shows its content, a URL link opens the browser. */
@RunWith(RobolectricTestRunner.class)
public class QuickLinksTest {

    @Test
    public void quickLinksListAndOpenTheirContent() {
        VelvizaHomePage home = Nav.openApp("Customers");
        Fragment links = openQuickLinks(home);
        String shown = Forms.waitForText(home, "Onboarding checklist");
        assertTrue(shown, shown.contains("Customer portal"));

        Forms.pickRow(home, "Onboarding checklist");
        // Picking the popup link shows a dialog, which is read as the latest dialog Robolectric
        // has recorded.
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        String content = ((TextView) popup.findViewById(android.R.id.message)).getText().toString();
        assertTrue(content, content.contains("1. Sign contract") && content.contains("2. Kick-off call"));
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        // The list blocks clicks for a second after a pick.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After the popup is dismissed the Quick Links screen is still on top, so the next pick
        // reads from its list.
        assertEquals(links, Nav.top(home));
        Forms.pickRow(home, "Customer portal");
        Intent browser = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.vendor.example/portal", browser.getDataString());
    }

    @Test
    public void anAppWithoutQuickLinksSaysSo() {
        VelvizaHomePage home = Nav.openApp("Cases");
        Fragment links = openQuickLinks(home);
        assertTrue(Forms.texts(links), Forms.texts(links).contains("No quick links found."));
    }

    /** Taps the app home's "Quick Links" row; returns the screen it opens. */
    private static Fragment openQuickLinks(VelvizaHomePage home) {
        ListView menu = (ListView) Nav.top(home).getView().findViewById(R.id.lv_menu);
        // A one-element array lets the polling lambda record the match, because the locals it
        // captures must be effectively final.
        final int[] position = {-1};
        assertTrue(Host.waitFor(() -> {
            // The loop checks the adapter for null on every pass and does not stop at a match, so
            // the last "Quick Links" item found wins.
            for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
                if ("Quick Links".equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        }, 10000));
        // The position is also passed as the item id.
        menu.performItemClick(menu.getAdapter().getView(position[0], null, menu), position[0], position[0]);
        Host.idle();
        return Nav.top(home);
    }
}
