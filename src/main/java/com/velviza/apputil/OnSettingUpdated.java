package com.velviza.apputil;

/**
 * Told that the settings were changed on the web while a form was open.
 */
public interface OnSettingUpdated {

    /**
     * @param message the message to show the user
     */
    void onSettingsUpdated(String message);
}
