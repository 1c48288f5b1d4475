/*
 * Loads SDK settings from Android resources into static fields grouped by area: app info, float
 * ball, login and pay key. Until loadAllConfigs runs, every getter returns its field's
 * initializer. Most loaders pass the field's current value as the resource default, so a missing
 * resource keeps that value and a repeated load changes nothing. The getters are plain
 * unsynchronized static reads; only loadAllConfigs is synchronized.
 */
package com.ss.union.game.sdk.core.base.config;

import android.util.Log;

import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;

public class ConfigManager {

    /**
     * Calls the four loaders in sequence; they share no fields, so their order among themselves
     * creates no dependency.
     */
    public static synchronized void loadAllConfigs() {
        AppInfoConfig.loadAppInfo();
        LoginConfig.loadLoginConfig();
        FloatBallConfig.loadFloatBallSwitch();
        PayKeyConfig.loadPayKey();
    }

    public static final class AppInfoConfig {

        private static String appChannel = "";
        private static String appName = "";
        private static String appCompanyName = "";
        private static String appCompanyRegisterAddress = "";
        private static String privacyTimeUpdate = "";
        private static String privacyTimeValid = "";
        private static boolean firstPartyProduct = false;
        private static boolean debugSwitch = false;

        private static String applogScheme = "";
        /**
         * Remains -1 when lg_age_tips_type is absent.
         */
        private static int ageTipsType = -1;
        private static boolean envCheckSwitch = false;
        /**
         * Ads start enabled; only an explicit false resource turns them off.
         */
        private static boolean adFunctionSwitch = true;
        /**
         * Starts as Logger.TAG and changes only when lg_logger_prefix is present.
         */
        private static String loggerPrefix = Logger.TAG;
        private static boolean gamePlatformSdk = false;

        public static int getAgeTipsType() {
            return ageTipsType;
        }

        public static String getAppChannel() {
            return appChannel;
        }

        public static String getAppCompanyName() {
            return appCompanyName;
        }

        public static String getAppCompanyRegisterAddress() {
            return appCompanyRegisterAddress;
        }

        public static String getPrivacyTimeUpdate() {
            return privacyTimeUpdate;
        }

        public static String getPrivacyTimeValid() {
            return privacyTimeValid;
        }

        public static boolean isFirstPartyProduct() {
            return firstPartyProduct;
        }

        public static String getApplogScheme() {
            return applogScheme;
        }

        public static String getAppName() {
            return appName;
        }

        public static boolean isDebugSwitch() {
            return debugSwitch;
        }

        public static boolean isGamePlatformSdk() {
            return gamePlatformSdk;
        }

        public static boolean isAdFunctionSwitch() {
            return adFunctionSwitch;
        }

        public static boolean isEnvCheckSwitch() {
            return envCheckSwitch;
        }

        public static String getLoggerPrefix() {
            return loggerPrefix;
        }

        /**
         * Each read passes the current value as the default, so an absent resource keeps the
         * initializer.
         */
        private static void loadAppInfo() {
            appChannel = ResUtils.getStringOrDefault("lg_app_channel", appChannel);
            appName = ResUtils.getStringOrDefault("lg_app_name", appName);
            appCompanyName = ResUtils.getStringOrDefault("lg_app_company_name", appCompanyName);
            appCompanyRegisterAddress = ResUtils.getStringOrDefault("lg_app_company_register_address", appCompanyRegisterAddress);
            privacyTimeUpdate = ResUtils.getStringOrDefault("lg_privacy_time_update", privacyTimeUpdate);
            privacyTimeValid = ResUtils.getStringOrDefault("lg_privacy_time_valid", privacyTimeValid);
            firstPartyProduct = ResUtils.getBoolean("lg_app_is_ohayoo_product", firstPartyProduct);
            debugSwitch = ResUtils.getBoolean("lg_debug_switch", debugSwitch);
            applogScheme = ResUtils.getStringOrDefault("lg_applog_scheme", applogScheme);
            ageTipsType = ResUtils.getInt("lg_age_tips_type", ageTipsType);
            adFunctionSwitch = ResUtils.getBoolean("lg_ad_function_switch", adFunctionSwitch);
            // The default here is the debugSwitch value just loaded, so this read must stay after
            // the debugSwitch read. For example, with lg_debug_switch true and no
            // lg_env_check_switch, env checking turns on.
            envCheckSwitch = ResUtils.getBoolean("lg_env_check_switch", debugSwitch);
            // If env checking is still off, it can be enabled at runtime through the Android log
            // level for tag V_GAME set to VERBOSE.
            if (!envCheckSwitch) {
                envCheckSwitch = Log.isLoggable("V_GAME", Log.VERBOSE);
            }
            loggerPrefix = ResUtils.getStringOrDefault("lg_logger_prefix", loggerPrefix);
            gamePlatformSdk = ResUtils.getBoolean("lg_is_game_platform_sdk", gamePlatformSdk);
        }
    }

    public static final class FloatBallConfig {

        /**
         * Off unless lg_dan_juan_float_ball_switch is true.
         */
        private static boolean floatBallSwitch = false;

        public static boolean isFloatBallEnabled() {
            return floatBallSwitch;
        }

        private static void loadFloatBallSwitch() {
            floatBallSwitch = ResUtils.getBoolean("lg_dan_juan_float_ball_switch", floatBallSwitch);
        }
    }

    public static final class LoginConfig {
        private static int loginMode = LoginModeConstants.UNSET;
        private static boolean silentLoginFailShowToast = true;
        private static boolean nickNameSystem = true;
        private static boolean guestLoginSwitch = true;
        private static boolean canShowGuestLoginButton = true;//是否可以显示游客入口
        private static String cmAppId = "";
        private static String cmAppKey = "";
        private static String cuAppId = "";
        private static String cuAppKey = "";
        private static String ctAppId = "";
        private static String ctAppKey = "";

        public static boolean isCanShowGuestLoginButton() {
            return canShowGuestLoginButton;
        }

        public static boolean isSilentLoginFailShowToast() {
            return silentLoginFailShowToast;
        }

        public static boolean isGuestLoginSwitch() {
            return guestLoginSwitch;
        }

        public static boolean isLoginModeType1() {
            return loginMode == LoginModeConstants.TYPE_ONE;
        }

        public static boolean isLoginModeType2() {
            return loginMode == LoginModeConstants.TYPE_TWO;
        }

        public static boolean isLoginModeUnset() {
            return loginMode == LoginModeConstants.UNSET;
        }

        public static boolean isNickNameSystem() {
            return nickNameSystem;
        }

        public static String getCmAppId() {
            return cmAppId;
        }

        public static String getCmAppKey() {
            return cmAppKey;
        }

        public static String getCuAppId() {
            return cuAppId;
        }

        public static String getCuAppKey() {
            return cuAppKey;
        }

        public static String getCtAppId() {
            return ctAppId;
        }

        public static String getCtAppKey() {
            return ctAppKey;
        }

        public static int getLoginMode() {
            return loginMode;
        }

        /**
         * Only these three values can remain in loginMode after loading.
         */
        private interface LoginModeConstants {
            int UNSET = -1;
            int TYPE_ONE = 1;
            int TYPE_TWO = 2;
        }

        private static void loadLoginConfig() {
            // Unlike the other fields, the default is always UNSET rather than the current value,
            // so a reload without the resource resets the mode.
            loginMode = ResUtils.getInt("lg_account_login_mode", LoginModeConstants.UNSET);
            // Any out-of-range value, such as 0 or 3, becomes UNSET, so isLoginModeUnset is true
            // in that case.
            if (loginMode != LoginModeConstants.UNSET && loginMode != LoginModeConstants.TYPE_TWO && loginMode != LoginModeConstants.TYPE_ONE) {
                loginMode = LoginModeConstants.UNSET;
            }
            // These toggles start true; only an explicit false resource disables them.
            silentLoginFailShowToast = ResUtils.getBoolean("lg_account_silent_login_fail_show_toast_switch", silentLoginFailShowToast);
            nickNameSystem = ResUtils.getBoolean("lg_account_nick_name_system_switch", nickNameSystem);
            guestLoginSwitch = ResUtils.getBoolean("lg_account_guest_login_switch", guestLoginSwitch);
            canShowGuestLoginButton = ResUtils.getBoolean("lg_account_can_show_guest_login_button", canShowGuestLoginButton);
            // The three id/key pairs keep empty strings when their resources are absent.
            cmAppId = ResUtils.getStringOrDefault("lg_account_one_key_app_id_cm", cmAppId);
            cmAppKey = ResUtils.getStringOrDefault("lg_account_one_key_app_key_cm", cmAppKey);
            cuAppId = ResUtils.getStringOrDefault("lg_account_one_key_app_id_cu", cuAppId);
            cuAppKey = ResUtils.getStringOrDefault("lg_account_one_key_app_key_cu", cuAppKey);
            ctAppId = ResUtils.getStringOrDefault("lg_account_one_key_app_id_ct", ctAppId);
            ctAppKey = ResUtils.getStringOrDefault("lg_account_one_key_app_key_ct", ctAppKey);
        }
    }

    public static final class PayKeyConfig {
        /**
         * Empty until loadPayKey finds lg_pay_key.
         */
        private static String payKey = "";

        public static String getPayKey() {
            return payKey;
        }

        private static void loadPayKey() {
            payKey = ResUtils.getStringOrDefault("lg_pay_key", payKey);
        }
    }
}
