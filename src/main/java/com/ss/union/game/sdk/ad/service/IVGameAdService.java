package com.ss.union.game.sdk.ad.service;

import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.callback.ISplashListener;

/**
 * The ads the game asks for, shown by the companion V app.
 */
public interface IVGameAdService {
    void preLoadAd(int adStyle);

    /**
     * The listener receives the outcome of this one request.
     */
    void showAd(int adStyle, IAdListener listener);

    void showBanner(int pos, IBannerListener listener);

    /**
     * A splash ad takes no style or position, only a listener.
     */
    void showSplashAd(ISplashListener listener);
}
