/*
 * One Robolectric test that opens the Customers app's News Feed menu row and then a customer's
 * News Feed page, and checks that each shows one wall message and not the other. Back is pressed
 * between the two so that the record is opened again from the app's list.
 */
package com.velviza.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An app home's News Feed row shows that app's wall messages; a record's News Feed page shows the record's. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    @Test
    public void appAndRecordFeedsShowTheirOwnMessages() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Customers");
        ListView menu = (ListView) Nav.top(home).getView().findViewById(R.id.lv_menu);
        // The menu rows may load after the app opens, so the test waits for "News Feed" before
        // tapping it. The result of this wait is not asserted.
        Host.waitFor(() -> Host.visibleTexts(menu).contains("News Feed"), 10000);
        Nav.tapRow(menu, "News Feed");
        assertTrue(Host.waitFor(() -> Host.visibleTexts(Nav.top(home).getView())
                .contains("Acme Corp renewed its support plan."), 10000));
        assertFalse(Host.visibleTexts(Nav.top(home).getView()).contains("Closed INV-1003 with Acme Corp."));

        home.onBackPressed();
        Host.idle();
        Nav.openRecord(home, "Customers", "Show All", "Acme Corp");
        Nav.pickPage(home, "News Feed");
        // Nav.pages is the failure message, so the record's page names are printed if the wait
        // times out.
        assertTrue(Nav.pages(home), Host.waitFor(() -> Host.visibleTexts(Nav.top(home).getView())
                .contains("Acme Corp renewed its support plan."), 10000));
        assertFalse(Host.visibleTexts(Nav.top(home).getView()).contains("Closed INV-1003 with Acme Corp."));
    }
}
