package com.velviza.emails.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviza.emails.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Week grid of seven cells: the week that contains the calendar's date, starting on the first
 * day of the week. Cells carry the same "day-month-year" tags as the month grid (zero-based
 * month), days of a neighbouring month are grey, today is red and the selected day is marked.
 */
public class WeekAdapter extends BaseAdapter {

    private final static int WEEK_COUNT = 7;

    private final Context context;
    private int selectedPostion = -1;
    private final List<String> list = new ArrayList<String>();
    private final List<String> tagList = new ArrayList<String>();
    private final List<Integer> dayColorList = new ArrayList<Integer>();
    private final String currentDate;
    /**
     * Zero keeps the locale's own first day of the week.
     */
    private final int firstDayOfWeek;

    public WeekAdapter(FragmentActivity context, Calendar calendar, int firstDayOfWeek) {
        this.context = context;
        this.firstDayOfWeek = firstDayOfWeek;
        Calendar today = Calendar.getInstance(Locale.getDefault());
        // Same form as the cell tags, for example "5-2-2024" for the 5th of March.
        this.currentDate = today.get(Calendar.DAY_OF_MONTH) + "-" + today.get(Calendar.MONTH) + "-"
                + today.get(Calendar.YEAR);
        getWeekListBasedOnCalendarInstance(calendar, calendar.getTimeInMillis());
    }

    /**
     * Rebuilds the seven cells for the week containing calendar's date and selects the cell of
     * the day containing timeInMilliseconds (no selection when that day is in another week).
     */
    public void getWeekListBasedOnCalendarInstance(Calendar calendar, long timeInMilliseconds) {
        list.clear();
        tagList.clear();
        dayColorList.clear();
        selectedPostion = -1;

        Calendar day = Calendar.getInstance(Locale.getDefault());
        if (firstDayOfWeek != 0) {
            day.setFirstDayOfWeek(firstDayOfWeek);
        }
        day.setTimeInMillis(calendar.getTimeInMillis());
        int month = calendar.get(Calendar.MONTH);
        // Steps back to the first day of the week, for example from a Thursday to the Sunday
        // before it when weeks start on Sunday.
        int offset = day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek();
        if (offset < 0) {
            offset += WEEK_COUNT;
        }
        day.add(Calendar.DAY_OF_MONTH, -offset);

        Calendar selected = Calendar.getInstance(Locale.getDefault());
        selected.setTimeInMillis(timeInMilliseconds);
        String selectedTag = selected.get(Calendar.DAY_OF_MONTH) + "-" + selected.get(Calendar.MONTH)
                + "-" + selected.get(Calendar.YEAR);

        for (int i = 0; i < WEEK_COUNT; i++) {
            String tag = day.get(Calendar.DAY_OF_MONTH) + "-" + day.get(Calendar.MONTH) + "-"
                    + day.get(Calendar.YEAR);
            list.add(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            tagList.add(tag);
            dayColorList.add(day.get(Calendar.MONTH) == month ? Color.BLACK : Color.LTGRAY);
            if (tag.equals(selectedTag)) {
                selectedPostion = i;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Marks the cell at position as selected.
     */
    public void updateSelectedPostion(int position) {
        selectedPostion = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.calendar_items, parent, false);
        }
        TextView gridcell = (TextView) row.findViewById(R.id.gird_item);
        gridcell.setText(list.get(position));
        String tag = tagList.get(position);
        gridcell.setTag(tag);
        if (currentDate.equals(tag)) {
            gridcell.setTextColor(Color.RED);
        } else {
            gridcell.setTextColor(dayColorList.get(position));
        }
        if (position == selectedPostion) {
            gridcell.setBackgroundResource(R.drawable.calendar_selector);
        } else {
            gridcell.setBackgroundResource(0);
        }
        return row;
    }
}
