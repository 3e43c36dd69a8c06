package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Caches the configuration common to all activities ("ac=common"): the activity priorities and
 * statuses that the task filters offer. It loads from memory, then from the activity config table
 * (keyed by the activities object id) for the current firm, then from the server, and publishes
 * the enabled priorities and statuses in DefaultConstants.
 */
public class HomePageConfigData {
    private String activityConfigData;
    private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

    /**
     * Returns the common activities config JSON, or null when it could be neither read nor
     * fetched.
     */
    public String getActivityConfigData(Context context) {
        if (activityConfigData == null) {
            String configData = null;
            ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            if (firmId != null) {
                configData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId), "config_data");
            }
            if (configData == null) {
                // Fetch from the server, at most three attempts. "Settings Updated" counts as no
                // data.
                int count = 0;
                while ((configData == null || "Settings Updated".equals(configData)) && count < 3) {
                    configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getActivityConfigData(context, null, false);
                    count++;
                }
                if ("Settings Updated".equals(configData)) {
                    configData = null;
                }
                if (configData != null && !"".equals(configData.trim()) && firmId != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("config_data", configData);
                    // Update first and insert only when no row matched, keeping one row per
                    // object and firm.
                    int i = activityConfigDBHandler.updateConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId), contentValues);
                    if (i == 0) {
                        activityConfigDBHandler.setConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId), configData);
                    }
                }
            }
            // Caching null keeps the cache empty, so the next call reloads.
            setActivityConfigData(configData);
            setActivityConfigDataValues(configData, false);
        }
        return activityConfigData;
    }

    public void setActivityConfigData(String activityConfigData) {
        this.activityConfigData = activityConfigData;
    }

    /**
     * Parses the "priorities" and "statuses" arrays ([{id, name, code, isEnabled}]) of the common
     * activities config and stores their enabled entries in DefaultConstants (id, name, and the
     * code as typeCode, which the task filters send).
     *
     * @param configDataStr - the common activities config JSON.
     * @param isRefresh - true replaces lists already published; false only fills the ones that
     *                  are not published yet.
     */
    public void setActivityConfigDataValues(String configDataStr, boolean isRefresh) {
        if (configDataStr != null) {
            // Read afresh: the DefaultConstants instance is replaced on log-out.
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            try {
                JSONObject configData = new JSONObject(configDataStr);
                JSONArray priorities = configData.optJSONArray("priorities");
                if (priorities != null && (isRefresh || defaultConstants.getPrioritiesEnabled() == null)) {
                    defaultConstants.setPrioritiesEnabled(getEnabledList(priorities));
                }
                JSONArray statuses = configData.optJSONArray("statuses");
                if (statuses != null && (isRefresh || defaultConstants.getStatusEnabled() == null)) {
                    defaultConstants.setStatusEnabled(getEnabledList(statuses));
                }
            } catch (Exception e) {
                Log.d("HomePageConfigData", "setActivityConfigDataValues" + e.getMessage());
            }
        }
    }

    /**
     * Builds the drop-down entries of the items whose isEnabled is "Y" (a missing flag counts as
     * enabled), in config order.
     */
    private List<DropDown> getEnabledList(JSONArray items) {
        List<DropDown> enabledList = new ArrayList<DropDown>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && "Y".equals(item.optString("isEnabled", "Y"))) {
                DropDown dropDown = new DropDown();
                dropDown.setId(item.optString("id"));
                dropDown.setName(item.optString("name"));
                dropDown.setTypeCode(item.optString("code"));
                dropDown.setEnabled(true);
                enabledList.add(dropDown);
            }
        }
        return enabledList;
    }
}
