/*
 * Maps an object id to that object's configuration text and to its manage privilege. Each question
 * uses an if/else chain over the same seven object kinds: contacts, customers, leads,
 * opportunities, cases, expense reports and invoices. Configuration is read from static fields of
 * VelvizaGlobalConfigData, and privileges from each kind's constants singleton. Any other id
 * yields null or false.
 */
package com.velviza.common;

import android.content.Context;

import com.velviza.apputil.AppConstants;
import com.velviza.cases.CaseConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;

/*
 * Helper class for Objects configuration data. It will get configuration data and manage privileges
 * of respective objects.
 * */

public class ConfigHelper {
	
	/**
	 * get the configuration data for the respective object
	 * 
	 * @param mObjectId object id 
	 * @param mContext - get the reference of the application context
	 * @return - return the configuration data
	 */
	public static String getConfigData(long mObjectId,Context mContext) {
		// Stays null for any id outside the seven handled kinds, so callers must expect a null
		// configuration.
		String mConfigData =null;
		// The singleton accessor is called before the static configuration fields below are read;
		// the instance it returns is not used.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		// Each branch passes the context to that kind's own configuration getter and returns its
		// text unchanged.
		if(mObjectId==AppConstants.OBJECT_CONTACTS){
			mConfigData = VelvizaGlobalConfigData.contactConfigData.getContactConfigData(mContext);
		}else if(mObjectId==AppConstants.OBJECT_CUSTOMERS){
			mConfigData = VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(mContext);
		}else if(mObjectId==AppConstants.OBJECT_LEADS){
			mConfigData = VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(mContext);
		}else if(mObjectId==AppConstants.OBJECT_OPPORTUNITIES){
			mConfigData =VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(mContext);
		}else if(mObjectId==AppConstants.OBJECT_CASES){
			mConfigData =VelvizaGlobalConfigData.casesConfigData.getConfigData(mContext);
		   }else if(mObjectId==AppConstants.OBJECT_EXPENSE_REPORT){
			    mConfigData =VelvizaGlobalConfigData.expenseConfigData.getExpenseConfigData(mContext);
		   }else if(mObjectId==AppConstants.OBJECT_INVOICE){
			    mConfigData =VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(mContext);
		   }
		return mConfigData;
	}

	/**
	 * check the manage privilege for the object
	 * 
	 * @param objectId id of the object
	 * @return - boolean value based on the privilege
	 */
	public static boolean hasManagePrivilege(long objectId){
		// Defaults to false, so an unrecognised id is reported as lacking the manage privilege.
		boolean hasManagePrivilege = false;						
		// Each branch reads the flag held by that kind's constants singleton, so the answer
		// reflects whatever the singleton currently stores and is not computed here.
		if(AppConstants.OBJECT_CUSTOMERS == objectId) {
			CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
			hasManagePrivilege = customerConstants.isHasManagePrivilege();
		} else if(AppConstants.OBJECT_CONTACTS == objectId) {
			ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
			hasManagePrivilege = contactConstants.isHasManagePrivilege();
		} else if(AppConstants.OBJECT_LEADS == objectId) {
			LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
			hasManagePrivilege = leadConstants.isHasManagePrivilege();
		} else if(AppConstants.OBJECT_OPPORTUNITIES == objectId) {
			OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
			hasManagePrivilege = opportunityConstants.isHasManagePrivilege();
		} else if(AppConstants.OBJECT_CASES == objectId) {
			CaseConstants caseConstants =CaseConstants.getInstance();
			hasManagePrivilege =caseConstants.isHasManagePrivilege();
		} else if(AppConstants.OBJECT_EXPENSE_REPORT==objectId){
			ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
			hasManagePrivilege = expenseReportConstants.isHasManagePrivilege();
		} else if(AppConstants.OBJECT_INVOICE==objectId){
			InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
			hasManagePrivilege = invoiceConstants.isHasManagePrivilege();
		}
		// Returns only the stored flag.
		return hasManagePrivilege;
	}
}
