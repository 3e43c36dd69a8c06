/*
 * Checks rules of the Cases list under Robolectric. The same sort column chosen twice turns the
 * order round and Default brings back the first order. A session key the server refuses shows a
 * message and no rows. A scroll past a full page loads the next one, and a pull-down shows a case
 * saved meanwhile. Two tests save cases through Nav.post before they read the list and delete them
 * in a finally block, so the other tests still see the three cases CS-1001 to CS-1003. sortBy,
 * assertOrder and pullDown turn a user's step or check into one call.
 */
package com.velviza.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the lists rest on: paging, pull to refresh, the sort order's turns, and a list the
 * server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectListRulesTest {

    /**
     * Runs before every test so the global config built for an earlier test is not reused.
     */
    @Before
    public void freshStart() {
        VelvizaGlobalConfigData.clearInstance();
    }

    /**
     * The first Summary sort puts the summaries in ascending order, the second reverses them, and
     * Default lists the cases by number again.
     */
    @Test
    public void sameSortColumnAgainTurnsTheOrderRoundAndDefaultRestoresTheServersOrder() {
        VelvizaHomePage home = Nav.openApp("Cases");
        Nav.openView(home, "Show All");
        sortBy(home, "Summary");
        assertOrder(home, "Invoice copy requested", "Login page times out", "Renewal quote question");
        sortBy(home, "Summary");
        assertOrder(home, "Renewal quote question", "Login page times out", "Invoice copy requested");
        sortBy(home, "Default");
        assertOrder(home, "CS-1001", "CS-1002", "CS-1003");
    }

    @Test
    public void aListTheServerRefusesForAnExpiredSessionSaysSoAndShowsNoRows() {
        VelvizaHomePage home = Nav.openApp("Cases");
        // The key is replaced after the app has opened, so it is the list request made by the next
        // tap that carries it.
        VelvizaGlobalConfigData.sessionKey = "expired-session";
        Nav.tapRow((ListView) home.findViewById(R.id.lv_menu), "Show All");
        String message = "Your session has expired. Please sign in again.";
        // The message is looked for in the whole window, not only in the right pane.
        assertTrue(Host.waitFor(() -> Host.visibleTexts(home.getWindow().getDecorView()).contains(message), 5000));
        String screen = Nav.shown(home.findViewById(R.id.fl_right_container));
        assertFalse(screen, screen.contains("CS-1001"));
    }

    @Test
    public void scrollingToTheEndOfAFullPageLoadsTheNextPage() throws Exception {
        VelvizaHomePage home = Nav.openApp("Cases");
        // Meanwhile others filed 26 more cases on the server: 29 in all, more than one page of 25.
        List<String> added = new ArrayList<>();
        try {
            // i runs from 10 to 35, so 26 cases BULK-10 to BULK-35 are saved; with the 3 existing
            // cases that makes 29, four more than a page of 25.
            for (int i = 10; i < 36; i++) {
                String reply = Nav.post("dao/v6/cases?a=save", "caseData",
                        "{\"caseNumber\":\"BULK-" + i + "\",\"caseSummary\":\"Bulk case " + i + "\"}");
                // Each id is read from the save reply's csCase object, so the finally block can
                // delete exactly the cases added, even if a save fails partway.
                added.add(new JSONObject(reply).getJSONObject("csCase").getString("caseId"));
            }
            ListView list = Nav.openView(home, "Show All");
            // The list's count is one more than its cases, so a full first page of 25 shows as a
            // count of 26.
            assertTrue(Host.waitFor(() -> list.getCount() - 1 == 25, 5000));
            // The condition is never true, so this is a plain 500 ms pause; the check below then
            // shows that no second page came without a scroll.
            Host.waitFor(() -> false, 500);
            assertEquals(25, list.getCount() - 1);
            Nav.scrollToEnd(list);
            // The count is the failure message; after the scroll 25 plus the 4 left makes 29.
            assertTrue(String.valueOf(list.getCount()), Host.waitFor(() -> list.getCount() - 1 == 29, 5000));
            // A second scroll puts the newest rows on screen, since only drawn rows are read.
            Nav.scrollToEnd(list);
            String screen = Nav.shown(home.findViewById(R.id.fl_right_container));
            assertTrue(screen, screen.contains("BULK-35"));
        } finally {
            for (String id : added) {
                Nav.post("dao/v6/cases?a=deleteForever", "caseId", id);
            }
        }
    }

    @Test
    public void pullingDownShowsWhatTheServerGotMeanwhile() throws Exception {
        VelvizaHomePage home = Nav.openApp("Cases");
        ListView list = Nav.openView(home, "Show All");
        // The case is saved after the list has loaded, so the list does not hold it until it is
        // fetched again.
        String id = new JSONObject(Nav.post("dao/v6/cases?a=save", "caseData",
                "{\"caseNumber\":\"NEW-1\",\"caseSummary\":\"Printer jammed\"}")).getJSONObject("csCase").getString("caseId");
        try {
            assertTrue(Host.waitFor(() -> list.getCount() - 1 == 3, 5000));
            SwipeRefreshLayout pull = (SwipeRefreshLayout) home.findViewById(R.id.srl_object_list);
            pullDown(pull);
            assertTrue(Host.waitFor(() -> list.getCount() - 1 == 4, 5000));
            Nav.scrollToEnd(list);
            String screen = Nav.shown(home.findViewById(R.id.fl_right_container));
            assertTrue(screen, screen.contains("Printer jammed"));
            // The spinner set on by pullDown must be off again once the refresh is done.
            assertFalse(pull.isRefreshing());
        } finally {
            Nav.post("dao/v6/cases?a=deleteForever", "caseId", id);
        }
    }

    /** What a pull-down gesture ends in: the spinner shows and the layout's listener runs. */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // mListener is a private field of the support library's SwipeRefreshLayout, read by
        // reflection; the test breaks if that field is renamed.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting the spinner on before calling the listener matches the state a real pull leaves,
        // and the test checks later that it was turned off.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void sortBy(Activity home, String column) {
        Nav.tapRow(ObjectListsTest.openSortMenu(home), column);
        // A fixed 1500 ms pause with no condition, to let the sorted list load before it is read.
        Host.waitFor(() -> false, 1500);
    }

    private static void assertOrder(Activity home, String... texts) {
        String screen = Nav.shown(home.findViewById(R.id.fl_right_container));
        // Starting at -1 lets the first text sit at index 0. A missing text gives -1, which is
        // never greater than last, so the check fails. Each later text must then lie past the
        // first position of the one before it.
        int last = -1;
        for (String text : texts) {
            assertTrue(screen, screen.indexOf(text) > last);
            last = screen.indexOf(text);
        }
    }
}
