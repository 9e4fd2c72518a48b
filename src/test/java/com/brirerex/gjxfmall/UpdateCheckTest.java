/*
 * Runs the app's update check against a local ShopApiServer, whose apiUrl() is handed to
 * Bridge.start, and reads the outcome from what Robolectric's shadows recorded: dialogs, toasts
 * and started activities. The first test holds edition 167. It expects the offer dialog, and after
 * commit it expects the downloaded bytes in files/update.apk and an install intent. The second
 * holds 166 and expects a toast and no dialog. The third passes no API URL and expects neither a
 * dialog nor a toast.
 */
package com.brirerex.gjxfmall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

/** The update check against the shop API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void newerEditionIsOfferedDownloadedAndInstalled() throws Exception {
        ShopApiServer server = Bridge.shopApi();
        // 300,000 seeded bytes are the same on every run and span many reads, so the download
        // reports several progress steps before reaching 100.
        byte[] apk = new byte[300_000];
        new Random(1).nextBytes(apk);
        server.holdApk(167, apk);
        Bridge.start("normal", server.apiUrl());
        // The offer appears only after the edition request is answered on another thread, so the
        // test polls for it.
        Bridge.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("请升级版本", ((TextView) offer.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("167", ((TextView) offer.findViewById(R.id.tvVersion)).getText().toString());
        // The cancel button is visible, so the update is offered as optional.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.versionchecklib_version_dialog_cancel).getVisibility());

        offer.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        // After the click, the latest dialog is taken as the progress dialog and kept so its final
        // text can be read later.
        Dialog progress = ShadowDialog.getLatestDialog();
        Application app = RuntimeEnvironment.getApplication();
        // The install activity starts only once the download has finished, so waiting for it also
        // waits for the whole download.
        Bridge.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The last progress update should leave the dialog at 100% and the bar full.
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb)).getProgress());
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), "update.apk").toPath()));
        server.stop();
    }

    @Test
    public void currentEditionAskedFromPageToastsLatest() throws Exception {
        ShopApiServer server = Bridge.shopApi();
        server.holdApk(166, new byte[10]);
        Main1Activity main = Bridge.start("normal", server.apiUrl());
        Bridge.call(main, "tapCheckVer");
        Bridge.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // A current edition must produce only the toast and no offer dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // Waits until no thread is running code from Main1Activity's nested or anonymous classes
        // (class names starting with its name plus $), so the check's background work ends before
        // the server stops.
        Bridge.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> Arrays.stream(thread.getStackTrace())
            .anyMatch(frame -> frame.getClassName().startsWith(Main1Activity.class.getName() + "$"))));
        server.stop();
    }

    @Test
    public void serverDownShowsNothing() throws Exception {
        // With no API URL there is no server to answer, so there is no result to wait for.
        Main1Activity main = Bridge.start("normal");
        Bridge.call(main, "tapCheckVer");
        // A fixed pause gives the failed check time to finish before the test asserts that nothing
        // was shown.
        Thread.sleep(500);
        Bridge.lastUrl(main);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }
}
