/*
 * Stand-in for the day-view library com.google.code.yadview (not served by any package
 * registry); see ../Event.java.
 */
package com.google.code.yadview.impl;

import android.content.Context;

import com.google.code.yadview.DayView;
import com.google.code.yadview.EventResource;

/**
 * Builds day views that share one event loader over one event resource.
 */
public class DefaultDayViewFactory {

    private final DefaultEventLoader eventLoader;

    public DefaultDayViewFactory(EventResource eventResource) {
        this.eventLoader = new DefaultEventLoader(eventResource);
    }

    public DefaultEventLoader getEventLoader() {
        return eventLoader;
    }

    /**
     * A new day view showing today, loading through this factory's loader.
     */
    public DayView createDayView(Context context) {
        return new DayView(context, eventLoader);
    }
}
