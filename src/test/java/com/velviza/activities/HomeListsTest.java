/*
 * Signs in and opens News Feed, My Agenda and My Work Queue from the drawer in turn, checking that
 * each shows the expected server records. The agenda must leave out a task belonging to another
 * user. The work queue's Opportunities entry must open a list that leaves out a record not in the
 * queue. Each check reads the view of the fragment found by the private top helper.
 */
package com.velviza.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.emails.R;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news feed, my agenda and my work queue, each from its drawer item. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    @Test
    public void newsFeedAgendaAndWorkQueueShowTheServersRecords() {
        Activity home = Host.signIn("demo@velviza.test", "demo123");

        Nav.openApp(home, "News Feed");
        assertTrue(Host.waitFor(() -> Nav.shown(top(home)).contains("Closed INV-1003 with Acme Corp."), 10000));

        Nav.openApp(home, "My Agenda");
        assertTrue(Host.waitFor(() -> Nav.shown(top(home)).contains("Call John about renewal"), 10000));
        // The agenda is checked once after its wait, since the wait already proved the list
        // loaded.
        assertFalse("a colleague's task", Host.visibleTexts(top(home)).contains("Audit cold room"));

        Nav.openApp(home, "My Work Queue");
        assertTrue(Host.waitFor(() -> Nav.shown(top(home)).contains("Opportunities"), 10000));
        ListView apps = (ListView) top(home).findViewById(R.id.lv_options);
        int position = Nav.shown(apps).split("\n").length;
        // Keeps the last row whose whole visible text is Opportunities; the starting value stays
        // when no row matches.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (Host.visibleTexts(apps.getChildAt(i)).trim().equals("Opportunities")) {
                position = i;
            }
        }
        apps.performItemClick(apps.getChildAt(position), position, position);
        assertTrue(Host.waitFor(() -> Nav.shown(top(home)).contains("Acme platform renewal"), 10000));
        assertFalse(Host.visibleTexts(top(home)).contains("Globex store roll-out"));
    }

    /** The screen on top of the home page's right pane. */
    private static View top(Activity home) {
        // Keeps the last visible fragment in the manager's list and takes it as the one on top.
        // Null entries are skipped, and with no visible fragment last stays null.
        Fragment last = null;
        for (Fragment fragment : ((AppCompatActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                last = fragment;
            }
        }
        return last.getView();
    }
}
