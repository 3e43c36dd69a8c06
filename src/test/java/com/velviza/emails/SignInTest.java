/*
 * Drives the sign-in screen through Host. A correct login must reach the home page, whose drawer
 * lists the user's apps and email. A wrong password must show the server's error and start
 * nothing, and an empty field must be refused on the screen without creating a session.
 */
package com.velviza.emails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign in, then the home page with its drawer. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void rightCredentialsOpenTheHomePageWithTheUsersDrawer() {
        // Host.signIn returns the activity reached after signing in, and it must be the home page.
        Activity home = Host.signIn("demo@velviza.test", "demo123");
        assertTrue(home instanceof VelvizaHomePage);
        ((DrawerLayout) home.findViewById(R.id.dl_navigation_view)).openDrawer(GravityCompat.START, false);
        Host.idle();
        String drawer = Host.visibleTexts(home.findViewById(R.id.rlay_footer));
        // Each item is checked on its own, so the message names the missing one and prints the
        // whole drawer text.
        for (String item : new String[]{"Customers", "Contacts", "Leads", "Opportunities", "Cases", "Activities", "Tasks", "Emails"}) {
            assertTrue(item + " missing from the drawer:\n" + drawer, drawer.contains(item));
        }
        assertTrue(drawer.contains("demo@velviza.test"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        Activity signIn = Host.bootSignIn().get();
        Host.typeCredentials(signIn, "demo@velviza.test", "wrong");
        TextView error = (TextView) signIn.findViewById(R.id.tv_sign_in_error);
        // The error is shown only after the server's reply, so the test waits up to 10000 ms, then
        // the text must match the server's message exactly.
        assertTrue(Host.waitFor(() -> error.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Invalid user name or password.", error.getText().toString());
        // No activity may have been started, so the home page was never opened.
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        // Cleared first, so any key found afterwards could only come from this attempt.
        VelvizaGlobalConfigData.sessionKey = null;
        Activity signIn = Host.bootSignIn().get();
        Host.typeCredentials(signIn, "demo@velviza.test", "");
        TextView error = (TextView) signIn.findViewById(R.id.tv_sign_in_error);
        // Checked at once, with no wait, because the refusal has to happen before any request.
        assertEquals(signIn.getString(R.string.empty_credentials), error.getText().toString());
        // 300 ms gives any request time to finish; the key must still be null.
        Host.waitFor(() -> false, 300);
        assertNull(VelvizaGlobalConfigData.sessionKey);
    }
}
