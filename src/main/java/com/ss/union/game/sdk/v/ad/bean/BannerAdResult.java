/*
 * Records the request id and location of a shown banner. close asks ChapterAdManager to close that
 * banner by request id, using the current top activity; location plays no part in closing.
 */
package com.ss.union.game.sdk.v.ad.bean;

import com.beltaren.buyout.chapterad.ChapterAdManager;
import com.ss.union.game.sdk.common.util.ActivityTracker;

/**
 * banner ad 展示结果
 */

public class BannerAdResult {
    /**
     * banner 请求id
     */
    public String requestId;

    /**
     * banner 位置
     */
    public int location;

    public BannerAdResult(String requestId, int location) {
        this.requestId = requestId;
        this.location = location;
    }

    public void close() {
        ChapterAdManager.getInstance().closeBannerAd(ActivityTracker.getTopActivity(), requestId);
    }
}
