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

/**
 * The context is kept in a static field, so each new AppCommonUtil replaces it for every instance.
 */
@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

	private static Context context;
	public List<Long> implementedObjects;
	public LayoutGeneration layoutGeneration;
	private DefaultConstants defaultConstants;
	private MessageLogger logger;
	private Dialog dialog = null;
	private String url;
	public HashMap<String, String> objectIdToAppNameMap = new HashMap<>();
	private String selectedObjectId;
	private String selectedObjectRefId;
	private Long objectId;
	private OnAppClick onAppClickCallBack;
	public HashMap<String, Integer> appNameToIcon = new HashMap<>();
	public static LinkedHashMap<String, List<JSONObject>> byAppsList = new LinkedHashMap<>();
	private Map<String, String> appNameToObjectIdMap;
	private String previousPlanCode;
	private String addExpenseTag;
	private boolean isFromOtherApp = false;

	/**
	 * Builds both lookup tables and the list of object ids this class treats as implemented, in
	 * that order, before any other method runs.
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
	 * Keys are object ids as strings, so callers holding a Long must call toString() before
	 * looking them up.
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
		appNameToObjectIdMap.put("credit notes", "157");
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
	 * Returns the given id only when an enabled entry has that id but a different name, meaning
	 * the entry was renamed; otherwise null. If several entries qualify, the last one wins.
	 * Example: id "5", name "East", list entry {5, "East Region", enabled} gives "5". id and name
	 * must be non-null.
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
	 * The options are stored as the value container's tag, and passing null clears them. The view
	 * must contain rl_value_container.
	 */
	public static void updateSelectListValues(ViewGroup view,
			List<DropDown> options) {

		ViewGroup vgValueContainer = (ViewGroup) view
				.findViewById(R.id.rl_value_container);
		vgValueContainer.setTag(options);

	}

	/**
	 * Shows the entry whose id matches and disables the remove icon, so the default cannot be
	 * cleared. With duplicate ids, the last match is shown. id must be non-null; null entries are
	 * skipped.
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
	 * Fills the field with the first option only when it is still empty, so a value the user
	 * already picked is kept.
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
	 * For cases, the first assignee from CaseConstants is used, falling back to its single stored
	 * assignee when the list is empty. Otherwise the logged-in employee is used, with dependent id
	 * "8".
	 */
	public void setAssociateValue(ViewGroup vgContainer, boolean isFromCasesApp) {
		TextView tvValue = (TextView) vgContainer.findViewById(R.id.tv_value);
		ImageView ivRemove = (ImageView) vgContainer.findViewById(R.id.iv_remove);
		String employeeId = null;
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
			employee.setDependentId("8");
			employee.setName(defaultConstants.getUserData().getEmployeeName());
			tvValue.setText(defaultConstants.getUserData().getEmployeeName());
		}
		tvValue.setTag(employee);
		ivRemove.setClickable(true);
		ivRemove.setImageResource(R.drawable.ic_action_remove);

	}

	/**
	 * handleMarketDependency runs first, so its watcher is already attached when the market is
	 * populated. If populating changes the market text, the watcher clears the segment; the
	 * segment value is set afterwards and therefore survives.
	 */
	public void updateMarketAndSegmentValues(String segmentName, String segmentId, String marketName,
			String marketId, ViewGroup vgSegment, ViewGroup vgMarket) {

		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();
		handleMarketDependency(vgMarket, vgSegment);

		if (vgMarket != null) {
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

			// Keeps only segments whose dependent id equals marketId. The selected segment may
			// match by id or by type code. marketId, segmentId and every dependent id must be
			// non-null.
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

			// With an empty market id, an empty filtered list is stored as null. With a market id,
			// it is stored as an empty list.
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

			// The remove icon is turned on only while it is still enabled, so a locked default
			// stays locked.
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
	 * Each call adds one more watcher to the market field, so calling it twice on the same views
	 * makes every market change run the reset twice.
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
						List<DropDown> segmentList = defaultConstants.getSegmentList();
						// The market is read from the tag, not the text. Without a tag, the
						// segment options become null.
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

						// The segment is cleared on every market text change, even when the same
						// market is picked again.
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
	 * Returns "" for an empty, unknown or null id; a null id fails containsKey and does not throw.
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
	 * Same rules as getObjectToApp, but for activity ids.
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
	 * Builds a new array and leaves the input unchanged. A position outside the range copies every
	 * element. Example: length 3, position 1 keeps elements 0 and 2.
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
	 * Defaults isCreateEdit to false.
	 */
	public String executeHttpCall(Context context, String url, ConnectionList params, OnHttpResponse returnObject,
								  String requestType, String fromObject, boolean isBlocking) {

		return executeHttpCall(context, url, params, returnObject, requestType, fromObject, isBlocking, false);
	}

	public String executeHttpCall(Context context, String url, ConnectionList params,
			OnHttpResponse returnObject, String requestType, String fromObject, boolean isBlocking, int connectionTimeOut) {

		return executeHttpCall(context, url, params, returnObject, requestType, fromObject, isBlocking, false, connectionTimeOut);
	}

	public String executeHttpCall(Context context, String url, ConnectionList params,
								  OnHttpResponse returnObject, String requestType, String fromObject, boolean isBlocking, boolean isCreateEdit) {

		// 120000 is the timeout used whenever the caller gives none.
		return executeHttpCall(context, url, params, returnObject, requestType, fromObject, isBlocking, isCreateEdit, 120000);
	}

	/**
	 * params must be non-null. If several pairs are named "sessionKey", the last one is used.
	 */
	public String executeHttpCall(Context pageContext, String url, ConnectionList params,
			OnHttpResponse returnObject, String requestType, String fromObject, boolean isBlocking, boolean isCreateEdit, int connectionTimeOut) {

		String response = null;
		String sessionKey = "";
		String name;
		for (VelvizaNameValuePair nvp : params) {
			name = nvp.getName();
			if ("sessionKey".equals(name)) {
				sessionKey = nvp.getValue();
			}
		}

		// Without a session key the request cannot be made; the user is told to start over.
		if (sessionKey != null && !"".equals(sessionKey)) {
			String giveAPIkey = "https://api.service.example/app/";

			String requestUrl = giveAPIkey + url;
			// Parameters are appended with "&", so the url passed in must already carry its own
			// query string.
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
			// Any request type other than POST, in any case, is sent as GET.
			if ("POST".equalsIgnoreCase(requestType)) {
				httpRequest.setHttpRequestType(HttpRequestType.POST);
			} else {
				httpRequest.setHttpRequestType(HttpRequestType.GET);
			}

			// The returned value is whatever the handler's execute gives back; the callback set
			// above also receives the result.
			response = new HTTPHandlerAsync().execute(httpRequest);

		} else {
			// Here no request is made and null is returned. The alert reports back to this
			// instance under the tag "memoryCleared".
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(pageContext, "Info",
					"Due to device memory limitations, Deskmate has been reset to the home page.", 1, this,
					"memoryCleared", 0, null);
		}
		return response;
	}


}
