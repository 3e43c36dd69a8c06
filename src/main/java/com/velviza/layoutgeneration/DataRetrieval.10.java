package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.emails.R;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DefaultConstants;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each retrieve method checks one field type, writes its value into the given JSON objects and
 * returns false after showing exactly one alert. The class implements OnAlertResponse so that
 * those alerts can return focus to the field.
 */
public class DataRetrieval implements OnAlertResponse{

    /**
     * The retrieve methods search this view for the "~container" tags, so it must be set before
     * any of them run.
     */
    private ViewGroup pageContainer;
    /**
     * "copyRow" suppresses the mandatory-field alerts.
     */
    private String rowType;

    /**
     * Retrieve the Section type - File / Upload Field.
     *
     * @param attributeField        {@link Attribute}
     * @param appContext            Activity Context.
     * @param retrivalObject        JSONObject
     * @param searchColumn          StringBuilder
     * @param isFrom                String
     * @param isCustomApp           boolean
     * @param customTableAttributes custom attributes of a table section
     * @param retrivalTableObject   values of a standard table section
     * @param sectionType           section type
     * @param tableType             table type
     * @param tableRowId            row id of the table row
     * @param customAttributes      custom attributes
     * @return boolean value.
     * @throws JSONException Not a Valid JSONObject
     */
    private boolean retriveSectionUploadField(Attribute attributeField, Context appContext, JSONObject retrivalObject, StringBuilder searchColumn, String isFrom, boolean isCustomApp, JSONArray customTableAttributes, JSONObject retrivalTableObject, String sectionType, String tableType, String tableRowId, JSONArray customAttributes) throws JSONException {
        View attributeView;
        boolean dataRetrived = true;
        // Table rows keep one view per row, keyed by "<rowId>_<attributeId>" in
        // LayoutGeneration.attributeToView. Advanced search always uses the attribute's own view.
        if ("table".equals(sectionType) && tableRowId != null && !"".equals(tableRowId) && !"AdvancedSearch".equals(isFrom)) {
            attributeView = LayoutGeneration.attributeToView.get(tableRowId + "_" + attributeField.getAttributeId());
        } else {
            attributeView = attributeField.getAttributeView();
        }
        if (attributeView != null) {
            List<Attribute.Right> rightData = attributeField.getRightData();
            // rightData must be non-empty here. Unlike the other retrieve methods, this one does
            // not check its size.
            Attribute.Right sectionRight = rightData.get(0);
            String tagName = sectionRight.getTagName();
            String tagId = sectionRight.getTagId();
            String tagType = sectionRight.getTagType();
            JSONArray documentsArray = new JSONArray();
            // if the isMandatory value is true, then checking the attached files exists or not.
            View tagContainer;
            // Container views are tagged "<tagName>~container~<rowId>" inside table rows and
            // "<tagName>~container" elsewhere. If the tag is not found, tagContainer stays null
            // and no mandatory alert is raised.
            if (tableRowId != null && !"".equals(tableRowId)) {
                tagContainer = pageContainer.findViewWithTag(tagName + "~container~" + tableRowId);
            } else {
                tagContainer = pageContainer.findViewWithTag(tagName + "~container");
            }
            // collect each attached document of the upload container.
            ViewGroup fileUploaderView = (ViewGroup) attributeView.findViewById(R.id.ll_upload_container);
            if (fileUploaderView != null) {
                JSONArray delegationArray = new JSONArray();
                for (int index = 0; index < fileUploaderView.getChildCount(); index++) {
                    // appending the document details to the documents array.
                    JSONObject documentObject = new JSONObject();
                    View fileView = fileUploaderView.getChildAt(index);
                    TextView docNameTitle = (TextView) fileView.findViewById(R.id.text);
                    // Each uploaded entry must carry its document data as a JSONObject tag on
                    // R.id.text. Missing keys are sent as empty strings.
                    JSONObject fileDataObj = (JSONObject) docNameTitle.getTag();
                    String documentId = "";
                    String documentName = "";
                    String documentKey = "";
                    if (fileDataObj.has("documentId")) {
                        documentId = fileDataObj.getString("documentId");
                    }
                    if (fileDataObj.has("documentName")) {
                        documentName = fileDataObj.getString("documentName");
                    }
                    if (fileDataObj.has("documentKey")) {
                        documentKey = fileDataObj.getString("documentKey");
                    }
                    documentObject.put("documentId", documentId);
                    documentObject.put("documentKey", documentKey);
                    documentObject.put("documentName", documentName);
                    documentsArray.put(documentObject);
                    if ("Custom".equals(attributeField.getType())) {
                        JSONObject customAttrValueObject = new JSONObject();
                        // The custom value id joins document id and key with "||". For example, id
                        // 12 and key "k9" give "12||k9".
                        customAttrValueObject.put("attributeId", documentId + "||" + documentKey);
                        customAttrValueObject.put("attributeValue", documentName);
                        delegationArray.put(customAttrValueObject);
                    }
                }
                if ("Custom".equals(attributeField.getType())) {
                    // A null toDateValue and an empty value make getCustomAttributeObject store
                    // customAttributeValue as "" and add no from/to object. The documents are then
                    // attached under the tag name.
                    JSONObject customObject = getCustomAttributeObject(tagId, tagName, null, "", tagType, false, delegationArray, null, null);
                    customObject.put(tagName, documentsArray);
                    if (!"".equals(sectionType) && "table".equals(sectionType)) {
                        customTableAttributes.put(customObject);
                    } else {
                        customAttributes.put(customObject);
                    }
                } else {
                    // Only standard table sections write into the per-row table object. Custom
                    // tables, other tables and non-table sections all write to retrivalObject.
                    if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                        retrivalTableObject.put(tagName, documentsArray);
                    } else {
                        retrivalObject.put(tagName, documentsArray);
                    }
                    // One "Y " is appended for each standard upload field, but none for custom
                    // ones.
                    searchColumn.append("Y");
                    searchColumn.append(" ");
                }
                // Every output object already holds the empty documents array before this check
                // fails. A false return does not undo what was written. The check is skipped for
                // copied rows, in advanced search and while the field's container is hidden.
                if (documentsArray.length() == 0 && "true".equals(attributeField.getIsMandatory()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom) && tagContainer != null && tagContainer.getVisibility() == View.VISIBLE) {
                    AlertDialogUtil dialogUtil = new AlertDialogUtil();
                    String label = attributeField.getModifiedLabel().toLowerCase(Locale.getDefault());
                    dialogUtil.alertDialogBuilder(appContext, "Alert", "Please select " + label + ".", 1, this, "MandatoryCheck", 0, attributeView);
                    dataRetrived = false;
                }
            }
        }
        return dataRetrived;
    }

    /**
     * Retrieve the Section type - Input and Input Button Field.
     *
     * @param attributeField        {@link Attribute}
     * @param appContext            Activity Context
     * @param retrivalObject        JSONObject
     * @param searchColumn          StringBuilder
     * @param isFrom                String
     * @param isCustomApp           boolean
     * @param customTableAttributes custom attributes of a table section
     * @param retrivalTableObject   values of a standard table section
     * @param sectionType           section type
     * @param tableType             table type
     * @param tableRowId            row id of the table row
     * @param customAttributes      custom attributes
     * @return boolean value
     * @throws JSONException Not a Valid JSONObject
     */
    private boolean retriveInputButtonField(Attribute attributeField, Context appContext, JSONObject retrivalObject, StringBuilder searchColumn, String isFrom, boolean isCustomApp, JSONArray customTableAttributes, JSONObject retrivalTableObject, String sectionType, String tableType, String tableRowId, JSONArray customAttributes) throws JSONException {
        boolean dataRetrived = true;
        View tagContainer = null;
        View attributeView = attributeField.getAttributeView();
        if (attributeView != null && (attributeView instanceof ViewGroup)) {
            // The input layout must contain et_value, tv_currency and apply_action, because the
            // promo and credits branches use them without null checks.
            EditText valueView = (EditText) attributeView.findViewById(R.id.et_value);
            TextView currencyTitle = (TextView) attributeView.findViewById(R.id.tv_currency);
            Button applyAction = (Button) attributeView.findViewById(R.id.apply_action);
            List<Attribute.Right> rightData = attributeField.getRightData();
            String tagName = null;
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right sectionRight = rightData.get(0);
                tagName = sectionRight.getTagName();
                if (tableRowId != null && !"".equals(tableRowId)) {
                    tagContainer = pageContainer.findViewWithTag(tagName + "~container~" + tableRowId);
                } else {
                    tagContainer = pageContainer.findViewWithTag(tagName + "~container");
                }
            }
            if ("promotionCode".equals(tagName)) {
                String promotionCode = "";
                String promoCodeAmount = "0";
                boolean promoApplied = false;
                // The button reading "Remove" means the code or credit is currently applied.
                // Otherwise an empty promotion code, or "0" credits, is sent.
                if ("Remove".equals(applyAction.getText())) {
                    promotionCode = valueView.getText().toString().trim();
                    promoApplied = true;
                }
                Object promoViewTag = valueView.getTag();
                // The applied promo amount travels as a String tag on the edit field. Any other
                // tag, or none, sends "0".
                if (promoViewTag != null && promoViewTag instanceof String) {
                    promoCodeAmount = (String) valueView.getTag();
                }
                retrivalObject.put("promoCodeAmount", promoCodeAmount);
                retrivalObject.put(tagName, promotionCode);
                retrivalObject.put("promoApplied", promoApplied);
            } else if ("creditsApplied".equals(tagName)) {
                // Credits are written only while the field is shown. "creditApplied" is only ever
                // set to true and is left absent when nothing is applied.
                if (attributeView.getVisibility() == View.VISIBLE) {
                    String creditsApplied = "0";
                    if ("Remove".equals(applyAction.getText())) {
                        creditsApplied = valueView.getText().toString().trim();
                        retrivalObject.put("creditApplied", true);
                    }
                    // The key becomes "creditsAppliedCurrencyCode".
                    retrivalObject.put(tagName + "CurrencyCode", currencyTitle.getText() + "");
                    retrivalObject.put(tagName, creditsApplied);
                }
            }
            String valueViewTag = valueView.getText().toString();
            // The only mandatory check here is the advanced-search one. When rightData is empty,
            // tagName and tagContainer stay null and this check never fires.
            if (isMandatoryAdvancedSearch(attributeField.getSearchObject(), isFrom, valueViewTag) && tagContainer != null && tagContainer.getVisibility() == View.VISIBLE) {
                AlertDialogUtil dialogUtil = new AlertDialogUtil();
                String label = attributeField.getModifiedLabel().toLowerCase(Locale.getDefault());
                dialogUtil.alertDialogBuilder(appContext, "Alert", "Please enter " + label + ".", 1, this, "MandatoryCheck", 0, valueView);
                return false;
            }
        }
        return dataRetrived;
    }

    /**
     * Retrieve the Section type - Reminder.
     *
     * @param attributeField {@link Attribute}
     * @param appContext     Activity Context
     * @param isFrom         String
     * @param tableRowId     row id of the table row
     * @param sectionType    section type
     * @return boolean value
     */
    private boolean retriveReminderView(Attribute attributeField, Context appContext, String isFrom, String tableRowId, final String sectionType) {
        View tagContainer = null;
        View attributeView;
        if ("table".equals(sectionType) && tableRowId != null && !"".equals(tableRowId) && !"AdvancedSearch".equals(isFrom)) {
            attributeView = LayoutGeneration.attributeToView.get(tableRowId + "_" + attributeField.getAttributeId());
        } else {
            attributeView = attributeField.getAttributeView();
        }
        List<Attribute.Right> rightData = attributeField.getRightData();
        String tagName = null;
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right sectionRight = rightData.get(0);
            tagName = sectionRight.getTagName();
            if (tableRowId != null && !"".equals(tableRowId)) {
                tagContainer = pageContainer.findViewWithTag(tagName + "~container~" + tableRowId);
            } else {
                tagContainer = pageContainer.findViewWithTag(tagName + "~container");
            }
        }
        if ((attributeView != null) && "reminders".equals(tagName)) {
            LinearLayout remindMeContainerLayout = (LinearLayout) attributeView.findViewById(R.id.ll_container);
            int remindMeCount = remindMeContainerLayout.getChildCount();
            // With at most two children, no reminder rows are inspected, and the else branch
            // treats the field as empty. Index 0 is skipped, and children that are not ViewGroups
            // are ignored.
            if (remindMeCount > 2) {
                for (int index = 1; index < remindMeContainerLayout.getChildCount(); index++) {
                    View remindMeView = remindMeContainerLayout.getChildAt(index);
                    if (remindMeView instanceof ViewGroup) {
                        EditText etTime = (EditText) remindMeView.findViewById(R.id.et_time);
                        if ("true".equals(attributeField.getIsMandatory()) && tagContainer != null && tagContainer.getVisibility() == View.VISIBLE && "".equals(etTime.getText().toString().trim()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil dialogUtil = new AlertDialogUtil();
                            String label = attributeField.getModifiedLabel().toLowerCase(Locale.getDefault());
                            dialogUtil.alertDialogBuilder(appContext, null, "Please enter " + label + ".", 1, this, "MandatoryCheck", 0, etTime);
                            return false;
                        }
                    }
                }
            } else {
                if ("true".equals(attributeField.getIsMandatory()) && tagContainer != null && tagContainer.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                    AlertDialogUtil dialogUtil = new AlertDialogUtil();
                    String label = attributeField.getModifiedLabel().toLowerCase(Locale.getDefault());
                    // There is no single reminder field to focus here, so the view passed is null.
                    dialogUtil.alertDialogBuilder(appContext, null, "Please enter " + label + ".", 1, this, "MandatoryCheck", 0, null);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Retrieve the Section type - Duration.
     *
     * @param attributeField {@link Attribute}
     * @param appContext     Activity context
     * @param isFrom         String
     * @param tableRowId     row id of the table row
     * @param sectionType    section type
     * @return boolean value
     */
    private boolean retriveDurationValue(Attribute attributeField, Context appContext, String isFrom, String tableRowId, final String sectionType) {
        View tagContainer = null;
        View attributeView;
        if ("table".equals(sectionType) && tableRowId != null && !"".equals(tableRowId) && !"AdvancedSearch".equals(isFrom)) {
            attributeView = LayoutGeneration.attributeToView.get(tableRowId + "_" + attributeField.getAttributeId());
        } else {
            attributeView = attributeField.getAttributeView();
        }
        List<Attribute.Right> rightData = attributeField.getRightData();
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right sectionRight = rightData.get(0);
            String tagName = sectionRight.getTagName();
            if (tableRowId != null && !"".equals(tableRowId)) {
                tagContainer = pageContainer.findViewWithTag(tagName + "~container~" + tableRowId);
            } else {
                tagContainer = pageContainer.findViewWithTag(tagName + "~container");
            }
        }
        String attributeId = attributeField.getAttributeId();
        if (attributeView != null && (attributeView instanceof ViewGroup)) {
            EditText etValue = (EditText) attributeView.findViewById(R.id.et_value);
            // The actual-duration attribute is never forced, and a hidden attribute view also
            // passes.
            if ("true".equals(attributeField.getIsMandatory()) && tagContainer != null && tagContainer.getVisibility() == View.VISIBLE && "".equals(etValue.getText().toString().trim()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom) && (attributeView.getVisibility() == View.VISIBLE) && !"task_actual_duration_attr".equals(attributeId)) {
                AlertDialogUtil dialogUtil = new AlertDialogUtil();
                String label = attributeField.getModifiedLabel().toLowerCase(Locale.getDefault());
                dialogUtil.alertDialogBuilder(appContext, null, "Please enter " + label + ".", 1, this, "MandatoryCheck", 0, etValue);
                return false;
            }
        }
        return true;
    }

    /**
     * Retrieve the Section type - Dropdown.
     *
     * @param attributeField {@link Attribute}
     * @param appContext     Activity Context
     * @param isFrom         String
     * @param tableRowId     row id of the table row
     * @param sectionType    section type
     * @return boolean value
     */
    private boolean retriveSelectDropdownValue(Attribute attributeField, Context appContext, String isFrom, String tableRowId, final String sectionType) {
        View attributeView;
        if ("table".equals(sectionType) && tableRowId != null && !"".equals(tableRowId) && !"AdvancedSearch".equals(isFrom)) {
            attributeView = LayoutGeneration.attributeToView.get(tableRowId + "_" + attributeField.getAttributeId());
        } else {
            attributeView = attributeField.getAttributeView();
        }
        if ((attributeView != null) && (attributeView instanceof TextView)) {
            TextView selectAppValue = (TextView) attributeView;
            // If nothing is selected (the tag is null), this alerts whatever the mandatory flag
            // says, except in Edit, Add and advanced search. This dialog has no listener, so focus
            // is not moved.
            if (attributeView.getVisibility() == View.VISIBLE && selectAppValue.getTag() == null && !"Edit".equals(isFrom) && !"Add".equals(isFrom) && !"AdvancedSearch".equals(isFrom)) {
                AlertDialogUtil dialogUtil = new AlertDialogUtil();
                String label = attributeField.getModifiedLabel().toLowerCase(Locale.getDefault());
                dialogUtil.alertDialogBuilder(appContext, "Please select " + label + ".", 1, null, null, 0, null);
                return false;
            } else {
                String selectedAppValue = selectAppValue.getText().toString();
                // In advanced search the displayed text, not the tag, decides whether a value was
                // given.
                if (isMandatoryAdvancedSearch(attributeField.getSearchObject(), isFrom, selectedAppValue) && attributeView.getVisibility() == View.VISIBLE) {
                    AlertDialogUtil dialogUtil = new AlertDialogUtil();
                    String label = attributeField.getModifiedLabel().toLowerCase(Locale.getDefault());
                    dialogUtil.alertDialogBuilder(appContext, "Alert", "Please enter " + label + " to search", 1, this, "MandatoryCheck", 0, selectAppValue);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Retrieve the Section type - Date Time.
     *
     * @param attributeField {@link Attribute}
     * @param appContext     Activity Context
     * @param isFrom         String
     * @param tableRowId     row id of the table row
     * @param sectionType    section type
     * @param retrivalObject JSONObject
     * @return true or false
     */
    private boolean retriveDateTimeValue(Attribute attributeField, Context appContext, String isFrom, String tableRowId, final String sectionType, JSONObject retrivalObject) {
        View tagContainer = null;
        // This reads the follow-up date that was already written into retrivalObject. The
        // follow-up field has to be retrieved before this one, or the comparison below is skipped.
        String followupDateVal = retrivalObject.optString("followupDate");
        AppCommonUtil commonObj = new AppCommonUtil(appContext);
        View attributeView;
        if ("table".equals(sectionType) && tableRowId != null && !"".equals(tableRowId) && !"AdvancedSearch".equals(isFrom)) {
            attributeView = LayoutGeneration.attributeToView.get(tableRowId + "_" + attributeField.getAttributeId());
        } else {
            attributeView = attributeField.getAttributeView();
        }
        List<Attribute.Right> rightData = attributeField.getRightData();
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right sectionRight = rightData.get(0);
            String tagName = sectionRight.getTagName();
            sectionRight.getTagId();
            sectionRight.getTagType();
            if (tableRowId != null && !"".equals(tableRowId)) {
                tagContainer = pageContainer.findViewWithTag(tagName + "~container~" + tableRowId);
            } else {
                tagContainer = pageContainer.findViewWithTag(tagName + "~container");
            }
        }
        if ((attributeView != null) && (attributeView instanceof TextView) && !"".equals(((TextView) attributeView).getText().toString().trim())) {
            TextView selectAppValue = (TextView) attributeView;
            String reminderDateVal = ((TextView) attributeView).getText().toString();
            if (!"".equals(followupDateVal) && !"".equals(reminderDateVal)) {
                DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                // The reminder must not fall after the follow-up date; isEndDateValidation
                // compares them in the user's date format. This only applies while the field is
                // shown, and Reschedule skips it.
                if (selectAppValue.getVisibility() == View.VISIBLE
                        && (!commonObj.isEndDateValidation(defaultConstants.getUserData().getDateFormat(),
                        reminderDateVal, followupDateVal, "followUp"))
                        && !"Reschedule".equals(isFrom)) {
                    AlertDialogUtil dialogUtil = new AlertDialogUtil();
                    dialogUtil.alertDialogBuilder(appContext, "Follow Up date should not be less than Reminder date.", 1, null, null, 0, null);
                    return false;
                }
            }
        } else if ("true".equals(attributeField.getIsMandatory()) && tagContainer != null && tagContainer.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
            AlertDialogUtil dialogUtil = new AlertDialogUtil();
            String label = attributeField.getModifiedLabel().toLowerCase(Locale.getDefault());
            dialogUtil.alertDialogBuilder(appContext, "Alert", "Please enter " + label + ".", 1, this, "MandatoryCheck", 0, attributeView);
            // An empty visible mandatory field fails here. A filled field whose view is not a
            // TextView passes without checks.
            return  false;
        }
        return true;
    }

    /**
     * Check the attribute value is empty.
     *
     * @param value attribute value to be checked.
     * @return "0.00" for an empty value, null when the integer part is too long, otherwise the value
     */
    public String checkAmount(String value) {
        // Empty input becomes "0.00" before the length check. A null value is not handled and
        // throws at contains().
        if ("".equals(value)) {
            value = "0.00";
        }
        int indexValue;
        if (value.contains(".")) {
            indexValue = value.lastIndexOf(".");
        } else {
            indexValue = value.concat(".").lastIndexOf(".");
        }
        // indexValue is the position of the last dot, which is also the length of the integer
        // part. "123.45" gives 3 and passes. An 18-digit whole number gets a dot appended, gives
        // 18 and returns null. So at most 17 integer digits are accepted.
        if (indexValue > 17) {
            return null;
        }
        return value;
    }

    /**
     * Forms the customAttribute object.
     *
     * @param customAttributeId      attribute id of the custom field.
     * @param customAttributeName    attribute name.
     * @param customAttributeValueId customAttribute value id for select, radio, single autocomplete
     * @param customAttributeValue   customAttribute value for normal date-time , normal field , From date value for date range field.
     * @param customAttributeType    type of the custom field
     * @param isCustomApp            adds the user's currency code for currency fields when true
     * @param valueObject            attribute values of the custom field
     * @param toDateValue            To Date Value for date Range.
     * @param selectedTagName        selected Radio control tagname
     * @return return the customAttribute object.
     * @throws JSONException Not a Valid JSONObject
     */
    private JSONObject getCustomAttributeObject(String customAttributeId, String customAttributeName, String customAttributeValueId, String customAttributeValue, String customAttributeType, boolean isCustomApp, JSONArray valueObject, String toDateValue, String selectedTagName) throws JSONException {
        JSONObject customObject = new JSONObject();
        // Currency fields of custom apps carry the user's currency code in customAttributeValue1.
        // If toDateValue is non-null and the value is not empty, that code is overwritten below.
        if (isCustomApp && "currency".equals(customAttributeType)) {
            customObject.put("customAttributeValue1", DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
        }
        if (customAttributeValueId != null) {
            customObject.put("customAttributeValueId", customAttributeValueId);
        }
        if (valueObject != null) {
            customObject.put("attributeValues", valueObject);
        } else {
            customObject.put("attributeValues", new JSONArray());
        }
        customObject.put("customAttributeId", customAttributeId);
        // Radio fields report the selected option's tag name, while customAttributeTagName below
        // keeps the field's own name.
        if ("radio".equals(customAttributeType)) {
            customObject.put("customAttributeName", selectedTagName);
        } else {
            customObject.put("customAttributeName", customAttributeName);
        }
        // A non-null toDateValue marks a range: the from value goes to customAttributeValue1 and
        // the to value to customAttributeValue2, each only when not empty. Otherwise there is a
        // single customAttributeValue.
        if (toDateValue != null) {
            if (!"".equals(customAttributeValue)) {
                customObject.put("customAttributeValue1", customAttributeValue);
            }
            if (!"".equals(toDateValue)) {
                customObject.put("customAttributeValue2", toDateValue);
            }
        } else {
            customObject.put("customAttributeValue", customAttributeValue);
        }
        JSONObject dateObj = new JSONObject();
        if (!"".equals(customAttributeValue)) {
            dateObj.put("from", customAttributeValue);
        }
        if (!"".equals(toDateValue)) {
            dateObj.put("to", toDateValue);
        }
        customObject.put("customAttributeType", customAttributeType);
        customObject.put("customAttributeTagName", customAttributeName);
        // The from/to object is stored under the attribute name only when it received at least one
        // entry.
        if (!"{}".equals(dateObj.toString()) && dateObj.length() != 0) {
            customObject.put(customAttributeName, dateObj);
        }
        return customObject;
    }

    /**
     * Adds an attribute id / value pair to the given array.
     *
     * @param valueArray     JsonArray to add to
     * @param attributeId    attribute id value
     * @param attributeValue attribute value
     * @return return the jsonArray
     * @throws JSONException Not a Valid JSONObject
     */
    private JSONArray addCustomObjectAttrValue(JSONArray valueArray, String attributeId, String attributeValue) throws JSONException {
        // The array is changed in place and returned, so calls can be chained.
        JSONObject customObject = new JSONObject();
        customObject.put("attributeId", attributeId);
        customObject.put("attributeValue", attributeValue);
        valueArray.put(customObject);
        return valueArray;
    }

    /**
     * On receiving response from the CommonUtil, do the operation based on
     * which button is clicked from the callingId.
     *
     * @param callingId To identify from which dialog the response is received.
     */
    @Override
    public void onAlertResponse(int buttonEvent, String callingId, View view) {
        // Only dialogs raised with this listener and "MandatoryCheck" move focus back to the
        // offending field. The button pressed is not considered.
        if ("MandatoryCheck".equals(callingId)) {
            AppCommonUtil.setFocusToField(view);
        }
    }

    /**
     * Check the mandatory condition for the Advanced search
     *
     * @param searchObject json object of the section
     * @param isFrom       from which screen the advance search is called
     * @param value        value of the section to be searched
     * @return true or false
     */
    private boolean isMandatoryAdvancedSearch(JSONObject searchObject, String isFrom, String value) {
        boolean isMandatory = false;
        // This applies only in advanced search. searchObject must then contain an "advanced"
        // object, or optJSONObject returns null and the next line throws. Both isMandatory and
        // isEnabled are needed, and a null or empty value counts as missing.
        if (searchObject != null && "AdvancedSearch".equals(isFrom)) {
            JSONObject advancedObject = searchObject.optJSONObject("advanced");
            boolean isIsMandatory = advancedObject.optBoolean("isMandatory", false);
            boolean isEnabled = advancedObject.optBoolean("isEnabled", false);
            if (isIsMandatory && isEnabled && (value == null || "".equals(value))) {
                isMandatory = true;
            }
        }
        return isMandatory;
    }

    /**
     * checks the tag name is toggle field.
     *
     * @param tagName TagName of the field
     * @return true or false
     */
    private boolean isToggleRetrieve(String tagName) {
        // True only for this fixed set of tag names.
        return "employeeName".equals(tagName) || "departmentName".equals(tagName) ||
                "approverObjectRefName".equals(tagName) || "isExpenseBillable".equals(tagName)
                || "slaName".equals(tagName) || "syncToGoogle".equals(tagName) || "isUnsubscribed".equals(tagName)
                || "isBillable".equals(tagName) || "allDayEvent".equals(tagName) || "isBounced".equals(tagName);
    }

    /**
     * Fills the reference field values into the given JsonObject.
     *
     * @param customObject customObject to set values.
     * @param refFieldObj  referenceFieldObject
     * @param callingId    field type marker, also the value stored for radio fields
     * @param tagName      tag Name
     */
    private void getReferenceFieldValue(JSONObject customObject, JSONObject refFieldObj, String callingId, String tagName) {
        if (refFieldObj != null) {
            try {
                customObject.put("attributeId", refFieldObj.optString("attributeId"));
                customObject.put("objectId", refFieldObj.optString("objectId"));
                customObject.put("objectRefId", refFieldObj.optString("objectRefId"));
                customObject.put("refFieldObjectRefId", refFieldObj.optString("objectRefId"));
                customObject.put("fieldType", refFieldObj.optString("inputType"));
                customObject.put("refFieldObjectRefName", refFieldObj.optString("value"));
                customObject.put(tagName, refFieldObj.optString("value"));
                customObject.put("customAttributeValue", refFieldObj.optString("value"));
                // For select-search fields, the entries of attributeValues are edited in place.
                // The list replaces the plain value, and customAttributeValue is cleared.
                if ("select_search".equals(callingId)) {
                    JSONArray attributeValues = refFieldObj.optJSONArray("attributeValues");
                    String attrValue = refFieldObj.optString("value");
                    // The value must hold an underscore in the form "<valueKey>_<idKey>". For
                    // example, "name_id" reads each entry's "id" into attributeId and its "name"
                    // into attributeValue. A value without "_" makes split(...)[1] throw an index
                    // exception, and the JSONException catch below does not handle that.
                    String idStr = attrValue.split("_")[1];
                    String valueStr = attrValue.split("_")[0];
                    if (attributeValues != null && attributeValues.length() > 0) {
                        for (int index = 0; index < attributeValues.length(); index++) {
                            JSONObject attrValuObj = attributeValues.optJSONObject(index);
                            attrValuObj.put("attributeId", attrValuObj.optString(idStr));
                            attrValuObj.put("attributeValue", attrValuObj.optString(valueStr));
                        }
                    }
                    customObject.put("attributeValues", attributeValues);
                    customObject.put(tagName, attributeValues);
                    customObject.put("customAttributeValue", "");
                }
                // For radio fields the callingId itself is stored as the selected value, also
                // under referenceTagName when one is given. The ref-name entry is dropped.
                if ("radio".equals(refFieldObj.optString("inputType"))) {
                    customObject.put(tagName, callingId);
                    if (!"".equals(refFieldObj.optString("referenceTagName"))) {
                        customObject.put(refFieldObj.optString("referenceTagName"), callingId);
                    }
                    customObject.put("customAttributeValueId", refFieldObj.optString("customAttributeValueId"));
                    customObject.put("customAttributeName", refFieldObj.optString("customAttributeName"));
                    customObject.put("customAttributeTagName", refFieldObj.optString("customAttributeName"));
                    customObject.remove("refFieldObjectRefName");
                } else if ("currency".equals(refFieldObj.optString("inputType"))) {
                    customObject.put("currencyCode", refFieldObj.optString("currencyCode"));
                } else if (refFieldObj.has("type") && ("phoneEmail".equals(refFieldObj.optString("type")) || "title".equals(refFieldObj.optString("type")))) {
                    if ("phoneEmail".equals(refFieldObj.optString("type"))) {
                        customObject.put("customAttributeValue", "");
                    }
                    customObject.put(tagName, "");
                    customObject.put("customAttributeValue1", refFieldObj.optString("customAttributeValue1"));
                    customObject.put("customAttributeValue2", refFieldObj.optString("customAttributeValue2"));
                }
            } catch (JSONException jsonException) {
                // A JSON failure is only logged, so customObject may be left partly filled.
                Log.d("DataRetrieval", "getReferenceFieldValue: " + jsonException.getMessage());
            }
        }
    }
}
