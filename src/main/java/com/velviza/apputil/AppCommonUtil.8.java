package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The warning is suppressed because the class holds a Context in a static field, which every
 * instance shares.
 */
@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
    private static Context context;
    private String previousPlanCode;

    private  DefaultConstants defaultConstants;

    /**
     * while changing Currency Code need to set  value to corresponding field
     *
     * @param tagName
     * @param pageContainer
     * @param rowId
     * @param isChangeAmount
     */
    public void resetAmountFieldVal(String tagName, ViewGroup pageContainer, String rowId, boolean isChangeAmount) {
        // get defaultConstants instance and get currency code.
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        ViewGroup vgValueContainer = null;
        String selectedCurrency = "";
        String baseCurrency = defaultConstants.getUserData().getCurrencyCode();

        String commonContentStr = defaultConstants.getAppCommonContent();
        JSONObject commonContentObject;
        JSONObject selectedCurrencyToBaseCurrency = null;
        JSONObject baseCurrencyToSelectedCurrency = null;
        // get selectedCurrencyToBaseCurrencyMap and baseCurrencyToSelectedCurrencyMap Json objects for calculating the changed currency rate.
        if (commonContentStr != null && !"".equals(commonContentStr)) {
            try {
                commonContentObject = new JSONObject(commonContentStr);
                selectedCurrencyToBaseCurrency = commonContentObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseCurrencyToSelectedCurrency = commonContentObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");
            } catch (JSONException e) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
            }
        }
        if (pageContainer != null) {
            ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
            // get the changed currency code
            if (vgCurrencyCode != null) {
                TextView tvValue = vgCurrencyCode.findViewById(R.id.tv_value);
                selectedCurrency = tvValue.getText().toString();
            }
            // find the view group by using the tagName and rowId and findViewWithTag.
            if (tagName != null && rowId != null && !"".equals(rowId)) {
                // Rows that repeat are tagged "name~container~rowId", and single fields are tagged
                // "name~container". An empty rowId falls back to the single-field tag.
                vgValueContainer = (ViewGroup) pageContainer.findViewWithTag(tagName + "~container~" + rowId);
            } else if (tagName != null) {
                vgValueContainer = (ViewGroup) pageContainer.findViewWithTag(tagName + "~container");
            }
            // if view group is not null,  and getting EditText and TextView view to set the value.
            if (vgValueContainer != null) {
                EditText etAmount = vgValueContainer.findViewById(R.id.et_value);
                TextView currencySymbolText = vgValueContainer.findViewById(R.id.tv_currency);
                TextView itemRateLabel = vgValueContainer.findViewById(R.id.tv_label);
                // Item and service line amounts are never converted here; only their currency
                // label is updated.
                if (!"itemAmount".equals(tagName) && !"serviceAmount".equals(tagName)) {
                    if (isChangeAmount) {
                        // The amount is left unchanged when either rate map is missing from the
                        // common content, but the label below is still updated.
                        if (selectedCurrencyToBaseCurrency != null && baseCurrencyToSelectedCurrency != null) {
                            if (etAmount != null && currencySymbolText != null) {
                                // The old currency is read from the symbol label, which is only
                                // overwritten after the conversion. Setting the label first would
                                // make previous and selected equal, and no conversion would run.
                                String previousCurrency = currencySymbolText.getText().toString();
                                String amountString = etAmount.getText().toString();
                                // An empty field or a lone "." is treated as zero so that
                                // parseDouble gets a number.
                                if ("".equals(amountString) || ".".equals(amountString)) {
                                    amountString = "0.0";
                                }
                                // If both the old and the new currency equal the base currency,
                                // none of the branches below runs and the amount stays as it is.
                                // Two non-base codes always go through base in two steps. For
                                // example, 100 × 1.25 to base × 0.9 gives 112.5.
                                Double amount = Double.parseDouble(amountString);
                                // if previous currency is base currency and changed currency is selected currency
                                // then we are convert the selected currency rate to base currency rate in this case.
                                if (previousCurrency.equals(baseCurrency) && !selectedCurrency.equals(baseCurrency)) {
                                    // Converting from the base currency multiplies by the
                                    // base-to-selected rate for the new code. For example, 100 at
                                    // a rate of 0.9 becomes 90. optDouble returns NaN when the
                                    // code is missing from the map, and that NaN is caught further
                                    // down.
                                    amount = amount * baseCurrencyToSelectedCurrency.optDouble(selectedCurrency);
                                    // if previous currency is selected currency and the changed currency is base currency
                                    // then we are convert the base currency rate to selected currency rate in this case.
                                } else if (!previousCurrency.equals(baseCurrency) && selectedCurrency.equals(baseCurrency)) {
                                    // Converting back to the base currency multiplies by the
                                    // selected-to-base rate of the code the field held before. For
                                    // example, 90 at a rate of 1.111 becomes about 100.
                                    amount = amount * selectedCurrencyToBaseCurrency.optDouble(previousCurrency);

                                    // if previous currency is selected currency and the changed currency is another selected currency
                                    // then we are convert the selected currency rate to base currency rate and again convert the base currency rate to selected currency rate.
                                } else if (!previousCurrency.equals(baseCurrency) && !selectedCurrency.equals(baseCurrency)) {
                                    // multilpying the selected previous currency rate to base currency
                                    amount = amount * (selectedCurrencyToBaseCurrency.optDouble(previousCurrency));
                                    // multilpying the base currency rate to  currency rate.
                                    amount = amount * baseCurrencyToSelectedCurrency.optDouble(selectedCurrency);
                                }
                                // A missing rate in either map makes optDouble return NaN, and NaN
                                // spreads through the multiplication. The field then shows 0
                                // instead of "NaN".
                                if (amount.isNaN()) {
                                    amount = 0.0;
                                }
                                // converting the exponential amount to decimal value.
                                String decimalValue = convertExponentialToBigDecimalString(amount);
                                // set the scale for end amount.
                                String itemRateScale = (String) itemRateLabel.getTag(R.string.scale_tag);
                                if (itemRateScale != null) {
                                    // The scale tag sets the number of decimals. For example, a
                                    // tag of "2" turns 112.5 into "112.50". The default locale can
                                    // make the decimal separator a comma.
                                    decimalValue = String.format(Locale.getDefault(), "%." + itemRateScale + "f", Double.parseDouble(decimalValue));
                                }
                                // set the final amount value and set the changed currency rate.
                                etAmount.setText(decimalValue);
                            }
                        }
                    }
                    if (currencySymbolText != null) {
                        currencySymbolText.setText(selectedCurrency + "");
                    }
                } else {
                    // if tag name is service amount or item amount, no need to calculate any amount in the client side
                    // only change the currency code

                    if (currencySymbolText != null) {
                        currencySymbolText.setText(selectedCurrency + "");
                    }
                }
            }
        }
    }

    /**
     * creating JSON object with all the dependent fields and field values of promotion code field
     *
     * @param invoiceData
     * @return the JSONObject
     */
    public JSONObject promoCodeJsonCreation(JSONObject invoiceData) {
        // A null invoiceData gives an empty object. Keys missing from invoiceData come through as
        // "" because of optString.
        JSONObject promoObject = new JSONObject();
        if (invoiceData != null) {
            JSONArray services = new JSONArray();
            JSONArray products = new JSONArray();
            JSONArray project = new JSONArray();
            JSONArray timesheets = new JSONArray();
            JSONArray workorders = new JSONArray();
            JSONArray milestones = new JSONArray();
            // Retrieve and store promo code value
            String discountType = invoiceData.optString("discountType");
            String discountAmount = invoiceData.optString("discountValue");
            String invoiceSubTotal = invoiceData.optString("subTotal");
            String invoiceTotalDiscount = invoiceData.optString("discountAmount");
            String invoiceTax = invoiceData.optString("taxAmount");
            String invoiceShippingHandling = invoiceData.optString("shippingAndHandling");
            String txtPromoCode = invoiceData.optString("promotionCode");
            String invoiceTotal = invoiceData.optString("total");
            String totalCreditsAvailable = invoiceData.optString("creditLimit");
            String creditsApplied = invoiceData.optString("creditsApplied");
            String existingBalance = invoiceData.optString("customerBalance");
            String invoiceDueAmount = invoiceData.optString("amountDue");
            // constructing promo code JSON object with dependent fields.
            try {
                promoObject.put("discountType", discountType);
                promoObject.put("discountAmount", discountAmount);
                promoObject.put("invoiceSubTotal", invoiceSubTotal);
                promoObject.put("invoiceTotalDiscount", invoiceTotalDiscount);
                promoObject.put("invoiceTax", invoiceTax);
                promoObject.put("invoiceShippingHandling", invoiceShippingHandling);
                promoObject.put("txtPromoCode", txtPromoCode);
                promoObject.put("invoiceTotal", invoiceTotal);
                promoObject.put("totalCreditsAvailable", totalCreditsAvailable);
                promoObject.put("creditsApplied", creditsApplied);
                promoObject.put("existingBalance", existingBalance);
                promoObject.put("invoiceDueAmount", invoiceDueAmount);

                // The arrays are attached empty and filled further down. org.json keeps the array
                // reference, so the lines added later appear in promoObject. project, timesheets,
                // workorders and milestones always stay empty.
                promoObject.put("services", services);
                promoObject.put("products", products);
                promoObject.put("project", project);
                promoObject.put("timesheets", timesheets);
                promoObject.put("workorders", workorders);
                promoObject.put("milestones", milestones);

                // Retrieve service and product  and store it into the JSONArray
                JSONArray serviceLines = invoiceData.optJSONArray("serviceLines");
                JSONArray itemLines = invoiceData.optJSONArray("itemLines");

                if (serviceLines != null && serviceLines.length() > 0) {
                    for (int i = 0; i < serviceLines.length(); i++) {
                        JSONObject serviceLineObject = serviceLines.optJSONObject(i);
                        if (serviceLineObject != null) {
                            // constructing service JSONObject with dependent fields
                            String serviceTaskHours = serviceLineObject.optString("quantity");
                            String serviceTaskRate = serviceLineObject.optString("unitPrice");
                            String serviceTaxCode = serviceLineObject.optString("taxId");
                            String serviceTaskAmount = serviceLineObject.optString("serviceAmount");

                            JSONObject serviceObject = new JSONObject();
                            serviceObject.put("serviceTaskHours", serviceTaskHours);
                            serviceObject.put("serviceTaskRate", serviceTaskRate);
                            serviceObject.put("serviceTaxCode", serviceTaxCode);
                            serviceObject.put("serviceTaskAmount", serviceTaskAmount);
                            services.put(serviceObject);
                        }
                    }
                }
                if (itemLines != null && itemLines.length() > 0) {
                    for (int i = 0; i < itemLines.length(); i++) {
                        JSONObject itemLineObject = itemLines.optJSONObject(i);
                        if (itemLineObject != null) {
                            // constructing product JSONObject with dependent fields.
                            String productName = itemLineObject.optString("itemName");
                            String productQuantity = itemLineObject.optString("quantity");
                            String productRate = itemLineObject.optString("unitPrice");
                            String productTax = itemLineObject.optString("taxId");
                            String productAmount = itemLineObject.optString("itemAmount");
                            String productId = itemLineObject.optString("itemId");

                            JSONObject productObject = new JSONObject();
                            // An item line without an itemId is skipped. Service lines are always
                            // added.
                            if (productId != null && !"".equals(productId)) {
                                productObject.put("productName", productName);
                                productObject.put("hiddenproductName", productName);
                                productObject.put("productQuantity", productQuantity);
                                productObject.put("productRate", productRate);
                                productObject.put("productTax", productTax);
                                productObject.put("productAmount", productAmount);
                                productObject.put("productId", productId);
                                products.put(productObject);
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("AppCommUtil ", " PromoCodeJsonCreation " + e.getMessage());
            }
        }
        return promoObject;
    }

    /**
     * checking the tagName has currency code for manual calculation and its corresponding basecurrency to its currency code.
     *
     * @param objectId
     * @param tagName
     * @return
     */
    public boolean tagNameCurrencyCode(long objectId, String tagName) {
        boolean tagNameCurrencyCode = false;
        // Expense report, invoice and lead amount fields count as currency fields only for their
        // own object id. The same tag under another object returns false.
        if (("expenseActualAmount".equals(tagName) || "advancesApplied".equals(tagName)) && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            tagNameCurrencyCode = true;
        } else if (("unitPrice".equals(tagName) || "serviceAmount".equals(tagName) || "itemAmount".equals(tagName)
                || "subTotal".equals(tagName) || "discountAmount".equals(tagName) || "taxAmount".equals(tagName) || "shippingAndHandling".equals(tagName)
                || "total".equals(tagName) || "creditLimit".equals(tagName) || "customerBalance".equals(tagName)
                || "amountDue".equals(tagName))
                && objectId == AppConstants.OBJECT_INVOICE) {
            tagNameCurrencyCode = true;
        } else if (("annualRevenue".equals(tagName) || "potentialAmount".equals(tagName)) && objectId == AppConstants.OBJECT_LEADS) {
            tagNameCurrencyCode = true;
        }
        return tagNameCurrencyCode;
    }

    /**
     * setting the indexPage jsonObject in constants object with objectId.
     *
     * @param objectId
     * @param indexObject
     */
    public void setIndexObjectByObjectId(long objectId, JSONObject indexObject) {
        // Only invoice index objects are stored; other object ids are ignored.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
            invoiceConstants.setIndexObject(indexObject);
        }
    }

    /**
     * checking the tagName has currency code for responsible for adding currency code in viewPage.
     *
     * @param tagName
     * @param objectId
     * @return
     */
    public boolean isCurrencyFieldForViewPage(String tagName, long objectId) {
        boolean isCurrencyField = false;
        // Only invoice fields get a currency code on the view page.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            List<String> currenciesTagName = Arrays.asList("customerTotal", "customerPaidAmount", "serviceAmount", "itemAmount", "subTotal", "discountAmount",
                    "taxAmount", "shippingAndHandling", "total", "creditLimit", "creditsApplied", "paidAmount", "balance", "customerBalance",
                    "amountDue");
            if (currenciesTagName.contains(tagName)) {
                isCurrencyField = true;
            }
        }
        return isCurrencyField;
    }

    /**
     * checking the EndDate Compare to Start Date.
     *
     * @param format                  DateFormat
     * @param RecurringStartDate      recurring StartDate
     * @param RecurringEndDate        recurring EndDate
     * @param isFrom is From Invoice Data Retrival, Follow up or Timesheet
     * @return true of false
     */
    public boolean isEndDateValidation(String format, String RecurringStartDate, String RecurringEndDate,String isFrom) {
        boolean result = true;
        SimpleDateFormat userDateFormat = new SimpleDateFormat(format);
        try {
            Date startDate = userDateFormat.parse(RecurringStartDate);
            Date endDate = userDateFormat.parse(RecurringEndDate);
            if (RecurringStartDate != null && RecurringEndDate != null) {
                // An invoice retrieval range needs the end to be strictly after the start.
                if (("invoiceDataRetrieval").equals(isFrom) && endDate.compareTo(startDate)<=0) {
                    result = false;
                } else if (("followUp").equals(isFrom) && endDate.compareTo(startDate)<0) {
                    result = false;
                } else if (("timeSheet").equals(isFrom) && endDate.compareTo(startDate)>0) {
                    result = false;
                }else{
                    result = true;
                }
            } else {
                result = true;
            }

        } catch (ParseException e) {
            // When either date fails to parse, result stays true, so unparseable input passes
            // validation.
            Log.d("AppCommUtil", "isEndDateValidation: " + e.getMessage());
        }
        return result;
    }

    /**
     * responsible for call the showOverViewPage method
     *
     * @param objectId
     * @param objectRefId
     */
    public void showOverViewPage(long objectId, long objectRefId) {
        // Only invoices and cases open an overview page; any other objectId does nothing.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            showOverviewPage(String.valueOf(objectRefId), objectId, this);
        } else if (objectId == AppConstants.OBJECT_CASES) {
            showOverviewPage(String.valueOf(objectRefId), objectId, this);
        }
    }

    public void updatePaymentReminders(Context context, String objectRefId, String listIdentifier,
                                       long objectId, String reminderLineId) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));

        String url = "commonservlet?a=updateReminder";
        // listIdentifier goes along as the request tag, so the response callback can tell which
        // list to refresh.
        executeHttpCall(context, url, params, this, "post", listIdentifier, false);
    }


    public String getNextMonthDate() {
        DateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar calendar = Calendar.getInstance();
        // This adds 30 days rather than one calendar month, so the day of month can shift. The
        // result uses the user's date format.
        calendar.add(Calendar.DAY_OF_YEAR, 30);
        return dateFormat.format(calendar.getTime());
    }

    public String accountDeleteValidation(String accountNumber, String planCode, int listCount, String dueDate) {
        String message = "Are you sure you want to delete your account xxxx xxxx xxxx " + accountNumber + "?";
        if ("PLAN_10".equals(planCode) || "PLAN_25".equals(planCode) || "PLAN_E".equals(planCode)) {
            // The longer warning appears for every PLAN_10 delete, for PLAN_25 only at exactly 3
            // accounts, and for PLAN_E only at exactly 5.
            if ("PLAN_10".equals(planCode)
                    || ("PLAN_25".equals(planCode) && listCount == 3)
                    || ("PLAN_E".equals(planCode) && listCount == 5)) {
                message = "Are you sure you want to delete your account xxxx xxxx xxxx " + accountNumber + " as you can add new account on or after " + dueDate + " but this existing account can be added any time. Do you want to proceed ?";
            }
        }
        return message;
    }

    public boolean accountSyncValidation(Context context, String planCode, String previousPlanCode, int listCount) {
        boolean isSynced = false, syncValidation = true;
        String msg = "";
        // PLAN_10 allows one account and PLAN_25 allows three. Coming from PLAN_25 only changes
        // the wording of the message. Other plans always pass.
        if ("PLAN_10".equals(planCode)) {
            if ("PLAN_25".equals(previousPlanCode) && listCount > 1) {
                msg = "As you have downgraded from  Ultimate to Premium plan, you can have only one account. Please remove other accounts to proceed.";
                syncValidation = false;
            } else if (listCount > 1) {
                msg = "As you have downgraded to Premium plan, you can have only one account. Please remove other accounts to proceed.";
                syncValidation = false;
            }
        } else if ("PLAN_25".equals(planCode) && listCount > 3) {
            msg = "As you have downgraded to Ultimate plan, you can have only three accounts. Please remove other accounts to proceed.";
            syncValidation = false;
        }

        // On failure an alert is shown with this object as the listener, and false is returned.
        if (!syncValidation) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, msg, 1, this, "Validation", 0, null);
        } else {
            isSynced = true;
        }
        return isSynced;
    }

    public void getPlanHistoryList() {
        // This is cleared before each request, so getPreviousPlanCode returns "" until it is set
        // again. Only the first 50 history entries are requested.
        previousPlanCode = "";
        ConnectionList params = new ConnectionList();
        //Creating parameters with iDisplayStart and iDisplayLength
        params.add(new VelvizaNameValuePair("iDisplayStart", "0"));
        params.add(new VelvizaNameValuePair("iDisplayLength", "50"));
        //adding session key parameter
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        // Calling server side with the params
        executeHttpCall(context, "dao/appsservlet?a=getPlanHistoryList", params, this, "post",
                "getPlanHistory", false);
    }

    public String getPreviousPlanCode() {
        return previousPlanCode;
    }

    public boolean isSelectedValueExist(Spinner spType) {
        boolean isSelectedValue = false;
        TextView tvValue = (TextView) spType.getSelectedView();
        if (tvValue != null) {
            String spSelectedValue = tvValue.getText().toString();
            FillDropDownData fillDropDownData = (FillDropDownData) spType.getAdapter();
            int selectionItem = spType.getSelectedItemPosition();
            // A negative position means nothing is selected. The shown text then counts as
            // existing only if it matches an adapter item's name.
            if (fillDropDownData != null && fillDropDownData.getCount() > 0 && selectionItem >= 0) {

                for (int i = 0; i < fillDropDownData.getCount(); i++) {
                    DropDown selectedObject = (DropDown) fillDropDownData.getItem(i);
                    if (selectedObject != null && (selectedObject.getName().equals(spSelectedValue))) {
                        isSelectedValue = true;
                    }
                }
            }
        }

        return isSelectedValue;
    }

    void navigateToBrowser(String url, Context context) {
        if (url.contains("http//")) {
            url = "http://" + url.replace("http//", "");
        } else if (url.contains("http/")) {
            url = "http://" + url.replace("http/", "");
        } else if (!url.contains("http")) {
            url = "http://" + url;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    void navigateToOtherApp(String appId, Context context) {
        // getLaunchIntentForPackage returns null when the package has no launchable activity.
        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(appId);
        context.startActivity(LaunchIntent);
    }

    boolean isAppInstalled(String uri, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean appInstalled;
        try {
            // NameNotFoundException means no package with this name is installed. The argument is
            // a package name.
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    public static String convertExponentialToBigDecimalString(double value) {
        BigDecimal bd = BigDecimal.valueOf(value);
        return bd.toPlainString();
    }

    public String editFieldPrivilege(JSONObject editPrivilegeObject, JSONObject viewPrivilegeObject) {

        String editPrivilegeName = "", viewPrivilegeName = "";
        String returnString = "";

        // A name of "Select one" or an id of "-1" counts as no privilege configured.
        if (editPrivilegeObject != null && editPrivilegeObject.has("name")) {
            editPrivilegeName = editPrivilegeObject.optString("name");
            if ("Select one".equalsIgnoreCase(editPrivilegeName) || "-1".equals(editPrivilegeObject.optString("id"))) {
                editPrivilegeName = "";
            }
        }
        if (viewPrivilegeObject != null && viewPrivilegeObject.has("name")) {
            viewPrivilegeName = viewPrivilegeObject.optString("name");
            if ("Select one".equalsIgnoreCase(viewPrivilegeName) || "-1".equals(viewPrivilegeObject.optString("id"))) {
                viewPrivilegeName = "";
            }
        }

        if (!"".equals(editPrivilegeName) && !"".equals(viewPrivilegeName)) {
            if ((AppUtil.checkPrivilege(viewPrivilegeName)) && AppUtil.checkPrivilege(editPrivilegeName)) {
                returnString = "both";
            } else if (AppUtil.checkPrivilege(viewPrivilegeName)) {
                returnString = "viewOnly";
            } else if (AppUtil.checkPrivilege(editPrivilegeName)) {
                returnString = "editOnly";
            } else {
                returnString = "noPrivilege";
            }
        } else if (!"".equals(viewPrivilegeName) && "".equals(editPrivilegeName)) {
            if ((AppUtil.checkPrivilege(viewPrivilegeName))) {
                returnString = "viewOnly";
            } else {
                returnString = "editOnly";
            }
        } else if (!"".equals(editPrivilegeName) && "".equals(viewPrivilegeName)) {
            if ((AppUtil.checkPrivilege(editPrivilegeName))) {
                returnString = "editOnly";
            } else {
                returnString = "viewOnly";
            }
        } else {
            // When neither privilege is configured, both view and edit are allowed.
            returnString = "both";
        }
        return returnString;
    }

    JSONArray sortValues(JSONArray options, String sortOrder) {
        List<String> optionValues = new ArrayList<>();
        for (int i = 0; i < options.length(); i++) {
            optionValues.add(options.optString(i));
        }
        Collections.sort(optionValues, new Comparator<String>() {
            public int compare(final String object1, final String object2) {
                // Each option must have the form "id||name"; the sort uses the name part, ignoring
                // case. The pipes are escaped because split takes a regex. An entry without "||"
                // has no element [1] and throws.
                final String object1Name = object1.split("\\|\\|")[1];
                final String object2Name = object2.split("\\|\\|")[1];
                return object1Name.compareToIgnoreCase(object2Name);
            }
        });
        JSONArray optionsArray = new JSONArray();
        try {
            // Any sortOrder other than "asc" or "desc" returns an empty array.
            if ("asc".equals(sortOrder)) {
                for (int i = 0; i < optionValues.size(); i++) {
                    optionsArray.put(i, optionValues.get(i));
                }
            } else if ("desc".equals(sortOrder)) {
                int count = 0;
                // The list is walked backwards so that descending order reuses the ascending sort.
                for (int i = optionValues.size(); i > 0; i--) {
                    optionsArray.put(count, optionValues.get(i - 1));
                    count++;
                }
            }

        } catch (JSONException e) {
            Log.d("AppCommonUtil", "sortValues: " + e.getMessage());
        }
        return optionsArray;
    }
}
