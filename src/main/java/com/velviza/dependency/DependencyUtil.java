package com.velviza.dependency;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apputil.MessageLogger;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DropDown;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Applies a form's dependency rules: a field may be shown, be mandatory, or be limited to some
 * values depending on what is chosen in another ("driving") field. It is run when a form has
 * been filled and again whenever an option is picked.
 * <p>
 * The rules are the layout's criteria maps, attribute id to a JSONArray of criteria. A criterion
 * is a JSONObject {"drivingAttributeId": "&lt;attribute id&gt;", "values": ["&lt;value&gt;", ...]}
 * ("attributeId" and a single "value" are read too; without a driving attribute id, the driving
 * attribute is the one whose entry in drivingAttrIdToAttrId or drivingAttrIdToValueAttrId lists
 * the attribute). A criterion holds when the driving field's current value (the id of the
 * picked option, or else the field's text) is one of its values; an attribute's rule holds when
 * any of its criteria holds. Value criteria also carry "allowedValues", the option ids the field
 * may take while the criterion holds.
 * <p>
 * Fields are found in the page container by the tag "&lt;tagName&gt;~container" (a table row's
 * field by "&lt;tagName&gt;~container~&lt;rowId&gt;" when its entry has a "rowId"); the tag name of
 * an attribute is the "tagName" of its attributeIdToTagName entry, or else the attribute's own.
 */
public class DependencyUtil {

    private static final String CONTAINER_SUFFIX = "~container";

    private final Context context;
    private final ViewGroup pageContainer;
    private final Map<String, JSONObject> attributeIdToTagName;
    private final Map<String, Attribute> attrIdToAttribute;
    private final Map<String, JSONArray> drivingAttrIdToAttrId;
    private final Map<String, JSONArray> drivingAttrIdToValueAttrId;
    private final boolean clearHiddenValues;
    private final String actionType;
    private final MessageLogger logger = MessageLogger.getLoggerInstance();

    /**
     * @param context                    the screen's context
     * @param pageContainer              the container holding the form's fields
     * @param attributeIdToTagName       attribute id to its tag data ("tagName")
     * @param attrIdToAttribute          attribute id to its attribute
     * @param drivingAttrIdToAttrId      driving attribute id to the ids of the attributes whose
     *                                   visibility or mandatory state depends on it
     * @param drivingAttrIdToValueAttrId driving attribute id to the ids of the attributes whose
     *                                   values depend on it
     * @param clearHiddenValues          whether a field hidden by its rule also loses its value
     * @param actionType                 the form's action ("Create", "Edit", or "AdvancedSearch",
     *                                   where no field is made mandatory)
     */
    public DependencyUtil(Context context, ViewGroup pageContainer,
                          Map<String, JSONObject> attributeIdToTagName,
                          Map<String, Attribute> attrIdToAttribute,
                          Map<String, JSONArray> drivingAttrIdToAttrId,
                          Map<String, JSONArray> drivingAttrIdToValueAttrId,
                          boolean clearHiddenValues, String actionType) {
        this.context = context;
        this.pageContainer = pageContainer;
        this.attributeIdToTagName = attributeIdToTagName;
        this.attrIdToAttribute = attrIdToAttribute;
        this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
        this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
        this.clearHiddenValues = clearHiddenValues;
        this.actionType = actionType;
    }

    /**
     * Shows each field whose visibility rule holds and hides (GONE) each field whose rule does
     * not; the attribute's visibility becomes "true" or "false" accordingly.
     */
    public void getVisibilityCriteriaByAttId(Map<String, JSONArray> attrIdToVisibleCriteriaArray) {
        if (attrIdToVisibleCriteriaArray == null || pageContainer == null) {
            return;
        }
        for (Map.Entry<String, JSONArray> entry : attrIdToVisibleCriteriaArray.entrySet()) {
            String attributeId = entry.getKey();
            boolean isVisible = holds(attributeId, entry.getValue(), drivingAttrIdToAttrId);
            Attribute attribute = getAttribute(attributeId);
            if (attribute != null) {
                attribute.setVisibility(String.valueOf(isVisible));
            }
            View container = findContainer(attributeId);
            if (container != null) {
                container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (!isVisible && clearHiddenValues) {
                    clearValue(container);
                }
            }
        }
    }

    /**
     * Makes each field whose mandatory rule holds mandatory ("true") and the others not
     * ("false"). Nothing is made mandatory in an advanced search.
     */
    public void getMandatoryCriteriaByAttId(Map<String, JSONArray> attrIdToMandatoryCriteriaArray) {
        if (attrIdToMandatoryCriteriaArray == null || pageContainer == null
                || "AdvancedSearch".equals(actionType)) {
            return;
        }
        for (Map.Entry<String, JSONArray> entry : attrIdToMandatoryCriteriaArray.entrySet()) {
            String attributeId = entry.getKey();
            Attribute attribute = getAttribute(attributeId);
            if (attribute != null) {
                boolean isMandatory = holds(attributeId, entry.getValue(), drivingAttrIdToAttrId);
                attribute.setIsMandatory(String.valueOf(isMandatory));
            }
        }
    }

    /**
     * Limits each field with a value rule: while a criterion holds, the field's values are the
     * criterion's "allowedValues" (kept in the attribute's value object, which is then
     * conditional) and a picked value outside them is cleared; when none holds the field is
     * free again.
     */
    public void getValueCriteriaByAttId(Map<String, JSONArray> attrIdToValueCriteriaArray) {
        if (attrIdToValueCriteriaArray == null || pageContainer == null) {
            return;
        }
        for (Map.Entry<String, JSONArray> entry : attrIdToValueCriteriaArray.entrySet()) {
            String attributeId = entry.getKey();
            JSONArray criteria = entry.getValue();
            JSONArray allowedValues = null;
            if (criteria != null) {
                for (int index = 0; index < criteria.length() && allowedValues == null; index++) {
                    JSONObject criterion = criteria.optJSONObject(index);
                    if (criterion != null
                            && criterionHolds(attributeId, criterion, drivingAttrIdToValueAttrId)) {
                        allowedValues = getArray(criterion, "allowedValues", "allowedValue");
                        if (allowedValues == null) {
                            allowedValues = new JSONArray();
                        }
                    }
                }
            }
            Attribute attribute = getAttribute(attributeId);
            if (attribute != null) {
                try {
                    JSONObject valueObject = attribute.getValueObject() != null
                            ? attribute.getValueObject() : new JSONObject();
                    valueObject.put("isConditional", allowedValues != null);
                    if (allowedValues != null) {
                        valueObject.put("allowedValues", allowedValues);
                    } else {
                        valueObject.remove("allowedValues");
                    }
                    attribute.setValueObject(valueObject);
                } catch (JSONException e) {
                    logger.log("DependencyUtil", "getValueCriteriaByAttId", e.getMessage());
                }
            }
            View container = findContainer(attributeId);
            if (allowedValues != null && container != null) {
                String currentValue = getValue(container);
                if (currentValue != null && !"".equals(currentValue)
                        && !contains(allowedValues, currentValue)) {
                    clearValue(container);
                }
            }
        }
    }

    /**
     * Whether any of an attribute's criteria holds. An attribute without criteria is
     * unconditional, so its rule holds.
     */
    private boolean holds(String attributeId, JSONArray criteria, Map<String, JSONArray> drivingMap) {
        if (criteria == null || criteria.length() == 0) {
            return true;
        }
        for (int index = 0; index < criteria.length(); index++) {
            JSONObject criterion = criteria.optJSONObject(index);
            if (criterion != null && criterionHolds(attributeId, criterion, drivingMap)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the driving field's current value is one of the criterion's values.
     */
    private boolean criterionHolds(String attributeId, JSONObject criterion,
                                   Map<String, JSONArray> drivingMap) {
        String drivingAttributeId = criterion.optString("drivingAttributeId",
                criterion.optString("attributeId", null));
        if (drivingAttributeId == null || "".equals(drivingAttributeId)) {
            drivingAttributeId = findDrivingAttributeId(attributeId, drivingMap);
        }
        if (drivingAttributeId == null) {
            return false;
        }
        View drivingContainer = findContainer(drivingAttributeId);
        String drivingValue = drivingContainer != null ? getValue(drivingContainer) : null;
        if (drivingValue == null) {
            return false;
        }
        JSONArray values = getArray(criterion, "values", "value");
        return values != null && contains(values, drivingValue);
    }

    /**
     * The driving attribute whose entry in the driving map lists the attribute, or null.
     */
    private String findDrivingAttributeId(String attributeId, Map<String, JSONArray> drivingMap) {
        if (drivingMap == null) {
            return null;
        }
        for (Map.Entry<String, JSONArray> entry : drivingMap.entrySet()) {
            if (entry.getValue() != null && contains(entry.getValue(), attributeId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Reads a key that may hold an array or a single value as an array (null when absent).
     */
    private static JSONArray getArray(JSONObject object, String arrayKey, String singleKey) {
        JSONArray array = object.optJSONArray(arrayKey);
        if (array == null && object.has(singleKey)) {
            Object single = object.opt(singleKey);
            if (single instanceof JSONArray) {
                array = (JSONArray) single;
            } else {
                array = new JSONArray();
                array.put(String.valueOf(single));
            }
        }
        return array;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int index = 0; index < array.length(); index++) {
            if (value.equals(array.optString(index))) {
                return true;
            }
        }
        return false;
    }

    private Attribute getAttribute(String attributeId) {
        return attrIdToAttribute != null ? attrIdToAttribute.get(attributeId) : null;
    }

    /**
     * Finds an attribute's field container in the page, or null.
     */
    private View findContainer(String attributeId) {
        String tagName = null;
        String rowId = null;
        if (attributeIdToTagName != null) {
            JSONObject tagData = attributeIdToTagName.get(attributeId);
            if (tagData != null) {
                tagName = tagData.optString("tagName", null);
                rowId = tagData.optString("rowId", null);
            }
        }
        if (tagName == null || "".equals(tagName)) {
            Attribute attribute = getAttribute(attributeId);
            if (attribute != null) {
                tagName = attribute.getTagName();
                if ((tagName == null || "".equals(tagName)) && attribute.getRightData() != null
                        && !attribute.getRightData().isEmpty()) {
                    tagName = attribute.getRightData().get(0).getTagName();
                }
            }
        }
        if (tagName == null || "".equals(tagName)) {
            return null;
        }
        // A field of a table row is tagged "<tagName>~container~<rowId>".
        if (rowId != null && !"".equals(rowId)) {
            View rowContainer = pageContainer.findViewWithTag(tagName + CONTAINER_SUFFIX + "~" + rowId);
            if (rowContainer != null) {
                return rowContainer;
            }
        }
        return pageContainer.findViewWithTag(tagName + CONTAINER_SUFFIX);
    }

    /**
     * The current value of a field: the id of the option picked in it (a text view tagged with
     * the option, or a spinner), or else the text typed in it.
     */
    private static String getValue(View container) {
        DropDown picked = findPickedOption(container);
        if (picked != null) {
            return picked.getId() != null ? picked.getId() : picked.getName();
        }
        EditText editText = findView(container, EditText.class);
        if (editText != null) {
            return editText.getText().toString();
        }
        return null;
    }

    /**
     * Empties a field: a picked option is dropped and the text cleared.
     */
    private static void clearValue(View container) {
        TextView pickedView = findTaggedTextView(container);
        if (pickedView != null) {
            pickedView.setTag(null);
            pickedView.setText("");
            return;
        }
        Spinner spinner = findView(container, Spinner.class);
        if (spinner != null && spinner.getAdapter() != null) {
            for (int index = 0; index < spinner.getAdapter().getCount(); index++) {
                Object item = spinner.getAdapter().getItem(index);
                String itemValue = !(item instanceof DropDown) ? null : ((DropDown) item).getId() != null
                        ? ((DropDown) item).getId() : ((DropDown) item).getName();
                if (itemValue == null || "".equals(itemValue)) {
                    spinner.setSelection(index);
                    break;
                }
            }
        }
        EditText editText = findView(container, EditText.class);
        if (editText != null) {
            editText.setText("");
        }
    }

    private static DropDown findPickedOption(View view) {
        TextView tagged = findTaggedTextView(view);
        if (tagged != null) {
            return (DropDown) tagged.getTag();
        }
        Spinner spinner = findView(view, Spinner.class);
        if (spinner != null && spinner.getSelectedItem() instanceof DropDown) {
            return (DropDown) spinner.getSelectedItem();
        }
        return null;
    }

    /**
     * The first text view under the view whose tag is a picked option, or null.
     */
    private static TextView findTaggedTextView(View view) {
        if (view instanceof TextView && ((TextView) view).getTag() instanceof DropDown) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                TextView found = findTaggedTextView(group.getChildAt(index));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first view of the given type under the view (the view itself included), or null.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                T found = findView(group.getChildAt(index), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
