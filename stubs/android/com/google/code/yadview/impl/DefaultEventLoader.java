/*
 * Stand-in for the day-view library com.google.code.yadview (not served by any package
 * registry); see ../Event.java.
 */
package com.google.code.yadview.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.code.yadview.Event;
import com.google.code.yadview.EventResource;
import com.google.code.yadview.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads events from an {@link EventResource} on a background thread and hands them to the main
 * thread. A newer request makes older ones stale: their results are dropped. While the thread is
 * stopped, loads run at once on the calling thread.
 */
public class DefaultEventLoader {

    /**
     * Receives the events of a finished load, on the main thread.
     */
    public interface Callback {
        void onEventsLoaded(List<Event> events);
    }

    private final EventResource eventResource;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger sequence = new AtomicInteger();
    private HandlerThread loaderThread;
    private Handler loaderHandler;

    public DefaultEventLoader(EventResource eventResource) {
        this.eventResource = eventResource;
    }

    /**
     * Starts the loader thread; does nothing when it already runs.
     */
    public synchronized void startBackgroundThread() {
        if (loaderThread != null) {
            return;
        }
        loaderThread = new HandlerThread("DayViewEventLoader");
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
    }

    /**
     * Stops the loader thread; pending loads are dropped.
     */
    public synchronized void stopBackgroundThread() {
        sequence.incrementAndGet();
        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
            loaderHandler = null;
        }
    }

    /**
     * Loads the events of numDays days from the Julian day startDay and passes them to callback.
     */
    public void loadEventsInBackground(final int startDay, final int numDays, final Callback callback) {
        final int requestId = sequence.incrementAndGet();
        final Predicate stillWanted = new Predicate() {
            @Override
            public boolean apply() {
                return requestId == sequence.get();
            }
        };
        Handler handler;
        synchronized (this) {
            handler = loaderHandler;
        }
        if (handler == null) {
            callback.onEventsLoaded(load(startDay, numDays, stillWanted));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                final List<Event> events = load(startDay, numDays, stillWanted);
                if (!stillWanted.apply()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stillWanted.apply()) {
                            callback.onEventsLoaded(events);
                        }
                    }
                });
            }
        });
    }

    private List<Event> load(int startDay, int numDays, Predicate stillWanted) {
        List<Event> events = eventResource.get(startDay, numDays, stillWanted);
        List<Event> result = new ArrayList<Event>();
        if (events == null) {
            return result;
        }
        int endDay = startDay + numDays - 1;
        // Keeps only events overlapping the requested days.
        for (Event event : events) {
            if (event.getEndDay() >= startDay && event.getStartDay() <= endDay) {
                result.add(event);
            }
        }
        return result;
    }
}
