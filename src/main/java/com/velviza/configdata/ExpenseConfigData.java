/*
 * Produces the expense reports config JSON at most once per instance. It reads the local config
 * table for the current firm, falls back to up to three server requests, and writes a fetched
 * string back to the table. getExpenseConfigData drives the load and passes the string to
 * setExpenseConfigDataValues, which fills the ExpenseReportConstants singleton and keeps the web
 * layout in this object. getExpenseWebLayout relies on that parse, so it starts the load whenever
 * no layout is held yet. The firm id shared through DefaultConstants selects the table row for
 * both the read and the write.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.expensereport.ExpenseReportConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the expense reports app configuration from the local config table or the server, caches
 * the string per instance and spreads its values into the ExpenseReportConstants instance.
 */
public class ExpenseConfigData {
    private Context expenseContext;
    /**
     * Null means not loaded yet; any non-null value, even an empty string, ends further loading by
     * this instance.
     */
    private String expenseConfigData;
    private String expenseWebLayout;
    private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

    /**
     * Returns the expense reports config JSON, or null when it could be neither read nor fetched.
     * Once a non-null string is cached, nothing more is loaded by this instance.
     */
    public String getExpenseConfigData(Context context) {
        expenseContext = context;
        if (expenseConfigData == null) {
            String configData = null;
            ConfigDBHandler configDbHandler = new ConfigDBHandler();
            // A null firm id skips both the table read and the table write, so only the server is
            // tried. A non-numeric id makes Long.parseLong throw.
            String firmId = defaultConstants.getFirmId();
            if (firmId != null) {
                configData = configDbHandler.getDataByObjectIdFirmId(
                        AppConstants.OBJECT_EXPENSE_REPORT, Long.parseLong(firmId), "config_data");
            }
            if (configData == null) {
                // Fetch from the server, at most three attempts. "Settings Updated" counts as no
                // data.
                int tryCount = 0;
                // Example: if the first request returns "Settings Updated" and the second returns
                // JSON, the loop stops after two attempts.
                while ((configData == null || "Settings Updated".equals(configData)) && tryCount < 3) {
                    // When the expense app is not in implementedApps, no request is made. The loop
                    // then just counts to three and configData stays null.
                    if (AppConstants.implementedApps.contains(AppConstants.APP_NAME_EXPENSE_REPORT)) {
                        configData = VelvizaGlobalConfigData.velvizaGlobalConfigData
                                .getAllExpensesConfigData(context, null, true);
                    }
                    tryCount++;
                }
                // After three "Settings Updated" replies the marker is cleared, so it is neither
                // stored nor parsed.
                if ("Settings Updated".equals(configData)) {
                    configData = null;
                }
                // A blank string is not written to the table but is still cached below. Parsing it
                // then fails and is only logged.
                if (configData != null && !"".equals(configData.trim()) && firmId != null) {
                    ContentValues configDataValues = new ContentValues();
                    configDataValues.put("config_data", configData);
                    // Update first and insert only when no row matched, so one row per object and
                    // firm is kept.
                    int rowsAffected = configDbHandler.updateConfigData(
                            AppConstants.OBJECT_EXPENSE_REPORT, Long.parseLong(firmId), configDataValues);
                    if (rowsAffected == 0) {
                        configDbHandler.setConfigData(AppConstants.OBJECT_EXPENSE_REPORT,
                                Long.parseLong(firmId), configData);
                    }
                }
            }
            // Caching null keeps the cache empty, so the next call repeats the whole load.
            setExpenseConfigData(configData);
            // This runs for table reads as well as server fetches, so the constants are refilled
            // whenever this instance loads.
            setExpenseConfigDataValues(configData);
        }
        return expenseConfigData;
    }

    public void setExpenseConfigData(String expenseConfigData) {
        this.expenseConfigData = expenseConfigData;
    }

    private void setExpenseWebLayout(String expenseWebLayout) {
        this.expenseWebLayout = expenseWebLayout;
    }

    /**
     * Loads the config when no layout is known yet. The layout stays null when the config has no
     * non-empty webLayout.
     */
    public String getExpenseWebLayout(Context context) {
        expenseContext = context;
        // With a config that has no webLayout, later calls reach a cached config and return at
        // once, so the layout remains null.
        if (expenseWebLayout == null) {
            getExpenseConfigData(context);
        }
        return expenseWebLayout;
    }

    /**
     * Pushes the parsed values into the ExpenseReportConstants singleton. Null input does
     * nothing. A JSONException stops parsing partway; values set before it stay.
     */
    public void setExpenseConfigDataValues(String configDataStr) {
        if (configDataStr == null) {
            return;
        }
        ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
        try {
            JSONObject configData = new JSONObject(configDataStr);
            // optString yields "" for a missing key, so a config without webLayout keeps any
            // layout set earlier.
            String webLayout = configData.optString("webLayout");
            if (!"".equals(webLayout)) {
                setExpenseWebLayout(webLayout);
            }
            // optLong gives 0 when versionNumber is missing or not a number.
            expenseReportConstants.setExpenseConfigRev(configData.optLong("versionNumber"));
            expenseReportConstants.setDefaultHomePage(configData.optString("defaultHomePage").trim());
            expenseReportConstants.setDefaultMenuId(configData.optString("defaultMenuId").trim());
            // optJSONArray returns null for a missing or non-array key, and that null is stored as
            // is.
            expenseReportConstants.setViewSecuritySettings(configData.optJSONArray("viewSettings"));
            expenseReportConstants.setQuickLinks(configData.optJSONArray("quickLinks"));
            // "Y" sends a submitted report for approval; "N" approves it at once.
            expenseReportConstants.setIsApprovalEnabled(configData.optString("isApprovalEnabled", "Y"));

            // The home views are a fixed list in this order, whatever the config holds.
            List<String> views = new ArrayList<String>();
            views.add("SHOW_ALL");
            views.add("EXPENSE_LOG");
            views.add("MY_EMPLOYEES_EXPENSE_REPORTS");
            views.add("BY_TAG");
            views.add("MY_VIEWS");
            views.add("SHARED_VIEWS");
            expenseReportConstants.setExpenseHomeViews(views);

            // Missing sharedViews or myViews arrays leave the lists set by an earlier parse.
            JSONObject userConfig = configData.optJSONObject("userConfig");
            if (userConfig != null) {
                JSONArray sharedViews = userConfig.optJSONArray("sharedViews");
                if (sharedViews != null) {
                    expenseReportConstants.setSharedViews(getSavedViews(sharedViews));
                }
                JSONArray myViews = userConfig.optJSONArray("myViews");
                if (myViews != null) {
                    expenseReportConstants.setMyViews(getSavedViews(myViews));
                }
            }

            JSONArray collaborationSettings = configData.optJSONArray("collaborationSettings");
            if (collaborationSettings != null) {
                List<String> collaborationOptions = new ArrayList<String>();
                Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
                for (int i = 0; i < collaborationSettings.length(); i++) {
                    // getJSONObject throws on a non-object entry. The catch below then skips every
                    // section after this one: categories, teams, labels, templates and 360
                    // objects.
                    JSONObject collaborationObject = collaborationSettings.getJSONObject(i);
                    String isEnabled = collaborationObject.optString("isEnabled");
                    String privilegeCode = collaborationObject.optString("privilegeCode");
                    // An option is kept only when it is enabled and the user holds its privilege.
                    if ("Y".equals(isEnabled)
                            && defaultConstants.getUserData().getUserPrivilegeList() != null
                            && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
                        collaborationOptions.add(collaborationObject.optString("name"));
                        // The LinkedHashMap keeps config order. Example: two enabled entries with
                        // code "A" put both names in the list but only the second in the map.
                        collaborationOptionsMap.put(collaborationObject.optString("code"),
                                collaborationObject.optString("name"));
                    }
                }
                expenseReportConstants.setCollaborationOptions(collaborationOptions);
                expenseReportConstants.setCollaborationOptionsMap(collaborationOptionsMap);
                // The unfiltered array is stored as well.
                expenseReportConstants.setCollaborationArray(collaborationSettings);
            }

            JSONArray expenseCategories = configData.optJSONArray("expenseCategories");
            if (expenseCategories != null) {
                List<DropDown> categoriesList = new ArrayList<DropDown>();
                List<DropDown> categoriesListEnabled = new ArrayList<DropDown>();
                for (int i = 0; i < expenseCategories.length(); i++) {
                    JSONObject categoryObject = expenseCategories.getJSONObject(i);
                    DropDown category = new DropDown();
                    category.setId(categoryObject.optString("id"));
                    category.setName(categoryObject.optString("name"));
                    // The tracking mode decides how an expense row of this category is entered,
                    // e.g. "Itemized Expenses" (rate and currency, itemized lines).
                    category.setType(categoryObject.optString("trackingMode"));
                    // The rate goes into subject and its currency code into dependentId.
                    category.setSubject(categoryObject.optString("rate"));
                    category.setDependentId(categoryObject.optString("rateCurrencyCode"));
                    // "Yes" opens the attendee picker when the category is chosen.
                    category.setCustomMessage(categoryObject.optString("attendeeTracking", "No"));
                    category.setExpenseCategoryItems(categoryObject.optJSONArray("expenseCategoryItems"));
                    // Only an exact "Y" enables a category; a missing flag disables it, unlike
                    // app360Objects below.
                    boolean isEnabled = "Y".equals(categoryObject.optString("isEnabled"));
                    category.setEnabled(isEnabled);
                    // An enabled category is the same DropDown instance in both lists.
                    categoriesList.add(category);
                    if (isEnabled) {
                        categoriesListEnabled.add(category);
                    }
                }
                expenseReportConstants.setExpenseReportCategoriesList(categoriesList);
                expenseReportConstants.setExpenseReportCategoriesListEnabled(categoriesListEnabled);
            }

            JSONArray teams = configData.optJSONArray("teams");
            if (teams != null) {
                List<DropDown> teamsList = new ArrayList<DropDown>();
                for (int i = 0; i < teams.length(); i++) {
                    JSONObject teamData = teams.getJSONObject(i);
                    DropDown dropDown = new DropDown();
                    dropDown.setId(teamData.optString("id"));
                    dropDown.setName(teamData.optString("name"));
                    teamsList.add(dropDown);
                }
                expenseReportConstants.setTeamList(teamsList);
            }

            JSONArray labels = configData.optJSONArray("labels");
            if (labels != null) {
                expenseReportConstants.setLabelsList(AppUtil.getTagList(labels));
            }
            JSONArray emailTemplates = configData.optJSONArray("emailTemplates");
            if (emailTemplates != null) {
                expenseReportConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplates));
            }

            // A missing default360ObjectId stores "".
            expenseReportConstants.setDefault360Object(configData.optString("default360ObjectId"));
            JSONArray app360Objects = configData.optJSONArray("app360Objects");
            // A missing or empty array leaves the previous 360 object list untouched.
            if (app360Objects != null && app360Objects.length() > 0) {
                List<DropDown> app360List = new ArrayList<DropDown>();
                for (int i = 0; i < app360Objects.length(); i++) {
                    JSONObject appObject = app360Objects.getJSONObject(i);
                    // A missing isEnabled counts as enabled.
                    if ("Y".equals(appObject.optString("isEnabled", "Y"))) {
                        DropDown object = new DropDown();
                        object.setId(appObject.optString("objectId"));
                        object.setName(appObject.optString("objectName"));
                        object.setObjectArray(appObject.optJSONArray("attendeeReminders"));
                        app360List.add(object);
                    }
                }
                expenseReportConstants.set360Objects(app360List);
            }
        } catch (JSONException e) {
            Log.d("ExpenseConfigData", "setExpenseConfigDataValues : " + e.getLocalizedMessage());
        }
    }

    /**
     * Maps saved views ([{id, searchName}]) to drop-down entries.
     */
    private List<DropDown> getSavedViews(JSONArray views) {
        List<DropDown> viewList = new ArrayList<DropDown>();
        for (int i = 0; i < views.length(); i++) {
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // array.
            JSONObject viewData = views.optJSONObject(i);
            if (viewData != null) {
                DropDown view = new DropDown();
                view.setId(viewData.optString("id"));
                view.setName(viewData.optString("searchName"));
                viewList.add(view);
            }
        }
        return viewList;
    }
}
