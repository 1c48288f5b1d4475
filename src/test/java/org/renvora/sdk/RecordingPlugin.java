/*
 * A plugin that records the wrapper's calls in order in calls. Each recording entry is the method
 * name, followed after a colon by the ad id or the activity request code where the method takes
 * one; isTop is never recorded. showNativeVideo and showNativeImageText record nothing, so those
 * calls leave no trace.
 */
package org.renvora.sdk;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.renvora.sdk.pf.SdkPlugin;

// A platform plugin that records what the wrapper asks of it.
public class RecordingPlugin extends SdkPlugin {
    public final List<String> calls = new ArrayList<>();

    @Override public void init() { calls.add("init"); }
    @Override public void showBanner(String id, Boolean isTop) { calls.add("showBanner:" + id); }
    @Override public void closeBanner() { calls.add("closeBanner"); }
    @Override public void showReward(String id) { calls.add("showReward:" + id); }
    @Override public void showInterstitial(String id) { calls.add("showInterstitial:" + id); }
    @Override public void showAllScreenVideo(String id) { calls.add("showAllScreenVideo:" + id); }
    @Override public void showNative(String id, Boolean isTop) { calls.add("showNative:" + id); }
    @Override public void showNativeVideo(String id, Boolean isTop) { }
    @Override public void showNativeImageText(String id, Boolean isTop) { }
    @Override public void closeNative() { calls.add("closeNative"); }
    @Override public void onResume() { calls.add("onResume"); }
    @Override public void onPause() { calls.add("onPause"); }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult:" + requestCode); }
}
