/*
 * Exercises the Customers app. A new customer gets a category, status and industry from option
 * pickers, keeps them through an edit of its name, and then appears under the "Silver customers"
 * entry of My Views. A second test saves without the mandatory name and expects a dialog while the
 * form stays on top.
 */
package com.velviza.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new customer with its options chosen keeps them through an edit, and a missing name refused. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCreateTest {

    @Test
    public void newCustomerWithCategoryOpensItsRecordPageAndEdits() {
        VelvizaHomePage home = Nav.openApp("Customers");
        Fragment form = Forms.tapCreate(home);
        Nav.type(form, "customerName", "Zeta Corp");
        Nav.type(form, "website", "zeta.example");
        assertFalse(Forms.texts(form), Forms.texts(form).contains("Follow Up"));
        Nav.tapField(form.getView(), "customerCategory~container");
        // While the category picker is on top, the home's menu must offer the create action.
        assertTrue(Nav.menuShows(home, R.id.action_create));
        Forms.pickRow(home, CATEGORY);
        assertEquals(CATEGORY, Nav.value(form.getView(), "customerCategory~container"));
        Nav.tapField(form.getView(), "statusName~container");
        Forms.pickRow(home, "Prospect");
        Nav.tapField(form.getView(), "industryName~container");
        Forms.pickRow(home, "Healthcare");
        Forms.save(form);
        Fragment page = Forms.waitPast(home, form);
        assertTrue(String.valueOf(page), page instanceof AppFragment);
        String seen = Forms.waitForText(home, "Zeta Corp");
        assertTrue(seen, seen.contains("Zeta Corp"));

        Fragment editForm = Forms.edit(home, page);
        Nav.type(editForm, "customerName", "Zeta Group");
        Forms.save(editForm);
        seen = Forms.waitForText(home, "Zeta Group");
        assertTrue(seen, seen.contains(CATEGORY) && seen.contains("Prospect") && seen.contains("Healthcare"));

        Nav.openApp(home, "Customers");
        Nav.tapRow((ListView) Nav.top(home).getView().findViewById(R.id.lv_menu), "My Views");
        // The saved customer carries the Silver category, and the test expects it to be listed
        // under the view named "Silver customers".
        Forms.pickRow(home, "Silver customers");
        assertTrue(Forms.waitForText(home, "Zeta Group").contains("Zeta Group"));
    }

    @Test
    public void missingMandatoryNameIsRefused() {
        VelvizaHomePage home = Nav.openApp("Customers");
        Fragment form = Forms.tapCreate(home);
        Nav.type(form, "website", "zeta.example");
        Forms.save(form);
        // waitPast does not fail when the form stays on top; here it only gives the save up to
        // five seconds to move on before the form is asserted to still be on top.
        Forms.waitPast(home, form);
        assertEquals(form, Nav.top(home));
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(alert != null && alert.isShowing());
    }

    static final String CATEGORY = "Silver";
}
