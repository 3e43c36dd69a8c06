/*
 * Reads every message from the device SMS inbox into a list, shows it through an inner adapter,
 * and on a tap sends the sender's number in several spellings to a contacts search on the server.
 * The inbox cursor stays open for the view's lifetime because the click handler re-reads the
 * tapped row from it by position, and onDestroyView closes it. A background task posts the search
 * and acts on the reply: it repeats the search after a settings-updated reply, offers to create a
 * contact when nothing matches, or opens a follow-up form for the first matching contact. The
 * tapped number and message are kept in fields so the create-contact dialog callback can pass them
 * on.
 */
package com.velviza.activities.followups;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.common.ConfigHelper;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>InboxSmsList</code> implements to list for all the inbox messages.
 * </p>
 */

public class InboxSmsList extends Fragment implements OnAlertResponse {
	private Context context;
	AppCommonUtil commonUtil;
	TextView tvNoDataFound;
	ListView inboxSmsListView;
	ContentResolver contentResolver;
	ArrayList<DropDown> smsList;
	String callerMessage ;
	String callerNumber ;
	MessageLogger logger;
	/**
	 * The same cursor as the local inbox cursor, kept so onDestroyView can close it; it is null
	 * once closed or when the inbox had no usable rows.
	 */
	private Cursor smsCursor;
	/**
	 * Milliseconds the list stays disabled after a tap, so repeated taps in quick succession
	 * cannot start several searches.
	 */
	final int delay = 1000;

	public InboxSmsList() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.common_list, container, false);
		// Calling onHiddenChanged(false) here sets the action bar title when the view is first
		// built, not only when a hidden fragment is shown again.
		this.onHiddenChanged(false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		smsList = new ArrayList<DropDown>();
		commonUtil = new AppCommonUtil(context);
		inboxSmsListView = (ListView) view.findViewById(R.id.common_list);
		tvNoDataFound = (TextView)view.findViewById(R.id.no_data);
		contentResolver = context.getContentResolver();
		logger = MessageLogger.getLoggerInstance();

		// A null projection, selection and sort order returns all columns of all inbox rows in the
		// provider's default order; smsList is filled in that same order, so list positions match
		// cursor positions.
		Cursor smsInboxCursor = contentResolver.query(
				Uri.parse("content://sms/inbox"), null, null, null, null);
		smsCursor = smsInboxCursor;

		if (smsInboxCursor != null) {
			int indexBody = smsInboxCursor.getColumnIndex("body");
			int indexAddress = smsInboxCursor.getColumnIndex("address");
			int indexPerson = smsInboxCursor.getColumnIndex("person");
			// A missing body column or an empty inbox shows the no-data text and returns before
			// any adapter or click listener is set.
			if (indexBody < 0 || !smsInboxCursor.moveToFirst()) {
				tvNoDataFound.setVisibility(View.VISIBLE);
				tvNoDataFound.setText(getResources().getString(R.string.no_sms_found));
				smsInboxCursor.close();
				smsCursor = null;
				return;
			}else {
				
				do {
					String number = smsInboxCursor.getString(indexAddress);
					String name = smsInboxCursor.getString(indexPerson);
					String message = smsInboxCursor.getString(indexBody);
					
					// timeFormat stays 0 when the 12/24 setting is not found, which selects the
					// 24-hour pattern below.
					int timeFormat = 0;
					String callDate = smsInboxCursor.getString(smsInboxCursor.getColumnIndex("date"));
					try{
						timeFormat = android.provider.Settings.System.getInt(contentResolver, android.provider.Settings.System.TIME_12_24);
					}catch(Settings.SettingNotFoundException e){
						Log.d("InboxSmsList:","onViewCreated: " +  e.getMessage());
					}
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat simpleCurrentDate = new SimpleDateFormat("dd-MM-yyyy");
					String currentDate = simpleCurrentDate.format(calendar.getTime());
					SimpleDateFormat simple;
					if(timeFormat == 12){
						simple = new SimpleDateFormat("hh:mm a");
					}
					else{
						simple = new SimpleDateFormat("HH:mm");
					}

					// The date column holds epoch milliseconds. A message received today at 14:05
					// shows "14:05" (or "02:05 PM" under the 12-hour setting); a message from an
					// earlier day shows its dd-MM-yyyy date instead.
					String smsDate =  simpleCurrentDate.format(new Date(Long.parseLong(callDate)));
					String smsTime = simple.format(new Date(Long.parseLong(callDate)));

					// Each row stores the sender address as id, the person column as name, the
					// body as subject and the display time or date as typeCode; the adapter reads
					// them back through the same getters.
					DropDown dropDown = new DropDown();
					dropDown.setId(number);
					dropDown.setName(name);
					dropDown.setSubject(message);
					if(smsDate.equals(currentDate)){
						dropDown.setTypeCode(smsTime);
					}else {
						dropDown.setTypeCode(smsDate);
					}

					smsList.add(dropDown);

				} while (smsInboxCursor.moveToNext());

			}

		}else{
			// With a null cursor the no-data text is shown, but an empty adapter and the click
			// listener are still set; the listener then does nothing because the cursor is null.
			tvNoDataFound.setVisibility(View.VISIBLE);
			tvNoDataFound.setText(getResources().getString(R.string.no_sms_found));
		}
		inboxSmsListView.setAdapter(new SmsListAdapter(context,R.layout.list_item_row, smsList));
		inboxSmsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The captured cursor is moved to the clicked position; this relies on each
					// list position mapping to the cursor row of the same index.
					if (smsInboxCursor != null) {
						// Disabling the list blocks further taps until the delayed runnable below
						// re-enables it.
						inboxSmsListView.setEnabled(false);
						smsInboxCursor.moveToPosition(position);
						int indexAddress = smsInboxCursor.getColumnIndex("address");
						int indexBody = smsInboxCursor.getColumnIndex("body");
						String number = smsInboxCursor.getString(indexAddress);
						String message = smsInboxCursor.getString(indexBody);
						callerMessage = message;
						callerNumber = number;
						// When online the contact search starts; when offline the list is
						// re-enabled at once and the confirmation prompt is shown.
						if (commonUtil.isConnectingToInternet()) {
							getContactListByNumber("", number, "", "", "", message);
						} else {
							inboxSmsListView.setEnabled(true);
							commonUtil.showConfirmation(null);
						}
						// Posted in both branches, so the list is re-enabled after the delay even
						// while the search is still running.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								inboxSmsListView.setEnabled(true);
							}
						}, delay);
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the cursor held for the click handler; setting it to null keeps a later call from
		// closing it twice.
		if (smsCursor != null) {
			smsCursor.close();
			smsCursor = null;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHome;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home navigates back through the activity and still lets the superclass supply the
			// return value.
			getActivity().onBackPressed();
			isHome = super.onOptionsItemSelected(item);
			break;
		default:
			isHome = super.onOptionsItemSelected(item);
			break;
		}
		return isHome;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Opting into the options menu is what makes onOptionsItemSelected receive the home item.
		setHasOptionsMenu(true);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			String actionBarTitle = "SMS";
			String actionBarSubTitle = "";

			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
			// getActivity returns null when the fragment is not attached; the cast assumes the
			// host is VelvizaHomePage.
			if (velvizaHomePage != null) {
				velvizaHomePage.updateActionBarDetails(actionBarTitle,
						actionBarSubTitle);

			}
		}
	}

	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		// Only answers to the dialog tagged "contactSearch", raised when a search finds no record,
		// are handled. A positive answer opens the contact form prefilled with callerNumber and
		// callerMessage if the user may manage contacts; otherwise an error dialog is shown.
		if ("contactSearch".equals(fromObj)) {
			if (button == AlertDialog.BUTTON_POSITIVE) {
				if (ConfigHelper.hasManagePrivilege(AppConstants.OBJECT_CONTACTS)) {
					ObjectCreate objectCreate = new ContactCreate();
					Bundle bundle = new Bundle();
					bundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
					bundle.putString("fragmentName", "ObjectHome_2");
					bundle.putString("tagName","FromSMSList");
					bundle.putString("Phone Number",callerNumber);
					bundle.putString("message",callerMessage);
					bundle.putString("actionType", "AddContact");
					objectCreate.setArguments(bundle);
					// context comes from getActivity in onViewCreated. The fragment switch only
					// happens when that activity is VelvizaHomePage.
					if (context instanceof VelvizaHomePage) {
						final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
						velvizaHomePage.switchFragment(objectCreate, AppConstants.OBJECT_CONTACTS.toString() +"Object_Create");
					}
				}
				else {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Error",
							context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);

				}
			}
		}
	}

	/**
	 * Backs the list with the shared smsList: the top-left text is the name or number, the
	 * top-right is the time or date, and the bottom-left is the message body.
	 */
	public class SmsListAdapter extends BaseAdapter {
		TextView tvField1;
		TextView tvField2;
		TextView tvField3;
		TextView tvField4;
		Context context;
		ArrayList<DropDown> callLogList = new ArrayList<DropDown>();
		int resource;
		LayoutInflater inflater;

		SmsListAdapter(Context context, int resource,
				ArrayList<DropDown> callLogList) {
			this.context = context;
			this.callLogList = callLogList;
			this.resource = resource;
			inflater = (LayoutInflater.from(context));
		}

		@Override
		public int getCount() {
			return callLogList.size();
		}

		@Override
		public Object getItem(int position) {
			return callLogList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every item reports id 0; click handling works from the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call rather than reusing convertView, so no text
			// from an earlier row carries over.
			View view = inflater.inflate(R.layout.list_item_row, null);
			DropDown dropDown = (DropDown) getItem(position);
			tvField1 = (TextView) view.findViewById(R.id.item_top_left);
			tvField2 = (TextView) view.findViewById(R.id.item_top_right);
			tvField3 = (TextView) view.findViewById(R.id.item_bottom_left);
			tvField4 = (TextView) view.findViewById(R.id.item_bottom_right);
			if (dropDown != null) {

				String name = dropDown.getName();
				String number = dropDown.getId();
				String message = dropDown.getSubject();
				String callDate = dropDown.getTypeCode();
					// A null or empty person value falls back to the sender address.
					if(name != null && !"".equals(name)) {
						tvField1.setText(name);
					} else {
						tvField1.setText(number);
					}
					tvField2.setText(callDate);
					tvField3.setText(message);


			}

			return view;
		}
	}

	/**
	 * Builds a search that matches any of several spellings of one number. For "+919876543210" the
	 * array holds "+919876543210", the national "9876543210", the zero-prefixed "09876543210" and
	 * the plus-less "919876543210". actionType "SettingUpdated" adds a settingsUpdated flag to the
	 * URL; the call fields are only forwarded to the task.
	 */
	private void getContactListByNumber(String actionType, String mobileNumber,
			String callDuration, String callTime, String type,String message) {

		JSONObject searchData = new JSONObject();
		try {

			JSONArray phoneNumberArray = new JSONArray();

			// Number as received, with country code

			JSONObject phoneNumberWithCountryCode = new JSONObject();

			phoneNumberWithCountryCode.put("phoneNumber", mobileNumber);
			phoneNumberWithCountryCode.put("phoneType", "Select One");
			phoneNumberWithCountryCode.put("phoneTypeCode", "-1");

			phoneNumberArray.put(phoneNumberWithCountryCode);

			// Remove country code from mobile number
			String phoneNumberWithoutCountryCode = removeCountryCode(mobileNumber);
			// Skipped only when removeCountryCode returns "", which happens for a null input; a
			// number that fails to parse comes back unchanged and is added again.
			if (!"".equals(phoneNumberWithoutCountryCode)) {

				JSONObject phoneNumberWithOutCoutryCode = new JSONObject();
				phoneNumberWithOutCoutryCode.put("phoneNumber",
						phoneNumberWithoutCountryCode);
				phoneNumberWithOutCoutryCode.put("phoneType", "Select One");
				phoneNumberWithOutCoutryCode.put("phoneTypeCode", "-1");
				phoneNumberArray.put(phoneNumberWithOutCoutryCode);

				// Append Zero to mobile number
				String phoneNumberStartZero = "0"
						+ phoneNumberWithoutCountryCode;
				JSONObject phoneNumberwithZero = new JSONObject();
				phoneNumberwithZero.put("phoneNumber", phoneNumberStartZero);
				phoneNumberwithZero.put("phoneType", "Select One");
				phoneNumberwithZero.put("phoneTypeCode", "-1");
				phoneNumberArray.put(phoneNumberwithZero);
			}
			
			// Remove '+' from phone number

			mobileNumber = commonUtil.replaceOneCharacter(
					mobileNumber, "+", "");
			JSONObject phoneNumber1 = new JSONObject();
			phoneNumber1.put("phoneNumber", mobileNumber);
			phoneNumber1.put("phoneType", "Select One");
			phoneNumber1.put("phoneTypeCode", "-1");

			phoneNumberArray.put(phoneNumber1);

			searchData.put("phoneNumbers", phoneNumberArray);

		} catch (JSONException e) {

			// After a JSON error searchData may be partial or empty, but the request still goes
			// ahead.
			Log.e("getContactListByNumber", e.getMessage());
		}
		// Without a non-empty session key no request is made and nothing is shown to the user.
		if (VelvizaGlobalConfigData.getSessionKey() != null
				&& !"".equals(VelvizaGlobalConfigData.getSessionKey())) {

			String requestUrl = URLConstants.BASE_URL + "dao/v6/contacts?a=getAllByAdvancedSearch&ac=contacts&v=1";
			if ("SettingUpdated".equals(actionType)) {
				requestUrl = requestUrl + "&actionType=settingsUpdated";
			}

			ConnectionList paramList = new ConnectionList();

			paramList.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));

			paramList.add(new VelvizaNameValuePair("objectId",
					AppConstants.OBJECT_CONTACTS.toString()));

			paramList.add(new VelvizaNameValuePair("searchData", searchData
					.toString()));

			// The search is sent only for a non-empty number.
			if (mobileNumber != null && !"".equals(mobileNumber)) {

				executeHttpCall(requestUrl, paramList, "AdvancedSearch",
						mobileNumber, callDuration, callTime, type, message);
			}
		}
	}

	/**
	 * This method used to execute the server call.
	 * 
	 * @param requestUrl
	 *            - String - URL for execute the http request.
	 * @param paramList
	 *            - ConnectionList - parameters for request.
	 * @param fromObject
	 *            - String - It may contain information from which method it
	 *            calls.
	 */
	public void executeHttpCall(String requestUrl,
			ConnectionList paramList, String fromObject, String mobileNumber,
			String callDuration, String callTime, String type, String message) {
		// A second connectivity check; when there is no connected network the call is dropped
		// without notice.
		ConnectivityManager networkConnectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInformation = networkConnectionManager
				.getActiveNetworkInfo();

		if (networkInformation != null && networkInformation.isConnected()) {

			HttpConnectionUtil httpUtil = new HttpConnectionUtil(requestUrl,
					paramList, fromObject, mobileNumber, callDuration,
					callTime, type, message);
			// The task posts on a background thread and delivers its result to onPostExecute on
			// the UI thread.
			httpUtil.execute((Void[]) null);
		}

	}
	
	/**
	 * Parsing with an empty default region only succeeds for numbers written in international form
	 * with a leading plus. The national number is a long, so "+919876543210" yields "9876543210".
	 * On a parse failure the input is returned unchanged, and a null input gives "".
	 */
	public String removeCountryCode(String incomingNumber) {
		String phNumber = "";
		if (incomingNumber != null) {

			 
			try {

				PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

				Phonenumber.PhoneNumber phoneNumber;

				phoneNumber = phoneUtil.parse(incomingNumber, "");
				 
				phNumber = String.valueOf(phoneNumber.getNationalNumber());
				 

			} catch (NumberParseException e) {
				phNumber = incomingNumber;
				logger.log(
						"CallStateService",
								"onCallEnd", e.getMessage());
			}
		}
		return phNumber;
	}

	/**
	 * Carries every call detail so that a settings-updated reply can issue the same search again;
	 * doInBackground posts the request and onPostExecute interprets the reply.
	 */
	private class HttpConnectionUtil extends AsyncTask<Void, Void, String> {

		private final String url;
		private ConnectionList urlParams;
		private String fromObject;
		private  String mobileNumber;
		private  String callduration;
		private String time;
		private String type;
		private String message;
		private String responseData;

		public HttpConnectionUtil(String url, ConnectionList params,
				String fromObject, String mobileNumber, String callduration,
				String time, String type,String message) {
			this.url = url;
			urlParams = params;
			this.fromObject = fromObject;
			this.mobileNumber = mobileNumber;
			this.callduration = callduration;
			this.time = time;
			this.type = type;
			this.message = message;

		}

		@Override
		protected String doInBackground(Void... params) {
			HttpRequest httpRequest = new HttpRequest();

			httpRequest.setUrl(url);
			httpRequest.setParam(urlParams);
			httpRequest.setHttpRequestType(HttpRequestType.POST);

			Bundle bundle = HTTPHandler.execute(httpRequest);
			if (bundle != null) {
				// Only a 200 status yields data; any other status, or a null bundle, leaves
				// responseData null, and onPostExecute then does nothing.
				if (bundle.getInt("response_code", 0) == 200) {
					responseData = bundle.getString("data", null);
				}
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(final String response) {

			if (response != null && !"".equals(response)
					&& "AdvancedSearch".equals(fromObject)) {
				try {
					JSONObject responseObject = new JSONObject(response);

					String responseMessage = "";

					if (responseObject.has("responseMessage")) {
						responseMessage = responseObject
								.getString("responseMessage");
					}
					String responseCode = "";
					if (responseObject.has("responseCode")) {
						responseCode = responseObject
								.getString("responseCode");
					}
					// Code "109" together with "Settings Updated" clears the cached contact
					// configuration and runs the search again with the settingsUpdated flag; each
					// such reply starts another round.
					if ("109".equals(responseCode)
							&& "Settings Updated".equals(responseMessage)) {
						VelvizaGlobalConfigData.clearContactConfigDataInstance();
						getContactListByNumber("SettingUpdated", mobileNumber,
								callduration, time, type, message);
					} else {
						String countOfRecords = responseObject
								.optString("countOfRecords");
						// "0" opens a yes/no dialog whose answer reaches onAlertResponse with the
						// tag "contactSearch". A missing countOfRecords gives "" from optString
						// and falls through to the match branch.
						if ("0".equals(countOfRecords)) {
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context,
									"Contact is not available in Velviza. Do you want to create this contact in Velviza?",
									2, InboxSmsList.this, "contactSearch", 1,
									null);

						} else {

							JSONArray data = responseObject.optJSONArray("data");
							// The follow-up form opens only when contacts access is reported as
							// "Y".
							if ("Y".equals(commonUtil
									.checkAccessForObject(AppConstants.OBJECT_CONTACTS))) {

								// Only the first matching contact is used; a missing or empty data
								// array ends the handling with no message.
								JSONObject contactData = data != null ? data.optJSONObject(0) : null;
								if (contactData == null) {
									return;
								}
								Bundle bundle = new Bundle();
								bundle.putString("actionType", "New");
								bundle.putString("isFrom", "From_SMS");
								bundle.putLong("objectId",
										AppConstants.OBJECT_CONTACTS);
								bundle.putLong("objectRefId",contactData.optLong("contactId"));
								bundle.putString("objectRefName",contactData.optString("fullName"));
								bundle.putString("followupDescription",message);

								bundle.putString("fragmentName",
										"Follow Ups");
								FollowupCreate createFollowups = new FollowupCreate();
								createFollowups.setArguments(bundle);
								// If the fragment has detached while the request ran, getActivity
								// is null and no screen switch happens.
								VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
								if (velvizaHomePage != null) {
									String tagName = "Followups_New";
									velvizaHomePage.switchFragment(
											createFollowups, tagName);
								}
							} else {
								AlertDialogUtil alert = new AlertDialogUtil();
								alert.alertDialogBuilder(context, "Error", context.getResources()
												.getString(R.string.no_app_access_warning), 1, null, null, 0,
										null);
							}
						}

					}

				} catch (JSONException e) {
					logger.log("CallStateService :: HttpConnectionUtil",
									"onPostExecute",
							e.getMessage());
				}
			}

		}

	}

}
