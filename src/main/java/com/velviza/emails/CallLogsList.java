package com.velviza.emails;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.RecordActivityList;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The call logs of a record (a record page tab) or of the signed-in employee (home). Pages of 25
 * call logs are downloaded by the list service into the call log table and shown from it; the
 * list pages on scroll, reloads on pull and when another screen flags "isRefresh". A row opens the
 * call log's view page; the create action opens the log-a-call form.
 */
public class CallLogsList extends RecordActivityList {

    /**
     * The activities of a record: GET, params sessionKey, objectId, objectRefId, startIndex, pageSize,
     * activityType=CallLog.
     */
    private static final String CALL_LOGS_URL = "dao/activities?a=getAllActivitiesByObjectId&ac=common";
    private static final int LOADER_ID = 42;

    @Override
    protected String getListName() {
        return "CallLogs";
    }

    @Override
    protected int getNoDataText() {
        return R.string.act_no_call_logs;
    }

    @Override
    protected int getTitle() {
        return R.string.act_call_log;
    }

    @Override
    protected String getAnalyticsName() {
        return "Call Logs: List";
    }

    @Override
    protected CursorAdapter createAdapter(Context context) {
        return new CallLogsAdapter(context);
    }

    @Override
    protected Uri getListUri() {
        return ListHelper.CALLLOG_LIST_URI;
    }

    @Override
    protected int getLoaderId() {
        return LOADER_ID;
    }

    /**
     * Asks the list service for one page of call logs of the record.
     */
    @Override
    protected void loadPage(int startIndex, boolean isViewMore) {
        List<String> propertyNames = new ArrayList<>();
        List<String> propertyValues = new ArrayList<>();
        addPageParams(propertyNames, propertyValues, startIndex);
        propertyNames.add("activityType");
        propertyValues.add("CallLog");
        if (context != null) {
            AppUtil.startService(context, URLConstants.BASE_URL + CALL_LOGS_URL, AppConstants.OBJECT_ACTIVITIES,
                    propertyNames, propertyValues, startIndex, listIdentifier, this, ListHelper.CALLLOG_LIST_URI, null,
                    ListHelper.TABLE_CALL_LOG_LIST, "CallLogs", isViewMore);
        }
    }

    /**
     * Opens the view page of the call log in the row; the view page swipes through this list.
     */
    @Override
    protected void openRow(int position) {
        openViewPage(position, AppConstants.ACTIVITY_NAME_CALL_LOGS);
    }

    /**
     * Opens the log-a-call form for this list's record.
     */
    @Override
    protected void openCreateForm() {
        if (context instanceof VelvizaHomePage) {
            ((VelvizaHomePage) context).switchActivitiesFragment("Log Call", getFormArguments("New"), this);
        }
    }

    /**
     * Call log rows: subject, call type and duration, and the time of the call.
     */
    private static class CallLogsAdapter extends ActivityRowAdapter {

        CallLogsAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView tvName = (TextView) view.findViewById(R.id.name);
            TextView tvDate = (TextView) view.findViewById(R.id.date);
            TextView tvCallType = (TextView) view.findViewById(R.id.datepicker);
            try {
                JSONObject callLog = new JSONObject(cursor.getString(cursor.getColumnIndex("object_data")));
                tvName.setText(callLog.optString("subject"));
                tvDate.setText(callLog.optString("startDate"));
                String callType = callLog.optString("typeName", callLog.optString("callTypeName"));
                String duration = callLog.optString("duration");
                if (!"".equals(duration)) {
                    callType = (callType + " " + duration + " " + callLog.optString("durationTypeName")).trim();
                }
                tvCallType.setVisibility("".equals(callType) ? View.GONE : View.VISIBLE);
                tvCallType.setText(callType);
            } catch (JSONException e) {
                Log.d("CallLogsList", "bindView: " + e.getMessage());
            }
        }
    }
}
