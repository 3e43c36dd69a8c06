/*
 * Fills an ObjectViewData display entry for one field of an activity record, adding
 * activity-specific formatting on top of the generic handling in LoadIndexObject.
 * setStandardFieldDetails first lets the parent fill the entry. It then takes a tag name from the
 * field, or from the first event when the field has none. For the tags it recognises, it
 * overwrites the value: association and assignee lists, dependencies, durations, start time,
 * dates, yes/no flags and the first reminder. The returned flag tells whether the section counts
 * as editable; unrecognised tags keep the parent's entry and return false.
 */
package com.velviza.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ObjectViewData;
import com.velviza.emails.ViewActivityObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sub-class of LoadIndexObject functions to calculate the view details of the objects.
 */
class ActivityViewPage extends LoadIndexObject {

    /**
     * A Single constructor to LoadIndexObject functions to calculate the view
     * details.
     *
     * @param context      - get the reference of the application context.
     * @param bundle       - having the details of the bundle.
     * @param mProgressBar - show the process status.
     * @param listView     - having the details of the list view.
     * @param container    - it will set the value to this objects.
     */
    ActivityViewPage(Context context, Bundle bundle, ProgressBar mProgressBar,
                            ListView listView,
                            ViewActivityObject container) {
        super(context, bundle, mProgressBar, listView, container);
    }

    /**
     * Create the View Details for each section and its ObjectViewData
     * object.
     *
     * @param objectViewData - prepare the value for objectViewData .
     * @param fieldObject    - having the label data.
     * @param objectEvent    - object Event array
     * @param viewObject     - having the value of the object
     * @param sectionLabel   - having the label value of the section
     * @param objectId       - have object id of the object
     * @return - whether the section is editable
     */
    @Override
    protected boolean setStandardFieldDetails(ObjectViewData objectViewData, JSONObject fieldObject,
                                           JSONArray objectEvent, JSONObject viewObject,
                                           String sectionLabel, long objectId) {
        // The parent fills the entry first and its return value is discarded. The branches below
        // only override fields for tags they recognise, and the editable flag comes solely from
        // this method.
        super.setStandardFieldDetails(objectViewData, fieldObject, objectEvent, viewObject, sectionLabel, objectId);
        boolean isSectionEditable = false;
        String tagName = "";
        String attributeId = "";
        if (fieldObject != null) {
            tagName = fieldObject.optString("tagName");
            attributeId = fieldObject.optString("attributeId");
        }
        // When the field has no tagName, including a null fieldObject, the first object event's
        // tag is used instead. With a null fieldObject, attributeId stays empty, so the two
        // attribute-specific duration branches cannot match.
        if ("".equals(tagName)) {
            if (objectEvent != null && objectEvent.length() > 0) {
                JSONObject eventObject = objectEvent.optJSONObject(0);
                tagName = eventObject.optString("tagName");
            }
        }
        try {
            // Matches assignee lists, association lists backed by either associatedObjects or
            // associations, and, for follow-ups only, an appName field backed by
            // associatedObjects.
            if (("assignedToList".equals(tagName) && viewObject.has("assigneeDetails"))
                    || ("associatedWithList".equals(tagName) && ((viewObject.has("associatedObjects")) || viewObject.has("associations")))
                    || (objectId == AppConstants.ACTIVITY_FOLLOWUP && "appName".equals(tagName) && viewObject.has("associatedObjects"))) {
                JSONArray assigneeDetailsArray ;
                // associatedObjects wins whenever it is present for these tags. associations is
                // used only for notes that lack associatedObjects. Every other case falls back to
                // assigneeDetails, which may then be null; this includes an association tag on a
                // non-note object that has only associations.
                if (("associatedWithList".equals(tagName) && viewObject.has("associatedObjects")) || (objectId == AppConstants.ACTIVITY_FOLLOWUP  && "appName".equals(tagName) && viewObject.has("associatedObjects"))) {
                    assigneeDetailsArray = viewObject.optJSONArray("associatedObjects");
                } else if(objectId ==AppConstants.ACTIVITY_NOTE && "associatedWithList".equals(tagName) && viewObject.has("associations")) {
                    assigneeDetailsArray = viewObject.optJSONArray("associations");
                } else {
                    assigneeDetailsArray = viewObject.optJSONArray("assigneeDetails");
                }
                // The entry becomes a list whose items are labelled by each element's
                // objectRefName. An empty or absent array leaves the parent's value untouched, yet
                // the section is still marked editable.
                if (assigneeDetailsArray != null
                        && assigneeDetailsArray.length() > 0) {
                    objectViewData.setValueArray(assigneeDetailsArray);
                    objectViewData.setValueKey("objectRefName");
                    objectViewData.setActionType("AttendeeAndAssociate");
                    objectViewData.setAssociationObjectRefId(objectRefId);
                    objectViewData.setColumn(isFrom);
                }
                isSectionEditable = true;
            } else if ("dependency".equals(tagName) && viewObject.has("dependees")) {
                // Dependees are labelled by taskName with the same action type, but no reference
                // id or column is attached, unlike the association case.
                JSONArray dependeciees = viewObject.optJSONArray("dependees");
                if (dependeciees != null && dependeciees.length() > 0) {
                    objectViewData.setValueArray(dependeciees);
                    objectViewData.setValueKey("taskName");
                    objectViewData.setActionType("AttendeeAndAssociate");
                }
                isSectionEditable = true;
            } else if ("duration".equals(tagName) && ("task_actual_duration_attr").equals(attributeId)) {
                JSONArray workLogs = null;
                if (viewObject.has("workLogs")) {
                    workLogs = viewObject.getJSONArray("workLogs");
                }
                // numberOfHours values are summed, skipping entries without the key, and the total
                // is split by 60. For example, logs of 90 and 45 sum to 135, giving "2 hour(s) 15
                // minute(s)". No logs gives "0 hour(s) 0 minute(s)".
                double duration = 0;
                if (workLogs != null && (workLogs.length() != 0)) {
                    for (int index = 0; index < workLogs.length(); index++) {
                        JSONObject workLog = workLogs.getJSONObject(index);
                        if (workLog.has("numberOfHours")) {
                            duration = duration + workLog.getDouble("numberOfHours");
                        }
                    }
                }
                int hours = (int) (duration / 60);
                int minutes = (int) (duration % 60);
                String durationValue = hours + " hour(s) " + minutes + " minute(s)";
                objectViewData.setValue(durationValue.trim());
                isSectionEditable = true;
            } else if (AppConstants.ACTIVITY_TASK.equals(objectId) && "duration".equals(tagName) && ("task_estimated_duration_attr").equals(attributeId)) {
                String duration = "";
                if (viewObject.has("duration")) {
                    duration = viewObject.optString("duration");
                }
                // A missing or blank estimate counts as "0". Otherwise the value is split the same
                // way, so "90" gives "1 hour(s) 30 minute(s)"; the int casts truncate fractions.
                if ("".equals(duration.trim())) {
                    duration = "0";
                }
                int hours = (int) (Double.parseDouble(duration) / 60);
                int minutes = (int) (Double.parseDouble(duration) % 60);
                String durationValue = hours + " hour(s) " + minutes + " minute(s)";
                objectViewData.setValue(durationValue.trim());
                isSectionEditable = true;
            } else if ("duration".equals(tagName) && AppConstants.ACTIVITY_CALLLOG.equals(objectId)) {
                String duration = "";
                if (viewObject.has("duration")) {
                    duration = viewObject.getString("duration");
                }
                String durationName = "";
                if (viewObject.has("durationTypeName")) {
                    durationName = viewObject.getString("durationTypeName");
                }
                // A blank duration or the literal text "null" keeps the parent's value; otherwise
                // the raw duration is joined with its type name. This branch never marks the
                // section editable.
                if (!"".equals(duration.trim()) && !"null".equalsIgnoreCase(duration.trim())) {
                    objectViewData.setValue(duration + " " + durationName);
                }
            } else if ("startTimeHour".equals(tagName)) {
                String hour = "";
                if (viewObject.has("startTimeHour")) {
                    hour = viewObject.getString("startTimeHour");
                }
                String minute = "";
                if (viewObject.has("startTimeMinute")) {
                    minute = viewObject.getString("startTimeMinute");
                }
                String meridian = "";
                if (viewObject.has("startTimeMeridian")) {
                    meridian = viewObject.getString("startTimeMeridian");
                }
                // Hour and minute are padded to two digits, and meridian codes 1 and 0 become PM
                // and AM. So hour "9", minute "5" and meridian "1" display as "09:05 PM". Other
                // meridian values are shown as stored, and absent parts leave empty slots.
                NumberFormat formatter = new DecimalFormat("00");
                if (!"".equals(hour)) {
                    hour = formatter.format(Double.parseDouble(hour));
                }
                if (!"".equals(minute)) {
                    minute = formatter.format(Double.parseDouble(minute));
                }
                if ("1".equals(meridian)) {
                    meridian = "PM";
                } else if ("0".equals(meridian)) {
                    meridian = "AM";
                }
                String time = hour + ":" + minute + " " + meridian;
                objectViewData.setValue(time);
                isSectionEditable = true;
            } else if ("startDate".equals(tagName)) {
                String startDateValue = "";
                if (viewObject.has("startDate")) {
                    startDateValue = viewObject.optString("startDate");
                }
                // Call logs keep only the text before the first space of startDate; other objects
                // show startDate as stored.
                if (AppConstants.ACTIVITY_CALLLOG.equals(objectId)) {
                    String startArray[] = startDateValue.split(" ");
                    startDateValue = startArray[0];
                    objectViewData.setValue(startDateValue);
                } else {
                    objectViewData.setValue(startDateValue);
                }
                isSectionEditable = true;
            } else if ("allDayEvent".equals(tagName) || "isBillable".equals(tagName)) {
                // Only the exact value "Y" shows Yes; anything else, including a missing key,
                // shows No. The section is not marked editable.
                if ("Y".equals(viewObject.optString(tagName))) {
                    objectViewData.setValue("Yes");
                } else {
                    objectViewData.setValue("No");
                }
            } else if ("followupDate".equals(tagName)) {
                // Follow-up dates come from startDate, cut at the first space. An empty startDate
                // keeps the parent's value and leaves the section not editable.
                String startDate = viewObject.optString("startDate");
                if (startDate != null && !"".equals(startDate)) {
                    String startArray[] = startDate.split(" ");
                    startDate = startArray[0];
                    objectViewData.setValue(startDate);
                    isSectionEditable = true;
                }
            } else if ("followupRemindar".equals(tagName)) {
                // Only the first reminder is shown. It is converted from yyyy-MM-dd HH:mm:ss to
                // the user's date format followed by a 12-hour time with AM/PM.
                JSONArray reminders = viewObject.optJSONArray("reminders");
                if (reminders != null && reminders.length() != 0) {
                    JSONObject reminder = reminders.optJSONObject(0);
                    String reminderTime = reminder.optString("reminderTime");
                    reminderTime = AppUtil.getDateFormat(reminderTime, "yyyy-MM-dd HH:mm:ss", defaultConstants.getUserData().getDateFormat() + " " + "hh:mm a");
                    objectViewData.setValue(reminderTime);
                    isSectionEditable = true;
                }
            }
        } catch (JSONException exception) {
            Log.d("ActivityViewPage","setStandardFieldDetails : " + exception.getLocalizedMessage());
        }
        return isSectionEditable;
    } // end of setStandardFieldDetails method

} // end of ActivityViewPage class
