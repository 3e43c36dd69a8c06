package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.cases.CaseConstants;
import com.velviza.emails.R;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads generated form views back into JSON for saving or for advanced search. Each retrieve
 * method returns false only after it has shown an alert, so callers should stop on false.
 */
public class DataRetrieval implements OnAlertResponse {

	private ViewGroup pageContainer;
	private String rowType;
	private List<Map<String, String>> caseAdvancedSearchDate = new ArrayList<>();
	private CaseConstants caseConstants = CaseConstants.getInstance();
	/**
	 * Copies one date field into the request. Empty values are skipped, except in advanced search
	 * where the "To" value is still read. Some tags are checked against values already stored in
	 * retrivalObject, so those tags must be retrieved first.
	 */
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
		// Table rows outside advanced search hold one view per row. Their key is rowId + "_" +
		// attributeId, e.g. "r3" and "a7" give "r3_a7".
		if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
			attributeView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		} else {
			attributeView= attribute.getAttributeView();
		}
		// A field with no view counts as valid and adds nothing.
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
				// The container tag carries the row suffix, e.g. "amount~container~r3", so that
				// visibility is checked per row.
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
		// The start date is required only when recurringChargePeriod is already stored in
		// retrivalObject. That means the period has to be retrieved before this field.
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
		
		// In advanced search an empty "from" value still enters this branch, so a range holding
		// only a "To" value is kept.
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
					// This compares against the start date already put into retrivalObject. If the
					// start date is absent, isValid stays true and the end date is accepted.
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
					// This check runs only when reportedDate was stored earlier and this value is
					// non-empty. Equal or later dates pass.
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
					 // The arguments are reversed compared with the other checks. The current date
					 // is treated as the end, so an expense date after today is rejected.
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
				// Standard table rows write to the row object. Everything else, including custom
				// tables, writes to the main object.
				if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
					retrivalTableObject.put(tagName, value);
				} else {
					retrivalObject.put(tagName, value);
				}
				// Each value is followed by one space, so searchColumn builds a space-separated
				// search text across all fields.
				searchColumn.append(((TextView) valueField).getText().toString()
						.trim());
				searchColumn.append(" ");
				// The follow-up view's tag holds the completion flag. It is copied only when set.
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
			// The alert is shown only when the check holds for both the from value and the to
			// value.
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

	/**
	 * Validates and stores the service start and end times. Both depend on serviceDate already
	 * being in retrivalObject. The end time also depends on "startTime", which is written while
	 * the start time is retrieved.
	 */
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
					// With a service date present, an empty end time always blocks saving. The
					// message changes depending on whether a start time exists.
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
						// The value is joined to the service date and parsed with the user's date
						// format plus " hh:mm a".
						String serviceTime = serviceDate+" "+value;
						SimpleDateFormat inputFormat = new SimpleDateFormat(defaultConstants
								.getUserData().getDateFormat()+" hh:mm a");
						SimpleDateFormat outputFormat = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

						// The value must be "hh:mm AM/PM" with one space, or splitTime[1] throws.
						// For example, "09:30 PM" gives hour "09", minute "30" and meridian "1".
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
						// Hour 12 is stored as "00" for both meridians. "12:15 AM" gives "00",
						// "15", "0", and "12:15 PM" gives "00", "15", "1".
						if("12".equals(splitStartTimeHour[0])){
							startTimeHour ="00";
						}else{
							startTimeHour = splitStartTimeHour[0];
						}
						
						String startTimeMinute = splitStartTimeHour[1];
						Date tempDate;
						String output="";
						// If parsing fails, output stays "" and that empty string is stored as the
						// ISO time.
						try {
							tempDate = inputFormat.parse(serviceTime);
							// The input is parsed in the default time zone and written in UTC,
							// with 'Z' as a literal character.
							outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
							output = outputFormat.format(tempDate);
						} catch (ParseException e) {
							Log.d("DataRetrieval", "retriveSectionTimeField: "+e.getMessage());
						}
						if("serviceStartTime".equals(tagName)){
							// "startTime" keeps the typed text because the end-time check reads it
							// back. "serviceStartTime" is overwritten with the ISO value.
							retrivalObject.put("startTime", value);
							retrivalObject.put("serviceStartTime", output);
							retrivalObject.put("startServiceMeridian", startTimeMeridian);
							retrivalObject.put("startServiceMinute", startTimeMinute);
							retrivalObject.put("startServiceHour", startTimeHour);
						}else if("serviceEndTime".equals(tagName)){
							String startTime1 = retrivalObject.optString("startTime");
							// If no start time was stored, nothing about the end time is written
							// and true is returned.
							if(!"".equals(startTime1) && !"".equals(value)){
								// Only times of day are compared here, and equal start and end
								// times pass.
								boolean isvalid = appCommonUtil.isEndDateValidation("hh:mm a",
										startTime1, value, "followUp");
								if(!isvalid  && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
									AlertDialogUtil alert = new AlertDialogUtil();
									alert.alertDialogBuilder(context, "Warning", "Start time should be less than or equal to end time.",1, null,null,0,null);
									return false;
								}else{
									retrivalObject.put("endTime", value);
									retrivalObject.put("serviceEndTime", output);
									// These values were parsed from the end-time value, despite
									// the start* variable names.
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
	
	/**
	 * Reads a case advanced-search date filter. Custom fields are appended to customAttributes,
	 * and standard fields are appended to caseAdvancedSearchDate, which nothing here clears.
	 * Always returns true.
	 */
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
			// Both lookups are keyed by the spinner's display text, so those labels must match the
			// keys of the constant lists.
			DropDown durationValue = (DropDown) caseConstants.getDurationList().get(
					duration_spinner.getSelectedItem().toString());
			DropDown dateRangeValue = (DropDown) caseConstants.getDateRangeList().get(
					sp_value.getSelectedItem().toString());
			String str_from_date = tv_from_value.getText().toString();
			String str_to_date = tv_to_value.getText().toString();
			String str_hour_date = hr_tv_value.getText().toString();
			String startdate = null;
			// This rename happens before the prefix is derived, so "dateResolved" yields the
			// prefix "resolved".
			if ("dateResolved".equals(tagName)) {
				tagName = "resolvedDate";
			}
			if(tagName != null){
				// Every "Date" is removed, e.g. "dueDate" becomes "due". The lines below override
				// the result for follow-up, creation and last-update dates.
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
			// An entry is created only when at least one of from, to or duration is filled.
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
					// Range id "1" sends explicit from/to dates. Any other range sends a duration.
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
							// An empty duration puts "0" only into the nested object, and no
							// top-level dateDuration is sent.
							customDateAttribute.put("dateDuration", "0");
						}
						// A missing duration id defaults the type to "D" and sends no durationType
						// object.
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
					// For example, tagName "resolvedDate" gives "resolvedStartDate",
					// "resolvedEndDate" and "resolvedDateDuration". Empty texts are stored as "".
					retrieveData.put(startdate + "StartDate", tv_from_value
							.getText().toString());
					retrieveData.put(startdate + "EndDate", tv_to_value
							.getText().toString());
					retrieveData.put(tagName + "Duration", hr_tv_value
							.getText().toString());
					// A null duration id is stored as "" so that the key is always present.
					if (durationValue.getId() == null) {
						retrieveData.put(tagName + durationValue.getType()
								+ "TypeId", "");
					} else {
						retrieveData.put(tagName + durationValue.getType()
								+ "TypeId", durationValue.getId());
					}
					retrieveData.put(tagName + dateRangeValue.getType()
							+ "TypeId", dateRangeValue.getId());
					// A new map is created on every call, so each filter adds its own entry.
					caseAdvancedSearchDate.add(retrieveData);
				}
			}
		}
		return true;
	}

}
