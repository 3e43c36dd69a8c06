package com.velviza.tasks;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.velviza.emails.R;
import com.velviza.emails.ViewActivityObject;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J39: from the tasks home's "By Apps" popup, an app, one of its records, then a task row opens the task's details. */
@RunWith(RobolectricTestRunner.class)
public class ByAppsDetailsTest {

    @Test
    public void aTaskPickedThroughTheAppPopupOpensItsDetails() {
        FragmentActivity home = (FragmentActivity) Host.signIn("demo@velviza.test", "demo123");
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.dl_navigation_view);
        drawer.openDrawer(GravityCompat.START, false);
        Host.idle();
        tapRow(find(drawer, GridView.class, "Tasks"), "Tasks");
        Host.idle();
        tapRow((ListView) home.findViewById(R.id.lv_menu), "CRM");
        Host.idle();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView apps = popup.getListView();
        tapRow(apps, "Customers");
        assertTrue(Host.waitFor(() -> top(home) != null && Host.visibleTexts(top(home).getView()).contains("Globex Inc"), 10000));
        tapRow(find(top(home).getView(), ListView.class, "Globex Inc"), "Globex Inc");
        assertTrue(Host.waitFor(() -> Host.visibleTexts(top(home).getView()).contains("Globex roll-out kickoff"), 10000));
        tapRow(find(top(home).getView(), ListView.class, "Globex roll-out kickoff"), "Globex roll-out kickoff");
        assertTrue(Host.waitFor(() -> Host.visibleTexts(top(home).getView()).contains("Priority"), 10000));
        String details = Host.visibleTexts(top(home).getView());
        assertTrue(details, details.contains("Subject\nGlobex roll-out kickoff") && details.contains("Priority\nNormal"));
        assertTrue(top(home).getChildFragmentManager().findFragmentByTag("ViewActivityObject") instanceof ViewActivityObject);
    }

    private static Fragment top(FragmentActivity home) {
        Fragment top = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                top = f;
            }
        }
        return top;
    }

    private static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Host.visibleTexts(row).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                Host.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in\n" + Host.visibleTexts(list));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE && Host.visibleTexts(view).contains(text)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
