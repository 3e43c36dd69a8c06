/*
 * A list fragment that keeps a local table and the server in step: onCreateView reads the
 * arguments and builds the adapter, onActivityCreated starts a CursorLoader on the stored rows and
 * asks for the first page, and each service reply restarts that loader so new rows appear. Paging
 * is driven by ScrollListener through countOfRecords, isCalled and isViewMore; the snack bar retry
 * repeats the last request from startIndex and lastRequestIsViewMore. Sort choices and advanced
 * search criteria only change the parameters that loadList sends. Every request goes through
 * loadList, which merges the filter, sort, search and paging parameters.
 */
package com.velviza.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mrengineer13.snackbar.SnackBar;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.SortColumnsHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.adapters.ListAdapter;
import com.velviza.emails.adapters.ListLayoutAdapter;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.interfaces.APIResponseHandler;
import com.velviza.listener.ListLongClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list screen of an object (app): the records of one home view, hierarchy filter, search or
 * advanced search. Pages of 25 records are downloaded by AppUtil.startService into the object's
 * list table (list_objects_&lt;objectId&gt;) under this list's identifier and shown from the
 * ListProvider in the order the service stored them (sort_field_value ascending). Scrolling to the
 * end loads the next page; pulling down reloads the first one.
 * <p>
 * Arguments: "objectId"; "keys"/"values" (parallel filter parameters sent with every request);
 * "listIdentifierId" (the identifier the rows are stored under; when absent one is made from the
 * title or the search); "actionBarTitle", "actionBarSubTitle"; "mobile_view" (home view whose
 * mobile layout the rows use; the title when absent); "actionType" "search" with "searchText", or
 * "advancedsearch" (the module's form in AdvancedSearch mode is shown first unless "keys" already
 * carry the search); "noDataMessage"; "addExpense"/"expenseData" (picking the expense report an expense is added to);
 * "tagName" "From_Another_Invoice" with "choice" (picking the invoice a new one is copied from);
 * "isFromMyWorkQueue". Screens that change a record set "isRefresh" or "refresh_page" in these
 * arguments, and the list reloads its first page when it is shown again.
 * <p>
 * Tapping a row opens the record page; a long press opens the quick actions
 * (ListLongClickListener), whose invoice and expense report actions reply here.
 */
public class ObjectList extends Fragment implements APIResponseHandler, OnHttpResponse,
        SnackBar.OnMessageClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "ObjectList";
    /**
     * Also the minimum number of rows the list must hold before scrolling asks for more, since a
     * shorter first page means the list is complete.
     */
    private static final int PAGE_SIZE = AppConstants.NUM_RECORDS;
    /**
     * Menu item id of the Sort entry; onCreateOptionsMenu looks it up so the entry is added once,
     * and onOptionsItemSelected matches it.
     */
    private static final int MENU_SORT = 0x5047;

    private Context context;
    private long objectId;
    /**
     * Value of list_identifier that the service stores this list's rows under and that the loader
     * selects by; it stays fixed for the fragment's life.
     */
    private String listIdentifier;
    private String actionType;
    private String searchText;
    private String actionBarTitle;
    private String actionBarSubTitle;
    private String mobileView;
    private String addExpense;
    private String expenseData;
    private String tagName;
    private boolean isFromMyWorkQueue;
    /**
     * Parallel to values: keys.get(i) is sent with values.get(i). Advanced search replaces both
     * wholesale.
     */
    private List<String> keys = new ArrayList<>();
    private List<String> values = new ArrayList<>();
    /**
     * Null while the view's own sort applies; otherwise set by applySort together with sortDir
     * ("asc" or "desc").
     */
    private String sortColumn;
    private String sortDir;

    private RenderHelper renderHelper;
    private AppCommonUtil commonUtil;
    private CursorAdapter listAdapter;

    private ListView lvObjectList;
    private SwipeRefreshLayout srlObjectList;
    private SwipeRefreshLayout srlNoData;
    private RelativeLayout rlProgressContainer;
    private LinearLayout llListContainer;
    private LinearLayout llSearchContainer;
    private ProgressBar pbViewMore;

    /**
     * Total number of records of the list as the server reported it; -1 after a failed view more.
     */
    private int countOfRecords = 0;
    /**
     * True while a view more request is pending.
     */
    private boolean isViewMore;
    /**
     * Set when a view more request starts and cleared only when a view more reply arrives, so
     * repeated scroll callbacks at the list end start one request at a time.
     */
    private boolean isCalled;
    /**
     * Start index of the last page requested; the snack bar retry sends the same index again.
     */
    private int startIndex = 0;
    /**
     * Whether the last page requested was a view more request.
     */
    private boolean lastRequestIsViewMore;
    /**
     * While true the list container stays hidden, even when rows or replies arrive, and flagged
     * refreshes do not load.
     */
    private boolean isSearchFormShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context must be set before readArguments, because the render helper is built from it and
        // then used for the empty message, the adapter and the long-press listener.
        View rootView = inflater.inflate(R.layout.object_list, container, false);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        readArguments();

        lvObjectList = (ListView) rootView.findViewById(R.id.lv_object_list);
        srlObjectList = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_object_list);
        srlNoData = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_object_list_no_data);
        rlProgressContainer = (RelativeLayout) rootView.findViewById(R.id.rl_object_list_progress);
        llListContainer = (LinearLayout) rootView.findViewById(R.id.ll_object_list_container);
        llSearchContainer = (LinearLayout) rootView.findViewById(R.id.ll_object_list_search_container);
        TextView tvNoData = (TextView) rootView.findViewById(R.id.tv_object_list_no_data);
        Button btSearch = (Button) rootView.findViewById(R.id.bt_object_list_search);

        // A missing noDataMessage argument falls back to the render helper's empty message; with
        // neither, the text view gets null.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        String noDataMessage = arguments.getString("noDataMessage");
        if (noDataMessage == null && renderHelper != null) {
            noDataMessage = renderHelper.getEmptyMessage();
        }
        tvNoData.setText(noDataMessage);

        // The footer goes in before the adapter is set; it is not selectable.
        View footerView = inflater.inflate(R.layout.view_more_footer, lvObjectList, false);
        pbViewMore = (ProgressBar) footerView.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        lvObjectList.addFooterView(footerView, null, false);
        lvObjectList.setFooterDividersEnabled(false);
        // The empty view is the second swipe layout, so pull to refresh still works when the list
        // has no rows.
        lvObjectList.setEmptyView(srlNoData);

        listAdapter = createAdapter();
        lvObjectList.setAdapter(listAdapter);
        lvObjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRecord(position);
            }
        });
        // The bundle is built once here, so the listener keeps the identifier and view as they
        // were when the view was created.
        lvObjectList.setOnItemLongClickListener(new ListLongClickListener(context, getListBundle(), this, renderHelper));
        lvObjectList.setOnScrollListener(new ScrollListener());

        // One listener serves both swipe layouts; onReceiveResult stops whichever of them is
        // spinning.
        PullToRefresh pullToRefresh = new PullToRefresh();
        srlObjectList.setOnRefreshListener(pullToRefresh);
        srlNoData.setOnRefreshListener(pullToRefresh);
        srlObjectList.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_purple);
        srlNoData.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_purple);

        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAdvancedSearch();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        updateActionBar();
        // Rows already stored under this identifier show at once; the first page is then fetched.
        getLoaderManager().initLoader(0, null, this);
        // An advanced search opened without criteria shows the form and requests nothing until
        // Search is tapped; with criteria in keys it loads at once.
        if ("advancedsearch".equals(actionType) && keys.isEmpty()) {
            showAdvancedSearchForm();
        } else {
            loadList(0, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Shown again after being hidden: the title is restored, since another fragment may
            // have changed it, and a pending refresh flag is acted on.
            updateActionBar();
            refreshIfFlagged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires for a hidden fragment; only the visible one reloads, and a hidden
        // one waits for onHiddenChanged.
        if (!isHidden()) {
            refreshIfFlagged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The Sort entry appears only when the object has sort choices stored, and the lookup
        // keeps it from being added twice when the menu is rebuilt.
        if (menu.findItem(MENU_SORT) == null && hasSortColumns()) {
            MenuItem sortItem = menu.add(Menu.NONE, MENU_SORT, Menu.NONE, "Sort");
            sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SORT) {
            showSortMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one page of the list. startIndex 0 replaces the stored rows of the list; a view more
     * request adds the next page after them.
     */
    public void loadList(int startIndex, boolean isViewMore) {
        // Before onCreateView has run there is no context, and the call does nothing.
        if (context == null) {
            return;
        }
        // Stored before the request so that a snack bar retry can repeat exactly this page.
        this.startIndex = startIndex;
        lastRequestIsViewMore = isViewMore;
        // The full-screen spinner appears only for a first page when no rows are shown; a refresh
        // of a filled list keeps the old rows visible until the reply.
        if (!isViewMore && (listAdapter == null || listAdapter.getCount() == 0)) {
            rlProgressContainer.setVisibility(View.VISIBLE);
            llListContainer.setVisibility(View.GONE);
        }
        List<String> requestKeys = new ArrayList<>();
        List<String> requestValues = new ArrayList<>();
        // Example: keys [reportId, sortColumn] with values [7, name] and a menu sort on amount
        // send reportId=7, sortColumn=amount, sortDir=asc, then startIndex and pageSize. A key
        // with no matching value is sent with a null value.
        for (int index = 0; index < keys.size(); index++) {
            String key = keys.get(index);
            // A sort picked from the menu replaces the view's own sort.
            if (sortColumn != null && ("sortColumn".equals(key) || "sortDir".equals(key))) {
                continue;
            }
            requestKeys.add(key);
            requestValues.add(index < values.size() ? values.get(index) : null);
        }
        if (sortColumn != null) {
            requestKeys.add("sortColumn");
            requestValues.add(sortColumn);
            requestKeys.add("sortDir");
            requestValues.add(sortDir);
        }
        // Search lists add the search text to every page request, so view more keeps the same
        // filter.
        if ("search".equals(actionType)) {
            requestKeys.add("searchText");
            requestValues.add(searchText);
        }
        // The page asked for: the server answers PAGE_SIZE records from startIndex on.
        requestKeys.add("startIndex");
        requestValues.add(String.valueOf(startIndex));
        requestKeys.add("pageSize");
        requestValues.add(String.valueOf(PAGE_SIZE));
        // The service writes the page into the object's list table under listIdentifier, with
        // startIndex 0 replacing the list's stored rows, and replies through onReceiveResult with
        // isViewMore echoed back.
        AppUtil.startService(context, getListUrl(), objectId, requestKeys, requestValues, startIndex,
                listIdentifier, this, com.velviza.contentproviders.ListHelper.getContentListUri(objectId), null,
                com.velviza.contentproviders.ListHelper.getListTableName(objectId), TAG, isViewMore);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Replies arriving after the fragment is detached are dropped, since the views and loader
        // manager are not usable then.
        if (resultCode != Activity.RESULT_OK || !isAdded()) {
            return;
        }
        // The stored rows changed, so the loader queries them again; this runs on failures too, so
        // whatever the service stored is shown.
        getLoaderManager().restartLoader(0, null, this);
        // A reply without response_code counts as code 0 and is handled as a failure.
        int responseCode = resultData.containsKey("response_code") ? resultData.getInt("response_code") : 0;
        String error = resultData.containsKey("error_status") ? resultData.getString("error_status") : "";
        boolean isViewMoreResult = resultData.getBoolean("isViewMore", false);
        if ((error != null && !"".equals(error)) || responseCode != 200) {
            // The error snack bar appears only for the list the user is looking at; its retry
            // comes back through onMessageClick.
            if (getUserVisibleHint() && !isHidden()) {
                ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, error, true);
            }
            // A failed view more may be tried again by scrolling.
            if (isViewMoreResult && countOfRecords == 0) {
                countOfRecords = -1;
            }
        } else {
            // On success the server's total replaces the previous count; a reply without it sets
            // 0, which stops further view more.
            countOfRecords = resultData.containsKey("countOfRecords") ? resultData.getInt("countOfRecords") : 0;
        }
        // Only a view more reply clears the paging flags and hides the footer spinner, which lets
        // the next scroll to the end ask again.
        if (isViewMoreResult) {
            pbViewMore.setVisibility(View.GONE);
            isCalled = false;
            isViewMore = false;
        }
        // Whatever the outcome, the spinner is replaced by the list unless the advanced search
        // form is open.
        rlProgressContainer.setVisibility(View.GONE);
        if (!isSearchFormShown) {
            llListContainer.setVisibility(View.VISIBLE);
        }
        if (srlObjectList.isRefreshing()) {
            srlObjectList.setRefreshing(false);
        }
        if (srlNoData.isRefreshing()) {
            srlNoData.setRefreshing(false);
        }
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException {
        // Replies of the long-press quick actions.
        if (responseString != null && context != null) {
            // Messages name the object by the render helper's app name, or by nothing when there
            // is no helper.
            String objectName = renderHelper != null ? renderHelper.getAppName() : "";
            if ("archive".equals(fromObject)) {
                Toast.makeText(context, objectName + " archived successfully.", Toast.LENGTH_LONG).show();
                loadList(0, false);
            } else if ("void".equals(fromObject)) {
                Toast.makeText(context, objectName + " void successfully.", Toast.LENGTH_LONG).show();
                loadList(0, false);
            } else if ("Approve".equals(fromObject) || "Reject".equals(fromObject)
                    || "Submit".equals(fromObject) || "reSubmit".equals(fromObject)) {
                // Workflow actions succeed only when the JSON status is SUCCESS; otherwise nothing
                // is shown and the list is not reloaded. Submit and reSubmit share one message.
                JSONObject reply = new JSONObject(responseString);
                if ("SUCCESS".equals(reply.optString("status"))) {
                    String action = "Approve".equals(fromObject) ? "approved"
                            : "Reject".equals(fromObject) ? "rejected" : "submitted";
                    Toast.makeText(context, objectName + " " + action + ".", Toast.LENGTH_LONG).show();
                    loadList(0, false);
                }
            }
        }
        // Runs for every reply, including a null one, so the progress overlay started by the quick
        // action is removed.
        ProgressOverlay.removeProgress();
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        // Retry of the request the error snack bar reported.
        if (lastRequestIsViewMore) {
            // A view more retry sets the same flags and footer spinner as ScrollListener does, so
            // the reply is handled as a view more.
            isCalled = true;
            isViewMore = true;
            pbViewMore.setVisibility(View.VISIBLE);
        }
        // Repeats the last request from its stored start index, so a failed second page is asked
        // for again rather than the first.
        loadList(startIndex, lastRequestIsViewMore);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The same selection and order as ListLongClickListener and AppFragment use, so a row's
        // position names the same record everywhere.
        return new CursorLoader(context, com.velviza.contentproviders.ListHelper.getContentListUri(objectId), null, "list_identifier=?",
                new String[]{listIdentifier}, "sort_field_value ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader can deliver before or after the adapter exists; swapCursor leaves closing the
        // old cursor to the loader.
        if (listAdapter != null) {
            listAdapter.swapCursor(cursor);
        }
        // Stored rows hide the spinner at once, without waiting for the server; an empty cursor
        // leaves the spinner until onReceiveResult.
        if (cursor != null && cursor.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            if (!isSearchFormShown) {
                llListContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (listAdapter != null) {
            // Drops the adapter's reference to the cursor the loader is about to close.
            listAdapter.swapCursor(null);
        }
    }

    /**
     * Reads the arguments into fields and makes the list identifier when none was given.
     */
    private void readArguments() {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        // A missing objectId reads as 0, and every endpoint lookup below then falls through to its
        // default.
        objectId = arguments.getLong("objectId", 0);
        actionType = arguments.getString("actionType");
        searchText = arguments.getString("searchText");
        actionBarTitle = arguments.getString("actionBarTitle");
        actionBarSubTitle = arguments.getString("actionBarSubTitle");
        // A home view opened from the object home names no mobile view; its own name picks it.
        mobileView = arguments.getString("mobile_view", actionBarTitle);
        addExpense = arguments.getString("addExpense");
        expenseData = arguments.getString("expenseData");
        tagName = arguments.getString("tagName");
        isFromMyWorkQueue = arguments.getBoolean("isFromMyWorkQueue", false);
        List<String> argumentKeys = arguments.getStringArrayList("keys");
        List<String> argumentValues = arguments.getStringArrayList("values");
        // Filters are taken only when both lists are given; the lists are copied into new
        // ArrayLists, which sort handling and advanced search change later.
        if (argumentKeys != null && argumentValues != null) {
            keys = new ArrayList<>(argumentKeys);
            values = new ArrayList<>(argumentValues);
        }
        listIdentifier = arguments.getString("listIdentifierId");
        // Examples of the identifier made here: search for "acme" gives "Search : acme"; title
        // "Leads" with subtitle "Open" gives "Leads : Open"; no title gives "Show All". Lists with
        // the same identifier share stored rows.
        if (listIdentifier == null || "".equals(listIdentifier.trim())) {
            if ("search".equals(actionType)) {
                listIdentifier = "Search : " + searchText;
            } else if ("advancedsearch".equals(actionType)) {
                listIdentifier = "Advanced Search";
            } else if (actionBarTitle != null && !"".equals(actionBarTitle)) {
                listIdentifier = actionBarSubTitle != null && !"".equals(actionBarSubTitle)
                        ? actionBarTitle + " : " + actionBarSubTitle : actionBarTitle;
            } else {
                listIdentifier = "Show All";
            }
        }
        // Depends on context having been set in onCreateView; the helper may be null, and each use
        // below checks that.
        renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
    }

    /**
     * The bundle the long-press listener reads: the object, the list identifier and the home view.
     */
    private Bundle getListBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putString("listIdentifierId", listIdentifier);
        bundle.putString("mobile_view", mobileView);
        // isFromMyWorkQueue is passed on as well, so quick actions know the list came from the
        // work queue.
        bundle.putBoolean("isFromMyWorkQueue", isFromMyWorkQueue);
        return bundle;
    }

    /**
     * Column layout rows (ListLayoutAdapter) when the object's helper defines a list layout,
     * otherwise the generic rows, which use the home view's mobile layout where the configuration
     * has one (ListAdapter).
     */
    private CursorAdapter createAdapter() {
        List<ListHelper> listLayout = null;
        if (renderHelper != null) {
            listLayout = renderHelper.getListLayout();
        }
        CursorAdapter adapter;
        // A non-empty list layout decides the row type; a null helper or empty layout gives the
        // generic rows.
        if (listLayout != null && !listLayout.isEmpty()) {
            adapter = new ListLayoutAdapter(context, null, objectId, listLayout);
        } else {
            adapter = new ListAdapter(context, null, false, objectId, "", renderHelper, mobileView);
        }
        return adapter;
    }

    /**
     * Opens the record of the row at position: its record page, or, when the list was opened to
     * pick a record, the form the pick is for.
     */
    private void openRecord(int position) {
        // The footer cannot be selected, so position always names a row of the cursor; a position
        // the cursor cannot reach does nothing.
        Cursor cursor = listAdapter.getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        long objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
        // Picking mode only for expense reports opened with addExpense "fromExpenseReport" and
        // invoices opened with tagName "From_Another_Invoice"; the pick goes to
        // listClickPopulation with the row's id and position.
        if ((objectId == AppConstants.OBJECT_EXPENSE_REPORT && "fromExpenseReport".equals(addExpense))
                || (objectId == AppConstants.OBJECT_INVOICE && "From_Another_Invoice".equals(tagName))) {
            Bundle objectBundle = new Bundle();
            objectBundle.putLong("objectId", objectId);
            objectBundle.putLong("objectRefId", objectRefId);
            objectBundle.putInt("position", position);
            objectBundle.putString("listIdentifier", listIdentifier);
            objectBundle.putString("tagName", tagName);
            // The fragment's own tag lets the picking form find this list again.
            objectBundle.putString("fragmentTagName", getTag());
            String choice = getArguments() != null ? getArguments().getString("choice") : null;
            commonUtil.listClickPopulation(velvizaHomePage, objectBundle, addExpense, expenseData, choice);
        } else {
            // Detail data prepared from the list API is preferred; when none is found the row's
            // own object_data column is used.
            String detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
            if (detailData == null) {
                detailData = cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
            }
            List<String> indexData = new ArrayList<>();
            indexData.add(detailData);
            try {
                commonUtil.loadObjectViewPage(objectId, indexData, false);
            } catch (JSONException exception) {
                // A record whose data is not valid JSON is only logged, and no page opens.
                Log.d(TAG, "openRecord : " + exception.getMessage());
            }
        }
    }

    /**
     * The module's create form in AdvancedSearch mode; its criteria are sent when Search is
     * tapped.
     */
    private void showAdvancedSearchForm() {
        // The tag holds the object id, so a form added earlier for this object is reused instead
        // of added again.
        Fragment searchForm = getChildFragmentManager().findFragmentByTag("AdvancedSearch_" + objectId);
        if (searchForm == null) {
            searchForm = AppUtil.getCreateFragment(objectId);
            // An object without a create form cannot be searched this way, and the list loads
            // unfiltered instead.
            if (searchForm == null) {
                loadList(0, false);
                return;
            }
            Bundle formArguments = new Bundle();
            formArguments.putLong("objectId", objectId);
            formArguments.putString("actionType", "AdvancedSearch");
            // The form is given this fragment's tag as fragmentName.
            formArguments.putString("fragmentName", getTag());
            searchForm.setArguments(formArguments);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_object_list_search_form, searchForm, "AdvancedSearch_" + objectId).commit();
        }
        // The form replaces both the list and the spinner until submitAdvancedSearch hides it.
        isSearchFormShown = true;
        llSearchContainer.setVisibility(View.VISIBLE);
        llListContainer.setVisibility(View.GONE);
        rlProgressContainer.setVisibility(View.GONE);
    }

    /**
     * Takes the criteria from the advanced search form and loads the matching records.
     */
    private void submitAdvancedSearch() {
        Fragment searchForm = getChildFragmentManager().findFragmentByTag("AdvancedSearch_" + objectId);
        ConnectionList params = null;
        // Only an ObjectCreate form yields criteria; any other fragment found under the tag leaves
        // params null.
        if (searchForm instanceof ObjectCreate) {
            params = ((ObjectCreate) searchForm).getAdvancedSearchParams();
        }
        // No criteria (the form gave none) leaves the form open.
        if (params == null) {
            return;
        }
        // The form's criteria replace all earlier keys and values, including any passed in the
        // arguments.
        keys = new ArrayList<>();
        values = new ArrayList<>();
        for (VelvizaNameValuePair pair : params) {
            keys.add(pair.getName());
            values.add(pair.getValue());
        }
        AppCommonUtil.hideSoftKeyboard(context, llSearchContainer);
        // Clearing the flag before loading lets onReceiveResult and onLoadFinished show the list
        // again.
        isSearchFormShown = false;
        llSearchContainer.setVisibility(View.GONE);
        // The old total belongs to the previous criteria; resetting it blocks view more until the
        // new total arrives.
        countOfRecords = 0;
        loadList(0, false);
    }

    /**
     * The list endpoint (a full URL) for this list: search, advanced search, saved view, the
     * special views of expense reports and invoices, the work queue, or the object's plain list.
     */
    private String getListUrl() {
        String url;
        // Checks go in this order, so a search or saved view wins over the special views: an
        // expense report list named "Expense Log" whose keys hold reportId uses the saved view
        // endpoint.
        if ("search".equals(actionType)) {
            url = getSearchTextUrl();
        } else if ("advancedsearch".equals(actionType)) {
            url = getAdvancedSearchUrl();
        } else if (keys.contains("reportId")) {
            url = getSavedViewUrl();
        } else if (isFromMyWorkQueue) {
            url = getWorkQueueUrl();
        } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId && listIdentifier.contains("Expense Log")) {
            url = URLConstants.EXPENSE_LIST_UNREPORTED;
        } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId && listIdentifier.contains("My Credit Cards")) {
            url = URLConstants.EXPENSE_ACCOUNT_LIST;
        } else if (AppConstants.OBJECT_INVOICE == objectId && listIdentifier.contains("Payment Reminders")) {
            url = URLConstants.INVOICE_REMINDER_BY_OBJECTID;
        } else {
            url = getPlainListUrl();
        }
        return url;
    }

    private String getPlainListUrl() {
        String url;
        if (AppConstants.OBJECT_CONTACTS == objectId) {
            url = URLConstants.CONTACT_LIST;
        } else if (AppConstants.OBJECT_CUSTOMERS == objectId) {
            url = URLConstants.CUSTOMERS_ALL_LIST;
        } else if (AppConstants.OBJECT_LEADS == objectId) {
            url = URLConstants.LEADS_LIST;
        } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
            url = URLConstants.OPPORTUNITIES_LIST;
        } else if (AppConstants.OBJECT_CASES == objectId) {
            url = URLConstants.CASES_LIST;
        } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            url = URLConstants.EXPENSE_LIST;
        } else if (AppConstants.OBJECT_INVOICE == objectId) {
            url = URLConstants.INVOICE_LIST;
        } else if (AppConstants.OBJECT_EMAIL == objectId) {
            url = URLConstants.EMAILS;
        } else {
            // Any object not listed here reads the news feed endpoint.
            url = URLConstants.NEWSFEED;
        }
        return url;
    }

    private String getSearchTextUrl() {
        String url;
        // Objects without a search endpoint fall back to their plain list, still sent with
        // searchText.
        if (AppConstants.OBJECT_CONTACTS == objectId) {
            url = URLConstants.CONTACT_BY_SEARCH_TEXT;
        } else if (AppConstants.OBJECT_CUSTOMERS == objectId) {
            url = URLConstants.CUSTOMERS_BY_SEARCH_TEXT;
        } else if (AppConstants.OBJECT_LEADS == objectId) {
            url = URLConstants.LEADS_BY_SEARCH_TEXT;
        } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
            url = URLConstants.OPPORTUNITIES_BY_SEARCH_TEXT;
        } else if (AppConstants.OBJECT_CASES == objectId) {
            url = URLConstants.CASES_BY_SEARCH_TEXT;
        } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            url = URLConstants.EXPENSE_BY_SEARCH_TEXT;
        } else if (AppConstants.OBJECT_INVOICE == objectId) {
            url = URLConstants.INVOICE_BY_SEARCH_TEXT;
        } else {
            url = getPlainListUrl();
        }
        return url;
    }

    private String getAdvancedSearchUrl() {
        String url;
        // Invoices have no advanced search endpoint here and, like other objects not listed, use
        // the plain list.
        if (AppConstants.OBJECT_CONTACTS == objectId) {
            url = URLConstants.CONTACT_BY_ADVANCED_SEARCH;
        } else if (AppConstants.OBJECT_CUSTOMERS == objectId) {
            url = URLConstants.CUSTOMERS_BY_ADVANCED_SEARCH;
        } else if (AppConstants.OBJECT_LEADS == objectId) {
            url = URLConstants.LEADS_BY_ADVANCED_SEARCH;
        } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
            url = URLConstants.OPPORTUNITIES_BY_ADVANCED_SEARCH;
        } else if (AppConstants.OBJECT_CASES == objectId) {
            url = URLConstants.CASES_BY_ADVANCE_SEARCH;
        } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            url = URLConstants.EXPENSE_BY_ADVANCED_SEARCH;
        } else {
            url = getPlainListUrl();
        }
        return url;
    }

    private String getSavedViewUrl() {
        String url;
        // Chosen when keys hold reportId; objects not listed use their plain list with the same
        // keys.
        if (AppConstants.OBJECT_CONTACTS == objectId) {
            url = URLConstants.CONTACTS_BY_SEARCH_ID;
        } else if (AppConstants.OBJECT_CUSTOMERS == objectId) {
            url = URLConstants.CUSTOMERS_BY_SEARCH_ID;
        } else if (AppConstants.OBJECT_LEADS == objectId) {
            url = URLConstants.LEADS_BY_SEARCH_ID;
        } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
            url = URLConstants.OPPORTUNITIES_BY_SEARCH_ID;
        } else if (AppConstants.OBJECT_CASES == objectId) {
            url = URLConstants.CASES_SAVED_SEARCH;
        } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            url = URLConstants.EXPENSE_BY_SEARCH_ID;
        } else if (AppConstants.OBJECT_INVOICE == objectId) {
            url = URLConstants.INVOICE_BY_SEARCH_ID;
        } else {
            url = getPlainListUrl();
        }
        return url;
    }

    private String getWorkQueueUrl() {
        String url;
        // Only five objects have work queue endpoints; the others use their plain list.
        if (AppConstants.OBJECT_CONTACTS == objectId) {
            url = URLConstants.MYWORKQUEUE_CONTACTS;
        } else if (AppConstants.OBJECT_CUSTOMERS == objectId) {
            url = URLConstants.MYWORKQUEUE_CUSTOMERS;
        } else if (AppConstants.OBJECT_LEADS == objectId) {
            url = URLConstants.MYWORKQUEUE_LEADS;
        } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
            url = URLConstants.MYWORKQUEUE_OPPORTUNITIES;
        } else if (AppConstants.OBJECT_CASES == objectId) {
            url = URLConstants.MYWORK_QUEUE_CASES;
        } else {
            url = getPlainListUrl();
        }
        return url;
    }

    /**
     * True when the object has sort choices stored (object_sort_column).
     */
    private boolean hasSortColumns() {
        boolean hasSortColumns = false;
        // Queries the provider on the main thread each time the menu is built; the cursor is
        // closed before returning.
        if (context != null) {
            Cursor cursor = context.getContentResolver().query(SortColumnsHelper.SORT_COLUMN_URI, null,
                    SortColumnsHelper.OBJECT_ID + "=?", new String[]{String.valueOf(objectId)}, null);
            if (cursor != null) {
                hasSortColumns = cursor.getCount() > 0;
                cursor.close();
            }
        }
        return hasSortColumns;
    }

    /**
     * Lists the object's sort choices. Picking one reloads the list sorted by its column, ascending;
     * picking the current column again turns the order round; the choice without a column
     * ("Default") goes back to the view's own order.
     */
    private void showSortMenu() {
        Cursor cursor = context.getContentResolver().query(SortColumnsHelper.SORT_COLUMN_URI, null,
                SortColumnsHelper.OBJECT_ID + "=?", new String[]{String.valueOf(objectId)}, null);
        if (cursor == null) {
            return;
        }
        final List<String> names = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        int nameIndex = cursor.getColumnIndexOrThrow(SortColumnsHelper.SORT_COLUMN_NAME);
        int columnIndex = cursor.getColumnIndexOrThrow(SortColumnsHelper.SORT_COLUMN);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(nameIndex));
            // A null column is kept as null, marking the choice that goes back to the view's own
            // sort.
            columns.add(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
        cursor.close();
        // With no menu sort, indexOf(null) checks the choice without a column if one exists; a
        // column not in the list gives -1, and no item is checked.
        int checked = columns.indexOf(sortColumn);
        new AlertDialog.Builder(context)
                .setTitle("Sort by")
                .setSingleChoiceItems(names.toArray(new String[names.size()]), checked,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog is dismissed first; the chosen column then decides
                                // the new sort.
                                applySort(columns.get(which));
                            }
                        })
                .show();
    }

    /**
     * Examples: current name asc; picking name gives name desc; picking amount gives amount asc;
     * picking the choice without a column clears both fields. An empty column counts as no column.
     */
    private void applySort(String column) {
        if (column == null || "".equals(column)) {
            sortColumn = null;
            sortDir = null;
        } else if (column.equals(sortColumn)) {
            sortDir = "asc".equals(sortDir) ? "desc" : "asc";
        } else {
            sortColumn = column;
            sortDir = "asc";
        }
        // A new sort starts again from the first page with no known total.
        countOfRecords = 0;
        loadList(0, false);
    }

    /**
     * Reloads the first page when another screen flagged the list (after a create, edit, delete,
     * restore or conversion).
     */
    private void refreshIfFlagged() {
        // The arguments bundle is shared with the screens that set the flags, so the flags are
        // cleared here and the reload happens once per flag.
        Bundle arguments = getArguments();
        if (arguments != null && (arguments.getBoolean("isRefresh", false)
                || arguments.getBoolean("refresh_page", false))) {
            arguments.putBoolean("isRefresh", false);
            arguments.putBoolean("refresh_page", false);
            // isCreate and isDuplicated are reset with the refresh flags.
            arguments.putBoolean("isCreate", false);
            arguments.putBoolean("isDuplicated", false);
            countOfRecords = 0;
            // While the search form is open the flags are still cleared but nothing loads; the
            // next Search reloads anyway.
            if (!isSearchFormShown) {
                loadList(0, false);
            }
        }
    }

    private void updateActionBar() {
        if (getActivity() instanceof VelvizaHomePage) {
            String title = actionBarTitle;
            // Without a title argument the app name from the render helper is shown.
            if (title == null && renderHelper != null) {
                title = renderHelper.getAppName();
            }
            ((VelvizaHomePage) getActivity()).updateActionBarDetails(title, actionBarSubTitle);
        }
    }

    /**
     * Loads the next page once the last row is in view and the server has more rows than are
     * shown.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount counts the footer, so the rows are one fewer.
            int rowCount = totalItemCount - 1;
            // Example with PAGE_SIZE 25: 25 rows plus footer give totalItemCount 26;
            // firstVisibleItem 18 and 8 visible give 26, and with countOfRecords 60 the call is
            // loadList(25, true).
            int lastInScreen = firstVisibleItem + visibleItemCount;
            // The first condition stops paging when the list holds less than a full page; -1
            // allows a retry after a failed view more whose total was never known.
            if (rowCount >= PAGE_SIZE && lastInScreen == totalItemCount
                    && (rowCount < countOfRecords || countOfRecords == -1) && !isCalled) {
                if (commonUtil.isConnectingToInternet()) {
                    isCalled = true;
                    isViewMore = true;
                    pbViewMore.setVisibility(View.VISIBLE);
                    loadList(rowCount, true);
                } else {
                    // Offline, nothing is sent, but the page and mode are stored so the snack bar
                    // retry asks for exactly this page.
                    startIndex = rowCount;
                    lastRequestIsViewMore = true;
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, ObjectList.this,
                            "Unable to connect. Try again after enabling the network connection. ", true);
                }
            }
        }
    }

    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // The total is reset so no view more starts until the first page's reply reports a new
            // one.
            countOfRecords = 0;
            loadList(0, false);
        }
    }
}
