/*
 * Builds display rows for one record from a JSON layout and the record's JSON detail.
 * getMobileListView and getLongClickData each parse the layout, pick one section by its id and
 * hand that section's attributes to getAttributeDetails. That method routes each attribute to the
 * contact, custom or standard formatter and collects the resulting label/value objects in layout
 * order. getMobileListView then packs those rows into a fixed eight-slot shape, while
 * getLongClickData turns them into a label-to-value map. The objectId and objectRefIdKey fields
 * carry call state into the formatters, so a public method must set them before the formatters
 * run.
 */
package com.velviza.apputil;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobile views util
 * */

public class MobileViews{
    /**
     * Used to build AppUtil in setContactDetails and to read the follow-up-date string resource in
     * setStandardFieldDetails.
     */
    Context context;
    /**
     * Shared singleton whose user data supplies the fallback currency code and the date format
     * used by the formatters.
     */
    DefaultConstants defaultConstants;
    /**
     * Key under which setContactDetails reads the related record id from the detail object. Only
     * getMobileListView sets it, so getLongClickData's contact rows use the key from the most
     * recent getMobileListView call, or null if none has run.
     */
    private String objectRefIdKey;

    public MobileViews(Context context) {
        this.context = context;
        // The singleton is fetched once here and reused for the currency code and date format
        // lookups.
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    }
    /**
     * Object type id of the current call, set by both public methods once the layout has parsed.
     * setStandardFieldDetails compares it with AppConstants.OBJECT_CUSTOMERS and passes it to
     * AppUtil.getAssociatedCustomerIdKey.
     */
    private long objectId;

    /**
     * Render mobile list view.
     *
     * @param webLayout      the web layout
     * @param detailString   the detail string
     * @param listHelper     the list helper
     * @param objectId       the object id
     * @param objectRefIdKey
     * @return the object list
     */
    public List<JSONObject> getMobileListView(String webLayout, String detailString, List<JSONObject> listHelper, long objectId, String objectRefIdKey) {
        // Returns listHelper untouched when the layout is null, has no sections, or either string
        // fails to parse; the JSONException is logged, not rethrown. Other runtime exceptions,
        // such as NumberFormatException from a non-numeric amount in a formatter, are not caught
        // here.
        try {
            if (webLayout != null) {
                JSONObject webLayoutObject = new JSONObject(webLayout);
                JSONArray sectionArray = webLayoutObject.optJSONArray("sections");

                // The detail string is parsed only when a layout is present; a parse failure of
                // either string ends in the catch below.
                JSONObject detailObject = new JSONObject(detailString);
                // Stored for the formatters: objectId is read by setStandardFieldDetails and
                // objectRefIdKey by setContactDetails.
                this.objectId = objectId;
                this.objectRefIdKey = objectRefIdKey;

                // Starts empty so that, when no section matches, optJSONArray below yields null
                // and no rows are produced; formListHelper then fills all six slots with blanks.
                JSONObject attributeObject = new JSONObject();
                if (sectionArray != null && sectionArray.length() > 0) {
                    for (int index = 0; index < sectionArray.length(); index++) {
                        JSONObject section = sectionArray.optJSONObject(index);
                        String sectionId = section.optString("id");
                        // Only the first section whose id is default-field is used; later sections
                        // with the same id are ignored.
                        if ("default-field".equals(sectionId)) {
                            attributeObject = sectionArray.optJSONObject(index);
                            break;
                        }
                    }
                    JSONArray attributeArray = attributeObject.optJSONArray("attributes");
                    List<JSONObject> viewObjectList = new ArrayList<JSONObject>();
                    getAttributeDetails(objectId, attributeArray, detailObject, viewObjectList);
                    // formListHelper inserts into the caller's list rather than replacing entries,
                    // so listHelper must be non-null and any items it already holds shift to
                    // indexes eight higher.
                    listHelper = formListHelper(viewObjectList, listHelper);
                    return listHelper;
                }
            }
        } catch (JSONException e) {
            Log.d("MobileViews::",  "getMobileListView: " + e.getMessage());
        }
        // Reached when the layout is null, has no sections, or parsing failed.
        return listHelper;
    }

    /**
     * Get the details of Long click view
     * @param webLayout
     * @param objectId
     * @param detailObject
     * @return listData
     */
    public LinkedHashMap<String, String> getLongClickData(long objectId, JSONObject detailObject, String webLayout){
        // Keys are row labels in layout order; the map is returned empty when the layout is null,
        // has no sections, or fails to parse.
        LinkedHashMap<String, String> listData = new LinkedHashMap<String, String>();
        JSONObject attributeObject;
        try {
            JSONArray sectionArray;
            if (webLayout != null) {
                JSONObject webLayoutObject = new JSONObject(webLayout);
                sectionArray = webLayoutObject.optJSONArray("sections");
                // Unlike getMobileListView this does not set objectRefIdKey, so contact rows read
                // whatever key that method last stored.
                this.objectId = objectId;
                if (sectionArray != null && sectionArray.length() > 0) {
                    attributeObject = new JSONObject();
                    for (int index = 0; index < sectionArray.length(); index++) {
                        JSONObject section = sectionArray.optJSONObject(index);
                        String sectionId = section.optString("id");
                        // Picks the first section with id long-press-detail-field; without one the
                        // attribute array is null and the map stays empty.
                        if ("long-press-detail-field".equals(sectionId)) {
                            attributeObject = sectionArray.optJSONObject(index);
                            break;
                        }
                    }
                    JSONArray attributeArray = attributeObject.optJSONArray("attributes");
                    List<JSONObject> viewObjectList = new ArrayList<JSONObject>();
                    getAttributeDetails(objectId, attributeArray, detailObject, viewObjectList);
                    JSONObject jsonObject;
                    // A row without a value key maps to the empty string, and a row without a
                    // label, such as a contact row for an unknown attribute id, is stored under
                    // the empty key. A repeated label keeps its first position but takes the last
                    // value, since LinkedHashMap keeps insertion order when a key is put again.
                    for (int k = 0; k < viewObjectList.size(); k++) {
                        jsonObject = viewObjectList.get(k);
                        listData.put(jsonObject.optString("label"), jsonObject.optString("value"));
                    }
                    return listData;
                }
            }
        } catch (JSONException e) {
            Log.d("MobileViews::",  "getMobileListView: " + e.getMessage());
        }
        return listData;
    }

    /**
     * Form list helper.
     *
     * @param viewObjectList the view object list
     * @param listHelper     the list helper
     * @return the list
     * @throws JSONException the json exception
     */
    private List<JSONObject> formListHelper(List<JSONObject> viewObjectList, List<JSONObject> listHelper) throws JSONException {
        // One placeholder instance fills every missing slot, so the blanks share state: changing
        // one changes all of them.
        JSONObject defaultObject = new JSONObject();
        defaultObject.put("value", "");
        // Always inserts exactly six rows at positions 0 to 5, and rows past the sixth are
        // dropped. Example: two rows added to an empty list give row0, row1, four blanks, then the
        // two nulls below.
        for (int i = 0; i < 6; i++) {
            if (i < viewObjectList.size()) {
                listHelper.add(i,viewObjectList.get(i));
            } else {
                listHelper.add(i,defaultObject);
            }
        }
        // Two null slots at positions 6 and 7 complete the eight-slot prefix; any items the
        // caller's list already held follow them.
        listHelper.add(6,null);
        listHelper.add(7,null);
        return listHelper;
    }

    /**
     * Get object Details.
     * 
     * @param objectId
     * @param attributeArray
     * @param detailObject
     * @param viewObjectList
     * @throws JSONException
     */
    private void getAttributeDetails(long objectId, JSONArray attributeArray, JSONObject detailObject, List<JSONObject> viewObjectList) throws JSONException {
        JSONObject attributeObject;
        // A null attribute array produces no rows; entries that are not JSON objects are skipped,
        // and rows are appended in array order.
        for (int index = 0; attributeArray != null && index < attributeArray.length(); index++) {
            attributeObject = attributeArray.optJSONObject(index);
            if (attributeObject != null) {
                String attributeId = attributeObject.optString("attributeId");
                String attributeNameType = attributeObject.optString("attributeNameType");
                String attributeType = attributeObject.optString("type");
                JSONArray rightArray = attributeObject.optJSONArray("right");
                JSONObject labelObject = attributeObject.optJSONObject("label");
                // Stays empty when the attribute has no label object; a label object without
                // modifiedLabel also gives an empty string.
                String labelName = "";
                if(labelObject != null) {
                    labelName = labelObject.optString("modifiedLabel");
                }
                // The nameType check runs first, so a contact attribute is never routed to the
                // custom formatter even if its type is Custom. Attributes of nameType IsDefault
                // that are not of type Custom produce no row at all.
                if ("contact".equals(attributeNameType)) {
                    viewObjectList.add(setContactDetails(objectId,attributeId, detailObject, attributeObject));
                } else if("Custom".equals(attributeType)){
                    viewObjectList.add(setCustomFieldDetails(attributeObject,labelName, rightArray, detailObject));
                } else if (!"IsDefault".equals(attributeNameType)) {
                    viewObjectList.add(setStandardFieldDetails(attributeObject,rightArray,detailObject,labelName));
                }
            }
        }
    }

    /**
     * Set the details of contacts.
     * @param attributeId
     * @param detailObject
     * @param attributeObject
     * @return
     * @throws JSONException
     */
    private JSONObject setContactDetails(long objectId, String attributeId,JSONObject detailObject,JSONObject attributeObject) throws JSONException{
        String value ;
        String type;
        JSONObject valueObject = new JSONObject();
        JSONArray valueArray;
        JSONObject valueObj;
        // Read with optLong, so a missing key gives 0.
        long objectRefId =  detailObject.optLong(objectRefIdKey);
        AppUtil appUtil = new AppUtil(context);
        // The display name is looked up once per call, even for attribute ids that match neither
        // branch below.
        String name = appUtil.getObjectName(String.valueOf(objectId), detailObject, false);
        // Four phone attribute ids and two email ids are recognised; any other id returns an empty
        // object with no label, which the caller still adds as a row.
        if ("cust_phone_attr".equals(attributeId) || "contact_phone_attr".equals(attributeId)
                || "lead_phone_attr".equals(attributeId) || "phone_number_attr_id".equals(attributeId)) {
            JSONObject labelObject = attributeObject.optJSONObject("label");
            // Phone is only the fallback when there is no label object; a label object without
            // modifiedLabel yields an empty label.
            String phoneLabel = "Phone";
            if(labelObject != null) {
                phoneLabel = labelObject.optString("modifiedLabel");
            }
            valueObject.put("label", phoneLabel);
            valueArray = detailObject.optJSONArray("phoneNumbers");
            if (valueArray != null) {
                int length = valueArray.length();
                if (length > 0) {
                    // Only the first phone number is shown and the rest of the array is ignored.
                    // When the array is missing or empty the row has a label but no value.
                    valueObj = valueArray.optJSONObject(0);
                    value = valueObj.optString("phoneNumber");
                    //Types
                    String typeCode = valueObj.optString("phoneTypeCode");
                    // typeEnabled carries the number's isSmsEnabled flag as a string and typeCode
                    // its phone type code, alongside objectRefId and name.
                    String value2 = valueObj.optString("isSmsEnabled");
                    type = "phoneNumber";
                    valueObject.put("value", value);
                    valueObject.put("typeEnabled", value2);
                    valueObject.put("typeCode", typeCode);
                    valueObject.put("type", type);
                    valueObject.put("objectRefId", objectRefId);
                    valueObject.put("name", name);
                }
            }
        } else if ("email_attr".equals(attributeId) || "email_attr_id".equals(attributeId)) {
            JSONObject labelObject = attributeObject.optJSONObject("label");
            String emailLabel = "Email";
            if(labelObject != null) {
                emailLabel = labelObject.optString("modifiedLabel");
            }
            valueObject.put("label", emailLabel);
            valueArray = detailObject.optJSONArray("emailAddresses");
            if (valueArray != null) {
                int length = valueArray.length();
                if (length > 0) {
                    // As with phones, only the first address is used; a missing or empty array
                    // leaves a label-only row.
                    valueObj = valueArray.optJSONObject(0);
                    //Types
                    type = "email";
                    value = valueObj.optString("emailAddress");
                    // Putting a null value with JSONObject.put removes the key, so email rows
                    // carry no typeEnabled or typeCode entries at all.
                    String value2 = null;
                    String value3 = null;
                    valueObject.put("value", value);
                    valueObject.put("typeEnabled", value2);
                    valueObject.put("typeCode", value3);
                    valueObject.put("type", type);
                    valueObject.put("objectRefId", objectRefId);
                    valueObject.put("name", name);
                }
            }
        }
        return valueObject;
    }

    /**
     * Set custom field details.
     * @param attributeObject
     * @param labelName
	 * @param rightArray
	 * @param detailObject
     * @return
     * @throws JSONException
     */
    private JSONObject setCustomFieldDetails(JSONObject attributeObject, String labelName, JSONArray rightArray, JSONObject detailObject) throws JSONException{
        String tagType;
        String value;
        JSONObject valueObject = new JSONObject();
        JSONArray customAttributes;
        JSONObject customAttributeObject;
        String attributeId;
        String tagId = "";
        String tagName = "";
        String id;
        String customAttrName;
        attributeId = attributeObject.optString("attributeId");
        tagType = "";
        // Only the first entry of right is consulted; its tag decides between the phone/email
        // branch and the custom-attribute scan. Without it the tag id, name and type all stay
        // empty strings.
        if(rightArray != null && rightArray.length() > 0 ) {
            JSONObject rightFieldObject = rightArray.optJSONObject(0);
            tagId = rightFieldObject.optString("tagId");
            tagName = rightFieldObject.optString("tagName");
            tagType = rightFieldObject.optString("tag");
        }

        // Custom attributes are scanned only when the tag is neither phone nor email. If
        // customAttributes is absent and the tag is not phone or email, the returned object is
        // empty, with no label.
        if(detailObject.has("customAttributes") && !"phone".equals(tagType) && !"email".equals(tagType)){
            customAttributes = detailObject.optJSONArray("customAttributes");

            if(customAttributes != null) {
                valueObject.put("label", labelName);
                int length = customAttributes.length();
                // Scans in array order; the checkbox, currency and generic branches break on their
                // first match, so an earlier matching entry wins.
                for (int k = 0; k < length; k++) {
                    customAttributeObject = customAttributes.optJSONObject(k);
                    String customTagType = customAttributeObject.optString("customAttributeType");
                    id = customAttributeObject.optString("customAttributeId");
                    customAttrName = customAttributeObject.optString("customAttributeName");

                    String scale;
                    value = customAttributeObject.optString("customAttributeValue");
                    // Checkbox matching also accepts a tagName equal to the custom attribute's
                    // name, which the currency and file branches do not. It is tested first, so a
                    // matching check-typed entry is handled here and never reaches them.
                    if(("check".equals(customTagType) || id.contains("check"))
                            && (tagId.equals(id) || tagName.equals(id) || tagName.equals(customAttrName))){
                            StringBuilder valueBuilder = new StringBuilder();
                            if(value != null && !"".equals(value)) {
                                // The stored value is a comma list of entries shaped a|~|~|~|b;
                                // only the piece after the first separator is kept, and entries
                                // without the separator are dropped. Example:
                                // 1|~|~|~|Red,2|~|~|~|Blue builds Red, Blue, with a trailing comma
                                // and space.
                                for (String checkBoxString : value.trim().split(",")) {
                                    if(checkBoxString.indexOf("|~|~|~|") != -1) {
                                        String[] checkBox = checkBoxString.split("\\|\\~\\|\\~\\|\\~\\|");
                                        if (checkBox.length > 1) {
                                            valueBuilder.append(checkBox[1]).append(", ");
                                        }
                                    }
                                }
                            } else {
                                //if no data is there in that field it will have attribute values array
                                JSONArray attributeValues = customAttributeObject.optJSONArray("attributeValues");
                                // Only non-empty attributeValue strings are collected from this
                                // array.
                                if(attributeValues != null){
                                    int attrLength  = attributeValues.length();
                                    for(int n = 0; n < attrLength; n++){
                                        JSONObject attrObject = attributeValues.optJSONObject(n);
                                        value = attrObject.optString("attributeValue");
                                        if(!"".equals(value)){
                                            valueBuilder.append(value).append(", ");
                                        }
                                    }
                                }
                            }
                            // Removes the final comma only, leaving the space after it, so the
                            // example ends as Red, Blue followed by one space. When nothing was
                            // collected no value key is set, yet the break still ends the scan.
                            if(valueBuilder.indexOf(",") != -1) {
                                valueBuilder.replace(valueBuilder.lastIndexOf(","), valueBuilder.lastIndexOf(",") + 1, "");
                                valueObject.put("value", valueBuilder.toString());
                            }
                            break;
                    } else if((tagId.equals(id) || tagName.equals(id)) && "currency".equals(customTagType)){
                        // The scale comes from the layout attribute, not the custom attribute, and
                        // defaults to 0; an empty value counts as 0.00. Scale 0 formats with two
                        // decimals and any other scale with that many, in the device locale, so
                        // 12.5 with scale 3 becomes 12.500, or 12,500 where a comma is the decimal
                        // mark.
                        scale = attributeObject.optString("scale", "0");
                        if("".equals(value)) {
                            value = "0.00";
                        }
                        if(!"".equals(value)) {
                            if(!"0".equals(scale)) {
                                value = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(value));
                            } else {
                                value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                            }
                        }
                        // Two spaces separate the amount from the user's currency code here,
                        // unlike the single space used by the standard formatter.
                        valueObject.put("value", value + "  " + defaultConstants.getUserData().getCurrencyCode());
                        break;
                    }else if((tagId.equals(id) || tagName.equals(id)) && "fileUpload".equals(customTagType)){
                        JSONArray documents = new JSONArray();
                        JSONObject document;
                        JSONArray attrArray = customAttributeObject.optJSONArray("attributeValues");
                        if(attrArray != null && attrArray.length() > 0){
                            for(int i=0; i < attrArray.length(); i++){
                                JSONObject attrObj = attrArray.optJSONObject(i);
                                String attrId = attrObj.optString("attributeId");
                                String documentName = attrObj.optString("attributeValue");
                                String documentId =   attrId.split("\\|\\|")[0];
                                String documentKey =   attrId.split("\\|\\|")[1];
                                document = new JSONObject();
                                try {
                                    document.put("documentId", documentId);
                                    document.put("documentKey", documentKey);
                                    document.put("documentName", documentName);
                                    documents.put(document);
                                } catch (JSONException e) {
                                    Log.d("FileUpload", "setCustomFieldDetails: "+e.getMessage());
                                }
                            }
                        }
                        if(documents.length() > 0){
                            document = documents.optJSONObject(0);
                            valueObject.put("value", document.optString("documentName"));
                        } else {
                            valueObject.put("value", value);
                        }
                    } else if(tagId.equals(id) || tagName.equals(id) || tagName.equals(customAttrName) || attributeId.equals(id)){
                        // For textarea tags, line breaks are deleted before HTML is reduced to
                        // plain text, so lines run together; the standard formatter instead turns
                        // breaks into <br /> and keeps them.
                        if("textarea".equals(tagType)){
                            if((value != null) && !"".equals(value)){
                                value = Html.fromHtml(value.replaceAll("(\r\n|\n)", "")).toString();
                            }
                        }
                        valueObject.put("value", value);
                        break;
                    }
                }
            }
        } else if("phone".equals(tagType) || "email".equals(tagType)){
            // The label is always set; the value is set only when an entry's id equals this layout
            // attribute's attributeId, and if several entries match the last one wins. A tagName
            // other than emailAddress or phoneNumber leaves the array null and gives a label-only
            // row.
            valueObject.put("label", labelName);
            JSONArray valueArray = null;
            value = "";
            if("emailAddress".equals(tagName)){
                valueArray = detailObject.optJSONArray("emailAddresses");
            } else if("phoneNumber".equals(tagName)){
                valueArray = detailObject.optJSONArray("phoneNumbers");
            }

            if(valueArray != null && valueArray.length() > 0){
                for(int k = 0; k < valueArray.length(); k++){
                    JSONObject valueObj = valueArray.optJSONObject(k);
                    id = valueObj.optString("id");
                    if(attributeId.equals(id)){
                        if("emailAddress".equals(tagName)){
                            value = valueObj.optString("emailAddress");
                            valueObject.put("type", "email");
                        } else if("phoneNumber".equals(tagName)){
                            // The type set here is phone, while setContactDetails uses phoneNumber
                            // for its phone rows.
                            value = valueObj.optString("phoneNumber");
                            valueObject.put("type", "phone");
                        }
                        valueObject.put("value", value);
                    }
                }
            }
        }
        return valueObject;
    }

    /**
     * Set standard field details.
     * @param attributeObject
     * @param rightArray
     * @param detailObject
     * @param labelName
     * @return
     * @throws JSONException
     */
    private JSONObject setStandardFieldDetails(JSONObject attributeObject,JSONArray rightArray,JSONObject detailObject,String labelName) throws JSONException{
        String tagName = "";
        String scale = "" ;
        String value;
        JSONObject valueObject = new JSONObject();
        // tagName defaults to empty and scale to 0 when the layout omits them; a scale present but
        // empty stays empty, which several amount branches treat like 0.
        if(attributeObject != null) {
            tagName = attributeObject.optString("tagName");
            scale = attributeObject.optString("scale", "0");
        }
        // title is remapped before any lookup, so a title field reads firstName and is later
        // prefixed with the title by the firstName step.
        if("title".equals(tagName)){
            tagName = "firstName";
        }

        String tagType = "";
        // Only the tag of the first right entry is used, to decide HTML handling of textarea
        // values.
        if(rightArray != null && rightArray.length() > 0 ) {
            JSONObject rightFieldObject = rightArray.optJSONObject(0);
            tagType = rightFieldObject.optString("tag");
        }

        // Every standard row gets the label; the four list branches below set a value only when
        // their array has a first element, otherwise the row has no value key.
        valueObject.put("label", labelName);
        // Both tag names read the labels array, but only when the detail has that key, and only
        // the first label's name is shown.
        if(("tags".equals(tagName) || "labels".equals(tagName)) && detailObject.has("labels")){
            JSONArray value1 = detailObject.optJSONArray("labels");
            if(value1 != null && value1.length() > 0){
                JSONObject labelObj = value1.optJSONObject(0);
                valueObject.put("value", labelObj.optString("labelName"));
            }
        } else if("contactCategoryName".equals(tagName) && detailObject.has("categories")){
            JSONArray value2 = detailObject.optJSONArray("categories");
            if(value2 != null && value2.length() > 0){
                JSONObject categoryObj = value2.optJSONObject(0);
                valueObject.put("value", categoryObj.optString("categoryName"));
            }
        }else if("assignedObjectRefName".equals(tagName) || "assignees".equals(tagName)) {
            JSONArray assignees = detailObject.optJSONArray("assignees");
            if (assignees != null && assignees.length() > 0) {
                JSONObject assigneeObj = assignees.optJSONObject(0);
                valueObject.put("value", assigneeObj.optString("objectRefName"));
            }
        } else if(("territoryName".equals(tagName) || "territories".equals(tagName)) && objectId == AppConstants.OBJECT_CUSTOMERS){
            JSONArray territories = detailObject.optJSONArray("territories");
            if(territories != null && territories.length() > 0){
                JSONObject territory = territories.optJSONObject(0);
                valueObject.put("value", territory.optString("territoryName"));
            }
        } else {
            value = "";
            // Fields missing from the detail leave value empty, but the post-processing below
            // still runs, so amounts become 0.00 with a currency code and yes/no flags become No.
            if (detailObject.has(tagName)) {
                value = detailObject.optString(tagName);

                // Only the escaped &lt; sequence is unescaped here; other entities are left as
                // they are unless a later HTML step handles them.
                value = value.replaceAll("&lt;","<");
                // For lead status, source and rank, and the way-to-contact fields, the display
                // text comes from a companion key rather than the tag's own value.
                if("leadStatusMeaning".equals(tagName) || "leadStatus".equals(tagName)){
                    value = detailObject.optString("leadStatusMeaning");
                } else if("leadSourceMeaning".equals(tagName) || "leadSource".equals(tagName)){
                    value = detailObject.optString("leadSourceMeaning");
                } else if("leadRankMeaning".equals(tagName) || "leadRank".equals(tagName)){
                    value = detailObject.optString("leadRankMeaning");
                } else if("wayToContact".equals(tagName) || "easyWayToContact".equals(tagName)){
                    value = detailObject.optString("wayToContact");
                } else if("title".equals(tagName)){
                    value = detailObject.optString("firstName").trim();
                } else if("hobbies".equals(tagName) || "foods".equals(tagName)){
                    value = AppCommonUtil.convertHtmlToText(value);
                } else if("status".equals(tagName)){
                    value = AppCommonUtil.convertStringToCamelCase(value);
                } else if("unitPrice".equals(tagName)){
                    // Blank becomes 0.00, scale 0 gives two decimals and any other scale that
                    // many, so 3 with scale 1 gives 3.0.
                    if("".equals(value.trim())) {
                        value = "0.00";
                    }
                    if(!"".equals(value)) {
                        if (!"0".equals(scale)) {
                            value = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(value));
                        } else {
                            value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                        }
                    }
                }else if ("serviceStartTime".equals(tagName)) {
                    // The time is assembled from three separate keys, each empty when absent.
                    String hour = null;
                    String minute = null;
                    String meridian = null;
                    try {
                        if (detailObject.has("startServiceHour"))
                            hour = detailObject.getString("startServiceHour");
                        else
                            hour = "";
                        if (detailObject.has("startServiceMinute"))
                            minute = detailObject.getString("startServiceMinute");
                        else
                            minute = "";
                        if (detailObject.has("startServiceMeridian"))
                            meridian = detailObject.getString("startServiceMeridian");
                        else
                            meridian = "";
                    } catch (JSONException e) {
                        Log.d("LoadIndexObject",  "setStandardFieldDetails: " + e.getMessage());
                    }
                        // Hour and minute are zero-padded to two digits, so 9 becomes 09 and 9.0
                        // also becomes 09.
                        NumberFormat f = new DecimalFormat("00");
                    if(!"".equals(hour)) {
                        hour = f.format(Double.parseDouble(hour));
                    }
                    if(!"".equals(minute))
                            minute = f.format(Double.parseDouble(minute));
                        // Meridian 1 means PM and 0 means AM; any other text is kept as it is.
                        if ("1".equals(meridian))
                            meridian = "PM";
                        else if ("0".equals(meridian))
                            meridian = "AM";
                        // Only hour 0 is adjusted, to 12 under either meridian, so hour 0, minute
                        // 5 and meridian 0 show 12:05 AM; other hours are left unchanged.
                        if ("PM".equals(meridian) && !"".equals(hour) && Integer.parseInt(hour) == 0) {
                            int result = Integer.parseInt(hour) + 12;
                            hour = String.valueOf(result);
                        }
                        if ("AM".equals(meridian) && !"".equals(hour) && Integer.parseInt(hour) == 0) {
                            int result = 12 - Integer.parseInt(hour);
                            hour = String.valueOf(result);
                        }
                        // The composed time replaces the raw field value only when all three parts
                        // are present; otherwise the value read from the tag's own key is kept.
                        // Example: hour 9, minute 5, meridian 1 give 09:05 PM.
                        if (hour != null && !"".equals(hour) && minute != null && !"".equals(minute) && meridian != null && !"".equals(meridian))
                        value = hour + ":" + minute + " " + meridian;
                    if(value != null && !"".equals(value)) {
                        valueObject.put("value", value);
                    }
                } else if ("serviceEndTime".equals(tagName)) {
                    // Same steps as the start time, reading the endService hour, minute and
                    // meridian keys.
                    String hour = null;
                    String minute = null;
                    String meridian = null;
                    try {
                        if (detailObject.has("endServiceHour"))
                            hour = detailObject.getString("endServiceHour");
                        else
                            hour = "";
                        if (detailObject.has("endServiceMinute"))
                            minute = detailObject.getString("endServiceMinute");
                        else
                            minute = "";
                        if (detailObject.has("endServiceMeridian"))
                            meridian = detailObject.getString("endServiceMeridian");
                        else
                            meridian = "";
                    } catch (JSONException e) {
                        Log.d("LoadIndexObject",  "setStandardFieldDetails: " + e.getMessage());
                    }

                        NumberFormat f = new DecimalFormat("00");
                   if(!"".equals(hour))
                        hour = f.format(Double.parseDouble(hour));

                   if(!"".equals(minute))
                            minute = f.format(Double.parseDouble(minute));

                        if ("1".equals(meridian))
                            meridian = "PM";
                        else if ("0".equals(meridian))
                            meridian = "AM";
                        if ("PM".equals(meridian) && !"".equals(hour) && Integer.parseInt(hour) == 0) {
                            int result = Integer.parseInt(hour) + 12;
                            hour = String.valueOf(result);
                        }
                        if ("AM".equals(meridian) && !"".equals(hour) && Integer.parseInt(hour) == 0) {
                            int result = 12 - Integer.parseInt(hour);
                            hour = String.valueOf(result);
                        }
                        if (hour != null && !"".equals(hour) && minute != null && !"".equals(minute) && meridian != null && !"".equals(meridian))
                            value = hour + ":" + minute + " " + meridian;
                    if(value != null && !"".equals(value)) {
                        valueObject.put("value", value);
                    }
                }
            }
            // The customer id key is derived from the current objectId, and only accountName rows
            // get a customer type and objectRefId; opportunityCustomer and caseCustomer keep their
            // plain value. The local objectRefIdKey hides the field of the same name.
            if("opportunityCustomer".equals(tagName) || "caseCustomer".equals(tagName) || "accountName".equals(tagName)){
                String objectRefIdKey = AppUtil.getAssociatedCustomerIdKey(objectId);
                if("accountName".equals(tagName)){
                    valueObject.put("type", "customer");
                    valueObject.put("objectRefId", detailObject.optLong(objectRefIdKey));
                }
            }
            // Any value other than Y, including an empty one, shows as No.
            if("isExistingCustomer".equals(tagName)){
                if("Y".equals(value)) {
                    value = "Yes";
                } else {
                    value = "No";
                }
            }else if("annualRevenue".equals(tagName)){
                // Formatted to scale like the other amounts and always suffixed with the user's
                // currency code from defaultConstants.
                if(value != null && "".equals(value.trim())) {
                    value = "0.00";
                }
                if(!"".equals(value)) {
                    if("".equals(scale) || "0".equals(scale)) {
                        value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                    } else {
                        value = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(value));
                    }
                }
                value = value+" "+ defaultConstants.getUserData().getCurrencyCode();
            }else if("potentialAmount".equals(tagName) || "amount".equals(tagName)){
                if(value != null && "".equals(value.trim()))
                    value = "0.00";
                if(!"".equals(value)) {
                    if("".equals(scale) || "0".equals(scale)) {
                        value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                    } else {
                        value = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(value));
                    }
                }

                // The record's own currencyCode is preferred, with the user's code as fallback
                // when it is empty. Example: 1500 with scale 0 and code EUR gives 1500.00 EUR.
                String currencyCode = detailObject.optString("currencyCode");
                if("".equals(currencyCode)) {
                    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                    currencyCode = defaultConstants.getUserData().getCurrencyCode();
                }
                value = value + " " + currencyCode;
            } else if("probability".equals(tagName)){
                // Formatted to scale like the amounts above but with no unit suffix.
                if(value != null && "".equals(value.trim())) {
                    value = "0.00";
                }
                if(!"".equals(value)) {
                    if("".equals(scale) || "0".equals(scale)) {
                        value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                    } else {
                        value = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(value));
                    }
                }
            } else if("followUpDate".equals(tagName)){
                // An empty follow-up date is replaced by the app's string resource for that case.
                if(value != null && "".equals(value.trim()))
                    value = context.getResources().getString(R.string.followupdate_nill);
            } else if("firstName".equals(tagName)){
                // Prefixes the title and trims, so title Dr and name Ann give Dr Ann, while a
                // missing title gives just Ann.
                value = detailObject.optString("title")+" "+value;
                value = value.trim();
            } else if(value != null) {
                // Line breaks become <br /> before HTML is reduced to text, so descriptions keep
                // their line structure; blank values skip this step.
                if (("description".equals(tagName) || "textarea".equals(tagType)) && !"".equals(value.trim())) {
                    value = Html.fromHtml(value.replaceAll("(\r\n|\n)", "<br />")).toString();
                } else if("reminders".equals(tagName)){
                    // Shows the documentName of the first reminder; no reminders gives an empty
                    // value.
                    JSONArray reminderArray = detailObject.optJSONArray("reminders");
                    if(reminderArray != null && reminderArray.length() > 0){
                        JSONObject attrObject = reminderArray.optJSONObject(0);
                        value = attrObject.optString("documentName");
                        valueObject.put("value", value);
                    } else {
                        value = "";
                    }
                } else if ("expenseDate".equals(tagName) || "approvedOn".equals(tagName) || "approvedDate".equals(tagName) || "estimateDate".equals(tagName) || "expirationDate".equals(tagName) || "responseDate".equals(tagName)
                        || "reportedDate".equals(tagName) || "serviceDate".equals(tagName) || "lastUpdateDate".equals(tagName) || "creationDate".equals(tagName) || "startDate".equals(tagName) || "endDate".equals(tagName)) {

                    // Most dates are parsed with h (hour 1 to 12), while reported, service,
                    // last-update and creation dates use H (hour 0 to 23). Strings that fail
                    // AppUtil.isValidDate are shown unchanged.
                    value = detailObject.optString(tagName);
                    String validFormat = "yyyy-MM-dd h:m:s";
                    if("reportedDate".equals(tagName) || "serviceDate".equals(tagName) || "lastUpdateDate".equals(tagName) || "creationDate".equals(tagName)){
                        validFormat = "yyyy-MM-dd H:m:s";
                    }

                    if (value.length() != 0) {
                        if (AppUtil.isValidDate(value.trim(), validFormat)) {
                            String dateFormat = defaultConstants.getUserData().getDateFormat();
                            // Other dates switch to the user's date format when one is set;
                            // last-update and creation dates always use a fixed month-name pattern
                            // with seconds and AM/PM.
                            if ((dateFormat != null) && !("lastUpdateDate".equals(tagName)) && !"creationDate".equals(tagName)) {
                                value = AppUtil.getDateFormat(value.trim(), validFormat, dateFormat);
                            }
                            if ("lastUpdateDate".equals(tagName) || "creationDate".equals(tagName)) {
                                value = AppUtil.getDateFormat(value.trim(), validFormat, "MMM dd, yyyy h:m:s a");
                            }
                        }
                    }
                } else if("reimbursableAmount".equals(tagName) || "supplementaryAmount".equals(tagName) || "summaryAdvancesApplied".equals(tagName) || "totalExpenses".equals(tagName)||
                        "advancesApplied".equals(tagName) || "expenseActualAmount".equals(tagName)){
                        // These expense amounts get the user's currency code appended without
                        // numeric formatting; an empty value stays empty.
                        String currencyCode1;
                        if (!"".equals(value)) {
                            currencyCode1 = " " + defaultConstants.getUserData().getCurrencyCode();
                            value = value + currencyCode1;
                        }
                    } else if("discountType".equals(tagName)){
                        // The discount value is shown to two decimals after the discount type, so
                        // 5 becomes 5.00; an empty value shows 0.00.
                        String discountValue = detailObject.optString("discountValue");
                        if (!"".equals(discountValue)) {
                            discountValue = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(discountValue));
                        } else {
                            discountValue = "0.00";
                        }
                        value = detailObject.optString("discountType")+" "+discountValue;
                    } else if ("serviceAmount".equals(tagName) || "itemAmount".equals(tagName) || "projectAmount".equals(tagName) || "timesheetAmount".equals(tagName)) {
                        // All four tag names read the record's generic amount key and its
                        // currencyCode; an empty currencyCode still leaves a trailing space.
                        value = detailObject.optString("amount");
                    String currencyCode1 = detailObject.optString("currencyCode");
                        if ("".equals(value.trim())) {
                            value = "0.00";
                        }

                        if (!"".equals(value)) {
                            if ("".equals(scale) || "0".equals(scale)) {
                                value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                            } else {
                                value = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(value));
                            }
                        }

                        if (!"".equals(value)) {
                            value = value + " " + currencyCode1;
                        }
                    } else if ("quantity".equals(tagName) || "subTotal".equals(tagName) || "discountAmount".equals(tagName) || "taxAmount".equals(tagName) || "shippingAndHandling".equals(tagName) || "total".equals(tagName)) {
                        // Blank becomes 0.00 and is formatted to scale, with only an exact scale
                        // of 0 selecting two decimals. Every tag except quantity then gets a
                        // currency code, the record's if present, else the user's.
                        if ("".equals(value.trim())) {
                            value = "0.00";
                        }
                        if (!"".equals(value)) {
                            if ("0".equals(scale)) {
                                value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                            } else {
                                value = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(value));
                            }
                        }
                        if (!"quantity".equals(tagName)) {
                            String currencyCode1 = detailObject.optString("currencyCode");
                            if (!"".equals(currencyCode1)) {
                                value = value + " " + currencyCode1;
                            } else {
                                value = value + " " + defaultConstants.getUserData().getCurrencyCode();
                            }
                        }
                    }else if("recurringPeriod".equals(tagName)){
                        value = detailObject.optString("recurringPeriodUnits")+" "+detailObject.optString("recurringPeriod");
                    } else if("cost".equals(tagName) || "supplierPrice".equals(tagName) || "supplierAmount".equals(tagName)){
                        // Reads supplierPrice for all three tag names. For supplier amount,
                        // selected by tag or by the label Supplier Amount, price and quantity are
                        // multiplied, with empty or lone-dot inputs taken as 0. Example: price 2.5
                        // and quantity 4 give 10.0, then 10.00 at scale 0.
                        value = detailObject.optString("supplierPrice");
                        String quantity = detailObject.optString("quantity");
                        if("Supplier Amount".equals(labelName) || "supplierAmount".equals(tagName)){
                            if("".equals(quantity) || ".".equals(quantity)){
                                quantity = "0";
                            }
                            if("".equals(value) || ".".equals(value)){
                                value = "0";
                            }
                            value = String.valueOf(Double.parseDouble(value) * Double.parseDouble(quantity));
                            if("".equals(value.trim())) {
                                value = "0.00";
                            }
                        } else{
                            if("".equals(value.trim())) {
                                value = "0.00";
                            }
                        }

                        if(!"".equals(value)) {
                            if ("0".equals(scale)) {
                                value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
                            } else {
                                value = String.format(Locale.getDefault(), "%." + scale + "f", Double.parseDouble(value));
                            }
                        }
                        String currencyCode1;
                        currencyCode1 = detailObject.optString("currencyCode");
                        // The record's currencyCode is appended as is, with no user fallback.
                        value = value+" "+currencyCode1;
                    }else if("isUnsubscribed".equals(tagName) || "isBounced".equals(tagName)){
                        // Reads the flag directly from the detail: Y shows Yes, anything else No.
                        if("Y".equals(detailObject.optString(tagName))){
                            value = "Yes";
                        } else {
                            value = "No";
                        }
                    } else if("lastContactedDate".equals(tagName)){
                        // Not Contacted is used only when the key is absent; an empty stored
                        // string stays empty.
                        value = detailObject.optString("lastContactedDate", "Not Contacted");
                    }
            }

            // Rows from this fallback path always carry a value key, even an empty one, and this
            // put replaces any value put earlier in the path with the final value.
            valueObject.put("value", value);
        }

        return valueObject;
    }
 }
