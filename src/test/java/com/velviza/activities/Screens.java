package com.velviza.activities;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

/** What a user sees on the activity screens beyond the shared steps (Nav): laid-out rows. */
final class Screens {

    private Screens() {
    }

    /** Waits until the fragment's screen shows the text; fails with what it shows instead. */
    static boolean waitForText(Fragment fragment, String text) {
        if (Host.waitFor(() -> fragment.getView() != null && layOut(fragment.getView())
                && Host.visibleTexts(fragment.getView()).contains(text), 15000)) {
            return true;
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        throw new AssertionError(text + " not shown by " + fragment + " top " + Nav.top((VelvizaHomePage) fragment.getActivity())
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
}
