package com.velviza.activities.notes;

/**
 * Process-wide holder for the note settings. The delete flag stays null until NoteConfigData has
 * parsed the note config.
 */
public class NoteConstants {

    private static NoteConstants noteConstants = null;

    /**
     * "Y" when notes may be deleted, "N" when not.
     */
    private String isDeleteNotes;

    private NoteConstants() {

    }

    /**
     * Created lazily on the first call; every caller after that shares the same instance.
     */
    public static NoteConstants getNoteConstantsInstance() {
        if (noteConstants == null) {
            noteConstants = new NoteConstants();
        }
        return noteConstants;
    }

    /**
     * Getter for the delete-notes flag.
     *
     * @return "Y" or "N" as configured, or null before the config was loaded.
     */
    public String getIsDeleteNotes() {
        return isDeleteNotes;
    }

    /**
     * Setter for the delete-notes flag. The setter drops the "Is" that the getter keeps.
     *
     * @param isDeleteNotes , "Y" or "N".
     */
    public void setDeleteNotes(String isDeleteNotes) {
        this.isDeleteNotes = isDeleteNotes;
    }
}
