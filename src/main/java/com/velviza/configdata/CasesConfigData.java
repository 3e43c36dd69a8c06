/*
 * Loads the Cases module configuration as a JSON string and copies its values into the shared
 * CaseConstants and DefaultConstants singletons. getConfigData keeps the string in an instance
 * field. On its first call it reads the string from the local config table by firm id; if there is
 * none, it fetches it through VelvizaGlobalConfigData, saves it back and refreshes the sort
 * columns. setCasesConfigDataValues parses the string and writes statuses, priorities, types,
 * SLAs, views, teams and other lists into the constants. getWebLayout relies on that parse,
 * because webLayout is set nowhere else.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.cases.CaseConstants;
import com.velviza.cases.CasesListSortHelper;
import com.velviza.common.ListSortHelper;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>CasesConfigData</h1>
 *
 * Holds the configuration of the Cases module. The config is read from the
 * local DB or fetched from the server, and its values are stored in the
 * case constants.
 */

public class CasesConfigData {

	/* The cases config as a JSON string. */
	private String configData;
	/* The webLayout value of the config. */
	private String webLayout;
	/**
	 * Shared singleton that supplies the firm id and user data (privilege list, super-user flag,
	 * employee id and name) used while parsing. It also receives the update counter and the
	 * enabled address types.
	 */
	private final DefaultConstants defaultConstants = DefaultConstants
			.getDefaultConstantsInstance();
	/**
	 * Shared singleton that receives almost every parsed value. Other code reads the lists from
	 * here, so each parse replaces what they see.
	 */
	private final CaseConstants caseConstants = CaseConstants.getInstance();

	/**
	 * Package-private, so only classes in com.velviza.configdata can create an instance.
	 */
	CasesConfigData() {

	}

	/**
	 * Returns the cases config. If it is not loaded yet, it is read from the
	 * local DB; when it is not there, it is fetched from the server (up to
	 * three attempts), stored in the DB and its values are set into the
	 * constants.
	 *
	 * @param context
	 * @return String - config data
	 */
	public String getConfigData(Context context) {

		// The null check makes the field a cache. Once any non-null string is stored, later calls
		// return it with no DB read, network fetch or reparse.
		if (configData == null) {
			ConfigDBHandler configDbHandler = new ConfigDBHandler();
			// The firm id is kept as a string and converted with Long.parseLong below. A
			// non-numeric value would throw NumberFormatException, which nothing in this method
			// catches.
			String firmId = defaultConstants.getFirmId();
			if (firmId != null) {
				// Reads the stored "config_data" column for the cases object of this firm. When
				// firmId is null this read is skipped and the code goes straight to the server
				// fetch.
				configData = configDbHandler.getDataByObjectIdFirmId(
						AppConstants.OBJECT_CASES, Long.parseLong(firmId),
						"config_data");
			}
			if (configData == null) {
				// Fetches again while the result is null or the literal "Settings Updated", making
				// at most three calls. A marker still left after the third call is dropped.
				for (int i = 0; (configData == null || "Settings Updated"
						.equals(configData)) && i < 3; i++) {
					// Example: the calls return null, then the marker, then a JSON string; the
					// loop ends after the third call and keeps the JSON. If all three calls return
					// null, configData stays null.
					configData = VelvizaGlobalConfigData.velvizaGlobalConfigData
							.getAllCasesConfigData(context, null, true);
				}
				if ("Settings Updated".equals(configData))
					configData = null;
				// Runs even when every fetch returned null; the setter ignores null. It runs before the
				// sort helper below, which reads the list layouts it sets.
				setCasesConfigDataValues(context, configData);
				// Only a non-empty fetched config with a known firm id is saved and used for sort
				// columns. When the config came from the DB, this block does not run at all.
				if (null != configData && !"".equals(configData)
						&& firmId != null) {
					ContentValues values = new ContentValues();
					values.put("config_data", configData);
					// Update first, then insert: when updateConfigData returns 0, the same string
					// is stored through setConfigData instead.
					int result = configDbHandler.updateConfigData(
							AppConstants.OBJECT_CASES,
							Long.parseLong(firmId), values);
					if (result == 0) {
						configDbHandler
								.setConfigData(AppConstants.OBJECT_CASES,
										Long.parseLong(firmId), configData);
					}
                    // The sort helper gets the fetched string and the cases object id. It must run
                    // after setCasesConfigDataValues, which has already filled the list layouts it
                    // reads.
                    ListSortHelper listSortHelper = new CasesListSortHelper(context);
                    listSortHelper.updateSortColumns(configData, AppConstants.OBJECT_CASES);
				}
			} else {
				// A config read from the DB is parsed as well; a fetched one is parsed above.
				setCasesConfigDataValues(context, configData);
			}
		}
		// Can return null when the DB has no row and every fetch failed or returned only the
		// marker. A null result is not cached, so the next call tries the DB and the server again.
		return configData;
	}

	/**
	 * Returns the webLayout value, loading the config first if needed.
	 *
     * @param context
     * @return String - webLayout
	 */
	public String getWebLayout(Context context) {
		// webLayout is set only by a successful JSON parse. If parsing threw after configData was
		// cached, getConfigData does not reparse and this returns null.
		if (webLayout == null)
			getConfigData(context);
		return webLayout;
	}

	/**
	 * Parses the cases config and stores its values in the constants.
	 *
	 * @param context
	 * @param caseConfigViewResponse - config data
	 */
	public void setCasesConfigDataValues(Context context,
			String caseConfigViewResponse) {
		// A null argument changes nothing, and every constant keeps its previous value.
		if (null != caseConfigViewResponse) {
			// The argument becomes the cached config before it is parsed. An unparsable string is
			// therefore still returned by later getConfigData calls.
			configData = caseConfigViewResponse;
            // The shared common config is built from the same string first. It runs even when the
            // module parse below fails.
            VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(caseConfigViewResponse, context);
			try {
				JSONObject configObject = null;
				JSONObject userConfig;
                JSONObject numberGenerator;
				JSONArray viewSettings;
				JSONObject customObject;
				JSONArray quickLinks;
				JSONArray listLayouts;
				JSONArray sharedViewsArray;
				JSONArray myViewsArray;
				JSONArray collabLabels;
				JSONArray emailTemplates;
				JSONArray statusesArray;
				JSONArray sourcesArray;
				JSONArray prioritiesArray;
				JSONArray typesArray;
				JSONArray slaArray;
				JSONArray addressType;
				JSONArray teams;
				JSONArray app360Objects;
                JSONArray assignees;
				Map<String, String> collaborationOptionsMap;
				List<String> collaborationOptions;
				List<DropDown> dropDownList;
				
				// Throws JSONException for a string that is not a JSON object. The catch at the
				// end then skips every assignment below.
				configObject = new JSONObject(caseConfigViewResponse);

				// optString gives "" for a missing key, so after any successful parse webLayout is
				// non-null and getWebLayout stops reloading.
				webLayout = configObject.optString("webLayout");
				/* Version number of the cases configuration. */
				caseConstants.setCaseConfigRev(configObject
						.optLong("versionNumber"));
				// The counter in DefaultConstants is reset to zero each time a config is applied.
				defaultConstants.setNumOfCaseConfigUpdated(0L);
                // Set numberGenerator of cases in constant;
                numberGenerator = configObject
                        .optJSONObject("numberGenerator");
                // When numberGenerator is missing, the auto-generate flag keeps its previous
                // value. Any value other than exactly "Y", including an empty one, sets it to
                // false.
                if (null != numberGenerator) {
                    String isAutoGenerate = numberGenerator.optString("isAutoGenerate");
                    if ("Y".equals(isAutoGenerate))
                        caseConstants.setIsAutoGenerate(true);
                    else
                        caseConstants.setIsAutoGenerate(false);
                }

				/* From this configObject need to get default Home page. */
				String defaultPageValue = configObject.optString(
						"defaultHomePage").trim();
				// The check is case-sensitive and matches anywhere in the value. For example, "My
				// Home Page" becomes "Cases Home", while "home" is stored as it is.
				if (defaultPageValue.contains("Home"))
					defaultPageValue = "Cases Home";
				caseConstants.setDefaultHomePage(defaultPageValue);
				/* From this configObject need to get default menu Id. */
				caseConstants.setDefaultMenuId(configObject.optString(
						"defaultMenuId").trim());

                /* Get multicurrency from config. */
                caseConstants.setIsMultiCurrency(configObject.optString("isMultiCurrency"));

                /* From this configObject need to get the view settings. */
				viewSettings = configObject
						.optJSONArray("viewSettings");

                /* Save viewsettings in constant*/
                caseConstants.setViewSettingsArray(viewSettings);
				// A new list is built on every parse. A missing viewSettings array therefore
				// stores an empty custom-view list rather than keeping the old one.
				dropDownList = new ArrayList<DropDown>();

				for (int i = 0; viewSettings != null && i < viewSettings.length(); i++) {
					// getJSONObject throws for an element that is not an object. That ends the
					// whole parse through the catch.
					customObject = viewSettings.getJSONObject(i);
					String isCustomView = customObject
							.optString("isCustomView");
					if (isCustomView != null
							&& "Y".equals(isCustomView)) {
						String privilege_code = customObject
								.optString("privilegeCode");
						String isEnableCode = customObject
								.optString("isEnabled");
						// A custom view is listed only when isCustomView and isEnabled are both
						// "Y" and its privilegeCode is in the user's privilege list. Unlike
						// collaboration and conversions, there is no super-user bypass here.
						if("Y".equals(isEnableCode)){
							if (defaultConstants.getUserData()
									.getUserPrivilegeList() != null
									&& defaultConstants.getUserData()
									.getUserPrivilegeList()
									.contains(privilege_code)) {
								DropDown customViewObject = new DropDown();
								customViewObject.setId(customObject
										.optString("code"));
								customViewObject.setName(customObject
										.optString("name"));
								dropDownList.add(customViewObject);
							}
						}
					}
				}
				caseConstants.setCustomViews(dropDownList);

				/*
				 * From this configObject need to get quick link for cases
				 * module.
				 */
				quickLinks = configObject
						.optJSONArray("quickLinks");
				
				// Stored as the raw array; it is null when the key is absent.
				caseConstants.setQuickLinks(quickLinks);

                /* Home views of the cases module. */
                List<String> casesViews = new ArrayList<String>();
                // These home views are fixed in code and are stored in this order whatever the
                // config contains.
                casesViews.add("SHOW_ALL");
                casesViews.add("BY_QUEUE");
                casesViews.add("TO_FOLLOWUP");
                casesViews.add("BY_STATUS");
                casesViews.add("BY_PRIORITY");
                casesViews.add("BY_TYPE");
                casesViews.add("MY_VIEWS");
                casesViews.add("SHARED_VIEWS");
                casesViews.add("BY_TAG");
                caseConstants.setCasesHomeViews(casesViews);

                /*
                 * From this configObject need to get list layouts for cases
                 * module.
                 */
                listLayouts = configObject
                        .optJSONArray("listLayouts");
                // Stored raw and possibly null; the list layouts are read later by the sort helper
                // in getConfigData.
                caseConstants.setListLayouts(listLayouts);
                /* User Config */
                userConfig = configObject.optJSONObject("userConfig");

                // Without userConfig, the shared and personal view lists keep whatever earlier
                // parse set them.
                if (userConfig != null) {
                    /* Shared Views values */
                    sharedViewsArray = userConfig
                            .optJSONArray("sharedViews");
                    if (sharedViewsArray != null) {
                        dropDownList = new ArrayList<DropDown>();
                        int viewsSize = sharedViewsArray.length();
                        JSONObject viewsObject;
                        for (int i = 0; i < viewsSize; i++) {
                            viewsObject = sharedViewsArray.optJSONObject(i);
                            DropDown dropdownObject = new DropDown();
                            // Each view maps its "id" to the dropdown id and its "searchName" to
                            // the display name.
                            dropdownObject.setId(viewsObject.optString("id"));
                            dropdownObject.setName(viewsObject
                                    .optString("searchName"));
                            dropDownList.add(dropdownObject);
                        }

                        // An empty array stores an empty list, while a missing array leaves the
                        // earlier list in place.
                        caseConstants.setSharedViews(dropDownList);
                    }
                    /* My Views values */
                    myViewsArray = userConfig
                            .optJSONArray("myViews");
                    if (myViewsArray != null) {
                        dropDownList = new ArrayList<DropDown>();
                        int viewsSize = myViewsArray.length();
                        JSONObject viewsObject;
                        for (int i = 0; i < viewsSize; i++) {
                            viewsObject = myViewsArray.optJSONObject(i);
                            DropDown dropdownObject = new DropDown();
                            dropdownObject.setId(viewsObject.optString("id"));
                            dropdownObject.setName(viewsObject
                                    .optString("searchName"));
                            dropDownList.add(dropdownObject);
                        }
                        // Same mapping as shared views, stored as the user's own views.
                        caseConstants.setMyViews(dropDownList);
                    }
                }

                /*
                 * From this configObject need to get collaboration options for
                 * cases module with list and map.
                 */
				collabLabels = configObject.optJSONArray("collaborationSettings");
				// The LinkedHashMap keeps codes in config order. If two enabled entries share a
				// code, the map keeps the first position with the second name, while the name list
				// holds both names.
				collaborationOptionsMap = new LinkedHashMap<String, String>();

				if (collabLabels != null) {
					collaborationOptions = new ArrayList<String>();
					for (int i = 0; i < collabLabels.length(); i++) {
						JSONObject collabObject = collabLabels.optJSONObject(i);
						String isEnableCollabCode = collabObject.optString("isEnabled");
						String privilegeCode = collabObject.optString("privilegeCode");
						// An option is kept when its isEnabled is "Y" and either the user's
						// super-user flag is the string "true" or its privilegeCode is in the
						// privilege list.
						if ("Y".equals(isEnableCollabCode)
								&& ("true".equals(defaultConstants
									.getUserData().getIsSuperUser())
										|| (defaultConstants
										.getUserData()
										.getUserPrivilegeList() != null && defaultConstants
										.getUserData()
										.getUserPrivilegeList()
										.contains(privilegeCode)))) {
							collaborationOptions.add(collabObject
									.optString("name"));
							collaborationOptionsMap.put(
									collabObject.optString("code"),
									collabObject.optString("name"));
						}
					}
					caseConstants.setCollaborationOptions(collaborationOptions);
					caseConstants.setCollaborationOptionsMap(collaborationOptionsMap);
					// The raw array, including disabled and unprivileged entries, is stored next
					// to the filtered list and map.
					caseConstants.setCollaborationArray(collabLabels);
				}
				/* From this configObject need to get labels for cases module. */
				JSONArray labelsArray = configObject.optJSONArray("labels");
				if(labelsArray != null){
					// Converted by AppUtil.getTagList; a missing labels array leaves the earlier
					// list unchanged.
					caseConstants.setLabelsList(AppUtil.getTagList(labelsArray));
				}

				/*
				 * From this configObject need to get email templates for cases
				 * module.
				 */
				emailTemplates = configObject.optJSONArray("emailTemplates");

				if (emailTemplates != null) {
					// Converted by AppUtil.getEmailTemplateList, and only when the key is present.
					caseConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplates));
				}

				String isEnabledCode;
				DropDown dropDownObj;

				/*
				 * From this configObject need to get statuses for cases
				 * module, all and enabled ones.
				 */
				statusesArray = configObject
						.optJSONArray("statuses");
				// Every status goes into the full list with its enabled flag, and only "Y" entries
				// also go into the enabled list. The two lists share the same DropDown objects.
				// Example: [A:"Y", B:"N"] gives all = [A, B] and enabled = [A].
				if (null != statusesArray) {
					int numOfStatus = statusesArray.length();

					JSONObject statusObject;
					List<DropDown> statusList = new ArrayList<DropDown>();
					List<DropDown> enabledStatusList = new ArrayList<DropDown>();

					for (int j = 0; j < numOfStatus; j++) {
						statusObject = statusesArray.optJSONObject(j);
						dropDownObj = new DropDown();
						isEnabledCode = statusObject
								.optString("isEnabled");
						dropDownObj.setId(statusObject
								.optString("statusId"));
						dropDownObj.setName(statusObject
								.optString("statusName"));
						dropDownObj.setTypeCode(statusObject.optString
								("statusCode"));
						statusList.add(dropDownObj);
						if (null != isEnabledCode
								&& "Y".equals(isEnabledCode)) {
							dropDownObj.setEnabled(true);
							enabledStatusList.add(dropDownObj);
						} else {
							dropDownObj.setEnabled(false);
						}
					}

					caseConstants.setStatusesList(statusList);
					caseConstants.setStatusesListEnabled(enabledStatusList);
				}

				/*
				 * From this configObject need to get enabled case sources
				 * for cases module.
				 */
				sourcesArray = configObject
						.optJSONArray("caseSources");
				
				// Unlike statuses, only enabled sources are stored; disabled ones are flagged and
				// then dropped.
				if (null != sourcesArray) {
					int numOfSources = sourcesArray.length();

					List<DropDown> sourceList = new ArrayList<DropDown>();
					JSONObject sourceObject;

					for (int j = 0; j < numOfSources; j++) {
						sourceObject = sourcesArray.optJSONObject(j);
						dropDownObj = new DropDown();
						isEnabledCode = sourceObject
								.optString("isEnabled");
						dropDownObj.setId(sourceObject
								.optString("caseSourceId"));
						dropDownObj.setName(sourceObject
								.optString("caseSourceName"));
						if ("Y".equals(isEnabledCode)) {
							dropDownObj.setEnabled(true);
							sourceList.add(dropDownObj);
						} else {
							dropDownObj.setEnabled(false);
						}
					}

					caseConstants.setCaseSourceList(sourceList);
				}

				/*
				 * From this configObject need to get priorities for cases
				 * module, all and enabled ones.
				 */
				prioritiesArray = configObject
						.optJSONArray("priorities");
				if (null != prioritiesArray) {
					int numOfPriorities = prioritiesArray.length();

					JSONObject priorityObject;
					List<DropDown> priorityList = new ArrayList<DropDown>();
					List<DropDown> enabledPriorityList = new ArrayList<DropDown>();

					for (int j = 0; j < numOfPriorities; j++) {
						priorityObject = prioritiesArray.optJSONObject(j);
						dropDownObj = new DropDown();
						isEnabledCode = priorityObject.optString("isEnabled");
						dropDownObj.setId(priorityObject.optString("id"));
						dropDownObj.setName(priorityObject.optString("name"));
						dropDownObj.setTypeCode(priorityObject.optString("code"));
						// A priority carries its SLA id in dependentId and its SLA name in
						// subject.
						dropDownObj.setDependentId(priorityObject.optString("slaId"));
						dropDownObj.setSubject(priorityObject.optString("slaName"));
						
						priorityList.add(dropDownObj);
						if (null != isEnabledCode
								&& "Y".equals(isEnabledCode)) {
							dropDownObj.setEnabled(true);
							enabledPriorityList.add(dropDownObj);
						} else {
							dropDownObj.setEnabled(false);
						}
					}

					caseConstants.setPrioritiesList(priorityList);
					caseConstants.setPrioritiesListEnabled(enabledPriorityList);
				}
				
                /*
                 * From this configObject need to get types for cases module,
                 * all and enabled ones.
                 */
				typesArray = configObject.optJSONArray("types");
				// Same rule as statuses: the full list plus an enabled list that shares the same
				// objects.
				if (null != typesArray) {
					int numOfCases = typesArray.length();

					JSONObject typeObject;
					List<DropDown> typeList = new ArrayList<DropDown>();
					List<DropDown> enabledTypeList = new ArrayList<DropDown>();

					for (int j = 0; j < numOfCases; j++) {
						typeObject = typesArray.optJSONObject(j);
						dropDownObj = new DropDown();
						isEnabledCode = typeObject
								.optString("isEnabled");
						dropDownObj.setId(typeObject
								.optString("typeId"));
						dropDownObj.setName(typeObject
								.optString("typeName"));
						dropDownObj.setTypeCode(typeObject
								.optString("typeCode"));
						typeList.add(dropDownObj);
						if (null != isEnabledCode
								&& "Y".equals(isEnabledCode)) {
							dropDownObj.setEnabled(true);
							enabledTypeList.add(dropDownObj);
						} else {
							dropDownObj.setEnabled(false);
						}
					}

					caseConstants.setTypesList(typeList);
					caseConstants.setTypesListEnabled(enabledTypeList);
				}

                /* From this configObject need to get SLA for case module */
                slaArray = configObject.optJSONArray("slas");
                if (null != slaArray) {
                    int numOfSla = slaArray.length();

                    JSONObject slaObject;
                    List<DropDown> slaList = new ArrayList<DropDown>();
                    List<DropDown> enabledSlaList = new ArrayList<DropDown>();

                    for (int j = 0; j < numOfSla; j++) {
                        slaObject = slaArray.optJSONObject(j);
                        dropDownObj = new DropDown();
                        isEnabledCode = slaObject.optString("isEnabled");
                        dropDownObj.setId(slaObject.optString("slaId"));
                        // An SLA puts its id in both id and dependentId, and its name in both name
                        // and subject. It fills the same two fields that priorities use for their
                        // SLA, so both hold the same slaId in dependentId.
                        dropDownObj.setDependentId(slaObject.optString("slaId"));
                        dropDownObj.setName(slaObject.optString("name"));
                        dropDownObj.setSubject(slaObject.optString("name"));

                        slaList.add(dropDownObj);
                        if (null != isEnabledCode
                                && "Y".equals(isEnabledCode)) {
                            dropDownObj.setEnabled(true);
                            enabledSlaList.add(dropDownObj);
                        } else {
                            dropDownObj.setEnabled(false);
                        }
                    }

                    caseConstants.setSlaList(slaList);
                    caseConstants.setSlaListEnabled(enabledSlaList);
                }

                /*Address Type Configuration*/
                addressType = configObject.optJSONArray("addressTypes");

                if (addressType != null) {
                    int addressTypeCount = addressType.length();

                    List<DropDown> addressTypeList = new ArrayList<DropDown>();
                    List<DropDown> enabledAddressTypeList = new ArrayList<DropDown>();
                    JSONObject typeAddressObject;

                    for (int j = 0; j < addressTypeCount; j++) {
                        typeAddressObject= addressType.optJSONObject(j);

                        DropDown dropDownAddressTypeObj = new DropDown();

                        String isEnabled = typeAddressObject
                                .optString("isEnabled");

                        dropDownAddressTypeObj.setId(typeAddressObject
                                .optString("id"));

                        dropDownAddressTypeObj.setName(typeAddressObject
                                .optString("name"));

                        dropDownAddressTypeObj.setTypeCode(typeAddressObject
                                .optString("code"));

                        addressTypeList.add(dropDownAddressTypeObj);

                        if ("Y".equals(isEnabled)) {
                            dropDownAddressTypeObj.setEnabled(true);
                            enabledAddressTypeList.add(dropDownAddressTypeObj);
                        } else {
                            dropDownAddressTypeObj.setEnabled(false);
                        }
                    }

                    // The enabled address types are also published to DefaultConstants, outside
                    // the cases constants.
                    defaultConstants.setAddressTypeList(enabledAddressTypeList);
                    caseConstants.setAddressTypeList(addressTypeList);
                    caseConstants.setAddressTypeEnabled(enabledAddressTypeList);
                }

                /*Teams details*/
                teams = configObject.optJSONArray("teams");

                if (teams != null) {
                    List<DropDown> teamsList = new ArrayList<DropDown>();
                    JSONObject teamObject;

                    for (int j = 0; j < teams.length(); j++) {
                        // getJSONObject throws for an element that is not an object, which aborts
                        // the remaining parse.
                        teamObject = teams.getJSONObject(j);

                        DropDown dropDownTeamObj = new DropDown();

                        dropDownTeamObj.setId(teamObject.optString("id"));

                        dropDownTeamObj.setName(teamObject.optString("name"));

                        teamsList.add(dropDownTeamObj);
                    }

                    caseConstants.setTeamList(teamsList);
                }

                /*Add Work Order Config to Cases*/
                JSONArray convertArray = configObject.optJSONArray("conversions");
                if (convertArray != null) {
                    JSONObject convertObject;
                    String code;
                    String isEnabled;
                    // The flag is true when any WORKORDER entry qualifies. A missing isEnabled
                    // defaults to "Y", so an entry without it needs only the super-user flag or
                    // the privilege.
                    boolean isWorkOrderConvert = false;

                    for (int i = 0; i < convertArray.length(); i++) {
                        convertObject = convertArray.optJSONObject(i);
                        code = convertObject.optString("code");
                        isEnabled = convertObject.optString("isEnabled", "Y");
                        String privilegeCode = convertObject.optString("privilegeCode");

                        if ("WORKORDER".equals(code) &&
                                ("Y".equals(isEnabled) && ("true".equals(defaultConstants.getUserData().getIsSuperUser())
                                        || (defaultConstants.getUserData().getUserPrivilegeList() != null &&
                                        defaultConstants
                                                .getUserData()
                                                .getUserPrivilegeList()
                                                .contains(privilegeCode))))) {
                            isWorkOrderConvert = true;
                        }

                    }
                    caseConstants.setWorkOrderConvert(isWorkOrderConvert);
                }

                // Defaults to "N" when the key is absent.
                String isCaseTrackingEnabled = configObject.optString("isCasesTrackingEnabled", "N");
                caseConstants.setCaseTrackingEnabled(isCaseTrackingEnabled);

                JSONArray contractTypes = configObject.optJSONArray("contractTypes");

                if (contractTypes != null) {
                    int contractTypesCount = contractTypes.length();

                    JSONObject contractTypeObject;
                    DropDown contractTypeDropdown;
                    List<DropDown> contractTypesList = new ArrayList<DropDown>();

                    for (int i = 0; i < contractTypesCount; i++) {
                        contractTypeObject = contractTypes.optJSONObject(i);
                        contractTypeDropdown = new DropDown();
                        // Contract types use the key isContractTypeEnabled rather than isEnabled,
                        // and only enabled ones are stored.
                        isEnabledCode = contractTypeObject.optString("isContractTypeEnabled");
                        contractTypeDropdown.setId(contractTypeObject
                                .optString("contractTypeId"));
                        contractTypeDropdown.setName(contractTypeObject
                                .optString("contractTypeName"));
                        if ("Y".equals(isEnabledCode)) {
                            contractTypeDropdown.setEnabled(true);
                            contractTypesList.add(contractTypeDropdown);
                        } else {
                            contractTypeDropdown.setEnabled(false);
                        }
                    }

                    caseConstants.setContractTypeList(contractTypesList);

                }

                JSONArray contractStatusesArray = configObject
                        .optJSONArray("contractStatuses");

                // Only enabled contract statuses are stored; there is no full list as there is for
                // case statuses.
                if (null != contractStatusesArray) {
                    int numOfContractStatuses = contractStatusesArray.length();

                    JSONObject contractStatusObject;
                    List<DropDown> contractEnabledStatusList = new ArrayList<DropDown>();

                    for (int j = 0; j < numOfContractStatuses; j++) {
                        contractStatusObject = contractStatusesArray.optJSONObject(j);
                        dropDownObj = new DropDown();
                        isEnabledCode = contractStatusObject.optString("isEnabled");
                        dropDownObj.setId(contractStatusObject.optString("id"));
                        dropDownObj.setName(contractStatusObject.optString("name"));
                        dropDownObj.setTypeCode(contractStatusObject.optString("code"));
                        if (null != isEnabledCode
                                && "Y".equals(isEnabledCode)) {
                            dropDownObj.setEnabled(true);
                            contractEnabledStatusList.add(dropDownObj);
                        } else {
                            dropDownObj.setEnabled(false);
                        }
                    }

                    caseConstants.setContractStatusesList(contractEnabledStatusList);
                }

                JSONArray currencyArray = configObject.optJSONArray("currencies");

                if (null != currencyArray) {
                    int numOfCurrencies = currencyArray.length();

                    List<String> currenciesList = new ArrayList<String>();
                    for (int j = 0; j < numOfCurrencies; j++) {
                        // optString(j) turns non-string elements into their string form and gives
                        // "" for a JSON null.
                        currenciesList.add(currencyArray.optString(j));
                    }

                    caseConstants.setCurrencies(currenciesList);
                }


				caseConstants.setAssigneeObjectId(configObject.optString("assigneeObjectId"));
				caseConstants.setAssigneeType(configObject.optString("assigneeType"));
				// When the key is absent, the ref id and ref name fall back to the current user's
				// employee id and name.
				caseConstants.setAssigneeObjectRefId(configObject.optString
						("assigneeObjectRefId",defaultConstants
								.getUserData().getEmployeeId()));
				caseConstants.setAssigneeObjectRefName(configObject.optString
						("assigneeObjectRefName",defaultConstants
								.getUserData().getEmployeeName()));

                assignees = configObject.optJSONArray("assignees");
                // Stored raw and possibly null; there is no filtering by enabled flag here.
                caseConstants.setAssignees(assignees);

				/* 360 Object */
                String default360ObjectId = configObject.optString("default360ObjectId");
                caseConstants.setDefault360Object(default360ObjectId);

                app360Objects = configObject.optJSONArray("app360Objects");
                List<DropDown> dropdowns;
                // A missing or empty array leaves the earlier 360 objects untouched. A missing
                // isEnabled defaults to "Y", so such entries are included.
                if (null != app360Objects && app360Objects.length()>0) {
                    JSONObject object;
                    DropDown dropDown;
                    dropdowns = new ArrayList<DropDown>();
                    for (int i = 0; i < app360Objects.length(); i++) {
                        object = app360Objects.optJSONObject(i);
                        dropDown = new DropDown();
                        String isEnabled = object.optString("isEnabled", "Y");
                        dropDown.setId(object.optString("objectId"));
                        dropDown.setName(object.optString("objectName"));
                        dropDown.setObjectArray(object.optJSONArray("attendeeReminders"));
                        if ("Y".equals(isEnabled))
                            dropdowns.add(dropDown);
                    }
                    caseConstants.set360Objects(dropdowns);
                }

			} catch (JSONException e) {
				// The exception is only logged. Constants set before the failing field keep their
				// new values and later ones keep their old values, so a bad config can be applied
				// in part.
				Log.d("CaseConfigData", "setCaseConfigDataValues : "
						+ e.getLocalizedMessage());
			}
		}
	}
}
