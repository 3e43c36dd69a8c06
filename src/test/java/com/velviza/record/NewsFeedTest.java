package com.velviza.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J40: an app home's News Feed row shows that app's wall messages; a record's News Feed page shows the record's. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    @Test
    public void appAndRecordFeedsShowTheirOwnMessages() {
        VelvizaHomePage home = RecordNav.signIn();
        RecordNav.openApp(home, "Customers");
        ListView menu = (ListView) RecordNav.top(home).getView().findViewById(R.id.lv_menu);
        Host.waitFor(() -> Host.visibleTexts(menu).contains("News Feed"), 10000);
        RecordNav.tapRow(menu, "News Feed");
        assertTrue(Host.waitFor(() -> Host.visibleTexts(RecordNav.top(home).getView())
                .contains("Acme Corp renewed its support plan."), 10000));
        assertFalse(Host.visibleTexts(RecordNav.top(home).getView()).contains("Closed INV-1003 with Acme Corp."));

        home.onBackPressed();
        Host.idle();
        RecordNav.openRecord(home, "Customers", "Show All", "Acme Corp");
        RecordNav.pickPage(home, "News Feed");
        assertTrue(RecordNav.pages(home), Host.waitFor(() -> Host.visibleTexts(RecordNav.top(home).getView())
                .contains("Acme Corp renewed its support plan."), 10000));
        assertFalse(Host.visibleTexts(RecordNav.top(home).getView()).contains("Closed INV-1003 with Acme Corp."));
    }
}
