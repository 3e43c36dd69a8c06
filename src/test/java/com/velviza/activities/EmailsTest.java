/*
 * Two tests drive the Emails screen through the home activity's menu, and find their fragments by
 * the tags "EmailList" and "ComposeMail". The first checks that unread subjects are bold and read
 * ones normal, that a row tap opens a dialog with the message, and that a sent mail becomes the
 * first row. The second checks the toast for a missing recipient and the confirmation asked when
 * leaving a draft. The row helpers search only the list's laid-out children, so they find only
 * rows currently on screen.
 */
package com.velviza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.Nav;
import com.velviza.activities.email.ComposeMail;
import com.velviza.emails.R;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Emails drawer item lists the user's e-mails, opens one, and composes and sends a new one. */
@RunWith(RobolectricTestRunner.class)
public class EmailsTest {

    @Test
    public void emailsListReadsOneAndSendsANewOne() {
        Activity home = Host.signIn("demo@velviza.test", "demo123");
        Nav.openApp(home, "Emails");
        ListView list = emailRows(home);
        // Nav.shown runs the main looper for 50 ms before reading, so rows that arrive after the
        // first frame are laid out by the time the texts are compared.
        assertTrue(Host.waitFor(() -> Nav.shown(list).contains("RE: Invoice copy") && Nav.shown(list).contains("Renewal proposal"), 10000));
        TextView unread = subjectRow(list, "RE: Invoice copy");
        TextView read = subjectRow(list, "Renewal proposal");
        assertTrue(unread.getTypeface().getStyle() == Typeface.BOLD);
        // A row with no typeface set counts as normal, which is the read state.
        assertTrue(read.getTypeface() == null || read.getTypeface().getStyle() == Typeface.NORMAL);

        // positionOf returns an index among the laid-out children; it is passed as the adapter
        // position, which matches only while the first visible row is row 0.
        int position = positionOf(list, "RE: Invoice copy");
        list.performItemClick(list.getChildAt(position), position, position);
        // Tapping a row shows the mail in a dialog, so the latest dialog is taken as that mail.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertTrue(Host.visibleTexts(shown.getWindow().getDecorView()).contains("Thanks, received."));
        shown.dismiss();

        // The create item goes through the activity's menu, which opens the compose fragment;
        // Host.idle lets the fragment transaction run before it is looked up by tag.
        shadowOf(home).clickMenuItem(R.id.action_create);
        Host.idle();
        Fragment compose = ((AppCompatActivity) home).getSupportFragmentManager().findFragmentByTag("ComposeMail");
        assertNotNull(compose);
        ((EditText) compose.getView().findViewById(R.id.et_compose_to)).setText("peter@globex.example");
        ((EditText) compose.getView().findViewById(R.id.et_compose_subject)).setText("Follow-up on the invoice");
        ((EditText) compose.getView().findViewById(R.id.et_compose_body)).setText("Glad it arrived.");
        // Sending from the activity menu returns to the list, where the new mail must appear as
        // the first row.
        shadowOf(home).clickMenuItem(ComposeMail.SEND_MENU_ID);
        // The list's first row (newest first) is the e-mail just sent.
        assertTrue(Host.waitFor(() -> firstSubject(emailRows(home)).equals("Follow-up on the invoice"), 10000));
    }

    @Test
    public void leavingAnUnsentDraftAsksFirstAndNoRecipientSendsNothing() {
        Activity home = Host.signIn("demo@velviza.test", "demo123");
        Nav.openApp(home, "Emails");
        shadowOf(home).clickMenuItem(R.id.action_create);
        Host.idle();
        Fragment compose = ((AppCompatActivity) home).getSupportFragmentManager().findFragmentByTag("ComposeMail");
        ((EditText) compose.getView().findViewById(R.id.et_compose_subject)).setText("Draft");
        shadowOf(home).clickMenuItem(ComposeMail.SEND_MENU_ID);
        // The condition never holds, so this only lets up to 300 ms pass while the toast is
        // posted.
        Host.waitFor(() -> false, 300);
        // With a subject but no recipient, sending shows act_to_empty and leaves the compose
        // screen in place.
        assertEquals(home.getString(R.string.act_to_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(compose.isVisible());

        home.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Declining the question keeps the draft open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(compose.isVisible());
        // The second back press asks again; confirming removes the compose fragment and shows the
        // list again.
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertNull(((AppCompatActivity) home).getSupportFragmentManager().findFragmentByTag("ComposeMail"));
        assertTrue(emailRows(home).isShown());
    }

    private static ListView emailRows(Activity home) {
        Fragment list = ((AppCompatActivity) home).getSupportFragmentManager().findFragmentByTag("EmailList");
        assertNotNull(list);
        return (ListView) list.getView().findViewById(R.id.lv_activities);
    }

    private static String firstSubject(ListView list) {
        // Each row's item is a cursor whose object_data column holds JSON text; the regex keeps
        // the subject's value, so {"subject":"Hi","to":"x"} gives Hi. With no subject key the
        // whole text is returned, and with no row an empty string.
        Cursor row = (Cursor) list.getItemAtPosition(0);
        return row == null ? "" : row.getString(row.getColumnIndex("object_data")).replaceAll(".*\"subject\":\"([^\"]*)\".*", "$1");
    }

    /**
     * Rows are matched on the exact text of their name view; a subject not among the laid-out
     * children fails the test.
     */
    private static int positionOf(ListView list, String subject) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (name != null && subject.equals(name.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + subject);
    }

    private static TextView subjectRow(ListView list, String subject) {
        return (TextView) list.getChildAt(positionOf(list, subject)).findViewById(R.id.name);
    }
}
