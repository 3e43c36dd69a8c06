package com.velviza.activities.event;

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
import com.velviza.configdata.EventConfigData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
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
 * The event create and edit form, rendered from the event web layout (EventConfigData) by the
 * shared object form. A new event is attached to the record of the arguments (objectId,
 * objectRefId); a calendar slot passes its start and end ("startTimeInMilliseconds",
 * "endTimeInMilliseconds"). "Edit" fills the form from the event in "indexData" and sends an
 * update. Reminders of saved events are set when the events list shows them.
 */
public class EventCreate extends ObjectCreate {

    /**
     * Hands the shared form the event layout (EventConfigData); events have no helper of their own.
     */
    private RenderHelper eventHelper;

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
        eventHelper = new RenderHelper(context) {
            @Override
            public String getObjectWebLayout() {
                if (VelvizaGlobalConfigData.eventConfigData == null) {
                    VelvizaGlobalConfigData.eventConfigData = new EventConfigData();
                }
                return VelvizaGlobalConfigData.eventConfigData.getEventWebLayout(this.context);
            }

            @Override
            public String getConfigData() {
                if (VelvizaGlobalConfigData.eventConfigData == null) {
                    VelvizaGlobalConfigData.eventConfigData = new EventConfigData();
                }
                return VelvizaGlobalConfigData.eventConfigData.getEventConfigData(this.context);
            }
        };
        setRenderHelper(eventHelper);
        formActionType = bundle.getString("actionType", "New");
        associatedObjectId = bundle.getLong("objectId", 0L);
        associatedObjectRefId = bundle.getLong("objectRefId", 0L);
        associationType = bundle.getString("associationType", null);
        isFrom = bundle.getString("isFrom", null);
        fragmentName = bundle.getString("fragmentName", null);
        // The form itself is the event's; the caller's objectId names the associated record and is
        // kept above.
        Bundle formBundle = new Bundle(bundle);
        formBundle.putLong("objectId", AppConstants.ACTIVITY_EVENT);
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
        wireReminders(pageContainer);
        wireAttendees(pageContainer);
        if (isCreate && !"AdvancedSearch".equals(actionType)) {
            TextView tvStartDate = (TextView) pageContainer.findViewWithTag("startDate");
            TextView tvEndDate = (TextView) pageContainer.findViewWithTag("endDate");
            Bundle arguments = getArguments();
            long startTime = arguments != null ? arguments.getLong("startTimeInMilliseconds", 0L) : 0L;
            long endTime = arguments != null ? arguments.getLong("endTimeInMilliseconds", 0L) : 0L;
            if (startTime != 0L) {
                // A calendar slot was tapped: the event takes the slot's dates.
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
     * The add icon of the attendees field ("assignees") opens the employee picker
     * (AttendeesAndAssociation), which adds the chosen employees to the field as removable rows.
     */
    private void wireAttendees(ViewGroup pageContainer) {
        final ViewGroup attendees = (ViewGroup) pageContainer.findViewWithTag("assignees~valueContainer");
        if (attendees == null || attendees.findViewWithTag("assignees") == null) {
            return;
        }
        attendees.findViewWithTag("assignees").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet() && getActivity() instanceof VelvizaHomePage) {
                    AttendeesAndAssociation picker = new AttendeesAndAssociation();
                    picker.initAttendeesAndAssociation(attendees, "Attendees", EventCreate.this, null);
                    ((VelvizaHomePage) getActivity()).switchFragment(picker, "AttendeesAssociation");
                } else {
                    commonUtil.showConfirmation(v);
                }
            }
        });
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
                        android.util.Log.d("EventCreate", "wireReminders: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Sends the new event: POST EVENT_CREATE, params sessionKey, activityData (the form JSON),
     * activityType=Event, objectId, objectRefId, objectRefName, associationType (the record the
     * event is attached to).
     */
    @Override
    public JSONObject objectCreate(String actionType) {
        JSONObject activityData = retrieveData(actionType);
        if (activityData != null) {
            ConnectionList params = getActivityParams(activityData);
            commonUtil.executeHttpCall(context, URLConstants.EVENT_CREATE, params, this, "post", "ObjectCreate",
                    true, true);
        }
        return activityData;
    }

    /**
     * Sends the edited event: POST EVENT_UPDATE with the create params plus activityId. The reply is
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
                android.util.Log.d("EventCreate", "objectEdit: " + e.getMessage());
            }
            ConnectionList params = getActivityParams(activityData);
            params.add(new VelvizaNameValuePair("activityId", activityId));
            commonUtil.executeHttpCall(context, URLConstants.EVENT_UPDATE, params, this, "post", "ObjectEdit",
                    true, true);
        }
        return activityData;
    }

    private ConnectionList getActivityParams(JSONObject activityData) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("activityData", activityData.toString()));
        params.add(new VelvizaNameValuePair("activityType", "Event"));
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
        Toast.makeText(context, getString(R.string.act_event) + " " + getString(R.string.created) + " "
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
                velvizaHomePage.updateActionBarDetails(getString(R.string.act_edit_event), objectRefName);
            } else if (!"AdvancedSearch".equals(formActionType)) {
                velvizaHomePage.updateActionBarDetails(getString(R.string.act_new_event), objectRefName);
            }
        }
    }
}
