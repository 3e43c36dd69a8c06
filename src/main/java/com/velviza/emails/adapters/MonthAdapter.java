/*
 * Fills a fixed six-week, seven-column month grid with day labels.
 * getMonthListBasedOnCalendarInstance builds three parallel lists with one entry per cell: the
 * label, a day-month-year tag and a text color. It pads the shown month with grey days from the
 * end of the previous month and the start of the next until all 42 cells exist. It runs from the
 * constructor and can be called again for another month; it notifies no observers itself. getView
 * draws each cell, marking today in red and highlighting the selected cell.
 */
package com.velviza.emails.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviza.emails.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class MonthAdapter extends BaseAdapter {

  private final static int DAY_OFFSET = 1;
  private final static int WEEK_COUNT = 7;
  /**
   * 6 rows of 7 days gives 42 cells; a month needs at most 6 leading cells plus 31 days, 37 in
   * all, so six rows always fit.
   */
  private final static int LIST_SIZE = ((DAY_OFFSET) * WEEK_COUNT * 6);

  /** Application context */
  private final Context context;
  /**
   * Grid index of the highlighted cell; the list builder sets it to the cell of the passed
   * calendar's day of month.
   */
  private int selectedPostion = -1;
  private List<String> list;
  private List<String> tagList;
  private String currentDate;
  private List<Integer> dayColorList;
  /**
   * Calendar week-start constant; 0 keeps the locale's default start day.
   */
  private int firstDayOfWeek = 0;

  public MonthAdapter(final Context context, Calendar calendar, int firstDayOfWeek) {
    this.context = context;
    this.firstDayOfWeek = firstDayOfWeek;
    Calendar currentDateCal = Calendar.getInstance(Locale.getDefault());
    if (firstDayOfWeek != 0) {
      currentDateCal.setFirstDayOfWeek(firstDayOfWeek);
    }
    int day = currentDateCal.get(Calendar.DAY_OF_MONTH);
    int month = currentDateCal.get(Calendar.MONTH);
    int year = currentDateCal.get(Calendar.YEAR);
    // Today's key in the same form as the cell tags, using the zero-based Calendar month: day 5 of
    // the third month gives 5-2- followed by the year. getView compares each tag against it.
    this.currentDate = String.valueOf(day) + "-" + String.valueOf(month) + "-" + String.valueOf(year);
    list = new ArrayList<String>();
    tagList = new ArrayList<String>();
    dayColorList = new ArrayList<>();
    this.getMonthListBasedOnCalendarInstance(calendar);
  }

  @Override
  public String getItem(final int position) {
    return this.list.get(position);
  }

  @Override
  public int getCount() {
    // Always 42, the size the list builder pads to.
    return LIST_SIZE;
  }

  public void getMonthListBasedOnCalendarInstance(final Calendar calendar) {
    list.clear();
    tagList.clear();
    dayColorList.clear();

    if (firstDayOfWeek != 0) {
      // This also changes the week start on the caller's own calendar object.
      calendar.setFirstDayOfWeek(firstDayOfWeek);
    }
    final int Max_dayOfMonth = calendar.getActualMaximum((Calendar.DAY_OF_MONTH));

    Calendar previousMonthCal = Calendar.getInstance(Locale.getDefault());
    if (firstDayOfWeek != 0) {
      previousMonthCal.setFirstDayOfWeek(firstDayOfWeek);
    }
    // A copy moved back one month gives the previous month's length and the month and year for the
    // leading tags; the next-month copy below supplies only month and year for the trailing tags.
    previousMonthCal.setTime(calendar.getTime());
    previousMonthCal.add(Calendar.MONTH, -1);
    final int max_prev_dayOfMonth = previousMonthCal.getActualMaximum(Calendar.DAY_OF_MONTH);

    Calendar nextMonthCal = Calendar.getInstance(Locale.getDefault());
    if (firstDayOfWeek != 0) {
      nextMonthCal.setFirstDayOfWeek(firstDayOfWeek);
    }
    nextMonthCal.setTime(calendar.getTime());
    nextMonthCal.add(Calendar.MONTH, 1);
    final GregorianCalendar month = new GregorianCalendar(calendar.get(Calendar.YEAR),
                                                          calendar.get(Calendar.MONTH), 1);
    if (firstDayOfWeek != 0) {
      month.setFirstDayOfWeek(firstDayOfWeek);
    }

    // Leading cells are the days from the week start up to the first of the month, wrapping around
    // the week. With a Monday start (2) and a month beginning on Sunday (1), first_day >
    // day_of_week gives 7 - 2 + 1 = 6; with a Sunday start (1) and a Wednesday first (4), it gives
    // 4 - 1 = 3.
    int day_of_week = month.get(Calendar.DAY_OF_WEEK);
    int first_day = month.getFirstDayOfWeek();
    int offset = 0;
    if (first_day == day_of_week) {
      offset = 0;
    } else if (first_day > day_of_week) {
      offset = WEEK_COUNT - first_day + day_of_week;
    } else {
      offset = day_of_week - first_day;
    }


    for (int i = 0; i < offset; i++) {
      // Counts up to the previous month's last day: with a 30-day previous month and offset 3 the
      // labels are 28, 29 and 30.
      list.add(String.valueOf(max_prev_dayOfMonth + i - offset + 1));
      tagList.add(String.valueOf(max_prev_dayOfMonth + i - offset + 1) + "-"
          + previousMonthCal.get(Calendar.MONTH) + "-" + previousMonthCal.get(Calendar.YEAR));
      dayColorList.add(Color.LTGRAY);
    }
    int daySelected = calendar.get(Calendar.DAY_OF_MONTH);
    for (int i = 1; i <= Max_dayOfMonth; i++) {
      if (daySelected == i) {
        // Recorded before the add, so the list size is the index this day is about to take.
        selectedPostion = list.size();
      }
      list.add(String.valueOf(i));
      tagList.add(String.valueOf(i) + "-" + calendar.get(Calendar.MONTH) + "-"
          + calendar.get(Calendar.YEAR));
      dayColorList.add(Color.BLACK);
    }
    int i = 0;
    // Pads with next month's days from 1 until exactly 42 cells; since 28 to 37 cells come before,
    // this adds 5 to 14 cells.
    while (list.size() != LIST_SIZE) {
      i++;
      list.add(String.valueOf(i));
      tagList.add(String.valueOf(i) + "-" + nextMonthCal.get(Calendar.MONTH) + "-"
          + nextMonthCal.get(Calendar.YEAR));
      dayColorList.add(Color.LTGRAY);
    }
  }

  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    View row = convertView;

    if (row == null) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      row = inflater.inflate(R.layout.calendar_items, parent, false);
    }
    TextView gridcell = (TextView) row.findViewById(R.id.gird_item);
    gridcell.setText(list.get(position));
    String tag = tagList.get(position);
    gridcell.setTag(tag);
    // Tags include month and year, so today is red even when it sits in a grey cell of a
    // neighboring month.
    if (this.currentDate.equals(tag)) {
      gridcell.setTextColor(Color.RED);
    } else {
      gridcell.setTextColor(dayColorList.get(position));
    }

    // If no position was set yet, today's cell is taken as selected and stored. Every cell other
    // than the selected one has its background cleared, since a recycled view may still carry the
    // selector.
    if (selectedPostion == -1 && this.currentDate.equals(tag)) {
      selectedPostion = position;
      gridcell.setBackgroundResource(R.drawable.calendar_selector);
    } else if (position == selectedPostion) {
      gridcell.setBackgroundResource(R.drawable.calendar_selector);
    } else {
      gridcell.setBackgroundResource(0);
    }

    return row;
  }


}
