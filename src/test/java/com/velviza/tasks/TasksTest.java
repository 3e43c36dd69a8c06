/*
 * Robolectric tests of the task screens, each signing in as the demo user and opening a task view
 * from the navigation drawer. openTaskView and reopen return the visible CalendarViewTaskList,
 * whose ViewPager holds four tab fragments that are identified by their "url" argument. The
 * helpers split the work: page switches the pager and finds a tab, shows polls a tab for text, row
 * and find search view trees, and menu fires toolbar items. The tests create, edit, complete and
 * search tasks, switch to the calendar, and check scheduled reminder alarms. The home field is set
 * at sign-in and shared by all helpers, so each test signs in before using them, and the @After
 * hook waits for background loads to drain.
 */
package com.velviza.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.activities.followups.ReminderReceiver;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.activities.task.TaskCreate;
import com.velviza.activities.task.TasksList;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.common.HierarchyList;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.host.Host;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tasks home and its lists, the calendar, marking a task complete, creating and editing a task. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * The current test's activity. It is set at sign-in and read by every helper that looks up
     * views, fragments or menus.
     */
    private FragmentActivity home;

    /**
     * Lets the list loads a test started finish within it: a load that ends after the test would hand
     * the next test a null cursor from this test's provider.
     */
    @After
    public void letListLoadsFinish() throws Exception {
        // The support library's loader executor is read by reflection through setAccessible. The
        // wait ends when no task is running and none is queued, or after 5000 ms, and it never
        // fails the test.
        java.lang.reflect.Field pool = Class.forName("android.support.v4.content.ModernAsyncTask")
                .getDeclaredField("THREAD_POOL_EXECUTOR");
        pool.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor loads = (java.util.concurrent.ThreadPoolExecutor) pool.get(null);
        Host.waitFor(() -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty(), 5000);
    }

    /** Signs in, taps the drawer's Tasks, then the named task view; returns the task list screen. */
    private CalendarViewTaskList openTaskView(String viewName) {
        // The signed-in activity is stored in home before reopen is called, because reopen and
        // everything it calls read that field.
        home = (FragmentActivity) Host.signIn("demo@velviza.test", "demo123");
        return reopen(viewName);
    }

    /** Taps the drawer's Tasks, then the named task view; returns the task list screen. */
    private CalendarViewTaskList reopen(String viewName) {
        tapTasksView(viewName);
        // Dates appear as MM/dd/yyyy, so a "/" in the list's text shows that at least one dated
        // row has rendered.
        assertTrue(Host.waitFor(() -> taskList() != null && Host.visibleTexts(taskList().getView()).contains("/"), 10000));
        return taskList();
    }

    /** Opens the drawer's Tasks and taps the view in its menu. */
    private void tapTasksView(String viewName) {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.dl_navigation_view);
        // The drawer opens without animation so that its grid is laid out by the next idle.
        drawer.openDrawer(GravityCompat.START, false);
        Host.idle();
        // The drawer's grid cell holding "Tasks" is tapped. The tasks menu that follows is then
        // searched for the view name.
        AdapterView<?> grid = find(drawer, GridView.class, "Tasks");
        tapRow(grid, "Tasks");
        Host.idle();
        tapRow((ListView) home.findViewById(R.id.lv_menu), viewName);
    }

    /**
     * Returns the first visible CalendarViewTaskList in the activity's own manager, or null while
     * none is shown. The waits poll this method.
     */
    private CalendarViewTaskList taskList() {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CalendarViewTaskList && fragment.isVisible()) {
                return (CalendarViewTaskList) fragment;
            }
        }
        return null;
    }

    /** Lets the main looper's clock run on, so delayed work and layout passes happen. */
    private static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String texts(View view) {
        return Host.visibleTexts(view);
    }

    /**
     * Tab names in pager order. The page helper builds "get" plus the name, so index 2 gives
     * "getUpcoming", and looks for the tab whose url argument contains it.
     */
    private static final String[] TABS = {"Overdue", "Today", "Upcoming", "Completed"};

    /** The tab page (0 overdue, 1 today, 2 upcoming, 3 completed), as the user sees it after swiping to it. */
    private View page(CalendarViewTaskList list, int index) {
        ViewPager pager = (ViewPager) list.getView().findViewById(R.id.vp_activities);
        // Jumping without a smooth scroll and then settling 100 ms lets the pager create the
        // page's fragment before the child fragments are scanned. A tab whose url argument is
        // missing defaults to the empty string and never matches.
        pager.setCurrentItem(index, false);
        settle(100);
        for (Fragment tab : list.getChildFragmentManager().getFragments()) {
            if (tab != null && tab.getArguments().getString("url", "").contains("get" + TABS[index])) {
                return tab.getView();
            }
        }
        // A missing tab throws instead of returning null, so the test fails at this point.
        throw new AssertionError("no tab " + TABS[index]);
    }

    /** The row showing the text: the innermost view holding it and a tick. */
    private static View row(View view, String text) {
        // Children are searched first, so the deepest group holding both the text and a view with
        // the complete id wins. A list holding several rows therefore yields the matching row, not
        // the list.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
            // Only a ViewGroup reaches this check, so a lone leaf view is never returned as a row.
            if (texts(view).contains(text) && view.findViewById(R.id.complete) != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Invalidating the options menu and idling rebuilds the toolbar's items for the current
     * screen. Only after that is the item looked up and passed to onMenuItemSelected, which runs
     * the activity's handler.
     */
    private void menu(int itemId) {
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.tb_toolbar);
        home.invalidateOptionsMenu();
        Host.idle();
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, toolbar.getMenu().findItem(itemId));
        Host.idle();
    }

    /**
     * Only laid-out children are searched, so the row must be on screen. Its adapter position is
     * the first visible position plus the child index: child 2 with first visible position 5
     * clicks position 7.
     */
    private static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError(text + " not in\n" + texts(list));
    }

    /**
     * Searches depth-first, checking each parent before its children, and returns the first view
     * of the type that is visible and whose text contains the given text. An empty text matches
     * any such view, which is how pullToRefresh and the scrolling test find the first refresh
     * layout or list under a page.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE && texts(view).contains(text)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the tab page comes to show the text (its list arrives from the server). */
    private boolean shows(CalendarViewTaskList list, int tab, String text) {
        // Each poll settles 100 ms and fetches the page again through page, which switches the
        // pager to that tab. After 10000 ms without the text it returns false rather than failing.
        return Host.waitFor(() -> {
            settle(100);
            return texts(page(list, tab)).contains(text);
        }, 10000);
    }

    @Test
    public void myTasksShowTheServersOverdueTodayUpcomingAndCompletedTasks() {
        CalendarViewTaskList list = openTaskView("My Tasks");
        assertTrue(shows(list, 0, "Send renewal proposal"));
        assertTrue(shows(list, 1, "Call John about renewal"));
        assertTrue(shows(list, 2, "Pilot requirements sign-off"));
        assertTrue(shows(list, 3, "Send welcome pack"));
        // Tabs are exclusive: the overdue task must not also be on Today, and another employee's
        // task must not be in the user's Upcoming.
        assertFalse(texts(page(list, 1)).contains("Send renewal proposal"));
        assertFalse("another employee's task", texts(page(list, 2)).contains("Globex roll-out kickoff"));
    }

    @Test
    public void calendarShowsTheChosenDaysTasksAndMovesToTheNextMonth() {
        CalendarViewTaskList list = openTaskView("My Tasks");
        // action_show_as switches the task list to the calendar container used below.
        menu(R.id.action_show_as);
        View calendar = list.getView().findViewById(R.id.ll_calendar_container);
        assertTrue(Host.waitFor(() -> texts(calendar).contains("Call John about renewal"), 10000));
        Calendar day = Calendar.getInstance();
        // The day five days ahead must list an upcoming task, and moving there must drop today's
        // task from the shown day.
        day.add(Calendar.DAY_OF_MONTH, 5);
        tapDay(calendar, day);
        assertTrue(texts(calendar), Host.waitFor(() -> texts(calendar).contains("Pilot requirements sign-off"), 5000));
        assertFalse(texts(calendar).contains("Call John about renewal"));

        // The first day of the next month is reached by adding a month and setting day 1. Starting
        // from the 15th of one month, this gives the 1st of the month after. tapDay finds that
        // cell among the laid-out cells, and the header must then show that month and the day's
        // title.
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 1);
        tapDay(calendar, day);
        String month = DateFormat.format("MMMM yyyy", day).toString();
        // The day's header shows once its events are loaded in the background.
        String dayHeader = DateFormat.format("EEEE, MMMM d, yyyy", day).toString();
        assertTrue(Host.waitFor(() -> texts(calendar).contains(month) && texts(calendar).contains(dayHeader), 5000));

        // Tapping the month title must bring up the week grid, visible and holding exactly 7
        // cells.
        calendar.findViewById(R.id.tv_current_month).performClick();
        settle(100);
        GridView week = (GridView) calendar.findViewById(R.id.gv_calendar_week_view);
        assertTrue(week.getVisibility() == View.VISIBLE && week.getCount() == 7);
    }

    /** Taps the day's cell in the month grid (cells are tagged "day-month-year", month from 0). */
    private static void tapDay(View calendar, Calendar day) {
        GridView month = (GridView) calendar.findViewById(R.id.gv_calendar_month_view);
        // The tag is built as day-month-year with Calendar's 0-based month, so the 1st of April
        // gives "1-3-" followed by the year.
        String tag = day.get(Calendar.DAY_OF_MONTH) + "-" + day.get(Calendar.MONTH) + "-" + day.get(Calendar.YEAR);
        for (int i = 0; i < month.getChildCount(); i++) {
            View cell = month.getChildAt(i);
            if (tag.equals(cell.findViewById(R.id.gird_item).getTag())) {
                // The position is offset by the first visible position, as in tapRow. The 100 ms
                // settle lets the day's events start loading.
                month.performItemClick(cell, month.getFirstVisiblePosition() + i, 0);
                settle(100);
                return;
            }
        }
        throw new AssertionError("no cell " + tag);
    }

    @Test
    public void tickingATaskMovesItToCompleted() {
        CalendarViewTaskList list = openTaskView("My Tasks");
        // The task's row on Overdue is found by its text and its complete tick is clicked. The
        // task must then appear under Completed and leave Overdue.
        row(page(list, 0), "Check timeout logs").findViewById(R.id.complete).performClick();
        assertTrue(shows(list, 3, "Check timeout logs"));
        assertFalse(texts(page(list, 0)).contains("Check timeout logs"));
    }

    @Test
    public void newTaskWithDueDateAndReminderIsListedAndItsReminderScheduled() {
        CalendarViewTaskList list = openTaskView("My Tasks");
        list.getView().findViewById(R.id.fab_createaction).performClick();
        // The create button adds a TaskCreate to the activity's manager, and form() finds it once
        // it has been added.
        assertTrue(Host.waitFor(() -> form() != null && form().getView() != null, 5000));
        View form = form().getView();
        // Related To is set from the record a task is added from; the form offers no field for it.
        assertFalse(Host.visibleTexts(form).contains("Related To"));
        ((EditText) form.findViewWithTag("subject")).setText("Book demo room");
        // Two days ahead: after 23:30 the default time is 12:00 AM, and a reminder before that on tomorrow's date would have passed.
        Calendar dueDay = Calendar.getInstance();
        dueDay.add(Calendar.DAY_OF_MONTH, 2);
        // Start and end are both set to the same day through the date picker.
        pickDate((TextView) form.findViewWithTag("startDate"), dueDay);
        pickDate((TextView) form.findViewWithTag("endDate"), dueDay);
        // The first option in the reminders container is tapped so that the saved task carries a
        // reminder, which the alarm check below looks for.
        View reminders = form.findViewWithTag("reminders~container");
        ((ViewGroup) reminders.findViewById(R.id.ll_container)).getChildAt(0).performClick();
        Host.idle();
        menu(R.id.action_create);
        // Saving counts as done once the form is no longer added. The task, due in two days, must
        // then show under Upcoming.
        assertTrue(Host.waitFor(() -> form() == null, 10000));
        assertTrue(shows(list, 2, "Book demo room"));
        // A task made in the user's own list is related to no record.
        assertFalse(texts(openDetails(list, 2, "Book demo room", "Book demo room")).contains("Related To"));

        boolean scheduled = false;
        // Every alarm scheduled with the AlarmManager is scanned. One of them must target
        // ReminderReceiver and carry the task's subject as its EventContent extra, and |= keeps
        // the flag set once a match is found.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            scheduled |= ReminderReceiver.class.getName().equals(intent.getComponent().getClassName())
                    && "Book demo room".equals(intent.getStringExtra("EventContent"));
        }
        assertTrue(scheduled);
    }

    /**
     * Returns the first added TaskCreate in the activity's manager, or null. Waits for null detect
     * that the form closed after saving.
     */
    private TaskCreate form() {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskCreate && fragment.isAdded()) {
                return (TaskCreate) fragment;
            }
        }
        return null;
    }

    /** Taps a date field and sets the day in its picker. */
    private void pickDate(TextView field, Calendar day) {
        field.performClick();
        Host.idle();
        // The picker is a DialogFragment tagged "DatePicker". updateDate takes Calendar's 0-based
        // month unchanged, and the positive button applies the date to the field.
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DatePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    public void myEmployeesTasksListsTheChosenSubordinatesTasksOnly() {
        openTaskView("My Tasks");
        // Back from the task list returns to the tasks menu so that the other view can be tapped.
        home.onBackPressed();
        Host.idle();
        tapRow((ListView) home.findViewById(R.id.lv_menu), "My Employee's Tasks");
        assertTrue(Host.waitFor(() -> hierarchy() != null && texts(hierarchy().getView()).contains("Sam Lee"), 10000));
        String employees = texts(hierarchy().getView());
        assertTrue(employees, employees.contains("All") && employees.contains("Ana Ruiz") && !employees.contains("Dana Morgan"));
        tapRow((ListView) hierarchy().getView().findViewById(R.id.lv_menu), "Sam Lee");
        assertTrue(Host.waitFor(() -> taskList() != null, 5000));
        CalendarViewTaskList list = taskList();
        // The subordinate's task may fall on Today or Upcoming, so either tab counts. The user's
        // own task must not show.
        assertTrue(shows(list, 1, "Globex roll-out kickoff") || shows(list, 2, "Globex roll-out kickoff"));
        assertFalse(texts(page(list, 2)).contains("Pilot requirements sign-off"));
    }

    /** On a tablet, My Employee's Tasks shows the list of the user's employees. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw720dp-land")
    public void myEmployeesTasksListsTheEmployeesOnATablet() {
        // The sw720dp-land qualifier gives the tablet layout, where hierarchy must search child
        // managers to find the employee list.
        home = (FragmentActivity) Host.signIn("demo@velviza.test", "demo123");
        tapTasksView("My Employee's Tasks");
        assertTrue(Host.waitFor(() -> hierarchy() != null && texts(hierarchy().getView()).contains("Sam Lee"), 10000));
    }

    /** The shown fragment of the type, in the manager or in a shown fragment's own (a tablet's tabs hold theirs). */
    private static Fragment shownIn(android.support.v4.app.FragmentManager manager, Class<?> type) {
        // A null fragment list is treated as empty. Only visible fragments are matched or searched
        // inside, and the first match in depth-first order is returned.
        for (Fragment fragment : manager.getFragments() == null ? new java.util.ArrayList<Fragment>() : manager.getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                if (type.isInstance(fragment)) {
                    return fragment;
                }
                Fragment inner = shownIn(fragment.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private Fragment hierarchy() {
        return shownIn(home.getSupportFragmentManager(), HierarchyList.class);
    }

    @Test
    public void projectTaskWithAnOpenDependencyIsRefusedAndStaysOpen() {
        CalendarViewTaskList list = openTaskView("My Tasks");
        assertTrue(shows(list, 2, "Pilot environment setup"));
        row(page(list, 2), "Pilot environment setup").findViewById(R.id.complete).performClick();
        // Ticking a task with an open dependency must raise an alert showing the refusal text.
        assertTrue(Host.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        assertTrue(texts(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains("Dependent tasks are not yet completed."));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // After the dismiss, 1.5 s of looper time lets any reload run before the task is checked
        // to be still in Upcoming and not in Completed.
        settle(1500);
        assertTrue(texts(page(list, 2)).contains("Pilot environment setup"));
        assertFalse(texts(page(list, 3)).contains("Pilot environment setup"));
    }

    @Test
    public void searchFindsTasksBySubject() {
        openTaskView("My Tasks");
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.tb_toolbar);
        home.invalidateOptionsMenu();
        Host.idle();
        android.view.MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        // The search item must be expanded before its SearchView takes the query. setQuery with
        // submit set to true sends the search.
        search.expandActionView();
        ((android.support.v7.widget.SearchView) search.getActionView()).setQuery("renewal", true);
        // The check settles on the first TasksList that has a view. That view must hold both
        // matching subjects and must not hold a task without "renewal" in it.
        assertTrue(Host.waitFor(() -> {
            settle(100);
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TasksList && fragment.getView() != null) {
                    String found = texts(fragment.getView());
                    return found.contains("Call John about renewal") && found.contains("Send renewal proposal")
                            && !found.contains("Prepare weekly report");
                }
            }
            return false;
        }, 10000));
    }

    @Test
    public void refusedRefreshOffersRetryWhichReloadsTheList() throws Exception {
        CalendarViewTaskList list = openTaskView("My Tasks");
        assertTrue(shows(list, 0, "Send renewal proposal"));
        String session = VelvizaGlobalConfigData.sessionKey;
        // The static session key is replaced so that the refresh is refused with the
        // session-expired message. The saved key is restored before RETRY is pressed.
        VelvizaGlobalConfigData.sessionKey = "expired";
        pullToRefresh(page(list, 0));
        View content = home.findViewById(android.R.id.content);
        assertTrue(Host.waitFor(() -> texts(content).contains("Your session has expired"), 10000));

        VelvizaGlobalConfigData.sessionKey = session;
        find(content, TextView.class, "RETRY").performClick();
        // This wait's condition is never true, so it just lets 1500 ms pass while the retry runs
        // and its message goes away.
        Host.waitFor(() -> false, 1500);
        assertFalse(texts(content).contains("RETRY"));
        assertTrue(shows(list, 0, "Send renewal proposal"));
    }

    /** The pull-down gesture of the page's list: its refresh listener runs. */
    private static void pullToRefresh(View page) throws Exception {
        // An empty text matches the first visible SwipeRefreshLayout under the page.
        SwipeRefreshLayout refresh = find(page, SwipeRefreshLayout.class, "");
        // The listener field is read by reflection and called directly, after setRefreshing(true),
        // in place of a drag gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void editedTaskKeepsItsDayAndShowsTheNewSubject() {
        CalendarViewTaskList list = openTaskView("My Tasks");
        assertTrue(shows(list, 1, "Prepare weekly report"));
        View today = page(list, 1);
        ListView rows = find(today, ListView.class, "Prepare weekly report");
        tapRow(rows, "Prepare weekly report");
        settle(200);
        menu(R.id.action_edit);
        assertTrue(Host.waitFor(() -> form() != null && form().getView() != null, 5000));
        EditText subject = (EditText) form().getView().findViewWithTag("subject");
        // The edit form must open with the task's current subject filled in.
        assertTrue(subject.getText().toString(), "Prepare weekly report".equals(subject.getText().toString()));
        subject.setText("Prepare weekly sales report");
        menu(R.id.action_create);
        assertTrue(Host.waitFor(() -> form() == null, 10000));
        // The list is reopened from the drawer so that it loads again. The edited row must still
        // show today's date as MM/dd/yyyy.
        CalendarViewTaskList again = reopen("My Tasks");
        assertTrue(shows(again, 1, "Prepare weekly sales report"));
        String day = texts(row(page(again, 1), "Prepare weekly sales report"));
        assertTrue(day, day.contains(DateFormat.format("MM/dd/yyyy", Calendar.getInstance()).toString()));
    }

    @Test
    public void newTaskWithAPickedAssigneeSavedCompletedIsListedUnderCompleted() {
        CalendarViewTaskList list = openTaskView("My Tasks");
        list.getView().findViewById(R.id.fab_createaction).performClick();
        assertTrue(Host.waitFor(() -> form() != null && form().getView() != null, 5000));
        ((EditText) form().getView().findViewWithTag("subject")).setText("Archive old leads");
        form().getView().findViewWithTag("assignees").performClick();
        settle(100);
        // Tapping the assignees field must put AttendeesAndAssociation on top. Its first child is
        // the list and its second is the control that applies the choice; checking row 0 must put
        // Dana Morgan on the form.
        Fragment picker = Nav.top((VelvizaHomePage) home);
        assertTrue(String.valueOf(picker), picker instanceof AttendeesAndAssociation);
        ((ListView) ((ViewGroup) picker.getView()).getChildAt(0)).setItemChecked(0, true);
        ((ViewGroup) picker.getView()).getChildAt(1).performClick();
        assertTrue(Host.waitFor(() -> form() != null && form().isVisible(), 5000));
        assertTrue(texts(form().getView().findViewWithTag("assignees~valueContainer")).contains("Dana Morgan"));
        // The status is chosen from its field's option list. Picking Completed must file the new
        // task under the Completed tab and not under Today.
        Nav.tapField(form().getView(), "statusName~container");
        settle(100);
        View options = Nav.top((VelvizaHomePage) home).getView();
        tapRow(find(options, ListView.class, "Completed"), "Completed");
        settle(100);
        menu(R.id.action_create);
        assertTrue(Host.waitFor(() -> form() == null, 10000));
        assertTrue(shows(list, 3, "Archive old leads"));
        assertFalse(texts(page(list, 1)).contains("Archive old leads"));
    }

    @Test
    public void editedTaskKeepsItsAssigneeAndStartTime() {
        CalendarViewTaskList list = openTaskView("My Tasks");
        assertTrue(shows(list, 1, "Prepare weekly report"));
        // The task is opened and saved twice without changes, so a save that changed the assignee
        // or the 03:00 PM start shows up on the second pass.
        for (int time = 0; time < 2; time++) {
            tapRow(find(page(list, 1), ListView.class, "Prepare weekly report"), "Prepare weekly report");
            settle(200);
            menu(R.id.action_edit);
            assertTrue(Host.waitFor(() -> form() != null && form().getView() != null, 5000));
            View form = form().getView();
            assertTrue(texts(form.findViewWithTag("assignees~valueContainer")).contains("Dana Morgan"));
            String start = ((TextView) form.findViewWithTag("startDate")).getText().toString();
            assertTrue(start, start.endsWith("03:00 PM"));
            menu(R.id.action_create);
            assertTrue(Host.waitFor(() -> form() == null, 10000));
            list = reopen("My Tasks");
            assertTrue(shows(list, 1, "Prepare weekly report"));
        }
    }

    @Test
    public void taskAddedFromACustomerIsRelatedToItAndItsLinkOpensTheCustomer() {
        home = (FragmentActivity) Host.signIn("demo@velviza.test", "demo123");
        VelvizaHomePage page = (VelvizaHomePage) home;
        Nav.openApp(page, "Customers");
        ListView customers = Nav.openView(page, "Show All");
        // Rows are built through the adapter rather than read from laid-out children, so a
        // customer below the fold is still found. Its long-click listener is called directly to
        // open the actions dialog.
        for (int i = 0; i < customers.getAdapter().getCount(); i++) {
            View row = customers.getAdapter().getView(i, null, customers);
            if (texts(row).contains("Globex Inc")) {
                customers.getOnItemLongClickListener().onItemLongClick(customers, row, i, customers.getItemIdAtPosition(i));
                break;
            }
        }
        Host.idle();
        find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "Add Task").performClick();
        assertTrue(Host.waitFor(() -> form() != null && form().getView() != null, 5000));
        ((EditText) form().getView().findViewWithTag("subject")).setText("Globex pricing call");
        menu(R.id.action_create);
        assertTrue(Host.waitFor(() -> form() == null, 10000));

        CalendarViewTaskList list = reopen("My Tasks");
        // The new task may fall on Today or Upcoming, so Today is tried first. The details are
        // then awaited until they show Related To.
        View details = openDetails(list, shows(list, 1, "Globex pricing call") ? 1 : 2, "Globex pricing call", "Related To");
        // Tapping the related customer's name must open that customer's record screen.
        find(details, TextView.class, "Globex Inc").performClick();
        assertTrue(Host.waitFor(() -> Nav.top(page) instanceof AppFragment
                && texts(Nav.top(page).getView()).contains("Globex Inc"), 10000));
    }

    @Test
    public void relatedRecordLinkTellsAUserWithoutAccessSo() {
        View details = openDetails(openTaskView("My Tasks"), 1, "Call John about renewal", "Related To");
        // The customers entry is removed from the access map before the tap, so the link must show
        // the no-access dialog and the record screen must not open.
        DefaultConstants.getDefaultConstantsInstance().getCheckAccessForObject()
                .remove(AppConstants.OBJECT_CUSTOMERS);
        find(details, TextView.class, "Acme Corp").performClick();
        Host.idle();
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("You don't have access to this app."));
        assertFalse(Nav.top((VelvizaHomePage) home) instanceof AppFragment);
    }

    /** With 26 completed tasks, scrolling the Completed tab's first 25 to the end brings the 26th. */
    @Test
    public void scrollingToTheEndOfCompletedTasksLoadsTheOneBeyondTheFirstPage() throws Exception {
        home = (FragmentActivity) Host.signIn("demo@velviza.test", "demo123");
        // Meanwhile 25 more of the user's tasks were completed: 26 with the one already there.
        for (int i = 10; i < 35; i++) {
            // Looping i from 10 to 34 posts 25 tasks, each dated on day i minus 5 of the month, so
            // i = 10 gives day 5.
            String day = "2020-01-" + (i - 5);
            // Each task is posted straight to the server as completed, with statusCode "4" and
            // statusName "Completed".
            Nav.post("dao/activities?a=createTask", "taskData", "{\"subject\":\"Filed report " + i
                    + "\",\"activityType\":\"Task\",\"statusCode\":\"4\",\"statusName\":\"Completed\","
                    + "\"startDate\":\"" + day + " 09:00:00\",\"endDate\":\"" + day + " 10:00:00\"}");
        }
        CalendarViewTaskList list = reopen("My Tasks");
        assertTrue(shows(list, 3, "Send welcome pack"));
        ListView rows = find(page(list, 3), ListView.class, "");
        // The assertions compare getCount() minus one: it must be 25 before scrolling and 26
        // after, matching a first page of 25 and a total of 26.
        assertTrue(Host.waitFor(() -> rows.getCount() - 1 == 25, 5000));
        Nav.scrollToEnd(rows);
        assertTrue(String.valueOf(rows.getCount() - 1), Host.waitFor(() -> rows.getCount() - 1 == 26, 5000));
        String all = Nav.rows(rows);
        for (int i = 10; i < 35; i++) {
            assertTrue(all, all.contains("Filed report " + i));
        }
        assertTrue(all, all.contains("Send welcome pack"));
    }

    /** Taps the task's row on the tab; returns the rows of its details once they show the text. */
    private View openDetails(CalendarViewTaskList list, int tab, String subject, String shown) {
        assertTrue(shows(list, tab, subject));
        tapRow(find(page(list, tab), ListView.class, subject), subject);
        settle(200);
        // The details list lives on the top fragment under the viewpage_data id.
        ListView details = (ListView) Nav.top((VelvizaHomePage) home).getView().findViewById(R.id.viewpage_data);
        // On every poll, all of the adapter's rows are rebuilt into a detached LinearLayout, so
        // the text search covers every row even if the list lays out only some of them.
        android.widget.LinearLayout rows = new android.widget.LinearLayout(home);
        assertTrue(Host.waitFor(() -> {
            settle(100);
            rows.removeAllViews();
            for (int i = 0; details.getAdapter() != null && i < details.getAdapter().getCount(); i++) {
                rows.addView(details.getAdapter().getView(i, null, rows));
            }
            return texts(rows).contains(shown);
        }, 10000));
        // The layout is returned instead of the list, so callers can search every row.
        return rows;
    }

    @Test
    public void taskCreatedFromADaySlotShowsOnThatDay() {
        CalendarViewTaskList list = openTaskView("My Tasks");
        menu(R.id.action_show_as);
        View calendar = list.getView().findViewById(R.id.ll_calendar_container);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        // onCreateEvent is called with a one-hour span of 3600000 ms starting at 10:00 two days
        // ahead, standing in for a tap on that slot.
        day.set(Calendar.HOUR_OF_DAY, 10);
        // The day view's empty 10:00 slot was tapped.
        list.onCreateEvent(day.getTimeInMillis(), day.getTimeInMillis() + 3600000L);
        assertTrue(Host.waitFor(() -> form() != null && form().getView() != null, 5000));
        ((EditText) form().getView().findViewWithTag("subject")).setText("Slot task");
        menu(R.id.action_create);
        assertTrue(Host.waitFor(() -> form() == null, 10000));
        // Tapping that day's cell in the month grid must then list the new task.
        tapDay(calendar, day);
        assertTrue(texts(calendar), Host.waitFor(() -> texts(calendar).contains("Slot task"), 5000));
    }
}
