/*
 * Covers the edge rules around a record's documents, reusing the DocumentsTest helpers for the
 * camera, file picker and Documents page. Quick actions from a long-pressed list row must attach
 * to that row's record. A record with no documents shows an empty message until a photo is added
 * from the upload screen. A refused upload leaves the upload screen in place with a toast, and a
 * download is queued only when storage permission is granted and the download provider is enabled.
 * quickAction finds the row by its visible text and presses the matching button in the popup.
 */
package com.velviza.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.AppFragment;
import com.velviza.emails.DocumentsViewAndUpload;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Documents rules: quick actions attach to the pressed row's record; an empty list says so; a refused upload and a download the device can't take are said so. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsRulesTest {

    @Test
    public void longPressCaptureAndAddDocumentAttachToThePressedRecord() throws Exception {
        VelvizaHomePage home = Nav.signIn();
        Nav.openApp(home, "Customers");
        ListView list = Nav.openView(home, "Show All");

        // The capture action starts the camera, which takePhoto answers by reading the next
        // started intent. No other activity may be started before it runs.
        quickAction(list, "Globex Inc", "Capture Image");
        DocumentsTest.takePhoto(home);
        quickAction(list, "Globex Inc", "Add Document");
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof DocumentsViewAndUpload, 5000));
        DocumentsTest.pickFile(home, "globex-terms.txt", "Terms");
        // The upload screen closing marks the upload as done before the record is opened.
        assertTrue(Host.waitFor(() -> !(Nav.top(home) instanceof DocumentsViewAndUpload), 10000));

        Nav.tapRow(list, "Globex Inc");
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof AppFragment, 10000));
        DocumentsTest.openDocuments(home, "globex-terms.txt");
        assertTrue(Host.visibleTexts(DocumentsTest.documentsList(home)).contains("photo_"));
        // The other customer's document must be absent, showing the attachments went only to the
        // pressed row's record.
        assertFalse(Host.visibleTexts(DocumentsTest.documentsList(home)).contains("welcome-pack.txt"));
    }

    @Test
    public void aRecordWithoutDocumentsSaysSoUntilAPhotoFromTheUploadScreenIsAttached() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Customers", "Show All", "Globex Inc");
        Nav.pickPage(home, "Documents");
        assertTrue(Host.waitFor(() -> DocumentsTest.page(home) != null
                && Host.visibleTexts(DocumentsTest.page(home).getView()).contains("No documents found."), 10000));

        // The add button sits on the Documents page even when the list is empty.
        DocumentsTest.page(home).getView().findViewById(R.id.bt_add_document).performClick();
        Host.idle();
        Nav.top(home).getView().findViewById(R.id.bt_capture_photo).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries only an 8 by 8 bitmap under the data extra.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Both conditions are needed: the upload screen must have closed, and the new photo row
        // must be on the Documents page.
        assertTrue(Host.waitFor(() -> Nav.top(home) instanceof AppFragment
                && Host.visibleTexts(DocumentsTest.page(home).getView()).contains("photo_"), 10000));
        assertFalse(Host.visibleTexts(DocumentsTest.page(home).getView()).contains("No documents found."));
    }

    @Test
    public void uploadRefusedByTheServerIsSaidAndTheScreenStays() throws Exception {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Customers", "Show All", "Acme Corp");
        DocumentsTest.openDocuments(home, "welcome-pack.txt");
        DocumentsTest.page(home).getView().findViewById(R.id.bt_add_document).performClick();
        Host.idle();
        // Swapping the session key just before the pick is what makes the server refuse the
        // upload.
        VelvizaGlobalConfigData.sessionKey = "expired";
        DocumentsTest.pickFile(home, "quote.txt", "Quote");
        assertTrue(Host.waitFor(() -> "The document could not be uploaded.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // There is no waiting here: by the time the toast shows, the screen must still be the
        // upload screen.
        assertTrue(Nav.top(home) instanceof DocumentsViewAndUpload);
    }

    @Test
    public void downloadNeedsStoragePermissionAndTheDownloadProvider() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Customers", "Show All", "Acme Corp");
        DocumentsTest.openDocuments(home, "welcome-pack.txt");
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // The provider is installed but permission is still missing, so this first tap tests the
        // permission check alone.
        DocumentsTest.installDownloadProvider(home);

        Nav.tapRow(DocumentsTest.documentsList(home), "welcome-pack.txt");
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(dialog.getWindow().getDecorView()).contains("you don't have permission"));
        dialog.dismiss();
        // Nothing was queued while permission was missing.
        assertEquals(0, shadowOf(manager).getRequestCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With permission granted, disabling the provider package isolates the second check, which
        // must also queue nothing.
        home.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Nav.tapRow(DocumentsTest.documentsList(home), "welcome-pack.txt");
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Please enable download manager"), 10000));
        assertEquals(0, shadowOf(manager).getRequestCount());
    }

    /** Long-presses the row holding rowText and taps the quick action with that label. */
    private static void quickAction(ListView list, String rowText, String action) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Host.visibleTexts(row).contains(rowText)) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, i, list.getAdapter().getItemId(i));
                Host.idle();
                View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                // Any label other than Capture Image selects the add-document button.
                View button = popup.findViewById("Capture Image".equals(action) ? R.id.tv_capture_image : R.id.tv_add_document);
                // The chosen button must be visible in the popup before it is clicked.
                assertEquals(View.VISIBLE, button.getVisibility());
                button.performClick();
                Host.idle();
                return;
            }
        }
        // This is reached only when no row's visible text holds rowText.
        throw new AssertionError(rowText + " not in the list");
    }
}
