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

/**
 * Invoice create screen. It prepares the invoice layout and, when duplicating or converting, fills
 * it from the selected record and wires up totals, discount, promo and credit behavior.
 */
public class InvoiceCreate extends ObjectCreate {

    private InvoiceHelper renderHelper = new InvoiceHelper(context);
    List<Section> sectionList = null;

    AppCommonUtil commonUtil;
    private AlertDialogUtil alertDialogUtil;
    InvoiceConstants invoiceConstants;
    private String tagName;
    private ViewGroup vgCurrencyCode;
    private boolean isInvoiceEditable = true;
    private boolean isInvoiceNumberChanged = false;
    private List<Map<String, DropDown>> billingList = new ArrayList<>();
    private List<Map<String, DropDown>> shippingList = new ArrayList<>();
    private List<String> billingAddressesList = new ArrayList<>();
    private List<String> shippingAddressesList = new ArrayList<>();
    private List<String> phoneNumberList = new ArrayList<>();
    private List<String> emaillist = new ArrayList<>();
    private int startIndex = 0;
    private int numRecords = 0;


    /**
     * Marks the create flow as an invoice and keeps the tag name that selects the
     * From_Another_Invoice behavior. The order of steps around the super call matters.
     */
    @Override
    public void initObjectCreate(Context context,
                                 FragmentManager fragmentManager, Bundle bundle) {
        // Set the object helper to ObjectCreate to generate common layout including the section.
        setRenderHelper(renderHelper);
        // The bundle is filled before the super call so the shared create code reads this object
        // id and builds the invoice layout.
        bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
        tagName = bundle.getString("tagName", null);
        super.initObjectCreate(context, fragmentManager, bundle);
        // get the instance of common util .
        commonUtil = new AppCommonUtil(context);
        // `sections` is filled by super.initObjectCreate, so this copy must come after that call.
        sectionList = sections;
        invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
    }

    /**
     * Fills a duplicated or converted invoice from the selected record. Convert actions are
     * InvoiceConvert, InvoiceConvertEstimate and InvoiceConvertWorkOrder; any other action is
     * treated as a duplicate.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // Get the index object for selected data to duplicate or convert action.
        JSONObject indexObject = getIndexObject();
        alertDialogUtil = new AlertDialogUtil();
        ViewGroup pageContainer = null;
        // Without a selected source record there is nothing to copy, so no page is built and null
        // is returned.
        if (indexObject == null) {
            return pageContainer;
        }
        // The shared code builds the page and binds the common fields. Every step below adjusts
        // invoice-specific fields on that page.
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
        // `taxLevel` is one of "HeaderLevel", "LineLevel" or "NoTax", as compared below, and it
        // decides which tax fields are shown.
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
            // Every convert action starts the invoice on today's date. Duplicates keep the copied
            // date, except From_Another_Invoice, which resets it further down.
            if ("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType) || "InvoiceConvertWorkOrder".equals(actionType)) {
                tvInvoiceDate.setText(commonUtil.getCurrentDate());
            }
            final TextView finalTvInvoiceDate = tvInvoiceDate;
            final ViewGroup group = pageContainer;
            // Any later change to the invoice date recomputes the due date from the selected
            // payment term. A term without a DropDown tag or without a subject leaves the due date
            // unchanged.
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
                            // The payment term's subject must hold an integer. It is passed to
                            // getDueDate as an offset from the new invoice date, and a non-numeric
                            // subject throws inside this listener.
                            if (dueDateValue != null && !"".equals(dueDateValue)) {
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
        updatePaymentTerm(paymentTermId, paymentTermName);
        if (vgInvoiceCustomer != null) {
            String customerId = indexObject.optString("customerId");
            String customerName = indexObject.optString("customerName");
           /* In Invoice Convert, Bind the customer details from Opportunity */
            if ("InvoiceConvert".equals(actionType)) {
                customerId = indexObject.optString("opportunityCustomerId");
                customerName = indexObject.optString("opportunityCustomer");
            }
            // The full customer record is fetched only for convert actions; duplicates keep the
            // values from the index object.
            if (customerId != null && !"".equals(customerId.trim()) && ("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType) || "InvoiceConvertWorkOrder".equals(actionType))) {
                getCustomerById(customerId);
            }
            if (customerName != null && !"".equals(customerName.trim())) {
                DataPopulation.updateSearchSelectValue(vgInvoiceCustomer, customerName, customerId, null);
            }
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
            if (contactId != null && !"".equals(contactId.trim()) && ("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType) || "InvoiceConvertWorkOrder".equals(actionType))) {
                getContactById(contactId);
            }
            if (contactName != null && !"".equals(contactName.trim())) {
                DataPopulation.updateSearchSelectValue(vgInvoiceContact, contactName, contactId, null);
            }
        }

        if ("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType) || "InvoiceConvertWorkOrder".equals(actionType)) {
            // Every convert action starts with the default customer notes.
            if (tvNotesToCustomer != null) {
                tvNotesToCustomer.setText(Html.fromHtml(renderHelper.notesToCustomer()));
            }
            /*In Invoice Create(Convert action) , Disable Customer select field if it has a value*/
            if (!"InvoiceConvertEstimate".equals(actionType) && !"InvoiceConvertWorkOrder".equals(actionType) && vgInvoiceCustomer != null) {
                TextView tvValue = (TextView) vgInvoiceCustomer.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) vgInvoiceCustomer.findViewById(R.id.iv_remove);
                ViewGroup vgValueContainer = (ViewGroup) vgInvoiceCustomer.findViewById(R.id.rl_value_container);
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
        if (vgStatus != null) {
            String statusId = indexObject.optString("");
            String statusName = indexObject.optString("status");
            TextView valueField = (TextView) vgStatus.findViewById(R.id.tv_value);
            // The status field is always read-only when duplicating or converting.
            valueField.setEnabled(false);
            if (statusName != null && !"".equals(statusName.trim())) {
                DataPopulation.updateSearchSelectValue(vgStatus, statusName, statusId, null);
            }
        }
        if (vgSalesRep != null) {
            EditText etSalesRep = (EditText) vgSalesRep.findViewById(R.id.et_value);
            // Sales rep is read-only. Its tag "id||objectId" is set only when both parts are
            // present.
            etSalesRep.setEnabled(false);
            etSalesRep.setText(indexObject.optString("salesRepName"));
            String salesRepId = indexObject.optString("salesRepId");
            String salesRepObjectId = indexObject.optString("salesRepObjectId");
            if (salesRepId != null && salesRepObjectId != null && !"".equals(salesRepId) && !"".equals(salesRepObjectId)) {
                // Both ids are joined with "||", so neither may contain that sequence.
                etSalesRep.setTag(salesRepId + "||" + salesRepObjectId);
            }
        }
        if (vgShipping != null) {
            try {
                JSONArray itemLines = new JSONArray();
                if (indexObject.has("itemLines")) {
                    itemLines = indexObject.getJSONArray("itemLines");
                }
                // An invoice without item lines gets shipping reset to the default currency value
                // before the field is hidden. This way a hidden field never carries a copied
                // charge into the totals.
                if (itemLines.length() == 0) {
                    EditText valueField = (EditText) vgShipping.findViewById(R.id.et_value);
                    if (valueField != null) {
                        valueField.setText(R.string.default_currency_value);
                    }
                    vgShipping.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                Log.d("InvoiceCreate::", "setDuplicateOrConvertData: " + e.getMessage());
            }
        }
        if (vgLateFee != null) {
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
            // The template is chosen in this order: the updated setting, then the record's
            // template id, then the account's default template.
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
        if (vgCurrencyCode != null) {
            String currencyName = indexObject.optString("currencyCode");
            List<DropDown> currencyList = new ArrayList<>();
            List<String> currency = new ArrayList<>();
            currencyList.addAll(renderHelper.getCurrencyList());
            for (DropDown dropDown : renderHelper.getCurrencyList()) {
                currency.add(dropDown.getName());
            }
            // In a single-currency account, the record's currency may not be in the configured
            // list. It is added as an extra option, with its name as the id, so the duplicated
            // record can still show it.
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
                // Currencies are matched by name, not id. There is no break, so the last matching
                // entry wins. The remove icon is disabled so the copied currency cannot be
                // cleared.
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
                commonUtil.setDefaultValueToSelectField(vgCurrencyCode, currencyList);
            }
        }
        // Copying from another invoice starts fresh payment data: today's date, no promo code, the
        // default paid amount, and no applied credits.
        if ("From_Another_Invoice".equals(tagName) && vgInvoiceDate != null) {
            TextView valueField = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
            valueField.setText(commonUtil.getCurrentDate());
            if (vgPromoCode != null) {
                final Button btPromocode = (Button) vgPromoCode.findViewById(R.id.apply_action);
                final EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
                etPromoCode.setEnabled(true);
                btPromocode.setText("Apply");
                etPromoCode.setText("");
                // "0" is the tag that marks no promo code applied; discountCalculation then runs
                // without a promo.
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
                etCreditsApplied.setText("");
                btCreditsApplied.setText("Apply");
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
                btCreditsApplied.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String etValue = etCreditsApplied.getText().toString();
                        String btLabel = btCreditsApplied.getText().toString();
                        // An empty value or a lone "." counts as zero, so Double.parseDouble does
                        // not throw on them. A zero amount is rejected with an alert.
                        if ("".equals(etValue) || ".".equals(etValue)) {
                            etValue = "0";
                        }
                        Double dValue = Double.parseDouble(etValue);
                        // The button's text doubles as its state: "Apply" applies the entered
                        // credits, and "Remove" clears them and resets the amount fields.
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
        if (vgPromoCode != null) {
            final EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
            final Button btPromocode = (Button) vgPromoCode.findViewById(R.id.apply_action);
            btPromocode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = etPromoCode.getText().toString().trim();
                    String btvalue = btPromocode.getText().toString();
                    // The promo button's text acts as its state. Remove clears the code, resets
                    // the tag to "0", and recalculates the discount.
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

        // Duplicates load the full source invoice by its id. Converts build only from the index
        // object.
        if (!"InvoiceConvert".equals(actionType) && !"InvoiceConvertEstimate".equals(actionType) && !"InvoiceConvertWorkOrder".equals(actionType)) {
            String objectRefId = indexObject.optString("id");
            getInvoiceById(objectRefId);
        }
        if ("HeaderLevel".equals(taxLevel) && taxCode != null) {
            String taxCodeId = indexObject.optString("taxId");
            String taxCodeName = indexObject.optString("taxCode");
            String isMultiTax = "N";
            // A tax id missing from the config map keeps isMultiTax at "N" and passes a null tax
            // object on.
            JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
            if (taxObject != null) {
                isMultiTax = taxObject.optString("isMultiTax");
            }
            if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
                DataPopulation.updateSearchSelectTaxValue(taxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
            }
        }
        // A record with no tax falls back to the account's taxation settings. This block must run
        // before the LineLevel check below and before the line loop, because it can turn taxLevel
        // into "LineLevel".
        if ("NoTax".equals(taxLevel) && taxCode != null) {
            if ("NO_TAX".equals(renderHelper.getTaxationType())) {
                taxCode.setVisibility(View.GONE);
            } else if ("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())) {
                taxCode.setVisibility(View.VISIBLE);
            } else if ("LINE_LEVEL".equals(renderHelper.getTaxationLevel())) {
                // Switching taxLevel here makes the line loop show each line's tax code and add up
                // its lineTax into the header tax amount.
                taxLevel = "LineLevel";
                taxCode.setVisibility(View.GONE);
            }
        }
        if ("LineLevel".equals(taxLevel) && taxCode != null) {
            taxCode.setVisibility(View.GONE);
        }

        //Iterating the section and binding the data into the Line items.
        if (sections != null) {
            int sectionSize = sections.size();
            // The sum is declared outside the section loop, so it accumulates item and service
            // line taxes across all sections.
            Double totalLineTax = 0.0;
            for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                JSONArray lineTypeObject;
                Section section = sections.get(sectionIndex);
                sectionId = section.getId();
                boolean isAlowedSection = AppUtil.getLimitedSectionByObjectId(context, objectId, sectionId, actionType, section.getType(), indexObject, "", "");
                if (section != null && isAlowedSection) {
                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                    if ("table".equals(section.getSectionType())) {
                        String lineType = section.getLineType();
                        //Binding the view for item lines or table
                        if (lineType != null && "itemLines".equals(lineType)) {
                            int containerLength = sectionContainer.getChildCount();
                            lineTypeObject = indexObject.optJSONArray(lineType);
                            try {
                                for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                                    ViewGroup child = (ViewGroup) sectionContainer.getChildAt(rowIndex);
                                    // Row N of the container is paired with element N of the
                                    // record's line array, so rows and array entries must match in
                                    // order and count. Any exception ends binding for the rest of
                                    // this section, skips its subTotalCalculation, and is only
                                    // logged.
                                    JSONObject lineObject = lineTypeObject.getJSONObject(rowIndex);
                                    if (child != null && child instanceof LinearLayout) {
                                        Object tag = child.getTag();
                                        if (tag != null && tag instanceof String) {
                                            // A row's string tag is the suffix that identifies its
                                            // fields, as in "itemName~container~<tag>".
                                            ViewGroup vgItemName = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + tag);
                                            String taxCodeId = lineObject.optString("taxId");
                                            if (vgItemName != null) {
                                                String itemId = lineObject.optString("itemId");
                                                String itemName = lineObject.optString("itemName");
                                                String salesRepCommissionAmount = lineObject.optString("salesRepCommissionAmount");
                                                if (itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {
                                                    DataPopulation.updateSearchSelectValue(vgItemName, itemName, itemId, salesRepCommissionAmount);
                                                }
                                                // A copied item line shows the next-item icon in
                                                // place of the remove action, and the icon is not
                                                // clickable.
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
                                                // Converting from an opportunity binds the line's
                                                // totalAmount. Every other action binds amount.
                                                if ("InvoiceConvert".equals(actionType)) {
                                                    amount = lineObject.optString("totalAmount");
                                                }
                                                // An empty value or a lone "." is replaced by zero,
                                                // since Double.parseDouble throws on both.
                                                if (("").equals(amount) || ".".equals(amount)) {
                                                    amount = "0.0";
                                                }
                                                amount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));
                                                // `scale` comes from the label's scale tag and sets
                                                // the decimal places. For example, with scale "2" an
                                                // amount of "1.5E3" becomes "1500" and then
                                                // "1500.00". The device locale decides the decimal
                                                // separator.
                                                String amountValue = (String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(amount)));
                                                etAmount.setText(amountValue);
                                                // Discount and currency fields are recalculated
                                                // after every row, and the subtotal once per section
                                                // after all its rows are bound.
                                                discountCalculation(sections);
                                            }
                                            ViewGroup vgtaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + tag);
                                            if (vgtaxCode != null) {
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
                                                    // Only line-level tax is added up here. An empty
                                                    // lineTax adds nothing, and any other non-numeric
                                                    // text throws and ends this section's binding.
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
                                    resetCurrencyFieldVal(context, sections, false);
                                }
                                subTotalCalculation(sections);
                            } catch (Exception e) {
                                Log.d("InvoiceCreate", "setDuplicateOrConvertData: " + e.getMessage());
                            }
                        } else if (lineType != null && "serviceLines".equals(lineType)) {
                            // A service line's tag is "id||objectRefId||objectRefName". Missing
                            // reference fields fall back to the service task id and name, and the
                            // tag is set only when all three parts are non-empty.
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
                                                String serviceId = lineObject.optString("id", "");
                                                // optString with "" as default keeps the emptiness
                                                // tests below working when a key is absent.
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
                                            ViewGroup vgAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + tag);
                                            if (vgAmount != null) {
                                                EditText etAmount = (EditText) vgAmount.findViewById(R.id.et_value);
                                                TextView tvLabel = (TextView) vgAmount.findViewById(R.id.tv_label);
                                                // Service lines always bind amount, even for
                                                // InvoiceConvert.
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
                    if (vgTaxAmount != null) {
                        EditText etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
                        if (etTaxAmount != null) {
                            // The sum is written unformatted via String.valueOf, so 12.5 is shown
                            // as "12.5" and not at the field's scale.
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
            // The discount choices depend on the action type.
            List<String> discountList = AppCommonUtil.getDiscountSpinnerFileds(actionType);
            ArrayAdapter<String> discountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, discountList);
            discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spDiscountType.setAdapter(discountAdapter);
            // The listener is attached before the stored discount type is selected below, so that
            // selection also runs setDiscountValue.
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
        if (spDiscountType != null) {
            String discountType = indexObject.optString("discountType");
            for (int index = 0; index < spDiscountType.getAdapter().getCount(); index++) {
                // The stored type is matched by exact text. If nothing matches, the spinner keeps
                // its first entry.
                if (discountType.equals(spDiscountType.getItemAtPosition(index))) {
                    spDiscountType.setSelection(index);
                    break;
                }
            }
        }
        /*set the value  to the discount values field*/
        if (etDiscountValue != null) {
            String discountValue = indexObject.optString("discountValue");
            if (!"".equals(discountValue)) {
                // A stored discount is shown with two decimals in the device locale, for example
                // "5" becomes "5.00". A non-numeric value throws here.
                discountValue = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(discountValue));
            }
            etDiscountValue.setText(discountValue);
        }
        if (etDiscountValue != null) {
            // The watcher is attached only after the stored discount has been written above, so
            // filling the field does not run setDiscountValue; only later user edits do.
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
        // Totals and available credits for the customer are requested last, after every field is
        // bound.
        if ("From_Another_Invoice".equals(tagName)) {
            String customerId = indexObject.optString("customerId");
            String currencyCode = indexObject.optString("currencyCode");
            getInvoiceTotalByCustomer(customerId, currencyCode);
            getCreditsByCustomer(customerId);
        }
        return pageContainer;
    }

}
