package com.velviza.apputil;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.velviza.activities.notes.NoteHelper;
import com.velviza.activities.task.TaskCreate;
import com.velviza.activities.task.TaskHelper;
import com.velviza.cases.CaseConstants;
import com.velviza.cases.CaseCreate;
import com.velviza.cases.CasesHelper;
import com.velviza.common.ConfigHelper;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.contacts.ContactsHelper;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerCreate;
import com.velviza.customers.CustomersHelper;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.UserData;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.interfaces.APIResponseHandler;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.leads.LeadConstants;
import com.velviza.leads.LeadCreate;
import com.velviza.leads.LeadsHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.opportunities.OpportunityCreate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Object-level helpers shared by the screens: the list download that fills the list provider,
 * the per-module helpers (render helper, home views, create screen), record names and ids, list
 * row values, privilege and plan checks, date formatting and the camera photo file.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";

    /**
     * Preference file holding when each object's data last changed on this device.
     */
    private static final String LIST_PREFERENCE = "LIST_PREFERENCE";

    /**
     * Folder on the external storage for the app's files (camera photos, the log file).
     */
    private static final String APP_FOLDER = "Velviza";

    private final Context context;

    public AppUtil(Context context) {
        this.context = context;
    }

    /**
     * Downloads one page of a list in the background and stores it in the list provider.
     * <p>
     * The request is a POST of the key/value pairs (a null value is sent as "") to url, with
     * "sessionKey" added when the caller did not send one. The reply is
     * {"data":[record...],"totalRecords":n}. Every record becomes one row of listUri tagged with
     * listIdentifier: _id is the record id (the module's id key, else "id" or "activityId"),
     * sort_field_value is the record's position in the list (startIndex + i, zero padded so the
     * text sorts like the number), object_data is the record JSON. For object lists
     * (list_objects_&lt;id&gt;) each record is also stored in the matching detail table. A first
     * page (startIndex 0) replaces the rows stored for the identifier; later pages add to them.
     * <p>
     * The result goes to receiver.onReceiveResult(Activity.RESULT_OK, bundle) on the main thread
     * with "response_code" (the HTTP status, 0 when no connection), "error_status" ("" or the
     * error), "countOfRecords" (totalRecords) and "isViewMore".
     *
     * @param context        the context whose content resolver stores the rows
     * @param url            the full list URL, for example BASE_URL + "dao/activities?a=...&ac=common"
     * @param objectId       the object the records belong to
     * @param keys           request parameter names, paired by index with values
     * @param values         request parameter values
     * @param startIndex     position of the page's first record in the list
     * @param listIdentifier the list the rows belong to
     * @param receiver       told about the result; may be null
     * @param listUri        the list table, for example ListHelper.TASK_LIST_URI
     * @param detailUri      the detail table; null to use the one matching an object list table
     * @param listName       name of the list table, used in log messages
     * @param isFrom         the calling screen, used in log messages
     * @param isViewMore     whether this page was asked for by scrolling to the end
     */
    public static void startService(final Context context, final String url, final Long objectId,
                                    List<String> keys, List<String> values, final int startIndex,
                                    final String listIdentifier, final APIResponseHandler receiver,
                                    final Uri listUri, final Uri detailUri, final String listName,
                                    final String isFrom, final boolean isViewMore) {
        final ConnectionList params = new ConnectionList();
        boolean hasSessionKey = false;
        if (keys != null) {
            for (int index = 0; index < keys.size(); index++) {
                String key = keys.get(index);
                String value = values != null && index < values.size() ? values.get(index) : null;
                if ("sessionKey".equals(key)) {
                    hasSessionKey = true;
                }
                params.add(new VelvizaNameValuePair(key, value == null ? "" : value));
            }
        }
        if (!hasSessionKey) {
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        }
        final ContentResolver contentResolver = context.getContentResolver();
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        new AsyncTask<Void, Void, Bundle>() {
            @Override
            protected Bundle doInBackground(Void... voids) {
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.setContext(appContext);
                httpRequest.setUrl(url + "&v=1");
                httpRequest.setParam(params);
                httpRequest.setHttpRequestType(HttpRequestType.POST);
                httpRequest.setConnectionTimeOut(120000);
                Bundle response = HTTPHandler.execute(httpRequest);
                return storeListResponse(contentResolver, response, objectId, startIndex,
                        listIdentifier, listUri, detailUri, listName, isFrom, isViewMore);
            }

            @Override
            protected void onPostExecute(Bundle result) {
                if (receiver != null) {
                    receiver.onReceiveResult(Activity.RESULT_OK, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Parses a list reply and stores its records; returns the result bundle for the receiver.
     */
    private static Bundle storeListResponse(ContentResolver contentResolver, Bundle response,
                                            Long objectId, int startIndex, String listIdentifier,
                                            Uri listUri, Uri detailUri, String listName,
                                            String isFrom, boolean isViewMore) {
        Bundle result = new Bundle();
        int responseCode = response != null ? response.getInt("response_code", 0) : 0;
        String body = response != null ? response.getString("data") : null;
        String errorStatus = "";
        int countOfRecords = 0;
        if (responseCode == 200 && body != null) {
            try {
                JSONObject reply = new JSONObject(body);
                JSONArray records = reply.optJSONArray("data");
                if (records == null) {
                    // A reply without a data array reports its own error, for example
                    // {"status":"fail","message":"..."}.
                    errorStatus = reply.optString("message", reply.optString("status", "Invalid response"));
                } else {
                    countOfRecords = reply.optInt("totalRecords", records.length());
                    storeRecords(contentResolver, records, objectId, startIndex, listIdentifier,
                            listUri, detailUri);
                }
            } catch (JSONException e) {
                errorStatus = "Invalid response";
                MessageLogger.getLoggerInstance().log(TAG, "startService " + listName + " (" + isFrom + ")",
                        e.getMessage());
            }
        } else if (responseCode == 200) {
            errorStatus = "Empty response";
        }
        result.putInt("response_code", responseCode);
        result.putString("error_status", errorStatus);
        result.putInt("countOfRecords", countOfRecords);
        result.putBoolean("isViewMore", isViewMore);
        return result;
    }

    private static void storeRecords(ContentResolver contentResolver, JSONArray records, Long objectId,
                                     int startIndex, String listIdentifier, Uri listUri, Uri detailUri) {
        String listTable = listUri.getLastPathSegment();
        Uri detailTableUri = detailUri;
        if (detailTableUri == null && listTable != null && listTable.startsWith("list_objects_")) {
            detailTableUri = Uri.parse("content://" + listUri.getAuthority() + "/"
                    + listTable.replaceFirst("list_objects_", "detail_objects_"));
        }
        if (startIndex == 0) {
            contentResolver.delete(listUri, "list_identifier=?", new String[]{listIdentifier});
        }
        String idKey = getRecordIdKey(objectId);
        String fetchedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        for (int index = 0; index < records.length(); index++) {
            JSONObject record = records.optJSONObject(index);
            if (record == null) {
                continue;
            }
            long recordId = getRecordId(record, idKey);
            ContentValues row = new ContentValues();
            row.put("_id", recordId);
            row.put("object_id", objectId);
            row.put("list_identifier", listIdentifier);
            row.put("sort_field_value", String.format(Locale.US, "%010d", startIndex + index));
            row.put("last_query_date", fetchedDate);
            row.put("object_data", record.toString());
            contentResolver.insert(listUri, row);
            if (detailTableUri != null) {
                ContentValues detail = new ContentValues();
                detail.put("_id", recordId);
                detail.put("object_id", objectId);
                detail.put("object_data", record.toString());
                contentResolver.insert(detailTableUri, detail);
            }
        }
    }

    /**
     * The key holding a record's id for the object, for example "opportunityId".
     */
    private static String getRecordIdKey(Long objectId) {
        long id = objectId == null ? 0 : objectId;
        if (id == AppConstants.OBJECT_CUSTOMERS) {
            return "customerId";
        } else if (id == AppConstants.OBJECT_CONTACTS) {
            return "contactId";
        } else if (id == AppConstants.OBJECT_LEADS) {
            return "leadId";
        } else if (id == AppConstants.OBJECT_OPPORTUNITIES) {
            return "opportunityId";
        } else if (id == AppConstants.OBJECT_CASES) {
            return "caseId";
        } else if (id == AppConstants.OBJECT_EMAIL) {
            return "emailId";
        } else if (id == AppConstants.OBJECT_ACTIVITIES) {
            return "activityId";
        }
        return "id";
    }

    private static long getRecordId(JSONObject record, String idKey) {
        if (record.has(idKey)) {
            return record.optLong(idKey);
        } else if (record.has("id")) {
            return record.optLong("id");
        }
        return record.optLong("activityId");
    }

    /**
     * Returns the stored record of a list: its detail row when the object keeps one, otherwise
     * the row at position of the list identifier in list order; null without a list identifier
     * or when neither is stored.
     */
    public static String getDetailDatafromListAPI(Context context, long objectId, long objectRefId,
                                                  String listIdentifier, int position) {
        if (listIdentifier == null || "".equals(listIdentifier)) {
            // A page opened without a list (e.g. reloaded by id after Void) carries its record in
            // indexData; the stored row would be the stale one.
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(
                com.velviza.contentproviders.ListHelper.getContentDetailUri(objectId), null, "_id=?",
                new String[]{String.valueOf(objectRefId)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (listIdentifier == null || "".equals(listIdentifier)) {
            return null;
        }
        cursor = contentResolver.query(com.velviza.contentproviders.ListHelper.getContentListUri(objectId),
                new String[]{"object_data"}, "list_identifier=?", new String[]{listIdentifier},
                "sort_field_value ASC");
        try {
            if (cursor != null && cursor.moveToPosition(position)) {
                return cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Records that the object's data changed now (a record was created or edited here).
     */
    public static void updateLastFechedDate(Context context, Long objectId) {
        SharedPreferences preferences = context.getSharedPreferences(LIST_PREFERENCE, Context.MODE_PRIVATE);
        preferences.edit().putLong("lastFetchedDate_" + objectId, System.currentTimeMillis()).apply();
    }

    /**
     * The module's render helper: customers, contacts, leads, opportunities, cases, invoices,
     * expense reports, tasks and notes have their own; any other object gets the base helper,
     * whose lists and texts are empty.
     *
     * @param owner the asking screen; every caller passes null and it does not change the helper
     */
    public static RenderHelper getRenderHelperInstance(long objectId, Context context, Object owner) {
        if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            return new CustomersHelper(context);
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            return new ContactsHelper(context);
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            return new LeadsHelper(context);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            return new OpportunitiesHelper(context);
        } else if (objectId == AppConstants.OBJECT_CASES) {
            return new CasesHelper(context);
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            return new InvoiceHelper(context);
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            return new ExpenseReportHelper(context);
        } else if (objectId == AppConstants.ACTIVITY_TASK) {
            return new TaskHelper(context);
        } else if (objectId == AppConstants.ACTIVITY_NOTE) {
            return new NoteHelper(context);
        } else if (objectId == AppConstants.ACTIVITY_EVENT || objectId == AppConstants.ACTIVITY_CALLLOG
                || objectId == AppConstants.ACTIVITY_FOLLOWUP) {
            return new ActivityLayoutHelper(context, objectId);
        }
        return new RenderHelper(context);
    }

    /**
     * The module's home-view settings (its *Constants singleton, given this context), or null
     * for objects without home views such as tasks.
     */
    public HomeViewsObject getHomeViewsInstance(long objectId) {
        HomeViewsObject homeViewsObject = null;
        if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            homeViewsObject = CustomerConstants.getCustomerConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            homeViewsObject = ContactConstants.getContactConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            homeViewsObject = LeadConstants.getLeadConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            homeViewsObject = OpportunityConstants.getOpportunityConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_CASES) {
            homeViewsObject = CaseConstants.getInstance();
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            homeViewsObject = InvoiceConstants.getInvoiceConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            homeViewsObject = ExpenseReportConstants.getExpenseReportConstantsInstance();
        }
        if (homeViewsObject != null) {
            homeViewsObject.setContext(context);
        }
        return homeViewsObject;
    }

    /**
     * A new create/edit screen of the object, or null when the object has none here (objects
     * without a form).
     */
    public static Fragment getCreateFragment(long objectId) {
        if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            return new CustomerCreate();
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            return new ContactCreate();
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            return new LeadCreate();
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            return new OpportunityCreate();
        } else if (objectId == AppConstants.OBJECT_CASES) {
            return new CaseCreate();
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            return new InvoiceCreate();
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            return new ExpenseReportCreate();
        }
        return null;
    }

    /**
     * The display name of the object's app, for example "Opportunities" for 11; null when
     * unknown.
     */
    private static String getAppName(long objectId) {
        if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            return AppConstants.APP_NAME_CUSTOMERS;
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            return AppConstants.APP_NAME_CONTACTS;
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            return AppConstants.APP_NAME_LEADS;
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            return AppConstants.APP_NAME_OPPORTUNITIES;
        } else if (objectId == AppConstants.OBJECT_CASES) {
            return AppConstants.APP_NAME_CASES;
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            return AppConstants.APP_NAME_INVOICES;
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            return AppConstants.APP_NAME_EXPENSE_REPORT;
        }
        return null;
    }

    /**
     * Opens the object's create screen on the home page. The arguments are bundle (or a new
     * one) plus objectId, actionType "Create" unless given, fragmentName (the screen to refresh
     * afterwards) and tagName when given. The screen is tagged tagName, or "&lt;App&gt;~create".
     * Without a create screen, or without the manage privilege, an error alert is shown instead.
     */
    public static void switchObjectCreate(long objectId, Context context, String fragmentName,
                                          String tagName, Bundle bundle) {
        Fragment createFragment = getCreateFragment(objectId);
        if (createFragment == null || !ConfigHelper.hasManagePrivilege(objectId)) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Error",
                    context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
            ProgressOverlay.removeProgress();
            return;
        }
        Bundle arguments = bundle != null ? bundle : new Bundle();
        arguments.putLong("objectId", objectId);
        if (!arguments.containsKey("actionType")) {
            arguments.putString("actionType", "Create");
        }
        arguments.putString("fragmentName", fragmentName);
        if (tagName != null) {
            arguments.putString("tagName", tagName);
        }
        createFragment.setArguments(arguments);
        String fragmentTag = tagName != null ? tagName : getAppName(objectId) + "~create";
        if (context instanceof VelvizaHomePage) {
            ((VelvizaHomePage) context).switchFragment(createFragment, fragmentTag);
        }
    }

    /**
     * Opens a new task for the signed-in employee (the tasks home's create button): the task is
     * attached to the employee objectRefId, and the screen to refresh afterwards is the parent
     * fragment, or the tasks home.
     */
    public void switchActivityCreate(long objectRefId, VelvizaHomePage velvizaHomePage, Fragment parentFragment) {
        if (velvizaHomePage == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", "Tasks");
        bundle.putString("associationType", "Task");
        bundle.putString("fragmentName", parentFragment != null && parentFragment.getTag() != null
                ? parentFragment.getTag() : "ObjectHome_" + AppConstants.ACTIVITY_TASK);
        bundle.putString("isFrom", "home");
        bundle.putString("actionType", "New");
        TaskCreate taskCreate = new TaskCreate();
        taskCreate.setArguments(bundle);
        velvizaHomePage.switchFragment(taskCreate, "Task_New_" + AppConstants.OBJECT_EMPLOYEE + "_" + objectRefId);
    }

    /**
     * Shows the create button of an object home (invoices, expense reports) as a menu: a tap
     * opens a popup of what can be created there, and the choice opens that create screen.
     * Invoices offer "New Invoice"; expense reports offer "Create Expense Report" and "New
     * Expense". Without the manage privilege a tap shows the privilege warning.
     *
     * @param view           the home's root view holding fab_createaction
     * @param fragmentName   the home's tag, refreshed after a create
     * @param onDialogClosed told before a create screen opens from a dialog; may be null
     */
    public static void loadFloatingMenu(final Context context, View view, final long objectId,
                                        final String fragmentName, final OnDialogClosed onDialogClosed) {
        final FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        if (floatingActionButton == null) {
            return;
        }
        floatingActionButton.setColor(AppCommonUtil.getColor(context, R.color.primary));
        floatingActionButton.setVisibility(View.VISIBLE);
        final List<String> titles = new ArrayList<String>();
        final List<String> tagNames = new ArrayList<String>();
        if (objectId == AppConstants.OBJECT_INVOICE) {
            titles.add(context.getResources().getString(R.string.new_invoice));
            tagNames.add("Create_Invoice");
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            titles.add(context.getResources().getString(R.string.create_expense_report));
            tagNames.add("New_Expense_Report");
            titles.add("New Expense");
            tagNames.add("New_Expense");
        }
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConfigHelper.hasManagePrivilege(objectId)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error",
                            context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                    return;
                }
                PopupMenu popupMenu = new PopupMenu(context, floatingActionButton);
                Menu menu = popupMenu.getMenu();
                for (int index = 0; index < titles.size(); index++) {
                    menu.add(Menu.NONE, index, index, titles.get(index));
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (onDialogClosed != null) {
                            onDialogClosed.onDialogClosed();
                        }
                        switchObjectCreate(objectId, context, fragmentName,
                                tagNames.get(item.getItemId()), null);
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Facts about the object the record page needs: "objectRefIdKey" (the record id key),
     * "objectRefNameKeys" (the keys whose values make the record name), "hasManagePrivilege",
     * and for each conversion target "is&lt;Target&gt;ConversionEnabled" (Customer, Contact,
     * Lead, Opportunity, Invoice, Estimate, WorkOrder), true when records of this object may be
     * converted into it.
     */
    public Bundle getObjectInfoBundle(long objectId) {
        Bundle bundle = new Bundle();
        ArrayList<String> nameKeys = new ArrayList<String>();
        boolean isCustomerConversion = false;
        boolean isContactConversion = false;
        boolean isLeadConversion = false;
        boolean isOpportunityConversion = false;
        boolean isInvoiceConversion = false;
        boolean isEstimateConversion = false;
        boolean isWorkOrderConversion = false;
        if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            nameKeys.add("customerName");
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            nameKeys.add("firstName");
            nameKeys.add("lastName");
            ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
            isCustomerConversion = contactConstants.isCustomerConversion();
            isLeadConversion = contactConstants.isLeadConversion();
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            nameKeys.add("firstName");
            nameKeys.add("lastName");
            LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
            isCustomerConversion = leadConstants.isCustomerConvert();
            isContactConversion = leadConstants.isContactConvert();
            isOpportunityConversion = leadConstants.isOpportunityConvert();
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            nameKeys.add("opportunityName");
            OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
            isInvoiceConversion = opportunityConstants.isInvoiceConvert();
            isEstimateConversion = opportunityConstants.isEstimateConvert();
        } else if (objectId == AppConstants.OBJECT_CASES) {
            nameKeys.add("caseNumber");
            isWorkOrderConversion = CaseConstants.getInstance().isWorkOrderConvert();
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            nameKeys.add("invoiceNumber");
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            nameKeys.add("expenseReportNumber");
        }
        bundle.putStringArrayList("objectRefNameKeys", nameKeys);
        bundle.putString("objectRefIdKey", getRecordIdKey(objectId));
        bundle.putBoolean("hasManagePrivilege", ConfigHelper.hasManagePrivilege(objectId));
        bundle.putBoolean("isCustomerConversionEnabled", isCustomerConversion);
        bundle.putBoolean("isContactConversionEnabled", isContactConversion);
        bundle.putBoolean("isLeadConversionEnabled", isLeadConversion);
        bundle.putBoolean("isOpportunityConversionEnabled", isOpportunityConversion);
        bundle.putBoolean("isInvoiceConversionEnabled", isInvoiceConversion);
        bundle.putBoolean("isEstimateConversionEnabled", isEstimateConversion);
        bundle.putBoolean("isWorkOrderConversionEnabled", isWorkOrderConversion);
        return bundle;
    }

    /**
     * The record's name and id: "objectRefName" joins the non-empty values of nameKeys with a
     * space (for example "Ann Lee"), falling back to the object's usual name; "objectRefId" is the
     * value of idKey (0 when absent). A null record gives an empty name and id 0.
     */
    public Bundle getObjectRefNameAndId(List<String> nameKeys, JSONObject record, String idKey, long objectId) {
        Bundle bundle = new Bundle();
        String name = "";
        long id = 0;
        if (record != null) {
            StringBuilder builder = new StringBuilder();
            if (nameKeys != null) {
                for (String key : nameKeys) {
                    String part = record.optString(key).trim();
                    if (!"".equals(part)) {
                        if (builder.length() > 0) {
                            builder.append(' ');
                        }
                        builder.append(part);
                    }
                }
            }
            name = builder.toString();
            if ("".equals(name)) {
                name = getObjectName(String.valueOf(objectId), record, false);
            }
            if (idKey != null) {
                id = record.optLong(idKey);
            }
        }
        bundle.putString("objectRefName", name);
        bundle.putLong("objectRefId", id);
        return bundle;
    }

    /**
     * The usual display name of a record of the object: customers customerName, contacts
     * fullName (or first and last name), leads first and last name (else first e-mail, else
     * first phone), opportunities opportunityName, cases caseNumber, invoices invoiceNumber,
     * expense reports expenseReportNumber, activities subject; "" when unknown. With
     * withSalutation a contact's or lead's salutation is put in front, for example "Dr. Ann Lee".
     */
    public String getObjectName(String objectId, JSONObject record, boolean withSalutation) {
        if (record == null) {
            return "";
        }
        long id;
        try {
            id = Long.parseLong(objectId);
        } catch (NumberFormatException e) {
            id = 0;
        }
        String name;
        if (id == AppConstants.OBJECT_CUSTOMERS) {
            name = record.optString("customerName");
        } else if (id == AppConstants.OBJECT_CONTACTS) {
            name = record.optString("fullName");
            if ("".equals(name.trim())) {
                name = (record.optString("firstName") + " " + record.optString("lastName")).trim();
            }
        } else if (id == AppConstants.OBJECT_LEADS) {
            name = new AppCommonUtil(context).getLeadRefName(record.toString()).trim();
        } else if (id == AppConstants.OBJECT_OPPORTUNITIES) {
            name = record.optString("opportunityName");
        } else if (id == AppConstants.OBJECT_CASES) {
            name = record.optString("caseNumber");
        } else if (id == AppConstants.OBJECT_INVOICE) {
            name = record.optString("invoiceNumber");
        } else if (id == AppConstants.OBJECT_EXPENSE_REPORT) {
            name = record.optString("expenseReportNumber");
        } else {
            name = record.optString("subject", record.optString("name"));
        }
        if (withSalutation && (id == AppConstants.OBJECT_CONTACTS || id == AppConstants.OBJECT_LEADS)) {
            String salutation = record.optString("salutation").trim();
            if (!"".equals(salutation) && !"".equals(name)) {
                name = salutation + " " + name;
            }
        }
        return name;
    }

    /**
     * The key of the customer id in a record of the object that links to a customer, for
     * example "opportunityCustomerId" for opportunities.
     */
    public static String getAssociatedCustomerIdKey(long objectId) {
        if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            return "opportunityCustomerId";
        } else if (objectId == AppConstants.OBJECT_CASES) {
            return "caseCustomerId";
        } else if (objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_LEADS) {
            return "accountId";
        }
        return "customerId";
    }

    /**
     * The default values of a list row when the object has no mobile list layout. Returns
     * listHelper refilled with eight slots: six {"value": text} objects for top left/right,
     * centre left/right and bottom left/right, then null for the background and text colours
     * (the defaults). Empty values are "".
     *
     * @param data           the record JSON
     * @param objectId       the object id as text
     * @param activityType   for activity lists, for example "Tasks"; may be ""
     * @param objectRefIdKey the record id key; a customer name links to the customer
     */
    public List<JSONObject> getListValues(List<JSONObject> listHelper, String data, String objectId,
                                          String activityType, String objectRefIdKey) {
        if (listHelper == null) {
            listHelper = new ArrayList<JSONObject>();
        }
        listHelper.clear();
        JSONObject record;
        try {
            record = new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            record = new JSONObject();
        }
        long id;
        try {
            id = Long.parseLong(objectId);
        } catch (NumberFormatException e) {
            id = 0;
        }
        String[] values;
        if (id == AppConstants.OBJECT_CUSTOMERS) {
            values = new String[]{record.optString("customerName"), record.optString("customerNumber"),
                    firstOf(record, "phoneNumbers", "phoneNumber"), firstOf(record, "emailAddresses", "emailAddress"),
                    joinOf(record, "territories", "territoryName"), joinOf(record, "categories", "categoryName")};
        } else if (id == AppConstants.OBJECT_CONTACTS) {
            values = new String[]{getObjectName(objectId, record, false), "",
                    record.optString("accountName", record.optString("customerName")),
                    firstOf(record, "phoneNumbers", "phoneNumber"), firstOf(record, "emailAddresses", "emailAddress"), ""};
        } else if (id == AppConstants.OBJECT_LEADS) {
            values = new String[]{getObjectName(objectId, record, false), record.optString("leadRankName"),
                    record.optString("accountName"), firstOf(record, "phoneNumbers", "phoneNumber"),
                    firstOf(record, "emailAddresses", "emailAddress"), record.optString("leadStatusName")};
        } else if (id == AppConstants.OBJECT_OPPORTUNITIES) {
            values = new String[]{record.optString("opportunityName"), record.optString("amount"),
                    record.optString("opportunityCustomer"), record.optString("salesStageName"),
                    record.optString("closeDate"), record.optString("probability")};
        } else if (id == AppConstants.OBJECT_CASES) {
            values = new String[]{record.optString("caseNumber"), record.optString("caseStatusName"),
                    record.optString("caseSummary"), record.optString("casePriorityName"),
                    record.optString("caseCustomer"), record.optString("caseContact")};
        } else if (id == AppConstants.OBJECT_INVOICE) {
            values = new String[]{record.optString("invoiceNumber"), record.optString("status"),
                    record.optString("customerName"), record.optString("total"),
                    record.optString("invoiceDate"), record.optString("dueDate")};
        } else if (id == AppConstants.OBJECT_EXPENSE_REPORT) {
            values = new String[]{record.optString("expenseReportNumber", record.optString("expenseName")),
                    record.optString("expenseReportStatusName"), record.optString("employeeName"),
                    record.optString("totalExpenses"), record.optString("startDate"), record.optString("endDate")};
        } else {
            values = new String[]{record.optString("subject", record.optString("name")), record.optString("statusName"),
                    record.optString("description"), "", record.optString("startDate"), record.optString("endDate")};
        }
        for (int index = 0; index < values.length; index++) {
            JSONObject item = new JSONObject();
            try {
                item.put("value", values[index] == null ? "" : values[index]);
                // The centre-left value of contacts, leads and opportunities is their customer.
                if (index == 2 && !"".equals(values[index]) && (id == AppConstants.OBJECT_CONTACTS
                        || id == AppConstants.OBJECT_LEADS || id == AppConstants.OBJECT_OPPORTUNITIES)) {
                    String customerId = record.optString(getAssociatedCustomerIdKey(id));
                    if (!"".equals(customerId)) {
                        item.put("type", "customer");
                        item.put("objectRefId", customerId);
                    }
                }
            } catch (JSONException e) {
                MessageLogger.getLoggerInstance().log(TAG, "getListValues", e.getMessage());
            }
            listHelper.add(item);
        }
        listHelper.add(null);
        listHelper.add(null);
        return listHelper;
    }

    /**
     * The value of key in the first entry of the record's array, for example its first phone.
     */
    private static String firstOf(JSONObject record, String arrayKey, String key) {
        JSONArray array = record.optJSONArray(arrayKey);
        if (array != null && array.length() > 0 && array.optJSONObject(0) != null) {
            return array.optJSONObject(0).optString(key);
        }
        return "";
    }

    /**
     * The values of key in the record's array joined with ", ".
     */
    private static String joinOf(JSONObject record, String arrayKey, String key) {
        JSONArray array = record.optJSONArray(arrayKey);
        StringBuilder builder = new StringBuilder();
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                JSONObject entry = array.optJSONObject(index);
                if (entry != null && !"".equals(entry.optString(key))) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(entry.optString(key));
                }
            }
        }
        return builder.toString();
    }

    /**
     * Shows one column of a list row: the record's value for the column's tag, or for a custom
     * column (tag type "Custom") the value of the custom attribute with the column's attribute
     * id (several values joined with ", "). Amount columns (tag type "currency" or "amount")
     * get the currency symbol in front when one is known.
     */
    public static void setValue(String currencySymbol, TextView textView, JSONArray customAttributes,
                                JSONObject record, ListHelper field) {
        String value = "";
        if ("Custom".equalsIgnoreCase(field.getTagType())) {
            if (customAttributes != null) {
                for (int index = 0; index < customAttributes.length(); index++) {
                    JSONObject attribute = customAttributes.optJSONObject(index);
                    if (attribute == null) {
                        continue;
                    }
                    String attributeId = attribute.optString("customAttributeId");
                    if (attributeId.equals(field.getAttributeId()) || attributeId.equals(field.getTagName())) {
                        JSONArray attributeValues = attribute.optJSONArray("attributeValues");
                        if (attributeValues != null && attributeValues.length() > 0) {
                            value = joinOf(attribute, "attributeValues", "attributeValue");
                        } else {
                            value = attribute.optString("customAttributeValue");
                        }
                        break;
                    }
                }
            }
        } else if (field.getTagName() != null) {
            value = record.optString(field.getTagName());
        }
        if (!"".equals(value) && currencySymbol != null
                && ("currency".equalsIgnoreCase(field.getTagType()) || "amount".equalsIgnoreCase(field.getTagType()))) {
            value = currencySymbol + value;
        }
        textView.setText(value);
    }

    /**
     * Shows the values of a record's array (labels, categories, territories, attribute values)
     * as read-only chips in the flow layout, one per entry, with the entry's key value as text.
     * The layout is emptied first.
     */
    public static void setFloatingObjectData(Context context, FlowLayout flowLayout, JSONArray values,
                                             String key) throws JSONException {
        flowLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int index = 0; index < values.length(); index++) {
            JSONObject entry = values.getJSONObject(index);
            View chip = inflater.inflate(R.layout.attendees_and_association, flowLayout, false);
            ImageView appIcon = (ImageView) chip.findViewById(R.id.app_icon);
            TextView text = (TextView) chip.findViewById(R.id.text);
            ImageView remove = (ImageView) chip.findViewById(R.id.remove);
            appIcon.setVisibility(View.GONE);
            remove.setVisibility(View.GONE);
            text.setText(entry.optString(key));
            text.setTag(entry);
            flowLayout.addView(chip);
        }
    }

    /**
     * The tags (labels) of a config reply, [{labelId, labelName, isEnabled}], as DropDowns with
     * id, name and enabled (true unless isEnabled is "N" or false).
     */
    public static List<DropDown> getTagList(JSONArray labels) {
        List<DropDown> tags = new ArrayList<DropDown>();
        for (int index = 0; index < labels.length(); index++) {
            JSONObject label = labels.optJSONObject(index);
            if (label == null) {
                continue;
            }
            DropDown tag = new DropDown();
            tag.setId(label.optString("labelId", label.optString("id")));
            tag.setName(label.optString("labelName", label.optString("name")));
            tag.setEnabled(isYes(label.opt("isEnabled"), true));
            tag.setJsonObject(label);
            tags.add(tag);
        }
        return tags;
    }

    /**
     * The e-mail templates of a config reply, [{id, name, subject, isDefault, isEnabled}], as
     * DropDowns: id, name, subject, dependentId = isDefault ("Y"/"N"), typeCode = isEnabled
     * ("Y"/"N"), enabled, and the template itself as jsonObject.
     */
    public static List<DropDown> getEmailTemplateList(JSONArray emailTemplates) {
        List<DropDown> templates = new ArrayList<DropDown>();
        for (int index = 0; index < emailTemplates.length(); index++) {
            JSONObject template = emailTemplates.optJSONObject(index);
            if (template == null) {
                continue;
            }
            DropDown dropDown = new DropDown();
            dropDown.setId(template.optString("id", template.optString("templateId")));
            dropDown.setName(template.optString("name", template.optString("templateName")));
            dropDown.setSubject(template.optString("subject"));
            boolean isDefault = isYes(template.opt("isDefault"), false);
            boolean isEnabled = isYes(template.opt("isEnabled"), true);
            dropDown.setDependentId(isDefault ? AppConstants.YES : AppConstants.NO);
            dropDown.setTypeCode(isEnabled ? AppConstants.YES : AppConstants.NO);
            dropDown.setEnabled(isEnabled);
            dropDown.setJsonObject(template);
            templates.add(dropDown);
        }
        return templates;
    }

    /**
     * Reads a "Y"/"N" or boolean flag; fallback when absent.
     */
    private static boolean isYes(Object flag, boolean fallback) {
        if (flag == null || JSONObject.NULL.equals(flag)) {
            return fallback;
        }
        if (flag instanceof Boolean) {
            return (Boolean) flag;
        }
        String text = flag.toString().trim();
        return "Y".equalsIgnoreCase(text) || "true".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text);
    }

    /**
     * The label a web layout gives the attribute with tagName (its modified label, else its
     * original label); null when the layout has no such attribute.
     */
    public static String getLabelName(JSONObject webLayout, String tagName) {
        JSONArray sections = webLayout.optJSONArray("sections");
        return sections == null ? null : findLabel(sections, tagName);
    }

    private static String findLabel(JSONArray sections, String tagName) {
        for (int sectionIndex = 0; sectionIndex < sections.length(); sectionIndex++) {
            JSONObject section = sections.optJSONObject(sectionIndex);
            if (section == null) {
                continue;
            }
            JSONArray attributes = section.optJSONArray("attributes");
            if (attributes != null) {
                for (int index = 0; index < attributes.length(); index++) {
                    JSONObject attribute = attributes.optJSONObject(index);
                    if (attribute != null && hasTagName(attribute, tagName)) {
                        JSONObject label = attribute.optJSONObject("label");
                        if (label == null) {
                            return "";
                        }
                        String modified = label.optString("modifiedLabel");
                        return "".equals(modified) ? label.optString("originalLabel") : modified;
                    }
                }
            }
            JSONArray innerSections = section.optJSONArray("innerSections");
            if (innerSections != null) {
                String label = findLabel(innerSections, tagName);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }

    private static boolean hasTagName(JSONObject attribute, String tagName) {
        if (tagName.equals(attribute.optString("tagName"))) {
            return true;
        }
        JSONArray rights = attribute.optJSONArray("right");
        if (rights != null) {
            for (int index = 0; index < rights.length(); index++) {
                JSONObject right = rights.optJSONObject(index);
                if (right != null && tagName.equals(right.optString("tagName"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the signed-in user holds the named privilege, for example "CRM_ACCESS_CONTACTS".
     */
    public static boolean checkPrivilege(String privilegeName) {
        UserData userData = DefaultConstants.getDefaultConstantsInstance().getUserData();
        return userData != null && userData.getUserPrivilegeList() != null
                && userData.getUserPrivilegeList().contains(privilegeName);
    }

    /**
     * Whether a form section may be shown for the object. Invoice sections about recurring
     * invoices or recurring billing (their id contains "recurring") are shown only while the
     * firm has recurring invoices or recurring billing enabled, or when the record being shown
     * already is recurring; every other section is allowed.
     *
     * @param actionType  the form mode, for example "Create", "Edit" or "AdvancedSearch"
     * @param sectionType the section's type
     * @param record      the record being shown; null on read-back
     * @param tagName     the form's tag, for example "Create_Invoice"
     * @param rowType     the row kind on read-back, for example "copyRow"
     */
    public static boolean getLimitedSectionByObjectId(Context context, long objectId, String sectionId,
                                                      String actionType, String sectionType, JSONObject record,
                                                      String tagName, String rowType) {
        if (objectId != AppConstants.OBJECT_INVOICE || sectionId == null
                || !sectionId.toLowerCase(Locale.US).contains("recurring")) {
            return true;
        }
        if (record != null && !"".equals(record.optString("recurringChargePeriod"))
                || record != null && !"".equals(record.optString("recurringPeriod"))) {
            return true;
        }
        InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        return AppConstants.YES.equals(invoiceConstants.getIsRecurringInvoicesEnabled())
                || AppConstants.YES.equals(invoiceConstants.getIsRecurringBillingEnabled());
    }

    /**
     * Whether value is a date in the given pattern (strict, for example "2024-02-30" fails
     * "yyyy-MM-dd").
     */
    public static boolean isValidDate(String value, String format) {
        if (value == null || format == null) {
            return false;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(value.trim());
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Rewrites a date from one pattern to another, for example ("2024-03-05 14:30:00",
     * "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy hh:mm a") gives "03/05/2024 02:30 PM"; a value that does
     * not parse is returned unchanged.
     */
    public static String getDateFormat(String value, String fromFormat, String toFormat) {
        try {
            Date date = new SimpleDateFormat(fromFormat, Locale.getDefault()).parse(value);
            return new SimpleDateFormat(toFormat, Locale.getDefault()).format(date);
        } catch (ParseException | IllegalArgumentException | NullPointerException e) {
            return value;
        }
    }

    /**
     * Saves a camera picture as "photo_&lt;partFilename&gt;.jpg" (JPEG, quality 100) in the app's
     * folder on the external storage.
     */
    public static void storeCameraPhotoInSDCard(Bitmap bitmap, String partFilename) {
        File folder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File outputFile = new File(folder, "photo_" + partFilename + ".jpg");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            MessageLogger.getLoggerInstance().log(TAG, "storeCameraPhotoInSDCard", e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    MessageLogger.getLoggerInstance().log(TAG, "storeCameraPhotoInSDCard", e.getMessage());
                }
            }
        }
    }

    /**
     * The file of that name in the app's folder on the external storage, or null when it does
     * not exist.
     */
    public static File getImageFileFromSDCard(String filename) {
        File file = new File(new File(Environment.getExternalStorageDirectory(), APP_FOLDER), filename);
        return file.exists() ? file : null;
    }

    /**
     * Shows or hides the "view as" menu item (only offered when both list and calendar views are
     * configured).
     *
     * @param menu the menu holding the item; the item itself is changed, so null is fine
     */
    public void viewTypeActionItemVisibility(MenuItem item, Menu menu, boolean isVisible) {
        if (item != null) {
            item.setVisible(isVisible);
        }
    }

    /**
     * Sets the "view as" item to offer the other view: its icon and its title, which the
     * screen compares on a tap.
     *
     * @param menu the menu holding the item; the item itself is changed, so null is fine
     */
    public void updateViewTypeActionItem(MenuItem item, Menu menu, int iconResId, String title) {
        if (item != null) {
            item.setIcon(iconResId);
            item.setTitle(title);
        }
    }

    /**
     * The web layout of events, call logs and follow-ups (their config holders), for the view
     * pages that list an activity's fields; these have no render helper of their own.
     */
    private static class ActivityLayoutHelper extends RenderHelper {
        private final long activityObjectId;

        ActivityLayoutHelper(Context context, long activityObjectId) {
            super(context);
            this.activityObjectId = activityObjectId;
        }

        @Override
        public String getObjectWebLayout() {
            VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
            if (activityObjectId == AppConstants.ACTIVITY_EVENT) {
                if (VelvizaGlobalConfigData.eventConfigData == null) {
                    VelvizaGlobalConfigData.eventConfigData = new com.velviza.configdata.EventConfigData();
                }
                return VelvizaGlobalConfigData.eventConfigData.getEventWebLayout(context);
            } else if (activityObjectId == AppConstants.ACTIVITY_CALLLOG) {
                if (VelvizaGlobalConfigData.callLogConfigData == null) {
                    VelvizaGlobalConfigData.callLogConfigData = new com.velviza.configdata.CallLogConfigData();
                }
                return VelvizaGlobalConfigData.callLogConfigData.getCallLogWebLayout(context);
            }
            if (VelvizaGlobalConfigData.followupConfigData == null) {
                VelvizaGlobalConfigData.followupConfigData = new com.velviza.configdata.FollowupConfigData();
            }
            return VelvizaGlobalConfigData.followupConfigData.getFollowupWebLayout(context);
        }
    }
}
