/*
 * Shows a selectable list of records of one kind, chosen by the fromobject key, fetches that list
 * from the server in pages, and hands the picked entry to the caller's callback. A caller sets the
 * arguments, calls one of the initCommonSearchSelect overloads and shows the fragment.
 * onCreateView then calls requestSearch, which picks an endpoint and a response tag for the key,
 * and onHttpResponse parses the reply for that tag into valuesList, which the inner ListData
 * adapter displays. Scrolling to the end asks for the next 25 rows, tracked through startIndex,
 * countOfRecords, isCalled and isViewMore. Submitting a query opens a second instance with
 * isSearch set; it finds the first instance by its tag and lets that instance deliver the pick,
 * because only the first holds the callbacks. Territories are filtered locally instead of fetched,
 * and the create item opens a creation screen for the key, whose result onHiddenChanged forwards
 * when the fragment is shown again.
 */
package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.activities.task.TaskCreate;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerCreate;
import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.invoice.ItemCreate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ValidFragment lint check is suppressed. The callbacks, pageContainer and, for territories,
 * the preset list arrive only through the initCommonSearchSelect setters, while everything else is
 * read from the arguments bundle in onCreateView.
 */
@SuppressLint("ValidFragment")
public class CommonSearchSelect extends Fragment implements OnHttpResponse, OnAddNewSearchSelectObjects, MenuItemCompat.OnActionExpandListener {

	private Context context;
	/**
	 * dependentId and dependentObjectRefName come from the dependentObjectRefId and
	 * dependentObjectRefName arguments and are passed on to search instances and to the contact
	 * and task create screens. refObjectRefId and refObjectRefName are the JSON keys from which a
	 * "Reference Object" reply's id and name are read.
	 */
	String dependentId,refObjectRefId,refObjectRefName,dependentObjectRefName;
	TextView tvSearchLabel;
	/**
	 * Object id sent as objectId in a "Reference Object" search; it is 0 when the argument is
	 * absent.
	 */
	long refObjectId;
	TextView tvSettingsMessage;
	MessageLogger logger;
	private View searchHeaderDivider;
	AppCommonUtil commonUtil = null;
	private String settingsMessage;
	String session_key;
	ListView commonList;
	TextView noDataFound;
	/**
	 * Adapter over valuesList or, during a territory search, over searchList. Paging keeps this
	 * adapter and only notifies it of the rows appended to its list.
	 */
	CommonSearchSelect.ListData listData = null;
	/**
	 * Selector key that picks the endpoint, heading, parser, create action and callback route.
	 * Some keys carry a trailing "_id": for "Customer Contacts_42", the part after the underscore,
	 * 42, becomes the customerId request parameter.
	 */
	String fromobject = "";
	String searchText = "";
	private String heading;
	private String itemId;
	/**
	 * Set while a page request is pending, so repeated onScroll calls at the end of the list send
	 * one request. It starts true, so nothing pages before the first reply arrives. The paged
	 * response branches clear it, and so does a reply that is dropped.
	 */
	boolean isCalled = true;
	private ConnectionList params;
	String tagName,refObjectName;
	/**
	 * startIndex is the offset of the next page. It grows by 25 for each scroll load and goes back
	 * to 0 on a new search. countOfRecords is the total the server reports, and paging stops once
	 * the list holds that many rows.
	 */
	int startIndex,countOfRecords;
	/**
	 * isViewMore makes a reply append to valuesList instead of replacing it. requestSearch sets
	 * isViewMoreEnabled for each endpoint. isSearch marks an instance opened by
	 * switchCommonSearchSelect, and addOption shows the create item. isSettingsModified is set
	 * after a "Settings Updated" reply and is passed with list picks. isAddNewClicked decides
	 * whether that reply reruns the search or the create action.
	 */
	boolean isViewMore = false,isViewMoreEnabled = false,isSearch = false,
			addOption = false,isSettingsModified = false, isAddNewClicked = false;
	private MenuItem searchItem;
	/**
	 * Page size, sent as numRecords, maxResults or iDisplayLength depending on the endpoint.
	 * onCreateView sets it to 25, the same step that onScroll adds to startIndex.
	 */
	int numRecords = 0;
	/**
	 * Rows the list shows, rebuilt or extended from each reply. The four-argument
	 * initCommonSearchSelect can preset it, and the territory listing relies on that preset.
	 */
	List<DropDown> valuesList = null;
	/**
	 * Territories matching the current query, filled by searchTerritoryList. During a territory
	 * search, item clicks read from this list instead of valuesList because the adapter then shows
	 * it.
	 */
	List<DropDown> searchList = null;

	CustomerConstants customerConstants;
	ContactConstants contactConstants;
	private String analyticsScreenName;
	DefaultConstants defaultConstants;
	VelvizaHomePage velvizaHomePage;
    private ViewGroup pageContainer;
	/**
	 * Empty constructor for framework instantiation; configuration follows through setArguments
	 * and an initCommonSearchSelect call.
	 */
	public CommonSearchSelect() {
	}

	/**
	 * Receives list picks for keys other than "Reference Object", as well as campaign and
	 * created-record results. It is null in search instances, which send picks back to their
	 * opener instead.
	 */
	OnObjectSelect callback;
	/**
	 * Receives picks for the "Reference Object" key and is set only by the five-argument
	 * initCommonSearchSelect.
	 */
	OnObjectReference callbackReference;

    /**
     * Minimal setup with the callback, the selector key and whether a create action is offered. It
     * must run before the view is created, because onCreateView and the menu read fromobject and
     * addOption.
     */
    public void initCommonSearchSelect(OnObjectSelect callback, String fromobject, boolean addOption) {
		this.callback = callback;
		this.fromobject = fromobject;
		this.addOption = addOption;
	}

    /**
     * Also presets valuesList, which "Select Territory" lists without any request.
     */
    public void initCommonSearchSelect(OnObjectSelect callback, String fromobject, boolean addOption, List<DropDown> valuesList) {
        this.callback = callback;
        this.fromobject = fromobject;
        this.addOption = addOption;
        this.valuesList=valuesList;
    }

    /**
     * Also keeps pageContainer. It is passed with every pick and copied into
     * ObjectCreate.pageContainer for customer and contact keys when the screen is left or shown.
     */
    public void initCommonSearchSelect(OnObjectSelect callback, String fromobject, boolean addOption, ViewGroup pageContainer) {
        this.callback = callback;
        this.fromobject = fromobject;
        this.addOption = addOption;
        this.pageContainer = pageContainer;
    }

    /**
     * Variant for the "Reference Object" key, where setCommonSearchSelectOnClick calls
     * callbackReference instead of callback.
     */
    public void initCommonSearchSelect(OnObjectReference callbackReference, OnObjectSelect callback,
                                       String fromobject, boolean addOption, ViewGroup pageContainer) {
        this.callbackReference = callbackReference;
        this.callback = callback;
        this.fromobject = fromobject;
        this.addOption = addOption;
        this.pageContainer = pageContainer;
    }


    /**
     * Reads the configuration from the arguments, chooses the title, starts the first load, and
     * wires paging and item clicks. For a first instance, fromobject comes only from
     * initCommonSearchSelect, so that call must come before this one.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_list, container, false);
		// The session key is read once per view; every request except the employee search uses
		// this copy.
		session_key = VelvizaGlobalConfigData.getSessionKey();
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		customerConstants = CustomerConstants.getCustomerConstantsInstance();
		contactConstants = ContactConstants.getContactConstantsInstance();
		commonList = (ListView) view.findViewById(R.id.common_list);
		noDataFound = (TextView) view.findViewById(R.id.no_data);
		tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
		searchHeaderDivider = view.findViewById(R.id.search_header_divider);
		tvSettingsMessage = (TextView)view.findViewById(R.id.settings_message);
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		// The host activity is cast to VelvizaHomePage, so any other host makes this line throw
		// ClassCastException.
		velvizaHomePage = (VelvizaHomePage) getActivity();
		numRecords = 25;
		// getArguments() is used without a null check, so the fragment must be given an arguments
		// bundle before it is shown.
		settingsMessage = getArguments().getString("settingsMessage");
		tvSettingsMessage.setText(settingsMessage);
		analyticsScreenName = getArguments().containsKey("analytics_screenName") ? getArguments().getString("analytics_screenName") : "";
		// Optional arguments fall back to null, empty text or 0 when they are missing; objectId
		// and fromObjectId are read as longs.
		dependentId = getArguments().containsKey("dependentObjectRefId") ? getArguments().getString("dependentObjectRefId") : null;
		dependentObjectRefName = getArguments().containsKey("dependentObjectRefName") ? getArguments().getString("dependentObjectRefName") : null;
		isSearch = getArguments().getBoolean("isSearch", false);
		searchText = getArguments().containsKey("searchText") ? getArguments().getString("searchText") : "";
		itemId = getArguments().containsKey("itemId") ? getArguments().getString("itemId") : "";
		tagName = getArguments().containsKey("tagName") ? getArguments().getString("tagName") : "";
		refObjectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
		refObjectName = getArguments().containsKey("objectName") ? getArguments().getString("objectName") : "";
		refObjectRefId = getArguments().containsKey("objectRefId") ? getArguments().getString("objectRefId") : "";
		refObjectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : "";
        globalObjectId = getArguments().containsKey("fromObjectId") ? getArguments().getLong("fromObjectId") : 0;
		// Search instances never pass through initCommonSearchSelect, so they take fromobject from
		// the arguments that switchCommonSearchSelect wrote.
		if(isSearch){
			fromobject = getArguments().containsKey("fromobject") ? getArguments().getString("fromobject") : "";
		}
		// The title is the key up to the first underscore, so "Customer Contacts_42" shows as
		// "Customer Contacts". split drops trailing empty parts, so a key made only of underscores
		// gives an empty array, and the length check keeps it from being indexed.
		heading = fromobject;
		if(fromobject.split("_").length > 0){
			heading = fromobject.split("_")[0];
		}
		// This shows the raw key part. The friendlier headings chosen just below reach the action
		// bar through onHiddenChanged(false) at the end of this method, and requestSearch may
		// replace them again for its key.
		velvizaHomePage.updateActionBarDetails(heading, null);
		if ("Contacts".equals(fromobject)) {
			heading = "Select Contact";
		} else if ("Parent Customer".equals(fromobject)) {
			heading = "Select Customer";
		}else if ("Select Employee".equals(fromobject)||"Select EmployeeName".equals(fromobject)) {
			heading = "Select Employee";
		}else if("Reference Object".equals(fromobject)){
			heading = "Select "+refObjectName;
		}
		if (!isSearch) {
			// Analytics are recorded only when isSearch is false, tagged with the screen name and
			// the chosen heading.
			AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + heading);
			// Territories are not requested from the server. The first instance shows the preset
			// valuesList, and a search instance filters locally with the query it was given.
			if(!"Select Territory".equals(fromobject)){
				requestSearch("");
			}else{
				setTerritoriesList();
			}
        }else{
			if(!"Select Territory".equals(fromobject)){
				requestSearch(searchText);
			}else{
				searchTerritoryList(searchText);
			}
		}
		
		
		// Paging listener that loads the next 25 rows when the last row becomes visible.
		commonList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// lastItem is one past the last visible row, so it equals totalItemCount exactly
				// when the end of the list is on screen.
				int lastItem = firstVisibleItem + visibleItemCount;
				if(lastItem == totalItemCount){
					// Example: the first page brings 25 rows out of a countOfRecords of 60.
					// Reaching the end moves startIndex to 25 and appends rows 25 to 49, then to
					// 50 for the last 10. After that, 60 < 60 fails and paging stops. isCalled
					// blocks a second request while one is pending.
					if(!isCalled && isViewMoreEnabled && totalItemCount < countOfRecords) {
						isCalled = true;
						startIndex = startIndex + 25;
						numRecords = 25;
						// isViewMore tells onHttpResponse to append to valuesList and notify the
						// existing adapter instead of starting a new list.
						isViewMore = true;
						// A search instance repeats its query for the next page, while the first
						// instance pages through the unfiltered list.
						if(isSearch){
							requestSearch(searchText);
						}else{
							requestSearch("");
						}
					}
				}
			}
		});
		
		
		commonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long index) {
				// The search view is collapsed before the pick is handled. In a search instance,
				// that collapse runs onMenuItemActionCollapse, which pops the back stack.
				if(searchItem != null && searchItem.isActionViewExpanded()){
					searchItem.collapseActionView();
				}
				// position indexes valuesList, which the adapter shows for every key except during
				// a territory search.
				DropDown value = valuesList.get(position);
				// A search instance has no callbacks of its own. It looks up its opener by the
				// fragmentName tag it was given and lets the opener deliver the pick. Nothing is
				// delivered when that tag is absent, empty or no longer matches a fragment.
				if(isSearch){
					String fragmentName = null;
					if(getArguments().containsKey("fragmentName")){
						fragmentName = getArguments().getString("fragmentName");
					}
					if(fragmentName != null && !"".equals(fragmentName)){
						Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
						if(fragment != null){
							// The looked-up fragment is cast to CommonSearchSelect, so
							// fragmentName must name an instance of this class.
							if("Select Territory".equals(fromobject) && searchList != null){
								 ((CommonSearchSelect)fragment).setCommonSearchSelectOnClick(searchList.get(position),fromobject);
							}else{
								 ((CommonSearchSelect)fragment).setCommonSearchSelectOnClick(valuesList.get(position),fromobject);
							}
						}
					}
					
				}else{
					// The first instance delivers its own pick with its own fromobject.
					setCommonSearchSelectOnClick(value, fromobject);
				}
				// Disabling the list stops further taps from delivering a second pick while the
				// pop is pending. "Select Work Order" stays open after a pick.
				if(!"Select Work Order".equals(fromobject)) {
					commonList.setEnabled(false);
					getFragmentManager().popBackStack();
				}
			}
				
			});

        // Applies the heading chosen above and handles any created record the arguments already
        // describe.
        onHiddenChanged(false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets onCreateOptionsMenu add the create and search items for this fragment.
		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.home_page_menu, menu);
		// Inflates the shared home page menu and keeps only create and search; advanced search and
		// filter are hidden further down.
		MenuItem createItem = menu.findItem(R.id.action_create);
		createItem.setVisible(true);
		searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		MenuItem advancedSearchItem  = menu.findItem(R.id.action_advanced_search);
		MenuItem filterItem = menu.findItem(R.id.action_filter);
		if(isSearch){
			createItem.setVisible(false);	
		}
		// Expenses are listed without a search field, which fits requestSearch sending an empty
		// searchText for that key.
		if("Select Expense".equals(fromobject)){
			searchItem.setVisible(false);
		}
		// Create is shown only when addOption is set and the key is not "Select Territory". A
		// search instance made by switchCommonSearchSelect keeps addOption false, so the item is
		// hidden there too.
		if(addOption && !"Select Territory".equals(fromobject)){
			createItem.setVisible(true);
		}else{
			createItem.setVisible(false);
		}
		
		advancedSearchItem.setVisible(false);
		filterItem.setVisible(false);

		// The menu's SearchView is wired on each menu creation. The expand listener sends a
		// collapse to onMenuItemActionCollapse.
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint("Search");

		MenuItemCompat.setOnActionExpandListener(searchItem,	this);
		MenuItemCompat.setActionView(searchItem, searchView);
		// A search instance opens with the field expanded and filled with its query, and the soft
		// keyboard is hidden.
		if(isSearch){
			searchView.setIconified(false);
			searchItem.expandActionView();
			searchView.setQuery(searchText, false);
			AppCommonUtil.hideSoftKeyboard(context, searchView);
		}
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// The query is trimmed and stored, so paging and the settings retry reuse it.
				searchText = query.trim();
				// Inside a search instance, a new query resets paging and replaces the results in
				// place. The first instance instead opens a search instance for the query.
				if(isSearch){
					isViewMore = false;
					startIndex = 0;
					isSearch = true;
					if(!"Select Territory".equals(fromobject)){
						requestSearch(searchText);
					}else{
						searchTerritoryList(searchText);
					}

					}else{
					switchCommonSearchSelect(query.trim());
				}
				// Returning false leaves the SearchView's default submit handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any open search field is collapsed before a menu action; in a search instance this also
		// pops it through onMenuItemActionCollapse.
		if(searchItem != null && searchItem.isActionViewExpanded()){
			searchItem.collapseActionView();
		}
		
		// Handle item selection
		switch (item.getItemId()) {
    		
			case android.R.id.home:
                // For customer and contact keys, the container is published to
                // ObjectCreate.pageContainer before going back, as onHiddenChanged does when the
                // screen is shown. contains("Customer Contacts") also matches the prefixed keys
                // with an "_id" suffix.
                if ((fromobject != null) && (pageContainer != null)) {
                    if ("Select CustomerName".equals(fromobject) ||
                            fromobject.contains("Invoice Customer Contacts") || fromobject.contains("Estimate Customer Contacts") ||
                            fromobject.contains("WorkOrder Customer Contacts") || fromobject.contains("Select Customer") ||
                            fromobject.equals("Contacts") || fromobject.contains("Customer Contacts")) {
                        ObjectCreate.pageContainer = pageContainer;
                    }
                }
	    		 // Leaves through the activity's back handling instead of popping the back stack
	    		 // here.
	    		 getActivity().onBackPressed();
			     break;
			case R.id.action_create:
				 createAction();
				 break;
			default:
				break;
		}
		// super is still called for every item, after the action has run.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens a new instance with isSearch set and copies over the settings kept in arguments. The
	 * callbacks and pageContainer stay with this instance, so picks in the new one come back here.
	 */
	private void switchCommonSearchSelect(String searchText){
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		Bundle data = new Bundle();
		data.putString("analytics_screenName", analyticsScreenName);
		data.putString("dependentObjectRefId", dependentId);
		data.putString("dependentObjectRefName", dependentObjectRefName);
		data.putString("settingsMessage", settingsMessage);
		data.putBoolean("isSearch", true);
		data.putString("searchText", searchText);
		// This fragment's tag is how the search instance finds it again. If this fragment has no
		// tag, the search instance cannot reach it and drops the pick.
		data.putString("fragmentName", getTag());
		data.putString("fromobject", fromobject);
		data.putLong("objectId", refObjectId);
        data.putLong("fromObjectId", globalObjectId);
		data.putString("objectName", refObjectName);
		data.putString("objectRefName", refObjectRefName);
		data.putString("objectRefId", refObjectRefId);
		data.putString("tagName", tagName);
		CommonSearchSelect commonSearch = new CommonSearchSelect();
		commonSearch.setArguments(data);
		// The null check covers a detached fragment, where getActivity() returns null and nothing
		// is opened.
		if (velvizaHomePage != null) {
			velvizaHomePage.switchFragment(commonSearch,"CommonSearchSelectSearch");
		}
	}
	
	/**
	 * Hands a pick to this instance's callbacks: a pick from its own list, or one a search instance
	 * forwards, because only the instance that opened the search holds the callbacks. fromobject
	 * is then the search instance's value, copied from this one.
	 */
	private void setCommonSearchSelectOnClick(DropDown value,String fromobject){
		// Reference picks also pass tagName and the record's object data to callbackReference.
		if ("Reference Object".equals(fromobject)) {
			callbackReference.OnObjectReference(value.getId(), value.getName(), fromobject, "N", isSettingsModified,
					tagName,String.valueOf(value.getObjectData()),pageContainer);
        } else if ("Select Expense".equals(fromobject) || "Select Invoice Item".equals(fromobject)) {
			// For expenses and invoice items, the name argument is String.valueOf of the stored
			// object data instead of the display name. For a JSONObject that is the record's JSON
			// text.
			callback.onObjectSelect(value.getId(), String.valueOf(value.getObjectData()), fromobject, "N",
					isSettingsModified,String.valueOf(value.getObjectData()),pageContainer);
        } else {
			// Other keys pass the display name. "N" is the flag passed for picks from the list,
			// while onHiddenChanged passes "Y" for records handed back from a create screen.
			callback.onObjectSelect(value.getId(), value.getName(), fromobject, "N", isSettingsModified,
					String.valueOf(value.getObjectData()),pageContainer);
		}
	}
	
	/**
	 * Starts creating a new record for the current key; keys without a branch do nothing.
	 * isAddNewClicked is set first, so a later "Settings Updated" reply reruns this method instead
	 * of the search.
	 */
	private void createAction(){
		isAddNewClicked = true;
		// Campaigns are added through a CommonOptionAddNew screen stacked over this hidden
		// fragment. Its result comes back through onCommonDialogResponse with the tag
		// "campaignName".
		if("Select Campaign".equals(fromobject)){
			FragmentTransaction fragmentTransaction = 
			 getFragmentManager().beginTransaction();
			CommonOptionAddNew commonOptionAddNew = new CommonOptionAddNew();
			commonOptionAddNew.initCommonOptionAddNew(this);
			Bundle bundle = new Bundle();
			bundle.putString("tagName", "campaignName");
			bundle.putString("analytics_screenName", analyticsScreenName);
			commonOptionAddNew.setArguments(bundle);
			// hide keeps this fragment's view and fields while the add screen is on top, and
			// popping AddCommonOption shows it again.
			fragmentTransaction.hide(this);
			fragmentTransaction.add(R.id.fl_right_container, commonOptionAddNew, "AddCommonOption")
			.addToBackStack("AddCommonOption");
			fragmentTransaction.commit();
		}else if("Select Customer".equals(fromobject) || "Select CustomerName".equals(fromobject)){
			// The local manage-privilege check comes first, and only then is the server asked. Its
			// "true" reply opens the create screen in onHttpResponse.
			if(customerConstants.isHasManagePrivilege()){
				getAccessToAppLinkAction("CRM_ACCESS_ACCOUNTS", "getAccessToAppLinkAction_Customers");
			}else{
				// Without the privilege, an error dialog is shown and any progress overlay is
				// removed.
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context,"Error", context.getResources().getString(R.string.no_app_access_warning), 1, null, null, 0, null);
				ProgressOverlay.removeProgress();
			}
		}
		else if("Contacts".equals(fromobject) || fromobject.startsWith("Customer Contacts") || fromobject.startsWith("Invoice Customer Contacts")  || fromobject.startsWith("Estimate Customer Contacts")|| fromobject.startsWith("WorkOrder Customer Contacts") || fromobject.startsWith("Expense Customer Contacts")){
			if(contactConstants.isHasManagePrivilege()){
				getAccessToAppLinkAction("CRM_ACCESS_CONTACTS", "getAccessToAppLinkAction_Contacts");
			}else{
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context,"Error", context.getResources().getString(R.string.no_app_access_warning), 1, null, null, 0, null);
				ProgressOverlay.removeProgress();
			}
		}else if ("Select Invoice Item".equals(fromobject) || "Select Estimate Item".equals(fromobject) || "Select Workorder Item".equals(fromobject)) {

			// The hide is committed after switchFragment has been asked to show ItemCreate. The
			// item screen receives this fragment's tag as fragmentName and the key as fromObject.
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.hide(this);
			ItemCreate itemCreate = new ItemCreate();
			Bundle arg = new Bundle();
			arg.putString("fragmentName", getTag());
			arg.putString("fromObject", fromobject);
			arg.putString("analytics_screenName",analyticsScreenName);
			itemCreate.setArguments(arg);
			velvizaHomePage.switchFragment(itemCreate, AppConstants.OBJECT_INVOICE + "ItemCreate");
			velvizaHomePage.updateIsActionBarTitleEnabled(true);
			fragmentTransaction.commit();
		}else if (fromobject.startsWith("Select Project Task")) {
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.hide(this);
			TaskCreate taskCreate = new TaskCreate();
			Bundle arg = new Bundle();
			arg.putString("fragmentName", getTag());
			// Task creation needs dependentId to be a numeric string, because Long.parseLong
			// throws NumberFormatException for null or any other text.
			arg.putLong("objectRefId", Long.parseLong(dependentId));
			arg.putString("objectRefName", dependentObjectRefName);
			arg.putString("isFrom", "home");
			arg.putString("actionType", "AddTask");
			arg.putLong("objectId", AppConstants.OBJECT_PROJECTS);
			taskCreate.setArguments(arg);
			fragmentTransaction.add(R.id.fl_right_container, taskCreate, "AddTask").addToBackStack("AddTask");
			fragmentTransaction.commit();
		}
		
	}

	/**
	 * Id of the object the selection is made from. It is read from the fromObjectId argument, sent
	 * as globalObjectId in "Reference Object" searches, and copied to search instances.
	 */
	long globalObjectId;
	
	/**
	 * Shows the preset territory list without a request. With no preset list, or an empty one, the
	 * no-data text appears, along with the settings message when no search text is set.
	 */
	private void setTerritoriesList(){
		if(valuesList != null && valuesList.size() != 0){
			noDataFound.setVisibility(View.GONE);
			tvSettingsMessage.setVisibility(View.GONE);
			listData = new ListData(context,R.layout.firmlist_row_items,
					valuesList);
			commonList.setAdapter(listData);
		}else{
			noDataFound.setVisibility(View.VISIBLE);
			if("".equals(searchText)){
				tvSettingsMessage.setVisibility(View.VISIBLE);
			}else{
				tvSettingsMessage.setVisibility(View.GONE);
			}
			noDataFound.setText("No territories found.");
		}
	}
	
	public void showToast(String toast){
		commonUtil.showToast(toast);
	}
	
	/**
	 * Asks the server whether the session may perform actionString. callBack becomes the response
	 * tag, and onHttpResponse checks that reply for the literal text "true".
	 */
	private void getAccessToAppLinkAction(String actionString,String callBack) {
		String url = "dao/customer?a=getAccessToAppLinkAction";
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", session_key));
		params.add(new VelvizaNameValuePair("actionString", actionString));
		// Sent as POST, unlike most of the list requests, which use GET.
		commonUtil.executeHttpCall(context, url, params, this,"post",callBack,false, true);
	}

	/**
	 * Filters territories locally by a case-insensitive substring match on the name, using the
	 * default locale. Example: the query "nor" keeps "North" and "Norway" but not "South". An
	 * empty query keeps every territory, since every string contains the empty string.
	 */
	private void searchTerritoryList(String searchText) {
		searchList = new ArrayList<DropDown>();
		// A search instance has no preset list, so it filters the enabled territories from
		// DefaultConstants instead.
		if(valuesList == null){
			valuesList = defaultConstants.getTerritoriesEnabled();
		}
		if(isSearch){
			tvSearchLabel.setText(context.getResources().getString(R.string.territories)+" "+context.getResources().getString(R.string.search_results));
			tvSearchLabel.setVisibility(View.VISIBLE);
			searchHeaderDivider.setVisibility(View.VISIBLE);
		}
		// noDataFound is hidden at the first match, and the count check after the adapter is set
		// turns it back on when nothing matched.
		for(int index = 0;index < valuesList.size();index++){
			DropDown obj = valuesList.get(index);
			String objName = obj.getName();
			objName = objName.toLowerCase(Locale.getDefault());
			searchText = searchText.toLowerCase(Locale.getDefault());
			// Both sides are lowercased with the default locale, and only the query is trimmed, so
			// " nor " still matches "North".
			if(objName.toLowerCase(Locale.getDefault()).contains(searchText.trim().toLowerCase(Locale.getDefault()))){
				searchList.add(obj);
				noDataFound.setVisibility(View.GONE);
			}
		}
		// A new adapter over searchList is attached on each call, so the list shows only the
		// matches.
		listData = new ListData(context,R.layout.firmlist_row_items,
				searchList);
		commonList.setAdapter(listData);
		// The settings message appears only for an empty query, that is, when there are no
		// territories at all rather than just no matches.
		if(commonList.getCount() == 0){
			noDataFound.setVisibility(View.VISIBLE);
			if("".equals(searchText.trim())){
				tvSettingsMessage.setVisibility(View.VISIBLE);
			}else{
				tvSettingsMessage.setVisibility(View.GONE);
			}
			noDataFound.setText("No territories found.");
		}
	}	
		
	/**
	 * Sends one request for the current key, page (startIndex and numRecords) and search text.
	 * Each branch sets isViewMoreEnabled, may update the title, names its endpoint and parameters,
	 * and passes a tag. onHttpResponse chooses its parser by that tag, not by the key. Keys
	 * without a branch send nothing.
	 */
	private void requestSearch(String searchData) {
		String url = "";
		// Campaigns come in one reply with no paging parameters.
		if("Select Campaign".equals(fromobject)){
			isViewMoreEnabled = false;
			url = "dao/customer?a=getCampaigns";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("query",searchData.trim()));
			commonUtil.executeHttpCall(context, url, params, this,"post","getCampaign",false, true);
		}else if ("Parent Customer".equals(fromobject) || "Select Customer".equals(fromobject)) {
			// Customers page through startIndex and maxResults, sorted by name in ascending order.
			isViewMoreEnabled = true;
			url = "dao/customers?a=getCustomersBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_CUSTOMERS.toString()));
			params.add(new VelvizaNameValuePair("currentAccountId",""));
			// Paging parameter names differ by endpoint. Some take startIndex with numRecords or
			// maxResults, while the table-style endpoints below take iDisplayStart with
			// iDisplayLength.
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("maxResults",""+numRecords));
			params.add(new VelvizaNameValuePair("sortColumn","customerNameNotAnalysed"));
			params.add(new VelvizaNameValuePair("sortDir","asc"));
			commonUtil.executeHttpCall(context, url, params, this,"get","getCustomer",false, true);
		}else if("Select Supplier".equals(fromobject)){
			isViewMoreEnabled = false;
			url = "dao/contacts?a=getSuppliersSearchList";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("searchType","1"));
			commonUtil.executeHttpCall(context, url, params, this,"get","getSuppliersSearchList",false, true);
		
		}else if("Select Case".equals(fromobject)){
			// Cases are sorted newest first by creationDate, and the title becomes "Select Cases".
			isViewMoreEnabled = true;
			heading = "Select Cases";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/case?a=getAllCasesBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("sortDir","desc"));
			params.add(new VelvizaNameValuePair("sortColumn","creationDate"));
			commonUtil.executeHttpCall(context, url, params, this,"get","getAllCasesBySearchText",false, true);
		}else if("Select SalesOrder".equals(fromobject)|| fromobject.startsWith("WorkOrder Customer SalesOrder")){
			// Sales orders take table-style paging and report their total as iTotalRecords.
			isViewMoreEnabled = true;
			heading = "Select orders";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/serviceworkorders?a=getAllSalesOrderBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength",""+numRecords));
			params.add(new VelvizaNameValuePair("sSortDir_0","asc"));
			// A "WorkOrder Customer SalesOrder_<id>" key limits orders to that account. The key
			// must then contain an underscore, or split("_")[1] throws
			// ArrayIndexOutOfBoundsException.
			if(fromobject.startsWith("WorkOrder Customer SalesOrder")) {
				params.add(new VelvizaNameValuePair("accountId",fromobject.split("_")[1]));
			}

			commonUtil.executeHttpCall(context, url, params, this,"get","getAllSalesOrderBySearchText",false, true);
		}else if("Contacts".equals(fromobject)){
			isViewMoreEnabled = true;
			heading = "Select Contact";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/contacts?a=getAllContactsBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("sortDir","asc"));
			commonUtil.executeHttpCall(context, url, params, this,"get","getAllContactsBySearchText",false, true);
		}else if(fromobject.startsWith("Customer Contacts")){
			isViewMoreEnabled = true;
			heading = "Select Contact";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "commonservlet?a=getAllCustomercontactsBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			// customerId is the part after the first underscore, so "Customer Contacts_42" gives
			// 42. A key without an underscore throws ArrayIndexOutOfBoundsException here.
			params.add(new VelvizaNameValuePair("customerId",fromobject.split("_")[1]));

			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength",""+numRecords));
			params.add(new VelvizaNameValuePair("sEcho","1"));
			params.add(new VelvizaNameValuePair("sSortDir_0","asc"));
			params.add(new VelvizaNameValuePair("iColumns","3"));
			commonUtil.executeHttpCall(context, url, params, this,"get","getAllCustomercontactsBySearchText",false, true);
		}else if(fromobject.startsWith("Expense Customer Contacts") ||
                fromobject.startsWith("Opportunity Customer Contact")){
			// Expense and opportunity contact keys share the getExpenseCustomerContacts tag with
			// one parser, which the invoice-style contact keys below also use.
			isViewMoreEnabled = true;
			heading = "Select Contact";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/customers?a=getCustomerContacts";
			params = new ConnectionList();
			// The page offset goes in iDisplayStart, while startIndex is sent as the constant 0.
			params.add(new VelvizaNameValuePair("customerId",fromobject.split("_")[1]));
			params.add(new VelvizaNameValuePair("iDisplayLength",""+numRecords));
			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("sSortDir_0","asc"));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("sortDir","asc"));
			params.add(new VelvizaNameValuePair("startIndex","0"));
			commonUtil.executeHttpCall(context, url, params, this,"get","getExpenseCustomerContacts",false, true);

		}else if(fromobject.startsWith("Invoice Customer Contacts") || fromobject.startsWith("Estimate Customer Contacts") || fromobject.startsWith("WorkOrder Customer Contacts")){
			isViewMoreEnabled = true;
			heading = "Select Contact";
			velvizaHomePage.updateActionBarDetails(heading, null);
			// Invoice, estimate and work order contact keys send no paging parameters, only the
			// customer and the search text.
			url = "/dao/v5/customers?a=getCustomerContacts";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("customerId",fromobject.split("_")[1]));
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			commonUtil.executeHttpCall(context, url, params, this,"get","getInvoiceCustomerContacts",false, true);
		}else if("Select Project".equals(fromobject)){
			// Projects are sorted by name in ascending order, using the table-style paging names.
			isViewMoreEnabled = true;
			url = "dao/invoiceweb?a=getAllProjectsBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength",""+numRecords));
			params.add(new VelvizaNameValuePair("sSortDir_0","asc"));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("sortColumn","name"));
			commonUtil.executeHttpCall(context, url, params, this,"get","getAllProjectsBySearchText",false, true);
		}else if("Select Item".equals(fromobject)){
			// "Select Item" uses the item list endpoint, while the invoice-style item keys further
			// down go through the generic search endpoint.
			isViewMoreEnabled = true;
			url = "dao/item?a=getItemList";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength",""+numRecords));
			params.add(new VelvizaNameValuePair("sSortDir_0","asc"));
			commonUtil.executeHttpCall(context, url, params, this,"get","getItemList",false, true);
		}else if("Select supplierName".equals(fromobject)){
			// The lowercase "Select supplierName" key pages through the supplier search, unlike
			// "Select Supplier" above, which sends no page parameters.
			isViewMoreEnabled = true;
			heading = "Select Supplier";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/supplier?a=getSearchSuppliers";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			commonUtil.executeHttpCall(context, url, params, this,"get","getSearchSuppliers",false, true);
		}else if("Select CustomerName".equals(fromobject)){
			// Customer names for "Select CustomerName" come from the v6 endpoint, filtered by the
			// customers object id.
			isViewMoreEnabled = true;
			heading = "Select Customer";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/customers?a=getAllBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("sortColumn",""));
			params.add(new VelvizaNameValuePair("objectId",""+AppConstants.OBJECT_CUSTOMERS));
			commonUtil.executeHttpCall(context, url, params, this,"get","getAllCustomerBySearchText",false, true);
		}else if("Select Employee".equals(fromobject) || "Select EmployeeName".equals(fromobject)){
			isViewMoreEnabled = true;
			heading = "Select Employee";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/employee?a=getAllEmployeesOrTeamsBySearchText";
			params = new ConnectionList();
			// The employee search reads the session key fresh from VelvizaGlobalConfigData instead
			// of using the copy in session_key.
			params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("query", searchData.trim()));
			params.add(new VelvizaNameValuePair("serachType","Employee"));
			params.add(new VelvizaNameValuePair("status","Employee"));
			commonUtil.executeHttpCall(context, url, params, this,"get","getAllEmployeesOrTeamsBySearchText",false, true);
		}
		else if("Select contactName".equals(fromobject)||"Select Contact".equals(fromobject)){
			isViewMoreEnabled = true;
			heading = "Select Contact";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v5/contacts?a=getAllContactsBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("sortDir",""));
			params.add(new VelvizaNameValuePair("objectId",""+AppConstants.OBJECT_CONTACTS));
			commonUtil.executeHttpCall(context, url, params, this,"get","getAllContactsName",false, true);
		}else if("Select Expense".equals(fromobject)){
			// Expenses ignore searchData and send an empty searchText.
			isViewMoreEnabled = true;
			heading = "Select Expense";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/expensereports?a=getAllExpense";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("searchText",""));
			commonUtil.executeHttpCall(context, url, params, this,"get","getAllExpense",false, true);
		}else if("Select Invoice Item".equals(fromobject) || "Select Estimate Item".equals(fromobject) || "Select items".equals(fromobject) || "Select Workorder Item".equals(fromobject)){
			// Invoice, estimate, work order item and "Select items" keys query the generic search
			// endpoint, and their reply is parsed under the getInvoiceItems tag.
			isViewMoreEnabled = true;
			heading = "Select Item";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/search?a=search";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("objectId","13"));
			params.add(new VelvizaNameValuePair("iDisplayStart","0"));
			params.add(new VelvizaNameValuePair("sortColumn",""));
			commonUtil.executeHttpCall(context, url, params, this,"get","getInvoiceItems",false, true);
		} else if("Select Supplier Item".equals(fromobject)){
			heading = "Select Supplier";
			// Suppliers for an item need the itemId argument. When it is empty, nothing is
			// requested and the list stays empty.
			if(!"".equals(itemId)) {
				velvizaHomePage.updateActionBarDetails(heading, null);
				url = "dao/supplier?a=getAllSuppliersForItem";
				params = new ConnectionList();
				params.add(new VelvizaNameValuePair("sessionKey", session_key));
				params.add(new VelvizaNameValuePair("itemId", itemId));
				commonUtil.executeHttpCall(context, url, params, this, "post", "getItemSupplier", false, true);
			}
		} else if("Select Work Order".equals(fromobject)) {
			// This key and the three after it send the searchText field instead of the searchData
			// parameter.
			heading = "Select Work Order";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/workorders?a=getAllBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchText));
			params.add(new VelvizaNameValuePair("isFrom", "CALENDAR"));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("sortDir","desc"));
			commonUtil.executeHttpCall(context, url, params, this, "get", "getWorkOrder", false, true);
		}else if("Select TimeSheet Project".equals(fromobject) || fromobject.startsWith("Select Customer Project")){
			isViewMoreEnabled = true;
			heading = "Select Project";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/projects?a=searchProjects";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchText));
			params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("sortColumn", ""));
			if(fromobject.startsWith("Select Customer Project")) {
				// A "Select Customer Project_<id>" key adds the customerId taken from after the
				// underscore.
				params.add(new VelvizaNameValuePair("customerId", fromobject.split("_")[1]));
			}
			commonUtil.executeHttpCall(context, url, params, this, "get", "getTimeSheetProject", false, true);
		}else if("Select Opportunities".equals(fromobject)){
			// Opportunities send only the offset, with no page size, sorted by name in ascending
			// order.
			isViewMoreEnabled = true;
			heading = "Add Opportunities";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/opportunities?a=getAllOpportunitiesBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchText));
			params.add(new VelvizaNameValuePair("sortColumn", "opportunityName.sortable"));
			params.add(new VelvizaNameValuePair("sortDir","asc"));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
			commonUtil.executeHttpCall(context, url, params, this, "get", "getOpportunityBySearch", false, true);
		}else if(fromobject.startsWith("Select Contract")) {
			// Any key starting with "Select Contract" takes this branch, with the newest contracts
			// first.
			isViewMoreEnabled = true;
			heading = "Select Contract";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/contracts?a=searchContracts";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchText));
			params.add(new VelvizaNameValuePair("sortColumn",  "creationDate"));
			params.add(new VelvizaNameValuePair("sortDir","desc"));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			commonUtil.executeHttpCall(context, url, params, this, "get", "getAllContract", false, true);
		}else if ("Reference Object".equals(fromobject)) {
			// Searches records of object refObjectId from object globalObjectId. The reply's field
			// names come from refObjectRefId and refObjectRefName.
			isViewMoreEnabled = true;
			url = "dao/v6/search?a=search";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(globalObjectId)));
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchData.trim()));
			params.add(new VelvizaNameValuePair("objectId",String.valueOf(refObjectId)));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("sortColumn",""));
			params.add(new VelvizaNameValuePair("iDisplayStart","0"));
			commonUtil.executeHttpCall(context, url, params, this,"get","referenceObject",false, true);
		}

	}
	
	/**
	 * Result of the campaign add screen. value is JSON holding campaignId and name; it goes
	 * straight to the callback with "&lt;" turned back into "<", and then the add screen is
	 * popped. A null value or another tag does nothing, and malformed JSON is logged.
	 */
	@Override
	public void onCommonDialogResponse(String value, String tagName, boolean isUpdated) {
		try{
		if(null != value){
			if("campaignName".equals(tagName)){
				JSONObject jobj = new JSONObject(value);
				callback.onObjectSelect(jobj.optString("campaignId"), AppCommonUtil.replaceAllCharacters(jobj.optString("name"), "&lt;", "<"), fromobject, "N", isUpdated,null,null);
				getFragmentManager().popBackStack();
			}
		}
		}catch(JSONException e){
			logger.log("CommonSearchSelect", "onCommonDialogResponse", e.getMessage());
		}
	}

	@Override
	public void onResume() {
		// Instances keyed "CreateCustomer" or "ContactsCreate" pop themselves as soon as they
		// resume, before super.onResume() runs.
		if("CreateCustomer".equals(fromobject) || "ContactsCreate".equals(fromobject)){
			getFragmentManager().popBackStack();
		}
		super.onResume();
	}
	/**
	 * Handles each reply sent with this fragment as listener. fromObject is the tag passed to
	 * executeHttpCall, while the field fromobject is the selector key. Most list branches follow
	 * one pattern: read the total, start a new valuesList unless appending, toggle the no-data
	 * text, map each record to a DropDown, attach a new adapter or notify the old one, and clear
	 * isCalled.
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException {


		// A "Settings Updated" reply repeats whatever was last attempted, and sets
		// isSettingsModified, which list picks then pass to the callbacks.
		if("Settings Updated".equals(responseString) && isVisible()){
			isSettingsModified = true;
			// Once create has been tapped, isAddNewClicked stays set, so later settings replies
			// rerun the create action instead of the search.
			if (!isAddNewClicked) {
				requestSearch(searchText);
			} else {
				createAction();
			}
		}else {
			// Null replies and replies that arrive while the fragment is hidden are dropped, but
			// isCalled is still cleared so that scrolling can ask again.
			if (responseString != null && isVisible()) {
					// Search instances label the results by kind, for example the customers string
					// plus the search-results string. Keys without a match get the bare
					// search-results string.
					if (isSearch) {
						String serchLabel = context.getResources().getString(R.string.search_results);
						if ("Select Campaign".equals(fromobject)) {
							serchLabel = context.getResources().getString(R.string.campaigns) + " " + context.getResources().getString(R.string.search_results);
						} else if ("Parent Customer".equals(fromobject) || "Select Customer".equals(fromobject)  || "Select CustomerName".equals(fromobject)) {
							serchLabel = context.getResources().getString(R.string.customers_string) + " " + context.getResources().getString(R.string.search_results);
						} else if ("Select Supplier".equals(fromobject) || "Select supplierName".equals(fromobject)) {
							serchLabel = context.getResources().getString(R.string.suppliers) + " " + context.getResources().getString(R.string.search_results);
						} else if ("Contacts".equals(fromobject) || fromobject.startsWith("Customer Contacts")
							|| fromobject.startsWith("Select contactName")  || fromobject.startsWith("Expense Customer Contacts") || fromobject.startsWith("Opportunity Customer Contact")) {
							serchLabel = context.getResources().getString(R.string.contacts_string) + " " + context.getResources().getString(R.string.search_results);
						} else if ("Select Project".equals(fromobject) || "Select TimeSheet Project".equals(fromobject) || fromobject.startsWith("Select Customer Project")) {
							serchLabel = context.getResources().getString(R.string.projects) + " " + context.getResources().getString(R.string.search_results);
						} else if ("Select Item".equals(fromobject) ||"Select Invoice Item".equals(fromobject) || "Select Estimate Item".equals(fromobject)
								|| "Select Workorder Item".equals(fromobject)) {
							serchLabel = context.getResources().getString(R.string.items) + " " + context.getResources().getString(R.string.search_results);
						}else if ("Select Case".equals(fromobject)) {
							serchLabel = context.getResources().getString(R.string.cases) + " " + context.getResources().getString(R.string.search_results);
						} else if("Reference Object".equals(fromobject)){
							// Reference searches put the configured object name in front instead
							// of a resource string.
							serchLabel = refObjectName + " " + serchLabel;
						}
						tvSearchLabel.setText(serchLabel);
						tvSearchLabel.setVisibility(View.VISIBLE);
						searchHeaderDivider.setVisibility(View.VISIBLE);
					}

					// Campaigns are a single page under "data" that replaces the list. isCalled is
					// left unchanged, so no further pages are requested.
					if ("getCampaign".equals(fromObject)) {
						JSONObject jobj = new JSONObject(responseString);
						JSONArray jArray = jobj.getJSONArray("data");
						valuesList = new ArrayList<DropDown>();
						if (jArray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No campaigns found.");
						}
						for (int index = 0; index < jArray.length(); index++) {
							JSONObject values = jArray.getJSONObject(index);
							DropDown customerValue = new DropDown();
							customerValue.setId(values.has("campaignId") ? values.getString("campaignId") : "");
							// "&lt;" in names is turned back into "<" before display.
							customerValue.setName(values.has("name") ? values.getString("name").replaceAll("&lt;", "<") : "");
							valuesList.add(customerValue);
						}
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else if ("getCustomer".equals(fromObject)) {
						JSONObject jobj = new JSONObject(responseString);
						// A missing countOfRecords counts as 0, which stops paging after this
						// page.
						countOfRecords = jobj.has("countOfRecords") ? jobj.getInt("countOfRecords") : 0;
						// With no "customers" array, the list is left unchanged, but isCalled is
						// still cleared below.
						JSONArray jarray = jobj.optJSONArray("customers");
						if (jarray != null) {
							// A first page replaces valuesList, and a later page keeps it so that
							// the new rows follow the ones already shown.
							if (!isViewMore) {
								valuesList = new ArrayList<DropDown>();
							}
							if (jarray.length() != 0) {
								noDataFound.setVisibility(View.GONE);
								tvSettingsMessage.setVisibility(View.GONE);
							} else {
								noDataFound.setVisibility(View.VISIBLE);
								noDataFound.setText("No customers found.");
							}
							for (int index = 0; index < jarray.length(); index++) {
								JSONObject customerObj = jarray.getJSONObject(index);
								DropDown customerValue = new DropDown();
								customerValue.setId(customerObj.has("id") ? customerObj.getString("id") : "");
								customerValue.setName(customerObj.has("customerName") ? customerObj.getString("customerName") : "");
								valuesList.add(customerValue);
							}
							// When appending, valuesList is the same list the adapter holds, so
							// notifyDataSetChanged is enough to show the new rows.
							if (!isViewMore) {
								listData = new ListData(context, R.layout.firmlist_row_items,
										valuesList);
								commonList.setAdapter(listData);
							} else {
								if (listData != null) {
									listData.notifyDataSetChanged();
								}
							}

						}
						isCalled = false;
					} else if ("getSuppliersSearchList".equals(fromObject)) {
						// Suppliers come as a bare JSON array that replaces the list.
						JSONArray jarray = new JSONArray(responseString);
						if (jarray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No suppliers found.");
							// The settings message stays visible only when nothing was found for
							// an empty query.
							if("".equals(searchText)){
								tvSettingsMessage.setVisibility(View.VISIBLE);
							}else{
								tvSettingsMessage.setVisibility(View.GONE);
							}
						}
						valuesList = new ArrayList<DropDown>();
						for (int index = 0; index < jarray.length(); index++) {
							JSONObject supplierObj = jarray.getJSONObject(index);
							DropDown supplierValue = new DropDown();
							supplierValue.setId(supplierObj.has("supplierId") ? supplierObj.getString("supplierId") : "");
							supplierValue.setName(supplierObj.has("supplierName") ? supplierObj.getString("supplierName") : "");
							valuesList.add(supplierValue);
						}
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else if ("getAllContactsBySearchText".equals(fromObject)) {
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("countOfRecords") ? jobj.getInt("countOfRecords") : 0;
						JSONArray jArray = jobj.getJSONArray("contacts");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jArray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No contacts found.");
						}
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobject = jArray.getJSONObject(i);
							String contactId = jobject.has("contactId") ? jobject.getString("contactId") : "";
							String firstName = jobject.has("firstName") ? jobject.getString("firstName") : "";
							String lastName = jobject.has("lastName") ? jobject.getString("lastName") : "";
							DropDown contactName = new DropDown();
							contactName.setId(contactId);
							// First and last name are joined and trimmed, so a missing last name
							// leaves no trailing space: "Ann" with "" gives "Ann".
							contactName.setName((firstName + " " + lastName).trim());
							valuesList.add(contactName);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					}else if ("getAllCasesBySearchText".equals(fromObject)) {
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("countOfRecords") ? jobj.getInt("countOfRecords") : 0;
						JSONArray jArray = jobj.getJSONArray("cases");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jArray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No cases found.");
						}
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobject = jArray.getJSONObject(i);
							String caseId = jobject.has("caseId") ? jobject.getString("caseId") : "";
							String caseNumber = jobject.has("caseNumber") ? jobject.getString("caseNumber") : "";
							DropDown caseName = new DropDown();
							caseName.setId(caseId);
							caseName.setName(caseNumber);
							caseName.setObjectData(jobject);
							valuesList.add(caseName);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					}else if ("getAllSalesOrderBySearchText".equals(fromObject)) {
						JSONObject jobj = new JSONObject(responseString);
						// Table-style replies give the total as iTotalRecords and the rows as
						// aaData.
						countOfRecords = jobj.has("iTotalRecords") ? jobj.getInt("iTotalRecords") : 0;
						JSONArray jArray = jobj.getJSONArray("aaData");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jArray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No orders found.");
						}
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobject = jArray.getJSONObject(i);
							String orderId = jobject.has("orderId") ? jobject.getString("orderId") : "";
							String orderNumber = jobject.has("orderNumber") ? jobject.getString("orderNumber") : "";
							DropDown orderName = new DropDown();
							orderName.setId(orderId);
							orderName.setName(orderNumber.trim());
							orderName.setObjectData(jobject);
							valuesList.add(orderName);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items, valuesList);
							commonList.setAdapter(listData);

						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					} else if ("getAllCustomercontactsBySearchText".equals(fromObject)) {
						// Customer contacts use the table-style total and rows and keep each
						// record as object data.
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("iTotalRecords") ? jobj.getInt("iTotalRecords") : 0;
						JSONArray jarray = jobj.getJSONArray("aaData");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jarray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No contacts found.");
						}
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jobject = jarray.getJSONObject(i);
							String contactId = jobject.has("contactId") ? jobject.getString("contactId") : "";
							String firstName = jobject.has("firstName") ? jobject.getString("firstName") : "";
							String lastName = jobject.has("lastName") ? jobject.getString("lastName") : "";
							DropDown contactName = new DropDown();
							contactName.setId(contactId);
							contactName.setName((firstName + " " + lastName).trim());
							contactName.setObjectData(jobject);
							valuesList.add(contactName);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					} else if("getExpenseCustomerContacts".equals(fromObject)
                            || "getInvoiceCustomerContacts".equals(fromObject)){
						// Expense, opportunity, invoice, estimate and work order contacts share
						// this parser, which reads "data" and countOfRecords.
						JSONObject responseJson = new JSONObject(responseString);
						countOfRecords = responseJson.has("countOfRecords") ?
								responseJson.getInt("countOfRecords") : 0;
						JSONArray contactsArray = responseJson.getJSONArray("data");
						if(!isViewMore){
							valuesList = new ArrayList<DropDown>();
						}
						if(contactsArray.length() != 0){
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else{
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No contacts found.");
						}
						for(int index = 0; index < contactsArray.length(); index++){
							JSONObject jobject = contactsArray.getJSONObject(index);
							String contactId = jobject.has("contactId") ? jobject.getString("contactId") : "";
							String firstName = jobject.has("firstName") ? jobject.getString("firstName") : "";
							String lastName = jobject.has("lastName") ? jobject.getString("lastName") : "";
							DropDown contactName = new DropDown();
							contactName.setId(contactId);
							contactName.setName((firstName + " " + lastName).trim());
							contactName.setObjectData(jobject);
							valuesList.add(contactName);
						}
						if(!isViewMore){
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						}else{
							if(listData != null){
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					} else if ("getAccessToAppLinkAction_Customers".equals(fromObject)) {
						// The create screen opens only on the literal reply "true". The final
						// removeProgress skips both access tags, so on this path the overlay is
						// not removed here.
						if ("true".equals(responseString)) {
							FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
							// This fragment is hidden, not removed, so its fields and callbacks
							// are still there for onHiddenChanged when the create screen is popped
							// and this one is shown again.
							fragmentTransaction.hide(this);
							CustomerCreate customerCreate = new CustomerCreate();
							Bundle bundle = new Bundle();
							bundle.putString("actionType", "AddCustomer");
							bundle.putString("fragmentName", getTag());
							bundle.putString("analytics_screenName", analyticsScreenName);
							customerCreate.setArguments(bundle);
							fragmentTransaction.add(R.id.fl_right_container, customerCreate, getResources().getString(R.string.create_customer))
									.addToBackStack(getResources().getString(R.string.create_customer));
							fragmentTransaction.commit();
						} else {
							AlertDialogUtil alert = new AlertDialogUtil();
							// On refusal, the overlay is removed explicitly before the alert
							// appears.
							ProgressOverlay.removeProgress();
							alert.alertDialogBuilder(context, "Alert", "You don't access to perform this action.", 1, null, null, 0, null);
						}
					}
					else if ("getAccessToAppLinkAction_Contacts".equals(fromObject)) {
						if ("true".equals(responseString)) {
							FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
							fragmentTransaction.hide(this);
							Bundle bundle = new Bundle();
							ContactCreate contactCreate = new ContactCreate();
							bundle.putString("actionType", "AddContact");
							bundle.putString("analytics_screenName", analyticsScreenName);
							bundle.putString("dependentObjectRefId", dependentId);
							bundle.putString("dependentObjectRefName", dependentObjectRefName);
							bundle.putString("fragmentName", getTag());
							contactCreate.setArguments(bundle);
							fragmentTransaction.add(R.id.fl_right_container, contactCreate, getResources().getString(R.string.create_contact))
									.addToBackStack(getResources().getString(R.string.create_contact));
							fragmentTransaction.commit();
						} else {
							AlertDialogUtil alert = new AlertDialogUtil();
							ProgressOverlay.removeProgress();
							alert.alertDialogBuilder(context, "Alert", "You don't access to perform this action.", 1, null, null, 0, null);
						}
					}  else if ("getAllProjectsBySearchText".equals(fromObject)) {
						// Projects from the table-style endpoint keep the whole record as object
						// data.
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("iTotalRecords") ? jobj.getInt("iTotalRecords") : 0;
						JSONArray jarray = jobj.getJSONArray("aaData");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jarray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No projects found.");
						}
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jobject = jarray.getJSONObject(i);
							String projectId = jobject.has("projectId") ? jobject.getString("projectId") : "";
							String name = jobject.has("name") ? jobject.getString("name") : "";
							DropDown contactName = new DropDown();
							contactName.setId(projectId);
							contactName.setName(name);
							contactName.setObjectData(jobject);
							valuesList.add(contactName);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					} else if("getItemList".equals(fromObject)) {
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("iTotalRecords") ? jobj.getInt("iTotalRecords") : 0;
						JSONArray jarray = jobj.getJSONArray("aaData");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jarray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No items found.");
						}
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jobject = jarray.getJSONObject(i);
							String itemId = jobject.has("itemId") ? jobject.getString("itemId") : "";
							String name = jobject.has("itemName") ? jobject.getString("itemName") : "";
							DropDown contactName = new DropDown();
							contactName.setId(itemId);
							contactName.setName(name);
							valuesList.add(contactName);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							listData.notifyDataSetChanged();
						}
						isCalled = false;
					}else if ("getSearchSuppliers".equals(fromObject)) {
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("iTotalRecords") ? jobj.getInt("iTotalRecords") : 0;
						JSONArray jarray = jobj.getJSONArray("aaData");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jarray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No supplier found.");
						}
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jobject = jarray.getJSONObject(i);
							String itemId = jobject.has("supplierId") ? jobject.getString("supplierId") : "";
							String name = jobject.has("supplierName") ? jobject.getString("supplierName") : "";
							DropDown supplierValue = new DropDown();
							supplierValue.setId(itemId);
							supplierValue.setName(name);
							valuesList.add(supplierValue);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					}else if("getAllCustomerBySearchText".equals(fromObject)) {
						// The v6 customer reply reads customerId, where the older customer reply
						// reads id, and keeps each record.
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("countOfRecords") ? jobj.getInt("countOfRecords") : 0;
						JSONArray jarray = jobj.getJSONArray("data");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jarray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No customer found.");
						}
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jobject = jarray.getJSONObject(i);
							String itemId = jobject.has("customerId") ? jobject.getString("customerId") : "";
							String name = jobject.has("customerName") ? jobject.getString("customerName") : "";
							DropDown customerValue = new DropDown();
							customerValue.setId(itemId);
							customerValue.setName(name);
							customerValue.setObjectData(jobject);
							valuesList.add(customerValue);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					} else if("getAllContactsName".equals(fromObject)) {
						// Contact names for the "Select contactName" and "Select Contact" keys;
						// setObjectData is not called in this branch.
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("countOfRecords") ? jobj.getInt("countOfRecords") : 0;
						JSONArray jarray = jobj.getJSONArray("data");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jarray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No contact found.");
						}
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jobject = jarray.getJSONObject(i);
							String itemId = jobject.has("contactId") ? jobject.getString("contactId") : "";
							String firstName = jobject.has("firstName") ? jobject.getString("firstName") : "";
							String lastName = jobject.has("lastName") ? jobject.getString("lastName") : "";
							String customerName = firstName + " " + lastName;
							DropDown contactValue = new DropDown();
							contactValue.setId(itemId);
							contactValue.setName(customerName.trim());
							valuesList.add(contactValue);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					} else if("getAllExpense".equals(fromObject)) {
						// Expenses keep the record, which setCommonSearchSelectOnClick passes in
						// place of the name.
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("countOfRecords") ? jobj.getInt("countOfRecords") : 0;
						JSONArray jarray = jobj.getJSONArray("data");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jarray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No expense found.");
						}
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jobject = jarray.getJSONObject(i);
							String itemId = jobject.has("id") ? jobject.getString("id") : "";
							String name = jobject.has("expenseName") ? jobject.getString("expenseName") : "";
							DropDown expenseValue = new DropDown();
							expenseValue.setId(itemId);
							expenseValue.setName(name);
							expenseValue.setObjectData(jobject);
							valuesList.add(expenseValue);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					} else if("getInvoiceItems".equals(fromObject)) {
						// For "Select Invoice Item", the stored record replaces the name on pick,
						// while estimate and work order items pass the name.
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("countOfRecords") ? jobj.getInt("countOfRecords") : 0;
						JSONArray jarray = jobj.getJSONArray("data");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jarray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No Item found.");
						}
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jobject = jarray.getJSONObject(i);
							String itemId = jobject.has("itemId") ? jobject.getString("itemId") : "";
							String name = jobject.has("itemName") ? jobject.getString("itemName") : "";
							DropDown itemValue = new DropDown();
							itemValue.setId(itemId);
							itemValue.setName(name);
							itemValue.setObjectData(jobject);
							valuesList.add(itemValue);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					} else if("getItemSupplier".equals(fromObject)) {
						// Item suppliers come as a bare array with no paging, replacing the list.
						JSONArray jarray = new JSONArray(responseString);
						valuesList = new ArrayList<>();
						if (jarray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText(R.string.no_supplier_found);
						}
						for (int index = 0; index < jarray.length(); index++) {
							JSONObject supplierJsonObject = jarray.getJSONObject(index);
							DropDown supplierDropDownValue = new DropDown();
							supplierDropDownValue.setId(supplierJsonObject.has("supplierId") ?
									supplierJsonObject.getString("supplierId") : "");
							supplierDropDownValue.setName(supplierJsonObject.has("supplierName") ?
									supplierJsonObject.getString("supplierName").replaceAll("&lt;", "<") : "");
							supplierDropDownValue.setObjectData(supplierJsonObject);
							valuesList.add(supplierDropDownValue);
						}
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					}else if("referenceObject".equals(fromObject)) {
						// Reference records are read with the configured key names, with a new
						// list unless appending.
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("countOfRecords") ? jobj.getInt("countOfRecords") : 0;
						JSONArray jarray = jobj.optJSONArray("data");
						// The no-data text names the referenced object: when refObjectName is
						// "Asset", it reads "No Asset found".
						String noDataFoundValue = "No "+refObjectName+" found";
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						// When "data" is missing, isCalled stays set and this screen does not page
						// any further.
						if(jarray != null){
							if (jarray.length() != 0) {
								noDataFound.setVisibility(View.GONE);
								tvSettingsMessage.setVisibility(View.GONE);
							} else {
								noDataFound.setVisibility(View.VISIBLE);
								noDataFound.setText(noDataFoundValue);
							}
							for (int i = 0; i < jarray.length(); i++) {
								JSONObject jobject = jarray.getJSONObject(i);
								String itemId = refObjectRefId;
								String name = refObjectRefName;
								// optString with a null fallback gives a null id for a missing
								// key, and the name is set only when it is present.
								itemId = jobject.optString(itemId, null);
								name = jobject.optString(name,null);
								DropDown value = new DropDown();
								value.setId(itemId);
								if(name != null){
									value.setName(name.trim());
								}
								value.setObjectData(jobject);
								valuesList.add(value);
							}
							if (!isViewMore) {
								listData = new ListData(context, R.layout.firmlist_row_items,
										valuesList);
								commonList.setAdapter(listData);
							} else {
								if (listData != null) {
									listData.notifyDataSetChanged();
								}
							}
							isCalled = false;
						}
					} else if ("getWorkOrder".equals(fromObject)) {
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("countOfRecords") ? jobj.getInt("countOfRecords") : 0;
						JSONArray jArray = jobj.getJSONArray("data");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jArray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText(R.string.no_work_orders_found);
						}
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobject = jArray.getJSONObject(i);
							String id = jobject.has("id") ? jobject.getString("id") : "";
							String customerName = jobject.has("customerName") ? jobject.getString("customerName") : "";
							String workNumber = jobject.has("workOrderNumber") ? jobject.getString("workOrderNumber") : "";
							// Rows read as the work order number, a dash and the customer name, so
							// "WO-7" with "Customer A" gives "WO-7- Customer A".
							workNumber = workNumber + "- " + customerName;
							DropDown workObject = new DropDown();
							workObject.setId(id);
							workObject.setName(workNumber);
							workObject.setObjectData(jobject);
							valuesList.add(workObject);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					}else if ("getTimeSheetProject".equals(fromObject)) {
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("countOfRecords") ? jobj.getInt("countOfRecords") : 0;
						JSONArray jArray = jobj.getJSONArray("data");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jArray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText(R.string.no_projects_found);
						}
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobject = jArray.getJSONObject(i);
							String id = jobject.has("id") ? jobject.getString("id") : "";
							String workNumber = jobject.has("name") ? jobject.getString("name") : "";
							DropDown workObject = new DropDown();
							workObject.setId(id);
							workObject.setName(workNumber);
							workObject.setObjectData(jobject);
							valuesList.add(workObject);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					} else if ("getProjectTask".equals(fromObject)) {

						// Tasks use activityId as the id and subject as the name, with the
						// table-style total and rows.
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("iTotalRecords") ? jobj.getInt("iTotalRecords") : 0;
						JSONArray jarray = jobj.getJSONArray("aaData");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jarray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText(R.string.no_task_found);
						}
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jobject = jarray.getJSONObject(i);
							String projectId = jobject.has("activityId") ? jobject.getString("activityId") : "";
							String name = jobject.has("subject") ? jobject.getString("subject") : "";
							DropDown contactName = new DropDown();
							contactName.setId(projectId);
							contactName.setName(name);
							contactName.setObjectData(jobject);
							valuesList.add(contactName);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					}else if ("getAllEmployeesOrTeamsBySearchText".equals(fromObject)) {
						JSONObject jobj = new JSONObject(responseString);
						JSONArray jArray = jobj.getJSONArray("data");
						// Employees replace the list each time and set neither countOfRecords nor
						// isCalled, so scrolling loads no more pages.
						valuesList = new ArrayList<DropDown>();
						if (jArray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No Employee found.");
						}
						for (int index = 0; index < jArray.length(); index++) {
							JSONObject values = jArray.getJSONObject(index);
							String firstName = "";
							String lastName = "";
							String name = "";
							DropDown workDropDownvalue = new DropDown();
							workDropDownvalue.setId(values.has("employeeId") ? values.getString("employeeId") : "");
							firstName = values.has("firstName") ? values.getString("firstName").replaceAll("&lt;", "<") : "";
							lastName = values.has("lastName") ? values.getString("lastName").replaceAll("&lt;", "<") : "";
							// Unlike the contact parsers, this joined name is not trimmed, so a
							// missing last name leaves a trailing space.
							name = firstName + " " + lastName;
							workDropDownvalue.setName(name);
							workDropDownvalue.setObjectData(values);
							valuesList.add(workDropDownvalue);
						}
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else if ("getOpportunityBySearch".equals(fromObject)) {
						// Opportunities page like the other list replies, keyed by id and
						// opportunityName.
						JSONObject jobj = new JSONObject(responseString);
						countOfRecords = jobj.has("countOfRecords") ? jobj.getInt("countOfRecords") : 0;
						JSONArray jArray = jobj.getJSONArray("data");
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (jArray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText(R.string.no_opportunities);
						}
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobject = jArray.getJSONObject(i);
							String id = jobject.has("id") ? jobject.getString("id") : "";
							String workNumber = jobject.has("opportunityName") ? jobject.getString("opportunityName") : "";
							DropDown workObject = new DropDown();
							workObject.setId(id);
							workObject.setName(workNumber);
							workObject.setObjectData(jobject);
							valuesList.add(workObject);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						isCalled = false;
					} else if("getAllContract".equals(fromObject)) {
						// Contracts replace the list each time without updating countOfRecords or
						// isCalled, so no further pages load.
						JSONObject jobj = new JSONObject(responseString);
						JSONArray jArray = jobj.getJSONArray("data");
						valuesList = new ArrayList<DropDown>();
						if (jArray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText("No Contract found.");
						}
						for (int index = 0; index < jArray.length(); index++) {
							JSONObject values = jArray.getJSONObject(index);
							DropDown contractValue = new DropDown();
							contractValue.setId(values.has("id") ? values.getString("id") : "");
							contractValue.setName(values.has("contractName") ? values.getString("contractName").replaceAll("&lt;", "<") : "");
							contractValue.setObjectData(values);
							valuesList.add(contractValue);
						}
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					}
			} else {
				isCalled = false;
			}
		}
		// The progress overlay is cleared after every reply except the two access checks, which
		// clear it only on refusal.
		if(!"getAccessToAppLinkAction_Customers".equals(fromObject) && !"getAccessToAppLinkAction_Contacts".equals(fromObject))
		{
			ProgressOverlay.removeProgress();
		}
	}

	/**
	 * Runs from onCreateView with false and whenever the fragment is shown again, such as after
	 * popping a create screen that hid it. It restores the title. When the arguments carry
	 * objectType with the needed fields, it passes that record to callback with "Y" and closes
	 * this screen.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			velvizaHomePage.updateActionBarDetails(heading, null);
			Bundle bundle = getArguments();
			if (bundle != null) {
				String value = null;
				if (bundle.containsKey("objectType")) {
					value = bundle.getString("objectType");
				}
				// For customers, the reported key is fixed: "Select CustomerName" with the record
				// JSON, or "Select Customer" with none.
				if (value != null && "Customer".equals(value)) {
					String customerId = null;
					if (bundle.containsKey("customerId")) {
						customerId = bundle.getString("customerId");
					}
					String customerName = null;
					if (bundle.containsKey("customerName")) {
						customerName = bundle.getString("customerName");
					}
					String customerObject = null;
					if (bundle.containsKey("customerObject")) {
						customerObject = bundle.getString("customerObject");
					}
					// Nothing is delivered unless both the id and the name are present.
					if (customerId != null && customerName != null) {
						if (fromobject.equals("Select CustomerName")) {
							callback.onObjectSelect(customerId, customerName,
									"Select CustomerName", "Y", false, customerObject,
                                    pageContainer);
						} else {
							callback.onObjectSelect(customerId, customerName,
									"Select Customer", "Y", false,null,pageContainer);
						}
						// popBackStack removes the top back-stack entry once the record has been
						// handed on.
						getFragmentManager().popBackStack();
					}

				} else if (value != null && "Contact".equals(value)) {
					String contactId = null;
					if (bundle.containsKey("contactId")) {
						contactId = bundle.getString("contactId");
					}
					String contactName = null;
					if (bundle.containsKey("contactName")) {
						contactName = bundle.getString("contactName");
					}
					String contactObject = null;
					if (bundle.containsKey("contactObject")) {
						contactObject = bundle.getString("contactObject");
					}
					// Contact keys are reduced to their prefix, so "Invoice Customer Contacts_42"
					// reports as "Invoice Customer Contacts". Other keys report as "Contacts" with
					// no record JSON.
					if (contactId != null && contactName != null) {
						if(fromobject.startsWith("Invoice Customer Contacts")) {
							callback.onObjectSelect(contactId, contactName,
									"Invoice Customer Contacts", "Y", false, contactObject,
                                    pageContainer);
						} else if(fromobject.startsWith("Estimate Customer Contacts")) {
							callback.onObjectSelect(contactId, contactName,
									"Estimate Customer Contacts", "Y", false, contactObject,
                                    pageContainer);
						} else if(fromobject.startsWith("WorkOrder Customer Contacts")) {
							callback.onObjectSelect(contactId, contactName,
									"WorkOrder Customer Contacts", "Y", false, contactObject,
                                    pageContainer);
						} else {
							callback.onObjectSelect(contactId, contactName,
									"Contacts", "Y", false,null,pageContainer);
						}
						getFragmentManager().popBackStack();
					}

				} else if (value != null && "Item".equals(value)) {
					String itemId = null;
					if (bundle.containsKey("itemId")) {
						itemId = bundle.getString("itemId");
					}
					String itemName = null;
					if (bundle.containsKey("itemName")) {
						itemName = bundle.getString("itemName");
					}
					String itemObject = null;
					if (bundle.containsKey("itemObject")) {
						itemObject = bundle.getString("itemObject");
					}
					// Items are delivered only for the three item keys, but the back stack is
					// popped whenever the id and name are present.
					if (itemId != null && itemName != null) {
						if (fromobject.equals("Select Invoice Item")) {
							callback.onObjectSelect(itemId, itemName,
									"Select Invoice Item", "Y", false, itemObject,
                                    pageContainer);
						} else if (fromobject.equals("Select Estimate Item")) {
							callback.onObjectSelect(itemId, itemName,
									"Select Estimate Item", "Y", false, itemObject,
                                    pageContainer);
						} else if (fromobject.equals("Select Workorder Item")) {
							callback.onObjectSelect(itemId, itemName,
									"Select Workorder Item", "Y", false, itemObject,
                                    pageContainer);
						}
						getFragmentManager().popBackStack();
					}
				} else if (value != null && "Task".equals(value)) {
					String taskId = null;
					if (bundle.containsKey("taskId")) {
						taskId = bundle.getString("taskId");
					}
					String taskName = null;
					if (bundle.containsKey("taskName")) {
						taskName = bundle.getString("taskName");
					}
					String taskObject = null;
					if (bundle.containsKey("taskObject")) {
						taskObject = bundle.getString("taskObject");
					}
					// Tasks also need the record JSON. Delivery and the pop happen only for keys
					// starting with "Select Project Task", which are passed through unchanged.
					if (taskId != null && taskObject != null && taskName != null) {
						if (fromobject.startsWith("Select Project Task")) {
							callback.onObjectSelect(taskId, taskName, fromobject, "Y", false, taskObject,
                                    pageContainer);
							getFragmentManager().popBackStack();
						}
					}
				} else if ((fromobject != null) && (pageContainer != null)) {
					// Without a created record, customer and contact keys publish pageContainer to
					// ObjectCreate whenever the screen is shown.
					if ("Select CustomerName".equals(fromobject) ||
							fromobject.contains("Invoice Customer Contacts") || fromobject.contains("Estimate Customer Contacts") ||
							fromobject.contains("WorkOrder Customer Contacts") || fromobject.contains("Select Customer") ||
							fromobject.equals("Contacts") || fromobject.contains("Customer Contacts")) {
						ObjectCreate.pageContainer = pageContainer;
					}
				}
			}
		}
	}
	
	/**
	 * Collapsing the search field closes a search instance; returning true lets the collapse go
	 * ahead.
	 */
	@Override
	public boolean onMenuItemActionCollapse(MenuItem arg0) {
		if(isSearch){
			getFragmentManager().popBackStack();
		}
		return true;
	}

	/**
	 * Returning true lets the search field expand.
	 */
	@Override
	public boolean onMenuItemActionExpand(MenuItem arg0) {
		return true;
	}
	
	/**
	 * Adapter that shows each DropDown's name in the platform's one-line list row. It holds the
	 * caller's list by reference, so rows appended to that list appear after notifyDataSetChanged.
	 */
	private class ListData extends ArrayAdapter<DropDown> {
		int resourceId;
		Context context;
		List<DropDown> listDatas;
		int padding;

		/**
		 * resource is handed to ArrayAdapter, but getView inflates
		 * android.R.layout.simple_list_item_1 itself.
		 */
		ListData(Context context, int resource, List<DropDown> list) {
			super(context, resource, list);
			this.context = context;
			this.listDatas = list;
			this.resourceId = resource;
			padding = (int) commonUtil.convertDpValueToPx(context, 10.0F);
		}

		/**
		 * The count comes from the held list, the same list the enclosing fragment appends to when
		 * paging.
		 */
		@Override
		public int getCount() {

			return this.listDatas.size();
		}


		/**
		 * The row id is simply its position.
		 */
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}



		/**
		 * convertView is reused when it is given. The cast to TextView holds because the root of
		 * simple_list_item_1 is a TextView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (convertView == null) {

				vi = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			// Only the name is shown; the id and object data stay in the DropDown for the click
			// handler.
			DropDown dropDownData = listDatas.get(position);
			((TextView) vi).setText(dropDownData.getName());
			return vi;
		}

	}
}
