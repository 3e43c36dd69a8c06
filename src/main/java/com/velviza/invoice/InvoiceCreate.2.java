package com.velviza.invoice;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.common.ObjectCreate;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.List;
import org.json.JSONObject;

/**
 * 
 * <h1>InvoiceCreate</h1>
 * The <code> InvoiceCreate </code> extends ObjectCreate. It renders the 
 * invoice create page and wires its fields to the invoice amount 
 * calculations.
 * <p>
 * 
 *
 */
public class InvoiceCreate extends ObjectCreate {

	private InvoiceHelper renderHelper = new InvoiceHelper(context);

	private AlertDialogUtil alertDialogUtil;

	private ViewGroup vgCurrencyCode;

	AppCommonUtil commonUtil;

	/**
	 * this(setDefaultData) method is used to update default values
	 * does rendering for invoice number label, notes, select lists,
	 * discount task and other related task for page creation
	 */
	@Override
	public ViewGroup setDefaultData(boolean isCreate) {
		// The parent builds the layout. Every field below is found by tag and may be null when the
		// layout lacks it, hence the null checks.
		ViewGroup pageContainer = super.setDefaultData(isCreate);
		alertDialogUtil = new AlertDialogUtil();
		TextView tvInvoiceNumber = (TextView) pageContainer.findViewWithTag("invoiceNumber");
		TextView tvInvoiceNumberLabel = (TextView) pageContainer.findViewWithTag("invoiceNumber~label");
		View viewMandatory = pageContainer.findViewWithTag("invoiceNumber~view");
		TextView tvNotesToCustomer = (TextView) pageContainer.findViewWithTag("notes");
		ViewGroup vgInvoicePaymentTerm = (ViewGroup) pageContainer.findViewWithTag("paymentTermName~container");
		ViewGroup vgPdfTemplateName = (ViewGroup) pageContainer.findViewWithTag("pdfTemplateName~container");
		ViewGroup vgLateFee = (ViewGroup) pageContainer.findViewWithTag("delayTermName~container");
		vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
		Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
		EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");
		ViewGroup vgRecurringChargePeriod = (ViewGroup) pageContainer.findViewWithTag("recurringChargePeriod~container");
		ViewGroup vgInvoiceDate = (ViewGroup) pageContainer.findViewWithTag("invoiceDate~container");
		ViewGroup vgInvoiceCustomer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
		if (vgInvoiceDate != null) {
			final TextView tvInvoiceDate = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
			tvInvoiceDate.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) { }
						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) { }
						@Override
						public void afterTextChanged(Editable s) {
							final String invoiceDate = tvInvoiceDate.getText().toString();
							// Each time the invoice date changes, the due date is recomputed from
							// the currently selected payment term; if no term is selected, it is
							// left unchanged.
							ViewGroup vgInvoicePaymentTerm = (ViewGroup) pageContainer.findViewWithTag("paymentTermName~container");
							if(vgInvoicePaymentTerm !=null){
								final TextView valueField = (TextView) vgInvoicePaymentTerm
										.findViewById(R.id.tv_value);
								final Object tag =  valueField.getTag();
								if(tag != null && tag instanceof DropDown){
									// The payment term's subject is parsed as a whole number of
									// days and passed with the invoice date to getDueDate; a
									// non-numeric subject makes parseInt throw
									// NumberFormatException.
									String dueDateValue = ((DropDown)tag).getSubject();
									if (dueDateValue != null && !"".equals(dueDateValue)) {
										setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDateValue),invoiceDate));
									}
								}
							}
						}
				});
		}

		if (vgInvoicePaymentTerm != null) {
			AppCommonUtil.updateSelectListValues(vgInvoicePaymentTerm,
					renderHelper.getPaymentTearmList());
		}
		if (tvNotesToCustomer != null) {
			tvNotesToCustomer.setText( Html.fromHtml(renderHelper.notesToCustomer()));
		}

		if (vgPdfTemplateName != null) {
			AppCommonUtil.updateSelectListValues(vgPdfTemplateName,
					renderHelper.getPdfTemplatesList());
		}

		if (vgLateFee != null) {
			AppCommonUtil.updateSelectListValues(vgLateFee,
					renderHelper.getDelayTermList());
		}

		if (vgRecurringChargePeriod != null) {
			AppCommonUtil.updateSelectListValues(vgRecurringChargePeriod,
					renderHelper.getRecurringChargeList());
		}
		if (spDiscountType != null) {
			// The discount options depend on actionType.
			List<String> discountList = AppCommonUtil.getDiscountSpinnerFileds(actionType);
			ArrayAdapter<String> discountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, discountList);
			discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spDiscountType.setAdapter(discountAdapter);
			spDiscountType.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
						// Changing the discount type recalculates the discount, just as editing
						// the value does below.
						setDiscountValue();
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) { }
			});
		}
		if (vgCurrencyCode != null) {
			AppCommonUtil.updateSelectListValues(vgCurrencyCode,
					renderHelper.getCurrencyList());
		}
		if (etDiscountValue != null) {
			etDiscountValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable value) {
					setDiscountValue();
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) { }
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) { }
			});
		}
		// Invoice-number settings, the default PDF template and the default currency are applied
		// only when creating, so an edited invoice keeps its stored values.
		if (isCreate) {
			updateInvoiceNumberSetting(tvInvoiceNumber, tvInvoiceNumberLabel,
					viewMandatory);
			// The template options were loaded above; this selects the default template among
			// them.
			if (vgPdfTemplateName != null) {
				DataPopulation
						.populateSelectField(vgPdfTemplateName, renderHelper
								.getPdfTemplatesList(), renderHelper
								.getDefaultPdfTemplate(), false);
			}
			if (vgCurrencyCode != null) {
				TextView tvValue = (TextView) vgCurrencyCode
						.findViewById(R.id.tv_value);
				ImageView ivRemove = (ImageView) vgCurrencyCode
						.findViewById(R.id.iv_remove);
				// With multi-currency on, the user's own currency is preselected and its remove
				// icon disabled so it cannot be cleared. The loop does not stop at the first
				// match, so the last matching entry wins.
				if ("Y".equals(renderHelper.getIsMultiCurrency())) {
					List<DropDown> options = renderHelper.getCurrencyList();
					for (int i = 0; i < options.size(); i++) {
						DropDown object = options.get(i);
						if (defaultConstants.getUserData().getCurrencyCode()
								.equals(object.getName())) {
							tvValue.setTag(object);
							tvValue.setText(object.getName());
							ivRemove.setClickable(false);
							ivRemove.setEnabled(false);
						}
					}
				} else {
					// Without multi-currency, the select field takes its default from the currency
					// list.
					List<DropDown> currencyList = renderHelper
							.getCurrencyList();
					commonUtil.setDefaultValueToSelectField(vgCurrencyCode,
							currencyList);
				}
			}
		}
		
		final ViewGroup vgPromoCode = (ViewGroup) pageContainer.findViewWithTag("promotionCode~container");
		if (vgPromoCode != null) {
			final EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
			final Button btPromocode =(Button) vgPromoCode.findViewById(R.id.apply_action);
		
			btPromocode.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final String value = etPromoCode.getText().toString().trim();
					final String btvalue = btPromocode.getText().toString();
					// The button label holds the state. "Apply" validates and applies the code.
					// "Remove" clears the field, resets its tag to "0", flips the label back and
					// recalculates the discount.
					if("Apply".equals(btvalue)){
						if (!"".equals(value)) {
							getPromoCode(value);
						} else {
							alertDialogUtil.alertDialogBuilder(context,"Please enter a valid promo code.",1,null,null,0,null);
						}
					}else if("Remove".equals(btvalue)){
						etPromoCode.setText("");
						etPromoCode.setEnabled(true);
						etPromoCode.setTag("0");
						btPromocode.setText("Apply");
						discountCalculation(sections);
					}
				}
			});
		}
		
		// The due date is set once from the term already selected at render time; the watchers
		// only react to later changes.
		if (vgInvoicePaymentTerm != null) {
			final TextView valueField = (TextView) vgInvoicePaymentTerm.findViewById(R.id.tv_value);
			final Object tag =  valueField.getTag();
			final String invoiceDate = getInvoiceDate();
			if(tag != null && tag instanceof DropDown){
				String dueDateValue = ((DropDown)tag).getSubject();
				if (dueDateValue != null && !"".equals(dueDateValue)) {
					setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDateValue),invoiceDate));
				}
			}
		}
		
		final ViewGroup vgCreditsApplied = (ViewGroup) pageContainer.findViewWithTag("creditsApplied~container");
		if (vgCreditsApplied != null) {
			final EditText etCreditsApplied = (EditText) vgCreditsApplied.findViewById(R.id.et_value);
			final Button btCreditsApplied = (Button) vgCreditsApplied.findViewById(R.id.apply_action);
			
			etCreditsApplied.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) { }
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				@Override
				public void afterTextChanged(Editable s) {
						// Credits are recalculated on every edit, before Apply is pressed.
						setCreditValue();
				}
			});
			
			btCreditsApplied.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String etValue = etCreditsApplied.getText().toString();
					// An empty field or a lone "." is treated as 0 so parseDouble does not throw;
					// any other non-numeric text still throws.
					if("".equals(etValue) || ".".equals(etValue)){
						etValue = "0";
					}
					final String btLabel = btCreditsApplied.getText().toString(); 
					final Double dValue = Double.parseDouble(etValue);
					if("Apply".equals(btLabel)){
						if(dValue != 0){
							// The amount is passed as Double.toString, so an entry of "50" arrives
							// as "50.0".
							applyCreditsToAmountDue(dValue.toString());
						}else{
							alertDialogUtil.alertDialogBuilder(context,"Please enter a valid credit amount.",1,null,null,0,null);
						}
					}else if("Remove".equals(btLabel)){
						etCreditsApplied.setText("");
						etCreditsApplied.setEnabled(true);
						btCreditsApplied.setText("Apply");
						resetAmountFields(context,sections,actionType);
					}
				}
			});
			
			// This prefill only runs when the credits-applied container exists. When the page is
			// opened for a customer, that customer is shown and its details are fetched; a blank
			// name skips the display, but getCustomerById is still called.
			Bundle bundle = getArguments();
			if (bundle != null && bundle.containsKey("dependentObjectRefId")
					&& bundle.containsKey("dependentObjectRefName")) {
				String customerName = bundle.getString("dependentObjectRefName");
				String customerId = bundle.getString("dependentObjectRefId");
				if(customerName != null && !"".equals(customerName.trim())){
					DataPopulation.updateSearchSelectValue(vgInvoiceCustomer, customerName,customerId, null);
				}
				getCustomerById(customerId);
			}
		}
		
		return pageContainer;
	}

	/**
	 * Handle search select click event.
	 *
	 * @param pageContainer
	 *            the page container
	 * @param analyticsScreenName
	 *            the analytics screen name
	 * @param isCreate
	 *            the is create
	 */
	@Override
	public void handleSearchSelectClickEvent(final ViewGroup pageContainer,
			final String analyticsScreenName, final boolean isCreate) {
		super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName,isCreate);
		ViewGroup vgCustomer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
		ViewGroup vgContact = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
		ViewGroup vgInvoicePaymentTerm = (ViewGroup) pageContainer.findViewWithTag("paymentTermName~container");
		if (vgInvoicePaymentTerm != null) {
			final TextView valueField = (TextView) vgInvoicePaymentTerm.findViewById(R.id.tv_value);
			if(valueField != null){
				// Choosing a different payment term recomputes the due date from the current
				// invoice date.
				valueField.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) { }
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) { }
					@Override
					public void afterTextChanged(Editable editable) {
						Object tag =  valueField.getTag();
						final String invoiceDate = getInvoiceDate();
						if(tag != null && tag instanceof DropDown){
							String dueDateValue = ((DropDown)tag).getSubject();
							if (dueDateValue != null && !"".equals(dueDateValue)) {
								setDueDate(commonUtil.getDueDate(Integer.parseInt(dueDateValue),invoiceDate));
							}
						}
					}
				});
			}
		}
		if (vgCustomer != null) {
			ViewGroup vgValueContainer = (ViewGroup) vgCustomer	.findViewById(R.id.rl_value_container);
			final ViewGroup vgContactName = (ViewGroup) pageContainer
					.findViewWithTag("contactName~container");
			vgValueContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					commonUtil = new AppCommonUtil(context);
					if (commonUtil.isConnectingToInternet()) {
						CommonSearchSelect commonListFragment = new CommonSearchSelect();
						commonListFragment.initCommonSearchSelect(InvoiceCreate.this,"Select CustomerName", true, pageContainer);
						Bundle bundle = new Bundle();
						VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context, v);
						bundle.putString("analytics_screenName",analyticsScreenName);
						commonListFragment.setArguments(bundle);
						// The fragment tag includes objectId, keeping this search separate from
						// searches opened by other objects.
						velvizaHomePage.switchFragment(commonListFragment,String.valueOf(objectId)+ "_" + "CommonSearchSelect");
						// Picking a new customer clears the chosen contact and its remove icon,
						// because contacts are listed per customer.
						ViewGroup vgContactContainer = (ViewGroup) vgContactName.findViewById(R.id.rl_value_container);
						TextView valueField = (TextView) vgContactContainer.findViewById(R.id.tv_value);
						ImageView ivRemove = (ImageView) vgContactContainer.findViewById(R.id.iv_remove);
						valueField.setTag(null);
						valueField.setText("");
						ivRemove.setImageResource(R.drawable.ic_action_next_item);
					} else {
						commonUtil.showConfirmation(v);
					}
				}
			});
		}
		if (vgContact != null) {
			JSONObject indexObject = getIndexObject();
			ViewGroup vgValueContainer = (ViewGroup) vgContact.findViewById(R.id.rl_value_container);
			TextView tvCustomerValue = null;
			if (vgCustomer != null) {
				tvCustomerValue = (TextView) vgCustomer.findViewById(R.id.tv_value);
			}
			if (indexObject != null) {
				String customerName = indexObject.optString("customerName");
				String customerId = indexObject.optString("customerId");
				if (customerId != null && !"".equals(customerId)) {
					DropDown customerDetail = new DropDown();
					customerDetail.setId(customerId);
					customerDetail.setName(customerName);
				}
			}
			final TextView view = tvCustomerValue;
			vgValueContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					commonUtil = new AppCommonUtil(context);
					if (commonUtil.isConnectingToInternet()) {
						Bundle bundle = new Bundle();
						VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context, v);
						// The contact list opens only in create mode after a customer is chosen.
						// Its action type carries the customer's id and name, for example "Invoice
						// Customer Contacts_42_Acme".
						if (view != null	&& !"".equals(view.getText().toString().trim())&& isCreate) {
							String actionType = "Invoice Customer Contacts";
							DropDown customer = (DropDown) view.getTag();
							actionType = actionType + "_" + customer.getId()+ "_" + customer.getName();
							CommonSearchSelect commonListFragment = new CommonSearchSelect();
							commonListFragment.initCommonSearchSelect(InvoiceCreate.this, actionType, true, pageContainer);
							bundle.putString("dependentObjectRefId",customer.getId());
							bundle.putString("dependentObjectRefName",customer.getName());
							bundle.putString("analytics_screenName",analyticsScreenName);
							commonListFragment.setArguments(bundle);
							velvizaHomePage.switchFragment(commonListFragment,"CommonSearchSelect");
						}
					} else {
						// When offline, the contact field is made non-clickable before the
						// confirmation is shown.
						v.setClickable(false);
						commonUtil.showConfirmation(v);
					}
				}
			});
		}
		// Created here if no click has assigned it yet, so the payment-term watcher added above,
		// which calls commonUtil.getDueDate, finds an instance when it later fires.
		if (commonUtil == null) {
			commonUtil = new AppCommonUtil(context);
		}
	}
	
}
