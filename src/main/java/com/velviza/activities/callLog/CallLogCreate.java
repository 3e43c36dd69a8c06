package com.velviza.activities.callLog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.common.RenderHelper;
import com.velviza.configdata.CallLogConfigData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The log-a-call form (create and edit), rendered from the call log web layout (CallLogConfigData)
 * by the shared object form; its call type field offers the enabled call types (CallLogConstants).
 * A new call log is attached to the record of the arguments (objectId, objectRefId). "Edit" fills
 * the form from the call log in "indexData" and sends an update.
 */
public class CallLogCreate extends ObjectCreate {

    /**
     * Hands the shared form the call log layout (CallLogConfigData); call logs have no helper of
     * their own.
     */
    private RenderHelper callLogHelper;

    /**
     * The caller's action.
     */
    private String formActionType;
    private long associatedObjectId;
    private long associatedObjectRefId;
    private String associationType;
    private String isFrom;
    private String fragmentName;

    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        callLogHelper = new RenderHelper(context) {
            @Override
            public String getObjectWebLayout() {
                if (VelvizaGlobalConfigData.callLogConfigData == null) {
                    VelvizaGlobalConfigData.callLogConfigData = new CallLogConfigData();
                }
                return VelvizaGlobalConfigData.callLogConfigData.getCallLogWebLayout(this.context);
            }

            @Override
            public String getConfigData() {
                if (VelvizaGlobalConfigData.callLogConfigData == null) {
                    VelvizaGlobalConfigData.callLogConfigData = new CallLogConfigData();
                }
                return VelvizaGlobalConfigData.callLogConfigData.getCallLogConfigData(this.context);
            }
        };
        setRenderHelper(callLogHelper);
        formActionType = bundle.getString("actionType", "New");
        associatedObjectId = bundle.getLong("objectId", 0L);
        associatedObjectRefId = bundle.getLong("objectRefId", 0L);
        associationType = bundle.getString("associationType", null);
        isFrom = bundle.getString("isFrom", null);
        fragmentName = bundle.getString("fragmentName", null);
        // The form itself is the calllog's; the caller's objectId names the associated record and is
        // kept above.
        Bundle formBundle = new Bundle(bundle);
        formBundle.putLong("objectId", AppConstants.ACTIVITY_CALLLOG);
        formBundle.putString("actionType", getFormActionType(formActionType));
        super.initObjectCreate(context, fragmentManager, formBundle);
    }

    /**
     * The shared form knows Edit and AdvancedSearch; every other action is a new record.
     */
    private static String getFormActionType(String actionType) {
        if ("Edit".equals(actionType) || "AdvancedSearch".equals(actionType)) {
            return actionType;
        }
        return "Create";
    }

    @Override
    public ViewGroup setDefaultData(boolean isCreate) {
        ViewGroup pageContainer = super.setDefaultData(isCreate);
        if (pageContainer == null) {
            return null;
        }
        ViewGroup vgCallType = findSelectField(pageContainer, "typeName", "callTypeId", "callTypeName", "callType");
        List<DropDown> callTypes = CallLogConstants.getCallLogConstantsInstance().getCallTypeList();
        if (vgCallType != null) {
            com.velviza.apputil.AppCommonUtil.updateSelectListValues(vgCallType, callTypes);
        }
        if (isCreate && !"AdvancedSearch".equals(actionType)) {
            if (vgCallType != null) {
                commonUtil.setDefaultValueToSelectField(vgCallType, callTypes);
            }
            // A call log is written for a call just made: it starts now.
            TextView tvStartDate = (TextView) pageContainer.findViewWithTag("startDate");
            commonUtil.setDefaultDateTime(tvStartDate, null, null, null, false);
        }
        return pageContainer;
    }

    /**
     * The select field of the first tag found ("<tag>~container" holding the value container).
     */
    private ViewGroup findSelectField(ViewGroup pageContainer, String... tagNames) {
        for (String tagName : tagNames) {
            View field = pageContainer.findViewWithTag(tagName + "~container");
            if (field instanceof ViewGroup && field.findViewById(R.id.rl_value_container) != null) {
                return (ViewGroup) field;
            }
        }
        return null;
    }

    /**
     * Sends the new calllog: POST CALL_LOG_CREATE, params sessionKey, activityData (the form JSON),
     * activityType=CallLog, objectId, objectRefId, objectRefName, associationType (the record the
     * calllog is attached to).
     */
    @Override
    public JSONObject objectCreate(String actionType) {
        JSONObject activityData = retrieveData(actionType);
        if (activityData != null) {
            ConnectionList params = getActivityParams(activityData);
            commonUtil.executeHttpCall(context, URLConstants.CALL_LOG_CREATE, params, this, "post", "ObjectCreate",
                    true, true);
        }
        return activityData;
    }

    /**
     * Sends the edited calllog: POST CALL_LOG_UPDATE with the create params plus activityId. The reply is
     * handled by the shared form ("ObjectEdit").
     */
    @Override
    public JSONObject objectEdit(String actionType) {
        JSONObject activityData = super.objectEdit(actionType);
        if (activityData != null) {
            JSONObject indexObject = getIndexObject();
            String activityId = indexObject != null ? indexObject.optString("activityId") : "";
            try {
                activityData.put("activityId", activityId);
            } catch (JSONException e) {
                android.util.Log.d("CallLogCreate", "objectEdit: " + e.getMessage());
            }
            ConnectionList params = getActivityParams(activityData);
            params.add(new VelvizaNameValuePair("activityId", activityId));
            commonUtil.executeHttpCall(context, URLConstants.CALL_LOG_UPDATE, params, this, "post", "ObjectEdit",
                    true, true);
        }
        return activityData;
    }

    private ConnectionList getActivityParams(JSONObject activityData) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("activityData", activityData.toString()));
        params.add(new VelvizaNameValuePair("activityType", "CallLog"));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(associatedObjectId)));
        params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(associatedObjectRefId)));
        params.add(new VelvizaNameValuePair("objectRefName", objectRefName != null ? objectRefName : ""));
        params.add(new VelvizaNameValuePair("associationType", associationType != null ? associationType : ""));
        return params;
    }

    /**
     * The create reply {"status":"success","activity":{record}}: the caller's list named by "fragmentName" is flagged to
     * reload, and the form closes. {"status":"fail","message"} shows the message.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        super.onHttpResponse(responseString, fromObject);
        if (responseString == null || "".equals(responseString.trim()) || !"ObjectCreate".equals(fromObject)
                || !isAdded()) {
            return;
        }
        ProgressOverlay.removeProgress();
        JSONObject response = new JSONObject(responseString);
        JSONObject record = response.optJSONObject("activity");
        if ("fail".equalsIgnoreCase(response.optString("status")) || record == null) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Error", response.optString("message",
                    getString(R.string.act_save_failed)), 1, this, "createFail", 0, null);
            return;
        }
        isCreated = true;
        Toast.makeText(context, getString(R.string.act_call_log) + " " + getString(R.string.created) + " "
                + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
        Fragment fragment = null;
        if (fragmentName != null && !"".equals(fragmentName) && getFragmentManager() != null) {
            fragment = getFragmentManager().findFragmentByTag(fragmentName);
        }
        if (fragment != null && fragment.getArguments() != null) {
            fragment.getArguments().putBoolean("isRefresh", true);
            fragment.getArguments().putBoolean("isCreate", true);
        }
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isCreated && getActivity() instanceof VelvizaHomePage) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if ("Edit".equals(formActionType)) {
                velvizaHomePage.updateActionBarDetails(getString(R.string.act_edit_call_log), objectRefName);
            } else if (!"AdvancedSearch".equals(formActionType)) {
                velvizaHomePage.updateActionBarDetails(getString(R.string.act_new_call_log), objectRefName);
            }
        }
    }
}
