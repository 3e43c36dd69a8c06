/*
 * Checks that a note written from a follow-up's long-press menu reaches the Notes list. It
 * long-presses a seeded follow-up row by calling the list's listener directly and taps the popup's
 * entry. It then fills and saves the NoteCreate form, waits to be back on the follow-ups list,
 * opens Notes and waits for the new title.
 */
package com.velviza.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "Add note" from a follow-up's long press writes a note that the Notes list then shows. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpNoteTest {

    @Test
    public void aNoteAddedFromAFollowUpsLongPressIsListedInNotes() {
        VelvizaHomePage home = Nav.openApp("My Follow Ups");
        CalendarViewFollowupsList followUps = (CalendarViewFollowupsList) Nav.top(home);
        assertTrue(Screens.waitForText(followUps, "Chase overdue invoice INV-1002"));
        ListView list = (ListView) followUps.getView().findViewById(R.id.lv_activities);
        View row = Screens.row(list, "Chase overdue invoice INV-1002");
        // The long press goes through the list's own listener with the row's real position, as a
        // touch would.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        // The popup is taken as the latest one the application showed; the note entry sits under
        // the tv_send id.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_send).performClick();
        // Runs the queued work so that the transaction opening the note form completes before
        // Nav.top reads the top fragment.
        Host.idle();
        Fragment form = Nav.top(home);
        assertTrue(form instanceof NoteCreate);
        assertTrue(Host.waitFor(() -> form.getView() != null && form.getView().findViewWithTag("title") != null, 15000));
        Nav.type(form, "title", "Globex said yes");
        Nav.type(form, "description", "Invoice paid next week.");
        Nav.menu(form, R.id.action_create);
        assertTrue(Host.waitFor(() -> Nav.top(home) == followUps, 10000));

        Nav.openApp(home, "Notes");
        assertTrue(Screens.waitForText(Nav.top(home), "Globex said yes"));
    }
}
