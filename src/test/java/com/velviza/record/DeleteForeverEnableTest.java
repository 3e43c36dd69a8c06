/*
 * Checks two contact actions that depend on the record's state. A contact reached through the
 * shared view of deleted contacts offers delete-forever, and after confirming it the contact is
 * gone from that view and from Show All. A disabled contact in Show All offers enable but not
 * delete. Enabling it returns to the list, and once the list's stored row data shows status 0, the
 * record page offers delete and no longer offers enable. The private rowData helper reads that
 * stored data from the list's cursor rows.
 */
package com.velviza.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A deleted contact is deleted forever; a disabled one is enabled. */
@RunWith(RobolectricTestRunner.class)
public class DeleteForeverEnableTest {

    @Test
    public void deletedContactGoesForeverAndDisabledContactIsEnabled() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Contacts");
        Nav.tapRow(Nav.openView(home, "Shared Views", "Deleted Contacts"), "Rita Old");
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof AppFragment, 10000));
        assertTrue(Nav.menuShows(home, R.id.action_delete_forever));
        shadowOf(home).clickMenuItem(R.id.action_delete_forever);
        // Idling lets the confirmation dialog be built before the latest dialog is fetched.
        Host.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is the record page closing back to a list that no longer has the row; the null
        // check covers the moment before the list view exists.
        assertTrue(Host.waitFor(() -> Nav.top(home).getView().findViewById(R.id.lv_object_list) != null
                && !Nav.rows((ListView) Nav.top(home).getView().findViewById(R.id.lv_object_list)).contains("Rita Old"), 10000));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("deleted"));

        Nav.openApp(home, "Contacts");
        ListView all = Nav.openView(home, "Show All");
        // Show All is reopened fresh, so the removal is checked against a newly loaded list.
        assertFalse(Nav.rows(all).contains("Rita Old"));
        Nav.tapRow(all, "Carl Idle");
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof AppFragment, 10000));
        assertTrue(Nav.menuShows(home, R.id.action_enable));
        // A disabled contact shows enable in place of delete.
        assertFalse(Nav.menuShows(home, R.id.action_delete));
        shadowOf(home).clickMenuItem(R.id.action_enable);
        assertTrue(Host.waitFor(() -> Nav.top(home).getView().findViewById(R.id.lv_object_list) != null, 10000));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("enabled"));
        // The list reloads after the page closes; its row for Carl then holds the enabled record.
        assertTrue(Host.waitFor(() -> rowData((ListView) Nav.top(home).getView().findViewById(R.id.lv_object_list),
                "\"contactId\":\"2005\"").contains("\"objectStatus\":0"), 10000));
        // The row is tapped again only after the reload, so the page opens on the enabled record.
        Nav.tapRow((ListView) Nav.top(home).getView().findViewById(R.id.lv_object_list), "Carl Idle");
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof AppFragment, 10000));
        assertTrue(Nav.menuShows(home, R.id.action_delete));
        assertFalse(Nav.menuShows(home, R.id.action_enable));
    }

    /** The stored record of the list row whose record holds the given text. */
    private static String rowData(ListView list, String text) {
        // Only cursor items are read, and any other item type is skipped. getColumnIndexOrThrow
        // throws if a cursor lacks the object_data column.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.database.Cursor) {
                String data = ((android.database.Cursor) item).getString(((android.database.Cursor) item).getColumnIndexOrThrow("object_data"));
                if (data != null && data.contains(text)) {
                    return data;
                }
            }
        }
        // Returns an empty string when no row matches, so the caller's contains check fails and
        // its wait keeps polling.
        return "";
    }
}
