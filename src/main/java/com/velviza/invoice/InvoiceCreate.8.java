package com.velviza.invoice;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.Section;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen logic for creating an invoice.
 */
public class InvoiceCreate extends ObjectCreate {

    AppCommonUtil commonUtil;

    private InvoiceHelper renderHelper = new InvoiceHelper(context);

    private int startIndex = 0;

    private ViewGroup vgCurrencyCode;

    /**
     * Converts the given value from the previous currency to the currently selected currency.
     * @param value amount in the previous currency
     * @param previousCurrency currency code the value is currently in
     * @return the converted value
     */
    public double currencyConversion(double value, String previousCurrency) {

        String selectedCurrency =  "";
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String baseCurrency = defaultConstants.getUserData().getCurrencyCode();
        String commonContentStr = defaultConstants.getAppCommonContent();
        JSONObject selectedCurrencyToBaseCurrency = null;
        JSONObject baseCurrencyToSelectedCurrency = null;
        if(commonContentStr != null && !"".equals(commonContentStr)){

            try {

                JSONObject commonContentObject = new JSONObject(commonContentStr);
                selectedCurrencyToBaseCurrency = commonContentObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseCurrencyToSelectedCurrency = commonContentObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");

            } catch (JSONException e) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : " +e.getLocalizedMessage() );
            }
        }

        ViewGroup vgCurrencyCode = (ViewGroup)pageContainer.findViewWithTag("currencyCode~container");
        if(vgCurrencyCode != null){

            TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
            selectedCurrency = tvValue.getText().toString();
        }

        // Either rate map missing leaves the value unconverted. The maps are keyed by currency
        // code: baseCurrencyToSelectedCurrency gives the rate from the base currency, and
        // selectedCurrencyToBaseCurrency gives the rate into it.
        if (selectedCurrencyToBaseCurrency != null && baseCurrencyToSelectedCurrency != null) {

            // From base to another currency: for example 100 in base at a rate of 0.9 gives 90.
            if (previousCurrency.equals(baseCurrency) && !selectedCurrency.equals(baseCurrency)) {

                value = value * baseCurrencyToSelectedCurrency.optDouble(selectedCurrency);

            } else if (!previousCurrency.equals(baseCurrency) && selectedCurrency.equals(baseCurrency)) {

                value = value * selectedCurrencyToBaseCurrency.optDouble(previousCurrency);

            } else if (!previousCurrency.equals(baseCurrency) && !selectedCurrency.equals(baseCurrency)) {

                // Convert to the base currency first, then to the selected currency.
                value = value * selectedCurrencyToBaseCurrency.optDouble(previousCurrency);
                value = value * baseCurrencyToSelectedCurrency.optDouble(selectedCurrency);
            }

        }

        return value;
    }

    public String getDiscountAmount(String amount){

        String discountFieldAmount = "0.0";
        Spinner spDiscountType = (Spinner)pageContainer.findViewWithTag("discountType");
        EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");

        // An empty field or a lone "." counts as zero so that Double.parseDouble does not throw on
        // partial input.
        amount = "".equals(amount) || ".".equals(amount)?"0.0":amount;
        amount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));

        if(spDiscountType != null && etDiscountValue != null) {

            String discountType = spDiscountType.getSelectedItem().toString();
            String discountValue = etDiscountValue.getText().toString();
            discountValue = "".equals(discountValue) || ".".equals(discountValue)?"0.0":discountValue;

            // A percentage applies to the amount passed in: an amount of 200 with a value of 15
            // gives 200 * 0.15 = 30.0.
            if("%".equals(discountType)) {

                discountFieldAmount = String.valueOf(Double.parseDouble(amount) * (Double.parseDouble(discountValue) / 100));

            } else if("Fixed".equals(discountType)) {

                discountFieldAmount = discountValue;

            }

            // Any other discount type leaves the result at 0.0 before this normalisation.
            discountFieldAmount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(discountFieldAmount));

        }

        // Returns "0.0" when either discount view is absent from the page.
        return discountFieldAmount;

    }

    public void resetAmountFields(Context context, List<Section> sections,  String isFrom) {

        // Subtotal runs first, then discount, then tax, all on the same sections.
        subTotalCalculation(sections);
        discountCalculation(sections);
        taxAmountCalculation(context, sections, renderHelper.getIndexObject(), isFrom);

    }

    public void resetCreditField(Context context, ViewGroup pageContainer, List<Section> sections, String isFrom){

        ViewGroup vgCreditsApplied = (ViewGroup) pageContainer.findViewWithTag("creditsApplied~container");
        ViewGroup vgTotalContainer = (ViewGroup) pageContainer.findViewWithTag("total~container");

        EditText etCreditsApplied = null;
        Button btCreditsApplied = null;

        if (vgCreditsApplied != null) {
            etCreditsApplied = (EditText) vgCreditsApplied.findViewById(R.id.et_value);
            btCreditsApplied = (Button) vgCreditsApplied.findViewById(R.id.apply_action);
        }

        if(vgTotalContainer != null) {
            EditText etTotalField = (EditText) vgTotalContainer.findViewById(R.id.et_value);

            String total = etTotalField.getText().toString();

            // The button label holds the credit state: "Remove" means a credit is currently
            // applied.
            if (Double.parseDouble(total) <= 0) {

                // A total of zero or less releases an applied credit: the field is unlocked, the
                // button goes back to Apply, the value is cleared and the amounts are
                // recalculated.
                if(etCreditsApplied != null && btCreditsApplied != null && "Remove".equals(btCreditsApplied.getText())) {

                    etCreditsApplied.setEnabled(true);

                    btCreditsApplied.setText("Apply");

                    etCreditsApplied.setText("");

                    resetAmountFields(context, sections, isFrom);

                }

            } else {

                if(etCreditsApplied != null && btCreditsApplied != null) {

                    // With a positive total the credit value is set again. An applied credit then
                    // stays locked while the amounts are recalculated.
                    setCreditValue();

                    if ("Remove".equals(btCreditsApplied.getText())) {
                        etCreditsApplied.setEnabled(false);

                        resetAmountFields(context, sections, isFrom);

                    }

                }
            }

        }

    }

    /**
     * Counts rows in the service and item line sections that have an amount field. Only
     * LinearLayout children with a String tag are considered, since the tag keys the per-row
     * amount container.
     */
    public int getNoOfRows(List<Section> sections){

        int noOfRows = 0;
        ViewGroup vgContainer = null;
        ViewGroup vgAmount = null;
        EditText etAmountField = null;
        List<Section> lineSectionList = getLineSection(sections);

        if(lineSectionList != null && lineSectionList.size() > 0) {

            int containerLength = 0 ;

            for (int index = 0; index < lineSectionList.size() ; index++) {

                Section section = lineSectionList.get(index);

                if(section != null) {
                    vgContainer = (ViewGroup) section.getSectionContainer();

                    if(vgContainer != null) {

                        containerLength = vgContainer.getChildCount();
                        for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                            View child = vgContainer.getChildAt(rowIndex);
                            if (child != null && child instanceof LinearLayout) {
                                String childTag = (String) child.getTag();
                                if (childTag != null) {
                                    if ("serviceLines".equals(section.getLineType())) {
                                        // Row amount containers are tagged
                                        // "<prefix>Amount~container~" plus the row's own tag.
                                        vgAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + childTag);
                                    } else if ("itemLines".equals(section.getLineType())) {
                                        vgAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + childTag);
                                    }

                                    if(vgAmount != null) {

                                        etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
                                        if(etAmountField !=null){
                                            noOfRows++;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }

        }


        return noOfRows;

    }

    /**
     * Method used to get the service line and item line sections from section list.
     *
     * @param sections
     *            - current section list.
     * @return lineSectionList - list of line sections
     */
    public List<Section> getLineSection(List<Section> sections) {
        List<Section> lineSectionList = new ArrayList<Section>();
        if (sections != null) {
            int sectionSize = sections.size();
            for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                Section section = sections.get(sectionIndex);
                if (section != null) {
                    if("table".equals(section.getSectionType())){
                        String lineType = section.getLineType();
                        if(lineType != null && section.getId() != null){
                            if(("serviceLines".equals(lineType) && "service_line_section".equals(section.getId()))
                                    || ("itemLines".equals(lineType) && "item_line_section".equals(section.getId()))){
                                lineSectionList.add(section);
                            }
                        }
                    }
                }
            }
        }
        return lineSectionList;
    }

    /**
     * Returns null when the page has no invoice date field.
     */
    public String getInvoiceDate(){

        ViewGroup vgInvoiceDate = (ViewGroup)pageContainer.findViewWithTag("invoiceDate~container");
        String invoiceDate = null;

        if(vgInvoiceDate != null ){

            TextView tvInvoiceDate = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
            invoiceDate = tvInvoiceDate.getText().toString();

        }

        return invoiceDate;

    }

    /**
     * A null date leaves the due date field unchanged.
     */
    public void setDueDate(String date){

        ViewGroup vgDueDate = (ViewGroup)pageContainer.findViewWithTag("dueDate~container");

        if(vgDueDate != null && date != null) {

            TextView dueDateField = (TextView) vgDueDate.findViewById(R.id.tv_value);

            dueDateField.setText(date);

        }
    }

    /**
     * In this class, commonUtil is assigned only here, so the getById calls below need this method
     * to have run first.
     */
    public void clearContactField(Context context){

        String url = "dao/v6/customers?a=getAllBySearchText";

        ConnectionList parameters = new ConnectionList();
        this.context = context;
        commonUtil = new AppCommonUtil(context);
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        parameters.add(new VelvizaNameValuePair("searchText", ""));
        // Asks for one page of 25 customers from startIndex with empty search text. The response
        // comes back under the "getAllCustomerBySearchText" key.
        parameters.add(new VelvizaNameValuePair("startIndex", startIndex + ""));
        parameters.add(new VelvizaNameValuePair("numRecords", "25"));
        parameters.add(new VelvizaNameValuePair("sortColumn", ""));
        parameters.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_CUSTOMERS+""));
        commonUtil.executeHttpCall(context, url, parameters, this, "get", "getAllCustomerBySearchText", false, true);

    }

    public void getInvoiceById(String objectId){

        ConnectionList parameters = new ConnectionList();
        parameters.add(new VelvizaNameValuePair("customerDependencyData", "true"));
        parameters.add(new VelvizaNameValuePair("id", objectId));
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getById", parameters, this, "get", "getInvoiceById", false);

    }

    public void getContactById(String objectId){

        ConnectionList parameters = new ConnectionList();
        parameters.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_CONTACTS.toString()));
        parameters.add(new VelvizaNameValuePair("contactId", objectId));
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/contacts?a=getById", parameters, this, "get", "getContactById",false);

    }

    /**
     * Method used to get customer dependent price list for item lines.
     * @param accountId customer id the price list depends on
     */
    private void setItemPriceList(String accountId){

        if(sections != null) {

            // Stays null when no currency field is on the page, and is sent as such.
            String currencyCode = null;

            List<Section> lineSections = new ArrayList<>();

            if (sections != null) {

                int sectionSize = sections.size();

                for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                    Section section = sections.get(sectionIndex);
                    if (section != null) {
                        if ("table".equals(section.getSectionType())) {
                            String lineType = section.getLineType();
                            if (lineType != null && section.getId() != null) {
                                if ("itemLines".equals(lineType) && "item_line_section".equals(section.getId())) {
                                    lineSections.add(section);
                                }
                            }
                        }
                    }
                }
            }

            ViewGroup vgCurrencyCode = (ViewGroup)pageContainer.findViewWithTag("currencyCode~container");

            if(vgCurrencyCode != null){

                TextView etValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);

                currencyCode = etValue.getText().toString();

            }

            if(lineSections.size() > 0){

            Section section = lineSections.get(0);

                if(section != null){

                    ViewGroup container = (ViewGroup)section.getSectionContainer();

                    if(container != null){

                        int containerChildCount = container.getChildCount();

                        for(int i = 0; i < containerChildCount; i++){

                            View view = container.getChildAt(i);

                            if(view != null && view instanceof LinearLayout){

                                String currentTag = (String) view.getTag();

                                if(currentTag != null){

                                    if ("itemLines".equals(section.getLineType())) {

                                        ViewGroup vgItemName = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + currentTag);

                                        if (vgItemName != null) {

                                            TextView etValue = (TextView) vgItemName.findViewById(R.id.tv_value);

                                            if(etValue != null && !"".equals(etValue.getText().toString().trim())){

                                                Object tagObj = etValue.getTag();
                                                // The row's item id comes from the DropDown stored
                                                // as the view's tag. Rows without one are skipped.
                                                if(tagObj instanceof DropDown) {

                                                    String itemId = ((DropDown) tagObj).getId();

                                                    ConnectionList parameters = new ConnectionList();
                                                    parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                                                    parameters.add(new VelvizaNameValuePair("accountId", accountId));
                                                    parameters.add(new VelvizaNameValuePair("productId", itemId));
                                                    parameters.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
                                                    parameters.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(AppConstants.OBJECT_INVOICE)));

                                                    // The row tag is appended to the response key so
                                                    // each price list can be matched back to its row.
                                                    commonUtil.executeHttpCall(context, "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId", parameters, this, "post", "customerPriceList~"+ currentTag, false, true);

                                                }

                                            }

                                        }

                                    }
                                }
                            }
                        }

                        // The subtotal is recalculated once, after all requests for the rows have
                        // been issued.
                        subTotalCalculation(sections);

                    }
                }

            }

        }

    }

    public void getCustomerById(String objectId){

        ConnectionList parameters = new ConnectionList();
        parameters.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CUSTOMERS.toString()));
        parameters.add(new VelvizaNameValuePair("customerId", objectId));
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/customers?a=getById" ,parameters, this, "get", "getCustomerById",false);

    }

    public boolean isServiceItemPresent(JSONObject detailObj){

        if(detailObj != null){

            JSONArray jaItemArray = detailObj.optJSONArray("itemLines");
            JSONArray jaServiceArray = detailObj.optJSONArray("serviceLines");

            if(jaItemArray.length() == 0 && jaServiceArray.length() == 0){

                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, "Alert", "Please add atleast one service/item.", 1, this, "MandatoryCheck",0, null);
                return false;
            }

        }

        return true;
    }


}
