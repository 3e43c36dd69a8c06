package com.velviza.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The create and edit form of an activity (call log, event, note, task), rendered by the shared
 * object form. A new activity is attached to the record of the arguments (objectId, objectRefId,
 * objectRefName, associationType); "Edit" fills the form from the activity in "indexData" and
 * sends an update, whose reply the shared form handles ("ObjectEdit"). The create reply flags the
 * caller's list named by "fragmentName" to reload and closes the form.
 */
public abstract class ActivityCreate extends ObjectCreate {

    /**
     * The caller's action ("New", "Edit", "AdvancedSearch", or a module's own).
     */
    protected String formActionType;
    protected long associatedObjectId;
    protected long associatedObjectRefId;
    protected String associationType;
    protected String isFrom;
    protected String fragmentName;

    /**
     * The form's own object id (AppConstants.ACTIVITY_...).
     */
    protected abstract Long getActivityObjectId();

    /**
     * The activityType sent with the activity ("CallLog", "Event", "Note", "Task").
     */
    protected abstract String getActivityType();

    protected abstract String getCreateUrl();

    protected abstract String getUpdateUrl();

    /**
     * The activity's word in the created message, and the form titles.
     */
    protected abstract int getActivityWord();

    protected abstract int getNewTitle();

    protected abstract int getEditTitle();

    /**
     * The param the form JSON is sent as.
     */
    protected String getDataParam() {
        return "activityData";
    }

    /**
     * The key of the created activity in the create reply.
     */
    protected String getReplyKey() {
        return "activity";
    }

    /**
     * The key of the activity's id in the record and the form JSON of an update.
     */
    protected String getIdKey() {
        return "activityId";
    }

    /**
     * The param the id of an updated activity is sent as.
     */
    protected String getIdParam() {
        return "activityId";
    }

    /**
     * Adds what the shared form does not retrieve to the form JSON before it is sent.
     */
    protected void putFormData(JSONObject activityData) {
    }

    /**
     * The id of the edited activity: its getIdKey in "indexData".
     */
    protected String getEditedId() {
        JSONObject indexObject = getIndexObject();
        return indexObject != null ? indexObject.optString(getIdKey()) : "";
    }

    /**
     * Adds the id of the edited activity to the update params (getIdParam).
     */
    protected void addIdParams(ConnectionList params, String activityId) {
        params.add(new VelvizaNameValuePair(getIdParam(), activityId));
    }

    /**
     * The activity was created (before the created message).
     */
    protected void onCreated(JSONObject record) {
    }

    /**
     * Hands the created activity to the caller's screen: its list is flagged to reload.
     */
    protected void flagCaller(Fragment fragment, JSONObject record) {
        fragment.getArguments().putBoolean("isRefresh", true);
        fragment.getArguments().putBoolean("isCreate", true);
    }

    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        formActionType = bundle.getString("actionType", "New");
        associatedObjectId = bundle.getLong("objectId", 0L);
        associatedObjectRefId = bundle.getLong("objectRefId", 0L);
        associationType = bundle.getString("associationType", null);
        isFrom = bundle.getString("isFrom", null);
        fragmentName = bundle.getString("fragmentName", null);
        // The form itself is the activity's; the caller's objectId names the associated record and
        // is kept above.
        Bundle formBundle = new Bundle(bundle);
        formBundle.putLong("objectId", getActivityObjectId());
        formBundle.putString("actionType", getFormActionType(formActionType));
        super.initObjectCreate(context, fragmentManager, formBundle);
    }

    /**
     * The shared form knows Edit and AdvancedSearch; every other action is a new record.
     */
    protected String getFormActionType(String actionType) {
        if ("Edit".equals(actionType) || "AdvancedSearch".equals(actionType)) {
            return actionType;
        }
        return "Create";
    }

    /**
     * The select field of the first tag found ("<tag>~container" holding the value container).
     */
    protected ViewGroup findSelectField(ViewGroup pageContainer, String... tagNames) {
        for (String tagName : tagNames) {
            View field = pageContainer.findViewWithTag(tagName + "~container");
            if (field instanceof ViewGroup && field.findViewById(R.id.rl_value_container) != null) {
                return (ViewGroup) field;
            }
        }
        return null;
    }

    /**
     * The dates of a new activity: a calendar slot's ("startTimeInMilliseconds",
     * "endTimeInMilliseconds") when one was tapped, otherwise now for both start and end.
     */
    protected void setDefaultDates(ViewGroup pageContainer) {
        TextView tvStartDate = (TextView) pageContainer.findViewWithTag("startDate");
        TextView tvEndDate = (TextView) pageContainer.findViewWithTag("endDate");
        Bundle arguments = getArguments();
        long startTime = arguments != null ? arguments.getLong("startTimeInMilliseconds", 0L) : 0L;
        long endTime = arguments != null ? arguments.getLong("endTimeInMilliseconds", 0L) : 0L;
        if (startTime != 0L) {
            // A calendar slot was tapped: the activity takes the slot's dates.
            commonUtil.setStartAndEndTime(startTime, endTime != 0L ? endTime : startTime, tvStartDate, null,
                    tvEndDate, null);
        } else {
            commonUtil.setDefaultDateTime(tvStartDate, null, null, null);
            if (tvStartDate != null && tvEndDate != null) {
                tvEndDate.setText(tvStartDate.getText());
            }
        }
    }

    /**
     * The add icon of the assignees field ("assignees", Assigned To or an event's attendees) opens
     * the employee picker (AttendeesAndAssociation), which adds the chosen employees to the field
     * as removable rows named isFrom.
     */
    protected void wireAssignees(ViewGroup pageContainer, final String isFrom) {
        final ViewGroup assignees = (ViewGroup) pageContainer.findViewWithTag("assignees~valueContainer");
        if (assignees == null || assignees.findViewWithTag("assignees") == null) {
            return;
        }
        assignees.findViewWithTag("assignees").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet() && getActivity() instanceof VelvizaHomePage) {
                    AttendeesAndAssociation picker = new AttendeesAndAssociation();
                    picker.initAttendeesAndAssociation(assignees, isFrom, ActivityCreate.this, null);
                    ((VelvizaHomePage) getActivity()).switchFragment(picker, "AttendeesAssociation");
                } else {
                    commonUtil.showConfirmation(v);
                }
            }
        });
    }

    /**
     * An edited activity's form shows its assignees (rows named isFrom) and its start and end
     * with their time of day, which the shared population leaves empty.
     */
    protected void fillAssigneesAndDates(ViewGroup pageContainer, String isFrom) {
        JSONObject indexObject = getIndexObject();
        if (indexObject == null) {
            return;
        }
        String dateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
        for (String tag : new String[]{"startDate", "endDate"}) {
            TextView tvDate = (TextView) pageContainer.findViewWithTag(tag);
            String value = indexObject.optString(tag);
            if (tvDate != null && !"".equals(value)) {
                tvDate.setText(AppUtil.getDateFormat(value, dateFormat + " hh:mm a", dateFormat + " hh:mm a"));
            }
        }
        ViewGroup assignees = (ViewGroup) pageContainer.findViewWithTag("assignees~valueContainer");
        JSONArray rows = indexObject.optJSONArray("assignees");
        for (int index = 0; assignees != null && rows != null && index < rows.length(); index++) {
            JSONObject row = rows.optJSONObject(index);
            DropDown assignee = new DropDown();
            assignee.setId(row.optString("objectRefId"));
            assignee.setName(row.optString("objectRefName"));
            assignee.setDependentId(row.optString("objectId"));
            if (assignees.findViewWithTag(assignee.getId()) == null) {
                commonUtil.updateAttendeesAndAssociations(context, assignee, assignees, R.drawable.employee, true,
                        this, isFrom, null, false, false);
            }
        }
    }

    /**
     * The reminders field adds a reminder row (duration and unit) each time its label is tapped.
     * Returns the rows' container, or null without the field.
     */
    protected LinearLayout wireReminders(ViewGroup pageContainer) {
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
                        Log.d(ActivityCreate.this.getClass().getSimpleName(), "wireReminders: " + e.getMessage());
                    }
                }
            });
        }
        return llContainer;
    }

    /**
     * Sends the new activity: POST getCreateUrl(), params sessionKey, the form JSON (getDataParam),
     * activityType, objectId, objectRefId, objectRefName, associationType (the record the activity
     * is attached to).
     */
    @Override
    public JSONObject objectCreate(String actionType) {
        JSONObject activityData = retrieveData(actionType);
        if (activityData != null) {
            putFormData(activityData);
            ConnectionList params = getActivityParams(activityData);
            commonUtil.executeHttpCall(context, getCreateUrl(), params, this, "post", "ObjectCreate",
                    true, true);
        }
        return activityData;
    }

    /**
     * Sends the edited activity: POST getUpdateUrl() with the create params plus its id
     * (getIdParam). The reply is handled by the shared form ("ObjectEdit").
     */
    @Override
    public JSONObject objectEdit(String actionType) {
        JSONObject activityData = super.objectEdit(actionType);
        if (activityData != null) {
            String activityId = getEditedId();
            try {
                activityData.put(getIdKey(), activityId);
            } catch (JSONException e) {
                Log.d(getClass().getSimpleName(), "objectEdit: " + e.getMessage());
            }
            putFormData(activityData);
            ConnectionList params = getActivityParams(activityData);
            addIdParams(params, activityId);
            commonUtil.executeHttpCall(context, getUpdateUrl(), params, this, "post", "ObjectEdit",
                    true, true);
        }
        return activityData;
    }

    private ConnectionList getActivityParams(JSONObject activityData) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair(getDataParam(), activityData.toString()));
        params.add(new VelvizaNameValuePair("activityType", getActivityType()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(associatedObjectId)));
        params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(associatedObjectRefId)));
        params.add(new VelvizaNameValuePair("objectRefName", objectRefName != null ? objectRefName : ""));
        params.add(new VelvizaNameValuePair("associationType", associationType != null ? associationType : ""));
        return params;
    }

    /**
     * The create reply {"status":"success",(getReplyKey):{record}}: the caller's screen named by
     * "fragmentName" gets the activity (flagCaller), and the form closes. {"status":"fail","message"}
     * shows the message.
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
        JSONObject record = response.optJSONObject(getReplyKey());
        if ("fail".equalsIgnoreCase(response.optString("status")) || record == null) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Error", response.optString("message",
                    getString(R.string.act_save_failed)), 1, this, "createFail", 0, null);
            return;
        }
        isCreated = true;
        onCreated(record);
        Toast.makeText(context, getString(getActivityWord()) + " " + getString(R.string.created) + " "
                + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
        Fragment fragment = null;
        if (fragmentName != null && !"".equals(fragmentName) && getFragmentManager() != null) {
            fragment = getFragmentManager().findFragmentByTag(fragmentName);
        }
        if (fragment != null && fragment.getArguments() != null) {
            flagCaller(fragment, record);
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
                velvizaHomePage.updateActionBarDetails(getString(getEditTitle()), objectRefName);
            } else if (!"AdvancedSearch".equals(formActionType)) {
                velvizaHomePage.updateActionBarDetails(getString(getNewTitle()), objectRefName);
            }
        }
    }
}
