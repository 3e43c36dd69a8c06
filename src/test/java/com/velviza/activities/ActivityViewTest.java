package com.velviza.activities;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.ViewActivityObject;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A row tap opens the activity's view page with its details, a follow-up's reminder too. */
@RunWith(RobolectricTestRunner.class)
public class ActivityViewTest {

    @Test
    public void anEventRowOpensItsDetails() {
        Fragment view = openRow("Calendar", "Acme quarterly review");
        assertTrue(view instanceof ViewActivityObject);
        assertTrue(Screens.waitForText(view, "Acme HQ, New York"));
    }

    @Test
    public void aFollowUpRowShowsItsReminder() {
        assertTrue(Screens.waitForText(openRow("My Follow Ups", "Follow up on proposal"), "08:45 AM"));
    }

    /** Opens the drawer item's activity list and taps the row; returns the screen it opens. */
    private static Fragment openRow(String app, String row) {
        VelvizaHomePage home = Nav.openApp(app);
        Fragment list = Nav.top(home);
        assertTrue(Screens.waitForText(list, row));
        Nav.tapRow((ListView) list.getView().findViewById(R.id.lv_activities), row);
        return Nav.top(home);
    }
}
