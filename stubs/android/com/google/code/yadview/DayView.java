/*
 * Stand-in for the day-view library com.google.code.yadview (not served by any package
 * registry); see Event.java.
 */
package com.google.code.yadview;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.code.yadview.impl.DefaultEventLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A scrollable list of one day: the date as a header, the all-day events, then one row per hour
 * holding the events that start in that hour. Tapping an event reports it; tapping an hour row
 * reports that hour as a free slot.
 */
public class DayView extends ScrollView {

    /**
     * Told about taps on the day view.
     */
    public interface OnDayViewListener {
        void onEventSelected(Event event);

        /** A tap on an hour row, with the hour's bounds in epoch milliseconds. */
        void onEmptySlotSelected(long startMillis, long endMillis);
    }

    private final DefaultEventLoader eventLoader;
    private final LinearLayout content;
    private final TextView header;
    private final LinearLayout allDayContainer;
    private final LinearLayout hoursContainer;
    private final List<Event> events = new ArrayList<Event>();
    private final Calendar selectedDay = Calendar.getInstance(Locale.getDefault());
    private OnDayViewListener listener;

    public DayView(Context context, DefaultEventLoader eventLoader) {
        super(context);
        this.eventLoader = eventLoader;
        setFillViewport(true);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(dp(8), dp(8), dp(8), dp(8));
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.addView(header);

        allDayContainer = new LinearLayout(context);
        allDayContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(allDayContainer);

        hoursContainer = new LinearLayout(context);
        hoursContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(hoursContainer);
        clearToStartOfDay(selectedDay);
        render();
    }

    public void setOnDayViewListener(OnDayViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the day containing timeInMillis and loads its events.
     */
    public void setSelectedDay(long timeInMillis) {
        selectedDay.setTimeInMillis(timeInMillis);
        clearToStartOfDay(selectedDay);
        reloadEvents();
    }

    /**
     * Start of the shown day, in epoch milliseconds.
     */
    public long getSelectedDayMillis() {
        return selectedDay.getTimeInMillis();
    }

    /**
     * The Julian day of the shown day, computed the way event resources compute the days of
     * their events (a Time switched to the device's zone gives the offset).
     */
    public int getSelectedJulianDay() {
        Time time = new Time();
        time.switchTimezone(Time.getCurrentTimezone());
        // Noon of the day, so a zone offset cannot move it to a neighbouring day.
        return Time.getJulianDay(selectedDay.getTimeInMillis() + 12L * 60L * 60L * 1000L, time.gmtoff);
    }

    /**
     * The events currently shown, in start order.
     */
    public List<Event> getEvents() {
        return new ArrayList<Event>(events);
    }

    /**
     * Loads the shown day's events again, for example after the resource changed.
     */
    public void reloadEvents() {
        final int julianDay = getSelectedJulianDay();
        eventLoader.loadEventsInBackground(julianDay, 1, new DefaultEventLoader.Callback() {
            @Override
            public void onEventsLoaded(List<Event> loaded) {
                if (julianDay != getSelectedJulianDay()) {
                    return;
                }
                events.clear();
                events.addAll(loaded);
                Collections.sort(events, new Comparator<Event>() {
                    @Override
                    public int compare(Event first, Event second) {
                        return first.getStartMillis() < second.getStartMillis() ? -1
                                : (first.getStartMillis() == second.getStartMillis() ? 0 : 1);
                    }
                });
                render();
            }
        });
    }

    private void render() {
        header.setText(DateFormat.format("EEEE, MMMM d, yyyy", selectedDay));
        allDayContainer.removeAllViews();
        hoursContainer.removeAllViews();
        int julianDay = getSelectedJulianDay();
        List<List<Event>> byHour = new ArrayList<List<Event>>();
        for (int hour = 0; hour < 24; hour++) {
            byHour.add(new ArrayList<Event>());
        }
        for (Event event : events) {
            // All-day events and those running through the whole day go to the top.
            if (event.isAllDay() || (event.getStartDay() < julianDay && event.getEndDay() > julianDay)) {
                allDayContainer.addView(createEventView(event, "All day"));
            } else if (event.getStartDay() < julianDay) {
                // Started on an earlier day: shown in the first hour.
                byHour.get(0).add(event);
            } else {
                int hour = Math.max(0, Math.min(23, event.getStartTime() / 60));
                byHour.get(hour).add(event);
            }
        }
        for (int hour = 0; hour < 24; hour++) {
            hoursContainer.addView(createHourRow(hour, byHour.get(hour)));
        }
    }

    private View createHourRow(final int hour, List<Event> hourEvents) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setMinimumHeight(dp(48));
        row.setPadding(dp(4), dp(2), dp(4), dp(2));
        row.setBackgroundColor(hour % 2 == 0 ? Color.WHITE : Color.rgb(0xF5, 0xF5, 0xF5));

        TextView label = new TextView(getContext());
        Calendar slot = (Calendar) selectedDay.clone();
        slot.set(Calendar.HOUR_OF_DAY, hour);
        label.setText(DateFormat.format("h a", slot));
        label.setTextColor(Color.GRAY);
        row.addView(label, new LinearLayout.LayoutParams(dp(56), LayoutParams.WRAP_CONTENT));

        LinearLayout slotEvents = new LinearLayout(getContext());
        slotEvents.setOrientation(LinearLayout.VERTICAL);
        for (Event event : hourEvents) {
            slotEvents.addView(createEventView(event, null));
        }
        row.addView(slotEvents, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        final long startMillis = slot.getTimeInMillis();
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmptySlotSelected(startMillis, startMillis + 60L * 60L * 1000L);
                }
            }
        });
        return row;
    }

    private View createEventView(final Event event, String prefix) {
        TextView view = new TextView(getContext());
        String time = prefix;
        if (time == null) {
            Calendar start = Calendar.getInstance(Locale.getDefault());
            start.setTimeInMillis(event.getStartMillis());
            Calendar end = Calendar.getInstance(Locale.getDefault());
            end.setTimeInMillis(event.getEndMillis());
            time = DateFormat.format("h:mm a", start) + " - " + DateFormat.format("h:mm a", end);
        }
        view.setText(time + "  " + (event.getTitle() == null ? "" : event.getTitle()));
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(event.getColor() != 0 ? event.getColor() : Color.BLUE);
        view.setPadding(dp(6), dp(4), dp(6), dp(4));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dp(1), 0, dp(1));
        view.setLayoutParams(params);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEventSelected(event);
                }
            }
        });
        return view;
    }

    private static void clearToStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
