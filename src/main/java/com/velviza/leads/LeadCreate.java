package com.velviza.leads;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.velviza.apputil.AppConstants;
import com.velviza.common.CustomerFieldCreate;
import com.velviza.emails.R;

/**
 * The lead create and edit form. The shared object form renders the lead layout; this class fills
 * what its callers pass (a contact conversion record), wires the account (customer) picker and
 * sends the create, update and advanced-search requests for leads.
 */
public class LeadCreate extends CustomerFieldCreate {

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
    protected String getRecordKey() {
        return "lead";
    }

    @Override
    protected String getCustomerField() {
        return "accountName";
    }

    @Override
    protected String getCustomerIdKey() {
        return "accountId";
    }

    @Override
    protected String getCustomerPicker() {
        return "Select Customer";
    }

    @Override
    protected int getRecordWord() {
        return R.string.lead_word;
    }

    @Override
    protected int getCreateFailedText() {
        return R.string.lead_create_failed;
    }

    @Override
    protected int getCreateTitle() {
        return R.string.create_lead;
    }

    @Override
    protected int getEditTitle() {
        return R.string.edit_lead;
    }

    @Override
    protected void setOptionLists(ViewGroup pageContainer) {
        setSelectOptions(pageContainer, "salutation", renderHelper.getSalutations());
        setSelectOptions(pageContainer, "leadStatusMeaning", LeadConstants.getLeadConstantsInstance().getLeadStatusesEnabled());
        setSelectOptions(pageContainer, "leadSourceName", renderHelper.getLeadSourceList());
        setSelectOptions(pageContainer, "leadRankMeaning", renderHelper.getLeadRankList());
        setSelectOptions(pageContainer, "leadTypeName", renderHelper.getLeadTypeList());
    }
}
