package com.velviza.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.emails.data.DropDown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Base of the per-module helpers (cases, opportunities, invoices, tasks, notes...). Each helper
 * hands the shared screens (object home, lists, forms, 360 view) the module's configuration: its
 * layout, option lists, list colours and home views. Every getter answers a neutral default here
 * (empty text, empty list or map, black text), so a module overrides only what it has.
 */
public class RenderHelper {

    protected Context context;

    public RenderHelper(Context context) {
        this.context = context;
    }

    /**
     * The module's form layout (the "webLayout" JSON string of its config).
     */
    public String getObjectWebLayout() {
        return "";
    }

    /**
     * The module's whole config JSON.
     */
    public String getConfigData() {
        return "";
    }

    public String getAppName() {
        return "";
    }

    public String getSearchHint() {
        return "";
    }

    public String getEmptyMessage() {
        return "";
    }

    public int getEmptyDataIcon() {
        return 0;
    }

    public List<DropDown> getAddressTypes() {
        return new ArrayList<>();
    }

    public List<DropDown> getTagsList() {
        return new ArrayList<>();
    }

    public List<DropDown> getEmailTemplateList() {
        return new ArrayList<>();
    }

    public List<String> getCollaborationOptions() {
        return new ArrayList<>();
    }

    public Map<String, String> getCollaborationOptionsMap() {
        return new HashMap<>();
    }

    /**
     * The record key holding the record's id, e.g. "caseId".
     */
    public String getObjectRefIdKey() {
        return "";
    }

    public String getAssociationType() {
        return "";
    }

    public Bundle getPrivilegeInfo() {
        return new Bundle();
    }

    public String getDefaultHomePage() {
        return "";
    }

    public String getDefaultHomePageMenuId() {
        return "";
    }

    public List<DropDown> getTeams() {
        return new ArrayList<>();
    }

    public List<ListHelper> getListLayout() {
        return new ArrayList<>();
    }

    public JSONArray getQuickLinks() {
        return new JSONArray();
    }

    public JSONArray getCollaborationArray() {
        return new JSONArray();
    }

    public List<DropDown> get360Objects() {
        return new ArrayList<>();
    }

    public String getDefault360Object() {
        return "";
    }

    public Map<String, String> getViewSetting() {
        return new HashMap<>();
    }

    public Map<String, String> getMobileViewList() {
        return new HashMap<>();
    }

    public List<DropDown> getStatusList() {
        return new ArrayList<>();
    }

    public List<DropDown> getCategoriesList() {
        return new ArrayList<>();
    }

    public List<DropDown> getContactTypeList() {
        return new ArrayList<>();
    }

    public List<DropDown> getLeadSourceList() {
        return new ArrayList<>();
    }

    public List<DropDown> getLeadRankList() {
        return new ArrayList<>();
    }

    public List<DropDown> getSalesStageList() {
        return new ArrayList<>();
    }

    public List<DropDown> getMarketList() {
        return new ArrayList<>();
    }

    public List<DropDown> getTerritoryList() {
        return new ArrayList<>();
    }

    /**
     * "Y" when the module numbers its records itself.
     */
    public String getIsAutoGenerate() {
        return "N";
    }

    public int getListTopRightColor() {
        return Color.BLACK;
    }

    public boolean getListTopRightItemVisibility() {
        return true;
    }

    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    public int getListBottomRightColor() {
        return Color.BLACK;
    }
}
