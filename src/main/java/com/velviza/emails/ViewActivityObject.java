/*
 * Arguments are read once in onCreateView, and the list rows are loaded into activityRows before
 * an ActivityPagerAdapter over that list builds one ViewActivityFragment per row.
 * getCurrentIndexData maps the pager's current item back to its row, and every menu action starts
 * from that row. Edits come back through the host fragment's arguments: refreshAfterEdit, run each
 * time this view is shown again, swaps the saved record into the row and rebuilds the pages.
 * Completing and deleting go to the server with this fragment as the callback; onHttpResponse
 * dispatches on the task name and, on success, flags the list named by fragmentName to reload and
 * pops the back stack. A note delete is confirmed first through onAlertResponse.
 */
package com.velviza.emails;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.activities.notes.NoteCreate;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ViewActivityFragment;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.activities.notes.NoteConstants;
import com.velviza.configdata.NoteConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View page of one activity (task, event, follow-up, call log or note). The rows of the list the
 * activity was opened from are read back from the list table ("providerURIList" rows tagged with
 * "listIdentifierId", in the list's sort order) and shown one ViewActivityFragment page each, so
 * the user can swipe through the list; the page of "indexPosition" is shown first. The page's menu
 * actions (edit, mark complete, delete, follow-up note) are handled here, whether the page stands
 * alone or inside ActivitiesFragment.
 */
public class ViewActivityObject extends Fragment implements OnHttpResponse, OnAlertResponse {

    private Context context;
    private AppCommonUtil commonUtil;
    private long objectId;
    private long objectRefId;
    private String objectRefName;
    private String isFrom;
    private String associationType;
    private String activityType;
    private String fragmentName;
    /**
     * Content URI string of the list table the rows are read from. When it is null and no
     * "indexData" is given, the pager has no pages.
     */
    private String providerURIList;
    /**
     * Value matched against the list_identifier column, so only the rows of the opening list are
     * read.
     */
    private String listIdentifierId;
    /**
     * Page shown first. It also marks the page passed isFirstFragment, and it is reset to 0 when a
     * single record is passed.
     */
    private int indexPosition;

    /**
     * The activity JSON of every page, in list order.
     */
    private List<String> activityRows = new ArrayList<>();
    private ViewPager vpActivities;
    /**
     * Its getItemPosition always returns POSITION_NONE, so notifyDataSetChanged rebuilds every
     * page.
     */
    private ActivityPagerAdapter pagerAdapter;

    /**
     * Reported by the task page shown: whether the task belongs to a project, and the tasks it
     * depends on. A project task is completed only after its dependencies are.
     */
    private boolean hasProjectAssociation = false;
    /**
     * Null until a task page reports through updateProjectAssociationStatus.
     */
    private List<String> dependentTaskIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_activity_object, container, false);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing ids default to 0, and a missing activity type defaults to tasks.
            objectId = arguments.getLong("objectId", 0L);
            objectRefId = arguments.getLong("objectRefId", 0L);
            objectRefName = arguments.getString("objectRefName", null);
            isFrom = arguments.getString("isFrom", null);
            associationType = arguments.getString("associationType", null);
            activityType = arguments.getString("activityType", AppConstants.ACTIVITY_NAME_TASKS);
            fragmentName = arguments.getString("fragmentName", null);
            providerURIList = arguments.getString("providerURIList", null);
            listIdentifierId = arguments.getString("listIdentifierId", null);
            indexPosition = arguments.getInt("indexPosition", 0);
        }
        // Rows must be loaded before the adapter is set, because getCount reads activityRows.
        // Context must already be set, or loadActivityRows returns with no rows.
        loadActivityRows();
        TextView tvEmpty = (TextView) view.findViewById(R.id.tv_view_activity_empty);
        vpActivities = (ViewPager) view.findViewById(R.id.vp_view_activity);
        // An empty list still gets an adapter with zero pages, and the empty text is shown over
        // it.
        if (activityRows.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.no_task_found);
        }
        pagerAdapter = new ActivityPagerAdapter(getChildFragmentManager());
        vpActivities.setAdapter(pagerAdapter);
        // An out-of-range index leaves the pager on page 0; for example, index 5 with 3 rows.
        if (indexPosition >= 0 && indexPosition < activityRows.size()) {
            vpActivities.setCurrentItem(indexPosition, false);
        }
        // The listener is attached after the initial jump, so the first title comes from
        // onActivityCreated rather than from onPageSelected.
        vpActivities.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The menu items themselves are added by the pages (or by ActivitiesFragment); this
        // fragment only handles their clicks.
        setHasOptionsMenu(true);
        // Runs here, once the host activity exists, because updateTitle needs it to be the home
        // page.
        updateTitle();
    }

    /**
     * Reads the rows of the list the activity was opened from. A record passed directly as
     * "indexData" is shown alone.
     */
    private void loadActivityRows() {
        activityRows.clear();
        Bundle arguments = getArguments();
        // A direct record takes precedence over the list table, even when providerURIList is set.
        if (arguments != null && arguments.getString("indexData") != null) {
            activityRows.add(arguments.getString("indexData"));
            indexPosition = 0;
            return;
        }
        if (providerURIList == null || context == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // Selects the rows whose list_identifier equals listIdentifierId, in ascending
            // sort_field_value order. That order must match the list's order for indexPosition to
            // point at the right row.
            cursor = context.getContentResolver().query(Uri.parse(providerURIList), null,
                    "list_identifier=?", new String[]{listIdentifierId}, "sort_field_value ASC");
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndex("object_data");
                while (cursor.moveToNext()) {
                    activityRows.add(cursor.getString(dataIndex));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Called by the first task page once it has read the task: keeps its project association and
     * its dependent tasks for the complete action.
     */
    public void updateProjectAssociationStatus(ViewActivityFragment viewActivityFragment) {
        // Each call overwrites both values, so the last page to report wins. completeActivity
        // reloads them from the page shown before it decides.
        hasProjectAssociation = viewActivityFragment.getProjectAssociation();
        dependentTaskIds = viewActivityFragment.getDependentTaskIds();
    }

    /**
     * The JSON of the activity on the page shown, or null when there is none.
     */
    String getCurrentIndexData() {
        if (vpActivities == null || activityRows.isEmpty()) {
            return null;
        }
        int position = vpActivities.getCurrentItem();
        // Guards a pager position past the end of activityRows.
        return position < activityRows.size() ? activityRows.get(position) : null;
    }

    /**
     * The fragment the activity screens (edit form, lists) know this view by: ActivitiesFragment
     * when this view is its page, else this fragment.
     */
    private Fragment getHostFragment() {
        // The edit flags and the fragmentName tag belong to the host, so the form and
        // refreshAfterEdit must use the same fragment.
        if (getParentFragment() instanceof ActivitiesFragment) {
            return getParentFragment();
        }
        return this;
    }

    private void updateTitle() {
        // Inside any parent fragment, under another activity, or while hidden, the action bar is
        // left unchanged.
        if (getParentFragment() != null || !(getActivity() instanceof VelvizaHomePage) || isHidden()) {
            return;
        }
        JSONObject activity = getCurrentActivity();
        // Fallback order: subject, then title, then description, then objectRefName. For example,
        // a follow-up with neither subject nor title shows its description.
        String title = objectRefName;
        if (activity != null) {
            String name = activity.optString("subject");
            if ("".equals(name)) {
                name = activity.optString("title", activity.optString("description"));
            }
            if (!"".equals(name)) {
                title = name;
            }
        }
        ((VelvizaHomePage) getActivity()).updateActionBarDetails(title, activityType);
    }

    private JSONObject getCurrentActivity() {
        String indexData = getCurrentIndexData();
        if (indexData != null) {
            try {
                return new JSONObject(indexData);
            } catch (JSONException e) {
                Log.d("ViewActivityObject", "getCurrentActivity: " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Runs before updateTitle, so the title shows the saved record rather than the old
            // one.
            refreshAfterEdit();
            updateTitle();
        }
    }

    /**
     * After the edit form has saved, the host's arguments hold "isEdit" and the saved record
     * ("editedIndexData"): the page shown is replaced with it and the list is flagged to reload.
     */
    void refreshAfterEdit() {
        Bundle hostArguments = getHostFragment().getArguments();
        // "isRefresh" is the trigger. The flags are cleared before use, so one save causes one
        // swap.
        if (hostArguments != null && hostArguments.getBoolean("isRefresh", false)) {
            hostArguments.putBoolean("isRefresh", false);
            ArrayList<String> editedIndexData = hostArguments.getStringArrayList("editedIndexData");
            hostArguments.remove("editedIndexData");
            hostArguments.putBoolean("isEdit", false);
            if (editedIndexData != null && !editedIndexData.isEmpty() && vpActivities != null
                    && !activityRows.isEmpty()) {
                // Only the row of the page shown is replaced, and only with the first saved
                // record.
                activityRows.set(vpActivities.getCurrentItem(), editedIndexData.get(0));
                // Because of POSITION_NONE, every page is rebuilt from the updated rows.
                pagerAdapter.notifyDataSetChanged();
            }
            // The list is flagged even when no saved record came back.
            flagListRefresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Pages opened from home look their items up in the host's menu. Inside ActivitiesFragment
        // that is the host's; standing alone, this view is the host.
        if ("home".equals(isFrom) && !(getParentFragment() instanceof ActivitiesFragment)) {
            inflater.inflate(R.menu.activities_view_menu, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only notes can be deleted here, and only where the note config allows it.
        MenuItem miDelete = menu.findItem(R.id.action_delete);
        if (miDelete != null && (!"Notes".equals(activityType) || !isNoteDeleteEnabled())) {
            miDelete.setVisible(false);
        }
    }

    /**
     * The note config's "isDeleteNotesEnabled" (NoteConstants), loading the config when not yet read.
     */
    private boolean isNoteDeleteEnabled() {
        // The config is loaded only while the value is still null. Once set, it is not read again
        // here.
        if (NoteConstants.getNoteConstantsInstance().getIsDeleteNotes() == null) {
            if (VelvizaGlobalConfigData.noteConfigData == null) {
                VelvizaGlobalConfigData.noteConfigData = new NoteConfigData();
            }
            VelvizaGlobalConfigData.noteConfigData.getNoteConfigData(context);
        }
        return "Y".equals(NoteConstants.getNoteConstantsInstance().getIsDeleteNotes());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_edit) {
            editActivity();
            return true;
        } else if (itemId == R.id.action_complete) {
            completeActivity();
            return true;
        } else if (itemId == R.id.action_delete) {
            // Checked again at click time, so the item does nothing when notes delete is not
            // enabled.
            if ("Notes".equals(activityType) && isNoteDeleteEnabled()) {
                AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
                // Deleting waits for the dialog: its "deleteNote" tag comes back to
                // onAlertResponse, and only the positive button deletes.
                alert.alertDialogBuilder(context, getString(R.string.delete),
                        getString(R.string.act_delete_note_confirm), 2, this, "deleteNote", 0, null);
            }
            return true;
        } else if (itemId == R.id.action_follow_up_notes) {
            addFollowUpNote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the activity's form with the activity filled in. The form flags the host when it has
     * saved (see refreshAfterEdit).
     */
    private void editActivity() {
        String indexData = getCurrentIndexData();
        if (indexData == null || !(getActivity() instanceof VelvizaHomePage)) {
            return;
        }
        // Tasks, and any type not matched below, open the task form.
        String view = "updateTask";
        if (AppConstants.ACTIVITY_NAME_EVENTS.equals(activityType)) {
            view = "updateEvent";
        } else if (AppConstants.ACTIVITY_NAME_CALL_LOGS.equals(activityType)) {
            view = "updateCallLog";
        } else if (AppConstants.ACTIVITY_NAME_FOLLOW_UPS.equals(activityType)) {
            view = "updateFollowUp";
        } else if ("Notes".equals(activityType)) {
            view = "updateNote";
        }
        Fragment host = getHostFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("associationType", associationType);
        bundle.putString("isFrom", isFrom);
        bundle.putString("actionType", "Edit");
        bundle.putString("indexData", indexData);
        // The form finds its host through this tag, so the flags it sets after saving reach the
        // fragment that refreshAfterEdit reads.
        bundle.putString("fragmentName", host.getTag());
        ((VelvizaHomePage) getActivity()).switchActivitiesFragment(view, bundle, host);
    }

    /**
     * Marks the task, event or follow-up complete. A project task whose dependencies may be open
     * asks the server first.
     */
    private void completeActivity() {
        JSONObject activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        String activityId = activity.optString("activityId");
        // instantiateItem gives the page already made for this position, or makes one. Its project
        // data is read here rather than trusting whichever page reported last.
        Object page = pagerAdapter.instantiateItem(vpActivities, vpActivities.getCurrentItem());
        if (page instanceof ViewActivityFragment) {
            updateProjectAssociationStatus((ViewActivityFragment) page);
        }
        // Follow-ups are completed against their record. This view's ids are used unless the
        // activity lists associated objects, in which case the first one's ids are used.
        if (AppConstants.ACTIVITY_NAME_FOLLOW_UPS.equals(activityType)) {
            String associatedObjectId = String.valueOf(objectId);
            String associatedObjectRefId = String.valueOf(objectRefId);
            JSONArray associatedObjects = activity.optJSONArray("associatedObjects");
            if (associatedObjects != null && associatedObjects.length() > 0) {
                JSONObject associatedObject = associatedObjects.optJSONObject(0);
                associatedObjectId = associatedObject.optString("objectId");
                associatedObjectRefId = associatedObject.optString("objectRefId");
            }
            commonUtil.markAsComplete(activityId, associatedObjectId, associatedObjectRefId, this);
        } else if (hasProjectAssociation && dependentTaskIds != null && !dependentTaskIds.isEmpty()) {
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("taskId", activityId));
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, "dao/v5/projects?a=isDependencyTasksCompleted", connectionList,
                    this, "get", "isDependencyTasksCompleted", true);
        } else {
            commonUtil.updateActivityWithMarkAsComplete(activityId, this);
        }
    }

    /**
     * Opens the note form for the follow-up's first associated record, as the follow-up list's
     * long-press does.
     */
    private void addFollowUpNote() {
        JSONObject activity = getCurrentActivity();
        if (activity == null || !(getActivity() instanceof VelvizaHomePage)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("actionType", "Add");
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("associationType", associationType);
        JSONArray associatedObjects = activity.optJSONArray("associatedObjects");
        if (associatedObjects != null && associatedObjects.length() > 0) {
            JSONObject associatedObject = associatedObjects.optJSONObject(0);
            // These override the ids put above, which stay only when there are no associated
            // objects.
            bundle.putLong("objectId", associatedObject.optLong("objectId"));
            bundle.putLong("objectRefId", associatedObject.optLong("objectRefId"));
            bundle.putString("objectRefName", associatedObject.optString("objectRefName"));
            bundle.putString("associationType", associatedObject.optString("objectName"));
        }
        // The caller's isFrom is kept under "isFromFollowups", while "isFrom" tells the form it
        // was opened from follow-ups.
        bundle.putString("isFromFollowups", isFrom);
        bundle.putString("isFrom", "Followups");
        bundle.putString("fragmentName", getHostFragment().getTag());
        NoteCreate noteCreate = new NoteCreate();
        noteCreate.setArguments(bundle);
        ((VelvizaHomePage) getActivity()).switchFragment(noteCreate, "Complete_List");
    }

    private void deleteNote() {
        JSONObject activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The note's "id" field is sent here, and the same value removes the local row once the
        // server confirms.
        params.add(new VelvizaNameValuePair("noteId", activity.optString("id")));
        commonUtil.executeHttpCall(context, URLConstants.DELETE_NOTE, params, this, "post", "deleteNote", true);
    }

    /**
     * Flags the list this view was opened from ("fragmentName") to reload when shown again.
     */
    private void flagListRefresh() {
        if (fragmentName != null && getActivity() != null) {
            Fragment list = getActivity().getSupportFragmentManager().findFragmentByTag(fragmentName);
            if (list != null && list.getArguments() != null) {
                // The list reads this flag from its own arguments when it is shown again.
                list.getArguments().putBoolean("isRefresh", true);
            }
        }
    }

    /**
     * Closes the view (and its ActivitiesFragment host) and returns to the list.
     */
    private void closeView() {
        if (getActivity() != null) {
            // Pops one back-stack entry, which removes this view, or its ActivitiesFragment host,
            // in one step.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        // The progress overlay is removed before any check, so it does not stay up after a null
        // reply.
        ProgressOverlay.removeProgress();
        if (responseString == null || !isAdded()) {
            return;
        }
        if ("isDependencyTasksCompleted".equals(fromObject)) {
            JSONObject response = new JSONObject(responseString);
            // A missing field defaults to "Y", so only an explicit "N" blocks completion; for
            // example, an empty reply object lets the task be completed.
            if ("N".equals(response.optString("hasCompletedDependency", "Y"))) {
                AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
                // onAlertResponse acts only on "deleteNote", so this dialog only informs the user
                // and the task stays open.
                alert.alertDialogBuilder(context, "Alert", getString(R.string.act_dependent_tasks_open), 1, this,
                        "isDependencyTasksCompleted", 0, null);
            } else {
                JSONObject activity = getCurrentActivity();
                if (activity != null) {
                    commonUtil.updateActivityWithMarkAsComplete(activity.optString("activityId"), this);
                }
            }
        } else if ("updateActivityWithMarkAsComplete".equals(fromObject) || "markAsComplete".equals(fromObject)) {
            JSONObject response = new JSONObject(responseString);
            // Only a "fail" status, in any case, counts as failure. Any other status, or none, is
            // treated as success.
            if ("fail".equalsIgnoreCase(response.optString("status"))) {
                Toast.makeText(context, response.optString("message", getString(R.string.act_save_failed)),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, activityType + " " + getString(R.string.completed) + " "
                    + getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
            flagListRefresh();
            closeView();
        } else if ("deleteNote".equals(fromObject)) {
            JSONObject response = new JSONObject(responseString);
            if ("fail".equalsIgnoreCase(response.optString("status"))) {
                Toast.makeText(context, response.optString("message", getString(R.string.act_save_failed)),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject activity = getCurrentActivity();
            if (activity != null) {
                // The note's row is also removed from the local notes table, matched by the same
                // id sent to the server.
                context.getContentResolver().delete(ListHelper.NOTES_LIST_URI, "_id=?",
                        new String[]{activity.optString("id")});
            }
            Toast.makeText(context, getString(R.string.act_note) + " " + getString(R.string.deleted) + " "
                    + getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
            flagListRefresh();
            closeView();
        }
    }

    @Override
    public void onAlertResponse(int buttonCode, String fromWhere, View view) {
        if ("deleteNote".equals(fromWhere) && buttonCode == DialogInterface.BUTTON_POSITIVE) {
            deleteNote();
        }
    }

    /**
     * One ViewActivityFragment per activity row.
     */
    private class ActivityPagerAdapter extends FragmentStatePagerAdapter {

        ActivityPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            ViewActivityFragment page = new ViewActivityFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("isFrom", isFrom);
            bundle.putString("activityType", activityType);
            bundle.putString("indexData", activityRows.get(position));
            // Only the page opened first gets true, and per updateProjectAssociationStatus, the
            // first task page reports its project data.
            bundle.putBoolean("isFirstFragment", position == indexPosition);
            // Names the JSON field the page takes its title from: "title" for notes, "description"
            // for follow-ups, and "subject" for everything else.
            ArrayList<String> objectRefNameKey = new ArrayList<>();
            if ("Notes".equals(activityType)) {
                objectRefNameKey.add("title");
            } else if (AppConstants.ACTIVITY_NAME_FOLLOW_UPS.equals(activityType)) {
                objectRefNameKey.add("description");
            } else {
                objectRefNameKey.add("subject");
            }
            bundle.putStringArrayList("objectRefNameKey", objectRefNameKey);
            page.setArguments(bundle);
            // Gives the page a reference back to this fragment, so it can report through
            // updateProjectAssociationStatus.
            page.initViewActivityFragment(ViewActivityObject.this);
            return page;
        }

        @Override
        public int getCount() {
            // The count follows activityRows, so any change to that list must be followed by
            // notifyDataSetChanged.
            return activityRows.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after an edit so they show the saved record.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
