/*
 * Turns the views of a generated form back into the JSON body of a save or advanced-search
 * request. getJsonData walks the page's sections: table sections go to
 * retriveTableSectionAttribute, which builds one object per row, and every section's attributes
 * pass through retriveSectionAttribute to the address readers or, via
 * retriveAttributeFromPageContainer, to one reader per field kind. Readers share the target
 * objects, arrays, search text and multi-select object, and run the mandatory and cross-field
 * checks. getJsonData first stores the page container, context and row type that the readers use,
 * and returns null when a section fails.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.DataUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.cases.CaseConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.Section;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.emails.R;
import com.velviza.emails.data.AppComCountry;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.States;
import java.util.Locale;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.apputil.Validation;
import com.velviza.emails.data.DefaultConstants;
import android.util.Log;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import android.widget.Switch;
import com.velviza.emails.data.UserData;
import android.widget.Button;

/**
 * Used for retrieving the data from the control and fill the data object
 *
 *
 * Reads field values back from views built for layout attributes and writes them into the JSON
 * objects and arrays the caller passes in.
 *
 * Alerts pass this object as the listener, with the key "MandatoryCheck".
 *
 * Passes itself as the OnAlertResponse listener to every mandatory-check alert, under the key
 * "MandatoryCheck".
 *
 * Collects values typed or chosen in generated form views into JSON request objects. It is also
 * the alert callback for the mandatory-field dialogs raised here, tagged "MandatoryCheck".
 *
 * Passed as the response listener to each mandatory-field alert it raises.
 *
 * Reads generated form views back into JSON for saving or for advanced search. Each retrieve
 * method returns false only after it has shown an alert, so callers should stop on false.
 *
 * Each validation alert passes this instance as its response listener, tagged "MandatoryCheck".
 *
 * Each retrieve method checks one field type, writes its value into the given JSON objects and
 * returns false after showing exactly one alert. The class implements OnAlertResponse so that
 * those alerts can return focus to the field. 
 */
public class DataRetrieval implements OnAlertResponse {
	/**
     * Row type; mandatory checks are skipped when it is "copyRow".
     */
	private String rowType;
	/**
	 * Customer-number setting passed to setCustomerNumberSettings. retriveSectionInputField only
	 * compares it with "Y": when it equals "Y", an empty mandatory customerNumber input raises no
	 * alert; when it is null or anything else, that field is checked like any other mandatory
	 * input.
	 */
	private String customerNumberIsAutoGenerate;
	/**
	 * Date filters for standard case fields in advanced search, one map per filled field, added by
	 * retrieveSectionCaseDateField and handed to CaseConstants by getJsonData. Entries are only
	 * ever added in this class, so they build up across calls made on one instance.
	 */
	private List<Map<String, String>> caseAdvancedSearchDate = new ArrayList<Map<String, String>>();
	/**
	 * Shared case settings: read for the assignee type, which decides whether case assignees are
	 * read as a list, and for the duration and date-range lookup tables used by the case date
	 * filter.
	 */
	private CaseConstants caseConstants = CaseConstants.getInstance();
	/**
     * Container of the page in which the attribute views are looked up by tag.
     */
	private ViewGroup pageContainer;
	/**
	 * Fetched again on each getJsonData call; its territory type decides whether customer
	 * territory fields are read as a list or as a single selection.
	 */
	private CustomerConstants customerConstants;
	/**
	 * Stored by getJsonData; iterateAddressContainer reads this field rather than a parameter, so
	 * it must be set before any address is read.
	 */
	private Context context;

	/**
	 * Used for retrieving the data
	 * 
	 * @return JSONObject, or null when a section holds invalid data
	 * @throws JSONException
	 */
	public JSONObject getJsonData(ViewGroup pageContainerView,
			List<Section> sections, Context context, long objectId,
			String isFrom, boolean isCustomApp, String type, String rowType)
			throws JSONException {
		// Every reader uses these three fields (view lookups by tag, alert context, the copyRow
		// exemption), so they are set before any section is walked; a reused instance keeps the
		// values of its last call until the next one replaces them.
		this.pageContainer = pageContainerView;
		this.context = context;
		this.rowType = rowType;
		// The body and its arrays are created up front and the empty arrays are attached at once;
		// org.json stores the array objects themselves, so entries added later by the readers
		// appear in the returned object. A null or empty section list therefore still yields
		// customAttributes, phoneNumbers, emailAddresses, addresses and labels as empty arrays.
		JSONObject retrivalObject = new JSONObject();
		JSONArray customAttributes = new JSONArray();
		customerConstants = CustomerConstants.getCustomerConstantsInstance();
		retrivalObject.put("customAttributes", customAttributes);
		JSONArray phoneNumbers = new JSONArray();
		JSONArray emailAddresses = new JSONArray();
		retrivalObject.put("phoneNumbers", phoneNumbers);
		retrivalObject.put("emailAddresses", emailAddresses);
		JSONArray addresses = new JSONArray();
		retrivalObject.put("addresses", addresses);
		JSONArray labels = new JSONArray();
		retrivalObject.put("labels", labels);
		// Removed entries are collected in every mode but attached only for Edit, after all
		// sections have been read.
		JSONArray removedPhoneNumbers = new JSONArray();
		JSONArray removedEmailAddress = new JSONArray();
		JSONArray removedAddresses = new JSONArray();
		// Filled only by advanced-search readers, with one-element id arrays such as statusIds or
		// taxIds; it is returned only in advanced search, as multiSelectData.
		JSONObject multiSelectObject = new JSONObject();
		// Readers append each value they store followed by a space; the joined text is sent as
		// searchColum in modes other than Edit and AdvancedSearch. Example: a picked territory
		// with id 12 followed by a switch left off appends "12 N ".
		StringBuilder searchColumn = new StringBuilder();
		// retrived all the section in a page and updated in server JSONObject
		if (sections != null && sections.size() > 0) {
			for (int i = 0; i < sections.size(); i++) {
				// Created for each section but filled and attached only when the section turns out
				// to be a custom table.
				JSONObject customTableObject = new JSONObject();
				Section sectionObj = sections.get(i);
				String isSectionEnable = sectionObj.getIsEnabled();
				// Check if edit is allow for the particular section
				boolean isEditSectionPrivilege = sectionObj
						.isEditPrivilege();
				// Check if view is allow for the particular section
				boolean isViewSectionPrivilege = sectionObj
						.isViewPrivilege();
				// Check if create is allow for the particular section
				boolean isCreateSectionPrivilege = sectionObj
						.isCreatePrivilege();
				// Plan limits are consulted only for invoices and cases; every other object allows
				// all sections.
				boolean isAllowedByPlan = true;
				if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_CASES) {
					isAllowedByPlan = AppUtil.getLimitedSectionByObjectId(context, objectId,sectionObj.getId(), isFrom, sectionObj.getType(), null, type, rowType);
				}
				// A section is read only when the plan allows it, its isEnabled is the string
				// "true", and the mode has the matching privilege: create for modes other than
				// Edit and AdvancedSearch, edit for Edit, and edit or view for AdvancedSearch.
				// Example: in Edit a section holding only the view privilege is skipped, so none
				// of its fields are sent.
				if(isAllowedByPlan && (((!"Edit"
						.equals(isFrom) && !"AdvancedSearch"
						.equals(isFrom)) && isCreateSectionPrivilege)
						|| ("Edit"
						.equals(isFrom) && isEditSectionPrivilege) || ("AdvancedSearch"
						.equals(isFrom) && (isEditSectionPrivilege || isViewSectionPrivilege)))
						&& ("true".equals(isSectionEnable))) {
					// Table sections are read row by row, except on New_Expense pages and for the
					// timesheets_task_hours section, which both take the flat path below even
					// though their section type is table.
					if ("table".equals(sectionObj
							.getSectionType()) && !"New_Expense".equals(type) && !"timesheets_task_hours".equals(sectionObj.getId())) {
						boolean valid = false;
						valid = this.retriveTableSectionAttribute(context,
								sectionObj.getId(),
								sectionObj.getAttributes(), retrivalObject,
								customAttributes, phoneNumbers,
								emailAddresses, addresses, labels,
								searchColumn, removedPhoneNumbers,
								removedEmailAddress,
								removedAddresses, isFrom, objectId,
								multiSelectObject, isCustomApp, sectionObj,
								customTableObject, rowType, type);
						// Returning null drops everything gathered so far; the caller gets no
						// partial body.
						if (!valid) {
							return null;
						}
					} else {
						// On New_Expense pages the expense_detail_section with line type
						// expenseLines is read flat with an empty section type, so its fields land
						// on the top-level object, and then each enabled inner section is read
						// into the same objects.
						if(type != null && "New_Expense".equals(type) && "expense_detail_section".equals(sectionObj.getId()) && "expenseLines".equals(sectionObj.getLineType())) {
							boolean valid = false;
							valid = this.retriveSectionAttribute(context,
									sectionObj.getId(),
									sectionObj.getAttributes(), retrivalObject,
									customAttributes, phoneNumbers,
									emailAddresses, addresses, labels,
									searchColumn, removedPhoneNumbers,
									removedEmailAddress,
									removedAddresses, isFrom, objectId,
									multiSelectObject, isCustomApp, null, null, "", sectionObj.getType(), null);
							// Inner sections are read only when the outer section passed; each
							// inner result replaces valid, which is tested after the loop.
							if(valid) {
								List<Section> innerSections = sectionObj.getInnerSections();
								if(innerSections != null && innerSections.size() > 0) {
									for(int j = 0; j < innerSections.size(); j++) {
										Section innerSectionObj = innerSections.get(j);
										String isInnerSectionEnable = innerSectionObj.getIsEnabled();
										if ("true".equals(isInnerSectionEnable)) {
											valid = this.retriveSectionAttribute(context,
													innerSectionObj.getId(),
													innerSectionObj.getAttributes(), retrivalObject,
													customAttributes, phoneNumbers,
													emailAddresses, addresses, labels,
													searchColumn, removedPhoneNumbers,
													removedEmailAddress,
													removedAddresses, isFrom, objectId,
													multiSelectObject, isCustomApp, null, null, innerSectionObj.getSectionType(), innerSectionObj.getType(), null);
										}
									}
								}
							}
							if (!valid) {
								return null;
							}
						} else {
							// Every other section is read flat with no row object and no row id,
							// so readers look up each attribute's own view rather than a per-row
							// view.
							boolean valid = false;
							valid = this.retriveSectionAttribute(context,
									sectionObj.getId(),
									sectionObj.getAttributes(), retrivalObject,
									customAttributes, phoneNumbers,
									emailAddresses, addresses, labels,
									searchColumn, removedPhoneNumbers,
									removedEmailAddress,
									removedAddresses, isFrom, objectId,
									multiSelectObject, isCustomApp, null, null, sectionObj.getSectionType(), sectionObj.getType(), null);
							if (!valid) {
								return null;
							}
						}
					}
				}
			}
		}
		// Removed entries go out only on Edit and only when there are any, so create and search
		// bodies never carry the remove keys.
		if ("Edit".equals(isFrom)) {
			if(removedAddresses.length() > 0) {
				retrivalObject.put("removeAddresses", removedAddresses);
			}
			if(removedPhoneNumbers.length() > 0) {
				retrivalObject.put("removePhoneNumbers", removedPhoneNumbers);
			}
			if(removedEmailAddress.length() > 0) {
				retrivalObject.put("removeEmailAddresses", removedEmailAddress);
			}
		} else if (!"AdvancedSearch".equals(isFrom)) {
			// Create and other non-search modes send the joined search text; Edit does not.
			retrivalObject.put("searchColum", searchColumn.toString());
		}

		// Advanced search wraps the body as {data, multiSelectData}; for cases the collected date
		// filters are also stored in CaseConstants.
		if ("AdvancedSearch".equals(isFrom)) {
			JSONObject data = new JSONObject();
			data.put("data", retrivalObject);
			data.put("multiSelectData", multiSelectObject);
			if (objectId == AppConstants.OBJECT_CASES) {
				caseConstants.setCaseDateRetrivel(caseAdvancedSearchDate);
			}
			return data;
		}
		return retrivalObject;
	}

	/**
	 * Stores the setting for auto generating the customer number.
	 * 
	 * @param isAppSettingsEnabled
	 */
	public void setCustomerNumberSettings(String isAppSettingsEnabled) {
		// Kept for retriveSectionInputField, which only tests for "Y"; it must be called before
		// getJsonData to affect that call.
		this.customerNumberIsAutoGenerate = isAppSettingsEnabled;
	}

	/**
	 * Reads one table section. Each LinearLayout child of the section container is a row whose
	 * String tag is its row id; the row's fields are read by retriveSectionAttribute into a fresh
	 * row object, then the enabled inner sections into the same row. Custom tables end as one
	 * entry {customAttributeType, customAttributeId, rows} in customAttributes; Standard tables
	 * end as an array stored on retrivalObject under the section's line type. The first failing
	 * row returns false before anything is attached.
	 */
	private boolean retriveTableSectionAttribute(Context context, String id,
			List<Attribute> listOfAttribute,
			JSONObject retrivalObject, JSONArray customAttributes,
			JSONArray phoneNumbers, JSONArray emailAddresses, JSONArray addresses,
			JSONArray labels, StringBuilder searchColumn, JSONArray removedPhoneNumbers,
			JSONArray removedEmailAddresses, JSONArray removedAddresses, String isFrom, 
			long objectId, JSONObject multiSelectObject, boolean isCustomApp, Section sectionObj, JSONObject customTableObject, String rowType, String type) throws JSONException {
		boolean valid = true;
		// The section container must be a ViewGroup whose children are the rows.
		ViewGroup section = (ViewGroup)sectionObj.getSectionContainer();
		// Advanced search reads exactly one row, the first child; other modes consider one index
		// per child.
		int rowCount = 1;
		if(!"AdvancedSearch"
						.equals(isFrom)) {
			rowCount = section.getChildCount();
		}
		String lineType = sectionObj.getLineType();
		String dataType = sectionObj.getType();
		JSONArray standardTableAttributes = new JSONArray();
		// A custom table is identified on the outer object by its section type and id.
		if("Custom".equals(dataType)) {
			customTableObject.put("customAttributeType", sectionObj.getSectionType());
			customTableObject.put("customAttributeId", id);
		}
		JSONArray rows = new JSONArray();
		for(int index = 0; index < rowCount; index++) {
			View child = null;
			// In Create mode the first child is not a row, so index i reads child i + 1; the last
			// index then asks for a child past the end, which ViewGroup.getChildAt answers with
			// null and the check below skips. Create pages copied from another invoice or estimate
			// start at child 0.
			if("Create".equals(isFrom)  && !"From_Another_Invoice".equals(type) && !"From_Another_Estimate".equals(type)) {
				child = section.getChildAt(index + 1);
			} else {
				child = section.getChildAt(index);
			}
			// Only LinearLayout children count as rows, and only rows tagged with a String are
			// read; that String is the row id used to find each field view under
			// rowId_attributeId.
			if (child != null && child instanceof LinearLayout) {
				JSONObject linearObject = new JSONObject();
				Object tag = child.getTag();
				if(tag != null  && tag instanceof String) {
					// jsonArray gathers the row's custom values; readers put custom attribute
					// objects into it because the section type they receive is table.
					JSONArray jsonArray = new JSONArray();
					// A custom row carries its index, its row id as customAttributeId and its
					// values as columns.
					if("Custom".equals(dataType)) {
						valid = this.retriveSectionAttribute(context, sectionObj.getId(), sectionObj.getAttributes(), retrivalObject, customAttributes, phoneNumbers, emailAddresses, 
								addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses, removedAddresses, 
								isFrom, objectId, multiSelectObject, isCustomApp, jsonArray, linearObject, sectionObj.getSectionType(), dataType, (String)tag);// customfield has been filled with the section values.
						linearObject.put("index", index);
						linearObject.put("customAttributeId", tag);
						linearObject.put("columns", jsonArray);
					} else if("Standard".equals(dataType)) {
						// Expense lines in advanced search are read with retrivalObject as the row
						// target, so their standard values land on the top-level object; the row
						// then takes only expenseName from there.
						if("expenseLines".equals(lineType)&& "AdvancedSearch".equals(isFrom)) {
							valid = this.retriveSectionAttribute(context, sectionObj.getId(), sectionObj.getAttributes(), retrivalObject, customAttributes, phoneNumbers, emailAddresses, 
									addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses, removedAddresses, 
									isFrom, objectId, multiSelectObject, isCustomApp, jsonArray, retrivalObject, sectionObj.getSectionType(), dataType, (String)tag); // standardfield has been filled with the section values.
						} else {
							// Other standard rows write their standard values into the row object
							// and their custom values into jsonArray.
							valid = this.retriveSectionAttribute(context, sectionObj.getId(), sectionObj.getAttributes(), retrivalObject, customAttributes, phoneNumbers, emailAddresses, 
									addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses, removedAddresses, 
									isFrom, objectId, multiSelectObject, isCustomApp, jsonArray, linearObject, sectionObj.getSectionType(), dataType, (String)tag); // standardfield has been filled with the section values.
						}
						
						// The row's custom array is rewritten through its text: [[]] becomes []
						// and the prefix [[], becomes [. Example: [[],{"a":1}] turns into
						// [{"a":1}]. Only one rewrite runs, the first when [[]] is present.
						String string = jsonArray.toString();
						if (string.contains("[[]]")) {
							string = string.replaceAll("\\[\\[\\]\\]", "[]");
						} else if ((string.contains("[[],"))) {
							string = string.replaceAll("\\[\\[\\]\\,", "[");
						}
						// The rebuilt array is a new object; it is the one stored as
						// customAttributes and the one the inner sections below add to.
						jsonArray = new JSONArray(string);
						linearObject.put("customAttributes", jsonArray);
					}
					// Enabled inner sections are read into the same row: the row object stands in
					// for both the top-level and row objects and the row's array for both custom
					// lists, with the section type forced to table. The phone, email, address,
					// label and search arguments still point at the section-wide ones.
					if(valid) {
						List<Section> innerSections = sectionObj.getInnerSections();
						if(innerSections != null && innerSections.size() > 0) {
							for(int j = 0; j < innerSections.size(); j++) {
								Section innerSectionObj = innerSections.get(j);
								String isInnerSectionEnable = innerSectionObj.getIsEnabled();
								if ("true".equals(isInnerSectionEnable)) {
									valid = this.retriveSectionAttribute(context,
											innerSectionObj.getId(),
											innerSectionObj.getAttributes(), linearObject,
											jsonArray, phoneNumbers,
											emailAddresses, addresses, labels,
											searchColumn, removedPhoneNumbers,
											removedEmailAddresses,
											removedAddresses, isFrom, objectId,
											multiSelectObject, isCustomApp, jsonArray, linearObject, "table", innerSectionObj.getType(), (String)tag);
								}
							}
						}
					}
				}
				
				// This runs for every LinearLayout row, tagged or not; custom rows are collected
				// into rows, standard rows into standardTableAttributes.
				if("Custom".equals(dataType)) {
					// Adding a rowId( Id generated while creating )to a new copied row
					if("copyRow".equals(rowType) && tag != null) {
						linearObject.put("rowId", tag.toString());
					}
					rows.put(linearObject);
				} else if("Standard".equals(dataType)) {
					// Expense search rows carry the expense name inside the row instead of the top level object
					if("expenseLines".equals(lineType)&& "AdvancedSearch".equals(isFrom)) {
						// The read above put expenseName on the top-level object; it is moved into
						// this row and removed there so the next row cannot pick it up.
						String name = retrivalObject.optString("expenseName");
						linearObject.put("expenseName", name);	
						standardTableAttributes.put(linearObject);
						retrivalObject.remove("expenseName");
					} else {
						// Expense report rows carry their expense id and a NEW status
						if(("Create".equals(isFrom) || "Edit".equals(isFrom)) && 
										objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
							// The expense id is looked up in DataUtil by the loop index, which in
							// Create mode is one less than the child position.
							DataUtil dataUtil = new DataUtil(context);
							String expenseId = dataUtil.getExpenseId(index);
							linearObject.put("id", expenseId);
							linearObject.put("status", "NEW");
						}
						
						// Adding a rowId( Id generated while creating )to a new copied row
						if("copyRow".equals(rowType) && tag != null) {
							linearObject.put("rowId", tag.toString());
						}
						standardTableAttributes.put(linearObject);
					}
				}
			} 
			
			// A failed row ends the loop; the rows read so far are not attached anywhere.
			if(!valid) {
				return valid;
			}
		}
		
		// Only when every row passes is the table attached: custom tables to customAttributes,
		// standard tables under the line type key, replacing any value already stored there.
		if("Custom".equals(dataType)) {
			customTableObject.put("rows", rows);
			customAttributes.put(customTableObject);
		} else if("Standard".equals(dataType)) {
			retrivalObject.put(lineType, standardTableAttributes);
		}
		return valid;
	}

	/**
	 * Reads every attribute of a flat section or of one table row, in list order, and stops at the
	 * first that fails. Address attributes go to retriveSectionAddress, except the invoice
	 * billing, shipping and service-location selectors outside advanced search, which are spinners
	 * read by retrieveSpinnerField; every other attribute goes to
	 * retriveAttributeFromPageContainer. The address readers ignore the row and table arguments.
	 */
	private boolean retriveSectionAttribute(Context context, String sectionId,
			List<Attribute> listOfAttribute, JSONObject retrivalObject,
			JSONArray customAttributes, JSONArray phoneNumbers, JSONArray emailAddresses, JSONArray addresses,
			JSONArray labels, StringBuilder searchColumn, JSONArray removedPhoneNumbers, JSONArray removedEmailAddresses, JSONArray removedAddresses, String isFrom, 
			long objectId, JSONObject multiSelectObject, boolean isCustomApp, JSONArray customTableAttributes, JSONObject retrivalTableObject, String sectionType, String tableType, String rowId) throws JSONException {
		boolean valid = true;
		for (int j = 0; j < listOfAttribute.size(); j++) {
			Attribute attributeObj = listOfAttribute.get(j);
			if (attributeObj.isAddressAttribute()) {
				// Three pairs match: attribute id billing_address_attr_id with group Billing
				// Address, attribute id shipping_address_attr_id with group Shipping Address, or
				// address-attribute id service_location_attr_id with group "service Location
				// Address", compared exactly; && binds tighter than ||, so each pair stands on its
				// own.
				if ((("billing_address_attr_id"
						.equals(attributeObj.getAttributeId()) && "Billing Address"
							.equals(attributeObj.getAddressGroupName()))
						|| ("shipping_address_attr_id"
								.equals(attributeObj.getAttributeId())) 
								&& "Shipping Address"
								.equals(attributeObj.getAddressGroupName()) || ("service_location_attr_id"
								.equals(attributeObj.getAddressAttributeId()) 
								&& "service Location Address"
								.equals(attributeObj.getAddressGroupName())))
						&& (objectId == AppConstants.OBJECT_INVOICE)
						&& !"AdvancedSearch"
								.equals(isFrom)) {
					valid = retrieveSpinnerField(attributeObj, context, retrivalObject, searchColumn, objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
				} else {
					valid = retriveSectionAddress(attributeObj, context, addresses, sectionId, removedAddresses, isFrom);
				}
				if (!valid) {
					return valid;
				}
			} else {
				// Non-address attributes carry every shared target on to the dispatcher, including
				// the row object and row id.
				valid = retriveAttributeFromPageContainer(attributeObj, context, retrivalObject, customAttributes, phoneNumbers, 
						emailAddresses, addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses, isFrom, objectId, 
						multiSelectObject, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
				if (!valid) {
					return valid;
				}
			}
		}
		return valid;
	}

	/**
	 * Decides whether a follow-up field may be read: followUpDate and followUpDescription only for
	 * cases and expense reports in AdvancedSearch or Edit, every other tag name always. Example:
	 * followUpDate on a lead in Create returns false, and the field falls to the fallback branch
	 * of retriveAttributeFromPageContainer.
	 */
	private  boolean isFollowUpDetailsAvailable(String isFrom, long objectId, String tagName) {
		boolean isAvailable = false;
		if ((objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_EXPENSE_REPORT)
				&& ("AdvancedSearch".equals(isFrom) || "Edit".equals(isFrom)) && ("followUpDate"
				.equals(tagName) || "followUpDescription".equals(tagName))) {
			isAvailable = true;
		} else if (!"followUpDate".equals(tagName)
				&& !"followUpDescription".equals(tagName)) {
			isAvailable = true;
		}
		return isAvailable;
	}



	/**
	 * <p>
	 * This method is used for retriving the single(Primary , Section and footer
	 * container) or nested container (page container and table) field values from UI.
	 * </p>
	 * 
	 * @param attribute
	 *            Attibute objects.
	 * @param retrivalObject
	 *            The JSONObject container the retrived values need to be replace in
	 *            this object.
	 * @param customAttributes
	 *            The custom attribute array.
	 * @param phoneNumbers
	 *            the JSONArray hold the attributes retrived from UI for phone
	 *            numbers.
	 * @param emailAddresses
	 *            the JSONArray hold the attributes retrived from UI for email
	 *            addresses.
	 * @param addresses
	 *            the JSONArray hold the attributes retrived from UI for address.
	 * @param labels
	 *            the JSONArray hold the attributes retrived from UI for label.
	 * @param removedPhoneNumbers
	 *            the JSONArray hold the removal of phone numbers retrived from UI.
	 * @param removedEmailAddresses
	 *            the JSONArray hold the removed of email addresses retrived from UI.
	 * @throws JSONException
	 *             .
	 */
	private boolean retriveAttributeFromPageContainer(Attribute attribute, Context context, JSONObject retrivalObject,
			JSONArray customAttributes, JSONArray phoneNumbers, JSONArray emailAddresses, JSONArray addresses,
			JSONArray labels, StringBuilder searchColumn, JSONArray removedPhoneNumbers,
			JSONArray removedEmailAddresses, String isFrom, long objectId, JSONObject multiSelectObject,
			boolean isCustomApp, JSONArray customTableAttributes, JSONObject retrivalTableObject, String sectionType,
			String tableType, String rowId) throws JSONException {
		// Only the first Right entry names the field; a second entry, when present, marks a
		// compound field whose pair of tag types picks the reader. An attribute without right data
		// is skipped and counts as valid.
		List<Attribute.Right> rightData = attribute.getRightData();
		boolean isValidData = true;
		if (rightData != null && rightData.size() > 0) {
			Attribute.Right right = rightData.get(0);
			String tag = right.getTagType();
			String tagName = right.getTagName();
			// Reference, account, referenceField and formula fields are not read for contacts,
			// customers, leads and opportunities; they reach the fallback branch below, which
			// reads nothing for those tag types.
			boolean allowReferenceField = true;

			// Reference-like fields are not retrieved for contacts, customers, leads and opportunities.
			if (("reference".equals(tag) || "account".equals(tag) || "referenceField".equals(tag)
					|| "formula".equals(tag))
					&& (objectId == AppConstants.OBJECT_CONTACTS.longValue()
							|| objectId == AppConstants.OBJECT_CUSTOMERS.longValue()
							|| objectId == AppConstants.OBJECT_LEADS.longValue()
							|| objectId == AppConstants.OBJECT_OPPORTUNITIES.longValue())) {
				allowReferenceField = false;
			}

			// Contact-type attributes, the phone and email lists, are read entirely by
			// retriveContactField.
			if ("contact".equals(attribute.getAttributeNameType())) {
				isValidData = retriveContactField(attribute, context, retrivalObject, phoneNumbers, emailAddresses,
						removedPhoneNumbers, removedEmailAddresses, isFrom);
			} else {
				// Audit fields, affiliate fields, expenseRate and defaultBillingCurrency are
				// excluded by the next test, as are isResponded for customers, contacts and leads,
				// disallowed follow-up fields and the blocked reference fields; excluded fields go
				// to the fallback branch at the end.
				boolean isFollowUpDetailsAvailable = isFollowUpDetailsAvailable(isFrom, objectId, tagName);

				if (!("createdByName").equals(tagName) && !("lastUpdatedByName").equals(tagName)
						&& !("creationDate").equals(tagName) && !("lastUpdateDate").equals(tagName)
						&& isFollowUpDetailsAvailable && !("affiliateLogoId").equals(tagName)
						&& !("isAffiliate").equals(tagName) && !("expenseRate").equals(tagName)
						&& !("defaultBillingCurrency").equals(tagName)
						&& (!("isResponded").equals(tagName) || objectId != AppConstants.OBJECT_CUSTOMERS.longValue()
								&& objectId != AppConstants.OBJECT_CONTACTS.longValue()
								&& objectId != AppConstants.OBJECT_LEADS.longValue())
						&& allowReferenceField) {
					// Compound fields: the nested tests below pick the reader from the pair (first
					// tag, second tag); any pair not matched is left unread and counts as valid.
					if (1 < rightData.size()) {
						String rightTag = rightData.get(1).getTagType();
						// Input, link or reference followed by search is a lookup and goes to the
						// else branch further down.
						if (!"input".equals(tag) && !"link".equals(tag) && !"reference".equals(tag)
								|| !"search".equals(rightTag)) {
							// Number, currency or formula followed by select, and in advanced
							// search duration followed by select, is an amount with a currency
							// picker and goes to retriveSectionCurrencyField.
							if (!"number".equals(tag) && !"currency".equals(tag) && !"formula".equals(tag)
									&& (!"duration".equals(tag) || !"AdvancedSearch".equals(isFrom))
									|| !"select".equals(rightTag)) {
								// Select or salutation followed by input or number is a picker
								// plus text box and goes to retriveSectionSelectInputField.
								if (!"select".equals(tag) && !"salutation".equals(tag)
										|| !"input".equals(rightTag) && !"number".equals(rightTag)) {
									// The remaining compound pairs handled are radio, check, and
									// input or currency followed by button.
									if ("radio".equals(tag)) {
										isValidData = retriveSectionRadioGroup(attribute, context, customAttributes,
												isFrom, isCustomApp, customTableAttributes, retrivalTableObject,
												sectionType, tableType, rowId);
									} else if ("check".equals(tag)) {
										isValidData = retriveSectionCheckGroup(attribute, context, customAttributes,
												isFrom, isCustomApp, customTableAttributes, retrivalTableObject,
												sectionType, tableType, rowId);
									} else if (("input".equals(tag) || "currency".equals(tag))
											&& "button".equals(rightTag)) {
										isValidData = retriveInputButtonField(attribute, context, retrivalObject,
												searchColumn, isFrom, isCustomApp, customTableAttributes,
												retrivalTableObject, sectionType, tableType, rowId, customAttributes);
									}
								} else {
									isValidData = retriveSectionSelectInputField(attribute, context, retrivalObject,
											searchColumn, objectId, isFrom, isCustomApp, customTableAttributes,
											retrivalTableObject, sectionType, tableType, rowId);
								}
							} else {
								isValidData = retriveSectionCurrencyField(attribute, context, retrivalObject,
										customAttributes, searchColumn, objectId, isFrom, isCustomApp,
										customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
							}
						} else if (!("contactCategoryName").equals(tagName) && !("label").equals(tagName)) {
							// Lookup pairs. contactCategoryName and label names always go to the
							// list reader. Case assignees outside advanced search go to it when
							// the case assignee type is MULTIPLE; territories go to it only for
							// customers whose territory type is MULTIPLE outside advanced search;
							// every other lookup is a single selection.
							if (AppConstants.OBJECT_CASES.longValue() == objectId
									&& "assignedObjectRefName".equals(tagName)
									&& "MULTIPLE".equals(caseConstants.getAssigneeType())
									&& !"AdvancedSearch".equals(isFrom)) {
								isValidData = retriveSectionSelectSearchField(attribute, context, objectId,
										retrivalObject, labels, isFrom, isCustomApp, customTableAttributes,
										retrivalTableObject, sectionType, tableType, rowId);
							} else if (!"territoryName".equals(tagName) && !"territories".equals(tagName)
									|| !"MULTIPLE".equals(customerConstants.getTerritoryType())
									|| "AdvancedSearch".equals(isFrom)
									|| objectId != AppConstants.OBJECT_CUSTOMERS.longValue()) {
								isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject,
										customAttributes, searchColumn, objectId, isFrom, multiSelectObject,
										isCustomApp, customTableAttributes, retrivalTableObject, sectionType,
										tableType, rowId);
							} else {
								isValidData = retriveSectionSelectSearchField(attribute, context, objectId,
										retrivalObject, labels, isFrom, isCustomApp, customTableAttributes,
										retrivalTableObject, sectionType, tableType, rowId);
							}
						} else {
							isValidData = retriveSectionSelectSearchField(attribute, context, objectId,
									retrivalObject, labels, isFrom, isCustomApp, customTableAttributes,
									retrivalTableObject, sectionType, tableType, rowId);
						}
					} else if ("radio".equals(tag)) {
						// Single-entry radio and check fields go to the same readers as their
						// compound forms.
						isValidData = retriveSectionRadioGroup(attribute, context, customAttributes, isFrom,
								isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType,
								rowId);
					} else if ("check".equals(tag)) {
						isValidData = retriveSectionCheckGroup(attribute, context, customAttributes, isFrom,
								isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType,
								rowId);
					} else if (!"input".equals(tag) && !"number".equals(tag) && !"link".equals(tag)
							&& !"referenceField".equals(tag) && !"textarea".equals(tag)
							&& !"simpleTextarea".equals(tag)
							&& (!"label".equals(tag) || "AdvancedSearch".equals(isFrom))) {
						// Tags reaching here are not plain inputs: input, number, link,
						// referenceField, textarea and simpleTextarea, and label outside advanced
						// search, are read as inputs at the end of this chain. This test sends
						// select and span fields, and in advanced search label, toggle and on_off
						// fields whose name isToggleRetrieve lists, to the selection branch at the
						// end of this block.
						if (!"select".equals(tag) && !"span".equals(tag) && (!"label".equals(tag)
								&& !"toggle".equals(tag) && !"on_off".equals(tag) || !"AdvancedSearch".equals(isFrom)
								|| !isToggleRetrieve(tagName))) {
							// Date and dateTime tags are handled in the else branch further down.
							if (!"date".equals(tag) && !"dateTime".equals(tag)) {
								// Currency, currencyCode, formula, and duration in advanced
								// search, are handled in the else branch further down.
								if (!"currency".equals(tag) && !"currencyCode".equals(tag) && !"formula".equals(tag)
										&& (!"duration".equals(tag) || !"AdvancedSearch".equals(isFrom))) {
									// select_search and multiObjectList are lookups, handled in
									// the else branch further down.
									if (!"select_search".equals(tag) && !"multiObjectList".equals(tag)) {
										// Outside advanced search on_off and toggle tags are
										// switches; in advanced search they continue here and,
										// when isToggleRetrieve does not list them, read nothing.
										if (!"on_off".equals(tag) && !"toggle".equals(tag)
												|| "AdvancedSearch".equals(isFrom)) {
											// upload and fileUpload tags list attached documents
											// and go to the else branch.
											if (!"upload".equals(tag) && !"fileUpload".equals(tag)) {
												// email and phone tags are single inputs read by
												// retriveCustomPhoneAndEmail; the rest below are
												// duration, reminder (textLink outside search), app
												// drop-down and time (outside search), and any other
												// tag reads nothing.
												if (!"email".equals(tag) && !"phone".equals(tag)) {
													if ("duration".equals(tag)) {
														isValidData = retriveDurationValue(attribute, context, isFrom,
																rowId, sectionType);
													} else if ("textLink".equals(tag)
															&& !"AdvancedSearch".equals(isFrom)) {
														isValidData = retriveReminderView(attribute, context, isFrom,
																rowId, sectionType);
													} else if ("select_dropdown".equals(tag)) {
														isValidData = retriveSelectDropdownValue(attribute, context,
																isFrom, rowId, sectionType);
													} else if ("time".equals(tag)
															&& !"AdvancedSearch".equals(isFrom)) {
														isValidData = retriveSectionTimeField(attribute, context,
																retrivalObject, isFrom, sectionType, rowId);
													}
												} else {
													isValidData = retriveCustomPhoneAndEmail(attribute, context,
															retrivalObject, customAttributes, searchColumn, objectId,
															isFrom, isCustomApp, customTableAttributes,
															retrivalTableObject, sectionType, tableType, rowId,
															phoneNumbers, emailAddresses, removedPhoneNumbers,
															removedEmailAddresses);
												}
											} else {
												isValidData = retriveSectionUploadField(attribute, context,
														retrivalObject, searchColumn, isFrom, isCustomApp,
														customTableAttributes, retrivalTableObject, sectionType,
														tableType, rowId, customAttributes);
											}
										} else {
											isValidData = retriveSectionSwitchField(attribute, context,
													retrivalObject, searchColumn, isFrom, isCustomApp,
													customTableAttributes, retrivalTableObject, sectionType,
													tableType, rowId);
										}
									} else if (!("territoryName").equals(tagName) && !("territories").equals(tagName)) {
										// Lookup tags other than territories. For cases,
										// assignedObjectRefName and assignees use the list reader
										// when the case assignee type is MULTIPLE outside advanced
										// search and the single reader otherwise; for other
										// objects assignedToList in advanced search is a single
										// selection and every other lookup a list.
										if (!("assignedObjectRefName").equals(tagName) && !("assignees").equals(tagName)
												|| objectId != AppConstants.OBJECT_CASES.longValue()) {
											if (("assignedToList").equals(tagName) && "AdvancedSearch".equals(isFrom)) {
												isValidData = retriveSectionSearchSelectField(attribute, context,
														retrivalObject, customAttributes, searchColumn, objectId,
														isFrom, multiSelectObject, isCustomApp, customTableAttributes,
														retrivalTableObject, sectionType, tableType, rowId);
											} else {
												isValidData = retriveSectionSelectSearchField(attribute, context,
														objectId, retrivalObject, labels, isFrom, isCustomApp,
														customTableAttributes, retrivalTableObject, sectionType,
														tableType, rowId);
											}
										} else if ("MULTIPLE".equals(caseConstants.getAssigneeType())
												&& !"AdvancedSearch".equals(isFrom)) {
											isValidData = retriveSectionSelectSearchField(attribute, context,
													objectId, retrivalObject, labels, isFrom, isCustomApp,
													customTableAttributes, retrivalTableObject, sectionType,
													tableType, rowId);
										} else {
											isValidData = retriveSectionSearchSelectField(attribute, context,
													retrivalObject, customAttributes, searchColumn, objectId, isFrom,
													multiSelectObject, isCustomApp, customTableAttributes,
													retrivalTableObject, sectionType, tableType, rowId);
										}
									} else if ("MULTIPLE".equals(customerConstants.getTerritoryType())
											&& !"AdvancedSearch".equals(isFrom)
											&& objectId == AppConstants.OBJECT_CUSTOMERS.longValue()) {
										// Territory lookups use the list reader only for customers
										// with a MULTIPLE territory type outside advanced search;
										// otherwise they are a single selection.
										isValidData = retriveSectionSelectSearchField(attribute, context, objectId,
												retrivalObject, labels, isFrom, isCustomApp, customTableAttributes,
												retrivalTableObject, sectionType, tableType, rowId);
									} else {
										isValidData = retriveSectionSearchSelectField(attribute, context,
												retrivalObject, customAttributes, searchColumn, objectId, isFrom,
												multiSelectObject, isCustomApp, customTableAttributes,
												retrivalTableObject, sectionType, tableType, rowId);
									}
								} else if (!("subTotal").equals(tagName) && !("discountAmount").equals(tagName)
										&& !("taxAmount").equals(tagName) && !("total").equals(tagName)
										|| !"AdvancedSearch".equals(isFrom)) {
									// Currency-like tags. In advanced search the totals subTotal,
									// discountAmount, taxAmount and total are read as plain inputs
									// instead (else branch); every other case uses the currency
									// reader.
									isValidData = retriveSectionCurrencyField(attribute, context, retrivalObject,
											customAttributes, searchColumn, objectId, isFrom, isCustomApp,
											customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
								} else {
									isValidData = retriveSectionInputField(attribute, context, retrivalObject,
											customAttributes, searchColumn, objectId, isFrom, isCustomApp,
											customTableAttributes, retrivalTableObject, sectionType, tableType, rowId,
											phoneNumbers, emailAddresses);
								}
							} else if (objectId == AppConstants.OBJECT_CASES.longValue()
									&& "AdvancedSearch".equals(isFrom)) {
								// Date tags: case advanced search uses the case date filter;
								// dateTime on follow-ups the reminder-date check;
								// lastContactedDate outside search the input reader; anything else
								// the date reader.
								isValidData = retrieveSectionCaseDateField(attribute, customAttributes);
							} else if ("dateTime".equals(tag)
									&& objectId == AppConstants.ACTIVITY_FOLLOWUP.longValue()) {
								isValidData = retriveDateTimeValue(attribute, context, isFrom, rowId, sectionType,
										retrivalObject);
							} else if ("lastContactedDate".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
								isValidData = retriveSectionInputField(attribute, context, retrivalObject,
										customAttributes, searchColumn, objectId, isFrom, isCustomApp,
										customTableAttributes, retrivalTableObject, sectionType, tableType, rowId,
										phoneNumbers, emailAddresses);
							} else {
								isValidData = retriveSectionDateField(attribute, context, retrivalObject,
										customAttributes, searchColumn, isFrom, isCustomApp, customTableAttributes,
										retrivalTableObject, sectionType, tableType, rowId, objectId);
							}
						} else if (objectId == AppConstants.OBJECT_INVOICE.longValue() && (("phoneNumber").equals(tagName)
								|| ("emailAddress").equals(tagName) || ("phoneNumbers").equals(tagName)
								|| ("emailAddresses").equals(tagName))
								|| objectId == AppConstants.ACTIVITY_NOTE.longValue() && ("templateName").equals(tagName)) {
							// Invoice phone and email tags and a note's templateName reach here.
							// In advanced search the invoice phone and email tags are plain
							// inputs; otherwise the spinner reader runs, which writes only for
							// invoices.
							if ("AdvancedSearch".equals(isFrom) && (("phoneNumber").equals(tagName)
									|| ("emailAddress").equals(tagName) || ("emailAddresses").equals(tagName)
									|| ("phoneNumbers").equals(tagName))) {
								isValidData = retriveSectionInputField(attribute, context, retrivalObject,
										customAttributes, searchColumn, objectId, isFrom, isCustomApp,
										customTableAttributes, retrivalTableObject, sectionType, tableType, rowId,
										phoneNumbers, emailAddresses);
							} else {
								isValidData = retrieveSpinnerField(attribute, context, retrivalObject, searchColumn,
										objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject,
										sectionType, tableType, rowId);
							}
						} else {
							// Every other selection, including select, span and the
							// advanced-search toggles, is a single picked value.
							isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject,
									customAttributes, searchColumn, objectId, isFrom, multiSelectObject,
									isCustomApp, customTableAttributes, retrivalTableObject, sectionType,
									tableType, rowId);
						}
					} else if ("referenceField".equals(tag) && ("unitPrice").equals(tagName)) {
						// A referenceField named unitPrice carries an amount and uses the currency
						// reader; the remaining plain tags use the input reader.
						isValidData = retriveSectionCurrencyField(attribute, context, retrivalObject,
								customAttributes, searchColumn, objectId, isFrom, isCustomApp, customTableAttributes,
								retrivalTableObject, sectionType, tableType, rowId);
					} else {
						isValidData = retriveSectionInputField(attribute, context, retrivalObject,
								customAttributes, searchColumn, objectId, isFrom, isCustomApp,
								customTableAttributes, retrivalTableObject, sectionType, tableType, rowId,
								phoneNumbers, emailAddresses);
					}
				} else if ((!("createdByName").equals(tagName) && !("lastUpdatedByName").equals(tagName)
						&& !("creationDate").equals(tagName) && !("lastUpdateDate").equals(tagName)
						|| !("AdvancedSearch").equals(isFrom) || objectId != AppConstants.OBJECT_CASES.longValue()
								&& objectId != AppConstants.ACTIVITY_EVENT.longValue()
								&& objectId != AppConstants.ACTIVITY_CALLLOG.longValue()
								&& objectId != AppConstants.ACTIVITY_TASK.longValue())
						&& objectId != AppConstants.ACTIVITY_NOTE.longValue()) {
					// Fallback for excluded fields. Notes, and audit fields in advanced search for
					// cases, events, call logs and tasks, skip this block and use the else-if
					// chain: an input tag is a single selection, a date tag a range. Everything
					// else reads only the lead or opportunity follow-up description, or a lead
					// follow-up, creation or update date, in advanced search.
					if ("textarea".equals(tag) && "followUpDescription".equals(tagName)
							&& "AdvancedSearch".equals(isFrom) && (objectId == AppConstants.OBJECT_LEADS.longValue()
									|| objectId == AppConstants.OBJECT_OPPORTUNITIES.longValue())) {
						isValidData = retriveSectionInputField(attribute, context, retrivalObject,
								customAttributes, searchColumn, objectId, isFrom, isCustomApp,
								customTableAttributes, retrivalTableObject, sectionType, tableType, rowId,
								phoneNumbers, emailAddresses);
					} else if ("date".equals(tag) && ("followUpDate".equals(tagName) || "creationDate".equals(tagName)
							|| "lastUpdateDate".equals(tagName)) && "AdvancedSearch".equals(isFrom)
							&& objectId == AppConstants.OBJECT_LEADS.longValue()) {
						isValidData = retriveSectionDateField(attribute, context, retrivalObject, customAttributes,
								searchColumn, isFrom, isCustomApp, customTableAttributes, retrivalTableObject,
								sectionType, tableType, rowId, objectId);
					}
				} else if ("input".equals(tag)) {
					// Excluded input tags such as createdByName are read as selections; in case
					// advanced search that also sends the created-by or updated-by ids.
					isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject, customAttributes,
							searchColumn, objectId, isFrom, multiSelectObject, isCustomApp, customTableAttributes,
							retrivalTableObject, sectionType, tableType, rowId);
				} else if ("date".equals(tag)) {
					// Excluded date tags: cases use the case date filter, other objects the date
					// reader.
					if (objectId == AppConstants.OBJECT_CASES.longValue()) {
						isValidData = retrieveSectionCaseDateField(attribute, customAttributes);
					} else {
						isValidData = retriveSectionDateField(attribute, context, retrivalObject, customAttributes,
								searchColumn, isFrom, isCustomApp, customTableAttributes, retrivalTableObject,
								sectionType, tableType, rowId, objectId);
					}
				}
			}
		}
		return isValidData;
	}
	
	/**
	 * <p>
	 * This method is used for retriving the address value
	 * </p>
	 * 
	 * @param attribute
	 *            Attribute object
	 * @param context
	 *            the Context of an application in which it runs.
	 * @param addresses
	 *            JSONArray which holds the retrived values of the address in UI.
	 * @param sectionId
	 *            id fo the section, divide the details container and current address
	 *            container.
	 * @param removedAddresses
	 *            JSONArray which holds the removed address in UI.
	 * @param isFrom
	 *            String which hold the value whether from the template container or
	 *            advanced search container.
	 * @return boolean true if it is validated else flase.
	 * @throws JSONException
	 *             .
	 */
	private boolean retriveSectionAddress(Attribute attribute, Context context, JSONArray addresses, String sectionId,
			JSONArray removedAddresses, String isFrom) throws JSONException {
		boolean isValidData = true;
		View valueField = attribute.getAttributeView();
		// Only LinearLayout address views are read; any other view, or none, passes with nothing
		// added.
		if (valueField != null && valueField instanceof LinearLayout) {

			// The address section's own attribute holds one block per address as its children; any
			// other address attribute is a single block.
			if (("address_section_attr_id").equals(attribute.getAddressAttributeId())
					&& ("address_section").equals(sectionId)) {
				isValidData = iterateAddressContainer(((ViewGroup) valueField), attribute, addresses, removedAddresses,
						isFrom);
			} else {
				isValidData = retriveAddressField(attribute, context, addresses, valueField, removedAddresses, isFrom);
			}
		}
		return isValidData;
	}
	
	/**
	 * <p>
	 * This method is used for iterate the each view of address container and retriving the address field values.
	 * </p>
	 * 
	 * @param addressLayout
	 *            the viewgroup of address container.
	 * @param attribute
	 *            attribute object.
	 * @param addresses
	 *            JSONArray which holds the retrived values of the address in UI.
	 * @param removedAddresses
	 *            JSONArray which holds the removed address in UI.
	 * @param isFrom
	 *            String which hold the value whether from the template container or
	 *            advanced search container.
	 * @return boolean true if it is validated else flase.
	 * @throws JSONException
	 */
	private boolean iterateAddressContainer(ViewGroup addressLayout, Attribute attribute, JSONArray addresses,
			JSONArray removedAddresses, String isFrom) throws JSONException {
		View addressView = null;
		
		boolean isValidData = true;
		
		// Children that are not LinearLayouts are skipped, and the first block that fails stops
		// the loop.
		int containerLength = addressLayout.getChildCount();

		for (int addressIndex = 0; addressIndex < containerLength; addressIndex++) {
			addressView = ((LinearLayout) addressLayout).getChildAt(addressIndex);

			if (addressView instanceof LinearLayout) {
				// context here is the field stored by getJsonData.
				isValidData = retriveAddressField(attribute, context, addresses, addressView, removedAddresses, isFrom);
				if (!isValidData)
					return isValidData;
			}
		}

		return isValidData;

	}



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
		// The block's tag is its address attribute id; it goes into the object and into each
		// field's lookup tag tagName~id~container.
		String addressAttributeId = addressView.getTag().toString();
		List<Attribute> addressData = attribute.getAddressData();
		JSONObject addressObject = new JSONObject();
		addressObject.put("addressAttributeId", addressAttributeId);
		// A block whose remove icon is visible while the block itself is GONE is reported as
		// removed; blocks without a remove icon are always kept. The object is placed in its array
		// before its fields are filled, and org.json keeps that same object, so the keys added
		// below still reach the array.
		ImageView ivRemove = (ImageView) addressView.findViewById(R.id.iv_remove);
		if (ivRemove != null) {
			if (ivRemove.getVisibility() == View.VISIBLE && addressView.getVisibility() == View.GONE) {
				removedAddresses.put(addressObject);
			} else {
				addresses.put(addressObject);
			}
		}else{
			addresses.put(addressObject);
		}
		String tagName = null;
		// Each field of the block is found by its tag; fields without such a view, or whose view
		// is not a ViewGroup, are skipped.
		for (int count = 0; count < addressData.size(); count++) {
			Attribute addressAttribute = addressData.get(count);
			List<Attribute.Right> rightData = addressAttribute.getRightData();
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				tagName = right.getTagName();
			}
			View addressFieldView = addressView.findViewWithTag(tagName + "~"
					+ addressAttributeId + "~container");
			if (addressFieldView != null
					&& addressFieldView instanceof ViewGroup) {
				String isMandatory = addressAttribute.getIsMandatory();
				// A field holds an et_value text box or an sp_value spinner; the text box wins
				// when both exist.
				View etValue = addressFieldView.findViewById(R.id.et_value);
				View spValue = addressFieldView.findViewById(R.id.sp_value);
				if (etValue != null) {
					String value = ((TextView) etValue).getText().toString()
							.trim();
					// Trimmed text is stored even when empty; an empty mandatory field then fails,
					// except in copied rows and advanced search.
					addressObject.put(tagName, value);
					if ("".equals(value) && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, null,
								"Please enter "
										+ addressAttribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
								1, this, "MandatoryCheck", 0, etValue);
						return false;
					}
				} else if (spValue != null) {
					// On Edit the addressType spinner's tag is a JSON string with the stored
					// addressId and accountAddressId; each is copied onto the object when
					// non-empty.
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
					// The selected item's class names the field kind: DropDown for typed lists,
					// States for states, AppComCountry for countries; the name "Select One" means
					// nothing was chosen, and no keys are added then.
					Object value = ((Spinner) spValue).getSelectedItem();
					if (value instanceof DropDown) {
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
							// A chosen state adds its code under tagName + Code and its name under
							// the tag name.
							addressObject.put(tagName + "Code", ((States) value).getStateCode());
							addressObject.put(tagName, stateValue);
						}else if(!"AdvancedSearch".equals(isFrom)){
							// An unchosen optional state is sent as an empty string, except in
							// advanced search, where the key is left out.
							stateValue = "";
							addressObject.put(tagName, stateValue);
						}
					} else if (value instanceof AppComCountry) {
						// Countries use the fixed keys countryName, countryCode and countryId
						// instead of the field's tag name.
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
		// Only a LinearLayout container is read; its ViewGroup children are the rows, each with a
		// type spinner sp_value, text et_value and remove icon iv_remove. A first tag name of
		// phoneType makes the rows phones, any other tag name makes them emails.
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
					// A mandatory attribute fails on the first empty row, before that row is
					// stored, except in copied rows and advanced search.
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
					if ("phoneType".equals(tagName)) {
						JSONObject phoneObject = new JSONObject();
						phoneObject.put("phoneNumber", etContactValue.getText().toString().trim());
						// The type spinner counts only when AppCommonUtil reports a selected
						// value, and "Select One" adds no type keys.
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
						// The row's tag is its id; on Edit a non-blank remove-icon tag holds the
						// stored communicationId, which is sent with the entry.
						phoneObject.put("id", child.getTag().toString());
						if ("Edit".equals(isFrom)) {
							if (deleteContact.getTag() != null
									&& !"".equals(deleteContact.getTag().toString()
											.trim())) {
								phoneObject.put("communicationId",
										deleteContact.getTag());
							}
						}
						// Placement: a GONE row with a visible remove icon goes to the deleted
						// array; a row with text goes to the values array; an empty row goes to
						// deleted except in Create, where it is dropped. Example: on Edit a
						// cleared number goes to deletedArray together with its communicationId.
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
					// The advanced-search check runs after the row is stored, so the row is
					// already in its array when false is returned.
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
		return true;
	}


        /**
         * Retrieves the value of a select field and puts it into the objects sent to the server.
         *
         * @param attribute          attribute from JSON
         * @param context            context of the activity
         * @param retrivalObject     JSONObject of standard fields
         * @param customAttributes   JSONArray of custom attributes
         * @param searchColumn       StringBuilder
         * @param objectId           Object Id
         * @param isFrom             isFrom value
         * @param multiSelectObject  Object
         * @param isCustomApp        Boolean value
         * @param customTableAttributes JsonArray
         * @param retrivalTableObject JSONObject
         * @param sectionType  Section Type like table or not
         * @param tableType   table Type like Standard or Custom
         * @param rowId  row ID
         * @return false when a mandatory check fails, otherwise true
         * @throws JSONException when a JSON value cannot be written
         */
        private boolean retriveSectionSearchSelectField(Attribute attribute, Context context,
                                                        JSONObject retrivalObject, JSONArray customAttributes, StringBuilder searchColumn,
                                                        long objectId, String isFrom, JSONObject multiSelectObject,
                                                        boolean isCustomApp, JSONArray customTableAttributes, JSONObject retrivalTableObject,
                                                        String sectionType, String tableType, String rowId) throws JSONException {
            boolean isValid = true;
            View valueText = null;
            View fieldContainer;
            // Table rows outside advanced search take their view from
            // LayoutGeneration.attributeToView under rowId_attributeId; every other case uses the
            // attribute's own view.
            if (("table").equals(sectionType) && rowId != null && !("").equals(rowId) &&
                    !"AdvancedSearch".equals(isFrom)) {
                valueText = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
            } else {
                //Gets the view of the attribute holding the entered value
                valueText = attribute.getAttributeView();
            }
            List<Attribute.Right> rightData = attribute.getRightData();
            String tagName = null, tagType = null, tagId = null;
            if (rightData != null && rightData.size() > 0) {
                //Gets the container of the attribute, used for the visibility checks
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
                tagId = right.getTagId();
                tagType = right.getTagType();
                // The container tag is tagName~container, with ~rowId added for rows; it is used
                // only to test visibility before an alert. Without right data there is no
                // container, and the visibility-gated checks never fire.
                if (rowId != null && !("").equals(rowId)) {
                    fieldContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
                } else {
                    fieldContainer = pageContainer.findViewWithTag(tagName + "~container");
                }
            } else {
                fieldContainer = null;
            }
            // The selection lives in the view's tag: a DropDown for a picked entry, a String for
            // typed or toggled values. A view with no tag goes to the empty-field branch further
            // down.
            if (valueText != null && valueText instanceof TextView && valueText.getTag() != null) {
                Object tag = (Object) valueText.getTag();
                String value = ((TextView) valueText).getText().toString();
                if (tag instanceof DropDown) {
                    String valueId = ((DropDown) tag).getId();
                    // Outside advanced search the picked name is first stored under the tag name
                    // itself, in the row object for standard tables, and appended to the search
                    // text; the branches below add ids and may overwrite that key.
                    if (!("AdvancedSearch").equals(isFrom)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put(tagName, ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put(tagName, ((DropDown) tag).getName());
                        }

                        searchColumn.append((((DropDown) tag).getName()));
                        searchColumn.append(" ");
                    }
                    // Case advanced search stores the name under the tag name, and for created-by
                    // and updated-by also the ref id and the dependent id as object id.
                    if ("AdvancedSearch".equals(isFrom) && (AppConstants.OBJECT_CASES).longValue()
                            == objectId) {
                        retrivalObject.put(tagName, ((DropDown) tag).getName());
                        if ("createdByName".equals(tagName)) {
                            retrivalObject.put("createdByObjectRefId", valueId);
                            retrivalObject.put("createdByObjectId", ((DropDown) tag).getDependentId());
                        }
                        if ("lastUpdatedByName".equals(tagName)) {
                            retrivalObject.put("lastUpdatedByObjectRefId", valueId);
                            retrivalObject.put("lastUpdatedByObjectId", ((DropDown) tag).getDependentId());
                        }
                    }
                    // Most branches below follow one pattern: advanced search puts the picked id
                    // in a one-element array on multiSelectObject, other modes store the id
                    // (sometimes with name or type code) in the row object for standard tables or
                    // in retrivalObject, then append the id to the search text. This branch sends
                    // the assignee's ref id and its dependent id as object id in every mode.
                    if ("assigneeObjectRefName".equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("assigneeObjectRefId", valueId);
                            retrivalTableObject.put("assigneeObjectId", ((DropDown) tag).getDependentId());
                        } else {
                            retrivalObject.put("assigneeObjectRefId", valueId);
                            retrivalObject.put("assigneeObjectId", ((DropDown) tag).getDependentId());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if ("itemName".equals(tagName)) {
                        // Item lines, in standard tables only: the object id is the fixed
                        // OBJECT_ITEMS value, the picked id goes to objectRefId and itemId with a
                        // single attributeValues entry of id, attributeId and name, and the
                        // dependent id, 0 when empty, goes under salesRepCommissionAmount. Outside
                        // a standard table only the search text is added.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            JSONArray attributeValues = new JSONArray();
                            JSONObject attributeValue = new JSONObject();
                            long id = AppConstants.OBJECT_ITEMS;
                            String depndentId = ((DropDown) tag).getDependentId();
                            String name = ((DropDown) tag).getName();
                            if (("").equals(depndentId)) {
                                depndentId = "0";
                            }
                            attributeValue.put("id", id);
                            attributeValue.put("attributeId", valueId);
                            attributeValue.put("attributeValue", name);
                            attributeValues.put(attributeValue);
                            retrivalTableObject.put("objectId", id);
                            retrivalTableObject.put("objectRefId", valueId);
                            retrivalTableObject.put("itemId", valueId);
                            retrivalTableObject.put("salesRepCommissionAmount", depndentId);
                            retrivalTableObject.put("attributeValues", attributeValues);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");

                    } else if (("parentCustomerName").equals(tagName)) {
                        // Parent customer and campaign lookups send their id in every mode,
                        // including advanced search, without a multi-select entry.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("parentCustomerId", valueId);
                        } else {
                            retrivalObject.put("parentCustomerId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("campaignName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("campaignId", valueId);
                        } else {
                            retrivalObject.put("campaignId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("territoryName").equals(tagName) || ("territories").equals(tagName)) {
                        // Customer territories outside advanced search are sent as a one-entry
                        // territories array holding name, id and name again; every other case
                        // sends a single territoryId.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            if (objectId == AppConstants.OBJECT_CUSTOMERS && !("AdvancedSearch").equals(isFrom)) {
                                JSONArray territoryArray = new JSONArray();
                                JSONObject object = new JSONObject();
                                object.put("territoryName", ((DropDown) tag).getName());
                                object.put("territoryId", valueId);
                                object.put("name", ((DropDown) tag).getName());
                                territoryArray.put(object);
                                retrivalTableObject.put("territories", territoryArray);
                            } else {
                                retrivalTableObject.put("territoryId", valueId);
                            }
                        } else if (objectId == AppConstants.OBJECT_CUSTOMERS && !("AdvancedSearch").equals(isFrom)) {
                            JSONArray territoryArray = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("territoryName", ((DropDown) tag).getName());
                            object.put("territoryId", valueId);
                            object.put("name", ((DropDown) tag).getName());
                            territoryArray.put(object);
                            retrivalObject.put("territories", territoryArray);
                        } else {
                            retrivalObject.put("territoryId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("taxCode").equals(tagName)) {
                        // Tax codes in advanced search become taxIds; otherwise id and name go to
                        // taxId and taxCode.
                        if (("AdvancedSearch").equals(isFrom)) {
                            // Getting the MultiSelect value and adding the taxName in Search popup.
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("taxIds", valueArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("taxId", valueId);
                                retrivalTableObject.put("taxCode", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("taxId", valueId);
                                retrivalObject.put("taxCode", ((DropDown) tag).getName());
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("customerCategory").equals(tagName)) {
                        // Customer categories: categoryIds in advanced search, customerCategoryId
                        // otherwise.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("categoryIds", valueArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("customerCategoryId", valueId);
                            } else {
                                retrivalObject.put("customerCategoryId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if ("marketName".equals(tagName) || ("marketId").equals(tagName)) {
                        // Markets in advanced search become marketIds; otherwise name and id are
                        // sent.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray marketArray = new JSONArray();
                            marketArray.put(valueId);
                            multiSelectObject.put("marketIds", marketArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("marketName", ((DropDown) tag).getName());
                                retrivalTableObject.put("marketId", valueId);
                            } else {
                                retrivalObject.put("marketName", ((DropDown) tag).getName());
                                retrivalObject.put("marketId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if ("segmentName".equals(tagName) || ("segmentId").equals(tagName)) {
                        // Segments also send the DropDown's dependent id under marketId, replacing
                        // any marketId an earlier market field stored on the same object.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray segmentArray = new JSONArray();
                            segmentArray.put(valueId);
                            multiSelectObject.put("segmentIds", segmentArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("marketId", ((DropDown) tag).getDependentId());
                                retrivalTableObject.put("segmentName", ((DropDown) tag).getName());
                                retrivalTableObject.put("segmentId", valueId);
                            } else {
                                retrivalObject.put("marketId", ((DropDown) tag).getDependentId());
                                retrivalObject.put("segmentName", ((DropDown) tag).getName());
                                retrivalObject.put("segmentId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("industryName").equals(tagName)) {
                        // Industry by name: contacts identify it by DropDown id, every other
                        // object by type code. Advanced search uses industries for leads and
                        // industryIds otherwise; saves use industryId for contacts and customers
                        // and industry for other objects outside tables. The type code is always
                        // the search text.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray industryArray = new JSONArray();
                            if ((AppConstants.OBJECT_CONTACTS).longValue() == objectId) {
                                industryArray.put(((DropDown) tag).getId());
                            } else {
                                industryArray.put(((DropDown) tag).getTypeCode());
                            }
                            if ((AppConstants.OBJECT_LEADS).longValue() == objectId) {
                                multiSelectObject.put("industries", industryArray);
                            }else{
                                multiSelectObject.put("industryIds", industryArray);
                            }
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                if ((AppConstants.OBJECT_CONTACTS).longValue() == objectId) {
                                    retrivalTableObject.put("industryId", ((DropDown) tag).getId());
                                } else {
                                    retrivalTableObject.put("industryId", ((DropDown) tag).getTypeCode());
                                }
                            } else {
                                if ((AppConstants.OBJECT_CONTACTS).longValue() == objectId) {
                                    retrivalObject.put("industryId", ((DropDown) tag).getId());
                                } else if ((AppConstants.OBJECT_CUSTOMERS).longValue() == objectId) {
                                    retrivalObject.put("industryId", ((DropDown) tag).getTypeCode());
                                } else {
                                    retrivalObject.put("industry", ((DropDown) tag).getTypeCode());
                                }
                            }
                            searchColumn.append(((DropDown) tag).getTypeCode());
                            searchColumn.append(" ");
                        }
                    } else if (("industry").equals(tagName)) {
                        // The industry tag sends the type code under industry and the name under
                        // industryName; advanced search sends the type code in industries.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray industryArray = new JSONArray();
                            industryArray.put(((DropDown) tag).getTypeCode());
                            multiSelectObject.put("industries", industryArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("industryName", ((DropDown) tag).getName());
                                retrivalTableObject.put("industry", ((DropDown) tag).getTypeCode());
                            } else {
                                retrivalObject.put("industryName", ((DropDown) tag).getName());
                                retrivalObject.put("industry", ((DropDown) tag).getTypeCode());
                            }
                            searchColumn.append(((DropDown) tag).getTypeCode());
                            searchColumn.append(" ");
                        }
                    } else if (("paymentTerm").equals(tagName)) {
                        // Payment terms: paymentTermIds in advanced search, paymentTermId
                        // otherwise.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("paymentTermIds", valueArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("paymentTermId", valueId);
                            } else {
                                retrivalObject.put("paymentTermId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if ("employeeRange".equals(tagName) || ("employeeRangeId").equals(tagName)) {
                        // Employee ranges: employeeRangeIds in advanced search, id and name
                        // otherwise.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray employeeRangeArray = new JSONArray();
                            employeeRangeArray.put(valueId);
                            multiSelectObject.put("employeeRangeIds", employeeRangeArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("employeeRangeId", valueId);
                                retrivalTableObject.put("employeeRange", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("employeeRangeId", valueId);
                                retrivalObject.put("employeeRange", ((DropDown) tag).getName());
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("slaName").equals(tagName) && objectId != AppConstants.OBJECT_CASES) {
                        // SLA for objects other than cases: the id is stored only when non-empty.
                        // Case SLA selections skip this branch and use the later slaName branch.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray slaArray = new JSONArray();
                            slaArray.put(valueId);
                            multiSelectObject.put("slaIds", slaArray);
                        } else {
                            if (valueId != null && !("").equals(valueId)) {
                                if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                        ("Standard").equals(tableType)) {
                                    retrivalTableObject.put("slaId", valueId);
                                } else {
                                    retrivalObject.put("slaId", valueId);
                                }
                                searchColumn.append(valueId);
                                searchColumn.append(" ");
                            }
                        }
                    } else if (("contactTypeName").equals(tagName)) {
                        // Contact types: contactTypeIds in advanced search; on save the id is sent
                        // under contactType.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray contactTypeIdArray = new JSONArray();
                            contactTypeIdArray.put(valueId);
                            multiSelectObject.put("contactTypeIds", contactTypeIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("contactType", valueId);
                            } else {
                                retrivalObject.put("contactType", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("accountName").equals(tagName)) {
                        // Account and supplier lookups send ids in every mode; an empty supplier
                        // id is left out but still appended to the search text.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("accountId", valueId);
                        } else {
                            retrivalObject.put("accountId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("supplierName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            if (!("").equals(valueId)) {
                                retrivalTableObject.put("supplierId", valueId);
                            }
                        } else {
                            if (!("").equals(valueId)) {
                                retrivalObject.put("supplierId", valueId);
                            }
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("leadStatus").equals(tagName)
                            || ("leadStatusMeaning").equals(tagName)) {
                        // Lead status, way to contact, lead source and lead rank are coded lists:
                        // the type code, not the id, is sent and searched, with the display name
                        // under the matching Meaning or wayToContact key; advanced search sends
                        // the code in leadStatuses, bestWayToContact, leadSources or leadRanks.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray statusArray = new JSONArray();
                            statusArray.put(((DropDown) tag).getTypeCode());
                            multiSelectObject.put("leadStatuses", statusArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("leadStatus", ((DropDown) tag).getTypeCode());
                                retrivalTableObject.put("leadStatusMeaning", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("leadStatus", ((DropDown) tag).getTypeCode());
                                retrivalObject.put("leadStatusMeaning", ((DropDown) tag).getName());
                            }
                            searchColumn.append(((DropDown) tag).getTypeCode());
                            searchColumn.append(" ");
                        }
                    } else if (("easyWayToContact").equals(tagName)
                            || "wayToContact".equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray wayArray = new JSONArray();
                            wayArray.put(((DropDown) tag).getTypeCode());
                            multiSelectObject.put("bestWayToContact", wayArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("easyWayToContact", ((DropDown) tag).getTypeCode());
                                retrivalTableObject.put("wayToContact", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("easyWayToContact", ((DropDown) tag).getTypeCode());
                                retrivalObject.put("wayToContact", ((DropDown) tag).getName());
                            }
                            searchColumn.append(((DropDown) tag).getTypeCode());
                            searchColumn.append(" ");
                        }
                    } else if (("leadSource").equals(tagName)
                            || ("leadSourceMeaning").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray leadSourceArray = new JSONArray();
                            leadSourceArray.put(((DropDown) tag).getTypeCode());
                            multiSelectObject.put("leadSources", leadSourceArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("leadSource", ((DropDown) tag).getTypeCode());
                                retrivalTableObject.put("leadSourceMeaning", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("leadSource", ((DropDown) tag).getTypeCode());
                                retrivalObject.put("leadSourceMeaning", ((DropDown) tag).getName());
                            }
                            searchColumn.append(((DropDown) tag).getTypeCode());
                            searchColumn.append(" ");
                        }
                    } else if (("leadRank").equals(tagName)
                            || ("leadRankMeaning").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray leadRankArray = new JSONArray();
                            leadRankArray.put(((DropDown) tag).getTypeCode());
                            multiSelectObject.put("leadRanks", leadRankArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("leadRank", ((DropDown) tag).getTypeCode());
                                retrivalTableObject.put("leadRankMeaning", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("leadRank", ((DropDown) tag).getTypeCode());
                                retrivalObject.put("leadRankMeaning", ((DropDown) tag).getName());
                            }
                            searchColumn.append(((DropDown) tag).getTypeCode());
                            searchColumn.append(" ");
                        }
                    } else if (("referredByName").equals(tagName)) {
                        // Referred-by sends its id in every mode.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("referredById", valueId);
                        } else {
                            retrivalObject.put("referredById", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("salesStageName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("salesStageIds", valueArray);
                        } else {
                            // Sales stages may carry an isLocked flag in the DropDown's JSON; it
                            // is sent alongside the id when non-empty.
                            JSONObject jsonObject = ((DropDown) tag).getJsonObject();
                            String isLocked = "";
                            if (jsonObject != null) {
                                isLocked = jsonObject.optString("isLocked");
                            }
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("salesStageId", valueId);
                                if (!("").equals(isLocked)) {
                                    retrivalTableObject.put("isLocked", isLocked);
                                }
                            } else {
                                retrivalObject.put("salesStageId", valueId);
                                if (!("").equals(isLocked)) {
                                    retrivalObject.put("isLocked", isLocked);
                                }
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("opportunityTypeName").equals(tagName)) {
                        // Opportunity, lead and lead source types send ids: as arrays in advanced
                        // search (opportunityTypeIds, leadTypeIds, leadSourceIds), single values
                        // on save, with the lead type name as well.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("opportunityTypeIds", valueArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("opportunityTypeId", valueId);
                            } else {
                                retrivalObject.put("opportunityTypeId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("leadTypeName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("leadTypeIds", valueArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("leadTypeId", valueId);
                                retrivalTableObject.put("leadTypeName", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("leadTypeId", valueId);
                                retrivalObject.put("leadTypeName", ((DropDown) tag).getName());
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("leadSourceTypeName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("leadSourceIds", valueArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("leadSourceTypeId", valueId);
                            } else {
                                retrivalObject.put("leadSourceTypeId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if ("assignedToObjectRefName".equals(tagName)) {
                        // Assigned-to sends ref id and dependent id as object id in every mode.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("assignedToObjectRefId", valueId);
                            retrivalTableObject.put("assignedToObjectId", ((DropDown) tag).getDependentId());
                        } else {
                            retrivalObject.put("assignedToObjectRefId", valueId);
                            retrivalObject.put("assignedToObjectId", ((DropDown) tag).getDependentId());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if ("opportunityCustomer".equals(tagName)) {
                        // Opportunity customer and contact send their ids; an empty contact id is
                        // left out.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("opportunityCustomerId", valueId);
                        } else {
                            retrivalObject.put("opportunityCustomerId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if ("opportunityContact".equals(tagName)) {
                        if (valueId != null && !("").equals(valueId)) {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("opportunityContactId", valueId);
                            } else {
                                retrivalObject.put("opportunityContactId", valueId);
                            }
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("languageName").equals(tagName)) {
                        // Languages are sent by type code: under languageName in advanced search,
                        // under languageCode on save, while the id is appended to the search text.
                        if (("AdvancedSearch").equals(isFrom)) {
                            retrivalObject.put("languageName", ((DropDown) tag).getTypeCode());
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("languageCode", ((DropDown) tag).getTypeCode());
                            } else {
                                retrivalObject.put("languageCode", ((DropDown) tag).getTypeCode());
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("currencyCode").equals(tagName)) {
                        // Currency codes are sent only in advanced search, as currencyCodes; other
                        // modes keep only the name stored above.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("currencyCodes", valueArray);
                        }
                    } else if (("employeeName").equals(tagName)) {
                        // Employee and approver selections send id and name in every mode.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("employeeId", valueId);
                            retrivalTableObject.put("employeeName", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("employeeId", valueId);
                            retrivalObject.put("employeeName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("approverObjectRefName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("approverObjectRefId", valueId);
                            retrivalTableObject.put("approverObjectRefName", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("approverObjectRefId", valueId);
                            retrivalObject.put("approverObjectRefName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("expenseReportStatusName").equals(tagName)) {
                        // Expense report status: advanced search sends the id as a one-element
                        // array under expenseReportStatusId itself; saves send id, name and type
                        // code.
                        JSONArray expenseReportStatusId = new JSONArray();
                        expenseReportStatusId.put(valueId);
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            if ("AdvancedSearch".equals(isFrom)) {
                                retrivalTableObject.put("expenseReportStatusId", expenseReportStatusId);
                            } else {
                                retrivalTableObject.put("expenseReportStatusId", valueId);
                                retrivalTableObject.put("expenseReportStatusName", ((DropDown) tag).getName());
                                retrivalTableObject.put("expenseReportStatusCode", ((DropDown) tag).getTypeCode());
                            }
                        } else {
                            //Advanced search sends the ID as a JSON array
                            if ("AdvancedSearch".equals(isFrom)) {
                                retrivalObject.put("expenseReportStatusId", expenseReportStatusId);
                            } else {
                                retrivalObject.put("expenseReportStatusId", valueId);
                                retrivalObject.put("expenseReportStatusName", ((DropDown) tag).getName());
                                retrivalObject.put("expenseReportStatusCode", ((DropDown) tag).getTypeCode());
                            }
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("expenseCategoryName").equals(tagName)) {
                        // Expense categories. Advanced search sends the id in an array, under
                        // expenseCategoryIds in rows and expenseCategoryId otherwise; saves send
                        // id and name, and for the type Itemized Expenses also the rate (DropDown
                        // subject), its currency (dependent id) and one line per category item.
                        JSONArray expenseCategoryIds = new JSONArray();
                        //getting the expenseId
                        String expenseCategoryId = valueId;

                        expenseCategoryIds.put(valueId);
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            if ("AdvancedSearch".equals(isFrom)) {
                                retrivalTableObject.put("expenseCategoryIds", expenseCategoryIds);
                            } else {
                                retrivalTableObject.put("expenseCategoryId", valueId);
                                retrivalTableObject.put("expenseCategoryName", ((DropDown) tag).getName());
                                String type = ((DropDown) tag).getType();
                                // If expense category type is itemized expense add entered values and entered itemized values in a JsonArray
                                if ("Itemized Expenses".equals(type)) {
                                    retrivalTableObject.put("expenseRate", ((DropDown) tag).getSubject());
                                    retrivalTableObject.put("expenseRateCurrencyCode", ((DropDown) tag).getDependentId());
                                    JSONArray expenseCategoryItemArray = ((DropDown) tag).getExpenseCategoryItems();
                                    JSONArray itemizedExpenseLinesArray = new JSONArray();

                                    // The lines array is attached before it is filled; org.json
                                    // keeps the same array, so lines added below still appear in
                                    // the row.
                                    retrivalTableObject.put("itemizedExpenseLines", itemizedExpenseLinesArray);
                                    if (expenseCategoryItemArray != null && expenseCategoryItemArray.length() > 0) {
                                        for (int i = 0; i < expenseCategoryItemArray.length(); i++) {
                                            JSONObject categoryItemJsonObject = expenseCategoryItemArray.optJSONObject(i);
                                            if (categoryItemJsonObject != null) {
                                                String name = categoryItemJsonObject.optString("name");
                                                String isMandatoryValue = categoryItemJsonObject.optString("isMandatory");
                                                boolean isMandatory = false;
                                                // An item is mandatory when its isMandatory text is
                                                // Yes, Y or true, in any letter case.
                                                if ("Yes".equalsIgnoreCase(isMandatoryValue) || "Y"
                                                        .equalsIgnoreCase(isMandatoryValue) || "true"
                                                        .equalsIgnoreCase(isMandatoryValue)) {
                                                    isMandatory = true;
                                                }
                                                AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                                                name = appCommonUtil.replaceItemizedTagName(name);
                                                // Each item's field is found by the tag
                                                // itemized_expense + cleaned item name + _value_ +
                                                // category id, then ~container and, in rows, ~rowId;
                                                // the same base tag is sent as itemName. Example:
                                                // category id 7 and cleaned name X give
                                                // itemized_expenseX_value_7.
                                                String mTagName = "itemized_expense" + name + "_value_" + expenseCategoryId;
                                                if (pageContainer != null) {
                                                    ViewGroup itemizedViewContainer = null;
                                                    if (rowId != null && !("").equals(rowId)) {
                                                        itemizedViewContainer = (ViewGroup) pageContainer.findViewWithTag(mTagName + "~container~" + rowId);
                                                    } else {
                                                        itemizedViewContainer = (ViewGroup) pageContainer.findViewWithTag(mTagName + "~container");
                                                    }
                                                    // Items whose field view is not found keep an empty
                                                    // amount, which becomes 0.00 below like an empty or
                                                    // "." entry.
                                                    String amount = "";
                                                    String currencyCode = "";
                                                    if (itemizedViewContainer != null) {
                                                        EditText etValue = (EditText) itemizedViewContainer.findViewById(R.id.et_value);
                                                        TextView tvCurrency = (TextView) itemizedViewContainer.findViewById(R.id.tv_currency);
                                                        amount = etValue.getText().toString().trim();
                                                        currencyCode = tvCurrency.getText().toString();
                                                    }
                                                    //If amount is empty set as 0.00
                                                    if (".".equals(amount.trim()) || "".equals(amount.trim())) {
                                                        amount = "0.00";
                                                    }
                                                    // If the view is gone skip the mandatory check and push the
                                                    // amount as 0.00 to the server.
                                                    if (isMandatory && itemizedViewContainer != null && itemizedViewContainer.getVisibility() == View.VISIBLE && !"AdvancedSearch".equals(isFrom) && ("0".equals(amount) || "0.00".equals(amount)) && !("copyRow").equals(rowType)) {
                                                        String tempName = categoryItemJsonObject.optString("name");
                                                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                                        alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter a valid " + tempName.toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, valueText);
                                                        return false;
                                                    }
                                                    //Adding values to the expenseItem JsonObject
                                                    JSONObject expenseItemJsonObject = new JSONObject();
                                                    expenseItemJsonObject.put("itemName", mTagName);
                                                    expenseItemJsonObject.put("amount", amount);
                                                    expenseItemJsonObject.put("currencyCode", currencyCode);
                                                    itemizedExpenseLinesArray.put(expenseItemJsonObject);
                                                }
                                            }
                                        }
                                    }

                                }
                                // Check if the expense category is having attendee section add the attendees JSON format to the body param.
                                JSONArray attendeeArray = ((DropDown) tag).getExpenseAttendeeArray();
                                // Attendee lines from the category, when any, are sent as they
                                // are.
                                if (attendeeArray != null && attendeeArray.length() > 0) {
                                    retrivalTableObject.put("attendeeLines", attendeeArray);
                                }

                            }
                        } else {
                            //Advanced search sends the ID as a JSON array
                            if ("AdvancedSearch".equals(isFrom)) {
                                retrivalObject.put("expenseCategoryId", expenseCategoryIds);
                            } else {
                                retrivalObject.put("expenseCategoryId", valueId);
                                retrivalObject.put("expenseCategoryName", ((DropDown) tag).getName());
                                String type = ((DropDown) tag).getType();
                                // Outside rows the items are checked together: every amount is
                                // added to totalItemAmount and the last mandatory item at 0 or
                                // 0.00 is remembered, regardless of visibility. After the loop a
                                // zero total alerts with the label Amount, otherwise a missing
                                // mandatory item alerts with its name. Example: a mandatory first
                                // item at 0.00 and a second at 12.50 total 12.5 and alert with the
                                // first item's name.
                                if ("Itemized Expenses".equals(type)) {
                                    retrivalObject.put("expenseRate", ((DropDown) tag).getSubject());
                                    retrivalObject.put("expenseRateCurrencyCode", ((DropDown) tag).getDependentId());
                                    JSONArray categoryItemArray = ((DropDown) tag).getExpenseCategoryItems();
                                    JSONArray itemizedExpenseLinesArray = new JSONArray();
                                    String label = null;
                                    boolean isChecked = false;
                                    retrivalObject.put("itemizedExpenseLines", itemizedExpenseLinesArray);
                                    if (categoryItemArray != null && categoryItemArray.length() > 0) {
                                        Double totalItemAmount = 0.0;
                                        for (int i = 0; i < categoryItemArray.length(); i++) {
                                            JSONObject categoryItemJsonObject = categoryItemArray.optJSONObject(i);
                                            if (categoryItemJsonObject != null) {
                                                String name = categoryItemJsonObject.optString("name");
                                                AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                                                name = appCommonUtil.replaceItemizedTagName(name);
                                                String mTagName = "itemized_expense" + name + "_value_" + expenseCategoryId;
                                                String isMandatoryValue = categoryItemJsonObject.optString("isMandatory");
                                                boolean isMandatory = false;
                                                if ("Yes".equalsIgnoreCase(isMandatoryValue) || "Y"
                                                        .equalsIgnoreCase(isMandatoryValue) || "true"
                                                        .equalsIgnoreCase(isMandatoryValue)) {
                                                    isMandatory = true;
                                                }
                                                if (pageContainer != null) {
                                                    ViewGroup itemizedViewContainer = null;
                                                    if (rowId != null && !("").equals(rowId)) {
                                                        itemizedViewContainer = (ViewGroup) pageContainer.findViewWithTag(mTagName + "~container~" + rowId);
                                                    } else {
                                                        itemizedViewContainer = (ViewGroup) pageContainer.findViewWithTag(mTagName + "~container");
                                                    }
                                                    String amount = "";
                                                    String currencyCode = "";
                                                    if (itemizedViewContainer != null) {
                                                        EditText etValue = (EditText) itemizedViewContainer.findViewById(R.id.et_value);
                                                        TextView tvCurrency = (TextView) itemizedViewContainer.findViewById(R.id.tv_currency);
                                                        amount = etValue.getText().toString().trim();
                                                        currencyCode = tvCurrency.getText().toString();
                                                    }
                                                    //If amount is empty set as 0.00
                                                    if (".".equals(amount.trim()) || "".equals(amount.trim())) {
                                                        amount = "0.00";
                                                    }
                                                    // Amounts other than empty and "." must parse as
                                                    // numbers; Double.parseDouble throws
                                                    // NumberFormatException otherwise.
                                                    Double amountValue = Double.parseDouble(amount);
                                                    totalItemAmount = totalItemAmount + amountValue;
                                                    // Remember the mandatory item that has no amount
                                                    if (isMandatory && !"AdvancedSearch".equals(isFrom) && ("0".equals(amount) || "0.00".equals(amount))) {
                                                        label = categoryItemJsonObject.optString("name");
                                                        isChecked = true;
                                                    }
                                                    //Adding values to the expenseItem JsonObject
                                                    JSONObject expenseItemJsonObject = new JSONObject();
                                                    expenseItemJsonObject.put("itemName", mTagName);
                                                    expenseItemJsonObject.put("amount", amount);
                                                    expenseItemJsonObject.put("currencyCode", currencyCode);
                                                    itemizedExpenseLinesArray.put(expenseItemJsonObject);
                                                }
                                            }
                                        }
                                        //If the total item amount is zero or a mandatory item has no amount, show the error and return false
                                        if (totalItemAmount == 0 || isChecked) {
                                            label = totalItemAmount == 0 ? "Amount" : label;
                                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter a valid " + label.toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, valueText);
                                            return false;
                                        }
                                    }

                                }
                                JSONArray attendeeArray = ((DropDown) tag).getExpenseAttendeeArray();
                                if (attendeeArray != null && attendeeArray.length() > 0) {
                                    retrivalObject.put("attendeeLines", attendeeArray);
                                }
                            }
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("projectName").equals(tagName)) {
                        // Project and contract selections send id and name in every mode.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("projectId", valueId);
                            retrivalTableObject.put("projectName", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("projectId", valueId);
                            retrivalObject.put("projectName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("contractName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("contractId", valueId);
                            retrivalTableObject.put("contractName", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("contractId", valueId);
                            retrivalObject.put("contractName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("departmentName").equals(tagName) && ("AdvancedSearch").equals(isFrom)) {
                        // Departments are read here only in advanced search, as departmentIds; in
                        // other modes this tag keeps only the name stored above.
                        JSONArray departmentIdArray = new JSONArray();
                        departmentIdArray.put(valueId);
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("departmentIds", departmentIdArray);
                        } else {
                            retrivalObject.put("departmentIds", departmentIdArray);
                        }
                    } else if (("taxCode").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("taxId", valueId);
                            retrivalTableObject.put("taxCode", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("taxId", valueId);
                            retrivalObject.put("taxCode", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("pdfTemplateName").equals(tagName)) {
                        // PDF templates send pdfTemplateId in every mode; the next branch sends
                        // templateIds in advanced search and templateId otherwise.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("pdfTemplateId", valueId);
                        } else {
                            retrivalObject.put("pdfTemplateId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("templateName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray templateIdArray = new JSONArray();
                            templateIdArray.put(valueId);
                            multiSelectObject.put("templateIds", templateIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("templateId", valueId);
                            } else {
                                retrivalObject.put("templateId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("customerName").equals(tagName)) {
                        // Customer and contact selections send id and name in every mode.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("customerId", valueId);
                            retrivalTableObject.put("customerName", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("customerId", valueId);
                            retrivalObject.put("customerName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("contactName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("contactId", valueId);
                            retrivalTableObject.put("contactName", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("contactId", valueId);
                            retrivalObject.put("contactName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("caseStatus").equals(tagName)) {
                        // Case status, type, priority and source: id arrays in advanced search
                        // (statusIds, typeIds, priorityIds, caseSourceIds); ids on save, and on
                        // Edit the status type code as caseStatusCode too.
                        if (("AdvancedSearch").equals(isFrom)) {
                            // Getting the MultiSelect value and adding the value in Search popup.
                            JSONArray statusIdArray = new JSONArray();
                            statusIdArray.put(valueId);
                            multiSelectObject.put("statusIds", statusIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                if (("Edit").equals(isFrom)) {
                                    retrivalTableObject.put("caseStatusCode", ((DropDown) tag).getTypeCode());
                                }
                                retrivalTableObject.put("caseStatusId", valueId);

                            } else {
                                if (("Edit").equals(isFrom)) {
                                    retrivalObject.put("caseStatusCode", ((DropDown) tag).getTypeCode());
                                }
                                retrivalObject.put("caseStatusId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("caseType").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            // Getting the MultiSelect value and adding the value in Search popup.
                            JSONArray typeIdArray = new JSONArray();
                            typeIdArray.put(valueId);
                            multiSelectObject.put("typeIds", typeIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("caseTypeId", valueId);
                            } else {
                                retrivalObject.put("caseTypeId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("casePriority").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            // Getting the MultiSelect value and adding the value in Search popup.
                            JSONArray typeIdArray = new JSONArray();
                            typeIdArray.put(valueId);
                            multiSelectObject.put("priorityIds", typeIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("casePriorityId", valueId);
                            } else {
                                retrivalObject.put("casePriorityId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("caseSourceName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            // Getting the MultiSelect value and adding the value in Search popup.
                            JSONArray typeIdArray = new JSONArray();
                            typeIdArray.put(valueId);
                            multiSelectObject.put("caseSourceIds", typeIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("caseSourceId", valueId);
                            } else {
                                retrivalObject.put("caseSourceId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("caseCustomer").equals(tagName)) {
                        // Case customer, contact, item and project send ids in every mode,
                        // including advanced search.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("caseCustomerId", valueId);
                        } else {
                            retrivalObject.put("caseCustomerId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("caseContact").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("caseContactId", valueId);
                        } else {
                            retrivalObject.put("caseContactId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("caseItem").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("caseItemId", valueId);
                        } else {
                            retrivalObject.put("caseItemId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("caseProject").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("caseProjectId", valueId);
                        } else {
                            retrivalObject.put("caseProjectId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("slaName").equals(tagName)) {
                        // Case SLA: advanced search sends slaIds; saves send the DropDown subject
                        // as slaName and its dependent id as slaId, which is left out when empty.
                        // Nothing is appended to the search text.
                        String temp = ((DropDown) tag).getDependentId();
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray slaArray = new JSONArray();
                            slaArray.put(valueId);
                            multiSelectObject.put("slaIds", slaArray);
                        } else if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("slaName", ((DropDown) tag).getSubject());
                            if (temp != null && !("").equals(temp)) {
                                retrivalTableObject.put("slaId", temp);
                            }
                        } else {
                            retrivalObject.put("slaName", ((DropDown) tag).getSubject());
                            if (temp != null && !("").equals(temp)) {
                                retrivalObject.put("slaId", temp);
                            }
                        }
                    } else if (("paymentTermName").equals(tagName)) {
                        // Payment term by name behaves like paymentTerm: paymentTermIds in
                        // advanced search, paymentTermId otherwise.
                        if (("AdvancedSearch").equals(isFrom)) {
                            // Getting the MultiSelect value and adding the value in Search popup.
                            JSONArray paymentIdArray = new JSONArray();
                            paymentIdArray.put(valueId);
                            multiSelectObject.put("paymentTermIds", paymentIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("paymentTermId", valueId);
                            } else {
                                retrivalObject.put("paymentTermId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("supplierName").equals(tagName)) {

                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            if (!("").equals(valueId)) {
                                retrivalTableObject.put("supplierId", valueId);
                            }
                            retrivalTableObject.put("supplierName", ((DropDown) tag).getName());
                        } else {
                            if (!("").equals(valueId)) {
                                retrivalObject.put("supplierId", valueId);
                            }
                            retrivalObject.put("supplierName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if ("contractStatus".equals(tagName)) {
                        // Contract status and type: id arrays in advanced search, id and name on
                        // save.
                        if ("AdvancedSearch".equals(isFrom)) {
                            JSONArray contractStatusIdArray = new JSONArray();
                            contractStatusIdArray.put(valueId);
                            multiSelectObject.put("contractStatusIds", contractStatusIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("contractStatusId", valueId);
                                retrivalTableObject.put("contractStatus", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("contractStatusId", valueId);
                                retrivalObject.put("contractStatus", ((DropDown) tag).getName());
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if ("contractType".equals(tagName)) {
                        if ("AdvancedSearch".equals(isFrom)) {
                            JSONArray contractTypeIdArray = new JSONArray();
                            contractTypeIdArray.put(valueId);
                            multiSelectObject.put("contractTypeIds", contractTypeIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("contractTypeId", valueId);
                                retrivalTableObject.put("contractType", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("contractTypeId", valueId);
                                retrivalObject.put("contractType", ((DropDown) tag).getName());
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("delayTermName").equals(tagName)) {
                        // Delay terms and recurring charge periods send ids in every mode.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("delayTermId", valueId);
                        } else {
                            retrivalObject.put("delayTermId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("recurringChargePeriod").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("recurringChargePeriodId", valueId);
                        } else {
                            retrivalObject.put("recurringChargePeriodId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("statusName").equals(tagName)) {
                        // Status: standard rows get statusId; customer advanced search sends a
                        // one-element statusIds array in multiSelectObject; everything else puts
                        // statusId on retrivalObject. None of these add search text.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {

                            retrivalTableObject.put("statusId", valueId);

                        } else if (objectId == AppConstants.OBJECT_CUSTOMERS && ("AdvancedSearch").equals(isFrom)) {
                            JSONArray statusIdArray = new JSONArray();
                            statusIdArray.put(valueId);
                            if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                                multiSelectObject.put("statusIds", statusIdArray);
                            } else {
                                retrivalObject.put("statusIds", statusIdArray);
                            }

                        } else {
                            retrivalObject.put("statusId", valueId);
                        }
                    } else if (("salesOrderNumber").equals(tagName)) {
                        // From here through resolutionCode the branches store only ids (and for
                        // respondedBy the dependent id as object id) and append nothing to the
                        // search text.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {

                            retrivalTableObject.put("salesOrderId", valueId);

                        } else {

                            retrivalObject.put("salesOrderId", valueId);
                        }
                    } else if (("caseNumber").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {

                            retrivalTableObject.put("caseId", valueId);

                        } else {

                            retrivalObject.put("caseId", valueId);
                        }
                    } else if (("severityName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("severityId", valueId);
                        } else {
                            retrivalObject.put("severityId", valueId);
                        }
                    } else if (("itemServiceName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {

                            retrivalTableObject.put("itemServiceId", valueId);

                        } else {

                            retrivalObject.put("itemServiceId", valueId);
                        }
                    } else if (("problemCodeName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("problemCodeId", valueId);

                        } else {
                            retrivalObject.put("problemCodeId", valueId);

                        }
                    } else if (("urgencyName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {

                            retrivalTableObject.put("urgencyId", valueId);

                        } else {
                            retrivalObject.put("urgencyId", valueId);

                        }
                    } else if (("respondedBy").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {

                            retrivalTableObject.put("respondedById", valueId);
                            retrivalTableObject.put("respondedByObjectId", ((DropDown) tag).getDependentId());
                        } else {

                            retrivalObject.put("respondedById", valueId);
                            retrivalObject.put("respondedByObjectId", ((DropDown) tag).getDependentId());
                        }
                    } else if (("resolutionCode").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("resolutionCodeId", valueId);
                        } else {
                            retrivalObject.put("resolutionCodeId", valueId);
                        }
                    } else if (("assignedObjectRefName").equals(tagName) || ("assignees").equals(tagName)) {
                        // Single assignee: ref id and dependent id as object id; for the assignees
                        // tag also the name and an empty assignees list, so no list entries travel
                        // alongside.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("assignedObjectRefId", valueId);
                            retrivalTableObject.put("assignedObjectId", ((DropDown) tag).getDependentId());
                            if (("assignees").equals(tagName)) {
                                retrivalTableObject.put("assignedObjectRefName", ((DropDown) tag).getName());
                                retrivalTableObject.put("assignees", new JSONArray());
                            }
                        } else {
                            retrivalObject.put("assignedObjectRefId", valueId);
                            retrivalObject.put("assignedObjectId", ((DropDown) tag).getDependentId());

                            if (("assignees").equals(tagName)) {
                                retrivalObject.put("assignedObjectRefName", ((DropDown) tag).getName());
                                retrivalObject.put("assignees", new JSONArray());
                            }
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    }

                } else if (tag instanceof String) {
                    if (!("").equals(((TextView) valueText).getText())) {
                        // In advanced search, standard toggle fields and the on_off fields
                        // syncToGoogle, isUnsubscribed and isBounced turn Yes/No text into flags:
                        // Y or N for those three, true or false for toggles; other text passes
                        // unchanged. Example: a toggle showing No is sent as false.
                        if ((("toggle").equals(tagType) || (("on_off").equals(tagType) &&
                                (("syncToGoogle").equals(tagName) ||
                                        ("isUnsubscribed").equals(tagName) || ("isBounced").equals(tagName))))
                                && ("AdvancedSearch").equals(isFrom)
                                && ("Standard").equals(attribute.getType())) {

                            value = ((TextView) valueText).getText().toString();

                            if ("Yes".equals(value) || "yes".equals(value)) {
                                if (("syncToGoogle").equals(tagName) ||
                                        ("isUnsubscribed").equals(tagName) || ("isBounced").equals(tagName)) {
                                    value = "Y";
                                } else {
                                    value = "true";
                                }

                            } else if ("No".equals(value) || "no".equals(value)) {
                                if (("syncToGoogle").equals(tagName) ||
                                        ("isUnsubscribed").equals(tagName) || ("isBounced").equals(tagName)) {
                                    value = "N";
                                } else {
                                    value = "false";
                                }
                            }
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put(tagName, value);
                            } else {
                                retrivalObject.put(tagName, value);
                            }


                        } else if ("Custom".equals(attribute.getType())) {
                            //Added for custom attributes to add it to the JSONArray which will be submitted to the server
                            JSONObject customObject =
                                    getCustomAttributeObject(tagId, tagName, ((String) tag).split("\\|\\|")[0],
                                            ((TextView) valueText).getText().toString(), tagType, isCustomApp,
                                            null, null, null);
                            // Custom values take the part of the tag before || as value id; in any
                            // table section the object goes to the row's list.
                            if (!("").equals(sectionType) && ("table").equals(sectionType)) {
                                customTableAttributes.put(customObject);
                            } else {
                                customAttributes.put(customObject);
                            }

                        }
                    }
                }
                // Custom reference fields add a custom attribute object with the shown text even
                // when the tag was handled above; this one goes to the row's list only in standard
                // tables.
                if("Custom".equals(attribute.getType()) && "reference".equals(tagType)){
                    if ("Custom".equals(attribute.getType())) {
                        //Added for custom attributes to add it to the JSONArray which will be submitted to the server
                        JSONObject customObject =
                                getCustomAttributeObject(tagId, tagName, null,
                                        ((TextView) valueText).getText().toString(),
                                        tagType, isCustomApp, null, null, null);
                        if(valueText != null && valueText.getTag() instanceof Object){
                            Object fieldTag = valueText.getTag();
                            JSONObject jsonObject = attribute.getObject();
                            // For a tag name starting with reference_ and a DropDown tag, the
                            // attribute's JSON names the keys under which the picked id and name
                            // are also stored; a non-empty id adds objectId, objectRefId and
                            // objectRefName.
                            if (tagName != null && tagName.startsWith("reference_")
                                    && fieldTag instanceof DropDown) {
                                String id = ((DropDown) fieldTag).getId();
                                String name = ((DropDown) fieldTag).getName();
                                customObject.put(jsonObject.optString("objectRefId"), id);
                                customObject.put(jsonObject.optString("objectRefName"), name);
                                customObject.put(tagName, name);
                                if (id != null && !"".equals(id)) {
                                    customObject.put("objectId",
                                            jsonObject.optString("objectId"));
                                    customObject.put("objectRefId", ((DropDown) fieldTag)
                                            .getId());
                                    customObject.put("objectRefName", ((DropDown) fieldTag)
                                            .getName());
                                }
                            }
                        }

                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            customTableAttributes.put(customObject);
                        } else {
                            customAttributes.put(customObject);
                        }
                    }
                }

                // After storing: in advanced search a mandatory empty value with a visible
                // container fails; on save a visible mandatory field whose text is empty fails,
                // even though a tag was present, unless the row is copied.
                if (isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom,
                        ((TextView) valueText).getText().toString())
                        && fieldContainer != null && fieldContainer.getVisibility() == View.VISIBLE) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    //Alert the user about mandatory fields
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                            1, this, "MandatoryCheck", 0, valueText);
                    return false;
                } else if (fieldContainer != null && fieldContainer.getVisibility() == View.VISIBLE
                        && valueText != null && valueText.getVisibility() == View.VISIBLE && ("").equals(value) &&
                        ("true").equals(attribute.getIsMandatory()) && !("copyRow").equals(rowType) && !(("AdvancedSearch").equals(isFrom))) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    // The sales_rep_input field gets an "enter a valid" message with a title;
                    // other fields a "please select" message.
                    if ("sales_rep_input".equals(tagId)) {
                        alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                1, this, "MandatoryCheck", 0, valueText);
                    } else {
                        alertDialogUtil.alertDialogBuilder(context, null, "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                1, this, "MandatoryCheck", 0, valueText);
                    }
                    return false;
                }
            } else if (!("AdvancedSearch").equals(isFrom) ) {
                // When no value entered, check the attribute is Custom, Standard and set the values accordingly.
                if (!"Custom".equals(attribute.getType())) {
                    // Nothing picked, outside advanced search. For standard coded fields the
                    // display-name key is cleared (leadRank clears leadRankMeaning, segmentId
                    // clears segmentName); other standard fields send an empty value under the tag
                    // name.
                    if (("leadRank").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("leadRankMeaning", ("").trim());
                        } else {
                            retrivalObject.put("leadRankMeaning", ("").trim());
                        }
                    } else if (("leadSource").equals(tagName)
                            || ("leadSourceMeaning").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("leadSourceMeaning", ("").trim());
                        } else {
                            retrivalObject.put("leadSourceMeaning", ("").trim());
                        }
                    } else if (("wayToContact").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("wayToContact", ("").trim());
                        } else {
                            retrivalObject.put("wayToContact", ("").trim());
                        }
                    } else if (("leadStatus").equals(tagName)
                            || ("leadStatusMeaning").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("leadStatusMeaning", ("").trim());
                        } else {
                            retrivalObject.put("leadStatusMeaning", ("").trim());
                        }
                    } else if (("employeeRangeId").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("employeeRange", ("").trim());
                        } else {
                            retrivalObject.put("employeeRange", ("").trim());
                        }
                    } else if (("industry").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("industryName", ("").trim());
                        } else {
                            retrivalObject.put("industryName", ("").trim());
                        }
                    } else if (("segmentId").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("segmentName", ("").trim());
                        } else {
                            retrivalObject.put("segmentName", ("").trim());
                        }
                    } else if (("marketId").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("marketName", ("").trim());
                        } else {
                            retrivalObject.put("marketName", ("").trim());
                        }
                    } else if (("languageName".equals(tagName)) && ("Edit".equals(isFrom))) {

                        // Clearing a language on Edit also sends languageCode -1.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put(tagName, ("").trim());
                            retrivalTableObject.put("languageCode", "-1".trim());
                        } else {
                            retrivalObject.put(tagName, ("").trim());
                            retrivalObject.put("languageCode", "-1".trim());
                        }
                    } else {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put(tagName, ("").trim());
                        } else if ((("territoryName").equals(tagName) || ("territories").equals(tagName)) && objectId == AppConstants.OBJECT_CUSTOMERS) {
                            JSONArray territoryArray = new JSONArray();
                            retrivalObject.put("territories", territoryArray);
                        } else {
                            retrivalObject.put(tagName, ("").trim());
                        }
                    }
                } else {
                    //Added for custom attributes to add it to the JSONArray which will be submitted to the server
                    JSONObject customObject =
                            getCustomAttributeObject(tagId, tagName, null, "", tagType, isCustomApp,
                                    null, null, null);
                    // Custom fields send an empty custom attribute object; in any table section it
                    // goes to the row's list.
                    if (!("").equals(sectionType) && ("table").equals(sectionType)) {
                        customTableAttributes.put(customObject);
                    } else {
                        customAttributes.put(customObject);
                    }
                }
                // Then a visible mandatory field with no selection fails, unless the row is
                // copied.
                if (fieldContainer != null && fieldContainer.getVisibility() == View.VISIBLE
                        && valueText != null && valueText.getVisibility() == View.VISIBLE && ("true").equals(attribute.getIsMandatory()) &&
                        !("copyRow").equals(rowType)) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    if ("sales_rep_input".equals(tagId)) {
                        alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                1, this, "MandatoryCheck", 0, valueText);
                    } else {
                        alertDialogUtil.alertDialogBuilder(context, null, "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                1, this, "MandatoryCheck", 0, valueText);
                    }
                    return false;
                }
            }
            // Covers advanced search when the view has no tag, so no earlier check ran; it flags
            // failure instead of returning at once.
            if (valueText != null && valueText instanceof TextView
                    && isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, ((TextView) valueText).getText().toString())
                    && fieldContainer != null && fieldContainer.getVisibility() == View.VISIBLE) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                //Alert the user about mandatory fields
                alertDialogUtil.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                        1, this, "MandatoryCheck", 0, valueText);
                isValid = false;
            }
            return isValid;
        }


	
	/**
	 * Reads invoice selectors whose spinner shows a display string: billing and shipping addresses
	 * by group name, email and phone by tag name. The shown string is the key into the matching
	 * InvoiceConstants map, whose DropDown gives the id to send. For other objects it writes
	 * nothing; it makes no mandatory check and always returns true.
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

			// Nothing is read unless the object is an invoice; the spinner's selected item text is
			// the lookup key.
			if(objectId == AppConstants.OBJECT_INVOICE.longValue()){
				String positionValue = null;
				if(spValue.getSelectedItem() != null){
					positionValue = spValue.getSelectedItem().toString();
				}
			
				// The address group name is tested before the tag name, so an address selector
				// never reaches the email or phone branches.
				if("Billing Address".equals(attribute.getAddressGroupName())){
					
					if(invoiceConstants.getBillingList() != null && positionValue != null  && !"".equals(positionValue)){
						// No entry for the shown text, an empty text or a missing map leaves the
						// id out.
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
							// The email id is sent alone and as a one-element
							// invoiceEmailAddressIds array, with the shown address under
							// emailAddress.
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
							// Phones mirror emails: phoneNumberId, phoneNumber and a one-element
							// invoicePhoneNumberIds array.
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
	
	
	private boolean retriveSelectInputAdvancedSearchField(Attribute attribute,JSONObject retrivalObject,String isFrom, 
			String sectionType,String rowId,JSONObject multiSelectObject)throws JSONException{
		View attributeField;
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
	 * Reads a picker paired with a text box, such as a discount type and amount. The picker's
	 * choice is stored under the first tag name, the text under the second; the view comes from
	 * the row map in table rows. Empty text fails when mandatory and visible outside search, is
	 * sent empty on Edit, and becomes 0 for number fields in advanced search, where the search
	 * check then runs.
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
			if (rowId != null && !"".equals(rowId)) {
				attributeContainer = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
			} else {
				attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
			}
			
			Object selectedItem = spValue.getSelectedItem();
			
			// The placeholders Select and Select One count as no choice; a real choice is stored
			// and appended to the search text.
			if(selectedItem instanceof DropDown && !"Select".equals(((DropDown)selectedItem).getName()) && !"Select One".equals(((DropDown)selectedItem).getName())){
				
				if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, ((DropDown) selectedItem).getName());
				}else{
					retrivalObject.put(tagName, ((DropDown) selectedItem).getName());
				}
				
				// Invoice discount types are also sent as PERCENTAGE for % and FIXED for Fixed;
				// any other name gives an empty discountTypeName.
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
				
				// A title choice also sends its id as title_id, always on the top-level object.
				if("title".equals(tagName)){
					retrivalObject.put("title_id", ((DropDown) selectedItem).getId());
					searchColumn.append(((DropDown) selectedItem).getId());
					searchColumn.append(" ");
				}
				
			}else if(selectedItem instanceof DropDown && "Edit".equals(isFrom)){
				
				// On Edit a placeholder clears the stored choice by sending an empty string.
				if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, "");
				}else{
					retrivalObject.put(tagName, "");
				}
				
			}else if(selectedItem instanceof String){
				
				// A plain String item is stored and searched as it is.
				if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, selectedItem.toString());
				}else{
					retrivalObject.put(tagName, selectedItem.toString());
				}
				
				searchColumn.append(selectedItem.toString());
				searchColumn.append(" ");
			}
			
			// The second Right entry names the text box; the dispatcher calls this only for fields
			// with two entries.
			String nextTagName = rightData.get(1).getTagName();
			String nextTag = rightData.get(1).getTagType();
			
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
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, null, "Please enter "+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 
							1, this, "MandatoryCheck", 0,etValue);	
					
					return false;
				}else if("Edit".equals(isFrom)){
					
					// On Edit empty text clears the value: rows get an empty string, number fields
					// outside rows get 0, others an empty string.
					if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
						retrivalTableObject.put(nextTagName, value);
					}else if("".equals(value) && "number".equals(nextTag)){
							retrivalObject.put(nextTagName, "0");	
					}else{
						retrivalObject.put(nextTagName, value);	
					}
				//if it is advance search case and field is mandatory
				} else if("".equals(value) && "number".equals(nextTag)) {
					// Advanced search with an empty number sends 0, then checks the advanced
					// mandatory flag; empty non-number text sends nothing and is not checked.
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
	 * Reads a RadioGroup: the first visible checked button becomes a custom attribute object whose
	 * value id and name are the two halves of the button's tag split at ||. Example: a tag
	 * 42||High gives customAttributeValueId 42 and customAttributeName High.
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
		
		// A view that is not a RadioGroup passes with nothing stored and no check.
		if (valueField != null && valueField instanceof RadioGroup) {

			JSONObject customObjects = new JSONObject();

			String attrId = null;
			int j = 0;
			while (j < ((RadioGroup) valueField).getChildCount()) {
				// Every child is cast to RadioButton, and the checked button's tag must be a
				// String containing ||.
				RadioButton radio = (RadioButton) ((RadioGroup) valueField).getChildAt(j);
				if (isCustomApp && attrId == null) {
					attrId = radio.getTag().toString();
				} else {
					attrId = radio.getTag().toString();
				}

				if (radio.getVisibility() == View.VISIBLE&& radio.isChecked()) {
					valueEntered = "selected";

					customObjects = getCustomAttributeObject(
							attribute.getAttributeId(), tagName,
							((String) radio.getTag()).split("\\|\\|")[0],radio.getText().toString(), "radio",isCustomApp, null,null,((String) radio.getTag()).split("\\|\\|")[1]);
					
					// In any table section the object goes to the row's list, whatever the table
					// type.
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
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, null, "Please enter "+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 
						1, this, "MandatoryCheck", 0,valueField);	

				return false;
				
				//if it is not advance search
			}else if(!customObjects.has("customAttributeName") && "true".equals(attribute.getIsMandatory()) && attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE  && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
				// With no button checked customObjects stays empty, so the missing
				// customAttributeName key marks the field unset; a visible mandatory field then
				// fails unless the row is copied.
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 
						1, this, "MandatoryCheck", 0,valueField);	

				return false;
			}		
		}
		return true;
	}
	
	
	
	/**
	 * Reads a LinearLayout of CheckBoxes. Outside custom apps only visible checked boxes are sent,
	 * each as attributeId (the box tag) and attributeValue (trimmed text); with none, a visible
	 * mandatory field fails and Edit sends an empty list to clear it. Custom apps always send the
	 * object, with an empty list when nothing is checked, and then apply the mandatory check.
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
					// Every child is cast to CheckBox, so the layout must hold only check boxes.
					CheckBox cbValue = (CheckBox) ((LinearLayout)valueField).getChildAt(j);
					if(cbValue.getVisibility() == View.VISIBLE && cbValue.isChecked()){
						valueEntered = "selected";
						attributeObject.put("attributeId", cbValue.getTag());
						attributeObject.put("attributeValue",cbValue.getText().toString().trim());
						attributeValues.put(attributeObject);	
					}
				}

				// A non-empty selection goes to the row's list in any table section.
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
					JSONObject customObjects = getCustomAttributeObject(attribute.getAttributeId(), tagName, null,"", "check", isCustomApp, attributeValues,null,null);

					// The Edit clear goes to the row's list only for standard tables.
					if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
						customTableAttributes.put(customObjects);
					}else{
						customAttributes.put(customObjects);
					}
				}
			}else{
				JSONObject customObject = getCustomAttributeObject(attribute.getAttributeId(), tagName, null,"", "check", isCustomApp,null,null,null);
				JSONArray attributeValues = new JSONArray(); 

				for(int j = 0;j < ((LinearLayout)valueField).getChildCount();j ++)
				{
					CheckBox cbValue = (CheckBox) ((LinearLayout)valueField).getChildAt(j);
					if(cbValue.getVisibility() == View.VISIBLE  && cbValue.isChecked()){
						String checkedId = (String)cbValue.getTag();
						// Custom apps add the untrimmed text through addCustomObjectAttrValue.
						addCustomObjectAttrValue(attributeValues, checkedId,cbValue.getText().toString());
					}
				}

				customObject.put("attributeValues", attributeValues);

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
				// In advanced search the mandatory flag is checked against valueEntered, which
				// becomes selected once a visible box is checked.
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, null, "Please enter "+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
						1, this, "MandatoryCheck", 0,valueField);	
				return false;
			}			
		}
		
		return true;
	}


/**
 * Reads a single phone or email text box. A custom attribute always adds a custom attribute object
 * with the text; non-empty emailAddress or phoneNumber values also join the shared arrays with the
 * tag id as id and attributeId, and the arrays are put on retrivalObject again. On Edit a cleared
 * box sends the record from its JSON tag to the removed arrays.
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
        // A missing view reads nothing and passes.
        if (attributeValueView == null) {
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

              // Here the container tag starts with the attribute id, not the tag name.
              containerView = pageContainer.findViewWithTag(attribute.getAttributeId()+"~container~"+rowId);
            }else{
                containerView = pageContainer.findViewWithTag(attribute.getAttributeId()+"~container");
            }
        }

        // Only EditText views are read; other views pass.
        if (attributeValueView instanceof EditText) {
            EditText attributeValueEditText = (EditText) attributeValueView;
            String attributeValue = attributeValueEditText.getText().toString().trim();
            if ("Custom".equals(attribute.getType())) {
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
                    // Emails are validated only outside advanced search; isValidEmail receives the
                    // message and the field, and on false this method returns false without
                    // raising its own alert.
                    if (!"AdvancedSearch".equals(isFrom)) {
                        if (!validation.isValidEmail(attributeValue, attributeValueEditText, "Please enter valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".")) {
                            return false;
                        }
                        phoneOrEmail.put("id", attributeTagId);
                        phoneOrEmail.put("emailAddress", attributeValue);
                        phoneOrEmail.put("attributeId", attributeTagId);

                        // On Edit the box's tag may hold the loaded record as JSON; its non-empty
                        // communicationId is sent with the entry.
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
                    // Putting the shared array again stores the same object under emailAddresses.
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
                    // An empty mandatory box fails only when its container is visible, outside
                    // copied rows and advanced search.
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
                // The tag object itself is what goes into the removed array.
                Object object = attributeValueEditText.getTag();
                if(object != null && object instanceof JSONObject) {
                    JSONObject editObject = ((JSONObject) attributeValueEditText.getTag());
                    if ("emailAddress".equals(attributeTagName)) {
                        removeEmailAddresses.put(editObject);
                    } else if ("phoneNumber".equals(attributeTagName)) {
                        removePhoneNumbers.put(editObject);
                    }
                }
            }
            // Advanced search fails on an empty box when the search object marks it mandatory and
            // its container is visible.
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

		// Rows take their view from the row map, everything else from the attribute.
		if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {

			attributeView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		} else {

			attributeView = attribute.getAttributeView();

		}

		// A missing view reads nothing and passes.
		if (attributeView == null) {
			return true;
		}

		List<Attribute.Right> rightData = attribute.getRightData();

		if (rightData != null && rightData.size() > 0) {

			final Attribute.Right right = rightData.get(0);

			name = right.getTagName();

			tagId = right.getTagId();

			type = right.getTagType();

			// The parent container, found by tagName~container (plus ~rowId in rows), is the
			// visibility gate for the mandatory alerts here; without right data it stays null and
			// those alerts never fire.
			if (rowId != null && !"".equals(rowId)) {

				attributeParentView = pageContainer.findViewWithTag(name + "~container~" + rowId);

			} else {

				attributeParentView = pageContainer.findViewWithTag(name + "~container");

			}

		} else {

			name = null;

			tagId = null;

			type = null;
		}

		// In advanced search the probability value is held by an inner field.
		View inputView = attributeView;

		if ("probability".equals(name) && "AdvancedSearch".equals(isFrom)) {
			inputView = attributeView.findViewById(R.id.et_value);
		}

		if (attributeView != null) {

			// Sla field Events
			if ("slaName".equals(name) && objectId == AppConstants.OBJECT_CASES) {

				// For cases the SLA name and id come from the tv_case_sla text view's DropDown tag
				// (subject and dependent id), each sent when non-empty; this runs before, and in
				// addition to, the text reading below.
				final TextView tvSla = (TextView) attributeView.findViewById(R.id.tv_case_sla);

				if (tvSla != null && tvSla.getTag() != null && tvSla.getTag() instanceof DropDown) {
					String slaId = ((DropDown) tvSla.getTag()).getDependentId();
					String slaName = ((DropDown) tvSla.getTag()).getSubject();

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

			// lastContactedDate is read only on Edit and in advanced search; otherwise its box is
			// skipped entirely.
			if ("lastContactedDate".equals(name)) {
				if ("Edit".equals(isFrom) || "AdvancedSearch".equals(isFrom)) {
					isAllowRetrieve = true;
				} else {
					isAllowRetrieve = false;
				}
			}

			// Only EditText views are read; other views pass with nothing stored.
			if (inputView instanceof EditText && isAllowRetrieve) {

				final EditText valueField = (EditText) inputView;

				value = valueField.getText().toString().trim();

				String id = null;

				// A String tag carries ids joined by || for lookup-like inputs; custom
				// referenceField inputs keep a JSON object there, so their tag is not taken as an
				// id.
				if (!("referenceField".equals(type) && "Custom".equals(attribute.getType()))
						&& valueField.getTag() != null && valueField.getTag() instanceof String) {
					id = (String) valueField.getTag();
				}

				// Customer numbers: an empty mandatory visible value fails unless the
				// auto-generate setting is "Y", the row is copied or it is advanced search.
				if ("customerNumber".equals(name) && attributeParentView != null &&

						attributeParentView.getVisibility() == View.VISIBLE && "true".equals(attribute.getIsMandatory())
						&& !"Y".equals(customerNumberIsAutoGenerate) && "".equals(value) && !"copyRow".equals(rowType)
						&& !"AdvancedSearch".equals(isFrom)) {
					AlertDialogUtil alert = new AlertDialogUtil();

					alert.alertDialogBuilder(context, "Alert",
							"Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
							1, this, "MandatoryCheck", 0, valueField);

					return false;

				} else if (!"customerNumber".equals(name) &&

						attributeParentView != null && attributeParentView.getVisibility() == View.VISIBLE &&

						!"caseNumber".equals(name) && !"expenseReportNumber".equals(name) &&

						!"invoiceNumber".equals(name) && !"estimateNumber".equals(name) &&
						!"workOrderNumber".equals(name) && "true".equals(attribute.getIsMandatory())
						&& "".equals(value) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {

					// Any other visible mandatory empty input fails here, before its own branch,
					// except the customer, case, expense report, invoice, estimate and work order
					// number fields.
					AlertDialogUtil alert = new AlertDialogUtil();

					alert.alertDialogBuilder(context, "Alert",
							"Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
							1, this, "MandatoryCheck", 0, valueField);

					return false;

				} else if ("faceBookURL".equals(name)) {

					// Social URL fields treat the bare prefix like an empty value: only longer
					// text is stored and searched. A prefix-only mandatory field fails with "enter
					// a valid"; on Edit a prefix-only or empty value is sent as an empty string.
					if (!"".equals(value) && !"facebook.com/".equals(value)) {

						if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
							retrivalTableObject.put("faceBookURL", value);
						} else {
							retrivalObject.put("faceBookURL", value);
						}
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

					// Same prefix rule as faceBookURL, with linkedin.com/.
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

					// Same prefix rule as faceBookURL, with twitter.com/.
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

					// Probability: empty or "." becomes 0. In advanced search the upper bound from
					// et_to_value goes under probabilityTo. A positive value is formatted by
					// AppCommonUtil.decimalFormat; zero or less fails when mandatory and visible
					// outside search, otherwise it is stored as the number 0 on save and left out
					// in advanced search.
					if ("probability".equals(name)) {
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

						// Non-numeric text makes Double.parseDouble throw NumberFormatException.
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

						// Empty or "." quantities are sent as 0.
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

						// Example: a tag 15||3 gives salesRepId 15 and salesRepObjectId 3; a tag
						// without || sends only the name.
						if (id != null && !"".equals(id) && id.contains("||")) {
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

						// Approvers split the tag the same way into ref id and object id. Outside
						// rows an empty approver sends nothing; a non-empty one is stored under
						// both its tag name and approverName.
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

						// Item names always go to the row object. For invoice standard tables on
						// Edit, a tag not containing the text itemName is split at || into service
						// id, task id and task name. Example: 9||4||Repair gives id 9,
						// serviceTaskId 4 and serviceTaskName Repair.
						retrivalTableObject.put(name, value);

						if (objectId == AppConstants.OBJECT_INVOICE && !"".equals(sectionType)
								&& "table".equals(sectionType) && "Standard".equals(tableType)
								&& !id.contains(name) && "Edit".equals(isFrom)) {
							String serviceId = "", serviceTaskId = "", serviceTaskName = "";
							if (id != null && !"".equals(id) && id.contains("||")) {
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
						// Service and item notes are stored only in standard tables, under their
						// own name and under notes.
						if (!"".equals(value)) {
							if ("table".equals(sectionType) && "Standard".equals(tableType)) {
								retrivalTableObject.put(name, value);
								retrivalTableObject.put("notes", value);
							}

						}

					} else if ("phoneNumbers".equals(name)) {

						// Plural phone and email fields add {id: tag id, value} to the shared
						// arrays when non-empty; empty values add nothing.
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

							if("Not Contacted".equals(value)){
								value = "";
							}
						retrivalObject.put(name, value);

					} else if ("salesCycleName".equals(name)) {

						if (attributeParentView.getVisibility() != View.VISIBLE || "".equals(value) ||"".endsWith(id)) {

							retrivalObject.put( "salesCycleId", null);

						} else {

							retrivalObject.put(name, value);

							retrivalObject.put( "salesCycleId", id);

						}

					} else if (!"".equals(value)) {

						if ("Custom".equals(attribute.getType())) {

							if(name != null && name.contains("number") && ".".equals(value)) {
								value = "0.00";
							}

							final JSONObject customObjects = getCustomAttributeObject(tagId, name, null, value, type,
									isCustomApp, null, null,null);

							if ("referenceField".equals(type) && !"AdvancedSearch".equals(isFrom)) {

								getReferenceFieldValue(customObjects, (JSONObject) valueField.getTag(), value, name);

							}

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

						if ("Edit".equals(isFrom)) {

							if ("Custom".equals(attribute.getType())) {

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


	private boolean retriveSectionDateField(Attribute attribute,
			Context context, JSONObject retrivalObject,
			JSONArray customAttributes, StringBuilder searchColumn,
			String isFrom, boolean isCustomApp, JSONArray customTableAttributes,
			JSONObject retrivalTableObject, String sectionType, String tableType, String rowId,long objectId)
					throws JSONException {
		View toFieldView = null;
		View tagContainerView;
		boolean isValid = true;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		View attributeView;
		if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
			attributeView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		} else {
			attributeView= attribute.getAttributeView();
		}
		if (attributeView == null) {
			return true;
		}
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();
		String tagId = null;
		String tagName = null;
		String tagType = null;
		List<Attribute.Right> rightData = attribute.getRightData();

		if (rightData != null && rightData.size() > 0) {
			Attribute.Right right = rightData.get(0);
			tagName = right.getTagName();
			tagId = right.getTagId();
			tagType = right.getTagType();
			if (rowId != null && !"".equals(rowId)) {
				tagContainerView = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
			} else {
				tagContainerView = pageContainer.findViewWithTag(tagName + "~container");
			}
		} else {
			tagContainerView = null;
		}
		View valueField = null;
		if ("AdvancedSearch".equals(isFrom)) {
			valueField = attributeView
					.findViewById(R.id.tv_value);
		} else {
			valueField = attributeView;
		}
		if("recurringChargeStartDate".equals(tagName)){
			String recurringPeriod = retrivalObject.optString("recurringChargePeriod");
			if(recurringPeriod !=null && !"".equals(recurringPeriod)){
				String value = ((TextView) valueField).getText().toString().trim();
				if("".equals(value)  && !"copyRow".equals(rowType)  && !"AdvancedSearch".equals(isFrom)){
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Warning", "Please enter recurring payment start date.",1, null,null,0,null);
					return false;
				}
			} 
		}
		
		if ((valueField instanceof TextView)
				&& (!"".equals(((TextView) valueField).getText().toString()
						.trim()) || "AdvancedSearch".equals(isFrom))) {
			String toValue = null;
			if ("AdvancedSearch".equals(isFrom)) {
				toFieldView = attributeView
						.findViewById(R.id.tv_to_value);
				toValue = ((TextView) toFieldView).getText().toString().trim();
			}
			if ("Custom".equals(attribute.getType())) {
				JSONObject customObjects = getCustomAttributeObject(tagId, tagName,
						null, ((TextView) valueField).getText().toString()
								.trim(),tagType, isCustomApp,null,toValue,null);
				if (!"".equals(sectionType) && "table".equals(sectionType)) {
					customTableAttributes.put(customObjects);
				} else {
					customAttributes.put(customObjects);
				}
			} else {
				String value =((TextView) valueField).getText().toString()
						.trim();
				if ("AdvancedSearch".equals(isFrom)) {
					if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
						retrivalTableObject.put(tagName+"To", toValue);
					} else {
						retrivalObject.put(tagName+"To", toValue);
					}
				}
				if("recurringChargeEndDate".equals(tagName) && !"AdvancedSearch".equals(isFrom)){
					String recurringPeriod = retrivalObject.optString("recurringChargeStartDate");
					if(recurringPeriod !=null && !"".equals(recurringPeriod)){
						 isValid = appCommonUtil.isEndDateValidation(defaultConstants
								.getUserData().getDateFormat(),
								recurringPeriod,
								value,"invoiceDataRetrieval");
						
					} 
					if(!isValid  && !"copyRow".equals(rowType)  && !"AdvancedSearch".equals(isFrom)){
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Warning", "Recurring payment end date should be greater than start date.",1, null,null,0,null);
						return false;
					}
				}
				if(("serviceDate".equals(tagName) || "responseDate".equals(tagName)) && !"AdvancedSearch".equals(isFrom)){
					String reportedDate = retrivalObject.optString("reportedDate");
					if(reportedDate !=null && !"".equals(reportedDate) && value != null && !"".equals(value)){
						 isValid = appCommonUtil.isEndDateValidation(defaultConstants
								.getUserData().getDateFormat(),
								reportedDate,
								value,"followUp");
						
					} 
					if(!isValid  && !"copyRow".equals(rowType)  && !"AdvancedSearch".equals(isFrom)){
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Warning", tagName+ " should not be less than reported date.",1, null,null,0,null);
						return false;
					}
				}
				if("expenseDate".equals(tagName)&& !"AdvancedSearch".equals(isFrom)){
					 String currentDate = appCommonUtil.getCurrentDate();
					 isValid = appCommonUtil.isEndDateValidation(defaultConstants
								.getUserData().getDateFormat(),
								value,
								currentDate,"followUp");
					 if(!isValid  && !"copyRow".equals(rowType)  && !"AdvancedSearch".equals(isFrom)){
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context, "Warning", "Expense date cannot be greater than current date.",1, null,null,0,null);
							return false;
						}
				}
				if("expirationDate".equals(tagName) && !"AdvancedSearch".equals(isFrom)){
					String estimateDate = retrivalObject.optString("estimateDate");
					if(estimateDate !=null && !"".equals(estimateDate)){
						 isValid = appCommonUtil.isEndDateValidation(defaultConstants
								.getUserData().getDateFormat(),
								estimateDate,
								value,"followUp");
						
					} 
					if(!isValid  && !"copyRow".equals(rowType)  && !"AdvancedSearch".equals(isFrom)){
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Warning", "Estimate expiry date should be after estimate date.",1, null,null,0,null);
						return false;
					}
				}
				if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
					retrivalTableObject.put(tagName, value);
				} else {
					retrivalObject.put(tagName, value);
				}
				searchColumn.append(((TextView) valueField).getText().toString()
						.trim());
				searchColumn.append(" ");
				if ("followUpDate".equals(tagName)) {
					if (valueField.getTag() != null) {
						if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
							retrivalTableObject.put("isFollowupCompleted",valueField.getTag());
						} else {
							retrivalObject.put("isFollowupCompleted",valueField.getTag());
						}
					}
				}
			}
			if (isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom,
							((TextView) valueField).getText().toString())
					&& isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom,
							toValue) ) {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Alert",
						"Please enter "
								+ attribute.getModifiedLabel()
										.toLowerCase(Locale.getDefault())
								+ " to search.", 1, this, "MandatoryCheck",0,valueField);
				return false;
			}
		} else if ("true".equals(attribute.getIsMandatory())
				&& tagContainerView != null && tagContainerView.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType)
				&& !"AdvancedSearch".equals(isFrom)) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Alert",
					"Please select "
							+ attribute.getModifiedLabel().toLowerCase(
									Locale.getDefault()) + ".", 1, this, "MandatoryCheck",0,valueField);
			return false;
		}
		return true;
	}

	private boolean retriveSectionTimeField(Attribute attribute,
			Context context, JSONObject retrivalObject,  String isFrom,String sectionType, String rowId) throws JSONException {
		View valueField;
		View tagContainerView;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		View attributeView;
		if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
			attributeView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		} else {
			attributeView= attribute.getAttributeView();
		}
		if (attributeView == null) {
			return true;
		}
		List<Attribute.Right> rightData = attribute.getRightData();
		String tagName = null;

		if (rightData != null && rightData.size() > 0) {
			tagName = rightData.get(0).getTagName();
			if (rowId != null && !"".equals(rowId)) {
				tagContainerView = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
			} else {
				tagContainerView = pageContainer.findViewWithTag(tagName + "~container");
			}
		} else {
			tagContainerView = null;
		}
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();

		if ("AdvancedSearch".equals(isFrom)) {
			valueField = attributeView
					.findViewById(R.id.tv_value);
		} else {
			valueField = attributeView;
		}
		if (valueField instanceof TextView) {
			String value = ((TextView) valueField).getText().toString().trim();
			if ("".equals(value)) {
				if("serviceStartTime".equals(tagName)){
					String serviceDate = retrivalObject.optString("serviceDate");
					if(!"".equals(serviceDate) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Alert", "Please enter service start time.",1, this,"MandatoryCheck",0,valueField);
						return false;
					}
				}else if("serviceEndTime".equals(tagName)){
					String serviceDate = retrivalObject.optString("serviceDate");
					String serviceStartTime = retrivalObject.optString("serviceStartTime");
					if(!"".equals(serviceDate)){
						if("".equals(serviceStartTime) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context, "Alert", "Please enter service start time and end time.",1, this,"MandatoryCheck",0,valueField);
							return false;
						}else if(!"".equals(serviceStartTime) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context, "Alert", "Please enter service end time.",1, this,"MandatoryCheck",0,valueField);
							return false;
						}
					}
				}
				if ("true".equals(attribute.getIsMandatory())
						&& tagContainerView != null && tagContainerView.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType)
						 && !"AdvancedSearch".equals(isFrom)) {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(
							context,
							"Alert",
							"Please enter "
									+ attribute.getModifiedLabel()
											.toLowerCase(Locale.getDefault())
									+ ".", 1, this, "MandatoryCheck",0,valueField);
					return false;
				}
			} else {
				if("serviceStartTime".equals(tagName) || "serviceEndTime".equals(tagName)){
					String serviceDate = retrivalObject.optString("serviceDate");
					if((serviceDate==null || "".equals(serviceDate)) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Alert", "Please enter service date.",1, this,"MandatoryCheck",0,valueField);
						return false;
					}else{
						String serviceTime = serviceDate+" "+value;
						SimpleDateFormat inputFormat = new SimpleDateFormat(defaultConstants
								.getUserData().getDateFormat()+" hh:mm a", Locale.ENGLISH);
						SimpleDateFormat outputFormat = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

						String[] splitTime = value.split(" ");
						String startTime = splitTime[0];
						String startTimeMeridian;
						if(splitTime[1].equalsIgnoreCase("AM")){
							startTimeMeridian="0";
						}else{
							startTimeMeridian="1";
						}
						String[] splitStartTimeHour = startTime.split(":");
						String startTimeHour;
						if("12".equals(splitStartTimeHour[0])){
							startTimeHour ="00";
						}else{
							startTimeHour = splitStartTimeHour[0];
						}
						
						String startTimeMinute = splitStartTimeHour[1];
						Date tempDate;
						String output="";
						try {
							tempDate = inputFormat.parse(serviceTime);
							outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
							output = outputFormat.format(tempDate);
						} catch (ParseException e) {
							Log.d("DataRetrieval", "retriveSectionTimeField: "+e.getMessage());
						}
						if("serviceStartTime".equals(tagName)){
							retrivalObject.put("startTime", value);
							retrivalObject.put("serviceStartTime", output);
							retrivalObject.put("startServiceMeridian", startTimeMeridian);
							retrivalObject.put("startServiceMinute", startTimeMinute);
							retrivalObject.put("startServiceHour", startTimeHour);
						}else if("serviceEndTime".equals(tagName)){
							String startTime1 = retrivalObject.optString("startTime");
							if(!"".equals(startTime1) && !"".equals(value)){
								boolean isvalid = appCommonUtil.isEndDateValidation("hh:mm a",
										startTime1, value, "followUp");
								if(!isvalid  && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
									AlertDialogUtil alert = new AlertDialogUtil();
									alert.alertDialogBuilder(context, "Warning", "Start time should be less than or equal to end time.",1, null,null,0,null);
									return false;
								}else{
									retrivalObject.put("endTime", value);
									retrivalObject.put("serviceEndTime", output);
									retrivalObject.put("endServiceMeridian", startTimeMeridian);
									retrivalObject.put("endServiceMinute", startTimeMinute);
									retrivalObject.put("endServiceHour", startTimeHour);
								}
							}
						}
						
					}
				}
			}
		}
		return true;
	}
	
	private boolean retrieveSectionCaseDateField(Attribute attribute,
			JSONArray customAttributes) throws JSONException {
		View attributeView = attribute.getAttributeView();
		Map<String, String> retrieveData = new HashMap<String, String>();
		if (attributeView != null) {
			String tagName = null;
			List<Attribute.Right> rightData = attribute.getRightData();
			String tagId = null;
			String tagType = null;
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				tagId = right.getTagId();
				tagName = right.getTagName();
				tagType = right.getTagType();
			}
			TextView tv_from_value = (TextView) attributeView
					.findViewById(R.id.tv_value);
			TextView tv_to_value = (TextView) attributeView
					.findViewById(R.id.tv_to_value);
			TextView hr_tv_value = (TextView) attributeView
					.findViewById(R.id.hrtv_value);
			Spinner sp_value = (Spinner) attributeView
					.findViewById(R.id.sp_value);
			Spinner duration_spinner = (Spinner) attributeView
					.findViewById(R.id.duration_spinner_value);
			DropDown durationValue = (DropDown) caseConstants.getDurationList().get(
					duration_spinner.getSelectedItem().toString());
			DropDown dateRangeValue = (DropDown) caseConstants.getDateRangeList().get(
					sp_value.getSelectedItem().toString());
			String str_from_date = tv_from_value.getText().toString();
			String str_to_date = tv_to_value.getText().toString();
			String str_hour_date = hr_tv_value.getText().toString();
			String startdate = null;
			if ("dateResolved".equals(tagName)) {
				tagName = "resolvedDate";
			}
			if(tagName != null){
				startdate = tagName.replace("Date", "");
			}
			if ("followUpDate".equals(tagName)) {
				startdate = "followup";
			}
			if ("creationDate".equals(tagName)) {
				startdate = "createdBy";
			} else if ("lastUpdateDate".equals(tagName)) {
				startdate = "modifiedBy";
			}
			if ("Custom".equals(attribute.getType())) {
				if (!"".equals(str_from_date) || !"".equals(str_to_date)
						|| !"".equals(str_hour_date)) {
					JSONObject customAttribute = new JSONObject();
					customAttribute.put("customAttributeId",
							tagId);
					customAttribute.put("customAttributeType",
							tagType);
					customAttribute.put("customAttributeTagName",
							tagName);
					customAttribute.put("customAttributeName",
							tagName);
					JSONObject customDateAttribute = new JSONObject();
					JSONObject rangeValue = new JSONObject();
					JSONObject duration = new JSONObject();
					rangeValue.put("id", dateRangeValue.getId());
					rangeValue.put("name", dateRangeValue.getName());
					customAttribute.put("rangeType", rangeValue);
					customDateAttribute.put("rangeType", rangeValue);
					customAttribute.put("dateRangeTypeId",
							dateRangeValue.getId());
					if ("1".equals(dateRangeValue.getId())) {
						if (!"".equals(str_from_date)) {
							customDateAttribute.put("from", str_from_date);
							customAttribute
									.put("customAttributeValue1", str_from_date);
						}
						if (!"".equals(str_to_date)) {
							customDateAttribute.put("to", str_to_date);
							customAttribute.put("customAttributeValue2",
									str_to_date);
						}
					} else {
						if (!"".equals(str_hour_date)) {
							customDateAttribute.put("duration", str_hour_date);
							customAttribute.put("dateDuration", str_hour_date);
						} else {
							customDateAttribute.put("dateDuration", "0");
						}
						if (durationValue.getId() == null) {
							customAttribute.put("dateDurationTypeId", "D");
						} else {
							duration.put("id", durationValue.getId());
							duration.put("name", durationValue.getName());
							customDateAttribute.put("durationType", duration);
							customAttribute.put("dateDurationTypeId",
									durationValue.getId());
							customAttribute.put("durationType", duration);
						}
					}
					customAttribute.put(tagName, customDateAttribute);
					customAttributes.put(customAttribute);
				}
			} else {
				if (!"".equals(str_from_date) || !"".equals(str_to_date)
						|| !"".equals(str_hour_date)) {
					retrieveData.put(startdate + "StartDate", tv_from_value
							.getText().toString());
					retrieveData.put(startdate + "EndDate", tv_to_value
							.getText().toString());
					retrieveData.put(tagName + "Duration", hr_tv_value
							.getText().toString());
					if (durationValue.getId() == null) {
						retrieveData.put(tagName + durationValue.getType()
								+ "TypeId", "");
					} else {
						retrieveData.put(tagName + durationValue.getType()
								+ "TypeId", durationValue.getId());
					}
					retrieveData.put(tagName + dateRangeValue.getType()
							+ "TypeId", dateRangeValue.getId());
					caseAdvancedSearchDate.add(retrieveData);
				}
			}
		}
		return true;
	}



	private boolean retriveSectionCurrencyField(Attribute attribute, Context context,
	                                            JSONObject retrivalObject, JSONArray customAttributes, StringBuilder searchColumn,
	                                            long objectId, String isFrom, boolean isCustomApp, JSONArray customTableAttributes,
	                                            JSONObject retrivalTableObject, String sectionType, String tableType, String rowId)
			throws JSONException {
		double curr = 0.0;
		View childView = null;
		View advancedView = null;
		AppCommonUtil commonUtil = new AppCommonUtil(context);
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
				if (!("".equals(value))) {
					JSONObject customObjects = getCustomAttributeObject(tagID, tagName, null, value, tagType,
							isCustomApp, null, toValue, null);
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
					value = "0.00";
				}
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
					if(".".equals(toValue)|| "".equals(toValue)){
						toValue=null;
					}
					if(!"".equals(sectionType) && ("table").equals(sectionType) && ("Standard".equals(tableType))){
						retrivalTableObject.put(tagName + "To", toValue);
					}else{
						retrivalObject.put(tagName + "To", toValue);
					}

				}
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
					String amount = checkAmount(value);
					if (amount != null) {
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
				searchColumn.append(value);
				searchColumn.append(" ");

				if ((("potentialAmount").equals(tagName) || ("amount").equals(tagName) || ("expenseAmount")
						.equals(tagName))) {
					if (tvCurrency.getVisibility() == View.VISIBLE) {
						if (!("").equals(sectionType) && (("table").equals(sectionType))
								&& (("Standard").equals(tableType))) {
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
			Attribute.Right right = rightData.get(0);
			String tagName = right.getTagName();
			int childNo = ((ViewGroup) childView).getChildCount();
			if(rowId != null && !"".equals(rowId)) {
				advancedSearchView = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
			} else {
				advancedSearchView = pageContainer.findViewWithTag(tagName + "~container");
			}
			if ("true".equals(attribute.getIsMandatory()) && (childNo <= 1) && !"copyRow".equals(rowType)
					&& !"AdvancedSearch".equals(isFrom) && ((!"Edit".equals(isFrom)) || (!"assignedToList".equals(tagName) || (!AppConstants.ACTIVITY_FOLLOWUP.equals(objectId)))) && childView.getVisibility() == View.VISIBLE) {
				// mandatory check failed.
				AlertDialogUtil alert = new AlertDialogUtil();
				String alertMsg = attribute.getModifiedLabel().toLowerCase(Locale.getDefault());
				if (alertMsg.length() > 0) {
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
				UserData userData = DefaultConstants.getDefaultConstantsInstance().getUserData();
				retrivalObject.put("assignedObjectRefName", userData.getEmployeeName());
				retrivalObject.put("assignedObjectId", AppConstants.OBJECT_EMPLOYEE);
				retrivalObject.put("assignedObjectRefId", userData.getEmployeeId());
				retrivalObject.put("assignees", assignedArray);
			} else if ("territoryName".equals(tagName) || "territories".equals(tagName)) {
				JSONArray territoryArray = new JSONArray();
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
        if ("table".equals(sectionType) && tableRowId != null && !"".equals(tableRowId) && !"AdvancedSearch".equals(isFrom)) {
            attributeView = LayoutGeneration.attributeToView.get(tableRowId + "_" + attributeField.getAttributeId());
        } else {
            attributeView = attributeField.getAttributeView();
        }
        if (attributeView != null) {
            List<Attribute.Right> rightData = attributeField.getRightData();
            Attribute.Right sectionRight = rightData.get(0);
            String tagName = sectionRight.getTagName();
            String tagId = sectionRight.getTagId();
            String tagType = sectionRight.getTagType();
            JSONArray documentsArray = new JSONArray();
            // if the isMandatory value is true, then checking the attached files exists or not.
            View tagContainer;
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
                        customAttrValueObject.put("attributeId", documentId + "||" + documentKey);
                        customAttrValueObject.put("attributeValue", documentName);
                        delegationArray.put(customAttrValueObject);
                    }
                }
                if ("Custom".equals(attributeField.getType())) {
                    JSONObject customObject = getCustomAttributeObject(tagId, tagName, null, "", tagType, false, delegationArray, null, null);
                    customObject.put(tagName, documentsArray);
                    if (!"".equals(sectionType) && "table".equals(sectionType)) {
                        customTableAttributes.put(customObject);
                    } else {
                        customAttributes.put(customObject);
                    }
                } else {
                    if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                        retrivalTableObject.put(tagName, documentsArray);
                    } else {
                        retrivalObject.put(tagName, documentsArray);
                    }
                    searchColumn.append("Y");
                    searchColumn.append(" ");
                }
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
                if ("Remove".equals(applyAction.getText())) {
                    promotionCode = valueView.getText().toString().trim();
                    promoApplied = true;
                }
                Object promoViewTag = valueView.getTag();
                if (promoViewTag != null && promoViewTag instanceof String) {
                    promoCodeAmount = (String) valueView.getTag();
                }
                retrivalObject.put("promoCodeAmount", promoCodeAmount);
                retrivalObject.put(tagName, promotionCode);
                retrivalObject.put("promoApplied", promoApplied);
            } else if ("creditsApplied".equals(tagName)) {
                if (attributeView.getVisibility() == View.VISIBLE) {
                    String creditsApplied = "0";
                    if ("Remove".equals(applyAction.getText())) {
                        creditsApplied = valueView.getText().toString().trim();
                        retrivalObject.put("creditApplied", true);
                    }
                    retrivalObject.put(tagName + "CurrencyCode", currencyTitle.getText() + "");
                    retrivalObject.put(tagName, creditsApplied);
                }
            }
            String valueViewTag = valueView.getText().toString();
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
            if (attributeView.getVisibility() == View.VISIBLE && selectAppValue.getTag() == null && !"Edit".equals(isFrom) && !"Add".equals(isFrom) && !"AdvancedSearch".equals(isFrom)) {
                AlertDialogUtil dialogUtil = new AlertDialogUtil();
                String label = attributeField.getModifiedLabel().toLowerCase(Locale.getDefault());
                dialogUtil.alertDialogBuilder(appContext, "Please select " + label + ".", 1, null, null, 0, null);
                return false;
            } else {
                String selectedAppValue = selectAppValue.getText().toString();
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
        if ("".equals(value)) {
            value = "0.00";
        }
        int indexValue;
        if (value.contains(".")) {
            indexValue = value.lastIndexOf(".");
        } else {
            indexValue = value.concat(".").lastIndexOf(".");
        }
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
        if ("radio".equals(customAttributeType)) {
            customObject.put("customAttributeName", selectedTagName);
        } else {
            customObject.put("customAttributeName", customAttributeName);
        }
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
                if ("select_search".equals(callingId)) {
                    JSONArray attributeValues = refFieldObj.optJSONArray("attributeValues");
                    String attrValue = refFieldObj.optString("value");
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
                Log.d("DataRetrieval", "getReferenceFieldValue: " + jsonException.getMessage());
            }
        }
    }
}
