/*
 * Three Robolectric tests of record-page actions, each starting from a fresh sign-in. One converts
 * a contact through the conversion dialog's preselected first choice and checks that the customer
 * form is filled from the contact. One uses Nav.menuShows to check which menu items an invoice
 * page and a customer page show. One opens an opportunity's related contacts, tries to add the
 * contact already linked through search-and-select, and expects a refusal dialog with the related
 * list still holding one row.
 */
package com.velviza.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.customers.CustomerCreate;
import com.velviza.emails.R;
import com.velviza.emails.ThreeSixtyView;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The branches that a record page's actions rest on: the contact conversion choice, the status actions an invoice page never offers, and a 360° add of a contact already linked. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

    @Test
    public void contactConvertsToACustomerChosenInTheDialog() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Contacts", "Show All", "Mary Jones");
        shadowOf(home).clickMenuItem(R.id.action_convert);
        Host.idle();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog must open with its first entry, "Customer", already checked, so pressing the
        // positive button converts without any choice being made.
        assertEquals(0, choice.getListView().getCheckedItemPosition());
        assertEquals("Customer", String.valueOf(choice.getListView().getAdapter().getItem(0)));
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof CustomerCreate, 10000));
        assertEquals("ContactConvert", Nav.top(home).getArguments().getString("actionType"));
        String form = Host.visibleTexts(Nav.top(home).getView());
        // The email is looked for in the form's visible text, while the phone is read from the
        // field tagged "phoneType~container".
        assertTrue(form, form.contains("mary.jones@acme.example"));
        assertEquals("+1 212 555 0103", Nav.value(Nav.top(home).getView(), "phoneType~container"));
    }

    @Test
    public void invoicePageOffersNoDeleteOrRestoreWhileACustomerPageOffersDelete() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Invoice", "Show All", "INV-1001");
        // None of these four items may show on an invoice page, while Edit must show.
        for (int item : new int[]{R.id.action_delete, R.id.action_delete_forever, R.id.action_restore, R.id.action_enable}) {
            assertFalse(Nav.menuShows(home, item));
        }
        assertTrue(Nav.menuShows(home, R.id.action_edit));
        Nav.openRecord(home, "Customers", "Show All", "Globex Inc");
        assertTrue(Nav.menuShows(home, R.id.action_delete));
        assertFalse(Nav.menuShows(home, R.id.action_restore));
    }

    @Test
    public void contactAlreadyLinkedIsNotAddedAgain() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Opportunities", "Show All", "Globex store roll-out");
        ListView related = Nav.showRelated(home, "Contacts");
        assertTrue(Host.waitFor(() -> related.getAdapter() != null && related.getAdapter().getCount() == 1, 10000));
        // The linked contact's name is the first line of the adapter's first row, which is built
        // directly from the adapter rather than read from the laid-out children.
        String linked = Host.visibleTexts(related.getAdapter().getView(0, null, related)).split("\n")[0];

        home.findViewById(R.id.bt_add).performClick();
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof CommonSearchSelect
                && Host.visibleTexts(Nav.top(home).getView()).contains(linked), 10000));
        Nav.tapRow((ListView) Nav.top(home).getView().findViewById(R.id.common_list), linked);
        Host.idle();
        AlertDialog refusal = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(refusal.getWindow().getDecorView()).contains("already added"));
        // After the refusal, either the 360° view or its related list must still be present. The
        // next line reads that list's row count, which must still be 1.
        assertTrue(Nav.top(home) instanceof ThreeSixtyView || home.findViewById(R.id.list_view) != null);
        assertEquals(1, ((ListView) home.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
