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

import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.emails.ObjectsHome;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.host.Host;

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

/** J6: each module's config is loaded from the server once and kept in SQLite per firm. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTest {

    @Before
    public void forgetLoadedConfigs() {
        // The holders are process-wide; a fresh process starts without them.
        VelvizaGlobalConfigData.clearInstance();
    }

    private static String stored(long objectId) {
        return new ConfigDBHandler().getDataByObjectIdFirmId(objectId,
                Long.parseLong(DefaultConstants.getDefaultConstantsInstance().getFirmId()), "config_data");
    }

    /** Opening Cases from the drawer loads the cases config from the server, shows its views and stores it for the firm. */
    @Test
    public void openingAnAppLoadsItsConfigAndCachesItForTheFirm() {
        VelvizaHomePage home = (VelvizaHomePage) Host.signIn("demo@velviza.test", "demo123");
        ((DrawerLayout) home.findViewById(R.id.dl_navigation_view)).openDrawer(GravityCompat.START, false);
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
        Host.waitFor(() -> false, 1000);
        Fragment top = home.getSupportFragmentManager().findFragmentById(R.id.fl_right_container);
        assertTrue(String.valueOf(top), top instanceof ObjectsHome);
        String screen = Host.visibleTexts(top.getView());
        assertTrue(screen, screen.contains("Show All") && screen.contains("By Status"));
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
        db.setConfigData(AppConstants.OBJECT_LEADS, firmId + 1, "{\"otherFirm\":true}");
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String leads = VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(RuntimeEnvironment.getApplication());
        assertTrue(leads.contains("\"leadStatuses\""));
        assertEquals(leads, stored(AppConstants.OBJECT_LEADS));
        assertEquals("{\"otherFirm\":true}", db.getDataByObjectIdFirmId(AppConstants.OBJECT_LEADS, firmId + 1, "config_data"));

        // A stored copy is used as it is, without asking the server.
        String onDevice = leads.replaceFirst("\\{", "{\"onDevice\":true,");
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("config_data", onDevice);
        assertEquals(1, db.updateConfigData(AppConstants.OBJECT_LEADS, firmId, values));
        VelvizaGlobalConfigData.clearInstance();
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        assertEquals(onDevice, VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(RuntimeEnvironment.getApplication()));
    }

    /** After the caches are cleared (log off), the stored cases config is parsed again: the case form gets its layout and lists. */
    @Test
    public void storedCasesConfigIsParsedLikeAFetchedOne() {
        Host.signIn("demo@velviza.test", "demo123");
        android.content.Context context = RuntimeEnvironment.getApplication();
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String fetchedLayout = VelvizaGlobalConfigData.casesConfigData.getWebLayout(context);
        assertNotNull(fetchedLayout);

        VelvizaGlobalConfigData.clearInstance();
        com.velviza.cases.CaseConstants.clearInstance();
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        assertEquals(fetchedLayout, VelvizaGlobalConfigData.casesConfigData.getWebLayout(context));
        assertTrue(com.velviza.cases.CaseConstants.getInstance().getStatusesList().size() > 0);
    }

    /** Every module's loader gets its config from the server and keeps it for the firm, in the activity table for activities. */
    @Test
    public void everyModuleLoadsAndStoresItsConfig() {
        Host.signIn("demo@velviza.test", "demo123");
        android.content.Context context = RuntimeEnvironment.getApplication();
        long firmId = Long.parseLong(DefaultConstants.getDefaultConstantsInstance().getFirmId());
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String[] loaded = {
                VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(context),
                VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context),
                VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context),
                VelvizaGlobalConfigData.expenseConfigData.getExpenseConfigData(context),
                VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context),
                VelvizaGlobalConfigData.taskConfigData.getTaskConfigData(context),
                VelvizaGlobalConfigData.eventConfigData.getEventConfigData(context),
                VelvizaGlobalConfigData.callLogConfigData.getCallLogConfigData(context),
                VelvizaGlobalConfigData.followupConfigData.getFollowUpConfigData(context),
                VelvizaGlobalConfigData.noteConfigData.getNoteConfigData(context),
                VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(context)};
        long[] objects = {AppConstants.OBJECT_CUSTOMERS, AppConstants.OBJECT_CONTACTS, AppConstants.OBJECT_OPPORTUNITIES,
                AppConstants.OBJECT_EXPENSE_REPORT, AppConstants.OBJECT_INVOICE};
        long[] activities = {AppConstants.ACTIVITY_TASK, AppConstants.ACTIVITY_EVENT, AppConstants.ACTIVITY_CALLLOG,
                AppConstants.ACTIVITY_FOLLOWUP, AppConstants.ACTIVITY_NOTE, AppConstants.OBJECT_ACTIVITIES};
        for (int index = 0; index < objects.length; index++) {
            assertTrue("object " + objects[index], loaded[index] != null && loaded[index].startsWith("{"));
            assertEquals(loaded[index], stored(objects[index]));
        }
        ActivityConfigDBHandler activityDb = new ActivityConfigDBHandler();
        for (int index = 0; index < activities.length; index++) {
            String config = loaded[objects.length + index];
            assertTrue("activity " + activities[index], config != null && config.startsWith("{"));
            assertEquals(config, activityDb.getDataByObjectIdFirmId(activities[index], firmId, "config_data"));
        }
    }

    /** When the firm's settings changed, the server answers "Settings Updated" once and the loader asks again. */
    @Test
    public void settingsUpdatedReplyIsRetried() throws Exception {
        Host.signIn("demo@velviza.test", "demo123");
        // Another user of the firm adds a lead status.
        String base = System.getProperty("velviza.server");
        String login = post(base + "commonservlet?a=login&ac=common&v=1", "userName=demo%40velviza.test&password=demo123");
        String otherKey = new org.json.JSONObject(login).getString("sessionKey");
        post(base + "dao/v6/leads?a=createLeadStatus&v=1", "sessionKey=" + otherKey + "&name=" + URLEncoder.encode("Nurturing", "UTF-8"));

        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String leads = VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(RuntimeEnvironment.getApplication());
        assertTrue(leads, leads.contains("Nurturing"));
        assertTrue(stored(AppConstants.OBJECT_LEADS).contains("Nurturing"));
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static String firstName(java.util.List<com.velviza.emails.data.DropDown> options) {
        return options == null || options.isEmpty() ? null : options.get(0).getName();
    }

    /** Each module's loader fills its constants holder from the server's config reply. */
    @Test
    public void eachModulesConstantsHoldTheListsOfItsConfigReply() {
        Host.signIn("demo@velviza.test", "demo123");
        android.content.Context context = RuntimeEnvironment.getApplication();
        com.velviza.customers.CustomerConstants.clearInstance();
        com.velviza.contacts.ContactConstants.clearInstance();
        com.velviza.leads.LeadConstants.clearInstance();
        com.velviza.opportunities.OpportunityConstants.clearInstance();
        com.velviza.cases.CaseConstants.clearInstance();
        com.velviza.invoice.InvoiceConstants.getInvoiceConstantsInstance().setInvoicePaymentMethodList(null);
        com.velviza.expensereport.ExpenseReportConstants.clearInstance();
        com.velviza.activities.callLog.CallLogConstants.getCallLogConstantsInstance().setCallTypeList(null);
        VelvizaGlobalConfigData.clearInstance();
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(context);
        VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
        VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(context);
        VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);
        VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
        VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);
        VelvizaGlobalConfigData.expenseConfigData.getExpenseConfigData(context);
        VelvizaGlobalConfigData.noteConfigData.getNoteConfigData(context);
        VelvizaGlobalConfigData.callLogConfigData.getCallLogConfigData(context);
        assertEquals("Gold", firstName(com.velviza.customers.CustomerConstants.getCustomerConstantsInstance().getCategoriesList()));
        assertEquals("Customer", firstName(com.velviza.contacts.ContactConstants.getContactConstantsInstance().getContactTypeList()));
        assertEquals("New", firstName(com.velviza.leads.LeadConstants.getLeadConstantsInstance().getLeadStatusList()));
        assertEquals("Prospecting", firstName(com.velviza.opportunities.OpportunityConstants.getOpportunityConstantsInstance().getSalesStagesList()));
        assertEquals("Open", firstName(com.velviza.cases.CaseConstants.getInstance().getStatusesList()));
        assertEquals("Check", firstName(com.velviza.invoice.InvoiceConstants.getInvoiceConstantsInstance().getInvoicePaymentMethodList()));
        assertEquals("Travel", firstName(com.velviza.expensereport.ExpenseReportConstants.getExpenseReportConstantsInstance().getExpenseReportCategoriesList()));
        assertEquals("Y", com.velviza.activities.notes.NoteConstants.getNoteConstantsInstance().getIsDeleteNotes());
        assertEquals("Outgoing call", firstName(com.velviza.activities.callLog.CallLogConstants.getCallLogConstantsInstance().getCallTypeList()));
    }
}
