/*
 * Binds cursor rows, each holding a JSON string in the object_data column, to a six-field list
 * row. The constructor reads display settings from the RenderHelper once and, when a list layout
 * is available for the object, resolves the mobile layout string webLayout through two map
 * lookups. newView inflates the row, caches its views in a ViewHolder, sets the fixed visibility
 * and colors and attaches click listeners. bindView turns the row JSON into an eight-entry list of
 * cell objects and writes text, icons and colors. Whether webLayout is null decides, in both
 * methods, which cell source, coloring and click rules apply.
 */
package com.velviza.emails.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MobileViews;
import com.velviza.common.RenderHelper;
import com.velviza.emails.R;
import com.velviza.listener.ListClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ListAdapter extends CursorAdapter {
    private RenderHelper renderHelper;
    /**
     * Stays false when no RenderHelper is given, and the three colors below then stay 0; a color
     * of 0 is treated throughout as unset and falls back to black.
     */
    private boolean itemTopRightVisibility = false;

    private int itemTopRightColor;

    private int itemBottomLeftColor;

    private int itemBottomRightColor;

    /**
     * Privilege settings from the RenderHelper; the constructor adds the objectId to them, and
     * when non-null they are passed to setCustomerIcon and to the row click listener.
     */
    private Bundle privilegeData;

    private String activityType;
    /**
     * Reused between binds: each bindView passes the current list to the cell builder and keeps
     * what it returns. Entries 0 to 7 are read as top-left, top-right, center-left, center-right,
     * bottom-left, bottom-right, background color and text color, so the returned list must hold
     * at least eight entries.
     */
    private List<JSONObject> listHelper;
    private AppUtil appUtil = null;
    private long objectId = 0;
    private AppCommonUtil commonUtil;
    private String objectRefIdKey;
    /**
     * Null unless a list layout is available for the object and both map lookups succeed; null
     * switches bindView and newView to the default rules.
     */
    private String webLayout;


    public ListAdapter(Context context, Cursor c, boolean autoRequery, long objectId,
                       String activityType, RenderHelper renderHelper,String mobileView) {
        super(context, c, autoRequery);
        this.objectId = objectId;
        this.activityType = activityType;
        this.renderHelper = renderHelper;
        if (renderHelper != null) {
            itemTopRightVisibility = renderHelper.getListTopRightItemVisibility();
            itemTopRightColor = renderHelper.getListTopRightColor();
            itemBottomLeftColor = renderHelper.getListBottomLeftColor();
            itemBottomRightColor = renderHelper.getListBottomRightColor();
            privilegeData = renderHelper.getPrivilegeInfo();
            objectRefIdKey=renderHelper.getObjectRefIdKey();
            commonUtil = new AppCommonUtil(context);
            // Two-step lookup: the mobileView name maps to a view id in the view settings, and
            // that id maps to the layout in the mobile view list. webLayout stays null when the
            // second map is null, empty or lacks the id.
            if (commonUtil.isListLayoutAvailable(objectId)) {
                String viewId = "";
                Map<String,String> listLayout =renderHelper.getViewSetting();
                Map<String,String> mobileLayout=renderHelper.getMobileViewList();
                if (listLayout.containsKey(mobileView)) {
                    viewId = listLayout.get(mobileView);
                }
                if (mobileLayout != null && mobileLayout.size() > 0 && mobileLayout.containsKey(viewId)) {
                    webLayout = mobileLayout.get(viewId);
                }
            }

        }
        if (privilegeData != null) {
            privilegeData.putLong("objectId", objectId);
        }
        // Initial capacity only; the list bindView reads is the one the cell builders return.
        listHelper = new ArrayList<>(4);
        appUtil = new AppUtil(context);
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        String detailData = cursor.getString(cursor.getColumnIndex("object_data"));
        commonUtil = new AppCommonUtil(context);
        // Cells come from the mobile layout only when one is available and was resolved in the
        // constructor; otherwise the default list values builder is used, which also takes the
        // activity type.
        if (commonUtil.isListLayoutAvailable(objectId) && webLayout != null) {
            MobileViews mobileViews = new MobileViews(context);
            listHelper = mobileViews.getMobileListView(webLayout, detailData, listHelper, objectId, objectRefIdKey);
        } else {
            listHelper = appUtil.getListValues(listHelper, detailData, String.valueOf(objectId), activityType, objectRefIdKey);
        }

        // 0 means no color given; each stays 0 when its cell entry is null or reading it fails.
        int bgColor = 0;
        int textColor = 0;

        JSONObject itemTopLeftData = listHelper.get(0);
        JSONObject itemTopRightData = listHelper.get(1);
        JSONObject itemCenterLeftData = listHelper.get(2);
        JSONObject itemCenterRightData = listHelper.get(3);
        JSONObject itemBottomLeftData = listHelper.get(4);
        JSONObject itemBottomRightData = listHelper.get(5);
        JSONObject bgColorObject = listHelper.get(6);
        JSONObject textColorObject=listHelper.get(7);
        // getInt throws when the key is missing or not a number. Both reads share one try, so a
        // failure on bgColor also leaves textColor at 0.
        try {
            if (bgColorObject != null) {
                bgColor = bgColorObject.getInt("bgColor");
            }
            if (textColorObject != null) {
                textColor = textColorObject.getInt("textColor");
            }
        } catch (Exception e) {
            Log.d("ListAdapter", "bindView: " + e.getMessage());
        }


        // Hidden first because row views are recycled; it shows again only when the top-left cell
        // asks for it, using the resource id in listLeftIconRes.
        holder.ivAction1.setVisibility(View.GONE);
        if (itemTopLeftData != null) {


            boolean isListLeftIconVisible = itemTopLeftData.optBoolean("isListLeftIconVisible");
            if(isListLeftIconVisible){
                holder.ivAction1.setImageResource(itemTopLeftData.optInt("listLeftIconRes"));
                holder.ivAction1.setVisibility(View.VISIBLE);
            }
            holder.tvField1.setText(itemTopLeftData.optString("value"));
            commonUtil.setCustomerIcon(context, holder.tvField1, itemTopLeftData, objectId, privilegeData, renderHelper);

        } else {
            // Absent cells clear their text so a recycled view shows nothing from an earlier row.
            holder.tvField1.setText("");
        }

        if (itemTopRightData != null) {

            holder.tvField2.setText(itemTopRightData.optString("value"));
            commonUtil.setCustomerIcon(context, holder.tvField2, itemTopRightData, objectId, privilegeData, renderHelper);

        } else {
            holder.tvField2.setText("");
        }

        if (itemCenterLeftData != null) {
            // With a list layout available but no mobile layout resolved, a non-empty center-left
            // value gets the customers icon on its left, except in the customers object list.
            // Otherwise the drawable is cleared first, since a recycled view may still carry one,
            // and then setCustomerIcon is applied.
            if (commonUtil.isListLayoutAvailable(objectId) && webLayout == null && itemCenterLeftData.optString("value") != null && !"".equals(itemCenterLeftData.optString("value"))) {
                holder.tvField3.setText(itemCenterLeftData.optString("value"));
                if (objectId != AppConstants.OBJECT_CUSTOMERS) {
                    holder.tvField3.setCompoundDrawablePadding(5);
                    holder.tvField3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_customers, 0, 0, 0);
                }
            } else {
                holder.tvField3.setText(itemCenterLeftData.optString("value"));
                holder.tvField3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                commonUtil.setCustomerIcon(context, holder.tvField3, itemCenterLeftData, objectId, privilegeData, renderHelper);
            }
        } else {
            holder.tvField3.setText("");
        }

        if (itemCenterRightData != null) {
            holder.tvField4.setText(itemCenterRightData.optString("value"));
            commonUtil.setCustomerIcon(context, holder.tvField4, itemCenterRightData, objectId, privilegeData, renderHelper);
        } else {
            holder.tvField4.setText("");
        }

        if (itemBottomLeftData != null) {
            // The cell object is kept as the view's tag and set to null when the cell is absent,
            // so a recycled row never keeps the previous row's cell object.
            holder.tvField5.setTag(itemBottomLeftData);
            holder.tvField5.setText(itemBottomLeftData.optString("value"));
            commonUtil.setCustomerIcon(context, holder.tvField5, itemBottomLeftData, objectId, privilegeData, renderHelper);
        } else {
            holder.tvField5.setTag(null);
            holder.tvField5.setText("");
        }


        if (itemBottomRightData != null) {
            holder.tvField6.setTag(itemBottomRightData);
            holder.tvField6.setText(itemBottomRightData.optString("value"));
            commonUtil.setCustomerIcon(context, holder.tvField6, itemBottomRightData, objectId, privilegeData, renderHelper);
        } else {
            holder.tvField6.setTag(null);
            holder.tvField6.setText("");
        }

        // 0 means unset and gives white, so a stored color of 0, which is fully transparent black,
        // also shows as white.
        if (bgColor == 0) {
            view.setBackgroundColor(Color.WHITE);
        } else {
            view.setBackgroundColor(bgColor);
        }

        // Without a mobile list layout: use the row text color if given, otherwise the configured item colors.

        if (!commonUtil.isListLayoutAvailable(objectId) || webLayout == null) {
            // Without a row color, top-left and both center fields are black, and top-right and
            // both bottom fields use their configured color or black for 0. For example a
            // bottom-left color of 0 and a bottom-right color of 0xFF0000FF give black and blue.
            // When a mobile layout is in use, no text color is set here.
            if (textColor == 0) {
                holder.tvField1.setTextColor(Color.BLACK);
                holder.tvField2.setTextColor(itemTopRightColor);
                if (itemTopRightColor == 0) {
                    holder.tvField2.setTextColor(Color.BLACK);
                } else {
                    holder.tvField2.setTextColor(itemTopRightColor);
                }
                holder.tvField3.setTextColor(Color.BLACK);
                holder.tvField4.setTextColor(Color.BLACK);
                if (itemBottomLeftColor != 0) {
                    holder.tvField5.setTextColor(itemBottomLeftColor);
                } else {
                    holder.tvField5.setTextColor(Color.BLACK);
                }
                if (itemBottomRightColor != 0) {
                    holder.tvField6.setTextColor(itemBottomRightColor);
                } else {
                    holder.tvField6.setTextColor(Color.BLACK);
                }
            } else {
                holder.tvField1.setTextColor(textColor);
                holder.tvField2.setTextColor(textColor);
                holder.tvField3.setTextColor(textColor);
                holder.tvField4.setTextColor(textColor);
                holder.tvField5.setTextColor(textColor);
                holder.tvField6.setTextColor(textColor);
            }

        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
        commonUtil = new AppCommonUtil(context);
        holder.tvField1 = (TextView) v.findViewById(R.id.item_top_left);
        holder.tvField2 = (TextView) v.findViewById(R.id.item_top_right);
        holder.tvField3 = (TextView) v.findViewById(R.id.item_center_left);
        holder.tvField4 = (TextView) v.findViewById(R.id.item_center_right);
        holder.tvField5 = (TextView) v.findViewById(R.id.item_bottom_left);
        holder.tvField6 = (TextView) v.findViewById(R.id.item_bottom_right);
        holder.rlFieldContainer4 = (RelativeLayout) v.findViewById(R.id.rl_top_right_container);
        holder.ivAction1 = (ImageView)v.findViewById(R.id.list_left_icon);
        v.setTag(holder);

        // Top-right visibility is fixed for the adapter's lifetime, so it is set once per new row
        // on both the text view and its container rather than on every bind.
        if (itemTopRightVisibility) {
            holder.tvField2.setVisibility(View.VISIBLE);
            holder.rlFieldContainer4.setVisibility(View.VISIBLE);
        } else {
            holder.tvField2.setVisibility(View.GONE);
            holder.rlFieldContainer4.setVisibility(View.GONE);
        }

        if (itemTopRightColor != 0) {
            holder.tvField2.setTextColor(itemTopRightColor);
        } else {
            holder.tvField2.setTextColor(Color.BLACK);
        }

        // In the leads object list both bottom fields start black whatever their configured
        // colors; bindView then sets their colors again whenever no mobile layout is in use.
        if (itemBottomRightColor != 0 && objectId != AppConstants.OBJECT_LEADS) {
            holder.tvField6.setTextColor(itemBottomRightColor);

        } else {
            holder.tvField6.setTextColor(Color.BLACK);
        }

        if (itemBottomLeftColor != 0 && objectId != AppConstants.OBJECT_LEADS) {
            holder.tvField5.setTextColor(itemBottomLeftColor);
        } else {
            holder.tvField5.setTextColor(Color.BLACK);
        }

        //set customer Click listener
        if (privilegeData != null && (!commonUtil.isListLayoutAvailable(objectId) || webLayout == null)) {
            // A single listener instance is shared by both bottom fields of this row; rows built
            // while a mobile layout is in use get no listener.
            ListClickListener listClickListener = new ListClickListener(context, privilegeData, renderHelper, null);
            holder.tvField5.setOnClickListener(listClickListener);
            holder.tvField6.setOnClickListener(listClickListener);
        }
        return v;
    }

    /**
     * Caches a row's views in its tag so binding skips view lookups. The base adapter fills the
     * six text fields, the top-right container and the left icon, while ListLayoutAdapter fills
     * four text fields and three containers.
     */
    public class ViewHolder {
        public TextView tvField1;
        public TextView tvField2;
        public TextView tvField3;
        public TextView tvField4;
        public TextView tvField5;
        public TextView tvField6;
        RelativeLayout rlFieldContainer3;
        RelativeLayout rlFieldContainer2;
        RelativeLayout rlFieldContainer4;
        public ImageView attachment;
        public ImageView pinnedTextImage;
        public ImageView ivAction1;



    }


}
