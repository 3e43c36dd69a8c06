package com.velviza.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velviza.apputil.AppConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.contentproviders.SortColumnsHelper;

/**
 * The app's one SQLite database, a local cache of what the server sent: the modules'
 * configuration, the countries, the signed-in user and their subordinates, and the rows of the
 * lists the list provider serves. An upgrade drops every table and starts the cache afresh.
 */
public class DBHelper extends SQLiteOpenHelper {

    /** The table holding the signed-in user's data (one row). */
    static final String TABLE_USER_DATA = "user_data";
    /** The table holding the signed-in user's subordinate employees. */
    static final String TABLE_SUBORDINATES = "subordinates";

    /**
     * The objects whose records have a list table and a detail table (list_objects_&lt;id&gt; and
     * detail_objects_&lt;id&gt;).
     */
    private static final Long[] LIST_OBJECT_IDS = {AppConstants.OBJECT_CONTACTS,
            AppConstants.OBJECT_CUSTOMERS, AppConstants.OBJECT_LEADS,
            AppConstants.OBJECT_OPPORTUNITIES, AppConstants.OBJECT_EXPENSE_REPORT,
            AppConstants.OBJECT_INVOICE, AppConstants.OBJECT_CASES, AppConstants.OBJECT_EMAIL};

    /** The activity list tables; their rows are shaped like the object list rows. */
    private static final String[] ACTIVITY_LIST_TABLES = {ListHelper.TABLE_TASK_LIST,
            ListHelper.TABLE_EVENT_LIST, ListHelper.TABLE_CALL_LOG_LIST,
            ListHelper.TABLE_FOLLOWUPS_LIST, ListHelper.TABLE_NOTES_LIST,
            ListHelper.TABLE_DOCUMENT_LIST, ListHelper.TABLE_MYAGENDA_LIST};

    private static DBHelper instance;

    private final Context appContext;

    private DBHelper(Context appContext) {
        super(appContext, AppConstants.DATABASE_NAME, null, AppConstants.DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * Returns the helper of the application the context belongs to, creating it on first use.
     */
    public static synchronized DBHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new DBHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + ConfigDBHandler.TABLE_CONFIG + " ("
                + ConfigDBHandler.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ConfigDBHandler.OBJECT_ID + " INTEGER, "
                + ConfigDBHandler.FIRM_ID + " INTEGER, "
                + ConfigDBHandler.LABEL_DATA + " TEXT, "
                + ConfigDBHandler.CONFIG_DATA + " TEXT)");
        db.execSQL("CREATE TABLE " + ActivityConfigDBHandler.TABLE_ACTIVITY_CONFIG + " ("
                + ActivityConfigDBHandler.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ActivityConfigDBHandler.OBJECT_ID + " INTEGER, "
                + ActivityConfigDBHandler.FIRM_ID + " INTEGER, "
                + ActivityConfigDBHandler.CONFIG_DATA + " TEXT)");
        db.execSQL("CREATE TABLE " + CountryDBHandler.TABLE_COUNTRIES + " ("
                + CountryDBHandler.COUNTRY_ID + " INTEGER, "
                + CountryDBHandler.COUNTRY_NAME + " TEXT, "
                + CountryDBHandler.COUNTRY_CODE + " TEXT, "
                + CountryDBHandler.DATE_FORMAT + " TEXT, "
                + CountryDBHandler.CURRENCY_CODE + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_USER_DATA + " ("
                + UserDataDBHelper.CHECK_ROLES + " INTEGER, "
                + UserDataDBHelper.COUNTRY_CODE + " TEXT, "
                + UserDataDBHelper.CURRENCY_CODE + " TEXT, "
                + UserDataDBHelper.DATE_PATTERN + " TEXT, "
                + UserDataDBHelper.EMAIL_ID + " TEXT, "
                + UserDataDBHelper.EMPLOYEE_ID + " TEXT, "
                + UserDataDBHelper.FIRST_NAME + " TEXT, "
                + UserDataDBHelper.LAST_NAME + " TEXT, "
                + UserDataDBHelper.FULL_NAME + " TEXT, "
                + UserDataDBHelper.IS_SUPER_USER + " TEXT, "
                + UserDataDBHelper.TIMEZONE_SHORT_CODE + " TEXT, "
                + UserDataDBHelper.USER_PRIVILEGE_MAP + " TEXT, "
                + UserDataDBHelper.USER_ROLES + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SUBORDINATES + " ("
                + SubOrdinatesHelper.EMPLOYEE_ID + " INTEGER, "
                + SubOrdinatesHelper.FIRST_NAME + " TEXT, "
                + SubOrdinatesHelper.LAST_NAME + " TEXT, "
                + SubOrdinatesHelper.PARENT_ID + " INTEGER)");

        // A record appears once per list it was fetched for; fetching the same list again
        // replaces its row. A record's detail row is kept once and replaced when it comes again.
        for (Long objectId : LIST_OBJECT_IDS) {
            createListTable(db, ListHelper.getListTableName(objectId));
            db.execSQL("CREATE TABLE " + ListHelper.getDetailTableName(objectId) + " ("
                    + ListHelper.ViewHelper.OBJECT_REF_ID + " INTEGER PRIMARY KEY ON CONFLICT REPLACE, "
                    + ListHelper.ViewHelper.OBJECT_ID + " INTEGER, "
                    + ListHelper.ViewHelper.OBJECT_DATA + " TEXT)");
        }
        for (String tableName : ACTIVITY_LIST_TABLES) {
            createListTable(db, tableName);
        }

        db.execSQL("CREATE TABLE " + ListHelper.TABLE_TERRITORY_LIST + " ("
                + ListHelper.TerritoryHelper._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ListHelper.TerritoryHelper.TERRITORY_ID + " INTEGER, "
                + ListHelper.TerritoryHelper.TERRITORY_NAME + " TEXT, "
                + ListHelper.TerritoryHelper.PARENT_TERRITORY_ID + " INTEGER, "
                + ListHelper.TerritoryHelper.HAS_CHILD + " INTEGER DEFAULT 0, "
                + ListHelper.TerritoryHelper.IS_ENABLED + " INTEGER DEFAULT 0)");
        // One row per sort choice of an object, so "_id" (the object id) repeats.
        db.execSQL("CREATE TABLE " + SortColumnsHelper.TABLE_OBJECT_SORT_COLUMN + " ("
                + SortColumnsHelper.OBJECT_ID + " INTEGER, "
                + SortColumnsHelper.SORT_COLUMN + " TEXT, "
                + SortColumnsHelper.SORT_COLUMN_NAME + " TEXT)");
    }

    /**
     * Creates a list table: one row per record and list identifier.
     */
    private static void createListTable(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE " + tableName + " ("
                + ListHelper.AppList.OBJECT_REF_ID + " INTEGER, "
                + ListHelper.AppList.OBJECT_ID + " INTEGER, "
                + ListHelper.AppList.LIST_IDENTIFIER + " TEXT, "
                + ListHelper.AppList.SORT_FIELD_VALUE + " TEXT, "
                + ListHelper.AppList.LAST_FETCHED_DATE + " TEXT, "
                + ListHelper.AppList.SUMMARY_DATA_JSON + " TEXT, "
                + "UNIQUE (" + ListHelper.AppList.OBJECT_REF_ID + ", "
                + ListHelper.AppList.LIST_IDENTIFIER + ") ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Everything here is a cache of server data, so the tables are simply made again.
        android.database.Cursor cursor = db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%'"
                        + " AND name <> 'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                db.execSQL("DROP TABLE IF EXISTS \"" + cursor.getString(0) + "\"");
            }
        } finally {
            cursor.close();
        }
        onCreate(db);
    }
}
