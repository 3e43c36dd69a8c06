package com.velviza.emails.data;

import android.content.ContentValues;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The signed-in user: names, e-mail, employee id, locale settings, privileges and roles. Its
 * stored part comes from the user-data table (see UserDataDBHelper); the plan code and profile
 * image are set from the replies that carry them.
 */
public class UserData {

    private boolean checkRoles;
    private String countryCode;
    private String currencyCode;
    private String dateFormat;
    private String employeeEmailid;
    private String employeeId;
    private String firstName;
    private String lastName;
    private String employeeName;
    private String isSuperUser;
    private String timeZoneCode;
    private List<String> userPrivilegeList;
    private List<String> userRoles;
    private String planCode;
    private String employeeProfileImageUrl;

    UserData() {
    }

    /**
     * Takes the stored part from a row of the user-data table: the columns' values replace the
     * current ones; the privilege list becomes the keys of user_privilege_map and the roles the
     * entries of user_roles.
     */
    public void setUserData(ContentValues values) {
        if (values == null) {
            return;
        }
        Integer checkRolesValue = values.getAsInteger("check_roles");
        checkRoles = checkRolesValue != null && checkRolesValue != 0;
        countryCode = values.getAsString("country_code");
        currencyCode = values.getAsString("currency_code");
        dateFormat = values.getAsString("date_pattern");
        employeeEmailid = values.getAsString("email_id");
        employeeId = values.getAsString("employee_id");
        firstName = values.getAsString("first_name");
        lastName = values.getAsString("last_name");
        employeeName = values.getAsString("full_name");
        isSuperUser = values.getAsString("is_super_user");
        timeZoneCode = values.getAsString("timezone_short_code");
        String privilegeMap = values.getAsString("user_privilege_map");
        if (privilegeMap != null) {
            try {
                List<String> privileges = new ArrayList<String>();
                Iterator<String> keys = new JSONObject(privilegeMap).keys();
                while (keys.hasNext()) {
                    privileges.add(keys.next());
                }
                userPrivilegeList = privileges;
            } catch (JSONException e) {
                Log.d("UserData", "setUserData : " + e.getMessage());
            }
        }
        String roles = values.getAsString("user_roles");
        if (roles != null) {
            try {
                JSONArray rolesArray = new JSONArray(roles);
                List<String> roleNames = new ArrayList<String>();
                for (int index = 0; index < rolesArray.length(); index++) {
                    roleNames.add(rolesArray.optString(index));
                }
                userRoles = roleNames;
            } catch (JSONException e) {
                Log.d("UserData", "setUserData : " + e.getMessage());
            }
        }
    }

    public boolean isCheckRoles() {
        return checkRoles;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * The user's date pattern (for example "MM/dd/yyyy").
     */
    public String getDateFormat() {
        return dateFormat;
    }

    public String getEmployeeEmailid() {
        return employeeEmailid;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * The user's full name.
     */
    public String getEmployeeName() {
        return employeeName;
    }

    public String getIsSuperUser() {
        return isSuperUser;
    }

    /**
     * The short code of the user's time zone.
     */
    public String getTimeZoneCode() {
        return timeZoneCode;
    }

    /**
     * The names of the user's privileges (for example "CRM_ACCESS_ACCOUNTS"), or null before any
     * user data was stored.
     */
    public List<String> getUserPrivilegeList() {
        return userPrivilegeList;
    }

    public void setLocalUserPrivilegeList(List<String> localUserPrivilegeList) {
        this.userPrivilegeList = localUserPrivilegeList;
    }

    public List<String> getUserRoles() {
        return userRoles;
    }

    public void setUserRoles(List<String> userRoles) {
        this.userRoles = userRoles;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getEmployeeProfileImageUrl() {
        return employeeProfileImageUrl;
    }

    public void setEmployeeProfileImageUrl(String employeeProfileImageUrl) {
        this.employeeProfileImageUrl = employeeProfileImageUrl;
    }
}
