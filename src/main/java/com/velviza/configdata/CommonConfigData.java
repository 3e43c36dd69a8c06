/*
 * Parses a JSON configuration string and loads its dropdown data (industries, markets with their
 * segments, employee ranges, phone types, email types and territories) into the shared
 * DefaultConstants instance, and rebuilds the territory table through the content resolver.
 * setCommonConfigData drives everything, section by section, in the order the keys are read. It
 * calls setSegmentData for each market's segments, and sortJsonArray then setTerritoryEnabling to
 * prepare the territory dropdown. Most sections keep two lists: every entry, and only entries
 * whose isEnabled is "Y". A JSONException stops the remaining sections, while sections already
 * processed keep their new values.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.velviza.apputil.MessageLogger;
import com.velviza.contentproviders.ListHelper;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class for {@link CommonConfigData}.This class have implementation for setting common config data.
 */
class CommonConfigData {
    /**
     * Holds the DefaultConstants singleton; it is fetched again at the start of each
     * setCommonConfigData call, so it is set before any section uses it.
     */
    DefaultConstants defaultConstants;

    /**
     * The method for setting commonConfigdata from a config response
     *
     * @param configDataStr response string.
     * @param context       context
     */
    public void setCommonConfigData(String configDataStr, Context context) {
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // A null string leaves every stored list unchanged; an unparsable string ends in the
        // JSONException handler below.
        if (configDataStr != null) {
            try {
                JSONObject configData = new JSONObject(configDataStr);
                // optJSONArray returns null when the key is absent or not an array, so a config
                // without "industries" leaves the stored industry lists as they were.
                JSONArray industries = configData.optJSONArray("industries");
                if (industries != null) {
                    List<DropDown> industryList = new ArrayList<>();
                    List<DropDown> industriesEnabled = new ArrayList<>();
                    for (int i = 0; i < industries.length(); i++) {
                        // getJSONObject throws JSONException when an element is not an object,
                        // which jumps to the catch and skips all later sections.
                        JSONObject industry = industries.getJSONObject(i);
                        String isEnabled = industry.optString("isEnabled");
                        DropDown industryData = new DropDown();
                        industryData.setId(industry.optString("industryId"));
                        industryData.setTypeCode(industry.optString("industryCode"));
                        // Only the "&lt;" entity is turned back into "<"; optString yields "" for
                        // a missing name, so the replace never sees null.
                        industryData.setName(industry.optString("industryName").replaceAll("&lt;", "<"));
                        industryData.setEnabled("Y".equals(isEnabled));
                        // The placeholder entry named "Select One" is built but kept out of both
                        // lists, so it never appears as a real choice.
                        if (!"Select One".equals(industry.optString("industryName"))) {
                            industryList.add(industryData);
                            if ("Y".equals(isEnabled)) {
                                industriesEnabled.add(industryData);
                            }
                        }
                    }
                    // On the first load the new lists are stored directly; on later loads the
                    // lists already held by DefaultConstants are cleared and refilled in place, so
                    // code that kept a reference to those list objects sees the new entries.
                    if (defaultConstants.getIndustriesEnabled() == null && defaultConstants.getIndustriesList() == null) {
                        defaultConstants.setIndustriesEnabled(industriesEnabled);
                        defaultConstants.setIndustriesList(industryList);
                    } else {
                        List<DropDown> existingEnabledIndustries = defaultConstants.getIndustriesEnabled();
                        List<DropDown> existingIndustries = defaultConstants.getIndustriesList();
                        if (existingEnabledIndustries != null) {
                            existingEnabledIndustries.clear();
                            existingIndustries.clear();
                            existingEnabledIndustries.addAll(industriesEnabled);
                        }
                        existingIndustries.addAll(industryList);
                    }

                }
                // Unlike industries, markets and segments get brand-new list objects on every call
                // instead of being refilled in place.
                JSONArray marketsList = configData.optJSONArray("markets");
                if (marketsList != null) {
                    List<DropDown> marketsEnabled = new ArrayList<>();
                    List<DropDown> marketList = new ArrayList<>();
                    List<DropDown> segmentList = new ArrayList<>();
                    List<DropDown> segmentListEnabled = new ArrayList<>();
                    for (int i = 0; i < marketsList.length(); i++) {
                        JSONObject marketData = marketsList.getJSONObject(i);
                        String isEnabled = marketData.optString("isEnabled");
                        DropDown market = new DropDown();
                        market.setId(marketData.optString("marketId"));
                        market.setName(marketData.optString("name").replaceAll("&lt;", "<"));
                        market.setEnabled("Y".equals(isEnabled));
                        marketList.add(market);
                        if ("Y".equals(isEnabled)) {
                            marketsEnabled.add(market);
                        }
                        // A market without a "segments" key adds nothing to the segment lists;
                        // getJSONArray throws if "segments" is present but not an array.
                        JSONArray jsonArray = marketData.has("segments") ?
                                marketData.getJSONArray("segments") : null;
                        if (jsonArray != null) {
                            // The market's own enabled flag decides whether its segments go into
                            // the enabled segment list; segment objects carry no flag of their own
                            // here.
                            setSegmentData(jsonArray, segmentList, "Y".equals(isEnabled), segmentListEnabled);
                        }
                    }
                    defaultConstants.setMarketList(marketList);
                    defaultConstants.setMarketsEnabled(marketsEnabled);
                    defaultConstants.setSegmentList(segmentList);
                    defaultConstants.setSegmentListEnabled(segmentListEnabled);
                }

                // Employee ranges follow the same first-load versus refill-in-place rule as
                // industries.
                JSONArray employeeRange = configData.optJSONArray("employeeRanges");
                if (employeeRange != null) {
                    List<DropDown> employeeRangeList = new ArrayList<>();
                    List<DropDown> employeeRangesEnabled = new ArrayList<>();
                    for (int i = 0; i < employeeRange.length(); i++) {
                        JSONObject employeeRangeData = employeeRange.getJSONObject(i);
                        String isEnabled = employeeRangeData.optString("isEnabled");
                        DropDown employeeData = new DropDown();
                        employeeData.setId(employeeRangeData.optString("employeeRangeId"));
                        employeeData.setEnabled("Y".equals(isEnabled));
                        String endNumber = employeeRangeData.optString("endNumber");
                        // The label is built from the numbers: startNumber "1" and endNumber "50"
                        // give "1 - 50", while a missing or empty endNumber gives just "1", as for
                        // an open-ended top range.
                        if (!"".equals(endNumber)) {
                            employeeData.setName(employeeRangeData.optString("startNumber") + " - " + endNumber);
                        } else {
                            employeeData.setName(employeeRangeData.optString("startNumber"));
                        }

                        employeeRangeList.add(employeeData);
                        if ("Y".equals(isEnabled)) {
                            employeeRangesEnabled.add(employeeData);
                        }
                    }
                    if (defaultConstants.getEmployeeRangeEnabled() == null && defaultConstants.getEmployeeRangeList() == null) {
                        defaultConstants.setEmployeeRangeEnabled(employeeRangesEnabled);
                        defaultConstants.setEmployeeRangeList(employeeRangeList);
                    } else {
                        List<DropDown> existingEnabledRanges = defaultConstants.getEmployeeRangeEnabled();
                        List<DropDown> existingRanges = defaultConstants.getEmployeeRangeList();
                        if (existingEnabledRanges != null) {
                            existingEnabledRanges.clear();
                            existingRanges.clear();
                            existingEnabledRanges.addAll(employeeRangesEnabled);
                            existingRanges.addAll(employeeRangeList);
                        }
                    }
                }
                // Phone type entries carry a name and a code but no id, and their enabled state is
                // not set on the DropDown; it only decides membership in the enabled list.
                JSONArray phoneType = configData.optJSONArray("phoneTypes");
                if (phoneType != null) {
                    List<DropDown> phoneTypes = new ArrayList<>();
                    List<DropDown> phoneTypeList = new ArrayList<>();
                    for (int i = 0; i < phoneType.length(); i++) {
                        JSONObject phonesData = phoneType.getJSONObject(i);
                        String isEnabled = phonesData.optString("isEnabled");
                        DropDown dropDown = new DropDown();
                        String phoneTypeText = phonesData.optString("name");
                        // Phone and email type names also have "&gt;" unescaped, unlike industry,
                        // market and segment names, which only handle "&lt;".
                        phoneTypeText = phoneTypeText.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                        dropDown.setName(phoneTypeText);
                        dropDown.setTypeCode(phonesData.optString("code"));
                        phoneTypeList.add(dropDown);
                        if ("Y".equals(isEnabled)) {
                            phoneTypes.add(dropDown);
                        }
                    }
                    if (defaultConstants.getPhoneTypes() == null && defaultConstants.getPhoneTypeList() == null) {
                        defaultConstants.setPhoneTypes(phoneTypes);
                        defaultConstants.setPhoneTypeList(phoneTypeList);
                    } else {
                        List<DropDown> existingEnabledPhoneTypes = defaultConstants.getPhoneTypes();
                        List<DropDown> existingPhoneTypes = defaultConstants.getPhoneTypeList();
                        if (existingEnabledPhoneTypes != null) {
                            existingEnabledPhoneTypes.clear();
                            existingPhoneTypes.clear();
                            existingEnabledPhoneTypes.addAll(phoneTypes);
                            existingPhoneTypes.addAll(phoneTypeList);
                        }
                    }
                }
                // Email types are handled exactly like phone types, including the "&gt;"
                // replacement and the refill-in-place rule.
                JSONArray emailType = configData.optJSONArray("emailTypes");
                if (emailType != null) {
                    List<DropDown> emailTypes = new ArrayList<>();
                    List<DropDown> emailTypeList = new ArrayList<>();
                    for (int i = 0; i < emailType.length(); i++) {
                        JSONObject emailData = emailType.getJSONObject(i);
                        String isEnabled = emailData.optString("isEnabled");
                        DropDown dropDown = new DropDown();
                        String emailTypeText = emailData.optString("name");
                        emailTypeText = emailTypeText.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                        dropDown.setName(emailTypeText);
                        dropDown.setTypeCode(emailData.optString("code"));
                        emailTypeList.add(dropDown);
                        if ("Y".equals(isEnabled)) {
                            emailTypes.add(dropDown);
                        }
                    }
                    if (defaultConstants.getEmailTypes() == null && defaultConstants.getEmailTypeList() == null) {
                        defaultConstants.setEmailTypes(emailTypes);
                        defaultConstants.setEmailTypeList(emailTypeList);
                    } else {
                        List<DropDown> existingEnabledEmailTypes = defaultConstants.getEmailTypes();
                        List<DropDown> existingEmailTypes = defaultConstants.getEmailTypeList();
                        if (existingEnabledEmailTypes != null) {
                            existingEnabledEmailTypes.clear();
                            existingEmailTypes.clear();
                            existingEnabledEmailTypes.addAll(emailTypes);
                            existingEmailTypes.addAll(emailTypeList);
                        }
                    }
                }

                JSONArray territoryList = configData.optJSONArray("territories");
                if (territoryList != null) {
                    // The sorted and enabling-adjusted array is used only for the dropdown lists
                    // built later; the database rows below are written from the array as received.
                    JSONArray sortedArray = sortJsonArray(territoryList, "parentTerritoryId");
                    JSONArray sortedTerritoryList = setTerritoryEnabling(sortedArray);
                    // Every existing territory row is deleted first, so the table ends up holding
                    // exactly the territories of this response.
                    context.getContentResolver().delete(ListHelper.TERRITORY_LIST_URI, null, null);

                    ContentValues values = new ContentValues();
                    ContentValues parentValues = new ContentValues();
                    int territorySize = territoryList.length();
                    List<DropDown> territoriesList = new ArrayList<>();
                    List<DropDown> territoriesEnabled = new ArrayList<>();

                    for (int territoryIndex = 0; territoryIndex < territorySize; territoryIndex++) {
                        // One ContentValues instance is reused per territory; clearing it keeps a
                        // "has_child" value from the previous territory from leaking into this
                        // row.
                        values.clear();
                        JSONObject territory = territoryList.optJSONObject(territoryIndex);
                        long territoryId = territory.optLong("territoryId");
                        String territoryName = territory.optString("territoryName");
                        values.put("territory_id", Long.valueOf(territoryId));
                        values.put("territory_name", territoryName);
                        // A root territory without "parentTerritoryId" stores a null parent
                        // instead of the 0 that optLong would return.
                        values.put("parent_territory_id",
                                territory.has("parentTerritoryId") ? Long.valueOf(territory.optLong("parentTerritoryId")) : null);
                        values.put("is_enabled",
                                Integer.valueOf("Y".equals(territory.optString("isEnabled")) ? 1 : 0));
                        // Looks for rows already inserted whose parent is this territory; together
                        // with the update after the insert, this marks has_child correctly whether
                        // a parent arrives before or after its children.
                        Cursor cursor = context.getContentResolver().query(ListHelper.TERRITORY_LIST_URI,
                                null, "parent_territory_id=?",
                                new String[]{String.valueOf(territoryId)}, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            values.put("has_child", Boolean.valueOf(true));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // The insert happens after the child lookup, so the new row already
                        // carries has_child when any of its children were inserted earlier.
                        context.getContentResolver().insert(ListHelper.TERRITORY_LIST_URI, values);

                        // When the parent row has not been inserted yet, this update matches no
                        // row, and the parent instead gets has_child from its own child lookup
                        // when it is inserted.
                        if (territory.has("parentTerritoryId")) {
                            parentValues.clear();
                            parentValues.put("has_child", Boolean.valueOf(true));
                            context.getContentResolver().update(ListHelper.TERRITORY_LIST_URI, parentValues,
                                    "territory_id=?",
                                    new String[]{String.valueOf(territory.optLong("parentTerritoryId"))});
                        }
                    }

                    // Builds the territory dropdown lists in sorted order, using isEnabled values
                    // that setTerritoryEnabling may have changed from "Y" to "N".
                    for (int territoryIndex = 0; territoryIndex < sortedTerritoryList.length(); territoryIndex++) {
                        JSONObject territory = sortedTerritoryList.optJSONObject(territoryIndex);
                        String isEnabled = territory.optString("isEnabled");
                        long territoryId = territory.optLong("territoryId");
                        String territoryName = territory.optString("territoryName");
                        DropDown territoryData = new DropDown();
                        territoryData.setId(String.valueOf(territoryId));
                        territoryData.setName(territoryName);
                        territoryData.setEnabled("Y".equals(isEnabled));
                        if ("Y".equals(isEnabled)) {
                            territoriesEnabled.add(territoryData);
                        }
                        territoriesList.add(territoryData);
                        // Both setters receive the same two list objects on every pass, so after
                        // the loop DefaultConstants holds the complete lists.
                        defaultConstants.setTerritoriesEnabled(territoriesEnabled);
                        defaultConstants.setTerritoryList(territoriesList);
                    }
                }
            } catch (JSONException e) {
                // Only the message is logged; anything stored by earlier sections stays in place.
                MessageLogger logger = MessageLogger.getLoggerInstance();
                logger.log("CommonConfigData", "setCommonConfigData", e.getMessage());

            }
        }
    }

    /**
     * The method for setting segment data from jsonArray
     *
     * @param segmentsList       jsonArray
     * @param segmentList        list for containing segment data.
     * @param isEnabled          whether the segments are enabled or not
     * @param segmentListEnabled list for containing enabled segments.
     * @throws JSONException exception for json operations.
     */
    private void setSegmentData(JSONArray segmentsList, List<DropDown> segmentList,
                                boolean isEnabled, List<DropDown> segmentListEnabled) throws JSONException {

        // Appends to the caller's lists instead of replacing them, so segments of all markets
        // accumulate in one pair of lists across the market loop.
        for (int i = 0; i < segmentsList.length(); i++) {
            JSONObject segmentData = segmentsList.getJSONObject(i);
            DropDown segment = new DropDown();
            segment.setId(segmentData.optString("segmentId"));
            // The dependent id links a segment to its market, read from the segment's own
            // "marketId" field.
            segment.setDependentId(segmentData.optString("marketId"));
            // As with market names, only "&lt;" is turned back into "<".
            segment.setName(segmentData.optString("name").replaceAll("&lt;", "<"));
            segmentList.add(segment);
            if (isEnabled) {
                segmentListEnabled.add(segment);
            }
        }
    }

    /**
     * Sort json objects of a jsonArray based on the values of keys.
     *
     * @param territoryArray jsonArray of json objects.
     * @param key            object key
     * @return jsonArray of sorted object.
     */
    private JSONArray sortJsonArray(JSONArray territoryArray, final String key) {
        // optJSONObject returns null for a non-object element; the comparator would then throw
        // when it calls optString on that null.
        List<JSONObject> jsons = new ArrayList<>();
        for (int i = 0; i < territoryArray.length(); i++) {
            jsons.add(territoryArray.optJSONObject(i));
        }
        // Values are compared as strings, not numbers: "10" sorts before "9". A missing key gives
        // "", so root territories without "parentTerritoryId" come first.
        Collections.sort(jsons, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject leftObject, JSONObject rightObject) {
                String leftId = leftObject.optString(key);
                String rightId = rightObject.optString(key);
                //ascending order
                return leftId.compareTo(rightId);
            }
        });
        // Returns a new array of the same JSONObject entries, in the order Collections.sort leaves
        // them, which keeps equal keys in their original order.
        return new JSONArray(jsons);
    }

    /**
     * Method for setting territory enabling
     *
     * @param territoryArray jsonArray of territory data.
     * @return jsonArray of Territory data after settingTerritory enabling
     */
    private JSONArray setTerritoryEnabling(JSONArray territoryArray) {
        // Maps each territoryId string to its object so parents can be found by id without
        // scanning the array for every child.
        Map<String, JSONObject> idMap = new HashMap<>();
        JSONArray updateTerritoryArray = new JSONArray();
        JSONObject territoryObject;
        try {
            for (int index = 0; index < territoryArray.length(); index++) {
                territoryObject = territoryArray.optJSONObject(index);
                // With duplicate territoryId values the later object replaces the earlier one in
                // the map, so ancestor lookups see only that last object.
                idMap.put(territoryObject.optString("territoryId"), territoryObject);
            }
            for (int index = 0; index < territoryArray.length(); index++) {
                territoryObject = territoryArray.optJSONObject(index);
                if (territoryObject.has("parentTerritoryId")) {
                    String parentTerritoryId = territoryObject.optString("parentTerritoryId");
                    // Only an explicit "N" on the parent or a further ancestor is copied down. An
                    // ancestor chain with "Y" or no isEnabled leaves the child as it is. The chain
                    // is walked up whatever the array order, so a grandchild sees a disabled root
                    // even before its parent is handled. For example, parent "5" with "N" turns a
                    // child with parentTerritoryId "5" and "Y" into "N".
                    JSONObject ancestor = idMap.get(parentTerritoryId);
                    // The depth limit of one step per territory stops the walk even if parent ids
                    // form a loop, since no real chain can be longer than the array.
                    for (int depth = 0; ancestor != null && depth < territoryArray.length(); depth++) {
                        if ("N".equals(ancestor.optString("isEnabled"))) {
                            // Changes the object itself, so the array returned here carries the
                            // copied "N" into the dropdown lists built by the caller.
                            territoryObject.put("isEnabled", "N");
                            break;
                        }
                        // The walk ends at a root with no parent id, or at a parent id that
                        // matches no territory in the array.
                        ancestor = ancestor.has("parentTerritoryId")
                                ? idMap.get(ancestor.optString("parentTerritoryId")) : null;
                    }
                }
                // Every territory is added, changed or not, so the returned array keeps the same
                // length and order as the sorted input.
                updateTerritoryArray.put(territoryObject);
            }
        } catch (JSONException e) {
            // If a put fails, the territories not yet handled are missing from the returned array,
            // and the caller builds shorter dropdown lists.
            Log.d("CommonConfigData", "setTerritoryEnabling: ");
        }
        return updateTerritoryArray;
    }
}
