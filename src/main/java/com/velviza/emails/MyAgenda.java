/*
 * Shows an agenda by pairing a network download with a local cursor query. Without arguments the
 * record defaults to objectId OBJECT_EMPLOYEE and objectRefId 0. loadAgenda starts the list
 * service, which writes rows into the agenda table under the MyAgenda identifier and then calls
 * onReceiveResult. That callback restarts the loader, whose query reads the same table filtered by
 * that identifier and feeds the adapter. initLoader runs before the download, so rows already
 * stored show at once. Tapping a row opens ViewActivityObject with the table URI, identifier and
 * position.
 */
package com.velviza.emails;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.emails.adapters.EventsTasksAdapter;
import com.velviza.interfaces.APIResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in employee's agenda: today's activities, downloaded by the list service into the
 * myagenda_list table of the list provider and shown from there. A row opens the activity.
 */
public class MyAgenda extends Fragment implements APIResponseHandler, LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Identifies this fragment's single loader for both initLoader and restartLoader.
	 */
	private static final int LOADER_ID = 77;
	/**
	 * The same identifier tags the downloaded rows, filters the loader query and goes to the view
	 * page, so all three must match.
	 */
	private static final String LIST_IDENTIFIER = "MyAgenda";

	private Context context;
	private ListView lvAgenda;
	private TextView tvNoAgenda;
	private EventsTasksAdapter listAdapter;
	private long objectId;
	private long objectRefId;
	private String objectRefName;
	private String isFrom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		return inflater.inflate(R.layout.common_options_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		// The Bundle must be non-null. Each missing key falls back to the default shown.
		objectId = bundle.getLong("objectId", AppConstants.OBJECT_EMPLOYEE);
		objectRefId = bundle.getLong("objectRefId", 0);
		objectRefName = bundle.getString("objectRefName", "My Agenda");
		isFrom = bundle.getString("isFrom", "home");

		lvAgenda = (ListView) view.findViewById(R.id.lv_options);
		tvNoAgenda = (TextView) view.findViewById(R.id.tv_no_views_found);
		tvNoAgenda.setText(R.string.no_agenda);
		// The adapter starts without a cursor and receives one in onLoadFinished.
		listAdapter = new EventsTasksAdapter(context, null, (int) objectId, this, "Tasks");
		lvAgenda.setAdapter(listAdapter);
		lvAgenda.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openActivity(position);
			}
		});
		onHiddenChanged(false);
		// Started before the download, so the cursor exists by the time onReceiveResult restarts
		// it.
		getLoaderManager().initLoader(LOADER_ID, null, this);
		loadAgenda();
	}

	/**
	 * Asks the list service for today's activities of the employee.
	 */
	private void loadAgenda() {
		List<String> propertyNames = new ArrayList<>();
		List<String> propertyValues = new ArrayList<>();
		propertyNames.add("objectId");
		propertyValues.add(String.valueOf(objectId));
		propertyNames.add("objectRefId");
		propertyValues.add(String.valueOf(objectRefId));
		// Uses the same URI and table constants as onCreateLoader, so the rows the service writes
		// are the ones the loader reads.
		AppUtil.startService(context, URLConstants.TODAY_TASKS + "&ac=common", AppConstants.OBJECT_ACTIVITIES,
				propertyNames, propertyValues, 0, LIST_IDENTIFIER, this, ListHelper.MY_AGENDA_LIST_URI, null,
				ListHelper.TABLE_MYAGENDA_LIST, "MyAgenda", false);
	}

	/**
	 * Opens the activity in the row, with the row read back from the agenda table.
	 */
	private void openActivity(int position) {
		Bundle args = new Bundle();
		args.putLong("objectId", objectId);
		args.putLong("objectRefId", objectRefId);
		args.putString("objectRefName", objectRefName);
		args.putString("isFrom", isFrom);
		args.putString("activityType", "Tasks");
		args.putString("providerURIList", ListHelper.MY_AGENDA_LIST_URI.toString());
		args.putString("listIdentifierId", LIST_IDENTIFIER);
		args.putString("associationType", "Task");
		args.putString("fragmentName", getTag());
		args.putInt("indexPosition", position);
		Fragment fragment = new ViewActivityObject();
		fragment.setArguments(args);
		((VelvizaHomePage) context).switchFragment(fragment, "ViewAgenda_" + objectId + "_" + objectRefId);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Failed results and results arriving after detach leave the list as it is.
		if (resultCode == Activity.RESULT_OK && isAdded()) {
			// Re-queries the table so the rows the service just wrote appear.
			getLoaderManager().restartLoader(LOADER_ID, null, this);
			int responseCode = resultData.getInt("response_code", 0);
			int countOfRecords = resultData.getInt("countOfRecords", 0);
			// The empty text shows only after a successful call that reported no records.
			tvNoAgenda.setVisibility(responseCode == 200 && countOfRecords == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(context, ListHelper.MY_AGENDA_LIST_URI, null, "list_identifier=?",
				new String[]{LIST_IDENTIFIER}, "sort_field_value ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor does not close the old cursor, which the loader owns and closes itself.
		listAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor before the loader closes it, so the adapter never reads a closed
		// cursor.
		listAdapter.swapCursor(null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && getActivity() instanceof VelvizaHomePage) {
			((VelvizaHomePage) getActivity()).updateActionBarDetails(objectRefName, null);
		}
	}
}
