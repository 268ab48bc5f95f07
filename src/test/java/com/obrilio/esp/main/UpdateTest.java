/*
 * Sets the server's version record before a launch with a saved login, then follows the upgrade
 * dialog the main screen raises. newVersion writes the code, name and forced flag while holding
 * the state's lock, the same lock taken later when a test changes the record mid-run. A forced
 * offer hides cancel; OK shows a progress dialog, downloads the package and fires an install
 * intent through a content URI. If the forced download fails, the activity finishes with a toast
 * and nothing is started. An optional offer can be declined, and a server code equal to the app's
 * raises no dialog.
 */
package com.obrilio.esp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.obrilio.esp.AppDriver;
import com.obrilio.esp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import stubs.server.StandInServer;

/** The update check on the main screen: a newer version on the server is offered, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void aForcedNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Must come before launch, because the version check runs while the main screen starts.
        newVersion(true);
        AppDriver.saveLogin("zhangsan");
        new AppDriver().launch();
        AppDriver.settle();

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("版本升级提示", text(offer, R.id.comm_dialog_title));
        assertTrue(text(offer, R.id.comm_dialog_content).contains("发现新版本：2.3.9.0.0100"));
        // With cancel gone, OK is the only way out of a forced offer.
        assertEquals(View.GONE, offer.findViewById(R.id.comm_dialog_cancel).getVisibility());

        offer.findViewById(R.id.comm_dialog_ok).performClick();
        // After OK, the latest dialog is the download's progress dialog, not the offer.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The download runs off the main thread, so this polls. peek leaves the intent queued for
        // the next line to take.
        assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null));
        Intent install = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        assertEquals("content", apk.getScheme());
        // A content URI from this FileProvider authority, plus the read-grant flag checked next,
        // is what lets the installer open the file.
        assertEquals("com.fentador.qcdzhapp.xz.fileprovider", apk.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The bar reaches 100 by the time the installer is started.
        assertEquals(100, progress.getProgress());
        assertEquals("/esp/topesp.apk", apk.getPath());
        // Reads back the written file and checks that its first zip entry is version.json, so the
        // download was saved whole as the served archive.
        File file = new File(Environment.getExternalStorageDirectory(), "esp/topesp.apk");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            assertEquals("version.json", zip.getNextEntry().getName());
        }
    }

    @Test
    public void aFailedForcedDownloadClosesTheApp() {
        newVersion(true);
        AppDriver.saveLogin("zhangsan");
        Activity main = new AppDriver().launch();
        AppDriver.settle();
        // The server no longer has the file the version reply named.
        synchronized (AppDriver.server().getState()) {
            AppDriver.server().getState().version.versionName = "2.3.9.0.0101";
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        // The failed forced download finishes the activity, hence the wait. It also toasts,
        // dismisses the progress dialog and starts no installer.
        assertTrue(AppDriver.waitFor(main::isFinishing));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // The latest dialog here is the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void anOptionalUpdateCanBeDeclinedAndTheSameVersionOffersNothing() {
        newVersion(false);
        AppDriver.saveLogin("lisi");
        new AppDriver().launch();
        AppDriver.settle();
        Dialog offer = ShadowDialog.getLatestDialog();
        // Only an optional offer has a visible cancel button.
        assertEquals("下次再说", text(offer, R.id.comm_dialog_cancel));
        offer.findViewById(R.id.comm_dialog_cancel).performClick();
        assertFalse(offer.isShowing());
        AppDriver.settle();
        // Declining starts no download and no installer.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        // The server's version equal to the app's (117): no offer.
        synchronized (AppDriver.server().getState()) {
            AppDriver.server().getState().version.versionCode = 117;
        }
        // Resets the recorded dialogs, so a null below means the second launch raised none and
        // does not pick up the earlier offer.
        ShadowDialog.reset();
        new AppDriver().launch();
        AppDriver.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void newVersion(boolean forced) {
        // The lock matters because the server reads this record on its own thread while the app
        // fetches the version.
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            state.version.versionCode = 118;
            state.version.versionName = "2.3.9.0.0100";
            state.version.ifNeed = forced;
        }
    }

    private static String text(Dialog dialog, int id) {
        // The cast assumes the id names a TextView in the dialog's layout.
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
