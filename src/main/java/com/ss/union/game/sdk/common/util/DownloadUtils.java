package com.ss.union.game.sdk.common.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadUtils {
    private DownloadUtils() {
    }

    /**
     * Hands the apk at url to the system download manager, saved as "<appName>.apk" in the
     * public Download folder; answers the download id, or -1 without a context.
     */
    public static long startDownload(String url, String appName, boolean showNotification) {
        Context context = ContextProvider.getContext();
        if (context == null) return -1;
        // appName is the notification title. HIDDEN shows no notification and needs the
        // DOWNLOAD_WITHOUT_NOTIFICATION permission.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(appName)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(showNotification
                        ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_HIDDEN)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once. The system service runs the download, and the returned id
        // identifies it in later queries.
        return manager.enqueue(request);
    }
}
