package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.velviza.cases.CaseConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the common util class for all Apps. UI functions used commonly by all
 * the Apps are defined here.
 */
@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

    private static Context context;

    private String addExpenseTag;

    private Map<String, String> appNameToObjectIdMap;

    private Long objectId;

    private OnAppClick onAppClickCallBack;

    private String selectedObjectId;
    private String selectedObjectRefId;

    private DefaultConstants defaultConstants;

    /**
     * <p>
     * Parses the user's privileges and roles, marks the objects the user can
     * access and stores the access and manage privileges in the constants of
     * each app.
     * </p>
     * 
     * @param userPrivilegeMap
     *            JSON object whose keys are the user's privilege names.
     * @param userRoles
     *            JSON array of the user's role names.
     * @throws JSONException
     *             Return JSONException when occurred.
     */
    void setUserData(String userPrivilegeMap, String userRoles) throws JSONException {
        // The shared DefaultConstants instance is fetched only on the first call; later calls
        // reuse the same field.
        if (defaultConstants == null) {
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        }
        if (userPrivilegeMap != null) {
            JSONObject userPrivilege = new JSONObject(userPrivilegeMap);
            // names() gives null for an empty JSON object, so with no privileges the whole block
            // is skipped and the previous access map stays in place.
            JSONArray userPrivilegeMapList = userPrivilege.names();
            if (userPrivilegeMapList != null) {
                // Only the key names are used; the privilege values are never read.
                List<String> userPrivilegeList = new ArrayList<>();
                for (int index = 0; index < userPrivilegeMapList.length(); index++) {
                    userPrivilegeList.add(userPrivilegeMapList.getString(index));
                }
                // Built fresh on each call and holds only "Y" entries, so an object without the
                // access privilege has no key at all.
                HashMap<Long, String> checkAccessForObject = new HashMap<>();
                if (userPrivilegeList.contains("CRM_ACCESS_ACCOUNTS")) {
                    checkAccessForObject.put(AppConstants.OBJECT_CUSTOMERS, "Y");
                    CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                    customerConstants.setHasAccessPrivilege(true);
                    // The manage privilege is only checked inside the access branch, so manage
                    // without access sets nothing. The flags here are only ever set to true, never
                    // back to false.
                    if (userPrivilegeList.contains("CRM_MANAGE_ACCOUNTS")) {
                        customerConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivilegeList.contains("CRM_ACCESS_CONTACTS")) {
                    checkAccessForObject.put(AppConstants.OBJECT_CONTACTS, "Y");
                    ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                    contactConstants.setHasAccessPrivilege(true);
                    if (userPrivilegeList.contains("CRM_MANAGE_CONTACTS")) {
                        contactConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivilegeList.contains("CRM_ACCESS_LEADS")) {
                    checkAccessForObject.put(AppConstants.OBJECT_LEADS, "Y");
                    LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                    leadConstants.setHasAccessPrivilege(true);
                    if (userPrivilegeList.contains("CRM_MANAGE_LEADS")) {
                        leadConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivilegeList.contains("CRM_ACCESS_OPPORTUNITIES")) {
                    checkAccessForObject.put(AppConstants.OBJECT_OPPORTUNITIES, "Y");
                    OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                    if (userPrivilegeList.contains("CRM_MANAGE_OPPORTUNITIES")) {
                        opportunityConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivilegeList.contains("CSM_ACCESS_CASES")) {
                    checkAccessForObject.put(AppConstants.OBJECT_CASES, "Y");
                    CaseConstants caseConstants = CaseConstants.getInstance();
                    if (userPrivilegeList.contains("CSM_MANAGE_CASES")) {
                        caseConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivilegeList.contains("ACCESS_EXPENSE_REPORTS")) {
                    checkAccessForObject.put(AppConstants.OBJECT_EXPENSE_REPORT, "Y");
                    ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
                    if (userPrivilegeList.contains("MANAGE_EXPENSE_REPORTS")) {
                        expenseReportConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivilegeList.contains("INVOICE_ACCESS_INVOICES")) {
                    checkAccessForObject.put(AppConstants.OBJECT_INVOICE, "Y");
                    InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                    if (userPrivilegeList.contains("INVOICE_MANAGE_INVOICES")) {
                        invoiceConstants.setHasManagePrivilege(true);
                    }
                }
                // Replaces the stored map whole rather than merging into it.
                defaultConstants.setCheckAccessForObject(checkAccessForObject);
            }
        }
        if (userRoles != null) {
            // optString does not throw on non-string entries; each role is stored as its text
            // form, in array order.
            JSONArray userRolesList = new JSONArray(userRoles);
            List<String> roleNames = new ArrayList<>();
            for (int index = 0; index < userRolesList.length(); index++) {
                roleNames.add(userRolesList.optString(index));
            }
            // An empty roles array stores an empty list and replaces any earlier roles.
            defaultConstants.getUserData().setUserRoles(roleNames);
        }
    }

    /**
     * <p>
     * This method is used to customize the edittext fields.
     * </p>
     * <p>
     * <b>Note:</b> This method is currently customising the social network
     * edittext fields , which consist of tag's (linkedInURL,faceBookURL and
     * twitterURL).
     * </p>
     * 
     * @param viewGroup
     *            ViewGroup is used for editText instance.
     * 
     */
    public void setSocialBaseUrl(ViewGroup viewGroup) {

        // Fields are found by view tag; a tag missing from this layout gives null, and that field
        // is skipped.
        final EditText et_faceBook = (EditText) viewGroup.findViewWithTag("faceBookURL");
        final EditText et_linkedIn = (EditText) viewGroup.findViewWithTag("linkedInURL");
        final EditText et_twitter = (EditText) viewGroup.findViewWithTag("twitterURL");

        if (et_faceBook != null) {

            // The listener below only fires on later focus changes, so a field that already has
            // focus and is blank (whitespace counts as blank) is prefilled here.
            if ((et_faceBook.isFocused() && "".equals(et_faceBook.getText().toString().trim()))) {
                et_faceBook.setText(R.string.facebook_url);
                et_faceBook.setSelection(et_faceBook.getText().length());
            }

            // A View holds one focus listener, so this replaces any listener set on the field
            // before.
            et_faceBook.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && "".equals(et_faceBook.getText().toString().trim())) {
                        et_faceBook.setText(R.string.facebook_url);
                    }

                    // For this field the text is re-set on focus loss only when it is not blank.
                    // The LinkedIn and Twitter fields re-set it on every focus loss.
                    if (!hasFocus && !"".equals(et_faceBook.getText().toString().trim())) {
                        et_faceBook.setText(String.valueOf(et_faceBook.getText().toString()));
                    }

                    // Puts the caret at the end of the text, after any prefilled base URL.
                    et_faceBook.setSelection(et_faceBook.getText().length());
                }
            });

        }

        if (et_linkedIn != null) {

            if ((et_linkedIn.isFocused() && "".equals(et_linkedIn.getText().toString().trim()))) {
                et_linkedIn.setText(R.string.linkedin_url);
                et_linkedIn.setSelection(et_linkedIn.getText().length());
            }

            et_linkedIn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && "".equals(et_linkedIn.getText().toString().trim())) {
                        et_linkedIn.setText(R.string.linkedin_url);
                    }

                    if (!hasFocus) {
                        et_linkedIn.setText(String.valueOf(et_linkedIn.getText().toString()));
                    }
                    et_linkedIn.setSelection(et_linkedIn.getText().length());
                }
            });

        }

        if (et_twitter != null) {

            if ((et_twitter.isFocused() && "".equals(et_twitter.getText().toString().trim()))) {
                et_twitter.setText(R.string.twitter_url);
                et_twitter.setSelection(et_twitter.getText().length());
            }

            et_twitter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && "".equals(et_twitter.getText().toString().trim())) {
                        et_twitter.setText(R.string.twitter_url);
                    }

                    if (!hasFocus) {
                        et_twitter.setText(String.valueOf(et_twitter.getText().toString()));
                    }
                    et_twitter.setSelection(et_twitter.getText().length());
                }
            });

        }
    }

    /**
     * <p>
     * This method used for getting activity view details from network.
     * </p>
     * 
     * @param onHttpResponse
     *            OnHttpResponse instance that receives the response.
     * 
     */
    public void getActivityViews(OnHttpResponse onHttpResponse) {

        String url = "dao/appsservlet?a=getActivityViews&ac=common";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));

        executeHttpCall(context, url, connectionList, onHttpResponse, "get", "getActivityViews", false);
    }

    /**
     * <p>
     * This method used for get activities TagList from the network.
     * </p>
     * 
     * @param onHttpResponse
     *            OnHttpResponse instance that receives the response.
     * 
     */
    public void getActivitiesTagsList(OnHttpResponse onHttpResponse) {
        String url = "commonservlet?a=getAllTaglist";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        // The object id is sent as its decimal text form.
        connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES
                .toString()));

        executeHttpCall(context, url, connectionList, onHttpResponse, "get", "getTags", false);
    }

    /**
     * <p>
     * This method used to parse the Activity Views response. And store the
     * Default info data in model default constants.
     * </p>
     * 
     * @param objectData
     *            objectData String will contain the Activity Views response.
     * @throws JSONException
     *             Return JSONException when occurred.
     * 
     */
    public void setActivityViews(String objectData) throws JSONException {

        // Runs before parsing, because the app-name lookup below reads appNameToObjectIdMap.
        getAppList();

        JSONObject activityObject = new JSONObject(objectData);

        if (activityObject.has("userConfigData")) {

            JSONObject activityView = activityObject.getJSONObject("userConfigData");
            // When the key is absent, an empty URL is stored and any previous image URL is
            // overwritten.
            String employeeProfileImageUrl = "";
            if (activityView.has("employeeProfileImageUrl")) {
                employeeProfileImageUrl = activityView.getString("employeeProfileImageUrl");
            }
            defaultConstants.getUserData().setEmployeeProfileImageUrl(employeeProfileImageUrl);

            // Storing the activity view app Data.
            JSONArray applist = null;
            if (activityView.has("appsCategories")) {
                applist = activityView.getJSONArray("appsCategories");

            }
            if (applist != null) {

                // Keyed by app id. If two app names map to the same id, the later one in the
                // response wins.
                HashMap<String, String> appList = new HashMap<String, String>();
                for (int i = 0; i < applist.length(); i++) {

                    JSONObject appCategory = applist.getJSONObject(i);

                    JSONArray apps = null;
                    if (appCategory.has("appList")) {
                        apps = appCategory.getJSONArray("appList");
                    }
                    if (apps != null) {

                        for (int j = 0; j < apps.length(); j++) {
                            JSONObject appData = apps.getJSONObject(j);
                            String appName = "";
                            if (appData.has("appName")) {
                                appName = appData.getString("appName");
                            }

                            // The lookup key is the app name with all whitespace removed and
                            // lower-cased, e.g. "Expense Report" becomes "expensereport".
                            // Lower-casing follows the device locale. Names with no matching key
                            // are left out of the list.
                            String appId = appNameToObjectIdMap
                                    .get(((appName.replaceAll("\\s+", "")).toLowerCase(Locale.getDefault())));
                            if (appId != null) {
                                appList.put(appId, appName);
                            }

                        }

                    }

                }

                // Only reached when "appsCategories" is present; otherwise the earlier app list is
                // kept.
                defaultConstants.setAppList(appList);
            }

        }


        if (activityObject.has("userConfigData")) {
            JSONObject userConfigData = activityObject.getJSONObject("userConfigData");
            JSONArray homePageSecureSettings = null;
            if (userConfigData.has("securitySetting")) {
                homePageSecureSettings = userConfigData.getJSONArray("securitySetting");
            }

            if (homePageSecureSettings != null) {
                // The raw settings array is stored whole before the known entries are parsed out
                // of it.
                defaultConstants.setHomePageSettings(homePageSecureSettings);
                for (int i = 0; i < homePageSecureSettings.length(); i++) {
                    JSONObject setting = homePageSecureSettings.optJSONObject(i);
                    String settingName = setting.optString("settingName");
                    // Setting names are matched exactly and case-sensitively, and other names are
                    // ignored. If a name repeats, the later entry's config is the one kept.
                    if ("Calendar".equals(settingName)) {
                        List<String> calendarSettings = getConfigList(setting);
                        defaultConstants.setCalendarConfig(calendarSettings);
                    } else if ("Tasks".equals(settingName)) {
                        List<String> taskSettings = getConfigList(setting);
                        defaultConstants.setTaskConfig(taskSettings);
                    } else if ("Follow Ups".equals(settingName)) {
                        List<String> followupSettings = getConfigList(setting);
                        defaultConstants.setFollowupsConfig(followupSettings);
                    }

                }
            }
        }
    }

    /**
     * <p>
     * This method used for parsing the response of activities TagList. And
     * store the data in model default constants.
     * </p>
     * 
     * @param responseString
     *            responeString will contain the tagList of activities object.
     * 
     * @throws JSONException
     *             Returns JSONException when occurred.
     */
    public void setActivitiesTags(String responseString) throws JSONException {
        // Tags keep the order of the response array, and the result replaces the previous tag
        // list.
        JSONArray tagsJsonArray = new JSONArray(responseString);
        List<DropDown> dropDowns = new ArrayList<DropDown>();
        for (int i = 0; i < tagsJsonArray.length(); i++) {

            JSONObject tagsJsonObject = tagsJsonArray.getJSONObject(i);
            DropDown tagDropdownObject = new DropDown();
            // A missing labelId or name becomes an empty string rather than failing the parse.
            tagDropdownObject.setId(tagsJsonObject.has("labelId") ? tagsJsonObject
                    .getString("labelId") : "");

            tagDropdownObject.setName(tagsJsonObject.has("name") ? tagsJsonObject
                    .getString("name") : "");

            dropDowns.add(tagDropdownObject);
        }
        defaultConstants.setActivitiesTagsList(dropDowns);

    }

    /**
     * <p>
     * This method is used to show overview page for a particular object
     * including the addExpense as String parameter indicating that the user
     * clicked on adding expenses to the targeted expense report.(for Expense
     * Report).
     * </p>
     * 
     * @param objectRefId
     *            objectRefId will form the parameter of the overview page.
     * @param objectId
     *            objectId will contain the object Id of overview page to be
     *            shown.
     * @param onAppClick
     *            onAppClick instance.
     * @param addExpenseTag
     *            addExpenseTag will be the String parameter value of
     *            indicationg clicking of add expenses option.
     * 
     */
    public void showOverviewPage(String objectRefId, long objectId, OnAppClick onAppClick, String addExpenseTag) {
        // Stored in the field and not cleared here, so the value stays set for later calls of the
        // three-argument overload.
        this.addExpenseTag = addExpenseTag;
        showOverviewPage(objectRefId, objectId,onAppClick);
    }

    /**
     * <p>
     * This method is used to show overview page for the object.
     * </p>
     * 
     * 
     * @param objectRefId
     *            objectRefId will form the parameter of the overview page.
     * @param objectId
     *            objectId will contain the object Id of overview page to be
     *            shown.
     * @param onAppClick
     *            onAppClick instance.
     * 
     * 
     */
    public void showOverviewPage(String objectRefId, long objectId, OnAppClick onAppClick) {
        // Only the object ids listed below do anything; any other id returns without a request or
        // a message.
        if (objectId == AppConstants.OBJECT_CUSTOMERS) {

            getCustomerById(objectRefId,onAppClick);

        } else if (objectId == AppConstants.OBJECT_CONTACTS) {

            getContactByContactId(objectRefId,onAppClick);

        } else if (objectId == AppConstants.OBJECT_LEADS) {

            getLeadByLeadId(objectRefId,onAppClick);

        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {

            getOpportunityById(objectRefId,onAppClick);

        } else if(objectId ==AppConstants.OBJECT_CASES){
            getCasesById(objectRefId,onAppClick);

        }
        else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

            getExpenseReportById(objectRefId,onAppClick);

        }
        else if (objectId == AppConstants.OBJECT_INVOICE) {

            getInvoiceById(objectRefId,onAppClick);

        }



    }



    /**
     * <p>
     * This method is used to show overview page for the object after checking
     * the user's access to it.
     * </p>
     * 
     * @param objectRefId
     *            objectRefId will form the parameter of the overview page.
     * @param objectId
     *            objectId will contain the object Id of overview page to be
     *            shown.
     * @param view
     *            view used when there is no internet connection.
     * @param warningMessage
     *            message shown when the user has no access to the object.
     * @param onAppClick
     *            onAppClick instance.
     * @param skipAccessCheck
     *            true to skip the privilege check.
     * 
     */
    public void showAppOverviewPage(String objectRefId, long objectId, View view, String warningMessage,
            OnAppClick onAppClick, boolean skipAccessCheck) {

        // With no callback given, this instance acts as the click callback.
        onAppClickCallBack = (onAppClick == null) ? this : onAppClick;
        if (isConnectingToInternet()) {
            // This reads the privilege list from the user data, not the per-object map built in
            // setUserData. When the list is null, no alert is shown and no request is sent.
            List<String> appAccess = defaultConstants.getUserData().getUserPrivilegeList();

            if (appAccess != null) {
                boolean checkForAccessPrivilege;

                // Skipping the local check still sends the server-side access request below.
                if (skipAccessCheck) {
                    checkForAccessPrivilege = true;
                } else if (AppConstants.OBJECT_CUSTOMERS.longValue() == objectId
                        && appAccess.contains("CRM_ACCESS_ACCOUNTS")) {
                    checkForAccessPrivilege = true;
                } else if (AppConstants.OBJECT_CONTACTS.longValue() == objectId
                        && appAccess.contains("CRM_ACCESS_CONTACTS")) {
                    checkForAccessPrivilege = true;
                } else if (AppConstants.OBJECT_LEADS.longValue() == objectId
                        && appAccess.contains("CRM_ACCESS_LEADS")) {
                    checkForAccessPrivilege = true;
                } else if (AppConstants.OBJECT_OPPORTUNITIES.longValue() == objectId
                        && appAccess.contains("CRM_ACCESS_OPPORTUNITIES")) {
                    checkForAccessPrivilege = true;
                } else if (AppConstants.OBJECT_CASES.longValue() == objectId
                        && appAccess.contains("CSM_ACCESS_CASES")) {
                    checkForAccessPrivilege = true;
                } else if (AppConstants.OBJECT_EXPENSE_REPORT.longValue() == objectId
                        && appAccess.contains("ACCESS_EXPENSE_REPORTS")) {
                    checkForAccessPrivilege = true;
                }
                else if (AppConstants.OBJECT_INVOICE.longValue() == objectId
                        && appAccess.contains("INVOICE_ACCESS_INVOICES")) {
                    checkForAccessPrivilege = true;
                }
                else {
                    // Reached both for object ids not listed above and for a listed id the user
                    // lacks the access privilege for.
                    checkForAccessPrivilege = false;
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", warningMessage, 1, null, null, 0, null);
                }

                if (checkForAccessPrivilege) {
                    // Saved before the request is sent; the values are only replaced by the next
                    // call that passes the check.
                    selectedObjectId = String.valueOf(objectId);
                    selectedObjectRefId = objectRefId;
                    haveAccessToObjectId(objectId, objectRefId);
                }

            }
        } else {
            // When offline, no privilege check or request is made.
            showConfirmation(view);
        }

    }

    /**
     * <p>
     * This method will check if User has access to overview page for a
     * particular object.
     * </p>
     * 
     * @param objectId
     *            objectId will contain the objectId which is the parameter for
     *            overview page.
     * @param objectRefId
     *            objectRefId will be the parameter for overview page.
     * 
     */
    private void haveAccessToObjectId(long objectId, String objectRefId) {
        String url = "commonservlet?a=hasAccessToObject";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        connectionList.add(new VelvizaNameValuePair("objectRefId", objectRefId));

        // The reply goes to this instance under the "HAS_ACCESS_TO_OBJECTID" tag, not to the
        // caller's callback.
        executeHttpCall(context, url, connectionList, this, "post", "HAS_ACCESS_TO_OBJECTID", false);
    }

    /**
     * <p>
     * This method will check if Skype Client is installed in the device or not
     * </p>
     * 
     * @param ctx
     *            ctx is instance of Context.
     * 
     * @return returns true if Skype client is installed in device.
     * 
     */
    public boolean isSkypeClientInstalled(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so the flag
            // only becomes true when the call returns.
            pm.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("Package--" + e);
            installed = false;
        }
        return installed;
    }

    /**
     * <p>
     * This method will set URL starting with proper format, with regular
     * expression validation.
     * </p>
     * 
     * @param url
     *            url string will contain the URL to format.
     * @param appendUrl
     *            appendUrl String is the base URL prepended when url does not
     *            contain it.
     * 
     * @return returns the String containing proper format URL.
     * 
     */
    public String checkUrl(String url, String appendUrl) {
        String modifiedURL;
        // This is a substring test: the base URL may appear anywhere in url, not only at the
        // start.
        if (url.contains(appendUrl)) {
            if (url.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$")) {
                modifiedURL = url;
            } else {
                modifiedURL = "http://" + url;
            }
        } else {
            modifiedURL = "http://"
                    + appendUrl
                    + "/"
                    + ((url.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$")) ? (url.replace("https://", "")
                            .replace("http://", "").replace("https", "").replace("http", "")) : url);
        }

        return modifiedURL;
    }

    /**
     * <p>
     * This method used for loading the view page of an object.
     * </p>
     * 
     * @param appObjectId
     *            objectId variable will contain the internal id value of
     *            particular object.
     * @param indexData
     *            index data of the object.
     * @param isFromOtherApp
     *            boolean will be true, if the call is done from another app.
     * 
     * @throws JSONException
     *             Return JSONException when occured.
     */
    public void loadObjectViewPage(long appObjectId, List<String> indexData, boolean isFromOtherApp)
            throws JSONException {
        // Passes null for isFrom and for the last argument.
        loadObjectViewPage(appObjectId, indexData, isFromOtherApp, null, null);
    }

    /**
     * <p>
     * This method used for loading the view page of an object.
     * </p>
     * 
     * @param appObjectId
     *            objectId variable will contain the internal id value of
     *            particular object.
     * @param indexData
     *            index data of the object.
     * @param isFromOtherApp
     *            boolean will be true, if the call is done from another app.
     * @param isFrom
     *            this parameter will indicate from where the method is called.
     * @throws JSONException
     *             Return JSONException.
     */
    public void loadObjectViewPage(long appObjectId, List<String> indexData, boolean isFromOtherApp, String isFrom)
            throws JSONException {
        // Passes null for the last argument.
        loadObjectViewPage(appObjectId, indexData, isFromOtherApp, isFrom, null);
    }
}
