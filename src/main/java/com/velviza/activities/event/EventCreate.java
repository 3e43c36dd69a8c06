package com.velviza.activities.event;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.velviza.common.RenderHelper;
import com.velviza.configdata.EventConfigData;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.common.ActivityCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;

/**
 * The event create and edit form, rendered from the event web layout (EventConfigData) by the
 * shared object form. A new event is attached to the record of the arguments (objectId,
 * objectRefId); a calendar slot passes its start and end ("startTimeInMilliseconds",
 * "endTimeInMilliseconds"). "Edit" fills the form from the event in "indexData" and sends an
 * update. Reminders of saved events are set when the events list shows them.
 */
public class EventCreate extends ActivityCreate {

    /**
     * Hands the shared form the event layout (EventConfigData); events have no helper of their own.
     */
    private RenderHelper eventHelper;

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
        super.initObjectCreate(context, fragmentManager, bundle);
    }

    @Override
    protected Long getActivityObjectId() {
        return AppConstants.ACTIVITY_EVENT;
    }

    @Override
    protected String getActivityType() {
        return "Event";
    }

    @Override
    protected String getCreateUrl() {
        return URLConstants.EVENT_CREATE;
    }

    @Override
    protected String getUpdateUrl() {
        return URLConstants.EVENT_UPDATE;
    }

    @Override
    protected int getActivityWord() {
        return R.string.act_event;
    }

    @Override
    protected int getNewTitle() {
        return R.string.act_new_event;
    }

    @Override
    protected int getEditTitle() {
        return R.string.act_edit_event;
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
            setDefaultDates(pageContainer);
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
}
