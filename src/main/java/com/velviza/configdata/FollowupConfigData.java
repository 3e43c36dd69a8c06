/*
 * Loads the follow-up activity config JSON at most once per instance. It reads the activity config
 * table for the current firm, then makes up to three server requests, and stores a fetched string
 * back. getFollowUpConfigData runs the load and hands the string to setFollowUpConfigDataValues,
 * which only picks out the web layout. getFollowupWebLayout triggers that load when no layout is
 * held.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;

import org.json.JSONObject;

/**
 * Caches the follow-up config JSON and its web layout, in the same memory, database, then server
 * order as the event config, with activity config storage keyed by the follow-up type.
 */
public class FollowupConfigData {
    private String followUpConfigData;
    private String followupWebLayout;
    private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

    public String getFollowUpConfigData(Context context) {
        if (followUpConfigData == null) {
            String configData = null;
            ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            if (firmId != null) {
                // The row is keyed by ACTIVITY_FOLLOWUP and the current firm; a null firm id skips
                // the read and write.
                configData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(firmId), "config_data");
            }
            if (configData == null) {
                // Fetch from the server, at most three attempts. "Settings Updated" counts as no
                // data.
                int count = 0;
                while ((configData == null || "Settings Updated".equals(configData)) && count < 3) {
                    // Unlike the expense loader, no implementedApps check guards this request, so
                    // each attempt calls the server.
                    configData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().getAllActivity(context, null, false, AppConstants.ACTIVITY_FOLLOWUP, "getFollowUpConfigData");
                    count++;
                }
                if ("Settings Updated".equals(configData)) {
                    configData = null;
                }
                // A blank reply is not stored in the table, but it is still cached below, which
                // ends further loading.
                if (configData != null && !"".equals(configData.trim()) && firmId != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("config_data", configData);
                    // Update first and insert only when no row matched, keeping one row per type
                    // and firm.
                    int i = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(firmId), contentValues);
                    if (i == 0) {
                        activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(firmId), configData);
                    }
                }
            }
            // Caching null keeps the cache empty, so the next call repeats the table read and the
            // server attempts.
            setFollowUpConfigData(configData);
            setFollowUpConfigDataValues(configData);
        }
        return followUpConfigData;
    }

    public void setFollowUpConfigData(String followUpConfigData) {
        this.followUpConfigData = followUpConfigData;
    }

    private void setFollowupWebLayout(String followupWebLayout) {
        this.followupWebLayout = followupWebLayout;
    }

    /**
     * Loads the config when no layout is known yet. The layout stays null when the config has no
     * non-empty webLayout.
     */
    public String getFollowupWebLayout(Context context) {
        // When the config has no webLayout, later calls find the config cached and return without
        // reparsing, so this stays null.
        if (followupWebLayout == null) {
            getFollowUpConfigData(context);
        }
        return followupWebLayout;
    }

    public void setFollowUpConfigDataValues(String configDataStr) {
        if (configDataStr != null) {
            // Any exception, not just a JSON one, is caught and logged, leaving the layout as it
            // was.
            try {
                JSONObject configData = new JSONObject(configDataStr);
                String webLayout = configData.optString("webLayout");
                if (!"".equals(webLayout)) {
                    setFollowupWebLayout(webLayout);
                }
            } catch (Exception e) {
                Log.d("FollowupConfigData", "setFollowUpConfigDataValues" + e.getMessage());
            }
        }
    }
}
