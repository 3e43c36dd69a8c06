package com.velviza.apputil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads data the open create form was started with.
 */
public class DataUtil {

    private final Context context;

    public DataUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns the id of the expense shown in row index of the expense report form, or "" when
     * there is none (a row the user added). The expenses come from the "expenseData" argument of
     * the visible create fragment: a JSON array of expenses (unreported expenses added to a
     * report), an expense report carrying "expenseLines", or a single expense. For example, with
     * expenseData [{"id":"41"},{"id":"42"}], index 1 gives "42".
     */
    public String getExpenseId(int index) {
        String expenseData = findExpenseData();
        if (expenseData == null || "".equals(expenseData.trim())) {
            return "";
        }
        try {
            JSONArray expenses;
            String trimmed = expenseData.trim();
            if (trimmed.startsWith("[")) {
                expenses = new JSONArray(trimmed);
            } else {
                JSONObject expenseObject = new JSONObject(trimmed);
                expenses = expenseObject.optJSONArray("expenseLines");
                if (expenses == null) {
                    expenses = new JSONArray();
                    expenses.put(expenseObject);
                }
            }
            JSONObject expense = expenses.optJSONObject(index);
            if (expense != null) {
                return expense.optString("id");
            }
        } catch (JSONException e) {
            MessageLogger.getLoggerInstance().log("DataUtil", "getExpenseId", e.getMessage());
        }
        return "";
    }

    /**
     * The "expenseData" argument of the visible fragment that has one, searching child fragments
     * too; null when the context is not a fragment host or no such fragment is shown.
     */
    private String findExpenseData() {
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        return findExpenseData(((FragmentActivity) context).getSupportFragmentManager().getFragments());
    }

    private String findExpenseData(List<Fragment> fragments) {
        if (fragments == null) {
            return null;
        }
        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isAdded() || fragment.isHidden()) {
                continue;
            }
            Bundle arguments = fragment.getArguments();
            if (arguments != null && arguments.containsKey("expenseData")) {
                return arguments.getString("expenseData");
            }
            String childData = findExpenseData(fragment.getChildFragmentManager().getFragments());
            if (childData != null) {
                return childData;
            }
        }
        return null;
    }
}
