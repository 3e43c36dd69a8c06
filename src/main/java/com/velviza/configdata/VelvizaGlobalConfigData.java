package com.velviza.configdata;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;

import org.json.JSONException;

/**
 * Each instance keeps the last Context handed to a fetch, and the instance itself sits in a static
 * field. This annotation stops lint from reporting that.
 */
@SuppressLint("StaticFieldLeak")
public class VelvizaGlobalConfigData implements OnHttpResponse {
	/**
	 * getVelvizaGlobalConfigDataInstance creates this lazily, but the config holders read it
	 * directly. That method therefore has to run before any holder fetches from the server.
	 */
	public static VelvizaGlobalConfigData velvizaGlobalConfigData;
	/*
	 * Config data holders for the activities and the individual apps.
	 */
	public static HomePageConfigData activityConfigData;
	public static CustomerConfigData customerConfigData;
	public static LeadConfigData leadConfigData;
	public static OpportunityConfigData opportunityConfigData;
	public static ContactConfigData contactConfigData;
	public static CasesConfigData casesConfigData;
	public static TaskConfigData taskConfigData;
	public static EventConfigData eventConfigData;
	public static CallLogConfigData callLogConfigData;
	public static FollowupConfigData followupConfigData;
	public static ExpenseConfigData expenseConfigData;
	public static InvoiceConfigData invoiceConfigData;
	public static CommonConfigData commonConfigData;
	public static ObjectConfigData objectConfigData;
	public static NoteConfigData noteConfigData;
	DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	Context context;
	/**
	 * Every request reads this when it is built, so it must hold the current session before any
	 * fetch runs. clearInstance does not reset it.
	 */
	public static String sessionKey;

	/**
	 * The first call creates this instance together with every config holder. Later calls return
	 * the same instance and leave the holders alone, so a holder cleared by one of the clear
	 * methods below stays null here.
	 */
	public static VelvizaGlobalConfigData getVelvizaGlobalConfigDataInstance() {
		if (velvizaGlobalConfigData == null) {
			velvizaGlobalConfigData = new VelvizaGlobalConfigData();
			customerConfigData = new CustomerConfigData();
			contactConfigData = new ContactConfigData();
			leadConfigData = new LeadConfigData();
			opportunityConfigData = new OpportunityConfigData();
			casesConfigData = new CasesConfigData();
			activityConfigData = new HomePageConfigData();
			commonConfigData = new CommonConfigData();
			objectConfigData = new ObjectConfigData();
			expenseConfigData = new ExpenseConfigData();
			invoiceConfigData = new InvoiceConfigData();
			taskConfigData = new TaskConfigData();
			eventConfigData = new EventConfigData();
			callLogConfigData = new CallLogConfigData();
			followupConfigData = new FollowupConfigData();
			noteConfigData = new NoteConfigData();
		}
		return velvizaGlobalConfigData;
	}

	/**
	 * Drops the instance and every holder so the next getVelvizaGlobalConfigDataInstance builds
	 * fresh ones. sessionKey is left as it is.
	 */
	public static void clearInstance() {
		velvizaGlobalConfigData = null;
		customerConfigData = null;
		contactConfigData = null;
		leadConfigData = null;
		opportunityConfigData = null;
		casesConfigData = null;
		activityConfigData = null;
		commonConfigData = null;
		objectConfigData = null;
		expenseConfigData = null;
		invoiceConfigData = null;
		taskConfigData = null;
		eventConfigData = null;
		callLogConfigData = null;
		followupConfigData = null;
		noteConfigData = null;
	}

	/**
	 * Despite its name, this clears activityConfigData. commonConfigData is replaced only by
	 * setCommonConfigDataInstance and nulled only by clearInstance.
	 */
	public static void clearCommonConfigDataInstance() {
		activityConfigData = null;
	}

	/**
	 * Returns nothing. It replaces activityConfigData with a new holder and discards whatever the
	 * old one had cached. The other get*Instance methods below do the same for their own holder.
	 */
	public static void getCommonConfigDataInstance() {
		activityConfigData = new HomePageConfigData();
	}

	public static void clearCustomerConfigDataInstance() {
		customerConfigData = null;
	}
	public static void getCustomerConfigDataInstance() {
		customerConfigData = new CustomerConfigData();
	}

	public static void clearLeadConfigDataInstance() {
		leadConfigData = null;
	}

	public static void getLeadConfigDataInstance() {
		leadConfigData = new LeadConfigData();
	}

	public static void clearContactConfigDataInstance() {
		contactConfigData = null;
	}

	public static void getContactConfigDataInstance() {
		contactConfigData = new ContactConfigData();
	}

	public static void clearOpportunityConfigDataInstance() {
		opportunityConfigData = null;
	}

	public static void getOpportunityConfigDataInstance() {
		opportunityConfigData = new OpportunityConfigData();
	}

	public static void clearCasesConfigDataInstance() {
		casesConfigData = null;
	}

	public static void getCasesConfigDataInstance() {
		casesConfigData = new CasesConfigData();
	}

	public static void clearExpenseConfigDataInstance() {
		expenseConfigData = null;
	}

	public static void getExpenseConfigDataInstance() {
		expenseConfigData = new ExpenseConfigData();
	}

	public static void getInvoiceConfigDataInstance() {
		invoiceConfigData = new InvoiceConfigData();
	}

	public static void clearInvoiceConfigDataInstance() {
		invoiceConfigData = null;
	}

	public static void getTaskConfigDataInstance() {
		taskConfigData = new TaskConfigData();
	}
	public static void clearTaskConfigDataInstance() {
		taskConfigData = null;
	}
	public static void getEventConfigDataInstance() {
		eventConfigData = new EventConfigData();
	}
	public static void clearEventConfigDataInstance() {
		eventConfigData = null;
	}
	public static void getCallLogConfigDataInstance() {
		callLogConfigData = new CallLogConfigData();
	}
	public static void clearCallLogConfigDataInstance() {
		callLogConfigData = null;
	}

	public static void getFollowUpConfigDataInstance() {
		followupConfigData = new FollowupConfigData();
	}
	public static void clearFollowUpConfigDataInstance() {
		followupConfigData = null;
	}

	/**
	 * Replaces the holder that getVelvizaGlobalConfigDataInstance also creates, discarding its
	 * cached data.
	 */
	public static void setCommonConfigDataInstance() {
		commonConfigData = new CommonConfigData();
	}

	public static void setObjectConfigDataInstance() {
		objectConfigData = new ObjectConfigData();
	}

	public static String getSessionKey() {
		return sessionKey;
	}

	/**
	 * Fetches the common activities config data.
	 *
	 * @param context    passes the context
	 * @param calledFrom listener for the response; this instance is used when null.
	 * @param isBlocking can pass true or false. if you want to block the user
	 *                   interaction then set true else false.
	 * @return response text.
	 */
	public String getActivityConfigData(Context context,
			final OnHttpResponse calledFrom, boolean isBlocking) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String url = "dao/activitiesservlet?a=getAllConfigData&ac=common";
		String responseText = "";
		ConnectionList nameValuePair = new ConnectionList();
		nameValuePair.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		OnHttpResponse callingListener = calledFrom;
		// With no listener given, this instance receives the response. Its onHttpResponse only
		// removes the progress overlay and ignores the data. Every fetch below uses the same
		// fallback.
		if (calledFrom == null) {
			callingListener = this;
		}
		responseText = appCommonUtil.executeHttpCall(context, url,
				nameValuePair, callingListener, "get", "getActivityConfigData",
				isBlocking);
		return responseText;
	}

	/**
	 * Fetches the config data of the given activity object.
	 *
	 * @param context
	 *            passes the context
	 * @param calledFrom
	 *            listener for the response; this instance is used when null.
	 * @param isBlocking
	 *            can pass true or false. if you want to block the user
	 *            interaction then set true else false.
	 * @param activityObject
	 *            pass the activity object id (ACTIVITY_TASK,
	 *            ACTIVITY_EVENT,...,..,etc..)
	 * @param fromObjectReference
	 *            method name passed back with the response.
	 * @return response text.
	 */
	public String getAllActivity(Context context, final OnHttpResponse calledFrom,
			boolean isBlocking, long activityObject,final String fromObjectReference) {

		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String url = "dao/v6/appsettings?a=getConfigData";
		String responseText = "";
		ConnectionList nameValuePair = new ConnectionList();
		// Only the task, event, call log and follow-up ids add an objectId. Any other value, for
		// example the note id, sends the request with the session key alone.
		if (activityObject == AppConstants.ACTIVITY_TASK) {
			nameValuePair.add(new VelvizaNameValuePair(
					"objectId", String.valueOf(AppConstants.ACTIVITY_TASK)));
		} else if (activityObject == AppConstants.ACTIVITY_EVENT) {
			nameValuePair.add(new VelvizaNameValuePair(
					"objectId", String.valueOf(AppConstants.ACTIVITY_EVENT)));
		} else if (activityObject == AppConstants.ACTIVITY_CALLLOG) {
			nameValuePair.add(new VelvizaNameValuePair(
					"objectId", String.valueOf(AppConstants.ACTIVITY_CALLLOG)));
		} else if (activityObject == AppConstants.ACTIVITY_FOLLOWUP) {
			nameValuePair.add(new VelvizaNameValuePair(
					"objectId", String.valueOf(AppConstants.ACTIVITY_FOLLOWUP)));
		}
		nameValuePair.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		OnHttpResponse callingListener = calledFrom;
		if (calledFrom == null) {
			callingListener = this;
		}
		// Unlike the other fetches, the request label comes from the caller, e.g.
		// "getCallLogConfigData" from the call log holder.
		responseText = appCommonUtil.executeHttpCall(context, url,
				nameValuePair, callingListener, "post", fromObjectReference,
				isBlocking);
		return responseText;
	}

	/**
	 * Fetches the notes config data.
	 *
	 * @param context    passes the context
	 * @param calledFrom listener for the response; this instance is used when null.
	 * @param isBlocking can pass true or false. if you want to block the user
	 *                   interaction then set true else false.
	 * @return response text.
	 */
	public String getAllNoteConfigData(Context context,
			final OnHttpResponse calledFrom, boolean isBlocking) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String url = "dao/note?a=getConfigData";
		String responseText = "";
		ConnectionList nameValuePair = new ConnectionList();
		// Notes use their own endpoint rather than getAllActivity, but they still send the
		// activity note id as objectId.
		nameValuePair.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.ACTIVITY_NOTE)));
		nameValuePair.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		OnHttpResponse callingListener = calledFrom;
		if (calledFrom == null) {
			callingListener = this;
		}
		responseText = appCommonUtil.executeHttpCall(context, url,
				nameValuePair, callingListener, "post", "getAllNoteConfigData", isBlocking);
		return responseText;
	}

	/**
	 * Fetches the customers config data.
	 *
	 * @param context    passes the context
	 * @param calledFrom listener for the response; this instance is used when null.
	 * @param isBlocking can pass true or false. if you want to block the user
	 *                   interaction then set true else false.
	 * @return response text.
	 */
	public String getAllCustomerConfigData(Context context,
			final OnHttpResponse calledFrom, boolean isBlocking) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String url = "dao/v6/customers?a=getConfigData&ac=customers";
		String responseText = "";
		ConnectionList nameValuePair = new ConnectionList();
		// Customers is the only app fetch here that sends an objectId alongside the session key.
		nameValuePair.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CUSTOMERS.toString()));
		nameValuePair.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		OnHttpResponse callingListener = calledFrom;
		if (calledFrom == null) {
			callingListener = this;
		}
		responseText = appCommonUtil.executeHttpCall(context, url,
				nameValuePair, callingListener, "post", "getAllCustomerConfigData", isBlocking);
		return responseText;
	}

	/**
	 * Fetches the contacts config data.
	 *
	 * @param context
	 *            passes the context
	 * @param calledFrom
	 *            listener for the response; this instance is used when null.
	 * @param isBlocking
	 *            can pass true or false. if you want to block the user
	 *            interaction then set true else false.
	 * @return response text.
	 */
	public String getAllContactConfigData(Context context,
			final OnHttpResponse calledFrom, boolean isBlocking) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String url = "dao/v6/contacts?a=getConfigData&ac=contacts";
		String responseText = "";
		ConnectionList nameValuePair = new ConnectionList();
		nameValuePair.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		OnHttpResponse callingListener = calledFrom;
		if (calledFrom == null) {
			callingListener = this;
		}
		responseText = appCommonUtil.executeHttpCall(context, url,
				nameValuePair, callingListener, "post", "getAllContactConfigData", isBlocking);
		return responseText;
	}

	/**
	 * Fetches the leads config data.
	 *
	 * @param context
	 *            passes the context
	 * @param calledFrom
	 *            listener for the response; this instance is used when null.
	 * @param isBlocking
	 *            can pass true or false. if you want to block the user
	 *            interaction then set true else false.
	 * @return response text.
	 */
	public String getLeadConfigData(Context context,
			final OnHttpResponse calledFrom, boolean isBlocking) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String url = "dao/v6/leads?a=getConfigData&ac=leads";
		String responseText = "";
		ConnectionList nameValuePair = new ConnectionList();
		nameValuePair.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		OnHttpResponse callingListener = calledFrom;
		if (calledFrom == null) {
			callingListener = this;
		}
		responseText = appCommonUtil.executeHttpCall(context, url,
				nameValuePair, callingListener, "post", "getLeadConfigData", isBlocking);
		return responseText;
	}

	/**
	 * Fetches the opportunities config data.
	 *
	 * @param context
	 *            passes the context
	 * @param calledFrom
	 *            listener for the response; this instance is used when null.
	 * @param isBlocking
	 *            can pass true or false. if you want to block the user
	 *            interaction then set true else false.
	 * @return response text.
	 */
	public String getAllOpportunityConfigData(Context context,
			final OnHttpResponse calledFrom, boolean isBlocking) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String url = "dao/v6/opportunities?a=getConfigData&ac=opportunities";
		String responseText = "";
		ConnectionList nameValuePair = new ConnectionList();
		nameValuePair.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		OnHttpResponse callingListener = calledFrom;
		if (calledFrom == null) {
			callingListener = this;
		}
		// Sent as a GET, as are the expense and invoice fetches. The contact, lead, customer and
		// cases fetches use POST.
		responseText = appCommonUtil.executeHttpCall(context, url,
				nameValuePair, callingListener, "get", "getAllOpportunityConfigData", isBlocking);
		return responseText;
	}

	/**
	 * Fetches the cases config data.
	 *
	 * @param context    passes the context
	 * @param calledFrom listener for the response; this instance is used when null.
	 * @param isBlocking can pass true or false. if you want to block the user
	 *                   interaction then set true else false.
	 * @return response text.
	 */
	public String getAllCasesConfigData(Context context,
			final OnHttpResponse calledFrom, boolean isBlocking) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String url = "dao/v6/cases?a=getConfigData";
		String responseText = "";
		ConnectionList nameValuePair = new ConnectionList();
		nameValuePair.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		OnHttpResponse callingListener = calledFrom;
		if (calledFrom == null) {
			callingListener = this;
		}
		responseText = appCommonUtil.executeHttpCall(context, url,
				nameValuePair, callingListener, "post", "getAllCasesConfigData", isBlocking);
		return responseText;
	}

	/**
	 * Fetches the expense reports config data.
	 *
	 * @param context
	 *            passes the context
	 * @param calledFrom
	 *            listener for the response; this instance is used when null.
	 * @param isBlocking
	 *            can pass true or false. if you want to block the user
	 *            interaction then set true else false.
	 * @return response text.
	 */
	public String getAllExpensesConfigData(Context context,
			final OnHttpResponse calledFrom, boolean isBlocking) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String url = "dao/v6/expensereports?a=getConfigData";
		String responseText = "";
		ConnectionList nameValuePair = new ConnectionList();
		nameValuePair.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		OnHttpResponse callingListener = calledFrom;
		if (calledFrom == null) {
			callingListener = this;
		}
		responseText = appCommonUtil.executeHttpCall(context, url,
				nameValuePair, callingListener, "get", "getAllExpensesConfigData", isBlocking);
		return responseText;
	}

	/**
	 * Fetches the invoice config data.
	 *
	 * @param context
	 *            passes the context
	 * @param calledFrom
	 *            listener for the response; this instance is used when null.
	 * @param isBlocking
	 *            can pass true or false. if you want to block the user
	 *            interaction then set true else false.
	 * @return response text.
	 */
	public String getAllInvoiceConfigData(Context context,
			final OnHttpResponse calledFrom, boolean isBlocking) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String url = "dao/v6/invoice?a=getConfigData";
		String responseText = "";
		ConnectionList nameValuePair = new ConnectionList();
		nameValuePair.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		OnHttpResponse callingListener = calledFrom;
		if (calledFrom == null) {
			callingListener = this;
		}
		responseText = appCommonUtil.executeHttpCall(context, url,
				nameValuePair, callingListener, "get", "getAllInvoiceConfigData", isBlocking);
		return responseText;
	}

	/**
	 * Fetches the tag list of the activities object.
	 *
	 * @param context
	 *            passes the context
	 * @param isBlocking
	 *            can pass true or false. if you want to block the user
	 *            interaction then set true else false.
	 * @param calledFrom
	 *            listener for the response; this instance is used when null.
	 * @return response text.
	 */
	public String getActivitiesTagsList(Context context, boolean isBlocking,
			final OnHttpResponse calledFrom) {
		// Unlike the other fetches, this does not store the context on the instance.
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String url = "commonservlet?a=getAllTaglist&ac=common";
		String responseText = "";
		ConnectionList nameValuePair = new ConnectionList();
		nameValuePair.add(new VelvizaNameValuePair("sessionKey", getSessionKey()));
		nameValuePair.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES.toString()));
		OnHttpResponse callingListener = calledFrom;
		if (calledFrom == null) {
			callingListener = this;
		}
		// The label is "getTags_" followed by the activities object id, so it differs per object.
		responseText = appCommonUtil.executeHttpCall(context, url,
				nameValuePair, callingListener, "get", "getTags_"+AppConstants.OBJECT_ACTIVITIES.toString(), isBlocking);
		return responseText;

	}

	/**
	 * There is no listener parameter. The response always goes to this instance, whose
	 * onHttpResponse only removes the progress overlay. The request label is the fixed
	 * "getConfigData".
	 */
	public String getObjectConfigData(Context context, long objectId, long appId, boolean isBlocking) {
		String url="dao/appobject?a=getConfigData";
		AppCommonUtil appCommonUtil=new AppCommonUtil(context);
		ConnectionList nameValuePair = new ConnectionList();
		nameValuePair.add(new VelvizaNameValuePair("sessionKey", getSessionKey()));
		nameValuePair.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		nameValuePair.add(new VelvizaNameValuePair("appId", String.valueOf(appId)));
		String responseText = appCommonUtil.executeHttpCall(context, url, nameValuePair, this, "post", "getConfigData",isBlocking);
		return responseText;
	}

	@Override
	public void onHttpResponse(String responseData, String requestMethodName) throws JSONException,
			ParseException {
		// Both the response data and the method name are ignored. Removing the progress overlay is
		// the only effect.
		ProgressOverlay.removeProgress();
	}
}
