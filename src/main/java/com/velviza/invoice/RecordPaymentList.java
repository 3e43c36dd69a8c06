/*
 * Shows the invoices a recorded payment can be spread over, and splits the entered amount across
 * them. intRecordPaymentList must be called before the view is created. It walks the invoice JSON
 * array in order and turns each entry into a DropDown row. Each row gets as much of the remaining
 * amount as its balance needs, and a matching payment entry goes into
 * InvoiceRecordPayment.paymentObjectMap under the row index as text. onViewCreated lists the rows,
 * and tapping one opens RecordPaymentViewObject with that row's index, share, paid flag, the row
 * count and the original amount.
 */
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecordPaymentList which shows the Velviza invoice List in RecordPayment.
 */
public class RecordPaymentList extends Fragment{
    /**
     * Rows in array order; the adapter and the click handler read this same list, so a row's
     * position is also its key in paymentObjectMap.
     */
    private List<DropDown> detailList;
    private Context context;
    JSONArray detailData;
    /**
     * Amount still left to allocate; amountCalculation lowers it after each invoice, so each row
     * sees only what earlier rows left.
     */
    String amount;
    /**
     * Full amount as entered, unchanged by the allocation, so the detail screen can cap the sum of
     * all payments against it.
     */
    String passAmount;
    InvoiceHelper invoiceHelper;
    /**
     * intRecordPaymentList is intializing the detailData, detailList and amount.
     * @param detailData {@link JSONArray} is used for store the values.
     * @param amount is Record payment Field which we are passing there..
     */
    public void intRecordPaymentList(JSONArray detailData, String amount) {
        invoiceHelper = new InvoiceHelper(context);
        this.detailData = detailData;
        detailList = new ArrayList<>();
        this.amount = amount;
        passAmount = amount;
        // Runs after amount is set, because each row's share is taken from that running remainder.
        setDropDownList(detailData);

    }

    /**
     * @param detailData set the dropdown field for the screen by getting values from detaiData
     */
    private void setDropDownList(JSONArray detailData) {
        if (detailData != null && detailData.length() > 0) {
            for (int index = 0; index < detailData.length(); index++) {
                JSONObject detailObject = detailData.optJSONObject(index);
                DropDown dropDown = new DropDown();
                // The balance is kept on the row as its dependent id and is the most this invoice
                // can receive.
                String balance = detailObject.optString("balance");
                dropDown.setName(detailObject.optString("invoiceNumber"));
                dropDown.setType(detailObject.optString("invoiceDate"));
                dropDown.setSubject(detailObject.optString("total"));
                dropDown.setCustomMessage(detailObject.optString("currencyCode"));
                dropDown.setDependentId(balance);
                // Must run before setPaymentObject, because amountCalculation is what sets the
                // row's Y/N paid flag that setPaymentObject copies.
                dropDown.setId(amountCalculation(amount, balance, dropDown));
                dropDown.setJsonObject(detailObject);
                detailList.add(dropDown);
                // The key is the index as text, such as "0" or "1", which the detail screen uses
                // to look entries up by list position.
                setPaymentObject(index,dropDown);
            }
        }
    }

    /**
     * @param index of the detailData LIst ( InitialLoop )
     * setPaymentObject is create the paymentObject inside the loop and
     * is used to store the full paymentObject map.
     * Here we are setting the amount, markAsPaid, invoiceId.
     */
    private void setPaymentObject(int index,DropDown dropDown) {
        // The row's id holds the share chosen by amountCalculation, and its conversion rate holds
        // the paid flag, so the map entry mirrors what the list shows.
        String amount = dropDown.getId();
        String markAsPaid = dropDown.getConversionRate();
        String invoiceId = dropDown.getJsonObject().optString("id");
        JSONObject detailObject = new JSONObject();
        try {
            detailObject.put("amount", amount);
            detailObject.put("markAsPaid", markAsPaid);
            detailObject.put("invoiceId", invoiceId);
            // Putting the same key again replaces the earlier entry, so a second call to
            // intRecordPaymentList overwrites entries from index 0 upward.
            InvoiceRecordPayment.paymentObjectMap.put(String.valueOf(index), detailObject);
        }catch(JSONException e){
            // On a JSON error the entry is only logged, and that index gets no new entry.
            Log.d("RecordPaymentList","setPaymentObject: "+e.getMessage());
        }
    }

    /**
     * @param amount the record amount is passed from RecordPayment Value.
     * @param balance this is the values of each invoice.
     * @param dropDown this stores the data from the detail data and set.
     * @return returns the paidAmount.
     */
    private String amountCalculation(String amount, String balance, DropDown dropDown){
        // Stays 0.0 when amount or balance is empty, and in that case no paid flag is set on the
        // row.
        double paidAmount = 0.0;
        if(amount !=null && !"".equals(amount) && (balance !=null && !"".equals(balance))){
            double total = Double.parseDouble(amount);
            double balanceAmount = Double.parseDouble(balance);
            // Example with 100.00 entered and balances 30, 50 and 40: the first invoice takes this
            // branch, gets 30 and leaves "70.00"; the second gets 50 and leaves "20.00".
            if(total >= balanceAmount && !"0.00".equals(amount) && balanceAmount >= 0.0){
                double res = total - balanceAmount;
                // Formatted with Locale.US so the text always has a dot and parses again for the
                // next invoice.
                this.amount = String.format(Locale.US,"%.2f",res);
                paidAmount = balanceAmount;
                dropDown.setConversionRate("Y");
            }else if("0.00".equals(amount)){
                paidAmount  = 0;
                dropDown.setConversionRate("N");
            }else{
                // In the example, the third invoice (balance 40) arrives here with 20 left, takes
                // all 20, and the remainder becomes "0.00". A negative balance receives nothing
                // and leaves the remainder unchanged.
                if(balanceAmount >= 0.0){
                    paidAmount  = total;
                    this.amount = "0.00";
                }
                dropDown.setConversionRate("N");
            }
        }
        // Returned through String.valueOf, so a share reads like "30.0" rather than with two
        // decimals.
        return String.valueOf(paidAmount);
    }

    /**
     * <p>
     *     Life Cycle Method of Fragment.
     *         1. This is called when the fragment instance is being created for first time.
     *         2. Initializing the variable.
     *         3. Returning the View from this callback that has to be displayed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context must be set before onHiddenChanged, which casts it to the home page to set
        // the title.
        context = getActivity();
        // Called directly so the action bar title is set on first display, not only when the
        // fragment is shown again later.
        onHiddenChanged(false);
        String analyticsScreenName = "Invoice : Record Payment : List";
        AppAnalyticsUtil.setAnalytics(analyticsScreenName);
        return inflater.inflate(R.layout.common_options_list, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A null context skips the title update; otherwise the hosting activity must be a
            // VelvizaHomePage for the cast to succeed.
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails("List of Invoice", null);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lvOptions = (ListView) view.findViewById(R.id.lv_options);
        TextView tvNoViewsFound = (TextView) view.findViewById(R.id.tv_no_views_found);
        // If intRecordPaymentList was never called, the list is null and neither view's visibility
        // is changed.
        if (detailList != null) {
            if (detailList.size() > 0) {
                if (detailList.get(0) instanceof DropDown) {
                    List<DropDown> optionsList = detailList;
                    ObjectListAdapter adapter = new ObjectListAdapter(optionsList);
                    lvOptions.setAdapter(adapter);

                    lvOptions.setVisibility(View.VISIBLE);
                    tvNoViewsFound.setVisibility(View.GONE);
                }
            } else {
                lvOptions.setVisibility(View.GONE);
                tvNoViewsFound.setVisibility(View.VISIBLE);
            }
        }
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads detailList rather than the adapter; both hold the same list object, so
                // positions agree.
                DropDown dropDown = detailList.get(position);
                if (dropDown != null) {
                    JSONObject selectedObject = dropDown.getJsonObject();
                    // The row's share becomes the prefilled amount on the detail screen, and its
                    // paid flag sets the switch there.
                    String totalAmount = dropDown.getId();
                    String markAsPaid = dropDown.getConversionRate();
                    RecordPaymentViewObject recordPaymentListView = new RecordPaymentViewObject();
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        // passAmount, not the reduced amount field, is passed as the limit that
                        // all payments together may not exceed.
                        recordPaymentListView.initRecordPaymentListView(selectedObject,totalAmount, markAsPaid, position,detailList.size(),passAmount);
                        velvizaHomePage.switchFragment(recordPaymentListView, AppConstants.OBJECT_INVOICE + "RecordPaymentViewObject");
                        velvizaHomePage.updateIsActionBarTitleEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The keyboard is hidden before going back so it does not stay over the previous
                // screen.
                AppCommonUtil.hideSoftKeyboard(context, getView());
                this.getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the DropDown rows; an item's id is simply its position.
     */
    private class ObjectListAdapter extends BaseAdapter {

        List<DropDown> list;

        private ObjectListAdapter(List<DropDown> object){
            list = object;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {

            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            if(convertView == null) {
                // A new row is inflated only when no recycled view is given.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_row, parent, false);
            }

            // A new holder is built on every call and stored as the tag, but the tag is never read
            // back here.
            ViewHolder holder = new ViewHolder();
            holder.tvField1 = (TextView) convertView.findViewById(R.id.item_top_left);
            holder.tvField2 = (TextView) convertView.findViewById(R.id.item_top_right);
            holder.tvField3 = (TextView) convertView.findViewById(R.id.item_bottom_left);
            holder.tvField4 = (TextView) convertView.findViewById(R.id.item_bottom_right);

            DropDown object = list.get(position);

            holder.tvField1.setText(object.getName());
            holder.tvField2.setText(object.getType());

            // Example: a row with total 250.00, currency code EUR and share 30.0 shows "Tot:
            // 250.00 EUR" and "Amt: 30.0 EUR".
            String total ="Tot: "+object.getSubject()+" "+ object.getCustomMessage();
            String amount = "Amt: "+object.getId()+" "+ object.getCustomMessage();

            holder.tvField3.setText(total);
            holder.tvField4.setText(amount);
            convertView.setTag(holder);

            return convertView;
        }

        class ViewHolder {
            TextView tvField1, tvField2, tvField3, tvField4;
        }
    }
}
