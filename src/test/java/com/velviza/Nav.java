package com.velviza;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.velviza.apputil.CommonSearchSelect;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.NavigationItem;
import com.velviza.host.Host;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

/** The user steps the tests share: sign in, drawer items, the top screen, object-home views, list rows, menus, fields. */
public final class Nav {

    private Nav() {
    }

    public static VelvizaHomePage signIn() {
        return (VelvizaHomePage) Host.signIn("demo@velviza.test", "demo123");
    }

    /** Signs in and opens the drawer item with the given name. */
    public static VelvizaHomePage openApp(String app) {
        VelvizaHomePage home = signIn();
        openApp(home, app);
        return home;
    }

    /** Opens the drawer, taps the item with the given name and lets the drawer shut. */
    public static void openApp(android.app.Activity home, String app) {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.dl_navigation_view);
        drawer.openDrawer(GravityCompat.START, false);
        Host.idle();
        AdapterView<?> grid = findGridWith(drawer, app);
        if (grid == null) {
            throw new AssertionError(app + " not in the drawer");
        }
        for (int i = 0; i < grid.getCount(); i++) {
            if (isItem(grid, i, app)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                // The pick closes the drawer with an animation, which never settles without drawing.
                drawer.closeDrawer(GravityCompat.START, false);
                Host.idle();
                return;
            }
        }
    }

    private static boolean isItem(AdapterView<?> grid, int position, String name) {
        Object item = grid.getItemAtPosition(position);
        if (item instanceof NavigationItem) {
            return name.equals(((NavigationItem) item).getName());
        }
        return Host.visibleTexts(grid.getAdapter().getView(position, null, grid)).trim().equals(name);
    }

    private static AdapterView<?> findGridWith(View view, String name) {
        if (view instanceof AdapterView && !(view instanceof ListView) || view instanceof AdapterView && view.getId() == R.id.grid_list) {
            AdapterView<?> a = (AdapterView<?>) view;
            for (int i = 0; a.getAdapter() != null && i < a.getCount(); i++) {
                if (isItem(a, i, name)) {
                    return a;
                }
            }
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                AdapterView<?> found = findGridWith(g.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible fragment on top of the home page's back stack, once the pending screen changes ran. */
    public static Fragment top(VelvizaHomePage home) {
        Host.idle();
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
    public static ListView openView(VelvizaHomePage home, int position) {
        tapView(home, position);
        return waitList(home);
    }

    /** Taps the object home's view of that name, then waits for the list's rows. */
    public static ListView openView(VelvizaHomePage home, String view) {
        tapView(home, view);
        return waitList(home);
    }

    /** Taps a home view that opens a menu (e.g. "Shared Views"), then its item; waits for the list. */
    public static ListView openView(VelvizaHomePage home, String view, String item) {
        ListView menu = tapView(home, view);
        Host.waitFor(() -> top(home).getView() != null && top(home).getView().findViewById(R.id.lv_menu) != menu
                && top(home).getView().findViewById(R.id.lv_menu) != null, 10000);
        tapRow((ListView) top(home).getView().findViewById(R.id.lv_menu), item);
        return waitList(home);
    }

    private static ListView tapView(VelvizaHomePage home, String view) {
        ListView menu = (ListView) top(home).getView().findViewById(R.id.lv_menu);
        Host.waitFor(() -> Host.visibleTexts(menu).contains(view), 10000);
        int position = 0;
        while (!view.equals(String.valueOf(menu.getAdapter().getItem(position)))) {
            position++;
        }
        return tapView(home, position);
    }

    private static ListView tapView(VelvizaHomePage home, int position) {
        ListView menu = (ListView) top(home).getView().findViewById(R.id.lv_menu);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        Host.idle();
        return menu;
    }

    /** Waits until the object list on top holds rows, and returns it. */
    private static ListView waitList(VelvizaHomePage home) {
        final ListView[] list = new ListView[1];
        Host.waitFor(() -> {
            View v = top(home).getView();
            list[0] = v == null ? null : (ListView) v.findViewById(R.id.lv_object_list);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1;
        }, 10000);
        return list[0];
    }

    /** The texts of every row of a list, those scrolled out of sight too. */
    public static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(Host.visibleTexts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** Whether the record page's menu shows the item. */
    public static boolean menuShows(VelvizaHomePage home, int itemId) {
        android.view.MenuItem item = ((android.support.v7.widget.Toolbar) home.findViewById(R.id.tb_toolbar))
                .getMenu().findItem(itemId);
        return item != null && item.isVisible();
    }

    /** Opens the app's "Show All" list and taps the row whose texts contain the given text. */
    public static void openRecord(VelvizaHomePage home, String app, String view, String rowText) {
        openApp(home, app);
        tapRow(openView(home, view), rowText);
        Host.waitFor(() -> top(home) instanceof AppFragment
                && Host.visibleTexts(top(home).getView()).contains(rowText), 10000);
    }

    /** Picks a page of the record page's page spinner by its label. */
    public static void pickPage(VelvizaHomePage home, String label) {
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

    /** Opens the record page's 360° View and picks the app's records in its spinner; returns their list. */
    public static ListView showRelated(VelvizaHomePage home, String app) {
        pickPage(home, "360° View");
        android.widget.Spinner apps = (android.widget.Spinner) home.findViewById(R.id.sp_apps);
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (String.valueOf(apps.getAdapter().getItem(i)).contains(app)) {
                apps.getOnItemSelectedListener().onItemSelected(apps, null, i, i);
            }
        }
        return (ListView) home.findViewById(R.id.list_view);
    }

    public static String pages(VelvizaHomePage home) {
        android.widget.Spinner spinner = (android.widget.Spinner) home.findViewById(R.id.sp_navigation);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            out.append(spinner.getAdapter().getItem(i)).append('\n');
        }
        return out.toString();
    }

    /** Taps the row of a list whose texts contain the given text. */
    public static void tapRow(ListView list, String rowText) {
        // Rows may still be arriving page by page; wait for the one named.
        Host.waitFor(() -> rows(list).contains(rowText), 10000);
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
    /** Opens the record page's invoice action panel and taps the action button with the given id. */
    public static void action(Fragment recordPage, int buttonId) {
        menu(recordPage, R.id.action_ripple_menu);
        recordPage.getView().findViewById(R.id.outer_ripple_container).findViewById(buttonId).performClick();
        Host.idle();
    }

    /** Taps the "+" of the screen on top and picks the first item of the menu it opens; returns that menu. */
    public static PopupMenu createFirst(VelvizaHomePage home) {
        top(home).getView().findViewById(R.id.fab_createaction).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        return popup;
    }

    /** Waits until the top fragment is of the given type, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T waitTop(VelvizaHomePage home, Class<T> type) {
        Host.waitFor(() -> type.isInstance(top(home)) && top(home).getView() != null, 10000);
        if (!type.isInstance(top(home))) {
            throw new AssertionError("expected " + type.getSimpleName() + " on top, found " + top(home));
        }
        return (T) top(home);
    }

    /** Taps row position of the picker (CommonSearchSelect) on top, once its rows arrived. */
    public static void pick(VelvizaHomePage home, int position) {
        CommonSearchSelect picker = waitTop(home, CommonSearchSelect.class);
        ListView list = (ListView) picker.getView().findViewById(R.id.common_list);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, 10000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.idle();
    }

    /** Taps the menu item with the given id of a fragment, as the action bar would. */
    public static void menu(Fragment fragment, int id) {
        fragment.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(id));
        Host.idle();
    }

    /** The row ids of the table fields tagged "<field>~container~<rowId>", in screen order. */
    public static java.util.List<String> rowIds(View page, String field) {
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
    public static void tapField(View page, String tag) {
        View field = page.findViewWithTag(tag);
        if (field == null) {
            throw new AssertionError(tag + " not on the screen");
        }
        field.findViewById(R.id.rl_value_container).performClick();
        Host.idle();
    }

    /** Types into the form's field tagged tag (its own text box, or the value box of "<tag>~container"). */
    public static void type(Fragment form, String tag, String text) {
        View field = form.getView().findViewWithTag(tag);
        if (!(field instanceof android.widget.TextView)) {
            field = form.getView().findViewWithTag(tag + "~container").findViewById(R.id.et_value);
        }
        ((android.widget.TextView) field).setText(text);
    }

    /** The text of the value view of the field tagged tag. */
    public static String value(View page, String tag) {
        View field = page.findViewWithTag(tag);
        android.widget.TextView value = (android.widget.TextView) field.findViewById(R.id.et_value);
        if (value == null) {
            value = (android.widget.TextView) field.findViewById(R.id.tv_value);
        }
        return value.getText().toString();
    }

    /** The texts of a view once the screen has drawn its next frame (lists lay out their new rows then). */
    public static String shown(View view) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        return Host.visibleTexts(view);
    }

    /** Scrolls the list down to its last row, as a swipe does. */
    public static void scrollToEnd(ListView list) {
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The system recreates the home page from its saved state, as after the process ended in the background, and returns the new one. */
    public static VelvizaHomePage recreate(VelvizaHomePage home) {
        home.recreate();
        Host.idle();
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (activity instanceof VelvizaHomePage && activity != home) {
                return (VelvizaHomePage) activity;
            }
        }
        throw new AssertionError("the home page was not recreated");
    }

    /** A request another user's app sends to the server. */
    public static String post(String path, String name, String value) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(URLConstants.BASE_URL + path + "&v=1").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String body = "sessionKey=" + URLEncoder.encode(VelvizaGlobalConfigData.sessionKey, "UTF-8")
                + "&" + name + "=" + URLEncoder.encode(value, "UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }
}
