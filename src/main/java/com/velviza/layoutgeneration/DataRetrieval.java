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

/**
 * Used for retrieving the data from the control and fill the data object
 * 
 */
public class DataRetrieval implements OnAlertResponse {
	private String rowType;
	private String customerNumberIsAutoGenerate;
	/**
	 * Handed to CaseConstants when cases are retrieved for advanced search.
	 */
	private List<Map<String, String>> caseAdvancedSearchDate = new ArrayList<Map<String, String>>();
	private CaseConstants caseConstants = CaseConstants.getInstance();
	private ViewGroup pageContainer;
	private CustomerConstants customerConstants;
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
		// Stored on the instance so the attribute readers can reach the page and context without
		// passing them along.
		this.pageContainer = pageContainerView;
		this.context = context;
		this.rowType = rowType;
		JSONObject retrivalObject = new JSONObject();
		JSONArray customAttributes = new JSONArray();
		customerConstants = CustomerConstants.getCustomerConstantsInstance();
		// The arrays are put first and filled later through the same references, so the returned
		// object holds whatever the section readers append.
		retrivalObject.put("customAttributes", customAttributes);
		JSONArray phoneNumbers = new JSONArray();
		JSONArray emailAddresses = new JSONArray();
		retrivalObject.put("phoneNumbers", phoneNumbers);
		retrivalObject.put("emailAddresses", emailAddresses);
		JSONArray addresses = new JSONArray();
		retrivalObject.put("addresses", addresses);
		JSONArray labels = new JSONArray();
		retrivalObject.put("labels", labels);
		JSONArray removedPhoneNumbers = new JSONArray();
		JSONArray removedEmailAddress = new JSONArray();
		JSONArray removedAddresses = new JSONArray();
		JSONObject multiSelectObject = new JSONObject();
		StringBuilder searchColumn = new StringBuilder();
		// retrived all the section in a page and updated in server JSONObject
		if (sections != null && sections.size() > 0) {
			for (int i = 0; i < sections.size(); i++) {
				// Each section starts with a fresh table object, so custom table rows never mix
				// across sections.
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
				boolean isAllowedByPlan = true;
				// Plan limits are checked only for invoices and cases; every other object is
				// always allowed.
				if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_CASES) {
					isAllowedByPlan = AppUtil.getLimitedSectionByObjectId(context, objectId,sectionObj.getId(), isFrom, sectionObj.getType(), null, type, rowType);
				}
				// A section is read only when the plan allows it and it is enabled ("true"). It
				// also needs the privilege for the mode: edit privilege for Edit, edit or view for
				// AdvancedSearch, and create privilege for any other mode.
				if(isAllowedByPlan && (((!"Edit"
						.equals(isFrom) && !"AdvancedSearch"
						.equals(isFrom)) && isCreateSectionPrivilege)
						|| ("Edit"
						.equals(isFrom) && isEditSectionPrivilege) || ("AdvancedSearch"
						.equals(isFrom) && (isEditSectionPrivilege || isViewSectionPrivilege)))
						&& ("true".equals(isSectionEnable))) {
					// Table sections take the row-by-row path, except for the New_Expense type and
					// the timesheets_task_hours section.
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
						// One invalid section aborts the whole retrieval and returns null.
						// Everything gathered so far is discarded.
						if (!valid) {
							return null;
						}
					} else {
						// The New_Expense detail section with expense lines is read as a flat
						// section, followed by its enabled inner sections.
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
		// Removed entries are sent only on Edit and only when something was removed.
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
			// The search column text is sent only for modes other than Edit and AdvancedSearch.
			retrivalObject.put("searchColum", searchColumn.toString());
		}

		// AdvancedSearch wraps the result as {"data": ..., "multiSelectData": ...}. For cases, it
		// also hands the stored date list to CaseConstants.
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
		this.customerNumberIsAutoGenerate = isAppSettingsEnabled;
	}

	/**
	 * Reads every row of a table section into row objects. Custom tables are appended to
	 * customAttributes, and Standard tables are put under their line type. Returns false at the
	 * first invalid row.
	 */
	private boolean retriveTableSectionAttribute(Context context, String id,
			List<Attribute> listOfAttribute,
			JSONObject retrivalObject, JSONArray customAttributes,
			JSONArray phoneNumbers, JSONArray emailAddresses, JSONArray addresses,
			JSONArray labels, StringBuilder searchColumn, JSONArray removedPhoneNumbers,
			JSONArray removedEmailAddresses, JSONArray removedAddresses, String isFrom, 
			long objectId, JSONObject multiSelectObject, boolean isCustomApp, Section sectionObj, JSONObject customTableObject, String rowType, String type) throws JSONException {
		boolean valid = true;
		ViewGroup section = (ViewGroup)sectionObj.getSectionContainer();
		int rowCount = 1;
		// AdvancedSearch reads only a single row. Other modes read one row per child of the
		// section container.
		if(!"AdvancedSearch"
						.equals(isFrom)) {
			rowCount = section.getChildCount();
		}
		String lineType = sectionObj.getLineType();
		String dataType = sectionObj.getType();
		JSONArray standardTableAttributes = new JSONArray();
		if("Custom".equals(dataType)) {
			customTableObject.put("customAttributeType", sectionObj.getSectionType());
			customTableObject.put("customAttributeId", id);
		}
		JSONArray rows = new JSONArray();
		for(int index = 0; index < rowCount; index++) {
			View child = null;
			// Create rows are read one child later, because the first child is skipped. The loop
			// still runs childCount times, so the last index is past the end: with 3 children it
			// reads 1, 2 and 3, and getChildAt(3) returns null, which the null check below skips.
			if("Create".equals(isFrom)  && !"From_Another_Invoice".equals(type) && !"From_Another_Estimate".equals(type)) {
				child = section.getChildAt(index + 1);
			} else {
				child = section.getChildAt(index);
			}
			if (child != null && child instanceof LinearLayout) {
				JSONObject linearObject = new JSONObject();
				Object tag = child.getTag();
				if(tag != null  && tag instanceof String) {
					JSONArray jsonArray = new JSONArray();
					if("Custom".equals(dataType)) {
						valid = this.retriveSectionAttribute(context, sectionObj.getId(), sectionObj.getAttributes(), retrivalObject, customAttributes, phoneNumbers, emailAddresses, 
								addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses, removedAddresses, 
								isFrom, objectId, multiSelectObject, isCustomApp, jsonArray, linearObject, sectionObj.getSectionType(), dataType, (String)tag);// customfield has been filled with the section values.
						linearObject.put("index", index);
						linearObject.put("customAttributeId", tag);
						linearObject.put("columns", jsonArray);
					} else if("Standard".equals(dataType)) {
						if("expenseLines".equals(lineType)&& "AdvancedSearch".equals(isFrom)) {
							// Expense search rows are written into the top-level object, so the
							// expense name lands there first and is moved into the row further
							// down.
							valid = this.retriveSectionAttribute(context, sectionObj.getId(), sectionObj.getAttributes(), retrivalObject, customAttributes, phoneNumbers, emailAddresses, 
									addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses, removedAddresses, 
									isFrom, objectId, multiSelectObject, isCustomApp, jsonArray, retrivalObject, sectionObj.getSectionType(), dataType, (String)tag); // standardfield has been filled with the section values.
						} else {
							valid = this.retriveSectionAttribute(context, sectionObj.getId(), sectionObj.getAttributes(), retrivalObject, customAttributes, phoneNumbers, emailAddresses, 
									addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses, removedAddresses, 
									isFrom, objectId, multiSelectObject, isCustomApp, jsonArray, linearObject, sectionObj.getSectionType(), dataType, (String)tag); // standardfield has been filled with the section values.
						}
						
						// Drops an empty array that the attribute readers can leave as the first
						// element. "[[]]" becomes "[]", and "[[],{...}]" becomes "[{...}]". Only
						// one of the two rewrites runs, and replaceAll changes every match in the
						// string.
						String string = jsonArray.toString();
						if (string.contains("[[]]")) {
							string = string.replaceAll("\\[\\[\\]\\]", "[]");
						} else if ((string.contains("[[],"))) {
							string = string.replaceAll("\\[\\[\\]\\,", "[");
						}
						jsonArray = new JSONArray(string);
						linearObject.put("customAttributes", jsonArray);
					}
					if(valid) {
						List<Section> innerSections = sectionObj.getInnerSections();
						if(innerSections != null && innerSections.size() > 0) {
							for(int j = 0; j < innerSections.size(); j++) {
								Section innerSectionObj = innerSections.get(j);
								String isInnerSectionEnable = innerSectionObj.getIsEnabled();
								if ("true".equals(isInnerSectionEnable)) {
									// Inner sections write into this row's object and column
									// array, not the page-level object.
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
				
				// A row is added even when its tag is not a String; in that case the row object
				// stays empty. Rows are kept only for Custom and Standard data types.
				if("Custom".equals(dataType)) {
					// Adding a rowId( Id generated while creating )to a new copied row
					if("copyRow".equals(rowType) && tag != null) {
						linearObject.put("rowId", tag.toString());
					}
					rows.put(linearObject);
				} else if("Standard".equals(dataType)) {
					// Expense search rows carry the expense name inside the row instead of the top level object
					if("expenseLines".equals(lineType)&& "AdvancedSearch".equals(isFrom)) {
						// Moves expenseName from the top-level object into this row and removes
						// it, so the next row starts without it.
						String name = retrivalObject.optString("expenseName");
						linearObject.put("expenseName", name);	
						standardTableAttributes.put(linearObject);
						retrivalObject.remove("expenseName");
					} else {
						// Expense report rows carry their expense id and a NEW status
						if(("Create".equals(isFrom) || "Edit".equals(isFrom)) && 
										objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
							DataUtil dataUtil = new DataUtil(context);
							// Each expense report row takes the expense id stored for its row
							// index.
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
			
			// The first invalid row stops the loop. The table is then not added to
			// customAttributes or to the top-level object.
			if(!valid) {
				return valid;
			}
		}
		
		if("Custom".equals(dataType)) {
			customTableObject.put("rows", rows);
			customAttributes.put(customTableObject);
		} else if("Standard".equals(dataType)) {
			// Standard table rows are stored under the section's line type as key.
			retrivalObject.put(lineType, standardTableAttributes);
		}
		return valid;
	}

	/**
	 * Reads each attribute of a section in order and returns false at the first attribute that
	 * fails, leaving later attributes unread.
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
				// Because && binds tighter than ||, this reads as (billing id and group) or
				// (shipping id and group) or (service location id and group). Those invoice
				// address attributes are read as spinner fields outside AdvancedSearch. Every
				// other address attribute goes through the address reader.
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
	 * Follow-up date and description count as available only for cases and expense reports in
	 * AdvancedSearch or Edit. Every other tag is always available.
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

}
