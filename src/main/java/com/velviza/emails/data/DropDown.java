package com.velviza.emails.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A generic option of the app: an entry of an option list (statuses, types, territories…), a
 * picked record (id, name and its JSON data), a tag, an employee and so on. Each getter returns
 * what the matching setter stored.
 */
public class DropDown {

    private String id;
    private String name;
    private String typeCode;
    private String dependentId;
    private String type;
    private String subject;
    private String customMessage;
    private String conversionRate;
    private boolean enabled;
    private boolean checked;
    private JSONObject jsonObject;
    private JSONObject objectData;
    private JSONArray objectArray;
    private JSONArray expenseAttendeeArray;
    private JSONArray expenseCategoryItems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getDependentId() {
        return dependentId;
    }

    public void setDependentId(String dependentId) {
        this.dependentId = dependentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public String getConversionRate() {
        return conversionRate;
    }

    public void setConversionRate(String conversionRate) {
        this.conversionRate = conversionRate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getObjectData() {
        return objectData;
    }

    public void setObjectData(JSONObject objectData) {
        this.objectData = objectData;
    }

    public JSONArray getObjectArray() {
        return objectArray;
    }

    public void setObjectArray(JSONArray objectArray) {
        this.objectArray = objectArray;
    }

    /**
     * The attendee lines attached to an expense category option (null until set).
     */
    public JSONArray getExpenseAttendeeArray() {
        return expenseAttendeeArray;
    }

    public void setExpenseAttendeeArray(JSONArray expenseAttendeeArray) {
        this.expenseAttendeeArray = expenseAttendeeArray;
    }

    /**
     * The itemized-expense items (each with name and isMandatory) of an expense category option
     * (null until set).
     */
    public JSONArray getExpenseCategoryItems() {
        return expenseCategoryItems;
    }

    public void setExpenseCategoryItems(JSONArray expenseCategoryItems) {
        this.expenseCategoryItems = expenseCategoryItems;
    }

    /**
     * The name is what a plain spinner or list shows for the option.
     */
    @Override
    public String toString() {
        return name;
    }
}
