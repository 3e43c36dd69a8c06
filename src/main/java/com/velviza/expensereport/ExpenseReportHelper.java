package com.velviza.expensereport;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Supplies expense-report-specific values to the shared RenderHelper screens, the record page and
 * the expense rows. Most getters pass straight through to the ExpenseReportConstants singleton, so
 * they reflect whatever that instance holds at call time.
 */
public class ExpenseReportHelper extends RenderHelper {

    //For getting all the constant values we are maintaining a ExpenseReportConstants class.
    private ExpenseReportConstants expenseReportConstants;

    /**
     * Parameterized Constructor of ExpenseReportHelper class.
     */
    public ExpenseReportHelper(final Context context) {
        super(context);
        //Get the ExpenseReportConstants object from the singleton object
        expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
    }

    /**
     * This method returns the web layout of the module's create/edit/view form.
     * @return - web layout as String.
     */
    @Override
    public String getObjectWebLayout() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.expenseConfigData.getExpenseWebLayout(context);
    }

    /**
     * This method returns the Module name .
     * @return Expense Reports -
     */
    @Override
    public String getAppName() {
        return AppConstants.APP_NAME_EXPENSE_REPORT;
    }

    /**
     * This method returns the hint for Search View.
     * @return Search hint -
     */
    @Override
    public String getSearchHint() {
        return context.getResources().getString(R.string.search_expense_report);
    }

    /**
     * This method returns the empty Message to be displayed when no records were returned on
     * search.
     * @return - Empty message.
     */
    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_expense_reports);
    }

    /**
     * This method returns the Icon shown when no records were returned on search.
     * @return - Empty Data Icon.
     */
    @Override
    public int getEmptyDataIcon() {
        return R.drawable.expense_reports;
    }

    /**
     * This method returns the module's configuration Data.
     * @return -  Configuration Data.
     */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.expenseConfigData.getExpenseConfigData(context);
    }

    /**
     * This method returns AssociationType of the Object.
     * @return - AssociationType.
     */
    @Override
    public String getAssociationType() {
        return "expense reports";
    }

    /**
     * This method returns the List layout of the object.
     * @return - always null; the list rows come from the mobile views.
     */
    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    /**
     * This method returns the Address types List. Always null for this module.
     */
    @Override
    public List<DropDown> getAddressTypes() {
        return null;
    }

    /**
     * This method returns the Tags List for an Object.
     */
    @Override
    public List<DropDown> getTagsList() {
        return expenseReportConstants.getLabelsList();
    }

    /**
     * This method returns the Email Templates List for an Object.
     */
    @Override
    public List<DropDown> getEmailTemplateList() {
        return expenseReportConstants.getEmailTemplates();
    }

    /**
     * This method returns the Collaboration options list.
     */
    @Override
    public List<String> getCollaborationOptions() {
        return expenseReportConstants.getCollaborationOptions();
    }

    /**
     * This method returns the Collaboration options map (code to name).
     */
    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return expenseReportConstants.getCollaborationOptionsMap();
    }

    /**
     * This method returns the key of the record id in the record JSON.
     */
    @Override
    public String getObjectRefIdKey() {
        return expenseReportConstants.getObjectRefIdKey();
    }

    /**
     * This method returns the Privilege information about the current object. Always null for this module.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    /**
     * This method returns the DefaultHomePage view name.
     */
    @Override
    public String getDefaultHomePage() {
        return expenseReportConstants.getDefaultHomePage();
    }

    /**
     * This method returns the menu id of the default home page view.
     */
    @Override
    public String getDefaultHomePageMenuId() {
        return expenseReportConstants.getDefaultMenuId();
    }

    /**
     * This method returns the available Team List.
     */
    @Override
    public List<DropDown> getTeams() {
        return expenseReportConstants.getTeamList();
    }

    /**
     * This method returns the Quick Links of the object.
     */
    @Override
    public JSONArray getQuickLinks() {
        return expenseReportConstants.getQuickLinks();
    }

    /**
     * This method returns the Collaboration Details of the object.
     */
    @Override
    public JSONArray getCollaborationArray() {
        return expenseReportConstants.getCollaborationArray();
    }

    /**
     * This method returns the apps offered in the 360 view.
     */
    @Override
    public List<DropDown> get360Objects() {
        return expenseReportConstants.get360Objects();
    }

    /**
     * This method returns the app first shown in the 360 view.
     */
    @Override
    public String getDefault360Object() {
        return expenseReportConstants.getDefault360Object();
    }

    /**
     * This method returns the view name to mobile view id map. Always null for this module.
     */
    @Override
    public Map<String, String> getViewSetting() {
        return null;
    }

    /**
     * This method returns the mobile views (id to web layout). Always null for this module.
     */
    @Override
    public Map<String, String> getMobileViewList() {
        return null;
    }

    /**
     * "Y" when a submitted expense report goes for approval, "N" when it is approved at once.
     */
    public String getIsApprovalEnabled() {
        return expenseReportConstants.getIsApprovalEnabled();
    }

    /**
     * The enabled expense categories (id, name, type = tracking mode, customMessage = attendee tracking, expense category items).
     */
    public List<DropDown> getExpenseReportCategoriesListEnabled() {
        return expenseReportConstants.getExpenseReportCategoriesListEnabled();
    }

}
