/*
 * Drives the signed-in app through record conversion. A lead's convert menu opens an option
 * screen, and an opportunity's convert menu opens a confirmation dialog. Each path must land on a
 * create form whose actionType argument names the conversion and whose fields already show the
 * source record's customer or contact. The lead test then saves the form and checks the lead's
 * related opportunities to confirm the saved record is linked back.
 */
package com.velviza.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.velviza.Nav;
import com.velviza.emails.ConvertOption;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.opportunities.OpportunityCreate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A lead converted to an opportunity opens the opportunity form filled from the lead, its customer too; the saved opportunity is the lead's. */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    /**
     * For a lead, the option screen hides the customer choice, so only the opportunity choice is
     * picked before convert is pressed.
     */
    @Test
    public void leadConvertsToAFilledOpportunityForm() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Leads", "Show All", "Initech");
        shadowOf(home).clickMenuItem(R.id.action_convert);
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof ConvertOption, 5000));
        View options = Nav.top(home).getView();
        assertEquals(View.GONE, options.findViewById(R.id.rb_convert_customer).getVisibility());
        options.findViewById(R.id.rb_convert_opportunity).performClick();
        options.findViewById(R.id.bt_convert).performClick();
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof OpportunityCreate, 10000));
        // The arguments handed to the create form must mark it as a lead conversion.
        assertEquals("LeadConvert", Nav.top(home).getArguments().getString("actionType"));
        OpportunityCreate form = (OpportunityCreate) Nav.top(home);
        // The customer field is read through its container view, and it must already hold the
        // lead's company.
        assertEquals("Initech", Nav.value(form.getView(), "opportunityCustomer~container"));

        // Saved, the opportunity is the lead's: the lead's 360° view lists it.
        Nav.type(form, "opportunityName", "Initech expansion");
        // The date is typed as month/day/year.
        Nav.type(form, "closeDate", "03/31/2027");
        Nav.menu(form, R.id.action_create);
        // Creating closes the form, so waiting for a different top fragment shows the save went
        // through before the lead is reopened.
        assertTrue(Host.waitFor(() -> Nav.top(home) != form, 10000));
        Nav.openRecord(home, "Leads", "Show All", "Initech");
        android.widget.ListView related = Nav.showRelated(home, "Opportunities");
        assertTrue(Host.waitFor(() -> Host.visibleTexts(related).contains("Initech expansion"), 10000));
    }

    /** An opportunity converted to an invoice opens the invoice form filled with its customer and contact. */
    @Test
    public void opportunityConvertsToAFilledInvoiceForm() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Opportunities", "Show All", "Acme platform renewal");
        shadowOf(home).clickMenuItem(R.id.action_convert);
        // The opportunity's convert action shows a confirmation dialog rather than an option
        // screen, and its message must name the invoice conversion.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Convert to invoice", shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof InvoiceCreate, 10000));
        assertEquals("InvoiceConvert", Nav.top(home).getArguments().getString("actionType"));
        // This wait is not asserted; it only gives the contact time to load. The next assertion
        // prints the visible text as its message if either value is absent.
        Host.waitFor(() -> Host.visibleTexts(Nav.top(home).getView()).contains("John Smith"), 5000);
        String form = Host.visibleTexts(Nav.top(home).getView());
        assertTrue(form, form.contains("Acme Corp") && form.contains("John Smith"));
    }
}
