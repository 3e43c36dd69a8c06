package com.velviza.activities.email;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;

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
public class EmailList extends Fragment implements APIResponseHandler, SnackBar.OnMessageClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 43;
    private static final int PAGE_SIZE = 25;

    private Context context;
    private long objectId;
    private long objectRefId;
    private String objectRefName;
    private String isFrom;
    private String associationType;
    private boolean isAppViewPage;
    private String listIdentifier;

    private ListView lvEmails;
    private ViewGroup rlProgressContainer;
    private ViewGroup listContainer;
    private SwipeRefreshLayout srlEmailList;
    private SwipeRefreshLayout srlEmailsNoMessage;
    private ProgressBar pbViewMore;
    private EmailsAdapter listAdapter;

    private int countOfRecords;
    private int startIndex;
    private boolean isViewMore;
    private boolean isCalled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activities_list, container, false);
        context = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            objectId = arguments.getLong("objectId", 0L);
            objectRefId = arguments.getLong("objectRefId", 0L);
            objectRefName = arguments.getString("objectRefName", null);
            isFrom = arguments.getString("isFrom", null);
            associationType = arguments.getString("associationType", null);
            isAppViewPage = arguments.getBoolean("isAppViewPage", false);
        }
        listIdentifier = objectId + " : " + objectRefId + " : Emails";
        lvEmails = (ListView) rootView.findViewById(R.id.lv_activities);
        TextView tvNoDataFound = (TextView) rootView.findViewById(R.id.tv_no_data_found);
        rlProgressContainer = (ViewGroup) rootView.findViewById(R.id.rl_progressContainer);
        listContainer = (ViewGroup) rootView.findViewById(R.id.ll_list_container);
        srlEmailList = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_activities_list);
        srlEmailsNoMessage = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_activities_no_message);
        tvNoDataFound.setText(R.string.act_no_emails);

        View footerView = inflater.inflate(R.layout.view_more_footer, lvEmails, false);
        pbViewMore = (ProgressBar) footerView.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        lvEmails.addFooterView(footerView, null, false);
        lvEmails.setFooterDividersEnabled(false);
        lvEmails.setEmptyView(srlEmailsNoMessage);

        SwipeRefreshLayout.OnRefreshListener pullToRefresh = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 0;
                loadEmails(0, false);
            }
        };
        srlEmailList.setOnRefreshListener(pullToRefresh);
        srlEmailsNoMessage.setOnRefreshListener(pullToRefresh);
        lvEmails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openEmail(position);
            }
        });
        AppAnalyticsUtil.setAnalytics("Emails: List");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        listAdapter = new EmailsAdapter(context);
        lvEmails.setAdapter(listAdapter);
        lvEmails.setOnScrollListener(new ScrollListener());
        getLoaderManager().initLoader(LOADER_ID, null, this);
        onHiddenChanged(false);
        loadEmails(0, false);
    }

    /**
     * Asks the list service for one page of emails of the record, newest first: GET, params
     * sessionKey, objectId, objectRefId, startIndex, pageSize, sortColumn, sortDir.
     */
    private void loadEmails(int startIndex, boolean isViewMore) {
        List<String> propertyNames = new ArrayList<>();
        List<String> propertyValues = new ArrayList<>();
        propertyNames.add("sessionKey");
        propertyValues.add(VelvizaGlobalConfigData.getSessionKey());
        propertyNames.add("objectId");
        propertyValues.add(String.valueOf(objectId));
        propertyNames.add("objectRefId");
        propertyValues.add(String.valueOf(objectRefId));
        propertyNames.add("startIndex");
        propertyValues.add(String.valueOf(startIndex));
        propertyNames.add("pageSize");
        propertyValues.add(String.valueOf(PAGE_SIZE));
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
    private void openEmail(int position) {
        Cursor cursor = (Cursor) listAdapter.getItem(position);
        if (cursor == null) {
            return;
        }
        final String emailData = cursor.getString(cursor.getColumnIndex("object_data"));
        JSONObject email;
        try {
            email = new JSONObject(emailData);
        } catch (JSONException e) {
            Log.d("EmailList", "openEmail: " + e.getMessage());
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
        if (!(context instanceof VelvizaHomePage)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("associationType", associationType);
        bundle.putString("isFrom", isFrom);
        bundle.putString("actionType", actionType);
        bundle.putString("emailData", emailData);
        bundle.putString("fragmentName", getListTag());
        ((VelvizaHomePage) context).switchActivitiesFragment("ComposeMail", bundle, this);
    }

    /**
     * The tag other screens flag to reload this list: the record page's when this is its tab.
     */
    private String getListTag() {
        return getParentFragment() != null ? getParentFragment().getTag() : getTag();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isAppViewPage) {
            inflater.inflate(R.menu.activities_menu, menu);
        }
        MenuItem createItem = menu.findItem(R.id.action_create);
        if (createItem != null) {
            createItem.setVisible(true);
        }
        hideItem(menu, R.id.action_search);
        hideItem(menu, R.id.action_advanced_search);
        hideItem(menu, R.id.action_filter);
        hideItem(menu, R.id.action_show_as);
    }

    private void hideItem(Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create && isVisible()) {
            composeEmail();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the compose screen for this list's record.
     */
    private void composeEmail() {
        if (!(context instanceof VelvizaHomePage)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("associationType", associationType);
        bundle.putString("isFrom", isFrom);
        bundle.putString("actionType", "Compose");
        bundle.putString("fragmentName", getListTag());
        ((VelvizaHomePage) context).switchActivitiesFragment("ComposeMail", bundle, this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getArguments() != null) {
            if (getParentFragment() == null && context instanceof VelvizaHomePage) {
                ((VelvizaHomePage) context).updateActionBarDetails(objectRefName, getString(R.string.act_email));
            }
            if (getArguments().getBoolean("isRefresh", false)) {
                getArguments().putBoolean("isRefresh", false);
                getArguments().putBoolean("isCreate", false);
                startIndex = 0;
                loadEmails(0, false);
            }
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == Activity.RESULT_OK && isAdded()) {
            getLoaderManager().restartLoader(LOADER_ID, null, this);
            int responseCode = resultData.containsKey("response_code") ? resultData.getInt("response_code") : 0;
            String error = resultData.containsKey("error_status") ? resultData.getString("error_status") : "";
            boolean isViewMoreResult = resultData.getBoolean("isViewMore", false);
            if (!"".equals(error) || responseCode != 200) {
                if (getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, error, true);
                }
                if (isViewMoreResult && countOfRecords == 0) {
                    countOfRecords = -1;
                }
            } else {
                countOfRecords = resultData.containsKey("countOfRecords") ? resultData.getInt("countOfRecords") : 0;
            }
            if (isViewMoreResult) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                isViewMore = false;
            }
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            srlEmailsNoMessage.setVisibility(countOfRecords == 0 && responseCode == 200 ? View.VISIBLE : View.GONE);
            srlEmailList.setRefreshing(false);
            srlEmailsNoMessage.setRefreshing(false);
        }
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        if (isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        loadEmails(startIndex, isViewMore);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null, "list_identifier=?",
                new String[]{listIdentifier}, "sort_field_value ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }
        listAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        listAdapter.swapCursor(null);
    }

    /**
     * Asks for the next page when the last row comes into view and more emails exist.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount counts the footer, so the rows are totalItemCount - 1.
            int rows = totalItemCount - 1;
            if (rows >= PAGE_SIZE && firstVisibleItem + visibleItemCount == totalItemCount
                    && (rows < countOfRecords || countOfRecords == -1) && !isCalled) {
                isCalled = true;
                isViewMore = true;
                startIndex = rows;
                pbViewMore.setVisibility(View.VISIBLE);
                loadEmails(startIndex, true);
            }
        }
    }

    /**
     * Email rows: subject, sender and date; unread emails (for the signed-in employee) in bold.
     */
    private static class EmailsAdapter extends CursorAdapter {

        private AppCommonUtil commonUtil;
        private String employeeId;

        EmailsAdapter(Context context) {
            super(context, null, false);
            commonUtil = new AppCommonUtil(context);
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            employeeId = defaultConstants.getUserData() != null ? defaultConstants.getUserData().getEmployeeId() : "";
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_list_items, parent, false);
            ImageView ivComplete = (ImageView) view.findViewById(R.id.complete);
            ivComplete.setVisibility(View.GONE);
            return view;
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
