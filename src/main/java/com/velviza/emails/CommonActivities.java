package com.velviza.emails;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A second host activity besides VelvizaHomePage, for screens shown outside the home page. Screens
 * running in it call back into it for the action bar title and for file downloads, the same way
 * they do with the home page.
 */
public class CommonActivities extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activities);
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Sets the action bar's title and subtitle.
	 */
	public void updateActionBarDetails(String actionBarTitle, String actionBarSubTitle) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(actionBarTitle);
			actionBar.setSubtitle(actionBarSubTitle);
		}
	}

	/**
	 * Downloads the document named in the reply ({"name", "url"}) into the public Downloads folder
	 * through the DownloadManager.
	 * @param responseString the download reply.
	 * @param context the context the download is queued from.
	 * @throws JSONException when the reply is not the expected JSON.
	 */
	public void downloadFile(String responseString, Context context) throws JSONException {
		JSONObject download = new JSONObject(responseString);
		String fileName = download.getString("name");
		String fileUrl = download.getString("url");

		String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (!AppCommonUtil.hasPermissions(this, PERMISSIONS)) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(this, "Info", "Sorry, you don't have permission to perform this action.", 1, null, "permissions", 0, null);
			return;
		}
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request dmRequest = new DownloadManager.Request(Uri.parse(fileUrl));
		dmRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		dmRequest.setAllowedOverRoaming(false);
		dmRequest.setTitle(fileName);
		dmRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		dmRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		Toast.makeText(this, getResources().getString(R.string.starting_download), Toast.LENGTH_SHORT).show();
		downloadManager.enqueue(dmRequest);
	}
}
