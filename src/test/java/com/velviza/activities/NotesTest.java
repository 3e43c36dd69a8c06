/*
 * Covers the notes list and the activity view it opens: a delete that the note config forbids, a
 * note without a title, and a note that is created, opened and deleted. The forbidden-delete case
 * sets the NoteConstants singleton's delete flag to N before opening the note and back to Y at the
 * end. That singleton is state shared with other tests, and the reset does not run if an assertion
 * fails first.
 */
package com.velviza.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.activities.notes.NoteConstants;

import com.velviza.emails.NotesList;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.ViewActivityObject;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Notes and an activity's details: drawer Notes, add a note, open it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Test
    public void aNoteCannotBeDeletedWhereTheNoteConfigForbidsIt() {
        VelvizaHomePage home = Nav.openApp("Notes");
        NotesList notes = (NotesList) Nav.top(home);
        assertTrue(Screens.waitForText(notes, "Renewal notes"));
        NoteConstants.getNoteConstantsInstance().setDeleteNotes("N");
        Nav.tapRow((ListView) notes.getView().findViewById(R.id.lv_activities), "Renewal notes");
        Fragment view = Nav.top(home);
        // The menu is rebuilt and the queue run so the toolbar reflects the flag set above before
        // its delete item is read.
        home.supportInvalidateOptionsMenu();
        Host.idle();
        Menu menu = ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
        // The hidden item is still invoked directly, to prove the handler itself refuses: no
        // confirmation dialog may appear.
        Nav.menu(view, R.id.action_delete);
        assertNull(ShadowAlertDialog.getLatestDialog());
        NoteConstants.getNoteConstantsInstance().setDeleteNotes("Y");
    }

    @Test
    public void aNoteWithoutItsTitleIsNotSent() {
        VelvizaHomePage home = Nav.openApp("Notes");
        NotesList notes = (NotesList) Nav.top(home);
        Nav.menu(notes, R.id.action_create);
        Fragment form = Nav.top(home);
        assertTrue(Host.waitFor(() -> form.getView() != null && form.getView().findViewWithTag("title") != null, 15000));
        Nav.type(form, "description", "No title");
        Nav.menu(form, R.id.action_create);
        // The condition is always false, so this only lets queued work run for a second before the
        // dialog is read; its result is ignored.
        Host.waitFor(() -> false, 1000);
        // The validation message must name the title field, and the form must stay on top because
        // nothing was sent.
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().contains("title"));
        assertTrue(Nav.top(home) == form);
    }

    @Test
    public void aNewNoteIsListedOpensInItsViewAndIsDeleted() {
        VelvizaHomePage home = Nav.openApp("Notes");
        NotesList notes = (NotesList) Nav.top(home);

        Nav.menu(notes, R.id.action_create);
        Fragment form = Nav.top(home);
        assertTrue(Host.waitFor(() -> form.getView() != null && form.getView().findViewWithTag("title") != null, 15000));
        Nav.type(form, "title", "Call agenda");
        Nav.type(form, "description", "Pricing, renewal date");
        Nav.menu(form, R.id.action_create);
        assertTrue(Screens.waitForText(notes, "Call agenda"));

        Nav.tapRow((ListView) notes.getView().findViewById(R.id.lv_activities), "Call agenda");
        Fragment view = Nav.top(home);
        assertTrue(view instanceof ViewActivityObject);
        assertTrue(Screens.waitForText(view, "Pricing, renewal date"));

        // Delete asks for confirmation; the dialog's positive button is pressed to go ahead.
        Nav.menu(view, R.id.action_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> Nav.top(home) == notes, 10000));
        // A further pause and a layout pass let the list reload and rebind its rows, so a row that
        // was still present would show in the visible text.
        Host.waitFor(() -> false, 1500);
        Screens.layOut(notes.getView());
        assertFalse(Host.visibleTexts(notes.getView()).contains("Call agenda"));
    }
}
