package com.velviza.invoice;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.common.ObjectCreate;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceCreate extends ObjectCreate {
    AppCommonUtil commonUtil;
    InvoiceConstants invoiceConstants;
    private ViewGroup vgCurrencyCode;
    private InvoiceHelper renderHelper = new InvoiceHelper(context);
    private boolean isInvoiceEditable = true;
    private List<Map<String, DropDown>> billingList = new ArrayList<>();
    private List<Map<String, DropDown>> shippingList = new ArrayList<>();



    /**
     * These lists back the spinner adapters. updateAddressDetails replaces them with new
     * instances, so adapters must be rebuilt after each replacement.
     */
    private List<String> billingAddressesList = new ArrayList<>();
    private List<String> shippingAddressesList = new ArrayList<>();
    private List<String> phoneNumberList = new ArrayList<>();
    private List<String> emaillist = new ArrayList<>();

    @Override
    public void onObjectSelect(String id, String data, String objName, String searchActionType, boolean refreshData, String objectDetail, ViewGroup vgContainerObject) {
        ViewGroup vgContainerViewGroup = null;
        pageContainer = vgContainerObject;
        JSONObject customerObject = null;
        EditText etSalesRep = null;
        // Any object name containing "Contacts" is folded into one case so the switch below
        // matches it.
        if (objName.contains("Contacts"))
            objName = "Contacts";
        try {
            // If parsing fails, customerObject stays null. The address, sales rep and payment term
            // updates are then skipped, but the per-customer totals and price list are still
            // fetched by id.
            customerObject = new JSONObject(objectDetail);
        } catch (JSONException jsonException) {
            Log.d("InvoiceCreate", "onObjectSelect: " + jsonException.getMessage());
        }
        switch (objName) {
            case "Select CustomerName":
                vgContainerViewGroup = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                // These lists are emptied before the reload, because updateAddressDetails replaces
                // a list only when the customer has at least one entry of that kind. Without this,
                // a customer with no phones would still show the previous customer's phones. The
                // Contacts case does not clear first.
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
                        // The tag is set only when both ids are non-empty, in the form
                        // "refId||objectId".
                        if (assigneeObjectRefId != null && assigneeObjectId != null && !"".equals(assigneeObjectRefId) && !"".equals(assigneeObjectId)) {
                            etSalesRep.setTag(assigneeObjectRefId + "||" + assigneeObjectId);
                        }
                    }
                    String paymentTermId = customerObject.optString("paymentTermId");
                    String paymentTermName = customerObject.optString("paymentTerm");
                    // The currency is read only when customer details parsed. Otherwise null is
                    // passed to the total lookup.
                    if(vgCurrencyCode != null) {
                        TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
                        if(tvValue != null) {
                            currencyCode = tvValue.getText().toString();
                        }
                    }
                    updatePaymentTerm(paymentTermId, paymentTermName);
                }
                getDueAmountByCustomer(id);
                getCreditsByCustomer(id);
                getInvoiceTotalByCustomer(id,currencyCode);
                setItemPriceList(id);
                break;
            case "Contacts":
                vgContainerViewGroup = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
                updateAddressDetails(customerObject, true, true, true, true,"");
                break;
        }
        if (vgContainerViewGroup != null) {
            DataPopulation.updateSearchSelectValue(vgContainerViewGroup, data, id, null);
        }
        String tagName = null;
        if(vgContainerViewGroup != null) {
            // Container tags have the form "fieldName~container". The part before "~" names the
            // field for the reference-app update. The name stays null when no container was found.
            String tagValue =  (String) vgContainerViewGroup.getTag();
            String[] tagvalues = tagValue.split("~");
            tagName = tagvalues[0];
        }
        commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, objectDetail,tagName,pageContainer,id,null,false, actionType);

    }
    /**
     * Resets an out-of-range discount to 0, then reruns the discount and tax calculations.
     */
    public void setDiscountValue(){
        Spinner spDiscountType=(Spinner) pageContainer.findViewWithTag("discountType");
        EditText etDiscountValue=(EditText) pageContainer.findViewWithTag("discountValue");
        if(spDiscountType != null && etDiscountValue != null) {
            String discountType=spDiscountType.getSelectedItem().toString();
            String discountValue=etDiscountValue.getText().toString();
            // A percentage above 100 is reset to "0". The recalculation below then reads the reset
            // field text, not this local value.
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
            // The discount is recalculated before tax, and only when both discount views exist.
            discountCalculation(sections);
            taxAmountCalculation(context,sections, renderHelper.getIndexObject(),actionType);
        }

    }
    /**
     * Enables or disables the credits input from the credit limit, and caps the applied amount by
     * the total and by the limit.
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
            // Empty or "." is read as 0 so the parseDouble calls below do not throw. The field
            // text itself is left unchanged.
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

                // An empty limit counts as 0. A limit of 0 or less disables both the credit input
                // and its button.
                if (Double.parseDouble(creditLimit) > 0) {
                    if (etCreditsApplied != null && btCreditsApplied != null) {
                        // The input is reopened only while the button still reads "Apply". After
                        // credits are applied, the button stays enabled but the amount cannot be
                        // edited.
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

                                // A zero or negative total resets the button to "Apply" and
                                // reopens the input, so credits can be entered again.
                                if (Double.parseDouble(totalAmount) <= 0) {
                                    etCreditsApplied.setEnabled(true);
                                    btCreditsApplied.setText("Apply");
                                }

                                // The applied credit is capped at the invoice total, and then also
                                // at the credit limit when the total exceeds that limit. Both
                                // checks compare the value as originally typed. Example: total
                                // 150, limit 100, typed 300 gives 150 first, then 100.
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
     * Reselects the spinner items that match an existing invoice's billing and shipping addresses,
     * phones and emails. A null or empty object changes nothing.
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
                // Matching is by the exact text setAddressFields builds, so it must stay the same
                // format used for the spinner items in updateAddressDetails.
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
                    // Each stored number that is also in the spinner selects its position. When
                    // several match, the last one in the array stays selected.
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
     * Fills the address, phone and email spinners, and the lookup maps in invoiceConstants, from a
     * customer object. With isFrom "Edit", the arrays are read under the edit-specific keys. Each
     * isNew flag decides whether the first entry of that kind starts a new list. A null customer
     * changes nothing.
     */
    public void updateAddressDetails(JSONObject customerObject, boolean isNewBillingAddress, boolean isNewShippingAddress, boolean isNewEmail, boolean isNewPhoneNumber,String isFrom) {
        if (customerObject != null) {
            Map<String, DropDown> billing = new HashMap<>();
            Map<String, DropDown> shipping = new HashMap<>();
            Map<String, DropDown> phone = new HashMap<>();
            Map<String, DropDown> email = new HashMap<>();

            JSONArray addresses;
            // An edited invoice carries shipping and billing addresses in separate arrays. They
            // are merged here, shipping first, and null entries are dropped. Every other caller
            // supplies a single "addresses" array.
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

            // The spinner adapters are rebuilt on every pass, so each spinner ends bound to the
            // full list as it stands after the last entry. Entries whose addressType is neither
            // billing nor shipping are skipped for the lists but still trigger that rebuild.
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject address = addresses.optJSONObject(i);
                String addressId = address.optString("addressId");
                String addressType = address.optString("addressType");
                if ("Billing Address".equals(addressType)) {
                    if (isNewBillingAddress) {
                        // The first billing entry swaps in a fresh list, so the adapter built
                        // below never shows the previous customer's addresses. If the customer has
                        // no billing entries, the old list instance is kept as it is.
                        billingAddressesList = new ArrayList<>();
                        isNewBillingAddress = false;
                    }
                    StringBuilder billingAddress = setAddressFields(address);
                    DropDown billingAddr = new DropDown();
                    billingAddr.setId(addressId);
                    billingAddr.setName(billingAddress.toString());
                    billingAddressesList.add(billingAddress.toString());
                    // The map is keyed by the display string, so two addresses that format
                    // identically keep only the last addressId, while the list still shows both.
                    billing.put(billingAddress.toString(), billingAddr);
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
                // Edit payloads name these arrays differently from customer records.
                phoneNumbers = customerObject.optJSONArray("customerPhoneNumbers");
            }else{
                phoneNumbers =  customerObject.optJSONArray("phoneNumbers");
            }
            if (phoneNumbers == null) {
                phoneNumbers = new JSONArray();
            }

            for (int index = 0; index < phoneNumbers.length(); index++) {
                JSONObject phoneObject = phoneNumbers.optJSONObject(index);
                String phoneNumber = phoneObject.optString("phoneNumber");
                String communicationId = phoneObject.optString("communicationId");

                if (isNewPhoneNumber) {
                    // Same rule as for addresses: a new list is created only when at least one
                    // phone number exists.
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

    private void updateInvoiceNumberSetting(final TextView tvInvoiceNumber, TextView tvInvoiceNumberLabel, View viewMandatory) {

        // The mandatory marker is shown except in advanced search. Otherwise the label is just
        // drawn black.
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
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The action bar title is refreshed only when the fragment becomes visible and isCreated
        // is false. Edit mode shows the record's name.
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
}
