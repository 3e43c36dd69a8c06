/*
 * Shows the documents attached to one record, identified by the objectId and objectRefId
 * arguments. onViewCreated starts a cursor loader over the document list table, filtered by
 * listIdentifier, and asks the list service to download the documents into that table. The service
 * reports back through onReceiveResult, which restarts the loader and shows or hides the
 * empty-list text. Tapping a row requests the document's download URL and hands the reply to the
 * host activity, VelvizaHomePage or CommonActivities, for the DownloadManager download. The upload
 * screen is added with this fragment as its target, and its result through onActivityResult
 * fetches the list again.
 */
package com.velviza.emails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.interfaces.APIResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents attached to a record (or an activity). The list service downloads them into the
 * document_list table of the list provider; a row downloads and opens the file; "Add document"
 * opens the upload screen, which reports back after an upload so the list reloads.
 */
public class DocumentsList extends Fragment implements APIResponseHandler, OnHttpResponse,
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Identifies the cursor loader in this fragment's LoaderManager; initLoader and restartLoader
	 * must use the same id, or the reload would start a second, unrelated loader.
	 */
	private static final int LOADER_ID = 85;
	private static final String DOCUMENTS_URL = "dao/document?a=getAllDocumentsByObject&ac=common";

	private Context context;
	private AppCommonUtil commonUtil;
	private TextView tvNoDocuments;
	private DocumentsAdapter listAdapter;
	private long objectId;
	private long objectRefId;
	private String objectRefName;
	private String listIdentifier;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		return inflater.inflate(R.layout.documents_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		objectId = bundle.getLong("objectId", 0);
		objectRefId = bundle.getLong("objectRefId", 0);
		objectRefName = bundle.getString("objectRefName");
		// Rows of this record are stored and queried under this key, e.g. objectId 3 and
		// objectRefId 120 give "Documents_3_120". The same string goes to the list service and
		// into the loader's selection, so both must be built the same way; missing arguments make
		// both ids 0.
		listIdentifier = "Documents_" + objectId + "_" + objectRefId;

		ListView lvDocuments = (ListView) view.findViewById(R.id.lv_documents);
		tvNoDocuments = (TextView) view.findViewById(R.id.tv_no_documents);
		Button btAddDocument = (Button) view.findViewById(R.id.bt_add_document);
		listAdapter = new DocumentsAdapter(context);
		lvDocuments.setAdapter(listAdapter);
		lvDocuments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor cursor = (Cursor) listAdapter.getItem(position);
				// getColumnIndexOrThrow throws if the provider's cursor has no object_data column.
				downloadDocument(cursor.getString(cursor.getColumnIndexOrThrow("object_data")));
			}
		});
		btAddDocument.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUpload();
			}
		});
		// The loader is set up before the fetch, so rows already stored under this identifier show
		// at once and onReceiveResult has a loader to restart.
		getLoaderManager().initLoader(LOADER_ID, null, this);
		loadDocuments();
	}

	/**
	 * Asks the list service for the record's documents.
	 */
	private void loadDocuments() {
		List<String> propertyNames = new ArrayList<>();
		List<String> propertyValues = new ArrayList<>();
		propertyNames.add("objectId");
		propertyValues.add(String.valueOf(objectId));
		propertyNames.add("objectRefId");
		propertyValues.add(String.valueOf(objectRefId));
		// Start index 0 and view-more false ask for the list from its start; results are written
		// to the document list table under listIdentifier, and the service reports to this
		// fragment's onReceiveResult.
		AppUtil.startService(context, URLConstants.BASE_URL + DOCUMENTS_URL, objectId, propertyNames, propertyValues,
				0, listIdentifier, this, ListHelper.DOCUMENT_LIST_URI, null, ListHelper.TABLE_DOCUMENT_LIST,
				"Documents", false);
	}

	/**
	 * Opens the upload screen under the tag the home page forwards picker results to.
	 */
	private void openUpload() {
		DocumentsViewAndUpload upload = new DocumentsViewAndUpload();
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName", objectRefName);
		bundle.putString("fragmentName", getTag());
		upload.setArguments(bundle);
		// The upload screen reports a finished upload through onActivityResult.
		upload.setTargetFragment(this, 1);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		// The upload screen is added over the list in the right container rather than replacing
		// it, and the back stack entry lets Back return to this list with its state and target
		// link intact.
		ft.add(R.id.fl_right_container, upload, "Documents_new").addToBackStack("Documents_new");
		ft.commit();
	}

	/**
	 * Asks for the document's download URL; the reply is downloaded by the host activity.
	 */
	private void downloadDocument(String documentData) {
		try {
			JSONObject document = new JSONObject(documentData);
			// The id is read from "documentId", or from "id" when that key is absent; if neither
			// exists, the request is sent with an empty id.
			String documentId = document.optString("documentId", document.optString("id"));
			ConnectionList connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair("id", documentId));
			connectionList.add(new VelvizaNameValuePair("resType", "mobileApp"));
			connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			// onHttpResponse recognises this reply by the tag "getDownloadFile".
			commonUtil.executeHttpCall(context, "dao/document?a=getDocumentDownloadUrl&ac=common", connectionList,
					this, "post", "getDownloadFile", true);
		} catch (JSONException e) {
			Log.d("DocumentsList", "downloadDocument : " + e.getMessage());
		}
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException {
		// Replies to other calls, and null, empty or whitespace-only replies, are ignored.
		if ("getDownloadFile".equals(fromObject) && responseString != null && !"".equals(responseString.trim())) {
			Activity activity = getActivity();
			// If the host is neither of these two activities, the reply is dropped and nothing is
			// downloaded.
			if (activity instanceof VelvizaHomePage) {
				((VelvizaHomePage) activity).downloadFile(responseString, activity);
			} else if (activity instanceof CommonActivities) {
				((CommonActivities) activity).downloadFile(responseString, activity);
			}
		}
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Only successful results are handled, and isAdded keeps the fragment from touching its
		// views and loader after it is detached.
		if (resultCode == Activity.RESULT_OK && isAdded()) {
			// Restarting the loader runs the query again, so the rows the service has just written
			// appear.
			getLoaderManager().restartLoader(LOADER_ID, null, this);
			int responseCode = resultData.getInt("response_code", 0);
			int countOfRecords = resultData.getInt("countOfRecords", 0);
			// The empty-list text shows only when the server answered 200 with zero records. For
			// example, code 200 with count 0 shows it, while code 500 with count 0, or code 200
			// with count 4, hides it.
			tvNoDocuments.setVisibility(responseCode == 200 && countOfRecords == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finished upload: the list is fetched again.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && isAdded()) {
			loadDocuments();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only rows stored under this list's identifier are selected, sorted by sort_field_value
		// in ascending order; a null projection returns all columns.
		return new CursorLoader(context, ListHelper.DOCUMENT_LIST_URI, null, "list_identifier=?",
				new String[]{listIdentifier}, "sort_field_value ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor does not close the old cursor; closing it is left to the loader, which owns
		// it.
		listAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clearing the cursor on reset stops the adapter from reading a cursor that the loader is
		// about to close.
		listAdapter.swapCursor(null);
	}

	/**
	 * One row per document: its name, type, size and when it was added.
	 */
	private static class DocumentsAdapter extends CursorAdapter {

		DocumentsAdapter(Context context) {
			// The adapter starts with no cursor and flag 0, which turns off automatic requery; its
			// rows arrive only through onLoadFinished.
			super(context, null, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			JSONObject document;
			try {
				// A row whose JSON cannot be parsed is bound as an empty object, so every field
				// shows empty text instead of the row failing.
				document = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("object_data")));
			} catch (JSONException e) {
				document = new JSONObject();
			}
			((TextView) view.findViewById(R.id.item_top_left)).setText(document.optString("docName"));
			((TextView) view.findViewById(R.id.item_top_right)).setText(document.optString("docType"));
			((TextView) view.findViewById(R.id.item_center_left)).setText(document.optString("docTitle"));
			((TextView) view.findViewById(R.id.item_center_right)).setText("");
			((TextView) view.findViewById(R.id.item_bottom_left)).setText(document.optString("createdDate"));
			((TextView) view.findViewById(R.id.item_bottom_right)).setText(document.optString("docSize"));
		}
	}
}
