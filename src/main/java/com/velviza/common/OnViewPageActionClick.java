package com.velviza.common;

import android.view.View;

/**
 * Click callback of a record view page row. ObjectViewContactAdapter hands the same listener to the
 * value text and to both action icons of every row; each of those views carries the row's
 * ObjectViewData in its tag, so the implementor tells the rows (and call from SMS) apart by the
 * clicked view.
 */
public interface OnViewPageActionClick extends View.OnClickListener {
}
