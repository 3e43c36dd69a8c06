/*
 * Holds the app's server endpoints as string constants, grouped by feature. There are two forms.
 * Fields written as BASE_URL plus a path are complete URLs, fixed once when the class initialises.
 * The other fields are bare paths with no host, which a caller must join to a base before sending.
 * Every path already opens its own query string with '?', so any further parameter has to be added
 * with '&'. Because BASE_URL comes from System.getProperty, the full-URL fields are not
 * compile-time constants and are read from this class at run time; the bare-path fields are
 * compile-time constants inlined into readers, so editing one means recompiling the classes that
 * read it.
 */
package com.velviza.constants;

/**
 * Every path field is a compile-time constant, so the Java compiler copies its value into each class
 * that reads it. BASE_URL and the full URLs built on it are set when this class loads, from the
 * "velviza.server" system property where it is given.
 */
public class URLConstants {

    // BASE URL: the one setting that names the server; the system property "velviza.server"
    // overrides it (runs and tests point it at the backend stand-in).
    public static final String BASE_URL =  System.getProperty("velviza.server", "https://api2.velviza.com/app/");

    // Mywork queue Module
    public static final String MYWORKQUEUE_GETALLAPPS = "dao/appsservlet?a=getAllAppsByUser";
    /**
     * Joining is plain concatenation with no separator, so it relies on BASE_URL ending in '/':
     * this field becomes BASE_URL followed directly by commonservlet?a=displayOpportunityDetails.
     * A property value without a trailing slash would run its last segment straight into
     * commonservlet.
     */
    public static final String MYWORKQUEUE_OPPORTUNITIES = BASE_URL+ "commonservlet?a=displayOpportunityDetails";
    public static final String MYWORKQUEUE_LEADS = BASE_URL+ "commonservlet?a=displayLeadDetails";
    /**
     * The customers entry asks for the displayResellerDetails action, so the field name and the
     * action value differ; match on the string, not the name.
     */
    public static final String MYWORKQUEUE_CUSTOMERS = BASE_URL+ "commonservlet?a=displayResellerDetails";
    public static final String MYWORKQUEUE_CONTACTS = BASE_URL+ "commonservlet?a=displayContactsDetails";
    public static final String MYWORK_QUEUE_CASES = BASE_URL+ "commonservlet?a=displayCaseDetails";


    // Log Module
    public static final String TODAY_TASKS = BASE_URL+ "dao/activities?a=getTodayActivities";
    /**
     * The four task lists share one servlet path and differ only in the a value. Being full URLs,
     * they are fixed at class initialisation, so setting velviza.server after this class has
     * loaded does not change them.
     */
    public static final String UPCOMING_TASKS = BASE_URL+ "dao/activities?a=getUpcomingActivities";
    public static final String OVERDUE_TASKS = BASE_URL+ "dao/activities?a=getOverdueActivities";
    public static final String COMPLETED_TASKS = BASE_URL+ "dao/activities?a=getCompletedActivities";
    /**
     * This is not the same endpoint as FOLLOWUP_CREATE further down. Both name the
     * createFollowUpActivity action, but this bare path goes to commonservlet and that one goes to
     * dao/activities.
     */
    public static final String CREATE_FOLLOWUP = "commonservlet?a=createFollowUpActivity";

    // Singleton Application get and configurations
    public static final String GET_ALL_PRICE_LISTS = "dao/customer?a=getAllPriceLists";
    /**
     * The bare paths in this group are spread over the customer, item and campaign servlets; none
     * is prefixed with BASE_URL, so each needs a base before use.
     */
    public static final String CUSTOMER_CONFIGURATION_CHECK = "dao/customer?a=configurationCustomerDetails&ac=customers";
    public static final String GET_ITEM_CONFIG_DATA = "dao/item?a=getItemConfigurationData";
    public static final String GETTING_ACCESS_LINK = "dao/customer?a=getAccessToAppLinkAction";
    public static final String CREATE_CAMPAIGN = "dao/campaign?a=createCampaign";
    public static final String CAMPAIGN_UNIQUE_CHECK = "dao/campaign?a=campaignUniqueCheck";

    /**
     * The reminder lookup is a full URL while the update on the next line is a bare path, so the
     * two cannot be used the same way even though both target commonservlet.
     */
    public static final String INVOICE_REMINDER_BY_OBJECTID = BASE_URL+ "commonservlet?a=getReminderListByObjectId";
    public static final String INVOICE_UPDATE_REMINDERS = "commonservlet?a=updateReminder";


    // Settings
    private static final String SETTINGS_VERSION = "&v=1";
    /**
     * The custom-view fetch is the only full URL among the settings endpoints and uses v5
     * appsettings. The create actions below are split between v5 appsettings and the v6 per-object
     * servlets.
     */
    public static final String CUSTOM_VIEW =  BASE_URL+ "dao/v5/appsettings?a=getAllByCustomView" ;
    public static final String CREATE_LEAD_STATUS = "dao/v6/leads?a=createLeadStatus";
    public static final String CREATE_LEAD_RANK = "dao/v6/leads?a=createLeadRank";
    public static final String ADD_UPDATE_INDUSTRY = "dao/v5/appsettings?a=addOrUpdateIndustry";
    public static final String SAVE_SEGMENT = "dao/v5/appsettings?a=saveSegment";
    public static final String SAVE_MARKET = "dao/v5/appsettings?a=saveMarket";
    public static final String ADD_UPDATE_TAG = "dao/v5/appsettings?a=addOrUpdateTag";
    public static final String SAVE_EMPLOYEE_RANGE = "dao/v5/appsettings?a=saveEmployeeRange";
    public static final String CREATE_CUSTOMER_STATUS = "dao/v6/customers?a=createStatus";
    public static final String CREATE_UPDATE_CUSTOMER_CATEGORY = "dao/v6/customers?a=createOrUpdateCustomersCategory";
    public static final String CREATE_CASE_STATUS = "dao/v6/cases?a=createCaseStatus";
    public static final String CREATE_CASE_PRIORITY = "dao/v6/cases?a=createCasePriority";
    public static final String CREATE_CASE_TYPE = "dao/v6/cases?a=createCaseType";
    public static final String CREATE_CASE_SOURCE = "dao/v6/cases?a=createOrUpdateCaseSource";
    /**
     * Lead source is created through v5 appsettings, not through the v6 leads servlet that handles
     * lead status and rank above.
     */
    public static final String CREATE_LEAD_SOURCE = "dao/v5/appsettings?a=createLeadSource";
    public static final String CREATE_CONTACT_CATEGORY = "dao/v6/contacts?a=createContactCategory";
    public static final String CREATE_CONTACT_TYPE = "dao/v6/contacts?a=createContactType";
    public static final String CREATE_OPPORTUNITY_TYPE = "dao/v6/opportunities?a=createOpportunityType";
    public static final String CREATE_SALES_STAGE = "dao/v6/opportunities?a=createSalesStage";

    // NEWS Feed
    public static final String NEWSFEED = BASE_URL+ "dao/newsfeed?a=getAllEmployeesAndAppsNameAndWallMessages";

    //Notes
    public static final String NOTE_CONFIG = "dao/note?a=getConfigData";
    /**
     * Both note endpoints use the unversioned dao/note servlet and are bare paths.
     */
    public static final String DELETE_NOTE = "dao/note?a=deleteNotesById";

    //Contracts
    public static final String SELECT_CONTRACT = "dao/v6/contracts?a=searchContracts";

    //Email
    public static final String EMAILS = BASE_URL + "dao/emails?a=getAllEmails";


    // Events
    public static final String EVENT_CREATE = "dao/activities?a=createEvent";
    /**
     * Event and task create/update pairs all go to dao/activities and differ only in the action
     * value.
     */
    public static final String EVENT_UPDATE = "dao/activities?a=updateEvent";

    // Task
    public static final String TASK_CREATE = "dao/activities?a=createTask";
    public static final String TASK_UPDATE = "dao/activities?a=updateTask";
    /**
     * The query already fixes activityType=Task, so a caller adds only the remaining parameters,
     * each after '&'.
     */
    public static final String TASK_ASSOCIATED_OBJECTS = "dao/activities?a=getAssociatedObjectFromTask&activityType=Task";

    //Followup
    public static final String FOLLOWUP_CREATE = "dao/activities?a=createFollowUpActivity";
    /**
     * This is the update counterpart of FOLLOWUP_CREATE on the same dao/activities servlet;
     * neither carries an ac parameter.
     */
    public static final String FOLLOWUP_UPDATE = "dao/activities?a=updateFollowUpActivity";

    // Call Log
    public static final String CALL_LOG_CREATE = "dao/activities?a=createCallLog";
    public static final String CALL_LOG_UPDATE = "dao/activities?a=updateCallLog";


    //Contacts
    public static final String CONTACT_LIST = BASE_URL+ "dao/v6/contacts?a=getAll&ac=contacts&v=1";
    /**
     * The four contact list queries are full URLs that already end with ac=contacts&v=1, so
     * appending another v parameter would send it twice.
     */
    public static final String CONTACT_BY_SEARCH_TEXT = BASE_URL+ "dao/v6/contacts?a=getAllBySearchText&ac=contacts&v=1";
    public static final String CONTACTS_BY_SEARCH_ID = BASE_URL+ "dao/v6/contacts?a=getAllBySearchId&ac=contacts&v=1";
    public static final String CONTACT_BY_ADVANCED_SEARCH = BASE_URL+ "dao/v6/contacts?a=getAllByAdvancedSearch&ac=contacts&v=1";
    public static final String CONTACTS_CONFIG_DATA = "dao/v6/contacts?a=getConfigData&ac=contacts";
    /**
     * The logo lookup is a full URL without the ac and v parameters that the contact list queries
     * carry.
     */
    public static final String CONTACT_PROFILE = BASE_URL + "dao/v6/contacts?a=getContactsLogoUrl";
    public static final String CONTACT_GET_BY_ID = "dao/v6/contacts?a=getById&ac=contacts";
    public static final String CONTACT_EDIT = "dao/v6/contacts?a=update&ac=contacts";
    /**
     * This is the same string as CUSTOMER_CASES_LIST, so the path alone does not say whether cases
     * are asked for a contact or a customer; only the parameters a caller appends can tell them
     * apart.
     */
    public static final String CONTACT_CASES_LIST = "commonservlet?a=getAllCasesByObjectIdAndObjectRefId";
    /**
     * Related-record lists for a contact come from the v5 contacts servlet, while the contact
     * itself is read, edited and created through v6.
     */
    public static final String CONTACT_LEADS_LIST = "dao/v5/contacts?a=getContactLeads";
    public static final String CONTACT_OPPORTUNTITIES_LIST = "dao/v5/contacts?a=getContactOpportunities";
    public static final String CONTACT_CUSTOMERS_LIST = "dao/v5/contacts?a=getContactCustomers";
    public static final String CONTACT_INVOICE_LIST = "dao/v5/contacts?a=getInvoiceList";
    public static final String CONTACT_ESTIMATES_LIST = "dao/v5/contacts?a=getEstimatesDetails";
    public static final String CONTACT_WORK_ORDERS_LIST = "dao/v5/contacts?a=getWorkOrdersDetails";
    /**
     * Follow-up status goes to the unversioned, singular dao/contact servlet, unlike the leads,
     * opportunities, customers and cases counterparts, which all use v6 paths.
     */
    public static final String CONTACT_UPDATE_FOLLOWUP_STATUS = "dao/contact?a=updateFollowUpStatus&ac=contacts";
    /**
     * Delete-forever, delete and restore share one servlet and one ac value and differ only in the
     * action.
     */
    public static final String CONTACT_DELETE_FOREVER	 = "dao/v6/contacts?a=deleteForever&ac=contacts";
    public static final String CONTACT_DELETE	 = "dao/v6/contacts?a=delete&ac=contacts";
    public static final String CONTACT_RESTORE	 = "dao/v6/contacts?a=restore&ac=contacts";
    public static final String CONTACT_CREATE = "dao/v6/contacts?a=save&ac=contacts";


    //Leads
    public static final String LEADS_LIST = BASE_URL+ "dao/v6/leads?a=getAll&ac=leads&v=1";
    /**
     * The lead list queries follow the contact pattern: full URLs already ending in ac=leads&v=1.
     */
    public static final String LEADS_BY_SEARCH_ID = BASE_URL+ "dao/v6/leads?a=getAllBySearchId&ac=leads&v=1";
    public static final String LEADS_BY_ADVANCED_SEARCH = BASE_URL+ "dao/v6/leads?a=getAllByAdvancedSearch&ac=leads&v=1";
    public static final String LEADS_BY_SEARCH_TEXT = BASE_URL+ "dao/v6/leads?a=getAllBySearchText&ac=leads&v=1";
    public static final String LEADS_CONFIG_DATA = "dao/v6/leads?a=getConfigData&ac=leads";
    public static final String LEAD_CONTACT_LIST = "dao/v6/leads?a=getContactsByLeadId";
    public static final String LEAD_OPPORTUNTITIES_LIST = "dao/v6/leads?a=getOpportunitiesByLeadId";
    public static final String LEADS_EDIT = "dao/v6/leads?a=update&ac=leads";
    public static final String LEADS_UPDATE_FOLLOWUP_STATUS = "dao/v6/leads?a=updateFollowUpStatus&ac=leads";
    public static final String LEADS_GET_BY_ID = "dao/v6/leads?a=getById&ac=leads";
    /**
     * Although it sits in the leads group, this path goes to dao/creditnotes.
     * INVOICE_TOTAL_CREDITS names the same action on dao/v6/invoice, so the two are separate
     * endpoints.
     */
    public static final String INVIOCE_TOTAL_CREDITS = "dao/creditnotes?a=getTotalCreditsForCustomer";
    public static final String LEADS_DELETE_FOREVER	 = "dao/v6/leads?a=deleteForever&ac=leads";
    public static final String LEADS_DELETE	 = "dao/v6/leads?a=delete&ac=leads";
    public static final String LEADS_RESTORE	 = "dao/v6/leads?a=restore&ac=leads";
    public static final String LEADS_CREATE = "dao/v6/leads?a=save&ac=leads";
    /**
     * Adding contacts to a lead uses the v6 leads servlet, whereas ADD_CONTACT_TO_OPPORUNITIES
     * goes to the unversioned dao/opportunity servlet.
     */
    public static final String ADD_CONTACT_TO_LEAD = "dao/v6/leads?a=addContacts";

    //Opportunities
    public static final String OPPORTUNITIES_LIST = BASE_URL+ "dao/v6/opportunities?a=getAll&ac=opportunities&v=1";
    public static final String OPPORTUNITIES_BY_SEARCH_ID = BASE_URL+ "dao/v6/opportunities?a=getAllBySearchId&ac=opportunities&v=1";
    public static final String OPPORTUNITIES_BY_SEARCH_TEXT = BASE_URL+ "dao/v6/opportunities?a=getAllBySearchText&ac=opportunities&v=1";
    public static final String OPPORTUNITIES_BY_ADVANCED_SEARCH = BASE_URL+ "dao/v6/opportunities?a=getAllByAdvancedSearch&ac=opportunities&v=1";
    public static final String OPPORTUNITIES_UPDATE_FOLLOWUP_STATUS = "dao/v6/opportunities?a=updateFollowUpStatus&ac=opportunities";
    public static final String OPPORTUNITIES_EDIT = "dao/v6/opportunities?a=update&ac=opportunities";
    public static final String OPPORTUNITIES_CONFIG_DATA = "dao/v6/opportunities?a=getConfigData&ac=opportunities";
    public static final String OPPORTUNTITY_LEADS_LIST = "dao/v6/opportunities?a=getLeadByOpportunityId";
    public static final String OPPORTUNTITY_ESTIMATES_LIST = "dao/v6/opportunities?a=displayEstimateDetails";
    public static final String OPPORTUNTITY_CASES_LIST = "dao/v6/opportunities?a=displayCasesDetails";
    public static final String OPPORTUNTITY_CONTACTS_LIST = "dao/v6/opportunities?a=getContactsByOpportunityId";
    /**
     * Invoices for an opportunity come from dao/invoiceweb, not from the opportunities servlet
     * used by the other related lists here.
     */
    public static final String OPPORTUNTITY_INVOICES_LIST = "dao/invoiceweb?a=getInvoiceList";
    public static final String OPPORTUNTITY_CUSTOMERS_LIST = "dao/v6/opportunities?a=getOpportunityCustomer";
    public static final String OPPORTUNITIES_DELETE	= "dao/v6/opportunities?a=delete&ac=opportunities";
    public static final String OPPORTUNITIES_DELETE_FOREVER	= "dao/v6/opportunities?a=deleteForever&ac=opportunities";
    public static final String OPPORTUNITIES_RESTORE	= "dao/v6/opportunities?a=restore&ac=opportunities";
    public static final String OPPORTUNITIES_CREATE = "dao/v6/opportunities?a=save&ac=opportunities";
    public static final String OPPORTUNITIES_SALES_STAGE_BY_ID = "dao/v6/opportunities?a=getSalesStagesbyOpportunityId";
    public static final String OPPORTUNITIES_GET_BY_ID = "dao/v6/opportunities?a=getById&ac=opportunities";
    /**
     * The next two entries act on opportunities from the lead side. The search runs on the
     * opportunities servlet, while adding opportunities to a lead goes through the leads servlet.
     */
    public static final String LEAD_OPPORTUNITIES_SEARCH= "dao/v6/opportunities?a=getAllOpportunitiesBySearchText";
    public static final String ADD_OPPORTUNTITY = "dao/v6/leads?a=addOpportunities";
    public static final String ADD_CONTACT_TO_OPPORUNITIES = "dao/opportunity?a=addContactsToOpportunity";

    //Expense
    public static final String EXPENSE_LIST = BASE_URL + "dao/v6/expensereports?a=getAll";
    /**
     * The expense list queries are full URLs. Unlike the contact, lead, opportunity, customer and
     * case lists, they carry no ac or v parameter.
     */
    public static final String EXPENSE_ACCOUNT_LIST = BASE_URL + "dao/v6/expensereports?a=getAllMyAccounts";
    public static final String EXPENSE_LIST_UNREPORTED = BASE_URL + "dao/v6/expensereports?a=getAllExpense";
    public static final String EXPENSE_CREATE_EXPENSE_REPORT = "dao/v6/expensereports?a=save";
    public static final String EXPENSE_CREATE_EXPENSE = "dao/v6/expensereports?a=createExpense";
    public static final String EXPENSE_UPDATE = "dao/v6/expensereports?a=updateExpense";
    public static final String EXPENSE_RESTORE = "dao/v6/expensereports?a=restore";
    public static final String EXPENSE_REPORT_UPDATE = "dao/v6/expensereports?a=update";
    public static final String EXPENSE_REPORT_DELETE = "dao/v6/expensereports?a=delete";
    /**
     * Submit, approve, reject and auto-approve go to the approvalflows servlet rather than
     * expensereports.
     */
    public static final String EXPENSE_SUBMITFORAPPROVAL = "dao/v6/approvalflows?a=submitForApproval";
    public static final String EXPENSE_APPROVAL = "dao/v6/approvalflows?a=approve";
    public static final String EXPENSE_REJECT = "dao/v6/approvalflows?a=reject";
    public static final String EXPENSE_AUTO_APPROVE = "dao/v6/approvalflows?a=autoApprove";
    public static final String EXPENSE_BY_SEARCH_TEXT = BASE_URL + "dao/v6/expensereports?a=getAllBySearchText";
    public static final String EXPENSE_BY_SEARCH_ID = BASE_URL + "dao/v6/expensereports?a=getAllBySearchId";
    public static final String EXPENSE_BY_ADVANCED_SEARCH = BASE_URL + "dao/v6/expensereports?a=getAllByAdvancedSearch";
    public static final String EXPENSE_CONFIG = "dao/v6/expensereports?a=getConfigData";
    /**
     * Deleting a single expense (deleteExpense) and deleting a report (delete, above) are separate
     * actions on the same servlet.
     */
    public static final String EXPENSE_DELETE_ = "dao/v6/expensereports?a=deleteExpense";
    public static final String EXPENSE_DELETE_FOREVER = "dao/v6/expensereports?a=deleteForever";
    public static final String EXPENSE_REPORT_BY_ID = "dao/v6/expensereports?a=getById";
    public static final String EXPENSE_SYNC_TRANSACTIONS = "dao/v6/expensereports?a=fetchAccountTransactions";
    public static final String REMOVE_EXPENSE_ACCOUNT = "dao/v6/expensereports?a=deleteExpenseAccount";
    //CUSTOMER
    public static final String CUSTOMERS_BY_SEARCH_TEXT = BASE_URL + "dao/v6/customers?a=getAllBySearchText&ac=customers&v=1";
    /**
     * The customer list queries are full URLs already ending in ac=customers&v=1.
     */
    public static final String CUSTOMERS_BY_SEARCH_ID = BASE_URL + "dao/v6/customers?a=getAllBySearchId&ac=customers&v=1";
    public static final String CUSTOMERS_BY_ADVANCED_SEARCH = BASE_URL + "dao/v6/customers?a=getAllByAdvancedSearch&ac=customers&v=1";
    public static final String CUSTOMERS_ALL_LIST = BASE_URL + "dao/v6/customers?a=getAll&ac=customers&v=1";
    public static final String CUSTOMER_CONTACTS_LIST = "dao/v6/customers?a=getCustomerContacts";
    public static final String CUSTOMER_OPPORTUNTITIES_LIST = "dao/v6/customers?a=getCustomerOpportunities";
    public static final String CUSTOMER_LEADS_LIST = "dao/v6/customers?a=getCustomerLeads";
    /**
     * Customer invoices and estimates come from the v6 invoice and estimates servlets; timesheets
     * and work orders come from v5 customers.
     */
    public static final String CUSTOMER_INVOICE_LIST = "dao/v6/invoice?a=getAllInvoicesByCustomerDate";
    public static final String CUSTOMER_ESTIMATES_LIST = "dao/v6/estimates?a=getAllEstimatesByCustomer";
    public static final String CUSTOMER_CASES_LIST = "commonservlet?a=getAllCasesByObjectIdAndObjectRefId";
    public static final String CUSTOMER_TIMESHEETS_LIST = "dao/v5/customers?a=getTimesheetDetailsByAccountId";
    public static final String CUSTOMER_WORK_ORDERS_LIST = "dao/v5/customers?a=getWorkOrdersDetails";
    public static final String CUSTOMERS_GET_BY_ID = "dao/v6/customers?a=getById&ac=customers";
    public static final String CUSTOMER_UPDATE = "dao/v6/customers?a=update&ac=customers";
    public static final String CUSTOMER_CONFIG_DATA = "dao/v6/customers?a=getConfigData&ac=customers";
    public static final String CUSTOMER_UPDATE_FOLLOWUP_STATUS = "dao/v6/customers?a=updateFollowUpStatus&ac=customers";
    public static final String CUSTOMER_RESTORE	= "dao/v6/customers?a=restore&ac=customers";
    public static final String CUSTOMER_DELETE_FOREVER	= "dao/v6/customers?a=deleteForever&ac=customers";
    public static final String CUSTOMER_DELETE	= "dao/v6/customers?a=delete&ac=customers";
    public static final String CUSTOMER_CREATE = "dao/v6/customers?a=save&ac=customers";
    /**
     * Adding a contact to a customer uses the action addContact, singular, with no ac parameter,
     * unlike the other customer write paths.
     */
    public static final String ADD_CONTACT_TO_CUSTOMER = "dao/v6/customers?a=addContact";

    //INVOICE
    public static final String INVOICE_CONFIG = "dao/v6/invoice?a=getConfigData";
    /**
     * Invoice list and search queries are full URLs with no ac or v parameter.
     */
    public static final String INVOICE_LIST = BASE_URL + "dao/v6/invoice?a=getAll";
    public static final String INVOICE_BY_SEARCH_TEXT = BASE_URL + "dao/v6/invoice?a=getAllBySearchText";
    /**
     * This and the next field match CUSTOMERS_GET_BY_ID and CONTACT_GET_BY_ID except that they
     * lack the trailing ac parameter.
     */
    public static final String INVOICE_CUSTOMERS_BY_ID = "dao/v6/customers?a=getById";
    public static final String INVOICE_CONTACTS_BY_ID = "dao/v6/contacts?a=getById";
    public static final String INVOICE_DUE_AMOUNT = "dao/v6/invoice?a=getDueAmountsByCustomer";
    public static final String INVOICE_SEND_MAIL = "dao/v6/invoice?a=sendInvoiceEmail" ;
    public static final String INVOICE_GETSENDINVOICE_DETAILS = "dao/v6/invoice?a=getSendInvoiceDetails";
    public static final String INVOICE_PRINTPDF = "dao/v6/invoice?a=invoicesPrintPdf";
    public static final String INVOICE_BY_ID = "dao/v6/invoice?a=getById";
    public static final String INVOICE_CONTACTS_LIST = "dao/v6/invoice?a=getContactDetails";
    public static final String INVOICE_UPDATE = "dao/v6/invoice?a=update";
    public static final String INVOICE_CREATE = "dao/v6/invoice?a=save";
    /**
     * Search by id is a full URL built the same way as INVOICE_LIST, even though it sits among
     * bare paths.
     */
    public static final String INVOICE_BY_SEARCH_ID = BASE_URL+ "dao/v6/invoice?a=getAllBySearchId";
    public static final String INVIOCE_TOTAL_BY_CUSTOMER = "dao/v6/invoice?a=getInvoiceTotalsByCustomerId";
    public static final String INVOICE_ESTIMATES_LIST = "dao/v6/invoice?a=getEstimateDetails";
    public static final String INVOICE_CASES_LIST = "dao/v6/invoice?a=getCaseDetails";
    public static final String INVOICE_OPPORTUNITIES_LIST = "dao/v6/invoice?a=getOpportunityDetailsForInvoice";
    public static final String INVOICE_WORKORDERS_LIST = "dao/v6/invoice?a=getWorkOrdersDetails";
    public static final String INVOICE_VOID = "dao/v6/invoice?a=voidInvoice";
    public static final String INVOICE_ARCHIEVE = "dao/v6/invoice?a=archiveInvoices";
    public static final String INVOICE_UN_PAID = "dao/v6/invoice?a=getAllUnpaidDbInvoicesByCustomer";
    public static final String INVOICE_CHECK_INVOICENUMBER_EXISTS="dao/v6/invoice?a=checkInvoiceNumberExists";
    public static final String INVOICE_RECORD_PAYMENT_SAVE = "dao/v6/invoice?a=recordPayment";
    /**
     * See INVIOCE_TOTAL_CREDITS: the same action name appears there on dao/creditnotes.
     */
    public static final String INVOICE_TOTAL_CREDITS = "dao/v6/invoice?a=getTotalCreditsForCustomer";
    /**
     * Promo codes, customer price lists and new items go to dao/invoiceweb, and the item existence
     * check goes to dao/v6/items, so not every invoice action is on dao/v6/invoice.
     */
    public static final String INVOICE_APPLY_PROMOCODE = "dao/invoiceweb?a=applyPromoCode";
    public static final String INVIOCE_CUSTOMER_CATEGORY_PRICE_LIST = "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId";
    public static final String INVIOCE_CREATE_NEW_ITEM = "dao/invoiceweb?a=createNewItem";
    public static final String INVIOCE_ITEM_IS_EXISTS = "dao/v6/items?a=checkItemDetailsExists";

    //Cases
    public static final String CASES_LIST = BASE_URL+ "dao/v6/cases?a=getAll&ac=cases&v=1";
    /**
     * The case list queries are full URLs already ending in ac=cases&v=1.
     */
    public static final String CASES_BY_SEARCH_TEXT = BASE_URL+ "dao/v6/cases?a=getAllBySearchText&ac=cases&v=1";
    public static final String CASES_SAVED_SEARCH = BASE_URL+ "dao/v6/cases?a=getSavedSearchCases&ac=cases&v=1";
    public static final String CASES_BY_ADVANCE_SEARCH = BASE_URL+ "dao/v6/cases?a=getAllByAdvancedSearch&ac=cases&v=1";
    /**
     * Unlike most bare get-by-id paths, this one already includes ac=cases&v=1, so a caller adding
     * its own v parameter would repeat it.
     */
    public static final String CASES_BY_ID = "dao/v6/cases?a=getById&ac=cases&v=1";
    public static final String CASES_CONFIG = "dao/v6/cases?a=getConfigData";
    public static final String CASES_UPDATE = "dao/v6/cases?a=update&ac=cases&v=1";
    public static final String CASES_UPDATE_FOLLOWUP_STATUS = "dao/v6/cases?a=updateFollowUpStatus";
    public static final String CASE_CONTACTS_LIST = "dao/v6/cases?a=getCasesContact";
    public static final String CASE_CUSTOMERS_LIST = "dao/v6/cases?a=getCasesCustomer";
    /**
     * Delete, delete-forever and restore for cases carry no ac parameter, unlike the update and
     * create paths around them.
     */
    public static final String CASES_DELETE	= "dao/v6/cases?a=delete";
    public static final String CASES_DELETE_FOREVER	= "dao/v6/cases?a=deleteForever";
    public static final String CASES_RESTORE	= "dao/v6/cases?a=restore";
    public static final String CASES_CREATE = "dao/v6/cases?a=save&ac=cases&v=1";
    /**
     * The case-to-work-order lookup uses the unversioned dao/cases servlet, not dao/v6/cases.
     */
    public static final String CASE_TO_WO = "dao/cases?a=getWorkOrderDetailsFromCase";
}
