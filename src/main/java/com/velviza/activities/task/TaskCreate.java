package com.velviza.activities.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * The task create and edit form, rendered from the task web layout (TaskHelper) by the shared
 * object form. A new task ("New", "AddTask") is attached to the record of the arguments (objectId,
 * objectRefId); a calendar slot passes its start and end. "AddTask" comes from the project task
 * picker, which gets the created task back in its arguments. "Edit" fills the form from the task
 * in "indexData" and sends an update.
 */
public class TaskCreate extends ObjectCreate {

    private TaskHelper taskHelper;
    private TaskConstants taskConstants = TaskConstants.getTaskConstantsInstance();

    /**
     * The caller's action: "New", "AddTask" or "Edit".
     */
    private String taskActionType;
    private long associatedObjectId;
    private long associatedObjectRefId;
    private String associationType;
    private String isFrom;
    private String fragmentName;

    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        taskHelper = new TaskHelper(context);
        setRenderHelper(taskHelper);
        taskActionType = bundle.getString("actionType", "New");
        associatedObjectId = bundle.getLong("objectId", 0L);
        associatedObjectRefId = bundle.getLong("objectRefId", 0L);
        associationType = bundle.getString("associationType", null);
        isFrom = bundle.getString("isFrom", null);
        fragmentName = bundle.getString("fragmentName", null);
        // The form itself is the task's; the caller's objectId names the associated record and is
        // kept above.
        Bundle formBundle = new Bundle(bundle);
        formBundle.putLong("objectId", AppConstants.ACTIVITY_TASK);
        formBundle.putString("actionType", getFormActionType(taskActionType));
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
        ViewGroup vgStatus = findSelectField(pageContainer, "statusCode", "statusName");
        ViewGroup vgPriority = findSelectField(pageContainer, "priorityCode", "priorityName");
        List<DropDown> statuses = taskConstants.getStatusListEnabled();
        List<DropDown> priorities = DefaultConstants.getDefaultConstantsInstance().getPrioritiesEnabled();
        if (vgStatus != null) {
            com.velviza.apputil.AppCommonUtil.updateSelectListValues(vgStatus, statuses);
        }
        if (vgPriority != null) {
            com.velviza.apputil.AppCommonUtil.updateSelectListValues(vgPriority, priorities);
        }
        wireReminders(pageContainer);
        if (isCreate && !"AdvancedSearch".equals(actionType)) {
            if (vgStatus != null) {
                commonUtil.setDefaultValueToSelectField(vgStatus, statuses);
            }
            if (vgPriority != null) {
                commonUtil.setDefaultValueToSelectField(vgPriority, priorities);
            }
            TextView tvStartDate = (TextView) pageContainer.findViewWithTag("startDate");
            TextView tvEndDate = (TextView) pageContainer.findViewWithTag("endDate");
            Bundle arguments = getArguments();
            long startTime = arguments != null ? arguments.getLong("startTimeInMilliseconds", 0L) : 0L;
            long endTime = arguments != null ? arguments.getLong("endTimeInMilliseconds", 0L) : 0L;
            if (startTime != 0L) {
                // A calendar slot was tapped: the task takes the slot's dates.
                commonUtil.setStartAndEndTime(startTime, endTime != 0L ? endTime : startTime, tvStartDate, null,
                        tvEndDate, null);
            } else {
                commonUtil.setDefaultDateTime(tvStartDate, null, null, null);
                if (tvStartDate != null && tvEndDate != null) {
                    tvEndDate.setText(tvStartDate.getText());
                }
            }
        }
        return pageContainer;
    }

    /**
     * An edited task's form also shows its reminders, each as a row that can be changed or removed.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        ViewGroup pageContainer = super.setDuplicateOrConvertData();
        if (pageContainer == null) {
            return null;
        }
        LinearLayout llContainer = wireReminders(pageContainer);
        JSONObject indexObject = getIndexObject();
        if (indexObject != null) {
            // The shared population leaves the task's own fields: its status, priority and dates.
            ViewGroup vgStatus = findSelectField(pageContainer, "statusCode", "statusName");
            ViewGroup vgPriority = findSelectField(pageContainer, "priorityCode", "priorityName");
            List<DropDown> statuses = taskConstants.getStatusListEnabled();
            List<DropDown> priorities = DefaultConstants.getDefaultConstantsInstance().getPrioritiesEnabled();
            if (vgStatus != null) {
                com.velviza.apputil.AppCommonUtil.updateSelectListValues(vgStatus, statuses);
                commonUtil.setDefaultDataForSelectFields(indexObject.optString("statusCode"), statuses,
                        (TextView) vgStatus.findViewById(R.id.tv_value), (android.widget.ImageView) vgStatus.findViewById(R.id.iv_remove));
            }
            if (vgPriority != null) {
                com.velviza.apputil.AppCommonUtil.updateSelectListValues(vgPriority, priorities);
                commonUtil.setDefaultDataForSelectFields(indexObject.optString("priorityCode"), priorities,
                        (TextView) vgPriority.findViewById(R.id.tv_value), (android.widget.ImageView) vgPriority.findViewById(R.id.iv_remove));
            }
            String dateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
            for (String tag : new String[]{"startDate", "endDate"}) {
                TextView tvDate = (TextView) pageContainer.findViewWithTag(tag);
                String value = indexObject.optString(tag);
                if (tvDate != null && !"".equals(value)) {
                    tvDate.setText(com.velviza.apputil.AppUtil.getDateFormat(value, dateFormat + " hh:mm a", dateFormat));
                }
            }
        }
        org.json.JSONArray reminders = indexObject != null ? indexObject.optJSONArray("reminders") : null;
        if (llContainer != null && reminders != null) {
            for (int index = 0; index < reminders.length(); index++) {
                try {
                    commonUtil.renderReminderView(llContainer, reminders.getJSONObject(index));
                } catch (JSONException e) {
                    android.util.Log.d("TaskCreate", "setDuplicateOrConvertData: " + e.getMessage());
                }
            }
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
     * The reminders field adds a reminder row (duration and unit) each time its label is tapped.
     */
    private LinearLayout wireReminders(ViewGroup pageContainer) {
        View reminders = pageContainer.findViewWithTag("reminders~container");
        if (reminders == null) {
            return null;
        }
        final LinearLayout llContainer = (LinearLayout) reminders.findViewById(R.id.ll_container);
        if (llContainer != null && llContainer.getChildCount() > 0) {
            llContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        commonUtil.renderReminderView(llContainer, null);
                    } catch (JSONException e) {
                        android.util.Log.d("TaskCreate", "wireReminders: " + e.getMessage());
                    }
                }
            });
        }
        return llContainer;
    }

    /**
     * The form data takes the reminder rows (duration and unit) under "reminders".
     */
    private void putReminders(JSONObject taskData) {
        View reminders = pageContainer != null ? pageContainer.findViewWithTag("reminders~container") : null;
        if (reminders == null) {
            return;
        }
        try {
            taskData.put("reminders", commonUtil.retrieveReminderData((LinearLayout) reminders.findViewById(R.id.ll_container)));
        } catch (JSONException e) {
            android.util.Log.d("TaskCreate", "putReminders: " + e.getMessage());
        }
    }

    /**
     * Sends the new task: POST TASK_CREATE, params sessionKey, activityData (the form JSON),
     * activityType=Task, objectId, objectRefId, objectRefName, associationType (the record the
     * task is attached to).
     */
    @Override
    public JSONObject objectCreate(String actionType) {
        JSONObject taskData = retrieveData(actionType);
        if (taskData != null) {
            putReminders(taskData);
            ConnectionList params = getTaskParams(taskData);
            commonUtil.executeHttpCall(context, URLConstants.TASK_CREATE, params, this, "post", "ObjectCreate",
                    true, true);
        }
        return taskData;
    }

    /**
     * Sends the edited task: POST TASK_UPDATE with the create params plus activityId. The reply is
     * handled by the shared form ("ObjectEdit").
     */
    @Override
    public JSONObject objectEdit(String actionType) {
        JSONObject taskData = super.objectEdit(actionType);
        if (taskData != null) {
            JSONObject indexObject = getIndexObject();
            String activityId = indexObject != null ? indexObject.optString("activityId") : "";
            try {
                taskData.put("activityId", activityId);
            } catch (JSONException e) {
                android.util.Log.d("TaskCreate", "objectEdit: " + e.getMessage());
            }
            putReminders(taskData);
            ConnectionList params = getTaskParams(taskData);
            params.add(new VelvizaNameValuePair("activityId", activityId));
            commonUtil.executeHttpCall(context, URLConstants.TASK_UPDATE, params, this, "post", "ObjectEdit",
                    true, true);
        }
        return taskData;
    }

    private ConnectionList getTaskParams(JSONObject taskData) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("activityData", taskData.toString()));
        params.add(new VelvizaNameValuePair("activityType", "Task"));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(associatedObjectId)));
        params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(associatedObjectRefId)));
        params.add(new VelvizaNameValuePair("objectRefName", objectRefName != null ? objectRefName : ""));
        params.add(new VelvizaNameValuePair("associationType", associationType != null ? associationType : ""));
        return params;
    }

    /**
     * The create reply {"status":"success","activity":{task}}: the project picker ("AddTask") gets
     * the task in its arguments, any other caller's list named by "fragmentName" is flagged to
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
        JSONObject task = response.optJSONObject("activity");
        if ("fail".equalsIgnoreCase(response.optString("status")) || task == null) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Error", response.optString("message",
                    getString(R.string.act_save_failed)), 1, this, "createFail", 0, null);
            return;
        }
        isCreated = true;
        Toast.makeText(context, getString(R.string.task) + " " + getString(R.string.created) + " "
                + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
        Fragment fragment = null;
        if (fragmentName != null && !"".equals(fragmentName) && getFragmentManager() != null) {
            fragment = getFragmentManager().findFragmentByTag(fragmentName);
        }
        if (fragment != null && fragment.getArguments() != null) {
            if ("AddTask".equals(taskActionType)) {
                fragment.getArguments().putString("objectType", "Task");
                fragment.getArguments().putString("taskId", task.optString("activityId"));
                fragment.getArguments().putString("taskName", task.optString("subject"));
                fragment.getArguments().putString("taskObject", task.toString());
            } else {
                fragment.getArguments().putBoolean("isRefresh", true);
                fragment.getArguments().putBoolean("isCreate", true);
            }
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
            if ("Edit".equals(taskActionType)) {
                velvizaHomePage.updateActionBarDetails(getString(R.string.act_edit_task), objectRefName);
            } else if (!"AdvancedSearch".equals(taskActionType)) {
                velvizaHomePage.updateActionBarDetails(getString(R.string.act_new_task), objectRefName);
            }
        }
    }
}
