package com.velviza.invoice;

import android.widget.ListView;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Explore2Test {
    @Test
    public void explore() {
        System.setProperty("velviza.backend.log", "true");
        VelvizaHomePage home = InvoiceNav.signIn();
        InvoiceNav.openApp(home, "Invoice");
        ListView list = InvoiceNav.openView(home, 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppFragment page = InvoiceNav.waitTop(home, AppFragment.class);
        Host.waitFor(() -> false, 1000);
        InvoiceNav.action(page, R.id.ib_record_payment);
        InvoiceRecordPayment pay = InvoiceNav.waitTop(home, InvoiceRecordPayment.class);
        System.out.println("PAY " + Host.visibleTexts(pay.getView()));
        ((android.widget.EditText) pay.getView().findViewById(R.id.et_payment_amount)).setText("500");
        pay.getView().findViewById(R.id.bt_payment_apply).performClick();
        RecordPaymentList pl = InvoiceNav.waitTop(home, RecordPaymentList.class);
        Host.waitFor(() -> false, 500);
        System.out.println("PL " + Host.visibleTexts(pl.getView()));
        ListView lv = (ListView) pl.getView().findViewById(R.id.lv_options);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        RecordPaymentViewObject vo = InvoiceNav.waitTop(home, RecordPaymentViewObject.class);
        System.out.println("VO " + Host.visibleTexts(vo.getView()));
        home.onBackPressed(); Host.idle();
        home.onBackPressed(); Host.idle();
        pay = InvoiceNav.waitTop(home, InvoiceRecordPayment.class);
        pay.getView().findViewById(R.id.bt_payment_save).performClick();
        Host.waitFor(() -> false, 2000);
        System.out.println("AFTER " + InvoiceNav.top(home) + "\n" + Host.visibleTexts(InvoiceNav.top(home).getView()));
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page = InvoiceNav.waitTop(home, AppFragment.class);
        InvoiceNav.action(page, R.id.ib_print_pdf);
        Host.idle();
        android.app.DownloadManager dm = (android.app.DownloadManager) home.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        System.out.println("DM " + org.robolectric.Shadows.shadowOf(dm).getRequestCount() + " " + org.robolectric.Shadows.shadowOf(org.robolectric.Shadows.shadowOf(dm).getRequest(1)).getUri());
        InvoiceNav.action(page, R.id.ib_void);
        Host.idle();
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DIALOG " + d);
        if (d != null) { d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); }
        Host.waitFor(() -> false, 2000);
        System.out.println("AFTERVOID " + InvoiceNav.top(home) + "\n" + Host.visibleTexts(InvoiceNav.top(home).getView()));
    }
}
