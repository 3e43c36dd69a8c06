package com.velviza.leads;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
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
 * The lead create and edit form. The shared object form renders the lead layout; this class fills
 * what its callers pass (a contact conversion record), wires the account (customer) picker and
 * sends the create, update and advanced-search requests for leads.
 */
public class LeadCreate extends ObjectCreate {

    private LeadsHelper renderHelper;

    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        // The helper and object id are set before the base initialisation, which reads them.
        renderHelper = new LeadsHelper(context);
        setRenderHelper(renderHelper);
        bundle.putLong("objectId", AppConstants.OBJECT_LEADS);
        super.initObjectCreate(context, fragmentManager, bundle);
    }

    @Override
    public ViewGroup setDefaultData(boolean isNew) {
        ViewGroup pageContainer = super.setDefaultData(isNew);
        setOptionLists(pageContainer);
        if (isNew && pageContainer != null) {
            Bundle bundle = getArguments();
            // An account passed by the caller is fixed.
            ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("accountName~container");
            commonUtil.setCustomerName(bundle, vgCustomerName);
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
            ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("accountName~container");
            if (vgCustomerName != null) {
                String customerName = indexObject.optString("accountName");
                String customerId = indexObject.optString("accountId");
                if (!"".equals(customerName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgCustomerName, customerName, customerId, null);
                }
            }
        }
        return pageContainer;
    }

    /**
     * Wires the account picker. It opens only when online and shows a confirmation otherwise.
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String analyticsScreenName, final boolean isCreate) {
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
        ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("accountName~container");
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
                        commonListFragment.initCommonSearchSelect(LeadCreate.this, "Select Customer", isCreate, pageContainer);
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
        if (fromObj != null && fromObj.contains("Select Customer") && pageContainer != null) {
            ViewGroup vgContainer = (ViewGroup) pageContainer.findViewWithTag("accountName~container");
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
            params.add(new VelvizaNameValuePair("leadData", objectData.toString()));
            params.add(new VelvizaNameValuePair("appId", String.valueOf(objectId)));
            addConversionParams(params, actionType);
            apiService.createObject(context, params, this, null);
        }
        // The created lead arrives asynchronously in onHttpResponse under "ObjectCreate".
        return null;
    }

    /**
     * A conversion sends the record it starts from.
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
            ConnectionList params = new ConnectionList();
            JSONObject indexObject = getIndexObject();
            try {
                if (indexObject != null) {
                    objectData.put("leadId", indexObject.optString("leadId"));
                    objectData.put("id", indexObject.optString("leadId"));
                    params.add(new VelvizaNameValuePair("leadId", indexObject.optString("leadId")));
                }
                JSONArray removedArray = commonUtil.retrieveRemovedTags(removedList);
                if (removedArray.length() > 0) {
                    objectData.put("removeLabels", removedArray);
                }
            } catch (JSONException e) {
                Log.d("LeadCreate", "objectEdit : " + e.getLocalizedMessage());
            }
            params.add(new VelvizaNameValuePair("leadData", objectData.toString()));
            params.add(new VelvizaNameValuePair("appId", String.valueOf(objectId)));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            apiService.updateObject(context, params, this, null);
        }
        return null;
    }

    @Override
    public ConnectionList getAdvancedSearchParams() {
        JSONObject objectData = retrieveData("AdvancedSearch");
        ConnectionList params = null;
        if (objectData != null) {
            JSONObject data = objectData.optJSONObject("data");
            JSONObject multiSelectData = objectData.optJSONObject("multiSelectData");
            params = new ConnectionList();
            params.add(new VelvizaNameValuePair("searchData", data != null ? data.toString() : "{}"));
            params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData != null ? multiSelectData.toString() : "{}"));
            params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_LEADS.toString()));
        }
        return params;
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        super.onHttpResponse(responseString, fromObject);
        // Empty replies, the "Settings Updated" marker and replies to a hidden screen are ignored.
        if (responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString) && isVisible()) {
            if ("ObjectCreate".equals(fromObject)) {
                JSONObject leadResponse = new JSONObject(responseString);
                if ("fail".equals(leadResponse.optString("status"))) {
                    ProgressOverlay.removeProgress();
                    Toast.makeText(context, leadResponse.optString("message", getString(R.string.lead_create_failed)), Toast.LENGTH_LONG).show();
                    return;
                }
                // The created record may come wrapped under "lead" or as the bare reply.
                JSONObject leadObj = leadResponse.has("lead") ? leadResponse.optJSONObject("lead") : leadResponse;
                if (leadObj != null) {
                    onLeadCreated(leadObj);
                }
            }
        }
    }

    /**
     * Hands the new lead to whoever opened this form: a 360 view or conversion is returned to, and
     * otherwise the list named by fragmentName is flagged for refresh and the new lead is opened.
     */
    private void onLeadCreated(JSONObject leadObj) {
        AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_LEADS);
        Toast.makeText(context, getString(R.string.lead_word) + " " + getString(R.string.created) + " "
                + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
        isCreated = true;
        Fragment fragment = null;
        String fragmentName = getArguments().getString("fragmentName", null);
        if (fragmentName != null && !"".equals(fragmentName)) {
            fragment = getFragmentManager().findFragmentByTag(fragmentName);
        }
        if (isFromThreeSixty || "ContactConvert".equals(actionType) || "LeadConvert".equals(actionType)) {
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
            indexData.add(leadObj.toString());
            onAppClick(indexData, AppConstants.OBJECT_LEADS);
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
                    velvizaHomePage.updateActionBarDetails(objectRefName, getString(R.string.edit_lead));
                } else {
                    velvizaHomePage.updateActionBarDetails(getString(R.string.create_lead), null);
                }
            }
        }
    }

    /**
     * The option fields of the form and their enabled options from the config.
     */
    private void setOptionLists(ViewGroup pageContainer) {
        setSelectOptions(pageContainer, "salutation", renderHelper.getSalutations());
        setSelectOptions(pageContainer, "leadStatusMeaning", LeadConstants.getLeadConstantsInstance().getLeadStatusesEnabled());
        setSelectOptions(pageContainer, "leadSourceName", renderHelper.getLeadSourceList());
        setSelectOptions(pageContainer, "leadRankMeaning", renderHelper.getLeadRankList());
        setSelectOptions(pageContainer, "leadTypeName", renderHelper.getLeadTypeList());
    }
}
