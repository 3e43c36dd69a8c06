/*
 * Runs the Contacts and Leads apps through create, save, record page and edit. It checks that
 * options picked at creation (contact type, lead status and rank) survive an edit that only
 * changes the last name. The lead test then opens the Leads app's By Status view for LEAD_STATUS
 * and waits for the renamed lead to be listed there, so the saved status also places the lead in
 * that view.
 */
package com.velviza.forms;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.emails.AppFragment;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new contact under a customer, and a new lead, keep their options through an edit; the lead lists under its status. */
@RunWith(RobolectricTestRunner.class)
public class ContactLeadCreateTest {

    @Test
    public void newContactUnderACustomerOpensItsRecordPageAndEdits() {
        VelvizaHomePage home = Nav.openApp("Contacts");
        Fragment form = Forms.tapCreate(home);
        Nav.type(form, "firstName", "Ann");
        Nav.type(form, "lastName", "Lee");
        Nav.tapField(form.getView(), "customerName~container");
        Forms.pickRow(home, "Acme Corp");
        Nav.tapField(form.getView(), "contactTypeName~container");
        Forms.pickRow(home, "Supplier");
        Forms.save(form);
        Fragment page = Forms.waitPast(home, form);
        assertTrue(String.valueOf(page), page instanceof AppFragment);
        String seen = Forms.waitForText(home, "Lee");
        assertTrue(seen, seen.contains("Ann") && seen.contains("Lee"));

        Fragment editForm = Forms.edit(home, page);
        Nav.type(editForm, "lastName", "Leeds");
        Forms.save(editForm);
        seen = Forms.waitForText(home, "Leeds");
        // Only the last name was retyped, so "Supplier" here shows that the contact type picked at
        // creation was kept through the edit.
        assertTrue(seen, seen.contains("Leeds") && seen.contains("Supplier"));
    }

    @Test
    public void newLeadWithStatusOpensItsRecordPageAndEdits() {
        VelvizaHomePage home = Nav.openApp("Leads");
        Fragment form = Forms.tapCreate(home);
        Nav.type(form, "firstName", "Bob");
        Nav.type(form, "lastName", "Stone");
        Nav.tapField(form.getView(), "leadStatusMeaning~container");
        Forms.pickRow(home, LEAD_STATUS);
        Nav.tapField(form.getView(), "leadRankMeaning~container");
        Forms.pickRow(home, "Hot");
        Forms.save(form);
        Fragment page = Forms.waitPast(home, form);
        assertTrue(String.valueOf(page), page instanceof AppFragment);
        String seen = Forms.waitForText(home, "Stone");
        assertTrue(seen, seen.contains("Stone") && seen.contains(LEAD_STATUS));

        Fragment editForm = Forms.edit(home, page);
        Nav.type(editForm, "lastName", "Stoner");
        Forms.save(editForm);
        seen = Forms.waitForText(home, "Stoner");
        assertTrue(seen, seen.contains("Stoner") && seen.contains(LEAD_STATUS) && seen.contains("Hot"));

        Nav.openApp(home, "Leads");
        ListView byStatus = Nav.openView(home, "By Status", LEAD_STATUS);
        // The wait's result is not checked; the assertion below fails, with the listed rows as its
        // message, if the lead never appears.
        Host.waitFor(() -> Nav.rows(byStatus).contains("Stoner"), 5000);
        assertTrue(Nav.rows(byStatus), Nav.rows(byStatus).contains("Stoner"));
    }

    /**
     * Used both as the option picked in the form and as the name of the By Status view, so the two
     * must stay equal.
     */
    static final String LEAD_STATUS = "Qualified";
}
