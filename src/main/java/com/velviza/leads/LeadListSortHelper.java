package com.velviza.leads;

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
 * Lead-specific sort choices, added on top of the rows that ListSortHelper writes.
 */
public class LeadListSortHelper extends ListSortHelper {

    /**
     * Constructor with Context as parameter.
     *
     * @param context - to get reference of the application context.
     */
    public LeadListSortHelper(Context context) {
        super(context);
    }

    /**
     * The parent's rows are written first. Then the default row and one row per sortable lead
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
            Log.d("LeadListSortHelper", "updateSortColumns : " + e.getLocalizedMessage());
        }
        String firstNameLabel = null, lastNameLabel = null, accountNameLabel = null, followUpDateLabel = null;
        if (jsonObject != null) {
            firstNameLabel = AppUtil.getLabelName(jsonObject, "firstName");
            lastNameLabel = AppUtil.getLabelName(jsonObject, "lastName");
            accountNameLabel = AppUtil.getLabelName(jsonObject, "accountName");
            followUpDateLabel = AppUtil.getLabelName(jsonObject, "followUpDate");
        }

        // Null or empty layout labels become fixed English text.
        if (firstNameLabel == null || "".equals(firstNameLabel)) firstNameLabel = "First Name";
        if (lastNameLabel == null || "".equals(lastNameLabel)) lastNameLabel = "Last Name";
        if (accountNameLabel == null || "".equals(accountNameLabel)) accountNameLabel = "Company";
        if (followUpDateLabel == null || "".equals(followUpDateLabel)) followUpDateLabel = "Follow Up Date";

        // One row per choice; index 0 is the default order.
        ContentValues[] values = new ContentValues[5];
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

        ContentValues accountNameValue = new ContentValues();
        accountNameValue.put("_id", id);
        accountNameValue.put("sort_column_name", accountNameLabel);
        accountNameValue.put("sort_column", "accountName.sortable");
        values[3] = accountNameValue;

        ContentValues followUpDateValue = new ContentValues();
        followUpDateValue.put("_id", id);
        followUpDateValue.put("sort_column_name", followUpDateLabel);
        followUpDateValue.put("sort_column", "followUpDate");
        values[4] = followUpDateValue;

        context.getContentResolver().bulkInsert(SortColumnsHelper.SORT_COLUMN_URI, values);
    }
}
