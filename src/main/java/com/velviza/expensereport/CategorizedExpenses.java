package com.velviza.expensereport;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.Section;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the fields an expense line needs for its category's tracking mode. For an "Itemized
 * Expenses" category it adds one amount field per category item into the line's itemized
 * container (tagged "&lt;rowId&gt;~itemizedConatiner"); each field's container is tagged
 * "itemized_expense&lt;item&gt;_value_&lt;categoryId&gt;~container" (plus "~&lt;rowId&gt;" in a
 * table row) and holds the amount EditText et_value, where the expense form reads and fills it.
 */
public class CategorizedExpenses {

	private final Context context;
	private final ViewGroup sectionContainer;
	private final ViewGroup pageContainer;
	private final ViewGroup itemizedContainer;
	private final boolean isTableSection;
	private final String rowId;

	public CategorizedExpenses(Context context, ViewGroup sectionContainer, ViewGroup pageContainer,
			ViewGroup itemizedContainer, boolean isTableSection, String rowId) {
		this.context = context;
		this.sectionContainer = sectionContainer;
		this.pageContainer = pageContainer;
		this.itemizedContainer = itemizedContainer;
		this.isTableSection = isTableSection;
		this.rowId = rowId;
	}

	/**
	 * Renders the fields of the category's tracking mode.
	 * @param categoryId the chosen expense category.
	 * @param section the expense lines section the row belongs to.
	 * @param isNew true when the user has just picked the category (the previous category's fields
	 *              are dropped), false when a saved line is rebuilt.
	 */
	public void renderTrackingModeAttributes(String categoryId, Section section, boolean isNew) {
		if (itemizedContainer == null || categoryId == null) {
			return;
		}
		if (isNew) {
			itemizedContainer.removeAllViews();
		}
		if (rowId != null && itemizedContainer.getTag() == null) {
			itemizedContainer.setTag(rowId + "~itemizedConatiner");
		}
		DropDown category = getCategory(categoryId);
		if (category == null || !"Itemized Expenses".equals(category.getType())) {
			itemizedContainer.setVisibility(View.GONE);
			return;
		}
		JSONArray items = category.getExpenseCategoryItems();
		if (items == null || items.length() == 0) {
			itemizedContainer.setVisibility(View.GONE);
			return;
		}
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		for (int index = 0; index < items.length(); index++) {
			JSONObject item = items.optJSONObject(index);
			if (item == null) {
				continue;
			}
			String name = item.optString("name");
			String tag = "itemized_expense" + commonUtil.replaceItemizedTagName(name) + "_value_" + categoryId + "~container";
			if (isTableSection && rowId != null && !"".equals(rowId)) {
				tag = tag + "~" + rowId;
			}
			// A saved line rebuilt twice keeps one field per item.
			if (itemizedContainer.findViewWithTag(tag) == null) {
				itemizedContainer.addView(getItemView(name, isMandatory(item.optString("isMandatory")), tag));
			}
		}
		itemizedContainer.setVisibility(View.VISIBLE);
	}

	private static boolean isMandatory(String value) {
		return "Yes".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
	}

	/**
	 * One item's row: its label and its amount field.
	 */
	private View getItemView(String name, boolean isMandatory, String tag) {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setTag(tag);
		TextView label = new TextView(context);
		label.setId(R.id.tv_label);
		label.setText(isMandatory ? name + " *" : name);
		EditText value = new EditText(context);
		value.setId(R.id.et_value);
		value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		value.setHint(name);
		container.addView(label);
		container.addView(value);
		return container;
	}

	/**
	 * The enabled expense category with the given id, or null.
	 */
	private DropDown getCategory(String categoryId) {
		List<DropDown> categories = new ExpenseReportHelper(context).getExpenseReportCategoriesListEnabled();
		if (categories != null) {
			for (DropDown category : categories) {
				if (categoryId.equals(category.getId())) {
					return category;
				}
			}
		}
		return null;
	}
}
