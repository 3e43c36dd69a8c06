package com.velviza.interfaces;

import org.json.JSONException;

import java.util.List;

/**
 * Told to open the record page of an app object.
 */
public interface OnAppClick {

    /**
     * @param indexData   the record's index data (ids and names the page needs)
     * @param appObjectId the object id of the record's app
     */
    void onAppClick(List<String> indexData, long appObjectId) throws JSONException;
}
