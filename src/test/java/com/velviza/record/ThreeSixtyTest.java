/*
 * One Robolectric test on an opportunity's related contacts in the 360° view. It checks that one
 * contact is listed and another is not, then adds the missing one through the search-and-select
 * screen opened by the add button. Finally it opens the contact form from the create button and
 * expects the form to show a customer name already filled in.
 */
package com.velviza.record;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.contacts.ContactCreate;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** An opportunity's 360° view lists its contacts; one is added through search-and-select, one created. */
@RunWith(RobolectricTestRunner.class)
public class ThreeSixtyTest {

    @Test
    public void opportunityContactsAreListedAddedAndCreated() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Opportunities", "Show All", "Acme platform renewal");
        ListView related = Nav.showRelated(home, "Contacts");
        assertTrue(Host.waitFor(() -> Host.visibleTexts(related).contains("John Smith"), 10000));
        assertTrue(!Host.visibleTexts(related).contains("Mary Jones"));

        home.findViewById(R.id.bt_add).performClick();
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof CommonSearchSelect
                && Host.visibleTexts(Nav.top(home).getView()).contains("Mary Jones"), 10000));
        ListView choices = (ListView) Nav.top(home).getView().findViewById(R.id.common_list);
        Nav.tapRow(choices, "Mary Jones");
        // The first wait polls a condition that is never true, so it simply lets 500 ms pass. The
        // looper then runs on for 2 seconds so that the add's posted work and the list reload
        // finish before the list is looked up again.
        Host.waitFor(() -> false, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The related list is fetched again from the activity after the add, rather than reusing
        // the earlier reference.
        ListView reloaded = (ListView) home.findViewById(R.id.list_view);
        assertTrue(Host.waitFor(() -> Host.visibleTexts(reloaded).contains("Mary Jones"), 10000));

        home.findViewById(R.id.bt_create).performClick();
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof ContactCreate, 10000));
        String form = Host.visibleTexts(Nav.top(home).getView());
        // The new contact form must already show "Acme Corp" before anything is typed into it.
        assertTrue(form, form.contains("Acme Corp"));
    }
}
