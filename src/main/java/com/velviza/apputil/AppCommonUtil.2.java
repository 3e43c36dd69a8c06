package com.velviza.apputil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.emails.R;
import com.velviza.emails.SignIn;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnAppClick;
import com.velviza.sms.SendingSMS;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds a static Context that is assigned only in alertSMSOrCall. showToast, getTagsView,
 * isConnectingToInternet(), showConfirmation, markAsComplete and the isValidDate alert all use it,
 * so one of those calls must come after alertSMSOrCall. The annotation suppresses the lint warning
 * about a static Context.
 */
@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
    private Dialog dialog = null;
    private boolean isFromOtherApp = false;
    private DefaultConstants defaultConstants;
    private MessageLogger logger;
    private Long objectId;
    private String selectedObjectId;
    private String selectedObjectRefId;
    private static Context context;
    public List<Long> implementedObjects;
    /**
     * <p>Given an API url path, it will execute the http call of the given request type and parameters and return the response.
     */
    public String callApiWithoutSession(Context context, String url, ConnectionList params, OnHttpResponse returnObject, String requestType, String fromObject, boolean isBlocking, int connectionTimeOut) {
        // The path is expected to carry its own query string, because the next parameters are
        // joined with "&". For example, "dao/activities?a=completeFollowUpActivity" becomes
        // ".../app/dao/activities?a=completeFollowUpActivity&v=1".
        String requestUrl = "https://api.host.example/app/" + url;
        requestUrl += "&v=1";
        // The settingsUpdated action is added only while the flag on defaultConstants is set. The
        // flag is read on every call, so each request reflects its state at send time.
        if(defaultConstants.isAddsettingsUpdated()){
            requestUrl += "&actionType=settingsUpdated";
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(requestUrl);
        httpRequest.setParam(params);
        httpRequest.setCallBack(returnObject);
        httpRequest.setCallBackReferenceName(fromObject);
        httpRequest.setIsBlocking(isBlocking);
        httpRequest.setConnectionTimeOut(connectionTimeOut);
        // Any request type other than "POST" (case-insensitive), including null, is sent as GET.
        if ("POST".equalsIgnoreCase(requestType)) {
            httpRequest.setHttpRequestType(HttpRequestType.POST);
        } else {
            httpRequest.setHttpRequestType(HttpRequestType.GET);
        }
        return new HTTPHandlerAsync().execute(httpRequest);
    }

    /**
     * <p>Given an API url path, it will execute the http call of the given request type and parameters and return the response.
     */
    public String callApiWithoutSession(Context context, String url, ConnectionList params, OnHttpResponse returnObject, String requestType, String fromObject, boolean isBlocking) {

        // Delegates with a fixed connection timeout of 120000.
        return callApiWithoutSession(context, url, params, returnObject, requestType, fromObject, isBlocking, 120000);
    }

    /**
     * <p>Using this method, the softkeyboard will be hidden from the screen.
     */
    public static void hideSoftKeyboard(final Context context,
                                        View view) {
        if (view != null) {
            final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            // With HIDE_NOT_ALWAYS the keyboard stays open if the user opened it explicitly. A
            // null view does nothing.
            inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * <p>Using this method, the softkeyboard will be shown on the screen.
     */
    public void showSoftKeyboard(EditText editText, Context context) {
        if (editText != null) {
            editText.requestFocus();
            // Moves the cursor to the end of the existing text before the keyboard appears.
            editText.setSelection(editText
                    .getText().length());
            final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    /**
     * <p> This method is used to do the outgoing call using Dialler Pad.
     */

    public void outgoingDiallerPad(String number, long objectId, long objectRefId, String objectRefName, final Context context) {
        // for phone number formatting
        String s = replaceAllCharacters(number, "[^0-9+]", "");
        // The stored phone number is the stripped one, the same string that is dialed. Only digits
        // and "+" survive, so "+1 (555) 010-99" becomes "+155501099".
        defaultConstants.setFromObjectId(String.valueOf(objectId));
        defaultConstants.setFromObjectRefId(String.valueOf(objectRefId));
        defaultConstants.setFromObjectRefName(objectRefName);
        defaultConstants.setPhoneNumber(s);

        // tell Android you want to make a phone call
        Intent callIntent = new Intent("android.intent.action.DIAL");
        callIntent.setData(Uri.parse("tel:" + s));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // attempt to make the phone call
        try {
            context.startActivity(callIntent);

        } catch (ActivityNotFoundException ex) {
            // Reached when no installed app handles the dial intent, for example on a device
            // without telephony.
            Toast.makeText(context, "This feature not available for your device.", Toast.LENGTH_LONG).show();
            logger.log("App Common Util", "Out Going Dialler Pad", ex.getMessage());
        }
    }

    /**
     * <p>This method is used to check if the internet connection is available or not.
     */
    public boolean isConnectingToInternet() {
        // Uses the static context, so alertSMSOrCall must have run first.
        return isConnectingToInternet(context);

    }

    /**
     * <p>This method is used to check if the internet connection is available or not using given context.
     */
    public static boolean isConnectingToInternet(Context context) {

        ConnectivityManager connectivity = null;
        connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any network reports CONNECTED. A missing manager, a null list or
        // an empty list all give false.
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void showConfirmation(View view) {
        // The static context is cast to Activity, so it must be one when this runs.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0,null,"",false);
        AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
        alert.alertDialogBuilder(context, "Info",
                "Unable to connect. Try again after enabling the network connection. ", 2, this, "NetworkError", 1, view);
    }

    public void checkSession(Context context) {
        // Without a session key, this schedules the SignIn screen 200 ms ahead and then ends the
        // process with status 2. The PendingIntent is held by the system, so the alarm still fires
        // after the process is gone.
        if (VelvizaGlobalConfigData.sessionKey == null) {
            PendingIntent intent = PendingIntent.getActivity(context, 0,
                    new Intent(context, SignIn.class), 0);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, intent);
            System.exit(2);
        }
    }

    /**
     * Returns true unless some entry belongs to employeeId and has readStatus "Unread". A null or
     * empty array counts as read. employeeId must be non-null, and every array element must be a
     * JSON object.
     */
    public boolean isEmailRead(JSONArray emailListArray, String employeeId) {
        boolean isRead = true;
        if(emailListArray != null) {
            for (int emailIndex = 0; emailIndex < emailListArray.length(); emailIndex++) {
                JSONObject emailObject = emailListArray.optJSONObject(emailIndex);
                String objectRefId = emailObject.optString("objectRefId");
                String isReadStatus = emailObject.optString("readStatus");
                if (employeeId.equals(objectRefId) && "Unread".equals(isReadStatus)) {
                    isRead = false;
                }

            }


        }
        return isRead;
    }
    /**
     * Method to display Call or SMS
     */

    public  void alertSMSOrCall(final boolean hasCallPrivilege,final String phoneNumber, final long objectId, final long objectRefId, final String objectRefName, final Context context){
        // Replaces the shared static context used by the other instance methods.
        AppCommonUtil.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.alert_callorsms, null);
        builder.setView(dialogView);
        // Kept in a field so both click handlers can dismiss the dialog before acting.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.alert_title);
        TextView tv_sms = (TextView) dialogView.findViewById(R.id.tv_sms);
        TextView tv_callLog = (TextView) dialogView.findViewById(R.id.tv_calllog);
        tv_title.setTypeface(null, Typeface.BOLD);
        tv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                String[] PERMISSIONS = {
                        Manifest.permission.READ_SMS,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.RECEIVE_SMS
                };
                if (hasPermissions(context, PERMISSIONS)) {
                    Intent intent = new Intent(context, SendingSMS.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("objectId", objectId);
                    intent.putExtra("objectRefId", objectRefId);
                    intent.putExtra("objectRefName", objectRefName);
                    context.startActivity(intent);
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error",
                            context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                }
            }
        });
        tv_callLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                if (hasCallPrivilege) {
                    // The call type is recorded before the dialer opens, next to the values
                    // outgoingDiallerPad stores.
                    defaultConstants.setCallType("isFromVelviza");
                    outgoingDiallerPad(phoneNumber, objectId, objectRefId, objectRefName, context);
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error",
                            context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                }

            }
        });
        dialog.show();
    }

    public void showToast(String message) {
        // Only the empty string is skipped; a null message still reaches Toast.
        if (!"".equals(message)) {
            Toast.makeText(context, message,
                    Toast.LENGTH_SHORT).show();
        }
    }
    public float convertDpValueToPx(Context context, float dpValue){
        Resources r = context.getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        // Converts density-independent pixels to pixels for the current display. For example, 16
        // dp at density 2.0 gives 32 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
        return px;
    }
    public Date getFormatedDate(String date) throws ParseException {
        // The formatter uses the default locale for month names and AM/PM, so the text must match
        // that locale. A mismatch throws ParseException to the caller.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy h:m:s a");
        Date dateObj = formatter.parse(date);
        return dateObj;
    }

    /**
     * Returns false only when both dates are non-empty, both parse, and the end is strictly before
     * the start. Equal dates pass. Unparseable input is logged and treated as valid. Both strings
     * must be non-null.
     */
    public boolean isValidDate(String userDateFormat, String dateFrom, String dateTo, String tagName){
        SimpleDateFormat formater = new SimpleDateFormat(userDateFormat);

        try {

            if (!"".equals(dateFrom) && !"".equals(dateTo)) {
                Date startdate = formater.parse(dateFrom);
                Date enddate = formater.parse(dateTo);
                if (enddate.before(startdate)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Mandatory",
                            tagName +" : To date should not be less than From date.", 1, null, null, 0, null);
                    return false;
                }
            }
        } catch (ParseException e) {

            logger.log("AppCommonUtil", "compareDate", e.getMessage());
        }
        return true;
    }

    public void updateTagsView(ViewGroup tagsContainer, List<DropDown> addedList, Map<String, DropDown> removedList){
        updateTagsView(tagsContainer,addedList,removedList,null,"Tags");
    }
    public  void updateTagsView(ViewGroup tagsContainer, List<DropDown> addedList, Map<String, DropDown> removedList, OnTagRemoved ontagRemoved,String fromObject){
        // Tag views are found by the DropDown id set as the view tag in getTagsView. Existing
        // views are relabeled in place rather than duplicated.
        for(int addedIndex =0; addedIndex < addedList.size(); addedIndex++){
            DropDown tag = addedList.get(addedIndex);
            View tagView = tagsContainer.
                    findViewWithTag(tag.getId());
            if (tagView == null) {
                tagView = getTagsView(tagsContainer,tag,removedList,addedList,ontagRemoved,fromObject);

                // Inserts before the container's last child, so that child stays last. With no
                // children the index is -1, and addView appends.
                tagsContainer.addView(tagView, tagsContainer.getChildCount() - 1);
            }else {
                TextView text = (TextView) tagView.findViewById(R.id.text);
                if (text != null) {
                    String name = tag.getName();
                    text.setTag(tag);
                    text.setText(name);
                }

            }
        }
        // Views of removed tags are dropped, but removedList itself is left unchanged.
        for (Map.Entry<String, DropDown> e : removedList.entrySet()) {
            DropDown tag = e.getValue();
            View tagView = tagsContainer.
                    findViewWithTag(tag.getId());
            if (tagView != null) {
                tagsContainer.removeView(tagView);
            }

        }

    }



    public View getTagsView(ViewGroup tagsContainer,DropDown tag,Map<String, DropDown> removedList,List<DropDown> addedList, OnTagRemoved ontagRemoved, String fromObject){
        final View container = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, null, false);
        final ImageView appIcon = (ImageView) container.findViewById(R.id.app_icon);
        final TextView text = (TextView) container.findViewById(R.id.text);
        final ImageView delete = (ImageView) container
                .findViewById(R.id.remove);
        appIcon.setVisibility(View.GONE);
        // The id as the view tag is what lets updateTagsView find this view later.
        container.setTag(tag.getId());
        text.setTag(tag);
        text.setText(tag.getName());

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On delete, the tag is unchecked and moved from addedList into removedList under
                // its id. The listener receives a null DropDown.
                hideSoftKeyboard(context, tagsContainer);
                setFocusToField(tagsContainer);
                tagsContainer.removeView(container);
                tag.setChecked(false);
                if(addedList != null && addedList.contains(tag)){
                    addedList.remove(tag);
                }
                if(removedList != null){
                    removedList.put(tag.getId(), tag);
                }
                if(ontagRemoved != null){
                    ontagRemoved.onRemoveTag(fromObject,null);
                }
            }
        });

        return container;

    }

    /**
     * Appends to addedList without checking for duplicates, so loading the same array twice shows
     * each tag twice.
     */
    public void populateTagsData(JSONArray tagsArray, ViewGroup tagsContainer, List<DropDown> addedList, Map<String, DropDown> removedList){
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject objectsJson = tagsArray.optJSONObject(i);
                String labelId = objectsJson.optString("labelId");
                DropDown editObject = new DropDown();
                editObject.setName(objectsJson.optString("labelName"));
                editObject.setTypeCode(objectsJson.optString("objectLabelId"));
                editObject.setId(labelId);
                editObject.setDependentId(objectsJson.optString("objectId"));
                editObject.setChecked(true);
                addedList.add(editObject);
                View view = getTagsView(tagsContainer,editObject,removedList,addedList,null,"Tags");
                tagsContainer.addView(view, tagsContainer.getChildCount() - 1);

            }
        }
    }
    /**
     * Adds a placeholder entry that has only a name.
     */
    public static void getEmptyData(List<DropDown> dropDownData, String text) {
        DropDown dropDown = new DropDown();
        dropDown.setName(text);
        dropDownData.add(dropDown);
    }

    public void markAsComplete(String activityId, String objectId, String objectRefId, OnHttpResponse callBack){
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("objectId", objectId));
        params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        params.add(new VelvizaNameValuePair("followUpActivityId", activityId));
        params.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));


        executeHttpCall(context, "dao/activities?a=completeFollowUpActivity", params, callBack, "post", "markAsComplete",false);

    }
    public void updateAttendeesAndAssociations(final Context context, final DropDown dropDownObj, final ViewGroup view, int imageResource, boolean create, final Object onRemoveObject, final String isFrom,OnSettingUpdated onSettingUpdated,boolean isSettingsUpdated ,final boolean isFromOtherApp, final String rowId, final LinearLayout addAttendeesContainer) {
        this.isFromOtherApp = isFromOtherApp;
        final ExpenseAttendees expenseAttendees = new ExpenseAttendees();
        if(dropDownObj != null ) {
            final View container = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, null, false);
            final ImageView appIcon = (ImageView) container.findViewById(R.id.app_icon);
            final TextView text = (TextView) container.findViewById(R.id.text);
            final ImageView delete = (ImageView) container
                    .findViewById(R.id.remove);
            text.setTextColor(Color.BLACK);
            if (imageResource != 0) {
                appIcon.setImageResource(imageResource);
            } else {
                appIcon.setVisibility(View.GONE);
            }
            if (!create) {
                delete.setVisibility(View.GONE);
            }
            // Names become links only in read-only mode or for email associations. Email
            // associations must also be enabled.
            if(!create || "email_Association".equals(isFrom)){
                String objectId = null;
                if("email_Association".equals(isFrom) && dropDownObj.isEnabled()){
                    objectId = dropDownObj.getDependentId();
                }else if(!"email_Association".equals(isFrom)){
                    objectId = dropDownObj.getDependentId();
                }
                // objectId must parse as a long, or parseLong throws. implementedObjects must be
                // non-null. Both the object id and the record id must be non-empty.
                if(objectId != null && !"".equals(objectId) && implementedObjects.contains(Long.parseLong(objectId)) && dropDownObj.getId() != null && !"".equals(dropDownObj.getId()) ){
                    text.setTextColor(Color.BLUE);
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isConnectingToInternet()) {
                                // For 200 ms after a tap, the second child of every row is
                                // disabled. That child must be a TextView.
                                for (int i = 0; i < view.getChildCount(); i++) {
                                    View associateChild = view.getChildAt(i);
                                    if(associateChild instanceof LinearLayout){
                                        ViewGroup linearLayout = (ViewGroup) associateChild;
                                        final TextView associates = (TextView) linearLayout.getChildAt(1);
                                        associates.setEnabled(false);
                                        associates.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                associates.setEnabled(true);
                                            }
                                        }, 200L);
                                    }
                                }
                                // Set again at click time, because another call may have changed
                                // the shared field after this view was built.
                                AppCommonUtil.this.isFromOtherApp = isFromOtherApp;
                                selectedObjectId = dropDownObj.getDependentId();
                                selectedObjectRefId = dropDownObj.getId();
                                String responseString = checkAccessForObject(Long.parseLong(selectedObjectId));
                                // Only the exact response "Y" opens the overview. Anything else,
                                // including null, shows the no-access alert and removes the
                                // progress overlay.
                                if(responseString != null && "Y".equals(responseString)){
                                    boolean z = !defaultConstants.getUserData().isCheckRoles();
                                    showAppOverviewPage(selectedObjectRefId, Long.parseLong(selectedObjectId), null, context.getResources().getString(R.string.no_app_access_warning), AppCommonUtil.this, z);
                                }else{
                                    AlertDialogUtil alert = new AlertDialogUtil();
                                    alert.alertDialogBuilder(context, "Error",
                                            context.getResources().getString(R.string.no_app_access_warning), 1, null, null, 0, null);
                                    ProgressOverlay.removeProgress();
                                }


                            }else{
                                // The tapped view stays unclickable while the network alert is
                                // shown.
                                v .setClickable(false);
                                showConfirmation(v);
                            }
                        }
                    });
                }
            }

            container.setTag(dropDownObj.getId());
            text.setTag(dropDownObj);
            text.setText(dropDownObj.getName());
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!"email_Association".equals(isFrom)) {
                        hideSoftKeyboard(context, view);
                        setFocusToField(view);
                    }
                    // The delete icon's parent is the row being removed, and it must be a
                    // LinearLayout.
                    LinearLayout parent = (LinearLayout) delete.getParent();
                    if (onRemoveObject != null) {
                        if (onRemoveObject instanceof OnUpdateAssociate) {
                            // Only assignee removal falls through to remove the view here; the other handlers take over
                            if ("Assignee".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) onRemoveObject).deleteAssignee(dropDownObj);
                            } else if ("TaskAssociation".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) onRemoveObject).deleteAssociate(dropDownObj);
                                return;
                            } else if ("Association".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) onRemoveObject).deleteAssociate(dropDownObj);
                                return;
                            } else if ("email_Association".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) onRemoveObject).deleteAssociate(dropDownObj);
                                return;
                            }else if ("email_Tags".equalsIgnoreCase(isFrom)) {
                               if(onRemoveObject instanceof OnTagRemoved){
                                    ((OnTagRemoved) onRemoveObject).onRemoveTag(isFrom,dropDownObj);
                                }
                                return;
                            }
                        }else{
                            // Handlers that are not OnUpdateAssociate are only notified, and the
                            // row is still removed below.
                            if(onRemoveObject instanceof OnTagRemoved){
                                ((OnTagRemoved) onRemoveObject).onRemoveTag(isFrom,dropDownObj);
                            }
                        }
                    }
                    if("Assigned To".equals(isFrom)){
                        boolean deleteCheck = false;
                        // With more than two children removal is allowed. A count of 2 means one
                        // assignee row plus one other child, so the last assignee is kept.
                        if(view.getChildCount() > 2){
                            deleteCheck = true;
                        }
                        if(deleteCheck){
                            view.removeView(parent);
                        }else{
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(context, "Error",
                                    "Assignee can't be removed, at least one assignee must be present.", 1, null, "", 0, null);
                        }
                    }else{
                        view.removeView(parent);
                    }
                    // Runs after every delete tap, even when the last assignee was kept.
                    if (rowId != null && addAttendeesContainer != null) {
                        expenseAttendees.noOfAttendeesCalculation(view, addAttendeesContainer, rowId);
                    }
                }
            });
            if ("email_Association".equals(isFrom) || "email_Tags".equalsIgnoreCase(isFrom)) {
                container.setBackgroundColor(context.getResources().getColor(R.color.login_gray));
            }
            if (create) {
                // In create mode the row goes before the last child, which stays last. Read-only
                // rows are appended.
                view.addView(container, view.getChildCount() - 1);
            } else {
                view.addView(container, view.getChildCount());
            }
            if (rowId != null && addAttendeesContainer != null) {
                expenseAttendees.noOfAttendeesCalculation(view, addAttendeesContainer, rowId);
            }

        }
        // The settings message is shown even when dropDownObj is null and no row was added.
        if(onSettingUpdated != null && isSettingsUpdated){
            onSettingUpdated.onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }
}
