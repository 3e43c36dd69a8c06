package com.velviza.cases;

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
 * Supplies case-specific values to the shared RenderHelper screens and to the case form. Most
 * getters pass straight through to the CaseConstants singleton, so they reflect whatever that
 * instance holds at call time.
 */
public class CasesHelper extends RenderHelper {

    //For getting all the constant values we are maintaining a CaseConstants class.
    private CaseConstants caseConstants;

    /**
     * Parameterized Constructor of CasesHelper class.
     */
    public CasesHelper(final Context context) {
        super(context);
        //Get the CaseConstants object from the singleton object
        caseConstants = CaseConstants.getInstance();
    }

    /**
     * This method returns the web layout of the module's create/edit/view form.
     * @return - web layout as String.
     */
    @Override
    public String getObjectWebLayout() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.casesConfigData.getWebLayout(context);
    }

    /**
     * This method returns the Module name .
     * @return Cases -
     */
    @Override
    public String getAppName() {
        return AppConstants.APP_NAME_CASES;
    }

    /**
     * This method returns the hint for Search View.
     * @return Search hint -
     */
    @Override
    public String getSearchHint() {
        return context.getResources().getString(R.string.search_cases);
    }

    /**
     * This method returns the empty Message to be displayed when no records were returned on
     * search.
     * @return - Empty message.
     */
    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_cases);
    }

    /**
     * This method returns the Icon shown when no records were returned on search.
     * @return - Empty Data Icon.
     */
    @Override
    public int getEmptyDataIcon() {
        return R.drawable.cases;
    }

    /**
     * This method returns the module's configuration Data.
     * @return -  Configuration Data.
     */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
    }

    /**
     * This method returns AssociationType of the Object.
     * @return - AssociationType.
     */
    @Override
    public String getAssociationType() {
        return "cases";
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
     * This method returns the Address types List.
     */
    @Override
    public List<DropDown> getAddressTypes() {
        return caseConstants.getAddressTypeEnabled();
    }

    /**
     * This method returns the Tags List for an Object.
     */
    @Override
    public List<DropDown> getTagsList() {
        return caseConstants.getLabelsList();
    }

    /**
     * This method returns the Email Templates List for an Object.
     */
    @Override
    public List<DropDown> getEmailTemplateList() {
        return caseConstants.getEmailTemplates();
    }

    /**
     * This method returns the Collaboration options list.
     */
    @Override
    public List<String> getCollaborationOptions() {
        return caseConstants.getCollaborationOptions();
    }

    /**
     * This method returns the Collaboration options map (code to name).
     */
    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return caseConstants.getCollaborationOptionsMap();
    }

    /**
     * This method returns the key of the record id in the record JSON.
     */
    @Override
    public String getObjectRefIdKey() {
        return caseConstants.getObjectRefIdKey();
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
        return caseConstants.getDefaultHomePage();
    }

    /**
     * This method returns the menu id of the default home page view.
     */
    @Override
    public String getDefaultHomePageMenuId() {
        return caseConstants.getDefaultMenuId();
    }

    /**
     * This method returns the available Team List.
     */
    @Override
    public List<DropDown> getTeams() {
        return caseConstants.getTeamList();
    }

    /**
     * This method returns the Quick Links of the object.
     */
    @Override
    public JSONArray getQuickLinks() {
        return caseConstants.getQuickLinks();
    }

    /**
     * This method returns the Collaboration Details of the object.
     */
    @Override
    public JSONArray getCollaborationArray() {
        return caseConstants.getCollaborationArray();
    }

    /**
     * This method returns the apps offered in the 360 view.
     */
    @Override
    public List<DropDown> get360Objects() {
        return caseConstants.get360Objects();
    }

    /**
     * This method returns the app first shown in the 360 view.
     */
    @Override
    public String getDefault360Object() {
        return caseConstants.getDefault360Object();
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
     * The enabled case statuses (home page "By Status").
     */
    @Override
    public List<DropDown> getStatusList() {
        return caseConstants.getStatusesListEnabled();
    }

    /**
     * "Y" when case numbers are generated by the server, else "N".
     */
    @Override
    public String getIsAutoGenerate() {
        return caseConstants.getIsAutoGenerate() ? "Y" : "N";
    }

    /**
     * All case statuses, disabled ones included.
     */
    public List<DropDown> getCaseStatuses() {
        return caseConstants.getStatusesList();
    }

    /**
     * The enabled case statuses.
     */
    public List<DropDown> getCaseStatusesEnabled() {
        return caseConstants.getStatusesListEnabled();
    }

    /**
     * All case types, disabled ones included.
     */
    public List<DropDown> getCaseTypes() {
        return caseConstants.getTypesList();
    }

    /**
     * The enabled case types.
     */
    public List<DropDown> getCaseTypesEnabled() {
        return caseConstants.getTypesListEnabled();
    }

    /**
     * All case priorities, disabled ones included (dependentId is the priority's SLA).
     */
    public List<DropDown> getCasePriorities() {
        return caseConstants.getPrioritiesList();
    }

    /**
     * The enabled case priorities.
     */
    public List<DropDown> getCasePrioritiesEnabled() {
        return caseConstants.getPrioritiesListEnabled();
    }

    /**
     * All SLAs, disabled ones included.
     */
    public List<DropDown> getCaseSlaList() {
        return caseConstants.getSlaList();
    }

    /**
     * The enabled SLAs.
     */
    public List<DropDown> getCasesSlaEnabledList() {
        return caseConstants.getSlaListEnabled();
    }

    /**
     * The case sources.
     */
    public List<DropDown> getCaseSourceList() {
        return caseConstants.getCaseSourceList();
    }

    /**
     * The contract statuses (the name keeps its misspelling).
     */
    public List<DropDown> getContractStatuesList() {
        return caseConstants.getContractStatusesList();
    }

    /**
     * The contract types.
     */
    public List<DropDown> getContractTypeList() {
        return caseConstants.getContractTypeList();
    }

    /**
     * True when case numbers are generated by the server.
     */
    public boolean isCaseNumberAutoGenerate() {
        return caseConstants.getIsAutoGenerate();
    }

}
