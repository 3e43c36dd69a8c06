/*
 * Shows one record and lets the user move between its overview page and related pages such as
 * calendar, tasks, notes, emails or documents, and run record actions from the options menu.
 * onViewCreated reads the argument bundle, keeps the collaboration entries the user may see, and
 * builds one of two layouts. On a tablet it is a ViewPager with sliding tabs. On a phone it is a
 * spinner in the toolbar that swaps child fragments into fl_convert_container. Record JSON comes
 * from the list content provider, selected by list identifier and indexPosition, or from the
 * indexData list. Menu actions call APIService, open dialogs or open create, edit and convert
 * pages through the host activity. Server results return through onHttpResponse, keyed by a tag
 * string, and dialog answers return through onAlertResponse.
 */
package com.velviza.emails;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.activities.email.ComposeMail;
import com.velviza.activities.email.EmailList;
import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.apiservicelayer.APIService;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectList;
import com.velviza.common.ViewObject;
import com.velviza.common.ViewPagePagerAdapter;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerCreate;
import com.velviza.customviews.RevealFrameLayout;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.customviews.ViewAnimationUtils;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceRecordPayment;
import com.velviza.leads.LeadConstants;
import com.velviza.leads.LeadCreate;
import com.velviza.opportunities.OpportunityConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:
 * Apps Fragment holding ViewObject.java as viewfragment and child fragments as ChildFragments.
 */
@SuppressLint("StaticFieldLeak")
public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse,
        OnAppClick {

    /**
     * <p>Bundle values.</p>
     */
    long objectId;
    /**
     * Id of the displayed record. It starts from the "objectRefId" argument (0 when absent) and is
     * replaced by the id read from the record JSON in getFragmentList, updateActionBar and the
     * edit or duplicate refresh in onHiddenChanged. Delete, restore, submit and conversion
     * requests send this value.
     */
    long objectRefId;
    /**
     * Display name of the record. NavigationAdapter.getView shows it as the spinner title, and it
     * is copied into the bundles of child pages and compose or conversion pages.
     */
    String objectRefName;
    /**
     * Parsed from the "collaborationArray" string argument. Each element is read for isEnabled,
     * privilegeCode, code and name when the navigation map is built.
     */
    JSONArray collaborationArray;

    private AppUtil appUtil;
    private AppCommonUtil commonUtil;

    /**
     * Host activity as a Context. loadViewPage and sendEmailFromApp overwrite it with the context
     * they receive.
     */
    private Context context;
    private View view;
    /**
     * Host activity. isTablet() on it picks between the pager layout and the spinner layout in
     * most methods of this class.
     */
    VelvizaHomePage velvizaHomePage;

    /**
     * Tablet-only pager adapter. onHiddenChanged walks its items to push refresh flags into each
     * page.
     */
    private ViewPagePagerAdapter listPagerAdapter;
    private ViewPager vpListViewPager;

    /**
     * <p>Navigation</p>
     */
    private View spView;
    /**
     * Toolbar spinner. It is assigned only on phones, so tablet code paths leave it null and guard
     * or avoid it.
     */
    private Spinner spNavigation;

    private NavigationAdapter navigationAdapter;

    /**
     * Maps a page code (for example "NOTES" or "OVERVIEW") to its display label. Spinner selection
     * matches the chosen label against these values to recover the code.
     */
    private Map<String, String> navigationMap;
    /**
     * Spinner labels in display order. A spinner position indexes straight into this list in
     * onItemSelected.
     */
    private List<String> navigationOptions;

    // ViewPage Data
    String associationType;
    /**
     * Row of the record inside the sorted list cursor or inside indexData. Reads use it after the
     * list identifier check.
     */
    int indexPosition = 0;
    /**
     * Last spinner position chosen. Edit, duplicate, convert and updateFragmentBundle reset it to
     * 0, the overview.
     */
    int navigationPosition = 0;
    String isFrom;
    /**
     * JSON strings of records. It is used when there is no list identifier, read at indexPosition.
     */
    List<String> indexData;

    /**
     * Tag of the fragment this page was opened from, looked up in the parent FragmentManager so it
     * can be flagged for refresh.
     */
    private String fragmentName;

    boolean isFromOtherApp = false;
    private RevealFrameLayout revealFrameLayout;
    /**
     * Static, so the touch listeners and other code refer to it through the class. It is
     * re-fetched from revealFrameLayout in onHiddenChanged and rippleMenuAction so it points at
     * this instance's views.
     */
    public static LinearLayout revealViewLayout;

    /**
     * Whether the invoice action panel is closed. rippleMenuAction reads it to choose between the
     * open and close animations, and the touch and page listeners set it back to true.
     */
    public static boolean isHidden = true;
    /**
     * With refreshPage, it is handed to the overview page through getOverviewObjectBundle and
     * cleared by switchOverViewFragment, so a refresh request is applied once.
     */
    private boolean isRefresh = false;

    private boolean refreshPage = false;

    /**
     * Overview page instance. Convert and server-side actions in onOptionsItemSelected and
     * redirectOnActionMenuSelected do nothing while it is null.
     */
    private Fragment viewFragment;
    /**
     * Current record JSON. onCreateOptionsMenu reads isLocked from it for opportunities.
     */
    private JSONObject detailObject;
    String objectName;

    String appName;
    long appId;

    String listIdentifier;
    String tagName;
    String reminderLineId;

    /**
     * Server response for the invoice e-mail. It is kept so switchComposeMail can pass it on after
     * the user confirms the missing-address prompt.
     */
    private String sendInvoiceEmailStr;
    private String sendEstimateEmailStr;
    private String sendWorkOrderEmailStr;

    /**
     * Set by updateFragmentBundle. The next onHiddenChanged uses it to skip the plain re-show and
     * return to the first page, then clears it.
     */
    private boolean isResetFragment = false;

    /**
     * Singular object names used in delete, void and archive prompts and in result toasts.
     * onOptionsItemSelected adds objectName for ids that are not in the map.
     */
    private Map<Long, String> objectIdToObjectName;

    /**
     * Starts true and is replaced from the object info bundle or from updateActionBar. Privileged
     * menu and panel actions show showAccessAlert when it is false.
     */
    private boolean hasManagePrivilege = true;

    String addExpense;

    /**
     * True while the overview page is on screen. onCreateOptionsMenu shows the invoice action
     * panel button only then.
     */
    private boolean isOverViewEnabled = false;
    /**
     * Conversion flags with defaults. getFragmentList copies them from the object info bundle, and
     * updateActionBar replaces them. onCreateOptionsMenu shows Convert when at least one is true.
     */
    private boolean isCustomerConvertEnabled = false;
    private boolean isContactConvertEnabled = false;
    private boolean isLeadConvertEnabled = false;
    private boolean isOpportunityConvertEnabled = true;
    private boolean isInvoiceConvertEnabled = true;
    private boolean isEstimateConvertEnabled = true;
    private boolean isWorkOrderConvertEnabled = true;

    /**
     * Tag of the child fragment now in fl_convert_container. The next switch removes it before
     * adding the new one, so only one child occupies the container.
     */
    private String currentFragmentTag;

    /**
     * Page codes and labels in display order. The NavigationAdapter constructor fills them, so
     * they are created in onViewCreated before that adapter is built. The tablet pager uses the
     * codes to create fragments and the labels as tab titles.
     */
    List<String> collaborationCode;
    List<String> collaborationValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // One layout serves both tablet and phone. onViewCreated hides the parts that do not
        // apply.
        view = inflater.inflate(R.layout.convert_option, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets onCreateOptionsMenu and onOptionsItemSelected of this fragment take part in the
        // activity menu.
        setHasOptionsMenu(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout llaySubHeader = (LinearLayout) view.findViewById(R.id.sub_header);
        LinearLayout llayConvertOption = (LinearLayout) view.findViewById(R.id.llay_convertoptions);
        LinearLayout llayActivityTabContainer = (LinearLayout) view
                .findViewById(R.id.ll_activities_tabs_container);
        FrameLayout outerRippleContainer = (FrameLayout) view.findViewById(R.id.outer_ripple_container);
        View viewline = view.findViewById(R.id.viewline);
        // The sub header, convert options and divider of the shared layout stay hidden on this
        // page.
        llaySubHeader.setVisibility(View.GONE);
        llayConvertOption.setVisibility(View.GONE);
        viewline.setVisibility(View.GONE);
        // These must exist before NavigationAdapter is constructed, because its constructor
        // appends to them.
        collaborationCode = new ArrayList<>();
        collaborationValue = new ArrayList<>();

        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        appUtil = new AppUtil(context);
        // Inflated without a parent. On phones it is attached to the toolbar, and onHiddenChanged
        // and onDestroy detach it again.
        spView = LayoutInflater.from(context).inflate(R.layout.navigation_spinner, null, false);
        // Phone path: the reveal panel lives in the outer ripple container, and the spinner fills
        // the toolbar through MATCH_PARENT layout params.
        if (!velvizaHomePage.isTablet()) {
            revealFrameLayout = (RevealFrameLayout) outerRippleContainer.findViewById(R.id.reveal_frame_layout);
            revealViewLayout = (LinearLayout) revealFrameLayout.findViewById(R.id.reveal_items);
            spNavigation = (Spinner) spView.findViewById(R.id.sp_navigation);
            Toolbar toolBar = (Toolbar) ((Activity) context).findViewById(R.id.tb_toolbar);
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            toolBar.addView(spView, lp);
        } else {
            // Tablet path: the reveal panel sits in the tab container and the toolbar spinner view
            // stays hidden.
            revealFrameLayout = (RevealFrameLayout) llayActivityTabContainer.findViewById(R.id.reveal_frame_layout);
            revealViewLayout = (LinearLayout) revealFrameLayout.findViewById(R.id.reveal_items);
            spView.setVisibility(View.GONE);
        }

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Missing keys fall back to 0 for ids and positions, -1 for appId and null for
            // strings.
            objectId = bundle.containsKey("objectId") ? bundle.getLong("objectId") : 0;
            objectRefId = bundle.containsKey("objectRefId") ? bundle.getLong("objectRefId") : 0;
            objectRefName = bundle.containsKey("objectRefName") ? bundle
                    .getString("objectRefName") : null;
            associationType = bundle.containsKey("associationType") ? bundle
                    .getString("associationType") : null;
            indexPosition = bundle.containsKey("indexPosition") ? bundle
                    .getInt("indexPosition") : 0;
            indexData = bundle.containsKey("indexData") ? bundle.getStringArrayList("indexData")
                    : null;
            collaborationSetting = bundle.containsKey("collaborationSetting") ? bundle
                    .getStringArrayList("collaborationSetting") : null;
            String collaborationString = bundle.containsKey("collaborationArray") ? bundle
                    .getString("collaborationArray") : null;

            isFromOtherApp = bundle.getBoolean("isFromOtherApp", false);
            fragmentName = bundle.containsKey("fragmentName") ? bundle.getString("fragmentName")
                    : null;
            objectName = bundle.containsKey("objectName") ? bundle.getString("objectName") : null;

            appName = bundle.containsKey("appName") ? bundle.getString("appName") : null;
            appId = bundle.containsKey("appId") ? bundle.getLong("appId") : -1;
            listIdentifier = bundle.containsKey("listIdentifierId") ?
                    bundle.getString("listIdentifierId") : null;
            tagName = bundle.containsKey("tagName") ? bundle.getString("tagName") : null;
            addExpense = bundle.containsKey("addExpense") ? bundle.getString("addExpense") : null;
            isFrom = bundle.containsKey("isFrom") ? bundle.getString("isFrom") : null;
            // getDetailData relies on listIdentifier, indexPosition and velvizaHomePage set above,
            // so this parse has to come after them. A JSONException is only logged and leaves
            // detailObject as it was.
            try {
                collaborationArray = new JSONArray(collaborationString);
                detailObject = new JSONObject(getDetailData());
            } catch (JSONException e) {
                Log.d("AppFragment::", "onViewCreated: " + e.getMessage());
            }
        }
        // Names used in delete and void prompts and in result toasts. onHttpResponse capitalises
        // them, so "lead" becomes "Lead".
        objectIdToObjectName = new HashMap<Long, String>();
        objectIdToObjectName.put(AppConstants.OBJECT_CONTACTS, "contact");
        objectIdToObjectName.put(AppConstants.OBJECT_CUSTOMERS, "customer");
        objectIdToObjectName.put(AppConstants.OBJECT_LEADS, "lead");
        objectIdToObjectName.put(AppConstants.OBJECT_OPPORTUNITIES, "opportunity");
        objectIdToObjectName.put(AppConstants.OBJECT_CASES, "case");
        objectIdToObjectName.put(AppConstants.OBJECT_INVOICE, "invoice");

        navigationOptions = new ArrayList<>();
        Map<String, String> collaborationMap = new LinkedHashMap<String, String>();
        // Keeps an entry when isEnabled is "Y" and the user is a super user or holds its
        // privilegeCode. The LinkedHashMap keeps array order. Example:
        // {"code":"NOTES","name":"Notes","isEnabled":"Y","privilegeCode":"P1"} is kept as NOTES ->
        // Notes when the privilege list contains "P1".
        for (int index = 0; index < collaborationArray.length(); index++) {
            JSONObject collaborationObject = collaborationArray.optJSONObject(index);
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            String isEnabled = collaborationObject.optString("isEnabled");
            String privilegeCode = collaborationObject.optString("privilegeCode");
            if ("Y".equals(isEnabled) && ("true".equals(defaultConstants.getUserData().
                    getIsSuperUser()) || (defaultConstants.getUserData().
                    getUserPrivilegeList() != null
                    && defaultConstants.getUserData().getUserPrivilegeList().
                    contains(privilegeCode)))) {
                collaborationMap.put(collaborationObject.optString("code"),
                        collaborationObject.optString("name"));
            }
        }

        // Same map object, not a copy. Later puts into navigationMap also change collaborationMap.
        navigationMap = collaborationMap;
        // Expense records are labelled "Expense" when opened from an Expense Log list, from the
        // New_Expense tag or without a ref id, and "Expense Report" otherwise.
        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            if ((listIdentifier != null && listIdentifier.contains("Expense Log")) ||
                    (tagName != null && "New_Expense".equals(tagName)) || objectRefId == 0) {
                objectIdToObjectName.put(AppConstants.OBJECT_EXPENSE_REPORT, "Expense");
            } else {
                objectIdToObjectName.put(AppConstants.OBJECT_EXPENSE_REPORT, "Expense Report");
            }
            // Expense log entries and records without a ref id get no collaboration pages, so the
            // map restarts empty and ends up holding the overview alone.
            if ((listIdentifier != null && listIdentifier.contains("Expense Log")) || objectRefId == 0) {
                collaborationSetting = null;
                navigationMap = new HashMap<>();
            }
        }
        // Added after the privilege filter, so the overview entry does not depend on user
        // privileges.
        navigationMap.put("OVERVIEW", "Overview");
        // The 360° page is offered for contacts, customers, leads, opportunities, cases and
        // invoices. For invoices it needs a super user.
        if (objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS ||
                objectId == AppConstants.OBJECT_LEADS ||
                objectId == AppConstants.OBJECT_OPPORTUNITIES
                || objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_INVOICE) {
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            boolean isThreeSixty = false;
            if (objectId == AppConstants.OBJECT_INVOICE) {
                if ("true".equals(defaultConstants.getUserData().
                        getIsSuperUser())) {
                    isThreeSixty = true;
                }
            } else {
                isThreeSixty = true;
            }

            if (isThreeSixty) {
                navigationMap.put("360_View", "360°" + " View");
            }

        }
        if (collaborationSetting != null) {
            navigationOptions.addAll(collaborationSetting);
        }
        // Spinner order is Overview first, then Items of Interest and 360° View where they apply,
        // then the collaboration pages. Only objects given a 360° page above get its entry.
        navigationOptions.add(0, "Overview");
        if (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            navigationOptions.add(1, "Items of Interest");
            navigationMap.put("ITEMS_OF_INTEREST", "Items of Interest");
            navigationOptions.add(2, "360" + "° View");
        } else if (navigationMap.containsKey("360_View")) {
            navigationOptions.add(1, "360" + "° View");
        }
        // NavigationAdapter relabels Follow Ups the same way in navigationMap. Renaming here keeps
        // the label-to-code lookup in onItemSelected matching.
        if (navigationOptions.contains("Follow Ups")) {
            navigationOptions.set(navigationOptions.indexOf("Follow Ups"), "My Follow Ups");
        }
        // The constructor also fills collaborationCode and collaborationValue. It must run before
        // getFragmentList reads those lists for the tablet pager.
        navigationAdapter = new NavigationAdapter(navigationMap, context);

        if (velvizaHomePage != null && navigationOptions.size() > 0) {
            if (velvizaHomePage.isTablet()) {
                vpListViewPager = (ViewPager) view.findViewById(R.id.vp_activities);
                // Keeps every tab alive, so onHiddenChanged can get each page from the adapter and
                // push refresh flags into it.
                vpListViewPager.setOffscreenPageLimit(navigationOptions.size());
                llayActivityTabContainer.setVisibility(View.VISIBLE);
                // Fragments are built from the codes and titled from the labels. Both lists come
                // from NavigationAdapter in the same order, so tab i gets title i.
                listPagerAdapter = new ViewPagePagerAdapter(getChildFragmentManager(),
                        getFragmentList(collaborationCode), collaborationValue);
                vpListViewPager.setAdapter(listPagerAdapter);

                SlidingTabLayout stlTabView = (SlidingTabLayout) view
                        .findViewById(R.id.stl_activity_tabs);
                Resources res = getResources();
                stlTabView.setSelectedIndicatorColors(res.getColor(android.R.color.white));
                stlTabView.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
                stlTabView.setDistributeEvenly(true);
                stlTabView.setViewPager(vpListViewPager);
                // The pager starts on page 0, which NavigationAdapter fills with Overview.
                isOverViewEnabled = true;
                stlTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        // Any page other than 0 is a related list, so the invoice panel button is
                        // dropped from the menu while it is shown.
                        if (position > 0) {
                            isOverViewEnabled = false;
                        } else {
                            isOverViewEnabled = true;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // A page swipe closes the action panel without animation.
                        revealViewLayout.setVisibility(View.INVISIBLE);
                        isHidden = true;
                    }
                });
            } else {
                // Phone path needs the ref name and id keys for later reads. The activity title is
                // turned off because the spinner shows the record name instead.
                Bundle objectInfoBundle = appUtil.getObjectInfoBundle(objectId);
                objectRefNameKeys = objectInfoBundle
                        .getStringArrayList("objectRefNameKeys");
                objectRefIdKey = objectInfoBundle.getString("objectRefIdKey", null);
                velvizaHomePage.updateIsActionBarTitleEnabled(false);
                spView.setVisibility(View.VISIBLE);
                // Passing true makes the spinner's first automatic selection load the overview
                // page.
                setDropDownNavigationAdapter(true);
            }

        } else if (velvizaHomePage != null) {
            velvizaHomePage.updateIsActionBarTitleEnabled(true);
            spView.setVisibility(View.GONE);
            isOverViewEnabled = true;
            switchOverViewFragment();
        }

        // Touching the spinner closes the action panel. Returning false lets the spinner still
        // open normally.
        if (spNavigation != null && !velvizaHomePage.isTablet()) {
            spNavigation.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (AppFragment.revealViewLayout != null) {
                        AppFragment.revealViewLayout.setVisibility(View.INVISIBLE);
                        isHidden = true;
                    }
                    return false;
                }
            });
        }
        // Touches on the open panel keep it visible and are consumed, so they do not reach the
        // page underneath.
        revealViewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (AppFragment.revealViewLayout != null) {
                    AppFragment.revealViewLayout.setVisibility(View.VISIBLE);
                    isHidden = false;
                }
                return true;
            }
        });
    }

    List<String> collaborationSetting;
    private String objectRefIdKey;
    List<String> objectRefNameKeys;

    /**
     * Builds the tablet tab fragments from the page codes. It first loads the object info bundle,
     * which holds ref keys, manage privilege and conversion flags. It then reads the record JSON
     * to set objectRefName and objectRefId, and maps each code to a new fragment with its own
     * arguments. Both upper-case codes and display names are accepted, and codes with no case are
     * skipped.
     */
    private List<Fragment> getFragmentList(List<String> collaborationSetting) {
        List<Fragment> tabs = new ArrayList<Fragment>();
        Fragment tempFragment = null;
        Bundle objectInfoBundle = appUtil.getObjectInfoBundle(objectId);
        objectRefNameKeys = objectInfoBundle
                .getStringArrayList("objectRefNameKeys");
        objectRefIdKey = objectInfoBundle.getString("objectRefIdKey", null);
        hasManagePrivilege = objectInfoBundle.getBoolean("hasManagePrivilege");

        isCustomerConvertEnabled = objectInfoBundle.getBoolean("isCustomerConversionEnabled");
        isContactConvertEnabled = objectInfoBundle.getBoolean("isContactConversionEnabled");
        isLeadConvertEnabled = objectInfoBundle.getBoolean("isLeadConversionEnabled");
        isOpportunityConvertEnabled = objectInfoBundle.getBoolean("isOpportunityConversionEnabled");
        isInvoiceConvertEnabled = objectInfoBundle.getBoolean("isInvoiceConversionEnabled");
        isEstimateConvertEnabled = objectInfoBundle.getBoolean("isEstimateConversionEnabled");
        isWorkOrderConvertEnabled = objectInfoBundle.getBoolean("isWorkOrderConversionEnabled");
        String detailData = null;
        try {
            // With a list identifier, the tablet reads the detail table row whose _id is
            // objectRefId. The phone reads the list rows for the identifier sorted by
            // sort_field_value and takes row indexPosition. Without an identifier the record is
            // indexData[indexPosition].
            if (listIdentifier != null && !"".equals(listIdentifier.trim())) {
                Cursor cursor = null;
                if (velvizaHomePage.isTablet()) {
                    cursor = context.getContentResolver().query(ListHelper.getContentDetailUri(objectId),
                            null, "_id=?", new String[]{String.valueOf(objectRefId)}, null);
                    cursor.moveToFirst();
                } else {
                    cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId),
                            null, "list_identifier=?", new String[]{listIdentifier},
                            "sort_field_value ASC");
                    cursor.moveToPosition(indexPosition);
                }
                detailData = cursor.getString(cursor
                        .getColumnIndex("object_data"));
                cursor.close();
            } else {
                detailData = indexData.get(indexPosition);
            }
            // The ref name and id read here overwrite the values taken from the arguments, so tabs
            // get the values stored in the record.
            JSONObject objectData = new JSONObject(detailData);
            Bundle bundle = appUtil.getObjectRefNameAndId(objectRefNameKeys,
                    objectData, objectRefIdKey, objectId);
            objectRefName = bundle.getString("objectRefName");
            objectRefId = bundle.getLong("objectRefId");
        } catch (JSONException exception) {
            Log.d("AppFragment", exception.getMessage());
        }

        for (String code : collaborationSetting) {
            switch (code) {
                case "OVERVIEW":

                    tempFragment = new ViewObject();
                    // Kept so the convert and server-side menu actions can see that an overview
                    // exists.
                    viewFragment = tempFragment;
                    break;
                case "CALENDAR":
                case "Calendar":
                    tempFragment = new CalendarViewEventList();
                    break;
                case "FOLLOWUPS":
                case "Follow Ups":
                    tempFragment = new CalendarViewFollowupsList();
                    break;
                case "TASKS":
                case "Tasks":
                    tempFragment = new CalendarViewTaskList();
                    break;
                case "CALLLOGS":
                case "Call Logs":
                    tempFragment = new CallLogsList();
                    break;
                case "EMAILS":
                case "Emails":
                    tempFragment = new EmailList();
                    break;
                case "NOTES":
                case "Notes":
                    tempFragment = new NotesList();
                    break;
                case "DOCUMENTS":
                case "Documents":
                    tempFragment = new DocumentsList();
                    break;
                case "NEWS_FEED":
                case "News Feed":
                    tempFragment = new NewsFeedList();
                    break;
                case "ITEMS_OF_INTEREST":
                    tempFragment = new ItemOfInterest();
                    break;
                case "360_View":
                    tempFragment = new ThreeSixtyView();
                    break;
                default:
                    break;
            }
            if (tempFragment != null) {
                Bundle bundle;
                // The overview gets the list-style bundle plus privilege and conversion flags.
                // Items of Interest and the other pages get smaller bundles with the single record
                // JSON as "indexData".
                if ("OVERVIEW".equals(code)) {
                    bundle = getOverviewObjectBundle();
                    bundle.putString("objectRefIdKey", objectRefIdKey);
                    bundle.putBoolean("hasManagePrivilege", hasManagePrivilege);
                    bundle.putBoolean("isCustomerConversionEnabled", isCustomerConvertEnabled);
                    bundle.putBoolean("isContactConversionEnabled", isContactConvertEnabled);
                    bundle.putBoolean("isLeadConversionEnabled", isLeadConvertEnabled);
                    bundle.putBoolean("isOpportunityConversionEnabled", isOpportunityConvertEnabled);
                    bundle.putBoolean("isInvoiceConversionEnabled", isInvoiceConvertEnabled);
                    bundle.putBoolean("isEstimateConversionEnabled", isEstimateConvertEnabled);
                    bundle.putBoolean("isWorkOrderConversionEnabled", isWorkOrderConvertEnabled);
                    tempFragment.setArguments(bundle);
                } else if (!"ITEMS_OF_INTEREST".equals(code)) {
                    bundle = getActivityBundle();
                    bundle.putString("indexData", detailData);
                    tempFragment.setArguments(bundle);
                } else {
                    bundle = getItemOfInterestBundle();
                    bundle.putString("indexData", detailData);
                    tempFragment.setArguments(bundle);
                }

                tabs.add(tempFragment);
            }

            // Cleared so a following unknown code cannot reuse the previous fragment.
            tempFragment = null;
        }
        return tabs;
    }

    /**
     * <h1>setDropDownNavigationAdapter</h1>
     * <p>
     * This method sets the NavigationAdapter for the spinner in the Widget Toolbar
     * </p>
     *
     * @param isItemSelectEnabled flag determines the item select trigger for the spinner
     */
    private void setDropDownNavigationAdapter(boolean isItemSelectEnabled) {
        if (spNavigation != null) {
            spNavigation.setAdapter(navigationAdapter);
            spNavigation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                boolean isItemSelect = false;

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                           long arg3) {
                    if (isItemSelectEnabled || isItemSelect) {
                        navigationPosition = position;
                        String item = "";
                        String detailData = getDetailData();
                        // Position -> label -> code. For example, position 2 with label "Notes"
                        // finds key NOTES. If no value matches, item stays "" and
                        // setNavigationItemSelectListener adds nothing.
                        String selectedNavigationItem = navigationOptions.get(position);
                        for (Map.Entry<String, String> entryData : navigationMap.entrySet()) {
                            String value = entryData.getValue();
                            if (selectedNavigationItem.equals(value)) {
                                item = entryData.getKey().toString();
                                break;
                            }
                        }
                        Bundle bundle;
                        // OVERVIEW rebuilds the overview page. Items of Interest and the other
                        // pages get a fresh child with the current record JSON from getDetailData.
                        switch (item) {
                            case "OVERVIEW":
                                isOverViewEnabled = true;
                                switchOverViewFragment();
                                break;
                            case "ITEMS_OF_INTEREST":
                                isOverViewEnabled = false;
                                bundle = getItemOfInterestBundle();
                                bundle.putString("indexData", detailData);
                                setNavigationItemSelectListener(item, bundle);
                                break;
                            default:
                                isOverViewEnabled = false;
                                bundle = getActivityBundle();
                                bundle.putString("indexData", detailData);
                                setNavigationItemSelectListener(item, bundle);
                                break;
                        }
                    } else {
                        isItemSelect = true;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    /**
     * Arguments for related list pages. isFrom "App" and isAppViewPage true are set here, with the
     * record identity and the host app name and id.
     */
    private Bundle getActivityBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("associationType", associationType);
        bundle.putString("fragmentName", fragmentName);
        bundle.putString("isFrom", "App");
        bundle.putBoolean("isAppViewPage", true);
        bundle.putBoolean("isFromActivitiesList", false);
        bundle.putBoolean("isFromOtherApp", isFromOtherApp);
        bundle.putString("appName", appName);
        bundle.putLong("appId", appId);
        return bundle;
    }

    /**
     * Arguments for ViewObject. It carries the whole indexData list with indexPosition and
     * listIdentifierId, plus the current isRefresh and refresh_page values.
     */
    private Bundle getOverviewObjectBundle() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
        bundle.putInt("indexPosition", indexPosition);
        bundle.putBoolean("isFromOtherApp", isFromOtherApp);
        bundle.putString("fragmentName", fragmentName);
        bundle.putBoolean("isRefresh", isRefresh);
        bundle.putBoolean("refresh_page", refreshPage);
        bundle.putString("objectName", objectName);
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("appName", appName);
        bundle.putLong("appId", appId);
        bundle.putString("listIdentifierId", listIdentifier);
        return bundle;
    }

    /**
     * Arguments for ItemOfInterest. Record identity and association type only.
     */
    private Bundle getItemOfInterestBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putBoolean("isFromOtherApp", isFromOtherApp);
        bundle.putString("associationType", associationType);
        return bundle;
    }

    /**
     * The menu is rebuilt first. The refresh flags are cleared after the bundle has captured them,
     * so the next overview switch does not refresh again.
     */
    private void switchOverViewFragment() {
        updateActionBarMenu();
        String item = associationType;
        switchViewFragment(item, getOverviewObjectBundle());
        isRefresh = false;
        refreshPage = false;
    }


    /**
     * Redraws the spinner after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (navigationAdapter != null) {
            navigationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes a new record identity, list position, manage privilege and conversion flags. It
     * reloads detailObject through getDetailData, updates the title and spinner, and rebuilds the
     * menu so Convert and the other items follow the new flags. On tablets the title update is
     * posted again after 200 ms.
     */
    public void updateActionBar(final String objectRefName, long objectRefId, int objectPosition,
                                boolean hasManagePrivilege, boolean isCustomerConvertEnabled,
                                boolean isContactConvertEnabled, boolean isLeadConvertEnabled,
                                boolean isOpportunityConvertEnabled, boolean isInvoiceConvertEnabled,
                                boolean isEstimateConvertEnabled, boolean isWorkOrderConversionEnabled) {
        this.objectRefName = objectRefName;
        this.objectRefId = objectRefId;
        indexPosition = objectPosition;
        this.hasManagePrivilege = hasManagePrivilege;
        this.isCustomerConvertEnabled = isCustomerConvertEnabled;
        this.isContactConvertEnabled = isContactConvertEnabled;
        this.isLeadConvertEnabled = isLeadConvertEnabled;
        this.isOpportunityConvertEnabled = isOpportunityConvertEnabled;
        this.isInvoiceConvertEnabled = isInvoiceConvertEnabled;
        this.isEstimateConvertEnabled = isEstimateConvertEnabled;
        this.isWorkOrderConvertEnabled = isWorkOrderConversionEnabled;
        try {
            detailObject = new JSONObject(getDetailData());
        } catch (JSONException e) {
            Log.d("AppFragment::", "updateActionBar: " + e.getMessage());
        }
        if (velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails(objectRefName, null);
            if (velvizaHomePage.isTablet()) {
                Handler postHander = new Handler();
                postHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        velvizaHomePage.updateActionBarDetails(objectRefName, null);
                    }
                }, 200);
            }
        }
        if (navigationAdapter != null) {
            navigationAdapter.notifyDataSetChanged();
        }
        updateActionBarMenu();
    }

    /**
     * isAdded guards getActivity, which returns null once the fragment is detached.
     */
    private void updateActionBarMenu() {
        if(isAdded()) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Reuses a child whose tag equals the association type. Otherwise it removes the current child
     * and adds a new ViewObject under the tag "ObjectViewPage" with the given arguments. A
     * progress overlay left by an earlier request is dismissed first.
     */
    private void switchViewFragment(String associationType, Bundle dataBundle) {
        if (ProgressOverlay.isProgressShowing()) {
            ProgressOverlay.removeProgress();
        }
        String tag = "ObjectViewPage";
        viewFragment = getChildFragmentManager().findFragmentByTag(associationType);
        if (viewFragment == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (currentFragmentTag != null) {
                Fragment viewCurrentFragment = getChildFragmentManager()
                        .findFragmentByTag(currentFragmentTag);
                if (viewCurrentFragment != null) {
                    ft.remove(viewCurrentFragment);
                }
            }
            viewFragment = new ViewObject();
            viewFragment.setArguments(dataBundle);
            ft.add(R.id.fl_convert_container, viewFragment, tag);
            currentFragmentTag = tag;
            ft.commit();
        }
    }

    /**
     * Replaces the visible child with a new page for the given code or label, tagged with that
     * item name. Emails use the tag "EmailList". An item with no case leaves the container
     * unchanged and the transaction uncommitted.
     */
    public void setNavigationItemSelectListener(String item, Bundle dataBundle) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment fragment = null;
        switch (item) {
            case "CALENDAR":
            case "Calendar":
                fragment = new CalendarViewEventList();
                break;
            case "FOLLOWUPS":
            case "Follow Ups":
                fragment = new CalendarViewFollowupsList();
                break;
            case "My Follow Ups":
                fragment = new CalendarViewFollowupsList();
                break;
            case "TASKS":
            case "Tasks":
                fragment = new CalendarViewTaskList();
                break;
            case "CALLLOGS":
            case "Call Logs":
                fragment = new CallLogsList();
                break;
            case "EMAILS":
            case "Emails":
                fragment = new EmailList();
                item = "EmailList";
                break;
            case "NOTES":
            case "Notes":
                fragment = new NotesList();
                break;
            case "DOCUMENTS":
            case "Documents":
                fragment = new DocumentsList();
                break;
            case "NEWS_FEED":
            case "News Feed":
                fragment = new NewsFeedList();
                break;
            case "ITEMS_OF_INTEREST":
                fragment = new ItemOfInterest();
                break;
            case "360_View":
                fragment = new ThreeSixtyView();
                break;
            default:
                break;
        }
        if (fragment != null) {
            Fragment visibleFragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
            if (visibleFragment != null) {
                ft.remove(visibleFragment);
            }
            fragment.setArguments(dataBundle);
            ft.add(R.id.fl_convert_container, fragment, item);
            // Recorded so the next switch can find and remove this child.
            currentFragmentTag = item;
            ft.commit();
        }

    }

    /**
     * Opens the view page of another object through AppCommonUtil with the list of records given
     * by the caller.
     */
    @Override
    public void onAppClick(List<String> indexData, long appObjectId) throws JSONException {
        commonUtil = new AppCommonUtil(context);
        commonUtil.loadObjectViewPage(appObjectId, indexData, false);

    }

    /**
     * The spinner was added to the activity toolbar, not to this fragment's view, so it has to be
     * detached here. The activity title is turned back on for the next page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Toolbar toolBar = (Toolbar) ((Activity) context).findViewById(R.id.tb_toolbar);
        toolBar.removeView(spView);
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
        if (velvizaHomePage != null) {
            velvizaHomePage.updateIsActionBarTitleEnabled(true);
        }
    }

    /**
     * Runs when the fragment is shown or hidden. On show, it re-binds the panel, menu and title.
     * It then reads one-shot flags that other pages left in this fragment's arguments and clears
     * them. Finally it refreshes or re-shows the current page (every pager page on tablets). On
     * phones the spinner is moved out of or back into the toolbar.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On phones the show logic needs a child page to exist (currentFragmentTag set). Tablets
        // run it regardless.
        if (!hidden && (currentFragmentTag != null || velvizaHomePage.isTablet())) {
            revealViewLayout = (LinearLayout) revealFrameLayout.findViewById(R.id.reveal_items);
            updateActionBarMenu();
            if (velvizaHomePage != null) {
                if (velvizaHomePage.isTablet()) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, null);
                } else {
                    // On phones the spinner carries the title when there is more than one page.
                    // With a single page the normal title is shown.
                    if (navigationOptions.size() > 1) {
                        velvizaHomePage.updateIsActionBarTitleEnabled(false);
                    } else {
                        velvizaHomePage.updateIsActionBarTitleEnabled(true);
                    }
                }
            }
            // Flags are read into locals and then reset in the arguments, so each request from
            // another page is acted on once.
            boolean isRefresh = getArguments().getBoolean("isRefresh", false);
            boolean onBackNavigation = getArguments().getBoolean("onBackNavigation", false);
            boolean isConvert = getArguments().getBoolean("isConvert", false);
            boolean refreshPage = getArguments().getBoolean("refresh_page", false);
            boolean isDuplicated = getArguments().getBoolean("isDuplicated", false);
            boolean isEdit = getArguments().getBoolean("isEdit", false);
            boolean isFilterRefresh = getArguments().getBoolean("isFilterRefresh", false);
            boolean isCreate = getArguments().getBoolean("isCreate", false);
            String fragmentName = getArguments().getString("fragmentName", null);
            String refreshTo = getArguments().getString("refreshTo", null);
            ArrayList<String> editedIndexData = getArguments().getStringArrayList("editedIndexData");
            getArguments().putBoolean("isConvert", false);
            getArguments().putBoolean("isRefresh", false);
            getArguments().putBoolean("onBackNavigation", false);
            getArguments().putBoolean("refresh_page", false);
            getArguments().putBoolean("isDuplicated", false);
            getArguments().putString("refreshTo", null);
            getArguments().putStringArrayList("editedIndexData", null);
            getArguments().putBoolean("isFilterRefresh", false);
            getArguments().putBoolean("isEdit", false);
            getArguments().putBoolean("isCreate", false);
            // Keeps the createExpenseReport marker in the arguments so the home button still pops
            // two pages.
            if ("createExpenseReport".equals(addExpense)) {
                getArguments().putString("addExpense", addExpense);
            }
            // A record changed elsewhere updates the shown name from the first edited element,
            // unless it came from a duplicate or edit, which the refresh path handles.
            if (editedIndexData != null && !isDuplicated && !isEdit) {
                JSONObject nameObject = null;
                try {
                    nameObject = new JSONObject(editedIndexData.get(0));
                } catch (JSONException localException) {
                    Log.d("AppFragment", "onHiddenChanged : " + localException.getLocalizedMessage());
                }
                objectRefName = appUtil.getObjectRefNameAndId(objectRefNameKeys, nameObject,
                        objectRefIdKey, objectId).getString("objectRefName");
            }
            int selectedPosition;
            Fragment currentFragment;
            // Finds the visible page: the current pager item on tablets, or the child tagged
            // currentFragmentTag on phones.
            if (velvizaHomePage.isTablet()) {
                selectedPosition = vpListViewPager.getCurrentItem();
                currentFragment = listPagerAdapter.getItem(selectedPosition);
            } else {
                selectedPosition = spNavigation.getSelectedItemPosition();
                currentFragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
            }

            // The page this view was opened from is told to refresh when the user goes back to it.
            Fragment lastFragment = getFragmentManager().findFragmentByTag(fragmentName);
            if (lastFragment != null) {
                if (refreshPage) {
                    lastFragment.getArguments().putBoolean("refresh_page", refreshPage);
                }
                lastFragment.getArguments().putBoolean("isRefresh", true);
            }

            if (isRefresh && currentFragment != null) {
                revealViewLayout = (LinearLayout) revealFrameLayout.findViewById(R.id.reveal_items);
                if (!onBackNavigation) {
                    // Off the overview, the flags are stored so that the next switch to the
                    // overview passes them through getOverviewObjectBundle.
                    if (selectedPosition != 0) {
                        this.refreshPage = refreshPage;
                        this.isRefresh = isRefresh;
                    }

                    // After a duplicate or edit, the view follows the returned record: position 0
                    // of editedIndexData, with no list identifier. Later reads then go to
                    // indexData and not to the cursor.
                    if (isDuplicated || isEdit) {
                        navigationPosition = 0;
                        indexPosition = 0;
                        listIdentifier = null;
                        indexData = editedIndexData;
                        getArguments().putInt("indexPosition", 0);
                        getArguments().putStringArrayList("indexData", editedIndexData);
                        getArguments().putString("listIdentifierId", null);
                        // Tablets also take the new ref name and id from that record and store
                        // them in the arguments.
                        if (velvizaHomePage.isTablet() && editedIndexData != null
                                && editedIndexData.size() > 0) {
                            try {
                                JSONObject indexObject = new JSONObject(editedIndexData.get(indexPosition));
                                Bundle bundle = appUtil.getObjectRefNameAndId(objectRefNameKeys, indexObject,
                                        objectRefIdKey, objectId);
                                objectRefName = bundle.getString("objectRefName");
                                objectRefId = bundle.getLong("objectRefId");

                                getArguments().putLong("objectRefId", objectRefId);
                                getArguments().putString("objectRefName", objectRefName);
                            } catch (JSONException localException) {
                                Log.d("AppFragment", "onHiddenChanged :: " + localException.getLocalizedMessage());
                            }
                        }
                    }
                    // When the action happened while another page was selected, the view returns
                    // to the overview. Tablets move the pager and refresh page 0 directly. Phones
                    // call setSelection(0), and the spinner listener rebuilds the overview.
                    if ((isDuplicated || isConvert || isEdit) && selectedPosition != 0) {
                        if (isConvert) {
                            navigationPosition = 0;
                        }
                        if (velvizaHomePage.isTablet()) {
                            vpListViewPager.setCurrentItem(0, true);
                            currentFragment = listPagerAdapter.getItem(0);
                            currentFragment.getArguments().putBoolean("isRefresh", true);
                            if (isConvert) {
                                currentFragment.getArguments().putBoolean("refresh_page", true);
                            } else {
                                currentFragment.getArguments().putBoolean("isDuplicated", isDuplicated);
                                currentFragment.getArguments().putBoolean("isEdit", isEdit);
                                currentFragment.getArguments().putString("listIdentifierId", null);
                                currentFragment.getArguments().putInt("indexPosition", 0);
                                currentFragment.getArguments().putStringArrayList("editedIndexData", editedIndexData);
                            }
                            currentFragment.onHiddenChanged(false);
                        } else {
                            spNavigation.setSelection(0);
                        }
                    }

                    // Tablets refresh every pager page because they stay alive offscreen. Phones
                    // refresh only the visible child.
                    if (velvizaHomePage.isTablet()) {
                        int pagerCount = listPagerAdapter.getCount();
                        for (int pagerIndex = 0; pagerIndex < pagerCount; pagerIndex++) {
                            currentFragment = listPagerAdapter.getItem(pagerIndex);
                            refreshFragments(currentFragment, refreshPage, editedIndexData,
                                    isDuplicated, refreshTo, isCreate, isEdit);
                        }
                    } else {
                        refreshFragments(currentFragment, refreshPage, editedIndexData,
                                isDuplicated, refreshTo, isCreate, isEdit);
                    }
                }
            } else if (currentFragment != null && !isResetFragment) {
                if (velvizaHomePage.isTablet()) {
                    int pagerCount = listPagerAdapter.getCount();
                    for (int pagerIndex = 0; pagerIndex < pagerCount; pagerIndex++) {
                        Fragment currentFragment1 = listPagerAdapter.getItem(pagerIndex);
                        currentFragment1.getArguments().putBoolean("isFilterRefresh", isFilterRefresh);
                        currentFragment1.onHiddenChanged(false);
                    }
                } else {
                    currentFragment.getArguments().putBoolean("isFilterRefresh", isFilterRefresh);
                    currentFragment.onHiddenChanged(false);
                }
            }
            // After updateFragmentBundle, the view goes back to the first page on both layouts.
            if (isResetFragment) {
                if (velvizaHomePage.isTablet()) {
                    vpListViewPager.setCurrentItem(0, true);
                } else {
                    spNavigation.setSelection(0);
                }
            }
            isResetFragment = false;


        }
        // The spinner is detached first on show, so re-adding it cannot place it twice in the
        // toolbar.
        if (!velvizaHomePage.isTablet()) {
            if (hidden) {
                Toolbar toolBar = (Toolbar) ((Activity) context).findViewById(R.id.tb_toolbar);
                toolBar.removeView(spView);
            } else {
                Toolbar toolBar = (Toolbar) ((Activity) context).findViewById(R.id.tb_toolbar);
                toolBar.removeView(spView);
                ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT);
                toolBar.addView(spView, lp);
            }
        }
    }

    /**
     * Writes the refresh request into the target page's arguments and then calls its
     * onHiddenChanged(false) so it acts at once. The ref id is written only for duplicates, and
     * the name is written for any refresh.
     */
    private void refreshFragments(Fragment currentFragment, boolean refreshPage,
                                  ArrayList<String> editedIndexData, boolean isDuplicated,
                                  String refreshTo, boolean isCreate, boolean isEdit) {
        if (isDuplicated) {
            currentFragment.getArguments().putLong("objectRefId", objectRefId);
        }
        currentFragment.getArguments().putString("objectRefName", objectRefName);
        currentFragment.getArguments().putBoolean("isRefresh", true);
        currentFragment.getArguments().putBoolean("refresh_page", refreshPage);
        currentFragment.getArguments().putStringArrayList("editedIndexData", editedIndexData);
        currentFragment.getArguments().putBoolean("isDuplicated", isDuplicated);
        currentFragment.getArguments().putString("refreshTo", refreshTo);
        currentFragment.getArguments().putBoolean("isCreate", isCreate);
        currentFragment.getArguments().putBoolean("isEdit", isEdit);

        currentFragment.onHiddenChanged(false);
    }

    /**
     * Re-reads the record identity from the arguments and marks the view to return to the first
     * page when next shown. The list identifier is dropped, so record reads switch to indexData.
     * getLong gives 0 for a missing objectId or objectRefId.
     */
    public void updateFragmentBundle() {
        navigationPosition = 0;
        isResetFragment = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            objectId = bundle.getLong("objectId");
            objectRefId = bundle.getLong("objectRefId");
            objectRefName = bundle.containsKey("objectRefName") ? bundle
                    .getString("objectRefName") : null;
            associationType = bundle.containsKey("associationType") ? bundle
                    .getString("associationType") : null;
            indexPosition = bundle.containsKey("indexPosition") ? bundle
                    .getInt("indexPosition") : 0;
            indexData = bundle.containsKey("indexData") ? bundle.getStringArrayList("indexData")
                    : null;
            collaborationSetting = bundle.containsKey("collaborationSetting") ? bundle
                    .getStringArrayList("collaborationSetting") : null;
            isFromOtherApp = bundle.getBoolean("isFromOtherApp", false);
            // Writes the known source tag back into the arguments so it survives the reload.
            if (fragmentName != null && !"".equals(fragmentName)) {
                bundle.putString("fragmentName", fragmentName);
            }
            objectName = bundle.containsKey("objectName") ? getArguments().getString("objectName")
                    : null;
            appName = bundle.containsKey("appName") ? getArguments().getString("appName") : null;
            appId = bundle.containsKey("appId") ? getArguments().getLong("appId") : -1;
            listIdentifier = null;

        }
    }

    /**
     * A null list keeps the current indexData. The page named by "fragmentName" is flagged to
     * refresh when shown again.
     */
    public void updateIndexObject(List<String> indexData) {
        if (indexData != null) {
            this.indexData = indexData;
        }
        String fragment1 = getArguments().containsKey("fragmentName") ? getArguments()
                .getString("fragmentName") : "";
        if (fragment1 != null && !"".equals(fragment1)) {
            Fragment fragment = getFragmentManager().findFragmentByTag(fragment1);
            if (fragment != null) {
                fragment.getArguments().putBoolean("isRefresh", true);
            }
        }
    }

    /**
     * Builds the record menu. It inflates the common menu, lets AppCommonUtil add quick actions
     * from collaborationCode, and hides or shows items by object type. It then asks the host
     * activity to adjust items for the record's status and edit level.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
        super.onCreateOptionsMenu(menu, inflator);
        inflator.inflate(R.menu.app_viewpage_menu, menu);
        // A locked opportunity drops its Documents code before the codes reach renderActionsMenu.
        // The removal changes collaborationCode itself, not a copy.
        if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            String isLocked = detailObject.optString("isLocked");
            if ("Y".equalsIgnoreCase(isLocked)) {
                if (collaborationCode.contains("DOCUMENTS")) {
                    collaborationCode.remove(collaborationCode.indexOf("DOCUMENTS"));
                } else if (collaborationCode.contains("Documents")) {
                    collaborationCode.remove(collaborationCode.indexOf("Documents"));
                }
            }
        }
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        if (collaborationSetting != null) {
            appCommonUtil.renderActionsMenu(menu, collaborationCode);
        }
        MenuItem miCreate = menu.findItem(R.id.action_create);
        miCreate.setVisible(false);

        MenuItem miEdit = menu.findItem(R.id.action_edit);
        miEdit.setVisible(true);

        MenuItem miSearch = menu.findItem(R.id.action_search);
        miSearch.setVisible(false);

        MenuItem miAdvanceSearch = menu.findItem(R.id.action_advanced_search);
        miAdvanceSearch.setVisible(false);

        MenuItem miFilter = menu.findItem(R.id.action_filter);
        miFilter.setVisible(false);

        MenuItem miCapture = menu.findItem(R.id.action_capture);

        MenuItem miCreateExpenseReport = menu.findItem(R.id.action_create_expense_report);
        miCreateExpenseReport.setVisible(false);

        MenuItem miFromExpenseReport = menu.findItem(R.id.action_from_expense_report);
        miFromExpenseReport.setVisible(false);

        // Disabled for 200 ms after each menu build and then re-enabled from a posted Runnable.
        final MenuItem actionMenu = menu.findItem(R.id.action_menu);
        actionMenu.setEnabled(false);
        final Handler delayedMessageHandler = new Handler();
        delayedMessageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                actionMenu.setEnabled(true);
            }
        }, 200 /* milliSeconds time*/);

        MenuItem duplicate = menu.findItem(R.id.action_duplicate);
        // Duplicate is hidden for cases, expense reports and invoices.
        if (AppConstants.OBJECT_CASES == objectId || AppConstants.OBJECT_EXPENSE_REPORT == objectId || AppConstants.OBJECT_INVOICE == objectId) {
            duplicate.setVisible(false);
        } else {
            duplicate.setVisible(true);
        }

        MenuItem convertAction = menu.findItem(R.id.action_convert);
        if (convertAction != null) {
            // Convert shows when at least one conversion flag is true. Contacts without edit level
            // lose it again further down.
            if (isCustomerConvertEnabled || isContactConvertEnabled || isLeadConvertEnabled
                    || isOpportunityConvertEnabled || isInvoiceConvertEnabled
                    || isEstimateConvertEnabled || isWorkOrderConvertEnabled) {
                convertAction.setVisible(true);
            } else {
                convertAction.setVisible(false);
            }
        }
        try {
            String loginEmployeeId = null;
            // For expense reports, the value returned by getIsApprovalEnabled is what reaches
            // updateMenuOnObjectStatus as loginEmployeeId. Other objects pass null.
            if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
                ExpenseReportHelper reportHelper = new ExpenseReportHelper(context);
                loginEmployeeId = reportHelper.getIsApprovalEnabled();
            }
            MenuItem miRippleMenu = menu.findItem(R.id.action_ripple_menu);
            // The invoice action panel button shows only on the overview.
            if (AppConstants.OBJECT_INVOICE == objectId && isOverViewEnabled) {
                miRippleMenu.setVisible(true);
            }
            String objectDataStr = null;
            JSONObject indexObject = null;
            if (indexData != null && indexData.size() > 0) {
                objectDataStr = indexData.get(indexPosition);
                indexObject = new JSONObject(objectDataStr);
                // Status falls back to "deleted" when "objectStatus" is absent. For example
                // {"deleted":1} gives 1, and {} gives 0 because optInt defaults to 0 there.
                int objectStatus = indexObject.optInt("objectStatus", -1);
                if (objectStatus == -1) {
                    objectStatus = indexObject.optInt("deleted");
                }
                boolean isSecurityLevel = appCommonUtil.editSecurityLevel(indexObject);
                velvizaHomePage.updateMenuOnObjectStatus(objectId, menu, objectStatus,
                        isSecurityLevel, indexObject, loginEmployeeId);
                if (!isSecurityLevel && objectId == AppConstants.OBJECT_CONTACTS) {
                    duplicate.setVisible(false);
                    if (convertAction != null) {
                        convertAction.setVisible(false);
                    }
                }

            } else {
                // Without indexData the record is read from the list cursor. Expense Log entries
                // skip the status-based menu, gain the two expense report actions and lose
                // capture.
                if (listIdentifier != null && !"".equals(listIdentifier)) {
                    Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId),
                            null, "list_identifier=?", new String[]{listIdentifier},
                            "sort_field_value ASC");
                    String detailData = null;
                    if (cursor != null) {
                        cursor.moveToPosition(indexPosition);
                        detailData = cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
                        cursor.close();
                    }
                    if (detailData != null) {
                        indexObject = new JSONObject(detailData);
                        int objectStatus = indexObject.optInt("objectStatus", -1);
                        if (objectStatus == -1) {
                            objectStatus = indexObject.optInt("deleted");
                        }
                        boolean isSecurityLevel = appCommonUtil.editSecurityLevel(indexObject);
                        if (!listIdentifier.contains("Expense Log")) {
                            velvizaHomePage.updateMenuOnObjectStatus(objectId, menu, objectStatus,
                                    isSecurityLevel, indexObject, loginEmployeeId);
                        }
                        if (!isSecurityLevel && objectId == AppConstants.OBJECT_CONTACTS) {
                            duplicate.setVisible(false);
                            if (convertAction != null) {
                                convertAction.setVisible(false);
                            }
                        }
                        if (listIdentifier.contains("Expense Log")) {
                            miCreateExpenseReport.setVisible(true);
                            miFromExpenseReport.setVisible(true);
                            miCapture.setVisible(false);
                        }
                        // Recurring invoice entries cannot be edited from here.
                        if (listIdentifier.contains("Recurring Invoices")
                                && AppConstants.OBJECT_INVOICE == objectId) {
                            miEdit.setVisible(false);
                        }
                    }
                }
            }
            // An expense report record whose status is SUCCESS hides capture.
            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT && indexObject != null) {
                if ("SUCCESS".equals(indexObject.optString("status"))) {
                    miCapture.setVisible(false);
                }
            }
        } catch (JSONException e) {
            Log.d("AppFragment", "OnCreateOptionMenu : " + e.getLocalizedMessage());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle;
        // Objects missing from the name map get objectName, so prompts and toasts have a name to
        // show.
        if (!objectIdToObjectName.containsKey(objectId)) {
            objectIdToObjectName.put(objectId, objectName);
        }
        if (item.isActionViewExpanded()) {
            item.collapseActionView();
        }
        // Opening the overflow menu closes the action panel.
        if (revealViewLayout != null && item.getItemId() == R.id.action_menu) {
            revealViewLayout.setVisibility(View.INVISIBLE);
            isHidden = true;
        }
        switch (item.getItemId()) {
            case R.id.action_duplicate:
                // Disabled at once to block a second tap while the create page opens. It is
                // re-enabled only when access is refused.
                item.setEnabled(false);
                if (hasManagePrivilege) {
                    if (velvizaHomePage != null) {
                        Fragment createObject = AppUtil.getCreateFragment(objectId);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("actionType", "Duplicate");
                        String detailData = null;
                        // Same record source rule as getDetailData, except that phones and tablets
                        // both use the sorted list cursor here.
                        if (listIdentifier != null && !"".equals(listIdentifier)) {
                            Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId),
                                    null, "list_identifier=?",
                                    new String[]{listIdentifier}, "sort_field_value ASC");
                            cursor.moveToPosition(indexPosition);
                            detailData = cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
                            cursor.close();
                        } else {
                            detailData = indexData.get(indexPosition);
                        }
                        bundle1.putLong("objectId", objectId);
                        bundle1.putString("indexData", detailData);
                        bundle1.putBoolean("isFromOtherApp", isFromOtherApp);
                        bundle1.putString("fragmentName", getTag());
                        createObject.setArguments(bundle1);
                        // The create page is tagged "Duplicate" plus the object id. "fragmentName"
                        // points back to this page so it can be refreshed afterwards.
                        velvizaHomePage.switchFragment(createObject, "Duplicate" + objectId);
                    }
                } else {
                    item.setEnabled(true);
                    showAccessAlert();
                }
                break;
            case R.id.action_delete:
                if (hasManagePrivilege) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    // Confirmation with the tag "deleteObject". A positive answer reaches
                    // redirectOnActionMenuSelected through onAlertResponse.
                    alert.alertDialogBuilder(
                            context,
                            "Warning",
                            "Are you sure you want to delete this "+ objectIdToObjectName.get(objectId) + "?",
                            2, this, "deleteObject", 1, null);
                } else {
                    showAccessAlert();
                }
                break;
            case R.id.action_create_expense_report:
                if (hasManagePrivilege) {
                    if (velvizaHomePage != null) {
                        Fragment createObject = AppUtil.getCreateFragment(objectId);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("actionType", "Create");
                        // Record data comes from the list helper first and from indexData when
                        // that returns null. A wrapper such as
                        // {"status":"SUCCESS","expense":{...}} is unwrapped to the inner expense
                        // object.
                        String detailData = AppUtil.getDetailDatafromListAPI(context, objectId,
                                objectRefId, listIdentifier, indexPosition);
                        if (detailData == null) {
                            detailData = indexData.get(indexPosition);
                        }
                        try {
                            if (detailData != null && !"".equals(detailData)) {
                                JSONObject expenseData = new JSONObject(detailData);
                                if ("SUCCESS".equals(expenseData.optString("status"))) {
                                    expenseData = expenseData.optJSONObject("expense");
                                }
                                detailData = expenseData.toString();
                            }
                        } catch (JSONException jSONException) {
                            Log.d("AppFragment", "onOptionsItemSelected: " + jSONException.getMessage());
                        }
                        bundle1.putLong("objectId", objectId);
                        bundle1.putString("expenseData", detailData);
                        bundle1.putString("tagName", "New_Expense_Report");
                        bundle1.putBoolean("isFromOtherApp", isFromOtherApp);
                        bundle1.putString("addExpense", "createExpenseReport");
                        bundle1.putString("fragmentName", getTag());
                        createObject.setArguments(bundle1);
                        // Expense reports use the fixed tag "createExpenseReport". Other objects
                        // use appName + "~create".
                        String fragmentTag = appName + "~create";
                        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            fragmentTag = "createExpenseReport";
                        }
                        velvizaHomePage.switchFragment(createObject, fragmentTag);
                    }
                } else {
                    item.setEnabled(true);
                    showAccessAlert();
                }
                break;
            // Opens the expense report list, filtered to unreported items, so the current expense
            // can be added to an existing report. It uses the same detail lookup and unwrapping as
            // the create case.
            case R.id.action_from_expense_report:
                String detailData = AppUtil.getDetailDatafromListAPI(context, objectId,
                        objectRefId, listIdentifier, indexPosition);
                if (detailData == null) {
                    detailData = indexData.get(indexPosition);
                }
                try {
                    if (detailData != null && !"".equals(detailData)) {
                        JSONObject expenseData = new JSONObject(detailData);
                        if ("SUCCESS".equals(expenseData.optString("status"))) {
                            expenseData = expenseData.optJSONObject("expense");
                        }
                        detailData = expenseData.toString();
                    }
                } catch (JSONException jSONException) {
                    Log.d("AppFragment", "onOptionsItemSelected: " + jSONException.getMessage());
                }
                Fragment objectList = new ObjectList();
                List<String> keys = new ArrayList<String>();
                List<String> values = new ArrayList<String>();
                keys.add("selectedTab");
                values.add("add-unreported");
                Bundle dataBundle = new Bundle();
                dataBundle.putLong("objectId", objectId);
                dataBundle.putString("listIdentifierId", "Show All");
                dataBundle.putString("addExpense", "fromExpenseReport");
                dataBundle.putBoolean("fromExpenseReport", true);
                dataBundle.putString("expenseData", detailData);
                dataBundle.putString("actionBarTitle", "Select Expense Report");
                dataBundle.putStringArrayList("keys", (ArrayList<String>) keys);
                dataBundle.putStringArrayList("values", (ArrayList<String>) values);
                objectList.setArguments(dataBundle);
                if (velvizaHomePage != null) {
                    velvizaHomePage.switchFragment(objectList, String.valueOf(objectId) + "_ObjectListSearch", true);
                }
                break;
            case R.id.action_capture:
                // Opens image capture with this record as the association and marks the request as
                // a quick action.
                if (velvizaHomePage != null) {

                    AppCommonUtil util = new AppCommonUtil(
                            context);
                    HashMap<String, String> objectIdToAppNameMap = util.objectIdToAppNameMap;
                    bundle = new Bundle();
                    bundle.putLong("objectId", objectId);
                    bundle.putLong("objectRefId", objectRefId);
                    bundle.putString("objectRefName", objectRefName);
                    bundle.putString("associationType",
                            objectIdToAppNameMap.get(String.valueOf(objectId)));
                    bundle.putBoolean("isFromQucikAction", true);
                    bundle.putString("isFrom", "App");
                    bundle.putString("fragmentName", getTag());

                    velvizaHomePage.updateIsActionBarTitleEnabled(true);
                    velvizaHomePage.captureMethod(null, null, bundle, "Capture Image");
                }

                break;
            case R.id.action_delete_forever:
                // Permanent delete uses the tag "deleteObjectForever" so the confirmed answer
                // takes the bulk delete path.
                if (hasManagePrivilege) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context,
                            "Warning",
                            "Are you sure you want to delete this "+ objectIdToObjectName.get(objectId) + "?",
                            2, this,
                            "deleteObjectForever", 1, null);

                } else {
                    showAccessAlert();
                }

                break;
            case R.id.action_restore:
                // Restore, enable, submit, resubmit, approve and reject go straight to
                // redirectOnActionMenuSelected without a confirmation dialog, provided the user
                // has manage privilege.
                if (hasManagePrivilege) {
                    redirectOnActionMenuSelected("restore");
                } else {
                    showAccessAlert();
                }
                break;
            case R.id.action_enable:
                if (hasManagePrivilege) {
                    redirectOnActionMenuSelected("enable");
                } else {
                    showAccessAlert();
                }
                break;
            case R.id.action_submit:
                if (hasManagePrivilege) {
                    redirectOnActionMenuSelected("submit");
                } else {
                    showAccessAlert();
                }
                break;
            case R.id.action_resubmit:
                if (hasManagePrivilege) {
                    redirectOnActionMenuSelected("reSubmit");
                } else {
                    showAccessAlert();
                }
                break;
            case R.id.action_approved:
                if (hasManagePrivilege) {
                    redirectOnActionMenuSelected("approve");
                } else {
                    showAccessAlert();
                }
                break;
            case R.id.action_rejected:
                if (hasManagePrivilege) {
                    redirectOnActionMenuSelected("reject");
                } else {
                    showAccessAlert();
                }
                break;
            case R.id.action_convert:
                if (hasManagePrivilege) {
                    // Contacts choose between customer and lead in a dialog. Leads open the
                    // ConvertOption page. Opportunities choose between invoice and estimate. Cases
                    // confirm a work order conversion with the tag "workOrderConvert".
                    if (viewFragment != null) {
                        if (objectId == AppConstants.OBJECT_CONTACTS) {
                            showContactConvertDialog(context);
                        } else if (objectId == AppConstants.OBJECT_LEADS) {
                            showLeadConvertDialog(context);
                        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                            showOpportunitiesConvertDialog(context);
                        } else if (objectId == AppConstants.OBJECT_CASES) {
                            commonUtil = new AppCommonUtil(context);
                            AlertDialogUtil alertDialog = new AlertDialogUtil();
                            alertDialog.alertDialogBuilder(context,
                                    "Info",
                                    "Convert to WorkOrder", 2, this,
                                    "workOrderConvert", 1, null);
                        }

                    }
                } else {
                    showAccessAlert();
                }
                break;
            case R.id.action_edit:
                // Uses the same double-tap guard and record lookup as Duplicate, then hands the
                // record to switchEdit.
                item.setEnabled(false);
                if (hasManagePrivilege) {
                    if (velvizaHomePage != null) {
                        String editDetailData = null;
                        if (listIdentifier != null && !"".equals(listIdentifier)) {
                            Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId),
                                    null, "list_identifier=?", new String[]{listIdentifier},
                                    "sort_field_value ASC");
                            cursor.moveToPosition(indexPosition);
                            editDetailData = cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
                            cursor.close();
                        } else {
                            editDetailData = indexData.get(indexPosition);
                        }
                        switchEdit(editDetailData);
                    }
                } else {
                    item.setEnabled(true);
                    showAccessAlert();
                }
                break;
            case android.R.id.home:
                // Pages opened from another app return to the home page. Expense report flows pop
                // the pages they pushed: three after "fromExpenseReport" and two after
                // "createExpenseReport".
                if (isFromOtherApp) {
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchHomePage(objectId, null, null, 0, null);
                    }
                } else {
                    if ("fromExpenseReport".equals(addExpense)) {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                    } else if ("createExpenseReport".equals(addExpense)) {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().onBackPressed();
                    }


                }
                break;
            case R.id.action_ripple_menu:
                // Record data comes from the list helper with indexData as fallback. The panel
                // opens only when data was found.
                String ripleDetaildata = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
                JSONObject rippleDetailObject = null;
                if (ripleDetaildata == null && indexData != null) {
                    ripleDetaildata = indexData.get(indexPosition);
                }
                if (ripleDetaildata != null) {
                    try {
                        rippleDetailObject = new JSONObject(ripleDetaildata);
                    } catch (JSONException e) {
                        Log.d("AppFragment:", "onOptionsItemSelected: ");
                    }
                    rippleMenuAction(rippleDetailObject);
                }
                break;
            default:
                // Standard items fall through here untouched. Other item ids are treated as quick
                // actions named by their menu title, such as "Send Email", which opens compose
                // with actionType "Compose".
                if (R.id.action_menu == item.getItemId() || R.id.action_create == item.getItemId()
                        || R.id.action_search == item.getItemId()
                        || R.id.action_print == item.getItemId()
                        || R.id.action_edit == item.getItemId()
                        || R.id.action_advanced_search == item.getItemId()
                        || R.id.action_filter == item.getItemId()
                        || R.id.action_refresh == item.getItemId()
                        || R.id.action_show_as == item.getItemId()) {

                } else {

                    AppCommonUtil util = new AppCommonUtil(
                            context);
                    HashMap<String, String> objectIdToAppNameMap = util.objectIdToAppNameMap;
                    bundle = new Bundle();
                    bundle.putLong("objectId", objectId);
                    bundle.putLong("objectRefId", objectRefId);
                    bundle.putString("objectRefName", objectRefName);
                    bundle.putString("associationType",
                            objectIdToAppNameMap.get(String.valueOf(objectId)));
                    bundle.putBoolean("isFromQucikAction", true);
                    if ("Send Email".equals(item.getTitle().toString())) {
                        bundle.putString("actionType", "Compose");
                    } else {
                        bundle.putString("actionType", "New");
                    }
                    bundle.putString("isFrom", "App");
                    bundle.putString("fragmentName", getTag());

                    velvizaHomePage.updateIsActionBarTitleEnabled(true);
                    velvizaHomePage
                            .switchActivitiesFragment(item.getTitle().toString(), bundle, null);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The "NoAccess" tag matches no action branch, so a positive answer to this alert does nothing
     * further.
     */
    private void showAccessAlert() {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(
                context,
                "Error",
                "Sorry, You do not have access to perform this action.",
                1, this, "NoAccess", 0, null);
    }

    /**
     * Runs a confirmed record action on the server through the APIService for this object type. It
     * needs the overview page to exist. The action string picks the request and parameters, and
     * the matching result comes back to onHttpResponse.
     */
    private void redirectOnActionMenuSelected(String actionType) {
        String detailData = null;
        if (viewFragment != null) {
            APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
            if ("deleteObject".equals(actionType)) {
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                        .getSessionKey()));
                // Expense log entries are deleted by "expenseId". Other records use the object's
                // ref id key.
                if ((listIdentifier != null && listIdentifier.contains("Expense Log")) ||
                        (tagName != null && "New_Expense".equals(tagName))) {
                    params.add(new VelvizaNameValuePair("expenseId", String.valueOf(objectRefId)));
                    apiService.deleteObject(context, params,
                            this, "expenseId");
                } else {
                    params.add(new VelvizaNameValuePair(objectRefIdKey, String
                            .valueOf(objectRefId)));
                    apiService.deleteObject(context, params,
                            this, objectRefIdKey);
                }

            } else if ("deleteObjectForever".equals(actionType)
                    || "restore".equals(actionType) || "enable".equals(actionType)) {
                // The helper puts selectedObjects at index 0. It is read and removed here because
                // the API takes it as a separate argument.
                ConnectionList params = getDeleteForeverRestoreParamList(objectRefId);
                String selectedObjects = params.get(0).getValue();
                params.remove(0);
                if ("deleteObjectForever".equals(actionType)) {
                    apiService.deleteObjectsForever(context, params, selectedObjects, this);
                } else {
                    apiService
                            .restoreEnableObjects(context, params, selectedObjects, actionType, this);
                }
            } else if ("submit".equals(actionType) || "reSubmit".equals(actionType)) {
                ExpenseReportHelper expenseReportHelper = new ExpenseReportHelper(context);
                // With approvals on ("Y") the report is submitted with isResubmit "N" or "Y". With
                // "N" it is auto-approved. Other values send nothing.
                String isApprovalEnabled = expenseReportHelper.getIsApprovalEnabled();
                if ("Y".equals(isApprovalEnabled)) {
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                    params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                    params.add(new VelvizaNameValuePair("actionType", "VIEW"));
                    if ("submit".equals(actionType)) {
                        params.add(new VelvizaNameValuePair("isResubmit", "N"));
                    } else if ("reSubmit".equals(actionType)) {
                        params.add(new VelvizaNameValuePair("isResubmit", "Y"));
                    }
                    apiService.sideMenuActionOne(context, params, this);
                } else if ("N".equals(isApprovalEnabled)) {
                    AppCommonUtil commonUtil = new AppCommonUtil(context);
                    commonUtil.expenseAutoApprove(String.valueOf(objectRefId), "VIEW", this);
                }
            } else if ("reject".equals(actionType)) {
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                apiService.sideMenuActionTwo(context, params, this);
            }
            if ("approve".equals(actionType)) {
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                apiService.sideMenuActionThree(context, params, this);
            }
            // Void and archive send the record's "id" field as the invoice id. Other object types
            // get only the session key.
            if ("void".equals(actionType)) {
                ConnectionList params = new ConnectionList();
                String invoiceId = "";
                if (listIdentifier != null && !"".equals(listIdentifier)) {
                    detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
                } else {
                    detailData = indexData.get(indexPosition);
                }
                try {
                    JSONObject objectData = new JSONObject(detailData);
                    invoiceId = objectData.optString("id");
                } catch (JSONException e) {
                    Log.d("AppFragment", "redirectOnActionMenuSelected: " + e.getMessage());
                }
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    params.add(new VelvizaNameValuePair("invoiceId", invoiceId));
                    params.add(new VelvizaNameValuePair("objectType", "Invoice"));
                }
                apiService.sideMenuActionTwo(context, params, this);
            }
            if ("archive".equals(actionType)) {
                ConnectionList params = new ConnectionList();
                JSONArray selectedArray = new JSONArray();
                String invoiceId = "";
                if (listIdentifier != null && !"".equals(listIdentifier)) {
                    detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
                } else {
                    detailData = indexData.get(indexPosition);
                }
                JSONObject idObject = new JSONObject();
                try {
                    JSONObject objectData = new JSONObject(detailData);
                    invoiceId = objectData.optString("id");
                    // The archive request passes the ids as a JSON array string, for example
                    // ["17"] for id 17.
                    selectedArray.put(invoiceId);
                    idObject.put("number", selectedArray);
                } catch (JSONException e) {
                    Log.d("AppFragment", "redirectOnActionMenuSelected: " + e.getMessage());
                }
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    params.add(new VelvizaNameValuePair("invoiceIds", selectedArray.toString()));
                }
                apiService.sideMenuActionThree(context, params, this);
            }
        }
    }

    /**
     * Builds the bulk action parameters for one record. selectedObjects is {"id":["<ref id>"]}, so
     * ref id 42 gives {"id":["42"]}, and it is put at index 0, ahead of sessionKey.
     */
    private ConnectionList getDeleteForeverRestoreParamList(long objectRefId) {
        JSONObject selectedObjects = new JSONObject();
        JSONArray selectedObjectIds = new JSONArray();
        try {
            selectedObjectIds.put(String.valueOf(objectRefId));
            selectedObjects.put("id", selectedObjectIds);
        } catch (JSONException e) {
            Log.d("AppFragment", e.getLocalizedMessage());
        }

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        params.add(0, new VelvizaNameValuePair("selectedObjects",
                selectedObjects.toString()));
        return params;
    }

    /**
     * Opens the ConvertOption page for a lead. The customer field is locked when the record
     * already names an account, and a missing follow-up date is passed as "N/A".
     */
    public void showLeadConvertDialog(Context context) {
        velvizaHomePage = (VelvizaHomePage) context;
        if (velvizaHomePage != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
            }
            Fragment convert = new ConvertOption();
            Bundle convertBundle = new Bundle();
            convertBundle.putLong("objectId", AppConstants.OBJECT_LEADS);
            convertBundle.putLong("objectRefId", objectRefId);
            convertBundle.putString("objectRefName", objectRefName);
            String detailData = null;
            boolean isCustomerEditable = true;
            if (listIdentifier != null && !"".equals(listIdentifier)) {
                Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId),
                        null, "list_identifier=?", new String[]{listIdentifier},
                        "sort_field_value ASC");
                cursor.moveToPosition(indexPosition);
                detailData = cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
                cursor.close();
            } else {
                detailData = indexData.get(indexPosition);
            }
            try {
                JSONObject object = new JSONObject(detailData);
                String customerId = object.optString("accountId");
                String customerName = object.optString("accountName");
                if (customerName != null && !"".equals(customerName.trim())) {
                    isCustomerEditable = false;
                }
                String followUpDate;
                if (object.has("followUpDate")) {
                    followUpDate = object.getString("followUpDate");
                } else {
                    followUpDate = "N/A";
                }
                String followUpDescription = "";
                if (object.has("followUpDescription")) {
                    followUpDescription = object.getString("followUpDescription");
                }
                convertBundle.putString("customerId", customerId);
                convertBundle.putString("followupDate", followUpDate);
                convertBundle.putString("followupDescription", followUpDescription);
            } catch (JSONException e) {
                Log.d("AppFragment", "showLeadConvertDialog : " + e.getLocalizedMessage());
            }
            convertBundle.putBoolean("isCustomerEditable", isCustomerEditable);
            convertBundle.putString("fragmentName", getTag());
            convert.setArguments(convertBundle);
            velvizaHomePage.switchFragment(convert, "LeadConversion");
        }

    }

    /**
     * Asks whether a contact becomes a customer or a lead. The single-choice list appears only
     * when both conversions are enabled, with Customer checked first. The target type's manage
     * privilege is checked before AppCommonUtil requests the conversion data with this fragment as
     * callback.
     */
    public void showContactConvertDialog(final Context context) {
        commonUtil = new AppCommonUtil(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
        final String[] conversion = {"Customer", "Lead"};
        if (contactConstants.isCustomerConversion() && contactConstants.isLeadConversion()) {
            builder.setTitle("Select");
            builder.setSingleChoiceItems(conversion, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else if (contactConstants.isCustomerConversion()) {
            builder.setMessage("Convert to customer");
        } else {
            builder.setMessage("Convert to lead");
        }
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (contactConstants.isCustomerConversion()
                                && contactConstants.isLeadConversion()) {
                            int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            if ("Customer".equals((conversion)[selectedPosition])) {
                                CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                                if (customerConstants.isHasManagePrivilege()) {
                                    commonUtil.getCustomerJSONForConversion(
                                            AppConstants.OBJECT_CONTACTS, objectRefId, AppFragment.this);
                                } else {
                                    AlertDialogUtil alertDialog = new AlertDialogUtil();
                                    alertDialog.alertDialogBuilder(context,
                                            "Error",
                                            context.getResources()
                                                    .getString(R.string.privilege_warning),
                                            1, null, null, 0, null);
                                }
                            } else {
                                LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                                if (leadConstants.isHasManagePrivilege()) {
                                    commonUtil.getLeadsJSONForConversion(
                                            AppConstants.OBJECT_CONTACTS, objectRefId, AppFragment.this);
                                } else {
                                    AlertDialogUtil alertDialog = new AlertDialogUtil();
                                    alertDialog.alertDialogBuilder(context,
                                            "Error",
                                            context.getResources()
                                                    .getString(R.string.privilege_warning),
                                            1, null, null, 0, null);
                                }
                            }
                        } else if (contactConstants.isCustomerConversion()) {
                            CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                            if (customerConstants.isHasManagePrivilege()) {
                                commonUtil.getCustomerJSONForConversion(
                                        AppConstants.OBJECT_CONTACTS, objectRefId, AppFragment.this);
                            } else {
                                AlertDialogUtil alertDialog = new AlertDialogUtil();
                                alertDialog.alertDialogBuilder(context,
                                        "Error",
                                        context.getResources().getString(R.string.privilege_warning),
                                        1, null, null, 0, null);
                            }
                        } else {
                            LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                            if (leadConstants.isHasManagePrivilege()) {
                                commonUtil.getLeadsJSONForConversion(AppConstants.OBJECT_CONTACTS,
                                        objectRefId, AppFragment.this);
                            } else {
                                AlertDialogUtil alertDialog = new AlertDialogUtil();
                                alertDialog.alertDialogBuilder(context,
                                        "Error",
                                        context.getResources().getString(R.string.privilege_warning),
                                        1, null, null, 0, null);
                            }
                        }
                    }
                });
        builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Asks whether an opportunity becomes an invoice or an estimate. The default follows
     * isInvoiceConvert, and the checked list item is used when both are enabled. AppCommonUtil
     * requests the data with this fragment as callback.
     */
    public void showOpportunitiesConvertDialog(final Context context) {
        commonUtil = new AppCommonUtil(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final OpportunityConstants opportunityConstants = OpportunityConstants
                .getOpportunityConstantsInstance();
        final String[] conversion = {"Invoice", "Estimate"};
        if (opportunityConstants.isInvoiceConvert()
                && opportunityConstants.isEstimateConvert()) {
            builder.setTitle("Select");
            builder.setSingleChoiceItems(conversion, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else if (opportunityConstants.isInvoiceConvert()) {
            builder.setMessage("Convert to invoice");
        } else {
            builder.setMessage("Convert to estimate");
        }
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        String isFrom = opportunityConstants.isInvoiceConvert() ? "Invoice" : "Estimate";
                        if (opportunityConstants.isInvoiceConvert() && opportunityConstants.isEstimateConvert()) {
                            isFrom = conversion[((AlertDialog) dialog).getListView().getCheckedItemPosition()];
                        }
                        commonUtil.getOpportunityDataForConversion(objectRefId, AppFragment.this, isFrom);
                    }
                });
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), null);
        builder.show();
    }

    /**
     * Marks the page this view came from to reload and then pops this view off the back stack
     * immediately.
     */
    private void refreshListPage() {
        Fragment fragment = null;
        if (fragmentName != null && !"".equals(fragmentName)) {
            fragment = getFragmentManager().findFragmentByTag(fragmentName);
        }
        if (fragment != null) {
            fragment.getArguments().putBoolean("refresh_page", true);
            fragment.getArguments().putBoolean("isRefresh", true);
        }
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onAlertResponse(int button, String actionType, View view) {
        // "refresh" runs for any button. The send-email tags open compose on the positive button.
        // Any other positive answer runs the action named by its tag.
        if ("refresh".equals(actionType)) {
            refreshListPage();
        } else if (("sendInvoiceEmail".equals(actionType) || "sendEstimateEmail".equals(actionType)
                || "sendWorkOrderEmail".equals(actionType)) && button == DialogInterface.BUTTON_POSITIVE) {
            switchComposeMail(actionType);
        } else if (button == DialogInterface.BUTTON_POSITIVE) {
            redirectOnActionMenuSelected(actionType);
        }
    }

    /**
     * Fetches an expense report by id. isFrom is handed to executeHttpCall along with this
     * callback, and onHttpResponse has branches for the viewSubmit and viewReSubmit values used by
     * the submit handler.
     */
    public void loadViewPage(String objectRefId, Context context, String isFrom) {
        this.context = context;
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("expenseReportId", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/expensereports?a=getById", params,
                this, "get", isFrom, false);
    }

    /**
     * Stores the record identity in fields so switchComposeMail can use it later, then requests
     * the e-mail data. Payment Reminders entries take objectrefid and objectrefnumber, and other
     * invoices take id and invoiceNumber. Nothing is sent when detailData is null.
     */
    public void sendEmailFromApp(Context context, long objectId, Long objectRefId,
                                 final String objectRefName, final String detailData, String listIdentifier) {
        this.context = context;
        this.objectId = objectId;
        this.objectRefId = objectRefId;
        this.objectRefName = objectRefName;
        this.listIdentifier = listIdentifier;

        APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        try {
            if (detailData != null) {
                JSONObject objectData = new JSONObject(detailData);
                if (objectId == AppConstants.OBJECT_INVOICE && !"".equals(listIdentifier)
                        && "Payment Reminders".equals(listIdentifier)) {
                    String id = objectData.optString("objectrefid");
                    String number = objectData.optString("objectrefnumber");
                    params.add(new VelvizaNameValuePair("invoiceId", id));
                    params.add(new VelvizaNameValuePair("invoiceNumber", number));
                } else {
                    String id = objectData.optString("id");
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        String number = objectData.optString("invoiceNumber");
                        params.add(new VelvizaNameValuePair("invoiceId", id));
                        params.add(new VelvizaNameValuePair("invoiceNumber", number));
                    }
                }
                apiService.sideMenuActionOne(context, params, this);
            }
        } catch (JSONException e) {
            Log.d("AppFragment", "::redirectOnActionMenuSelected::" + e.getMessage());
        }

    }

    /**
     * Opens compose with the cached server response for the chosen document type. The source tag
     * comes from the parent fragment when this one is nested.
     */
    public void switchComposeMail(String isFrom) {
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
        if (velvizaHomePage != null) {
            ComposeMail composeMail = new ComposeMail();
            Bundle createEmailBundle = new Bundle();
            createEmailBundle.putLong("objectId", objectId);
            createEmailBundle.putLong("objectRefId", objectRefId);
            createEmailBundle.putString("actionType", "Compose");
            createEmailBundle.putString("objectRefName", objectRefName);
            createEmailBundle.putString("associationType", associationType);
            createEmailBundle.putString("listIdentifierId", listIdentifier);
            createEmailBundle.putString("reminderLineId", reminderLineId);
            if ("sendInvoiceEmail".equals(isFrom)) {
                createEmailBundle.putString("sendEmailStr", sendInvoiceEmailStr);
                createEmailBundle.putString("isFrom", "sendInvoiceEmail");
            } else if ("sendEstimateEmail".equals(isFrom)) {
                createEmailBundle.putString("sendEmailStr", sendEstimateEmailStr);
                createEmailBundle.putString("isFrom", "sendEstimateEmail");
            } else if ("sendWorkOrderEmail".equals(isFrom)) {
                createEmailBundle.putString("sendEmailStr", sendWorkOrderEmailStr);
                createEmailBundle.putString("isFrom", "sendWorkOrderEmail");
            }

            String fragmentName = getTag();

            if (getParentFragment() != null) {
                fragmentName = getParentFragment().getTag();
            }
            createEmailBundle.putString("fragmentName", fragmentName);
            composeMail.setArguments(createEmailBundle);
            velvizaHomePage.switchFragment(composeMail, "ComposeMail");
        }
    }


    /**
     * Handles server results by their tag. It shows toasts, opens follow-up pages, deletes local
     * rows and asks for dialogs. Afterwards it refreshes the list page for delete, restore, enable
     * and archive. It reloads the overview for void and the expense report overview for submit,
     * approve and reject results. The progress overlay is removed at the end, including when the
     * response is null.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException,
            ParseException {
        String objectName = "";
        JSONObject submitResponse;
        String status;
        JSONObject restoreReponse;
        int count = 0;
        boolean isOverView = false;
        if (objectIdToObjectName != null) {
            objectName = objectIdToObjectName.get(objectId);
            // Capitalises the first letter, so "invoice" becomes "Invoice".
            objectName = objectName.substring(0, 1).toUpperCase(Locale.getDefault()) + objectName.substring(1);
        } else if ("viewSubmit".equals(fromObject) || "createAndSubmit".equals(fromObject)) {
            objectName = "Expense Report";
        }

        if (responseString != null) {
            String name;
            if ("deleteObject".equals(fromObject)) {
                JSONObject deleteResponse = new JSONObject(responseString);

                // numRowsDeleted is read first, with -1 meaning absent. An expense report with
                // status SUCCESS counts as 1, and otherwise deletedCaseCount is used. The local
                // list row is removed only when the count is above 0.
                count = deleteResponse.optInt("numRowsDeleted", -1);

                if (count == -1 && "SUCCESS".equals(deleteResponse.optString("status")) && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    count = 1;
                } else if (count == -1) {
                    count = deleteResponse.optInt("deletedCaseCount");

                }
                if (count > 0) {
                    context.getContentResolver().delete(ListHelper.getContentListUri(objectId), "_id=?", new String[]
                            {String.valueOf(objectRefId)});
                    if ((listIdentifier != null && listIdentifier.contains("Expense Log")) ||
                            (tagName != null && tagName.equals("New_Expense"))) {
                        Toast.makeText(context, "Expense " + getString(R.string.deleted) + ".", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, objectName + " " + getString(R.string.moved_to_trash) + ".",
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if ("deleteObjectForever".equals(fromObject)) {

                JSONObject deleteResponse = new JSONObject(responseString);
                // Each type reports success differently: contacts by "result", customers and leads
                // by a count, opportunities by "undeletedCount", and cases by "deletedCases". The
                // sentinels "", "" and -1 mean no field was read.
                count = -1;
                String count2 = "";
                String result = "";
                if (objectId == AppConstants.OBJECT_CONTACTS) {

                    if (deleteResponse.has("result")) {
                        result = deleteResponse.getString("result");
                    } else {
                        result = "yes";
                    }

                } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                    if (deleteResponse.has("deletedCustomers")) {
                        count = deleteResponse.getInt("deletedCustomers");
                    } else {
                        count = 1;
                    }

                } else if (objectId == AppConstants.OBJECT_LEADS) {
                    if (deleteResponse.has("deletedCount")) {
                        count = deleteResponse.getInt("deletedCount");
                    } else {
                        count = 1;
                    }

                } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                    if (deleteResponse.has("undeletedCount")) {
                        count2 = deleteResponse.getString("undeletedCount");
                    } else {
                        count2 = "0";
                    }
                } else if (objectId == AppConstants.OBJECT_CASES) {
                    count = deleteResponse.optInt("deletedCases", 1);
                }

                // Example: customers returning deletedCustomers 0 leave count 0, so "moved to
                // archived" is shown. Returning 3 shows "deleted successfully". Opportunities with
                // undeletedCount "0" also count as deleted.
                if (!"yes".equals(result) && !"0".equals(count2) && count <= 0) {
                    if ("".equals(result) && "".equals(count2) && count == -1) {
                        //handled for invalid data
                    } else {
                        Toast.makeText(context, objectName + " " + getString(R.string.moved_to_archived),
                                Toast.LENGTH_LONG).show();
                    }
                } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    Toast.makeText(context, objectName + " " + getString(R.string.deleted) + ".", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, objectName + " " + getString(R.string.deleted) + " "
                                    + getString(R.string.successfully) + ".",
                            Toast.LENGTH_LONG).show();
                }
            } else if ("restore".equals(fromObject) || "enable".equals(fromObject)) {
                // The restored count field depends on the object type. A toast and menu rebuild
                // follow only when the count is above 0.
                restoreReponse = new JSONObject(responseString);
                count = 0;
                if (objectId == AppConstants.OBJECT_CONTACTS) {
                    count = restoreReponse.optInt("restoredContacts");
                } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                    count = restoreReponse.optInt("restoredCustomers");
                } else if (objectId == AppConstants.OBJECT_LEADS) {
                    count = restoreReponse.optInt("restoredLeads");
                } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                    count = restoreReponse.optInt("restoredOpportunity");
                } else if (objectId == AppConstants.OBJECT_CASES) {
                    count = restoreReponse.optInt("numRowsRestored");
                }
                if (count > 0) {
                    getActivity().invalidateOptionsMenu();
                    if ("restore".equals(fromObject)) {
                        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            Toast.makeText(context, objectName + " " + getString(R.string.restored) +
                                    ".", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, objectName + " " + getString(R.string.restored) +
                                            " " + getString(R.string.successfully) + ".",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            Toast.makeText(context, objectName + " " + getString(R.string.enabled) +
                                    ".", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, objectName + " " + getString(R.string.enabled) +
                                    " " + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if ("getCustomerJSONForConversion".equals(fromObject)
                    || "getLeadsJSONForConversion".equals(fromObject)) {
                // A "Settings Updated" reply repeats the same conversion request instead of
                // opening a page.
                if ("Settings Updated".equals(responseString)) {
                    if ("getCustomerJSONForConversion".equals(fromObject)) {
                        commonUtil.getCustomerJSONForConversion(AppConstants.OBJECT_CONTACTS,
                                objectRefId, this);
                    } else if ("getLeadsJSONForConversion".equals(fromObject)) {
                        commonUtil.getLeadsJSONForConversion(AppConstants.OBJECT_CONTACTS,
                                objectRefId, this);
                    }
                } else {
                    // Opens a customer or lead create page filled from the response. The follow-up
                    // date and description come from the current contact record.
                    Fragment convertCreateFragment;
                    String conversionObject;
                    if ("getCustomerJSONForConversion".equals(fromObject)) {
                        convertCreateFragment = new CustomerCreate();
                        conversionObject = "ConvertCustomer";
                    } else {
                        convertCreateFragment = new LeadCreate();
                        conversionObject = "ConvertLead";
                    }
                    String detailData = null;
                    if (listIdentifier != null && !"".equals(listIdentifier)) {
                        Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId),
                                null, "list_identifier=?",
                                new String[]{listIdentifier}, "sort_field_value ASC");
                        cursor.moveToPosition(indexPosition);
                        detailData = cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
                        cursor.close();
                    } else {
                        detailData = indexData.get(indexPosition);
                    }
                    JSONObject contactInfo = new JSONObject(detailData);
                    String followUpDate;
                    if (contactInfo.has("followUpDate")) {
                        followUpDate = contactInfo.getString("followUpDate");
                    } else {
                        followUpDate = "N/A";
                    }
                    String followUpDescription;
                    if (contactInfo.has("followUpDescription")) {
                        followUpDescription = contactInfo.getString("followUpDescription");
                    } else {
                        followUpDescription = "";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("actionType", "ContactConvert");
                    bundle.putString("indexData", responseString);
                    bundle.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_CONTACTS));
                    bundle.putString("fromObjectRefId", String.valueOf(objectRefId));
                    bundle.putString("objectRefName", objectRefName);
                    bundle.putBoolean("isFromOtherApp", true);
                    bundle.putString("fragmentName", getTag());
                    bundle.putString("followupDate", followUpDate);
                    bundle.putString("followupDescription", followUpDescription);
                    convertCreateFragment.setArguments(bundle);
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchFragment(convertCreateFragment, conversionObject);
                    }
                }

            } else if ("getOpportunityConvert_Invoice".equals(fromObject)) {
                // The opportunity read for conversion fills a new invoice (InvoiceCreate's InvoiceConvert).
                Bundle bundle = new Bundle();
                bundle.putString("actionType", "InvoiceConvert");
                bundle.putString("indexData", responseString);
                bundle.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
                bundle.putString("fromObjectRefId", String.valueOf(objectRefId));
                AppUtil.switchObjectCreate(AppConstants.OBJECT_INVOICE, context, getTag(), null, bundle);
            } else if ("Submit".equals(fromObject) || "reSubmit".equals(fromObject)) {
                submitResponse = new JSONObject(responseString);
                status = submitResponse.optString("status");
                if ("SUCCESS".equals(status)) {
                    if ("reSubmit".equals(fromObject)) {
                        loadViewPage(String.valueOf(objectRefId), context, "viewReSubmit");
                    } else {
                        loadViewPage(String.valueOf(objectRefId), context, "viewSubmit");
                    }
                } else if ("FAILURE".equals(status)) {
                    AppCommonUtil commonUtil = new AppCommonUtil(context);
                    commonUtil.expenseAutoApprove(String.valueOf(objectRefId), "VIEW", this);
                }
            } else if ("Reject".equals(fromObject)) {
                submitResponse = new JSONObject(responseString);
                status = submitResponse.optString("status");
                if ("SUCCESS".equals(status)) {
                    String message = objectName + " Rejected.";
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            } else if ("Approve".equals(fromObject)) {
                submitResponse = new JSONObject(responseString);
                status = submitResponse.optString("status");
                if ("SUCCESS".equals(status)) {
                    String messgae = objectName + " Approved.";
                    Toast.makeText(context, messgae, Toast.LENGTH_LONG).show();
                }
            } else if ("viewSubmit".equals(fromObject) || "viewReSubmit".equals(fromObject)
                    || "createAndSubmit".equals(fromObject) || "".equals(fromObject)) {
                submitResponse = new JSONObject(responseString);
                status = submitResponse.optString("expenseReportStatusCode");
                if ("NOT_SUBMITTED".equals(status)) {
                    AlertDialogUtil alert = new AlertDialogUtil();

                    if (context != null) {
                        alert.alertDialogBuilder(context,
                                "This Expense Report cannot be submitted as it doesn't match required criteria.",
                                1, this,
                                null, 0, null);
                    }
                } else {
                    if ("viewSubmit".equals(fromObject)) {
                        name = objectName + " " + "submitted.";
                        Toast.makeText(context, name, Toast.LENGTH_LONG).show();
                    } else if ("viewReSubmit".equals(fromObject)) {
                        name = objectName + " " + "resubmitted.";
                        Toast.makeText(context, name, Toast.LENGTH_LONG).show();
                    } else if ("createAndSubmit".equals(fromObject)) {
                        name = objectName + " " + "created and submitted.";
                        Toast.makeText(context, name, Toast.LENGTH_LONG).show();
                    }
                }
            } else if ("sendInvoiceEmail".equals(fromObject)) {
                // The response is cached for compose. When it has no "to_address", a confirmation
                // with the same tag comes first, and onAlertResponse opens compose on the positive
                // answer.
                sendInvoiceEmailStr = responseString;
                try {
                    JSONObject objectData = new JSONObject(responseString);
                    if ("".equals(objectData.optString("to_address"))) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(
                                context,
                                "Selected invoice do not have any email address on record. Do you want to proceed?",
                                2, this,
                                "sendInvoiceEmail", 1, null);
                    } else {
                        switchComposeMail("sendInvoiceEmail");
                    }

                } catch (JSONException e) {
                    Log.d("AppFragment", "::redirectOnActionMenuSelected::" + e.getMessage());
                }

            } else if ("sendEstimateEmail".equals(fromObject)) {
                sendEstimateEmailStr = responseString;
                try {
                    JSONObject objectData = new JSONObject(responseString);
                    if ("".equals(objectData.optString("to_address"))) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(
                                context,
                                "Selected Estimate do not have any email address on record. Do you want to proceed?",
                                2, this,
                                "sendEstimateEmail", 1, null);
                    } else {
                        switchComposeMail("sendEstimateEmail");
                    }

                } catch (JSONException e) {
                    Log.d("AppFragment", "::redirectOnActionMenuSelected::" + e.getMessage());
                }

            } else if ("sendWorkOrderEmail".equals(fromObject)) {
                // Work order responses wrap the e-mail data as a JSON string in "data", and that
                // inner string is what gets cached.
                JSONObject responseObject = new JSONObject(responseString);
                String workOrderDataStr = responseObject.optString("data");
                sendWorkOrderEmailStr = workOrderDataStr;
                try {
                    JSONObject objectData = new JSONObject(workOrderDataStr);
                    if ("".equals(objectData.optString("to_address"))) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(
                                context,
                                "Selected Work Order do not have any email address on record. Do you want to proceed?",
                                2, this,
                                "sendWorkOrderEmail", 1, null);
                    } else {
                        switchComposeMail("sendWorkOrderEmail");
                    }

                } catch (JSONException e) {
                    Log.d("AppFragment", "::redirectOnActionMenuSelected::" + e.getMessage());
                }

            } else if ("void".equals(fromObject)) {
                Toast.makeText(context, objectName + " void successfully.", Toast.LENGTH_LONG).show();
            } else if ("archive".equals(fromObject)) {
                Toast.makeText(context, objectName + " archived successfully.", Toast.LENGTH_LONG).show();
            } else if ("AutoApprove".equals(fromObject)) {
                submitResponse = new JSONObject(responseString);
                status = submitResponse.optString("status");
                if ("SUCCESS".equals(status)) {
                    Toast.makeText(context, "Expense report has been auto approved.",
                            Toast.LENGTH_LONG).show();
                }
            }

            if ("deleteObject".equals(fromObject) || "deleteObjectForever".equals(fromObject)
                    || "restore".equals(fromObject) || "enable".equals(fromObject)
                    || "archive".equals(fromObject)) {
                refreshListPage();
            }
            if ("void".equals(fromObject) || "WorkOrderApproveReject".equals(fromObject)
                    || "WorkOrderSubmit".equals(fromObject)
                    || isOverView) {
                commonUtil = new AppCommonUtil(context);

                commonUtil.showOverviewPage(String.valueOf(objectRefId), objectId, this);

            }
            if ("viewSubmit".equals(fromObject) || "reSubmit".equals(fromObject)
                    || "Reject".equals(fromObject) || "Approve".equals(fromObject)
                    || "AutoApprove".equals(fromObject)) {
                commonUtil = new AppCommonUtil(context);
                commonUtil.showOverviewPage(String.valueOf(objectRefId), AppConstants.OBJECT_EXPENSE_REPORT, this);

            }
        }

        ProgressOverlay.removeProgress();
    }

    /**
     * Returns the JSON string of the shown record. With a list identifier, tablets read the detail
     * row whose _id is objectRefId, and phones read sorted list row indexPosition. Without one, it
     * returns indexData[indexPosition].
     */
    private String getDetailData() {
        String detailData;
        if (listIdentifier != null && !"".equals(listIdentifier.trim())) {
            Cursor cursor = null;
            if (velvizaHomePage.isTablet()) {
                cursor = context.getContentResolver().query(ListHelper.getContentDetailUri(objectId),
                        null, "_id=?", new String[]{String.valueOf(objectRefId)}, null);
                cursor.moveToFirst();
            } else {
                cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId),
                        null, "list_identifier=?", new String[]{listIdentifier},
                        "sort_field_value ASC");
                cursor.moveToPosition(indexPosition);
            }
            detailData = cursor.getString(cursor
                    .getColumnIndex("object_data"));
            cursor.close();
        } else {
            detailData = indexData.get(indexPosition);
        }
        return detailData;
    }


    /**
     * Builds the spinner labels and fills collaborationCode and collaborationValue in the same
     * order while it does so. Overview is inserted at 0, and 360 View and Items of Interest at 1.
     * Example: a map of CALENDAR, NOTES, OVERVIEW, 360_View, ITEMS_OF_INTEREST gives Overview,
     * Items of Interest, 360° View, Calendar, Notes.
     */
    private class NavigationAdapter extends BaseAdapter {

        private Map<String, String> map;
        private Context context;
        private List<String> list = new ArrayList<String>();

        public NavigationAdapter(Map<String, String> map, Context context) {
            this.map = map;
            this.context = context;
            Iterator<String> iterator = map.keySet().iterator();
            boolean isFollowUps = false;
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
                if ("Overview".equals(value)) {
                    list.add(0, value);
                    collaborationCode.add(0, key);
                    collaborationValue.add(0, value);
                } else if ("360_View".equals(key)) {
                    list.add(1, value);
                    collaborationCode.add(1, key);
                    collaborationValue.add(1, value);
                } else if ("Items of Interest".equals(value)) {
                    list.add(1, value);
                    collaborationCode.add(1, key);
                    collaborationValue.add(1, value);
                } else if ("Follow Ups".equals(value)) {
                    list.add("My Follow Ups");
                    collaborationCode.add(key);
                    collaborationValue.add("My Follow Ups");
                    isFollowUps = true;
                } else if (key.equals("NOTES") || key.equals("Notes")) {
                    boolean isAdd = true;
                    if (objectId == AppConstants.OBJECT_CONTACTS) {
                        ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                        isAdd = contactConstants.getIsNoteCreate();
                    }

                    list.add(value);
                    collaborationValue.add(value);
                    if (isAdd) {
                        collaborationCode.add(key);
                    }

                } else {

                    list.add(value);
                    collaborationCode.add(key);
                    collaborationValue.add(value);
                }
            }

            // Rewrites the Follow Ups value in place. Replacing the value of an existing key is
            // not a structural change, so it is allowed while iterating, and it keeps label
            // lookups matching "My Follow Ups".
            if (isFollowUps) {
                for (Map.Entry<String, String> entryData : navigationMap.entrySet()) {
                    String key = entryData.getKey();
                    if (key.equals("FOLLOWUPS")) {
                        navigationMap.put("FOLLOWUPS", "My Follow Ups");
                    } else if (key.equals("Follow Ups")) {
                        navigationMap.put("Follow Ups", "My Follow Ups");
                    }
                }
            }

        }

        @Override
        public int getCount() {
            return map.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The closed spinner shows the record name as its title and the selected page as its
         * subtitle.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.actionbar_navigation_item, parent, false);
            }
            TextView text1 = (TextView) convertView.findViewById(R.id.tv_title);
            TextView text2 = (TextView) convertView.findViewById(R.id.tv_subTitle);
            text1.setText(objectRefName);
            text2.setText(list.get(position));
            return convertView;
        }

        /**
         * Open spinner rows show the page label only.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            ((TextView) convertView).setText(list.get(position));
            return convertView;
        }
    }

    /**
     * Opens or closes the invoice action panel. It first shows all five buttons, then hides some
     * by invoice status, recurring fields and objectStatus. Button clicks close the panel and pass
     * the button's view tag to rippleItemAction. A circular reveal opens the panel when isHidden
     * is true and closes it otherwise.
     */
    private void rippleMenuAction(JSONObject indexObject) {
        DefaultConstants.getDefaultConstantsInstance();
        revealViewLayout = (LinearLayout) revealFrameLayout.findViewById(R.id.reveal_items);
        revealFrameLayout.setVisibility(View.VISIBLE);
        ImageButton ibPrintPDF = (ImageButton) revealFrameLayout.findViewById(R.id.ib_print_pdf);
        ImageButton ibSendSubmit = (ImageButton) revealFrameLayout.findViewById(R.id.ib_send);
        ImageButton ibArchiveApprove = (ImageButton) revealFrameLayout.findViewById(R.id.ib_archive);
        ImageButton ibVoidReject = (ImageButton) revealFrameLayout.findViewById(R.id.ib_void);
        ImageButton ibRecordPayment = (ImageButton) revealFrameLayout.findViewById(R.id.ib_record_payment);

        ViewGroup printPdfContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.print_pdf_container);
        ViewGroup sendSubmitContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.send_container);
        ViewGroup archiveApproveContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.archive_container);
        ViewGroup recordPaymentContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.record_container);
        ViewGroup voidRejectContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.void_container);

        TextView tvSendSubmit = (TextView) sendSubmitContainer.findViewById(R.id.tv_send);
        TextView tvArchiveApprove = (TextView) archiveApproveContainer.findViewById(R.id.tv_archive);
        TextView tvVoidReject = (TextView) voidRejectContainer.findViewById(R.id.tv_void);

        printPdfContainer.setVisibility(View.VISIBLE);
        sendSubmitContainer.setVisibility(View.VISIBLE);
        archiveApproveContainer.setVisibility(View.VISIBLE);
        recordPaymentContainer.setVisibility(View.VISIBLE);
        voidRejectContainer.setVisibility(View.VISIBLE);

        if (objectId == AppConstants.OBJECT_INVOICE) {
            // A canceled invoice keeps only Print PDF. Paid invoices lose Void and relabel Send as
            // a payment notification, and sent invoices relabel it as Re-send.
            if ("CANCELED".equals(indexObject.optString("status"))) {
                sendSubmitContainer.setVisibility(View.GONE);
                archiveApproveContainer.setVisibility(View.GONE);
                voidRejectContainer.setVisibility(View.GONE);
                recordPaymentContainer.setVisibility(View.GONE);
            }
            if ("PAYMENT_RECEIVED".equals(indexObject.optString("status"))
                    || "PAID".equals(indexObject.optString("status"))) {
                voidRejectContainer.setVisibility(View.GONE);
                tvSendSubmit.setText(getResources()
                        .getString(R.string.send_payment_notification));
                tvSendSubmit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            if ("SENT".equals(indexObject.optString("status"))) {
                tvSendSubmit.setText(getResources()
                        .getString(R.string.re_send));
            }
            int objectStatus = indexObject.optInt("objectStatus", -1);
            if (objectStatus == 2) {
                archiveApproveContainer.setVisibility(View.GONE);
            }
            // Recurring profiles are recognised by their period fields. Charge-based ones keep
            // only Print and Send, and unit-based ones keep Print only.
            if (indexObject.has("recurringChargePeriod")
                    && indexObject
                    .has("recurringChargeStartDate")) {
                archiveApproveContainer.setVisibility(View.GONE);
                voidRejectContainer.setVisibility(View.GONE);
                recordPaymentContainer.setVisibility(View.GONE);
            } else if (indexObject.has("recurringPeriod")
                    && indexObject
                    .has("recurringPeriodUnits")) {
                sendSubmitContainer.setVisibility(View.GONE);
                archiveApproveContainer.setVisibility(View.GONE);
                recordPaymentContainer.setVisibility(View.GONE);
                voidRejectContainer.setVisibility(View.GONE);
            }
        }
        ibPrintPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasManagePrivilege) {
                    revealViewLayout.setVisibility(View.INVISIBLE);
                    isHidden = true;
                    String tagName = (String) v.getTag();
                    rippleItemAction(tagName, indexObject.toString());
                } else {
                    showAccessAlert();
                }

            }
        });
        ibSendSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasManagePrivilege) {
                    revealViewLayout.setVisibility(View.INVISIBLE);
                    isHidden = true;
                    String tagName = (String) v.getTag();
                    rippleItemAction(tagName, indexObject.toString());
                } else {
                    showAccessAlert();
                }

            }
        });
        // Archive and Void check manage privilege later, inside rippleItemAction.
        ibArchiveApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealViewLayout.setVisibility(View.INVISIBLE);
                isHidden = true;
                String tagName = (String) v.getTag();
                rippleItemAction(tagName, indexObject.toString());
            }
        });
        ibVoidReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealViewLayout.setVisibility(View.INVISIBLE);
                isHidden = true;
                String tagName = (String) v.getTag();
                rippleItemAction(tagName, indexObject.toString());
            }
        });
        ibRecordPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasManagePrivilege) {
                    isHidden = true;
                    revealViewLayout.setVisibility(View.INVISIBLE);
                    String tagName = (String) v.getTag();
                    rippleItemAction(tagName, indexObject.toString());
                } else {
                    showAccessAlert();
                }
            }
        });

        revealViewLayout.setVisibility(View.INVISIBLE);
        int cx;
        int cy = 0;
        int startradius = 0;
        int endradius = 0;
        int reverse_startradius = 0;
        int reverse_endradius = 0;

        // Centre x is left + right and centre y is the top edge; the radius is the larger side.
        // Example: left 0, right 400, top 0, size 400x300 gives centre (400, 0) and radius 400.
        cx = (revealViewLayout.getLeft() + revealViewLayout.getRight());
        cy = (revealViewLayout.getTop());
        startradius = 0;
        endradius = (int) Math
                .max(revealViewLayout.getWidth(), revealViewLayout.getHeight());

        Animator animator = ViewAnimationUtils.createCircularReveal(
                (View) revealViewLayout, cx, cy, startradius, endradius);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(400);

        reverse_startradius = (int) Math
                .max(revealViewLayout.getWidth(), revealViewLayout.getHeight());

        reverse_endradius = 0;
        Animator animate = ViewAnimationUtils.createCircularReveal(
                (View) revealViewLayout, cx, cy, reverse_startradius,
                reverse_endradius);

        if (isHidden) {
            revealViewLayout.setVisibility(View.VISIBLE);

            animator.start();
            isHidden = false;
        } else {
            revealViewLayout.setVisibility(View.VISIBLE);
            // When closing, the panel stays visible during the shrinking reveal and turns
            // invisible in onAnimationEnd.
            animate.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    revealViewLayout.setVisibility(View.INVISIBLE);
                    isHidden = true;
                }
            });
            animate.start();
        }
    }

    /**
     * Runs the panel action named by the button tag. Print PDF downloads a URL built from the base
     * URL and the parameters. Send requests e-mail data, and Archive and Void ask for confirmation
     * first. Record Payment opens the payment page, and Approve, Reject and Submit call the
     * object's API service. Results return to onHttpResponse.
     */
    private void rippleItemAction(String tagName, String detailData) {
        APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
        if ("Print PDF".equals(tagName)) {
            long token;
            String printURL = "";
            JSONObject selectedInvoices = new JSONObject();
            try {

                JSONObject objectData = new JSONObject(detailData);
                String invoiceId = objectData.optString("id");
                objectData.optString("templateId");
                JSONArray selectedArray = new JSONArray();
                selectedArray.put(invoiceId);
                selectedInvoices.put("id", selectedArray);
            } catch (JSONException e) {
                Log.d("AppFragment", "::redirectOnActionMenuSelected::" + e.getMessage());
            }
            commonUtil = new AppCommonUtil(context);
            if (objectId == AppConstants.OBJECT_INVOICE) {
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                params.add(new VelvizaNameValuePair("objectType", "Invoice"));
                params.add(new VelvizaNameValuePair("selectedInvoices", selectedInvoices.toString()));
                Date date = new Date();
                // The current time in milliseconds is sent as the download token.
                token = date.getTime();
                params.add(new VelvizaNameValuePair("downloadToken", String.valueOf(token)));
                // The URL is the base URL, the invoice PDF path and the ConnectionList's string
                // form joined together. printURL stays "" for objects other than invoices.
                printURL = URLConstants.BASE_URL + "dao/v6/invoice?a=invoicesPrintPdf" + params;
            }
            ProgressOverlay.removeProgress();
            try {
                velvizaHomePage.downloadFile(printURL, context, objectId);
            } catch (JSONException e) {
                Log.d("AppFragment", ":rippleItemAction:" + e.getMessage());
            }
        } else if ("Send".equals(tagName)) {
            sendEmailFromApp(context, objectId, objectRefId, objectRefName, detailData, listIdentifier);
        } else if ("Archive".equals(tagName)) {
            if (hasManagePrivilege) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(
                        context,
                        "Warning",
                        "Are you sure you want archive the "+ objectIdToObjectName.get(objectId) + "?",
                        2, this, "archive", 1, null);
            } else {
                showAccessAlert();
            }
        } else if ("Void".equals(tagName)) {
            if (hasManagePrivilege) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(
                        context,
                        "Warning",
                        "Are you sure you want to void this "
                                + objectIdToObjectName.get(objectId) + "?",
                        2, this, "void", 1, null);

            } else {
                showAccessAlert();
            }
        } else if ("Record Payment".equals(tagName)) {
            commonUtil = new AppCommonUtil(context);
            // Record Payment opens only with record data and a network connection.
            if (detailData != null & commonUtil.isConnectingToInternet()) {
                FragmentManager fragmentManager = getChildFragmentManager();
                InvoiceRecordPayment recordPayment = new InvoiceRecordPayment();
                recordPayment.intInvoiceRecordPayment(fragmentManager, detailData);
                velvizaHomePage.switchFragment(recordPayment, String.valueOf(objectId) + "RecordPayment");
                velvizaHomePage.updateIsActionBarTitleEnabled(true);
            }
        } else if ("Approve".equals(tagName) || "Reject".equals(tagName)) {
            if (hasManagePrivilege) {
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                params.add(new VelvizaNameValuePair("actionType", "VIEW"));
                // Approve and Reject share one request and differ only in isApprove "true" or
                // "false".
                if ("Approve".equals(tagName)) {
                    params.add(new VelvizaNameValuePair("isApprove", "true"));
                } else if ("Reject".equals(tagName)) {
                    params.add(new VelvizaNameValuePair("isApprove", "false"));
                }
                apiService.sideMenuActionTwo(context, params, this);
            } else {
                showAccessAlert();
            }
        } else if ("Submit".equals(tagName)) {
            if (hasManagePrivilege) {
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                apiService.sideMenuActionThree(context, params, this);
            } else {
                showAccessAlert();
            }
        }
    }

    /**
     * Decides from the record's status and approver whether the expense action panel applies. A
     * not-submitted report qualifies. When the logged-in user is the approver, submitted or
     * resubmitted reports qualify. For other users, rejected reports qualify too.
     */
    private boolean isRippleShown(JSONObject detailObject) {
        boolean isShow = false;
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String statusName = detailObject.optString("statusName");
        String statusCode = detailObject.optString("statusCode");
        String approvedByEmailId = detailObject.optString("approvedByEmailId");
        String loggedInEmailId = defaultConstants.getUserData().getEmployeeEmailid();
        if ("Not Submitted".equals(statusName) && "NOT_SUBMITTED".equals(statusCode)) {
            isShow = true;
        }
        if (approvedByEmailId.equals(loggedInEmailId)) {
            if (("Submitted".equals(statusName) && "SUBMITTED".equals(statusCode)) || ("Re Submitted".equals(statusName) && "RESUBMITTED".equals(statusCode))) {
                isShow = true;
            }
        } else if (!approvedByEmailId.equals(loggedInEmailId)) {
            if (("Submitted".equals(statusName) && "SUBMITTED".equals(statusCode)) || ("Rejected".equals(statusName)
                    && "REJECTED".equals(statusCode)) || ("Re Submitted".equals(statusName) && "RESUBMITTED".equals(statusCode))) {
                isShow = true;
            }
        }
        return isShow;
    }

    /**
     * Opens the create page in Edit mode for the record and registers it with AppCommonUtil.
     * Expense records are tagged New_Expense or New_Expense_Report depending on the Expense Log
     * list and the report number. Invoices from the Show All list get Create_Invoice. The page tag
     * is fixed per known object type and is appName + "~edit" otherwise.
     */
    private void switchEdit(String detailData) {
        Fragment createObject = AppUtil.getCreateFragment(objectId);
        Bundle bundle1 = new Bundle();
        try {
            bundle1.putString("actionType", "Edit");
            new AppCommonUtil(context).setIndexObjectByObjectId(objectId, new JSONObject(detailData));
            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                JSONObject expenseObject = new JSONObject(detailData);
                if (listIdentifier != null && !"".equals(listIdentifier) && listIdentifier.contains("Expense Log")) {
                    bundle1.putString("tagName", "New_Expense");
                } else if (!"".equals(expenseObject.optString("expenseReportNumber")) && expenseObject.optString("expenseReportNumber") != null) {
                    bundle1.putString("tagName", "New_Expense_Report");
                } else {
                    bundle1.putString("tagName", "New_Expense");
                }
            } else if (objectId == AppConstants.OBJECT_INVOICE) {
                if (listIdentifier != null && !"".equals(listIdentifier)) {
                    if (listIdentifier.equals("Show All")) {
                        bundle1.putString("tagName", "Create_Invoice");
                    }
                }

            }
        } catch (JSONException e) {
            Log.d("AppFragment", e.getLocalizedMessage());
        }
        bundle1.putLong("objectId", objectId);
        bundle1.putString("indexData", detailData);
        bundle1.putBoolean("isFromOtherApp", isFromOtherApp);
        bundle1.putString("fragmentName", getTag());
        createObject.setArguments(bundle1);
        String tag = appName + "~edit";
        if(objectId == AppConstants.OBJECT_CONTACTS) {
            tag = "EditContact";
        } else if(objectId == AppConstants.OBJECT_CUSTOMERS) {
            tag = "EditCustomer";
        } else if(objectId == AppConstants.OBJECT_LEADS) {
            tag = "EditLead";
        } else if(objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            tag = "EditOpportunity";
        } else if(objectId == AppConstants.OBJECT_CASES) {
            tag = "EditCase";
        } else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            tag = "EditExpenseReport";
        } else if(objectId == AppConstants.OBJECT_INVOICE) {
            tag = "EditInvoice";
        }
        velvizaHomePage.switchFragment(createObject, tag);
    }
}
