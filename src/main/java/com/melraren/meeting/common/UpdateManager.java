/*
 * Starts a background download of the APK at the given URL and tells the user it has begun, while
 * the system download manager does the work.
 */
package com.melraren.meeting.common;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.melraren.meeting.R;
import com.melraren.meeting.utils.ToastUtil;

/** Downloads a new version's APK through the system download manager (its notification shows the progress). */
public class UpdateManager {
    private final Context context;
    private final String apkUrl;

    public UpdateManager(Context context, String apkUrl) {
        this.context = context;
        this.apkUrl = apkUrl;
    }

    public void checkUpdateInfo() {
        Uri uri = Uri.parse(apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved in the app's external Downloads directory under the URL's last path
        // segment: a URL ending in /app.apk gives app.apk.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The toast shows right after queueing, before any bytes arrive; completion appears only
        // in the notification.
        ToastUtil.showToast(context, context.getString(R.string.core_update_started));
    }
}
