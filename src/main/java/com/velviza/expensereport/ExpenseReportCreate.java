package com.velviza.expensereport;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The expense-report form: the report fields and its categorized expense lines, as the expense
 * layout gives them (ObjectCreate renders and reads it). AppUtil.getCreateFragment returns it for
 * expense reports, which is how the record page's "Create expense report" and the expense home's
 * create menu open it. Saving sends the report; the saved report then opens.
 */
public class ExpenseReportCreate extends ObjectCreate {

    /**
     * Sends the new report (expenseReportData) unless a field failed its check.
     */
    @Override
    public JSONObject objectCreate(String actionType) {
        JSONObject reportData = retrieveData(actionType);
        if (reportData != null) {
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("expenseReportData", reportData.toString()));
            params.add(new VelvizaNameValuePair("appId", String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT)));
            apiService.createObject(context, params, this, tagName);
        }
        return reportData;
    }

    /**
     * The create reply ("ObjectCreate"): {"status":"SUCCESS", ...report} opens the report and flags
     * the list to refresh; any other status shows the server's message.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        super.onHttpResponse(responseString, fromObject);
        if (responseString == null || "".equals(responseString.trim()) || !isVisible()
                || !"ObjectCreate".equals(fromObject)) {
            return;
        }
        ProgressOverlay.removeProgress();
        JSONObject report = new JSONObject(responseString);
        if (!"SUCCESS".equals(report.optString("status"))) {
            new AlertDialogUtil().alertDialogBuilder(context, "Error",
                    report.optString("message", "Unable to save the expense report."), 1, this, "createFail", 0, null);
            return;
        }
        report.remove("status");
        isCreated = true;
        AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_EXPENSE_REPORT);
        Toast.makeText(context, "Expense report created successfully.", Toast.LENGTH_LONG).show();
        String fragmentName = getArguments() != null ? getArguments().getString("fragmentName", null) : null;
        if (fragmentName != null && !"".equals(fragmentName) && getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
            if (fragment != null && fragment.getArguments() != null) {
                fragment.getArguments().putBoolean("isRefresh", true);
                fragment.getArguments().putBoolean("isCreate", true);
            }
        }
        List<String> indexData = new ArrayList<>();
        indexData.add(report.toString());
        onAppClick(indexData, AppConstants.OBJECT_EXPENSE_REPORT);
    }
}
