package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.opportunities.OpportunitiesHelper;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This class used to perform the common operations shared by the apps of the application.
 *</p>
 */

@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse,OnAppClick {


    /**
     * Shared by all instances and used by the instance methods. The class-level SuppressLint
     * silences lint's warning about keeping a Context in a static field.
     */
    private static Context context;
    public LayoutGeneration layoutGeneration;
    private boolean isFromOtherApp = false;
    private DefaultConstants defaultConstants;



    /**
     * Common click listener for all the clicks in the application, using the object id get the
     * click listener object redirection .
     * @param indexData - It will have the index data.
     * @param appObjectId - It will have object id.
     * @throws JSONException - Throws exception if something wrong in response iteration.
     */
    @Override
    public void onAppClick(List<String> indexData, long appObjectId) throws JSONException {
        // The flag is set before the view page is loaded, marking this navigation as coming from
        // another app.
        isFromOtherApp = true;
        loadObjectViewPage(appObjectId,indexData,true);
    }

    /**
     * This method used to edit security level against the data .
     *
     * @param objectData - pass the json object data for assignee validation.
     * @return boolean
     */
    public boolean editSecurityLevel(JSONObject objectData) {
        // Super users, a missing contact config, a JSON parse error, or an editAccessLevel other
        // than ALL or EMPLOYEE all fall through to the default of editable. Under EMPLOYEE, every
        // path that finds no match returns false.
        boolean editable = true;
        String loggedInEmployeeId = defaultConstants.getUserData().getEmployeeId();
        if("true".equals(defaultConstants.getUserData().getIsSuperUser())){
            return editable;
        }else{
            String contactConfigData = VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
            if (contactConfigData != null) {
                JSONObject configData;
                try {
                    configData = new JSONObject(contactConfigData);
                    String editAccessLevel = configData.optString("editAccessLevel");
                    if ("ALL".equalsIgnoreCase(editAccessLevel)) {
                        return true;
                    } else if ("EMPLOYEE".equalsIgnoreCase(editAccessLevel)) {
                        SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
                        Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
                        // A null or empty subordinate cursor skips straight to the assignee checks
                        // below.
                        if (cursor != null && cursor.getCount() > 0) {
                            // A fresh cursor sits before its first row, so it must be moved before
                            // getString is called.
                            cursor.moveToFirst();
                            for (int count = 0; count < cursor.getCount(); count++) {
                                String employeeId = cursor.getString(cursor.getColumnIndex("employee_id"));
                                // A null logged-in employee id never matches, here or in the
                                // assignee checks.
                                if (employeeId != null && loggedInEmployeeId != null && loggedInEmployeeId.equals(employeeId)) {
                                    return true;
                                }
                                cursor.moveToNext();
                            }
                        }
                        if (objectData != null) {
                            // optString gives "" for a missing key, so an object without assignee
                            // fields matches neither branch.
                            String assigneeObjectId = objectData.optString("assigneeObjectId");
                            String assigneeObjectRefId = objectData.optString("assigneeObjectRefId");
                            if (assigneeObjectId != null && "8".equals(assigneeObjectId)) {
                                if (assigneeObjectRefId != null && loggedInEmployeeId != null && loggedInEmployeeId.equals(assigneeObjectRefId)) {
                                    return true;
                                }
                            } else if (assigneeObjectId != null && "91".equals(assigneeObjectId)) {
                                // Team ids come from the contact config, not from the object data.
                                JSONArray teamArray = configData.optJSONArray("teams");
                                if (teamArray != null && teamArray.length() > 0) {
                                    for (int i = 0; i < teamArray.length(); i++) {
                                        JSONObject objTeam = teamArray.optJSONObject(i);
                                        String teamId = objTeam.optString("id");
                                        if (teamId != null && assigneeObjectRefId != null && teamId.equals(assigneeObjectRefId)) {
                                            return true;
                                        }
                                    }
                                    // Once the team list is non-empty and nothing matched, false
                                    // is returned here. With no teams array, the false below is
                                    // reached instead.
                                    return false;
                                }
                            }
                        }
                        return false;
                    }
                } catch (JSONException e) {
                    Log.d("AppCommonUtil", "editSecurityLevel : " + e.getMessage());
                }
            }
        }
        // Reached only on the fall-through paths, so it always returns true.
        return editable;

    }

    public LayoutGeneration getLayoutGeneration() {
        return layoutGeneration;
    }

    /**
     * This method is used to set the layout generation instance.
     */
    public void setLayoutGeneration(LayoutGeneration layoutGeneration) {
        this.layoutGeneration = layoutGeneration;
    }

    /**
     * This method is used to call the http request to get the file by activity id.
     *
     * @param activityId - Each file contains one activity id in the attribute.
     */
    void getDownloadFileById(String activityId) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("id",
                activityId));
        connectionList.add(new VelvizaNameValuePair("resType", "mobileApp"));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The response comes back to this object as listener under the tag "getDownloadFile".
        executeHttpCall(context, "dao/document?a=getDocumentDownloadUrl&ac=common", connectionList, this, "post", "getDownloadFile", false);

    }

    /**
     * This method used to get the discount spinner fields contents.
     * @return List<String> - Returns list of strings.
     * @param isFrom- Current page info.
     */
    public static List<String> getDiscountSpinnerFileds(String isFrom) {
        // The order is fixed. "Please Choose" sits at index 0 only for AdvancedSearch, so "%" is
        // at index 1 there and at index 0 everywhere else.
        List<String> discountList = new ArrayList<>();
        if("AdvancedSearch".equals(isFrom)){
            discountList.add("Please Choose");
        }
        discountList.add("%");
        discountList.add("Fixed");

        return discountList;
    }


    /**
     * This method used to get the due date.
     * @param addedDays - No of days to add to the invoice date.
     * @param invoiceDate - Current date selected by the user.
     * @return  return the due date.
     */
    public String getDueDate(int addedDays, String invoiceDate) {

        // Parsing and formatting share the user's pattern, so the due date comes back in the same
        // format as the invoice date.
        DateFormat df = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar todayDate = Calendar.getInstance();

        try {
            // If parsing fails, the calendar keeps the current time, so the due date is counted
            // from today.
            todayDate.setTime(df.parse(invoiceDate)); // sets calendar time/date
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_YEAR addition carries over month and year ends. Adding 30 days to a date 20 days
        // before year end lands 10 days into the next year, and a negative count moves backwards.
        todayDate.add(Calendar.DAY_OF_YEAR, addedDays); // adds the required days
        Date newDate = todayDate.getTime();
        String newDueDate = df.format(newDate);

        return newDueDate;

    }


    /**
     * This method used to clear the views data like clear the contents and values in the spinner of address related views field.
     * @param childView - It will contains the childview of the page.
     * @param context - Current page context.
     */
    public void clearAddressData(ViewGroup childView, Context context, long objectId) {
        Spinner phoneNumberSpinner, emailAddressSpinner;
        phoneNumberSpinner = null;
        emailAddressSpinner = null;
        Spinner billingAddressSpinner = (Spinner) childView.findViewWithTag("Billing Address");
        Spinner shippingAddressSpinner = (Spinner) childView.findViewWithTag("Shipping Address");
        // Billing and shipping spinners are looked up for every object, but only invoices are
        // cleared. Other objects are left untouched.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            phoneNumberSpinner = (Spinner) childView.findViewWithTag("phoneNumber");
            emailAddressSpinner = (Spinner) childView.findViewWithTag("emailAddress");
        }


        if (objectId == AppConstants.OBJECT_INVOICE) {
            if (billingAddressSpinner != null) {
                // Swapping in an adapter over an empty list removes the entries and the selection
                // while keeping the spinner in the layout. Tags not found in the view are skipped.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_spinner_item, new ArrayList<>());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                billingAddressSpinner.setAdapter(dataAdapter);
            }
            if (shippingAddressSpinner != null) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_spinner_item, new ArrayList<>());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                shippingAddressSpinner.setAdapter(dataAdapter);
            }

            if (phoneNumberSpinner != null) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_spinner_item, new ArrayList<>());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                phoneNumberSpinner.setAdapter(dataAdapter);
            }
            if (emailAddressSpinner != null) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_spinner_item, new ArrayList<>());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                emailAddressSpinner.setAdapter(dataAdapter);
            }
        }
    }

    /**
     * This method used to check which object views that are need to hide in the edit/create.
     *
     * @param objectId - It will contains the object id based on the specific app object id conditions are executed.
     * @param tagName  - It contains the field tag name.
     * @return - returns the boolean value.
     */
    public boolean isAttributeVisible(long objectId, String tagName, String isFrom) {
        // The invoice checks run in order and later ones override earlier ones. For example,
        // status in Edit is hidden by the first check, shown by the second and left alone by the
        // third, so it ends up visible; in AdvancedSearch it ends up hidden.
        boolean isVisible = true;
        if (objectId == AppConstants.OBJECT_INVOICE) {

            // Because && binds tighter than ||, the "Edit" condition applies only to creditLimit
            // and creditsApplied. Every other tag listed here is hidden for invoices in every mode
            // unless a later check shows it again.
            if ("shippingAndHandling".equals(tagName) || "status".equals(tagName) || "serviceDiscount".equals(tagName)
                    || "delayTermName".equals(tagName) || "serviceTax".equals(tagName) || "itemDiscount".equals(tagName)
                    || "itemTax".equals(tagName) || "paidAmount".equals(tagName) || "balance".equals(tagName)
                    || ("creditLimit".equals(tagName) || "creditsApplied".equals(tagName)) && "Edit".equals(isFrom)) {
                isVisible = false;

            }
            if(("paidAmount".equals(tagName) || "shippingAndHandling".equals(tagName) || "balance".equals(tagName) || "status".equals(tagName)) && ("Edit".equals(isFrom) || "AdvancedSearch".equals(isFrom))){
                isVisible = true;
            }

            // This runs after the re-show above, so status is visible only in Edit, never in
            // AdvancedSearch.
            if("status".equals(tagName) && "AdvancedSearch".equals(isFrom)){
                isVisible = false;
            }
            if(("promotionCode".equals(tagName) || "creditLimit".equals(tagName) || "creditsApplied".equals(tagName) || "amountDue".equals(tagName)) && "AdvancedSearch".equals(isFrom)){
                isVisible = false;
            }
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

            // For expense reports only expenseRate is hidden. Objects not named in this method
            // always get true.
            if (!"expenseRate".equals(tagName)) {
                isVisible = true;
            } else {
                isVisible = false;
            }
        }else if(objectId == AppConstants.ACTIVITY_EVENT){
            if("allDayEvent".equals(tagName) && "AdvancedSearch".equals(isFrom)){
                isVisible = false;
            }else{
                isVisible = true;
            }
        }
        return isVisible;
    }

    /**
     * This method used to check which object views that are need to disable in the edit/create.
     *
     * @param objectId - It will contains the object id based on the specific app object id conditions are executed.
     * @param tagName  - It contains the field tag name.
     * @return - returns the boolean value.
     */
    public boolean isAttributeEnabled(long objectId, String tagName, String isFrom) {
        // Invoice fields listed here are disabled in every mode. Case contract fields can be
        // edited only in AdvancedSearch.
        boolean isEnabled = true;
        if (objectId == AppConstants.OBJECT_INVOICE) {
            if ("paidAmount".equals(tagName) || "customerBalance".equals(tagName) || "customerPaidAmount".equals(tagName) ||
                    "customerTotal".equals(tagName) || "balance".equals(tagName) || "status".equals(tagName)
                    || "creditLimit".equals(tagName)) {
                isEnabled = false;
            }
        }else if(objectId == AppConstants.OBJECT_CASES){
            if(("contractNumber".equals(tagName)||"contractType".equals(tagName)  || "contractStatus".equals(tagName) || "contractValue".equals(tagName)) && !"AdvancedSearch".equals(isFrom)){
                isEnabled = false;
            }
        }
        return isEnabled;
    }


    /**
     * This method used to check which object fields that are need to show in the view page by app object id and
     * field name and based on the conditions.
     *
     * @param context - Current page context.
     * @param objectId - It contains the object id based on the specific app object id conditions are executed.
     * @param tagName - It contains the tag name.
     * @return - Boolean value is updated based on the condition is true or false.
     */
    public boolean isViewPageEnabled(Context context, long objectId, String tagName) {
        // Defaults to hidden. Only the opportunity salesCycleName field is shown, and only when
        // the sales cycle type is "Automatic".
        boolean isEnabled = false;
        if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
            if("salesCycleName".equals(tagName)){
                OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);
                String salesCycleType = opportunitiesHelper.getSalesCycleType();
                if("Automatic".equals(salesCycleType)){
                    isEnabled = true;
                }
            }
        }
        return isEnabled;
    }

    /**
     * This method is used to identify the taxation level  for the transactional objects.
     *
     * @param detailObject - Detail data of object.
     * @param objectId   - The object id of each app like Invoice, Order, Quote etc.,.
     * @return String - Return tax level.
     */
    public String taxCodeLevel(JSONObject detailObject, long objectId) {
        // A header taxId wins over any line taxes. For objects other than invoices the line arrays
        // stay empty, so the result is either HeaderLevel or NoTax.
        String taxLevel = "NoTax";
        boolean headerLevelTax;
        JSONArray detailArray = new JSONArray();
        JSONArray itemsArray = new JSONArray();

        // optString returns "" for a missing taxId, so a missing key means no header tax.
        headerLevelTax = !"".equals(detailObject.optString("taxId"));

        if (objectId == AppConstants.OBJECT_INVOICE) {
            detailArray = detailObject.optJSONArray("serviceLines");
            itemsArray = detailObject.optJSONArray("itemLines");
        }

        if (headerLevelTax) {
            taxLevel = "HeaderLevel";
        } else {
            // Any single taxed line sets LineLevel. The loop does not stop early, but further
            // matches do not change the result.
            if (detailArray != null && detailArray.length() > 0) {
                for (int count = 0; count < detailArray.length(); count++) {
                    JSONObject serviceLiensObject = detailArray.optJSONObject(count);
                    String noTax = serviceLiensObject.optString("taxId");
                    if (!"".equals(noTax)) {
                        taxLevel = "LineLevel";
                    }
                }
            }
            if (itemsArray != null && itemsArray.length() > 0) {
                for (int count = 0; count < itemsArray.length(); count++) {
                    JSONObject itemLiensObject = itemsArray.optJSONObject(count);
                    String strNoTax = itemLiensObject.optString("taxId");
                    String lineTax = itemLiensObject.optString("lineTax");
                    // Item lines also need a lineTax other than "0" to count as taxed. Service
                    // lines are judged by taxId alone.
                    if (!"".equals(strNoTax) && !"0".equals(lineTax)) {
                        taxLevel = "LineLevel";
                    }
                }
            }
        }
        return taxLevel;
    }

    /**
     * This method is used to decide whether the no tax value is shown for the transactional objects.
     * @param valueLevel - It contains the tax value level.
     * @param sectionType - It contains the section name
     * @param objectId   - The object id of each app like Invoice, Order, Quote etc.,.
     * @return boolean - It returns the boolean value.
     */
    public boolean setNoTaxValue(String valueLevel, String sectionType, long objectId) {
        // A value is shown only for invoices with valueLevel NoTax and a taxation type other than
        // NO_TAX. Header-level taxation shows it outside "table" sections, line-level taxation
        // only inside them.
        boolean showValue = false;
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            if ("NoTax".equals(valueLevel)) {
                if ("NO_TAX".equals(invoiceHelper.getTaxationType())) {
                    showValue = false;
                } else if (!"NO_TAX".equals(invoiceHelper.getTaxationType()) && "HEADER_LEVEL".equals(invoiceHelper.getTaxationLevel()) && !"table".equals(sectionType)) {
                    showValue = true;
                } else if (!"NO_TAX".equals(invoiceHelper.getTaxationType()) && "LINE_LEVEL".equals(invoiceHelper.getTaxationLevel()) && "table".equals(sectionType)) {
                    showValue = true;
                }
            }
        }
        return showValue;
    }


    /**
     * This method is used to decide whether the tax amount is shown for the transactional objects.
     * @param taxLevel - It contains the tax value level.
     * @param objectId - The object id of each app like Invoice, Order, Quote etc.,
     * @return boolean - It returns the boolean value.
     */
    public boolean setTaxAmountVisibility(String taxLevel, long objectId) {
        boolean showValue = true;
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            // taxLevel must not be null for invoices, since equals is called on it. Both
            // conditions must hold to hide the amount.
            if ("NO_TAX".equals(invoiceHelper.getTaxationType()) && taxLevel.equals("NoTax")) {
                showValue = false;
            }
        }
        return showValue;
    }

    /**
     * This method is used to identify the supplier data in the expense report line array.
     * @param detailObject - It contains the detail object data.
     * @return boolean - It returns the boolean value.
     */
    public boolean supplierSectionEnabled(JSONObject detailObject) {
        // Stops at the first item with a non-empty supplierName. A null object or a missing items
        // array gives false.
        boolean isSupplier = false;
        if(detailObject!= null) {
            JSONArray itemArray = detailObject.optJSONArray("items");
            for(int count =0;itemArray != null && count<itemArray.length();count++){
                JSONObject itemObject = itemArray.optJSONObject(count);
                String supplier = itemObject.optString("supplierName");
                if(supplier!=null && !"".equals(supplier)){
                    isSupplier = true;
                    break;
                }
            }
        }
        return isSupplier;
    }

    /**
     * This method used to identify the tax based on the tax ID from the transactional objects.
     * @param taxId - It contains the TaxId.
     * @param objectId - It contains the object id that identify the transactional object.
     * @return String - returns the tax value like 'SINGLE_TAX', 'MULTI_TAX'.
     */
    public String setTaxationType(String taxId, long objectId) {
        // Objects other than invoices look up an empty map, so they always get "". An unknown
        // taxId or an isMultiTax other than N or Y also gives "".
        Map<String, JSONObject> taxDetail = new HashMap<>();
        String taxationType = "";
        if (objectId == AppConstants.OBJECT_INVOICE) {
            taxDetail = InvoiceConfigData.taxesIdToTaxesRateObject;
        }
        JSONObject taxRateObject = taxDetail.get(taxId);
        if (taxRateObject != null) {
            String isMultiTax = taxRateObject.optString("isMultiTax");
            if ("N".equals(isMultiTax)) {
                taxationType = "SINGLE_TAX";
            } else if ("Y".equals(isMultiTax)) {
                taxationType = "MULTI_TAX";
            }
        }
        return taxationType;
    }

    /**
     * This method is used to identify the taxation type of the line level taxes for the transactional objects.
     * @param detailObject - It contains the object detail data.
     * @param objectId - It contains the object id that identify the transactional object.
     * @return String - Returns the taxation type like 'SINGLE_TAX', 'MULTI_TAX'.
     */
    public String getLineTaxType(JSONObject detailObject, long objectId) {
        // Starts as SINGLE_TAX and stops at the first line that resolves to MULTI_TAX. Otherwise
        // the last service line with a taxId decides. For example, service lines resolving to
        // SINGLE_TAX then "" give "".
        String taxAmountValue = "SINGLE_TAX";
        JSONArray serviceArray = new JSONArray(), itemArray = new JSONArray();

        if (objectId == AppConstants.OBJECT_INVOICE) {
            serviceArray = detailObject.optJSONArray("serviceLines");
            itemArray = detailObject.optJSONArray("itemLines");
        }
        if (serviceArray != null && serviceArray.length() > 0) {
            for (int count = 0; count < serviceArray.length(); count++) {
                JSONObject objService = serviceArray.optJSONObject(count);
                String taxId = objService.optString("taxId");
                if (!"".equals(taxId)) {
                    taxAmountValue = setTaxationType(taxId, objectId);
                }
                if ("MULTI_TAX".equals(taxAmountValue)) {
                    break;
                }
            }
        }
        // The item lines are scanned only while the result is still SINGLE_TAX. A service taxId
        // that resolves to "" (unknown id, or an isMultiTax other than N/Y) skips the item scan,
        // and "" is returned.
        if ("SINGLE_TAX".equals(taxAmountValue) && itemArray != null && itemArray.length() > 0) {
            for (int count = 0; count < itemArray.length(); count++) {
                JSONObject objService = itemArray.optJSONObject(count);
                String taxId = objService.optString("taxId");
                if (!"".equals(taxId)) {
                    if (!"".equals(taxId)) {
                        taxAmountValue = setTaxationType(taxId, objectId);
                    }
                    if ("MULTI_TAX".equals(taxAmountValue)) {
                        break;
                    }
                }
            }
        }

        return taxAmountValue;
    }

    /**
     * This method used to get the current date with specific date format
     * @return String - Current date value is returned in the user's date format.
     */
    public String getCurrentDate() {
        // Uses the same user pattern as getDueDate, so its result can be passed straight back in
        // as an invoice date.
        DateFormat df = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar today = Calendar.getInstance();

        return df.format(today.getTime());

    }

    /**
     * This Method is used to redirect the call to respective application click based on the object id.
     * @param velvizaHomePage - It contains Velviza Home page object.
     * @param objectBundle - It contains the object bundle data's.
     * @param addExpense - It contains the from page data content value.
     * @param expenseData - It contains the expense data.
     * @param choice - It contains the wizard pages selected value.
     */
    public void listClickPopulation(VelvizaHomePage velvizaHomePage, Bundle objectBundle,
                                    String addExpense, String expenseData, String choice) {

        long appObjectId = objectBundle.getLong("objectId");
        long objectRefId = objectBundle.getLong("objectRefId");
        int listPosition = objectBundle.getInt("position");
        String listType = objectBundle.getString("listIdentifier");
        List<String> indexData = objectBundle.getStringArrayList("indexData");
        String fragmentTag = objectBundle.getString("tagName");
        String fragName = objectBundle.getString("fragmentTagName");

        if (appObjectId == AppConstants.OBJECT_INVOICE) {
            if (velvizaHomePage != null) {
                Fragment newFragment = AppUtil.getCreateFragment(
                        appObjectId);
                Bundle args = new Bundle();
                args.putString("actionType", "Create");
                // Detail data from the list API is preferred. The indexData entry at the same
                // position is the fallback.
                String detailObject = AppUtil.getDetailDatafromListAPI(context,appObjectId,objectRefId,listType,listPosition);
                if (detailObject == null && indexData != null) {
                    detailObject = indexData.get(listPosition);
                }
                String objectId = "";
                String manageTag = null;
                try {
                    JSONObject layoutData = new JSONObject(detailObject);
                    if (appObjectId == AppConstants.OBJECT_INVOICE) {
                        objectId = layoutData.optString("id");
                        // The choice decides which lines are carried into the create form. "items"
                        // keeps only itemLines, "tasks" keeps only serviceLines, "noSelection"
                        // clears both and zeroes the totals. Any other value leaves the data
                        // unchanged.
                        if ("items".equals(choice)) {
                            layoutData.remove("serviceLines");
                            detailObject = layoutData.toString();
                        } else if ("tasks".equals(choice)) {
                            layoutData.remove("itemLines");
                            detailObject = layoutData.toString();
                        } else if ("noSelection".equals(choice)) {
                            layoutData.remove("serviceLines");
                            layoutData.remove("itemLines");
                            // The totals are reset as the string "0" so the form opens with no
                            // amounts from the copied record.
                            layoutData.put("subTotal", "0");
                            layoutData.put("discountAmount", "0");
                            layoutData.put("taxAmount", "0");
                            JSONArray detailArray = new JSONArray();
                            // a single empty line is used for both the item and the service lines
                            if (detailArray.length() == 0) {
                                JSONObject itemObjectDummy = new JSONObject();
                                itemObjectDummy.put("id", "");
                                detailArray.put(0, itemObjectDummy);
                            }
                            layoutData.put("itemLines", detailArray);
                            layoutData.put("serviceLines", detailArray);
                            detailObject = layoutData.toString();
                        }
                        manageTag = "Invoices~create";
                    }
                    args.putString("tagName", fragmentTag);
                } catch (JSONException e) {
                    Log.d("AppFragment", e.getMessage());
                }
                args.putLong("objectId", appObjectId);
                // The detail data must carry a numeric id. An empty id, left when the JSON could
                // not be parsed, makes parseLong throw.
                args.putLong("objectRefId", Long.parseLong(objectId.trim()));
                args.putString("indexData", detailObject);
                // For example, fragName "X", appObjectId 5 and id "105" give "X5_105".
                fragName = fragName+appObjectId+"_"+objectId;
                args.putString("fragmentName", fragName);
                newFragment.setArguments(args);
                velvizaHomePage.switchFragment(newFragment, manageTag);
            }

        } else if (appObjectId == AppConstants.OBJECT_EXPENSE_REPORT && "fromExpenseReport".equals(addExpense)) {
            if ("fromExpenseReport".equals(addExpense) && velvizaHomePage != null) {
                Fragment newFragment = AppUtil.getCreateFragment(appObjectId);
                Bundle args = new Bundle();
                args.putString("actionType", "Edit");
                // The bundle's objectRefId is replaced by the _id of the row at listPosition. That
                // row is read from the list sorted by sort_field_value ascending, so the position
                // must come from that same ordering.
                Cursor cursor = context.getContentResolver().query(ListHelper.
                        getContentListUri(appObjectId), null,
                        "list_identifier=?", new String[]{listType}, "sort_field_value ASC");
                if (cursor != null) {
                    cursor.moveToPosition(listPosition);
                    objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    cursor.close();
                }
                String detailObject = AppUtil.getDetailDatafromListAPI(context,appObjectId,objectRefId,listType,listPosition);
                if (detailObject == null && indexData != null) {
                    detailObject = indexData.get(listPosition);
                }
                String objectId = "";
                JSONObject layoutData = null;
                if (appObjectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    try {
                        layoutData = new JSONObject(detailObject);
                        objectId = layoutData.optString("id");
                        args.putString("tagName", "New_Expense_Report");
                    } catch (JSONException e) {
                        Log.d("AppFragment", e.getMessage());
                    }
                }
                args.putLong("objectId", appObjectId);
                if (layoutData != null) {
                    // indexData is passed only when the detail string parsed as JSON.
                    args.putString("indexData", detailObject);
                }
                args.putString("expenseData", expenseData);
                args.putString("addExpense", addExpense);
                fragName = fragName+appObjectId+"_"+objectId;
                args.putString("fragmentName", fragName);
                newFragment.setArguments(args);
                String typeOfClick = "Expense Report~edit";
                if (appObjectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    // In this branch appObjectId is always the expense report id, so the tag
                    // passed to switchFragment is always EditExpenseReport.
                    typeOfClick = "EditExpenseReport";
                }
                velvizaHomePage.switchFragment(newFragment, typeOfClick);
            }
        }
    }

}
