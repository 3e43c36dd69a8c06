package com.velviza.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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

    /** Editing an invoice to another invoice's number is refused; a share above the amount received is put back. */
    @Test
    public void takenInvoiceNumberAndAnOversizedPaymentShareAreRefused() {
        VelvizaHomePage home = InvoiceNav.signIn();
        InvoiceNav.openApp(home, "Invoice");
        ListView list = InvoiceNav.openView(home, 0);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        AppFragment record = InvoiceNav.waitTop(home, AppFragment.class);
        Host.waitFor(() -> Host.visibleTexts(record.getView()).contains("INV-1003"), 5000);

        InvoiceNav.menu(record, R.id.action_edit);
        InvoiceCreate form = InvoiceNav.waitTop(home, InvoiceCreate.class);
        View page = form.getView();
        Host.waitFor(() -> InvoiceNav.value(page, "invoiceNumber~container").equals("INV-1003"), 5000);
        ((EditText) page.findViewWithTag("invoiceNumber~container").findViewById(R.id.et_value)).setText("INV-1001");
        InvoiceNav.menu(form, R.id.action_create);
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Invoice number already exist.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        home.onBackPressed();

        AppFragment unpaid = InvoiceNav.waitTop(home, AppFragment.class);
        home.onBackPressed();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        unpaid = InvoiceNav.waitTop(home, AppFragment.class);
        InvoiceNav.action(unpaid, R.id.ib_record_payment);
        InvoiceRecordPayment payment = InvoiceNav.waitTop(home, InvoiceRecordPayment.class);
        ((EditText) payment.getView().findViewById(R.id.et_payment_amount)).setText("300");
        payment.getView().findViewById(R.id.bt_payment_apply).performClick();
        RecordPaymentList shares = InvoiceNav.waitTop(home, RecordPaymentList.class);
        ListView rows = (ListView) shares.getView().findViewById(R.id.lv_options);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        RecordPaymentViewObject share = InvoiceNav.waitTop(home, RecordPaymentViewObject.class);
        ((EditText) share.getView().findViewById(R.id.et_value)).setText("400");
        InvoiceNav.menu(share, R.id.action_create);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enter amount less than or equal to balance amount.", String.valueOf(shadowOf(alert).getMessage()).trim());
        assertEquals("300.0", InvoiceRecordPayment.paymentObjectMap.get("0").optString("amount"));
    }

    /** An item whose name and number exist already is not created from the picker. */
    @Test
    public void newItemWithATakenNameAndNumberIsRefused() {
        VelvizaHomePage home = InvoiceNav.signIn();
        InvoiceNav.openApp(home, "Invoice");
        InvoiceNav.top(home).getView().findViewById(R.id.fab_createaction).performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        View page = InvoiceNav.waitTop(home, InvoiceCreate.class).getView();
        InvoiceNav.tapField(page, "itemName~container~" + InvoiceNav.rowIds(page, "itemName").get(0));
        InvoiceNav.menu(InvoiceNav.waitTop(home, com.velviza.apputil.CommonSearchSelect.class), R.id.action_create);
        ItemCreate itemCreate = InvoiceNav.waitTop(home, ItemCreate.class);
        View item = itemCreate.getView();
        ((EditText) item.findViewById(R.id.et_item_name)).setText("Widget");
        ((EditText) item.findViewById(R.id.et_item_no)).setText("WID-100");
        ((EditText) item.findViewById(R.id.price_container).findViewById(R.id.et_value)).setText("10");
        InvoiceNav.menu(itemCreate, R.id.action_create);
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .startsWith("Item Name and Item Number combination already exists."));
        assertTrue(InvoiceNav.top(home) instanceof ItemCreate);
    }

    /** An inactive promo code is refused; credits typed above the customer's available credits are capped to them. */
    @Test
    public void inactivePromoCodeIsRefusedAndCreditsAreCappedAtTheAvailableCredits() {
        VelvizaHomePage home = InvoiceNav.signIn();
        InvoiceNav.openApp(home, "Invoice");
        InvoiceNav.top(home).getView().findViewById(R.id.fab_createaction).performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        View page = InvoiceNav.waitTop(home, InvoiceCreate.class).getView();
        InvoiceNav.tapField(page, "itemName~container~" + InvoiceNav.rowIds(page, "itemName").get(0));
        InvoiceNav.pick(home, 0);
        InvoiceNav.waitTop(home, InvoiceCreate.class);
        InvoiceNav.tapField(page, "customerName~container");
        InvoiceNav.pick(home, 0);
        InvoiceNav.waitTop(home, InvoiceCreate.class);
        assertTrue(Host.waitFor(() -> InvoiceNav.value(page, "creditLimit~container").equals("100.00"), 5000));

        View promo = page.findViewWithTag("promotionCode~container");
        ((EditText) promo.findViewById(R.id.et_value)).setText("WINTER20");
        promo.findViewById(R.id.apply_action).performClick();
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Invalid promo code.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
        assertEquals("Apply", ((android.widget.Button) promo.findViewById(R.id.apply_action)).getText().toString());

        ((EditText) page.findViewWithTag("creditsApplied~container").findViewById(R.id.et_value)).setText("300");
        assertEquals("100.00", InvoiceNav.value(page, "creditsApplied~container"));
    }
}
