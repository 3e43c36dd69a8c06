package com.velviza.common;

import android.content.Context;

import com.velviza.contentproviders.SortColumnsHelper;

/**
 * Base of the per-module sort helpers (CasesListSortHelper, OpportunitySortHelper and the customer,
 * contact and lead ones). The sort choices of a list live in the object_sort_column table
 * (SortColumnsHelper.SORT_COLUMN_URI), one row per choice: "_id" is the object id,
 * "sort_column_name" the label shown in the list's sort menu and "sort_column" the server field the
 * list is sorted by (no sort_column = the server's default order).
 */
public class ListSortHelper {

    /**
     * Context used to reach the content resolver and the resources.
     */
    protected Context context;

    /**
     * @param context - to get reference of the application context.
     */
    public ListSortHelper(Context context) {
        this.context = context;
    }

    /**
     * Called whenever a module's configuration is (re)loaded. The base clears the sort rows stored
     * for the object from the previous configuration, so that the rows the subclass writes after
     * this call are the object's only sort choices.
     *
     * @param configData - configuration data holding the web layout.
     * @param objectId - object id whose sort rows are written.
     */
    public void updateSortColumns(String configData, long objectId) {
        context.getContentResolver().delete(SortColumnsHelper.SORT_COLUMN_URI,
                SortColumnsHelper.OBJECT_ID + "=?", new String[]{String.valueOf(objectId)});
    }
}
