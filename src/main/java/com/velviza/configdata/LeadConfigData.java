/*
 * Loads the lead-module configuration JSON once per instance and spreads it into shared lead
 * settings. It first reads the cached copy from the local config table by firm id. If there is
 * none, it asks the server up to three times and writes the result back with an update, falling
 * back to an insert. The string is then parsed by setLeadConfigDataValues, which fills lists, maps
 * and flags in the LeadConstants singleton and address types in DefaultConstants, and records the
 * web layout on this instance. getLeadWebLayout depends on that parse, and both fields stay null
 * until a load succeeds, so later calls try again.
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
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.leads.LeadConstants;
import com.velviza.leads.LeadListSortHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>LeadConfigData</h1>
 * Handle Lead config data set up.
 */
public class LeadConfigData {
    /**
     * Raw config JSON cached for this instance; while null, getLeadsConfigData does the full DB or
     * server load, and once set it returns immediately.
     */
    private String leadsConfigData;
    /**
     * Filled only by the parse step from the "webLayout" key; it can stay null even after a
     * successful load if the config lacks that key.
     */
    private String leadWebLayout;

    /**
     * Shared singleton supplying the firm id and the user's privilege list, and receiving the
     * enabled address types during parsing.
     */
    DefaultConstants defaultConstants =
            DefaultConstants.getDefaultConstantsInstance();

    /**
     * Context from the most recent getter call; the parse step builds AppCommonUtil from this
     * field rather than from its own context parameter.
     */
    private Context leadsContext;

    /**
     * Package-private, so instances are created only from within com.velviza.configdata.
     */
    LeadConfigData() {

    }

    /* Get leads config data from the local DB, falling back to the server when it is not cached. */
    public String getLeadsConfigData(Context context) {

        // Stored before the cache check so the parse at the end of this call, and any later direct
        // parse, sees the caller's context.
        leadsContext = context;
        // Only the first successful load does any work; a null result leaves the field null, so
        // the next call repeats the lookup.
        if (leadsConfigData == null) {
            String configData = null;
            ConfigDBHandler configDBHandler = new ConfigDBHandler();
            // The firm id is a string; without it the DB is neither read nor written, and
            // Long.parseLong would throw NumberFormatException on non-numeric text.
            String firmId = defaultConstants.getFirmId();
            if (firmId != null) {
                // Reads the "config_data" column of the row keyed by the leads object id and the
                // numeric firm id; null means no cached row.
                configData = configDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_LEADS, Long.parseLong(firmId), "config_data");
            }
            // The server is contacted only when the local table had nothing for this firm.
            if (configData == null) {
                    // retry the server call up to three times while no usable data is returned
                    int count = 0;
                    // Repeats while the result is null or the "Settings Updated" marker, at most
                    // three times; for example null, then the marker, then JSON stops after the
                    // third pass with the JSON.
                    while ((configData == null || "Settings Updated".equals(configData)) && count < 3) {
                        // When "Leads" is not among the implemented apps, no request is made but
                        // the counter still advances, so the loop ends after three passes with
                        // null.
                        if (AppConstants.implementedApps.contains("Leads")) {
                            configData =
                                    VelvizaGlobalConfigData.velvizaGlobalConfigData.getLeadConfigData(
                                            context, null, true);
                        }
                        count = count + 1;
                    }
                    // The marker surviving all three attempts is treated as no data, so it is
                    // neither stored nor parsed.
                    if ("Settings Updated".equals(configData)) {
                        configData = null;
                    }
                    // Only non-blank data with a known firm is persisted; a whitespace-only string
                    // skips storage but still reaches the setter and parser below.
                    if (configData != null && !"".equals(configData.trim()) && firmId != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("config_data", configData);

                        // Returns the number of rows changed; zero means no config row exists yet
                        // for this object and firm.
                        int i = configDBHandler.updateConfigData(AppConstants.OBJECT_LEADS, Long.parseLong(firmId), cv);
                        if (i == 0) {
                            // Insert fallback, so the table ends up with the fetched config
                            // whether or not a row already existed.
                            configDBHandler.setConfigData(AppConstants.OBJECT_LEADS, Long.parseLong(firmId), configData);
                        }

                        // Sort columns are refreshed only for freshly fetched config; data read
                        // from the DB path skips this step.
                        ListSortHelper listSortHelper = new LeadListSortHelper(context);
                        listSortHelper.updateSortColumns(configData, AppConstants.OBJECT_LEADS);
                    }
            }
            // The result is cached even when null or blank; null keeps the retry behaviour on the
            // next call.
            setLeadConfigData(configData);
            // Parsing happens only on the load path, so LeadConstants is refreshed once per
            // successful load, not on every getter call.
            setLeadConfigDataValues(leadsContext, configData);
        }
        // May return null when neither the DB nor the server produced data.
        return leadsConfigData;

    }

    /* Sets the leads config data */
    public void setLeadConfigData(String leadsConfigData) {
        this.leadsConfigData = leadsConfigData;
    }

    /* Gets the leads web layout details */
    public String getLeadWebLayout(Context context) {
        // Also refreshes the stored context, which the parse step uses for collaboration
        // privileges.
        leadsContext = context;
        // The layout is only set by parsing; if the config is already cached but had no
        // "webLayout" key, the call below returns at once and null is returned.
        if (leadWebLayout == null) {
            getLeadsConfigData(context);
        }
        return leadWebLayout;
    }

    /* Set leads web layout */
    private void setLeadWebLayout(String leadWebLayout) {
        // Private, so the layout changes only through the parse step.
        this.leadWebLayout = leadWebLayout;
    }

    /* Parses the lead config data into the lead constants */
    public void setLeadConfigDataValues(Context leadContext, String configData) {
        MessageLogger messageLogger = MessageLogger.getLoggerInstance();
        // A null config changes nothing, and every LeadConstants value keeps whatever an earlier
        // parse left there.
        if (configData != null) {
            LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
            // Common settings are applied before this method's own JSON parsing, so they take
            // effect even if parsing below throws.
            VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(configData, leadContext);
            try {
                // Malformed JSON throws here and jumps to the catch; a failure later on leaves
                // every value set before that point in place and skips the rest.
                JSONObject jsonObject = new JSONObject(configData);
                String leadWebLayout = null;
                // When the key is absent the layout is reset to null, replacing any value from an
                // earlier parse.
                if (jsonObject.has("webLayout")) {
                    leadWebLayout = jsonObject.getString("webLayout");
                }
                setLeadWebLayout(leadWebLayout);
                //get the versionNumber.
                leadConstants.
                        setLeadConfigRev(jsonObject.optLong("versionNumber"));

                // optLong above yields 0 when "versionNumber" is missing.
                DefaultConstants defaultConstantsInstance = DefaultConstants.getDefaultConstantsInstance();
                // The count of lead config updates is reset to zero after every parse.
                defaultConstantsInstance.setNumOfLeadConfigUpdated(0L);

                //set the default home page id.
                leadConstants.setDefaultHomePage(jsonObject.optString("defaultHomePage").trim());

                //get the defaultMenuId from the jsonObject and saved it in the LeadConstants class.
                String defaultMenuId = jsonObject.optString("defaultMenuId");

                // optString gives an empty string, not null, when "defaultMenuId" is missing.
                leadConstants.setDefaultMenuId(defaultMenuId);

                // Defaults to "N" when the key is absent.
                String isATagEnable = jsonObject.optString("isATagEnabled", "N");
                leadConstants.setHashTagEnable(isATagEnable);

                JSONArray conversionsArray = jsonObject.optJSONArray("conversions");
                JSONObject conversionObject;

                // Without a "conversions" array the three conversion flags keep their previous
                // values; codes other than Opportunity, Customer and Contact are ignored.
                if (conversionsArray != null) {
                    for (int i = 0; i < conversionsArray.length(); i++) {
                        conversionObject = conversionsArray.optJSONObject(i);
                        String code = conversionObject.optString("code");
                        String isEnabled = conversionObject.optString("isEnabled");
                        // Any value other than "Y", including a missing flag, turns the matching
                        // conversion off; a later entry with the same code overrides an earlier
                        // one.
                        if ("Y".equals(isEnabled)) {
                            if ("Opportunity".equals(code)) {
                                leadConstants.setOpportunityConvert(true);
                            } else if ("Customer".equals(code)) {
                                leadConstants.setCustomerConvert(true);
                            } else if ("Contact".equals(code)) {
                                leadConstants.setContactConvert(true);
                            }
                        } else {
                            if ("Opportunity".equals(code)) {
                                leadConstants.setOpportunityConvert(false);
                            } else if ("Customer".equals(code)) {
                                leadConstants.setCustomerConvert(false);
                            } else if ("Contact".equals(code)) {
                                leadConstants.setContactConvert(false);
                            }
                        }
                    }
                }
                JSONObject viewObj;
                JSONArray viewSettings = jsonObject.optJSONArray("viewSettings");
                // The raw array is stored as-is, and is null when the config has no
                // "viewSettings".
                leadConstants.setViewSecuritySettings(viewSettings);
                Map<String, String> viewSettingMap = new HashMap<String, String>();
                // Maps each view name to its mobile view id; when two entries share a name the
                // later id wins, and an absent array yields an empty map.
                for (int i = 0; viewSettings != null && i < viewSettings.length(); i++) {
                    viewObj = viewSettings.optJSONObject(i);
                    String viewName = viewObj.optString("name");
                    String viewMobileViewId = viewObj.optString("mobileViewId");
                    viewSettingMap.put(viewName, viewMobileViewId);
                }
                leadConstants.setViewSettingMap(viewSettingMap);
                JSONObject obj;
                List<DropDown> dropDownList = new ArrayList<DropDown>();
                // Second pass over the same array; getJSONObject throws JSONException for a
                // non-object entry, which ends the whole parse.
                for (int i = 0; viewSettings != null && i < viewSettings.length(); i++) {
                    obj = viewSettings.getJSONObject(i);
                    String isCustomView = obj.optString("isCustomView");
                    // A custom view is offered only when it is marked custom, enabled, and its
                    // privilege code is in the user's privilege list; a null privilege list
                    // excludes every view.
                    if (isCustomView != null && "Y".equals(isCustomView)) {
                        String privilegeCode = obj.optString("privilegeCode");
                        String isEnabled = obj.optString("isEnabled");
                        if ("Y".equals(isEnabled)) {
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
                                DropDown dropDownData = new DropDown();
                                String code = obj.optString("code");
                                dropDownData.setId(code);
                                String name = obj.optString("name");
                                dropDownData.setName(name);
                                dropDownList.add(dropDownData);
                            }
                        }
                    }
                }

                // Replaced on every parse, possibly with an empty list.
                leadConstants.setCustomViews(dropDownList);

                JSONArray quickLinks = jsonObject.optJSONArray("quickLinks");
                leadConstants.setQuickLinks(quickLinks);

                // A config without privilegeSettings stores null here, and the rest is still
                // parsed.
                JSONArray privilageSettings = jsonObject.optJSONArray("privilegeSettings");
                leadConstants.setPrivilegeSetting(privilageSettings);

                // Fixed set of home view codes, independent of the config; both the underscore and
                // the space spelling of bounced leads are listed.
                List<String> leadsHomeViews = new ArrayList<String>();
                leadsHomeViews.add("SHOW_ALL");
                leadsHomeViews.add("BY_TAG");
                leadsHomeViews.add("BY_STATUS");
                leadsHomeViews.add("BY_SOURCE");
                leadsHomeViews.add("BY_RANK");
                leadsHomeViews.add("BY_QUEUE");
                leadsHomeViews.add("BY_MARKET");
                leadsHomeViews.add("BY_DIRECTORY");
                leadsHomeViews.add("MY_VIEWS");
                leadsHomeViews.add("SHARED_VIEWS");
                leadsHomeViews.add("BY_TERRITORY");
                leadsHomeViews.add("TO_FOLLOWUP");
                leadsHomeViews.add("BOUNCED_LEADS");
                leadsHomeViews.add("BOUNCED LEADS");
                leadConstants.setLeadsHomeViews(leadsHomeViews);
                // Stored as an empty string when "isMultiCurrency" is missing.
                leadConstants.setIsMultiCurrency(jsonObject.optString("isMultiCurrency"));

                JSONArray mobileViewsArray = jsonObject.optJSONArray("mobileViews");
                JSONObject mobileViewObject;
                Map<String, String> mobileViews = new HashMap<String, String>();
                // Mobile views are replaced only when the array exists; the map holds id to web
                // layout for entries whose "isEnabled" is "Y".
                if (mobileViewsArray != null) {
                    for (int i = 0; i < mobileViewsArray.length(); i++) {
                        mobileViewObject = mobileViewsArray.optJSONObject(i);
                        if ("Y".equals(mobileViewObject.optString("isEnabled"))) {
                            String id = mobileViewObject.optString("id");
                            String webLayoutSrt = mobileViewObject.optString("webLayout");
                            mobileViews.put(id, webLayoutSrt);
                        }
                    }
                    leadConstants.setMobileViews(mobileViews);
                }
                JSONArray currenciesList = jsonObject.optJSONArray("currencies");
                // Each element is read with optString, so a number in the array is stored as its
                // string form.
                if (currenciesList != null) {
                    List<String> currencies = new ArrayList<String>();
                    for (int i = 0; i < currenciesList.length(); i++) {
                        currencies.add(currenciesList.optString(i));
                    }
                    leadConstants.setCurrencies(currencies);
                }

                JSONObject leadStatusObj;
                JSONArray leadStatuses = jsonObject.optJSONArray("leadStatuses");
                // The full list and the enabled subset hold the same DropDown objects; "isActive"
                // is kept in the type field and the lookup code in the type code.
                if (leadStatuses != null) {
                    List<DropDown> leadStatusList = new ArrayList<DropDown>();
                    List<DropDown> leadStatusesEnabled = new ArrayList<DropDown>();

                    for (int i = 0; i < leadStatuses.length(); i++) {
                        leadStatusObj = leadStatuses.getJSONObject(i);
                        String isEnabled = leadStatusObj.optString("isEnabled");
                        String isActive = leadStatusObj.optString("isActive");
                        DropDown leadStatusData = new DropDown();
                        leadStatusData.setId(leadStatusObj.optString("id"));
                        leadStatusData.setTypeCode(leadStatusObj.optString("lookupCode"));
                        leadStatusData.setName(leadStatusObj.optString("meaning"));
                        leadStatusData.setType(isActive);
                        // Only an exact "Y" marks the status as enabled.
                        leadStatusData.setEnabled("Y".equals(isEnabled) ? true : false);
                        leadStatusList.add(leadStatusData);
                        if ("Y".equals(isEnabled)) {
                            leadStatusesEnabled.add(leadStatusData);
                        }
                    }
                    leadConstants.setLeadStatusesEnabled(leadStatusesEnabled);
                    leadConstants.setLeadStatusList(leadStatusList);
                }
                JSONArray leadSources = jsonObject.optJSONArray("leadSources");
                JSONObject leadSourceObj;
                // Same pattern as statuses, but the type code comes from "code" and the name from
                // "name".
                if (leadSources != null) {
                    List<DropDown> leadSourceList = new ArrayList<DropDown>();
                    List<DropDown> leadSourcesEnabled = new ArrayList<DropDown>();
                    for (int i = 0; i < leadSources.length(); i++) {
                        leadSourceObj = leadSources.getJSONObject(i);
                        String isEnabled = leadSourceObj.optString("isEnabled");
                        DropDown leadSourceData = new DropDown();
                        leadSourceData.setId(leadSourceObj.optString("id"));
                        leadSourceData.setTypeCode(leadSourceObj.optString("code"));
                        leadSourceData.setName(leadSourceObj.optString("name"));
                        leadSourceData.setEnabled("Y".equals(isEnabled) ? true : false);
                        leadSourceList.add(leadSourceData);
                        if ("Y".equals(isEnabled)) {
                            leadSourcesEnabled.add(leadSourceData);
                        }
                    }
                    leadConstants.setLeadSourceList(leadSourceList);
                    leadConstants.setLeadSourcesEnabled(leadSourcesEnabled);

                }

                JSONObject leadRanksObj;
                JSONArray leadRanks = jsonObject.optJSONArray("leadRanks");
                // Same as statuses except no active flag is recorded.
                if (leadRanks != null) {
                    List<DropDown> leadRankList = new ArrayList<DropDown>();
                    List<DropDown> leadRanksEnabled = new ArrayList<DropDown>();

                    for (int i = 0; i < leadRanks.length(); i++) {
                        leadRanksObj = leadRanks.getJSONObject(i);
                        String isEnabled = leadRanksObj.optString("isEnabled");
                        DropDown leadRankData = new DropDown();
                        leadRankData.setId(leadRanksObj.optString("id"));
                        leadRankData.setTypeCode(leadRanksObj.optString("lookupCode"));
                        leadRankData.setName(leadRanksObj.optString("meaning"));
                        leadRankData.setEnabled("Y".equals(isEnabled) ? true : false);
                        leadRankList.add(leadRankData);
                        if ("Y".equals(isEnabled)) {
                            leadRanksEnabled.add(leadRankData);
                        }
                    }
                    leadConstants.setLeadRanksEnabled(leadRanksEnabled);
                    leadConstants.setLeadRankList(leadRankList);

                }
                JSONArray salutations = jsonObject.optJSONArray("salutations");
                // Non-object entries are skipped, as is any entry whose name is exactly "Select".
                if (salutations != null) {
                    List<DropDown> salutationList = new ArrayList<DropDown>();
                    JSONObject salutationData;

                    for (int i = 0; i < salutations.length(); i++) {
                        salutationData = salutations.optJSONObject(i);
                        if (salutationData != null) {
                            DropDown dropdowndata = new DropDown();
                            dropdowndata.setId(salutationData.optString("id"));
                            dropdowndata.setName(salutationData.optString("name"));
                            if (!"Select".equals(salutationData.optString("name"))) {
                                salutationList.add(dropdowndata);
                            }
                        }
                    }
                    leadConstants.setSalutations(salutationList);
                }
                JSONArray bestWayToContact = jsonObject.optJSONArray("waysToContact");
                // Every entry is kept with its enabled flag; unlike the other lookups, no
                // enabled-only list is built.
                if (bestWayToContact != null) {
                    List<DropDown> bestWayToContactList = new ArrayList<DropDown>();

                    for (int i = 0; i < bestWayToContact.length(); i++) {
                        JSONObject bestWayToContactObj = bestWayToContact.getJSONObject(i);
                        DropDown bestWayToContactData = new DropDown();
                        bestWayToContactData.setId(bestWayToContactObj.optString("id"));
                        bestWayToContactData.setTypeCode(bestWayToContactObj.optString("lookupCode"));
                        bestWayToContactData.setName(bestWayToContactObj.optString("meaning"));
                        String isEnabled = bestWayToContactObj.optString("isEnabled");
                        bestWayToContactData.setEnabled("Y".equals(isEnabled) ? true : false);
                        bestWayToContactList.add(bestWayToContactData);
                    }
                    leadConstants.setBestWayToContact(bestWayToContactList);
                }

                JSONArray leadTypes = jsonObject.optJSONArray("leadTypes");
                // Ids and names come from the opportunity type fields.
                if (leadTypes != null) {
                    List<DropDown> leadTypeList = new ArrayList<DropDown>();
                    List<DropDown> leadTypesEnabled = new ArrayList<DropDown>();

                    for (int i = 0; i < leadTypes.length(); i++) {
                        JSONObject leadTypesObj = leadTypes.getJSONObject(i);
                        String isEnabled = leadTypesObj.optString("isEnabled");
                        DropDown leadTypeData = new DropDown();
                        leadTypeData.setId(leadTypesObj.optString("opportunityTypeId"));
                        // Only "&lt;" is decoded here. "&gt;" stays encoded, unlike address type
                        // names.
                        leadTypeData.setName(leadTypesObj.optString("opportunityTypeName").
                                replaceAll("&lt;", "<"));
                        leadTypeData.setEnabled("Y".equals(isEnabled) ? true : false);
                        leadTypeList.add(leadTypeData);
                        if ("Y".equals(isEnabled)) {
                            leadTypesEnabled.add(leadTypeData);
                        }
                    }
                    // The enabled subset goes to setLeadType and the full list to setLeadTypeList.
                    leadConstants.setLeadType(leadTypesEnabled);
                    leadConstants.setLeadTypeList(leadTypeList);
                }
                JSONArray addressType = jsonObject.optJSONArray("addressTypes");
                // Address types get a name and code but no id; the enabled subset and the full
                // list share the same objects.
                if (addressType != null) {
                    List<DropDown> addressTypes = new ArrayList<DropDown>();
                    List<DropDown> addressTypeList = new ArrayList<DropDown>();
                    String addressTypeText;
                    for (int i = 0; i < addressType.length(); i++) {
                        JSONObject addressTypeObj = addressType.getJSONObject(i);
                        DropDown addressTypeData = new DropDown();
                        addressTypeText = addressTypeObj.optString("name");
                        // Decodes "&lt;" and "&gt;" in names. For example, "Home &lt;Main&gt;"
                        // becomes "Home <Main>".
                        addressTypeText = addressTypeText.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                        addressTypeData.setName(addressTypeText);
                        addressTypeData.setTypeCode(addressTypeObj.optString("code"));
                        addressTypeList.add(addressTypeData);
                        String isEnabled = addressTypeObj.optString("isEnabled");
                        if ("Y".equals(isEnabled)) {
                            addressTypes.add(addressTypeData);
                        }
                    }
                    // Replaces the address type list held by the shared DefaultConstants instance
                    // as well as the lead-specific copies below.
                    defaultConstants.setAddressTypeList(addressTypes);
                    leadConstants.setAddressTypeEnabled(addressTypes);
                    leadConstants.setAddressTypeList(addressTypeList);
                }
                // My views and shared views come from the nested "userConfig" object, and both are
                // skipped when it is absent.
                JSONObject userConfig = jsonObject.optJSONObject("userConfig");
                if (userConfig != null) {
                    JSONArray myViews = userConfig.optJSONArray("myViews");
                    if (myViews != null) {
                        List<DropDown> myViewsList = new ArrayList<DropDown>();
                        JSONObject myViewsData;
                        // Each view keeps its id and its "searchName" as the display name.
                        for (int i = 0; i < myViews.length(); i++) {
                            myViewsData = myViews.optJSONObject(i);
                            DropDown myViewsObject = new DropDown();
                            myViewsObject.setId(myViewsData.optString("id"));
                            myViewsObject.setName(myViewsData.optString("searchName"));
                            myViewsList.add(myViewsObject);
                        }
                        leadConstants.setMyViews(myViewsList);
                    }
                    JSONArray sharedViews = userConfig.optJSONArray("sharedViews");
                    if (sharedViews != null) {
                        List<DropDown> sharedViewList = new ArrayList<DropDown>();
                        JSONObject sharedViewData;
                        // Unlike my views, getJSONObject and getString are used here, so a
                        // non-object entry or a missing "id" or "searchName" throws and stops the
                        // rest of the parse.
                        for (int i = 0; i < sharedViews.length(); i++) {
                            sharedViewData = sharedViews.getJSONObject(i);
                            DropDown sharedViewObject = new DropDown();
                            sharedViewObject.setId(sharedViewData.getString("id"));
                            sharedViewObject.setName(sharedViewData.getString("searchName"));
                            sharedViewList.add(sharedViewObject);
                        }
                        leadConstants.setSharedViews(sharedViewList);
                    }
                }
                JSONArray teams = jsonObject.optJSONArray("teams");
                // Each team becomes an id and name pair, in array order.
                if (teams != null) {
                    List<DropDown> teamsList = new ArrayList<DropDown>();
                    JSONObject teamData;
                    for (int i = 0; i < teams.length(); i++) {
                        teamData = teams.getJSONObject(i);
                        DropDown team = new DropDown();
                        team.setId(teamData.optString("id"));
                        team.setName(teamData.optString("name"));
                        teamsList.add(team);
                    }
                    leadConstants.setTeamList(teamsList);
                }
                JSONArray collaborationSettings = jsonObject.optJSONArray("collaborationSettings");
                JSONObject collabObject;
                // Only enabled options whose privilege code the user holds are kept, as a name
                // list and a code-to-name map whose insertion order matches the array.
                if (collaborationSettings != null) {
                    List<String> collaborationOptions = new ArrayList<String>();
                    Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
                    for (int i = 0; i < collaborationSettings.length(); i++) {
                        collabObject = collaborationSettings.optJSONObject(i);
                        String enabled = collabObject.optString("isEnabled");
                        String collabPrivilegeCode = collabObject.optString("privilegeCode");
                        if ("Y".equals(enabled)) {
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(collabPrivilegeCode)) {
                                collaborationOptions.add(collabObject.optString("name"));
                                collaborationOptionsMap.put(collabObject.optString("code"), collabObject.optString("name"));
                            }
                        }
                    }
                    leadConstants.setCollaborationOptions(collaborationOptions);
                    leadConstants.setCollaborationOptionsMap(collaborationOptionsMap);
                    // The unfiltered array is stored alongside the filtered views of it.
                    leadConstants.setCollaborationArray(collaborationSettings);
                    // Email and call privileges are derived from the unfiltered collaboration
                    // array and stored as a Bundle.
                    AppCommonUtil appCommonUtil = new AppCommonUtil(leadsContext);
                    Bundle privilegeInfo = appCommonUtil.checkEmailAndCallPrivillege(collaborationSettings);
                    leadConstants.setPrivilegeInfo(privilegeInfo);
                }
                /* get the tags */
                JSONArray labels = jsonObject.optJSONArray("labels");
                // Tags and email templates below are converted by AppUtil helpers and replaced
                // only when their arrays are present.
                if (labels != null) {
                    leadConstants.setLeadsTagsList(AppUtil.getTagList(labels));
                }

                /* get the email templates */
                JSONArray emailTemplates = jsonObject.optJSONArray("emailTemplates");
                if (emailTemplates != null) {
                    leadConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplates));
                }

                //Parse 360 Object Data
                String default360ObjectId = jsonObject.optString("default360ObjectId");
                // Stored as an empty string when no default 360 object id is configured.
                leadConstants.setDefault360Object(default360ObjectId);
                JSONArray app360Objects = jsonObject.optJSONArray("app360Objects");
                // An empty or missing array leaves the previous 360 object list in place; each
                // entry carries its "attendeeReminders" array, which is null when absent.
                if (app360Objects != null && app360Objects.length() > 0) {
                    List<DropDown> app360List = new ArrayList<DropDown>();
                    for (int i = 0; i < app360Objects.length(); i++) {
                        JSONObject app360Object = app360Objects.optJSONObject(i);
                        DropDown object = new DropDown();
                        object.setId(app360Object.optString("objectId"));
                        object.setName(app360Object.optString("objectName"));
                        object.setObjectArray(app360Object.optJSONArray("attendeeReminders"));
                        app360List.add(object);
                    }
                    leadConstants.set360Objects(app360List);
                }

            } catch (JSONException e) {
                // Only the exception message is logged; values set before the failure remain in
                // LeadConstants and DefaultConstants.
                messageLogger.log("LeadConfigData", "setLeadConfigDataValues", e.getMessage());
            }
        }

    }
}
