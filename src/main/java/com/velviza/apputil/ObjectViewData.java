package com.velviza.apputil;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One label/value row of an activity or record view page. LoadIndexObject fills it from the view
 * layout and the record, ObjectViewContactAdapter shows it, and the row's click handler reads
 * the action type and the association data back from it.
 */
public class ObjectViewData {

    private String labelName = "";
    private String value;
    private int valueColor = Color.BLACK;
    private boolean hasClick;
    private boolean isSMSEnabled;
    private String actionType;
    /**
     * Entries such as assignees or associated records. Their display text sits under valueKey.
     */
    private JSONArray valueArray;
    private String valueKey;
    private String associationObjectRefId;
    /**
     * Where the row came from, for example the isFrom of the view page.
     */
    private String column;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    /**
     * The text of the row. When no value was set but an array was, the valueKey entries of the
     * array are joined with ", ", for example "Ann Lee, Bo Chan" for two assignees. Never null.
     */
    public String getValue() {
        if (value == null && valueArray != null && valueKey != null) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < valueArray.length(); index++) {
                JSONObject entry = valueArray.optJSONObject(index);
                if (entry == null) {
                    continue;
                }
                String text = entry.optString(valueKey);
                if (!"".equals(text)) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(text);
                }
            }
            return builder.toString();
        }
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getValueColor() {
        return valueColor;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }

    public boolean isHasClick() {
        return hasClick;
    }

    public void setHasClick(boolean hasClick) {
        this.hasClick = hasClick;
    }

    public boolean isSMSEnabled() {
        return isSMSEnabled;
    }

    public void setSMSEnabled(boolean isSMSEnabled) {
        this.isSMSEnabled = isSMSEnabled;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public JSONArray getValueArray() {
        return valueArray;
    }

    public void setValueArray(JSONArray valueArray) {
        this.valueArray = valueArray;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public void setAssociationObjectRefId(String associationObjectRefId) {
        this.associationObjectRefId = associationObjectRefId;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }
}
