package com.velviza.activities.followups;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.common.RenderHelper;
import com.velviza.configdata.FollowupConfigData;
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
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The follow-up form, rendered from the follow-up web layout (FollowupConfigData) by the shared
 * object form. "New" schedules a follow-up on the record of the arguments (objectId, objectRefId;
 * from an SMS the message comes as "followupDescription"); "Reschedule" and "Edit" fill the form
 * from the follow-up in "indexData" and send an update of "followUpActivityId". The reminder of a
 * saved follow-up is set at once (AlarmManager, ReminderReceiver).
 */
public class FollowupCreate extends ObjectCreate {

    /**
     * Hands the shared form the follow-up layout (FollowupConfigData); follow-ups have no helper of
     * their own.
     */
    private RenderHelper followupHelper;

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
        followupHelper = new RenderHelper(context) {
            @Override
            public String getObjectWebLayout() {
                if (VelvizaGlobalConfigData.followupConfigData == null) {
                    VelvizaGlobalConfigData.followupConfigData = new FollowupConfigData();
                }
                return VelvizaGlobalConfigData.followupConfigData.getFollowupWebLayout(this.context);
            }

            @Override
            public String getConfigData() {
                if (VelvizaGlobalConfigData.followupConfigData == null) {
                    VelvizaGlobalConfigData.followupConfigData = new FollowupConfigData();
                }
                return VelvizaGlobalConfigData.followupConfigData.getFollowUpConfigData(this.context);
            }
        };
        setRenderHelper(followupHelper);
        formActionType = bundle.getString("actionType", "New");
        associatedObjectId = bundle.getLong("objectId", 0L);
        associatedObjectRefId = bundle.getLong("objectRefId", 0L);
        associationType = bundle.getString("associationType", null);
        isFrom = bundle.getString("isFrom", null);
        fragmentName = bundle.getString("fragmentName", null);
        // The form itself is the follow-up's; the caller's objectId names the associated record and is
        // kept above.
        Bundle formBundle = new Bundle(bundle);
        formBundle.putLong("objectId", AppConstants.ACTIVITY_FOLLOWUP);
        formBundle.putString("actionType", getFormActionType(formActionType));
        super.initObjectCreate(context, fragmentManager, formBundle);
    }

    /**
     * The shared form knows Edit and AdvancedSearch; a reschedule edits the follow-up, every other
     * action is a new record.
     */
    private static String getFormActionType(String actionType) {
        if ("Reschedule".equals(actionType)) {
            return "Edit";
        }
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
        wireReminders(pageContainer);
        if (isCreate && !"AdvancedSearch".equals(actionType)) {
            TextView tvStartDate = (TextView) pageContainer.findViewWithTag("startDate");
            commonUtil.setDefaultDateTime(tvStartDate, null, null, null);
            String description = getArguments() != null ? getArguments().getString("followupDescription", null) : null;
            View vDescription = pageContainer.findViewWithTag("description");
            if (description != null && vDescription instanceof TextView) {
                ((TextView) vDescription).setText(description);
            }
        }
        return pageContainer;
    }

    /**
     * A rescheduled or edited follow-up shows its subject, description, date and reminder time
     * (the reminder as "<user date format> hh:mm a"), which the shared form leaves empty.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        ViewGroup pageContainer = super.setDuplicateOrConvertData();
        JSONObject followup = getIndexObject();
        if (pageContainer == null || followup == null) {
            return pageContainer;
        }
        fillIfEmpty(pageContainer, "subject", followup.optString("subject"));
        fillIfEmpty(pageContainer, "followupDescription", followup.optString("followupDescription",
                followup.optString("description")));
        fillIfEmpty(pageContainer, "startDate", followup.optString("startDate"));
        JSONArray reminders = followup.optJSONArray("reminders");
        String reminderTime = reminders != null && reminders.length() > 0
                ? reminders.optJSONObject(0).optString("reminderTime") : "";
        if ("".equals(reminderTime)) {
            reminderTime = followup.optString("reminderTime");
        }
        try {
            String datePattern = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
            fillIfEmpty(pageContainer, "reminderTime", new SimpleDateFormat(datePattern + " hh:mm a", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(reminderTime)));
        } catch (ParseException e) {
            android.util.Log.d("FollowupCreate", "setDuplicateOrConvertData: " + e.getMessage());
        }
        return pageContainer;
    }

    private static void fillIfEmpty(ViewGroup pageContainer, String tag, String value) {
        View field = pageContainer.findViewWithTag(tag);
        if (field instanceof TextView && "".equals(((TextView) field).getText().toString()) && !"".equals(value)) {
            ((TextView) field).setText(value);
        }
    }

    /**
     * The reminders field adds a reminder row (duration and unit) each time its label is tapped.
     */
    private void wireReminders(ViewGroup pageContainer) {
        View reminders = pageContainer.findViewWithTag("reminders~container");
        if (reminders == null) {
            return;
        }
        final LinearLayout llContainer = (LinearLayout) reminders.findViewById(R.id.ll_container);
        if (llContainer != null && llContainer.getChildCount() > 0) {
            llContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        commonUtil.renderReminderView(llContainer, null);
                    } catch (JSONException e) {
                        android.util.Log.d("FollowupCreate", "wireReminders: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Sends the new follow-up: POST FOLLOWUP_CREATE, params sessionKey, activityData (the form JSON),
     * activityType=FollowUp, objectId, objectRefId, objectRefName, associationType (the record the
     * follow-up is attached to).
     */
    @Override
    public JSONObject objectCreate(String actionType) {
        JSONObject activityData = retrieveData(actionType);
        if (activityData != null) {
            ConnectionList params = getActivityParams(activityData);
            commonUtil.executeHttpCall(context, URLConstants.FOLLOWUP_CREATE, params, this, "post", "ObjectCreate",
                    true, true);
        }
        return activityData;
    }

    /**
     * Sends the edited follow-up: POST FOLLOWUP_UPDATE with the create params plus activityId and
     * followUpActivityId. The reply is
     * handled by the shared form ("ObjectEdit").
     */
    @Override
    public JSONObject objectEdit(String actionType) {
        JSONObject activityData = super.objectEdit(actionType);
        if (activityData != null) {
            JSONObject indexObject = getIndexObject();
            String activityId = indexObject != null ? indexObject.optString("activityId") : "";
            if (getArguments() != null && getArguments().getLong("followUpActivityId", 0L) != 0L) {
                activityId = String.valueOf(getArguments().getLong("followUpActivityId"));
            }
            try {
                activityData.put("activityId", activityId);
            } catch (JSONException e) {
                android.util.Log.d("FollowupCreate", "objectEdit: " + e.getMessage());
            }
            ConnectionList params = getActivityParams(activityData);
            params.add(new VelvizaNameValuePair("activityId", activityId));
            params.add(new VelvizaNameValuePair("followUpActivityId", activityId));
            commonUtil.executeHttpCall(context, URLConstants.FOLLOWUP_UPDATE, params, this, "post", "ObjectEdit",
                    true, true);
        }
        return activityData;
    }

    /**
     * The follow-up's description is its "followupDescription" field. The shared form checks the
     * follow-up's date fields but does not copy them (dateTime fields of follow-ups): the
     * follow-up date goes as shown, and the reminder field ("<user date format>"
     * with an optional " hh:mm a") as its first reminder's "reminderTime" ("yyyy-MM-dd HH:mm:ss"),
     * the form in which lists and the reminder alarm read it.
     */
    private void putDates(JSONObject activityData) throws JSONException {
        View view = getView();
        if (view == null) {
            return;
        }
        if (!"".equals(activityData.optString("followupDescription")) && "".equals(activityData.optString("description"))) {
            activityData.put("description", activityData.optString("followupDescription"));
        }
        View startDate = view.findViewWithTag("startDate");
        if (startDate instanceof TextView && !activityData.has("startDate")) {
            activityData.put("startDate", ((TextView) startDate).getText().toString());
        }
        View reminder = view.findViewWithTag("reminderTime");
        String reminderText = reminder instanceof TextView ? ((TextView) reminder).getText().toString().trim() : "";
        if ("".equals(reminderText)) {
            return;
        }
        String datePattern = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
        java.util.Date reminderDate;
        try {
            reminderDate = new SimpleDateFormat(datePattern + " hh:mm a", Locale.US).parse(reminderText);
        } catch (ParseException e) {
            try {
                reminderDate = new SimpleDateFormat(datePattern, Locale.US).parse(reminderText);
            } catch (ParseException dateOnly) {
                return;
            }
        }
        JSONObject reminderObject = new JSONObject();
        reminderObject.put("reminderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(reminderDate));
        activityData.put("reminders", new JSONArray().put(reminderObject));
    }

    private ConnectionList getActivityParams(JSONObject activityData) {
        try {
            putDates(activityData);
        } catch (JSONException e) {
            android.util.Log.d("FollowupCreate", "putDates: " + e.getMessage());
        }
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("activityData", activityData.toString()));
        params.add(new VelvizaNameValuePair("activityType", "FollowUp"));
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
        if ("ObjectEdit".equals(fromObject) && responseString != null && !"".equals(responseString.trim())) {
            JSONObject updated = new JSONObject(responseString).optJSONObject("activity");
            if (updated != null) {
                CalendarViewFollowupsList.scheduleFollowUpReminders(context, updated);
            }
        }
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
        CalendarViewFollowupsList.scheduleFollowUpReminders(context, record);
        Toast.makeText(context, getString(R.string.act_followup) + " " + getString(R.string.created) + " "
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
            if ("Reschedule".equals(formActionType)) {
                velvizaHomePage.updateActionBarDetails(getString(R.string.act_reschedule_followup), objectRefName);
            } else if ("Edit".equals(formActionType)) {
                velvizaHomePage.updateActionBarDetails(getString(R.string.act_edit_followup), objectRefName);
            } else if (!"AdvancedSearch".equals(formActionType)) {
                velvizaHomePage.updateActionBarDetails(getString(R.string.act_new_followup), objectRefName);
            }
        }
    }
}
