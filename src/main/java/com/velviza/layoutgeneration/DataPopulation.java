/*
 * Fills an already rendered form with one JSON record, finding each field by view tags of the form
 * "<tagName>~container", with a "~<rowId>" suffix inside table rows. populateData walks the
 * enabled, allowed sections. Table sections get rows rendered through LayoutGeneration and then
 * filled by populateTableRows. Other sections are filled attribute by attribute through
 * populateDataToPage, which picks a helper by the first right-side tag type and looks custom
 * attributes up in a customAttributes array. Addresses are filled last, and populateData stores
 * the sections and action type in fields that later address and tag filling reads.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FlowLayout;
import com.velviza.apputil.OnUpdateState;
import com.velviza.emails.R;
import com.velviza.emails.data.AppComCountry;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.Section;
import com.velviza.emails.data.States;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPopulation {

    /**
     * Shared helper, replaced with a new instance on each table-section fill and in the fallback
     * branch of the reference-field fill. After a table fill it is handed the layout generator
     * through setLayoutGeneration.
     */
    protected AppCommonUtil commonUtil;
    /**
     * Passed on to each LayoutGeneration built for an extra address container, so those views use
     * the same update callback as this object.
     */
    private OnUpdateState onUpdateCallBack;
    /**
     * Set by populateData only when sections are given. populateSectionSelectSearchField reads
     * this field, not a parameter, to decide whether labels are filtered for a conversion. Many
     * methods here take a parameter of the same name that hides it.
     */
    private String actionType;
    /**
     * Object type id compared with AppConstants values; it decides whether follow-up, isResponded
     * and reference-like fields are filled.
     */
    private final long objectId;
    /**
     * Section definitions from the last populateData call with a non-null list, needed to
     * construct the LayoutGeneration that renders extra address containers.
     */
    private List<Section> sections;

    /**
     * Only the object id and callback are set here; sections and actionType stay null until
     * populateData runs with a section list.
     */
    public DataPopulation(OnUpdateState onUpdateCallBack, long objectId) {
        this.objectId = objectId;
        this.onUpdateCallBack = onUpdateCallBack;
    }

    /**
     * A section is handled only when its enabled flag is the string "true" and
     * AppUtil.getLimitedSectionByObjectId allows it; it is then either rebuilt as a table or
     * filled field by field. A null section list skips straight to the address step, which still
     * reads indexData. JSONException from the table and attribute helpers propagates to the
     * caller.
     */
    public void populateData(LayoutGeneration layoutGeneration, ViewGroup pageContainer,
                             List<Section> sections, JSONObject indexData, Context context,
                             FragmentManager fragmentManager, List<Attribute> addressAttributes,
                             List<DropDown> addedList, List<DropDown> phoneTypes, List<DropDown> emailTypes,
                             List<DropDown> addressTypes, Map<String, DropDown> removedList, boolean isCustomApp,
                             String actionType, View defaultAddressView, String tagName) throws
            JSONException {
        if (sections != null) {

            this.sections = sections;
            this.actionType = actionType;
            // The record's top-level custom attribute values; null when the key is absent, in
            // which case custom fields in plain sections find nothing to fill.
            JSONArray customAttributes = indexData.optJSONArray("customAttributes");

            for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {

                Section sectionObject = sections.get(sectionIndex);
                String isEnabled = sectionObject.getIsEnabled();
                // The limit check receives the record itself and the tag name, so whether a
                // section is filled can depend on its data as well as its definition.
                boolean isAllowedSection = AppUtil.getLimitedSectionByObjectId(context, objectId,
                        sectionObject.getId(), actionType, sectionObject.getType(), indexData, tagName, "");

                if ("true".equals(isEnabled) && isAllowedSection) {

                    // Table sections are rebuilt row by row, except in the New_Expense screen and
                    // for the timesheets_task_hours section, which both fall to the plain branch
                    // below.
                    if ("table".equals(sectionObject.getSectionType()) && !"New_Expense".equals(tagName)
                            && !"timesheets_task_hours".equals(sectionObject.getId())) {
                        populateTableSectionAttribute(layoutGeneration, context, pageContainer, sectionObject,
                                indexData, customAttributes, addedList, phoneTypes, emailTypes, removedList,
                                fragmentManager, addressTypes, isCustomApp, actionType);
                    } else {
                        // The timesheets_task_hours section gets no direct field values: it is
                        // kept out of both the table branch and this call.
                        if (!"timesheets_task_hours".equals(sectionObject.getId())) {
                            populateSectionAttribute(context, pageContainer, sectionObject.getAttributes(),
                                    indexData, customAttributes, addedList, phoneTypes, emailTypes, removedList, "");
                        }
                        // Only the New_Expense screen fills inner sections here. Their containers
                        // are found by the inner section id alone, with no row suffix, and an
                        // inner section whose flag is not "true" is skipped.
                        if (tagName != null && "New_Expense".equals(tagName)) {
                            List<Section> innerSections = sectionObject.getInnerSections();
                            if (innerSections != null && innerSections.size() > 0) {
                                for (int index = 0; index < innerSections.size(); index++) {
                                    Section innerSection = innerSections.get(index);

                                    ViewGroup innerSectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId());
                                    String innerSectionEnabled = innerSection.getIsEnabled();

                                    if ("true".equals(innerSectionEnabled)) {
                                        populateSectionAttribute(context, innerSectionContainer,
                                                innerSection.getAttributes(), indexData, customAttributes, addedList, phoneTypes,
                                                emailTypes, removedList, "");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * this method is call to populate the address data.
         */
        populateAddressAttributes(context, pageContainer, indexData, fragmentManager, addressAttributes, addressTypes,
                isCustomApp, actionType, defaultAddressView);
    }

    /**
     * Fills each attribute in list order, skipping address attributes, which
     * populateAddressAttributes handles from the record's addresses array. rowId is passed through
     * so table cells are looked up with the row suffix; a null or empty rowId means the plain tag.
     */
    public void populateSectionAttribute(Context context, ViewGroup pageContainer, List<Attribute> attributeList,
                                         JSONObject indexData, JSONArray customAttributes, List<DropDown> addedList,
                                         List<DropDown> phoneTypes, List<DropDown> emailTypes,
                                         Map<String, DropDown> removedList, String rowId) throws JSONException {
        for (int attrIndex = 0; attrIndex < attributeList.size(); attrIndex++) {
            Attribute attribute = attributeList.get(attrIndex);

            if (!attribute.isAddressAttribute()) {
                /**
                 * call the populate data to respectant attribute fields.
                 */
                populateDataToPage(context, pageContainer, attribute, indexData, customAttributes,
                        addedList, phoneTypes, emailTypes, removedList, rowId);
            }
        }
    }

    /**
     * Clears the section's container and renders table row views through LayoutGeneration, then
     * calls populateTableRows to fill them. Nothing is cleared or rendered when layoutGeneration
     * is null, but the shared helper still receives it at the end.
     */
    private void populateTableSectionAttribute(LayoutGeneration layoutGeneration, Context context,
                                               ViewGroup pageContainer, Section section,
                                               JSONObject indexData, JSONArray customAttributes,
                                               List<DropDown> addedList, List<DropDown> phoneTypes,
                                               List<DropDown> emailTypes, Map<String, DropDown> removedList,
                                               FragmentManager fragmentManager, List<DropDown> addressTypes,
                                               boolean isCustomApp, String actionType) throws JSONException {
        // Replaces the shared helper; setLayoutGeneration at the end is called on this new
        // instance.
        commonUtil = new AppCommonUtil(context);
        String sectionId = section.getId();
        LinearLayout sectionContainer = (LinearLayout) section.getSectionContainer();

        if (layoutGeneration != null) {

            // Old rows are removed first, so row views line up with data lines by child index. If
            // the record has no array under the line type, the section is left empty.
            sectionContainer.removeAllViews();
            if ("Standard".equals(section.getType())) {

                String lineName = section.getLineType();
                // The section's line type names the record key that holds the lines, for example
                // expenseLines.
                JSONArray lineTypeObject = indexData.optJSONArray(lineName);
                if (lineTypeObject != null) {

                    // An empty lines array still gets one row, rendered with the real action type,
                    // the false flag and the emptyRow marker. populateTableRows then fills nothing
                    // because it loops over zero lines.
                    if (lineTypeObject.length() == 0) {
                        layoutGeneration.renderCreateTableAttribute(layoutGeneration, context, pageContainer,
                                section.getId(), section.getAttributes(), sectionContainer, fragmentManager,
                                addressTypes, phoneTypes, emailTypes, actionType, isCustomApp, section, pageContainer.findViewWithTag
                                        (sectionId + "~section"), false, "emptyRow");
                    } else if ("expenseLines".equals(lineName)) {
                        // For expense lines only top-level lines get a row: those whose
                        // parentLineId is empty or absent, since optString yields an empty string
                        // for a missing key. Child lines get none. Example: three lines where only
                        // the third has parentLineId "L1" render two rows.
                        for (int i = 0; i < lineTypeObject.length(); i++) {
                            JSONObject lineObject = lineTypeObject.optJSONObject(i);
                            String parentLineId = lineObject.optString("parentLineId");
                            if ("".equals(parentLineId) && parentLineId != null) {
                                layoutGeneration.renderCreateTableAttribute(layoutGeneration, context, pageContainer,
                                        section.getId(), section.getAttributes(), sectionContainer, fragmentManager,
                                        addressTypes, phoneTypes, emailTypes, "Edit", isCustomApp, section, pageContainer.findViewWithTag
                                                (sectionId + "~section"), true, "");
                            }
                        }
                    } else {
                        // One row per line. The six conversion action types keep their own action
                        // type for rendering; any other action type renders the row in Edit mode.
                        for (int i = 0; i < lineTypeObject.length(); i++) {
                            if (!"InvoiceConvert".equals(actionType) &&
                                    !"EstimateConvert".equals(actionType) &&
                                    !"InvoiceConvertEstimate".equals(actionType) &&
                                    !"WorkOrderConvert".equals(actionType) &&
                                    !"InvoiceConvertWorkOrder".equals(actionType) &&
                                    !"CaseConvert".equals(actionType)) {
                                layoutGeneration.renderCreateTableAttribute(layoutGeneration, context, pageContainer,
                                        section.getId(), section.getAttributes(), sectionContainer, fragmentManager,
                                        addressTypes, phoneTypes, emailTypes, "Edit", isCustomApp, section, pageContainer.findViewWithTag
                                                (sectionId + "~section"), true, "");
                            } else {
                                layoutGeneration.renderCreateTableAttribute(layoutGeneration, context, pageContainer,
                                        section.getId(), section.getAttributes(), sectionContainer, fragmentManager,
                                        addressTypes, phoneTypes, emailTypes, actionType, isCustomApp, section, pageContainer.findViewWithTag
                                                (sectionId + "~section"), true, "");
                            }
                        }
                    }
                    // Runs only after all rows exist, because populateTableRows finds each line's
                    // row by child index in the section container.
                    populateTableRows(context, pageContainer, section, indexData, customAttributes, addedList, phoneTypes, emailTypes,
                            removedList, fragmentManager, addressTypes, isCustomApp, actionType);
                }
            } else {
                // Custom table sections take their rows from the record's customAttributes entry
                // whose type is table and whose customAttributeId equals the section id.
                if (indexData.has("customAttributes") && customAttributes != null) {
                    int customAttributeDetailsLength = customAttributes.length();
                    for (int customAttrIndex = 0; customAttrIndex < customAttributeDetailsLength; customAttrIndex++) {
                        JSONObject customAttributeDetailObject = customAttributes.optJSONObject(customAttrIndex);
                        String customTagType = customAttributeDetailObject.optString("customAttributeType");
                        String customAttributeId = customAttributeDetailObject.optString("customAttributeId");
                        if ("table".equals(customTagType) && sectionId.equals(customAttributeId)) {
                            JSONArray tableRows = customAttributeDetailObject.optJSONArray("rows");
                            // One empty row is rendered per entry in the rows array, and
                            // populateTableRows fills them right after.
                            for (int row = 0; row < tableRows.length(); row++) {
                                layoutGeneration.renderCreateTableAttribute(layoutGeneration, context, pageContainer,
                                        section.getId(), section.getAttributes(), sectionContainer, fragmentManager,
                                        addressTypes, phoneTypes, emailTypes, "Edit", isCustomApp, section, pageContainer.findViewWithTag
                                                (sectionId + "~section"), true, "");
                            }
                            populateTableRows(context, pageContainer, section, indexData, customAttributes, addedList, phoneTypes, emailTypes,
                                    removedList, fragmentManager, addressTypes, isCustomApp, actionType);
                        }
                    }
                }
            }
        }
        // Runs whether or not layoutGeneration was null.
        commonUtil.setLayoutGeneration(layoutGeneration);
    }

    /**
     * Fills rows that already exist in the section container. For standard sections each line
     * object becomes the data source for its row, and the line's own customAttributes array
     * becomes the custom source. Inner sections are found by "<innerSectionId>~<rowId>". For
     * custom tables each row's columns array acts as the custom values.
     */
    public void populateTableRows(Context context, ViewGroup pageContainer, Section section, JSONObject indexData, JSONArray customAttributes,
                                  List<DropDown> addedList, List<DropDown> phoneTypes, List<DropDown> emailTypes, Map<String, DropDown> removedList,
                                  FragmentManager fragmentManager, List<DropDown> addressTypes, boolean isCustomApp, String actionType) throws JSONException {
        String sectionId = section.getId();
        LinearLayout sectionContainer = (LinearLayout) section.getSectionContainer();

        if ("Standard".equals(section.getType())) {

            String lineName = section.getLineType();
            JSONArray lineTypeObject = indexData.optJSONArray(lineName);

            if (lineTypeObject != null) {

                int viewIndex = 0;
                for (int row = 0; row < lineTypeObject.length(); row++) {
                    // Rows exist only for the lines that were given one, in data order, so
                    // viewIndex counts those lines to find the row for the current line.
                    ViewGroup tableRow = (ViewGroup) sectionContainer.getChildAt(viewIndex);

                    // Stays null when the row view has no String tag, and for expense child lines.
                    // The field helpers treat a null rowId like an empty one and look up plain
                    // tags.
                    String tableRowId = null;
                    JSONObject lineObject = lineTypeObject.getJSONObject(row);
                    JSONArray customAttributeDetails = lineObject.optJSONArray("customAttributes");
                    String parentLineId = lineObject.optString("parentLineId");

                    // Child expense lines fill nothing and do not advance viewIndex, so the next
                    // top-level line still meets its own row. Example: lines [top, child, top] use
                    // rows 0, none, 1.
                    if ("expenseLines".equals(lineName)) {
                        if ("".equals(parentLineId)) {
                            if (tableRow.getTag() != null && tableRow.getTag() instanceof String) {
                                tableRowId = (String) tableRow.getTag();
                            }
                            populateSectionAttribute(context, tableRow, section.getAttributes(), lineObject,
                                    customAttributeDetails, addedList, phoneTypes, emailTypes, removedList, tableRowId);
                            viewIndex++;
                        }
                    } else {
                        if (tableRow.getTag() != null && tableRow.getTag() instanceof String) {
                            tableRowId = (String) tableRow.getTag();
                        }
                        populateSectionAttribute(context, tableRow, section.getAttributes(), lineObject,
                                customAttributeDetails, addedList, phoneTypes, emailTypes, removedList, tableRowId);
                        viewIndex++;
                    }

                    // Inner sections run for every line, child expense lines included, using the
                    // line's own data and the tableRowId found above. A missing container is
                    // skipped.
                    List<Section> innerSections = section.getInnerSections();
                    if (innerSections != null && innerSections.size() > 0) {
                        for (int index = 0; index < innerSections.size(); index++) {
                            Section innerSection = innerSections.get(index);
                            String innerSectionEnabled = innerSection.getIsEnabled();
                            if ("true".equals(innerSectionEnabled)) {
                                ViewGroup innerSectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~" + tableRowId);
                                if (innerSectionContainer != null) {
                                    populateSectionAttribute(context, innerSectionContainer,
                                            innerSection.getAttributes(), lineObject, customAttributeDetails, addedList, phoneTypes, emailTypes, removedList, tableRowId);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // For custom tables, the customAttributes entry of type table whose id equals the
            // section id supplies the rows. Row index n is filled into child n of the section
            // container.
            if (indexData.has("customAttributes") && customAttributes != null) {
                int customAttributeDetailsLength = customAttributes.length();
                for (int customAttrIndex = 0; customAttrIndex < customAttributeDetailsLength; customAttrIndex++) {
                    JSONObject customAttributeDetailObject = customAttributes.optJSONObject(customAttrIndex);
                    String customTagType = customAttributeDetailObject.optString("customAttributeType");
                    String customAttributeId = customAttributeDetailObject.optString("customAttributeId");
                    if ("table".equals(customTagType) && sectionId.equals(customAttributeId)) {
                        JSONArray tableRows = customAttributeDetailObject.optJSONArray("rows");
                        for (int row = 0; row < tableRows.length(); row++) {
                            JSONObject rowObject = tableRows.optJSONObject(row);
                            JSONArray columns = rowObject.optJSONArray("columns");
                            List<Attribute> attributeList = section.getAttributes();
                            for (int index = 0; index < attributeList.size(); index++) {
                                Attribute attribute = attributeList.get(index);
                                // Each attribute is filled with the row object as the data source
                                // and its columns array as the custom values. The dropdown lists
                                // are passed as null, and the row view's tag is cast to String to
                                // serve as the row id.
                                ViewGroup tableRow = (ViewGroup) sectionContainer.getChildAt(row);
                                populateDataToPage(context, tableRow, attribute, rowObject, columns, null, null,
                                        null, null, (String) tableRow.getTag());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Method used to populate custom attributes value to respected position.
     *
     * @param context
     * @param pageContainer
     * @param attribute
     * @param customObject
     * @param customAttributeTagName
     * @param customAttributeType
     */
    private void populateCustomAttributes(Context context, ViewGroup pageContainer,
                                          Attribute attribute, JSONObject customObject,
                                          String customAttributeTagName, String customAttributeType,
                                          String rowId, JSONObject indexData) {

        // optString yields an empty string for a missing key, so the value and value id are never
        // null; attributeValues is null when absent.
        String customAttributeValue = customObject.optString("customAttributeValue");
        String customAttributeValueId = customObject.optString("customAttributeValueId");
        JSONArray attributeValues = customObject.optJSONArray("attributeValues");

        // Dispatches on the custom attribute's own type. Most helpers look the view up by the
        // custom attribute name, with the row suffix when rowId is set. Radio, reference-field and
        // phone or email fields resolve their view through the attribute definition instead.
        if ("check".equals(customAttributeType)) {
            populateSectionCheckBoxField(pageContainer, customAttributeTagName, attributeValues, rowId);
        } else if ("radio".equals(customAttributeType)) {
            // Radio selection uses the value id rather than the display value; check boxes just
            // above are driven by the attributeValues list instead of a single value.
            populateSectionRadioGroupField(pageContainer, customAttributeTagName, customAttributeValueId,
                    attribute, rowId);
        } else if ("currency".equals(customAttributeType)) {
            populateSectionCurrencyField(attribute, pageContainer, customAttributeTagName, null, true,
                    customAttributeValue, rowId);
        } else if ("textarea".equals(customAttributeType) || "input".equals(customAttributeType)
                || "link".equals(customAttributeType) || "number".equals(customAttributeType)
                || "simpleTextarea".equals(customAttributeType)) {
            populateSectionInputField(attribute, pageContainer, customAttributeTagName, null, true,
                    customAttributeValue, customAttributeType, rowId);
        } else if ("date".equals(customAttributeType)) {
            populateSectionDateField(pageContainer, customAttributeTagName, null, true, customAttributeValue, rowId);
        } else if ("select".equals(customAttributeType)) {
            // Custom selects receive both the display value and the value id.
            populateSectionCustomSelectField(pageContainer, customAttributeTagName, customAttributeValue,
                    customAttributeValueId, rowId);
        } else if ("fileUpload".equals(customAttributeType)) {
            // The whole custom object is the data source for uploads, because its attributeValues
            // list holds the documents.
            populateUploadField(context, attribute, pageContainer, customAttributeTagName, customObject,
                    false, null, customAttributeType, rowId);
        } else if ("email".equals(customAttributeType) || "phone".equals(customAttributeType)) {
            // Phone and email values are read from indexData's phone and email lists and matched
            // by attribute id, not taken from the custom object.
            populatePhoneEmailField(pageContainer, attribute, customAttributeTagName, customAttributeType, rowId, indexData);
        } else if ("referenceField".equals(customAttributeType)) {
            populateReferenceField(pageContainer, customObject, rowId, customAttributeTagName, context, attribute);
        } else if ("reference".equals(customAttributeType)) {
            populateCustomReferenceField(pageContainer, customAttributeTagName, customAttributeValue,
                    customObject, rowId);
        }
    }

    /**
     * Fills each entry of the record's addresses array into the container tagged with its
     * addressAttributeId, and creates a new container for ids starting with addMoreAttributeId.
     * Some addresses are collected: those that find no container, and during contact or lead
     * conversion those with both address lines empty. If every address was collected, one of them
     * fills the default address view.
     */
    private void populateAddressAttributes(Context context, ViewGroup pageContainer,
                                           JSONObject indexData, FragmentManager fragmentManager, List<Attribute> addressAttributes,
                                           List<DropDown> addressTypes, boolean isCustomApp, String actionType, View defaultAddressView) throws JSONException {
        JSONArray addressArray = indexData.optJSONArray("addresses");
        if (addressArray != null && addressArray.length() > 0) {

            // Collects addresses that were not shown with content in their own container; only the
            // conversion fallback below reads it.
            JSONArray convertAddressObject = new JSONArray();

            /**
             * Find the existing address container is available in the page.
             */
            View defaultAddressSectionContainer = pageContainer.findViewWithTag("address_section~container");

            if (defaultAddressSectionContainer != null) {
                // A default address section already on the page replaces the view passed in, both
                // for new containers and for the conversion fallback.
                defaultAddressView = defaultAddressSectionContainer;
            }

            for (int addressIndex = 0; addressIndex < addressArray.length(); addressIndex++) {

                JSONObject addressObject = addressArray.optJSONObject(addressIndex);

                String addressAttributeId = addressObject.optString("addressAttributeId");
                ViewGroup addressContainer = null;
                // optString never returns null, so every entry reaches one of the branches below.
                if (addressAttributeId != null) {
                    if (addressAttributeId.startsWith("addMoreAttributeId")) {

                        /**
                         * Create add-new address container in the page.
                         */
                        if (defaultAddressSectionContainer != null) {
                            // Extra addresses are rendered into the default section container by a
                            // freshly built LayoutGeneration that uses this object's callback,
                            // object id and stored sections. Without that container they are not
                            // rendered and are collected below.
                            LayoutGeneration layoutGeneration = new LayoutGeneration(context, onUpdateCallBack,
                                    objectId, sections, actionType);
                            String addressId = addressObject.optString("addressId");
                            addressContainer = layoutGeneration.renderAddNewAddress(layoutGeneration, context, addressAttributeId,
                                    (ViewGroup) defaultAddressSectionContainer, addressAttributes, fragmentManager, pageContainer,
                                    addressTypes, addressId, null, isCustomApp);
                        }
                    } else {
                        /**
                         * Get the address attribute container.
                         */
                        View addressView = pageContainer.findViewWithTag(addressAttributeId);
                        // Only a ViewGroup can hold the field containers, so any other view with
                        // that tag is treated as no container.
                        if (addressView instanceof ViewGroup) {
                            addressContainer = (ViewGroup) pageContainer.findViewWithTag(addressAttributeId);
                        }
                    }

                    if (addressContainer != null) {
                        // Outside contact and lead conversion the address is simply filled. During
                        // conversion it is filled too, and one with both lines empty is also
                        // collected as a candidate for the fallback.
                        if (!"ContactConvert".equals(actionType) && !"LeadConvert".equals(actionType)) {
                            /**
                             * populate address field value in th address attribute view.
                             */
                            populateAddressFields(addressContainer, addressObject);
                        } else {
                            populateAddressFields(addressContainer, addressObject);
                            if ("".equals(addressObject.optString("addressLine1")) && "".equals(addressObject.optString("addressLine2"))) {
                                convertAddressObject.put(addressObject);
                            }
                        }
                    } else {
                        convertAddressObject.put(addressObject);
                    }
                }
            }
            // The conversion fallback applies only when every address was collected, meaning each
            // one either had no container or had both lines empty.
            if (("ContactConvert".equals(actionType) || "LeadConvert".equals(actionType)) && defaultAddressView != null) {
                if (convertAddressObject.length() == addressArray.length()) {
                    int addressLength = convertAddressObject.length();
                    JSONObject addressObject = null;
                    for (int addressIndex = 0; addressIndex < addressLength; addressIndex++) {
                        addressObject = convertAddressObject.optJSONObject(addressIndex);
                        String addressLine1 = addressObject.optString("addressLine1");
                        String addressLine2 = addressObject.optString("addressLine2");
                        if (!"".equals(addressLine1) || !"".equals(addressLine2)) {
                            break;
                        }
                    }
                    if (addressObject != null) {
                        // If the default view is the address section container, the fields are
                        // filled inside its child tagged address_section_attr_id; otherwise they
                        // are filled directly inside the view. The field lookups still use the
                        // chosen address's own addressAttributeId.
                        populateAddressFields("address_section~container".equals(defaultAddressView.getTag().toString())
                                ? defaultAddressView.findViewWithTag("address_section_attr_id") : defaultAddressView, addressObject);
                    }
                }
            }
        }
    }

    /**
     * Follow-up fields are shown only for cases and expense reports; every other field is always available.
     */
    private boolean isFollowUpDetailsAvailable(long objectId, String tagName) {
        // Example: OBJECT_CASES with followUpDate gives true, OBJECT_CONTACTS with followUpDate
        // gives false, and any tag name other than the two follow-up names gives true for every
        // object.
        boolean isAvailable = false;
        if ((objectId == AppConstants.OBJECT_CASES
                || objectId == AppConstants.OBJECT_EXPENSE_REPORT)
                && ("followUpDate".equals(tagName) || "followUpDescription".equals(tagName))) {
            isAvailable = true;
        } else if (!"followUpDate".equals(tagName) && !"followUpDescription".equals(tagName)) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Fills one attribute. Only the first right-side entry decides the tag type and tag name,
     * except that a second entry's type selects the combined number-plus-select and
     * input-plus-button layouts. Nothing happens when the attribute has no right data.
     */
    public void populateDataToPage(Context context, ViewGroup pageContainer, Attribute attribute,
                                   JSONObject indexData, JSONArray customAttributes, List<DropDown> addedList,
                                   List<DropDown> phoneTypes, List<DropDown> emailTypes,
                                   Map<String, DropDown> removedList, String rowId) throws JSONException {

        List<Attribute.Right> rightData = attribute.getRightData();

        if (rightData != null && rightData.size() > 0) {

            Attribute.Right right = rightData.get(0);
            String tag = right.getTagType();
            String tagName = right.getTagName();
            /**
             * Reference, account, referenceField and formula fields are not populated for
             * contacts, customers, leads and opportunities.
             */

            boolean allowReferenceField = !(("reference".equals(tag) || "account".equals(tag)
                    || "referenceField".equals(tag) || "formula".equals(tag))
                    && (objectId == AppConstants.OBJECT_CONTACTS
                    || objectId == AppConstants.OBJECT_CUSTOMERS
                    || objectId == AppConstants.OBJECT_LEADS
                    || objectId == AppConstants.OBJECT_OPPORTUNITIES));

            // Contact attributes bypass every filter below. They fill their phone or email rows
            // from the record's lists and do not use pageContainer or rowId.
            if ("contact".equals(attribute.getAttributeNameType())) {
                populateSectionContactField(context, attribute, indexData, phoneTypes, emailTypes);
            } else {
                boolean isFollowUpDetailsAvailable = isFollowUpDetailsAvailable(objectId, tagName);

                // Skipped tag names are the four audit fields, the affiliate logo and flag, and
                // defaultBillingCurrency. Also skipped are isResponded for customers, contacts and
                // leads, follow-up fields outside cases and expense reports, and any
                // reference-like field blocked above.
                if (!("createdByName".equals(tagName) || "lastUpdatedByName".equals(tagName)
                        || "creationDate".equals(tagName) || "lastUpdateDate".equals(tagName))
                        && isFollowUpDetailsAvailable && !"affiliateLogoId".equals(tagName)
                        && !"isAffiliate".equals(tagName) && !"defaultBillingCurrency".equals(tagName)
                        && !("isResponded".equals(tagName) && (objectId == AppConstants.OBJECT_CUSTOMERS
                        || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_LEADS))
                        && allowReferenceField) {
                    String attributeType = attribute.getType();

                    if ("Standard".equals(attributeType)) {
                        // With two or more rights only the two combined layouts are filled; any
                        // other pair of tag types leaves the attribute untouched.
                        if (1 < rightData.size()) {
                            String nextTag = rightData.get(1).getTagType();

                            if ("number".equals(tag) && "select".equals(nextTag)) {
                                // tag is reused to carry rowId into the helper's last parameter.
                                tag = rowId;
                                populateSectionCurrencyField(attribute, pageContainer, tagName, indexData,
                                        false, null, tag);
                            } else if (("input".equals(tag) || "currency".equals(tag)) && "button".equals(nextTag)) {
                                tag = rowId;
                                // The input-button helper acts only on promotionCode and
                                // creditsApplied; any other tag name leaves the field as it is.
                                populateInputButtonField(pageContainer, tagName, indexData, false, null, tag);
                            }
                        } else if ("input".equals(tag) || "number".equals(tag) || "link".equals(tag) ||
                                "label".equals(tag) || "referenceField".equals(tag)) {
                            // A single-right unitPrice reference field is formatted as a currency
                            // amount with the attribute's scale; the other input-like tag types go
                            // to the input helper with their tag type.
                            if ("referenceField".equals(tag) && "unitPrice".equals(tagName)) {
                                tag = rowId;
                                populateSectionCurrencyField(attribute, pageContainer, tagName, indexData,
                                        false, null, tag);
                            } else {
                                populateSectionInputField(attribute, pageContainer, tagName, indexData, false,
                                        null, tag, rowId);
                            }
                        } else if ("date".equals(tag)) {
                            // lastContactedDate is shown in an input field and reformatted there,
                            // while other dates go to the date helper.
                            if ("lastContactedDate".equals(tagName)) {
                                populateSectionInputField(attribute, pageContainer, tagName, indexData, false,
                                        null, tag, rowId);
                            } else {
                                populateSectionDateField(pageContainer, tagName, indexData, false,
                                        null, rowId);
                            }
                        } else if ("currency".equals(tag) || "currencyCode".equals(tag)
                                || "formula".equals(tag)) {
                            populateSectionCurrencyField(attribute, pageContainer, tagName, indexData, false,
                                    null, rowId);
                        } else if ("select_search".equals(tag)) {
                            // Select-search fields read their view from the attribute itself, not
                            // from pageContainer, so rowId plays no part for them.
                            populateSectionSelectSearchField(context, attribute, indexData, addedList,
                                    removedList);
                        } else if ("textarea".equals(tag) || "simpleTextarea".equals(tag)) {
                            populateSectionInputField(attribute, pageContainer, tagName, indexData, false,
                                    null, tag, rowId);
                        } else if ("on_off".equals(tag) || "toggle".equals(tag)) {
                            populateSectionSwitchField(pageContainer, tagName, attribute, indexData, rowId);
                        } else if ("upload".equals(tag)) {
                            populateUploadField(context, attribute, pageContainer, tagName, indexData, false, null,
                                    tag, rowId);
                        }
                    } else if ("Custom".equals(attributeType)) {
                        // Custom attributes are matched in the given array: the record's top-level
                        // customAttributes for plain sections, a line's own array for table lines,
                        // or a row's columns for custom tables.
                        populateCustomAttributeByAttributeId(context, tagName, tag, customAttributes, pageContainer, attribute, rowId, indexData);
                    }
                }
            }
        }
    }

    /**
     * Radio and reference-field attributes match entries by customAttributeId and keep scanning,
     * so every matching entry is applied. Other types match by customAttributeName equal to
     * tagName and stop at the first match. A radio or reference-field entry with a different id
     * still falls through to the name test.
     */
    private void populateCustomAttributeByAttributeId(Context context, String tagName,
                                                      String customAttributeType, JSONArray customAttributes,
                                                      ViewGroup pageContainer, Attribute attribute, String rowId, JSONObject indexData) {
        if (customAttributes != null && customAttributes.length() > 0) {
            for (int attributeIndex = 0; attributeIndex < customAttributes.length(); attributeIndex++) {

                JSONObject customObject = customAttributes.optJSONObject(attributeIndex);
                String customAttributeTagName = customObject.optString("customAttributeName");
                String customAttributeId = customObject.optString("customAttributeId");

                String attributeId = attribute.getAttributeId();

                if ("radio".equals(customAttributeType) && attributeId.equals(customAttributeId)) {

                    populateCustomAttributes(context, pageContainer, attribute, customObject, customAttributeTagName,
                            customAttributeType, rowId, indexData);

                } else if ("referenceField".equals(customAttributeType) && attributeId.equals(customAttributeId)) {

                    populateCustomAttributes(context, pageContainer, attribute, customObject, customAttributeTagName,
                            customAttributeType, rowId, indexData);
                } else if (customAttributeTagName.equals(tagName)) {
                    populateCustomAttributes(context, pageContainer, attribute, customObject, customAttributeTagName,
                            customAttributeType, rowId, indexData);
                    break;
                }
            }
        }
    }

    /**
     * Each field is found under the address container by the tag
     * "<field>~<addressAttributeId>~container", and its inner view by R.id; missing containers or
     * views are skipped. Type and country are selected in spinners and the text fields are set,
     * while the state value is stored only as a tag.
     */
    private void populateAddressFields(View addressContainer, JSONObject addressObject) {
        String addressAttributeId = addressObject.optString("addressAttributeId");
        /**
         * Populate the address type.
         */
        View addressTypeContainer = addressContainer.findViewWithTag("addressType~" + addressAttributeId +
                "~container");
        if (addressTypeContainer != null) {
            Spinner spAddressType = (Spinner) addressTypeContainer.findViewById(R.id.sp_value);
            String addressTypeCode = addressObject.optString("addressTypeCode");
            if (spAddressType != null && addressTypeCode != null) {
                // The spinner's tag holds the full address as a JSON string, and it is set even
                // when no type code matches.
                spAddressType.setTag(addressObject.toString());
                // Selects the first option whose typeCode equals the address's; with no match the
                // spinner keeps its current selection.
                for (int spinnerIndex = 0; spinnerIndex < spAddressType.getCount(); spinnerIndex++) {
                    DropDown object = (DropDown) spAddressType.getItemAtPosition(spinnerIndex);
                    if (object != null && addressTypeCode.equals(object.getTypeCode())) {
                        spAddressType.setSelection(spinnerIndex);
                        break;
                    }
                }
            }
        }

        /**
         * Populate the address Line1 field values.
         */
        View addressLine1Container = addressContainer.findViewWithTag("addressLine1~" + addressAttributeId +
                "~container");
        if (addressLine1Container != null) {
            EditText etAddressLine1 = (EditText) addressLine1Container.findViewById(R.id.et_value);
            String addressLine1 = addressObject.optString("addressLine1");
            if (etAddressLine1 != null && addressLine1 != null) {
                etAddressLine1.setText(addressLine1);
            }
        }

        /**
         * Populate the address Line2 field values.
         */
        View addressLine2Container = addressContainer.findViewWithTag("addressLine2~" + addressAttributeId +
                "~container");
        if (addressLine2Container != null) {
            EditText etAddressLine2 = (EditText) addressLine2Container.findViewById(R.id.et_value);
            String addressLine2 = addressObject.optString("addressLine2");
            if (etAddressLine2 != null && addressLine2 != null) {
                etAddressLine2.setText(addressLine2);
            }
        }

        /**
         * Populate the city field values.
         */
        View cityContainer = addressContainer.findViewWithTag("city~" + addressAttributeId +
                "~container");
        if (cityContainer != null) {
            EditText etCity = (EditText) cityContainer.findViewById(R.id.et_value);
            String city = addressObject.optString("city");
            if (etCity != null && city != null) {
                etCity.setText(city);
            }
        }

        /**
         * Populate the state field values.
         */
        View stateContainer = addressContainer.findViewWithTag("state~" + addressAttributeId +
                "~container");
        if (stateContainer != null) {
            // The state view is the container's EditText or, if there is none, its Spinner; only
            // the view's tag is set here, not its text or selection.
            View stateView = stateContainer.findViewById(R.id.et_value);
            String state = addressObject.optString("state");
            String stateCode = addressObject.optString("stateCode");

            if (stateView == null) {
                stateView = stateContainer.findViewById(R.id.sp_value);
            }

            // With a non-empty state code the tag is a States object holding code and name;
            // otherwise it is the plain state string. Example: state "X" with stateCode "" gives
            // the tag "X".
            if (stateCode != null && !"".equals(stateCode) && state != null) {
                States stateObject = new States();
                stateObject.setStateCode(stateCode);
                stateObject.setStateName(state);
                stateView.setTag(stateObject);
            } else {
                stateView.setTag(state);
            }
        }

        /**
         * Populate the zipCode field values.
         */
        View zipCodeContainer = addressContainer.findViewWithTag("zipCode~" + addressAttributeId +
                "~container");
        if (zipCodeContainer != null) {
            EditText etZipCode = (EditText) zipCodeContainer.findViewById(R.id.et_value);
            String zipCode = addressObject.optString("zipCode");
            if (etZipCode != null && zipCode != null) {
                etZipCode.setText(zipCode);
            }
        }

        /**
         * Populate the delivery Instructions field values.
         */
        View deliveryInstructionsContainer = addressContainer.findViewWithTag("deliveryInstructions~" +
                addressAttributeId + "~container");
        if (deliveryInstructionsContainer != null) {
            EditText etDeliveryInstructions = (EditText) deliveryInstructionsContainer.findViewById(R.id.et_value);
            String deliveryInstructions = addressObject.optString("deliveryInstructions");
            if (etDeliveryInstructions != null && deliveryInstructions != null) {
                etDeliveryInstructions.setText(deliveryInstructions);
            }
        }

        /**
         * Populate the country field values.
         */
        View countryContainer = addressContainer.findViewWithTag("country~" +
                addressAttributeId + "~container");

        if (countryContainer != null) {
            Spinner spCountry = (Spinner) countryContainer.findViewById(R.id.sp_value);
            String countryId = addressObject.optString("countryId");
            if (spCountry != null && countryId != null) {
                // Country options are AppComCountry items matched by countryId; the first match is
                // selected.
                for (int spinnerIndex = 0; spinnerIndex < spCountry.getCount(); spinnerIndex++) {
                    AppComCountry object = (AppComCountry) spCountry.getItemAtPosition(spinnerIndex);
                    if (object != null && countryId.equals(object.getCountryId())) {
                        spCountry.setSelection(spinnerIndex);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fills the phone or email rows of a contact attribute, choosing phone when the first right's
     * tag name is phoneType. Each qualifying entry goes into the row tagged with its id; when that
     * row is missing it is created through LayoutGeneration.renderContactView in Edit mode. The
     * row's text and type spinner are then set.
     */
    private void populateSectionContactField(Context context, Attribute attribute,
                                             JSONObject indexData, List<DropDown> phoneTypes,
                                             List<DropDown> emailTypes) {

        View valueContainer = attribute.getAttributeView();

        if (valueContainer != null) {
            List<Attribute.Right> right = attribute.getRightData();
            JSONArray valueArray;
            boolean isPhoneField;

            if ("phoneType".equals(right.get(0).getTagName())) {
                valueArray = indexData.optJSONArray("phoneNumbers");
                isPhoneField = true;
            } else {
                valueArray = indexData.optJSONArray("emailAddresses");
                isPhoneField = false;
            }

            if (valueArray != null && valueArray.length() > 0) {

                for (int valueIndex = 0; valueIndex < valueArray.length(); valueIndex++) {
                    JSONObject valueObject = valueArray.optJSONObject(valueIndex);
                    String id = valueObject.optString("id");
                    String attributeId = valueObject.optString("attributeId", "");
                    // An entry is skipped when its attributeId, or its id if attributeId is empty,
                    // starts with email_ or phone_. Example: id "5" with attributeId "" is filled
                    // here, while attributeId "phone_2" is skipped.
                    if (id != null && (("".equals(attributeId) && !id.startsWith("email_") && !id.startsWith("phone_"))
                            || (!"".equals(attributeId) &&
                            !attributeId.startsWith("email_") && !attributeId.startsWith("phone_")))) {

                        View contactContainer = valueContainer.findViewWithTag(id);
                        String communicationId = valueObject.optString("communicationId");

                        if (contactContainer == null) {
                            if (isPhoneField) {
                                contactContainer = LayoutGeneration.renderContactView(attribute, context,
                                        id, "Phone", (LinearLayout) valueContainer, 0,
                                        phoneTypes, "Edit");
                            } else {
                                contactContainer = LayoutGeneration.renderContactView(attribute, context,
                                        id, "Email", (LinearLayout) valueContainer, 0,
                                        emailTypes, "Edit");
                            }
                        }

                        Spinner spValue = (Spinner) contactContainer.findViewById(R.id.sp_value);
                        EditText etValue = (EditText) contactContainer.findViewById(R.id.et_value);
                        ImageView ivRemove = (ImageView) contactContainer.findViewById(R.id.iv_remove);
                        // The remove icon carries the communication id of the entry it belongs to.
                        ivRemove.setTag(communicationId);

                        String contactType;
                        if (isPhoneField) {
                            contactType = valueObject.optString("phoneTypeCode");
                            String phoneNumber = valueObject.optString("phoneNumber");

                            if (phoneNumber != null) {
                                etValue.setText(phoneNumber);
                            }
                        } else {
                            contactType = valueObject.optString("emailTypeCode");
                            String emailAddress = valueObject.optString("emailAddress");
                            if (emailAddress != null) {
                                etValue.setText(emailAddress);
                            }
                        }

                        // optString makes contactType an empty string, never null, when the code
                        // is absent. The first option whose typeCode matches is selected.
                        if (contactType != null) {
                            for (int spinnerIndex = 0; spinnerIndex < spValue.getCount(); spinnerIndex++) {
                                DropDown object = (DropDown) spValue.getItemAtPosition(spinnerIndex);
                                if (contactType.equals(object.getTypeCode())) {
                                    spValue.setSelection(spinnerIndex);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Method used to populate the data to select search (user, group, tags, labels) field.
     *
     * @param vgContainer
     * @param value
     * @param id
     */
    public static void updateSearchSelectValue(ViewGroup vgContainer, String value, String id, String dependentId) {
        TextView tvValue = vgContainer.findViewById(R.id.tv_value);
        ImageView ivRemove = vgContainer.findViewById(R.id.iv_remove);
        tvValue.setText(value);

        // A blank value leaves the tag null, so readers of the tag see no selection, and only a
        // non-blank value activates the remove icon. value must be non-null because it is trimmed.
        DropDown valueObject = null;
        if (!"".equals(value.trim())) {
            ivRemove.setClickable(true);
            ivRemove.setImageResource(R.drawable.ic_action_remove);
            valueObject = new DropDown();
            valueObject.setId(id);
            valueObject.setDependentId(dependentId);
            valueObject.setName(value);
        }
        tvValue.setTag(valueObject);
    }

    /**
     * Method used to populate the data to select search TAX field.
     *
     * @param vgContainer
     * @param value
     * @param id
     * @param TaxObject
     * @param isMultiTax
     */
    public static void updateSearchSelectTaxValue(ViewGroup vgContainer, String value, String id, JSONObject TaxObject, String isMultiTax) {
        // The tax options come from the value container's tag, a list of DropDown items such as
        // populateSelectField stores. Each option whose id equals id becomes the text view's tag
        // and activates the remove icon, so with duplicates the last one wins. The displayed text
        // is value whether or not an option matches.
        ViewGroup vgValueContainer = vgContainer.findViewById(R.id.rl_value_container);
        TextView tvValue = vgContainer.findViewById(R.id.tv_value);
        ImageView ivRemove = vgContainer.findViewById(R.id.iv_remove);
        tvValue.setText(value);

        Object tag = vgValueContainer.getTag();
        if (tag != null && tag instanceof List && ((List) tag).size() > 0 && ((List) tag).get(0) instanceof DropDown) {

            List<DropDown> optionsList = (List<DropDown>) tag;

            for (int i = 0; i < optionsList.size(); i++) {
                DropDown dropDown = optionsList.get(i);
                String taxId = dropDown.getId();

                if (id != null && taxId.equals(id)) {
                    ivRemove.setClickable(true);
                    ivRemove.setImageResource(R.drawable.ic_action_remove);
                    tvValue.setTag(dropDown);
                }
            }
        }
    }


    /**
     * Method used to filter a match data and update it to respected field.
     *
     * @param valueContainer
     * @param list
     * @param value
     */
    public static void populateSelectField(View valueContainer, List<DropDown> list,
                                           String value, boolean isRemovable) {
        // Builds the option list from enabled items plus any item matching value by id or type
        // code, even a disabled one, and stores that list on the value container. Example: items 1
        // (enabled), 2 (disabled), 3 (enabled) with value "2" keep all three and select 2. With
        // value "9" and isRemovable false they keep 1 and 3 and select 1.
        ViewGroup vgValueContainer = valueContainer.findViewById(R.id.rl_value_container);
        TextView tvValueField = valueContainer.findViewById(R.id.tv_value);
        ImageView ivRemove = valueContainer.findViewById(R.id.iv_remove);

        List<DropDown> valueList = new ArrayList<>();
        DropDown valueObject = null;
        if (list != null) {
            for (DropDown object : list) {
                // value must not be null when list is non-null. When several items match, a later
                // one replaces an earlier one as the selection.
                if (object.isEnabled() || value.equals(object.getId()) || value.equals(object.getTypeCode())) {
                    valueList.add(object);
                    if (value.equals(object.getId()) || value.equals(object.getTypeCode())) {
                        valueObject = object;
                    }
                }
            }
            /*
             * Store the selectable options in the container tag.
             */
            vgValueContainer.setTag(valueList);
        }

        if (valueObject != null) {
            tvValueField.setTag(valueObject);
            tvValueField.setText(valueObject.getName());
            // The remove icon is activated only if it is still enabled, so an icon disabled by an
            // earlier call stays inactive.
            if (ivRemove.isEnabled() && isRemovable) {
                ivRemove.setImageResource(R.drawable.ic_action_remove);
                ivRemove.setClickable(true);
            }
        } else if (!isRemovable && valueList.size() > 0) {
            valueObject = valueList.get(0);
            tvValueField.setTag(valueObject);
            tvValueField.setText(valueObject.getName());
            if (ivRemove.isEnabled()) {
                ivRemove.setImageResource(R.drawable.ic_action_remove);
                ivRemove.setClickable(true);
            }
        }

        // A non-removable field with options ends with its remove icon disabled, overriding any
        // activation above; such a field also always shows either the matched option or the first
        // one.
        if (!isRemovable && valueList.size() > 0) {
            ivRemove.setClickable(false);
            ivRemove.setEnabled(false);
        }
    }

    /**
     * This method used to populate the data to CheckBox field.
     *
     * @param pageContainer
     * @param tagName
     * @param attributeValues
     */
    private void populateSectionCheckBoxField(ViewGroup pageContainer, String tagName,
                                              JSONArray attributeValues, String rowId) {

        View container;

        // Row fields use the row suffix. Each entry's trimmed attributeId is the tag of one check
        // box, and matching boxes are checked. No box is ever unchecked here, so boxes checked
        // before stay checked.
        if (rowId != null && !"".equals(rowId)) {
            container = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
        } else {
            container = pageContainer.findViewWithTag(tagName + "~container");
        }
        if (container != null) {
            LinearLayout llValueContainer = container.findViewById(R.id.ll_value_container);
            JSONObject valueObject;
            for (int valueIndex = 0; valueIndex < attributeValues.length(); valueIndex++) {
                valueObject = attributeValues.optJSONObject(valueIndex);
                String checkBoxId = valueObject.optString("attributeId");
                View child = llValueContainer.findViewWithTag(checkBoxId.trim());
                if (child != null) {
                    ((CheckBox) child).setChecked(true);
                }
            }
        }
    }

    private void populateSectionRadioGroupField(ViewGroup pageContainer, String tagName, String valueId,
                                                Attribute attribute, String rowId) {
        // The container is found by the attribute's first right tag name, while the radio button
        // is tagged "<valueId>||<customAttributeName>". Nothing is selected if the attribute has
        // no right data or there is no such container or button.
        String rightTagName = null;
        View container = null;

        List<Attribute.Right> rightData = attribute.getRightData();
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            rightTagName = right.getTagName();
        }

        if (rightTagName != null) {
            if (rowId != null && !"".equals(rowId)) {
                container = pageContainer.findViewWithTag(rightTagName + "~container~" + rowId);
            } else {
                container = pageContainer.findViewWithTag(rightTagName + "~container");
            }
        }

        if (container != null) {
            LinearLayout rgValueContainer = container.findViewById(R.id.rg_value_container);
            View child = rgValueContainer.findViewWithTag(valueId + "||" + tagName);
            if (child != null) {
                ((RadioButton) child).setChecked(true);
            }
        }
    }

    /**
     * Fills the amount field, and for non-custom fields also the currency. The amount is formatted
     * with the attribute's scale, or 2 decimals by default, in the default locale.
     */
    private void populateSectionCurrencyField(Attribute attribute, View pageContainer, String tagName,
                                              JSONObject indexData, boolean isCustomField, String customAttributeValue, String rowId) {

        View valueContainer;

        if (rowId != null && !"".equals(rowId)) {
            valueContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
        } else {
            valueContainer = pageContainer.findViewWithTag(tagName + "~container");
        }

        if (valueContainer != null) {
            TextView tvCurrency = valueContainer.findViewById(R.id.tv_currency);
            Spinner spCurrency = valueContainer.findViewById(R.id.sp_currency);
            EditText etValue = valueContainer.findViewById(R.id.et_value);
            String value = customAttributeValue;

            if (!isCustomField) {
                value = indexData.optString(tagName);

                String currencyValue = indexData.optString("currencyCode");
                /**
                 * Without a visible currency label or a currency code, select the code in the spinner;
                 * otherwise show it in the label.
                 */
                if (tvCurrency.getVisibility() != View.VISIBLE || currencyValue == null || "".equals(currencyValue)) {
                    // Only String items of the currency spinner are compared with the code.
                    // optString makes currencyValue non-null, so an empty code simply finds no
                    // match.
                    if (currencyValue != null) {
                        for (int spinnerIndex = 0; spinnerIndex < spCurrency.getCount(); spinnerIndex++) {
                            Object spinnerItem = spCurrency.getItemAtPosition(spinnerIndex);
                            if (spinnerItem instanceof String && currencyValue.equals(spinnerItem.toString())) {
                                spCurrency.setSelection(spinnerIndex);
                                break;
                            }
                        }
                    }
                } else if ("potentialAmount".equals(tagName) || "amount".equals(tagName)) {
                    // potentialAmount and amount show the record's currency; any other visible
                    // currency label shows the currency code from the user data in
                    // DefaultConstants.
                    tvCurrency.setText(currencyValue);
                } else {
                    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                    tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
                }
            }

            String scaleValue = attribute.getScale();
            String scale = "2";
            if (scaleValue != null && !"".equals(scaleValue)) {
                scale = scaleValue;
            }

            // An empty value or "." becomes "0.00" before formatting, so a missing amount shows as
            // zero. Example: "12.5" with no scale gives "12.50", and with scale "0" gives "13"
            // under half-up rounding; the decimal separator follows the default locale. A
            // non-numeric value makes parseDouble throw NumberFormatException.
            if (value != null) {
                if ("".equals(value) || ".".equals(value)) {
                    value = "0.00";
                }
                value = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(value));
            }

            etValue.setText(value);
        }
    }

    /**
     * method used to populate the input field with button action.
     *
     * @param pageContainer
     * @param tagName
     * @param indexData
     * @param isCustomField
     * @param customAttributeValue
     */
    private void populateInputButtonField(View pageContainer,
                                          String tagName, JSONObject indexData,
                                          boolean isCustomField, String customAttributeValue, String rowId) {
        // Looks up only the plain "<tagName>~container" tag, so rowId has no effect here.
        View valueContainer = pageContainer.findViewWithTag(tagName + "~container");

        if (valueContainer != null) {
            EditText etValue = valueContainer.findViewById(R.id.et_value);
            Button btApply = valueContainer.findViewById(R.id.apply_action);
            TextView tvCurrency = valueContainer.findViewById(R.id.tv_currency);
            String promotionCodeAmount = "0";
            String s = indexData.optString(tagName);
            String currencyValue = indexData.optString("currencyCode");

            // A stored promotion code is shown locked, with the button relabeled Remove. Its
            // amount, "0" when promoCodeAmount is absent, is kept as the field's tag.
            if ("promotionCode".equals(tagName)) {
                if (indexData.has("promoCodeAmount")) {
                    promotionCodeAmount = indexData.optString("promoCodeAmount");
                }

                if (s != null && !"".equals(s)) {
                    etValue.setText(s);
                    etValue.setTag(promotionCodeAmount);
                    etValue.setEnabled(false);
                    btApply.setText("Remove");
                }
            } else if ("creditsApplied".equals(tagName)) {
                // Applied credits are shown locked only when the value is a positive number. An
                // empty value leaves the field editable, and a non-numeric one makes parseDouble
                // throw.
                tvCurrency.setText(currencyValue);
                if (!"".equals(s) && Double.parseDouble(s) > 0) {
                    etValue.setText(s);
                    etValue.setEnabled(false);
                    btApply.setText("Remove");
                }
            }

        }
    }

    /**
     * Method used to populate the data to Select search fields (Tags, Labels).
     *
     * @param attribute
     * @param indexData
     */
    private void populateSectionSelectSearchField(Context context, Attribute attribute, JSONObject indexData,
                                                  List<DropDown> addedList, Map<String, DropDown> removedList) {
        // Rebuilds the tags or labels shown in the attribute's own view; pageContainer is not
        // used.
        if (attribute != null) {
            View valueContainer = attribute.getAttributeView();

            if (valueContainer != null) {
                LinearLayout llValueContainer = valueContainer.findViewById(R.id.ll_value_container);
                // Removes every child except the last one before tags are added back; that kept
                // last child is why the count below subtracts one.
                llValueContainer.removeViews(0, llValueContainer.getChildCount() - 1);
                List<Attribute.Right> rightData = attribute.getRightData();

                if (rightData != null && rightData.size() > 0) {

                    Attribute.Right right = rightData.get(0);
                    String tagName = right.getTagName();
                    if ("tags".equals(tagName) || "labels".equals(tagName)) {
                        AppCommonUtil commonUtil = new AppCommonUtil(context);
                        JSONArray labelsArray = indexData.optJSONArray("labels");
                        JSONArray globalArray = new JSONArray();

                        // Reads the actionType field set by populateData, not a parameter.
                        if (("InvoiceConvert".equals(actionType) ||
                                "EstimateConvert".equals(actionType) ||
                                "InvoiceConvertWorkOrder".equals(actionType))
                                && labelsArray != null && labelsArray.length() > 0) {
                            // On conversion only labels without an objectId are carried over.
                            for (int i = 0; i < labelsArray.length(); i++) {
                                JSONObject label = labelsArray.optJSONObject(i);
                                if (label != null) {
                                    String objectId = label.optString("objectId");

                                    if ("".equals(objectId)) {
                                        globalArray.put(label);
                                    }
                                }
                            }
                            commonUtil.populateTagsData(globalArray, llValueContainer, addedList, removedList);
                        } else {
                            commonUtil.populateTagsData(labelsArray, llValueContainer, addedList, removedList);
                        }

                        // The tags are made view-only when at least one tag was added and the
                        // field's privilege resolves to viewOnly.
                        String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(),
                                attribute.getSelectedViewPrivilege());
                        if ((llValueContainer.getChildCount() - 1) > 0 && "viewOnly".equals(privilege)) {
                            commonUtil.setViewOnlyTags(llValueContainer);
                        }

                    }
                }
            }
        }
    }

    /**
     * Shows the value, and stores "<id>||<value>" as the tag only when both are non-blank. The
     * remove icon is activated for any non-blank value, even one without an id. Both id and value
     * must be non-null.
     */
    private void populateSectionCustomSelectField(View pageContainer, String tagName, String value, String id, String rowId) {

        View valueContainer;
        if (rowId != null && !"".equals(rowId)) {
            valueContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
        } else {
            valueContainer = pageContainer.findViewWithTag(tagName + "~container");
        }
        if (valueContainer != null) {
            TextView tvValue = valueContainer.findViewById(R.id.tv_value);
            ImageView ivRemove = valueContainer.findViewById(R.id.iv_remove);
            tvValue.setText(value);

            if (!id.trim().isEmpty() && !value.trim().isEmpty()) {
                tvValue.setTag(id + "||" + value);
            }

            if (!"".equals(value.trim())) {
                if (ivRemove != null) {
                    ivRemove.setClickable(true);
                    ivRemove.setImageResource(R.drawable.ic_action_remove);
                }
            }
        }
    }

    /**
     * Method used to populate date data to respected field.
     * <p>
     * </P>
     * Required to format the attributeValue based on the user date format.
     *
     * @param pageContainer
     * @param tagName
     * @param indexData
     */
    private void populateSectionDateField(View pageContainer, String tagName, JSONObject indexData,
                                           boolean isCustomField, String customAttributeValue, String rowId) {

        // Custom values are shown as given. Record values are checked against a date-time pattern
        // and, when they match, shown in the user's date format; otherwise they are shown
        // unchanged.
        View valueContainer;
        if (rowId != null && !"".equals(rowId)) {
            valueContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
        } else {
            valueContainer = pageContainer.findViewWithTag(tagName + "~container");
        }
        if (valueContainer != null) {
            TextView tvValue = valueContainer.findViewById(R.id.tv_value);

            String value = customAttributeValue;
            if (!isCustomField) {

                value = indexData.optString(tagName);

                String format = "yyyy-MM-dd h:m:s";
                if ("reportedDate".equals(tagName) || "serviceDate".equals(tagName) ||
                        "estimateDate".equals(tagName) || "expirationDate".equals(tagName) ||
                        "expenseDate".equals(tagName) || "startDate".equals(tagName) ||
                        "endDate".equals(tagName)) {
                    format = "yyyy-MM-dd H:m:s";
                }

                if (AppUtil.isValidDate(value, format)) {
                    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                    value = AppUtil.getDateFormat(value, format,
                            defaultConstants.getUserData().getDateFormat());
                }
            }
            tvValue.setText(value);
        }
    }

    private void populatePhoneEmailField(ViewGroup pageContainer, Attribute attribute, String tagName,
                                         String tagType, String rowId, JSONObject indexData) {

        View view;
        // Table rows resolve the field through LayoutGeneration.attributeToView under the key
        // "<rowId>_<attributeId>"; outside rows the attribute's own view is used.
        if (rowId != null && !"".equals(rowId)) {
            view = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }

        String attributeId = attribute.getAttributeId();
        JSONArray valueArray = null;
        String value = "";

        if (view != null) {
            EditText etValue = view.findViewById(R.id.et_value);
            if ("emailAddress".equals(tagName)) {
                valueArray = indexData.optJSONArray("emailAddresses");
            } else if ("phoneNumber".equals(tagName)) {
                valueArray = indexData.optJSONArray("phoneNumbers");
            }

            // Only emailAddress and phoneNumber tag names pick a list. Each entry whose id equals
            // the attribute id sets the text and becomes the field's tag, so a later match
            // overwrites an earlier one.
            if (valueArray != null && valueArray.length() > 0) {
                JSONObject valueObject;
                for (int index = 0; index < valueArray.length(); index++) {
                    valueObject = valueArray.optJSONObject(index);
                    String id = valueObject.optString("id");
                    if (attributeId.equals(id)) {
                        if ("emailAddress".equals(tagName)) {
                            value = valueObject.optString("emailAddress");
                        } else if ("phoneNumber".equals(tagName)) {
                            value = valueObject.optString("phoneNumber");
                        }
                        etValue.setTag(valueObject);
                        etValue.setText(value);
                    }
                }
            }
        }
    }

    /**
     * method used to populate data to EditText field.
     *
     * @param pageContainer        -
     * @param tagName              -
     * @param indexData            -
     * @param isCustomField        -
     * @param customAttributeValue -
     */
    private void populateSectionInputField(Attribute attribute, View pageContainer, String tagName,
                                           JSONObject indexData, boolean isCustomField,
                                           String customAttributeValue, String tagType, String rowId) {
        View valueContainer;
        if (rowId != null && !"".equals(rowId)) {
            valueContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
        } else {
            valueContainer = pageContainer.findViewWithTag(tagName + "~container");
        }

        if (valueContainer != null) {
            EditText etValue = valueContainer.findViewById(R.id.et_value);
            String value = customAttributeValue;
            if (!isCustomField) {
                value = indexData.optString(tagName);
            }

            // Service and item notes always take the record's notes key instead of the field's own
            // value. A non-empty note has its line breaks removed, is converted from HTML to plain
            // text, and makes its container visible.
            if ("serviceNote".equals(tagName) || "itemNote".equals(tagName)) {
                value = indexData.optString("notes");
                if (value != null && !"".equals(value)) {
                    value = Html.fromHtml(value.replaceAll("(\r\n|\n)", "")).toString();
                    valueContainer.setVisibility(View.VISIBLE);
                }
            }

            // An empty unitPrice falls back to the record's price key.
            if ("unitPrice".equals(tagName) && (value == null || "".equals(value))) {
                value = indexData.optString("price");
            }

            // Probability always shows two decimals, or "0.00" when empty. Example: "33.333" shows
            // "33.33".
            if ("probability".equals(tagName)) {
                String probabilityValue = "0.00";
                if (value != null && !"".equals(value)) {
                    probabilityValue = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                }
                etValue.setText(probabilityValue);
            } else if ("description".equals(tagName) || "textarea".equals(tagType)
                    || "simpleTextarea".equals(tagType)) {
                // Raw line breaks are dropped before the HTML is converted to plain text, so only
                // HTML markup such as br tags yields line breaks in the result. value must be
                // non-null here.
                etValue.setText(Html.fromHtml(value.replaceAll("(\r\n|\n)", "")).toString());
            } else if ("number".equals(tagType) || "formula".equals(tagType)
                    || ("unitPrice".equals(tagName) && "referenceField".equals(tagType))) {
                // Number and formula fields default to scale 0, unlike the currency helper's 2.
                // Example: "3.7" with no scale shows "4", and "" or "." shows "0".
                String scaleValue = attribute.getScale();
                String scale = "0";
                if (scaleValue != null && !"".equals(scaleValue)) {
                    scale = scaleValue;
                }

                if (value != null) {
                    if ("".equals(value) || ".".equals(value)) {
                        value = "0.00";
                    }
                    value = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(value));
                    etValue.setText(value);
                }
            } else if ("lastContactedDate".equals(tagName) && value != null && !"".equals(value)) {

                // lastContactedDate is checked against this pattern and shown in the user's date
                // format when it matches, otherwise unchanged.
                String format = "yyyy-MM-dd h:m:s";
                if (AppUtil.isValidDate(value, format)) {
                    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                    value = AppUtil.getDateFormat(value, format,
                            defaultConstants.getUserData().getDateFormat());
                }

                etValue.setText(value);
            } else {
                etValue.setText(value);
            }
        }
    }

    /**
     * method used to populate data for ON-OFF field.
     *
     * @param pageContainer -
     * @param tagName       -
     * @param indexData     -
     */
    private void populateSectionSwitchField(View pageContainer, String tagName,
                                             Attribute attribute, JSONObject indexData, String rowId) {
        if (attribute != null) {
            View valueContainer;
            if (rowId != null && !"".equals(rowId)) {
                valueContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
            } else {
                valueContainer = pageContainer.findViewWithTag(tagName + "~container");
            }
            if (valueContainer != null) {
                Switch swValue = valueContainer.findViewById(R.id.sw_value);
                // Y, Yes or true in any letter case turns the switch on; anything else, including
                // a missing key, turns it off.
                String value = indexData.optString(tagName);
                if ("Y".equalsIgnoreCase(value) || "Yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)) {
                    swValue.setChecked(true);
                } else {
                    swValue.setChecked(false);
                }
            }
        }
    }

    private void populateCustomReferenceField(View pageContainer, String tagName,
                                              String value, JSONObject customObject, String rowId) {
        // The tag is a DropDown with objectRefId as its id, objectId as its dependent id and the
        // value as its name, or null for a blank value. Only a non-blank value activates the
        // remove icon, and value must be non-null.
        View valueContainer;
        if (rowId != null && !"".equals(rowId)) {
            valueContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
        } else {
            valueContainer = pageContainer.findViewWithTag(tagName + "~container");
        }

        if (valueContainer != null) {
            TextView tvValue = valueContainer.findViewById(R.id.tv_value);
            ImageView ivRemove = valueContainer.findViewById(R.id.iv_remove);
            tvValue.setText(value);

            DropDown valueObject = null;
            if (!"".equals(value.trim())) {
                ivRemove.setClickable(true);
                ivRemove.setImageResource(R.drawable.ic_action_remove);
                valueObject = new DropDown();
                String id = customObject.optString("objectRefId");
                String dependentId = customObject.optString("objectId");
                valueObject.setId(id);
                valueObject.setName(value);
                valueObject.setDependentId(dependentId);
            }
            tvValue.setTag(valueObject);
        }
    }

    /**
     * Populate the file upload data to view.
     *
     * @param context
     * @param attribute
     * @param pageContainer
     * @param tagName
     * @param indexData
     */
    private void populateUploadField(final Context context, final Attribute attribute, View pageContainer,
                                     String tagName, JSONObject indexData, boolean isCustomField, String customAttributeValue,
                                     String tagType, String rowId) {

        // Adds one removable row per document to the upload container. For fileUpload custom
        // fields the documents are built from attributeValues; otherwise indexData must already
        // hold document objects under the tag name.
        View valueContainer;
        if (rowId != null && !"".equals(rowId)) {
            valueContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
        } else {
            valueContainer = pageContainer.findViewWithTag(tagName + "~container");
        }

        JSONArray documentArray;
        if ("fileUpload".equals(tagType)) {
            documentArray = new JSONArray();

            JSONArray attributeValues = indexData.optJSONArray("attributeValues");
            if (attributeValues != null && attributeValues.length() > 0) {
                for (int index = 0; index < attributeValues.length(); index++) {
                    JSONObject attributeObject = attributeValues.optJSONObject(index);
                    String attributeId = attributeObject.optString("attributeId");
                    String attributeValue = attributeObject.optString("attributeValue");

                    // attributeId holds "documentId||documentKey".
                    String documentId = "";
                    String documentKey = "";
                    if (attributeId != null) {
                        // Example: "12||abc" gives documentId "12" and documentKey "abc". Both
                        // parts must be present, because index 1 is read from the split.
                        documentId = attributeId.split("\\|\\|")[0];
                        documentKey = attributeId.split("\\|\\|")[1];
                    }

                    JSONObject document = new JSONObject();
                    try {
                        document.put("documentId", documentId);
                        document.put("documentKey", documentKey);
                        document.put("documentName", attributeValue);
                        documentArray.put(document);
                    } catch (JSONException e) {
                        Log.d("FileUpload", "populateUploadField: " + e.getMessage());
                    }
                }
            }
        } else {
            // Non-custom uploads read the document array stored under the tag name; a null or
            // empty array adds nothing.
            documentArray = indexData.optJSONArray(tagName);
        }

        if (documentArray != null && documentArray.length() > 0) {

            for (int documentIndex = 0; documentIndex < documentArray.length(); documentIndex++) {

                final JSONObject document = documentArray.optJSONObject(documentIndex);

                // Documents are skipped when the field's container was not found, so nothing is
                // added for an unrendered field.
                if (document != null && valueContainer != null) {

                    final ViewGroup llAttachmentContent = valueContainer.findViewById(R.id.ll_upload_container);
                    final View container = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, llAttachmentContent, false);
                    TextView tvDocName = container.findViewById(R.id.text);
                    ImageView ivDelete = container.findViewById(R.id.remove);
                    ImageView ivIcon = container.findViewById(R.id.app_icon);

                    ivIcon.setVisibility(View.GONE);

                    String documentName = document.optString("documentName");
                    tvDocName.setTag(document);
                    tvDocName.setText(documentName);
                    tvDocName.setTextColor(Color.BLACK);

                    // Privilege is checked when delete is tapped, not when the row is added. A
                    // viewOnly field shows an error dialog and keeps the row; any other privilege
                    // removes the row from the container.
                    ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppCommonUtil commonUtil = new AppCommonUtil(context);
                            String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(),
                                    attribute.getSelectedViewPrivilege());

                            if ("viewOnly".equals(privilege)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning),
                                        1, null, null, 0, null);

                            } else {
                                llAttachmentContent.removeView(container);
                            }
                        }
                    });

                    // The insertion index getChildCount() - 1 keeps the container's existing last
                    // child at the end, so the container must already have a child.
                    llAttachmentContent.addView(container, llAttachmentContent.getChildCount() - 1);

                }
            }
        }
    }

    /**
     * Method used to populate the data to reference field.
     *
     * @param pageContainer -
     * @param customObject  -
     */
    private void populateReferenceField(ViewGroup pageContainer, JSONObject customObject, String rowId, String tagName,
                                        Context context, Attribute attribute) {

        View container;

        // When the custom entry belongs to this attribute, the view tag name comes from the
        // attribute's first right instead of the custom attribute name.
        if (attribute != null && customObject.optString("customAttributeId").equals(attribute.getAttributeId())) {
            List<Attribute.Right> rightData = attribute.getRightData();

            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
            }
        }

        if (rowId != null && !"".equals(rowId)) {
            container = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
        } else {
            container = pageContainer.findViewWithTag(tagName + "~container");
        }

        // Fills a read-only reference field and records display details in the custom object
        // itself, which then becomes the field's tag. The caller's customObject is therefore
        // changed in place.
        if (container != null && customObject != null) {
            try {
                EditText valueField = container.findViewById(R.id.et_value);
                FlowLayout valueLayout = container.findViewById(R.id.flay_labels_container);

                JSONArray attributeValues = customObject.optJSONArray("attributeValues");
                String fieldType = customObject.optString("fieldType");
                // A null key listener stops keyboard input into the field.
                valueField.setKeyListener(null);
                customObject.put("value", customObject.optString("customAttributeValue"));
                customObject.put("inputType", fieldType);
                // Multi-value entries other than radio show as chips in the FlowLayout and hide
                // the text field; their value becomes the marker attributeValue_attributeId.
                if (attributeValues != null && attributeValues.length() > 0 && !"radio".equals(fieldType)) {
                    valueLayout.setVisibility(View.VISIBLE);
                    valueField.setVisibility(View.GONE);
                    valueField.setText(R.string.defalut_select_search);
                    valueField.setKeyListener(null);
                    customObject.put("value", "attributeValue_attributeId");
                    try {
                        AppUtil.setFloatingObjectData(context, valueLayout, attributeValues, "attributeValue");
                    } catch (JSONException e) {
                        Log.d("DataPopulation", "populateReferenceField: " + e.getMessage());
                    }
                    valueField.setText(R.string.defalut_select_search);
                } else if ("phoneEmail".equals(fieldType) || "email".equals(fieldType) || "phone".equals(fieldType)) {
                    // Phone and email references display customAttributeValue1 rather than
                    // customAttributeValue, and are marked with the phoneEmail type.
                    valueField.setText(customObject.optString("customAttributeValue1"));
                    customObject.put("type", "phoneEmail");
                } else if ("salutation".equals(fieldType)) {
                    valueField.setText(customObject.optString("customAttributeValue"));
                    customObject.put("inputType", fieldType);
                    customObject.put("type", "title");
                } else if ("currency".equals(fieldType)) {
                    customObject.put("value", customObject.optString("customAttributeValue"));
                    customObject.put("currencyCode", customObject.optString("currencyCode"));
                    // Example: "1234.5" with currencyCode "EUR" shows "1234.50 EUR", and an empty
                    // value shows "0.00" followed by the code.
                    String value = customObject.optString("customAttributeValue");
                    if ("".equals(value)) {
                        value = "0.00";
                    }
                    value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                    valueField.setText(value + " " + customObject.optString("currencyCode"));
                } else if ("radio".equals(fieldType)) {
                    customObject.put("customAttributeValue", customObject.optString("customAttributeValue"));
                    customObject.put("customAttributeValueId", customObject.optString("customAttributeValueId"));
                    valueField.setText(customObject.optString("customAttributeValue"));
                } else {
                    // Other types have HTML removed by AppCommonUtil, and this call replaces the
                    // shared commonUtil field.
                    commonUtil = new AppCommonUtil(context);
                    valueField.setText(commonUtil.removeHtmlContent(customObject.optString("customAttributeValue"), "referenceField"));
                }
                valueField.setTag(customObject);
            } catch (JSONException e) {
                Log.d("DataPopulation", "populateReferenceField: " + e.getMessage());
            }
        }
    }
}
