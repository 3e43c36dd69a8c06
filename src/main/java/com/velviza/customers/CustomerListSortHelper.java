package com.velviza.customers;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apputil.AppUtil;
import com.velviza.common.ListSortHelper;
import com.velviza.contentproviders.SortColumnsHelper;
import com.velviza.emails.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer-specific sort choices, added on top of the rows that ListSortHelper writes.
 */
public class CustomerListSortHelper extends ListSortHelper {

    /**
     * Constructor with Context as parameter.
     *
     * @param context - to get reference of the application context.
     */
    public CustomerListSortHelper(Context context) {
        super(context);
    }

    /**
     * The parent's rows are written first. Then the default row and one row per sortable customer
     * field go in, all keyed by the same id. The labels are the field labels of the web layout.
     *
     * @param response - configuration data holding the web layout
     * @param id - object id
     */
    @Override
    public void updateSortColumns(String response, long id) {
        super.updateSortColumns(response, id);
        JSONObject jsonObject = null;
        try {
            // webLayout holds JSON as nested text, so it is parsed a second time. If either parse
            // fails, jsonObject stays null and every label falls back below.
            JSONObject object = new JSONObject(response);
            String webLayout = object.optString("webLayout");
            jsonObject = new JSONObject(webLayout);
        } catch (JSONException e) {
            Log.d("CustomerListSortHelper", "updateSortColumns : " + e.getLocalizedMessage());
        }
        String customerNameLabel = null, followUpDateLabel = null;
        if (jsonObject != null) {
            customerNameLabel = AppUtil.getLabelName(jsonObject, "customerName");
            followUpDateLabel = AppUtil.getLabelName(jsonObject, "followUpDate");
        }

        // Null or empty layout labels become fixed English text.
        if (customerNameLabel == null || "".equals(customerNameLabel)) customerNameLabel = "Name";
        if (followUpDateLabel == null || "".equals(followUpDateLabel)) followUpDateLabel = "Follow Up Date";

        // One row per choice; index 0 is the default order.
        ContentValues[] values = new ContentValues[3];
        ContentValues defaultValue = new ContentValues();
        defaultValue.put("_id", id);
        // The default row has no sort_column, so the list keeps the server's order.
        defaultValue.put("sort_column_name", context.getResources().getString(R.string.default_string));
        values[0] = defaultValue;

        ContentValues customerNameValue = new ContentValues();
        customerNameValue.put("_id", id);
        customerNameValue.put("sort_column_name", customerNameLabel);
        customerNameValue.put("sort_column", "customerName.sortable");
        values[1] = customerNameValue;

        ContentValues followUpDateValue = new ContentValues();
        followUpDateValue.put("_id", id);
        followUpDateValue.put("sort_column_name", followUpDateLabel);
        followUpDateValue.put("sort_column", "followUpDate");
        values[2] = followUpDateValue;

        context.getContentResolver().bulkInsert(SortColumnsHelper.SORT_COLUMN_URI, values);
    }
}
