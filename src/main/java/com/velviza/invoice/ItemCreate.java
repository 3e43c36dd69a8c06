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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemCreate  extends Fragment implements OnHttpResponse , OnAlertResponse{

    /**
     * Hosting activity, set in onCreateView; the action bar and picker code casts it to
     * VelvizaHomePage.
     */
    private Context context;

    private InvoiceHelper invoiceHelper;

    private AppCommonUtil commonUtil;

    ViewGroup containerView;

    /**
     * Holds the values read from the form and is reused across Save presses; the createNewItem
     * request sends its contents as itemDetails.
     */
    private JSONObject retrivalObject;

    /**
     * Stays "N" until the getItemConfig response arrives. If Save is pressed before then, the item
     * number is still checked as mandatory.
     */
    private String isAutoGenerate = "N";

    /**
     * Caller-supplied origin; only "Select Invoice Item" loads the invoice tax lists and adds the
     * invoice object id to the picker arguments.
     */
    private String fromObject;

    private ViewGroup itemTaxCodeContainer;

    DefaultConstants defaultConstants;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.invoice_item_create, container, false);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments, because a null bundle throws here.
        fromObject =  bundle.getString("fromObject");
        String analyticsScreen = bundle.getString("analytics_screenName");
        itemTaxCodeContainer = (LinearLayout) view.findViewById(R.id.item_tax_code_container);
        containerView = (ViewGroup) view;
        context = getActivity();
        retrivalObject = new JSONObject();
        invoiceHelper = new InvoiceHelper(context);
        commonUtil = new AppCommonUtil(context);

        // Runs after invoiceHelper is created, because the tax lists are read through it.
        setItemTaxCode(itemTaxCodeContainer);

        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String currencyCode = defaultConstants.getUserData().getCurrencyCode();
        TextView priceCurrencyCode = (TextView) view.findViewById(R.id.tv_currency);
        TextView salesRepCurrencyCode = (TextView) view.findViewById(R.id.tv_salescurrency);
        // The response is handled in onHttpResponse under the tag "getItemConfig", where it may
        // disable the item number field.
        getItemConfig();
        AppAnalyticsUtil.setAnalytics(analyticsScreen + ": Add Item");
        priceCurrencyCode.setText(currencyCode);
        salesRepCurrencyCode.setText(currencyCode);
        // Called directly so the "Add Item" title is set on first creation, not only when a hidden
        // fragment is shown again.
        onHiddenChanged(false);

        return view;
    }

    /**
     * Wires the tax-code row: tapping the value area opens a CommonOptionsList picker, and the
     * remove icon clears the current choice. The row's options come from the invoice tax lists
     * chosen by taxation type.
     */
    private void setItemTaxCode(ViewGroup itemIaxCodeContainer) {
        final TextView valueField;
        final ViewGroup vgValueContainer;
        final ImageView ivRemove;
        valueField = (TextView) itemIaxCodeContainer.findViewById(R.id.tv_value);
        vgValueContainer = (ViewGroup) itemIaxCodeContainer.findViewById(R.id.rl_value_container);

        ivRemove = (ImageView) itemIaxCodeContainer.findViewById(R.id.iv_remove);
        ivRemove.setImageResource(R.drawable.ic_action_next_item);

        vgValueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(context,v);
                // The container's tag holds the options handed to the picker, which also receives
                // the value field and the remove icon.
                Object options = vgValueContainer.getTag();
                CommonOptionsList commonOptionsList = new CommonOptionsList();
                commonOptionsList.initCommonOptionsList(valueField,ivRemove,options,null);
                Bundle bundle = new Bundle();
                bundle.putString("modifiedLabel","Tax Code");
                bundle.putString("tagName","taxCode");
                bundle.putString("isFrom","Create");
                // The invoice object id is added only when the form was opened from invoice item
                // selection.
                if("Select Invoice Item".equals(fromObject)){
                    bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
                }
                commonOptionsList.setArguments(bundle);

                // Requires the host activity to be VelvizaHomePage; the cast throws for any other
                // activity class.
                VelvizaHomePage velvizaHomePage = ((VelvizaHomePage)context);
                if( velvizaHomePage != null ){
                    velvizaHomePage.switchFragment(commonOptionsList, "CommonOptions");
                }
            }
        });

        // Clears both text and tag, so retrieveValueFromFragment leaves taxCodeId out of the saved
        // item.
        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valueField.setText("");
                valueField.setTag(null);
                ivRemove.setClickable(false);
                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                AppCommonUtil.hideSoftKeyboard(context,v);
            }
        });

        // The remove icon starts inactive because no tax code is selected yet.
        ivRemove.setClickable(false);
        List<DropDown> singleList = null;
        List<DropDown> multiList = null;
        // For any other origin both lists stay null, so neither branch below fills the picker.
        if("Select Invoice Item".equals(fromObject)){
            singleList = invoiceHelper.getSingleRateTaxesList();
            multiList = invoiceHelper.getMultiRateTaxesList();
        }
        // With SINGLE_TAX only the single-rate taxes are offered. For any other taxation type both
        // lists are merged, single-rate entries first, then multi-rate.
        if("Select Invoice Item".equals(fromObject) && "SINGLE_TAX".equals(invoiceHelper.getTaxationType())) {
            if (singleList != null) {
                AppCommonUtil.updateSelectListValues(itemIaxCodeContainer, singleList);
            }
        }else if(singleList != null && multiList != null){
            List<DropDown> taxesList = new ArrayList<>();
            taxesList.addAll(singleList);
            taxesList.addAll(multiList);
            AppCommonUtil.updateSelectListValues(itemIaxCodeContainer,taxesList);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Reuses the activities menu but shows its create item as a text-only "Save" action.
        inflater.inflate(R.menu.activities_menu, menu);
        MenuItem i =  menu.findItem(R.id.action_create);
        i.setVisible(true);
        i.setTitle("Save");
        i.setIcon(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the Save action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) context);
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails("Add Item",null);
            }

        }
    }


    /**
     * This event is triggered whenever an item in the action bar is
     * selected, It may either be an action view or an action popup which will
     * be on either on the Right side or on the Overflow popup depending
     * upon the space constraints.
     *
     * @param item Menu Item gives the Menu Item that was selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home: {
                AppCommonUtil.hideSoftKeyboard(context, getView());
                getActivity().onBackPressed();
                break;
            }
            case R.id.action_create:{
                // A null result means a check failed and an alert was shown, or an exception was
                // logged; in either case nothing is sent.
                JSONObject objectData = retrieveValueFromFragment(containerView);

                if(objectData != null) {
                    final String url = "dao/v6/items?a=checkItemDetailsExists";
                    final String itemName = objectData.optString("itemName");
                    final String itemCode = objectData.optString("itemCode");
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("itemCode", itemCode));
                    params.add(new VelvizaNameValuePair("itemName", itemName));
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    // The response is tagged "isItemExists", so onHttpResponse either creates the
                    // item or reports a duplicate.
                    commonUtil.executeHttpCall(context, url, params, this, "get", "isItemExists", false,true);
                }
                break;
            }
            default:break;

        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the fields in a fixed order: name, number, description, price, commission, then tax
     * code. The first failed check shows an alert that points at the offending field and returns
     * null. Any exception, such as a non-numeric amount failing Double.parseDouble, is logged and
     * also returns null, but without an alert. On success it returns the shared retrivalObject.
     */
    private JSONObject retrieveValueFromFragment(ViewGroup pageContainer) {

        itemTaxCodeContainer = (LinearLayout) pageContainer.findViewById(R.id.item_tax_code_container);
        LinearLayout priceContainer = (LinearLayout) pageContainer.findViewById(R.id.price_container);
        LinearLayout salesRepContainer = (LinearLayout) pageContainer.findViewById(R.id.sales_commission_container);

        Double priceAmount = 0D;
        Double salesRepAmount = 0D;

        try{
            EditText itemName = (EditText) pageContainer.findViewById(R.id.et_item_name);
            if(itemName != null){
                String value = itemName.getText().toString().trim();
                retrivalObject.put("itemName", value);
                // The account id is always sent empty for items created here.
                retrivalObject.put("accountId","");
                // The value is trimmed first, so a name of only spaces counts as missing.
                if("".equals(value)){
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert",
                            "Please enter "+" item Name".toLowerCase(Locale.getDefault()).trim() +"."
                            ,
                            1, this, "MandatoryCheck",0,itemName);
                    return null;
                }
            }

            EditText itemNo = (EditText) pageContainer.findViewById(R.id.et_item_no);
            if(itemNo != null){
                // In auto-generate mode the field's placeholder text is ignored and an empty code
                // is sent.
                if("Y".equals(isAutoGenerate)){
                    retrivalObject.put("itemCode","");
                }else{
                    String value = itemNo.getText().toString().trim();
                    retrivalObject.put("itemCode", value);
                    if("".equals(value)){
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert",
                                "Please enter "+" item number."
                                ,
                                1, this, "MandatoryCheck",0,itemNo);
                        return null;
                    }
                }
            }

            EditText description = (EditText) pageContainer.findViewById(R.id.et_item_desctiption);
            if(itemName != null){
                // Unlike name and number, the description is stored untrimmed.
                String value = description.getText().toString();
                retrivalObject.put("description", value);
            }

            if(priceContainer != null) {
                EditText amountValue = (EditText) priceContainer.findViewById(R.id.et_value);
                TextView currencyCode = (TextView) priceContainer.findViewById(R.id.tv_currency);
                String value = amountValue.getText().toString();
                String currencyCodeValue = currencyCode.getText().toString();
                // An empty value or a lone "." counts as zero. For example, "." becomes "0.0" and
                // parses to 0.0. The stored value is the string, so "12." is sent as "12." while
                // 12.0 is used for the comparison.
                if("".equals(value) || ".".equals(value)) {
                    value = "0.0";
                }
                priceAmount = Double.parseDouble(value);
                retrivalObject.put("itemPrice", value);
                retrivalObject.put("currencyCode", currencyCodeValue);
            }
            if(salesRepContainer != null) {
                EditText amountValue = (EditText) salesRepContainer.findViewById(R.id.commission_value);
                String value = amountValue.getText().toString();
                if("".equals(value) || ".".equals(value)) {
                    value = "0.0";
                }
                salesRepAmount = Double.parseDouble(value);
                retrivalObject.put("salesRepCommissionAmount", value);
            }

            // The commission may equal the price but not exceed it. Price 10 with commission 12
            // fails and focuses the commission field; 10 and 10 passes. A missing container leaves
            // its amount at 0.
            if(priceAmount<salesRepAmount){
                AlertDialogUtil alert = new AlertDialogUtil();
                EditText amountValue = null;
                if(salesRepContainer != null) {
                    amountValue = (EditText) salesRepContainer.findViewById(R.id.commission_value);
                }

                alert.alertDialogBuilder(context, "Alert",
                        "Sales Rep. Commission "+" should be less than item price".toLowerCase(Locale.getDefault()).trim() +"."
                        ,
                        1, this, "MandatoryCheck",0,amountValue);
                return null;
            }

            // Removed first so a tax code from an earlier Save does not remain after the user
            // clears it.
            retrivalObject.remove("taxCodeId");
            if(itemTaxCodeContainer != null){
                TextView tvValue = (TextView) itemTaxCodeContainer.findViewById(R.id.tv_value);
                // A tax code is taken only when the field has both a tag and visible text. The tag
                // is the chosen DropDown, and only its id is sent.
                if(tvValue != null && tvValue.getTag() != null && !"".equals(tvValue.getText())){

                    Object tag = tvValue.getTag();
                    String id = ((DropDown) tag).getId();
                    retrivalObject.put("taxCodeId",id);
                }
            }

        } catch (Exception e) {
            Log.d("InvoiceRecordPayment:", "retrieveDataFromReferenceNo: "+e.getMessage());
            return null;
        }

        return retrivalObject;
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        if(responseString != null) {
            try {
                JSONObject responseObject = new JSONObject(responseString);
                if ("isItemExists".equals(fromObject)) {
                    String isExists = responseObject.optString("isExists");
                    // Only "N" goes on to creation. Any other value, including a missing key
                    // (which optString returns as ""), shows the duplicate alert.
                    if("N".equals(isExists)){
                        if (retrivalObject != null) {
                            final String url = "dao/invoiceweb?a=createNewItem";
                            ConnectionList params = new ConnectionList();
                            // Sends the object built by the most recent successful validation.
                            params.add(new VelvizaNameValuePair("itemDetails", retrivalObject.toString()));
                            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            commonUtil.executeHttpCall(context, url, params, this, "post", "createNewItem", false, true);
                        }
                    }else{
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert",
                                "Item Name and Item Number combination already exists."+"Please choose another one."
                                ,
                                1, this, "MandatoryCheck",0,null);
                    }
                }else if("createNewItem".equals(fromObject)){
                    String itemId = responseObject.optString("itemId");
                    // The newly created item's id is used to fetch its price-list data, with an
                    // empty account id.
                    final String url = "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId";
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("productId", itemId));
                    params.add(new VelvizaNameValuePair("accountId", ""));
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    commonUtil.executeHttpCall(context, url, params, this, "post", "customerPriceList", false, true);
                } else if ("customerPriceList".equals(fromObject)) {
                    Fragment fragment = null;
                    String taxCodeId = "";
                    // The caller is found by the tag passed in as "fragmentName". If no caller or
                    // no caller arguments are found, nothing is written back, but the form is
                    // still popped.
                    String fragmentName = getArguments().getString("fragmentName", null);
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        fragment = (Fragment) getFragmentManager().findFragmentByTag(fragmentName);
                    }
                    String itemId = responseObject.optString("itemId");
                    String itemName = responseObject.optString("itemName");
                    if (fragment != null && fragment.getArguments() != null) {
                        fragment.getArguments().putString("itemId", itemId);
                        fragment.getArguments().putString("itemName", itemName.trim());
                        // The tax code comes from appFinTax when that key is present; otherwise it
                        // is sent as an empty string.
                        if (responseObject.has("appFinTax")) {
                            JSONObject appFinTax = responseObject.optJSONObject("appFinTax");
                            taxCodeId = appFinTax.optString("taxCodeId");
                        }
                        // The returned item is handed back with a quantity of one and the resolved
                        // tax code, as an "Item" object string.
                        responseObject.put("inventoryQuantity", "1");
                        responseObject.put("taxCodeId", taxCodeId);
                        fragment.getArguments().putString("objectType", "Item");
                        fragment.getArguments().putString("itemObject", responseObject.toString());
                    }
                    // Leaves the form and returns to the caller, then clears the progress overlay.
                    getFragmentManager().popBackStack();
                    ProgressOverlay.removeProgress();
                } else if ("getItemConfig".equals(fromObject)) {
                    // A missing flag defaults to "Y", which turns on auto-generation.
                    isAutoGenerate = responseObject.optString("isAutoGenerate", "Y");
                    EditText itemNo = (EditText) containerView.findViewById(R.id.et_item_no);
                    if ("Y".equals(isAutoGenerate)) {
                        // Shows the auto-generate placeholder and locks the field so the user
                        // cannot type a number.
                        itemNo.setText(getResources().getString(R.string.auto_generate_string));
                        itemNo.setEnabled(false);
                    }
                    ProgressOverlay.removeProgress();
                }
            } catch (JSONException jsonException) {
                Log.d("ItemCreate", "onHttpResponse: "+jsonException.getMessage());
            }
        }

    }

    @Override
    public void onAlertResponse(int button, String fromObj, View view) {
        // Mandatory-check alerts carry the field that failed, and focus moves back to it. The
        // duplicate-item alert passes a null view.
        if("MandatoryCheck".equals(fromObj)) {
            AppCommonUtil.setFocusToField(view);
        }
    }

    /**
     * Requests the item configuration with the session key; the response under "getItemConfig"
     * sets isAutoGenerate.
     */
    public void getItemConfig() {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/item?a=getItemConfigurationData", params , this, "get", "getItemConfig",false,true);

    }

}
