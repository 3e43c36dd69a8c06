/*
 * Caches country records (id, name, code, date format and currency code) in the appComCountries
 * table through the shared AppAnalyticsUtil.dbHelper. addCountry writes one AppComCountry as a
 * row, getCountryByCode maps a country code to its name, and getAllCountries rebuilds
 * AppComCountry objects from every row, sorted by name.
 */
package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.data.AppComCountry;

import java.util.ArrayList;
import java.util.List;

public class CountryDBHandler {

    static final String TABLE_COUNTRIES = "appComCountries";
    static final String COUNTRY_ID = "country_id";
    static final String COUNTRY_NAME = "country_name";
    static final String COUNTRY_CODE = "country_code";
    static final String DATE_FORMAT = "date_format";
    static final String CURRENCY_CODE = "currency_code";

    public void addCountry(AppComCountry appComCountry) {

        SQLiteDatabase database = AppAnalyticsUtil.dbHelper
                .getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id is held as a string on AppComCountry but stored as an integer. Long.parseLong
        // throws NumberFormatException for a null or non-numeric id, and then nothing is inserted.
        values.put(COUNTRY_ID, Long.parseLong(appComCountry.getCountryId()));
        values.put(COUNTRY_NAME, appComCountry.getCountryName());
        values.put(COUNTRY_CODE, appComCountry.getCountryCode());
        values.put(DATE_FORMAT, appComCountry.getDateFormat());
        values.put(CURRENCY_CODE, appComCountry.getCurrencyCode());

        // Each call inserts a new row. No existing row with the same id or code is replaced here.
        database.insert(TABLE_COUNTRIES, null, values);
    }

    /**
     * Function to get countryName
     *
     * @param countryCode
     * @return countryName
     */
    public String getCountryByCode(String countryCode) {
        String countryName = null;
        SQLiteDatabase database = AppAnalyticsUtil.dbHelper
                .getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_COUNTRIES,
                    new String[]{COUNTRY_NAME}, COUNTRY_CODE + "=?",
                    new String[]{countryCode}, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // If several rows share the code, the name from the first returned row is used. No
                // match gives null.
                if (cursor.getCount() > 0) {
                    countryName = cursor.getString(cursor
                            .getColumnIndex(COUNTRY_NAME));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countryName;

    }

    /**
     * Function to get all countries
     *
     * @return countryList
     */
    public List<AppComCountry> getAllCountries() {
        // Stays null when the table is empty, so callers get null rather than an empty list.
        List<AppComCountry> countryList = null;
        SQLiteDatabase database = AppAnalyticsUtil.dbHelper
                .getReadableDatabase();
        Cursor cursor = null;
        try {
            // The column order in this projection fixes the indexes 0 to 4 that are read below.
            cursor = database.query(TABLE_COUNTRIES, new String[]{
                            COUNTRY_ID, COUNTRY_NAME, COUNTRY_CODE, DATE_FORMAT,
                            CURRENCY_CODE}, null, null, null, null,
                    COUNTRY_NAME + " ASC");
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    countryList = new ArrayList<AppComCountry>();
                    do {
                        AppComCountry appComCountry = new AppComCountry();
                        // Reading the id back as a long and turning it into a string normalizes
                        // it. For example, an id of "042" passed to addCountry is stored as 42 and
                        // comes back as "42".
                        appComCountry.setCountryId(String.valueOf(cursor.getLong(0)));
                        appComCountry.setCountryName(cursor.getString(1));
                        appComCountry.setCountryCode(cursor.getString(2));
                        appComCountry.setDateFormat(cursor.getString(3));
                        appComCountry.setCurrencyCode(cursor.getString(4));
                        countryList.add(appComCountry);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countryList;
    }

}
