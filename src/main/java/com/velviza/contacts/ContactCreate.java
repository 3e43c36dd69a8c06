package com.velviza.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.common.CustomerFieldCreate;
import com.velviza.emails.R;

import org.json.JSONObject;

/**
 * The contact create and edit form. The shared object form renders the contact layout; this class
 * pre-fills the values its callers pass (a customer from the contact picker, a phone number and
 * message from the SMS inbox, a lead or contact conversion record), wires the customer picker and
 * sends the create, update and advanced-search requests for contacts.
 */
public class ContactCreate extends CustomerFieldCreate {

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
    protected String getRecordKey() {
        return "contact";
    }

    @Override
    protected String getCustomerField() {
        return "customerName";
    }

    @Override
    protected String getCustomerIdKey() {
        return "customerId";
    }

    @Override
    protected String getCustomerPicker() {
        return "Select Customer";
    }

    @Override
    protected int getRecordWord() {
        return R.string.contact_word;
    }

    @Override
    protected int getCreateFailedText() {
        return R.string.contact_create_failed;
    }

    @Override
    protected int getCreateTitle() {
        return R.string.create_contact;
    }

    @Override
    protected int getEditTitle() {
        return R.string.edit_contact;
    }

    @Override
    public ViewGroup setDefaultData(boolean isNew) {
        // The base fixes the customer chosen on the calling form (from the contact picker).
        ViewGroup pageContainer = super.setDefaultData(isNew);
        if (isNew && pageContainer != null) {
            Bundle bundle = getArguments();
            // From the SMS inbox, the sender's number (key with a space) fills the phone field.
            if (bundle != null && bundle.containsKey("Phone Number")) {
                setPhoneNumber(pageContainer, bundle.getString("Phone Number"));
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
            ViewGroup vgPhone = (ViewGroup) pageContainer.findViewWithTag("phoneType~valueContainer");
            if (vgPhone != null) {
                phoneField = vgPhone.findViewById(R.id.et_value);
            }
        }
        if (phoneField instanceof TextView) {
            ((TextView) phoneField).setText(phoneNumber);
        }
    }

    /**
     * Opened from the contact picker, the picker gets the new contact in its arguments and
     * selects it when shown again.
     */
    @Override
    protected boolean handToPicker(Fragment fragment, JSONObject contactObj) {
        if (!"AddContact".equals(actionType) || !(fragment instanceof CommonSearchSelect)) {
            return false;
        }
        if (fragment.getArguments() != null) {
            fragment.getArguments().putString("objectType", "Contact");
            fragment.getArguments().putString("contactId", contactObj.optString("contactId"));
            fragment.getArguments().putString("contactName", getContactName(contactObj));
            fragment.getArguments().putString("contactObject", contactObj.toString());
        }
        return true;
    }

    /**
     * A contact made from a timesheet also returns to it.
     */
    @Override
    protected boolean returnsToCaller() {
        return super.returnsToCaller() || "fromTimesheet".equals(getArguments().getString("fromObject"));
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
    protected void setOptionLists(ViewGroup pageContainer) {
        setSelectOptions(pageContainer, "salutation", renderHelper.getSalutationList());
        setSelectOptions(pageContainer, "contactTypeName", renderHelper.getContactTypeList());
        setSelectOptions(pageContainer, "categoryName", renderHelper.getCategoriesList());
    }
}
