package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.data.DefaultConstants;

/**
 * Keeps the signed-in user's data (the getUserData reply) in the user-data table, one row, and
 * keeps DefaultConstants' UserData in step with it.
 */
public class UserDataDBHelper {

    static final String CHECK_ROLES = "check_roles";
    static final String COUNTRY_CODE = "country_code";
    static final String CURRENCY_CODE = "currency_code";
    static final String DATE_PATTERN = "date_pattern";
    static final String EMAIL_ID = "email_id";
    static final String EMPLOYEE_ID = "employee_id";
    static final String FIRST_NAME = "first_name";
    static final String LAST_NAME = "last_name";
    static final String FULL_NAME = "full_name";
    static final String IS_SUPER_USER = "is_super_user";
    static final String TIMEZONE_SHORT_CODE = "timezone_short_code";
    static final String USER_PRIVILEGE_MAP = "user_privilege_map";
    static final String USER_ROLES = "user_roles";

    public UserDataDBHelper() {
    }

    /**
     * Empties the user-data table.
     */
    public void resetUserDataTable() {
        SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getWritableDatabase();
        database.delete(DBHelper.TABLE_USER_DATA, null, null);
    }

    /**
     * Stores the user's data (columns check_roles, country_code, currency_code, date_pattern,
     * email_id, employee_id, first_name, last_name, full_name, is_super_user,
     * timezone_short_code, user_privilege_map, user_roles) and refreshes the current UserData
     * from it.
     */
    public void setUserData(ContentValues userData) {
        SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getWritableDatabase();
        database.insert(DBHelper.TABLE_USER_DATA, null, userData);
        DefaultConstants.getDefaultConstantsInstance().getUserData().setUserData(userData);
    }

    /**
     * Returns the stored user data, or null when none is stored.
     */
    public ContentValues getUserData() {
        ContentValues userData = null;
        SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getReadableDatabase();
        Cursor cursor = database.query(DBHelper.TABLE_USER_DATA, null, null, null, null, null,
                null, "1");
        try {
            if (cursor.moveToFirst()) {
                userData = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, userData);
            }
        } finally {
            cursor.close();
        }
        return userData;
    }
}
