package com.velviza.lists;

import static com.velviza.Nav.openApp;
import static com.velviza.Nav.shown;
import static com.velviza.Nav.tapRow;
import static com.velviza.lists.ObjectListsTest.tapText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A queue filtered by one of the user's employees, and an employee's or a team's follow-ups (the subordinates fetched at sign-in). */
@RunWith(RobolectricTestRunner.class)
public class EmployeeQueuesTest {

    @Before
    public void freshStart() {
        VelvizaGlobalConfigData.clearInstance();
    }

    /** Opens the case home's menu, expands the group and taps the employee or team; returns what the list shows. */
    private static String openEmployee(String menu, String group, String employee) {
        Activity home = openApp("Cases");
        View pane = home.findViewById(R.id.fl_right_container);
        tapRow((ListView) home.findViewById(R.id.lv_menu), menu);
        assertTrue(shown(pane), Host.waitFor(() -> shown(pane).contains(group), 5000));
        assertTrue(tapText(pane, group));
        assertTrue(shown(pane), Host.waitFor(() -> shown(pane).contains(employee), 5000));
        assertTrue(tapText(pane, employee));
        Host.waitFor(() -> shown(pane).contains("CS-1"), 5000);
        return shown(pane);
    }

    @Test
    public void allMyEmployeesQueueListsTheChosenEmployeesCases() {
        String screen = openEmployee("By Queue", "All My Employees", "Sam Lee");
        assertTrue(screen, screen.contains("CS-1002"));
        assertFalse(screen, screen.contains("CS-1001") || screen.contains("CS-1003"));
    }

    @Test
    public void myEmployeesFollowupsListTheChosenEmployeesCases() {
        String screen = openEmployee("To Follow Up", "My Employees Followups", "Sam Lee");
        assertTrue(screen, screen.contains("CS-1002"));
        assertFalse(screen, screen.contains("CS-1001"));
    }

    /** Cases send a team's follow-ups under their own key (followUpTeamId), not teamId. */
    @Test
    public void myTeamsFollowupsListTheChosenTeamsCases() {
        String screen = openEmployee("To Follow Up", "My Teams Followups", "Support");
        assertTrue(screen, screen.contains("CS-1001"));
        assertFalse(screen, screen.contains("CS-1002") || screen.contains("CS-1003"));
    }
}
