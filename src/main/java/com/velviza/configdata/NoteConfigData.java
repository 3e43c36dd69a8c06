package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.activities.notes.NoteConstants;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;

import org.json.JSONObject;

/**
 * <h1>NoteConfigData</h1>
 * This class is used to handle the Config data set up for note.
 */
public class NoteConfigData {
    private String noteConfigData;
    private String noteWeblayout;

    private DefaultConstants defaultConstants =
            DefaultConstants.getDefaultConstantsInstance();

    /* Get note's config data from the local DB, falling back to the server when it is not cached. */
    public String getNoteConfigData(Context context) {
        // Cached after the first non-null load, so later calls skip the DB and server.
        if (noteConfigData == null) {
            String configData = null;
            ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            if (firmId != null) {
                // The firm id must parse as a long. Without a firm id, the DB lookup is skipped.
                configData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_NOTE, Long.parseLong(firmId), "config_data");
            }
            if (configData == null) {
                // retry the server call up to three times while no usable data is returned
                int count = 0;
                // Every server call counts toward the limit of three. A "Settings Updated" reply
                // is retried like a null.
                while ((configData == null || "Settings Updated".equals(configData)) && count < 3) {
                    configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, null, false, AppConstants.ACTIVITY_NOTE, "getNoteConfigData");
                    count = count + 1;
                }
                if ("Settings Updated".equals(configData)) {
                    configData = null;
                }
                if (configData != null && !"".equals(configData.trim()) && firmId != null) {
                    ContentValues cv = new ContentValues();
                    cv.put("config_data", configData);
                    // This is an upsert. When no row is updated, the config is inserted as a new
                    // row.
                    int i = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_NOTE, Long.parseLong(firmId), cv);
                    if (i == 0) {
                        activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_NOTE, Long.parseLong(firmId), configData);
                    }
                }
            }
            // The raw string is cached before parsing; a parse failure clears it again.
            setNoteConfigData(configData);
            setNoteConfigDataValues(configData);
        }
        return noteConfigData;
    }

    /* Sets the note config data */
    public void setNoteConfigData(String noteConfigData) {
        this.noteConfigData = noteConfigData;
    }

    /* Sets the note web layout */
    private void setNoteWebLayout(String noteWebLayout) {
        this.noteWeblayout = noteWebLayout;
    }

    /* Gets the note web layout details */
    public String getNoteWebLayout(Context context) {
        if (noteWeblayout == null) {
            getNoteConfigData(context);
        }
        return noteWeblayout;
    }

    /* Parses the note config data into the note constants */
    public void setNoteConfigDataValues(String configData) {

        if (configData != null) {
            NoteConstants noteConstants = NoteConstants.getNoteConstantsInstance();
            try {
                JSONObject jsonObject = new JSONObject(configData);
                String webLayout = jsonObject.optString("webLayout");
                // A blank or missing webLayout leaves any earlier layout in place instead of
                // clearing it.
                if (!"".equals(webLayout)) {
                    this.setNoteWebLayout(webLayout);
                }
                // Defaults to "N" when the key is absent.
                String isDeleteNotesEnabled = jsonObject.optString("isDeleteNotesEnabled", "N");
                noteConstants.setDeleteNotes(isDeleteNotesEnabled);
            } catch (Exception e) {
                Log.d("NoteConfigData", "setNoteConfigData" + e.getMessage());
                this.noteConfigData = null;
            }
        }
    }

}
