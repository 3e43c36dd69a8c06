/*
 * Converts a layout JSON string into a tree of Section models, where each section holds its
 * attributes and nested inner sections, and each attribute holds its Right entries and, for
 * address attributes, a list of address line attributes. jsonToClass resets the per-parse state
 * and feeds each section object to toSection. toSection calls itself for inner sections and calls
 * toAttribute for attributes. toAttribute calls itself for listed address lines or builds the
 * default ones. While parsing, toAttribute sets the invoiceNumberMandatory flag, so
 * isInvoiceNumberMandatory is meaningful only after jsonToClass returns. actionType is only stored
 * for getActionType.
 */
package com.velviza.apputil;

import android.content.Context;

import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an object's web layout (the "webLayout" string of its config) into Section, Attribute and
 * Attribute.Right models that the form generator renders.
 *
 * Keys read: {"sections":[{"id","label","type","sectionType","lineType","isEnabled","createPrivilege",
 * "editPrivilege","viewPrivilege","innerSections":[...],"attributes":[{"attributeId","type",
 * "attributeNameType","tagName","column","isMandatory","isEnabled","visibility","scale","sortColumn",
 * "addressGroupName","addressAttributeId","addressAttributes":[...],"label":{"originalLabel",
 * "modifiedLabel","labelId"},"valueObject","searchObject","selectedEditPrivilege",
 * "selectedViewPrivilege","right":[{"tag","tagName","tagId","maxLength","options"}]}]}]}.
 * Missing flags default to enabled, allowed and visible.
 */
public class JsonToView {

    /**
     * The address lines an address attribute gets when the layout lists none: tag name and label.
     */
    private static final String[][] DEFAULT_ADDRESS_FIELDS = {
            {"addressType", "Address Type", "select"},
            {"addressLine1", "Address Line 1", "input"},
            {"addressLine2", "Address Line 2", "input"},
            {"city", "City", "input"},
            {"state", "State", "input"},
            {"zipCode", "Zip Code", "input"},
            {"country", "Country", "select"}};

    private Context context;
    private String actionType;
    /**
     * Reset at the start of each jsonToClass call, so it reflects only the latest layout.
     */
    private boolean invoiceNumberMandatory;

    public JsonToView(Context context) {
        this.context = context;
    }

    /**
     * Parses the layout. A null or empty layout gives an empty list.
     *
     * @param webLayout  the layout JSON as a string
     * @param actionType the form mode the layout is read for (Create, Edit, AdvancedSearch...)
     */
    public List<Section> jsonToClass(String webLayout, String actionType) throws JSONException {
        this.actionType = actionType;
        // Reset before the empty check, so an empty layout reports false rather than the previous
        // result.
        invoiceNumberMandatory = false;
        List<Section> sections = new ArrayList<>();
        if (webLayout == null || "".equals(webLayout.trim())) {
            return sections;
        }
        // Malformed JSON throws JSONException out to the caller; a missing or non-array "sections"
        // value gives an empty list.
        JSONObject layout = new JSONObject(webLayout);
        JSONArray sectionArray = layout.optJSONArray("sections");
        if (sectionArray != null) {
            for (int index = 0; index < sectionArray.length(); index++) {
                // optJSONObject returns null for entries that are not objects; these are skipped
                // and the rest keep their order.
                JSONObject sectionObject = sectionArray.optJSONObject(index);
                if (sectionObject != null) {
                    sections.add(toSection(sectionObject));
                }
            }
        }
        return sections;
    }

    /**
     * True when the last parsed layout marks the invoiceNumber field mandatory.
     */
    public boolean isInvoiceNumberMandatory() {
        return invoiceNumberMandatory;
    }

    public String getActionType() {
        return actionType;
    }

    private Section toSection(JSONObject sectionObject) {
        Section section = new Section();
        section.setId(sectionObject.optString("id"));
        section.setLabel(sectionObject.optString("label"));
        // Missing values default to type "Standard", isEnabled "true" and all three privileges
        // true.
        section.setType(sectionObject.optString("type", "Standard"));
        section.setSectionType(sectionObject.optString("sectionType"));
        section.setLineType(sectionObject.optString("lineType"));
        section.setIsEnabled(sectionObject.optString("isEnabled", "true"));
        section.setCreatePrivilege(sectionObject.optBoolean("createPrivilege", true));
        section.setEditPrivilege(sectionObject.optBoolean("editPrivilege", true));
        section.setViewPrivilege(sectionObject.optBoolean("viewPrivilege", true));

        List<Attribute> attributes = new ArrayList<>();
        JSONArray attributeArray = sectionObject.optJSONArray("attributes");
        if (attributeArray != null) {
            for (int index = 0; index < attributeArray.length(); index++) {
                JSONObject attributeObject = attributeArray.optJSONObject(index);
                if (attributeObject != null) {
                    attributes.add(toAttribute(attributeObject));
                }
            }
        }
        section.setAttributes(attributes);

        List<Section> innerSections = new ArrayList<>();
        JSONArray innerArray = sectionObject.optJSONArray("innerSections");
        if (innerArray != null) {
            for (int index = 0; index < innerArray.length(); index++) {
                JSONObject innerObject = innerArray.optJSONObject(index);
                if (innerObject != null) {
                    // Nesting depth follows the JSON, one recursive call per inner section level.
                    innerSections.add(toSection(innerObject));
                }
            }
        }
        section.setInnerSections(innerSections);
        return section;
    }

    private Attribute toAttribute(JSONObject attributeObject) {
        Attribute attribute = new Attribute();
        // The raw attribute JSON is kept on the model alongside the copied fields.
        attribute.setObject(attributeObject);
        attribute.setId(attributeObject.optString("attributeId"));
        attribute.setType(attributeObject.optString("type", "Standard"));
        attribute.setAttributeNameType(attributeObject.optString("attributeNameType"));
        attribute.setTagName(attributeObject.optString("tagName"));
        attribute.setColumn(attributeObject.optString("column"));
        // Flags are kept as strings; optString turns a JSON boolean true into "true", so either
        // form compares equal to "true" later.
        attribute.setIsMandatory(attributeObject.optString("isMandatory", "false"));
        attribute.setIsEnabled(attributeObject.optString("isEnabled", "true"));
        attribute.setVisibility(attributeObject.optString("visibility", "true"));
        attribute.setScale(attributeObject.optString("scale"));
        attribute.setSortColumn(attributeObject.optString("sortColumn"));
        attribute.setAddressGroupName(attributeObject.optString("addressGroupName"));
        attribute.setValueObject(attributeObject.optJSONObject("valueObject"));
        attribute.setSearchObject(attributeObject.optJSONObject("searchObject"));
        attribute.setSelectedEditPrivilege(attributeObject.optJSONObject("selectedEditPrivilege"));
        attribute.setSelectedViewPrivilege(attributeObject.optJSONObject("selectedViewPrivilege"));

        // The label is normally an object; a plain string is taken as both labels.
        JSONObject label = attributeObject.optJSONObject("label");
        if (label != null) {
            attribute.setOriginalLabel(label.optString("originalLabel"));
            // A missing modifiedLabel falls back to originalLabel, so {"originalLabel":"Amount"}
            // sets both to "Amount".
            attribute.setModifiedLabel(label.optString("modifiedLabel", label.optString("originalLabel")));
            attribute.setLabelId(label.optString("labelId"));
        } else {
            // A missing label gives "" for both labels.
            String labelText = attributeObject.optString("label");
            attribute.setOriginalLabel(labelText);
            attribute.setModifiedLabel(labelText);
        }

        List<Attribute.Right> rightData = new ArrayList<>();
        JSONArray rightArray = attributeObject.optJSONArray("right");
        if (rightArray != null) {
            for (int index = 0; index < rightArray.length(); index++) {
                JSONObject rightObject = rightArray.optJSONObject(index);
                if (rightObject != null) {
                    Attribute.Right right = new Attribute.Right();
                    right.setTagType(rightObject.optString("tag"));
                    // Relies on setTagName having run above: a Right without its own tagName takes
                    // the attribute's.
                    right.setTagName(rightObject.optString("tagName", attribute.getTagName()));
                    right.setTagId(rightObject.optString("tagId"));
                    right.setMaxLength(rightObject.optString("maxLength"));
                    JSONArray options = rightObject.optJSONArray("options");
                    if (options == null) {
                        // Right entries without options share the attribute-level options array,
                        // or null when there is none.
                        options = attributeObject.optJSONArray("options");
                    }
                    right.setOptions(options);
                    rightData.add(right);
                }
            }
        }
        attribute.setRightData(rightData);

        // An attribute with a group name, an address name type or its own address lines is an
        // address attribute; its id for address rows defaults to the attribute id.
        JSONArray addressArray = attributeObject.optJSONArray("addressAttributes");
        // optString gives "" for a missing addressGroupName, so only a non-empty name counts. The
        // name type matches case-insensitively, so "Address" also qualifies.
        boolean isAddress = !"".equals(attribute.getAddressGroupName())
                || "address".equalsIgnoreCase(attribute.getAttributeNameType()) || addressArray != null;
        attribute.setAddressAttribute(isAddress);
        // An explicit addressAttributeId wins; otherwise address attributes use getAttributeId()
        // and others get "".
        attribute.setAddressAttributeId(attributeObject.optString("addressAttributeId",
                isAddress ? attribute.getAttributeId() : ""));
        if (isAddress) {
            List<Attribute> addressData = new ArrayList<>();
            if (addressArray != null) {
                for (int index = 0; index < addressArray.length(); index++) {
                    JSONObject addressObject = addressArray.optJSONObject(index);
                    if (addressObject != null) {
                        // Listed address lines go through this same method, so they get the same
                        // defaults and can set invoiceNumberMandatory themselves.
                        addressData.add(toAttribute(addressObject));
                    }
                }
            } else {
                // Without listed lines, the attribute gets the seven default lines from the table,
                // in table order.
                for (String[] field : DEFAULT_ADDRESS_FIELDS) {
                    addressData.add(addressLine(field[0], field[1], field[2]));
                }
            }
            attribute.setAddressData(addressData);
        }

        // Only the string "true" makes invoiceNumber mandatory; once set, the flag stays true for
        // the rest of the parse.
        if ("invoiceNumber".equals(firstTagName(attribute)) && "true".equals(attribute.getIsMandatory())) {
            invoiceNumberMandatory = true;
        }
        return attribute;
    }

    private Attribute addressLine(String tagName, String label, String tag) {
        Attribute attribute = new Attribute();
        // The built line's id is its tag name plus "_attr", for example "city_attr". It holds a
        // single Right with the given tag type and no options.
        attribute.setId(tagName + "_attr");
        attribute.setType("Standard");
        attribute.setTagName(tagName);
        attribute.setModifiedLabel(label);
        attribute.setOriginalLabel(label);
        List<Attribute.Right> rightData = new ArrayList<>();
        Attribute.Right right = new Attribute.Right();
        right.setTagType(tag);
        right.setTagName(tagName);
        rightData.add(right);
        attribute.setRightData(rightData);
        return attribute;
    }

    private static String firstTagName(Attribute attribute) {
        List<Attribute.Right> rightData = attribute.getRightData();
        // The first Right's tag name decides, and the attribute's own tag name is used only when
        // there are no Right entries.
        if (rightData != null && rightData.size() > 0) {
            return rightData.get(0).getTagName();
        }
        return attribute.getTagName();
    }
}
