package com.velviza.emails.data;

/**
 * A saved list view of a module ("my views" or "shared views" of the user's app data). It is
 * filled by Gson, so the field names are the JSON keys.
 */
public class SavedView {

    private String id;
    private String searchName;

    public String getId() {
        return id;
    }

    public String getSearchName() {
        return searchName;
    }
}
