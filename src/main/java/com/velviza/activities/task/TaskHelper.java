/*
 * Gives the task screens their web layout and config JSON through the RenderHelper contract. Both
 * values come from the static taskConfigData object in VelvizaGlobalConfigData. All other
 * overrides answer null, or 0 for the empty-data icon.
 */
package com.velviza.activities.task;

import android.content.Context;
import android.os.Bundle;

import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.TaskConfigData;
import com.velviza.emails.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TaskHelper extends RenderHelper {

    /**
     * The context goes to RenderHelper, and the two data methods read it back from there when
     * calling TaskConfigData.
     */
    public TaskHelper(Context context) {
        super(context);
    }

    @Override
    public String getObjectWebLayout() {
        // Lazily fills the global taskConfigData slot, so the layout can be fetched before
        // anything else has created the config object. Because the field is static, the instance
        // built here is the one getConfigData later uses.
        if (VelvizaGlobalConfigData.taskConfigData == null) {
            VelvizaGlobalConfigData.taskConfigData = new TaskConfigData();
        }
        return VelvizaGlobalConfigData.taskConfigData.getTaskWebLayout(context);
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getSearchHint() {
        return null;
    }

    @Override
    public String getEmptyMessage() {
        return null;
    }

    @Override
    public int getEmptyDataIcon() {
        return 0;
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return null;
    }

    @Override
    public List<DropDown> getTagsList() {
        return null;
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return null;
    }

    @Override
    public String getConfigData() {
        // The result of this call is dropped; it is made only for its side effects. The next line
        // reads taskConfigData with no null check, so it throws a NullPointerException if the
        // field is still null at that point.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.taskConfigData.getTaskConfigData(context);
    }

    @Override
    public List<String> getCollaborationOptions() {
        return null;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return null;
    }

    @Override
    public String getObjectRefIdKey() {
        return null;
    }

    @Override
    public String getAssociationType() {
        return null;
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    @Override
    public String getDefaultHomePage() {
        return null;
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return null;
    }

    @Override
    public List<DropDown> getTeams() {
        return null;
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return null;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return null;
    }

    @Override
    public List<DropDown> get360Objects() {
        return null;
    }

    @Override
    public String getDefault360Object() {
        return null;
    }

    @Override
    public Map<String, String> getViewSetting() {
        return null;
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return null;
    }
}
