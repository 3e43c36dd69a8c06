/*
 * Checks in the Opportunities form that the chosen sales stage fills the probability field.
 * Negotiation gives 75 and locks the field, while Proposal gives 50 and leaves it editable. The
 * first test also picks a close date, saves, reads the record page and edits the name, confirming
 * that the stage comes back into the edit form.
 */
package com.velviza.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.velviza.Nav;
import com.velviza.emails.AppFragment;
import com.velviza.emails.VelvizaHomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new opportunity whose probability follows the chosen sales stage. */
@RunWith(RobolectricTestRunner.class)
public class OpportunityCreateTest {

    @Test
    public void chosenStageSetsProbabilityAndTheOpportunityIsSavedAndEdited() {
        VelvizaHomePage home = Nav.openApp("Opportunities");
        Fragment form = Forms.tapCreate(home);
        Nav.type(form, "opportunityName", "Big deal");
        Nav.tapField(form.getView(), "salesStageName~container");
        Forms.pickRow(home, "Negotiation");
        assertEquals("Negotiation", Nav.value(form.getView(), "salesStageName~container"));
        EditText probability = (EditText) form.getView().findViewWithTag("probability");
        // The field text is parsed as a double and compared with a tolerance of 0.001, so both
        // "75" and "75.0" pass.
        assertEquals(75.0, Double.parseDouble(probability.getText().toString()), 0.001);
        // DatePickerDialog months count from zero, so month 2 is March and this sets March 31,
        // 2027.
        Forms.pickDate(form, "closeDate", 2027, 2, 31);
        Forms.save(form);
        Fragment page = Forms.waitPast(home, form);
        assertTrue(String.valueOf(page), page instanceof AppFragment);
        String seen = Forms.waitForText(home, "Big deal");
        assertTrue(seen, seen.contains("Big deal"));
        assertTrue(seen, seen.contains("Negotiation"));

        Fragment editForm = Forms.edit(home, page);
        assertEquals("Negotiation", Nav.value(editForm.getView(), "salesStageName~container"));
        Nav.type(editForm, "opportunityName", "Bigger deal");
        Forms.save(editForm);
        seen = Forms.waitForText(home, "Bigger deal");
        assertTrue(seen, seen.contains("Bigger deal"));
    }

    @Test
    public void probabilityIsEditableOnlyWhereTheStageAllowsAnOverride() {
        VelvizaHomePage home = Nav.openApp("Opportunities");
        Fragment form = Forms.tapCreate(home);
        EditText probability = (EditText) form.getView().findViewWithTag("probability");
        Nav.tapField(form.getView(), "salesStageName~container");
        Forms.pickRow(home, "Negotiation");
        // The same EditText is read after each pick, so its enabled state follows the latest stage
        // chosen, not the first one.
        assertFalse(probability.isEnabled());
        Nav.tapField(form.getView(), "salesStageName~container");
        Forms.pickRow(home, "Proposal");
        assertTrue(probability.isEnabled());
        assertEquals(50.0, Double.parseDouble(probability.getText().toString()), 0.001);
    }
}
