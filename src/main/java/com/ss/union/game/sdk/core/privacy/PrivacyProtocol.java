/*
 * Opens the user agreement, privacy policy and real-name identification pages in a browser
 * fragment without JavaScript. When the game platform SDK flag in ConfigManager is set, the open
 * methods use the built-in fixed URLs. Otherwise they read URLs that the setters stored earlier in
 * the lg_init_config preference store, so those setters must run first. If a URL is missing or
 * empty, a toast is shown instead of a page. All three open methods share one debounce timestamp,
 * so a tap on any of them blocks the others for one second.
 */
package com.ss.union.game.sdk.core.privacy;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;

/**
 * 隐私协议相关工具类
 */
public class PrivacyProtocol {

    /**
     * Preference store name used by every URL getter and setter below, so all three protocol URLs
     * live in the same store.
     */
    private static final String initConfigSpName = "lg_init_config";
    private static final String userProtocolKey = "lg_key_user_protocol_url";

    private static final String privacyProtocolKey = "lg_key_privacy_protocol_url";
    private static final String identifyProtocolKey = "lg_key_identify_protocol_url";

    /**
     * Agreement is held only in memory: it starts false whenever the class is loaded, and nothing
     * here writes it to storage.
     */
    private static boolean agreed = false;

    /**
     * Time of the last accepted open request. It is shared by all three open methods, so the
     * debounce applies across them.
     */
    private static long lastClickTime = 0;
    private static final int CLICK_INTERVAL_MS = 1000; // 1秒内防重复点击

    // 隐私协议相关类
    private static final class ProtocolUrls {

        private final static String buildUrl(final String url) {
            String appName = ConfigManager.AppInfoConfig.getAppName();
            String companyName = ConfigManager.AppInfoConfig.getAppCompanyName();
            String companyAddress = ConfigManager.AppInfoConfig.getAppCompanyRegisterAddress();
            String updateTime = ConfigManager.AppInfoConfig.getPrivacyTimeUpdate();
            String effectTime = ConfigManager.AppInfoConfig.getPrivacyTimeValid();
            return String.format(url, appName, companyName, updateTime, effectTime, companyAddress);
        }

        /**
         * Fixed URLs used only on the game platform SDK path; their getters return them unchanged.
         */
        private final static String userProtocolUrl = "https://api.gameplatform.example/magic/eco/runtime/release/6169494b22b44403b7907d8b?appType=gameplatform";
        private final static String privacyProtocolUrl = "https://api.gameplatform.example/magic/eco/runtime/release/61694822cf6a36032da01076?appType=gameplatform";
        private final static String identifyProtocolUrl = "https://cdn.gameplatform.example/obj/gameplatform/certification.html";

        private final static String getUserUrl() {
            // 用户协议
            return userProtocolUrl;
        }

        private final static String getPrivacyUrl() {
            // 隐私协议
            return privacyProtocolUrl;
        }

        private final static String getIdentifyUrl() {
            // 实名认证说明
            return identifyProtocolUrl;
        }
    }

    /**
     * Returns true when less than CLICK_INTERVAL_MS has passed since the last accepted click. For
     * example, a click at 5000 ms is accepted, one at 5600 ms is rejected (600 < 1000), and one at
     * 6000 ms is accepted (1000 is not below 1000).
     */
    private static boolean isClickTooFrequent() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        // Only accepted clicks move the timestamp, so rejected taps do not extend the window.
        lastClickTime = now;
        return false;
    }

    public static String getIdentifyProtocolUrl() {
        // Returns null if the setter was never called; the open methods treat null the same as an
        // empty string.
        return SpUtils.getInstance(initConfigSpName).getString(identifyProtocolKey, null);
    }

    public static String getPrivacyProtocolUrl() {
        return SpUtils.getInstance(initConfigSpName).getString(privacyProtocolKey, null);
    }

    public static String getUserProtocolUrl() {
        return SpUtils.getInstance(initConfigSpName).getString(userProtocolKey, null);
    }

    public static boolean isAgreed() {
        return agreed;
    }

    /**
     * Debounces the tap, picks the URL source, then either shows a toast (no URL) or opens the
     * page. Passing a null fragment is allowed.
     */
    public static void openIdentifyProtocol(BaseFragment<?, ?> fragment) {
        if (isClickTooFrequent()) return;
        String url;
        // The platform flag decides between the built-in URL and the stored one. On the stored
        // path, a URL that was never set ends in the toast.
        if (ConfigManager.AppInfoConfig.isGamePlatformSdk()) {
            url = ProtocolUrls.getIdentifyUrl();
        } else {
            url = PrivacyProtocol.getIdentifyProtocolUrl();
        }
        // TextUtils.isEmpty is true for both null and "", so either case shows the resource string
        // lg_no_net_work_tips and opens nothing.
        if (TextUtils.isEmpty(url)) {
            ToastHelper.getInstance().showText(ResUtils.getString("lg_no_net_work_tips"));
            return;
        } else {
            // 使用无JS的浏览器打开
            if (fragment != null) {
                // With a host fragment, the browser is pushed through that fragment's navigation.
                // Without one, BrowserNoJsFragment.open is used instead.
                fragment.navigation(BrowserNoJsFragment.newInstance(url));
            } else {
                BrowserNoJsFragment.open(url);
            }
        }
    }

    /**
     * Same flow as openIdentifyProtocol, using the privacy policy URL.
     */
    public static void openPrivacyProtocol(BaseFragment<?, ?> fragment) {
        if (isClickTooFrequent()) return;
        String url;
        if (ConfigManager.AppInfoConfig.isGamePlatformSdk()) {
            url = ProtocolUrls.getPrivacyUrl();
        } else {
            url = PrivacyProtocol.getPrivacyProtocolUrl();
        }
        if (TextUtils.isEmpty(url)) {
            ToastHelper.getInstance().showText(ResUtils.getString("lg_no_net_work_tips"));
            return;
        } else {
            // 使用无JS的浏览器打开
            if (fragment != null) {
                fragment.navigation(BrowserNoJsFragment.newInstance(url));
            } else {
                BrowserNoJsFragment.open(url);
            }
        }
    }

    /**
     * Same flow as openIdentifyProtocol, using the user agreement URL.
     */
    public static void openUserProtocol(BaseFragment<?, ?> fragment) {
        if (isClickTooFrequent()) return;
        String url;
        if (ConfigManager.AppInfoConfig.isGamePlatformSdk()) {
            url = ProtocolUrls.getUserUrl();
        } else {
            url = PrivacyProtocol.getUserProtocolUrl();
        }
        if (TextUtils.isEmpty(url)) {
            ToastHelper.getInstance().showText(ResUtils.getString("lg_no_net_work_tips"));
            return;
        } else {
            // 使用无JS的浏览器打开
            if (fragment != null) {
                fragment.navigation(BrowserNoJsFragment.newInstance(url));
            } else {
                BrowserNoJsFragment.open(url);
            }
        }
    }

    /**
     * Stores the URL under the key that getIdentifyProtocolUrl reads back.
     */
    public static void setIdentifyProtocolUrl(String url) {
        SpUtils.getInstance(initConfigSpName).putString(identifyProtocolKey, url);
    }

    public static void setPrivacyProtocolUrl(String url) {
        SpUtils.getInstance(initConfigSpName).putString(privacyProtocolKey, url);
    }

    public static void setUserProtocolUrl(String url) {
        SpUtils.getInstance(initConfigSpName).putString(userProtocolKey, url);
    }

    public static void setAgreed(boolean value) {
        agreed = value;
    }
}
