/*
 * Shows a list of option names taken from the arguments bundle and, on a row click, hands the
 * chosen name to the hosting VelvizaHomePage, which switches content into this fragment's child
 * fragment manager on tablets or the activity's manager on phones. The arguments bundle doubles as
 * shared state: an "isRefresh" flag makes the list rebuild the next time the fragment is shown,
 * and "isCreate" is cleared on each showing. prevSelectedPos and currSelectedPos let a cancelled
 * dialog restore the earlier checked row while a closed dialog commits the new one. The host
 * activity must be a VelvizaHomePage, since it is cast directly.
 */
package com.velviza.emails;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.emails.adapters.HierarchyAdapter;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.HierarchyItem;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.OnHierarchySelect;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;

/**
 * This screen is the home page for corresponding object.
 */
public class ActivityHome extends Fragment implements OnHierarchySelect, OnHttpResponse,
		 OnDialogClosed {

	private long objectId;

	private DefaultConstants defaultConstants;

	private String objectName;
	
	private String appName;

	private long objectRefId;

	private Context context;

	private List<String> objectsList;

	private String actionBarTitle;

	private String searchHint;
	
	private ListView lvMenu;

	private int prevSelectedPos = 0;

	private int currSelectedPos = 0;

	private long appId;

	private AppCommonUtil commonUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.objects_menu_list_page, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		
	}

	/*
	 * Initialize the views for UI.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		lvMenu = (ListView) view.findViewById(R.id.lv_menu);
		lvMenu.setVisibility(View.VISIBLE);
		
		// Arguments must be set or this throws; missing keys fall back to 0 for the ids, null for
		// the names and -1 for appId.
		Bundle bundle = getArguments();
		objectId = bundle.containsKey("objectId")?bundle.getLong("objectId"):0;
		appName = bundle.containsKey("appName")?bundle.getString("appName"):null;
		objectName = bundle.containsKey("objectName")?bundle.getString("objectName"):null;
		objectRefId = bundle.containsKey("objectRefId")?bundle.getLong("objectRefId"):0;
		appId = bundle.containsKey("appId")?bundle.getLong("appId"):-1;
		boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();

		FloatingActionButton floatingActionButton = (FloatingActionButton) view
				.findViewById(R.id.fab_createaction);
		int blueColor = this.getResources().getColor(R.color.primary);
		floatingActionButton.setColor(blueColor);
		// Tablets keep one checked row to mark what the detail pane shows; on phones the button is
		// made visible instead.
		if(isTablet) {
			lvMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} else {
			floatingActionButton.setVisibility(View.VISIBLE);
		}
		floatingActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
				AppUtil appUtil = new AppUtil(context);
				appUtil.switchActivityCreate(objectRefId, velvizaHomePage, getParentFragment());
			}
		});
		// resetList runs first because it sets actionBarTitle, which onHiddenChanged(false) then
		// pushes to the action bar on phones.
		resetList(true);
		onHiddenChanged(false);
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currSelectedPos = position;
				lvMenu.setItemChecked(position, true);
				String childObject = objectsList.get(position);
				FragmentManager fragmentManager;
				VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) getActivity());
				if (velvizaHomePage.isTablet()) {
					fragmentManager = getChildFragmentManager();
					parent.setEnabled(true);
				} else {
					fragmentManager = getFragmentManager();
					// On phones the list is disabled while navigating away unless the name is a
					// key of byAppsList; onHiddenChanged re-enables it when this fragment is shown
					// again.
					if (AppCommonUtil.byAppsList.containsKey(childObject)) {
						parent.setEnabled(true);
					} else {
						parent.setEnabled(false);
					}
				}
				velvizaHomePage.switchActivity(fragmentManager, objectId, childObject, ActivityHome.this);
			}
		});
		this.setHasOptionsMenu(true);
		
	}

	/**
	 * Reads the name at prevSelectedPos from the old adapter before replacing it, so a refresh
	 * keeps the same name checked even if its index moved: old list [A, B, C] with prevSelectedPos
	 * 1 gives "B", and a new list [B, C] checks index 0. If the name is gone, row 0 is checked and
	 * the default home page is loaded.
	 */
	private void resetList(boolean onHiddenChanged) {
		String selectedItem = null;
		if (lvMenu.getAdapter() != null && lvMenu.getAdapter().getCount() != 0) {
			Object object = lvMenu.getAdapter().getItem(prevSelectedPos);
			if (object != null && object instanceof String) {
				selectedItem = object.toString();
			}
		}
		String analyticsScreenName = this.getResources().getString(R.string.homepage);
		actionBarTitle = appName;
		searchHint = "Search " + appName;
		// With no "optionsList" key no adapter is set, so the previous list stays on screen.
		objectsList = getArguments().containsKey("optionsList")?getArguments().getStringArrayList("optionsList"):null;
		AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + this.getResources().getString(R.string.task_string)
		+ ": " + this.getResources().getString(R.string.home));
		if (objectsList != null) {
			HierarchyAdapter adapter = new HierarchyAdapter(context, this,
					objectsList);
			lvMenu.setAdapter(adapter);
			if(((VelvizaHomePage)context).isTablet()) {
				if(onHiddenChanged) {
					if(selectedItem != null && objectsList.contains(selectedItem)) {
						int position = objectsList.indexOf(selectedItem);
						lvMenu.setItemChecked(position, true);
					} else {
						VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
						try {
							lvMenu.setItemChecked(0, true);
							// The app name is looked up with objectId as a string key; a
							// JSONException is only logged.
							velvizaHomePage.setDefaultHomePage(getChildFragmentManager(),
									commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)), objectId);
						} catch (JSONException e) {
							Log.d("ActivityHome","onCreateView : "+e.getLocalizedMessage());
						}
					}
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			AppCommonUtil.hideSoftKeyboard(context, getView());
			if (lvMenu != null) {
				lvMenu.setEnabled(true);
			}
			if (getActivity() != null
					&& !((VelvizaHomePage) getActivity()).isTablet()) {
				((VelvizaHomePage) getActivity()).updateActionBarDetails(
						actionBarTitle, null);
			} 
			// The refresh flag is reset before rebuilding so one request causes exactly one
			// rebuild.
			boolean isFinish = getArguments().getBoolean("isRefresh", false);
			getArguments().putBoolean("isCreate",false);
			if(isFinish) {
				getArguments().putBoolean("isRefresh", false);
				resetList(isFinish);
			}
		}
	}

	@Override
	public void onHierarchySubList(List<HierarchyItem> subList, String name,
			String groupName, long dependentObjectId) {

	}

	@Override
	public void onDialogCancelled() {
		// Puts the check back on the row that was selected before the dialog opened.
		lvMenu.setItemChecked(prevSelectedPos, true);
	}

	@Override
	public void onDialogClosed() {
		// Makes the clicked row the one restored by later cancels and by resetList.
		prevSelectedPos = currSelectedPos;
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException {
		// The response is only logged, and only while visible; the progress overlay is removed
		// either way.
		if (responseString != null && isVisible()) {
			Log.d("ActivityHome", "Reponse : "+responseString);
		}
		ProgressOverlay.removeProgress();
	}


}
