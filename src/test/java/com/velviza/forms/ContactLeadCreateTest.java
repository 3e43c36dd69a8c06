package com.velviza.forms;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.velviza.Nav;
import com.velviza.emails.AppFragment;
import com.velviza.emails.VelvizaHomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18 and J19: a new contact under a customer, and a new lead. */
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
        Forms.save(form);
        Fragment page = Forms.waitPast(home, form);
        assertTrue(String.valueOf(page), page instanceof AppFragment);
        String seen = Forms.waitForText(home, "Lee");
        assertTrue(seen, seen.contains("Ann") && seen.contains("Lee"));

        Fragment editForm = Forms.edit(home, page);
        Nav.type(editForm, "lastName", "Leeds");
        Forms.save(editForm);
        seen = Forms.waitForText(home, "Leeds");
        assertTrue(seen, seen.contains("Leeds"));
    }

    @Test
    public void newLeadWithStatusOpensItsRecordPageAndEdits() {
        VelvizaHomePage home = Nav.openApp("Leads");
        Fragment form = Forms.tapCreate(home);
        Nav.type(form, "firstName", "Bob");
        Nav.type(form, "lastName", "Stone");
        Nav.tapField(form.getView(), "leadStatusMeaning~container");
        Forms.pickRow(home, LEAD_STATUS);
        Forms.save(form);
        Fragment page = Forms.waitPast(home, form);
        assertTrue(String.valueOf(page), page instanceof AppFragment);
        String seen = Forms.waitForText(home, "Stone");
        assertTrue(seen, seen.contains("Stone") && seen.contains(LEAD_STATUS));

        Fragment editForm = Forms.edit(home, page);
        Nav.type(editForm, "lastName", "Stoner");
        Forms.save(editForm);
        seen = Forms.waitForText(home, "Stoner");
        assertTrue(seen, seen.contains("Stoner"));
    }

    static final String LEAD_STATUS = "Qualified";
}
