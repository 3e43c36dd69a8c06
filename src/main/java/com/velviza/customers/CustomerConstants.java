/*
 * Keeps the customers app's settings in one lazily built shared object. Setters store exactly the
 * references they are given and getters hand those same references back, so a list or JSONArray
 * changed by a caller after it was set shows up through the getter. The HomeViewsObject methods
 * either reuse those fields, return fixed values, or return null for groupings this app lacks. The
 * hint and tag-name getters read string resources through the stored Context, so setContext has to
 * run before them. clearInstance discards the whole object, and the next lookup builds an empty
 * one.
 */
package com.velviza.customers;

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
 * Process-wide holder of the customers app's configuration, reached only through
 * getCustomerConstantsInstance(). CustomerConfigData fills it; CustomersHelper, the customer form,
 * the home page and the pickers read it. It also answers the HomeViewsObject queries for
 * customers. Most getters return whatever was last set, so they return null until a setter has
 * run; the flags start false.
 */
public class CustomerConstants implements HomeViewsObject {

    /**
     * The one shared instance. It is null until the first getCustomerConstantsInstance() call and
     * null again after clearInstance().
     */
    private static CustomerConstants customerConstants = null;

    private List<DropDown> app360Objects;
    private String default360ObjectId;
    private List<DropDown> addressTypeEnabled;
    private List<DropDown> addressTypeList;
    private String autoGenerate;
    private List<DropDown> categoriesEnabled;
    private List<DropDown> categoriesList;
    private JSONArray collaborationArray;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    /**
     * Starts at 0 on every new instance, including the one built after clearInstance().
     */
    private long custConfigRev = 0;
    private List<DropDown> customViews;
    private List<String> customerHomeViews;
    private String customerNumberIsMandatory;
    private List<DropDown> customerTagsList;
    private String defaultHomePage;
    private String defaultMenuId;
    private List<DropDown> emailTemplates;
    /**
     * Both privilege flags start false. A fresh instance therefore reports neither access nor
     * manage privilege until the setters run.
     */
    private boolean hasAccessPrivilege = false;
    private boolean hasManagePrivilege = false;
    private String isHashTagEnable;
    private Map<String, String> mobileViews;
    private List<DropDown> myViews;
    private List<DropDown> sharedViews;
    private List<DropDown> paymentTermEnabled;
    private List<DropDown> paymentTermList;
    /**
     * The Bundle and the JSONArray below are stored separately, and setting one does not update
     * the other.
     */
    private Bundle privilegeInfo;
    private JSONArray privilegeSetting;
    private JSONArray quickLinks;
    private List<DropDown> slasEnabled;
    private List<DropDown> slasList;
    private List<DropDown> statusEnabled;
    private List<DropDown> teamList;
    private String territoryType;
    private Map<String, String> viewSettingMap;
    private JSONArray viewSettingsArray;
    /**
     * Must be set through setContext before the resource-string getters run.
     */
    private Context context;

    /**
     * Private so that instances come only from getCustomerConstantsInstance().
     */
    private CustomerConstants() {
    }

    /**
     * Builds the instance lazily on the first call and returns that same object on later calls,
     * until clearInstance().
     */
    public static CustomerConstants getCustomerConstantsInstance() {
        // Only the first call, or the first call after clearInstance(), finds null and builds the
        // object. Every later call gets that same object back.
        if (customerConstants == null) {
            customerConstants = new CustomerConstants();
        }
        return customerConstants;
    }

    /**
     * Drops every cached setting at once (used on log-out). The next getCustomerConstantsInstance() call
     * builds a fresh object with null lists and false flags.
     */
    public static void clearInstance() {
        // Code that already holds the old instance keeps its values. Only later
        // getCustomerConstantsInstance() calls see the new empty object.
        customerConstants = null;
    }

    /**
     * The 360 list and the default 360 id are set independently. Nothing here checks that the
     * default id appears in the list.
     */
    public List<DropDown> get360Objects() {
        return app360Objects;
    }

    /**
     * The list reference is kept as given, not copied, so the caller and every reader share one
     * list.
     */
    public void set360Objects(List<DropDown> app360Objects) {
        this.app360Objects = app360Objects;
    }

    public String getDefault360Object() {
        return default360ObjectId;
    }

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

    public String getAutoGenerate() {
        return autoGenerate;
    }

    public void setAutoGenerate(String autoGenerate) {
        this.autoGenerate = autoGenerate;
    }

    /**
     * Answers the HomeViewsObject category query with the same list that setCategoriesEnabled
     * stored.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return categoriesEnabled;
    }

    public void setCategoriesEnabled(List<DropDown> categoriesEnabled) {
        this.categoriesEnabled = categoriesEnabled;
    }

    public List<DropDown> getCategoriesList() {
        return categoriesList;
    }

    public void setCategoriesList(List<DropDown> categoriesList) {
        this.categoriesList = categoriesList;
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

    public void setCustConfigRev(long custConfigRev) {
        this.custConfigRev = custConfigRev;
    }

    /**
     * The custom, my and shared view lists are three separate fields, and each has to be set by
     * its own setter.
     */
    @Override
    public List<DropDown> getCustomViews() {
        return customViews;
    }

    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }

    public List<String> getCustomerHomeViews() {
        return customerHomeViews;
    }

    public void setCustomerHomeViews(List<String> customerHomeViews) {
        this.customerHomeViews = customerHomeViews;
    }

    public String getCustomerNumberIsMandatory() {
        return customerNumberIsMandatory;
    }

    public void setCustomerNumberIsMandatory(String customerNumberIsMandatory) {
        this.customerNumberIsMandatory = customerNumberIsMandatory;
    }

    public List<DropDown> getCustomerTagsList() {
        return customerTagsList;
    }

    public void setCustomerTagsList(List<DropDown> customerTagsList) {
        this.customerTagsList = customerTagsList;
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

    /**
     * The access flag is a plain getter of this class. The manage flag below is the one that
     * overrides the HomeViewsObject method.
     */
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
     * The setter name drops the "is" that the getter keeps, but both use the same isHashTagEnable
     * field.
     */
    public void setHashTagEnable(String isHashTagEnable) {
        this.isHashTagEnable = isHashTagEnable;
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

    public List<DropDown> getPaymentTermEnabled() {
        return paymentTermEnabled;
    }

    public void setPaymentTermEnabled(List<DropDown> paymentTermEnabled) {
        this.paymentTermEnabled = paymentTermEnabled;
    }

    public List<DropDown> getPaymentTermList() {
        return paymentTermList;
    }

    public void setPaymentTermList(List<DropDown> paymentTermList) {
        this.paymentTermList = paymentTermList;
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

    public List<DropDown> getSlasEnabled() {
        return slasEnabled;
    }

    public void setSlasEnabled(List<DropDown> slasEnabled) {
        this.slasEnabled = slasEnabled;
    }

    public void setSlasList(List<DropDown> slasList) {
        this.slasList = slasList;
    }

    public List<DropDown> getStatusEnabled() {
        return statusEnabled;
    }

    public void setStatusEnabled(List<DropDown> statusEnabled) {
        this.statusEnabled = statusEnabled;
    }

    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

    public String getTerritoryType() {
        return territoryType;
    }

    public void setTerritoryType(String territoryType) {
        this.territoryType = territoryType;
    }

    /**
     * The map and the array of view settings are held separately. Setting one leaves the other
     * unchanged, so callers that need both must set both.
     */
    public Map<String, String> getViewSettingMap() {
        return viewSettingMap;
    }

    public void setViewSettingMap(Map<String, String> viewSettingMap) {
        this.viewSettingMap = viewSettingMap;
    }

    public JSONArray getViewSettingsArray() {
        return viewSettingsArray;
    }

    public void setViewSettingsArray(JSONArray viewSettingsArray) {
        this.viewSettingsArray = viewSettingsArray;
    }

    /**
     * The Context stays on this instance until clearInstance() drops the object. A new instance
     * needs setContext again before its resource-string getters run.
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Not a grouping of this app; always null.
     */
    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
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
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    /**
     * Not a grouping of this app; always null.
     */
    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    /**
     * Reuses statusEnabled, so this method and getStatusEnabled() return the same list object.
     */
    @Override
    public List<DropDown> getStatusesEnabled() {
        return statusEnabled;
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
        // Returns the same list as getCustomerTagsList(), so the home page and the form read
        // identical tags.
        return customerTagsList;
    }

    @Override
    public String getObjectRefIdKey() {
        // A fixed key rather than a field, so it holds even on a fresh instance before any setter
        // has run.
        return "customerId";
    }

    @Override
    public String getSearchTextHint() {
        // Reads the resource through the stored Context. It throws a NullPointerException if
        // setContext has not been called on this instance.
        return context.getResources().getString(R.string.search_customers);
    }

    @Override
    public String getSearchTextResultHint() {
        // Makes two resource lookups joined by one space. For example, if the two strings were
        // "Customers" and "Search Results", the hint would be "Customers Search Results".
        return context.getResources().getString(R.string.customers_string) + " " + context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        // Fixed English text rather than a resource. Unlike the neighbouring hints, it does not
        // depend on the stored Context.
        return "New Customer";
    }

    @Override
    public String getCreateFragmentTagName() {
        // The create form's fragment tag comes from the same string resource as its title, so
        // changing that resource changes the tag as well.
        return context.getResources().getString(R.string.create_customer);
    }

    @Override
    public int getNoDataIcon() {
        // Returns only a drawable resource id, so no Context is needed.
        return R.drawable.ic_action_customers;
    }

    @Override
    public Fragment getCreateFragment() {
        // A new fragment on every call, so nothing is shared between create screens.
        return new CustomerCreate();
    }

    @Override
    public String getUpdatedWebLayout(Context context) {
        // Uses the Context passed in, not the stored field, so this getter works before
        // setContext. It reads the static customerConfigData field of VelvizaGlobalConfigData
        // directly.
        return VelvizaGlobalConfigData.customerConfigData.getCustomerWebLayout(context);
    }


}
