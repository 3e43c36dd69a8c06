/*
 * Loads one object's configuration JSON once and caches both the raw string and the values parsed
 * from it. getObjectWebLayout is the public entry: when no web layout is held, it calls
 * getObjectConfigData, which reads the firm-scoped record from the config database or, failing
 * that, asks the global config data up to three times. The raw string is then stored and parsed
 * into the web layout, default home page, enabled collaboration options, list layouts and saved
 * views. The other getters return whatever was last stored, which is null before any load or
 * setter call.
 */
package com.velviza.configdata;

import android.content.Context;

import com.velviza.apputil.MessageLogger;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.SavedView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description This class is used to get the Object Configuration Data.
 */
public class ObjectConfigData {

	ConfigDBHandler configDbHandler = null;
	/**
	 * Raw JSON string. When it is non-null it also marks the data as loaded, so later loads are
	 * skipped.
	 */
	private String objectConfigData = null;
	private long objectId;
	private String objectWebLayout = null;
	String firmId = null;

	DefaultConstants defaultConstants = DefaultConstants.
			getDefaultConstantsInstance();

	List<String> collaborationOptions;
	
	private String defaultHomePage;
	
	private JSONArray listLayouts; 

	List<SavedView> myViews;

	List<SavedView> sharedViews;
	
	/**
	 * Constructor of the class.
	 */
	ObjectConfigData() {
		//Nothing to do.
	}
	
	/**
	 * The method is used to get the Config Data.
	 * @param objectId 
	 * @param appId 
	 * @return objectConfigData
	 */

	private String getObjectConfigData(Context context,
			long objectId, long appId) {
		this.objectId = objectId;
		// Once a string is cached, it is returned without any database access, even when a
		// different objectId is passed in.
		if (objectConfigData == null) {
			String configData = null;
			configDbHandler = new ConfigDBHandler();
			firmId = defaultConstants.getFirmId();
			// A null firm id skips the database lookup. A non-numeric one makes Long.parseLong
			// throw NumberFormatException, which is not caught here.
			if (firmId != null) {
				configData = configDbHandler.
						getDataByObjectIdFirmId(objectId,
								Long.parseLong(firmId), "config_data");
			}
			int i = 0;
			if (configData == null) {
				// Fetch from the global config, trying up to three times.
				while (configData == null && i < 3) {
					configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.
							getObjectConfigData(
									context,objectId,appId,true);
					i++;

				}
			}
			setObjectConfigData(configData);
			setObjectConfigDataValues(configData);
		}
		return objectConfigData;
	}

	/**
	 * sets configData as Instance Variable.
	 * @param configData 
	 */
	private void setObjectConfigData(final String configData) {
		this.objectConfigData = configData;
	}

	/**
	 * gets WebLayout from Config Data Object.
	 * @param objectId 
	 * @param appId 
	 * @return objectWebLayout
	 */

	public String getObjectWebLayout(Context context,
			long objectId, long appId) {
		this.objectId = objectId;
		// If the stored config has no "configData" object, this field stays null while
		// objectConfigData is cached, so each call returns null without reparsing.
		if (objectWebLayout == null) {
			getObjectConfigData(context,objectId,
					appId);
		}
		return objectWebLayout;
	}

	/**
	 * gets the object id.
	 * @return objectId
	 */

	public long getObjectId() {
		return objectId;
	}

	/**
	 * sets WebLayout as Instance Variable.
	 * @param objectWebLayout 
	 */

	private void setObjectWebLayout(final String objectWebLayout) {
		this.objectWebLayout = objectWebLayout;
	}

	

	/**
	 * parses the config data and sets its values.
	 * @param configData 
	 */

	private void setObjectConfigDataValues(final String configData) {
		MessageLogger logger = MessageLogger.getLoggerInstance();
			try {
				if(configData != null) {
				JSONObject jsonObjForconfig = new JSONObject(configData);
				JSONObject jsonConfig  = jsonObjForconfig.optJSONObject("configData");
				if(jsonConfig != null) {
				// optString yields an empty string for a missing key, so the layout still counts
				// as loaded.
				String webLayout = jsonConfig.optString("webLayout");
				setObjectWebLayout(webLayout);
				String defaultHomePage = jsonConfig.optString("defaultHomePage");
				setDefaultHomePage(defaultHomePage);
				JSONArray collaborationSettings = jsonConfig.
						optJSONArray("collaborationSettings");
				// Only entries whose isEnabled is exactly "Y" contribute their settingName;
				// [{settingName:"a",isEnabled:"Y"},{settingName:"b",isEnabled:"N"}] gives ["a"]. A
				// missing or empty array leaves the earlier list unchanged.
				if(collaborationSettings != null && collaborationSettings.length() > 0) {
					List<String> collaborationOptions = new ArrayList<String>();
					for(int i = 0; i < collaborationSettings.length(); i++) {
						JSONObject jsonSettings = collaborationSettings.optJSONObject(i);
						String isEnabled = jsonSettings.optString("isEnabled");
						if("Y".equals(isEnabled)) {
							collaborationOptions.add(jsonSettings.optString("settingName"));
						}
					}
					setCollaborationOptions(collaborationOptions);
				}
				JSONArray listLayouts = jsonConfig.
						optJSONArray("listLayouts");
				if(listLayouts != null && listLayouts.length() > 0) {
					setListLayouts(listLayouts);					
				}
				JSONObject userAppData = jsonConfig.optJSONObject("userAppData");
				if(userAppData != null) {
					JSONArray myViewList = userAppData.optJSONArray("myViews");
					JSONArray sharedViewList = userAppData.optJSONArray("sharedViews");
					
					// A missing myViews or sharedViews array sets that list to null, unlike the
					// collaboration and layout fields, which keep their earlier values.
					setMyViews(getViewList(myViewList));
					setSharedViews(getViewList(sharedViewList));
					
				}
				}
				}
			} catch (JSONException jsonException) {
				// Only the JSONObject constructor can throw here, on a malformed string; the raw
				// string was already stored, so it is not fetched again.
				logger.log(ObjectConfigData.class.getSimpleName(),
						"setObjectConfigDataValues", jsonException.getMessage());
			}
	}

	/**
	 * Gson maps each array element's JSON text onto a SavedView. A null array gives null and an
	 * empty array gives an empty list.
	 */
	private List<SavedView> getViewList(JSONArray viewListObj) {
		List<SavedView> viewList = null;
		if(viewListObj != null) {
			JSONObject view;
			SavedView savedView;
			Gson gson = new Gson();
			viewList = new ArrayList<SavedView>();
			for(int i = 0; i < viewListObj.length(); i++) {
				view = viewListObj.optJSONObject(i);
			savedView = gson.fromJson(view.toString(), SavedView.class);
			viewList.add(savedView);
			}
		}
		return viewList;
	}
	
	public String getDefaultHomePage() {
		return defaultHomePage;
	}
	
	public void setDefaultHomePage(final String defaultHomePage) {
		this.defaultHomePage = defaultHomePage;
	}

	public List<String> getCollaborationOptions() {
		return collaborationOptions;
	}

	public void setCollaborationOptions(List<String> collaborationOptions) {
		this.collaborationOptions = collaborationOptions;
	}
	
	private void setListLayouts(final JSONArray listLayouts) {
		this.listLayouts = listLayouts;
	}

	public List<SavedView> getMyViews() {
		return myViews;
	}

	public void setMyViews(final List<SavedView> myViews) {
		this.myViews = myViews;
	}

	public List<SavedView> getSharedViews() {
		return sharedViews;
	}

	public void setSharedViews(final List<SavedView> sharedViews) {
		this.sharedViews = sharedViews;
	}
}
