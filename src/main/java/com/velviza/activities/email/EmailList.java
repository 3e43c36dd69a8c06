package com.velviza.activities.email;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.RecordActivityList;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DefaultConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The emails of a record (a record page tab) or of the signed-in employee (home). Pages of 25
 * emails are downloaded by the list service (URLConstants.EMAILS) into the email list table
 * (list_objects_177) and shown from it; unread emails are shown in bold. The list pages on
 * scroll, reloads on pull and when another screen flags "isRefresh". A row shows the email with
 * reply, reply-all and forward; the create action opens an empty compose screen.
 */
public class EmailList extends RecordActivityList {

    private static final int LOADER_ID = 43;

    @Override
    protected String getListName() {
        return "Emails";
    }

    @Override
    protected int getNoDataText() {
        return R.string.act_no_emails;
    }

    @Override
    protected int getTitle() {
        return R.string.act_email;
    }

    @Override
    protected String getAnalyticsName() {
        return "Emails: List";
    }

    @Override
    protected CursorAdapter createAdapter(Context context) {
        return new EmailsAdapter(context);
    }

    @Override
    protected Uri getListUri() {
        return ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL);
    }

    @Override
    protected int getLoaderId() {
        return LOADER_ID;
    }

    /**
     * Asks the list service for one page of emails of the record, newest first: GET, params
     * sessionKey, objectId, objectRefId, startIndex, pageSize, sortColumn, sortDir.
     */
    @Override
    protected void loadPage(int startIndex, boolean isViewMore) {
        List<String> propertyNames = new ArrayList<>();
        List<String> propertyValues = new ArrayList<>();
        addPageParams(propertyNames, propertyValues, startIndex);
        propertyNames.add("sortColumn");
        propertyValues.add("sentDate");
        propertyNames.add("sortDir");
        propertyValues.add("desc");
        if (context != null) {
            AppUtil.startService(context, URLConstants.EMAILS, AppConstants.OBJECT_EMAIL,
                    propertyNames, propertyValues, startIndex, listIdentifier, this, ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null,
                    ListHelper.getListTableName(AppConstants.OBJECT_EMAIL), "Emails", isViewMore);
        }
    }

    /**
     * Shows the email in the row, with reply, reply-all and forward, each opening the compose
     * screen for the email.
     */
    @Override
    protected void openRow(int position) {
        Cursor cursor = (Cursor) listAdapter.getItem(position);
        if (cursor == null) {
            return;
        }
        final String emailData = cursor.getString(cursor.getColumnIndex("object_data"));
        JSONObject email;
        try {
            email = new JSONObject(emailData);
        } catch (JSONException e) {
            Log.d("EmailList", "openRow: " + e.getMessage());
            return;
        }
        String body = email.optString("body");
        String message = context.getString(R.string.act_to_hint) + ": " + email.optString("toAddress") + "\n"
                + email.optString("sentDate") + "\n\n" + AppCommonUtil.convertHtmlToText(body);
        new AlertDialog.Builder(context)
                .setTitle(email.optString("subject"))
                .setMessage(message)
                .setPositiveButton(AppConstants.REPLY, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        replyToEmail(AppConstants.REPLY, emailData);
                    }
                })
                .setNegativeButton(AppConstants.REPLY_ALL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        replyToEmail(AppConstants.REPLY_ALL, emailData);
                    }
                })
                .setNeutralButton(AppConstants.FORWARD, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        replyToEmail(AppConstants.FORWARD, emailData);
                    }
                })
                .show();
    }

    /**
     * Opens the compose screen to reply to, reply to all of, or forward the email.
     */
    private void replyToEmail(String actionType, String emailData) {
        if (context instanceof VelvizaHomePage) {
            Bundle bundle = getFormArguments(actionType);
            bundle.putString("emailData", emailData);
            ((VelvizaHomePage) context).switchActivitiesFragment("ComposeMail", bundle, this);
        }
    }

    /**
     * Opens the compose screen for this list's record.
     */
    @Override
    protected void openCreateForm() {
        if (context instanceof VelvizaHomePage) {
            ((VelvizaHomePage) context).switchActivitiesFragment("ComposeMail", getFormArguments("Compose"), this);
        }
    }

    /**
     * Email rows: subject, sender and date; unread emails (for the signed-in employee) in bold.
     */
    private static class EmailsAdapter extends ActivityRowAdapter {

        private AppCommonUtil commonUtil;
        private String employeeId;

        EmailsAdapter(Context context) {
            super(context);
            commonUtil = new AppCommonUtil(context);
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            employeeId = defaultConstants.getUserData() != null ? defaultConstants.getUserData().getEmployeeId() : "";
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView tvSubject = (TextView) view.findViewById(R.id.name);
            TextView tvDate = (TextView) view.findViewById(R.id.date);
            TextView tvFrom = (TextView) view.findViewById(R.id.datepicker);
            try {
                JSONObject email = new JSONObject(cursor.getString(cursor.getColumnIndex("object_data")));
                tvSubject.setText(email.optString("subject"));
                tvDate.setText(email.optString("sentDate"));
                tvFrom.setVisibility(View.VISIBLE);
                tvFrom.setText(email.optString("fromAddress"));
                boolean isRead = commonUtil.isEmailRead(email.optJSONArray("emailRecipients"),
                        employeeId != null ? employeeId : "");
                tvSubject.setTypeface(null, isRead ? Typeface.NORMAL : Typeface.BOLD);
            } catch (JSONException e) {
                Log.d("EmailList", "bindView: " + e.getMessage());
            }
        }
    }
}
