/*
 * Runs a full documents round trip on a customer record and supplies the helpers the rules test
 * reuses. A file picked from the device and a photo from the camera are uploaded, then the photo
 * is tapped so the app queues it with the download manager. The test itself copies the request's
 * bytes to its destination, broadcasts the completion, and expects the app to open the file with a
 * view intent. The helpers answer the picker and camera intents the app starts, register the
 * download provider package, and find the Documents child page of the top record fragment,
 * returning null while the page or its view is absent.
 */
package com.velviza.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.apputil.AppUtil;
import com.velviza.emails.AppFragment;
import com.velviza.emails.DocumentsList;
import com.velviza.emails.DocumentsViewAndUpload;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A customer's documents listed, a file uploaded, a photo captured and attached, then downloaded again and opened. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @Test
    public void customerDocumentsUploadCaptureDownloadAndOpen() throws Exception {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Customers", "Show All", "Acme Corp");
        openDocuments(home, "welcome-pack.txt");

        // Upload a file from the device.
        page(home).getView().findViewById(R.id.bt_add_document).performClick();
        Host.idle();
        assertTrue(Nav.top(home) instanceof DocumentsViewAndUpload);
        pickFile(home, "quote.txt", "Quote for Acme");
        // The upload screen closes back to the record page, whose Documents list must then show
        // the new file.
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof AppFragment && documentsList(home) != null
                && Host.visibleTexts(documentsList(home)).contains("quote.txt"), 10000));

        // Capture a photo from the record page's menu; the camera returns its thumbnail.
        shadowOf(home).clickMenuItem(R.id.action_capture);
        // takePhoto answers the camera intent started by this menu item, so nothing else may start
        // an activity in between.
        takePhoto(home);
        openDocuments(home, "photo_");

        // Download the photo again; the download manager fetches it and reports completion, the app opens it.
        installDownloadProvider(home);
        // Both the provider package and storage permission are set up before the tap, since the
        // rules test shows that without either one nothing is queued.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Nav.tapRow(documentsList(home), "photo_");
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request must be queued for the tapped row.
        assertTrue(Host.waitFor(() -> shadowOf(manager).getRequestCount() == 1, 10000));
        android.database.Cursor queued = manager.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        // The queued id links the manager's row to its stored request, whose URI and destination
        // drive the copy below.
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        File target = new File(shadowOf(request).getDestination().getPath());
        // The destination's folders may not exist yet, so they are created before the file is
        // written.
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream();
             OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
        // The broadcast names the queued request by its id.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        home.sendBroadcast(done);
        // Idling lets the app's receiver handle the broadcast and start the viewer before the
        // started intent is read.
        Host.idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        String name = open.getData().getLastPathSegment();
        assertTrue(name, name.startsWith("photo_") && name.endsWith(".jpg"));
        // The opened file must match, byte for byte, the image the app keeps under the same name,
        // showing the download reproduced it.
        assertArrayEquals(Files.readAllBytes(AppUtil.getImageFileFromSDCard(name).toPath()),
                Files.readAllBytes(new File(open.getData().getPath()).toPath()));
    }

    /** Picks the record page's Documents page and waits for a row holding the text. */
    static void openDocuments(VelvizaHomePage home, String rowText) {
        Nav.pickPage(home, "Documents");
        assertTrue(Host.waitFor(() -> documentsList(home) != null
                && Host.visibleTexts(documentsList(home)).contains(rowText), 10000));
    }

    /** On the upload screen: "from the device", then the picker returns a file with that name and text. */
    static void pickFile(VelvizaHomePage home, String name, String text) throws Exception {
        Nav.top(home).getView().findViewById(R.id.bt_upload_device).performClick();
        // The device button must start a get-content picker, and its intent is answered with a
        // file written into the cache directory.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(home.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(picked)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // The result returns the file's URI as the intent data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Host.idle();
    }

    /** The camera the app started returns its picture (a thumbnail, as no output file was named); the app says it uploaded it. */
    static void takePhoto(VelvizaHomePage home) {
        // This takes the next unread started intent, so the camera must be the earliest activity
        // start not yet read.
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertTrue(Host.waitFor(() -> "Image uploaded successfully.".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** The device's download provider, which the app asks about before it queues a download. */
    static void installDownloadProvider(VelvizaHomePage home) {
        // Registering this package is what makes the download provider look present on the device.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        shadowOf(home.getPackageManager()).installPackage(downloads);
    }

    /** The record page's Documents page. */
    static Fragment page(VelvizaHomePage home) {
        Fragment record = Nav.top(home);
        if (record instanceof AppFragment) {
            // Only the top fragment's own child fragments are searched, and only while the top
            // fragment is a record page.
            for (Fragment child : record.getChildFragmentManager().getFragments()) {
                if (child instanceof DocumentsList) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Documents list view, or null until the page and its view exist, which lets
     * callers poll through Host.waitFor.
     */
    static ListView documentsList(VelvizaHomePage home) {
        Fragment page = page(home);
        View view = page instanceof DocumentsList ? page.getView() : null;
        return view == null ? null : (ListView) view.findViewById(R.id.lv_documents);
    }
}
