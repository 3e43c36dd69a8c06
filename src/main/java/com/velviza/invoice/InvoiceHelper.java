package com.velviza.invoice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Supplies invoice-specific values to the shared RenderHelper screens. Most getters pass straight
 * through to the InvoiceConstants singleton, so they reflect whatever that instance holds at call
 * time.
 */
public class InvoiceHelper extends RenderHelper {

    //For getting all the constant values we are maintaining a InvoiceConstant class.
    private InvoiceConstants invoiceConstants;

    /**
     * Parameterized Constructor of Invoice Helper class .
     */
    public InvoiceHelper(final Context context){
        super(context);
        //Get the InvoiceConstants object from the singleton object
        invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
    }



    /**
     * This method returns Invoice Web Layout.
     * @return - InvoiceWebLayout as String.
     */
    @Override
    public String getObjectWebLayout() {
        // The returned instance is discarded. Only the static invoiceConfigData field is read
        // after this call.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String objectLayoutData = VelvizaGlobalConfigData.
                invoiceConfigData.getInvoiceWebLayout(context);
        return objectLayoutData;
    }

    /**
     * This method returns the Module name .
     * @return Invoices -
     */
    public String getAppName() {
        // Fixed module name, not read from resources, unlike the search hint and empty message
        // below.
        return "Invoices";
    }

    /**
     * This method returns the hint for Search View.
     * @return Search hint -
     */
    public String getSearchHint(){
        return context.getResources().getString(R.string.search_invoice);
    }

    /**
     * This method returns the empty Message to be displayed when no records were returned on
     * search.
     * @return - Empty message.
     */
    public String getEmptyMessage() {
        return  context.getResources().getString(R.string.no_invoice);
    }

    /**
     * This method returns the Icon .when no records were returned on search.
     * @return - Empty Data Icon.
     */
    public int getEmptyDataIcon() {
        return R.drawable.noinvoices;
    }

    /**
     * This method returns the Address types List.
     * @return - Address Types List.
     */
    public List<DropDown> getAddressTypes() {
        return invoiceConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getStatusList() {
        return invoiceConstants.getStatusesEnabled();
    }



    /**
     * This method returns the Tags List for an Object.
     * @return - Tags List.
     */
    public List<DropDown> getTagsList() {
        return invoiceConstants.getTags();
    }

    /**
     * This method returns the Email Templates List for an Object.
     * @return - Email Templates List.
     */
    public List<DropDown> getEmailTemplateList() {
        return invoiceConstants.getEmailTemplates();
    }

    /**
     * This method returns the Invoice configuration Data .
     * @return -  Configuration Data.
     */
    public String getConfigData() {
        // Same pattern as getObjectWebLayout: the instance call's result is unused, and the static
        // invoiceConfigData field supplies the value.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String configData = VelvizaGlobalConfigData.
                invoiceConfigData.getInvoiceConfigData(context);
        return configData;
    }

    /**
     * This method returns the Invoice Collaboration options list.
     * @return - CollaborationOptions options list.
     */
    public List<String> getCollaborationOptions() {
        return invoiceConstants.getCollaborationOptions();
    }

    /**
     * This method returns the Invoice Collaboration options map.
     * @return - CollaborationOptions options map.
     */
    public Map<String,String> getCollaborationOptionsMap() {
        return invoiceConstants.getCollaborationOptionsMap();
    }

    /**
     * This method returns the Key Object Ref Id.
     * @return -  Key of ObjectReferenceId.
     */
    public String getObjectRefIdKey() {
        return invoiceConstants.getObjectRefIdKey();
    }

    /**
     * This method returns AssociationType  of the Object.
     * @return - AssociationType.
     */
    public String getAssociationType() {
        // Lowercase association key, which is kept distinct from the display name returned by
        // getAppName.
        return "invoices";
    }


    /**
     * This method returns the Privilege information about the current object.
     * @return - privilege info as Bundle.
     */
    public Bundle getPrivilegeInfo() {
        // Always returns null, so callers must cope with a missing privilege Bundle.
        return null;
    }

    /**
     * This method returns the DefaultHomePage association Name.
     * @return - DefaultHomePage Page Name.
     */
    public String getDefaultHomePage() {
        return invoiceConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return invoiceConstants.getDefaultMenuId();
    }


    /**
     * This method returns the available Team List.
     * @return -  team list.
     */
    public List<DropDown> getTeams() {
        return invoiceConstants.getTeamList();
    }

    /**
     * This method returns the List layout of the object.
     * @return -  ListView Layout.
     */
    @Override
    public List<ListHelper> getListLayout() {
        // Always returns null; no list layout is supplied for invoices.
        return null;
    }

    /**
     * This method returns the Quick Links of the object.
     * @return -  Quick Links.
     */
    @Override
    public JSONArray getQuickLinks() {
        return invoiceConstants.getQuickLinks();
    }

    /**
     * This method returns the Collaboration Details of the object.
     * @return - CollaborationDetails.
     */
    public JSONArray getCollaborationArray() {
        return invoiceConstants.getCollaborationArray();
    }

    /**
     * Always returns null.
     */
    public String getIsHashTagEnable() {
        return null;
    }

    @Override
    public List<DropDown> get360Objects() {
        return invoiceConstants.get360Objects();
    }

    @Override
    public String getDefault360Object() {
        return invoiceConstants.getDefault360Object();
    }

    @Override
    public Map<String, String> getViewSetting() {
        // Always returns null.
        return null;
    }

    /**
     * Always returns null.
     */
    public Map<String, String> getMobileViewList() {
        return null;
    }

    @Override
    public String getIsAutoGenerate() {
        return invoiceConstants.getAutoGenerate();
    }

    /**
     * This method returns the text color of the top right item in the list view.
     * @return -  Text color.
     */
    @Override
    public int getListTopRightColor() {
        // List text colours are fixed to black rather than taken from configuration.
        return Color.BLACK;
    }

    /**
     * To set the visibility for the top right item in the list view.
     */
    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    /**
     * This method returns the text color of the bottom left item in the list view.
     * @return -  Text color.
     */
    @Override
    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomRightColor() {
        return Color.BLACK;
    }

    public String getIsMultiCurrency(){
        return invoiceConstants.getIsMultiCurrency();
    }

    public List<DropDown> getRecurringInvoicesListEnabled() {
        return invoiceConstants.getRecurringInvoicesListEnabled();

    }

    /**
     * Package-private, so only classes in com.velviza.invoice can call it.
     */
    List<DropDown> getCurrencyList(){
        return invoiceConstants.getCurrencyList();

    }

    public List<DropDown> getPaymentTearmList(){
        return invoiceConstants.getInvoicePaymentTermList();

    }
    public List<DropDown> getPdfTemplatesList(){
        return invoiceConstants.getPdfTemplatesList();

    }
    /**
     * ItemCreate offers only this list when the taxation type is "SINGLE_TAX". Otherwise it shows
     * these entries first, followed by the multi-rate ones.
     */
    public List<DropDown> getSingleRateTaxesList(){
        return invoiceConstants.getSingleRateTaxesList();

    }
    public List<DropDown> getMultiRateTaxesList(){
        return invoiceConstants.getMultiRateTaxesList();

    }

    /**
     * Package-private, so it is visible only within com.velviza.invoice.
     */
    List<DropDown> getDelayTermList(){
        return invoiceConstants.getDelayTermList();

    }


    public List<DropDown> getRecurringBillingListEnabled() {
        return invoiceConstants.getRecurringBillingListEnabled();

    }

    public List<DropDown> getInvoiceQueueListEnabled() {
        return invoiceConstants.getInvoiceQueueListEnabled();

    }

    String notesToCustomer(){
        return invoiceConstants.getNotesToCustomer();

    }

    public String getTaxationLevel(){
        return invoiceConstants.getTaxationLevel();

    }

    /**
     * ItemCreate compares this value with "SINGLE_TAX" to decide whether multi-rate taxes are
     * offered for an item's tax code.
     */
    public String getTaxationType(){
        return invoiceConstants.getTaxationType();

    }

    public String getIsExistingBalanceEnable(){
        return invoiceConstants.getIsExistingBalanceEnable();

    }

    /**
     * Package-private, so it is visible only within com.velviza.invoice.
     */
    String getIsOverPaymentEnable(){
        return invoiceConstants.getIsOverPaymentsEnabled();

    }

    public String getIsPaymentSummaryEnable(){
        return invoiceConstants.getIsPaymentSummaryEnable();
    }

    public String getIsDelayTermEnable(){
        return invoiceConstants.getIsDelayTermEnable();
    }

    public JSONObject getIndexObject(){
        return invoiceConstants.getIndexObject();
    }

    List<DropDown> getPaymentMethodList(){
        return invoiceConstants.getInvoicePaymentMethodList();
    }

    public String getIsItemPricingEnabled(){
        return invoiceConstants.getIsItemPricingEnabled();
    }

    public String getIsRecurringBillingEnabled(){
        return invoiceConstants.getIsRecurringBillingEnabled();
    }

    public String getIsRecurringInvoicesEnabled(){
        return invoiceConstants.getIsRecurringInvoicesEnabled();
    }

    /**
     * Package-private, so it is visible only within com.velviza.invoice.
     */
    List<DropDown> getRecurringChargeList(){
        return invoiceConstants.getRecurringChargeList();
    }

    String getDefaultPdfTemplate(){
        return invoiceConstants.getDefaultPdfTemplate();
    }


}
