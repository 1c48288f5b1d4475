// Stand-in for a platform ad plugin (an ad service that is not rebuilt here): each ad is a plain
// coloured placeholder view in the overlay layouts, and results go back through SdkHelper.native*.
package org.renvora.sdk.pf;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.xfxsdk;

public class PlainAdPlugin extends SdkPlugin {
    @Override
    public void init() {
        insertNativeLayout();
    }

    private void place(final ViewGroup layout, final String text, final int color, final Runnable onClick) {
        xfxsdk.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TextView ad = new TextView(xfxsdk.getContext());
                ad.setText(text);
                ad.setTextColor(Color.WHITE);
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(color);
                ad.setMinHeight(120);
                ad.setMinWidth(480);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.removeView(ad);
                        if (onClick != null) {
                            onClick.run();
                        }
                    }
                });
                layout.addView(ad);
            }
        });
    }

    private void clear(final ViewGroup layout) {
        xfxsdk.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout.removeAllViews();
            }
        });
    }

    @Override
    public void showBanner(String id, Boolean isTop) {
        place(isTop ? topLayout : bannerLayout, "Banner " + id, Color.rgb(46, 125, 50), null);
        showBannerLayout();
    }

    @Override
    public void closeBanner() {
        clear(bannerLayout);
        clear(topLayout);
    }

    // The placeholder counts as watched to the end; tapping it closes it.
    @Override
    public void showReward(String id) {
        SdkHelper.nativeLoadRewardAdSuccess();
        place(centerLayout, "Reward " + id, Color.rgb(106, 27, 154), new Runnable() {
            @Override
            public void run() {
                SdkHelper.nativeCloseRewardAd();
            }
        });
        SdkHelper.nativeVerifyRewardAd();
    }

    @Override
    public void showInterstitial(String id) {
        place(centerLayout, "Interstitial " + id, Color.rgb(21, 101, 192), null);
    }

    @Override
    public void showAllScreenVideo(String id) {
        place(centerLayout, "Video " + id, Color.rgb(173, 20, 87), null);
    }

    @Override
    public void showNative(String id, Boolean isTop) {
        place(isTop ? topLayout : bottomLayout, "Native " + id, Color.rgb(230, 81, 0), null);
        showBottomLayout();
        SdkHelper.nativeShowNativeAd("Native " + id, id);
    }

    @Override
    public void showNativeVideo(String id, Boolean isTop) {
        place(isTop ? topLayout : bottomVideoLayout, "Native video " + id, Color.rgb(0, 105, 92), null);
    }

    @Override
    public void showNativeImageText(String id, Boolean isTop) {
        place(isTop ? topLayout : bottomImageTextLayout, "Native image " + id, Color.rgb(69, 90, 100), null);
        SdkHelper.nativeShowNativeBottomAd("Native image " + id, id);
    }

    @Override
    public void closeNative() {
        clear(bottomLayout);
        clear(bottomVideoLayout);
        clear(bottomImageTextLayout);
        clear(topLayout);
    }
}
