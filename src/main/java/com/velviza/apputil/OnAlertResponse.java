package com.velviza.apputil;

import android.view.View;

/**
 * Receives the button the user pressed on an alert dialog built by AlertDialogUtil.
 */
public interface OnAlertResponse {

    /**
     * @param button  the button pressed
     * @param fromObj the tag the alert was built with
     * @param view    the view passed along with the alert (may be null)
     */
    void onAlertResponse(int button, String fromObj, View view);
}
