package com.velviza.opportunities;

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
 * Supplies opportunity-specific values to the shared RenderHelper screens and to the opportunity
 * form. Most getters pass straight through to the OpportunityConstants singleton, so they reflect
 * whatever that instance holds at call time.
 */
public class OpportunitiesHelper extends RenderHelper {

    //For getting all the constant values we are maintaining a OpportunityConstants class.
    private OpportunityConstants opportunityConstants;

    /**
     * Parameterized Constructor of OpportunitiesHelper class.
     */
    public OpportunitiesHelper(final Context context) {
        super(context);
        //Get the OpportunityConstants object from the singleton object
        opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
    }

    /**
     * This method returns the web layout of the module's create/edit/view form.
     * @return - web layout as String.
     */
    @Override
    public String getObjectWebLayout() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.opportunityConfigData.getOpportunityWebLayout(context);
    }

    /**
     * This method returns the Module name .
     * @return Opportunities -
     */
    @Override
    public String getAppName() {
        return AppConstants.APP_NAME_OPPORTUNITIES;
    }

    /**
     * This method returns the hint for Search View.
     * @return Search hint -
     */
    @Override
    public String getSearchHint() {
        return context.getResources().getString(R.string.search_opportunities);
    }

    /**
     * This method returns the empty Message to be displayed when no records were returned on
     * search.
     * @return - Empty message.
     */
    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_opportunities);
    }

    /**
     * This method returns the Icon shown when no records were returned on search.
     * @return - Empty Data Icon.
     */
    @Override
    public int getEmptyDataIcon() {
        return R.drawable.noopportunities;
    }

    /**
     * This method returns the module's configuration Data.
     * @return -  Configuration Data.
     */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);
    }

    /**
     * This method returns AssociationType of the Object.
     * @return - AssociationType.
     */
    @Override
    public String getAssociationType() {
        return "opportunities";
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
        return opportunityConstants.getAddressTypeEnabled();
    }

    /**
     * This method returns the Tags List for an Object.
     */
    @Override
    public List<DropDown> getTagsList() {
        return opportunityConstants.getOpportunitiesTagsList();
    }

    /**
     * This method returns the Email Templates List for an Object.
     */
    @Override
    public List<DropDown> getEmailTemplateList() {
        return opportunityConstants.getEmailTemplates();
    }

    /**
     * This method returns the Collaboration options list.
     */
    @Override
    public List<String> getCollaborationOptions() {
        return opportunityConstants.getCollaborationOptions();
    }

    /**
     * This method returns the Collaboration options map (code to name).
     */
    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return opportunityConstants.getCollaborationOptionsMap();
    }

    /**
     * This method returns the key of the record id in the record JSON.
     */
    @Override
    public String getObjectRefIdKey() {
        return opportunityConstants.getObjectRefIdKey();
    }

    /**
     * This method returns the Privilege information about the current object.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return opportunityConstants.getPrivilegeInfo();
    }

    /**
     * This method returns the DefaultHomePage view name.
     */
    @Override
    public String getDefaultHomePage() {
        return opportunityConstants.getDefaultHomePage();
    }

    /**
     * This method returns the menu id of the default home page view.
     */
    @Override
    public String getDefaultHomePageMenuId() {
        return opportunityConstants.getDefaultMenuId();
    }

    /**
     * This method returns the available Team List.
     */
    @Override
    public List<DropDown> getTeams() {
        return opportunityConstants.getTeamList();
    }

    /**
     * This method returns the Quick Links of the object.
     */
    @Override
    public JSONArray getQuickLinks() {
        return opportunityConstants.getQuickLinks();
    }

    /**
     * This method returns the Collaboration Details of the object.
     */
    @Override
    public JSONArray getCollaborationArray() {
        return opportunityConstants.getCollaborationArray();
    }

    /**
     * This method returns the apps offered in the 360 view.
     */
    @Override
    public List<DropDown> get360Objects() {
        return opportunityConstants.get360Objects();
    }

    /**
     * This method returns the app first shown in the 360 view.
     */
    @Override
    public String getDefault360Object() {
        return opportunityConstants.getDefault360Object();
    }

    /**
     * This method returns the view name to mobile view id map.
     */
    @Override
    public Map<String, String> getViewSetting() {
        return opportunityConstants.getViewSettingMap();
    }

    /**
     * This method returns the mobile views (id to web layout).
     */
    @Override
    public Map<String, String> getMobileViewList() {
        return opportunityConstants.getMobileViews();
    }

    /**
     * All sales stages, disabled ones included.
     */
    public List<DropDown> getSalesStageList() {
        return opportunityConstants.getSalesStagesList();
    }

    /**
     * The enabled sales stages of the current sales cycle.
     */
    public List<DropDown> getSalesStageEnabledList() {
        return opportunityConstants.getSalesStagesEnabled();
    }

    /**
     * The enabled sales stages of the default sales cycle.
     */
    public List<DropDown> getDefaultSalesStageEnabledList() {
        return opportunityConstants.getDefaultSalesStagesEnabled();
    }

    /**
     * All opportunity types, disabled ones included.
     */
    public List<DropDown> getOpportunityTypeList() {
        return opportunityConstants.getOpportunityTypeList();
    }

    /**
     * The enabled opportunity types.
     */
    public List<DropDown> getOpportunityTypeEnabledList() {
        return opportunityConstants.getOpportunityTypeEnabled();
    }

    /**
     * All lead sources, disabled ones included.
     */
    public List<DropDown> getLeadSourceList() {
        return opportunityConstants.getLeadSourcesList();
    }

    /**
     * The enabled lead sources.
     */
    public List<DropDown> getLeadsSourceEnabledList() {
        return opportunityConstants.getLeadSourcesEnabled();
    }

    /**
     * The currency codes an opportunity may take.
     */
    public List<String> getCurrenciesEnabledList() {
        return opportunityConstants.getCurrencies();
    }

    /**
     * "Y" when opportunities may carry another currency.
     */
    public String getIsMultiCurrency() {
        return opportunityConstants.getIsMultiCurrency();
    }

    /**
     * How the sales cycle is chosen, e.g. "Automatic".
     */
    public String getSalesCycleType() {
        return opportunityConstants.getSalesCycleType();
    }

    /**
     * "CALCULATED" when the amount is the sum of the item lines.
     */
    public String getAmountCalculationType() {
        return opportunityConstants.getAmountCalculationType();
    }

    /**
     * "Y" when a note is asked for when the probability changes.
     */
    public String getProbabilityUpdateNote() {
        return opportunityConstants.getProbabilityUpdateNote();
    }

    /**
     * "Y" when hash tags are enabled for opportunities.
     */
    public String getIsHashTagEnable() {
        return opportunityConstants.getIsHashTagEnable();
    }

}
