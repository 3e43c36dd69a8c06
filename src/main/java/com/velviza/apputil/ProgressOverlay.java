package com.velviza.apputil;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The full-screen progress overlay shown while a blocking server call runs. It covers the
 * activity's content with a dimmed layer and a spinner and swallows touches until it is removed.
 * At most one overlay shows at a time.
 */
public class ProgressOverlay {

    private static FrameLayout overlay;
    private static Activity overlayActivity;

    private ProgressOverlay() {
    }

    /**
     * Shows the overlay on the activity behind the context. Nothing happens when the context is
     * not an activity's or the overlay is already up.
     */
    public static void show(final Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context);
                }
            });
            return;
        }
        Activity activity = getActivity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isProgressShowing()) {
            if (overlayActivity == activity) {
                return;
            }
            // An overlay left on another activity gives way to the one asked for here.
            removeProgress();
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        layer.setClickable(true);
        layer.setFocusable(true);
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        layer.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        content.addView(layer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = layer;
        overlayActivity = activity;
    }

    /**
     * Takes the overlay down; nothing happens when none is showing.
     */
    public static void removeProgress() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    removeProgress();
                }
            });
            return;
        }
        if (overlay != null) {
            ViewGroup parent = (ViewGroup) overlay.getParent();
            if (parent != null) {
                parent.removeView(overlay);
            }
            overlay = null;
            overlayActivity = null;
        }
    }

    /**
     * @return whether the overlay is up on an activity that is not finishing
     */
    public static boolean isProgressShowing() {
        if (overlay != null && (overlay.getParent() == null || overlayActivity.isFinishing())) {
            // The activity that held it is gone or going.
            removeProgress();
        }
        return overlay != null;
    }

    /**
     * Finds the activity a context belongs to, unwrapping context wrappers.
     */
    private static Activity getActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
