/*
 * Holds the app's shared constants: server object and activity codes, display names, flag strings,
 * request query fragments, numeric ids, database and paging settings, span offsets and support
 * details. Three public static lists are filled once by the static block when the class is first
 * loaded. implementedApps and appCodeList are filled in matching order, so the same index names
 * the same module in both. The lists are ordinary mutable ArrayLists, so they hold the static
 * entries plus anything callers add later.
 */
package com.velviza.apputil;

import com.velviza.emails.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class AppConstants is a constants class contains all the application related
 * constants.
 */
public class AppConstants {

	// Object codes in Velviza server
	public static final Long OBJECT_CUSTOMERS = 3l;
	/**
	 * These codes are boxed Long values; compare them with equals or after unboxing, because == on
	 * two Long objects compares identity.
	 */
	public static final Long OBJECT_CONTACTS = 2l;
	public static final Long OBJECT_OPPORTUNITIES = 11l;
	public static final Long OBJECT_LEADS = 4l;
	public static final Long OBJECT_EXPENSE_REPORT = 16l;
	public static final Long OBJECT_INVOICE = 33l;
	public static final Long OBJECT_EMPLOYEE = 8l;
	public static final Long OBJECT_CASES = 59l;
	public static final Long OBJECT_ACTIVITIES = 6l;
	public static final Long OBJECT_PROJECTS = 88l;
	public static final Long OBJECT_EMAIL = 177l;
	public static final Long OBJECT_ITEMS = 13l;
	public static final Long OBJECT_ORDERS = 12l;
	public static final Long OBJECT_DELAYED_INVOICE = 336l;
	
	// Activity and follow-up object code from server
	public static final Long ACTIVITY_TASK = 30L;
	public static final Long ACTIVITY_EVENT = 412L;
	public static final Long ACTIVITY_CALLLOG = 413L;
	public static final Long ACTIVITY_FOLLOWUP = 414L;
	public static final Long ACTIVITY_NOTE = 7L;
	
	// App sub type names
	public static final String APP_NAME_CUSTOMERS = "Customers";
	public static final String APP_NAME_CONTACTS = "Contacts";
	public static final String APP_NAME_LEADS = "Leads";
	public static final String APP_NAME_OPPORTUNITIES = "Opportunities";
	public static final String APP_NAME_CASES = "Cases";
	public static final String APP_NAME_EXPENSE_REPORT = "Expense Reports";
	public static final String APP_NAME_INVOICES = "Invoices";
	/**
	 * Holds null, so callers must check for null before using it.
	 */
	public static final String APP_NAME = "Velviza";
	
	public static final String AFL_CODE = null;
	
	// Flag literals
	public static final String YES = "Y";
	/**
	 * Single-letter flag strings; callers compare text against "Y" and "N".
	 */
	public static final String NO = "N";
	
	// Tab names
	public static final String ACTIVITY_NAME_TASKS = "Tasks";
	public static final String ACTIVITY_NAME_EVENTS = "Events";
	/**
	 * These tab names have no spaces, unlike the app names above.
	 */
	public static final String ACTIVITY_NAME_CALL_LOGS = "CallLogs";
	public static final String ACTIVITY_NAME_FOLLOW_UPS = "FollowUps";

	
	// Application setting name for dashboard
	public static final String APP_SETTING_NAME = "Velviza Apps";
	public static final String DRAWABLE = "drawable";
	public static final String APP_PROVIDER_AUTHORITIES = "com.velviza.emails";
	
	// Error handling image
	public static final int NO_ICON_IMAGE_URL = R.drawable.noicon;
	
	//Velviza resposne codes
	public static final int RESULT_SUCCESS = 200;
	/**
	 * RESULT_SUCCESS matches HTTP 200 OK; the ids after it lie in the range 1000 to 1015 and are
	 * all distinct.
	 */
	public static final int CRM = 1006;
	public static final int TIMESHEETS_BUNDLEID = 1007;
	public static final int ESTIMATES_BUNDLEID = 1008;
	public static final int HELPDESK_BUNDLEID = 1009;
	public static final int WORKORDERS_BUNDLEID = 1010;
	public static final int INVOICE_BUNDLEID = 1000;
	public static final int EXPENSE_REPORTS_BUNDLEID = 1015;
	
	// Velviza Http end point URL
	public static final String APP_WEB_URL = "https://www.vendor.example";
	public static final String APP_URL = "vendor.example";
	public static final String APP_SUPPORT_EMAIL_ID = "support@vendor.example";
	public static final String APP_SUPPORT_PHONE_NUMBER = "1-555-010-0100";
	// Action list for modules
	public static List<String> implementedApps = new ArrayList<String>();
	/**
	 * Each fragment starts with "&ac=", so it is appended after an existing query parameter. Its
	 * value matches the appCodeList entry for the module, e.g. "&ac=" + "cases"; activities use
	 * "common" instead.
	 */
	public static final String CASES_TYPE = "&ac=cases";
	public static final String CONTACTS_TYPE = "&ac=contacts";

	public static final String OPPORTUNITY_TYPE = "&ac=opportunities";

	public static final String LEADS_TYPE = "&ac=leads";
	public static final String CUSTOMERS_TYPE = "&ac=customers";

	public static final String INVOICE_TYPE = "&ac=invoices";

	public static final String EXPENSE_REPORTS_TYPE = "&ac=expense_reports";

	public static final String ACTIVITIES_TYPE = "&ac=common";
	public static final String ATTENDEES_AND_ASSOCIATION = "AttendeesAndAssociation";

	/**
	 * SimpleDateFormat with "h:m a" does not pad minutes, so 9:05 PM formats as "9:5 PM".
	 */
	public static final String TIME_FORMAT="h:m a";
	/**
	 * Holds only "Activities", added in the static block.
	 */
	public static List<String> appList = new ArrayList<String>();
	public static List<String> appCodeList = new ArrayList<String>();
	
	// Static app name and app code lists
	static {
		//Added implemented apps for dashboard
		implementedApps.add(APP_NAME_CUSTOMERS);
		implementedApps.add(APP_NAME_CONTACTS);
		implementedApps.add(APP_NAME_LEADS);
		implementedApps.add(APP_NAME_OPPORTUNITIES);
		implementedApps.add(APP_NAME_CASES);
		implementedApps.add(APP_NAME_EXPENSE_REPORT);
		// This entry is the literal "Invoice", not APP_NAME_INVOICES ("Invoices"); matching
		// against this list must use the singular form.
		implementedApps.add("Invoice");
		appList.add("Activities");
		
		appCodeList.add("customers");
		appCodeList.add("contacts");
		appCodeList.add("leads");
		appCodeList.add("opportunities");
		appCodeList.add("cases");
		appCodeList.add("expense_reports");
		// Seventh entry, paired with "Invoice" at the same index in implementedApps.
		appCodeList.add("invoices");
	}

	public static final String FORWARD="Forward";
	public static final String REPLY="Reply";
	/**
	 * Action names for forward, reply and reply-all, compared as exact strings.
	 */
	public static final String REPLY_ALL="ReplyAll";
	
	// Database variables
	public static final int DATABASE_VERSION = 9;
	public static final String DATABASE_NAME = "velviza";
	
	/**
	 * Records per page: 50 in the app list, 25 elsewhere.
	 */
	public static final int NUM_RECORDS_APP = 50;
	public static final int NUM_RECORDS = 25;
	
	/**
	 * Fixed character offsets into a message; the article span covers 150 − 143 = 7 characters,
	 * and the settings span 45 − 34 = 11. Changing that text means recomputing them.
	 */
	public static final int ARTICLE_URL_SPAN_START = 143;
	public static final int ARTICLE_URL_SPAN_END = 150;
	public static final String ARTICLE_URL = "http://www.vendor.example/answers/questions/13460/how-to-access-the-mobile-crm-app-from-android-version-4-3-or-lower";
	public static final int SETTINGS_URL_SPAN_START = 34;
	public static final int SETTINGS_URL_SPAN_END = 45;

	// NOTIFICATION TIME SYNC INTERVAL
	
	public static final Long TIME_INTERVAL = 300000L; // 5 minutes

}
