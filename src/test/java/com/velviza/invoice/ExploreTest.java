package com.velviza.invoice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static void tags(View v, StringBuilder out) {
        if (v.getTag() instanceof String && ((String) v.getTag()).contains("~")) out.append(v.getTag()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tags(((ViewGroup) v).getChildAt(i), out);
    }
    @Test
    public void explore() {
        System.setProperty("velviza.backend.log", "true");
        VelvizaHomePage home = InvoiceNav.signIn();
        InvoiceNav.openApp(home, "Invoice");
        InvoiceNav.top(home).getView().findViewById(R.id.fab_createaction).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        InvoiceCreate form = InvoiceNav.waitTop(home, InvoiceCreate.class);
        View page = form.getView();
        StringBuilder t = new StringBuilder(); tags(page, t);
        System.out.println("TAGS " + t);
        InvoiceNav.tapField(page, "customerName~container");
        InvoiceNav.pick(home, 0);
        InvoiceNav.waitTop(home, InvoiceCreate.class);
        Host.waitFor(() -> false, 1000);
        System.out.println("TOP1 " + Host.visibleTexts(page));
        ((android.widget.TextView) page.findViewWithTag("invoiceDate~container").findViewById(R.id.tv_value)).setText("12/17/2026");
        InvoiceNav.tapField(page, "itemName~container~row_1");
        InvoiceNav.pick(home, 0);
        InvoiceNav.waitTop(home, InvoiceCreate.class);
        Host.waitFor(() -> false, 500);
        System.out.println("TOP2 " + Host.visibleTexts(page));
        page.findViewWithTag("item_line_section~addRow").performClick();
        Host.idle();
        t = new StringBuilder(); tags(page, t);
        System.out.println("TAGS " + t);
        InvoiceNav.tapField(page, "itemName~container~row_2");
        com.velviza.apputil.CommonSearchSelect picker = InvoiceNav.waitTop(home, com.velviza.apputil.CommonSearchSelect.class);
        InvoiceNav.menu(picker, R.id.action_create);
        ItemCreate itemCreate = InvoiceNav.waitTop(home, ItemCreate.class);
        Host.waitFor(() -> false, 500);
        System.out.println("TOP3 " + Host.visibleTexts(itemCreate.getView()));
        View iv = itemCreate.getView();
        ((android.widget.EditText) iv.findViewById(R.id.et_item_name)).setText("Setup fee");
        ((android.widget.EditText) iv.findViewById(R.id.et_item_no)).setText("SET-1");
        ((android.widget.EditText) iv.findViewById(R.id.price_container).findViewById(R.id.et_value)).setText("200");
        InvoiceNav.menu(itemCreate, R.id.action_create);
        InvoiceNav.waitTop(home, InvoiceCreate.class);
        Host.waitFor(() -> false, 1000);
        System.out.println("TOP4 " + InvoiceNav.top(home) + Host.visibleTexts(page));
        InvoiceNav.menu(form, R.id.action_create);
        Host.waitFor(() -> false, 2000);
        System.out.println("TOP5 " + InvoiceNav.top(home) + Host.visibleTexts(InvoiceNav.top(home).getView()));
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
