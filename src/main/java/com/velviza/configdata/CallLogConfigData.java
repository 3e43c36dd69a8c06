/*
 * Loads the call log activity's configuration JSON once per instance and caches it. It reads the
 * local database row for the current firm first, and only when that is empty asks the server
 * through the shared global config instance, writing any fetched text back to the database. The
 * JSON is then parsed: the web layout is kept on this object, and the call types are pushed into
 * the CallLogConstants singleton as a full list and an enabled-only list. getCallLogWebLayout
 * relies on this load and starts it when the layout is unset.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.activities.callLog.CallLogConstants;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallLogConfigData {
	private String callLogConfigData;
	private String callLogWebLayout;
	private DefaultConstants defaultConstants=DefaultConstants.getDefaultConstantsInstance();

	public String getCallLogConfigData(Context context) {
		// A null cache, including one cleared after a parse failure, makes the next call repeat
		// the whole lookup.
		if(callLogConfigData == null){
			String configData = null;
			ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
			String firmID= defaultConstants.getFirmId();
			// Without a firm id the database is neither read nor written, so every load goes to
			// the server.
			if(firmID!=null)
				configData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_CALLLOG, Long.parseLong(firmID), "config_data");

			if(configData == null){
				int getConfigDataFor = 0;
				// Makes up to three attempts. A "Settings Updated" reply counts as no data and is
				// retried; a marker still left after the third try is dropped.
				while ((configData == null|| "Settings Updated".equals(configData)) && getConfigDataFor <3) {
					configData = VelvizaGlobalConfigData.velvizaGlobalConfigData
							.getAllActivity(context,null, false, AppConstants.ACTIVITY_CALLLOG,"getCallLogConfigData");
					getConfigDataFor++;
				}
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				/** save the config data fetched from api call response */
				if(configData!=null && !"".equals(configData.trim()) && firmID !=null){
					ContentValues contentValues = new ContentValues();
					contentValues.put("config_data", configData);
					// When no existing row was updated, setConfigData writes a new one.
					int updatedRow = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_CALLLOG, Long.parseLong(firmID), contentValues);
					if(updatedRow == 0){
						activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_CALLLOG, Long.parseLong(firmID), configData);
					}
				}

			}
			// The text is cached before parsing so that a parse failure can clear it again.
			setCallLogConfigData(configData);
			setCallLogConfigDataValues(configData);
		}
		return callLogConfigData;
	}

	public void setCallLogConfigData(String callLogConfigData) {
		this.callLogConfigData = callLogConfigData;
	}

	/**
	 * Sets the call log web layout.
	 */

	private void setCallLogWebLayout(String webLayout) {
		this.callLogWebLayout = webLayout;
	}
	/**
	 * Returns the call log web layout, loading the config data first if the
	 * layout is not set yet.
	 */
	public String getCallLogWebLayout(Context context) {
		// A config without "webLayout" leaves this null; once the config is cached, the reload
		// returns at once.
		if (callLogWebLayout == null) {
			getCallLogConfigData(context);
		}
		return callLogWebLayout;
	}

	public void setCallLogConfigDataValues(String callLogData){
		if (callLogData != null) {
			CallLogConstants callLogConstants = CallLogConstants
					.getCallLogConstantsInstance();
			JSONObject jsonResponce;
			try {
				jsonResponce = new JSONObject(callLogData);

				String webLayout = jsonResponce.optString("webLayout");
				// optString yields "" for a missing key, which keeps any earlier layout.
				if (!"".equals(webLayout)) {
					setCallLogWebLayout(webLayout);
				}

				JSONArray arrayType = jsonResponce.optJSONArray("types");
				if (arrayType != null) {
					List<DropDown> callLogType = new ArrayList<>();

					List<DropDown> callLogTypes = new ArrayList<>();
					for (int i = 0; i < arrayType.length(); i++) {
						JSONObject jsonObject = arrayType.getJSONObject(i);
						final String taskTypeIsEnabled = jsonObject
								.optString("isEnabled");

						DropDown dropDown = new DropDown();
						dropDown.setId(jsonObject.optString("typeId"));
						dropDown.setType(jsonObject.optString("typeName"));
						dropDown.setName(jsonObject.optString("description"));
						// Only exactly "Y" enables a type; "y", "N" or a missing flag all disable
						// it.
						if ("Y".equals(taskTypeIsEnabled)) {
							dropDown.setEnabled(true);
						} else {
							dropDown.setEnabled(false);
						}
						callLogTypes.add(dropDown);
						if ("Y".equals(taskTypeIsEnabled)) {
							callLogType.add(dropDown);
						}
					}
					// Both lists are replaced only when "types" is present; otherwise the earlier
					// lists stay.
					callLogConstants.setCallTypeList(callLogTypes);
					callLogConstants.setCallTypeListEnabled(callLogType);
				}

			} catch (Exception e) {
				Log.d("callLogConfigData", "setCallLogConfigData"
						+ e.getMessage());
				// A layout already set before the failure is kept.
				setCallLogConfigData(null);
			}

		}
	}

}
