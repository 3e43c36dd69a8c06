/*
 * Builds, fills and submits the form for creating, copying, editing or searching case records, on
 * top of the shared ObjectCreate form logic. initObjectCreate attaches a CasesHelper that supplies
 * every select list, then either setDefaultData (a new form) or setDuplicateOrConvertData (a form
 * copied from the index JSON) finds fields by their view tags and fills status, type, priority,
 * SLA, source, assignees and the linked customer, contact, item, project and contract.
 * handleSearchSelectClickEvent makes the search-select fields open picker fragments, and each
 * picker returns its choice through onObjectSelect, keyed by the title string it was opened with.
 * objectCreate checks the case number and posts the data, and onHttpResponse handles the create
 * reply. objectEdit posts updates and getAdvancedSearchParams turns the form into search
 * parameters. The inherited pageContainer and actionType, plus commonUtil, assignedToContainer and
 * newCustomer, are shared across these steps.
 */
package com.velviza.cases;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.UserData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseCreate extends ObjectCreate {

    /**
     * Supplies the assignee mode ("MULTIPLE" or another value), the configured default assignees
     * and the extra date parameters appended to advanced searches.
     */
    private CaseConstants caseConstants = CaseConstants.getInstance();
    /**
     * Created in initObjectCreate and handed to the superclass through setRenderHelper. It is the
     * source of every status, type, priority, SLA, source and contract list used on this form.
     */
    private CasesHelper renderHelper;

    /**
     * The value container that holds assignee chips in multiple-assignee mode. multipleAssignee
     * looks it up and also passes it to the AttendeesAndAssociation picker, so chips from the
     * picker land in the same view as the prefilled ones.
     */
    private ViewGroup assignedToContainer;

    /**
     * Filled from userData only in the Create branch of multipleAssignee. If userData is null the
     * empty initial values are used for the fallback assignee.
     */
    private String employeeId = "";
    private String employeeName = "";
    /**
     * The isNew flag from the most recent onObjectSelect call. The customer text watcher in
     * setCaseConfiguration clears the contact only while this equals "N", and while it is still
     * null the contact is kept.
     */
    private String newCustomer;

    /**
     * Read once in initObjectCreate. objectCreate reloads it if it is still null, because every
     * create request sends the employee name.
     */
    UserData userData = null;



    /**
     * The helper is registered and the cases object id is put in the bundle before the superclass
     * call, so both are already in place when the superclass sets up. userData is read only after
     * that call returns.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        renderHelper = new CasesHelper(context);
        setRenderHelper(renderHelper);
        bundle.putLong("objectId", AppConstants.OBJECT_CASES);
        super.initObjectCreate(context, fragmentManager, bundle);
        userData = defaultConstants.getUserData();
    }


    /**
     * Prepares a fresh form. Select lists are reloaded with enabled values on every call. The
     * need-by date, the default selections, the SLA, the single assignee and the customer and
     * contact prefill happen only when isNew is true.
     */
    @Override
    public ViewGroup setDefaultData(boolean isNew) {

        ImageView ivAssignedTo = null;
        ViewGroup vgAssignedTo = null;

        ViewGroup pageContainer = super.setDefaultData(isNew);
        ViewGroup vgCaseStatus = (ViewGroup) pageContainer.findViewWithTag("caseStatus~container");
        ViewGroup vgCaseType = (ViewGroup) pageContainer.findViewWithTag("caseType~container");
        ViewGroup vgCasePriority = (ViewGroup) pageContainer.findViewWithTag("casePriority~container");
        // In multiple-assignee mode outside advanced search, the assignee field is an ImageView
        // that opens a picker. It is tried under three tags in turn: assignedTo, then
        // assignedObjectRefName, then assignees. In any other case it is a single search-select
        // container, tried as assignedObjectRefName~container and then assignees~container.
        if("MULTIPLE".equals(caseConstants.getAssigneeType()) && !"AdvancedSearch".equals(actionType)) {
            ivAssignedTo = (ImageView) pageContainer.findViewWithTag("assignedTo");
            if(ivAssignedTo == null) {
                ivAssignedTo = (ImageView) pageContainer.findViewWithTag("assignedObjectRefName");
                if(ivAssignedTo == null) {
                    ivAssignedTo = (ImageView) pageContainer.findViewWithTag("assignees");
                }
            }
        }
        else {
            vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedObjectRefName~container");
            if(vgAssignedTo == null) {
                vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignees~container");
            }
        }
        TextView tvNeedByDate = (TextView) pageContainer.findViewWithTag("needByDate");
        ViewGroup vgCaseSla = (ViewGroup) pageContainer.findViewWithTag("slaName~container");
        ViewGroup vgCaseSource = (ViewGroup) pageContainer.findViewWithTag("caseSourceName~container");

        // Passes a null index object, so only the Create branch of multipleAssignee can fill chips
        // here. Any other actionType just gets the click listener.
        if(ivAssignedTo != null) {
            multipleAssignee(null, ivAssignedTo, actionType);
        }

        // Each list is loaded only if its field exists, because a form layout may leave any of
        // these fields out.
        if(vgCaseStatus != null) {
            AppCommonUtil.updateSelectListValues(vgCaseStatus, renderHelper.getCaseStatusesEnabled());
        }
        if(vgCaseType != null) {
            AppCommonUtil.updateSelectListValues(vgCaseType, renderHelper.getCaseTypesEnabled());
        }
        if(vgCasePriority != null) {
            AppCommonUtil.updateSelectListValues(vgCasePriority, renderHelper.getCasePrioritiesEnabled());
        }
        if(vgCaseSla != null) {
            AppCommonUtil.updateSelectListValues(vgCaseSla, renderHelper.getCasesSlaEnabledList());
        }
        if(vgCaseSource != null) {
            AppCommonUtil.updateSelectListValues(vgCaseSource, renderHelper.getCaseSourceList());
        }
        // Contract status and type get their lists only for advanced search. On create and edit
        // they are filled from the chosen contract by populateContractSection.
        if("AdvancedSearch".equals(actionType)) {
            ViewGroup vgContractStatus = (ViewGroup) pageContainer.findViewWithTag("contractStatus~container");
            ViewGroup vgContractTypes = (ViewGroup) pageContainer.findViewWithTag("contractType~container");

            if(vgContractStatus != null) {
                AppCommonUtil.updateSelectListValues(vgContractStatus, renderHelper.getContractStatuesList());
            }
            if(vgContractTypes != null ) {
                AppCommonUtil.updateSelectListValues(vgContractTypes, renderHelper.getContractTypeList());
            }
        }
        if(isNew) {
            // All three optional arguments are passed as null, so commonUtil applies its own
            // default to the need-by date.
            commonUtil.setDefaultDateTime(tvNeedByDate, null, null, null);

            // The single assignee field gets commonUtil's default association. Its remove icon is
            // then replaced by a non-clickable next-item arrow, so the prefilled value can't be
            // removed through that icon.
            if(vgAssignedTo != null) {
                commonUtil.setAssociateValue(vgAssignedTo, true);
                ImageView ivNextItem = (ImageView) vgAssignedTo.findViewById(R.id.iv_remove);
                ivNextItem.setImageResource(R.drawable.ic_action_next_item);
                ivNextItem.setClickable(false);
            }
            if(vgCaseStatus != null) {
                commonUtil.setDefaultValueToSelectField(vgCaseStatus, renderHelper.getCaseStatusesEnabled());
            }

            if(vgCaseType != null) {
                commonUtil.setDefaultValueToSelectField(vgCaseType, renderHelper.getCaseTypesEnabled());
            }
            if(vgCasePriority != null) {
                commonUtil.setDefaultValueToSelectField(vgCasePriority, renderHelper.getCasePrioritiesEnabled());

            }
            // The SLA default comes from the first enabled priority: its subject is taken as the
            // SLA name and its dependent id as the SLA id. For example, subject "Gold" with
            // dependent id "12" selects only an SLA entry named "Gold" whose id is "12". The loop
            // doesn't stop at the first match, so if several entries match, the last one wins.
            if(vgCaseSla != null && vgCasePriority != null) {

                TextView tvValue = (TextView) vgCaseSla.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) vgCaseSla.findViewById(R.id.iv_remove);

                List<DropDown> prioritiesEnabled = renderHelper.getCasePrioritiesEnabled();
                // With no enabled priorities the SLA field is left blank.
                if(prioritiesEnabled != null && prioritiesEnabled.size() > 0) {
                    DropDown object = prioritiesEnabled.get(0);
                    String slaName = object.getSubject();
                    String slaId = object.getDependentId();
                    List<DropDown> slaList = renderHelper.getCasesSlaEnabledList();
                    for(int index = 0; index < slaList.size(); index ++ ) {
                        if(slaList.get(index).getName().equals(slaName) && slaList.get(index).getId().equals(slaId)) {
                            DropDown slaValue = slaList.get(index);
                            tvValue.setTag(slaValue);
                            tvValue.setText(slaValue.getName());
                            ivRemove.setImageResource(R.drawable.ic_action_next_item);
                            ivRemove.setClickable(false);
                        }
                    }
                }
            }

            // Runs after the defaults are set, so the case-number state and the customer watcher
            // apply to the filled form.
            setCaseConfiguration();
            Bundle bundle = getArguments();
            ViewGroup vgCustomerName = (ViewGroup)pageContainer.findViewWithTag("caseCustomer~container");
            // The customer is prefilled from the fragment arguments. The customer container may be
            // null when the layout has no customer field.
            commonUtil.setCustomerName(bundle, vgCustomerName);

            // When opened from a 360 view, the contact is prefilled only if the arguments hold
            // both contactId and contactName and the name is not blank.
            if(isFromThreeSixty) {
                ViewGroup vgContact = (ViewGroup) pageContainer.findViewWithTag("caseContact~container");
                if (bundle != null && bundle.containsKey("contactId") && bundle.containsKey("contactName") && vgContact != null) {

                    String caseContact = bundle.getString("contactName");
                    String caseContactId = bundle.getString("contactId");

                    if (caseContact != null && !"".equals(caseContact.trim())) {
                        DataPopulation.updateSearchSelectValue(vgContact, caseContact, caseContactId, null);
                    }
                }
            }
        }
        return pageContainer;
    }

    /**
     * Copies an existing record (duplicate or convert) into the form. Without an index object the
     * superclass isn't called and null is returned. For each select field, getUpdatedSetting is
     * first given the stored id, the stored name and the full list. If it returns a value, that
     * value is selected; otherwise the stored id is selected directly.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        ViewGroup pageContainer  = null;
        JSONObject indexObject = getIndexObject();
        ImageView ivAssignedTo = null;
        ViewGroup vgAssignedTo = null;

        if(indexObject != null) {

            pageContainer = super.setDuplicateOrConvertData();
            ViewGroup vgCaseStatus = (ViewGroup) pageContainer.findViewWithTag("caseStatus~container");
            ViewGroup vgCaseType = (ViewGroup) pageContainer.findViewWithTag("caseType~container");
            ViewGroup vgCasePriority = (ViewGroup) pageContainer.findViewWithTag("casePriority~container");
            ViewGroup vgContractName = (ViewGroup) pageContainer.findViewWithTag("contractName~container");
            // Unlike setDefaultData, only the assignee mode decides the field kind here;
            // actionType is not checked.
            if(!"MULTIPLE".equals(caseConstants.getAssigneeType())) {
                vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedObjectRefName~container");
                if(vgAssignedTo == null) {
                    vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignees~container");
                }
            }
            else {
                ivAssignedTo = (ImageView) pageContainer.findViewWithTag("assignedTo");
                if(ivAssignedTo == null) {
                    ivAssignedTo = (ImageView) pageContainer.findViewWithTag("assignedObjectRefName");
                    if(ivAssignedTo == null) {
                        ivAssignedTo = (ImageView) pageContainer.findViewWithTag("assignees");
                    }
                }
            }
            ViewGroup vgCaseSla = (ViewGroup) pageContainer.findViewWithTag("slaName~container");

            ViewGroup vgCustomer = (ViewGroup) pageContainer.findViewWithTag("caseCustomer~container");
            ViewGroup vgContact = (ViewGroup) pageContainer.findViewWithTag("caseContact~container");
            ViewGroup vgCaseItems = (ViewGroup) pageContainer.findViewWithTag("caseItem~container");
            ViewGroup vgProject = (ViewGroup) pageContainer.findViewWithTag("caseProject~container");
            ViewGroup vgCaseSource = (ViewGroup) pageContainer.findViewWithTag("caseSourceName~container");
            ViewGroup vgContractStatus = (ViewGroup) pageContainer.findViewWithTag("contractStatus~container");
            ViewGroup vgContractTypes = (ViewGroup) pageContainer.findViewWithTag("contractType~container");

            // Full lists are used here, not just the enabled ones, so a copied record can keep a
            // value that is now disabled.
            if(vgCaseStatus != null) {
                String caseStatusId  = indexObject.optString("caseStatusId");
                String caseStatus = indexObject.optString("caseStatus");
                String response = commonUtil.getUpdatedSetting(caseStatusId, caseStatus, renderHelper.getCaseStatuses());
                if(response != null) {
                    DataPopulation.populateSelectField(vgCaseStatus, renderHelper.getCaseStatuses(), response, false);
                }
                else {
                    DataPopulation.populateSelectField(vgCaseStatus, renderHelper.getCaseStatuses(), caseStatusId, false);
                }
            }
            // Passes the index object so the Edit branch of multipleAssignee can rebuild the chips
            // from its "assignees" array.
            if(ivAssignedTo != null) {
               multipleAssignee(indexObject, ivAssignedTo, actionType);
            }
            if(vgCaseType != null) {
                String caseTypeId  = indexObject.optString("caseTypeId");
                String caseType = indexObject.optString("caseType");
                String response = commonUtil.getUpdatedSetting(caseTypeId, caseType, renderHelper.getCaseTypes());
                if(response != null) {
                    DataPopulation.populateSelectField(vgCaseType, renderHelper.getCaseTypes(), response, false);
                }
                else {
                    DataPopulation.populateSelectField(vgCaseType, renderHelper.getCaseTypes(), caseTypeId, false);
                }
            }

            if(vgCasePriority != null) {
                String casePriorityId = indexObject.optString("casePriorityId");
                String casePriority = indexObject.optString("casePriority");
                String response = commonUtil.getUpdatedSetting(casePriorityId, casePriority, renderHelper.getCasePriorities());
                if(response != null) {
                    DataPopulation.populateSelectField(vgCasePriority, renderHelper.getCasePriorities(), response, false);
                }
                else {
                    DataPopulation.populateSelectField(vgCasePriority, renderHelper.getCasePriorities(), casePriorityId, false);
                }
            }
            // This is the only fallback in this method that passes true as the last argument of
            // populateSelectField.
            if(vgCaseSource != null) {
                String caseSourceName = indexObject.optString("caseSourceName");
                String caseSourceId = indexObject.optString("caseSourceId");
                String response = commonUtil.getUpdatedSetting(caseSourceId, caseSourceName, renderHelper.getCaseSourceList());
                if(response != null) {
                    DataPopulation.populateSelectField(vgCaseSource, renderHelper.getCaseSourceList(), response, false);
                }
                else {
                    DataPopulation.populateSelectField(vgCaseSource, renderHelper.getCaseSourceList(), caseSourceId, true);
                }
            }
            // Contract status and type are copied only when the record has a non-blank contract
            // name. optString returns an empty string for a missing key, so a record without a
            // contract leaves all three fields alone.
            if(vgContractName != null) {
                String contractId = indexObject.optString("contractId");
                String contractName = indexObject.optString("contractName");

                if(contractName != null && !"".equals(contractName.trim())) {

                    DataPopulation.updateSearchSelectValue(vgContractName, contractName, contractId, null);
                    if(vgContractStatus != null) {
                        String contractStatus = indexObject.optString("contractStatus");
                        String contractStatusId = indexObject.optString("contractStatusId");
                        String response = commonUtil.getUpdatedSetting(contractStatusId, contractStatus, renderHelper.getContractStatuesList());
                        if(response != null) {
                            DataPopulation.populateSelectField(vgContractStatus, renderHelper.getContractStatuesList(), response, false);
                        }
                        else {
                            DataPopulation.populateSelectField(vgContractStatus, renderHelper.getContractStatuesList(), contractStatusId, false);
                        }
                    }
                    if(vgContractTypes != null) {
                        String contractType = indexObject.optString("contractType");
                        String contractTypeId = indexObject.optString("contractTypeId");
                        String response = commonUtil.getUpdatedSetting(contractTypeId, contractType, renderHelper.getContractTypeList());
                        if(response != null) {
                            DataPopulation.populateSelectField(vgContractTypes, renderHelper.getContractTypeList(), response, false);
                        }
                        else {
                            DataPopulation.populateSelectField(vgContractTypes, renderHelper.getContractTypeList(), contractTypeId, false);
                        }
                    }
                }
            }
            // An SLA is shown only when two things hold: some entry of getCaseSlaList has a
            // dependent id equal to the stored slaId, and an enabled SLA matches both the stored
            // name and id. For example, slaId "5" with slaName "Standard" needs a priority with
            // dependent id "5" and an enabled SLA named "Standard" with id "5". Several priorities
            // sharing that id simply apply the same match again.
            if(vgCaseSla != null && vgCasePriority != null) {

                TextView tvValue = (TextView) vgCaseSla.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) vgCaseSla.findViewById(R.id.iv_remove);

                List<DropDown> prioritiesList = renderHelper.getCaseSlaList();
                List<DropDown> slaList = renderHelper.getCasesSlaEnabledList();
                String slaId = indexObject.optString("slaId");
                String slaName = indexObject.optString("slaName");

                if(prioritiesList != null) {
                    for(DropDown object: prioritiesList) {
                        if(slaId.equals(object.getDependentId())) {

                            for(DropDown slaObject : slaList) {

                                if(slaObject.getName().equals(slaName) && slaObject.getId().equals(slaId)) {
                                    tvValue.setTag(slaObject);
                                    tvValue.setText(slaObject.getName());
                                    ivRemove.setImageResource(R.drawable.ic_action_next_item);
                                    ivRemove.setClickable(false);
                                }
                            }
                        }
                    }
                }

                // Reloads the enabled SLA choices after the stored value has been placed in the
                // field.
                AppCommonUtil.updateSelectListValues(vgCaseSla, renderHelper.getCasesSlaEnabledList());
            }

            // A stored assignee name shows that assignee with its ref id and object id. A blank
            // name falls back to commonUtil's default association. In both cases the remove icon
            // becomes a non-clickable arrow, as in setDefaultData.
            if(vgAssignedTo != null) {
                String assignedObjectRefName = indexObject.optString("assignedObjectRefName");
                String assignedObjectRefId = indexObject.optString("assignedObjectRefId");
                String assignedObjectId = indexObject.optString("assignedObjectId");
                if(assignedObjectRefName != null && !"".equals(assignedObjectRefName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgAssignedTo, assignedObjectRefName, assignedObjectRefId, assignedObjectId);
                }
                else {
                    commonUtil.setAssociateValue(vgAssignedTo, true);
                }
                ImageView ivNextItem = (ImageView) vgAssignedTo.findViewById(R.id.iv_remove);
                ivNextItem.setImageResource(R.drawable.ic_action_next_item);
                ivNextItem.setClickable(false);
            }

            // The customer, contact, item and project blocks below each copy a link only when its
            // stored name is non-blank. A missing key reads as an empty string, so it leaves the
            // field unchanged.
            if(vgCustomer != null) {
                String caseCustomer = indexObject.optString("caseCustomer");
                String caseCustomerId = indexObject.optString("caseCustomerId");
                if(caseCustomer != null && !"".equals(caseCustomer.trim())) {
                    DataPopulation.updateSearchSelectValue(vgCustomer, caseCustomer, caseCustomerId, null);
                }
            }
            if(vgContact != null) {
                String caseContact = indexObject.optString("caseContact");
                String caseContactId = indexObject.optString("caseContactId");
                if(caseContact != null && !"".equals(caseContact.trim())) {
                    DataPopulation.updateSearchSelectValue(vgContact, caseContact, caseContactId, null);
                }
            }

            if(vgCaseItems != null) {
                String caseItem = indexObject.optString("caseItem");
                String caseItemId = indexObject.optString("caseItemId");
                if(caseItem != null && !"".equals(caseItem.trim())) {
                    DataPopulation.updateSearchSelectValue(vgCaseItems, caseItem, caseItemId, null);
                }
            }
            if(vgProject != null) {
                String caseProject = indexObject.optString("caseProject");
                String caseProjectId = indexObject.optString("caseProjectId");
                if(caseProject != null && !"".equals(caseProject.trim())) {
                    DataPopulation.updateSearchSelectValue(vgProject, caseProject, caseProjectId, null);
                }
            }
            // Applies case-number rules and the customer watcher after copying, as setDefaultData
            // does for new forms.
            setCaseConfiguration();
        }
        return pageContainer;
    }



    /**
     * Fills assignee chips and makes the assignee icon open the assignee picker. Only the Create
     * and Edit actions prefill chips. The listener is attached for any actionType as long as the
     * icon isn't null.
     */
    private void multipleAssignee(final JSONObject indexObject,  ImageView ivAssignedTo, final String actionType) {

        if(ivAssignedTo != null) {
            // The chip container tags mirror the icon tags with a "~valueContainer" suffix and are
            // tried in the same order. This depends on pageContainer already being set by the
            // caller.
            assignedToContainer = (ViewGroup) pageContainer.findViewWithTag("assignedTo~valueContainer");
            if(assignedToContainer == null) {
                assignedToContainer = (ViewGroup) pageContainer.findViewWithTag("assignedObjectRefName~valueContainer");
                if(assignedToContainer == null) {
                    assignedToContainer = (ViewGroup) pageContainer.findViewWithTag("assignees~valueContainer");
                }
            }

                // Pre-filling the assignees (Create and Edit below) runs for whichever of the
                // three containers was found.
                if("Create".equals(actionType)) {

                    // Used only when no default assignees are configured.
                    DropDown attendeesObj = new DropDown();

                    if(userData !=  null) {
                        employeeId = userData.getEmployeeId();
                        employeeName = userData.getEmployeeName();
                    }

                    // Each configured default assignee becomes a chip with id objectRefId, name
                    // objectRefName and dependent id objectId, shown with the employee icon. A
                    // JSONException ends the loop but keeps the chips already added.
                    JSONArray assignees = caseConstants.getAssignees();
                        if (assignees != null && assignees.length() > 0) {
                        try {
                            for (int index = 0; index < assignees.length(); index++) {
                                DropDown attendeesObj1 = new DropDown();
                                JSONObject assign = assignees.getJSONObject(index);
                                attendeesObj1.setId(assign.optString("objectRefId"));
                                attendeesObj1.setName(assign.optString("objectRefName"));
                                attendeesObj1.setDependentId(assign.optString("objectId"));

                                commonUtil.updateAttendeesAndAssociations(context, attendeesObj1, assignedToContainer, R.drawable.employee, true, null, "Assigned To", null, false, false);
                            }
                        } catch (JSONException e) {
                            Log.d("CasesCreate:", "multipleAssignee: " + e.getMessage());
                        }

                    }
                    else {
                        // Without configured defaults, the signed-in employee becomes the only
                        // assignee.
                        attendeesObj.setId(employeeId);
                        attendeesObj.setDependentId("8");
                        attendeesObj.setName(employeeName);

                        commonUtil.updateAttendeesAndAssociations(context, attendeesObj, assignedToContainer, R.drawable.employee, true, null, "Assigned To", null, false, false);

                    }
                }

                // Rebuilds the saved assignees from the index object. A missing "assignees" key
                // adds no chips, but the progress overlay is still removed.
                if("Edit".equals(actionType)) {
                    try {
                        JSONArray assigneeDetails;
                        if(indexObject.has("assignees")) {
                            assigneeDetails = indexObject.getJSONArray("assignees");
                        }
                        else{
                            assigneeDetails = null;
                        }
                        Resources activityResources = context.getResources();
                        if(assigneeDetails != null) {

                            for(int i=0; i<assigneeDetails.length();i++){
                                JSONObject employeeJson = assigneeDetails.getJSONObject(i);
                                DropDown employeesData = new DropDown();
                                employeesData.setName(employeeJson.optString("objectRefName").trim());
                                employeesData.setId(employeeJson.optString("objectRefId"));
                                String dependentId = employeeJson.optString("objectId");
                                employeesData.setDependentId(dependentId);
                                // Saved assignees are marked as checked, so the picker opens with
                                // them already selected.
                                employeesData.setChecked(true);

                                // The icon name comes from the app name mapped to the assignee's
                                // objectId, lower-cased and passed through replaceOneCharacter
                                // with " " and "_". For example, a mapped name "Employee" gives
                                // "employee". Object ids missing from the map, or an empty map,
                                // use "employee". getIdentifier returns 0 when no drawable has
                                // that name.
                                String application;
                                if(commonUtil.objectIdToAppNameMap.size()!=0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(dependentId))){
                                    String s = commonUtil.objectIdToAppNameMap.get(String.valueOf(dependentId)) != null ? commonUtil.objectIdToAppNameMap.get(String.valueOf(dependentId)) : "";
                                    application = commonUtil.replaceOneCharacter(s.toLowerCase(Locale.getDefault()), " ", "_");

                                }
                                else{
                                    application = "employee";
                                }
                                int applicationIcon = activityResources.getIdentifier(application, "drawable", context.getPackageName());

                                // Unlike the Create branch, this passes this class as the listener
                                // argument.
                                commonUtil.updateAttendeesAndAssociations(context, employeesData, assignedToContainer, applicationIcon, true, this, "Assigned To", null, false, false);
                            }
                        }

                        // Reached only when the whole array parses; a JSONException skips the
                        // removal.
                        ProgressOverlay.removeProgress();
                    } catch (JSONException e) {
                        Log.d("CaseCreate", "setDuplicateOrConvertData: " + e.getMessage());
                    }
                }

            // When online, the click opens AttendeesAndAssociation, tagged "Assigned To", over the
            // shared chip container in fl_right_container. The current fragment is hidden and the
            // step is put on the back stack, so Back returns to this form. When offline, the
            // connection confirmation is shown instead.
            ivAssignedTo.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(commonUtil.isConnectingToInternet()){
                        AttendeesAndAssociation appointment = new AttendeesAndAssociation();
                        appointment.initAttendeesAndAssociation(assignedToContainer, "Assigned To", CaseCreate.this, null);
                        Bundle bundle = new Bundle();
                        bundle.putString("Tags", "Assigned To");
                        appointment.setArguments(bundle);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        commonUtil.hideFragment(getFragmentManager(),transaction);
                        transaction.add(R.id.fl_right_container,appointment,"AttendeesAssociation");
                        transaction.addToBackStack("AttendeesAssociation");
                        transaction.commit();
                    }
                    else{
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
    }



    /**
     * The superclass listeners are attached first, then a click listener is set on the
     * rl_value_container of each case-specific field that exists. commonUtil is created if missing
     * because every listener checks connectivity through it.
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String analyticsScreenName, final boolean isCreate) {
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
        final ViewGroup vgCaseItems = (ViewGroup) pageContainer.findViewWithTag("caseItem~container");
        final ViewGroup vgCaseCustomer = (ViewGroup) pageContainer.findViewWithTag("caseCustomer~container");
        final ViewGroup vgCaseContact   = (ViewGroup) pageContainer.findViewWithTag("caseContact~container");
        final ViewGroup vgProject = (ViewGroup) pageContainer.findViewWithTag("caseProject~container");
        final ViewGroup vgCreatedBy  = (ViewGroup) pageContainer.findViewWithTag("createdByName~container");
        final ViewGroup vgLastUpdatedBy = (ViewGroup) pageContainer.findViewWithTag("lastUpdatedByName~container");
        final ViewGroup vgContractName = (ViewGroup) pageContainer.findViewWithTag("contractName~container");

        if(commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }

        // The title "Select Item" comes back as fromObj in onObjectSelect, which routes the result
        // to caseItem~container. The project picker below works the same way with "Select
        // Project".
        if(vgCaseItems != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgCaseItems.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(CaseCreate.this, "Select Item", false);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, String.valueOf(objectId) + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }

        if(vgProject != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgProject.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(CaseCreate.this, "Select Project", false);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, String.valueOf(objectId) + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });

        }

        // SalesRep is opened with "CreateModify~Created". onObjectSelect matches that string and
        // splits the returned data on "~~". The last-updated-by field below uses
        // "CreateModify~Updated" the same way.
        if(vgCreatedBy != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgCreatedBy.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        Fragment salesRep = new SalesRep(CaseCreate.this, "CreateModify~Created");
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("settingsMessage", context.getResources().getString(R.string.settings_message_employee));
                        salesRep.setArguments(bundle);
                        velvizaHomePage.switchFragment(salesRep, String.valueOf(objectId) + "_SalesRep");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });

        }

        if(vgLastUpdatedBy != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgLastUpdatedBy.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        Fragment salesRep = new SalesRep(CaseCreate.this, "CreateModify~Updated");
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("settingsMessage", context.getResources().getString(R.string.settings_message_employee));
                        salesRep.setArguments(bundle);
                        velvizaHomePage.switchFragment(salesRep, String.valueOf(objectId) + "_SalesRep");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });

        }

        // customerDetail is captured once, when the listener is attached, from the record's stored
        // customer. It is used only when the layout has no customer field.
        if(vgCaseContact != null ) {

            JSONObject indexObject = getIndexObject();
            ViewGroup vgValueContainer = (ViewGroup) vgCaseContact.findViewById(R.id.rl_value_container);

            final TextView tvCustomerValue;
            if(vgCaseCustomer != null) {
             tvCustomerValue = (TextView) vgCaseCustomer.findViewById(R.id.tv_value);
            }
            else {
                tvCustomerValue = null;
            }
            final DropDown customerDetail;
            if(indexObject != null) {
                String customerName = indexObject.optString("caseCustomer");
                String customerId = indexObject.optString("caseCustomerId");
                if(customerId != null && !"".equals(customerId)) {
                    customerDetail = new DropDown();
                    customerDetail.setId(customerId);
                    customerDetail.setName(customerName);
                }
                else {
                    customerDetail = null;
                }
            }
            else {
                customerDetail = null;
            }

            vgValueContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DropDown customer = null;
                    if (commonUtil.isConnectingToInternet()) {
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        // This local actionType shadows the field, which is why the next branch
                        // reads CaseCreate.this.actionType.
                        String actionType;
                        // When creating and the customer field shows a value, the title carries
                        // the customer, as in "Customer Contacts_42_North" for id "42" and name
                        // "North". The customer is read from the text view's tag, and
                        // onObjectSelect recognizes any title containing "Customer Contacts".
                        if (tvCustomerValue != null && !"".equals(tvCustomerValue.getText().toString().trim()) && isCreate) {
                            actionType = "Customer Contacts";
                            customer = (DropDown) tvCustomerValue.getTag();
                            actionType = actionType + "_" + customer.getId() + "_" + customer.getName();
                        } else if (tvCustomerValue == null && "Edit".equals(CaseCreate.this.actionType) && customerDetail != null && isCreate) {
                            actionType = "Customer Contacts";
                            actionType = actionType + "_" + customerDetail.getId() + "_" + customerDetail.getName();

                        } else {
                            actionType = "Contacts";

                        }

                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(CaseCreate.this, actionType, isCreate, pageContainer);
                        // Only the first branch sets customer, so the dependent reference ids go
                        // into the bundle only when the customer came from the form field.
                        if (customer != null) {
                            bundle.putString("dependentObjectRefId", customer.getId());
                            bundle.putString("dependentObjectRefName", customer.getName());
                        }
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, "CasesCommonSearchSelect");
                    } else {
                        // When offline, the contact field is also made non-clickable before the
                        // confirmation is shown.
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });

        }

        // This listener builds a new AppCommonUtil on every click and registers the picker under
        // the OBJECT_PROJECTS prefix. onObjectSelect gets the title "Select Contract" back.
        if(vgContractName != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgContractName.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonUtil = new AppCommonUtil(context);
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        commonListFragment.initCommonSearchSelect(CaseCreate.this, "Select Contract", false, pageContainer);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, AppConstants.OBJECT_PROJECTS + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }

    }

    /**
     * Routes a picker result to its field using the title the picker was opened with. A supplied
     * container replaces pageContainer, so the lookups below target that form. For the created-by
     * and updated-by fields the container from the first lookup is replaced.
     */
    @Override
    public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer) {
        super.onObjectSelect(id, data, fromObj, isNew, isSettingsUpdated, objectData, vgPageContainer);
        newCustomer = isNew;
        if(vgPageContainer != null) {
                pageContainer = vgPageContainer;
        }
        ViewGroup vgContainer = null;

        if("Select Item".equals(fromObj)) {
            vgContainer = (ViewGroup) pageContainer.findViewWithTag("caseItem~container");
        }
        else if("Select Project".equals(fromObj)) {
            vgContainer = (ViewGroup) pageContainer.findViewWithTag("caseProject~container");
        }
        else if("Contacts".equals(fromObj) || fromObj.contains("Customer Contacts")) {
            vgContainer = (ViewGroup) pageContainer.findViewWithTag("caseContact~container");
        }
        else if("Select Contract".equals(fromObj)) {
            // Outside advanced search, picking a contract also fills the contract number, type,
            // status and value from the object JSON.
            vgContainer = (ViewGroup) pageContainer.findViewWithTag("contractName~container");
            if(!"AdvancedSearch".equals(actionType)) {
                populateContractSection(objectData);
            }
        }

        if(vgContainer != null) {
            DataPopulation.updateSearchSelectValue(vgContainer, data, id, null);
        }

        // The data from SalesRep is expected as "name~~extra". For example, "A~~7" shows "A" and
        // passes "7" as the fourth argument. Data without "~~" splits into one part and is
        // ignored.
        if("CreateModify~Created".equals(fromObj) || "CreateModify~Updated".equals(fromObj)) {
            if("CreateModify~Created".contains(fromObj)) {
                vgContainer = (ViewGroup) pageContainer.findViewWithTag("createdByName~container");
            }
            else if("CreateModify~Updated".equals(fromObj)) {
                vgContainer = (ViewGroup) pageContainer.findViewWithTag("lastUpdatedByName~container");
            }
            if(vgContainer != null) {
                String[] assignedToData = data.split("~~");
                if(assignedToData.length > 1) {
                    String name = assignedToData[0];
                    DataPopulation.updateSearchSelectValue(vgContainer, name, id, assignedToData[1]);
                }
            }
        }

    }

    /**
     * Always returns null; the outcome arrives later through onHttpResponse with fromObject
     * "ObjectCreate". Nothing is sent when the case-number check fails or when retrieveData
     * returns null.
     */
    @Override
    public JSONObject objectCreate(String actionType) {

        boolean isValid = checkCaseConfiguration();
        try {
        if(isValid) {

                JSONObject objectData = super.retrieveData(actionType);
                if(objectData != null) {

                    if(renderHelper.isCaseNumberAutoGenerate()) {
                        objectData.put("caseNumber", "Auto generated number");
                    }

                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("caseData", String.valueOf(objectData)));
                    params.add(new VelvizaNameValuePair("appId", String.valueOf(objectId)));
                    // Only a 360 launch from an invoice or an opportunity sends a source object.
                    // Both branches send the dependentId argument and the "invoiceId" argument,
                    // and every other case sends empty strings for both.
                    if(isFromThreeSixty && Long.parseLong(getArguments().getString("dependentId")) == (AppConstants.OBJECT_INVOICE)) {
                        params.add(new VelvizaNameValuePair("fromObjectId", getArguments().getString("dependentId", String.valueOf(AppConstants.OBJECT_CASES))));
                        params.add(new VelvizaNameValuePair("fromObjectRefId", getArguments().getString("invoiceId", "")));
                    }
                    else if(isFromThreeSixty && Long.parseLong(getArguments().getString("dependentId")) == (AppConstants.OBJECT_OPPORTUNITIES)) {
                        params.add(new VelvizaNameValuePair("fromObjectId", getArguments().getString("dependentId", String.valueOf(AppConstants.OBJECT_CASES))));
                        params.add(new VelvizaNameValuePair("fromObjectRefId", getArguments().getString("invoiceId", "")));
                    }
                    else {
                        params.add(new VelvizaNameValuePair("fromObjectId", ""));
                        params.add(new VelvizaNameValuePair("fromObjectRefId", ""));
                    }

                    if(userData == null) {
                    userData = defaultConstants.getUserData();
                    }
                    params.add(new VelvizaNameValuePair("employeeName", userData.getEmployeeName()));
                    // The create request is sent under tagName, and the reply returns through
                    // onHttpResponse.
                    apiService.createObject(context, params, this, tagName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Posts an edit and always returns null. The superclass builds the changed data, and nothing
     * is sent if that data is null.
     */
    @Override
    public JSONObject objectEdit(String actionType) {

        JSONObject objectData = super.objectEdit(actionType);
        if(objectData != null) {
            // Each flag becomes true only when its array exists and is not empty; an empty
            // "addresses" array sends false.
            boolean isAddressUpdate = false;
            boolean isCustomAttributesUpdate = false;
            ConnectionList params = new ConnectionList();
            if(objectData.has("addresses")) {
                if(objectData.optJSONArray("addresses").length() > 0) {
                    isAddressUpdate = true;
                }
            }
            if(objectData.has("customAttributes")) {
                if(objectData.optJSONArray("customAttributes").length() > 0){
                    isCustomAttributesUpdate = true;
                }
            }
            // The names are taken before caseId, id, objectId and removeLabels are added below.
            // The attributeName list therefore holds only the fields built by the superclass.
            JSONArray attributeNames = objectData.names();
            // The case id comes from the index JSON and goes both into the data and into a
            // separate caseId parameter. A JSON error only logs, and the data is then sent without
            // these ids.
            if(indexData != null && !"".equals(indexData)) {

                try {
                    JSONObject indexObject = new JSONObject(indexData);
                    params.add(new VelvizaNameValuePair("caseId", indexObject.optString("caseId")));
                    objectData.put("caseId", indexObject.optString("caseId"));
                    objectData.put("id", indexObject.optString("caseId"));
                    objectData.put("objectId", String.valueOf(objectId));
                    JSONArray removedArray = commonUtil.retrieveRemovedTags(removedList);
                    // removeLabels is added only when at least one tag was removed from
                    // removedList.
                    if(removedArray.length() > 0) {
                        objectData.put("removeLabels", removedArray);
                    }
                } catch (JSONException e) {
                    Log.d("CaseCreate", "objectEdit : " + e.getLocalizedMessage());
                }
            }

            params.add(new VelvizaNameValuePair("caseData", objectData.toString()));
            params.add(new VelvizaNameValuePair("attributeName", attributeNames.toString()));
            params.add(new VelvizaNameValuePair("appId", String.valueOf(objectId)));
            params.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(isAddressUpdate)));
            params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", String.valueOf(isCustomAttributesUpdate)));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

            apiService.updateObject(context, params, this, null);
        }
        return null;
    }

    /**
     * Turns the search form into request parameters, or returns null when retrieveData gives
     * nothing. The need-by, resolved and follow-up ranges become dedicated start and end
     * parameters; optString with a null default sends null for a blank bound.
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        JSONObject objectData = retrieveData("AdvancedSearch");
        ConnectionList params  = null;
        if(objectData != null) {
            JSONObject data = objectData.optJSONObject("data");
            JSONObject multiSelectData = objectData.optJSONObject("multiSelectData");

            params = new ConnectionList();
            params.add(new VelvizaNameValuePair("needByStartDate", data.optString("needByDate", null)));
            params.add(new VelvizaNameValuePair("needByEndDate", data.optString("needByDateTo", null)));

            params.add(new VelvizaNameValuePair("resolvedStartDate", data.optString("dateResolved", null)));
            params.add(new VelvizaNameValuePair("resolvedEndDate", data.optString("dateResolvedTo", null)));

            params.add(new VelvizaNameValuePair("followupStartDate", data.optString("followUpDate", null)));
            params.add(new VelvizaNameValuePair("followupEndDate", data.optString("followUpDateTo", null)));
            // Contract value bounds are added only when present, and unlike the dates they are not
            // removed from searchData.
            if(data.has("contractValueFrom")) {
                params.add(new VelvizaNameValuePair("contractValueFrom", data.optString("contractValueFrom", null)));
            }
            if(data.has("contractValueTo")) {
                params.add(new VelvizaNameValuePair("contractValueTo", data.optString("contractValueTo", null)));
            }

            // The date keys are removed so that searchData doesn't repeat what the start and end
            // parameters already carry.
            data.remove("needByDate");
            data.remove("needByDateTo");
            data.remove("dateResolved");
            data.remove("dateResolvedTo");
            data.remove("followUpDate");
            data.remove("followUpDateTo");

            // Extra pairs are appended from every map in the configured date list, each in the
            // map's own key iteration order.
            if(caseConstants.getCaseDateRetrivel() != null && caseConstants.getCaseDateRetrivel().size() > 0) {
                for(int index = 0; index< caseConstants.getCaseDateRetrivel().size(); index ++ ) {
                    Map<String, String> dataMap = (Map<String, String>) caseConstants.getCaseDateRetrivel().get(index);
                    Set<String> keys = dataMap.keySet();
                    for(String key :keys) {
                        String value = dataMap.get(key);
                        params.add(new VelvizaNameValuePair(key, value));
                    }
                }
            }

            params.add(new VelvizaNameValuePair("searchData", data.toString()));
            params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
            params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CASES.toString()));
        }

       return params;
    }


    private void setCaseConfiguration() {
        final TextView tvCaseNumber = (TextView)pageContainer.findViewWithTag("caseNumber");
        TextView tvCaseNumberLabel = (TextView)pageContainer.findViewWithTag("caseNumber~label");
        final ViewGroup vgCustomer = (ViewGroup)pageContainer.findViewWithTag("caseCustomer~container");
        final ViewGroup vgContact = (ViewGroup)pageContainer.findViewWithTag("caseContact~container");

        if(tvCaseNumber != null) {
            if(renderHelper.isCaseNumberAutoGenerate()) {
                tvCaseNumber.setHint("Auto generated number");
                if (!"Edit".equals(actionType)) {
                    tvCaseNumber.setText("");
                }
                tvCaseNumber.setEnabled(false);
                tvCaseNumber.setFocusable(false);
            }
            else {
                if(tvCaseNumberLabel != null) {
                    if (!"Edit".equals(actionType)) {
                        tvCaseNumber.setText("");
                    }
                    tvCaseNumber.setHint(tvCaseNumberLabel.getText().toString().trim());
                    tvCaseNumber.clearFocus();
                    tvCaseNumber.setEnabled(true);
                    tvCaseNumber.setFocusable(true);
                    tvCaseNumber.setFocusableInTouchMode(true);
                }
            }
        }
        // The watcher is attached only when both customer and contact fields exist. It is added on
        // each call, so calling this method twice leaves two watchers on the customer field.
        if(vgCustomer != null && vgContact != null) {
            final TextView tvCustomerValue = (TextView) vgCustomer.findViewById(R.id.tv_value);
            final TextView tvContactValue = (TextView) vgContact.findViewById(R.id.tv_value);
            final ImageView ivContactRemove = (ImageView) vgContact.findViewById(R.id.iv_remove);

            tvCustomerValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A non-blank customer chosen while the last selection's isNew flag was "N"
                    // clears the contact text and tag and resets its remove icon. This keeps a
                    // contact from staying linked to a different customer.
                    if(!"".equals(tvCustomerValue.getText().toString().trim()) && "N".equals(newCustomer)) {
                        tvContactValue.setText("");
                        tvContactValue.setTag(null);
                        ivContactRemove.setImageResource(R.drawable.ic_action_next_item);
                        ivContactRemove.setClickable(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        }

    }


    private boolean checkCaseConfiguration() {

        TextView tvCaseNumber = (TextView)pageContainer.findViewWithTag("caseNumber");
        ViewGroup vgCaseNumber = (ViewGroup)pageContainer.findViewWithTag("caseNumber~container");

        boolean isValid = true;
        if(vgCaseNumber != null) {
            TextView tvCaseNumberLabel = (TextView) vgCaseNumber.findViewById(R.id.tv_label);

            if(tvCaseNumber != null) {

                String number = tvCaseNumber.getText().toString().trim();
                if(number.isEmpty() && !renderHelper.isCaseNumberAutoGenerate()) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert", "Please enter " +  tvCaseNumberLabel.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, this, "MandatoryCheck", 0, tvCaseNumber);
                    isValid = false;
                }
            }

        }
        return isValid;
    }


    /**
     * The superclass handles the response first. This method then ignores empty replies, "Settings
     * Updated" and any reply that arrives while the fragment isn't visible, and it acts only on
     * "ObjectCreate" replies.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        super.onHttpResponse(responseString, fromObject);

        if(responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString) && isVisible()) {

            if("ObjectCreate".equals(fromObject)) {

                JSONObject caseObj = null;
                JSONObject caseResponse = new JSONObject(responseString);
                String status = caseResponse.optString("status");
                // A "fail" status is always reported as a duplicate case number.
                if("fail".equals(status)) {

                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", "Case number already exist.", 1, this, "createFail", 0, null);

                }
                else {
                    if (caseResponse.has("csCase")) {
                        caseObj = caseResponse.optJSONObject("csCase");
                    }

                    // After a normal create, the last-fetched date is updated and isCreated is
                    // set, which stops onHiddenChanged from resetting the title. The list fragment
                    // named in the arguments is flagged for refresh. The new case is then opened
                    // through onAppClick with its JSON as the only index entry.
                    if (caseObj != null && !isFromThreeSixty) {
                        Fragment fragment = null;
                        String  fragmentName = getArguments().getString("fragmentName", null);
                        AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_CASES);
                        Toast.makeText(context, context.getResources().getString(R.string._case) + " " + getString(R.string.created) + " " + getString(R.string.successfully) + ".", Toast.LENGTH_LONG).show();
                        isCreated = true;
                        if(!(fragmentName == null || "".equals(fragmentName))) {
                            fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        }
                        List<String> indexData = new ArrayList<String>();
                        indexData.add(caseObj.toString());
                        if(fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("isCreate", true);
                        }
                        onAppClick(indexData, AppConstants.OBJECT_CASES);
                        ProgressOverlay.removeProgress();

                    } else if (isFromThreeSixty) {
                        getFragmentManager().popBackStackImmediate();
                        Toast.makeText(context, context.getResources().getString(R.string._case) + " " + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                        ProgressOverlay.removeProgress();
                    }
                }
            }

        }


    }

    /**
     * When the form is shown again before a case has been created, the action bar title is
     * restored: the record name with "Edit Case" for edits, and the new-case title for everything
     * else.
     */
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if(!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage)getActivity();
            if(velvizaHomePage  != null) {
                if("Edit".equals(actionType)){
                    velvizaHomePage.updateActionBarDetails(objectRefName,"Edit Case");
                }
                else {
                    velvizaHomePage.updateActionBarDetails(getResources().getString(R.string.new_case), null);
                }
            }
        }
    }



    /**
     * Fills the contract fields from the chosen contract's JSON. The keys here are statusId and
     * statusName, which differ from the contractStatus keys read from the index object. Type and
     * status are set only when their names are non-blank. Malformed JSON fails in the constructor,
     * so all fields are left unchanged.
     */
    private void populateContractSection(String data) {
        if(data != null) {
            try {
                JSONObject contractObject = new JSONObject(data);

                ViewGroup vgContractNumber = (ViewGroup)pageContainer.findViewWithTag("contractNumber~container");
                ViewGroup vgContractType = (ViewGroup)pageContainer.findViewWithTag("contractType~container");
                ViewGroup vgContractStatus = (ViewGroup)pageContainer.findViewWithTag("contractStatus~container");
                ViewGroup vgContractValue = (ViewGroup)pageContainer.findViewWithTag("contractValue~container");

                if(vgContractNumber != null) {
                    EditText valueField = (EditText) vgContractNumber.findViewById(R.id.et_value);
                    valueField.setText(contractObject.optString("contractNumber"));
                }
                if(vgContractType != null) {
                    String contractTypeId = contractObject.optString("contractTypeId");
                    String contractType = contractObject.optString("contractType");
                    if(contractType != null && !"".equals(contractType.trim())) {
                        DataPopulation.updateSearchSelectValue(vgContractType, contractType, contractTypeId, null);
                    }
                }
                if(vgContractStatus != null) {
                    String statusId = contractObject.optString("statusId");
                    String statusName = contractObject.optString("statusName");
                    if(statusName != null && !"".equals(statusName.trim())) {
                        DataPopulation.updateSearchSelectValue(vgContractStatus, statusName, statusId, null);
                    }
                }
                if(vgContractValue != null) {
                    EditText valueField = (EditText) vgContractValue.findViewById(R.id.et_value);
                    valueField.setText(contractObject.optString("contractValue"));
                }

            }  catch (JSONException e) {
                Log.d("ProjectCreate:", "populateContactSection: " + e.getMessage());
            }
        }

    }





}
