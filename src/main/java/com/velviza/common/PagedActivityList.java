package com.velviza.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviza.apputil.AppConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.ViewActivityObject;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;

import java.util.List;

/**
 * A paged list of activities shown in the activities_list layout. Pages of 25 rows are downloaded
 * by the list service into a list table under this list's identifier and shown from it; the list
 * pages on scroll, reloads on pull and asks again from the connection error snack bar. Subclasses
 * ask the service for a page (loadPage), open a row (openRow) and name the table (getListUri) and
 * the loader (getLoaderId).
 */
public abstract class PagedActivityList extends Fragment implements APIResponseHandler, SnackBar.OnMessageClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    protected static final int PAGE_SIZE = AppConstants.NUM_RECORDS;

    protected Context context;
    protected long objectId;
    protected long objectRefId;
    protected String objectRefName;
    protected String isFrom;
    protected String associationType;
    protected String listIdentifier;

    protected ViewGroup rlProgressContainer;
    protected ViewGroup listContainer;
    protected CursorAdapter listAdapter;
    private ListView lvActivities;
    private SwipeRefreshLayout srlList;
    private SwipeRefreshLayout srlNoMessage;
    private ProgressBar pbViewMore;

    protected int startIndex;
    private int countOfRecords;
    private boolean isViewMore;
    private boolean isCalled;

    /**
     * Asks the list service for one page of the list, from startIndex.
     */
    protected abstract void loadPage(int startIndex, boolean isViewMore);

    /**
     * Opens the row at position.
     */
    protected abstract void openRow(int position);

    /**
     * The list table the rows are downloaded into.
     */
    protected abstract Uri getListUri();

    protected abstract int getLoaderId();

    /**
     * Reads the record the list belongs to from the arguments.
     */
    protected void readArguments(Bundle arguments) {
        objectId = arguments.getLong("objectId", 0L);
        objectRefId = arguments.getLong("objectRefId", 0L);
        objectRefName = arguments.getString("objectRefName", null);
        isFrom = arguments.getString("isFrom", null);
        associationType = arguments.getString("associationType", null);
    }

    /**
     * Finds the views of the activities_list layout, adds the view-more footer and wires pull to
     * refresh and the row taps. Returns the text shown when the list is empty.
     */
    protected TextView initListViews(LayoutInflater inflater, View listView, int noDataText) {
        lvActivities = (ListView) listView.findViewById(R.id.lv_activities);
        TextView tvNoDataFound = (TextView) listView.findViewById(R.id.tv_no_data_found);
        rlProgressContainer = (ViewGroup) listView.findViewById(R.id.rl_progressContainer);
        listContainer = (ViewGroup) listView.findViewById(R.id.ll_list_container);
        srlList = (SwipeRefreshLayout) listView.findViewById(R.id.srl_activities_list);
        srlNoMessage = (SwipeRefreshLayout) listView.findViewById(R.id.srl_activities_no_message);
        tvNoDataFound.setText(noDataText);

        View footerView = inflater.inflate(R.layout.view_more_footer, lvActivities, false);
        pbViewMore = (ProgressBar) footerView.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        lvActivities.addFooterView(footerView, null, false);
        lvActivities.setFooterDividersEnabled(false);
        lvActivities.setEmptyView(srlNoMessage);

        SwipeRefreshLayout.OnRefreshListener pullToRefresh = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 0;
                loadPage(0, false);
            }
        };
        srlList.setOnRefreshListener(pullToRefresh);
        srlNoMessage.setOnRefreshListener(pullToRefresh);
        lvActivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRow(position);
            }
        });
        return tvNoDataFound;
    }

    /**
     * Shows the rows through the adapter, pages on scroll and starts loading the table.
     */
    protected void initListAdapter(CursorAdapter adapter) {
        listAdapter = adapter;
        lvActivities.setAdapter(listAdapter);
        lvActivities.setOnScrollListener(new ScrollListener());
        getLoaderManager().initLoader(getLoaderId(), null, this);
    }

    /**
     * Shows the progress in place of the list until the first rows or the reply arrive.
     */
    protected void showProgress() {
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
    }

    /**
     * The parameters every page request sends: sessionKey, objectId, objectRefId, startIndex,
     * pageSize.
     */
    protected void addPageParams(List<String> propertyNames, List<String> propertyValues, int startIndex) {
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
    }

    /**
     * Opens the view page of the activity at position of the list named identifier; the view page
     * swipes through that list. The page's tag is tag + "_" + objectId + "_" + objectRefId.
     */
    protected void openViewPage(String identifier, int position, String associationType, String activityType,
                                String tag) {
        if (!(context instanceof VelvizaHomePage)) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong("objectId", objectId);
        args.putLong("objectRefId", objectRefId);
        args.putString("objectRefName", objectRefName);
        args.putString("isFrom", isFrom);
        args.putString("associationType", associationType);
        args.putString("activityType", activityType);
        args.putString("providerURIList", getListUri().toString());
        args.putString("listIdentifierId", identifier);
        args.putInt("indexPosition", position);
        args.putString("fragmentName", getListTag());
        Fragment fragment = new ViewActivityObject();
        fragment.setArguments(args);
        ((VelvizaHomePage) context).switchFragment(fragment, tag + "_" + objectId + "_" + objectRefId);
    }

    /**
     * The arguments of a form opened for this list's record; the form flags this list to reload.
     */
    protected Bundle getFormArguments(String actionType) {
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("associationType", associationType);
        bundle.putString("isFrom", isFrom);
        bundle.putString("actionType", actionType);
        bundle.putString("fragmentName", getListTag());
        return bundle;
    }

    /**
     * The tag other screens flag to reload this list: the record page's when this is its tab.
     */
    protected String getListTag() {
        return getParentFragment() != null ? getParentFragment().getTag() : getTag();
    }

    protected static void hideItem(Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == Activity.RESULT_OK && isAdded()) {
            getLoaderManager().restartLoader(getLoaderId(), null, this);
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
                onReplyOk(resultData);
            }
            if (isViewMoreResult) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                isViewMore = !"".equals(error) || responseCode != 200;
            }
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            showNoData(responseCode);
            srlList.setRefreshing(false);
            srlNoMessage.setRefreshing(false);
        }
    }

    /**
     * A successful reply: keeps the list's total, which pages on scroll.
     */
    protected void onReplyOk(Bundle resultData) {
        countOfRecords = resultData.containsKey("countOfRecords") ? resultData.getInt("countOfRecords") : 0;
    }

    /**
     * Shows the empty text after a reply when the list has no rows.
     */
    protected void showNoData(int responseCode) {
        srlNoMessage.setVisibility(countOfRecords == 0 && responseCode == 200 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        if (isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        loadPage(startIndex, isViewMore);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, getListUri(), null, "list_identifier=?",
                new String[]{listIdentifier}, "sort_field_value ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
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
     * Asks for the next page when the last row comes into view and more rows exist.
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
                loadPage(startIndex, true);
            }
        }
    }
}
