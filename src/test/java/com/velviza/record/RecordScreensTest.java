/*
 * Robolectric tests that open records through Nav and check where their actions lead. A case's
 * Tasks, Notes and Documents pages each show their list fragment, and Edit opens the filled case
 * form. A customer's Duplicate opens a filled customer form with actionType "Duplicate". Tapping a
 * related contact in an opportunity's 360° view opens that contact's record. The shown helper
 * searches the record screen's child fragments at any depth, because that is where the page lists
 * are looked for.
 */
package com.velviza.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.cases.CaseCreate;
import com.velviza.customers.CustomerCreate;
import com.velviza.emails.AppFragment;
import com.velviza.emails.DocumentsList;
import com.velviza.emails.NotesList;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A record page's tabs, Edit and Duplicate reach their screens; a related record opens from the 360° view. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {

    @Test
    public void caseTabsShowTheirListsAndEditOpensTheFilledCaseForm() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Cases", "Show All", "CS-1001");
        // The record screen is kept in a variable so that each tab's list is searched below it
        // after every tab change.
        Fragment page = Nav.top(home);
        for (Object[] tab : new Object[][]{{"Tasks", CalendarViewTaskList.class}, {"Notes", NotesList.class},
                {"Documents", DocumentsList.class}}) {
            Nav.pickPage(home, (String) tab[0]);
            // tab[1] is the fragment class the picked page must show. The wait reruns the nested
            // search until that class appears or 10000 ms pass.
            assertTrue(tab[0] + " not shown", Host.waitFor(() -> shown(page, (Class<?>) tab[1]), 10000));
        }
        Nav.pickPage(home, "Overview");
        shadowOf(home).clickMenuItem(R.id.action_edit);
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof CaseCreate
                && Host.visibleTexts(Nav.top(home).getView()).contains("Login page times out"), 10000));
        assertEquals("Edit", Nav.top(home).getArguments().getString("actionType"));
    }

    @Test
    public void customerDuplicateOpensAFilledForm() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Customers", "Show All", "Globex Inc");
        shadowOf(home).clickMenuItem(R.id.action_duplicate);
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof CustomerCreate
                && Host.visibleTexts(Nav.top(home).getView()).contains("Globex Inc"), 10000));
        assertEquals("Duplicate", Nav.top(home).getArguments().getString("actionType"));
    }

    @Test
    public void relatedContactOpensFromTheThreeSixtyView() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Opportunities", "Show All", "Acme platform renewal");
        ListView related = Nav.showRelated(home, "Contacts");
        assertTrue(Host.waitFor(() -> related.getAdapter() != null && Nav.rows(related).contains("John Smith"), 10000));
        Nav.tapRow(related, "John Smith");
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof AppFragment
                && Host.visibleTexts(Nav.top(home).getView()).contains("CTO"), 10000));
    }

    /** Whether a fragment of the class is shown inside the page. */
    private static boolean shown(Fragment parent, Class<?> type) {
        // A null child list is treated as nothing shown.
        if (parent.getChildFragmentManager().getFragments() == null) {
            return false;
        }
        // Recursion descends into each added, non-hidden child, so a match at any depth counts. A
        // hidden child is skipped along with everything under it.
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (child != null && child.isAdded() && !child.isHidden()
                    && (type.isInstance(child) || shown(child, type))) {
                return true;
            }
        }
        return false;
    }
}
