/*
 * Checks that switching the events list to calendar view shows the calendar and fills the
 * event-list content for the months shown. It opens the Calendar drawer item, waits for a seeded
 * event, taps the show-as menu item, then polls the event-list content provider until a row under
 * that list identifier holds the event.
 */
package com.velviza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import com.velviza.Nav;
import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.contentproviders.ListHelper;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "View as calendar" shows the calendar, filled with the events of the months shown. */
@RunWith(RobolectricTestRunner.class)
public class EventsCalendarTest {

    @Test
    public void viewAsCalendarLoadsTheEventsOfTheMonthsShown() {
        VelvizaHomePage home = Nav.openApp("Calendar");
        CalendarViewEventList events = (CalendarViewEventList) Nav.top(home);
        assertTrue(Screens.waitForText(events, "Acme quarterly review"));
        Nav.menu(events, R.id.action_show_as);
        // Visibility is read at once after the menu tap; only the row check below is polled.
        assertEquals(View.VISIBLE, events.getView().findViewById(R.id.ll_calendar_container).getVisibility());
        // Polled for up to 15 seconds because the rows are written while the screen loads; a null
        // cursor or zero rows both count as not loaded yet.
        assertTrue(Host.waitFor(() -> {
            Cursor rows = home.getContentResolver().query(ListHelper.EVENT_LIST_URI, null,
                    "list_identifier=? AND object_data LIKE ?",
                    new String[]{"8 : 801 : Events : Calendar", "%Acme quarterly review%"}, null);
            return rows != null && rows.getCount() > 0;
        }, 15000));
    }
}
