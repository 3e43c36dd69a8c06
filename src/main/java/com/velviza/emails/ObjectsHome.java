/*
 * Builds the list of home views for one object from locally cached configuration and shows it in a
 * ListView; tapping a row passes the view name to the host activity's switchObjectHome.
 * onViewCreated reads the object id and app data from the fragment arguments and sets up the
 * create controls. It then calls resetList, which runs the matching per-object builder to compute
 * the row names and, on tablets, checks the remembered or default row. Search submit and advanced
 * search open an ObjectList fragment through switchObjectsList. prevSelectedPos and
 * currSelectedPos are shared by the click listener, resetList and the dialog callbacks, so a
 * cancelled dialog can restore the earlier checked row.
 */
package com.velviza.emails;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.emails.adapters.HierarchyAdapter;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.HierarchyItem;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.OnHierarchySelect;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the home views of one object (customers, contacts, leads, opportunities, expense reports,
 * invoices, cases, or a custom app). Tapping a row opens that view. On tablets the row stays
 * checked and the view opens in this fragment's child fragment manager; on phones it replaces this
 * fragment. The host activity must be an VelvizaHomePage, since it is cast to one throughout.
 */
public class ObjectsHome extends Fragment implements OnHierarchySelect, OnHttpResponse, OnDialogClosed {

  /**
   * Rows are view names; a fresh adapter is attached on every resetList that produces a non-null
   * list.
   */
  private ListView lvMenu;
  private Context context;
  private AppCommonUtil commonUtil;
  /**
   * Set per object by resetList; used as the phone action bar title and passed on to ObjectList as
   * its title.
   */
  private String actionBarTitle;
  /**
   * Filled by resetList and read by onCreateOptionsMenu for the search item title and query hint;
   * null until resetList has run.
   */
  private String searchHint;
  /**
   * From the "objectId" argument, 0 when absent; compared against the AppConstants object ids to
   * choose the builder, menu items and create controls.
   */
  private long objectId;
  private String appName;
  private String objectName;
  /**
   * From the "appId" argument, -1 when absent; only sent with the getConfigData request.
   */
  private long appId;
  /**
   * Row positions index straight into this list, so it must be the same list the current adapter
   * was built from.
   */
  private List<String> objectsList;
  private String tagName;
  /**
   * Last row whose dialog was closed normally; restored by onDialogCancelled and read by resetList
   * to remember the selection by name.
   */
  private int prevSelectedPos = 0;
  /**
   * Row most recently tapped; it becomes prevSelectedPos only when onDialogClosed runs.
   */
  private int currSelectedPos = 0;
  /**
   * Kept so onOptionsItemSelected can collapse an expanded search view before acting.
   */
  private MenuItem searchItem;
  private DefaultConstants defaultConstants;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    super.onCreateView(inflater, container, savedInstanceState);
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View viewResult = inflater.inflate(R.layout.objects_menu_list_page, container, false);
    return viewResult;
  }

  /**
   * Requests options-menu callbacks so onCreateOptionsMenu can set up search; onViewCreated makes
   * the same request again.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
  }

  /**
   * All wiring happens here because it needs both the inflated view and the arguments; the order
   * is config, create controls, list fill, visible-state setup, then tap handling.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    context = getActivity();
    commonUtil = new AppCommonUtil(context);
    lvMenu = (ListView) view.findViewById(R.id.lv_menu);
    lvMenu.setVisibility(View.VISIBLE);

    // The arguments bundle is read without a null check, so the fragment must be created with
    // arguments; missing keys fall back to 0, null, null and -1.
    Bundle bundle = getArguments();
    objectId = bundle.containsKey("objectId") ? bundle.getLong("objectId") : 0;
    appName = bundle.containsKey("appName") ? bundle.getString("appName") : null;
    objectName = bundle.containsKey("objectName") ? bundle.getString("objectName") : null;
    appId = bundle.containsKey("appId") ? bundle.getLong("appId") : -1;
    // The is_tablet bool resource chooses between single-choice mode, where the tapped row stays
    // checked, and phone behaviour.
    boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
    defaultConstants = DefaultConstants.getDefaultConstantsInstance();

    // Expense reports and invoices skip the floating action button; on phones
    // AppUtil.loadFloatingMenu supplies the create controls, and on tablets this branch sets only
    // the choice mode.
    if (AppConstants.OBJECT_EXPENSE_REPORT == objectId || AppConstants.OBJECT_INVOICE == objectId) {

      if (isTablet) {
        lvMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      } else {
        AppUtil.loadFloatingMenu(context, view, objectId, getTag(), null);
      }

    } else {
      // For every other object the button is coloured and given its listener in both layouts, but
      // it is made visible only on phones.
      FloatingActionButton floatingActionButton = (FloatingActionButton) view
          .findViewById(R.id.fab_createaction);
      int holoBlue = getResources().getColor(R.color.primary);
      floatingActionButton.setColor(holoBlue);
      if (isTablet) {
        lvMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      } else {
        floatingActionButton.setVisibility(View.VISIBLE);
      }

      floatingActionButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // On tablets this fragment is nested, so the create screen is keyed by the parent
          // fragment's tag; on phones it uses this fragment's own tag.
          String tag = null;
          VelvizaHomePage home = (VelvizaHomePage) context;
          if (home.isTablet()) {
            tag = getParentFragment().getTag();
          } else {
            tag = getTag();
          }
          AppUtil.switchObjectCreate(objectId, context, tag, null, null);

        }
      });
    }
    // The list is filled before onHiddenChanged runs so that actionBarTitle is already set when
    // the phone action bar is updated.
    resetList(true);
    // Runs the shown-state work by hand: hides the keyboard, enables the list, sets the phone
    // title and consumes an "isRefresh" argument, which triggers a second resetList if it is true.
    onHiddenChanged(false);
    lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only currSelectedPos changes on a tap; prevSelectedPos moves only when the opened dialog
        // reports onDialogClosed.
        currSelectedPos = position;
        // Disabling the list stops repeated taps while the phone replaces this fragment;
        // onHiddenChanged enables it again when the fragment is shown.
        parent.setEnabled(false);
        String object = objectsList.get(position);
        VelvizaHomePage home = (VelvizaHomePage) getActivity();
        FragmentManager fm = null;
        // On tablets the chosen view opens in this fragment's child manager and the list stays
        // usable; on phones it goes through the manager that holds this fragment.
        if (home.isTablet()) {
          fm = getChildFragmentManager();
          parent.setEnabled(true);
        } else {
          fm = getFragmentManager();
        }
        // This fragment is passed along as the caller; it implements OnHierarchySelect and
        // OnDialogClosed, whose methods below update the checked row.
        home.switchObjectHome(fm, objectId, object, null, ObjectsHome.this, "", "");
      }
    });

    setHasOptionsMenu(true);

  }

  /**
   * On tablets the menu is not inflated here, so action_search and action_create must already be
   * in it; otherwise findItem returns null and setVisible throws.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    VelvizaHomePage home = (VelvizaHomePage) getActivity();
    if (!home.isTablet()) {
      inflater.inflate(R.menu.home_page_menu, menu);
    }
    searchItem = menu.findItem(R.id.action_search);
    searchItem.setVisible(true);
    MenuItem createItem = menu.findItem(R.id.action_create);
    createItem.setVisible(false);

    // Invoices never show advanced search; for other objects the item keeps the visibility the
    // menu resource gives it.
    if (objectId == AppConstants.OBJECT_INVOICE) {
      MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
      advancedSearchItem.setVisible(false);
    }

    searchItem.setTitle(searchHint);
    SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

    mSearchView.setQueryHint(searchHint);
    MenuItemCompat.setActionView(searchItem, mSearchView);
    mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

      @Override
      public boolean onQueryTextSubmit(String query) {
        // Only objects listed in implementedObjects open search results; the query is trimmed
        // first, and returning false leaves the SearchView's default submit handling in place.
        if (commonUtil.implementedObjects.contains(objectId)) {
          switchObjectsList(objectId, "search", query.trim());
        }
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Typing does nothing; search runs only on submit.
        return false;
      }
    });
  }

  /**
   * On tablets every item except advanced search returns false so another handler can take it; on
   * phones, or for advanced search, an expanded search view is collapsed before the item is
   * handled.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    VelvizaHomePage home = (VelvizaHomePage) getActivity();
    boolean consume = true;
    if (home.isTablet() && item.getItemId() != R.id.action_advanced_search) {
      consume = false;
    } else {
      if (searchItem != null) {
        if (searchItem.isActionViewExpanded()) {
          searchItem.collapseActionView();
        }
      }
      switch (item.getItemId()) {
        case R.id.action_advanced_search:
          if (commonUtil.implementedObjects.contains(objectId)) {
            switchObjectsList(objectId, "advancedsearch", null);
          }
          break;
      }
      // The returned value comes from the base Fragment method, which returns false by default, so
      // advanced search does not report the item as consumed here.
      consume = super.onOptionsItemSelected(item);
    }
    return consume;
  }

  /**
   * Builds an ObjectList with the object id, title, action type ("search" or "advancedsearch") and
   * query, and hands it to the host with a tag such as "3_ObjectListSearch" for object id 3;
   * nothing happens if the fragment is detached.
   */
  private void switchObjectsList(long objId, String actionType, String query) {
    Bundle objectListArgs = new Bundle();
    Fragment objectList = new ObjectList();
    objectListArgs.putLong("objectId", objId);
    objectListArgs.putString("actionBarTitle", actionBarTitle);
    objectListArgs.putString("actionType", actionType);
    objectListArgs.putString("searchText", query);
    // ObjectList receives this fragment's tag as "fragmentName".
    objectListArgs.putString("fragmentName", getTag());
    objectList.setArguments(objectListArgs);
    VelvizaHomePage home = (VelvizaHomePage) ObjectsHome.this.getActivity();
    if (home != null) {
      home.switchFragment(objectList, String.valueOf(objId) + "_ObjectListSearch", true);
    }
  }

  /**
   * Rebuilds the rows for objectId, setting title, search hint and analytics screen name on the
   * way; the parameter only gates the tablet row-checking step at the end.
   */
  private void resetList(boolean resetList) {
    String selectedItem = null;
    Log.d("ObjectsHome", "Reset List " + objectId);
    // The previous selection is captured by name, not by position, because the rebuilt list may
    // have a different order or length.
    if (lvMenu.getAdapter() != null) {
      if (lvMenu.getAdapter().getCount() != 0) {
        Object selected = lvMenu.getAdapter().getItem(prevSelectedPos);
        if (selected != null && selected instanceof String) {
          selectedItem = selected.toString();
        }
      }
    }

    // Stays empty for custom apps, which have no fixed screen name.
    String analyticsScreenName = "";
    if (objectId == AppConstants.OBJECT_CUSTOMERS) {
      actionBarTitle = context.getResources().getString(R.string.customers_string);
      searchHint = context.getResources().getString(R.string.search_customers);
      analyticsScreenName = "Customers: Home";
      // On JSONException objectsList keeps whatever value it had before, so the adapter below is
      // rebuilt from the older list or skipped when that list is null.
      try {
        objectsList = getCustomersList();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (objectId == AppConstants.OBJECT_CONTACTS) {
      actionBarTitle = context.getResources().getString(R.string.contacts_string);
      searchHint = context.getResources().getString(R.string.search_contacts);
      analyticsScreenName = "Contacts: Home";
      try {
        objectsList = getContactsList();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (objectId == AppConstants.OBJECT_LEADS) {
      actionBarTitle = context.getResources().getString(R.string.leads_string);
      searchHint = context.getResources().getString(R.string.search_leads);
      analyticsScreenName = "Leads: Home";
      try {
        objectsList = getLeadsList();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
      actionBarTitle = context.getResources().getString(R.string.opportunities);
      searchHint = context.getResources().getString(R.string.search_opportunities);
      analyticsScreenName = "Opportunities: Home";
      try {
        objectsList = getOpportunitiesList();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
      actionBarTitle = context.getResources().getString(R.string.expense_report);
      searchHint = context.getResources().getString(R.string.search_expense_report);
      analyticsScreenName = "Expense Report: Home";
      try {
        objectsList = getExpenseReportList();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (objectId == AppConstants.OBJECT_INVOICE) {
      actionBarTitle = context.getResources().getString(R.string.invoice);
      searchHint = context.getResources().getString(R.string.search_invoice);
      analyticsScreenName = "Invoice: Home";
      try {
        objectsList = getInvoiceList();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (objectId == AppConstants.OBJECT_CASES) {
      actionBarTitle = context.getResources().getString(R.string.cases);
      searchHint = context.getResources().getString(R.string.search_cases);
      analyticsScreenName = actionBarTitle + ": Home";
      // getCasesList declares no JSONException, so it needs no try block.
      objectsList = getCasesList();
    } else {
      // Custom apps take their rows from the "optionsList" argument; if it is absent a
      // getConfigData request is sent and the list stays null, so no adapter is attached.
      actionBarTitle = appName;
      searchHint = "Search " + appName;
      objectsList = getArguments().containsKey("optionsList") ? getArguments().getStringArrayList("optionsList") : null;
      if (objectsList == null) {
        getCustomAppConfig();
      }
    }
    AppAnalyticsUtil.setAnalytics(analyticsScreenName);
    // A null list leaves the current adapter and checked row untouched.
    if (objectsList != null) {
      HierarchyAdapter objAdapter = new HierarchyAdapter(context, this, objectsList);
      lvMenu.setAdapter(objAdapter);

      // Three tablet cases: the remembered name is still present and is re-checked; a remembered
      // name has vanished, so the default view is checked and opened if it is listed; or nothing
      // was remembered, as on first fill.
      if (((VelvizaHomePage) context).isTablet()) {
        if (resetList) {

          if (selectedItem != null && objectsList.contains(selectedItem)) {
            int position = objectsList.indexOf(selectedItem);
            lvMenu.setItemChecked(position, true);
          } else if (lvMenu.getAdapter().getCount() != 0 && selectedItem != null) {
            RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
            String defaultHomeView = renderHelper.getDefaultHomePage();
            String appNameInRenderHelper = renderHelper.getAppName();

            // A default of the form "X Home", where X is the render helper's app name, is shown by
            // the "News Feed" row, matching the builders that add "News Feed" for that default.
            if (defaultHomeView.contains(appNameInRenderHelper + " Home")) {
              defaultHomeView = "News Feed";
            }
            // indexOf returns -1 when the default view is not a row, and then nothing is checked
            // or opened in this case.
            int defHomeViewPos = objectsList.indexOf(defaultHomeView);
            if (defHomeViewPos != -1) {
              lvMenu.setItemChecked(defHomeViewPos, true);
              prevSelectedPos = defHomeViewPos;
              currSelectedPos = defHomeViewPos;
              VelvizaHomePage home = (VelvizaHomePage) context;
              try {
                // The default page opens in the child manager, using the app name looked up by the
                // object id as a string.
                home.setDefaultHomePage(getChildFragmentManager(),
                    commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)), objectId);
              } catch (JSONException e) {
                Log.d("ObjectsHome", "onCreateView : " + e.getLocalizedMessage());
              }
            }
          } else {
            // With no remembered name the default row is checked when present, and
            // setDefaultHomePage is called even when that row is absent.
            VelvizaHomePage home = (VelvizaHomePage) context;
            RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
            String defaultHomeView = renderHelper.getDefaultHomePage();
            String appNameInRenderHelper = renderHelper.getAppName();
            if (defaultHomeView.contains(appNameInRenderHelper + " Home")) {
              defaultHomeView = "News Feed";
            }
            int defHomeViewPos = objectsList.indexOf(defaultHomeView);
            if (defHomeViewPos != -1) {
              lvMenu.setItemChecked(defHomeViewPos, true);
              prevSelectedPos = defHomeViewPos;
              currSelectedPos = defHomeViewPos;
            }
            try {
              home.setDefaultHomePage(getChildFragmentManager(),
                  commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)), objectId);
            } catch (JSONException e) {
              Log.d("ObjectsHome", "onCreateView : " + e.getLocalizedMessage());
            }
          }

        }
      }
    }
  }

  /**
   * Runs when the fragment is shown or hidden and is also called directly from onViewCreated; all
   * work is for the shown state.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Hides a keyboard that may still be open from the search view.
      AppCommonUtil.hideSoftKeyboard(context, getView());
      if (lvMenu != null) {
        // Undoes the disable done by a phone row tap once this fragment is visible again.
        lvMenu.setEnabled(true);
      }
      VelvizaHomePage home = (VelvizaHomePage) getActivity();
      if (home != null) {
        if (!home.isTablet()) {
          home.updateActionBarDetails(actionBarTitle, null);
        }
      }
      // An "isRefresh" argument set elsewhere triggers one rebuild and is cleared first, so later
      // shows do not rebuild again; "isCreate" is reset to false on every show.
      boolean isRefresh = getArguments().getBoolean("isRefresh", false);
      getArguments().putBoolean("isCreate", false);
      if (isRefresh) {
        getArguments().putBoolean("isRefresh", false);
        resetList(isRefresh);
      }
    }
  }


  /**
   * Posts the session key, app id and object id to the getConfigData service; the "getConfigData"
   * service type and this fragment as listener route the reply to onHttpResponse.
   */
  private void getCustomAppConfig() {
    final String SERVICE = "dao/appobject?a=getConfigData";
    ConnectionList requestParams = new ConnectionList();

    requestParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    requestParams.add(new VelvizaNameValuePair("appId", String.valueOf(appId)));
    requestParams.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));

    commonUtil.executeHttpCall(context, SERVICE, requestParams, this, "POST", "getConfigData", false);
  }

  /**
   * Returns an empty list when no customer config data exists; otherwise "News Feed" comes first
   * when the default home page is "Customers Home" (any case) or empty, then the filtered views,
   * then possibly "Quick Links".
   */
  private List<String> getCustomersList() throws JSONException {

    // The return value is ignored; the call is made before the static config field is read.
    VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
    String configData = VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(context);
    List<String> objectsList = new ArrayList<String>();
    if (configData != null) {
      String defaultHomPage = null;
      JSONArray viewSettingsJSONArray = null;
      JSONArray privilegeSettingsJSONArray = null;
      JSONObject viewSettignsJSON = null;
      JSONObject privilegeSettingsJSON = null;
      boolean isQuickLinks = false;
      boolean isAvailabale = false;
      CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
      defaultHomPage = customerConstants.getDefaultHomePage();
      if ("Customers Home".equalsIgnoreCase(defaultHomPage) || "".equals(defaultHomPage)) {
        objectsList.add("News Feed");
      }
      customerConstants.getCustomViews();
      privilegeSettingsJSONArray = customerConstants.getPrivilegeSetting();
      viewSettingsJSONArray = customerConstants.getViewSettingsArray();

      if (viewSettingsJSONArray != null) {
        for (int viewCount = 0; viewCount < viewSettingsJSONArray.length(); viewCount++) {
          viewSettignsJSON = viewSettingsJSONArray.getJSONObject(viewCount);
          String isEnabled = viewSettignsJSON.optString("isEnabled");
          String name = viewSettignsJSON.optString("name");
          String code = viewSettignsJSON.optString("code");
          String privilege = viewSettignsJSON.optString("privilegeCode");
          String isCustom = viewSettignsJSON.optString("isCustomView");
          // A view qualifies if its code is a standard customer home view or isCustomView is "Y";
          // it is listed only when also enabled with "Y" and its privilegeCode is in the user's
          // privilege list, and a null privilege list excludes all views.
          if (customerConstants.getCustomerHomeViews().contains(code) || "Y".equals(isCustom)) {
            if ("Y".equals(isEnabled)
                && defaultConstants.getUserData().getUserPrivilegeList() != null
                && defaultConstants.getUserData().getUserPrivilegeList().contains(privilege)) {
              objectsList.add(name);
            }
          }
        }

      }

      // The first entry with the quick-links action code and name decides availability and ends
      // the scan; for example, a matching entry with isEnabled "N" sets isQuickLinks true and
      // isAvailabale false, so "Quick Links" is left out.
      if (privilegeSettingsJSONArray != null) {
        if (privilegeSettingsJSONArray.length() != 0) {
          for (int privilegePos = 0; privilegePos < privilegeSettingsJSONArray.length(); privilegePos++) {
            privilegeSettingsJSON = privilegeSettingsJSONArray.optJSONObject(privilegePos);
            String actionCode = privilegeSettingsJSON.optString("actionCode");
            String actioName = privilegeSettingsJSON.optString("actionName");
            String enabled = privilegeSettingsJSON.optString("isEnabled");
            if ("CUSTOMERS_ACCESS_QUICK_LINKS".equals(actionCode) && "Quick Links".equals(actioName)) {
              isQuickLinks = true;
              if ("Y".equals(enabled)) {
                isAvailabale = true;
              } else {
                isAvailabale = false;
              }
              break;
            } else {
              isAvailabale = false;
            }
          }
        }
      }
      // Quick Links shows when enabled, or when no privilege setting controls it
      if (isAvailabale) {
        objectsList.add("Quick Links");
      } else if (!isQuickLinks) {
        objectsList.add("Quick Links");
      }

    }
    return objectsList;
  }

  /**
   * Same rules as getCustomersList, keyed on "Contacts Home", the contact home views and the
   * CONTACT_ACCESS_QUICK_LINKS entry.
   */
  private List<String> getContactsList() throws JSONException {


    VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
    String configData = VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);

    List<String> objectsList = new ArrayList<String>();
    if (configData != null) {
      String defaultHomPage = null;
      JSONArray viewSettingsJSONArray = null;
      JSONArray privilegeSettingsJSONArray = null;
      JSONObject viewSettignsJSON = null;
      JSONObject privilegeSettingsJSON = null;
      boolean isQuickLinks = false;
      boolean isAvailabale = false;
      ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
      defaultHomPage = contactConstants.getDefaultHomePage();
      if ("Contacts Home".equalsIgnoreCase(defaultHomPage) || "".equals(defaultHomPage)) {
        objectsList.add("News Feed");
      }
      contactConstants.getCustomViews();
      privilegeSettingsJSONArray = contactConstants.getPrivilegeSetting();
      viewSettingsJSONArray = contactConstants.getViewSettingsArray();

      if (viewSettingsJSONArray != null) {
        for (int viewCount = 0; viewCount < viewSettingsJSONArray.length(); viewCount++) {
          viewSettignsJSON = viewSettingsJSONArray.getJSONObject(viewCount);
          String isEnabled = viewSettignsJSON.optString("isEnabled");
          String name = viewSettignsJSON.optString("name");
          String code = viewSettignsJSON.optString("code");
          String privilege = viewSettignsJSON.optString("privilegeCode");
          String isCustom = viewSettignsJSON.optString("isCustomView");
          if (contactConstants.getContactHomeViews().contains(code) || "Y".equals(isCustom)) {
            if ("Y".equals(isEnabled)
                && defaultConstants.getUserData().getUserPrivilegeList() != null
                && defaultConstants.getUserData().getUserPrivilegeList().contains(privilege)) {
              objectsList.add(name);
            }
          }
        }

      }

      if (privilegeSettingsJSONArray != null) {
        if (privilegeSettingsJSONArray.length() != 0) {
          for (int privilegePos = 0; privilegePos < privilegeSettingsJSONArray.length(); privilegePos++) {
            privilegeSettingsJSON = privilegeSettingsJSONArray.optJSONObject(privilegePos);
            String actionCode = privilegeSettingsJSON.optString("actionCode");
            String actioName = privilegeSettingsJSON.optString("actionName");
            String enabled = privilegeSettingsJSON.optString("isEnabled");
            // Only this action code together with the "Quick Links" name controls the row; any
            // other entry resets isAvailabale and the scan continues.
            if ("CONTACT_ACCESS_QUICK_LINKS".equals(actionCode) && "Quick Links".equals(actioName)) {
              isQuickLinks = true;
              if ("Y".equals(enabled)) {
                isAvailabale = true;
              } else {
                isAvailabale = false;
              }
              break;

            } else {
              isAvailabale = false;
            }

          }
        }
      }
      if (isAvailabale) {
        objectsList.add("Quick Links");
      } else if (!isQuickLinks) {

        objectsList.add("Quick Links");
      }


    }
    return objectsList;
  }

  /**
   * Like the customer builder but reading getViewSecuriSettings; after the filtered views every
   * name from getCustomViews is appended without the enabled or privilege checks, and "Quick
   * Links" is always last when config data exists.
   */
  private List<String> getLeadsList() throws JSONException {

    VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
    String configData = VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(context);

    List<String> objectsList = new ArrayList<String>();
    if (configData != null) {
      String defaultHomPage = null;

      JSONArray viewSettingsJSONArray = null;
      JSONObject viewSettignsJSON = null;

      LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
      defaultHomPage = leadConstants.getDefaultHomePage();
      if ("Leads Home".equalsIgnoreCase(defaultHomPage) || "".equals(defaultHomPage)) {
        objectsList.add("News Feed");
      }
      List<DropDown> customViewlist = leadConstants.getCustomViews();
      leadConstants.getPrivilegeSetting();
      viewSettingsJSONArray = leadConstants.getViewSecuriSettings();

      if (viewSettingsJSONArray != null) {
        for (int viewCount = 0; viewCount < viewSettingsJSONArray.length(); viewCount++) {
          viewSettignsJSON = viewSettingsJSONArray.getJSONObject(viewCount);
          String isEnabled = viewSettignsJSON.optString("isEnabled");
          String name = viewSettignsJSON.optString("name");
          String code = viewSettignsJSON.optString("code");
          String privilege = viewSettignsJSON.optString("privilegeCode");
          String isCustom = viewSettignsJSON.optString("isCustomView");
          if (leadConstants.getLeadsHomeViews().contains(code) || "Y".equals(isCustom)) {
            if ("Y".equals(isEnabled)
                && defaultConstants.getUserData().getUserPrivilegeList() != null
                && defaultConstants.getUserData().getUserPrivilegeList().contains(privilege)) {
              objectsList.add(name);
            }
          }
        }

      }
      if (customViewlist != null && customViewlist.size() > 0) {
        for (int viewCount = 0; viewCount < customViewlist.size(); viewCount++) {
          DropDown customView = customViewlist.get(viewCount);
          objectsList.add(customView.getName());
        }
      }

      objectsList.add("Quick Links");


    }
    return objectsList;
  }

  /**
   * "Show All" is added only when view settings exist and nothing else made the list; e.g. a
   * default other than "Opportunities Home" with no passing view gives ["Show All", "Quick
   * Links"], while an "Opportunities Home" default gives ["News Feed", "Quick Links"].
   */
  private List<String> getOpportunitiesList() throws JSONException {
    VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
    String configData = VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);

    List<String> objectsList = new ArrayList<String>();
    OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();

    String defaultHomePage = opportunityConstants.getDefaultHomePage();

    if (configData != null) {
      OpportunityConstants oppotunityConstants = OpportunityConstants.getOpportunityConstantsInstance();


      if ("Opportunities Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)) {
        objectsList.add("News Feed");
      }


      JSONArray viewSettingsJSONArray = oppotunityConstants.getViewSecuritySettings();
      opportunityConstants.getCustomViews();
      opportunityConstants.getPrivilegeSetting();

      if (viewSettingsJSONArray != null) {
        for (int viewCount = 0; viewCount < viewSettingsJSONArray.length(); viewCount++) {
          JSONObject viewSettignsJSON = viewSettingsJSONArray.getJSONObject(viewCount);
          String isEnabled = viewSettignsJSON.optString("isEnabled");
          String name = viewSettignsJSON.optString("name");
          String code = viewSettignsJSON.optString("code");
          String privilege = viewSettignsJSON.optString("privilegeCode");
          String isCustom = viewSettignsJSON.optString("isCustomView");

          if (opportunityConstants.getOpportunityHomeViews().
              contains(code) || "Y".equals(isCustom)) {
            if ("Y".equals(isEnabled)
                && defaultConstants.getUserData().getUserPrivilegeList() != null
                && defaultConstants.getUserData().getUserPrivilegeList().contains(privilege)) {
              objectsList.add(name);
            }
          }
        }
        if (objectsList.size() == 0) {
          objectsList.add("Show All");
        }
      }
      // "Quick Links" is added whenever config data exists, even if the view settings array is
      // null.
      objectsList.add("Quick Links");
    }
    return objectsList;
  }

  /**
   * Expense report views pass on standard code and "Y" alone; custom views and privileges are not
   * checked, and "Show All" and "Quick Links" are added only when the view settings array is
   * non-null.
   */
  private List<String> getExpenseReportList() throws JSONException {
    VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
    String configData = VelvizaGlobalConfigData.expenseConfigData.getExpenseConfigData(context);

    List<String> objectsList = new ArrayList<String>();
    ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();

    String defaultHomePage = expenseReportConstants.getDefaultHomePage();

    if (configData != null) {
      ExpenseReportConstants expenseReportsConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();


      if ("Expense Reports Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)) {
        objectsList.add("News Feed");
      }


      JSONArray viewSettingsJSONArray = expenseReportsConstants.getViewSecuritySettings();

      if (viewSettingsJSONArray != null) {
        for (int viewCount = 0; viewCount < viewSettingsJSONArray.length(); viewCount++) {
          JSONObject viewSettignsJSON = viewSettingsJSONArray.getJSONObject(viewCount);
          String isEnabled = viewSettignsJSON.optString("isEnabled");
          String name = viewSettignsJSON.optString("name");
          String code = viewSettignsJSON.optString("code");
          viewSettignsJSON.optString("privilegeCode");
          if (expenseReportConstants.getExpenseHomeViews().
              contains(code)) {
            if ("Y".equals(isEnabled)) {
              objectsList.add(name);
            }
          }
        }
        if (objectsList.size() == 0) {
          objectsList.add("Show All");
        }
        objectsList.add("Quick Links");
      }
    }
    return objectsList;
  }

  /**
   * Invoice views need a standard code, "Y" and a held privilege; custom views are not considered,
   * and "Show All" and "Quick Links" are added only when the view settings array is non-null.
   */
  private List<String> getInvoiceList() throws JSONException {

    VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
    String configData = VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);

    List<String> objectsList = new ArrayList<String>();
    InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();

    String defaultHomePage = invoiceConstants.getDefaultHomePage();

    if (configData != null) {

      if ("Invoices Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)) {
        objectsList.add("News Feed");
      }


      JSONArray viewSettingsJSONArray = invoiceConstants.getViewSecuritySettings();

      if (viewSettingsJSONArray != null) {
        for (int viewCount = 0; viewCount < viewSettingsJSONArray.length(); viewCount++) {
          JSONObject viewSettignsJSON = viewSettingsJSONArray.getJSONObject(viewCount);
          String isEnabled = viewSettignsJSON.optString("isEnabled");
          String name = viewSettignsJSON.optString("name");
          String code = viewSettignsJSON.optString("code");
          String privilegeCode = viewSettignsJSON.optString("privilegeCode");
          if (invoiceConstants.getInvoiceHomeViews().contains(code)) {
            if ("Y".equals(isEnabled)
                && defaultConstants.getUserData().getUserPrivilegeList() != null
                && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
              objectsList.add(name);
            }
          }
        }
        if (objectsList.size() == 0) {
          objectsList.add("Show All");
        }
        objectsList.add("Quick Links");
      }
    }
    return objectsList;
  }


  /**
   * Same filter as the customer builder, keyed on "Cases Home" and the case home views, with the
   * "Show All" fallback and "Quick Links" inside the non-null view settings branch; entries are
   * read with optJSONObject, so no JSONException is declared.
   */
  private List<String> getCasesList() {
    VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
    String configData = VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
    List<String> objectsList = new ArrayList<>();
    CaseConstants caseConstants = CaseConstants.getInstance();
    String defaultHomePage = caseConstants.getDefaultHomePage();
    if (null != configData) {
      if ("Cases Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)) {
        objectsList.add("News Feed");
      }
      JSONArray viewSettingsJSONArray = caseConstants.getViewSettingsArray();
      if (viewSettingsJSONArray != null) {
        for (int viewCount = 0; viewCount < viewSettingsJSONArray.length(); viewCount++) {
          JSONObject viewSettignsJSON = viewSettingsJSONArray.optJSONObject(viewCount);
          String isEnabled = viewSettignsJSON.optString("isEnabled");
          String name = viewSettignsJSON.optString("name");
          String code = viewSettignsJSON.optString("code");
          String privilege = viewSettignsJSON.optString("privilegeCode");
          String isCustom = viewSettignsJSON.optString("isCustomView");
          if (caseConstants.getCasesHomeViews().contains(code) || "Y".equals(isCustom)) {
            if ("Y".equals(isEnabled)
                && defaultConstants.getUserData().getUserPrivilegeList() != null
                && defaultConstants.getUserData().getUserPrivilegeList().contains(privilege)) {
              objectsList.add(name);
            }
          }
        }
        if (objectsList.size() == 0) {
          objectsList.add("Show All");
        }
        objectsList.add("Quick Links");
      }
    }

    return objectsList;
  }


  /**
   * Any reply is logged only while the fragment is visible, and the service type is not inspected;
   * the progress overlay is removed in every case, including a null response.
   */
  @Override
  public void onHttpResponse(String response, String serviceType) throws JSONException, ParseException {

    if (response != null) {
      if (isVisible()) {
        Log.d("ObjectsHome", "Reponse : " + response);

      }
    }
    ProgressOverlay.removeProgress();
  }


  /**
   * Sub-list selections are ignored here.
   */
  @Override
  public void onHierarchySubList(List<HierarchyItem> hierarchyItems, String selectedItem, String childItem, long srcObjectId) {
  }

  /**
   * Re-checks the row that was selected before the cancelled tap, undoing the check that
   * single-choice mode applied.
   */
  @Override
  public void onDialogCancelled() {
    lvMenu.setItemChecked(prevSelectedPos, true);
  }

  /**
   * Commits the tapped row as the remembered selection used by resetList and by later cancels.
   */
  @Override
  public void onDialogClosed() {
    prevSelectedPos = currSelectedPos;
  }

}
