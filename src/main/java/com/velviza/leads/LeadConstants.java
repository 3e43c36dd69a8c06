/*
 * Keeps one shared set of leads configuration in memory: option lists for the lead form's
 * drop-downs, conversion and privilege flags, view and collaboration settings held as lists, maps
 * and raw JSON arrays, and a few plain strings. Each pair of accessors simply stores and hands
 * back a reference, so a reader after a reset sees null or false until the matching setter runs
 * again. The HomeViewsObject methods turn the home page's generic questions into this state.
 * Types, statuses and tags map onto lead fields, groupings the leads app lacks answer null, and
 * the search hints are built from string resources through the stored Context.
 */
package com.velviza.leads;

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

/**
 * Process-wide holder of the leads app's configuration, reached only through
 * getLeadConstantsInstance(). LeadConfigData fills it; LeadsHelper, the lead form, the conversion
 * screen, the record page and the home page read it. It also answers the HomeViewsObject queries
 * for leads. Most getters return whatever was last set, so they return null until a setter has
 * run; the flags start false.
 */
public class LeadConstants implements HomeViewsObject {

    /**
     * The one live instance. It is null before the first getLeadConstantsInstance() call and again
     * after clearInstance().
     */
    private static LeadConstants leadConstants = null;

    /**
     * The 360 object options and the id of the default one are set separately, so nothing here
     * checks that the id appears in the list.
     */
    private List<DropDown> app360Objects;
    private String default360ObjectId;
    private List<DropDown> addressTypeEnabled;
    private List<DropDown> addressTypeList;
    private List<DropDown> bestWayToContact;
    /**
     * Collaboration settings come in three shapes: the raw JSON array, a list of option strings
     * and a string-to-string map. Each setter fills only its own field, so nothing in this class
     * keeps the three in step.
     */
    private JSONArray collaborationArray;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    /**
     * The three conversion flags start false, so every check reads false until the setters run.
     */
    private boolean contactConvert = false;
    private boolean customerConvert = false;
    private boolean opportunityConvert = false;
    private List<String> currencies;
    private List<DropDown> customViews;
    private String defaultHomePage;
    private String defaultMenuId;
    private List<DropDown> emailTemplates;
    /**
     * Privilege flags likewise read false until set. Only the manage flag is also answered through
     * the HomeViewsObject override.
     */
    private boolean hasAccessPrivilege = false;
    private boolean hasManagePrivilege = false;
    /**
     * These are stored as text rather than booleans, so callers compare the string themselves, and
     * they are null until set.
     */
    private String isHashTagEnable;
    private String isMultiCurrency;
    /**
     * Starts at 0 on every new instance, including the one built after clearInstance().
     */
    private long leadConfigRev = 0;
    private List<DropDown> leadRankList;
    private List<DropDown> leadRanksEnabled;
    private List<DropDown> leadSourceList;
    private List<DropDown> leadSourcesEnabled;
    private List<DropDown> leadStatusList;
    private List<DropDown> leadStatusesEnabled;
    private List<DropDown> leadType;
    private List<DropDown> leadTypeList;
    /**
     * The home views are a plain list of strings, while the mobile views are a string-to-string
     * map. The two are filled by separate setters.
     */
    private List<String> leadsHomeViews;
    private List<DropDown> leadsTagsList;
    private Map<String, String> mobileViews;
    private List<DropDown> myViews;
    private List<DropDown> sharedViews;
    private Bundle privilegeInfo;
    /**
     * Privilege, quick-link and view-security settings stay raw JSONArray values. Readers parse
     * them, and a null means the setter has not run.
     */
    private JSONArray privilegeSetting;
    private JSONArray quickLinks;
    private List<DropDown> salutations;
    private List<DropDown> teamList;
    private JSONArray viewSecuritySettings;
    private Map<String, String> viewSettingMap;
    /**
     * Must be set through setContext before the resource-string getters run.
     */
    private Context context;

    /**
     * Private so that instances come only from getLeadConstantsInstance().
     */
    private LeadConstants() {
    }

    /**
     * Builds the instance lazily on the first call and returns that same object on later calls,
     * until clearInstance().
     */
    public static LeadConstants getLeadConstantsInstance() {
        if (leadConstants == null) {
            leadConstants = new LeadConstants();
        }
        return leadConstants;
    }

    /**
     * Drops every cached setting at once (used on log-out). The next getLeadConstantsInstance() call
     * builds a fresh object with null lists and false flags.
     */
    public static void clearInstance() {
        // Code that kept a reference to the old instance still sees its old values, so fetch the
        // instance again after a clear rather than holding it across one.
        leadConstants = null;
    }

    public List<DropDown> get360Objects() {
        return app360Objects;
    }

    /**
     * Setters keep the caller's object itself rather than a copy, and getters return that same
     * object. A later change to a list by any caller is therefore seen by every reader.
     */
    public void set360Objects(List<DropDown> app360Objects) {
        this.app360Objects = app360Objects;
    }

    public String getDefault360Object() {
        return default360ObjectId;
    }

    /**
     * Stores a bare id string, and the getter returns that same id unchanged.
     */
    public void setDefault360Object(String default360ObjectId) {
        this.default360ObjectId = default360ObjectId;
    }

    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    public List<DropDown> getBestWayToContact() {
        return bestWayToContact;
    }

    public void setBestWayToContact(List<DropDown> bestWayToContact) {
        this.bestWayToContact = bestWayToContact;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    public boolean isContactConvert() {
        return contactConvert;
    }

    public void setContactConvert(boolean contactConvert) {
        this.contactConvert = contactConvert;
    }

    public boolean isCustomerConvert() {
        return customerConvert;
    }

    public void setCustomerConvert(boolean customerConvert) {
        this.customerConvert = customerConvert;
    }

    public boolean isOpportunityConvert() {
        return opportunityConvert;
    }

    public void setOpportunityConvert(boolean opportunityConvert) {
        this.opportunityConvert = opportunityConvert;
    }

    public List<String> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<String> currencies) {
        this.currencies = currencies;
    }

    @Override
    public List<DropDown> getCustomViews() {
        return customViews;
    }

    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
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

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public boolean isHasAccessPrivilege() {
        return hasAccessPrivilege;
    }

    public void setHasAccessPrivilege(boolean hasAccessPrivilege) {
        this.hasAccessPrivilege = hasAccessPrivilege;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    /**
     * The setter name drops the "Is" of its getter, but both use the same field.
     */
    public void setHashTagEnable(String isHashTagEnable) {
        this.isHashTagEnable = isHashTagEnable;
    }

    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    public void setLeadConfigRev(long leadConfigRev) {
        this.leadConfigRev = leadConfigRev;
    }

    public List<DropDown> getLeadRankList() {
        return leadRankList;
    }

    public void setLeadRankList(List<DropDown> leadRankList) {
        this.leadRankList = leadRankList;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return leadRanksEnabled;
    }

    public void setLeadRanksEnabled(List<DropDown> leadRanksEnabled) {
        this.leadRanksEnabled = leadRanksEnabled;
    }

    public List<DropDown> getLeadSourceList() {
        return leadSourceList;
    }

    public void setLeadSourceList(List<DropDown> leadSourceList) {
        this.leadSourceList = leadSourceList;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return leadSourcesEnabled;
    }

    public void setLeadSourcesEnabled(List<DropDown> leadSourcesEnabled) {
        this.leadSourcesEnabled = leadSourcesEnabled;
    }

    public void setLeadStatusList(List<DropDown> leadStatusList) {
        this.leadStatusList = leadStatusList;
    }

    public List<DropDown> getLeadStatusesEnabled() {
        return leadStatusesEnabled;
    }

    public void setLeadStatusesEnabled(List<DropDown> leadStatusesEnabled) {
        this.leadStatusesEnabled = leadStatusesEnabled;
    }

    public List<DropDown> getLeadType() {
        return leadType;
    }

    public void setLeadType(List<DropDown> leadType) {
        this.leadType = leadType;
    }

    public List<DropDown> getLeadTypeList() {
        return leadTypeList;
    }

    public void setLeadTypeList(List<DropDown> leadTypeList) {
        this.leadTypeList = leadTypeList;
    }

    public List<String> getLeadsHomeViews() {
        return leadsHomeViews;
    }

    public void setLeadsHomeViews(List<String> leadsHomeViews) {
        this.leadsHomeViews = leadsHomeViews;
    }

    public List<DropDown> getLeadsTagsList() {
        return leadsTagsList;
    }

    public void setLeadsTagsList(List<DropDown> leadsTagsList) {
        this.leadsTagsList = leadsTagsList;
    }

    public Map<String, String> getMobileViews() {
        return mobileViews;
    }

    public void setMobileViews(Map<String, String> mobileViews) {
        this.mobileViews = mobileViews;
    }

    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    public void setPrivilegeInfo(Bundle privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return privilegeSetting;
    }

    public void setPrivilegeSetting(JSONArray privilegeSetting) {
        this.privilegeSetting = privilegeSetting;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    public List<DropDown> getSalutations() {
        return salutations;
    }

    public void setSalutations(List<DropDown> salutations) {
        this.salutations = salutations;
    }

    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }

    public Map<String, String> getViewSettingMap() {
        return viewSettingMap;
    }

    public void setViewSettingMap(Map<String, String> viewSettingMap) {
        this.viewSettingMap = viewSettingMap;
    }

    @Override
    public void setContext(Context context) {
        // Stores the Context used by getSearchTextHint and getSearchTextResultHint, and a later
        // call replaces it. Because the holder is process-wide, the stored Context stays
        // referenced until it is replaced or until clearInstance().
        this.context = context;
    }

    /**
     * Not a grouping of this app; always null.
     */
    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    /**
     * Not a grouping of this app; always null.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        // Answers with leadType, the same list getLeadType() returns, not with leadTypeList.
        return leadType;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        // Returns the same list as getLeadStatusesEnabled(), so setLeadStatusesEnabled feeds both.
        return leadStatusesEnabled;
    }

    /**
     * Not a grouping of this app; always null.
     */
    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTags() {
        // The home page's tags are the leads tag list, the same object getLeadsTagsList() returns.
        return leadsTagsList;
    }

    @Override
    public String getObjectRefIdKey() {
        // A fixed key name, the same string on every call whatever configuration has been set.
        return "leadId";
    }

    @Override
    public String getSearchTextHint() {
        // Throws NullPointerException if setContext has not run on this instance, and a fresh
        // instance built after clearInstance() starts without a Context.
        return context.getResources().getString(R.string.search_leads);
    }

    @Override
    public String getSearchTextResultHint() {
        // Joins two resources with one space: if leads_string were "A" and search_results were
        // "B", the hint would read "A B". Like getSearchTextHint, it needs a Context set first.
        return context.getResources().getString(R.string.leads_string) + " " + context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        // Unlike the search hints, this and the create-fragment tag are fixed English literals
        // rather than resources, so they stay the same whatever the device language.
        return "New Lead";
    }

    @Override
    public String getCreateFragmentTagName() {
        return "Create Lead";
    }

    @Override
    public int getNoDataIcon() {
        // Returns the compiled R.drawable id, not a loaded image.
        return R.drawable.ic_action_leads;
    }

    @Override
    public Fragment getCreateFragment() {
        // A new fragment on every call, so nothing is shared between create screens.
        return new LeadCreate();
    }

    @Override
    public String getUpdatedWebLayout(Context context) {
        // Uses the Context passed in, which hides the stored field, so this works even before
        // setContext. The layout is fetched from the global lead configuration on each call
        // instead of being cached here.
        return VelvizaGlobalConfigData.leadConfigData.getLeadWebLayout(context);
    }


    /**
     * The home page reads the view settings under this misspelt name; it returns the same array
     * as getViewSecuritySettings().
     */
    public JSONArray getViewSecuriSettings() {
        return viewSecuritySettings;
    }

}
