package com.velviza.common;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ObjectViewData;
import com.velviza.emails.R;
import com.velviza.emails.adapters.ObjectViewContactAdapter;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the rows of an activity's view page (label and value of every field of the activity's
 * web layout) in the background and shows them in the page's list. The record is the bundle's
 * "indexData" JSON; the layout is the web layout of the activity type named by "activityType"
 * (Tasks, Events, CallLogs, FollowUps, Notes), else of the bundle's "objectId". Subclasses format
 * the fields that need more than the record's plain value by overriding setStandardFieldDetails.
 */
public class LoadIndexObject extends AsyncTask<Void, Void, Void> {

    protected Context context;
    protected DefaultConstants defaultConstants;
    /**
     * Where the view page was opened from (the bundle's "isFrom").
     */
    protected String isFrom;
    /**
     * The record the activity is associated with (the bundle's "objectRefId").
     */
    protected String objectRefId;

    private Bundle bundle;
    private ProgressBar progressBar;
    private ListView listView;
    private Fragment container;
    private List<ObjectViewData> objectViewDataList;
    private long activityObjectId;
    private String webLayout;

    /**
     * @param context - page context.
     * @param bundle - the view page's arguments ("indexData", "activityType", "objectId",
     *               "objectRefId", "isFrom").
     * @param progressBar - shown while the rows are built.
     * @param listView - receives the rows.
     * @param container - the view page; when it handles row clicks (OnViewPageActionClick) the
     *                  rows' values and action icons report to it.
     */
    public LoadIndexObject(Context context, Bundle bundle, ProgressBar progressBar, ListView listView,
                           Fragment container) {
        this.context = context;
        this.bundle = bundle != null ? bundle : new Bundle();
        this.progressBar = progressBar;
        this.listView = listView;
        this.container = container;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        isFrom = this.bundle.getString("isFrom");
        objectRefId = String.valueOf(this.bundle.getLong("objectRefId", 0));
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The layout is read on the main thread: loading a module's configuration may start its
        // own request.
        activityObjectId = getActivityObjectId();
        RenderHelper renderHelper = AppUtil.getRenderHelperInstance(activityObjectId, context, null);
        webLayout = renderHelper != null ? renderHelper.getObjectWebLayout() : null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<ObjectViewData> rows = new ArrayList<>();
        try {
            String indexData = bundle.getString("indexData");
            if (indexData != null && webLayout != null && !"".equals(webLayout)) {
                JSONObject viewObject = new JSONObject(indexData);
                JSONArray sections = new JSONObject(webLayout).optJSONArray("sections");
                addSectionRows(rows, sections, viewObject, activityObjectId);
            }
        } catch (JSONException exception) {
            Log.d("LoadIndexObject", "doInBackground : " + exception.getMessage());
        }
        objectViewDataList = rows;
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (listView != null) {
            OnViewPageActionClick onViewPageActionClick = null;
            if (container instanceof OnViewPageActionClick) {
                onViewPageActionClick = (OnViewPageActionClick) container;
            }
            listView.setAdapter(new ObjectViewContactAdapter(context, objectViewDataList, onViewPageActionClick) {
                @Override
                public int getViewTypeCount() {
                    return 2;
                }

                @Override
                public int getItemViewType(int position) {
                    return isRecordList(objectViewDataList.get(position)) ? 1 : 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ObjectViewData objectViewData = objectViewDataList.get(position);
                    View rowView = super.getView(position, isRecordList(objectViewData) ? null : convertView, parent);
                    if (isRecordList(objectViewData)) {
                        showRecordList(rowView, objectViewData);
                    }
                    return rowView;
                }
            });
        }
    }

    private static boolean isRecordList(ObjectViewData objectViewData) {
        return objectViewData != null && "AttendeeAndAssociate".equals(objectViewData.getActionType())
                && objectViewData.getValueArray() != null;
    }

    /**
     * A row of records (Related To, Assigned To) shows one entry per record, as the create=false
     * rows of AppCommonUtil.updateAttendeesAndAssociations: a record the app opens is a link that
     * opens it after the access check.
     */
    private void showRecordList(View rowView, ObjectViewData objectViewData) {
        TextView tvValue = (TextView) rowView.findViewById(R.id.tv_value);
        tvValue.setVisibility(View.GONE);
        LinearLayout llRecords = new LinearLayout(context);
        llRecords.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) tvValue.getParent()).addView(llRecords);
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        JSONArray records = objectViewData.getValueArray();
        for (int index = 0; index < records.length(); index++) {
            JSONObject record = records.optJSONObject(index);
            if (record != null) {
                DropDown dropDown = new DropDown();
                dropDown.setId(record.optString("objectRefId"));
                dropDown.setName(record.optString(objectViewData.getValueKey()));
                dropDown.setDependentId(record.optString("objectId"));
                commonUtil.updateAttendeesAndAssociations(context, dropDown, llRecords, 0, false, null,
                        objectViewData.getColumn(), null, false, false);
            }
        }
    }

    /**
     * Fills objectViewData from one layout field: the label is the field's modified label (its
     * original label when none), the value the record's value under the field's tag name (the
     * first event's tag name when the field has none).
     *
     * @param objectViewData - the row to fill.
     * @param fieldObject - the layout attribute.
     * @param objectEvent - the attribute's "right" entries.
     * @param viewObject - the record.
     * @param sectionLabel - label of the section holding the field.
     * @param objectId - the activity type's object id.
     * @return whether the field was given a value from the record.
     */
    protected boolean setStandardFieldDetails(ObjectViewData objectViewData, JSONObject fieldObject,
                                              JSONArray objectEvent, JSONObject viewObject,
                                              String sectionLabel, long objectId) {
        boolean hasValue = false;
        String tagName = "";
        String label = "";
        if (fieldObject != null) {
            tagName = fieldObject.optString("tagName");
            JSONObject labelObject = fieldObject.optJSONObject("label");
            if (labelObject != null) {
                label = labelObject.optString("modifiedLabel");
                if ("".equals(label)) {
                    label = labelObject.optString("originalLabel");
                }
            }
        }
        if ("".equals(tagName) && objectEvent != null && objectEvent.length() > 0) {
            JSONObject eventObject = objectEvent.optJSONObject(0);
            if (eventObject != null) {
                tagName = eventObject.optString("tagName");
            }
        }
        objectViewData.setLabelName(label);
        objectViewData.setValueColor(Color.BLACK);
        if (viewObject != null && !"".equals(tagName) && viewObject.has(tagName) && !viewObject.isNull(tagName)) {
            Object value = viewObject.opt(tagName);
            // Arrays and objects are left to the subclass; plain values are shown as they are.
            if (!(value instanceof JSONArray) && !(value instanceof JSONObject)) {
                objectViewData.setValue(String.valueOf(value));
                hasValue = true;
            }
        }
        return hasValue;
    }

    /**
     * Adds one row per enabled, viewable field of every section (and inner section) that ends up
     * with a value; a table section's fields are read from each of the record's lines (its
     * "lineType" array) in turn.
     */
    private void addSectionRows(List<ObjectViewData> rows, JSONArray sections, JSONObject viewObject, long objectId) {
        if (sections == null) {
            return;
        }
        for (int sectionIndex = 0; sectionIndex < sections.length(); sectionIndex++) {
            JSONObject section = sections.optJSONObject(sectionIndex);
            if (section == null || "false".equals(section.optString("isEnabled"))
                    || !section.optBoolean("viewPrivilege", true)) {
                continue;
            }
            String sectionLabel = section.optString("label");
            JSONArray attributes = section.optJSONArray("attributes");
            JSONArray lines = viewObject.optJSONArray(section.optString("lineType"));
            if ("table".equals(section.optString("sectionType")) && lines != null) {
                for (int lineIndex = 0; lineIndex < lines.length(); lineIndex++) {
                    addAttributeRows(rows, attributes, lines.optJSONObject(lineIndex), sectionLabel, objectId);
                }
            } else {
                addAttributeRows(rows, attributes, viewObject, sectionLabel, objectId);
            }
            addSectionRows(rows, section.optJSONArray("innerSections"), viewObject, objectId);
        }
    }

    private void addAttributeRows(List<ObjectViewData> rows, JSONArray attributes, JSONObject viewObject,
                                  String sectionLabel, long objectId) {
        if (attributes != null) {
            for (int attributeIndex = 0; attributeIndex < attributes.length(); attributeIndex++) {
                JSONObject attribute = attributes.optJSONObject(attributeIndex);
                if (attribute == null || "false".equals(attribute.optString("isEnabled"))
                        || "hidden".equalsIgnoreCase(attribute.optString("visibility"))) {
                    continue;
                }
                ObjectViewData objectViewData = new ObjectViewData();
                setStandardFieldDetails(objectViewData, attribute, attribute.optJSONArray("right"),
                        viewObject, sectionLabel, objectId);
                String value = objectViewData.getValue();
                if (value != null && !"".equals(value.trim())) {
                    rows.add(objectViewData);
                }
            }
        }
    }

    /**
     * The activity type named by "activityType" as an object id, else the bundle's "objectId".
     */
    private long getActivityObjectId() {
        String activityType = bundle.getString("activityType");
        long objectId;
        if ("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType)) {
            objectId = AppConstants.ACTIVITY_TASK;
        } else if (AppConstants.ACTIVITY_NAME_EVENTS.equals(activityType)) {
            objectId = AppConstants.ACTIVITY_EVENT;
        } else if (AppConstants.ACTIVITY_NAME_CALL_LOGS.equals(activityType)) {
            objectId = AppConstants.ACTIVITY_CALLLOG;
        } else if (AppConstants.ACTIVITY_NAME_FOLLOW_UPS.equals(activityType)) {
            objectId = AppConstants.ACTIVITY_FOLLOWUP;
        } else if ("Notes".equals(activityType)) {
            objectId = AppConstants.ACTIVITY_NOTE;
        } else {
            objectId = bundle.getLong("objectId", 0);
        }
        return objectId;
    }
}
