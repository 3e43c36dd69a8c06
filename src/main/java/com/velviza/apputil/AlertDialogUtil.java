/*
 * Shows an Android alert dialog with one, two or three buttons and passes the pressed button, a
 * caller tag and a caller view back through OnAlertResponse. getInstance keeps one shared
 * AlertDialogUtil, and the static context ties that instance and the current dialog to one caller.
 * alertDialogBuilder builds a new dialog only when none is current or the context has changed.
 * Every button, back-key release and cancel clears the dialog field before the callback runs, so
 * the next call can build again.
 */
package com.velviza.apputil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.velviza.emails.AppAnalyticsUtil;

/**
 * The Class AlertDialogUtil.
 */
public class AlertDialogUtil {

	public static final int ALERT_TYPE_OK_CANCEL =0;
	public static final int ALERT_TYPE_YES_NO = 1;
	public static final int ALERT_TYPE_NOW_LATER = 3;	
	
	public static final int BUTTON_COUNT_1 = 1;
	public static final int BUTTON_COUNT_2 = 2;
	public static final int BUTTON_COUNT_3 = 3;
	/**
	 * Shared by getInstance and alertDialogBuilder; each of them replaces it when a different
	 * caller context arrives.
	 */
	static Context context = null;

	private static AlertDialogUtil alertDialog = null;
	/**
	 * Non-null only while a dialog is current; it stays null when the activity was not visible at
	 * show time.
	 */
	private Dialog dialog = null;
	String fromObject,positiveButtonText,negativeButtonText,neutralButtonText;
	public static AlertDialogUtil getInstance(Context callerContext) {

		// Any caller whose context is not equal to the stored one gets a fresh instance, so a
		// dialog held by the old instance no longer blocks it.
		if (alertDialog == null || !(callerContext.equals(context))) {
			context = callerContext;
			alertDialog = new AlertDialogUtil();
		}
		return alertDialog;
	}

	public void alertDialogBuilder(Context callerContext, String message, final int buttonCount, final OnAlertResponse callBack, String fromObj , int alertType, final View view) {
		
		// Passes a null title; a title is shown only for "quickLinks" anyway.
		alertDialogBuilder(callerContext, null, message, buttonCount, callBack, fromObj, alertType, view);

	}

	public void alertDialogBuilder(Context callerContext, String title, String message, final int buttonCount, final OnAlertResponse callBack, String fromObj , int alertType, final View view) {

		ProgressOverlay.removeProgress();
		// While a dialog from the same context is current, the call does nothing and the new
		// message is dropped.
		if (dialog == null || !(callerContext.equals(context))) {
			context = callerContext;
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Only "CancelEmail" dialogs stay cancelable; the same tag also skips the
			// touch-outside rule below.
			if(!"CancelEmail".equals(fromObj)){
				builder.setCancelable(false);
			}
			builder.setMessage(message);
			if("quickLinks".equals(fromObj)){
				builder.setTitle(title);
			}
			builder.setMessage(message);

            // Stored on the instance, so listeners read the tag when a button is clicked, not when
            // the dialog is built.
            fromObject = fromObj;
			String positiveButtonText = "OK";
			String negativeButtonText = "Cancel";
			String neutralButtonText = "Continue";

			// Example labels: YES_NO with "allowContact" gives Allow/Deny; YES_NO with any other
			// tag gives Yes/No; every other type keeps OK/Cancel; the neutral label is always
			// Continue.
			if(alertType == ALERT_TYPE_YES_NO){
				if("allowContact".equals(fromObj)){
					positiveButtonText = "Allow";
					negativeButtonText = "Deny";
				}else{
					positiveButtonText = "Yes";
					negativeButtonText = "No";
					neutralButtonText = "Continue";
				}
			}

			// 1 adds positive, 2 adds negative too, 3 adds neutral as well; any other count builds
			// a dialog with no buttons.
			switch (buttonCount) {
			case BUTTON_COUNT_1:
				builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						if(callBack != null){
							callBack.onAlertResponse(Dialog.BUTTON_POSITIVE,  fromObject, view);
						}

					}
				});
				break;
			case BUTTON_COUNT_2:
				builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						if(callBack != null){
							callBack.onAlertResponse(Dialog.BUTTON_POSITIVE,  fromObject, view);
						}

					}
				});
				builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						if(callBack != null){
							callBack.onAlertResponse(Dialog.BUTTON_NEGATIVE,  fromObject, view);
						}
					}
				});
				break;
			case BUTTON_COUNT_3:
				builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						if(callBack != null){
							callBack.onAlertResponse(Dialog.BUTTON_POSITIVE,  fromObject, view);
						}

					}
				});
				builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						if(callBack != null){
							callBack.onAlertResponse(Dialog.BUTTON_NEGATIVE,  fromObject, view);
						}
					}
				});

				builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}

						if(callBack != null){
							callBack.onAlertResponse(Dialog.BUTTON_NEUTRAL,  fromObject, view);
						}
					}
				});

				break;
			default:
				break;
			}
			dialog = builder.create();
			if(!"CancelEmail".equals(fromObj)){
				dialog.setCanceledOnTouchOutside(false);
			}
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					// The identity check stops a second callback when the back-key handler has
					// already cleared the field before the framework cancels.
					if (dialog == dialogInterface) {
						dialog = null;
						if (callBack != null) {
							// Example: buttonCount 2 reports BUTTON_NEGATIVE, the same as pressing
							// the negative button.
							callBack.onAlertResponse(buttonCount == 1 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE,  fromObject, view);
						}
					}
				}
			});
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Acts only on key release; returning false leaves the event to the
						// dialog's default handling.
						if (event.getAction() == KeyEvent.ACTION_UP) {

							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
							if (callBack != null) {
								if(buttonCount ==1){
									callBack.onAlertResponse(DialogInterface.BUTTON_POSITIVE,  fromObject, view);
								}else{
									callBack.onAlertResponse(DialogInterface.BUTTON_NEGATIVE,  fromObject, view);
								}
							}
						}
					}
					return false;
				}
			});
			ProgressOverlay.removeProgress();
			// If the activity is not visible, the dialog is dropped so that a later call rebuilds
			// it.
			if(AppAnalyticsUtil.isActivityVisible()){
				dialog.show();
			}else{
				dialog = null;
			}
		
		}

	}

}
