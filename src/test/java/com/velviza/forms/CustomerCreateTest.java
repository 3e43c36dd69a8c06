package com.velviza.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.velviza.Nav;
import com.velviza.emails.AppFragment;
import com.velviza.emails.VelvizaHomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: a new customer with a category chosen, and a missing name refused. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCreateTest {

    @Test
    public void newCustomerWithCategoryOpensItsRecordPageAndEdits() {
        VelvizaHomePage home = Nav.openApp("Customers");
        Fragment form = Forms.tapCreate(home);
        Nav.type(form, "customerName", "Zeta Corp");
        Nav.type(form, "website", "zeta.example");
        Nav.tapField(form.getView(), "categoryName~container");
        Forms.pickRow(home, CATEGORY);
        assertEquals(CATEGORY, Nav.value(form.getView(), "categoryName~container"));
        Forms.save(form);
        Fragment page = Forms.waitPast(home, form);
        assertTrue(String.valueOf(page), page instanceof AppFragment);
        String seen = Forms.waitForText(home, "Zeta Corp");
        assertTrue(seen, seen.contains("Zeta Corp"));

        Fragment editForm = Forms.edit(home, page);
        Nav.type(editForm, "customerName", "Zeta Group");
        Forms.save(editForm);
        seen = Forms.waitForText(home, "Zeta Group");
        assertTrue(seen, seen.contains("Zeta Group"));
    }

    @Test
    public void missingMandatoryNameIsRefused() {
        VelvizaHomePage home = Nav.openApp("Customers");
        Fragment form = Forms.tapCreate(home);
        Nav.type(form, "website", "zeta.example");
        Forms.save(form);
        Forms.waitPast(home, form);
        assertEquals(form, Nav.top(home));
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(alert != null && alert.isShowing());
    }

    static final String CATEGORY = "Silver";
}
