/*
 * Holds one field of a layout section as plain state: its ids, labels, string flags, JSON pieces,
 * the widget entries in rightData and, for an address attribute, its address lines in addressData.
 * Every value goes in through a setter and comes back out unchanged through its getter, with no
 * checks, copying or conversion. The two lists start empty and their getters return the same list
 * objects, so code that adds to them changes this attribute. attributeView is the one link to the
 * screen and stays null until the form code sets it.
 */
package com.velviza.emails.data;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One field of a layout section. The widget kind comes from the first entry of rightData (its tag
 * type), and a second entry marks a two-part widget such as amount + currency. Flags such as
 * isMandatory and isEnabled are kept as strings ("true"/"false").
 */
public class Attribute {

    /**
     * Written by setId and read by getAttributeId; no member is named setAttributeId.
     */
    private String attributeId;
    private String type;
    private String attributeNameType;
    private String tagName;
    private String column;
    /**
     * A string, not a boolean, so callers compare it as text; an attribute the layout never marks
     * stays "false", that is, optional.
     */
    private String isMandatory = "false";
    /**
     * Starts as "true", so an attribute stays enabled unless a setter stores another value.
     */
    private String isEnabled = "true";
    private String visibility;
    private String scale;
    private String sortColumn;
    private String addressGroupName;
    private String addressAttributeId;
    private String originalLabel;
    private String modifiedLabel;
    private String labelId;
    private JSONObject valueObject;
    private JSONObject searchObject;
    /**
     * The privilege objects stay null until set, so callers must handle null before reading keys
     * from them.
     */
    private JSONObject selectedEditPrivilege;
    private JSONObject selectedViewPrivilege;
    /**
     * The attribute exactly as it came in the layout JSON.
     */
    private JSONObject object;
    /**
     * Starts as an empty list rather than null, but reading its first entry still needs a size
     * check, because an attribute may have no right entries.
     */
    private List<Right> rightData = new ArrayList<>();
    /**
     * The address lines of an address attribute; empty for every other attribute.
     */
    private List<Attribute> addressData = new ArrayList<>();
    /**
     * Separate from addressData: setting this flag does not fill the list, and filling the list
     * does not set the flag.
     */
    private boolean addressAttribute;
    /**
     * The view that holds the entered value, set when the form is generated.
     */
    private View attributeView;

    /**
     * Every field keeps its declared default until a setter changes it.
     */
    public Attribute() {
    }

    /**
     * One entry of the attribute's "right" array: the widget tag type ("tag" in JSON), the record
     * key it edits, and optional id, maximum length and option values.
     */
    public static class Right {
        /**
         * Holds the value of the JSON key "tag", which decides the widget built for this entry.
         */
        private String tagType;
        private String tagName;
        private String tagId;
        /**
         * Kept as text; a caller that needs a number must parse it and must handle null when no
         * maximum was set.
         */
        private String maxLength;
        /**
         * Values of a custom select, radio or check field, as "id||label" strings.
         */
        private JSONArray options;

        /**
         * All fields of a new entry are null until set.
         */
        public Right() {
        }

        public String getTagType() {
            return tagType;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public String getMaxLength() {
            return maxLength;
        }

        public void setMaxLength(String maxLength) {
            this.maxLength = maxLength;
        }

        /**
         * Null until setOptions is called; each element is an "id||label" string, which the caller
         * must split itself.
         */
        public JSONArray getOptions() {
            return options;
        }

        public void setOptions(JSONArray options) {
            this.options = options;
        }
    }

    public String getAttributeId() {
        return attributeId;
    }

    /**
     * Sets the attribute id.
     */
    public void setId(String attributeId) {
        // Stores into attributeId, the field that getAttributeId returns.
        this.attributeId = attributeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttributeNameType() {
        return attributeNameType;
    }

    public void setAttributeNameType(String attributeNameType) {
        this.attributeNameType = attributeNameType;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public String getAddressGroupName() {
        return addressGroupName;
    }

    public void setAddressGroupName(String addressGroupName) {
        this.addressGroupName = addressGroupName;
    }

    public String getAddressAttributeId() {
        return addressAttributeId;
    }

    public void setAddressAttributeId(String addressAttributeId) {
        this.addressAttributeId = addressAttributeId;
    }

    public void setOriginalLabel(String originalLabel) {
        this.originalLabel = originalLabel;
    }

    public String getModifiedLabel() {
        return modifiedLabel;
    }

    public void setModifiedLabel(String modifiedLabel) {
        this.modifiedLabel = modifiedLabel;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public JSONObject getValueObject() {
        return valueObject;
    }

    public void setValueObject(JSONObject valueObject) {
        this.valueObject = valueObject;
    }

    public JSONObject getSearchObject() {
        return searchObject;
    }

    public void setSearchObject(JSONObject searchObject) {
        this.searchObject = searchObject;
    }

    public JSONObject getSelectedEditPrivilege() {
        return selectedEditPrivilege;
    }

    public void setSelectedEditPrivilege(JSONObject selectedEditPrivilege) {
        this.selectedEditPrivilege = selectedEditPrivilege;
    }

    public JSONObject getSelectedViewPrivilege() {
        return selectedViewPrivilege;
    }

    public void setSelectedViewPrivilege(JSONObject selectedViewPrivilege) {
        this.selectedViewPrivilege = selectedViewPrivilege;
    }

    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing entries here changes the
     * attribute.
     */
    public List<Right> getRightData() {
        return rightData;
    }

    /**
     * Replaces the list outright; passing null makes getRightData return null instead of an empty
     * list.
     */
    public void setRightData(List<Right> rightData) {
        this.rightData = rightData;
    }

    public List<Attribute> getAddressData() {
        return addressData;
    }

    /**
     * Replaces the list outright, as setRightData does; passing null makes getAddressData return
     * null.
     */
    public void setAddressData(List<Attribute> addressData) {
        this.addressData = addressData;
    }

    public boolean isAddressAttribute() {
        return addressAttribute;
    }

    public void setAddressAttribute(boolean addressAttribute) {
        this.addressAttribute = addressAttribute;
    }

    public View getAttributeView() {
        return attributeView;
    }

    /**
     * Keeps a reference to the view, so the view cannot be garbage-collected while this attribute
     * is still held.
     */
    public void setAttributeView(View attributeView) {
        this.attributeView = attributeView;
    }
}
