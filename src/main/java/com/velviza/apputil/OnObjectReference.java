package com.velviza.apputil;

import android.view.ViewGroup;

/**
 * Receives a record picked for a reference-object field in the search-and-select screen.
 */
public interface OnObjectReference {

    /**
     * @param id                the id of the picked record
     * @param name              its display name
     * @param fromObj           the picker's "from" tag ("Reference Object")
     * @param isNew             "Y" when the record was added from the picker, else "N"
     * @param isSettingsUpdated whether the settings changed on the web meanwhile
     * @param tagName           the tag name of the field the record was picked for
     * @param objectData        the record's JSON data as text
     * @param vgPageContainer   the form container the pick belongs to
     */
    void OnObjectReference(String id, String name, String fromObj, String isNew,
                           boolean isSettingsUpdated, String tagName, String objectData,
                           ViewGroup vgPageContainer);
}
