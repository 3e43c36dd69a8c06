/*
 * Drives the invoice screens under Robolectric as a user would: sign in, open the Invoice app,
 * fill forms and press their menu actions. It then checks that the app refuses a save under
 * another invoice's number, a payment share above the amount received, an item that repeats an
 * existing name and number pair, and an inactive promo code, and that credits typed above the
 * available credits are capped. Each step waits for the next fragment with Nav.waitTop and types
 * into EditText fields found by tag or id. Refusals are read from the latest AlertDialog through
 * its Robolectric shadow.
 */
package com.velviza.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The checks the invoice jobs rest on: the invoice number, a payment share, a duplicate item. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceRulesTest {

    /**
     * An invoice of two lines is edited and saved; editing it to another invoice's number is then refused; a share
     * above the amount received is put back.
     */
    @Test
    public void takenInvoiceNumberAndAnOversizedPaymentShareAreRefused() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Invoice");
        // The list is kept because the payment part of the test taps its first row again after
        // backing out of the record.
        ListView list = Nav.openView(home, 0);
        Nav.tapRow(list, "INV-1001\n");
        AppFragment record = Nav.waitTop(home, AppFragment.class);
        // The record fills in after it opens, so the test waits up to 5000 ms for the invoice
        // number to show before editing.
        Host.waitFor(() -> Host.visibleTexts(record.getView()).contains("INV-1001"), 5000);

        Nav.menu(record, R.id.action_edit);
        InvoiceCreate form = Nav.waitTop(home, InvoiceCreate.class);
        View page = form.getView();
        // Index 1 is the second item line's row id; the field tags of that line end with it.
        String second = Nav.rowIds(page, "itemName").get(1);
        // The second line's name and tax code are joined by a space, then subtotal, tax and total
        // are joined by " | ". The numbers agree: 1400.00 plus 100.0 tax gives 1500.00.
        assertEquals("Installation EXEMPT | 1400.00 | 100.0 | 1500.00", Nav.value(page, "itemName~container~" + second)
                + " " + Nav.value(page, "taxCode~container~" + second) + " | " + Nav.value(page, "subTotal~container")
                + " | " + Nav.value(page, "taxAmount~container") + " | " + Nav.value(page, "total~container"));
        // The form is saved unchanged first, so the test is back on the saved record and can open
        // the edit form a second time.
        Nav.menu(form, R.id.action_create);
        AppFragment saved = Nav.waitTop(home, AppFragment.class);
        Nav.menu(saved, R.id.action_edit);
        form = Nav.waitTop(home, InvoiceCreate.class);
        ((EditText) form.getView().findViewWithTag("invoiceNumber~container").findViewById(R.id.et_value)).setText("INV-1003");
        Nav.menu(form, R.id.action_create);
        // The save must end in this exact message within 5000 ms.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Invoice number already exist.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Back out of the refused form to the record view.
        home.onBackPressed();

        AppFragment unpaid = Nav.waitTop(home, AppFragment.class);
        home.onBackPressed();
        // Going back once more returns to the list, and its first row is clicked through the
        // adapter's own view at position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        unpaid = Nav.waitTop(home, AppFragment.class);
        Nav.action(unpaid, R.id.ib_record_payment);
        InvoiceRecordPayment payment = Nav.waitTop(home, InvoiceRecordPayment.class);
        ((EditText) payment.getView().findViewById(R.id.et_payment_amount)).setText("300");
        payment.getView().findViewById(R.id.bt_payment_apply).performClick();
        RecordPaymentList shares = Nav.waitTop(home, RecordPaymentList.class);
        ListView rows = (ListView) shares.getView().findViewById(R.id.lv_options);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        RecordPaymentViewObject share = Nav.waitTop(home, RecordPaymentViewObject.class);
        ((EditText) share.getView().findViewById(R.id.et_value)).setText("400");
        Nav.menu(share, R.id.action_create);
        // The dialog is read straight after the save, with no wait.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enter amount less than or equal to balance amount.", String.valueOf(shadowOf(alert).getMessage()).trim());
        // The first share, stored under key "0", still holds the 300 received and not the 400
        // typed; the typed "300" was stored as "300.0".
        assertEquals("300.0", InvoiceRecordPayment.paymentObjectMap.get("0").optString("amount"));
    }

    /** An item whose name and number exist already is not created from the picker. */
    @Test
    public void newItemWithATakenNameAndNumberIsRefused() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Invoice");
        Nav.createFirst(home);
        View page = Nav.waitTop(home, InvoiceCreate.class).getView();
        // Tapping the first line's item field opens the item picker, and its create action opens a
        // blank item form.
        Nav.tapField(page, "itemName~container~" + Nav.rowIds(page, "itemName").get(0));
        Nav.menu(Nav.waitTop(home, CommonSearchSelect.class), R.id.action_create);
        ItemCreate itemCreate = Nav.waitTop(home, ItemCreate.class);
        View item = itemCreate.getView();
        ((EditText) item.findViewById(R.id.et_item_name)).setText("Widget");
        ((EditText) item.findViewById(R.id.et_item_no)).setText("WID-100");
        ((EditText) item.findViewById(R.id.price_container).findViewById(R.id.et_value)).setText("10");
        Nav.menu(itemCreate, R.id.action_create);
        // The save must end in a dialog within 5000 ms.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .startsWith("Item Name and Item Number combination already exists."));
        // The item form is still on top, so no item was created and the form was not left.
        assertTrue(Nav.top(home) instanceof ItemCreate);
    }

    /** An inactive promo code is refused; credits typed above the customer's available credits are capped to them. */
    @Test
    public void inactivePromoCodeIsRefusedAndCreditsAreCappedAtTheAvailableCredits() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Invoice");
        Nav.createFirst(home);
        View page = Nav.waitTop(home, InvoiceCreate.class).getView();
        Nav.tapField(page, "itemName~container~" + Nav.rowIds(page, "itemName").get(0));
        // The first item and then the first customer are picked; picking the customer fills the
        // credit limit.
        Nav.pick(home, 0);
        Nav.waitTop(home, InvoiceCreate.class);
        Nav.tapField(page, "customerName~container");
        Nav.pick(home, 0);
        Nav.waitTop(home, InvoiceCreate.class);
        // The customer's available credits show as 100.00, and the credits check further down
        // rests on this value.
        assertTrue(Host.waitFor(() -> Nav.value(page, "creditLimit~container").equals("100.00"), 5000));

        View promo = page.findViewWithTag("promotionCode~container");
        ((EditText) promo.findViewById(R.id.et_value)).setText("WINTER20");
        promo.findViewById(R.id.apply_action).performClick();
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Invalid promo code.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
        // The button still reads "Apply", so the code was not taken.
        assertEquals("Apply", ((android.widget.Button) promo.findViewById(R.id.apply_action)).getText().toString());

        ((EditText) page.findViewWithTag("creditsApplied~container").findViewById(R.id.et_value)).setText("300");
        // The 300 typed is read back as 100.00, the credits shown for the customer at the start of
        // the test.
        assertEquals("100.00", Nav.value(page, "creditsApplied~container"));
    }
}
