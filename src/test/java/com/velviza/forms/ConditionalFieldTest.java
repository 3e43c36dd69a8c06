/*
 * Checks in the Cases form that picking the Problem type reveals the hidden "Steps to reproduce"
 * container and that saving is blocked while it is empty. It then checks that switching to
 * Question hides the container again, so the same form saves and its record page shows the type.
 */
package com.velviza.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.velviza.Nav;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a case form, the Type chosen shows or hides "Steps to reproduce", which is mandatory while shown. */
@RunWith(RobolectricTestRunner.class)
public class ConditionalFieldTest {

    @Test
    public void caseTypeShowsAndHidesTheMandatoryStepsField() {
        VelvizaHomePage home = Nav.openApp("Cases");
        Fragment form = Forms.tapCreate(home);
        View steps = form.getView().findViewWithTag("stepsToReproduce~container");
        assertEquals(View.GONE, steps.getVisibility());
        Nav.type(form, "caseNumber", "CS-3002");
        Nav.type(form, "caseSummary", "Crash on export");

        Nav.tapField(form.getView(), "caseType~container");
        Forms.pickRow(home, "Problem");
        assertEquals("Problem", Nav.value(form.getView(), "caseType~container"));
        assertEquals(View.VISIBLE, steps.getVisibility());
        // No steps have been typed, so this save runs into the mandatory rule of the field that is
        // now visible.
        Forms.save(form);
        // Refused while the shown field is empty: the form stays.
        assertFalse(Host.waitFor(() -> Nav.top(home) != form, 3000));

        Nav.tapField(form.getView(), "caseType~container");
        Forms.pickRow(home, "Question");
        assertEquals(View.GONE, steps.getVisibility());
        // The steps field is still empty, but now that it is hidden it no longer blocks the save.
        Forms.save(form);
        Forms.waitPast(home, form);
        String seen = Forms.waitForText(home, "Crash on export");
        assertTrue(seen, seen.contains("Question"));
    }
}
