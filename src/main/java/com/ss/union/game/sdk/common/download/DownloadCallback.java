/*
 * Receives download events translated by DownloadBridge, where any internal error arrives as
 * onDownloadFailed with a null argument.
 */
package com.ss.union.game.sdk.common.download;

public interface DownloadCallback {

    public void onDownloadActive(DownloadInfo downloadInfo, int progress);

    public void onDownloadPaused(DownloadInfo downloadInfo, int progress);

    public void onDownloadFinished(DownloadInfo downloadInfo);

    public void onDownloadFailed(DownloadInfo downloadInfo);

    public void onIdle();

    public void onDownloadStart();

    public void onInstalled(DownloadInfo downloadInfo);
}
