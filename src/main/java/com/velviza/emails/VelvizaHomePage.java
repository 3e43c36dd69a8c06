/*
 * Runs the main screen after sign-in. It has a navigation drawer and a main pane. The drawer
 * sections are built from the cached user data, the home page settings and the apps content, in
 * this order: app categories, enabled activities, then Emails. Drawer clicks and calls from
 * fragments go through switchHomePage, switchObjectHomePageList, switchObjectHome, switchActivity
 * and switchActivitiesFragment, which turn a view name into a fragment and its argument Bundle; on
 * a phone the fragment is pushed on the back stack, and in several tablet branches it replaces the
 * fragment named by currentFragmentTag in the home right container. Requests go out through
 * AppCommonUtil.executeHttpCall and come back to onHttpResponse keyed by a tag string, so fields
 * such as appView, appFragment, rowId and dataBundle must be set before the request is sent. The
 * activity also handles document downloads and uploads, camera capture, runtime permissions,
 * log-off and a periodic rating prompt.
 */
package com.velviza.emails;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.activities.callLog.CallLogCreate;
import com.velviza.activities.email.ComposeMail;
import com.velviza.activities.email.EmailList;
import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.event.EventCreate;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.activities.task.TaskCreate;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CasesHelper;
import com.velviza.common.ActivityPopupAdapter;
import com.velviza.common.HierarchyList;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.emails.adapters.GridViewListAdapter;
import com.velviza.emails.data.ActivityPopupItems;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.NavigationItem;
import com.velviza.emails.data.NonScrollableGridView;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.myworkqueue.MyWorkQueue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides running the screen, the activity is the OnHttpResponse, OnAlertResponse and
 * OnDialogClosed callback for the requests and dialogs it starts, and it tells their results apart
 * by the string tag given when each one was started.
 */
public class VelvizaHomePage extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
		OnAlertResponse, OnDialogClosed, OnHttpResponse{

	/**
	 * Built in onCreate. Its indicator is turned off while the back stack is deeper than one
	 * entry, and onOptionsItemSelected forwards to it only while the indicator is on.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * The drawer is closed before most navigation so that the new page is visible at once.
	 */
	private DrawerLayout dlNavigationView;
	/**
	 * Every drawer section is appended here in the order it is built, and notifyAdapter walks this
	 * container recursively to refresh the selection highlight.
	 */
	private LinearLayout menuViewContainer;
	/**
	 * Footer view inside the drawer; onBackPressed passes it to isDrawerOpen to test whether the
	 * drawer is showing.
	 */
	private View drawerLayout;
	/**
	 * Holds only the adapter of the most recently built drawer section, because each section build
	 * overwrites it; refreshNavigationDrawer refreshes just that section, while notifyAdapter
	 * reaches all of them.
	 */
	private GridViewListAdapter gridAdapter;
	/**
	 * Logged-in employee id kept as a string. Many bundles pass it through Long.parseLong, so it
	 * must hold a number whenever those branches run.
	 */
	private String objectRefId;
	/**
	 * appFragmentManager, appView, appOnDialogClosed, appActivityName and appFragment keep the
	 * arguments of switchActivity across an asynchronous request, so that onHttpResponse can
	 * finish the navigation once the reply arrives.
	 */
	private FragmentManager appFragmentManager;
	/**
	 * Transaction begun in switchActivity. For app-category views it is left uncommitted so that
	 * the taskAssociatedObjects reply can show a dialog on it.
	 */
	private FragmentTransaction appFragment;
	private OnDialogClosed appOnDialogClosed;
	private String appView;
	private String appActivityName;
	/**
	 * Title given to the HierarchyList that is built from an asynchronous reply: either the name
	 * of the chosen popup item or the view name.
	 */
	private String selectedObject;
	/**
	 * Extras returned for FRAGMENT_REQUEST_CODE. onResume uses them and opens the view named by
	 * their quickActionView key.
	 */
	private Bundle quickActionBundle = null;

	/**
	 * Set together with quickActionBundle in onActivityResult, and cleared in onResume once the
	 * bundle has been used.
	 */
	private boolean isFromQuickAction;
	/**
	 * The activity itself, assigned in onCreate; toasts, dialogs and system-service lookups use
	 * it, so they depend on onCreate having run.
	 */
	private Context context;
	/**
	 * Request code for the group permission request made in onCreate, matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int PERMISSION_ALL = 101;
	/**
	 * Request code whose RESULT_OK extras become quickActionBundle.
	 */
	private static final int FRAGMENT_REQUEST_CODE = 1;

	private static final int MAP_CODE = 7;
	/**
	 * Drawer item currently shown as selected; highLightSelected unchecks it before checking the
	 * next item.
	 */
	private NavigationItem checkedItem;
	private DefaultConstants defaultConstants;
	private MessageLogger logger;
	/**
	 * Bundle handed to captureMethod. For Capture Image uploads, its objectId and objectRefId are
	 * sent with the upload and are used again afterwards to open the overview page.
	 */
	private Bundle dataBundle = null;
	//Google drive revoke case access
	private static final int REQUEST_CODE_RESOLUTION = 4;
	/**
	 * The picker result is forwarded to the document fragment tagged Documents_new or, when that
	 * is absent, Document_Add.
	 */
	private static final int REQUEST_GOOGLE_FILE_PICKER = 5;
	private AppCommonUtil commonUtil;
	/**
	 * rowId and uploadTagName name the form field that a finished upload is attached to. They are
	 * set before the chooser or camera is launched and read back in onHttpResponse.
	 */
	String rowId;
	String uploadTagName;
	private ImageView ivProfileDP;
	/**
	 * Result code for a file chooser whose extras carry filePath, rowId and tagName.
	 */
	private static final int REQUEST_CODE_FILE_CHOOSER = 10;
	/**
	 * Read from the is_tablet boolean resource in onCreate. It selects ObjectsHomeTab or
	 * ActivityHomeTab and the right-container paths for tablets.
	 */
	private boolean isTablet=false;
	/**
	 * inflater, activityResources and packageName are cached in onCreate; they are used to build
	 * drawer sections and to look up icons by name.
	 */
	private LayoutInflater inflater = null;
	private Resources activityResources = null;
	private String packageName;
	/**
	 * Tag of the fragment now in the tablet home right container; removeTabRightContainerViews
	 * removes that fragment before another one is added.
	 */
	public String currentFragmentTag;
	/**
	 * Id of the main content pane; every fragment pushed on the back stack here goes into it.
	 */
	public int rightPaneId;
	/**
	 * Names of the invoice home views shown in the mobile drawer list; the list's click handler
	 * reads the clicked position from this list.
	 */
	private List<String> detailList;
	private ListView homePageList;
	/**
	 * Result code for the camera intent started by captureMethod.
	 */
	private static final int REQUEST_CODE_CAPTURE = 12;
	/**
	 * Origin marker given to captureMethod. The value Capture Image sends the upload to the
	 * bundle's object and turns the reply into an overview page.
	 */
	String isFromTag = "";
	/**
	 * Starts true and is cleared as soon as any drawer section gets items; if it is still true at
	 * the end of an app-menu build, the no-access message is shown.
	 */
	private boolean noAppAccess = true;
	/**
	 * Object id of the app shown in the mobile invoice list; the list's click handler passes it to
	 * switchObjectHome.
	 */
	long implementObjectId;
	/**
	 * Preference key for the launch counter behind the rating prompt; the value -1 switches the
	 * prompt off.
	 */
	private static final String RATING_COUNT = "ratingCount";



	/***
	 * This method will call on activity creation and it will set up the navigation drawer,
	 * the profile details and the email menu.
	 * 
	 * @param savedInstanceState - If the activity is being re-initialized after previously being
			shut down then this Bundle contains the data it most recently supplied in
			onSaveInstanceState(Bundle). Note: Otherwise it is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The orientation integer resource picks the lock: 0 locks landscape and 1 locks portrait,
		// while any other value leaves the orientation free.
		int value = getResources().getInteger(R.integer.orientation);

		if (value == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (value == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The layout must be set before any of the findViewById calls below.
		setContentView(R.layout.velviza_homepage);
		rightPaneId = R.id.fl_right_container;
		setIsTablet(getResources().getBoolean(R.bool.is_tablet));

		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		context = this;

		/** Initialize the Side menu Variables **/
		commonUtil = new AppCommonUtil(this);
		// The session is checked before the drawer is filled from the cached user data.
		commonUtil.checkSession(this);
		dlNavigationView = (DrawerLayout) findViewById(R.id.dl_navigation_view);

		//LogOut Option
		menuViewContainer = (LinearLayout) findViewById(R.id.llay_menuviewContainer);
		LinearLayout profileViewContainer = (LinearLayout) findViewById(R.id.llay_profileviewContainer);
		drawerLayout = (View)findViewById(R.id.rlay_footer);

		ImageView ivLogout = (ImageView) findViewById(R.id.iv_logout);
		ImageView ivSettings = (ImageView) findViewById(R.id.iv_setting);

		//Profile Menu View

		View profileDetailView = LayoutInflater.from(this).inflate(R.layout.profile_details_view,profileViewContainer, false);

		ivProfileDP = (ImageView) profileDetailView.findViewById(R.id.iv_profile);
		TextView tvProfileName =(TextView) profileDetailView.findViewById(R.id.tv_profile_name);
		TextView tvProfileEmail =  (TextView) profileDetailView.findViewById(R.id.tv_profile_email);

		// First and last name are joined by a space and then trimmed, so an empty last name leaves
		// no trailing space.
		String name = defaultConstants.getUserData().getFirstName()+" "+defaultConstants.getUserData().getLastName();
		tvProfileName.setText(name.trim());
		tvProfileEmail.setText(defaultConstants.getUserData().getEmployeeEmailid());

		profileViewContainer.addView(profileDetailView);

		//Menu View

		inflater = LayoutInflater.from(context);
		activityResources = context.getResources() != null ? context.getResources() : null;

		packageName = context.getPackageName();
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
	    setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		// User data is fetched in the background only when the flag is not set. When it is set,
		// the flag is cleared instead, so the next creation of this activity fetches again.
		if (!defaultConstants.isUserDataCalled()) {

			commonUtil.new UserDataAsync(this).execute();
		} else {

			defaultConstants.setUserDataCalled(false);
		}

	    objectRefId = defaultConstants.getUserData() != null ? defaultConstants.getUserData().getEmployeeId() : null;

		// With no session or no connection, the drawer's app, activities and Emails sections and
		// the first screen are not created.
		if (VelvizaGlobalConfigData.sessionKey != null && commonUtil.isConnectingToInternet()) {
			try {
				// Apps are built first, which fills AppCommonUtil.byAppsList for the Tasks view
				// and for switchActivity. loadEmailMenu runs last and adds the email list on top
				// of any page the app sections opened.
				if (defaultConstants.getAppCommonContent() != null) {
					appsMenuList(defaultConstants.getAppCommonContent());
				}
			} catch (JSONException e) {
				Log.d("Error", e.getMessage());
			}
			activitiesMenuList();
			loadEmailMenu();
	    }

		// The toggle is given no open or close description strings (0, 0). The override hides the
		// soft keyboard each time the drawer settles fully open.
		mDrawerToggle = new ActionBarDrawerToggle(this,  dlNavigationView,  0, 0) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                AppCommonUtil.hideSoftKeyboard(context, drawerView);
            }

        };

        dlNavigationView.setDrawerListener(mDrawerToggle);

		// Keeps the drawer indicator in step with the depth of the back stack.
		getSupportFragmentManager().addOnBackStackChangedListener(new OnBackStackChange());


		ivLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialogUtil alert = new AlertDialogUtil();
				// A positive answer reaches onAlertResponse with the tag logOff, which then sends
				// the logout request.
				alert.alertDialogBuilder(context, "Log Off","Are you sure you want to log off?", 2, VelvizaHomePage.this, "logOff", 1, null);
			}


		});

		ivSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Settings clears the selection in both the grid sections and the mobile list,
				// empties the whole back stack, and then adds Settings as the only entry.
				dlNavigationView.closeDrawers();

				if (VelvizaHomePage.this.checkedItem != null) {
					checkedItem.setChecked(false);
					notifyAdapter(menuViewContainer);
					checkedItem = null;
				}
				if (homePageList != null) {
					homePageList
							.setItemChecked(homePageList.getCheckedItemPosition(), false);
				}
				// A null name together with POP_BACK_STACK_INCLUSIVE pops every entry.
				getSupportFragmentManager().popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);

				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();

				Settings setting = new Settings();
				ft.add(rightPaneId, setting,
						"settings").addToBackStack("settings");
				ft.commit();
			}
		});


		// Check for permission
		String[] PERMISSIONS = {
				Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WAKE_LOCK,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_CALL_LOG,
				Manifest.permission.READ_CONTACTS,
				Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.PROCESS_OUTGOING_CALLS,
				Manifest.permission.READ_SMS,
				Manifest.permission.SEND_SMS ,
				Manifest.permission.RECEIVE_SMS,
				Manifest.permission.WRITE_CALENDAR,
				Manifest.permission.READ_CALENDAR,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION
		};

		// The profile image loads at once only when every permission is already held; otherwise
		// onRequestPermissionsResult loads it after the user answers.
		boolean hasPermissionsValue = AppCommonUtil.hasPermissions(this, PERMISSIONS);

		if (!hasPermissionsValue) {
			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		}else {
			setProfileImage();
		}

		// Runs on each creation and advances the rating-prompt counter.
		checkRatingStatus();
		// A reminder notification opens the home page on the record it names.
		if ("ReminderReceiver".equals(getIntent().getStringExtra("isFrom"))) {
			openReminderRecord(getIntent());
		}
	}

	/**
	 * Opens the record page of a reminder notification: its objectId, objectRefId and objectRefName
	 * under the id and name keys the record page reads for that object.
	 */
	private void openReminderRecord(Intent intent) {
		try {
			// objectId picks the module; it is 0 when the extra is absent.
			long objectId = intent.getLongExtra("objectId", 0L);
			String name = intent.getStringExtra("objectRefName");
			JSONObject record = new JSONObject();
			// Every key gets the same value because the record is built without knowing which
			// module it belongs to; for example, objectRefId 42 becomes customerId 42, contactId
			// 42, leadId 42 and so on.
			for (String idKey : new String[]{"customerId", "contactId", "leadId", "opportunityId", "caseId", "id"}) {
				record.put(idKey, intent.getLongExtra("objectRefId", 0L));
			}
			for (String nameKey : new String[]{"customerName", "firstName", "leadName", "opportunityName", "caseSummary", "name"}) {
				record.put(nameKey, name);
			}
			// The record page takes a list of record JSON strings; here the list holds just this
			// one record.
			ArrayList<String> indexData = new ArrayList<>();
			indexData.add(record.toString());
			// The record page reads the module's settings, loaded here when not yet read.
			AppUtil.getRenderHelperInstance(objectId, this, null).getConfigData();
			commonUtil.loadObjectViewPage(objectId, indexData, false);
		} catch (JSONException e) {
			Log.d("Error", e.getMessage());
		}
	}

	/**
	 * Counts creations of this activity in USER_PREFERENCE and schedules the rating dialog on
	 * every eleventh one, as long as the counter is not -1. Trace from an empty store: over ten
	 * launches the stored value goes 0 to 1, then up to 9 to 10; the eleventh launch reads 10,
	 * stores 0 and starts an OpenFile timer, which shows the prompt once no progress overlay is
	 * showing.
	 */
	private void checkRatingStatus() {
		SharedPreferences userPreferences = getSharedPreferences("USER_PREFERENCE", MODE_PRIVATE);
		int ratingCount = userPreferences.getInt(RATING_COUNT,0);
		// onAlertResponse writes -1 after the store page has opened, which stops the counting for
		// good.
		if(ratingCount != -1) {
			SharedPreferences.Editor cache = userPreferences.edit();
			if(ratingCount >= 10){
				ratingCount = 0;
				new OpenFile(null,false).start();
			}else{
				ratingCount += 1;
			}
			cache.putInt(RATING_COUNT, ratingCount);
			cache.apply();
		}
	}

	/**
	 * Opens the first enabled home page setting through switchActivitiesFragment. Nothing happens
	 * when no setting is enabled, and any failure is only logged.
	 */
	public void switchLandingPage(){
		try {
			String landingPage = getLandingHomePage();
			if(landingPage != null){
				switchActivitiesFragment(landingPage,null,null);
			}
		} catch (Exception e) {
			Log.d("Error", e.getMessage());
		}

	}

	/**
	 * This method is used to change the menu name in navigation drawer when
	 * the landing home page has been changed.
	 */
	public void refreshNavigationDrawer() {
		// Only the adapter held in gridAdapter is refreshed, which belongs to the last section
		// built.
		if(gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * This method is used to populate the activities section of the navigation drawer from the home page settings.
	 */
	private void activitiesMenuList() {
		if(defaultConstants.getHomePageSettings() != null )
		{
			JSONArray homePageConfigData = defaultConstants.getHomePageSettings();
			ArrayList<NavigationItem> gridViewActivities = new ArrayList<>();
			try {
				// Entries are read in array order, so the drawer order follows the configured
				// order.
				for (int homeIndex =0; homeIndex < homePageConfigData.length(); homeIndex++) {
					JSONObject homePageObject = homePageConfigData.getJSONObject(homeIndex);
					String settingName = homePageObject.optString("settingName");
					String isEnabled = homePageObject.optString("isEnabled");

					// An enabled Follow Ups entry is shown as My Follow Ups;
					// switchActivitiesFragment handles both names the same way.
					if ("Follow Ups".equals(settingName) && "Y".equals(isEnabled)) {
						settingName = "My Follow Ups";
					}

					if ("Y".equals(isEnabled) && !"".equals(settingName) && activityResources != null) {
						NavigationItem activity = new NavigationItem();
						// The icon is found by name: My Follow Ups becomes my_follow_ups and then
						// the drawable ic_menu_my_follow_ups. getIdentifier returns 0 when no such
						// drawable exists.
						String name = settingName.toLowerCase(Locale.getDefault())
								.replace(" ", "_");
						int icon = activityResources.getIdentifier("ic_menu_"
								+ name, "drawable", packageName);
						activity.setListIcon(icon);
						activity.setName(settingName);
						// OBJECT_ACTIVITIES marks the item, so MenuListClickListener opens it
						// through switchActivitiesFragment by its name.
						activity.setObjectId(AppConstants.OBJECT_ACTIVITIES);
						gridViewActivities.add(activity);

					}
				}
				// The section is added only when at least one entry is enabled, and its first item
				// is marked as selected.
				if (gridViewActivities.size() > 0) {
					noAppAccess = false;
					checkedItem = gridViewActivities.get(0);
					checkedItem.setChecked(true);
					View activitiesContainer = inflater.inflate(R.layout.grid_menu_view, null, false);
					menuViewContainer.addView(activitiesContainer);
					NonScrollableGridView nGVActivities = (NonScrollableGridView) activitiesContainer.findViewById(R.id.grid_list);
					TextView tvActivities = (TextView) activitiesContainer.findViewById(R.id.tv_section_header);
					tvActivities.setText(getResources().getString(R.string.activities_string));
					gridAdapter = new GridViewListAdapter(this, R.layout.grid_menu_item, gridViewActivities);
					nGVActivities.setAdapter(gridAdapter);
					MenuListClickListener menuListClickListener = new MenuListClickListener(gridViewActivities);
					nGVActivities.setOnItemClickListener(menuListClickListener);
				}
			} catch (JSONException e) {
				Log.d("Error", e.getMessage());
			}

		}

	}

	/**
	 * This method is used to populate the email menu in the navigation drawer.
	 */
	private void loadEmailMenu(){
		// Builds a one-item Emails section, selects it, and opens the email list in the main pane.
		ArrayList<NavigationItem> gridViewActivities = new ArrayList<>();
		String settingName = "Emails";

		if(!"".equals(settingName) && activityResources != null){
			NavigationItem activity = new NavigationItem();
			String name= settingName.toLowerCase(Locale.getDefault()).replace(" ","_");
			int icon = activityResources.getIdentifier ("ic_menu_"+name, "drawable", packageName);
			activity.setListIcon(icon);
			activity.setName(settingName);
			activity.setObjectId(AppConstants.OBJECT_ACTIVITIES);
			gridViewActivities.add(0,activity);
		}

		checkedItem = gridViewActivities.get(0);
		checkedItem.setChecked(true);
		View activitiesContainer = inflater.inflate(R.layout.grid_menu_view, null, false);
		menuViewContainer.addView(activitiesContainer);
		NonScrollableGridView nGVActivities = (NonScrollableGridView) activitiesContainer.findViewById(R.id.grid_list);
		TextView tvActivities = (TextView) activitiesContainer.findViewById(R.id.tv_section_header);
		tvActivities.setText(getResources().getString(R.string.emails_string));
		gridAdapter = new GridViewListAdapter(this,R.layout.grid_menu_item,gridViewActivities);
		nGVActivities.setAdapter(gridAdapter);
		MenuListClickListener menuListClickListener = new MenuListClickListener(gridViewActivities);
		nGVActivities.setOnItemClickListener(menuListClickListener);
		switchActivitiesFragment("Emails",null,null);
	}

	/**
	 * This method is used to populate the each and every apps in the navigation drawer menu and
	 * in settings page under apps section
	 * @param commonContent This parameter holds all the application details in JSON Format.
	 * @throws JSONException Throw an exception when it is found any parsing errors.
	 */
	private void appsMenuList(String commonContent) throws JSONException {
		// Parse errors in the top-level content are passed up to onCreate, which logs them.
		JSONObject commonContentObject = new JSONObject(commonContent);
		JSONArray apps = commonContentObject.optJSONArray("apps");

		// byAppsList is rebuilt from scratch each time. LinkedHashMap keeps the categories in the
		// order they appear in the apps array.
		AppCommonUtil.byAppsList = new LinkedHashMap<>();
		if(apps != null) {
			for (int appPos = 0; appPos< apps.length(); appPos++) {
				JSONObject appData = apps.optJSONObject(appPos);
				if(appData != null) {
					JSONObject appCategory = appData.optJSONObject("appCategory");
					JSONArray appList = appData.optJSONArray("appList");

					// A category is skipped entirely, and never enters byAppsList, when it has no
					// category object or an empty app list.
					if(appCategory != null && appList != null && appList.length() > 0) {
						String categoryName = appCategory.optString("categoryName");
						ArrayList<NavigationItem> gridViewCRM = new ArrayList<>();
						List<JSONObject> appNameList = new ArrayList<>();
						for (int appIndex = 0; appIndex < appList.length(); appIndex++) {
							JSONObject appInfo = appList.optJSONObject(appIndex);
							String appName = appInfo.optString("appName");
							String appCode = appInfo.optString("appCode");
							// Only app codes listed in AppConstants.appCodeList are considered.
							// For each one, a privileged match decides the object id, the icon and
							// the JSON entry kept for the Tasks popup.
							if(AppConstants.appCodeList.contains(appCode)) {
								NavigationItem app = new NavigationItem();
								app.setName(appName);
								app.setAppId(appInfo.optLong("appId"));
								app.setListIcon(R.drawable.ic_app_launcher);
								List<String> appAccess = defaultConstants.getUserData().getUserPrivilegeList();
								if (appAccess != null) {
									// Each test needs three things: the app must be listed in
									// AppConstants.appList, the user must hold the matching
									// privilege, and either the app's display name or its code
									// must match the resource string. The first matching test in
									// this else-if chain wins.
									if (AppConstants.appList.contains(getResources().getString(R.string.customers_string)) && appAccess.contains("CRM_ACCESS_ACCOUNTS")
											&& (appName.equals(getResources().getString(R.string.customers_string)) || appCode.equals(getResources().getString(R.string.customers_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_CUSTOMERS);
										app.setListIcon(R.drawable.ic_menu_customers);
										gridViewCRM.add(app);
										JSONObject appNameObject = new JSONObject();
										appNameObject.put("appName", getResources().getString(R.string.customers_string));
										// modifiedAppName keeps the name the server sent, which
										// may differ from the resource name stored as appName.
										appNameObject.put("modifiedAppName", appName);
										int drawable = R.drawable.ic_action_customers;
										appNameObject.put("iconId", drawable);
										appNameObject.put("objectId", AppConstants.OBJECT_CUSTOMERS);
										appNameList.add(appNameObject);
									} else if (AppConstants.appList.contains(getResources().getString(R.string.contacts_string)) && appAccess.contains("CRM_ACCESS_CONTACTS")
											&& (appName.equals(getResources().getString(R.string.contacts_string)) || appCode.equals(getResources().getString(R.string.contacts_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_CONTACTS);
										app.setListIcon(R.drawable.ic_menu_contacts);
										gridViewCRM.add(app);
										JSONObject appNameObject = new JSONObject();
										appNameObject.put("appName", getResources().getString(R.string.contacts_string));
										appNameObject.put("modifiedAppName", appName);
										int drawable = R.drawable.ic_action_contacts;
										appNameObject.put("iconId", drawable);
										appNameObject.put("objectId", AppConstants.OBJECT_CONTACTS);
										appNameList.add(appNameObject);
									} else if (AppConstants.appList.contains(getResources().getString(R.string.leads_string)) && appAccess.contains("CRM_ACCESS_LEADS")
											&& (appName.equals(getResources().getString(R.string.leads_string)) || appCode.equals(getResources().getString(R.string.leads_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_LEADS);
										app.setListIcon(R.drawable.ic_menu_leads);
										gridViewCRM.add(app);

										JSONObject appNameObject = new JSONObject();
										appNameObject.put("appName", getResources().getString(R.string.leads_string));
										appNameObject.put("modifiedAppName", appName);
										int drawable = R.drawable.ic_action_leads;
										appNameObject.put("iconId", drawable);
										appNameObject.put("objectId", AppConstants.OBJECT_LEADS);
										appNameList.add(appNameObject);
									} else if (AppConstants.appList.contains(getResources().getString(R.string.opportunities)) && appAccess.contains("CRM_ACCESS_OPPORTUNITIES")
											&& (appName.equals(getResources().getString(R.string.opportunities)) || appCode.equals(getResources().getString(R.string.opportunities_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_OPPORTUNITIES);
										app.setListIcon(R.drawable.ic_menu_opportunities);
										gridViewCRM.add(app);
										JSONObject appNameObject = new JSONObject();
										appNameObject.put("appName", getResources().getString(R.string.opportunities));
										appNameObject.put("modifiedAppName", appName);
										int drawable = R.drawable.ic_action_opportunities;
										appNameObject.put("iconId", drawable);
										appNameObject.put("objectId", AppConstants.OBJECT_OPPORTUNITIES);
										appNameList.add(appNameObject);
									} else if (AppConstants.appList.contains(getResources().getString(R.string.cases)) && appAccess.contains("CSM_ACCESS_CASES")
											&& (appName.equals(getResources().getString(R.string.cases)) || appCode.equals(getResources().getString(R.string.cases_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_CASES);
										app.setListIcon(R.drawable.ic_menu_cases);
										gridViewCRM.add(app);
										JSONObject appNameObject = new JSONObject();
										appNameObject.put("appName", getResources().getString(R.string.cases));
										appNameObject.put("modifiedAppName", appName);
										int drawable = R.drawable.cases;
										appNameObject.put("iconId", drawable);
										appNameObject.put("objectId", AppConstants.OBJECT_CASES);
										appNameList.add(appNameObject);
									} else if (AppConstants.appList.contains(getResources().getString(R.string.expense_report)) && appAccess.contains("ACCESS_EXPENSE_REPORTS")
											&& (appName.equals(getResources().getString(R.string.expense_report)) || appCode.equals(getResources().getString(R.string.expense_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_EXPENSE_REPORT);
										app.setListIcon(R.drawable.ic_menu_expense);
										gridViewCRM.add(app);
										JSONObject appNameObject = new JSONObject();
										appNameObject.put("appName", getResources().getString(R.string.expense_report));
										appNameObject.put("modifiedAppName", appName);
										int drawable = R.drawable.expense_reports;
										appNameObject.put("iconId", drawable);
										appNameObject.put("objectId", AppConstants.OBJECT_EXPENSE_REPORT);
										appNameList.add(appNameObject);
									}
									// The invoice test is a separate if statement, evaluated after
									// the chain above.
									if (AppConstants.appList.contains(getResources().getString(R.string.invoice)) && appAccess.contains("INVOICE_ACCESS_INVOICES")
											&& (appName.equals(getResources().getString(R.string.invoice)) || appCode.equals(getResources().getString(R.string.invoice_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_INVOICE);
										app.setListIcon(R.drawable.ic_menu_invoice);
										gridViewCRM.add(app);
										JSONObject appNameObject = new JSONObject();
										appNameObject.put("appName", getResources().getString(R.string.invoice));
										appNameObject.put("modifiedAppName", appName);
										int drawable = R.drawable.invoices;
										appNameObject.put("iconId", drawable);
										appNameObject.put("objectId", AppConstants.OBJECT_INVOICE);
										appNameList.add(appNameObject);
									}
								}
							}
						}
						// The category is stored even when no app passed, as an empty list; the
						// Tasks view lists only categories that have entries.
						AppCommonUtil.byAppsList.put(categoryName, appNameList);
						// A drawer section is created only for a category with at least one
						// permitted app.
						if (gridViewCRM.size() > 0) {
							noAppAccess = false;
							View crmContainer = inflater.inflate(R.layout.grid_menu_view, null, false);
							menuViewContainer.addView(crmContainer);
							NonScrollableGridView nGVCrm = (NonScrollableGridView) crmContainer.findViewById(R.id.grid_list);
							MenuListClickListener menuListClickListener = new MenuListClickListener(gridViewCRM);
							nGVCrm.setOnItemClickListener(menuListClickListener);
							TextView tvCRM = (TextView) crmContainer.findViewById(R.id.tv_section_header);
							tvCRM.setText(categoryName);
							gridAdapter = new GridViewListAdapter(this, R.layout.grid_menu_item, gridViewCRM);
							nGVCrm.setAdapter(gridAdapter);

							// With no enabled home page setting, the first app of each category is
							// selected and opened. A later category replaces the page opened by an
							// earlier one, because switchHomePage empties the back stack first.
							if (getLandingHomePage() == null) {
								NavigationItem navigationItem = gridViewCRM.get(0);
								highLightSelected(navigationItem);
								switchHomePage(navigationItem.getObjectId(), navigationItem.getObjectName(), null, navigationItem.getAppId(), navigationItem.getName());
							}
						}
					}
				}
			}
			// Checked here, before activitiesMenuList runs, so at this point only app sections can
			// have cleared the flag.
			if(noAppAccess){
				TextView tvNoaccessApp = (TextView) findViewById(R.id.tv_noaccess_app);
				tvNoaccessApp.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 	This method comes from the MenuClickListener class whenever the user clicks the selected app. It will
	 * 	highlight the selected app.
	 * 	@param navigationItem navigation Item get from the MenuClickListener class.
     */
	private void highLightSelected(NavigationItem navigationItem) {
		if (VelvizaHomePage.this.checkedItem != null) {
			checkedItem.setChecked(false);
		}
		navigationItem.setChecked(true);
		checkedItem = navigationItem;
		// Every grid in the drawer is refreshed, since the old item and the new one may sit in
		// different sections.
		notifyAdapter(menuViewContainer);

	}

	/**
	 * This method is used to notify the gridview adapter or Listview adapter when each and every app click.
	 * It will recursively notify each views in the navigation drawer.
	 * @param vgMenu This parameter contains details about current view of nvagiation drawer.
     */
	private void notifyAdapter(ViewGroup vgMenu) {
        int childCount = vgMenu.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = vgMenu.getChildAt(index);
            // AbsListView is itself a ViewGroup, so it is tested first. Its own children are never
            // walked, and only a GridViewListAdapter is refreshed.
            if (child instanceof AbsListView) {
                Adapter adapter = ((AbsListView) child).getAdapter();
                if (adapter != null) {
                    if (adapter instanceof GridViewListAdapter) {
                        ((GridViewListAdapter) adapter).notifyDataSetChanged();
                    }
                }
            } else if (child instanceof ViewGroup) {
                notifyAdapter((ViewGroup) child);
            }
        }
    }

	/**
	 * This method clears the back stack and switches to the Emails home page.
	 */
	public void switchEmailsHomePage() {
		// Pops one entry per pass until the stack is empty; popBackStackImmediate runs
		// synchronously, so the count drops on each pass. Before each pop, the fragment named by
		// the fragmentName argument of the top entry is flagged with onBackNavigation true and
		// isRefresh false.
		while (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
			String fragmentName = getSupportFragmentManager()
					.getBackStackEntryAt( getSupportFragmentManager().getBackStackEntryCount() - 1)
					.getName();
			Fragment backStackFragment = getSupportFragmentManager()
					.findFragmentByTag(fragmentName);

			if (backStackFragment != null && backStackFragment.getArguments() != null) {
				String string = null;
				if (backStackFragment.getArguments().containsKey("fragmentName")) {
					string = backStackFragment.getArguments().getString(
							"fragmentName");
				}
				if (string != null && !"".equals(string)) {
					Fragment popFragment = getSupportFragmentManager()
							.findFragmentByTag(string);

					if (popFragment != null) {
						popFragment.getArguments().putBoolean(
								"onBackNavigation", true);
						popFragment.getArguments().putBoolean("isRefresh",
								false);
					}
				}

			}
			getSupportFragmentManager().popBackStackImmediate();

		}
		// The Emails page is then added as the only entry on the back stack.
		switchActivitiesFragment("Emails", null, null);
	}
	/**
	 * This method is used to switch each apps home page from each apps.
	 * @param selectedObjectId This parameter holds the application id.
	 * @param objectName This parameter holds name of the object header bar.
	 * @param optionsList This parameter holds the options shown in the home page.
	 * @param appId This parameter holds the app id.
	 * @param appName This parameter holds the app name.
     */
	public void switchHomePage(long selectedObjectId, String objectName, List<String> optionsList,
	                           long appId, String appName) {
		// Uses the same draining loop as switchEmailsHomePage, so the new home page becomes the
		// only entry on the back stack.
		while (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
			String fragmentName = getSupportFragmentManager()
					.getBackStackEntryAt(
							(getSupportFragmentManager()
									.getBackStackEntryCount() - 1)).getName();
			Fragment backStackFragment = getSupportFragmentManager()
					.findFragmentByTag(fragmentName);

			if (backStackFragment != null && backStackFragment.getArguments() != null) {
				String string = null;
				if (backStackFragment.getArguments().containsKey("fragmentName")) {
					string = backStackFragment.getArguments().getString(
							"fragmentName");
				}

				if (string != null && !"".equals(string)) {
					Fragment popFragment = getSupportFragmentManager()
							.findFragmentByTag(string);

					if (popFragment != null) {
						popFragment.getArguments().putBoolean(
								"onBackNavigation", true);
						popFragment.getArguments().putBoolean("isRefresh",
								false);
					}
				}

			}
			getSupportFragmentManager().popBackStackImmediate();

		}
		Fragment fragment;

		// Tablet and phone use different home fragments but the same tag.
		if(isTablet) {
			fragment = new ObjectsHomeTab();
		}else {
			fragment = new ObjectsHome();
		}

		Bundle bundle = new Bundle();
		bundle.putLong("objectId", selectedObjectId);
		// The cast needs an ArrayList or null; passing any other List type throws
		// ClassCastException.
		bundle.putStringArrayList("optionsList",
				(ArrayList<String>) optionsList);
		bundle.putString("appName", appName);
		bundle.putString("fragmentName",
				"ObjectHome_" + selectedObjectId);
		bundle.putString("objectName", objectName);
		bundle.putLong("appId", appId);
		fragment.setArguments(bundle);
		switchFragment(fragment, "ObjectHome_" + selectedObjectId, true);
	}
	/**
	 * This method is used to get the default home page list from the ConfigData.
	 * @return This method will return the default home page available from the side navigation.
	 * @throws JSONException is an exception thrown when parsing error occurs.
	 */
	private String getLandingHomePage() throws JSONException {
		String settingName = null;
		if(defaultConstants.getHomePageSettings() != null )
		{
			JSONArray homePageData = defaultConstants.getHomePageSettings();
			for (int i = 0; i < homePageData.length(); i++) {
				JSONObject homePageObject =
						homePageData.getJSONObject(i);
				String isEnabled = homePageObject.optString("isEnabled");
				// Returns the settingName of the first enabled entry, and null when the settings
				// are missing or no entry is enabled. optString gives an empty string when an
				// enabled entry has no name.
				if ("Y".equals(isEnabled)) {
					settingName = homePageObject.optString("settingName");
					break;
				}
			}
		}
		return settingName;
	}
	/**
	 * This method is called when the default home page is clicked from the side navigation.
	 * @param navigationItem This parameter contains the side navigation object details.
	 * @throws JSONException
     */
	public void setDefaultHomePage(NavigationItem navigationItem)
			throws JSONException {
		String groupName = navigationItem.getName();
		long objectId = navigationItem.getObjectId();
		setDefaultHomePage(getSupportFragmentManager(), groupName, objectId);
	}

	/**
	 * This function change as default home page.
	 *
	 * @throws JSONException
	 */
	public void setDefaultHomePage(FragmentManager fragmentManager,
														 String groupName, long objectId) throws JSONException {
		dlNavigationView.closeDrawers();

		// The Activities group goes to the landing page. Any other group opens only when its
		// object id is implemented or the group is task.
		if (getResources().getString(R.string.activities_string).equalsIgnoreCase(
				groupName)) {
			String landingPage = getLandingHomePage();
			if(landingPage != null){
				switchActivitiesFragment(landingPage,null,null);
			}
		} else {
			if (commonUtil.implementedObjects.contains(objectId) || "task".equals(groupName)) {
				switchObjectHomePageList(fragmentManager, objectId);
			}
		}
	}

	/**
	 * This method is used to switch the object home page based on the given parameters.
	 * @param fragmentManager This parameter holds FragmentManager Object.
	 * @param selectedObjectId This parameter contains the app id of the selected app.
	 * @param view This parameter holds the View name and it might be Add or any views details.
     */
	public void switchObjectHome(FragmentManager fragmentManager,
	                             long selectedObjectId, String view, Bundle dataBundle) {
		// Delegates with no dialog callback and empty expense values.
		switchObjectHome(fragmentManager, selectedObjectId, view, dataBundle, null, "", "");
	}
	/**
	 * This method is used to switch the object home page based on the given parameters.
	 * @param fragmentManager This parameter holds FragmentManager Object.
	 * @param selectedObjectId This parameter contains the app id of the selected app.
	 * @param view This parameter holds the View name and it might be Add or any views details.
	 * @param addExpenseTag This parameter contains the expense add flag info for expense report.
	 */
	public void switchObjectHome(FragmentManager fragmentManager,
			long selectedObjectId, String view, Bundle bundle, OnDialogClosed onDialogClosed, String addExpenseTag,
			String jsonExpenseList) {

		// The lookup uses the view name as the tag, but the fragments below are added under other
		// tags, such as NewsFeed_<appName> or <appName>List. A match is therefore found only where
		// a fragment was stored under the bare view name.
		Fragment fragment = fragmentManager.findFragmentByTag(view);

		FragmentTransaction ft = fragmentManager.beginTransaction();
		RenderHelper renderHelper;
		String appName;

		if (fragment == null) {
			// The render helper is fetched only when a new fragment is needed; the appName it
			// gives forms each tag.
			renderHelper = AppUtil.getRenderHelperInstance
					(selectedObjectId, context, null);
			appName = renderHelper.getAppName();
			if( "News Feed".equals(view) ) {
				NewsFeedList newsFeedList = new NewsFeedList();
				// A caller's bundle is used as it is; only when none is given is a default built
				// for the news feed.
				if (bundle == null) {
					bundle = new Bundle();
					bundle.putLong("objectId", selectedObjectId);
					bundle.putLong("objectRefId", 0);
					bundle.putString("objectRefName", appName);
					bundle.putString("isFrom", "appHome");
					bundle.putBoolean("isFromActivitiesList",false);
				}
				newsFeedList.setArguments(bundle);
				// Tablet path: tell the caller its dialog is done, remove the current right-pane
				// fragment, add the new one without a back stack entry, and record its tag. Phone
				// path: hide the top entry and push the new fragment.
				if (isTablet) {
					if (onDialogClosed != null) {
						onDialogClosed.onDialogClosed();
					}

					removeTabRightContainerViews(ft, fragmentManager);
					ft.add(R.id.fl_home_right_container, newsFeedList, "NewsFeed_" + appName);
					currentFragmentTag = "NewsFeed_" + appName;
				} else {
					hideLastFragment(ft);
					ft.add(rightPaneId, newsFeedList, "NewsFeed_" + appName).addToBackStack("NewsFeed_" + appName);
				}
			} else if ("Show All".equals(view) || "Recent Opportunities".equals(view) || "Recently Created".equals(view)
					|| "My Credit Cards".equals(view)) {
				ObjectList objectList = new ObjectList();
				List<String> keys = new ArrayList<>();
				List<String> values = new ArrayList<>();
				if (bundle == null) {
					bundle = new Bundle();
					bundle.putLong("objectId", selectedObjectId);
					bundle.putString("actionBarTitle", view);
					bundle.putString("listIdentifierId", view);
					bundle.putString("associationType", renderHelper.getAssociationType());

					// When called from the expense report flow, Show All opens the add-unreported
					// tab with the passed expense JSON and a different title.
					if("Show All".equals(view) && "fromExpenseReport".equals(addExpenseTag)){
						keys.add("selectedTab");
						values.add("add-unreported");

						bundle.putString("addExpense", addExpenseTag);
						bundle.putString("expenseData", jsonExpenseList);
						bundle.putString("actionBarTitle", "Select Expense Report");
						bundle.putStringArrayList("keys",(ArrayList<String>)keys);
						bundle.putStringArrayList("values",(ArrayList<String>)values);
					}
					// The recent lists sort by creationDate in descending order.
					if ("Recently Created".equals(view) || "Recent Opportunities".equals(view)){
						keys.add("sortColumn");
						values.add("creationDate");
						keys.add("sortDir");
						values.add("desc");
						bundle.putStringArrayList("keys",(ArrayList<String>)keys);
						bundle.putStringArrayList("values",(ArrayList<String>)values);
					}
				}
				objectList.setArguments(bundle);

				if (isTablet) {
					if (onDialogClosed != null) {
						onDialogClosed.onDialogClosed();
					}

					removeTabRightContainerViews(ft, fragmentManager);
					ft.add(R.id.fl_home_right_container, objectList, appName + "List");
					currentFragmentTag = appName + "List";
				} else {
					hideLastFragment(ft);
					ft.add(rightPaneId, objectList, appName + "List").addToBackStack(appName + "List");
				}
			} else if ("Past Due".equals(view) || "Unpaid".equals(view) || "Payment Reminders".equals(view)) {
				ObjectList objectList = new ObjectList();
				List<String> keys = new ArrayList<>();
				List<String> values = new ArrayList<>();
				if (bundle == null) {
					bundle = new Bundle();
					bundle.putLong("objectId", selectedObjectId);
					bundle.putString("actionBarTitle", view);
					bundle.putString("listIdentifierId", view);
					bundle.putString("associationType", renderHelper.getAssociationType());

					// Payment Reminders is given empty key and value lists.
					if ("Past Due".equals(view)) {
						keys.add("tab");
						values.add("past-due");
					} else if ("Unpaid".equals(view)) {
						keys.add("tab");
						values.add("unpaid");
					}
					bundle.putStringArrayList("keys",(ArrayList<String>)keys);
					bundle.putStringArrayList("values",(ArrayList<String>)values);
				}
				objectList.setArguments(bundle);

				if (isTablet) {
					if (onDialogClosed != null) {
						onDialogClosed.onDialogClosed();
					}

					removeTabRightContainerViews(ft, fragmentManager);
					ft.add(R.id.fl_home_right_container, objectList, appName + "List");
					currentFragmentTag = appName + "List";
				} else {
					hideLastFragment(ft);
					ft.add(rightPaneId, objectList, appName + "List").addToBackStack(appName + "List");
				}
			}
			else if ("Quick Links".equals(view)) {
				CommonOptionsList quickLinks = new CommonOptionsList();
				// Quick Links and the fallback branch always build a fresh bundle, so a caller's
				// bundle is ignored.
				bundle = new Bundle();
				bundle.putString("tagName", view);
				bundle.putString("modifiedLabel", view);
				bundle.putLong("objectId", selectedObjectId);
				quickLinks.setArguments(bundle);
				// The options are handed to the fragment before it is added.
				quickLinks.initCommonOptionsList(renderHelper.getQuickLinks());
				if (isTablet) {
					if (onDialogClosed != null) {
						onDialogClosed.onDialogClosed();
					}
					removeTabRightContainerViews(ft, fragmentManager);
					ft.add(R.id.fl_home_right_container, quickLinks, view + "_" + appName);
					currentFragmentTag = view + "_" + appName;
				} else {
					hideLastFragment(ft);
					ft.add(rightPaneId, quickLinks, view + "_" + appName).addToBackStack(view + "_" + appName);
				}
			}
			else {
				// Any other view name becomes a HierarchyList titled with the view.
				HierarchyList hierarchyList = new HierarchyList();
				bundle = new Bundle();
				bundle.putString("title", view);
				bundle.putLong("objectId", selectedObjectId);
				hierarchyList.setArguments(bundle);
				if (isTablet) {
					// On a tablet the list is shown as a dialog. show(ft, tag) commits the
					// transaction itself, so the method returns before the commit below.
					hierarchyList.initData(fragmentManager, onDialogClosed);
					hierarchyList.show(ft, view + "_" + appName);
					return;
				} else {
					hideLastFragment(ft);
					// On a phone the hide goes into ft, which is committed at the end, while
					// switchFragment adds the list in its own transaction.
					switchFragment(hierarchyList, view + "_" + appName);
				}
			}
		} else {
			// An existing fragment is shown again, and the top entry is hidden.
			hideLastFragment(ft);
			ft.show(fragment);
		}
		ft.commit();
	}

	/*****
	 * This method is used to switch to the selected task view.
	 ***/
	public void switchActivity(FragmentManager fragmentManager,
			long selectedObjectId, final String view,
			OnDialogClosed onDialogClosed) {

		Fragment fragment = fragmentManager.findFragmentByTag(view);

		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Display name of the app for this object id, used to build tags. It is null when
		// commonUtil is null or the id is not mapped, which gives tags such as nullList.
		String activityName = null;
		if (commonUtil != null)
			activityName = commonUtil.objectIdToAppNameMap
					.get(String.valueOf(selectedObjectId));

		if (fragment == null) {
			// A view that names an app category opens a popup listing that category's apps. The
			// choice asks the server which records of that type have tasks, and the fields saved
			// here finish the navigation when the taskAssociatedObjects reply arrives.
			if (AppCommonUtil.byAppsList.containsKey(view)) {
				appFragmentManager = fragmentManager;
				appView = view;
				appOnDialogClosed = onDialogClosed;
				appActivityName = activityName;
				appFragment = ft;
				List<JSONObject> apps = AppCommonUtil.byAppsList.get(view);
				final List<String> appObjectId = new ArrayList<>();
				final ActivityPopupItems items[] = new ActivityPopupItems[apps.size()];
				for (int index = 0; index < apps.size(); index++) {
					JSONObject object = apps.get(index);
					String appName = object.optString("appName");
					String modifiedAppName = object.optString("modifiedAppName");
					String objectIdString = object.optString("objectId");
					appObjectId.add(objectIdString);
					int iconId = object.optInt("iconId");
					items[index] = new ActivityPopupItems(appName, modifiedAppName, iconId, objectIdString);
				}
				ListAdapter adapter = new ActivityPopupAdapter(context, items);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				// -1 means that no item is preselected.
				alertDialog.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String selectedObjectId = items[which].getObjectId();
						selectedObject = items[which].getName();
						ConnectionList params = new ConnectionList();
						params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
						if (appObjectId.contains(selectedObjectId)) {
							params.add(new VelvizaNameValuePair("objectId", selectedObjectId));
						}
						// The reply is handled by onHttpResponse under the tag
						// taskAssociatedObjects.
						commonUtil.executeHttpCall(context, "dao/activities?a=getAssociatedObjectFromTask&activityType=Task", params,
								VelvizaHomePage.this, "GET", "taskAssociatedObjects", false);
						dialog.dismiss();
					}
				});
				alertDialog.show();
			} else if ("All Tasks".equals(view)) {
				CalendarViewTaskList tasksList = new CalendarViewTaskList();
				Bundle dataBundle = new Bundle();
				dataBundle.putLong("objectId",
						AppConstants.OBJECT_EMPLOYEE);
				dataBundle.putLong("objectRefId",
						Long.parseLong(objectRefId));
				dataBundle.putString("objectRefName", view);
				dataBundle.putString("actionBarTitle", view);
				dataBundle.putString("isFrom", "home");
				dataBundle.putString("calendarIsFrom", "calendar");
				dataBundle.putBoolean("isFromEmployee", false);
				dataBundle.putString("activityScope", "0");
				dataBundle.putString("associationType", "Employee");
				tasksList.setArguments(dataBundle);
				if (isTablet) {
					if (onDialogClosed != null) {
						onDialogClosed.onDialogClosed();
					}

					removeTabRightContainerViews(ft, fragmentManager);
					ft.add(R.id.fl_home_right_container, tasksList,
							activityName + "List");
					currentFragmentTag = activityName + "List";
				} else {
					hideLastFragment(ft);
					ft.add(rightPaneId, tasksList,
							activityName + "List").addToBackStack(
							activityName + "List");
				}
			} else if ("My Tasks".equals(view)) {
				CalendarViewTaskList tasksList = new CalendarViewTaskList();
				Bundle dataBundle = new Bundle();
				dataBundle.putLong("objectId",
						AppConstants.OBJECT_EMPLOYEE);
				dataBundle.putLong("objectRefId",
						Long.parseLong(objectRefId));
				dataBundle.putString("objectRefName", view);
				dataBundle.putString("actionBarTitle", view);
				dataBundle.putString("isFrom", "home");
				dataBundle.putString("activityScope", "1");
				dataBundle.putString("calendarIsFrom", "calendar");
				dataBundle.putString("associationType", "Employee");
				tasksList.setArguments(dataBundle);
				if (isTablet) {
					if (onDialogClosed != null) {
						onDialogClosed.onDialogClosed();
					}

					removeTabRightContainerViews(ft, fragmentManager);
					ft.add(R.id.fl_home_right_container, tasksList,
							activityName + "List");
					currentFragmentTag = activityName + "List";
				} else {
					hideLastFragment(ft);
					ft.add(rightPaneId, tasksList,
							activityName + "List").addToBackStack(
							activityName + "List");
				}
			} else if ("My Employee's Tasks".equals(view)) {
				// Subordinates are loaded first; the Employee reply then builds the hierarchy list
				// from the saved fields.
				appFragmentManager = fragmentManager;
				appView = view;
				appOnDialogClosed = onDialogClosed;
				appActivityName = activityName;
				appFragment = ft;
				selectedObject = view;
				getEmployee();
			} else if ("By Completed Tasks".equals(view)) {
				// Grouped task views become a HierarchyList tagged with the view and app name,
				// shown as a dialog on a tablet.
				HierarchyList hierarchyList = new HierarchyList();
				Bundle bundle = new Bundle();
				bundle.putString("title", view);
				bundle.putLong("objectId", selectedObjectId);
				bundle.putLong("objectRefId",Long.parseLong(objectRefId));
				hierarchyList.setArguments(bundle);
				if (isTablet) {
					hierarchyList.initData(fragmentManager, onDialogClosed);
					hierarchyList.show(ft, view + "_" + activityName);
					return;
				} else {
					hideLastFragment(ft);
					switchFragment(hierarchyList, view + "_"
							+ activityName);
				}
			} else if ("By Status".equals(view) || "By Priority".equals(view)
					|| "By Tags".equals(view)) {
				HierarchyList hierarchyList = new HierarchyList();
				Bundle bundle = new Bundle();
				bundle.putString("title", view);
				bundle.putLong("objectId", selectedObjectId);
				bundle.putLong("objectRefId",Long.parseLong(objectRefId));
				hierarchyList.setArguments(bundle);
				if (isTablet) {
					hierarchyList.initData(fragmentManager, onDialogClosed);
					hierarchyList.show(ft, view + "_" + activityName);
					return;
				} else {
					hideLastFragment(ft);
					switchFragment(hierarchyList, view + "_"+ activityName);
				}
			} else if ("Direct Tasks".equals(view)) {
				CalendarViewTaskList tasksList = new CalendarViewTaskList();
				Bundle dataBundle = new Bundle();
				dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
				dataBundle.putString("objectRefName", view);
				dataBundle.putString("actionBarTitle", view);
				dataBundle.putString("isFrom", "home");
				dataBundle.putString("activityScope", "5");
				dataBundle.putString("calendarIsFrom", "calendar");
				dataBundle.putString("associationType", "Employee");
				tasksList.setArguments(dataBundle);
				if (isTablet) {
					if (onDialogClosed != null) {
						onDialogClosed.onDialogClosed();
					}

					removeTabRightContainerViews(ft, fragmentManager);
					ft.add(R.id.fl_home_right_container, tasksList,
							activityName + "List");
					currentFragmentTag = activityName + "List";
				} else {
					hideLastFragment(ft);
					ft.add(rightPaneId, tasksList,
							activityName + "List").addToBackStack(
							activityName + "List");
				}
			}
		} else {
			hideLastFragment(ft);
			ft.show(fragment);
		}
		// For app-category views ft is not committed here, because it is kept in appFragment so
		// the reply can show a dialog on it.
		if (!AppCommonUtil.byAppsList.containsKey(view)) {
			ft.commit();
		}
	}

	/**
	 * This will retrieve the subordinate employees of the logged in user.
     */
	private void getEmployee() {
		// Requests every subordinate of the session user; the reply comes back to onHttpResponse
		// under the tag Employee.
		String url = "commonservlet?a=getAllSubordinateEmployees";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("isFromFollowUp", "Y"));
		commonUtil.executeHttpCall(context, url, params, this, "get", "Employee", false);
	}

	/**
	 * This method is used to switch each apps home page with a list of optionslist, while clicking
	 * on a apps, each apps will show the list of items, and each item is associated with object list.
	 * @param fragmentManager This parameter holds FragmentManager Object.
	 * @param selectedObjectId This parameter holds the app id of selected app.
     */
	public void switchObjectHomePageList(
			FragmentManager fragmentManager,
			long selectedObjectId) {

		RenderHelper renderHelper = AppUtil.getRenderHelperInstance(
				selectedObjectId, context, null);

		String defaultHomePage;
		String defaultHomePageMenuId = null;
		String actionBarSubTitle = null;
		String listIdentifier = null;
		String actionBarTitle = null;

		// The task object has no render-helper defaults and always starts at All Tasks. Other
		// objects read their configured default page and its menu id.
		if (selectedObjectId == AppConstants.ACTIVITY_TASK) {
			defaultHomePage = "All Tasks";
		} else {
		 defaultHomePage = renderHelper.getDefaultHomePage();
		 defaultHomePageMenuId = renderHelper.getDefaultHomePageMenuId();
		}

		List<String> keys = new ArrayList<>();
		List<String> values = new ArrayList<>();
		Log.d("VelvizaHomePage","DefaultHome : "+defaultHomePage);
		// defaultHomePage must not be null, since a switch on a null String throws
		// NullPointerException. Cases that return hand over fully to switchObjectHome; cases that
		// break fill in the title, subtitle, listIdentifier and key/value filters for the
		// ObjectList built at the end.
		switch (defaultHomePage) {
			// Every app home name opens that app's news feed.
			case "Customers Home":
			case "Contacts Home":
			case "Leads Home":
			case "Opportunities Home":
			case "Cases Home":
			case "Expense Reports Home":
			case "Invoices Home":
				switchObjectHome(fragmentManager, selectedObjectId, "News Feed",
						null);
				return;

			case "Show All":
			case "Recently Created":
			case "Recent Opportunities":
				switchObjectHome(fragmentManager, selectedObjectId, defaultHomePage,
						null);
				return;

			// Pipeline opens as the All Opportunities view, which switchObjectHome turns into a
			// HierarchyList.
			case "Pipeline":
				switchObjectHome(fragmentManager, selectedObjectId, "All Opportunities",
						null);
				return;

			// For the task object this opens the All Tasks list; the block after the switch is
			// skipped for tasks.
			case "All Tasks":
				if (selectedObjectId == AppConstants.ACTIVITY_TASK) {
					switchActivity(fragmentManager, selectedObjectId,
							"All Tasks", VelvizaHomePage.this);
				}
				break;

			// By Queue: a menu id that names an all-my-employees view uses the first subordinate.
			// Otherwise the nested tests pick either the user's own queue or a team.
			case "By Queue":

				if (!getResources().getString(
						R.string.all_my_employees).equals(defaultHomePageMenuId)
						&& !"My Employee Contacts".equals(defaultHomePageMenuId)
						&& !"My Employees Leads".equals(defaultHomePageMenuId)
						&& !"My Employee Opportunities".equals(defaultHomePageMenuId)) {

					// Each nested test moves on to the next only when the menu id is not that
					// object's own queue name, or when the object is a different one. Example:
					// contacts with an empty menu id fails this test and lands on the My Contacts
					// filter below, while leads with an empty id passes it and stops at the leads
					// test.
					if (!getResources().getString(
							R.string.my_contacts).equals(defaultHomePageMenuId)
							&& !"".equals(defaultHomePageMenuId)
							|| selectedObjectId != AppConstants.OBJECT_CONTACTS) {
						if (!getResources().getString(
								R.string.my_leads).equals(defaultHomePageMenuId)
								&& !"".equals(defaultHomePageMenuId)
								|| selectedObjectId != AppConstants.OBJECT_LEADS) {
							if (!getResources().getString(
									R.string.my_opportunities)
									.equals(defaultHomePageMenuId)
									&& !"".equals(defaultHomePageMenuId)
									|| selectedObjectId != AppConstants.OBJECT_OPPORTUNITIES) {

								if (!getResources().getString(
										R.string.my_cases)
										.equals(defaultHomePageMenuId)
										&& !"".equals(defaultHomePageMenuId)
										|| selectedObjectId != AppConstants.OBJECT_CASES) {

									// Reached for team queues, where the menu id is a team id,
									// shown by name under the My Teams title. Opportunities skip
									// the isFrom=Queue pair.
									List<DropDown> teams = renderHelper
											.getTeams();
									String teamName = getMenuName(teams,
											defaultHomePageMenuId);
									actionBarTitle = getResources()
											.getString(
													R.string.my_teams);
									actionBarSubTitle = teamName;
									listIdentifier = defaultHomePage + " : "
											+ defaultHomePageMenuId;
									if (selectedObjectId != AppConstants.OBJECT_OPPORTUNITIES) {
										keys.add("isFrom");
										values.add("Queue");
									}
									keys.add("teamId");
									values.add(defaultHomePageMenuId);
									break;
								}
								// Own cases queue: an empty menu id falls back to the My Cases
								// title.
								actionBarTitle = defaultHomePageMenuId;
								if ("".equals(actionBarTitle)) {
									actionBarTitle = getResources()
											.getString(
													R.string.my_cases);
								}
								listIdentifier = defaultHomePage + " : "
										+ defaultHomePageMenuId;
								keys.add("byqueue");
								values.add("mycases");
								break;
							}

							actionBarTitle = defaultHomePageMenuId;
							if ("".equals(actionBarTitle)) {
								actionBarTitle = getResources()
										.getString(
												R.string.my_opportunities);
							}
							listIdentifier = defaultHomePage + " : "
									+ defaultHomePageMenuId;
							keys.add("byqueue");
							values.add("myOpportunity");
							break;

						}

						actionBarTitle = defaultHomePageMenuId;
						if ("".equals(actionBarTitle)) {
							actionBarTitle = getResources().getString(
									R.string.my_leads);
						}
						listIdentifier = defaultHomePage + " : "
								+ defaultHomePageMenuId;
						keys.add("isMyLeads");
						values.add("true");
						keys.add("isFrom");
						values.add("Queue");
						break;

					}
					actionBarTitle = defaultHomePageMenuId;
					if ("".equals(actionBarTitle)) {
						actionBarTitle = getResources().getString(
								R.string.my_contacts);
					}
					listIdentifier = defaultHomePage + " : "
							+ defaultHomePageMenuId;
					keys.add("myContacts");
					values.add("true");
					keys.add("isFrom");
					values.add("Queue");
					break;
				}

				// All-my-employees queues filter by the first subordinate row, and the filter key
				// differs by object.
				DropDown subOrdinate = getSubOrdinateObject();


				// getSubOrdinateObject never returns null. When there are no subordinate rows, its
				// id and name are null, and null is then sent as employeeId.
				if (subOrdinate != null) {
					actionBarTitle = defaultHomePageMenuId;
					actionBarSubTitle = subOrdinate.getName();
					listIdentifier = defaultHomePage + " : "
							+ defaultHomePageMenuId + " : "
							+ subOrdinate.getId();
					if(selectedObjectId == AppConstants.OBJECT_LEADS){
						keys.add("isFrom");
						values.add("Queue");
						keys.add("isAllMyEmployees");
						values.add("true");
					}else if(selectedObjectId == AppConstants.OBJECT_OPPORTUNITIES){
						keys.add("byqueue");
						values.add("allMyEmployees");
					}else {
						keys.add("allMyEmployees");
						values.add("true");
					}
					keys.add("employeeId");
					values.add(subOrdinate.getId());
				}
				break;

			// To Follow Up has three forms: the employees' follow-ups for the first subordinate, a
			// team's follow-ups, or the user's own follow-ups.
			case "To Follow Up":
				if (getResources().getString(
						R.string.my_employees_followups).equals(defaultHomePageMenuId)) {
					DropDown subOrdinate1 = getSubOrdinateObject();
					actionBarTitle = defaultHomePageMenuId;
					actionBarSubTitle = subOrdinate1.getName();
					listIdentifier = defaultHomePage + " : "
							+ defaultHomePageMenuId + " : "
							+ subOrdinate1.getId();
					keys.add("isMyEmployeesFollowups");
					values.add("true");
					if (selectedObjectId == AppConstants.OBJECT_LEADS || selectedObjectId == AppConstants.OBJECT_CONTACTS) {
						keys.add("isFrom");
						values.add("FollowUp");
					}
					keys.add("employeeId");
					values.add(subOrdinate1.getId());
					break;

				} else if (!getResources().getString(
						R.string.my_followups_string).equals(defaultHomePageMenuId) && !"".equals(defaultHomePageMenuId)) {

					List<DropDown> teams = renderHelper
							.getTeams();
					String teamName = getMenuName(teams,
							defaultHomePageMenuId);
					actionBarTitle = getResources()
							.getString(
									R.string.my_teams_followups);
					actionBarSubTitle = teamName;
					listIdentifier = defaultHomePage + " : "
							+ defaultHomePageMenuId;
					if(selectedObjectId == AppConstants.OBJECT_OPPORTUNITIES){
						keys.add("isMyFollowUpTeam");
						values.add("true");
					} else if (selectedObjectId != AppConstants.OBJECT_CUSTOMERS) {
						keys.add("isFrom");
						values.add("FollowUp");
					}
					// The My Teams Followups entry is not a team id, so instead of teamId it is
					// sent as isMyFollowups, except for customers.
					if("My Teams Followups".equals(defaultHomePageMenuId)){
						if(selectedObjectId != AppConstants.OBJECT_CUSTOMERS) {
							keys.add("isMyFollowups");
							values.add("true");
						}
					}else{
						keys.add("teamId");
						values.add(defaultHomePageMenuId);
					}

					break;

				} else {
					actionBarTitle = defaultHomePageMenuId;
					if ("".equals(actionBarTitle)) {
						actionBarTitle = getResources().getString(
								R.string.my_followups_string);
					}
					// Here the identifier uses the title rather than the raw id, so an empty id
					// gives To Follow Up followed by the My Follow Ups text.
					listIdentifier = defaultHomePage + " : "
							+ actionBarTitle;
					keys.add("isMyFollowups");
					values.add("true");
					if(selectedObjectId == AppConstants.OBJECT_LEADS || selectedObjectId == AppConstants.OBJECT_CONTACTS){
						keys.add("isFrom");
						values.add("FollowUp");
					}
					break;

				}
			// Inside this case defaultHomePage is By Directory, so it becomes the title. A null
			// menu id still gives the subtitle All.
			case "By Directory":
				if (defaultHomePage != null) {
					actionBarTitle = defaultHomePage;
				} else {
					actionBarTitle = "Directory";
				}
				if (defaultHomePageMenuId != null) {
					actionBarSubTitle = defaultHomePageMenuId;
				} else {
					actionBarSubTitle = "All";
				}
				keys.add("selectedLetter");
				values.add(defaultHomePageMenuId);

				listIdentifier = actionBarTitle + " : " + actionBarSubTitle;
				break;

			// Directory shows All for an empty menu id but still sends the empty letter as
			// selectedLetter.
			case "Directory":
				actionBarTitle = "Directory";
				actionBarSubTitle = defaultHomePageMenuId;
				if ("".equals(actionBarSubTitle)) {
					actionBarSubTitle = "All";
				}
				listIdentifier = actionBarTitle + " : " + actionBarSubTitle;
				keys.add("selectedLetter");
				values.add(defaultHomePageMenuId);
				break;

			// The menu id must not be null here because trim() is called on it. getMenuName runs
			// before an empty id becomes -1, so the subtitle is set to All separately. Example: id
			// 7 matching a category named Retail gives the subtitle Retail and By Category : 7,
			// while an empty id gives All and By Category : -1.
			case "By Category":
				List<DropDown> categories = renderHelper
						.getCategoriesList();
				String categoriesName = getMenuName(
						categories, defaultHomePageMenuId);
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = categoriesName;
				if ("".equals(defaultHomePageMenuId.trim())) {
					defaultHomePageMenuId = "-1";
					actionBarSubTitle = "All";
				}
				listIdentifier = actionBarTitle + " : "
						+ defaultHomePageMenuId;
				keys.add("categoryId");
				values.add(defaultHomePageMenuId);
				break;
			case "By Type":
				List<DropDown> byType;
				String typeName = "";
				// Contacts with no menu id take the first contact type. Cases with none use -2 and
				// All. Other objects send the id unchanged with an empty subtitle.
				if (selectedObjectId == AppConstants.OBJECT_CONTACTS) {
					byType = renderHelper.getContactTypeList();
					if ("".equals(defaultHomePageMenuId.trim())
							&& byType != null && byType.size() > 0) {
						DropDown typeObject = byType.get(0);
						defaultHomePageMenuId = typeObject.getId();
					}
					typeName = getMenuName(byType,
							defaultHomePageMenuId);

				} else if (selectedObjectId == AppConstants.OBJECT_CASES) {
					CasesHelper caseHelper = new CasesHelper(context);
					byType = caseHelper.getCaseTypes();
					typeName = getMenuName(byType,defaultHomePageMenuId);
					if ("".equals(defaultHomePageMenuId.trim())
							&& byType != null && byType.size() > 0) {
						typeName = "All";
						defaultHomePageMenuId = "-2";
					}
				}
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = typeName;
				listIdentifier = actionBarTitle + " : "
						+ defaultHomePageMenuId;
				keys.add("typeId");
				values.add(defaultHomePageMenuId);
				break;

			case "By Status":
				List<DropDown> status = renderHelper
						.getStatusList();
				// Invoices filter by lookup code (all when the id is empty), cases by id (-2 when
				// empty), expense reports by id plus the by-status tab, and other objects by
				// lookup code.
				if(selectedObjectId == AppConstants.OBJECT_INVOICE){
					String code = getMenuLookupCode(status,
							defaultHomePageMenuId);
					String name = getMenuName(status,
							defaultHomePageMenuId);
					actionBarTitle = defaultHomePage;
					actionBarSubTitle = name;
					if ("".equals(defaultHomePageMenuId.trim())) {
						code = "all";
						actionBarSubTitle = "All";
					}
					listIdentifier = actionBarTitle + " : " + name;
					keys.add("tab");
					values.add("by-status");
					keys.add("statusId");
					values.add(code);
				}else if (selectedObjectId == AppConstants.OBJECT_CASES){
					String statusName = getMenuName(status,
							defaultHomePageMenuId);
					actionBarTitle = defaultHomePage;
					actionBarSubTitle = statusName;
					if ("".equals(defaultHomePageMenuId.trim())) {
						defaultHomePageMenuId = "-2";
						actionBarSubTitle = "All";
					}
					listIdentifier = actionBarTitle + " : "
							+ defaultHomePageMenuId;
					keys.add("caseStatusId");
					values.add(defaultHomePageMenuId);
				}else if(selectedObjectId == AppConstants.OBJECT_EXPENSE_REPORT){
					String statusName = getMenuName(status,
							defaultHomePageMenuId);
					actionBarTitle = defaultHomePage;
					actionBarSubTitle = statusName;
					listIdentifier = actionBarTitle + " : "
							+ defaultHomePageMenuId;
					keys.add("expenseReportStatusId");
					values.add(defaultHomePageMenuId);
					keys.add("selectedTab");
					values.add("by-status");
				} else {
					String statusName = getMenuName(status,
							defaultHomePageMenuId);
					// The lookup code is read before an empty id becomes -1, so -1 reaches only
					// the title and the identifier, not statusCode.
					String lookupCode = getMenuLookupCode(status,
							defaultHomePageMenuId);
					actionBarTitle = defaultHomePage;
					actionBarSubTitle = statusName;
					if ("".equals(defaultHomePageMenuId.trim())) {
						defaultHomePageMenuId = "-1";
						actionBarSubTitle = "All";
					}
					listIdentifier = actionBarTitle + " : "
							+ defaultHomePageMenuId;
					keys.add("statusCode");
					values.add(lookupCode);
				}
				break;

			case "By Source":
				List<DropDown> source = renderHelper
						.getLeadSourceList();
				String sourceName = getMenuName(source,
						defaultHomePageMenuId);
				// As in By Status, the code is read before the -1 replacement, so sourceCode is
				// not changed by it.
				String code = getMenuLookupCode(source,
						defaultHomePageMenuId);
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = sourceName;
				if ("".equals(defaultHomePageMenuId.trim())) {
					defaultHomePageMenuId = "-1";
					actionBarSubTitle = "All";
				}
				listIdentifier = actionBarTitle + " : "
						+ defaultHomePageMenuId;
				keys.add("sourceCode");
				values.add(code);
				break;

			case "By Rank":
				List<DropDown> rank = renderHelper
						.getLeadRankList();
				String rankName = getMenuName(rank,
						defaultHomePageMenuId);
				// The rank code is likewise read before the -1 replacement.
				String rankLookupCode = getMenuLookupCode(rank,defaultHomePageMenuId);
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = rankName;
				if ("".equals(defaultHomePageMenuId.trim())) {
					defaultHomePageMenuId = "-1";
					actionBarSubTitle = "All";
				}
				listIdentifier = actionBarTitle + " : " + defaultHomePageMenuId;
				keys.add("rankCode");
				values.add(rankLookupCode);
				break;

			case "By Sales Stage":
				List<DropDown> salesStage = renderHelper
						.getSalesStageList();
				String salesStageName = getMenuName(salesStage,
						defaultHomePageMenuId);
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = salesStageName;
				// An empty id becomes -1 and is sent, but the subtitle keeps the looked-up name,
				// which is null when nothing matched.
				if ("".equals(defaultHomePageMenuId.trim())) {
					defaultHomePageMenuId = "-1";
				}
				listIdentifier = actionBarTitle + " : "
						+ defaultHomePageMenuId;
				keys.add("salesStageId");
				values.add(defaultHomePageMenuId);
				break;

			case "By Market":
				List<DropDown> markets = renderHelper
						.getMarketList();
				String marketName = getMenuName(markets,
						defaultHomePageMenuId);
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = marketName;
				if ("".equals(defaultHomePageMenuId.trim())){
					defaultHomePageMenuId = "-1";
					// Opportunities keep the looked-up name as the subtitle even when all markets
					// are selected.
					if(selectedObjectId != AppConstants.OBJECT_OPPORTUNITIES) {
						actionBarSubTitle = "All";
					}
				}
				listIdentifier = actionBarTitle + " : "
						+ defaultHomePageMenuId;
				keys.add("marketId");
				values.add(defaultHomePageMenuId);
				break;

			case "By Territory":
				List<DropDown> territory = renderHelper
						.getTerritoryList();
				String territoryName = getMenuName(territory,
						defaultHomePageMenuId);
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = territoryName;
				if ("".equals(defaultHomePageMenuId.trim())) {
					defaultHomePageMenuId = "-1";
				}
				listIdentifier = actionBarTitle + " : "
						+ defaultHomePageMenuId;
				keys.add("territoryId");
				values.add(defaultHomePageMenuId);
				break;

			case "By Tag":
				List<DropDown> tagList = renderHelper
						.getTagsList();
				String name = getMenuName(tagList,defaultHomePageMenuId);
				actionBarTitle = defaultHomePage;
				if ("".equals(defaultHomePageMenuId.trim())) {
					defaultHomePageMenuId = "-1";
					actionBarSubTitle = "All";
				}else {
					actionBarSubTitle = name;
				}
				// listIdentifier uses the looked-up tag name, not the id.
				listIdentifier = actionBarTitle + " : " + name;
				// Invoices pass the tag as tabId on the by-tag tab; other objects pass it as
				// labelId.
				if (AppConstants.OBJECT_INVOICE == selectedObjectId) {
					keys.add("tab");
					values.add("by-tag");
					keys.add("tabId");
					values.add(defaultHomePageMenuId);
				} else {
					keys.add("labelId");
					values.add(defaultHomePageMenuId);
					keys.add("selectedTab");
					values.add("by-tag");
				}
				break;

			case "Unpaid":
				actionBarTitle = defaultHomePage;
				listIdentifier = defaultHomePage;
				keys.add("tab");
				values.add("unpaid");
				break;

			case "Past Due":
				actionBarTitle = defaultHomePage;
				listIdentifier = defaultHomePage;
				keys.add("tab");
				values.add("past-due");
				break;
			// Both recurring views read the enabled recurring list and use active when no menu id
			// is set; they differ only in the tab value.
			case "Recurring Invoices":
				InvoiceHelper invoiceHelper = new InvoiceHelper(context);
				List<DropDown> RecurringInvoiceList = invoiceHelper.getRecurringInvoicesListEnabled();
				String typeCode = getMenuLookupCode(RecurringInvoiceList, defaultHomePageMenuId);
				String recurringInvoiceName = getMenuName(RecurringInvoiceList, defaultHomePageMenuId);
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = recurringInvoiceName;
				if ("".equals(defaultHomePageMenuId.trim())) {
					typeCode = "active";
					actionBarSubTitle = "Active";
				}
				listIdentifier = actionBarTitle + " : " + recurringInvoiceName;
				actionBarTitle = defaultHomePage;
				keys.add("tab");
				values.add("recurring-invoices");
				keys.add("tabId");
				values.add(typeCode);
				break;
			case "Recurring Billing":
				InvoiceHelper recurringBillingHelper = new InvoiceHelper(context);
				List<DropDown> RecurringBillingList = recurringBillingHelper.getRecurringInvoicesListEnabled();
				String type_Code = getMenuLookupCode(RecurringBillingList, defaultHomePageMenuId);
				String Recurring_Name = getMenuName(RecurringBillingList, defaultHomePageMenuId);
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = Recurring_Name;
				if ("".equals(defaultHomePageMenuId.trim())) {
					type_Code = "active";
					actionBarSubTitle = "Active";
				}
				listIdentifier = actionBarTitle + " : " + Recurring_Name;
				actionBarTitle = defaultHomePage;
				keys.add("tab");
				values.add("recurring-billing");
				keys.add("tabId");
				values.add(type_Code);
				break;
			case "By Priority":
				CasesHelper helper = new CasesHelper(context);
				List<DropDown> priority =  helper.getCasePriorities();
				String priorityName = getMenuName(priority,defaultHomePageMenuId);
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = priorityName;
				// An empty priority becomes -2, while the subtitle stays the looked-up name.
				if ("".equals(defaultHomePageMenuId.trim())) {
					defaultHomePageMenuId = "-2";
				}
				listIdentifier = actionBarTitle + " : " + priorityName;
				keys.add("casePriorityId");
				values.add(defaultHomePageMenuId);
				break;

			case "Expense Log":
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = defaultHomePageMenuId;
				listIdentifier = actionBarTitle + " : " + defaultHomePageMenuId;
				// Expense Log sends iSortCol_0 with a null value.
				keys.add("iSortCol_0");
				values.add(null);
				break;
			case "My Employees Expense Reports":
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = defaultHomePageMenuId;
				listIdentifier = actionBarTitle + " : " + defaultHomePageMenuId;
				keys.add("selectedTab");
				values.add(defaultHomePageMenuId);
				break;
			case "My Employees Timesheets":
				// The dashed code is rewritten with underscores before it is sent. The subtitle
				// then goes through AppCommonUtil.convertStringToCamelCase before it forms
				// listIdentifier.
				if("PENDING-MY-APPROVAL".equals(defaultHomePageMenuId)){
					defaultHomePageMenuId = "PENDING_MY_APPROVAL";
					actionBarSubTitle = "Pending My Approval";
				}else{
					actionBarSubTitle = defaultHomePageMenuId;
				}
				actionBarTitle = defaultHomePage;
				actionBarSubTitle = AppCommonUtil.convertStringToCamelCase(actionBarSubTitle);
				listIdentifier = actionBarTitle + " : " + actionBarSubTitle;
				keys.add("selectedTab");
				values.add(defaultHomePageMenuId);
				break;
			// Any other page name is treated as a view for switchObjectHome.
			default:
				switchObjectHome(fragmentManager, selectedObjectId,
						defaultHomePage, null);
				return;
		}

		// Only non-task objects reach the list. The collected filters travel as parallel keys and
		// values lists, and mobile_view holds the default page name.
		if (selectedObjectId != AppConstants.ACTIVITY_TASK) {
			Bundle dataBundle = new Bundle();
			dataBundle.putLong("objectId", selectedObjectId);
			dataBundle.putString("actionBarTitle",
					actionBarTitle);
			dataBundle.putString("mobile_view",
					defaultHomePage);
			dataBundle.putString("actionBarSubTitle",
					actionBarSubTitle);
			dataBundle.putString("listIdentifierId",
					listIdentifier);
			dataBundle.putStringArrayList("keys",
					(ArrayList<String>) keys);
			dataBundle.putStringArrayList("values",
					(ArrayList<String>) values);
			switchObjectList(fragmentManager,renderHelper.getAppName(), dataBundle);
		}
	}

	/**
	 * Looks up an entry by name or type code and returns its id, the reverse of getMenuName.
	 * Returns null when the list is empty or nothing matches; the menu id must not be null.
	 */
	private String getMenuId(List<DropDown> status, String defaultHomePageMenuId){
		String id = null;
		if(status != null && status.size() > 0) {
			for (int menuIndex = 0; menuIndex < status.size(); menuIndex++) {
				DropDown menu = status.get(menuIndex);
				if (defaultHomePageMenuId.equals(menu.getName()) || defaultHomePageMenuId.equals(menu.getTypeCode())) {
					id = menu.getId();
					break;
				}
			}
		}

		return id;
	}

	/**
	 * Always targets the home right container without a back stack entry. It replaces the fragment
	 * named by currentFragmentTag and records the new tag <appName>List.
	 */
	private void switchObjectList(FragmentManager fragmentManager,String appName,
	                              Bundle dataBundle) {
		Fragment objectList = new ObjectList();
		objectList.setArguments(dataBundle);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		removeTabRightContainerViews(ft,fragmentManager);
		ft.add(R.id.fl_home_right_container,
				objectList, appName + "List");
		currentFragmentTag = appName + "List";
		ft.commit();
	}

	/**
	 * This method is used to retrieve the subordinate whose associated with the logged in employee.
	 * @return This method will return the subordinate instance
     */
	private DropDown getSubOrdinateObject() {
		String employeeId = null;
		String name = null;
		SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
		Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
		if (cursor != null && cursor.getCount() > 0) {
			employeeId = cursor.getString(cursor
					.getColumnIndex("employee_id"));
			String firstName = cursor.getString(cursor
					.getColumnIndex("first_name"));
			String lastName = cursor.getString(cursor
					.getColumnIndex("last_name"));
			// The name is the first and last name joined by a space.
			name = firstName + " " + lastName;
		}
		if (cursor != null) {
			cursor.close();
		}

		// A DropDown is returned even when there are no rows, with a null id and name.
		DropDown dropDown = new DropDown();
		dropDown.setId(employeeId);
		dropDown.setName(name);

		return dropDown;
	}

	/**
	 * This menthod is used to get the name of the menu item
	 * @param menuList This parameter are the menu item
	 * @param defaultHomePageMenuId This contains the id of particular menu item
	 * @return This method retuns the name of the particular menu.
     */
	private String getMenuName(List<DropDown> menuList,
			String defaultHomePageMenuId) {
		String menuName = null;
		if (menuList != null && menuList.size() > 0) {
			for (int menuIndex = 0; menuIndex < menuList.size(); menuIndex++) {
				DropDown menu = menuList.get(menuIndex);
				// Matches on id or type code, and the first match wins; a null menu id throws
				// NullPointerException.
				if (defaultHomePageMenuId.equals(menu.getId()) || defaultHomePageMenuId.equals(menu.getTypeCode())) {
					menuName = menu.getName();
					break;
				}
			}
		}

		return menuName;
	}

	private String getMenuLookupCode(List<DropDown> menuList,
	                           String defaultHomePageMenuId) {
		String menuCode = null;
		if (menuList != null && menuList.size() > 0) {
			for (int menuIndex = 0; menuIndex < menuList.size(); menuIndex++) {
				DropDown menu = menuList.get(menuIndex);
				// Same matching rule as getMenuName, but returns the entry's type code.
				if (defaultHomePageMenuId.equals(menu.getId()) || defaultHomePageMenuId.equals(menu.getTypeCode())) {
					menuCode = menu.getTypeCode();
					break;
				}
			}
		}

		return menuCode;
	}

	/*****
	 * This function will switch the fragment. If the corresponding fragment
	 * tag is already there, then the fragment will be retrieved from fragment
	 * manger otherwise a normal fragment will be added to the view
	 *****/
	public void switchFragment(Fragment fragment, String fragmentTag) {
		// The two-argument form always pushes onto the back stack.
		switchFragment(fragment, fragmentTag, true);
	}

	public void switchFragment(Fragment fragment, String fragmentTag, boolean addToBackStack) {
		Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(
				fragmentTag);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		// When a fragment with this tag already exists, nothing is added, and the empty
		// transaction is still committed.
		if (lastFragment == null) {
			updateIsActionBarTitleEnabled(true);
			hideLastFragment(fragmentTransaction);
			// Only a tablet caller that asks for no back stack gets a plain add.
			if(isTablet && !addToBackStack){
				fragmentTransaction.add(rightPaneId, fragment, fragmentTag);
			}else {
				fragmentTransaction.add(rightPaneId, fragment, fragmentTag).addToBackStack(
						fragmentTag);
			}

		}

		// commitAllowingStateLoss lets this run even after the state has been saved, at the cost
		// of losing the change if the activity is recreated.
		fragmentTransaction.commitAllowingStateLoss();
	}
	/**
	 * Maps a view name to a fragment in the main pane and pushes it under a fixed tag; if a
	 * fragment is already tagged with the view name, nothing happens. List views build a default
	 * employee-scoped bundle only when dataBundle is null, while create and edit views pass
	 * dataBundle on even when it is null.
	 */
	public void switchActivitiesFragment(String view, Bundle dataBundle,
										 Fragment refreshFragment) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				view);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		if (fragment == null) {
			int backStackCount = getSupportFragmentManager()
					.getBackStackEntryCount() - 1;
			// The previous top entry is hidden only when a bundle was passed in.
			if (backStackCount >= 0 && dataBundle != null) {
				String latestFragmentName = getSupportFragmentManager()
						.getBackStackEntryAt(backStackCount).getName();
				Fragment lastFragment = getSupportFragmentManager()
						.findFragmentByTag(latestFragmentName);
				if (lastFragment != null) {
					ft.hide(lastFragment);
				}
			}
			if ("News Feed".equals(view)) {
				NewsFeedList newsFeedList = new NewsFeedList();
				if (dataBundle == null) {
					dataBundle = new Bundle();
					// News Feed is the only list whose default bundle uses 0 for both ids instead
					// of the employee object and the employee id.
					dataBundle.putLong("objectId", (long)0);
					dataBundle.putLong("objectRefId", (long)0);
					dataBundle.putString("objectRefName", "News Feed");
					dataBundle.putString("isFrom", "home");
				}
				newsFeedList.setArguments(dataBundle);

				ft.add(rightPaneId, newsFeedList,
						"News Feed").addToBackStack("News Feed");
			} else if ("My Agenda".equals(view)) {
				MyAgenda myAgenda = new MyAgenda();
				if (dataBundle == null) {
					dataBundle = new Bundle();
					dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
					dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
					dataBundle.putString("objectRefName", "My Agenda");
					dataBundle.putString("isFrom", "home");
				}
				myAgenda.setArguments(dataBundle);
				ft.add(rightPaneId, myAgenda, "MY_AGENDA").addToBackStack("MY_AGENDA");
			} else if ("Calendar".equals(view)) {
				CalendarViewEventList eventsList = new CalendarViewEventList();
				if (dataBundle == null) {
					dataBundle = new Bundle();
					dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
					dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
					dataBundle.putString("objectRefName", "Calendar");
					dataBundle.putString("isFrom", "home");
					dataBundle.putString("associationType", "Employee");
				}
				eventsList.setArguments(dataBundle);
				ft.add(rightPaneId, eventsList,
						"EventsList").addToBackStack("EventsList");

			} else if ("Tasks".equals(view)) {
				// Tasks go through switchFragment in their own transaction, and ft is then
				// committed with nothing added.
				Fragment tasksFragment;
				if(isTablet) {
					tasksFragment = new ActivityHomeTab();
				} else{
					tasksFragment = new ActivityHome();
				}
				// The options list holds the fixed task views followed by each app category that
				// has at least one app, so those categories open through switchActivity's popup.
				List<String> views = new ArrayList<>();
				views.add("All Tasks");
				views.add("My Tasks");
				views.add("My Employee's Tasks");
				views.add("By Completed Tasks");
				views.add("By Status");
				views.add("By Priority");
				views.add("By Tags");
				views.add("Direct Tasks");
				LinkedHashMap<String, List<JSONObject>> byAppsList = AppCommonUtil.byAppsList;
				if(byAppsList != null && byAppsList.size() > 0){
					for (Map.Entry<String, List<JSONObject>> entry : byAppsList.entrySet()) {
						String category = entry.getKey();
						List<JSONObject> apps = entry.getValue();
						if(apps !=null && apps.size() > 0) {
							views.add(category);
						}
					}
				}

				Bundle bundle = new Bundle();
				bundle.putLong("objectId", AppConstants.ACTIVITY_TASK);
				bundle.putLong("objectRefId", Long.parseLong(objectRefId));
				bundle.putStringArrayList("optionsList",
						(ArrayList<String>) views);
				bundle.putString("appName", "Tasks");
				// fragmentName uses OBJECT_EMPLOYEE while the tag uses ACTIVITY_TASK, so the two
				// strings differ.
				bundle.putString("fragmentName",
						"ObjectHome_" + AppConstants.OBJECT_EMPLOYEE);
				bundle.putString("objectName", "Task");
				tasksFragment.setArguments(bundle);
				switchFragment(tasksFragment, "ObjectHome_"
						+ AppConstants.ACTIVITY_TASK, true);
			} else if ("Call Logs".equals(view)) {
				CallLogsList callLogsList = new CallLogsList();
				if (dataBundle == null) {
					dataBundle = new Bundle();
					dataBundle.putLong("objectId",
							AppConstants.OBJECT_EMPLOYEE);
					dataBundle.putLong("objectRefId",
							Long.parseLong(objectRefId));
					dataBundle.putString("objectRefName", "Call Logs");
					dataBundle.putString("isFrom", "home");
					dataBundle.putString("associationType", "Employee");
				}
				callLogsList.setArguments(dataBundle);
				ft.add(rightPaneId, callLogsList,
						"CallLogList").addToBackStack("CallLogList");
			} else if ("My Follow Ups".equals(view) || "Follow Ups".equals(view)) {
				CalendarViewFollowupsList followUps = new CalendarViewFollowupsList();
				if (dataBundle == null) {
					dataBundle = new Bundle();
					dataBundle.putLong("objectId",
							AppConstants.OBJECT_EMPLOYEE);
					dataBundle.putLong("objectRefId",
							Long.parseLong(objectRefId));
					dataBundle.putString("objectRefName", "My Follow Ups");
					dataBundle.putString("isFrom", "home");
					dataBundle.putString("associationType", "Employee");
				}
				followUps.setArguments(dataBundle);
				ft.add(rightPaneId, followUps, "Follow Ups").addToBackStack("Follow Ups");
			} else if ("Emails".equals(view)) {
				EmailList emailList = new EmailList();
				if (dataBundle == null) {
					dataBundle = new Bundle();
					dataBundle.putLong("objectId",
							AppConstants.OBJECT_EMPLOYEE);
					dataBundle.putLong("objectRefId",
							Long.parseLong(objectRefId));
					dataBundle.putString("objectRefName", "Emails");
					dataBundle.putString("isFrom", "home");
					dataBundle.putString("associationType", "Employee");
				}
				emailList.setArguments(dataBundle);
				ft.add(rightPaneId, emailList, "EmailList").addToBackStack("EmailList");
			} else if ("Notes".equals(view)) {
				NotesList notesList = new NotesList();
				if (dataBundle == null) {
					dataBundle = new Bundle();
					dataBundle.putLong("objectId",
							AppConstants.OBJECT_EMPLOYEE);
					dataBundle.putLong("objectRefId",
							Long.parseLong(objectRefId));
					dataBundle.putString("objectRefName", "Notes");
					dataBundle.putString("isFrom", "home");
					dataBundle.putString("associationType", "Employee");
				}
				notesList.setArguments(dataBundle);
				ft.add(rightPaneId, notesList, "notesList").addToBackStack("notesList");
			} else if ("My Work Queue".equals(view)) {
				MyWorkQueue myWorkQueue = new MyWorkQueue();
				Bundle bundle = new Bundle();
				bundle.putString("objectRefName", "My Work Queue");
				myWorkQueue.setArguments(bundle);
				ft.add(rightPaneId, myWorkQueue, "MyWorkQueue").addToBackStack("MyWorkQueue");
			} else if ("ComposeMail".equals(view) || "Email_Add".equals(view) || "Send Email".equals(view)) {
				Fragment composeMail = new ComposeMail();
				composeMail.setArguments(dataBundle);

				ft.add(rightPaneId, composeMail, "ComposeMail").addToBackStack("ComposeMail");
			} else if ("Follow Up_Add".equals(view) || "Schedule Follow Up".equals(view) || "updateFollowUp".equals(view)) {
				Fragment createFollowUps = new FollowupCreate();
				createFollowUps.setArguments(dataBundle);
				if(refreshFragment != null && "updateFollowUp".equals(view)){
					createFollowUps.setTargetFragment(refreshFragment,1);
				}
				ft.add(rightPaneId, createFollowUps,
						"Follow Up_Add").addToBackStack("Follow Up_Add");
			} else if ("Calendar_Add".equals(view) || "updateEvent".equals(view) || "Add Event".equals(view)) {
				Fragment createEvent = new EventCreate();
				createEvent.setArguments(dataBundle);
				if(refreshFragment != null && "updateEvent".equals(view)){
					createEvent.setTargetFragment(refreshFragment,1);
				}
				ft.add(rightPaneId, createEvent,
						"Calendar_Add").addToBackStack("Calendar_Add");
			}
			else if ("Task_Add".equals(view) || "updateTask".equals(view) || "Add Task".equals(view)) {
				Fragment createTask = new TaskCreate();
				createTask.setArguments(dataBundle);
				if(refreshFragment != null && "updateTask".equals(view)){
					createTask.setTargetFragment(refreshFragment,1);
				}
				ft.add(rightPaneId, createTask,
						"Task_Add").addToBackStack("Task_Add");
			} else if ("Call Log_Add".equals(view) || "updateCallLog".equals(view) || "Log Call".equals(view)) {
				Fragment createCallLogs = new CallLogCreate();
				createCallLogs.setArguments(dataBundle);
				if(refreshFragment != null && "updateCallLog".equals(view)){
					createCallLogs.setTargetFragment(refreshFragment,1);
				}
				ft.add(rightPaneId, createCallLogs,
						"Call Log_Add").addToBackStack("Call Log_Add");
			} else if ("Note_Add".equals(view) || "updateNote".equals(view) || "Add Note".equals(view)) {
				Fragment createNote = new NoteCreate();
				createNote.setArguments(dataBundle);
				if(refreshFragment != null && "updateNote".equals(view)){
					createNote.setTargetFragment(refreshFragment,1);
				}
				ft.add(rightPaneId, createNote,
						"Note_Add").addToBackStack("Note_Add");
			}  else if ("Document_Add".equals(view) || "Add Document".equals(view)) {
				Fragment documentsViewAndUpload = new DocumentsViewAndUpload();
				documentsViewAndUpload.setArguments(dataBundle);
				ft.add(rightPaneId, documentsViewAndUpload,
						"Document_Add").addToBackStack("Document_Add");
			} else if ("DropBox".equals(view)) {
				Fragment dropBoxList = new DropboxList();
				dropBoxList.setArguments(dataBundle);
				ft.add(rightPaneId, dropBoxList,
						"DropBox").addToBackStack("DropBox");
			}

			ft.commit();
		}
	}


	public void updateActionBarDetails(String actionBarTitle, String actionBarSubTitle) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(actionBarTitle);
			actionBar.setSubtitle(actionBarSubTitle);
		}
	}

	/**
	 * Shows or hides the action bar title; switchFragment turns it on for each new fragment.
	 */
	public void updateIsActionBarTitleEnabled(boolean membersList) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(membersList);
		}
	}

	@Override
	public void onBackPressed() {

		// Back first closes an open drawer.
		if (dlNavigationView.isDrawerOpen(drawerLayout)) {

			dlNavigationView.closeDrawers();
		} else {

			final int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
			// With more than one entry, the top entry is popped, except that a visible ComposeMail
			// is first asked to confirm. With one entry or none, the task moves to the background,
			// so the first page is never popped.
			if (backStackCount > 1) {

				Fragment composeEmail = getSupportFragmentManager().findFragmentByTag("ComposeMail");

				if (composeEmail != null && composeEmail.isVisible()) {

					((ComposeMail) composeEmail).showConfirmation();

				} else {
					getSupportFragmentManager().popBackStackImmediate();
				}

			} else {
				moveTaskToBack(true);
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No menu is inflated here; returning true still lets the options menu be shown.
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While the drawer indicator is off, the home button falls through to the default
		// handling.
		return mDrawerToggle.isDrawerIndicatorEnabled() ? mDrawerToggle
				.onOptionsItemSelected(item) : super
				.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the indicator after the restored state has been applied.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can adjust to the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	public void downloadFile(String responseString, Context context) throws JSONException {
		// The two-argument form passes objectId 0, so the response must be JSON.
		downloadFile(responseString, context, 0);
	}
	/**
	 * This method is used to download the document into the public Downloads folder.
	 * @param responseString This parameter contains the document info and URL.
	 * @param context This parameter holds Context Object.
	 * @throws JSONException <code>JSONException</code> will be thrown when parsing error occurs.
     */
	public void downloadFile(String responseString, Context context, long objectId) throws JSONException {
		String fileName;
		String fileUrl;

		 // For invoices the response is the URL itself and the title is Invoice. Otherwise name
		 // and url are read from the JSON, and a missing key throws JSONException.
		 if (AppConstants.OBJECT_INVOICE == objectId) {
			 fileName = "Invoice";
			 fileUrl = responseString;
		 }else{
			 JSONObject download = new JSONObject(responseString);
			 fileName = download.getString("name");
			 fileUrl = download.getString("url");
		 }

		String[] PERMISSIONS = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
		boolean hasPermissionsValue = AppCommonUtil.hasPermissions(this, PERMISSIONS);

		// Without permission to write to storage, only an info dialog is shown.
		if (!hasPermissionsValue) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(this,"Info", "Sorry, you don't have permission to perform this action.", 1, this, "permissions", 0, null);
		} else {
			Uri uri = Uri.parse(fileUrl);

			// The Downloads directory is created if it is missing; a failure here is only logged.
			try {
				File file = Environment.
						getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
						file.mkdirs();
			} catch (Exception e) {
				Log.d("VelvizaHomePage", "downloadFile: "+e.getMessage());
			}
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request dmRequest = new DownloadManager.Request(uri);
			// Allows Wi-Fi or mobile data but not roaming. The notification stays after
			// completion, and the file is saved under Downloads with the given name.
			dmRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
			dmRequest.setAllowedOverRoaming(false);
			dmRequest.setTitle(fileName);
			dmRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					dmRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
							fileName);
			// The user can disable the system download provider; in that case nothing is queued
			// and a toast asks to enable it.
			int state = context.getPackageManager()
					.getApplicationEnabledSetting("com.android.providers.downloads");

			if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				showToast(getResources().getString(
						R.string.starting_download));
				downloadManager.enqueue(dmRequest);

				IntentFilter filter = new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				// The completion receiver is registered for each download and unregisters itself
				// on the first broadcast it receives.
				this.registerReceiver(broadcast,filter);
			} else {
				showToast("Please enable download manager option from your mobile settings.");
			}
		}
	}

	/**
	 * Handles ACTION_DOWNLOAD_COMPLETE: it unregisters itself, then opens the file at once, or,
	 * while a progress overlay is showing, waits until OpenFile finds the overlay gone.
	 */
	BroadcastReceiver broadcast = new BroadcastReceiver() {
		public void onReceive(Context ctxt, Intent intent) {
			Bundle extras = intent.getExtras();
			unregisterReceiver(broadcast);
			if(extras != null){
				if(ProgressOverlay.isProgressShowing()){
					new OpenFile(extras,true).start();
				}else {
					openDownloadedFile(extras);
				}
			}
		}
	};

	/**
	 * This method is used to open the given document in their registered mobile mime applications.
	 * @param bundle This parameter contains Downloaded Mime Info
     */
	private void openDownloadedFile(Bundle bundle) {
		Uri attachmentUri = null;
		String mime = "";

		// Accepts two bundle shapes: a download broadcast carrying extra_download_id, or a bundle
		// with a file name under Download.
		if (bundle != null) {

			if(bundle.containsKey("extra_download_id")) {
				long referenceId = bundle.getLong("extra_download_id");
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(referenceId);
				Cursor cursor = downloadManager.query(query);
				// Only a file: local URI is opened; any other scheme leaves attachmentUri null and
				// nothing starts.
				if (cursor.moveToFirst()) {
					int status = cursor.getInt(cursor
							.getColumnIndex(DownloadManager.COLUMN_STATUS));

					final String downloadLocalUri = cursor.getString(cursor
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					mime = cursor.getString(cursor
							.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));

					if (downloadLocalUri != null) {
						final Uri attachmentUri1 = Uri
								.parse(downloadLocalUri);
						if ("file".equals(attachmentUri1.getScheme())) {
							attachmentUri = attachmentUri1;
						}
					}
				}
				cursor.close();
			}
			else if (bundle.containsKey("name")) {
				String fileName = bundle.getString("name");
				File mypath = new File(
						Environment.getExternalStorageDirectory()
								+ "/Download/" + fileName);

				if (!mypath.isDirectory()) {
					try {
						mypath.mkdir();
					} catch (Exception ex) {
						Log.d("VelvizaHomePage", "downloadFile: "+ex.getMessage());
					}
				}
				// The extension is the text after the last dot, so report.pdf gives pdf; a name
				// with no dot gives *.
				int index = fileName.lastIndexOf(".");
				String ext = "*";

				if (index != -1) {
					ext = fileName.substring(index + 1);
				}
				attachmentUri =  Uri.fromFile(mypath);
				mime =	MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			}
		}

		if (attachmentUri != null) {
			Intent openFileIntent = new Intent();
			openFileIntent.setAction(Intent.ACTION_VIEW);
			openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			openFileIntent.setDataAndType(attachmentUri, mime);

			try {
				// A missing viewer app is logged rather than shown to the user.
				startActivity(openFileIntent);
			} catch (Exception e) {
				logger.log("CommonActivities", "openDownloadedFile",e.getMessage());
			}
		}
	}

	/**
	 * Shows a long toast through the context field set in onCreate.
	 */
	public void showToast(String toastMessage) {
		Toast toast = Toast.makeText(context,toastMessage, Toast.LENGTH_LONG);
		toast.show();
	}


	/**
	 * A two-second countdown with 500 ms ticks that does nothing on each tick. When it ends, it
	 * starts a new timer while a progress overlay is showing, so the action waits in two-second
	 * steps; isDownload chooses between opening the downloaded file and showing the rating dialog.
	 */
	private class OpenFile extends CountDownTimer {

		Bundle bundle;
		boolean isDownload;
		public OpenFile(Bundle bundle,boolean isDownload) {
			super(2000, 500);
			this.bundle = bundle;
			this.isDownload = isDownload;
		}

		public void onTick(long millisUntilFinished) {

		}

		public void onFinish() {
			if(ProgressOverlay.isProgressShowing()){
				new OpenFile(bundle,isDownload).start();
			}else {
				if(isDownload) {
					openDownloadedFile(bundle);
				}else{
					AlertDialogUtil alert = new AlertDialogUtil();
					// A positive answer reaches onAlertResponse with the tag Rate.
					alert.alertDialogBuilder(context,"Love the App?\n \nClick OK to leave a review and share your experience.", 2, VelvizaHomePage.this, "Rate", 3, null);
				}
			}
		}

	}

	/***
	 * This class is used to enable/disable the drawer icon in the actionbar.
	 * ***/
	private class OnBackStackChange implements
			FragmentManager.OnBackStackChangedListener {

		@Override
		public void onBackStackChanged() {
			// A depth of 0 or 1 shows the drawer icon; deeper stacks show the up arrow, which
			// onOptionsItemSelected handles.
			int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
			if (backStackCount > 1) {
				mDrawerToggle.setDrawerIndicatorEnabled(false);

			} else {
				mDrawerToggle.setDrawerIndicatorEnabled(true);
			}
		}

	}
	/***
	 * This class is used to handle the item click of all grids item. ***
	 */
	private class MenuListClickListener
			implements AdapterView.OnItemClickListener {

		/**
		 * Items of one drawer section, indexed by the clicked position.
		 */
		List<NavigationItem> menuList = null;
		
		private MenuListClickListener(ArrayList<NavigationItem> menuList) {
			this.menuList = menuList;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {

			dlNavigationView.closeDrawers();
			NavigationItem navigationItem = menuList.get(position);
			highLightSelected(navigationItem);

			// The back stack is cleared before opening, so the chosen page becomes the root.
			getSupportFragmentManager().popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			if (AppConstants.OBJECT_ACTIVITIES.longValue() == navigationItem.getObjectId()) {
				switchActivitiesFragment(navigationItem.getName(), null, null);

			} else {
				switchHomePage(navigationItem.getObjectId(),
					navigationItem.getObjectName(), null, navigationItem.getAppId(),
						navigationItem.getName());
			}
		}
	}

	/**
	 * Shows or hides record menu actions according to the record's status, the user's permission
	 * and the object type. The menu must contain every item looked up below, since each one is
	 * used without a null check.
	 */
	public void updateMenuOnObjectStatus(long objectId, Menu menu, int status, boolean hasPermission,
	                                     JSONObject indexObject, String isApprovalEnabled) {
		MenuItem miEdit = menu.findItem(R.id.action_edit);
		MenuItem miDelete = menu.findItem(R.id.action_delete);
		MenuItem miDeleteForever = menu
				.findItem(R.id.action_delete_forever);
		MenuItem miRestore = menu.findItem(R.id.action_restore);
		MenuItem miEnable = menu.findItem(R.id.action_enable);
		MenuItem miSubmit = menu.findItem(R.id.action_submit);
		MenuItem miReSubmit = menu.findItem(R.id.action_resubmit);
		MenuItem miApproved = menu.findItem(R.id.action_approved);
		MenuItem miRejected = menu.findItem(R.id.action_rejected);

		// 1 = deleted, 2 = disabled, otherwise active
		if (status == 1) {
			miDelete.setVisible(false);
			miDeleteForever.setVisible(true);
			miRestore.setVisible(true);
			miEnable.setVisible(false);
		} else if (status == 2){
			miDelete.setVisible(false);
			miDeleteForever.setVisible(false);
			miRestore.setVisible(false);
			miEnable.setVisible(true);
		} else {
			miDelete.setVisible(true);
			miDeleteForever.setVisible(false);
			miRestore.setVisible(false);
			miEnable.setVisible(false);
		}

		// Without permission, only contacts hide their edit and delete actions.
		if (!hasPermission) {
			if (objectId == AppConstants.OBJECT_CONTACTS) {
				miDelete.setVisible(false);
				miDeleteForever.setVisible(false);
				miRestore.setVisible(false);
				miEnable.setVisible(false);
				miEdit.setVisible(false);
			}
		}
		// Expense reports with a number follow the approval rules: the owner may submit or
		// resubmit, listed approvers may approve or reject a submitted report, and edit is hidden
		// once the report is submitted or approved.
		if(objectId == AppConstants.OBJECT_EXPENSE_REPORT && ! "".equals(indexObject.optString("expenseReportNumber"))){

			String expenseReportStatusCode = indexObject.optString("expenseReportStatusCode", null);
			long employeeId = indexObject.optLong("employeeId", 0L);
			String loggedInEmployeeId = defaultConstants.getUserData().getEmployeeId();
			JSONArray approverList = indexObject.optJSONArray("approverList");
			if (isApprovalEnabled != null && "Y".equals(isApprovalEnabled)) {
				// Owner test: the report's employeeId is compared with the logged-in id, which
				// must be numeric.
				if (loggedInEmployeeId != null && employeeId == Long.parseLong(loggedInEmployeeId)) {
					if (expenseReportStatusCode == null || "NOT_SUBMITTED".equals(expenseReportStatusCode))
						miSubmit.setVisible(true);
					else if (expenseReportStatusCode == null || "REJECTED".equals(expenseReportStatusCode))
						miReSubmit.setVisible(true);
				}
				if (approverList != null && approverList.length() > 0) {
					for (int i = 0; i < approverList.length(); i++) {
						String approverId = approverList.optString(i);
						if (loggedInEmployeeId != null && loggedInEmployeeId.equals(approverId)) {
							if ("SUBMITTED".equals(expenseReportStatusCode) || "RESUBMITTED".equals(expenseReportStatusCode)) {
								miApproved.setVisible(true);
								miRejected.setVisible(true);
							}
						}
					}
				}
			}

			if ("SUBMITTED".equals(expenseReportStatusCode) || "RESUBMITTED".equals(expenseReportStatusCode)
					|| "APPROVED".equals(expenseReportStatusCode)) {
				miEdit.setVisible(false);
			}
			// Non-owners lose delete on active reports.
			if (loggedInEmployeeId != null && employeeId != Long.parseLong(loggedInEmployeeId)) {
				if(status == 0)
				miDelete.setVisible(false);
			}
		}else if(objectId == AppConstants.OBJECT_INVOICE){
			// Invoices never show delete, delete forever, enable or restore. Edit is also hidden
			// for canceled invoices and for invoices created from projects or orders.
			miDelete.setVisible(false);
			miDeleteForever.setVisible(false);
			miEnable.setVisible(false);
			miRestore.setVisible(false);

			long fromObjectId = indexObject.optLong("fromObjectId");
			miDelete.setVisible(false);
			if("CANCELED".equals(indexObject.optString("status")) || AppConstants.OBJECT_PROJECTS == fromObjectId || AppConstants.OBJECT_ORDERS == fromObjectId){
				miEdit.setVisible(false);
			}

		}
	}

	/**
	 * Dispatches replies by the tag given to executeHttpCall; a null buffer skips everything
	 * except removing the progress overlay.
	 */
	@Override
	public void onHttpResponse(String buffer, final String from) throws JSONException, ParseException {
		if (buffer != null) {
			if ("logOff".equals(from)) {
				// Log-off clears the user ids, the cached instances, the session key and the user
				// cache before returning to sign-in.
				defaultConstants.setUserId(null);
				defaultConstants.setFirmId(null);
				commonUtil.clearAllInstance();
				VelvizaGlobalConfigData.sessionKey = null;
				commonUtil.clearUserCache(context);
				Intent intent = new Intent(context, SignIn.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			} else if("uploadDoc".equals(from)){
				// Camera uploads started with Capture Image confirm with a toast and open the
				// record overview. Other uploads attach the returned document to the form field
				// saved in rowId and uploadTagName.
				if("Capture Image".equals(isFromTag)) {
					if (dataBundle != null) {
						showToast(context.getResources().getString(R.string.image) + " " + getString(R.string.uploaded) + " " + getString(R.string.successfully) + ".");
						commonUtil.showOverViewPage(dataBundle.getLong("objectId"), dataBundle.getLong("objectRefId"));
					}
				}
				else{
					JSONObject document = new JSONObject(buffer);
					LayoutGeneration.setAttachedDocumentView(context, document, rowId, uploadTagName);
				}
				ProgressOverlay.removeProgress();
			} else if ("taskAssociatedObjects".equals(from)) {
				JSONObject responseData = new JSONObject(buffer);
				JSONArray data = responseData.optJSONArray("data");
				DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
				String objectId = null;
				List<DropDown> dropDown = new ArrayList<DropDown>();
				// Each entry becomes a DropDown of objectRefId and objectRefName, and objectId
				// ends up holding the last entry's value.
				if (data != null && data.length() > 0) {
					for(int index = 0; index < data.length(); index++) {
						JSONObject dataObject = data.getJSONObject(index);
						DropDown crmObject = new DropDown();
						String objectRefName = dataObject.optString("objectRefName");
						// This local objectRefId shadows the field only inside the loop; the
						// bundle below parses the field.
						String objectRefId = dataObject.optString("objectRefId");
						objectId = dataObject.optString("objectId");
						crmObject.setId(objectRefId);
						crmObject.setName(objectRefName);
						dropDown.add(crmObject);
					}
				}
				// The list is stored in DefaultConstants for the hierarchy view.
				defaultConstants.setCRMList(dropDown);

				HierarchyList hierarchyList = new HierarchyList();
				Bundle bundle = new Bundle();
				// With no entries, typeId falls back to ACTIVITY_TASK.
				if (objectId != null) {
					bundle.putLong("typeId", Long.parseLong(objectId));
				} else {
					bundle.putLong("typeId", AppConstants.ACTIVITY_TASK);
				}
				bundle.putLong("objectId", AppConstants.ACTIVITY_TASK);
				bundle.putString("title", selectedObject);
				bundle.putLong("objectRefId", Long.parseLong(objectRefId));
				bundle.putString("objectSpecific", "task");
				hierarchyList.setArguments(bundle);
				// On a tablet, the dialog is shown on the saved appFragment, which switchActivity
				// left uncommitted.
				if (isTablet) {
					hierarchyList.initData(appFragmentManager, appOnDialogClosed);
					hierarchyList.show(appFragment, appView + "_" + appActivityName);
				} else {
					hideLastFragment(appFragment);
					switchFragment(hierarchyList, appView + "_" + appActivityName);
				}
			} else if ("Employee".equals(from)) {
				HierarchyList hierarchyList = new HierarchyList();
				Bundle bundle = new Bundle();
				bundle.putString("title", selectedObject);
				bundle.putLong("objectId", AppConstants.ACTIVITY_TASK);
				// The raw reply text is passed on as employeeDetails.
				bundle.putString("employeeDetails", buffer);
				bundle.putLong("objectRefId", Long.parseLong(objectRefId));
				hierarchyList.setArguments(bundle);
				if (isTablet) {
					hierarchyList.initData(appFragmentManager, appOnDialogClosed);
					hierarchyList.show(appFragmentManager.beginTransaction(), appView
							+ "_" + appActivityName);
				} else {
					hideLastFragment(appFragment);
					switchFragment(hierarchyList, appView
							+ "_" + appActivityName);
				}
			}
		}
		ProgressOverlay.removeProgress();
	}

	@Override
	public void onAlertResponse(int buttonId, String fromObj, View view) {
		// The counter is set to -1 only after startActivity succeeds, so if no store app can
		// handle the link, the prompt keeps coming back.
		if("Rate".equals(fromObj) && buttonId == DialogInterface.BUTTON_POSITIVE){
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
				startActivity(intent);
				SharedPreferences userPreferences =  getSharedPreferences("USER_PREFERENCE", MODE_PRIVATE);
				SharedPreferences.Editor cache = userPreferences.edit();
				cache.putInt(RATING_COUNT, -1);
				cache.apply();
			} catch (ActivityNotFoundException anf) {
				Log.d("VelvizaHomePage","onAlertResponse : "+anf.getLocalizedMessage());
			}
		} else if ("logOff".equals(fromObj) && buttonId == DialogInterface.BUTTON_POSITIVE) {
			// Sends the logout request; its reply tag logOff leads to the cleanup in
			// onHttpResponse.
			String url = "logout";
			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			commonUtil.executeHttpCall(context, url, params, this,
					"GET", "logOff", false);
		}
	}


	
	@Override
	protected void onResume() {
		super.onResume();
		AppAnalyticsUtil.activityResumed();
		// A fresh AppCommonUtil shadows the field for the session check.
		AppCommonUtil commonUtil = new AppCommonUtil(this);
		commonUtil.checkSession(this);
		// Quick-action results stored by onActivityResult are applied here; the flag stays set
		// until a bundle is present.
		if (isFromQuickAction) {
			if (quickActionBundle != null) {
				String quickActionView = quickActionBundle.getString("quickActionView");
				updateIsActionBarTitleEnabled(true);
				switchActivitiesFragment(quickActionView, quickActionBundle,null);
				isFromQuickAction = false;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}

	@Override
	protected void onDestroy() {
		// The receiver may already be unregistered or may never have been registered;
		// unregisterReceiver then throws IllegalArgumentException, which is logged.
		try {
			unregisterReceiver(broadcast);
		} catch (IllegalArgumentException e) {
			Log.d("VelvizaHomePage", "onDestroy : " + e.getMessage());
		}
		super.onDestroy();
	}

	/**
	 * Handle activity result based on result code and request code.
	 * 
	 * @param requestCode - This parameter contains the callback request code.
	 * @param resultCode - This will called when the action has been processed.
	 * @param data - This contains meta data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests are told apart by request code. For the quick-action, file chooser and camera
		// codes, only RESULT_OK with data is handled, while Drive results are forwarded whatever
		// the result code.
		if (data != null && requestCode == FRAGMENT_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			quickActionBundle = data.getExtras();
			isFromQuickAction = true;
		} else if(REQUEST_GOOGLE_FILE_PICKER == requestCode) {
			// The document fragment is looked up under both tags it may have been added with.
			Fragment googleDrive = getSupportFragmentManager().findFragmentByTag("Documents_new");
			if (googleDrive == null){
				googleDrive = getSupportFragmentManager().findFragmentByTag("Document_Add");
			}
			if (googleDrive != null) {
				((DocumentsViewAndUpload) googleDrive).getMetaDataByDriveId(resultCode, data);
			}
		} else  if(REQUEST_CODE_RESOLUTION == requestCode){
			Fragment googleDrive = getSupportFragmentManager().findFragmentByTag("Documents_new");
			if (googleDrive == null){
				googleDrive = getSupportFragmentManager().findFragmentByTag("Document_Add");
			}
			if (googleDrive != null) {
				((DocumentsViewAndUpload) googleDrive).reConnectDrive(resultCode);
			}
		} else if (data != null && resultCode == Activity.RESULT_OK
				&& REQUEST_CODE_FILE_CHOOSER == requestCode) {
			String filePath = data.getExtras().getString("filePath");
			// rowId and tagName are kept for the upload reply.
			rowId = data.getExtras().getString("rowId");
			uploadTagName = data.getExtras()
					.getString("tagName");
			File file = new File(filePath);

			uploadDocument(file, context);

		} else if (data != null && resultCode == Activity.RESULT_OK
				&& REQUEST_CODE_CAPTURE == requestCode) {
			// Without an output location, the camera returns a thumbnail Bitmap in the data extra;
			// it is stored and then read back as a file for upload.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			String partFilename = commonUtil.getCurrentDate("yyyyMMdd_HH_mm_ss a");

			AppUtil.storeCameraPhotoInSDCard(photo, partFilename);
			// The file is read back under the name photo_ followed by the timestamp and .jpg.
			String storeFilename = "photo_" + partFilename + ".jpg";
			File file = AppUtil.getImageFileFromSDCard(storeFilename);
			if (file != null) {
				uploadDocument(file, context);
			}
		}
	}

	/**
	 * This method is used to upload the file to the selected object.
	 * @param file This parameter holds File Object
	 * @param context This parameter holds the context object.
     */
	private void uploadDocument(File file, Context context) {

		AppCommonUtil commonUtil = new AppCommonUtil(context);
		String url = "dao/document?a=uploadDoc&ac=common";
		// The whole file is read into one array sized from file.length().
		byte[] data = new byte[(int) file.length()];
		FileInputStream input = null;
		try {
			input = new FileInputStream(file);
			input.read(data);
		} catch (FileNotFoundException e) {
			Log.d("VelvizaHomePage", "uploadDocument FileNotFoundException : " + e.getMessage());
			// Read failures return without sending anything, and the stream is closed in finally
			// either way.
			return;
		} catch (IOException e) {
			Log.d("VelvizaHomePage", "uploadDocument : IOException " + e.getMessage());
			return;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.d("VelvizaHomePage", "uploadDocument Finally : IOException : " + e.getMessage());
				}
			}
		}
		// Base64.DEFAULT inserts line breaks into the encoded text.
		String encodedString = Base64.encodeToString(data, Base64.DEFAULT);
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("docName", file.getName()));
		params.add(new VelvizaNameValuePair("docTitle", file.getName()));
		// The type is the text after the last dot, so photo_x.jpg gives jpg; a name with no dot
		// gives the whole name, since -1 + 1 is 0.
		String fileType = file.getName()
				.substring(file.getName().lastIndexOf(".") + 1);
		params.add(new VelvizaNameValuePair("docType", fileType));
		params.add(new VelvizaNameValuePair("docSize", file.length() + ""));
		params.add(new VelvizaNameValuePair("encodedDocStr", encodedString));
		// Capture Image uploads go to the object in dataBundle, which must then be non-null, with
		// 0 used for a missing id. Other uploads go to the email object.
		if ("Capture Image".equals(isFromTag)) {
			params.add(new VelvizaNameValuePair("objectId", dataBundle.containsKey("objectId")?String.valueOf(dataBundle.getLong("objectId")):String.valueOf(0)));
			params.add(new VelvizaNameValuePair("objectRefId", dataBundle.containsKey("objectRefId")?String.valueOf(dataBundle.getLong("objectRefId")):String.valueOf(0)));
		} else {
			params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_EMAIL.toString()));
		}
		commonUtil.executeHttpCall(context, url, params, this, "post", "uploadDoc", false,0);

	}

	/**
	 * This method is used to launch the camera and upload the captured image.
	 * @param tagName This parameter holds the row id of the view the image is attached to.
	 * @param attachLabel This parameter holds the tag name used for the upload.
	 * @param bundle This parameter contains the Bundle Object.
     */
	public void captureMethod(String tagName,
							  String attachLabel, Bundle bundle, String isFrom) {
		// rowId takes tagName and uploadTagName takes attachLabel, so the reply is attached to
		// that field.
		rowId = tagName;
		uploadTagName = attachLabel;
		isFromTag = isFrom;
		// A null bundle keeps the earlier dataBundle.
		if(bundle != null){
			dataBundle = bundle;
		}
		Intent captureImage = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(captureImage, REQUEST_CODE_CAPTURE);
	}

	/**
	 * This method populates the navigation drawer with the implemented app and its home views.
	 */
	private void appsMenuListforMobile(String commonContent) throws JSONException {
		JSONObject commonContentObject = new JSONObject(commonContent);
		JSONArray apps = commonContentObject.optJSONArray("apps");
		if(apps != null) {
			for (int appPos = 0; appPos < apps.length(); appPos++) {
				JSONObject appData = apps.optJSONObject(appPos);
				// Reset for every apps entry, so a category shows a header only when one of its
				// apps matched invoices.
				String implementedAppName = "";
				int implementedAppIcon = 0;
				if(appData != null) {
					JSONObject appCategory = appData.optJSONObject("appCategory");
					JSONArray appList = appData.optJSONArray("appList");

					if(appCategory != null  && appList != null && appList.length() > 0) {
						for (int appIndex = 0; appIndex < appList.length(); appIndex++) {
							JSONObject appInfo = appList.optJSONObject(appIndex);
							String appName = appInfo.optString("appName");
							String appCode = appInfo.optString("appCode");
							if (AppConstants.appCodeList.contains(appCode)) {
								NavigationItem app = new NavigationItem();
								app.setName(appName);
								app.setAppId(appInfo.optLong("appId"));
								app.setListIcon(R.drawable.ic_app_launcher);

								List<String> appAccess = defaultConstants.getUserData().getUserPrivilegeList();
								if (appAccess != null) {
									if (AppConstants.appList.contains(getResources().getString(R.string.customers_string)) && appAccess.contains("CRM_ACCESS_ACCOUNTS")
											&& (appName.equals(getResources().getString(R.string.customers_string)) || appCode.equals(getResources().getString(R.string.customers_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_CUSTOMERS);
										app.setListIcon(R.drawable.ic_menu_customers);
									} else if (AppConstants.appList.contains(getResources().getString(R.string.contacts_string)) && appAccess.contains("CRM_ACCESS_CONTACTS")
											&& (appName.equals(getResources().getString(R.string.contacts_string)) || appCode.equals(getResources().getString(R.string.contacts_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_CONTACTS);
										app.setListIcon(R.drawable.ic_menu_contacts);
									} else if (AppConstants.appList.contains(getResources().getString(R.string.leads_string)) && appAccess.contains("CRM_ACCESS_LEADS")
											&& (appName.equals(getResources().getString(R.string.leads_string)) || appCode.equals(getResources().getString(R.string.leads_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_LEADS);
										app.setListIcon(R.drawable.ic_menu_leads);
									} else if (AppConstants.appList.contains(getResources().getString(R.string.opportunities)) && appAccess.contains("CRM_ACCESS_OPPORTUNITIES")
											&& (appName.equals(getResources().getString(R.string.opportunities)) || appCode.equals(getResources().getString(R.string.opportunities_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_OPPORTUNITIES);
										app.setListIcon(R.drawable.ic_menu_opportunities);
									} else if (AppConstants.appList.contains(getResources().getString(R.string.cases)) && appAccess.contains("CSM_ACCESS_CASES")
											&& (appName.equals(getResources().getString(R.string.cases)) || appCode.equals(getResources().getString(R.string.cases_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_CASES);
										app.setListIcon(R.drawable.ic_menu_cases);
									} else if (AppConstants.appList.contains(getResources().getString(R.string.expense_report)) && appAccess.contains("ACCESS_EXPENSE_REPORTS")
											&& (appName.equals(getResources().getString(R.string.expense_report)) || appCode.equals(getResources().getString(R.string.expense_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_EXPENSE_REPORT);
										app.setListIcon(R.drawable.ic_menu_expense);
									}
									// Only the invoice match sets the name, icon and
									// implementObjectId that produce a header; other matches
									// change only the local NavigationItem.
									if (AppConstants.appList.contains(getResources().getString(R.string.invoice)) && appAccess.contains("INVOICE_ACCESS_INVOICES")
											&& (appName.equals(getResources().getString(R.string.invoice)) || appCode.equals(getResources().getString(R.string.invoice_code_string)))) {
										app.setObjectId(AppConstants.OBJECT_INVOICE);
										app.setListIcon(R.drawable.ic_menu_invoice);
										implementedAppName = getResources().getString(R.string.invoice);
										implementedAppIcon = R.drawable.ic_menu_invoice;
										implementObjectId = AppConstants.OBJECT_INVOICE;
									}
								}
							}
						}
						if (implementedAppIcon != 0 && !"".equals(	implementedAppName) ) {
							noAppAccess = false;
							// The header is inflated, its icon is tinted with the primary color,
							// and it is added to the drawer.
							View crmContainer = inflater.inflate(R.layout.app_header, null, false);
							TextView tvAppName =(TextView) crmContainer.findViewById(R.id.tv_app_name);
							ImageView ivAppImage = (ImageView) crmContainer.findViewById(R.id.app_icon);
							tvAppName.setText(implementedAppName);
							ivAppImage.setImageResource(implementedAppIcon);
							ivAppImage.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
							menuViewContainer.addView(crmContainer);
							detailList = new ArrayList<>();
							try {
								if (implementObjectId == AppConstants.OBJECT_INVOICE) {
									detailList = getInvoiceList();
								}
							}catch (JSONException ex){
								Log.d("VelvizaHomePage","appsMenuListforMobile: "+ex.getMessage());
							}
							// The list is found by id anywhere under the drawer container.
							homePageList = (ListView) menuViewContainer.findViewById(R.id.home_page_list);
							homePageList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

							if(detailList != null) {
								if(detailList.size() > 0){
									if(detailList.get(0) instanceof String) {
										ArrayAdapter datelistadapter = new ArrayAdapter<String>(this, R.layout.list_item_selected, detailList);
										homePageList.setAdapter(datelistadapter);
										homePageList.setVisibility(View.VISIBLE);
									}
								}else{
									homePageList.setVisibility(View.GONE);
								}
							}
							// The first row is checked when the list is built.
							homePageList.setItemChecked(0, true);
							homePageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									homePageList.setItemChecked(position, true);
									String childObject = (String)detailList.get(position);
									dlNavigationView.closeDrawers();
									// A click clears the back stack and opens the chosen invoice
									// view through switchObjectHome.
									getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
									switchObjectHome(getSupportFragmentManager(), implementObjectId, childObject, null, VelvizaHomePage.this, "", "");
								}
							});
							// Opens the configured default invoice page.
							setDefaultHomePageFromList(getSupportFragmentManager(), implementObjectId);
						}
					}
				}
			}
			if(noAppAccess){
				TextView tvNoaccessApp = (TextView) findViewById(R.id.tv_noaccess_app);
				tvNoaccessApp.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * This method is used to switch to the default home view of the given app.
	 * @param fragmentManager
	 * @param implementObjectId
	 */
	private void setDefaultHomePageFromList(FragmentManager fragmentManager, long implementObjectId) {
		// Only invoices are handled. Invoices Home or an empty setting opens the news feed, and
		// anything else, including null, opens Show All.
		if(implementObjectId == AppConstants.OBJECT_INVOICE) {
			InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
			final String defaultHomePage = invoiceConstants.getDefaultHomePage();

			if("Invoices Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)){
				switchObjectHome(fragmentManager,implementObjectId,"News Feed",null, this,"","");
			} else{
				switchObjectHome(fragmentManager,implementObjectId,"Show All",null, this, "", "");
			}

		}
	}

	/**
	 * The activity passes itself as the dialog callback in several calls; both callbacks do
	 * nothing.
	 */
	@Override
	public void onDialogClosed() {

	}

	@Override
	public void onDialogCancelled() {

	}

	private List<String> getInvoiceList() throws JSONException {
		// The config instance is obtained before the static invoiceConfigData is read.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		String invoiceConfigData = VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);
		List<String> invoiceList = new ArrayList<>();
		InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
		final String defaultHomePage = invoiceConstants.getDefaultHomePage();
		if(invoiceConfigData != null) {

			// News Feed leads the list when the default home is Invoices Home or empty.
			if("Invoices Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)) {
				invoiceList.add("News Feed");
			}
			JSONArray viewSettings = invoiceConstants.getViewSecuritySettings();
			if (viewSettings != null) {
				for (int i = 0; i < viewSettings.length(); i++) {
					JSONObject settings = viewSettings.getJSONObject(i);
					String isEnabled = settings.optString("isEnabled");
					String name = settings.optString("name");
					String code = settings.optString("code");
					String privilegeCode = settings.optString("privilegeCode");
					// A view is listed when its code is an invoice home view, it is enabled, and
					// the user holds its privilege code.
					if (invoiceConstants.getInvoiceHomeViews().contains(code)) {
						if ("Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
							invoiceList.add(name);
						}
					}
				}
				// Show All is added as a fallback only when nothing else was added, News Feed
				// included, and only when view settings exist.
				if(invoiceList.size() == 0) {
					invoiceList.add("Show All");
				}
			}
		}
		return invoiceList;
	}

	/**
	 * Shows a warning dialog whose message has one blue, clickable word that opens a help article
	 * in the browser. OK stores warningShown as true in GLOBAL_PREFERENCE.
	 */
	private void isLowestVersion(final Context context){
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		String stringOne = "This version of Example CRM requires Android version 4.4 or above. To continue using the app, either update your Android version, ";
		String stringTwo = "or view this ";
		String stringThree = "article";
		String stringFour = " to download an older version of the app.";

		spannableStringBuilder.append(stringOne);
		spannableStringBuilder.append(stringTwo);
		spannableStringBuilder.append(stringThree);
		spannableStringBuilder.append(stringFour);

		// Offsets 143..150 cover the word "article"
		spannableStringBuilder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/answers/older-android-versions"));
				startActivity(intent);
			}
		},143,150,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE),143,150, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView tvMessage =  new TextView(this);
		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(16,16,16,16);
		tvMessage.setLayoutParams(params);
		tvMessage.setPadding(16,16,16,16);
		tvMessage.setText(spannableStringBuilder);
		tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Warning!");
		builder.setCancelable(true);
		builder.setView(tvMessage);
		builder.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				SharedPreferences globalPreferences =  context.getSharedPreferences("GLOBAL_PREFERENCE", MODE_PRIVATE);
				SharedPreferences.Editor cache = globalPreferences.edit();
				cache.putBoolean("warningShown", true);
				cache.apply();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Whatever the answer, the profile image is loaded afterwards; the toast only reports
		// whether every permission was granted.
		if (requestCode == PERMISSION_ALL) {
			if (AppCommonUtil.hasAllPermissionsGranted(grantResults)) {
				// Permissions granted.
				Toast.makeText(context, "Your permissions granted", Toast.LENGTH_LONG).show();
			} else {
				// At least one permission denied.
				Toast.makeText(context, "You need to grant some other permissions ", Toast.LENGTH_LONG).show();
			}

			//Set Profile Image
			setProfileImage();
		}
	}

	public void setProfileImage(){
		ImageLoader dpLoader = new ImageLoader(this);
		String dpUrl = defaultConstants.getUserData().getEmployeeProfileImageUrl();
		// Without a URL the view keeps its layout image; otherwise R.drawable.profile is passed to
		// the loader as its default image.
		if (dpUrl != null) {
			dpLoader.displayImage(dpUrl, ivProfileDP, R.drawable.profile);
		}
	}

	public void setCurrentFragmentTag(String tagName){
		currentFragmentTag = tagName;
	}

	public String getCurrentFragmentTag(){
		return currentFragmentTag;
	}

	public boolean isTablet() {
		return isTablet;
	}

	public void setIsTablet(boolean isTablet) {
		this.isTablet = isTablet;
	}

	/**
	 * This method has been called when the user click the fragments in tab and it will removes the
	 * current fragments( right fragments in tab) and switch to new fragment.
	 * @param fragmentTransaction This parameter holds the FragmentTransaction Object.
	 * @param fragmentManager This parameter holds the FragmentManager Object.
     */
	public void removeTabRightContainerViews(FragmentTransaction fragmentTransaction, FragmentManager fragmentManager){

		// Only adds a remove to the caller's transaction; committing it is left to the caller.
		Fragment fragment = fragmentManager.findFragmentByTag(currentFragmentTag);
		if(fragment != null) {
			fragmentTransaction.remove(fragment);
		}
	}

	/**
	 * This method will hide the current fragments.
	 * @param fragmentTransaction This parameter holds the FragmentTransaction Object.
     */
	public void hideLastFragment(FragmentTransaction fragmentTransaction){
		// Finds the fragment of the top entry by the entry's name. This relies on each entry being
		// pushed with the same string as its tag, as every addToBackStack call here does.
		int backStackCount = getSupportFragmentManager().getBackStackEntryCount() - 1;
		if (backStackCount >= 0) {
			String fragmentName = getSupportFragmentManager()
					.getBackStackEntryAt(backStackCount).getName();
			Fragment lastFragment = getSupportFragmentManager()
					.findFragmentByTag(fragmentName);
			fragmentTransaction.hide(lastFragment);
		}

	}

}
