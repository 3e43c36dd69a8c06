package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.Section;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.emails.VelvizaHomePage;
import android.graphics.Color;
import java.util.HashMap;
import android.support.v4.app.Fragment;
import android.widget.Toast;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.AppFragment;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataRetrieval;
import java.text.ParseException;
import com.velviza.emails.data.DefaultConstants;

/**
 * Invoice create screen. It prepares the invoice layout and, when duplicating or converting, fills
 * it from the selected record and wires up totals, discount, promo and credit behavior.
 *
 *
 * <h1>InvoiceCreate</h1>
 * The <code> InvoiceCreate </code> extends ObjectCreate. It renders the
 * invoice create page and wires its fields to the invoice amount
 * calculations.
 * <p>
 *
 *
 *
 * Create-flow logic for invoices. Fields are found by view tag, as "name~container" or, for line
 * rows, "name~container~rowId".
 *
 * The invoice form built on ObjectCreate. Here it recomputes each line's tax and the invoice tax
 * total from the fields on screen.
 *
 * Invoice create screen. Each amount lives in a "<name>~container" view under pageContainer,
 * holding an et_value field, a tv_label whose scale_tag gives the decimal places, and in some
 * cases an apply_action button.
 *
 * Screen logic for creating an invoice.
 */
public class InvoiceCreate extends ObjectCreate {

    /**
     * Supplies every option list this screen fills (payment terms, currencies, PDF templates,
     * delay terms, recurring periods, single and multi rate taxes), plus the taxation level and
     * type settings, the auto-generate flag and the default notes. initObjectCreate also hands it
     * to ObjectCreate, so the superclass builds its generic layout through the same helper.
     * Because it is built in the field initializer, it captures whatever the inherited context
     * field holds when this object is constructed.
     */
    private InvoiceHelper renderHelper = new InvoiceHelper(context);
    /**
     * Copy of the inherited sections list, taken right after super.initObjectCreate returns; the
     * calculation methods below read the inherited sections field or take a list argument instead.
     */
    List<Section> sectionList = null;

    /**
     * Shared helper for HTTP calls, due-date math, select-field defaults and tax-level lookups. It
     * is created in initObjectCreate and replaced by a fresh instance in the customer and contact
     * click handlers, in taxAmountCalculation, in resetCurrencyFieldVal and in clearContactField,
     * so later calls use whichever instance was created last.
     */
    AppCommonUtil commonUtil;
    /**
     * Created in setDuplicateOrConvertData or setDefaultData and used by the promo-code and credit
     * click listeners wired there, which show a single-button alert when the entered code is blank
     * or the credit amount is zero.
     */
    private AlertDialogUtil alertDialogUtil;
    /**
     * Singleton that receives the billing, shipping, phone and email maps built by
     * updateAddressDetails; each map is keyed by the text shown in its spinner and holds the
     * DropDown carrying the server id for that entry.
     */
    InvoiceConstants invoiceConstants;
    /**
     * Read from the bundle in initObjectCreate; the value From_Another_Invoice switches
     * setDuplicateOrConvertData into its copy branch and makes taxAmountCalculation derive the tax
     * mode from the record. objectCreate overwrites it with emailInvoice or Create_Invoice before
     * sending, and the value is also passed to DataRetrieval and to the create and update calls.
     */
    private String tagName;
    /**
     * Currency select container cached by both setup methods; onObjectSelect and the
     * getCustomerById response read its text so the invoice-total lookup is made in the chosen
     * currency. Other methods look the container up again from pageContainer instead of using this
     * field.
     */
    private ViewGroup vgCurrencyCode;
    /**
     * No method in this class assigns it, so it stays true; updateInvoiceNumberSetting uses it to
     * decide whether the number field is cleared and re-enabled.
     */
    private boolean isInvoiceEditable = true;
    /**
     * Becomes true only after the server reports that an edited invoice number is not taken;
     * objectEdit then sends the update even though the number differs from the stored one.
     */
    private boolean isInvoiceNumberChanged = false;
    /**
     * Lists of the billing and shipping maps built by updateAddressDetails; entries are only
     * appended, one append per matching address, and nothing in this class clears them.
     */
    private List<Map<String, DropDown>> billingList = new ArrayList<>();
    private List<Map<String, DropDown>> shippingList = new ArrayList<>();
    /**
     * Display strings that back the billing, shipping, phone and email spinner adapters. They are
     * cleared when a customer is selected or fetched, and updateAddressDetails swaps in a new list
     * on the first entry of each kind it reads, so each refill starts from an empty list.
     */
    private List<String> billingAddressesList = new ArrayList<>();
    private List<String> shippingAddressesList = new ArrayList<>();
    private List<String> phoneNumberList = new ArrayList<>();
    private List<String> emaillist = new ArrayList<>();
    /**
     * Paging state for the customer search started by clearContactField. Every handled page
     * advances both values by 25, and a page is processed only while the server's countOfRecords
     * exceeds numRecords. Neither value is reset in this class, so a second paging run continues
     * where the first stopped.
     */
    private int startIndex = 0;
    private int numRecords = 0;


    /**
     * Prepares the screen in a fixed order. The invoice helper is registered and the invoice
     * object id written into the bundle before super.initObjectCreate runs, so the superclass
     * builds the invoice layout with this helper; tagName is read from the same bundle. The common
     * util, the section copy and the constants singleton are taken only after super returns, once
     * the inherited fields are in place.
     */
    @Override
    public void initObjectCreate(Context context,
                                 FragmentManager fragmentManager, Bundle bundle) {
        // Set the object helper to ObjectCreate to generate common layout including the section.
        setRenderHelper(renderHelper);
        // Overwrites any objectId the caller put in the bundle, so this screen always renders as
        // an invoice.
        bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
        tagName = bundle.getString("tagName", null);
        super.initObjectCreate(context, fragmentManager, bundle);
        // get the instance of common util .
        commonUtil = new AppCommonUtil(context);
        sectionList = sections;
        // Shared singleton that later receives the address, phone and email maps for this screen.
        invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
    }

    /**
     * Fills the form from the selected record for copy and conversion flows. With a record, super
     * fills the generic fields and this method adjusts the invoice-specific ones by actionType
     * (InvoiceConvert from an opportunity, InvoiceConvertEstimate, InvoiceConvertWorkOrder) and by
     * tagName From_Another_Invoice. It then rebinds line items and their taxes, recomputes totals,
     * wires discount, promo and credit listeners, and starts customer, contact or invoice lookups
     * whose answers arrive in onHttpResponse.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // Get the index object for selected data to duplicate or convert action.
        JSONObject indexObject = getIndexObject();
        // The promo and credit listeners wired below show their validation alerts through this
        // instance.
        alertDialogUtil = new AlertDialogUtil();
        ViewGroup pageContainer = null;
        // With no record there is nothing to copy: super is not called and the caller receives
        // null.
        if (indexObject == null) {
            return pageContainer;
        }
        // Every findViewWithTag lookup below searches the container super has just filled; a
        // lookup returns null when the layout has no field with that tag, which is why each block
        // below checks for null first.
        pageContainer = super.setDuplicateOrConvertData();
        //Getting attributes Invoice Number and its container views
        final TextView tvInvoiceNumber = (TextView) pageContainer.findViewWithTag("invoiceNumber");
        final TextView tvInvoiceNumberLabel = (TextView) pageContainer.findViewWithTag("invoiceNumber~label");
        View viewMandatory = (View) pageContainer.findViewWithTag("invoiceNumber~view");
        ViewGroup vgInvoiceCustomer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
        ViewGroup vgInvoiceContact = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
        ViewGroup vgPdfTemplateName = (ViewGroup) pageContainer.findViewWithTag("pdfTemplateName~container");
        Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
        vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
        final EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");
        ViewGroup taxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
        ViewGroup vgLateFee = (ViewGroup) pageContainer.findViewWithTag("delayTermName~container");
        // The record's tax mode, compared below against HeaderLevel, LineLevel and NoTax. The
        // NoTax branch may rewrite it to LineLevel, and the line-binding loop uses it to decide
        // whether each row shows its own tax code and whether the stored lineTax values are
        // summed.
        String taxLevel = commonUtil.taxCodeLevel(indexObject, objectId);
        ViewGroup vgInvoiceDate = (ViewGroup) pageContainer.findViewWithTag("invoiceDate~container");
        final ViewGroup vgShipping = (ViewGroup) pageContainer.findViewWithTag("shippingAndHandling~container");
        ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("status~container");
        ViewGroup vgSalesRep = (ViewGroup) pageContainer.findViewWithTag("salesRepName~container");
        ViewGroup vgPromoCode = (ViewGroup) pageContainer.findViewWithTag("promotionCode~container");
        ViewGroup vgRecurringChargePeriod = (ViewGroup) pageContainer.findViewWithTag("recurringChargePeriod~container");
        ViewGroup vgTaxAmount = (ViewGroup) pageContainer.findViewWithTag("taxAmount~container");
        ViewGroup vgPaidAmount = (ViewGroup) pageContainer.findViewWithTag("paidAmount~container");
        ViewGroup vgPOWONumber = (ViewGroup) pageContainer.findViewWithTag("purchaseOrderNumber~container");
        TextView tvNotesToCustomer = (TextView) pageContainer.findViewWithTag("notes");
        if (vgInvoiceDate != null) {
            TextView tvInvoiceDate = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
            // All three conversions start a new invoice, so its date becomes today; other flows
            // keep the date super filled in, and the From_Another_Invoice branch further down also
            // sets today.
            if ("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType) || "InvoiceConvertWorkOrder".equals(actionType)) {
                tvInvoiceDate.setText(commonUtil.getCurrentDate());
            }
            final TextView finalTvInvoiceDate = tvInvoiceDate;
            final ViewGroup group = pageContainer;
            // Keeps the due date tied to the invoice date. Whenever the date text changes, the
            // selected payment term's DropDown subject, which updatePaymentTerm fills with the
            // term's number of days, is added to the new date; a subject of 30 gives
            // getDueDate(30, date). Nothing happens when no term is selected or its subject is
            // blank.
            tvInvoiceDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String invoiceDate = finalTvInvoiceDate.getText().toString();
                    ViewGroup vgInvoicePaymentTerm = (ViewGroup) group.findViewWithTag("paymentTermName~container");
                    if (vgInvoicePaymentTerm != null) {
                        TextView valueField = (TextView) vgInvoicePaymentTerm.findViewById(R.id.tv_value);
                        Object tag = valueField.getTag();
                        if (tag != null && tag instanceof DropDown) {
                            String dueDateValue = ((DropDown) tag).getSubject();
                            if (dueDateValue != null && !"".equals(dueDateValue)) {
                                // The subject must be an integer string; Integer.parseInt throws
                                // NumberFormatException otherwise, and this watcher does not catch
                                // it.
                                setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDateValue), invoiceDate));
                            }
                        }
                    }
                }
            });
        }
        // update the invoice number label setting .
        updateInvoiceNumberSetting(tvInvoiceNumber, tvInvoiceNumberLabel, viewMandatory);
        String paymentTermId = indexObject.optString("paymentTermId");
        String paymentTermName = indexObject.optString("paymentTermName");
        // Selects the record's payment term, or the list default when the record has none, and
        // computes the due date from that term and the invoice date.
        updatePaymentTerm(paymentTermId, paymentTermName);
        if (vgInvoiceCustomer != null) {
            String customerId = indexObject.optString("customerId");
            String customerName = indexObject.optString("customerName");
           /* In Invoice Convert, Bind the customer details from Opportunity */
            if ("InvoiceConvert".equals(actionType)) {
                customerId = indexObject.optString("opportunityCustomerId");
                customerName = indexObject.optString("opportunityCustomer");
            }
            // Only conversions fetch the full customer. The getCustomerById response refills the
            // address, phone and email spinners, sets the sales rep and payment term, and starts
            // the due-amount, credit and invoice-total lookups; copies get their addresses from
            // getInvoiceById further down instead.
            if (customerId != null && !"".equals(customerId.trim()) && ("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType) || "InvoiceConvertWorkOrder".equals(actionType))) {
                getCustomerById(customerId);
            }
            if (customerName != null && !"".equals(customerName.trim())) {
                DataPopulation.updateSearchSelectValue(vgInvoiceCustomer, customerName, customerId, null);
            }
            // A copy of another invoice needs the customer's outstanding invoice total for the
            // existing-balance field, requested in the record's currency.
            if ("From_Another_Invoice".equals(tagName)) {
                String currencyCode = indexObject.optString("currencyCode");
                getInvoiceTotalByCustomer(customerId, currencyCode);
            }
        }
        if (vgInvoiceContact != null) {

            String contactId = indexObject.optString("contactId");
            String contactName = indexObject.optString("contactName");
            /*In Invoice Convert, Bind the contact details from Opportunity Object*/
            if ("InvoiceConvert".equals(actionType) && indexObject.optString("opportunityCustomerId") != null && !"".equals(indexObject.optString("opportunityCustomerId"))) {
                contactId = indexObject.optString("opportunityContactId");
                contactName = indexObject.optString("opportunityContact");
            }
            // As with the customer, only conversions fetch the contact; its response refills the
            // address, phone and email spinners and selects the entries stored on the index
            // record.
            if (contactId != null && !"".equals(contactId.trim()) && ("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType) || "InvoiceConvertWorkOrder".equals(actionType))) {
                getContactById(contactId);
            }
            if (contactName != null && !"".equals(contactName.trim())) {
                DataPopulation.updateSearchSelectValue(vgInvoiceContact, contactName, contactId, null);
            }
        }

        // All three conversions replace the copied notes with the configured default notes
        // rendered from HTML; only the opportunity conversion locks the customer, and only the
        // work-order conversion copies its number into the PO/WO field.
        if ("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType) || "InvoiceConvertWorkOrder".equals(actionType)) {
            if (tvNotesToCustomer != null) {
                tvNotesToCustomer.setText(Html.fromHtml(renderHelper.notesToCustomer()));
            }
            /*In Invoice Create(Convert action) , Disable Customer select field if it has a value*/
            if (!"InvoiceConvertEstimate".equals(actionType) && !"InvoiceConvertWorkOrder".equals(actionType) && vgInvoiceCustomer != null) {
                TextView tvValue = (TextView) vgInvoiceCustomer.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) vgInvoiceCustomer.findViewById(R.id.iv_remove);
                ViewGroup vgValueContainer = (ViewGroup) vgInvoiceCustomer.findViewById(R.id.rl_value_container);
                // The customer is locked only when it has both visible text and a selected tag:
                // the value is disabled, the remove icon hidden and the container made
                // unclickable, so the customer taken from the opportunity cannot be changed or
                // cleared.
                if (!"".equals(tvValue.getText()) && tvValue.getTag() != null) {
                    tvValue.setEnabled(false);
                    ivRemove.setVisibility(View.GONE);
                    vgValueContainer.setClickable(false);
                }
            }
            /*In Invoice Create Work Order Convert action, bind the work order details into PO WO Number field */
            if ("InvoiceConvertWorkOrder".equals(actionType) && vgPOWONumber != null) {
                EditText etValue = (EditText) vgPOWONumber.findViewById(R.id.et_value);
                etValue.setText(indexObject.optString("workOrderNumber"));
            }
        }
        // Status is copied for display only; the value field is disabled so it cannot be
        // reselected on the new invoice.
        if (vgStatus != null) {
            String statusId = indexObject.optString("");
            String statusName = indexObject.optString("status");
            TextView valueField = (TextView) vgStatus.findViewById(R.id.tv_value);
            valueField.setEnabled(false);
            if (statusName != null && !"".equals(statusName.trim())) {
                DataPopulation.updateSearchSelectValue(vgStatus, statusName, statusId, null);
            }
        }
        if (vgSalesRep != null) {
            // The sales rep is read-only and carries its identity in the tag as
            // salesRepId||salesRepObjectId; the tag is set only when both parts are non-empty, so
            // a partial pair leaves the name without ids.
            EditText etSalesRep = (EditText) vgSalesRep.findViewById(R.id.et_value);
            etSalesRep.setEnabled(false);
            etSalesRep.setText(indexObject.optString("salesRepName"));
            String salesRepId = indexObject.optString("salesRepId");
            String salesRepObjectId = indexObject.optString("salesRepObjectId");
            if (salesRepId != null && salesRepObjectId != null && !"".equals(salesRepId) && !"".equals(salesRepObjectId)) {
                etSalesRep.setTag(salesRepId + "||" + salesRepObjectId);
            }
        }
        // When the record has no item lines, shipping and handling is reset to the default
        // currency string and hidden. totalAmountCalculation adds shipping only while its
        // container is visible, so a service-only invoice carries no shipping charge.
        if (vgShipping != null) {
            try {
                JSONArray itemLines = new JSONArray();
                // An absent itemLines key counts as an empty array, which also hides shipping.
                if (indexObject.has("itemLines")) {
                    itemLines = indexObject.getJSONArray("itemLines");
                }
                if (itemLines.length() == 0) {
                    EditText valueField = (EditText) vgShipping.findViewById(R.id.et_value);
                    if (valueField != null) {
                        valueField.setText(R.string.default_currency_value);
                    }
                    vgShipping.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // getJSONArray throws when itemLines is present but not an array; shipping is then
                // left as super filled it.
                Log.d("InvoiceCreate::", "setDuplicateOrConvertData: " + e.getMessage());
            }
        }
        if (vgLateFee != null) {
            // The option list is filled first, and the record's delay term is then shown in the
            // field when it has a name.
            AppCommonUtil.updateSelectListValues(vgLateFee, renderHelper.getDelayTermList());
            String delayTermId = indexObject.optString("delayTermId");
            String delayTermName = indexObject.optString("delayTermName");
            if (delayTermName != null && !"".equals(delayTermName.trim())) {
                DataPopulation.updateSearchSelectValue(vgLateFee, delayTermName, delayTermId, null);
            }
        }
        if (vgPdfTemplateName != null) {
            AppCommonUtil.updateSelectListValues(vgPdfTemplateName, renderHelper.getPdfTemplatesList());
            String pdfTemplateId = indexObject.optString("pdfTemplateId");
            String pdfTemplateName = indexObject.optString("pdfTemplateName");
            // Chooses the PDF template in three steps: a non-null result from getUpdatedSetting
            // wins, then the record's own template id, then the helper's default template.
            String response = commonUtil.getUpdatedSetting(pdfTemplateId, pdfTemplateName, renderHelper.getPdfTemplatesList());
            if (response != null) {
                DataPopulation.populateSelectField(vgPdfTemplateName, renderHelper.getPdfTemplatesList(), response, false);
            } else if (pdfTemplateId != null && !"".equals(pdfTemplateId)) {
                DataPopulation.populateSelectField(vgPdfTemplateName, renderHelper.getPdfTemplatesList(), pdfTemplateId, false);
            } else {
                DataPopulation.populateSelectField(vgPdfTemplateName, renderHelper.getPdfTemplatesList(), renderHelper.getDefaultPdfTemplate(), false);
            }
        }
        if (vgRecurringChargePeriod != null) {
            AppCommonUtil.updateSelectListValues(vgRecurringChargePeriod, renderHelper.getRecurringChargeList());
            String recurringChargePeriod = indexObject.optString("recurringChargePeriod");
            String recurringChargePeriodId = indexObject.optString("recurringChargePeriodId");
            if (recurringChargePeriod != null && !"".equals(recurringChargePeriod.trim())) {
                DataPopulation.updateSearchSelectValue(vgRecurringChargePeriod, recurringChargePeriod, recurringChargePeriodId, null);
            }
        }
        // Builds the currency options. In a single-currency setup, a record whose currency is not
        // in the configured list gets an extra DropDown whose id and name are both the currency
        // code, so it can still be shown; a list holding only the base code and a record in
        // another code yields two options.
        if (vgCurrencyCode != null) {
            String currencyName = indexObject.optString("currencyCode");
            List<DropDown> currencyList = new ArrayList<>();
            List<String> currency = new ArrayList<>();
            currencyList.addAll(renderHelper.getCurrencyList());
            for (DropDown dropDown : renderHelper.getCurrencyList()) {
                currency.add(dropDown.getName());
            }
            if ("N".equals(renderHelper.getIsMultiCurrency()) && !"".equals(currencyName) && !currency.contains(currencyName)) {
                DropDown dropDown = new DropDown();
                dropDown.setId(currencyName);
                dropDown.setName(currencyName);
                currencyList.add(dropDown);
            }
            AppCommonUtil.updateSelectListValues(vgCurrencyCode, currencyList);
            //Binding the value of Currency
            if (currencyName != null && !"".equals(currencyName.trim())) {
                TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) vgCurrencyCode.findViewById(R.id.iv_remove);
                // Selects the option whose name equals the record's currency and disables the
                // remove icon so it cannot be cleared; the loop does not stop at the first match,
                // so with duplicate names the last one wins.
                for (int i = 0; i < currencyList.size(); i++) {
                    DropDown object = currencyList.get(i);
                    if (currencyName.equals(object.getName())) {
                        tvValue.setTag(object);
                        tvValue.setText(object.getName());
                        ivRemove.setClickable(false);
                        ivRemove.setEnabled(false);
                    }
                }
            } else {
                // A record without a currency falls back to the select field's default option.
                commonUtil.setDefaultValueToSelectField(vgCurrencyCode, currencyList);
            }
        }
        // A new invoice built from another one starts fresh: today's date, no promo code, the
        // default paid amount and an empty credits field whose watcher and toggle are wired here.
        if ("From_Another_Invoice".equals(tagName) && vgInvoiceDate != null) {
            TextView valueField = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
            valueField.setText(commonUtil.getCurrentDate());
            if (vgPromoCode != null) {
                final Button btPromocode = (Button) vgPromoCode.findViewById(R.id.apply_action);
                final EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
                etPromoCode.setEnabled(true);
                btPromocode.setText("Apply");
                etPromoCode.setText("");
                // A tag of 0 is the promo amount discountCalculation reads, so the call that
                // follows drops any promo discount copied from the source invoice.
                etPromoCode.setTag("0");
                discountCalculation(sections);
            }
            if (vgPaidAmount != null) {
                EditText etPaidAmount = (EditText) vgPaidAmount.findViewById(R.id.et_value);
                etPaidAmount.setText(R.string.default_currency_value);
            }
            ViewGroup vgCreditsApplied = (ViewGroup) pageContainer.findViewWithTag("creditsApplied~container");
            if (vgCreditsApplied != null) {
                final EditText etCreditsApplied = (EditText) vgCreditsApplied.findViewById(R.id.et_value);
                final Button btCreditsApplied = (Button) vgCreditsApplied.findViewById(R.id.apply_action);
                // Emptying the field and resetting the label to Apply puts the credit control back
                // in its unapplied state.
                etCreditsApplied.setText("");
                btCreditsApplied.setText("Apply");
                // Every edit re-runs setCreditValue, which caps the typed credit at the invoice
                // total and, when the total is above the credit limit, at that limit.
                etCreditsApplied.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setCreditValue();
                    }
                });
                // The button toggles by its label. Apply with a non-zero amount subtracts it from
                // amount due and flips the label to Remove through applyCreditsToAmountDue; a
                // blank or '.' entry counts as zero and only shows an alert. Remove clears and
                // unlocks the field and recomputes subtotal, discount and tax, which rewrites
                // amount due without the credit.
                btCreditsApplied.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String etValue = etCreditsApplied.getText().toString();
                        String btLabel = btCreditsApplied.getText().toString();
                        if ("".equals(etValue) || ".".equals(etValue)) {
                            etValue = "0";
                        }
                        Double dValue = Double.parseDouble(etValue);
                        if (("Apply").equals(btLabel)) {
                            if (dValue != 0) {
                                applyCreditsToAmountDue(dValue.toString());
                            } else {
                                alertDialogUtil.alertDialogBuilder(context, "Please enter a valid credit amount.", 1, null, null, 0, null);
                            }
                        } else if (("Remove").equals(btLabel)) {
                            etCreditsApplied.setText("");
                            etCreditsApplied.setEnabled(true);
                            btCreditsApplied.setText("Apply");
                            resetAmountFields(context, sections, actionType);
                        }
                    }
                });
            }
        }
        // Apply sends a non-blank code to the server and waits for the getPromoCode response,
        // which on success stores the promo amount in the field's tag, locks the field and flips
        // the label to Remove. Remove resets the tag to 0, unlocks the field and recomputes the
        // discount without the promo.
        if (vgPromoCode != null) {
            final EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
            final Button btPromocode = (Button) vgPromoCode.findViewById(R.id.apply_action);
            btPromocode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = etPromoCode.getText().toString().trim();
                    String btvalue = btPromocode.getText().toString();
                    if ("Apply".equals(btvalue)) {
                        if (!"".equals(value)) {
                            getPromoCode(value);
                        } else {
                            alertDialogUtil.alertDialogBuilder(context, "Please enter a valid promo code.", 1, null, null, 0, null);
                        }
                    } else if ("Remove".equals(btvalue)) {
                        etPromoCode.setText("");
                        etPromoCode.setTag("0");
                        etPromoCode.setEnabled(true);
                        btPromocode.setText("Apply");
                        discountCalculation(sections);
                    }
                }
            });
        }

        // Copies fetch the source invoice together with its customer data, so its addresses,
        // phones and emails, and then its contact, can be loaded; conversions have already fetched
        // customer and contact above.
        if (!"InvoiceConvert".equals(actionType) && !"InvoiceConvertEstimate".equals(actionType) && !"InvoiceConvertWorkOrder".equals(actionType)) {
            String objectRefId = indexObject.optString("id");
            getInvoiceById(objectRefId);
        }
        // Header-level tax is bound to the single header tax-code field; isMultiTax comes from the
        // configured tax object for that id and stays N when the id is not in the map.
        if ("HeaderLevel".equals(taxLevel) && taxCode != null) {
            String taxCodeId = indexObject.optString("taxId");
            String taxCodeName = indexObject.optString("taxCode");
            String isMultiTax = "N";
            JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
            if (taxObject != null) {
                isMultiTax = taxObject.optString("isMultiTax");
            }
            if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
                DataPopulation.updateSearchSelectTaxValue(taxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
            }
        }
        // For a record without tax the current configuration decides: no taxation hides the field,
        // header level shows it, and line level hides it and switches taxLevel to LineLevel so the
        // rows below show their own tax codes.
        if ("NoTax".equals(taxLevel) && taxCode != null) {
            if ("NO_TAX".equals(renderHelper.getTaxationType())) {
                taxCode.setVisibility(View.GONE);
            } else if ("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())) {
                taxCode.setVisibility(View.VISIBLE);
            } else if ("LINE_LEVEL".equals(renderHelper.getTaxationLevel())) {
                taxLevel = "LineLevel";
                taxCode.setVisibility(View.GONE);
            }
        }
        // Line-level tax lives on the rows, so the header tax-code field is hidden.
        if ("LineLevel".equals(taxLevel) && taxCode != null) {
            taxCode.setVisibility(View.GONE);
        }

        //Iterating the section and binding the data into the Line items.
        if (sections != null) {
            // Rebinds each table section's rows from the record and accumulates the stored line
            // taxes across item and service sections; the inherited sectionId is updated for each
            // section before the section filter is consulted.
            int sectionSize = sections.size();
            Double totalLineTax = 0.0;
            for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                JSONArray lineTypeObject;
                Section section = sections.get(sectionIndex);
                sectionId = section.getId();
                // Sections the filter rejects for this object, action and record are skipped:
                // their rows are not rebound and their lineTax values are not summed.
                boolean isAlowedSection = AppUtil.getLimitedSectionByObjectId(context, objectId, sectionId, actionType, section.getType(), indexObject, "", "");
                if (section != null && isAlowedSection) {
                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                    if ("table".equals(section.getSectionType())) {
                        String lineType = section.getLineType();
                        //Binding the view for item lines or table
                        if (lineType != null && "itemLines".equals(lineType)) {
                            // Rows are matched to the record by position, so the child at index i
                            // takes element i of the record's array. If the array is absent or has
                            // fewer entries than there are children, the resulting exception ends
                            // binding for this section, and the catch below also skips the
                            // section's subTotalCalculation call.
                            int containerLength = sectionContainer.getChildCount();
                            lineTypeObject = indexObject.optJSONArray(lineType);
                            try {
                                for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                                    ViewGroup child = (ViewGroup) sectionContainer.getChildAt(rowIndex);
                                    JSONObject lineObject = lineTypeObject.getJSONObject(rowIndex);
                                    if (child != null && child instanceof LinearLayout) {
                                        Object tag = child.getTag();
                                        if (tag != null && tag instanceof String) {
                                            // A row tagged 2, for example, owns
                                            // itemName~container~2 and itemAmount~container~2, so
                                            // every row field is found through the row's own tag.
                                            ViewGroup vgItemName = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + tag);
                                            String taxCodeId = lineObject.optString("taxId");
                                            if (vgItemName != null) {
                                                String itemId = lineObject.optString("itemId");
                                                String itemName = lineObject.optString("itemName");
                                                String salesRepCommissionAmount = lineObject.optString("salesRepCommissionAmount");
                                                // The item is shown only when both id and name
                                                // exist, and the commission amount travels with it
                                                // into the search-select value; the remove icon then
                                                // becomes a next-item icon that does not take
                                                // clicks.
                                                if (itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {
                                                    DataPopulation.updateSearchSelectValue(vgItemName, itemName, itemId, salesRepCommissionAmount);
                                                }
                                                ImageView ivNextItem = (ImageView) vgItemName.findViewById(R.id.iv_remove);
                                                ivNextItem.setImageResource(R.drawable.ic_action_next_item);
                                                ivNextItem.setClickable(false);
                                            }
                                            ViewGroup vgAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + tag);
                                            if (vgAmount != null) {
                                                EditText etAmount = (EditText) vgAmount.findViewById(R.id.et_value);
                                                TextView tvLabel = (TextView) vgAmount.findViewById(R.id.tv_label);
                                                String scale = (String) tvLabel.getTag(R.string.scale_tag);
                                                String amount = lineObject.optString("amount");
                                                // The opportunity conversion takes each line's
                                                // totalAmount instead of its amount.
                                                if ("InvoiceConvert".equals(actionType)) {
                                                    amount = lineObject.optString("totalAmount");
                                                }
                                                // Blank or '.' amounts become 0 before parsing; the
                                                // value is then normalized and formatted to the
                                                // decimal places stored on the label, so at scale 2
                                                // an amount of 12.5 is shown as 12.50.
                                                if (("").equals(amount) || ".".equals(amount)) {
                                                    amount = "0.0";
                                                }
                                                amount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));
                                                String amountValue = (String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(amount)));
                                                etAmount.setText(amountValue);
                                                // Recomputing the discount after each row keeps that
                                                // row's line-discount field and the header discount
                                                // in step with the amounts just written.
                                                discountCalculation(sections);
                                            }
                                            ViewGroup vgtaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + tag);
                                            if (vgtaxCode != null) {
                                                // With line-level tax each row shows its tax code
                                                // and adds its stored lineTax to the running total;
                                                // a blank lineTax adds nothing, so rows holding 1.5
                                                // and 2 leave totalLineTax at 3.5.
                                                if ("LineLevel".equals(taxLevel)) {
                                                    vgtaxCode.setVisibility(View.VISIBLE);
                                                    String taxCodeName = lineObject.optString("taxCode");
                                                    String isMultiTax = "N";
                                                    JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                    if (taxObject != null) {
                                                        isMultiTax = taxObject.optString("isMultiTax");
                                                    }
                                                    if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
                                                        DataPopulation.updateSearchSelectTaxValue(vgtaxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
                                                    }
                                                    String lineTax = lineObject.optString("lineTax");
                                                    if (("").equals(lineTax)) {
                                                        totalLineTax += 0.0;
                                                    } else {
                                                        Double value = Double.parseDouble(lineTax.trim());
                                                        totalLineTax += value;
                                                    }
                                                } else {
                                                    vgtaxCode.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                    // Re-applies currency display to the header and row amount
                                    // fields after each row, passing newCurrency as false, whereas
                                    // populateItemValue passes true.
                                    resetCurrencyFieldVal(context, sections, false);
                                }
                                // Runs once per item section after all rows are bound, refreshing
                                // the subtotal and the totals chain.
                                subTotalCalculation(sections);
                            } catch (Exception e) {
                                Log.d("InvoiceCreate", "setDuplicateOrConvertData: " + e.getMessage());
                            }
                        } else if (lineType != null && "serviceLines".equals(lineType)) {
                            int containerLength = sectionContainer.getChildCount();
                            lineTypeObject = indexObject.optJSONArray(lineType);
                            try {
                                for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                                    ViewGroup child = (ViewGroup) sectionContainer.getChildAt(rowIndex);
                                    JSONObject lineObject = lineTypeObject.getJSONObject(rowIndex);
                                    if (child != null && child instanceof LinearLayout) {
                                        Object tag = child.getTag();
                                        if (tag != null && tag instanceof String) {
                                            ViewGroup vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + tag);
                                            ViewGroup vgServiceName = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + tag);
                                            if (vgServiceName != null) {
                                                EditText valueField = (EditText) vgServiceName.findViewById(R.id.et_value);
                                                // A service line's identity is stored on its value
                                                // field as id||refId||refName. refId and refName
                                                // fall back to serviceTaskId and serviceTaskName
                                                // when the objectRef fields are empty, and the tag
                                                // is set only when all three parts are non-empty.
                                                String serviceId = lineObject.optString("id", "");
                                                String objectRefeId = lineObject.optString("objectRefId", "");
                                                if ("".equals(objectRefeId)) {
                                                    objectRefeId = lineObject.optString("serviceTaskId", "");
                                                }
                                                String objectRefName = lineObject.optString("objectRefName", "");
                                                if ("".equals(objectRefName)) {
                                                    objectRefName = lineObject.optString("serviceTaskName", "");
                                                }
                                                if (!"".equals(serviceId) && !"".equals(objectRefeId) && !"".equals(objectRefName)) {
                                                    valueField.setTag(serviceId + "||" + objectRefeId + "||" + objectRefName);
                                                }
                                            }
                                            String taxCodeId = lineObject.optString("taxId");
                                            if (vgTaxCode != null) {
                                                if ("LineLevel".equals(taxLevel)) {
                                                    vgTaxCode.setVisibility(View.VISIBLE);
                                                    String taxCodeName = lineObject.optString("taxCode");
                                                    String isMultiTax = "N";
                                                    JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                    if (taxObject != null) {
                                                        isMultiTax = taxObject.optString("isMultiTax");
                                                    }
                                                    if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
                                                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
                                                    }
                                                    String lineTax = lineObject.optString("lineTax");
                                                    if (("").equals(lineTax)) {
                                                        totalLineTax += 0.0;
                                                    } else {
                                                        Double value = Double.parseDouble(lineTax.trim());
                                                        totalLineTax += value;
                                                    }
                                                } else {
                                                    vgTaxCode.setVisibility(View.GONE);
                                                }
                                            }
                                            // Service amounts are not switched to totalAmount for
                                            // conversions; they are normalized and formatted to
                                            // the label's scale in the same way as item amounts.
                                            ViewGroup vgAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + tag);
                                            if (vgAmount != null) {
                                                EditText etAmount = (EditText) vgAmount.findViewById(R.id.et_value);
                                                TextView tvLabel = (TextView) vgAmount.findViewById(R.id.tv_label);
                                                String amount = lineObject.optString("amount");
                                                if (("").equals(amount) || ".".equals(amount)) {
                                                    amount = "0.0";
                                                }
                                                amount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));
                                                String scale = (String) tvLabel.getTag(R.string.scale_tag);
                                                String amountValue = (String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(amount)));
                                                etAmount.setText(amountValue);
                                                discountCalculation(sections);
                                            }
                                        }
                                    }
                                    resetCurrencyFieldVal(context, sections, false);
                                }
                                subTotalCalculation(sections);
                            } catch (Exception e) {
                                Log.d("InvoiceCreate", "setDuplicateOrConvertData: " + e.getMessage());
                            }
                        }
                    }
                }
                /*If line level bind the total line tax, if header level bind the tax amount, then recalculate the totals*/
                if ("LineLevel".equals(taxLevel)) {
                    // This block sits inside the section loop, so it runs after every section;
                    // because totalLineTax keeps growing across sections, the value written after
                    // the last section is the sum over all bound rows. The line-level total is
                    // written as plain String.valueOf text such as 3.5, while header level copies
                    // the record's taxAmount unchanged.
                    if (vgTaxAmount != null) {
                        EditText etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
                        if (etTaxAmount != null) {
                            etTaxAmount.setText(String.valueOf(totalLineTax));
                        }
                    }
                    subTotalCalculation(sections);
                } else if ("HeaderLevel".equals(taxLevel)) {
                    if (vgTaxAmount != null) {
                        EditText etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
                        if (etTaxAmount != null) {
                            String taxAmount = indexObject.optString("taxAmount");
                            etTaxAmount.setText(taxAmount);
                        }
                    }
                    subTotalCalculation(sections);
                }

            }
        }
        /*set the value  to the discount spinner*/

        if (spDiscountType != null) {
            // Discount type options depend on actionType; choosing one runs setDiscountValue,
            // which checks the value against the type and recomputes discount and tax.
            List<String> discountList = AppCommonUtil.getDiscountSpinnerFileds(actionType);
            ArrayAdapter<String> discountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, discountList);
            discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spDiscountType.setAdapter(discountAdapter);
            spDiscountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    setDiscountValue();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
        // Selects the record's discount type by exact string match; with no match the spinner
        // keeps its first entry.
        if (spDiscountType != null) {
            String discountType = indexObject.optString("discountType");
            for (int index = 0; index < spDiscountType.getAdapter().getCount(); index++) {
                if (discountType.equals(spDiscountType.getItemAtPosition(index))) {
                    spDiscountType.setSelection(index);
                    break;
                }
            }
        }
        /*set the value  to the discount values field*/
        if (etDiscountValue != null) {
            // A non-empty discount is shown with two decimals, so 5 becomes 5.00. It is set before
            // the watcher below is attached, so filling it here does not run setDiscountValue.
            String discountValue = indexObject.optString("discountValue");
            if (!"".equals(discountValue)) {
                discountValue = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(discountValue));
            }
            etDiscountValue.setText(discountValue);
        }
        if (etDiscountValue != null) {
            // From here on every edit of the discount value runs setDiscountValue.
            etDiscountValue.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable value) {
                    setDiscountValue();
                }
            });
        }
        // For a copy of another invoice the customer's invoice total is requested again alongside
        // the credit total, so the existing-balance and credit-limit fields reflect the copied
        // customer.
        if ("From_Another_Invoice".equals(tagName)) {
            String customerId = indexObject.optString("customerId");
            String currencyCode = indexObject.optString("currencyCode");
            getInvoiceTotalByCustomer(customerId, currencyCode);
            getCreditsByCustomer(customerId);
        }
        return pageContainer;
    }



	/**
	 * this(setDefaultData) method is used to update default values
	 * does rendering for invoice number label, notes, select lists,
	 * discount task and other related task for page creation
	 */
	@Override
	public ViewGroup setDefaultData(boolean isCreate) {
		// Fills a blank form. Super builds and defaults the page first; this method then loads the
		// select lists, wires the date, discount, promo and credit listeners, and only when
		// isCreate is true applies the invoice number rules, default PDF template and default
		// currency. It also computes the first due date and, when the arguments name a dependent
		// customer, preselects and fetches that customer.
		ViewGroup pageContainer = super.setDefaultData(isCreate);
		alertDialogUtil = new AlertDialogUtil();
		TextView tvInvoiceNumber = (TextView) pageContainer.findViewWithTag("invoiceNumber");
		TextView tvInvoiceNumberLabel = (TextView) pageContainer.findViewWithTag("invoiceNumber~label");
		View viewMandatory = pageContainer.findViewWithTag("invoiceNumber~view");
		TextView tvNotesToCustomer = (TextView) pageContainer.findViewWithTag("notes");
		ViewGroup vgInvoicePaymentTerm = (ViewGroup) pageContainer.findViewWithTag("paymentTermName~container");
		ViewGroup vgPdfTemplateName = (ViewGroup) pageContainer.findViewWithTag("pdfTemplateName~container");
		ViewGroup vgLateFee = (ViewGroup) pageContainer.findViewWithTag("delayTermName~container");
		vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
		Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
		EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");
		ViewGroup vgRecurringChargePeriod = (ViewGroup) pageContainer.findViewWithTag("recurringChargePeriod~container");
		ViewGroup vgInvoiceDate = (ViewGroup) pageContainer.findViewWithTag("invoiceDate~container");
		ViewGroup vgInvoiceCustomer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
		if (vgInvoiceDate != null) {
			// Same due-date watcher as in setDuplicateOrConvertData: each date change adds the
			// selected term's day count, read from its DropDown subject, to the new date.
			final TextView tvInvoiceDate = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
			tvInvoiceDate.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) { }
						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) { }
						@Override
						public void afterTextChanged(Editable s) {
							final String invoiceDate = tvInvoiceDate.getText().toString();
							ViewGroup vgInvoicePaymentTerm = (ViewGroup) pageContainer.findViewWithTag("paymentTermName~container");
							if(vgInvoicePaymentTerm !=null){
								final TextView valueField = (TextView) vgInvoicePaymentTerm
										.findViewById(R.id.tv_value);
								final Object tag =  valueField.getTag();
								if(tag != null && tag instanceof DropDown){
									String dueDateValue = ((DropDown)tag).getSubject();
									if (dueDateValue != null && !"".equals(dueDateValue)) {
										setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDateValue),invoiceDate));
									}
								}
							}
						}
				});
		}

		// Only the option list is loaded here; the due date further down is computed only if the
		// term field already holds a DropDown with a day count.
		if (vgInvoicePaymentTerm != null) {
			AppCommonUtil.updateSelectListValues(vgInvoicePaymentTerm,
					renderHelper.getPaymentTearmList());
		}
		// The notes field starts with the configured default notes rendered from HTML.
		if (tvNotesToCustomer != null) {
			tvNotesToCustomer.setText( Html.fromHtml(renderHelper.notesToCustomer()));
		}

		if (vgPdfTemplateName != null) {
			AppCommonUtil.updateSelectListValues(vgPdfTemplateName,
					renderHelper.getPdfTemplatesList());
		}

		if (vgLateFee != null) {
			AppCommonUtil.updateSelectListValues(vgLateFee,
					renderHelper.getDelayTermList());
		}

		if (vgRecurringChargePeriod != null) {
			AppCommonUtil.updateSelectListValues(vgRecurringChargePeriod,
					renderHelper.getRecurringChargeList());
		}
		if (spDiscountType != null) {
			List<String> discountList = AppCommonUtil.getDiscountSpinnerFileds(actionType);
			ArrayAdapter<String> discountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, discountList);
			discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spDiscountType.setAdapter(discountAdapter);
			spDiscountType.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
						setDiscountValue();
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) { }
			});
		}
		if (vgCurrencyCode != null) {
			AppCommonUtil.updateSelectListValues(vgCurrencyCode,
					renderHelper.getCurrencyList());
		}
		if (etDiscountValue != null) {
			etDiscountValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable value) {
					setDiscountValue();
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) { }
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) { }
			});
		}
		// Only a new invoice gets the number rules and defaults. With multi-currency on, the
		// user's own currency is selected by name and its remove icon disabled; otherwise the
		// field's default currency is chosen.
		if (isCreate) {
			updateInvoiceNumberSetting(tvInvoiceNumber, tvInvoiceNumberLabel,
					viewMandatory);
			if (vgPdfTemplateName != null) {
				DataPopulation
						.populateSelectField(vgPdfTemplateName, renderHelper
								.getPdfTemplatesList(), renderHelper
								.getDefaultPdfTemplate(), false);
			}
			if (vgCurrencyCode != null) {
				TextView tvValue = (TextView) vgCurrencyCode
						.findViewById(R.id.tv_value);
				ImageView ivRemove = (ImageView) vgCurrencyCode
						.findViewById(R.id.iv_remove);
				if ("Y".equals(renderHelper.getIsMultiCurrency())) {
					List<DropDown> options = renderHelper.getCurrencyList();
					for (int i = 0; i < options.size(); i++) {
						DropDown object = options.get(i);
						if (defaultConstants.getUserData().getCurrencyCode()
								.equals(object.getName())) {
							tvValue.setTag(object);
							tvValue.setText(object.getName());
							ivRemove.setClickable(false);
							ivRemove.setEnabled(false);
						}
					}
				} else {
					List<DropDown> currencyList = renderHelper
							.getCurrencyList();
					commonUtil.setDefaultValueToSelectField(vgCurrencyCode,
							currencyList);
				}
			}
		}
		
		final ViewGroup vgPromoCode = (ViewGroup) pageContainer.findViewWithTag("promotionCode~container");
		if (vgPromoCode != null) {
			final EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
			final Button btPromocode =(Button) vgPromoCode.findViewById(R.id.apply_action);
		
			// Same Apply and Remove toggle as in setDuplicateOrConvertData: Apply asks the server
			// to check a non-blank code, Remove resets the promo tag to 0, unlocks the field and
			// recomputes the discount.
			btPromocode.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final String value = etPromoCode.getText().toString().trim();
					final String btvalue = btPromocode.getText().toString();
					if("Apply".equals(btvalue)){
						if (!"".equals(value)) {
							getPromoCode(value);
						} else {
							alertDialogUtil.alertDialogBuilder(context,"Please enter a valid promo code.",1,null,null,0,null);
						}
					}else if("Remove".equals(btvalue)){
						etPromoCode.setText("");
						etPromoCode.setEnabled(true);
						etPromoCode.setTag("0");
						btPromocode.setText("Apply");
						discountCalculation(sections);
					}
				}
			});
		}
		
		// Computes the first due date from whichever term is preselected; the subject holds that
		// term's days when updatePaymentTerm has set it.
		if (vgInvoicePaymentTerm != null) {
			final TextView valueField = (TextView) vgInvoicePaymentTerm.findViewById(R.id.tv_value);
			final Object tag =  valueField.getTag();
			final String invoiceDate = getInvoiceDate();
			if(tag != null && tag instanceof DropDown){
				String dueDateValue = ((DropDown)tag).getSubject();
				if (dueDateValue != null && !"".equals(dueDateValue)) {
					setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDateValue),invoiceDate));
				}
			}
		}
		
		final ViewGroup vgCreditsApplied = (ViewGroup) pageContainer.findViewWithTag("creditsApplied~container");
		if (vgCreditsApplied != null) {
			final EditText etCreditsApplied = (EditText) vgCreditsApplied.findViewById(R.id.et_value);
			final Button btCreditsApplied = (Button) vgCreditsApplied.findViewById(R.id.apply_action);
			
			// Every change to the credit text is capped by setCreditValue against the total and
			// the credit limit.
			etCreditsApplied.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) { }
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				@Override
				public void afterTextChanged(Editable s) {
						setCreditValue();
				}
			});
			
			// Apply subtracts a non-zero credit from amount due and locks the field; blank or '.'
			// counts as zero and shows an alert. Remove clears and unlocks the field and
			// recomputes subtotal, discount and tax, which restores the uncredited amount due.
			btCreditsApplied.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String etValue = etCreditsApplied.getText().toString();
					if("".equals(etValue) || ".".equals(etValue)){
						etValue = "0";
					}
					final String btLabel = btCreditsApplied.getText().toString(); 
					final Double dValue = Double.parseDouble(etValue);
					if("Apply".equals(btLabel)){
						if(dValue != 0){
							applyCreditsToAmountDue(dValue.toString());
						}else{
							alertDialogUtil.alertDialogBuilder(context,"Please enter a valid credit amount.",1,null,null,0,null);
						}
					}else if("Remove".equals(btLabel)){
						etCreditsApplied.setText("");
						etCreditsApplied.setEnabled(true);
						btCreditsApplied.setText("Apply");
						resetAmountFields(context,sections,actionType);
					}
				}
			});
			
			// The dependent-customer prefill sits inside the credits block, so it runs only when
			// the layout has a creditsApplied field. The customer name is shown when non-blank and
			// the customer is then fetched, whose response fills addresses, sales rep, payment
			// term and balances.
			Bundle bundle = getArguments();
			if (bundle != null && bundle.containsKey("dependentObjectRefId")
					&& bundle.containsKey("dependentObjectRefName")) {
				String customerName = bundle.getString("dependentObjectRefName");
				String customerId = bundle.getString("dependentObjectRefId");
				if(customerName != null && !"".equals(customerName.trim())){
					DataPopulation.updateSearchSelectValue(vgInvoiceCustomer, customerName,customerId, null);
				}
				getCustomerById(customerId);
			}
		}
		
		return pageContainer;
	}

	/**
	 * Handle search select click event.
	 *
	 * @param pageContainer
	 *            the page container
	 * @param analyticsScreenName
	 *            the analytics screen name
	 * @param isCreate
	 *            the is create
	 */
	@Override
	public void handleSearchSelectClickEvent(final ViewGroup pageContainer,
			final String analyticsScreenName, final boolean isCreate) {
		// Adds invoice behavior on top of the generic search-select handling, which runs first: a
		// payment-term watcher that recomputes the due date, a customer picker that also clears
		// the contact, and a contact picker limited to the chosen customer.
		super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName,isCreate);
		ViewGroup vgCustomer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
		ViewGroup vgContact = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
		ViewGroup vgInvoicePaymentTerm = (ViewGroup) pageContainer.findViewWithTag("paymentTermName~container");
		if (vgInvoicePaymentTerm != null) {
			final TextView valueField = (TextView) vgInvoicePaymentTerm.findViewById(R.id.tv_value);
			if(valueField != null){
				// Whenever the shown term text changes, the due date is recomputed from the
				// field's DropDown subject and the current invoice date; a term whose subject is
				// blank leaves the due date as it is.
				valueField.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) { }
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) { }
					@Override
					public void afterTextChanged(Editable editable) {
						Object tag =  valueField.getTag();
						final String invoiceDate = getInvoiceDate();
						if(tag != null && tag instanceof DropDown){
							String dueDateValue = ((DropDown)tag).getSubject();
							if (dueDateValue != null && !"".equals(dueDateValue)) {
								setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDateValue),invoiceDate));
							}
						}
					}
				});
			}
		}
		if (vgCustomer != null) {
			ViewGroup vgValueContainer = (ViewGroup) vgCustomer	.findViewById(R.id.rl_value_container);
			final ViewGroup vgContactName = (ViewGroup) pageContainer
					.findViewWithTag("contactName~container");
			// Opens the customer picker only when online; onObjectSelect handles the choice under
			// the same 'Select CustomerName' string. The contact value and tag are cleared at the
			// moment the picker opens, so no contact of the previous customer stays selected.
			vgValueContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					commonUtil = new AppCommonUtil(context);
					if (commonUtil.isConnectingToInternet()) {
						CommonSearchSelect commonListFragment = new CommonSearchSelect();
						commonListFragment.initCommonSearchSelect(InvoiceCreate.this,"Select CustomerName", true, pageContainer);
						Bundle bundle = new Bundle();
						VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context, v);
						bundle.putString("analytics_screenName",analyticsScreenName);
						commonListFragment.setArguments(bundle);
						velvizaHomePage.switchFragment(commonListFragment,String.valueOf(objectId)+ "_" + "CommonSearchSelect");
						ViewGroup vgContactContainer = (ViewGroup) vgContactName.findViewById(R.id.rl_value_container);
						TextView valueField = (TextView) vgContactContainer.findViewById(R.id.tv_value);
						ImageView ivRemove = (ImageView) vgContactContainer.findViewById(R.id.iv_remove);
						valueField.setTag(null);
						valueField.setText("");
						ivRemove.setImageResource(R.drawable.ic_action_next_item);
					} else {
						commonUtil.showConfirmation(v);
					}
				}
			});
		}
		if (vgContact != null) {
			JSONObject indexObject = getIndexObject();
			ViewGroup vgValueContainer = (ViewGroup) vgContact.findViewById(R.id.rl_value_container);
			TextView tvCustomerValue = null;
			if (vgCustomer != null) {
				tvCustomerValue = (TextView) vgCustomer.findViewById(R.id.tv_value);
			}
			if (indexObject != null) {
				String customerName = indexObject.optString("customerName");
				String customerId = indexObject.optString("customerId");
				if (customerId != null && !"".equals(customerId)) {
					DropDown customerDetail = new DropDown();
					customerDetail.setId(customerId);
					customerDetail.setName(customerName);
				}
			}
			final TextView view = tvCustomerValue;
			// Opens the contact picker only when online, on a new invoice, and once a customer is
			// shown. The customer's id and name are appended to the action, for example Invoice
			// Customer Contacts_12_X for id 12 and name X, and also passed as dependent arguments;
			// onObjectSelect treats any objName containing Contacts as the contact case.
			vgValueContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					commonUtil = new AppCommonUtil(context);
					if (commonUtil.isConnectingToInternet()) {
						Bundle bundle = new Bundle();
						VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context, v);
						if (view != null	&& !"".equals(view.getText().toString().trim())&& isCreate) {
							String actionType = "Invoice Customer Contacts";
							DropDown customer = (DropDown) view.getTag();
							actionType = actionType + "_" + customer.getId()+ "_" + customer.getName();
							CommonSearchSelect commonListFragment = new CommonSearchSelect();
							commonListFragment.initCommonSearchSelect(InvoiceCreate.this, actionType, true, pageContainer);
							bundle.putString("dependentObjectRefId",customer.getId());
							bundle.putString("dependentObjectRefName",customer.getName());
							bundle.putString("analytics_screenName",analyticsScreenName);
							commonListFragment.setArguments(bundle);
							velvizaHomePage.switchFragment(commonListFragment,"CommonSearchSelect");
						}
					} else {
						// Offline, the contact container stops taking clicks before the connection
						// prompt is shown.
						v.setClickable(false);
						commonUtil.showConfirmation(v);
					}
				}
			});
		}
		// Makes sure a helper exists for later calls even if none was created earlier.
		if (commonUtil == null) {
			commonUtil = new AppCommonUtil(context);
		}
	}



    /**
     * Receives the picker's choice. objectDetail is parsed into the chosen record; if parsing
     * fails the record is null, so the address, sales-rep and payment-term updates are skipped
     * while the customer lookups still run. The chosen field then shows data and id, and the field
     * name taken from its container tag goes to setReferenceAppFieldValue; an objName matching
     * neither case updates no field and passes a null field name.
     */
    @Override
    public void onObjectSelect(String id, String data, String objName, String searchActionType, boolean refreshData, String objectDetail, ViewGroup vgContainerObject) {
        ViewGroup vgContainerViewGroup = null;
        // The picker hands back the page it was opened with, and it replaces the inherited
        // pageContainer that every later lookup searches.
        pageContainer = vgContainerObject;
        JSONObject customerObject = null;
        EditText etSalesRep = null;
        if (objName.contains("Contacts"))
            objName = "Contacts";
        try {
            customerObject = new JSONObject(objectDetail);
        } catch (JSONException jsonException) {
            Log.d("InvoiceCreate", "onObjectSelect: " + jsonException.getMessage());
        }
        switch (objName) {
            case "Select CustomerName":
                vgContainerViewGroup = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                // The old customer's entries are cleared first, so a new customer without
                // addresses, phones or emails leaves these lists empty instead of holding the
                // previous customer's values.
                shippingAddressesList.clear();
                billingAddressesList.clear();
                phoneNumberList.clear();
                emaillist.clear();
                updateAddressDetails(customerObject, true, true, true, true,"");
                ViewGroup vgSalesRep = (ViewGroup) pageContainer.findViewWithTag("salesRepName~container");
                if (vgSalesRep != null) {
                    etSalesRep = (EditText) vgSalesRep.findViewById(R.id.et_value);
                }
                String currencyCode = null;
                if (customerObject != null) {
                    if (etSalesRep != null) {
                        etSalesRep.setText(customerObject.optString("assigneeObjectRefName"));
                        String assigneeObjectRefId = customerObject.optString("assigneeObjectRefId");
                        String assigneeObjectId = customerObject.optString("assigneeObjectId");
                        // The sales rep's identity goes into the tag as refId||objectId, only when
                        // both parts are non-empty.
                        if (assigneeObjectRefId != null && assigneeObjectId != null && !"".equals(assigneeObjectRefId) && !"".equals(assigneeObjectId)) {
                            etSalesRep.setTag(assigneeObjectRefId + "||" + assigneeObjectId);
                        }
                    }
                    String paymentTermId = customerObject.optString("paymentTermId");
                    String paymentTermName = customerObject.optString("paymentTerm");
                    // The currency text is read here and passed to the invoice-total lookup below;
                    // it stays null when no currency field exists or the record failed to parse.
                    if(vgCurrencyCode != null) {
                        TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
                        if(tvValue != null) {
                            currencyCode = tvValue.getText().toString();
                        }
                    }
                    updatePaymentTerm(paymentTermId, paymentTermName);
                }
                // Four requests follow, each answered in onHttpResponse: due amounts fill the
                // customer total, paid and balance fields; credits fill the credit limit; invoice
                // totals fill the existing balance; and price lists update unit prices on rows
                // that already hold an item.
                getDueAmountByCustomer(id);
                getCreditsByCustomer(id);
                getInvoiceTotalByCustomer(id,currencyCode);
                setItemPriceList(id);
                break;
            case "Contacts":
                vgContainerViewGroup = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
                // A contact record carries its own addresses, phones and emails, which replace the
                // spinner entries for each kind it has.
                updateAddressDetails(customerObject, true, true, true, true,"");
                break;
        }
        if (vgContainerViewGroup != null) {
            DataPopulation.updateSearchSelectValue(vgContainerViewGroup, data, id, null);
        }
        String tagName = null;
        if(vgContainerViewGroup != null) {
            // A container tag such as contactName~container yields contactName as the field name.
            String tagValue =  (String) vgContainerViewGroup.getTag();
            String[] tagvalues = tagValue.split("~");
            tagName = tagvalues[0];
        }
        commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, objectDetail,tagName,pageContainer,id,null,false, actionType);

    }
    /**
     * Checks the discount against its type, then recomputes discount and tax. With % a value above
     * 100 is replaced by 0; with Fixed a value above the subtotal is replaced by 0, so a fixed 80
     * on a subtotal of 50 becomes 0. Replacing the text fires the discount watcher, which runs
     * this method again on the new value before the outer call continues.
     */
    public void setDiscountValue(){
        Spinner spDiscountType=(Spinner) pageContainer.findViewWithTag("discountType");
        EditText etDiscountValue=(EditText) pageContainer.findViewWithTag("discountValue");
        if(spDiscountType != null && etDiscountValue != null) {
            String discountType=spDiscountType.getSelectedItem().toString();
            String discountValue=etDiscountValue.getText().toString();
            if("%".equals(discountType)){
                if ("".equals(discountValue) || ".".equals(discountValue)) {
                    discountValue = "0";
                }
                if(!"".equals(discountValue) && Double.parseDouble(discountValue) > 100){
                    etDiscountValue.setText("0");
                }
            }else if("Fixed".equals(discountType)){
                ViewGroup vgSubTotal=(ViewGroup) pageContainer.findViewWithTag("subTotal~container");
                if(vgSubTotal != null){
                    EditText etSubTotal= (EditText) vgSubTotal.findViewById(R.id.et_value);
                    if(etSubTotal != null){
                        String subTotal=etSubTotal.getText().toString();
                        // An empty subtotal counts as 0, so any positive fixed discount is reset
                        // while there are no line amounts.
                        if ("".equals(subTotal)) {
                            subTotal = "0";
                        }
                        if ("".equals(discountValue) || ".".equals(discountValue)) {
                            discountValue = "0";
                        }
                        if (!"".equals(discountValue) && Double.parseDouble(discountValue) > Double.parseDouble(subTotal)) {
                            etDiscountValue.setText("0");
                        }
                    }
                }
            }
            // Tax runs second so the totals pass that closes it sees the discount amount just
            // written.
            discountCalculation(sections);
            taxAmountCalculation(context,sections, renderHelper.getIndexObject(),actionType);
        }

    }
    /**
     * Keeps the credit control consistent with the credit limit and total. A positive limit
     * enables the button, and also the field while the button still says Apply; the typed credit
     * is then capped at the total and, when the total exceeds the limit, at the limit. A limit of
     * zero or less disables both, and nothing changes when the layout has no credit-limit field.
     */
    public void setCreditValue(){
        String creditsApplied = "0";
        ViewGroup vgCreditsApplied = (ViewGroup) pageContainer.findViewWithTag("creditsApplied~container");
        ViewGroup vgTotalAmount = (ViewGroup) pageContainer.findViewWithTag("total~container");
        ViewGroup vgCreditLimit = (ViewGroup) pageContainer.findViewWithTag("creditLimit~container");
        EditText etCreditsApplied = null;
        Button btCreditsApplied = null;
        if (vgCreditsApplied != null) {
            etCreditsApplied = (EditText) vgCreditsApplied.findViewById(R.id.et_value);
            btCreditsApplied = (Button) vgCreditsApplied.findViewById(R.id.apply_action);
        }

        if (etCreditsApplied != null) {
            creditsApplied = etCreditsApplied.getText().toString();
            if ("".equals(creditsApplied) || ".".equals(creditsApplied)) {
                creditsApplied = "0";
            }
        }

        if (vgCreditLimit != null) {
            EditText etCreditLimit = (EditText) vgCreditLimit.findViewById(R.id.et_value);
            if (etCreditLimit != null) {
                String creditLimit = etCreditLimit.getText().toString();
                if ("".equals(creditLimit)) {
                    creditLimit = "0";
                }

                // Both caps compare against the credit read at the start: with limit 30, total 40
                // and a typed 60, the field is first set to 40 and then to 30. Each setText fires
                // the credits watcher, where attached, which runs this method again on the new
                // text.
                if (Double.parseDouble(creditLimit) > 0) {
                    if (etCreditsApplied != null && btCreditsApplied != null) {
                        if ("Apply".equals(btCreditsApplied.getText())) {
                            etCreditsApplied.setEnabled(true);
                        }
                        btCreditsApplied.setEnabled(true);

                        if (vgTotalAmount != null) {
                            EditText etTotalAmount = (EditText) vgTotalAmount.findViewById(R.id.et_value);
                            if (etTotalAmount != null) {
                                String totalAmount = etTotalAmount.getText().toString();
                                if ("".equals(totalAmount)) {
                                    totalAmount = "0";
                                }

                                // A non-positive total puts the control back to Apply and unlocks
                                // the field, but amount due is left as it is.
                                if (Double.parseDouble(totalAmount) <= 0) {
                                    etCreditsApplied.setEnabled(true);
                                    btCreditsApplied.setText("Apply");
                                }

                                if (Double.parseDouble(creditsApplied) > Double.parseDouble(totalAmount)) {
                                    etCreditsApplied.setText(totalAmount);
                                }
                                if (Double.parseDouble(creditLimit) > 0 && Double.parseDouble(totalAmount) > Double.parseDouble(creditLimit)) {
                                    if (Double.parseDouble(creditsApplied) > Double.parseDouble(creditLimit)) {
                                        etCreditsApplied.setText(creditLimit);
                                    }
                                }

                            }
                        }
                    }
                } else {
                    if (etCreditsApplied != null && btCreditsApplied != null) {
                        etCreditsApplied.setEnabled(false);
                        btCreditsApplied.setEnabled(false);
                    }
                }
            }

        }
    }

    /**
     * Selects, in spinners that are already filled, the entries stored on an invoice or index
     * record. Addresses are matched by the same comma-joined text setAddressFields builds, so both
     * sides must use it; phones and emails are matched entry by entry, and because every match
     * moves the selection, the last stored entry present in the spinner wins. An empty or null
     * record changes nothing.
     */
    public void populateSpinnerFields(JSONObject data){
        if(data != null && data.length() != 0) {
            Spinner spBillingAddress = (Spinner) pageContainer.findViewWithTag("Billing Address");
            Spinner spShippingAddress = (Spinner) pageContainer.findViewWithTag("Shipping Address");
            Spinner spPhoneNumber = (Spinner) pageContainer.findViewWithTag("phoneNumber");
            Spinner spEmailAddress = (Spinner) pageContainer.findViewWithTag("emailAddress");
            if (spBillingAddress != null) {
                JSONObject billingAddress = data.optJSONObject("billingAddress");
                StringBuilder billingAddressStr = setAddressFields(billingAddress);
                for (int index = 0; index < spBillingAddress.getCount(); index++) {
                    if (billingAddressStr.toString().equals(spBillingAddress.getItemAtPosition(index))) {
                        spBillingAddress.setSelection(index);
                        break;
                    }
                }
            }
            if (spShippingAddress != null) {
                JSONObject shippingAddress = data.optJSONObject("shippingAddress");
                StringBuilder shippingAddressStr = setAddressFields(shippingAddress);
                for (int index = 0; index < spShippingAddress.getCount(); index++) {
                    if (shippingAddressStr.toString().equals(spShippingAddress.getItemAtPosition(index))) {
                        spShippingAddress.setSelection(index);
                        break;
                    }
                }
            }
            if (spPhoneNumber != null) {
                JSONArray invoicePhoneNumbers = data.optJSONArray("phoneNumbers");
                if(invoicePhoneNumbers != null && invoicePhoneNumbers.length() > 0) {
                    for (int indexNo = 0; indexNo < invoicePhoneNumbers.length(); indexNo++) {
                        JSONObject phoneObject = invoicePhoneNumbers.optJSONObject(indexNo);
                        String phoneNumber = phoneObject.optString("phoneNumber");
                        for (int index = 0; index < spPhoneNumber.getCount(); index++) {
                            if (phoneNumber.equals(spPhoneNumber.getItemAtPosition(index))) {
                                spPhoneNumber.setSelection(index);
                                break;
                            }
                        }
                    }
                }
            }
            if (spEmailAddress != null) {
                JSONArray emailAddresses = data.optJSONArray("emailAddresses");
                if(emailAddresses != null && emailAddresses.length() > 0) {
                    for (int indexNo = 0; indexNo < emailAddresses.length(); indexNo++) {
                        JSONObject emailobject = emailAddresses.optJSONObject(indexNo);
                        String emailAddress = emailobject.optString("emailAddress");
                        for (int index = 0; index < spEmailAddress.getCount(); index++) {
                            if (emailAddress.equals(spEmailAddress.getItemAtPosition(index))) {
                                spEmailAddress.setSelection(index);
                                break;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Rebuilds the address, phone and email spinners from a customer, contact or invoice response.
     * isFrom Edit reads the invoice-by-id keys (shippingAddresses plus billingAddresses,
     * customerPhoneNumbers, customerEmailAddresses); any other value reads addresses, phoneNumbers
     * and emailAddresses. A true flag makes the first entry of that kind replace the list,
     * dropping earlier values, and kinds with no entries keep their old list and adapter.
     */
    public void updateAddressDetails(JSONObject customerObject, boolean isNewBillingAddress, boolean isNewShippingAddress, boolean isNewEmail, boolean isNewPhoneNumber,String isFrom) {
        if (customerObject != null) {
            Map<String, DropDown> billing = new HashMap<>();
            Map<String, DropDown> shipping = new HashMap<>();
            Map<String, DropDown> phone = new HashMap<>();
            Map<String, DropDown> email = new HashMap<>();

            JSONArray addresses;
            // Both invoice address arrays are merged into one, shipping first; each entry's
            // addressType still decides which spinner it joins.
            if("Edit".equals(isFrom)){
                addresses = new JSONArray();
                JSONArray shippingAddresses = customerObject.optJSONArray("shippingAddresses");
                if (shippingAddresses != null && shippingAddresses.length() > 0) {
                    for (int address = 0; address < shippingAddresses.length(); address++) {
                        JSONObject addressObject = shippingAddresses.optJSONObject(address);
                        if (addressObject != null) {
                            addresses.put(addressObject);
                        }
                    }
                }
                JSONArray billingAddresses = customerObject.optJSONArray("billingAddresses");
                if (billingAddresses != null && billingAddresses.length() > 0) {
                    for (int address = 0; address < billingAddresses.length(); address++) {
                        JSONObject addressObject = billingAddresses.optJSONObject(address);
                        if (addressObject != null) {
                            addresses.put(addressObject);
                        }
                    }
                }

            }else{
                addresses = customerObject.optJSONArray("addresses");
            }
            if (addresses == null) {
                addresses = new JSONArray();
            }

            for (int i = 0; i < addresses.length(); i++) {
                JSONObject address = addresses.optJSONObject(i);
                String addressId = address.optString("addressId");
                String addressType = address.optString("addressType");
                // Each billing or shipping entry is shown by its comma-joined text and mapped to a
                // DropDown carrying its addressId; two addresses with the same text share one map
                // key, where the later id wins, while the list shows both.
                if ("Billing Address".equals(addressType)) {
                    if (isNewBillingAddress) {
                        billingAddressesList = new ArrayList<>();
                        isNewBillingAddress = false;
                    }
                    StringBuilder billingAddress = setAddressFields(address);
                    DropDown billingAddr = new DropDown();
                    billingAddr.setId(addressId);
                    billingAddr.setName(billingAddress.toString());
                    billingAddressesList.add(billingAddress.toString());
                    billing.put(billingAddress.toString(), billingAddr);
                    // The same map object is appended once per billing address, and the singleton
                    // receives the map as it grows.
                    billingList.add(billing);
                    invoiceConstants.setBillingList(billing);
                } else if ("Shipping Address".equals(addressType)) {
                    if (isNewShippingAddress) {
                        shippingAddressesList = new ArrayList<>();
                        isNewShippingAddress = false;
                    }
                    StringBuilder shippingAddress = setAddressFields(address);
                    DropDown shippingAddr = new DropDown();
                    shippingAddr.setId(addressId);
                    shippingAddr.setName(shippingAddress.toString());
                    shippingAddressesList.add(shippingAddress.toString());
                    shipping.put(shippingAddress.toString(), shippingAddr);
                    shippingList.add(shipping);
                    invoiceConstants.setShippingList(shipping);
                }

                // The adapters are rebuilt on every pass of the loop over the current lists, so
                // after the last entry the spinners show all of them; an entry of neither type
                // still triggers the rebuild.
                Spinner spBillingAddress = (Spinner) pageContainer.findViewWithTag("Billing Address");
                Spinner spShippingAddress = (Spinner) pageContainer.findViewWithTag("Shipping Address");
                if (spBillingAddress != null) {
                    ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item, billingAddressesList);
                    addressAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spBillingAddress.setAdapter(addressAdapter);
                }
                if (spShippingAddress != null) {
                    ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item, shippingAddressesList);
                    addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spShippingAddress.setAdapter(addressAdapter);
                }
            }

            JSONArray phoneNumbers;
            if("Edit".equals(isFrom)){
                phoneNumbers = customerObject.optJSONArray("customerPhoneNumbers");
            }else{
                phoneNumbers =  customerObject.optJSONArray("phoneNumbers");
            }
            if (phoneNumbers == null) {
                phoneNumbers = new JSONArray();
            }

            // Phones follow the same pattern: the first entry replaces the list when the flag is
            // set, each number maps to a DropDown whose id is its communicationId, and the spinner
            // adapter is rebuilt after each entry.
            for (int index = 0; index < phoneNumbers.length(); index++) {
                JSONObject phoneObject = phoneNumbers.optJSONObject(index);
                String phoneNumber = phoneObject.optString("phoneNumber");
                String communicationId = phoneObject.optString("communicationId");

                if (isNewPhoneNumber) {
                    phoneNumberList = new ArrayList<>();
                    isNewPhoneNumber = false;
                }
                DropDown phoneNo =  new DropDown();
                phoneNo.setId(communicationId);
                phoneNo.setName(phoneNumber);
                phoneNumberList.add(phoneNumber);
                phone.put(phoneNumber,phoneNo);
                invoiceConstants.setPhoneList(phone);

                Spinner spPhoneNumber = (Spinner) pageContainer.findViewWithTag("phoneNumber");
                if (spPhoneNumber != null) {
                    ArrayAdapter<String> phoneAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item, phoneNumberList);
                    phoneAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item);
                    spPhoneNumber.setAdapter(phoneAdapter);
                }
            }

            JSONArray emailAddresses;
            if("Edit".equals(isFrom)){
                emailAddresses = customerObject.optJSONArray("customerEmailAddresses");
            }else{
                emailAddresses = customerObject.optJSONArray("emailAddresses");
            }
            if (emailAddresses == null) {
                emailAddresses = new JSONArray();
            }

            // Emails are handled like phones, keyed by address text with communicationId as the
            // DropDown id.
            for (int index = 0; index < emailAddresses.length(); index++) {
                JSONObject emailObject = emailAddresses.optJSONObject(index);
                String emailAddress = emailObject.optString("emailAddress");
                String communicationId = emailObject.optString("communicationId");

                if (isNewEmail) {
                    emaillist = new ArrayList<>();
                    isNewEmail = false;
                }
                DropDown emailId =  new DropDown();
                emailId.setId(communicationId);
                emailId.setName(emailAddress);
                emaillist.add(emailAddress);
                email.put(emailAddress,emailId);
                invoiceConstants.setEmailList(email);

                Spinner spEmailAddress = (Spinner) pageContainer.findViewWithTag("emailAddress");
                if (spEmailAddress != null) {
                    ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item, emaillist);
                    emailAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item);
                    spEmailAddress.setAdapter(emailAdapter);
                }
            }
        }
    }

    /**
     * Applies the invoice-number rules. The mandatory marker shows when configuration requires a
     * number outside advanced search, otherwise the label is painted black. With auto-generate on,
     * the field gets the hint Auto generated number, is cleared unless editing and is disabled
     * outside advanced search; with manual numbering it is cleared unless editing, takes the label
     * text as hint and is enabled, a branch that needs the label and leaves the field untouched
     * without one.
     */
    private void updateInvoiceNumberSetting(final TextView tvInvoiceNumber, TextView tvInvoiceNumberLabel, View viewMandatory) {

        if (tvInvoiceNumberLabel != null && jsonToView.isInvoiceNumberMandatory() && !"AdvancedSearch".equals(actionType)) {
            viewMandatory.setVisibility(View.VISIBLE);
        } else if (tvInvoiceNumberLabel != null) {
            tvInvoiceNumberLabel.setTextColor(Color.BLACK);
        }

        if (tvInvoiceNumber != null) {
            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                tvInvoiceNumber.setHint("Auto generated number");
                if (isInvoiceEditable && !"Edit".equals(actionType)) {
                    tvInvoiceNumber.setText("");
                }
                if (!"AdvancedSearch".equals(actionType)) {
                    tvInvoiceNumber.setEnabled(false);
                    tvInvoiceNumber.setFocusable(false);
                }
            } else if (tvInvoiceNumberLabel != null) {
                if (isInvoiceEditable && !"Edit".equals(actionType)) {
                    tvInvoiceNumber.setText("");
                }
                tvInvoiceNumber.setHint(tvInvoiceNumberLabel.getText().toString());

                if (isInvoiceEditable) {
                    tvInvoiceNumber.clearFocus();
                    tvInvoiceNumber.setEnabled(true);
                    tvInvoiceNumber.setFocusable(true);
                    tvInvoiceNumber.setFocusableInTouchMode(true);
                }
            }
        }
    }
    /**
     * When the screen becomes visible again before a save has succeeded, the action-bar title is
     * restored for the current action: Edit shows the record name with Edit Invoice, the estimate
     * and work-order conversions get their own titles, and every other action shows the
     * new-invoice string.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                if ("Edit".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Edit Invoice");
                } else if ("InvoiceConvertEstimate".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails("Create Invoice From Estimate", null);
                } else if ("InvoiceConvertWorkOrder".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails("Create Invoice From WorkOrder", null);
                } else {
                    velvizaHomePage.updateActionBarDetails(getResources().getString(R.string.new_invoice), null);
                }
            }
        }
    }


	/**
	 *{@inheritDoc}
	 */
	@Override
	public JSONObject objectCreate(String actionType) {
		JSONObject objectData;
		// Builds and posts a new invoice. Nothing is sent when the invoice number check fails, the
		// form yields no data or it has no item or service line. The request is asynchronous and
		// this method returns null; the outcome arrives in onHttpResponse, and any exception on
		// the way is only logged.
		boolean isValid = checkInvoiceNumberConfiguration();
		try{
			if(isValid){
				if ("emailInvoice".equals(actionType)) {
					// The condition holds only when this screen's action is InvoiceConvert; the
					// data is then retrieved as a plain Create while tagName still marks the email
					// flow.
					if(!"InvoiceConvertEstimate".equals(this.actionType)&&!"InvoiceConvertWorkOrder".equals(this.actionType) && "InvoiceConvert".equals(this.actionType)){
						actionType = "Create";
					}
					tagName = "emailInvoice";

				} else {
					tagName = "Create_Invoice";
				}
				objectData = super.retrieveData(actionType);

				if (objectData != null) {
					if (isServiceItemPresent(objectData)) {
						ConnectionList params = new ConnectionList();
						if ("Y".equals(renderHelper.getIsAutoGenerate())) {
							// With auto-generate on, a placeholder text is sent in invoiceNumber.
							objectData.put("invoiceNumber", "Auto generated number");
						}
						// Without a chosen recurring period, the period text and its start and end
						// dates are dropped from the payload.
						if (!objectData.has("recurringChargePeriodId")) {
							objectData.remove("recurringChargePeriod");
							objectData.remove("recurringChargeStartDate");
							objectData.remove("recurringChargeEndDate");
						}
						objectData.put("isFromQueue", "N");
						params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
						params.add(new VelvizaNameValuePair("objectId",String.valueOf(objectId)));
						params.add(new VelvizaNameValuePair("isSubmit",""));
						// An opportunity conversion, signalled by either the passed or the screen
						// action, sends fromConversion and links the new invoice to the
						// opportunity's id read from indexData; every other create sends
						// objectRefId 0 with the invoice object as source.
						if ("InvoiceConvert".equals(actionType) || "InvoiceConvert".equals(this.actionType)) {
							params.add(new VelvizaNameValuePair("fromConversion", ""));
							objectData.put("fromObjectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
							if(indexData != null && !"".equals(indexData)){
								objectData.put("objectRefId", new JSONObject(indexData).optString("id"));
							}

						} else {
							objectData .put("objectRefId",0+"");
							objectData.put("fromObjectId", String.valueOf(AppConstants.OBJECT_INVOICE));
						}
						params.add(new VelvizaNameValuePair("invoiceData",String.valueOf(objectData)));
						// Asynchronous create; the tagName set above goes with the request.
						apiService.createObject(context, params, this, tagName);
					}
				}
			}
		}catch(Exception e){
			Log.d("InvoiceCreate","objectCreate: "+e.getMessage());
		}
		return null;
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	public JSONObject objectEdit(String actionType) {
		// Builds and sends the edited invoice, but only when the stored record is present and the
		// number check passes. Recurring invoices are read through DataRetrieval in
		// RecurringBillingSection mode, others through super.objectEdit. The update goes out
		// directly when the number is unchanged or already confirmed free; otherwise the server is
		// first asked whether the new number exists, and an N answer sets isInvoiceNumberChanged
		// and calls this method again with Edit.
		ConnectionList params;
		JSONObject objectData = null;
		boolean isValid = checkInvoiceNumberConfiguration();
		DataRetrieval dataRetrieval = new  DataRetrieval();
		try{
			if(indexData != null && !"".equals(indexData) && isValid){
				JSONObject indexObject = new JSONObject(indexData);
				String recurringChargePeriod = indexObject.optString("recurringChargePeriod");
				if(recurringChargePeriod != null && !"".equals(recurringChargePeriod)){
					objectData = dataRetrieval.getJsonData(pageContainer,sections,context,objectId,actionType, false, tagName, "RecurringBillingSection");
				}else{
					objectData = super.objectEdit(actionType);
				}

				if (objectData != null && isServiceItemPresent(objectData)) {
					params = new ConnectionList();
					String indexDataInvoiceNumber = indexObject.optString("invoiceNumber");
					String objectDataInvoiceNumber = objectData.optString("invoiceNumber");
					// The payload is completed with the record id, the firm id and objectStatus 0,
					// and the recurring fields are dropped when no period id was chosen.
					objectData.put("id",indexObject.optString("id"));
					objectData.put("firmId", defaultConstants.getFirmId());
					objectData.put("objectStatus", "0");
					if (!objectData.has("recurringChargePeriodId")) {
						objectData.remove("recurringChargePeriod");
						objectData.remove("recurringChargeStartDate");
						objectData.remove("recurringChargeEndDate");
					}
					params.add(new VelvizaNameValuePair("invoiceData",String.valueOf(objectData)));
					params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
					// Equivalent to: numbers equal, or the change was already confirmed free. With
					// a stored INV-7, an entered INV-8 and no confirmation, the existence check
					// runs first.
					if(indexDataInvoiceNumber.equals(objectDataInvoiceNumber) || (!indexDataInvoiceNumber.equals(objectDataInvoiceNumber) && isInvoiceNumberChanged)){
						apiService.updateObject(context, params, this, tagName);
					}else{
						// The check sends only the new number and the object type; its answer is
						// handled under invoiceNumberExists in onHttpResponse.
						String url = "dao/v6/invoice?a=checkInvoiceNumberExists";
						params = new ConnectionList();
						params.add(new VelvizaNameValuePair("invoiceNumber", String.valueOf(objectDataInvoiceNumber)));
						params.add(new VelvizaNameValuePair("objectType", "Invoice"));
						params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
						commonUtil.executeHttpCall(context, url,params, this, "POST", "invoiceNumberExists", false);
					}
				}
			}
		}catch(JSONException e){
			Log.d("InvoiceCreate","objectEdit: "+e.getMessage());
		}
		return null;
	}

	/**
	 * This method is used for check the Invoice number configuration
	 * @return false when the invoice number is required but empty
	 */
	private boolean checkInvoiceNumberConfiguration(){
		// Returns false and shows an alert when a manually numbered invoice has an empty number;
		// the message uses the lowercased label, so a label of Invoice Number gives Please enter
		// invoice number. Without the number container the check passes.
		boolean bool = true;
		TextView tvInvoiceNumber = (TextView)pageContainer.findViewWithTag("invoiceNumber");
		ViewGroup vgInvoiceNumber = (ViewGroup)pageContainer.findViewWithTag("invoiceNumber"+"~container");
		if(vgInvoiceNumber != null){
			TextView tvInvoiceNumberLabel = (TextView)vgInvoiceNumber.findViewById(R.id.tv_label);
			String number = tvInvoiceNumber.getText().toString().trim();
			if(number.isEmpty() && !"Y".equals(renderHelper.getIsAutoGenerate()) && tvInvoiceNumberLabel!= null){
				AlertDialogUtil  alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context,"Alert", "Please enter "+tvInvoiceNumberLabel.getText().toString().toLowerCase(Locale.getDefault()).trim()+".", 1, this,"MandatoryCheck", 0 ,tvInvoiceNumber);
				bool = false;
			}
		}
		return bool;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
		// Dispatches responses by request tag after the superclass has handled them. Responses are
		// ignored when blank or equal to Settings Updated, and all except the customer-search
		// pages are ignored while the fragment is not visible.
		JSONObject InvoiceData;
		super.onHttpResponse(responseString, fromObject);
		if (responseString != null && !"".equals(responseString.trim())
				&& !"Settings Updated".equals(responseString)
				&& ("getAllCustomerBySearchText".equals(fromObject) || this.isVisible()))  {
			
			if ("NewInvoice".equals(fromObject) || "emailInvoice".equals(fromObject)) {
				
				InvoiceData = new JSONObject(responseString);
				String status = InvoiceData.optString("status");
				
				// A FAILURE status on create is reported as a duplicate invoice number, and none
				// of the success steps run.
				if("FAILURE".equals(status)){
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context,"Error", "Invoice number already exist.", 1, this,"createFail", 0 ,null);
				}
				else{
					JSONObject invoice;
					// The saved invoice is read from data when present, otherwise the whole
					// response is taken as the invoice.
					if(InvoiceData.has("data")){
						invoice = InvoiceData.optJSONObject("data");
					}else{
						invoice = InvoiceData;
					}
					if (invoice != null) {
						String fragmentName = this.getArguments().getString("fragmentName", null);

						// update last fetched date
						AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_INVOICE);
						// Marking the screen created stops onHiddenChanged from resetting the
						// title later.
						isCreated = true;
						if ("NewInvoice".equals(fromObject) || "emailInvoice".equals(fromObject)) {
							Toast.makeText(context,context.getResources().getString(R.string.invoice)+ " " + getString(R.string.saved)+ " "+ getString(R.string.successfully) + ".",
									Toast.LENGTH_LONG).show();
							// Navigation happens only when the arguments name the calling
							// fragment. With isFromThreeSixty set, a plain save pops back;
							// otherwise that fragment is flagged to refresh, with refresh_page
							// added for conversions, and the new invoice is opened through
							// onAppClick. The progress overlay is removed only inside this branch.
							if (fragmentName != null	&& !"".equals(fragmentName)) {
								if(!"emailInvoice".equals(fromObject) && isFromThreeSixty){
									getFragmentManager().popBackStackImmediate();
								}else{
									Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
									List<String> indexData = new ArrayList<String>();
									if (fragment!=null	&& fragment.getArguments() != null) {
										fragment.getArguments().putBoolean("isRefresh", true);
										if("InvoiceConvert".equals(this.actionType) || "InvoiceConvertEstimate".equals(this.actionType)||"InvoiceConvertWorkOrder".equals(this.actionType)){
											fragment.getArguments().putBoolean("refresh_page", true);
										}
										fragment.getArguments().putBoolean("isCreate",true);
									}
									indexData.add(invoice.toString());
									onAppClick(indexData,AppConstants.OBJECT_INVOICE);

								}
								ProgressOverlay.removeProgress();
							}
						}
						// In the email flow, sendEmailFromApp is called with the new invoice's id,
						// number and JSON, whether or not navigation happened above.
						if ("emailInvoice".equals(fromObject)) {
							String objectRefId = invoice.optString("id");
							String objectRefName = invoice.optString("invoiceNumber");
							AppFragment appFragment = new AppFragment();
							appFragment.sendEmailFromApp(context,objectId,Long.parseLong(objectRefId), objectRefName,invoice.toString(),"");
						}
					}
				}

			}else if ("getPromoCode".equals(fromObject)) {
				// Promo responses: FAILURE shows the server message in an alert; SUCCESS shows it
				// as a long toast, duration 1, and hands responseObject to addPromoValueToDiscount
				// as the promo amount.
				JSONObject responseObject = new JSONObject(responseString);
				String responseMessage = responseObject.optString("responseMessage");
				String responseStatus = responseObject.optString("responseStatus");
				String responseObjectName = responseObject.optString("responseObject");
				if ("FAILURE".equals(responseStatus)) {
					AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
					alertDialogUtil.alertDialogBuilder(context,responseMessage, 1, null,null,0,null);
				} else if ("SUCCESS".equals(responseStatus)) {
					Toast.makeText(context, responseMessage, 1).show();
					addPromoValueToDiscount(responseObjectName);
				}
				ProgressOverlay.removeProgress();
			} else if("getCustomerDue".equals(fromObject)){
				JSONObject responseObject = new JSONObject(responseString);
				String responseStatus = responseObject.optString("status");
				if("SUCCESS".equals(responseStatus)){
					customerBalance(responseObject);
				}
				ProgressOverlay.removeProgress();
			}else if("getTotalCredits".equals(fromObject)){
				customerCredits(responseString);
				ProgressOverlay.removeProgress();
			}else if("getInvoiceTotalByCustomer".equals(fromObject)){
				invoiceCustomerBalance(responseString);
				ProgressOverlay.removeProgress();
			}else if("invoiceNumberExists".equals(fromObject)){
				if("Y".equalsIgnoreCase(responseString)){
					AlertDialogUtil  alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context,"Error", "Invoice number already exist.", 1, this,"updateFail", 0 ,null);
				}else if("N".equalsIgnoreCase(responseString)){
					isInvoiceNumberChanged = true;
					objectEdit("Edit");
				}
			}else if("getAllCustomerBySearchText".equals(fromObject)){
				invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
				JSONObject responseJson = new JSONObject(responseString);
				JSONArray customers = responseJson.optJSONArray("data");
				String countOfRecords = responseJson.optString("countOfRecords");
				JSONObject customerDatum;
				String id;
				String customerId = "";
				ViewGroup vgCustomer = (ViewGroup) pageContainer.findViewWithTag("customerName"+"~container");
				if(vgCustomer != null){
					TextView valueField = (TextView) vgCustomer.findViewById(R.id.tv_value);  
					if(valueField != null && valueField.getTag() != null){
						Object tag = valueField.getTag();
						if(tag instanceof DropDown){
							customerId = ((DropDown) tag).getId();
						}
					}
				}
				if (Integer.parseInt(countOfRecords) > numRecords) {
					for (int i = 0; i < customers.length(); i++) {
						customerDatum = customers.optJSONObject(i);
						if (customerDatum != null) {
							id = customerDatum.optString("customerId");
							if (id != null) {
								if (customerId.equals(id)) {
									updateAddressDetails(customerDatum, true, true, true, true,"");
									break;
								}
							}
						}
					}
					startIndex = startIndex + 25;
					numRecords = numRecords + 25;
					clearContactField(context);
				} 
				ProgressOverlay.removeProgress();
			}else if("getInvoiceById".equals(fromObject)){
				JSONObject responseObject = new JSONObject(responseString);
				JSONObject data = responseObject.optJSONObject("data");
				ProgressOverlay.removeProgress();
				updateAddressDetails(responseObject, true, true, true, true, "Edit");
				populateSpinnerFields(data);
				if(data.has("contactId")){
					String  contactId = data.optString("contactId");
					getContactById(contactId);
				}
			}else if("getContactById".equals(fromObject)){

				// The contact response replaces the spinner entries with the contact's own and
				// selects the entries stored on the index record.
				JSONObject responseObject = new JSONObject(responseString);
				ProgressOverlay.removeProgress();
				updateAddressDetails(responseObject, true, true, true, true, "");
				JSONObject data = getIndexObject();
				populateSpinnerFields(data);

			}else if("getCustomerById".equals(fromObject)){
				// Mirrors the customer case of onObjectSelect without the price-list refresh:
				// lists cleared and refilled, sales rep and payment term set, then due amounts,
				// credits and invoice totals requested with the response's id.
				JSONObject responseObject = new JSONObject(responseString);
				ProgressOverlay.removeProgress();
				shippingAddressesList.clear();
				billingAddressesList.clear();
				phoneNumberList.clear();
				emaillist.clear();
				TextView tvValue; EditText etSalesRep = null;
				String currencyCode = null; String id ;
				id = responseObject.optString("id");
				updateAddressDetails(responseObject, true, true, true, true, "");
				ViewGroup vgSalesRep = (ViewGroup) pageContainer.findViewWithTag("salesRepName" + "~container");
				if (vgSalesRep != null) {
					etSalesRep = (EditText) vgSalesRep.findViewById(R.id.et_value);
				}
				if (etSalesRep != null) {
					etSalesRep.setText(responseObject.optString("assigneeObjectRefName"));
					String assigneeObjectRefId = responseObject.optString("assigneeObjectRefId");
					String assigneeObjectId = responseObject.optString("assigneeObjectId");
					if(assigneeObjectRefId != null && assigneeObjectId !=  null && !"".equals(assigneeObjectRefId) && !"".equals(assigneeObjectId)){
						etSalesRep.setTag(assigneeObjectRefId + "||" + assigneeObjectId);
					}
				}
				String paymentTermId =  responseObject.optString("paymentTermId");
				String paymentTermName =  responseObject.optString("paymentTerm");
				if(vgCurrencyCode != null){
					tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
					if(tvValue != null){
						currencyCode = tvValue.getText().toString();
					}
				}
				updatePaymentTerm(paymentTermId,paymentTermName);
				getDueAmountByCustomer(id);	
				getCreditsByCustomer(id);
				getInvoiceTotalByCustomer(id,currencyCode);
			}else if (fromObject.startsWith("customerPriceList")) {
				String rowId = fromObject.split("~")[1];
				JSONObject responseObject  = new JSONObject(responseString);
				ViewGroup vgItemprice;
				EditText itemRateField;
				TextView labelField, currencySymbolText;
				String itemPriceValue, scale;
				String itemPrice = responseObject.optString("itemPrice");
				String itemCurrency = responseObject.optString("currencyCode");
				vgItemprice = (ViewGroup) pageContainer.findViewWithTag("unitPrice" + "~" + "container" + "~" + rowId);
				if (vgItemprice != null) {
					itemRateField = (EditText) vgItemprice.findViewById(R.id.et_value);
					currencySymbolText = (TextView) vgItemprice.findViewById(R.id.tv_currency);
					labelField = (TextView) vgItemprice.findViewById(R.id.tv_label);
					scale = (String) labelField.getTag(R.string.scale_tag);
					if ("".equals(itemPrice) || ".".equals(itemPrice)) {
						itemPrice = "0.0";
					}
					itemPriceValue = String.format(Locale.getDefault(),"%." + scale + "f", Double.parseDouble(itemPrice));
					itemRateField.setText(itemPriceValue);
					ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
					if (vgCurrencyCode != null) {
						TextView tvCurrencyCode = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
						itemCurrency = tvCurrencyCode.getText().toString();
					}
					currencySymbolText.setText(itemCurrency);
					commonUtil.resetAmountFieldVal("unitPrice", pageContainer, "", false);
				}
				ProgressOverlay.removeProgress();
			}

		}
	}

	/**
	 * This method is used to get promo code
	 * @param value promo code to apply
	 */
	public void getPromoCode(String value){
		// Collects the current form as JSON in copyRow mode, reshapes it with
		// promoCodeJsonCreation and posts it with the code; the reply is handled under
		// getPromoCode. A JSON error is only logged, so no request goes out.
		ConnectionList params;
		DataRetrieval dataRetrieval = new DataRetrieval();
		try {
			JSONObject invoiceData = dataRetrieval.getJsonData(pageContainer,sections,context,objectId, actionType, false, tagName, "copyRow");
			JSONObject invoice = commonUtil.promoCodeJsonCreation(invoiceData);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("promoCode", value));
			params.add(new VelvizaNameValuePair("invoice",invoice.toString()));
			params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
			commonUtil.executeHttpCall(context,"dao/invoiceweb?a=applyPromoCode",params,this,"get","getPromoCode",false,true);
		} catch (JSONException e) {
			Log.d("InvoiceCreate ", " getPromoCode "	+ e.getMessage());
		}
	}

	/**
	 * This method is used for get Due amount by customer
	 * @param id customer id
	 */
	public void getDueAmountByCustomer(String id){
		// Sends the customer id with the currently selected currency text, which is null when the
		// layout has no currency field; the reply is handled under getCustomerDue.
		ViewGroup vgCurrencyCode;
		TextView tvValue;
		ConnectionList params;
		String currencyValue = null;
		vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
		if(vgCurrencyCode != null){
			tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
			currencyValue = tvValue.getText().toString();
		}
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("customerId",id));
		params.add(new VelvizaNameValuePair("updatedCurrencyCode",currencyValue));
		params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context,"dao/v6/invoice?a=getDueAmountsByCustomer",params,this,"get","getCustomerDue",false,true);
	}




	/**
	 * Triggers http call to get total of invoice by customer id in case of
	 * existing customer is present
	 * 
	 * @param customerId
	 *            - invoice customer id
	 * @param updatedCurrencyCode
	 *            - updated invoice currency
	 */
	public void getInvoiceTotalByCustomer(String customerId,
			String updatedCurrencyCode) {

		// The currency parameter is added only when a code is known, so callers may pass null.
		ConnectionList connFieldsList = new ConnectionList();

		connFieldsList.add(new VelvizaNameValuePair("customerId", customerId));

		connFieldsList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		
		if(updatedCurrencyCode != null) {
			connFieldsList.add(new VelvizaNameValuePair(
					"updatedCurrencyCode", updatedCurrencyCode));
		}
		commonUtil.executeHttpCall(context,
				"dao/v6/invoice?a=getInvoiceTotalsByCustomerId",
				connFieldsList, this, "get", "getInvoiceTotalByCustomer",
				false, true);

	}

	/**
	 * Trigger http call to get credit invoices by customer
	 * 
	 * @param customerId
	 *            - invoice customer id
	 */
	public void getCreditsByCustomer(String customerId) {
		// Requests the customer's total credits in the selected currency; the reply, handled under
		// getTotalCredits, becomes the credit limit.
		String currencyValue = null;
		ViewGroup vgCurrencyCode = (ViewGroup) pageContainer
				.findViewWithTag("currencyCode~container");
		if (vgCurrencyCode != null) {
			TextView tvValue = (TextView) vgCurrencyCode
					.findViewById(R.id.tv_value);
			currencyValue = tvValue.getText().toString();
		}
		ConnectionList connFieldsList = new ConnectionList();

		connFieldsList.add(new VelvizaNameValuePair("customerId", customerId));
		connFieldsList
				.add(new VelvizaNameValuePair("currencyCode", currencyValue));
		connFieldsList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context,
				"dao/creditnotes?a=getTotalCreditsForCustomer",
				connFieldsList, this, "get", "getTotalCredits", false, true);
	}

	/**
	 * 
	 * UpdatePaymentTerm change the invoice payment-term in invoice create flow
	 * 
	 * @param paymentTermId
	 *            - payment term id
	 * @param paymentTermName
	 *            - payment term name
	 */
	public void updatePaymentTerm(String paymentTermId, String paymentTermName) {
		// Loads the payment-term list and selects the given term by id, or the list default when
		// the name is blank, then copies the term's paymentTermDays from the configured map into
		// the selected DropDown's subject. The due-date watchers read that subject, and the due
		// date is set here when both days and an invoice date are known, for example 15 days after
		// the invoice date.
		ViewGroup vgInvoicePaymentTerm = (ViewGroup) pageContainer
				.findViewWithTag("paymentTermName~container");
		if (vgInvoicePaymentTerm != null) {

			AppCommonUtil.updateSelectListValues(vgInvoicePaymentTerm,
					renderHelper.getPaymentTearmList());

			if (paymentTermName == null
					|| "".equals(paymentTermName.trim())) {
				commonUtil.setDefaultValueToSelectField(vgInvoicePaymentTerm,
						renderHelper.getPaymentTearmList());
			} else {
				DataPopulation.populateSelectField(vgInvoicePaymentTerm,
						renderHelper.getPaymentTearmList(), paymentTermId, true);
			}

			TextView valueField = (TextView) vgInvoicePaymentTerm
					.findViewById(R.id.tv_value);
			Object tag = valueField.getTag();
			String paymentTermDays = "";
			if (tag != null && tag instanceof DropDown) {
				String id = ((DropDown) tag).getId();
				if (InvoiceConfigData.paymentTermIdToValue != null) {
					paymentTermDays = InvoiceConfigData.paymentTermIdToValue
							.get(id).optString("paymentTermDays");
					((DropDown) tag).setSubject(paymentTermDays);
				}
			}

			String invoiceDate = getInvoiceDate();
			if (paymentTermDays != null && !"".equals(paymentTermDays)
					&& invoiceDate != null) {
				setDueDate(commonUtil.getDueDate(
						Integer.parseInt(paymentTermDays), invoiceDate));
			}
		}
	}

	/**
	 * Add or replace the item detail to view from inventory Search create page
	 * 
	 * @param id
	 *            id of the selected item
	 * @param data
	 *            inventory search values
	 * @param rowId
	 *            row id of the item
	 * @param pageContainer
	 *            page layout holding the line sections
	 */
	public void populateItemValue(String id, String data, String rowId,
			ViewGroup pageContainer, List<Section> sections, String isFrom, boolean isCustomerPricing) {
		// Fills one item row from an inventory record and recomputes everything that depends on
		// it: name with commission, code, tax code, quantity, unit price with its currency label,
		// amount, tax, note, currency display and subtotal.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		ViewGroup vgItemName = (ViewGroup) pageContainer
				.findViewWithTag("itemName~container~" + rowId);
		ViewGroup vgItemCode = (ViewGroup) pageContainer
				.findViewWithTag("itemCode~container~" + rowId);
		ViewGroup vgItemQuantity = (ViewGroup) pageContainer
				.findViewWithTag("quantity~container~" + rowId);
		ViewGroup vgItemRate = (ViewGroup) pageContainer
				.findViewWithTag("unitPrice~container~" + rowId);
		ViewGroup vgItemAmount = (ViewGroup) pageContainer
				.findViewWithTag("itemAmount~container~" + rowId);
		ViewGroup vgItemTaxCode = (ViewGroup) pageContainer
				.findViewWithTag("taxCode~container~" + rowId);
		ViewGroup vgItemNote = (ViewGroup) pageContainer
				.findViewWithTag("itemNote~container~" + rowId);
		try {
			// The data is parsed before any field changes, so malformed JSON is only logged and
			// the row stays as it was.
			JSONObject indexData = new JSONObject(data);
			String itemName = indexData.optString("itemName");
			String itemCode = indexData.optString("itemCode");
			String itemQuantity = indexData.optString("inventoryQuantity");
			String itemRate = indexData.optString("itemPrice");
			String salesRepCommissionAmount = indexData
					.optString("salesRepCommissionAmount");
			String taxCodeId = indexData.optString("taxCodeId");
			String itemNote = indexData.optString("description");

			if (vgItemName != null) {
				DataPopulation.updateSearchSelectValue(vgItemName, itemName, id,
						salesRepCommissionAmount);
				ImageView ivNextItem = (ImageView) vgItemName
						.findViewById(R.id.iv_remove);
				ivNextItem
						.setImageResource(R.drawable.ic_action_next_item);
				ivNextItem.setClickable(false);
			}

			if (vgItemCode != null) {
				EditText itemCodeField = (EditText) vgItemCode
						.findViewById(R.id.et_value);
				itemCodeField.setText(itemCode);
			}
			// An item without a tax code clears the row's tax selection and restores the next-item
			// icon; otherwise the code's name and multi-tax flag come from the configured tax map,
			// and nothing is bound when the id is not found there.
			if (vgItemTaxCode != null) {
				if ("".equals(taxCodeId)) {
					TextView valueField = (TextView) vgItemTaxCode
							.findViewById(R.id.tv_value);
					ImageView ivRemove = (ImageView) vgItemTaxCode
							.findViewById(R.id.iv_remove);
					ivRemove
							.setImageResource(R.drawable.ic_action_next_item);
					valueField.setText("");
					valueField.setTag(null);
				} else {
					JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
					String isMultiTax = "N";
					String taxCodeName = "";
					if(taxObject!=null) {
						isMultiTax = taxObject.optString("isMultiTax");
						taxCodeName = taxObject.optString("taxCode");
					}
					if (taxCodeName != null
							&& !"".equals(taxCodeName.trim())) {
						DataPopulation.updateSearchSelectTaxValue(vgItemTaxCode, taxCodeName,
								taxCodeId, taxObject, isMultiTax);
					
					}
				}
			}

			if (vgItemQuantity != null && vgItemRate != null
					&& vgItemAmount != null) {

				// Quantity precedence is the record's quantity, then minOrderQuantity, then
				// inventoryQuantity with blank or 0 turned into 1. With inventoryQuantity 0,
				// quantity 0 and minOrderQuantity 5 the row gets 5; with both integers 0 and
				// inventoryQuantity 12 it gets 12.
				if ("".equals(itemQuantity) || "0".equals(itemQuantity)) {
					itemQuantity = "1";
				}
				int quantityValue = indexData.optInt("quantity", 0);
				if (quantityValue == 0) {
					quantityValue = indexData.optInt("minOrderQuantity", 0);
				}
				if (quantityValue != 0) {
					itemQuantity = Integer.toString(quantityValue);
				}

				EditText quantityField = (EditText) vgItemQuantity
						.findViewById(R.id.et_value);
				quantityField.setText(itemQuantity);
				EditText itemRateField = (EditText) vgItemRate
						.findViewById(R.id.et_value);
				TextView itemRateLabel = (TextView) vgItemRate
						.findViewById(R.id.tv_label);
				TextView tvCurrencySymbol = (TextView) vgItemRate
						.findViewById(R.id.tv_currency);
				String itemRateScale = (String) itemRateLabel
						.getTag(R.string.scale_tag);
				if (("").equals(itemRate) || (".").equals(itemRate)) {
					itemRate = "0.0";
				}
				itemRateField.setText(String.format(Locale.getDefault(),
						"%." + itemRateScale + "f",
						Double.parseDouble(itemRate)));
				// set currency symbol for the unit price based on config data
				if (isCustomerPricing) {
					// Customer-specific prices are labelled with the invoice's selected currency;
					// the else branch labels them with the user's base currency.
					ViewGroup vgCurrencyCode = (ViewGroup) pageContainer
							.findViewWithTag("currencyCode~container");
					if (vgCurrencyCode != null) {
						TextView tvValue = (TextView) vgCurrencyCode
								.findViewById(R.id.tv_value);
						String selectedCurrency = tvValue.getText().toString();
						tvCurrencySymbol.setText(selectedCurrency);
					}
				} else {
					tvCurrencySymbol.setText(defaultConstants.getUserData()
							.getCurrencyCode());
				}
				TextView itemAmountLabel = (TextView) vgItemAmount
						.findViewById(R.id.tv_label);
				String itemAmountScale = (String) itemAmountLabel
						.getTag(R.string.scale_tag);
				EditText amountField = (EditText) vgItemAmount
						.findViewById(R.id.et_value);
				String quantity = quantityField.getText().toString().trim();
				String rate = itemRateField.getText().toString().trim();
				// The amount is quantity times rate at the amount label's scale, so 3 and 2.50
				// give 7.5, shown as 7.50 at scale 2; tax is then recomputed with isFrom as the
				// mode.
				String amountValue = lineCalculation(quantity, rate);
				amountField.setText(String.format(Locale.getDefault(),
						"%." + itemAmountScale + "f",
						Double.parseDouble(amountValue)));
				taxAmountCalculation(context, sections, renderHelper.getIndexObject(), isFrom);
			}

			// The note row is visible only when the item has a description.
			if (vgItemNote != null) {
				EditText itemNoteField = (EditText) vgItemNote
						.findViewById(R.id.et_value);
				itemNoteField.setText(itemNote);
				if (!"".equals(itemNote)) {
					vgItemNote.setVisibility(View.VISIBLE);
				} else {
					vgItemNote.setVisibility(View.GONE);
				}
			}
			// Currency display is re-applied with newCurrency true, then the subtotal and totals
			// chain run.
			resetCurrencyFieldVal(context, sections, true);
			subTotalCalculation(sections);
		} catch (JSONException e) {
			Log.d("InvoiceCreate ::", "populateItemValue ::" + e.getMessage());
		}
	}

	/**
	 * Show the tax codes in line level based on user selection tax-type.
	 * 
	 * @param taxationType
	 *            - single or multi type
	 */
	public void setTaxCode(ViewGroup vgTaxCode, String taxationType) {

		// Loads a tax-code select with single-rate taxes, or for MULTI_TAX with single-rate
		// followed by multi-rate taxes; if either list is null the select gets an empty list.
		// Other types or a null container change nothing.
		if ("SINGLE_TAX".equals(taxationType) && vgTaxCode != null) {
			AppCommonUtil.updateSelectListValues(vgTaxCode,
					renderHelper.getSingleRateTaxesList());
		} else if ("MULTI_TAX".equals(taxationType) && vgTaxCode != null) {
			List<DropDown> multiTaxCode = new ArrayList<DropDown>();

		    List<DropDown> singleRateTaxes = renderHelper.getSingleRateTaxesList();
		    List<DropDown> multiRateTaxes = renderHelper.getMultiRateTaxesList();
			if (singleRateTaxes != null && multiRateTaxes != null) {
				multiTaxCode.addAll(singleRateTaxes);
				multiTaxCode.addAll(multiRateTaxes);
			}
			AppCommonUtil.updateSelectListValues(vgTaxCode, multiTaxCode);
		}
	}

	/**
	 * Calculate the line item amount
	 * 
	 * @param quantity
	 * @param rate
	 * @return product of quantity and rate as a decimal string
	 */
	public String lineCalculation(String quantity, String rate) {
		// Multiplies quantity by rate as doubles; blank or '.' count as 0 and a null argument
		// returns 0.00. The product goes through convertExponentialToBigDecimalString before it is
		// returned, so 4 and 2.5 yield the converted text of 10.0.
		String decimalValue = "0.00";

		if (quantity != null && rate != null) {
			String quantityText = "";
			if ("".equals(quantity) || ".".equals(quantity)) {
				quantityText = "0.00";
			} else {
				quantityText = quantity;
			}
			String rateText = "";
			if (".".equals(rate) || "".equals(rate)) {
				rateText = "0.00";
			} else {
				rateText = rate;
			}
			Double value = Double.parseDouble(quantityText)
					* Double.parseDouble(rateText);
			decimalValue = AppCommonUtil.convertExponentialToBigDecimalString(value);
		}
		return decimalValue;
	}

	/**
	 * Method invoke (recalculate) line level amount based on user updated
	 * quantity and rate.
	 * 
	 * @param context
	 *            - current activity instance
	 * @param pageContainer
	 *            - current view group instance
	 * @param layoutID
	 *            - current layout id
	 */
	public void invoiceLineLevelCalculation(Context context,
			ViewGroup pageContainer, String layoutID, List<Section> sections) {
		// Recomputes one row's amount from its quantity and unit price and refreshes the subtotal
		// chain. A row with both a service and an item amount field uses the service one, and
		// nothing happens without quantity, unit price and an amount field; discount and tax are
		// not recomputed here.
		ViewGroup vgItemQuantity = (ViewGroup) pageContainer
				.findViewWithTag("quantity~container~" + layoutID);
		ViewGroup vgItemRate = (ViewGroup) pageContainer
				.findViewWithTag("unitPrice~container~" + layoutID);
		ViewGroup vgItemAmount = (ViewGroup) pageContainer
				.findViewWithTag("itemAmount~container~" + layoutID);
		
		ViewGroup vgServiceAmount = (ViewGroup) pageContainer
				.findViewWithTag("serviceAmount~container~" + layoutID);
		
		EditText amountField = null;
		ViewGroup vgAmountField = null;
		if(vgServiceAmount != null) {
			vgAmountField = vgServiceAmount;
			amountField = (EditText) vgServiceAmount
					.findViewById(R.id.et_value);
		} else if(vgItemAmount != null){
			vgAmountField = vgItemAmount;
			amountField = (EditText) vgItemAmount
					.findViewById(R.id.et_value);
		}
		

		if (vgItemQuantity != null && vgItemRate != null && amountField != null) {

			EditText quantityField = (EditText) vgItemQuantity
					.findViewById(R.id.et_value);
			EditText itemRateField = (EditText) vgItemRate
					.findViewById(R.id.et_value);
			String quantity = quantityField.getText().toString().trim();
			String rate = itemRateField.getText().toString().trim();
			TextView itemAmountLabel = (TextView) vgAmountField
					.findViewById(R.id.tv_label);
			String itemAmountScale = (String) itemAmountLabel
					.getTag(R.string.scale_tag);
			String amountValue = lineCalculation(quantity, rate);
			amountField.setText(String.format(Locale.getDefault(), "%."
					+ itemAmountScale + "f", Double.parseDouble(amountValue)));
			subTotalCalculation(sections);
		}

	}

	/**
	 * Display the subotal.
	 * 
	 * @param sections
	 *            - sections of the page
	 */
	public void subTotalCalculation(List<Section>  sections) {
		// Sums the amount field of every row in the sections getLineSection returns, treating
		// blank or '.' as 0, writes the sum at the subtotal label's scale and then recomputes the
		// total; rows of 10.00 and 5.50 give 15.50.
		ViewGroup vgAmount = null;
		Double subTotal = 0.00;
		List<Section> lineSectionList = getLineSection(sections);
		 if(lineSectionList != null && lineSectionList.size() > 0){
			 for(int index = 0; index < lineSectionList.size(); index++) {
				 Section section = lineSectionList.get(index);
				 if(section != null) {
					 ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
					 if(sectionContainer != null) {
						 int containerLength = sectionContainer.getChildCount();
						  for(int rowIndex=0;rowIndex<containerLength;rowIndex++) {
							  View child = sectionContainer.getChildAt(rowIndex);
							   if(child != null && child instanceof LinearLayout) {
								   String childTag = (String) child.getTag();
							        if(childTag != null){
										if("serviceLines".equals(section.getLineType())){
							        	 vgAmount = (ViewGroup) pageContainer
												.findViewWithTag("serviceAmount~container~" + childTag);
							        	} 
							        	else if("itemLines".equals(section.getLineType())){
							        		 vgAmount = (ViewGroup) pageContainer
												.findViewWithTag("itemAmount~container~" + childTag);
							        	}
							        	if (vgAmount != null){
							        	EditText etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
							        	if (etAmountField != null) {
							        		String amount = etAmountField.getText()
												.toString().trim();
											if ("".equals(amount)
													|| ".".equals(amount)) {
												amount = "0";
											}
											amount = AppCommonUtil.convertExponentialToBigDecimalString(Double
													.parseDouble(amount));
											subTotal = subTotal + Double.parseDouble(amount);
							        	 }
							        	}
							        }
							        
							     }
							   }
						  }
					 
				 }
			 }
		 }
		ViewGroup vgSubTotal = (ViewGroup) pageContainer
				.findViewWithTag("subTotal~container");
		if (vgSubTotal != null) {
			EditText etSubTotal = (EditText) vgSubTotal.findViewById(R.id.et_value);
			TextView tvLabel = (TextView) vgSubTotal.findViewById(R.id.tv_label);
			String scale = (String) tvLabel.getTag(R.string.scale_tag);
			if (etSubTotal != null) {
				String subTotalAmount = String.format(Locale.getDefault(), "%."
						+ scale + "f", subTotal);
				etSubTotal.setText(String.valueOf(subTotalAmount));
			}
		}
		totalAmountCalculation();
	}

	/**
	 * Calculate the discount based on applied promotion and discount applied for line items.
	 * 
	 * @param sections - sections of the page
	 */
	public void discountCalculation( List<Section>  sections){
		// Computes each row's line discount, writes it into that row's discount field and builds
		// the header discount, then adds the promo amount and writes the result with two decimals.
		// Rows missing an amount or a line-discount field are skipped; afterwards the total is
		// recomputed and the credit is re-capped.
		ViewGroup vgAmount = null;
		ViewGroup vgLineDiscount = null;
		
		Double discount = 0.00;
		List<Section> lineSectionList = getLineSection(sections);
		 if(lineSectionList != null && lineSectionList.size() > 0){
			 for(int index = 0; index < lineSectionList.size(); index++) {
				 Section section = lineSectionList.get(index);
				 if(section != null) {
					 ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
					 if(sectionContainer != null) {
						 int containerLength = sectionContainer.getChildCount();
						  for(int rowIndex=0;rowIndex<containerLength;rowIndex++) {
							  View child = sectionContainer.getChildAt(rowIndex);
							   if(child != null && child instanceof LinearLayout) {
								   String childTag = (String) child.getTag();
							        if(childTag != null){
										if("serviceLines".equals(section.getLineType())){
							        	 vgAmount = (ViewGroup) pageContainer
												.findViewWithTag("serviceAmount~container~" + childTag);
							        	 vgLineDiscount = (ViewGroup) pageContainer
												.findViewWithTag("serviceDiscount~container~" + childTag);
							        	} 
							        	else if("itemLines".equals(section.getLineType())){
							        		 vgAmount = (ViewGroup) pageContainer
												.findViewWithTag("itemAmount~container~" + childTag);
							        		 vgLineDiscount = (ViewGroup) pageContainer
													.findViewWithTag("itemDiscount~container~" + childTag);
							        	}
							        	if (vgAmount != null && vgLineDiscount != null){
							        	EditText etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
							        	EditText etLineDiscount = (EditText) vgLineDiscount.findViewById(R.id.et_value);
							        	 if (etAmountField != null) {
							        		String amount = etAmountField.getText()
												.toString().trim();
											
							        		//Calculate and set in line discount amount.
							        		String discountValue = getDiscountAmount(amount);		
							        		String discountType = "";
							        		Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
							        		if(spDiscountType != null) {
										       discountType = spDiscountType.getSelectedItem().toString();
							        		}
											
							        		// Percentage discounts add up across rows, so 10% on
							        		// rows of 100 and 50 gives 15.00. For Fixed the
							        		// running figure is replaced by the entered value on
							        		// every row rather than added, so a fixed 20 stays 20
							        		// however many rows exist, and each row's field shows
							        		// that value.
							        		if("%".equals(discountType)) {
							        			discount = discount + Double.parseDouble(discountValue);
											 }
											else if("Fixed".equals(discountType)) {
												discount = Double.parseDouble(discountValue);
												}
											etLineDiscount.setText(discountValue);
							        	 }
							        	}
							        }
							     }
							   }
						  }
				}
			 }
		}
		
		//Get the promotion discount amount.
		ViewGroup vgPromoCode = (ViewGroup) pageContainer.findViewWithTag("promotionCode~container");
		// The promo amount is read from the promo field's tag, 0 when none was applied, and
		// converted from the user's base currency to the selected one before it is added.
		if( vgPromoCode != null) {
		    String promoDiscount = "0";
			EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
			Object tag = etPromoCode.getTag();
			if(tag != null && tag instanceof String){
				 promoDiscount = (String) tag;
			}
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			Double promoValue = currencyConversion(Double.parseDouble(promoDiscount), defaultConstants.getUserData().getCurrencyCode());
			discount =  discount + promoValue;
			
		}
		ViewGroup vgDiscount = (ViewGroup) pageContainer
				.findViewWithTag("discountAmount~container");
		if(vgDiscount != null) {
			EditText etDiscount = (EditText) vgDiscount.findViewById(R.id.et_value);
			if (etDiscount != null) {
				String discountAmount = String.format(Locale.getDefault(), "%."
						+ "2" + "f", discount);
				etDiscount.setText(String.valueOf(discountAmount));
			}
		}
		//invoke total calculation after complete discount calculation
		totalAmountCalculation();
		
		//Credit amount / balance computation
		setCreditValue();
	}



    // Local Tax Calculation
    public void taxAmountCalculation(Context context, List<Section> sectionList, JSONObject taxObject, String whereFrom) {
        // Recomputes every row's tax and the header tax amount, then the total. A level
        // (HEADER_LEVEL or LINE_LEVEL) and a type (SINGLE_TAX or MULTI_TAX) are chosen first; each
        // branch then reduces a row's amount by its discount share, applies the selected tax
        // code's rates, writes the row tax and adds it to the invoice tax. Any other combination,
        // such as no taxation or an unrecognised mode, writes 0 as the tax amount.
        ViewGroup amountContainer = null;
        ViewGroup taxContainer = null;
        String taxationLevelRate = "";
        String taxTypeRate = "";
        double subTotalParam = 0;
        Double totalTaxRate = 0.0;
        Double lineTaxAmount = 0.0;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String baseCurrency = defaultConstants.getUserData().getCurrencyCode();
        // Create and opportunity conversion use the configured level and type, except when the
        // screen is copying another invoice, which is handled like an edit.
        if (("Create".equals(whereFrom) || "InvoiceConvert".equals(whereFrom)) && !"From_Another_Invoice".equals(tagName)) {

            // In the Create Mode
            taxationLevelRate = renderHelper.getTaxationLevel();
            taxTypeRate = renderHelper.getTaxationType();

        } else if ("Edit".equals(whereFrom) || "From_Another_Invoice".equals(tagName)
                || "InvoiceConvertEstimate".equals(whereFrom)|| "InvoiceConvertWorkOrder".equals(whereFrom)) {
            // In the Edit Mode
            if (taxObject != null) {
                // Edit, copy and estimate or work-order conversions derive the mode from the
                // record: its tax-code level picks the branch, and a derived SINGLE_TAX is
                // replaced by the configured type unless configuration is NO_TAX, so a multi-tax
                // configuration moves a single-tax record into the multi branches. With a null
                // record nothing is chosen and the tax amount becomes 0.
                commonUtil = new AppCommonUtil(context);
                String taxLevel = commonUtil.taxCodeLevel(taxObject,AppConstants.OBJECT_INVOICE);
                if (taxLevel != null) {
                    // Header Level Taxes
                    if ("HeaderLevel".equals(taxLevel)) {
                        String id = taxObject.optString("taxId");
                        taxTypeRate = commonUtil.setTaxationType(id,AppConstants.OBJECT_INVOICE);
                        if("SINGLE_TAX".equals(taxTypeRate)){
                            if (!"NO_TAX".equals(renderHelper.getTaxationType())){
                                taxTypeRate = renderHelper.getTaxationType();
                            }
                        }

                        taxationLevelRate = "HEADER_LEVEL";
                        // Line Level Taxes
                    } else if ("LineLevel".equals(taxLevel)) {
                        taxTypeRate = commonUtil.getLineTaxType(taxObject,AppConstants.OBJECT_INVOICE);
                        if("SINGLE_TAX".equals(taxTypeRate)){
                            if (!"NO_TAX".equals(renderHelper.getTaxationType())){
                                taxTypeRate = renderHelper.getTaxationType();
                            }
                        }
                        taxationLevelRate = "LINE_LEVEL";
                        // No Taxes
                    } else if ("NoTax".equals(taxLevel)) {
                        taxTypeRate = renderHelper.getTaxationType();
                        taxationLevelRate = renderHelper.getTaxationLevel();
                    }
                }
            }

        }

        // The subtotal is read once up front; the line-level branches use it to share a fixed
        // discount in proportion to each row's amount.
        ViewGroup subTotalContainer = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
        if(subTotalContainer!=null){
            EditText _subTotalValue = (EditText)subTotalContainer.findViewById(R.id.et_value);
            if(_subTotalValue!=null){
                String value = _subTotalValue.getText().toString();
                if("".equals(value)||".".equals(value)){
                    value = "0";
                }
                subTotalParam = Double.parseDouble(value);
            }
        }
        // Header level, single tax: each row's amount is reduced by its discount, a percentage
        // share or an equal slice of a fixed discount, and taxed with the one header tax code.
        // With rows of 100 and 50, a 10% discount and a 5% tax, the rows get 4.5 and 2.25 and the
        // invoice tax is 6.75; a fixed discount of 30 leaves 85 and 35, giving 6.
        if ("HEADER_LEVEL".equals(taxationLevelRate) && "SINGLE_TAX".equals(taxTypeRate)) {
            List<Section> itemAndServicesSection = getLineSection(sectionList);
            if (itemAndServicesSection != null && itemAndServicesSection.size() > 0) {
                for (int count = 0; count < itemAndServicesSection.size(); count++) {
                    Section renderObject = itemAndServicesSection.get(count);
                    if (renderObject != null) {
                        ViewGroup sectionContainer = (ViewGroup)renderObject.getSectionContainer();
                        if(sectionContainer !=null){
                            int lineCount = sectionContainer.getChildCount();
                            for (int innerCount = 0; innerCount < lineCount; innerCount++) {
                                // The row tax restarts at 0 for every row, while totalTaxRate
                                // keeps accumulating across rows and sections.
                                lineTaxAmount = 0.0;
                                View childLayout = sectionContainer.getChildAt(innerCount);
                                if (childLayout != null && childLayout instanceof LinearLayout) {
                                    String tagName = (String) childLayout.getTag();
                                    if (tagName != null) {
                                        if ("serviceLines".equals(renderObject.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + tagName);
                                            taxContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + tagName);
                                        } else if ("itemLines".equals(renderObject.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + tagName);
                                            taxContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + tagName);
                                        }
                                        if (amountContainer != null && taxContainer != null) {
                                            EditText amountTextView = (EditText) amountContainer.findViewById(R.id.et_value);
                                            EditText taxValueTextView = (EditText) taxContainer.findViewById(R.id.et_value);
                                            if (amountTextView != null) {
                                                String amountValue = amountTextView.getText().toString().trim();
                                                String discountValues = "";
                                                Spinner discountTextView = (Spinner) pageContainer.findViewWithTag("discountType");
                                                if(discountTextView!=null){
                                                    discountValues = discountTextView.getSelectedItem().toString();
                                                }
                                                if ("".equals(amountValue)) {
                                                    amountValue = "0.00";

                                                }
                                                amountValue = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amountValue));
                                                if ("%".equals(discountValues)) {
                                                    String totalDiscountValue = getDiscountAmount(amountValue);
                                                    if ("".equals(totalDiscountValue)) {
                                                        totalDiscountValue = "0.00";
                                                    }
                                                    amountValue = String.valueOf(Double.parseDouble(amountValue) - Double.parseDouble(totalDiscountValue));
                                                } else if ("Fixed".equals(discountValues)) {
                                                    Double minAmount = 0.0;
                                                    int rows = getNoOfRows(sectionList);
                                                    String totalValue = getDiscountAmount(amountValue);
                                                    if (rows >= 1) {
                                                        minAmount = Double.parseDouble(totalValue) / rows;
                                                    }
                                                    amountValue = String.valueOf(Double.parseDouble(amountValue) - minAmount);
                                                }
                                                ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
                                                TextView taxCodeTextView = null;
                                                if (taxCodeContainer != null) {
                                                    taxCodeTextView = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
                                                }
                                                if (taxCodeTextView != null) {
                                                    Object dropDownData = taxCodeTextView.getTag();
                                                    if (dropDownData != null && dropDownData instanceof DropDown) {
                                                        String taxRateType = ((DropDown) dropDownData).getTypeCode();
                                                        String taxRateValue = ((DropDown) dropDownData).getType();
                                                        if ("".equals(taxRateValue)) {
                                                            taxRateValue = "0.0";
                                                        }
                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                            Double taxRateValueAmt = Double.parseDouble(amountValue) * (Double.parseDouble(taxRateValue) / 100);
                                                            totalTaxRate = totalTaxRate + taxRateValueAmt;
                                                            lineTaxAmount = lineTaxAmount + taxRateValueAmt;
                                                        } else if ("FIXED".equals(taxRateType) && Double.parseDouble(amountValue) > 0) {
                                                            // The fixed header rate is converted from the base
                                                            // currency and added in full to each row with a
                                                            // positive amount, while the invoice tax takes the
                                                            // rate itself: a fixed 10 over three such rows shows
                                                            // 10 on every row and 10 as the tax amount.
                                                            double taxRate = Double.parseDouble(taxRateValue);
                                                            taxRate = currencyConversion(taxRate, baseCurrency);
                                                            // a header level fixed tax counts once for the whole invoice
                                                            totalTaxRate = taxRate;
                                                            lineTaxAmount = lineTaxAmount + taxRate;
                                                        }
                                                    }
                                                }
                                            }
                                            // The row tax is written unformatted through
                                            // String.valueOf, for example 4.5 rather than 4.50.
                                            if (taxValueTextView != null ) {
                                                taxValueTextView.setText(String.valueOf(lineTaxAmount));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else if ("LINE_LEVEL".equals(taxationLevelRate) && "SINGLE_TAX".equals(taxTypeRate)) {
            // Line level, single tax: each row uses its own tax code, and fixed taxes are summed
            // per row. A fixed discount is shared by the row's part of the subtotal, amount minus
            // amount divided by subtotal times the fixed value, so with subtotal 150 and a fixed
            // 30 a row of 100 keeps 80 and a row of 50 keeps 40; a percentage discount is taken
            // per row.
            List<Section> itemAndServicesSection = getLineSection(sectionList);
            if (itemAndServicesSection != null && itemAndServicesSection.size() > 0) {
                for (int count = 0; count < itemAndServicesSection.size(); count++) {
                    Section renderObject = itemAndServicesSection.get(count);
                    if (renderObject != null) {
                        ViewGroup sectionContainer = (ViewGroup)renderObject.getSectionContainer();
                        if(sectionContainer !=null){
                            int lineCount = sectionContainer.getChildCount();
                            for (int innerCount = 0; innerCount < lineCount; innerCount++) {
                                lineTaxAmount = 0.0;
                                View childLayout = sectionContainer.getChildAt(innerCount);
                                if (childLayout != null && childLayout instanceof LinearLayout) {
                                    String tagName = (String) childLayout.getTag();
                                    if (tagName != null) {
                                        if ("serviceLines".equals(renderObject.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + tagName);
                                            taxContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + tagName);
                                        } else if ("itemLines".equals(renderObject.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + tagName);
                                            taxContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + tagName);
                                        }
                                        if (amountContainer != null && taxContainer != null) {
                                            EditText amountTextView = (EditText) amountContainer.findViewById(R.id.et_value);
                                            EditText taxValueTextView = (EditText) taxContainer.findViewById(R.id.et_value);
                                            if (amountTextView != null) {
                                                String amountValue = amountTextView.getText().toString().trim();
                                                String discountValues = "";
                                                Spinner discountTextView = (Spinner) pageContainer.findViewWithTag("discountType");
                                                if(discountTextView!=null){
                                                    discountValues = discountTextView.getSelectedItem().toString();
                                                }
                                                if ("".equals(amountValue)) {
                                                    amountValue = "0.00";

                                                }
                                                amountValue = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amountValue));
                                                if ("%".equals(discountValues)) {
                                                    String totalDiscountValue = getDiscountAmount(amountValue);
                                                    if ("".equals(totalDiscountValue)) {
                                                        totalDiscountValue = "0.00";
                                                    }
                                                    amountValue = String.valueOf(Double.parseDouble(amountValue) - Double.parseDouble(totalDiscountValue));

                                                } else if ("Fixed".equals(discountValues)) {
                                                    String totalDiscountValue = getDiscountAmount(amountValue);
                                                    Double discountValue =0.0;
                                                    // share of the fixed discount in proportion to the line amount
                                                    discountValue = (Double.parseDouble(amountValue)-((Double.parseDouble(amountValue)/subTotalParam)*Double.parseDouble(totalDiscountValue)));
                                                    amountValue = String.valueOf(discountValue);
                                                }
                                                // The tax code is read from the row's own container,
                                                // taxCode~container plus the row tag.
                                                ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + tagName);
                                                TextView taxCodeTextView = null;
                                                if (taxCodeContainer != null) {
                                                    taxCodeTextView = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
                                                }
                                                if (taxCodeTextView != null) {
                                                    Object dropDownData = taxCodeTextView.getTag();
                                                    if (dropDownData != null && dropDownData instanceof DropDown) {
                                                        String taxRateType = ((DropDown) dropDownData).getTypeCode();
                                                        String taxRateValue = ((DropDown) dropDownData).getType();
                                                        if ("".equals(taxRateValue)) {
                                                            taxRateValue = "0.0";
                                                        }
                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                            Double taxRateValueAmt = Double.parseDouble(amountValue) * (Double.parseDouble(taxRateValue) / 100);
                                                            totalTaxRate = totalTaxRate + taxRateValueAmt;
                                                            lineTaxAmount = lineTaxAmount + taxRateValueAmt;
                                                        } else if ("FIXED".equals(taxRateType) && Double.parseDouble(amountValue) > 0) {
                                                            double taxRate = Double.parseDouble(taxRateValue);
                                                            taxRate = currencyConversion(taxRate, baseCurrency);
                                                            totalTaxRate = totalTaxRate + taxRate;
                                                            lineTaxAmount = lineTaxAmount + taxRate;
                                                        }
                                                    }
                                                }
                                            }
                                            if (taxValueTextView != null) {
                                                taxValueTextView.setText(String.valueOf(lineTaxAmount));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if ("HEADER_LEVEL".equals(taxationLevelRate) && "MULTI_TAX".equals(taxTypeRate)) {

             // Header level, multi tax: a header code whose subject is N is applied as a single
             // rate, otherwise its object array lists component tax ids looked up in the
             // configured tax map. FLAT applies every component to the discounted amount, so 10%
             // and 5% on 100 give 15; a fixed discount and fixed components are split equally over
             // the rows.
             List<Section> itemAndServicesSection = getLineSection(sectionList);
            if (itemAndServicesSection != null && itemAndServicesSection.size() > 0) {
                for (int count = 0; count < itemAndServicesSection.size(); count++) {
                    Section renderObject = itemAndServicesSection.get(count);
                    if (renderObject != null) {
                        ViewGroup sectionContainer = (ViewGroup)renderObject.getSectionContainer();
                        if(sectionContainer !=null){
                            int lineCount = sectionContainer.getChildCount();
                            for (int innerCount = 0; innerCount < lineCount; innerCount++) {
                                lineTaxAmount = 0.0;
                                View childLayout = sectionContainer.getChildAt(innerCount);

                                if (childLayout != null && childLayout instanceof LinearLayout) {
                                    String tagName = (String) childLayout.getTag();
                                    if (tagName != null) {
                                        if ("serviceLines".equals(renderObject.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + tagName);
                                            taxContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + tagName);
                                        } else if ("itemLines".equals(renderObject.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + tagName);
                                            taxContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + tagName);
                                        }
                                        if (amountContainer != null && taxContainer != null) {
                                            EditText amountTextView = (EditText) amountContainer.findViewById(R.id.et_value);
                                            EditText taxValueTextView = (EditText) taxContainer.findViewById(R.id.et_value);
                                            if (amountTextView != null) {
                                                String amountValue = amountTextView.getText().toString().trim();
                                                String discountValues = "";
                                                Spinner discountTextView = (Spinner) pageContainer.findViewWithTag("discountType");
                                                if(discountTextView!=null){
                                                    discountValues = discountTextView.getSelectedItem().toString();
                                                }
                                                if ("".equals(amountValue)) {
                                                    amountValue = "0.00";

                                                }
                                                amountValue = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amountValue));
                                                if ("%".equals(discountValues)) {
                                                    String totalDiscountValue = getDiscountAmount(amountValue);
                                                    if ("".equals(totalDiscountValue)) {
                                                        totalDiscountValue = "0.00";
                                                    }
                                                    amountValue = String.valueOf(Double.parseDouble(amountValue) - Double.parseDouble(totalDiscountValue));
                                                } else if ("Fixed".equals(discountValues)) {
                                                    int rows = getNoOfRows(sectionList);
                                                    String totalDiscountValue = getDiscountAmount(amountValue);
                                                    Double discountValue = Double.parseDouble(totalDiscountValue) / rows;
                                                    amountValue = String.valueOf(Double.parseDouble(amountValue)-discountValue);
                                                }
                                                ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
                                                TextView taxCodeTextView = null;
                                                if (taxCodeContainer != null) {
                                                    taxCodeTextView = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
                                                }
                                                if (taxCodeTextView != null) {
                                                    Object dropDownData = taxCodeTextView.getTag();
                                                    if (dropDownData != null && dropDownData instanceof DropDown) {
                                                        String taxCalculation = ((DropDown) dropDownData).getTypeCode();
                                                        JSONArray taxes = ((DropDown) dropDownData).getObjectArray();
                                                        String isMultiple = ((DropDown) dropDownData).getSubject();

                                                        // Single-rate codes follow the header single-tax
                                                        // rules, including a fixed tax that sets the invoice
                                                        // tax rather than adding to it.
                                                        if("N".equalsIgnoreCase(isMultiple)) {
                                                            String taxRateType = ((DropDown) dropDownData).getTypeCode();
                                                            String taxRateValue = ((DropDown) dropDownData).getType();

                                                            if ("PERCENTAGE".equals(taxRateType)) {
                                                                Double taxRateValueAmt = Double.parseDouble(amountValue) * (Double.parseDouble(taxRateValue) / 100);
                                                                totalTaxRate = totalTaxRate + taxRateValueAmt;
                                                                lineTaxAmount = lineTaxAmount + taxRateValueAmt;
                                                            } else if ("FIXED".equals(taxRateType) && Double.parseDouble(amountValue) > 0) {
                                                                double taxRate = Double.parseDouble(taxRateValue);
                                                                taxRate = currencyConversion(taxRate, baseCurrency);
                                                                totalTaxRate = taxRate;
                                                                lineTaxAmount = lineTaxAmount + taxRate;
                                                            }
                                                        }else {

                                                            if (taxes != null && taxes.length() > 0) {
                                                                if ("FLAT".equals(taxCalculation)) {
                                                                    for (int taxIterator = 0; taxIterator < taxes.length(); taxIterator++) {
                                                                        String taxMultiple = taxes.optString(taxIterator);
                                                                        if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                            JSONObject rateObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxMultiple);
                                                                            String taxRateType = rateObject.optString("taxRateType");
                                                                            String taxRateValue = rateObject.optString("taxRateValue");
                                                                            if ("PERCENTAGE".equals(taxRateType)) {
                                                                                Double taxRateValueAmt = Double.parseDouble(amountValue) * (Double.parseDouble(taxRateValue) / 100);
                                                                                totalTaxRate = totalTaxRate + taxRateValueAmt;
                                                                                lineTaxAmount = lineTaxAmount + taxRateValueAmt;
                                                                            } else if ("FIXED".equals(taxRateType)) {

                                                                                // spread the fixed header tax over all lines
                                                                                int rows = getNoOfRows(sectionList);
                                                                                if (rows >= 1) {
                                                                                    taxRateValue = String.valueOf(Double.parseDouble(taxRateValue) / rows);
                                                                                }
                                                                                if (Double.parseDouble(amountValue) > 0) {
                                                                                    double taxRate = Double.parseDouble(taxRateValue);
                                                                                    taxRate = currencyConversion(taxRate, baseCurrency);
                                                                                    totalTaxRate = totalTaxRate + taxRate;
                                                                                    lineTaxAmount = lineTaxAmount + taxRate;
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                } else if ("STACKED".equals(taxCalculation)) {
                                                                    // each component tax applies to the amount including the previous ones
                                                                    double subTotal = Double.parseDouble(amountValue);
                                                                    // Stacked example: 10% then 5% on 100 give 10 and
                                                                    // then 5% of 110, which is 5.5, so the row tax is
                                                                    // 15.5; a fixed component's per-row share also joins
                                                                    // the running base, so later percentages apply to
                                                                    // it.
                                                                    for (int taxIterator = 0; taxIterator < taxes.length(); taxIterator++) {
                                                                        String taxMultiple = taxes.optString(taxIterator);
                                                                        if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                            JSONObject rateObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxMultiple);
                                                                            String taxRateType = rateObject.optString("taxRateType");
                                                                            String taxRateValue = rateObject.optString("taxRateValue");

                                                                            if ("PERCENTAGE".equals(taxRateType)) {
                                                                                Double taxRateValueAmt = Double.parseDouble(taxRateValue) / 100 * subTotal;
                                                                                totalTaxRate = totalTaxRate + taxRateValueAmt;
                                                                                subTotal = subTotal + taxRateValueAmt;
                                                                                lineTaxAmount = lineTaxAmount+ taxRateValueAmt;
                                                                            } else if ("FIXED".equals(taxRateType)) {

                                                                                int rows = getNoOfRows(sectionList);
                                                                                if (rows >= 1) {
                                                                                    taxRateValue = String.valueOf(Double.parseDouble(taxRateValue) / rows);
                                                                                }
                                                                                if (Double.parseDouble(amountValue) > 0) {
                                                                                    double taxRate = Double.parseDouble(taxRateValue);
                                                                                    taxRate = currencyConversion(taxRate, baseCurrency);
                                                                                    subTotal = subTotal + taxRate;
                                                                                    totalTaxRate = totalTaxRate + taxRate;
                                                                                    lineTaxAmount = lineTaxAmount + taxRate;
                                                                                }

                                                                            }
                                                                        }
                                                                    }

                                                                }


                                                            }

                                                        }

                                                    }
                                                }
                                            }
                                            if (taxValueTextView != null) {
                                                taxValueTextView.setText(String.valueOf(lineTaxAmount));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else if ("LINE_LEVEL".equals(taxationLevelRate) && "MULTI_TAX".equals(taxTypeRate)) {
            // Line level, multi tax: like the header multi branch, but with each row's own tax
            // code, the proportional fixed-discount share of the line single branch, and fixed
            // taxes, single or component, applied in full after currency conversion to every row
            // with a positive amount.
            List<Section> itemAndServicesSection = getLineSection(sectionList);
            if (itemAndServicesSection != null && itemAndServicesSection.size() > 0) {
                for (int count = 0; count < itemAndServicesSection.size(); count++) {
                    Section renderObject = itemAndServicesSection.get(count);
                    if (renderObject != null) {
                        ViewGroup sectionContainer = (ViewGroup)renderObject.getSectionContainer();
                        if(sectionContainer !=null){
                            int lineCount = sectionContainer.getChildCount();
                            for (int innerCount = 0; innerCount < lineCount; innerCount++) {
                                lineTaxAmount = 0.0;
                                View childLayout = sectionContainer.getChildAt(innerCount);

                                if (childLayout != null && childLayout instanceof LinearLayout) {
                                    String tagName = (String) childLayout.getTag();
                                    if (tagName != null) {
                                        if ("serviceLines".equals(renderObject.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + tagName);
                                            taxContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + tagName);
                                        } else if ("itemLines".equals(renderObject.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + tagName);
                                            taxContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + tagName);
                                        }
                                        if (amountContainer != null && taxContainer != null) {
                                            EditText amountTextView = (EditText) amountContainer.findViewById(R.id.et_value);
                                            EditText taxValueTextView = (EditText) taxContainer.findViewById(R.id.et_value);
                                            if (amountTextView != null) {
                                                String amountValue = amountTextView.getText().toString().trim();
                                                String discountValues = ((Spinner)pageContainer.findViewWithTag("discountType")).getSelectedItem().toString();
                                                if ("".equals(amountValue)) {
                                                    amountValue = "0.00";

                                                }
                                                amountValue = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amountValue));
                                                if ("%".equals(discountValues)) {
                                                    String totalDiscountValue = getDiscountAmount(amountValue);
                                                    if ("".equals(totalDiscountValue)) {
                                                        totalDiscountValue = "0.00";
                                                    }
                                                    amountValue = String.valueOf(Double.parseDouble(amountValue) - Double.parseDouble(totalDiscountValue));
                                                } else if ("Fixed".equals(discountValues)) {
                                                    String totalDiscountValue = getDiscountAmount(amountValue);
                                                    Double discountValue =0.0;
                                                    discountValue = (Double.parseDouble(amountValue)-((Double.parseDouble(amountValue)/subTotalParam)*Double.parseDouble(totalDiscountValue)));
                                                    amountValue = String.valueOf(discountValue);
                                                }
                                                ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + tagName);
                                                TextView taxCodeTextView = null;
                                                if (taxCodeContainer != null) {
                                                    taxCodeTextView = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
                                                }
                                                if (taxCodeTextView != null) {
                                                    Object dropDownData = taxCodeTextView.getTag();
                                                    if (dropDownData != null && dropDownData instanceof DropDown) {
                                                        String taxCalculation = ((DropDown) dropDownData).getTypeCode();
                                                        JSONArray taxes = ((DropDown) dropDownData).getObjectArray();
                                                        String isMultiple = ((DropDown) dropDownData).getSubject();

                                                        if("N".equalsIgnoreCase(isMultiple)) {
                                                            String taxRateType = ((DropDown) dropDownData).getTypeCode();
                                                            String taxRateValue = ((DropDown) dropDownData).getType();

                                                            if ("PERCENTAGE".equals(taxRateType)) {
                                                                Double taxRateValueAmt = Double.parseDouble(amountValue) * (Double.parseDouble(taxRateValue) / 100);
                                                                totalTaxRate = totalTaxRate + taxRateValueAmt;
                                                                lineTaxAmount = lineTaxAmount + taxRateValueAmt;
                                                            } else if ("FIXED".equals(taxRateType) && Double.parseDouble(amountValue) > 0) {
                                                                double taxRate = Double.parseDouble(taxRateValue);
                                                                taxRate = currencyConversion(taxRate, baseCurrency);
                                                                totalTaxRate = totalTaxRate + taxRate;
                                                                lineTaxAmount = lineTaxAmount + taxRate;
                                                            }
                                                        }else {

                                                            if (taxes != null && taxes.length() > 0) {
                                                                if ("FLAT".equals(taxCalculation)) {
                                                                    for (int taxIterator = 0; taxIterator < taxes.length(); taxIterator++) {
                                                                        String taxMultiple = taxes.optString(taxIterator);
                                                                        if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                            JSONObject rateObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxMultiple);
                                                                            String taxRateType = rateObject.optString("taxRateType");
                                                                            String taxRateValue = rateObject.optString("taxRateValue");
                                                                            if ("PERCENTAGE".equals(taxRateType)) {
                                                                                Double taxRateValueAmt = Double.parseDouble(amountValue) * (Double.parseDouble(taxRateValue) / 100);
                                                                                totalTaxRate = totalTaxRate + taxRateValueAmt;
                                                                                lineTaxAmount = lineTaxAmount + taxRateValueAmt;
                                                                            } else if ("FIXED".equals(taxRateType) && Double.parseDouble(amountValue) > 0) {
                                                                                double taxRate = Double.parseDouble(taxRateValue);
                                                                                taxRate = currencyConversion(taxRate, baseCurrency);
                                                                                totalTaxRate = totalTaxRate + taxRate;
                                                                                lineTaxAmount = lineTaxAmount + taxRate;
                                                                            }
                                                                        }
                                                                    }

                                                                } else if ("STACKED".equals(taxCalculation)) {
                                                                    // The running base starts at the row's discounted
                                                                    // amount and each percentage both applies to it and
                                                                    // joins it, so 8% then 2% on 50 give 4 and then
                                                                    // 1.08, a row tax of 5.08.
                                                                    double subTotal = Double.parseDouble(amountValue);
                                                                    for (int taxIterator = 0; taxIterator < taxes.length(); taxIterator++) {
                                                                        String taxMultiple = taxes.optString(taxIterator);
                                                                        if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                            JSONObject rateObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxMultiple);
                                                                            String taxRateType = rateObject.optString("taxRateType");
                                                                            String taxRateValue = rateObject.optString("taxRateValue");

                                                                            if ("PERCENTAGE".equals(taxRateType)) {
                                                                                Double taxRateValueAmt = Double.parseDouble(taxRateValue) / 100 * subTotal;
                                                                                totalTaxRate = totalTaxRate + taxRateValueAmt;
                                                                                subTotal = subTotal + taxRateValueAmt;
                                                                                lineTaxAmount = lineTaxAmount+taxRateValueAmt;
                                                                            } else if ("FIXED".equals(taxRateType) && Double.parseDouble(amountValue) > 0) {
                                                                                double taxRate = Double.parseDouble(taxRateValue);
                                                                                taxRate = currencyConversion(taxRate, baseCurrency);
                                                                                subTotal = subTotal + taxRate;
                                                                                totalTaxRate = totalTaxRate + taxRate;
                                                                                lineTaxAmount = lineTaxAmount + taxRate;
                                                                            }
                                                                        }
                                                                    }

                                                                }


                                                            }

                                                        }

                                                    }
                                                }
                                            }
                                            if (taxValueTextView != null) {
                                                taxValueTextView.setText(String.valueOf(lineTaxAmount));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        // The invoice tax is written at its label's scale, 0 when no branch ran, and the totals
        // chain follows.
        ViewGroup taxAmountContainer = (ViewGroup)pageContainer.findViewWithTag("taxAmount~container");
        if (taxAmountContainer != null) {
            EditText taxAmountTextView = (EditText)taxAmountContainer.findViewById(R.id.et_value);
            TextView field = (TextView)taxAmountContainer.findViewById(R.id.tv_label);
            String scale =(String) field.getTag(R.string.scale_tag);
            if (taxAmountTextView != null) {
                taxAmountTextView.setText(String.valueOf(String.format(Locale.getDefault(),"%."+scale+"f", totalTaxRate)));
            }
        }

        totalAmountCalculation();
    }



    private StringBuilder setAddressFields(JSONObject address) {
        StringBuilder billingAddress = new StringBuilder();
        if (address != null) {
            String addressLine1 = address.optString("addressLine1");
            String addressLine2 = address.optString("addressLine2");
            String city = address.optString("city");
            String state = address.optString("state");
            String countryName = address.optString("countryName");
            String zipCode = address.optString("zipCode");
            if (!"".equals(addressLine1)) {
                billingAddress.append(addressLine1);
            }
            if (!"".equals(addressLine2)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(addressLine2);
            }
            if (!"".equals(city)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(city);
            }
            if (!"".equals(state)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(state);
            }
            if (!"".equals(countryName)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(countryName);
            }
            if (!"".equals(zipCode)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(zipCode);
            }
        }
        return billingAddress;
    }

    /**
     * Derives total and balance. Total is subtotal minus discount plus tax plus shipping, with
     * shipping counted only while its field is visible, written at the total label's scale;
     * balance is total minus paid, floored at 0, at its label's scale or 2. Subtotal 100, discount
     * 10, tax 4.5 and shipping 5 give 99.50, and paid 20 leaves a balance of 79.50; credits are
     * then re-capped and amount due recomputed.
     */
    public void totalAmountCalculation() {
        double totalAmount = 0;
        ViewGroup vgTotalAmount = null;

        ViewGroup vgSubTotal = (ViewGroup) pageContainer
                .findViewWithTag("subTotal~container");
        ViewGroup vgDiscount = (ViewGroup) pageContainer
                .findViewWithTag("discountAmount~container");
        ViewGroup vgTaxAmount = (ViewGroup) pageContainer
                .findViewWithTag("taxAmount~container");
        ViewGroup vgShippingAndHandling = (ViewGroup) pageContainer
                .findViewWithTag("shippingAndHandling~container");

        if (vgSubTotal != null) {

            EditText editText = (EditText) vgSubTotal.findViewById(R.id.et_value);
            if (editText != null) {
                String subTotal = editText.getText().toString();
                if ("".equals(subTotal) || ".".equals(subTotal)) {
                    subTotal = "0.0";
                }
                double subTotalValue = Double.parseDouble(subTotal);
                totalAmount += subTotalValue;
            }
        }

        if (vgDiscount != null) {

            EditText editText = (EditText) vgDiscount.findViewById(R.id.et_value);
            if (editText != null) {
                String discount = editText.getText().toString();
                if ("".equals(discount) || ".".equals(discount)) {
                    discount = "0.0";
                }
                double discountValue = Double.parseDouble(discount);
                // The discount is compared with the subtotal alone and skipped entirely when
                // larger, not capped, so a discount of 120 on a subtotal of 100 leaves the total
                // at 100 plus tax and shipping.
                if (totalAmount >= discountValue) {
                    totalAmount -= discountValue;
                }
            }
        }

        if (vgTaxAmount != null) {
            EditText editText = (EditText) vgTaxAmount.findViewById(R.id.et_value);
            if (editText != null) {
                String tax = editText.getText().toString();
                if ("".equals(tax) || ".".equals(tax)) {
                    tax = "0.0";
                }
                double taxValue = Double.parseDouble(tax);
                totalAmount += taxValue;
            }
        }

        if (vgShippingAndHandling != null &&
                vgShippingAndHandling.getVisibility() == View.VISIBLE) {
            EditText editText = (EditText) vgShippingAndHandling
                    .findViewById(R.id.et_value);
            if (editText != null) {
                String shippingAndHandling = editText.getText().toString();
                if ("".equals(shippingAndHandling) || ".".equals(shippingAndHandling)) {
                    shippingAndHandling = "0.0";
                }
                totalAmount += Double.parseDouble(shippingAndHandling);
            }
        }

        vgTotalAmount = (ViewGroup) pageContainer
                .findViewWithTag("total~container");

        if (vgTotalAmount != null) {
            EditText editText = (EditText) vgTotalAmount.findViewById(R.id.et_value);
            TextView label_tv = (TextView) vgTotalAmount.findViewById(R.id.tv_label);
            String scale = (String) label_tv.getTag(R.string.scale_tag);
            if (editText != null) {
                String sTotalAmount = String.format(Locale.getDefault(), "%." + scale + "f",
                        totalAmount);
                editText.setText(String.valueOf(sTotalAmount));
            }
        }

        ViewGroup vgPaidAmount = (ViewGroup) pageContainer.findViewWithTag("paidAmount~container");
        if (vgPaidAmount != null) {
            EditText editText = (EditText) vgPaidAmount.findViewById(R.id.et_value);

            if (editText != null) {
                String paidAmount = editText.getText().toString();
                if ("".equals(paidAmount) || ".".equals(paidAmount)) {
                    paidAmount = "0.00";
                }

                double paidValue = Double.parseDouble(paidAmount);
                totalAmount -= paidValue;
            }
        }

        ViewGroup vgBalance = (ViewGroup) pageContainer.findViewWithTag("balance~container");
        if (vgBalance != null) {
            Double balanceValue = totalAmount;
            EditText editText = (EditText) vgBalance.findViewById(R.id.et_value);
            TextView label_tv = (TextView) vgBalance.findViewById(R.id.tv_label);
            String scale = (String) label_tv.getTag(R.string.scale_tag);
            if (balanceValue < 0) {
                balanceValue = 0.0;
            }
            if (scale == null || "".equals(scale)) {
                scale = "2";
            }
            if (editText != null) {
                String sTotalAmount = String.format(Locale.getDefault(), "%." + scale + "f",
                        balanceValue);
                editText.setText(sTotalAmount);
            }
        }
        setCreditValue();
        amountDueCalculation();
    }

    /**
     * Amount due is balance plus the customer's existing balance, the latter skipped when the
     * helper reports it disabled with N, floored at 0 and written at its scale or 2; balance 79.50
     * and existing 20 give 99.50. Applied credits are not subtracted here: applyCreditsToAmountDue
     * takes them off the value written last, so any later recalculation writes the uncredited
     * figure again, which is how Remove restores it.
     */
    public void amountDueCalculation() {
        double amountDueAmount = 0;
        ViewGroup vgAmountDue = null;
        vgAmountDue = (ViewGroup) pageContainer
                .findViewWithTag("amountDue~container");
        ViewGroup vgBalance = (ViewGroup) pageContainer.findViewWithTag("balance~container");
        ViewGroup vgExistingBalance = (ViewGroup) pageContainer
                .findViewWithTag("customerBalance~container");
        if (vgBalance != null) {
            EditText editText = (EditText) vgBalance.findViewById(R.id.et_value);
            if (editText != null) {
                String balance = editText.getText().toString();
                if ("".equals(balance) || ".".equals(balance)) {
                    balance = "0.0";
                }
                double balanceValue = Double.parseDouble(balance);
                amountDueAmount += balanceValue;
            }
        }

        if (vgExistingBalance != null) {
            EditText editText = (EditText) vgExistingBalance.findViewById(R.id.et_value);
            if (editText != null) {
                String existingBalance = editText.getText().toString();
                if ("".equals(existingBalance) || ".".equals(existingBalance)) {
                    existingBalance = "0.0";
                }
                if (!"N".equals(renderHelper.getIsExistingBalanceEnable())) {
                    amountDueAmount += Double.parseDouble(existingBalance);
                }
            }
        }

        if (vgAmountDue != null) {
            EditText editText = (EditText) vgAmountDue.findViewById(R.id.et_value);
            TextView label_tv = (TextView) vgAmountDue.findViewById(R.id.tv_label);
            String scale = (String) label_tv.getTag(R.string.scale_tag);
            if (editText != null) {
                if (amountDueAmount < 0) {
                    amountDueAmount = 0.0;
                }
                if (scale == null || "".equals(scale)) {
                    scale = "2";
                }
                String sTotalAmount = String.format(Locale.getDefault(), "%." + scale + "f",
                        amountDueAmount);
                editText.setText(sTotalAmount);
            }
        }
    }

    /**
     * Subtracts the credit from the amount due currently shown, floors the result at 0 and
     * rewrites it at its scale or 2, then locks the credits field and flips its button to Remove;
     * a due of 99.50 with a credit of 30 becomes 69.50.
     */
    public void applyCreditsToAmountDue(String creditsValueapplied) {
        double amountDueAmount = 0;
        ViewGroup vgAmountDue = null;
        vgAmountDue = (ViewGroup) pageContainer
                .findViewWithTag("amountDue~container");
        ViewGroup vgCreditsApplied = (ViewGroup) pageContainer
                .findViewWithTag("creditsApplied~container");

        if (vgAmountDue != null) {
            EditText editText = (EditText) vgAmountDue.findViewById(R.id.et_value);
            if (editText != null) {
                String amountDue = editText.getText().toString();
                if ("".equals(amountDue) || ".".equals(amountDue)) {
                    amountDue = "0.0";
                }
                if ("".equals(creditsValueapplied) || ".".equals(creditsValueapplied)) {
                    creditsValueapplied = "0.0";
                }
                amountDue = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amountDue));
                creditsValueapplied = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(creditsValueapplied));
                amountDueAmount = Double.parseDouble(amountDue) - Double.parseDouble(creditsValueapplied);
                TextView labelTV = (TextView) vgAmountDue.findViewById(R.id.tv_label);
                String scale = (String) labelTV.getTag(R.string.scale_tag);
                if (amountDueAmount < 0) {
                    amountDueAmount = 0;
                }
                if (scale == null || "".equals(scale)) {
                    scale = "2";
                }
                editText.setText(String.format(Locale.getDefault(),
                        "%." + scale + "f", amountDueAmount));
            }
        }

        if (vgCreditsApplied != null) {
            EditText editText = (EditText) vgCreditsApplied.findViewById(R.id.et_value);
            Button btnCreditsApplied = (Button) vgCreditsApplied.findViewById(R.id.apply_action);
            if (editText != null && btnCreditsApplied != null) {
                editText.setEnabled(false);
                btnCreditsApplied.setText("Remove");
            }
        }
    }

    /**
     * Stores the server's promo amount, blank meaning 0, as the promo field's tag, which
     * discountCalculation reads; the code field is locked, the button flipped to Remove and the
     * discount recomputed. Without a promo container nothing is stored.
     */
    public void addPromoValueToDiscount(String promoValue) {
        if ("".equals(promoValue)) {
            promoValue = "0";
        }
        ViewGroup vgPromocode = (ViewGroup) pageContainer
                .findViewWithTag("promotionCode~container");
        if (vgPromocode != null) {

            EditText editText = (EditText) vgPromocode.findViewById(R.id.et_value);
            Button btnPromocode = (Button) vgPromocode.findViewById(R.id.apply_action);
            editText.setEnabled(false);
            editText.setTag(promoValue);
            btnPromocode.setText("Remove");
            discountCalculation(sections);
        }
    }

    /**
     * Writes the customer's total, paid amount and balance from a due-amount response into their
     * fields, each blank or '.' as 0 and formatted at its label's scale, or 2 when the scale is
     * empty, then recomputes the totals so amount due picks up the new balance.
     */
    public void customerBalance(JSONObject customerData) {
        if (customerData != null) {
            String paymentReceived = customerData.optString("customerPaidAmount");
            String existingBalance = customerData.optString("customerBalance");
            String prevCustomerBalance = customerData.optString("customerTotal");
            ViewGroup prevBalanceContainer = (ViewGroup) pageContainer
                    .findViewWithTag("customerTotal~container");
            ViewGroup receivedamountCon = (ViewGroup) pageContainer
                    .findViewWithTag("customerPaidAmount~container");
            ViewGroup existingBalancecontainerView = (ViewGroup) pageContainer
                    .findViewWithTag("customerBalance~container");

            double balanceAmount;
            if (prevBalanceContainer != null) {
                EditText editText = (EditText) prevBalanceContainer.findViewById(R.id.et_value);
                TextView label_tv = (TextView) prevBalanceContainer.findViewById(R.id.tv_label);
                String scale = (String) label_tv.getTag(R.string.scale_tag);
                if ("".equals(prevCustomerBalance) || ".".equals(prevCustomerBalance)) {
                    prevCustomerBalance = "0";
                }
                balanceAmount = Double.parseDouble(prevCustomerBalance);
                if (!"".equals(scale)) {
                    prevCustomerBalance = String.format(Locale.getDefault(), "%." + scale + "f", balanceAmount);
                } else {
                    prevCustomerBalance = String.format(Locale.getDefault(), "%." + 2 + "f", balanceAmount);
                }
                editText.setText(prevCustomerBalance);
            }
            if (receivedamountCon != null) {
                EditText editText = (EditText) receivedamountCon
                        .findViewById(R.id.et_value);
                TextView label_tv = (TextView) receivedamountCon.findViewById(R.id.tv_label);
                String scale = (String) label_tv.getTag(R.string.scale_tag);
                if ("".equals(paymentReceived) || ".".equals(paymentReceived)) {
                    paymentReceived = "0";
                }
                balanceAmount = Double.parseDouble(paymentReceived);
                if (!"".equals(scale)) {
                    paymentReceived = String.format(Locale.getDefault(), "%." + scale + "f", balanceAmount);
                } else {
                    paymentReceived = String.format(Locale.getDefault(), "%." + 2 + "f", balanceAmount);
                }
                editText.setText(paymentReceived);
            }
            if (existingBalancecontainerView != null) {
                EditText editText = (EditText) existingBalancecontainerView
                        .findViewById(R.id.et_value);
                TextView label_tv = (TextView) existingBalancecontainerView.findViewById(R.id.tv_label);
                String scale = (String) label_tv.getTag(R.string.scale_tag);
                if ("".equals(existingBalance) || ".".equals(existingBalance)) {
                    existingBalance = "0";
                }
                balanceAmount = Double.parseDouble(existingBalance);
                if (!"".equals(scale)) {
                    existingBalance = String.format(Locale.getDefault(), "%." + scale + "f", balanceAmount);
                } else {
                    existingBalance = String.format(Locale.getDefault(), "%." + 2 + "f", balanceAmount);
                }
                editText.setText(existingBalance);
            }
            totalAmountCalculation();
        }
    }

    /**
     * Reads the existing balance as the last comma-separated piece of the response with any ']'
     * removed: [10.0,25.5] gives 25.5 and a bare 42 gives 42. The value is written at the field's
     * scale and amount due is recomputed; without the field only the recomputation runs.
     */
    public void invoiceCustomerBalance(String customerPrvBalance) {
        ViewGroup existingBalancecontainerView = null;
        existingBalancecontainerView = (ViewGroup) pageContainer
                .findViewWithTag("customerBalance~container");
        String[] getBalance = customerPrvBalance.split(",");
        String prevBalance = getBalance[getBalance.length - 1];
        prevBalance = prevBalance.replaceAll("]", "");
        if (existingBalancecontainerView != null) {
            double prvBalance = Double.parseDouble(!"".equals(prevBalance) && !".".equals(prevBalance) ? prevBalance
                    : "0.0");
            prevBalance = AppCommonUtil.convertExponentialToBigDecimalString(prvBalance);
            EditText editText = (EditText) existingBalancecontainerView
                    .findViewById(R.id.et_value);
            TextView label_tv = (TextView) existingBalancecontainerView.findViewById(R.id.tv_label);
            String scale = (String) label_tv.getTag(R.string.scale_tag);
            String sTotalAmount = String.format(Locale.getDefault(), "%." + scale + "f",
                    Double.parseDouble(prevBalance));
            editText.setText(sTotalAmount);
        }
        amountDueCalculation();
    }

    /**
     * Writes the credit total as the credit limit, blank or '.' as 0, at its scale or 2, then runs
     * setCreditValue, which disables the credit control when the limit is 0 or less.
     */
    public void customerCredits(String creditLimit) {

        ViewGroup creditLimitContainer = (ViewGroup) pageContainer
                .findViewWithTag("creditLimit~container");
        if (creditLimitContainer != null) {
            EditText editText = (EditText) creditLimitContainer
                    .findViewById(R.id.et_value);
            TextView label_tv = (TextView) creditLimitContainer.findViewById(R.id.tv_label);
            String scale = (String) label_tv.getTag(R.string.scale_tag);
            if ("".equals(creditLimit) || ".".equals(creditLimit)) {
                creditLimit = "0";
            }
            double creditLimitValue = Double.parseDouble(creditLimit);
            if (!"".equals(scale)) {
                creditLimit = String.format(Locale.getDefault(), "%." + scale + "f", creditLimitValue);
            } else {
                creditLimit = String.format(Locale.getDefault(), "%." + 2 + "f", creditLimitValue);
            }
            editText.setText(creditLimit);
        }
        setCreditValue();
    }

    /**
     * Re-applies currency handling to every amount field: the currency shown on the subtotal is
     * captured as the previous currency, each header amount field and each row's amount fields go
     * through resetAmountFieldVal, and a fixed discount value is converted from the previous to
     * the selected currency and written with two decimals.
     */
    public void resetCurrencyFieldVal(Context context, List<Section> sections, boolean newCurrency) {
        String[] currencyTagName = null;
        commonUtil = new AppCommonUtil(context);
        ViewGroup vgSubTotalContainer = null;
        vgSubTotalContainer = (ViewGroup) pageContainer
                .findViewWithTag("subTotal~container");
        TextView textView = null;
        String previousCurrency = "";
        if (vgSubTotalContainer != null) {
            textView = vgSubTotalContainer.findViewById(R.id.tv_currency);
            previousCurrency = textView.getText().toString();
        }
        currencyTagName = new String[]{"customerTotal", "customerPaidAmount", "subTotal", "discountAmount",
                "taxAmount", "total", "creditLimit", "creditsApplied", "customerBalance", "amountDue",
                "paidAmount", "balance", "shippingAndHandling"};
        for (String tagName : currencyTagName) {
            commonUtil.resetAmountFieldVal(tagName, pageContainer, "", newCurrency);
        }

        List<Section> invoiceLineItemsSections = getLineSection(sections);
        if (invoiceLineItemsSections != null && invoiceLineItemsSections.size() > 0) {
            View view;
            Section section;
            String tag;
            for (int i = 0; i < invoiceLineItemsSections.size(); i++) {
                section = invoiceLineItemsSections.get(i);
                if (section != null) {
                    ViewGroup section_seperator_ll = (ViewGroup) section.getSectionContainer();
                    if (section_seperator_ll != null) {
                        int childCount = section_seperator_ll.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            view = section_seperator_ll.getChildAt(j);
                            if (view != null && view instanceof LinearLayout) {
                                tag = (String) view.getTag();
                                if (tag != null) {
                                    // Item rows reset discount, tax, amount and unit price;
                                    // service rows reset unit price, discount and amount.
                                    if ("itemLines".equals(section.getLineType())) {
                                        currencyTagName = new String[]{"itemDiscount", "itemTax", "itemAmount", "unitPrice"};
                                        for (String name : currencyTagName) {
                                            commonUtil.resetAmountFieldVal(name, pageContainer, tag, newCurrency);
                                        }

                                    } else if ("serviceLines".equals(section.getLineType())) {
                                        currencyTagName = new String[]{"unitPrice", "serviceDiscount", "serviceAmount"};
                                        for (String name : currencyTagName) {
                                            commonUtil.resetAmountFieldVal(name, pageContainer, tag, newCurrency);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        ViewGroup vgValueContainer = null;
        EditText valueLayoutET = null;
        Spinner discountSpinner = null;
        vgValueContainer = (ViewGroup) pageContainer
                .findViewWithTag("discountType~container");
        if (vgValueContainer != null) {
            valueLayoutET = vgValueContainer.findViewById(R.id.et_value);
            discountSpinner = pageContainer.findViewWithTag("discountType");
            if (discountSpinner != null && valueLayoutET != null) {
                String discountSelection = discountSpinner
                        .getSelectedItem().toString();
                // Only a fixed discount is a currency amount, so only it is converted; a
                // percentage stays as typed.
                if ("Fixed".equals(discountSelection)) {
                    String currencyValue = valueLayoutET.getText().toString();
                    if ("".equals(currencyValue) || ".".equals(currencyValue)) {
                        currencyValue = "0.0";
                    }
                    Double currencyValueDouble = Double.parseDouble(currencyValue);
                    Double currencyConvert = currencyConversion(currencyValueDouble, previousCurrency);
                    String convertVal = String.format(Locale.getDefault(), "%.2f", currencyConvert);
                    valueLayoutET.setText(convertVal);
                }
            }
        }
    }



    /**
     * Converts the given value from the previous currency to the currently selected currency.
     * @param value amount in the previous currency
     * @param previousCurrency currency code the value is currently in
     * @return the converted value
     */
    public double currencyConversion(double value, String previousCurrency) {

        // Converts between the previous and selected currency with two rate maps from the app
        // common content. Base to another currency multiplies by the base-to-selected factor,
        // another currency to base by the selected-to-base factor for the previous one, and two
        // non-base currencies use both, so 50 with a base-to-selected factor of 0.8 gives 40. Both
        // being base, an absent map or unparseable content returns the value unchanged, and an
        // absent key makes optDouble return NaN.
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

        if (selectedCurrencyToBaseCurrency != null && baseCurrencyToSelectedCurrency != null) {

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

    /**
     * Returns a row's discount as text: with % the amount times the percentage, so 15% of 200
     * gives the converted text of 30.0; with Fixed the entered value regardless of the amount;
     * with any other type, or without the discount fields, 0.0. Blank or '.' amounts and values
     * count as 0.
     */
    public String getDiscountAmount(String amount){

        String discountFieldAmount = "0.0";
        Spinner spDiscountType = (Spinner)pageContainer.findViewWithTag("discountType");
        EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");

        amount = "".equals(amount) || ".".equals(amount)?"0.0":amount;
        amount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));

        if(spDiscountType != null && etDiscountValue != null) {

            String discountType = spDiscountType.getSelectedItem().toString();
            String discountValue = etDiscountValue.getText().toString();
            discountValue = "".equals(discountValue) || ".".equals(discountValue)?"0.0":discountValue;

            if("%".equals(discountType)) {

                discountFieldAmount = String.valueOf(Double.parseDouble(amount) * (Double.parseDouble(discountValue) / 100));

            } else if("Fixed".equals(discountType)) {

                discountFieldAmount = discountValue;

            }

            discountFieldAmount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(discountFieldAmount));

        }

        return discountFieldAmount;

    }

    /**
     * Recomputes subtotal, then discount, then tax; each step ends in the totals chain, so the
     * last pass sees all three updated values.
     */
    public void resetAmountFields(Context context, List<Section> sections,  String isFrom) {

        subTotalCalculation(sections);
        discountCalculation(sections);
        taxAmountCalculation(context, sections, renderHelper.getIndexObject(), isFrom);

    }

    /**
     * Reconciles applied credits with a new total. With a total of 0 or less and a credit applied,
     * shown by the Remove label, the credit is removed and the amounts recomputed; with a positive
     * total, setCreditValue re-caps the credit and, while one is applied, the field stays locked
     * and the amounts are recomputed.
     */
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

            if (Double.parseDouble(total) <= 0) {

                if(etCreditsApplied != null && btCreditsApplied != null && "Remove".equals(btCreditsApplied.getText())) {

                    etCreditsApplied.setEnabled(true);

                    btCreditsApplied.setText("Apply");

                    etCreditsApplied.setText("");

                    resetAmountFields(context, sections, isFrom);

                }

            } else {

                if(etCreditsApplied != null && btCreditsApplied != null) {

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
     * Counts rows in the line sections that have an amount field; the header branches of
     * taxAmountCalculation divide fixed discounts and fixed component taxes by this count.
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
        // Returns only table sections that are service lines with id service_line_section or item
        // lines with id item_line_section; every amount, discount and tax calculation walks just
        // these, so rows in other sections do not count.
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
     * Returns the invoice date text, or null when the layout has no date field, in which case
     * updatePaymentTerm skips the due date.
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
     * Writes the due date only when both the field and a date exist.
     */
    public void setDueDate(String date){

        ViewGroup vgDueDate = (ViewGroup)pageContainer.findViewWithTag("dueDate~container");

        if(vgDueDate != null && date != null) {

            TextView dueDateField = (TextView) vgDueDate.findViewById(R.id.tv_value);

            dueDateField.setText(date);

        }
    }

    /**
     * Requests one page of 25 customers from startIndex with empty search text; the response,
     * handled under getAllCustomerBySearchText even while the screen is hidden, requests the
     * following page itself. The stored context and helper are replaced with ones built from the
     * given context.
     */
    public void clearContactField(Context context){

        String url = "dao/v6/customers?a=getAllBySearchText";

        ConnectionList parameters = new ConnectionList();
        this.context = context;
        commonUtil = new AppCommonUtil(context);
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        parameters.add(new VelvizaNameValuePair("searchText", ""));
        parameters.add(new VelvizaNameValuePair("startIndex", startIndex + ""));
        parameters.add(new VelvizaNameValuePair("numRecords", "25"));
        parameters.add(new VelvizaNameValuePair("sortColumn", ""));
        parameters.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_CUSTOMERS+""));
        commonUtil.executeHttpCall(context, url, parameters, this, "get", "getAllCustomerBySearchText", false, true);

    }

    /**
     * Fetches an invoice together with its customer dependency data; the response is read through
     * the Edit keys in updateAddressDetails.
     */
    public void getInvoiceById(String objectId){

        ConnectionList parameters = new ConnectionList();
        parameters.add(new VelvizaNameValuePair("customerDependencyData", "true"));
        parameters.add(new VelvizaNameValuePair("id", objectId));
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getById", parameters, this, "get", "getInvoiceById", false);

    }

    /**
     * Fetches a contact by id; its addresses, phones and emails replace the spinner entries.
     */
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

        // After a customer is chosen, requests that customer's price for each row of the first
        // item-line section that already shows an item, in the selected currency. The subtotal is
        // recomputed right away from the current amounts, before any price arrives, and each
        // response later updates only its row's unit price.
        if(sections != null) {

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

            // Only the first item-line section found is priced.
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
                                                if(tagObj instanceof DropDown) {

                                                    String itemId = ((DropDown) tagObj).getId();

                                                    ConnectionList parameters = new ConnectionList();
                                                    parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                                                    parameters.add(new VelvizaNameValuePair("accountId", accountId));
                                                    parameters.add(new VelvizaNameValuePair("productId", itemId));
                                                    parameters.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
                                                    parameters.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(AppConstants.OBJECT_INVOICE)));

                                                    // Each request's tag is customerPriceList~ plus the
                                                    // row tag, which onHttpResponse splits to find the
                                                    // row to update.
                                                    commonUtil.executeHttpCall(context, "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId", parameters, this, "post", "customerPriceList~"+ currentTag, false, true);

                                                }

                                            }

                                        }

                                    }
                                }
                            }
                        }

                        subTotalCalculation(sections);

                    }
                }

            }

        }

    }

    /**
     * Fetches a customer by id; the response fills addresses, sales rep and payment term and
     * starts the balance and credit lookups.
     */
    public void getCustomerById(String objectId){

        ConnectionList parameters = new ConnectionList();
        parameters.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CUSTOMERS.toString()));
        parameters.add(new VelvizaNameValuePair("customerId", objectId));
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/customers?a=getById" ,parameters, this, "get", "getCustomerById",false);

    }

    /**
     * Blocks a save with no lines: when both itemLines and serviceLines are empty it shows an
     * alert and returns false, while a null payload returns true.
     */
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
