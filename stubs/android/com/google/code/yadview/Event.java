/*
 * Stand-in for the day-view library com.google.code.yadview, which no package registry serves.
 * It supplies the few types the app uses (Event, EventResource, Predicate, the factory and the
 * event loader) plus a simple DayView that lists one day's events, written from the app's callers.
 */
package com.google.code.yadview;

/**
 * One entry of the day view: a title, a colour and its start and end, both as Julian day plus
 * minutes after midnight and as epoch milliseconds.
 */
public class Event {

    private long id;
    private String title;
    private boolean allDay;
    private int color;
    private int startDay;
    private int endDay;
    private int startTime;
    private int endTime;
    private long startMillis;
    private long endMillis;
    private String organizer;
    private int selfAttendeeStatus;

    public Event() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Julian day the event starts on. */
    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    /** Julian day the event ends on. */
    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    /** Minutes after midnight of the start day. */
    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /** Minutes after midnight of the end day. */
    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public int getSelfAttendeeStatus() {
        return selfAttendeeStatus;
    }

    public void setSelfAttendeeStatus(int selfAttendeeStatus) {
        this.selfAttendeeStatus = selfAttendeeStatus;
    }

    /**
     * Whether the event covers any part of the given Julian day.
     */
    public boolean occursOn(int julianDay) {
        return startDay <= julianDay && julianDay <= endDay;
    }
}
