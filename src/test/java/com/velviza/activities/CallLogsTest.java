/*
 * Signs in, opens Call Logs, waits for an existing log, creates a new one through the create menu,
 * and checks that its row shows a call type. No type is ever picked, so the test relies on the
 * form pre-filling "Outgoing call".
 */
package com.velviza.activities;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.emails.CallLogsList;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Call logs: drawer Call Logs, log a call with a type from the call-log config. */
@RunWith(RobolectricTestRunner.class)
public class CallLogsTest {

    @Test
    public void aLoggedCallIsListedWithItsType() {
        VelvizaHomePage home = Nav.openApp("Call Logs");
        CallLogsList callLogs = (CallLogsList) Nav.top(home);
        assertTrue(Screens.waitForText(callLogs, "Renewal pricing call"));

        Nav.menu(callLogs, R.id.action_create);
        Fragment form = Nav.top(home);
        // The form is the top fragment as soon as the menu runs, but its fields may not exist yet,
        // so this waits up to 15 seconds for the subject field before typing.
        assertTrue(Host.waitFor(() -> form.getView() != null && form.getView().findViewWithTag("subject") != null, 15000));
        Nav.type(form, "subject", "Quote follow-up call");
        // The type container already reads "Outgoing call" before saving, which is the value the
        // saved row is checked for below.
        assertTrue(Host.visibleTexts(form.getView().findViewWithTag("typeName~container")).contains("Outgoing call"));
        Nav.menu(form, R.id.action_create);
        assertTrue(Screens.waitForText(callLogs, "Quote follow-up call"));
        String row = Host.visibleTexts(Screens.row((ListView) callLogs.getView().findViewById(R.id.lv_activities),
                "Quote follow-up call"));
        // The row may show the type under either label; the row's full text is the failure
        // message, so a mismatch shows what the row did hold.
        assertTrue(row, row.contains("Outgoing call") || row.contains("Outbound"));
    }
}
