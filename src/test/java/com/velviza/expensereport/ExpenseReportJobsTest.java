/*
 * Walks expense reports through the UI with the Nav helpers. newReport opens the form from Expense
 * Reports and fills in the name and the first line's date. The tests then pick a category and an
 * amount, create the report and act on its record page through the menu (submit, approve, reject).
 * Each step waits on the toast or menu item that follows the server's reply. Form fields are found
 * by view tags built as field~container, with ~ and the row id appended for a line's fields.
 */
package com.velviza.expensereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.Nav;
import com.velviza.common.HierarchyList;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An expense report from the drawer: categorized line with attendees, submit, approve. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseReportJobsTest {

    @Test
    public void reportWithAMealAndItsAttendeeIsSubmittedAndApproved() {
        VelvizaHomePage home = Nav.signIn();
        ExpenseReportCreate form = newReport(home, "Client visit");
        View page = form.getView();
        // The id of the report's first line; all of that line's field tags end with it.
        String row = Nav.rowIds(page, "expenseDate").get(0);

        Nav.tapField(page, "expenseCategoryName~container~" + row);
        ListView categories = (ListView) Nav.top(home).getView().findViewById(R.id.lv_options);
        // The category at position 1 must read Meals before it is picked. Picking it must open the
        // attendee screen.
        assertEquals("Meals", Host.visibleTexts(categories.getAdapter().getView(1, null, categories)).trim());
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        ExpenseAttendees attendees = Nav.waitTop(home, ExpenseAttendees.class);
        ((EditText) attendees.getView().findViewById(R.id.et_attendee_name)).setText("John Smith");
        attendees.getView().findViewById(R.id.bt_add_attendee).performClick();
        assertTrue(Host.visibleTexts(attendees.getView()).contains("John Smith"));
        ((Button) attendees.getView().findViewById(R.id.bt_attendees_done)).performClick();
        // Done returns to the form, which must now show Meals on that line.
        Nav.waitTop(home, ExpenseReportCreate.class);
        assertEquals("Meals", Nav.value(page, "expenseCategoryName~container~" + row));
        ((EditText) page.findViewWithTag("amount~container~" + row).findViewById(R.id.et_value)).setText("80");

        // Create must open the new report's record page, which has to show the report's name
        // within 5000 ms.
        Nav.menu(form, R.id.action_create);
        AppFragment record = Nav.waitTop(home, AppFragment.class);
        assertTrue(Host.waitFor(() -> Host.visibleTexts(record.getView()).contains("Client visit"), 5000));

        // The report's page shows its line, and offers its owner Submit.
        String shown = Host.visibleTexts(record.getView());
        assertTrue(shown, shown.contains("Meals") && shown.contains("80"));
        // Submit must be in the owner's menu before it is used, and success is a toast ending with
        // "submitted.".
        assertTrue(Nav.menuShows(home, R.id.action_submit));
        Nav.menu(record, R.id.action_submit);
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("submitted."), 5000));
        // The flow's approver (the user) is offered Approve on the reloaded page.
        AppFragment submitted = Nav.waitTop(home, AppFragment.class);
        // The reloaded page must offer Approve to this user as the flow's approver, and approving
        // ends with an "Approved." toast.
        assertTrue(Host.waitFor(() -> Nav.menuShows(home, R.id.action_approved), 5000));
        Nav.menu(submitted, R.id.action_approved);
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Approved."), 5000));
    }

    /** The create menu of the employees' expense-report groups opens the report form. */
    @Test
    public void employeesGroupsCreateMenuOpensTheReportForm() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Expense Reports");
        // The Expense Reports home lists its groups in lv_menu. The employees' group opens a
        // HierarchyList, whose create action must lead to the report form.
        ListView menu = (ListView) Nav.top(home).getView().findViewById(R.id.lv_menu);
        Nav.tapRow(menu, "My Employees Expense Reports");
        Nav.menu(Nav.waitTop(home, HierarchyList.class), R.id.action_create);
        Nav.waitTop(home, ExpenseReportCreate.class);
    }

    /** A report under every approval flow's amount is auto-approved when submitted (the submit reply is FAILURE). */
    @Test
    public void smallReportIsAutoApprovedOnSubmit() {
        VelvizaHomePage home = Nav.signIn();
        ExpenseReportCreate form = newReport(home, "Taxi");
        View page = form.getView();
        String row = Nav.rowIds(page, "expenseDate").get(0);
        Nav.tapField(page, "expenseCategoryName~container~" + row);
        ListView categories = (ListView) Nav.top(home).getView().findViewById(R.id.lv_options);
        // Takes the first category without checking its name, then waits to be back on the form.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        Nav.waitTop(home, ExpenseReportCreate.class);
        ((EditText) page.findViewWithTag("amount~container~" + row).findViewById(R.id.et_value)).setText("20");
        Nav.menu(form, R.id.action_create);
        AppFragment record = Nav.waitTop(home, AppFragment.class);
        assertTrue(Host.waitFor(() -> Host.visibleTexts(record.getView()).contains("Taxi"), 5000));

        Nav.menu(record, R.id.action_submit);
        assertTrue(Host.waitFor(() -> "Expense report has been auto approved.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // The page reloads the report the server now holds as approved.
        assertTrue(Host.waitFor(() -> String.valueOf(Nav.top(home).getArguments().getStringArrayList("indexData"))
                .contains("\"expenseReportStatusCode\":\"APPROVED\""), 5000));
    }

    /** A submitted report (another employee's) is rejected from its record page. */
    @Test
    public void submittedReportIsRejected() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Expense Reports");
        // Opens the view at index 1 of the Expense Reports home and taps the row for ER-1002.
        Nav.tapRow(Nav.openView(home, 1), "ER-1002");
        AppFragment record = Nav.waitTop(home, AppFragment.class);
        assertTrue(Host.waitFor(() -> Nav.menuShows(home, R.id.action_rejected), 5000));
        Nav.menu(record, R.id.action_rejected);
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Rejected."), 5000));
    }

    /** Opens a new report from the Expense Reports home's "+" and types its name and its first line's date. */
    private static ExpenseReportCreate newReport(VelvizaHomePage home, String name) {
        Nav.openApp(home, "Expense Reports");
        Nav.createFirst(home);
        ExpenseReportCreate form = Nav.waitTop(home, ExpenseReportCreate.class);
        View page = form.getView();
        ((EditText) page.findViewWithTag("expenseReportName~container").findViewById(R.id.et_value)).setText(name);
        // The date is typed straight into the line's value view rather than picked from a date
        // dialog.
        String row = Nav.rowIds(page, "expenseDate").get(0);
        ((TextView) page.findViewWithTag("expenseDate~container~" + row).findViewById(R.id.tv_value)).setText("12/16/2026");
        return form;
    }
}
