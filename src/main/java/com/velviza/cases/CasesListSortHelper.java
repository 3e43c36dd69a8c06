package com.velviza.cases;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;

import com.velviza.common.ListSortHelper;
import com.velviza.contentproviders.SortColumnsHelper;
import com.velviza.emails.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to store sort names and sort column names into the sort column database
 * @see ListSortHelper.
 */
public class CasesListSortHelper extends ListSortHelper{

	/**
	 * Constructor with Context as parameter.
	 * 
	 * @param context - to get reference of the application context.
	 */

	public CasesListSortHelper(Context context) {
		super(context);
	}

	/**
	 * Update the sort column data into database
	 * 
	 * @param configData - configuration data holding the web layout
	 * @param objectId -  object id 
	 */

	@Override
	public void updateSortColumns(String configData, long objectId) {	
		// The parent's sort columns are written first. The case-specific rows below are added
		// after them.
		super.updateSortColumns(configData, objectId);
		CaseConstants caseConstants = CaseConstants.getInstance();
		JSONObject webLayoutData = null;
		try {
			JSONObject configJsonData = new JSONObject(configData);
			// webLayout holds JSON as nested text, so it is parsed a second time. A missing key
			// gives an empty string, which fails to parse. That failure is only logged, and no
			// case rows are then written.
			String webLayoutjsonData = configJsonData.optString("webLayout");
			webLayoutData = new JSONObject(webLayoutjsonData);
		} catch (JSONException exception) {
			Log.d("CasesListSortHelper","updateSortColumns : " + exception.getLocalizedMessage());
		}
		if (webLayoutData != null) {
			// Getting the list layout data
			JSONArray listLayouts = caseConstants.getListLayouts();
			if (listLayouts != null) {
				JSONObject listLayout = listLayouts.optJSONObject(0);
				// Getting the layout array
				JSONArray layoutArray = listLayout == null ? null : listLayout.optJSONArray("data");
				int layoutSize = layoutArray == null ? 0 : layoutArray.length();
				// if layout size is greater than 4, maximum add to 4
				if (layoutSize > 4) {
					layoutSize = 4;
				}
				// A default sort row, keyed by objectId and the default label, is stored before
				// any column rows.
				ContentValues defaultValue = new ContentValues();
				defaultValue.put("_id", objectId);
				defaultValue.put("sort_column_name",context.getResources().getString(R.string.default_string));
				addOrUpdateValues(defaultValue, objectId,context.getResources().getString(R.string.default_string));
				for (int i = 0; i < layoutSize; i++) {
					JSONObject object = layoutArray.optJSONObject(i);
					String id = object.optString("id");
					JSONArray sectionArray = webLayoutData.optJSONArray("sections");
					if (sectionArray != null) {
						int sectionSize = sectionArray.length();
						for (int j = 0; j < sectionSize; j++) {
							JSONObject sectionObject = sectionArray.optJSONObject(j);
							JSONArray attributeArray = sectionObject.optJSONArray("attributes");
							if (attributeArray != null) {
								int attributeSize = attributeArray.length();
								for (int k = 0; k < attributeSize; k++) {
									JSONObject attricuteObject = attributeArray.optJSONObject(k);
									String sortColumn = attricuteObject.optString("sortColumn");
									String attributeId  = attricuteObject.optString("attributeId");
									// A list column is compared with every attribute in every
									// section. One column can therefore add more than one row.
									if (id != null && attributeId.equals(id)) {
										JSONObject labelObject = attricuteObject.optJSONObject("label");
										if (labelObject != null) {
											String modifiedLabel = labelObject.optString("modifiedLabel");
											// Matched attributes without a sortColumn get no row.
											if (!sortColumn.isEmpty()) {
												ContentValues contentValues = new ContentValues();
												contentValues.put("_id", objectId);
												contentValues.put("sort_column_name",modifiedLabel);
												contentValues.put("sort_column",sortColumn);
												// Rows are keyed by label. Two columns with the same
												// modifiedLabel end up as one row holding the last
												// sortColumn.
												addOrUpdateValues(contentValues, objectId,modifiedLabel);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * add or update the record into the database, if the record is not exist in
	 * database, then it will inserts the row or else update the existing record.
	 * 
	 * @param sortColumnValues - will have sort column values.
	 * @param objectId - object id 
	 * @param sortName - sort name 
	 */
	private void addOrUpdateValues(ContentValues sortColumnValues,
			long objectId, String sortName) {
		List<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		List<ContentProviderOperation> insertOperationList = new ArrayList<ContentProviderOperation>();
		List<ContentProviderOperation> updateOperationList = new ArrayList<ContentProviderOperation>();
		// The pair of _id and sort_column_name identifies a row, and the update below uses the
		// same selection.
		Cursor cursor = context.getContentResolver().query(SortColumnsHelper.SORT_COLUMN_URI, null, "_id=?" + " AND " + "sort_column_name=?", new String[] { String.valueOf(objectId), String.valueOf(sortName) }, null);
		// If the query returns no cursor, nothing is written for this row.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				updateOperationList.add(ContentProviderOperation.newUpdate(SortColumnsHelper.SORT_COLUMN_URI).withValues(sortColumnValues).withSelection("_id=?" + " AND " + "sort_column_name=?", new String[] { String.valueOf(objectId), String.valueOf(sortName) }).withYieldAllowed(true).build());
			} else {
				insertOperationList.add(ContentProviderOperation.newInsert(SortColumnsHelper.SORT_COLUMN_URI).withValues(sortColumnValues).withYieldAllowed(true).build());
			}
			cursor.close();
		}
		// Each call produces at most one operation: either an insert or an update.
		operationList.addAll(insertOperationList);
		operationList.addAll(updateOperationList);
		if (operationList.size() != 0) {
			try {
				// The cast holds because operationList is created as an ArrayList. Batch failures
				// are only logged, and the stored row stays as it was.
				context.getContentResolver().applyBatch("com.velviza.emails",(ArrayList<ContentProviderOperation>) operationList);
			} catch (OperationApplicationException exception) {
				Log.d("CaseListSortHelper","addOrUpdateValues : " + exception.getMessage());
			} catch (RemoteException exception) {
				Log.d("CaseListSortHelper", "addOrUpdateValues : " + exception.getMessage());
			}
		}
	}
} // end of CasesListSortHelper class
