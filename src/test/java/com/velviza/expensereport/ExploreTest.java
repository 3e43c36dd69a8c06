package com.velviza.expensereport;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;
import com.velviza.invoice.InvoiceNavAccess;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static void dump(View v) {
        if (v instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> a = (android.widget.AdapterView<?>) v;
            StringBuilder b = new StringBuilder("GRID " + a.getCount() + ":");
            for (int i = 0; a.getAdapter() != null && i < a.getCount(); i++) b.append(Host.visibleTexts(a.getAdapter().getView(i, null, a)).trim()).append(',');
            System.out.println(b);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i));
        }
    }
    @Test
    public void explore() {
        System.setProperty("velviza.backend.log", "true");
        VelvizaHomePage home = InvoiceNavAccess.signIn();
        ((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.dl_navigation_view)).openDrawer(android.support.v4.view.GravityCompat.START, false);
        Host.idle();
        System.out.println("DRAWER " + Host.visibleTexts(home.findViewById(R.id.dl_navigation_view)) + " appList=" + com.velviza.apputil.AppConstants.appList);
        System.out.println("BYAPPS " + com.velviza.apputil.AppCommonUtil.byAppsList);
        
        InvoiceNavAccess.openApp(home, "Expense Reports");
        System.out.println("HOME " + Host.visibleTexts(InvoiceNavAccess.top(home).getView()));
        InvoiceNavAccess.top(home).getView().findViewById(R.id.fab_createaction).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        ExpenseReportCreate form = InvoiceNavAccess.waitTop(home, ExpenseReportCreate.class);
        View page = form.getView();
        System.out.println("FORM " + Host.visibleTexts(page));
        ((android.widget.EditText) page.findViewWithTag("expenseReportName~container").findViewById(R.id.et_value)).setText("Client visit");
        InvoiceNavAccess.tapField(page, "expenseCategoryName~container~row_1");
        System.out.println("TOP " + InvoiceNavAccess.top(home) + " " + Host.visibleTexts(InvoiceNavAccess.top(home).getView()));
        ListView options = (ListView) InvoiceNavAccess.top(home).getView().findViewById(R.id.lv_options);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        Host.idle();
        ((android.widget.TextView) page.findViewWithTag("expenseDate~container~row_1").findViewById(R.id.tv_value)).setText("12/16/2026");
        ((android.widget.EditText) page.findViewWithTag("amount~container~row_1").findViewById(R.id.et_value)).setText("120");
        System.out.println("FORM2 " + InvoiceNavAccess.top(home) + Host.visibleTexts(page));
        InvoiceNavAccess.menu(form, R.id.action_create);
        AppFragment record = InvoiceNavAccess.waitTop(home, AppFragment.class);
        Host.waitFor(() -> false, 1500);
        System.out.println("REC " + Host.visibleTexts(record.getView()));
        InvoiceNavAccess.menu(record, R.id.action_submit);
        Host.waitFor(() -> false, 2500);
        record = InvoiceNavAccess.waitTop(home, AppFragment.class);
        System.out.println("SUB " + Host.visibleTexts(record.getView()));
        InvoiceNavAccess.menu(record, R.id.action_approved);
        Host.waitFor(() -> false, 2500);
        record = InvoiceNavAccess.waitTop(home, AppFragment.class);
        System.out.println("APP " + Host.visibleTexts(record.getView()));
    }
}
