package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecordPaymentViewObject which shows the UI Velviza invoice detail object values .
 * This Detail object comes from viewList view of RecordPaymentList.
 */
public class RecordPaymentViewObject extends Fragment implements OnAlertResponse {
    ViewGroup containerView;
    JSONObject detailData;
    /**
     * Amount allocated to this invoice, shown in the editable field.
     */
    String amount;
    String markAsPaid;
    int size;
    int position;
    /**
     * Original amount entered for the whole payment. The sum of all entries may not exceed it.
     */
    String totalAmount;
    private Context context;
    /**
     * initRecordPaymentListView is intializing the detailData,position,amount and markAsPaid.
     * @param detailData {@link JSONObject} is used for display the values.
     * @param amount is Record payment value for setting the Field.
     * @param markAsPaid is using to know the Switch is in ON or OFF.
     * @param position is the position of the invoice in the list and its key in paymentObjectMap.
     * @param size is the number of invoices in the list.
     * @param totalAmount is maxValue that user can enter.
     */
    public void initRecordPaymentListView(JSONObject detailData, String amount, String markAsPaid,int position,int size,String totalAmount) {
        // Must be called before the view is created, as setDefaultValues reads these fields.
        this.detailData = detailData;
        this.amount = amount;
        this.markAsPaid = markAsPaid;
        this.position = position;
        this.size = size;
        this.totalAmount = totalAmount;

    }

    /**
     * <p>
     * Life Cycle Method of Fragment.
     * 1. This is called when the fragment instance is being created for first time.
     * 2. Initializing the variable.
     * 3. Returning the View from this callback that has to be displayed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_payment_list_view, container, false);
        // Runs before context is set. The switch listener only reads context when clicked.
        setDefaultValues(view);
        context = getActivity();
        onHiddenChanged(false);
        String analyticsScreenName = "Invoice : Record Payment : Detail";
        AppAnalyticsUtil.setAnalytics(analyticsScreenName);
        return view;
    }

    /**
     * @param view get the view class and set the content to the fields.
     * setDefualtValues is used for initializing the EditText UI Fields with the values from detailData.
     */
    private void setDefaultValues(View view) {
        EditText etInvoiceNo = (EditText) view.findViewById(R.id.et_invoice_no);
        EditText etInvoiceDate = (EditText) view.findViewById(R.id.et_invoice_dt);
        EditText etInvoiceDueDate = (EditText) view.findViewById(R.id.et_invoice_due_dt);
        EditText etInvoiceTotal = (EditText) view.findViewById(R.id.et_invoice_total);
        EditText etInvoiceBalance = (EditText) view.findViewById(R.id.et_balance);
        EditText etAmount = (EditText) view.findViewById(R.id.et_value);
        TextView currencyCodeField = (TextView) view.findViewById(R.id.tv_currency);
        Switch paidSwitch = (Switch) view.findViewById(R.id.sw_value);
        etInvoiceNo.setEnabled(false);
        etInvoiceDate.setEnabled(false);
        etInvoiceDueDate.setEnabled(false);
        etInvoiceTotal.setEnabled(false);
        etInvoiceBalance.setEnabled(false);
        String currencyCode = detailData.optString("currencyCode");
        String total = detailData.optString("total")+" "+currencyCode;
        String balance = detailData.optString("balance")+" "+currencyCode;
        etInvoiceNo.setText(detailData.optString("invoiceNumber"));
        etInvoiceDate.setText(detailData.optString("invoiceDate"));
        etInvoiceDueDate.setText(detailData.optString("dueDate"));
        etInvoiceTotal.setText(total);
        etInvoiceBalance.setText(balance);
        // The first invoice's amount cannot be edited here.
        if(position == 0) {
            etAmount.setEnabled(false);
        }
        etAmount.setText(amount);
        currencyCodeField.setText(currencyCode);
        // Any other markAsPaid value leaves the switch at its layout default.
        if("Y".equals(markAsPaid)){
            paidSwitch.setChecked(true);
        }else if("N".equals(markAsPaid)){
            paidSwitch.setChecked(false);
        }
        paidSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(context,v);
            }
        });
        // Kept so the save action can read the amount field and switch later.
        containerView = (ViewGroup) view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        // The shared menu's create item is shown as a text Save action.
        MenuItem saveAction = menu.findItem(R.id.action_create);
        saveAction.setVisible(true);
        saveAction.setTitle("Save");
        saveAction.setIcon(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AppCommonUtil.hideSoftKeyboard(context, getView());
                this.getActivity().onBackPressed();
                break;
            case R.id.action_create:
                // Kept so it can be put back if the new entry pushes the total over the cap.
                JSONObject oldPaymentObject = InvoiceRecordPayment.paymentObjectMap.get(String.valueOf(position));
                final JSONObject paymentObject = retrieveValueFromFragment(containerView,detailData);
                AppCommonUtil.hideSoftKeyboard(context, getView());
                double calAmount = 0;
                try {
                    String value = "0.0";
                    if(InvoiceRecordPayment.paymentObjectMap !=null){
                        // The new entry is written first so the sum below includes it.
                        InvoiceRecordPayment.paymentObjectMap.put(String.valueOf(position),paymentObject);
                        // Sums keys 0 to size-1, relying on setPaymentObject having stored one
                        // entry per row index.
                        for(int index=0;index<InvoiceRecordPayment.paymentObjectMap.size();index++) {
                            JSONObject paidAmountObject = InvoiceRecordPayment.paymentObjectMap.get(String.valueOf(index));
                            double totAmount = Double.parseDouble(paidAmountObject.optString("amount"));
                            calAmount = calAmount + totAmount;
                            // Running total is rounded to two decimals, and the cap check uses
                            // this rounded text. Example: entries 60.0 and 45.00 with a cap of
                            // "100" give "105.00", so the old entry is restored.
                            value = String.format(Locale.US, "%.2f", calAmount);
                        }
                        // Restore the previous entry when the sum of payments exceeds the entered amount
                        if(Double.parseDouble(value) > Double.parseDouble(totalAmount)){
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(context,"Alert", " Please enter " + " amount less than or equal to balance amount.".toLowerCase(Locale.getDefault()).trim(),1, this, "MandatoryCheck",0,containerView);
                            InvoiceRecordPayment.paymentObjectMap.put(String.valueOf(position),oldPaymentObject);
                        }
                    }
                } catch (Exception e) {
                    // A missing key or a non-numeric amount or cap lands here and is only logged.
                    // The new entry then stays in the map.
                    Log.d("RecordPaymentObject:", "onOptionsItemSelected: " + e.getMessage());
                }
                // The screen closes whether the entry was kept or restored.
                getFragmentManager().popBackStack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @param containerView this is the viewGroup from this we have to access the switch and edit text values
     *                      for storing in the paymentObjectMap.
     */
    private JSONObject retrieveValueFromFragment(ViewGroup containerView,JSONObject detailData){
        JSONObject retrivalObject = new JSONObject();
        try{
            retrivalObject.put("invoiceId",detailData.optString("id"));
            EditText etAmount= (EditText) containerView.findViewById(R.id.et_value);
            Switch paidSwitch = (Switch) containerView.findViewById(R.id.sw_value);
            String amount = etAmount.getText().toString();
            // An empty field or a lone "." is stored as "0.00" so the sum in onOptionsItemSelected
            // can parse it.
            if("".equals(amount) || ".".equals(amount) ){
                amount = "0.00";
            }
            retrivalObject.put("amount",amount);
            // Switch state becomes the Y/N markAsPaid flag.
            boolean isChecked = paidSwitch.isChecked();
            if(isChecked){
                retrivalObject.put("markAsPaid","Y");
            }else{
                retrivalObject.put("markAsPaid","N");
            }
        }catch (JSONException e){
            Log.d("RecordPaymentObject:","retrieveValueFromFragment: "+e.getMessage());
        }
        return retrivalObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAlertResponse(int button, String fromObj, View view) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            if (velvizaHomePage != null) {
                // Title shows the invoice number, with "Detail" as the second argument.
                velvizaHomePage.updateActionBarDetails(detailData.optString("invoiceNumber"), "Detail");
            }
        }
    }
}
