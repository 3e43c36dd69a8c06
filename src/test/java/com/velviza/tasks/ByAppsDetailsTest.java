/*
 * One Robolectric test that walks from the tasks home's "CRM" menu row to a task's details. It
 * picks Customers in the popup dialog, then a customer row, then a task row. Before each tap it
 * waits for the next list's text to appear, then locates that list with TasksTest.find, which
 * returns the first visible ListView whose text holds the row's text. The details are checked as
 * label and value on consecutive lines, and through the child fragment tagged
 * "ViewActivityObject".
 */
package com.velviza.tasks;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.ViewActivityObject;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** From the tasks home's "By Apps" popup, an app, one of its records, then a task row opens the task's details. */
@RunWith(RobolectricTestRunner.class)
public class ByAppsDetailsTest {

    @Test
    public void aTaskPickedThroughTheAppPopupOpensItsDetails() {
        VelvizaHomePage home = Nav.openApp("Tasks");
        Nav.tapRow((ListView) home.findViewById(R.id.lv_menu), "CRM");
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        Nav.tapRow(popup.getListView(), "Customers");
        assertTrue(Host.waitFor(() -> Nav.top(home) != null && Host.visibleTexts(Nav.top(home).getView()).contains("Globex Inc"), 10000));
        Nav.tapRow(TasksTest.find(Nav.top(home).getView(), ListView.class, "Globex Inc"), "Globex Inc");
        assertTrue(Host.waitFor(() -> Host.visibleTexts(Nav.top(home).getView()).contains("Globex roll-out kickoff"), 10000));
        Nav.tapRow(TasksTest.find(Nav.top(home).getView(), ListView.class, "Globex roll-out kickoff"), "Globex roll-out kickoff");
        assertTrue(Host.waitFor(() -> Host.visibleTexts(Nav.top(home).getView()).contains("Priority"), 10000));
        String details = Host.visibleTexts(Nav.top(home).getView());
        // Each label must be followed directly by its value on the next line of the visible text,
        // as in "Priority\nNormal".
        assertTrue(details, details.contains("Subject\nGlobex roll-out kickoff") && details.contains("Priority\nNormal"));
        assertTrue(Nav.top(home).getChildFragmentManager().findFragmentByTag("ViewActivityObject") instanceof ViewActivityObject);
    }
}
