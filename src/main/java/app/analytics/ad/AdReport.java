/*
 * Sends ad analytics events through EventReporter, each with a small string map, and most of them
 * add whether ClientEnv reports a virtual environment. The request and unlock reports also send a
 * fallback-ads event, but only outside such an environment.
 */
package app.analytics.ad;

import com.ss.union.game.sdk.core.base.event.EventReporter;

import java.util.HashMap;
import java.util.Map;

import sdk.info.ClientEnv;

public class AdReport {

    public static void reportAdRequest() {
        // Read once and used both as an event field and to decide whether the fallback event is
        // also sent.
        boolean is_sandbox = ClientEnv.isRunningInVirtual();
        Map<String, String> logExtra = new HashMap<>();
        logExtra.put("", is_sandbox + "");
        EventReporter.report("vapp_sdk_ad_request", logExtra);
        if (!is_sandbox) {
            reportFallbackShow();
        }
    }

    public static void reportUnlock(int adRewardStyle, boolean reward, String errorDescribe) {
        boolean is_sandbox = ClientEnv.isRunningInVirtual();
        Map<String, String> logExtra = new HashMap<>();
        logExtra.put("reward_ad_style", adRewardStyle + "");
        // On success the value is "success"; otherwise it is the caller's error description, which
        // may be null.
        logExtra.put("", reward ? "success" : errorDescribe);
        logExtra.put("ads_reward", reward + "");
        logExtra.put("", is_sandbox + "");
        EventReporter.report("vapp_sdk_unlock", logExtra);
        if (!is_sandbox) {
            reportFallbackBack(reward, errorDescribe);
        }
    }

    public static void reportGiveUpReward(String errorDescribe) {
        Map<String, String> logExtra = new HashMap<>();
        logExtra.put("giveupreward_click", errorDescribe);
        logExtra.put("", ClientEnv.isRunningInVirtual() + "");
        EventReporter.report("mmy_sdk_giveupreward", logExtra);
    }

    public static void reportFallbackBack(boolean reward, String errorDescribe) {
        Map<String, String> logExtra = new HashMap<>();
        logExtra.put("", reward ? "success" : errorDescribe);
        // Sends upper-case "TRUE"/"FALSE", whereas reportUnlock sends Java's lower-case
        // "true"/"false".
        logExtra.put("ads_reward", reward ? "TRUE" : "FALSE");
        EventReporter.report("mmy_sdk_fallbackAds_ad_back_to_game", logExtra);
    }

    public static void reportFallbackShow() {
        Map<String, String> logExtra = new HashMap<>();
        // Sent with an empty extra map.
        EventReporter.report("mmy_sdk_fallbackAds_show_ads", logExtra);
    }

    public static void reportAdFail(String errorDescribe) {
        Map<String, String> logExtra = new HashMap<>();
        logExtra.put("adfail_click", errorDescribe);
        logExtra.put("", ClientEnv.isRunningInVirtual() + "");
        EventReporter.report("mmy_sdk_adfail", logExtra);
    }
}
