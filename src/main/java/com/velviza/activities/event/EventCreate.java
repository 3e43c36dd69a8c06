package com.velviza.activities.event;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.velviza.common.RenderHelper;
import com.velviza.configdata.EventConfigData;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ActivityCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.emails.R;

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
        wireAssignees(pageContainer, "Attendees");
        if (isCreate && !"AdvancedSearch".equals(actionType)) {
            setDefaultDates(pageContainer);
        }
        return pageContainer;
    }

    /**
     * An edited event's form shows its start, end and attendees.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        ViewGroup pageContainer = super.setDuplicateOrConvertData();
        if (pageContainer != null) {
            wireAssignees(pageContainer, "Attendees");
            fillAssigneesAndDates(pageContainer, "Attendees");
        }
        return pageContainer;
    }
}
