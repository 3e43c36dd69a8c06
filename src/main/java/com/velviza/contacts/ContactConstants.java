/*
 * Holds the contacts configuration in one static instance. Each setter stores the reference it is
 * given, and each matching getter hands that same reference back. Nothing here derives one field
 * from another, so paired values (full and enabled lists, the collaboration array, options and
 * map) stay consistent only if whoever fills them sets all of them. The HomeViewsObject overrides
 * map the generic home-page queries onto contact fields: categories, types and tags. They return
 * null for groupings contacts lack and build hint text from resource strings through the stored
 * context.
 */
package com.velviza.contacts;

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
 * Process-wide holder of the contacts app's configuration, reached only through
 * getContactConstantsInstance(). ContactConfigData fills it; ContactsHelper, the contact form, the
 * record page (conversion and note flags), the home page and the pickers read it. It also answers
 * the HomeViewsObject queries for contacts. Most getters return whatever was last set, so they
 * return null until a setter has run; the flags start false.
 */
public class ContactConstants implements HomeViewsObject {

    /**
     * The one shared instance. It is null before the first getContactConstantsInstance() call and
     * null again after clearInstance().
     */
    private static ContactConstants contactConstants = null;

    /**
     * Exposed as get360Objects and set360Objects, whose names differ from the field's.
     */
    private List<DropDown> app360Objects;
    /**
     * Holds an id, although its accessors are named getDefault360Object and setDefault360Object.
     */
    private String default360ObjectId;
    /**
     * Set independently of addressTypeList, so a caller that refreshes one list must also set the
     * other itself if they are to match.
     */
    private List<DropDown> addressTypeEnabled;
    private List<DropDown> addressTypeList;
    /**
     * Served both by getCategoriesEnabledList and by the getCategoriesEnabled override, so both
     * callers see the same list object.
     */
    private List<DropDown> categoriesEnabledList;
    private List<DropDown> categoriesList;
    /**
     * The collaboration array, its option list and its option map are three separate fields with
     * separate setters, and nothing here keeps them in step.
     */
    private JSONArray collaborationArray;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    /**
     * Starts at 0 on each fresh instance and changes only through setContConfigRev.
     */
    private long contConfigRev = 0;
    private List<String> contactHomeViews;
    /**
     * Also returned by the getTypeEnabled override for the home page.
     */
    private List<DropDown> contactTypeEnabled;
    private List<DropDown> contactTypeList;
    /**
     * Also returned by the getTags override for the home page.
     */
    private List<DropDown> contactsTagsList;
    private List<DropDown> customViews;
    /**
     * The conversion flags start false, so the record page sees conversion as off until a setter
     * turns it on.
     */
    private boolean customerConversion = false;
    private boolean leadConversion = false;
    private String defaultHomePage;
    private String defaultMenuId;
    private String editAccessLevel;
    private List<DropDown> emailTemplates;
    private boolean hasAccessPrivilege = false;
    private boolean hasManagePrivilege = false;
    /**
     * Kept as text exactly as passed to setHashTagEnable, not as a boolean, and null until set.
     */
    private String isHashTagEnable;
    private List<DropDown> languages;
    private Map<String, String> mobileViews;
    private List<DropDown> myViews;
    private List<DropDown> sharedViews;
    /**
     * Read through getIsNoteCreate and getIsNoteEdit, and false until set.
     */
    private boolean noteCreate = false;
    private boolean noteEdit = false;
    /**
     * The Bundle reference is stored as given, so later changes to that Bundle by its owner show
     * up here.
     */
    private Bundle privilegeInfo;
    private JSONArray privilegeSetting;
    private JSONArray quickLinks;
    private List<DropDown> salutationList;
    private List<DropDown> teamList;
    private Map<String, String> viewSettingMap;
    private JSONArray viewSettingsArray;
    /**
     * Must be set through setContext before the resource-string getters run.
     */
    private Context context;

    /**
     * Private so that instances come only from getContactConstantsInstance().
     */
    private ContactConstants() {
    }

    /**
     * Builds the instance lazily on the first call and returns that same object on later calls,
     * until clearInstance().
     */
    public static ContactConstants getContactConstantsInstance() {
        // Builds the instance on the first call. Later calls skip this branch and return the
        // stored object.
        if (contactConstants == null) {
            contactConstants = new ContactConstants();
        }
        return contactConstants;
    }

    /**
     * Drops every cached setting at once (used on log-out). The next getContactConstantsInstance() call
     * builds a fresh object with null lists and false flags.
     */
    public static void clearInstance() {
        // Only the static reference is cleared. Any caller that still holds the old instance keeps
        // reading its old values.
        contactConstants = null;
    }

    public List<DropDown> get360Objects() {
        return app360Objects;
    }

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

    public List<DropDown> getCategoriesEnabledList() {
        return categoriesEnabledList;
    }

    public void setCategoriesEnabledList(List<DropDown> categoriesEnabledList) {
        this.categoriesEnabledList = categoriesEnabledList;
    }

    public List<DropDown> getCategoriesList() {
        return categoriesList;
    }

    public void setCategoriesList(List<DropDown> categoriesList) {
        this.categoriesList = categoriesList;
    }

    /**
     * Serves the HomeViewsObject query straight from the stored array, and returns null until
     * setCollaborationArray runs.
     */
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

    /**
     * Replaces the revision number outright. No other method here reads or compares it.
     */
    public void setContConfigRev(long contConfigRev) {
        this.contConfigRev = contConfigRev;
    }

    public List<String> getContactHomeViews() {
        return contactHomeViews;
    }

    public void setContactHomeViews(List<String> contactHomeViews) {
        this.contactHomeViews = contactHomeViews;
    }

    public List<DropDown> getContactTypeEnabled() {
        return contactTypeEnabled;
    }

    public void setContactTypeEnabled(List<DropDown> contactTypeEnabled) {
        this.contactTypeEnabled = contactTypeEnabled;
    }

    public List<DropDown> getContactTypeList() {
        return contactTypeList;
    }

    public void setContactTypeList(List<DropDown> contactTypeList) {
        this.contactTypeList = contactTypeList;
    }

    public List<DropDown> getContactsTagsList() {
        return contactsTagsList;
    }

    public void setContactsTagsList(List<DropDown> contactsTagsList) {
        this.contactsTagsList = contactsTagsList;
    }

    @Override
    public List<DropDown> getCustomViews() {
        return customViews;
    }

    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }

    /**
     * Reports the flag as last set, or false before any setter has run.
     */
    public boolean isCustomerConversion() {
        return customerConversion;
    }

    public void setCustomerConversion(boolean customerConversion) {
        this.customerConversion = customerConversion;
    }

    public boolean isLeadConversion() {
        return leadConversion;
    }

    public void setLeadConversion(boolean leadConversion) {
        this.leadConversion = leadConversion;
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

    public String getEditAccessLevel() {
        return editAccessLevel;
    }

    public void setEditAccessLevel(String editAccessLevel) {
        this.editAccessLevel = editAccessLevel;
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

    /**
     * Answers the HomeViewsObject query from the flag that setHasManagePrivilege sets, and false
     * until then.
     */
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
     * The setter drops the "Is" that the getter and field names carry.
     */
    public void setHashTagEnable(String isHashTagEnable) {
        this.isHashTagEnable = isHashTagEnable;
    }

    public List<DropDown> getLanguages() {
        return languages;
    }

    public void setLanguages(List<DropDown> languages) {
        this.languages = languages;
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

    /**
     * Uses a get prefix for a boolean, unlike isLeadConversion and isCustomerConversion, so both
     * name forms appear across the callers.
     */
    public boolean getIsNoteCreate() {
        return noteCreate;
    }

    public void setNoteCreate(boolean noteCreate) {
        this.noteCreate = noteCreate;
    }

    public boolean getIsNoteEdit() {
        return noteEdit;
    }

    public void setNoteEdit(boolean noteEdit) {
        this.noteEdit = noteEdit;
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

    public List<DropDown> getSalutationList() {
        return salutationList;
    }

    public void setSalutationList(List<DropDown> salutationList) {
        this.salutationList = salutationList;
    }

    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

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
     * Replaces the stored context each time it is called. The three resource-string hint getters
     * all use whatever context was set last.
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
     * Returns the same list as getCategoriesEnabledList, under the name the home page uses for
     * every object.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return categoriesEnabledList;
    }

    /**
     * Maps the generic type query onto the contact types that are enabled.
     */
    @Override
    public List<DropDown> getTypeEnabled() {
        return contactTypeEnabled;
    }

    /**
     * Not a grouping of this app; always null.
     */
    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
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
        // Returns the contacts tag list that setContactsTagsList stored, or null before it is set.
        return contactsTagsList;
    }

    /**
     * Contacts have no status grouping here; always null.
     */
    @Override
    public List<DropDown> getStatusesEnabled() {
        return null;
    }

    @Override
    public String getObjectRefIdKey() {
        // The same key ContactCreate reads from a saved contact when it hands that contact back to
        // the picker.
        return "contactId";
    }

    @Override
    public String getSearchTextHint() {
        // Looks the text up through the stored context on every call, so the current resources
        // apply each time.
        return context.getResources().getString(R.string.search_contacts);
    }

    @Override
    public String getSearchTextResultHint() {
        // Joins two resource strings with one space. If they were "Contacts" and "Search results",
        // the hint would be "Contacts Search results".
        return context.getResources().getString(R.string.contacts_string) + " " + context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        // A fixed literal rather than a resource string, so it does not follow the resource lookup
        // the other hints use.
        return "New Contact";
    }

    @Override
    public String getCreateFragmentTagName() {
        // The fragment tag is the create-contact title string, resolved through the stored
        // context.
        return context.getResources().getString(R.string.create_contact);
    }

    @Override
    public int getNoDataIcon() {
        // The drawable shown when the contacts list is empty.
        return R.drawable.ic_action_contacts;
    }

    @Override
    public Fragment getCreateFragment() {
        // A new fragment on every call, so nothing is shared between create screens.
        return new ContactCreate();
    }

    @Override
    public String getUpdatedWebLayout(Context context) {
        // Uses the context passed in, not the stored one. It delegates to the shared contact
        // config holder, which loads the layout when it has none yet.
        return VelvizaGlobalConfigData.contactConfigData.getContactWebLayout(context);
    }


}
