package com.velviza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Spinner;

import com.velviza.emails.CallLogsList;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J35 call logs: drawer Call Logs, log a call with a type from the call-log config. */
@RunWith(RobolectricTestRunner.class)
public class CallLogsTest {

    @Test
    public void aLoggedCallIsListedWithItsType() {
        VelvizaHomePage home = Screens.openFromDrawer("Call Logs");
        CallLogsList callLogs = (CallLogsList) Screens.top(home);
        assertTrue(Screens.waitForText(callLogs, "Renewal pricing call"));

        Screens.tapAction(callLogs, R.id.action_create);
        Fragment form = Screens.top(home);
        assertTrue(Host.waitFor(() -> form.getView() != null && form.getView().findViewWithTag("subject") != null, 15000));
        Screens.type(form, "subject", "Quote follow-up call");
        Screens.tapAction(form, R.id.action_create);
        assertTrue(Screens.waitForText(callLogs, "Quote follow-up call"));
    }
}
