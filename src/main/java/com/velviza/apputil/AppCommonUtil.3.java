package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse,OnAlertResponse,OnAppClick {

	private static Context context;
	private Long objectId;
	private DefaultConstants defaultConstants;


	public void updateAttendeesAndAssociations(Context context,DropDown dropDownObj, ViewGroup view, int imageResource, boolean create,Object onRemoveObject, String isFrom, OnSettingUpdated onSettingUpdated, boolean isSettingsUpdated,boolean isFromOtherApp) {
		updateAttendeesAndAssociations(context,dropDownObj,view,imageResource,create,onRemoveObject,isFrom,onSettingUpdated,isSettingsUpdated,isFromOtherApp,null,null);
	}

	public String checkAccessForObject(long objectId) {
		Map<Long, String> checkAccessForObject = defaultConstants.getCheckAccessForObject();
		String isAccess = "N";
		if (checkAccessForObject != null) {
			// Gives "N" only when the map itself is null. An id missing from the map gives null.
			isAccess = checkAccessForObject.get(objectId);
		}
		return isAccess;
	}

	public void updateActivityWithMarkAsComplete(String activityId,OnHttpResponse callBack) {
		String url = "dao/activities?a=updateActivityWithMarkAsComplete&ac=common";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("activityId",activityId));
		// The session key is read when the call is made, so it reflects the current login.
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context,url,params,callBack,"post","updateActivityWithMarkAsComplete",false);
	}

	public void hideFragment(FragmentManager fragmentManager,FragmentTransaction fragmentTransaction) {
		int count = fragmentManager.getBackStackEntryCount();
		// The back stack must not be empty, and the top entry's name must match a fragment tag.
		// The hide is only queued, so the caller commits the transaction.
		String fragmentName = fragmentManager.getBackStackEntryAt(count - 1).getName();
		Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
		fragmentTransaction.hide(lastFragment);
	}

	public static void setFocusToField(final View view) {
		if (view != null) {
			view.clearFocus();
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocusFromTouch();
			// Only an enabled EditText gets the cursor at its end and the keyboard, 50 ms later.
			// Any other view has the keyboard hidden. Both paths use the class-wide static
			// context.
			if (view instanceof EditText && view.isEnabled()) {
				((EditText) view).setSelection(((EditText) view).getText().length());
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
					}
				}, 50);
			}
			else {
				InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromInputMethod(view.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	private void directoryClick(final ViewGroup view, final OnLetterSelected onletterselected) {
		for(int viewIndex = 0; viewIndex < view.getChildCount(); viewIndex++) {
			View child = view.getChildAt(viewIndex);
			// Walks nested tables so that every TextView leaf becomes a letter button. Its text is
			// passed on when online, and a confirmation is shown when offline.
			if(child instanceof TableLayout) {
				directoryClick((ViewGroup)child,onletterselected);
			} else if(child instanceof TableRow) {
				directoryClick((ViewGroup)child,onletterselected);
			} else if(child instanceof TextView) {
				child.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(isConnectingToInternet()) {
							onletterselected.listData(((TextView)v).getText().toString());
						} else {
							showConfirmation(v);
						}
					}
				});
			}
		}
	}

	public View getDirectoryList(Context context, OnLetterSelected onletterselected) {
		View directoryGrid = LayoutInflater.from(context).inflate(R.layout.directory_item,null,false);
		ViewGroup container = (ViewGroup)directoryGrid.findViewById(R.id.container);
		directoryClick(container,onletterselected);
		return directoryGrid;
	}

	public void clearUserCache(Context context) {
		SharedPreferences USER_PREFS = context.getSharedPreferences("USER_PREFERENCE", 0);
		SharedPreferences.Editor userData = USER_PREFS.edit();
		userData.putString("VelvizaSession", "");
		userData.putString("allowSync", "false");
		userData.putBoolean("isCustomAppConFig", false);
		userData.apply();
		userData.commit();

	}

	public String getRandomNumber() {
		long time = System.currentTimeMillis();
		// Gives 0 to 9998, so the result looks like "_<current millis>_<0..9998>".
		int ranNum = (int) Math.floor(Math.random() * 9999);
		return  "_" + time + "_" + ranNum;
	}

	public void getAllEmployeeIdsByRole(OnHttpResponse returnObj) {
		String url = "dao/activitiesservlet?a=getAllEmployeeIdsByRole";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context,url,params,returnObj,"post","getAllEmployeeIdsByRole",false);
	}

	public void getAvailableSearchInObjects(OnHttpResponse returnObj,boolean isFromCallLog) {
		String url = "dao/activitiesservlet?a=getAvailableSearchInObjects";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		if(isFromCallLog)
		{
			// Added only for call-log callers.
			params.add(new VelvizaNameValuePair("isFrom", "Call Log"));
		}
		// This lookup is sent as GET, while the other calls here use POST.
		executeHttpCall(context,url,params,returnObj,"get","getAvailableSearchInObjects",false);
	}
	

	/**
	 * Method to convert the milliseconds into date format such as MdyyyyFormat,DMyyyyFormat or yyyyMdFormat
	 * @param milliSeconds -String value holding the  milliseconds to convert to date format
	 * @param dateFormat - String value holding the user selected date format
	 * @return String value 
	 *           
	 */

	public  String getDate(String milliSeconds, String dateFormat)
	{
        DateFormat formatter = new SimpleDateFormat(dateFormat);
    	// The value must be a decimal millisecond string, or NumberFormatException is thrown. It
    	// is formatted in the device default zone.
    	long milisec = Long.parseLong(milliSeconds);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milisec);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Method to get the current date according to dateFormat
	 * @param dateFormat - String value holding the user selected date format
	 * @return String value 
	 *           
	 */

	public  String getCurrentDate(String dateFormat)
	{
        DateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
		return formatter.format(calendar.getTime());
	}


	/**
	 * Method to format the amount with two decimal places
	 * @param amount -String value holding the amount to format
	 * @return String value 
	 */

	public  String decimalFormat(String amount)
	{

		double f= Double.parseDouble(amount);
		// Rounds to two places with half-even rounding and keeps no leading zero, e.g. "5" becomes
		// "5.00", "0.5" becomes ".50" and "1234.567" becomes "1234.57". Null or non-numeric input
		// throws.
		DecimalFormat df = new DecimalFormat("##.00");
		return df.format(f);
	}

	public void setStartAndEndTime(long startTimeInMilliseconds, long endTimeInMilliseconds, TextView tv_startDate, TextView tv_startTime, TextView tv_endDate, TextView tv_endTime) {
		if(defaultConstants.getUserData().getDateFormat()!=null)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
			SimpleDateFormat timeFormat = new SimpleDateFormat(
					"hh:mm a");
			
			// The formatters have no zone set, so times show in the device default zone.
			Calendar start = Calendar.getInstance(Locale.getDefault());
			start.setTimeInMillis(startTimeInMilliseconds);
			Calendar end = Calendar.getInstance(Locale.getDefault());
			end.setTimeInMillis(endTimeInMilliseconds);
			if (tv_startDate != null && tv_startTime != null) {
				String startDate = dateFormat.format(start.getTime());
				String startTime = timeFormat.format(start.getTime());
				tv_startDate.setText(startDate);
				tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
			}

			else if (tv_startDate != null) {
				String startDate = dateFormat.format(start.getTime());
				tv_startDate.setText(startDate);
			}

			else if (tv_startTime != null) {
				String startTime = timeFormat.format(start.getTime());
				tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
			}

			if (tv_endDate != null && tv_endTime != null) {
				String endDate = dateFormat.format(end.getTime());
				String endTime = timeFormat.format(end.getTime());
				tv_endDate.setText(endDate);
				tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
			}
			else if (tv_endTime != null) {
				String endTime = timeFormat.format(end.getTime());
				tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
			}
		}


	}

	public void setDefaultDateTime(TextView tv_startDate, TextView tv_startTime, TextView tv_endDate, TextView tv_endTime) {
		setDefaultDateTime(tv_startDate,tv_startTime,tv_endDate,tv_endTime,true);
	}
	public void setDefaultDateTime(TextView tv_startDate, TextView tv_startTime, TextView tv_endDate, TextView tv_endTime,boolean updateTime) {
		if(defaultConstants.getUserData().getDateFormat()!=null)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
			SimpleDateFormat timeFormat = new SimpleDateFormat(
					"hh:mm a");

			String userTimeZoneCode = defaultConstants.getUserData().getTimeZoneCode();
			// An unknown zone ID gives GMT. Unlike setStartAndEndTime, this method formats in the
			// user's zone, not the device zone.
			TimeZone userTimeZone = TimeZone.getTimeZone(userTimeZoneCode);

			dateFormat.setTimeZone(userTimeZone);
			timeFormat.setTimeZone(userTimeZone);

			Calendar userPreferenceTime = Calendar.getInstance(userTimeZone);
			if(updateTime) {
				// Rounds up to the next half hour, e.g. 10:15 becomes 10:30, 10:30 stays 10:30 and
				// 10:45 becomes 11:00. Seconds are kept. At 23:45 the hour add moves to 00:00 on
				// the next day.
				if (userPreferenceTime.get(Calendar.MINUTE) <= 30) {
					userPreferenceTime.set(Calendar.MINUTE, 30);
				} else {
					userPreferenceTime.add(Calendar.HOUR, 1);
					userPreferenceTime.set(Calendar.MINUTE, 0);
				}
			}
			if (tv_startDate != null && tv_startTime != null) {
				String startDate = dateFormat.format(userPreferenceTime.getTime());
				String startTime = timeFormat.format(userPreferenceTime.getTime());
				tv_startDate.setText(startDate);
				tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
			}

			else if (tv_startDate != null) {
				String startDate = dateFormat.format(userPreferenceTime.getTime());
				tv_startDate.setText(startDate);
			}

			else if (tv_startTime != null) {
				String startTime = timeFormat.format(userPreferenceTime.getTime());
				tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
			}

			if (tv_endDate != null && tv_endTime != null) {
				// The start fields are formatted before this add. The end is start plus 30
				// minutes, e.g. 10:30 to 11:00.
				userPreferenceTime.add(Calendar.MINUTE, 30);
				String endDate = dateFormat.format(userPreferenceTime.getTime());
				String endTime = timeFormat.format(userPreferenceTime.getTime());
				tv_endDate.setText(endDate);
				tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
			}
			else if (tv_endTime != null) {
				userPreferenceTime.add(Calendar.MINUTE, 30);
				String endTime = timeFormat.format(userPreferenceTime.getTime());
				tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
			}
		}


	}

	/**
	 * Method to clear all the search fields in the given container
	 * 	                                                                          
	 */

	public void clearAllSearchData(ViewGroup container) {
		for (int advSrchContentIndex = 0; advSrchContentIndex < container.getChildCount(); advSrchContentIndex++) {
			View view = container.getChildAt(advSrchContentIndex);
			// EditText and CheckBox are both TextViews, so the branch order decides which reset
			// applies. A view that matches an earlier TextView branch only has its text cleared.
			if (view instanceof EditText) {
				((EditText) view).setText("");
			}

			else if (view instanceof Spinner) {
				((Spinner) view).setSelection(0);
			}

			else if ((view instanceof TextView) && (view.getId() == R.id.tv_value || view.getId() == R.id.tv_to_value)) {

				((TextView) view).setText("");
                view.setTag(null);
			}

			else if ((view instanceof ImageView) && view.getId() == R.id.iv_remove) {
                ((ImageView) view).setImageResource(R.drawable.ic_action_next_item);
			}

			else if (view instanceof FlowLayout) {
                ((FlowLayout) view).removeViews(0,((FlowLayout) view).getChildCount()-1);
			}

			else if (view instanceof CheckBox) {
				((CheckBox) view).setChecked(false);
			}

			else if (view instanceof TextView && view.getTag() != null && view.getTag().toString().endsWith("~value")) {
				((TextView) view).setText("");
				// A "name~value" field is paired with an image tagged "name~remove" in the same
				// container, and that image is reset to the next-item icon.
				String[] tagName =  view.getTag().toString().split("~");
				ImageView remove = ((ImageView)container.findViewWithTag(tagName[0] + "~remove"));
				if(remove!=null) {
                    remove.setImageResource(R.drawable.ic_action_next_item);
				}

			}

			else if (view instanceof RadioGroup) {
				((RadioGroup) view).clearCheck();
			}  else if(view instanceof ViewGroup && view.getTag()!=null && view.getTag().equals("tags~valueContainer")) {
				((ViewGroup) view).removeViews(0,((ViewGroup) view).getChildCount()-1);
			} else if (view instanceof ViewGroup) {
				// RadioGroup and the tags container are handled above, so only other ViewGroups
				// are walked recursively.
				clearAllSearchData((ViewGroup) view);
			}

		}
	}


	public JSONArray retrieveReminderData(LinearLayout llay_remindMeContainer) throws JSONException {
		JSONArray reminders = new JSONArray();
		if(llay_remindMeContainer!=null) {
			for (int i = 0; i < llay_remindMeContainer.getChildCount(); i++) {
				View view = llay_remindMeContainer.getChildAt(i);
				Spinner sp_duration = (Spinner) view.findViewById(R.id.sp_timePeriod);
				EditText et_duration = (EditText) view.findViewById(R.id.et_time);
				String duration = "";
				if (et_duration != null)
					duration = et_duration.getText().toString().trim();
				// Rows with an empty value or a bare "." are skipped and add no reminder.
				if ("".equals(duration) || ".".equals(duration)) {
					continue;
				}
				// Drops leading zeros but keeps a lone zero, e.g. "007" becomes "7", "000" becomes
				// "0" and "0.5" becomes ".5".
				duration = duration.replaceFirst("^0+(?!$)","");
				JSONObject reminderObject = new JSONObject();
				reminderObject.put("reminderType", "Pop-up");
				reminderObject.put("duration", duration);
				// The selected label is upper-cased, e.g. "Minutes" becomes "MINUTES". A row with
				// text in et_time must also contain sp_timePeriod.
				reminderObject.put("durationType", sp_duration.getSelectedItem().toString().toUpperCase(Locale.getDefault()));
				reminders.put(reminderObject);
			}
		}
		return reminders;
	}

	public static String convertHtmlToText(String html) {
		return Jsoup.parse(html).text();
	}


	public JSONArray retrieveRemovedTags(Map<String,DropDown> removedList) throws NumberFormatException, JSONException {
		JSONArray removeLabels = new JSONArray();
		if(removedList!=null) {
			for(Map.Entry<String,DropDown> e : removedList.entrySet()) {
				DropDown tag = e.getValue();
				String id =tag.getId();
				String name =tag.getName();
				String objectLabelId =tag.getTypeCode();
				JSONObject label = new JSONObject();
				label.put("id", id);
				// Each id must be an integer string, or NumberFormatException propagates. Tags
				// with an empty type code carry no "objectLabelId".
				label.put("labelId", Integer.parseInt(id));
				label.put("labelName", name);
				if (objectLabelId != null && !objectLabelId.isEmpty()) {
						label.put("objectLabelId", objectLabelId);
				}
                removeLabels.put(label);
			}
		}
		return removeLabels;
	}

	public JSONArray retrieveAddedTags(ViewGroup tagsContainer) throws JSONException {
		JSONArray labels = new JSONArray();
		if(tagsContainer!=null) {
			// Stops before the last child, so the final view in the container is never read as a
			// tag.
			for(int tagsIndex = 0; tagsIndex < tagsContainer.getChildCount()-1; tagsIndex++) {
				View tagText = tagsContainer.getChildAt(tagsIndex).findViewById(R.id.text);
				DropDown tagObject = (DropDown)tagText.getTag();
				if(tagObject!=null && ("".equals(tagObject.getTypeCode()) || tagObject.getTypeCode()==null)) {
					JSONObject tagsObject = new JSONObject();
					tagsObject.put("id", tagObject.getId());
					tagsObject.put("labelId", Integer.parseInt(tagObject.getId()));
					tagsObject.put("labelName", tagObject.getName());
					// Only tags without a type code get here, and put with null leaves
					// "objectLabelId" out of the object.
					tagsObject.put("objectLabelId",null);
					labels.put(tagsObject);
				}
			}
		}
		return labels;
	}

	/**
	 * Stores objectId in a field that outlives this call, so later calls to the boolean overload
	 * still see it and add the invoice fields when it matches OBJECT_INVOICE.
	 */
	public JSONObject retrieveTagData(JSONObject appData,ViewGroup tagsContainer,Long objectId) throws JSONException {
		this.objectId = objectId;
		return retrieveTagData(appData,tagsContainer,false);
	}

	public void renderReminderView(LinearLayout llRemindMeContainer, JSONObject reminderObject) throws JSONException {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout llRemindMe = (LinearLayout) layoutInflater.inflate(
				R.layout.activities_create_remindme, llRemindMeContainer, false);
		llRemindMeContainer.addView(llRemindMe);

		final Spinner sp_timePeriod = (Spinner) llRemindMe
				.findViewById(R.id.sp_timePeriod);
		final EditText et_time = (EditText) llRemindMe.findViewById(R.id.et_time);
		final ImageView iv_deleteRemindMe = (ImageView) llRemindMe
				.findViewById(R.id.iv_addorDelete);
		et_time.setText(R.string.default_remainder_value);
		et_time.setSelection(et_time.getText().length());

		List<String> timePeriodList = new ArrayList<>();
		timePeriodList.add("Minutes");
		timePeriodList.add("Hours");
		timePeriodList.add("Days");
		timePeriodList.add("Weeks");

		FillCustomDropDown timePeriodAdapter = new FillCustomDropDown(
				context,
				android.R.layout.simple_spinner_item, timePeriodList);
		sp_timePeriod.setAdapter((timePeriodAdapter));

		iv_deleteRemindMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < llRemindMe.getChildCount(); i++) {
					llRemindMeContainer.removeView(llRemindMe);
					et_time.setText("");
				}
			}

		});
		// With a null reminderObject the row keeps default_remainder_value and the first spinner
		// item.
		if (reminderObject != null) {
			String duration;
			// A missing duration falls back to "10". A missing type matches nothing, so the
			// spinner stays on its first item.
			if(reminderObject.has("duration")) duration = reminderObject.getString("duration");
			else duration = "10";
			String durationType;
			if(reminderObject.has("durationType")) durationType = reminderObject.getString("durationType");
			else durationType = "";


			// A result of 0 means the value is whole, e.g. "15.0" shows as "15" while "1.5" is
			// kept. An empty value shows as "0".
			int compareDuration = "".equals(duration.trim()) ? 0 : Double.compare(Double.parseDouble(duration),Math.floor(Double.parseDouble(duration)));
			if("".equals(duration.trim())) {
				duration = "0";
			} else if(compareDuration == 0) {
				duration = ""+(int)Double.parseDouble(duration);
			}
			et_time.setText(duration);
			et_time.setSelection(et_time.getText().length());
			for (int durationTypeIndex = 0; durationTypeIndex < sp_timePeriod
							.getCount(); durationTypeIndex++) {
				String type = (String) sp_timePeriod.getItemAtPosition(durationTypeIndex);
				// Matching ignores case, so "HOURS" as written by retrieveReminderData selects
				// "Hours".
				if (durationType.equalsIgnoreCase(type)) {
					sp_timePeriod.setSelection(durationTypeIndex);
					break;
				}
			}
		}

	}

	public JSONObject retrieveTagData(JSONObject appData,ViewGroup tagsContainer,boolean isFromEamil) throws JSONException {
		if(tagsContainer!=null) {
			// The last child is not read as a tag unless the call comes from email, where every
			// child is a tag.
			int tagCount = tagsContainer.getChildCount()-1;
			if(isFromEamil) {
				tagCount = tagsContainer.getChildCount();
			}
			JSONArray labels = new JSONArray();
			for(int tagsIndex = 0; tagsIndex < tagCount; tagsIndex++) {
				View tagText = tagsContainer.getChildAt(tagsIndex).findViewById(R.id.text);
				DropDown tagObject = (DropDown)tagText.getTag();
				if(tagObject!=null) {
					JSONObject tagsObject = new JSONObject();
					tagsObject.put("id", tagObject.getId());
					tagsObject.put("labelId", Integer.parseInt(tagObject.getId()));
					tagsObject.put("labelName", tagObject.getName());
					if(!"".equals(tagObject.getTypeCode()) && tagObject.getTypeCode()!=null)
                        tagsObject.put("objectLabelId", tagObject.getTypeCode());
					else
						tagsObject.put("objectLabelId",null);

					if(objectId == AppConstants.OBJECT_INVOICE) {
						JSONArray label = new JSONArray();
						// Invoice tags also carry objectId, isChecked=true and an empty "labels"
						// array.
						tagsObject.put("objectId",objectId);
						tagsObject.put("isChecked",true);
						tagsObject.put("labels",label);
					}
					labels.put(tagsObject);
				}
			}
			appData.put("labels", labels);
		}
		return appData;
	}
}
