package com.velviza.customviews;

import android.app.Activity;

import com.github.mrengineer13.snackbar.SnackBar;

/**
 * Shows and hides the one connection-error bar of the app. Lists call it when a request fails
 * (with a retry that calls the listener back) and when they leave the screen (to hide it).
 */
public class ConnectionErrorSnackBar {

    /**
     * The bar currently shown, if any. Only one is shown at a time.
     */
    private static SnackBar snackBar;

    private ConnectionErrorSnackBar() {
    }

    /**
     * Hides the bar that is showing, then, when isShow is true, shows a new one with a Retry
     * action that calls listener.onMessageClick. The message is errorStatus when that is not
     * empty; otherwise it is built from the response code: 0 means no connection could be made,
     * any other code is shown as a server error, for example "Server error (500). Try again.".
     * A null activity (a fragment that is no longer attached) shows nothing.
     *
     * @param activity     the activity the bar is added to
     * @param responseCode the HTTP status of the failed request, 0 when the connection failed
     * @param listener     called when Retry is tapped; may be null
     * @param errorStatus  the error text reported with the failure, "" for none
     * @param isShow       false only hides the current bar
     */
    public static void showConnectionErrorSnackBar(Activity activity, int responseCode,
                                                   SnackBar.OnMessageClickListener listener,
                                                   String errorStatus, boolean isShow) {
        if (snackBar != null) {
            snackBar.hide();
            snackBar = null;
        }
        if (!isShow || activity == null || activity.isFinishing()) {
            return;
        }
        String message;
        if (errorStatus != null && !"".equals(errorStatus.trim())) {
            message = errorStatus.trim();
        } else if (responseCode == 0) {
            message = "Unable to connect. Check your network connection.";
        } else if (responseCode == 401) {
            message = "Your session has expired. Please sign in again.";
        } else {
            message = "Server error (" + responseCode + "). Try again.";
        }
        snackBar = new SnackBar.Builder(activity)
                .withMessage(message)
                .withActionMessage("Retry")
                .withOnClickListener(listener)
                .withDuration(SnackBar.PERSISTENT)
                .show();
    }
}
