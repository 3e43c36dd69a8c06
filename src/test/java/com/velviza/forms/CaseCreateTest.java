package com.velviza.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.velviza.common.ObjectCreate;
import com.velviza.emails.AppFragment;
import com.velviza.emails.VelvizaHomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21 with J26 and J28: a new case with a customer found by search and a need-by date. */
@RunWith(RobolectricTestRunner.class)
public class CaseCreateTest {

    @Test
    public void newCaseWithPickedCustomerAndDateOpensItsRecordPage() {
        VelvizaHomePage home = Forms.openApp("Cases");
        Fragment form = Forms.tapCreate(home);
        assertTrue(form instanceof ObjectCreate);
        Forms.type(form, "caseSummary", "Printer on fire");
        Forms.tapField(home, form, "caseCustomer");
        Forms.pickRow(home, "Globex Inc");
        assertEquals(form, Forms.top(home));
        assertEquals("Globex Inc", Forms.value(form, "caseCustomer"));
        Forms.pickDate(form, "needByDate", 2027, 0, 15);
        Forms.save(form);
        Fragment page = Forms.waitPast(home, form);
        assertTrue(String.valueOf(page), page instanceof AppFragment);
        String seen = Forms.texts(page);
        assertTrue(seen, seen.contains("Printer on fire"));
        assertTrue(seen, seen.contains("Globex Inc"));
    }
}
