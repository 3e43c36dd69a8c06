package com.velviza.cases;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;
import com.velviza.interfaces.HomeViewsObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Process-wide holder of the cases app's configuration, reached only through getInstance(). The
 * config loader (CasesConfigData) fills it and CasesHelper, CaseCreate and the home page read it.
 * It also answers the HomeViewsObject queries for cases. Most getters return whatever was last
 * set, so they return null until a setter has run.
 */
public class CaseConstants implements HomeViewsObject {

    /**
     * Date range id that sends explicit from/to dates in the advanced search (DataRetrieval
     * compares the chosen range id with "1"). Any other range sends a duration.
     */
    public static final String DATE_RANGE_BETWEEN_ID = "1";

    private static CaseConstants caseConstants = null;

    private List<DropDown> statusesList, statusesListEnabled;
    private List<DropDown> typesList, typesListEnabled;
    private List<DropDown> prioritiesList, prioritiesListEnabled;
    private List<DropDown> slaList, slaListEnabled;
    private List<DropDown> caseSourceList;
    private List<DropDown> contractStatusesList, contractTypeList;
    private List<DropDown> addressTypeList, addressTypeEnabled;
    private List<DropDown> sharedViews, myViews, customViews;
    private List<DropDown> labelsList, emailTemplates, teamList;
    private List<DropDown> app360Objects;
    private List<String> currencies;
    private List<String> collaborationOptions;
    private List<String> casesHomeViews;
    private Map<String, String> collaborationOptionsMap;
    private JSONArray collaborationArray;
    private JSONArray viewSettingsArray;
    private JSONArray quickLinks;
    private JSONArray listLayouts;
    private JSONArray assignees;
    private List<Map<String, String>> caseDateRetrivel;
    private String defaultHomePage;
    private String defaultMenuId;
    private String isMultiCurrency;
    private String caseTrackingEnabled;
    private String default360ObjectId;
    private String assigneeObjectId, assigneeType, assigneeObjectRefId, assigneeObjectRefName;
    private boolean isAutoGenerate = false;
    private boolean hasManagePrivilege = false;
    private boolean isWorkOrderConvert = false;
    /**
     * Stays 0 until setCaseConfigRev is called.
     */
    private long caseConfigRev = 0;
    /**
     * Fixed advanced-search choices, keyed by the label shown in the date field's spinners. They
     * are built once here because no config supplies them.
     */
    private final Map<String, DropDown> durationList;
    private final Map<String, DropDown> dateRangeList;
    /**
     * Must be set through setContext before the resource-string getters run.
     */
    private Context context;

    /**
     * Private so that instances come only from getInstance(). Builds the fixed duration and date
     * range choices.
     */
    private CaseConstants() {
        durationList = new LinkedHashMap<String, DropDown>();
        putChoice(durationList, "D", "Days");
        putChoice(durationList, "W", "Weeks");
        putChoice(durationList, "M", "Months");
        putChoice(durationList, "Y", "Years");
        dateRangeList = new LinkedHashMap<String, DropDown>();
        putChoice(dateRangeList, DATE_RANGE_BETWEEN_ID, "Between");
        putChoice(dateRangeList, "2", "Last");
        putChoice(dateRangeList, "3", "Next");
    }

    private static void putChoice(Map<String, DropDown> choices, String id, String name) {
        DropDown choice = new DropDown();
        choice.setId(id);
        choice.setName(name);
        choices.put(name, choice);
    }

    /**
     * Builds the instance lazily on the first call and returns that same object on later calls,
     * until clearInstance().
     */
    public static CaseConstants getInstance() {
        if (caseConstants == null) {
            caseConstants = new CaseConstants();
        }
        return caseConstants;
    }

    /**
     * Drops every cached setting at once (used on log-out).
     */
    public static void clearInstance() {
        caseConstants = null;
    }

    public List<DropDown> getStatusesList() {
        return statusesList;
    }

    public void setStatusesList(List<DropDown> statusesList) {
        this.statusesList = statusesList;
    }

    public List<DropDown> getStatusesListEnabled() {
        return statusesListEnabled;
    }

    public void setStatusesListEnabled(List<DropDown> statusesListEnabled) {
        this.statusesListEnabled = statusesListEnabled;
    }

    public List<DropDown> getTypesList() {
        return typesList;
    }

    public void setTypesList(List<DropDown> typesList) {
        this.typesList = typesList;
    }

    public List<DropDown> getTypesListEnabled() {
        return typesListEnabled;
    }

    public void setTypesListEnabled(List<DropDown> typesListEnabled) {
        this.typesListEnabled = typesListEnabled;
    }

    public List<DropDown> getPrioritiesList() {
        return prioritiesList;
    }

    public void setPrioritiesList(List<DropDown> prioritiesList) {
        this.prioritiesList = prioritiesList;
    }

    public List<DropDown> getPrioritiesListEnabled() {
        return prioritiesListEnabled;
    }

    public void setPrioritiesListEnabled(List<DropDown> prioritiesListEnabled) {
        this.prioritiesListEnabled = prioritiesListEnabled;
    }

    public List<DropDown> getSlaList() {
        return slaList;
    }

    public void setSlaList(List<DropDown> slaList) {
        this.slaList = slaList;
    }

    public List<DropDown> getSlaListEnabled() {
        return slaListEnabled;
    }

    public void setSlaListEnabled(List<DropDown> slaListEnabled) {
        this.slaListEnabled = slaListEnabled;
    }

    public List<DropDown> getCaseSourceList() {
        return caseSourceList;
    }

    public void setCaseSourceList(List<DropDown> caseSourceList) {
        this.caseSourceList = caseSourceList;
    }

    public List<DropDown> getContractStatusesList() {
        return contractStatusesList;
    }

    public void setContractStatusesList(List<DropDown> contractStatusesList) {
        this.contractStatusesList = contractStatusesList;
    }

    public List<DropDown> getContractTypeList() {
        return contractTypeList;
    }

    public void setContractTypeList(List<DropDown> contractTypeList) {
        this.contractTypeList = contractTypeList;
    }

    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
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

    @Override
    public List<DropDown> getCustomViews() {
        return customViews;
    }

    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }

    /**
     * The case tags; the loader stores them as "labels".
     */
    public List<DropDown> getLabelsList() {
        return labelsList;
    }

    public void setLabelsList(List<DropDown> labelsList) {
        this.labelsList = labelsList;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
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

    public List<String> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<String> currencies) {
        this.currencies = currencies;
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

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    public List<String> getCasesHomeViews() {
        return casesHomeViews;
    }

    public void setCasesHomeViews(List<String> casesHomeViews) {
        this.casesHomeViews = casesHomeViews;
    }

    public JSONArray getViewSettingsArray() {
        return viewSettingsArray;
    }

    public void setViewSettingsArray(JSONArray viewSettingsArray) {
        this.viewSettingsArray = viewSettingsArray;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    /**
     * The "listLayouts" array of the config; the first entry's "data" names the list columns that
     * CasesListSortHelper offers for sorting.
     */
    public JSONArray getListLayouts() {
        return listLayouts;
    }

    public void setListLayouts(JSONArray listLayouts) {
        this.listLayouts = listLayouts;
    }

    /**
     * Default assignees of a new case: objects with objectRefId, objectRefName and objectId.
     */
    public JSONArray getAssignees() {
        return assignees;
    }

    public void setAssignees(JSONArray assignees) {
        this.assignees = assignees;
    }

    /**
     * The date fields of the last case advanced search, one map per field, as DataRetrieval
     * collected them.
     */
    public List<Map<String, String>> getCaseDateRetrivel() {
        return caseDateRetrivel;
    }

    public void setCaseDateRetrivel(List<Map<String, String>> caseDateRetrivel) {
        this.caseDateRetrivel = caseDateRetrivel;
    }

    /**
     * Duration units of an advanced-search date field, keyed by the label its duration spinner
     * shows ("Days", "Weeks", "Months", "Years"); the ids are the unit codes D, W, M and Y.
     */
    public Map<String, DropDown> getDurationList() {
        return durationList;
    }

    /**
     * Date range kinds of an advanced-search date field, keyed by the label its range spinner
     * shows ("Between", "Last", "Next"). Only "Between" (id "1") sends explicit dates.
     */
    public Map<String, DropDown> getDateRangeList() {
        return dateRangeList;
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

    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    public void setCaseTrackingEnabled(String caseTrackingEnabled) {
        this.caseTrackingEnabled = caseTrackingEnabled;
    }

    public String getAssigneeObjectId() {
        return assigneeObjectId;
    }

    public void setAssigneeObjectId(String assigneeObjectId) {
        this.assigneeObjectId = assigneeObjectId;
    }

    /**
     * "MULTIPLE" lets a case carry several assignees; anything else means one.
     */
    public String getAssigneeType() {
        return assigneeType;
    }

    public void setAssigneeType(String assigneeType) {
        this.assigneeType = assigneeType;
    }

    public String getAssigneeObjectRefId() {
        return assigneeObjectRefId;
    }

    public void setAssigneeObjectRefId(String assigneeObjectRefId) {
        this.assigneeObjectRefId = assigneeObjectRefId;
    }

    public String getAssigneeObjectRefName() {
        return assigneeObjectRefName;
    }

    public void setAssigneeObjectRefName(String assigneeObjectRefName) {
        this.assigneeObjectRefName = assigneeObjectRefName;
    }

    public boolean getIsAutoGenerate() {
        return isAutoGenerate;
    }

    public void setIsAutoGenerate(boolean isAutoGenerate) {
        this.isAutoGenerate = isAutoGenerate;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public boolean isWorkOrderConvert() {
        return isWorkOrderConvert;
    }

    public void setWorkOrderConvert(boolean isWorkOrderConvert) {
        this.isWorkOrderConvert = isWorkOrderConvert;
    }

    public void setCaseConfigRev(long caseConfigRev) {
        this.caseConfigRev = caseConfigRev;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Cases have no categories, lead sources, ranks or sales stages; these return null.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return typesListEnabled;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return statusesListEnabled;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return prioritiesListEnabled;
    }

    /**
     * Returns the same list object as getLabelsList().
     */
    @Override
    public List<DropDown> getTags() {
        return labelsList;
    }

    /**
     * Cases receive no privilege settings from their config.
     */
    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    @Override
    public String getObjectRefIdKey() {
        return "caseId";
    }

    @Override
    public String getSearchTextHint() {
        return context.getResources().getString(R.string.search_cases);
    }

    @Override
    public String getSearchTextResultHint() {
        return context.getResources().getString(R.string.cases) + " " + context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        return context.getResources().getString(R.string.new_case);
    }

    @Override
    public String getCreateFragmentTagName() {
        return "Create Case";
    }

    @Override
    public int getNoDataIcon() {
        return R.drawable.cases;
    }

    @Override
    public Fragment getCreateFragment() {
        // A new fragment on every call, so nothing is shared between create screens.
        return new CaseCreate();
    }

    @Override
    public String getUpdatedWebLayout(Context context) {
        return VelvizaGlobalConfigData.casesConfigData.getWebLayout(context);
    }
}
