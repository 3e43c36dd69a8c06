/*
 * Stand-in for the app's backend (test code, not part of the app). The real server cannot be had,
 * so this plain in-memory server, written from what the app's callers send and parse, answers the
 * app's HTTP requests in tests and runs. This file is the generic record store: one instance per
 * module (customers, contacts, cases, tasks, ...), described by an entry of backend/modules.json
 * and seeded from backend/seed/<module>.json.
 */
package com.velviza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The records of one module, kept in memory in insertion order and keyed by their id. Everything
 * module-specific (id keys, request parameter names, number generation, derived names, reply
 * templates) comes from the module's definition in modules.json.
 */
final class RecordStore {

    /** Request parameters that steer a list and are never matched against record keys. */
    static final List<String> SYSTEM_PARAMS = java.util.Arrays.asList("a", "ac", "v", "b", "sessionKey",
            "startIndex", "pageSize", "numRecords", "numOfResults", "maxResults", "iDisplayStart",
            "iDisplayLength", "sortColumn", "sortDir", "sSortDir_0", "iSortCol_0", "searchText", "query",
            "objectId", "objectRefId", "actionType", "isFrom", "resType", "sEcho", "iColumns", "globalObjectId",
            "activityObjectId", "activityScope", "isFromApp", "isActType", "activityType", "fromTasks",
            "ignoreTimezone", "isViewMore", "searchData", "multiSelectData", "selectedTags", "tab", "selectedTab",
            "selectedLetter", "startDate", "endDate", "selectedEmployeeId", "isFromEmployee", "employeeId",
            "customerDependencyData", "objectType", "serachType", "status", "fromTable", "isFromReports",
            "numOfRecords", "listIdentifier");

    final String name;
    final long objectId;
    final JsonObject def;
    /** Key holding the record id; further keys in {@link #idKeys} get the same value. */
    final String idKey;
    final List<String> idKeys;
    final List<String> idParams;
    final List<String> dataParams;
    final String nameKey;
    private long nextId;
    private long nextNumber = 1;
    private final Map<String, JsonObject> records = new LinkedHashMap<String, JsonObject>();

    RecordStore(String name, JsonObject def) {
        this.name = name;
        this.def = def;
        this.objectId = def.has("objectId") ? def.get("objectId").getAsLong() : 0L;
        this.idKeys = strings(def.get("idKeys"));
        this.idKey = idKeys.isEmpty() ? "id" : idKeys.get(0);
        if (idKeys.isEmpty()) {
            idKeys.add("id");
        }
        this.idParams = strings(def.get("idParams"));
        this.dataParams = strings(def.get("dataParams"));
        this.nameKey = str(def, "nameKey", idKey);
        this.nextId = def.has("firstId") ? def.get("firstId").getAsLong() : 1L;
    }

    // ------------------------------------------------------------------ records

    /** The stored record (not a copy), or null. */
    JsonObject get(String id) {
        return id == null ? null : records.get(id);
    }

    List<JsonObject> all() {
        return new ArrayList<JsonObject>(records.values());
    }

    /** Stores a new record made from the given fields: a new id, a number, derived names, totals. */
    JsonObject insert(JsonObject fields) {
        JsonObject record = fields.deepCopy();
        String id = str(record, idKey, "");
        if ("".equals(id) || records.containsKey(id)) {
            id = String.valueOf(nextId);
        }
        try {
            nextId = Math.max(nextId, Long.parseLong(id) + 1);
        } catch (NumberFormatException ignored) {
            // non-numeric seed ids keep the counter
        }
        for (String key : idKeys) {
            record.addProperty(key, id);
        }
        if (!record.has("objectStatus")) {
            record.addProperty("objectStatus", 0);
        }
        assignNumber(record);
        derive(record);
        records.put(id, record);
        return record;
    }

    /** Merges the given fields into the stored record; the id stays. */
    JsonObject update(JsonObject record, JsonObject fields) {
        String id = str(record, idKey, "");
        for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
            record.add(entry.getKey(), entry.getValue().deepCopy());
        }
        for (String key : idKeys) {
            record.addProperty(key, id);
        }
        assignNumber(record);
        derive(record);
        return record;
    }

    boolean remove(String id) {
        return records.remove(id) != null;
    }

    /** The record holding the given value under the module's number key (other than the excluded id). */
    JsonObject findByNumber(String number, String excludeId) {
        String numberKey = str(def, "numberKey", null);
        if (numberKey == null || number == null || "".equals(number)) {
            return null;
        }
        for (JsonObject record : records.values()) {
            if (number.equalsIgnoreCase(str(record, numberKey, "")) && !str(record, idKey, "").equals(excludeId)) {
                return record;
            }
        }
        return null;
    }

    /** True when the record counts as deleted (objectStatus 1 or a deleted flag). */
    static boolean isDeleted(JsonObject record) {
        String status = str(record, "objectStatus", "0");
        String deleted = str(record, "deleted", "");
        return "1".equals(status) || "true".equalsIgnoreCase(deleted) || "Y".equalsIgnoreCase(deleted);
    }

    private void assignNumber(JsonObject record) {
        String numberKey = str(def, "numberKey", null);
        if (numberKey == null) {
            return;
        }
        String number = str(record, numberKey, "");
        String auto = str(def, "autoNumberText", "Auto generated number");
        if ("".equals(number) || auto.equalsIgnoreCase(number)) {
            String candidate;
            do {
                candidate = str(def, "numberPrefix", "") + (1000 + nextNumber++);
            } while (findByNumber(candidate, null) != null);
            record.addProperty(numberKey, candidate);
        }
    }

    /**
     * Fills derived keys: "derive" joins other keys with spaces; "nest" copies keys into an object
     * of the record (as the seeded records hold them); "lineTotals" sums line items.
     */
    private void derive(JsonObject record) {
        if (def.has("activity")) {
            // Activity pages read the assignees as assigneeDetails, and Related To as an array
            // (empty when none).
            if (record.has("assignees")) {
                record.add("assigneeDetails", record.get("assignees").deepCopy());
            }
            if (!record.has("associatedObjects") || !record.get("associatedObjects").isJsonArray()) {
                record.add("associatedObjects", new JsonArray());
            }
        }
        JsonObject nest = def.has("nest") ? def.getAsJsonObject("nest") : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : nest.entrySet()) {
            JsonObject inner = record.has(entry.getKey()) && record.get(entry.getKey()).isJsonObject()
                    ? record.getAsJsonObject(entry.getKey()) : new JsonObject();
            for (String key : strings(entry.getValue())) {
                if (record.has(key)) {
                    inner.add(key, record.get(key).deepCopy());
                }
            }
            if (inner.size() > 0) {
                record.add(entry.getKey(), inner);
            }
        }
        JsonObject derive = def.has("derive") ? def.getAsJsonObject("derive") : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : derive.entrySet()) {
            StringBuilder value = new StringBuilder();
            for (String part : strings(entry.getValue())) {
                String piece = str(record, part, "").trim();
                if (!"".equals(piece)) {
                    value.append(value.length() == 0 ? "" : " ").append(piece);
                }
            }
            if (value.length() > 0 || !record.has(entry.getKey())) {
                record.addProperty(entry.getKey(), value.toString());
            }
        }
        if (def.has("lineTotals")) {
            JsonObject totals = def.getAsJsonObject("lineTotals");
            double sum = 0;
            boolean anyLine = false;
            for (String lineKey : strings(totals.get("lines"))) {
                JsonElement lines = record.get(lineKey);
                if (lines == null || !lines.isJsonArray()) {
                    continue;
                }
                for (JsonElement line : lines.getAsJsonArray()) {
                    if (!line.isJsonObject()) {
                        continue;
                    }
                    JsonObject lineObject = line.getAsJsonObject();
                    double amount = num(lineObject, str(totals, "lineAmount", "amount"), Double.NaN);
                    if (Double.isNaN(amount)) {
                        amount = num(lineObject, str(totals, "quantity", "quantity"), 1)
                                * num(lineObject, str(totals, "price", "itemPrice"), 0);
                        lineObject.addProperty(str(totals, "lineAmount", "amount"), amount);
                    }
                    sum += amount;
                    anyLine = true;
                }
            }
            String totalKey = str(totals, "total", "total");
            if (anyLine && !record.has(totalKey)) {
                record.addProperty(totalKey, sum);
            }
            double total = num(record, totalKey, 0);
            double paid = num(record, str(totals, "paid", "paidAmount"), 0);
            record.addProperty(str(totals, "balance", "balance"), total - paid);
        }
    }

    // ------------------------------------------------------------------ lists

    /**
     * The records a list request asks for, before paging: deleted ones only when asked, those of
     * the associated record, those matching the filter parameters that name record keys, the
     * search text, the advanced search and the ranges, sorted by sortColumn/sortDir.
     */
    List<JsonObject> query(Map<String, String> params, String employeeId) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        boolean wantDeleted = isTrashRequest(params);
        for (JsonObject record : records.values()) {
            if (isDeleted(record) != wantDeleted) {
                continue;
            }
            if (!matchesAssociation(record, params)) {
                continue;
            }
            if (!matchesFilters(record, params, employeeId)) {
                continue;
            }
            String text = first(params, "searchText", "query");
            if (text != null && !"".equals(text.trim()) && !containsText(record, text.trim())) {
                continue;
            }
            if (!matchesAdvanced(record, params.get("searchData"))
                    || !matchesAdvanced(record, params.get("multiSelectData"))) {
                continue;
            }
            result.add(record);
        }
        sort(result, params);
        return result;
    }

    private boolean isTrashRequest(Map<String, String> params) {
        for (String key : new String[] {"tab", "selectedTab", "viewType"}) {
            String value = params.get(key);
            if (value != null && (value.toLowerCase(Locale.ROOT).contains("delete")
                    || value.toLowerCase(Locale.ROOT).contains("trash"))) {
                return true;
            }
        }
        return "Y".equalsIgnoreCase(params.get("showDeleted")) || "1".equals(params.get("objectStatus"));
    }

    /** With objectId/objectRefId of another object, keeps records linked to that record. */
    private boolean matchesAssociation(JsonObject record, Map<String, String> params) {
        String refId = params.get("objectRefId");
        String objectIdParam = params.get("objectId");
        if (refId == null || "".equals(refId) || objectIdParam == null || "".equals(objectIdParam)
                || String.valueOf(objectId).equals(objectIdParam) || "8".equals(objectIdParam)) {
            return true;
        }
        // Records of an "appScoped" module (e.g. wall messages) each name the object they are
        // about: objectRefId 0 asks for every record of that app, another id for that record's.
        if (def.has("appScoped") && def.get("appScoped").getAsBoolean()) {
            return objectIdParam.equals(str(record, "objectId", ""))
                    && ("0".equals(refId) || refId.equals(str(record, "objectRefId", "")));
        }
        JsonElement associated = record.get("associatedObjects");
        if (associated != null && associated.isJsonArray()) {
            for (JsonElement element : associated.getAsJsonArray()) {
                if (element.isJsonObject() && objectIdParam.equals(str(element.getAsJsonObject(), "objectId", ""))
                        && refId.equals(str(element.getAsJsonObject(), "objectRefId", ""))) {
                    return true;
                }
            }
        }
        JsonObject links = def.has("links") ? def.getAsJsonObject("links") : new JsonObject();
        if (links.has(objectIdParam)) {
            for (String key : strings(links.get(objectIdParam))) {
                if (leaves(record.get(key)).contains(refId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesFilters(JsonObject record, Map<String, String> params, String employeeId) {
        JsonObject aliases = def.has("filterAliases") ? def.getAsJsonObject("filterAliases") : new JsonObject();
        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (SYSTEM_PARAMS.contains(key) || value == null || isBlankFilter(value)) {
                continue;
            }
            if (key.endsWith("From") || key.endsWith("To") || key.endsWith("StartDate") || key.endsWith("EndDate")) {
                if (!matchesRange(record, key, value)) {
                    return false;
                }
                continue;
            }
            List<String> keys = aliases.has(key) ? strings(aliases.get(key)) : Collections.singletonList(key);
            if (!anyRecordHas(keys)) {
                continue;
            }
            boolean hit = false;
            for (String recordKey : keys) {
                for (String leaf : leaves(record.get(recordKey))) {
                    if (leaf.equalsIgnoreCase(value)) {
                        hit = true;
                    }
                }
            }
            if (!hit) {
                return false;
            }
        }
        String letter = params.get("selectedLetter");
        if (letter != null && !"".equals(letter) && !"all".equalsIgnoreCase(letter)
                && !str(record, nameKey, "").toUpperCase(Locale.ROOT).startsWith(letter.toUpperCase(Locale.ROOT))) {
            return false;
        }
        String tab = first(params, "tab", "selectedTab");
        JsonObject tabs = def.has("tabs") ? def.getAsJsonObject("tabs") : new JsonObject();
        if (tab != null && tabs.has(tab)) {
            for (Map.Entry<String, JsonElement> condition : tabs.getAsJsonObject(tab).entrySet()) {
                if (!strings(condition.getValue()).contains(str(record, condition.getKey(), ""))) {
                    return false;
                }
            }
        }
        List<String> tagIds = ids(params.get("selectedTags"));
        if (!tagIds.isEmpty()) {
            boolean tagged = false;
            for (String leaf : leaves(record.get("labels"))) {
                tagged |= tagIds.contains(leaf);
            }
            if (!tagged) {
                return false;
            }
        }
        String owner = null;
        if ("Y".equalsIgnoreCase(params.get("isFromEmployee")) || "true".equalsIgnoreCase(params.get("isFromEmployee"))) {
            owner = params.get("selectedEmployeeId");
        } else if (isEmployeeQueueRequest(params)) {
            owner = params.get("employeeId");
        } else if (isMineRequest(params)) {
            owner = employeeId;
        } else if (def.has("activity") && "8".equals(params.get("objectId")) && !params.containsKey("activityScope")) {
            // An employee's activities (my agenda) with no scope asked: those the employee owns.
            owner = params.get("objectRefId");
        }
        if (owner != null && !"".equals(owner) && !"0".equals(owner)) {
            boolean mine = false;
            for (String key : strings(def.get("ownerKeys"))) {
                mine |= leaves(record.get(key)).contains(owner);
            }
            return mine;
        }
        return true;
    }

    /** An employee's queue or follow-ups, picked under "All My Employees" or "My Employees Followups". */
    private static boolean isEmployeeQueueRequest(Map<String, String> params) {
        for (String key : new String[] {"allMyEmployees", "isAllMyEmployees", "isMyEmployeesFollowups"}) {
            if ("true".equalsIgnoreCase(params.get(key))) {
                return true;
            }
        }
        return "allMyEmployees".equals(params.get("byqueue"));
    }

    private static boolean isMineRequest(Map<String, String> params) {
        String scope = params.get("activityScope");
        if ("1".equals(scope) || "2".equals(scope)) {
            return true;
        }
        for (String key : new String[] {"isMyLeads", "myContacts", "isMyFollowups"}) {
            String value = params.get(key);
            if ("Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)) {
                return true;
            }
        }
        String queue = params.get("byqueue");
        return queue != null && queue.toLowerCase(Locale.ROOT).startsWith("my");
    }

    private static boolean isBlankFilter(String value) {
        String v = value.trim();
        return "".equals(v) || "-1".equals(v) || "all".equalsIgnoreCase(v) || "null".equals(v)
                || "{\"id\":[]}".equals(v.replace(" ", ""));
    }

    private boolean anyRecordHas(List<String> keys) {
        for (JsonObject record : records.values()) {
            for (String key : keys) {
                if (record.has(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** amountFrom/amountTo, closeDateFrom/To, needByStartDate/needByEndDate against record keys. */
    private boolean matchesRange(JsonObject record, String param, String value) {
        boolean lower = param.endsWith("From") || param.endsWith("StartDate");
        String key;
        if (param.endsWith("From")) {
            key = param.substring(0, param.length() - 4);
        } else if (param.endsWith("To")) {
            key = param.substring(0, param.length() - 2);
        } else if (param.endsWith("StartDate")) {
            key = param.substring(0, param.length() - 9) + "Date";
        } else {
            key = param.substring(0, param.length() - 7) + "Date";
        }
        if (!record.has(key)) {
            return !anyRecordHas(Collections.singletonList(key));
        }
        int cmp = compareValues(str(record, key, ""), value);
        return lower ? cmp >= 0 : cmp <= 0;
    }

    /** Advanced search: every non-empty criterion must be found among the record's values for that key. */
    private boolean matchesAdvanced(JsonObject record, String searchData) {
        if (searchData == null || "".equals(searchData.trim())) {
            return true;
        }
        JsonElement parsed = BackendStandIn.parse(searchData);
        if (parsed == null || !parsed.isJsonObject()) {
            return true;
        }
        for (Map.Entry<String, JsonElement> criterion : parsed.getAsJsonObject().entrySet()) {
            List<String> wanted = new ArrayList<String>();
            for (String leaf : leaves(criterion.getValue())) {
                if (!isBlankFilter(leaf) && !"Select One".equalsIgnoreCase(leaf)) {
                    wanted.add(leaf.toLowerCase(Locale.ROOT));
                }
            }
            if (wanted.isEmpty()) {
                continue;
            }
            List<String> have = leaves(record.get(criterion.getKey()));
            boolean hit = false;
            for (String leaf : have) {
                String lower = leaf.toLowerCase(Locale.ROOT);
                for (String w : wanted) {
                    hit |= lower.contains(w) || digits(lower).length() > 5 && digits(lower).equals(digits(w));
                }
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    static boolean containsText(JsonElement element, String text) {
        String needle = text.toLowerCase(Locale.ROOT);
        for (String leaf : leaves(element)) {
            if (leaf.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    private void sort(List<JsonObject> list, Map<String, String> params) {
        String column = params.get("sortColumn");
        if (column == null || "".equals(column)) {
            return;
        }
        column = column.replace(".sortable", "").replace("NotAnalysed", "");
        final String key = column;
        String dir = first(params, "sortDir", "sSortDir_0");
        final boolean desc = "desc".equalsIgnoreCase(dir);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int cmp = compareValues(str(a, key, ""), str(b, key, ""));
                return desc ? -cmp : cmp;
            }
        });
    }

    /** Numbers compare as numbers, dates in the user's pattern as dates, anything else as text. */
    static int compareValues(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException notNumbers) {
            long da = Dates.parse(a);
            long db = Dates.parse(b);
            if (da != Long.MIN_VALUE && db != Long.MIN_VALUE) {
                return Long.compare(da, db);
            }
            return a.compareToIgnoreCase(b);
        }
    }

    // ------------------------------------------------------------------ JSON helpers

    /** Every primitive value below the element, as text. */
    static List<String> leaves(JsonElement element) {
        List<String> out = new ArrayList<String>();
        collect(element, out);
        return out;
    }

    private static void collect(JsonElement element, List<String> out) {
        if (element == null || element.isJsonNull()) {
            return;
        }
        if (element.isJsonPrimitive()) {
            out.add(element.getAsString());
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                collect(child, out);
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                collect(entry.getValue(), out);
            }
        }
    }

    /** Ids from {"id":[...]}, a JSON array or a comma list. */
    static List<String> ids(String value) {
        List<String> out = new ArrayList<String>();
        if (value == null || "".equals(value.trim())) {
            return out;
        }
        JsonElement parsed = BackendStandIn.parse(value);
        if (parsed != null && !parsed.isJsonPrimitive()) {
            if (parsed.isJsonObject() && parsed.getAsJsonObject().has("id")) {
                parsed = parsed.getAsJsonObject().get("id");
            }
            out.addAll(leaves(parsed));
            return out;
        }
        for (String part : value.split(",")) {
            if (!"".equals(part.trim())) {
                out.add(part.trim());
            }
        }
        return out;
    }

    static String str(JsonObject object, String key, String fallback) {
        if (object == null || key == null || !object.has(key) || object.get(key).isJsonNull()) {
            return fallback;
        }
        JsonElement value = object.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static double num(JsonObject object, String key, double fallback) {
        try {
            return Double.parseDouble(str(object, key, ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static List<String> strings(JsonElement element) {
        List<String> out = new ArrayList<String>();
        if (element == null || element.isJsonNull()) {
            return out;
        }
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                out.add(child.getAsString());
            }
        } else {
            out.add(element.getAsString());
        }
        return out;
    }

    static String first(Map<String, String> params, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value != null && !"".equals(value)) {
                return value;
            }
        }
        return null;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject object : list) {
            out.add(object.deepCopy());
        }
        return out;
    }

    static JsonPrimitive text(String s) {
        return new JsonPrimitive(s);
    }
}
