/*
 * Lets the user pick a document from one of four sources and posts it to the record named by the
 * objectId and objectRefId arguments. Device files and camera photos come back to this fragment's
 * own onActivityResult. Drive results reach the activity, which calls reConnectDrive and
 * getMetaDataByDriveId here. Dropbox opens a separate list screen that later finds this fragment
 * by its tag and calls uploadFile. Every source ends in upload, and onHttpResponse then notifies
 * the target fragment and pops this screen, so getArguments() must be set before any upload
 * starts.
 */
package com.velviza.emails;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cloud.CloudFiles;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adds a document to a record: a file from the device, a photo from the camera, a file from Google
 * Drive or one from Dropbox (both through the CloudFiles stand-in). The file is uploaded to the
 * record named by objectId/objectRefId; after an upload the documents list that opened this screen
 * is told to refresh and the screen closes.
 */
public class DocumentsViewAndUpload extends Fragment implements OnHttpResponse {

	/** Request codes the home page forwards (they are private there, hence repeated). */
	private static final int REQUEST_CODE_RESOLUTION = 4;
	private static final int REQUEST_GOOGLE_FILE_PICKER = 5;
	/**
	 * Codes 21 and 22 go through this fragment's own startActivityForResult, so their results
	 * arrive in onActivityResult here rather than being forwarded by the activity.
	 */
	private static final int REQUEST_DEVICE_FILE = 21;
	private static final int REQUEST_CAPTURE = 22;

	/**
	 * Set in onCreateView and used by every later method, so nothing here may run before the view
	 * is created.
	 */
	private Context context;
	private AppCommonUtil commonUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		return inflater.inflate(R.layout.documents_view_and_upload, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((Button) view.findViewById(R.id.bt_upload_device)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				// CATEGORY_OPENABLE limits the picker to content that openInputStream can read,
				// which onActivityResult relies on.
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startForResult(intent, REQUEST_DEVICE_FILE);
			}
		});
		((Button) view.findViewById(R.id.bt_capture_photo)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
			}
		});
		((Button) view.findViewById(R.id.bt_google_drive)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDrive();
			}
		});
		((Button) view.findViewById(R.id.bt_dropbox)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record ids and this fragment's tag travel to the Dropbox list. The list uses
				// the tag with findFragmentByTag to call uploadFile, so a null tag means nothing
				// gets uploaded.
				Bundle bundle = new Bundle();
				bundle.putLong("objectId", getArguments().getLong("objectId"));
				bundle.putLong("objectRefId", getArguments().getLong("objectRefId"));
				bundle.putString("fragmentName", getTag());
				((VelvizaHomePage) getActivity()).switchActivitiesFragment("DropBox", bundle, null);
			}
		});
		// onHiddenChanged only fires on later show or hide changes, so it is called once by hand
		// to set the title on first display.
		onHiddenChanged(false);
	}

	/**
	 * Catches ActivityNotFoundException so that a device with no app for the intent shows a toast
	 * instead of crashing.
	 */
	private void startForResult(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, getString(R.string.scr_no_app_for_action), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Drive needs a connection first; its result (request code 4) comes back through
	 * reConnectDrive. When connected, the Drive picker opens (request code 5, result through
	 * getMetaDataByDriveId). Both go through the activity, which forwards them here.
	 */
	private void openDrive() {
		try {
			if (CloudFiles.isConnected(context, CloudFiles.DRIVE)) {
				getActivity().startActivityForResult(CloudFiles.newPickerIntent(CloudFiles.DRIVE), REQUEST_GOOGLE_FILE_PICKER);
			} else {
				getActivity().startActivityForResult(CloudFiles.newConnectIntent(CloudFiles.DRIVE), REQUEST_CODE_RESOLUTION);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, getString(R.string.scr_no_app_for_action), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Result of the Drive picker: the picked file is uploaded.
	 */
	public void getMetaDataByDriveId(int resultCode, Intent data) {
		// A cancelled picker or a missing intent does nothing and shows no message.
		if (resultCode == Activity.RESULT_OK && data != null) {
			File file = CloudFiles.getFile(context, CloudFiles.DRIVE, data.getStringExtra(CloudFiles.EXTRA_FILE_ID));
			if (file != null) {
				uploadFile(file);
			} else {
				Toast.makeText(context, getString(R.string.scr_file_not_found), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Result of the Drive connection: once connected, the picker opens.
	 */
	public void reConnectDrive(int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			// After connecting, openDrive checks isConnected again. If the connection did not
			// take, the connect intent is started once more instead of the picker.
			CloudFiles.connect(context, CloudFiles.DRIVE);
			openDrive();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or empty result ends here, for both device files and photos.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_DEVICE_FILE && data.getData() != null) {
			Uri uri = data.getData();
			try {
				// A FileNotFoundException is an IOException, so an unreadable URI lands in the
				// catch below. A null stream is skipped without a toast.
				InputStream input = context.getContentResolver().openInputStream(uri);
				if (input != null) {
					upload(getDisplayName(uri), readAll(input));
				}
			} catch (IOException e) {
				Log.d("DocumentsViewAndUpload", "onActivityResult : " + e.getMessage());
				Toast.makeText(context, getString(R.string.scr_upload_failed), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_CAPTURE && data.getExtras() != null) {
			// Without an output URI the camera returns a small bitmap in the "data" extra.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			if (photo != null) {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// Quality 90 on the 0–100 JPEG scale. The bytes are uploaded without being written
				// to a file.
				photo.compress(Bitmap.CompressFormat.JPEG, 90, output);
				// The name carries a ".jpg" suffix, so upload derives the docType "jpg".
				upload("photo_" + commonUtil.getCurrentDate("yyyyMMdd_HH_mm_ss") + ".jpg", output.toByteArray());
			}
		}
	}

	/**
	 * Falls back to the URI's last path segment when the provider returns no cursor, no row or a
	 * null DISPLAY_NAME. For a URI ending in "/42" that gives "42", and upload then sends docType
	 * "42" because there is no dot.
	 */
	private String getDisplayName(Uri uri) {
		String name = uri.getLastPathSegment();
		Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	/**
	 * Reads in 8 KB chunks until read returns -1 and holds the whole file in memory. The finally
	 * block closes the stream even when a read fails.
	 */
	private static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		try {
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		} finally {
			input.close();
		}
		return output.toByteArray();
	}

	/**
	 * Uploads a local file (e.g. one picked in Dropbox) to the record.
	 */
	public void uploadFile(File file) {
		try {
			// A missing file makes FileInputStream throw FileNotFoundException, which is caught
			// below as an IOException.
			upload(file.getName(), readAll(new FileInputStream(file)));
		} catch (IOException e) {
			Log.d("DocumentsViewAndUpload", "uploadFile : " + e.getMessage());
			Toast.makeText(context, context.getString(R.string.scr_upload_failed), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the document, Base64-encoded, to the record named in the arguments.
	 */
	private void upload(String fileName, byte[] data) {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("docName", fileName));
		params.add(new VelvizaNameValuePair("docTitle", fileName));
		// Takes the text after the last dot, so "report.final.pdf" gives "pdf". With no dot,
		// lastIndexOf returns -1 and the whole name is sent.
		params.add(new VelvizaNameValuePair("docType", fileName.substring(fileName.lastIndexOf(".") + 1)));
		// docSize is the raw byte count, not the length of the Base64 text. Base64 is about a
		// third larger, and DEFAULT also inserts line breaks.
		params.add(new VelvizaNameValuePair("docSize", String.valueOf(data.length)));
		params.add(new VelvizaNameValuePair("encodedDocStr", Base64.encodeToString(data, Base64.DEFAULT)));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(getArguments().getLong("objectId"))));
		params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(getArguments().getLong("objectRefId"))));
		// The tag "uploadDocument" is how onHttpResponse recognises this reply.
		commonUtil.executeHttpCall(context, "dao/document?a=uploadDoc&ac=common", params, this, "post", "uploadDocument", true);
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException {
		// A reply that arrives after the fragment is detached is dropped, since getString and
		// getFragmentManager need an attached fragment.
		if ("uploadDocument".equals(fromObject) && isAdded()) {
			// The overlay is removed before the reply is checked, so both the failure branch and
			// the success branch leave it cleared.
			ProgressOverlay.removeProgress();
			// Only an empty or blank reply counts as failure. Any other text is treated as success
			// without being parsed.
			if (responseString == null || "".equals(responseString.trim())) {
				Toast.makeText(context, getString(R.string.scr_upload_failed), Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(context, getString(R.string.scr_document_word) + " " + getString(R.string.uploaded) + " "
					+ getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
			// The documents list that opened this screen reloads.
			Fragment target = getTargetFragment();
			if (target != null) {
				// Passes null as the intent, so the target's onActivityResult must handle null
				// data for this request code.
				target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
			}
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The check lets the fragment sit in another activity without a cast failure; the title is
		// then simply not set.
		if (!hidden && getActivity() instanceof VelvizaHomePage) {
			((VelvizaHomePage) getActivity()).updateActionBarDetails(getString(R.string.add_document), null);
		}
	}
}
