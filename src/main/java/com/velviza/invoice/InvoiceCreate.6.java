package com.velviza.invoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.Section;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The invoice form built on ObjectCreate. Here it recomputes each line's tax and the invoice tax
 * total from the fields on screen.
 */
public class InvoiceCreate extends ObjectCreate {

    AppCommonUtil commonUtil;
    /**
     * When this holds "From_Another_Invoice", taxes are read from the stored tax object even in
     * Create mode.
     */
    private String tagName;
    private InvoiceHelper renderHelper = new InvoiceHelper(context);

    // Local Tax Calculation
    public void taxAmountCalculation(Context context, List<Section> sectionList, JSONObject taxObject, String whereFrom) {
        ViewGroup amountContainer = null;
        ViewGroup taxContainer = null;
        String taxationLevelRate = "";
        String taxTypeRate = "";
        double subTotalParam = 0;
        Double totalTaxRate = 0.0;
        Double lineTaxAmount = 0.0;
        // The base currency comes from the user data and is passed to currencyConversion for every
        // fixed tax amount.
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String baseCurrency = defaultConstants.getUserData().getCurrencyCode();
        // Create and InvoiceConvert take the level and type the helper currently holds. A record
        // copied from another invoice takes the edit path even when whereFrom is "Create", because
        // of the tagName check. If whereFrom matches neither group, both strings stay empty and no
        // line is recalculated.
        if (("Create".equals(whereFrom) || "InvoiceConvert".equals(whereFrom)) && !"From_Another_Invoice".equals(tagName)) {

            // In the Create Mode
            taxationLevelRate = renderHelper.getTaxationLevel();
            taxTypeRate = renderHelper.getTaxationType();

        } else if ("Edit".equals(whereFrom) || "From_Another_Invoice".equals(tagName)
                || "InvoiceConvertEstimate".equals(whereFrom)|| "InvoiceConvertWorkOrder".equals(whereFrom)) {
            // In the Edit Mode
            if (taxObject != null) {
                commonUtil = new AppCommonUtil(context);
                String taxLevel = commonUtil.taxCodeLevel(taxObject,AppConstants.OBJECT_INVOICE);
                if (taxLevel != null) {
                    // Header Level Taxes
                    if ("HeaderLevel".equals(taxLevel)) {
                        String id = taxObject.optString("taxId");
                        taxTypeRate = commonUtil.setTaxationType(id,AppConstants.OBJECT_INVOICE);
                        // A SINGLE_TAX code is overridden by the helper's current type unless the
                        // helper reports NO_TAX. The helper's setting therefore wins whenever it
                        // names a real type.
                        if("SINGLE_TAX".equals(taxTypeRate)){
                            if (!"NO_TAX".equals(renderHelper.getTaxationType())){
                                taxTypeRate = renderHelper.getTaxationType();
                            }
                        }

                        taxationLevelRate = "HEADER_LEVEL";
                        // Line Level Taxes
                    } else if ("LineLevel".equals(taxLevel)) {
                        taxTypeRate = commonUtil.getLineTaxType(taxObject,AppConstants.OBJECT_INVOICE);
                        // This applies the same override as at header level: the helper's type
                        // replaces SINGLE_TAX unless it is NO_TAX.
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

        // The subtotal is read once from the screen before the loops. It is used only as the
        // divisor for the proportional fixed discount at line level. An empty field or a lone "."
        // counts as 0.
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
        // Only four level and type pairs are handled. Any other pair, such as a NO_TAX type, skips
        // all line work, leaves the line tax fields untouched and writes a tax total of 0.
        if ("HEADER_LEVEL".equals(taxationLevelRate) && "SINGLE_TAX".equals(taxTypeRate)) {
            // A null or empty list of line sections skips all line work for this branch.
            List<Section> itemAndServicesSection = getLineSection(sectionList);
            if (itemAndServicesSection != null && itemAndServicesSection.size() > 0) {
                for (int count = 0; count < itemAndServicesSection.size(); count++) {
                    Section renderObject = itemAndServicesSection.get(count);
                    if (renderObject != null) {
                        ViewGroup sectionContainer = (ViewGroup)renderObject.getSectionContainer();
                        if(sectionContainer !=null){
                            int lineCount = sectionContainer.getChildCount();
                            for (int innerCount = 0; innerCount < lineCount; innerCount++) {
                                // lineTaxAmount is reset for every row and written to that row's
                                // tax field. totalTaxRate keeps accumulating across all rows and
                                // sections.
                                lineTaxAmount = 0.0;
                                View childLayout = sectionContainer.getChildAt(innerCount);
                                // Only LinearLayout children with a tag are treated as lines;
                                // other children of the section are passed over.
                                if (childLayout != null && childLayout instanceof LinearLayout) {
                                    // The row's tag is the suffix shared by its amount, tax and
                                    // tax code fields. This local variable hides the tagName
                                    // field.
                                    String tagName = (String) childLayout.getTag();
                                    if (tagName != null) {
                                        // amountContainer and taxContainer are declared outside
                                        // the loops. A row whose section has neither line type
                                        // therefore keeps the containers found for the previous
                                        // row.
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
                                                // The selected spinner text, "%" or "Fixed", chooses
                                                // how the discount is taken off the line amount. If
                                                // there is no spinner, the amount stays
                                                // undiscounted.
                                                Spinner discountTextView = (Spinner) pageContainer.findViewWithTag("discountType");
                                                if(discountTextView!=null){
                                                    discountValues = discountTextView.getSelectedItem().toString();
                                                }
                                                // An empty amount counts as zero, so the line still
                                                // gets its tax field rewritten.
                                                if ("".equals(amountValue)) {
                                                    amountValue = "0.00";

                                                }
                                                amountValue = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amountValue));
                                                // The discount that getDiscountAmount returns for
                                                // this line amount is subtracted, and an empty
                                                // result counts as 0. For example, 200 with a
                                                // discount of 20 is taxed on 180.
                                                if ("%".equals(discountValues)) {
                                                    String totalDiscountValue = getDiscountAmount(amountValue);
                                                    if ("".equals(totalDiscountValue)) {
                                                        totalDiscountValue = "0.00";
                                                    }
                                                    amountValue = String.valueOf(Double.parseDouble(amountValue) - Double.parseDouble(totalDiscountValue));
                                                } else if ("Fixed".equals(discountValues)) {
                                                    // At header level the value from getDiscountAmount
                                                    // is split evenly across getNoOfRows rows. For
                                                    // example, 30 over 3 rows takes 10 off each line, so
                                                    // 200 becomes 190. With no rows, minAmount stays 0
                                                    // and nothing is taken off.
                                                    Double minAmount = 0.0;
                                                    int rows = getNoOfRows(sectionList);
                                                    String totalValue = getDiscountAmount(amountValue);
                                                    if (rows >= 1) {
                                                        minAmount = Double.parseDouble(totalValue) / rows;
                                                    }
                                                    amountValue = String.valueOf(Double.parseDouble(amountValue) - minAmount);
                                                }
                                                // Header level reads the single "taxCode~container"
                                                // with no row suffix, so every line is taxed with
                                                // the same code.
                                                ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
                                                TextView taxCodeTextView = null;
                                                if (taxCodeContainer != null) {
                                                    taxCodeTextView = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
                                                }
                                                if (taxCodeTextView != null) {
                                                    // The selected tax code is stored as a DropDown in
                                                    // the tag of the value view. getTypeCode is the rate
                                                    // type and getType is the rate value. An empty value
                                                    // counts as a 0.0 rate.
                                                    Object dropDownData = taxCodeTextView.getTag();
                                                    if (dropDownData != null && dropDownData instanceof DropDown) {
                                                        String taxRateType = ((DropDown) dropDownData).getTypeCode();
                                                        String taxRateValue = ((DropDown) dropDownData).getType();
                                                        if ("".equals(taxRateValue)) {
                                                            taxRateValue = "0.0";
                                                        }
                                                        // A percentage is taken on the discounted line
                                                        // amount. For example, 180 at 10% gives 18.
                                                        if ("PERCENTAGE".equals(taxRateType)) {
                                                            Double taxRateValueAmt = Double.parseDouble(amountValue) * (Double.parseDouble(taxRateValue) / 100);
                                                            totalTaxRate = totalTaxRate + taxRateValueAmt;
                                                            lineTaxAmount = lineTaxAmount + taxRateValueAmt;
                                                        } else if ("FIXED".equals(taxRateType) && Double.parseDouble(amountValue) > 0) {
                                                            double taxRate = Double.parseDouble(taxRateValue);
                                                            taxRate = currencyConversion(taxRate, baseCurrency);
                                                            // a header level fixed tax counts once for the whole invoice
                                                            totalTaxRate = taxRate;
                                                            // Each qualifying line still shows the whole fixed
                                                            // amount. For example, a fixed 5 on three lines with
                                                            // positive amounts shows 5 on each line, but the
                                                            // invoice total tax is 5.
                                                            lineTaxAmount = lineTaxAmount + taxRate;
                                                        }
                                                    }
                                                }
                                            }
                                            // This is written even when the amount view is
                                            // missing, which leaves 0.0. The line value is plain
                                            // String.valueOf output such as "18.0"; only the total
                                            // below is formatted to a scale.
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
                                                    // Example: subtotal 400, line amount 100 and a
                                                    // discount of 40 give 100 - (100 / 400) * 40 = 90,
                                                    // so the line carries a quarter of the discount.
                                                    String totalDiscountValue = getDiscountAmount(amountValue);
                                                    Double discountValue =0.0;
                                                    // share of the fixed discount in proportion to the line amount
                                                    discountValue = (Double.parseDouble(amountValue)-((Double.parseDouble(amountValue)/subTotalParam)*Double.parseDouble(totalDiscountValue)));
                                                    amountValue = String.valueOf(discountValue);
                                                }
                                                // Line level reads the tax code container tagged
                                                // with this row's tag, so each line can carry its
                                                // own code.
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
                                                            // At line level a fixed tax is charged on every line
                                                            // with a positive amount. For example, 5 on three
                                                            // such lines adds 15 to the total.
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
                                                    // At header level the discount value is divided
                                                    // evenly by the row count. For example, 30 over 3
                                                    // rows makes a line of 200 into 190.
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
                                                        // For a multi-tax code, getTypeCode holds the
                                                        // calculation mode (FLAT or STACKED), getObjectArray
                                                        // holds the component tax ids and getSubject holds
                                                        // the multiple flag. When the flag is "N", the same
                                                        // getTypeCode is read as a rate type instead.
                                                        String taxCalculation = ((DropDown) dropDownData).getTypeCode();
                                                        JSONArray taxes = ((DropDown) dropDownData).getObjectArray();
                                                        String isMultiple = ((DropDown) dropDownData).getSubject();

                                                        // Only "N" in any case marks a single-rate code. Any
                                                        // other value, including null, takes the component
                                                        // path.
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
                                                                // This uses the same once-per-invoice rule as the
                                                                // header single-tax branch. The running total is
                                                                // replaced, while each qualifying line still shows
                                                                // the full fixed amount.
                                                                totalTaxRate = taxRate;
                                                                lineTaxAmount = lineTaxAmount + taxRate;
                                                            }
                                                        }else {

                                                            // A null or empty component list leaves this line's
                                                            // tax at 0.0.
                                                            if (taxes != null && taxes.length() > 0) {
                                                                // FLAT applies every component to the same
                                                                // discounted line amount, with no compounding. For
                                                                // example, 100 with 5% and 8% gives 5 + 8 = 13.
                                                                if ("FLAT".equals(taxCalculation)) {
                                                                    for (int taxIterator = 0; taxIterator < taxes.length(); taxIterator++) {
                                                                        String taxMultiple = taxes.optString(taxIterator);
                                                                        // Component rates come from
                                                                        // InvoiceConfigData.taxesIdToTaxesRateObject. When
                                                                        // that map is null or empty, every component is
                                                                        // skipped and the line tax stays 0.0.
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
                                                                    // Components are applied in the order of the taxes
                                                                    // array, and each percentage is taken on the running
                                                                    // subTotal. For example, 100 with 5% then 10% gives
                                                                    // 5, then 10% of 105 = 10.5, so the line tax is
                                                                    // 15.5. Reordering the ids changes the result.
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

                                                                                // As in the FLAT case, a fixed component is divided
                                                                                // by getNoOfRows before conversion. In the stacked
                                                                                // case it is also added to subTotal, so later
                                                                                // percentage components are taken on it too.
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
        // The total is formatted with the scale stored on the label's tag. For example, scale "2"
        // turns 15.5 into "15.50". Locale.getDefault can make the separator a comma, such as
        // "15,50".
        ViewGroup taxAmountContainer = (ViewGroup)pageContainer.findViewWithTag("taxAmount~container");
        if (taxAmountContainer != null) {
            EditText taxAmountTextView = (EditText)taxAmountContainer.findViewById(R.id.et_value);
            TextView field = (TextView)taxAmountContainer.findViewById(R.id.tv_label);
            String scale =(String) field.getTag(R.string.scale_tag);
            if (taxAmountTextView != null) {
                taxAmountTextView.setText(String.valueOf(String.format(Locale.getDefault(),"%."+scale+"f", totalTaxRate)));
            }
        }

        // This is called last, after every line tax field and the tax total have been rewritten.
        totalAmountCalculation();
    }


}
