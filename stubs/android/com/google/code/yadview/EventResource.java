/*
 * Stand-in for the day-view library com.google.code.yadview (not served by any package
 * registry); see Event.java.
 */
package com.google.code.yadview;

import java.util.List;

/**
 * Source of the events the day view shows.
 */
public interface EventResource {

    /**
     * The events that fall within numDays days from the Julian day startDay.
     *
     * @param continueLoading consulted by long loads to see whether the result is still wanted
     */
    List<Event> get(int startDay, int numDays, Predicate continueLoading);

    /**
     * The access level the user has to the event; 0 is the lowest.
     */
    int getEventAccessLevel(Event e);
}
