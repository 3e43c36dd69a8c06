package com.velviza.contacts;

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
 * The contact create and edit form. The shared object form renders the contact layout; this class
 * pre-fills the values its callers pass (a customer from the contact picker, a phone number and
 * message from the SMS inbox, a lead or contact conversion record), wires the customer picker and
 * sends the create, update and advanced-search requests for contacts.
 */
public class ContactCreate extends ObjectCreate {

    private ContactsHelper renderHelper;

    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        // The helper and object id are set before the base initialisation, which reads them.
        renderHelper = new ContactsHelper(context);
        setRenderHelper(renderHelper);
        bundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
        super.initObjectCreate(context, fragmentManager, bundle);
    }

    @Override
    public ViewGroup setDefaultData(boolean isNew) {
        ViewGroup pageContainer = super.setDefaultData(isNew);
        setOptionLists(pageContainer);
        if (isNew && pageContainer != null) {
            Bundle bundle = getArguments();
            // From the contact picker, the customer chosen on the calling form is fixed.
            ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
            commonUtil.setCustomerName(bundle, vgCustomerName);

            // From the SMS inbox, the sender's number (key with a space) fills the phone field.
            if (bundle != null && bundle.containsKey("Phone Number")) {
                setPhoneNumber(pageContainer, bundle.getString("Phone Number"));
            }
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
            ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
            if (vgCustomerName != null) {
                String customerName = indexObject.optString("customerName");
                String customerId = indexObject.optString("customerId");
                if (!"".equals(customerName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgCustomerName, customerName, customerId, null);
                }
            }
        }
        return pageContainer;
    }

    /**
     * Puts the number into the first phone field of the form.
     */
    private void setPhoneNumber(ViewGroup pageContainer, String phoneNumber) {
        View phoneField = pageContainer.findViewWithTag("phoneNumber");
        if (phoneField == null) {
            ViewGroup vgPhone = (ViewGroup) pageContainer.findViewWithTag("phoneNumbers~container");
            if (vgPhone != null) {
                phoneField = vgPhone.findViewById(R.id.et_value);
            }
        }
        if (phoneField instanceof TextView) {
            ((TextView) phoneField).setText(phoneNumber);
        }
    }

    /**
     * Wires the customer picker. It opens only when online and shows a confirmation otherwise.
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String analyticsScreenName, final boolean isCreate) {
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
        ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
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
                        commonListFragment.initCommonSearchSelect(ContactCreate.this, "Select Customer", isCreate, pageContainer);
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
            ViewGroup vgContainer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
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
            params.add(new VelvizaNameValuePair("contactData", objectData.toString()));
            params.add(new VelvizaNameValuePair("appId", String.valueOf(objectId)));
            addConversionParams(params, actionType);
            apiService.createObject(context, params, this, null);
        }
        // The created contact arrives asynchronously in onHttpResponse under "ObjectCreate".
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
                    objectData.put("contactId", indexObject.optString("contactId"));
                    objectData.put("id", indexObject.optString("contactId"));
                    params.add(new VelvizaNameValuePair("contactId", indexObject.optString("contactId")));
                }
                JSONArray removedArray = commonUtil.retrieveRemovedTags(removedList);
                if (removedArray.length() > 0) {
                    objectData.put("removeLabels", removedArray);
                }
            } catch (JSONException e) {
                Log.d("ContactCreate", "objectEdit : " + e.getLocalizedMessage());
            }
            params.add(new VelvizaNameValuePair("contactData", objectData.toString()));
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
            params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
        }
        return params;
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        super.onHttpResponse(responseString, fromObject);
        // Empty replies, the "Settings Updated" marker and replies to a hidden screen are ignored.
        if (responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString) && isVisible()) {
            if ("ObjectCreate".equals(fromObject)) {
                JSONObject contactResponse = new JSONObject(responseString);
                if ("fail".equals(contactResponse.optString("status"))) {
                    ProgressOverlay.removeProgress();
                    Toast.makeText(context, contactResponse.optString("message", getString(R.string.contact_create_failed)), Toast.LENGTH_LONG).show();
                    return;
                }
                // The created record may come wrapped under "contact" or as the bare reply.
                JSONObject contactObj = contactResponse.has("contact") ? contactResponse.optJSONObject("contact") : contactResponse;
                if (contactObj != null) {
                    onContactCreated(contactObj);
                }
            }
        }
    }

    /**
     * Hands the new contact to whoever opened this form: the picker gets it in its arguments and
     * selects it when shown again, a 360 view or conversion is returned to, and otherwise the
     * list named by fragmentName is flagged for refresh and the new contact is opened.
     */
    private void onContactCreated(JSONObject contactObj) {
        AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_CONTACTS);
        Toast.makeText(context, getString(R.string.contact_word) + " " + getString(R.string.created) + " "
                + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
        isCreated = true;
        Fragment fragment = null;
        String fragmentName = getArguments().getString("fragmentName", null);
        if (fragmentName != null && !"".equals(fragmentName)) {
            fragment = getFragmentManager().findFragmentByTag(fragmentName);
        }
        if ("AddContact".equals(actionType) && fragment instanceof CommonSearchSelect) {
            if (fragment.getArguments() != null) {
                fragment.getArguments().putString("objectType", "Contact");
                fragment.getArguments().putString("contactId", contactObj.optString("contactId"));
                fragment.getArguments().putString("contactName", getContactName(contactObj));
                fragment.getArguments().putString("contactObject", contactObj.toString());
            }
            getFragmentManager().popBackStack();
        } else if (isFromThreeSixty || "ContactConvert".equals(actionType) || "LeadConvert".equals(actionType)
                || "fromTimesheet".equals(getArguments().getString("fromObject"))) {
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
            indexData.add(contactObj.toString());
            onAppClick(indexData, AppConstants.OBJECT_CONTACTS);
        }
        ProgressOverlay.removeProgress();
    }

    /**
     * The contact's full name, else its first and last names joined.
     */
    private static String getContactName(JSONObject contactObj) {
        String name = contactObj.optString("fullName");
        if ("".equals(name.trim())) {
            name = (contactObj.optString("firstName") + " " + contactObj.optString("lastName")).trim();
        }
        return name;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is restored only while the form is still open.
        if (!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                if ("Edit".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, getString(R.string.edit_contact));
                } else {
                    velvizaHomePage.updateActionBarDetails(getString(R.string.create_contact), null);
                }
            }
        }
    }

    /**
     * The option fields of the form and their enabled options from the config.
     */
    private void setOptionLists(ViewGroup pageContainer) {
        setSelectOptions(pageContainer, "salutation", renderHelper.getSalutationList());
        setSelectOptions(pageContainer, "contactTypeName", renderHelper.getContactTypeList());
        setSelectOptions(pageContainer, "categoryName", renderHelper.getCategoriesList());
    }
}
