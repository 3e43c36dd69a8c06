package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.emails.R;
import com.velviza.emails.data.AppComCountry;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.States;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alerts pass this object as the listener, with the key "MandatoryCheck".
 */
public class DataRetrieval implements OnAlertResponse {

	/**
	 * A rowType of "copyRow" turns off every mandatory-field alert in both methods.
	 */
	private String rowType;

	/**
	 * Reads the fields of one address view into a JSON object, adds it to the
	 * address or removed-address array and checks mandatory fields.
	 *
	 * @return boolean - valid/not valid.
	 * @throws JSONException
	 *             .
	 */
	private boolean retriveAddressField(Attribute attribute, Context context,
			JSONArray addresses, View addressView,
			JSONArray removedAddresses, String isFrom)
			throws JSONException {
		String addressAttributeId = addressView.getTag().toString();
		List<Attribute> addressData = attribute.getAddressData();
		// The object is put into its array before its fields are filled, so later puts still
		// appear in that array entry. On an early false return, the partly filled object stays in
		// the array.
		JSONObject addressObject = new JSONObject();
		addressObject.put("addressAttributeId", addressAttributeId);
		ImageView ivRemove = (ImageView) addressView.findViewById(R.id.iv_remove);
		if (ivRemove != null) {
			// A row is sent for removal only when its remove icon is visible and the whole address
			// view is GONE. Hidden rows are kept in removedAddresses so the deletion can be sent.
			// Every other row, including one with no remove icon, counts as a live address.
			if (ivRemove.getVisibility() == View.VISIBLE && addressView.getVisibility() == View.GONE) {
				removedAddresses.put(addressObject);
			} else {
				addresses.put(addressObject);
			}
		}else{
			addresses.put(addressObject);
		}
		String tagName = null;
		for (int count = 0; count < addressData.size(); count++) {
			Attribute addressAttribute = addressData.get(count);
			List<Attribute.Right> rightData = addressAttribute.getRightData();
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				tagName = right.getTagName();
			}
			// Each field container is found by a tag built as
			// tagName~addressAttributeId~container. For example, tag name "city" and id "7" give
			// "city~7~container".
			View addressFieldView = addressView.findViewWithTag(tagName + "~"
					+ addressAttributeId + "~container");
			if (addressFieldView != null
					&& addressFieldView instanceof ViewGroup) {
				String isMandatory = addressAttribute.getIsMandatory();
				View etValue = addressFieldView.findViewById(R.id.et_value);
				View spValue = addressFieldView.findViewById(R.id.sp_value);
				if (etValue != null) {
					String value = ((TextView) etValue).getText().toString()
							.trim();
					addressObject.put(tagName, value);
					// Mandatory checks are skipped for copyRow rows and for AdvancedSearch. An
					// empty text value is still written as "".
					if ("".equals(value) && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, null,
								"Please enter "
										+ addressAttribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
								1, this, "MandatoryCheck", 0, etValue);
						return false;
					}
				} else if (spValue != null) {
					// In Edit mode, the addressType spinner's tag holds a JSON string with the
					// existing ids. optString yields "" for a missing key, so only ids that are
					// present are copied.
					if ("addressType".equals(tagName) && spValue.getTag() != null && "Edit".equals(isFrom)) {
						String object1 = (String) spValue.getTag();
						JSONObject addressIndexObject = new JSONObject(object1);
						String addressId = addressIndexObject.optString("addressId");
						if(!"".equals(addressId)){
							addressObject.put("addressId", addressId);
						}
						String accountAddressId = addressIndexObject.optString("accountAddressId");
						if(!"".equals(accountAddressId)){
							addressObject.put("accountAddressId", accountAddressId);
						}
					}
					Object value = ((Spinner) spValue).getSelectedItem();
					if (value instanceof DropDown) {
						// "Select One" is the placeholder entry. Choosing it leaves both the name
						// key and the Code key out of the object.
						if (!"Select One".equals(((DropDown) value).getName())) {
							addressObject.put(tagName, ((DropDown) value).getName());
							addressObject.put(tagName + "Code", ((DropDown) value).getTypeCode());
						}
						if ("Select One".equals(((DropDown) value).getName()) && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context, null,
									"Please select "
											+ addressAttribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1,
									this, "MandatoryCheck", 0, etValue);
							return false;
						}
					} else if (value instanceof States) {
						String stateValue = ((States) value).getStateName();
						if("Select One".equals(stateValue) && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context, null,
									"Please select "
											+ addressAttribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1,
									this, "MandatoryCheck", 0, etValue);
							return false;
						}else if(!"Select One".equals(stateValue)){
							addressObject.put(tagName + "Code", ((States) value).getStateCode());
							addressObject.put(tagName, stateValue);
						}else if(!"AdvancedSearch".equals(isFrom)){
							stateValue = "";
							addressObject.put(tagName, stateValue);
						}
					} else if (value instanceof AppComCountry) {
						// Country values always use the fixed keys countryName, countryCode and
						// countryId, whatever the tag name is.
						if (!"Select One".equals(((AppComCountry) value).getCountryName())) {
							addressObject.put("countryName", ((AppComCountry) value).getCountryName());
							addressObject.put("countryCode", ((AppComCountry) value).getCountryCode());
							addressObject.put("countryId", ((AppComCountry) value).getCountryId());
						}
						if ("Select One".equals(((AppComCountry) value).getCountryName()) && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context, null,
									"Please select "
											+ addressAttribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1,
									this, "MandatoryCheck", 0, etValue);
							return false;
						}
					}
				}
			}

		}
		return true;
	}

	/**
	 * This method is used to retrieve the values of the contact field(Email and
	 * Phone).
	 * 
	 * @param context
	 *            - class context.
	 * @param contactValueArray
	 *            - entered phone values.
	 * @param emailContactValueArray
	 *            - entered email values.
	 * @param deletedArray
	 *            - deleted phone values.
	 * @param emailDeletedArray
	 *            - deleted email values.
	 * @return boolean - valid/not valid.
	 * @throws JSONException
	 *             .
	 */
	private boolean retriveContactField(Attribute attribute, Context context,
			JSONObject jsonObject, JSONArray contactValueArray,
			JSONArray emailContactValueArray, JSONArray deletedArray,
			JSONArray emailDeletedArray, String isFrom) throws JSONException {
		View contactContainer = attribute.getAttributeView();
		if (contactContainer instanceof LinearLayout) {
			String tagName = null;
			List<Attribute.Right> rightData = attribute.getRightData();
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				tagName = right.getTagName();
			}
			String isMandatory = attribute.getIsMandatory();
			for (int count = 0; count < ((ViewGroup) contactContainer)
					.getChildCount(); count++) {
				View child = ((LinearLayout) contactContainer).getChildAt(count);
				if (child instanceof ViewGroup) {
					Spinner spContactType = (Spinner) child.findViewById(R.id.sp_value);
					EditText etContactValue = (EditText) child.findViewById(R.id.et_value);
					ImageView deleteContact = (ImageView) child.findViewById(R.id.iv_remove);
					// This check runs before the row object is built. One empty mandatory row
					// stops the whole method, and later rows are not read.
					if ("true".equals(isMandatory)
							&& "".equals(etContactValue.getText().toString()
									.trim()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, null,
								"Please enter "
										+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1,
								this, "MandatoryCheck", 0, etContactValue);
						return false;
					}
					// Only the tag name "phoneType" is treated as phone. Every other contact
					// attribute is handled as email.
					if ("phoneType".equals(tagName)) {
						JSONObject phoneObject = new JSONObject();
						phoneObject.put("phoneNumber", etContactValue.getText().toString().trim());
						AppCommonUtil commonUtil = new AppCommonUtil(
								context);
						boolean isSelectedValueExist = commonUtil
								.isSelectedValueExist(spContactType);
						if (isSelectedValueExist) {
							DropDown selectedObject = (DropDown) spContactType
									.getSelectedItem();
							if (!"Select One".equals(selectedObject.getName())) {
								phoneObject.put("phoneType", selectedObject.getName());
								phoneObject.put("phoneTypeCode", selectedObject.getTypeCode());
							}
						}
						phoneObject.put("id", child.getTag().toString());
						// The communicationId comes from the remove icon's tag. It is added only
						// in Edit mode and only when that tag is not blank.
						if ("Edit".equals(isFrom)) {
							if (deleteContact.getTag() != null
									&& !"".equals(deleteContact.getTag().toString()
											.trim())) {
								phoneObject.put("communicationId",
										deleteContact.getTag());
							}
						}
						// Hidden removed rows go to the deleted array. Rows with a value go to the
						// value array in any mode. Empty rows go to the deleted array outside
						// Create and are dropped in Create.
						if (deleteContact.getVisibility() == View.VISIBLE
								&& child.getVisibility() == View.GONE) {
							deletedArray.put(phoneObject);
						} else if (!"".equals(etContactValue.getText()
								.toString().trim()) && "Create".equals(isFrom)) {
							contactValueArray.put(phoneObject);
						} else if (!"".equals(etContactValue.getText()
								.toString().trim()) && !"Create".equals(isFrom)) {
							contactValueArray.put(phoneObject);
						} else if ("".equals(etContactValue.getText()
								.toString().trim()) && !"Create".equals(isFrom)) {
							deletedArray.put(phoneObject);
						}
					} else {
						JSONObject emailObject = new JSONObject();
						emailObject.put("emailAddress", etContactValue.getText().toString().trim());
						AppCommonUtil commonUtil = new AppCommonUtil(
								context);
						boolean isSelectedValueExist = commonUtil
								.isSelectedValueExist(spContactType);
						if (isSelectedValueExist) {
							DropDown selectedObject = (DropDown) spContactType.getSelectedItem();
							if (!"Select One".equals(selectedObject.getName())) {
								emailObject.put("emailType", selectedObject.getName());
								emailObject.put("emailTypeCode", selectedObject.getTypeCode());
							}
						}
						emailObject.put("id", child.getTag().toString());
						if ("Edit".equals(isFrom)) {
							if (deleteContact.getTag() != null
									&& !"".equals(deleteContact.getTag().toString()
											.trim())) {
								emailObject.put("communicationId",
										deleteContact.getTag());
							}
						}
						if (deleteContact.getVisibility() == View.VISIBLE
								&& child.getVisibility() == View.GONE) {
							emailDeletedArray.put(emailObject);
						} else if (!"".equals(etContactValue.getText()
								.toString().trim()) && "Create".equals(isFrom)) {
							emailContactValueArray.put(emailObject);
						} else if (!"".equals(etContactValue.getText()
								.toString().trim()) && !"Create".equals(isFrom)) {
							emailContactValueArray.put(emailObject);
						} else if ("".equals(etContactValue.getText()
								.toString().trim()) && !"Create".equals(isFrom)) {
							emailDeletedArray.put(emailObject);
						}
					}
					// This check runs after the row was already added to an array, so a false
					// return leaves that entry in place.
					if (isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, etContactValue.getText().toString())) {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, null,
								"Please enter "
										+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1,
								this, "MandatoryCheck", 0, etContactValue);
						return false;
					}
				}
			}
		}
		// True means every contact row passed the mandatory checks, or the attribute view is not a
		// LinearLayout.
		return true;
	}

}
