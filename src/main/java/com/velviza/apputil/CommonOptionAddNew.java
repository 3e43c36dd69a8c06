/*
 * Lets the user type a name for a new pick-list option, posts it to the create request looked up
 * by the field's tagName, and applies the server's reply. onViewCreated reads tagName from the
 * arguments and wires Save to saveOption, which validates the name, checks connectivity and sends
 * a request tagged "createOption". onHttpResponse ignores any other reply and any reply arriving
 * after the fragment is detached. The init method the caller used decides the outcome: with a
 * callback set, the campaign picker gets the new campaign; otherwise the option fills the value
 * field, joins the list and, for a case priority, fills the SLA field.
 */
package com.velviza.apputil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a new option to a settings pick-list (a customer category, market, lead status, case
 * priority, campaign, …) from the "+" of an options list or of the campaign picker. The option is
 * saved through the module's create-option request named by the field's tagName. For an options
 * list the new option becomes the field's value and joins the list; for the campaign picker the
 * new campaign goes back through onCommonDialogResponse.
 */
public class CommonOptionAddNew extends Fragment implements OnHttpResponse {

	/** The create-option request of each field that offers "+", by the field's tagName. */
	private static final Map<String, String> CREATE_URLS = new HashMap<>();

	static {
		// Several tagNames share one request, for example "marketName" and "marketId" both map to
		// SAVE_MARKET, so either spelling of a field's tag offers "+". A tagName missing from this
		// map makes Save do nothing.
		CREATE_URLS.put("customerCategory", URLConstants.CREATE_UPDATE_CUSTOMER_CATEGORY);
		CREATE_URLS.put("marketName", URLConstants.SAVE_MARKET);
		CREATE_URLS.put("marketId", URLConstants.SAVE_MARKET);
		CREATE_URLS.put("segmentName", URLConstants.SAVE_SEGMENT);
		CREATE_URLS.put("segmentId", URLConstants.SAVE_SEGMENT);
		CREATE_URLS.put("employeeRange", URLConstants.SAVE_EMPLOYEE_RANGE);
		CREATE_URLS.put("employeeRangeId", URLConstants.SAVE_EMPLOYEE_RANGE);
		CREATE_URLS.put("industryName", URLConstants.ADD_UPDATE_INDUSTRY);
		CREATE_URLS.put("industry", URLConstants.ADD_UPDATE_INDUSTRY);
		CREATE_URLS.put("campaignName", URLConstants.CREATE_CAMPAIGN);
		CREATE_URLS.put("opportunityTypeName", URLConstants.CREATE_OPPORTUNITY_TYPE);
		CREATE_URLS.put("leadSourceTypeName", URLConstants.CREATE_LEAD_SOURCE);
		CREATE_URLS.put("leadSource", URLConstants.CREATE_LEAD_SOURCE);
		CREATE_URLS.put("leadSourceMeaning", URLConstants.CREATE_LEAD_SOURCE);
		CREATE_URLS.put("leadStatus", URLConstants.CREATE_LEAD_STATUS);
		CREATE_URLS.put("leadStatusMeaning", URLConstants.CREATE_LEAD_STATUS);
		CREATE_URLS.put("leadRank", URLConstants.CREATE_LEAD_RANK);
		CREATE_URLS.put("leadRankMeaning", URLConstants.CREATE_LEAD_RANK);
		CREATE_URLS.put("contactTypeName", URLConstants.CREATE_CONTACT_TYPE);
		CREATE_URLS.put("contactCategoryName", URLConstants.CREATE_CONTACT_CATEGORY);
		CREATE_URLS.put("caseStatus", URLConstants.CREATE_CASE_STATUS);
		CREATE_URLS.put("caseType", URLConstants.CREATE_CASE_TYPE);
		CREATE_URLS.put("casePriority", URLConstants.CREATE_CASE_PRIORITY);
		CREATE_URLS.put("caseSourceName", URLConstants.CREATE_CASE_SOURCE);
		CREATE_URLS.put("statusName", URLConstants.CREATE_CUSTOMER_STATUS);
	}

	private Context context;
	private AppCommonUtil commonUtil;
	private EditText etOptionName;
	private String tagName;

	private TextView tvValueField;
	private ImageView ivRemove;
	/**
	 * Only a List is appended to after a save; a JSON string passed here is left unchanged.
	 */
	private Object list;
	private ViewGroup vgCaseSla;
	/**
	 * Set only by the campaign-picker init; when non-null it sends the reply to the picker and
	 * skips every field update.
	 */
	private OnAddNewSearchSelectObjects callback;

	/**
	 * From an options list: the field the new option becomes the value of, its remove icon, the
	 * list's options (a List of DropDown, or a JSON string) and, for a case priority, the SLA field.
	 */
	public void initCommonOptionAddNew(TextView tvValueField, ImageView ivRemove, Object list, ViewGroup vgCaseSla) {
		this.tvValueField = tvValueField;
		this.ivRemove = ivRemove;
		this.list = list;
		this.vgCaseSla = vgCaseSla;
	}

	/**
	 * From the campaign picker: the picker is told about the new campaign.
	 */
	public void initCommonOptionAddNew(OnAddNewSearchSelectObjects callback) {
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		return inflater.inflate(R.layout.common_option_add_new, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments must be set before the view is created; with an unknown or absent tagName,
		// saveOption finds no URL and silently returns.
		tagName = getArguments().getString("tagName");
		etOptionName = (EditText) view.findViewById(R.id.et_option_name);
		Button btSave = (Button) view.findViewById(R.id.bt_option_save);
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCommonUtil.hideSoftKeyboard(context, v);
				saveOption();
			}
		});
		// Called directly so the action bar title is set on first display; the framework calls
		// onHiddenChanged only on later hide and show changes.
		onHiddenChanged(false);
	}

	/**
	 * Sends the new option; an empty name is refused.
	 */
	private void saveOption() {
		// Trimmed, so a name of only spaces, such as "   ", becomes "" and gets the error instead
		// of being sent.
		String name = etOptionName.getText().toString().trim();
		if ("".equals(name)) {
			etOptionName.setError(getString(R.string.scr_option_name_empty));
			return;
		}
		String url = CREATE_URLS.get(tagName);
		if (url == null) {
			return;
		}
		// When offline, a confirmation is shown against the name field and nothing is sent.
		if (!commonUtil.isConnectingToInternet()) {
			commonUtil.showConfirmation(etOptionName);
			return;
		}
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("name", name));
		params.add(new VelvizaNameValuePair("tagName", tagName));
		// dependentId is sent only when the caller supplied one, while objectId is always sent, as
		// "0" when absent because getLong defaults to 0.
		String dependentId = getArguments().getString("dependentId");
		if (dependentId != null) {
			params.add(new VelvizaNameValuePair("dependentId", dependentId));
		}
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(getArguments().getLong("objectId"))));
		// The "createOption" tag passed here is what onHttpResponse checks to recognise this
		// reply.
		commonUtil.executeHttpCall(context, url, params, this, "post", "createOption", true, true);
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException {
		// The code below needs the activity for strings and the fragment manager, so replies
		// arriving after detach are dropped here.
		if (!"createOption".equals(fromObject) || !isAdded()) {
			return;
		}
		// The progress overlay is removed before the empty check, so a blank reply still clears
		// it.
		ProgressOverlay.removeProgress();
		if (responseString == null || "".equals(responseString.trim())) {
			return;
		}
		JSONObject reply = new JSONObject(responseString);
		// Only the status "FAILURE" counts as an error; any other or missing status is treated as
		// success. The server's message is shown, or a local one when it sends none.
		if ("FAILURE".equals(reply.optString("status"))) {
			Toast.makeText(context, reply.optString("message", getString(R.string.scr_option_not_saved)), Toast.LENGTH_LONG).show();
			return;
		}
		String id = reply.optString("id");
		// id becomes "" when the reply lacks it, and the name falls back to the typed text.
		String name = reply.optString("name", etOptionName.getText().toString().trim());
		if (callback != null) {
			JSONObject value = new JSONObject();
			// Prefers campaignId over the generic id; a reply {"id":"12","name":"Spring"} yields
			// {"campaignId":"12","name":"Spring"}.
			value.put("campaignId", reply.optString("campaignId", id));
			value.put("name", name);
			// Popped immediately, not queued, so this screen is already gone when the picker
			// handles the new campaign.
			getFragmentManager().popBackStackImmediate();
			callback.onCommonDialogResponse(value.toString(), "campaignName", true);
			return;
		}
		DropDown option = new DropDown();
		option.setId(id);
		option.setName(name);
		option.setSubject(reply.optString("slaName"));
		option.setDependentId(reply.optString("slaId"));
		option.setJsonObject(reply);
		if (list instanceof List) {
			@SuppressWarnings("unchecked")
			List<DropDown> options = (List<DropDown>) list;
			options.add(option);
		}
		if (tvValueField != null) {
			// The whole DropDown is kept as the tag next to the displayed name.
			tvValueField.setTag(option);
			tvValueField.setText(name);
		}
		if (ivRemove != null) {
			// Turns on the remove icon now that the field holds a value.
			ivRemove.setImageResource(R.drawable.ic_action_remove);
			ivRemove.setClickable(true);
		}
		// A new case priority brings its SLA into the SLA field.
		if (vgCaseSla != null && !"".equals(option.getSubject())) {
			// optString gives "" for a missing slaName, so the SLA field changes only when the
			// reply carries one.
			DropDown sla = new DropDown();
			sla.setId(option.getDependentId());
			sla.setName(option.getSubject());
			TextView tvSla = (TextView) vgCaseSla.findViewById(R.id.tv_value);
			tvSla.setTag(sla);
			tvSla.setText(sla.getName());
		}
		Toast.makeText(context, name + " " + getString(R.string.saved) + ".", Toast.LENGTH_SHORT).show();
		// Unlike the campaign branch, this pop is queued and runs after the toast is shown.
		getFragmentManager().popBackStack();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The title is updated only when shown and only inside VelvizaHomePage.
		if (!hidden && getActivity() instanceof VelvizaHomePage) {
			((VelvizaHomePage) getActivity()).updateActionBarDetails(getString(R.string.scr_add_new_option), null);
		}
	}
}
