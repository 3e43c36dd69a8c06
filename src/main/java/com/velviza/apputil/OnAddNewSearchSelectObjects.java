package com.velviza.apputil;

/**
 * Receives the value added through an "add new" dialog opened from a search-and-select screen.
 */
public interface OnAddNewSearchSelectObjects {

    /**
     * @param value     the value entered (or the reply of saving it)
     * @param tagName   the tag name of the field the value was added for
     * @param isUpdated whether the value was saved
     */
    void onCommonDialogResponse(String value, String tagName, boolean isUpdated);
}
