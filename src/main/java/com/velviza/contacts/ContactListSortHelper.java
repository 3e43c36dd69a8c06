package com.velviza.contacts;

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
 * Contact-specific sort choices, added on top of the rows that ListSortHelper writes.
 */
public class ContactListSortHelper extends ListSortHelper {

    /**
     * Constructor with Context as parameter.
     *
     * @param context - to get reference of the application context.
     */
    public ContactListSortHelper(Context context) {
        super(context);
    }

    /**
     * The parent's rows are written first. Then the default row and one row per sortable contact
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
            Log.d("ContactListSortHelper", "updateSortColumns : " + e.getLocalizedMessage());
        }
        String firstNameLabel = null, lastNameLabel = null, followUpDateLabel = null;
        if (jsonObject != null) {
            firstNameLabel = AppUtil.getLabelName(jsonObject, "firstName");
            lastNameLabel = AppUtil.getLabelName(jsonObject, "lastName");
            followUpDateLabel = AppUtil.getLabelName(jsonObject, "followUpDate");
        }

        // Null or empty layout labels become fixed English text.
        if (firstNameLabel == null || "".equals(firstNameLabel)) firstNameLabel = "First Name";
        if (lastNameLabel == null || "".equals(lastNameLabel)) lastNameLabel = "Last Name";
        if (followUpDateLabel == null || "".equals(followUpDateLabel)) followUpDateLabel = "Follow Up Date";

        // One row per choice; index 0 is the default order.
        ContentValues[] values = new ContentValues[4];
        ContentValues defaultValue = new ContentValues();
        defaultValue.put("_id", id);
        // The default row has no sort_column, so the list keeps the server's order.
        defaultValue.put("sort_column_name", context.getResources().getString(R.string.default_string));
        values[0] = defaultValue;

        ContentValues firstNameValue = new ContentValues();
        firstNameValue.put("_id", id);
        firstNameValue.put("sort_column_name", firstNameLabel);
        firstNameValue.put("sort_column", "firstName.sortable");
        values[1] = firstNameValue;

        ContentValues lastNameValue = new ContentValues();
        lastNameValue.put("_id", id);
        lastNameValue.put("sort_column_name", lastNameLabel);
        lastNameValue.put("sort_column", "lastName.sortable");
        values[2] = lastNameValue;

        ContentValues followUpDateValue = new ContentValues();
        followUpDateValue.put("_id", id);
        followUpDateValue.put("sort_column_name", followUpDateLabel);
        followUpDateValue.put("sort_column", "followUpDate");
        values[3] = followUpDateValue;

        context.getContentResolver().bulkInsert(SortColumnsHelper.SORT_COLUMN_URI, values);
    }
}
