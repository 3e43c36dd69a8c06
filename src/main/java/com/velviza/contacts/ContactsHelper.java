package com.velviza.contacts;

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
 * Supplies contact-specific values to the shared RenderHelper screens. Most getters pass straight
 * through to the ContactConstants singleton, so they reflect whatever that instance holds at call
 * time.
 */
public class ContactsHelper extends RenderHelper {

    //For getting all the constant values we are maintaining a ContactConstants class.
    private ContactConstants contactConstants;

    /**
     * Parameterized Constructor of ContactsHelper class.
     */
    public ContactsHelper(final Context context) {
        super(context);
        //Get the ContactConstants object from the singleton object
        contactConstants = ContactConstants.getContactConstantsInstance();
    }

    /**
     * This method returns the web layout of the module's create/edit/view form.
     * @return - web layout as String.
     */
    @Override
    public String getObjectWebLayout() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.contactConfigData.getContactWebLayout(context);
    }

    /**
     * This method returns the Module name .
     * @return Contacts -
     */
    @Override
    public String getAppName() {
        return AppConstants.APP_NAME_CONTACTS;
    }

    /**
     * This method returns the hint for Search View.
     * @return Search hint -
     */
    @Override
    public String getSearchHint() {
        return context.getResources().getString(R.string.search_contacts);
    }

    /**
     * This method returns the empty Message to be displayed when no records were returned on
     * search.
     * @return - Empty message.
     */
    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_contacts);
    }

    /**
     * This method returns the Icon shown when no records were returned on search.
     * @return - Empty Data Icon.
     */
    @Override
    public int getEmptyDataIcon() {
        return R.drawable.ic_action_contacts;
    }

    /**
     * This method returns the module's configuration Data.
     * @return -  Configuration Data.
     */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
    }

    /**
     * This method returns AssociationType of the Object.
     * @return - AssociationType.
     */
    @Override
    public String getAssociationType() {
        return "contacts";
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
        return contactConstants.getAddressTypeEnabled();
    }

    /**
     * This method returns the Tags List for an Object.
     */
    @Override
    public List<DropDown> getTagsList() {
        return contactConstants.getContactsTagsList();
    }

    /**
     * This method returns the Email Templates List for an Object.
     */
    @Override
    public List<DropDown> getEmailTemplateList() {
        return contactConstants.getEmailTemplates();
    }

    /**
     * This method returns the Collaboration options list.
     */
    @Override
    public List<String> getCollaborationOptions() {
        return contactConstants.getCollaborationOptions();
    }

    /**
     * This method returns the Collaboration options map (code to name).
     */
    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return contactConstants.getCollaborationOptionsMap();
    }

    /**
     * This method returns the key of the record id in the record JSON.
     */
    @Override
    public String getObjectRefIdKey() {
        return contactConstants.getObjectRefIdKey();
    }

    /**
     * This method returns the Privilege information about the current object.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return contactConstants.getPrivilegeInfo();
    }

    /**
     * This method returns the DefaultHomePage view name.
     */
    @Override
    public String getDefaultHomePage() {
        return contactConstants.getDefaultHomePage();
    }

    /**
     * This method returns the menu id of the default home page view.
     */
    @Override
    public String getDefaultHomePageMenuId() {
        return contactConstants.getDefaultMenuId();
    }

    /**
     * This method returns the available Team List.
     */
    @Override
    public List<DropDown> getTeams() {
        return contactConstants.getTeamList();
    }

    /**
     * This method returns the Quick Links of the object.
     */
    @Override
    public JSONArray getQuickLinks() {
        return contactConstants.getQuickLinks();
    }

    /**
     * This method returns the Collaboration Details of the object.
     */
    @Override
    public JSONArray getCollaborationArray() {
        return contactConstants.getCollaborationArray();
    }

    /**
     * This method returns the apps offered in the 360 view.
     */
    @Override
    public List<DropDown> get360Objects() {
        return contactConstants.get360Objects();
    }

    /**
     * This method returns the app first shown in the 360 view.
     */
    @Override
    public String getDefault360Object() {
        return contactConstants.getDefault360Object();
    }

    /**
     * This method returns the view name to mobile view id map.
     */
    @Override
    public Map<String, String> getViewSetting() {
        return contactConstants.getViewSettingMap();
    }

    /**
     * This method returns the mobile views (id to web layout).
     */
    @Override
    public Map<String, String> getMobileViewList() {
        return contactConstants.getMobileViews();
    }

    /**
     * The enabled contact categories (home page "By Category").
     */
    public List<DropDown> getCategoriesList() {
        return contactConstants.getCategoriesEnabledList();
    }

    /**
     * The enabled contact types (home page "By Type").
     */
    public List<DropDown> getContactTypeList() {
        return contactConstants.getContactTypeEnabled();
    }

    /**
     * The salutations of the contact form.
     */
    public List<DropDown> getSalutationList() {
        return contactConstants.getSalutationList();
    }

    /**
     * The languages of the contact form.
     */
    public List<DropDown> getLanguages() {
        return contactConstants.getLanguages();
    }

    /**
     * Who may edit contacts: "ALL" or "EMPLOYEE".
     */
    public String getEditAccessLevel() {
        return contactConstants.getEditAccessLevel();
    }

    /**
     * "Y" when hash tags are enabled for contacts.
     */
    public String getIsHashTagEnable() {
        return contactConstants.getIsHashTagEnable();
    }

}
