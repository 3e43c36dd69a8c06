package com.velviza.activities.notes;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ActivityCreate;
import com.velviza.emails.R;

/**
 * The note create and edit form, rendered from the note web layout (NoteHelper) by the shared
 * object form. A new note ("New", "Add", "probabilityUpdateNote") is written on the record of the
 * arguments (objectId, objectRefId; a follow-up's record when added from a follow-up). "Edit"
 * fills the form from the note in "indexData" and sends an update.
 */
public class NoteCreate extends ActivityCreate {

    /**
     * A new note: POST, params sessionKey, noteData (the form JSON), activityType=Note, objectId,
     * objectRefId, objectRefName, associationType.
     */
    private static final String NOTE_CREATE_URL = "dao/note?a=createNote";
    /**
     * An edited note: the create params plus noteId.
     */
    private static final String NOTE_UPDATE_URL = "dao/note?a=updateNote";

    private NoteHelper noteHelper;

    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        noteHelper = new NoteHelper(context);
        setRenderHelper(noteHelper);
        super.initObjectCreate(context, fragmentManager, bundle);
    }

    @Override
    protected Long getActivityObjectId() {
        return AppConstants.ACTIVITY_NOTE;
    }

    @Override
    protected String getActivityType() {
        return "Note";
    }

    @Override
    protected String getCreateUrl() {
        return NOTE_CREATE_URL;
    }

    @Override
    protected String getUpdateUrl() {
        return NOTE_UPDATE_URL;
    }

    @Override
    protected int getActivityWord() {
        return R.string.act_note;
    }

    @Override
    protected int getNewTitle() {
        return R.string.act_new_note;
    }

    @Override
    protected int getEditTitle() {
        return R.string.act_edit_note;
    }

    @Override
    protected String getDataParam() {
        return "noteData";
    }

    /**
     * The create reply is {"status":"success","note":{record}}.
     */
    @Override
    protected String getReplyKey() {
        return "note";
    }

    @Override
    protected String getIdKey() {
        return "id";
    }

    @Override
    protected String getIdParam() {
        return "noteId";
    }
}
