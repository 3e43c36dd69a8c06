package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.Validation;
import com.velviza.emails.data.Attribute;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRetrieval implements OnAlertResponse {
    private String rowType;
    private ViewGroup pageContainer;
/**
 * Reads one phone or email attribute from its view and appends the result to the shared arrays
 * passed in. Returns false right after a failed email check or a mandatory alert, and true
 * otherwise.
 */
private boolean retriveCustomPhoneAndEmail(Attribute attribute, Context context, JSONObject retrivalObject,
                                                   JSONArray customAttributes, StringBuilder searchColumn, long objId, String isFrom,
                                                   boolean isCustomApp,
                                                   JSONArray customTableAttributes, JSONObject retrivalTableObject, String sectionType,
                                                   String tableType, String rowId,
                                                   JSONArray phoneNumbers, JSONArray emailAddresses, JSONArray removePhoneNumbers, JSONArray removeEmailAddresses) throws JSONException {
        View attributeValueView = null;
        boolean validCheck = true;
        // Table rows keep their views keyed by row id and attribute id.
        if("table".equals(sectionType) && rowId != null && !"".equals(rowId)
                && !"AdvancedSearch".equals(isFrom)){
            attributeValueView = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
        }else{
            attributeValueView = attribute.getAttributeView();
        }
        if (attributeValueView == null) {
            // With no registered view, nothing is added and the attribute counts as valid.
            return validCheck;
        }
        List<Attribute.Right> rightAttrDataList = attribute.getRightData();
        String attributeTagName = null;
        String attributeTagId = null;
        String attributeTagType = null;
        View containerView = null;
        if (rightAttrDataList != null && rightAttrDataList.size() > 0) {
            Attribute.Right rightAttr = rightAttrDataList.get(0);
            attributeTagName = rightAttr.getTagName();
            attributeTagId = rightAttr.getTagId();
            attributeTagType = rightAttr.getTagType();
            if(rowId != null && !"".equals(rowId)) {

              // The tag must carry the row id so that each table row finds its own container. When
              // there is no right data, containerView stays null, and that turns off both
              // mandatory alerts below.
              containerView = pageContainer.findViewWithTag(attribute.getAttributeId()+"~container~"+rowId);
            }else{
                containerView = pageContainer.findViewWithTag(attribute.getAttributeId()+"~container");
            }
        }

        if (attributeValueView instanceof EditText) {
            EditText attributeValueEditText = (EditText) attributeValueView;
            String attributeValue = attributeValueEditText.getText().toString().trim();
            if ("Custom".equals(attribute.getType())) {
                // Custom attributes are recorded even when empty. This happens before validation,
                // so the object is already appended if the method later returns false.
                JSONObject customObject = getCustomAttributeObject(attributeTagId, attributeTagName, null, attributeValue, attributeTagType, isCustomApp, null, null, null);
                if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                    customTableAttributes.put(customObject);
                } else {
                    customAttributes.put(customObject);
                }
            }
            if(!"".equals(attributeValue)) {
                JSONObject phoneOrEmail = new JSONObject();
                if ("emailAddress".equals(attributeTagName)) {
                    Validation validation = new Validation(context);
                    // Advanced search takes the value as typed, with no email format check and no
                    // communicationId.
                    if (!"AdvancedSearch".equals(isFrom)) {
                        if (!validation.isValidEmail(attributeValue, attributeValueEditText, "Please enter valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".")) {
                            return false;
                        }
                        phoneOrEmail.put("id", attributeTagId);
                        phoneOrEmail.put("emailAddress", attributeValue);
                        phoneOrEmail.put("attributeId", attributeTagId);

                        // In edit mode the field's tag holds the previously loaded entry. Its
                        // communicationId is copied so the entry is treated as the existing one
                        // rather than a new one.
                        if("Edit".equals(isFrom) && (attributeValueEditText.getTag() != null && attributeValueEditText.getTag() instanceof JSONObject)){
                            JSONObject editObject = ((JSONObject) attributeValueEditText.getTag());
                            String id = editObject.optString("communicationId");
                            if(id != null && !"".equals(id)) {
                                phoneOrEmail.put("communicationId", id);
                            }
                        }

                        emailAddresses.put(phoneOrEmail);
                    } else {
                        phoneOrEmail.put("id", attributeTagId);
                        phoneOrEmail.put("emailAddress", attributeValue);
                        phoneOrEmail.put("attributeId", attributeTagId);
                        emailAddresses.put(phoneOrEmail);
                    }
                    // The same array object is put again on every call, so the key always holds
                    // every address gathered so far.
                    retrivalObject.put("emailAddresses", emailAddresses);
                } else if ("phoneNumber".equals(attributeTagName)) {
                    phoneOrEmail.put("id", attributeTagId);
                    phoneOrEmail.put("phoneNumber", attributeValue);
                    phoneOrEmail.put("attributeId", attributeTagId);
                    if("Edit".equals(isFrom) && (attributeValueEditText.getTag() != null && attributeValueEditText.getTag() instanceof JSONObject)){
                        JSONObject editObject = ((JSONObject) attributeValueEditText.getTag());
                        String id = editObject.optString("communicationId");
                        if(id != null && !"".equals(id)) {
                            phoneOrEmail.put("communicationId", id);
                        }
                    }
                    phoneNumbers.put(phoneOrEmail);
                    retrivalObject.put("phoneNumbers", phoneNumbers);
                }
            }else{
                if ("true".equals(attribute.getIsMandatory())) {
                    // Hidden fields, copied rows and advanced search skip the required-value
                    // alert.
                    if ((containerView != null && View.VISIBLE == containerView.getVisibility()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, attributeValueView);
                        validCheck = false;
                        return validCheck;
                    }
                }
            }

            // Cleared values in edit mode are reported as removed entries.
            if("".equals(attributeValue) && "Edit".equals(isFrom)){
                Object object = attributeValueEditText.getTag();
                if(object != null && object instanceof JSONObject) {
                    JSONObject editObject = ((JSONObject) attributeValueEditText.getTag());
                    if ("emailAddress".equals(attributeTagName)) {
                        // The whole original tag object is reported, not just its id.
                        removeEmailAddresses.put(editObject);
                    } else if ("phoneNumber".equals(attributeTagName)) {
                        removePhoneNumbers.put(editObject);
                    }
                }
            }
            // This check is reached only when the earlier checks passed, and it applies only while
            // the container is visible.
            if(isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, attributeValue) && (containerView != null && View.VISIBLE == containerView.getVisibility())){
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context,  null, "Please enter " +  attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+ " to search.",
                        1, this, "MandatoryCheck", 0, attributeValueView);
                validCheck = false;
                return validCheck;

            }

        }
        return validCheck;
    }

}
