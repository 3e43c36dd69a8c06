/*
 * Keeps opportunity-module settings in one lazily created shared object. These settings are
 * drop-down lists for types, sales stages, lead sources, views, tags and teams, plus currencies,
 * privileges, layout flags and JSON settings. Setters fill the object and getters read it back.
 * Because it implements HomeViewsObject, a generic home screen can get opportunity-specific hints,
 * the no-data icon, the create fragment and the view lists through that interface. The
 * resource-based hint methods read from the Context given to setContext, so that call must come
 * first. clearInstance drops the object, so the next getOpportunityConstantsInstance call starts
 * over with every field at its default.
 */
package com.velviza.opportunities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class OpportunityConstants implements HomeViewsObject {

    /**
     * The single shared instance. It is deliberately named the same as the class, and it is null
     * until the first getOpportunityConstantsInstance call or after clearInstance.
     */
    private static OpportunityConstants OpportunityConstants = null;
    private String isMultiCurrency = null;
    private String defaultHomePage = null;
    /**
     * Each list stays null until its setter runs, and getters return the very reference that was
     * stored, so callers that change a returned list change what every later reader sees.
     */
    private List<DropDown> addressTypeEnabled = null, opportunityTypeEnabled = null,
            opportunityTypeList = null, salesStagesEnabled = null,
            defaultSalesStagesEnabled = null, salesStagesList = null,
            defaultSalesStagesList = null;
    private List<DropDown> sharedViews = null, myViews = null, teamList;
    private List<DropDown> leadSourcesEnabled = null, leadSourcesList = null;
    private List<DropDown> customViews = null;
    private List<DropDown> emailTemplates, opportunitiesTagsList;
    private List<String> currencies = null;
    private List<String> currenciesList = null;
    private List<String> collaborationOptions;
    private List<String> opportunityHomeViews;
    private List<DropDown> app360Objects;
    private boolean hasManagePrivilege = false;
    /**
     * Stays 0 until setOppConfigRev is called, including after clearInstance, because a fresh
     * instance starts at the field default.
     */
    private long oppConfigRev = 0;
    private String default360ObjectId;
    private Map<String, String> collaborationOptionsMap;
    private JSONArray viewSecuritySettings = null;
    /**
     * Used only by the hint methods that read string resources, and null until setContext is
     * called, so calling those methods earlier throws NullPointerException.
     */
    private Context context;
    private JSONArray privilegeSetting;
    private Bundle privilegeInfo;
    private String defaultMenuId;
    private String salesCycleType;

    private JSONArray quickLinks;
    private JSONArray collaborationArray;
    private String probabilityUpdateNote;
    private String amountCalculationType;
    private String isHashTagEnable;
    private Map<String, String> mobileViews;
    private Map<String,String> viewSettingMap;
    private boolean isInvoiceConvert, isEstimateConvert;

    /**
     * Private so instances can only come from getOpportunityConstantsInstance.
     */
    private OpportunityConstants() {
    }

    /**
     * Builds the object on the first call and returns that same object on every later call until
     * clearInstance resets the static field.
     */
    public static OpportunityConstants getOpportunityConstantsInstance() {

        if (OpportunityConstants == null) {
            OpportunityConstants = new OpportunityConstants();
        }
        return OpportunityConstants;
    }

    /**
     * Callers that kept the old reference keep their old values, and the next getter call hands
     * out a new, empty object.
     */
    public static void clearInstance() {
        OpportunityConstants = null;
    }

    /**
     * Kept as a String rather than a boolean and returned unchanged, so callers compare the text
     * themselves, and it is null before it is set.
     */
    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    public List<DropDown> getOpportunityTypeEnabled() {
        return opportunityTypeEnabled;
    }

    public void setOpportunityTypeEnabled(List<DropDown> opportunityTypeEnabled) {
        this.opportunityTypeEnabled = opportunityTypeEnabled;
    }

    public List<DropDown> getOpportunityTypeList() {
        return opportunityTypeList;
    }

    public void setOpportunityTypeList(List<DropDown> opportunityTypeList) {
        this.opportunityTypeList = opportunityTypeList;
    }

    public void setSalesStagesEnabled(List<DropDown> salesStagesEnabled) {
        this.salesStagesEnabled = salesStagesEnabled;
    }

    public List<DropDown> getSalesStagesList() {
        return salesStagesList;
    }

    public void setSalesStagesList(List<DropDown> salesStagesList) {
        this.salesStagesList = salesStagesList;
    }

    /**
     * Stores into defaultSalesStagesEnabled even though the parameter is named salesStagesEnabled,
     * and getDefaultSalesStagesEnabled further down reads it back.
     */
    public void setDefaultSalesStagesEnabled(List<DropDown> salesStagesEnabled) {
        this.defaultSalesStagesEnabled = salesStagesEnabled;
    }

    public List<DropDown> getDefaultSalesStagesList() {
        return defaultSalesStagesList;
    }

    public void setDefaultSalesStagesList(List<DropDown> salesStagesList) {
        this.defaultSalesStagesList = salesStagesList;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return leadSourcesEnabled;
    }

    public void setLeadSourcesEnabled(List<DropDown> leadSourcesEnabled) {
        this.leadSourcesEnabled = leadSourcesEnabled;
    }

    public List<DropDown> getLeadSourcesList() {
        return leadSourcesList;
    }

    public void setLeadSourcesList(List<DropDown> leadSourcesList) {
        this.leadSourcesList = leadSourcesList;
    }

    public List<String> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<String> currencies) {
        this.currencies = currencies;
    }

    /**
     * Package-private, so only code in com.velviza.opportunities can read this list even though
     * the setter is public.
     */
    List<String> getCurrenciesList() {
        return currenciesList;
    }

    public void setCurrenciesList(List<String> currenciesList) {
        this.currenciesList = currenciesList;
    }

    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    public String getDefault360Object() {
        return default360ObjectId;
    }

    public void setDefault360Object(String default360ObjectId) {
        this.default360ObjectId = default360ObjectId;
    }

    public List<DropDown> get360Objects() {
        return app360Objects;
    }

    public void set360Objects(List<DropDown> app360Objects) {
        this.app360Objects = app360Objects;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    /**
     * Package-private like getCurrenciesList, and it returns 0 until a revision has been set.
     */
    long getOppConfigRev() {
        return oppConfigRev;
    }

    public void setOppConfigRev(long oppConfigRev) {
        this.oppConfigRev = oppConfigRev;
    }

    /**
     * Package-private, but the same list is also exposed publicly through getTags.
     */
    List<DropDown> getOpportunitiesTagsList() {
        return opportunitiesTagsList;
    }

    public void setOpportunitiesTagsList(
            List<DropDown> opportunitiesTagsList) {
        this.opportunitiesTagsList = opportunitiesTagsList;
    }


    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }


    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }

    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    /**
     * Returns what setDefaultSalesStagesEnabled stored, which is separate from salesStagesEnabled
     * returned just below.
     */
    public List<DropDown> getDefaultSalesStagesEnabled() {
        return defaultSalesStagesEnabled;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return salesStagesEnabled;
    }


    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The categories, types, lead ranks, statuses and priorities lists all return null here, so
     * generic callers must handle null rather than an empty list.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return null;
    }

    /**
     * Fixed key name that HomeViewsObject callers use for the opportunity id field. It does not
     * depend on context, so it works before setContext.
     */
    @Override
    public String getObjectRefIdKey() {
        return "opportunityId";
    }

    @Override
    public String getSearchTextHint() {
        // Reads through the stored context field, so setContext must have run first.
        return context.getResources().getString(R.string.search_opportunities);
    }

    @Override
    public String getSearchTextResultHint() {
        // Joins two separate resource strings with one space, so the result is the opportunities
        // label, then a space, then the search-results label.
        return context.getResources().getString(R.string.opportunities) + " " + context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        return context.getResources().getString(R.string.new_opportunity);
    }

    @Override
    public String getCreateFragmentTagName() {
        // The tag is the localized create-opportunity string, so it depends on the stored context
        // like the other hints.
        return context.getResources().getString(R.string.create_opportunity);
    }

    @Override
    public int getNoDataIcon() {
        return R.drawable.noopportunities;
    }

    /**
     * Returns a new OpportunityCreate on every call instead of reusing one.
     */
    @Override
    public Fragment getCreateFragment() {
        return new OpportunityCreate();
    }

    /**
     * Uses the context passed in, not the stored field, and delegates to the global opportunity
     * config data, so it does not need setContext.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return VelvizaGlobalConfigData.opportunityConfigData.getOpportunityWebLayout(context);
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    /**
     * Privilege details are held as a Bundle, separate from the JSONArray in privilegeSetting.
     */
    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    public void setPrivilegeInfo(Bundle privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    public String getSalesCycleType() {
        return salesCycleType;
    }

    public void setSalesCycleType(String salesCycleType) {
        this.salesCycleType = salesCycleType;
    }

    /**
     * Interface view of the same tag list that getOpportunitiesTagsList returns.
     */
    @Override
    public List<DropDown> getTags() {
        return opportunitiesTagsList;
    }

    public List<String> getOpportunityHomeViews() {
        return opportunityHomeViews;
    }

    public void setOpportunityHomeViews(List<String> opportunityHomeViews) {
        this.opportunityHomeViews = opportunityHomeViews;
    }
    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

    /**
     * Stored as a raw JSONArray and handed back unparsed through getQuickLinks.
     */
    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    /**
     * Null until setCustomViews is called further down.
     */
    @Override
    public List<DropDown> getCustomViews() {
        return customViews;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return privilegeSetting;
    }

    public void setPrivilegeSetting(JSONArray privilegeSetting) {
        this.privilegeSetting = privilegeSetting;
    }

    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }
    /**
     * Package-private getter, and null until setProbabilityUpdateNote runs.
     */
    String getProbabilityUpdateNote() {
        return probabilityUpdateNote;
    }

    public void setProbabilityUpdateNote(String probabilityUpdateNote) {
        this.probabilityUpdateNote = probabilityUpdateNote;
    }

    String getAmountCalculationType() {
        return amountCalculationType;
    }

    public void setAmountCalculationType(String amountCalculationType) {
        this.amountCalculationType = amountCalculationType;
    }

    /**
     * Getter and setter names differ (getIsHashTagEnable and setHashTagEnable), and the flag is
     * kept as a String, not a boolean.
     */
    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    public void setHashTagEnable(String isHashTagEnable) {
        this.isHashTagEnable = isHashTagEnable;
    }

    /**
     * Package-private, and it returns the stored map reference as is.
     */
    Map<String, String> getMobileViews() {
        return mobileViews;
    }

    public void setMobileViews(Map<String, String> mobileViews) {
        this.mobileViews = mobileViews;
    }
    Map<String, String> getViewSettingMap() {
        return viewSettingMap;
    }

    public void setViewSettingMap(Map<String, String> viewSettingMap) {
        this.viewSettingMap = viewSettingMap;
    }

    /**
     * The invoice and estimate conversion flags are plain booleans that default to false until
     * their setters run.
     */
    public boolean isInvoiceConvert() {
        return isInvoiceConvert;
    }

    public void setInvoiceConvert(boolean isInvoiceConvert) {
        this.isInvoiceConvert = isInvoiceConvert;
    }

    public boolean isEstimateConvert() {
        return isEstimateConvert;
    }

    public void setEstimateConvert(boolean isEstimateConvert) {
        this.isEstimateConvert = isEstimateConvert;
    }
}
