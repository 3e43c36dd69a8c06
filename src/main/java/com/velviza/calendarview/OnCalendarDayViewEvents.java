package com.velviza.calendarview;

import com.google.code.yadview.Event;
import com.velviza.apputil.AppCommonUtil;

import java.util.Calendar;

/**
 * Callbacks from the calendar (month/week grid and day view) to the screen that owns it.
 */
public interface OnCalendarDayViewEvents {

    /**
     * The calendar needs the activities between the two times; presentDate tells the list
     * service where the new rows go (0 replaces the stored rows).
     */
    void getAllMyActivitiesByStartDateEndDate(AppCommonUtil commonUtil, long startTimeInMilliSeconds,
                                              long endTimeInMilliSeconds, int presentDate);

    /**
     * A free slot of the day view was tapped.
     */
    void onCreateEvent(long startTimeInMilliseconds, long endTimeInmilliseconds);

    /**
     * The day view now shows the day containing the time.
     */
    void onDayChange(long timeInMilliSeconds);

    /**
     * An event of the day view was tapped.
     */
    void onViewEvent(Event event);

    /**
     * The "today" button was tapped.
     */
    void setTodayDate();

    /**
     * The grid switched to the week (true) or month (false) view around the calendar's date.
     */
    void updateCalendarView(boolean isWeekView, Calendar calendar);

    /**
     * A day was picked in the grid.
     */
    void updateDayView(Calendar calendar);
}
