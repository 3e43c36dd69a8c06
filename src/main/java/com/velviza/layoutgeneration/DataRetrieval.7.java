package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.emails.R;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the response listener to each mandatory-field alert it raises.
 */
public class DataRetrieval implements OnAlertResponse {

	private ViewGroup pageContainer;

	/**
	 * When rowType is "copyRow", mandatory alerts are suppressed, and "Y" in
	 * customerNumberIsAutoGenerate drops the customerNumber check.
	 */
	private String customerNumberIsAutoGenerate, rowType;

	/**
	 * This Method is used to retrieve the value from the inputFields.
	 * 
	 * @param attribute
	 *            - the Attribute object.
	 * @param context
	 *            - the Application Context.
	 * @param retrivalObject
	 *            - the JSONObject for retrieving the attribute.
	 * @param customAttributes
	 *            - the JSONArray for handling the customFields.
	 * @param searchColumn
	 *            - the stringBuilder object for searching the data.
	 * @param objectId
	 *            - the ObjectId of particular page.
	 * @param isFrom
	 *            - indicates the isFrom values
	 * @param isCustomApp
	 *            - indicates whether the page belongs to a custom app.
	 * @param customTableAttributes
	 *            - the JSONArray for handling the customTableAttributes.
	 * @param retrivalTableObject
	 *            - the JSONObject for retrieving the tableFields.
	 * @param sectionType
	 *            - the sectionType for the page.
	 * @return boolean value whether the inputfields and the retrival object is
	 *         correct.
	 * @throws JSONException
	 *             - the JSONException.
	 */
	private boolean retriveSectionInputField(final Attribute attribute, final Context context,
			final JSONObject retrivalObject, final JSONArray customAttributes, final StringBuilder searchColumn,
			final long objectId, final String isFrom, final boolean isCustomApp,
			final JSONArray customTableAttributes, final JSONObject retrivalTableObject, final String sectionType,
			final String tableType, final String rowId, final JSONArray phoneNumbers, final JSONArray emailAddressess)
			throws JSONException {

		View attributeParentView = null;

		String value, name, tagId, type;

		View attributeView;

		boolean isAllowRetrieve = true;

		String toValue = null;

		// Table rows outside advanced search keep one view per row, keyed by row id, "_" and
		// attribute id; row "r1" with attribute "a7" is looked up as "r1_a7".
		if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {

			attributeView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		} else {

			attributeView = attribute.getAttributeView();

		}

		// A field with no view has nothing to read and counts as valid.
		if (attributeView == null) {
			return true;
		}

		List<Attribute.Right> rightData = attribute.getRightData();

		if (rightData != null && rightData.size() > 0) {

			// Only the first right-side entry supplies the tag name, id and type.
			final Attribute.Right right = rightData.get(0);

			name = right.getTagName();

			tagId = right.getTagId();

			type = right.getTagType();

			if (rowId != null && !"".equals(rowId)) {

				// The container tag is "<name>~container~<rowId>" for rows and "<name>~container"
				// otherwise. If no view has that tag, attributeParentView stays null and every
				// mandatory check that needs a visible parent is skipped.
				attributeParentView = pageContainer.findViewWithTag(name + "~container~" + rowId);

			} else {

				attributeParentView = pageContainer.findViewWithTag(name + "~container");

			}

		} else {

			// Without right-side data, no named branch matches, so only the generic handling
			// applies.
			name = null;

			tagId = null;

			type = null;
		}

		// In advanced search the probability value is held by an inner field.
		View inputView = attributeView;

		// In advanced search the probability value sits in an inner et_value field, with the upper
		// bound in et_to_value.
		if ("probability".equals(name) && "AdvancedSearch".equals(isFrom)) {
			inputView = attributeView.findViewById(R.id.et_value);
		}

		if (attributeView != null) {

			// Sla field Events
			if ("slaName".equals(name) && objectId == AppConstants.OBJECT_CASES) {

				final TextView tvSla = (TextView) attributeView.findViewById(R.id.tv_case_sla);

				if (tvSla != null && tvSla.getTag() != null && tvSla.getTag() instanceof DropDown) {
					String slaId = ((DropDown) tvSla.getTag()).getDependentId();
					String slaName = ((DropDown) tvSla.getTag()).getSubject();

					// Routing rule used throughout: a "table" section with "Standard" table type
					// writes to retrivalTableObject, and anything else writes to retrivalObject.
					// Empty SLA name or id is not written.
					if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
						if (slaName != null && !"".equals(slaName)) {
							retrivalTableObject.put("slaName", ((DropDown) tvSla.getTag()).getSubject());
						}
						if (slaId != null && !"".equals(slaId)) {

							retrivalTableObject.put("slaId", slaId);
						}
					} else {
						if (slaName != null && !"".equals(slaName)) {
							retrivalObject.put("slaName", ((DropDown) tvSla.getTag()).getSubject());
						}
						if (slaId != null && !"".equals(slaId)) {

							retrivalObject.put("slaId", slaId);
						}
					}
				}

			}

			// lastContactedDate is read only when editing or searching. Otherwise the EditText
			// block is skipped, including the advanced-search check at the end.
			if ("lastContactedDate".equals(name)) {
				if ("Edit".equals(isFrom) || "AdvancedSearch".equals(isFrom)) {
					isAllowRetrieve = true;
				} else {
					isAllowRetrieve = false;
				}
			}

			// Only EditText inputs are read here; any other view returns true without adding data.
			if (inputView instanceof EditText && isAllowRetrieve) {

				final EditText valueField = (EditText) inputView;

				value = valueField.getText().toString().trim();

				String id = null;

				// A custom reference field keeps a JSONObject in its tag, which is read at the
				// reference-field step, so only a plain String tag is taken as the id.
				if (!("referenceField".equals(type) && "Custom".equals(attribute.getType()))
						&& valueField.getTag() != null && valueField.getTag() instanceof String) {
					id = (String) valueField.getTag();
				}

				if ("customerNumber".equals(name) && attributeParentView != null &&

						attributeParentView.getVisibility() == View.VISIBLE && "true".equals(attribute.getIsMandatory())
						&& !"Y".equals(customerNumberIsAutoGenerate) && "".equals(value) && !"copyRow".equals(rowType)
						&& !"AdvancedSearch".equals(isFrom)) {
					AlertDialogUtil alert = new AlertDialogUtil();

					alert.alertDialogBuilder(context, "Alert",
							"Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
							1, this, "MandatoryCheck", 0, valueField);

					// Validation stops at the first missing field. The alert is shown and false
					// tells the caller the data is incomplete.
					return false;

				} else if (!"customerNumber".equals(name) &&

						attributeParentView != null && attributeParentView.getVisibility() == View.VISIBLE &&

						!"caseNumber".equals(name) && !"expenseReportNumber".equals(name) &&

						!"invoiceNumber".equals(name) && !"estimateNumber".equals(name) &&
						!"workOrderNumber".equals(name) && "true".equals(attribute.getIsMandatory())
						&& "".equals(value) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {

					AlertDialogUtil alert = new AlertDialogUtil();

					alert.alertDialogBuilder(context, "Alert",
							"Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
							1, this, "MandatoryCheck", 0, valueField);

					return false;

				} else if ("faceBookURL".equals(name)) {

					// A value equal to the bare prefix counts as empty, the same as blank input.
					if (!"".equals(value) && !"facebook.com/".equals(value)) {

						if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
							retrivalTableObject.put("faceBookURL", value);
						} else {
							retrivalObject.put("faceBookURL", value);
						}
						// Social links, probability and quantity values are appended to
						// searchColumn, each followed by a space.
						searchColumn.append(value);
						searchColumn.append(" ");

					} else {

						if ("true".equals(attribute.getIsMandatory()) && attributeParentView != null
								&& attributeParentView.getVisibility() == View.VISIBLE
								&& ("".equals(value) || "facebook.com/".equals(value)) && !"copyRow".equals(rowType)
								&& !"AdvancedSearch".equals(isFrom)) {
							AlertDialogUtil alert = new AlertDialogUtil();

							alert.alertDialogBuilder(context, "Alert",
									"Please enter a valid "
											+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
									1, this, "MandatoryCheck", 0, valueField);

							return false;
						} else if ("Edit".equals(isFrom)) {

							if (!"".equals(sectionType) && "table".equals(sectionType)
									&& "Standard".equals(tableType)) {
								retrivalTableObject.put("faceBookURL", "");
							} else {
								retrivalObject.put("faceBookURL", "");
							}

						}

					}

				} else if ("linkedInURL".equals(name)) {

					if (!"".equals(value) && !"linkedin.com/".equals(value)) {

						if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
							retrivalTableObject.put("linkedInURL", value);
						} else {
							retrivalObject.put("linkedInURL", value);
						}
						searchColumn.append(value);
						searchColumn.append(" ");

					} else {

						if ("true".equals(attribute.getIsMandatory()) && attributeParentView != null
								&& attributeParentView.getVisibility() == View.VISIBLE
								&& ("".equals(value) || "linkedin.com/".equals(value)) && !"copyRow".equals(rowType)
								&& !"AdvancedSearch".equals(isFrom)) {
							AlertDialogUtil alert = new AlertDialogUtil();

							alert.alertDialogBuilder(context, "Alert",
									"Please enter a valid "
											+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
									1, this, "MandatoryCheck", 0, valueField);

							return false;
						} else if ("Edit".equals(isFrom)) {

							if (!"".equals(sectionType) && "table".equals(sectionType)
									&& "Standard".equals(tableType)) {
								retrivalTableObject.put("linkedInURL", "");
							} else {
								retrivalObject.put("linkedInURL", "");
							}
						}

					}

				} else if ("twitterURL".equals(name)) {

					if (!"".equals(value) && !"twitter.com/".equals(value)) {

						if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
							retrivalTableObject.put("twitterURL", value);
						} else {
							retrivalObject.put("twitterURL", value);
						}
						searchColumn.append(value);
						searchColumn.append(" ");

					} else {

						if ("true".equals(attribute.getIsMandatory()) && attributeParentView != null
								&& attributeParentView.getVisibility() == View.VISIBLE
								&& ("".equals(value) || "twitter.com/".equals(value)) && !"copyRow".equals(rowType)
								&& !"AdvancedSearch".equals(isFrom)) {
							AlertDialogUtil alert = new AlertDialogUtil();

							alert.alertDialogBuilder(context, "Alert",
									"Please enter a valid "
											+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
									1, this, "MandatoryCheck", 0, valueField);

							return false;
						} else if ("Edit".equals(isFrom)) {

							if (!"".equals(sectionType) && "table".equals(sectionType)
									&& "Standard".equals(tableType)) {
								retrivalTableObject.put("twitterURL", "");
							} else {
								retrivalObject.put("twitterURL", "");
							}
						}

					}

				} else {

					if ("probability".equals(name)) {
						// A lone decimal point or blank probability counts as zero.
						if (".".equals(value.trim()) || "".equals(value.trim())) {
							value = "0";
						}
						if ("AdvancedSearch".equals(isFrom)) {
							EditText etToValue = (EditText) attributeView.findViewById(R.id.et_to_value);

							toValue = etToValue.getText().toString().trim();
							if (".".equals(value)) {

								toValue = "";

							}

							if (!"".equals(sectionType) && "table".equals(sectionType)
									&& "Standard".equals(tableType)) {
								retrivalTableObject.put(name + "To", toValue);
							} else {
								retrivalObject.put(name + "To", toValue);
							}
						}

						// By this point value must parse as a number; "." and blank were turned
						// into "0" above. Only a value above zero is formatted and stored, and in
						// advanced search a zero stores nothing.
						if (Double.parseDouble(value.trim()) > 0) {
							AppCommonUtil commonUtil = new AppCommonUtil(context);

							String probabilityValue = commonUtil.decimalFormat(value);

							if (!"".equals(sectionType) && "table".equals(sectionType)
									&& "Standard".equals(tableType)) {
								retrivalTableObject.put(name, probabilityValue);
							} else {
								retrivalObject.put(name, probabilityValue);

							}
							searchColumn.append(value);
							searchColumn.append(" ");

						} else if (!"AdvancedSearch".equals(isFrom)) {

							if ("true".equals(attribute.getIsMandatory()) && attributeParentView != null
									&& attributeParentView.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType)) {
								AlertDialogUtil alert = new AlertDialogUtil();

								alert.alertDialogBuilder(context, "Alert",
										"Please enter a valid "
												+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
												1, this, "MandatoryCheck", 0, valueField);

								return false;
							}

							if (!"".equals(sectionType) && "table".equals(sectionType)
									&& "Standard".equals(tableType)) {
								retrivalTableObject.put(name, Double.parseDouble("0"));
							} else {
								retrivalObject.put(name, Double.parseDouble("0"));
							}

							searchColumn.append(value);
							searchColumn.append(" ");
						}

					} else if ("expenseQuantity".equals(name)) {

						if (".".equals(value.trim()) || "".equals(value.trim())) {
							value = "0";
						}

						if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
							retrivalTableObject.put(name, value);
						} else {
							retrivalObject.put(name, value);
						}
						searchColumn.append(value);
						searchColumn.append(" ");
					} else if ("salesRepName".equals(name) && objectId == AppConstants.OBJECT_INVOICE) {

						// The tag holds the sales rep id and its object id joined by ||
						String salesRepId = "", salesRepObjectId = "";

						if (id != null && !"".equals(id) && id.contains("||")) {
							// String.split takes a regex, so the pipes are escaped. A tag of
							// "12||34" gives salesRepId "12" and salesRepObjectId "34".
							salesRepId = id.split("\\|\\|")[0];
							salesRepObjectId = id.split("\\|\\|")[1];

						}

						if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
							retrivalTableObject.put(name, value);

							if (salesRepId != null && !"".equals(salesRepId)) {
								retrivalTableObject.put("salesRepId", salesRepId);
							}
							if (salesRepObjectId != null && !"".equals(salesRepObjectId)) {
								retrivalTableObject.put("salesRepObjectId", salesRepObjectId);
							}

						} else {
							retrivalObject.put(name, value);
							if (salesRepId != null && !"".equals(salesRepId)) {
								retrivalObject.put("salesRepId", salesRepId);
							}
							if (salesRepObjectId != null && !"".equals(salesRepObjectId)) {
								retrivalObject.put("salesRepObjectId", salesRepObjectId);
							}

						}

					} else if ("approverObjectRefName".equals(name) || "approverName".equals(name)) {

						String approverObjectRefId = "", approverObjectId = "";

						if (id != null && !"".equals(id) && id.contains("||")) {
							approverObjectRefId = id.split("\\|\\|")[0];
							approverObjectId = id.split("\\|\\|")[1];

						}

						if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
							retrivalTableObject.put(name, value);
							if (approverObjectRefId != null && !"".equals(approverObjectRefId)) {
								retrivalTableObject.put("approverObjectRefId", approverObjectRefId);
							}
							if (approverObjectId != null && !"".equals(approverObjectId)) {

								retrivalTableObject.put("approverObjectId", approverObjectId);
							}

						} else {
							// Outside tables the approver is stored only when non-empty, under
							// both its own name and "approverName".
							if (value != null && !"".equals(value)) {
								retrivalObject.put(name, value);
								retrivalObject.put("approverName", value);
								if (approverObjectRefId != null && !"".equals(approverObjectRefId)) {
									retrivalObject.put("approverObjectRefId", approverObjectRefId);
								}
								if (approverObjectId != null && !"".equals(approverObjectId)) {

									retrivalObject.put("approverObjectId", approverObjectId);
								}

							}

						}

					} else if ("itemName".equals(name) && id != null) {

						// itemName is always written to the table object, whatever the section
						// type.
						retrivalTableObject.put(name, value);

						if (objectId == AppConstants.OBJECT_INVOICE && !"".equals(sectionType)
								&& "table".equals(sectionType) && "Standard".equals(tableType)
								&& !id.contains(name) && "Edit".equals(isFrom)) {
							String serviceId = "", serviceTaskId = "", serviceTaskName = "";
							if (id != null && !"".equals(id) && id.contains("||")) {
								// The tag holds "serviceId||taskId||taskName"; "s1||t2||Design"
								// gives id "s1", serviceTaskId "t2" and serviceTaskName "Design".
								serviceId = id.split("\\|\\|")[0];
								serviceTaskId = id.split("\\|\\|")[1];
								serviceTaskName = id.split("\\|\\|")[2];
							}

							if (serviceId != null && !"".equals(serviceId)) {
								retrivalTableObject.put("id", serviceId);
							}
							if (serviceTaskId != null && !"".equals(serviceTaskId)) {
								retrivalTableObject.put("serviceTaskId", serviceTaskId);
							}
							if (serviceTaskName != null && !"".equals(serviceTaskName)) {
								retrivalTableObject.put("serviceTaskName", serviceTaskName);
							}

						}

					} else if ("serviceNote".equals(name) || "itemNote".equals(name)) {
						if (!"".equals(value)) {
							// Notes are kept only for standard table rows, under both their own
							// name and "notes".
							if ("table".equals(sectionType) && "Standard".equals(tableType)) {
								retrivalTableObject.put(name, value);
								retrivalTableObject.put("notes", value);
							}

						}

					} else if ("phoneNumbers".equals(name)) {

						// Phone numbers and e-mail addresses are collected into their own arrays
						// with the tag id. Blank entries are skipped.
						if (!"".equals(value)) {

							final JSONObject valueObject = new JSONObject();
							valueObject.put("id", tagId);
							valueObject.put("phoneNumber", value);
							phoneNumbers.put(valueObject);

						}
					}

					else if ("emailAddresses".equals(name)) {

						if (!"".equals(value)) {
							final JSONObject valueObject = new JSONObject();
							valueObject.put("id", tagId);
							valueObject.put("emailAddress", value);

							emailAddressess.put(valueObject);

						}

					} else if ("lastContactedDate".equals(name)) {

							// "Not Contacted" is the display text for no date and is sent as
							// empty.
							if("Not Contacted".equals(value)){
								value = "";
							}
						retrivalObject.put(name, value);

					} else if ("salesCycleName".equals(name)) {

						// Calling put with a null value removes salesCycleId rather than storing
						// JSON null. A hidden field, an empty value or an empty tag id all clear
						// it.
						if (attributeParentView.getVisibility() != View.VISIBLE || "".equals(value) ||"".endsWith(id)) {

							retrivalObject.put( "salesCycleId", null);

						} else {

							retrivalObject.put(name, value);

							retrivalObject.put( "salesCycleId", id);

						}

					} else if (!"".equals(value)) {

						if ("Custom".equals(attribute.getType())) {

							// A custom number field holding only "." is sent as "0.00".
							if(name != null && name.contains("number") && ".".equals(value)) {
								value = "0.00";
							}

							final JSONObject customObjects = getCustomAttributeObject(tagId, name, null, value, type,
									isCustomApp, null, null,null);

							if ("referenceField".equals(type) && !"AdvancedSearch".equals(isFrom)) {

								getReferenceFieldValue(customObjects, (JSONObject) valueField.getTag(), value, name);

							}

							// Custom attributes go to the table list for any table section.
							// Standard fields also need the "Standard" table type.
							if (!"".equals(sectionType) && "table".equals(sectionType)) {

								customTableAttributes.put(customObjects);
							} else {
								customAttributes.put(customObjects);

							}

						} else {

							// Logic for getting the EmployeeId.

							if ("label".equals(type)
									&& "employeeName".equals(name) && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
								DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

								if (!"".equals(sectionType) && "table".equals(sectionType)
										&& "Standard".equals(tableType)) {
									retrivalTableObject.put(name, value);

									// The employee id comes from the signed-in user's data, not
									// from the field's tag.
									retrivalTableObject.put("employeeId", defaultConstants.getUserData().getEmployeeId());

								} else {
									retrivalObject.put(name, value);
									retrivalObject.put("employeeId", defaultConstants.getUserData().getEmployeeId());
								}

							} else if ("label".equals(type)
									&& "departmentName".equals(name) && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

								if (!"".equals(sectionType) && "table".equals(sectionType)
										&& "Standard".equals(tableType) && id != null) {
									retrivalTableObject.put(name, value);

									retrivalTableObject.put("departmentId", id);

								} else {
									retrivalObject.put(name, value);
									retrivalObject.put("departmentId", id);
								}

							}

							// Every non-custom, non-empty value is stored under its own name here,
							// including the employee and department names set above.
							if (!"".equals(sectionType) && "table".equals(sectionType)
									&& "Standard".equals(tableType)) {
								retrivalTableObject.put(name, value);
							} else {
								retrivalObject.put(name, value);
							}

						}

					} else { // else if the input field is Edittext and the value
						// not exists
						if ("true".equals(attribute.getIsMandatory()) && attributeParentView != null
								&& attributeParentView.getVisibility() == View.VISIBLE && !"AdvancedSearch".equals(isFrom)) {

							// Record-number fields are never reported as missing, even when
							// mandatory.
							if (!("customerNumber".equals(name) || "caseNumber".equals(name)
									|| "expenseReportNumber".equals(name) || "invoiceNumber".equals(name)
									|| "estimateNumber".equals(name) || "workOrderNumber".equals(name))
									&& !"copyRow".equals(rowType)) {
								AlertDialogUtil alert = new AlertDialogUtil();

								alert.alertDialogBuilder(context, "Alert",
										"Please enter a valid "
												+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
												1, this, "MandatoryCheck", 0, valueField);

								return false;
							}

						}

						// Only in Edit are blank values sent, so a cleared field overwrites the
						// stored value. New records omit blanks.
						if ("Edit".equals(isFrom)) {

							if ("Custom".equals(attribute.getType())) {

								// A blank custom entry uses tagId for its id, attribute id and
								// attribute name alike.
								final JSONObject customObjects = new JSONObject();
								customObjects.put("id", tagId);
								customObjects.put("customAttributeId", tagId);
								customObjects.put("customAttributeName", tagId);
								customObjects.put("customAttributeValue", value);
								customObjects.put("customAttributeType", type);

								if (!"".equals(sectionType) && "table".equals(sectionType)) {
									customTableAttributes.put(customObjects);

								} else {
									customAttributes.put(customObjects);
								}

							} else {

								if (!"".equals(sectionType) && "table".equals(sectionType)
										&& "Standard".equals(tableType)) {
									retrivalTableObject.put(name, value);
								} else {
									retrivalObject.put(name, value);
								}
							}
						}

					}

				}

				// In advanced search both the typed value and toValue go through the same check.
				// toValue stays null except for probability.
				if (isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, valueField.getText().toString()) && isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, toValue)) {

					AlertDialogUtil alert = new AlertDialogUtil();

					alert.alertDialogBuilder(context, "Alert",
							"Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
							1, this, "MandatoryCheck", 0, valueField);

					return false;

				}

				// ends if when the input is of editText
			}
		}

		return true;

	}
}
