package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.emails.R;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DropDown;
import com.velviza.invoice.InvoiceConstants;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects values typed or chosen in generated form views into JSON request objects. It is also
 * the alert callback for the mandatory-field dialogs raised here, tagged "MandatoryCheck".
 */
public class DataRetrieval implements OnAlertResponse {	
	
	/**
	 * Root view searched for "<tag>~container" views. It must be set before any method that looks
	 * up a container, or the lookup throws.
	 */
	private ViewGroup pageContainer;
	/**
	 * When this is "copyRow", the ordinary mandatory checks are skipped so a copied row can be
	 * collected while still incomplete.
	 */
	private String rowType;
	
	/**
	 * Only acts for invoices. It maps the spinner's selected text back to a DropDown through the
	 * InvoiceConstants lists and writes that entry's id. It always returns true, because there is
	 * no mandatory check here.
	 */
	private boolean retrieveSpinnerField(final Attribute attribute,final Context context,JSONObject retrivalObject,StringBuilder searchColumn,long objectId,String isFrom,
			boolean isCustomApp,JSONArray customTableAttributes,JSONObject retrivalTableObject,String sectionType,String tableType,String rowId)throws JSONException {
		
		View attributeField = attribute.getAttributeView();
		
		if(attributeField != null ){
			
			Spinner spValue = (Spinner)attributeField.findViewById(R.id.sp_value);
			InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
			
			String tagName = "";
			attribute.getAttributeId();
			List<Attribute.Right> rightData = attribute.getRightData();
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				tagName = right.getTagName();
				right.getTagId();
			}

			if(objectId == AppConstants.OBJECT_INVOICE.longValue()){
				String positionValue = null;
				if(spValue.getSelectedItem() != null){
					positionValue = spValue.getSelectedItem().toString();
				}
			
				// The address group name is tested before the tag name, so a billing or shipping
				// spinner never falls into the email or phone branches.
				if("Billing Address".equals(attribute.getAddressGroupName())){
					
					// An empty or missing selection, or text with no matching list entry, writes
					// nothing.
					if(invoiceConstants.getBillingList() != null && positionValue != null  && !"".equals(positionValue)){
						DropDown dropDown = (DropDown) invoiceConstants.getBillingList().get(positionValue);
						
						if(dropDown != null){
							String id = dropDown.getId();
							String value = dropDown.getName();
							retrivalObject.put("billingAddressId",id);
						}
					}
					
				}else if("Shipping Address".equals(attribute.getAddressGroupName())){
					if(invoiceConstants.getShippingList() != null && positionValue != null  && !"".equals(positionValue)){
						DropDown dropDown = (DropDown) invoiceConstants.getShippingList().get(positionValue);
						
						if(dropDown != null){
							String id = dropDown.getId();
							String value = dropDown.getName();
							retrivalObject.put("shippingAddressId",id);
						}
					}
				}else if("emailAddress".equals(tagName)){
					if(invoiceConstants.getEmailList() != null && positionValue != null  && !"".equals(positionValue)){
						
						DropDown dropDown = (DropDown) invoiceConstants.getEmailList().get(positionValue);
						
						if(dropDown != null){
							String id = dropDown.getId();
							String value = dropDown.getName();
							// The single id is sent both as a scalar and as a one-element id
							// array.
							JSONArray invoiceEmailAddressIds = new JSONArray();
							invoiceEmailAddressIds.put(id);
							retrivalObject.put("emailAddressId", id);
							retrivalObject.put("emailAddress", value);
							retrivalObject.put("invoiceEmailAddressIds", invoiceEmailAddressIds);
						}
					}
					
				}else if("phoneNumber".equals(tagName)){
					
					if(invoiceConstants.getPhoneList() != null && positionValue != null  && !"".equals(positionValue)){
						DropDown dropDown = (DropDown) invoiceConstants.getPhoneList().get(positionValue);
						
						if(dropDown != null){
							String id = dropDown.getId();
							String value = dropDown.getName();
							JSONArray invoicePhoneNumberIds = new JSONArray();
							invoicePhoneNumberIds.put(id);
							retrivalObject.put("phoneNumberId", id);
							retrivalObject.put("phoneNumber", value);
							retrivalObject.put("invoicePhoneNumberIds", invoicePhoneNumberIds);
						}
					}					
				}					
			}
		}
		return true;
	}
	
	
	/**
	 * Builds advanced-search discount criteria. Each bound is sent only when its trimmed text is
	 * non-empty.
	 */
	private boolean retriveSelectInputAdvancedSearchField(Attribute attribute,JSONObject retrivalObject,String isFrom, 
			String sectionType,String rowId,JSONObject multiSelectObject)throws JSONException{
		View attributeField;
		 // Table rows keep their views in LayoutGeneration.attributeToView under
		 // "rowId_attributeId". Advanced search always uses the attribute's own view.
		 if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
			attributeField = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
		}else{
			attributeField = attribute.getAttributeView();
		}
		
		if(attributeField != null ){
			Spinner spValue = (Spinner)attributeField.findViewById(R.id.sp_value);
			EditText etFromValue = (EditText)attributeField.findViewById(R.id.et_from_value);
			EditText etToValue = (EditText)attributeField.findViewById(R.id.et_to_value);
				
			List<Attribute.Right> rightData = attribute.getRightData();
			// Assumes rightData has at least one entry and the spinner has a selection. Neither is
			// null-checked.
			Attribute.Right right = rightData.get(0);
			String tagName = right.getTagName();
			String selectedItem = spValue.getSelectedItem().toString();
			String fromValue = etFromValue.getText().toString().trim();
			String toValue = etToValue.getText().toString().trim();
			if (!"Please Choose".equals(selectedItem)) {	
				String discountTypeName = "";
				if("%".equals(selectedItem)){
					discountTypeName = "%";
				}else if("Fixed".equals(selectedItem)){
					discountTypeName = "Fixed";
				}
				
				JSONArray discountId = new JSONArray();
				discountId.put(discountTypeName);
				multiSelectObject.put("discountIds", discountId);			
			}
			
			if(!"".equals(fromValue)){
				retrivalObject.put("discountValueFrom", fromValue);	
			}
			
			if(!"".equals(toValue)){
				retrivalObject.put("discountValueTo", toValue);
			}
			
		}
		return true;
	
	}
	
	
	/**
	 * Reads a spinner plus text field pair. The first right entry names the spinner value and the
	 * second names the text value. Standard table sections write to retrivalTableObject and
	 * everything else writes to retrivalObject. Returns false only after a mandatory alert is
	 * shown.
	 */
	private boolean retriveSectionSelectInputField(Attribute attribute, Context context, JSONObject retrivalObject, 
			StringBuilder searchColumn,
			long objectId, String isFrom, boolean isCustomApp,JSONArray customTableAttributes,JSONObject retrivalTableObject,String sectionType, 
			String tableType,String rowId)
			throws JSONException {

		View attributeField;
		
		if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
			attributeField = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
		}else{
			attributeField = attribute.getAttributeView();
		}
		
		if(attributeField != null ){
			Spinner spValue = (Spinner)attributeField.findViewById(R.id.sp_value);
			EditText etValue = (EditText)attributeField.findViewById(R.id.et_value);
			
			List<Attribute.Right> rightData = attribute.getRightData();
			Attribute.Right right = rightData.get(0);
			String tagName = right.getTagName();

			View attributeContainer;
			// Container tags carry a "~rowId" suffix for table rows, for example
			// "title~container~3".
			if (rowId != null && !"".equals(rowId)) {
				attributeContainer = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
			} else {
				attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
			}
			
			Object selectedItem = spValue.getSelectedItem();
			
			// "Select" and "Select One" are placeholders and are not sent as values.
			if(selectedItem instanceof DropDown && !"Select".equals(((DropDown)selectedItem).getName()) && !"Select One".equals(((DropDown)selectedItem).getName())){
				
				if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, ((DropDown) selectedItem).getName());
				}else{
					retrivalObject.put(tagName, ((DropDown) selectedItem).getName());
				}
				
				// The invoice API also wants the discount type as a constant: "%" becomes
				// PERCENTAGE and "Fixed" becomes FIXED. Any other name gives an empty string.
				if("discountType".equals(tagName) && objectId == AppConstants.OBJECT_INVOICE.longValue()){
					String discountTypeName = "";
					if("%".equals(((DropDown)selectedItem).getName())){
						discountTypeName = "PERCENTAGE";
					}else if("Fixed".equals(((DropDown)selectedItem).getName())){
						discountTypeName = "FIXED";
					}
					if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
						retrivalTableObject.put("discountTypeName", discountTypeName);
					}else{
						retrivalObject.put("discountTypeName", discountTypeName);
					}
				}
				
				searchColumn.append(((DropDown) selectedItem).getName());
				searchColumn.append(" ");
				
				// title_id always goes to retrivalObject, even for Standard table rows.
				if("title".equals(tagName)){
					retrivalObject.put("title_id", ((DropDown) selectedItem).getId());
					searchColumn.append(((DropDown) selectedItem).getId());
					searchColumn.append(" ");
				}
				
			}else if(selectedItem instanceof DropDown && "Edit".equals(isFrom)){
				
				// On edit, a placeholder selection is sent as "" so the stored value gets cleared.
				if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, "");
				}else{
					retrivalObject.put(tagName, "");
				}
				
			}else if(selectedItem instanceof String){
				
				if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, selectedItem.toString());
				}else{
					retrivalObject.put(tagName, selectedItem.toString());
				}
				
				searchColumn.append(selectedItem.toString());
				searchColumn.append(" ");
			}
			
			// Requires a second right entry. A single-entry attribute throws
			// IndexOutOfBoundsException here.
			String nextTagName = rightData.get(1).getTagName();
			String nextTag = rightData.get(1).getTagType();
			
			// Values are trimmed, so whitespace-only input counts as empty.
			String value = etValue.getText().toString().trim();
			
			//check mandatory fields
			if(!"".equals(value)){
				if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
					retrivalTableObject.put(nextTagName, value);
				}else{
					retrivalObject.put(nextTagName, value);
				}
				
				searchColumn.append(value);
				searchColumn.append(" ");					
				
			}else{
				
				//if it is not advanced search case,check field is mandatory or not.
				if("true".equals(attribute.getIsMandatory()) && attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
					// The alert is raised only when the container is visible. Hidden fields never
					// block saving.
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, null, "Please enter "+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 
							1, this, "MandatoryCheck", 0,etValue);	
					
					return false;
				}else if("Edit".equals(isFrom)){
					
					// For an empty number field on edit, the main object gets "0" but a Standard
					// table row gets "".
					if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
						retrivalTableObject.put(nextTagName, value);
					}else if("".equals(value) && "number".equals(nextTag)){
							retrivalObject.put(nextTagName, "0");	
					}else{
						retrivalObject.put(nextTagName, value);	
					}
				//if it is advance search case and field is mandatory
				} else if("".equals(value) && "number".equals(nextTag)) {
					if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
						retrivalTableObject.put(nextTagName, "0");
					}else{
						retrivalObject.put(nextTagName, "0");	
					}
					
					if(isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, value) && attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE){
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, null, "Please enter "+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+ " to search.",
								1, this, "MandatoryCheck", 0,etValue);
						
						return false;
					}
				}
		}
		
	}
	return true;
}
	
	
	
	/**
	 * Sends the first visible checked radio as a custom attribute. Table sections use
	 * customTableAttributes whatever the table type.
	 */
	private boolean retriveSectionRadioGroup(Attribute attribute,Context context,JSONArray customAttributes,
			String isFrom,boolean isCustomApp,JSONArray customTableAttributes,JSONObject retrivalTableObject ,String sectionType ,String tableType,String rowId)throws JSONException{
		
		View valueField;
		if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
			valueField = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
		}else{
			valueField = attribute.getAttributeView();
		}
		
		List<Attribute.Right> rightData = attribute.getRightData();
		Attribute.Right right = rightData.get(0);
		String tagName = right.getTagName();
		String valueEntered ="";
		View attributeContainer;
		
		if (rowId != null && !"".equals(rowId)) {
			attributeContainer = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
		} else {
			attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
		}
		
		// Every child of the group is cast to RadioButton, and its tag must be a String holding
		// "||". The part before it and the part after it are passed separately. A tag without "||"
		// throws on index [1].
		if (valueField != null && valueField instanceof RadioGroup) {

			JSONObject customObjects = new JSONObject();

			String attrId = null;
			int j = 0;
			while (j < ((RadioGroup) valueField).getChildCount()) {
				RadioButton radio = (RadioButton) ((RadioGroup) valueField).getChildAt(j);
				if (isCustomApp && attrId == null) {
					attrId = radio.getTag().toString();
				} else {
					attrId = radio.getTag().toString();
				}

				// Only the first visible checked button is taken, and the loop then stops.
				if (radio.getVisibility() == View.VISIBLE&& radio.isChecked()) {
					valueEntered = "selected";

					customObjects = getCustomAttributeObject(
							attribute.getAttributeId(), tagName,
							((String) radio.getTag()).split("\\|\\|")[0],radio.getText().toString(), "radio",isCustomApp, null,null,((String) radio.getTag()).split("\\|\\|")[1]);
					
					if(!"".equals(sectionType) && "table".equals(sectionType)){
						customTableAttributes.put(customObjects);
					}else{
						customAttributes.put(customObjects);
					}
					break;
				}
				j++;
			}


			//check mandatory fields
			//check advanced search case,field is mandatory or not.
			if(isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, valueEntered) && attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE){
				// The advanced-search mandatory check runs first, so its message wins over the
				// ordinary "Please select" alert.
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, null, "Please enter "+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 
						1, this, "MandatoryCheck", 0,valueField);	

				return false;
				
				//if it is not advance search
			}else if(!customObjects.has("customAttributeName") && "true".equals(attribute.getIsMandatory()) && attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE  && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
				// customObjects is empty unless a radio was checked, so an unchecked group fails
				// the has("customAttributeName") test.
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 
						1, this, "MandatoryCheck", 0,valueField);	

				return false;
			}		
		}
		return true;
	}
	
	
	
	/**
	 * Sends checked boxes as one custom attribute. For custom apps an object is always sent, even
	 * with no values. Otherwise one is sent only when something is checked, or on edit to clear
	 * the field.
	 */
	private boolean retriveSectionCheckGroup(Attribute attribute,Context context,JSONArray customAttributes,
			String isFrom,boolean isCustomApp,JSONArray customTableAttributes,JSONObject retrivalTableObject ,String sectionType ,String tableType,String rowId)throws JSONException{
		
		View valueField;
		if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
			valueField = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
		}else{
			valueField = attribute.getAttributeView();
		}
		
		List<Attribute.Right> rightData = attribute.getRightData();
		Attribute.Right right = rightData.get(0);
		String tagName = right.getTagName();
		String valueEntered ="";
		
		View attributeContainer;
		if (rowId != null && !"".equals(rowId)) {
			attributeContainer = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
		} else {
			attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
		}
		
		if(valueField != null && valueField instanceof LinearLayout){

			if(!isCustomApp){
				JSONArray attributeValues = new JSONArray(); 

				for(int j = 0;j < ((LinearLayout)valueField).getChildCount();j ++)
				{
					JSONObject attributeObject = new JSONObject();
					CheckBox cbValue = (CheckBox) ((LinearLayout)valueField).getChildAt(j);
					// Hidden checkboxes are ignored even when checked.
					if(cbValue.getVisibility() == View.VISIBLE && cbValue.isChecked()){
						valueEntered = "selected";
						attributeObject.put("attributeId", cbValue.getTag());
						attributeObject.put("attributeValue",cbValue.getText().toString().trim());
						attributeValues.put(attributeObject);	
					}
				}

				// A checked selection goes to customTableAttributes for any table type, while the
				// edit-clear case below does so only for Standard tables.
				if(attributeValues.length() > 0){
					JSONObject customObjects = getCustomAttributeObject(attribute.getAttributeId(), tagName, null,"", "check", isCustomApp, attributeValues,null,null);

					if(!"".equals(sectionType) && "table".equals(sectionType)){
						customTableAttributes.put(customObjects);
					}else{
						customAttributes.put(customObjects);
					}
					
				//check mandatoryfield
				//if it is not advanced search case,check field is mandatory or not.
				}else if("true".equals(attribute.getIsMandatory()) && attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
					
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 
							1, this, "MandatoryCheck", 0,valueField);	

					return false;
				}else if(attributeValues.length() == 0 && "Edit".equals(isFrom)){
					// On edit, an empty value array is sent so the previous selections are
					// cleared.
					JSONObject customObjects = getCustomAttributeObject(attribute.getAttributeId(), tagName, null,"", "check", isCustomApp, attributeValues,null,null);

					if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
						customTableAttributes.put(customObjects);
					}else{
						customAttributes.put(customObjects);
					}
				}
			}else{
				// For custom apps, each checked value is added through addCustomObjectAttrValue,
				// using the checkbox tag as its id.
				JSONObject customObject = getCustomAttributeObject(attribute.getAttributeId(), tagName, null,"", "check", isCustomApp,null,null,null);
				JSONArray attributeValues = new JSONArray(); 

				for(int j = 0;j < ((LinearLayout)valueField).getChildCount();j ++)
				{
					CheckBox cbValue = (CheckBox) ((LinearLayout)valueField).getChildAt(j);
					if(cbValue.getVisibility() == View.VISIBLE  && cbValue.isChecked()){
						String checkedId = (String)cbValue.getTag();
						addCustomObjectAttrValue(attributeValues, checkedId,cbValue.getText().toString());
					}
				}

				customObject.put("attributeValues", attributeValues);

				// The object is added before the mandatory test, so it is already in the array
				// when false is returned.
				if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
					customTableAttributes.put(customObject);
				}else{
					customAttributes.put(customObject);
				}
				
				if(attributeValues.length() == 0 && "true".equals(attribute.getIsMandatory()) && attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
					
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 
							1, this, "MandatoryCheck", 0,valueField);	

					return false;
				}
				
			}
			
			//check advance search and field is mandatory 
			if(isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, valueEntered) && attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE){
				// valueEntered is set only in the non-custom-app branch. For custom apps it stays
				// "" when this check runs.
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, null, "Please enter "+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
						1, this, "MandatoryCheck", 0,valueField);	
				return false;
			}			
		}
		
		return true;
	}

}
