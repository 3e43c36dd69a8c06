/*
 * A Robolectric test that opens a customer from the Show All list, checks the record screen for
 * field labels and values, and checks the page list for page names. It then presses Home to return
 * to the object list. From there it taps the same customer again and uses the Edit menu item,
 * expecting the customer form to show the record's name and carry "Edit" as its actionType
 * argument.
 */
package com.velviza.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velviza.Nav;
import com.velviza.customers.CustomerCreate;
import android.widget.ListView;

import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A customer opened from its list shows its layout's fields and pages; Edit opens its filled form, Home goes back. */
@RunWith(RobolectricTestRunner.class)
public class RecordPageTest {

    @Test
    public void customerRowOpensItsRecordPageAndEditOpensTheFilledForm() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Customers", "Show All", "Globex Inc");
        String page = Host.visibleTexts(Nav.top(home).getView());
        for (String text : new String[]{"Customer Name", "Globex Inc", "Customer Number", "Category", "Industry"}) {
            assertTrue(text + " missing:\n" + page, page.contains(text));
        }
        String pages = Nav.pages(home);
        for (String text : new String[]{"Overview", "360° View", "Tasks", "Notes", "Documents"}) {
            assertTrue(text + " missing:\n" + pages, pages.contains(text));
        }

        shadowOf(home).clickMenuItem(android.R.id.home);
        // Home counts as done once the top fragment has a view holding the object list. On
        // failure, the message shows which fragment was on top.
        assertTrue("Home left " + Nav.top(home), Host.waitFor(() -> Nav.top(home).getView() != null
                && Nav.top(home).getView().findViewById(R.id.lv_object_list) != null, 5000));
        ListView list = (ListView) Nav.top(home).getView().findViewById(R.id.lv_object_list);
        assertTrue(Host.visibleTexts(list).contains("Acme Corp"));

        Nav.tapRow(list, "Globex Inc");
        // The reopened record is awaited by fragment type alone before the Edit menu item is
        // clicked on it.
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof AppFragment, 10000));
        shadowOf(home).clickMenuItem(R.id.action_edit);
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof CustomerCreate
                && Host.visibleTexts(Nav.top(home).getView()).contains("Globex Inc"), 10000));
        // The form's arguments record how it was reached, and here that must be "Edit".
        assertEquals("Edit", Nav.top(home).getArguments().getString("actionType"));
    }
}
