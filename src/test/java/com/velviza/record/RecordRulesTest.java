package com.velviza.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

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

/** The branches J14–J16 rest on: the contact conversion choice, the status actions an invoice page never offers, and a 360° add of a contact already linked. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

    @Test
    public void contactConvertsToACustomerChosenInTheDialog() {
        VelvizaHomePage home = RecordNav.signIn();
        RecordNav.openRecord(home, "Contacts", "Show All", "Mary Jones");
        shadowOf(home).clickMenuItem(R.id.action_convert);
        Host.idle();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(0, choice.getListView().getCheckedItemPosition());
        assertEquals("Customer", String.valueOf(choice.getListView().getAdapter().getItem(0)));
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> RecordNav.top(home) instanceof CustomerCreate, 10000));
        assertEquals("ContactConvert", RecordNav.top(home).getArguments().getString("actionType"));
        String form = Host.visibleTexts(RecordNav.top(home).getView());
        assertTrue(form, form.contains("mary.jones@acme.example"));
    }

    @Test
    public void invoicePageOffersNoDeleteOrRestoreWhileACustomerPageOffersDelete() {
        VelvizaHomePage home = RecordNav.signIn();
        RecordNav.openRecord(home, "Invoice", "Show All", "INV-1001");
        for (int item : new int[]{R.id.action_delete, R.id.action_delete_forever, R.id.action_restore, R.id.action_enable}) {
            assertFalse(RecordNav.menuShows(home, item));
        }
        assertTrue(RecordNav.menuShows(home, R.id.action_edit));
        RecordNav.openRecord(home, "Customers", "Show All", "Globex Inc");
        assertTrue(RecordNav.menuShows(home, R.id.action_delete));
        assertFalse(RecordNav.menuShows(home, R.id.action_restore));
    }

    @Test
    public void contactAlreadyLinkedIsNotAddedAgain() {
        VelvizaHomePage home = RecordNav.signIn();
        RecordNav.openRecord(home, "Opportunities", "Show All", "Globex store roll-out");
        RecordNav.pickPage(home, "360° View");
        Spinner apps = (Spinner) home.findViewById(R.id.sp_apps);
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (String.valueOf(apps.getAdapter().getItem(i)).contains("Contacts")) {
                apps.getOnItemSelectedListener().onItemSelected(apps, null, i, i);
            }
        }
        ListView related = (ListView) home.findViewById(R.id.list_view);
        assertTrue(Host.waitFor(() -> related.getAdapter() != null && related.getAdapter().getCount() == 1, 10000));
        String linked = Host.visibleTexts(related.getAdapter().getView(0, null, related)).split("\n")[0];

        home.findViewById(R.id.bt_add).performClick();
        assertTrue(Host.waitFor(() -> RecordNav.top(home) instanceof CommonSearchSelect
                && Host.visibleTexts(RecordNav.top(home).getView()).contains(linked), 10000));
        RecordNav.tapRow((ListView) RecordNav.top(home).getView().findViewById(R.id.common_list), linked);
        Host.idle();
        AlertDialog refusal = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(refusal.getWindow().getDecorView()).contains("already added"));
        assertTrue(RecordNav.top(home) instanceof ThreeSixtyView || home.findViewById(R.id.list_view) != null);
        assertEquals(1, ((ListView) home.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
