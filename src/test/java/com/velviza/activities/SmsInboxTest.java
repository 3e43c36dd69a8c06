/*
 * Checks how the follow-ups' SMS inbox treats a message, and that the compose screen sends one.
 * The two inbox tests register a one-row cursor for the SMS inbox content URI through the shadow
 * content resolver. Each then opens the inbox from the follow-ups menu and taps the message. A
 * sender number that matches a contact opens a new follow-up carrying the contact's name and id
 * and the message body. An unknown number brings up a dialog whose confirm opens a contact form
 * prefilled with the number, and no follow-up. The third test builds SendingSMS directly and reads
 * what the shadow SMS manager recorded.
 */
package com.velviza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.Nav;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.emails.R;
import com.velviza.host.Host;
import com.velviza.sms.SendingSMS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Arrays;

/** The follow-ups' SMS inbox matches a message's sender to a contact and makes a follow-up from it; an SMS is sent. */
@RunWith(RobolectricTestRunner.class)
public class SmsInboxTest {

    @Test
    public void smsFromAKnownNumberBecomesAFollowUpOfItsContact() {
        Activity home = Host.signIn("demo@velviza.test", "demo123");
        RoboCursor inbox = new RoboCursor();
        inbox.setColumnNames(Arrays.asList("address", "person", "body", "date"));
        // The person column is null, so any contact must come from matching the address.
        inbox.setResults(new Object[][]{{"+12125550102", null, "Please call me about the renewal.",
                String.valueOf(System.currentTimeMillis())}});
        // Registered before the inbox is opened, so the inbox's query of this URI gets this
        // cursor.
        shadowOf(home.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), inbox);

        Nav.openApp(home, "My Follow Ups");
        // The inbox entry is clicked by its menu id through the activity shadow, so no toolbar
        // item has to be visible.
        shadowOf(home).clickMenuItem(CalendarViewFollowupsList.SMS_INBOX_MENU_ID);
        Host.idle();
        FragmentManager fragments = ((AppCompatActivity) home).getSupportFragmentManager();
        ListView messages = (ListView) fragments.findFragmentByTag("InboxSmsList").getView().findViewById(R.id.common_list);
        assertTrue(Nav.shown(messages).contains("Please call me about the renewal."));
        // Tapping the only row starts the sender lookup; the follow-up form is polled for below
        // because it appears later.
        messages.performItemClick(messages.getChildAt(0), 0, 0);

        assertTrue(Host.waitFor(() -> fragments.findFragmentByTag("Followups_New") != null, 10000));
        Fragment followUp = fragments.findFragmentByTag("Followups_New");
        assertTrue(followUp.isVisible());
        assertEquals("John Smith", followUp.getArguments().getString("objectRefName"));
        // The form's arguments must carry the matched contact's name and id, and the message body
        // as the description.
        assertEquals(2001L, followUp.getArguments().getLong("objectRefId"));
        assertEquals("Please call me about the renewal.", followUp.getArguments().getString("followupDescription"));
        assertTrue(Screens.waitForText(followUp, "Please call me about the renewal."));
    }

    @Test
    public void smsFromAnUnknownNumberOffersANewContactWithTheNumber() {
        Activity home = Host.signIn("demo@velviza.test", "demo123");
        RoboCursor inbox = new RoboCursor();
        inbox.setColumnNames(Arrays.asList("address", "person", "body", "date"));
        inbox.setResults(new Object[][]{{"+13125550199", null, "Hello from a stranger.",
                String.valueOf(System.currentTimeMillis())}});
        shadowOf(home.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), inbox);

        Nav.openApp(home, "My Follow Ups");
        shadowOf(home).clickMenuItem(CalendarViewFollowupsList.SMS_INBOX_MENU_ID);
        Host.idle();
        FragmentManager fragments = ((AppCompatActivity) home).getSupportFragmentManager();
        ListView messages = (ListView) fragments.findFragmentByTag("InboxSmsList").getView().findViewById(R.id.common_list);
        Nav.shown(messages);
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        // Polled until the dialog is both created and showing, since the lookup answers later.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Fragment contact = fragments.findFragmentByTag("2Object_Create");
        assertTrue(contact != null && contact.isVisible());
        assertEquals("+13125550199", contact.getArguments().getString("Phone Number"));
        assertTrue(Screens.waitForText(contact, "+13125550199"));
        // No follow-up form may open for an unmatched sender.
        assertNull(fragments.findFragmentByTag("Followups_New"));
    }

    @Test
    public void aTypedSmsIsSentToTheNumber() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendingSMS.class)
                .putExtra("phoneNumber", "+12125550102").putExtra("objectRefName", "John Smith");
        // setup takes the activity through create, start and resume, so its views exist before the
        // text is set.
        Activity sms = Robolectric.buildActivity(SendingSMS.class, intent).setup().get();
        ((TextView) sms.findViewById(R.id.et_sms_message)).setText("Running late, see you at ten.");
        sms.findViewById(R.id.bt_sms_send).performClick();
        // Reads the last text recorded by the shadow SMS manager for the default subscription; the
        // send happened within the click.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(
                SmsManager.getDefaultSmsSubscriptionId())).getLastSentTextMessageParams();
        assertEquals("+12125550102", sent.getDestinationAddress());
        assertEquals("Running late, see you at ten.", sent.getText());
    }
}
