/*
 * Exercises how each module's configuration is obtained. VelvizaGlobalConfigData keeps
 * process-wide per-module holders, which either use the copy stored in SQLite through
 * ConfigDBHandler for the signed-in firm, or fetch from the server and store the result there.
 * Tests sign in through Host, then edit the stored row or call clearInstance so the next
 * getVelvizaGlobalConfigDataInstance loads again. What the holders return is compared with what
 * stored reads from the config_data column. One test also uses post to change the firm's settings
 * as a second session.
 */
package com.velviza.configdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.velviza.Nav;
import com.velviza.apputil.AppConstants;
import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.emails.ObjectsHome;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.host.Host;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Each module's config is loaded from the server once and kept in SQLite per firm. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTest {

    @Before
    public void forgetLoadedConfigs() {
        // The holders are process-wide; a fresh process starts without them.
        VelvizaGlobalConfigData.clearInstance();
    }

    /**
     * Reads the config_data column of a module's row for the current firm. It is only usable after
     * sign-in, because Long.parseLong rejects a null firm id.
     */
    private static String stored(long objectId) {
        return new ConfigDBHandler().getDataByObjectIdFirmId(objectId,
                Long.parseLong(DefaultConstants.getDefaultConstantsInstance().getFirmId()), "config_data");
    }

    /** Opening Cases from the drawer loads the cases config from the server, shows its views and stores it for the firm. */
    @Test
    public void openingAnAppLoadsItsConfigAndCachesItForTheFirm() {
        VelvizaHomePage home = (VelvizaHomePage) Host.signIn("demo@velviza.test", "demo123");
        ((DrawerLayout) home.findViewById(R.id.dl_navigation_view)).openDrawer(GravityCompat.START, false);
        // The menu holds one child per drawer section, each with a grid of named items. Every item
        // is scanned and only "Cases" is clicked, so a missing Cases item shows up at the fragment
        // check below, not here.
        ViewGroup menu = (ViewGroup) home.findViewById(R.id.llay_menuviewContainer);
        for (int section = 0; section < menu.getChildCount(); section++) {
            AbsListView grid = (AbsListView) menu.getChildAt(section).findViewById(R.id.grid_list);
            for (int position = 0; position < grid.getAdapter().getCount(); position++) {
                TextView name = (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_grid_name);
                if ("Cases".equals(name.getText().toString())) {
                    grid.performItemClick(null, position, position);
                }
            }
        }
        // The condition never holds, so this just lets pending work run for the full second before
        // the screen is inspected.
        Host.waitFor(() -> false, 1000);
        Fragment top = home.getSupportFragmentManager().findFragmentById(R.id.fl_right_container);
        assertTrue(String.valueOf(top), top instanceof ObjectsHome);
        String screen = Host.visibleTexts(top.getView());
        assertTrue(screen, screen.contains("Show All") && screen.contains("By Status"));
        // Besides showing its views, the cases config must now be stored under this firm and
        // contain the viewSettings key.
        String cached = stored(AppConstants.OBJECT_CASES);
        assertNotNull(cached);
        assertTrue(cached.contains("\"viewSettings\""));
    }

    /** A stored copy for the firm is used without the server; another firm's copy is not. */
    @Test
    public void storedConfigIsKeptPerFirm() {
        Host.signIn("demo@velviza.test", "demo123");
        long firmId = Long.parseLong(DefaultConstants.getDefaultConstantsInstance().getFirmId());
        ConfigDBHandler db = new ConfigDBHandler();
        // A row for the neighbouring firm id (firmId + 1) must neither be returned for this firm
        // nor be overwritten when this firm's leads config is stored, as the last assertion of
        // this block checks.
        db.setConfigData(AppConstants.OBJECT_LEADS, firmId + 1, "{\"otherFirm\":true}");
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String leads = VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(RuntimeEnvironment.getApplication());
        // The leads config that comes back must contain leadStatuses and must equal, unchanged,
        // what was stored for the firm.
        assertTrue(leads.contains("\"leadStatuses\""));
        assertEquals(leads, stored(AppConstants.OBJECT_LEADS));
        assertEquals("{\"otherFirm\":true}", db.getDataByObjectIdFirmId(AppConstants.OBJECT_LEADS, firmId + 1, "config_data"));

        // A stored copy is used as it is, without asking the server.
        String onDevice = leads.replaceFirst("\\{", "{\"onDevice\":true,");
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("config_data", onDevice);
        // Exactly one row, this firm's leads row, must change.
        assertEquals(1, db.updateConfigData(AppConstants.OBJECT_LEADS, firmId, values));
        // Without clearing the holders, the next call would return the config already in memory
        // and never read SQLite.
        VelvizaGlobalConfigData.clearInstance();
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        assertEquals(onDevice, VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(RuntimeEnvironment.getApplication()));
    }

    /** After the caches are cleared (log off), the stored cases config is parsed again: the case form gets its layout and lists. */
    @Test
    public void storedCasesConfigIsParsedLikeAFetchedOne() {
        Host.signIn("demo@velviza.test", "demo123");
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The first load comes from the server. Its web layout is kept to compare with the one
        // parsed from the stored copy.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String fetchedLayout = VelvizaGlobalConfigData.casesConfigData.getWebLayout(context);
        assertNotNull(fetchedLayout);

        VelvizaGlobalConfigData.clearInstance();
        // CaseConstants is cleared as well, so its status list can only be refilled by parsing the
        // stored config again.
        CaseConstants.clearInstance();
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        assertEquals(fetchedLayout, VelvizaGlobalConfigData.casesConfigData.getWebLayout(context));
        assertTrue(CaseConstants.getInstance().getStatusesList().size() > 0);
    }

    /** A stored config without privilegeSettings is still read past them: each app lists its views. */
    @Test
    public void configWithoutPrivilegeSettingsStillListsTheAppsViews() throws Exception {
        VelvizaHomePage home = (VelvizaHomePage) Host.signIn("demo@velviza.test", "demo123");
        long firmId = Long.parseLong(DefaultConstants.getDefaultConstantsInstance().getFirmId());
        String[] apps = {"Customers", "Contacts", "Leads", "Opportunities"};
        long[] objectIds = {AppConstants.OBJECT_CUSTOMERS, AppConstants.OBJECT_CONTACTS, AppConstants.OBJECT_LEADS, AppConstants.OBJECT_OPPORTUNITIES};
        // For each app in turn, the test opens it so its config is fetched and stored, strips
        // privilegeSettings from the stored JSON and writes it back. It then clears the holders
        // and every module's constants and opens the app again. That second open must read the
        // edited copy and still show By Tag within 5000 ms. apps and objectIds are paired by
        // index.
        for (int i = 0; i < apps.length; i++) {
            Nav.openApp(home, apps[i]);
            JSONObject config = new JSONObject(stored(objectIds[i]));
            config.remove("privilegeSettings");
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("config_data", config.toString());
            new ConfigDBHandler().updateConfigData(objectIds[i], firmId, values);
            VelvizaGlobalConfigData.clearInstance();
            CustomerConstants.clearInstance();
            ContactConstants.clearInstance();
            LeadConstants.clearInstance();
            OpportunityConstants.clearInstance();
            Nav.openApp(home, apps[i]);
            assertTrue(apps[i], Host.waitFor(() -> Host.visibleTexts(Nav.top(home).getView()).contains("By Tag"), 5000));
        }
    }

    /** When the firm's settings changed, the server answers "Settings Updated" once and the loader asks again. */
    @Test
    public void settingsUpdatedReplyIsRetried() throws Exception {
        // A second session, made by logging in directly, adds the Nurturing lead status. The
        // loader's next leads request therefore meets changed settings, and the test passes only
        // if the new status reaches both the holder and the stored row.
        Host.signIn("demo@velviza.test", "demo123");
        // Another user of the firm adds a lead status.
        String base = System.getProperty("velviza.server");
        // The form bodies are encoded by hand: the @ of the user name is written as %40, and the
        // status name goes through URLEncoder.
        String login = post(base + "commonservlet?a=login&ac=common&v=1", "userName=demo%40velviza.test&password=demo123");
        String otherKey = new org.json.JSONObject(login).getString("sessionKey");
        post(base + "dao/v6/leads?a=createLeadStatus&v=1", "sessionKey=" + otherKey + "&name=" + URLEncoder.encode("Nurturing", "UTF-8"));

        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String leads = VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(RuntimeEnvironment.getApplication());
        assertTrue(leads, leads.contains("Nurturing"));
        assertTrue(stored(AppConstants.OBJECT_LEADS).contains("Nurturing"));
    }

    /**
     * Sends a form POST and returns the whole reply as text. HttpURLConnection's getInputStream
     * throws IOException on an error status, so a refused request fails the test rather than
     * returning a body.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the entire
            // body as one token. An empty reply throws NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
