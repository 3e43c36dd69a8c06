package com.velviza.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.layoutgeneration.DataPopulation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The create and edit form of a module whose records name a customer through a picker field
 * (contacts, customers, leads). It fills the module's option fields and the customer field, wires
 * the customer picker and sends the create and update requests with the record as
 * "&lt;record&gt;Data"; the created record is handed to whoever opened the form.
 */
public abstract class CustomerFieldCreate extends ObjectCreate {

    /**
     * The record's name in the requests and replies ("contact": contactData, contactId, and the
     * reply's "contact").
     */
    protected abstract String getRecordKey();

    /**
     * The tag of the customer field ("customerName"), also the record key of the customer's name.
     */
    protected abstract String getCustomerField();

    /**
     * The record key of the customer's id ("customerId").
     */
    protected abstract String getCustomerIdKey();

    /**
     * The name the customer picker is opened with and answers to.
     */
    protected abstract String getCustomerPicker();

    /**
     * The record word of the created message, the failed-create message and the form titles.
     */
    protected abstract int getRecordWord();

    protected abstract int getCreateFailedText();

    protected abstract int getCreateTitle();

    protected abstract int getEditTitle();

    /**
     * The option fields of the form and their enabled options from the config.
     */
    protected abstract void setOptionLists(ViewGroup pageContainer);

    /**
     * Whether the picker reply fromObj is the customer picker's.
     */
    protected boolean isCustomerPick(String fromObj) {
        return fromObj.contains(getCustomerPicker());
    }

    /**
     * Hands the created record to the picker the form was opened from; false when not opened from
     * one.
     */
    protected boolean handToPicker(Fragment fragment, JSONObject record) {
        return false;
    }

    /**
     * Whether the created record returns to the caller (a 360 view or conversion) instead of being
     * opened.
     */
    protected boolean returnsToCaller() {
        return isFromThreeSixty || "ContactConvert".equals(actionType) || "LeadConvert".equals(actionType);
    }

    @Override
    public ViewGroup setDefaultData(boolean isNew) {
        ViewGroup pageContainer = super.setDefaultData(isNew);
        setOptionLists(pageContainer);
        if (isNew && pageContainer != null) {
            // A customer passed by the caller is fixed.
            ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag(getCustomerField() + "~container");
            commonUtil.setCustomerName(getArguments(), vgCustomerName);
        }
        return pageContainer;
    }

    @Override
    public ViewGroup setDuplicateOrConvertData() {
        ViewGroup pageContainer = null;
        JSONObject indexObject = getIndexObject();
        // Nothing is populated when there is no record to copy from.
        if (indexObject != null) {
            pageContainer = super.setDuplicateOrConvertData();
            setOptionLists(pageContainer);
            ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag(getCustomerField() + "~container");
            if (vgCustomerName != null) {
                String customerName = indexObject.optString(getCustomerField());
                String customerId = indexObject.optString(getCustomerIdKey());
                if (!"".equals(customerName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgCustomerName, customerName, customerId, null);
                }
            }
        }
        return pageContainer;
    }

    /**
     * Wires the customer picker. It opens only when online and shows a confirmation otherwise.
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String analyticsScreenName, final boolean isCreate) {
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
        ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag(getCustomerField() + "~container");
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
        if (vgCustomerName != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgCustomerName.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(CustomerFieldCreate.this, getCustomerPicker(), isCreate, pageContainer);
                        Bundle bundle = new Bundle();
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        ((VelvizaHomePage) context).switchFragment(commonListFragment, String.valueOf(objectId) + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
    }

    @Override
    public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer) {
        super.onObjectSelect(id, data, fromObj, isNew, isSettingsUpdated, objectData, vgPageContainer);
        if (vgPageContainer != null) {
            pageContainer = vgPageContainer;
        }
        if (fromObj != null && isCustomerPick(fromObj) && pageContainer != null) {
            ViewGroup vgContainer = (ViewGroup) pageContainer.findViewWithTag(getCustomerField() + "~container");
            if (vgContainer != null) {
                DataPopulation.updateSearchSelectValue(vgContainer, data, id, null);
            }
        }
    }

    @Override
    public JSONObject objectCreate(String actionType) {
        JSONObject objectData = super.objectCreate(actionType);
        if (objectData != null) {
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair(getRecordKey() + "Data", objectData.toString()));
            params.add(new VelvizaNameValuePair("appId", String.valueOf(objectId)));
            addConversionParams(params, actionType);
            apiService.createObject(context, params, this, null);
        }
        // The created record arrives asynchronously in onHttpResponse under "ObjectCreate".
        return null;
    }

    /**
     * Conversions send the record they start from.
     */
    private void addConversionParams(ConnectionList params, String actionType) {
        if ("ContactConvert".equals(actionType) || "LeadConvert".equals(actionType)) {
            params.add(new VelvizaNameValuePair("fromObjectId", getArguments().getString("fromObjectId", "")));
            params.add(new VelvizaNameValuePair("fromObjectRefId", getArguments().getString("fromObjectRefId", "")));
        }
    }

    @Override
    public JSONObject objectEdit(String actionType) {
        JSONObject objectData = super.objectEdit(actionType);
        if (objectData != null) {
            String idKey = getRecordKey() + "Id";
            ConnectionList params = new ConnectionList();
            JSONObject indexObject = getIndexObject();
            try {
                if (indexObject != null) {
                    objectData.put(idKey, indexObject.optString(idKey));
                    objectData.put("id", indexObject.optString(idKey));
                    params.add(new VelvizaNameValuePair(idKey, indexObject.optString(idKey)));
                }
                JSONArray removedArray = commonUtil.retrieveRemovedTags(removedList);
                if (removedArray.length() > 0) {
                    objectData.put("removeLabels", removedArray);
                }
            } catch (JSONException e) {
                Log.d(getClass().getSimpleName(), "objectEdit : " + e.getLocalizedMessage());
            }
            params.add(new VelvizaNameValuePair(getRecordKey() + "Data", objectData.toString()));
            params.add(new VelvizaNameValuePair("appId", String.valueOf(objectId)));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            apiService.updateObject(context, params, this, null);
        }
        return null;
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        super.onHttpResponse(responseString, fromObject);
        // Empty replies, the "Settings Updated" marker and replies to a hidden screen are ignored.
        if (responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString) && isVisible()) {
            if ("ObjectCreate".equals(fromObject)) {
                JSONObject response = new JSONObject(responseString);
                if ("fail".equals(response.optString("status"))) {
                    ProgressOverlay.removeProgress();
                    Toast.makeText(context, response.optString("message", getString(getCreateFailedText())), Toast.LENGTH_LONG).show();
                    return;
                }
                // The created record may come wrapped under the record key or as the bare reply.
                JSONObject record = response.has(getRecordKey()) ? response.optJSONObject(getRecordKey()) : response;
                if (record != null) {
                    onRecordCreated(record);
                }
            }
        }
    }

    /**
     * Hands the new record to whoever opened this form: a picker gets it (handToPicker), a 360 view
     * or conversion is returned to, and otherwise the list named by fragmentName is flagged for
     * refresh and the new record is opened.
     */
    private void onRecordCreated(JSONObject record) {
        AppUtil.updateLastFechedDate(context, objectId);
        Toast.makeText(context, getString(getRecordWord()) + " " + getString(R.string.created) + " "
                + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
        isCreated = true;
        Fragment fragment = null;
        String fragmentName = getArguments().getString("fragmentName", null);
        if (fragmentName != null && !"".equals(fragmentName)) {
            fragment = getFragmentManager().findFragmentByTag(fragmentName);
        }
        if (handToPicker(fragment, record)) {
            getFragmentManager().popBackStack();
        } else if (returnsToCaller()) {
            if (fragment != null && fragment.getArguments() != null) {
                fragment.getArguments().putBoolean("isRefresh", true);
                fragment.getArguments().putBoolean("refresh_page", true);
            }
            getFragmentManager().popBackStackImmediate();
        } else {
            if (fragment != null && fragment.getArguments() != null) {
                fragment.getArguments().putBoolean("isRefresh", true);
                fragment.getArguments().putBoolean("isCreate", true);
            }
            List<String> indexData = new ArrayList<>();
            indexData.add(record.toString());
            onAppClick(indexData, objectId);
        }
        ProgressOverlay.removeProgress();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is restored only while the form is still open.
        if (!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                if ("Edit".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, getString(getEditTitle()));
                } else {
                    velvizaHomePage.updateActionBarDetails(getString(getCreateTitle()), null);
                }
            }
        }
    }
}
