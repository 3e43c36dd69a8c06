package com.velviza.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.velviza.emails.ConvertOption;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;
import com.velviza.opportunities.OpportunityCreate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: a lead converted to an opportunity opens the opportunity form filled from the lead. */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    @Test
    public void leadConvertsToAFilledOpportunityForm() {
        VelvizaHomePage home = RecordNav.signIn();
        RecordNav.openRecord(home, "Leads", "Show All", "Initech");
        shadowOf(home).clickMenuItem(R.id.action_convert);
        assertTrue(Host.waitFor(() -> RecordNav.top(home) instanceof ConvertOption, 5000));
        View options = RecordNav.top(home).getView();
        assertEquals(View.GONE, options.findViewById(R.id.rb_convert_customer).getVisibility());
        options.findViewById(R.id.rb_convert_opportunity).performClick();
        options.findViewById(R.id.bt_convert).performClick();
        assertTrue(Host.waitFor(() -> RecordNav.top(home) instanceof OpportunityCreate, 10000));
        assertEquals("LeadConvert", RecordNav.top(home).getArguments().getString("actionType"));
        String form = Host.visibleTexts(RecordNav.top(home).getView());
        assertTrue(form, form.contains("Initech"));
    }
}
