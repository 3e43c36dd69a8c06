package com.velviza.activities.followups;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviza.common.RenderHelper;
import com.velviza.configdata.FollowupConfigData;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ActivityCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
public class FollowupCreate extends ActivityCreate {

    /**
     * Hands the shared form the follow-up layout (FollowupConfigData); follow-ups have no helper of
     * their own.
     */
    private RenderHelper followupHelper;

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
        super.initObjectCreate(context, fragmentManager, bundle);
    }

    @Override
    protected Long getActivityObjectId() {
        return AppConstants.ACTIVITY_FOLLOWUP;
    }

    @Override
    protected String getActivityType() {
        return "FollowUp";
    }

    @Override
    protected String getCreateUrl() {
        return URLConstants.FOLLOWUP_CREATE;
    }

    @Override
    protected String getUpdateUrl() {
        return URLConstants.FOLLOWUP_UPDATE;
    }

    @Override
    protected int getActivityWord() {
        return R.string.act_followup;
    }

    /**
     * A reschedule is not an edit of the caller's, so the shared form titles it as new.
     */
    @Override
    protected int getNewTitle() {
        return "Reschedule".equals(formActionType) ? R.string.act_reschedule_followup : R.string.act_new_followup;
    }

    @Override
    protected int getEditTitle() {
        return R.string.act_edit_followup;
    }

    /**
     * A reschedule edits the follow-up.
     */
    @Override
    protected String getFormActionType(String actionType) {
        if ("Reschedule".equals(actionType)) {
            return "Edit";
        }
        return super.getFormActionType(actionType);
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
            View vDescription = pageContainer.findViewWithTag("followupDescription");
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
     * An update names the follow-up as activityId and followUpActivityId: the arguments'
     * "followUpActivityId" when given, else the follow-up's "activityId" in "indexData".
     */
    @Override
    protected String getEditedId() {
        if (getArguments() != null && getArguments().getLong("followUpActivityId", 0L) != 0L) {
            return String.valueOf(getArguments().getLong("followUpActivityId"));
        }
        return super.getEditedId();
    }

    @Override
    protected void addIdParams(ConnectionList params, String activityId) {
        super.addIdParams(params, activityId);
        params.add(new VelvizaNameValuePair("followUpActivityId", activityId));
    }

    @Override
    protected void putFormData(JSONObject activityData) {
        try {
            putDates(activityData);
        } catch (JSONException e) {
            android.util.Log.d("FollowupCreate", "putDates: " + e.getMessage());
        }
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
        activityData.put("endDate", activityData.optString("startDate"));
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

    /**
     * A saved follow-up's reminder is set from the reply's "activity"; the create reply is then
     * handled as every activity's.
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
    }

    @Override
    protected void onCreated(JSONObject record) {
        CalendarViewFollowupsList.scheduleFollowUpReminders(context, record);
    }
}
