/*
 * Deletes a lead from its record page after confirming the dialog. It then checks that neither the
 * list it returns to nor a freshly opened Show All view shows the lead.
 */
package com.velviza.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velviza.Nav;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A lead deleted from its page leaves its list. */
@RunWith(RobolectricTestRunner.class)
public class DeleteTest {

    @Test
    public void deletedLeadLeavesTheList() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Leads", "Show All", "Samir");
        shadowOf(home).clickMenuItem(R.id.action_delete);
        // Idling first lets the confirmation dialog exist before it is fetched and its text
        // checked.
        Host.idle();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(confirm.getWindow().getDecorView()).contains("delete this lead"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Requiring the other lead to be visible proves the list has loaded, so the missing name
        // does not just mean an empty list.
        assertTrue(Host.waitFor(() -> Nav.top(home).getView().findViewById(R.id.lv_object_list) != null
                && Host.visibleTexts(Nav.top(home).getView()).contains("Initech")
                && !Host.visibleTexts(Nav.top(home).getView()).contains("Samir"), 10000));
        Nav.openApp(home, "Leads");
        Nav.openView(home, "Show All");
        assertFalse(Host.visibleTexts(Nav.top(home).getView()).contains("Samir"));
    }
}
