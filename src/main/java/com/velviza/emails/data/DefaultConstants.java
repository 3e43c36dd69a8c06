package com.velviza.emails.data;

import com.velviza.dbhelper.UserDataDBHelper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide state of the signed-in session, one instance for the whole app: the firm and user
 * ids, the signed-in user's data, the common option lists (markets, industries, phone types,
 * territories…), the home-page settings and the activity views. clearInstance() drops it all on
 * sign-out.
 */
public class DefaultConstants {

    private static DefaultConstants defaultConstantsInstance;

    private String firmId;
    private String userId;
    private UserData userData;
    private boolean userDataCalled;
    private boolean addsettingsUpdated;
    private String appCommonContent;
    private JSONArray homePageSettings;
    private Map<Long, String> checkAccessForObject;
    private HashMap<String, String> appList;
    private List<String> taskConfig;
    private List<String> calendarConfig;
    private List<String> followupsConfig;
    private String callType;
    private String fromObjectId;
    private String fromObjectRefId;
    private String fromObjectRefName;
    private String phoneNumber;
    private long numOfCustConfigUpdated;
    private long numOfContConfigUpdated;
    private long numOfLeadConfigUpdated;
    private long numOfOppConfigUpdated;
    private long numOfCaseConfigUpdated;
    private List<DropDown> activitiesTagsList;
    private List<DropDown> crmList;
    private List<DropDown> emailTypeList;
    private List<DropDown> emailTypes;
    private List<DropDown> employeeRangeList;
    private List<DropDown> employeeRangeEnabled;
    private List<DropDown> industriesList;
    private List<DropDown> industriesEnabled;
    private List<DropDown> marketList;
    private List<DropDown> marketsEnabled;
    private List<DropDown> phoneTypeList;
    private List<DropDown> phoneTypes;
    private List<DropDown> segmentList;
    private List<DropDown> segmentListEnabled;
    private List<DropDown> territoryList;
    private List<DropDown> territoriesEnabled;
    private List<DropDown> addressTypeList;
    private List<DropDown> prioritiesEnabled = new ArrayList<DropDown>();
    private List<DropDown> statusEnabled = new ArrayList<DropDown>();

    private DefaultConstants() {
    }

    /**
     * Returns the one instance, creating it on first use.
     */
    public static synchronized DefaultConstants getDefaultConstantsInstance() {
        if (defaultConstantsInstance == null) {
            defaultConstantsInstance = new DefaultConstants();
        }
        return defaultConstantsInstance;
    }

    /**
     * Drops the instance, so that the next call starts from an empty one (sign-out).
     */
    public static synchronized void clearInstance() {
        defaultConstantsInstance = null;
    }

    public String getFirmId() {
        return firmId;
    }

    public void setFirmId(String firmId) {
        this.firmId = firmId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The signed-in user's data. On first use it is read from the user-data table, so it
     * survives a cleared instance; before any user data was stored its fields are empty.
     */
    public UserData getUserData() {
        if (userData == null) {
            userData = new UserData();
            userData.setUserData(new UserDataDBHelper().getUserData());
        }
        return userData;
    }

    /**
     * Whether the user data was fetched at sign-in, so the home page need not fetch it again.
     */
    public boolean isUserDataCalled() {
        return userDataCalled;
    }

    public void setUserDataCalled(boolean userDataCalled) {
        this.userDataCalled = userDataCalled;
    }

    /**
     * Whether requests must tell the server the settings were updated (adds
     * "&amp;actionType=settingsUpdated" to their URL).
     */
    public boolean isAddsettingsUpdated() {
        return addsettingsUpdated;
    }

    public void setAddsettingsUpdated(boolean addsettingsUpdated) {
        this.addsettingsUpdated = addsettingsUpdated;
    }

    /**
     * The apps' common content (JSON text; holds the currency conversion maps
     * selectedCurrencyToBaseCurrencyMap and baseCurrencyToSelectedCurrencyMap).
     */
    public String getAppCommonContent() {
        return appCommonContent;
    }

    public void setAppCommonContent(String appCommonContent) {
        this.appCommonContent = appCommonContent;
    }

    public JSONArray getHomePageSettings() {
        return homePageSettings;
    }

    public void setHomePageSettings(JSONArray homePageSettings) {
        this.homePageSettings = homePageSettings;
    }

    /**
     * Object id to "Y" for each object the user may open.
     */
    public Map<Long, String> getCheckAccessForObject() {
        return checkAccessForObject;
    }

    public void setCheckAccessForObject(HashMap<Long, String> checkAccessForObject) {
        this.checkAccessForObject = checkAccessForObject;
    }

    /**
     * Sets the firm's apps (app name to modified app name).
     */
    public void setAppList(HashMap<String, String> appList) {
        this.appList = appList;
    }

    /**
     * The enabled task views ("LIST_VIEW", "CALENDAR_VIEW").
     */
    public List<String> getTaskConfig() {
        return taskConfig;
    }

    public void setTaskConfig(List<String> taskConfig) {
        this.taskConfig = taskConfig;
    }

    public void setCalendarConfig(List<String> calendarConfig) {
        this.calendarConfig = calendarConfig;
    }

    public void setFollowupsConfig(List<String> followupsConfig) {
        this.followupsConfig = followupsConfig;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setFromObjectId(String fromObjectId) {
        this.fromObjectId = fromObjectId;
    }

    public void setFromObjectRefId(String fromObjectRefId) {
        this.fromObjectRefId = fromObjectRefId;
    }

    public void setFromObjectRefName(String fromObjectRefName) {
        this.fromObjectRefName = fromObjectRefName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setNumOfCustConfigUpdated(long numOfCustConfigUpdated) {
        this.numOfCustConfigUpdated = numOfCustConfigUpdated;
    }

    public void setNumOfContConfigUpdated(long numOfContConfigUpdated) {
        this.numOfContConfigUpdated = numOfContConfigUpdated;
    }

    public void setNumOfLeadConfigUpdated(long numOfLeadConfigUpdated) {
        this.numOfLeadConfigUpdated = numOfLeadConfigUpdated;
    }

    public void setNumOfOppConfigUpdated(long numOfOppConfigUpdated) {
        this.numOfOppConfigUpdated = numOfOppConfigUpdated;
    }

    public void setNumOfCaseConfigUpdated(long numOfCaseConfigUpdated) {
        this.numOfCaseConfigUpdated = numOfCaseConfigUpdated;
    }

    /**
     * Returns the tags of the activities.
     */
    public List<DropDown> getActivitiesTagsList() {
        return activitiesTagsList;
    }

    public void setActivitiesTagsList(List<DropDown> activitiesTagsList) {
        this.activitiesTagsList = activitiesTagsList;
    }

    /**
     * Returns the CRM apps shown on the home page.
     */
    public List<DropDown> getCRMList() {
        return crmList;
    }

    public void setCRMList(List<DropDown> crmList) {
        this.crmList = crmList;
    }

    /**
     * Returns all e-mail types.
     */
    public List<DropDown> getEmailTypeList() {
        return emailTypeList;
    }

    public void setEmailTypeList(List<DropDown> emailTypeList) {
        this.emailTypeList = emailTypeList;
    }

    /**
     * Returns the enabled e-mail types.
     */
    public List<DropDown> getEmailTypes() {
        return emailTypes;
    }

    public void setEmailTypes(List<DropDown> emailTypes) {
        this.emailTypes = emailTypes;
    }

    /**
     * Returns all employee ranges.
     */
    public List<DropDown> getEmployeeRangeList() {
        return employeeRangeList;
    }

    public void setEmployeeRangeList(List<DropDown> employeeRangeList) {
        this.employeeRangeList = employeeRangeList;
    }

    /**
     * Returns the enabled employee ranges.
     */
    public List<DropDown> getEmployeeRangeEnabled() {
        return employeeRangeEnabled;
    }

    public void setEmployeeRangeEnabled(List<DropDown> employeeRangeEnabled) {
        this.employeeRangeEnabled = employeeRangeEnabled;
    }

    /**
     * Returns all industries.
     */
    public List<DropDown> getIndustriesList() {
        return industriesList;
    }

    public void setIndustriesList(List<DropDown> industriesList) {
        this.industriesList = industriesList;
    }

    /**
     * Returns the enabled industries.
     */
    public List<DropDown> getIndustriesEnabled() {
        return industriesEnabled;
    }

    public void setIndustriesEnabled(List<DropDown> industriesEnabled) {
        this.industriesEnabled = industriesEnabled;
    }

    /**
     * Returns all markets.
     */
    public List<DropDown> getMarketList() {
        return marketList;
    }

    public void setMarketList(List<DropDown> marketList) {
        this.marketList = marketList;
    }

    /**
     * Returns the enabled markets.
     */
    public List<DropDown> getMarketsEnabled() {
        return marketsEnabled;
    }

    public void setMarketsEnabled(List<DropDown> marketsEnabled) {
        this.marketsEnabled = marketsEnabled;
    }

    /**
     * Returns all phone types.
     */
    public List<DropDown> getPhoneTypeList() {
        return phoneTypeList;
    }

    public void setPhoneTypeList(List<DropDown> phoneTypeList) {
        this.phoneTypeList = phoneTypeList;
    }

    /**
     * Returns the enabled phone types.
     */
    public List<DropDown> getPhoneTypes() {
        return phoneTypes;
    }

    public void setPhoneTypes(List<DropDown> phoneTypes) {
        this.phoneTypes = phoneTypes;
    }

    /**
     * Returns all segments.
     */
    public List<DropDown> getSegmentList() {
        return segmentList;
    }

    public void setSegmentList(List<DropDown> segmentList) {
        this.segmentList = segmentList;
    }

    public void setSegmentListEnabled(List<DropDown> segmentListEnabled) {
        this.segmentListEnabled = segmentListEnabled;
    }

    public void setTerritoryList(List<DropDown> territoryList) {
        this.territoryList = territoryList;
    }

    /**
     * Returns the enabled territories.
     */
    public List<DropDown> getTerritoriesEnabled() {
        return territoriesEnabled;
    }

    public void setTerritoriesEnabled(List<DropDown> territoriesEnabled) {
        this.territoriesEnabled = territoriesEnabled;
    }

    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    /**
     * Returns the enabled activity priorities.
     */
    public List<DropDown> getPrioritiesEnabled() {
        return prioritiesEnabled;
    }

    /**
     * Returns the enabled activity statuses.
     */
    public List<DropDown> getStatusEnabled() {
        return statusEnabled;
    }

    /**
     * Sets the enabled activity priorities (filled by the activities' configuration).
     */
    public void setPrioritiesEnabled(List<DropDown> prioritiesEnabled) {
        this.prioritiesEnabled = prioritiesEnabled;
    }

    /**
     * Sets the enabled activity statuses (filled by the activities' configuration).
     */
    public void setStatusEnabled(List<DropDown> statusEnabled) {
        this.statusEnabled = statusEnabled;
    }
}
