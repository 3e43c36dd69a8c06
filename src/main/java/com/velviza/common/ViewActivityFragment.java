/*
 * Shows a single task, event, follow-up or note, passed as a JSON string in the fragment
 * arguments, and fits the action bar menu to it. onCreateView parses that JSON into flags:
 * completion, project association, dependent task ids and the note-edit restriction. It then asks
 * the enclosing ActivitiesFragment or the host VelvizaHomePage to rebuild the menu. onViewCreated
 * adds a display name and privilege flags to the same shared bundle and starts ActivityViewPage on
 * a worker thread to fill the list. onCreateOptionsMenu reads the flags, so the parsing has to
 * happen before the menu is built.
 */
package com.velviza.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.activities.notes.NoteConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.emails.ActivitiesFragment;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.ViewActivityObject;
import com.velviza.emails.data.DropDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewActivityFragment extends Fragment {

	/**
	 * Handed to ActivityViewPage in onViewCreated, so initViewActivityFragment must be called
	 * before the view is created or null is passed.
	 */
	private ViewActivityObject viewObject;
	/**
	 * The same object that getArguments() returns, so the keys onViewCreated writes into it also
	 * change the fragment's arguments.
	 */
	private Bundle bundle;
	private VelvizaHomePage velvizaHomePage;
	/**
	 * "dialler" and "incoming" suppress every menu change, "home" skips inflation and may hide the
	 * overflow item, and "App" with FollowUps shows the follow-up notes action.
	 */
	private String isFrom;
	private boolean isTaskEventCompleted = false;
	private boolean hasProjectAssociation = false;
	private boolean hasNoteEdit = false;
	private String activityType;
	/**
	 * Stays null unless setTaskEventDependency runs for a Task or Tasks type, because only that
	 * branch creates the list.
	 */
	private List<String> dependentTaskIds = null;

	public void initViewActivityFragment(ViewActivityObject viewObject) {
		this.viewObject = viewObject;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this the framework never calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
				velvizaHomePage = (VelvizaHomePage) getActivity();
			}
			this.bundle = bundle;
			this.isFrom = bundle.containsKey("isFrom") ? getArguments().getString("isFrom") : null;
			String indexData = bundle.containsKey("indexData") ? bundle.getString("indexData") : null;
			// Later checks match "Tasks" and "Task" case-insensitively but "Events", "FollowUps"
			// and "Notes" only exactly.
			activityType = getArguments().containsKey("activityType") ? getArguments().getString("activityType") : null;

			// Runs before the view exists so the completion and dependency flags are set before
			// onCreateOptionsMenu reads them. velvizaHomePage is assigned above because
			// setTaskEventDependency uses it when there is no parent fragment.
			if (("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType) || "Events".equals(activityType) || "FollowUps".equals(activityType))
					&& indexData != null) {
				setTaskEventDependency(indexData);
			}

			if ("Notes".equals(activityType) && indexData != null) {
				setNoteDependencyData(indexData);
			}
		}

		return inflater.inflate(R.layout.appfragment_view_page, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		List<String> objectRefNameKeys = null;
		if (getView() != null) {
			ListView listContainer = (ListView) getView().findViewById(R.id.viewpage_data);
			ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
			String indexData = null;

			if (bundle != null) {
				if (bundle.containsKey("indexData")) {
					indexData = bundle.getString("indexData");
				}

				if (bundle.containsKey("objectRefNameKey")) {
					objectRefNameKeys = bundle.getStringArrayList("objectRefNameKey");
				}
			}
			String objectRefName = null;
			if (indexData != null) {
				try {
					JSONObject indexObject = new JSONObject(indexData);
					if (objectRefNameKeys != null) {
						final int objectRefNameLength = objectRefNameKeys.size();
						StringBuilder objectRefNameBuilder = new StringBuilder();
						// Joins the listed JSON fields with spaces; for keys [first, middle, last]
						// on {"first":"A","last":"B"} the missing key adds "", giving "A  B " and
						// then "A  B" after trim, which only removes the outer spaces.
						for (int objectRefNameIndex = 0; objectRefNameIndex < objectRefNameLength; objectRefNameIndex++) {
							objectRefNameBuilder.append(indexObject.optString(objectRefNameKeys.get(objectRefNameIndex)));
							objectRefNameBuilder.append(" ");
						}
						objectRefName = objectRefNameBuilder.toString().trim();
					}
				} catch (JSONException jsonException) {
					Log.d("ViewActivityFragment", jsonException.getMessage());
				}
				// Runs even when parsing failed or no keys were given, so objectRefName may be
				// stored as null; both privilege flags are set to true whenever indexData exists.
				bundle.putString("objectRefName", objectRefName);
				bundle.putBoolean("hasEmailPrivilege", true);
				bundle.putBoolean("hasCallPrivilege", true);
			}
			// The thread-pool executor lets this load run alongside other AsyncTasks instead of
			// waiting on the default serial queue.
			new ActivityViewPage(getActivity(), bundle, progressBar, listContainer, viewObject).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (!"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {

			// For "home" nothing is inflated here, so the lookups below act on whatever items the
			// host has already put into this menu.
			if (!"home".equals(isFrom)) {
				inflater.inflate(R.menu.activities_view_menu, menu);
			}

			MenuItem miEdit = menu.findItem(R.id.action_edit);
			miEdit.setVisible(true);

			MenuItem miUnread = menu.findItem(R.id.action_unread);
			miUnread.setVisible(false);

			if ("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType) || "Events".equals(activityType) || "FollowUps".equals(activityType)) {
				MenuItem completeAction = menu.findItem(R.id.action_complete);
				completeAction.setVisible(true);
				// Reflects the flag parsed in onCreateView, or the value current when the menu was
				// invalidated.
				if (isTaskEventCompleted) {
					completeAction.setEnabled(false);
				} else {
					completeAction.setEnabled(true);
				}
			}

			if ("Notes".equals(activityType)) {
				MenuItem miPrint = menu.findItem(R.id.action_print);
				miPrint.setVisible(true);

				// Set when a note is linked to an association whose edit permission is off.
				if (hasNoteEdit) {
					miEdit.setVisible(false);
				}

			}

			if ("App".equals(isFrom) && "FollowUps".equals(activityType)) {
				MenuItem actionFollowUpNotes = menu.findItem(R.id.action_follow_up_notes);
				actionFollowUpNotes.setVisible(true);
			}

			// FollowUps keep the default "N" and always lose delete; Notes use the value from
			// NoteConstants.
			if ("FollowUps".equals(activityType) || "Notes".equals(activityType)) {
				MenuItem miDelete = menu.findItem(R.id.action_delete);
				String isDeleteVisible = "N";
				if ("Notes".equals(activityType)) {
					NoteConstants noteConstants = NoteConstants.getNoteConstantsInstance();
					isDeleteVisible = noteConstants.getIsDeleteNotes();
				}
				if ("N".equals(isDeleteVisible)) {
					miDelete.setVisible(false);
				}

				// TO hide overflow option.
				if (("home".equals(isFrom)) && !miEdit.isVisible() && !miDelete.isVisible()) {
					MenuItem miAction = menu.findItem(R.id.action_menu);
					miAction.setVisible(false);
				}
			}
		}
	}

	// This methods update isTaskEventCompleted status.And update the menu
	public void setTaskEventDependency(String viewData) {
		try {
			// Only statusCode "4" sets the flag; a missing key gives "" and false, and each call
			// overwrites the earlier value.
			JSONObject viewObject = new JSONObject(viewData);
			String statusCode = viewObject.has("statusCode") ? viewObject.getString("statusCode") : "";
			isTaskEventCompleted = "4".equalsIgnoreCase(statusCode);

			if ("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType)) {
				// A new list on every call, so ids from an earlier parse are dropped rather than
				// merged.
				dependentTaskIds = new ArrayList<String>();
				JSONArray dependencies = viewObject.has("dependees") ? viewObject.getJSONArray("dependees") : null;
				if (dependencies != null) {
					for (int dependentIndex = 0; dependentIndex < dependencies.length(); dependentIndex++) {
						JSONObject dependentObject = dependencies.getJSONObject(dependentIndex);
						// A missing level counts as 0 and is kept; for levels 0, 1 and 2 the first
						// two ids are added, and a missing taskId is added as "".
						int level = dependentObject.has("level") ? dependentObject.getInt("level") : 0;
						if (level <= 1) {
							String taskId = dependentObject.has("taskId") ? dependentObject.getString("taskId") : "";
							dependentTaskIds.add(taskId);
						}
					}
				}

				JSONArray jsonArray = viewObject.has("associatedObjects") ? viewObject.getJSONArray("associatedObjects") : null;
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject objectsJson = jsonArray.getJSONObject(i);
						DropDown editObject = new DropDown();
						editObject.setName(objectsJson.optString("objectRefName").trim());
						String editObjectId = objectsJson.optString("objectId");
						// Any entry with objectId "88" sets hasProjectAssociation, and nothing
						// here sets it back to false.
						if ("88".equals(editObjectId)) {
							hasProjectAssociation = true;
						}
					}
				}
			}

			Fragment parent = getParentFragment();
			if (parent != null) {

				// Only the fragment whose arguments carry isFirstFragment reports to a
				// ViewActivityObject parent, passing itself so the parent can read the getters
				// below.
				if (("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType)) && getArguments().getBoolean("isFirstFragment", false)) {
					if (parent instanceof ViewActivityObject) {
						((ViewActivityObject) parent).updateProjectAssociationStatus(this);
					}
				}

				Fragment parentContainer = parent.getParentFragment();
				// The status is stored before updateActionBarMenu so the rebuilt menu shows the
				// new completion state.
				if (parentContainer != null && parentContainer instanceof ActivitiesFragment) {
					((ActivitiesFragment) parentContainer).setCompleteStatus(true, isTaskEventCompleted);
					((ActivitiesFragment) parentContainer).updateActionBarMenu();
				}

			} else {
				// With no parent fragment the host menu is invalidated, which calls
				// onCreateOptionsMenu again with the fresh flags.
				if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
					velvizaHomePage.invalidateOptionsMenu();
				}
			}
		} catch (JSONException jsonException) {
			Log.d("ViewActivityFragment", "setTaskEventDependency: " + jsonException.getMessage());
		}
	}

	public void setNoteDependencyData(String viewData) {
		try {
			JSONObject viewObject = new JSONObject(viewData);
			JSONArray objects = viewObject.has("associations") ? viewObject.getJSONArray("associations") : null;
			if (objects != null) {
				for (int i = 0; i < objects.length(); i++) {
					JSONObject objectsJson = objects.getJSONObject(i);
					DropDown editObject = new DropDown();
					editObject.setName(objectsJson.optString("objectRefName").trim());
					String editObjectId = objectsJson.optString("objectId");
					// For associations with objectId "2", ContactConstants decides; if its
					// note-edit setting is false, hasNoteEdit becomes true and the edit item is
					// hidden.
					if ("2".equals(editObjectId)) {
						ContactConstants contactConstance = ContactConstants.getContactConstantsInstance();
						boolean isEdit = contactConstance.getIsNoteEdit();
						if (!isEdit) {
							hasNoteEdit = true;
						}
					}

				}
			}

			// Same notification path as for tasks, but nothing about completion status is sent.
			Fragment parent = getParentFragment();
			if (parent != null) {
				Fragment parentContainer = parent.getParentFragment();
				if (parentContainer != null && parentContainer instanceof ActivitiesFragment) {
					((ActivitiesFragment) parentContainer).updateActionBarMenu();
				}

			} else {
				if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
					velvizaHomePage.invalidateOptionsMenu();
				}
			}

		} catch (JSONException jsonException) {
			Log.d("ViewActivityFragment", "setNoteDependencyData: " + jsonException.getMessage());
		}
	}

	/**
	 * Reads a flag that is only set while Task or Tasks data is parsed.
	 */
	public boolean getProjectAssociation() {
		return hasProjectAssociation;
	}

	/**
	 * Returns the field itself rather than a copy, and null for types other than Task or Tasks.
	 */
	public List<String> getDependentTaskIds() {
		return dependentTaskIds;
	}
}
