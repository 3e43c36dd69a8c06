/*
 * Shows the records of other apps that relate to one record (its 360° view) and lets the user link
 * existing records to it or create new ones. onCreateView reads the record's object id, ref id and
 * detail JSON from the arguments and fills the app spinner from the object's render helper.
 * Picking an app first runs an access check (getAppAccess); a reply of "true" triggers getAppList,
 * whose pages fill listData for ListAdapter, and ScrollListener asks for further pages of 25. The
 * Add button opens a CommonSearchSelect that calls back onObjectSelect, which posts the link
 * through addObject and then reloads. The Create button opens a create screen and leaves
 * "dependentId" in the arguments, so onHiddenChanged reloads that app when the user returns. Every
 * server reply comes back through onHttpResponse and is routed by the tag passed with each call.
 */
package com.velviza.emails;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ThreeSixty details view.
 */
public class ThreeSixtyView extends Fragment implements OnHttpResponse, OnObjectSelect {

  Context context;

  View view;

  ListAdapter listAdapter;

  AppCommonUtil commonUtil = null;

  RenderHelper objectHelper, appObjectHelper;

  Spinner spApps;

  TextView tvNoViews, tvApps;

  ListView listView;

  AppUtil appUtil = null;

  VelvizaHomePage velvizaHomePage;

  /**
   * Object type id of the record whose 360 view is shown. It selects the button layout, the access
   * action and the list URL, and is 0 when the argument is absent.
   */
  long objectId = 0;

  /**
   * Id of the shown record. It is sent as objectRefId and used as the parent id when linking or
   * creating records.
   */
  long objectRefId = 0;

  /**
   * appObjectId is the id, as a string, of the app picked in the spinner, or the one restored from
   * "dependentId" in onHiddenChanged. Most branches compare it with AppConstants ids turned into
   * strings. indexData is the record's detail JSON as text, or "" when absent.
   */
  String objectRefName, appObjectId, appObjectName, isFrom, indexData;

  /**
   * Id of the app to preselect in the spinner. setDefaultAndObjects reads it from objectHelper.
   */
  String default360ObjectId;

  /**
   * listData holds every row fetched so far for the selected app and is the same list instance
   * that ListAdapter shows. listHelper is overwritten by ListAdapter.getView with the six slot
   * values of the row being drawn.
   */
  List<JSONObject> listData, listHelper;

  List<DropDown> app360Objects;

  /**
   * startIndex is the offset of the next page request and moves in steps of 25. countOfRecords is
   * the total reported in the last getAppList reply.
   */
  int startIndex, countOfRecords;

  /**
   * Maps an app id string to the action string sent by getAppAccess. String keys allow a direct
   * lookup with appObjectId.
   */
  HashMap<String, String> objectIdToAppAccess = new HashMap<>();

  Button btAdd, btCreate;

  LinearLayout llButtonContainer, appContainer;

  /**
   * Paging guard for ScrollListener. It is true once every record is loaded, and also while a
   * next-page request is in flight, so scrolling does not send a second request.
   */
  boolean isCalled = false;

  /**
   * Parsed form of indexData. It stays null when indexData is empty or not valid JSON, and the
   * lock check in the spinner listener is then skipped.
   */
  JSONObject detailObject;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.three_sixty_view, container, false);
    context = getActivity();
    commonUtil = new AppCommonUtil(context);
    velvizaHomePage = (VelvizaHomePage) getActivity();
    appUtil = new AppUtil(context);
    listHelper = new ArrayList<>();
    spApps = (Spinner) view.findViewById(R.id.sp_apps);
    tvApps = (TextView) view.findViewById(R.id.tv_apps);
    tvNoViews = (TextView) view.findViewById(R.id.tv_no_view_found);
    listView = (ListView) view.findViewById(R.id.list_view);
    btAdd = (Button) view.findViewById(R.id.bt_add);
    btCreate = (Button) view.findViewById(R.id.bt_create);
    llButtonContainer = (LinearLayout) view.findViewById(R.id.ll_button_container);
    appContainer = (LinearLayout) view.findViewById(R.id.app_container);
    // Each argument falls back to a default when missing. getArguments() is called unguarded here
    // and in the click handlers, so this fragment needs an arguments bundle.
    objectId =
        getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;

    objectRefId =
        getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;

    objectRefName =
        getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName")
            : null;
    isFrom =
        getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;

    indexData =
        getArguments().containsKey("indexData") ? getArguments().getString("indexData") : "";

    // objectHelper must be set before setDefaultAndObjects, which reads the 360 objects and the
    // default app from it.
    objectHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
    setDefaultAndObjects();

    objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_CONTACTS), "CRM_ACCESS_CONTACTS");
    objectIdToAppAccess
        .put(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES), "CRM_ACCESS_OPPORTUNITIES");
    objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_LEADS), "CRM_MANAGE_LEADS");
    objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_INVOICE), "INVOICE_ACCESS_INVOICES");
    objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_CASES), "CSM_VIEW_CASES");
    objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_CUSTOMERS), "CRM_VIEW_ACCOUNTS");

    if (indexData != null && !"".equals(indexData)) {
      try {
        detailObject = new JSONObject(indexData);
      } catch (JSONException exception) {
        Log.d("ThreeSixtyView", "onCreateView: " + exception.getMessage());
      }
    }

    // Sets the base button layout by record type: cases, opportunities and contacts start with no
    // buttons, and customers and invoices start with Create only. The spinner listener later
    // adjusts this for opportunities and invoices.
    if (objectId == com.velviza.apputil.AppConstants.OBJECT_CASES
        || objectId == com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES
        || objectId == com.velviza.apputil.AppConstants.OBJECT_CONTACTS) {
      llButtonContainer.setVisibility(View.GONE);
    } else if (objectId == com.velviza.apputil.AppConstants.OBJECT_CUSTOMERS
        || objectId == com.velviza.apputil.AppConstants.OBJECT_INVOICE) {
      btAdd.setVisibility(View.GONE);
    }

    // The analytics screen name becomes "<app name>: Collaboration: 360° View", where
    // getObjectToApp supplies the app name.
    String analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
    analyticsScreenName = analyticsScreenName + ": Collaboration";
    AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": 360\u00B0 View");

    tvApps.setText(R.string.app);

    // With no enabled 360 app, the else branch hides the spinner and the list and shows the
    // no-apps message. No list request is ever made in that case.
    if (spApps != null && app360Objects != null && app360Objects.size() > 0) {
      FillDropDownData appListAdapter =
          new FillDropDownData(context, android.R.layout.simple_spinner_item, app360Objects);
      spApps.setAdapter(appListAdapter);
      // Preselects the entry whose id equals default360ObjectId. If no entry matches, the first
      // entry stays selected.
      for (int index = 0; index < spApps.getCount(); index++) {
        DropDown dropDown = (DropDown) spApps.getItemAtPosition(index);
        if (dropDown != null) {
          String optionId = dropDown.getId();
          if (default360ObjectId.equals(optionId)) {
            spApps.setSelection(index);
            break;
          }
        }
      }

      // Runs for the spinner's initial selection as well as for later picks. It resets paging,
      // switches appObjectHelper to the chosen app, updates the buttons and starts the access
      // check that leads to the list load.
      spApps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          DropDown selectedItem = (DropDown) spApps.getSelectedItem();
          if (selectedItem != null) {
            startIndex = 0;
            countOfRecords = 0;
            appObjectId = selectedItem.getId();
            appObjectName = selectedItem.getName();
            appObjectHelper = AppUtil.getRenderHelperInstance(Long.parseLong(appObjectId), context, null);

            // For an opportunity record, a locked record (isLocked "Y") shows no buttons. The
            // Contacts app shows Create and Add, the Cases app shows Create only, and any other
            // app shows none.
            if (objectId == com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES) {
              if (detailObject != null && "Y".equalsIgnoreCase(detailObject.optString("isLocked"))) {
                llButtonContainer.setVisibility(View.GONE);
              } else if (appObjectId.equals(
                  String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CONTACTS))) {
                llButtonContainer.setVisibility(View.VISIBLE);
                btCreate.setVisibility(View.VISIBLE);
                btAdd.setVisibility(View.VISIBLE);
              } else if (appObjectId.equals(
                  String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CASES))) {
                llButtonContainer.setVisibility(View.VISIBLE);
                btAdd.setVisibility(View.GONE);
              } else {
                llButtonContainer.setVisibility(View.GONE);
              }
            } else if (objectId == com.velviza.apputil.AppConstants.OBJECT_INVOICE) {
              // For an invoice record, Add is offered only with the Contacts app. Create keeps the
              // visibility set in onCreateView.
              if (appObjectId.equals(com.velviza.apputil.AppConstants.OBJECT_CONTACTS.toString())) {
                btAdd.setVisibility(View.VISIBLE);
              } else {
                btAdd.setVisibility(View.GONE);
              }
            }

            getAppAccess();
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
      });
    } else {
      appContainer.setVisibility(View.GONE);
      listView.setVisibility(View.GONE);
      tvNoViews.setVisibility(View.VISIBLE);
      tvNoViews.setText(R.string.no_apps_found);
    }

    listView.setOnScrollListener(new ScrollListener());
    // Each row's tag holds its record's ref id, set in ListAdapter.getView, and a tap opens that
    // record's overview. Removing "dependentId" first stops onHiddenChanged from reloading when
    // this fragment is shown again.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String appObjectRefId = (String) view.getTag();
        if (appObjectRefId != null && !"".equals(appObjectRefId)) {
          getArguments().remove("dependentId");
          commonUtil
              .showOverViewPage(Long.parseLong(appObjectId), Long.parseLong(appObjectRefId));
        }
      }
    });

    // Add acts only for lead, invoice and opportunity records. It searches opportunities by
    // default and contacts when the Contacts app is selected.
    btAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getArguments().remove("dependentId");
        if (objectId == com.velviza.apputil.AppConstants.OBJECT_LEADS
            || objectId == com.velviza.apputil.AppConstants.OBJECT_INVOICE
            || objectId == com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES) {
          String fromObject = "Select Opportunities";
          if (appObjectId.equals(com.velviza.apputil.AppConstants.OBJECT_CONTACTS.toString())) {
            fromObject = "Select Contact";
            // For an opportunity with a customer, the contact search is narrowed to that customer
            // by encoding it in the tag. For example, customer id 17 named North gives
            // "Opportunity Customer Contact_17_North", and onObjectSelect maps this back to
            // "Select Contact".
            if (objectId == com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES
                && indexData != null && !"".equals(indexData)) {
              try {
                JSONObject detailObject = new JSONObject(indexData);
                String customerId = detailObject.optString("opportunityCustomerId");
                String customerName = detailObject.optString("opportunityCustomer");
                if (customerId != null && !"".equals(customerId)) {
                  fromObject = "Opportunity Customer Contact_" + customerId + "_" + customerName;
                }
              } catch (JSONException jsonException) {
                Log.d("ThreeSixtyView", "onClick: " + jsonException.getMessage());
              }
            }
          }

          // This fragment is passed as the selection callback, so the chosen record arrives in
          // onObjectSelect. The arguments bundle handed to the search fragment stays empty.
          CommonSearchSelect commonListFragment = new CommonSearchSelect();
          commonListFragment.initCommonSearchSelect(ThreeSixtyView.this, fromObject, false);
          Bundle detailsBundle = new Bundle();
          VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
          commonListFragment.setArguments(detailsBundle);
          // The search fragment's tag is the record's ref id followed by "_CommonSearchSelect".
          velvizaHomePage
              .switchFragment(commonListFragment, String.valueOf(objectRefId) + "_CommonSearchSelect");
        }
      }
    });

    btCreate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // tagName stays null except when an invoice is created from a customer.
        String tagName = null;
        Bundle bundle = new Bundle();
        if (objectId == com.velviza.apputil.AppConstants.OBJECT_CUSTOMERS
            && Long.parseLong(appObjectId) == com.velviza.apputil.AppConstants.OBJECT_INVOICE) {
          tagName = "Create_Invoice";
        }
        if (objectId == com.velviza.apputil.AppConstants.OBJECT_INVOICE
            || objectId == com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES
            || objectId == com.velviza.apputil.AppConstants.OBJECT_LEADS) {
          // new JSONObject("") throws, so an empty indexData goes straight to the catch. The
          // bundle then lacks the parent, contact and "invoiceId" keys, and only the keys added
          // after the if/else are sent.
          try {
            JSONObject indexObject = new JSONObject(indexData);
            // An opportunity prefills its customer as the parent, plus its contact when one is
            // set. An invoice does the same from its customerId and contactId fields, and a lead
            // adds only "invoiceId".
            if (objectId == com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES) {
              bundle.putString("dependentObjectRefId", indexObject.optString("opportunityCustomerId"));
              bundle.putString("dependentObjectRefName", indexObject.optString("opportunityCustomer"));
              String opportunityContactId = indexObject.optString("opportunityContactId");
              String opportunityContact = indexObject.optString("opportunityContact");
              if (!"".equals(opportunityContactId)) {
                bundle.putString("contactId", opportunityContactId);
                bundle.putString("contactName", opportunityContact);
              }
            } else if (objectId == com.velviza.apputil.AppConstants.OBJECT_INVOICE) {
              bundle.putString("dependentObjectRefId", indexObject.optString("customerId"));
              bundle.putString("dependentObjectRefName", indexObject.optString("customerName"));
              String contactId = indexObject.optString("contactId");
              String contactName = indexObject.optString("contactName");
              if (!"".equals(contactId)) {
                bundle.putString("contactId", contactId);
                bundle.putString("contactName", contactName);
              }
            }
            // "invoiceId" carries objectRefId for all three record types handled by this branch.
            bundle.putString("invoiceId", String.valueOf(objectRefId));
          } catch (JSONException exception) {
            Log.d("ThreeSistyView::", "onClick: " + exception.getMessage());
          }
        } else {
          // Any other record type passes the record itself as the parent of the new record.
          bundle.putString("dependentObjectRefId", String.valueOf(objectRefId));
          bundle.putString("dependentObjectRefName", objectRefName);
        }
        bundle.putString("dependentId", String.valueOf(objectId));
        bundle.putBoolean("isFromThreeSixty", true);
        // Left in the arguments so that onHiddenChanged reloads the list of the app just created
        // into when this fragment is shown again.
        getArguments().putString("dependentId", appObjectId);
        AppUtil
            .switchObjectCreate(Long.parseLong(appObjectId), context, getTag(), tagName, bundle);
      }
    });
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
  }

  /**
   * Holds two separate reload triggers and runs on both hiding and showing.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    Bundle bundle = getArguments();
    // A stored "dependentId", left by Create, resets paging and reloads that app's list. The key
    // is not removed here, so this repeats on every hide or show until the item-click or Add
    // handler removes it.
    if (bundle != null && bundle.containsKey("dependentId")) {
      startIndex = 0;
      appObjectId = getArguments().getString("dependentId");
      appObjectHelper = AppUtil.getRenderHelperInstance(Long.parseLong(appObjectId), context, null);
      // The 10 ms post moves the request out of the current hidden-change callback.
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          getAppList();
        }
      }, 10);
    }
    // When the fragment is shown, it reloads from the first page only if both "isRefresh" and
    // "refresh_page" are true. "refresh_page" is then cleared, so one request causes one refresh.
    if (!hidden && bundle != null) {
      boolean isRefresh = bundle.getBoolean("isRefresh", false);
      boolean refreshPage =
          bundle.containsKey("refresh_page") && bundle.getBoolean("refresh_page");
      if (isRefresh && refreshPage) {
        getArguments().putBoolean("refresh_page", false);
        startIndex = 0;
        getAppList();
      }
    }
  }

  /**
   * This method will set the Objects whose 360 view is enabled.
   */
  private void setDefaultAndObjects() {
    // Keeps, in their order, only the 360 objects whose id parsed as a long is in
    // commonUtil.implementedObjects. Singular names become plural only when the name matches its
    // own id: "Lead" with the leads id becomes "Leads", while "Lead" with another id keeps its
    // name. With a null context it does nothing, and app360Objects stays null.
    if (context != null) {
      app360Objects = new ArrayList<>();
      default360ObjectId = objectHelper.getDefault360Object();
      if (objectHelper.get360Objects() != null && objectHelper.get360Objects().size() > 0) {
        for (int index = 0; index < objectHelper.get360Objects().size(); index++) {
          DropDown dropDown = (DropDown) objectHelper.get360Objects().get(index);
          String id = dropDown.getId();
          // setName below is called on the DropDown objects taken from get360Objects, and those
          // same objects are added to app360Objects.
          if (commonUtil.implementedObjects.contains(Long.parseLong(id))) {
            if ("Invoice".equals(dropDown.getName()) && String.valueOf(
                com.velviza.apputil.AppConstants.OBJECT_INVOICE).equals(dropDown.getId())) {
              dropDown.setName("Invoices");
            } else if ("Customer".equals(dropDown.getName()) && String.valueOf(
                com.velviza.apputil.AppConstants.OBJECT_CUSTOMERS).equals(dropDown.getId())) {
              dropDown.setName("Customers");
            } else if ("Contact".equals(dropDown.getName()) && String.valueOf(
                com.velviza.apputil.AppConstants.OBJECT_CONTACTS).equals(dropDown.getId())) {
              dropDown.setName("Contacts");
            } else if ("Lead".equals(dropDown.getName()) && String.valueOf(
                com.velviza.apputil.AppConstants.OBJECT_LEADS).equals(dropDown.getId())) {
              dropDown.setName("Leads");
            } else if ("Case".equals(dropDown.getName()) && String.valueOf(
                com.velviza.apputil.AppConstants.OBJECT_CASES).equals(dropDown.getId())) {
              dropDown.setName("Cases");
            }
            app360Objects.add(dropDown);
          }
        }
      }
    }
  }

  /**
   * Get the user has access to perform particular action.
   */
  private void getAppAccess() {
    // actionString is the permission mapped to the selected app, except for the Customers app
    // under an opportunity, which asks for CRM_MANAGE_ACCOUNTS. An app id without a map entry gets
    // null from the map.
    ConnectionList params = new ConnectionList();
    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    if (objectId == com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES && appObjectId
        .equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CUSTOMERS))) {
      params.add(new VelvizaNameValuePair("actionString", "CRM_MANAGE_ACCOUNTS"));
    } else {
      params.add(new VelvizaNameValuePair("actionString", objectIdToAppAccess.get(appObjectId)));
    }
    // The reply comes back tagged "getAccessToAppLinkAction", and onHttpResponse loads the list
    // only when the body is exactly "true".
    commonUtil
        .executeHttpCall(context, "dao/customer?a=getAccessToAppLinkAction", params, this, "get",
            "getAccessToAppLinkAction", false);
  }

  /**
   * getting the 360 object app list for detail view
   */
  private void getAppList() {
    // url stays "" for any record and app pair not listed below, and then no request is sent.
    String url = "";
    ConnectionList params = new ConnectionList();
    params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
    params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
    params.add(new VelvizaNameValuePair("sortDir", "asc"));
    params.add(new VelvizaNameValuePair("sSortDir_0", "asc"));
    // The page size of 25 is sent under two naming schemes (startIndex/numRecords and
    // iDisplayStart/iDisplayLength). ScrollListener's step of 25 matches it.
    params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
    params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
    params.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
    params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
    // Case records omit the pair keyed by the helper's ref-id key.
    if (objectId != com.velviza.apputil.AppConstants.OBJECT_CASES) {
      params.add(
          new VelvizaNameValuePair(objectHelper.getObjectRefIdKey(), String.valueOf(objectRefId)));
    }
    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    // With no app chosen yet, only the base params are built, and nothing is sent because url
    // stays "".
    if(appObjectId != null) {
      try {
        // indexObject stays empty when indexData is empty, so the optString lookups below then
        // return "".
        JSONObject indexObject = new JSONObject();
        if (indexData != null && !"".equals(indexData)) {
          indexObject = new JSONObject(indexData);
        }
        if (objectId == com.velviza.apputil.AppConstants.OBJECT_CONTACTS) {
          if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES))) {
            url = "dao/v5/contacts?a=getContactOpportunities";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_LEADS))) {
            url = "dao/v5/contacts?a=getContactLeads";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CUSTOMERS))) {
            url = "dao/v5/contacts?a=getContactCustomers";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_INVOICE))) {
            url = "dao/v5/contacts?a=getInvoiceList";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CASES))) {
            url = "commonservlet?a=getAllCasesByObjectIdAndObjectRefId";
          }
        } else if (objectId == com.velviza.apputil.AppConstants.OBJECT_CUSTOMERS) {
          if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES))) {
            url = "dao/v6/customers?a=getCustomerOpportunities";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_LEADS))) {
            url = "dao/v6/customers?a=getCustomerLeads";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CONTACTS))) {
            url = "dao/v6/customers?a=getCustomerContacts";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_INVOICE))) {
            // The customer's invoice list drops the first four pairs added above (objectId,
            // objectRefId, sortDir and sSortDir_0), each remove(0) taking the current head. It
            // then re-adds sSortDir_0 as "desc" and adds its own flags.
            url = "dao/v6/invoice?a=getAllInvoicesByCustomerDate";
            params.remove(0);
            params.remove(0);
            params.remove(0);
            params.remove(0);
            params.add(new VelvizaNameValuePair("sSortDir_0", "desc"));
            params.add(new VelvizaNameValuePair("isFromReports", "N"));
            params.add(new VelvizaNameValuePair("fromTable", "Y"));
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CASES))) {
            url = "commonservlet?a=getAllCasesByObjectIdAndObjectRefId";
          }
        } else if (objectId == com.velviza.apputil.AppConstants.OBJECT_LEADS) {
          if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES))) {
            url = "dao/v6/leads?a=getOpportunitiesByLeadId";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CONTACTS))) {
            url = "dao/v6/leads?a=getContactsByLeadId";
          }
        } else if (objectId == com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES) {
          // Every request for an opportunity record carries b=1, whichever app is selected.
          params.add(new VelvizaNameValuePair("b", "1"));
          if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CONTACTS))) {
            url = "dao/v6/opportunities?a=getContactsByOpportunityId";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CUSTOMERS))) {
            url = "dao/v6/opportunities?a=getOpportunityCustomer";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_LEADS))) {
            url = "dao/v6/opportunities?a=getLeadByOpportunityId";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CASES))) {
            url = "dao/v6/opportunities?a=displayCasesDetails";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_INVOICE))) {
            params.add(new VelvizaNameValuePair("objectType", "Invoice"));
            url = "dao/invoiceweb?a=getInvoiceList";
          }
        } else if (objectId == com.velviza.apputil.AppConstants.OBJECT_CASES) {
          // A case record sends its contact or customer id only when the detail JSON has a
          // non-empty value.
          String customerId = indexObject.optString("caseCustomerId");
          String contactId = indexObject.optString("caseContactId");
          if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CONTACTS))) {
            if (contactId != null && !"".equals(contactId)) {
              params.add(new VelvizaNameValuePair("contactId", contactId));
            }
            url = "dao/v6/cases?a=getCasesContact";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CUSTOMERS))) {
            if (customerId != null && !"".equals(customerId)) {
              params.add(new VelvizaNameValuePair("customerId", customerId));
            }
            url = "dao/v6/cases?a=getCasesCustomer";
          }
        } else if (objectId == com.velviza.apputil.AppConstants.OBJECT_INVOICE) {
          // An invoice record always sends customerId, which is "" when the detail JSON lacks it.
          String customerId = indexObject.optString("customerId");
          params.add(new VelvizaNameValuePair("customerId", customerId));
          if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CONTACTS))) {
            url = "dao/v6/invoice?a=getContactDetails";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES))) {
            url = "dao/v6/invoice?a=getOpportunityDetailsForInvoice";
          } else if (appObjectId.equals(String.valueOf(com.velviza.apputil.AppConstants.OBJECT_CASES))) {
            url = "dao/v6/invoice?a=getCaseDetails";
          }
        }
      } catch (JSONException exception) {
        Log.e("ThreeSixtyView", "getAppList :: " + exception.getMessage());
      }
    }

    if (!"".equals(url)) {
      commonUtil.executeHttpCall(context, url, params, this, "get", "getAppList", false);
    }
  }

  @Override
  public void onHttpResponse(String responseString, String fromObject) throws JSONException {
    // A null reply, or one arriving while the fragment is not visible, is dropped entirely, and
    // the progress overlay removal at the end is skipped too.
    if (responseString != null && this.isVisible()) {
      if ("getAccessToAppLinkAction".equals(fromObject)) {
        if ("true".equals(responseString)) {
          getAppList();
        }
      } else if ("getAppList".equals(fromObject)) {
        // A first page (startIndex 0) starts listData and the adapter anew; a later page is added
        // to them. An empty or missing "data" array shows the selected app's empty message.
        if (startIndex == 0 || listData == null) {
          listData = new ArrayList<>();
        }
        JSONObject response = new JSONObject(responseString);
        countOfRecords = response.optInt("countOfRecords");
        JSONArray data = response.optJSONArray("data");
        if (data != null && data.length() > 0) {
          for (int index = 0; index < data.length(); index++) {
            listData.add(data.optJSONObject(index));
          }
          // A first page creates a new listData, so a new adapter is bound to it. A later page
          // appended to the same list instance only needs a refresh.
          if (listAdapter == null || listAdapter.objectList != listData) {
            listAdapter = new ListAdapter(context, R.layout.list_item_row, listData);
            listView.setAdapter(listAdapter);
          } else {
            listAdapter.notifyDataSetChanged();
          }
          tvNoViews.setVisibility(View.GONE);
          listView.setVisibility(View.VISIBLE);
          // isCalled becomes true once the adapter holds at least countOfRecords rows. With 60
          // records, 50 loaded leaves it false so scrolling can fetch more, and 60 loaded sets it
          // true.
          int listCount = listAdapter.getCount();
          isCalled = !(listCount < countOfRecords);
        } else {
          tvNoViews.setVisibility(View.VISIBLE);
          listView.setVisibility(View.GONE);
          tvNoViews.setText(appObjectHelper.getEmptyMessage());
        }
      } else if ("addOpportunities".equals(fromObject)) {
        // After an opportunity link, the list reloads only if the server reports a non-zero
        // "newlyAddedCount". After a contact link, it reloads whatever the reply says. Both wait
        // 1000 ms, show a toast and restart from the first page.
        int newlyAddedCount = new JSONObject(responseString).optInt("newlyAddedCount", 0);
        if (newlyAddedCount != 0) {
          Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(context, "Selected Opportunities added.", Toast.LENGTH_LONG).show();
              startIndex = 0;
              getAppList();
            }
          }, 1000);
        }
      } else if ("addContact".equals(fromObject)) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "Selected contact added successfully.", Toast.LENGTH_LONG)
                .show();
            startIndex = 0;
            getAppList();
          }
        }, 1000);
      }
      // The overlay is removed for every tag handled above, whichever branch ran.
      ProgressOverlay.removeProgress();
    }
  }

  @Override
  public void onObjectSelect(String id, String data, String fromObj, String isNew,
      boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer) {
    // The duplicate check compares id with the "id" field of loaded rows for opportunities, or
    // their "contactId" for contacts. Each match shows an alert and blocks the add. An empty id
    // skips the check, and tags other than the two select tags do nothing.
    boolean isPresent = false;
    String fromObject = fromObj;
    // Customer-narrowed contact tags are folded into "Select Contact" first, so the message, key
    // and switch below treat them as plain contact selections.
    if(fromObject.startsWith("Opportunity Customer Contact")) {
      fromObject = "Select Contact";
    }
    if (id != null && !"".equals(id)) {
      if (listData != null) {
        String errorMsg = "Selected Opportunity already added.";
        String refId = "id";
        if ("Select Contact".equals(fromObject) || fromObject.startsWith("Opportunity Customer Contact")) {
          errorMsg = "Selected contact(s) already added.";
          refId = "contactId";
        }
        for (int index = 0; index < listData.size(); index++) {
          JSONObject listObject = listData.get(index);
          String listObjectId = listObject.optString(refId);
          if (listObjectId.equals(id)) {
            isPresent = true;
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, errorMsg, 1, null, null, 0, null);
          }
        }
      }
    }

    switch (fromObject) {
      case "Select Opportunities":
        if (!isPresent) {
          addObject(id, fromObject);
        }
        break;
      case "Select Contact":
        if (!isPresent) {
          addObject(id, fromObject);
        }
        break;
    }
  }

  /**
   * Sends the one selected id wrapped as {"id":["<id>"]}; for example, id 42 gives {"id":["42"]}.
   * Opportunities go to the leads addOpportunities URL with the record's objectId and objectRefId.
   * Contacts go to a URL chosen by record type, with the lead id, the invoice's customer id or the
   * opportunity id as parent.
   */
  public void addObject(String id, String isFrom) {
    JSONObject addObject = new JSONObject();
    JSONArray selectedArray = new JSONArray();
    String fromObject = "addOpportunities";
    String url = "dao/v6/leads?a=addOpportunities";
    selectedArray.put(id);
    try {
      addObject.put("id", selectedArray);
      ConnectionList params = new ConnectionList();
      params.add(
          new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
      if ("Select Opportunities".equals(isFrom)) {
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        params.add(new VelvizaNameValuePair("selectedOpportunities", addObject.toString()));
      } else if ("Select Contact".equals(isFrom)) {
        fromObject = "addContact";
        if (objectId == com.velviza.apputil.AppConstants.OBJECT_LEADS) {
          url = "dao/v6/leads?a=addContacts";
          params.add(new VelvizaNameValuePair("leadId", String.valueOf(objectRefId)));
        } else if (objectId == com.velviza.apputil.AppConstants.OBJECT_INVOICE) {
          url = "dao/v6/customers?a=addContact";
          if (indexData != null && !"".equals(indexData)) {
            String customerId = new JSONObject(indexData).optString("customerId");
            params.add(new VelvizaNameValuePair("customerId", customerId));
          }
        } else if (objectId == com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES) {
          url = "dao/opportunity?a=addContactsToOpportunity";
          params.add(new VelvizaNameValuePair("opportunityId", String.valueOf(objectRefId)));
        }
        params.add(new VelvizaNameValuePair("contactIds", addObject.toString()));
      }
      // The reply tag, "addOpportunities" or "addContact", tells onHttpResponse which reload path
      // to follow.
      commonUtil
          .executeHttpCall(context, url, params, this, "get", fromObject, false, true);
    } catch (JSONException exception) {
      Log.d("ThreeSixtyView", "addObject: " + exception.getMessage());
    }
  }

  /**
   * Adapter for the related records of the selected app.
   */
  class ListAdapter extends ArrayAdapter<JSONObject> {
    /**
     * The same list instance as the fragment's listData. onHttpResponse compares the two by
     * reference to decide whether to rebuild the adapter.
     */
    List<JSONObject> objectList;

    int resourceId;

    Context context;

    String application = "";

    public ListAdapter(Context context, int resource,
        List<JSONObject> objectList) {
      super(context, resource, objectList);
      this.objectList = objectList;
      this.resourceId = resource;
      this.context = context;
    }

    @Override
    public int getCount() {
      return objectList.size();
    }

    @Override
    public long getItemId(int position) {
      // A row's position also serves as its item id.
      return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
      View view = convertView;
      if (convertView == null) {
        view = LayoutInflater.from(context).inflate(resourceId, parent, false);
      }

      TextView tvField1 = (TextView) view.findViewById(R.id.item_top_left);
      TextView tvField2 = (TextView) view.findViewById(R.id.item_top_right);
      TextView tvField3 = (TextView) view.findViewById(R.id.item_center_left);
      TextView tvField4 = (TextView) view.findViewById(R.id.item_center_right);
      TextView tvField5 = (TextView) view.findViewById(R.id.item_bottom_left);
      TextView tvField6 = (TextView) view.findViewById(R.id.item_bottom_right);

      JSONObject dataObject = objectList.get(position);
      // getListValues turns the row into display slots that are read by index 0 to 5 below (top,
      // center and bottom rows, left then right), so it must return at least six entries.
      listHelper = appUtil.getListValues(listHelper, String.valueOf(dataObject), String.valueOf(appObjectId), "", appObjectHelper.getObjectRefIdKey());

      // The row's view tag is the value under the app's ref-id key, and the item-click handler
      // reads it to open the record.
      String appObjectRefId = dataObject.optString(appObjectHelper.getObjectRefIdKey());
      view.setTag(appObjectRefId);
      JSONObject itemTopLeftData = listHelper.get(0);
      JSONObject itemTopRightData = listHelper.get(1);
      JSONObject itemCenterLeftData = listHelper.get(2);
      JSONObject itemCenterRightData = listHelper.get(3);
      JSONObject itemBottomLeftData = listHelper.get(4);
      JSONObject itemBottomRightData = listHelper.get(5);

      // A slot with null data keeps whatever text a recycled row view already had. Only the
      // center-left slot is cleared explicitly.
      if (itemTopLeftData != null) {
        tvField1.setTag(itemTopLeftData);
        tvField1.setText(itemTopLeftData.optString("value"));
      }
      if (itemTopRightData != null) {
        tvField2.setTag(itemTopRightData);
        tvField2.setText(itemTopRightData.optString("value"));
      }

      if (itemCenterLeftData != null) {
        tvField3.setTag(itemCenterLeftData);

        // The customers icon appears only for the Opportunities, Contacts and Leads apps with a
        // non-empty value. Otherwise the icon is removed explicitly, because a recycled row may
        // still carry it.
        if(appObjectId != null
            && (appObjectId.equals(com.velviza.apputil.AppConstants.OBJECT_OPPORTUNITIES.toString()) || appObjectId
            .equals(com.velviza.apputil.AppConstants.OBJECT_CONTACTS.toString())|| appObjectId.equals(com.velviza.apputil.AppConstants.OBJECT_LEADS.toString()))
            && itemCenterLeftData.optString("value") != null
            && !"".equals(itemCenterLeftData.optString("value"))) {
          tvField3.setText(itemCenterLeftData.optString("value"));
          tvField3.setCompoundDrawablePadding(5);
          tvField3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_customers, 0, 0, 0);
        } else {
          tvField3.setText(itemCenterLeftData.optString("value"));
          tvField3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
      }else{
        tvField3.setText("");
      }
      if (itemCenterRightData != null) {
        tvField4.setTag(itemCenterRightData);
        tvField4.setText(itemCenterRightData.optString("value"));
      }
      if (itemBottomLeftData != null) {
        tvField5.setTag(itemBottomLeftData);
        tvField5.setText(itemBottomLeftData.optString("value"));
      }
      if (itemBottomRightData != null) {
        tvField6.setTag(itemBottomRightData);
        tvField6.setText(itemBottomRightData.optString("value"));
      }
      return view;
    }
  }


  /**
   * Spinner adapter showing the apps with their icons.
   */
  public static class FillDropDownData extends ArrayAdapter<DropDown> {
    Context context;

    int resourceId;

    List<DropDown> data;

    AppCommonUtil commonUtil;

    public FillDropDownData(Context context, int resourceId, List<DropDown> objects) {
      super(context, resourceId, objects);
      this.context = context;
      this.resourceId = resourceId;
      this.data = objects;
      commonUtil = new AppCommonUtil(context);
    }

    @Override
    public int getCount() {
      return data.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
      View vi = convertView;
      if (convertView == null) {
        vi = LayoutInflater.from(context)
            .inflate(android.R.layout.simple_spinner_item, parent, false);
      }
      // The cast relies on the root of simple_spinner_item being a TextView. getDropDownView
      // relies in the same way on simple_spinner_dropdown_item being a CheckedTextView.
      TextView values = (TextView) vi;
      DropDown dropDown = data.get(position);
      values.setText(dropDown.getName());
      // The icon is looked up in appNameToIcon by app id. noicon is used only when the id is null
      // or empty.
      int appIcon = R.drawable.noicon;
      if (dropDown.getId() != null && !"".equals(dropDown.getId())) {
        appIcon = commonUtil.appNameToIcon.get(dropDown.getId());
      }
      values.setCompoundDrawablesWithIntrinsicBounds(appIcon, 0, 0, 0);
      return vi;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {

      View vi = convertView;
      if (convertView == null) {
        vi = LayoutInflater.from(context)
            .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
      }
      // Builds the open-list rows the same way as getView, with the same icon rule.
      int appIcon = R.drawable.noicon;
      CheckedTextView values = (CheckedTextView) vi;
      DropDown dropDown = data.get(position);
      values.setText(dropDown.getName());
      if (dropDown.getId() != null && !"".equals(dropDown.getId())) {
        appIcon = commonUtil.appNameToIcon.get(dropDown.getId());
      }
      values.setCompoundDrawablesWithIntrinsicBounds(appIcon, 0, 0, 0);
      return vi;
    }
  }

  /**
   * listview scroll listener
   */
  private class ScrollListener implements AbsListView.OnScrollListener {

    public ScrollListener() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {

      // Fires when the last row is visible, that is, when the first visible row plus the visible
      // count equals the total. With isCalled false it advances startIndex by 25, and it sends a
      // request only when online and the new offset is below countOfRecords. Example: with 60
      // records and 25 loaded, the offset becomes 25 and one request is sent. isCalled is then set
      // true so that repeated onScroll calls do not fetch again until the reply recomputes it.
      int scrollCount = firstVisibleItem + visibleItemCount;
      if (scrollCount == totalItemCount) {
        if (!isCalled) {
          startIndex = startIndex + 25;
          if (AppCommonUtil.isConnectingToInternet(context)
              && startIndex < countOfRecords) {
            isCalled = true;
            getAppList();
          }
        }
      }

    }

  }
}
