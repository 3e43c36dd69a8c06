package com.velviza.interfaces;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.emails.data.DropDown;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * What an object home and its hierarchy menus need to know about one module (customers,
 * contacts, opportunities…): its option lists for filtering, its views, its create screen and
 * its texts. Each module's constants class answers it.
 */
public interface HomeViewsObject {

    /** Sets the context the texts and icons are read with. */
    void setContext(Context context);

    /** Whether the user may manage (see everyone's) records of the module. */
    boolean isHasManagePrivilege();

    List<DropDown> getCategoriesEnabled();

    List<DropDown> getTypeEnabled();

    List<DropDown> getLeadRanksEnabled();

    List<DropDown> getStatusesEnabled();

    List<DropDown> getPrioritiesEnabled();

    List<DropDown> getLeadSourcesEnabled();

    List<DropDown> getSalesStagesEnabled();

    List<DropDown> getSharedViews();

    List<DropDown> getMyViews();

    List<DropDown> getCustomViews();

    List<DropDown> getTags();

    List<DropDown> getTeamList();

    List<String> getCollaborationOptions();

    Map<String, String> getCollaborationOptionsMap();

    JSONArray getCollaborationArray();

    JSONArray getQuickLinks();

    JSONArray getPrivilegeSetting();

    /** The key of the record id in the module's records (for example "opportunityId"). */
    String getObjectRefIdKey();

    String getSearchTextHint();

    String getSearchTextResultHint();

    String getNewObjectHint();

    String getCreateFragmentTagName();

    /** The icon shown when a list of the module is empty. */
    int getNoDataIcon();

    /** A new create screen of the module. */
    Fragment getCreateFragment();

    /** The module's current form layout (web layout JSON as text). */
    String getUpdatedWebLayout(Context context);
}
