package com.velviza.emails;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.contacts.ContactCreate;
import com.velviza.customers.CustomerCreate;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityCreate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lead conversion: the user picks what the lead becomes (a customer, a contact or an opportunity,
 * as the leads settings allow). The server gives the record prefilled from the lead, which opens
 * in that module's create form in conversion mode ("LeadConvert"); the form sends the lead as the
 * record it was converted from and, when done, flags the lead's page for refresh.
 */
public class ConvertOption extends Fragment implements OnHttpResponse {

	private Context context;
	private AppCommonUtil commonUtil;
	private long objectRefId;
	private RadioGroup rgConvertTo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		return inflater.inflate(R.layout.lead_convert_option, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		objectRefId = getArguments().getLong("objectRefId");
		rgConvertTo = (RadioGroup) view.findViewById(R.id.rg_convert_to);
		RadioButton rbCustomer = (RadioButton) view.findViewById(R.id.rb_convert_customer);
		RadioButton rbContact = (RadioButton) view.findViewById(R.id.rb_convert_contact);
		RadioButton rbOpportunity = (RadioButton) view.findViewById(R.id.rb_convert_opportunity);
		Button btConvert = (Button) view.findViewById(R.id.bt_convert);

		// Only the conversions the leads settings enable are offered; a customer is not offered
		// when the lead already has one.
		LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
		boolean isCustomerEditable = getArguments().getBoolean("isCustomerEditable", true);
		rbCustomer.setVisibility(leadConstants.isCustomerConvert() && isCustomerEditable ? View.VISIBLE : View.GONE);
		rbContact.setVisibility(leadConstants.isContactConvert() ? View.VISIBLE : View.GONE);
		rbOpportunity.setVisibility(leadConstants.isOpportunityConvert() ? View.VISIBLE : View.GONE);

		btConvert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonUtil.isConnectingToInternet()) {
					requestConversion(rgConvertTo.getCheckedRadioButtonId());
				} else {
					commonUtil.showConfirmation(v);
				}
			}
		});
		onHiddenChanged(false);
	}

	/**
	 * Asks the server for the record prefilled from the lead, for the chosen target.
	 */
	private void requestConversion(int checkedId) {
		if (checkedId == R.id.rb_convert_customer) {
			commonUtil.getCustomerJSONForConversion(AppConstants.OBJECT_LEADS, objectRefId, this);
		} else if (checkedId == R.id.rb_convert_contact) {
			commonUtil.getContactJSONForConversion(AppConstants.OBJECT_LEADS, objectRefId, this);
		} else if (checkedId == R.id.rb_convert_opportunity) {
			commonUtil.getOpportunityJSONForConversion(AppConstants.OBJECT_LEADS, objectRefId, this);
		}
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException {
		if (responseString == null || "".equals(responseString.trim()) || !isAdded()) {
			return;
		}
		// The literal reply "Settings Updated" makes the same request run again.
		if ("Settings Updated".equals(responseString)) {
			requestConversion(rgConvertTo.getCheckedRadioButtonId());
			return;
		}
		Fragment convertCreateFragment;
		String tag;
		if ("getCustomerJSONForConversion".equals(fromObject)) {
			convertCreateFragment = new CustomerCreate();
			tag = "LeadConvertCustomer";
		} else if ("getContactJSONForConversion".equals(fromObject)) {
			convertCreateFragment = new ContactCreate();
			tag = "LeadConvertContact";
		} else if ("getOpportunityJSONForConversion".equals(fromObject)) {
			convertCreateFragment = new OpportunityCreate();
			tag = "LeadConvertOpportunity";
		} else {
			return;
		}
		Bundle arguments = getArguments();
		Bundle bundle = new Bundle();
		bundle.putString("actionType", "LeadConvert");
		bundle.putString("indexData", responseString);
		bundle.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_LEADS));
		bundle.putString("fromObjectRefId", String.valueOf(objectRefId));
		bundle.putString("objectRefName", arguments.getString("objectRefName"));
		bundle.putString("customerId", arguments.getString("customerId"));
		// The lead's customer, as the opportunity form fills it.
		bundle.putString("customerName", new JSONObject(responseString).optString("opportunityCustomer"));
		bundle.putBoolean("isFromOtherApp", true);
		bundle.putString("fragmentName", arguments.getString("fragmentName"));
		bundle.putString("followupDate", arguments.getString("followupDate", "N/A"));
		bundle.putString("followupDescription", arguments.getString("followupDescription"));
		convertCreateFragment.setArguments(bundle);
		((VelvizaHomePage) context).switchFragment(convertCreateFragment, tag);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && getActivity() instanceof VelvizaHomePage) {
			((VelvizaHomePage) getActivity()).updateActionBarDetails(getString(R.string.scr_lead_conversion),
					getArguments().getString("objectRefName"));
		}
	}
}
