/*
 * Tests an app's home screen and lists under Robolectric by the steps a user takes: open the app,
 * tap a view in the menu, then read the right pane's visible text. They cover the Cases view
 * names, opening a case from Show All, the By Status filter and a saved customer view. They also
 * cover the toolbar search, the advanced search form, the sort choices and the long-press quick
 * actions. Checks compare the pane's text, so they depend on the cases and customers the server
 * returns. openSortMenu and tapText are package-visible and are also used by ObjectListRulesTest
 * and EmployeeQueuesTest.
 */
package com.velviza.lists;

import static com.velviza.Nav.openApp;
import static com.velviza.Nav.openView;
import static com.velviza.Nav.rows;
import static com.velviza.Nav.shown;
import static com.velviza.Nav.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.MenuItemCompat;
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
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.host.Host;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An app's home views, its list, hierarchy filters, search, sort and the long-press quick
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
        VelvizaHomePage home = openApp("Cases");
        ListView views = (ListView) home.findViewById(R.id.lv_menu);
        // The menu fills in after the app opens, so the test waits for its last entry, Quick
        // Links.
        Host.waitFor(() -> rows(views).contains("Quick Links"), 5000);
        // Splitting on one or more line breaks drops the empty lines between rows, so each row
        // gives exactly one entry.
        assertEquals("[News Feed, Show All, By Queue, By Status, By Priority, By Type, By Tag, To Follow Up, Quick Links]",
                Arrays.toString(rows(views).split("\n+")));
    }

    @Test
    public void showAllListsTheServersCasesAndATapOpensTheRecord() {
        VelvizaHomePage home = openApp("Cases");
        View pane = home.findViewById(R.id.fl_right_container);
        ListView list = openView(home, "Show All");
        String screen = shown(pane);
        assertTrue(screen, screen.contains("CS-1001") && screen.contains("CS-1002") && screen.contains("CS-1003"));
        // Child 1 is the second drawn row, which the check below expects to be CS-1002.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // The record has replaced the list once its summary shows and the other case numbers are
        // gone.
        Host.waitFor(() -> shown(pane).contains("Invoice copy requested") && !shown(pane).contains("CS-1003"), 5000);
        // Each label is followed on the next line by its value.
        assertTrue(shown(pane), shown(pane).contains("Case Number\nCS-1002"));
    }

    @Test
    public void byStatusOpenShowsOnlyTheOpenCases() {
        VelvizaHomePage home = openApp("Cases");
        View pane = home.findViewById(R.id.fl_right_container);
        tapRow((ListView) home.findViewById(R.id.lv_menu), "By Status");
        // The statuses have loaded once "In Progress" shows; tapText then taps the row whose text
        // is exactly "Open".
        Host.waitFor(() -> shown(pane).contains("In Progress"), 5000);
        tapText(home.findViewById(R.id.fl_right_container), "Open");
        // Waits for any case number, which means the filtered list has come.
        Host.waitFor(() -> shown(pane).contains("CS-1"), 5000);
        String screen = shown(pane);
        assertTrue(screen, screen.contains("CS-1001"));
        assertFalse(screen, screen.contains("CS-1002"));
    }

    @Test
    public void mySavedViewListsOnlyTheCustomersItSelects() {
        VelvizaHomePage home = openApp("Customers");
        View pane = home.findViewById(R.id.fl_right_container);
        tapRow((ListView) home.findViewById(R.id.lv_menu), "My Views");
        Host.waitFor(() -> shown(pane).contains("Silver customers"), 5000);
        // Only the user's own saved views are listed, so the view named "Active customers" is
        // absent.
        assertFalse(shown(pane), shown(pane).contains("Active customers"));
        tapText(home.findViewById(R.id.fl_right_container), "Silver customers");
        Host.waitFor(() -> shown(pane).contains("Globex Inc") && shown(pane).contains("Initech"), 5000);
        String screen = shown(pane);
        assertTrue(screen, screen.contains("Globex Inc") && screen.contains("Initech"));
        assertFalse(screen, screen.contains("Acme Corp"));
    }

    @Test
    public void searchingAWordListsTheMatchingCustomers() {
        VelvizaHomePage home = openApp("Customers");
        View pane = home.findViewById(R.id.fl_right_container);
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.tb_toolbar);
        // The SearchView is the action view of the toolbar's search item; passing true submits the
        // query as pressing search would.
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        search.setQuery("Globex", true);
        Host.waitFor(() -> shown(pane).contains("Globex Inc"), 5000);
        String screen = shown(pane);
        assertTrue(screen, screen.contains("Globex Inc"));
        assertFalse(screen, screen.contains("Acme Corp"));
    }

    @Test
    public void advancedSearchByCustomerNameListsTheMatchingCustomer() {
        VelvizaHomePage home = openApp("Customers");
        View pane = home.findViewById(R.id.fl_right_container);
        // Opens the advanced search form in the pane through the activity's menu item.
        shadowOf(home).clickMenuItem(R.id.action_advanced_search);
        Host.waitFor(() -> shown(pane).contains("Customer Name"), 5000);
        home.findViewById(R.id.bt_object_list_search).performClick();
        // After an empty search the list must not appear within 3000 ms, and the line below checks
        // that the form is still showing.
        assertFalse("an empty form lists every customer", Host.waitFor(() -> shown(pane).contains("Acme Corp"), 3000));
        assertTrue(shown(pane), shown(pane).contains("Customer Name"));
        // The first EditText found in the form is taken to be the customer name field.
        EditText name = firstEditText(home.findViewById(R.id.fl_object_list_search_form));
        name.setText("Initech");
        home.findViewById(R.id.bt_object_list_search).performClick();
        Host.waitFor(() -> shown(pane).contains("Initech"), 5000);
        String screen = shown(pane);
        assertTrue(screen, screen.contains("Initech"));
        // A search with a name replaces the form with the results, so the form's label is gone as
        // well.
        assertFalse(screen, screen.contains("Acme Corp") || screen.contains("Customer Name"));
    }

    @Test
    public void sortingBySummaryReordersTheList() {
        VelvizaHomePage home = openApp("Cases");
        View pane = home.findViewById(R.id.fl_right_container);
        openView(home, "Show All");
        ListView choices = openSortMenu(home);
        // The sort dialog offers exactly these five choices, in this order.
        assertEquals("[Default, Case Number, Summary, Status, Priority]", Arrays.toString(rows(choices).split("\n+")));
        tapRow(choices, "Summary");
        assertTrue(shown(pane), Host.waitFor(() -> shown(pane).indexOf("Invoice copy requested")
                < shown(pane).indexOf("Login page times out"), 5000));
    }

    @Test
    public void longPressOnACustomerOffersQuickActions() {
        VelvizaHomePage home = openApp("Customers");
        View pane = home.findViewById(R.id.fl_right_container);
        ListView list = openView(home, "Show All");
        // The long-press listener is called directly on the first drawn row, in place of a real
        // touch gesture.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // Runs the work that is waiting on the main thread, so the quick-action dialog is shown
        // before it is read.
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String popup = Host.visibleTexts(dialog.getWindow().getDecorView());
        // The popup lists each field's label with its value on the next line.
        assertTrue(popup, popup.contains("Customer Name\nAcme Corp\nPhone\n+1 212 555 0101"));
        assertTrue(tapText(dialog.getWindow().getDecorView(), "Add Task"));
        // The task form, which has a Subject field, opens in the pane.
        assertTrue(shown(pane), Host.waitFor(() -> shown(pane).contains("Subject"), 5000));
        // Choosing an action also closes the popup.
        assertFalse(dialog.isShowing());
    }

    // ------------------------------------------------------------------ a user's steps

    private static EditText firstEditText(View view) {
        // Depth-first, parent before children and children in order; the first EditText met is
        // returned, and null means the tree has none.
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
            // String.valueOf turns a null title into "null", so an item without a title does not
            // throw. If several items are titled Sort, the last one is kept.
            if ("Sort".equals(String.valueOf(menu.getItem(i).getTitle()))) {
                sort = menu.getItem(i);
            }
        }
        assertNotNull("no Sort in the menu", sort);
        // Clicks the item through the activity by its id, as a tap in the toolbar menu would.
        shadowOf(home).clickMenuItem(sort.getItemId());
        Host.idle();
        // The sort choices are shown in a support-library AlertDialog, and its list view holds one
        // row per choice.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** Taps the row or view on screen whose text is exactly the given one. */
    static boolean tapText(View view, String text) {
        // A view that is not VISIBLE is skipped with all its children, so hidden rows are never
        // tapped.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A row of a list matches when all of its visible text, trimmed, equals the text. It is
        // clicked through its AdapterView at its own position, so the list's item listener runs.
        if (view.getParent() instanceof AdapterView && Host.visibleTexts(view).trim().equals(text)) {
            AdapterView<?> parent = (AdapterView<?>) view.getParent();
            int position = parent.getPositionForView(view);
            parent.performItemClick(view, position, parent.getItemIdAtPosition(position));
            Host.idle();
            return true;
        }
        // A plain TextView matches only when its text is exactly the given one and it has a click
        // listener; a label without one is passed over.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())
                && view.hasOnClickListeners()) {
            view.performClick();
            Host.idle();
            return true;
        }
        // Children are searched in order and the first match wins, so when two views share the
        // text only the earlier one is tapped.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Nothing in this subtree matched, so the caller moves on to the next sibling.
        return false;
    }
}
