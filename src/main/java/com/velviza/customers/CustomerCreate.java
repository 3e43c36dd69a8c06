package com.velviza.customers;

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
 * The customer create and edit form. The shared object form renders the customer layout; this
 * class fills what its callers pass (a contact conversion record), wires the parent-customer
 * picker and sends the create, update and advanced-search requests for customers. Opened from the
 * customer picker it hands the new customer back to the picker.
 */
public class CustomerCreate extends ObjectCreate {

    private CustomersHelper renderHelper;

    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        // The helper and object id are set before the base initialisation, which reads them.
        renderHelper = new CustomersHelper(context);
        setRenderHelper(renderHelper);
        bundle.putLong("objectId", AppConstants.OBJECT_CUSTOMERS);
        super.initObjectCreate(context, fragmentManager, bundle);
    }

    @Override
    public ViewGroup setDefaultData(boolean isNew) {
        ViewGroup pageContainer = super.setDefaultData(isNew);
        setOptionLists(pageContainer);
        if (isNew && pageContainer != null) {
            Bundle bundle = getArguments();
            // A parent customer passed by the caller is fixed.
            ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("parentCustomerName~container");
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
            ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("parentCustomerName~container");
            if (vgCustomerName != null) {
                String customerName = indexObject.optString("parentCustomerName");
                String customerId = indexObject.optString("parentCustomerId");
                if (!"".equals(customerName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgCustomerName, customerName, customerId, null);
                }
            }
        }
        return pageContainer;
    }

    /**
     * Wires the parent-customer picker. It opens only when online and shows a confirmation otherwise.
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String analyticsScreenName, final boolean isCreate) {
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
        ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("parentCustomerName~container");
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
                        commonListFragment.initCommonSearchSelect(CustomerCreate.this, "Parent Customer", isCreate, pageContainer);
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
        if (fromObj != null && "Parent Customer".equals(fromObj) && pageContainer != null) {
            ViewGroup vgContainer = (ViewGroup) pageContainer.findViewWithTag("parentCustomerName~container");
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
            params.add(new VelvizaNameValuePair("customerData", objectData.toString()));
            params.add(new VelvizaNameValuePair("appId", String.valueOf(objectId)));
            addConversionParams(params, actionType);
            apiService.createObject(context, params, this, null);
        }
        // The created customer arrives asynchronously in onHttpResponse under "ObjectCreate".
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
            ConnectionList params = new ConnectionList();
            JSONObject indexObject = getIndexObject();
            try {
                if (indexObject != null) {
                    objectData.put("customerId", indexObject.optString("customerId"));
                    objectData.put("id", indexObject.optString("customerId"));
                    params.add(new VelvizaNameValuePair("customerId", indexObject.optString("customerId")));
                }
                JSONArray removedArray = commonUtil.retrieveRemovedTags(removedList);
                if (removedArray.length() > 0) {
                    objectData.put("removeLabels", removedArray);
                }
            } catch (JSONException e) {
                Log.d("CustomerCreate", "objectEdit : " + e.getLocalizedMessage());
            }
            params.add(new VelvizaNameValuePair("customerData", objectData.toString()));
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
            params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CUSTOMERS.toString()));
        }
        return params;
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        super.onHttpResponse(responseString, fromObject);
        // Empty replies, the "Settings Updated" marker and replies to a hidden screen are ignored.
        if (responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString) && isVisible()) {
            if ("ObjectCreate".equals(fromObject)) {
                JSONObject customerResponse = new JSONObject(responseString);
                if ("fail".equals(customerResponse.optString("status"))) {
                    ProgressOverlay.removeProgress();
                    Toast.makeText(context, customerResponse.optString("message", getString(R.string.customer_create_failed)), Toast.LENGTH_LONG).show();
                    return;
                }
                // The created record may come wrapped under "customer" or as the bare reply.
                JSONObject customerObj = customerResponse.has("customer") ? customerResponse.optJSONObject("customer") : customerResponse;
                if (customerObj != null) {
                    onCustomerCreated(customerObj);
                }
            }
        }
    }

    /**
     * Hands the new customer to whoever opened this form: the picker gets it in its arguments and
     * selects it when shown again, a 360 view or conversion is returned to, and otherwise the
     * list named by fragmentName is flagged for refresh and the new customer is opened.
     */
    private void onCustomerCreated(JSONObject customerObj) {
        AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_CUSTOMERS);
        Toast.makeText(context, getString(R.string.customer_word) + " " + getString(R.string.created) + " "
                + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
        isCreated = true;
        Fragment fragment = null;
        String fragmentName = getArguments().getString("fragmentName", null);
        if (fragmentName != null && !"".equals(fragmentName)) {
            fragment = getFragmentManager().findFragmentByTag(fragmentName);
        }
        if ("AddCustomer".equals(actionType) && fragment instanceof CommonSearchSelect) {
            if (fragment.getArguments() != null) {
                fragment.getArguments().putString("objectType", "Customer");
                fragment.getArguments().putString("customerId", customerObj.optString("customerId"));
                fragment.getArguments().putString("customerName", customerObj.optString("customerName").trim());
                fragment.getArguments().putString("customerObject", customerObj.toString());
            }
            getFragmentManager().popBackStack();
        } else if (isFromThreeSixty || "ContactConvert".equals(actionType) || "LeadConvert".equals(actionType)) {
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
            indexData.add(customerObj.toString());
            onAppClick(indexData, AppConstants.OBJECT_CUSTOMERS);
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
                    velvizaHomePage.updateActionBarDetails(objectRefName, getString(R.string.edit_customer));
                } else {
                    velvizaHomePage.updateActionBarDetails(getString(R.string.create_customer), null);
                }
            }
        }
    }

    /**
     * The option fields of the form and their enabled options from the config.
     */
    private void setOptionLists(ViewGroup pageContainer) {
        setSelectOptions(pageContainer, "categoryName", renderHelper.getCategoriesList());
        setSelectOptions(pageContainer, "statusName", renderHelper.getStatusList());
        setSelectOptions(pageContainer, "industryName", defaultConstants.getIndustriesEnabled());
    }
}
