/*
 * Drives the app's version-update check end to end: each test sets the version the test server
 * offers, signs in through the Phone rule and polls until the newest dialog is a showing
 * UpdataAlertDialog. The tests then read the dialog's message and buttons, tap them and check what
 * the system DownloadManager was handed. The server's offer outlives a single test, so
 * offerNoUpdate runs after every test, and tests that need no offer also call it first. Those
 * tests do not rely on test order.
 */
package com.selnetro.wristband.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;
import com.selnetro.wristband.host.SystemDownloads;
import com.selnetro.wristband.view.UpdataAlertDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class VersionUpdateManagerTest {

    /**
     * The package body the server hands out. The downloaded file is compared byte for byte with
     * it, so any truncated or altered copy fails.
     */
    private static final byte[] APK = "the 1.4.8 package".getBytes(StandardCharsets.UTF_8);

    @Rule
    public final Phone phone = new Phone();

    @After
    public void offerNoUpdate() {
        // the installed version is the latest again for the tests that follow in this JVM
        Phone.server().offerVersion("1.4.7", 14700, "", "1", new byte[0]);
    }

    private void signIn() {
        String mobile = Phone.account(1, "secret1");
        phone.start().agree().signIn(mobile, "secret1");
    }

    /**
     * Gives null when no dialog has appeared, when the latest one is of another type, or when it
     * has been dismissed. Polling for non-null therefore waits for the dialog to come up, and
     * assertNull checks that it closed.
     */
    private static UpdataAlertDialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof UpdataAlertDialog && dialog.isShowing() ? (UpdataAlertDialog) dialog : null;
    }

    private static String message() {
        return ((TextView) Phone.shown(R.id.content_tv)).getText().toString();
    }

    private static ShadowDownloadManager downloads() {
        // Shadow of the real system service, so getRequestCount counts the downloads the app
        // enqueued.
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void optionalUpdateIsOfferedOnEntryAndDownloadsThePackage() throws Exception {
        // Version code 14800 is above the 14700 that offerNoUpdate restores. With "1" the left
        // button stays visible, unlike the forced test's "2".
        Phone.server().offerVersion("1.4.8", 14800, "修复了已知问题", "1", APK);
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted before sign-in, so confirming goes straight to the download instead
        // of a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
        Phone.waitFor(() -> updateDialog() != null);
        assertEquals("修复了已知问题", message());
        assertEquals(View.VISIBLE, Phone.shown(R.id.left_btn).getVisibility());

        Phone.confirm();
        assertNull(updateDialog());
        // the system's download service fetches what the app handed it to the named file
        assertEquals(1, downloads().getRequestCount());
        // The file produced must sit in the public Downloads directory under the name the app
        // saved as "refernece" in the "downloadcomplete" preferences.
        File file = SystemDownloads.run(app);
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
        String apk = app.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE).getString("refernece", null);
        assertTrue(apk, apk.endsWith(".apk"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apk), file);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals("application/vnd.android.package-archive", request.getMimeType());
    }

    @Test
    public void forcedUpdateStaysUntilDownloadedAndAsksForStorageFirst() {
        // With an empty message, the dialog shows the version_has_version_tv string instead.
        Phone.server().offerVersion("1.4.8", 14800, "", "2", APK);
        signIn();
        Phone.waitFor(() -> updateDialog() != null);
        assertEquals(phone.activity().getString(R.string.version_has_version_tv),
                message());
        // left_btn is looked up from the right button's root view, so it is the button inside the
        // dialog's own window.
        assertEquals(View.GONE, Phone.shown(R.id.right_btn).getRootView().findViewById(R.id.left_btn).getVisibility());
        // back, pressed while the dialog has the focus
        updateDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        updateDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs the queued back-key handling before checking that the forced dialog is still up.
        Phone.idle();
        assertTrue(updateDialog() != null);

        // the first tap only asks Android for storage
        Phone.shown(R.id.right_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(phone.activity()).getLastRequestedPermission();
        // No download is enqueued until the permission asked for under request code 1111 is
        // granted.
        assertEquals(1111, asked.requestCode);
        assertEquals(0, downloads().getRequestCount());
        shadowOf(phone.activity().getApplication()).grantPermissions(asked.requestedPermissions);

        // Once storage is granted, the same tap enqueues the download, and the forced dialog stays
        // open.
        Phone.shown(R.id.right_btn).performClick();
        assertEquals(1, downloads().getRequestCount());
        assertTrue(updateDialog() != null);
    }

    @Test
    public void onlyTheManualCheckSaysThereIsNoUpdate() {
        offerNoUpdate();
        signIn();
        // Gives the automatic check on entry time to answer; an up-to-date version shows no dialog
        // then.
        Phone.idleFor(1000);
        assertNull(updateDialog());

        // Opens the version item from layout3 and confirms it, which starts a manual check that
        // does show its answer.
        phone.click(R.id.layout3);
        phone.click(R.id.version);
        phone.click(R.id.ok_btn);
        Phone.waitFor(() -> updateDialog() != null);
        assertEquals(phone.activity().getString(R.string.version__version_tv),
                message());
        Phone.shown(R.id.right_btn).performClick();
        assertNull(updateDialog());
    }

    /** The screen that asked is gone when the answer comes: nothing is shown. */
    @Test
    public void answerAfterTheScreenIsGoneShowsNothing() {
        offerNoUpdate();
        signIn();
        Phone.idleFor(1000);
        // A reference already empty stands for a screen that no longer exists by the time the
        // answer arrives.
        new VersionUpdateManager().checkUpdate(new WeakReference<>(null), 1);
        Phone.idleFor(1000);
        assertNull(updateDialog());
    }
}
