/*
 * Supplies the task's helper, ids, URLs and titles to the inherited ActivityCreate form, and
 * handles the task-only fields: status, priority, assignees and reminder rows. setDefaultData
 * prepares a fresh form and setDuplicateOrConvertData prepares one for an existing task. Both load
 * the enabled status and priority lists into their select fields and wire the reminders and
 * "Assigned To" assignees. The first adds defaults and the second restores the saved codes and
 * reminders from getIndexObject. putFormData reads the chosen codes and reminder rows back from
 * the inherited pageContainer into the data sent. flagCaller sends the created task back to the
 * caller.
 */
package com.velviza.activities.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ActivityCreate;
import com.velviza.constants.URLConstants;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;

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
public class TaskCreate extends ActivityCreate {

    private TaskHelper taskHelper;
    /**
     * The shared instance, read for the enabled status list each time a form is filled.
     */
    private TaskConstants taskConstants = TaskConstants.getTaskConstantsInstance();

    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        // The helper is given to the form before the inherited initialisation runs.
        taskHelper = new TaskHelper(context);
        setRenderHelper(taskHelper);
        super.initObjectCreate(context, fragmentManager, bundle);
    }

    @Override
    protected Long getActivityObjectId() {
        return AppConstants.ACTIVITY_TASK;
    }

    @Override
    protected String getActivityType() {
        return "Task";
    }

    @Override
    protected String getCreateUrl() {
        return URLConstants.TASK_CREATE;
    }

    @Override
    protected String getUpdateUrl() {
        return URLConstants.TASK_UPDATE;
    }

    @Override
    protected int getActivityWord() {
        return R.string.task;
    }

    @Override
    protected int getNewTitle() {
        return R.string.act_new_task;
    }

    @Override
    protected int getEditTitle() {
        return R.string.act_edit_task;
    }

    @Override
    public ViewGroup setDefaultData(boolean isCreate) {
        ViewGroup pageContainer = super.setDefaultData(isCreate);
        if (pageContainer == null) {
            return null;
        }
        // Either field may be null when the layout lacks it; each use below checks.
        ViewGroup vgStatus = findSelectField(pageContainer, "statusCode", "statusName");
        ViewGroup vgPriority = findSelectField(pageContainer, "priorityCode", "priorityName");
        List<DropDown> statuses = taskConstants.getStatusListEnabled();
        List<DropDown> priorities = DefaultConstants.getDefaultConstantsInstance().getPrioritiesEnabled();
        if (vgStatus != null) {
            // The enabled option lists are loaded on every form, advanced search included; only
            // the defaults further down depend on isCreate.
            com.velviza.apputil.AppCommonUtil.updateSelectListValues(vgStatus, statuses);
        }
        if (vgPriority != null) {
            com.velviza.apputil.AppCommonUtil.updateSelectListValues(vgPriority, priorities);
        }
        wireReminders(pageContainer);
        wireAssignees(pageContainer, "Assigned To");
        // An advanced search also calls this as a create, but gets no default status, priority or
        // dates, so its form starts without them.
        if (isCreate && !"AdvancedSearch".equals(actionType)) {
            if (vgStatus != null) {
                commonUtil.setDefaultValueToSelectField(vgStatus, statuses);
            }
            if (vgPriority != null) {
                commonUtil.setDefaultValueToSelectField(vgPriority, priorities);
            }
            setDefaultDates(pageContainer);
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
        // The returned reminder container is kept so the saved reminders can be added to it below;
        // it may be null.
        LinearLayout llContainer = wireReminders(pageContainer);
        wireAssignees(pageContainer, "Assigned To");
        fillAssigneesAndDates(pageContainer, "Assigned To");
        JSONObject indexObject = getIndexObject();
        if (indexObject != null) {
            // The shared population leaves the task's own fields: its status and priority.
            ViewGroup vgStatus = findSelectField(pageContainer, "statusCode", "statusName");
            ViewGroup vgPriority = findSelectField(pageContainer, "priorityCode", "priorityName");
            List<DropDown> statuses = taskConstants.getStatusListEnabled();
            List<DropDown> priorities = DefaultConstants.getDefaultConstantsInstance().getPrioritiesEnabled();
            if (vgStatus != null) {
                com.velviza.apputil.AppCommonUtil.updateSelectListValues(vgStatus, statuses);
                // The option list is replaced before the saved code is selected, so the code is
                // looked up among the enabled statuses.
                commonUtil.setDefaultDataForSelectFields(indexObject.optString("statusCode"), statuses,
                        (TextView) vgStatus.findViewById(R.id.tv_value), (android.widget.ImageView) vgStatus.findViewById(R.id.iv_remove));
            }
            if (vgPriority != null) {
                com.velviza.apputil.AppCommonUtil.updateSelectListValues(vgPriority, priorities);
                // Same order for priority: enabled list first, then the saved priorityCode.
                commonUtil.setDefaultDataForSelectFields(indexObject.optString("priorityCode"), priorities,
                        (TextView) vgPriority.findViewById(R.id.tv_value), (android.widget.ImageView) vgPriority.findViewById(R.id.iv_remove));
            }
        }
        // Rows are rendered only when both the container and a reminders array exist; each entry
        // becomes one row.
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
     * The form data takes the codes of the chosen status and priority, and the reminder rows
     * (duration and unit) under "reminders".
     */
    @Override
    protected void putFormData(JSONObject taskData) {
        // pageContainer is the inherited form view; without it taskData is returned untouched.
        if (pageContainer == null) {
            return;
        }
        View reminders = pageContainer.findViewWithTag("reminders~container");
        try {
            // Each pair is the data key and the name tag; the DropDown kept in tv_value's tag
            // gives its getId(), so statusCode and priorityCode carry ids, not names.
            for (String[] field : new String[][]{{"statusCode", "statusName"}, {"priorityCode", "priorityName"}}) {
                ViewGroup vgField = findSelectField(pageContainer, field);
                // If the field is missing or no DropDown is chosen, its key in taskData is left
                // untouched.
                Object option = vgField != null ? vgField.findViewById(R.id.tv_value).getTag() : null;
                if (option instanceof DropDown) {
                    taskData.put(field[0], ((DropDown) option).getId());
                }
            }
            if (reminders != null) {
                // The array read from the rows' ll_container replaces any "reminders" already in
                // taskData.
                taskData.put("reminders", commonUtil.retrieveReminderData((LinearLayout) reminders.findViewById(R.id.ll_container)));
            }
        } catch (JSONException e) {
            android.util.Log.d("TaskCreate", "putFormData: " + e.getMessage());
        }
    }

    /**
     * The project picker ("AddTask") gets the created task in its arguments; any other caller's
     * list is flagged to reload.
     */
    @Override
    protected void flagCaller(Fragment fragment, JSONObject task) {
        // The picker's arguments Bundle must already exist; it gets the task's id, subject and
        // full JSON under fixed keys.
        if ("AddTask".equals(formActionType)) {
            fragment.getArguments().putString("objectType", "Task");
            fragment.getArguments().putString("taskId", task.optString("activityId"));
            fragment.getArguments().putString("taskName", task.optString("subject"));
            fragment.getArguments().putString("taskObject", task.toString());
        } else {
            // Any other caller gets only the inherited handling.
            super.flagCaller(fragment, task);
        }
    }
}
