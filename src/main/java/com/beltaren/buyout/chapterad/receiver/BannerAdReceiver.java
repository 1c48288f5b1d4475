/*
 * Routes each banner broadcast from the V app to ChapterAdManager by its event name. closeBanner
 * goes to the close-result handler; every other name, including a missing one, goes to the
 * banner-result handler.
 */
package com.beltaren.buyout.chapterad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltaren.buyout.chapterad.ChapterAdManager;

/**
 * Receives the V app's banner results on "<game package>.momoyu.intent.ad.banner.callBackReceiver":
 * RequestId, EventName (showBanner or closeBanner), Code and Message.
 */
public class BannerAdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String requestId = intent.getStringExtra("RequestId");
        // A broadcast without a Code extra reads as 0.
        int code = intent.getIntExtra("Code", 0);
        String msg = intent.getStringExtra("Message");
        // Calling equals on the literal keeps a null EventName from throwing and sends it to the
        // banner-result branch.
        if ("closeBanner".equals(intent.getStringExtra("EventName"))) {
            ChapterAdManager.getInstance().postCloseBannerResult(requestId, code, msg);
        } else {
            ChapterAdManager.getInstance().postBannerResult(requestId, code, msg);
        }
    }
}
