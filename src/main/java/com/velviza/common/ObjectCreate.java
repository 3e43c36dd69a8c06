package com.velviza.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.JsonToView;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.Section;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared create / edit / duplicate / convert / advanced-search form of an object. It reads
 * the module's layout through its RenderHelper, renders it with LayoutGeneration, fills it from
 * the record passed in the arguments ("indexData") with DataPopulation, reads it back with
 * DataRetrieval and saves through the object's APIService. The module screens (CaseCreate,
 * OpportunityCreate, InvoiceCreate...) add their own defaults, pickers and request parameters, and
 * handle the create reply ("ObjectCreate"); an update reply ("ObjectEdit") is handled here.
 *
 * Arguments: objectId, actionType (Create when absent; Edit, Duplicate, AdvancedSearch, AddContact,
 * LeadConvert, ContactConvert, InvoiceConvert...), indexData (record JSON), tagName, fragmentName
 * (the list to refresh), objectRefName, isFromThreeSixty.
 */
public abstract class ObjectCreate extends Fragment implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

    /**
     * The form currently shown; pickers and uploads reach its fields through it.
     */
    public static ViewGroup pageContainer;

    protected Context context;
    protected AppCommonUtil commonUtil;
    protected DefaultConstants defaultConstants;
    protected APIService apiService;
    protected JsonToView jsonToView;
    protected LayoutGeneration layoutGeneration;
    protected List<Section> sections;
    protected String actionType;
    /**
     * The record being edited, duplicated or converted, as a JSON string.
     */
    protected String indexData;
    protected long objectId;
    protected String objectRefName;
    protected String tagName;
    protected String sectionId;
    protected boolean isCreated;
    protected boolean isFromThreeSixty;
    /**
     * Tags removed from the form, sent as removeLabels on update.
     */
    protected Map<String, DropDown> removedList = new HashMap<>();
    protected List<DropDown> addedList = new ArrayList<>();

    private RenderHelper renderHelper;
    private FragmentManager fragmentManager;
    private boolean isInitialised;
    /**
     * The field a picker opened here will fill, and the picker's name.
     */
    private ViewGroup pendingSearchContainer;
    private String pendingSearchName;

    public ObjectCreate() {
        // Field initialisers of the screens run after this, so they see the context of the form
        // shown last.
        if (pageContainer != null) {
            context = pageContainer.getContext();
        }
    }

    /**
     * The module helper whose layout and lists the form uses.
     */
    public void setRenderHelper(RenderHelper renderHelper) {
        this.renderHelper = renderHelper;
    }

    /**
     * Reads the arguments and parses the module layout into sections. Runs once, from
     * onCreateView, unless a caller ran it first.
     */
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        commonUtil = new AppCommonUtil(context);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        if (bundle != null) {
            objectId = bundle.getLong("objectId", objectId);
            actionType = bundle.getString("actionType", "Create");
            indexData = bundle.getString("indexData", null);
            tagName = bundle.getString("tagName", null);
            isFromThreeSixty = bundle.getBoolean("isFromThreeSixty", false);
            objectRefName = bundle.getString("objectRefName", null);
        }
        if (actionType == null) {
            actionType = "Create";
        }
        apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
        if (renderHelper == null) {
            renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
        }
        if (renderHelper != null && renderHelper.context == null) {
            renderHelper.context = context;
        }
        jsonToView = new JsonToView(context);
        try {
            sections = jsonToView.jsonToClass(renderHelper != null ? renderHelper.getObjectWebLayout() : null,
                    actionType);
        } catch (JSONException e) {
            Log.d("ObjectCreate", "initObjectCreate: " + e.getMessage());
            sections = new ArrayList<>();
        }
        if (objectRefName == null) {
            objectRefName = getRecordName(getIndexObject());
        }
        isInitialised = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isInitialised) {
            Bundle bundle = getArguments();
            initObjectCreate(getActivity(), getFragmentManager(), bundle != null ? bundle : new Bundle());
        }
        context = getActivity();
        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        LinearLayout formContainer = new LinearLayout(context);
        formContainer.setOrientation(LinearLayout.VERTICAL);
        formContainer.setTag("objectCreate~page");
        scrollView.addView(formContainer);
        pageContainer = formContainer;

        layoutGeneration = new LayoutGeneration(context, null, objectId, sections, actionType);
        layoutGeneration.setForm(this);
        layoutGeneration.renderLayout(formContainer, getFragmentManager(), getAddressTypes(),
                defaultConstants.getPhoneTypeList(), defaultConstants.getEmailTypeList(), false, tagName);
        commonUtil.setLayoutGeneration(layoutGeneration);
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isCreate = !"AdvancedSearch".equals(actionType);
        if (indexData != null && !"".equals(indexData) && !"AdvancedSearch".equals(actionType)) {
            setDuplicateOrConvertData();
        } else {
            setDefaultData(isCreate && !"Edit".equals(actionType));
        }
        String analyticsScreenName = getArguments() != null ? getArguments().getString("analytics_screenName", "") : "";
        handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
        // The screens set the form title when they are shown.
        if (getActivity() instanceof VelvizaHomePage) {
            onHiddenChanged(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            // The form shown again is the one pickers fill.
            View formView = getView().findViewWithTag("objectCreate~page");
            if (formView instanceof ViewGroup) {
                pageContainer = (ViewGroup) formView;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The form is gone with the view; it is set again when the view is created anew.
        if (pageContainer != null && getView() != null
                && pageContainer == getView().findViewWithTag("objectCreate~page")) {
            pageContainer = null;
        }
        super.onDestroyView();
    }

    /**
     * Gives a rendered option field its choices (the module's enabled options) and, on a form
     * filled from a record, selects the option the record names under the field's tag; fields the
     * layout does not show are skipped.
     */
    protected void setSelectOptions(ViewGroup pageContainer, String fieldTag, List<DropDown> options) {
        ViewGroup vgField = pageContainer != null ? (ViewGroup) pageContainer.findViewWithTag(fieldTag + "~container") : null;
        if (vgField != null && vgField.findViewById(R.id.rl_value_container) != null) {
            AppCommonUtil.updateSelectListValues(vgField, options);
            JSONObject indexObject = getIndexObject();
            for (int index = 0; indexObject != null && options != null && index < options.size(); index++) {
                if (indexObject.optString(fieldTag).equals(options.get(index).getName())) {
                    DataPopulation.populateSelectField(vgField, options, options.get(index).getId(), true);
                }
            }
        }
    }

    private List<DropDown> getAddressTypes() {
        List<DropDown> addressTypes = renderHelper != null ? renderHelper.getAddressTypes() : null;
        return addressTypes != null ? addressTypes : new ArrayList<DropDown>();
    }

    /**
     * Sets the module defaults of a new form; here nothing beyond the rendered fields.
     */
    public ViewGroup setDefaultData(boolean isCreate) {
        return pageContainer;
    }

    /**
     * Fills the form from the record in the arguments (edit, duplicate, convert) and returns the
     * form; the module screens then set their own fields. Returns null without a record.
     */
    public ViewGroup setDuplicateOrConvertData() {
        JSONObject indexObject = getIndexObject();
        if (indexObject == null) {
            return null;
        }
        try {
            DataPopulation dataPopulation = new DataPopulation(null, objectId);
            View defaultAddressView = pageContainer.findViewWithTag("address_section~container");
            dataPopulation.populateData(layoutGeneration, pageContainer, sections, indexObject, context,
                    getFragmentManager(), getAddressAttributes(), addedList, defaultConstants.getPhoneTypeList(),
                    defaultConstants.getEmailTypeList(), getAddressTypes(), removedList, false, actionType,
                    defaultAddressView, tagName);
        } catch (JSONException e) {
            Log.d("ObjectCreate", "setDuplicateOrConvertData: " + e.getMessage());
        }
        commonUtil.setLayoutGeneration(layoutGeneration);
        return pageContainer;
    }

    private List<Attribute> getAddressAttributes() {
        if (sections != null) {
            for (Section section : sections) {
                for (Attribute attribute : section.getAttributes()) {
                    if (attribute.isAddressAttribute() && attribute.getAddressData() != null
                            && !attribute.getAddressData().isEmpty()) {
                        return attribute.getAddressData();
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * The record passed in "indexData", or null when there is none or it is not JSON.
     */
    public JSONObject getIndexObject() {
        if (indexData != null && !"".equals(indexData)) {
            try {
                return new JSONObject(indexData);
            } catch (JSONException e) {
                Log.d("ObjectCreate", "getIndexObject: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Reads the form back into the record JSON (DataRetrieval). Null when a field fails its check;
     * the alert has then been shown.
     */
    public JSONObject retrieveData(String isFrom) {
        try {
            DataRetrieval dataRetrieval = new DataRetrieval();
            if (renderHelper != null) {
                dataRetrieval.setCustomerNumberSettings(renderHelper.getIsAutoGenerate());
            }
            return dataRetrieval.getJsonData(pageContainer, sections, context, objectId, isFrom, false, tagName, "");
        } catch (JSONException e) {
            Log.d("ObjectCreate", "retrieveData: " + e.getMessage());
        }
        return null;
    }

    /**
     * The form data of a new record; the module screens send it.
     */
    public JSONObject objectCreate(String actionType) {
        return retrieveData(actionType);
    }

    /**
     * The form data of an edited record; the module screens send it.
     */
    public JSONObject objectEdit(String actionType) {
        return retrieveData("Edit");
    }

    /**
     * Search parameters of an advanced-search form: searchData, multiSelectData and objectId; null
     * when the form holds no criterion.
     */
    public ConnectionList getAdvancedSearchParams() {
        JSONObject objectData = retrieveData("AdvancedSearch");
        ConnectionList params = null;
        JSONObject data = objectData != null ? objectData.optJSONObject("data") : null;
        JSONObject multiSelectData = objectData != null ? objectData.optJSONObject("multiSelectData") : null;
        if (hasCriteria(data) || hasCriteria(multiSelectData)) {
            params = new ConnectionList();
            params.add(new VelvizaNameValuePair("searchData", data != null ? data.toString() : "{}"));
            params.add(new VelvizaNameValuePair("multiSelectData",
                    multiSelectData != null ? multiSelectData.toString() : "{}"));
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        }
        return params;
    }

    /**
     * Whether the retrieved form data holds a value: the empty lists DataRetrieval always adds are none.
     */
    private static boolean hasCriteria(JSONObject data) {
        Iterator<String> keys = data == null ? null : data.keys();
        while (keys != null && keys.hasNext()) {
            String value = String.valueOf(data.opt(keys.next()));
            if (!"".equals(value) && !"[]".equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wires the pickers common to the modules: customer fields open the customer search, and
     * single assignee / sales rep fields open the employee list. The module screens add theirs.
     */
    public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String analyticsScreenName,
                                             final boolean isCreate) {
        if (pageContainer == null) {
            return;
        }
        String[] customerTags = {"caseCustomer", "opportunityCustomer", "accountName", "parentCustomerName"};
        for (String customerTag : customerTags) {
            wireSearchSelect(pageContainer, customerTag, "Select Customer", analyticsScreenName);
        }
        String[] assigneeTags = {"assignedToObjectRefName", "assigneeObjectRefName", "salesRepName"};
        for (String assigneeTag : assigneeTags) {
            wireSalesRep(pageContainer, assigneeTag);
        }
        if (!"MULTIPLE".equals(com.velviza.cases.CaseConstants.getInstance().getAssigneeType())
                || objectId != AppConstants.OBJECT_CASES) {
            wireSalesRep(pageContainer, "assignedObjectRefName");
        }
    }

    private void wireSearchSelect(final ViewGroup pageContainer, String fieldTag, final String searchName,
                                  final String analyticsScreenName) {
        final ViewGroup vgField = (ViewGroup) pageContainer.findViewWithTag(fieldTag + "~container");
        if (vgField == null) {
            return;
        }
        View vgValueContainer = vgField.findViewById(R.id.rl_value_container);
        if (vgValueContainer == null) {
            return;
        }
        vgValueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    pendingSearchContainer = vgField;
                    pendingSearchName = searchName;
                    CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                    commonSearchSelect.initCommonSearchSelect(ObjectCreate.this, searchName, false, pageContainer);
                    Bundle bundle = new Bundle();
                    bundle.putString("analytics_screenName", analyticsScreenName);
                    commonSearchSelect.setArguments(bundle);
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    if (context instanceof VelvizaHomePage) {
                        ((VelvizaHomePage) context).switchFragment(commonSearchSelect,
                                objectId + "_CommonSearchSelect");
                    }
                } else {
                    commonUtil.showConfirmation(v);
                }
            }
        });
    }

    private void wireSalesRep(ViewGroup pageContainer, final String fieldTag) {
        final ViewGroup vgField = (ViewGroup) pageContainer.findViewWithTag(fieldTag + "~container");
        if (vgField == null) {
            return;
        }
        View vgValueContainer = vgField.findViewById(R.id.rl_value_container);
        if (vgValueContainer == null) {
            return;
        }
        vgValueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    pendingSearchContainer = vgField;
                    pendingSearchName = "AssignedTo~" + fieldTag;
                    Fragment salesRep = new SalesRep(ObjectCreate.this, pendingSearchName);
                    Bundle bundle = new Bundle();
                    bundle.putString("settingsMessage", context.getResources().getString(R.string.settings_message_employee));
                    salesRep.setArguments(bundle);
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    if (context instanceof VelvizaHomePage) {
                        ((VelvizaHomePage) context).switchFragment(salesRep, objectId + "_SalesRep");
                    }
                } else {
                    commonUtil.showConfirmation(v);
                }
            }
        });
    }

    /**
     * Fills the field of a picker opened here. Employee picks arrive as "name~~objectId".
     */
    @Override
    public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated,
                               String objectData, ViewGroup vgPageContainer) {
        if (vgPageContainer != null) {
            pageContainer = vgPageContainer;
        }
        if (pendingSearchContainer != null && fromObj != null && fromObj.equals(pendingSearchName) && data != null) {
            String[] values = data.split("~~");
            String dependentId = values.length > 1 ? values[1] : null;
            DataPopulation.updateSearchSelectValue(pendingSearchContainer, values[0], id, dependentId);
            pendingSearchContainer = null;
            pendingSearchName = null;
        }
    }

    /**
     * Handles the update reply ("ObjectEdit"): the list named by "fragmentName" is flagged to
     * refresh with the edited record, and the form closes. Module replies are handled by the
     * screens; an empty reply only removes the progress overlay.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        if (responseString == null || "".equals(responseString.trim())) {
            ProgressOverlay.removeProgress();
            return;
        }
        if ("ObjectEdit".equals(fromObject) && isVisible()) {
            JSONObject response = new JSONObject(responseString);
            if ("fail".equalsIgnoreCase(response.optString("status"))
                    || "FAILURE".equalsIgnoreCase(response.optString("status"))) {
                ProgressOverlay.removeProgress();
                String message = response.optString("message", "Unable to update.");
                com.velviza.apputil.AlertDialogUtil alert = new com.velviza.apputil.AlertDialogUtil();
                alert.alertDialogBuilder(context, "Error", message, 1, this, "updateFail", 0, null);
                return;
            }
            JSONObject record = getRecordObject(response);
            isCreated = true;
            AppUtil.updateLastFechedDate(context, objectId);
            Toast.makeText(context, "Updated " + getString(R.string.successfully) + ".",
                    Toast.LENGTH_LONG).show();
            String fragmentName = getArguments() != null ? getArguments().getString("fragmentName", null) : null;
            if (fragmentName != null && !"".equals(fragmentName) && getFragmentManager() != null) {
                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                if (fragment != null && fragment.getArguments() != null) {
                    ArrayList<String> editedIndexData = new ArrayList<>();
                    editedIndexData.add(record.toString());
                    fragment.getArguments().putBoolean("isRefresh", true);
                    fragment.getArguments().putBoolean("isEdit", true);
                    fragment.getArguments().putStringArrayList("editedIndexData", editedIndexData);
                }
            }
            ProgressOverlay.removeProgress();
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * The record of a save reply: the first JSON object value (e.g. "csCase", "opportunity",
     * "data"), or the reply itself.
     */
    private JSONObject getRecordObject(JSONObject response) {
        Iterator<String> keys = response.keys();
        while (keys.hasNext()) {
            JSONObject value = response.optJSONObject(keys.next());
            if (value != null) {
                return value;
            }
        }
        return response;
    }

    private String getRecordName(JSONObject record) {
        if (record == null) {
            return null;
        }
        String[] nameKeys = {"caseNumber", "opportunityName", "customerName", "fullName", "invoiceNumber",
                "expenseReportNumber", "name"};
        for (String key : nameKeys) {
            String value = record.optString(key);
            if (!"".equals(value)) {
                return value;
            }
        }
        String firstName = record.optString("firstName");
        String lastName = record.optString("lastName");
        return (firstName + " " + lastName).trim();
    }

    /**
     * Mandatory-field alerts return focus to the field; a failed save removes the progress overlay.
     */
    @Override
    public void onAlertResponse(int button, String fromObj, View view) {
        if ("MandatoryCheck".equals(fromObj)) {
            if (view != null) {
                AppCommonUtil.setFocusToField(view);
            }
        } else {
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Opens a record page (the saved record) in place of the form.
     */
    public void onAppClick(List<String> indexData, Long objectId) {
        try {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate();
            }
            commonUtil.onAppClick(indexData, objectId);
        } catch (JSONException e) {
            Log.d("ObjectCreate", "onAppClick: " + e.getMessage());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!"AdvancedSearch".equals(actionType)) {
            MenuItem saveItem = menu.add(Menu.NONE, R.id.action_create, Menu.NONE, "Save");
            saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * Save sends the form: objectEdit for Edit, objectCreate for every other mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create) {
            AppCommonUtil.hideSoftKeyboard(context, getView());
            if ("Edit".equals(actionType)) {
                objectEdit(actionType);
            } else {
                objectCreate(actionType);
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            AppCommonUtil.hideSoftKeyboard(context, getView());
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
