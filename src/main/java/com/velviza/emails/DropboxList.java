/*
 * Lists the files in the Dropbox folder and, on a tap, hands the chosen file to the upload screen
 * whose tag arrives in the fragmentName argument. The files are read once in onViewCreated and
 * kept in the files field. The tapped position therefore indexes the same list the adapter shows.
 * After a tap this screen pops itself, and uploadFile on the upload fragment posts the file.
 */
package com.velviza.emails;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.cloud.CloudFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Browses the Dropbox files (through the CloudFiles stand-in) and hands the picked one to the
 * upload screen named by fragmentName, which uploads it to the record; then this list closes.
 */
public class DropboxList extends Fragment {

	private Context context;
	private List<File> files;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		return inflater.inflate(R.layout.common_options_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView lvFiles = (ListView) view.findViewById(R.id.lv_options);
		TextView tvNoFiles = (TextView) view.findViewById(R.id.tv_no_views_found);
		tvNoFiles.setText(R.string.scr_no_dropbox_files);

		// Opening the list connects Dropbox (the stand-in's folder) when it is not yet.
		if (!CloudFiles.isConnected(context, CloudFiles.DROPBOX)) {
			// Connecting first gives listFiles a folder to read.
			CloudFiles.connect(context, CloudFiles.DROPBOX);
		}
		// Kept in a field because the click listener looks files up by row position. The names
		// list is built in the same order.
		files = CloudFiles.listFiles(context, CloudFiles.DROPBOX);
		List<String> names = new ArrayList<>();
		for (File file : files) {
			names.add(file.getName());
		}
		lvFiles.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
		// An empty folder hides the list and shows the "no Dropbox files" text instead.
		lvFiles.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
		tvNoFiles.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
		lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = getArguments();
				String fragmentName = bundle != null ? bundle.getString("fragmentName") : null;
				// The lookup happens before popBackStack, which is asynchronous, so uploadFile
				// runs while the pop is still pending.
				Fragment upload = fragmentName != null ? getFragmentManager().findFragmentByTag(fragmentName) : null;
				getFragmentManager().popBackStack();
				// A missing fragmentName, or a tag that finds a fragment of another type, leaves
				// the file unsent with no message.
				if (upload instanceof DocumentsViewAndUpload) {
					((DocumentsViewAndUpload) upload).uploadFile(files.get(position));
				}
			}
		});
		onHiddenChanged(false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && getActivity() instanceof VelvizaHomePage) {
			((VelvizaHomePage) getActivity()).updateActionBarDetails(getString(R.string.scr_dropbox), null);
		}
	}
}
