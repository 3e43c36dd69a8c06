/*
 * Drives the opportunity form for the new, edit, duplicate, lead-conversion and advanced-search
 * modes. It does this by extending the generic create screen and adding opportunity-specific field
 * handling. initObjectCreate installs an OpportunitiesHelper as the render helper before the base
 * setup runs. setDefaultData or setDuplicateOrConvertData then fill and lock fields from that
 * helper's lists and from the stored index object. objectCreate, objectEdit and getSalesStage post
 * requests with this fragment as callback, and onHttpResponse branches on the fromObject tag to
 * finish each flow. Several pieces of state are shared across these calls: actionType,
 * pageContainer, renderHelper, isCreated and the newCustomer flag that onObjectSelect writes and
 * the create-mode customer watcher reads.
 */
package com.velviza.opportunities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.activities.notes.NoteCreate;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class OpportunityCreate.
 */
public class OpportunityCreate extends ObjectCreate{

	/** The new customer. */
	private String newCustomer;

	/** The render helper. */
	private OpportunitiesHelper renderHelper;

    /**
     * Inits the object create.
     *
     * @param context the context
     * @param fragmentManager the fragment manager
     * @param bundle the bundle
     */
	@Override
	public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        // The helper is registered before super.initObjectCreate runs, so anything the base
        // initialisation reads through the render helper already sees this opportunity-specific
        // instance.
        renderHelper = new OpportunitiesHelper(context);
        setRenderHelper(renderHelper);
        // Writes the object id into the caller's bundle, which is then handed to the base class; a
        // null bundle would throw here.
        bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
        super.initObjectCreate(context, fragmentManager, bundle);
	}

	/**
	 * Fills the form from the stored index object for edit, duplicate and lead conversion. When
	 * there is no index object, the base method is not called and null is returned.
	 */
	@Override
	public ViewGroup setDuplicateOrConvertData() {
		ViewGroup pageContainer = null;
		JSONObject indexObject = getIndexObject();
		if (indexObject != null) {
			pageContainer = super.setDuplicateOrConvertData();
			// Each field is located by its "<attribute>~container" tag. A lookup yields null when
			// the layout lacks that field, which is why every block below first checks its
			// container.
			ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToObjectRefName~container");
			ViewGroup vgProbability = (ViewGroup) pageContainer.findViewWithTag("probability~container");
			ViewGroup vgSalesCycleName = (ViewGroup) pageContainer.findViewWithTag("salesCycleName~container");
			ViewGroup vgSalesStageName = (ViewGroup) pageContainer.findViewWithTag("salesStageName~container");
			ViewGroup vgOpportunityTypeName = (ViewGroup) pageContainer.findViewWithTag("opportunityTypeName~container");
			ViewGroup vgLeadSource = (ViewGroup) pageContainer.findViewWithTag("leadSourceTypeName~container");
			ViewGroup vgAmount = (ViewGroup) pageContainer.findViewWithTag("amount~container");
			ViewGroup vgCustomer = (ViewGroup) pageContainer.findViewWithTag("opportunityCustomer~container");
			ViewGroup vgContact = (ViewGroup) pageContainer.findViewWithTag("opportunityContact~container");
			// optString yields an empty string rather than null for a missing key, so the later
			// probability handling receives "" when the record has no probability.
			String probability = indexObject.optString("probability");
			if (vgAssignedTo != null) {
				String value = indexObject.optString("assignedToObjectRefName");
				String id = indexObject.optString("assignedToObjectRefId");
                String dependentId = indexObject.optString("assignedToObjectId");
				// A stored assignee name fills the picker with name, reference id and dependent
				// object id; without a name, the container goes to commonUtil.setAssociateValue
				// with false instead.
				if (value != null && !"".equals(value.trim())) {
					DataPopulation.updateSearchSelectValue(vgAssignedTo, value, id, dependentId);
				} else {
					commonUtil.setAssociateValue(vgAssignedTo, false);
				}
			}
			// Watches the customer text so that picking a customer empties the contact, clears its
			// tag and turns its remove icon into a non-clickable next arrow. The test reads the
			// customer view's own text, not the changed sequence.
			if (vgCustomer != null && vgContact != null) {
				final TextView tvCustomerValue = (TextView) vgCustomer.findViewById(R.id.tv_value);
				final TextView tvContactValue = (TextView) vgContact.findViewById(R.id.tv_value);
				final ImageView ivContactRemove = (ImageView) vgContact.findViewById(R.id.iv_remove);
				final View valueContainer = vgContact.findViewById(R.id.rl_value_container);
				tvCustomerValue.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (!"".equals(tvCustomerValue.getText().toString().trim())) {
							// In lead conversion the contact is cleared only while its value
							// container is enabled. The block near the end of this method disables
							// that container when the conversion supplied a contact id, so after
							// that the watcher leaves the contact alone.
							if ("LeadConvert".equals(actionType)) {
								if (valueContainer != null && valueContainer.isEnabled()) {
									tvContactValue.setText("");
									tvContactValue.setTag(null);
									ivContactRemove.setImageResource(R.drawable.ic_action_next_item);
									ivContactRemove.setClickable(false);
								}
							} else {
								tvContactValue.setText("");
								tvContactValue.setTag(null);
								ivContactRemove.setImageResource(R.drawable.ic_action_next_item);
								ivContactRemove.setClickable(false);
							}
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
			// The sales cycle name is shown as text while its id rides on the edit text's tag.
			if (vgSalesCycleName != null) {
				String salesCycleId = indexObject.optString("salesCycleId");
				String salesCycleName = indexObject.optString("salesCycleName");
				EditText etSalesCycleName = (EditText) vgSalesCycleName.findViewById(R.id.et_value);
				etSalesCycleName.setText(salesCycleName);
				etSalesCycleName.setTag(salesCycleId);
			}
			if (vgSalesStageName != null) {
				String value = indexObject.optString("salesStageId");
				String salesStageName = indexObject.optString("salesStageName");
				// getUpdatedSetting may return a replacement for the stored stage id. When it
				// returns null, the stored id is used to pick the entry in the full sales stage
				// list.
				String response = commonUtil.getUpdatedSetting(value, salesStageName, renderHelper.getSalesStageList());
				if (response != null) {
					DataPopulation.populateSelectField(vgSalesStageName, this.renderHelper.getSalesStageList(), response, false);
				} else {
					DataPopulation.populateSelectField(vgSalesStageName, this.renderHelper.getSalesStageList(), value, false);
				}
			}
			EditText etProbability = null;
			// Probability handling needs both containers, because setProbabilityView reads the
			// selected stage from the sales stage view's tag to decide the value shown and whether
			// editing is allowed.
			if (vgProbability != null && vgSalesStageName != null) {
				etProbability = (EditText) vgProbability.findViewById(R.id.et_value);
				if (probability == null || "".equals(probability)) {
					etProbability.setText(R.string.hundred_string);
				}
				// Runs after the sales stage block above, so the stage tag it reads already
				// reflects the record's stage.
				setProbabilityView(vgProbability, vgSalesStageName, probability);
			}
			// In edit mode the field attribute is stored on the label's tag; when its privileges
			// resolve to "viewOnly" the probability input is disabled. etProbability stays null if
			// there is no sales stage container, and then nothing is disabled.
			if (vgProbability != null && "Edit".equals(actionType)) {
				TextView tvLabel = (TextView) vgProbability.findViewById(R.id.tv_label);
				Attribute attribute = (Attribute)tvLabel.getTag(R.string.attribute_tag);
				String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
				if (etProbability != null && "viewOnly".equals(privilege)) {
					etProbability.setEnabled(false);
				}
			}
			// Same replacement-or-stored-id pattern as the sales stage, applied to opportunity
			// type with the final flag set to true.
			if (vgOpportunityTypeName != null) {
				String value = indexObject.optString("opportunityTypeId");
				String opportunityTypeName = indexObject.optString("opportunityTypeName");
				String response = commonUtil.getUpdatedSetting(value, opportunityTypeName, renderHelper.getOpportunityTypeList());
				if (response != null) {
					DataPopulation.populateSelectField(vgOpportunityTypeName, this.renderHelper.getOpportunityTypeList(), response, true);
				} else {
					DataPopulation.populateSelectField(vgOpportunityTypeName, this.renderHelper.getOpportunityTypeList(), value, true);
				}
			}
			// Same pattern for lead source, against the full lead source list.
			if (vgLeadSource != null) {
				String value = indexObject.optString("leadSourceTypeId");
				String leadSourceTypeName = indexObject.optString("leadSourceTypeName");
				String response = commonUtil.getUpdatedSetting(value, leadSourceTypeName, renderHelper.getLeadSourceList());
				if (response != null) {
					DataPopulation.populateSelectField(vgLeadSource, this.renderHelper.getLeadSourceList(), response, false);
				} else {
					DataPopulation.populateSelectField(vgLeadSource, this.renderHelper.getLeadSourceList(), value, false);
				}
			}
			// Declared outside the amount block so the edit privilege check further down can
			// disable the same currency views; both blocks require vgAmount, so the views are
			// assigned whenever that check runs.
			TextView tvCurrency = null;
			Spinner spCurrency = null;
			if (vgAmount != null) {
				EditText etValue = (EditText) vgAmount.findViewById(R.id.et_value);
				tvCurrency = (TextView) vgAmount.findViewById(R.id.tv_currency);
				spCurrency = (Spinner) vgAmount.findViewById(R.id.sp_currency);
				View vDivider = (View) vgAmount.findViewById(R.id.v_divider);
				String amount = indexObject.optString("amount");
				// Rounds the stored amount to two places, half up; for example "1234.565" becomes
				// "1234.57" and "10" becomes "10.00". A non-numeric string makes the BigDecimal
				// constructor throw.
				if (amount != null && !"".equals(amount)) {
					BigDecimal amountVal = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
					etValue.setText(String.valueOf(amountVal));
				}
				// With multi-currency on, the enabled currencies go into a spinner that replaces
				// the plain currency label and divider.
				if ("Y".equals(renderHelper.getIsMultiCurrency())) {
					AppCommonUtil.FillCustomDropDown amountAdapter = null;
					amountAdapter = new AppCommonUtil.FillCustomDropDown(
							context,
							android.R.layout.simple_spinner_item,
							renderHelper.getCurrenciesEnabledList());
					String currencyCode = indexObject.optString("currencyCode");
					// Lead conversion converts the amount into the base currency before display,
					// treating "" or "." as zero. For example, "100" with a stored rate of 1.5 for
					// the record's currency shows "150.00".
					if ("LeadConvert".equals(actionType)) {
						if ("".equals(amount) || ".".equals(amount)) {
							amount = "0.0";
						}
						double conversedAmount = currencyConversion(Double.valueOf(Double.parseDouble(amount)), currencyCode);
						amount = String.valueOf(conversedAmount);
						BigDecimal amountVal = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
						etValue.setText(String.valueOf(amountVal));
					}
					spCurrency.setVisibility(View.VISIBLE);
					tvCurrency.setVisibility(View.GONE);
					vDivider.setVisibility(View.VISIBLE);
					spCurrency.setAdapter(amountAdapter);
					int currencySize = spCurrency.getCount();
					// Selects the spinner entry equal to the record's currency code. If none
					// matches, the spinner keeps its adapter's initial selection.
					for (int currencyIndex = 0; currencyIndex < currencySize; currencyIndex++) {
						if (currencyCode.equals(spCurrency.getItemAtPosition(currencyIndex))) {
							spCurrency.setSelection(currencyIndex);
							break;
						}
					}
				} else {
					// Single-currency mode shows the record's currency code as text, or the user's
					// own code when the record has none.
					String currencyCode = indexObject.optString("currencyCode");
					spCurrency.setVisibility(View.GONE);
					tvCurrency.setVisibility(View.VISIBLE);
					vDivider.setVisibility(View.GONE);
					if (currencyCode != null && !"".equals(currencyCode)) {
						tvCurrency.setText(currencyCode);
					} else {
						tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
					}
				}
				// A CALCULATED amount setting makes the amount and currency read-only in every
				// mode except advanced search.
				if ("CALCULATED".equals(renderHelper.getAmountCalculationType())
						&& !"AdvancedSearch".equals(actionType) && etValue != null) {
					etValue.setEnabled(false);
					tvCurrency.setEnabled(false);
					spCurrency.setEnabled(false);
				}
			}
			// In edit mode a "viewOnly" privilege on the amount attribute disables the input, the
			// label and the spinner together.
			if (vgAmount != null && "Edit".equals(actionType)) {
				TextView tvLabel = (TextView) vgAmount.findViewById(R.id.tv_label);
				EditText etValue = (EditText) vgAmount.findViewById(R.id.et_value);
				Attribute attribute = (Attribute)tvLabel.getTag(R.string.attribute_tag);
				String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
				if ("viewOnly".equals(privilege)) {
					spCurrency.setEnabled(false);
					tvCurrency.setEnabled(false);
					etValue.setEnabled(false);
				}
			}
			if (vgCustomer != null) {
				String value = indexObject.optString("opportunityCustomer");
				String id = indexObject.optString("opportunityCustomerId");
				// Lead conversion takes customer id and name from the fragment arguments instead
				// of the record. Either may be null, in which case the name check below skips
				// filling.
				if ("LeadConvert".equals(actionType)) {
					id = getArguments().getString("customerId", null);
					value = getArguments().getString("customerName", null);
				}
				// The customer is filled before the contact. If that fill changes the customer
				// text, the watcher above clears the contact first, and the contact is then set
				// afterwards.
				if (value != null && !"".equals(value.trim())) {
					DataPopulation.updateSearchSelectValue(vgCustomer, value, id, null);
				}
			}
			if (vgContact != null) {
				String value = indexObject.optString("opportunityContact");
				String id = indexObject.optString("opportunityContactId");
				if ("LeadConvert".equals(actionType)) {
					id = getArguments().getString("contactId", null);
					value = getArguments().getString("contactName", null);
				}
				if (value != null && !"".equals(value.trim())) {
					DataPopulation.updateSearchSelectValue(vgContact, value, id, null);
				}
			}
			// When the conversion carries a customer or contact id, that picker row, its text and
			// its remove icon are disabled, so the converted link cannot be changed from this
			// form.
			if ("LeadConvert".equals(actionType)) {
				String contactId = getArguments().getString("contactId", null);
				String customerId = getArguments().getString("customerId", null);
				if (customerId != null && !"".equals(customerId.trim()) && vgCustomer != null) {
					TextView tvValue = ((TextView) vgCustomer.findViewById(R.id.tv_value));
					ImageView ivRemove = (ImageView) vgCustomer.findViewById(R.id.iv_remove);
					View valueContainer = vgCustomer.findViewById(R.id.rl_value_container);
					valueContainer.setClickable(false);
					valueContainer.setEnabled(false); 
					tvValue.setEnabled(false);
					ivRemove.setClickable(false);
					ivRemove.setEnabled(false);
				}
				if (contactId != null && !"".equals(contactId.trim()) && vgContact != null) {
					TextView tvValue = ((TextView) vgContact.findViewById(R.id.tv_value));
					ImageView ivRemove = (ImageView) vgContact.findViewById(R.id.iv_remove);
					View valueContainer = vgContact.findViewById(R.id.rl_value_container);
					valueContainer.setClickable(false);
					valueContainer.setEnabled(false); 
					tvValue.setEnabled(false);
					ivRemove.setClickable(false);
					ivRemove.setEnabled(false);
				}
			}
			// For an automatic sales cycle in edit mode, the server is asked which stages this
			// opportunity may move to; the reply is handled in the getSalesStage branch of
			// onHttpResponse.
			if ("Edit".equals(actionType) && "Automatic".equals(renderHelper.getSalesCycleType())) {
				getSalesStage(indexObject.optString("opportunityId"));
			}
			// Builds the dependency handler from the layout generator's attribute maps and applies
			// visibility, mandatory and value criteria in that order. This runs after every field
			// above has been filled, and is skipped when there is no layout generator.
			DependencyUtil dependencyUtil = null;
			LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
			if (layoutGeneration != null) {
				dependencyUtil = new DependencyUtil(context, pageContainer, layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute,
					layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
				dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
				dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
				dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
			}
		}
		// Null when no index object was found.
		return pageContainer;
	}

	/** 
	 * This method used to set Default data to Create Fragment. 
	 * */
	@Override
	public ViewGroup setDefaultData(boolean isCreate) {
		// The base method must return a page container; from here on every select list is narrowed
		// to its enabled entries, whatever the mode.
		ViewGroup pageContainer = super.setDefaultData(isCreate);
		ViewGroup vgSalesStageName = (ViewGroup) pageContainer.findViewWithTag("salesStageName~container");
		ViewGroup vgOpportunityTypeName = (ViewGroup) pageContainer.findViewWithTag("opportunityTypeName~container");
		ViewGroup vgLeadSource = (ViewGroup) pageContainer.findViewWithTag("leadSourceTypeName~container");
		ViewGroup vgAmount = (ViewGroup) pageContainer.findViewWithTag("amount~container");
		ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToObjectRefName~container");
		ViewGroup vgProbability = (ViewGroup) pageContainer.findViewWithTag("probability~container");
		ViewGroup vgCustomer = (ViewGroup) pageContainer.findViewWithTag("opportunityCustomer~container");
		ViewGroup vgContact = (ViewGroup) pageContainer.findViewWithTag("opportunityContact~container");
		if (vgSalesStageName != null) {
			AppCommonUtil.updateSelectListValues(vgSalesStageName, renderHelper.getSalesStageEnabledList());
		}
		if (vgOpportunityTypeName != null) {
			AppCommonUtil.updateSelectListValues(vgOpportunityTypeName, renderHelper.getOpportunityTypeEnabledList());
		}

		if (vgLeadSource != null) {
			AppCommonUtil.updateSelectListValues(vgLeadSource, renderHelper.getLeadsSourceEnabledList());
		}
		// The create branch sets up defaults for a new record. The other branch (isCreate false)
		// only rebuilds the currency spinner and hides dividers.
		if (isCreate) {
			if (vgAssignedTo != null) {
				commonUtil.setAssociateValue(vgAssignedTo, false);
			}
			if (vgProbability != null) {
				EditText etProbability = (EditText) vgProbability.findViewById(R.id.et_value);
				List<DropDown> salesStageList = renderHelper.getSalesStageEnabledList();
				// Falls back to the hundred string unless the first enabled stage has a non-empty
				// type code; a first stage with type code "25" gives "25".
				String defaultProbability = getResources().getString(R.string.hundred_string);
				if (salesStageList != null && salesStageList.size() > 0) {
					DropDown saleStage = salesStageList.get(0);
					if (saleStage != null && saleStage.getTypeCode() != null 
							&& !"".equals(saleStage.getTypeCode())) {
						defaultProbability = saleStage.getTypeCode();
					}
				}
				etProbability.setText(defaultProbability);
			}
			// Unlike the edit-mode watcher, this one clears the contact only when newCustomer
			// equals "N". newCustomer holds the isNew flag from the latest onObjectSelect, so
			// while it is null or any other value the contact stays.
			if (vgCustomer != null && vgContact != null) {
				final TextView tvCustomerValue = (TextView) vgCustomer.findViewById(R.id.tv_value);
				final TextView tvContactValue = (TextView) vgContact.findViewById(R.id.tv_value);
				final ImageView ivContactRemove = (ImageView) vgContact.findViewById(R.id.iv_remove);
				tvCustomerValue.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (!"".equals(tvCustomerValue.getText().toString().trim()) && "N".equals(newCustomer)) {
							tvContactValue.setText("");
							tvContactValue.setTag(null);
							ivContactRemove.setImageResource(R.drawable.ic_action_next_item);
							ivContactRemove.setClickable(false);
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
			if (vgSalesStageName != null) {
				// An automatic sales cycle picks its default from the default-stage list;
				// otherwise the default comes from all enabled stages.
				if ("Automatic".equals(renderHelper.getSalesCycleType())) {
					commonUtil.setDefaultValueToSelectField(vgSalesStageName, renderHelper.getDefaultSalesStageEnabledList());
				} else {
					commonUtil.setDefaultValueToSelectField(vgSalesStageName, renderHelper.getSalesStageEnabledList());
				}
			}
			// Must follow the default stage selection, because the probability text and its
			// enabled state come from the stage now selected. Passing "" means the stage's own
			// probability is shown.
			if (vgProbability != null && vgSalesStageName != null) {
				setProbabilityView(vgProbability, vgSalesStageName, "");
			}
			if (vgLeadSource != null) {
				commonUtil.setDefaultValueToSelectField(vgLeadSource, renderHelper.getLeadsSourceEnabledList());
			}
			if (vgAmount != null) {
				EditText etAmount = (EditText) vgAmount.findViewById(R.id.et_value);
				TextView tvCurrency = (TextView) vgAmount.findViewById(R.id.tv_currency);
				Spinner spCurrency = (Spinner) vgAmount.findViewById(R.id.sp_currency);
				View vDivider = (View) vgAmount.findViewById(R.id.v_divider);
				if ("Y".equals(renderHelper.getIsMultiCurrency())) {
					AppCommonUtil.FillCustomDropDown amountAdapter = null;
					amountAdapter = new AppCommonUtil.FillCustomDropDown(
							context,
							android.R.layout.simple_spinner_item,
							renderHelper.getCurrenciesEnabledList());
					spCurrency.setAdapter(amountAdapter);
					int currencySize = spCurrency.getCount();
					// Preselects the user's currency code in the spinner; with no match, the
					// adapter's initial item stays selected.
					String currencyCode = defaultConstants.getUserData().getCurrencyCode();
					spCurrency.setVisibility(View.VISIBLE);
					tvCurrency.setVisibility(View.GONE);
					vDivider.setVisibility(View.VISIBLE);
					for (int currencyIndex = 0; currencyIndex < currencySize; currencyIndex++) {
						if (currencyCode.equals(spCurrency.getItemAtPosition(currencyIndex))) {
							spCurrency.setSelection(currencyIndex);
							break;
						}
					}
				} else {
					spCurrency.setVisibility(View.GONE);
					tvCurrency.setVisibility(View.VISIBLE);
					vDivider.setVisibility(View.GONE);
					tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
				}
				if ("CALCULATED".equals(renderHelper.getAmountCalculationType())
						&& !"AdvancedSearch".equals(actionType) && etAmount != null) {
					etAmount.setEnabled(false);
					tvCurrency.setEnabled(false);
					spCurrency.setEnabled(false);
				}
			}
		} else {
			if (vgAmount != null) {
				TextView tvCurrency = (TextView) vgAmount.findViewById(R.id.tv_currency);
				Spinner spCurrency = (Spinner) vgAmount.findViewById(R.id.sp_currency);
				View vDivider = (View) vgAmount.findViewById(R.id.v_divider);
				// Puts a "Select" placeholder ahead of the enabled currencies. The spinner stays
				// hidden and the label shows the user's currency, with both dividers hidden.
				List<String> currency = new ArrayList<String>();
				currency.add("Select");
				currency.addAll(renderHelper.getCurrenciesEnabledList());
				AppCommonUtil.FillCustomDropDown amountAdapter = new AppCommonUtil.FillCustomDropDown(
						context,
						android.R.layout.simple_spinner_item,
						currency);
				spCurrency.setAdapter(amountAdapter);
				tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
				tvCurrency.setVisibility(View.VISIBLE);		
				spCurrency.setVisibility(View.GONE);
				vDivider.setVisibility(View.GONE);
			}
			if (vgProbability != null) {
				View vDivider = (View) vgProbability.findViewById(R.id.v_divider);
				vDivider.setVisibility(View.GONE);
			}
		}
		// Same dependency setup as in setDuplicateOrConvertData, run after the defaults above are
		// in place.
		DependencyUtil dependencyUtil = null;
		LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
		if (layoutGeneration != null) {
			dependencyUtil = new DependencyUtil(context, pageContainer, layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute,
					layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
			dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
			dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
			dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
		}
		// Runs in every mode, passing the fragment arguments and the customer container to
		// commonUtil.setCustomerName.
		Bundle bundle = getArguments();
		ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("opportunityCustomer~container");
		commonUtil.setCustomerName(bundle, vgCustomerName);
		return pageContainer;
	}

	/**
	 * On being shown again, sets the action bar title for the current mode. This is skipped once
	 * isCreated is true, which onHttpResponse sets after a successful create.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if(!isCreated) {
				VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) getActivity());
				if (velvizaHomePage != null) {
					if ("LeadConvert".equals(actionType)) {
						velvizaHomePage.updateActionBarDetails("Lead Conversion", null);
					} else if("Edit".equals(actionType)) {
						velvizaHomePage.updateActionBarDetails(objectRefName, "Edit Opportunity");
					} else {
						velvizaHomePage.updateActionBarDetails(getResources().getString(R.string.new_opportunity), null);
					}
				}
			}
		}
	}

    /**
     * This method used as listener and navigate to corresponding search select
     * list page.
     * 
     * @param pageContainer
     *            the page container
     * @param analyticsScreenName
     *            the analytics screen name
     * @param isCreate
     *            the is create
     */
	@Override
	public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String analyticsScreenName, final boolean isCreate) {
		// The base wiring runs first; the contact row's click listener set below then replaces
		// whatever listener that row already had.
		super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
		ViewGroup vgOpportunityCustomer = (ViewGroup) pageContainer.findViewWithTag("opportunityCustomer~container");
		ViewGroup vgOpportunityContact = (ViewGroup) pageContainer.findViewWithTag("opportunityContact~container");
		// Created here if still missing, because the click handler below calls it.
		if (commonUtil == null) {
			commonUtil = new AppCommonUtil(context);
		}
		if (vgOpportunityContact != null) {
			final JSONObject indexObject = getIndexObject();
			ViewGroup vgValueContainer = (ViewGroup) vgOpportunityContact.findViewById(R.id.rl_value_container);
			final TextView tvCustomerValue;
			if (vgOpportunityCustomer != null) {
				tvCustomerValue = (TextView) vgOpportunityCustomer.findViewById(R.id.tv_value);
			} else {
				tvCustomerValue = null;
			}
			// Taken from the stored record only when it has a customer id. It is used only in edit
			// mode when the page has no customer container to read from.
			final DropDown customerDetail;
			if (indexObject != null) {
				String customerName = indexObject.optString("opportunityCustomer");
				String customerId = indexObject.optString("opportunityCustomerId");
				if (customerId != null && !"".equals(customerId)) {
					customerDetail = new DropDown();
					customerDetail.setId(customerId);
					customerDetail.setName(customerName);
				} else {
					customerDetail = null;
				}
			} else {
				customerDetail = null;
			}
			vgValueContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DropDown customer = null;
					if (commonUtil.isConnectingToInternet()) {
						Bundle bundle = new Bundle();
						VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context, v);
						String actionType;
						// Builds the contact list scope. A chosen customer with id 42 and name
						// North gives "Customer Contacts_42_North", which limits the list to that
						// customer's contacts. The customer text's tag must hold the selected
						// DropDown. Both scoped branches need isCreate; otherwise every contact is
						// listed.
						if (tvCustomerValue != null && !"".equals(tvCustomerValue.getText().toString().trim()) && isCreate) {
							actionType = "Customer Contacts";
							customer = (DropDown) tvCustomerValue.getTag();
							actionType += "_" + customer.getId() + "_" + customer.getName();
						} else if (tvCustomerValue == null && "Edit".equals(OpportunityCreate.this.actionType) && customerDetail != null && isCreate) {
							actionType = "Customer Contacts";
							actionType += "_" + customerDetail.getId() + "_" + customerDetail.getName();
						} else {
							actionType = "Contacts";
						}
						CommonSearchSelect commonListFragment = new CommonSearchSelect();
						commonListFragment.initCommonSearchSelect(OpportunityCreate.this, actionType, isCreate, pageContainer);
						// Dependent reference values are only added when the customer came from
						// the on-screen picker, not in the stored-record branch.
						if (customer != null) {
							bundle.putString("dependentObjectRefId", customer.getId());
							bundle.putString("dependentObjectRefName", customer.getName());
						}
						bundle.putString("analytics_screenName", analyticsScreenName);
						commonListFragment.setArguments(bundle);
						velvizaHomePage.switchFragment(commonListFragment, "OpportunitiesCommonSearchSelect");
					} else {
						v.setClickable(false);
						commonUtil.showConfirmation(v);
					}
				}
			});
		}
	}

    /**
     * This method used when AssociatedObject Selected.
     *
     * @param id the id
     * @param data the data
     * @param fromObj the from obj
     * @param isNew the is new
     * @param isSettingsUpdated the is settings updated
     * @param objectData the object data
     */
	@Override
	public void onObjectSelect(
			String id, String data, String fromObj, String isNew, boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer) {
		super.onObjectSelect(
				id, data, fromObj, isNew, isSettingsUpdated, objectData, vgPageContainer);
		ViewGroup vgContainer = null;
		// Stores the isNew flag for the create-mode customer watcher, and adopts the passed page
		// container when one is given.
		newCustomer = isNew;
		if (vgPageContainer != null) {
			pageContainer = vgPageContainer;
		}
		// Handles only contact selections, matching the "Contacts" and "Customer Contacts..."
		// scopes built in the click handler. fromObj must be non-null whenever it is not
		// "Contacts", or contains throws.
		if ("Contacts".equals(fromObj) || fromObj.contains("Customer Contacts")) {
			vgContainer = (ViewGroup) pageContainer.findViewWithTag("opportunityContact~container");
		}
		if (vgContainer != null) {
			DataPopulation.updateSearchSelectValue(vgContainer, data, id, null);
		}
	}

    /**
     * This method used to create Object.
     *
     * @param actionType the action type
     */
	@Override
	public JSONObject objectCreate(String actionType) {
		// The base class builds the record JSON; a null result sends nothing.
		JSONObject indexObject = super.objectCreate(actionType);
		JSONObject objectJSONObject = null;
		ConnectionList params = null;
		String isDuplicate = "N";
		try {
			if (indexObject != null) {
				// Without a chosen stage, the first enabled stage is used, copying its id, name
				// and isLocked flag from the stage's JSON.
				if (!indexObject.has("salesStageId")) {
					List<DropDown> salesStageList = renderHelper.getSalesStageEnabledList();
					if (salesStageList != null && salesStageList.size() > 0) {
						DropDown saleStage = salesStageList.get(0);
						if (saleStage != null && saleStage.getId() != null) {
							String isLocked = saleStage.getJsonObject().optString("isLocked");
							indexObject.put("salesStageId", saleStage.getId());
							indexObject.put("salesStageName", saleStage.getName());
							indexObject.put("isLocked", isLocked);
						}
					}
				}
				params = new ConnectionList();
				params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
				params.add(new VelvizaNameValuePair("opportunityData", String.valueOf(indexObject)));
				// Lead conversion links the new record to its source, with the opportunities
				// object id and "" as fallbacks when the arguments lack them.
				if ("LeadConvert".equals(actionType)) {
					params.add(new VelvizaNameValuePair("fromObjectId", getArguments().getString("fromObjectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES))));
					params.add(new VelvizaNameValuePair("fromObjectRefId", getArguments().getString("fromObjectRefId", "")));
					params.add(new VelvizaNameValuePair("isLeadConvert", "Y"));
				} else if ("Duplicate".equals(actionType)) {
					isDuplicate = "Y";
				} else if (isFromThreeSixty) {
					// Coming from the 360 view, the dependentId argument must be a numeric string
					// or parseLong throws. Only leads and invoices add source fields, and both
					// send the invoiceId argument as fromObjectRefId.
					if (Long.parseLong(getArguments().getString("dependentId")) == AppConstants.OBJECT_LEADS.longValue()) {
						params.add(new VelvizaNameValuePair("fromObjectId", 
								getArguments().getString("dependentId", null)));
						params.add(new VelvizaNameValuePair("fromObjectRefId", 
								getArguments().getString("invoiceId", null)));
					} else if (Long.parseLong(getArguments().getString("dependentId")) == AppConstants.OBJECT_INVOICE.longValue()) {
						params.add(new VelvizaNameValuePair("fromObjectId", 
								getArguments().getString("dependentId", null)));
						params.add(new VelvizaNameValuePair("fromObjectRefId", 
								getArguments().getString("invoiceId", null)));
					}
				}
				params.add(new VelvizaNameValuePair("isDuplicate", isDuplicate));
				// The request goes out with this fragment as callback. The method always returns
				// null, so the outcome arrives through onHttpResponse.
				apiService.createObject(context, params, this, null);
			}
		} catch (JSONException e) {
			Log.d("OpportunityCreate", "objectCreate : " + e.getLocalizedMessage());
		}
		return objectJSONObject;
	}

	/**
	 * This method used to edit Object.
	 * 
	 * @param actionType
	 *            the action type
	 */
	@Override
	public JSONObject objectEdit(String actionType) {
		// Adds the opportunity ids and flags the server uses to choose which sub-updates to run.
		// Update flags need a non-empty array under their key, while delete flags only need the
		// key to exist.
		JSONObject objectData = super.objectEdit(actionType);
		if (objectData != null) {
			boolean isLabelUpdate = false;
			boolean isLabelDelete = false;
			boolean isAddressUpdate = false;
			boolean isCustomAttributesUpdate = false;
			boolean isAddressDelete = false;
			boolean isEmailAddressDelete = false;
			boolean isPhoneNumberDelete = false;
			boolean isPhoneNumberUpdate = false;
			boolean isEmailAddressUpdate = false;
			ConnectionList params = new ConnectionList();
			try {
				// Labels removed in the form become removeLabels and set the label-delete flag;
				// isMultiCurrency is always copied from the helper.
				JSONArray removedArray = commonUtil.retrieveRemovedTags(removedList);
				objectData.put("isMultiCurrency", renderHelper.getIsMultiCurrency());
				if (removedArray.length() > 0) {
					objectData.put("removeLabels", removedArray);
					isLabelDelete = true;
				}
				
			} catch (JSONException e) {
				Log.d("OpportunityCreate", "objectEdit : " + e.getLocalizedMessage());
			}
			if (objectData.has("labels") && objectData.optJSONArray("labels").length() > 0) {
				isLabelUpdate = true;
			}
			if (objectData.has("addresses") && objectData.optJSONArray("addresses").length() > 0) {
				isAddressUpdate = true;
			}
			if (objectData.has("removeAddresses")) {
				isAddressDelete = true;
			}
			if (objectData.has("removePhoneNumbers")) {
				isPhoneNumberDelete = true;
			}
			if (objectData.has("phoneNumbers") && objectData.optJSONArray("phoneNumbers").length() > 0) {
				isPhoneNumberUpdate = true;
			}
			if (objectData.has("removeEmailAddresses")) {
				isEmailAddressDelete = true;
			}
			if (objectData.has("emailAddresses") && objectData.optJSONArray("emailAddresses").length() > 0) {
				isEmailAddressUpdate = true;
			}
			if (objectData.has("customAttributes") && objectData.optJSONArray("customAttributes").length() > 0) {
				isCustomAttributesUpdate = true;
			}
			// Ids come from the stored record. When the form did not set a stage, the record's
			// stage id, name and isLocked are sent unchanged.
			if (indexData != null && !"".equals(indexData)) {
				JSONObject indexObject;
				try {
					indexObject = new JSONObject(indexData);
					if (indexObject != null) {
						objectData.put("firmId", defaultConstants.getFirmId());
						objectData.put("id", indexObject.optString("opportunityId"));
						objectData.put("opportunityId", indexObject.optString("opportunityId"));
						if (!objectData.has("salesStageId")) {
							objectData.put("salesStageId", indexObject.optString("salesStageId"));
							objectData.put("salesStageName", indexObject.optString("salesStageName"));
							objectData.put("isLocked", indexObject.optString("isLocked"));
						}
						params.add(new VelvizaNameValuePair("opportunityId", indexObject.optString("opportunityId")));
					}
				} catch (JSONException e) {
					Log.d("OpportunityCreate", "objectEdit : " + e.getLocalizedMessage());
				}
			}
			// Taken after all the puts above, so the attribute name list also includes the added
			// firmId, id, opportunityId and stage keys.
			JSONArray attributeNames = objectData.names();
			params.add(new VelvizaNameValuePair("opportunityData", objectData.toString()));
			params.add(new VelvizaNameValuePair("attributeName", attributeNames.toString()));
			params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_OPPORTUNITIES.toString()));
			params.add(new VelvizaNameValuePair("isPhoneNumberUpdate", String.valueOf(isPhoneNumberUpdate)));
			params.add(new VelvizaNameValuePair("isPhoneNumberDelete", String.valueOf(isPhoneNumberDelete)));
			params.add(new VelvizaNameValuePair("isEmailAddressUpdate", String.valueOf(isEmailAddressUpdate)));
			params.add(new VelvizaNameValuePair("isEmailAddressDelete", String.valueOf(isEmailAddressDelete)));
			params.add(new VelvizaNameValuePair("isLabelUpdate", String.valueOf(isLabelUpdate)));
			params.add(new VelvizaNameValuePair("isLabelDelete", String.valueOf(isLabelDelete)));
			params.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(isAddressUpdate)));
			params.add(new VelvizaNameValuePair("isAddressDelete", String.valueOf(isAddressDelete)));
			params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", String.valueOf(isCustomAttributesUpdate)));
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			apiService.updateObject(context, params, this, null);
		}
		// Always null; the update result is delivered to this fragment's callback.
		return null;
	}

	@Override
	public ConnectionList getAdvancedSearchParams() {
		// Range fields arrive as a base key for the lower bound and a "...To" key for the upper
		// bound; for example amount and amountTo become amountFrom and amountTo. data and
		// multiSelectData must both be present.
		JSONObject objectData = retrieveData("AdvancedSearch");
		ConnectionList params = null;
		if (objectData != null) {
			JSONObject data = objectData.optJSONObject("data");
			String amountFrom = data.optString("amount");
			String amountTo = data.optString("amountTo");
			String probabilityFrom = data.optString("probability");
			String probabilityTo = data.optString("probabilityTo");
			String closeDateFrom = data.optString("closeDate");
			String closeDateTo = data.optString("closeDateTo");
			String lastContactedDateFrom = data.optString("lastContactedDate");
			String lastContactedDateTo = data.optString("lastContactedDateTo");
			try {
				// lastContactedDate is renamed to lastContactedDateFrom inside the search data
				// before it is serialised.
				data.put("lastContactedDateFrom", lastContactedDateFrom);
				data.remove("lastContactedDate");
			} catch (JSONException e) {
				Log.d("OpportunityCreate", "getAdvancedSearchParams: " + e.getMessage());
			}
			JSONObject multiSelectData = objectData.optJSONObject("multiSelectData");
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("searchData", data.toString()));
			params.add(new VelvizaNameValuePair("amountFrom", amountFrom));
			params.add(new VelvizaNameValuePair("amountTo", amountTo));
			params.add(new VelvizaNameValuePair("probabilityFrom", probabilityFrom));
			params.add(new VelvizaNameValuePair("lastContactedDateFrom", lastContactedDateFrom));
			params.add(new VelvizaNameValuePair("lastContactedDateTo", lastContactedDateTo));
			params.add(new VelvizaNameValuePair("probabilityTo", probabilityTo));
			params.add(new VelvizaNameValuePair("closeDateFrom", closeDateFrom));
			params.add(new VelvizaNameValuePair("closeDateTo", closeDateTo));
			params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
			// These removals happen after searchData was converted to a string, so they change
			// only the data object, not the parameter already added.
			data.remove("amount");
			data.remove("amount1To");
			data.remove("probability");
			data.remove("probabilityTo");
			data.remove("closeDate");
			data.remove("closeDateTo");
		}
		return params;
	}

	/**
	 * Does nothing for an empty id. Otherwise it issues a GET tagged "getSalesStage", which
	 * onHttpResponse uses to narrow the stage list.
	 */
	public void getSalesStage(String opportunityId) {
		if (opportunityId != null && !"".equals(opportunityId)) {
			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("opportunityId", String.valueOf(opportunityId)));
			commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=getSalesStagesbyOpportunityId", params, this, "get", "getSalesStage", false);
		}
	}

	/**
	 * Converts an amount using the rate map from the app's common content JSON. Both maps must be
	 * present, but only the selected-to-base map is read. A currency equal to the user's base
	 * code, or absent maps, leaves the amount unchanged. For example, 200 at rate 0.5 gives 100. A
	 * currency missing from the map makes optDouble return NaN, and the result becomes 0.
	 * selectedCurrency must be non-null.
	 */
	public double currencyConversion(Double amount, String selectedCurrency) {
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		String baseCurrency = defaultConstants.getUserData().getCurrencyCode();
		String commonContentStr = defaultConstants.getAppCommonContent();
		JSONObject selectedCurrencyToBaseCurrency = null;
		JSONObject baseCurrencyToSelectedCurrency = null;
		if (commonContentStr != null && !"".equals(commonContentStr)) {
			JSONObject commonContentObject;
			try {
				commonContentObject = new JSONObject(commonContentStr);
				selectedCurrencyToBaseCurrency = commonContentObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
				baseCurrencyToSelectedCurrency = commonContentObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");
			} catch (JSONException e) {
				Log.d("OpportunitiesCreate", "currencyConversion : " + e.getLocalizedMessage());
			}
		}
		if (selectedCurrencyToBaseCurrency != null && baseCurrencyToSelectedCurrency != null) {
			if (!selectedCurrency.equals(baseCurrency)) {
				amount = amount * selectedCurrencyToBaseCurrency.optDouble(selectedCurrency);
			}
		}
		return amount.isNaN() ? 0 : amount;
	}

	/**
	 * Set probability view.
	 *
	 * @param vgProbability the vg probability
	 * @param vgSalesStageName the vg sales stage name
	 * @param value the value
	 */
	public void setProbabilityView(ViewGroup vgProbability, ViewGroup vgSalesStageName, String value) {
		// The stage's type code supplies the default probability, and its checked flag decides
		// whether the user may override it; without a DropDown tag the value is "" and editing is
		// disabled.
		String probabilityValue = "";
		boolean allowProbabilityOverride = false;
		EditText etProbability = (EditText) vgProbability.findViewById(R.id.et_value);
		final TextView tvSelectedValue = (TextView) vgSalesStageName.findViewById(R.id.tv_value);
		Object salesStageObject = tvSelectedValue.getTag();
		if (salesStageObject != null && salesStageObject instanceof DropDown) {
			probabilityValue = ((DropDown) salesStageObject).getTypeCode();
			allowProbabilityOverride = ((DropDown) salesStageObject).isChecked();
		}
		if (!allowProbabilityOverride) {
			etProbability.setEnabled(false);  
		} else {  
			etProbability.setEnabled(true); 
		}
		// Formats to two decimals in the default locale, so "25" becomes "25.00". A non-numeric
		// type code makes parseDouble throw.
		if (!"".equals(probabilityValue) && !".".equals(probabilityValue)) {
			probabilityValue = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(probabilityValue));
		}
		// value must be non-null, since null passes both checks and reaches parseDouble; callers
		// pass optString results or "".
		if (!"".equals(value) && !".".equals(value)) {
			value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
		}
		// In edit mode the caller's value wins even when it is "", which leaves the field empty;
		// every other mode shows the stage probability.
		if ((value != null) && "Edit".equals(actionType)) {
			etProbability.setText(value);
		} else {
			etProbability.setText(probabilityValue);
		}
		if ("Y".equalsIgnoreCase(this.renderHelper.getProbabilityUpdateNote())) {
			etProbability.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});
		}
	}

	/**
	 * For showing the fragment for probability update note.
	 * 
	 * @param etProbability
	 *            the et probability
	 * @param salesStageObject
	 *            the sales stage object
	 */
	public void probabilityNote(EditText etProbability, Object salesStageObject) {
		// Opens a note screen when the entered probability differs numerically from the stage
		// default. "25" and "25.00" parse equal, so no note is raised for them. Both texts must
		// parse as numbers.
		if (salesStageObject != null && salesStageObject instanceof DropDown) {
			String probabilityValue = ((DropDown) salesStageObject)
					.getTypeCode();
			String etProbabilityText = etProbability.getText().toString();
			Double probability = Double.parseDouble(probabilityValue);
			Double etProbabilityValue = Double.parseDouble(etProbabilityText);
			if (!probability.equals(etProbabilityValue)) {
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
				NoteCreate createNotes = new NoteCreate();
				if (velvizaHomePage != null) {
					Bundle bundle = new Bundle();
					bundle.putLong("objectId", objectId);
					bundle.putString("actionType",
							"probabilityUpdateNote");
					createNotes.setArguments(bundle);
					velvizaHomePage.switchFragment(createNotes,
							"probabilityUpdateNote");
				}
			}
		}
	}
	
	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
		// The base handler always runs. This class then ignores empty replies, "Settings Updated",
		// and any reply that arrives while the fragment is not visible.
		super.onHttpResponse(responseString, fromObject);		
		if (responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString)) {
			if (isVisible()) {
				if ("ObjectCreate".equals(fromObject)) {
					// The created record may be wrapped under "opportunity" or be the whole reply.
					JSONObject opportunityResponse = new JSONObject(responseString);
					JSONObject opportunityObj;
					if (opportunityResponse.has("opportunity")) {
						opportunityObj = opportunityResponse.optJSONObject("opportunity");
					} else {
						opportunityObj = opportunityResponse;
					}
					if (opportunityObj != null) {
						Fragment fragment = null;
						// The calling fragment is found by the fragmentName argument and receives
						// refresh flags on its arguments before this screen closes.
						String fragmentName = getArguments().getString("fragmentName", null);
						AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_OPPORTUNITIES);
						Toast.makeText(context, context.getResources().getString(R.string.opportunity) + " " + getString(R.string.created) + " "
								+ getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
						isCreated = true;
						if (fragmentName != null && !"".equals(fragmentName)) {
							fragment = getFragmentManager().findFragmentByTag(fragmentName);
						}
						// A duplicate hands the new record back as editedIndexData and pops this
						// screen.
						if ("Duplicate".equals(actionType)) {
							List<String> indexData = new ArrayList<>();
							indexData.add(opportunityObj.toString());
							if (fragment != null && fragment.getArguments() != null) {
								fragment.getArguments().putBoolean("isRefresh", true);
								fragment.getArguments().putBoolean("isDuplicated", true);
								fragment.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) indexData);
							}
							getFragmentManager().popBackStackImmediate();
							ProgressOverlay.removeProgress();
						} else if ("LeadConvert".equals(actionType)) {
							opportunityObj.optString("opportunityId");
							getArguments().getString("followupDate", "N/A");
							getArguments().getString("followupDescription", null);
							if (fragment != null && fragment.getArguments() != null) {
								fragment.getArguments().putBoolean("isRefresh", true);
								fragment.getArguments().putBoolean("refresh_page", true);
								fragment.getArguments().putBoolean("isConvert", true);
							}
							// Lead conversion pops only when a LeadConversion fragment is still
							// registered; otherwise the progress overlay is left for another
							// handler.
							if (getFragmentManager().findFragmentByTag("LeadConversion") != null) {
								getFragmentManager().popBackStackImmediate();
								ProgressOverlay.removeProgress();
							}
						} else if (isFromThreeSixty) {
							getFragmentManager().popBackStackImmediate();
							ProgressOverlay.removeProgress();
						} else {
							// A plain create passes the new record to onAppClick as the next
							// screen's index data.
							List<String> indexData = new ArrayList<>();
							indexData.add(opportunityObj.toString());
							if (fragment != null && fragment.getArguments() != null) {
								fragment.getArguments().putBoolean("isRefresh", true);
								fragment.getArguments().putBoolean("isCreate", true);
							}
							onAppClick(indexData, AppConstants.OBJECT_OPPORTUNITIES);
							ProgressOverlay.removeProgress();
						}
					}
				} else if ("FollowUpCreate".equals(fromObject)) {
					// A follow-up reply during lead conversion closes the screen the same way the
					// conversion branch does.
					if ("LeadConvert".equals(actionType)) {
						if (getFragmentManager().findFragmentByTag("LeadConversion") != null) {
						getFragmentManager().popBackStackImmediate();
						ProgressOverlay.removeProgress();
						}
					}
				} else if ("getSalesStage".equals(fromObject)) {
					JSONObject responseObject = new JSONObject(responseString);
					JSONArray salesStageArray = responseObject.optJSONArray("salesStages");
					boolean canUpdateSalesStage = responseObject.optBoolean("canUpdateSalesStage");
					List<DropDown> enabledList = renderHelper.getSalesStageEnabledList();
					List<DropDown> updatedList = new ArrayList<>();
					if (salesStageArray != null && salesStageArray.length() > 0) {
						// Keeps only enabled stages the server returned, in the server's order.
						// For example, server stages s3 and s1 with enabled s1, s2 and s3 give s3
						// then s1.
						for (int salesStageIndex = 0; salesStageIndex < salesStageArray.length(); salesStageIndex ++) {
							JSONObject salesStage = salesStageArray.getJSONObject(salesStageIndex);
							String stageId = salesStage.optString("stageId");
							for (int index = 0; index < enabledList.size(); index ++) {
								DropDown salestageObject = enabledList.get(index);
								if (salestageObject != null 
										&& salestageObject.getId() != null&& stageId.equals(salestageObject.getId()) ) {
									updatedList.add(salestageObject);
								}
							}
						}
					}
					if (pageContainer != null) {
								ViewGroup vgSalesStageName = (ViewGroup) pageContainer.findViewWithTag("salesStageName~container");
								if (vgSalesStageName != null) {
									AppCommonUtil.updateSelectListValues(vgSalesStageName, updatedList);
									ViewGroup vgValueContainer = (ViewGroup) vgSalesStageName.findViewById(R.id.rl_value_container);
									TextView tvValueField = (TextView) vgSalesStageName.findViewById(R.id.tv_value);
									ImageView ivRemove = (ImageView) vgSalesStageName.findViewById(R.id.iv_remove);
									// canUpdateSalesStage decides whether the narrowed stage
									// picker stays editable; a missing key reads as false.
									vgValueContainer.setEnabled(canUpdateSalesStage);
									tvValueField.setEnabled(canUpdateSalesStage);
									ivRemove.setEnabled(canUpdateSalesStage);
								}
					}
					ProgressOverlay.removeProgress();
				} 
			}
		}
	}
}
