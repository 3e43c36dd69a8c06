/*
 * Keeps one lazily created, process-wide instance whose fields are written and read only through
 * plain setters and getters, so each value is exactly the object last handed in, with no copying,
 * checking or defaults beyond null, false and 0. Values are shared by reference: a list or map
 * passed to a setter and later changed by its owner changes what every reader sees, and a caller
 * that edits a returned collection edits the shared state. The HomeViewsObject half mixes stored
 * values with fixed answers: some methods return null or literal values, and three build texts
 * from string resources through the stored context. A caller must run setContext before those text
 * getters and must fill the config values before reading them.
 */
package com.velviza.invoice;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide holder of the invoice app's configuration, reached only through
 * getInvoiceConstantsInstance(). InvoiceConfigData fills it, InvoiceHelper reads it for the invoice
 * screens, and InvoiceCreate keeps the billing/shipping/e-mail/phone choices of the open form in
 * it. It also answers the HomeViewsObject queries for invoices. Most getters return whatever was
 * last set, so they return null until a setter has run. Nothing clears it on log-out.
 */
public class InvoiceConstants implements HomeViewsObject {

    /**
     * Null until the first call to getInvoiceConstantsInstance; being static, it then lives as
     * long as the class stays loaded, so values set on one screen are still there on the next.
     */
    private static InvoiceConstants invoiceConstants = null;

    /**
     * Every list below is the very object passed to its setter, stored without a copy, and stays
     * null until that setter runs.
     */
    private List<DropDown> addressTypeEnabled, addressTypeList;
    private List<DropDown> currencyList, delayTermList, emailTemplates;
    private List<DropDown> invoicePaymentMethodList, invoicePaymentTermList;
    private List<DropDown> invoiceQueueList, invoiceQueueListEnabled;
    private List<DropDown> invoiceStatusesList, invoiceStatusesListEnabled;
    private List<DropDown> multiRateTaxesList, singleRateTaxesList, pdfTemplatesList;
    private List<DropDown> recurringBillingList, recurringBillingListEnabled;
    private List<DropDown> recurringChargeList;
    private List<DropDown> recurringInvoicesList, recurringInvoicesListEnabled;
    private List<DropDown> labelsList, app360Objects;
    private List<DropDown> sharedViews, myViews;
    /**
     * Read and written through getDefault360Object and set360Objects' companion
     * setDefault360Object; it holds an id as text, not a DropDown.
     */
    private String default360ObjectId;
    private String autoGenerate;
    private String defaultHomePage, defaultMenuId, defaultPdfTemplate;
    /**
     * These flags are kept as text rather than booleans, so readers compare the string themselves,
     * and a null means the setter has not run yet rather than that the flag is off.
     */
    private String isDelayTermEnable, isExistingBalanceEnable, isItemPricingEnabled;
    private String isMultiCurrency, isOverPaymentsEnabled, isPaymentSummaryEnable;
    private String isRecurringBillingEnabled, isRecurringInvoicesEnabled;
    private String notesToCustomer, taxationLevel, taxationType;
    /**
     * Choices of the open invoice form, keyed by the position value of their spinner.
     */
    private Map<String, DropDown> billingList, shippingList, emailList, phoneList;
    /**
     * Stored as the JSONArray objects handed in; a caller that adds to or removes from one of them
     * after setting it changes what later getters return.
     */
    private JSONArray viewSecuritySettings, quickLinks, collaborationArray;
    private List<String> invoiceHomeViews, collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    /**
     * The record an invoice is being created from (set before InvoiceCreate opens).
     */
    private JSONObject indexObject;
    /**
     * These three values are only written in this class; each keeps the last DropDown passed to
     * its setter.
     */
    private DropDown createInvoiceData, createFromInvoiceData, defaultEmailTemplate;
    /**
     * Starts false, so isHasManagePrivilege reports no manage privilege until
     * setHasManagePrivilege(true) runs.
     */
    private boolean hasManagePrivilege = false;
    /**
     * Stays 0 until setInvoiceConfigRev is called.
     */
    private long invoiceConfigRev = 0;
    /**
     * Must be set through setContext before the resource-string getters run.
     */
    private Context context;

    /**
     * Private so that instances come only from getInvoiceConstantsInstance().
     */
    private InvoiceConstants() {
    }

    /**
     * Builds the instance lazily on the first call and returns that same object afterwards.
     */
    public static InvoiceConstants getInvoiceConstantsInstance() {
        // The instance is created on the first call only; every later call skips this branch and
        // returns the same object, so all readers and writers share one set of fields.
        if (invoiceConstants == null) {
            invoiceConstants = new InvoiceConstants();
        }
        return invoiceConstants;
    }

    /**
     * Returns the stored reference itself, so the caller gets the live shared list, not a snapshot
     * of it.
     */
    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    public List<DropDown> getCurrencyList() {
        return currencyList;
    }

    public void setCurrencyList(List<DropDown> currencyList) {
        this.currencyList = currencyList;
    }

    public List<DropDown> getDelayTermList() {
        return delayTermList;
    }

    public void setDelayTermList(List<DropDown> delayTermList) {
        this.delayTermList = delayTermList;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public List<DropDown> getInvoicePaymentMethodList() {
        return invoicePaymentMethodList;
    }

    public void setInvoicePaymentMethodList(List<DropDown> invoicePaymentMethodList) {
        this.invoicePaymentMethodList = invoicePaymentMethodList;
    }

    public List<DropDown> getInvoicePaymentTermList() {
        return invoicePaymentTermList;
    }

    public void setInvoicePaymentTermList(List<DropDown> invoicePaymentTermList) {
        this.invoicePaymentTermList = invoicePaymentTermList;
    }

    /**
     * Replaces the whole stored reference; the list object held before is dropped here, not
     * cleared, so anyone still holding the old list keeps it unchanged.
     */
    public void setInvoiceQueueList(List<DropDown> invoiceQueueList) {
        this.invoiceQueueList = invoiceQueueList;
    }

    public List<DropDown> getInvoiceQueueListEnabled() {
        return invoiceQueueListEnabled;
    }

    public void setInvoiceQueueListEnabled(List<DropDown> invoiceQueueListEnabled) {
        this.invoiceQueueListEnabled = invoiceQueueListEnabled;
    }

    public void setInvoiceStatusesList(List<DropDown> invoiceStatusesList) {
        this.invoiceStatusesList = invoiceStatusesList;
    }

    public void setInvoiceStatusesListEnabled(List<DropDown> invoiceStatusesListEnabled) {
        this.invoiceStatusesListEnabled = invoiceStatusesListEnabled;
    }

    public List<DropDown> getMultiRateTaxesList() {
        return multiRateTaxesList;
    }

    public void setMultiRateTaxesList(List<DropDown> multiRateTaxesList) {
        this.multiRateTaxesList = multiRateTaxesList;
    }

    public List<DropDown> getSingleRateTaxesList() {
        return singleRateTaxesList;
    }

    public void setSingleRateTaxesList(List<DropDown> singleRateTaxesList) {
        this.singleRateTaxesList = singleRateTaxesList;
    }

    public List<DropDown> getPdfTemplatesList() {
        return pdfTemplatesList;
    }

    public void setPdfTemplatesList(List<DropDown> pdfTemplatesList) {
        this.pdfTemplatesList = pdfTemplatesList;
    }

    public void setRecurringBillingList(List<DropDown> recurringBillingList) {
        this.recurringBillingList = recurringBillingList;
    }

    public List<DropDown> getRecurringBillingListEnabled() {
        return recurringBillingListEnabled;
    }

    public void setRecurringBillingListEnabled(List<DropDown> recurringBillingListEnabled) {
        this.recurringBillingListEnabled = recurringBillingListEnabled;
    }

    public List<DropDown> getRecurringChargeList() {
        return recurringChargeList;
    }

    public void setRecurringChargeList(List<DropDown> recurringChargeList) {
        this.recurringChargeList = recurringChargeList;
    }

    public void setRecurringInvoicesList(List<DropDown> recurringInvoicesList) {
        this.recurringInvoicesList = recurringInvoicesList;
    }

    public List<DropDown> getRecurringInvoicesListEnabled() {
        return recurringInvoicesListEnabled;
    }

    public void setRecurringInvoicesListEnabled(List<DropDown> recurringInvoicesListEnabled) {
        this.recurringInvoicesListEnabled = recurringInvoicesListEnabled;
    }

    public List<DropDown> getLabelsList() {
        return labelsList;
    }

    public void setLabelsList(List<DropDown> labelsList) {
        this.labelsList = labelsList;
    }

    /**
     * Returns the list stored by set360Objects, held in the field app360Objects.
     */
    public List<DropDown> get360Objects() {
        return app360Objects;
    }

    public void set360Objects(List<DropDown> app360Objects) {
        this.app360Objects = app360Objects;
    }

    /**
     * Returns the stored id text, or null before setDefault360Object has run.
     */
    public String getDefault360Object() {
        return default360ObjectId;
    }

    public void setDefault360Object(String default360ObjectId) {
        this.default360ObjectId = default360ObjectId;
    }

    public String getAutoGenerate() {
        return autoGenerate;
    }

    public void setAutoGenerate(String autoGenerate) {
        this.autoGenerate = autoGenerate;
    }

    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    public String getDefaultPdfTemplate() {
        return defaultPdfTemplate;
    }

    public void setDefaultPdfTemplate(String defaultPdfTemplate) {
        this.defaultPdfTemplate = defaultPdfTemplate;
    }

    public String getIsDelayTermEnable() {
        return isDelayTermEnable;
    }

    public void setIsDelayTermEnable(String isDelayTermEnable) {
        this.isDelayTermEnable = isDelayTermEnable;
    }

    public String getIsExistingBalanceEnable() {
        return isExistingBalanceEnable;
    }

    public void setIsExistingBalanceEnable(String isExistingBalanceEnable) {
        this.isExistingBalanceEnable = isExistingBalanceEnable;
    }

    public String getIsItemPricingEnabled() {
        return isItemPricingEnabled;
    }

    public void setIsItemPricingEnabled(String isItemPricingEnabled) {
        this.isItemPricingEnabled = isItemPricingEnabled;
    }

    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    public String getIsOverPaymentsEnabled() {
        return isOverPaymentsEnabled;
    }

    public void setIsOverPaymentsEnabled(String isOverPaymentsEnabled) {
        this.isOverPaymentsEnabled = isOverPaymentsEnabled;
    }

    public String getIsPaymentSummaryEnable() {
        return isPaymentSummaryEnable;
    }

    public void setIsPaymentSummaryEnable(String isPaymentSummaryEnable) {
        this.isPaymentSummaryEnable = isPaymentSummaryEnable;
    }

    public String getIsRecurringBillingEnabled() {
        return isRecurringBillingEnabled;
    }

    public void setIsRecurringBillingEnabled(String isRecurringBillingEnabled) {
        this.isRecurringBillingEnabled = isRecurringBillingEnabled;
    }

    public String getIsRecurringInvoicesEnabled() {
        return isRecurringInvoicesEnabled;
    }

    public void setIsRecurringInvoicesEnabled(String isRecurringInvoicesEnabled) {
        this.isRecurringInvoicesEnabled = isRecurringInvoicesEnabled;
    }

    public String getNotesToCustomer() {
        return notesToCustomer;
    }

    public void setNotesToCustomer(String notesToCustomer) {
        this.notesToCustomer = notesToCustomer;
    }

    public String getTaxationLevel() {
        return taxationLevel;
    }

    public void setTaxationLevel(String taxationLevel) {
        this.taxationLevel = taxationLevel;
    }

    public String getTaxationType() {
        return taxationType;
    }

    public void setTaxationType(String taxationType) {
        this.taxationType = taxationType;
    }

    /**
     * Returns the map the open form stored; since it is shared, a form that clears or replaces it
     * affects what the next read returns.
     */
    public Map<String, DropDown> getBillingList() {
        return billingList;
    }

    public void setBillingList(Map<String, DropDown> billingList) {
        this.billingList = billingList;
    }

    public Map<String, DropDown> getShippingList() {
        return shippingList;
    }

    public void setShippingList(Map<String, DropDown> shippingList) {
        this.shippingList = shippingList;
    }

    public Map<String, DropDown> getEmailList() {
        return emailList;
    }

    public void setEmailList(Map<String, DropDown> emailList) {
        this.emailList = emailList;
    }

    public Map<String, DropDown> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(Map<String, DropDown> phoneList) {
        this.phoneList = phoneList;
    }

    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }

    public List<String> getInvoiceHomeViews() {
        return invoiceHomeViews;
    }

    public void setInvoiceHomeViews(List<String> invoiceHomeViews) {
        this.invoiceHomeViews = invoiceHomeViews;
    }

    /**
     * Null until setIndexObject runs, and it keeps the last record set until another call replaces
     * it, so a later create screen sees the previous record if nobody resets it.
     */
    public JSONObject getIndexObject() {
        return indexObject;
    }

    public void setIndexObject(JSONObject indexObject) {
        this.indexObject = indexObject;
    }

    public void setCreateInvoiceData(DropDown createInvoiceData) {
        this.createInvoiceData = createInvoiceData;
    }

    public void setCreateFromInvoiceData(DropDown createFromInvoiceData) {
        this.createFromInvoiceData = createFromInvoiceData;
    }

    public void setDefaultEmailTemplate(DropDown defaultEmailTemplate) {
        this.defaultEmailTemplate = defaultEmailTemplate;
    }

    public void setInvoiceConfigRev(long invoiceConfigRev) {
        this.invoiceConfigRev = invoiceConfigRev;
    }


    /**
     * Returns the stored shared-views list, or null when setSharedViews has not run.
     */
    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    /**
     * Returns the list from setCollaborationOptions; the option map and the array below are stored
     * separately, so nothing here keeps the three in step.
     */
    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    /**
     * Reports the stored flag; it is false until a caller sets it.
     */
    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    /**
     * The invoice statuses a user can filter by (built by InvoiceConfigData, not read from the
     * config).
     */
    @Override
    public List<DropDown> getStatusesEnabled() {
        // Answers with the enabled statuses list, the one set through
        // setInvoiceStatusesListEnabled; the list set through setInvoiceStatusesList is never
        // returned here.
        return invoiceStatusesListEnabled;
    }

    /**
     * Returns the same list object as getLabelsList().
     */
    @Override
    public List<DropDown> getTags() {
        return labelsList;
    }

    /**
     * No invoice config carries teams, so this stays null.
     */
    @Override
    public List<DropDown> getTeamList() {
        return null;
    }

    /**
     * Invoice records carry their id under "id".
     */
    @Override
    public String getObjectRefIdKey() {
        return "id";
    }

    /**
     * The context is held by the long-lived instance until the next setContext call replaces it;
     * the three text getters read whichever context was set last.
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Invoices have none of these groupings; they return null.
     */
    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    /**
     * Always null here, so any HomeViewsObject caller must allow a null list for invoices.
     */
    @Override
    public List<DropDown> getCustomViews() {
        return null;
    }

    /**
     * Always null; the view security settings kept in viewSecuritySettings are reached through
     * getViewSecuritySettings, not through this method.
     */
    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    @Override
    public String getSearchTextHint() {
        // Reads the text through the stored context, so calling it before setContext throws a
        // NullPointerException.
        return context.getResources().getString(R.string.search_invoice);
    }

    @Override
    public String getSearchTextResultHint() {
        // Joins two resource strings with one space; if they read "Invoice" and "Search Results",
        // the hint is "Invoice Search Results". It needs the stored context just as the method
        // above does.
        return context.getResources().getString(R.string.invoice) + " " + context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        // Like the other text getters, it depends on setContext having run and uses that context's
        // current resources.
        return context.getResources().getString(R.string.new_invoice);
    }

    @Override
    public String getCreateFragmentTagName() {
        // A fixed literal, not read from resources, so the tag is the same in every language and
        // on every call.
        return "Create Invoice";
    }

    @Override
    public int getNoDataIcon() {
        // Returns a drawable resource id, not an image; the caller loads it with its own
        // resources.
        return R.drawable.noinvoices;
    }

    /**
     * No state of this instance is passed to the new fragment here.
     */
    @Override
    public Fragment getCreateFragment() {
        // A new fragment on every call, so nothing is shared between create screens.
        return new InvoiceCreate();
    }

    /**
     * The parameter shadows the stored field, so this method uses the context passed in and works
     * even when setContext has not run.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        // Hands the work to the invoice config data held statically in VelvizaGlobalConfigData, so
        // the layout text comes from there and is not stored in this instance.
        return VelvizaGlobalConfigData.invoiceConfigData.getInvoiceWebLayout(context);
    }
}
