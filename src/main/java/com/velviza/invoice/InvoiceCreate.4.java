package com.velviza.invoice;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataRetrieval;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceCreate extends ObjectCreate {
	private ViewGroup vgCurrencyCode;
	private InvoiceHelper renderHelper = new InvoiceHelper(context);
	private AlertDialogUtil alertDialogUtil;
	AppCommonUtil commonUtil;
	private String tagName;
	private boolean isInvoiceNumberChanged = false;
	InvoiceConstants invoiceConstants;
	private List<String> billingAddressesList = new ArrayList<>();
	private List<String> shippingAddressesList = new ArrayList<>();
	private List<String> phoneNumberList = new ArrayList<>();
	private List<String> emaillist = new ArrayList<>();
	private int startIndex = 0;
	private int numRecords = 0;
	/**
	 *{@inheritDoc}
	 */
	@Override
	public JSONObject objectCreate(String actionType) {
		JSONObject objectData;
		// Validation runs before any data is gathered. When it fails, the user has already seen
		// the mandatory alert and no request is sent.
		boolean isValid = checkInvoiceNumberConfiguration();
		try{
			if(isValid){
				if ("emailInvoice".equals(actionType)) {
					// The email path switches the retrieval mode to "Create" only when this
					// fragment was opened as "InvoiceConvert".
					if(!"InvoiceConvertEstimate".equals(this.actionType)&&!"InvoiceConvertWorkOrder".equals(this.actionType) && "InvoiceConvert".equals(this.actionType)){
						actionType = "Create";
					}
					tagName = "emailInvoice";

				} else {
					tagName = "Create_Invoice";
				}
				objectData = super.retrieveData(actionType);

				if (objectData != null) {
					if (isServiceItemPresent(objectData)) {
						ConnectionList params = new ConnectionList();
						if ("Y".equals(renderHelper.getIsAutoGenerate())) {
							// With auto-generation on, this placeholder text is sent in place of a
							// typed number.
							objectData.put("invoiceNumber", "Auto generated number");
						}
						// Recurring charge fields are sent only together with a period id. Without
						// it, all three are removed.
						if (!objectData.has("recurringChargePeriodId")) {
							objectData.remove("recurringChargePeriod");
							objectData.remove("recurringChargeStartDate");
							objectData.remove("recurringChargeEndDate");
						}
						objectData.put("isFromQueue", "N");
						params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
						params.add(new VelvizaNameValuePair("objectId",String.valueOf(objectId)));
						params.add(new VelvizaNameValuePair("isSubmit",""));
						// For conversions, the source is recorded as an opportunity and, when
						// indexData is present, its id becomes objectRefId. Plain creates send
						// objectRefId "0" with the invoice as source.
						if ("InvoiceConvert".equals(actionType) || "InvoiceConvert".equals(this.actionType)) {
							params.add(new VelvizaNameValuePair("fromConversion", ""));
							objectData.put("fromObjectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
							if(indexData != null && !"".equals(indexData)){
								objectData.put("objectRefId", new JSONObject(indexData).optString("id"));
							}

						} else {
							objectData .put("objectRefId",0+"");
							objectData.put("fromObjectId", String.valueOf(AppConstants.OBJECT_INVOICE));
						}
						params.add(new VelvizaNameValuePair("invoiceData",String.valueOf(objectData)));
						apiService.createObject(context, params, this, tagName);
					}
				}
			}
		}catch(Exception e){
			Log.d("InvoiceCreate","objectCreate: "+e.getMessage());
		}
		// Always returns null. The outcome arrives later in onHttpResponse under tagName.
		return null;
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	public JSONObject objectEdit(String actionType) {
		ConnectionList params;
		JSONObject objectData = null;
		boolean isValid = checkInvoiceNumberConfiguration();
		DataRetrieval dataRetrieval = new  DataRetrieval();
		try{
			// Editing needs the existing record in indexData. When indexData is empty or
			// validation fails, nothing is sent.
			if(indexData != null && !"".equals(indexData) && isValid){
				JSONObject indexObject = new JSONObject(indexData);
				String recurringChargePeriod = indexObject.optString("recurringChargePeriod");
				if(recurringChargePeriod != null && !"".equals(recurringChargePeriod)){
					// Records with a recurring charge period are read with the recurring billing
					// section included.
					objectData = dataRetrieval.getJsonData(pageContainer,sections,context,objectId,actionType, false, tagName, "RecurringBillingSection");
				}else{
					objectData = super.objectEdit(actionType);
				}

				if (objectData != null && isServiceItemPresent(objectData)) {
					params = new ConnectionList();
					String indexDataInvoiceNumber = indexObject.optString("invoiceNumber");
					String objectDataInvoiceNumber = objectData.optString("invoiceNumber");
					objectData.put("id",indexObject.optString("id"));
					objectData.put("firmId", defaultConstants.getFirmId());
					objectData.put("objectStatus", "0");
					if (!objectData.has("recurringChargePeriodId")) {
						objectData.remove("recurringChargePeriod");
						objectData.remove("recurringChargeStartDate");
						objectData.remove("recurringChargeEndDate");
					}
					params.add(new VelvizaNameValuePair("invoiceData",String.valueOf(objectData)));
					params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
					// The update goes out directly when the number is unchanged or was already
					// cleared by the server. Otherwise the existence check runs first, and a "N"
					// reply sets isInvoiceNumberChanged and calls objectEdit("Edit") again. From
					// then on, edits in this fragment skip the check.
					if(indexDataInvoiceNumber.equals(objectDataInvoiceNumber) || (!indexDataInvoiceNumber.equals(objectDataInvoiceNumber) && isInvoiceNumberChanged)){
						apiService.updateObject(context, params, this, tagName);
					}else{
						String url = "dao/v6/invoice?a=checkInvoiceNumberExists";
						params = new ConnectionList();
						params.add(new VelvizaNameValuePair("invoiceNumber", String.valueOf(objectDataInvoiceNumber)));
						params.add(new VelvizaNameValuePair("objectType", "Invoice"));
						params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
						commonUtil.executeHttpCall(context, url,params, this, "POST", "invoiceNumberExists", false);
					}
				}
			}
		}catch(JSONException e){
			Log.d("InvoiceCreate","objectEdit: "+e.getMessage());
		}
		return null;
	}

	/**
	 * This method is used for check the Invoice number configuration
	 * @return false when the invoice number is required but empty
	 */
	private boolean checkInvoiceNumberConfiguration(){
		boolean bool = true;
		TextView tvInvoiceNumber = (TextView)pageContainer.findViewWithTag("invoiceNumber");
		ViewGroup vgInvoiceNumber = (ViewGroup)pageContainer.findViewWithTag("invoiceNumber"+"~container");
		if(vgInvoiceNumber != null){
			TextView tvInvoiceNumberLabel = (TextView)vgInvoiceNumber.findViewById(R.id.tv_label);
			String number = tvInvoiceNumber.getText().toString().trim();
			// The alert is shown only when the number is empty, auto-generation is off, and the
			// label exists. Missing any of these, the check passes.
			if(number.isEmpty() && !"Y".equals(renderHelper.getIsAutoGenerate()) && tvInvoiceNumberLabel!= null){
				AlertDialogUtil  alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context,"Alert", "Please enter "+tvInvoiceNumberLabel.getText().toString().toLowerCase(Locale.getDefault()).trim()+".", 1, this,"MandatoryCheck", 0 ,tvInvoiceNumber);
				bool = false;
			}
		}
		return bool;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
		JSONObject InvoiceData;
		super.onHttpResponse(responseString, fromObject);
		// Replies are dropped once the fragment is not visible, except customer search results,
		// which are handled regardless of visibility. Empty bodies and "Settings Updated" are also
		// ignored.
		if (responseString != null && !"".equals(responseString.trim())
				&& !"Settings Updated".equals(responseString)
				&& ("getAllCustomerBySearchText".equals(fromObject) || this.isVisible()))  {
			
			if ("NewInvoice".equals(fromObject) || "emailInvoice".equals(fromObject)) {
				
				InvoiceData = new JSONObject(responseString);
				String status = InvoiceData.optString("status");
				
				// Any FAILURE status on save is reported as a duplicate invoice number.
				if("FAILURE".equals(status)){
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context,"Error", "Invoice number already exist.", 1, this,"createFail", 0 ,null);
				}
				else{
					JSONObject invoice;
					// The saved invoice may arrive wrapped in "data" or as the top-level object.
					if(InvoiceData.has("data")){
						invoice = InvoiceData.optJSONObject("data");
					}else{
						invoice = InvoiceData;
					}
					if (invoice != null) {
						String fragmentName = this.getArguments().getString("fragmentName", null);

						// update last fetched date
						AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_INVOICE);
						isCreated = true;
						if ("NewInvoice".equals(fromObject) || "emailInvoice".equals(fromObject)) {
							Toast.makeText(context,context.getResources().getString(R.string.invoice)+ " " + getString(R.string.saved)+ " "+ getString(R.string.successfully) + ".",
									Toast.LENGTH_LONG).show();
							if (fragmentName != null	&& !"".equals(fragmentName)) {
								// When opened from the 360 view, a plain save returns to the
								// previous screen. Otherwise the caller is flagged to refresh and
								// the new invoice is opened.
								if(!"emailInvoice".equals(fromObject) && isFromThreeSixty){
									getFragmentManager().popBackStackImmediate();
								}else{
									Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
									List<String> indexData = new ArrayList<String>();
									if (fragment!=null	&& fragment.getArguments() != null) {
										fragment.getArguments().putBoolean("isRefresh", true);
										if("InvoiceConvert".equals(this.actionType) || "InvoiceConvertEstimate".equals(this.actionType)||"InvoiceConvertWorkOrder".equals(this.actionType)){
											fragment.getArguments().putBoolean("refresh_page", true);
										}
										fragment.getArguments().putBoolean("isCreate",true);
									}
									indexData.add(invoice.toString());
									onAppClick(indexData,AppConstants.OBJECT_INVOICE);

								}
								// The progress overlay is removed here only when a fragmentName
								// argument was passed.
								ProgressOverlay.removeProgress();
							}
						}
						if ("emailInvoice".equals(fromObject)) {
							String objectRefId = invoice.optString("id");
							String objectRefName = invoice.optString("invoiceNumber");
							AppFragment appFragment = new AppFragment();
							// The invoice id must be numeric. An empty or non-numeric id throws
							// NumberFormatException before the email is sent.
							appFragment.sendEmailFromApp(context,objectId,Long.parseLong(objectRefId), objectRefName,invoice.toString(),"");
						}
					}
				}

			}else if ("getPromoCode".equals(fromObject)) {
				JSONObject responseObject = new JSONObject(responseString);
				String responseMessage = responseObject.optString("responseMessage");
				String responseStatus = responseObject.optString("responseStatus");
				String responseObjectName = responseObject.optString("responseObject");
				if ("FAILURE".equals(responseStatus)) {
					AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
					alertDialogUtil.alertDialogBuilder(context,responseMessage, 1, null,null,0,null);
				} else if ("SUCCESS".equals(responseStatus)) {
					// A duration of 1 is Toast.LENGTH_LONG.
					Toast.makeText(context, responseMessage, 1).show();
					addPromoValueToDiscount(responseObjectName);
				}
				ProgressOverlay.removeProgress();
			} else if("getCustomerDue".equals(fromObject)){
				JSONObject responseObject = new JSONObject(responseString);
				String responseStatus = responseObject.optString("status");
				if("SUCCESS".equals(responseStatus)){
					customerBalance(responseObject);
				}
				ProgressOverlay.removeProgress();
			}else if("getTotalCredits".equals(fromObject)){
				customerCredits(responseString);
				ProgressOverlay.removeProgress();
			}else if("getInvoiceTotalByCustomer".equals(fromObject)){
				invoiceCustomerBalance(responseString);
				ProgressOverlay.removeProgress();
			}else if("invoiceNumberExists".equals(fromObject)){
				// The server replies with a bare "Y" or "N". Any other body leaves the edit
				// pending with no message.
				if("Y".equalsIgnoreCase(responseString)){
					AlertDialogUtil  alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context,"Error", "Invoice number already exist.", 1, this,"updateFail", 0 ,null);
				}else if("N".equalsIgnoreCase(responseString)){
					isInvoiceNumberChanged = true;
					objectEdit("Edit");
				}
			}else if("getAllCustomerBySearchText".equals(fromObject)){
				invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
				JSONObject responseJson = new JSONObject(responseString);
				JSONArray customers = responseJson.optJSONArray("data");
				String countOfRecords = responseJson.optString("countOfRecords");
				JSONObject customerDatum;
				String id;
				String customerId = "";
				ViewGroup vgCustomer = (ViewGroup) pageContainer.findViewWithTag("customerName"+"~container");
				if(vgCustomer != null){
					TextView valueField = (TextView) vgCustomer.findViewById(R.id.tv_value);  
					if(valueField != null && valueField.getTag() != null){
						Object tag = valueField.getTag();
						if(tag instanceof DropDown){
							customerId = ((DropDown) tag).getId();
						}
					}
				}
				// Paging by 25. Example: countOfRecords "60" with numRecords 0 searches this page
				// for the selected customer and moves numRecords to 25. A later page stops
				// advancing once numRecords reaches 75. An empty or non-numeric count throws
				// NumberFormatException.
				if (Integer.parseInt(countOfRecords) > numRecords) {
					for (int i = 0; i < customers.length(); i++) {
						customerDatum = customers.optJSONObject(i);
						if (customerDatum != null) {
							id = customerDatum.optString("customerId");
							if (id != null) {
								if (customerId.equals(id)) {
									updateAddressDetails(customerDatum, true, true, true, true,"");
									break;
								}
							}
						}
					}
					// Both counters move together, so startIndex and numRecords stay equal.
					startIndex = startIndex + 25;
					numRecords = numRecords + 25;
					clearContactField(context);
				} 
				ProgressOverlay.removeProgress();
			}else if("getInvoiceById".equals(fromObject)){
				JSONObject responseObject = new JSONObject(responseString);
				JSONObject data = responseObject.optJSONObject("data");
				ProgressOverlay.removeProgress();
				updateAddressDetails(responseObject, true, true, true, true, "Edit");
				populateSpinnerFields(data);
				if(data.has("contactId")){
					String  contactId = data.optString("contactId");
					getContactById(contactId);
				}
			}else if("getContactById".equals(fromObject)){

				JSONObject responseObject = new JSONObject(responseString);
				ProgressOverlay.removeProgress();
				updateAddressDetails(responseObject, true, true, true, true, "");
				JSONObject data = getIndexObject();
				populateSpinnerFields(data);

			}else if("getCustomerById".equals(fromObject)){
				JSONObject responseObject = new JSONObject(responseString);
				ProgressOverlay.removeProgress();
				// The lists are emptied before the new customer's details are applied.
				shippingAddressesList.clear();
				billingAddressesList.clear();
				phoneNumberList.clear();
				emaillist.clear();
				TextView tvValue; EditText etSalesRep = null;
				String currencyCode = null; String id ;
				id = responseObject.optString("id");
				updateAddressDetails(responseObject, true, true, true, true, "");
				ViewGroup vgSalesRep = (ViewGroup) pageContainer.findViewWithTag("salesRepName" + "~container");
				if (vgSalesRep != null) {
					etSalesRep = (EditText) vgSalesRep.findViewById(R.id.et_value);
				}
				if (etSalesRep != null) {
					etSalesRep.setText(responseObject.optString("assigneeObjectRefName"));
					String assigneeObjectRefId = responseObject.optString("assigneeObjectRefId");
					String assigneeObjectId = responseObject.optString("assigneeObjectId");
					if(assigneeObjectRefId != null && assigneeObjectId !=  null && !"".equals(assigneeObjectRefId) && !"".equals(assigneeObjectId)){
						// The tag holds "refId||objectId" and is set only when both parts are
						// non-empty.
						etSalesRep.setTag(assigneeObjectRefId + "||" + assigneeObjectId);
					}
				}
				String paymentTermId =  responseObject.optString("paymentTermId");
				String paymentTermName =  responseObject.optString("paymentTerm");
				if(vgCurrencyCode != null){
					tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
					if(tvValue != null){
						currencyCode = tvValue.getText().toString();
					}
				}
				// Three follow-up requests, answered under "getCustomerDue", "getTotalCredits" and
				// "getInvoiceTotalByCustomer".
				updatePaymentTerm(paymentTermId,paymentTermName);
				getDueAmountByCustomer(id);	
				getCreditsByCustomer(id);
				getInvoiceTotalByCustomer(id,currencyCode);
			}else if (fromObject.startsWith("customerPriceList")) {
				// The tag has the form "customerPriceList~<rowId>". The row id selects that line
				// item's unit price field.
				String rowId = fromObject.split("~")[1];
				JSONObject responseObject  = new JSONObject(responseString);
				ViewGroup vgItemprice;
				EditText itemRateField;
				TextView labelField, currencySymbolText;
				String itemPriceValue, scale;
				String itemPrice = responseObject.optString("itemPrice");
				String itemCurrency = responseObject.optString("currencyCode");
				vgItemprice = (ViewGroup) pageContainer.findViewWithTag("unitPrice" + "~" + "container" + "~" + rowId);
				if (vgItemprice != null) {
					itemRateField = (EditText) vgItemprice.findViewById(R.id.et_value);
					currencySymbolText = (TextView) vgItemprice.findViewById(R.id.tv_currency);
					labelField = (TextView) vgItemprice.findViewById(R.id.tv_label);
					scale = (String) labelField.getTag(R.string.scale_tag);
					// An empty price or a lone "." is treated as zero so that parsing does not
					// throw.
					if ("".equals(itemPrice) || ".".equals(itemPrice)) {
						itemPrice = "0.0";
					}
					// The decimal count comes from the label's scale tag. Example: scale "2" and
					// price "12.5" give "12.50", with the locale's decimal separator.
					itemPriceValue = String.format(Locale.getDefault(),"%." + scale + "f", Double.parseDouble(itemPrice));
					itemRateField.setText(itemPriceValue);
					ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
					if (vgCurrencyCode != null) {
						TextView tvCurrencyCode = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
						// When the form has a currency field, its value replaces the currency from
						// the price response.
						itemCurrency = tvCurrencyCode.getText().toString();
					}
					currencySymbolText.setText(itemCurrency);
					commonUtil.resetAmountFieldVal("unitPrice", pageContainer, "", false);
				}
				ProgressOverlay.removeProgress();
			}

		}
	}

	/**
	 * This method is used to get promo code
	 * @param value promo code to apply
	 */
	public void getPromoCode(String value){
		ConnectionList params;
		DataRetrieval dataRetrieval = new DataRetrieval();
		try {
			JSONObject invoiceData = dataRetrieval.getJsonData(pageContainer,sections,context,objectId, actionType, false, tagName, "copyRow");
			JSONObject invoice = commonUtil.promoCodeJsonCreation(invoiceData);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("promoCode", value));
			params.add(new VelvizaNameValuePair("invoice",invoice.toString()));
			params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
			commonUtil.executeHttpCall(context,"dao/invoiceweb?a=applyPromoCode",params,this,"get","getPromoCode",false,true);
		} catch (JSONException e) {
			Log.d("InvoiceCreate ", " getPromoCode "	+ e.getMessage());
		}
	}

	/**
	 * This method is used for get Due amount by customer
	 * @param id customer id
	 */
	public void getDueAmountByCustomer(String id){
		ViewGroup vgCurrencyCode;
		TextView tvValue;
		ConnectionList params;
		String currencyValue = null;
		vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
		if(vgCurrencyCode != null){
			tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
			currencyValue = tvValue.getText().toString();
		}
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("customerId",id));
		// currencyValue stays null when the form has no currency field.
		params.add(new VelvizaNameValuePair("updatedCurrencyCode",currencyValue));
		params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context,"dao/v6/invoice?a=getDueAmountsByCustomer",params,this,"get","getCustomerDue",false,true);
	}
}
