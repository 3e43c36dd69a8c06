package com.velviza.cloud;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN, not the real thing: the Google Drive and Dropbox SDKs cannot be had in this build, so
 * this plain class plays their part for the documents screens. Each "cloud" is a folder under the
 * app's files directory (files/cloud/Drive, files/cloud/Dropbox); a cloud is "connected" once its
 * folder exists; a file's id is its name in that folder. The picker and connection intents carry
 * the provider name; nothing on the device answers them, so the host (or a test) delivers their
 * results to the activity's onActivityResult.
 */
public final class CloudFiles {

	public static final String DRIVE = "Drive";
	public static final String DROPBOX = "Dropbox";

	/** Action of the intent that asks the user to pick a file in a cloud. */
	public static final String ACTION_PICK = "com.velviza.cloud.PICK";
	/** Action of the intent that asks the user to connect (sign in to) a cloud. */
	public static final String ACTION_CONNECT = "com.velviza.cloud.CONNECT";
	/** Extra naming the provider. */
	public static final String EXTRA_PROVIDER = "provider";
	/** Extra of a picker result: the picked file's id. */
	public static final String EXTRA_FILE_ID = "fileId";

	private CloudFiles() {
	}

	private static File folder(Context context, String provider) {
		return new File(new File(context.getFilesDir(), "cloud"), provider);
	}

	public static boolean isConnected(Context context, String provider) {
		return folder(context, provider).isDirectory();
	}

	public static void connect(Context context, String provider) {
		folder(context, provider).mkdirs();
	}

	/** The files of a connected cloud, by name; empty when not connected. */
	public static List<File> listFiles(Context context, String provider) {
		File[] files = folder(context, provider).listFiles();
		List<File> list = new ArrayList<>();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isFile()) {
					list.add(file);
				}
			}
		}
		return list;
	}

	/** The file with the given id, or null when there is none. */
	public static File getFile(Context context, String provider, String fileId) {
		if (fileId == null) {
			return null;
		}
		File file = new File(folder(context, provider), fileId);
		return file.isFile() ? file : null;
	}

	public static Intent newPickerIntent(String provider) {
		return new Intent(ACTION_PICK).putExtra(EXTRA_PROVIDER, provider);
	}

	public static Intent newConnectIntent(String provider) {
		return new Intent(ACTION_CONNECT).putExtra(EXTRA_PROVIDER, provider);
	}
}
