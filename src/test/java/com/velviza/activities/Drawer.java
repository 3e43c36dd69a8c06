package com.velviza.activities;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velviza.emails.R;
import com.velviza.emails.data.NavigationItem;
import com.velviza.host.Host;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/** Opens the home page's drawer and taps one of its items by name, as a user would. */
final class Drawer {

    private Drawer() {
    }

    static void tap(Activity home, String name) {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.dl_navigation_view);
        drawer.openDrawer(GravityCompat.START, false);
        Host.idle();
        if (!tap((ViewGroup) home.findViewById(R.id.rlay_footer), name)) {
            throw new AssertionError("no drawer item " + name);
        }
        // The app asked the drawer to slide shut; the host ends the slide at once.
        drawer.closeDrawer(GravityCompat.START, false);
        Host.idle();
    }

    /** The texts of a view once the screen has drawn its next frame (lists lay out their new rows then). */
    static String shown(View view) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return Host.visibleTexts(view);
    }

    private static boolean tap(ViewGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AdapterView) {
                AdapterView<?> grid = (AdapterView<?>) child;
                for (int position = 0; position < grid.getCount(); position++) {
                    Object item = grid.getItemAtPosition(position);
                    if (item instanceof NavigationItem && name.equals(((NavigationItem) item).getName())) {
                        grid.performItemClick(grid.getChildCount() > position ? grid.getChildAt(position) : null,
                                position, position);
                        return true;
                    }
                }
            } else if (child instanceof ViewGroup && tap((ViewGroup) child, name)) {
                return true;
            }
        }
        return false;
    }
}
