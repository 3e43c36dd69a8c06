package com.velviza.activities.callLog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviza.common.RenderHelper;
import com.velviza.configdata.CallLogConfigData;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ActivityCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;

import java.util.List;

/**
 * The log-a-call form (create and edit), rendered from the call log web layout (CallLogConfigData)
 * by the shared object form; its call type field offers the enabled call types (CallLogConstants).
 * A new call log is attached to the record of the arguments (objectId, objectRefId). "Edit" fills
 * the form from the call log in "indexData" and sends an update.
 */
public class CallLogCreate extends ActivityCreate {

    /**
     * Hands the shared form the call log layout (CallLogConfigData); call logs have no helper of
     * their own.
     */
    private RenderHelper callLogHelper;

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
        super.initObjectCreate(context, fragmentManager, bundle);
    }

    @Override
    protected Long getActivityObjectId() {
        return AppConstants.ACTIVITY_CALLLOG;
    }

    @Override
    protected String getActivityType() {
        return "CallLog";
    }

    @Override
    protected String getCreateUrl() {
        return URLConstants.CALL_LOG_CREATE;
    }

    @Override
    protected String getUpdateUrl() {
        return URLConstants.CALL_LOG_UPDATE;
    }

    @Override
    protected int getActivityWord() {
        return R.string.act_call_log;
    }

    @Override
    protected int getNewTitle() {
        return R.string.act_new_call_log;
    }

    @Override
    protected int getEditTitle() {
        return R.string.act_edit_call_log;
    }

    @Override
    public ViewGroup setDefaultData(boolean isCreate) {
        ViewGroup pageContainer = super.setDefaultData(isCreate);
        if (pageContainer == null) {
            return null;
        }
        ViewGroup vgCallType = findSelectField(pageContainer, "typeName", "callTypeId", "callTypeName", "callType");
        List<DropDown> callTypes = CallLogConstants.getCallLogConstantsInstance().getCallTypeListEnabled();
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
}
