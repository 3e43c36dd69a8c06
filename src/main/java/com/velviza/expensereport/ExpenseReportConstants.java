package com.velviza.expensereport;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Process-wide holder of the expense reports app's configuration, reached only through
 * getExpenseReportConstantsInstance(). ExpenseConfigData fills it; ExpenseReportHelper, the record
 * page (approval flag), the expense rows (categories) and the home page read it. It also answers
 * the HomeViewsObject queries for expense reports. Most getters return whatever was last set, so
 * they return null until a setter has run.
 */
public class ExpenseReportConstants implements HomeViewsObject {

    private static ExpenseReportConstants expenseReportConstants = null;

    private List<DropDown> app360Objects;
    private String default360ObjectId;
    private JSONArray collaborationArray;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    private String defaultHomePage;
    private String defaultMenuId;
    private List<String> expenseHomeViews;
    private long expenseConfigRev = 0;
    private List<DropDown> emailTemplates;
    private boolean hasManagePrivilege = false;
    private String isApprovalEnabled;
    private List<DropDown> expenseReportCategoriesList;
    private List<DropDown> expenseReportCategoriesListEnabled;
    private List<DropDown> myViews;
    private List<DropDown> sharedViews;
    private JSONArray quickLinks;
    private List<DropDown> labelsList;
    private List<DropDown> teamList;
    private JSONArray viewSecuritySettings;
    /**
     * Must be set through setContext before the resource-string getters run.
     */
    private Context context;

    /**
     * Private so that instances come only from getExpenseReportConstantsInstance().
     */
    private ExpenseReportConstants() {
    }

    /**
     * Builds the instance lazily on the first call and returns that same object on later calls,
     * until clearInstance().
     */
    public static ExpenseReportConstants getExpenseReportConstantsInstance() {
        if (expenseReportConstants == null) {
            expenseReportConstants = new ExpenseReportConstants();
        }
        return expenseReportConstants;
    }

    /**
     * Drops every cached setting at once (used on log-out). The next getExpenseReportConstantsInstance() call
     * builds a fresh object with null lists and false flags.
     */
    public static void clearInstance() {
        expenseReportConstants = null;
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

    public List<String> getExpenseHomeViews() {
        return expenseHomeViews;
    }

    public void setExpenseHomeViews(List<String> expenseHomeViews) {
        this.expenseHomeViews = expenseHomeViews;
    }

    public void setExpenseConfigRev(long expenseConfigRev) {
        this.expenseConfigRev = expenseConfigRev;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public String getIsApprovalEnabled() {
        return isApprovalEnabled;
    }

    public void setIsApprovalEnabled(String isApprovalEnabled) {
        this.isApprovalEnabled = isApprovalEnabled;
    }

    public void setExpenseReportCategoriesList(List<DropDown> expenseReportCategoriesList) {
        this.expenseReportCategoriesList = expenseReportCategoriesList;
    }

    public List<DropDown> getExpenseReportCategoriesListEnabled() {
        return expenseReportCategoriesListEnabled;
    }

    public void setExpenseReportCategoriesListEnabled(List<DropDown> expenseReportCategoriesListEnabled) {
        this.expenseReportCategoriesListEnabled = expenseReportCategoriesListEnabled;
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

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    public List<DropDown> getLabelsList() {
        return labelsList;
    }

    public void setLabelsList(List<DropDown> labelsList) {
        this.labelsList = labelsList;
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
    public List<DropDown> getCategoriesEnabled() {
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
     * Not a grouping of this app; always null.
     */
    @Override
    public List<DropDown> getStatusesEnabled() {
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
        return labelsList;
    }

    /**
     * Expense reports have no custom views or privilege settings in their config.
     */
    @Override
    public List<DropDown> getCustomViews() {
        return null;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    @Override
    public String getObjectRefIdKey() {
        return "id";
    }

    @Override
    public String getSearchTextHint() {
        return context.getResources().getString(R.string.search_expense_report);
    }

    @Override
    public String getSearchTextResultHint() {
        return context.getResources().getString(R.string.expense_report) + " " + context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        return "New Expense Report";
    }

    @Override
    public String getCreateFragmentTagName() {
        return "Create Expense Report";
    }

    @Override
    public int getNoDataIcon() {
        return R.drawable.expense_reports;
    }

    /**
     * A new expense report form (ExpenseReportCreate) on every call.
     */
    @Override
    public Fragment getCreateFragment() {
        return new ExpenseReportCreate();
    }

    @Override
    public String getUpdatedWebLayout(Context context) {
        return VelvizaGlobalConfigData.expenseConfigData.getExpenseWebLayout(context);
    }


}
