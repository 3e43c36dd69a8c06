/*
 * Lazily loads the event activity's JSON configuration and extracts its web layout.
 * getEventConfigData reads the firm's stored copy through ActivityConfigDBHandler. Failing that,
 * it asks the server up to three times, treating "Settings Updated" like no data, then upserts the
 * result. The result is cached and handed to setEventConfigDataValues, which takes "webLayout"
 * from it. getEventWebLayout starts that load whenever its own field is still null.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;

import org.json.JSONObject;

public class EventConfigData {
    private String eventConfigData;
    private String eventWebLayout;
    private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

    public String getEventConfigData(Context context) {
        if(eventConfigData == null) {
            String configData = null;
            ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            if(firmId != null) {
                configData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_EVENT, Long.parseLong(firmId), "config_data");
            }
            if(configData == null) {
                // Fetch from the server, at most three attempts
                int count = 0;
                while(((configData == null || "Settings Updated".equals(configData)) && count < 3)){
                    configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, null, false, AppConstants.ACTIVITY_EVENT, "getEventConfigData");
                    count++;
                }
                if("Settings Updated".equals(configData)) {
                    configData = null;
                }
                // Unlike the customer loader, whitespace-only data is also kept out of the
                // database.
                if(configData != null && ! "".equals(configData.trim()) && firmId != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("config_data", configData);
                    int i = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_EVENT, Long.parseLong(firmId), contentValues);
                    if(i == 0) {
                        activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_EVENT, Long.parseLong(firmId), configData);
                    }
                }
            }
            setEventConfigData(configData);
            setEventConfigDataValues(configData);
        }
        return eventConfigData;
    }


    public void setEventConfigData(String eventConfigData) {
        this.eventConfigData = eventConfigData;
    }

    private void setEventWebLayout(String eventWebLayout) {
        this.eventWebLayout = eventWebLayout;
    }

    public String getEventWebLayout(Context context) {

        // If the cached config had no layout or failed to parse, this call returns at once without
        // reloading, and null comes back.
        if (eventWebLayout == null)
            getEventConfigData(context);
        return eventWebLayout;
    }


    public void setEventConfigDataValues(String configDataStr) {
        if(configDataStr != null){
            try {
                JSONObject configData = new JSONObject(configDataStr);
                String event_webLayout = configData.optString("webLayout");
                // An empty or missing layout leaves the field null rather than storing "".
                if(!"".equals(event_webLayout))
                    setEventWebLayout(event_webLayout);
            }
            catch (Exception e) {
                // Any exception, including a JSON parse failure, is only logged at debug level.
                Log.d("TaskConfigData","setEventConfigData"+e.getMessage());
            }
        }
    }
}
