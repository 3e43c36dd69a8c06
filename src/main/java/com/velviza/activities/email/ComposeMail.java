/*
 * Builds and sends one email. onCreateView reads the arguments, keeps the module's enabled
 * templates and prefills the fields. The prefill comes from the prepared email, else the reply
 * data, else the default template. The send item checks the To field and posts to one of two URLs
 * chosen by isFrom. onHttpResponse then flags the opening screen to refresh and pops this screen.
 * fillReply sets emailId and sendEmail reads it together with actionType and isFrom, so the
 * prefill must run before any send.
 */
package com.velviza.activities.email;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.emails.data.DropDown;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compose screen: a new email for a record ("Compose"), a reply, reply-all or forward of an email
 * of the email list ("emailData"), or the email of an invoice, estimate or work order
 * ("sendEmailStr", the server's prepared email, with "isFrom" sendInvoiceEmail /
 * sendEstimateEmail / sendWorkOrderEmail). The back key asks before the draft is dropped
 * (showConfirmation, called by the home page instead of popping).
 */
public class ComposeMail extends Fragment implements OnHttpResponse, OnAlertResponse {

    /**
     * A new email, reply or forward of a record: POST, params sessionKey, objectId, objectRefId,
     * toAddress, ccAddress, subject, body, actionType, emailId (the email replied to).
     */
    private static final String SEND_EMAIL_URL = "dao/emails?a=sendEmail";
    /**
     * The send item is added under this id in onCreateOptionsMenu, and onOptionsItemSelected
     * matches clicks against the same id.
     */
    public static final int SEND_MENU_ID = 0x5e4d;

    private Context context;
    private AppCommonUtil commonUtil;
    private EditText etTo;
    private EditText etCc;
    private EditText etSubject;
    private EditText etBody;

    /**
     * Defaults to 0 when absent; it picks the module whose templates are offered and is sent as a
     * string with every email.
     */
    private long objectId;
    private long objectRefId;
    /**
     * Defaults to "Compose". It decides between forward and reply in fillReply and is sent as
     * actionType for every email except invoice, estimate and work-order emails.
     */
    private String actionType;
    /**
     * Only sendInvoiceEmail, sendEstimateEmail and sendWorkOrderEmail change behaviour: they
     * switch sending to the invoice mail URL.
     */
    private String isFrom;
    /**
     * Tag of the fragment that opened compose, looked up after a successful send to flag it for
     * refresh.
     */
    private String fragmentName;
    /**
     * Stays null unless fillReply ran. Because optString yields "" for a missing key, any reply
     * sends an emailId, possibly empty.
     */
    private String emailId;
    private TextView tvTemplate;

    /**
     * The enabled e-mail templates of the record's module (its config's emailTemplates).
     */
    private final List<DropDown> templates = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.compose_mail, container, false);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        etTo = (EditText) view.findViewById(R.id.et_compose_to);
        etCc = (EditText) view.findViewById(R.id.et_compose_cc);
        etSubject = (EditText) view.findViewById(R.id.et_compose_subject);
        etBody = (EditText) view.findViewById(R.id.et_compose_body);
        tvTemplate = (TextView) view.findViewById(R.id.tv_compose_template);
        // The home page may open compose without arguments.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        objectId = arguments.getLong("objectId", 0L);
        objectRefId = arguments.getLong("objectRefId", 0L);
        actionType = arguments.getString("actionType", "Compose");
        isFrom = arguments.getString("isFrom", null);
        fragmentName = arguments.getString("fragmentName", null);
        String sendEmailStr = arguments.getString("sendEmailStr", null);
        String emailData = arguments.getString("emailData", null);
        DropDown defaultTemplate = null;
        // The template list comes from the render helper for objectId; a null list leaves both the
        // template list and the default empty.
        List<DropDown> moduleTemplates = AppUtil.getRenderHelperInstance(objectId, context, null).getEmailTemplateList();
        if (moduleTemplates != null) {
            for (DropDown template : moduleTemplates) {
                // A template is kept only when its type code equals AppConstants.YES. Templates
                // coded Y, N, Y would list the first and third.
                if (AppConstants.YES.equals(template.getTypeCode())) {
                    templates.add(template);
                    // The default is the first enabled template marked default, as the invoice
                    // config loader picks it.
                    if (defaultTemplate == null && AppConstants.YES.equals(template.getDependentId())) {
                        defaultTemplate = template;
                    }
                }
            }
        }
        // With no enabled templates the chooser is hidden, so chooseTemplate is never reached with
        // an empty list.
        tvTemplate.setVisibility(templates.isEmpty() ? View.GONE : View.VISIBLE);
        tvTemplate.setText(R.string.act_choose_template);
        tvTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTemplate();
            }
        });
        // The prepared email wins over reply data, and the default template applies only when
        // neither is present, so it never overwrites a reply. On a parse error the fields keep
        // whatever was set and the view is still returned.
        try {
            if (sendEmailStr != null) {
                fillPreparedEmail(new JSONObject(sendEmailStr));
            } else if (emailData != null) {
                fillReply(new JSONObject(emailData));
            } else if (defaultTemplate != null) {
                applyTemplate(defaultTemplate);
            }
        } catch (JSONException e) {
            Log.d("ComposeMail", "onCreateView: " + e.getMessage());
        }
        return view;
    }

    /**
     * Lists the module's templates; the one picked replaces the subject and the body.
     */
    private void chooseTemplate() {
        // The names keep the order of templates, so the dialog's index which maps straight back to
        // templates.get(which).
        String[] names = new String[templates.size()];
        for (int index = 0; index < templates.size(); index++) {
            names[index] = templates.get(index).getName();
        }
        new AlertDialog.Builder(context).setTitle(R.string.act_choose_template)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyTemplate(templates.get(which));
                    }
                }).show();
    }

    private void applyTemplate(DropDown template) {
        // A template without a JSON object gets an empty body, while its subject still replaces
        // the current one.
        JSONObject json = template.getJsonObject();
        tvTemplate.setText(template.getName());
        etSubject.setText(template.getSubject());
        etBody.setText(AppCommonUtil.convertHtmlToText(json != null ? json.optString("body") : ""));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // This sets the action-bar title on the first show, through the same path used when the
        // screen is shown again.
        onHiddenChanged(false);
    }

    /**
     * Fills the email the server prepared for an invoice, estimate or work order.
     */
    private void fillPreparedEmail(JSONObject email) {
        etTo.setText(email.optString("to_address"));
        etCc.setText(email.optString("cc_address"));
        etSubject.setText(email.optString("subject"));
        // The prepared email's "message" is used only when it has no "body" key.
        String body = email.optString("body", email.optString("message"));
        etBody.setText(AppCommonUtil.convertHtmlToText(body));
    }

    /**
     * Fills a reply (to the sender), a reply-all (sender and the other recipients, same copies) or
     * a forward (no recipient) of the email, quoting it.
     */
    private void fillReply(JSONObject email) {
        emailId = email.optString("emailId");
        String subject = email.optString("subject");
        // The quote is a separator line, the sender and sent date, then the original body as plain
        // text. It goes into every reply and forward.
        String quoted = "\n\n---\n" + email.optString("fromAddress") + ", " + email.optString("sentDate") + "\n"
                + AppCommonUtil.convertHtmlToText(email.optString("body"));
        // A forward leaves To and Cc empty for the user to fill. A reply addresses only the
        // sender.
        if (AppConstants.FORWARD.equals(actionType)) {
            etSubject.setText("Fw: " + subject);
        } else {
            etSubject.setText("Re: " + subject);
            String to = email.optString("fromAddress");
            if (AppConstants.REPLY_ALL.equals(actionType)) {
                String others = email.optString("toAddress");
                // Without this check an email with no other recipients would give a trailing
                // comma. For example, sender S with toAddress "A,B" gives To "S,A,B".
                if (!"".equals(others)) {
                    to = to + "," + others;
                }
                etCc.setText(email.optString("ccAddress"));
            }
            etTo.setText(to);
        }
        etBody.setText(quoted);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // SHOW_AS_ACTION_ALWAYS keeps the send item visible in the action bar instead of the
        // overflow menu.
        MenuItem sendItem = menu.add(Menu.NONE, SEND_MENU_ID, Menu.NONE, R.string.act_send);
        sendItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == SEND_MENU_ID) {
            AppCommonUtil.hideSoftKeyboard(context, getView());
            sendEmail();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            showConfirmation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the email: an invoice / estimate / work-order email through the invoice mail action,
     * any other through the email action.
     */
    private void sendEmail() {
        // Only To is required. It is trimmed, so a spaces-only value is rejected, while subject
        // and body are sent as typed.
        String to = etTo.getText().toString().trim();
        if ("".equals(to)) {
            Toast.makeText(context, R.string.act_to_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        params.add(new VelvizaNameValuePair("toAddress", to));
        params.add(new VelvizaNameValuePair("ccAddress", etCc.getText().toString().trim()));
        params.add(new VelvizaNameValuePair("subject", etSubject.getText().toString()));
        params.add(new VelvizaNameValuePair("body", etBody.getText().toString()));
        String url = SEND_EMAIL_URL;
        // Invoice, estimate and work-order emails carry emailType instead of actionType and
        // emailId. reminderLineId is read from the arguments only at send time and only when
        // present.
        if ("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom)
                || "sendWorkOrderEmail".equals(isFrom)) {
            url = URLConstants.INVOICE_SEND_MAIL;
            params.add(new VelvizaNameValuePair("emailType", isFrom));
            String reminderLineId = getArguments() != null ? getArguments().getString("reminderLineId", null) : null;
            if (reminderLineId != null) {
                params.add(new VelvizaNameValuePair("reminderLineId", reminderLineId));
            }
        } else {
            params.add(new VelvizaNameValuePair("actionType", actionType));
            if (emailId != null) {
                params.add(new VelvizaNameValuePair("emailId", emailId));
            }
        }
        // The "sendEmail" tag is how onHttpResponse recognises this reply.
        commonUtil.executeHttpCall(context, url, params, this, "post", "sendEmail", true);
    }

    /**
     * Asks whether to drop the draft; on yes the screen is closed.
     */
    public void showConfirmation() {
        AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
        // "CancelEmail" is the tag onAlertResponse matches; the draft stays unless that tag comes
        // back with the positive button.
        alert.alertDialogBuilder(context, getString(R.string.act_discard_title), getString(R.string.act_discard_message),
                2, this, "CancelEmail", AlertDialogUtil.ALERT_TYPE_YES_NO, null);
    }

    @Override
    public void onAlertResponse(int buttonCode, String fromWhere, View view) {
        if ("CancelEmail".equals(fromWhere) && buttonCode == DialogInterface.BUTTON_POSITIVE) {
            AppCommonUtil.hideSoftKeyboard(context, getView());
            // The fragment manager is null once the fragment is detached, so popping is skipped
            // then.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        // The progress overlay is removed for every reply, including the ones ignored just below.
        ProgressOverlay.removeProgress();
        // A null response, another request's tag or a detached fragment ends here, because the
        // toasts need getString and an attached screen.
        if (responseString == null || !"sendEmail".equals(fromObject) || !isAdded()) {
            return;
        }
        JSONObject response = new JSONObject(responseString);
        // Only a status of "fail", in any case, counts as failure; any other status is treated as
        // sent. On failure the screen stays open so the user can retry.
        if ("fail".equalsIgnoreCase(response.optString("status"))) {
            Toast.makeText(context, response.optString("message", getString(R.string.act_save_failed)),
                    Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(context, getString(R.string.act_email) + " " + getString(R.string.act_sent) + " "
                + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
        // The screen that opened compose reloads its emails when shown again.
        if (fragmentName != null && getFragmentManager() != null) {
            // The flag is written into the opener's own arguments, so it only takes effect when
            // that fragment was created with arguments.
            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
            if (fragment != null && fragment.getArguments() != null) {
                fragment.getArguments().putBoolean("isRefresh", true);
            }
        }
        AppCommonUtil.hideSoftKeyboard(context, getView());
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is updated only when the host is VelvizaHomePage and the screen is becoming
        // visible.
        if (!hidden && context instanceof VelvizaHomePage) {
            ((VelvizaHomePage) context).updateActionBarDetails(getString(R.string.act_compose), null);
        }
    }
}
