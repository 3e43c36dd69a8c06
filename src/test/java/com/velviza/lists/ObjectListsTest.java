package com.velviza.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J7–J12: an app's home views, its list, hierarchy filters, search, sort and the long-press quick
 * actions, each reached as a user does: sign in, open the drawer, tap the app, tap a view.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectListsTest {

    /** Each test is a fresh start of the app: no module config is held in memory yet. */
    @Before
    public void freshStart() {
        VelvizaGlobalConfigData.clearInstance();
    }

    @Test
    public void casesHomeShowsNewsFeedTheEnabledViewsAndQuickLinks() {
        Activity home = openApp("Cases");
        assertEquals("[News Feed, Show All, By Queue, By Status, By Priority, By Type, By Tag, To Follow Up, Quick Links]",
                rows((ListView) home.findViewById(R.id.lv_menu)).toString());
    }

    @Test
    public void showAllListsTheServersCasesAndATapOpensTheRecord() {
        Activity home = openApp("Cases");
        ListView list = openView(home, "Show All");
        String screen = screen(home);
        assertTrue(screen, screen.contains("CS-1001") && screen.contains("CS-1002") && screen.contains("CS-1003"));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Host.waitFor(() -> screen(home).contains("Invoice copy requested") && !screen(home).contains("CS-1003"), 5000);
        assertTrue(screen(home), screen(home).contains("Case Number\nCS-1002"));
    }

    @Test
    public void byStatusOpenShowsOnlyTheOpenCases() {
        Activity home = openApp("Cases");
        tapRow((ListView) home.findViewById(R.id.lv_menu), "By Status");
        Host.waitFor(() -> screen(home).contains("In Progress"), 5000);
        tapText(home.findViewById(R.id.fl_right_container), "Open");
        Host.waitFor(() -> screen(home).contains("CS-1"), 5000);
        String screen = screen(home);
        assertTrue(screen, screen.contains("CS-1001"));
        assertFalse(screen, screen.contains("CS-1002"));
    }

    @Test
    public void mySavedViewListsOnlyTheCustomersItSelects() {
        Activity home = openApp("Customers");
        tapRow((ListView) home.findViewById(R.id.lv_menu), "My Views");
        Host.waitFor(() -> screen(home).contains("Silver customers"), 5000);
        assertFalse(screen(home), screen(home).contains("Active customers"));
        tapText(home.findViewById(R.id.fl_right_container), "Silver customers");
        Host.waitFor(() -> screen(home).contains("Globex Inc") && screen(home).contains("Initech"), 5000);
        String screen = screen(home);
        assertTrue(screen, screen.contains("Globex Inc") && screen.contains("Initech"));
        assertFalse(screen, screen.contains("Acme Corp"));
    }

    @Test
    public void searchingAWordListsTheMatchingCustomers() {
        Activity home = openApp("Customers");
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.tb_toolbar);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        search.setQuery("Globex", true);
        Host.waitFor(() -> screen(home).contains("Globex Inc"), 5000);
        String screen = screen(home);
        assertTrue(screen, screen.contains("Globex Inc"));
        assertFalse(screen, screen.contains("Acme Corp"));
    }

    @Test
    public void advancedSearchByCustomerNameListsTheMatchingCustomer() {
        Activity home = openApp("Customers");
        shadowOf(home).clickMenuItem(R.id.action_advanced_search);
        Host.waitFor(() -> screen(home).contains("Customer Name"), 5000);
        home.findViewById(R.id.bt_object_list_search).performClick();
        assertFalse("an empty form lists every customer", Host.waitFor(() -> screen(home).contains("Acme Corp"), 3000));
        assertTrue(screen(home), screen(home).contains("Customer Name"));
        EditText name = firstEditText(home.findViewById(R.id.fl_object_list_search_form));
        name.setText("Initech");
        home.findViewById(R.id.bt_object_list_search).performClick();
        Host.waitFor(() -> screen(home).contains("Initech"), 5000);
        String screen = screen(home);
        assertTrue(screen, screen.contains("Initech"));
        assertFalse(screen, screen.contains("Acme Corp") || screen.contains("Customer Name"));
    }

    @Test
    public void sortingBySummaryReordersTheList() {
        Activity home = openApp("Cases");
        openView(home, "Show All");
        ListView choices = openSortMenu(home);
        assertEquals("[Default, Case Number, Summary, Status, Priority]", rows(choices).toString());
        tapRow(choices, "Summary");
        assertTrue(screen(home), Host.waitFor(() -> screen(home).indexOf("Invoice copy requested")
                < screen(home).indexOf("Login page times out"), 5000));
    }

    @Test
    public void longPressOnACustomerOffersQuickActions() {
        Activity home = openApp("Customers");
        ListView list = openView(home, "Show All");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String popup = Host.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(popup, popup.contains("Customer Name\nAcme Corp\nPhone\n+1 212 555 0101"));
        assertTrue(tapText(dialog.getWindow().getDecorView(), "Add Task"));
        assertTrue(screen(home), Host.waitFor(() -> screen(home).contains("Subject"), 5000));
        assertFalse(dialog.isShowing());
    }

    // ------------------------------------------------------------------ a user's steps

    /** Signs in, opens the drawer and taps the app. */
    static Activity openApp(String app) {
        Activity home = Host.signIn("demo@velviza.test", "demo123");
        ((DrawerLayout) home.findViewById(R.id.dl_navigation_view)).openDrawer(GravityCompat.START, false);
        Host.idle();
        assertTrue(tapText(home.findViewById(R.id.rlay_footer), app));
        Host.waitFor(() -> ((ListView) home.findViewById(R.id.lv_menu)).getCount() > 0, 5000);
        return home;
    }

    /** Taps a home view and waits for its rows. */
    static ListView openView(Activity home, String view) {
        tapRow((ListView) home.findViewById(R.id.lv_menu), view);
        Host.waitFor(() -> home.findViewById(R.id.lv_object_list) != null
                && ((ListView) home.findViewById(R.id.lv_object_list)).getCount() > 1, 5000);
        return (ListView) home.findViewById(R.id.lv_object_list);
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps "Sort" in the toolbar's menu; returns the choices of the dialog it opens. */
    static ListView openSortMenu(Activity home) {
        Menu menu = ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu();
        MenuItem sort = null;
        for (int i = 0; i < menu.size(); i++) {
            if ("Sort".equals(String.valueOf(menu.getItem(i).getTitle()))) {
                sort = menu.getItem(i);
            }
        }
        assertNotNull("no Sort in the menu", sort);
        shadowOf(home).clickMenuItem(sort.getItemId());
        Host.idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    static String screen(Activity home) {
        return Host.visibleTexts(home.findViewById(R.id.fl_right_container));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return rows;
    }

    static void tapRow(ListView list, String text) {
        int position = rows(list).indexOf(text);
        assertTrue(text + " not in " + rows(list), position >= 0);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        Host.idle();
    }

    /** Taps the row or view on screen whose text is exactly the given one. */
    static boolean tapText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getParent() instanceof AdapterView && Host.visibleTexts(view).trim().equals(text)) {
            AdapterView<?> parent = (AdapterView<?>) view.getParent();
            int position = parent.getPositionForView(view);
            parent.performItemClick(view, position, parent.getItemIdAtPosition(position));
            Host.idle();
            return true;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())
                && view.hasOnClickListeners()) {
            view.performClick();
            Host.idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
