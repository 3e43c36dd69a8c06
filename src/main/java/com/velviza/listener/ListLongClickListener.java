/*
 * Handles long presses on list rows by finding the tapped record's JSON detail and offering
 * actions on it. For invoice lists it drops a popup under the row with print, send, archive, void
 * and record-payment entries, whose visibility follows the record's status and recurrence fields.
 * For other objects it opens a dialog that lists the record's fields and collaboration shortcuts,
 * all of which pass one shared bundle to the home page. Archive and void first raise a
 * confirmation dialog with this listener as the callback; onAlertResponse then builds the request
 * in popupActionMenu and hands it to an APIService. The detailData, objectRefId and
 * hasManagePrivilege fields are set during each long click and read later by click handlers and
 * the alert callback, so a long click must come before any of those run.
 */
package com.velviza.listener;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MobileViews;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.AppFragment;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.invoice.InvoiceRecordPayment;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the adapter long-click hook and the alert callback, so confirmation dialogs it
 * opens report back to the same instance that holds the tapped row's data.
 */
public class ListLongClickListener implements AdapterView.OnItemLongClickListener, OnAlertResponse {

    /**
     * Both branches of onItemLongClick cast this to VelvizaHomePage.
     */
    private Context context;
    private ObjectList objectList;
    private RenderHelper renderHelper;
    /**
     * JSON text of the most recently long-clicked row; cleared at the start of each long click and
     * parsed again by the popup handlers and by popupActionMenu after a confirmation.
     */
    private String detailData;
    /**
     * Object type of the shown list, compared with AppConstants values to choose between the
     * invoice popup and the generic dialog; 0 when the bundle lacks objectId.
     */
    private long objectId;
    /**
     * Database id of the tapped row from the cached content list, or in search mode the value read
     * from the row JSON; it is written into the activity bundle.
     */
    private long objectRefId;
    private String listIdentifier;
    private String mobileView;
    private boolean isSearch;
    private boolean isFromMyWorkQueue;
    /**
     * Fallback JSON strings indexed by adapter position, used in search mode or when the list API
     * lookup returns nothing.
     */
    private List<String> indexData;
    AppCommonUtil commonUtil;
    /**
     * Starts true and is replaced from the object info bundle on each invoice long click; the
     * click handlers read the field when tapped, not a copy.
     */
    private boolean hasManagePrivilege = true;

    public ListLongClickListener(Context context, Bundle objectBundle, ObjectList objectList, RenderHelper renderHelper) {
        this.context = context;
        this.objectList = objectList;
        this.renderHelper = renderHelper;
        this.commonUtil = new AppCommonUtil(context);
        // Every key is optional: a missing key leaves objectId at 0, the strings and indexData
        // null, and both flags false.
        objectId = objectBundle.containsKey("objectId") ? objectBundle.getLong("objectId") : 0;
        listIdentifier = objectBundle.containsKey("listIdentifierId") ? objectBundle.getString("listIdentifierId") : null;
        indexData = objectBundle.containsKey("indexData") ? objectBundle.getStringArrayList("indexData") : null;
        isSearch = objectBundle.containsKey("isSearch") && objectBundle.getBoolean("isSearch");
        isFromMyWorkQueue =  objectBundle.containsKey("isFromMyWorkQueue")  &&  objectBundle.getBoolean("isFromMyWorkQueue") ;
        mobileView = objectBundle.containsKey("mobile_view") ? objectBundle.getString("mobile_view") : null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Reset so that a value from an earlier row is not reused when this lookup yields nothing.
        detailData = null;
        if (!isSearch) {
            // Queries the cached rows of this list in sort_field_value order; the row at the
            // tapped position belongs to the tapped item only if the adapter uses the same filter
            // and order. If the query returns null, objectRefId keeps whatever the previous long
            // click stored.
            final Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId), null, "list_identifier=?", new String[]{listIdentifier},
                    "sort_field_value ASC");
            if (cursor != null) {
                cursor.moveToPosition(position);
                objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                cursor.close();
            }
            // The list API lookup gets both the row id and the position; a null result falls
            // through to indexData below.
            detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
        }
        // Search results skip the cursor entirely, so for them detailData always comes from
        // indexData.
        if (detailData == null) {
            detailData = indexData.get(position);
        }

        if (objectId == AppConstants.OBJECT_INVOICE) {
            // Returning false leaves the long click unconsumed for these two list identifiers, so
            // no popup appears and the row keeps its background.
            if (listIdentifier != null && (listIdentifier.equals("Payment Reminders") || "From another timesheet".equals(listIdentifier)))
                return false;
            // The row is tinted while the popup is open; the dismiss listener below sets it back
            // to transparent.
            view.setBackgroundColor(AppCommonUtil.getColor(context, R.color.counter_text_color));
            AppUtil appUtil = new AppUtil(context);
            Bundle objectInfoBundle = appUtil.getObjectInfoBundle(objectId);
            // The privilege is read fresh from the object info on each invoice long click, before
            // any popup handler can run.
            hasManagePrivilege = objectInfoBundle.getBoolean("hasManagePrivilege");
            View invoiceActionPopup = LayoutInflater.from(context).inflate(R.layout.longclcik_popup, null, false);
            // Popup width matches the tapped row; outside-touchable plus focusable lets a tap
            // elsewhere or the back key dismiss it.
            final PopupWindow actionsPopup = new PopupWindow(invoiceActionPopup, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            actionsPopup.setOutsideTouchable(true);
            actionsPopup.setFocusable(true);

            actionsPopup.setBackgroundDrawable(AppCommonUtil.getDrawable(context, android.R.drawable.picture_frame));
            // Anchored under the row and shifted 10 pixels up so it overlaps the row's bottom
            // edge.
            actionsPopup.showAsDropDown(view, 0, -10);
            actionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
            });
            // The context must be an VelvizaHomePage; any other Activity throws ClassCastException
            // here.
            final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            TextView tvPrint = (TextView) invoiceActionPopup.findViewById(R.id.tv_print);
            TextView tvSend = (TextView) invoiceActionPopup.findViewById(R.id.tv_send);
            TextView tvArchiveApprove = (TextView) invoiceActionPopup.findViewById(R.id.tv_archive);
            TextView tvVoidReject = (TextView) invoiceActionPopup.findViewById(R.id.tv_void);
            TextView tvRecordSubmit = (TextView) invoiceActionPopup.findViewById(R.id.tv_record);
            // Stays null when detailData is null or not valid JSON; then no status rule applies
            // and all five actions stay visible.
            JSONObject indexObject = null;
            try {
                if (detailData != null) {
                    indexObject = new JSONObject(detailData);
                }
            } catch (JSONException e) {
                Log.d("ListLonClicklistener", "onItemLongClick: " + e.getMessage());
            }
            tvPrint.setVisibility(View.VISIBLE);
            tvSend.setVisibility(View.VISIBLE);
            if (objectId == AppConstants.OBJECT_INVOICE) {
                tvArchiveApprove.setVisibility(View.VISIBLE);
                tvVoidReject.setVisibility(View.VISIBLE);
                tvRecordSubmit.setVisibility(View.VISIBLE);
                // The rules only hide entries and never show them again, so any rule that matches
                // wins. For example, a PAID invoice with recurringPeriod and recurringPeriodUnits
                // first loses void, then send, archive and record, leaving print alone.
                if (indexObject != null) {
                    if ("CANCELED".equals(indexObject.optString("status"))) {
                        tvSend.setVisibility(View.GONE);
                        tvArchiveApprove.setVisibility(View.GONE);
                        tvVoidReject.setVisibility(View.GONE);
                        tvRecordSubmit.setVisibility(View.GONE);
                    }
                    if ("PAYMENT_RECEIVED".equals(indexObject.optString("status")) || "PAID".equals(indexObject.optString("status"))) {
                        tvVoidReject.setVisibility(View.GONE);
                    }
                    // A missing objectStatus reads as -1, so archive stays visible unless the
                    // field is present and equals 2.
                    int status = indexObject.optInt("objectStatus", -1);
                    if (status == 2) {
                        tvArchiveApprove.setVisibility(View.GONE);
                    }
                    // Records with both charge fields keep print and send; records with both
                    // period fields keep only print. Having just one field of a pair changes
                    // nothing.
                    if (indexObject.has("recurringChargePeriod") && indexObject.has("recurringChargeStartDate")) {
                        tvArchiveApprove.setVisibility(View.GONE);
                        tvVoidReject.setVisibility(View.GONE);
                        tvRecordSubmit.setVisibility(View.GONE);
                    } else if (indexObject.has("recurringPeriod") && indexObject.has("recurringPeriodUnits")) {
                        tvSend.setVisibility(View.GONE);
                        tvArchiveApprove.setVisibility(View.GONE);
                        tvRecordSubmit.setVisibility(View.GONE);
                        tvVoidReject.setVisibility(View.GONE);
                    }


                }
            }
            // Captured copy of detailData for the print and send handlers; a later long click
            // changes the field but not this value.
            final String printdetail = detailData;
            // This local instance shadows the commonUtil field and is the one the record-payment
            // handler uses.
            final AppCommonUtil commonUtil = new AppCommonUtil(context);
            tvPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler closes the popup first so it does not stay over whatever the
                    // action opens.
                    if (actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    try {
                        String printURL = "";
                        ConnectionList params = new ConnectionList();
                        JSONObject pdfObject = new JSONObject();
                        // A malformed captured detail throws JSONException, which is caught below,
                        // so nothing is downloaded.
                        JSONObject objectData = new JSONObject(printdetail);
                        String invoiceId = objectData.optString("id");
                        objectData.optString("templateId");
                        JSONArray selectedArray = new JSONArray();
                        // The invoice id is wrapped in a one-element array, so selectedInvoices
                        // carries JSON such as {"id":["42"]}.
                        selectedArray.put(invoiceId);
                        pdfObject.put("id", selectedArray);
                        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        // Current time in milliseconds serves as the downloadToken value.
                        long token = new Date().getTime();
                        params.add(new VelvizaNameValuePair("downloadToken", String.valueOf(token)));
                        if (objectId == AppConstants.OBJECT_INVOICE) {
                            String url = URLConstants.BASE_URL + "dao/v6/invoice?a=invoicesPrintPdf";
                            params.add(new VelvizaNameValuePair("objectType", "Invoice"));
                            params.add(new VelvizaNameValuePair("selectedInvoices", pdfObject.toString()));
                            // The endpoint is joined with the string form of params; for any other
                            // objectId printURL stays empty, yet downloadFile is still called.
                            printURL = url + params;
                        }
                        // Any progress overlay is removed before the download is handed to the
                        // home page.
                        ProgressOverlay.removeProgress();
                        velvizaHomePage.downloadFile(printURL, context, objectId);
                    } catch (JSONException e) {
                        Log.d("ListLongClickListener", ":printUrl:" + e.getMessage());
                    }
                }
            });
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    try {
                        JSONObject objectData = new JSONObject(printdetail);
                        String objectRefId = objectData.optString("id");
                        String objectRefName = "";
                        if (objectId == AppConstants.OBJECT_INVOICE) {
                            // Only invoices get a display name, taken from invoiceNumber; other
                            // objects send an empty name.
                            objectRefName = objectData.optString("invoiceNumber");
                        }
                        AppFragment appFragment = new AppFragment();
                        // sendEmailFromApp receives the id parsed to a long, plus the full detail
                        // JSON and the list identifier.
                        appFragment.sendEmailFromApp(context, objectId, Long.parseLong(objectRefId), objectRefName, detailData, listIdentifier);
                    } catch (JSONException e) {
                        Log.d("ListLongClickListener", "::redirectOnActionMenuSelected::" + e.getMessage());
                    }
                }
            });
            tvArchiveApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    // Without the manage privilege the user gets an error alert. Its NoAccess flag
                    // matches no branch in popupActionMenu, so confirming it sends no request.
                    if (hasManagePrivilege) {
                        if (objectId == AppConstants.OBJECT_INVOICE) {
                            // This only opens a confirmation; the archive request is sent later
                            // from onAlertResponse.
                            listItemAction("Archieve");
                        }
                    } else {
                        showAccessAlert();
                    }
                }
            });
            tvVoidReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    if (hasManagePrivilege) {
                        if (objectId == AppConstants.OBJECT_INVOICE) {
                            // Same confirmation path as archive, with the void flag.
                            listItemAction("Void");
                        }
                    } else {
                        showAccessAlert();
                    }
                }
            });
            tvRecordSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    // Unlike archive and void, a missing privilege here shows no alert and the tap
                    // does nothing.
                    if (hasManagePrivilege) {
                        if (objectId == AppConstants.OBJECT_INVOICE) {
                            boolean connectingToInternet = commonUtil.isConnectingToInternet();
                            // The record-payment screen opens only when detail data exists and the
                            // device reports a connection; otherwise the tap does nothing visible.
                            if (detailData != null & connectingToInternet) {
                                FragmentManager fragmentManager = objectList.getFragmentManager();
                                InvoiceRecordPayment recordPayment = new InvoiceRecordPayment();
                                // The fragment gets the fragment manager and detail JSON before it
                                // is switched in under a tag made of objectId plus RecordPayment,
                                // so an objectId of 5 would give the tag 5RecordPayment.
                                recordPayment.intInvoiceRecordPayment(fragmentManager, detailData);
                                velvizaHomePage.switchFragment(recordPayment, objectId + "RecordPayment");
                                velvizaHomePage.updateIsActionBarTitleEnabled(true);
                            }
                        }
                    }
                }
            });

        } else {
            // Objects without a list layout, and lists opened from the work queue, leave the long
            // click unconsumed.
            if (!commonUtil.isListLayoutAvailable(objectId) || isFromMyWorkQueue) {
                return false;
            }
            View popupView = LayoutInflater.from(context).inflate(R.layout.activity_popup_layout, null, false);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(popupView);
            final AlertDialog alertDialog = dialogBuilder.create();
            // The dialog is shown before its rows are filled; rows added to popupView afterwards
            // still appear because it is the dialog's content.
            alertDialog.show();

            Map<String, String> collaborationOptions = renderHelper.getCollaborationOptionsMap();
            TextView tvAddEvent = (TextView) popupView.findViewById(R.id.tv_add_event);
            // Each collaboration row is shown when its option key appears in either its display
            // spelling or its upper-case spelling; otherwise it keeps the visibility the layout
            // declares.
            if ((collaborationOptions.containsKey("Calendar") || collaborationOptions.containsKey("CALENDAR"))) {
                tvAddEvent.setVisibility(View.VISIBLE);
            }
            TextView tvScheduleFollowup = (TextView) popupView.findViewById(R.id.tv_schedule_followup);
            if ((collaborationOptions.containsKey("Follow Ups") || collaborationOptions.containsKey("FOLLOWUPS"))) {
                tvScheduleFollowup.setVisibility(View.VISIBLE);
            }
            TextView tvAddTask = (TextView) popupView.findViewById(R.id.tv_add_task);
            if ((collaborationOptions.containsKey("Tasks") || collaborationOptions.containsKey("TASKS"))) {
                tvAddTask.setVisibility(View.VISIBLE);
            }
            TextView tvLogCall = (TextView) popupView.findViewById(R.id.tv_log_call);
            if ((collaborationOptions.containsKey("Call Logs") || collaborationOptions.containsKey("CALLLOGS"))) {
                tvLogCall.setVisibility(View.VISIBLE);
            }
            TextView tvSendEmail = (TextView) popupView.findViewById(R.id.tv_send_email);
            if ((collaborationOptions.containsKey("Emails") || collaborationOptions.containsKey("EMAILS"))) {
                tvSendEmail.setVisibility(View.VISIBLE);
            }
            TextView tvAddNote = (TextView) popupView.findViewById(R.id.tv_add_note);
            if ((collaborationOptions.containsKey("Notes") || collaborationOptions.containsKey("NOTES"))) {
                tvAddNote.setVisibility(View.VISIBLE);
            }
            TextView tvAddDocument = (TextView) popupView.findViewById(R.id.tv_add_document);
            if ((collaborationOptions.containsKey("Documents") || collaborationOptions.containsKey("DOCUMENTS"))) {
                tvAddDocument.setVisibility(View.VISIBLE);
            }
            TextView tvCaptureImage = (TextView) popupView.findViewById(R.id.tv_capture_image);
            final AppCommonUtil commonUtil = new AppCommonUtil(context);
            HashMap<String,String> objectIdToAppNameMap = commonUtil.objectIdToAppNameMap;
            // Stays null when detailData is not valid JSON; then no field rows are listed, the
            // reference name stays null and the search-mode id is not updated.
            JSONObject detailObject = null;

            try {
                detailObject = new JSONObject(detailData);
            } catch (JSONException e) {
                Log.d("ListLongClickListener", "onItemLongClick: " + e.getMessage());
            }
            String objRefName = null;

            LinkedHashMap<String, String> longClickData = null;
            ViewGroup vgListContainer = (ViewGroup) popupView.findViewById(R.id.list_container);
            MobileViews mobileViews = new MobileViews(context);
            Map<String,String> mobileLayout =  renderHelper.getMobileViewList();
            Map<String,String> listLayout =  renderHelper.getViewSetting();

            String webLayout = null;

            String viewId = "";

            // The layout is found in two steps: mobileView maps to a view id, and that id maps to
            // a layout string. A miss at either step leaves webLayout null; an unknown mobileView
            // keeps viewId empty, which fails the second lookup unless an empty key exists there.
            if(listLayout.containsKey(mobileView)) {
                viewId = listLayout.get(mobileView);
            }

            if(mobileLayout != null && mobileLayout.size() > 0 && mobileLayout.containsKey(viewId)) {
                webLayout =mobileLayout.get(viewId);
            }
            if (detailObject != null) {
                // fullName is the default name; customers and opportunities replace it with their
                // own fields, and optString gives an empty string when a field is absent.
                objRefName = detailObject.optString("fullName");
                if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                    objRefName = detailObject.optString("customerName");
                } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                    objRefName = detailObject.optString("opportunityNameNotAnalysed");
                }
                if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                    String isLocked = detailObject.optString("isLocked");
                    // A locked opportunity hides the document and image-capture entries even if
                    // Documents was enabled above.
                    if ("Y".equals(isLocked)) {
                        tvAddDocument.setVisibility(View.GONE);
                        tvCaptureImage.setVisibility(View.GONE);
                    }

                }

                // A resolved layout string builds the label/value pairs through MobileViews;
                // otherwise the common util builds them from the object type alone.
                if(webLayout != null)
                {
                    longClickData = mobileViews.getLongClickData(objectId, detailObject, webLayout);
                }else
                {
                    longClickData = commonUtil.getLongClickData(context, objectId, detailObject);
                }


            }

            // Search mode never ran the cursor lookup, so the id comes from the row JSON under the
            // key renderHelper gives; optLong gives 0 when that key is missing.
            if (isSearch && detailObject != null) {
                objectRefId = detailObject.optLong(renderHelper.getObjectRefIdKey());
            }

            // Each pair becomes one inflated label/value row appended at the end of the container,
            // in the map's insertion order; values are rendered as HTML.
            if (vgListContainer != null && longClickData != null && longClickData.size() > 0) {
                for (Map.Entry<String, String> entry : longClickData.entrySet()) {
                    String label = entry.getKey();
                    String value = entry.getValue();
                    View viewItem = LayoutInflater.from(context).inflate(R.layout.long_click_item_view, null, false);
                    TextView tvLabel = (TextView) viewItem.findViewById(R.id.tv_label);
                    TextView tvOne = (TextView) viewItem.findViewById(R.id.tv_value);
                    tvLabel.setText(label);
                    tvOne.setText(Html.fromHtml(value));
                    vgListContainer.addView(viewItem, vgListContainer.getChildCount());
                }
            }

            // One bundle is shared by every action below; it names the record and its association
            // type, which is looked up with the object id as a string.
            final Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objRefName);
            bundle.putString("associationType", objectIdToAppNameMap.get(String.valueOf(objectId)));
            bundle.putString("actionType", "New");
            bundle.putString("isFrom", "App");
            // This is the listener's own toString, which the class does not override, so it yields
            // the default class-name-and-hash form.
            bundle.putString("fragmentName", toString());

            final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            // The action bar title is enabled as soon as the dialog opens, before any action is
            // chosen.
            if (velvizaHomePage != null)
                velvizaHomePage.updateIsActionBarTitleEnabled(true);
            tvAddEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (velvizaHomePage != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // Each handler dismisses the dialog, then asks the home page to open the
                        // named activity screen with the shared bundle.
                        velvizaHomePage.switchActivitiesFragment("Add Event", bundle, null);
                    }
                }
            });

            tvScheduleFollowup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (velvizaHomePage != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        velvizaHomePage.switchActivitiesFragment("Schedule Follow Up", bundle, null);
                    }
                }
            });

            tvAddTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (velvizaHomePage != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        velvizaHomePage.switchActivitiesFragment("Add Task", bundle, null);
                    }
                }
            });

            tvLogCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (velvizaHomePage != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        velvizaHomePage.switchActivitiesFragment("Log Call", bundle, null);
                    }
                }
            });

            tvSendEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the row's text reads Send Email, the shared bundle's actionType changes
                    // from New to Compose before the screen opens.
                    if ("Send Email".equals(tvSendEmail.getText().toString())) {
                        bundle.putString("actionType", "Compose");
                    }
                    if (velvizaHomePage != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        velvizaHomePage.switchActivitiesFragment("Send Email", bundle, null);
                    }
                }
            });

            tvAddNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (velvizaHomePage != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        velvizaHomePage.switchActivitiesFragment("Add Note", bundle, null);
                    }
                }
            });

            tvAddDocument.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (velvizaHomePage != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        velvizaHomePage.switchActivitiesFragment("Add Document", bundle, null);
                    }
                }
            });

            tvCaptureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (velvizaHomePage != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // Image capture goes through captureMethod rather than
                        // switchActivitiesFragment, and only the bundle and label are supplied.
                        velvizaHomePage.captureMethod(null,null,bundle,"Capture Image");
                    }
                }
            });

        }
        // Returning true consumes the long press, so the adapter does not also treat it as a
        // normal click.
        return true;
    }

    /**
     * Reports back through onAlertResponse with the NoAccess flag.
     */
    private void showAccessAlert() {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Error", "Sorry, You do not have access to perform this action.", 1, this, "NoAccess", 0, null);
    }

    @Override
    public void onAlertResponse(int which, String flag, View customView) {

        // Only a which value of -1 runs the action named by the flag; any other button value is
        // ignored.
        if (which == -1) {
            popupActionMenu(flag);
        }
    }

    private void popupActionMenu(String strTagName) {
        // The service is looked up for this object type before the flag is checked, so it is
        // fetched even for flags that match no branch.
        APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
        // Flags arrive from the dialogs opened by listItemAction and showAccessAlert; they are
        // lower-case here, unlike the Archieve and Void tags that listItemAction receives.
        if ("archive".equals(strTagName)) {
            ConnectionList params = new ConnectionList();
            JSONArray selectedArray = new JSONArray();
            JSONObject idObject = new JSONObject();
            try {
                // A parse failure is only logged; the request still goes out, with an empty id
                // array.
                JSONObject arcjsonObject = new JSONObject(detailData);
                String invoiceId = arcjsonObject.optString("id");
                selectedArray.put(invoiceId);
                idObject.put("number", selectedArray);
            } catch (JSONException e) {
                Log.d("ListLongClickListener", "popupActionMenu: " + e.getMessage());
            }
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            if (objectId == AppConstants.OBJECT_INVOICE) {
                // invoiceIds is JSON array text such as ["42"].
                params.add(new VelvizaNameValuePair("invoiceIds", selectedArray.toString()));
            }
            // Archive goes through sideMenuActionThree, and the objectList is passed to the
            // service along with the parameters.
            apiService.sideMenuActionThree(context, params, objectList);
        } else if ("void".equals(strTagName)) {
            ConnectionList params = new ConnectionList();
            String invoiceId = "";
            try {
                JSONObject arcjsonObject = new JSONObject(detailData);
                // A missing or unparsable id leaves invoiceId empty, and the request is still
                // sent.
                invoiceId = arcjsonObject.optString("id");
            } catch (JSONException e) {
                Log.d("ListLongClickListener", "popupActionMenu: " + e.getMessage());
            }
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            if (objectId == AppConstants.OBJECT_INVOICE) {
                params.add(new VelvizaNameValuePair("invoiceId", invoiceId));
                params.add(new VelvizaNameValuePair("objectType", "Invoice"));
            }
            apiService.sideMenuActionTwo(context, params, objectList);
        } else if ("Approve".equals(strTagName) || "Reject".equals(strTagName)) {
            ConnectionList params = new ConnectionList();
            String objectRefId = "";
            try {
                JSONObject arcjsonObject = new JSONObject(detailData);
                objectRefId = arcjsonObject.optString("id");
            } catch (JSONException e) {
                Log.d("ListLongClickListener", "popupActionMenu: " + e.getMessage());
            }
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // Approve and reject share one request and differ only in isApprove; actionType is
            // always VIEW.
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
            params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
            params.add(new VelvizaNameValuePair("actionType", "VIEW"));
            if ("Approve".equals(strTagName)) {
                params.add(new VelvizaNameValuePair("isApprove", "true"));
            } else if ("Reject".equals(strTagName)) {
                params.add(new VelvizaNameValuePair("isApprove", "false"));
            }
            apiService.sideMenuActionTwo(context, params, objectList);
        } else if ("Submit".equals(strTagName)) {
            // Submit sends only the session key and the record id, through sideMenuActionThree.
            String objectRefId = "";
            try {
                JSONObject arcjsonObject = new JSONObject(detailData);
                objectRefId = arcjsonObject.optString("id");
            } catch (JSONException e) {
                Log.d("ListLongClickListener", "popupActionMenu: " + e.getMessage());
            }
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
            apiService.sideMenuActionThree(context, params, objectList);
        }
    }

    /**
     * Turns a popup tag into a confirmation dialog. The flag given to the dialog is what
     * onAlertResponse later passes to popupActionMenu, so the two sets of strings must stay in
     * step.
     */
    private void listItemAction(String strTagName) {
        if ("Archieve".equals(strTagName)) {
            AlertDialogUtil alert = new AlertDialogUtil();
            if (objectId == AppConstants.OBJECT_INVOICE) {
                alert.alertDialogBuilder(context, "Warning", "Are you sure you want archive the invoice ?", 2, this, "archive", 1, null);
            }
        } else if ("Void".equals(strTagName)) {
            AlertDialogUtil alert = new AlertDialogUtil();
            if (objectId == AppConstants.OBJECT_INVOICE) {
                alert.alertDialogBuilder(context, "Warning", "Are you sure you want to void this invoice ?", 2, this, "void", 1, null);
            }
        }
    }

}
