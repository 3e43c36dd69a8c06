package com.velviza.record;

import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import java.util.List;

/** A user's way to a record page: sign in, drawer app, its first view's list, tap a row. */
final class RecordNav {

    private RecordNav() {
    }

    static VelvizaHomePage signIn() {
        return (VelvizaHomePage) Host.signIn("demo@velviza.test", "demo123");
    }

    /** Taps the drawer item with the given text. */
    static void openApp(VelvizaHomePage home, String app) {
        ((DrawerLayout) home.findViewById(R.id.dl_navigation_view)).openDrawer(GravityCompat.START, false);
        Host.idle();
        AdapterView<?> grid = findGridWith(home.findViewById(R.id.dl_navigation_view), app);
        if (grid == null) {
            throw new AssertionError(app + " not in the drawer");
        }
        for (int i = 0; i < grid.getCount(); i++) {
            View child = grid.getAdapter().getView(i, null, grid);
            if (Host.visibleTexts(child).trim().equals(app)) {
                grid.performItemClick(child, i, i);
                // The pick closes the drawer with an animation, which never settles without drawing.
                ((DrawerLayout) home.findViewById(R.id.dl_navigation_view)).closeDrawer(GravityCompat.START, false);
                Host.idle();
                return;
            }
        }
    }

    private static AdapterView<?> findGridWith(View view, String text) {
        if (view instanceof AdapterView && !(view instanceof ListView) || view instanceof AdapterView && view.getId() == R.id.grid_list) {
            AdapterView<?> a = (AdapterView<?>) view;
            for (int i = 0; a.getAdapter() != null && i < a.getCount(); i++) {
                if (Host.visibleTexts(a.getAdapter().getView(i, null, a)).trim().equals(text)) {
                    return a;
                }
            }
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                AdapterView<?> found = findGridWith(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible fragment on top of the home page's back stack. */
    static Fragment top(VelvizaHomePage home) {
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        Fragment top = null;
        for (Fragment f : fragments) {
            if (f != null && f.isAdded() && !f.isHidden()) {
                top = f;
            }
        }
        return top;
    }

    /** Taps the object home's view at position, then waits for the list's rows. */
    static ListView openView(VelvizaHomePage home, String view) {
        ListView menu = (ListView) top(home).getView().findViewById(R.id.lv_menu);
        Host.waitFor(() -> Host.visibleTexts(menu).contains(view), 10000);
        int position = 0;
        while (!view.equals(String.valueOf(menu.getAdapter().getItem(position)))) {
            position++;
        }
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        Host.idle();
        final ListView[] list = new ListView[1];
        Host.waitFor(() -> {
            View v = top(home).getView();
            list[0] = v == null ? null : (ListView) v.findViewById(R.id.lv_object_list);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1;
        }, 10000);
        return list[0];
    }


    /** Taps a home view that opens a menu (e.g. "Shared Views"), then its item; waits for the list. */
    static ListView openView(VelvizaHomePage home, String view, String item) {
        ListView menu = (ListView) top(home).getView().findViewById(R.id.lv_menu);
        Host.waitFor(() -> Host.visibleTexts(menu).contains(view), 10000);
        int position = 0;
        while (!view.equals(String.valueOf(menu.getAdapter().getItem(position)))) {
            position++;
        }
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        Host.idle();
        Host.waitFor(() -> top(home).getView() != null && top(home).getView().findViewById(R.id.lv_menu) != menu
                && top(home).getView().findViewById(R.id.lv_menu) != null, 10000);
        tapRow((ListView) top(home).getView().findViewById(R.id.lv_menu), item);
        final ListView[] list = new ListView[1];
        Host.waitFor(() -> {
            View v = top(home).getView();
            list[0] = v == null ? null : (ListView) v.findViewById(R.id.lv_object_list);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1;
        }, 10000);
        return list[0];
    }

    /** The texts of every row of a list, those scrolled out of sight too. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(Host.visibleTexts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** Whether the record page's menu shows the item. */
    static boolean menuShows(VelvizaHomePage home, int itemId) {
        android.view.MenuItem item = ((android.support.v7.widget.Toolbar) home.findViewById(R.id.tb_toolbar))
                .getMenu().findItem(itemId);
        return item != null && item.isVisible();
    }

    /** Signs in, opens the app's "Show All" list and taps the row whose texts contain the given text. */
    static void openRecord(VelvizaHomePage home, String app, String view, String rowText) {
        openApp(home, app);
        ListView list = openView(home, view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Host.visibleTexts(row).contains(rowText)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                Host.waitFor(() -> top(home) instanceof com.velviza.emails.AppFragment
                        && Host.visibleTexts(top(home).getView()).contains(rowText), 10000);
                return;
            }
        }
        throw new AssertionError(rowText + " not in the list:\n" + Host.visibleTexts(list));
    }

    /** Picks a page of the record page's page spinner by its label. */
    static void pickPage(VelvizaHomePage home, String label) {
        android.widget.Spinner spinner = (android.widget.Spinner) home.findViewById(R.id.sp_navigation);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                Host.idle();
                return;
            }
        }
        throw new AssertionError(label + " not a page");
    }

    static String pages(VelvizaHomePage home) {
        android.widget.Spinner spinner = (android.widget.Spinner) home.findViewById(R.id.sp_navigation);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            out.append(spinner.getAdapter().getItem(i)).append('\n');
        }
        return out.toString();
    }

    /** Taps the row of a list whose texts contain the given text. */
    static void tapRow(ListView list, String rowText) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Host.visibleTexts(row).contains(rowText)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                Host.idle();
                return;
            }
        }
        throw new AssertionError(rowText + " not in the list:\n" + Host.visibleTexts(list));
    }
}
