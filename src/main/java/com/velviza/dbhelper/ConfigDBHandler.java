/*
 * Keeps app config text in the appconfigdata table, keyed by object_id and firm_id, through the
 * shared AppAnalyticsUtil.dbHelper. Writes go through setConfigData, which inserts, and
 * updateConfigData, which rewrites matching rows with columns the caller chooses. Reads pick one
 * column named by the caller, matched either by object_id alone or by the id pair.
 */
package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.emails.AppAnalyticsUtil;

public class ConfigDBHandler {

    public static final String ID = "id";
    static final String TABLE_CONFIG = "appconfigdata";
    public static final String OBJECT_ID = "object_id";
    static final String FIRM_ID = "firm_id";
    public static final String LABEL_DATA = "label_data";
    public static final String CONFIG_DATA = "config_data";

    public void setConfigData(long objectId, long firmId, String configData) {
        SQLiteDatabase database = AppAnalyticsUtil.dbHelper
                .getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(OBJECT_ID, objectId);
        values.put(FIRM_ID, firmId);
        values.put(CONFIG_DATA, configData);
        database.insert(TABLE_CONFIG, null, values);
    }

    /**
     * configData holds column-to-value pairs, so this can change label_data as well as
     * config_data. The return is the count of rows changed, which is 0 when no row has this
     * object_id and firm_id.
     */
    public int updateConfigData(long objectId, long firmId,
                                ContentValues configData) {
        SQLiteDatabase database = AppAnalyticsUtil.dbHelper
                .getWritableDatabase();
        int noRowsUpdated = database.update(TABLE_CONFIG, configData, OBJECT_ID + "=? and "
                + FIRM_ID + "=?", new String[]{String.valueOf(objectId), String.valueOf(firmId)});
        return noRowsUpdated;
    }

    /**
     * Filters on object_id only, so when several firms share an object id, the first row the query
     * returns is used.
     */
    public String getDataByObjectId(long objectId, String selectionData) {
        String labelData = null;
        SQLiteDatabase database = AppAnalyticsUtil.dbHelper
                .getReadableDatabase();
        Cursor cursor = null;
        try {
            /* SELECT selectionData from appconfigdata where object_id=? */
            cursor = database.query(TABLE_CONFIG,
                    new String[]{selectionData}, OBJECT_ID + "=?", new String[]{String.valueOf(objectId)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // The projection holds only the selectionData column, so index 0 and
                // getColumnIndex(selectionData) name the same column. A NULL there leaves the
                // result null, as does an empty result.
                if (cursor.getCount() > 0 && !cursor.isNull(0)) {
                    labelData = cursor.getString(cursor.getColumnIndex(selectionData));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return labelData;
    }

    public String getDataByObjectIdFirmId(long objectId, long firmId, String selectionData) {
        String selectionObjectData = null;
        SQLiteDatabase database = AppAnalyticsUtil.dbHelper
                .getReadableDatabase();
        Cursor cursor = null;
        try {
            /* SELECT selectionData from appconfigdata where object_id=? and firm_id=? */
            cursor = database.query(TABLE_CONFIG,
                    new String[]{selectionData}, OBJECT_ID + "=? and "
                            + FIRM_ID + "=?", new String[]{String.valueOf(objectId), String.valueOf(firmId)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // Same guard as above: null is returned both when no row matches and when the
                // stored value is NULL, so a caller cannot tell the two apart.
                if (cursor.getCount() > 0 && !cursor.isNull(0)) {
                    selectionObjectData = cursor.getString(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return selectionObjectData;
    }

}
