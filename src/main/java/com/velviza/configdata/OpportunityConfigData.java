/*
 * Keeps the opportunity module's configuration as a JSON string and loads it lazily. The lookup
 * tries memory first, then the local config table keyed by the firm id, then the backend through
 * VelvizaGlobalConfigData; a fresh backend result is written back to the table. Each load is then
 * parsed, and its settings are pushed into the OpportunityConstants singleton, DefaultConstants
 * and the common config data. The web layout is filled only as a side effect of that parse, so
 * getOpportunityWebLayout depends on getOpportunityConfigData having run.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ListSortHelper;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.opportunities.OpportunitySortHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpportunityConfigData configuration data. 
 * <code>OpportunityConfigData</code> is responsible for holding the opportunities configuration data.
 */
public class OpportunityConfigData {
	
	/**
	 * Cached raw JSON; while it is non-null, getOpportunityConfigData returns it without reading
	 * the database or the backend.
	 */
	private String opportunityConfigData; //Opportunities configurations.
	/**
	 * Set only from a non-empty "webLayout" value during parsing, so it can stay null after a
	 * successful load.
	 */
	private String opportunityWebLayout;
	/**
	 * Overwritten by every public getter, so it holds the context of the most recent call.
	 */
	private Context opportunityContext;
	/**
	 * Taken once when the object is built; the firm id and the user data are read from this
	 * instance.
	 */
	DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	
	/**
	 * Constructor method.
	 */
	OpportunityConfigData() {
		// The constructor is package-private, so only classes in com.velviza.configdata can create
		// this holder.
		super();
	}

	/**
	 * To get the Opportunity Configuration data.
	 * @return opportunityConfigData.
	 */
	public String getOpportunityConfigData(Context context) {
		
		// The context is stored before the cache check, so even cached calls replace it.
		opportunityContext = context;
		
		// A null result is never cached, so a failed load is tried again in full on the next call.
		if (opportunityConfigData == null) {
			/** if it is not exists in memory then step1 -
			   get it from db - if it exists they return. */
			String configData =null;
			// Without a firm id the database is skipped, but the backend fetch below still runs; a
			// firm id that is present must parse as a long, or Long.parseLong throws
			// NumberFormatException.
			ConfigDBHandler configDbHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			if(firmId != null) {
				configData = configDbHandler.getDataByObjectIdFirmId(
					AppConstants.OBJECT_OPPORTUNITIES,Long.parseLong(firmId),"config_data");
			}
			// step2 - if it is not exists in db we will get it from
			// backend and then store it into db.
			if(configData == null) {
				// Counts backend attempts so that a failing or "Settings Updated" response is
				// retried at most three times.
				int i =0;
				// "Settings Updated" counts as no data yet, so it triggers another fetch; for
				// example null, "Settings Updated", then JSON ends after the third call with the
				// JSON.
				while ((configData == null || "Settings Updated".equals(configData)) && i<3) {
					// When Opportunities is not an implemented app, setting i to 3 ends the loop
					// without any backend call, so configData stays null.
					if(AppConstants.implementedApps.contains("Opportunities")){
                        configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllOpportunityConfigData(context, null, true);
						i++;
					} else {
						// Jumping the counter straight to the limit breaks out on the next
						// condition check.
						i=3;
					}
				}
				// If all three attempts returned the marker, it is turned into null so the marker
				// is neither stored nor parsed.
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				// step3 - once we are getting data we will store it
				// into db.
				if (configData != null && !"".equals(configData.trim()) && firmId != null) {
					// Only a non-blank result with a known firm is saved; blank text would
					// otherwise overwrite a usable row.
					ContentValues cv = new ContentValues();
					cv.put("config_data", configData); 
					// The update is tried first and the insert runs only when no row matched, so
					// the table keeps one row per object and firm.
					int updated = configDbHandler.updateConfigData(AppConstants.OBJECT_OPPORTUNITIES, Long.parseLong(firmId),cv);
					if (updated == 0) {
						configDbHandler.setConfigData(AppConstants.OBJECT_OPPORTUNITIES, 
											Long.parseLong(firmId), configData);
					}
				}
				// Sort columns are refreshed only after a backend fetch; a hit in the database
				// branch skips this step.
				if (configData != null) {
					ListSortHelper listSortHelper = new OpportunitySortHelper(context);
					listSortHelper.updateSortColumns(configData, AppConstants.OBJECT_OPPORTUNITIES);
				}
			}
					
			// The cache is set even to null; the parse that follows does nothing for null input.
			setOpportunityConfigData(configData);
			setOpportunityConfigDataValues(configData, opportunityContext);
		}
		
		return opportunityConfigData;
	}

	/**
	 * To set the Opportunity Configuration data.
	 * @param opportunityConfigData.
	 */
	public void setOpportunityConfigData(String opportunityConfigData) {
		// The string is replaced without being parsed, so OpportunityConstants keeps the values of
		// the last parse until setOpportunityConfigDataValues is called.
		this.opportunityConfigData = opportunityConfigData;
	}
	
	/**
	 * Method to get the need based Opportunities web layouts from opportunities config data.
	 * @return opportunityWebLayout.
	 */
	public String getOpportunityWebLayout(Context context){
		
		this.opportunityContext = context;
		
		// The layout is filled only through the parse inside getOpportunityConfigData. Once the
		// config string is cached, that call skips parsing, so a config without "webLayout" keeps
		// returning null here.
		if(opportunityWebLayout == null){
			getOpportunityConfigData(context);
		}
		
		return opportunityWebLayout;
	}
	
	/**
	 * Method to set the need based Opportunities web layouts.
	 * @param opportunityWebLayout.
	 */
	private void setOpportunityWebLayout(String opportunityWebLayout){
		this.opportunityWebLayout = opportunityWebLayout;
	}
	
	/**
	 * method to set opportunity config data.
	 */
	public void setOpportunityConfigDataValues(String opportunityConfigData, Context context){

		// Used only to record JSON errors raised while the settings are read.
		MessageLogger logger=MessageLogger.getLoggerInstance();
		// Null input leaves every constant, and the progress overlay, untouched.
		if (opportunityConfigData != null) {
			JSONObject opportunityConfigJson; // To store Opportunities Config data.
			OpportunityConstants opportunityConstants = null;

			opportunityConstants=OpportunityConstants.getOpportunityConstantsInstance();
            // The common config is handed the raw string before the JSON is parsed, so it receives
            // it even when parsing fails below.
            VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(opportunityConfigData, context);

			try {
				// Invalid JSON jumps to the catch, and none of the settings below are applied.
				opportunityConfigJson = new JSONObject(opportunityConfigData);
				
				String webLayoutObj=opportunityConfigJson.optString("webLayout");
				// optString returns an empty string for a missing key, so an absent layout keeps
				// the value that was already cached.
				if(!"".equals(webLayoutObj)){
					setOpportunityWebLayout(webLayoutObj);
				}
				
				// optLong yields 0 when "versionNumber" is missing.
				opportunityConstants.setOppConfigRev(opportunityConfigJson.optLong("versionNumber"));
				DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
				// This DefaultConstants counter is reset to zero each time a config is applied.
				defaultConstants.setNumOfOppConfigUpdated(0L);
				
				JSONArray mobileViewsArray = opportunityConfigJson.optJSONArray("mobileViews");
				Map<String,String> mobileViews;
				// The mobile views are replaced only when the array exists; otherwise the earlier
				// map stays.
				if(mobileViewsArray != null){
					mobileViews = new HashMap<String, String>();
					for(int i = 0; i < mobileViewsArray.length(); i ++){
						JSONObject mobileObject = mobileViewsArray.optJSONObject(i);
						// Only enabled views are mapped, by id to web layout, and a repeated id
						// keeps its last entry.
						if("Y".equals(mobileObject.optString("isEnabled"))){
							String id = mobileObject.optString("id");
							String webLayoutSrt = mobileObject.optString("webLayout");
							mobileViews.put(id, webLayoutSrt);
						}
					}
					opportunityConstants.setMobileViews(mobileViews);
				}
				JSONArray viewSettings = opportunityConfigJson.optJSONArray("viewSettings");
				// The raw array is stored as is, including null when "viewSettings" is missing.
				opportunityConstants.setViewSecuritySettings(viewSettings);

				Map<String,String> settingMap = new HashMap<String,String>();
				// The null check inside the loop condition lets a missing array produce an empty
				// map instead of failing; a repeated name keeps the last mobileViewId.
				for(int i = 0; viewSettings != null && i<viewSettings.length(); i++) {
					JSONObject viewObject = viewSettings.optJSONObject(i);
					String name = viewObject.optString("name");
					String mobileId = viewObject.optString("mobileViewId");
					settingMap.put(name, mobileId);
				}
				opportunityConstants.setViewSettingMap(settingMap);

				List<DropDown> customViewList = new ArrayList<DropDown>();
				// A custom view is listed only if it is a custom view, is enabled, and its
				// privilege code is in the user's privilege list. getJSONObject throws on a
				// non-object entry, which aborts the rest of the parse.
				for(int i=0; viewSettings != null && i<viewSettings.length();i++) {
					 JSONObject customObject = viewSettings.getJSONObject(i);
					 String isCustomView = customObject.optString("isCustomView");
					 if(isCustomView != null && "Y".equals(isCustomView)) {
						 String privilegeCode = customObject.optString("privilegeCode");
						 String isEnabled = customObject.optString("isEnabled");
						 if ("Y".equals(isEnabled) && (defaultConstants.getUserData().getUserPrivilegeList() != null) && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
							 DropDown customViewObject = new DropDown();
							 customViewObject.setId(customObject.optString("code"));
							 customViewObject.setName(customObject.optString("name"));
							 customViewList.add(customViewObject);
						 }
					 }
				}

				// Unlike the mobile views, this list is always replaced, and it is empty when no
				// view qualifies.
				opportunityConstants.setCustomViews(customViewList);

				JSONArray quickLinks = opportunityConfigJson.optJSONArray("quickLinks");
				opportunityConstants.setQuickLinks(quickLinks);
				
				// A config without privilegeSettings stores null here, and the settings below are
				// still read.
				JSONArray privilegeSetting = opportunityConfigJson.optJSONArray("privilegeSettings");
				// The privilege settings are stored as the raw array, not turned into a list.
				opportunityConstants.setPrivilegeSetting(privilegeSetting);
				
				// These ten home view codes are fixed in code and do not come from the config.
				List<String> views=new ArrayList<String>();
				views.add("SHOW_ALL");
				views.add("BY_TAG");
				views.add("BY_MARKET");
				views.add("MY_VIEWS");
				views.add("SHARED_VIEWS");
				views.add("BY_TERRITORY");
				views.add("TO_FOLLOWUP");
				views.add("BY_QUEUE");
				views.add("BY_SALES_STAGE");
				views.add("RECENT_OPPORTUNITIES");
				opportunityConstants.setOpportunityHomeViews(views);

				// The default home page is trimmed, so surrounding spaces in the config do not
				// affect comparisons.
				opportunityConstants.setDefaultHomePage(opportunityConfigJson.optString("defaultHomePage").trim());
				String defaultMenuId = opportunityConfigJson.optString("defaultMenuId");
				opportunityConstants.setDefaultMenuId(defaultMenuId);
				// The multi-currency flag is passed on as the raw string, which is empty when the
				// key is missing.
				opportunityConstants.setIsMultiCurrency(opportunityConfigJson.optString("isMultiCurrency"));

                // Hash tags count as enabled ("Y") when "isATagEnabled" is missing.
                String isHashTagEnable = opportunityConfigJson.optString("isATagEnabled", "Y");
                opportunityConstants.setHashTagEnable(isHashTagEnable);

				
				JSONArray currenciesList = opportunityConfigJson.optJSONArray("currencies");
				// The currencies are replaced only when the array exists, and they are kept in
				// config order.
				if(currenciesList != null){
					List<String> currencies=new ArrayList<String>();
					for(int k=0;k<currenciesList.length();k++){
						currencies.add(currenciesList.optString(k));
					}
					opportunityConstants.setCurrencies(currencies);
				}
				
				JSONArray opportunityTypeList = opportunityConfigJson.optJSONArray("opportunityTypes");
				if (opportunityTypeList != null) {
					// Both lists share the same DropDown objects; the enabled list is a filtered
					// subset of the full one.
					List<DropDown> opportunityTypeEnabled = new ArrayList<DropDown>();
					List<DropDown> opportunityTypesList = new ArrayList<DropDown>();
					for (int j = 0; j < opportunityTypeList.length(); j++) {
						JSONObject opportunity = opportunityTypeList.getJSONObject(j);
						DropDown dropDown = new DropDown();
						String isEnabled = opportunity.optString("isEnabled");
						dropDown.setId(opportunity.optString("opportunityTypeId"));
						// Only &lt; is unescaped in type names. Address types below also unescape
						// &gt;.
						dropDown.setName(opportunity.optString("opportunityTypeName").replaceAll("&lt;", "<"));						
						// Entries that are not enabled still appear in the full list, flagged
						// false.
						dropDown.setEnabled(("Y".equals(isEnabled)) ? true : false);
						opportunityTypesList.add(dropDown);
						if("Y".equals(isEnabled)){
							opportunityTypeEnabled.add(dropDown);
						}
					}
					opportunityConstants.setOpportunityTypeEnabled(opportunityTypeEnabled);
					opportunityConstants.setOpportunityTypeList(opportunityTypesList);
				}
				
				JSONArray opportunitySalesStages = opportunityConfigJson.optJSONArray("salesStages");
				// A sales stage counts as enabled when "isEnabled" is empty or missing, and as
				// active when "isActive" is absent. DropDown is reused here: type holds the active
				// flag, typeCode holds the probability, and checked holds the probability
				// override.
				if (opportunitySalesStages != null) {
					List<DropDown> salesStagesList = new ArrayList<DropDown>();
					List<DropDown> salesStagesEnabled = new ArrayList<DropDown>();
					for (int j = 0; j < opportunitySalesStages.length(); j++) {
						JSONObject salesStage = opportunitySalesStages.getJSONObject(j);
						String isEnabled = salesStage.optString("isEnabled");
						if (isEnabled == null || "".equals(isEnabled)) {
							isEnabled = "Y";
						}
						String active =salesStage.has("isActive")?salesStage.getString("isActive"):"Y";
						
						DropDown hashMap = new DropDown();
						hashMap.setId(salesStage.optString("stageId"));
						hashMap.setName(salesStage.optString("stageName").replaceAll("&lt;", "<"));
						hashMap.setEnabled(("Y".equals(isEnabled)) ? true : false);
						hashMap.setType(active);
						hashMap.setTypeCode(salesStage.optString("probability"));  //Setting the probability in SalesStage's TypeCode.
						hashMap.setChecked("Y".equals(salesStage.optString("allowProbabilityOverride")) ? true : false); // To set the value of allowOverride.
						// The raw stage JSON is attached so that callers can read fields that are
						// not mapped above.
						hashMap.setJsonObject(salesStage);
						
						salesStagesList.add(hashMap);
						if ("Y".equals(isEnabled)) {
							salesStagesEnabled.add(hashMap);
						}
					}
					opportunityConstants.setSalesStagesEnabled(salesStagesEnabled);
					opportunityConstants.setSalesStagesList(salesStagesList);	
				}
				// The sales cycle type defaults to "Manual" when the key is missing.
				String salesCycleType = opportunityConfigJson.optString("salesCycleType", "Manual");
				opportunityConstants.setSalesCycleType(salesCycleType);

				JSONArray salesCycleArray = opportunityConfigJson.optJSONArray("salesCycles");
				// Only the first sales cycle is read; for two cycles, index 0 alone supplies the
				// default stages.
				if (salesCycleArray != null && salesCycleArray.length()>0 ) {
					List<DropDown> salesStagesList = new ArrayList<DropDown>();
					List<DropDown> salesStagesEnabled = new ArrayList<DropDown>();
					JSONObject defaultSaleCycle = (JSONObject)salesCycleArray.getJSONObject(0);
					JSONArray salesStages = defaultSaleCycle.optJSONArray("salesStages");
					// If the first cycle has no stages, empty default lists are still stored and
					// replace any earlier ones.
					if(salesStages != null && salesStages.length()>0){
						for (int j = 0; j < salesStages.length(); j++) {
							JSONObject salesStage = salesStages.getJSONObject(j);
							String isEnabled = salesStage.optString("isEnabled");
							if (isEnabled == null || "".equals(isEnabled)) {
								isEnabled = "Y";
							}
							String active =salesStage.has("isActive")?salesStage.getString("isActive"):"Y";
							DropDown hashMap = new DropDown();
							hashMap.setId(salesStage.optString("stageId"));
							hashMap.setName(salesStage.optString("stageName").replaceAll("&lt;", "<"));
							hashMap.setEnabled(("Y".equals(isEnabled)) ? true : false);
							hashMap.setType(active);
							hashMap.setTypeCode(salesStage.optString("probability"));  //Setting the probability in SalesStage's TypeCode.
							hashMap.setChecked("Y".equals(salesStage.optString("allowProbabilityOverride")) ? true : false); // To set the value of allowOverride.
							hashMap.setJsonObject(salesStage);
							
							salesStagesList.add(hashMap);
							if ("Y".equals(isEnabled)) {
								salesStagesEnabled.add(hashMap);
							}
						}
					}
					//set default opportunity sales cycle stages into variable.
					opportunityConstants.setDefaultSalesStagesEnabled(salesStagesEnabled);
					opportunityConstants.setDefaultSalesStagesList(salesStagesList);
				}
				// Stored as the raw flag string, which is empty when the key is absent.
				String probabilityUpdateNote = opportunityConfigJson.optString("isCaptureProbabilityUpdateNote");
				opportunityConstants.setProbabilityUpdateNote(probabilityUpdateNote);
				
				JSONArray opportunityleadSources = opportunityConfigJson.optJSONArray("leadSources");
				// For lead sources the code goes into typeCode, and all sources are listed, with
				// the enabled ones also collected separately.
				if (opportunityleadSources != null) {
					List<DropDown> leadSourcesEnabled = new ArrayList<DropDown>();
					List<DropDown> leadSourcesList = new ArrayList<DropDown>();
					for (int j = 0; j < opportunityleadSources.length(); j++) {
						JSONObject opportunity = opportunityleadSources.getJSONObject(j);
						String isEnabled = opportunity.optString("isEnabled");
						DropDown hashMap = new DropDown();
						hashMap.setId(opportunity.optString("id"));
						hashMap.setTypeCode(opportunity.optString("code"));
						hashMap.setName(opportunity.optString("name"));
						leadSourcesList.add(hashMap);
						// The enabled flag is set after the item is added, but the same object is
						// shared, so the list sees it.
						hashMap.setEnabled(("Y".equals(isEnabled)) ? true : false);
						if ("Y".equals(isEnabled)) {
							leadSourcesEnabled.add(hashMap);
						}
					}
					opportunityConstants.setLeadSourcesList(leadSourcesList);
					opportunityConstants.setLeadSourcesEnabled(leadSourcesEnabled);
				}

				JSONObject userConfig = opportunityConfigJson.optJSONObject("userConfig");
				JSONArray sharedReports;
				// The shared views and my views come from userConfig; each one's searchName
				// becomes the dropdown name, and a list is replaced only when its array is
				// present.
				if(userConfig != null) {
					// getJSONArray throws if "sharedViews" is present but is not an array, which
					// ends the parse.
					sharedReports = userConfig.has("sharedViews")?userConfig.getJSONArray("sharedViews"):null; //getting shared reports;
					if (sharedReports != null) {
						List<DropDown> sharedReportList = new ArrayList<DropDown>();
						for (int j = 0; j < sharedReports.length(); j++) {
							JSONObject sharedReportData = sharedReports.getJSONObject(j);
							DropDown sharedReport = new DropDown();
							sharedReport.setId(sharedReportData.optString("id"));
							sharedReport.setName(sharedReportData.optString("searchName"));
							sharedReportList.add(sharedReport);
						}
						opportunityConstants.setSharedViews(sharedReportList);
					}

					JSONArray nonSharedReports = userConfig.has("myViews")? userConfig.getJSONArray("myViews"):null; // getting non-shared reports.
					if (nonSharedReports != null) {
						List<DropDown> nonSharedReportList = new ArrayList<DropDown>();
						for (int j = 0; j < nonSharedReports.length(); j++) {
							JSONObject nonSharedReportData = nonSharedReports.getJSONObject(j);
							DropDown nonSharedReport = new DropDown();
							nonSharedReport.setId(nonSharedReportData.optString("id"));
							nonSharedReport.setName(nonSharedReportData.optString("searchName"));
							nonSharedReportList.add(nonSharedReport);
						}
						opportunityConstants.setMyViews(nonSharedReportList);
					}
				}
				JSONArray conversionArray = opportunityConfigJson.optJSONArray("conversions");
				if(conversionArray != null){
					// Only the INVOICE and ESTIMATE codes are used; a repeated code keeps the
					// result of its last entry, and a missing array leaves both flags unchanged.
					for(int i = 0; i < conversionArray.length(); i ++){
						JSONObject conversionObject = conversionArray.optJSONObject(i);
						String code = conversionObject.optString("code");
						String isEnabled = conversionObject.optString("isEnabled");
						String privilegeCode = conversionObject.optString("privilegeCode");
						if("Y".equals(isEnabled)){
							if ("INVOICE".equals(code)) {
								// A conversion is allowed for a user whose super user value is the
								// string "true", or who holds the entry's privilege code.
								if (("true".equals(defaultConstants.getUserData().getIsSuperUser())) || ((defaultConstants.getUserData().getUserPrivilegeList() != null) && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode))) {
									opportunityConstants.setInvoiceConvert(true);
								} else {
									opportunityConstants.setInvoiceConvert(false);
								}
							}else if ("ESTIMATE".equals(code)) {
								if (("true".equals(defaultConstants.getUserData().getIsSuperUser())) || ((defaultConstants.getUserData().getUserPrivilegeList() != null) && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode))) {
									opportunityConstants.setEstimateConvert(true);
								} else {
									opportunityConstants.setEstimateConvert(false);
								}
							}
						}else{
							// A disabled conversion always turns its flag off, whatever the user's
							// rights.
							if ("INVOICE".equals(code)) {
								opportunityConstants.setInvoiceConvert(false);
							}else if ("ESTIMATE".equals(code)) {
								opportunityConstants.setEstimateConvert(false);
							}
						}
					}
				}
				
				//amount calculation
				String amountCalculationType=opportunityConfigJson.optString("amountCalculationType", "ENTERED");
				// The amount calculation type defaults to "ENTERED" when the config does not name
				// one.
				opportunityConstants.setAmountCalculationType(amountCalculationType);
				
				//collaboration settings - email and calls
				JSONArray comAppSecureSettings = opportunityConfigJson.optJSONArray("collaborationSettings");
				// A collaboration option needs the enabled flag and the user's privilege; there is
				// no super user bypass here, unlike the conversions.
				if (comAppSecureSettings != null) {
					List<String> collaborationOptions = new ArrayList<String>();
					// LinkedHashMap keeps the config order of the code-to-name pairs for display.
					Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
					for (int j=0; j<comAppSecureSettings.length(); j++) {
						JSONObject collabObject = comAppSecureSettings.optJSONObject(j);
						String isEnabled = collabObject.optString("isEnabled");
						String privilegeCode = collabObject.optString("privilegeCode");
						if ("Y".equals(isEnabled) && ((defaultConstants.getUserData().getUserPrivilegeList() != null) && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode))) {
							collaborationOptions.add(collabObject.optString("name"));
							collaborationOptionsMap.put(collabObject.optString("code"), collabObject.optString("name"));
						}
					}
					opportunityConstants.setCollaborationOptions(collaborationOptions);
					opportunityConstants.setCollaborationOptionsMap(collaborationOptionsMap);
					// The full array, including disabled entries, is stored, and AppCommonUtil
					// derives the privilege Bundle from it.
					opportunityConstants.setCollaborationArray(comAppSecureSettings);
					AppCommonUtil commonUtil = new AppCommonUtil(context);
					Bundle privilegeData = commonUtil.checkEmailAndCallPrivillege(comAppSecureSettings);
					opportunityConstants.setPrivilegeInfo(privilegeData);
				}
				
				//Addresses Types
				JSONArray addressType = opportunityConfigJson.optJSONArray("addressTypes");
				// Only enabled address types are kept; no id is set, and the same list object goes
				// to both DefaultConstants and OpportunityConstants.
				if (addressType != null) {
					List<DropDown> addressTypes = new ArrayList<DropDown>();
					for (int j = 0; j < addressType.length(); j++) {
						JSONObject addressData = addressType.getJSONObject(j);
						String isEnabled = addressData.optString("isEnabled");
						String addressTypeText = addressData.optString("name");
						// Example: "A &lt;B&gt;" becomes "A <B>".
						addressTypeText = addressTypeText
								.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
						
						DropDown dropDown = new DropDown();
						dropDown.setName(addressTypeText);
						dropDown.setTypeCode(addressData.optString("code"));
						// The code is read into typeCode before the filter, so disabled entries
						// are built and then dropped.
						if ("Y".equals(isEnabled)) {
							addressTypes.add(dropDown);
						}
					}
					defaultConstants.setAddressTypeList(addressTypes);
					opportunityConstants.setAddressTypeEnabled(addressTypes);
				}

				JSONArray teams = opportunityConfigJson.optJSONArray("teams");
				// Teams are not filtered; every entry is listed with its id and name.
				if (teams != null) {
					List<DropDown> teamsList = new ArrayList<DropDown>();
					for (int j = 0; j < teams.length(); j++) {
						JSONObject teamData = teams.getJSONObject(j);
						DropDown dropDown = new DropDown();
						dropDown.setId(teamData.optString("id"));
						dropDown.setName(teamData.optString("name"));
						teamsList.add(dropDown);

					}
					opportunityConstants.setTeamList(teamsList);
				}

                JSONArray labels = opportunityConfigJson.optJSONArray("labels");
                if(labels != null) {
                    // Tag parsing is left to AppUtil; the tag list is replaced only when "labels"
                    // exists.
                    opportunityConstants.setOpportunitiesTagsList(AppUtil.getTagList(labels));
                }

                JSONArray emailTemplates = opportunityConfigJson.optJSONArray("emailTemplates");
                if(emailTemplates != null) {
                    opportunityConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplates));
                }

                // An empty string is stored when no default 360 object is configured.
                String default360ObjectId = opportunityConfigJson.optString("default360ObjectId");
                opportunityConstants.setDefault360Object(default360ObjectId);

                JSONArray app360Objects = opportunityConfigJson.optJSONArray("app360Objects");
                // An empty array leaves the earlier 360 object list in place, just as a missing
                // one does.
                if(app360Objects != null && app360Objects.length()>0) {
                    List<DropDown> app360List = new ArrayList<DropDown>();
                    for (int i =0; i < app360Objects.length(); i++) {
                        JSONObject appObject = app360Objects.optJSONObject(i);
                        DropDown object = new DropDown();
                        object.setId(appObject.optString("objectId"));
                        object.setName(appObject.optString("objectName"));
                        // The attendee reminder array is attached to each object as is, and may be
                        // null.
                        object.setObjectArray(appObject.optJSONArray("attendeeReminders"));
                        app360List.add(object);
                    }
                    opportunityConstants.set360Objects(app360List);
                }
                // The progress overlay is removed only when the whole parse succeeds; a JSON error
                // skips this call.
                ProgressOverlay.removeProgress();
			} catch (JSONException e) {
				// Settings applied before the failing key remain set, and only the exception
				// message is logged.
				logger.log("OpportunityConfigData",
						"setOpportunityConfigDataValues", e.getMessage());
			}
		}
	}

}
