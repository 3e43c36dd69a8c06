/*
 * Stores and reads per-object, per-firm config text in the activityconfigdata table through the
 * shared AppAnalyticsUtil.dbHelper. setConfigData adds a row, updateConfigData changes the rows
 * that match an object_id and firm_id pair, and getDataByObjectIdFirmId reads one named column
 * back from the first such row.
 */
package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.emails.AppAnalyticsUtil;

public class ActivityConfigDBHandler {

   public static final String ID = "id";
   static final String TABLE_ACTIVITY_CONFIG = "activityconfigdata";
   public static final String OBJECT_ID = "object_id";
   static final String FIRM_ID = "firm_id";
   public static final String CONFIG_DATA = "config_data";

   public void setConfigData(long objectId, long firmId, String configData) {
      SQLiteDatabase database = AppAnalyticsUtil.dbHelper
            .getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put(OBJECT_ID, objectId);
      values.put(FIRM_ID, firmId);
      values.put(CONFIG_DATA, configData);
      // insert adds a new row on every call and does not check for an existing pair.
      // SQLiteDatabase.insert reports failure by returning -1, and that value is dropped here.
      database.insert(TABLE_ACTIVITY_CONFIG, null, values);
   }

   public int updateConfigData(long objectId, long firmId,
                               ContentValues configData) {
      SQLiteDatabase database = AppAnalyticsUtil.dbHelper
            .getWritableDatabase();
      // Both ids are bound as strings to the placeholders. The result is the number of rows
      // changed, so 0 means no row had this pair.
      return database.update(TABLE_ACTIVITY_CONFIG, configData, OBJECT_ID + "=? and "
            + FIRM_ID + "=?", new String[]{String.valueOf(objectId), String.valueOf(firmId)});
   }

   public String getDataByObjectIdFirmId(long objectId, long firmId, String selectionData) {
      String selectionObjectData  = null;
      SQLiteDatabase database = AppAnalyticsUtil.dbHelper
            .getReadableDatabase();
      Cursor cursor = null;
      try {
         /* SELECT selectionData from activityconfigdata where object_id=? and firm_id=? */
         cursor = database.query(TABLE_ACTIVITY_CONFIG,
               new String[]{selectionData}, OBJECT_ID + "=? and "
               + FIRM_ID + "=?", new String[]{String.valueOf(objectId), String.valueOf(firmId)}, null, null, null);
         if (cursor != null) {
            cursor.moveToFirst();
            // Only the first matching row is read. With no match the method returns null.
            if (cursor.getCount() > 0) {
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
