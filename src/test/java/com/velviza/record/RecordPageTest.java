package com.velviza.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velviza.cases.CaseCreate;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13: a case opened from its list shows its layout's fields, its pages, and Edit opens its form. */
@RunWith(RobolectricTestRunner.class)
public class RecordPageTest {

    @Test
    public void caseRowOpensItsRecordPageAndEditOpensTheFilledForm() {
        VelvizaHomePage home = RecordNav.signIn();
        RecordNav.openRecord(home, "Cases", "Show All", "CS-1002");
        String page = Host.visibleTexts(RecordNav.top(home).getView());
        for (String text : new String[]{"Case Number", "CS-1002", "Summary", "Invoice copy requested", "Globex Inc"}) {
            assertTrue(text + " missing:\n" + page, page.contains(text));
        }
        String pages = RecordNav.pages(home);
        for (String text : new String[]{"Overview", "360° View", "Tasks", "Notes", "Documents"}) {
            assertTrue(text + " missing:\n" + pages, pages.contains(text));
        }

        shadowOf(home).clickMenuItem(R.id.action_edit);
        assertTrue(Host.waitFor(() -> RecordNav.top(home) instanceof CaseCreate
                && Host.visibleTexts(RecordNav.top(home).getView()).contains("Invoice copy requested"), 10000));
        assertEquals("Edit", RecordNav.top(home).getArguments().getString("actionType"));

        home.onBackPressed();
        Host.idle();
        assertTrue(RecordNav.top(home) instanceof AppFragment);
        shadowOf(home).clickMenuItem(android.R.id.home);
        Host.idle();
        assertTrue(Host.visibleTexts(RecordNav.top(home).getView()).contains("Renewal quote question"));
    }
}
