/*
 * Loads the invoice module's configuration JSON for the current firm and unpacks it into shared
 * settings singletons. getInvoiceConfigData is the entry point. It first reads the firm's stored
 * copy from the local config database and, if that is missing, makes up to three server fetches,
 * writing a fetched copy back to the database. It then caches the string in an instance field and
 * passes it to setInvoiceConfigDataValues, which parses it into lists and flags on
 * InvoiceConstants and fills the two static lookup maps. getInvoiceWebLayout depends on that parse
 * having set its field, and the status, recurring, queue and charge-period lists come from fixed
 * arrays built in the private helpers at the end.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.invoice.InvoiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance caches one raw config string and the web layout parsed from it, while the two
 * lookup maps are static and shared by all instances.
 */
public class InvoiceConfigData {
	/**
	 * Holds the context from the most recent call to either getter, and getInvoiceConfigData
	 * passes it on to the parser.
	 */
	private Context invoiceContext;
	/**
	 * Raw config JSON; null means not loaded yet, and once it is non-null getInvoiceConfigData
	 * returns it without touching the database or server.
	 */
	private String invoiceConfigData;
	/**
	 * Set only when the parsed JSON has a non-empty "webLayout" value, so it can stay null after a
	 * successful load.
	 */
	private String invoiceWebLayout;
	/**
	 * Maps a tax id to its full JSON entry, enabled or not; single-rate and multi-rate taxes share
	 * this map, so a multi-rate tax with the same id replaces the single-rate entry.
	 */
	public static Map<String, JSONObject> taxesIdToTaxesRateObject;
	/**
	 * Maps paymentTermId to the full term JSON, including terms whose isEnabled is not "Y".
	 */
	public static Map<String, JSONObject> paymentTermIdToValue;
	/**
	 * Singleton that supplies the firm id and the user's data (privilege list, currency code) and
	 * receives the address type list.
	 */
	DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

	/**
	 * Replaces both static maps with empty ones, so constructing another instance drops every
	 * entry an earlier instance parsed.
	 */
	InvoiceConfigData() {
		taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();
		paymentTermIdToValue = new HashMap<String, JSONObject>();
	}

	/**
	 * Lazy loader that works only while the cached field is null: it tries the database, then the
	 * server, stores a server result, caches it and parses it. Later calls return the cached
	 * string, and InvoiceConstants is not re-parsed.
	 */
	public String getInvoiceConfigData(Context context) {
		invoiceContext = context;
		if (invoiceConfigData == null) {
			// This local shadows the field inside the block and is copied into the field only at
			// the end of the block.
			String invoiceConfigData = null;
			ConfigDBHandler configDbHandler = new ConfigDBHandler();
			// With a null firm id the database is neither read nor written, and only the server
			// path runs.
			String firmId = defaultConstants.getFirmId();
			int tryCount = 0;
			// The firm id must be numeric, because Long.parseLong throws NumberFormatException
			// here and this method does not catch it.
			if (firmId != null) {
				invoiceConfigData = configDbHandler.getDataByObjectIdFirmId(
						AppConstants.OBJECT_INVOICE, Long.parseLong(firmId),
						"config_data");
			}
			// The server is consulted only when the database had no copy for this firm.
			if (invoiceConfigData == null) {
				// Fetch from the server, at most three attempts
				while ((invoiceConfigData == null || "Settings Updated"
						.equals(invoiceConfigData)) && tryCount < 3) {
					// The loop retries while the result is null or the "Settings Updated" marker.
					// If the app list lacks "Invoice", no fetch happens and the loop simply makes
					// three empty passes.
					if (AppConstants.appList.contains("Invoice")) {
						invoiceConfigData = VelvizaGlobalConfigData.velvizaGlobalConfigData
								.getAllInvoiceConfigData(context, null, true);
					}
					// The counter rises on every pass, whatever the result, so the loop ends after
					// three passes.
					tryCount++;
				}
				// A marker that survives all three attempts is treated as no data, so it is
				// neither stored nor parsed.
				if ("Settings Updated".equals(invoiceConfigData)) {
					invoiceConfigData = null;
				}

				// A blank or whitespace-only result is not written to the database.
				if (invoiceConfigData != null
						&& !"".equals(invoiceConfigData.trim())) {
					if (firmId != null) {
						ContentValues configDataValues = new ContentValues();
						configDataValues.put("config_data",
								invoiceConfigData);
						// The method tries an update first; a return of zero rows means this
						// object and firm have no record yet, so setConfigData inserts one.
						int rowsAffected = configDbHandler
								.updateConfigData(AppConstants.OBJECT_INVOICE,
										Long.parseLong(firmId), configDataValues);
						if (rowsAffected == 0) {
							configDbHandler.setConfigData(AppConstants.OBJECT_INVOICE,
									Long.parseLong(firmId), invoiceConfigData);
						}
					}
				}
			}

			// The field is assigned even when the result is null, so a failed load leaves it null
			// and the next call repeats the database and server attempts.
			setInvoiceConfigData(invoiceConfigData);
			// Parsing happens only on this loading path; given null, the parser does nothing and
			// earlier InvoiceConstants values stay.
			setInvoiceConfigDataValues(invoiceConfigData, invoiceContext);
		}
		return invoiceConfigData;
	}

	/**
	 * This method is used to set the invoiceConfigData
	 * 
	 * @param invoiceConfigData
	 *            - invoiceconfigData as a String format.
	 */
	public void setInvoiceConfigData(String invoiceConfigData) {
		// Because this setter is public, setting a non-null value makes getInvoiceConfigData skip
		// both loading and parsing.
		this.invoiceConfigData = invoiceConfigData;
	}

	/**
	 * This method is used to set the webLayout
	 * 
	 * @param invoiceWebLayout
	 *            - webLayout as a String format.
	 */
	private void setInvoiceWebLayout(String invoiceWebLayout) {
		this.invoiceWebLayout = invoiceWebLayout;
	}

	/**
	 * This method returns the webLayout.If the webLayout is null get tne
	 * configData and set the webLayout
	 * 
	 * @return invoiceWebLayout - invoiceWebLayout field in the
	 *         InvoiceConfiguration.
	 */
	public String getInvoiceWebLayout(Context context) {
		invoiceContext = context;
		// A load is attempted only while the layout is null. If the config is already cached but
		// had no webLayout, getInvoiceConfigData returns at once and this keeps returning null.
		if (invoiceWebLayout == null) {
			getInvoiceConfigData(context);
		}
		return invoiceWebLayout;
	}

	/**
	 * This method is used to get the respective values from the configData.
	 * 
	 * @param velvizaConfigData
	 *            - configData as a String format.
	 * @param invoiceContext
	 */
	public void setInvoiceConfigDataValues(String velvizaConfigData,
			Context invoiceContext) {
		// A null string leaves every InvoiceConstants value as it was.
		if (velvizaConfigData != null) {
			InvoiceConstants invoiceConstants = InvoiceConstants
					.getInvoiceConstantsInstance();

			// The shared common config receives the raw string before this method does its own
			// parsing.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(
					velvizaConfigData, invoiceContext);

			// A single try covers every step, so any exception, such as a null from optJSONObject
			// for a non-object array element, stops all later steps while earlier setters have
			// already applied.
			try {
				JSONObject configData = new JSONObject(velvizaConfigData);
				String webLayout = configData.optString("webLayout");
				// optString returns "" for a missing key, so a config without "webLayout" leaves
				// the field unchanged.
				if (!"".equals(webLayout)) {
					setInvoiceWebLayout(webLayout);
				}
				JSONObject userConfig = configData.optJSONObject("userConfig");
				if (userConfig != null) {
					JSONArray sharedViews = userConfig
							.optJSONArray("sharedViews");
					if (sharedViews != null) {
						List<DropDown> sharedViewList = new ArrayList<DropDown>();
						int sharedViewsSize = sharedViews.length();
						// Each view becomes a DropDown whose id is "id" and whose name is
						// "searchName", kept in array order.
						for (int index = 0; index < sharedViewsSize; index++) {
							JSONObject sharedViewData = sharedViews
									.optJSONObject(index);
							DropDown sharedView = new DropDown();
							sharedView.setId(sharedViewData.optString("id"));
							sharedView.setName(sharedViewData
									.optString("searchName"));
							sharedViewList.add(sharedView);
						}
						// This setter runs only when the array exists, so a missing key keeps
						// whatever list was set earlier.
						invoiceConstants.setSharedViews(sharedViewList);
					}
					JSONArray myViews = userConfig.optJSONArray("myViews");
					if (myViews != null) {
						List<DropDown> myViewList = new ArrayList<DropDown>();
						int myViewsSize = myViews.length();
						for (int index = 0; index < myViewsSize; index++) {
							JSONObject myViewData = myViews.optJSONObject(index);
							DropDown myView = new DropDown();
							myView.setId(myViewData.optString("id"));
							myView.setName(myViewData.optString("searchName"));
							myViewList.add(myView);
						}
						invoiceConstants.setMyViews(myViewList);
					}
				}
				// optLong yields 0 when "versionNumber" is missing or not numeric.
				invoiceConstants.setInvoiceConfigRev(configData
						.optLong("versionNumber"));
				JSONArray viewSettings = configData.optJSONArray("viewSettings");
				// viewSettings and quickLinks are passed even when null, unlike the lists above,
				// which are set only when their key is present.
				invoiceConstants.setViewSecuritySettings(viewSettings);
				JSONArray quickLinks = configData.optJSONArray("quickLinks");
				invoiceConstants.setQuickLinks(quickLinks);

				// The home view codes are fixed here, not read from the config, and keep this
				// insertion order.
				List<String> views = new ArrayList<String>();
				views.add("SHOW_ALL");
				views.add("PAST_DUE");
				views.add("UNPAID");
				views.add("PAYMENT_REMINDERS");
				views.add("BY_STATUS");
				views.add("RECURRING_INVOICES");
				views.add("RECURRING_BILLING");
				views.add("BY_TAG");
				views.add("MY_VIEWS");
				views.add("SHARED_VIEWS");

				invoiceConstants.setInvoiceHomeViews(views);
				// A missing "defaultHomePage" gives "", and trim removes any surrounding
				// whitespace.
				invoiceConstants.setDefaultHomePage(configData.optString(
						"defaultHomePage").trim());
				String defaultMenuId = configData.optString("defaultMenuId");
				invoiceConstants.setDefaultMenuId(defaultMenuId);
				JSONArray collaborationSettings = configData
						.optJSONArray("collaborationSettings");
				if (collaborationSettings != null) {
					List<String> collaborationOptions = new ArrayList<String>();
					Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
					for (int collaborationIndex = 0; collaborationIndex < collaborationSettings
							.length(); collaborationIndex++) {
						JSONObject collabObject = collaborationSettings
								.optJSONObject(collaborationIndex);
						String isEnabled = collabObject.optString("isEnabled");
						String privilegeCode = collabObject
								.optString("privilegeCode");
						// An option is kept only if it is enabled and the user's privilege list
						// contains its privilegeCode. For example, {isEnabled:"Y",
						// privilegeCode:"P1", code:"c", name:"Chat"} with privileges [P1] adds
						// "Chat" to the list and c→Chat to the map, while a null privilege list
						// keeps nothing.
						if ("Y".equals(isEnabled)
								&& defaultConstants.getUserData()
										.getUserPrivilegeList() != null
								&& defaultConstants.getUserData()
										.getUserPrivilegeList()
										.contains(privilegeCode)) {
							collaborationOptions.add(collabObject
									.optString("name"));
							// The LinkedHashMap keeps config order. A repeated code overwrites the
							// map entry, but the list keeps both names.
							collaborationOptionsMap.put(
									collabObject.optString("code"),
									collabObject.optString("name"));
						}
					}
					invoiceConstants
							.setCollaborationOptions(collaborationOptions);
					invoiceConstants
							.setCollaborationOptionsMap(collaborationOptionsMap);
					// The raw array is stored in full, including entries that were filtered out
					// above.
					invoiceConstants
							.setCollaborationArray(collaborationSettings);
				}

				JSONArray emailTemplates = configData
						.optJSONArray("emailTemplates");
				if (emailTemplates != null) {
					List<DropDown> emailTemplate = AppUtil
							.getEmailTemplateList(emailTemplates);
					invoiceConstants.setEmailTemplates(emailTemplate);
					if (emailTemplate != null) {
						for (DropDown list : emailTemplate) {
							// The default is the first template whose dependentId and typeCode are
							// both "Y", and the break stops at it. If none match, the earlier
							// default stays in place.
							if ("Y".equals(list.getDependentId())) {
								if ("Y".equals(list.getTypeCode())) {
									invoiceConstants.setDefaultEmailTemplate(list);
									break;
								}
							}
						}
					}
				}

				JSONArray labels = configData.optJSONArray("labels");
				if (labels != null) {

					invoiceConstants.setLabelsList(AppUtil.getTagList(labels));
				}

				JSONArray paymentMethods = configData.optJSONArray("paymentMethods");
				// The list is created even when the key is missing, but the setter runs only
				// inside the if, so an earlier list survives.
				List<DropDown> invoicePaymentMethodsList =  new ArrayList<DropDown>();
				if(paymentMethods != null)
				{
					for(int index = 0; index < paymentMethods.length(); index++)
					{
						JSONObject paymentMethod = paymentMethods.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = paymentMethod.optString("isEnabled");
						// Only enabled methods are listed. typeCode holds "code", subject holds
						// "paymentMethodType" and type holds "paymentMethodCode".
						if("Y".equals(isEnabled))
						{
							dropDown.setId(paymentMethod.optString("paymentMethodId"));
							dropDown.setName(paymentMethod.optString("name"));
							dropDown.setTypeCode(paymentMethod.optString("code"));
							dropDown.setSubject(paymentMethod.optString("paymentMethodType"));
							dropDown.setType(paymentMethod.optString("paymentMethodCode"));
							invoicePaymentMethodsList.add(dropDown);
						}
					}
					invoiceConstants.setInvoicePaymentMethodList(invoicePaymentMethodsList);
				}

				JSONArray paymentTerms = configData.optJSONArray("paymentTerms");
				List<DropDown> invoicePaymentTermList =  new ArrayList<DropDown>();
				if(paymentTerms != null)
				{
					for(int index = 0; index < paymentTerms.length(); index++)
					{
						JSONObject paymentTerm = paymentTerms.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = paymentTerm.optString("isEnabled");
						if("Y".equals(isEnabled))
						{
							dropDown.setId(paymentTerm.optString("paymentTermId"));
							// name holds the term code, typeCode the description and subject the
							// day count as a string.
							dropDown.setName(paymentTerm.optString("paymentTermCode"));
							dropDown.setTypeCode(paymentTerm.optString("paymentTermDesc"));
							dropDown.setSubject(paymentTerm.optString("paymentTermDays"));
							dropDown.setEnabled(true);
							invoicePaymentTermList.add(dropDown);
						}
						// Every term goes into the static map, enabled or not. The map is not
						// cleared here, so re-parsing overwrites entries by id, and entries
						// without an id all share the key "".
						paymentTermIdToValue.put(paymentTerm.optString("paymentTermId"),paymentTerm);
					}
					invoiceConstants.setInvoicePaymentTermList(invoicePaymentTermList);
				}

				String pdfDefaultTemplateId = configData.optString("pdfDefaultTemplateId");
				invoiceConstants.setDefaultPdfTemplate(pdfDefaultTemplateId);

				JSONArray pdfTemplates = configData.optJSONArray("pdfTemplates");
				List<DropDown> pdfTempaltesList = new ArrayList<DropDown>();
				if(pdfTemplates != null)
				{
					for(int index = 0; index < pdfTemplates.length(); index++)
					{
						JSONObject pdfTemplate = pdfTemplates.optJSONObject(index);
						DropDown dropDown = new DropDown();
						// PDF templates use a boolean "enabled" rather than isEnabled "Y";
						// optBoolean is true only for true or the string "true".
						if(pdfTemplate.optBoolean("enabled"))
						{
							dropDown.setId(pdfTemplate.optString("id"));
							dropDown.setName(pdfTemplate.optString("name"));
							dropDown.setEnabled(true);
							pdfTempaltesList.add(dropDown);
						}
					}
					invoiceConstants.setPdfTemplatesList(pdfTempaltesList);
				}

				JSONArray singleRateTaxes = configData.optJSONArray("singleRateTaxes");
				List<DropDown> singleRateTaxesList = new ArrayList<DropDown>();
				if(singleRateTaxes != null)
				{
					for(int index = 0; index < singleRateTaxes.length(); index++)
					{
						JSONObject singleRateTax = singleRateTaxes.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = singleRateTax.optString("isEnabled");
						if("Y".equals(isEnabled))
						{
							dropDown.setId(singleRateTax.optString("id"));
							dropDown.setName(singleRateTax.optString("taxCode"));
							dropDown.setTypeCode(singleRateTax.optString("taxRateType"));
							// The rate value is kept as a string in type, and subject carries
							// isMultiTax.
							dropDown.setType(singleRateTax.optString("taxRateValue"));
							dropDown.setSubject(singleRateTax.optString("isMultiTax"));
							singleRateTaxesList.add(dropDown);
						}
						// Disabled single-rate taxes are still mapped by id.
						taxesIdToTaxesRateObject.put(singleRateTax.optString("id"), singleRateTax);
					}
					invoiceConstants.setSingleRateTaxesList(singleRateTaxesList);
				}

				JSONArray multiRateTaxes = configData.optJSONArray("multiRateTaxes");
				List<DropDown> multiRateTaxesList = new ArrayList<DropDown>();
				if(multiRateTaxes != null)
				{
					for(int index = 0; index < multiRateTaxes.length(); index++)
					{
						JSONObject multiRateTax = multiRateTaxes.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = multiRateTax.optString("isEnabled");
						if("Y".equals(isEnabled))
						{
							dropDown.setId(multiRateTax.optString("id"));
							dropDown.setName(multiRateTax.optString("taxCode"));
							dropDown.setTypeCode(multiRateTax.optString("taxCalculationType"));
							// The componentTaxes array is attached as-is, and is null when the
							// entry has none.
							dropDown.setObjectArray(multiRateTax.optJSONArray("componentTaxes"));
							dropDown.setSubject(multiRateTax.optString("isMultiTax"));
							multiRateTaxesList.add(dropDown);
						}
						// This uses the same map as single-rate taxes, so ids are expected to be
						// unique across both arrays.
						taxesIdToTaxesRateObject.put(multiRateTax.optString("id"), multiRateTax);
					}
					invoiceConstants.setMultiRateTaxesList(multiRateTaxesList);
				}

				String taxationLevel = configData.optString("taxationLevel");
				String taxationType = configData.optString("taxationType");

				invoiceConstants.setTaxationLevel(taxationLevel);
				invoiceConstants.setTaxationType(taxationType);

				JSONArray delayTerms = configData.optJSONArray("delayTerms");
				List<DropDown> delayTermList = new ArrayList<DropDown>();
				if(delayTerms != null)
				{
					for(int index = 0; index < delayTerms.length(); index++)
					{
						JSONObject delayTerm = delayTerms.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = delayTerm.optString("isEnabled");
						if("Y".equals(isEnabled))
						{
							dropDown.setId(delayTerm.optString("delayTermId"));
							dropDown.setName(delayTerm.optString("name"));
							dropDown.setTypeCode(delayTerm.optString("penaltyType"));
							delayTermList.add(dropDown);
						}
					}
					invoiceConstants.setDelayTermList(delayTermList);
				}

				// Missing flags default to "N", except isItemPricingEnabled, which defaults to
				// "Y".
				String isExistingBalanceEnable = configData.optString("includeExistingBalanceEnabled", "N");
				invoiceConstants.setIsExistingBalanceEnable(isExistingBalanceEnable);

				String isOverPaymentsEnabled = configData.optString("isOverPaymentsEnabled", "N");
				invoiceConstants.setIsOverPaymentsEnabled(isOverPaymentsEnabled);

				String isPaymentSummaryEnable = configData.optString("displayPaymentSummaryEnabled", "N");
				invoiceConstants.setIsPaymentSummaryEnable(isPaymentSummaryEnable);

				String isDelayTermEnable = configData.optString("isDelayTermEnabled", "N");
				invoiceConstants.setIsDelayTermEnable(isDelayTermEnable);

				String isItemPricingEnabled = configData.optString("isItemPricingEnabled", "Y");
				invoiceConstants.setIsItemPricingEnabled(isItemPricingEnabled);

				String isRecurringBillingEnabled = configData.optString("isRecurringBillingEnabled", "N");
				invoiceConstants.setIsRecurringBillingEnabled(isRecurringBillingEnabled);

				String isRecurringInvoicesEnabled = configData.optString("isRecurringInvoicesEnabled", "N");
				invoiceConstants.setIsRecurringInvoicesEnabled(isRecurringInvoicesEnabled);

				String notesToCustomer = configData.optString("notesToCustomer");
				invoiceConstants.setNotesToCustomer(notesToCustomer);

				JSONObject numberGenerator = configData.optJSONObject("numberGenerator");
				// The auto-generate flag changes only when a numberGenerator object is present.
				if(numberGenerator != null)
				{
					String autoGenerate = numberGenerator.optString("isAutoGenerate");
					invoiceConstants.setAutoGenerate(autoGenerate);
				}

				invoiceConstants.setIsMultiCurrency(configData.optString("isMultiCurrency"));
				JSONArray currencies = configData.optJSONArray("currencies");
				List<DropDown> currencyList = new ArrayList<DropDown>();
				// "Y" in any case lists each currency string as both id and name, e.g.
				// ["USD","EUR"] gives two entries. "N" lists only the user's own currency code,
				// and any other or missing value leaves the list empty.
				if("Y".equalsIgnoreCase(configData.optString("isMultiCurrency")))
				{
					if (currencies != null) {

						for (int i = 0; i < currencies.length(); i++) {
							DropDown dropDown = new DropDown();
							String currency = currencies.optString(i);
							dropDown.setId(currency);
							dropDown.setName(currency);
							currencyList.add(dropDown);
						}
					}
				}
				else if("N".equalsIgnoreCase(configData.optString("isMultiCurrency")))
				{
					String currency = defaultConstants.getUserData().getCurrencyCode();
					DropDown baseCurrencyObject = new DropDown();
					baseCurrencyObject.setId(currency);
					baseCurrencyObject.setName(currency);
					currencyList.add(baseCurrencyObject);
				}
				invoiceConstants.setCurrencyList(currencyList);

				// Statuses come from getStatus rather than the config, and each entry it builds
				// has isEnabled "Y".
				JSONArray invoiceStatuses = getStatus();
				if(invoiceStatuses != null)
				{
					int	invoiceStatusesSize = invoiceStatuses.length();
					List<DropDown> invoiceStatusList = new ArrayList<DropDown>();
					List<DropDown> invoiceStatusListEnabled = new ArrayList<DropDown>();

					for(int index = 0; index < invoiceStatusesSize; index++)
					{
						JSONObject status =  invoiceStatuses.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = status.optString("isEnabled");
						dropDown.setId(status.optString("statusId"));
						dropDown.setName(status.optString("statusName"));
						dropDown.setTypeCode(status.optString("statusCode"));
						invoiceStatusList.add(dropDown);
						// Both lists hold the same DropDown objects, so a change to an entry in
						// one list shows in the other.
						if("Y".equals(isEnabled))
						{
							dropDown.setEnabled(true);
							invoiceStatusListEnabled.add(dropDown);
						}
						else
						{
							dropDown.setEnabled(false);
						}
					}
					invoiceConstants.setInvoiceStatusesList(invoiceStatusList);
					invoiceConstants.setInvoiceStatusesListEnabled(invoiceStatusListEnabled);
				}

				// Recurring invoice tabs come from the fixed list in getRecurringInvoices.
				JSONArray recurringInvoices = getRecurringInvoices();
				if(recurringInvoices != null)
				{
					int size = recurringInvoices.length();
					List<DropDown> recurringInvoicesList = new ArrayList<DropDown>();
					List<DropDown> recurringInvoicesListEnabled = new ArrayList<DropDown>();

					for(int index = 0; index < size; index++)
					{
						JSONObject dataObject =  recurringInvoices.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = dataObject.optString("isEnabled");
						dropDown.setId(dataObject.optString("id"));
						dropDown.setName(dataObject.optString("name"));
						dropDown.setTypeCode(dataObject.optString("code"));
						recurringInvoicesList.add(dropDown);
						if("Y".equals(isEnabled))
						{
							dropDown.setEnabled(true);
							recurringInvoicesListEnabled.add(dropDown);
						}
						else
						{
							dropDown.setEnabled(false);
						}
					}
					invoiceConstants.setRecurringInvoicesList(recurringInvoicesList);
					invoiceConstants.setRecurringInvoicesListEnabled(recurringInvoicesListEnabled);
				}

				// Recurring billing tabs come from the fixed list in getRecurringBilling.
				JSONArray recurringBilling = getRecurringBilling();
				if(recurringBilling != null)
				{
					int size = recurringBilling.length();
					List<DropDown> recurringBillingList = new ArrayList<DropDown>();
					List<DropDown> recurringBillingListEnabled = new ArrayList<DropDown>();

					for(int index = 0; index < size; index++)
					{
						JSONObject dataObject =  recurringBilling.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = dataObject.optString("isEnabled");
						dropDown.setId(dataObject.optString("id"));
						dropDown.setName(dataObject.optString("name"));
						dropDown.setTypeCode(dataObject.optString("code"));
						recurringBillingList.add(dropDown);
						if("Y".equals(isEnabled))
						{
							dropDown.setEnabled(true);
							recurringBillingListEnabled.add(dropDown);
						}
						else
						{
							dropDown.setEnabled(false);
						}
					}
					invoiceConstants.setRecurringBillingList(recurringBillingList);
					invoiceConstants.setRecurringBillingListEnabled(recurringBillingListEnabled);
				}

				// Queue entries come from getInvoiceQueue, where id, name and code are all the
				// display name.
				JSONArray invoiceQueue = getInvoiceQueue();
				if(invoiceQueue != null)
				{
					int size = invoiceQueue.length();
					List<DropDown> invoiceQueueList = new ArrayList<DropDown>();
					List<DropDown> invoiceQueueListEnabled = new ArrayList<DropDown>();

					for(int index = 0; index < size; index++)
					{
						JSONObject dataObject =  invoiceQueue.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = dataObject.optString("isEnabled");
						dropDown.setId(dataObject.optString("id"));
						dropDown.setName(dataObject.optString("name"));
						dropDown.setTypeCode(dataObject.optString("code"));
						invoiceQueueList.add(dropDown);
						if("Y".equals(isEnabled))
						{
							dropDown.setEnabled(true);
							invoiceQueueListEnabled.add(dropDown);
						}
						else
						{
							dropDown.setEnabled(false);
						}
					}
					invoiceConstants.setInvoiceQueueList(invoiceQueueList);
					invoiceConstants.setInvoiceQueueListEnabled(invoiceQueueListEnabled);
				}

				JSONArray addressType = configData.optJSONArray("addressTypes");
				if(addressType != null)
				{
					List<DropDown> addressTypes =  new ArrayList<DropDown>();
					List<DropDown> addressTypesList =  new ArrayList<DropDown>();
					for(int i=0;i<addressType.length();i++)
					{
						// getJSONObject throws JSONException for a non-object element, which ends
						// the whole parse at the outer catch.
						JSONObject addressData = addressType.getJSONObject(i);
						String isEnabled = addressData.optString("isEnabled");
						String addressTypeText = addressData.optString("name");
						// Only these two entities are unescaped; for example, "Home &lt;2&gt;"
						// becomes "Home <2>". The patterns hold no regex metacharacters, so
						// replaceAll matches them literally.
						addressTypeText = addressTypeText.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
						DropDown dropDown = new DropDown();
						dropDown.setName(addressTypeText);
						dropDown.setTypeCode(addressData.optString("code"));
						// The full list gets every type and the enabled list only "Y" entries; no
						// id is set. DefaultConstants and InvoiceConstants receive the same full
						// list object.
						addressTypesList.add(dropDown);
						if("Y".equals(isEnabled))
						{
							addressTypes.add(dropDown);
						}
					}
					defaultConstants.setAddressTypeList(addressTypesList);
					invoiceConstants.setAddressTypeEnabled(addressTypes);
					invoiceConstants.setAddressTypeList(addressTypesList);
				}

				// The periods are built locally, and optString turns the integer ids 1 to 3 into
				// "1" to "3".
				JSONArray recurringCharge = getRecurringChargeList();
				if(recurringCharge != null)
				{
					List<DropDown> recurringChargeList = new ArrayList<DropDown>();
					for(int index = 0; index < recurringCharge.length(); index++)
					{
						JSONObject recurringChargeObject = recurringCharge.getJSONObject(index);
						DropDown dropDown = new DropDown();
						dropDown.setId(recurringChargeObject.optString("recurringChargePeriodId"));
						dropDown.setName(recurringChargeObject.optString("recurringChargePeriod"));
						recurringChargeList.add(dropDown);
					}
					invoiceConstants.setRecurringChargeList(recurringChargeList);
				}

				String default360ObjectId = configData.optString("default360ObjectId");
				invoiceConstants.setDefault360Object(default360ObjectId);
				JSONArray app360Objects = configData.optJSONArray("app360Objects");
				// An empty or missing array leaves the earlier 360 object list unchanged.
				if(app360Objects != null && app360Objects.length() > 0)
				{
					List<DropDown> app360List = new ArrayList<DropDown>();
					for(int i=0;i<app360Objects.length();i++)
					{
						JSONObject appObject = app360Objects.optJSONObject(i);
						DropDown object = new DropDown();
						object.setId(appObject.optString("objectId"));
						object.setName(appObject.optString("objectName"));
						object.setObjectArray(appObject.optJSONArray("attendeeReminders"));
						app360List.add(object);
					}
					invoiceConstants.set360Objects(app360List);
				}

				JSONArray privilegeSettings = configData.optJSONArray("privilegeSettings");
				// Both create actions default to enabled before privilegeSettings is scanned, so
				// they stay enabled when the settings are missing or lack these codes.
				DropDown createNew = new DropDown();
				createNew.setId("INVOICE_ACCESS_NEW_INVOICE");
				createNew.setName("Create New Invoice");
				createNew.setEnabled(true);
				invoiceConstants.setCreateInvoiceData(createNew);

				DropDown createFromInvoice = new DropDown();
				createFromInvoice.setId("INVOICE_ACCESS_ANOTHER_INVOICE");
				createFromInvoice.setName("From Another Invoice");
				createFromInvoice.setEnabled(true);
				invoiceConstants.setCreateFromInvoiceData(createFromInvoice);

				if(privilegeSettings != null && privilegeSettings.length() > 0)
				{
					for(int i=0;i<privilegeSettings.length();i++)
					{
						JSONObject privilegeObject = privilegeSettings.optJSONObject(i);
						String actionCode = privilegeObject.optString("actionCode");
						privilegeObject.optString("actionName");
						String isEnabled = privilegeObject.optString("isEnabled");
						DropDown dropDown = new DropDown();

						// A matching entry replaces the default, and any isEnabled other than "Y"
						// disables it. If a code repeats, the last entry wins, and other action
						// codes are ignored.
						if("INVOICE_ACCESS_NEW_INVOICE".equals(actionCode))
						{
							dropDown.setId(actionCode);
							dropDown.setName("Create New Invoice");
							dropDown.setEnabled("Y".equals(isEnabled));
							invoiceConstants.setCreateInvoiceData(dropDown);
						}
						else if("INVOICE_ACCESS_ANOTHER_INVOICE".equals(actionCode))
						{
							dropDown.setId(actionCode);
							dropDown.setName("From Another Invoice");
							dropDown.setEnabled("Y".equals(isEnabled));
							invoiceConstants.setCreateFromInvoiceData(dropDown);
						}
					}
				}
			}catch (Exception e) {
				// Only the message is logged, at debug level, appended directly after the method
				// name, and the exception is not rethrown.
				Log.d("InvoiceConfigData","setInvoiceConfigDataValues"+e.getMessage());
			}
		}
	}
	
	/**
	 * Builds one entry per index of two parallel arrays, e.g. i=1 gives statusId and statusName
	 * "Drafts" with statusCode "draft". The arrays must stay the same length, because a shorter
	 * statusTabId throws ArrayIndexOutOfBoundsException, which this catch does not handle.
	 */
	private JSONArray getStatus() {
		String [] status = {"All","Drafts","Sent","Viewed","Paid","Void","Archived"};
		String [] statusTabId = {"all","draft","sent","viewed","paid","void","archived"};
		
		JSONArray invoiceStatus = new JSONArray();
		try{
			for(int i=0;i < status.length; i++){
				
				JSONObject statusObject = new JSONObject();
				statusObject.put("statusId", status[i]);
				statusObject.put("statusName", status[i]);
				statusObject.put("statusCode", statusTabId[i]);
				statusObject.put("isEnabled", "Y");
				invoiceStatus.put(statusObject);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return invoiceStatus;
	} 
	
	/**
	 * Pairs each name with its tab code by index, e.g. i=2 gives "To be Emailed" with code
	 * "to-be-emailed", and both arrays must stay the same length.
	 */
	private JSONArray getRecurringInvoices() {
		String [] recurringInvoiceName = {"Active", "Stopped" , "To be Emailed"};
		String [] recurringTabId = {"active", "stopped", "to-be-emailed"};
		
		JSONArray recurringInvoices = new JSONArray();
		
		try{
			for(int i=0; i<recurringInvoiceName.length; i++){
				JSONObject recurringInvoiceObject = new JSONObject();
				recurringInvoiceObject.put("id", recurringInvoiceName[i]);
				recurringInvoiceObject.put("name", recurringInvoiceName[i]);
				recurringInvoiceObject.put("code", recurringTabId[i]);
				recurringInvoiceObject.put("isEnabled", "Y");
				recurringInvoices.put(recurringInvoiceObject);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return recurringInvoices;
	}
	
	/**
	 * Builds two entries, Active/"active" and Stopped/"stopped", from parallel arrays indexed
	 * together.
	 */
	private JSONArray getRecurringBilling() {
		String [] recurringBillingName = {"Active", "Stopped"};
		String [] billingTabId = {"active", "stopped"};
		
		JSONArray recurringBilling = new JSONArray();
		
		try{
			for(int i=0; i<recurringBillingName.length; i++){
				JSONObject recurringBillingObject = new JSONObject();
				recurringBillingObject.put("id", recurringBillingName[i]);
				recurringBillingObject.put("name", recurringBillingName[i]);
				recurringBillingObject.put("code", billingTabId[i]);
				recurringBillingObject.put("isEnabled", "Y");
				recurringBilling.put(recurringBillingObject);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return recurringBilling;
	}
	
	/**
	 * Each of the five names serves as the id, name and code of its entry.
	 */
	private JSONArray getInvoiceQueue() {
		JSONArray invoiceQueue = new JSONArray();
		
		String [] invoiceQueueName = {"Timesheets", "Work Orders", "Recurring Invoices", "Delayed Invoices" ,"Outstanding Invoices" };
		
		try{
			for(String name:invoiceQueueName){
				JSONObject invoiceQueueObject = new JSONObject();
				invoiceQueueObject.put("id", name);
				invoiceQueueObject.put("name", name);
				invoiceQueueObject.put("code", name);
				invoiceQueueObject.put("isEnabled", "Y");
				
				invoiceQueue.put(invoiceQueueObject);
				
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return invoiceQueue;
	}
	
	/**
	 * Ids are 1-based and stored as integers: Weekly 1, Biweekly 2, Monthly 3. A JSONException is
	 * not caught here, so it reaches the caller's try.
	 */
	private JSONArray getRecurringChargeList() throws JSONException
	{
		String [] recurringChargePeriod = {"Weekly", "Biweekly", "Monthly"};
		JSONArray recurringChargeList = new JSONArray();
		for(int index = 0; index < recurringChargePeriod.length; index++)
		{
			JSONObject recurringChargeObject = new JSONObject();
			recurringChargeObject.put("recurringChargePeriodId", (index+1));
			recurringChargeObject.put("recurringChargePeriod", recurringChargePeriod[index]);
			recurringChargeList.put(recurringChargeObject);
		}
		return recurringChargeList;
	}
}
