/*
 * Plain data copied from the download listener, where -1 marks a numeric field that was never
 * filled.
 */
package com.ss.union.game.sdk.common.download;

import java.util.Arrays;

public class DownloadInfo {

    public long id = -1;
    public int status = -1;
    public long totalBytes = -1;
    public long currentBytes = -1;
    public String fileName;
    public int failStatus = 0;
    public boolean onlyWifi;

    /**
     * Only id, status, totalBytes and fileName feed the hash, so changes in currentBytes,
     * failStatus or onlyWifi leave it unchanged.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{id, status, totalBytes, fileName});
    }
}
