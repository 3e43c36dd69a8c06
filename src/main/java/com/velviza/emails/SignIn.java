package com.velviza.emails;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * The launcher screen. The user name and password are sent to the server without a session; a
 * successful reply carries the session key, the firm id, the signed-in user's data and the apps
 * the firm uses. They are stored where the home page and the later screens read them, the
 * activity views and activity tags are fetched, and then the home page is opened.
 * </p>
 */
public class SignIn extends AppCompatActivity implements OnHttpResponse {

	private static final String SIGN_IN_URL = "commonservlet?a=login&ac=common";

	private EditText etUserName;
	private EditText etPassword;
	private TextView tvSignInError;
	private AppCommonUtil commonUtil;
	private DefaultConstants defaultConstants;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);

		commonUtil = new AppCommonUtil(this);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();

		etUserName = (EditText) findViewById(R.id.et_user_name);
		etPassword = (EditText) findViewById(R.id.et_password);
		tvSignInError = (TextView) findViewById(R.id.tv_sign_in_error);
		Button btnSignIn = (Button) findViewById(R.id.btn_sign_in);
		tvSignInError.setVisibility(View.GONE);

		btnSignIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCommonUtil.hideSoftKeyboard(SignIn.this, v);
				signIn();
			}
		});
	}

	/**
	 * Sends the entered credentials. An empty user name or password is refused here, without a
	 * request.
	 */
	private void signIn() {
		String userName = etUserName.getText().toString().trim();
		String password = etPassword.getText().toString();

		if ("".equals(userName) || "".equals(password)) {
			showError(getResources().getString(R.string.empty_credentials));
			return;
		}
		tvSignInError.setVisibility(View.GONE);

		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("userName", userName));
		params.add(new VelvizaNameValuePair("password", password));
		commonUtil.callApiWithoutSession(this, SIGN_IN_URL, params, this, "POST", "signIn", true);
	}

	/**
	 * Shows the given message under the fields.
	 */
	private void showError(String message) {
		tvSignInError.setText(message);
		tvSignInError.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHttpResponse(String responseString, String taskName) throws JSONException {
		if ("signIn".equals(taskName)) {
			if (responseString == null || "".equals(responseString)) {
				showError(getResources().getString(R.string.sign_in_no_reply));
				return;
			}
			JSONObject reply = new JSONObject(responseString);
			if (!"success".equals(reply.optString("status"))) {
				showError(reply.optString("message"));
				return;
			}
			saveSession(reply, responseString);
			// The activity views decide the home page's landing page and the activity settings.
			commonUtil.getActivityViews(this);

		} else if ("getActivityViews".equals(taskName)) {
			if (responseString != null && !"".equals(responseString)) {
				try {
					commonUtil.setActivityViews(responseString);
				} catch (JSONException e) {
					Log.d("SignIn", "setActivityViews : " + e.getMessage());
				}
			}
			commonUtil.getActivitiesTagsList(this);

		} else if ("getTags".equals(taskName)) {
			if (responseString != null && !"".equals(responseString)) {
				try {
					commonUtil.setActivitiesTags(responseString);
				} catch (JSONException e) {
					Log.d("SignIn", "setActivitiesTags : " + e.getMessage());
				}
			}
			// The pickers and the employees' queues read the user's subordinates from the table.
			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			commonUtil.executeHttpCall(this, "commonservlet?a=getAllSubordinateEmployees", params, this,
					"get", "getSubordinates", false);

		} else if ("getSubordinates".equals(taskName)) {
			if (responseString != null && responseString.startsWith("[")) {
				new SubOrdinatesHelper().setSubOrdinates(new JSONArray(responseString));
			}
			openHomePage();
		}
	}

	/**
	 * Stores the session key, the firm id, the user's data and the apps of a successful sign-in
	 * reply.
	 */
	private void saveSession(JSONObject reply, String responseString) throws JSONException {
		String sessionKey = reply.optString("sessionKey");
		VelvizaGlobalConfigData.sessionKey = sessionKey;
		// The config loaders read the shared instance directly, so it is made with the session.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		SharedPreferences.Editor userPreferences = getSharedPreferences("USER_PREFERENCE", MODE_PRIVATE).edit();
		userPreferences.putString("VelvizaSession", sessionKey);
		userPreferences.apply();

		defaultConstants.setFirmId(reply.optString("firmId"));

		JSONObject userData = reply.optJSONObject("userData");
		if (userData == null) {
			userData = new JSONObject();
		}
		commonUtil.saveUserData(userData);
		defaultConstants.setUserId(userData.optString("employeeId"));
		defaultConstants.getUserData().setEmployeeProfileImageUrl(userData.optString("employeeProfileImageUrl"));

		// The whole reply is the common content: it holds the apps, and any currency maps.
		defaultConstants.setAppCommonContent(responseString);
		JSONArray apps = reply.optJSONArray("apps");
		setAppsList(apps);
	}

	/**
	 * Adds the firm's app names to AppConstants.appList: the home page's appsMenuList puts only the apps named
	 * there in the drawer and in AppCommonUtil.byAppsList, which the tasks home's By Apps popup lists.
	 */
	private void setAppsList(JSONArray apps) {
		if (apps != null) {
			for (int appPos = 0; appPos < apps.length(); appPos++) {
				JSONObject appData = apps.optJSONObject(appPos);
				if (appData == null) {
					continue;
				}
				JSONArray appList = appData.optJSONArray("appList");
				if (appList == null) {
					continue;
				}
				for (int appIndex = 0; appIndex < appList.length(); appIndex++) {
					JSONObject appInfo = appList.optJSONObject(appIndex);
					if (appInfo == null) {
						continue;
					}
					String appName = appInfo.optString("appName");
					if (!"".equals(appName) && !AppConstants.appList.contains(appName)) {
						AppConstants.appList.add(appName);
					}
				}
			}
		}
	}

	/**
	 * Tells the home page the user data is already fetched and opens it in place of this screen.
	 */
	private void openHomePage() {
		defaultConstants.setUserDataCalled(true);
		Intent intent = new Intent(this, VelvizaHomePage.class);
		startActivity(intent);
		finish();
	}
}
