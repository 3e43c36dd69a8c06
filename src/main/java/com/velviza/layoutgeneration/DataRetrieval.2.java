package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.cases.CaseConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.emails.data.Attribute;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads field values back from views built for layout attributes and writes them into the JSON
 * objects and arrays the caller passes in.
 */
public class DataRetrieval implements OnAlertResponse {

	private Context context;
	private CaseConstants caseConstants = CaseConstants.getInstance();
	private CustomerConstants customerConstants;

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
		// Only the first right-data element decides the tag. A second element, when present, marks
		// a compound widget, and its tag type picks how the pair is read.
		List<Attribute.Right> rightData = attribute.getRightData();
		// Starts true. An attribute with no right data, or one whose tag matches no branch below,
		// counts as valid and writes nothing.
		boolean isValidData = true;
		if (rightData != null && rightData.size() > 0) {
			Attribute.Right right = rightData.get(0);
			String tag = right.getTagType();
			String tagName = right.getTagName();
			// Stays true unless the check below turns it off. When it is false, the attribute
			// falls to the else-if branch at the end instead of the main dispatch.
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

			// Contact-type attributes always use the contact reader, whatever their tag, and fill
			// phoneNumbers and emailAddresses.
			if ("contact".equals(attribute.getAttributeNameType())) {
				isValidData = retriveContactField(attribute, context, retrivalObject, phoneNumbers, emailAddresses,
						removedPhoneNumbers, removedEmailAddresses, isFrom);
			} else {
				boolean isFollowUpDetailsAvailable = isFollowUpDetailsAvailable(isFrom, objectId, tagName);

				// && binds tighter than ||, so isResponded is skipped only for customers, contacts
				// and leads. Audit fields (created/updated by and dates) and the other listed
				// names always skip this branch.
				if (!("createdByName").equals(tagName) && !("lastUpdatedByName").equals(tagName)
						&& !("creationDate").equals(tagName) && !("lastUpdateDate").equals(tagName)
						&& isFollowUpDetailsAvailable && !("affiliateLogoId").equals(tagName)
						&& !("isAffiliate").equals(tagName) && !("expenseRate").equals(tagName)
						&& !("defaultBillingCurrency").equals(tagName)
						&& (!("isResponded").equals(tagName) || objectId != AppConstants.OBJECT_CUSTOMERS.longValue()
								&& objectId != AppConstants.OBJECT_CONTACTS.longValue()
								&& objectId != AppConstants.OBJECT_LEADS.longValue())
						&& allowReferenceField) {
					// Two right-data elements mean a compound widget. Each test below is a negated
					// pair, so it sends one tag/rightTag pairing to its else branch.
					if (1 < rightData.size()) {
						String rightTag = rightData.get(1).getTagType();
						// False only for input, link or reference paired with search. Those pairs
						// are handled from the else-if below.
						if (!"input".equals(tag) && !"link".equals(tag) && !"reference".equals(tag)
								|| !"search".equals(rightTag)) {
							// False for number, currency or formula paired with select, and for
							// duration with select in AdvancedSearch. These go to the currency
							// reader.
							if (!"number".equals(tag) && !"currency".equals(tag) && !"formula".equals(tag)
									&& (!"duration".equals(tag) || !"AdvancedSearch".equals(isFrom))
									|| !"select".equals(rightTag)) {
								// False for select or salutation paired with input or number.
								// These go to the select-input reader.
								if (!"select".equals(tag) && !"salutation".equals(tag)
										|| !"input".equals(rightTag) && !"number".equals(rightTag)) {
									// Pairs that match none of these three tags leave isValidData
									// true.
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
							// Cases with MULTIPLE assignees outside AdvancedSearch also use the
							// select-search reader.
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
						// False for select and span. Also false for label, toggle or on_off in
						// AdvancedSearch when isToggleRetrieve(tagName) holds. Both cases go to
						// the invoice/note test and then the search-select reader.
						if (!"select".equals(tag) && !"span".equals(tag) && (!"label".equals(tag)
								&& !"toggle".equals(tag) && !"on_off".equals(tag) || !"AdvancedSearch".equals(isFrom)
								|| !isToggleRetrieve(tagName))) {
							// date and dateTime are handled from the else-if chain after the
							// currency block.
							if (!"date".equals(tag) && !"dateTime".equals(tag)) {
								// Duration counts as a currency value only in AdvancedSearch.
								// Otherwise it reaches the duration reader further down.
								if (!"currency".equals(tag) && !"currencyCode".equals(tag) && !"formula".equals(tag)
										&& (!"duration".equals(tag) || !"AdvancedSearch".equals(isFrom))) {
									if (!"select_search".equals(tag) && !"multiObjectList".equals(tag)) {
										// Outside AdvancedSearch, on_off and toggle are read as
										// switches. In AdvancedSearch they continue down and match
										// nothing, leaving true.
										if (!"on_off".equals(tag) && !"toggle".equals(tag)
												|| "AdvancedSearch".equals(isFrom)) {
											if (!"upload".equals(tag) && !"fileUpload".equals(tag)) {
												if (!"email".equals(tag) && !"phone".equals(tag)) {
													// Tags left here that match no branch, such as
													// textLink or time in AdvancedSearch, leave
													// isValidData true.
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
										// The assignee test applies only to cases. Other objects
										// use the select-search reader, except assignedToList in
										// AdvancedSearch.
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
							isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject,
									customAttributes, searchColumn, objectId, isFrom, multiSelectObject,
									isCustomApp, customTableAttributes, retrivalTableObject, sectionType,
									tableType, rowId);
						}
					} else if ("referenceField".equals(tag) && ("unitPrice").equals(tagName)) {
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
					// Only lead/opportunity follow-up description and lead dates are read here.
					// Everything else excluded stays valid with nothing written.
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
					isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject, customAttributes,
							searchColumn, objectId, isFrom, multiSelectObject, isCustomApp, customTableAttributes,
							retrivalTableObject, sectionType, tableType, rowId);
				} else if ("date".equals(tag)) {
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
		// Views that are missing or not a LinearLayout are skipped and count as valid.
		if (valueField != null && valueField instanceof LinearLayout) {

			// Only the address section container holds several address rows, which are iterated.
			// Any other address attribute view is read as a single address.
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
		
		// Zero children leaves isValidData true with nothing added to addresses.
		int containerLength = addressLayout.getChildCount();

		for (int addressIndex = 0; addressIndex < containerLength; addressIndex++) {
			// The cast requires addressLayout to be a LinearLayout. The only shown caller checks
			// this before calling.
			addressView = ((LinearLayout) addressLayout).getChildAt(addressIndex);

			// Children that are not LinearLayouts are not address rows and are skipped.
			if (addressView instanceof LinearLayout) {
				isValidData = retriveAddressField(attribute, context, addresses, addressView, removedAddresses, isFrom);
				// Stops at the first invalid row. Rows after it are not read, so addresses may
				// already hold the earlier rows when false is returned.
				if (!isValidData)
					return isValidData;
			}
		}

		return isValidData;

	}
}
