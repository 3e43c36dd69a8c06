package com.velviza.apiservicelayer;

import android.content.Context;
import android.util.Log;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

/**
 * Server actions on the records of one object (app): create, update, delete, delete forever,
 * restore/enable and the three "side menu" actions of the record page and the list long press.
 * Each request goes to the object's own endpoint (URLConstants) as a POST and its reply reaches the
 * caller's onHttpResponse under the tag the caller's handler tests:
 * <ul>
 * <li>createObject: "NewInvoice" (or "emailInvoice") for invoices, "ObjectCreate" otherwise;</li>
 * <li>updateObject: "NewInvoice" (or "emailInvoice") for invoices, "ObjectEdit" otherwise;</li>
 * <li>deleteObject: "deleteObject"; deleteObjectsForever: "deleteObjectForever";
 * restoreEnableObjects: the action type ("restore" or "enable");</li>
 * <li>side menu actions, expense reports: One = submit for approval ("Submit", or "reSubmit" when
 * isResubmit is Y), Two = reject ("Reject"), Three = approve ("Approve"); invoices: One = send
 * details ("sendInvoiceEmail"), Two = void ("void"), Three = archive ("archive").</li>
 * </ul>
 * An object without an endpoint for the action sends nothing.
 */
public class APIService {

    private static final String TAG = "APIService";
    private static final String POST = "POST";

    private long objectId;
    private boolean isBlocking;

    /**
     * @param objectId - the object whose records the actions work on.
     * @param isBlocking - whether delete, restore and the side menu actions show the progress
     *                   overlay while they run (create and update always do).
     */
    public APIService(long objectId, boolean isBlocking) {
        this.objectId = objectId;
        this.isBlocking = isBlocking;
    }

    /**
     * Saves a new record. For invoices the tag "emailInvoice" is kept (the invoice is mailed once
     * saved), any other tag becomes "NewInvoice"; the other objects reply under "ObjectCreate".
     *
     * @param context - page context.
     * @param params - session key and the record data as the create form builds them.
     * @param callBack - the create form.
     * @param tagName - the form's tag for the save (invoices only), may be null.
     */
    public void createObject(Context context, ConnectionList params, OnHttpResponse callBack, String tagName) {
        String url = getCreateUrl(tagName);
        if (url != null) {
            new AppCommonUtil(context).executeHttpCall(context, url, params, callBack, POST,
                    getSaveReplyTag(tagName, "ObjectCreate"), true, true);
        } else {
            Log.d(TAG, "createObject: no create action for object " + objectId);
        }
    }

    /**
     * Saves changes to an existing record. Tags as for createObject, except that objects other than
     * invoices reply under "ObjectEdit".
     */
    public void updateObject(Context context, ConnectionList params, OnHttpResponse callBack, String tagName) {
        String url = getUpdateUrl(tagName);
        if (url != null) {
            new AppCommonUtil(context).executeHttpCall(context, url, params, callBack, POST,
                    getSaveReplyTag(tagName, "ObjectEdit"), true, true);
        } else {
            Log.d(TAG, "updateObject: no update action for object " + objectId);
        }
    }

    /**
     * Moves a record to the trash. params carry the session key and the record id under idKey
     * (the object's ref id key, e.g. "caseId", or "expenseId" for a single expense).
     *
     * @param idKey - name of the id parameter; "expenseId" deletes an expense rather than an
     *              expense report.
     */
    public void deleteObject(Context context, ConnectionList params, OnHttpResponse callBack, String idKey) {
        String url = null;
        if (AppConstants.OBJECT_CONTACTS == objectId) {
            url = URLConstants.CONTACT_DELETE;
        } else if (AppConstants.OBJECT_CUSTOMERS == objectId) {
            url = URLConstants.CUSTOMER_DELETE;
        } else if (AppConstants.OBJECT_LEADS == objectId) {
            url = URLConstants.LEADS_DELETE;
        } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
            url = URLConstants.OPPORTUNITIES_DELETE;
        } else if (AppConstants.OBJECT_CASES == objectId) {
            url = URLConstants.CASES_DELETE;
        } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            if ("expenseId".equals(idKey)) {
                url = URLConstants.EXPENSE_DELETE_;
            } else {
                url = URLConstants.EXPENSE_REPORT_DELETE;
            }
        }
        execute(context, url, params, callBack, "deleteObject");
    }

    /**
     * Deletes records for good. selectedObjects is the JSON {"id":["&lt;id&gt;",...]} of the
     * records; it is sent as "selectedObjects".
     */
    public void deleteObjectsForever(Context context, ConnectionList params, String selectedObjects,
                                     OnHttpResponse callBack) {
        String url = null;
        if (AppConstants.OBJECT_CONTACTS == objectId) {
            url = URLConstants.CONTACT_DELETE_FOREVER;
        } else if (AppConstants.OBJECT_CUSTOMERS == objectId) {
            url = URLConstants.CUSTOMER_DELETE_FOREVER;
        } else if (AppConstants.OBJECT_LEADS == objectId) {
            url = URLConstants.LEADS_DELETE_FOREVER;
        } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
            url = URLConstants.OPPORTUNITIES_DELETE_FOREVER;
        } else if (AppConstants.OBJECT_CASES == objectId) {
            url = URLConstants.CASES_DELETE_FOREVER;
        } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            url = URLConstants.EXPENSE_DELETE_FOREVER;
        }
        params.add(new VelvizaNameValuePair("selectedObjects", selectedObjects));
        execute(context, url, params, callBack, "deleteObjectForever");
    }

    /**
     * Restores deleted records or enables disabled ones; both go to the object's restore action.
     * The reply comes back under actionType.
     *
     * @param selectedObjects - {"id":["&lt;id&gt;",...]}, sent as "selectedObjects".
     * @param actionType - "restore" or "enable".
     */
    public void restoreEnableObjects(Context context, ConnectionList params, String selectedObjects,
                                     String actionType, OnHttpResponse callBack) {
        String url = null;
        if (AppConstants.OBJECT_CONTACTS == objectId) {
            url = URLConstants.CONTACT_RESTORE;
        } else if (AppConstants.OBJECT_CUSTOMERS == objectId) {
            url = URLConstants.CUSTOMER_RESTORE;
        } else if (AppConstants.OBJECT_LEADS == objectId) {
            url = URLConstants.LEADS_RESTORE;
        } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
            url = URLConstants.OPPORTUNITIES_RESTORE;
        } else if (AppConstants.OBJECT_CASES == objectId) {
            url = URLConstants.CASES_RESTORE;
        } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            url = URLConstants.EXPENSE_RESTORE;
        }
        params.add(new VelvizaNameValuePair("selectedObjects", selectedObjects));
        execute(context, url, params, callBack, actionType);
    }

    /**
     * Expense reports: submit (or resubmit, isResubmit=Y) for approval. Invoices: fetch the send
     * details (addresses, subject, body) for the e-mail composer.
     */
    public void sideMenuActionOne(Context context, ConnectionList params, OnHttpResponse callBack) {
        if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            String tag = "Submit";
            if ("Y".equals(getParamValue(params, "isResubmit"))) {
                tag = "reSubmit";
            }
            execute(context, URLConstants.EXPENSE_SUBMITFORAPPROVAL, params, callBack, tag);
        } else if (AppConstants.OBJECT_INVOICE == objectId) {
            execute(context, URLConstants.INVOICE_GETSENDINVOICE_DETAILS, params, callBack, "sendInvoiceEmail");
        } else {
            Log.d(TAG, "sideMenuActionOne: no action for object " + objectId);
        }
    }

    /**
     * Expense reports: reject. Invoices: void.
     */
    public void sideMenuActionTwo(Context context, ConnectionList params, OnHttpResponse callBack) {
        if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            execute(context, URLConstants.EXPENSE_REJECT, params, callBack, "Reject");
        } else if (AppConstants.OBJECT_INVOICE == objectId) {
            execute(context, URLConstants.INVOICE_VOID, params, callBack, "void");
        } else {
            Log.d(TAG, "sideMenuActionTwo: no action for object " + objectId);
        }
    }

    /**
     * Expense reports: approve. Invoices: archive.
     */
    public void sideMenuActionThree(Context context, ConnectionList params, OnHttpResponse callBack) {
        if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            execute(context, URLConstants.EXPENSE_APPROVAL, params, callBack, "Approve");
        } else if (AppConstants.OBJECT_INVOICE == objectId) {
            execute(context, URLConstants.INVOICE_ARCHIEVE, params, callBack, "archive");
        } else {
            Log.d(TAG, "sideMenuActionThree: no action for object " + objectId);
        }
    }

    /**
     * Sends one POST to url (a path relative to BASE_URL) unless url is null.
     */
    private void execute(Context context, String url, ConnectionList params, OnHttpResponse callBack,
                         String tag) {
        if (url != null) {
            new AppCommonUtil(context).executeHttpCall(context, url, params, callBack, POST, tag, isBlocking);
        } else {
            Log.d(TAG, tag + ": no action for object " + objectId);
        }
    }

    private String getCreateUrl(String tagName) {
        String url = null;
        if (AppConstants.OBJECT_CONTACTS == objectId) {
            url = URLConstants.CONTACT_CREATE;
        } else if (AppConstants.OBJECT_CUSTOMERS == objectId) {
            url = URLConstants.CUSTOMER_CREATE;
        } else if (AppConstants.OBJECT_LEADS == objectId) {
            url = URLConstants.LEADS_CREATE;
        } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
            url = URLConstants.OPPORTUNITIES_CREATE;
        } else if (AppConstants.OBJECT_CASES == objectId) {
            url = URLConstants.CASES_CREATE;
        } else if (AppConstants.OBJECT_INVOICE == objectId) {
            url = URLConstants.INVOICE_CREATE;
        } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            // A single expense ("New_Expense") has its own action; everything else saves a report.
            if ("New_Expense".equals(tagName)) {
                url = URLConstants.EXPENSE_CREATE_EXPENSE;
            } else {
                url = URLConstants.EXPENSE_CREATE_EXPENSE_REPORT;
            }
        }
        return url;
    }

    private String getUpdateUrl(String tagName) {
        String url = null;
        if (AppConstants.OBJECT_CONTACTS == objectId) {
            url = URLConstants.CONTACT_EDIT;
        } else if (AppConstants.OBJECT_CUSTOMERS == objectId) {
            url = URLConstants.CUSTOMER_UPDATE;
        } else if (AppConstants.OBJECT_LEADS == objectId) {
            url = URLConstants.LEADS_EDIT;
        } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
            url = URLConstants.OPPORTUNITIES_EDIT;
        } else if (AppConstants.OBJECT_CASES == objectId) {
            url = URLConstants.CASES_UPDATE;
        } else if (AppConstants.OBJECT_INVOICE == objectId) {
            url = URLConstants.INVOICE_UPDATE;
        } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            if ("New_Expense".equals(tagName)) {
                url = URLConstants.EXPENSE_UPDATE;
            } else {
                url = URLConstants.EXPENSE_REPORT_UPDATE;
            }
        }
        return url;
    }

    /**
     * Invoices keep "emailInvoice" and reply under "NewInvoice" otherwise; other objects reply
     * under defaultTag.
     */
    private String getSaveReplyTag(String tagName, String defaultTag) {
        String tag = defaultTag;
        if (AppConstants.OBJECT_INVOICE == objectId) {
            if ("emailInvoice".equals(tagName)) {
                tag = "emailInvoice";
            } else {
                tag = "NewInvoice";
            }
        }
        return tag;
    }

    /**
     * The value of the last pair named name, or null.
     */
    private static String getParamValue(ConnectionList params, String name) {
        String value = null;
        for (VelvizaNameValuePair pair : params) {
            if (name.equals(pair.getName())) {
                value = pair.getValue();
            }
        }
        return value;
    }
}
