package com.velviza.apputil;

import android.view.ViewGroup;

/**
 * Receives the record picked in the search-and-select screen.
 */
public interface OnObjectSelect {

    /**
     * @param id                the id of the picked record
     * @param data              its display name
     * @param fromObj           the kind of record picked (the picker's "from" tag)
     * @param isNew             "Y" when the record was added from the picker, else "N"
     * @param isSettingsUpdated whether the settings changed on the web meanwhile
     * @param objectData        the record's JSON data as text
     * @param vgPageContainer   the form container the pick belongs to
     */
    void onObjectSelect(String id, String data, String fromObj, String isNew,
                        boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer);
}
