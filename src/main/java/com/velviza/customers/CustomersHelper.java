package com.velviza.customers;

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
 * Supplies customer-specific values to the shared RenderHelper screens. Most getters pass straight
 * through to the CustomerConstants singleton, so they reflect whatever that instance holds at call
 * time.
 */
public class CustomersHelper extends RenderHelper {

    //For getting all the constant values we are maintaining a CustomerConstants class.
    private CustomerConstants customerConstants;

    /**
     * Parameterized Constructor of CustomersHelper class.
     */
    public CustomersHelper(final Context context) {
        super(context);
        //Get the CustomerConstants object from the singleton object
        customerConstants = CustomerConstants.getCustomerConstantsInstance();
    }

    /**
     * This method returns the web layout of the module's create/edit/view form.
     * @return - web layout as String.
     */
    @Override
    public String getObjectWebLayout() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.customerConfigData.getCustomerWebLayout(context);
    }

    /**
     * This method returns the Module name .
     * @return Customers -
     */
    @Override
    public String getAppName() {
        return AppConstants.APP_NAME_CUSTOMERS;
    }

    /**
     * This method returns the hint for Search View.
     * @return Search hint -
     */
    @Override
    public String getSearchHint() {
        return context.getResources().getString(R.string.search_customers);
    }

    /**
     * This method returns the empty Message to be displayed when no records were returned on
     * search.
     * @return - Empty message.
     */
    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_customer);
    }

    /**
     * This method returns the Icon shown when no records were returned on search.
     * @return - Empty Data Icon.
     */
    @Override
    public int getEmptyDataIcon() {
        return R.drawable.ic_action_customers;
    }

    /**
     * This method returns the module's configuration Data.
     * @return -  Configuration Data.
     */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(context);
    }

    /**
     * This method returns AssociationType of the Object.
     * @return - AssociationType.
     */
    @Override
    public String getAssociationType() {
        return "customers";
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
        return customerConstants.getAddressTypeEnabled();
    }

    /**
     * This method returns the Tags List for an Object.
     */
    @Override
    public List<DropDown> getTagsList() {
        return customerConstants.getCustomerTagsList();
    }

    /**
     * This method returns the Email Templates List for an Object.
     */
    @Override
    public List<DropDown> getEmailTemplateList() {
        return customerConstants.getEmailTemplates();
    }

    /**
     * This method returns the Collaboration options list.
     */
    @Override
    public List<String> getCollaborationOptions() {
        return customerConstants.getCollaborationOptions();
    }

    /**
     * This method returns the Collaboration options map (code to name).
     */
    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return customerConstants.getCollaborationOptionsMap();
    }

    /**
     * This method returns the key of the record id in the record JSON.
     */
    @Override
    public String getObjectRefIdKey() {
        return customerConstants.getObjectRefIdKey();
    }

    /**
     * This method returns the Privilege information about the current object.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return customerConstants.getPrivilegeInfo();
    }

    /**
     * This method returns the DefaultHomePage view name.
     */
    @Override
    public String getDefaultHomePage() {
        return customerConstants.getDefaultHomePage();
    }

    /**
     * This method returns the menu id of the default home page view.
     */
    @Override
    public String getDefaultHomePageMenuId() {
        return customerConstants.getDefaultMenuId();
    }

    /**
     * This method returns the available Team List.
     */
    @Override
    public List<DropDown> getTeams() {
        return customerConstants.getTeamList();
    }

    /**
     * This method returns the Quick Links of the object.
     */
    @Override
    public JSONArray getQuickLinks() {
        return customerConstants.getQuickLinks();
    }

    /**
     * This method returns the Collaboration Details of the object.
     */
    @Override
    public JSONArray getCollaborationArray() {
        return customerConstants.getCollaborationArray();
    }

    /**
     * This method returns the apps offered in the 360 view.
     */
    @Override
    public List<DropDown> get360Objects() {
        return customerConstants.get360Objects();
    }

    /**
     * This method returns the app first shown in the 360 view.
     */
    @Override
    public String getDefault360Object() {
        return customerConstants.getDefault360Object();
    }

    /**
     * This method returns the view name to mobile view id map.
     */
    @Override
    public Map<String, String> getViewSetting() {
        return customerConstants.getViewSettingMap();
    }

    /**
     * This method returns the mobile views (id to web layout).
     */
    @Override
    public Map<String, String> getMobileViewList() {
        return customerConstants.getMobileViews();
    }

    /**
     * The enabled customer statuses (home page "By Status").
     */
    @Override
    public List<DropDown> getStatusList() {
        return customerConstants.getStatusEnabled();
    }

    /**
     * "Y" when customer numbers are generated by the server.
     */
    @Override
    public String getIsAutoGenerate() {
        return customerConstants.getAutoGenerate();
    }

    /**
     * The enabled customer categories (home page "By Category").
     */
    public List<DropDown> getCategoriesList() {
        return customerConstants.getCategoriesEnabled();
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
     * The enabled payment terms of the customer form.
     */
    public List<DropDown> getPaymentTermList() {
        return customerConstants.getPaymentTermEnabled();
    }

    /**
     * The enabled SLAs of the customer form.
     */
    public List<DropDown> getSlaList() {
        return customerConstants.getSlasEnabled();
    }

    /**
     * "MULTIPLE" when a customer can carry several territories, else "SINGLE".
     */
    public String getTerritoryType() {
        return customerConstants.getTerritoryType();
    }

    /**
     * "Y" when the customer number must be entered.
     */
    public String getCustomerNumberIsMandatory() {
        return customerConstants.getCustomerNumberIsMandatory();
    }

    /**
     * "Y" when hash tags are enabled for customers.
     */
    public String getIsHashTagEnable() {
        return customerConstants.getIsHashTagEnable();
    }

}
