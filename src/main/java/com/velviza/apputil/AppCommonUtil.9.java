package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.Section;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.opportunities.OpportunitiesHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
	private String url;
	/**
	 * Shared by every instance; updateOpportunity and populateItemPrice use it, so it must be set
	 * before either runs.
	 */
	private static Context context;


	/**
	 * "custom" returns the same list object untouched. "desc" gives names in reverse
	 * case-insensitive order, and any other value, null included, gives ascending order; names
	 * "b", "A", "c" come out as A, b, c ascending and c, b, A descending.
	 */
	public List<DropDown> sortValues(List<DropDown> list, String order) {
		List<String> sortedList = new ArrayList<>();
		for (int index = 0; index < list.size(); index++) {
			sortedList.add(list.get(index).getName());
		}
		List<DropDown> resultList = new ArrayList<>();
		if (!"custom".equals(order)) {
			Collections.sort(sortedList, new Comparator<String>() {
				@Override
				public int compare(String string, String otherString) {
					// ignore case while compare two values.
					return string.compareToIgnoreCase(otherString);
				}
			});
			List<DropDown> orderedList = new ArrayList<>();
			for (int index = 0; index < sortedList.size(); index++) {
				for (int position = 0; position < list.size(); position++) {
					// Entries are matched back by exact name, since the sort above only ordered
					// the names.
					if (sortedList.get(index).equals(
							list.get(position).getName())) {
						orderedList.add(list.get(position));
					}
				}
			}
			if ("desc".equals(order)) {
				for (int index = orderedList.size(); index > 0; index--) {
					resultList.add(orderedList.get(index - 1));
				}
			} else {
				resultList = orderedList;
			}
		} else {
			resultList = list;
		}
		return resultList;
	}

	public void setViewOnlyTags(LinearLayout contactLinearLayout) {
		if (contactLinearLayout != null) {
			// The last child is never visited, so its remove icon keeps its visibility.
			for (int index = 0; index < contactLinearLayout.getChildCount() - 1; index++) {
				View view = contactLinearLayout.getChildAt(index);
				if (view instanceof LinearLayout) {
					ImageView ivRemove = (ImageView) view
							.findViewById(R.id.remove);
					if (ivRemove != null) {
						ivRemove.setVisibility(View.GONE);
					}
				}

			}
		}

	}
	/**
	 * Sums "totalAmount" over the items. An item without that key counts as 0.0.
	 */
	private double getAmountValue(JSONArray itemArray){
		double totalAmount = 0.0;
		JSONObject itemDbbject;
		for(int itemIdex=0;itemIdex<itemArray.length();itemIdex++){
			itemDbbject = itemArray.optJSONObject(itemIdex);
			double amount = itemDbbject.optDouble("totalAmount",0.0);
			totalAmount = totalAmount + amount;
		}
		return totalAmount;
	}
	/**
	 * jsonObject is changed in place: the amount and the date fields are rewritten before it is
	 * sent, so the caller sees the converted values afterwards.
	 */
	public void updateOpportunity(String opportunityId, JSONObject jsonObject,
			OnHttpResponse onHttpResponse) {
		try {
			ConnectionList connectionList = new ConnectionList();
			JSONArray itemArray = jsonObject.optJSONArray("items");
			OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);
			// The amount is replaced only for the CALCULATED type, with the item sum as text;
			// items of 10.5 and 4 give "14.5".
			if("CALCULATED".equals(opportunitiesHelper.getAmountCalculationType())){
				String amountValue = Double.toString(getAmountValue(itemArray));
				jsonObject.put("amount",amountValue);
			}
			String closeDate;
			String dateFormatType = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
			closeDate = jsonObject.optString("closeDate");
			// closeDate is always converted from "yyyy-MM-dd HH:mm:ss" to the user's date format,
			// even when empty. followUpDate below is converted only when present.
			closeDate = getDateFormat(closeDate,"yyyy-MM-dd HH:mm:ss",dateFormatType);
			jsonObject.put("closeDate",closeDate);

			String followUpDate = jsonObject.optString("followUpDate");
			if (followUpDate != null && !"".equals(followUpDate)) {
				followUpDate = getDateFormat(followUpDate,"yyyy-MM-dd HH:mm:ss",dateFormatType);
				jsonObject.put("followUpDate",followUpDate);
			}

			String lastContactedDate = jsonObject.optString("lastContactedDate");
			if (lastContactedDate != null && !"".equals(lastContactedDate)) {
				// lastContactedDate, creationDate and lastUpdateDate go to the fixed "MMM dd, yyyy
				// hh:mm:ss a" format, not to the user's format.
				lastContactedDate = getDateFormat(lastContactedDate,"yyyy-MM-dd HH:mm:ss","MMM dd, yyyy hh:mm:ss a");
				jsonObject.put("lastContactedDate",lastContactedDate);
			}
			String creationDate = jsonObject.optString("creationDate");
			creationDate = getDateFormat(creationDate,"yyyy-MM-dd HH:mm:ss","MMM dd, yyyy hh:mm:ss a");
			jsonObject.put("creationDate",creationDate);

			String lastUpdateDate = jsonObject.optString("lastUpdateDate");
			lastUpdateDate = getDateFormat(lastUpdateDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
			jsonObject.put("lastUpdateDate", lastUpdateDate);

			String url = "dao/v6/opportunities?a=update";
			connectionList.add(new VelvizaNameValuePair("opportunityId", opportunityId));
			connectionList.add(new VelvizaNameValuePair("opportunityData", jsonObject.toString()));
			connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			// Only "amount" is named as the changed attribute, with the custom attribute and
			// territory flags off.
			JSONArray attributeName = new JSONArray();
			attributeName.put("amount");
			connectionList.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
			connectionList.add(new VelvizaNameValuePair( "isCustomAttributesUpdate","false"));
			connectionList.add(new VelvizaNameValuePair( "isCustomerTerritoryUpdate","false"));

			executeHttpCall(context, url,connectionList, onHttpResponse, "post", "updateOpportunity",false);
		} catch (JSONException exep) {
			Log.d("AppCommonUtil", "updateOpportunity: "+ exep.getMessage());
		}
	}

	/**
	 * Method to get show list for Events, Tasks, and Call-log
	 *  
	 * @param childActivityId
	 *            the object id of the activity type (event, task or call log).
	 * @return return the show drop down list.
	 */
	public List<DropDown> getShowList(long childActivityId) {
		List<DropDown> showList = new ArrayList<>();
		List<String> list = new ArrayList<>();
		if (childActivityId == AppConstants.ACTIVITY_EVENT.longValue()) {
			list.add("My Events");
			list.add("All Events");
			list.add("My Team Events");
			// These labels also serve as ids. "An Employee's Events" must stay equal to
			// displayFieldWhen in getAdvancedSearchAttribute, or the employee selector never
			// shows.
			list.add("An Employee's Events");
			for (int index = 0; index < list.size(); index++) {
				DropDown dropDown = new DropDown();
				dropDown.setName(list.get(index));
				dropDown.setId(list.get(index));
				dropDown.setEnabled(true);
				showList.add(dropDown);
			}
		} else if (childActivityId == AppConstants.ACTIVITY_TASK.longValue()) {
			list.add("My Tasks");
			list.add("All Tasks");
			list.add("My Team Tasks");
			list.add("An Employee's Tasks");
			for (int index = 0; index < list.size(); index++) {
				DropDown dropDown = new DropDown();
				dropDown.setName(list.get(index));
				dropDown.setId(list.get(index));
				dropDown.setEnabled(true);
				showList.add(dropDown);
			}
		} else if (childActivityId == AppConstants.ACTIVITY_CALLLOG.longValue()) {
			list.add("My Call Logs");
			list.add("All Call Logs");
			list.add("My Team Call Logs");
			list.add("An Employee's Call Logs");
			for (int index = 0; index < list.size(); index++) {
				DropDown dropDown = new DropDown();
				dropDown.setName(list.get(index));
				dropDown.setId(list.get(index));
				dropDown.setEnabled(true);
				showList.add(dropDown);
			}
		}
		// An id that is not event, task or call log gives an empty list.
		return showList;
	}

	/**
	 * Builds a new array on each call with three attributes: show, employee and app. The employee
	 * one is displayed only when show equals "An Employee's Events". A parse failure returns an
	 * empty array.
	 */
	static JSONArray getAdvancedSearchAttribute() {
		JSONArray showJsonArray = new JSONArray();
		String showDataJson = "[\n"
				+ "        {\n"
				+ "          \"attributeId\": \"adv_show_attr\",\n"
				+ "          \"type\": \"Standard\",\n"
				+ "          \"column\": \"two\",\n"
				+ "          \"isMandatory\": false,\n"
				+ "          \"isEnabled\": true,\n"
				+ "          \"isDefaultDashboardColumn\": false,\n"
				+ "          \"isFilterSearchExists\": false,\n"
				+ "          \"filterName\": \"undefined\",\n"
				+ "          \"sortColumn\": \"\",\n"
				+ "          \"validateType\": \"\",\n"
				+ "          \"isBooleanTag\": false,\n"
				+ "          \"inAdvanceSearch\": true,\n"
				+ "          \"canBulkUpdate\": false,\n"
				+ "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n"
				+ "          \"tagName\": \"showName\",\n"
				+ "          \"label\": {\n"
				+ "            \"originalLabel\": \"Show\",\n"
				+ "            \"modifiedLabel\": \"Show\",\n"
				+ "            \"labelId\": \"adv_show_lbl\",\n"
				+ "            \"isMandatory\": true,\n"
				+ "            \"labelCls\": \"\"\n"
				+ "          },\n"
				+ "          \"right\": [\n"
				+ "            {\n"
				+ "              \"placeHolder\": \"\",\n"
				+ "              \"value\": \"\",\n"
				+ "              \"tag\": \"select\",\n"
				+ "              \"tagId\": \"adv_show_select\",\n"
				+ "              \"tagName\": \"showName\",\n"
				+ "              \"hasDefaultValue\": false,\n"
				+ "              \"tagClass\": \"\",\n"
				+ "              \"createTagClass\": \"\",\n"
				+ "              \"viewTagClass\": \"\",\n"
				+ "              \"mobileTagClass\": \"\",\n"
				+ "              \"href\": \"\",\n"
				+ "              \"maxLength\": \"\",\n"
				+ "              \"options\": []\n"
				+ "            }\n"
				+ "          ]\n"
				+ "          },\n"
				+ "            {\n"
				+ "              \"attributeId\": \"adv_show_employee_attr\",\n"
				+ "              \"type\": \"Standard\",\n"
				+ "              \"column\": \"two\",\n"
				+ "              \"isMandatory\": false,\n"
				+ "              \"isEnabled\": true,\n"
				+ "              \"isDefaultDashboardColumn\": false,\n"
				+ "              \"isFilterSearchExists\": false,\n"
				+ "              \"filterName\": \"undefined\",\n"
				+ "              \"sortColumn\": \"\",\n"
				+ "              \"validateType\": \"\",\n"
				+ "              \"isBooleanTag\": false,\n"
				+ "              \"inAdvanceSearch\": true,\n"
				+ "              \"canBulkUpdate\": false,\n"
				+ "              \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n"
				+ "              \"tagName\": \"emplyeeName\",\n"
				+ "              \"label\": {\n"
				+ "                \"originalLabel\": \"Employees\",\n"
				+ "                \"modifiedLabel\": \"Employees\",\n"
				+ "                \"labelId\": \"adv_show_employee_lbl\",\n"
				+ "                \"isMandatory\": true,\n"
				+ "                \"labelCls\": \"\"\n"
				+ "              },\n"
				+ "\t\t\t\t\t\"fieldDisplayDependencies\":\n"
				+ "\t\t\t\t\t[{\n"
				+ "\t\t\t\t\t\t\"dependentAttributeId\": \"adv_show_attr\",\n"
				+ "\t\t\t\t\t\t\"dependentAttributeTagName\": \"showName\",\n"
				+ "\t\t\t\t\t\t\"displayFieldWhen\": \"An Employee's Events\"\n"
				+ "\t\t\t\t\t}],\n"
				+ "              \"right\": [\n"
				+ "                {\n"
				+ "                  \"placeHolder\": \"\",\n"
				+ "                  \"value\": \"\",\n"
				+ "                  \"tag\": \"select\",\n"
				+ "                  \"tagId\": \"adv_show_employee_select\",\n"
				+ "                  \"tagName\": \"emplyeeName\",\n"
				+ "                  \"hasDefaultValue\": false,\n"
				+ "                  \"tagClass\": \"\",\n"
				+ "                  \"createTagClass\": \"\",\n"
				+ "                  \"viewTagClass\": \"\",\n"
				+ "                  \"mobileTagClass\": \"\",\n"
				+ "                  \"href\": \"\",\n"
				+ "                  \"maxLength\": \"\",\n"
				+ "                  \"options\": []\n"
				+ "                }\n"
				+ "              ]\n"
				+ "            },\n"
				+ "        {\n"
				+ "          \"attributeId\": \"adv_search_in_attr\",\n"
				+ "          \"type\": \"Standard\",\n"
				+ "          \"column\": \"two\",\n"
				+ "          \"isMandatory\": false,\n"
				+ "          \"isEnabled\": true,\n"
				+ "          \"isDefaultDashboardColumn\": false,\n"
				+ "          \"isFilterSearchExists\": false,\n"
				+ "          \"filterName\": \"undefined\",\n"
				+ "          \"sortColumn\": \"\",\n"
				+ "          \"validateType\": \"\",\n"
				+ "          \"isBooleanTag\": false,\n"
				+ "          \"inAdvanceSearch\": true,\n"
				+ "          \"canBulkUpdate\": false,\n"
				+ "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n"
				+ "          \"tagName\": \"objectName\",\n"
				+ "          \"label\": {\n"
				+ "            \"originalLabel\": \"App\",\n"
				+ "            \"modifiedLabel\": \"App\",\n"
				+ "            \"labelId\": \"adv_search_in_lbl\",\n"
				+ "            \"isMandatory\": true,\n"
				+ "            \"labelCls\": \"\"\n"
				+ "          },\n"
				+ "          \"right\": [\n"
				+ "            {\n"
				+ "              \"placeHolder\": \"Title\",\n"
				+ "              \"value\": \"\",\n"
				+ "              \"tag\": \"select\",\n"
				+ "              \"tagId\": \"app_select\",\n"
				+ "              \"tagName\": \"objectName\",\n"
				+ "              \"hasDefaultValue\": false,\n"
				+ "              \"tagClass\": \"\",\n"
				+ "              \"createTagClass\": \"\",\n"
				+ "              \"viewTagClass\": \"\",\n"
				+ "              \"mobileTagClass\": \"\",\n"
				+ "              \"href\": \"\",\n"
				+ "              \"maxLength\": \"\",\n"
				+ "              \"options\": []\n"
				+ "            }\n" + "          ]\n" + "        }\n"
				+ "        ]";
		try {
			showJsonArray = new JSONArray(showDataJson);
		} catch (JSONException exep) {
			Log.d("AppcomonUtil", "getAdvancedSearchAttribute: "+ exep.getMessage());
		}
		return showJsonArray;
	}

	/**
	 * Method to convert String to camel case format.
	 *  
	 * @param fieldName
	 *			  value with words separated by spaces or underscores
	 * @return return String
	 */
	public static String convertStringToCamelCase(String fieldName) {
		String[] parts;
		String replaceValue = fieldName.replace("_", " ");
		parts = replaceValue.split(" ");
		StringBuilder camelCaseString = new StringBuilder();
		// When the first word is empty, for example after a leading underscore, the whole result
		// is "".
		if (parts[0].length() > 0) {
			camelCaseString
					.append(Character.toUpperCase(parts[0].charAt(0)))
					.append(parts[0].subSequence(1, parts[0].length())
							.toString().toLowerCase());
			for (int index = 1; index < parts.length; index++) {
				camelCaseString.append(" ");
				camelCaseString
						.append(Character.toUpperCase(parts[index].charAt(0)))
						.append(parts[index].subSequence(1, parts[index].length())
								.toString().toLowerCase());
			}
		}
		return camelCaseString.toString();
	}

	/**
	 * True only for the five tax and discount tag names; sectionObjectId is not consulted.
	 */
	static boolean setDefaultVisibility(String tagName, long sectionObjectId) {
		return "taxCode".equals(tagName) || "serviceTax".equals(tagName)
				|| "itemTax".equals(tagName) || "serviceDiscount".equals(tagName)
				|| "itemDiscount".equals(tagName);
	}

	public static boolean hasPermissions(Context context, String... permissions) {
		// Below Android M, and when context or permissions is null, this returns true without
		// checking, since permissions are granted at install time there. An empty permission list
		// also gives true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * An empty result array, as delivered when a permission request is interrupted, counts as all
	 * granted.
	 */
	public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
	String getLeadRefName(String leadData) {
		String emailId = "";
		String contactNumber = "";
		String refName = "";
		String firstName;
		String lastName;
		// Null, empty or unparsable lead data gives "".
		if (leadData != null && !"".equals(leadData)) {
			try {
				JSONObject jsonObject = new JSONObject(leadData);
				firstName = jsonObject.optString("firstName");
				lastName = jsonObject.optString("lastName");
				JSONArray emailArrayList = jsonObject
						.optJSONArray("emailAddresses");
				if (emailArrayList != null && emailArrayList.length() > 0) {
					JSONObject emailObject = emailArrayList.optJSONObject(0);
					if (emailObject != null) {
						emailId = emailObject.optString("emailAddress");
					}
				}
				JSONArray phoneArrayList = jsonObject
						.optJSONArray("phoneNumbers");
				if (phoneArrayList != null && phoneArrayList.length() > 0) {
					JSONObject phoneObject = phoneArrayList.optJSONObject(0);
					contactNumber = phoneObject.optString("phoneNumber");
				}
				// Fallback order is full name, then the first email, then the first phone number,
				// then "". The name keeps its spaces, so a lead with only a first name gives "John
				// " with a trailing space.
				refName = firstName + " " + lastName;
				if (!"".equals(refName.trim())) {
					refName = firstName + " " + lastName;
				} else if (!"".equals(emailId)) {
					refName = emailId;
				} else if (!"".equals(contactNumber)) {
					refName = contactNumber;
				} else {
					refName = "";
				}
			} catch (JSONException exep) {
				Log.d("AppcommonUtil", "getLeadRefName: "+ exep.getMessage());
			}
		}
		return refName;
	}

	public static Drawable getDrawable(Context context, int drawableId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ContextCompat.getDrawable(context, drawableId);
		}

		// Before M the Resources call is used, which resolves the drawable without the context's
		// theme.
		return context.getResources().getDrawable(drawableId);
	}

	public static int getColor(Context context, int colorId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ContextCompat.getColor(context, colorId);
		}

		return context.getResources().getColor(colorId);
	}

	public static void setTextAppearance(Context context, TextView textView, int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The single-argument setTextAppearance exists only from API 23, hence the split.
			textView.setTextAppearance(resId);
		} else {
			textView.setTextAppearance(context, resId);
		}
	}

	/**
	 * Fills the unitPrice field of each row in every allowed "table" section whose line type
	 * equals lineType, using the matching entry of dataObject's lineType array. Nothing happens
	 * when dataObject, that array or sections is missing or empty.
	 */
	public void populateItemPrice(JSONObject dataObject,List<Section> sections,long sectionObjectId,String viewType
			,ViewGroup viewContainer,String lineType){
		if(dataObject != null) {
			JSONArray itemArray = dataObject.optJSONArray(lineType);
			int sectionSize;
			Section section;
			if(itemArray != null && itemArray.length()>0) {
				if(sections != null) {
					sectionSize = sections.size();
					for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
						section = sections.get(sectionIndex);
						String sectionId = section.getId();

						boolean isAlowedSection = AppUtil.getLimitedSectionByObjectId(context, sectionObjectId,
								sectionId, viewType, section.getType(), null,"","");
						if (isAlowedSection) {
							ViewGroup viewGroup = (ViewGroup) section.getSectionContainer();
							if ("table".equals(section.getSectionType())) {
								String sectionLineType = section.getLineType();
								if(sectionLineType != null && lineType.equals(sectionLineType)){
									ViewGroup container;
									int containerLength = viewGroup.getChildCount();
									Object tagObject;
									JSONArray lineTypeObject = dataObject.optJSONArray(sectionLineType);
									JSONObject lineObject = null;
									// In the Create view row 0 holds no line item, so row n reads
									// line item n - 1; three rows fill rows 1 and 2 from items 0
									// and 1. Other views map row n to item n.
									for (int rowIndex = "Create".equals(viewType)?1:0; rowIndex < containerLength; rowIndex++) {
										try {
											container = (ViewGroup) viewGroup.getChildAt(rowIndex);
											int lineObjectIndex = "Create".equals(viewType)?(rowIndex -1):rowIndex;
											lineObject = lineTypeObject.getJSONObject(lineObjectIndex);
											if(container != null && container instanceof LinearLayout) {
												tagObject = container.getTag();
												if(tagObject != null && tagObject instanceof String) {
													// The price field is found by the row's String tag
													// across the whole viewContainer, not only inside
													// this section; rows without a String tag are left
													// alone.
													ViewGroup vgAmount = (ViewGroup) viewContainer.findViewWithTag("unitPrice~container~" + tagObject);
													if(vgAmount != null){
														EditText etAmount = (EditText)vgAmount.findViewById(R.id.et_value);
														String amount = lineObject.optString("unitPrice");
														// An empty or lone "." price is shown as "0.0" so
														// the field never holds text that isn't a number.
														if("".equals(amount) || ".".equals(amount)){
															amount = "0.0";
														}
														etAmount.setText(amount);
													}
												}
											}
										}catch (Exception exep){
											// getJSONObject throws once rows outrun the line
											// items, so any exception ends filling for this
											// section rather than skipping a single row.
											Log.d("AppCommonUtil","populateItemPrice: "+exep.getMessage());
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
