package com.velviza.forms;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.velviza.Nav;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

/** What a user does in the forms beyond the shared steps (Nav): tap create, pick rows and dates, save. */
final class Forms {

    private Forms() {
    }

    /** Taps the create button of the app's home and returns the form. */
    static Fragment tapCreate(VelvizaHomePage home) {
        Nav.top(home).getView().findViewById(R.id.fab_createaction).performClick();
        Host.idle();
        return Nav.top(home);
    }

    /** Taps Save in the form's menu. */
    static void save(Fragment form) {
        Nav.menu(form, R.id.action_create);
    }

    /** Waits for the row holding the text in the list of the screen on top and taps it. */
    static void pickRow(VelvizaHomePage home, String text) {
        final Fragment picker = Nav.top(home);
        final AbsListView[] list = new AbsListView[1];
        final int[] position = {-1};
        Host.waitFor(() -> {
            list[0] = findList(picker.getView());
            if (list[0] == null || list[0].getAdapter() == null) {
                return false;
            }
            for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
                View row = list[0].getAdapter().getView(i, null, list[0]);
                if (Host.visibleTexts(row).contains(text)) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        }, 5000);
        if (position[0] < 0) {
            throw new AssertionError("no row " + text + " in " + picker + ":\n" + Host.visibleTexts(picker.getView()));
        }
        list[0].performItemClick(list[0].getAdapter().getView(position[0], null, list[0]), position[0],
                list[0].getAdapter().getItemId(position[0]));
        Host.idle();
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView && view.getVisibility() == View.VISIBLE) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a date field and sets the date in the picker that opens. */
    static void pickDate(Fragment form, String tagName, int year, int month, int day) {
        ((TextView) form.getView().findViewWithTag(tagName)).performClick();
        Host.idle();
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** Waits until the screen on top is another than the form. */
    static Fragment waitPast(VelvizaHomePage home, Fragment form) {
        Host.waitFor(() -> Nav.top(home) != form, 5000);
        return Nav.top(home);
    }

    /** Taps Edit on the record page and returns the form. */
    static Fragment edit(VelvizaHomePage home, Fragment page) {
        Nav.menu(page, R.id.action_edit);
        return Nav.top(home);
    }

    /** Waits until the screen on top shows the text; returns what it shows. */
    static String waitForText(VelvizaHomePage home, String text) {
        Host.waitFor(() -> Nav.top(home) != null && Nav.top(home).getView() != null
                && Host.visibleTexts(Nav.top(home).getView()).contains(text), 5000);
        return Host.visibleTexts(Nav.top(home).getView());
    }

    static String texts(Fragment fragment) {
        return Host.visibleTexts(fragment.getView());
    }
}
