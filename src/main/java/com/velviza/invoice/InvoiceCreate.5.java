package com.velviza.invoice;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.Section;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create-flow logic for invoices. Fields are found by view tag, as "name~container" or, for line
 * rows, "name~container~rowId".
 */
public class InvoiceCreate extends ObjectCreate {

	AppCommonUtil commonUtil;

	private ViewGroup vgCurrencyCode;
	/**
	 * Instance field initializers run after the superclass constructor, so the helper gets
	 * whatever context that constructor left set.
	 */
	private InvoiceHelper renderHelper = new InvoiceHelper(context);


	/**
	 * Triggers http call to get total of invoice by customer id in case of
	 * existing customer is present
	 * 
	 * @param customerId
	 *            - invoice customer id
	 * @param updatedCurrencyCode
	 *            - updated invoice currency
	 */
	public void getInvoiceTotalByCustomer(String customerId,
			String updatedCurrencyCode) {

		ConnectionList connFieldsList = new ConnectionList();

		connFieldsList.add(new VelvizaNameValuePair("customerId", customerId));

		connFieldsList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		
		// When the currency is null the key is left out entirely rather than sent empty.
		if(updatedCurrencyCode != null) {
			connFieldsList.add(new VelvizaNameValuePair(
					"updatedCurrencyCode", updatedCurrencyCode));
		}
		commonUtil.executeHttpCall(context,
				"dao/v6/invoice?a=getInvoiceTotalsByCustomerId",
				connFieldsList, this, "get", "getInvoiceTotalByCustomer",
				false, true);

	}

	/**
	 * Trigger http call to get credit invoices by customer
	 * 
	 * @param customerId
	 *            - invoice customer id
	 */
	public void getCreditsByCustomer(String customerId) {
		String currencyValue = null;
		// This local shadows the field of the same name, so the field is never set here.
		ViewGroup vgCurrencyCode = (ViewGroup) pageContainer
				.findViewWithTag("currencyCode~container");
		if (vgCurrencyCode != null) {
			TextView tvValue = (TextView) vgCurrencyCode
					.findViewById(R.id.tv_value);
			currencyValue = tvValue.getText().toString();
		}
		ConnectionList connFieldsList = new ConnectionList();

		connFieldsList.add(new VelvizaNameValuePair("customerId", customerId));
		// Unlike the totals call, currencyCode is added even when null, which happens when no
		// currency container exists.
		connFieldsList
				.add(new VelvizaNameValuePair("currencyCode", currencyValue));
		connFieldsList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context,
				"dao/creditnotes?a=getTotalCreditsForCustomer",
				connFieldsList, this, "get", "getTotalCredits", false, true);
	}

	/**
	 * 
	 * UpdatePaymentTerm change the invoice payment-term in invoice create flow
	 * 
	 * @param paymentTermId
	 *            - payment term id
	 * @param paymentTermName
	 *            - payment term name
	 */
	public void updatePaymentTerm(String paymentTermId, String paymentTermName) {
		ViewGroup vgInvoicePaymentTerm = (ViewGroup) pageContainer
				.findViewWithTag("paymentTermName~container");
		if (vgInvoicePaymentTerm != null) {

			AppCommonUtil.updateSelectListValues(vgInvoicePaymentTerm,
					renderHelper.getPaymentTearmList());

			// The name is only tested for blankness; a non-blank selection is looked up by id.
			if (paymentTermName == null
					|| "".equals(paymentTermName.trim())) {
				commonUtil.setDefaultValueToSelectField(vgInvoicePaymentTerm,
						renderHelper.getPaymentTearmList());
			} else {
				DataPopulation.populateSelectField(vgInvoicePaymentTerm,
						renderHelper.getPaymentTearmList(), paymentTermId, true);
			}

			TextView valueField = (TextView) vgInvoicePaymentTerm
					.findViewById(R.id.tv_value);
			Object tag = valueField.getTag();
			String paymentTermDays = "";
			// instanceof already rejects null, so this covers a missing or foreign tag.
			if (tag != null && tag instanceof DropDown) {
				String id = ((DropDown) tag).getId();
				if (InvoiceConfigData.paymentTermIdToValue != null) {
					// The days are stored on the selected DropDown's subject, so they travel with
					// the selection.
					paymentTermDays = InvoiceConfigData.paymentTermIdToValue
							.get(id).optString("paymentTermDays");
					((DropDown) tag).setSubject(paymentTermDays);
				}
			}

			String invoiceDate = getInvoiceDate();
			// The due date is set only when both the days and the invoice date are known. The days
			// text must be an integer, or parseInt throws.
			if (paymentTermDays != null && !"".equals(paymentTermDays)
					&& invoiceDate != null) {
				setDueDate(commonUtil.getDueDate(
						Integer.parseInt(paymentTermDays), invoiceDate));
			}
		}
	}

	/**
	 * Add or replace the item detail to view from inventory Search create page
	 * 
	 * @param id
	 *            id of the selected item
	 * @param data
	 *            inventory search values
	 * @param rowId
	 *            row id of the item
	 * @param pageContainer
	 *            page layout holding the line sections
	 */
	public void populateItemValue(String id, String data, String rowId,
			ViewGroup pageContainer, List<Section> sections, String isFrom, boolean isCustomerPricing) {
		// Refreshed from the singleton because it is read below for the default currency.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		ViewGroup vgItemName = (ViewGroup) pageContainer
				.findViewWithTag("itemName~container~" + rowId);
		ViewGroup vgItemCode = (ViewGroup) pageContainer
				.findViewWithTag("itemCode~container~" + rowId);
		ViewGroup vgItemQuantity = (ViewGroup) pageContainer
				.findViewWithTag("quantity~container~" + rowId);
		ViewGroup vgItemRate = (ViewGroup) pageContainer
				.findViewWithTag("unitPrice~container~" + rowId);
		ViewGroup vgItemAmount = (ViewGroup) pageContainer
				.findViewWithTag("itemAmount~container~" + rowId);
		ViewGroup vgItemTaxCode = (ViewGroup) pageContainer
				.findViewWithTag("taxCode~container~" + rowId);
		ViewGroup vgItemNote = (ViewGroup) pageContainer
				.findViewWithTag("itemNote~container~" + rowId);
		try {
			// Parsing comes before any view update, so data that is not JSON changes no field and
			// is only logged below.
			JSONObject indexData = new JSONObject(data);
			String itemName = indexData.optString("itemName");
			String itemCode = indexData.optString("itemCode");
			String itemQuantity = indexData.optString("inventoryQuantity");
			String itemRate = indexData.optString("itemPrice");
			String salesRepCommissionAmount = indexData
					.optString("salesRepCommissionAmount");
			String taxCodeId = indexData.optString("taxCodeId");
			String itemNote = indexData.optString("description");

			if (vgItemName != null) {
				DataPopulation.updateSearchSelectValue(vgItemName, itemName, id,
						salesRepCommissionAmount);
				// Once an item is chosen, the remove icon becomes a non-clickable next-item
				// marker.
				ImageView ivNextItem = (ImageView) vgItemName
						.findViewById(R.id.iv_remove);
				ivNextItem
						.setImageResource(R.drawable.ic_action_next_item);
				ivNextItem.setClickable(false);
			}

			if (vgItemCode != null) {
				EditText itemCodeField = (EditText) vgItemCode
						.findViewById(R.id.et_value);
				itemCodeField.setText(itemCode);
			}
			if (vgItemTaxCode != null) {
				// optString returns "" for an absent key, so a missing tax code clears the field,
				// its tag and the icon.
				if ("".equals(taxCodeId)) {
					TextView valueField = (TextView) vgItemTaxCode
							.findViewById(R.id.tv_value);
					ImageView ivRemove = (ImageView) vgItemTaxCode
							.findViewById(R.id.iv_remove);
					ivRemove
							.setImageResource(R.drawable.ic_action_next_item);
					valueField.setText("");
					valueField.setTag(null);
				} else {
					// With no matching tax object the name stays "", and the field keeps whatever
					// it showed before.
					JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
					String isMultiTax = "N";
					String taxCodeName = "";
					if(taxObject!=null) {
						isMultiTax = taxObject.optString("isMultiTax");
						taxCodeName = taxObject.optString("taxCode");
					}
					if (taxCodeName != null
							&& !"".equals(taxCodeName.trim())) {
						DataPopulation.updateSearchSelectTaxValue(vgItemTaxCode, taxCodeName,
								taxCodeId, taxObject, isMultiTax);
					
					}
				}
			}

			if (vgItemQuantity != null && vgItemRate != null
					&& vgItemAmount != null) {

				// Quantity precedence: a non-zero "quantity" wins, then a non-zero
				// "minOrderQuantity", else "inventoryQuantity" with "" or "0" turned into "1".
				// optInt also yields 0 for non-numeric values. Example: quantity 0,
				// minOrderQuantity 5, inventoryQuantity "12" gives "5".
				if ("".equals(itemQuantity) || "0".equals(itemQuantity)) {
					itemQuantity = "1";
				}
				int quantityValue = indexData.optInt("quantity", 0);
				if (quantityValue == 0) {
					quantityValue = indexData.optInt("minOrderQuantity", 0);
				}
				if (quantityValue != 0) {
					itemQuantity = Integer.toString(quantityValue);
				}

				EditText quantityField = (EditText) vgItemQuantity
						.findViewById(R.id.et_value);
				quantityField.setText(itemQuantity);
				EditText itemRateField = (EditText) vgItemRate
						.findViewById(R.id.et_value);
				TextView itemRateLabel = (TextView) vgItemRate
						.findViewById(R.id.tv_label);
				TextView tvCurrencySymbol = (TextView) vgItemRate
						.findViewById(R.id.tv_currency);
				// The scale tag is a digit string spliced into the format: "2" gives "%.2f", which
				// prints 12.5 as "12.50".
				String itemRateScale = (String) itemRateLabel
						.getTag(R.string.scale_tag);
				// "" or "." would make parseDouble throw, so they become zero.
				if (("").equals(itemRate) || (".").equals(itemRate)) {
					itemRate = "0.0";
				}
				itemRateField.setText(String.format(Locale.getDefault(),
						"%." + itemRateScale + "f",
						Double.parseDouble(itemRate)));
				// set currency symbol for the unit price based on config data
				if (isCustomerPricing) {
					ViewGroup vgCurrencyCode = (ViewGroup) pageContainer
							.findViewWithTag("currencyCode~container");
					if (vgCurrencyCode != null) {
						TextView tvValue = (TextView) vgCurrencyCode
								.findViewById(R.id.tv_value);
						String selectedCurrency = tvValue.getText().toString();
						tvCurrencySymbol.setText(selectedCurrency);
					}
				} else {
					tvCurrencySymbol.setText(defaultConstants.getUserData()
							.getCurrencyCode());
				}
				TextView itemAmountLabel = (TextView) vgItemAmount
						.findViewById(R.id.tv_label);
				String itemAmountScale = (String) itemAmountLabel
						.getTag(R.string.scale_tag);
				EditText amountField = (EditText) vgItemAmount
						.findViewById(R.id.et_value);
				// The amount is computed from the field text after formatting, so the rate has
				// already been rounded to its scale. Example: rate 10.125 at scale 2 shows
				// "10.13"; quantity 3 then gives 30.39.
				String quantity = quantityField.getText().toString().trim();
				String rate = itemRateField.getText().toString().trim();
				String amountValue = lineCalculation(quantity, rate);
				amountField.setText(String.format(Locale.getDefault(),
						"%." + itemAmountScale + "f",
						Double.parseDouble(amountValue)));
				// Tax is recalculated first, then currency fields are reset, then the subtotal,
				// which in turn triggers the total.
				taxAmountCalculation(context, sections, renderHelper.getIndexObject(), isFrom);
			}

			if (vgItemNote != null) {
				EditText itemNoteField = (EditText) vgItemNote
						.findViewById(R.id.et_value);
				itemNoteField.setText(itemNote);
				// The note row is shown only when the item has a description.
				if (!"".equals(itemNote)) {
					vgItemNote.setVisibility(View.VISIBLE);
				} else {
					vgItemNote.setVisibility(View.GONE);
				}
			}
			resetCurrencyFieldVal(context, sections, true);
			subTotalCalculation(sections);
		} catch (JSONException e) {
			Log.d("InvoiceCreate ::", "populateItemValue ::" + e.getMessage());
		}
	}

	/**
	 * Show the tax codes in line level based on user selection tax-type.
	 * 
	 * @param taxationType
	 *            - single or multi type
	 */
	public void setTaxCode(ViewGroup vgTaxCode, String taxationType) {

		// Any other taxation type, or a null container, leaves the list as it is.
		if ("SINGLE_TAX".equals(taxationType) && vgTaxCode != null) {
			AppCommonUtil.updateSelectListValues(vgTaxCode,
					renderHelper.getSingleRateTaxesList());
		} else if ("MULTI_TAX".equals(taxationType) && vgTaxCode != null) {
			List<DropDown> multiTaxCode = new ArrayList<DropDown>();

		    List<DropDown> singleRateTaxes = renderHelper.getSingleRateTaxesList();
		    List<DropDown> multiRateTaxes = renderHelper.getMultiRateTaxesList();
			// If either list is null the spinner gets an empty list. Otherwise single-rate taxes
			// come first, then multi-rate.
			if (singleRateTaxes != null && multiRateTaxes != null) {
				multiTaxCode.addAll(singleRateTaxes);
				multiTaxCode.addAll(multiRateTaxes);
			}
			AppCommonUtil.updateSelectListValues(vgTaxCode, multiTaxCode);
		}
	}

	/**
	 * Calculate the line item amount
	 * 
	 * @param quantity
	 * @param rate
	 * @return product of quantity and rate as a decimal string
	 */
	public String lineCalculation(String quantity, String rate) {
		// The result is "0.00" when either argument is null. "" and "." count as zero, while any
		// other non-numeric text throws.
		String decimalValue = "0.00";

		if (quantity != null && rate != null) {
			String quantityText = "";
			if ("".equals(quantity) || ".".equals(quantity)) {
				quantityText = "0.00";
			} else {
				quantityText = quantity;
			}
			String rateText = "";
			if (".".equals(rate) || "".equals(rate)) {
				rateText = "0.00";
			} else {
				rateText = rate;
			}
			Double value = Double.parseDouble(quantityText)
					* Double.parseDouble(rateText);
			// Double.toString would write large products in exponent form, such as 1.0E7, which
			// this conversion avoids.
			decimalValue = AppCommonUtil.convertExponentialToBigDecimalString(value);
		}
		return decimalValue;
	}

	/**
	 * Method invoke (recalculate) line level amount based on user updated
	 * quantity and rate.
	 * 
	 * @param context
	 *            - current activity instance
	 * @param pageContainer
	 *            - current view group instance
	 * @param layoutID
	 *            - current layout id
	 */
	public void invoiceLineLevelCalculation(Context context,
			ViewGroup pageContainer, String layoutID, List<Section> sections) {
		ViewGroup vgItemQuantity = (ViewGroup) pageContainer
				.findViewWithTag("quantity~container~" + layoutID);
		ViewGroup vgItemRate = (ViewGroup) pageContainer
				.findViewWithTag("unitPrice~container~" + layoutID);
		ViewGroup vgItemAmount = (ViewGroup) pageContainer
				.findViewWithTag("itemAmount~container~" + layoutID);
		
		ViewGroup vgServiceAmount = (ViewGroup) pageContainer
				.findViewWithTag("serviceAmount~container~" + layoutID);
		
		EditText amountField = null;
		ViewGroup vgAmountField = null;
		// A service amount field takes precedence over an item amount field for the same row id.
		if(vgServiceAmount != null) {
			vgAmountField = vgServiceAmount;
			amountField = (EditText) vgServiceAmount
					.findViewById(R.id.et_value);
		} else if(vgItemAmount != null){
			vgAmountField = vgItemAmount;
			amountField = (EditText) vgItemAmount
					.findViewById(R.id.et_value);
		}
		

		// Nothing is recalculated unless quantity, rate and an amount field all exist.
		if (vgItemQuantity != null && vgItemRate != null && amountField != null) {

			EditText quantityField = (EditText) vgItemQuantity
					.findViewById(R.id.et_value);
			EditText itemRateField = (EditText) vgItemRate
					.findViewById(R.id.et_value);
			String quantity = quantityField.getText().toString().trim();
			String rate = itemRateField.getText().toString().trim();
			TextView itemAmountLabel = (TextView) vgAmountField
					.findViewById(R.id.tv_label);
			String itemAmountScale = (String) itemAmountLabel
					.getTag(R.string.scale_tag);
			String amountValue = lineCalculation(quantity, rate);
			amountField.setText(String.format(Locale.getDefault(), "%."
					+ itemAmountScale + "f", Double.parseDouble(amountValue)));
			subTotalCalculation(sections);
		}

	}

	/**
	 * Display the subotal.
	 * 
	 * @param sections
	 *            - sections of the page
	 */
	public void subTotalCalculation(List<Section>  sections) {
		ViewGroup vgAmount = null;
		Double subTotal = 0.00;
		List<Section> lineSectionList = getLineSection(sections);
		 if(lineSectionList != null && lineSectionList.size() > 0){
			 for(int index = 0; index < lineSectionList.size(); index++) {
				 Section section = lineSectionList.get(index);
				 if(section != null) {
					 ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
					 if(sectionContainer != null) {
						 int containerLength = sectionContainer.getChildCount();
						  for(int rowIndex=0;rowIndex<containerLength;rowIndex++) {
							  View child = sectionContainer.getChildAt(rowIndex);
							   // Only LinearLayout children carrying a tag are line rows, and that
							   // tag must be a String row id or the cast throws.
							   if(child != null && child instanceof LinearLayout) {
								   String childTag = (String) child.getTag();
							        if(childTag != null){
										if("serviceLines".equals(section.getLineType())){
							        	 vgAmount = (ViewGroup) pageContainer
												.findViewWithTag("serviceAmount~container~" + childTag);
							        	} 
							        	else if("itemLines".equals(section.getLineType())){
							        		 vgAmount = (ViewGroup) pageContainer
												.findViewWithTag("itemAmount~container~" + childTag);
							        	}
							        	if (vgAmount != null){
							        	EditText etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
							        	if (etAmountField != null) {
							        		String amount = etAmountField.getText()
												.toString().trim();
											// Blank or "." amounts count as zero.
											if ("".equals(amount)
													|| ".".equals(amount)) {
												amount = "0";
											}
											amount = AppCommonUtil.convertExponentialToBigDecimalString(Double
													.parseDouble(amount));
											subTotal = subTotal + Double.parseDouble(amount);
							        	 }
							        	}
							        }
							        
							     }
							   }
						  }
					 
				 }
			 }
		 }
		// The subtotal is written even with no lines, as zero at the field's scale.
		ViewGroup vgSubTotal = (ViewGroup) pageContainer
				.findViewWithTag("subTotal~container");
		if (vgSubTotal != null) {
			EditText etSubTotal = (EditText) vgSubTotal.findViewById(R.id.et_value);
			TextView tvLabel = (TextView) vgSubTotal.findViewById(R.id.tv_label);
			String scale = (String) tvLabel.getTag(R.string.scale_tag);
			if (etSubTotal != null) {
				String subTotalAmount = String.format(Locale.getDefault(), "%."
						+ scale + "f", subTotal);
				etSubTotal.setText(String.valueOf(subTotalAmount));
			}
		}
		// Every subtotal change recalculates the total.
		totalAmountCalculation();
	}

	/**
	 * Calculate the discount based on applied promotion and discount applied for line items.
	 * 
	 * @param sections - sections of the page
	 */
	public void discountCalculation( List<Section>  sections){
		ViewGroup vgAmount = null;
		ViewGroup vgLineDiscount = null;
		
		Double discount = 0.00;
		List<Section> lineSectionList = getLineSection(sections);
		 if(lineSectionList != null && lineSectionList.size() > 0){
			 for(int index = 0; index < lineSectionList.size(); index++) {
				 Section section = lineSectionList.get(index);
				 if(section != null) {
					 ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
					 if(sectionContainer != null) {
						 int containerLength = sectionContainer.getChildCount();
						  for(int rowIndex=0;rowIndex<containerLength;rowIndex++) {
							  View child = sectionContainer.getChildAt(rowIndex);
							   if(child != null && child instanceof LinearLayout) {
								   String childTag = (String) child.getTag();
							        if(childTag != null){
										if("serviceLines".equals(section.getLineType())){
							        	 vgAmount = (ViewGroup) pageContainer
												.findViewWithTag("serviceAmount~container~" + childTag);
							        	 vgLineDiscount = (ViewGroup) pageContainer
												.findViewWithTag("serviceDiscount~container~" + childTag);
							        	} 
							        	else if("itemLines".equals(section.getLineType())){
							        		 vgAmount = (ViewGroup) pageContainer
												.findViewWithTag("itemAmount~container~" + childTag);
							        		 vgLineDiscount = (ViewGroup) pageContainer
													.findViewWithTag("itemDiscount~container~" + childTag);
							        	}
							        	if (vgAmount != null && vgLineDiscount != null){
							        	EditText etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
							        	EditText etLineDiscount = (EditText) vgLineDiscount.findViewById(R.id.et_value);
							        	 if (etAmountField != null) {
							        		String amount = etAmountField.getText()
												.toString().trim();
											
							        		//Calculate and set in line discount amount.
							        		String discountValue = getDiscountAmount(amount);		
							        		String discountType = "";
							        		// The same page-level discount type is read for every
							        		// row.
							        		Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
							        		if(spDiscountType != null) {
										       discountType = spDiscountType.getSelectedItem().toString();
							        		}
											
							        		// "%" adds each line's discount into the total.
							        		// "Fixed" replaces the total, so it ends as the last
							        		// row's value. Any other type adds nothing but still
							        		// writes the line field.
							        		if("%".equals(discountType)) {
							        			discount = discount + Double.parseDouble(discountValue);
											 }
											else if("Fixed".equals(discountType)) {
												discount = Double.parseDouble(discountValue);
												}
											// The line field always gets the computed value,
											// whatever the type.
											etLineDiscount.setText(discountValue);
							        	 }
							        	}
							        }
							     }
							   }
						  }
				}
			 }
		}
		
		//Get the promotion discount amount.
		ViewGroup vgPromoCode = (ViewGroup) pageContainer.findViewWithTag("promotionCode~container");
		if( vgPromoCode != null) {
		    String promoDiscount = "0";
			EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
			Object tag = etPromoCode.getTag();
			// A String tag on the promo field holds the promotion amount. It defaults to "0" and
			// must be numeric.
			if(tag != null && tag instanceof String){
				 promoDiscount = (String) tag;
			}
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			// The promotion amount is converted using the user's default currency code before it
			// is added.
			Double promoValue = currencyConversion(Double.parseDouble(promoDiscount), defaultConstants.getUserData().getCurrencyCode());
			discount =  discount + promoValue;
			
		}
		ViewGroup vgDiscount = (ViewGroup) pageContainer
				.findViewWithTag("discountAmount~container");
		if(vgDiscount != null) {
			EditText etDiscount = (EditText) vgDiscount.findViewById(R.id.et_value);
			if (etDiscount != null) {
				// The total discount always uses two decimals, unlike the other amounts, which use
				// their scale tag.
				String discountAmount = String.format(Locale.getDefault(), "%."
						+ "2" + "f", discount);
				etDiscount.setText(String.valueOf(discountAmount));
			}
		}
		//invoke total calculation after complete discount calculation
		totalAmountCalculation();
		
		//Credit amount / balance computation
		setCreditValue();
	}


}
