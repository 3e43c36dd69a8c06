/*
 * Fragment that shows a month label, a row of column headers, and either a one-week grid or a
 * full-month grid. onCreateView reads the shown time, the header labels and the first weekday from
 * the arguments. onViewCreated then wires the listeners and builds WeekAdapter and MonthAdapter
 * over the shared calendar field. Tapping the label or flinging vertically swaps the two grids,
 * and date taps are forwarded to the host through OnCalendarDayViewEvents. The host can push a new
 * date later through the two update methods, which act only while the view exists.
 */
package com.velviza.calendarview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velviza.emails.R;
import com.velviza.emails.adapters.MonthAdapter;
import com.velviza.emails.adapters.WeekAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Custom implemented calendar class with calendar view and calendar month view in it.
 * It also holds options to display the current date and current day view along with the calendar view.
 *
 */
public class CalendarFragment extends Fragment {

    /**
     * Host callback set through initCalendarFragment. Every use is null-checked, so without it
     * taps and swipes only swap the grids locally.
     */
    private OnCalendarDayViewEvents calendarFragment;
    /**
     * Full month name and year, used for the label above the grids.
     */
    private static final String dateFormat = "MMMM yyyy";
    private GridView gvCalendarMonthView;
    private GridView gvCalendarWeekView;
    private TextView tvCurrentMonth;
    private MonthAdapter monthAdapter;
    private WeekAdapter weekAdapter;
    /**
     * Date shared by the adapters, the listeners and the update methods. The update methods
     * replace it with the caller's instance.
     */
    private Calendar calendar;
    /**
     * 0 means "use the locale default". Calendar day constants start at 1, so 0 never names a
     * weekday.
     */
    private int firstDayOfWeek;
    /**
     * Header labels from the arguments. When absent, the header grid gets no adapter.
     */
    private String[] calendarFormat;

    /**
     * Initialize Calendar fragment to communicate with the activity for day view and update list view.
     * @param onCalendarDayViewEvents
     */
    public void initCalendarFragment(OnCalendarDayViewEvents onCalendarDayViewEvents){
        // Call this before the user interacts, or the host never hears of taps.
        this.calendarFragment = onCalendarDayViewEvents;
    }

    /**
     * Initialize calendar view to create the calender with date in it.
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_month_week_view,
                container, false);
        Bundle bundle = getArguments();
        // Defaults to now when the arguments are missing, or when the stored time is 0.
        calendar = Calendar.getInstance(Locale.getDefault());
        if(bundle != null) {
            long timeInMiliseconds = 0;
            if(bundle.containsKey("timeInMilliseconds")){
                timeInMiliseconds = bundle.getLong("timeInMilliseconds");
            }
            calendarFormat = bundle.containsKey("calendarIndexList") ? bundle.getStringArray("calendarIndexList") : null;
            firstDayOfWeek = bundle.getInt("firstDayOfWeek", 0);
            if(firstDayOfWeek != 0){
                calendar.setFirstDayOfWeek(firstDayOfWeek);
            }
            if(timeInMiliseconds != 0){
                calendar.setTimeInMillis(timeInMiliseconds);
            }
        }
        return view;
    }

    /**
     * Method is invoked after the fragment layout is placed as a view.
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvCurrentMonth  = (TextView) view.findViewById(R.id.tv_current_month);
        gvCalendarWeekView = (GridView) view.findViewById(R.id.gv_calendar_week_view);
        gvCalendarMonthView = (GridView) view.findViewById(R.id.gv_calendar_month_view);
        GridView gvCalendarIndex = (GridView) view.findViewById(R.id.gv_calendar_index);
        TextView tvToday = (TextView) view.findViewById(R.id.tv_today);
        if(calendarFormat != null) {
            // Each header cell inflates calendar_items once, reuses the recycled view, and shows
            // the label for its position.
            ArrayAdapter<String> calendarIndexAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.calendar_items, calendarFormat) {
                @NonNull
                @Override
                public android.view.View getView(int position, android.view.View convertView, @NonNull ViewGroup parent) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_items, parent, false);
                    }
                    TextView tvGridItem = (TextView) convertView.findViewById(R.id.gird_item);
                    tvGridItem.setText(calendarFormat[position]);

                    return convertView;
                }
            };

            gvCalendarIndex.setAdapter(calendarIndexAdapter);
        }
        // Only the host reacts to "today"; nothing changes here when no host is set.
        tvToday.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if(calendarFragment != null){
                    calendarFragment.setTodayDate();
                }
            }
        });
        tvCurrentMonth.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(android.view.View view) {
                // A visible month grid means the label switches to the week grid (true); otherwise
                // it switches to the month grid.
                if(gvCalendarMonthView.getVisibility() == android.view.View.VISIBLE) {
                    if(calendarFragment != null){
                        calendarFragment.updateCalendarView(true, calendar);
                    }
                    updateCalendarVisibility(true);
                } else {
                    if(calendarFragment != null) {
                        calendarFragment.updateCalendarView(false, calendar);
                    }
                    updateCalendarVisibility(false);
                }
            }
        });

        gvCalendarWeekView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, android.view.View view, int position, long id) {
                // Marks the tapped cell so the week adapter can draw it as selected.
                weekAdapter.updateSelectedPostion(position);
                android.view.View gridItem = view.findViewById(R.id.gird_item);
                // The tag is split as day-month-year and passed straight to cal.set, so the month
                // part must already be zero-based, e.g. 0 for January. Time of day stays at the
                // current time.
                String tag = (String) gridItem.getTag();
                Calendar cal = Calendar.getInstance();
                String[] date = tag.split("-");
                cal.set(Integer.parseInt(date[2]), Integer.parseInt(date[1]), Integer.parseInt(date[0]));

                if(calendarFragment != null){
                    calendarFragment.updateDayView(cal);
                    // A week-grid tap keeps the week view (true); a month-grid tap below passes
                    // false.
                    calendarFragment.updateCalendarView(true, cal);
                }
            }
        });

        gvCalendarMonthView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, android.view.View view, int position, long id) {
                android.view.View gridItem = view.findViewById(R.id.gird_item);
                String tag = (String) gridItem.getTag();
                Calendar cal = Calendar.getInstance();
                String[] date = tag.split("-");
                cal.set(Integer.parseInt(date[2]), Integer.parseInt(date[1]), Integer.parseInt(date[0]));

                if(calendarFragment != null){
                    calendarFragment.updateDayView(cal);
                    calendarFragment.updateCalendarView(false, cal);
                }
            }
        });
        // One detector serves all three grids, so a vertical swipe on any of them toggles the
        // view.
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), simpleOnGestureListener);

        gvCalendarWeekView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        gvCalendarIndex.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        gvCalendarMonthView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        tvCurrentMonth.setText(DateFormat.format(dateFormat, calendar.getTime()));
        weekAdapter = new WeekAdapter(getActivity(), calendar, firstDayOfWeek);
        gvCalendarWeekView.setAdapter(weekAdapter);
        monthAdapter = new MonthAdapter(getActivity(), calendar, firstDayOfWeek);
        monthAdapter.notifyDataSetChanged();
        gvCalendarMonthView.setAdapter(monthAdapter);
    }

    /**
     * Gesture detector implementation to handle the swipe by the user.
     */
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Pixel distance a fling must travel vertically. Velocity and horizontal movement are
        // ignored.
        private static final float sensitvity = 50;
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float fromY = e1.getY();
            float toY = e2.getY();
            // Upward fling, e.g. from y=300 to y=220 (80 > 50), shows the week grid; a downward
            // fling of more than 50 shows the month grid.
            if(fromY - toY > sensitvity) {
                if(calendarFragment != null){
                    calendarFragment.updateCalendarView(true,calendar);
                }
                updateCalendarVisibility(true);
            }
            else if (toY - fromY > sensitvity)
            {
                if(calendarFragment != null){
                    calendarFragment.updateCalendarView(false,calendar);
                }
                updateCalendarVisibility(false);
            }
            // The default listener returns false, so the fling is not reported as consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    /**
     * Method will update the calendar week view based on the calendar data.
     * @param calendar
     * @param timeInMiliseconds
     */
    public void updateCalendarWeekView(Calendar calendar, long timeInMiliseconds) {
        // Before the view exists or after it is destroyed, the call is ignored and the calendar is
        // not stored.
        android.view.View v = getView();
        if(v != null) {
            // The caller's Calendar is kept, not copied, and its first weekday is overwritten
            // here.
            this.calendar = calendar;
            if(firstDayOfWeek != 0){
                this.calendar.setFirstDayOfWeek(firstDayOfWeek);
            }
            updateCalendarVisibility(true);
            tvCurrentMonth.setText(DateFormat.format(dateFormat, calendar.getTime()));
            // The week adapter rebuilds its days from the new calendar and the given time before
            // the redraw.
            weekAdapter.getWeekListBasedOnCalendarInstance(calendar, timeInMiliseconds);
            weekAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Method will update the calendar month view based on the calendar data.
     * @param calendar
     */
    public void updateCalendarMonthView(Calendar calendar) {
        android.view.View v = getView();
        if(v != null) {
            this.calendar = calendar;
            if(firstDayOfWeek != 0){
                this.calendar.setFirstDayOfWeek(firstDayOfWeek);
            }
            updateCalendarVisibility(false);
            tvCurrentMonth.setText(DateFormat.format(dateFormat, calendar.getTime()));
            // Rebuilds the month cells for the new calendar before notifying the grid.
            monthAdapter.getMonthListBasedOnCalendarInstance(calendar);
            monthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Method will update the visibility of the view in the grid view based on the flag value.
     * if the flag is true displays the week view of the calendar. otherwise the calendar month view of it.
     * @param calendatVisibility
     */
    public void updateCalendarVisibility(boolean calendatVisibility) {
        // Swaps only when the requested grid is currently GONE. Asking for the grid already shown
        // changes nothing.
        if(calendatVisibility && gvCalendarWeekView.getVisibility() == android.view.View.GONE) {
            gvCalendarWeekView.setVisibility(android.view.View.VISIBLE);
            gvCalendarMonthView.setVisibility(android.view.View.GONE);
        }
        else if (!calendatVisibility && gvCalendarMonthView.getVisibility() == android.view.View.GONE)
        {
            gvCalendarMonthView.setVisibility(android.view.View.VISIBLE);
            gvCalendarWeekView.setVisibility(android.view.View.GONE);
        }
    }
}
