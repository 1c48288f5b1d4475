package com.ss.union.game.sdk.v.ad.callback;

import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;

/**
 * Events of a banner ad; the BannerAdResult handed to onAdShow closes it.
 */
public interface IBannerListener {
    /**
     * Keep result so the banner can be closed later.
     */
    void onAdShow(BannerAdResult result);

    void onAdClicked();

    void onAdClosed();

    void onAdShowFail(int code, String msg);
}
