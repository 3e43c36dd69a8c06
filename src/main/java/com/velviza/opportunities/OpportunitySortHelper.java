/*
 * Builds the sort options for the opportunity list. updateSortColumns first lets ListSortHelper
 * process the response. It then reads the webLayout JSON string nested inside the response to get
 * display labels for name, sales stage, close date and amount, using English defaults when a label
 * is missing. Finally it bulk-inserts five rows that share the given id into the sort-columns
 * content provider.
 */
package com.velviza.opportunities;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apputil.AppUtil;
import com.velviza.common.ListSortHelper;
import com.velviza.contentproviders.SortColumnsHelper;
import com.velviza.emails.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitySortHelper extends ListSortHelper{
    public OpportunitySortHelper(Context context) {
        super(context);
    }

    public void updateSortColumns(String response, long id){
        // The parent handles the response first, and the opportunity-specific rows below are
        // inserted after it.
        super.updateSortColumns(response, id);
        JSONObject jsonObject = null;
        // webLayout is itself a JSON string inside the response, so it is parsed twice. If either
        // parse throws, the error is only logged and jsonObject stays null, which leads to the
        // default labels below.
        try{
            JSONObject object = new JSONObject(response);
            String webLayout = object.optString("webLayout");
            jsonObject = new JSONObject(webLayout);
        }catch(JSONException e){
            Log.d("OpportunitySortHelper","updateSortColumns : "+e.getLocalizedMessage());
        }
        String nameLabel = null,stageLabel=null,closeDateLabel=null,amountLabel=null;
        if(jsonObject != null){
            nameLabel = AppUtil.getLabelName(jsonObject,"opportunityName");
            stageLabel = AppUtil.getLabelName(jsonObject,"salesStageName");
            closeDateLabel = AppUtil.getLabelName(jsonObject,"closeDate");
            amountLabel = AppUtil.getLabelName(jsonObject,"amount");
        }

        // A missing or empty label falls back to a fixed English name, so every row always gets a
        // non-empty sort_column_name.
        if(nameLabel == null || "".equals(nameLabel)) nameLabel = "Name";
        if(stageLabel == null || "".equals(stageLabel)) stageLabel = "Sales Stage";
        if(closeDateLabel == null || "".equals(closeDateLabel)) closeDateLabel = "Close Date";
        if(amountLabel == null || "".equals(amountLabel)) amountLabel = "Amount";

        // Row 0 is the default option, with a localized name and no sort_column. Rows 1 to 4 pair
        // a label with the field to sort on.
        ContentValues[] values = new ContentValues[5];
        ContentValues defaultValue = new ContentValues();
        defaultValue.put("_id", id);
        defaultValue.put("sort_column_name", context.getResources().getString(R.string.default_string));
        values[0] = defaultValue;

        ContentValues nameValue = new ContentValues();
        nameValue.put("_id", id);
        nameValue.put("sort_column_name", nameLabel);
        // Name and sales stage sort on their ".sortable" fields, while close date and amount use
        // the raw field names.
        nameValue.put("sort_column", "opportunityName.sortable");
        values[1] = nameValue;

        ContentValues stageNameValue = new ContentValues();
        stageNameValue.put("_id", id);
        stageNameValue.put("sort_column_name", stageLabel);
        stageNameValue.put("sort_column", "salesStageName.sortable");
        values[2] = stageNameValue;

        ContentValues closeDate = new ContentValues();
        closeDate.put("_id", id);
        closeDate.put("sort_column_name", closeDateLabel);
        closeDate.put("sort_column", "closeDate");
        values[3] = closeDate;

        ContentValues amount = new ContentValues();
        amount.put("_id", id);
        amount.put("sort_column_name", amountLabel);
        amount.put("sort_column", "amount");
        values[4] = amount;
        // All five rows go to the content provider in one bulkInsert call, each carrying the same
        // _id value passed in.
        context.getContentResolver().bulkInsert(SortColumnsHelper.SORT_COLUMN_URI, values);
    }
}
