/*
 * Works the Invoice app from a signed-in home page. The tests create an invoice with picked and
 * newly made items and check its computed amounts and taxes across save and edit; apply a promo
 * code and customer credits; record payments against INV-1001; and print, send, void and archive
 * invoices. Private helpers open an invoice from the first list view, wait for the list to fill,
 * read a row's text or long-press it for its action popup, read a record's stored JSON through the
 * content provider, and confirm the latest alert. Asynchronous steps are followed by Host waits
 * before any value is read.
 */
package com.velviza.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.Nav;
import com.velviza.activities.email.ComposeMail;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.common.ObjectList;
import com.velviza.contentproviders.ListHelper;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Invoices from the drawer, as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest {

    /**
     * A new invoice with a picked item of a typed quantity and an item (taxed) added from the picker; the form
     * computes the line amounts, taxes and totals, and the saved invoice holds them.
     */
    @Test
    public void newInvoiceWithAPickedAndANewItemShowsItsTotalsAndOpensOnSave() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Invoice");
        // The first item of the menu that createFirst returns must be titled "New Invoice"; the
        // form is then waited for as an InvoiceCreate.
        assertEquals("New Invoice", Nav.createFirst(home).getMenu().getItem(0).getTitle().toString());
        InvoiceCreate form = Nav.waitTop(home, InvoiceCreate.class);
        View page = form.getView();

        Nav.tapField(page, "customerName~container");
        Nav.pick(home, 0);
        Nav.waitTop(home, InvoiceCreate.class);
        ((TextView) page.findViewWithTag("invoiceDate~container").findViewById(R.id.tv_value)).setText("12/17/2026");
        // Line fields are tagged field~container~rowId, and rowIds gives the ids of the rows that
        // hold the named field. Index 0 is the first line here, and after addRow index 1 is the
        // new one.
        String first = Nav.rowIds(page, "itemName").get(0);
        Nav.tapField(page, "itemName~container~" + first);
        Nav.pick(home, 0);
        Nav.waitTop(home, InvoiceCreate.class);
        ((EditText) page.findViewWithTag("quantity~container~" + first).findViewById(R.id.et_value)).setText("3");

        // Adding a row creates a second item line, whose id is read next.
        page.findViewWithTag("item_line_section~addRow").performClick();
        Host.idle();
        String second = Nav.rowIds(page, "itemName").get(1);
        Nav.tapField(page, "itemName~container~" + second);
        // The search picker's create action opens ItemCreate to make a new item instead of picking
        // an existing one.
        Nav.menu(Nav.waitTop(home, CommonSearchSelect.class), R.id.action_create);
        ItemCreate itemCreate = Nav.waitTop(home, ItemCreate.class);
        View item = itemCreate.getView();
        ((EditText) item.findViewById(R.id.et_item_name)).setText("Setup fee");
        ((EditText) item.findViewById(R.id.et_item_no)).setText("SET-1");
        ((EditText) item.findViewById(R.id.price_container).findViewById(R.id.et_value)).setText("200");
        // Opens the tax code options and picks the first one; the totals below expect it to be the
        // 10% code.
        item.findViewById(R.id.item_tax_code_container).findViewById(R.id.rl_value_container).performClick();
        ListView taxCodes = (ListView) Nav.waitTop(home, CommonOptionsList.class).getView()
                .findViewById(R.id.lv_options);
        taxCodes.performItemClick(taxCodes.getAdapter().getView(0, null, taxCodes), 0, 0);
        // Saving the item returns to the invoice form, which fills the second line asynchronously,
        // so the test waits for that line's name.
        Nav.menu(Nav.waitTop(home, ItemCreate.class), R.id.action_create);
        Nav.waitTop(home, InvoiceCreate.class);
        Host.waitFor(() -> Nav.value(page, "itemName~container~" + second).length() > 0, 5000);

        assertEquals("Setup fee", Nav.value(page, "itemName~container~" + second));
        // 750.00 is the first line at quantity 3, so its picked item costs 250.00; the second line
        // is the new item's 200.00.
        assertEquals("750.00", Nav.value(page, "itemAmount~container~" + first));
        assertEquals("200.00", Nav.value(page, "itemAmount~container~" + second));
        // The subtotal is the sum of the line amounts: 750.00 + 200.00 = 950.00.
        assertEquals("950.00", Nav.value(page, "subTotal~container"));
        // Both lines carry the 10% tax code.
        assertEquals("VAT10 75.0 | VAT10 20.0 | 95.00 | 1045.00", Nav.value(page, "taxCode~container~" + first) + " "
                + Nav.value(page, "itemTax~container~" + first) + " | " + Nav.value(page, "taxCode~container~" + second)
                + " " + Nav.value(page, "itemTax~container~" + second) + " | "
                + Nav.value(page, "taxAmount~container") + " | " + Nav.value(page, "total~container"));
        // With nothing paid, the balance must equal the total: 1045.00, which is 950.00 plus 95.00
        // tax.
        String total = Nav.value(page, "total~container");
        assertEquals(total, Nav.value(page, "balance~container"));

        // The form's create menu action saves the invoice; the record page then shows a number
        // starting with INV-.
        Nav.menu(form, R.id.action_create);
        AppFragment record = Nav.waitTop(home, AppFragment.class);
        Host.waitFor(() -> Host.visibleTexts(record.getView()).contains("INV-"), 5000);
        String shown = Host.visibleTexts(record.getView());
        assertTrue(shown, shown.contains("Acme Corp") && shown.contains("INV-"));
        // The invoice as stored comes back into its edit form.
        Nav.menu(record, R.id.action_edit);
        InvoiceCreate editForm = Nav.waitTop(home, InvoiceCreate.class);
        View edit = editForm.getView();
        // The edit form is rebuilt from the stored invoice, so the first line must come back as
        // quantity 3 and amount 750.00, with a total of 1045.00.
        String line = Nav.rowIds(edit, "quantity").get(0);
        assertEquals("3 | 750.00 | 1045.00", Nav.value(edit, "quantity~container~" + line) + " | "
                + Nav.value(edit, "itemAmount~container~" + line) + " | " + Nav.value(edit, "total~container"));
        // A line added on edit is taxed beside the stored ones, and the save keeps the new total.
        edit.findViewWithTag("item_line_section~addRow").performClick();
        Host.idle();
        // The stored invoice has two lines, so the newly added row is at index 2.
        String added = Nav.rowIds(edit, "itemName").get(2);
        Nav.tapField(edit, "itemName~container~" + added);
        Nav.pick(home, 0);
        Nav.waitTop(home, InvoiceCreate.class);
        // The added line gets picked item 0 at 250.00. The subtotal becomes 950.00 + 250.00 =
        // 1200.00, the 10% tax is 120.00, and the total is 1320.00.
        assertEquals("1200.00 | 120.00 | 1320.00", Nav.value(edit, "subTotal~container") + " | "
                + Nav.value(edit, "taxAmount~container") + " | " + Nav.value(edit, "total~container"));
        // Saves the edit, then reopens the edit form from the record page to check that 1320.00
        // was stored.
        Nav.menu(editForm, R.id.action_create);
        Nav.menu(Nav.waitTop(home, AppFragment.class), R.id.action_edit);
        assertEquals("1320.00", Nav.value(Nav.waitTop(home, InvoiceCreate.class).getView(), "total~container"));
    }

    /** The customer's stored credits are offered; a promo code and applied credits lower what is due. */
    @Test
    public void promoCodeAndCustomerCreditsLowerTheAmountDue() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Invoice");
        Nav.createFirst(home);
        View page = Nav.waitTop(home, InvoiceCreate.class).getView();
        String row = Nav.rowIds(page, "itemName").get(0);
        Nav.tapField(page, "itemName~container~" + row);
        Nav.pick(home, 0);
        Nav.waitTop(home, InvoiceCreate.class);
        Nav.tapField(page, "customerName~container");
        Nav.pick(home, 0);
        Nav.waitTop(home, InvoiceCreate.class);
        // Picking the customer loads their stored credits; the wait holds until the credit field
        // shows 100.00.
        Host.waitFor(() -> Nav.value(page, "creditLimit~container").equals("100.00"), 5000);

        View promo = page.findViewWithTag("promotionCode~container");
        ((EditText) promo.findViewById(R.id.et_value)).setText("WELCOME10");
        // The discount arrives asynchronously, so it is waited for; the credits below only need an
        // idle after their apply.
        promo.findViewById(R.id.apply_action).performClick();
        Host.waitFor(() -> Nav.value(page, "discountAmount~container").equals("10.00"), 5000);
        View credits = page.findViewWithTag("creditsApplied~container");
        ((EditText) credits.findViewById(R.id.et_value)).setText("50");
        credits.findViewById(R.id.apply_action).performClick();
        Host.idle();
        // The amount due of 215.00 is the total of 265.00 less the 50 credits applied.
        assertEquals("100.00 | 10.00 | 265.00 | 215.00", Nav.value(page, "creditLimit~container") + " | "
                + Nav.value(page, "discountAmount~container") + " | " + Nav.value(page, "total~container")
                + " | " + Nav.value(page, "amountDue~container"));
    }

    /** A partial payment spread over the customer's unpaid invoice; the due amount falls. */
    @Test
    public void partialPaymentLowersTheAmountDue() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Invoice");
        InvoiceRecordPayment payment = recordPayment(home);
        EditText amount = (EditText) payment.getView().findViewById(R.id.et_payment_amount);
        // The payment form first offers the full amount still due on INV-1001, which is 1500.
        assertEquals("1500", amount.getText().toString());
        amount.setText("500");
        // Apply spreads the typed amount over the customer's unpaid invoices, which are listed as
        // shares in RecordPaymentList.
        payment.getView().findViewById(R.id.bt_payment_apply).performClick();

        RecordPaymentList shares = Nav.waitTop(home, RecordPaymentList.class);
        ListView rows = (ListView) shares.getView().findViewById(R.id.lv_options);
        assertTrue(Host.visibleTexts(rows.getAdapter().getView(0, null, rows)).contains("Amt: 500.0 USD"));
        // Opens the first share, which must name INV-1001; it is saved with the create action
        // before going back to the payment form.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        RecordPaymentViewObject share = Nav.waitTop(home, RecordPaymentViewObject.class);
        assertTrue(Host.visibleTexts(share.getView()).contains("INV-1001"));
        Nav.menu(share, R.id.action_create);
        home.onBackPressed();
        // The amount due falls by the 500 paid, from 1500 to 1000.
        assertEquals("1000", saveAndReadDue(home, Nav.waitTop(home, InvoiceRecordPayment.class)));
    }

    /** An amount changed after Apply is what the invoice's due amount falls by on save. */
    @Test
    public void amountChangedAfterApplyIsWhatTheSavedPaymentTakesOff() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Invoice");
        InvoiceRecordPayment payment = recordPayment(home);
        ((EditText) payment.getView().findViewById(R.id.et_payment_amount)).setText("500");
        payment.getView().findViewById(R.id.bt_payment_apply).performClick();
        Nav.waitTop(home, RecordPaymentList.class);
        // Going back from the share list keeps the payment form, whose amount is then changed to
        // 300 without applying again.
        home.onBackPressed();
        payment = Nav.waitTop(home, InvoiceRecordPayment.class);
        ((EditText) payment.getView().findViewById(R.id.et_payment_amount)).setText("300");
        // The amount due falls by 300, from 1500 to 1200, so the saved payment uses the amount
        // present at save time, not the 500 that was applied.
        assertEquals("1200", saveAndReadDue(home, payment));
    }

    /** Opens INV-1001's payment form. */
    private static InvoiceRecordPayment recordPayment(VelvizaHomePage home) {
        // Opens INV-1001's record page from the list and taps its record-payment action.
        Nav.action(openInvoice(home, "INV-1001"), R.id.ib_record_payment);
        return Nav.waitTop(home, InvoiceRecordPayment.class);
    }

    /** Saves the payment; once INV-1001's row says partly paid, returns the amount its next payment offers: what is still due. */
    private static String saveAndReadDue(VelvizaHomePage home, InvoiceRecordPayment payment) {
        // After the save, the record page is left with back so the invoice list can be read.
        payment.getView().findViewById(R.id.bt_payment_save).performClick();
        Nav.waitTop(home, AppFragment.class);
        home.onBackPressed();
        ListView list = waitList(home);
        // INV-1001's row must read PARTIALLY_PAID before the next payment form is opened; the
        // amount due is then read from that form's offered amount.
        assertTrue(Host.waitFor(() -> rowText(list, "INV-1001").contains("PARTIALLY_PAID"), 5000));
        return ((EditText) recordPayment(home).getView().findViewById(R.id.et_payment_amount)).getText().toString();
    }

    /** Print an invoice (downloaded, then opened), send it, and void another from its record page. */
    @Test
    public void printDownloadsAndOpensThePdfAndVoidCancelsTheInvoice() {
        VelvizaHomePage home = Nav.signIn();
        // Registers a downloads provider package with the shadow package manager and grants
        // storage write permission before printing. The print action is then expected to queue
        // exactly one download.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        shadowOf(home.getPackageManager()).installPackage(downloads);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Nav.openApp(home, "Invoice");

        AppFragment record = openInvoice(home, "INV-1001");
        Nav.action(record, R.id.ib_print_pdf);
        DownloadManager downloadManager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        android.database.Cursor queued = downloadManager.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        // Reads the queued request's id and URL from the download manager's cursor. The URL must
        // carry the print endpoint and 33001, the id under which the archive test reads INV-1001's
        // stored record.
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        String url = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI));
        assertTrue(url, url.contains("invoicesPrintPdf") && url.contains("33001"));
        // Broadcasting download complete with that id must make the app start a VIEW intent to
        // open the file.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        home.sendBroadcast(done);
        Host.idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());

        Nav.action(record, R.id.ib_send);
        // Send opens ComposeMail, which must show the customer's email address.
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof ComposeMail, 5000));
        assertTrue(Host.visibleTexts(Nav.top(home).getView()).contains("info@acme.example"));
        home.onBackPressed();
        // Leaving the mail screen may show a confirmation dialog; it is accepted only when one is
        // showing, so the test works either way.
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle();
        }
        Nav.waitTop(home, AppFragment.class);
        home.onBackPressed();
        record = openInvoice(home, "INV-1002");
        Nav.action(record, R.id.ib_void);
        // Void first asks for confirmation; accepting it triggers the call whose success toast is
        // waited for.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to void this invoice?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                .endsWith("void successfully."), 5000));
    }

    /** A voided invoice's page no longer offers Void; archive from the page and from a row's long press. */
    @Test
    public void voidedInvoiceOffersNoVoidAndArchivedInvoicesOfferNoArchive() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Invoice");
        AppFragment record = openInvoice(home, "INV-1002");
        Nav.action(record, R.id.ib_void);
        confirm();
        // After the void, the record page is replaced by a reloaded one, which is waited for as a
        // different AppFragment.
        Host.waitFor(() -> Nav.top(home) != record && Nav.top(home) instanceof AppFragment, 5000);
        AppFragment reloaded = Nav.waitTop(home, AppFragment.class);
        // The ripple menu reveals the action panels, where the void panel must now be GONE.
        Nav.menu(reloaded, R.id.action_ripple_menu);
        assertEquals(View.GONE, panel(reloaded, R.id.void_container).getVisibility());

        // Two backs come before opening INV-1001 again. openInvoice uses the object list if it is
        // on top and otherwise opens the first view.
        home.onBackPressed();
        home.onBackPressed();
        AppFragment first = openInvoice(home, "INV-1001");
        Nav.action(first, R.id.ib_archive);
        confirm();
        assertTrue(Host.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                .endsWith("archived successfully."), 5000));
        // The list page reloads its rows (and the stored records the record page reads).
        Host.waitFor(() -> storedInvoice(home, "33001").contains("\"objectStatus\":2"), 5000);
        // The record page is reopened only after the stored status has changed, so the new page
        // reads the archived record.
        first = openInvoice(home, "INV-1001");
        Nav.menu(first, R.id.action_ripple_menu);
        assertEquals(View.GONE, panel(first, R.id.archive_container).getVisibility());

        home.onBackPressed();
        ListView list = waitList(home);
        // Archives INV-1003 from its row's long-press popup instead of from its record page.
        longPress(list, "INV-1003").findViewById(R.id.tv_archive).performClick();
        confirm();
        Host.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                .startsWith("Invoice archived"), 5000);
        Host.idle();
        // Long-pressing the archived row again must show a popup without the archive action.
        assertEquals(View.GONE, longPress(waitList(home), "INV-1003").findViewById(R.id.tv_archive).getVisibility());
    }

    private static String storedInvoice(VelvizaHomePage home, String id) {
        // Reads object_data from the detail record with the given _id. It returns an empty string
        // when the cursor is null or empty, and try-with-resources closes the cursor.
        try (android.database.Cursor cursor = home.getContentResolver().query(
                ListHelper.getContentDetailUri(33L), null, "_id=?", new String[]{id}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("object_data")) : "";
        }
    }

    private static View panel(AppFragment record, int id) {
        // Action panels are looked up inside the record page's outer ripple container.
        return record.getView().findViewById(R.id.outer_ripple_container).findViewById(id);
    }

    private static void confirm() {
        // Presses the positive button of the most recent alert, so a confirmation must already be
        // showing.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** Long-presses the invoice's row and returns the action popup's content. */
    private static View longPress(ListView list, String number) {
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            // Matching the number followed by a newline stops INV-1001 from matching a longer
            // number that starts with it.
            if (Host.visibleTexts(row).contains(number + "\n")) {
                // Calls the list's long-click listener directly, then returns the content of the
                // latest popup window shown in the application.
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
                Host.idle();
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            }
        }
        throw new AssertionError(number + " not listed");
    }

    /** Taps the list row of the invoice with the given number (the first view, opened if needed). */
    private static AppFragment openInvoice(VelvizaHomePage home, String number) {
        // Uses the object list if it is already on top, otherwise opens the app's first view.
        ListView list = Nav.top(home) instanceof ObjectList ? waitList(home)
                : Nav.openView(home, 0);
        Nav.tapRow(list, number + "\n");
        AppFragment record = Nav.waitTop(home, AppFragment.class);
        // Waits until the record page's text includes the invoice number before returning the
        // page.
        Host.waitFor(() -> Host.visibleTexts(record.getView()).contains(number), 5000);
        return record;
    }

    private static String rowText(ListView list, String number) {
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            String row = Host.visibleTexts(list.getAdapter().getView(position, null, list));
            // Returns the first row whose text has the number ending a line, or an empty string,
            // so callers' contains checks simply fail until the invoice is listed.
            if (row.contains(number + "\n")) {
                return row;
            }
        }
        return "";
    }

    private static ListView waitList(VelvizaHomePage home) {
        ObjectList objectList = Nav.waitTop(home, ObjectList.class);
        ListView list = (ListView) objectList.getView().findViewById(R.id.lv_object_list);
        // Waits up to ten seconds for more than one row, but returns the list even if the wait
        // runs out.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000);
        return list;
    }
}
