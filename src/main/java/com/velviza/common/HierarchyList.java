/*
 * Shows a drill-down menu of filter choices for one record type, either as a dialog or embedded as
 * a fragment, and turns a tap on a choice into a filtered list screen. onViewCreated reads the
 * fragment arguments, resolves the app name and the per-type view settings, and then lets
 * getHierarchyListBasedOnUserOption fill a flat list, an expandable list or a directory view for
 * the chosen menu. Click listeners collect parallel key and value lists and pass them to
 * switchObjectsList, which opens an ObjectList fragment. Task-scoped choices open a
 * CalendarViewTaskList directly instead. Nested levels recurse through onHierarchySubList, which
 * builds a fresh instance of this class seeded with the child items before it is shown.
 */
package com.velviza.common;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnLetterSelected;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.adapters.HierarchyAdapter;
import com.velviza.emails.adapters.ObjectMenuExpandableAdapter;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.HierarchyItem;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.OnHierarchySelect;
import com.velviza.invoice.InvoiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the letter listener for the directory view, so a picked letter arrives in listData. It
 * also acts as the sub-list callback that the adapters in this class receive, so choosing a nested
 * item arrives in onHierarchySubList.
 */
public class HierarchyList extends DialogFragment implements OnLetterSelected, OnHierarchySelect {

    /**
     * Record type read from the "objectId" argument. It is -1 when the argument is absent, and in
     * that case onViewCreated sets up no list, no listeners and no create button.
     */
    private long objectId;
    private Context context;
    /**
     * Child items injected through initHierarchyList before the fragment is shown. onViewCreated
     * uses them only when the "isSubList" argument is also true; otherwise the list is built from
     * the menu name.
     */
    private List<HierarchyItem> subList;
    private String actionBarTitle;
    /**
     * Second action bar line. It starts as the app name, can be replaced by the "subTitle"
     * argument, and is cleared to null when it equals the app name so the same text is not shown
     * twice.
     */
    private String actionBarSubTitle;
    /**
     * Kept as a field rather than a local so onHiddenChanged can re-enable it after a click
     * disables it.
     */
    ListView lvMenu;
    private String mobileView;
    private AppCommonUtil commonUtil;
    /**
     * Parent territory id from the "dependentId" argument (default -1). A value above zero makes
     * the territory query return that parent's children instead of the enabled top-level
     * territories, and together with "isSubList" it makes the subtitle the menu name.
     */
    private long dependentId;
    /**
     * Set to "task" when the menu belongs to the task screens. That value changes the dialog and
     * action bar titles (adding " Lists"), switches to the CRM app list, and stops the DropDown
     * click path from calling switchObjectsList.
     */
    private String objectSpecific;
    private long objectRefId;
    private InvoiceConstants invoiceConstants;
    /**
     * Read from the "typeId" argument and forwarded as "objectId" to the task list opened from the
     * task-scoped app menu.
     */
    private long byAppsId;
    private VelvizaHomePage velvizaHomePage;
    private HomeViewsObject homeViewsObject;
    /**
     * JSON array text from the "employeeDetails" argument. Each element is read for "fullName" and
     * "employeeId" when the "My Employee's Tasks" menu is built. The default is an empty string
     * when the argument is missing.
     */
    private String employeeList;
    /**
     * Display name looked up from objectId. It is also used, lower-cased, to build the empty-list
     * message and the association type for the opened list.
     */
    private String appName;
    private DefaultConstants defaultConstants;
    /**
     * May be injected through initData, or filled lazily from getFragmentManager. Several click
     * paths overwrite it with getFragmentManager before starting a transaction.
     */
    private FragmentManager fragmentManager;
    /**
     * Optional host callback. It is told when a choice closes this menu (onDialogClosed) and when
     * the dialog is cancelled (onDialogCancelled). Every call site checks for null first.
     */
    private OnDialogClosed onDialogClosed;

    /**
     * Must run before the fragment's view is created, because onViewCreated reads subList only
     * once. onHierarchySubList is the only caller and calls it right after construction.
     */
    private void initHierarchyList(List<HierarchyItem> subList) {
        this.subList = subList;
    }

    /**
     * Passes on the parent menu's fragment manager and close callback, so a nested menu opened
     * from onHierarchySubList reports to the same host as the menu that opened it.
     */
    public void initData(FragmentManager fragmentManager, OnDialogClosed onDialogClosed) {
        this.fragmentManager = fragmentManager;
        this.onDialogClosed = onDialogClosed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity is cached here because onViewCreated, the listeners and the option handlers
        // all read context after this point.
        context = getActivity();
        // Without this the fragment would not take part in onCreateOptionsMenu, and the home page
        // menu items would not be inflated or hidden on phones.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.objects_menu_list_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commonUtil = new AppCommonUtil(context);
        // The host activity is cast to the home page class. Tablet layout handling, back-stack
        // helpers, action bar updates and fragment switching all go through this reference.
        velvizaHomePage = (VelvizaHomePage) getActivity();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        final MessageLogger logger = MessageLogger.getLoggerInstance();
        // The layout choice comes from a boolean resource, so it depends on which resource
        // qualifier set the device loads. It decides between the tablet right container and the
        // phone right pane when a task list is opened.
        final boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        LinearLayout llDirectoryGrid = (LinearLayout) view.findViewById(R.id.ll_directory_grid);
        lvMenu = (ListView) view.findViewById(R.id.lv_menu);
        final ExpandableListView evMenu = (ExpandableListView) view.findViewById(R.id.ev_menu);
        TextView tvNoViewsFound = (TextView) view.findViewById(R.id.tv_no_view_found);
        // Each argument falls back to a default when its key is missing: an empty string for text,
        // -1 for ids. getArguments() itself must be set, because the lookups do not check it for
        // null.
        actionBarTitle = getArguments().containsKey("title") ? getArguments().getString("title") : "";
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : -1;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : -1;
        byAppsId = getArguments().containsKey("typeId") ? getArguments().getLong("typeId") : -1;
        mobileView = getArguments().containsKey("mobile_view") ? getArguments().getString("mobile_view") : "";
        dependentId = getArguments().containsKey("dependentId") ? getArguments().getLong("dependentId") : -1;
        objectSpecific = getArguments().containsKey("objectSpecific") ? getArguments().getString("objectSpecific") : "";
        employeeList = getArguments().containsKey("employeeDetails") ? getArguments().getString("employeeDetails") : "";

        // All setup below depends on a known record type. With the default -1 the inflated layout
        // stays empty and none of the listeners are attached.
        if (objectId != -1) {
            appName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
            actionBarSubTitle = appName;
            // The title is set only when the fragment shows as a dialog. Embedded use gets its
            // title from onHiddenChanged through the action bar instead.
            if (getShowsDialog()) {
                if ("task".equals(objectSpecific)) {
                    getDialog().setTitle(actionBarTitle + " Lists");
                } else {
                    getDialog().setTitle("Select");
                }
            }
            AppUtil appUtil = new AppUtil(context);
            // Per-type settings (enabled statuses, tags, views, privileges, create fragment) come
            // from this object. Most menu branches and switchObjectsList read it.
            homeViewsObject = appUtil.getHomeViewsInstance(objectId);

            // Nested menus arrive with "isSubList" true and a pre-filled subList, so the list is
            // bound straight to those items. If the flag is set but subList is null, control falls
            // through to the menu-name path below.
            boolean hasSubList = getArguments().getBoolean("isSubList", false);
            if (hasSubList && subList != null) {
                actionBarSubTitle = getArguments().containsKey("subTitle") ? getArguments().getString("subTitle") : null;
                lvMenu.setVisibility(View.VISIBLE);
                HierarchyAdapter adapter = new HierarchyAdapter(context, this, subList);
                lvMenu.setAdapter(adapter);

            } else {
                try {
                    String menuName = actionBarTitle;
                    // For a nested territory level the subtitle (the group name, such as "By
                    // Territory") names the menu instead of the title. This lets the territory
                    // query below filter by dependentId.
                    if (hasSubList && dependentId > 0) {
                        actionBarSubTitle = getArguments().containsKey("subTitle") ? getArguments().getString("subTitle") : null;
                        menuName = actionBarSubTitle;
                    }
                    // A JSONException can come only from parsing employeeList for the employee
                    // tasks menu. It is logged, and the menu stays empty.
                    getHierarchyListBasedOnUserOption(menuName, lvMenu, evMenu, llDirectoryGrid, tvNoViewsFound);
                } catch (JSONException e) {
                    logger.log(HierarchyList.class.getSimpleName(), "OnViewCreated : HierarchyList ", e.getMessage());
                }
            }

            // Prevents the action bar from repeating the app name as a subtitle when no more
            // specific subtitle was chosen.
            if (appName.equals(actionBarSubTitle)) {
                actionBarSubTitle = null;
            }
            // Called by hand so the action bar title and subtitle are pushed once on first
            // display, not only when the fragment is later unhidden.
            onHiddenChanged(false);
            // The view tag of the tapped row decides the path: a DropDown opens a filtered list or
            // a task list, a HierarchyItem filters by territory or employee, and a territory
            // cursor row filters by territory id.
            lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {

                    // The list is disabled before any navigation starts, so a second tap cannot
                    // open another screen. onHiddenChanged re-enables it when this fragment is
                    // shown again.
                    if (getShowsDialog()) {
                        dismiss();
                    }
                    parent.setEnabled(false);
                    String activityName = null;
                    // The app name becomes the prefix of the task list's fragment tag, which is
                    // activityName plus the menu title.
                    if (commonUtil != null) {
                        activityName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
                    }
                    Object childItem = view.getTag();
                    String listIdentifier;
                    if (childItem instanceof DropDown) {
                        // Default identifier for the opened list, the menu title plus the item id;
                        // for example, "By Market" with id "7" gives "By Market : 7". "To Follow
                        // Up" overrides it with the item name instead.
                        listIdentifier = actionBarTitle + " : " + ((DropDown) childItem).getId();
                        Fragment fragment = null;
                        FragmentTransaction ft = null;
                        // keys and values are parallel lists: entry i of values is the filter
                        // value for entry i of keys. Every case below must add to both, or the
                        // pairs fall out of step.
                        List<String> keys = new ArrayList<String>();
                        List<String> values = new ArrayList<String>();
                        // App picker on the task screens. The chosen app's id becomes the
                        // objectRefId of a calendar task list. This path runs before the switch,
                        // and the final check below keeps it from also opening an ObjectList.
                        if ("task".equals(objectSpecific) && (AppConstants.implementedApps.contains(actionBarTitle) || "task".equals(actionBarTitle))) {
                            fragmentManager = getFragmentManager();
                            if (fragmentManager != null) {
                                fragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                ft = fragmentManager.beginTransaction();
                                // This is the index of the top back-stack entry, or -1 when the
                                // stack is empty. In that case nothing is hidden.
                                int backStackCount = fragmentManager.getBackStackEntryCount() - 1;

                                if (backStackCount >= 0) {
                                    String fragmentName = fragmentManager.getBackStackEntryAt(backStackCount).getName();
                                    Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
                                    ft.hide(lastFragment);
                                }
                            }

                            // A new task list is built only when no fragment is found under the
                            // menu title. Otherwise the existing fragment is shown again.
                            if (fragment == null) {
                                CalendarViewTaskList tasksList = new CalendarViewTaskList();
                                Bundle dataBundle = new Bundle();
                                dataBundle.putLong("objectId", byAppsId);
                                // The DropDown id is parsed as a long. A non-numeric id would
                                // throw NumberFormatException here, before any transaction is
                                // committed.
                                dataBundle.putLong("objectRefId", Long.parseLong(((DropDown) childItem).getId()));
                                dataBundle.putString("objectRefName", actionBarTitle);
                                dataBundle.putString("actionBarTitle", actionBarTitle);
                                dataBundle.putString("actionBarSubTitle", ((DropDown) childItem).getName());
                                dataBundle.putString("isFrom", "home");
                                dataBundle.putString("specificListIdentifier", "By Apps");
                                dataBundle.putString("calendarIsFrom", "calendar");
                                tasksList.setArguments(dataBundle);
                                if (ft != null) {
                                    // On tablets the right container is cleared and the host is
                                    // told the dialog closed. The fragment tag is also recorded as
                                    // current. Phones hide the last fragment and add into the
                                    // phone right pane, and both add to the back stack.
                                    if (isTablet) {
                                        if (onDialogClosed != null) {
                                            onDialogClosed.onDialogClosed();
                                        }
                                        velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                        ft.add(R.id.fl_home_right_container, tasksList,
                                                activityName + actionBarTitle).addToBackStack(activityName + actionBarTitle);
                                        velvizaHomePage.currentFragmentTag = activityName + actionBarTitle;
                                    } else {
                                        velvizaHomePage.hideLastFragment(ft);
                                        ft.add(velvizaHomePage.rightPaneId, tasksList, activityName + actionBarTitle)
                                                .addToBackStack(activityName + actionBarTitle);
                                    }
                                }
                            } else {
                                velvizaHomePage.hideLastFragment(ft);
                                ft.show(fragment);
                            }
                            // ft stays null when getFragmentManager returned null, so nothing is
                            // committed in that case.
                            if (ft != null) {
                                ft.commit();
                            }
                        }
                        // The menu title picks the filter keys. Task menus ("By Status", "By
                        // Priority", "By Completed Tasks", "My Employee's Tasks", "By Tags") open
                        // a task list themselves when objectId is the task type. The other cases
                        // only fill keys and values for switchObjectsList below.
                        switch (actionBarTitle) {
                            case "Recurring Invoices":
                                keys.add("tab");
                                values.add("recurring-invoices");
                                keys.add("tabId");
                                values.add(((DropDown) childItem).getTypeCode());
                                break;

                            case "Recurring Billing":
                                keys.add("tab");
                                values.add("recurring-billing");
                                keys.add("tabId");
                                values.add(((DropDown) childItem).getTypeCode());
                                break;

                            case "My Views":
                                // Cases and expense reports also get an explicit tab and a sort,
                                // by score descending. Every other type gets only the report id.
                                if (AppConstants.OBJECT_CASES == objectId || AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
                                    keys.add("selectedTab");
                                    values.add("my-views");
                                    keys.add("sortColumn");
                                    values.add("_score");
                                    keys.add("sortDir");
                                    values.add("desc");
                                }
                                keys.add("reportId");
                                values.add(((DropDown) childItem).getId());
                                break;

                            case "Shared Views":
                                if (AppConstants.OBJECT_CASES == objectId || AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
                                    keys.add("selectedTab");
                                    values.add("shared-views");
                                    keys.add("sortColumn");
                                    values.add("creationDate");
                                    keys.add("sortDir");
                                    values.add("desc");
                                }
                                keys.add("reportId");
                                values.add(((DropDown) childItem).getId());
                                break;

                            // Tasks open a calendar task list filtered by status code. The other
                            // record types map the choice to a type-specific key: case, expense
                            // report, invoice tab, customer status id, or a status type code as
                            // the fallback.
                            case "By Status":
                                if (AppConstants.ACTIVITY_TASK == objectId) {
                                    fragmentManager = getFragmentManager();
                                    if (fragmentManager != null) {
                                        fragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                        ft = fragmentManager.beginTransaction();
                                        int backStackCount = fragmentManager.getBackStackEntryCount() - 1;

                                        if (backStackCount >= 0) {
                                            String fragmentName = fragmentManager.getBackStackEntryAt(backStackCount).getName();
                                            Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
                                            ft.hide(lastFragment);
                                        }
                                    }

                                    if (fragment == null) {
                                        CalendarViewTaskList tasksList = new CalendarViewTaskList();
                                        Bundle dataBundle = new Bundle();
                                        // The task list is scoped to the employee record type,
                                        // with this menu's objectRefId as the reference. The
                                        // status filter travels in "statusCode".
                                        dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                        dataBundle.putLong("objectRefId", objectRefId);
                                        dataBundle.putString("objectRefName", actionBarTitle);
                                        dataBundle.putString("actionBarTitle", actionBarTitle);
                                        dataBundle.putString("actionBarSubTitle", ((DropDown) childItem).getName());
                                        dataBundle.putString("isFrom", "home");
                                        dataBundle.putBoolean("isFromEmployee", false);
                                        dataBundle.putString("activityScope", "");
                                        dataBundle.putString("calendarIsFrom", "calendar");
                                        dataBundle.putString("associationType", "Employee");
                                        dataBundle.putString("statusCode", ((DropDown) childItem).getTypeCode());
                                        tasksList.setArguments(dataBundle);
                                        if (ft != null) {
                                            if (isTablet) {
                                                if (onDialogClosed != null) {
                                                    onDialogClosed.onDialogClosed();
                                                }
                                                velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                                ft.add(R.id.fl_home_right_container, tasksList,
                                                        activityName + actionBarTitle).addToBackStack(activityName + actionBarTitle);
                                                velvizaHomePage.currentFragmentTag = activityName + actionBarTitle;
                                            } else {
                                                velvizaHomePage.hideLastFragment(ft);
                                                ft.add(velvizaHomePage.rightPaneId, tasksList, activityName + actionBarTitle)
                                                        .addToBackStack(activityName + actionBarTitle);
                                            }
                                        }
                                    } else {
                                        velvizaHomePage.hideLastFragment(ft);
                                        ft.show(fragment);
                                    }
                                    if (ft != null) {
                                        ft.commit();
                                    }
                                } else if (AppConstants.OBJECT_CASES == objectId) {
                                    keys.add("caseStatusId");
                                    values.add(((DropDown) childItem).getId());
                                } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
                                    keys.add("expenseReportStatusId");
                                    values.add(((DropDown) childItem).getId());
                                    keys.add("selectedTab");
                                    values.add("by-status");
                                } else if (AppConstants.OBJECT_INVOICE == objectId) {
                                    keys.add("tab");
                                    values.add("by-status");
                                    keys.add("tabId");
                                    values.add(((DropDown) childItem).getTypeCode());
                                } else if (AppConstants.OBJECT_CUSTOMERS == objectId) {
                                    keys.add("statusId");
                                    String value = ((DropDown) childItem).getId();
                                    values.add(value);
                                } else {
                                    keys.add("statusCode");
                                    values.add(((DropDown) childItem).getTypeCode());
                                }
                                break;

                            case "By Priority":
                                // For tasks the priority type code goes into "priorityCode" of a
                                // new task list. Every other type sends the DropDown id as
                                // "casePriorityId".
                                if (objectId == AppConstants.ACTIVITY_TASK) {
                                    fragmentManager = getFragmentManager();
                                    if (fragmentManager != null) {
                                        fragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                        ft = fragmentManager.beginTransaction();
                                        int backStackCount = fragmentManager.getBackStackEntryCount() - 1;

                                        if (backStackCount >= 0) {
                                            String fragmentName = fragmentManager.getBackStackEntryAt(backStackCount).getName();
                                            Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
                                            ft.hide(lastFragment);
                                        }
                                    }

                                    if (fragment == null) {
                                        CalendarViewTaskList tasksList = new CalendarViewTaskList();
                                        Bundle dataBundle = new Bundle();
                                        dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                        dataBundle.putLong("objectRefId", objectRefId);
                                        dataBundle.putString("objectRefName", actionBarTitle);
                                        dataBundle.putString("actionBarTitle", actionBarTitle);
                                        dataBundle.putString("actionBarSubTitle", ((DropDown) childItem).getName());
                                        dataBundle.putString("isFrom", "home");
                                        dataBundle.putBoolean("isFromEmployee", false);
                                        dataBundle.putString("activityScope", "");
                                        dataBundle.putString("calendarIsFrom", "calendar");
                                        dataBundle.putString("priorityCode", ((DropDown) childItem).getTypeCode());
                                        dataBundle.putString("associationType", "Employee");
                                        tasksList.setArguments(dataBundle);
                                        if (ft != null) {
                                            if (isTablet) {
                                                if (onDialogClosed != null) {
                                                    onDialogClosed.onDialogClosed();
                                                }
                                                velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                                ft.add(R.id.fl_home_right_container, tasksList,
                                                        activityName + actionBarTitle).addToBackStack(activityName + actionBarTitle);
                                                velvizaHomePage.currentFragmentTag = activityName + actionBarTitle;
                                            } else {
                                                velvizaHomePage.hideLastFragment(ft);
                                                ft.add(velvizaHomePage.rightPaneId, tasksList, activityName + actionBarTitle)
                                                        .addToBackStack(activityName + actionBarTitle);
                                            }
                                        }
                                    } else {
                                        velvizaHomePage.hideLastFragment(ft);
                                        ft.show(fragment);
                                    }
                                    if (ft != null) {
                                        ft.commit();
                                    }
                                } else {
                                    keys.add("casePriorityId");
                                    values.add(((DropDown) childItem).getId());
                                }
                                break;

                            case "By Rank":
                                keys.add("rankCode");
                                values.add(((DropDown) childItem).getTypeCode());
                                keys.add("selectedLetter");
                                // A null value clears any selected letter in the opened list. The
                                // key is still paired, so the list sizes stay equal.
                                values.add(null);
                                break;

                            case "By Market":
                                keys.add("marketId");
                                values.add(((DropDown) childItem).getId());
                                break;

                            case "By Type":
                                keys.add("typeId");
                                values.add(((DropDown) childItem).getId());
                                break;

                            case "By Category":
                                keys.add("categoryId");
                                values.add(((DropDown) childItem).getId());
                                break;

                            case "By Source":
                                keys.add("sourceCode");
                                values.add(((DropDown) childItem).getTypeCode());
                                break;

                            case "By Completed Tasks":
                                // Only tasks are handled here. The chosen DropDown id (one of the
                                // fixed ids built in getHierarchyListBasedOnUserOption) is passed
                                // on as "activityScope".
                                if (AppConstants.ACTIVITY_TASK == objectId) {
                                    fragmentManager = getFragmentManager();
                                    if (fragmentManager != null) {
                                        fragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                        ft = fragmentManager.beginTransaction();
                                        int backStackCount = fragmentManager.getBackStackEntryCount() - 1;

                                        if (backStackCount >= 0) {
                                            String fragmentName = fragmentManager.getBackStackEntryAt(backStackCount).getName();
                                            Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
                                            ft.hide(lastFragment);
                                        }
                                    }

                                    if (fragment == null) {
                                        CalendarViewTaskList tasksList = new CalendarViewTaskList();
                                        Bundle dataBundle = new Bundle();
                                        dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                        dataBundle.putLong("objectRefId", objectRefId);
                                        dataBundle.putString("objectRefName", actionBarTitle);
                                        dataBundle.putString("actionBarTitle", actionBarTitle);
                                        dataBundle.putString("actionBarSubTitle", ((DropDown) childItem).getName());
                                        dataBundle.putString("isFrom", "home");
                                        dataBundle.putBoolean("isFromEmployee", false);
                                        dataBundle.putString("activityScope", ((DropDown) childItem).getId());
                                        dataBundle.putString("calendarIsFrom", "calendar");
                                        dataBundle.putString("associationType", "Employee");
                                        tasksList.setArguments(dataBundle);
                                        if (ft != null) {
                                            if (isTablet) {
                                                if (onDialogClosed != null) {
                                                    onDialogClosed.onDialogClosed();
                                                }
                                                velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                                ft.add(R.id.fl_home_right_container, tasksList,
                                                        activityName + actionBarTitle).addToBackStack(activityName + actionBarTitle);
                                                velvizaHomePage.currentFragmentTag = activityName + actionBarTitle;
                                            } else {
                                                velvizaHomePage.hideLastFragment(ft);
                                                ft.add(velvizaHomePage.rightPaneId, tasksList, activityName + actionBarTitle)
                                                        .addToBackStack(activityName + actionBarTitle);
                                            }
                                        }
                                    } else {
                                        velvizaHomePage.hideLastFragment(ft);
                                        ft.show(fragment);
                                    }
                                    if (ft != null) {
                                        ft.commit();
                                    }
                                }
                                break;

                            case "My Employee's Tasks":
                                if (objectId == AppConstants.ACTIVITY_TASK) {
                                    fragmentManager = getFragmentManager();
                                    if (fragmentManager != null) {
                                        fragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                        ft = fragmentManager.beginTransaction();
                                        int backStackCount = fragmentManager.getBackStackEntryCount() - 1;

                                        if (backStackCount >= 0) {
                                            String fragmentName = fragmentManager.getBackStackEntryAt(backStackCount).getName();
                                            Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
                                            ft.hide(lastFragment);
                                        }
                                    }

                                    if (fragment == null) {
                                        CalendarViewTaskList tasksList = new CalendarViewTaskList();
                                        Bundle dataBundle = new Bundle();
                                        dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                        dataBundle.putLong("objectRefId", objectRefId);
                                        dataBundle.putString("objectRefName", actionBarTitle);
                                        dataBundle.putString("actionBarTitle", actionBarTitle);
                                        dataBundle.putString("actionBarSubTitle", ((DropDown) childItem).getName());
                                        dataBundle.putString("isFrom", "home");
                                        // The scope follows the tapped name. "All" passes its own
                                        // id and the all-calendar source. A name equal to the
                                        // signed-in user's employee name gives scope "1" and
                                        // "myCalendar". Any other name gives scope "4" and
                                        // "myEmployeesCalendar".
                                        String allEmployee = ((DropDown) childItem).getName();
                                        if ("All".equals(allEmployee)) {
                                            dataBundle.putString("activityScope", ((DropDown) childItem).getId());
                                            dataBundle.putString("calendarIsFrom", "allCalendar");
                                        } else if (defaultConstants.getUserData().getEmployeeName().equals(allEmployee)) {
                                            dataBundle.putString("activityScope", "1");
                                            dataBundle.putString("calendarIsFrom", "myCalendar");
                                        } else {
                                            dataBundle.putString("activityScope", "4");
                                            dataBundle.putString("calendarIsFrom", "myEmployeesCalendar");
                                        }
                                        dataBundle.putBoolean("isFromEmployee", true);
                                        dataBundle.putString("selectedEmployeeId", ((DropDown) childItem).getId());
                                        dataBundle.putString("associationType", "Employee");
                                        tasksList.setArguments(dataBundle);
                                        if (ft != null) {
                                            if (isTablet) {
                                                if (onDialogClosed != null) {
                                                    onDialogClosed.onDialogClosed();
                                                }
                                                velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                                ft.add(R.id.fl_home_right_container, tasksList,
                                                        activityName + actionBarTitle).addToBackStack(activityName + actionBarTitle);
                                                velvizaHomePage.currentFragmentTag = activityName + actionBarTitle;
                                            } else {
                                                velvizaHomePage.hideLastFragment(ft);
                                                ft.add(velvizaHomePage.rightPaneId, tasksList, activityName + actionBarTitle)
                                                        .addToBackStack(activityName + actionBarTitle);
                                            }
                                        }
                                    } else {
                                        velvizaHomePage.hideLastFragment(ft);
                                        ft.show(fragment);
                                    }
                                    if (ft != null) {
                                        ft.commit();
                                    }
                                }
                                break;

                            case "By Tags":
                                // Only tasks are handled here. The tag id goes into "selectedTags"
                                // of a new task list, with an empty activity scope.
                                if (AppConstants.ACTIVITY_TASK == objectId) {
                                    fragmentManager = getFragmentManager();
                                    if (fragmentManager != null) {
                                        fragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                        ft = fragmentManager.beginTransaction();
                                        int backStackCount = fragmentManager.getBackStackEntryCount() - 1;

                                        if (backStackCount >= 0) {
                                            String fragmentName = fragmentManager.getBackStackEntryAt(backStackCount).getName();
                                            Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
                                            ft.hide(lastFragment);
                                        }
                                    }

                                    if (fragment == null) {
                                        CalendarViewTaskList tasksList = new CalendarViewTaskList();
                                        Bundle dataBundle = new Bundle();
                                        dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                        dataBundle.putLong("objectRefId", objectRefId);
                                        dataBundle.putString("objectRefName", actionBarTitle);
                                        dataBundle.putString("actionBarTitle", actionBarTitle);
                                        dataBundle.putString("actionBarSubTitle", ((DropDown) childItem).getName());
                                        dataBundle.putString("isFrom", "home");
                                        dataBundle.putBoolean("isFromEmployee", false);
                                        dataBundle.putString("activityScope", "");
                                        dataBundle.putString("calendarIsFrom", "calendar");
                                        dataBundle.putString("selectedTags", ((DropDown) childItem).getId());
                                        dataBundle.putString("associationType", "Employee");
                                        tasksList.setArguments(dataBundle);
                                        if (ft != null) {
                                            if (isTablet) {
                                                if (onDialogClosed != null) {
                                                    onDialogClosed.onDialogClosed();
                                                }
                                                velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                                ft.add(R.id.fl_home_right_container, tasksList,
                                                        activityName + actionBarTitle).addToBackStack(activityName + actionBarTitle);
                                                velvizaHomePage.currentFragmentTag = activityName + actionBarTitle;
                                            } else {
                                                velvizaHomePage.hideLastFragment(ft);
                                                ft.add(velvizaHomePage.rightPaneId, tasksList, activityName + actionBarTitle)
                                                        .addToBackStack(activityName + actionBarTitle);
                                            }
                                        }
                                    } else {
                                        velvizaHomePage.hideLastFragment(ft);
                                        ft.show(fragment);
                                    }
                                    if (ft != null) {
                                        ft.commit();
                                    }
                                }
                                break;

                            case "By Tag":
                                // Invoices select a tab by tag id. Other types filter by "labelId"
                                // and select the by-tag tab.
                                if (AppConstants.OBJECT_INVOICE == objectId) {
                                    keys.add("tab");
                                    values.add("by-tag");
                                    keys.add("tabId");
                                    values.add(((DropDown) childItem).getId());
                                } else {
                                    keys.add("labelId");
                                    values.add(((DropDown) childItem).getId());
                                    keys.add("selectedTab");
                                    values.add("by-tag");
                                }
                                break;

                            case "By Sales Stage":
                                keys.add("salesStageId");
                                values.add(((DropDown) childItem).getId());
                                break;

                            case "To Follow Up":
                                // Only the "My Followups" entry adds a filter, and the identifier
                                // then uses the item name rather than its id. Other entries open
                                // the list with no extra keys.
                                if ("My Followups".equals(((DropDown) childItem).getName())) {
                                    keys.add("isMyFollowups");
                                    values.add("false");
                                    listIdentifier = actionBarTitle + " : " + ((DropDown) childItem).getName();
                                }
                                break;

                            case "Expense Log":
                                keys.add("iSortCol_0");
                                values.add(null);
                                break;

                            case "My Employees Expense Reports":
                                keys.add("selectedTab");
                                values.add(((DropDown) childItem).getTypeCode());
                                break;

                            default:
                                break;
                        }
                        // Task screens, the app picker and the dispatch calendar handle their own
                        // navigation above, so only the other record types continue to the generic
                        // filtered list.
                        if (!"Dispatch Calendar".equals(actionBarTitle) && AppConstants.ACTIVITY_TASK != objectId && !"task".equals(objectSpecific)) {
                            switchObjectsList(keys, values, actionBarTitle, ((DropDown) childItem).getName(), listIdentifier);
                        }
                    } else if (childItem instanceof HierarchyItem) {
                        String groupName = ((HierarchyItem) childItem).getGroupName();
                        List<String> keys = new ArrayList<String>();
                        List<String> values = new ArrayList<String>();
                        listIdentifier = null;
                        if ("By Territory".equals(groupName)) {
                            keys.add("territoryId");
                            values.add(((HierarchyItem) childItem).getId());
                            listIdentifier = actionBarTitle + " : " + ((HierarchyItem) childItem).getId();
                        } else if ("My Employee Followups".equals(groupName)) {
                            // Each branch adds type-specific flags before the shared
                            // "isMyEmployeesFollowups" and "employeeId" pair. For example, leads
                            // also send "isFrom" as FollowUp and clear the selected letter.
                            if (objectId == AppConstants.OBJECT_LEADS) {
                                keys.add("isFrom");
                                values.add("FollowUp");
                                keys.add("selectedLetter");
                                values.add(null);
                            } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                keys.add("selectedTab");
                                values.add("my-employees-follow-ups");
                            }

                            keys.add("isMyEmployeesFollowups");
                            values.add("true");
                            keys.add("employeeId");
                            values.add(((HierarchyItem) childItem).getId());
                            listIdentifier = actionBarTitle + " : " + ((HierarchyItem) childItem).getId();
                        } else if ("All My Employees".equals(groupName)) {
                            if (objectId == AppConstants.OBJECT_LEADS) {
                                keys.add("isAllMyEmployees");
                                values.add("true");
                            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_CASES) {
                                keys.add("byqueue");
                                values.add("allMyEmployees");
                            } else if (objectId == AppConstants.OBJECT_CONTACTS) {
                                keys.add("isFrom");
                                values.add("Queue");
                                keys.add("selectedLetter");
                                values.add(null);

                                keys.add("allMyEmployees");
                                values.add("true");
                            } else {
                                keys.add("allMyEmployees");
                                values.add("true");
                            }
                            keys.add("employeeId");
                            values.add(((HierarchyItem) childItem).getId());
                            listIdentifier = actionBarTitle + " : " + ((HierarchyItem) childItem).getId();
                        }
                        switchObjectsList(keys, values, groupName, ((HierarchyItem) childItem).getName(), listIdentifier);
                    } else if (childItem instanceof TerritoryCursorAdapter.ViewHolder) {
                        final TerritoryCursorAdapter.ViewHolder holder = (TerritoryCursorAdapter.ViewHolder) childItem;
                        TextView territoryName = holder.tvValue;
                        Cursor cursor = (Cursor) territoryName.getTag();
                        final String value = cursor.getString(cursor.getColumnIndexOrThrow("territory_name"));
                        final long dependentId = cursor.getLong(cursor.getColumnIndex("territory_id"));
                        List<String> keys = new ArrayList<String>();
                        List<String> values = new ArrayList<String>();
                        listIdentifier = actionBarTitle + " : " + dependentId;
                        keys.add("territoryId");
                        values.add(String.valueOf(dependentId));
                        // The subtitle, such as the "By Territory" group name, becomes the opened
                        // list's title, and the territory name becomes its subtitle.
                        switchObjectsList(keys, values, actionBarSubTitle, value, listIdentifier);
                    }


                }
            });

            /** Handle group click */
            evMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    TextView tvValue = (TextView) v.findViewById(R.id.tv_value);
                    String groupName = tvValue.getText().toString();
                    List<String> keys = new ArrayList<String>();
                    List<String> values = new ArrayList<String>();
                    // Group identifiers use the group name; for example, "To Follow Up" with "My
                    // Followups" gives "To Follow Up : My Followups".
                    String listIdentifier = actionBarTitle + " : " + groupName;
                    if ("My Followups".equals(groupName)) {
                        keys.add("isMyFollowups");
                        values.add("true");
                        keys.add("selectedTab");
                        values.add("my-follow-ups");
                        if (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CONTACTS) {
                            keys.add("isFrom");
                            values.add("FollowUp");
                        }
                        if (getShowsDialog()) {
                            dismiss();
                        }
                        switchObjectsList(keys, values, groupName, null, listIdentifier);
                    } else if ("My Contacts".equals(groupName)) {
                        keys.add("myContacts");
                        values.add("true");
                        keys.add("isFrom");
                        values.add("Queue");
                        if (getShowsDialog()) {
                            dismiss();
                        }
                        switchObjectsList(keys, values, groupName, null, listIdentifier);
                    } else if ("My Leads".equals(groupName)) {
                        keys.add("isMyLeads");
                        values.add("true");
                        keys.add("isFrom");
                        values.add("Queue");
                        if (getShowsDialog()) {
                            dismiss();
                        }
                        switchObjectsList(keys, values, groupName, null, listIdentifier);
                    } else if ("My Opportunities".equals(groupName)) {
                        keys.add("byqueue");
                        values.add("myOpportunity");

                        if (getShowsDialog()) {
                            dismiss();
                        }
                        switchObjectsList(keys, values, groupName, null, listIdentifier);
                    } else if ("My Cases".equals(groupName)) {
                        keys.add("byqueue");
                        values.add("mycases");
                        if (getShowsDialog()) {
                            dismiss();
                        }
                        switchObjectsList(keys, values, groupName, null, listIdentifier);
                    } else if ("My Work Orders".equals(groupName)) {
                        keys.add("tab");
                        values.add("by-queue");
                        keys.add("myworkOrder");
                        values.add("MyWorkOrder");
                        if (getShowsDialog()) {
                            dismiss();
                        }
                        switchObjectsList(keys, values, groupName, null, listIdentifier);
                    } else if ("Pending My Approval".equals(groupName)) {
                        keys.add("tab");
                        values.add("by-queue");
                        keys.add("pendingApproval");
                        values.add("PendingApproval");
                        if (getShowsDialog()) {
                            dismiss();
                        }
                        switchObjectsList(keys, values, groupName, null, listIdentifier);
                    }

                    return false;
                }
            });

            /** Handle only one group at a time expand */
            evMenu.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                // Remembers the open group, starting at -1 for none. Expanding a different group
                // collapses this one, so at most one group stays open.
                private int lastExpandedPosition = -1;

                @Override
                public void onGroupExpand(int groupPosition) {
                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        evMenu.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                }
            });

            /** Set on Child click listener */
            evMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    if (getShowsDialog()) {
                        dismiss();
                    }

                    Object childItem = v.getTag();

                    String listIdentifier;
                    if (childItem instanceof DropDown) {
                        List<String> keys = new ArrayList<String>();
                        List<String> values = new ArrayList<String>();
                        listIdentifier = null;
                        TextView tvName = (TextView) v.findViewById(R.id.tv_value);
                        // The value view's tag holds the parent group name, which picks the team
                        // filter keys and also becomes the opened list's title.
                        if ("My Teams Followups".equals(tvName.getTag().toString())) {
                            if (objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_CASES) {
                                keys.add("isMyFollowUpTeam");
                                values.add("true");
                            } else if (objectId != AppConstants.OBJECT_CUSTOMERS) {
                                keys.add("isFrom");
                                values.add("FollowUp");
                            }
                            // Cases filter by "followUpTeamId", and every other type uses
                            // "teamId". The single value added after this pairs with whichever key
                            // was chosen.
                            if (objectId == AppConstants.OBJECT_CASES) {
                                keys.add("followUpTeamId");
                            } else {
                                keys.add("teamId");
                            }

                            values.add(((DropDown) childItem).getId());
                            // Child identifiers add the group name; for example, title "To Follow
                            // Up", group "My Teams Followups" and team id "4" give "To Follow Up :
                            // My Teams Followups : 4".
                            listIdentifier = actionBarTitle + " : " + tvName.getTag().toString() + " : " + ((DropDown) childItem).getId();
                        } else if ("My Teams".equals(tvName.getTag().toString())) {
                            if (objectId != AppConstants.OBJECT_OPPORTUNITIES) {
                                keys.add("isFrom");
                                values.add("Queue");
                            }
                            keys.add("teamId");
                            values.add(((DropDown) childItem).getId());
                            listIdentifier = actionBarTitle + " : " + tvName.getTag().toString() + " : " + ((DropDown) childItem).getId();
                        }
                        switchObjectsList(keys, values, tvName.getTag().toString(), ((DropDown) childItem).getName(), listIdentifier);
                    } else if (childItem instanceof HierarchyItem) {
                        String groupName = ((HierarchyItem) childItem).getGroupName();
                        List<String> keys = new ArrayList<String>();
                        List<String> values = new ArrayList<String>();
                        listIdentifier = null;
                        if ("My Employee Followups".equals(groupName)) {
                            if (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CONTACTS) {
                                keys.add("isFrom");
                                values.add("FollowUp");
                            } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                keys.add("selectedTab");
                                values.add("my-employees-follow-ups");
                            }

                            keys.add("isMyEmployeesFollowups");
                            values.add("true");
                            keys.add("employeeId");
                            values.add(((HierarchyItem) childItem).getId());
                            listIdentifier = actionBarTitle + " : " + groupName + " : " + ((HierarchyItem) childItem).getId();
                        } else if ("All My Employees".equals(groupName)) {
                            // Leads and the default branch also send "isFrom" as Queue.
                            // Opportunities and cases use the "byqueue" key instead. All of them
                            // end with the same "employeeId" pair.
                            if (objectId == AppConstants.OBJECT_LEADS) {
                                keys.add("isAllMyEmployees");
                                values.add("true");
                                keys.add("isFrom");
                                values.add("Queue");
                            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_CASES) {
                                keys.add("byqueue");
                                values.add("allMyEmployees");
                            } else {
                                keys.add("allMyEmployees");
                                values.add("true");
                                keys.add("isFrom");
                                values.add("Queue");
                            }
                            keys.add("employeeId");
                            values.add(((HierarchyItem) childItem).getId());
                            listIdentifier = actionBarTitle + " : " + groupName + " : " + ((HierarchyItem) childItem).getId();
                        }

                        switchObjectsList(keys, values, groupName, ((HierarchyItem) childItem).getName(), listIdentifier);
                    }
                    return false;
                }
            });

            // Expense reports and invoices get a floating menu on phones instead of the single
            // create button. The create button is colored but stays hidden on tablets.
            if (AppConstants.OBJECT_EXPENSE_REPORT != objectId && AppConstants.OBJECT_INVOICE != objectId) {
                final FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
                int holoBlue = AppCommonUtil.getColor(context, R.color.primary);
                floatingActionButton.setColor(holoBlue);
                if (!isTablet) {
                    floatingActionButton.setVisibility(View.VISIBLE);
                }
                floatingActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tasks create an activity through the AppUtil built earlier in
                        // onViewCreated. Other types require the manage privilege and otherwise
                        // show an error alert and remove any progress overlay.
                        if (AppConstants.ACTIVITY_TASK == objectId) {
                            appUtil.switchActivityCreate(objectRefId, velvizaHomePage, getParentFragment());

                        } else {
                            if (homeViewsObject != null && homeViewsObject.isHasManagePrivilege()) {
                                AppUtil.switchObjectCreate(objectId, context, getTag(), null, null);
                            } else {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(context, "Error",
                                        context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                ProgressOverlay.removeProgress();
                            }
                        }
                    }
                });
            } else {
                if (!isTablet) {
                    AppUtil.loadFloatingMenu(context, view, objectId, this.getTag(), null);
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onDialogClosed != null) {
            onDialogClosed.onDialogCancelled();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // On phones the shared home menu is inflated, but search, create and advanced search are
        // hidden, so this screen shows none of those actions.
        if (!velvizaHomePage.isTablet()) {
            inflater.inflate(R.menu.home_page_menu, menu);

            MenuItem searchItem = menu.findItem(R.id.action_search);
            MenuItem createItem = menu.findItem(R.id.action_create);
            createItem.setVisible(false);
            MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
            searchItem.setVisible(false);
            advancedSearchItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_create:
                if (homeViewsObject.isHasManagePrivilege()) {
                    Fragment createFragment = homeViewsObject.getCreateFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fragmentName", this.getTag());
                    createFragment.setArguments(bundle);
                    VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) context);
                    velvizaHomePage.switchFragment(createFragment, homeViewsObject.getCreateFragmentTagName());
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error",
                            context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                    ProgressOverlay.removeProgress();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        if (lvMenu != null) {
            lvMenu.setEnabled(true);
        }
        super.onHiddenChanged(hidden);
        if (!hidden && !getShowsDialog()) {
            String actionBarTitleString;
            if ("task".equals(objectSpecific)) {
                actionBarTitleString = actionBarTitle + " Lists";
            } else {
                actionBarTitleString = actionBarTitle;
            }
            velvizaHomePage.updateActionBarDetails(actionBarTitleString, actionBarSubTitle);
        }
    }

    /**
     * Fills the view that matches menuName: the flat list for most menus, the expandable list for
     * queue and follow-up menus, or the directory grid. "All" entries are put first, and some
     * menus show a no-data message when their source list is empty.
     */
    private void getHierarchyListBasedOnUserOption(String menuName, ListView lvMenu, ExpandableListView evMenu,
                                                   LinearLayout llDirectoryGrid,
                                                   TextView tvNoViewsFound) throws JSONException {
        // The task app picker takes the CRM app list from the default constants. When that list is
        // null or empty, the no-data text is chosen by the menu title, and an unlisted title shows
        // the layout's default text.
        if ("task".equals(objectSpecific) && (AppConstants.implementedApps.contains(menuName) || "task".equals(menuName))) {
            List<DropDown> crmList = defaultConstants.getCRMList();
            if (crmList != null && crmList.size() > 0) {
                HierarchyAdapter adapter = new HierarchyAdapter(context, null, crmList);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(adapter);
            } else {
                tvNoViewsFound.setVisibility(View.VISIBLE);
                if ("Contacts".equals(actionBarTitle)) {
                    tvNoViewsFound.setText(getResources().getString(R.string.no_contacts));
                } else if ("Customers".equals(actionBarTitle)) {
                    tvNoViewsFound.setText(getResources().getString(R.string.no_customer));
                } else if ("Leads".equals(actionBarTitle)) {
                    tvNoViewsFound.setText(getResources().getString(R.string.no_leads));
                } else if ("Opportunities".equals(actionBarTitle)) {
                    tvNoViewsFound.setText(getResources().getString(R.string.no_opportunities));
                } else if ("Cases".equals(actionBarTitle)) {
                    tvNoViewsFound.setText(getResources().getString(R.string.no_cases));
                } else if ("Invoices".equals(actionBarTitle)) {
                    tvNoViewsFound.setText(getResources().getString(R.string.no_invoice));
                } else if ("Expense Reports".equals(actionBarTitle)) {
                    tvNoViewsFound.setText(getResources().getString(R.string.no_expense_reports));
                }
            }
        } else if ("My Employee's Tasks".equals(menuName)) {

            if (objectId == AppConstants.ACTIVITY_TASK) {
                evMenu.setVisibility(View.VISIBLE);
                List<DropDown> statusEnabled = new ArrayList<DropDown>();
                // JSONArray throws JSONException for the empty-string default of employeeList.
                // onViewCreated catches it, so the expandable list is made visible but no list is
                // bound.
                JSONArray responseJson = new JSONArray(employeeList);

                // The "All" entry with id "0" always comes first. Each employee then follows in
                // array order, named by the trimmed "fullName" and identified by "employeeId".
                DropDown dropDown = new DropDown();
                dropDown.setName("All");
                dropDown.setId("0");
                statusEnabled.add(dropDown);

                if (responseJson.length() != 0) {
                    for (int index = 0; index < responseJson.length(); index++) {
                        JSONObject object = (JSONObject) responseJson.get(index);
                        DropDown employee = new DropDown();
                        employee.setName(object.optString("fullName").trim());
                        employee.setId(object.optString("employeeId"));
                        statusEnabled.add(employee);
                    }
                }
                if (statusEnabled.size() > 0) {
                    HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, statusEnabled);
                    lvMenu.setVisibility(View.VISIBLE);
                    lvMenu.setAdapter(hierarchyAdapter);
                }
            }
        } else if ("By Completed Tasks".equals(menuName)) {
            if (objectId == AppConstants.ACTIVITY_TASK) {
                // Two fixed entries are built here, ids "2" and "3". The click handler passes the
                // id on unchanged as the activity scope.
                List<DropDown> statusList = new ArrayList<DropDown>();
                DropDown myDropDownCompleted = new DropDown();
                myDropDownCompleted.setName("My Completed Tasks");
                myDropDownCompleted.setId("2");
                statusList.add(myDropDownCompleted);
                DropDown allDropDownCompleted = new DropDown();
                allDropDownCompleted.setName("All Completed Tasks");
                allDropDownCompleted.setId("3");
                statusList.add(allDropDownCompleted);
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, statusList);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }
        } else if ("To Follow Up".equals(menuName)) {
            evMenu.setVisibility(View.VISIBLE);
            setFollowUpsList(evMenu);
        } else if ("By Queue".equals(menuName)) {
            evMenu.setVisibility(View.VISIBLE);
            setByQueueList(evMenu);
        } else if ("Directory".equals(menuName) || "By Directory".equalsIgnoreCase(menuName)) {
            // The directory view gets this fragment as its letter listener, so a tapped letter
            // reaches listData.
            View directoryGrid = commonUtil.getDirectoryList(context, this);
            llDirectoryGrid.setVisibility(View.VISIBLE);
            llDirectoryGrid.addView(directoryGrid);
        } else if ("By Market".equals(menuName)) {
            List<DropDown> marketList = defaultConstants.getMarketsEnabled();
            List<DropDown> markets = new ArrayList<DropDown>();
            DropDown marketAll = new DropDown();
            // Opportunities get no "All" market entry. Every other type gets one with id "-2"
            // ahead of the enabled markets.
            if (objectId != AppConstants.OBJECT_OPPORTUNITIES) {
                marketAll.setName("All");
                marketAll.setId("-2");
                markets.add(marketAll);
            }
            markets.addAll(marketList);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, markets);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Territory".equals(menuName)) {
            Cursor cursor;
            // A positive dependentId lists the children of that territory. Otherwise the query
            // lists top-level territories with is_enabled set to 1.
            if (dependentId > 0) {
                cursor = context.getContentResolver().query(ListHelper.TERRITORY_LIST_URI, null, "parent_territory_id=?", new String[]{String.valueOf(dependentId)}, null);
            } else {
                cursor = context.getContentResolver().query(ListHelper.TERRITORY_LIST_URI, null, "parent_territory_id IS NULL AND is_enabled=?", new String[]{String.valueOf(1)}, null);
            }

            if (cursor != null && cursor.getCount() > 0) {
                // An adapter already bound to the list is only notified, so a second call does not
                // replace it. Note that the new cursor is then not handed to that adapter.
                if (lvMenu.getAdapter() == null) {
                    TerritoryCursorAdapter adapter = new TerritoryCursorAdapter(context, cursor, "territory_name", menuName, this);
                    lvMenu.setVisibility(View.VISIBLE);
                    lvMenu.setAdapter(adapter);
                } else {
                    ((TerritoryCursorAdapter) lvMenu.getAdapter()).notifyDataSetChanged();
                }
            } else {
                // An empty cursor is closed here because no adapter takes it, and the
                // no-territories message is shown instead.
                if (cursor != null) {
                    cursor.close();
                }
                tvNoViewsFound.setText(getResources().getString(R.string.no_territories_found));
                tvNoViewsFound.setVisibility(View.VISIBLE);
            }
        } else if ("By Category".equals(menuName)) {
            List<DropDown> categories = homeViewsObject.getCategoriesEnabled();
            List<DropDown> categoriesList = new ArrayList<>();
            DropDown categoryAll = new DropDown();
            categoryAll.setName("All");
            categoryAll.setId("-2");
            categoriesList.add(categoryAll);
            categoriesList.addAll(categories);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, categoriesList);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Type".equals(menuName)) {
            List<DropDown> typeEnabled = homeViewsObject.getTypeEnabled();
            List<DropDown> typeList = new ArrayList<DropDown>();
            // Contacts get no "All" type entry. Other types start with "All" (id "-2").
            if (AppConstants.OBJECT_CONTACTS != objectId) {
                DropDown typeAll = new DropDown();
                typeAll.setName("All");
                typeAll.setId("-2");
                typeList.add(typeAll);
            }
            typeList.addAll(typeEnabled);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, typeList);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Rank".equals(menuName)) {
            List<DropDown> ranksEnabled = homeViewsObject.getLeadRanksEnabled();
            List<DropDown> ranksList = new ArrayList<DropDown>();
            DropDown rankAll = new DropDown();
            rankAll.setName("All");
            // The rank "All" entry uses id "-1", while most other menus here use "-2".
            rankAll.setId("-1");
            ranksList.add(rankAll);
            ranksList.addAll(ranksEnabled);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, ranksList);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Status".equals(menuName)) {

            // Task statuses come from the default constants with no "All" entry. Other types use
            // their per-type statuses, with an "All" entry except for invoices: "-1" for
            // customers, "-2" otherwise.
            if (objectId == AppConstants.ACTIVITY_TASK) {
                List<DropDown> statusEnabled = defaultConstants.getStatusEnabled();
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, statusEnabled);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            } else {
                List<DropDown> statusEnabled = homeViewsObject.getStatusesEnabled();
                List<DropDown> statusList = new ArrayList<DropDown>();
                if (objectId != AppConstants.OBJECT_INVOICE) {
                    DropDown statusAll = new DropDown();
                    statusAll.setName("All");
                    String id = "-2";
                    if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                        id = "-1";
                    }
                    statusAll.setId(id);
                    statusList.add(statusAll);
                }
                statusList.addAll(statusEnabled);
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, statusList);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }
        } else if ("By Priority".equals(menuName)) {
            // Task priorities come from the default constants without an "All" entry. Other types
            // get "All" (id "-2") followed by their enabled priorities.
            if (objectId == AppConstants.ACTIVITY_TASK) {
                List<DropDown> priorityEnabled = defaultConstants.getPrioritiesEnabled();
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, priorityEnabled);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            } else {
                List<DropDown> priorityEnabled = homeViewsObject.getPrioritiesEnabled();
                List<DropDown> priorityList = new ArrayList<DropDown>();
                DropDown priorityAll = new DropDown();
                priorityAll.setName("All");
                priorityAll.setId("-2");
                priorityList.add(priorityAll);
                priorityList.addAll(priorityEnabled);
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, priorityList);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }
        } else if ("By Source".equals(menuName)) {
            List<DropDown> sourceEnabled = homeViewsObject.getLeadSourcesEnabled();
            List<DropDown> sourceList = new ArrayList<DropDown>();
            DropDown sourceAll = new DropDown();
            sourceAll.setName("All");
            sourceAll.setId("-2");
            sourceList.add(sourceAll);
            sourceList.addAll(sourceEnabled);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, sourceList);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Sales Stage".equals(menuName)) {
            List<DropDown> salesStageList = homeViewsObject.getSalesStagesEnabled();
            // Stages are bound only when the list is non-empty. Otherwise the list stays hidden,
            // and no message is shown.
            if (salesStageList != null && salesStageList.size() > 0) {
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, salesStageList);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }
        } else if ("My Views".equals(menuName)) {
            List<DropDown> myViewsList = homeViewsObject.getMyViews();
            // An empty or null list shows the no-views text. "Shared Views" below sets a specific
            // message first, but "My Views" keeps the layout's default text.
            if (myViewsList != null && myViewsList.size() > 0) {
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, myViewsList);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            } else {
                tvNoViewsFound.setVisibility(View.VISIBLE);
            }
        } else if ("Shared Views".equals(menuName)) {
            List<DropDown> sharedViewsList = homeViewsObject.getSharedViews();
            if (sharedViewsList != null && sharedViewsList.size() > 0) {
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, sharedViewsList);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            } else {
                tvNoViewsFound.setText(context.getResources().getString(R.string.no_shared_views_found));
                tvNoViewsFound.setVisibility(View.VISIBLE);
            }
        } else if ("By Tag".equals(menuName) || "By Tags".equals(menuName)) {
            // "By Tag" and "By Tags" share this branch. Tasks use the default-constant tag list
            // and show a message when it is empty. Other types always get an "All" entry, with id
            // "all" for invoices and "-2" otherwise.
            if (objectId == AppConstants.ACTIVITY_TASK) {
                List<DropDown> activitiesTagsList = defaultConstants.getActivitiesTagsList();
                if (activitiesTagsList != null && activitiesTagsList.size() > 0) {
                    HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, activitiesTagsList);
                    lvMenu.setVisibility(View.VISIBLE);
                    lvMenu.setAdapter(hierarchyAdapter);
                } else {
                    tvNoViewsFound.setText(getResources().getString(R.string.no_tags_found));
                    tvNoViewsFound.setVisibility(View.VISIBLE);
                }
            } else {
                List<DropDown> tagsList = homeViewsObject.getTags();
                List<DropDown> tags = new ArrayList<DropDown>();
                DropDown tagAll = new DropDown();
                tagAll.setName("All");
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    tagAll.setId("all");
                } else {
                    tagAll.setId("-2");
                }

                tags.add(tagAll);
                tags.addAll(tagsList);
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, tags);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }

        } else if ("Expense Log".equals(menuName)) {
            // A single fixed "Unreported" entry with no id or type code. Its click handler sends
            // only the "iSortCol_0" key with a null value.
            List<DropDown> expenseLogList = new ArrayList<DropDown>();
            DropDown expenseLog = new DropDown();
            expenseLog.setName("Unreported");
            expenseLogList.add(expenseLog);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, expenseLogList);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("My Employees Expense Reports".equals(menuName)) {
            // viewList and typeCode are paired by index, so each display name gets the type code
            // at the same position; for example, entry 2 is "Approved" with "approved". Both lists
            // must keep the same length and order.
            List<DropDown> myEmpExpenseReportList = new ArrayList<DropDown>();
            List<String> viewList = new ArrayList<>();
            viewList.add("Pending My Approval");
            viewList.add("Pending Others Approval");
            viewList.add("Approved");
            viewList.add("Rejected");
            List<String> typeCode = new ArrayList<>();
            typeCode.add("pending-my-approval");
            typeCode.add("pending-others-approval");
            typeCode.add("approved");
            typeCode.add("rejected");
            for (int i = 0; i < viewList.size(); i++) {
                DropDown myEmpExpenseReport = new DropDown();
                myEmpExpenseReport.setName(viewList.get(i));
                myEmpExpenseReport.setTypeCode(typeCode.get(i));
                myEmpExpenseReportList.add(myEmpExpenseReport);
            }
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, myEmpExpenseReportList);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("Recurring Invoices".equals(menuName)) {
            // The enabled recurring invoice views are copied into a new list, so the adapter does
            // not hold the constants' own list.
            List<DropDown> ViewListEnabled = invoiceConstants.getRecurringInvoicesListEnabled();
            List<DropDown> viewList = new ArrayList<DropDown>();
            viewList.addAll(ViewListEnabled);

            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, viewList);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("Recurring Billing".equals(menuName)) {
            List<DropDown> ViewListEnabled = invoiceConstants.getRecurringBillingListEnabled();
            List<DropDown> viewList = new ArrayList<DropDown>();
            viewList.addAll(ViewListEnabled);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, viewList);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("Invoice Queue".equals(menuName)) {
            List<DropDown> ViewListEnabled = invoiceConstants.getInvoiceQueueListEnabled();
            List<DropDown> viewList = new ArrayList<DropDown>();
            viewList.addAll(ViewListEnabled);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, viewList);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        }
    }

    /**
     * Builds the follow-up groups in display order: "My Followups" with no children, then
     * employees when there are subordinates, then teams when any exist. The map and groupList must
     * share the same group names, because the adapter links them by these names.
     */
    private void setFollowUpsList(ExpandableListView evMenu) throws JSONException {
        Map<String, List<?>> followUpsList = new HashMap<String, List<?>>();
        List<String> groupList = new ArrayList<String>();
        followUpsList.put("My Followups", null);
        groupList.add("My Followups");
        SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
        Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
        // A non-empty cursor is handed to getSubOrdinatesList, and only an empty cursor is closed
        // here. The label passed is the group name that the child-click handler later compares
        // against.
        if (cursor != null && cursor.getCount() > 0) {
            followUpsList.put("My Employees Followups", commonUtil.getSubOrdinatesList(subOrdinatesHelper, cursor, "My Employee Followups"));
            groupList.add("My Employees Followups");
        } else if (cursor != null) {
            cursor.close();
        }
        List<DropDown> teams = homeViewsObject.getTeamList();
        if (teams != null && teams.size() > 0) {
            followUpsList.put("My Teams Followups", teams);
            groupList.add("My Teams Followups");
        }
        ObjectMenuExpandableAdapter adapter = new ObjectMenuExpandableAdapter(getActivity(),
                this, groupList, followUpsList);
        evMenu.setAdapter(adapter);
    }

    /**
     * Works like setFollowUpsList, but the first group is the "my" queue for contacts, leads,
     * opportunities or cases. Other types get no first group, so the list can start with employees
     * or teams.
     */
    private void setByQueueList(ExpandableListView evMenu) throws JSONException {
        Map<String, List<?>> followUpsList = new HashMap<String, List<?>>();
        List<String> groupList = new ArrayList<String>();
        if (objectId == AppConstants.OBJECT_CONTACTS) {
            followUpsList.put("My Contacts", null);
            groupList.add("My Contacts");
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            followUpsList.put("My Leads", null);
            groupList.add("My Leads");
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            followUpsList.put("My Opportunities", null);
            groupList.add("My Opportunities");
        } else if (objectId == AppConstants.OBJECT_CASES) {
            followUpsList.put("My Cases", null);
            groupList.add("My Cases");
        }
        SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
        Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
        if (cursor != null && cursor.getCount() > 0) {
            followUpsList.put("All My Employees", commonUtil.getSubOrdinatesList(subOrdinatesHelper, cursor, "All My Employees"));
            groupList.add("All My Employees");
        } else if (cursor != null) {
            cursor.close();
        }
        List<DropDown> teams = homeViewsObject.getTeamList();
        if (teams != null && teams.size() > 0) {
            followUpsList.put("My Teams", teams);
            groupList.add("My Teams");
        }
        ObjectMenuExpandableAdapter adapter = new ObjectMenuExpandableAdapter(getActivity(),
                this, groupList, followUpsList);
        evMenu.setAdapter(adapter);
    }

    /**
     * Common end point of the choice paths outside the task screens. It tells the host the menu
     * closed, packs the filter pairs and per-type display settings into a bundle, hides the top
     * back-stack fragment and adds a new ObjectList.
     */
    private void switchObjectsList(List<String> keys, List<String> values, String actionBarTitle,
                                   String actionBarSubTitle, String listIdentifier) {
        if (onDialogClosed != null) {
            onDialogClosed.onDialogClosed();
        }
        List<String> collaborationSettings = homeViewsObject.getCollaborationOptions();

        boolean hasEmail = false;
        boolean hasCallLog = false;
        if (collaborationSettings != null) {
            // Email and call-log privileges are inferred only from the collaboration options list.
            // A null list leaves both false.
            if (collaborationSettings.contains("Emails")) {
                hasEmail = true;
            }
            if (collaborationSettings.contains("Call Logs")) {
                hasCallLog = true;
            }
        }
        Bundle privilegeData = new Bundle();
        privilegeData.putBoolean("hasEmailPrivilege", hasEmail);
        privilegeData.putBoolean("hasCallPrivilege", hasCallLog);

        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        // The casts need real ArrayLists. Every caller in this class builds keys and values as new
        // ArrayList instances.
        bundle.putStringArrayList("keys", (ArrayList<String>) keys);
        bundle.putStringArrayList("values", (ArrayList<String>) values);
        bundle.putString("actionBarTitle", actionBarTitle);
        bundle.putString("actionBarSubTitle", actionBarSubTitle);
        bundle.putString("listIdentifierId", listIdentifier);
        bundle.putString("mobile_view", mobileView);
        // The empty-list text comes from the app name; for example, an appName of "Contacts" gives
        // "No contacts found." and association type "contacts".
        bundle.putString("noDataMessage", "No " + appName.toLowerCase(Locale.getDefault()) + " found.");
        bundle.putString("associationType", appName.toLowerCase(Locale.getDefault()));
        bundle.putString("objectRefIdKey", homeViewsObject.getObjectRefIdKey());
        bundle.putInt("noDataIcon", homeViewsObject.getNoDataIcon());
        bundle.putString("search_query_hint", homeViewsObject.getSearchTextHint());
        bundle.putString("search_result_hint", homeViewsObject.getSearchTextResultHint());
        bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) collaborationSettings);
        bundle.putBundle("privilagedata", privilegeData);
        // For leads the top-right item is shown. The bottom colors set here are set again to the
        // same blue by the else branch below, since leads are not opportunities.
        if (objectId == AppConstants.OBJECT_LEADS) {
            bundle.putBoolean("itemTopRightVisibility", true);
            bundle.putInt("itemBottomRightColor", AppCommonUtil.getColor(context, R.color.blue));
            bundle.putInt("itemBottomLeftColor", AppCommonUtil.getColor(context, R.color.blue));

        }
        if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            bundle.putBoolean("itemTopRightVisibility", true);
            bundle.putInt("itemTopRightColor", AppCommonUtil.getColor(context, R.color.blue));
            bundle.putInt("itemBottomRightColor", AppCommonUtil.getColor(context, R.color.light_grey));
            bundle.putInt("itemBottomLeftColor", AppCommonUtil.getColor(context, R.color.light_grey));
        } else {
            bundle.putInt("itemBottomRightColor", AppCommonUtil.getColor(context, R.color.blue));
            bundle.putInt("itemBottomLeftColor", AppCommonUtil.getColor(context, R.color.blue));
        }

        // Falls back to this fragment's own manager when initData supplied none and no click path
        // set one.
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The top back-stack entry's fragment is hidden, so only the new list stays visible.
        int backStackCount = fragmentManager.getBackStackEntryCount() - 1;
        if (backStackCount >= 0) {
            String fragmentName = fragmentManager.getBackStackEntryAt(backStackCount).getName();
            Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
            ft.hide(lastFragment);
        }

        ObjectList objectList = new ObjectList();
        objectList.setArguments(bundle);
        // Tablets clear the right container and record the new tag without adding a back-stack
        // entry. Phones add the list to the back stack. In both cases the tag is "ObjectList_"
        // plus objectId; for example, objectId 12 gives "ObjectList_12".
        if (velvizaHomePage.isTablet()) {
            velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
            ft.add(R.id.fl_home_right_container, objectList, "ObjectList_" + objectId);
            velvizaHomePage.setCurrentFragmentTag("ObjectList_" + objectId);
        } else {
            ft.add(R.id.fl_right_container, objectList, "ObjectList_" + objectId)
                    .addToBackStack("ObjectList_" + objectId);
        }
        ft.commit();
    }

    @Override
    public void listData(String selectedLetter) {
        if (getShowsDialog()) {
            dismiss();
        }
        List<String> keys = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        keys.add("selectedLetter");
        values.add(selectedLetter);
        String listIdentifier = actionBarTitle + " : " + selectedLetter;
        switchObjectsList(keys, values, actionBarTitle, selectedLetter, listIdentifier);
    }



    @Override
    public void onHierarchySubList(List<HierarchyItem> subList, String name, String groupName, long dependentId) {
        HierarchyList hierarchyList = new HierarchyList();
        hierarchyList.initHierarchyList(subList);
        hierarchyList.initData(fragmentManager, onDialogClosed);
        Bundle bundle = new Bundle();
        bundle.putString("title", name);
        bundle.putLong("objectId", objectId);
        bundle.putString("subTitle", groupName);
        bundle.putBoolean("isSubList", true);
        bundle.putLong("dependentId", dependentId);
        bundle.putString("mobile_view", mobileView);
        hierarchyList.setArguments(bundle);
        android.support.v4.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // On tablets the current dialog is dismissed and the child is shown as a new dialog tagged
        // with the item name. On phones this fragment is hidden and the child replaces it through
        // the host's switchFragment.
        if (velvizaHomePage.isTablet()) {
            dismiss();
            hierarchyList.show(fragmentTransaction, name);
        } else {
            fragmentTransaction.hide(this);
            velvizaHomePage.switchFragment(hierarchyList, name);
            // This commit applies only the hide of this fragment. The child is added through
            // switchFragment.
            fragmentTransaction.commit();
        }


    }

}
