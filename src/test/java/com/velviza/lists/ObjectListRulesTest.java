package com.velviza.lists;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the lists rest on: the sort order's turns, and a list the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class ObjectListRulesTest {

    @Before
    public void freshStart() {
        VelvizaGlobalConfigData.clearInstance();
    }

    @Test
    public void sameSortColumnAgainTurnsTheOrderRoundAndDefaultRestoresTheServersOrder() {
        Activity home = ObjectListsTest.openApp("Cases");
        ObjectListsTest.openView(home, "Show All");
        sortBy(home, "Summary");
        assertTrue(order(home, "Invoice copy requested", "Login page times out", "Renewal quote question"));
        sortBy(home, "Summary");
        assertTrue(order(home, "Renewal quote question", "Login page times out", "Invoice copy requested"));
        sortBy(home, "Default");
        assertTrue(order(home, "CS-1001", "CS-1002", "CS-1003"));
    }

    @Test
    public void aListTheServerRefusesForAnExpiredSessionSaysSoAndShowsNoRows() {
        Activity home = ObjectListsTest.openApp("Cases");
        VelvizaGlobalConfigData.sessionKey = "expired-session";
        ObjectListsTest.tapRow((ListView) home.findViewById(R.id.lv_menu), "Show All");
        String message = "Your session has expired. Please sign in again.";
        assertTrue(Host.waitFor(() -> Host.visibleTexts(home.getWindow().getDecorView()).contains(message), 5000));
        String screen = ObjectListsTest.screen(home);
        assertFalse(screen, screen.contains("CS-1001"));
    }

    private static void sortBy(Activity home, String column) {
        ObjectListsTest.tapRow(ObjectListsTest.openSortMenu(home), column);
        Host.waitFor(() -> false, 1500);
    }

    private static boolean order(Activity home, String... texts) {
        String screen = ObjectListsTest.screen(home);
        int last = -1;
        for (String text : texts) {
            int at = screen.indexOf(text);
            if (at <= last) {
                System.out.println("ORDER:\n" + screen);
                return false;
            }
            last = at;
        }
        return true;
    }
}
