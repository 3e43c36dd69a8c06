/*
 * One Robolectric test that opens the Contacts app's "Deleted Contacts" shared view, opens a
 * deleted contact, and checks that its menu offers Restore but not Delete. After restoring, the
 * screen must return to an object list without that contact, and the Show All view must then list
 * it again.
 */
package com.velviza.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A deleted contact, found through the shared view of deleted contacts, is restored to the lists. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    @Test
    public void deletedContactIsRestoredFromItsPage() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Contacts");
        ListView deleted = Nav.openView(home, "Shared Views", "Deleted Contacts");
        // An active contact must not appear in the deleted view, which shows that the view filters
        // contacts rather than listing all of them.
        assertFalse(Host.visibleTexts(deleted), Host.visibleTexts(deleted).contains("John Smith"));
        Nav.tapRow(deleted, "Rita Old");
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof AppFragment, 10000));
        assertTrue(Nav.menuShows(home, R.id.action_restore));
        assertFalse(Nav.menuShows(home, R.id.action_delete));

        shadowOf(home).clickMenuItem(R.id.action_restore);
        assertTrue(Host.waitFor(() -> Nav.top(home).getView().findViewById(R.id.lv_object_list) != null
                && !Host.visibleTexts(Nav.top(home).getView()).contains("Rita Old"), 10000));
        Nav.openApp(home, "Contacts");
        ListView all = Nav.openView(home, "Show All");
        assertTrue(Nav.rows(all), Nav.rows(all).contains("Rita Old"));
    }
}
