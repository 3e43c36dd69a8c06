package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.activities.task.TaskConstants;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Caches the task config JSON and its web layout. It loads from memory, then from the activity
 * config table for the current firm, then from the server, and pushes the task statuses into
 * TaskConstants.
 */
public class TaskConfigData {
    private String taskConfigData;
    private String taskWebLayout;
    private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

    public String getTaskConfigData(Context context) {
        if (taskConfigData == null) {
            String configData = null;
            ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            if (firmId != null) {
                configData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_TASK, Long.parseLong(firmId), "config_data");
            }
            if (configData == null) {
                // Fetch from the server, at most three attempts. "Settings Updated" counts as no
                // data.
                int count = 0;
                while ((configData == null || "Settings Updated".equals(configData)) && count < 3) {
                    configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, null, false, AppConstants.ACTIVITY_TASK, "getTaskConfigData");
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
                    int i = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_TASK, Long.parseLong(firmId), contentValues);
                    if (i == 0) {
                        activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_TASK, Long.parseLong(firmId), configData);
                    }
                }
            }
            // Caching null keeps the cache empty, so the next call reloads.
            setTaskConfigData(configData);
            setTaskConfigDataValues(configData);
        }
        return taskConfigData;
    }

    public void setTaskConfigData(String taskConfigData) {
        this.taskConfigData = taskConfigData;
    }

    private void setTaskWebLayout(String taskWebLayout) {
        this.taskWebLayout = taskWebLayout;
    }

    /**
     * Loads the config when no layout is known yet. The layout stays null when the config has no
     * non-empty webLayout.
     */
    public String getTaskWebLayout(Context context) {
        if (taskWebLayout == null) {
            getTaskConfigData(context);
        }
        return taskWebLayout;
    }

    /**
     * Parses the task config: the web layout, and the "statuses" array
     * ([{id, name, code, isEnabled}]) into TaskConstants' status list and enabled status list.
     */
    public void setTaskConfigDataValues(String configDataStr) {
        if (configDataStr != null) {
            try {
                JSONObject configData = new JSONObject(configDataStr);
                String webLayout = configData.optString("webLayout");
                // An empty layout is ignored, so any earlier layout is kept.
                if (!"".equals(webLayout)) {
                    setTaskWebLayout(webLayout);
                }
                JSONArray statuses = configData.optJSONArray("statuses");
                if (statuses != null) {
                    TaskConstants taskConstants = TaskConstants.getTaskConstantsInstance();
                    List<DropDown> statusList = new ArrayList<DropDown>();
                    List<DropDown> statusListEnabled = new ArrayList<DropDown>();
                    for (int i = 0; i < statuses.length(); i++) {
                        JSONObject statusObject = statuses.getJSONObject(i);
                        DropDown status = new DropDown();
                        status.setId(statusObject.optString("id"));
                        status.setName(statusObject.optString("name"));
                        status.setTypeCode(statusObject.optString("code"));
                        // Only an exact "Y" enables a status; a missing flag counts as enabled.
                        boolean isEnabled = "Y".equals(statusObject.optString("isEnabled", "Y"));
                        status.setEnabled(isEnabled);
                        statusList.add(status);
                        if (isEnabled) {
                            statusListEnabled.add(status);
                        }
                    }
                    taskConstants.setStatusList(statusList);
                    taskConstants.setStatusListEnabled(statusListEnabled);
                }
            } catch (Exception e) {
                Log.d("TaskConfigData", "setTaskConfigDataValues" + e.getMessage());
            }
        }
    }
}
