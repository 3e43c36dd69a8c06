/*
 * Covers the home page after sign-in, driven through the Host helpers. It checks what the page
 * refreshes on creation, the log-off flow back to SignIn, the rating prompt counted in the
 * USER_PREFERENCE preferences, the drawer's Activities section, and whether every drawer item
 * opens its screen. started drains the activities a screen launched until one matches, so
 * unrelated launches are skipped. openDrawer opens the drawer without animation and idles before
 * returning the menu. Tests check the shared singletons DefaultConstants, VelvizaGlobalConfigData
 * and CustomerConstants alongside the preferences and the server's replies.
 */
package com.velviza.emails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customers.CustomerConstants;
import com.velviza.dbhelper.UserDataDBHelper;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The drawer, and what the home page does after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * The private preferences file the tests preset and read back, for ratingCount and
     * VelvizaSession.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
    }

    /** The next activity the screen started that the test accepts (other starts, e.g. the permission request, are skipped). */
    private static Intent started(Activity screen, java.util.function.Predicate<Intent> wanted, long millis) {
        // A one-element array lets the lambda hand back its result, since a captured local must be
        // effectively final.
        Intent[] found = new Intent[1];
        Host.waitFor(() -> {
            Intent intent;
            // Each started intent is consumed as it is checked, so skipped ones are gone for later
            // calls. If none matches before millis runs out, found[0] stays null and null is
            // returned.
            while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
                if (wanted.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0];
    }

    private static boolean isSignIn(Intent intent) {
        // Intents without a component, such as the store's ACTION_VIEW, never count as SignIn.
        return intent.getComponent() != null && SignIn.class.getName().equals(intent.getComponent().getClassName());
    }

    private static ViewGroup openDrawer(Activity home) {
        ((DrawerLayout) home.findViewById(R.id.dl_navigation_view)).openDrawer(GravityCompat.START, false);
        // The false argument opens the drawer without animation, and idling runs the queued work
        // so the menu is filled before it is returned.
        Host.idle();
        return (ViewGroup) home.findViewById(R.id.llay_menuviewContainer);
    }

    /** A home page created without the sign-in's fresh user data fetches it and restores the privileges. */
    @Test
    public void homePageWithoutFreshUserDataRefreshesPrivileges() {
        Host.signIn("demo@velviza.test", "demo123");
        DefaultConstants defaults = DefaultConstants.getDefaultConstantsInstance();
        // The flag must already be consumed, so the extra home page built below finds it false and
        // must fetch the user data itself.
        assertFalse("the home page consumes SignIn's flag", defaults.isUserDataCalled());
        // Emptying the privilege list and clearing the customers privilege means any restored
        // value can only come from that fetch.
        defaults.getUserData().setLocalUserPrivilegeList(new ArrayList<String>());
        CustomerConstants.getCustomerConstantsInstance().setHasAccessPrivilege(false);

        Robolectric.buildActivity(VelvizaHomePage.class).setup();
        // Within 10000 ms the privileges must again include CRM_ACCESS_ACCOUNTS. The customers
        // flag must then be set and the user row must be in the database.
        assertTrue(Host.waitFor(() -> defaults.getUserData().getUserPrivilegeList().contains("CRM_ACCESS_ACCOUNTS"), 10000));
        assertTrue(CustomerConstants.getCustomerConstantsInstance().isHasAccessPrivilege());
        assertEquals("demo@velviza.test", new UserDataDBHelper().getUserData().getAsString("email_id"));
    }

    /** A session the server no longer knows leaves the stored user data as it was. */
    @Test
    public void userDataRefreshWithExpiredSessionKeepsTheStoredData() {
        Host.signIn("demo@velviza.test", "demo123");
        DefaultConstants defaults = DefaultConstants.getDefaultConstantsInstance();
        List<String> before = new ArrayList<>(defaults.getUserData().getUserPrivilegeList());
        // A key the server does not know, so the refresh started by the new home page is refused.
        VelvizaGlobalConfigData.sessionKey = "expired";
        Activity home = Robolectric.buildActivity(VelvizaHomePage.class).setup().get();
        // Waits the full 1500 ms. Afterwards the page must still be open and the privileges must
        // equal the copy taken before, so a refused refresh neither finishes the page nor
        // overwrites the data.
        Host.waitFor(() -> false, 1500);
        assertFalse(home.isFinishing());
        assertEquals(before, defaults.getUserData().getUserPrivilegeList());
    }

    /** The drawer's log-off icon, confirmed, ends the session on the server and returns to SignIn. */
    @Test
    public void logOffEndsTheSessionAndReturnsToSignIn() throws Exception {
        Activity home = Host.signIn("demo@velviza.test", "demo123");
        // Kept so the server can later be asked whether it still accepts this key.
        String oldKey = VelvizaGlobalConfigData.sessionKey;
        openDrawer(home);
        home.findViewById(R.id.iv_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The exact confirmation text is checked before Yes is pressed.
        assertEquals("Are you sure you want to log off?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent signInIntent = started(home, HomePageTest::isSignIn, 10000);
        assertNotNull(signInIntent);
        assertNull(VelvizaGlobalConfigData.sessionKey);
        // The stored session becomes an empty string rather than being removed; with the null
        // default, a removed key would fail here.
        assertEquals("", prefs().getString("VelvizaSession", null));
        assertNull(DefaultConstants.getDefaultConstantsInstance().getFirmId());
        // The server forgot the session: the old key is refused.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("velviza.server") + "commonservlet?a=getUserData&ac=common&v=1&sessionKey=" + oldKey).openConnection();
        // getUserData with the old key must now return HTTP 401. getResponseCode reports the
        // status without throwing on an error code.
        assertEquals(401, connection.getResponseCode());

        // Signing in again after the caches were cleared opens the home page with the user's drawer.
        Activity signIn = Host.startNext(signInIntent);
        Host.typeCredentials(signIn, "demo@velviza.test", "demo123");
        Intent homeIntent = started(signIn, intent -> intent.getComponent() != null
                && VelvizaHomePage.class.getName().equals(intent.getComponent().getClassName()), 10000);
        Activity again = Host.startNext(homeIntent);
        openDrawer(again);
        String drawer = Host.visibleTexts(again.findViewById(R.id.rlay_footer));
        assertTrue(drawer, drawer.contains("Customers") && drawer.contains("Tasks") && drawer.contains("demo@velviza.test"));
    }

    /** Answering No keeps the user signed in. */
    @Test
    public void logOffDeclinedKeepsTheSession() {
        Activity home = Host.signIn("demo@velviza.test", "demo123");
        home.findViewById(R.id.iv_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits 1000 ms for a SignIn launch that must not come; null means nothing matching was
        // started.
        assertNull(started(home, HomePageTest::isSignIn, 1000));
        assertNotNull(VelvizaGlobalConfigData.sessionKey);
    }

    /** The 11th start asks for a rating; OK opens the store page and the prompt never returns. */
    @Test
    public void eleventhStartAsksForARating() {
        // Starting from 10, this sign-in is the 11th start, and the counter must be reset to 0.
        // The -5 default makes a missing key fail. Advancing the main looper three seconds lets a
        // delayed prompt be posted before it is awaited.
        prefs().edit().putInt("ratingCount", 10).commit();
        Activity home = Host.signIn("demo@velviza.test", "demo123");
        assertEquals(0, prefs().getInt("ratingCount", -5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Love the App?"), 10000);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(rate).getMessage().toString().startsWith("Love the App?"));
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = started(home, intent -> Intent.ACTION_VIEW.equals(intent.getAction()), 3000);
        assertEquals("market://details?id=" + home.getPackageName(), store.getData().toString());
        assertEquals(-1, prefs().getInt("ratingCount", 0));
    }

    /** Other starts only count; once rated, the counter stays off. */
    @Test
    public void ratingCounterCountsStartsAndStopsOnceRated() {
        // From 4, one start gives 5. Once the counter is -1, another home page and three seconds
        // of looper time must leave it at -1.
        prefs().edit().putInt("ratingCount", 4).commit();
        Host.signIn("demo@velviza.test", "demo123");
        assertEquals(5, prefs().getInt("ratingCount", 0));
        prefs().edit().putInt("ratingCount", -1).commit();
        Robolectric.buildActivity(VelvizaHomePage.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-1, prefs().getInt("ratingCount", 0));
    }

    /**
     * The enabled activity views make the drawer's Activities section in the server's order
     * (Follow Ups as "My Follow Ups", disabled ones left out); the tags and view settings are stored.
     */
    @Test
    public void activityViewsMakeTheActivitiesSectionAndTagsAreLoaded() {
        Activity home = Host.signIn("demo@velviza.test", "demo123");
        String drawer = Host.visibleTexts(openDrawer(home));
        // The drawer's text must hold the Activities section as one run, one item per line in this
        // order, with Follow Ups shown as My Follow Ups. Documents must be absent.
        assertTrue(drawer, drawer.contains("Activities\nTasks\nCalendar\nMy Follow Ups\nCall Logs\nEmails\nNotes\nNews Feed\nMy Agenda\nMy Work Queue\n"));
        assertFalse(drawer, drawer.contains("Documents"));
        DefaultConstants defaults = DefaultConstants.getDefaultConstantsInstance();
        List<String> tags = new ArrayList<>();
        for (DropDown tag : defaults.getActivitiesTagsList()) {
            tags.add(tag.getId() + ":" + tag.getName());
        }
        // Tags are flattened to id:name in list order, so ids, names and order are all compared in
        // one string.
        assertEquals("[1:Urgent, 2:Follow-up call, 3:Renewal, 4:Internal]", tags.toString());
        assertFalse(defaults.getTaskConfig().isEmpty());
    }

    /** Each drawer item (apps, activities, Emails) opens the screen it names, and the settings icon the settings. */
    @Test
    public void everyDrawerItemOpensItsScreen() {
        openEveryDrawerItem();
    }

    /** The same on a tablet, where the object homes open as tabs. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw720dp-land")
    public void everyDrawerItemOpensItsScreenOnATablet() {
        // The sw720dp-land qualifier selects resources for a smallest width of 720dp in landscape.
        openEveryDrawerItem();
    }

    /**
     * Clicks every item of every drawer section and then the settings icon. Each mismatch or
     * exception is recorded instead of stopping the run, so one run lists every broken item; the
     * final comparison with the empty string prints them all.
     */
    private static void openEveryDrawerItem() {
        VelvizaHomePage home = (VelvizaHomePage) Host.signIn("demo@velviza.test", "demo123");
        ViewGroup menu = openDrawer(home);
        StringBuilder failures = new StringBuilder();
        for (int section = 0; section < menu.getChildCount(); section++) {
            AbsListView grid = (AbsListView) menu.getChildAt(section).findViewById(R.id.grid_list);
            for (int position = 0; position < grid.getAdapter().getCount(); position++) {
                // The name comes from a row view built from the adapter, not from whatever rows
                // the grid has laid out.
                String name = ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_grid_name)).getText().toString();
                try {
                    grid.performItemClick(null, position, position);
                    // The condition never holds, so each click gets the full 800 ms.
                    Host.waitFor(() -> false, 800);
                    Fragment top = home.getSupportFragmentManager().findFragmentById(R.id.fl_right_container);
                    // The screen counts as right when its arguments' appName equals the item's
                    // name, falling back to objectRefName when appName is missing. With no
                    // fragment, the empty Bundle yields null and the item is recorded as failing.
                    // A fragment with null arguments throws NullPointerException, which the catch
                    // records.
                    Bundle args = top == null ? new Bundle() : top.getArguments();
                    if (!name.equals(args.getString("appName", args.getString("objectRefName")))) {
                        failures.append(name).append(": shows ").append(top).append('\n');
                    }
                } catch (RuntimeException e) {
                    failures.append(name).append(": ").append(e).append('\n');
                    e.printStackTrace();
                }
            }
        }
        try {
            home.findViewById(R.id.iv_setting).performClick();
            Host.waitFor(() -> false, 800);
            // The settings screen is found by its fragment tag "settings".
            assertNotNull(home.getSupportFragmentManager().findFragmentByTag("settings"));
        } catch (RuntimeException e) {
            failures.append("settings: ").append(e).append('\n');
            e.printStackTrace();
        }
        assertEquals("", failures.toString());
    }
}
