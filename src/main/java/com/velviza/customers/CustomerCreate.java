package com.velviza.customers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.common.CustomerFieldCreate;
import com.velviza.emails.R;

import org.json.JSONObject;

/**
 * The customer create and edit form. The shared object form renders the customer layout; this
 * class fills what its callers pass (a contact conversion record), wires the parent-customer
 * picker and sends the create, update and advanced-search requests for customers. Opened from the
 * customer picker it hands the new customer back to the picker.
 */
public class CustomerCreate extends CustomerFieldCreate {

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
    protected String getRecordKey() {
        return "customer";
    }

    @Override
    protected String getCustomerField() {
        return "parentCustomerName";
    }

    @Override
    protected String getCustomerIdKey() {
        return "parentCustomerId";
    }

    @Override
    protected String getCustomerPicker() {
        return "Parent Customer";
    }

    @Override
    protected boolean isCustomerPick(String fromObj) {
        return "Parent Customer".equals(fromObj);
    }

    @Override
    protected int getRecordWord() {
        return R.string.customer_word;
    }

    @Override
    protected int getCreateFailedText() {
        return R.string.customer_create_failed;
    }

    @Override
    protected int getCreateTitle() {
        return R.string.create_customer;
    }

    @Override
    protected int getEditTitle() {
        return R.string.edit_customer;
    }

    /**
     * Opened from the customer picker, the picker gets the new customer in its arguments and
     * selects it when shown again.
     */
    @Override
    protected boolean handToPicker(Fragment fragment, JSONObject customerObj) {
        if (!"AddCustomer".equals(actionType) || !(fragment instanceof CommonSearchSelect)) {
            return false;
        }
        if (fragment.getArguments() != null) {
            fragment.getArguments().putString("objectType", "Customer");
            fragment.getArguments().putString("customerId", customerObj.optString("customerId"));
            fragment.getArguments().putString("customerName", customerObj.optString("customerName").trim());
            fragment.getArguments().putString("customerObject", customerObj.toString());
        }
        return true;
    }

    @Override
    protected void setOptionLists(ViewGroup pageContainer) {
        setSelectOptions(pageContainer, "customerCategory", renderHelper.getCategoriesList());
        setSelectOptions(pageContainer, "statusName", renderHelper.getStatusList());
        setSelectOptions(pageContainer, "industryName", defaultConstants.getIndustriesEnabled());
    }
}
