/*
 * Builds the screen from data that DefaultConstants and AppCommonUtil already hold. showSettings
 * fills two list-backed adapters, one from the home-page settings array and one from
 * AppCommonUtil.byAppsList, and it runs again whenever that data changes. Tapping a view reorders
 * the settings array so that the chosen entry comes first, and the redraw then checks it in row 0.
 * The refresh button asks the server for the activity views with this fragment as the callback,
 * and onHttpResponse stores the reply and redraws. onCreateView must run before onViewCreated,
 * because the adapters and commonUtil need the context set there.
 */
package com.velviza.emails;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.emails.data.DefaultConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app settings screen, opened from the drawer's settings icon: the signed-in user, the
 * home-page activity views the firm has enabled (the checked one is the landing page; picking
 * another makes it the landing page and opens it), the apps of the drawer by category, a refresh
 * of the user's data, privileges and activity views from the server, and the support contacts.
 */
public class Settings extends Fragment implements OnHttpResponse {

	private Context context;
	private AppCommonUtil commonUtil;
	private DefaultConstants defaultConstants;
	private TextView tvName;
	private TextView tvEmail;
	private ArrayAdapter<String> viewsAdapter;
	/**
	 * Backing list of viewsAdapter. It is cleared and refilled in place, never replaced, so the
	 * adapter keeps showing the same list object.
	 */
	private final List<String> activityViews = new ArrayList<>();
	/**
	 * Backing list of appsAdapter, refilled in place like activityViews.
	 */
	private final List<String> apps = new ArrayList<>();
	private ListView lvViews;
	private ArrayAdapter<String> appsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		return inflater.inflate(R.layout.settings, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tvName = (TextView) view.findViewById(R.id.tv_settings_name);
		tvEmail = (TextView) view.findViewById(R.id.tv_settings_email);
		lvViews = (ListView) view.findViewById(R.id.lv_settings_views);
		ListView lvApps = (ListView) view.findViewById(R.id.lv_settings_apps);
		Button btRefresh = (Button) view.findViewById(R.id.bt_settings_refresh);
		TextView tvSupport = (TextView) view.findViewById(R.id.tv_settings_support);

		// The single-choice row layout with CHOICE_MODE_SINGLE shows one checked row, which marks
		// the landing page.
		viewsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, activityViews);
		lvViews.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvViews.setAdapter(viewsAdapter);
		lvViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter shows activityViews itself, so the tapped position indexes that list
				// directly.
				setLandingPage(activityViews.get(position));
			}
		});
		appsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, apps);
		lvApps.setAdapter(appsAdapter);
		tvSupport.setText(AppConstants.APP_WEB_URL + "\n" + AppConstants.APP_SUPPORT_EMAIL_ID + "\n"
				+ AppConstants.APP_SUPPORT_PHONE_NUMBER);
		btRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both requests are sent only when connected. Otherwise the tapped view is handed
				// to showConfirmation instead.
				if (commonUtil.isConnectingToInternet()) {
					// The reply comes back to onHttpResponse under the task name
					// "getActivityViews".
					commonUtil.getActivityViews(Settings.this);
					if (getActivity() instanceof VelvizaHomePage) {
						// UserDataAsync takes the home page activity, so it only starts when that
						// activity hosts this fragment.
						commonUtil.new UserDataAsync((VelvizaHomePage) getActivity()).execute();
					}
				} else {
					commonUtil.showConfirmation(v);
				}
			}
		});
		showSettings();
		// Called directly so the action bar title is set on first display, not only when the
		// fragment is unhidden later.
		onHiddenChanged(false);
	}

	/**
	 * Shows the user and the enabled activity views from what sign-in (or the last refresh) stored.
	 */
	private void showSettings() {
		if (defaultConstants.getUserData() != null) {
			// trim drops the joining space when one part is empty; for example, first name "Ann"
			// and last name "" give "Ann".
			String name = defaultConstants.getUserData().getFirstName() + " " + defaultConstants.getUserData().getLastName();
			tvName.setText(name.trim());
			tvEmail.setText(defaultConstants.getUserData().getEmployeeEmailid());
		}
		activityViews.clear();
		JSONArray homePageSettings = defaultConstants.getHomePageSettings();
		if (homePageSettings != null) {
			for (int index = 0; index < homePageSettings.length(); index++) {
				JSONObject setting = homePageSettings.optJSONObject(index);
				// Only entries whose isEnabled is exactly "Y" are listed, and null entries are
				// skipped. List rows therefore need not match array indexes, which is why
				// setLandingPage matches by name.
				if (setting != null && "Y".equals(setting.optString("isEnabled"))) {
					activityViews.add(setting.optString("settingName"));
				}
			}
		}
		viewsAdapter.notifyDataSetChanged();
		// With no enabled views, no row is checked.
		if (!activityViews.isEmpty()) {
			// The home page lands on the first enabled view.
			lvViews.setItemChecked(0, true);
		}
		apps.clear();
		if (AppCommonUtil.byAppsList != null) {
			for (Map.Entry<String, List<JSONObject>> category : AppCommonUtil.byAppsList.entrySet()) {
				for (JSONObject app : category.getValue()) {
					// Each app becomes one "category: modifiedAppName" row, grouped in the map's
					// iteration order.
					apps.add(category.getKey() + ": " + app.optString("modifiedAppName"));
				}
			}
		}
		appsAdapter.notifyDataSetChanged();
	}

	/**
	 * Makes the view the landing page: the home page lands on the first enabled view of the
	 * home-page settings, so the view's entry moves first. The drawer is redrawn and the home page
	 * opens its landing page.
	 */
	private void setLandingPage(String settingName) {
		JSONArray homePageSettings = defaultConstants.getHomePageSettings();
		if (homePageSettings == null) {
			return;
		}
		// Two passes rebuild the array with the same length. Entries named settingName go first,
		// then all others in their old order. For example, [A, B, C] with C picked becomes [C, A,
		// B].
		JSONArray reordered = new JSONArray();
		for (int index = 0; index < homePageSettings.length(); index++) {
			JSONObject setting = homePageSettings.optJSONObject(index);
			if (setting != null && settingName.equals(setting.optString("settingName"))) {
				reordered.put(setting);
			}
		}
		for (int index = 0; index < homePageSettings.length(); index++) {
			JSONObject setting = homePageSettings.optJSONObject(index);
			if (setting == null || !settingName.equals(setting.optString("settingName"))) {
				// opt is used instead of the parsed object so that null or non-object entries are
				// carried over unchanged.
				reordered.put(homePageSettings.opt(index));
			}
		}
		// Stored before showSettings, so the redraw reads the new order. The picked view is
		// enabled, so it lands in row 0 and is checked.
		defaultConstants.setHomePageSettings(reordered);
		showSettings();
		if (getActivity() instanceof VelvizaHomePage) {
			VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
			homePage.refreshNavigationDrawer();
			homePage.switchLandingPage();
		}
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException {
		// The reply can arrive after the fragment has left its activity. isAdded guards getString
		// and the view updates.
		if ("getActivityViews".equals(fromObject) && isAdded()) {
			// A blank reply skips storing, but the list is still redrawn from the old data.
			if (responseString != null && !"".equals(responseString.trim())) {
				try {
					commonUtil.setActivityViews(responseString);
					// The toast shows only when setActivityViews did not throw.
					Toast.makeText(context, getString(R.string.scr_settings_refreshed), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					Log.d("Settings", "onHttpResponse : " + e.getMessage());
				}
			}
			showSettings();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && getActivity() instanceof VelvizaHomePage) {
			((VelvizaHomePage) getActivity()).updateActionBarDetails(getString(R.string.settings), null);
		}
	}
}
