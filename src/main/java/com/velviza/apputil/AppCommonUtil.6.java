package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.common.ObjectCreate;
import com.velviza.common.ViewObject;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.customers.CustomerConstants;
import com.velviza.dbhelper.UserDataDBHelper;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.CommonActivities;
import com.velviza.emails.R;
import com.velviza.emails.SignIn;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class performs set of actions like saving User Data, replace first characters, 
 * replace itemized tag name with non-alphabets and numbers with _ , reset and store user data,
 * get email and call privileges, get opportunity data for conversion, renderActionsMenu ,
 * clearAllInstance, get opportunities JSON for conversion, get 
 * contacts JSON for conversion, get customers JSON for conversion, get lead JSON for conversion. 
 */
@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse,
		OnAppClick {

    /**
     * One context is shared by all instances and is used by every request, dialog and activity
     * switch in this class.
     */
    private static Context context;
	private String addExpenseTag;
	private DefaultConstants defaultConstants;
	private OnAppClick onAppClickCallBack;
	private String previousPlanCode;

	private String selectedObjectId;
	private String selectedObjectRefId;

	public String replaceFirstCharacters(String currencyValue, String replace,
			String replaceBy) {
		// replace is a regular expression and replaceBy treats $ and \ specially. For example, a
		// dollar sign must be passed as "\\$"; replaceFirstCharacters("$1,200", "\\$", "") gives
		// "1,200".
		return currencyValue.replaceFirst(replace, replaceBy);
	}

	/**************************
	 * replace itemized tag name with non-alphabets and numbers with _
	 **************************/
	public String replaceItemizedTagName(String nameValue) {
		// Each run of characters other than ASCII letters and digits becomes one underscore; for
		// example "Unit Price ($)" becomes "Unit_Price_".
		return nameValue.replaceAll("[^a-zA-Z0-9]+", "_");
	}

	/***********************
	 * Get Oppurtunities JSON for Conversion
	 *************************/
	public void getOpportunityJSONForConversion(long fromObjectId,
			long fromObjectRefId, OnHttpResponse onHttpResponseCallBack) {
		String url = "dao/opportunities?a=getOpportunityJSONForConversion&ac=opportunities";
		ConnectionList requestParams = new ConnectionList();
		requestParams.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		requestParams.add(new VelvizaNameValuePair("fromObjectId", String
				.valueOf(fromObjectId)));
		requestParams.add(new VelvizaNameValuePair("fromObjectRefId", String
				.valueOf(fromObjectRefId)));
		// The task name passed here comes back with the response to onHttpResponseCallBack, so
		// callers can tell this reply apart from others.
		executeHttpCall(context, url, requestParams, onHttpResponseCallBack,
				"post", "getOpportunityJSONForConversion", false, true);
	}

	/***********************
	 * Get Customer JSON for Conversion
	 *************************/
	public void getCustomerJSONForConversion(long fromObjectId,
			long fromObjectRefId, OnHttpResponse onHttpResponseCallBack) {
		String url = "dao/customers?a=getCustomerJSONForConversion&ac=customers";
		ConnectionList requestParams = new ConnectionList();
		requestParams.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		requestParams.add(new VelvizaNameValuePair("fromObjectId", String
				.valueOf(fromObjectId)));
		requestParams.add(new VelvizaNameValuePair("fromObjectRefId", String
				.valueOf(fromObjectRefId)));
		executeHttpCall(context, url, requestParams, onHttpResponseCallBack,
				"post", "getCustomerJSONForConversion", false, true);
	}

	/***********************
	 * Get Lead JSON for Conversion
	 *************************/
	public void getLeadsJSONForConversion(long fromObjectId, long fromObjectRefId, OnHttpResponse onHttpResponseCallBack) {
		String url = "dao/leads?a=getLeadsJsonForConversion&ac=leads";
		ConnectionList requestParams = new ConnectionList();
		requestParams.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		requestParams.add(new VelvizaNameValuePair("fromObjectId", String
				.valueOf(fromObjectId)));
		requestParams.add(new VelvizaNameValuePair("fromObjectRefId", String
				.valueOf(fromObjectRefId)));
		executeHttpCall(context, url, requestParams, onHttpResponseCallBack,
				"post", "getLeadsJSONForConversion", false, true);
	}

	/***********************
	 * Get Contact JSON for Conversion
	 *************************/
	public void getContactJSONForConversion(long fromObjectId,
			long fromObjectRefId, OnHttpResponse onHttpResponseCallBack) {
		String url = "dao/contact?a=getContactJSONForConversion&ac=contacts";
		ConnectionList requestParams = new ConnectionList();
		requestParams.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		requestParams.add(new VelvizaNameValuePair("fromObjectId", String
				.valueOf(fromObjectId)));
		requestParams.add(new VelvizaNameValuePair("fromObjectRefId", String
				.valueOf(fromObjectRefId)));
		executeHttpCall(context, url, requestParams, onHttpResponseCallBack,
				"post", "getContactJSONForConversion", false, true);
	}

	/***********************
	 * Get Opportunity Data for Conversion
	 *************************/
	public void getOpportunityDataForConversion(long fromObjectRefId,
			OnHttpResponse onHttpResponseCallBack, String isFrom) {
		ConnectionList requestParams = new ConnectionList();
		requestParams.add(new VelvizaNameValuePair("opportunityId", String
				.valueOf(fromObjectRefId)));
		// The opportunity is fetched by its ref id, sent as opportunityId.
		requestParams.add(new VelvizaNameValuePair("isFromInvoiceV6", "true"));
		requestParams.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// The task name carries isFrom, so "Invoice" gives "getOpportunityConvert_Invoice", and
		// callers can tell where the conversion started.
		executeHttpCall(context, "dao/v6/opportunities?a=getById&ac=opportunities", requestParams,
				onHttpResponseCallBack, "post", "getOpportunityConvert_" + isFrom, false, true);
	}

	/**
	 * This method is used to get the supported Activity type from
	 * userSetting model
	 */
	private List<String> getConfigList(JSONObject responseJsonObject)
			throws JSONException {
		// A missing "viewsData" gives "", and new JSONObject("") throws JSONException to the
		// caller.
		String configActivityData = responseJsonObject.optString("viewsData");
		List<String> activitySetting = new ArrayList<String>();
		JSONObject configActivity = new JSONObject(configActivityData);
		JSONArray userViewType = configActivity.optJSONArray("objectViewType");
		if (userViewType != null) {
			for (int index = 0; index < userViewType.length(); index++) {
				JSONObject eachViewType = userViewType.optJSONObject(index);
				String isEnabled = eachViewType.optString("isEnabled");
				String viewType = eachViewType.optString("typeName");
				/*
				 * List of supported Activity type: 1. List View (LIST_VIEW) 2.
				 * Calendar View (CALENDAR_VIEW)
				 */
				if ("Y".equals(isEnabled)
						&& ("CALENDAR_VIEW".equals(viewType) || "LIST_VIEW"
								.equals(viewType))) {
					activitySetting.add(viewType);
				}
			}
		}
		return activitySetting;
	}

	/**
	 * To get the user data from the JSON response object and store it in
	 * UserData DB
	 **/
	public void saveUserData(JSONObject responseJsonObject) {
		String userPrivilegeMap, userRoles;
		if (responseJsonObject.optJSONObject("userPrivilegeMap") != null) {
			userPrivilegeMap = responseJsonObject.optJSONObject(
					"userPrivilegeMap").toString();

		} else {
			userPrivilegeMap = null;
		}
		if (responseJsonObject.optJSONArray("roleNames") != null) {
			userRoles = responseJsonObject.optJSONArray("roleNames").toString();
		} else {
			userRoles = null;
		}
		// Stays empty when the privilege map is missing or cannot be parsed, so the stored list is
		// then replaced with an empty one.
		List<String> localUserPrivilegeList = new ArrayList<String>();
		try {
			setUserData(userPrivilegeMap, userRoles);
		} catch (JSONException e) {
			Log.d("AppcommonUtil", "SetUserData : " + e.getMessage());
		}
		ContentValues userData = new ContentValues();
		userData.put("check_roles",
				responseJsonObject.optBoolean("checkRoles") ? 0 : 1);
		userData.put("country_code", responseJsonObject.optString("countryCode"));
		userData.put("currency_code",
				responseJsonObject.optString("currencyCode"));
		userData.put("date_pattern", responseJsonObject.optString("datePattern"));
		userData.put("email_id", responseJsonObject.optString("emailId"));
		userData.put("employee_id", responseJsonObject.optString("employeeId"));
		userData.put("first_name", responseJsonObject.optString("firstName"));
		userData.put("last_name", responseJsonObject.optString("lastName"));
		userData.put("full_name", responseJsonObject.optString("fullName"));
		userData.put("is_super_user", responseJsonObject.optString("isSuperUser"));
		userData.put("timezone_short_code",
				responseJsonObject.optString("timezoneShortCode"));
		userData.put("user_privilege_map", userPrivilegeMap);
		userData.put("user_roles", userRoles);
		UserDataDBHelper userDataDBHelper = new UserDataDBHelper();
		// The table is emptied before the insert, so it only ever holds the user data from the
		// latest response.
		userDataDBHelper.resetUserDataTable();
		userDataDBHelper.setUserData(userData);
		if (null == defaultConstants) {
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		}
		if (userPrivilegeMap != null) {
			JSONObject userPrivilege;
			try {
				userPrivilege = new JSONObject(userPrivilegeMap);
				// Only the key names of the privilege map are kept, not their values.
				JSONArray userPrivilegeMapList = userPrivilege.names();
				if (userPrivilegeMapList != null
						&& userPrivilegeMapList.length() > 0) {
					for (int index = 0; index < userPrivilegeMapList.length(); index++) {
						localUserPrivilegeList.add(userPrivilegeMapList
								.getString(index));
					}
				}
			} catch (JSONException e) {
				Log.d("AppCommonUtil", "::saveUserData::" + e.getMessage());
			}
		}
		defaultConstants.getUserData().setLocalUserPrivilegeList(
				localUserPrivilegeList);
		// optString gives "" when planCode is absent, so "" becomes the stored plan code.
		defaultConstants.getUserData().setPlanCode(responseJsonObject.optString("planCode"));
	}


	@Override
	public void onHttpResponse(String responceString, String taskName)
			throws JSONException {
		// A null body, the text "null" and an empty body all count as "object not available". A
		// body of "{}" skips every lookup branch and reaches the last branch, so it also ends in
		// that alert.
		if ((responceString == null || "null".equals(responceString)
				|| "".equals(responceString))) {
			showObjectUnavailableAlert(taskName);
		} else if (responceString != null && !"null".equals(responceString)
				&& !"".equals(responceString)) {
			// Success means the body is exactly the JSON string "Y" with its quotes, so "\"Y\"" is
			// compared, not Y; anything else shows the privilege warning. selectedObjectId must
			// hold a numeric string here, or Long.parseLong throws.
			if ("HAS_ACCESS_TO_OBJECTID".endsWith(taskName)) {
				if ("\"Y\"".equals(responceString)) {
					showOverviewPage(this.selectedObjectRefId,
							Long.parseLong(this.selectedObjectId),
							this.onAppClickCallBack);
				} else {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(
							context,
							"Error",
							context.getResources().getString(
									R.string.privilege_warning), 1, null, null,
							0, null);
					ProgressOverlay.removeProgress();
				}
			} else if ("getCustomerById".equals(taskName)
					&& !"{}".equals(responceString)) {
				List<String> indexData = new ArrayList<String>();
				indexData.add(responceString);
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData,
						AppConstants.OBJECT_CUSTOMERS);
			} else if ("getContactByContactId".equals(taskName)
					&& !"{}".equals(responceString)) {
				List<String> indexData = new ArrayList<String>();
				indexData.add(responceString);
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData,
						AppConstants.OBJECT_CONTACTS);
			} else if ("getLeadByLeadId".equals(taskName)
					&& !"{}".equals(responceString)) {
				JSONObject leadResponse = new JSONObject(responceString);
				String leadValue = null;
				// The callback gets the "lead" value, not the whole response, and only when that
				// key exists.
				if (leadResponse.has("lead")) {
					leadValue = leadResponse.getString("lead");
				}

				if (leadValue != null) {
					List<String> indexData = new ArrayList<String>();
					indexData.add(leadValue);
					ProgressOverlay.removeProgress();
					onAppClickCallBack.onAppClick(indexData,
							AppConstants.OBJECT_LEADS);
				}
			} else if ("getOpportunityById".equals(taskName)
					&& !"{}".equals(responceString)) {
				List<String> indexData = new ArrayList<String>();
				indexData.add(responceString);
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData,
						AppConstants.OBJECT_OPPORTUNITIES);
			} else if ("getCasesById".equals(taskName)
					&& !"{}".equals(responceString)) {
				List<String> indexData = new ArrayList<String>();
				indexData.add(responceString);
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData,
						AppConstants.OBJECT_CASES);
			} else if ("getExpenseReportById".equals(taskName)
					&& !"{}".equals(responceString)) {
				List<String> indexData = new ArrayList<String>();
				indexData.add(responceString);
				// Only these two tag values are added as a second list element; any other
				// addExpenseTag gives a one-element list.
				if ("createExpenseReport".equals(addExpenseTag)
						|| "fromExpenseReport".equals(addExpenseTag)) {
					indexData.add(addExpenseTag);
				}
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData,
						AppConstants.OBJECT_EXPENSE_REPORT);
			} else if ("getInvoiceById".equals(taskName)
					&& !"{}".equals(responceString)) {
				JSONObject responseObject = new JSONObject(responceString);
				JSONObject data = responseObject.optJSONObject("data");
				// Only the "data" object goes to the callback, not the whole response. A missing
				// or empty "data" sends nothing.
				if (data != null && data.length() != 0) {
					List<String> indexData = new ArrayList<String>();
					indexData.add(data.toString());
					ProgressOverlay.removeProgress();
					onAppClickCallBack.onAppClick(indexData,
							AppConstants.OBJECT_INVOICE);
				}
			} else if ("getDownloadFile".equalsIgnoreCase(taskName)) {
				Activity activity = (Activity) context;
				if (activity != null && activity instanceof VelvizaHomePage) {
					((VelvizaHomePage) activity).downloadFile(responceString,
							context);
				} else if (activity != null
						&& activity instanceof CommonActivities) {
					((CommonActivities) activity).downloadFile(responceString,
							context);
				}
				ProgressOverlay.removeProgress();
			} else if ("Payment Reminders".equals(taskName)
					|| "Reminders".equals(taskName)) {
				ProgressOverlay.removeProgress();
			} else if ("getPlanHistory".equals(taskName)) {
				JSONObject responseObject = new JSONObject(responceString);
				JSONArray data = responseObject.optJSONArray("aaData");
				// defaultConstants is only filled in saveUserData, so this branch expects that
				// saveUserData has already run on this instance.
				String currentPlanCode = defaultConstants.getUserData()
						.getPlanCode();
				if (data != null) {
					for (int planIndex = 0; planIndex < data.length(); planIndex++) {
						JSONObject planData = data.getJSONObject(planIndex);
						String planCode = planData.optString("planCode", null);
						String upgradStatus = planData
								.optString("upgradStatus");
						// Takes the first entry, in array order, whose plan code differs from the
						// current one and whose upgrade succeeded; later entries are never
						// checked. previousPlanCode keeps its old value if none match.
						if (planCode != null
								&& !planCode.equals(currentPlanCode)
								&& upgradStatus.equals("UPGRADE_SUCCESS")) {
							this.previousPlanCode = planCode;
							break;
						}
					}
				}
				ProgressOverlay.removeProgress();
			} else if ("{}".equals(responceString)) {
				showObjectUnavailableAlert(taskName);
			}
		}
	}

	private void showObjectUnavailableAlert(String taskName) {
		AlertDialogUtil alertUtil = new AlertDialogUtil();
		// The callback receives "updateViewObject" only when it is a ViewObject; otherwise the
		// dialog has no listener. Progress is removed for every task name, even ones with no alert
		// here.
		if ("getCustomerById".equals(taskName)) {
			OnAlertResponse onAlertResponse = null;
			if (this.onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) this.onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This customer is not available.", 1, onAlertResponse,
					"updateViewObject", 0, null);
		} else if ("getContactByContactId".equals(taskName)) {
			OnAlertResponse onAlertResponse = null;
			if (this.onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) this.onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This contact is not available.", 1, onAlertResponse,
					"updateViewObject", 0, null);
		} else if ("getLeadByLeadId".equals(taskName)) {
			OnAlertResponse onAlertResponse = null;
			if (this.onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) this.onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This lead is not available.", 1, onAlertResponse,
					"updateViewObject", 0, null);
		} else if ("getOpportunityById".equals(taskName)) {
			OnAlertResponse onAlertResponse = null;
			if (this.onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) this.onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This opportunity is not available.", 1, onAlertResponse,
					"updateViewObject", 0, null);
		} else if ("getCasesById".equals(taskName)) {
			OnAlertResponse onAlertResponse = null;
			if (this.onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) this.onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This case is not available.", 1, onAlertResponse,
					"updateViewObject", 0, null);
		} else if ("getExpenseReportById".equals(taskName)) {
			OnAlertResponse onAlertResponse = null;
			if (this.onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) this.onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This expense report is not available.", 1,
					onAlertResponse, "updateViewObject", 0, null);
		}
		ProgressOverlay.removeProgress();
	}

	/**
	 * Cleared all local static instance varibale value
	 **/
	public void clearAllInstance() {
		// The log file under external storage is removed along with the cached static data.
		File logFile = new File(Environment.getExternalStorageDirectory()
				+ "/Velviza/logfile.txt");
		if (logFile.exists()) {
			logFile.delete();
		}
		// These clearInstance calls reset the cached singletons. Values such as the session key
		// must be loaded again after this.
		VelvizaGlobalConfigData.clearInstance();
		DefaultConstants.clearInstance();
		ContactConstants.clearInstance();
		CustomerConstants.clearInstance();
		LeadConstants.clearInstance();
		OpportunityConstants.clearInstance();
		CaseConstants.clearInstance();
	}

	/***********************
	 * Get Email and call permission
	 *************************/
	public Bundle checkEmailAndCallPrivillege(JSONArray comAppSecureSetting) {
		Bundle privillegeData = new Bundle();
		for (int index = 0; index < comAppSecureSetting.length(); index++) {
			JSONObject activity = comAppSecureSetting.optJSONObject(index);
			String name = activity.optString("name");
			String code = activity.optString("code");

			// Entries match by display name or by code in either spelling. If several match, the
			// last one wins. With no match the key is left out of the Bundle, so readers get
			// getBoolean's default.
			if ("Emails".equals(name) || "EMAILS".equals(code)
					|| "Emails".equals(code)) {
				String isEnabledEmail = activity.optString("isEnabled");
				if ("Y".equals(isEnabledEmail)) {
					privillegeData.putBoolean("hasEmailPrivilege", true);
				} else {
					privillegeData.putBoolean("hasEmailPrivilege", false);
				}
			} else if (("Call Logs".equals(name) || "CALLLOGS".equals(code) || "Call Logs"
					.equals(code))) {
				String isEnabledCallLog = activity.optString("isEnabled");
				if ("Y".equals(isEnabledCallLog)) {
					privillegeData.putBoolean("hasCallPrivilege", true);

				} else {
					privillegeData.putBoolean("hasCallPrivilege", false);

				}
			}
		}
		return privillegeData;
	}

	/***********************
	 * Render Actions Menu
	 *************************/
	public void renderActionsMenu(Menu menu, List<String> actions) {
		SubMenu subMenu = menu.findItem(R.id.action_menu).getSubMenu();
		int id = 1;
		// Each item's order is its position in actions, so the menu follows the list order;
		// unknown action names are skipped.
		for (int index = 0; index < actions.size(); index++) {
			String actionSetting = actions.get(index);
			switch (actionSetting) {
			case "CALENDAR":
			case "Calendar":
				subMenu.add(0, id, index, "Add Event").setIcon(
						R.drawable.ic_action_calendar);
				break;
			case "FOLLOWUPS":
			case "Follow Ups":
				// Item ids are index + 1, so each position gets its own id.
				subMenu.add(0, id + index, index, "Schedule Follow Up").setIcon(
						R.drawable.follow_up);
				break;
			case "TASKS":
			case "Tasks":
				subMenu.add(0, id + index, index, "Add Task").setIcon(
						R.drawable.ic_action_task);
				break;
			case "CALLLOGS":
			case "Call Logs":
				subMenu.add(0, id + index, index, "Log Call").setIcon(
						R.drawable.ic_action_calllog);
				break;
			case "EMAILS":
			case "Emails":
				subMenu.add(0, id + index, index, "Send Email").setIcon(
						R.drawable.ic_action_emails);
				break;
			case "NOTES":
			case "Notes":
				subMenu.add(0, id + index, index, "Add Note").setIcon(
						R.drawable.notes);
				break;
			case "DOCUMENTS":
			case "Documents":
				subMenu.add(0, id + index, index, "Add Document").setIcon(
						R.drawable.documents);
				break;
			}
		}
	}

	@Override
	public void onAlertResponse(int buttonClicked, String taskName, View view) {
		if ("MandatoryCheck".equals(taskName) && view != null) {
			AppCommonUtil.setFocusToField(view);
		} else if ("NetworkError".equals(taskName)) {
			// The view is made clickable again on either button; only the positive button also
			// repeats the click as a retry.
			if (buttonClicked == DialogInterface.BUTTON_POSITIVE
					&& view != null) {
				view.setClickable(true);
				view.setEnabled(true);
				view.performClick();

			} else if (view != null) {
				view.setClickable(true);
				view.setEnabled(true);
			}
		}else if ("memoryCleared".equals(taskName)) {
			Intent intent = new Intent(context, SignIn.class);
			// CLEAR_TOP drops the activities above SignIn, so Back does not return to screens
			// built on the cleared data.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}else if(taskName.contains("projectContact")){
			if(buttonClicked == DialogInterface.BUTTON_POSITIVE) {
				if (ConfigHelper
						.hasManagePrivilege(AppConstants.OBJECT_CONTACTS)) {
					// taskName is expected to look like
					// "projectContact_<timesheetId>_<projectId>"; for example
					// "projectContact_12_34" gives timesheetId "12" and projectId "34". With fewer
					// than three parts the index throws.
					String timesheetId = taskName.split("_")[1];
					String projectId = taskName.split("_")[2];
					ObjectCreate objectCreate = new ContactCreate();
					Bundle bundle = new Bundle();
					bundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
					bundle.putString("actionType", "AddContact");
					bundle.putString("projectId", projectId);
					bundle.putString("timesheetId", timesheetId);
					bundle.putString("fromObject", "fromTimesheet");
					bundle.putString("fragmentName", "ProjectContact");
					objectCreate.setArguments(bundle);
					// This cast needs the shared context to be an VelvizaHomePage.
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
					velvizaHomePage.switchFragment(objectCreate,
							AppConstants.OBJECT_CONTACTS + "Object_Create");
				}else{
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(
							context,
							"Error",
							context.getResources().getString(
									R.string.privilege_warning), 1, null, null,
							0, null);
					ProgressOverlay.removeProgress();
				}
			}
		}
	}
}
