/*
 * Drives MainActivity, the entry screen, through its update flow with Robolectric shadows.
 * updateNow accepts the update prompt, waits for the download to be queued and keeps the request;
 * downloaded then fakes a finished download whose archive is signed by a chosen key. A matching
 * signature must produce an install intent and clear the saved login. A different signature must
 * produce a failure toast and no intent, and cancelling must remove the request. The fields main
 * and request are set by updateNow and read by downloaded and the tests, so updateNow must run
 * first.
 */
package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.PrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** The legacy entry screen: update prompt, download, install check; login / join / help. */
public class LegacyEntryTest extends AppTest {
    /**
     * This signature is given to the installed app, so a downloaded archive carrying the same
     * value passes the check.
     */
    private static final Signature OURS = new Signature("0a0b0c0d");

    private MainActivity main;
    private DownloadManager.Request request;

    /** Opens the screen, accepts the update and waits for the download to be queued. */
    private Dialog updateNow() {
        main = start(MainActivity.class, null);
        // The prompt appears as soon as the screen starts. Its title is checked so the test
        // presses the right dialog.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用更新提示", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the main-looper work the click queued before the test starts polling.
        idle(0);
        final ShadowDownloadManager dm = shadowOf(main.getSystemService(DownloadManager.class));
        // The request is queued asynchronously, so the test waits until the shadow download
        // manager holds exactly one.
        TestServer.waitFor(() -> dm.getRequestCount() == 1);
        request = dm.getRequest(0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        return progress;
    }

    /** Lets the download finish with a package signed by the given key. */
    private void downloaded(Signature key) {
        PackageManager pm = main.getPackageManager();
        // This gives the installed package a signature to compare the download against.
        shadowOf(pm).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[]{OURS};
        PackageInfo apk = new PackageInfo();
        apk.signatures = new Signature[]{key};
        // The fake archive info is registered at the request's destination path, so looking up the
        // downloaded file's archive info returns the given key.
        shadowOf(pm).setPackageArchiveInfo(shadowOf(request).getDestination().getPath(), apk);
        // The status is set last, so whatever reacts to completion finds both signatures already
        // in place.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    }

    @Test
    public void updateDownloadsThenInstallsTheCheckedPackage() {
        // A stored login that a successful update is expected to clear.
        PrefUtil.putString(app, "SP_USER_LOGIN", "{}");
        Dialog progress = updateNow();
        downloaded(OURS);
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent must point at the downloaded file as a file: URI with the
        // package-archive MIME type.
        assertEquals("file://" + shadowOf(request).getDestination().getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(progress.isShowing());
        assertNull(PrefUtil.getString(main, "SP_USER_LOGIN", null));
    }

    @Test
    public void aPackageSignedByAnotherKeyIsRefused() {
        updateNow();
        downloaded(new Signature("0f0f0f0f"));
        awaitToast("安装包校验失败");
        // After a refused package no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cancelStopsTheDownload() {
        Dialog progress = updateNow();
        progress.findViewById(R.id.core_btn_download_cancel).performClick();
        assertFalse(progress.isShowing());
        assertEquals("下载已取消", toast());
        // Cancelling removes the queued request, leaving the download manager empty.
        assertEquals(0, shadowOf(main.getSystemService(DownloadManager.class)).getRequestCount());
    }

    @Test
    public void buttonsOpenLoginJoinAndHelp() {
        main = start(MainActivity.class, null);
        click(main, R.id.main_login);
        next(LoginActivity.class);
        click(main, R.id.main_joinmeet);
        next(JoinMeetingActivity.class);
        open(main, R.id.main_help, HelpActivity.class);

        home(SEED); // logged in: the home keeps the user for the legacy screens
        // A new entry screen, opened after logging in, sends its login button straight to
        // MeetActivity instead of LoginActivity.
        click(start(MainActivity.class, null), R.id.main_login);
        next(MeetActivity.class);
    }
}
