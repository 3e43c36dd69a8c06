package com.velviza.apputil;

/**
 * Marks the screen that owns a generated form and is told when the form's state changes (it is
 * handed to the form's layout generation).
 */
public interface OnUpdateState {
}
