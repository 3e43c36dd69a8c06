/*
 * Copies one record's saved line data into the newest table row of a section, so that row shows
 * its values. populateCopyRow takes the last child of sectionContainer as the row. It then picks
 * the JSON line whose rowId equals rowTag: from expenseLines for expense reports, from
 * serviceLines or itemLines for invoices, and otherwise from the rows of the matching custom
 * attribute. For that line it passes each section attribute to DataPopulation, sets select fields
 * from their id and name, and fills each enabled inner section. Later view lookups add the row
 * view's String tag to the tag they search for, so the row must be tagged first.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.Section;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.expensereport.ExpenseReportHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one rowTag and one section, so filling another row needs a new
 * instance.
 */
class CopyRow {
    private Context context = null;

    /**
     * Compared with AppConstants.OBJECT_EXPENSE_REPORT and AppConstants.OBJECT_INVOICE to choose
     * the branch; any other value goes to the custom-attribute branch.
     */
    private long objectId;
    private Section section;
    /**
     * Picks the line array: "expense_detail_section", "service_line_section" or
     * "item_line_section" for standard tables, or the customAttributeId of a custom table.
     */
    private String sectionId;
    private LayoutGeneration layoutGeneration;
    private ViewGroup pageContainer;
    /**
     * Replaced in the expense branch by the view found under the row tag, so the constructor value
     * stays only when that branch does not match.
     */
    private LinearLayout itemizedContainer;
    private String tagName;
    private LinearLayout sectionContainer;
    private LinearLayout tableContainer;
    private JSONObject indexObject;
    /**
     * Its toString() is compared with each line's rowId to pick the single line to copy, so it
     * must not be null.
     */
    private Object rowTag;
    private List<DropDown> phoneTypes;
    private List<DropDown> emailTypes;
    /**
     * Every attribute in this list is written from the matched line into the row.
     */
    private List<Attribute> attributeList;
    private DataPopulation dataPopulation;
    private AppCommonUtil commonUtil;

    CopyRow(Context context, long objectId, Section section, String sectionId, JSONObject indexObject, ViewGroup pageContainer,
            LinearLayout sectionContainer, Object rowTag, LinearLayout itemizedContainer, DataPopulation dataPopulation,
            LayoutGeneration layoutGeneration, LinearLayout tableContainer, String tagName, List<DropDown> phoneTypes,
            List<DropDown> emailTypes) {
        commonUtil = new AppCommonUtil(context);
        this.context = context;
        this.objectId = objectId;
        this.section = section;
        this.sectionId = sectionId;
        this.indexObject = indexObject;
        // The list is read once here, so the section must already hold its attributes when this
        // object is created.
        this.attributeList = section.getAttributes();
        this.pageContainer = pageContainer;
        this.sectionContainer = sectionContainer;
        this.rowTag = rowTag;
        this.itemizedContainer = itemizedContainer;
        this.dataPopulation = dataPopulation;
        this.layoutGeneration = layoutGeneration;
        this.tableContainer = tableContainer;
        this.tagName = tagName;
        this.phoneTypes = phoneTypes;
        this.emailTypes = emailTypes;
    }

    /**
     * Leaves the page unchanged when no line's rowId matches rowTag. In the standard branches a
     * JSONException skips only the current attribute or inner section.
     */
    void populateCopyRow() {
        String sectionType = section.getType();
        // Needs at least one child in sectionContainer, and must run after the new row has been
        // appended and before any other child is added, since the last child is taken as the row.
        ViewGroup copyRowView = (ViewGroup) sectionContainer.getChildAt(sectionContainer.getChildCount() - 1);

        // Custom sections of expense reports go to the final branch, as do those of invoices and
        // of any other object type.
        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT && !"Custom".equals(sectionType)) {
            JSONArray expenseLines = indexObject.optJSONArray("expenseLines");

            ExpenseReportHelper renderHelper = new ExpenseReportHelper(context);

            // optJSONArray gives null for a missing or non-array key; either case, or an empty
            // array, leaves the row untouched.
            if (expenseLines != null && expenseLines.length() > 0) {
                for (int index = 0; index < expenseLines.length(); index++) {
                    JSONObject expenseRowObject = expenseLines.optJSONObject(index);

                    // A line is used only when the section is a table, its id is
                    // expense_detail_section and the rowIds agree. With rowTag as the Integer 4,
                    // toString gives "4", which matches a line whose rowId is "4". optString gives
                    // "" for a missing rowId, so such a line matches only a tag whose text is
                    // empty.
                    if ("table".equals(section.getSectionType()) && "expense_detail_section".equals(sectionId)
                            && rowTag.toString().equals(expenseRowObject.optString("rowId"))) {
                        // The line's custom attributes may be null; they go to DataPopulation
                        // together with the line itself.
                        JSONArray customAttributes = expenseRowObject.optJSONArray("customAttributes");

                        for (int attribIndex = 0; attribIndex < attributeList.size(); attribIndex++) {
                            Attribute attribute = attributeList.get(attribIndex);

                            try {
                                // The String cast means the row view's tag must be a String, or a
                                // ClassCastException is thrown here, which the catch below does
                                // not handle.
                                dataPopulation.populateDataToPage(context, copyRowView, attribute, expenseRowObject,
                                        customAttributes, null, null, null, null, (String) copyRowView.getTag());

                                // For a row tagged "row2", the container searched for is
                                // "expenseCategoryName~container~row2". The lookup sits inside the
                                // attribute loop, so it repeats once per attribute.
                                ViewGroup vgExpenseCategoryName = (ViewGroup) pageContainer.findViewWithTag(
                                        "expenseCategoryName~container~" + (String) copyRowView.getTag());

                                if (vgExpenseCategoryName != null) {
                                    String expenseCategoryId = expenseRowObject.optString("expenseCategoryId");
                                    String expenseCategoryName = expenseRowObject.optString("expenseCategoryName");

                                    // optString never returns null, so the empty-string checks
                                    // decide this: both the category id and name must be present.
                                    if (expenseCategoryId != null && !"".equals(expenseCategoryId) && expenseCategoryName != null
                                            && !"".equals(expenseCategoryName)) {

                                        // A non-null response from getUpdatedSetting is used as
                                        // the select value; otherwise the raw category id is used.
                                        String response = commonUtil.getUpdatedSetting(expenseCategoryId, expenseCategoryName,
                                                renderHelper.getExpenseReportCategoriesListEnabled());
                                        if (response != null) {
                                            DataPopulation.populateSelectField(vgExpenseCategoryName,
                                                    renderHelper.getExpenseReportCategoriesListEnabled(), response, true);
                                        } else {
                                            DataPopulation.populateSelectField(vgExpenseCategoryName,
                                                    renderHelper.getExpenseReportCategoriesListEnabled(), expenseCategoryId,
                                                    true);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                            }
                        }

                        /**
                         * Populating itemized expense categories.
                         */
                        itemizedContainer = (LinearLayout) pageContainer
                                .findViewWithTag(copyRowView.getTag() + "~itemizedConatiner");

                        // The item amounts below are written after this call, so their lookups
                        // find only item containers present on the page by then.
                        CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, tableContainer, pageContainer,
                                itemizedContainer, "table".equals(section.getSectionType()), (String) copyRowView.getTag());
                        categorizedExpenses.renderTrackingModeAttributes(expenseRowObject.optString("expenseCategoryId"),
                                section, false);

                        JSONArray itemizedExpenseLines = expenseRowObject.optJSONArray("itemizedExpenseLines");

                        if (itemizedExpenseLines != null && itemizedExpenseLines.length() > 0) {
                            for (int i = 0; i < itemizedExpenseLines.length(); i++) {
                                JSONObject itemizedObject = itemizedExpenseLines.optJSONObject(i);
                                // Each itemized entry is matched by name: item "Hotel" in row
                                // "row2" looks for "Hotel~container~row2", and its et_value field
                                // gets the amount text. Entries without a container are skipped.
                                String itemTagName = itemizedObject.optString("itemName");
                                String itemAmount = itemizedObject.optString("amount");

                                ViewGroup viewGroup = (ViewGroup) pageContainer
                                        .findViewWithTag(itemTagName + "~container~" + copyRowView.getTag());
                                if (viewGroup != null) {
                                    // The container must hold an EditText with id et_value, or the
                                    // cast or setText fails.
                                    EditText etValue = (EditText) viewGroup.findViewById(R.id.et_value);
                                    etValue.setText(itemAmount);
                                }
                            }
                        }

                        /**
                         * Populating Inner section details.
                         */
                        List<Section> innerSections = section.getInnerSections();
                        // Each inner section's container is tagged with its id, "~" and the row
                        // tag. Only sections whose isEnabled is the string "true" are filled, and
                        // a container that is not found is passed on as null.
                        if (innerSections != null && innerSections.size() > 0) {
                            for (int sectionIndex = 0; sectionIndex < innerSections.size(); sectionIndex++) {
                                Section innerSection = innerSections.get(sectionIndex);
                                String innerSectionEnabled = innerSection.getIsEnabled();
                                ViewGroup innerSectionContainer = (ViewGroup) pageContainer
                                        .findViewWithTag(innerSection.getId() + "~" + copyRowView.getTag());
                                if ("true".equals(innerSectionEnabled)) {
                                    try {
                                        // Inner sections read the same line and custom attributes
                                        // as the row, plus the phone and email type lists.
                                        dataPopulation.populateSectionAttribute(context, innerSectionContainer,
                                                innerSection.getAttributes(), expenseRowObject, customAttributes, null, phoneTypes,
                                                emailTypes, null, (String) copyRowView.getTag());
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                                    }
                                }

                            }
                        }
                    }
                }
            }


        } else if (objectId == AppConstants.OBJECT_INVOICE && !"Custom".equals(sectionType)) {

            // This array is read for every invoice section; the table and sectionId checks below
            // skip it when the section is not the service-line table.
            JSONArray serviceLines = indexObject.optJSONArray("serviceLines");

            // Both the service and item checks run on each invoice call, but one sectionId can
            // equal only one of the two ids, so at most one of them fills the row.
            if (serviceLines != null && serviceLines.length() > 0 && "table".equals(section.getSectionType())
                    && "service_line_section".equals(sectionId)) {
                for (int index = 0; index < serviceLines.length(); index++) {

                    JSONObject serviceObject = serviceLines.optJSONObject(index);

                    if (rowTag.toString().equals(serviceObject.optString("rowId"))) {
                        JSONArray customAttributes = serviceObject.optJSONArray("customAttributes");

                        for (int attribIndex = 0; attribIndex < attributeList.size(); attribIndex++) {
                            Attribute attribute = attributeList.get(attribIndex);

                            try {
                                dataPopulation.populateDataToPage(context, copyRowView, attribute, serviceObject, customAttributes, null,
                                        null, null, null, (String) copyRowView.getTag());
                                // The tax code select is looked up under the row tag in the same
                                // way as the category select in the expense branch.
                                ViewGroup vgTaxCode = (ViewGroup) pageContainer
                                        .findViewWithTag("taxCode~container~" + copyRowView.getTag());

                                if (vgTaxCode != null) {
                                    String taxCodeName = serviceObject.optString("taxCode");
                                    String taxId = serviceObject.optString("taxId");

                                    // Only a non-empty taxCode updates the select. isMultiTax
                                    // stays "N" when taxId has no entry in the static
                                    // InvoiceConfigData map, and the null taxObject is then passed
                                    // on.
                                    if (taxCodeName != null && !"".equals(taxCodeName)) {
                                        String isMultiTax = "N";
                                        JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxId);

                                        if (taxObject != null) {
                                            isMultiTax = taxObject.optString("isMultiTax");
                                        }

                                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxId, taxObject, isMultiTax);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }

                        /**
                         * Populating Inner section details.
                         */
                        List<Section> innerSections = section.getInnerSections();
                        if (innerSections != null && innerSections.size() > 0) {
                            for (int sectionIndex = 0; sectionIndex < innerSections.size(); sectionIndex++) {
                                Section innerSection = innerSections.get(sectionIndex);
                                String innerSectionEnabled = innerSection.getIsEnabled();
                                ViewGroup innerSectionContainer = (ViewGroup) pageContainer
                                        .findViewWithTag(innerSection.getId() + "~" + copyRowView.getTag());
                                if ("true".equals(innerSectionEnabled)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, innerSectionContainer,
                                                innerSection.getAttributes(), serviceObject, customAttributes, null, phoneTypes,
                                                emailTypes, null, (String) copyRowView.getTag());
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                                    }
                                }

                            }
                        }

                    }
                }
            }

            // Item lines go through the same row matching as service lines, with an extra
            // item-name select.
            JSONArray itemLines = indexObject.optJSONArray("itemLines");

            if (itemLines != null && itemLines.length() > 0 && "table".equals(section.getSectionType())
                    && "item_line_section".equals(sectionId)) {
                for (int index = 0; index < itemLines.length(); index++) {

                    JSONObject itemObject = itemLines.optJSONObject(index);

                    if (rowTag.toString().equals(itemObject.optString("rowId"))) {
                        JSONArray customAttributes = itemObject.optJSONArray("customAttributes");

                        for (int attribIndex = 0; attribIndex < attributeList.size(); attribIndex++) {
                            Attribute attribute = attributeList.get(attribIndex);

                            try {
                                dataPopulation.populateDataToPage(context, copyRowView, attribute, itemObject, customAttributes, null,
                                        null, null, null, (String) copyRowView.getTag());

                                // The item select gets name, id and salesRepCommissionAmount. The
                                // id and name must be non-empty, but the commission may be an
                                // empty string.
                                ViewGroup vgItemName = (ViewGroup) pageContainer
                                        .findViewWithTag("itemName~container~" + copyRowView.getTag());

                                if (vgItemName != null) {
                                    String itemId = itemObject.optString("itemId");
                                    String itemName = itemObject.optString("itemName");
                                    String salesRepCommissionAmount = itemObject.optString("salesRepCommissionAmount");
                                    if (itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {
                                        DataPopulation.updateSearchSelectValue(vgItemName, itemName, itemId, salesRepCommissionAmount);
                                    }
                                }

                                // Tax handling is the same as for service lines: default "N" and a
                                // possibly null taxObject.
                                ViewGroup vgTaxCode = (ViewGroup) pageContainer
                                        .findViewWithTag("taxCode~container~" + copyRowView.getTag());

                                if (vgTaxCode != null) {
                                    String taxCodeName = itemObject.optString("taxCode");
                                    String taxId = itemObject.optString("taxId");

                                    if (taxCodeName != null && !"".equals(taxCodeName)) {
                                        String isMultiTax = "N";
                                        JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxId);
                                        if (taxObject != null) {
                                            isMultiTax = taxObject.optString("isMultiTax");
                                        }

                                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxId, taxObject, isMultiTax);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }

                        /**
                         * Populating Inner section details.
                         */
                        List<Section> innerSections = section.getInnerSections();
                        if (innerSections != null && innerSections.size() > 0) {
                            for (int sectionIndex = 0; sectionIndex < innerSections.size(); sectionIndex++) {
                                Section innerSection = innerSections.get(sectionIndex);
                                String innerSectionEnabled = innerSection.getIsEnabled();
                                ViewGroup innerSectionContainer = (ViewGroup) pageContainer
                                        .findViewWithTag(innerSection.getId() + "~" + copyRowView.getTag());
                                if ("true".equals(innerSectionEnabled)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, innerSectionContainer,
                                                innerSection.getAttributes(), itemObject, customAttributes, null, phoneTypes,
                                                emailTypes, null, (String) copyRowView.getTag());
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                                    }
                                }

                            }
                        }

                    }
                }
            }

        } else {
            // Custom tables keep their data in the record's customAttributes. The entry whose
            // customAttributeId equals sectionId holds the rows, so "cust_7" selects the entry
            // with that id.
            JSONArray customAttributes = indexObject.optJSONArray("customAttributes");

            // Only table sections are filled here; a non-table section in this branch changes
            // nothing.
            if (customAttributes != null && customAttributes.length() > 0 && "table".equals(section.getSectionType())) {
                for (int index = 0; index < customAttributes.length(); index++) {

                    JSONObject serviceObject = customAttributes.optJSONObject(index);

                    if (sectionId.equals(serviceObject.optString("customAttributeId"))) {

                        // The try wraps every row of this entry. A JSONException therefore stops
                        // its remaining rows and inner sections, not just one attribute as in the
                        // standard branches.
                        try {
                            JSONArray rows = serviceObject.optJSONArray("rows");

                            if (rows != null && rows.length() > 0) {
                                /**
                                 * Populating rows data.
                                 */
                                for (int rowIndex = 0; rowIndex < rows.length(); rowIndex++) {
                                    JSONObject rowObject = rows.optJSONObject(rowIndex);

                                    if (rowTag.toString().equals(rowObject.optString("rowId"))) {

                                        for (int attribIndex = 0; attribIndex < attributeList.size(); attribIndex++) {
                                            Attribute attribute = attributeList.get(attribIndex);
                                            // Values come from the row's "columns" array, passed
                                            // where the standard branches pass customAttributes.
                                            JSONArray columnsArray = rowObject.optJSONArray("columns");
                                            dataPopulation.populateDataToPage(context, copyRowView, attribute, rowObject, columnsArray,
                                                    null, null, null, null, (String) copyRowView.getTag());
                                        }

                                        /**
                                         * Populating Inner section details.
                                         */
                                        List<Section> innerSections = section.getInnerSections();
                                        if (innerSections != null && innerSections.size() > 0) {
                                            for (int sectionIndex = 0; sectionIndex < innerSections.size(); sectionIndex++) {
                                                Section innerSection = innerSections.get(sectionIndex);
                                                String innerSectionEnabled = innerSection.getIsEnabled();
                                                ViewGroup innerSectionContainer = (ViewGroup) pageContainer
                                                        .findViewWithTag(innerSection.getId() + "~" + copyRowView.getTag());
                                                // Inner sections of a custom row read the same
                                                // columns array as the row itself.
                                                JSONArray columnsArray = rowObject.optJSONArray("columns");
                                                if ("true".equals(innerSectionEnabled)) {

                                                    dataPopulation.populateSectionAttribute(context, innerSectionContainer,
                                                            innerSection.getAttributes(), rowObject, columnsArray, null, phoneTypes,
                                                            emailTypes, null, (String) copyRowView.getTag());
                                                }

                                            }
                                        }

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                        }
                    }
                }
            }


        }
    }
}
