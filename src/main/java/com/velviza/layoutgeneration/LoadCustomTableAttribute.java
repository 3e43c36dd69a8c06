/*
 * Builds a fixed definition of a three-column table with the columns status, description and
 * responseDate, in two shapes. formAttributeArray gives the JSON form and formAttributeList the
 * Attribute objects. formSection wraps the list into an enabled table Section whose id and line
 * type are "approvalHistory". Each column comes from three helpers keyed by tag name: common
 * values, a label, and one input "right" entry. The shapes differ: the JSON form stores
 * isMandatory and isEnabled as booleans and has no maxLength, while the Attribute form uses
 * strings and a maxLength of "50".
 */
package com.velviza.layoutgeneration;

import android.util.Log;

import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadCustomTableAttribute {

    /**
     * Entries go to fixed indices 0 to 2 in the order status, description, responseDate. A
     * JSONException is logged and the array built so far is returned, so a caller can get fewer
     * than three entries.
     */
    public JSONArray formAttributeArray() {
        JSONArray attributeArray = new JSONArray();
        try {
            JSONObject statusAttributeObject = new JSONObject();
            generateCommonValuesUsingTagName(statusAttributeObject, "status");
            statusAttributeObject.put("label", generateLabelUsingTagName("status"));
            statusAttributeObject.put("right", generateRightArrayUsingTagName("status"));
            attributeArray.put(0, statusAttributeObject);
            JSONObject descriptionAttributeObject = new JSONObject();
            generateCommonValuesUsingTagName(descriptionAttributeObject, "description");
            descriptionAttributeObject.put("label", generateLabelUsingTagName("description"));
            descriptionAttributeObject.put("right", generateRightArrayUsingTagName("description"));
            attributeArray.put(1, descriptionAttributeObject);
            JSONObject responseDateAttributeObject = new JSONObject();
            generateCommonValuesUsingTagName(responseDateAttributeObject, "responseDate");
            responseDateAttributeObject.put("label", generateLabelUsingTagName("responseDate"));
            responseDateAttributeObject.put("right", generateRightArrayUsingTagName("responseDate"));
            attributeArray.put(2, responseDateAttributeObject);
        } catch (JSONException e) {
            Log.d("LoadIndexObject", "formAttributeArray: " + e.getMessage());
        }

        return attributeArray;
    }

    /**
     * Builds a new list on each call, with the three attributes in the same order as the JSON
     * form.
     */
    public List<Attribute> formAttributeList() {
        List<Attribute> attributeList = new ArrayList<>();
        Attribute statusAttribute = new Attribute();
        generateCommonAttributeValuesUsingTagName(statusAttribute, "status");
        generateLabelUsingTagName(statusAttribute, "status");
        statusAttribute.setRightData(generateRightUsingTagName("status"));
        attributeList.add(statusAttribute);
        Attribute descriptionAttribute = new Attribute();
        generateCommonAttributeValuesUsingTagName(descriptionAttribute, "description");
        generateLabelUsingTagName(descriptionAttribute, "description");
        descriptionAttribute.setRightData(generateRightUsingTagName("description"));
        attributeList.add(descriptionAttribute);
        Attribute responseDateAttribute = new Attribute();
        generateCommonAttributeValuesUsingTagName(responseDateAttribute, "responseDate");
        generateLabelUsingTagName(responseDateAttribute, "responseDate");
        responseDateAttribute.setRightData(generateRightUsingTagName("responseDate"));
        attributeList.add(responseDateAttribute);
        return attributeList;
    }

    /**
     * Each call builds a new Section with a new attribute list, so changing one returned section
     * does not affect another.
     */
    Section formSection() {
        Section section = new Section();
        section.setSectionType("table");
        section.setType("Standard");
        section.setAttributes(formAttributeList());
        section.setId("approvalHistory");
        section.setLineType("approvalHistory");
        section.setIsEnabled("true");
        section.setLabel("Estimate History");
        return section;

    }

    /**
     * Returns the label object: original and modified label are the same text, plus a labelId. An
     * unknown tag name returns an empty object.
     */
    private JSONObject generateLabelUsingTagName(String tagName) {
        JSONObject label = new JSONObject();
        try {
            if ("status".equals(tagName)) {
                label.put("originalLabel", "Estimate Status");
                label.put("modifiedLabel", "Estimate Status");
                label.put("labelId", "estimate_status_attrib");
            } else if ("description".equals(tagName)) {
                label.put("originalLabel", "Description");
                label.put("modifiedLabel", "Description");
                label.put("labelId", "estimate_description_attrib");
            } else if ("responseDate".equals(tagName)) {
                label.put("originalLabel", "Response Date");
                label.put("modifiedLabel", "Response Date");
                label.put("labelId", "estimate_response_date_attrib");
            }
        } catch (JSONException e) {
            Log.d("LoadIndexObject", "generateLabelUsingTagName: " + e.getMessage());
        }

        return label;
    }

    /**
     * Returns a one-element array with tag "input" and the column's tagName; an unknown tag name
     * leaves tagName out. The second put of "tag" writes the same value again.
     */
    private JSONArray generateRightArrayUsingTagName(String tagName) {
        JSONArray right = new JSONArray();
        try {
            JSONObject rightObject = new JSONObject();
            rightObject.put("tag", "input");
            if ("status".equals(tagName)) {
                rightObject.put("tagName", "status");
            } else if ("description".equals(tagName)) {
                rightObject.put("tagName", "description");
            } else if ("responseDate".equals(tagName)) {
                rightObject.put("tagName", "responseDate");
            }

            rightObject.put("tag", "input");
            right.put(rightObject);
        } catch (JSONException e) {
            Log.d("LoadIndexObject", "generateLabelUsingTagName: " + e.getMessage());
        }

        return right;
    }

    /**
     * Changes and returns the object passed in. attributeId is the tag name plus "_attr", so
     * "status" gives "status_attr".
     */
    private JSONObject generateCommonValuesUsingTagName(JSONObject attributeObject, String tagName) {
        try {
            attributeObject.put("attributeId", tagName + "_attr");
            attributeObject.put("type", "Standard");
            attributeObject.put("column", "one");
            attributeObject.put("isMandatory", false);
            attributeObject.put("isEnabled", true);
            attributeObject.put("tagName", tagName);
        } catch (JSONException e) {
            Log.d("LoadIndexObject", "generateLabelUsingTagName: " + e.getMessage());
        }
        return attributeObject;
    }

    /**
     * Sets the same id, type and column as the JSON helper. The flags are strings here, and the
     * address attribute id is left empty.
     */
    private Attribute generateCommonAttributeValuesUsingTagName(Attribute attribute, String tagName) {
        attribute.setId(tagName + "_attr");
        attribute.setType("Standard");
        attribute.setColumn("one");
        attribute.setIsMandatory("false");
        attribute.setIsEnabled("true");
        attribute.setAddressAttributeId("");

        return attribute;
    }

    /**
     * Sets the label fields on the given attribute; an unknown tag name leaves them unset.
     */
    private Attribute generateLabelUsingTagName(Attribute attribute, String tagName) {

        if ("status".equals(tagName)) {

            attribute.setLabelId("estimate_status_attrib");
            attribute.setModifiedLabel("Estimate Status");
            attribute.setOriginalLabel("Estimate Status");
        } else if ("description".equals(tagName)) {
            attribute.setLabelId("estimate_description_attrib");
            attribute.setModifiedLabel("Description");
            attribute.setOriginalLabel("Description");
        } else if ("responseDate".equals(tagName)) {
            attribute.setLabelId("estimate_response_date_attrib");
            attribute.setModifiedLabel("Response Date");
            attribute.setOriginalLabel("Response Date");
        }
        return attribute;
    }

    /**
     * Makes one input right per column with maxLength "50"; an unknown tag name leaves its tagName
     * unset.
     */
    private List<Attribute.Right> generateRightUsingTagName(String tagName) {
        List<Attribute.Right> rightsList = new ArrayList<>();
        Attribute.Right right = new Attribute.Right();
        right.setTagType("input");
        right.setMaxLength("50");

        if ("status".equals(tagName)) {
            right.setTagName("status");
        } else if ("description".equals(tagName)) {
            right.setTagName("description");
        } else if ("responseDate".equals(tagName)) {
            right.setTagName("responseDate");
        }
        rightsList.add(right);
        return rightsList;
    }

}
