package com.velviza.leads;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Supplies lead-specific values to the shared RenderHelper screens. Most getters pass straight
 * through to the LeadConstants singleton, so they reflect whatever that instance holds at call
 * time.
 */
public class LeadsHelper extends RenderHelper {

    //For getting all the constant values we are maintaining a LeadConstants class.
    private LeadConstants leadConstants;

    /**
     * Parameterized Constructor of LeadsHelper class.
     */
    public LeadsHelper(final Context context) {
        super(context);
        //Get the LeadConstants object from the singleton object
        leadConstants = LeadConstants.getLeadConstantsInstance();
    }

    /**
     * This method returns the web layout of the module's create/edit/view form.
     * @return - web layout as String.
     */
    @Override
    public String getObjectWebLayout() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.leadConfigData.getLeadWebLayout(context);
    }

    /**
     * This method returns the Module name .
     * @return Leads -
     */
    @Override
    public String getAppName() {
        return AppConstants.APP_NAME_LEADS;
    }

    /**
     * This method returns the hint for Search View.
     * @return Search hint -
     */
    @Override
    public String getSearchHint() {
        return context.getResources().getString(R.string.search_leads);
    }

    /**
     * This method returns the empty Message to be displayed when no records were returned on
     * search.
     * @return - Empty message.
     */
    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_leads);
    }

    /**
     * This method returns the Icon shown when no records were returned on search.
     * @return - Empty Data Icon.
     */
    @Override
    public int getEmptyDataIcon() {
        return R.drawable.ic_action_leads;
    }

    /**
     * This method returns the module's configuration Data.
     * @return -  Configuration Data.
     */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(context);
    }

    /**
     * This method returns AssociationType of the Object.
     * @return - AssociationType.
     */
    @Override
    public String getAssociationType() {
        return "leads";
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
        return leadConstants.getAddressTypeEnabled();
    }

    /**
     * This method returns the Tags List for an Object.
     */
    @Override
    public List<DropDown> getTagsList() {
        return leadConstants.getLeadsTagsList();
    }

    /**
     * This method returns the Email Templates List for an Object.
     */
    @Override
    public List<DropDown> getEmailTemplateList() {
        return leadConstants.getEmailTemplates();
    }

    /**
     * This method returns the Collaboration options list.
     */
    @Override
    public List<String> getCollaborationOptions() {
        return leadConstants.getCollaborationOptions();
    }

    /**
     * This method returns the Collaboration options map (code to name).
     */
    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return leadConstants.getCollaborationOptionsMap();
    }

    /**
     * This method returns the key of the record id in the record JSON.
     */
    @Override
    public String getObjectRefIdKey() {
        return leadConstants.getObjectRefIdKey();
    }

    /**
     * This method returns the Privilege information about the current object.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return leadConstants.getPrivilegeInfo();
    }

    /**
     * This method returns the DefaultHomePage view name.
     */
    @Override
    public String getDefaultHomePage() {
        return leadConstants.getDefaultHomePage();
    }

    /**
     * This method returns the menu id of the default home page view.
     */
    @Override
    public String getDefaultHomePageMenuId() {
        return leadConstants.getDefaultMenuId();
    }

    /**
     * This method returns the available Team List.
     */
    @Override
    public List<DropDown> getTeams() {
        return leadConstants.getTeamList();
    }

    /**
     * This method returns the Quick Links of the object.
     */
    @Override
    public JSONArray getQuickLinks() {
        return leadConstants.getQuickLinks();
    }

    /**
     * This method returns the Collaboration Details of the object.
     */
    @Override
    public JSONArray getCollaborationArray() {
        return leadConstants.getCollaborationArray();
    }

    /**
     * This method returns the apps offered in the 360 view.
     */
    @Override
    public List<DropDown> get360Objects() {
        return leadConstants.get360Objects();
    }

    /**
     * This method returns the app first shown in the 360 view.
     */
    @Override
    public String getDefault360Object() {
        return leadConstants.getDefault360Object();
    }

    /**
     * This method returns the view name to mobile view id map.
     */
    @Override
    public Map<String, String> getViewSetting() {
        return leadConstants.getViewSettingMap();
    }

    /**
     * This method returns the mobile views (id to web layout).
     */
    @Override
    public Map<String, String> getMobileViewList() {
        return leadConstants.getMobileViews();
    }

    /**
     * The enabled lead statuses (home page "By Status").
     */
    @Override
    public List<DropDown> getStatusList() {
        return leadConstants.getLeadStatusesEnabled();
    }

    /**
     * The enabled lead sources (home page "By Source").
     */
    public List<DropDown> getLeadSourceList() {
        return leadConstants.getLeadSourcesEnabled();
    }

    /**
     * The enabled lead ranks (home page "By Rank").
     */
    public List<DropDown> getLeadRankList() {
        return leadConstants.getLeadRanksEnabled();
    }

    /**
     * The enabled markets, shared by every app.
     */
    public List<DropDown> getMarketList() {
        return DefaultConstants.getDefaultConstantsInstance().getMarketsEnabled();
    }

    /**
     * The enabled territories, shared by every app.
     */
    public List<DropDown> getTerritoryList() {
        return DefaultConstants.getDefaultConstantsInstance().getTerritoriesEnabled();
    }

    /**
     * The enabled lead types of the lead form.
     */
    public List<DropDown> getLeadTypeList() {
        return leadConstants.getLeadType();
    }

    /**
     * The salutations of the lead form.
     */
    public List<DropDown> getSalutations() {
        return leadConstants.getSalutations();
    }

    /**
     * The ways to contact offered by the lead form.
     */
    public List<DropDown> getBestWayToContact() {
        return leadConstants.getBestWayToContact();
    }

    /**
     * The currency codes of the lead form.
     */
    public List<String> getCurrencies() {
        return leadConstants.getCurrencies();
    }

    /**
     * "Y" when leads may carry another currency.
     */
    public String getIsMultiCurrency() {
        return leadConstants.getIsMultiCurrency();
    }

    /**
     * "Y" when hash tags are enabled for leads.
     */
    public String getIsHashTagEnable() {
        return leadConstants.getIsHashTagEnable();
    }

}
