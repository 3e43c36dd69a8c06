package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.emails.AppAnalyticsUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the signed-in user's subordinate employees from the subordinates table (employee_id,
 * first_name, last_name and parent_id, the employee they report to; the user's direct reports
 * name the user, who is not stored, so they head the hierarchy). Sign-in fills it. The cursors it
 * returns are already on their first row when they have one.
 */
public class SubOrdinatesHelper {

    static final String EMPLOYEE_ID = "employee_id";
    static final String FIRST_NAME = "first_name";
    static final String LAST_NAME = "last_name";
    static final String PARENT_ID = "parent_id";

    public SubOrdinatesHelper() {
    }

    /**
     * Replaces the stored subordinates with those of a getAllSubordinateEmployees reply, a bare
     * array of employees (employeeId, firstName, lastName, managerId). An employee's managerId is
     * kept as their parent_id; the user's direct reports name the user, who is not stored.
     */
    public void setSubOrdinates(JSONArray employees) {
        SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getWritableDatabase();
        database.delete(DBHelper.TABLE_SUBORDINATES, null, null);
        for (int index = 0; index < employees.length(); index++) {
            JSONObject employee = employees.optJSONObject(index);
            if (employee == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(EMPLOYEE_ID, employee.optLong("employeeId"));
            values.put(FIRST_NAME, employee.optString("firstName"));
            values.put(LAST_NAME, employee.optString("lastName"));
            values.put(PARENT_ID, employee.optLong("managerId"));
            database.insert(DBHelper.TABLE_SUBORDINATES, null, values);
        }
    }

    /**
     * The top of the hierarchy: the employees who report to no stored employee, by name.
     */
    public Cursor getParentSubOrdinates() {
        SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getReadableDatabase();
        Cursor cursor = database.query(DBHelper.TABLE_SUBORDINATES,
                new String[]{EMPLOYEE_ID, FIRST_NAME, LAST_NAME, PARENT_ID},
                PARENT_ID + " IS NULL OR " + PARENT_ID + " = 0 OR " + PARENT_ID
                        + " NOT IN (SELECT " + EMPLOYEE_ID + " FROM " + DBHelper.TABLE_SUBORDINATES
                        + ")", null, null, null, FIRST_NAME + ", " + LAST_NAME);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * The employees who report to the given employee, by name.
     */
    public Cursor getSubOrdinatesByParentId(int parentId) {
        SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getReadableDatabase();
        Cursor cursor = database.query(DBHelper.TABLE_SUBORDINATES,
                new String[]{EMPLOYEE_ID, FIRST_NAME, LAST_NAME, PARENT_ID},
                PARENT_ID + " = ?", new String[]{String.valueOf(parentId)}, null, null,
                FIRST_NAME + ", " + LAST_NAME);
        cursor.moveToFirst();
        return cursor;
    }
}
