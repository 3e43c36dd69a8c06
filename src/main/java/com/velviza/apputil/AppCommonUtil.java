/*
 * Gathers the helpers that the record screens share. It builds server requests that carry the
 * session key, fills and clears form widgets such as select fields, tag chips, reminder rows, date
 * and time fields and reference fields, and turns privilege, settings and plan responses into
 * state on the DefaultConstants and per-app constants singletons. Opening a record follows one
 * chain: showAppOverviewPage checks the privilege list, haveAccessToObjectId asks the server, and
 * onHttpResponse matches each answer by the task name the request was sent with. On a yes,
 * showOverviewPage sends the per-object getById request, and the record goes to the stored
 * OnAppClick callback. When that callback is this class, onAppClick calls loadObjectViewPage,
 * which opens or reuses a view-page fragment in the home page activity. Nested ArrayAdapter
 * classes render time zones, drop-down items, plain strings, states and countries in spinners, and
 * an AsyncTask reloads and saves the user data.
 */
package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.velviza.cases.CaseConstants;
import com.velviza.constants.URLConstants;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.emails.SignIn;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.sms.SendingSMS;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONException;
import org.jsoup.Jsoup;
import android.content.pm.PackageManager;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import com.velviza.common.ViewObject;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.emails.AppFragment;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.HierarchyItem;
import java.io.Serializable;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.Menu;
import android.view.SubMenu;
import com.velviza.common.ConfigHelper;
import com.velviza.common.ObjectCreate;
import com.velviza.contacts.ContactCreate;
import com.velviza.dbhelper.UserDataDBHelper;
import com.velviza.emails.CommonActivities;
import java.io.File;
import android.widget.ArrayAdapter;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.velviza.emails.data.Section;
import android.widget.PopupWindow;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.common.RenderHelper;
import com.velviza.contacts.ContactsHelper;
import com.velviza.customers.CustomersHelper;
import com.velviza.emails.data.Attribute;
import com.velviza.leads.LeadsHelper;
import com.github.mrengineer13.snackbar.SnackBar;
import android.text.Html;
import android.widget.CheckedTextView;
import com.velviza.emails.data.TimeZones;
import com.velviza.listener.ListClickListener;
import android.os.AsyncTask;
import com.velviza.emails.data.AppComCountry;
import com.velviza.emails.data.States;
import com.velviza.httpmanager.HTTPHandler;

/**
 * The context is kept in a static field, so each new AppCommonUtil replaces it for every instance.
 *
 * Holds a static Context that the constructor and alertSMSOrCall assign. showToast, getTagsView,
 * isConnectingToInternet(), showConfirmation, markAsComplete and the isValidDate alert all use it.
 * The annotation suppresses the lint warning about a static Context.
 *
 * This is the common util class for all Apps. UI functions used commonly by all
 * the Apps are defined here.
 *
 * The Context is static, so every instance shares whichever one was stored last.
 * loadObjectViewPage casts it to FragmentActivity and VelvizaHomePage, so it must be that activity
 * by the time a view page is opened.
 *
 * <p>
 * This class used to perform the common operations shared by the apps of the application.
 *</p>
 *
 * The warning is suppressed because the class holds a Context in a static field, which every
 * instance shares.
 *
 * The lint suppression covers the static Context field below, which UserDataAsync reads when it
 * builds its request.
 */
@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

	/**
	 * One context is shared by all instances and is used by every request, dialog and activity
	 * switch in this class, in place of a parameter by most methods, so it must hold the current
	 * activity before they run (updateOpportunity, populateItemPrice and setReferenceAppFieldValue,
	 * which passes it to AppUtil.setFloatingObjectData, among them). The class-level SuppressLint
	 * silences lint's warning about keeping a Context in a static field.
	 */
	private static Context context;
	/**
	 * Object ids whose association chips become clickable links in updateAttendeesAndAssociations.
	 * The constructor fills it with the customers, contacts, opportunities and leads ids, and the
	 * click path compares Long values parsed from each chip's dependent id against it.
	 */
	public List<Long> implementedObjects;
	/**
	 * Only read and written through getLayoutGeneration and setLayoutGeneration; nothing else in
	 * this class reads it.
	 */
	public LayoutGeneration layoutGeneration;
	/**
	 * The DefaultConstants singleton taken in the constructor. It is the store for user data,
	 * access maps, settings lists and the settings-updated flag that executeHttpCall appends to
	 * every URL. setUserData and saveUserData fetch it again when it is null.
	 */
	private DefaultConstants defaultConstants;
	private MessageLogger logger;
	/**
	 * The call-or-SMS chooser built by alertSMSOrCall. Each call replaces it, and both option
	 * listeners dismiss this field before they act, so they always close the chooser that was
	 * shown last.
	 */
	private Dialog dialog = null;
	private String url;
	/**
	 * Object id (as a string) to lower-case app name, filled once by allAppsList in the
	 * constructor. Keys are strings, so callers must look up "11" and not 11L.
	 */
	public HashMap<String, String> objectIdToAppNameMap = new HashMap<>();
	/**
	 * Together with selectedObjectRefId, holds the record waiting for the access check.
	 * showAppOverviewPage and association clicks set them, and onHttpResponse reads them back when
	 * the HAS_ACCESS_TO_OBJECTID answer arrives, because that answer carries no ids.
	 */
	private String selectedObjectId;
	private String selectedObjectRefId;
	/**
	 * Set by the three-argument retrieveTagData and read by the boolean overload, which adds
	 * invoice-only keys to each label when it matches the invoice object id.
	 */
	private Long objectId;
	/**
	 * Receives the fetched record from onHttpResponse. Each getXById method and
	 * showAppOverviewPage replace it, so when two lookups overlap only the caller of the latest
	 * one is notified, with both answers.
	 */
	private OnAppClick onAppClickCallBack;
	/**
	 * Object id string to the drawable shown for that app, filled by allAppsIcon for seven
	 * objects.
	 */
	public HashMap<String, Integer> appNameToIcon = new HashMap<>();
	public static LinkedHashMap<String, List<JSONObject>> byAppsList = new LinkedHashMap<>();
	/**
	 * Lower-case, space-free app name to object id. getAppList builds it, and setActivityViews
	 * calls getAppList first, so the map is null until the first setActivityViews call.
	 */
	private Map<String, String> appNameToObjectIdMap;
	/**
	 * Reset to an empty string by getPlanHistoryList and replaced by the getPlanHistory answer
	 * with the first successfully upgraded plan that differs from the current plan code.
	 */
	private String previousPlanCode;
	/**
	 * Set by the four-argument showOverviewPage. When the expense report arrives, onHttpResponse
	 * appends it to the index data if it is createExpenseReport or fromExpenseReport, and
	 * loadObjectViewPage then passes it on as addExpense.
	 */
	private String addExpenseTag;
	/**
	 * Last isFromOtherApp value passed to updateAttendeesAndAssociations or set by onAppClick.
	 */
	private boolean isFromOtherApp = false;

	/**
	 * Storing the context comes first because allAppsList and allAppsIcon need nothing from it,
	 * but every request and dialog the new instance makes later uses the static field. Building a
	 * second instance from another screen therefore redirects the first one's dialogs too.
	 */
	public AppCommonUtil(Context context) {
		AppCommonUtil.context = context;
		this.defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		this.logger = MessageLogger.getLoggerInstance();
		allAppsList();
		allAppsIcon();
		implementedObjects = new ArrayList<>();
		implementedObjects.add(AppConstants.OBJECT_CUSTOMERS);
		implementedObjects.add(AppConstants.OBJECT_CONTACTS);
		implementedObjects.add(AppConstants.OBJECT_OPPORTUNITIES);
		implementedObjects.add(AppConstants.OBJECT_LEADS);
	}

	/**
	 * Fills objectIdToAppNameMap with one entry per object id, keyed by the id as a string. Names
	 * are lower case and some keep their spaces, for example "purchase orders" and "credit notes".
	 */
	private void allAppsList() {

		objectIdToAppNameMap.put("2", "contacts");
		objectIdToAppNameMap.put("3", "customers");
		objectIdToAppNameMap.put("4", "leads");
		objectIdToAppNameMap.put("8", "employee");
		objectIdToAppNameMap.put("11", "opportunities");
		objectIdToAppNameMap.put("12", "orders");
		objectIdToAppNameMap.put("13", "items");
		objectIdToAppNameMap.put("14", "investor leads");
		objectIdToAppNameMap.put("16", "expensereports");
		objectIdToAppNameMap.put("17", "pricing");
		objectIdToAppNameMap.put("19", "targets");
		objectIdToAppNameMap.put("21", "promotions");
		objectIdToAppNameMap.put("27", "ideas");
		objectIdToAppNameMap.put("28", "patents");
		objectIdToAppNameMap.put("33", "invoices");
		objectIdToAppNameMap.put("34", "salesreceipts");
		objectIdToAppNameMap.put("37", "suppliers");
		objectIdToAppNameMap.put("43", "receivables");
		objectIdToAppNameMap.put("46", "campaigns");
		objectIdToAppNameMap.put("49", "departments");
		objectIdToAppNameMap.put("57", "workorders");
		objectIdToAppNameMap.put("30", "task");
		objectIdToAppNameMap.put("59", "cases");
		objectIdToAppNameMap.put("70", "ledger");
		objectIdToAppNameMap.put("76", "holidays");
		objectIdToAppNameMap.put("84", "requirements");
		objectIdToAppNameMap.put("85", "documents");
		objectIdToAppNameMap.put("88", "projects");
		objectIdToAppNameMap.put("91", "teams");
		objectIdToAppNameMap.put("121", "timesheets");
		objectIdToAppNameMap.put("134", "recruitment");
		objectIdToAppNameMap.put("135", "candidates");
		objectIdToAppNameMap.put("139", "distributors");
		objectIdToAppNameMap.put("141", "loyaltymanagement");
		objectIdToAppNameMap.put("149", "milestone");
		objectIdToAppNameMap.put("155", "fundraising");
		objectIdToAppNameMap.put("155", "estimates");
		objectIdToAppNameMap.put("157", "credit notes");
		objectIdToAppNameMap.put("160", "properties");
		objectIdToAppNameMap.put("162", "purchase orders");
		objectIdToAppNameMap.put("163", "supplierinvoices");
		objectIdToAppNameMap.put("164", "payables");
		objectIdToAppNameMap.put("168", "answers");
		objectIdToAppNameMap.put("169", "licensetracker");
		objectIdToAppNameMap.put("169", "license tracker");
		objectIdToAppNameMap.put("171", "receiving");
		objectIdToAppNameMap.put("172", "shipping");
		objectIdToAppNameMap.put("173", "inventorymanagement");
		objectIdToAppNameMap.put("174", "kit orders");
		objectIdToAppNameMap.put("175", "kittingworkorders");
		objectIdToAppNameMap.put("176", "insurancetracker");
		objectIdToAppNameMap.put("176", "insurance tracker");
		objectIdToAppNameMap.put("200", "testimonials");
	}

	/**
	 * Builds the reverse lookup used by setActivityViews. Keys are lower case with no spaces
	 * because setActivityViews strips all whitespace from each server app name and lower-cases it
	 * before the lookup: "Purchase Orders" becomes "purchaseorders" and finds "162". A new map is
	 * created on every call.
	 */
	private void getAppList() {
		appNameToObjectIdMap = new HashMap<>();
		appNameToObjectIdMap.put("contacts", "2");
		appNameToObjectIdMap.put("customers", "3");
		appNameToObjectIdMap.put("leads", "4");
		appNameToObjectIdMap.put("employees", "8");
		appNameToObjectIdMap.put("opportunities", "11");
		appNameToObjectIdMap.put("orders", "12");
		appNameToObjectIdMap.put("items", "13");
		appNameToObjectIdMap.put("fundraising", "14");
		appNameToObjectIdMap.put("expensereports", "16");
		appNameToObjectIdMap.put("pricing", "17");
		appNameToObjectIdMap.put("targets", "19");
		appNameToObjectIdMap.put("promotions", "21");
		appNameToObjectIdMap.put("ideas", "27");
		appNameToObjectIdMap.put("patents", "28");
		appNameToObjectIdMap.put("invoices", "33");
		appNameToObjectIdMap.put("salesreceipts", "34");
		appNameToObjectIdMap.put("suppliers", "37");
		appNameToObjectIdMap.put("receivables", "43");
		appNameToObjectIdMap.put("campaigns", "46");
		appNameToObjectIdMap.put("departments", "49");
		appNameToObjectIdMap.put("workorders", "57");
		appNameToObjectIdMap.put("task", "30");
		appNameToObjectIdMap.put("cases", "59");
		appNameToObjectIdMap.put("ledger", "70");
		appNameToObjectIdMap.put("holidays", "76");
		appNameToObjectIdMap.put("requirements", "84");
		appNameToObjectIdMap.put("documents", "85");
		appNameToObjectIdMap.put("projects", "88");
		appNameToObjectIdMap.put("teams", "91");
		appNameToObjectIdMap.put("timesheets", "121");
		appNameToObjectIdMap.put("recruitment", "134");
		appNameToObjectIdMap.put("candidates", "135");
		appNameToObjectIdMap.put("distributors", "139");
		appNameToObjectIdMap.put("loyaltymanagement", "141");
		appNameToObjectIdMap.put("milestone", "149");
		appNameToObjectIdMap.put("estimates", "155");
		appNameToObjectIdMap.put("creditnotes", "157");
		appNameToObjectIdMap.put("properties", "160");
		appNameToObjectIdMap.put("purchaseorders", "162");
		appNameToObjectIdMap.put("supplierinvoices", "163");
		appNameToObjectIdMap.put("payables", "164");
		appNameToObjectIdMap.put("answers", "156");
		appNameToObjectIdMap.put("licensetracker", "169");
		appNameToObjectIdMap.put("receiving", "171");
		appNameToObjectIdMap.put("shipping", "172");
		appNameToObjectIdMap.put("inventorymanagement", "173");
		appNameToObjectIdMap.put("kitorders", "174");
		appNameToObjectIdMap.put("kittingworkorders", "175");
		appNameToObjectIdMap.put("insurancetracker", "176");
		appNameToObjectIdMap.put("testimonials", "200");
	}

	/**
	 * Returns the id of an enabled option whose id equals id but whose name differs from name,
	 * which is how a renamed setting is detected. With no such option, or a null list, it returns
	 * null. The loop does not stop, so the last match wins. Example: id "5", name "East" and an
	 * enabled entry {"5", "East Coast"} return "5". id and name must be non-null.
	 */
	public String getUpdatedSetting(String id, String name, List<DropDown> list) {
		String updatedValue = null;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				DropDown object = list.get(i);
				if (id.equals(object.getId()) && !name.equals(object.getName())
						&& object.isEnabled()) {
					updatedValue = object.getId();
				}
			}
		}
		return updatedValue;
	}

	/**
	 * Stores the option list as the tag of the field's rl_value_container, replacing any earlier
	 * list; null clears it. The field passed in must contain that child, or setTag throws a
	 * NullPointerException.
	 */
	public static void updateSelectListValues(ViewGroup view,
			List<DropDown> options) {

		ViewGroup vgValueContainer = (ViewGroup) view
				.findViewById(R.id.rl_value_container);
		vgValueContainer.setTag(options);

	}

	/**
	 * Shows the option whose id equals id and disables the remove icon, so this default cannot be
	 * cleared by the user. Null entries are skipped, and with duplicate ids the last match is
	 * shown. An empty or null list changes nothing.
	 */
	public void setDefaultDataForSelectFields(String id, List<DropDown> enableList,
			TextView valueField, ImageView ivRemove) {
		if (enableList != null && enableList.size() > 0) {
			for (int index = 0; index < enableList.size(); index++) {
				DropDown object = enableList.get(index);
				if (object != null) {
					String objectId = object.getId();
					if (id.equals(objectId)) {
						valueField.setTag(object);
						valueField.setText(object.getName());
						ivRemove.setClickable(false);
						ivRemove.setEnabled(false);
					}
				}
			}
		}

	}

	/**
	 * Fills the field only while its text is empty, and then with the first option. A value
	 * already chosen by the user or set by setDefaultDataForSelectFields is kept. A null or empty
	 * list, or a field without tv_value, changes nothing.
	 */
	public void setDefaultValueToSelectField(ViewGroup vgContainer,
			List<DropDown> options) {
		TextView tvValue = (TextView) vgContainer.findViewById(R.id.tv_value);
		ImageView ivRemove = (ImageView) vgContainer.findViewById(R.id.iv_remove);
		if (options != null && options.size() > 0 && tvValue != null) {
			DropDown object;
			if ("".equals(tvValue.getText().toString())) {
				object = options.get(0);
				tvValue.setTag(object);
				tvValue.setText(object.getName());
				ivRemove.setClickable(false);
				ivRemove.setEnabled(false);
			}

		}
	}

	/**
	 * Fills an assignee field and tags it with a DropDown that holds id, name and dependent object
	 * id. From the cases app it takes the first entry of the case assignees array, or the single
	 * assignee values stored in CaseConstants when the array is empty. Anywhere else it uses the
	 * logged-in employee. In both cases the remove icon is made clickable with its remove image.
	 */
	public void setAssociateValue(ViewGroup vgContainer, boolean isFromCasesApp) {
		TextView tvValue = (TextView) vgContainer.findViewById(R.id.tv_value);
		ImageView ivRemove = (ImageView) vgContainer.findViewById(R.id.iv_remove);
		String employeeId = null;
		// An empty employee id is treated like null, so the DropDown id stays null rather than "".
		if (defaultConstants.getUserData().getEmployeeId() != null
				&& !"".equals(defaultConstants.getUserData().getEmployeeId())) {
			employeeId = defaultConstants.getUserData().getEmployeeId();
		}
		DropDown employee = new DropDown();
		if(isFromCasesApp) {
			try {
				CaseConstants caseConstants = CaseConstants.getInstance();
				JSONArray assignees = caseConstants.getAssignees();
				if (assignees != null && assignees.length() > 0) {
					JSONObject assign = assignees.getJSONObject(0);

					employee.setId(assign.optString("objectRefId"));
					employee.setName(assign.optString("objectRefName"));
					employee.setDependentId(assign.optString("objectId"));
					tvValue.setText(assign.optString("objectRefName"));
				} else {
					employee.setId(caseConstants.getAssigneeObjectRefId());
					employee.setName(caseConstants.getAssigneeObjectRefName());
					employee.setDependentId(caseConstants.getAssigneeObjectId());
					tvValue.setText(caseConstants.getAssigneeObjectRefName());
				}
			}catch (Exception e) {
				Log.d("AppcomonUtil", "setAssociateValue: "+e.getMessage());
		}
		} else {
			employee.setId(employeeId);
			// "8" is the employee object id in objectIdToAppNameMap, so the dependent id marks the
			// value as an employee reference.
			employee.setDependentId("8");
			employee.setName(defaultConstants.getUserData().getEmployeeName());
			tvValue.setText(defaultConstants.getUserData().getEmployeeName());
		}
		tvValue.setTag(employee);
		ivRemove.setClickable(true);
		ivRemove.setImageResource(R.drawable.ic_action_remove);

	}

	/**
	 * Restores a saved market and segment pair into two select fields. handleMarketDependency runs
	 * first so the market field has its enabled options and its text listener before anything is
	 * filled. Either ViewGroup may be null, and that half is skipped.
	 */
	public void updateMarketAndSegmentValues(String segmentName, String segmentId, String marketName,
			String marketId, ViewGroup vgSegment, ViewGroup vgMarket) {

		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();
		handleMarketDependency(vgMarket, vgSegment);

		if (vgMarket != null) {
			// When the stored market name no longer matches its id, the id from getUpdatedSetting
			// is used. Otherwise marketId is used as given.
			String response = getUpdatedSetting(marketId, marketName, defaultConstants.getMarketList());
			if(response != null) {
				DataPopulation.populateSelectField(vgMarket,
						defaultConstants.getMarketList(), response, true);
			}else {
				DataPopulation.populateSelectField(vgMarket,
						defaultConstants.getMarketList(), marketId, true);
			}

		}
		if (vgSegment != null) {

			List<DropDown> segmentList = defaultConstants.getSegmentList();
			List<DropDown> segmentDropDown = new ArrayList<>();
			DropDown valueObject = null;

			// Copies the segments whose dependent id equals marketId, and remembers the copy whose
			// id or type code equals segmentId. segmentId and every segment's dependent id must be
			// non-null. The copies carry no type code, so later lookups by type code need the
			// original list.
			for (int i = 0; i < segmentList.size(); i++) {
				final DropDown segmentdropDown = segmentList
						.get(i);

				if (segmentdropDown.getDependentId().equals(marketId)) {
					DropDown dropDown = new DropDown();
					dropDown.setId(segmentdropDown.getId());
					dropDown.setName(segmentdropDown.getName());
					dropDown.setDependentId(segmentdropDown.getDependentId());
					if (segmentId.equals(segmentdropDown.getId()) || segmentId.equals(segmentdropDown.getTypeCode())) {
						valueObject = dropDown;
					}
					segmentDropDown.add(dropDown);
				}

			}

			// With an empty marketId, the segment options become null when no segment matched. In
			// every other case the filtered list, possibly empty, is stored.
			if ("".equals(marketId)) {
				if (segmentDropDown.size() > 0) {
					updateSelectListValues(vgSegment, segmentDropDown);
				} else {
					updateSelectListValues(vgSegment, null);
				}
			} else {
				updateSelectListValues(vgSegment, segmentDropDown);
			}

			TextView tvValueField = (TextView) vgSegment
					.findViewById(R.id.tv_value);
			ImageView ivRemove = (ImageView) vgSegment.findViewById(R.id.iv_remove);

			// The remove icon only switches to its remove image while it is still enabled, so a
			// field locked by setDefaultDataForSelectFields keeps its locked look.
			if (valueObject != null) {
				tvValueField.setText(valueObject.getName());
				tvValueField.setTag(valueObject);
				if (ivRemove.isEnabled()) {
					ivRemove.setImageResource(R.drawable.ic_action_remove);
					ivRemove.setClickable(true);
				}
			}


		}
	}

	/**
	 * Gives the market field the enabled markets. When a segment field exists, it also watches the
	 * market text, so every change clears the segment value and limits its options to the segments
	 * of the newly chosen market. Each call adds another watcher to the same TextView.
	 */
	public void handleMarketDependency(ViewGroup vgMarket,
			final ViewGroup vgSegment) {
		final TextView tvMarketValue;
		final TextView tvSegmentValue;
		final ImageView ivSegmentValue;
		if (vgMarket != null) {
			updateSelectListValues(vgMarket, defaultConstants.getMarketsEnabled());
			if (vgSegment != null) {
				tvMarketValue = (TextView) vgMarket.findViewById(R.id.tv_value);
				tvSegmentValue = (TextView) vgSegment.findViewById(R.id.tv_value);
				ivSegmentValue = (ImageView) vgSegment.findViewById(R.id.iv_remove);
				tvMarketValue.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// The chosen market is read from the DropDown tag, not from the text. With
						// no tag, the segment options become null.
						List<DropDown> segmentList = defaultConstants.getSegmentList();
						Object tag = tvMarketValue.getTag();
						String marketId = null;
						if (tag != null) {
							DropDown market = (DropDown) tag;
							marketId = market.getId();
						}
						List<DropDown> segmentDropDown = null;
						if (marketId != null) {
							segmentDropDown = new ArrayList<>();
							for (int i = 0; i < segmentList.size(); i++) {
								final DropDown segmentdropDown = segmentList
										.get(i);

								if (segmentdropDown.getDependentId().equals(marketId)) {
									DropDown dropDown = new DropDown();
									dropDown.setId(segmentdropDown.getId());
									dropDown.setName(segmentdropDown.getName());
									dropDown.setDependentId(segmentdropDown.getDependentId());

									segmentDropDown.add(dropDown);
								}

							}


						}

						// Puts the segment field back to its empty look, with the "next" icon and
						// no tag, before its new options are stored.
						ivSegmentValue.setClickable(false);
						ivSegmentValue.setImageResource(R.drawable.ic_action_next_item);
						tvSegmentValue.setTag(null);
						tvSegmentValue.setText("");
						updateSelectListValues(vgSegment, segmentDropDown);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
			}
		}
	}

	/**
	 * Display names of the apps handled natively. getObjectToApp maps the same five names to their
	 * object ids.
	 */
	public List<String> getImplementedAppList(){
		List<String> implementedApps = new ArrayList<>();
		implementedApps.add("Customers");
		implementedApps.add("Contacts");
		implementedApps.add("Leads");
		implementedApps.add("Opportunities");
		implementedApps.add("Cases");

		return implementedApps;
	}

	/**
	 * Returns the display name for the five supported object ids, and "" for any other id or an
	 * empty one. A null id passes the empty check, and containsKey(null) is false, so it also
	 * gives "".
	 */
	public String getObjectToApp(String objectId){
		String name = "";
		if(!"".equals(objectId)){
			Map<String, String> objectToApp =new HashMap<>();
			objectToApp.put(AppConstants.OBJECT_CONTACTS.toString(), "Contacts");
			objectToApp.put(AppConstants.OBJECT_CUSTOMERS.toString(), "Customers");
			objectToApp.put(AppConstants.OBJECT_LEADS.toString(), "Leads");
			objectToApp.put(AppConstants.OBJECT_OPPORTUNITIES.toString(), "Opportunities");
			objectToApp.put(AppConstants.OBJECT_CASES.toString(), "Cases");

			if(objectToApp.containsKey(objectId)){
				name = objectToApp.get(objectId);
			}
		}
		return name;
	}

	/**
	 * Same lookup for the five activity type ids, returning "" for unknown or empty ids.
	 */
	public String getObjectToActivity(String objectId){
		String name = "";
		if(!"".equals(objectId)){
			Map<String, String> objectToActivity =new HashMap<>();
			objectToActivity.put(AppConstants.ACTIVITY_TASK.toString(), "Tasks");
			objectToActivity.put(AppConstants.ACTIVITY_EVENT.toString(), "Events");
			objectToActivity.put(AppConstants.ACTIVITY_CALLLOG.toString(), "Call Logs");
			objectToActivity.put(AppConstants.ACTIVITY_FOLLOWUP.toString(), "FollowUps");
			objectToActivity.put(AppConstants.ACTIVITY_NOTE.toString(), "Notes");

			if(objectToActivity.containsKey(objectId)){
				name = objectToActivity.get(objectId);
			}
		}
		return name;
	}

	/**
	 * Returns a new array holding every element except the one at position, in order. An
	 * out-of-range position returns a full copy, and the input array is never changed.
	 */
	public static JSONArray removeObjectAt(JSONArray array, int position)   {
		JSONArray removedList = new JSONArray();
		for (int index = 0; index < array.length(); index++) {
			if(position != index){
				removedList.put(array.opt(index));
			}
		}
		return removedList;
	}



	/**
	 * Shortcut with isCreateEdit false and the default timeout.
	 */
	public String executeHttpCall(Context context, String url, ConnectionList params, OnHttpResponse returnObject,
								  String requestType, String fromObject, boolean isBlocking) {

		return executeHttpCall(context, url, params, returnObject, requestType, fromObject, isBlocking, false);
	}

	/**
	 * Shortcut with isCreateEdit false and a caller-chosen timeout.
	 */
	public String executeHttpCall(Context context, String url, ConnectionList params,
			OnHttpResponse returnObject, String requestType, String fromObject, boolean isBlocking, int connectionTimeOut) {

		return executeHttpCall(context, url, params, returnObject, requestType, fromObject, isBlocking, false, connectionTimeOut);
	}

	/**
	 * Shortcut with a 120000 timeout value.
	 */
	public String executeHttpCall(Context context, String url, ConnectionList params,
								  OnHttpResponse returnObject, String requestType, String fromObject, boolean isBlocking, boolean isCreateEdit) {

		return executeHttpCall(context, url, params, returnObject, requestType, fromObject, isBlocking, isCreateEdit, 120000);
	}

	/**
	 * Sends a request only when params holds a non-empty sessionKey pair. The URL is the base URL,
	 * then the path, then "&v=1", and "&actionType=settingsUpdated" while the settings-updated
	 * flag is on. The path must already contain a "?" query, because parameters are appended with
	 * "&": "dao/x?a=y" becomes BASE_URL + "dao/x?a=y&v=1". The method returns whatever
	 * HTTPHandlerAsync.execute returns, or null when no key was found. returnObject and fromObject
	 * go on the request as its callback and task name.
	 */
	public String executeHttpCall(Context pageContext, String url, ConnectionList params,
			OnHttpResponse returnObject, String requestType, String fromObject, boolean isBlocking, boolean isCreateEdit, int connectionTimeOut) {

		String response = null;
		String sessionKey = "";
		String name;
		// The whole list is scanned, so if sessionKey appears twice the last value wins.
		for (VelvizaNameValuePair nvp : params) {
			name = nvp.getName();
			if ("sessionKey".equals(name)) {
				sessionKey = nvp.getValue();
			}
		}

		// Without a session key the request cannot be made; the user is told to start over.
		if (sessionKey != null && !"".equals(sessionKey)) {
			String giveAPIkey = URLConstants.BASE_URL;

			String requestUrl = giveAPIkey + url;
			requestUrl = requestUrl + "&v=1";

			if (defaultConstants.isAddsettingsUpdated()) {
				requestUrl = requestUrl + "&actionType=settingsUpdated";
			}

			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(pageContext);
			httpRequest.setUrl(requestUrl);
			httpRequest.setParam(params);
			httpRequest.setCallBack(returnObject);
			httpRequest.setCallBackReferenceName(fromObject);
			httpRequest.setIsBlocking(isBlocking);
			httpRequest.setIsCreateEdit(isCreateEdit);
			httpRequest.setConnectionTimeOut(connectionTimeOut);
			// POST is matched ignoring case, and every other value, including null, becomes GET.
			if ("POST".equalsIgnoreCase(requestType)) {
				httpRequest.setHttpRequestType(HttpRequestType.POST);
			} else {
				httpRequest.setHttpRequestType(HttpRequestType.GET);
			}

			response = new HTTPHandlerAsync().execute(httpRequest);

		} else {
			// Without a key no request is sent. The alert's task name, memoryCleared, makes
			// onAlertResponse open the sign-in screen with CLEAR_TOP.
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(pageContext, "Info",
					"Due to device memory limitations, Deskmate has been reset to the home page.", 1, this,
					"memoryCleared", 0, null);
		}
		return response;
	}


    /**
     * <p>Given an API url path, it will execute the http call of the given request type and parameters and return the response.
     */
    public String callApiWithoutSession(Context context, String url, ConnectionList params, OnHttpResponse returnObject, String requestType, String fromObject, boolean isBlocking, int connectionTimeOut) {
        // Builds the same URL as executeHttpCall but never checks for a session key and never sets
        // isCreateEdit. It is meant for calls made before a session exists.
        String requestUrl = URLConstants.BASE_URL + url;
        requestUrl += "&v=1";
        if(defaultConstants.isAddsettingsUpdated()){
            requestUrl += "&actionType=settingsUpdated";
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(requestUrl);
        httpRequest.setParam(params);
        httpRequest.setCallBack(returnObject);
        httpRequest.setCallBackReferenceName(fromObject);
        httpRequest.setIsBlocking(isBlocking);
        httpRequest.setConnectionTimeOut(connectionTimeOut);
        if ("POST".equalsIgnoreCase(requestType)) {
            httpRequest.setHttpRequestType(HttpRequestType.POST);
        } else {
            httpRequest.setHttpRequestType(HttpRequestType.GET);
        }
        return new HTTPHandlerAsync().execute(httpRequest);
    }

    /**
     * <p>Given an API url path, it will execute the http call of the given request type and parameters and return the response.
     */
    public String callApiWithoutSession(Context context, String url, ConnectionList params, OnHttpResponse returnObject, String requestType, String fromObject, boolean isBlocking) {

        // Uses the same 120000 timeout value as executeHttpCall.
        return callApiWithoutSession(context, url, params, returnObject, requestType, fromObject, isBlocking, 120000);
    }

    /**
     * <p>Using this method, the softkeyboard will be hidden from the screen.
     */
    public static void hideSoftKeyboard(final Context context,
                                        View view) {
        // A null view is ignored. The view's window token tells the input manager which window's
        // keyboard to hide. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
        if (view != null) {
            final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * <p>Using this method, the softkeyboard will be shown on the screen.
     */
    public void showSoftKeyboard(EditText editText, Context context) {
        // Focuses the field and moves the cursor to the end of its text before asking for the
        // keyboard, so typing continues after the existing text. A null field does nothing.
        if (editText != null) {
            editText.requestFocus();
            editText.setSelection(editText
                    .getText().length());
            final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    /**
     * <p> This method is used to do the outgoing call using Dialler Pad.
     */

    public void outgoingDiallerPad(String number, long objectId, long objectRefId, String objectRefName, final Context context) {
        // for phone number formatting
        String s = replaceAllCharacters(number, "[^0-9+]", "");
        // The number was stripped above to digits and "+" only, so "+1 (555) 010-0000" becomes
        // "+15550100000". The record and the cleaned number are stored in DefaultConstants, where
        // other code can read them after this method returns.
        defaultConstants.setFromObjectId(String.valueOf(objectId));
        defaultConstants.setFromObjectRefId(String.valueOf(objectRefId));
        defaultConstants.setFromObjectRefName(objectRefName);
        defaultConstants.setPhoneNumber(s);

        // tell Android you want to make a phone call
        Intent callIntent = new Intent("android.intent.action.DIAL");
        // ACTION_DIAL only opens the dialler with the number filled in. The user still places the
        // call, so no call permission is needed.
        callIntent.setData(Uri.parse("tel:" + s));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // attempt to make the phone call
        try {
            context.startActivity(callIntent);

        } catch (ActivityNotFoundException ex) {
            // On a device with no dialler app, startActivity throws ActivityNotFoundException. The
            // user gets a toast and the error is logged.
            Toast.makeText(context, "This feature not available for your device.", Toast.LENGTH_LONG).show();
            logger.log("App Common Util", "Out Going Dialler Pad", ex.getMessage());
        }
    }

    /**
     * <p>This method is used to check if the internet connection is available or not.
     */
    public boolean isConnectingToInternet() {
        // Uses the shared static context, so it reports for whichever activity was stored last.
        return isConnectingToInternet(context);

    }

    /**
     * <p>This method is used to check if the internet connection is available or not using given context.
     */
    public static boolean isConnectingToInternet(Context context) {

        // Returns true at the first network reported as CONNECTED. It returns false when the
        // connectivity service or the network list is null, or when no network is connected.
        ConnectivityManager connectivity = null;
        connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows the connection-error snackbar and an Info alert. The shared context must be an
     * Activity because of the cast. The alert's task, NetworkError, brings view back to
     * onAlertResponse, which re-enables it and, on the positive button, clicks it again so the
     * user can retry.
     */
    public void showConfirmation(View view) {
        ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0,null,"",false);
        AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
        alert.alertDialogBuilder(context, "Info",
                "Unable to connect. Try again after enabling the network connection. ", 2, this, "NetworkError", 1, view);
    }

    /**
     * When no session key is held, schedules the sign-in screen to start 200 ms later through
     * AlarmManager and then ends the process with System.exit(2). The app therefore restarts at
     * sign-in with fresh static state. The alarm must be set before the exit, or nothing would
     * start again.
     */
    public void checkSession(Context context) {
        if (VelvizaGlobalConfigData.sessionKey == null) {
            PendingIntent intent = PendingIntent.getActivity(context, 0,
                    new Intent(context, SignIn.class), 0);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, intent);
            System.exit(2);
        }
    }

    /**
     * Returns false when any entry has objectRefId equal to employeeId and readStatus "Unread". A
     * null array counts as read. employeeId must be non-null, and every entry must be a JSON
     * object, or optJSONObject returns null and the read throws.
     */
    public boolean isEmailRead(JSONArray emailListArray, String employeeId) {
        boolean isRead = true;
        if(emailListArray != null) {
            for (int emailIndex = 0; emailIndex < emailListArray.length(); emailIndex++) {
                JSONObject emailObject = emailListArray.optJSONObject(emailIndex);
                String objectRefId = emailObject.optString("objectRefId");
                String isReadStatus = emailObject.optString("readStatus");
                if (employeeId.equals(objectRefId) && "Unread".equals(isReadStatus)) {
                    isRead = false;
                }

            }


        }
        return isRead;
    }
    /**
     * Method to display Call or SMS
     */

    public  void alertSMSOrCall(final boolean hasCallPrivilege,final String phoneNumber, final long objectId, final long objectRefId, final String objectRefName, final Context context){
        // Replaces the shared static context, so every later method in every instance uses this
        // caller's context until something replaces it again.
        AppCommonUtil.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.alert_callorsms, null);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.alert_title);
        TextView tv_sms = (TextView) dialogView.findViewById(R.id.tv_sms);
        TextView tv_callLog = (TextView) dialogView.findViewById(R.id.tv_calllog);
        tv_title.setTypeface(null, Typeface.BOLD);
        tv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                // On Android M and later, all three SMS permissions must already be granted before
                // the SMS screen opens. Otherwise a privilege warning is shown and nothing is
                // requested.
                String[] PERMISSIONS = {
                        Manifest.permission.READ_SMS,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.RECEIVE_SMS
                };
                if (hasPermissions(context, PERMISSIONS)) {
                    Intent intent = new Intent(context, SendingSMS.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("objectId", objectId);
                    intent.putExtra("objectRefId", objectRefId);
                    intent.putExtra("objectRefName", objectRefName);
                    context.startActivity(intent);
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error",
                            context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                }
            }
        });
        tv_callLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                // The call option depends on the caller-supplied privilege flag. The call type is
                // set before dialling, so it is in DefaultConstants before the dialler opens.
                if (hasCallPrivilege) {
                    defaultConstants.setCallType("isFromVelviza");
                    outgoingDiallerPad(phoneNumber, objectId, objectRefId, objectRefName, context);
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error",
                            context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                }

            }
        });
        dialog.show();
    }

    public void showToast(String message) {
        // Only the empty string is skipped. A null message passes this check and goes to Toast.
        if (!"".equals(message)) {
            Toast.makeText(context, message,
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Scales by the screen density, for example 16 dp at density 2.0 gives 32 px.
     */
    public float convertDpValueToPx(Context context, float dpValue){
        Resources r = context.getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
        return px;
    }
    public Date getFormatedDate(String date) throws ParseException {
        // Parses text shaped like the pattern, with month abbreviation, day, year and a 12-hour
        // time with AM or PM, using the default locale. A mismatch throws ParseException to the
        // caller.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy h:m:s a");
        Date dateObj = formatter.parse(date);
        return dateObj;
    }

    /**
     * Returns false, after a Mandatory alert naming tagName, only when both dates are non-empty,
     * both parse with userDateFormat and the end is before the start. Equal dates, an empty side,
     * or an unparsable date (which is only logged) return true.
     */
    public boolean isValidDate(String userDateFormat, String dateFrom, String dateTo, String tagName){
        SimpleDateFormat formater = new SimpleDateFormat(userDateFormat);

        try {

            if (!"".equals(dateFrom) && !"".equals(dateTo)) {
                Date startdate = formater.parse(dateFrom);
                Date enddate = formater.parse(dateTo);
                if (enddate.before(startdate)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Mandatory",
                            tagName +" : To date should not be less than From date.", 1, null, null, 0, null);
                    return false;
                }
            }
        } catch (ParseException e) {

            logger.log("AppCommonUtil", "compareDate", e.getMessage());
        }
        return true;
    }

    public void updateTagsView(ViewGroup tagsContainer, List<DropDown> addedList, Map<String, DropDown> removedList){
        // Default overload with no removal listener and "Tags" as the source name.
        updateTagsView(tagsContainer,addedList,removedList,null,"Tags");
    }
    /**
     * Syncs the chips with the two collections. Each added tag gets a new chip unless a view
     * already carries its id as a tag, in which case that chip's label and DropDown are refreshed.
     * Each removed tag's chip is then taken out. New chips are inserted before the last child, so
     * whatever view is last stays last.
     */
    public  void updateTagsView(ViewGroup tagsContainer, List<DropDown> addedList, Map<String, DropDown> removedList, OnTagRemoved ontagRemoved,String fromObject){
        for(int addedIndex =0; addedIndex < addedList.size(); addedIndex++){
            DropDown tag = addedList.get(addedIndex);
            View tagView = tagsContainer.
                    findViewWithTag(tag.getId());
            if (tagView == null) {
                tagView = getTagsView(tagsContainer,tag,removedList,addedList,ontagRemoved,fromObject);

                tagsContainer.addView(tagView, tagsContainer.getChildCount() - 1);
            }else {
                TextView text = (TextView) tagView.findViewById(R.id.text);
                if (text != null) {
                    String name = tag.getName();
                    text.setTag(tag);
                    text.setText(name);
                }

            }
        }
        for (Map.Entry<String, DropDown> e : removedList.entrySet()) {
            DropDown tag = e.getValue();
            View tagView = tagsContainer.
                    findViewWithTag(tag.getId());
            if (tagView != null) {
                tagsContainer.removeView(tagView);
            }

        }

    }



    public View getTagsView(ViewGroup tagsContainer,DropDown tag,Map<String, DropDown> removedList,List<DropDown> addedList, OnTagRemoved ontagRemoved, String fromObject){
        // Builds one removable chip. The container's tag is the DropDown id so findViewWithTag can
        // find it later, and the label's tag is the DropDown itself, which retrieveAddedTags and
        // retrieveTagData read back.
        final View container = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, null, false);
        final ImageView appIcon = (ImageView) container.findViewById(R.id.app_icon);
        final TextView text = (TextView) container.findViewById(R.id.text);
        final ImageView delete = (ImageView) container
                .findViewById(R.id.remove);
        appIcon.setVisibility(View.GONE);
        container.setTag(tag.getId());
        text.setTag(tag);
        text.setText(tag.getName());

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting a chip hides the keyboard, moves focus to the container, unchecks the
                // tag, moves it from addedList into removedList keyed by id, and then calls the
                // listener with a null DropDown.
                hideSoftKeyboard(context, tagsContainer);
                setFocusToField(tagsContainer);
                tagsContainer.removeView(container);
                tag.setChecked(false);
                if(addedList != null && addedList.contains(tag)){
                    addedList.remove(tag);
                }
                if(removedList != null){
                    removedList.put(tag.getId(), tag);
                }
                if(ontagRemoved != null){
                    ontagRemoved.onRemoveTag(fromObject,null);
                }
            }
        });

        return container;

    }

    /**
     * Creates one checked chip for each saved label, with objectLabelId stored as the type code.
     * retrieveAddedTags only returns tags with no type code, so these loaded labels are left out
     * of the additions, while retrieveTagData still includes them. Each array entry must be a JSON
     * object.
     */
    public void populateTagsData(JSONArray tagsArray, ViewGroup tagsContainer, List<DropDown> addedList, Map<String, DropDown> removedList){
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject objectsJson = tagsArray.optJSONObject(i);
                String labelId = objectsJson.optString("labelId");
                DropDown editObject = new DropDown();
                editObject.setName(objectsJson.optString("labelName"));
                editObject.setTypeCode(objectsJson.optString("objectLabelId"));
                editObject.setId(labelId);
                editObject.setDependentId(objectsJson.optString("objectId"));
                editObject.setChecked(true);
                addedList.add(editObject);
                View view = getTagsView(tagsContainer,editObject,removedList,addedList,null,"Tags");
                tagsContainer.addView(view, tagsContainer.getChildCount() - 1);

            }
        }
    }
    /**
     * Appends an entry that has only a name, with the id left unset, to the given list.
     */
    public static void getEmptyData(List<DropDown> dropDownData, String text) {
        DropDown dropDown = new DropDown();
        dropDown.setName(text);
        dropDownData.add(dropDown);
    }

    /**
     * Posts the follow-up completion using the shared context. The answer reaches callBack under
     * the task name markAsComplete.
     */
    public void markAsComplete(String activityId, String objectId, String objectRefId, OnHttpResponse callBack){
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("objectId", objectId));
        params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        params.add(new VelvizaNameValuePair("followUpActivityId", activityId));
        params.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));


        executeHttpCall(context, "dao/activities?a=completeFollowUpActivity", params, callBack, "post", "markAsComplete",false);

    }
    public void updateAttendeesAndAssociations(final Context context, final DropDown dropDownObj, final ViewGroup view, int imageResource, boolean create, final Object onRemoveObject, final String isFrom,OnSettingUpdated onSettingUpdated,boolean isSettingsUpdated ,final boolean isFromOtherApp, final String rowId, final LinearLayout addAttendeesContainer) {
        // Stored in the field before the chip is built. The click handler below stores it again,
        // because another call may have changed the field before the click happens.
        this.isFromOtherApp = isFromOtherApp;
        final ExpenseAttendees expenseAttendees = new ExpenseAttendees();
        if(dropDownObj != null ) {
            final View container = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, null, false);
            final ImageView appIcon = (ImageView) container.findViewById(R.id.app_icon);
            final TextView text = (TextView) container.findViewById(R.id.text);
            final ImageView delete = (ImageView) container
                    .findViewById(R.id.remove);
            text.setTextColor(Color.BLACK);
            // An imageResource of 0 hides the app icon.
            if (imageResource != 0) {
                appIcon.setImageResource(imageResource);
            } else {
                appIcon.setVisibility(View.GONE);
            }
            // Read-only chips (create false) get no delete button.
            if (!create) {
                delete.setVisibility(View.GONE);
            }
            // In view mode, and for email associations, the label becomes a blue link when its
            // object is in implementedObjects and it has a non-empty id. For email associations
            // only enabled entries qualify.
            if(!create || "email_Association".equals(isFrom)){
                String objectId = null;
                if("email_Association".equals(isFrom) && dropDownObj.isEnabled()){
                    objectId = dropDownObj.getDependentId();
                }else if(!"email_Association".equals(isFrom)){
                    objectId = dropDownObj.getDependentId();
                }
                // Long.parseLong throws NumberFormatException when the dependent id is not
                // numeric.
                if(objectId != null && !"".equals(objectId) && implementedObjects.contains(Long.parseLong(objectId)) && dropDownObj.getId() != null && !"".equals(dropDownObj.getId()) ){
                    text.setTextColor(Color.BLUE);
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isConnectingToInternet()) {
                                // Every chip label in the container is disabled for 200 ms, which
                                // blocks further taps while this lookup starts.
                                for (int i = 0; i < view.getChildCount(); i++) {
                                    View associateChild = view.getChildAt(i);
                                    if(associateChild instanceof LinearLayout){
                                        ViewGroup linearLayout = (ViewGroup) associateChild;
                                        // Each LinearLayout child is expected to hold its label
                                        // TextView at index 1, as the chip layout inflated here
                                        // does.
                                        final TextView associates = (TextView) linearLayout.getChildAt(1);
                                        associates.setEnabled(false);
                                        associates.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                associates.setEnabled(true);
                                            }
                                        }, 200L);
                                    }
                                }
                                AppCommonUtil.this.isFromOtherApp = isFromOtherApp;
                                selectedObjectId = dropDownObj.getDependentId();
                                selectedObjectRefId = dropDownObj.getId();
                                // checkAccessForObject returns null for objects missing from the
                                // access map, so anything but "Y" leads to the no-access alert.
                                String responseString = checkAccessForObject(Long.parseLong(selectedObjectId));
                                if(responseString != null && "Y".equals(responseString)){
                                    // When the user's roles are not checked, showAppOverviewPage
                                    // skips its own privilege check and goes straight to the
                                    // server access check.
                                    boolean z = !defaultConstants.getUserData().isCheckRoles();
                                    showAppOverviewPage(selectedObjectRefId, Long.parseLong(selectedObjectId), null, context.getResources().getString(R.string.no_app_access_warning), AppCommonUtil.this, z);
                                }else{
                                    AlertDialogUtil alert = new AlertDialogUtil();
                                    alert.alertDialogBuilder(context, "Error",
                                            context.getResources().getString(R.string.no_app_access_warning), 1, null, null, 0, null);
                                    ProgressOverlay.removeProgress();
                                }


                            }else{
                                // Offline, the tapped label stays unclickable until the
                                // NetworkError alert handler re-enables it.
                                v .setClickable(false);
                                showConfirmation(v);
                            }
                        }
                    });
                }
            }

            // The container is tagged with the id so updateTagsView and findViewWithTag can locate
            // the chip, and the label keeps the full DropDown.
            container.setTag(dropDownObj.getId());
            text.setTag(dropDownObj);
            text.setText(dropDownObj.getName());
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Email associations keep the keyboard and focus as they are when a chip is
                    // deleted.
                    if(!"email_Association".equals(isFrom)) {
                        hideSoftKeyboard(context, view);
                        setFocusToField(view);
                    }
                    LinearLayout parent = (LinearLayout) delete.getParent();
                    if (onRemoveObject != null) {
                        // With an OnUpdateAssociate listener, association and email-tag sources
                        // hand the deletion to the listener and return before the chip is removed
                        // here. Assignee removal and any other source fall through to the removal
                        // below.
                        if (onRemoveObject instanceof OnUpdateAssociate) {
                            // Only assignee removal falls through to remove the view here; the other handlers take over
                            if ("Assignee".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) onRemoveObject).deleteAssignee(dropDownObj);
                            } else if ("TaskAssociation".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) onRemoveObject).deleteAssociate(dropDownObj);
                                return;
                            } else if ("Association".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) onRemoveObject).deleteAssociate(dropDownObj);
                                return;
                            } else if ("email_Association".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) onRemoveObject).deleteAssociate(dropDownObj);
                                return;
                            }else if ("email_Tags".equalsIgnoreCase(isFrom)) {
                               if(onRemoveObject instanceof OnTagRemoved){
                                    ((OnTagRemoved) onRemoveObject).onRemoveTag(isFrom,dropDownObj);
                                }
                                return;
                            }
                        }else{
                            // A listener that is not an OnUpdateAssociate is only told when it
                            // implements OnTagRemoved, and the chip is still removed below.
                            if(onRemoveObject instanceof OnTagRemoved){
                                ((OnTagRemoved) onRemoveObject).onRemoveTag(isFrom,dropDownObj);
                            }
                        }
                    }
                    // An "Assigned To" chip is removed only while the container has more than two
                    // children, counting the view that stays last. Removing then still leaves at
                    // least one chip. Otherwise an error alert is shown and the chip stays.
                    if("Assigned To".equals(isFrom)){
                        boolean deleteCheck = false;
                        if(view.getChildCount() > 2){
                            deleteCheck = true;
                        }
                        if(deleteCheck){
                            view.removeView(parent);
                        }else{
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(context, "Error",
                                    "Assignee can't be removed, at least one assignee must be present.", 1, null, "", 0, null);
                        }
                    }else{
                        view.removeView(parent);
                    }
                    // For expense attendee rows, the attendee count is recomputed after the chip
                    // is removed.
                    if (rowId != null && addAttendeesContainer != null) {
                        expenseAttendees.noOfAttendeesCalculation(view, addAttendeesContainer, rowId);
                    }
                }
            });
            if ("email_Association".equals(isFrom) || "email_Tags".equalsIgnoreCase(isFrom)) {
                // Email associations and email tags get a grey background.
                container.setBackgroundColor(context.getResources().getColor(R.color.login_gray));
            }
            // Editable chips are inserted before the last child. Read-only chips are appended at
            // the end.
            if (create) {
                view.addView(container, view.getChildCount() - 1);
            } else {
                view.addView(container, view.getChildCount());
            }
            // The attendee count is also recomputed after a chip is added.
            if (rowId != null && addAttendeesContainer != null) {
                expenseAttendees.noOfAttendeesCalculation(view, addAttendeesContainer, rowId);
            }

        }
        // The settings-updated message is shown whenever the flag and listener are given, even
        // when dropDownObj was null and no chip was added.
        if(onSettingUpdated != null && isSettingsUpdated){
            onSettingUpdated.onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }




	public void updateAttendeesAndAssociations(Context context,DropDown dropDownObj, ViewGroup view, int imageResource, boolean create,Object onRemoveObject, String isFrom, OnSettingUpdated onSettingUpdated, boolean isSettingsUpdated,boolean isFromOtherApp) {
		// Overload for callers with no expense attendee row or container.
		updateAttendeesAndAssociations(context,dropDownObj,view,imageResource,create,onRemoveObject,isFrom,onSettingUpdated,isSettingsUpdated,isFromOtherApp,null,null);
	}

	/**
	 * Returns "Y" for objects granted in setUserData. When a map exists, it returns null for every
	 * other object. "N" comes back only when no map has been stored yet.
	 */
	public String checkAccessForObject(long objectId) {
		Map<Long, String> checkAccessForObject = defaultConstants.getCheckAccessForObject();
		String isAccess = "N";
		if (checkAccessForObject != null) {
			isAccess = checkAccessForObject.get(objectId);
		}
		return isAccess;
	}

	public void updateActivityWithMarkAsComplete(String activityId,OnHttpResponse callBack) {
		// Marks the activity complete through the common activities endpoint. The answer goes to
		// callBack under the task name updateActivityWithMarkAsComplete.
		String url = "dao/activities?a=updateActivityWithMarkAsComplete&ac=common";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("activityId",activityId));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context,url,params,callBack,"post","updateActivityWithMarkAsComplete",false);
	}

	/**
	 * Hides the fragment whose tag is the name of the top back-stack entry. The caller must commit
	 * the transaction, and an empty back stack makes getBackStackEntryAt throw.
	 */
	public void hideFragment(FragmentManager fragmentManager,FragmentTransaction fragmentTransaction) {
		int count = fragmentManager.getBackStackEntryCount();
		String fragmentName = fragmentManager.getBackStackEntryAt(count - 1).getName();
		Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
		fragmentTransaction.hide(lastFragment);
	}

	/**
	 * Moves focus to view. An enabled EditText gets the cursor at its end and the keyboard 50 ms
	 * after the focus request. Any other view closes the keyboard. The static context is used, so
	 * an instance must have been constructed first.
	 */
	public static void setFocusToField(final View view) {
		if (view != null) {
			view.clearFocus();
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocusFromTouch();
			if (view instanceof EditText && view.isEnabled()) {
				((EditText) view).setSelection(((EditText) view).getText().length());
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
					}
				}, 50);
			}
			else {
				InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
			}
		}
	}

	/**
	 * Walks table layouts and rows recursively and makes every TextView a letter button. A tap
	 * passes its text to the listener, or shows the network alert when offline. Other view types
	 * are ignored.
	 */
	private void directoryClick(final ViewGroup view, final OnLetterSelected onletterselected) {
		for(int viewIndex = 0; viewIndex < view.getChildCount(); viewIndex++) {
			View child = view.getChildAt(viewIndex);
			if(child instanceof TableLayout) {
				directoryClick((ViewGroup)child,onletterselected);
			} else if(child instanceof TableRow) {
				directoryClick((ViewGroup)child,onletterselected);
			} else if(child instanceof TextView) {
				child.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(isConnectingToInternet()) {
							onletterselected.listData(((TextView)v).getText().toString());
						} else {
							showConfirmation(v);
						}
					}
				});
			}
		}
	}

	public View getDirectoryList(Context context, OnLetterSelected onletterselected) {
		// Inflates the letter grid and wires its letters. The returned view is not attached to any
		// parent.
		View directoryGrid = LayoutInflater.from(context).inflate(R.layout.directory_item,null,false);
		ViewGroup container = (ViewGroup)directoryGrid.findViewById(R.id.container);
		directoryClick(container,onletterselected);
		return directoryGrid;
	}

	/**
	 * Clears the stored session and the sync and custom-config flags. apply starts an asynchronous
	 * write, and commit then writes synchronously, so the values are on disk when this returns.
	 */
	public void clearUserCache(Context context) {
		SharedPreferences USER_PREFS = context.getSharedPreferences("USER_PREFERENCE", 0);
		SharedPreferences.Editor userData = USER_PREFS.edit();
		userData.putString("VelvizaSession", "");
		userData.putString("allowSync", "false");
		userData.putBoolean("isCustomAppConFig", false);
		userData.apply();
		userData.commit();

	}

	/**
	 * Returns "_" + current millis + "_" + a random integer from 0 to 9998. For example, time
	 * 123456789 and random 42 give "_123456789_42".
	 */
	public String getRandomNumber() {
		long time = System.currentTimeMillis();
		int ranNum = (int) Math.floor(Math.random() * 9999);
		return  "_" + time + "_" + ranNum;
	}

	public void getAllEmployeeIdsByRole(OnHttpResponse returnObj) {
		// Requests the employee ids grouped by role. The answer goes to returnObj under the task
		// name getAllEmployeeIdsByRole.
		String url = "dao/activitiesservlet?a=getAllEmployeeIdsByRole";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context,url,params,returnObj,"post","getAllEmployeeIdsByRole",false);
	}

	public void getAvailableSearchInObjects(OnHttpResponse returnObj,boolean isFromCallLog) {
		// Requests the objects available for search, sent as GET.
		String url = "dao/activitiesservlet?a=getAvailableSearchInObjects";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		if(isFromCallLog)
		{
			// Call-log searches add an isFrom parameter.
			params.add(new VelvizaNameValuePair("isFrom", "Call Log"));
		}
		executeHttpCall(context,url,params,returnObj,"get","getAvailableSearchInObjects",false);
	}
	

	/**
	 * Method to convert the milliseconds into date format such as MdyyyyFormat,DMyyyyFormat or yyyyMdFormat
	 * @param milliSeconds -String value holding the  milliseconds to convert to date format
	 * @param dateFormat - String value holding the user selected date format
	 * @return String value 
	 *           
	 */

	public  String getDate(String milliSeconds, String dateFormat)
	{
        // milliSeconds must be a decimal long, or parsing throws. The result uses the device's
        // default time zone.
        DateFormat formatter = new SimpleDateFormat(dateFormat);
    	long milisec = Long.parseLong(milliSeconds);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milisec);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Method to get the current date according to dateFormat
	 * @param dateFormat - String value holding the user selected date format
	 * @return String value 
	 *           
	 */

	public  String getCurrentDate(String dateFormat)
	{
        // Formats now in the device time zone with the given pattern.
        DateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
		return formatter.format(calendar.getTime());
	}


	/**
	 * Method to format the amount with two decimal places
	 * @param amount -String value holding the amount to format
	 * @return String value 
	 */

	public  String decimalFormat(String amount)
	{

		// The "##.00" pattern always shows two decimals and drops a zero integer part, so 3.456
		// gives "3.46" and 0.5 gives ".50". Rounding is half-even and separators follow the
		// default locale. A non-numeric amount throws NumberFormatException.
		double f= Double.parseDouble(amount);
		DecimalFormat df = new DecimalFormat("##.00");
		return df.format(f);
	}

	/**
	 * Writes the date in the user's format and a 12-hour time such as "09:30 AM" into whichever of
	 * the four views are non-null. The device time zone is used. Nothing happens when the user has
	 * no date format.
	 */
	public void setStartAndEndTime(long startTimeInMilliseconds, long endTimeInMilliseconds, TextView tv_startDate, TextView tv_startTime, TextView tv_endDate, TextView tv_endTime) {
		if(defaultConstants.getUserData().getDateFormat()!=null)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
			SimpleDateFormat timeFormat = new SimpleDateFormat(
					"hh:mm a");
			
			Calendar start = Calendar.getInstance(Locale.getDefault());
			start.setTimeInMillis(startTimeInMilliseconds);
			Calendar end = Calendar.getInstance(Locale.getDefault());
			end.setTimeInMillis(endTimeInMilliseconds);
			if (tv_startDate != null && tv_startTime != null) {
				String startDate = dateFormat.format(start.getTime());
				String startTime = timeFormat.format(start.getTime());
				tv_startDate.setText(startDate);
				// The am/pm marker is upper-cased in the default locale.
				tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
			}

			else if (tv_startDate != null) {
				String startDate = dateFormat.format(start.getTime());
				tv_startDate.setText(startDate);
			}

			else if (tv_startTime != null) {
				String startTime = timeFormat.format(start.getTime());
				tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
			}

			if (tv_endDate != null && tv_endTime != null) {
				String endDate = dateFormat.format(end.getTime());
				String endTime = timeFormat.format(end.getTime());
				tv_endDate.setText(endDate);
				tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
			}
			else if (tv_endDate != null) {
				String endDate = dateFormat.format(end.getTime());
				tv_endDate.setText(endDate);
			}
			else if (tv_endTime != null) {
				String endTime = timeFormat.format(end.getTime());
				tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
			}
		}


	}

	public void setDefaultDateTime(TextView tv_startDate, TextView tv_startTime, TextView tv_endDate, TextView tv_endTime) {
		// Overload that rounds to the next half hour.
		setDefaultDateTime(tv_startDate,tv_startTime,tv_endDate,tv_endTime,true);
	}
	/**
	 * Proposes a start at the next half hour in the user's time zone and, when asked, an end 30
	 * minutes later. For example 10:12 becomes 10:30 with an end of 11:00, and 10:45 becomes 11:00
	 * with an end of 11:30. At exactly 10:30 the start stays at 10:30. Seconds are kept. With
	 * updateTime false, now is used unrounded.
	 */
	public void setDefaultDateTime(TextView tv_startDate, TextView tv_startTime, TextView tv_endDate, TextView tv_endTime,boolean updateTime) {
		if(defaultConstants.getUserData().getDateFormat()!=null)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
			SimpleDateFormat timeFormat = new SimpleDateFormat(
					"hh:mm a");

			String userTimeZoneCode = defaultConstants.getUserData().getTimeZoneCode();
			// TimeZone.getTimeZone returns GMT for an unknown or null code.
			TimeZone userTimeZone = TimeZone.getTimeZone(userTimeZoneCode);

			dateFormat.setTimeZone(userTimeZone);
			timeFormat.setTimeZone(userTimeZone);

			Calendar userPreferenceTime = Calendar.getInstance(userTimeZone);
			if(updateTime) {
				if (userPreferenceTime.get(Calendar.MINUTE) <= 30) {
					userPreferenceTime.set(Calendar.MINUTE, 30);
				} else {
					userPreferenceTime.add(Calendar.HOUR, 1);
					userPreferenceTime.set(Calendar.MINUTE, 0);
				}
			}
			if (tv_startDate != null && tv_startTime != null) {
				String startDate = dateFormat.format(userPreferenceTime.getTime());
				String startTime = timeFormat.format(userPreferenceTime.getTime());
				tv_startDate.setText(startDate);
				tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
			}

			else if (tv_startDate != null) {
				String startDate = dateFormat.format(userPreferenceTime.getTime());
				tv_startDate.setText(startDate);
			}

			else if (tv_startTime != null) {
				String startTime = timeFormat.format(userPreferenceTime.getTime());
				tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
			}

			if (tv_endDate != null && tv_endTime != null) {
				// The end is computed from the same calendar, so it is always 30 minutes after the
				// start shown.
				userPreferenceTime.add(Calendar.MINUTE, 30);
				String endDate = dateFormat.format(userPreferenceTime.getTime());
				String endTime = timeFormat.format(userPreferenceTime.getTime());
				tv_endDate.setText(endDate);
				tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
			}
			else if (tv_endTime != null) {
				userPreferenceTime.add(Calendar.MINUTE, 30);
				String endTime = timeFormat.format(userPreferenceTime.getTime());
				tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
			}
		}


	}

	/**
	 * Method to clear all the search fields in the given container
	 * 	                                                                          
	 */

	public void clearAllSearchData(ViewGroup container) {
		// Resets every input in the container recursively. Texts are emptied, spinners go to
		// position 0, select values lose their DropDown and their icon returns to "next", chip
		// layouts keep only their last child, and check boxes and radio groups are cleared. The
		// order of the instanceof tests matters, because EditText and CheckBox are TextViews and
		// FlowLayout and RadioGroup are ViewGroups.
		for (int advSrchContentIndex = 0; advSrchContentIndex < container.getChildCount(); advSrchContentIndex++) {
			View view = container.getChildAt(advSrchContentIndex);
			if (view instanceof EditText) {
				((EditText) view).setText("");
			}

			else if (view instanceof Spinner) {
				((Spinner) view).setSelection(0);
			}

			else if ((view instanceof TextView) && (view.getId() == R.id.tv_value || view.getId() == R.id.tv_to_value)) {

				((TextView) view).setText("");
                // Clearing the tag removes the selected DropDown together with its text.
                view.setTag(null);
			}

			else if ((view instanceof ImageView) && view.getId() == R.id.iv_remove) {
                ((ImageView) view).setImageResource(R.drawable.ic_action_next_item);
			}

			else if (view instanceof FlowLayout) {
                ((FlowLayout) view).removeViews(0,((FlowLayout) view).getChildCount()-1);
			}

			else if (view instanceof CheckBox) {
				((CheckBox) view).setChecked(false);
			}

			else if (view instanceof TextView && view.getTag() != null && view.getTag().toString().endsWith("~value")) {
				((TextView) view).setText("");
				// A TextView tagged "name~value" has a remove icon tagged "name~remove" in the
				// same container. Only the part before the first "~" is used to find it.
				String[] tagName =  view.getTag().toString().split("~");
				ImageView remove = ((ImageView)container.findViewWithTag(tagName[0] + "~remove"));
				if(remove!=null) {
                    remove.setImageResource(R.drawable.ic_action_next_item);
				}

			}

			else if (view instanceof RadioGroup) {
				((RadioGroup) view).clearCheck();
			}  else if(view instanceof ViewGroup && view.getTag()!=null && view.getTag().equals("tags~valueContainer")) {
				((ViewGroup) view).removeViews(0,((ViewGroup) view).getChildCount()-1);
			} else if (view instanceof ViewGroup) {
				clearAllSearchData((ViewGroup) view);
			}

		}
	}


	/**
	 * Turns each reminder row into {reminderType "Pop-up", duration, durationType in upper case}.
	 * Rows with an empty or "." duration are skipped. Leading zeros are removed while one digit is
	 * kept: "007" becomes "7" and "0" stays "0". Each kept row must have a selected period in
	 * sp_timePeriod. A null container gives an empty array.
	 */
	public JSONArray retrieveReminderData(LinearLayout llay_remindMeContainer) throws JSONException {
		JSONArray reminders = new JSONArray();
		if(llay_remindMeContainer!=null) {
			for (int i = 0; i < llay_remindMeContainer.getChildCount(); i++) {
				View view = llay_remindMeContainer.getChildAt(i);
				Spinner sp_duration = (Spinner) view.findViewById(R.id.sp_timePeriod);
				EditText et_duration = (EditText) view.findViewById(R.id.et_time);
				String duration = "";
				if (et_duration != null)
					duration = et_duration.getText().toString().trim();
				if ("".equals(duration) || ".".equals(duration)) {
					continue;
				}
				duration = duration.replaceFirst("^0+(?!$)","");
				JSONObject reminderObject = new JSONObject();
				reminderObject.put("reminderType", "Pop-up");
				reminderObject.put("duration", duration);
				reminderObject.put("durationType", sp_duration.getSelectedItem().toString().toUpperCase(Locale.getDefault()));
				reminders.put(reminderObject);
			}
		}
		return reminders;
	}

	/**
	 * Jsoup parses the markup and returns its visible text with whitespace normalised, so
	 * "<b>Hi</b>  there" gives "Hi there".
	 */
	public static String convertHtmlToText(String html) {
		return Jsoup.parse(html).text();
	}


	/**
	 * Builds one label object per removed tag. objectLabelId is added only when the tag has a type
	 * code, which populateTagsData gives to labels loaded from saved data. Every id must be an
	 * integer string, or NumberFormatException is thrown.
	 */
	public JSONArray retrieveRemovedTags(Map<String,DropDown> removedList) throws NumberFormatException, JSONException {
		JSONArray removeLabels = new JSONArray();
		if(removedList!=null) {
			for(Map.Entry<String,DropDown> e : removedList.entrySet()) {
				DropDown tag = e.getValue();
				String id =tag.getId();
				String name =tag.getName();
				String objectLabelId =tag.getTypeCode();
				JSONObject label = new JSONObject();
				label.put("id", id);
				label.put("labelId", Integer.parseInt(id));
				label.put("labelName", name);
				if (objectLabelId != null && !objectLabelId.isEmpty()) {
						label.put("objectLabelId", objectLabelId);
				}
                removeLabels.put(label);
			}
		}
		return removeLabels;
	}

	/**
	 * Reads the chips in order, skipping the last child, and returns only tags without a type
	 * code. Those are the tags added on this screen, not the ones loaded by populateTagsData.
	 * Every child except the last must contain an R.id.text view.
	 */
	public JSONArray retrieveAddedTags(ViewGroup tagsContainer) throws JSONException {
		JSONArray labels = new JSONArray();
		if(tagsContainer!=null) {
			for(int tagsIndex = 0; tagsIndex < tagsContainer.getChildCount()-1; tagsIndex++) {
				View tagText = tagsContainer.getChildAt(tagsIndex).findViewById(R.id.text);
				DropDown tagObject = (DropDown)tagText.getTag();
				if(tagObject!=null && ("".equals(tagObject.getTypeCode()) || tagObject.getTypeCode()==null)) {
					JSONObject tagsObject = new JSONObject();
					tagsObject.put("id", tagObject.getId());
					tagsObject.put("labelId", Integer.parseInt(tagObject.getId()));
					tagsObject.put("labelName", tagObject.getName());
					// In org.json, putting null removes the key, so objectLabelId is absent from
					// these objects.
					tagsObject.put("objectLabelId",null);
					labels.put(tagsObject);
				}
			}
		}
		return labels;
	}

	public JSONObject retrieveTagData(JSONObject appData,ViewGroup tagsContainer,Long objectId) throws JSONException {
		// Stores objectId in the field for the boolean overload, then reads the chips the
		// non-email way, with the last child skipped.
		this.objectId = objectId;
		return retrieveTagData(appData,tagsContainer,false);
	}

	/**
	 * Adds one reminder row with the default duration text and the four period choices. When
	 * reminderObject is given, its duration is shown (10 when missing, 0 when blank, whole numbers
	 * without decimals, so "15.0" shows "15" and "1.5" stays) and its period is selected, matched
	 * ignoring case, so "HOURS" selects "Hours".
	 */
	public void renderReminderView(LinearLayout llRemindMeContainer, JSONObject reminderObject) throws JSONException {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout llRemindMe = (LinearLayout) layoutInflater.inflate(
				R.layout.activities_create_remindme, llRemindMeContainer, false);
		llRemindMeContainer.addView(llRemindMe);

		final Spinner sp_timePeriod = (Spinner) llRemindMe
				.findViewById(R.id.sp_timePeriod);
		final EditText et_time = (EditText) llRemindMe.findViewById(R.id.et_time);
		final ImageView iv_deleteRemindMe = (ImageView) llRemindMe
				.findViewById(R.id.iv_addorDelete);
		et_time.setText(R.string.default_remainder_value);
		et_time.setSelection(et_time.getText().length());

		List<String> timePeriodList = new ArrayList<>();
		timePeriodList.add("Minutes");
		timePeriodList.add("Hours");
		timePeriodList.add("Days");
		timePeriodList.add("Weeks");

		FillCustomDropDown timePeriodAdapter = new FillCustomDropDown(
				context,
				android.R.layout.simple_spinner_item, timePeriodList);
		sp_timePeriod.setAdapter((timePeriodAdapter));

		// Tapping the icon removes this row from the container and clears its text.
		iv_deleteRemindMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < llRemindMe.getChildCount(); i++) {
					llRemindMeContainer.removeView(llRemindMe);
					et_time.setText("");
				}
			}

		});
		// A null reminderObject leaves the default duration and the first period selected.
		if (reminderObject != null) {
			String duration;
			if(reminderObject.has("duration")) duration = reminderObject.getString("duration");
			else duration = "10";
			String durationType;
			if(reminderObject.has("durationType")) durationType = reminderObject.getString("durationType");
			else durationType = "";


			// compareDuration is 0 when the value has no fractional part, and 0 for a blank value.
			int compareDuration = "".equals(duration.trim()) ? 0 : Double.compare(Double.parseDouble(duration),Math.floor(Double.parseDouble(duration)));
			if("".equals(duration.trim())) {
				duration = "0";
			} else if(compareDuration == 0) {
				duration = ""+(int)Double.parseDouble(duration);
			}
			et_time.setText(duration);
			et_time.setSelection(et_time.getText().length());
			for (int durationTypeIndex = 0; durationTypeIndex < sp_timePeriod
							.getCount(); durationTypeIndex++) {
				String type = (String) sp_timePeriod.getItemAtPosition(durationTypeIndex);
				if (durationType.equalsIgnoreCase(type)) {
					sp_timePeriod.setSelection(durationTypeIndex);
					break;
				}
			}
		}

	}

	/**
	 * Writes the chips into appData as a "labels" array, replacing any earlier one. Email
	 * containers have no trailing non-chip child, so all children are read. Other containers skip
	 * the last child. Each id must be an integer string. A null container leaves appData
	 * unchanged.
	 */
	public JSONObject retrieveTagData(JSONObject appData,ViewGroup tagsContainer,boolean isFromEamil) throws JSONException {
		if(tagsContainer!=null) {
			int tagCount = tagsContainer.getChildCount()-1;
			if(isFromEamil) {
				tagCount = tagsContainer.getChildCount();
			}
			JSONArray labels = new JSONArray();
			for(int tagsIndex = 0; tagsIndex < tagCount; tagsIndex++) {
				View tagText = tagsContainer.getChildAt(tagsIndex).findViewById(R.id.text);
				DropDown tagObject = (DropDown)tagText.getTag();
				if(tagObject!=null) {
					JSONObject tagsObject = new JSONObject();
					tagsObject.put("id", tagObject.getId());
					tagsObject.put("labelId", Integer.parseInt(tagObject.getId()));
					tagsObject.put("labelName", tagObject.getName());
					// Saved labels keep their objectLabelId. New ones get null, which org.json
					// drops.
					if(!"".equals(tagObject.getTypeCode()) && tagObject.getTypeCode()!=null)
                        tagsObject.put("objectLabelId", tagObject.getTypeCode());
					else
						tagsObject.put("objectLabelId",null);

					// For invoices, each label also gets the object id, isChecked true and an
					// empty labels array.
					if(objectId == AppConstants.OBJECT_INVOICE) {
						JSONArray label = new JSONArray();
						tagsObject.put("objectId",objectId);
						tagsObject.put("isChecked",true);
						tagsObject.put("labels",label);
					}
					labels.put(tagsObject);
				}
			}
			appData.put("labels", labels);
		}
		return appData;
	}



    /**
     * <p>
     * Parses the user's privileges and roles, marks the objects the user can
     * access and stores the access and manage privileges in the constants of
     * each app.
     * </p>
     * 
     * @param userPrivilegeMap
     *            JSON object whose keys are the user's privilege names.
     * @param userRoles
     *            JSON array of the user's role names.
     * @throws JSONException
     *             Return JSONException when occurred.
     */
    void setUserData(String userPrivilegeMap, String userRoles) throws JSONException {
        if (defaultConstants == null) {
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        }
        if (userPrivilegeMap != null) {
            JSONObject userPrivilege = new JSONObject(userPrivilegeMap);
            // names() returns null for an empty object, so an empty privilege map leaves the
            // stored access map unchanged.
            JSONArray userPrivilegeMapList = userPrivilege.names();
            if (userPrivilegeMapList != null) {
                List<String> userPrivilegeList = new ArrayList<>();
                for (int index = 0; index < userPrivilegeMapList.length(); index++) {
                    userPrivilegeList.add(userPrivilegeMapList.getString(index));
                }
                // A new access map is built on each call, so an object whose privilege is missing
                // from this response drops out of the map. Only granted objects get "Y".
                HashMap<Long, String> checkAccessForObject = new HashMap<>();
                if (userPrivilegeList.contains("CRM_ACCESS_ACCOUNTS")) {
                    checkAccessForObject.put(AppConstants.OBJECT_CUSTOMERS, "Y");
                    CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                    customerConstants.setHasAccessPrivilege(true);
                    if (userPrivilegeList.contains("CRM_MANAGE_ACCOUNTS")) {
                        customerConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivilegeList.contains("CRM_ACCESS_CONTACTS")) {
                    checkAccessForObject.put(AppConstants.OBJECT_CONTACTS, "Y");
                    ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                    contactConstants.setHasAccessPrivilege(true);
                    if (userPrivilegeList.contains("CRM_MANAGE_CONTACTS")) {
                        contactConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivilegeList.contains("CRM_ACCESS_LEADS")) {
                    checkAccessForObject.put(AppConstants.OBJECT_LEADS, "Y");
                    LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                    leadConstants.setHasAccessPrivilege(true);
                    if (userPrivilegeList.contains("CRM_MANAGE_LEADS")) {
                        leadConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivilegeList.contains("CRM_ACCESS_OPPORTUNITIES")) {
                    checkAccessForObject.put(AppConstants.OBJECT_OPPORTUNITIES, "Y");
                    OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                    if (userPrivilegeList.contains("CRM_MANAGE_OPPORTUNITIES")) {
                        opportunityConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivilegeList.contains("CSM_ACCESS_CASES")) {
                    checkAccessForObject.put(AppConstants.OBJECT_CASES, "Y");
                    CaseConstants caseConstants = CaseConstants.getInstance();
                    if (userPrivilegeList.contains("CSM_MANAGE_CASES")) {
                        caseConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivilegeList.contains("ACCESS_EXPENSE_REPORTS")) {
                    checkAccessForObject.put(AppConstants.OBJECT_EXPENSE_REPORT, "Y");
                    ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
                    if (userPrivilegeList.contains("MANAGE_EXPENSE_REPORTS")) {
                        expenseReportConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivilegeList.contains("INVOICE_ACCESS_INVOICES")) {
                    checkAccessForObject.put(AppConstants.OBJECT_INVOICE, "Y");
                    InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                    if (userPrivilegeList.contains("INVOICE_MANAGE_INVOICES")) {
                        invoiceConstants.setHasManagePrivilege(true);
                    }
                }
                defaultConstants.setCheckAccessForObject(checkAccessForObject);
            }
        }
        // Roles are stored as strings. optString gives the string form of non-string entries and
        // "" for nulls.
        if (userRoles != null) {
            JSONArray userRolesList = new JSONArray(userRoles);
            List<String> roleNames = new ArrayList<>();
            for (int index = 0; index < userRolesList.length(); index++) {
                roleNames.add(userRolesList.optString(index));
            }
            defaultConstants.getUserData().setUserRoles(roleNames);
        }
    }

    /**
     * <p>
     * This method is used to customize the edittext fields.
     * </p>
     * <p>
     * <b>Note:</b> This method is currently customising the social network
     * edittext fields , which consist of tag's (linkedInURL,faceBookURL and
     * twitterURL).
     * </p>
     * 
     * @param viewGroup
     *            ViewGroup is used for editText instance.
     * 
     */
    public void setSocialBaseUrl(ViewGroup viewGroup) {

        // Prefills the three social profile fields with their base URL resource when they gain
        // focus while empty, and at once for a field that already has focus. Every focus change
        // also moves the cursor to the end. Missing fields are skipped.
        final EditText et_faceBook = (EditText) viewGroup.findViewWithTag("faceBookURL");
        final EditText et_linkedIn = (EditText) viewGroup.findViewWithTag("linkedInURL");
        final EditText et_twitter = (EditText) viewGroup.findViewWithTag("twitterURL");

        if (et_faceBook != null) {

            if ((et_faceBook.isFocused() && "".equals(et_faceBook.getText().toString().trim()))) {
                et_faceBook.setText(R.string.facebook_url);
                et_faceBook.setSelection(et_faceBook.getText().length());
            }

            et_faceBook.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && "".equals(et_faceBook.getText().toString().trim())) {
                        et_faceBook.setText(R.string.facebook_url);
                    }

                    if (!hasFocus && !"".equals(et_faceBook.getText().toString().trim())) {
                        et_faceBook.setText(String.valueOf(et_faceBook.getText().toString()));
                    }

                    et_faceBook.setSelection(et_faceBook.getText().length());
                }
            });

        }

        if (et_linkedIn != null) {

            if ((et_linkedIn.isFocused() && "".equals(et_linkedIn.getText().toString().trim()))) {
                et_linkedIn.setText(R.string.linkedin_url);
                et_linkedIn.setSelection(et_linkedIn.getText().length());
            }

            et_linkedIn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && "".equals(et_linkedIn.getText().toString().trim())) {
                        et_linkedIn.setText(R.string.linkedin_url);
                    }

                    if (!hasFocus) {
                        et_linkedIn.setText(String.valueOf(et_linkedIn.getText().toString()));
                    }
                    et_linkedIn.setSelection(et_linkedIn.getText().length());
                }
            });

        }

        if (et_twitter != null) {

            if ((et_twitter.isFocused() && "".equals(et_twitter.getText().toString().trim()))) {
                et_twitter.setText(R.string.twitter_url);
                et_twitter.setSelection(et_twitter.getText().length());
            }

            et_twitter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && "".equals(et_twitter.getText().toString().trim())) {
                        et_twitter.setText(R.string.twitter_url);
                    }

                    if (!hasFocus) {
                        et_twitter.setText(String.valueOf(et_twitter.getText().toString()));
                    }
                    et_twitter.setSelection(et_twitter.getText().length());
                }
            });

        }
    }

    /**
     * <p>
     * This method used for getting activity view details from network.
     * </p>
     * 
     * @param onHttpResponse
     *            OnHttpResponse instance that receives the response.
     * 
     */
    public void getActivityViews(OnHttpResponse onHttpResponse) {

        // Requests the activity views and user config. setActivityViews parses the answer, which
        // arrives under the task name getActivityViews.
        String url = "dao/appsservlet?a=getActivityViews&ac=common";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));

        executeHttpCall(context, url, connectionList, onHttpResponse, "get", "getActivityViews", false);
    }

    /**
     * <p>
     * This method used for get activities TagList from the network.
     * </p>
     * 
     * @param onHttpResponse
     *            OnHttpResponse instance that receives the response.
     * 
     */
    public void getActivitiesTagsList(OnHttpResponse onHttpResponse) {
        // Requests all tags of the activities object. The answer arrives under the task name
        // getTags, and setActivitiesTags parses it.
        String url = "commonservlet?a=getAllTaglist";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES
                .toString()));

        executeHttpCall(context, url, connectionList, onHttpResponse, "get", "getTags", false);
    }

    /**
     * <p>
     * This method used to parse the Activity Views response. And store the
     * Default info data in model default constants.
     * </p>
     * 
     * @param objectData
     *            objectData String will contain the Activity Views response.
     * @throws JSONException
     *             Return JSONException when occurred.
     * 
     */
    public void setActivityViews(String objectData) throws JSONException {

        // getAppList must run first, because the loop below looks up each app name in
        // appNameToObjectIdMap.
        getAppList();

        JSONObject activityObject = new JSONObject(objectData);

        if (activityObject.has("userConfigData")) {

            JSONObject activityView = activityObject.getJSONObject("userConfigData");
            String employeeProfileImageUrl = "";
            if (activityView.has("employeeProfileImageUrl")) {
                employeeProfileImageUrl = activityView.getString("employeeProfileImageUrl");
            }
            // The profile image URL is stored as "" when the config has none, replacing any
            // earlier value.
            defaultConstants.getUserData().setEmployeeProfileImageUrl(employeeProfileImageUrl);

            // Storing the activity view app Data.
            JSONArray applist = null;
            if (activityView.has("appsCategories")) {
                applist = activityView.getJSONArray("appsCategories");

            }
            if (applist != null) {

                HashMap<String, String> appList = new HashMap<String, String>();
                for (int i = 0; i < applist.length(); i++) {

                    JSONObject appCategory = applist.getJSONObject(i);

                    JSONArray apps = null;
                    if (appCategory.has("appList")) {
                        apps = appCategory.getJSONArray("appList");
                    }
                    if (apps != null) {

                        for (int j = 0; j < apps.length(); j++) {
                            JSONObject appData = apps.getJSONObject(j);
                            String appName = "";
                            if (appData.has("appName")) {
                                appName = appData.getString("appName");
                            }

                            // Example: "Expense Reports" becomes "expensereports" and finds "16".
                            // Apps without an entry are left out of the stored list, and a later
                            // app with the same id replaces the name.
                            String appId = appNameToObjectIdMap
                                    .get(((appName.replaceAll("\\s+", "")).toLowerCase(Locale.getDefault())));
                            if (appId != null) {
                                appList.put(appId, appName);
                            }

                        }

                    }

                }

                defaultConstants.setAppList(appList);
            }

        }


        if (activityObject.has("userConfigData")) {
            JSONObject userConfigData = activityObject.getJSONObject("userConfigData");
            JSONArray homePageSecureSettings = null;
            if (userConfigData.has("securitySetting")) {
                homePageSecureSettings = userConfigData.getJSONArray("securitySetting");
            }

            if (homePageSecureSettings != null) {
                // The whole security settings array is stored. Only the Calendar, Tasks and Follow
                // Ups entries are also turned into lists of enabled view types.
                defaultConstants.setHomePageSettings(homePageSecureSettings);
                for (int i = 0; i < homePageSecureSettings.length(); i++) {
                    JSONObject setting = homePageSecureSettings.optJSONObject(i);
                    String settingName = setting.optString("settingName");
                    if ("Calendar".equals(settingName)) {
                        List<String> calendarSettings = getConfigList(setting);
                        defaultConstants.setCalendarConfig(calendarSettings);
                    } else if ("Tasks".equals(settingName)) {
                        List<String> taskSettings = getConfigList(setting);
                        defaultConstants.setTaskConfig(taskSettings);
                    } else if ("Follow Ups".equals(settingName)) {
                        List<String> followupSettings = getConfigList(setting);
                        defaultConstants.setFollowupsConfig(followupSettings);
                    }

                }
            }
        }
    }

    /**
     * <p>
     * This method used for parsing the response of activities TagList. And
     * store the data in model default constants.
     * </p>
     * 
     * @param responseString
     *            responeString will contain the tagList of activities object.
     * 
     * @throws JSONException
     *             Returns JSONException when occurred.
     */
    public void setActivitiesTags(String responseString) throws JSONException {
        // A missing labelId or name becomes an empty string, so every tag is kept.
        JSONArray tagsJsonArray = new JSONArray(responseString);
        List<DropDown> dropDowns = new ArrayList<DropDown>();
        for (int i = 0; i < tagsJsonArray.length(); i++) {

            JSONObject tagsJsonObject = tagsJsonArray.getJSONObject(i);
            DropDown tagDropdownObject = new DropDown();
            tagDropdownObject.setId(tagsJsonObject.has("labelId") ? tagsJsonObject
                    .getString("labelId") : "");

            tagDropdownObject.setName(tagsJsonObject.has("name") ? tagsJsonObject
                    .getString("name") : "");

            dropDowns.add(tagDropdownObject);
        }
        defaultConstants.setActivitiesTagsList(dropDowns);

    }

    /**
     * <p>
     * This method is used to show overview page for a particular object
     * including the addExpense as String parameter indicating that the user
     * clicked on adding expenses to the targeted expense report.(for Expense
     * Report).
     * </p>
     * 
     * @param objectRefId
     *            objectRefId will form the parameter of the overview page.
     * @param objectId
     *            objectId will contain the object Id of overview page to be
     *            shown.
     * @param onAppClick
     *            onAppClick instance.
     * @param addExpenseTag
     *            addExpenseTag will be the String parameter value of
     *            indicationg clicking of add expenses option.
     * 
     */
    public void showOverviewPage(String objectRefId, long objectId, OnAppClick onAppClick, String addExpenseTag) {
        // The marker must be stored before the request, because onHttpResponse reads the field
        // when the answer arrives.
        this.addExpenseTag = addExpenseTag;
        showOverviewPage(objectRefId, objectId,onAppClick);
    }

    /**
     * <p>
     * This method is used to show overview page for the object.
     * </p>
     * 
     * 
     * @param objectRefId
     *            objectRefId will form the parameter of the overview page.
     * @param objectId
     *            objectId will contain the object Id of overview page to be
     *            shown.
     * @param onAppClick
     *            onAppClick instance.
     * 
     * 
     */
    public void showOverviewPage(String objectRefId, long objectId, OnAppClick onAppClick) {
        // Sends the getById request for the seven supported objects. Any other object id sends
        // nothing, so no callback follows. The record arrives through onHttpResponse.
        if (objectId == AppConstants.OBJECT_CUSTOMERS) {

            getCustomerById(objectRefId,onAppClick);

        } else if (objectId == AppConstants.OBJECT_CONTACTS) {

            getContactByContactId(objectRefId,onAppClick);

        } else if (objectId == AppConstants.OBJECT_LEADS) {

            getLeadByLeadId(objectRefId,onAppClick);

        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {

            getOpportunityById(objectRefId,onAppClick);

        } else if(objectId ==AppConstants.OBJECT_CASES){
            getCasesById(objectRefId,onAppClick);

        }
        else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

            getExpenseReportById(objectRefId,onAppClick);

        }
        else if (objectId == AppConstants.OBJECT_INVOICE) {

            getInvoiceById(objectRefId,onAppClick);

        }



    }



    /**
     * <p>
     * This method is used to show overview page for the object after checking
     * the user's access to it.
     * </p>
     * 
     * @param objectRefId
     *            objectRefId will form the parameter of the overview page.
     * @param objectId
     *            objectId will contain the object Id of overview page to be
     *            shown.
     * @param view
     *            view used when there is no internet connection.
     * @param warningMessage
     *            message shown when the user has no access to the object.
     * @param onAppClick
     *            onAppClick instance.
     * @param skipAccessCheck
     *            true to skip the privilege check.
     * 
     */
    public void showAppOverviewPage(String objectRefId, long objectId, View view, String warningMessage,
            OnAppClick onAppClick, boolean skipAccessCheck) {

        // With no caller, the record comes back to this class, and onAppClick opens the view page
        // itself.
        onAppClickCallBack = (onAppClick == null) ? this : onAppClick;
        if (isConnectingToInternet()) {
            // A null privilege list makes the method do nothing, without a warning or a request.
            List<String> appAccess = defaultConstants.getUserData().getUserPrivilegeList();

            if (appAccess != null) {
                boolean checkForAccessPrivilege;

                // When skipAccessCheck is false, the object's access privilege must be in the
                // user's list. Objects other than the seven handled here always get the warning.
                if (skipAccessCheck) {
                    checkForAccessPrivilege = true;
                } else if (AppConstants.OBJECT_CUSTOMERS.longValue() == objectId
                        && appAccess.contains("CRM_ACCESS_ACCOUNTS")) {
                    checkForAccessPrivilege = true;
                } else if (AppConstants.OBJECT_CONTACTS.longValue() == objectId
                        && appAccess.contains("CRM_ACCESS_CONTACTS")) {
                    checkForAccessPrivilege = true;
                } else if (AppConstants.OBJECT_LEADS.longValue() == objectId
                        && appAccess.contains("CRM_ACCESS_LEADS")) {
                    checkForAccessPrivilege = true;
                } else if (AppConstants.OBJECT_OPPORTUNITIES.longValue() == objectId
                        && appAccess.contains("CRM_ACCESS_OPPORTUNITIES")) {
                    checkForAccessPrivilege = true;
                } else if (AppConstants.OBJECT_CASES.longValue() == objectId
                        && appAccess.contains("CSM_ACCESS_CASES")) {
                    checkForAccessPrivilege = true;
                } else if (AppConstants.OBJECT_EXPENSE_REPORT.longValue() == objectId
                        && appAccess.contains("ACCESS_EXPENSE_REPORTS")) {
                    checkForAccessPrivilege = true;
                }
                else if (AppConstants.OBJECT_INVOICE.longValue() == objectId
                        && appAccess.contains("INVOICE_ACCESS_INVOICES")) {
                    checkForAccessPrivilege = true;
                }
                else {
                    checkForAccessPrivilege = false;
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", warningMessage, 1, null, null, 0, null);
                }

                if (checkForAccessPrivilege) {
                    // The ids are stored because the access answer carries none. onHttpResponse
                    // reads them back to fetch the record.
                    selectedObjectId = String.valueOf(objectId);
                    selectedObjectRefId = objectRefId;
                    haveAccessToObjectId(objectId, objectRefId);
                }

            }
        } else {
            showConfirmation(view);
        }

    }

    /**
     * <p>
     * This method will check if User has access to overview page for a
     * particular object.
     * </p>
     * 
     * @param objectId
     *            objectId will contain the objectId which is the parameter for
     *            overview page.
     * @param objectRefId
     *            objectRefId will be the parameter for overview page.
     * 
     */
    private void haveAccessToObjectId(long objectId, String objectRefId) {
        // A "Y" answer, as a JSON string, makes onHttpResponse call showOverviewPage with the
        // stored ids. Any other answer shows the privilege warning.
        String url = "commonservlet?a=hasAccessToObject";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        connectionList.add(new VelvizaNameValuePair("objectRefId", objectRefId));

        executeHttpCall(context, url, connectionList, this, "post", "HAS_ACCESS_TO_OBJECTID", false);
    }

    /**
     * <p>
     * This method will check if Skype Client is installed in the device or not
     * </p>
     * 
     * @param ctx
     *            ctx is instance of Context.
     * 
     * @return returns true if Skype client is installed in device.
     * 
     */
    public boolean isSkypeClientInstalled(Context ctx) {
        // Asks the package manager for a fixed package name. NameNotFoundException means it is not
        // installed.
        PackageManager pm = ctx.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("Package--" + e);
            installed = false;
        }
        return installed;
    }

    /**
     * <p>
     * This method will set URL starting with proper format, with regular
     * expression validation.
     * </p>
     * 
     * @param url
     *            url string will contain the URL to format.
     * @param appendUrl
     *            appendUrl String is the base URL prepended when url does not
     *            contain it.
     * 
     * @return returns the String containing proper format URL.
     * 
     */
    public String checkUrl(String url, String appendUrl) {
        String modifiedURL;
        if (url.contains(appendUrl)) {
            if (url.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$")) {
                modifiedURL = url;
            } else {
                modifiedURL = "http://" + url;
            }
        } else {
            modifiedURL = "http://"
                    + appendUrl
                    + "/"
                    + ((url.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$")) ? (url.replace("https://", "")
                            .replace("http://", "").replace("https", "").replace("http", "")) : url);
        }

        return modifiedURL;
    }

    /**
     * <p>
     * This method used for loading the view page of an object.
     * </p>
     * 
     * @param appObjectId
     *            objectId variable will contain the internal id value of
     *            particular object.
     * @param indexData
     *            index data of the object.
     * @param isFromOtherApp
     *            boolean will be true, if the call is done from another app.
     * 
     * @throws JSONException
     *             Return JSONException when occured.
     */
    public void loadObjectViewPage(long appObjectId, List<String> indexData, boolean isFromOtherApp)
            throws JSONException {
        // Overload with no app name or object name, which the seven supported objects do not need.
        loadObjectViewPage(appObjectId, indexData, isFromOtherApp, null, null);
    }

    /**
     * <p>
     * This method used for loading the view page of an object.
     * </p>
     * 
     * @param appObjectId
     *            objectId variable will contain the internal id value of
     *            particular object.
     * @param indexData
     *            index data of the object.
     * @param isFromOtherApp
     *            boolean will be true, if the call is done from another app.
     * @param isFrom
     *            this parameter will indicate from where the method is called.
     * @throws JSONException
     *             Return JSONException.
     */
    public void loadObjectViewPage(long appObjectId, List<String> indexData, boolean isFromOtherApp, String isFrom)
            throws JSONException {
        // isFrom is passed on as the app name used for generic objects.
        loadObjectViewPage(appObjectId, indexData, isFromOtherApp, isFrom, null);
    }



    private void loadObjectViewPage(long appObjectId, List<String> indexData, boolean isFromOtherApp,
                                    String appName, String objectName) throws JSONException {

        // The app's constants read below are set when its config loads, which a record opened
        // from another app (a 360° row) may not have caused yet.
        ConfigHelper.getConfigData(appObjectId, context);
        // AppFragment serves the seven supported objects. Other objects opened from another app
        // use ViewObject instead.
        Fragment appFragment = new AppFragment();
        String tag = "viewObject";
        Fragment fragment = null;
        // The fragment on top of the back stack, if there is one, is recorded as fragmentName so
        // the view page knows where it was opened from.
        int backStackCount = ((FragmentActivity) context).getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (backStackCount >= 0) {
            String fragmentName = ((FragmentActivity) context).getSupportFragmentManager()
                                    .getBackStackEntryAt(backStackCount).getName();
            fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(fragmentName);
        }
        Bundle bundle;

        // Each supported branch reads the record id and display name from the first index entry,
        // copies the app's collaboration settings, and builds the tag "viewObject_" + objectId +
        // "_" + refId, so each record has at most one view fragment.
        if (AppConstants.OBJECT_CUSTOMERS == appObjectId) {
            JSONObject indexObject = new JSONObject(indexData.get(0));
            long customerRefId = indexObject.optLong("customerId");
            String customerName = indexObject.optString("customerName");

            bundle = new Bundle();
            CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();

            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) customerConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) customerConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", customerConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "customers");
            bundle.putString("objectRefName", customerName);
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }

            bundle.putLong("objectRefId", customerRefId);
            bundle.putLong("objectId", AppConstants.OBJECT_CUSTOMERS);
            tag = tag + "_" + AppConstants.OBJECT_CUSTOMERS + "_" + customerRefId;
            appFragment.setArguments(bundle);

        } else if (AppConstants.OBJECT_CONTACTS == appObjectId) {

            JSONObject indexObject = new JSONObject(indexData.get(0));
            long contactRefId = indexObject.optLong("contactId");
            String firstName = indexObject.optString("firstName");
            String lastName = indexObject.optString("lastName");
            // With a missing part, optString gives "", so a lone first name leaves a trailing
            // space that is trimmed below.
            String contactName = firstName + " " + lastName;

            bundle = new Bundle();
            ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();

            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) contactConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) contactConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", contactConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "contacts");
            bundle.putString("objectRefName", contactName.trim());
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", contactRefId);
            bundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
            tag = tag + "_" + AppConstants.OBJECT_CONTACTS + "_" + contactRefId;
            appFragment.setArguments(bundle);

        } else if (AppConstants.OBJECT_LEADS == appObjectId) {
            LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();

            JSONObject indexObject = new JSONObject(indexData.get(0));
            long leadRefId = indexObject.optLong("leadId");
            // getLeadRefName falls back to the first email and then the first phone number when
            // the lead has no name.
            String leadName = getLeadRefName(indexData.get(0));
            bundle = new Bundle();
            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) leadConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) leadConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", leadConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "leads");
            bundle.putString("objectRefName", leadName.trim());
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", leadRefId);
            bundle.putLong("objectId", AppConstants.OBJECT_LEADS);
            tag = tag + "_" + AppConstants.OBJECT_LEADS + "_" + leadRefId;
            appFragment.setArguments(bundle);

        } else if (AppConstants.OBJECT_OPPORTUNITIES == appObjectId) {
            OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
            JSONObject indexObject = new JSONObject(indexData.get(0));
            long opportunityRefId = indexObject.optLong("opportunityId");
            String opportunityName = indexObject.optString("opportunityName");
            bundle = new Bundle();
            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) opportunityConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) opportunityConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", opportunityConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "opportunities");
            bundle.putString("objectRefName", opportunityName);
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", opportunityRefId);
            bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
            appFragment.setArguments(bundle);
            tag = tag + "_" + AppConstants.OBJECT_OPPORTUNITIES + "_" + opportunityRefId;

        } else if (AppConstants.OBJECT_CASES == appObjectId) {
            CaseConstants caseConstants = CaseConstants.getInstance();
            JSONObject indexObject = new JSONObject(indexData.get(0));
            long caseId = indexObject.optLong("caseId");
            String caseNumber = indexObject.optString("caseNumber");
            String caseSummary = indexObject.optString("caseSummary");
            bundle = new Bundle();
            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) caseConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) caseConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", caseConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "cases");
            // A case is named "<number> - <summary>", so number C-12 and summary Printer give
            // "C-12 - Printer".
            bundle.putString("objectRefName", (caseNumber + " - " + caseSummary).trim());
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", caseId);
            bundle.putLong("objectId", AppConstants.OBJECT_CASES);
            appFragment.setArguments(bundle);
            tag = tag + "_" + AppConstants.OBJECT_CASES + "_" + caseId;

        } else if (AppConstants.OBJECT_EXPENSE_REPORT == appObjectId) {

            ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
            JSONObject indexObject = new JSONObject(indexData.get(0));
            long expenseReportId = indexObject.optLong("id");
            String expenseReportNumber = indexObject.optString("expenseReportNumber");
            bundle = new Bundle();
            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) expenseReportConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) expenseReportConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", expenseReportConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "expensereports");
            bundle.putString("objectRefName", expenseReportNumber.trim());
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", expenseReportId);
            bundle.putLong("objectId", AppConstants.OBJECT_EXPENSE_REPORT);
            // The second index entry is the add-expense marker that onHttpResponse appends.
            if (indexData.size() > 1) {
                bundle.putString("addExpense", indexData.get(1));
            }
            appFragment.setArguments(bundle);
            tag = tag + "_" + AppConstants.OBJECT_EXPENSE_REPORT + "_" + expenseReportId;
            // A report without a number is opened as a new expense. One with a number is opened as
            // an existing report.
            if ("".equals(expenseReportNumber)) {
                bundle.putString("tagName", "New_Expense");
            } else {
                bundle.putString("tagName", "New_Expense_Report");
            }

        } else if (AppConstants.OBJECT_INVOICE == appObjectId) {

            InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
            JSONObject indexObject = new JSONObject(indexData.get(0));
            long invoiceId = indexObject.optLong("id");
            String invoiceNumber = indexObject.optString("invoiceNumber");
            bundle = new Bundle();
            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) invoiceConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) invoiceConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", invoiceConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "invoices");
            bundle.putString("objectRefName", invoiceNumber.trim());
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", invoiceId);
            bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
            appFragment.setArguments(bundle);
            tag = tag + "_" + AppConstants.OBJECT_INVOICE + "_" + invoiceId;

        } else {
            if (isFromOtherApp) {
                appFragment = new ViewObject();
            }
            // Generic objects read a plain id and name, and use the collaboration options of the
            // currently loaded object config.
            JSONObject indexObject = new JSONObject(indexData.get(0));
            long id = indexObject.optLong("id");
            String name = indexObject.optString("name");
            bundle = new Bundle();
            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) VelvizaGlobalConfigData.objectConfigData.getCollaborationOptions());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", appName);
            bundle.putString("appName", appName);
            bundle.putString("objectName", objectName);
            bundle.putString("objectRefName", name);
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", id);
            bundle.putLong("objectId", appObjectId);
            appFragment.setArguments(bundle);
            // Generic objects are keyed by app name, for example "projects~view", so each app
            // keeps at most one such view.
            tag = appName + "~view";
        }
        // A context that is not an VelvizaHomePage throws ClassCastException here. The null check
        // only covers a null context.
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
        // A new tag switches to the new fragment. When a fragment with this tag already exists, it
        // gets the new arguments and the back stack is popped down to it, so reopening a record
        // returns to its view instead of stacking a copy.
        if (velvizaHomePage != null) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            Fragment fragmentObject = fragmentManager.findFragmentByTag(tag);
            if (fragmentObject == null) {
                velvizaHomePage.switchFragment(appFragment, tag);
            } else {
                fragmentObject.getArguments().putAll(bundle);
                ((AppFragment) fragmentObject).updateFragmentBundle();
                // Pops entries from the top, always keeping one. For each fragment above the
                // target, the fragment it names as fragmentName is flagged onBackNavigation. When
                // the target reaches the top, it is flagged to refresh with the new index data and
                // the method returns.
                while (fragmentManager.getBackStackEntryCount() > 1) {
                    String fragmentName = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
                    Fragment backStackFragment = fragmentManager.findFragmentByTag(fragmentName);
                    if (backStackFragment != null) {
                        if (fragmentObject == backStackFragment) {
                            backStackFragment.getArguments().putBoolean("onBackNavigation", false);
                            backStackFragment.getArguments().putBoolean("isRefresh", true);
                            backStackFragment.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) indexData);
                            backStackFragment.getArguments().putBoolean("isDuplicated", true);
                            // onHiddenChanged(false) makes the fragment act as if it were shown
                            // again, so it picks up the flags just set.
                            backStackFragment.onHiddenChanged(false);
                            return;
                        }
                        String string;
                        if (backStackFragment.getArguments().containsKey("fragmentName")) {
                            string = backStackFragment.getArguments().getString("fragmentName");
                        } else {
                            string = null;
                        }
                        if (string != null && !"".equals(string)) {
                            Fragment popFragment = fragmentManager.findFragmentByTag(string);
                            if (popFragment != null && fragmentObject != popFragment) {
                                popFragment.getArguments().putBoolean("onBackNavigation", true);
                            }
                        }
                    }
                    fragmentManager.popBackStackImmediate();
                }
            }
        }
    }

    /**
     * Like the other getXById methods, stores the callback first and then requests the record with
     * this class as the HTTP callback. onHttpResponse matches the task name and hands the record
     * over.
     */
    public void getCustomerById(String customerId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerId", customerId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/customers?a=getById&ac=customers", params, this, "get", "getCustomerById", false);
    }

    public void getContactByContactId(String contactId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("contactId", contactId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // Contact lookups are sent as POST.
        executeHttpCall(context, "dao/v6/contacts?a=getById&ac=contacts", params, this, "post", "getContactByContactId", false);
    }

    public void getLeadByLeadId(String leadId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("leadId", leadId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // Lead lookups are sent as POST, and the answer wraps the record in a "lead" key.
        executeHttpCall(context, "dao/v6/leads?a=getById&ac=leads", params, this, "post", "getLeadByLeadId", false);
    }

    public void getOpportunityById(String opportunityId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("opportunityId", opportunityId));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // Sends the opportunity object id along with the record id.
        executeHttpCall(context, "dao/v6/opportunities?a=getById&ac=opportunities", params, this, "get", "getOpportunityById", false);
    }

    public void getCasesById(String objectRefId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("caseId", objectRefId));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CASES)));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // Sends the case object id along with the record id.
        executeHttpCall(context, "dao/v6/cases?a=getById&ac=cases&v=1", params, this, "get", "getCasesById", false);
    }

    public void getExpenseReportById(String objectRefId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("expenseReportId", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The answer is matched under the task name getExpenseReportById.
        executeHttpCall(context, "dao/v6/expensereports?a=getById", params, this, "get", "getExpenseReportById", false);
    }

    public void getInvoiceById(String objectRefId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerDependencyData", "true"));
        params.add(new VelvizaNameValuePair("id", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // Asks for the customer dependency data too. The answer wraps the record in "data".
        executeHttpCall(context, "dao/v6/invoice?a=getById", params, this, "get", "getInvoiceById", false);
    }

    /**
     * Flattens the hierarchy depth first: each employee is followed by all of their subordinates,
     * fetched per employee from SubOrdinatesHelper, before the next sibling. For example, A with B
     * (who has C) and D gives A, B, C, D. Sub-cursors are closed here, and the caller's cursor is
     * left to the caller.
     */
    public List<DropDown> getEmployeeList(SubOrdinatesHelper subOrdinatesHelper, Cursor cursor) {
        List<DropDown> getEmployee = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    DropDown dropDown = new DropDown();
                    String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                    String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
                    int employeeId = cursor.getInt(cursor.getColumnIndex("employee_id"));
                    dropDown.setId(String.valueOf(employeeId));
                    // The name stays unset when either part is null. Otherwise "first last" is
                    // trimmed.
                    if (firstName != null && lastName != null) {
                        dropDown.setName((firstName + " " + lastName).trim());
                    }
                    getEmployee.add(dropDown);

                    Cursor subListCursor = subOrdinatesHelper.getSubOrdinatesByParentId(employeeId);

                    if (subListCursor != null && subListCursor.getCount() > 0) {
                        List<DropDown> subListItems = getEmployeeList(subOrdinatesHelper, subListCursor);
                        for (int index = 0; index < subListItems.size(); index++) {
                            DropDown dropDownInner = subListItems.get(index);
                            getEmployee.add(dropDownInner);
                        }
                    }
                    if (subListCursor != null) {
                        subListCursor.close();
                    }
                } while (cursor.moveToNext());
            }
        }
        return getEmployee;
    }

    /**
     * Builds a tree in which each item holds its subordinates. The cursor must already point at a
     * row, because the first row is read before any move. Reading stops after the last row.
     */
    public List<HierarchyItem> getSubOrdinatesList(SubOrdinatesHelper subOrdinatesHelper, Cursor cursor,
                                                   String groupName) throws JSONException {
        List<HierarchyItem> subOrdinatesItems = new ArrayList<>();

        do {

            String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
            String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
            int employeeId = cursor.getInt(cursor.getColumnIndex("employee_id"));
            HierarchyItem hierarchy = new HierarchyItem();
            hierarchy.setId(String.valueOf(employeeId));
            hierarchy.setName((firstName + " " + lastName).trim());
            hierarchy.setGroupName(groupName);
            Cursor subListCursor = subOrdinatesHelper.getSubOrdinatesByParentId(employeeId);

            if (subListCursor != null && subListCursor.getCount() > 0) {
                List<HierarchyItem> subListItems = getSubOrdinatesList(subOrdinatesHelper, subListCursor, groupName);
                hierarchy.setHierarchItems(subListItems);
            }
            if (subListCursor != null) {
                subListCursor.close();
            }
            subOrdinatesItems.add(hierarchy);
        } while (cursor.moveToNext());

        return subOrdinatesItems;
    }

    /**
     * regex is a regular expression applied to every match, so "[^0-9+]" with "" keeps only digits
     * and plus signs.
     */
    public static String replaceAllCharacters(String value, String regex, String fortmatType) {
        return value.replaceAll(regex, fortmatType);
    }

    /**
     * String.replace changes every occurrence of the literal text. regex is not treated as a
     * pattern here.
     */
    public String replaceOneCharacter(String value, String regex, String formatType) {
        return value.replace(regex, formatType);
    }



	/**
	 * Only the first match of the regular expression is replaced.
	 */
	public String replaceFirstCharacters(String currencyValue, String replace,
			String replaceBy) {
		return currencyValue.replaceFirst(replace, replaceBy);
	}

	/**************************
	 * replace itemized tag name with non-alphabets and numbers with _
	 **************************/
	public String replaceItemizedTagName(String nameValue) {
		// Each run of characters other than ASCII letters and digits becomes one underscore, so
		// "Item #1 (A)" gives "Item_1_A_".
		return nameValue.replaceAll("[^a-zA-Z0-9]+", "_");
	}

	/***********************
	 * Get Oppurtunities JSON for Conversion
	 *************************/
	public void getOpportunityJSONForConversion(long fromObjectId,
			long fromObjectRefId, OnHttpResponse onHttpResponseCallBack) {
		// The four conversion requests send the source object and record, with isCreateEdit true.
		// Their answers go to the given callback under the method's own name.
		String url = "dao/opportunities?a=getOpportunityJSONForConversion&ac=opportunities";
		ConnectionList requestParams = new ConnectionList();
		requestParams.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		requestParams.add(new VelvizaNameValuePair("fromObjectId", String
				.valueOf(fromObjectId)));
		requestParams.add(new VelvizaNameValuePair("fromObjectRefId", String
				.valueOf(fromObjectRefId)));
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
		// The task name is "getOpportunityConvert_" plus isFrom, so the callback can tell which
		// screen asked.
		ConnectionList requestParams = new ConnectionList();
		requestParams.add(new VelvizaNameValuePair("opportunityId", String
				.valueOf(fromObjectRefId)));
		requestParams.add(new VelvizaNameValuePair("isFromInvoiceV6", "true"));
		requestParams.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/opportunities?a=getById&ac=opportunities", requestParams,
				onHttpResponseCallBack, "post", "getOpportunityConvert_" + isFrom, false, true);
	}

	/**
	 * This method is used to get the supported Activity type from
	 * userSetting model
	 */
	private List<String> getConfigList(JSONObject responseJsonObject)
			throws JSONException {
		// Parses viewsData, which throws JSONException when it is missing or is not an object.
		// Only enabled CALENDAR_VIEW and LIST_VIEW entries are kept, in server order.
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
		// Applies privileges and roles to the in-memory constants, replaces the stored user row,
		// and then sets the privilege-name list and plan code. A bad privilege or role string is
		// only logged, and the rest still runs.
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
		List<String> localUserPrivilegeList = new ArrayList<String>();
		try {
			setUserData(userPrivilegeMap, userRoles);
		} catch (JSONException e) {
			Log.d("AppcommonUtil", "SetUserData : " + e.getMessage());
		}
		ContentValues userData = new ContentValues();
		// check_roles is stored as 0 when checkRoles is true and as 1 otherwise.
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
		// The table is reset first, so it holds only this user's row.
		userDataDBHelper.resetUserDataTable();
		userDataDBHelper.setUserData(userData);
		if (null == defaultConstants) {
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		}
		// The privilege names are parsed again here to fill the local list. An empty or missing
		// map stores an empty list.
		if (userPrivilegeMap != null) {
			JSONObject userPrivilege;
			try {
				userPrivilege = new JSONObject(userPrivilegeMap);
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
		defaultConstants.getUserData().setPlanCode(responseJsonObject.optString("planCode"));
	}


	/**
	 * Routes every answer requested with this class as callback by its task name. A null, "null"
	 * or empty body shows the record-unavailable alert. "{}" does too for the record lookups,
	 * because each lookup branch needs a non-empty object and "{}" ends at the final branch.
	 */
	@Override
	public void onHttpResponse(String responceString, String taskName)
			throws JSONException {
		if ((responceString == null || "null".equals(responceString)
				|| "".equals(responceString))) {
			showObjectUnavailableAlert(taskName);
		} else if (responceString != null && !"null".equals(responceString)
				&& !"".equals(responceString)) {
			if ("HAS_ACCESS_TO_OBJECTID".endsWith(taskName)) {
				// The access answer is compared with the quoted JSON string, so only a body of
				// exactly "Y" in quotes grants access.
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
				// Customer, contact, opportunity and case records are passed on whole, as the
				// single index entry.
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
				// Lead answers wrap the record in a "lead" key, and only that inner value is
				// passed on.
				JSONObject leadResponse = new JSONObject(responceString);
				String leadValue = null;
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
				// Only the two known markers are appended, so loadObjectViewPage sees a second
				// entry only for those.
				if ("createExpenseReport".equals(addExpenseTag)
						|| "fromExpenseReport".equals(addExpenseTag)) {
					indexData.add(addExpenseTag);
				}
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData,
						AppConstants.OBJECT_EXPENSE_REPORT);
			} else if ("getInvoiceById".equals(taskName)
					&& !"{}".equals(responceString)) {
				// Invoice answers wrap the record in "data". A missing or empty data object passes
				// nothing on.
				JSONObject responseObject = new JSONObject(responceString);
				JSONObject data = responseObject.optJSONObject("data");
				if (data != null && data.length() != 0) {
					List<String> indexData = new ArrayList<String>();
					indexData.add(data.toString());
					ProgressOverlay.removeProgress();
					onAppClickCallBack.onAppClick(indexData,
							AppConstants.OBJECT_INVOICE);
				}
			} else if ("getDownloadFile".equalsIgnoreCase(taskName)) {
				// The download URL goes to whichever of the two activity types the shared context
				// is.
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
				// Looks for the first successful upgrade, in server order, whose plan differs from
				// the current one, and keeps it as previousPlanCode. It stays "" when none is
				// found.
				JSONObject responseObject = new JSONObject(responceString);
				JSONArray data = responseObject.optJSONArray("aaData");
				String currentPlanCode = defaultConstants.getUserData()
						.getPlanCode();
				if (data != null) {
					for (int planIndex = 0; planIndex < data.length(); planIndex++) {
						JSONObject planData = data.getJSONObject(planIndex);
						String planCode = planData.optString("planCode", null);
						String upgradStatus = planData
								.optString("upgradStatus");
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

	/**
	 * When the waiting caller is a ViewObject, it also receives the alert's answer under the task
	 * updateViewObject. Other task names get no alert, only the progress removal.
	 */
	private void showObjectUnavailableAlert(String taskName) {
		AlertDialogUtil alertUtil = new AlertDialogUtil();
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
		// Deletes the log file on external storage, then resets the global config and the default,
		// contact, customer, lead, opportunity and case singletons.
		File logFile = new File(Environment.getExternalStorageDirectory()
				+ "/Velviza/logfile.txt");
		if (logFile.exists()) {
			logFile.delete();
		}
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
		// A key is only present when a matching setting exists, so a caller reading a missing key
		// gets the Bundle default, false. Settings match on name or code in either spelling, and a
		// later duplicate overrides an earlier one.
		Bundle privillegeData = new Bundle();
		for (int index = 0; index < comAppSecureSetting.length(); index++) {
			JSONObject activity = comAppSecureSetting.optJSONObject(index);
			String name = activity.optString("name");
			String code = activity.optString("code");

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
		// Adds one item per known action to the action_menu submenu. The id is index + 1 and the
		// order is index, so each id is the action's list position plus one. Unknown actions add
		// nothing but still use their position.
		SubMenu subMenu = menu.findItem(R.id.action_menu).getSubMenu();
		int id = 1;
		for (int index = 0; index < actions.size(); index++) {
			String actionSetting = actions.get(index);
			switch (actionSetting) {
			case "CALENDAR":
			case "Calendar":
				subMenu.add(0, id + index, index, "Add Event").setIcon(
						R.drawable.ic_action_calendar);
				break;
			case "FOLLOWUPS":
			case "Follow Ups":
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
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}else if(taskName.contains("projectContact")){
			if(buttonClicked == DialogInterface.BUTTON_POSITIVE) {
				if (ConfigHelper
						.hasManagePrivilege(AppConstants.OBJECT_CONTACTS)) {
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





    /**
     * Common click listener for all the clicks in the application, using the object id get the
     * click listener object redirection .
     * @param indexData - It will have the index data.
     * @param appObjectId - It will have object id.
     * @throws JSONException - Throws exception if something wrong in response iteration.
     */
    @Override
    public void onAppClick(List<String> indexData, long appObjectId) throws JSONException {
        // Default callback: the fetched record is opened as a view page from another app.
        isFromOtherApp = true;
        loadObjectViewPage(appObjectId,indexData,true);
    }

    /**
     * This method used to edit security level against the data .
     *
     * @param objectData - pass the json object data for assignee validation.
     * @return boolean
     */
    public boolean editSecurityLevel(JSONObject objectData) {
        // Decides whether the user may edit a record. Super users and the ALL level may always
        // edit. With EMPLOYEE, the user may edit when listed among the parent subordinates, when
        // the record is assigned to them (assignee object "8", employee), or to one of their teams
        // (object "91"). Otherwise false. Any other level, missing config or a parse error keeps
        // the default true.
        boolean editable = true;
        String loggedInEmployeeId = defaultConstants.getUserData().getEmployeeId();
        if("true".equals(defaultConstants.getUserData().getIsSuperUser())){
            return editable;
        }else{
            String contactConfigData = VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
            if (contactConfigData != null) {
                JSONObject configData;
                try {
                    configData = new JSONObject(contactConfigData);
                    String editAccessLevel = configData.optString("editAccessLevel");
                    if ("ALL".equalsIgnoreCase(editAccessLevel)) {
                        return true;
                    } else if ("EMPLOYEE".equalsIgnoreCase(editAccessLevel)) {
                        SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
                        Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            // Walks every parent-subordinate row and allows editing when one is
                            // the logged-in employee. The cursor is closed on every path.
                            for (int count = 0; count < cursor.getCount(); count++) {
                                String employeeId = cursor.getString(cursor.getColumnIndex("employee_id"));
                                if (employeeId != null && loggedInEmployeeId != null && loggedInEmployeeId.equals(employeeId)) {
                                    cursor.close();
                                    return true;
                                }
                                cursor.moveToNext();
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (objectData != null) {
                            String assigneeObjectId = objectData.optString("assigneeObjectId");
                            String assigneeObjectRefId = objectData.optString("assigneeObjectRefId");
                            if (assigneeObjectId != null && "8".equals(assigneeObjectId)) {
                                if (assigneeObjectRefId != null && loggedInEmployeeId != null && loggedInEmployeeId.equals(assigneeObjectRefId)) {
                                    return true;
                                }
                            } else if (assigneeObjectId != null && "91".equals(assigneeObjectId)) {
                                // A team assignee allows editing only when the team id is in the
                                // config's teams list. An empty or missing list falls through to
                                // false.
                                JSONArray teamArray = configData.optJSONArray("teams");
                                if (teamArray != null && teamArray.length() > 0) {
                                    for (int i = 0; i < teamArray.length(); i++) {
                                        JSONObject objTeam = teamArray.optJSONObject(i);
                                        String teamId = objTeam.optString("id");
                                        if (teamId != null && assigneeObjectRefId != null && teamId.equals(assigneeObjectRefId)) {
                                            return true;
                                        }
                                    }
                                    return false;
                                }
                            }
                        }
                        return false;
                    }
                } catch (JSONException e) {
                    Log.d("AppCommonUtil", "editSecurityLevel : " + e.getMessage());
                }
            }
        }
        return editable;

    }

    public LayoutGeneration getLayoutGeneration() {
        return layoutGeneration;
    }

    /**
     * This method is used to set the layout generation instance.
     */
    public void setLayoutGeneration(LayoutGeneration layoutGeneration) {
        this.layoutGeneration = layoutGeneration;
    }

    /**
     * This method is used to call the http request to get the file by activity id.
     *
     * @param activityId - Each file contains one activity id in the attribute.
     */
    void getDownloadFileById(String activityId) {
        // The answer reaches onHttpResponse as getDownloadFile, which passes it to the activity's
        // downloadFile.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("id",
                activityId));
        connectionList.add(new VelvizaNameValuePair("resType", "mobileApp"));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/document?a=getDocumentDownloadUrl&ac=common", connectionList, this, "post", "getDownloadFile", false);

    }

    /**
     * This method used to get the discount spinner fields contents.
     * @return List<String> - Returns list of strings.
     * @param isFrom- Current page info.
     */
    public static List<String> getDiscountSpinnerFileds(String isFrom) {
        // Advanced search puts "Please Choose" first, so the real choices start at position 1
        // there.
        List<String> discountList = new ArrayList<>();
        if("AdvancedSearch".equals(isFrom)){
            discountList.add("Please Choose");
        }
        discountList.add("%");
        discountList.add("Fixed");

        return discountList;
    }


    /**
     * This method used to get the due date.
     * @param addedDays - No of days to add to the invoice date.
     * @param invoiceDate - Current date selected by the user.
     * @return  return the due date.
     */
    public String getDueDate(int addedDays, String invoiceDate) {

        // Adds days to the invoice date parsed with the user's format. When parsing fails, the
        // stack trace is printed and the days are added to today instead. Calendar arithmetic
        // crosses month and year ends.
        DateFormat df = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar todayDate = Calendar.getInstance();

        try {
            todayDate.setTime(df.parse(invoiceDate)); // sets calendar time/date
        } catch (ParseException e) {
            e.printStackTrace();
        }

        todayDate.add(Calendar.DAY_OF_YEAR, addedDays); // adds the required days
        Date newDate = todayDate.getTime();
        String newDueDate = df.format(newDate);

        return newDueDate;

    }


    /**
     * This method used to clear the views data like clear the contents and values in the spinner of address related views field.
     * @param childView - It will contains the childview of the page.
     * @param context - Current page context.
     */
    public void clearAddressData(ViewGroup childView, Context context, long objectId) {
        // Only invoices are handled: their address, phone and email spinners get empty adapters,
        // which removes their choices. Other objects are left alone.
        Spinner phoneNumberSpinner, emailAddressSpinner;
        phoneNumberSpinner = null;
        emailAddressSpinner = null;
        Spinner billingAddressSpinner = (Spinner) childView.findViewWithTag("Billing Address");
        Spinner shippingAddressSpinner = (Spinner) childView.findViewWithTag("Shipping Address");
        if (objectId == AppConstants.OBJECT_INVOICE) {
            phoneNumberSpinner = (Spinner) childView.findViewWithTag("phoneNumber");
            emailAddressSpinner = (Spinner) childView.findViewWithTag("emailAddress");
        }


        if (objectId == AppConstants.OBJECT_INVOICE) {
            if (billingAddressSpinner != null) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_spinner_item, new ArrayList<>());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                billingAddressSpinner.setAdapter(dataAdapter);
            }
            if (shippingAddressSpinner != null) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_spinner_item, new ArrayList<>());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                shippingAddressSpinner.setAdapter(dataAdapter);
            }

            if (phoneNumberSpinner != null) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_spinner_item, new ArrayList<>());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                phoneNumberSpinner.setAdapter(dataAdapter);
            }
            if (emailAddressSpinner != null) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_spinner_item, new ArrayList<>());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                emailAddressSpinner.setAdapter(dataAdapter);
            }
        }
    }

    /**
     * This method used to check which object views that are need to hide in the edit/create.
     *
     * @param objectId - It will contains the object id based on the specific app object id conditions are executed.
     * @param tagName  - It contains the field tag name.
     * @return - returns the boolean value.
     */
    public boolean isAttributeVisible(long objectId, String tagName, String isFrom) {
        // For invoices, a first test hides the listed fields. Because && binds tighter than ||,
        // "Edit" only qualifies the two credit fields. Later rules show paid amount, shipping,
        // balance and status again in Edit and AdvancedSearch, and hide status, promotion code,
        // credit fields and amount due in AdvancedSearch. For example, status in Edit is hidden
        // and then shown; in AdvancedSearch it is shown and then hidden again.
        boolean isVisible = true;
        if (objectId == AppConstants.OBJECT_INVOICE) {

            if ("shippingAndHandling".equals(tagName) || "status".equals(tagName) || "serviceDiscount".equals(tagName)
                    || "delayTermName".equals(tagName) || "serviceTax".equals(tagName) || "itemDiscount".equals(tagName)
                    || "itemTax".equals(tagName) || "paidAmount".equals(tagName) || "balance".equals(tagName)
                    || ("creditLimit".equals(tagName) || "creditsApplied".equals(tagName)) && "Edit".equals(isFrom)) {
                isVisible = false;

            }
            if(("paidAmount".equals(tagName) || "shippingAndHandling".equals(tagName) || "balance".equals(tagName) || "status".equals(tagName)) && ("Edit".equals(isFrom) || "AdvancedSearch".equals(isFrom))){
                isVisible = true;
            }

            if("status".equals(tagName) && "AdvancedSearch".equals(isFrom)){
                isVisible = false;
            }
            if(("promotionCode".equals(tagName) || "creditLimit".equals(tagName) || "creditsApplied".equals(tagName) || "amountDue".equals(tagName)) && "AdvancedSearch".equals(isFrom)){
                isVisible = false;
            }
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

            // Expense reports hide only expenseRate.
            if (!"expenseRate".equals(tagName)) {
                isVisible = true;
            } else {
                isVisible = false;
            }
        }else if(objectId == AppConstants.ACTIVITY_EVENT){
            // Events hide allDayEvent in advanced search only. Objects other than the three
            // handled here are always visible.
            if("allDayEvent".equals(tagName) && "AdvancedSearch".equals(isFrom)){
                isVisible = false;
            }else{
                isVisible = true;
            }
        }
        return isVisible;
    }

    /**
     * This method used to check which object views that are need to disable in the edit/create.
     *
     * @param objectId - It will contains the object id based on the specific app object id conditions are executed.
     * @param tagName  - It contains the field tag name.
     * @return - returns the boolean value.
     */
    public boolean isAttributeEnabled(long objectId, String tagName, String isFrom) {
        // Invoice amounts and balances computed elsewhere are read-only everywhere. Case contract
        // fields are read-only except in advanced search, where they act as filters.
        boolean isEnabled = true;
        if (objectId == AppConstants.OBJECT_INVOICE) {
            if ("paidAmount".equals(tagName) || "customerBalance".equals(tagName) || "customerPaidAmount".equals(tagName) ||
                    "customerTotal".equals(tagName) || "balance".equals(tagName) || "status".equals(tagName)
                    || "creditLimit".equals(tagName)) {
                isEnabled = false;
            }
        }else if(objectId == AppConstants.OBJECT_CASES){
            if(("contractNumber".equals(tagName)||"contractType".equals(tagName)  || "contractStatus".equals(tagName) || "contractValue".equals(tagName)) && !"AdvancedSearch".equals(isFrom)){
                isEnabled = false;
            }
        }
        return isEnabled;
    }


    /**
     * This method used to check which object fields that are need to show in the view page by app object id and
     * field name and based on the conditions.
     *
     * @param context - Current page context.
     * @param objectId - It contains the object id based on the specific app object id conditions are executed.
     * @param tagName - It contains the tag name.
     * @return - Boolean value is updated based on the condition is true or false.
     */
    public boolean isViewPageEnabled(Context context, long objectId, String tagName) {
        // Only the opportunity sales cycle name is shown, and only with an "Automatic" sales
        // cycle. Every other case returns false.
        boolean isEnabled = false;
        if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
            if("salesCycleName".equals(tagName)){
                OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);
                String salesCycleType = opportunitiesHelper.getSalesCycleType();
                if("Automatic".equals(salesCycleType)){
                    isEnabled = true;
                }
            }
        }
        return isEnabled;
    }

    /**
     * This method is used to identify the taxation level  for the transactional objects.
     *
     * @param detailObject - Detail data of object.
     * @param objectId   - The object id of each app like Invoice, Order, Quote etc.,.
     * @return String - Return tax level.
     */
    public String taxCodeLevel(JSONObject detailObject, long objectId) {
        // Returns "HeaderLevel" when the record has a taxId. Otherwise it returns "LineLevel" when
        // any invoice service line has a taxId, or any item line has a taxId with lineTax other
        // than "0". Else it returns "NoTax". Lines are only examined for invoices.
        String taxLevel = "NoTax";
        boolean headerLevelTax;
        JSONArray detailArray = new JSONArray();
        JSONArray itemsArray = new JSONArray();

        headerLevelTax = !"".equals(detailObject.optString("taxId"));

        if (objectId == AppConstants.OBJECT_INVOICE) {
            detailArray = detailObject.optJSONArray("serviceLines");
            itemsArray = detailObject.optJSONArray("itemLines");
        }

        if (headerLevelTax) {
            taxLevel = "HeaderLevel";
        } else {
            if (detailArray != null && detailArray.length() > 0) {
                for (int count = 0; count < detailArray.length(); count++) {
                    JSONObject serviceLiensObject = detailArray.optJSONObject(count);
                    String noTax = serviceLiensObject.optString("taxId");
                    if (!"".equals(noTax)) {
                        taxLevel = "LineLevel";
                    }
                }
            }
            if (itemsArray != null && itemsArray.length() > 0) {
                for (int count = 0; count < itemsArray.length(); count++) {
                    JSONObject itemLiensObject = itemsArray.optJSONObject(count);
                    String strNoTax = itemLiensObject.optString("taxId");
                    String lineTax = itemLiensObject.optString("lineTax");
                    if (!"".equals(strNoTax) && !"0".equals(lineTax)) {
                        taxLevel = "LineLevel";
                    }
                }
            }
        }
        return taxLevel;
    }

    /**
     * This method is used to decide whether the no tax value is shown for the transactional objects.
     * @param valueLevel - It contains the tax value level.
     * @param sectionType - It contains the section name
     * @param objectId   - The object id of each app like Invoice, Order, Quote etc.,.
     * @return boolean - It returns the boolean value.
     */
    public boolean setNoTaxValue(String valueLevel, String sectionType, long objectId) {
        // For invoices at the NoTax level, the no-tax value is shown when taxation is on and the
        // section matches the configured level: header level outside tables, line level inside
        // tables. Every other case returns false.
        boolean showValue = false;
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            if ("NoTax".equals(valueLevel)) {
                if ("NO_TAX".equals(invoiceHelper.getTaxationType())) {
                    showValue = false;
                } else if (!"NO_TAX".equals(invoiceHelper.getTaxationType()) && "HEADER_LEVEL".equals(invoiceHelper.getTaxationLevel()) && !"table".equals(sectionType)) {
                    showValue = true;
                } else if (!"NO_TAX".equals(invoiceHelper.getTaxationType()) && "LINE_LEVEL".equals(invoiceHelper.getTaxationLevel()) && "table".equals(sectionType)) {
                    showValue = true;
                }
            }
        }
        return showValue;
    }


    /**
     * This method is used to decide whether the tax amount is shown for the transactional objects.
     * @param taxLevel - It contains the tax value level.
     * @param objectId - The object id of each app like Invoice, Order, Quote etc.,
     * @return boolean - It returns the boolean value.
     */
    public boolean setTaxAmountVisibility(String taxLevel, long objectId) {
        // Only hides the tax amount for invoices with taxation type NO_TAX at the NoTax level.
        // taxLevel must be non-null for invoices.
        boolean showValue = true;
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            if ("NO_TAX".equals(invoiceHelper.getTaxationType()) && taxLevel.equals("NoTax")) {
                showValue = false;
            }
        }
        return showValue;
    }

    /**
     * This method is used to identify the supplier data in the expense report line array.
     * @param detailObject - It contains the detail object data.
     * @return boolean - It returns the boolean value.
     */
    public boolean supplierSectionEnabled(JSONObject detailObject) {
        // True as soon as any item has a non-empty supplierName. A null detail object or missing
        // items gives false.
        boolean isSupplier = false;
        if(detailObject!= null) {
            JSONArray itemArray = detailObject.optJSONArray("items");
            for(int count =0;itemArray != null && count<itemArray.length();count++){
                JSONObject itemObject = itemArray.optJSONObject(count);
                String supplier = itemObject.optString("supplierName");
                if(supplier!=null && !"".equals(supplier)){
                    isSupplier = true;
                    break;
                }
            }
        }
        return isSupplier;
    }

    /**
     * This method used to identify the tax based on the tax ID from the transactional objects.
     * @param taxId - It contains the TaxId.
     * @param objectId - It contains the object id that identify the transactional object.
     * @return String - returns the tax value like 'SINGLE_TAX', 'MULTI_TAX'.
     */
    public String setTaxationType(String taxId, long objectId) {
        // Looks the tax up in the invoice tax map. Unknown ids, non-invoice objects, or isMultiTax
        // other than "Y" or "N" give "".
        Map<String, JSONObject> taxDetail = new HashMap<>();
        String taxationType = "";
        if (objectId == AppConstants.OBJECT_INVOICE) {
            taxDetail = InvoiceConfigData.taxesIdToTaxesRateObject;
        }
        JSONObject taxRateObject = taxDetail.get(taxId);
        if (taxRateObject != null) {
            String isMultiTax = taxRateObject.optString("isMultiTax");
            if ("N".equals(isMultiTax)) {
                taxationType = "SINGLE_TAX";
            } else if ("Y".equals(isMultiTax)) {
                taxationType = "MULTI_TAX";
            }
        }
        return taxationType;
    }

    /**
     * This method is used to identify the taxation type of the line level taxes for the transactional objects.
     * @param detailObject - It contains the object detail data.
     * @param objectId - It contains the object id that identify the transactional object.
     * @return String - Returns the taxation type like 'SINGLE_TAX', 'MULTI_TAX'.
     */
    public String getLineTaxType(JSONObject detailObject, long objectId) {
        // Starts as SINGLE_TAX and stops at the first MULTI_TAX line. Each service line with a tax
        // id updates the result. Item lines are only examined while the result is still
        // SINGLE_TAX.
        String taxAmountValue = "SINGLE_TAX";
        JSONArray serviceArray = new JSONArray(), itemArray = new JSONArray();

        if (objectId == AppConstants.OBJECT_INVOICE) {
            serviceArray = detailObject.optJSONArray("serviceLines");
            itemArray = detailObject.optJSONArray("itemLines");
        }
        if (serviceArray != null && serviceArray.length() > 0) {
            for (int count = 0; count < serviceArray.length(); count++) {
                JSONObject objService = serviceArray.optJSONObject(count);
                String taxId = objService.optString("taxId");
                if (!"".equals(taxId)) {
                    taxAmountValue = setTaxationType(taxId, objectId);
                }
                if ("MULTI_TAX".equals(taxAmountValue)) {
                    break;
                }
            }
        }
        if ("SINGLE_TAX".equals(taxAmountValue) && itemArray != null && itemArray.length() > 0) {
            for (int count = 0; count < itemArray.length(); count++) {
                JSONObject objService = itemArray.optJSONObject(count);
                String taxId = objService.optString("taxId");
                if (!"".equals(taxId)) {
                    if (!"".equals(taxId)) {
                        taxAmountValue = setTaxationType(taxId, objectId);
                    }
                    if ("MULTI_TAX".equals(taxAmountValue)) {
                        break;
                    }
                }
            }
        }

        return taxAmountValue;
    }

    /**
     * This method used to get the current date with specific date format
     * @return String - Current date value is returned in the user's date format.
     */
    public String getCurrentDate() {
        // Formats today in the device time zone with the user's date format.
        DateFormat df = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar today = Calendar.getInstance();

        return df.format(today.getTime());

    }

    /**
     * This Method is used to redirect the call to respective application click based on the object id.
     * @param velvizaHomePage - It contains Velviza Home page object.
     * @param objectBundle - It contains the object bundle data's.
     * @param addExpense - It contains the from page data content value.
     * @param expenseData - It contains the expense data.
     * @param choice - It contains the wizard pages selected value.
     */
    public void listClickPopulation(VelvizaHomePage velvizaHomePage, Bundle objectBundle,
                                    String addExpense, String expenseData, String choice) {

        // Opens an edit or create screen from a list click. For invoices it opens the create
        // screen prefilled from the clicked record. For expense reports clicked from the report,
        // it opens that report's edit screen. Other objects do nothing.
        long appObjectId = objectBundle.getLong("objectId");
        long objectRefId = objectBundle.getLong("objectRefId");
        int listPosition = objectBundle.getInt("position");
        String listType = objectBundle.getString("listIdentifier");
        List<String> indexData = objectBundle.getStringArrayList("indexData");
        String fragmentTag = objectBundle.getString("tagName");
        String fragName = objectBundle.getString("fragmentTagName");

        if (appObjectId == AppConstants.OBJECT_INVOICE) {
            if (velvizaHomePage != null) {
                Fragment newFragment = AppUtil.getCreateFragment(
                        appObjectId);
                Bundle args = new Bundle();
                args.putString("actionType", "Create");
                // The detail record is taken from the list data first, and from indexData at the
                // clicked position when none is found.
                String detailObject = AppUtil.getDetailDatafromListAPI(context,appObjectId,objectRefId,listType,listPosition);
                if (detailObject == null && indexData != null) {
                    detailObject = indexData.get(listPosition);
                }
                String objectId = "";
                String manageTag = null;
                try {
                    JSONObject layoutData = new JSONObject(detailObject);
                    if (appObjectId == AppConstants.OBJECT_INVOICE) {
                        objectId = layoutData.optString("id");
                        // The wizard choice trims the copy: "items" keeps only item lines, "tasks"
                        // keeps only service lines, and "noSelection" clears both and the totals.
                        if ("items".equals(choice)) {
                            layoutData.remove("serviceLines");
                            detailObject = layoutData.toString();
                        } else if ("tasks".equals(choice)) {
                            layoutData.remove("itemLines");
                            detailObject = layoutData.toString();
                        } else if ("noSelection".equals(choice)) {
                            layoutData.remove("serviceLines");
                            layoutData.remove("itemLines");
                            layoutData.put("subTotal", "0");
                            layoutData.put("discountAmount", "0");
                            layoutData.put("taxAmount", "0");
                            JSONArray detailArray = new JSONArray();
                            // a single empty line is used for both the item and the service lines
                            if (detailArray.length() == 0) {
                                JSONObject itemObjectDummy = new JSONObject();
                                itemObjectDummy.put("id", "");
                                detailArray.put(0, itemObjectDummy);
                            }
                            // The same one-line array, holding one line with an empty id, is put
                            // in as both the item lines and the service lines.
                            layoutData.put("itemLines", detailArray);
                            layoutData.put("serviceLines", detailArray);
                            detailObject = layoutData.toString();
                        }
                        manageTag = "Invoices~create";
                    }
                    args.putString("tagName", fragmentTag);
                } catch (JSONException e) {
                    Log.d("AppFragment", e.getMessage());
                }
                args.putLong("objectId", appObjectId);
                // The record id must be numeric, because it is parsed into objectRefId here.
                args.putLong("objectRefId", Long.parseLong(objectId.trim()));
                args.putString("indexData", detailObject);
                // Example: fragName "list" with object 33 and id 8 gives "list33_8".
                fragName = fragName+appObjectId+"_"+objectId;
                args.putString("fragmentName", fragName);
                newFragment.setArguments(args);
                velvizaHomePage.switchFragment(newFragment, manageTag);
            }

        } else if (appObjectId == AppConstants.OBJECT_EXPENSE_REPORT && "fromExpenseReport".equals(addExpense)) {
            if ("fromExpenseReport".equals(addExpense) && velvizaHomePage != null) {
                Fragment newFragment = AppUtil.getCreateFragment(appObjectId);
                Bundle args = new Bundle();
                args.putString("actionType", "Edit");
                // The record id is read again from the list content provider row at the clicked
                // position, with rows ordered by sort_field_value.
                Cursor cursor = context.getContentResolver().query(ListHelper.
                        getContentListUri(appObjectId), null,
                        "list_identifier=?", new String[]{listType}, "sort_field_value ASC");
                if (cursor != null) {
                    cursor.moveToPosition(listPosition);
                    objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    cursor.close();
                }
                String detailObject = AppUtil.getDetailDatafromListAPI(context,appObjectId,objectRefId,listType,listPosition);
                if (detailObject == null && indexData != null) {
                    detailObject = indexData.get(listPosition);
                }
                String objectId = "";
                JSONObject layoutData = null;
                if (appObjectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    try {
                        layoutData = new JSONObject(detailObject);
                        objectId = layoutData.optString("id");
                        args.putString("tagName", "New_Expense_Report");
                    } catch (JSONException e) {
                        Log.d("AppFragment", e.getMessage());
                    }
                }
                args.putLong("objectId", appObjectId);
                if (layoutData != null) {
                    // indexData is only passed when the detail parsed as JSON.
                    args.putString("indexData", detailObject);
                }
                args.putString("expenseData", expenseData);
                args.putString("addExpense", addExpense);
                fragName = fragName+appObjectId+"_"+objectId;
                args.putString("fragmentName", fragName);
                newFragment.setArguments(args);
                String typeOfClick = "Expense Report~edit";
                if (appObjectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    typeOfClick = "EditExpenseReport";
                }
                velvizaHomePage.switchFragment(newFragment, typeOfClick);
            }
        }
    }



    /**
     * while changing Currency Code need to set  value to corresponding field
     *
     * @param tagName
     * @param pageContainer
     * @param rowId
     * @param isChangeAmount
     */
    public void resetAmountFieldVal(String tagName, ViewGroup pageContainer, String rowId, boolean isChangeAmount) {
        // get defaultConstants instance and get currency code.
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        ViewGroup vgValueContainer = null;
        String selectedCurrency = "";
        // Example: base currency USD, field showing 100 EUR, new selection GBP. The amount becomes
        // 100 times the EUR-to-base rate times the base-to-GBP rate. A missing rate gives NaN,
        // which is turned into 0 below.
        String baseCurrency = defaultConstants.getUserData().getCurrencyCode();

        String commonContentStr = defaultConstants.getAppCommonContent();
        JSONObject commonContentObject;
        JSONObject selectedCurrencyToBaseCurrency = null;
        JSONObject baseCurrencyToSelectedCurrency = null;
        // get selectedCurrencyToBaseCurrencyMap and baseCurrencyToSelectedCurrencyMap Json objects for calculating the changed currency rate.
        if (commonContentStr != null && !"".equals(commonContentStr)) {
            try {
                commonContentObject = new JSONObject(commonContentStr);
                selectedCurrencyToBaseCurrency = commonContentObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseCurrencyToSelectedCurrency = commonContentObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");
            } catch (JSONException e) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
            }
        }
        if (pageContainer != null) {
            // The new currency code is read from the text of the currency field.
            ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
            // get the changed currency code
            if (vgCurrencyCode != null) {
                TextView tvValue = vgCurrencyCode.findViewById(R.id.tv_value);
                selectedCurrency = tvValue.getText().toString();
            }
            // find the view group by using the tagName and rowId and findViewWithTag.
            if (tagName != null && rowId != null && !"".equals(rowId)) {
                // Table rows append "~container~<rowId>" to the tag; other fields use
                // "~container".
                vgValueContainer = (ViewGroup) pageContainer.findViewWithTag(tagName + "~container~" + rowId);
            } else if (tagName != null) {
                vgValueContainer = (ViewGroup) pageContainer.findViewWithTag(tagName + "~container");
            }
            // if view group is not null,  and getting EditText and TextView view to set the value.
            if (vgValueContainer != null) {
                EditText etAmount = vgValueContainer.findViewById(R.id.et_value);
                TextView currencySymbolText = vgValueContainer.findViewById(R.id.tv_currency);
                TextView itemRateLabel = vgValueContainer.findViewById(R.id.tv_label);
                if (!"itemAmount".equals(tagName) && !"serviceAmount".equals(tagName)) {
                    if (isChangeAmount) {
                        if (selectedCurrencyToBaseCurrency != null && baseCurrencyToSelectedCurrency != null) {
                            if (etAmount != null && currencySymbolText != null) {
                                String previousCurrency = currencySymbolText.getText().toString();
                                String amountString = etAmount.getText().toString();
                                // An empty or "." amount counts as 0, so the conversion never
                                // parses an empty string.
                                if ("".equals(amountString) || ".".equals(amountString)) {
                                    amountString = "0.0";
                                }
                                Double amount = Double.parseDouble(amountString);
                                // if previous currency is base currency and changed currency is selected currency
                                // then we are convert the selected currency rate to base currency rate in this case.
                                if (previousCurrency.equals(baseCurrency) && !selectedCurrency.equals(baseCurrency)) {
                                    amount = amount * baseCurrencyToSelectedCurrency.optDouble(selectedCurrency);
                                    // if previous currency is selected currency and the changed currency is base currency
                                    // then we are convert the base currency rate to selected currency rate in this case.
                                } else if (!previousCurrency.equals(baseCurrency) && selectedCurrency.equals(baseCurrency)) {
                                    amount = amount * selectedCurrencyToBaseCurrency.optDouble(previousCurrency);

                                    // if previous currency is selected currency and the changed currency is another selected currency
                                    // then we are convert the selected currency rate to base currency rate and again convert the base currency rate to selected currency rate.
                                } else if (!previousCurrency.equals(baseCurrency) && !selectedCurrency.equals(baseCurrency)) {
                                    // multilpying the selected previous currency rate to base currency
                                    amount = amount * (selectedCurrencyToBaseCurrency.optDouble(previousCurrency));
                                    // multilpying the base currency rate to  currency rate.
                                    amount = amount * baseCurrencyToSelectedCurrency.optDouble(selectedCurrency);
                                }
                                if (amount.isNaN()) {
                                    amount = 0.0;
                                }
                                // converting the exponential amount to decimal value.
                                String decimalValue = convertExponentialToBigDecimalString(amount);
                                // set the scale for end amount.
                                String itemRateScale = (String) itemRateLabel.getTag(R.string.scale_tag);
                                // The label's scale tag, when present, fixes the number of
                                // decimals. Scale "3" turns 12.5 into "12.500".
                                if (itemRateScale != null) {
                                    decimalValue = String.format(Locale.getDefault(), "%." + itemRateScale + "f", Double.parseDouble(decimalValue));
                                }
                                // set the final amount value and set the changed currency rate.
                                etAmount.setText(decimalValue);
                            }
                        }
                    }
                    if (currencySymbolText != null) {
                        currencySymbolText.setText(selectedCurrency + "");
                    }
                } else {
                    // if tag name is service amount or item amount, no need to calculate any amount in the client side
                    // only change the currency code

                    if (currencySymbolText != null) {
                        currencySymbolText.setText(selectedCurrency + "");
                    }
                }
            }
        }
    }

    /**
     * creating JSON object with all the dependent fields and field values of promotion code field
     *
     * @param invoiceData
     * @return the JSONObject
     */
    public JSONObject promoCodeJsonCreation(JSONObject invoiceData) {
        // Maps invoice fields to the key names the promotion check uses. It adds one entry per
        // service line, and one per item line that has an item id. Project, timesheet, work order
        // and milestone arrays stay empty. A null invoice gives an empty object.
        JSONObject promoObject = new JSONObject();
        if (invoiceData != null) {
            JSONArray services = new JSONArray();
            JSONArray products = new JSONArray();
            JSONArray project = new JSONArray();
            JSONArray timesheets = new JSONArray();
            JSONArray workorders = new JSONArray();
            JSONArray milestones = new JSONArray();
            // Retrieve and store promo code value
            String discountType = invoiceData.optString("discountType");
            String discountAmount = invoiceData.optString("discountValue");
            String invoiceSubTotal = invoiceData.optString("subTotal");
            String invoiceTotalDiscount = invoiceData.optString("discountAmount");
            String invoiceTax = invoiceData.optString("taxAmount");
            String invoiceShippingHandling = invoiceData.optString("shippingAndHandling");
            String txtPromoCode = invoiceData.optString("promotionCode");
            String invoiceTotal = invoiceData.optString("total");
            String totalCreditsAvailable = invoiceData.optString("creditLimit");
            String creditsApplied = invoiceData.optString("creditsApplied");
            String existingBalance = invoiceData.optString("customerBalance");
            String invoiceDueAmount = invoiceData.optString("amountDue");
            // constructing promo code JSON object with dependent fields.
            try {
                promoObject.put("discountType", discountType);
                promoObject.put("discountAmount", discountAmount);
                promoObject.put("invoiceSubTotal", invoiceSubTotal);
                promoObject.put("invoiceTotalDiscount", invoiceTotalDiscount);
                promoObject.put("invoiceTax", invoiceTax);
                promoObject.put("invoiceShippingHandling", invoiceShippingHandling);
                promoObject.put("txtPromoCode", txtPromoCode);
                promoObject.put("invoiceTotal", invoiceTotal);
                promoObject.put("totalCreditsAvailable", totalCreditsAvailable);
                promoObject.put("creditsApplied", creditsApplied);
                promoObject.put("existingBalance", existingBalance);
                promoObject.put("invoiceDueAmount", invoiceDueAmount);

                // The arrays go into promoObject before they are filled. The object holds these
                // same instances, so lines appended below appear in the result.
                promoObject.put("services", services);
                promoObject.put("products", products);
                promoObject.put("project", project);
                promoObject.put("timesheets", timesheets);
                promoObject.put("workorders", workorders);
                promoObject.put("milestones", milestones);

                // Retrieve service and product  and store it into the JSONArray
                JSONArray serviceLines = invoiceData.optJSONArray("serviceLines");
                JSONArray itemLines = invoiceData.optJSONArray("itemLines");

                if (serviceLines != null && serviceLines.length() > 0) {
                    for (int i = 0; i < serviceLines.length(); i++) {
                        JSONObject serviceLineObject = serviceLines.optJSONObject(i);
                        if (serviceLineObject != null) {
                            // constructing service JSONObject with dependent fields
                            String serviceTaskHours = serviceLineObject.optString("quantity");
                            String serviceTaskRate = serviceLineObject.optString("unitPrice");
                            String serviceTaxCode = serviceLineObject.optString("taxId");
                            String serviceTaskAmount = serviceLineObject.optString("serviceAmount");

                            JSONObject serviceObject = new JSONObject();
                            serviceObject.put("serviceTaskHours", serviceTaskHours);
                            serviceObject.put("serviceTaskRate", serviceTaskRate);
                            serviceObject.put("serviceTaxCode", serviceTaxCode);
                            serviceObject.put("serviceTaskAmount", serviceTaskAmount);
                            services.put(serviceObject);
                        }
                    }
                }
                if (itemLines != null && itemLines.length() > 0) {
                    for (int i = 0; i < itemLines.length(); i++) {
                        JSONObject itemLineObject = itemLines.optJSONObject(i);
                        if (itemLineObject != null) {
                            // constructing product JSONObject with dependent fields.
                            String productName = itemLineObject.optString("itemName");
                            String productQuantity = itemLineObject.optString("quantity");
                            String productRate = itemLineObject.optString("unitPrice");
                            String productTax = itemLineObject.optString("taxId");
                            String productAmount = itemLineObject.optString("itemAmount");
                            String productId = itemLineObject.optString("itemId");

                            JSONObject productObject = new JSONObject();
                            // Item lines without an itemId are skipped.
                            if (productId != null && !"".equals(productId)) {
                                productObject.put("productName", productName);
                                productObject.put("hiddenproductName", productName);
                                productObject.put("productQuantity", productQuantity);
                                productObject.put("productRate", productRate);
                                productObject.put("productTax", productTax);
                                productObject.put("productAmount", productAmount);
                                productObject.put("productId", productId);
                                products.put(productObject);
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("AppCommUtil ", " PromoCodeJsonCreation " + e.getMessage());
            }
        }
        return promoObject;
    }

    /**
     * checking the tagName has currency code for manual calculation and its corresponding basecurrency to its currency code.
     *
     * @param objectId
     * @param tagName
     * @return
     */
    public boolean tagNameCurrencyCode(long objectId, String tagName) {
        boolean tagNameCurrencyCode = false;
        // Lists the amount fields that carry a currency code and are converted on currency change,
        // per object. Any other object or tag returns false.
        if (("expenseActualAmount".equals(tagName) || "advancesApplied".equals(tagName)) && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            tagNameCurrencyCode = true;
        } else if (("unitPrice".equals(tagName) || "serviceAmount".equals(tagName) || "itemAmount".equals(tagName)
                || "subTotal".equals(tagName) || "discountAmount".equals(tagName) || "taxAmount".equals(tagName) || "shippingAndHandling".equals(tagName)
                || "total".equals(tagName) || "creditLimit".equals(tagName) || "customerBalance".equals(tagName)
                || "amountDue".equals(tagName))
                && objectId == AppConstants.OBJECT_INVOICE) {
            tagNameCurrencyCode = true;
        } else if (("annualRevenue".equals(tagName) || "potentialAmount".equals(tagName)) && objectId == AppConstants.OBJECT_LEADS) {
            tagNameCurrencyCode = true;
        }
        return tagNameCurrencyCode;
    }

    /**
     * setting the indexPage jsonObject in constants object with objectId.
     *
     * @param objectId
     * @param indexObject
     */
    public void setIndexObjectByObjectId(long objectId, JSONObject indexObject) {
        // Only invoices keep the index object. Other objects are ignored.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
            invoiceConstants.setIndexObject(indexObject);
        }
    }

    /**
     * checking the tagName has currency code for responsible for adding currency code in viewPage.
     *
     * @param tagName
     * @param objectId
     * @return
     */
    public boolean isCurrencyFieldForViewPage(String tagName, long objectId) {
        // Invoice amount tags get a currency code on the view page. Every other tag or object
        // returns false.
        boolean isCurrencyField = false;
        if (objectId == AppConstants.OBJECT_INVOICE) {
            List<String> currenciesTagName = Arrays.asList("customerTotal", "customerPaidAmount", "serviceAmount", "itemAmount", "subTotal", "discountAmount",
                    "taxAmount", "shippingAndHandling", "total", "creditLimit", "creditsApplied", "paidAmount", "balance", "customerBalance",
                    "amountDue");
            if (currenciesTagName.contains(tagName)) {
                isCurrencyField = true;
            }
        }
        return isCurrencyField;
    }

    /**
     * checking the EndDate Compare to Start Date.
     *
     * @param format                  DateFormat
     * @param RecurringStartDate      recurring StartDate
     * @param RecurringEndDate        recurring EndDate
     * @param isFrom is From Invoice Data Retrival, Follow up or Timesheet
     * @return true of false
     */
    public boolean isEndDateValidation(String format, String RecurringStartDate, String RecurringEndDate,String isFrom) {
        // Rules per caller: invoiceDataRetrieval needs the end strictly after the start, followUp
        // allows equal dates, and timeSheet needs the end not after the start. Other callers and
        // unparsable dates return true.
        boolean result = true;
        SimpleDateFormat userDateFormat = new SimpleDateFormat(format);
        try {
            Date startDate = userDateFormat.parse(RecurringStartDate);
            Date endDate = userDateFormat.parse(RecurringEndDate);
            if (RecurringStartDate != null && RecurringEndDate != null) {
                if (("invoiceDataRetrieval").equals(isFrom) && endDate.compareTo(startDate)<=0) {
                    result = false;
                } else if (("followUp").equals(isFrom) && endDate.compareTo(startDate)<0) {
                    result = false;
                } else if (("timeSheet").equals(isFrom) && endDate.compareTo(startDate)>0) {
                    result = false;
                }else{
                    result = true;
                }
            } else {
                result = true;
            }

        } catch (ParseException e) {
            Log.d("AppCommUtil", "isEndDateValidation: " + e.getMessage());
        }
        return result;
    }

    /**
     * responsible for call the showOverViewPage method
     *
     * @param objectId
     * @param objectRefId
     */
    public void showOverViewPage(long objectId, long objectRefId) {
        // Every object that showOverviewPage fetches by id opens its overview page (a 360° row of
        // any related app, a captured image's record).
        if (objectId == AppConstants.OBJECT_INVOICE) {
            // This class receives the record, and its onAppClick opens the view page.
            showOverviewPage(String.valueOf(objectRefId), objectId, this);
        } else {
            showOverviewPage(String.valueOf(objectRefId), objectId, this);
        }
    }

    public void updatePaymentReminders(Context context, String objectRefId, String listIdentifier,
                                       long objectId, String reminderLineId) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));

        String url = "commonservlet?a=updateReminder";
        executeHttpCall(context, url, params, this, "post", listIdentifier, false);
    }


    public String getNextMonthDate() {
        // Adds 30 days, not one calendar month, in the user's date format.
        DateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 30);
        return dateFormat.format(calendar.getTime());
    }

    public String accountDeleteValidation(String accountNumber, String planCode, int listCount, String dueDate) {
        // Only the last digits are shown after a masked prefix. The longer warning about adding
        // accounts is used for PLAN_10 always, for PLAN_25 with exactly 3 accounts and for PLAN_E
        // with exactly 5.
        String message = "Are you sure you want to delete your account xxxx xxxx xxxx " + accountNumber + "?";
        if ("PLAN_10".equals(planCode) || "PLAN_25".equals(planCode) || "PLAN_E".equals(planCode)) {
            if ("PLAN_10".equals(planCode)
                    || ("PLAN_25".equals(planCode) && listCount == 3)
                    || ("PLAN_E".equals(planCode) && listCount == 5)) {
                message = "Are you sure you want to delete your account xxxx xxxx xxxx " + accountNumber + " as you can add new account on or after " + dueDate + " but this existing account can be added any time. Do you want to proceed ?";
            }
        }
        return message;
    }

    public boolean accountSyncValidation(Context context, String planCode, String previousPlanCode, int listCount) {
        // PLAN_10 allows one account and PLAN_25 three. Above the limit, an alert explains it and
        // false is returned. Other plans always pass. For example, PLAN_25 with 4 accounts returns
        // false.
        boolean isSynced = false, syncValidation = true;
        String msg = "";
        if ("PLAN_10".equals(planCode)) {
            if ("PLAN_25".equals(previousPlanCode) && listCount > 1) {
                msg = "As you have downgraded from  Ultimate to Premium plan, you can have only one account. Please remove other accounts to proceed.";
                syncValidation = false;
            } else if (listCount > 1) {
                msg = "As you have downgraded to Premium plan, you can have only one account. Please remove other accounts to proceed.";
                syncValidation = false;
            }
        } else if ("PLAN_25".equals(planCode) && listCount > 3) {
            msg = "As you have downgraded to Ultimate plan, you can have only three accounts. Please remove other accounts to proceed.";
            syncValidation = false;
        }

        if (!syncValidation) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, msg, 1, this, "Validation", 0, null);
        } else {
            isSynced = true;
        }
        return isSynced;
    }

    public void getPlanHistoryList() {
        // previousPlanCode is cleared before the request, so a read before the answer arrives
        // gives "".
        previousPlanCode = "";
        ConnectionList params = new ConnectionList();
        //Creating parameters with iDisplayStart and iDisplayLength
        params.add(new VelvizaNameValuePair("iDisplayStart", "0"));
        params.add(new VelvizaNameValuePair("iDisplayLength", "50"));
        //adding session key parameter
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        // Calling server side with the params
        executeHttpCall(context, "dao/appsservlet?a=getPlanHistoryList", params, this, "post",
                "getPlanHistory", false);
    }

    public String getPreviousPlanCode() {
        return previousPlanCode;
    }

    public boolean isSelectedValueExist(Spinner spType) {
        // True when the spinner's shown text equals the name of any adapter item. The adapter must
        // be a FillDropDownData, and every item must have a name.
        boolean isSelectedValue = false;
        TextView tvValue = (TextView) spType.getSelectedView();
        if (tvValue != null) {
            String spSelectedValue = tvValue.getText().toString();
            FillDropDownData fillDropDownData = (FillDropDownData) spType.getAdapter();
            int selectionItem = spType.getSelectedItemPosition();
            if (fillDropDownData != null && fillDropDownData.getCount() > 0 && selectionItem >= 0) {

                for (int i = 0; i < fillDropDownData.getCount(); i++) {
                    DropDown selectedObject = (DropDown) fillDropDownData.getItem(i);
                    if (selectedObject != null && (selectedObject.getName().equals(spSelectedValue))) {
                        isSelectedValue = true;
                    }
                }
            }
        }

        return isSelectedValue;
    }

    void navigateToBrowser(String url, Context context) {
        if (url.contains("http//")) {
            url = "http://" + url.replace("http//", "");
        } else if (url.contains("http/")) {
            url = "http://" + url.replace("http/", "");
        } else if (!url.contains("http")) {
            url = "http://" + url;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    void navigateToOtherApp(String appId, Context context) {
        // The package must be installed, which isAppInstalled checks, since its launch intent is
        // null otherwise.
        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(appId);
        context.startActivity(LaunchIntent);
    }

    boolean isAppInstalled(String uri, Context context) {
        // NameNotFoundException from the package manager means the app is not installed.
        PackageManager packageManager = context.getPackageManager();
        boolean appInstalled;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    public static String convertExponentialToBigDecimalString(double value) {
        // toPlainString avoids scientific notation, so 1.0E-5 gives "0.000010".
        BigDecimal bd = BigDecimal.valueOf(value);
        return bd.toPlainString();
    }

    public String editFieldPrivilege(JSONObject editPrivilegeObject, JSONObject viewPrivilegeObject) {

        String editPrivilegeName = "", viewPrivilegeName = "";
        String returnString = "";

        if (editPrivilegeObject != null && editPrivilegeObject.has("name")) {
            editPrivilegeName = editPrivilegeObject.optString("name");
            if ("Select one".equalsIgnoreCase(editPrivilegeName) || "-1".equals(editPrivilegeObject.optString("id"))) {
                editPrivilegeName = "";
            }
        }
        if (viewPrivilegeObject != null && viewPrivilegeObject.has("name")) {
            viewPrivilegeName = viewPrivilegeObject.optString("name");
            if ("Select one".equalsIgnoreCase(viewPrivilegeName) || "-1".equals(viewPrivilegeObject.optString("id"))) {
                viewPrivilegeName = "";
            }
        }

        if (!"".equals(editPrivilegeName) && !"".equals(viewPrivilegeName)) {
            if ((AppUtil.checkPrivilege(viewPrivilegeName)) && AppUtil.checkPrivilege(editPrivilegeName)) {
                returnString = "both";
            } else if (AppUtil.checkPrivilege(viewPrivilegeName)) {
                returnString = "viewOnly";
            } else if (AppUtil.checkPrivilege(editPrivilegeName)) {
                returnString = "editOnly";
            } else {
                returnString = "noPrivilege";
            }
        } else if (!"".equals(viewPrivilegeName) && "".equals(editPrivilegeName)) {
            if ((AppUtil.checkPrivilege(viewPrivilegeName))) {
                returnString = "viewOnly";
            } else {
                returnString = "editOnly";
            }
        } else if (!"".equals(editPrivilegeName) && "".equals(viewPrivilegeName)) {
            if ((AppUtil.checkPrivilege(editPrivilegeName))) {
                returnString = "editOnly";
            } else {
                returnString = "viewOnly";
            }
        } else {
            returnString = "both";
        }
        return returnString;
    }

    /**
     * Options are "id||name" strings sorted by the part after the first "||", ignoring case:
     * "2||beta" and "1||Alpha" sort as Alpha, then beta. "asc" and "desc" set the direction, and
     * any other order gives an empty array.
     */
    JSONArray sortValues(JSONArray options, String sortOrder) {
        List<String> optionValues = new ArrayList<>();
        for (int i = 0; i < options.length(); i++) {
            optionValues.add(options.optString(i));
        }
        Collections.sort(optionValues, new Comparator<String>() {
            public int compare(final String object1, final String object2) {
                final String object1Name = object1.split("\\|\\|", -1)[1];
                final String object2Name = object2.split("\\|\\|", -1)[1];
                return object1Name.compareToIgnoreCase(object2Name);
            }
        });
        JSONArray optionsArray = new JSONArray();
        try {
            if ("asc".equals(sortOrder)) {
                for (int i = 0; i < optionValues.size(); i++) {
                    optionsArray.put(i, optionValues.get(i));
                }
            } else if ("desc".equals(sortOrder)) {
                int count = 0;
                for (int i = optionValues.size(); i > 0; i--) {
                    optionsArray.put(count, optionValues.get(i - 1));
                    count++;
                }
            }

        } catch (JSONException e) {
            Log.d("AppCommonUtil", "sortValues: " + e.getMessage());
        }
        return optionsArray;
    }




	/**
	 * "custom" returns the list as given. Otherwise items are ordered by name ignoring case, and
	 * "desc" reverses that order.
	 */
	public List<DropDown> sortValues(List<DropDown> list, String order) {
		List<String> sortedList = new ArrayList<>();
		for (int index = 0; index < list.size(); index++) {
			sortedList.add(list.get(index).getName());
		}
		List<DropDown> resultList = new ArrayList<>();
		if (!"custom".equals(order)) {
			Collections.sort(sortedList, new Comparator<String>() {
				@Override
				public int compare(String string, String otherString) {
					// ignore case while compare two values.
					return string.compareToIgnoreCase(otherString);
				}
			});
			List<DropDown> orderedList = new ArrayList<>();
			for (int index = 0; index < sortedList.size(); index++) {
				for (int position = 0; position < list.size(); position++) {
					if (sortedList.get(index).equals(
							list.get(position).getName())) {
						orderedList.add(list.get(position));
					}
				}
			}
			if ("desc".equals(order)) {
				for (int index = orderedList.size(); index > 0; index--) {
					resultList.add(orderedList.get(index - 1));
				}
			} else {
				resultList = orderedList;
			}
		} else {
			resultList = list;
		}
		return resultList;
	}

	/**
	 * Hides the remove icon on every chip except the last child.
	 */
	public void setViewOnlyTags(LinearLayout contactLinearLayout) {
		if (contactLinearLayout != null) {
			for (int index = 0; index < contactLinearLayout.getChildCount() - 1; index++) {
				View view = contactLinearLayout.getChildAt(index);
				if (view instanceof LinearLayout) {
					ImageView ivRemove = (ImageView) view
							.findViewById(R.id.remove);
					if (ivRemove != null) {
						ivRemove.setVisibility(View.GONE);
					}
				}

			}
		}

	}
	/**
	 * Sums totalAmount over all entries, counting missing or non-numeric values as 0.
	 */
	private double getAmountValue(JSONArray itemArray){
		double totalAmount = 0.0;
		JSONObject itemDbbject;
		for(int itemIdex=0;itemIdex<itemArray.length();itemIdex++){
			itemDbbject = itemArray.optJSONObject(itemIdex);
			double amount = itemDbbject.optDouble("totalAmount",0.0);
			totalAmount = totalAmount + amount;
		}
		return totalAmount;
	}
	/**
	 * Recomputes the amount from the item totals when the amount is CALCULATED. It then converts
	 * the date fields from "yyyy-MM-dd HH:mm:ss" to the forms the update uses and posts the
	 * update. Close and follow-up dates go to the user's format, the others to "MMM dd, yyyy
	 * hh:mm:ss a". An unparsable date becomes "".
	 */
	public void updateOpportunity(String opportunityId, JSONObject jsonObject,
			OnHttpResponse onHttpResponse) {
		try {
			ConnectionList connectionList = new ConnectionList();
			JSONArray itemArray = jsonObject.optJSONArray("items");
			OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);
			if("CALCULATED".equals(opportunitiesHelper.getAmountCalculationType())){
				// Example: item totals 100.0 and 50.5 give "150.5".
				String amountValue = Double.toString(getAmountValue(itemArray));
				jsonObject.put("amount",amountValue);
			}
			String closeDate;
			String dateFormatType = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
			closeDate = jsonObject.optString("closeDate");
			closeDate = getDateFormat(closeDate,"yyyy-MM-dd HH:mm:ss",dateFormatType);
			jsonObject.put("closeDate",closeDate);

			String followUpDate = jsonObject.optString("followUpDate");
			if (followUpDate != null && !"".equals(followUpDate)) {
				followUpDate = getDateFormat(followUpDate,"yyyy-MM-dd HH:mm:ss",dateFormatType);
				jsonObject.put("followUpDate",followUpDate);
			}

			String lastContactedDate = jsonObject.optString("lastContactedDate");
			if (lastContactedDate != null && !"".equals(lastContactedDate)) {
				lastContactedDate = getDateFormat(lastContactedDate,"yyyy-MM-dd HH:mm:ss","MMM dd, yyyy hh:mm:ss a");
				jsonObject.put("lastContactedDate",lastContactedDate);
			}
			String creationDate = jsonObject.optString("creationDate");
			creationDate = getDateFormat(creationDate,"yyyy-MM-dd HH:mm:ss","MMM dd, yyyy hh:mm:ss a");
			jsonObject.put("creationDate",creationDate);

			String lastUpdateDate = jsonObject.optString("lastUpdateDate");
			lastUpdateDate = getDateFormat(lastUpdateDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
			jsonObject.put("lastUpdateDate", lastUpdateDate);

			String url = "dao/v6/opportunities?a=update";
			connectionList.add(new VelvizaNameValuePair("opportunityId", opportunityId));
			connectionList.add(new VelvizaNameValuePair("opportunityData", jsonObject.toString()));
			connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			// Only "amount" is listed as the changed attribute, and custom attributes and
			// territory are marked as unchanged.
			JSONArray attributeName = new JSONArray();
			attributeName.put("amount");
			connectionList.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
			connectionList.add(new VelvizaNameValuePair( "isCustomAttributesUpdate","false"));
			connectionList.add(new VelvizaNameValuePair( "isCustomerTerritoryUpdate","false"));

			executeHttpCall(context, url,connectionList, onHttpResponse, "post", "updateOpportunity",false);
		} catch (JSONException exep) {
			Log.d("AppCommonUtil", "updateOpportunity: "+ exep.getMessage());
		}
	}

	/**
	 * Method to get show list for Events, Tasks, and Call-log
	 *  
	 * @param childActivityId
	 *            the object id of the activity type (event, task or call log).
	 * @return return the show drop down list.
	 */
	public List<DropDown> getShowList(long childActivityId) {
		// Ids equal the names. Activity types other than events, tasks and call logs get an empty
		// list.
		List<DropDown> showList = new ArrayList<>();
		List<String> list = new ArrayList<>();
		if (childActivityId == AppConstants.ACTIVITY_EVENT.longValue()) {
			list.add("My Events");
			list.add("All Events");
			list.add("My Team Events");
			list.add("An Employee's Events");
			for (int index = 0; index < list.size(); index++) {
				DropDown dropDown = new DropDown();
				dropDown.setName(list.get(index));
				dropDown.setId(list.get(index));
				dropDown.setEnabled(true);
				showList.add(dropDown);
			}
		} else if (childActivityId == AppConstants.ACTIVITY_TASK.longValue()) {
			list.add("My Tasks");
			list.add("All Tasks");
			list.add("My Team Tasks");
			list.add("An Employee's Tasks");
			for (int index = 0; index < list.size(); index++) {
				DropDown dropDown = new DropDown();
				dropDown.setName(list.get(index));
				dropDown.setId(list.get(index));
				dropDown.setEnabled(true);
				showList.add(dropDown);
			}
		} else if (childActivityId == AppConstants.ACTIVITY_CALLLOG.longValue()) {
			list.add("My Call Logs");
			list.add("All Call Logs");
			list.add("My Team Call Logs");
			list.add("An Employee's Call Logs");
			for (int index = 0; index < list.size(); index++) {
				DropDown dropDown = new DropDown();
				dropDown.setName(list.get(index));
				dropDown.setId(list.get(index));
				dropDown.setEnabled(true);
				showList.add(dropDown);
			}
		}
		return showList;
	}

	/**
	 * Returns three advanced-search attributes: a Show select, an employee select shown only when
	 * Show is "An Employee's Events", and an App select. The text is parsed on every call, so each
	 * caller gets its own array.
	 */
	static JSONArray getAdvancedSearchAttribute() {
		JSONArray showJsonArray = new JSONArray();
		String showDataJson = "[\n"
				+ "        {\n"
				+ "          \"attributeId\": \"adv_show_attr\",\n"
				+ "          \"type\": \"Standard\",\n"
				+ "          \"column\": \"two\",\n"
				+ "          \"isMandatory\": false,\n"
				+ "          \"isEnabled\": true,\n"
				+ "          \"isDefaultDashboardColumn\": false,\n"
				+ "          \"isFilterSearchExists\": false,\n"
				+ "          \"filterName\": \"undefined\",\n"
				+ "          \"sortColumn\": \"\",\n"
				+ "          \"validateType\": \"\",\n"
				+ "          \"isBooleanTag\": false,\n"
				+ "          \"inAdvanceSearch\": true,\n"
				+ "          \"canBulkUpdate\": false,\n"
				+ "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n"
				+ "          \"tagName\": \"showName\",\n"
				+ "          \"label\": {\n"
				+ "            \"originalLabel\": \"Show\",\n"
				+ "            \"modifiedLabel\": \"Show\",\n"
				+ "            \"labelId\": \"adv_show_lbl\",\n"
				+ "            \"isMandatory\": true,\n"
				+ "            \"labelCls\": \"\"\n"
				+ "          },\n"
				+ "          \"right\": [\n"
				+ "            {\n"
				+ "              \"placeHolder\": \"\",\n"
				+ "              \"value\": \"\",\n"
				+ "              \"tag\": \"select\",\n"
				+ "              \"tagId\": \"adv_show_select\",\n"
				+ "              \"tagName\": \"showName\",\n"
				+ "              \"hasDefaultValue\": false,\n"
				+ "              \"tagClass\": \"\",\n"
				+ "              \"createTagClass\": \"\",\n"
				+ "              \"viewTagClass\": \"\",\n"
				+ "              \"mobileTagClass\": \"\",\n"
				+ "              \"href\": \"\",\n"
				+ "              \"maxLength\": \"\",\n"
				+ "              \"options\": []\n"
				+ "            }\n"
				+ "          ]\n"
				+ "          },\n"
				+ "            {\n"
				+ "              \"attributeId\": \"adv_show_employee_attr\",\n"
				+ "              \"type\": \"Standard\",\n"
				+ "              \"column\": \"two\",\n"
				+ "              \"isMandatory\": false,\n"
				+ "              \"isEnabled\": true,\n"
				+ "              \"isDefaultDashboardColumn\": false,\n"
				+ "              \"isFilterSearchExists\": false,\n"
				+ "              \"filterName\": \"undefined\",\n"
				+ "              \"sortColumn\": \"\",\n"
				+ "              \"validateType\": \"\",\n"
				+ "              \"isBooleanTag\": false,\n"
				+ "              \"inAdvanceSearch\": true,\n"
				+ "              \"canBulkUpdate\": false,\n"
				+ "              \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n"
				+ "              \"tagName\": \"emplyeeName\",\n"
				+ "              \"label\": {\n"
				+ "                \"originalLabel\": \"Employees\",\n"
				+ "                \"modifiedLabel\": \"Employees\",\n"
				+ "                \"labelId\": \"adv_show_employee_lbl\",\n"
				+ "                \"isMandatory\": true,\n"
				+ "                \"labelCls\": \"\"\n"
				+ "              },\n"
				+ "\t\t\t\t\t\"fieldDisplayDependencies\":\n"
				+ "\t\t\t\t\t[{\n"
				+ "\t\t\t\t\t\t\"dependentAttributeId\": \"adv_show_attr\",\n"
				+ "\t\t\t\t\t\t\"dependentAttributeTagName\": \"showName\",\n"
				+ "\t\t\t\t\t\t\"displayFieldWhen\": \"An Employee's Events\"\n"
				+ "\t\t\t\t\t}],\n"
				+ "              \"right\": [\n"
				+ "                {\n"
				+ "                  \"placeHolder\": \"\",\n"
				+ "                  \"value\": \"\",\n"
				+ "                  \"tag\": \"select\",\n"
				+ "                  \"tagId\": \"adv_show_employee_select\",\n"
				+ "                  \"tagName\": \"emplyeeName\",\n"
				+ "                  \"hasDefaultValue\": false,\n"
				+ "                  \"tagClass\": \"\",\n"
				+ "                  \"createTagClass\": \"\",\n"
				+ "                  \"viewTagClass\": \"\",\n"
				+ "                  \"mobileTagClass\": \"\",\n"
				+ "                  \"href\": \"\",\n"
				+ "                  \"maxLength\": \"\",\n"
				+ "                  \"options\": []\n"
				+ "                }\n"
				+ "              ]\n"
				+ "            },\n"
				+ "        {\n"
				+ "          \"attributeId\": \"adv_search_in_attr\",\n"
				+ "          \"type\": \"Standard\",\n"
				+ "          \"column\": \"two\",\n"
				+ "          \"isMandatory\": false,\n"
				+ "          \"isEnabled\": true,\n"
				+ "          \"isDefaultDashboardColumn\": false,\n"
				+ "          \"isFilterSearchExists\": false,\n"
				+ "          \"filterName\": \"undefined\",\n"
				+ "          \"sortColumn\": \"\",\n"
				+ "          \"validateType\": \"\",\n"
				+ "          \"isBooleanTag\": false,\n"
				+ "          \"inAdvanceSearch\": true,\n"
				+ "          \"canBulkUpdate\": false,\n"
				+ "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n"
				+ "          \"tagName\": \"objectName\",\n"
				+ "          \"label\": {\n"
				+ "            \"originalLabel\": \"App\",\n"
				+ "            \"modifiedLabel\": \"App\",\n"
				+ "            \"labelId\": \"adv_search_in_lbl\",\n"
				+ "            \"isMandatory\": true,\n"
				+ "            \"labelCls\": \"\"\n"
				+ "          },\n"
				+ "          \"right\": [\n"
				+ "            {\n"
				+ "              \"placeHolder\": \"Title\",\n"
				+ "              \"value\": \"\",\n"
				+ "              \"tag\": \"select\",\n"
				+ "              \"tagId\": \"app_select\",\n"
				+ "              \"tagName\": \"objectName\",\n"
				+ "              \"hasDefaultValue\": false,\n"
				+ "              \"tagClass\": \"\",\n"
				+ "              \"createTagClass\": \"\",\n"
				+ "              \"viewTagClass\": \"\",\n"
				+ "              \"mobileTagClass\": \"\",\n"
				+ "              \"href\": \"\",\n"
				+ "              \"maxLength\": \"\",\n"
				+ "              \"options\": []\n"
				+ "            }\n" + "          ]\n" + "        }\n"
				+ "        ]";
		try {
			showJsonArray = new JSONArray(showDataJson);
		} catch (JSONException exep) {
			Log.d("AppcomonUtil", "getAdvancedSearchAttribute: "+ exep.getMessage());
		}
		return showJsonArray;
	}

	/**
	 * Method to convert String to camel case format.
	 *  
	 * @param fieldName
	 *			  value with words separated by spaces or underscores
	 * @return return String
	 */
	public static String convertStringToCamelCase(String fieldName) {
		// Underscores become spaces, and each word gets a capital first letter and lower-case
		// rest: "first_name" gives "First Name". Words stay separated by spaces.
		String[] parts;
		String replaceValue = fieldName.replace("_", " ");
		parts = replaceValue.split(" ");
		StringBuilder camelCaseString = new StringBuilder();
		if (parts[0].length() > 0) {
			camelCaseString
					.append(Character.toUpperCase(parts[0].charAt(0)))
					.append(parts[0].subSequence(1, parts[0].length())
							.toString().toLowerCase());
			for (int index = 1; index < parts.length; index++) {
				camelCaseString.append(" ");
				camelCaseString
						.append(Character.toUpperCase(parts[index].charAt(0)))
						.append(parts[index].subSequence(1, parts[index].length())
								.toString().toLowerCase());
			}
		}
		return camelCaseString.toString();
	}

	/**
	 * True for the five tax and discount tag names.
	 */
	static boolean setDefaultVisibility(String tagName, long sectionObjectId) {
		return "taxCode".equals(tagName) || "serviceTax".equals(tagName)
				|| "itemTax".equals(tagName) || "serviceDiscount".equals(tagName)
				|| "itemDiscount".equals(tagName);
	}

	/**
	 * Below Android M, or with a null context or list, returns true. From M on, every listed
	 * permission must be granted.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * False as soon as any result is PERMISSION_DENIED. An empty array gives true.
	 */
	public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Prefers "first last". With no name it uses the first email, then the first phone number,
	 * else "". Unparsable data is logged and gives "".
	 */
	String getLeadRefName(String leadData) {
		String emailId = "";
		String contactNumber = "";
		String refName = "";
		String firstName;
		String lastName;
		if (leadData != null && !"".equals(leadData)) {
			try {
				JSONObject jsonObject = new JSONObject(leadData);
				firstName = jsonObject.optString("firstName");
				lastName = jsonObject.optString("lastName");
				JSONArray emailArrayList = jsonObject
						.optJSONArray("emailAddresses");
				if (emailArrayList != null && emailArrayList.length() > 0) {
					JSONObject emailObject = emailArrayList.optJSONObject(0);
					if (emailObject != null) {
						emailId = emailObject.optString("emailAddress");
					}
				}
				JSONArray phoneArrayList = jsonObject
						.optJSONArray("phoneNumbers");
				if (phoneArrayList != null && phoneArrayList.length() > 0) {
					JSONObject phoneObject = phoneArrayList.optJSONObject(0);
					contactNumber = phoneObject.optString("phoneNumber");
				}
				refName = firstName + " " + lastName;
				if (!"".equals(refName.trim())) {
					refName = firstName + " " + lastName;
				} else if (!"".equals(emailId)) {
					refName = emailId;
				} else if (!"".equals(contactNumber)) {
					refName = contactNumber;
				} else {
					refName = "";
				}
			} catch (JSONException exep) {
				Log.d("AppcommonUtil", "getLeadRefName: "+ exep.getMessage());
			}
		}
		return refName;
	}

	/**
	 * Uses ContextCompat from Android M on, and the older Resources call before that.
	 */
	public static Drawable getDrawable(Context context, int drawableId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ContextCompat.getDrawable(context, drawableId);
		}

		return context.getResources().getDrawable(drawableId);
	}

	/**
	 * Same version switch for colours.
	 */
	public static int getColor(Context context, int colorId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ContextCompat.getColor(context, colorId);
		}

		return context.getResources().getColor(colorId);
	}

	/**
	 * The one-argument setTextAppearance exists from Android M on, and older versions need the
	 * context.
	 */
	public static void setTextAppearance(Context context, TextView textView, int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			textView.setTextAppearance(resId);
		} else {
			textView.setTextAppearance(context, resId);
		}
	}

	public void populateItemPrice(JSONObject dataObject,List<Section> sections,long sectionObjectId,String viewType
			,ViewGroup viewContainer,String lineType){
		if(dataObject != null) {
			JSONArray itemArray = dataObject.optJSONArray(lineType);
			int sectionSize;
			Section section;
			if(itemArray != null && itemArray.length()>0) {
				if(sections != null) {
					sectionSize = sections.size();
					for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
						section = sections.get(sectionIndex);
						String sectionId = section.getId();

						// Only sections allowed for this object and view type are filled.
						boolean isAlowedSection = AppUtil.getLimitedSectionByObjectId(context, sectionObjectId,
								sectionId, viewType, section.getType(), null,"","");
						if (isAlowedSection) {
							ViewGroup viewGroup = (ViewGroup) section.getSectionContainer();
							if ("table".equals(section.getSectionType())) {
								String sectionLineType = section.getLineType();
								if(sectionLineType != null && lineType.equals(sectionLineType)){
									ViewGroup container;
									int containerLength = viewGroup.getChildCount();
									Object tagObject;
									JSONArray lineTypeObject = dataObject.optJSONArray(sectionLineType);
									JSONObject lineObject = null;
									for (int rowIndex = "Create".equals(viewType)?1:0; rowIndex < containerLength; rowIndex++) {
										try {
											container = (ViewGroup) viewGroup.getChildAt(rowIndex);
											int lineObjectIndex = "Create".equals(viewType)?(rowIndex -1):rowIndex;
											lineObject = lineTypeObject.getJSONObject(lineObjectIndex);
											if(container != null && container instanceof LinearLayout) {
												tagObject = container.getTag();
												if(tagObject != null && tagObject instanceof String) {
													ViewGroup vgAmount = (ViewGroup) viewContainer.findViewWithTag("unitPrice~container~" + tagObject);
													if(vgAmount != null){
														EditText etAmount = (EditText)vgAmount.findViewById(R.id.et_value);
														String amount = lineObject.optString("unitPrice");
														// An empty or "." price is shown as "0.0".
														if("".equals(amount) || ".".equals(amount)){
															amount = "0.0";
														}
														etAmount.setText(amount);
													}
												}
											}
										}catch (Exception exep){
											Log.d("AppCommonUtil","populateItemPrice: "+exep.getMessage());
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}



    /**
     * Highlights the row and shows a popup under it that is as wide as the row. Only the add-note
     * action and, unless the status is "4", the reschedule action are shown; they reuse the
     * popup's send and print views. Dismissing the popup clears the row colour.
     */
    public void followUpLongClickListener(final View view, String detailData, final SnackBar.OnMessageClickListener callBack, String isFrom, String fragmentName, String associationType) {
        view.setBackgroundColor(context.getResources().getColor(R.color.counter_text_color));
        View invoiceActionPopup = LayoutInflater.from(context).inflate(R.layout.longclcik_popup, null, false);
        final PopupWindow actionsPopup = new PopupWindow(invoiceActionPopup, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        actionsPopup.setOutsideTouchable(true);
        actionsPopup.setFocusable(true);
        actionsPopup.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.picture_frame));
        actionsPopup.showAsDropDown(view, 0, -10);
        actionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        try {
            TextView tvReschedule = (TextView) invoiceActionPopup.findViewById(R.id.tv_print);
            TextView tvAddNote = (TextView) invoiceActionPopup.findViewById(R.id.tv_send);
            TextView tvArchiveApprove = (TextView) invoiceActionPopup.findViewById(R.id.tv_archive);
            TextView tvVoidReject = (TextView) invoiceActionPopup.findViewById(R.id.tv_void);
            TextView tvRecordSubmit = (TextView) invoiceActionPopup.findViewById(R.id.tv_record);
            tvReschedule.setVisibility(View.GONE);
            tvArchiveApprove.setVisibility(View.GONE);
            tvVoidReject.setVisibility(View.GONE);
            tvRecordSubmit.setVisibility(View.GONE);
            tvAddNote.setText(context.getString(R.string.add_note));
            tvReschedule.setText(context.getString(R.string.reschedule));
            tvAddNote.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(context, R.drawable.ic_ripple_action_add_note), null, null);
            tvReschedule.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(context, R.drawable.ic_ripple_action_reschedule), null, null);
            final JSONObject followupObject = new JSONObject(detailData);
            final long activityId = followupObject.optLong("activityId");
            final String objectRefNameValue;
            final long objectIdValue;
            final long objectRefIdValue;
            final String associationNameValue;
            final JSONArray associatedObjects = followupObject.optJSONArray("associatedObjects");
            // The follow-up must have an associatedObjects array. Its first entry supplies the
            // record for the new note or follow-up, and with none the record values are null and
            // 0.
            if(associatedObjects.length() > 0){
                JSONObject associateObjects = associatedObjects.optJSONObject(0);
                objectIdValue = associateObjects.optLong("objectId");
                objectRefIdValue = associateObjects.optLong("objectRefId");
                associationNameValue = associateObjects.optString("objectName");
                objectRefNameValue = associateObjects.optString("objectRefName");
            } else {
                objectRefNameValue = null;
                objectIdValue = 0;
                objectRefIdValue = 0;
                associationNameValue = null;
            }
            final String status = followupObject.optString("statusCode");
            if(!"4".equalsIgnoreCase(status)){
                tvReschedule.setVisibility(View.VISIBLE);
            }
            tvAddNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, callBack,
                            "", false);
                    // context must be an VelvizaHomePage; the null check only covers a null
                    // context.
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        NoteCreate createNotes = new NoteCreate();
                        Bundle bundle = new Bundle();
                        bundle.putString("actionType", "Add");
                        bundle.putString("objectRefName", objectRefNameValue);
                        bundle.putLong("objectId", objectIdValue);
                        bundle.putLong("objectRefId", objectRefIdValue);
                        bundle.putString("associationType", associationNameValue);
                        bundle.putString("isFromFollowups", isFrom);
                        bundle.putString("isFrom", "Followups");
                        bundle.putString("fragmentName", fragmentName);
                        createNotes.setArguments(bundle);
                        velvizaHomePage.switchFragment(createNotes, "Complete_List");
                    }
                }
            });
            tvReschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        FollowupCreate createFollowups = new FollowupCreate();
                        Bundle bundle = new Bundle();
                        bundle.putLong("objectId", objectIdValue);
                        bundle.putLong("objectRefId", objectRefIdValue);
                        bundle.putString("objectRefName", objectRefNameValue);
                        bundle.putLong("followUpActivityId", activityId);
                        bundle.putString("associationType", associationType);
                        bundle.putString("indexData", followupObject.toString());
                        bundle.putString("activityObject", followupObject.toString());
                        bundle.putString("fragmentName",fragmentName);
                        bundle.putString("isFrom",isFrom);
                        bundle.putString("actionType", "Reschedule");
                        createFollowups.setArguments(bundle);
                        velvizaHomePage.switchFragment(createFollowups, "FollowupsReschedule");
                    }
                }
            });
        } catch (JSONException exception) {
            Log.d("FollowUpList", "onItemLongClick: "+exception.getMessage());
        }
    }

    /**
     * Counts calendar days between two dates by rebuilding each at midnight; rounding absorbs the
     * hour lost or gained across a daylight-saving change. The 1st to the 3rd of a month gives 2.
     * Unparsable input gives 0.
     */
    private int getCountOfDays(String startDateString, String EndDateString, String dateFormatString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
        Date startDate, endDate;
        int year1;
        int month1;
        int day1;
        int year2;
        int month2;
        int day2;
        float dayCount = 0;
        try {
            startDate = dateFormat.parse(startDateString);
            endDate = dateFormat.parse(EndDateString);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);
            year1 = startCalendar.get(Calendar.YEAR);
            month1 = startCalendar.get(Calendar.MONTH);
            day1 = startCalendar.get(Calendar.DAY_OF_MONTH);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);

            year2 = endCalendar.get(Calendar.YEAR);
            month2 = endCalendar.get(Calendar.MONTH);
            day2 = endCalendar.get(Calendar.DAY_OF_MONTH);

            Calendar dateStart = Calendar.getInstance();
            Calendar dateEnd = Calendar.getInstance();
            dateStart.clear();
            dateStart.set(year1, month1, day1);
            dateEnd.clear();
            dateEnd.set(year2, month2, day2);
            long diff = dateEnd.getTimeInMillis() - dateStart.getTimeInMillis();
            dayCount = (diff / (1000.0f * 60 * 60 * 24));
        } catch (ParseException e) {
            Log.d("AppCommonUtil::", "getCountOfDays: "+e.getMessage());
        }
        return Math.round(dayCount);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getAddDateString(int days, Date date, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        Date newDate = calendar.getTime();
        return dateFormat.format(newDate);
    }

    @SuppressLint("DefaultLocale")
    public String calculateSubTotal(String hoursValue){
        String[] hoursArray = hoursValue.split(",");
        float subTotalHours = 0;
        for (String hours : hoursArray) {
            subTotalHours += Float.parseFloat(hours);
        }
        return String.format("%.2f",subTotalHours);
    }

    /**
     * Returns the month's length minus one, for example 30 for a 31-day month, which is the offset
     * from the first day to the last. Unparsable input gives -1.
     */
    public int getMaximumDayOfMonth(String startDate, String dateFormatValue){
        Date dateValue;
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatValue);
        int days = 0;
        try {
            dateValue = dateFormat.parse(startDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateValue);
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
            days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            Log.d("AppCommonUtill::", "getMaximumDayOfMonth: "+e.getMessage());
        }
        return days-1;
    }

    /**
     * Appends each date from start to end inclusive, written in targetDateFormat: the 1st to the
     * 3rd adds three entries. An end before the start adds none, and the list passed in is
     * returned.
     */
    public List<String> getDateList(List<String> dateList, String startDate, String endDate, String userDateFormat, String targetDateFormat){
        SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat);
        try {
            Date date = dateFormat.parse(startDate);
            for (int dateIndex = 0; dateIndex < this.getCountOfDays(startDate, endDate, userDateFormat) + 1; dateIndex++) {
                dateList.add(getAddDateString(dateIndex, date ,targetDateFormat));
            }
        } catch (ParseException e) {
            Log.d("AppCommonUtil", "getDateList: "+e.getMessage());
        }
        return dateList;
    }

    /**
     * Returns "" when originalDate does not match originalDateFormat.
     */
    public static String getDateFormat(String originalDate, String originalDateFormat, String targetDateFormat){
        String formattedDate = "";
        DateFormat originalFormat = new SimpleDateFormat(originalDateFormat);
        DateFormat targetFormat = new SimpleDateFormat(targetDateFormat);
        try {
            Date date = originalFormat.parse(originalDate);
            formattedDate = targetFormat.format(date);
        } catch (ParseException e) {
            Log.d("AppCommonUtil", ":getDateFormat:"+e.getMessage());
        }
        return formattedDate;
    }

    /**
     * Sent as GET with isCreateEdit true. The answer arrives under the task name AutoApprove.
     */
    public void expenseAutoApprove(String objectRefId, String actionType, OnHttpResponse callBack){
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT)));
        params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        params.add(new VelvizaNameValuePair("actionType", actionType));

        executeHttpCall(context, "dao/v6/approvalflows?a=autoApprove", params, callBack, "GET", "AutoApprove", false,true);
    }

    /**
     * Builds label-to-value pairs for a record's long-press summary. The app's web layout is
     * parsed, and for Standard attributes whose id or tag is listed for that app, the record value
     * is formatted. Numbers and currency get the record's scale or two decimals, currency gets the
     * record's code or the user's. Categories, territories, the first phone and the first email
     * have their own handling. Labels keep layout order.
     */
    public LinkedHashMap<String, String> getLongClickData(Context context, long objectId, JSONObject detailObject) {
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        String webLayout = "";
        List<String> attrIdList = null;
        RenderHelper renderHelper = null;
        if (objectId == AppConstants.OBJECT_CONTACTS) {
            attrIdList = Arrays.asList("contact_fname_attr", "contact_lname_attr", "assigned_to_attr",
                    "last_contacted_attr", "job_title_attr", "cont_categories_attr",
                    "contact_cust_attr", "contact_type_attr", "phoneType", "emailType");
            renderHelper = new ContactsHelper(context);
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            attrIdList = Arrays.asList("cust_number_attr", "cust_name_attr", "cust_category_attr",
                    "last_contacted_attr", "sales_rep_attr", "cust_status_attr", "territory_attr",
                    "payment_term_attr", "phoneType", "emailType");
            renderHelper = new CustomersHelper(context);
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            attrIdList = Arrays.asList("lead_fname_attr", "lead_lname_attr", "assigned_to_attr",
                    "last_contacted_attr", "lead_status_attr", "lead_source_attr",
                    "lead_type_attr", "customer_attr", "phoneType", "emailType");
            renderHelper = new LeadsHelper(context);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            attrIdList = Arrays.asList("opportunity_name_attr", "opportunity_cust_attr",
                    "last_contacted_attr", "opportunity_contact_attr", "opportunity_type_attr", "close_date_attr", "sales_stage_attr",
                    "probability_attr", "amount_attr", "assigned_to_attr");
            renderHelper = new OpportunitiesHelper(context);
        }
        if (renderHelper != null) {
            webLayout = renderHelper.getObjectWebLayout();
        }
        try {
            JsonToView jsonToView = new JsonToView(context);
            List<Section> sections = jsonToView.jsonToClass(webLayout, "Create");
            if (sections != null && sections.size() > 0) {
                for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
                    Section section = sections.get(sectionIndex);
                    String type = section.getType();
                    if ("Standard".equals(type)) {
                        List<Attribute> attributes = section.getAttributes();
                        if (attributes != null && attributes.size() > 0) {
                            for (int attrIndex = 0; attrIndex < attributes.size(); attrIndex++) {
                                Attribute attribute = attributes.get(attrIndex);
                                if ("Standard".equals(attribute.getType())) {
                                    String tagName = "";
                                    String tagType = "";
                                    List<Attribute.Right> rightData = attribute.getRightData();
                                    if (rightData != null && rightData.size() > 0) {
                                        final Attribute.Right right = rightData.get(0);
                                        tagName = right.getTagName();
                                        tagType = right.getTagType();
                                    }
                                    if (attrIdList != null && (attrIdList.contains(attribute.getAttributeId()) || attrIdList.contains(tagName))) {
                                        // Some layout tags name a different key in the record:
                                        // title becomes firstName, leadStatus becomes
                                        // leadStatusMeaning, leadSource becomes leadSourceMeaning.
                                        if ("title".equals(tagName)) {
                                            tagName = "firstName";
                                        } else if("leadStatus".equals(tagName)) {
                                            tagName = "leadStatusMeaning";
                                        } else if("leadSource".equals(tagName)) {
                                            tagName = "leadSourceMeaning";
                                        }
                                        if (detailObject.has(tagName) && !"contact_type_attr".equals(attribute.getAttributeId())
                                                && !"cont_categories_attr".equals(attribute.getAttributeId())
                                                && !"territory_attr".equals(attribute.getAttributeId())) {
                                            if ("title".equals(tagName)) {
                                                tagName = "firstName";
                                            } else if("leadStatus".equals(tagName)) {
                                                tagName = "leadStatusMeaning";
                                            } else if("leadSource".equals(tagName)) {
                                                tagName = "leadSourceMeaning";
                                            }
                                            String value = detailObject.optString(tagName, "");
                                            String scale = detailObject.optString("scale", "0");

                                            if ("number".equals(tagType) || "currency".equals(tagType)) {

                                                // A blank number is shown as 0.00 before the scale
                                                // is applied.
                                                if ("".equals(value.trim())) {
                                                    value = "0.00";
                                                }
                                                if (!"".equals(value)) {
                                                    if (!"".equals(scale) && !"0".equals(scale)) {
                                                        value = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(value));
                                                    } else {
                                                        value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                                                    }
                                                }
                                            }
                                            if ("currency".equals(tagType)) {
                                                String currencyCode = detailObject.optString("currencyCode");
                                                if ("".equals(currencyCode)) {
                                                    currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
                                                }
                                                value += " " + currencyCode;
                                            }
                                            dataMap.put(attribute.getModifiedLabel(), value);
                                        } else if("contact_type_attr".equals(attribute.getAttributeId())) {
                                            dataMap.put(attribute.getModifiedLabel(), detailObject.optString("contactTypeName", ""));
                                        } else if ("cont_categories_attr".equals(attribute.getAttributeId())) {
                                            JSONArray categories = detailObject.optJSONArray("categories");
                                            StringBuffer categoryName = new StringBuffer();
                                            if (categories != null && categories.length() > 0) {
                                                for (int index = 0; index < categories.length(); index++) {
                                                    JSONObject object = (JSONObject) categories.get(index);
                                                    String categoryNameString = object.optString("categoryName");
                                                    categoryName.append(categoryNameString);
                                                    // Names are joined with commas and end with a full
                                                    // stop: categories A and B give "A,B.".
                                                    if (index == categories.length() - 1) {
                                                        categoryName.append(".");
                                                    } else {
                                                        categoryName.append(",");
                                                    }
                                                }
                                            }
                                            dataMap.put(attribute.getModifiedLabel(), String.valueOf(categoryName));
                                        } else if ("territory_attr".equals(attribute.getAttributeId())) {
                                            JSONArray territories = detailObject.optJSONArray("territories");
                                            StringBuffer territoryName = new StringBuffer();
                                            if (territories != null && territories.length() > 0) {
                                                for (int index = 0; index < territories.length(); index++) {
                                                    try {
                                                        JSONObject object = (JSONObject) territories.get(index);
                                                        String territoryNameString = object.optString("territoryName");
                                                        territoryName.append(territoryNameString);
                                                        if (index == territories.length() - 1) {
                                                            territoryName.append(".");
                                                        } else {
                                                            territoryName.append(",");
                                                        }
                                                    } catch (JSONException exception) {
                                                        Log.d("ListLongClickListener", "onItemLongClick: "+exception.getMessage());
                                                    }
                                                }
                                            }
                                            dataMap.put(attribute.getModifiedLabel(), String.valueOf(territoryName));
                                        } else if("phoneType".equals(tagName)) {
                                            JSONArray phoneNumbersArray = detailObject.optJSONArray("phoneNumbers");
                                            if(phoneNumbersArray.length() >0) {
                                                JSONObject phoneNumber = phoneNumbersArray.optJSONObject(0);
                                                String phoneNumberString = phoneNumber.optString("phoneNumber");
                                                if(phoneNumberString != null) {
                                                    dataMap.put(attribute.getModifiedLabel(), String.valueOf(phoneNumberString));
                                                }
                                            }
                                        } else if ("emailType".equals(tagName)) {
                                            JSONArray emailAddresses = detailObject.optJSONArray("emailAddresses");
                                            if(emailAddresses.length() >0) {
                                                JSONObject emailAddress = emailAddresses.optJSONObject(0);
                                                String emailAddressString = emailAddress.optString("emailAddress");
                                                if(emailAddressString != null) {
                                                    dataMap.put(attribute.getModifiedLabel(), String.valueOf(emailAddressString));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException exception) {
            Log.d("AppCommonUtil", "getLongClickData: "+exception.getMessage());
        }
        return dataMap;
    }

    /**
     * Locks the customer field to the customer passed in the bundle. It shows and tags the name,
     * and makes the field and remove icon non-interactive. A blank id changes nothing.
     */
    public void setCustomerName(Bundle bundle, ViewGroup vgCustomerName){
        String customerName,customerId;
        if (bundle != null && bundle.containsKey("dependentObjectRefId") && bundle.containsKey("dependentObjectRefName")) {
            customerName = bundle.getString("dependentObjectRefName");
            customerId = bundle.getString("dependentObjectRefId");
            if(vgCustomerName != null) {
                if(customerId != null && !"".equals(customerId.trim())){
                    TextView tvValue = (TextView)vgCustomerName.findViewById(R.id.tv_value);
                    ImageView ivRemove = (ImageView)vgCustomerName.findViewById(R.id.iv_remove);
                    ViewGroup vgValueContainer = (ViewGroup)vgCustomerName.findViewById(R.id.rl_value_container);
                    DropDown tag = new DropDown();
                    vgValueContainer.setClickable(false);
                    tvValue.setEnabled(false);
                    tvValue.setText(customerName);
                    tag.setId(customerId);
                    tag.setName(customerName);
                    tvValue.setTag(tag);
                    ivRemove.setImageResource(R.drawable.ic_action_next_item);
                    ivRemove.setVisibility(View.INVISIBLE);
                    ivRemove.setClickable(false);
                }
            }
        }
    }



    /**
     * Shows the customer icon for customer references and makes phone and email values clickable.
     */
    public void setCustomerIcon(Context context, TextView textView, JSONObject jsonObject , long objectId, Bundle privilegeData, RenderHelper renderHelper){
        // Only leads, contacts, customers and opportunities are styled. A customer reference gets
        // the customer icon. Phone and email values become blue links handled by
        // ListClickListener, which reads the JSON object from the tag.
        if(isListLayoutAvailable(objectId)){
            textView.setTextColor(Color.BLACK);
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            if(!"".equals(jsonObject.optString("value")) && (jsonObject.optString("type") != null && !"".equals(jsonObject.optString("type")))){
                if("customer".equals(jsonObject.optString("type")) && jsonObject.has("objectRefId") && !"".equals(jsonObject.optString("objectRefId"))){
                    textView.setCompoundDrawablePadding(5);
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_customers,0,0,0);
                }else if ("phoneNumber".equals(jsonObject.optString("type")) || "email".equals(jsonObject.optString("type"))) {
                    ListClickListener listClickListener = new ListClickListener(context, privilegeData, renderHelper, null);
                    textView.setOnClickListener(listClickListener);
                    textView.setTextColor(Color.BLUE);
                    textView.setTag(jsonObject);
                }
            }
        }
    }

    private void allAppsIcon(){
        // Keys are object ids as strings, matching the lookups callers make with String.valueOf.
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_CUSTOMERS), R.drawable.ic_action_customers);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_CONTACTS), R.drawable.ic_action_contacts);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES), R.drawable.ic_action_opportunities);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_LEADS), R.drawable.ic_action_leads);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT), R.drawable.expense_reports);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_INVOICE), R.drawable.invoices);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_CASES), R.drawable.cases);
    }


    /**
     * Whether the object is one of leads, contacts, customers or opportunities.
     * @param objectId
     * @return
     */
    public boolean isListLayoutAvailable(long objectId) {
        // The four objects whose list rows get the styling in setCustomerIcon.
        return objectId == AppConstants.OBJECT_LEADS.longValue() || objectId == AppConstants.OBJECT_CONTACTS.longValue() ||
                objectId == AppConstants.OBJECT_CUSTOMERS.longValue() || objectId == AppConstants.OBJECT_OPPORTUNITIES.longValue();
    }


    /**
     * Fills the reference fields bound to the given tag name with the values of the referenced record.
     */
    public void setReferenceAppFieldValue(Map<String, JSONObject> customDataHeader, String appValue, String velvizaObjectRef, ViewGroup collapsableFormLayout,
                                          String appviewObjectRefName, String tag, boolean shouldDropDown, String isFromCreatePage) {

        try {
            // Advanced search, or a missing record or header map, leaves every field untouched.
            if ("AdvancedSearch".equals(isFromCreatePage) || appValue == null || customDataHeader == null) {
                return;
            }
            JSONObject appViewValues = new JSONObject(appValue);
            for (Map.Entry<String, JSONObject> entry : customDataHeader.entrySet()) {
                JSONObject dataObject = entry.getValue();
                if (dataObject == null) {
                    continue;
                }
                String velvizaObjectRefName = dataObject.optString("tagName");
                String appviewObjectRef = dataObject.optString("referenceTagName");
                String referenceAttributeTag = dataObject.optString("referenceAttributeTag");
                String referenceAttributeId = dataObject.optString("referenceAttributeId");
                // Only headers whose tagName equals velvizaObjectRef are filled. Every matching
                // header is handled, not just the first.
                if (velvizaObjectRefName.equals(velvizaObjectRef)) {

                    ViewGroup vgContainer;
                    // A non-empty tag targets the field in one table row ("~container~<tag>").
                    // Otherwise the plain "~container" field is used.
                    if(tag != null && !"".equals(tag)) {
                        vgContainer = (ViewGroup) collapsableFormLayout.findViewWithTag(entry.getKey() + "~container~" + tag);
                    } else {
                        vgContainer = (ViewGroup) collapsableFormLayout.findViewWithTag(entry.getKey() + "~container");
                    }
                    if (vgContainer != null) {
                        EditText valueField = (EditText) vgContainer.findViewById(R.id.et_value);
                        FlowLayout valueLayout = (FlowLayout) vgContainer.findViewById(R.id.flay_labels_container);
                        // Reference fields are display-only, so keyboard input is removed.
                        valueField.setKeyListener(null);
                        // shouldDropDown empties the field and shows it as plain text without
                        // looking up a value.
                        if (shouldDropDown) {
                            valueField.setText("");
                            valueField.setTag(entry.getKey());
                            valueLayout.removeAllViews();
                            setVisibility(valueField, valueLayout, true);
                            continue;
                        }
                        valueField.setText("");
                        valueField.setTag(entry.getKey());
                        valueLayout.removeAllViews();
                        // object describes the reference and becomes the tag of both views at the
                        // end. Each branch adds its value and input type.
                        JSONObject object = new JSONObject();
                        object.put("objectRefId", appviewObjectRefName);
                        object.put("attributeId", dataObject.optString("referenceAttributeId"));
                        object.put("objectId", dataObject.optString("objectId"));
                        object.put("inputType", dataObject.optString("referenceAttributeTag"));
                        // List values (labels, categories, territories, multi-value custom
                        // attributes) are shown as chips in the flow layout, with the text field
                        // hidden. "value" names the display and id keys, such as
                        // "labelName_labelId".
                        if (("tags".equals(appviewObjectRef) || "labels".equals(appviewObjectRef)) && appViewValues.has("labels")) {
                            JSONArray labels = appViewValues.optJSONArray("labels");
                            if (labels != null && labels.length() > 0) {
                                AppUtil.setFloatingObjectData(context, valueLayout, labels, "labelName");
                                object.put("attributeValues", labels);
                                object.put("value", "labelName_labelId");
                                valueField.setText(R.string.defalut_select_search);
                                setVisibility(valueField, valueLayout, false);
                            } else {
                                setVisibility(valueField, valueLayout, true);
                            }
                        } else if (("contactCategoryName".equals(appviewObjectRef) || "categories".equals(appviewObjectRef)) && appViewValues.has("categories") &&
                                (dataObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_CONTACTS)) || dataObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_ITEMS)))) {
                            JSONArray categories = appViewValues.optJSONArray("categories");
                            if (categories != null && categories.length() > 0) {
                                if (dataObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_CONTACTS))) {
                                    AppUtil.setFloatingObjectData(context, valueLayout, categories, "categoryName");
                                    object.put("attributeValues", categories);
                                    valueField.setText(R.string.defalut_select_search);
                                    object.put("value", "categoryName_categoryId");
                                    setVisibility(valueField, valueLayout, false);
                                } else {
                                    AppUtil.setFloatingObjectData(context, valueLayout, categories, "name");
                                    object.put("attributeValues", categories);
                                    valueField.setText(R.string.defalut_select_search);
                                    object.put("value", "name_itemCategoryId");
                                    setVisibility(valueField, valueLayout, false);
                                }
                            } else {
                                setVisibility(valueField, valueLayout, true);
                            }
                        } else if (("assignedObjectRefName".equals(appviewObjectRef) && dataObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_CASES)))) {
                            String value = appViewValues.optString(appviewObjectRef);
                            object.put("value", appViewValues.optString(appviewObjectRef));
                            valueField.setText(removeHtmlContent(value, referenceAttributeTag));
                            setVisibility(valueField, valueLayout, true);
                        } else if (("territoryName".equals(appviewObjectRef) || "territories".equals(appviewObjectRef)) && dataObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_CUSTOMERS))) {
                            JSONArray territories = appViewValues.optJSONArray("territories");
                            if (territories != null && territories.length() > 0) {
                                AppUtil.setFloatingObjectData(context, valueLayout, territories, "territoryName");
                                object.put("attributeValues", territories);
                                object.put("value", "territoryName_territoryId");
                                valueField.setText(R.string.defalut_select_search);
                                setVisibility(valueField, valueLayout, false);
                            } else {
                                setVisibility(valueField, valueLayout, true);
                            }

                        } else if ("currency".equals(referenceAttributeTag) && !referenceAttributeId.startsWith("currency_")) {
                            String value = appViewValues.optString(appviewObjectRef);
                            object.put("inputType",referenceAttributeTag);
                            object.put("value", value);
                            object.put("currencyCode", appViewValues.optString("currencyCode"));
                            if ("".equals(value) || ".".equals(value)) {
                                value = "0.00";
                            }
                            value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                            valueField.setText(value + " " + appViewValues.optString("currencyCode"));
                        } else if (("phoneNumber".equals(appviewObjectRef) || "phoneType".equals(appviewObjectRef))) {
                            JSONArray phoneEmails = appViewValues.optJSONArray("phoneNumbers");
                            if (phoneEmails != null && phoneEmails.length() > 0) {
                                for (int index = 0; index < phoneEmails.length(); index++) {
                                    JSONObject phoneObject = phoneEmails.optJSONObject(index);
                                    String attrId = phoneObject.optString("id");
                                    String phoneNumber = phoneObject.optString("phoneNumber");
                                    if (referenceAttributeId.equals(attrId) && "phoneNumber".equals(appviewObjectRef)) {
                                        object.put("customAttributeValue1", phoneNumber);
                                        object.put("customAttributeValue2", "");
                                        object.put("type", "phoneEmail");
                                        object.put("inputType", "phone");
                                        valueField.setText(phoneNumber);
                                        break;
                                    } else if (!attrId.startsWith("phone_") && "phoneType".equals(appviewObjectRef)) {
                                        valueField.setText(phoneNumber);
                                        object.put("customAttributeValue1", phoneNumber);
                                        object.put("customAttributeValue2", phoneObject.optString("phoneType"));
                                        object.put("type", "phoneEmail");
                                        object.put("inputType", "phoneEmail");
                                        break;
                                    }
                                }
                            }
                        } else if (("emailAddress".equals(appviewObjectRef) || "emailType".equals(appviewObjectRef))) {
                            JSONArray phoneEmails = appViewValues.optJSONArray("emailAddresses");
                            if (phoneEmails != null && phoneEmails.length() > 0) {
                                for (int index = 0; index < phoneEmails.length(); index++) {
                                    JSONObject emailObject = phoneEmails.optJSONObject(index);
                                    String attrId = emailObject.optString("id");
                                    String emailAddress = emailObject.optString("emailAddress");
                                    if (referenceAttributeId.equals(attrId) && "emailAddress".equals(appviewObjectRef)) {
                                        object.put("customAttributeValue1", emailAddress);
                                        object.put("customAttributeValue2", "");
                                        object.put("type", "phoneEmail");
                                        object.put("inputType", "email");
                                        valueField.setText(emailAddress);
                                        break;
                                    } else if (!attrId.startsWith("email_") && "emailType".equals(appviewObjectRef)) {
                                        object.put("customAttributeValue1", emailAddress);
                                        object.put("customAttributeValue2", emailObject.optString("emailType"));
                                        object.put("type", "phoneEmail");
                                        object.put("inputType", "phoneEmail");
                                        valueField.setText(emailAddress);
                                        break;
                                    }
                                }
                            }
                        } else if (appViewValues.has(appviewObjectRef)) {
                            // The industry value is read from industryName.
                            if ("industry".equals(appviewObjectRef)) {
                                appviewObjectRef = "industryName";
                            }
                            String value = appViewValues.optString(appviewObjectRef);
                            object.put("value", appViewValues.optString(appviewObjectRef));
                            // First names are shown with the title in front: "Dr" and "Lee" give
                            // "Dr Lee".
                            if ("firstName".equals(appviewObjectRef)) {
                                object.put("type", "title");
                                object.put("inputType", "salutation");
                                object.put("customAttributeValue1", value);
                                object.put("customAttributeValue2", appViewValues.optString("title"));
                                object.put("value", (appViewValues.optString("title") + " " + value).trim());
                                value = (appViewValues.optString("title") + " " + value).trim();

                            } else if ("timesheetApprovalPersonType".equals(appviewObjectRef)) {
                                // Approval person codes are shown as readable labels. Unknown
                                // codes are shown as they are.
                                String tsApprovalPersonType = appViewValues.optString(appviewObjectRef);
                                if(tsApprovalPersonType != null && !"".equals(tsApprovalPersonType)) {
                                    if ("PROJECT_MANAGER".equals(tsApprovalPersonType)) {
                                        value = "Project Manager";
                                    } else if ("CUSTOMER_MANAGER".equals(tsApprovalPersonType)) {
                                        value = "Customer Manager";
                                    } else if ("EMPLOYEE_MANAGER".equals(tsApprovalPersonType)) {
                                        value = "Employee's Manager";
                                    } else if ("NO_APPROVAL".equals(tsApprovalPersonType)) {
                                        value = "No Approval";
                                    } else {
                                        value = tsApprovalPersonType;
                                    }
                                }
                            }
                            valueField.setText(removeHtmlContent(value, referenceAttributeTag));
                            setVisibility(valueField, valueLayout, true);
                        } else {
                            // Look the value up among the referenced record's custom attributes
                            JSONArray customAttributes = appViewValues.optJSONArray("customAttributes");
                            for (int index = 0; customAttributes != null && index < customAttributes.length(); index++) {
                                JSONObject customObject = customAttributes.optJSONObject(index);
                                if (customObject != null) {
                                    String customAttributeId = customObject.optString("customAttributeId");
                                    String customAttributeType = customObject.optString("customAttributeType");
                                    // Matches by custom attribute name, or for radio attributes by
                                    // id; && binds tighter than ||.
                                    if (appviewObjectRef.equals(customObject.optString("customAttributeName")) || "radio".equals(customAttributeType) && referenceAttributeId.equals(customAttributeId)) {
                                        String customAttributeValue = customObject.optString("customAttributeValue");
                                        JSONArray attributeValues = customObject.optJSONArray("attributeValues");
                                        object.put("inputType", customAttributeType);
                                        if ("radio".equals(referenceAttributeTag)) {
                                            object.put("customAttributeValue", customAttributeValue);
                                            object.put("customAttributeValueId", customObject.optString("customAttributeValueId"));
                                            object.put("referenceTagName", appviewObjectRef);
                                            object.put("customAttributeName", customObject.optString("customAttributeName"));
                                            valueField.setText(customAttributeValue);
                                            setVisibility(valueField, valueLayout, true);
                                            object.put("value", customAttributeValue);
                                        } else if (attributeValues != null && attributeValues.length() > 0) {
                                            AppUtil.setFloatingObjectData(context, valueLayout, attributeValues, "attributeValue");
                                            setVisibility(valueField, valueLayout, false);
                                            object.put("attributeValues", attributeValues);
                                            object.put("value", "attributeValue_attributeId");
                                            valueField.setText(R.string.defalut_select_search);
                                        } else {
                                            if ("currency".equals(customAttributeType)) {
                                                object.put("value", customAttributeValue);
                                                object.put("currencyCode", customObject.optString("currencyCode"));
                                                if ("".equals(customAttributeValue) || ".".equals(customAttributeValue)) {
                                                    customAttributeValue = "0.00";
                                                }
                                                customAttributeValue = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(customAttributeValue));
                                                valueField.setText(customAttributeValue + " " + customObject.optString("currencyCode"));
                                            } else {
                                                valueField.setText(removeHtmlContent(customAttributeValue, referenceAttributeTag));
                                            }

                                            setVisibility(valueField, valueLayout, true);
                                            object.put("value", customAttributeValue);
                                        }
                                    }
                                }
                            }
                        }
                        valueField.setTag(object);
                        valueLayout.setTag(object);
                    }
                }
            }
        } catch (JSONException jsonException) {
            Log.d("AppCommonUtil::", "setReferenceAppFieldValue: " + jsonException.getMessage());
        }
    }

    /**
     * Shows exactly one of the text field and the chip layout. true shows the text field.
     */
    private void setVisibility(EditText valueField, FlowLayout valueLayout, boolean shouldShowLable) {
        if (shouldShowLable) {
            valueField.setVisibility(View.VISIBLE);
            valueLayout.setVisibility(View.GONE);
        } else {
            valueLayout.setVisibility(View.VISIBLE);
            valueField.setVisibility(View.GONE);
        }
    }

    /**
     * Only text area and reference-field values are converted. Line breaks and <br> become spaces
     * first, then the HTML is rendered to text, so "a<br>b" gives "a b".
     */
    public String removeHtmlContent(String value, String referenceAttributeTag) {
        if (value != null && !"".equals(value) && ("textarea".equals(referenceAttributeTag) || "simpleTextarea".equals(referenceAttributeTag) || "referenceField".equals(referenceAttributeTag))) {
            return Html.fromHtml(value.replaceAll("(\r\n|\n|<br>)", " ")).toString();
        }
        return value;
    }

    /**
     * Spinner adapter listing time zones with their GMT offset.
     */
    public class TimeZoneList extends ArrayAdapter<TimeZones> {

        Context context;
        int resourceId;

        List<TimeZones> timeZoneList;

        /**
         * Being an inner class, it is created through an AppCommonUtil instance.
         */
        public TimeZoneList(@NonNull Context context, int resource,@NonNull List<TimeZones> objects) {
            super(context, resource, objects);
            timeZoneList = objects;
            this.resourceId = resource;
            this.context = context ;
        }

        @Override
        public int getCount() {
            return timeZoneList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * The first entry shows only its name. Others show the offset in hours with two decimals:
         * 19800000 ms gives "(GMT +5.50) name", and a negative offset keeps its own minus sign
         * after a space.
         */
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            TextView timezone;
            View vi = convertView;
            if (convertView == null) {
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            timezone = (TextView) vi;
            TimeZones timezonePosition = timeZoneList.get(position);
            if(position == 0) {
                timezone.setText(timezonePosition.getName());
            } else {
                // getGmtOffset must be an integer string in milliseconds.
                int timeGmtOffSet = Integer.parseInt(timezonePosition.getGmtOffset());
                String timeZoneOffset = String.format(Locale.getDefault(), "%.2f", (1.0 * timeGmtOffSet)/ (60 * 60 * 1000));
                String timeZoneName = "(GMT " + (timeGmtOffSet > 0 ? "+" : " ") + timeZoneOffset + ") " + timezonePosition.getName();
                timezone.setText(timeZoneName);
            }
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            CheckedTextView time;
            View vi = convertView;
            if (convertView == null) {
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
             time = (CheckedTextView) vi;
            TimeZones timezonePosition = timeZoneList.get(position);
            if(position == 0) {
                time.setText(timezonePosition.getName());
            } else {
                // Same formatting as getView, for the open list.
                int timeGmtOffSet = Integer.parseInt(timezonePosition.getGmtOffset());
                String timeZoneOffset = String.format(Locale.getDefault(), "%.2f", (1.0 * timeGmtOffSet) / (60 * 60 * 1000));
                String timeZoneName = "(GMT " + (timeGmtOffSet > 0 ? "+" : " ") + timeZoneOffset + ") " + timezonePosition.getName();
                time.setText(timeZoneName);
            }
            return vi;
        }


    }

    /**
     * Spinner adapter that shows DropDown names. getCount reads the size of the held list each
     * time, so isSelectedValueExist can cast the adapter back and walk its items.
     */
    public static class FillDropDownData extends ArrayAdapter<DropDown> {

        Context context ;

        int resourceId;

        List<DropDown> data;

        public FillDropDownData(@NonNull Context context, int resource, @NonNull List<DropDown> objects) {
            super(context, resource, objects);
            this.context = context;
            this.resourceId = resource;
            this.data = objects;
        }


        @Override
        public int getCount() {
            return data.size();
        }


        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;
            if (convertView == null) {
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView values = (TextView) vi;
            DropDown dropDown = data.get(position);
            values.setText(dropDown.getName());
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;
            if (convertView == null) {
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            CheckedTextView values = (CheckedTextView) vi;
            DropDown dropDown = data.get(position);
            values.setText(dropDown.getName());
            return vi;
        }
    }



    /**
     * String adapter, used for the reminder periods in renderReminderView.
     */
    public static class FillCustomDropDown extends ArrayAdapter<String>{
        Context context;
        List<String> data;
        int resourceId;

        public FillCustomDropDown(Context context, int resourceId, List<String> data) {
            super(context, resourceId, data);
            this.context = context;
            this.resourceId = resourceId;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public @NonNull
        View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;

            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView values = (TextView) vi;

            values.setText(data.get(position));

            return vi;
        }

        @Override
        public View getDropDownView(final int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;

            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView values = (CheckedTextView) vi;

            values.setText(data.get(position));

            return vi;
        }
    }
    /**
     * Shows state names in a spinner. Its getItemId keeps the ArrayAdapter default.
     */
    public static class StatesList extends ArrayAdapter<States> {
        Context context;
        int resourceId;
        List<States> statesList;

        public StatesList(Context context, int resourceId, List<States> stateList) {
            super(context, resourceId, stateList);
            this.context = context;
            this.resourceId = resourceId;
            this.statesList = stateList;
        }

        @Override
        public int getCount() {
            return statesList.size();
        }


        @Override
        public @NonNull View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;

            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView state = (TextView) vi;

            final States statePosition = statesList.get(position);
            state.setText(statePosition.getStateName());

            return vi;
        }

        @Override
        public View getDropDownView(final int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;

            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView state = (CheckedTextView) vi;

            final States statePosition = statesList.get(position);
            state.setText(statePosition.getStateName());

            return vi;
        }
    }
    /**
     * Shows country names in a spinner, with the position as item id.
     */
    public class CountryList extends ArrayAdapter<AppComCountry> {
        List<AppComCountry> countriesList;
        Context context;
        int resourceId;

        public CountryList(Context context, int resource, List<AppComCountry> objects) {
            super(context, resource, objects);
            this.countriesList = objects;
            this.context = context;
            this.resourceId = resource;
        }

        @Override
        public int getCount() {
            return countriesList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public @NonNull
        View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;

            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView country = (TextView) vi;

            final AppComCountry countryPosition = countriesList.get(position);
            country.setText(countryPosition.getCountryName());

            return vi;
        }

        @Override
        public View getDropDownView(final int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;

            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView country = (CheckedTextView) vi;

            final AppComCountry countryPosition = countriesList.get(position);
            country.setText(countryPosition.getCountryName());

            return vi;
        }
    }

    /**
     * Reloads the user data in the background, saves it through saveUserData, and then refreshes
     * the home page's navigation drawer.
     */
    public class UserDataAsync extends AsyncTask<Void, Void, Void> {

        VelvizaHomePage velvizaHomePage;

        /**
         * Being an inner class, it runs saveUserData on the AppCommonUtil instance that created
         * it.
         */
        public UserDataAsync(VelvizaHomePage velvizaHomePage){
            this.velvizaHomePage = velvizaHomePage;
        }
        @Override
        protected Void doInBackground(Void... params) {

            String url = URLConstants.BASE_URL + "commonservlet?a=getUserData&ac=common";

            ConnectionList urlParams = new ConnectionList();
            urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));


            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            // Uses the shared static context, so an instance must have been constructed first.
            httpRequest.setContext(AppCommonUtil.context);
            httpRequest.setParam(urlParams);
            httpRequest.setHttpRequestType(HttpRequestType.POST);

            // The user JSON is read from the response bundle's "data" entry. When that entry is
            // missing, "" fails to parse, is only logged, and nothing is saved.
            Bundle response = HTTPHandler.execute(httpRequest);
            if(response != null) {
                String data = "";
                if (response.containsKey("data")) {
                    data = response.getString("data");

                }
                if (data != null) {
                    JSONObject userData = null;
                    try {
                        userData = new JSONObject(data);
                    } catch (JSONException e) {
                        Log.d("AppCommonUtil", "doInBackgroud : " + e.getMessage());
                    }
                    if (userData != null) {
                        AppCommonUtil.this.saveUserData(userData);
                    }
                }
                }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the UI thread after the background save has finished, so the
            // drawer shows the newly saved user data.
            if(velvizaHomePage != null)
                velvizaHomePage.refreshNavigationDrawer();
        }
    }
}
