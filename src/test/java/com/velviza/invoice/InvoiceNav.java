package com.velviza.invoice;

import android.app.Activity;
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
final class InvoiceNav {

    private InvoiceNav() {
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
                // The drawer's closing slide needs drawn frames, which the host does not draw.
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
    static ListView openView(VelvizaHomePage home, int position) {
        ListView menu = (ListView) top(home).getView().findViewById(R.id.lv_menu);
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

    /** Opens the record page's invoice action panel and taps the action button with the given id. */
    static void action(Fragment recordPage, int buttonId) {
        menu(recordPage, R.id.action_ripple_menu);
        recordPage.getView().findViewById(R.id.outer_ripple_container).findViewById(buttonId).performClick();
        Host.idle();
    }

    /** Waits until the top fragment is of the given type, and returns it. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T waitTop(VelvizaHomePage home, Class<T> type) {
        Host.waitFor(() -> type.isInstance(top(home)) && top(home).getView() != null, 10000);
        if (!type.isInstance(top(home))) {
            throw new AssertionError("expected " + type.getSimpleName() + " on top, found " + top(home));
        }
        return (T) top(home);
    }

    /** Taps row position of the picker (CommonSearchSelect) on top, once its rows arrived. */
    static void pick(VelvizaHomePage home, int position) {
        com.velviza.apputil.CommonSearchSelect picker = waitTop(home, com.velviza.apputil.CommonSearchSelect.class);
        ListView list = (ListView) picker.getView().findViewById(R.id.common_list);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, 10000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.idle();
    }

    /** Taps the menu item with the given id of a fragment, as the action bar would. */
    static void menu(Fragment fragment, int id) {
        fragment.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(id));
        Host.idle();
    }

    /** The row ids of the table fields tagged "<field>~container~<rowId>", in screen order. */
    static java.util.List<String> rowIds(View page, String field) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        collectRows(page, field + "~container~", ids);
        return ids;
    }

    private static void collectRows(View view, String prefix, java.util.List<String> ids) {
        if (view.getTag() instanceof String && ((String) view.getTag()).startsWith(prefix)) {
            ids.add(((String) view.getTag()).substring(prefix.length()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), prefix, ids);
            }
        }
    }

    /** Taps the value of the field tagged tag (its value container). */
    static void tapField(View page, String tag) {
        View field = page.findViewWithTag(tag);
        if (field == null) {
            throw new AssertionError(tag + " not on the screen");
        }
        field.findViewById(R.id.rl_value_container).performClick();
        Host.idle();
    }

    /** The text of the value view of the field tagged tag. */
    static String value(View page, String tag) {
        View field = page.findViewWithTag(tag);
        android.widget.TextView value = (android.widget.TextView) field.findViewById(R.id.et_value);
        if (value == null) {
            value = (android.widget.TextView) field.findViewById(R.id.tv_value);
        }
        return value.getText().toString();
    }
}
