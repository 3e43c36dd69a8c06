/*
 * Drives the option and record pickers that open from form fields. A picker's create action is
 * triggered by calling onOptionsItemSelected with a RoboMenuItem, which opens an add-new screen.
 * Saving there either returns to the picker with the new option listed or, for a taken lead rank,
 * shows the server's toast and stays put. The contact test creates a customer from the search
 * picker and expects to land back in the contact form with that customer selected. The case test
 * also clears the assignee with the remove icon and picks a new one.
 */
package com.velviza.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.velviza.Nav;
import com.velviza.apputil.CommonOptionAddNew;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Option lists and the assignee picker in a case form, a taken option refused in a lead form, and "add new" in a contact form. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Test
    public void newStatusOptionAndAnAssigneeAreChosenAndSaved() {
        VelvizaHomePage home = Nav.openApp("Cases");
        Fragment form = Forms.tapCreate(home);
        Nav.type(form, "caseNumber", "CS-3001");
        Nav.type(form, "caseSummary", "Login loop");
        Nav.tapField(form.getView(), "caseStatus~container");
        Fragment options = Nav.top(home);
        // Calls the picker's menu handler directly with a RoboMenuItem for the create action;
        // idling then lets the add-new screen come on top.
        options.onOptionsItemSelected(new RoboMenuItem(R.id.action_create));
        Host.idle();
        Fragment addNew = Nav.top(home);
        assertTrue(String.valueOf(addNew), addNew instanceof CommonOptionAddNew);
        ((EditText) addNew.getView().findViewById(R.id.et_option_name)).setText("Waiting on customer");
        addNew.getView().findViewById(R.id.bt_option_save).performClick();
        // After the save, the options list must be back on top so the new option can be picked
        // from it.
        assertTrue(Host.waitFor(() -> Nav.top(home) == options, 5000));
        Forms.pickRow(home, "Waiting on customer");
        assertEquals(form, Nav.top(home));
        assertEquals("Waiting on customer", Nav.value(form.getView(), "caseStatus~container"));

        // The remove icon inside the assignee container clears its value to an empty string before
        // a new assignee is picked.
        form.getView().findViewWithTag("assignedObjectRefName~container").findViewById(R.id.iv_remove).performClick();
        assertEquals("", Nav.value(form.getView(), "assignedObjectRefName~container"));
        Nav.tapField(form.getView(), "assignedObjectRefName~container");
        Forms.pickRow(home, "Dana Morgan");
        assertEquals("Dana Morgan", Nav.value(form.getView(), "assignedObjectRefName~container"));
        Forms.save(form);
        Forms.waitPast(home, form);
        String seen = Forms.waitForText(home, "Login loop");
        assertTrue(seen, seen.contains("Waiting on customer"));
    }

    @Test
    public void takenLeadRankIsRefusedWithTheServersMessage() {
        VelvizaHomePage home = Nav.openApp("Leads");
        Fragment form = Forms.tapCreate(home);
        Nav.tapField(form.getView(), "leadRankMeaning~container");
        Fragment options = Nav.top(home);
        options.onOptionsItemSelected(new RoboMenuItem(R.id.action_create));
        Host.idle();
        Fragment addNew = Nav.top(home);
        ((EditText) addNew.getView().findViewById(R.id.et_option_name)).setText("warm");
        addNew.getView().findViewById(R.id.bt_option_save).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("Already exists.", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the add-new screen on top and leaves the form's rank field empty.
        assertEquals(addNew, Nav.top(home));
        assertEquals("", Nav.value(form.getView(), "leadRankMeaning~container"));
    }

    @Test
    public void customerAddedFromThePickerIsSelectedInTheContactForm() {
        VelvizaHomePage home = Nav.openApp("Contacts");
        Fragment form = Forms.tapCreate(home);
        Nav.type(form, "firstName", "Ann");
        Nav.tapField(form.getView(), "customerName~container");
        Fragment picker = Nav.top(home);
        assertTrue(String.valueOf(picker), picker instanceof CommonSearchSelect);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_create));
        Host.waitFor(() -> Nav.top(home) != picker, 5000);
        Fragment customerForm = Nav.top(home);
        Nav.type(customerForm, "customerName", "Nova Ltd");
        Forms.save(customerForm);
        // Saving the customer form returns straight to the contact form rather than to the picker,
        // and the new customer is selected there.
        assertTrue(Host.waitFor(() -> Nav.top(home) == form, 5000));
        assertEquals("Nova Ltd", Nav.value(form.getView(), "customerName~container"));
    }
}
