package com.velviza.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.apputil.SalesRep;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The case's assignee picker lists the user and their employees (stored at sign-in). */
@RunWith(RobolectricTestRunner.class)
public class AssigneePickerTest {

    @Test
    public void anEmployeePickedAsAssigneeIsSavedOnTheCase() {
        VelvizaHomePage home = Nav.openApp("Cases");
        Fragment form = Forms.tapCreate(home);
        Nav.type(form, "caseNumber", "CS-3002");
        Nav.type(form, "caseSummary", "Printer jam");
        Nav.tapField(form.getView(), "assignedObjectRefName~container");
        Fragment picker = Nav.top(home);
        assertTrue(String.valueOf(picker), picker instanceof SalesRep);
        Forms.pickRow(home, "Sam Lee");
        assertEquals("Sam Lee", Nav.value(form.getView(), "assignedObjectRefName~container"));
        Forms.save(form);
        Forms.waitPast(home, form);
        Forms.waitForText(home, "Printer jam");
        Fragment edit = Forms.edit(home, Nav.top(home));
        assertEquals("Sam Lee", Nav.value(edit.getView(), "assignedObjectRefName~container"));
    }

    /**
     * The hierarchy is flattened depth first (an employee's own reports follow them straight away),
     * and signing in again replaces the stored employees rather than adding them twice.
     */
    @Test
    public void pickerListsEmployeesDepthFirstAndOnceAfterSigningInAgain() {
        Host.signIn("demo@velviza.test", "demo123");
        VelvizaHomePage home = Nav.openApp("Cases");
        Fragment form = Forms.tapCreate(home);
        Nav.tapField(form.getView(), "assignedObjectRefName~container");
        Fragment picker = Nav.top(home);
        ListView list = (ListView) ((android.view.ViewGroup) picker.getView()).getChildAt(1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(String.valueOf(list.getItemAtPosition(i)));
        }
        assertEquals("[Dana Morgan, Ana Ruiz, Sam Lee, Kim Park]", names.toString());
    }

    /** The home page recreated while the picker shows: the picker, which no longer has its form, closes. */
    @Test
    public void pickerClosesWhenTheHomePageIsRecreated() {
        VelvizaHomePage home = Nav.openApp("Cases");
        Nav.tapField(Forms.tapCreate(home).getView(), "assignedObjectRefName~container");
        for (Fragment fragment : Nav.recreate(home).getSupportFragmentManager().getFragments()) {
            assertFalse(String.valueOf(fragment), fragment instanceof SalesRep);
        }
    }
}
