/*
 * Tests the update path for the e2w_ads sku: the SDK enqueues a DownloadManager request for the
 * newer apk and shows two dialogs. Once the download is marked successful both close, and the
 * completion broadcast starts the package installer with the apk's MIME type.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import e2wstub.ServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Test
    public void newerVersionIsDownloadedAndThenInstalled() throws Exception {
        ServerStub.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        new BaseWrapper(activity, "e2w_ads", recorder.listener);
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        Recorder.idleUntil(() -> shadowOf(downloads).getRequestCount() == 1, 10000);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("http://203.0.113.10/download/east2west_2.0.apk", shadowOf(request).getUri().toString());
        // Runs the posted tasks so both dialogs are shown before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // distinct keeps a dialog shown more than once from counting twice.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().distinct().filter(Dialog::isShowing).count());
        // done, its size never known: the progress and the wait dialog close
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Recorder.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 10000);
        // The broadcast carries no download id; the SDK's receiver still answers it with the
        // install intent.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity gives the intent the activity asked to start.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
