package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import com.velviza.common.RenderHelper;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.TimeZones;
import com.velviza.interfaces.OnAppClick;
import com.velviza.listener.ListClickListener;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

    /**
     * This is shared by all instances. setReferenceAppFieldValue passes this field, not a
     * parameter, to AppUtil.setFloatingObjectData.
     */
    private static Context context;

    public HashMap<String, Integer> appNameToIcon = new HashMap<>();

    /**
     * Shows the customer icon for customer references and makes phone and email values clickable.
     */
    public void setCustomerIcon(Context context, TextView textView, JSONObject jsonObject , long objectId, Bundle privilegeData, RenderHelper renderHelper){
        if(isListLayoutAvailable(objectId)){
            // Color and drawables are reset first so styling from an earlier call on the same view
            // does not remain. For other object types the view is left untouched.
            textView.setTextColor(Color.BLACK);
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            // An empty value or type leaves the view plain and not clickable.
            if(!"".equals(jsonObject.optString("value")) && (jsonObject.optString("type") != null && !"".equals(jsonObject.optString("type")))){
                // The customer icon needs a non-empty objectRefId as well as the "customer" type.
                if("customer".equals(jsonObject.optString("type")) && jsonObject.has("objectRefId") && !"".equals(jsonObject.optString("objectRefId"))){
                    textView.setCompoundDrawablePadding(5);
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_customers,0,0,0);
                }else if ("phoneNumber".equals(jsonObject.optString("type")) || "email".equals(jsonObject.optString("type"))) {
                    ListClickListener listClickListener = new ListClickListener(context, privilegeData, renderHelper, null);
                    textView.setOnClickListener(listClickListener);
                    textView.setTextColor(Color.BLUE);
                    textView.setTag(jsonObject);
                }
            }
        }
    }

    /**
     * Keys are object ids turned into Strings, so lookups must use String.valueOf(id).
     */
    private void allAppsIcon(){
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_CUSTOMERS), R.drawable.ic_action_customers);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_CONTACTS), R.drawable.ic_action_contacts);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES), R.drawable.ic_action_opportunities);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_LEADS), R.drawable.ic_action_leads);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT), R.drawable.expense_reports);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_INVOICE), R.drawable.invoices);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_CASES), R.drawable.cases);
    }


    /**
     * Whether the object is one of leads, contacts, customers or opportunities.
     * @param objectId
     * @return
     */
    public boolean isListLayoutAvailable(long objectId) {
        // The constants are unboxed with longValue(), so the check compares numbers.
        return objectId == AppConstants.OBJECT_LEADS.longValue() || objectId == AppConstants.OBJECT_CONTACTS.longValue() ||
                objectId == AppConstants.OBJECT_CUSTOMERS.longValue() || objectId == AppConstants.OBJECT_OPPORTUNITIES.longValue();
    }


    /**
     * Fills the reference fields bound to the given tag name with the values of the referenced record.
     */
    public void setReferenceAppFieldValue(Map<String, JSONObject> customDataHeader, String appValue, String velvizaObjectRef, ViewGroup collapsableFormLayout,
                                          String appviewObjectRefName, String tag, boolean shouldDropDown, String isFromCreatePage) {

        try {
            // Advanced search, a null record or null headers leave the form untouched.
            if ("AdvancedSearch".equals(isFromCreatePage) || appValue == null || customDataHeader == null) {
                return;
            }
            JSONObject appViewValues = new JSONObject(appValue);
            for (Map.Entry<String, JSONObject> entry : customDataHeader.entrySet()) {
                JSONObject dataObject = entry.getValue();
                if (dataObject == null) {
                    continue;
                }
                String velvizaObjectRefName = dataObject.optString("tagName");
                String appviewObjectRef = dataObject.optString("referenceTagName");
                String referenceAttributeTag = dataObject.optString("referenceAttributeTag");
                String referenceAttributeId = dataObject.optString("referenceAttributeId");
                // Only headers whose tagName equals velvizaObjectRef are filled. Every matching
                // header is handled, not just the first.
                if (velvizaObjectRefName.equals(velvizaObjectRef)) {

                    ViewGroup vgContainer;
                    if(tag != null && !"".equals(tag)) {
                        // Container tags take the form "<entry key>~container~<tag>", or "<entry
                        // key>~container" when tag is null or empty.
                        vgContainer = (ViewGroup) collapsableFormLayout.findViewWithTag(entry.getKey() + "~container~" + tag);
                    } else {
                        vgContainer = (ViewGroup) collapsableFormLayout.findViewWithTag(entry.getKey() + "~container");
                    }
                    if (vgContainer != null) {
                        EditText valueField = (EditText) vgContainer.findViewById(R.id.et_value);
                        FlowLayout valueLayout = (FlowLayout) vgContainer.findViewById(R.id.flay_labels_container);
                        // Removing the key listener keeps the keyboard from editing the field; its
                        // text is set only in code.
                        valueField.setKeyListener(null);
                        if (shouldDropDown) {
                            valueField.setText("");
                            valueField.setTag(entry.getKey());
                            valueLayout.removeAllViews();
                            setVisibility(valueField, valueLayout, true);
                            continue;
                        }
                        valueField.setText("");
                        valueField.setTag(entry.getKey());
                        valueLayout.removeAllViews();
                        JSONObject object = new JSONObject();
                        object.put("objectRefId", appviewObjectRefName);
                        object.put("attributeId", dataObject.optString("referenceAttributeId"));
                        object.put("objectId", dataObject.optString("objectId"));
                        object.put("inputType", dataObject.optString("referenceAttributeTag"));
                        if (("tags".equals(appviewObjectRef) || "labels".equals(appviewObjectRef)) && appViewValues.has("labels")) {
                            JSONArray labels = appViewValues.optJSONArray("labels");
                            if (labels != null && labels.length() > 0) {
                                AppUtil.setFloatingObjectData(context, valueLayout, labels, "labelName");
                                object.put("attributeValues", labels);
                                // "labelName_labelId" names the display key and the id key of each
                                // label, joined by an underscore. The categories, territories and
                                // custom attribute branches follow the same pattern.
                                object.put("value", "labelName_labelId");
                                valueField.setText(R.string.defalut_select_search);
                                setVisibility(valueField, valueLayout, false);
                            } else {
                                // An empty or missing labels array shows the plain text field with
                                // empty text.
                                setVisibility(valueField, valueLayout, true);
                            }
                        } else if (("contactCategoryName".equals(appviewObjectRef) || "categories".equals(appviewObjectRef)) && appViewValues.has("categories") &&
                                (dataObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_CONTACTS)) || dataObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_ITEMS)))) {
                            JSONArray categories = appViewValues.optJSONArray("categories");
                            if (categories != null && categories.length() > 0) {
                                if (dataObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_CONTACTS))) {
                                    AppUtil.setFloatingObjectData(context, valueLayout, categories, "categoryName");
                                    object.put("attributeValues", categories);
                                    valueField.setText(R.string.defalut_select_search);
                                    object.put("value", "categoryName_categoryId");
                                    setVisibility(valueField, valueLayout, false);
                                } else {
                                    AppUtil.setFloatingObjectData(context, valueLayout, categories, "name");
                                    object.put("attributeValues", categories);
                                    valueField.setText(R.string.defalut_select_search);
                                    object.put("value", "name_itemCategoryId");
                                    setVisibility(valueField, valueLayout, false);
                                }
                            } else {
                                setVisibility(valueField, valueLayout, true);
                            }
                        } else if (("assignedObjectRefName".equals(appviewObjectRef) && dataObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_CASES)))) {
                            String value = appViewValues.optString(appviewObjectRef);
                            object.put("value", appViewValues.optString(appviewObjectRef));
                            valueField.setText(removeHtmlContent(value, referenceAttributeTag));
                            setVisibility(valueField, valueLayout, true);
                        } else if (("territoryName".equals(appviewObjectRef) || "territories".equals(appviewObjectRef)) && dataObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_CUSTOMERS))) {
                            // The "territories" array is read for both "territoryName" and
                            // "territories" references.
                            JSONArray territories = appViewValues.optJSONArray("territories");
                            if (territories != null && territories.length() > 0) {
                                AppUtil.setFloatingObjectData(context, valueLayout, territories, "territoryName");
                                object.put("attributeValues", territories);
                                object.put("value", "territoryName_territoryId");
                                valueField.setText(R.string.defalut_select_search);
                                setVisibility(valueField, valueLayout, false);
                            } else {
                                setVisibility(valueField, valueLayout, true);
                            }

                        } else if ("currency".equals(referenceAttributeTag) && !referenceAttributeId.startsWith("currency_")) {
                            String value = appViewValues.optString(appviewObjectRef);
                            object.put("inputType",referenceAttributeTag);
                            // The tag keeps the raw server string here, because the value is
                            // stored before it is normalised and formatted below.
                            object.put("value", value);
                            object.put("currencyCode", appViewValues.optString("currencyCode"));
                            if ("".equals(value) || ".".equals(value)) {
                                value = "0.00";
                            }
                            // Double.parseDouble rejects "" and ".", so they are first mapped to
                            // "0.00". For example, "1234.5" is shown as "1234.50" followed by the
                            // record's currencyCode.
                            value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                            valueField.setText(value + " " + appViewValues.optString("currencyCode"));
                        } else if (("phoneNumber".equals(appviewObjectRef) || "phoneType".equals(appviewObjectRef))) {
                            JSONArray phoneEmails = appViewValues.optJSONArray("phoneNumbers");
                            if (phoneEmails != null && phoneEmails.length() > 0) {
                                // The first matching entry wins. "phoneNumber" needs its id to
                                // equal referenceAttributeId, while "phoneType" takes the first
                                // entry whose id lacks the "phone_" prefix. With no match, the
                                // text stays empty and the tag has no value keys.
                                for (int index = 0; index < phoneEmails.length(); index++) {
                                    JSONObject phoneObject = phoneEmails.optJSONObject(index);
                                    String attrId = phoneObject.optString("id");
                                    String phoneNumber = phoneObject.optString("phoneNumber");
                                    if (referenceAttributeId.equals(attrId) && "phoneNumber".equals(appviewObjectRef)) {
                                        object.put("customAttributeValue1", phoneNumber);
                                        object.put("customAttributeValue2", "");
                                        object.put("type", "phoneEmail");
                                        object.put("inputType", "phone");
                                        valueField.setText(phoneNumber);
                                        break;
                                    } else if (!attrId.startsWith("phone_") && "phoneType".equals(appviewObjectRef)) {
                                        valueField.setText(phoneNumber);
                                        object.put("customAttributeValue1", phoneNumber);
                                        object.put("customAttributeValue2", phoneObject.optString("phoneType"));
                                        object.put("type", "phoneEmail");
                                        object.put("inputType", "phoneEmail");
                                        break;
                                    }
                                }
                            }
                        } else if (("emailAddress".equals(appviewObjectRef) || "emailType".equals(appviewObjectRef))) {
                            JSONArray phoneEmails = appViewValues.optJSONArray("emailAddresses");
                            if (phoneEmails != null && phoneEmails.length() > 0) {
                                // Same rule as for phones, using the "email_" prefix.
                                for (int index = 0; index < phoneEmails.length(); index++) {
                                    JSONObject emailObject = phoneEmails.optJSONObject(index);
                                    String attrId = emailObject.optString("id");
                                    String emailAddress = emailObject.optString("emailAddress");
                                    if (referenceAttributeId.equals(attrId) && "emailAddress".equals(appviewObjectRef)) {
                                        object.put("customAttributeValue1", emailAddress);
                                        object.put("customAttributeValue2", "");
                                        object.put("type", "phoneEmail");
                                        object.put("inputType", "email");
                                        valueField.setText(emailAddress);
                                        break;
                                    } else if (!attrId.startsWith("email_") && "emailType".equals(appviewObjectRef)) {
                                        object.put("customAttributeValue1", emailAddress);
                                        object.put("customAttributeValue2", emailObject.optString("emailType"));
                                        object.put("type", "phoneEmail");
                                        object.put("inputType", "phoneEmail");
                                        valueField.setText(emailAddress);
                                        break;
                                    }
                                }
                            }
                        } else if (appViewValues.has(appviewObjectRef)) {
                            if ("industry".equals(appviewObjectRef)) {
                                // The has() check above was made on "industry", so the value is
                                // read from "industryName". optString gives "" if that key is
                                // absent.
                                appviewObjectRef = "industryName";
                            }
                            String value = appViewValues.optString(appviewObjectRef);
                            object.put("value", appViewValues.optString(appviewObjectRef));
                            if ("firstName".equals(appviewObjectRef)) {
                                object.put("type", "title");
                                object.put("inputType", "salutation");
                                object.put("customAttributeValue1", value);
                                object.put("customAttributeValue2", appViewValues.optString("title"));
                                // The stored value and the shown text are the title and first name
                                // joined by a space. With an empty title, trim leaves just the
                                // first name.
                                object.put("value", (appViewValues.optString("title") + " " + value).trim());
                                value = (appViewValues.optString("title") + " " + value).trim();

                            } else if ("timesheetApprovalPersonType".equals(appviewObjectRef)) {
                                String tsApprovalPersonType = appViewValues.optString(appviewObjectRef);
                                // Known approval codes are shown as readable text, and unknown
                                // codes are shown as received. An empty code leaves value empty.
                                if(tsApprovalPersonType != null && !"".equals(tsApprovalPersonType)) {
                                    if ("PROJECT_MANAGER".equals(tsApprovalPersonType)) {
                                        value = "Project Manager";
                                    } else if ("CUSTOMER_MANAGER".equals(tsApprovalPersonType)) {
                                        value = "Customer Manager";
                                    } else if ("EMPLOYEE_MANAGER".equals(tsApprovalPersonType)) {
                                        value = "Employee's Manager";
                                    } else if ("NO_APPROVAL".equals(tsApprovalPersonType)) {
                                        value = "No Approval";
                                    } else {
                                        value = tsApprovalPersonType;
                                    }
                                }
                            }
                            valueField.setText(removeHtmlContent(value, referenceAttributeTag));
                            setVisibility(valueField, valueLayout, true);
                        } else {
                            // Look the value up among the referenced record's custom attributes
                            JSONArray customAttributes = appViewValues.optJSONArray("customAttributes");
                            // The loop has no break, so when several custom attributes match, the
                            // last one decides the text and the tag.
                            for (int index = 0; customAttributes != null && index < customAttributes.length(); index++) {
                                JSONObject customObject = customAttributes.optJSONObject(index);
                                if (customObject != null) {
                                    String customAttributeId = customObject.optString("customAttributeId");
                                    String customAttributeType = customObject.optString("customAttributeType");
                                    // && binds tighter than ||. An attribute matches either by
                                    // name, or by being a radio whose id equals
                                    // referenceAttributeId.
                                    if (appviewObjectRef.equals(customObject.optString("customAttributeName")) || "radio".equals(customAttributeType) && referenceAttributeId.equals(customAttributeId)) {
                                        String customAttributeValue = customObject.optString("customAttributeValue");
                                        JSONArray attributeValues = customObject.optJSONArray("attributeValues");
                                        object.put("inputType", customAttributeType);
                                        // This checks the header's referenceAttributeTag, not the
                                        // custom attribute's own type.
                                        if ("radio".equals(referenceAttributeTag)) {
                                            object.put("customAttributeValue", customAttributeValue);
                                            object.put("customAttributeValueId", customObject.optString("customAttributeValueId"));
                                            object.put("referenceTagName", appviewObjectRef);
                                            object.put("customAttributeName", customObject.optString("customAttributeName"));
                                            valueField.setText(customAttributeValue);
                                            setVisibility(valueField, valueLayout, true);
                                            object.put("value", customAttributeValue);
                                        } else if (attributeValues != null && attributeValues.length() > 0) {
                                            AppUtil.setFloatingObjectData(context, valueLayout, attributeValues, "attributeValue");
                                            setVisibility(valueField, valueLayout, false);
                                            object.put("attributeValues", attributeValues);
                                            object.put("value", "attributeValue_attributeId");
                                            valueField.setText(R.string.defalut_select_search);
                                        } else {
                                            if ("currency".equals(customAttributeType)) {
                                                object.put("value", customAttributeValue);
                                                object.put("currencyCode", customObject.optString("currencyCode"));
                                                if ("".equals(customAttributeValue) || ".".equals(customAttributeValue)) {
                                                    customAttributeValue = "0.00";
                                                }
                                                customAttributeValue = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(customAttributeValue));
                                                valueField.setText(customAttributeValue + " " + customObject.optString("currencyCode"));
                                            } else {
                                                valueField.setText(removeHtmlContent(customAttributeValue, referenceAttributeTag));
                                            }

                                            setVisibility(valueField, valueLayout, true);
                                            object.put("value", customAttributeValue);
                                        }
                                    }
                                }
                            }
                        }
                        // The text field and the chip layout carry the same object, which replaces
                        // the String key set above.
                        valueField.setTag(object);
                        valueLayout.setTag(object);
                    }
                }
            }
        } catch (JSONException jsonException) {
            // Only JSONException is handled. It ends the whole loop, so entries not yet reached
            // stay as they were.
            Log.d("AppCommonUtil::", "setReferenceAppFieldValue: " + jsonException.getMessage());
        }
    }

    /**
     * true shows the text field and hides the chips; false does the reverse.
     */
    private void setVisibility(EditText valueField, FlowLayout valueLayout, boolean shouldShowLable) {
        if (shouldShowLable) {
            valueField.setVisibility(View.VISIBLE);
            valueLayout.setVisibility(View.GONE);
        } else {
            valueLayout.setVisibility(View.VISIBLE);
            valueField.setVisibility(View.GONE);
        }
    }

    public String removeHtmlContent(String value, String referenceAttributeTag) {
        // Only textarea, simpleTextarea and referenceField values are converted. CRLF, LF and
        // "<br>" first become spaces, so "a<br>b" turns into "a b". Null or empty values are
        // returned unchanged.
        if (value != null && !"".equals(value) && ("textarea".equals(referenceAttributeTag) || "simpleTextarea".equals(referenceAttributeTag) || "referenceField".equals(referenceAttributeTag))) {
            return Html.fromHtml(value.replaceAll("(\r\n|\n|<br>)", " ")).toString();
        }
        return value;
    }

    /**
     * Spinner adapter listing time zones with their GMT offset.
     */
    public class TimeZoneList extends ArrayAdapter<TimeZones> {

        Context context;
        int resourceId;

        List<TimeZones> timeZoneList;

        public TimeZoneList(@NonNull Context context, int resource,@NonNull List<TimeZones> objects) {
            super(context, resource, objects);
            timeZoneList = objects;
            this.resourceId = resource;
            this.context = context ;
        }

        @Override
        public int getCount() {
            return timeZoneList.size();
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position, not a time zone identifier.
            return position;
        }


        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            TextView timezone;
            View vi = convertView;
            if (convertView == null) {
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            // The cast relies on simple_spinner_item having a TextView as its root.
            timezone = (TextView) vi;
            TimeZones timezonePosition = timeZoneList.get(position);
            // Entry 0 is shown by name only, with no offset.
            if(position == 0) {
                timezone.setText(timezonePosition.getName());
            } else {
                // Integer.parseInt throws NumberFormatException if the offset is empty or not an
                // integer. Entry 0 never reaches this line.
                int timeGmtOffSet = Integer.parseInt(timezonePosition.getGmtOffset());
                // The offset is in milliseconds and is shown as decimal hours, not hours and
                // minutes. For example, 19800000 / 3600000 prints 5.50, meaning five and a half
                // hours. Locale.getDefault() may print a comma as the decimal separator.
                String timeZoneOffset = String.format(Locale.getDefault(), "%.2f", (1.0 * timeGmtOffSet)/ (60 * 60 * 1000));
                // Only positive offsets get a "+". Negative ones carry the "-" from the format, as
                // in "(GMT -5.00)". Zero gets a space instead, so it reads "(GMT  0.00)" with two
                // spaces.
                String timeZoneName = "(GMT " + (timeGmtOffSet > 0 ? "+" : " ") + timeZoneOffset + ") " + timezonePosition.getName();
                timezone.setText(timeZoneName);
            }
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            CheckedTextView time;
            View vi = convertView;
            if (convertView == null) {
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
             // The cast relies on simple_spinner_dropdown_item having a CheckedTextView as its
             // root.
             time = (CheckedTextView) vi;
            TimeZones timezonePosition = timeZoneList.get(position);
            if(position == 0) {
                time.setText(timezonePosition.getName());
            } else {
                int timeGmtOffSet = Integer.parseInt(timezonePosition.getGmtOffset());
                String timeZoneOffset = String.format(Locale.getDefault(), "%.2f", (1.0 * timeGmtOffSet) / (60 * 60 * 1000));
                String timeZoneName = "(GMT " + (timeGmtOffSet > 0 ? "+" : " ") + timeZoneOffset + ") " + timezonePosition.getName();
                time.setText(timeZoneName);
            }
            return vi;
        }


    }

    /**
     * This adapter shows DropDown.getName() both in the closed spinner and in its list. Being
     * static, it holds no reference to AppCommonUtil.
     */
    public static class FillDropDownData extends ArrayAdapter<DropDown> {

        Context context ;

        int resourceId;

        List<DropDown> data;

        public FillDropDownData(@NonNull Context context, int resource, @NonNull List<DropDown> objects) {
            super(context, resource, objects);
            this.context = context;
            this.resourceId = resource;
            this.data = objects;
        }


        @Override
        public int getCount() {
            return data.size();
        }


        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;
            if (convertView == null) {
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView values = (TextView) vi;
            DropDown dropDown = data.get(position);
            values.setText(dropDown.getName());
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;
            if (convertView == null) {
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            CheckedTextView values = (CheckedTextView) vi;
            DropDown dropDown = data.get(position);
            values.setText(dropDown.getName());
            return vi;
        }
    }



}
