/*
 * Drives the events screen through two flows: creating an event with one picked attendee and
 * marking it complete, and editing a seeded event twice while checking that its attendee and times
 * survive. Both start from the Calendar drawer item and wait for a seeded event before acting,
 * since the list loads asynchronously. Each new screen is taken as whatever fragment Nav.top
 * reports after the tap that opened it.
 */
package com.velviza.activities;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Events: drawer Calendar, add an event with an attendee, mark it complete. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void anEventWithAnAttendeeIsListedAndMarkedComplete() {
        VelvizaHomePage home = Nav.openApp("Calendar");
        CalendarViewEventList events = (CalendarViewEventList) Nav.top(home);
        assertTrue(Screens.waitForText(events, "Acme quarterly review"));

        events.getView().findViewById(R.id.fab_createaction).performClick();
        Fragment form = Nav.top(home);
        // The form builds its fields after it is shown, so the test polls until the tagged subject
        // field exists before typing into it.
        assertTrue(Host.waitFor(() -> form.getView() != null && form.getView().findViewWithTag("subject") != null, 15000));
        Nav.type(form, "subject", "Board lunch");
        form.getView().findViewWithTag("assignees").performClick();
        Fragment picker = Nav.top(home);
        assertTrue(picker instanceof AttendeesAndAssociation);
        // The picker's layout is read by position: child 0 is the list whose first entry gets
        // checked, and child 1 is the button that confirms the choice.
        ViewGroup root = (ViewGroup) picker.getView();
        ((ListView) root.getChildAt(0)).setItemChecked(0, true);
        ((Button) root.getChildAt(1)).performClick();
        // Confirming pops the picker, so the form must be on top again before its attendee field
        // is read.
        assertTrue(Host.waitFor(() -> Nav.top(home) == form, 5000));
        assertTrue(Host.visibleTexts(form.getView().findViewWithTag("assignees~valueContainer")).contains("Dana Morgan"));
        Nav.menu(form, R.id.action_create);
        assertTrue(Screens.waitForText(events, "Board lunch"));

        ListView list = (ListView) events.getView().findViewById(R.id.lv_activities);
        // The complete control is looked up inside the new event's own row, so no other row can be
        // hit.
        Screens.row(list, "Board lunch").findViewById(R.id.complete).performClick();
        // Matches the toast without its first letter, so either case of that letter passes;
        // String.valueOf turns a missing toast into the text null instead of throwing.
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ompleted"), 10000));
    }

    @Test
    public void anEditedEventKeepsItsTimesAndAttendee() {
        VelvizaHomePage home = Nav.openApp("Calendar");
        Fragment events = Nav.top(home);
        assertTrue(Screens.waitForText(events, "Acme quarterly review"));
        Nav.tapRow((ListView) events.getView().findViewById(R.id.lv_activities), "Acme quarterly review");
        Fragment view = Nav.top(home);
        // Edited twice: the second edit opens from the saved record the stand-in returned.
        for (int time = 0; time < 2; time++) {
            Nav.menu(view, R.id.action_edit);
            Fragment form = Nav.top(home);
            assertTrue(Host.waitFor(() -> form.getView() != null && form.getView().findViewWithTag("subject") != null, 15000));
            assertTrue(Host.visibleTexts(form.getView().findViewWithTag("assignees~valueContainer")).contains("Dana Morgan"));
            // Every pass checks the same start and end times, so a save that shifted them would
            // fail on the second pass.
            assertTrue(Host.visibleTexts(form.getView().findViewWithTag("startDate~container")).contains("02:00 PM"));
            assertTrue(Host.visibleTexts(form.getView().findViewWithTag("endDate~container")).contains("03:00 PM"));
            Nav.menu(form, R.id.action_create);
            // Saving returns to the event's view, and the next pass opens the editor again from
            // there.
            assertTrue(Host.waitFor(() -> Nav.top(home) == view, 10000));
        }
    }
}
