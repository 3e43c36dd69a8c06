package com.velviza.invoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.common.ObjectCreate;
import com.velviza.emails.R;
import com.velviza.emails.data.Section;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Invoice create screen. Each amount lives in a "<name>~container" view under pageContainer,
 * holding an et_value field, a tv_label whose scale_tag gives the decimal places, and in some
 * cases an apply_action button.
 */
public class InvoiceCreate extends ObjectCreate {
    AppCommonUtil commonUtil;
    private String tagName;
    private InvoiceHelper renderHelper = new InvoiceHelper(context);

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
     * Recomputes total and balance from the on-screen fields, in the order subtotal, minus
     * discount, plus tax, plus shipping, then subtracts payments for the balance. Any container
     * that is absent is skipped.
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
                // An empty field or a lone "." counts as zero, because Double.parseDouble rejects
                // both. The same rule is applied to every amount read in this class.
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
                // The discount is subtracted only when it does not exceed the running total; a
                // larger discount is dropped entirely rather than capped. For example, subtotal 50
                // with discount 60 leaves the total at 50, not 0.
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

        // Shipping counts only while its container is visible, so a value left in a hidden field
        // is ignored.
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
            // The label's scale tag is the number of decimal places. For example, "3" builds the
            // pattern "%.3f", and 12.5 is shown as "12.500".
            String scale = (String) label_tv.getTag(R.string.scale_tag);
            if (editText != null) {
                String sTotalAmount = String.format(Locale.getDefault(), "%." + scale + "f",
                        totalAmount);
                editText.setText(String.valueOf(sTotalAmount));
            }
        }

        // Payments are subtracted only after the total field has been written, so "total" shows
        // the invoice amount and only "balance" reflects what was paid.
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
            // Balance never goes below zero: a total of 100 with 120 paid shows 0.00.
            if (balanceValue < 0) {
                balanceValue = 0.0;
            }
            // A missing or blank scale falls back to two decimals.
            if (scale == null || "".equals(scale)) {
                scale = "2";
            }
            if (editText != null) {
                String sTotalAmount = String.format(Locale.getDefault(), "%." + scale + "f",
                        balanceValue);
                editText.setText(sTotalAmount);
            }
        }
        // These run last because amountDueCalculation reads the balance text written just above.
        setCreditValue();
        amountDueCalculation();
    }

    /**
     * Amount due is the balance plus the customer's existing balance, floored at zero.
     */
    public void amountDueCalculation() {
        double amountDueAmount = 0;
        ViewGroup vgAmountDue = null;
        vgAmountDue = (ViewGroup) pageContainer
                .findViewWithTag("amountDue~container");
        ViewGroup vgBalance = (ViewGroup) pageContainer.findViewWithTag("balance~container");
        ViewGroup vgExistingBalance = (ViewGroup) pageContainer
                .findViewWithTag("customerBalance~container");
        // Amount due is rebuilt from the displayed balance text, not from the totals, so the
        // balance field must be filled before this runs.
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
                // The customer's existing balance is added unless the helper reports "N".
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
     * Applies credits to the shown amount due and switches the credits control into its "Remove"
     * state. An empty or "." credit counts as zero.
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
                // This subtracts from the amount due currently shown, not from the balance, so
                // every call lowers it again. The result is floored at zero.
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
            // The credits field is locked and its button relabelled only when both views exist.
            if (editText != null && btnCreditsApplied != null) {
                editText.setEnabled(false);
                btnCreditsApplied.setText("Remove");
            }
        }
    }

    /**
     * Locks the promotion code field, stores the promo value as that field's tag, and recalculates
     * the discount. An empty value is stored as "0".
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
            // The value goes into the tag, not the text, so the code the user typed stays visible
            // in the field.
            editText.setTag(promoValue);
            btnPromocode.setText("Remove");
            discountCalculation(sections);
        }
    }

    /**
     * Fills the customer total, paid amount and balance fields from the JSON keys "customerTotal",
     * "customerPaidAmount" and "customerBalance". Nothing happens for null data.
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
                // An empty scale tag falls back to two decimals.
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
            // Totals are recalculated so the new customer figures carry through to the balance and
            // amount due.
            totalAmountCalculation();
        }
    }

    /**
     * Shows the customer's previous balance, taken from a list-like string, then refreshes the
     * amount due.
     */
    public void invoiceCustomerBalance(String customerPrvBalance) {
        ViewGroup existingBalancecontainerView = null;
        existingBalancecontainerView = (ViewGroup) pageContainer
                .findViewWithTag("customerBalance~container");
        // Only the last comma-separated piece is used, with every "]" removed. For example,
        // "[10.5,20.25]" gives "20.25".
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
        // Amount due is refreshed even when there is no balance container.
        amountDueCalculation();
    }

    /**
     * Shows the credit limit with the label's scale, or two decimals when the scale is blank. An
     * empty or "." limit counts as zero.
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
        // The credit value is refreshed even when there is no credit-limit field.
        setCreditValue();
    }

    /**
     * Resets every currency field, both header amounts and line-item amounts, after a currency
     * change, then converts a fixed discount out of the previous currency.
     */
    public void resetCurrencyFieldVal(Context context, List<Section> sections, boolean newCurrency) {
        String[] currencyTagName = null;
        // The helper is recreated on every call, bound to the context passed in.
        commonUtil = new AppCommonUtil(context);
        ViewGroup vgSubTotalContainer = null;
        vgSubTotalContainer = (ViewGroup) pageContainer
                .findViewWithTag("subTotal~container");
        TextView textView = null;
        String previousCurrency = "";
        // The old currency label is read before the resets below, because the fixed-discount
        // conversion at the end needs the currency the amounts were entered in.
        if (vgSubTotalContainer != null) {
            textView = vgSubTotalContainer.findViewById(R.id.tv_currency);
            previousCurrency = textView.getText().toString();
        }
        currencyTagName = new String[]{"customerTotal", "customerPaidAmount", "subTotal", "discountAmount",
                "taxAmount", "total", "creditLimit", "creditsApplied", "customerBalance", "amountDue",
                "paidAmount", "balance", "shippingAndHandling"};
        for (String tagName : currencyTagName) {
            // Header fields are reset with an empty row tag; line-item fields below use their
            // row's tag.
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
                            // Only tagged LinearLayout children are treated as line rows; any
                            // other child is skipped.
                            if (view != null && view instanceof LinearLayout) {
                                tag = (String) view.getTag();
                                if (tag != null) {
                                    // Item and service lines hold different amount fields, and
                                    // rows of any other line type are not reset.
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
                // Only a fixed discount is an amount of money and needs converting; any other
                // discount type is left as is. The converted value always uses two decimals, not
                // the label's scale.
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
}
