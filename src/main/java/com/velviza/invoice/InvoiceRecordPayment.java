/*
 * Records a customer payment from an invoice: the form takes the amount, date, reference, notes
 * and method, the customer's unpaid invoices are fetched, the amount is spread over them into the
 * static paymentObjectMap, and the payment is then posted with those shares. Apply and Save both
 * start with getUnpaidInvoices, and the "unpaidInvoices" reply spreads the amount. After that, the
 * list is shown, or when isSaveAfterUnpaid is set the payment is saved at once; the
 * "recordPayment" reply closes the screen. intInvoiceRecordPayment has to run before the view is
 * created so that invoiceObject holds the invoice. paymentObjectMap is shared with the list
 * screens and is reset on init, on every spread and after a successful save.
 */
package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records a payment from an invoice's customer. The amount received is spread over the
 * customer's unpaid invoices, oldest first (RecordPaymentList, where each invoice's share can be
 * changed in RecordPaymentViewObject); the shares live in paymentObjectMap, one entry per unpaid
 * invoice keyed by its row index. Saving sends the payment and the shares.
 */
public class InvoiceRecordPayment extends Fragment implements OnHttpResponse {

	/**
	 * The share of the payment per unpaid invoice: key = row index ("0".."n-1"), value =
	 * {amount, markAsPaid, invoiceId}.
	 */
	public static Map<String, JSONObject> paymentObjectMap = new HashMap<>();

	private Context context;
	private AppCommonUtil commonUtil;
	private JSONObject invoiceObject;
	private JSONArray unpaidInvoices;
	private EditText etAmount;
	private EditText etPaymentDate;
	private EditText etReference;
	private EditText etNotes;
	private Spinner spPaymentMethod;
	private List<DropDown> paymentMethods;
	/** Whether saving waits for the unpaid invoices to spread the amount first. */
	private boolean isSaveAfterUnpaid;
	/** The amount that paymentObjectMap was last spread from. */
	private String spreadAmount;

	/**
	 * Takes the invoice the payment starts from (its JSON); the fragment manager is the caller's.
	 */
	public void intInvoiceRecordPayment(FragmentManager fm, String detailData) {
		try {
			// If the JSON cannot be parsed, an empty object is used instead, so the later
			// optString reads give "" rather than failing.
			invoiceObject = new JSONObject(detailData);
		} catch (JSONException e) {
			Log.d("InvoiceRecordPayment", "intInvoiceRecordPayment : " + e.getMessage());
			invoiceObject = new JSONObject();
		}
		// A fresh map keeps shares left over from an earlier payment out of this one.
		paymentObjectMap = new HashMap<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		return inflater.inflate(R.layout.invoice_record_payment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Covers a view created without intInvoiceRecordPayment having run first.
		if (invoiceObject == null) {
			invoiceObject = new JSONObject();
		}
		TextView tvCustomer = (TextView) view.findViewById(R.id.tv_payment_customer);
		etAmount = (EditText) view.findViewById(R.id.et_payment_amount);
		etPaymentDate = (EditText) view.findViewById(R.id.et_payment_date);
		etReference = (EditText) view.findViewById(R.id.et_payment_reference);
		etNotes = (EditText) view.findViewById(R.id.et_payment_notes);
		spPaymentMethod = (Spinner) view.findViewById(R.id.sp_payment_method);
		Button btApply = (Button) view.findViewById(R.id.bt_payment_apply);
		Button btSave = (Button) view.findViewById(R.id.bt_payment_save);

		tvCustomer.setText(invoiceObject.optString("customerName"));
		// The invoice's balance is the default amount; amountDue is used only when there is no
		// balance key.
		etAmount.setText(invoiceObject.optString("balance", invoiceObject.optString("amountDue")));
		etPaymentDate.setText(commonUtil.getCurrentDate("MM/dd/yyyy"));

		// The spinner rows keep the same order as paymentMethods, and savePayment relies on that
		// to map the selected position back to a method. A null list gives an empty spinner.
		paymentMethods = new InvoiceHelper(context).getPaymentMethodList();
		List<String> methodNames = new ArrayList<>();
		if (paymentMethods != null) {
			for (DropDown method : paymentMethods) {
				methodNames.add(method.getName());
			}
		}
		spPaymentMethod.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, methodNames));

		btApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCommonUtil.hideSoftKeyboard(context, v);
				if (isAmountValid()) {
					// Apply only spreads the amount and shows the list; it does not save.
					isSaveAfterUnpaid = false;
					getUnpaidInvoices();
				}
			}
		});
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCommonUtil.hideSoftKeyboard(context, v);
				if (!isAmountValid()) {
					return;
				}
				// The amounts are compared as text. For example, after a spread from "100",
				// entering "150" (or even "100.00") fetches the unpaid invoices again and spreads
				// again before saving.
				if (paymentObjectMap.isEmpty() || !etAmount.getText().toString().trim().equals(spreadAmount)) {
					// Not spread yet, or spread from another amount: the unpaid invoices are fetched and the amount spread first.
					isSaveAfterUnpaid = true;
					getUnpaidInvoices();
				} else {
					savePayment();
				}
			}
		});
		// onHiddenChanged runs only when visibility changes, so it is called here to set the
		// action bar title on first display.
		onHiddenChanged(false);
	}

	private boolean isAmountValid() {
		String amount = etAmount.getText().toString().trim();
		boolean isValid = true;
		try {
			// An empty amount is rejected without parsing. "abc" throws and is rejected, and "0"
			// or "-5" fail the > 0 test.
			isValid = !"".equals(amount) && Double.parseDouble(amount) > 0;
		} catch (NumberFormatException e) {
			isValid = false;
		}
		if (!isValid) {
			etAmount.setError(getString(R.string.scr_payment_amount_invalid));
		}
		return isValid;
	}

	/**
	 * Requests the customer's unpaid invoices.
	 */
	private void getUnpaidInvoices() {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("customerId", invoiceObject.optString("customerId")));
		params.add(new VelvizaNameValuePair("invoiceId", invoiceObject.optString("id")));
		// The "unpaidInvoices" tag is how onHttpResponse routes this reply to spreadPayment.
		commonUtil.executeHttpCall(context, URLConstants.INVOICE_UN_PAID, params, this, "get", "unpaidInvoices", true);
	}

	/**
	 * Spreads the amount over the unpaid invoices (filling paymentObjectMap) through the list, and
	 * shows the list unless saving waits for it.
	 */
	private void spreadPayment() {
		paymentObjectMap = new HashMap<>();
		RecordPaymentList recordPaymentList = new RecordPaymentList();
		// The amount is remembered so that Save can tell whether the current shares were spread
		// from the amount now in the field.
		spreadAmount = etAmount.getText().toString().trim();
		recordPaymentList.intRecordPaymentList(unpaidInvoices, spreadAmount);
		// When Save started the fetch, the list is not shown and the payment is posted right after
		// spreading.
		if (isSaveAfterUnpaid) {
			savePayment();
		} else {
			((VelvizaHomePage) context).switchFragment(recordPaymentList, AppConstants.OBJECT_INVOICE + "RecordPaymentList");
		}
	}

	/**
	 * Sends the payment with its share per invoice.
	 */
	private void savePayment() {
		try {
			JSONArray payments = new JSONArray();
			// The keys are read as "0", "1", … up to size - 1, so the shares go out in row order.
			// A key with no entry is skipped.
			for (int index = 0; index < paymentObjectMap.size(); index++) {
				JSONObject payment = paymentObjectMap.get(String.valueOf(index));
				if (payment != null) {
					payments.put(payment);
				}
			}
			JSONObject paymentData = new JSONObject();
			paymentData.put("customerId", invoiceObject.optString("customerId"));
			paymentData.put("amount", etAmount.getText().toString().trim());
			paymentData.put("paymentDate", etPaymentDate.getText().toString().trim());
			paymentData.put("referenceNumber", etReference.getText().toString().trim());
			paymentData.put("notes", etNotes.getText().toString().trim());
			int methodIndex = spPaymentMethod.getSelectedItemPosition();
			// Covers no selection (position -1) and an empty or null method list; in those cases
			// the method fields are left out of paymentData.
			if (paymentMethods != null && methodIndex >= 0 && methodIndex < paymentMethods.size()) {
				paymentData.put("paymentMethodId", paymentMethods.get(methodIndex).getId());
				paymentData.put("paymentMethod", paymentMethods.get(methodIndex).getName());
			}
			paymentData.put("payments", payments);

			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("paymentData", paymentData.toString()));
			commonUtil.executeHttpCall(context, URLConstants.INVOICE_RECORD_PAYMENT_SAVE, params, this, "post", "recordPayment", true, true);
		} catch (JSONException e) {
			Log.d("InvoiceRecordPayment", "savePayment : " + e.getMessage());
		}
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException {
		// A reply can arrive after the fragment has been detached. getString and
		// getFragmentManager are not usable then, so the reply is dropped.
		if (!isAdded()) {
			return;
		}
		// The progress overlay is taken down for every reply, including the save reply, whose
		// request leaves it up for the screen to remove.
		ProgressOverlay.removeProgress();
		if (responseString == null || "".equals(responseString.trim())) {
			return;
		}
		if ("unpaidInvoices".equals(fromObject)) {
			JSONObject reply = new JSONObject(responseString);
			unpaidInvoices = reply.optJSONArray("data");
			// With no unpaid invoices, paymentObjectMap is left as it was. A Save that was waiting
			// for the spread then ends here without posting.
			if (unpaidInvoices == null || unpaidInvoices.length() == 0) {
				Toast.makeText(context, getString(R.string.scr_no_unpaid_invoices), Toast.LENGTH_LONG).show();
				return;
			}
			spreadPayment();
		} else if ("recordPayment".equals(fromObject)) {
			JSONObject reply = new JSONObject(responseString);
			// Only an explicit "FAILURE" status counts as a failure; any other status is treated
			// as a saved payment.
			if ("FAILURE".equals(reply.optString("status"))) {
				Toast.makeText(context, reply.optString("message"), Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(context, getString(R.string.scr_payment_recorded), Toast.LENGTH_LONG).show();
			// Clearing the shares lets the next payment start empty, and popping the back stack
			// returns to the previous screen.
			paymentObjectMap = new HashMap<>();
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The title is set only when the host is VelvizaHomePage, because it owns
		// updateActionBarDetails.
		if (!hidden && getActivity() instanceof VelvizaHomePage) {
			((VelvizaHomePage) getActivity()).updateActionBarDetails(getString(R.string.scr_record_payment),
					invoiceObject != null ? invoiceObject.optString("invoiceNumber") : null);
		}
	}
}
