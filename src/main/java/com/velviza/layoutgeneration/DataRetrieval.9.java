package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.emails.R;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.UserData;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each validation alert passes this instance as its response listener, tagged "MandatoryCheck".
 */
public class DataRetrieval implements OnAlertResponse {
	private ViewGroup pageContainer;
	private String rowType;

	/**
	 * Reads one currency field into the request payload. Returns false right after showing an
	 * alert, and the caller should then stop collecting. Returns true otherwise, including when no
	 * view is found. Standard fields go to retrivalObject or retrivalTableObject, custom ones to
	 * the JSON arrays, and the entered text is appended to searchColumn.
	 */
	private boolean retriveSectionCurrencyField(Attribute attribute, Context context,
	                                            JSONObject retrivalObject, JSONArray customAttributes, StringBuilder searchColumn,
	                                            long objectId, String isFrom, boolean isCustomApp, JSONArray customTableAttributes,
	                                            JSONObject retrivalTableObject, String sectionType, String tableType, String rowId)
			throws JSONException {
		double curr = 0.0;
		View childView = null;
		View advancedView = null;
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// Outside advanced search, table rows have their own view per row, keyed as rowId + "_" +
		// attributeId, e.g. "3_amt". Everything else uses the attribute's single view.
		if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
			childView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		} else {
			childView = attribute.getAttributeView();
		}
		if (childView != null && childView instanceof ViewGroup) {
			EditText etValue = (EditText) childView.findViewById(R.id.et_value);
			TextView tvCurrency = (TextView) childView.findViewById(R.id.tv_currency);
			Spinner spCurrency = (Spinner) childView.findViewById(R.id.sp_currency);
			String value = etValue.getText().toString().trim();
			List<Attribute.Right> rightData = attribute.getRightData();
			String tagName = null;
			String tagID = null;
			String tagType = null;
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				tagName = right.getTagName();
				tagID = right.getTagId();
				tagType = right.getTagType();
				if (rowId != null && !"".equals(rowId)) {
					// Container tags follow "<tagName>~container", with "~<rowId>" added for table
					// rows. Mandatory alerts below fire only when this container exists and is
					// visible.
					advancedView = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
				} else {
					advancedView = pageContainer.findViewWithTag(tagName + "~container");
				}
			}

			String toValue = null;
			if ("AdvancedSearch".equals(isFrom)) {
				toValue = ((EditText) childView.findViewById(R.id.et_to_value)).getText().toString().trim();
			}
			if ("Custom".equals(attribute.getType())) {
				// logic for custom currency
				if (!("AdvancedSearch".equals(isFrom)) && (".".equals(value.trim()) || "".equals(value.trim()))) {
					// Blank or a lone "." counts as zero outside advanced search, so the parse
					// below never sees an empty string.
					value = "0.00";
				}
				if (!("AdvancedSearch".equals(isFrom)) && !(".".equals(value.trim())) && !("".equals(value.trim()))) {
					curr = Double.parseDouble(value);
				} else if (("AdvancedSearch".equals(isFrom)) && ".".equals(value.trim())) {
					value = "0.00";
				}

				if (curr < 0.0 && ("true".equals(attribute.getIsMandatory())) && advancedView != null
						&& advancedView.getVisibility() == View.VISIBLE && (!"copyRow".equals(rowType))
						&& (!("AdvancedSearch".equals(isFrom)))) {
					// mandatory check failed.
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Alert",
							"Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault())
									+ ".",
							1, this, "MandatoryCheck", 0, childView);
					return false;
				}
				// In advanced search an empty lower bound still sends the object when an upper
				// bound was typed, so a "to"-only range is possible.
				if (!("".equals(value))) {
					JSONObject customObjects = getCustomAttributeObject(tagID, tagName, null, value, tagType,
							isCustomApp, null, toValue, null);
					// Custom table attributes go to the table array whatever tableType is. The
					// upper-bound-only case below always goes to customAttributes.
					if (!("".equals(sectionType)) && "table".equals(sectionType)) {
						customTableAttributes.put(customObjects);
					} else {
						customAttributes.put(customObjects);
					}
				} else if ("AdvancedSearch".equals(isFrom) && !"".equals(toValue)) {
					JSONObject customObjects = getCustomAttributeObject(tagID, tagName, null, value, tagType,
							isCustomApp, null, toValue, null);
					customAttributes.put(customObjects);
				}
			} else {
				// logic for standard currency
				if (".".equals(value.trim()) || "".equals(value.trim())) {
					// mandatory check.
					if ("true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType)
							&& !"AdvancedSearch".equals(isFrom)) {
						AlertDialogUtil alert = new AlertDialogUtil();
						if ("itemAmount".equals(tagName) && objectId == AppConstants.OBJECT_INVOICE) {
							alert.alertDialogBuilder(context, "Alert", "Please enter quantity greater than zero.",
									1, this, "MandatoryCheck", 0, childView);
						} else {
							alert.alertDialogBuilder(context, "Alert",
									"Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
									1, this, "MandatoryCheck", 0, childView);
						}
						return false;
					}
					// A blank, non-mandatory standard amount becomes "0.00". This keeps the later
					// parseDouble calls working.
					value = "0.00";
				}
				// Line-item amounts are also copied under the fixed keys amount, lineTax and
				// lineDiscount, besides the tagName key written further down.
				if ((("serviceAmount").equals(tagName) || ("itemAmount").equals(tagName))
						&& ("table").equals(sectionType)) {

					retrivalTableObject.put("amount", value);
				} else if ((("serviceTax").equals(tagName) || ("itemTax").equals(tagName))
						&& ("table").equals(sectionType)) {

					retrivalTableObject.put("lineTax", value);
				} else if ((("serviceDiscount").equals(tagName) || ("itemDiscount").equals(tagName))
						&& ("table").equals(sectionType)) {

					retrivalTableObject.put("lineDiscount", value);
				}
				if ("AdvancedSearch".equals(isFrom)) {
					if((".".equals(toValue)&&"0.00".equals(toValue))|| "".equals(toValue)){
						toValue=null;
					}
					if(!"".equals(sectionType) && ("table").equals(sectionType) && ("Standard".equals(tableType))){
						// The "<tagName>To" key carries the range upper bound. Putting null in an
						// org.json object removes the key, so an empty upper bound sends nothing.
						retrivalTableObject.put(tagName + "To", toValue);
					}else{
						retrivalObject.put(tagName + "To", toValue);
					}

				}
				// Only expenseAmount may be negative. Any other negative value either fails a
				// visible mandatory field or is stored as the number 0.0.
				if (!(Double.parseDouble(value) >= 0.0)
						&& (tagName == null || !(("expenseAmount").equals(tagName)))) {
					if (!("AdvancedSearch").equals(isFrom)) {
						if ("true".equals(attribute.getIsMandatory())
								&& advancedView != null
								&& advancedView.getVisibility() == View.VISIBLE
								&& (!"copyRow".equals(rowType))
								&& (!("AdvancedSearch".equals(isFrom)))) {
							// mandatory check failed.
							AlertDialogUtil alert = new AlertDialogUtil();
							if ("itemAmount".equals(tagName) && objectId == AppConstants.OBJECT_INVOICE) {
								alert.alertDialogBuilder(context, "Alert",
										"Please enter quantity greater than zero.",
										1, this, "MandatoryCheck", 0,
										childView);
							} else {
								alert.alertDialogBuilder(context, "Alert",
										"Please enter a valid "
												+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault())
												+ ".",
										1, this, "MandatoryCheck", 0,
										childView);
							}
							return false;
						}
						if (!"".equals(sectionType) && ("table").equals(sectionType)
								&& ("Standard").equals(tableType)) {
							retrivalTableObject.put(tagName, Double.parseDouble("0.0"));
						} else {
							retrivalObject.put(tagName, Double.parseDouble("0.0"));
						}
					} else if ("AdvancedSearch".equals(isFrom) && (objectId == AppConstants.OBJECT_EXPENSE_REPORT)) {
						if (("").equals(etValue.getText().toString().trim())) {
							value = null;

							if (!("").equals(sectionType) && (("table").equals(sectionType))
									&& (("Standard").equals(tableType))) {
								retrivalTableObject.put(tagName + "From", value);
							} else {
								retrivalObject.put(tagName + "From", value);
							}
						}
					}
				} else if (("AdvancedSearch").equals(isFrom) && !("0.00").equals(value)) {
					if (!"".equals(sectionType) && ("table").equals(sectionType)
							&& ("Standard").equals(tableType)) {
						retrivalTableObject.put(tagName, value);
					} else {
						if (("contractValue").equals(tagName)) {
							retrivalObject.put(tagName + "From", value);
						} else {
							retrivalObject.put(tagName, value);
						}

					}
				} else {
					// A null from checkAmount is reported as going over the 99999999999999999.99
					// limit.
					String amount = checkAmount(value);
					if (amount != null) {
						// Zero amounts are left out of the payload. The exceptions are
						// expenseAmount and annualRevenue on leads, which are sent even at 0.00.
						if (Double.parseDouble(amount.trim()) > 0.0
								|| (tagName != null
								&& (("expenseAmount").equals(tagName)))
								|| (("annualRevenue").equals(tagName) && objectId == AppConstants.OBJECT_LEADS)) {
							if (!("").equals(sectionType) && (("table").equals(sectionType))
									&& (("Standard").equals(tableType))) {
								retrivalTableObject.put(tagName, value);
							} else {
								retrivalObject.put(tagName, value);
							}
						}
					} else {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Error",
								"Please enter maximum amount of 99999999999999999.99.",
								1, this, "MandatoryCheck", 0,
								childView);
						return false;
					}
				}
				// searchColumn receives the text value even when the payload got 0.0 or nothing.
				// Entries are separated by single spaces.
				searchColumn.append(value);
				searchColumn.append(" ");

				if ((("potentialAmount").equals(tagName) || ("amount").equals(tagName) || ("expenseAmount")
						.equals(tagName))) {
					if (tvCurrency.getVisibility() == View.VISIBLE) {
						if (!("").equals(sectionType) && (("table").equals(sectionType))
								&& (("Standard").equals(tableType))) {
							// When the currency is shown as a fixed label, currencyCode is sent
							// empty, except for expenseAmount, which sends the label text both as
							// currencyCode and as "<tagName>CurrencyCode".
							retrivalObject.put("currencyCode", "");
							if (("expenseAmount").equals(tagName)) {
								retrivalTableObject.put(tagName + "CurrencyCode", "" + tvCurrency.getText());
								retrivalTableObject.put("currencyCode", tvCurrency.getText().toString().trim());
								retrivalObject.put("currencyCode", tvCurrency.getText().toString().trim());
							}
						} else {
							retrivalObject.put("currencyCode", "");
							if (("expenseAmount").equals(tagName)) {
								retrivalObject.put(tagName + "CurrencyCode", "" + tvCurrency.getText());
								retrivalObject.put("currencyCode", tvCurrency.getText().toString().trim());
							}
						}
						searchColumn.append(tvCurrency.getText());
						searchColumn.append(" ");
					} else if (spCurrency.getVisibility() == View.VISIBLE) {
						Object selectedItem = spCurrency.getSelectedItem();
						if (selectedItem != null && selectedItem instanceof String) {
							String currencyCode = selectedItem.toString();
							// The spinner's placeholder entries "Select One" and "Select" are
							// never sent as a currency code.
							if (!"Select One".equals(currencyCode)
									&& !"Select".equals(currencyCode)) {
								if (!("").equals(sectionType) && (("table").equals(sectionType))
										&& (("Standard").equals(tableType))) {
									retrivalTableObject.put("currencyCode", currencyCode);
									if (("expenseAmount").equals(tagName)) {
										retrivalTableObject.put(tagName + "CurrencyCode",
												"" + currencyCode);
									}
								} else {
									retrivalObject.put("currencyCode", currencyCode);
									if (("expenseAmount").equals(tagName)) {
										retrivalObject.put(tagName + "CurrencyCode", "" + currencyCode);
									}
								}
								searchColumn.append(currencyCode);
								searchColumn.append(" ");
							}
						}
					}
				} else if (commonUtil.tagNameCurrencyCode(objectId, tagName)) {
					if (tvCurrency.getVisibility() == View.VISIBLE) {
						if (!("").equals(sectionType) && (("table").equals(sectionType))
								&& (("Standard").equals(tableType))) {

							retrivalTableObject.put(tagName + "CurrencyCode", "" + tvCurrency.getText());
							retrivalTableObject.put("currencyCode", "" + tvCurrency.getText());
						} else {
							retrivalObject.put(tagName + "CurrencyCode", "" + tvCurrency.getText());
						}

						searchColumn.append(tvCurrency.getText());
						searchColumn.append(" ");
					}
				}
			}
			// The search alert fires only when both the raw from text and the to value fail
			// isMandatoryAdvancedSearch. One bound is enough to pass.
			if (isMandatoryAdvancedSearch(
					attribute.getSearchObject(),
					isFrom, ((EditText) childView.findViewById(R.id.et_value))
							.getText().toString())
					&& isMandatoryAdvancedSearch(attribute.getSearchObject(),
					isFrom, toValue)) {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(
						context,
						"Alert",
						"Please enter "
								+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault())
								+ " to search.",
						1, this,
						"MandatoryCheck", 0, etValue);
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads a multi-select field whose container holds one child per selected item plus one
	 * trailing non-item child. That is why loops stop at getChildCount() - 1 and why childNo <= 1
	 * means nothing is selected. Returns false after an alert.
	 */
	private boolean retriveSectionSelectSearchField(Attribute attribute, Context context,
	                                                Long objectId, JSONObject retrivalObject, JSONArray labels, String isFrom, boolean isCustomApp,
	                                                JSONArray customTableAttributes, JSONObject retrivalTableObject, String sectionType,
	                                                String tableType, String rowId) throws JSONException {
		List<Attribute.Right> rightData;
		View childView = null;
		View advancedSearchView = null;
		if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
			childView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		} else {
			childView = attribute.getAttributeView();
		}
		if (childView != null && childView instanceof LinearLayout) {
			AppCommonUtil commonUtil = new AppCommonUtil(context);

			rightData = attribute.getRightData();
			// rightData must be non-null and non-empty here, unlike the currency method, which
			// checks first.
			Attribute.Right right = rightData.get(0);
			String tagName = right.getTagName();
			int childNo = ((ViewGroup) childView).getChildCount();
			if(rowId != null && !"".equals(rowId)) {
				advancedSearchView = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
			} else {
				advancedSearchView = pageContainer.findViewWithTag(tagName + "~container");
			}
			// In Edit mode the mandatory check is skipped only for assignedToList on follow-up
			// activities.
			if ("true".equals(attribute.getIsMandatory()) && (childNo <= 1) && !"copyRow".equals(rowType)
					&& !"AdvancedSearch".equals(isFrom) && ((!"Edit".equals(isFrom)) || (!"assignedToList".equals(tagName) || (!AppConstants.ACTIVITY_FOLLOWUP.equals(objectId)))) && childView.getVisibility() == View.VISIBLE) {
				// mandatory check failed.
				AlertDialogUtil alert = new AlertDialogUtil();
				String alertMsg = attribute.getModifiedLabel().toLowerCase(Locale.getDefault());
				if (alertMsg.length() > 0) {
					// Wording tweak for the alert: "tags" becomes "tag(s)" and "categories"
					// becomes "category".
					if ("tags".equals(alertMsg)) {
						char lastchar = alertMsg.charAt(alertMsg.length() - 1);
						if (lastchar == 's') {
							alertMsg = alertMsg.substring(0,
									alertMsg.length() - 1) + "(s)";
						}
					} else if ("categories".equals(alertMsg)) {
						alertMsg = "category";
					}
				}
				alert.alertDialogBuilder(context, "Alert",
						"Please select atleast one " + alertMsg + ".",
						1, this, "MandatoryCheck", 0, childView);
				return false;
			}
			if ("tags".equals(tagName) || "labels".equals(tagName)) {
				commonUtil.retrieveTagData(retrivalObject, (ViewGroup) childView, objectId);
			} else if ("assignedObjectRefName".equals(tagName) || "assignees".equals(tagName)) {
				JSONArray assignedArray = new JSONArray();
				for (int i = 0; i < ((ViewGroup) childView).getChildCount() - 1; i++) {
					View viewGroup = ((ViewGroup) childView).getChildAt(i);
					View text = viewGroup.findViewById(R.id.text);
					// Items whose text view carries no DropDown tag are skipped.
					DropDown dropDown = (DropDown) text.getTag();
					if (dropDown != null) {
						JSONObject assignedObject = new JSONObject();
						assignedObject.put("objectRefId", dropDown.getId());
						assignedObject.put("assignedObjectId", dropDown.getDependentId());
						assignedObject.put("objectId", dropDown.getDependentId());
						assignedObject.put("objectRefName", dropDown.getName());
						assignedObject.put("name", dropDown.getName());
						assignedArray.put(assignedObject);
					}
				}
				// The single assigned-owner fields always name the current user's employee,
				// whatever was selected. The selections travel only in "assignees".
				UserData userData = DefaultConstants.getDefaultConstantsInstance().getUserData();
				retrivalObject.put("assignedObjectRefName", userData.getEmployeeName());
				retrivalObject.put("assignedObjectId", AppConstants.OBJECT_EMPLOYEE);
				retrivalObject.put("assignedObjectRefId", userData.getEmployeeId());
				retrivalObject.put("assignees", assignedArray);
			} else if ("territoryName".equals(tagName) || "territories".equals(tagName)) {
				JSONArray territoryArray = new JSONArray();
				// Territories are collected only for customers. For other objects this field adds
				// nothing to the payload.
				if(objectId==AppConstants.OBJECT_CUSTOMERS){
					for (int i = 0; i < ((ViewGroup) childView).getChildCount() - 1; i++) {
						View viewGroup = ((ViewGroup) childView).getChildAt(i);
						View text = viewGroup.findViewById(R.id.text);
						DropDown dropDown = (DropDown) text.getTag();
						if (dropDown != null) {
							JSONObject territoryObject = new JSONObject();
							territoryObject.put("territoryName", dropDown.getName());
							territoryObject.put("territoryId", dropDown.getId());
							territoryObject.put("name", dropDown.getName());
							territoryArray.put(territoryObject);
						}
					}
					retrivalObject.put("territories", territoryArray);
				}
			} else {
				// Any other tag name is treated as categories. Ids are sent both inside each
				// object and as the flat contactCategoryIds list.
				JSONArray categoryArray = new JSONArray();
				JSONArray categoryIds = new JSONArray();
				for (int i = 0; i < ((ViewGroup) childView).getChildCount() - 1; i++) {
					View viewGroup = ((ViewGroup) childView).getChildAt(i);
					View text = viewGroup.findViewById(R.id.text);
					DropDown dropDown = (DropDown) text.getTag();
					if (dropDown != null) {
						JSONObject categoryObject = new JSONObject();
						categoryIds.put(dropDown.getId());
						categoryObject.put("id", dropDown.getId());
						categoryObject.put("categoryId", dropDown.getId());
						categoryObject.put("categoryName", dropDown.getName());
						categoryArray.put(categoryObject);
					}
				}
				retrivalObject.put("contactCategoryIds", categoryIds);
				retrivalObject.put("categories", categoryArray);
			}
			// In advanced search an empty selection triggers the alert only when the search object
			// is mandatory and its container is visible.
			if ((((ViewGroup) childView).getChildCount() - 1) < 1
					&& "AdvancedSearch".equals(isFrom)
					&& isMandatoryAdvancedSearch(
					attribute.getSearchObject(), isFrom,
					null) && advancedSearchView != null && advancedSearchView.getVisibility() == View.VISIBLE) {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(
						context,
						null,
						"Please enter "
								+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault())
								+ " to search.",
						1, this,
						"MandatoryCheck", 0, childView);
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads an on/off field. isExpenseBillable is sent as "true"/"false", every other tag as
	 * "Y"/"N", and the same text is appended to searchColumn.
	 */
	private boolean retriveSectionSwitchField(Attribute attribute, Context context,
	                                          JSONObject retrivalObject, StringBuilder searchColumn, String isFrom, boolean isCustomApp,
	                                          JSONArray customTableAttributes, JSONObject retrivalTableObject, String sectionType,
	                                          String tableType, String rowId) throws JSONException {
		View childView;
		View advancedView = null;
		if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
			childView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		} else {
			childView = attribute.getAttributeView();
		}
		if (childView != null) {
			List<Attribute.Right> rightData = attribute.getRightData();
			Attribute.Right right = rightData.get(0);
			String tagName = right.getTagName();
			if(rowId != null && !"".equals(rowId)) {
				advancedView = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
			} else {
				advancedView = pageContainer.findViewWithTag(tagName + "~container");
			}
			// A view that is not a Switch is treated as off.
			if (childView instanceof Switch && ((Switch) childView).isChecked()) {
				if (!"".equals(sectionType) && ("table").equals(sectionType)
						&& ("Standard").equals(tableType)) {
					if ("isExpenseBillable".equals(tagName)) {
						retrivalTableObject.put(tagName, "true");
					} else {
						retrivalTableObject.put(tagName, "Y");
					}
				} else {
					if ("isExpenseBillable".equals(tagName)) {
						retrivalObject.put(tagName, "true");
					} else {
						retrivalObject.put(tagName, "Y");
					}
				}
				if ("isExpenseBillable".equals(tagName)) {
					searchColumn.append("true");
					searchColumn.append(" ");
				} else {
					searchColumn.append("Y");
					searchColumn.append(" ");
				}
			} else {
				if (!"".equals(sectionType) && ("table").equals(sectionType)
						&& ("Standard").equals(tableType)) {
					if ("isExpenseBillable".equals(tagName)) {
						retrivalTableObject.put(tagName, "false");
					} else {
						retrivalTableObject.put(tagName, "N");
					}
				} else {
					if ("isExpenseBillable".equals(tagName)) {
						retrivalObject.put(tagName, "false");
					} else {
						retrivalObject.put(tagName, "N");
					}

				}
				if ("isExpenseBillable".equals(tagName)) {
					searchColumn.append("false");
					searchColumn.append(" ");
				} else {
					searchColumn.append("N");
					searchColumn.append(" ");
				}
				// The "N"/"false" value is already in the payload before this check. A mandatory
				// switch must therefore be on, and on failure the caller gets false with the off
				// value written.
				if ("true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType)
						&& !"AdvancedSearch".equals(isFrom)  && advancedView != null && advancedView.getVisibility() == View.VISIBLE ) {
					// mandatory check failed.
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(
							context,
							"Alert",
							"Please select "
									+ attribute.getModifiedLabel()
									.toLowerCase(Locale.getDefault()) + ".",
							1, this,
							"MandatoryCheck", 0, childView);
					return false;
				}
			}
		}

		return true;
	}

}
