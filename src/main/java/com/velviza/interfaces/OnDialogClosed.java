package com.velviza.interfaces;

/**
 * Told when a menu dialog (for example a hierarchy list) is closed after a choice or cancelled.
 */
public interface OnDialogClosed {

    /** The dialog was closed after a choice. */
    void onDialogClosed();

    /** The dialog was cancelled without a choice. */
    void onDialogCancelled();
}
