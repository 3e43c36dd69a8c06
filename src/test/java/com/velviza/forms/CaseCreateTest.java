/*
 * Drives the Cases app through Robolectric as a user would. The first test fills a new case from
 * option and search pickers, typed fields and a date picker, saves it, checks the record page and
 * edits it. The second saves a case number that is already taken and expects the server's alert
 * while the form stays on top. The third recreates the home page while a date picker is open. Each
 * step goes through the Nav and Forms helpers, and Host waits cover the asynchronous loads.
 */
package com.velviza.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.velviza.Nav;
import com.velviza.common.ObjectCreate;
import com.velviza.emails.AppFragment;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A new case with a customer found by search, a priority bringing its SLA once and a need-by date, then edited. */
@RunWith(RobolectricTestRunner.class)
public class CaseCreateTest {

    @Test
    public void newCaseWithPickedCustomerAndDateOpensItsRecordPageAndEdits() {
        VelvizaHomePage home = Nav.openApp("Cases");
        Fragment form = Forms.tapCreate(home);
        assertTrue(form instanceof ObjectCreate);
        Nav.type(form, "caseNumber", "CS-2001");
        Nav.type(form, "caseSummary", "Printer on fire");
        Nav.tapField(form.getView(), "caseCustomer~container");
        Forms.pickRow(home, "Globex Inc");
        // Picking a row closes the picker, so the form must be back on top before its field value
        // is read.
        assertEquals(form, Nav.top(home));
        assertEquals("Globex Inc", Nav.value(form.getView(), "caseCustomer~container"));
        Nav.tapField(form.getView(), "caseContact~container");
        Forms.pickRow(home, "Gibbons");
        assertEquals(form, Nav.top(home));
        assertTrue(Nav.value(form.getView(), "caseContact~container").contains("Gibbons"));
        Nav.tapField(form.getView(), "casePriority~container");
        Forms.pickRow(home, "High");
        // Splits the form's visible text into lines and counts exact matches: after the High pick,
        // "Premium" must appear on exactly one line, not zero and not two.
        assertEquals(1, java.util.Collections.frequency(java.util.Arrays.asList(Forms.texts(form).split("\n")), "Premium"));
        Nav.type(form, "stepsToReproduce", "Print a page");
        // DatePickerDialog months count from zero, so month 0 is January and 2027, 0, 15 must show
        // as "01/15/2027".
        Forms.pickDate(form, "needByDate", 2027, 0, 15);
        assertEquals("01/15/2027", ((android.widget.TextView) form.getView().findViewWithTag("needByDate")).getText().toString());
        Forms.save(form);
        // waitPast returns whatever is on top after up to five seconds, even if the form is still
        // there, so the instanceof check is what proves the save moved on.
        Fragment page = Forms.waitPast(home, form);
        assertTrue(String.valueOf(page), page instanceof AppFragment);
        String seen = Forms.waitForText(home, "Printer on fire");
        assertTrue(seen, seen.contains("CS-2001") && seen.contains("Globex Inc") && seen.contains("Gibbons"));

        Fragment editForm = Forms.edit(home, page);
        assertTrue(String.valueOf(editForm), editForm instanceof ObjectCreate);
        Nav.type(editForm, "caseSummary", "Printer fixed");
        Forms.save(editForm);
        seen = Forms.waitForText(home, "Printer fixed");
        assertTrue(seen, seen.contains("Printer fixed"));
    }

    @Test
    public void takenCaseNumberShowsTheServersRefusal() {
        VelvizaHomePage home = Nav.openApp("Cases");
        Fragment form = Forms.tapCreate(home);
        Nav.type(form, "caseNumber", "CS-1001");
        Nav.type(form, "caseSummary", "Second one");
        Forms.save(form);
        // The refusal arrives asynchronously, so this polls up to five seconds for an alert before
        // reading it.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert != null && alert.isShowing());
        assertEquals("Case number already exist.", String.valueOf(org.robolectric.Shadows.shadowOf(alert).getMessage()));
        assertEquals(form, Nav.top(home));
    }

    /** The home page recreated while a date picker shows: the picker, which no longer has its field, closes. */
    @Test
    public void datePickerClosesWhenTheHomePageIsRecreated() {
        VelvizaHomePage home = Nav.openApp("Cases");
        ((TextView) Forms.tapCreate(home).getView().findViewWithTag("needByDate")).performClick();
        Host.idle();
        assertNull(Nav.recreate(home).getSupportFragmentManager().findFragmentByTag("DatePicker"));
    }
}
