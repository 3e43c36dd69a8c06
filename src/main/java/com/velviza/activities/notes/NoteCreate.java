package com.velviza.activities.notes;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The note create and edit form, rendered from the note web layout (NoteHelper) by the shared
 * object form. A new note ("New", "Add", "probabilityUpdateNote") is written on the record of the
 * arguments (objectId, objectRefId; a follow-up's record when added from a follow-up). "Edit"
 * fills the form from the note in "indexData" and sends an update.
 */
public class NoteCreate extends ObjectCreate {

    /**
     * A new note: POST, params sessionKey, noteData (the form JSON), activityType=Note, objectId,
     * objectRefId, objectRefName, associationType.
     */
    private static final String NOTE_CREATE_URL = "dao/note?a=createNote";
    /**
     * An edited note: the create params plus noteId.
     */
    private static final String NOTE_UPDATE_URL = "dao/note?a=updateNote";

    private NoteHelper noteHelper;

    /**
     * The caller's action.
     */
    private String formActionType;
    private long associatedObjectId;
    private long associatedObjectRefId;
    private String associationType;
    private String isFrom;
    private String fragmentName;

    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        noteHelper = new NoteHelper(context);
        setRenderHelper(noteHelper);
        formActionType = bundle.getString("actionType", "New");
        associatedObjectId = bundle.getLong("objectId", 0L);
        associatedObjectRefId = bundle.getLong("objectRefId", 0L);
        associationType = bundle.getString("associationType", null);
        isFrom = bundle.getString("isFrom", null);
        fragmentName = bundle.getString("fragmentName", null);
        // The form itself is the note's; the caller's objectId names the associated record and is
        // kept above.
        Bundle formBundle = new Bundle(bundle);
        formBundle.putLong("objectId", AppConstants.ACTIVITY_NOTE);
        formBundle.putString("actionType", getFormActionType(formActionType));
        super.initObjectCreate(context, fragmentManager, formBundle);
    }

    /**
     * The shared form knows Edit and AdvancedSearch; every other action is a new record.
     */
    private static String getFormActionType(String actionType) {
        if ("Edit".equals(actionType) || "AdvancedSearch".equals(actionType)) {
            return actionType;
        }
        return "Create";
    }

    /**
     * Sends the new note: POST NOTE_CREATE_URL, params sessionKey, noteData (the form JSON),
     * activityType=Note, objectId, objectRefId, objectRefName, associationType (the record the
     * note is attached to).
     */
    @Override
    public JSONObject objectCreate(String actionType) {
        JSONObject noteData = retrieveData(actionType);
        if (noteData != null) {
            ConnectionList params = getActivityParams(noteData);
            commonUtil.executeHttpCall(context, NOTE_CREATE_URL, params, this, "post", "ObjectCreate",
                    true, true);
        }
        return noteData;
    }

    /**
     * Sends the edited note: POST NOTE_UPDATE_URL with the create params plus noteId. The reply is
     * handled by the shared form ("ObjectEdit").
     */
    @Override
    public JSONObject objectEdit(String actionType) {
        JSONObject noteData = super.objectEdit(actionType);
        if (noteData != null) {
            JSONObject indexObject = getIndexObject();
            String noteId = indexObject != null ? indexObject.optString("id") : "";
            try {
                noteData.put("id", noteId);
            } catch (JSONException e) {
                android.util.Log.d("NoteCreate", "objectEdit: " + e.getMessage());
            }
            ConnectionList params = getActivityParams(noteData);
            params.add(new VelvizaNameValuePair("noteId", noteId));
            commonUtil.executeHttpCall(context, NOTE_UPDATE_URL, params, this, "post", "ObjectEdit",
                    true, true);
        }
        return noteData;
    }

    private ConnectionList getActivityParams(JSONObject noteData) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("noteData", noteData.toString()));
        params.add(new VelvizaNameValuePair("activityType", "Note"));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(associatedObjectId)));
        params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(associatedObjectRefId)));
        params.add(new VelvizaNameValuePair("objectRefName", objectRefName != null ? objectRefName : ""));
        params.add(new VelvizaNameValuePair("associationType", associationType != null ? associationType : ""));
        return params;
    }

    /**
     * The create reply {"status":"success","note":{record}}: the caller's list named by "fragmentName" is flagged to
     * reload, and the form closes. {"status":"fail","message"} shows the message.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        super.onHttpResponse(responseString, fromObject);
        if (responseString == null || "".equals(responseString.trim()) || !"ObjectCreate".equals(fromObject)
                || !isAdded()) {
            return;
        }
        ProgressOverlay.removeProgress();
        JSONObject response = new JSONObject(responseString);
        JSONObject record = response.optJSONObject("note");
        if ("fail".equalsIgnoreCase(response.optString("status")) || record == null) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Error", response.optString("message",
                    getString(R.string.act_save_failed)), 1, this, "createFail", 0, null);
            return;
        }
        isCreated = true;
        Toast.makeText(context, getString(R.string.act_note) + " " + getString(R.string.created) + " "
                + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
        Fragment fragment = null;
        if (fragmentName != null && !"".equals(fragmentName) && getFragmentManager() != null) {
            fragment = getFragmentManager().findFragmentByTag(fragmentName);
        }
        if (fragment != null && fragment.getArguments() != null) {
            fragment.getArguments().putBoolean("isRefresh", true);
            fragment.getArguments().putBoolean("isCreate", true);
        }
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isCreated && getActivity() instanceof VelvizaHomePage) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if ("Edit".equals(formActionType)) {
                velvizaHomePage.updateActionBarDetails(getString(R.string.act_edit_note), objectRefName);
            } else if (!"AdvancedSearch".equals(formActionType)) {
                velvizaHomePage.updateActionBarDetails(getString(R.string.act_new_note), objectRefName);
            }
        }
    }
}
