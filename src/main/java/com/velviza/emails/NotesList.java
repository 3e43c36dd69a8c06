package com.velviza.emails;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.RecordActivityList;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notes of a record (a record page tab) or of the signed-in employee (home). Pages of 25
 * notes are downloaded by the list service into the notes table and shown from it; the list pages
 * on scroll, reloads on pull and when another screen flags "isRefresh". A row opens the note's
 * view page; the create action opens the note form.
 */
public class NotesList extends RecordActivityList {

    /**
     * The notes of a record: GET, params sessionKey, objectId, objectRefId, startIndex, pageSize.
     */
    private static final String NOTES_URL = "dao/note?a=getAllNotesByObjectId";
    private static final int LOADER_ID = 41;

    @Override
    protected String getListName() {
        return "Notes";
    }

    @Override
    protected int getNoDataText() {
        return R.string.act_no_notes;
    }

    @Override
    protected int getTitle() {
        return R.string.act_note;
    }

    @Override
    protected String getAnalyticsName() {
        return "Notes: List";
    }

    @Override
    protected CursorAdapter createAdapter(Context context) {
        return new NotesAdapter(context);
    }

    @Override
    protected Uri getListUri() {
        return ListHelper.NOTES_LIST_URI;
    }

    @Override
    protected int getLoaderId() {
        return LOADER_ID;
    }

    /**
     * Asks the list service for one page of notes of the record.
     */
    @Override
    protected void loadPage(int startIndex, boolean isViewMore) {
        List<String> propertyNames = new ArrayList<>();
        List<String> propertyValues = new ArrayList<>();
        addPageParams(propertyNames, propertyValues, startIndex);
        if (context != null) {
            AppUtil.startService(context, URLConstants.BASE_URL + NOTES_URL, AppConstants.ACTIVITY_NOTE,
                    propertyNames, propertyValues, startIndex, listIdentifier, this, ListHelper.NOTES_LIST_URI, null,
                    ListHelper.TABLE_NOTES_LIST, "Notes", isViewMore);
        }
    }

    /**
     * Opens the view page of the note in the row; the view page swipes through this list.
     */
    @Override
    protected void openRow(int position) {
        openViewPage(position, "Notes");
    }

    /**
     * Opens the note form for this list's record.
     */
    @Override
    protected void openCreateForm() {
        if (context instanceof VelvizaHomePage) {
            ((VelvizaHomePage) context).switchActivitiesFragment("Add Note", getFormArguments("New"), this);
        }
    }

    /**
     * Note rows: title (or the start of the text) and the date it was written.
     */
    private static class NotesAdapter extends ActivityRowAdapter {

        NotesAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView tvName = (TextView) view.findViewById(R.id.name);
            TextView tvDate = (TextView) view.findViewById(R.id.date);
            TextView tvDateLabel = (TextView) view.findViewById(R.id.datepicker);
            tvDateLabel.setVisibility(View.GONE);
            try {
                JSONObject note = new JSONObject(cursor.getString(cursor.getColumnIndex("object_data")));
                String title = note.optString("title");
                if ("".equals(title)) {
                    title = note.optString("description");
                }
                tvName.setText(title);
                tvDate.setText(note.optString("createdDate"));
            } catch (JSONException e) {
                Log.d("NotesList", "bindView: " + e.getMessage());
            }
        }
    }
}
