package com.velviza.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ObjectViewData;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.emails.R;
import com.velviza.interfaces.OnAppClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Overview page of a record: one label/value row for every enabled field of the object's web
 * layout that the record has a value for. The record is taken from the list it was opened from
 * ("listIdentifierId" and "indexPosition") or from "indexData" at "indexPosition". Phone fields get
 * a call action.
 * <p>
 * When another screen flags the page ("isRefresh" in its arguments) the record is fetched again by
 * id (AppCommonUtil.showOverviewPage) and arrives through onAppClick; a record the server no longer
 * has is reported with an alert tagged "updateViewObject", after which the page is closed.
 */
public class ViewObject extends Fragment implements OnAppClick, OnAlertResponse, OnViewPageActionClick {

    private static final String TAG = "ViewObject";

    private Context context;
    private long objectId;
    private long objectRefId;
    private String listIdentifier;
    private int indexPosition;
    private List<String> indexData;
    private String detailData;

    private ListView lvFields;
    private ProgressBar pbFields;
    private TextView tvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_object, container, false);
        lvFields = (ListView) rootView.findViewById(R.id.lv_view_object);
        pbFields = (ProgressBar) rootView.findViewById(R.id.pb_view_object);
        tvEmpty = (TextView) rootView.findViewById(R.id.tv_view_object_empty);
        lvFields.setEmptyView(tvEmpty);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        objectId = arguments.getLong("objectId", 0);
        objectRefId = arguments.getLong("objectRefId", 0);
        listIdentifier = arguments.getString("listIdentifierId");
        indexPosition = arguments.getInt("indexPosition", 0);
        indexData = arguments.getStringArrayList("indexData");
        detailData = getRecord();
        showFields();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Bundle arguments = getArguments();
        if (!hidden && arguments != null && arguments.getBoolean("isRefresh", false) && objectRefId > 0) {
            arguments.putBoolean("isRefresh", false);
            new AppCommonUtil(context).showOverviewPage(String.valueOf(objectRefId), objectId, this);
        }
    }

    /**
     * The record fetched again by id: its fields replace the shown ones.
     */
    @Override
    public void onAppClick(List<String> indexData, long appObjectId) {
        if (indexData != null && !indexData.isEmpty() && appObjectId == objectId) {
            this.indexData = new ArrayList<>(indexData);
            indexPosition = 0;
            listIdentifier = null;
            detailData = indexData.get(0);
            if (getArguments() != null) {
                getArguments().putStringArrayList("indexData", new ArrayList<>(indexData));
                getArguments().putInt("indexPosition", 0);
            }
            showFields();
        }
    }

    @Override
    public void onAlertResponse(int button, String fromObj, View view) {
        // The record is gone: the page that shows it is closed.
        if ("updateViewObject".equals(fromObj) && getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
        }
    }

    /**
     * Value and action taps of a row. The call icon of a phone field dials its number.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (view.getId() == R.id.iv_action_1 && tag instanceof ObjectViewData) {
            ObjectViewData objectViewData = (ObjectViewData) tag;
            if ("Phone".equals(objectViewData.getActionType()) && objectViewData.getValue() != null) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + objectViewData.getValue().trim().split("\n")[0].trim()));
                startActivity(dialIntent);
            }
        }
    }

    /**
     * The record's JSON: the row of the opening list when the page was opened from one, else the
     * indexData entry at indexPosition.
     */
    private String getRecord() {
        String record = null;
        if (listIdentifier != null && !"".equals(listIdentifier.trim())) {
            record = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
        }
        if (record == null && indexData != null && indexPosition < indexData.size()) {
            record = indexData.get(indexPosition);
        }
        return record;
    }

    /**
     * Builds the rows in the background and shows them.
     */
    private void showFields() {
        Bundle fieldBundle = new Bundle();
        fieldBundle.putLong("objectId", objectId);
        fieldBundle.putLong("objectRefId", objectRefId);
        fieldBundle.putString("indexData", detailData);
        fieldBundle.putString("isFrom", "App");
        new ObjectFields(context, fieldBundle, pbFields, lvFields, this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Field rows of an app record. Besides plain values it shows lists (phone numbers, e-mail
     * addresses, addresses, tags, assignees) one entry a line and related records by name.
     */
    private static class ObjectFields extends LoadIndexObject {

        ObjectFields(Context context, Bundle bundle, ProgressBar progressBar, ListView listView, Fragment container) {
            super(context, bundle, progressBar, listView, container);
        }

        @Override
        protected boolean setStandardFieldDetails(ObjectViewData objectViewData, JSONObject fieldObject,
                                                  JSONArray objectEvent, JSONObject viewObject,
                                                  String sectionLabel, long objectId) {
            boolean hasValue = super.setStandardFieldDetails(objectViewData, fieldObject, objectEvent,
                    viewObject, sectionLabel, objectId);
            String tagName = fieldObject != null ? fieldObject.optString("tagName") : "";
            if (!hasValue && viewObject != null && !"".equals(tagName)) {
                Object value = viewObject.opt(tagName);
                String text = null;
                if (value instanceof JSONArray) {
                    text = getArrayText((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    text = getObjectText((JSONObject) value);
                }
                if (text != null && !"".equals(text.trim())) {
                    objectViewData.setValue(text.trim());
                    hasValue = true;
                }
            }
            String fieldType = fieldObject != null ? fieldObject.optString("type") : "";
            if (hasValue && (tagName.toLowerCase().contains("phone") || "PHONE".equalsIgnoreCase(fieldType))) {
                objectViewData.setActionType("Phone");
                objectViewData.setHasClick(false);
            }
            return hasValue;
        }

        /**
         * One line per entry of a list value.
         */
        private static String getArrayText(JSONArray array) {
            StringBuilder text = new StringBuilder();
            for (int index = 0; index < array.length(); index++) {
                Object entry = array.opt(index);
                String entryText = null;
                if (entry instanceof JSONObject) {
                    entryText = getObjectText((JSONObject) entry);
                } else if (entry != null && entry != JSONObject.NULL) {
                    entryText = String.valueOf(entry);
                }
                if (entryText != null && !"".equals(entryText.trim())) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(entryText.trim());
                }
            }
            return text.toString();
        }

        /**
         * The display text of a related record, phone number, e-mail address or address.
         */
        private static String getObjectText(JSONObject object) {
            String[] nameKeys = {"phoneNumber", "emailAddress", "objectRefName", "name", "tagName",
                    "labelName", "fullName"};
            for (String key : nameKeys) {
                String text = object.optString(key);
                if (!"".equals(text)) {
                    return text;
                }
            }
            String[] addressKeys = {"addressLine1", "addressLine2", "city", "state", "stateName",
                    "zipCode", "country", "countryName"};
            StringBuilder address = new StringBuilder();
            for (String key : addressKeys) {
                String part = object.optString(key);
                if (!"".equals(part.trim())) {
                    if (address.length() > 0) {
                        address.append(", ");
                    }
                    address.append(part.trim());
                }
            }
            if (address.length() == 0) {
                Log.d(TAG, "getObjectText : no display key in " + object);
            }
            return address.toString();
        }
    }
}
