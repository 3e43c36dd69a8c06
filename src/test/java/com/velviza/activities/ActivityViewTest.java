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

/** J39: a row tap opens the activity's view page with its details. */
@RunWith(RobolectricTestRunner.class)
public class ActivityViewTest {

    @Test
    public void anEventRowOpensItsDetails() {
        VelvizaHomePage home = Nav.openApp("Calendar");
        Fragment events = Nav.top(home);
        assertTrue(Screens.waitForText(events, "Acme quarterly review"));
        Nav.tapRow((ListView) events.getView().findViewById(R.id.lv_activities), "Acme quarterly review");
        Fragment view = Nav.top(home);
        assertTrue(view instanceof ViewActivityObject);
        assertTrue(Screens.waitForText(view, "Acme HQ, New York"));
    }
}
