/*
 * Loads the customer module's JSON configuration and spreads its parts into shared singletons.
 * getCustomerConfigData caches the string in a field. On first use it reads the firm's stored copy
 * from the local config database. Failing that, it fetches the copy from the server through
 * VelvizaGlobalConfigData, writes it back to the database and refreshes sort columns. The string
 * then goes to setCustomerConfigDataValues, which parses it and pushes layout, dropdown lists,
 * views and privilege-filtered options into CustomerConstants and DefaultConstants.
 * getCustomerWebLayout depends on that parse to fill its own field, so it triggers a load when the
 * field is empty.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.common.ListSortHelper;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerListSortHelper;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerConfigData {
	/**
	 * Cached raw config JSON; null means not loaded yet, so every getter call with it still null
	 * repeats the database lookup and the fetch.
	 */
	private String customerConfigData;
	/**
	 * Filled only by setCustomerConfigDataValues from the "webLayout" key, so it stays null until
	 * a config string has parsed successfully.
	 */
	private String customerWebLayout;
	private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	/**
	 * Context from the most recent getter call, handed on to the parse and to the helpers it
	 * creates.
	 */
	private Context customersContext;
	public void setCustomerConfigData(String customerConfigData) {
		this.customerConfigData = customerConfigData;
	}
	
	/**
	 * Returns the cached string, loading it first when absent; a load that ends with null leaves
	 * the cache empty, so the next call tries the database and server again.
	 */
	public String getCustomerConfigData(Context context) {
		customersContext = context;
		if(customerConfigData == null)
		{
			String configData = null;
			ConfigDBHandler configDbHandler =new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// Without a firm id the local database is skipped and the server is always asked;
			// firmId must be a decimal string or Long.parseLong throws NumberFormatException.
			if(firmId != null)
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_CUSTOMERS, Long.parseLong(firmId), "config_data");
	if(configData == null)
			{
			// Fetch from the server, at most three attempts
			int count=0;
			// "Settings Updated" is treated like no data and retried. A marker still left
			// after three attempts is dropped. If "Customers" is not an implemented
			// app, the loop still runs three times without fetching and configData stays null.
			while(((configData == null || "Settings Updated".equals(configData)) && count<3))
			{
				if(AppConstants.implementedApps.contains("Customers")){
					configData=VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllCustomerConfigData(context, null,true);
				}
				count++;
			}
			if ("Settings Updated".equals(configData)) {
				configData = null;
			}

			// Empty or missing data and a missing firm id are never stored. The write is an
			// upsert: updateConfigData returns the number of rows changed, and only when it
			// reports 0 is a new row inserted with setConfigData.
			if(configData != null && !"".equals(configData) && firmId != null)
			{
				ContentValues contentValues = new ContentValues();
				contentValues.put("config_data", configData);
				int i = configDbHandler
						.updateConfigData(AppConstants.OBJECT_CUSTOMERS, Long.parseLong(firmId), contentValues);
				if(i == 0)
				{
					configDbHandler.setConfigData(AppConstants.OBJECT_CUSTOMERS, Long.parseLong(firmId), configData);
				}
				// Sort columns are refreshed only for data just fetched from the server, not for a
				// copy read back from the database.
				ListSortHelper listSortHelper = new CustomerListSortHelper(context);
				listSortHelper.updateSortColumns(configData,AppConstants.OBJECT_CUSTOMERS);
			}
	}	
			// The cache is set before parsing, so a string whose JSON fails to parse is still
			// cached and is not fetched again.
			setCustomerConfigData(configData);
			setCustomerConfigDataValues(customersContext,configData);
		}

		return customerConfigData;
	}
	
	/**
	 * If the config is cached but its JSON failed to parse, the load call returns at once and null
	 * comes back; a config without "webLayout" yields an empty string instead.
	 */
	public String getCustomerWebLayout(Context context){
		customersContext = context;
		if(customerWebLayout == null)
		{
			getCustomerConfigData(context);
		}
		
		return customerWebLayout;
	}
	
	private void setCustomerWebLayout(String customerWebLayout) {
		this.customerWebLayout = customerWebLayout;
	}
	
	/**
	 * Null input does nothing. A JSONException stops the parse at the failing step, keeps every
	 * setting already pushed, and is only logged. Most list sections are skipped when their key is
	 * absent, leaving earlier values in CustomerConstants in place.
	 */
	public void setCustomerConfigDataValues(Context customersContext,String configDataStr)
	{
		MessageLogger logger = MessageLogger.getLoggerInstance();
		if(configDataStr != null) {
			CustomerConstants customerConstants= CustomerConstants.getCustomerConstantsInstance();
			// The common config is handed over before the JSON is parsed, so it is applied even
			// when parsing fails.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(configDataStr,customersContext);
			try {
				JSONObject configData = new JSONObject(configDataStr);
				String customer_webLayout = configData.optString("webLayout");

                setCustomerWebLayout(customer_webLayout);
				// optLong gives 0 when "versionNumber" is missing or not numeric.
				long customerConfigRev = configData.optLong("versionNumber");
                customerConstants.setCustConfigRev(customerConfigRev);
                DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                // Each applied config resets this DefaultConstants counter to zero.
                defaultConstants.setNumOfCustConfigUpdated(0l);

				String isNumberMandatory=configData.optString("isNumberMandatory");
				customerConstants.setCustomerNumberIsMandatory(isNumberMandatory);
				JSONObject numberGenerator = configData
						.optJSONObject("numberGenerator");
				if(numberGenerator!=null){
					String isAutoGenerate = numberGenerator
						.optString("isAutoGenerate");
				    customerConstants.setAutoGenerate(isAutoGenerate);
				}
				
				
				// optString yields "" for a missing key, so trim never sees null.
				String customerDefaultHomePage = configData
						.optString("defaultHomePage").trim();
				customerConstants
						.setDefaultHomePage(customerDefaultHomePage);

				
				
				String defaultMenuId=configData.optString("defaultMenuId");
				customerConstants.setDefaultMenuId(defaultMenuId);
				JSONArray mobileViewsArray=configData.optJSONArray("mobileViews");
				Map<String,  String> mobileViews=new HashMap<String, String>();
				// Only entries with isEnabled "Y" are mapped, id to webLayout; a repeated id keeps
				// the last entry's layout. The map is stored only when the array exists.
				if(mobileViewsArray!=null){
					for(int i=0;i<mobileViewsArray.length();i++){
						JSONObject mobileObject=mobileViewsArray.optJSONObject(i);
						if("Y".equals(mobileObject.optString("isEnabled")))
						{
							String id=mobileObject.optString("id");
							String webLayoutSrt=mobileObject.optString("webLayout");
							mobileViews.put(id, webLayoutSrt);
						}
					}
					customerConstants.setMobileViews(mobileViews);
				}
				
				

				JSONArray viewSettings = configData.optJSONArray("viewSettings");
				customerConstants.setViewSettingsArray(viewSettings);
				// The raw value, possibly null, is stored first; the empty substitute only lets
				// both loops over viewSettings run zero times.
				if (viewSettings == null) viewSettings = new JSONArray();
				Map<String,  String> viewSettingMap=new HashMap<String,  String>();
				// Maps view name to mobileViewId; when two views share a name, the later one wins.
				for (int i = 0; i < viewSettings.length(); i++) {
					
					JSONObject viewObject = viewSettings.optJSONObject(i);
					
					String name=viewObject.optString("name");
					String mobileid=viewObject.optString("mobileViewId");
					viewSettingMap.put(name, mobileid);
				}
				customerConstants.setViewSettingMap(viewSettingMap);
				// A config without privilegeSettings stores null here, and every list below is
				// still read.
				JSONArray privilegeSetting = configData.optJSONArray("privilegeSettings");
				customerConstants.setPrivilegeSetting(privilegeSetting);
				List<DropDown> customViewArray = null;
				String isHashTagEnable = configData.optString("isATagEnabled", "N");
				customerConstants.setHashTagEnable(isHashTagEnable);
				customViewArray = new ArrayList<DropDown>();
				// A custom view is listed only when isCustomView and isEnabled are both "Y" and
				// the user's privilege list contains its privilegeCode. Example: a view with
				// privilegeCode "P1" for a user holding "P1" becomes a DropDown of its code and
				// name, and with no privilege list nothing is listed. getJSONObject throws on a
				// non-object entry, which ends the parse.
				for (int i = 0; i < viewSettings.length(); i++) {
					
					JSONObject viewObject = viewSettings.getJSONObject(i);
					
					String isCustomView = viewObject.optString("isCustomView");
					if (isCustomView != null && "Y".equals(isCustomView)) {
						String privilegeCode = viewObject.optString("privilegeCode");
						String isEnabled = viewObject.optString("isEnabled");
						DropDown customViewObject;
						if("Y".equals(isEnabled)){
							if(defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)){
								customViewObject = new DropDown();
								customViewObject.setId(viewObject.optString("code"));
								customViewObject.setName(viewObject.optString("name"));
								customViewArray.add(customViewObject);
							}
						}
					}
				}
				customerConstants
						.setCustomViews(customViewArray);

				JSONArray quickLinks = configData.optJSONArray("quickLinks");
				customerConstants.setQuickLinks(quickLinks);
				
				// This fixed set of home view codes is stored on every parse, whatever the config
				// holds.
				List<String> viewsList = new ArrayList<String>();
				viewsList.add("SHOW_ALL");
				viewsList.add("BY_TAG");
				viewsList.add("BY_MARKET");
				viewsList.add("BY_DIRECTORY");
				viewsList.add("MY_VIEWS");
				viewsList.add("SHARED_VIEWS");
				viewsList.add("BY_CATEGORY");
				viewsList.add("BY_TERRITORY");
				viewsList.add("TO_FOLLOWUP");
				viewsList.add("BOUNCED_CUSTOMERS");
				viewsList.add("BOUNCED CUSTOMERS");
				viewsList.add("BY_STATUS");
				customerConstants.setCustomerHomeViews(viewsList);
				
				JSONArray categorieList = configData.optJSONArray("categories");
				
				
				// Two lists share the same DropDown objects: every category, and the enabled
				// subset. Example: ids 1 ("Y") and 2 ("N") give a full list of both and an enabled
				// list holding only 1.
				if(categorieList != null){
					List<DropDown> categoriesEnabled = new ArrayList<DropDown>();
					List<DropDown> categoryList = new ArrayList<DropDown>();
					for (int i = 0; i < categorieList.length(); i++) {
						JSONObject categoryData = categorieList.getJSONObject(i);
						String isEnabled = categoryData.optString("isEnabled");
						DropDown dropDown = new DropDown();
						dropDown.setId(categoryData.optString("customerCategoryId"));
						// Only "&lt;" is unescaped for categories, while address types below also
						// unescape "&gt;". The patterns contain no regex metacharacters, so
						// replaceAll matches them literally.
						String categoryName = categoryData.optString("categoryName").replaceAll("&lt;", "<");
						dropDown.setName(categoryName);
						dropDown.setEnabled("Y".equals(isEnabled));
						categoryList.add(dropDown);
						if("Y".equals(isEnabled)){
							categoriesEnabled.add(dropDown);
						}
					}
					customerConstants.setCategoriesList(categoryList);
					customerConstants.setCategoriesEnabled(categoriesEnabled);
				}
				// Falls back to "SINGLE" when the key is missing.
				String customerTerritoryType = configData.optString("customerTerritoryType", "SINGLE");
				customerConstants.setTerritoryType(customerTerritoryType);
				JSONArray paymentsTermList = configData.optJSONArray("paymentTerms");
				if(paymentsTermList != null){
					
					List<DropDown> paymentTermList = new ArrayList<DropDown>();
					List<DropDown> paymentTermEnabled = new ArrayList<DropDown>();
					for (int i = 0; i < paymentsTermList.length(); i++) {
						JSONObject paymentsData = paymentsTermList.getJSONObject(i);
						String isEnabled = paymentsData.optString("isEnabled");
						DropDown dropDown = new DropDown();
						dropDown.setId(paymentsData.optString("paymentTermId"));
						String code=paymentsData.optString("paymentTermCode");
						// The payment term code is used as the display name.
						dropDown.setName(code);
						dropDown.setEnabled("Y".equals(isEnabled));
						paymentTermList.add(dropDown);
						if("Y".equals(isEnabled)){
							paymentTermEnabled.add(dropDown);
						}
					}
					customerConstants.setPaymentTermEnabled(paymentTermEnabled);
					customerConstants.setPaymentTermList(paymentTermList);
				}
				
				JSONArray slaArray = configData.optJSONArray("slas");
				if(slaArray != null){
					List<DropDown> slasEnabled = new ArrayList<DropDown>();
					List<DropDown> slasList = new ArrayList<DropDown>();
					for (int i = 0; i < slaArray.length(); i++) {
						JSONObject slaData = slaArray.getJSONObject(i);
						String isEnabled = slaData.optString("isEnabled");
						DropDown dropDown = new DropDown();
						dropDown.setId(slaData.optString("slaId"));
						String name=slaData.optString("name");
						dropDown.setName(name);
						dropDown.setEnabled("Y".equals(isEnabled));
						slasList.add(dropDown);
						if("Y".equals(isEnabled)){
							slasEnabled.add(dropDown);
						}
					}
					customerConstants.setSlasEnabled(slasEnabled);
					customerConstants.setSlasList(slasList);
				}
				
				JSONArray statusArray = configData.optJSONArray("customerStatusList");
				// Only enabled statuses are kept. isActive is carried in the type field and
				// description in the subject field.
				if(statusArray != null){
					List<DropDown> statusList = new ArrayList<DropDown>();
					for (int i = 0; i < statusArray.length(); i++) {
						JSONObject statusData = statusArray.getJSONObject(i);
						String isEnabled = statusData.optString("isEnabled");
						DropDown dropDown = new DropDown();
						dropDown.setId(statusData.optString("statusId"));
						dropDown.setName(statusData.optString("statusName"));
						dropDown.setType(statusData.optString("isActive"));
						dropDown.setSubject(statusData.optString("description"));
						dropDown.setEnabled("Y".equals(isEnabled));
						if("Y".equals(isEnabled)){
							statusList.add(dropDown);
						}
					}
					customerConstants.setStatusEnabled(statusList);
				}
				
				JSONArray addressType = configData.optJSONArray("addressTypes");
				if(addressType != null){
					
					List<DropDown> addressTypes = new ArrayList<DropDown>();
					List<DropDown> addressTypeList = new ArrayList<DropDown>();
					for (int i = 0; i < addressType.length(); i++) {
						JSONObject addressData = addressType.getJSONObject(i);
						String isEnabled = addressData.optString("isEnabled");
						String addressTypeText = addressData.optString("name");
						// Example: "Home &lt;Main&gt;" becomes "Home <Main>". The code is kept as
						// the type code, and these DropDowns get no id or enabled flag.
						addressTypeText = addressTypeText.replaceAll("&lt;","<").replaceAll("&gt;",">");
						DropDown dropDown = new DropDown();
						dropDown.setName(addressTypeText);
						dropDown.setTypeCode(addressData.optString("code"));
						addressTypeList.add(dropDown);
						if("Y".equals(isEnabled)){
							addressTypes.add(dropDown);
						}
					}
					
					// The same enabled list object is stored in both DefaultConstants and
					// CustomerConstants.
					defaultConstants.setAddressTypeList(addressTypes);
					customerConstants.setAddressTypeEnabled(addressTypes);
					customerConstants.setAddressTypeList(addressTypeList);
				}
				
				// Shared and personal saved searches are read the same way, labelled by their
				// searchName; each list is replaced only when its array is present.
				JSONObject userConfig = configData.optJSONObject("userConfig");
				if(userConfig != null)
				{
					JSONArray sharedViews = userConfig.optJSONArray("sharedViews");
					if(sharedViews != null)
					{
						List<DropDown> sharedViewList = new ArrayList<DropDown>();
						for (int i = 0; i < sharedViews.length(); i++) {
							JSONObject sharedViewData = sharedViews.getJSONObject(i);
							DropDown sharedView = new DropDown();
							sharedView.setId(sharedViewData.optString("id"));
							sharedView.setName(sharedViewData.optString("searchName"));
							sharedViewList.add(sharedView);
						}
						customerConstants.setSharedViews(sharedViewList);
					}
					JSONArray myViews = userConfig.optJSONArray("myViews");
					if(myViews != null)
					{
						List<DropDown> myViewList = new ArrayList<DropDown>();
						for (int i = 0; i < myViews.length(); i++) {
							JSONObject myViewData = myViews.getJSONObject(i);
							DropDown myView = new DropDown();
							myView.setId(myViewData.optString("id"));
							myView.setName(myViewData.optString("searchName"));
							myViewList.add(myView);
						}
						customerConstants.setMyViews(myViewList);
					}
					
				}
				JSONArray comAppSecureSettings = configData
						.optJSONArray("collaborationSettings");
				// Options require isEnabled "Y" and the user's privilege. The LinkedHashMap keeps
				// config order for code to name. The raw array and the privilege Bundle are still
				// built from every entry, filtered or not.
				if (comAppSecureSettings != null) {
					List<String> collaborationOptions = new ArrayList<String>();
					Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
					for (int i = 0; i < comAppSecureSettings.length(); i++) {
						JSONObject collaborationObject = comAppSecureSettings
								.optJSONObject(i);
						String isEnabled = collaborationObject
								.optString("isEnabled");
						
						String privilegeCode = collaborationObject.optString("privilegeCode");
						if ("Y".equals(isEnabled)) {
							if(defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)){
								collaborationOptions.add(collaborationObject.optString("name"));
								collaborationOptionsMap.put(collaborationObject.optString("code"),
										collaborationObject.optString("name"));
							}
						}
						
					}
					customerConstants
							.setCollaborationOptions(collaborationOptions);
					customerConstants
							.setCollaborationOptionsMap(collaborationOptionsMap);
					customerConstants.setCollaborationArray(comAppSecureSettings);
					AppCommonUtil commonUtil = new AppCommonUtil(customersContext);
					Bundle privilegeData = commonUtil.checkEmailAndCallPrivillege(comAppSecureSettings);
					customerConstants.setPrivilegeInfo(privilegeData);
				}
				
				//Team List 
				JSONArray teams = configData.optJSONArray("teams");
				if(teams != null)
				{
					List<DropDown> teamsList = new ArrayList<DropDown>();
					for (int i = 0; i < teams.length(); i++) {
						JSONObject teamData = teams.getJSONObject(i);
						DropDown dropDown  = new DropDown();
						dropDown.setId(teamData.optString("id"));
						dropDown.setName(teamData.optString("name"));
						
						teamsList.add(dropDown);
						
					}
					
					customerConstants.setTeamList(teamsList);
				}
				
				JSONArray labels = configData.optJSONArray("labels");
				
				if(labels != null)
				{
					customerConstants.setCustomerTagsList(AppUtil.getTagList(labels));
				}
				JSONArray emailTemplates = configData.optJSONArray("emailTemplates");
				
				if(emailTemplates != null)
				{
					customerConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplates));
				}
				
				// optString yields "" when no default 360 object id is given.
				String default360Object = configData.optString("default360ObjectId");
				customerConstants.setDefault360Object(default360Object);
				JSONArray app360Objects = configData.optJSONArray("app360Objects");
				// An empty array leaves the previous 360 object list in place. A missing or empty
				// isEnabled counts as enabled, and the comparison ignores case, unlike the other
				// sections.
				if(app360Objects != null) {
                    if(app360Objects.length() > 0) {
                        List<DropDown> app360List = new ArrayList<DropDown>();
                        for(int i = 0; i < app360Objects.length(); i++) {
                            JSONObject appObject = app360Objects.optJSONObject(i);
                            DropDown object = new DropDown();
                            object.setId(appObject.optString("objectId"));
                            object.setName(appObject.optString("objectName"));
                            object.setObjectArray(appObject.optJSONArray("attendeeReminders"));
                            String isEnabled = appObject.optString("isEnabled");
                            if (isEnabled == null || "".equals(isEnabled)) {
                                isEnabled = "Y";
                            }
                            if ("Y".equalsIgnoreCase(isEnabled)) {
                                app360List.add(object);
                            }
                        }
                        customerConstants.set360Objects(app360List);
                    }
                }
			}
			catch (JSONException e) {
				// Only the exception message is logged; nothing is rethrown and the caller still
				// gets its cached string.
				logger.log("CustomerConfigData", "setCustomerConfigDataValues", e.getMessage());
			}
			

		}
	}
}
