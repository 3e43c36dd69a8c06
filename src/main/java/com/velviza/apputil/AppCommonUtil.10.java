package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactsHelper;
import com.velviza.customers.CustomersHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.Section;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.leads.LeadsHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import com.github.mrengineer13.snackbar.SnackBar;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
    /**
     * Shared by every instance and used in place of a parameter by most methods here, so it must
     * hold the current activity before they run.
     */
    private static Context context;

    /**
     * Shows a popup under a long-pressed follow-up row, sized to the row's width. Only "Add note"
     * is always offered, and "Reschedule" appears when the status allows it. The row stays
     * highlighted until the popup is dismissed.
     */
    public void followUpLongClickListener(final View view, String detailData, final SnackBar.OnMessageClickListener callBack, String isFrom, String fragmentName, String associationType) {
        view.setBackgroundColor(context.getResources().getColor(R.color.counter_text_color));
        View invoiceActionPopup = LayoutInflater.from(context).inflate(R.layout.longclcik_popup, null, false);
        final PopupWindow actionsPopup = new PopupWindow(invoiceActionPopup, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        actionsPopup.setOutsideTouchable(true);
        actionsPopup.setFocusable(true);
        // A background is set together with outside-touchable so that touches outside the popup
        // can close it.
        actionsPopup.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.picture_frame));
        // The negative offset pulls the popup up 10 pixels over the row's bottom edge.
        actionsPopup.showAsDropDown(view, 0, -10);
        actionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // The popup is already showing before detailData is parsed. A JSON error is only logged,
        // and the items then get no click listeners.
        try {
            TextView tvReschedule = (TextView) invoiceActionPopup.findViewById(R.id.tv_print);
            TextView tvAddNote = (TextView) invoiceActionPopup.findViewById(R.id.tv_send);
            TextView tvArchiveApprove = (TextView) invoiceActionPopup.findViewById(R.id.tv_archive);
            TextView tvVoidReject = (TextView) invoiceActionPopup.findViewById(R.id.tv_void);
            TextView tvRecordSubmit = (TextView) invoiceActionPopup.findViewById(R.id.tv_record);
            tvReschedule.setVisibility(View.GONE);
            tvArchiveApprove.setVisibility(View.GONE);
            tvVoidReject.setVisibility(View.GONE);
            tvRecordSubmit.setVisibility(View.GONE);
            tvAddNote.setText(context.getString(R.string.add_note));
            tvReschedule.setText(context.getString(R.string.reschedule));
            tvAddNote.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(context, R.drawable.ic_ripple_action_add_note), null, null);
            tvReschedule.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(context, R.drawable.ic_ripple_action_reschedule), null, null);
            final JSONObject followupObject = new JSONObject(detailData);
            final long activityId = followupObject.optLong("activityId");
            final String objectRefNameValue;
            final long objectIdValue;
            final long objectRefIdValue;
            final String associationNameValue;
            final JSONArray associatedObjects = followupObject.optJSONArray("associatedObjects");
            // Only the first associated object is used. With none, the names stay null and the ids
            // 0 in both bundles.
            if(associatedObjects.length() > 0){
                JSONObject associateObjects = associatedObjects.optJSONObject(0);
                objectIdValue = associateObjects.optLong("objectId");
                objectRefIdValue = associateObjects.optLong("objectRefId");
                associationNameValue = associateObjects.optString("objectName");
                objectRefNameValue = associateObjects.optString("objectRefName");
            } else {
                objectRefNameValue = null;
                objectIdValue = 0;
                objectRefIdValue = 0;
                associationNameValue = null;
            }
            final String status = followupObject.optString("statusCode");
            // Reschedule stays hidden for status code "4" and is shown for any other value,
            // including an empty one.
            if(!"4".equalsIgnoreCase(status)){
                tvReschedule.setVisibility(View.VISIBLE);
            }
            tvAddNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, callBack,
                            "", false);
                    // context must be an VelvizaHomePage; the null check only covers a null
                    // context.
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        NoteCreate createNotes = new NoteCreate();
                        Bundle bundle = new Bundle();
                        bundle.putString("actionType", "Add");
                        bundle.putString("objectRefName", objectRefNameValue);
                        bundle.putLong("objectId", objectIdValue);
                        bundle.putLong("objectRefId", objectRefIdValue);
                        // The note takes its association type from the follow-up's first
                        // associated object, while Reschedule uses the caller's associationType.
                        bundle.putString("associationType", associationNameValue);
                        // The caller's isFrom goes under "isFromFollowups" because "isFrom" is
                        // fixed to "Followups" for the note screen.
                        bundle.putString("isFromFollowups", isFrom);
                        bundle.putString("isFrom", "Followups");
                        bundle.putString("fragmentName", fragmentName);
                        createNotes.setArguments(bundle);
                        velvizaHomePage.switchFragment(createNotes, "Complete_List");
                    }
                }
            });
            tvReschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        FollowupCreate createFollowups = new FollowupCreate();
                        Bundle bundle = new Bundle();
                        bundle.putLong("objectId", objectIdValue);
                        bundle.putLong("objectRefId", objectRefIdValue);
                        bundle.putString("objectRefName", objectRefNameValue);
                        bundle.putLong("followUpActivityId", activityId);
                        bundle.putString("associationType", associationType);
                        // The same follow-up JSON is passed under both keys.
                        bundle.putString("indexData", followupObject.toString());
                        bundle.putString("activityObject", followupObject.toString());
                        bundle.putString("fragmentName",fragmentName);
                        bundle.putString("isFrom",isFrom);
                        bundle.putString("actionType", "Reschedule");
                        createFollowups.setArguments(bundle);
                        velvizaHomePage.switchFragment(createFollowups, "FollowupsReschedule");
                    }
                }
            });
        } catch (JSONException exception) {
            Log.d("FollowUpList", "onItemLongClick: "+exception.getMessage());
        }
    }

    /**
     * Counts whole calendar days between two dates in the same format, ignoring time of day. For
     * example, the 1st to the 5th of a month gives 4. It is negative when the end comes first, and
     * 0 when either string fails to parse.
     */
    private int getCountOfDays(String startDateString, String EndDateString, String dateFormatString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
        Date startDate, endDate;
        int year1;
        int month1;
        int day1;
        int year2;
        int month2;
        int day2;
        float dayCount = 0;
        try {
            startDate = dateFormat.parse(startDateString);
            endDate = dateFormat.parse(EndDateString);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);
            year1 = startCalendar.get(Calendar.YEAR);
            month1 = startCalendar.get(Calendar.MONTH);
            day1 = startCalendar.get(Calendar.DAY_OF_MONTH);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);

            year2 = endCalendar.get(Calendar.YEAR);
            month2 = endCalendar.get(Calendar.MONTH);
            day2 = endCalendar.get(Calendar.DAY_OF_MONTH);

            Calendar dateStart = Calendar.getInstance();
            Calendar dateEnd = Calendar.getInstance();
            // clear() drops the current time of day and milliseconds that getInstance() carries.
            // Both calendars then sit at midnight, so only the calendar dates differ.
            dateStart.clear();
            dateStart.set(year1, month1, day1);
            dateEnd.clear();
            dateEnd.set(year2, month2, day2);
            long diff = dateEnd.getTimeInMillis() - dateStart.getTimeInMillis();
            // Division is done in float and rounded, so a span crossing a daylight-saving change,
            // which is an hour short or long, still counts as whole days; for example 23 hours
            // gives 0.958, which rounds to 1.
            dayCount = (diff / (1000.0f * 60 * 60 * 24));
        } catch (ParseException e) {
            Log.d("AppCommonUtil::", "getCountOfDays: "+e.getMessage());
        }
        return Math.round(dayCount);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getAddDateString(int days, Date date, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DATE rolls over month and year, so the 31st of January plus one gives the 1st
        // of February.
        calendar.add(Calendar.DATE, days);
        Date newDate = calendar.getTime();
        return dateFormat.format(newDate);
    }

    @SuppressLint("DefaultLocale")
    public String calculateSubTotal(String hoursValue){
        // Entries are split on commas, so each one must use a dot as its decimal mark. An empty
        // string or a non-numeric entry throws NumberFormatException. For example, "1.5,2.25"
        // gives "3.75".
        String[] hoursArray = hoursValue.split(",");
        float subTotalHours = 0;
        for (String hours : hoursArray) {
            subTotalHours += Float.parseFloat(hours);
        }
        // The format uses the default locale, so the separator in the result may be a comma.
        return String.format("%.2f",subTotalHours);
    }

    public int getMaximumDayOfMonth(String startDate, String dateFormatValue){
        Date dateValue;
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatValue);
        int days = 0;
        try {
            dateValue = dateFormat.parse(startDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateValue);
            // Moves to the first of the same month before the month's length is read.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
            days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            Log.d("AppCommonUtill::", "getMaximumDayOfMonth: "+e.getMessage());
        }
        // Returns the month's length minus one, for example 28 for a 29-day February. When the
        // date does not parse it returns -1.
        return days-1;
    }

    /**
     * Appends to the list passed in and returns that same list. Dates are parsed with
     * userDateFormat and written with targetDateFormat. When startDate does not parse, the list
     * comes back unchanged.
     */
    public List<String> getDateList(List<String> dateList, String startDate, String endDate, String userDateFormat, String targetDateFormat){
        SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat);
        try {
            Date date = dateFormat.parse(startDate);
            // The bound is the day count plus one, so both ends are included; the 1st to the 3rd
            // adds three dates. The count is recomputed on every pass. When the end comes before
            // the start, no dates are added.
            for (int dateIndex = 0; dateIndex < this.getCountOfDays(startDate, endDate, userDateFormat) + 1; dateIndex++) {
                dateList.add(getAddDateString(dateIndex, date ,targetDateFormat));
            }
        } catch (ParseException e) {
            Log.d("AppCommonUtil", "getDateList: "+e.getMessage());
        }
        return dateList;
    }

    /**
     * Returns "" when originalDate does not match originalDateFormat.
     */
    public static String getDateFormat(String originalDate, String originalDateFormat, String targetDateFormat){
        String formattedDate = "";
        DateFormat originalFormat = new SimpleDateFormat(originalDateFormat);
        DateFormat targetFormat = new SimpleDateFormat(targetDateFormat);
        try {
            Date date = originalFormat.parse(originalDate);
            formattedDate = targetFormat.format(date);
        } catch (ParseException e) {
            Log.d("AppCommonUtil", ":getDateFormat:"+e.getMessage());
        }
        return formattedDate;
    }

    public void expenseAutoApprove(String objectRefId, String actionType, OnHttpResponse callBack){
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The object id is always the expense report constant; only the record and action vary.
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT)));
        params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        params.add(new VelvizaNameValuePair("actionType", actionType));

        executeHttpCall(context, "dao/v6/approvalflows?a=autoApprove", params, callBack, "GET", "AutoApprove", false,true);
    }

    /**
     * Builds label-to-value pairs for contacts, customers, leads and opportunities from the
     * object's web layout. For any other objectId no attribute list is chosen, so the map stays
     * empty. The context parameter hides the static field here.
     */
    public LinkedHashMap<String, String> getLongClickData(Context context, long objectId, JSONObject detailObject) {
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        String webLayout = "";
        List<String> attrIdList = null;
        RenderHelper renderHelper = null;
        if (objectId == AppConstants.OBJECT_CONTACTS) {
            attrIdList = Arrays.asList("contact_fname_attr", "contact_lname_attr", "assigned_to_attr",
                    "last_contacted_attr", "job_title_attr", "cont_categories_attr",
                    "contact_cust_attr", "contact_type_attr", "phoneType", "emailType");
            renderHelper = new ContactsHelper(context);
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            attrIdList = Arrays.asList("cust_number_attr", "cust_name_attr", "cust_category_attr",
                    "last_contacted_attr", "sales_rep_attr", "cust_status_attr", "territory_attr",
                    "payment_term_attr", "phoneType", "emailType");
            renderHelper = new CustomersHelper(context);
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            attrIdList = Arrays.asList("lead_fname_attr", "lead_lname_attr", "assigned_to_attr",
                    "last_contacted_attr", "lead_status_attr", "lead_source_attr",
                    "lead_type_attr", "customer_attr", "phoneType", "emailType");
            renderHelper = new LeadsHelper(context);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            attrIdList = Arrays.asList("opportunity_name_attr", "opportunity_cust_attr",
                    "last_contacted_attr", "opportunity_contact_attr", "opportunity_type_attr", "close_date_attr", "sales_stage_attr",
                    "probability_attr", "amount_attr", "assigned_to_attr");
            renderHelper = new OpportunitiesHelper(context);
        }
        if (renderHelper != null) {
            webLayout = renderHelper.getObjectWebLayout();
        }
        try {
            JsonToView jsonToView = new JsonToView(context);
            List<Section> sections = jsonToView.jsonToClass(webLayout, "Create");
            if (sections != null && sections.size() > 0) {
                for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
                    Section section = sections.get(sectionIndex);
                    String type = section.getType();
                    if ("Standard".equals(type)) {
                        List<Attribute> attributes = section.getAttributes();
                        if (attributes != null && attributes.size() > 0) {
                            for (int attrIndex = 0; attrIndex < attributes.size(); attrIndex++) {
                                Attribute attribute = attributes.get(attrIndex);
                                if ("Standard".equals(attribute.getType())) {
                                    String tagName = "";
                                    String tagType = "";
                                    List<Attribute.Right> rightData = attribute.getRightData();
                                    if (rightData != null && rightData.size() > 0) {
                                        final Attribute.Right right = rightData.get(0);
                                        tagName = right.getTagName();
                                        tagType = right.getTagType();
                                    }
                                    // The list holds both attribute ids and tag names, so an
                                    // attribute matches on either.
                                    if (attrIdList != null && (attrIdList.contains(attribute.getAttributeId()) || attrIdList.contains(tagName))) {
                                        // Tag names are swapped for the keys that hold display
                                        // text before detailObject.has() is checked, so the
                                        // renamed key is the one that must be present.
                                        if ("title".equals(tagName)) {
                                            tagName = "firstName";
                                        } else if("leadStatus".equals(tagName)) {
                                            tagName = "leadStatusMeaning";
                                        } else if("leadSource".equals(tagName)) {
                                            tagName = "leadSourceMeaning";
                                        }
                                        // These three attribute ids are kept out of this branch
                                        // even when their tag exists, so they always reach their
                                        // own branches below.
                                        if (detailObject.has(tagName) && !"contact_type_attr".equals(attribute.getAttributeId())
                                                && !"cont_categories_attr".equals(attribute.getAttributeId())
                                                && !"territory_attr".equals(attribute.getAttributeId())) {
                                            if ("title".equals(tagName)) {
                                                tagName = "firstName";
                                            } else if("leadStatus".equals(tagName)) {
                                                tagName = "leadStatusMeaning";
                                            } else if("leadSource".equals(tagName)) {
                                                tagName = "leadSourceMeaning";
                                            }
                                            String value = detailObject.optString(tagName, "");
                                            // scale gives the number of decimal places; an empty
                                            // or "0" scale means two. For example, value "12.5"
                                            // with scale "3" gives "12.500". A blank value becomes
                                            // "0.00", and a non-numeric value throws
                                            // NumberFormatException, which is not caught here.
                                            String scale = detailObject.optString("scale", "0");

                                            if ("number".equals(tagType) || "currency".equals(tagType)) {

                                                if ("".equals(value.trim())) {
                                                    value = "0.00";
                                                }
                                                if (!"".equals(value)) {
                                                    if (!"".equals(scale) && !"0".equals(scale)) {
                                                        value = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(value));
                                                    } else {
                                                        value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                                                    }
                                                }
                                            }
                                            if ("currency".equals(tagType)) {
                                                String currencyCode = detailObject.optString("currencyCode");
                                                // Without a currency code on the record, the user's
                                                // default is appended instead, for example "12.50
                                                // USD".
                                                if ("".equals(currencyCode)) {
                                                    currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
                                                }
                                                value += " " + currencyCode;
                                            }
                                            // The map is keyed by display label in layout order. A
                                            // second attribute with the same label replaces the
                                            // value but keeps the first one's position.
                                            dataMap.put(attribute.getModifiedLabel(), value);
                                        } else if("contact_type_attr".equals(attribute.getAttributeId())) {
                                            dataMap.put(attribute.getModifiedLabel(), detailObject.optString("contactTypeName", ""));
                                        } else if ("cont_categories_attr".equals(attribute.getAttributeId())) {
                                            JSONArray categories = detailObject.optJSONArray("categories");
                                            StringBuffer categoryName = new StringBuffer();
                                            if (categories != null && categories.length() > 0) {
                                                for (int index = 0; index < categories.length(); index++) {
                                                    // A failure here is caught only by the outer
                                                    // handler, which ends the whole walk and returns the
                                                    // map built so far. Territories below catch per
                                                    // item, so a bad entry there is only skipped.
                                                    JSONObject object = (JSONObject) categories.get(index);
                                                    String categoryNameString = object.optString("categoryName");
                                                    categoryName.append(categoryNameString);
                                                    // Names are joined with commas and end with a
                                                    // period, for example "A,B." An absent or empty
                                                    // array gives "".
                                                    if (index == categories.length() - 1) {
                                                        categoryName.append(".");
                                                    } else {
                                                        categoryName.append(",");
                                                    }
                                                }
                                            }
                                            dataMap.put(attribute.getModifiedLabel(), String.valueOf(categoryName));
                                        } else if ("territory_attr".equals(attribute.getAttributeId())) {
                                            JSONArray territories = detailObject.optJSONArray("territories");
                                            StringBuffer territoryName = new StringBuffer();
                                            if (territories != null && territories.length() > 0) {
                                                for (int index = 0; index < territories.length(); index++) {
                                                    try {
                                                        JSONObject object = (JSONObject) territories.get(index);
                                                        String territoryNameString = object.optString("territoryName");
                                                        territoryName.append(territoryNameString);
                                                        if (index == territories.length() - 1) {
                                                            territoryName.append(".");
                                                        } else {
                                                            territoryName.append(",");
                                                        }
                                                    } catch (JSONException exception) {
                                                        Log.d("ListLongClickListener", "onItemLongClick: "+exception.getMessage());
                                                    }
                                                }
                                            }
                                            dataMap.put(attribute.getModifiedLabel(), String.valueOf(territoryName));
                                        } else if("phoneType".equals(tagName)) {
                                            JSONArray phoneNumbersArray = detailObject.optJSONArray("phoneNumbers");
                                            if(phoneNumbersArray.length() >0) {
                                                JSONObject phoneNumber = phoneNumbersArray.optJSONObject(0);
                                                String phoneNumberString = phoneNumber.optString("phoneNumber");
                                                if(phoneNumberString != null) {
                                                    dataMap.put(attribute.getModifiedLabel(), String.valueOf(phoneNumberString));
                                                }
                                            }
                                        } else if ("emailType".equals(tagName)) {
                                            // Only the first email address is shown, under the
                                            // same rule as phone numbers.
                                            JSONArray emailAddresses = detailObject.optJSONArray("emailAddresses");
                                            if(emailAddresses.length() >0) {
                                                JSONObject emailAddress = emailAddresses.optJSONObject(0);
                                                String emailAddressString = emailAddress.optString("emailAddress");
                                                if(emailAddressString != null) {
                                                    dataMap.put(attribute.getModifiedLabel(), String.valueOf(emailAddressString));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException exception) {
            Log.d("AppCommonUtil", "getLongClickData: "+exception.getMessage());
        }
        return dataMap;
    }

    public void setCustomerName(Bundle bundle, ViewGroup vgCustomerName){
        String customerName,customerId;
        // Acts only when both keys are present and the id is not blank. The field then shows the
        // customer and is locked: not clickable, disabled, with the remove icon hidden.
        if (bundle != null && bundle.containsKey("dependentObjectRefId") && bundle.containsKey("dependentObjectRefName")) {
            customerName = bundle.getString("dependentObjectRefName");
            customerId = bundle.getString("dependentObjectRefId");
            if(vgCustomerName != null) {
                if(customerId != null && !"".equals(customerId.trim())){
                    TextView tvValue = (TextView)vgCustomerName.findViewById(R.id.tv_value);
                    ImageView ivRemove = (ImageView)vgCustomerName.findViewById(R.id.iv_remove);
                    ViewGroup vgValueContainer = (ViewGroup)vgCustomerName.findViewById(R.id.rl_value_container);
                    DropDown tag = new DropDown();
                    vgValueContainer.setClickable(false);
                    tvValue.setEnabled(false);
                    tvValue.setText(customerName);
                    tag.setId(customerId);
                    tag.setName(customerName);
                    // The DropDown tag carries the id and name, so whoever reads the field reads
                    // them from the tag rather than from the text.
                    tvValue.setTag(tag);
                    ivRemove.setImageResource(R.drawable.ic_action_next_item);
                    ivRemove.setVisibility(View.INVISIBLE);
                    ivRemove.setClickable(false);
                }
            }
        }
    }
}
