package com.velviza.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.NavigationItem;
import com.velviza.host.Host;

import org.robolectric.fakes.RoboMenuItem;

/** What a user does on the activity screens: drawer taps, row taps, typing, Save. */
final class Screens {

    private Screens() {
    }

    /** Signs in and taps the drawer's activities item of that name. */
    static VelvizaHomePage openFromDrawer(String name) {
        VelvizaHomePage home = (VelvizaHomePage) Host.signIn("demo@velviza.test", "demo123");
        tapDrawer(home, name);
        return home;
    }

    /** Opens the drawer and taps its activities item of that name. */
    static void tapDrawer(VelvizaHomePage home, String name) {
        ((DrawerLayout) home.findViewById(R.id.dl_navigation_view)).openDrawer(GravityCompat.START, false);
        Host.idle();
        AdapterView<?> grid = findGrid(home.findViewById(R.id.dl_navigation_view), name);
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((NavigationItem) grid.getItemAtPosition(i)).getName())) {
                grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
            }
        }
        Host.idle();
    }

    private static AdapterView<?> findGrid(View view, String name) {
        if (view instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) view;
            for (int i = 0; i < grid.getCount(); i++) {
                Object item = grid.getItemAtPosition(i);
                if (item instanceof NavigationItem && name.equals(((NavigationItem) item).getName())) {
                    return grid;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findGrid(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment on top of the back stack. */
    static Fragment top(VelvizaHomePage home) {
        FragmentManager manager = home.getSupportFragmentManager();
        Host.idle();
        String name = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
        return manager.findFragmentByTag(name);
    }

    /** Waits until the fragment's screen shows the text; fails with what it shows instead. */
    static boolean waitForText(Fragment fragment, String text) {
        if (Host.waitFor(() -> fragment.getView() != null && layOut(fragment.getView())
                && Host.visibleTexts(fragment.getView()).contains(text), 15000)) {
            return true;
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        throw new AssertionError(text + " not shown by " + fragment + " top " + top((VelvizaHomePage) fragment.getActivity())
                + " dialog " + (dialog == null ? null : org.robolectric.Shadows.shadowOf((android.app.AlertDialog) dialog).getMessage()) + ":\n"
                + (fragment.getView() == null ? "" : Host.visibleTexts(fragment.getView())));
    }

    /** Lays a screen out so that its lists bind their rows, as a device does before drawing. */
    static boolean layOut(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return true;
    }

    /** Taps the list row that shows the text. */
    static void tapRow(ListView list, String text) {
        View row = row(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
        Host.idle();
    }

    /** The list row that shows the text. */
    static View row(ListView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in the list:\n" + Host.visibleTexts(list));
    }

    /** Types into the form field that has the tag. */
    static void type(Fragment form, String tag, String text) {
        ((TextView) form.getView().findViewWithTag(tag)).setText(text);
    }

    /** Taps an action-bar item of the screen (Save, Delete, Create...). */
    static void tapAction(Fragment fragment, int itemId) {
        fragment.onOptionsItemSelected(new RoboMenuItem(itemId));
        Host.idle();
    }
}
