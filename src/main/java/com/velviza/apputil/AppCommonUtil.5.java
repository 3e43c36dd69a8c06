package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ViewObject;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.emails.AppFragment;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.HierarchyItem;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context is static, so every instance shares whichever one was stored last.
 * loadObjectViewPage casts it to FragmentActivity and VelvizaHomePage, so it must be that activity
 * by the time a view page is opened.
 */
@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

    /**
     * Each get* call overwrites this, so only the most recent caller's callback is kept while
     * requests overlap.
     */
    private OnAppClick onAppClickCallBack;
    private static Context context;

    /**
     * Opens the view page for one record, or reuses an open one. indexData.get(0) must be the
     * record's JSON. An empty list throws IndexOutOfBoundsException and malformed JSON throws
     * JSONException. indexData must be an ArrayList because of the casts below.
     */
    private void loadObjectViewPage(long appObjectId, List<String> indexData, boolean isFromOtherApp,
                                    String appName, String objectName) throws JSONException {

        Fragment appFragment = new AppFragment();
        String tag = "viewObject";
        Fragment fragment = null;
        // This is the index of the top back-stack entry, and -1 when the stack is empty. In that
        // case no fragment is found and "fragmentName" is never put. The entry's name is looked up
        // as a fragment tag.
        int backStackCount = ((FragmentActivity) context).getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (backStackCount >= 0) {
            String fragmentName = ((FragmentActivity) context).getSupportFragmentManager()
                                    .getBackStackEntryAt(backStackCount).getName();
            fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(fragmentName);
        }
        Bundle bundle;

        if (AppConstants.OBJECT_CUSTOMERS == appObjectId) {
            JSONObject indexObject = new JSONObject(indexData.get(0));
            long customerRefId = indexObject.optLong("customerId");
            String customerName = indexObject.optString("customerName");

            bundle = new Bundle();
            CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();

            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) customerConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) customerConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", customerConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "customers");
            bundle.putString("objectRefName", customerName);
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }

            bundle.putLong("objectRefId", customerRefId);
            bundle.putLong("objectId", AppConstants.OBJECT_CUSTOMERS);
            // The tag is "viewObject_" + object id + "_" + record id, for example "viewObject_" +
            // OBJECT_CUSTOMERS + "_42" for customer 42. A matching tag means this record is
            // already open.
            tag = tag + "_" + AppConstants.OBJECT_CUSTOMERS + "_" + customerRefId;
            appFragment.setArguments(bundle);

        } else if (AppConstants.OBJECT_CONTACTS == appObjectId) {

            JSONObject indexObject = new JSONObject(indexData.get(0));
            long contactRefId = indexObject.optLong("contactId");
            String firstName = indexObject.optString("firstName");
            String lastName = indexObject.optString("lastName");
            // optString gives "" for a missing key, and the trim below removes the extra space.
            // For example, "Ann" and "" give "Ann".
            String contactName = firstName + " " + lastName;

            bundle = new Bundle();
            ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();

            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) contactConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) contactConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", contactConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "contacts");
            bundle.putString("objectRefName", contactName.trim());
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", contactRefId);
            bundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
            tag = tag + "_" + AppConstants.OBJECT_CONTACTS + "_" + contactRefId;
            appFragment.setArguments(bundle);

        } else if (AppConstants.OBJECT_LEADS == appObjectId) {
            LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();

            JSONObject indexObject = new JSONObject(indexData.get(0));
            long leadRefId = indexObject.optLong("leadId");
            String leadName = getLeadRefName(indexData.get(0));
            bundle = new Bundle();
            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) leadConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) leadConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", leadConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "leads");
            bundle.putString("objectRefName", leadName.trim());
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", leadRefId);
            bundle.putLong("objectId", AppConstants.OBJECT_LEADS);
            tag = tag + "_" + AppConstants.OBJECT_LEADS + "_" + leadRefId;
            appFragment.setArguments(bundle);

        } else if (AppConstants.OBJECT_OPPORTUNITIES == appObjectId) {
            OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
            JSONObject indexObject = new JSONObject(indexData.get(0));
            long opportunityRefId = indexObject.optLong("opportunityId");
            String opportunityName = indexObject.optString("opportunityName");
            bundle = new Bundle();
            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) opportunityConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) opportunityConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", opportunityConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "opportunities");
            bundle.putString("objectRefName", opportunityName);
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", opportunityRefId);
            bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
            appFragment.setArguments(bundle);
            tag = tag + "_" + AppConstants.OBJECT_OPPORTUNITIES + "_" + opportunityRefId;

        } else if (AppConstants.OBJECT_CASES == appObjectId) {
            CaseConstants caseConstants = CaseConstants.getInstance();
            JSONObject indexObject = new JSONObject(indexData.get(0));
            long caseId = indexObject.optLong("caseId");
            String caseNumber = indexObject.optString("caseNumber");
            String caseSummary = indexObject.optString("caseSummary");
            bundle = new Bundle();
            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) caseConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) caseConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", caseConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "cases");
            // trim only strips the outer spaces. With both parts empty the name becomes "-", and
            // with only a number "A1" it becomes "A1 -".
            bundle.putString("objectRefName", (caseNumber + " - " + caseSummary).trim());
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", caseId);
            bundle.putLong("objectId", AppConstants.OBJECT_CASES);
            appFragment.setArguments(bundle);
            tag = tag + "_" + AppConstants.OBJECT_CASES + "_" + caseId;

        } else if (AppConstants.OBJECT_EXPENSE_REPORT == appObjectId) {

            ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
            JSONObject indexObject = new JSONObject(indexData.get(0));
            // Expense reports and invoices read their id from "id", not from a type-specific key.
            long expenseReportId = indexObject.optLong("id");
            String expenseReportNumber = indexObject.optString("expenseReportNumber");
            bundle = new Bundle();
            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) expenseReportConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) expenseReportConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", expenseReportConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "expensereports");
            bundle.putString("objectRefName", expenseReportNumber.trim());
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", expenseReportId);
            bundle.putLong("objectId", AppConstants.OBJECT_EXPENSE_REPORT);
            // A second indexData element is optional and is passed on as "addExpense".
            if (indexData.size() > 1) {
                bundle.putString("addExpense", indexData.get(1));
            }
            // setArguments keeps this same Bundle, so the "tagName" put below still reaches the
            // fragment's arguments.
            appFragment.setArguments(bundle);
            tag = tag + "_" + AppConstants.OBJECT_EXPENSE_REPORT + "_" + expenseReportId;
            // An empty expenseReportNumber, which is also what optString returns for a missing
            // key, selects "New_Expense". Any other number selects "New_Expense_Report".
            if ("".equals(expenseReportNumber)) {
                bundle.putString("tagName", "New_Expense");
            } else {
                bundle.putString("tagName", "New_Expense_Report");
            }

        } else if (AppConstants.OBJECT_INVOICE == appObjectId) {

            InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
            JSONObject indexObject = new JSONObject(indexData.get(0));
            long invoiceId = indexObject.optLong("id");
            String invoiceNumber = indexObject.optString("invoiceNumber");
            bundle = new Bundle();
            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) invoiceConstants.getCollaborationOptions());
            bundle.putSerializable("collaborationSettingMap", (Serializable) invoiceConstants.getCollaborationOptionsMap());
            bundle.putString("collaborationArray", invoiceConstants.getCollaborationArray().toString());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", "invoices");
            bundle.putString("objectRefName", invoiceNumber.trim());
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", invoiceId);
            bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
            appFragment.setArguments(bundle);
            tag = tag + "_" + AppConstants.OBJECT_INVOICE + "_" + invoiceId;

        } else {
            // Only records opened from another app use ViewObject. This branch puts no
            // collaborationSettingMap or collaborationArray.
            if (isFromOtherApp) {
                appFragment = new ViewObject();
            }
            JSONObject indexObject = new JSONObject(indexData.get(0));
            long id = indexObject.optLong("id");
            String name = indexObject.optString("name");
            bundle = new Bundle();
            bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) VelvizaGlobalConfigData.objectConfigData.getCollaborationOptions());
            bundle.putInt("indexPosition", 0);
            bundle.putBoolean("isFromOtherApp", isFromOtherApp);
            bundle.putString("associationType", appName);
            bundle.putString("appName", appName);
            bundle.putString("objectName", objectName);
            bundle.putString("objectRefName", name);
            if (fragment != null) {
                bundle.putString("fragmentName", fragment.getTag());
            }
            bundle.putLong("objectRefId", id);
            bundle.putLong("objectId", appObjectId);
            appFragment.setArguments(bundle);
            // This tag ignores the record id, so opening a different record of the same app reuses
            // the one view for that app and refills it with the new bundle.
            tag = appName + "~view";
        }
        // A context that is not an VelvizaHomePage throws ClassCastException here. The null check
        // only covers a null context.
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
        if (velvizaHomePage != null) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            Fragment fragmentObject = fragmentManager.findFragmentByTag(tag);
            // A fragment with the same tag is reused rather than stacked twice. The new bundle is
            // merged over its old arguments before it is updated.
            if (fragmentObject == null) {
                velvizaHomePage.switchFragment(appFragment, tag);
            } else {
                fragmentObject.getArguments().putAll(bundle);
                ((AppFragment) fragmentObject).updateFragmentBundle();
                // The reused fragment is brought back to the top by popping entries, always
                // keeping at least one. If the reused fragment is reached, it is flagged for a
                // refresh, shown through onHiddenChanged(false), and kept on the stack. If it is
                // never reached, the stack is popped down to a single entry.
                while (fragmentManager.getBackStackEntryCount() > 1) {
                    String fragmentName = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
                    Fragment backStackFragment = fragmentManager.findFragmentByTag(fragmentName);
                    if (backStackFragment != null) {
                        if (fragmentObject == backStackFragment) {
                            backStackFragment.getArguments().putBoolean("onBackNavigation", false);
                            backStackFragment.getArguments().putBoolean("isRefresh", true);
                            backStackFragment.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) indexData);
                            backStackFragment.getArguments().putBoolean("isDuplicated", true);
                            backStackFragment.onHiddenChanged(false);
                            return;
                        }
                        String string;
                        // Each popped fragment stores, under "fragmentName", the tag of the
                        // fragment that was on top when it was opened. That fragment is marked as
                        // reached by back navigation. The reused fragment is left out here because
                        // it gets onBackNavigation false instead.
                        if (backStackFragment.getArguments().containsKey("fragmentName")) {
                            string = backStackFragment.getArguments().getString("fragmentName");
                        } else {
                            string = null;
                        }
                        if (string != null && !"".equals(string)) {
                            Fragment popFragment = fragmentManager.findFragmentByTag(string);
                            if (popFragment != null && fragmentObject != popFragment) {
                                popFragment.getArguments().putBoolean("onBackNavigation", true);
                            }
                        }
                    }
                    // popBackStackImmediate runs synchronously, so the loop condition sees the
                    // reduced count on its next pass. The asynchronous popBackStack would leave
                    // the count unchanged and the loop would never end.
                    fragmentManager.popBackStackImmediate();
                }
            }
        }
    }

    /**
     * Every get* call registers this object as the response listener. The label in the last string
     * argument tells apart which request a response belongs to.
     */
    public void getCustomerById(String customerId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerId", customerId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/customers?a=getById&ac=customers", params, this, "get", "getCustomerById", false);
    }

    public void getContactByContactId(String contactId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("contactId", contactId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/contacts?a=getById&ac=contacts", params, this, "post", "getContactByContactId", false);
    }

    public void getLeadByLeadId(String leadId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("leadId", leadId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/leads?a=getById&ac=leads", params, this, "post", "getLeadByLeadId", false);
    }

    public void getOpportunityById(String opportunityId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("opportunityId", opportunityId));
        // Opportunity and case lookups also send their object id, which the other lookups do not.
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/opportunities?a=getById&ac=opportunities", params, this, "get", "getOpportunityById", false);
    }

    public void getCasesById(String objectRefId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("caseId", objectRefId));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CASES)));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/cases?a=getById&ac=cases&v=1", params, this, "get", "getCasesById", false);
    }

    public void getExpenseReportById(String objectRefId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("expenseReportId", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/expensereports?a=getById", params, this, "get", "getExpenseReportById", false);
    }

    public void getInvoiceById(String objectRefId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList params = new ConnectionList();
        // Only the invoice lookup asks for customer dependency data.
        params.add(new VelvizaNameValuePair("customerDependencyData", "true"));
        params.add(new VelvizaNameValuePair("id", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/invoice?a=getById", params, this, "get", "getInvoiceById", false);
    }

    /**
     * Flattens the hierarchy depth-first, so each employee is followed straight away by all of
     * their subordinates. For example, A over B (who is over C) and D gives A, B, C, D. A null or
     * empty cursor gives an empty list.
     */
    public List<DropDown> getEmployeeList(SubOrdinatesHelper subOrdinatesHelper, Cursor cursor) {
        List<DropDown> getEmployee = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    DropDown dropDown = new DropDown();
                    String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                    String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
                    int employeeId = cursor.getInt(cursor.getColumnIndex("employee_id"));
                    dropDown.setId(String.valueOf(employeeId));
                    // If either name part is null, the name is not set at all instead of showing
                    // "null".
                    if (firstName != null && lastName != null) {
                        dropDown.setName((firstName + " " + lastName).trim());
                    }
                    getEmployee.add(dropDown);

                    Cursor subListCursor = subOrdinatesHelper.getSubOrdinatesByParentId(employeeId);

                    if (subListCursor != null && subListCursor.getCount() > 0) {
                        List<DropDown> subListItems = getEmployeeList(subOrdinatesHelper, subListCursor);
                        for (int index = 0; index < subListItems.size(); index++) {
                            DropDown dropDownInner = subListItems.get(index);
                            getEmployee.add(dropDownInner);
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        return getEmployee;
    }

    /**
     * Builds a nested tree rather than a flat list, and every level gets the same groupName. The
     * cursor must be non-null and already on a row, because the do-while reads before it moves. A
     * null name part is concatenated as the text "null".
     */
    public List<HierarchyItem> getSubOrdinatesList(SubOrdinatesHelper subOrdinatesHelper, Cursor cursor,
                                                   String groupName) throws JSONException {
        List<HierarchyItem> subOrdinatesItems = new ArrayList<>();

        do {

            String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
            String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
            int employeeId = cursor.getInt(cursor.getColumnIndex("employee_id"));
            HierarchyItem hierarchy = new HierarchyItem();
            hierarchy.setId(String.valueOf(employeeId));
            hierarchy.setName((firstName + " " + lastName).trim());
            hierarchy.setGroupName(groupName);
            Cursor subListCursor = subOrdinatesHelper.getSubOrdinatesByParentId(employeeId);

            if (subListCursor != null && subListCursor.getCount() > 0) {
                List<HierarchyItem> subListItems = getSubOrdinatesList(subOrdinatesHelper, subListCursor, groupName);
                hierarchy.setHierarchItems(subListItems);
            }
            subOrdinatesItems.add(hierarchy);
        } while (cursor.moveToNext());

        return subOrdinatesItems;
    }

    /**
     * regex is a regular expression, and "$" or "\" in the replacement are treated as group
     * references and escapes.
     */
    public static String replaceAllCharacters(String value, String regex, String fortmatType) {
        return value.replaceAll(regex, fortmatType);
    }

    /**
     * Despite the parameter name, the text is matched literally, and every occurrence is replaced.
     */
    public String replaceOneCharacter(String value, String regex, String formatType) {
        return value.replace(regex, formatType);
    }
}
