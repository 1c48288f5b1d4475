/*
 * Stores the remote SDK option object in the SpUtils store named lg_game_option and reads its
 * values back for the rest of the SDK. OptionApplier.apply takes a parsed GameSDKOption and hands
 * each section to a nested option class. That class's private setter writes the section's keys,
 * and its public getters read them later, returning a default when nothing was stored. Every
 * option class shares the one store, so key strings must not collide. Two getters change state
 * when read: shouldLoadSplash advances a per-day counter, and shouldCrashPanic clears its flag.
 */
package com.ss.union.game.sdk.core.base.init.config;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.TimeUtil;
import com.ss.union.game.sdk.core.base.event.DefaultEventSink;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.sharevideo.ShareVideoDao;

/**
 * Only a namespace for OptionApplier; it declares no fields or methods of its own.
 */
public class GameOptionStore {
    public final static class OptionApplier {
        /**
         * Looks the store up on every call instead of holding it. Every setter and getter in the
         * nested classes goes through here, so all keys land in one store.
         */
        private static SpUtils getPrefs() {
            return SpUtils.getInstance("lg_game_option");
        }

        public static void apply(GameSDKOption option) {
            // A null option writes nothing. Each section setter below also ignores a null section,
            // so values from an earlier apply stay in place for any section the new option leaves
            // out.
            if (option != null) {
                RecordScreenSwitchOption.setRecordScreenSwitch(option.recordScreenSwitch);
                MvSwitchOption.setMvSwitch(option.mvSwitch);
                EffectOption.setEffectConfig(option.videoConfig);
                SplashAdOption.applySplashConfig(option.splashAd);
                new ShareVideoDao().saveShareConfigs(option.shareVideos.getVideoList());
                ZenvaRioOption.AccountRealNameOption.setAccountRealNameWindow(option.zenvaRioConfig.accountConfig);
                ZenvaRioOption.DeviceRealNameOption.setDeviceRealNameWindow(option.zenvaRioConfig.deviceConfig);
                ZenvaRioOption.PayZenvaRio.setPayZenvaRio(option.zenvaRioConfig.tradeConfig);
                FloatBallOption.setFloatBall(option.vappConfig);
                AgeTipsOption.setAgeTipsContent(option.ageTips);
                // Unlike the other sections, the upgrade config is held only in a static field,
                // not in the store. It is therefore empty in a fresh process until apply runs, and
                // a null section does replace the old value with null.
                UpgradeConfigHolder.config = option.upgradeConfig;
                CrashPanicOption.setCrashPanic(option.otherConfig);
            }
        }

        public static class UpgradeConfigHolder {
            public static GameSDKOption.UpgradeConfig config;
        }

        public static class AgeTipsOption {
            private static final String KEY_AGE_TIPS = "SP_KEY_AGE_TIPS_CONTENT";

            private static void setAgeTipsContent(GameSDKOption.AgeTips config) {
                if (config != null) {
                    getPrefs().putString(KEY_AGE_TIPS, config.text);
                }
            }

            /**
             * Returns an empty string when no age-tips text was ever stored.
             */
            public static String getAgeTipsContent() {
                return getPrefs().getString(KEY_AGE_TIPS, "");
            }
        }


        public static final class SplashAdOption {
            private static final String KEY_SPLASH_GROUP = "sp_key_splash_ad_config_group";
            private static final String KEY_SPLASH_ENABLE = "sp_key_splash_ad_config_enable";
            private static final String KEY_SPLASH_FREQUENCY = "sp_key_splash_ad_config_frequency";
            /**
             * Time of the last shouldLoadSplash call that got past its enable and group check; it
             * tells whether the stored daily count belongs to today.
             */
            private static final String KEY_SPLASH_LOAD_LAST_TIME = "sp_key_splash_ad_config_load_last_time";
            private static final String KEY_SPLASH_LOAD_TIMES_ON_DAY = "sp_key_splash_ad_config_load_times_on_day";

            // 当前的日期内启动广告加载的次数
            private static void setSplashLoadTimesOnDay(int times) {
                getPrefs().putInt(KEY_SPLASH_LOAD_TIMES_ON_DAY, times);
            }

            private static int getSplashLoadTimesOnDay() {
                return getPrefs().getInt(KEY_SPLASH_LOAD_TIMES_ON_DAY, 0);
            }

            /**
             * Only the exact strings A, B1, B2 and B3 count as a group; null, empty or any other
             * text yields null. Checking the names first keeps valueOf from throwing on unknown
             * text.
             */
            private static GameSDKOption.SplashAd.SplashGroup readSplashGroup() {
                String group = getPrefs().getString(KEY_SPLASH_GROUP, null);
                if (TextUtils.isEmpty(group) || !(group.equals("A")
                        || group.equals("B1") || group.equals("B2") || group.equals("B3"))) {
                    return null;
                }
                return GameSDKOption.SplashAd.SplashGroup.valueOf(group);
            }

            public static boolean isSplashEnabled() {
                // The flag is stored as an int and only exactly 1 means enabled, so 0, 2 or a
                // missing key all read as disabled.
                return getPrefs().getInt(KEY_SPLASH_ENABLE, 0) == 1;
            }

            public static boolean hasSplashGroup() {
                return readSplashGroup() != null;
            }

            /**
             * Falls back to A when no valid group is stored. Group A never loads in
             * shouldLoadSplash, so this fallback means no splash.
             */
            public static GameSDKOption.SplashAd.SplashGroup getSplashGroup() {
                GameSDKOption.SplashAd.SplashGroup group = readSplashGroup();
                if (group == null) {
                    return GameSDKOption.SplashAd.SplashGroup.A;
                }
                return group;
            }

            public static int getSplashFrequency() {
                // Returns 0 when unset; for group B2, shouldLoadSplash treats 0 or below as load
                // on every call.
                return getPrefs().getInt(KEY_SPLASH_FREQUENCY, 0);
            }

            private static void applySplashConfig(GameSDKOption.SplashAd splashConfig) {
                if (splashConfig != null) {
                    // The raw server string is stored unchecked; it is validated only when read
                    // back in readSplashGroup.
                    getPrefs().putString(KEY_SPLASH_GROUP, splashConfig.group);
                    getPrefs().putInt(KEY_SPLASH_ENABLE, splashConfig.enable);
                    getPrefs().putInt(KEY_SPLASH_FREQUENCY, splashConfig.frequency);
                    // Reads the group back from the store just written, so the Splash_ads event is
                    // sent only for a recognized group name.
                    if (hasSplashGroup()) {
                        DefaultEventSink.getInstance().buildEvent("Splash_ads", "group", getSplashGroup().getValue(), 0, 0L, null, null, null);
                    }

                    SplashVappFreeOption.setVappFreeCount(splashConfig.getVappConfig());
                }
            }

            /**
             * 返回是否应该加载开屏广告
             *
             * @return 需要加载开屏广告时返回 true，否则返回 false
             */
            public static boolean shouldLoadSplash() {
                boolean shouldLoad = false;

                // Returns before the counter is touched, so calls made while disabled or without a
                // valid group are not counted toward the day's load times.
                if (!isSplashEnabled() || !hasSplashGroup()) {
                    return shouldLoad;
                }

                int loadTimes = getSplashLoadTimesOnDay();

                long lastTime = getPrefs().getLong(KEY_SPLASH_LOAD_LAST_TIME, 0L);
                // A stored time from another day restarts the count at 0, so B1 and B2 are
                // measured per day. The stored time reads as 0 if it was never written.
                if (!TimeUtil.isSameDay(System.currentTimeMillis(), lastTime)) {
                    loadTimes = 0;
                }

                int frequency = getSplashFrequency();
                switch (getSplashGroup()) {
                    case A:
                        shouldLoad = false;
                        break;
                    case B1:
                        // Loads only on the first counted call of the day.
                        shouldLoad = loadTimes == 0;
                        break;
                    case B2:
                        // Loads on every frequency-th call of the day, starting with the first.
                        // With frequency 3, calls with loadTimes 0, 1, 2, 3 give true, false,
                        // false, true. The frequency <= 0 test comes first, so the modulo never
                        // divides by zero.
                        shouldLoad = frequency <= 0 || (loadTimes % frequency == 0);
                        break;
                    case B3:
                        shouldLoad = true;
                        break;
                }

                // Every call that passed the early check is recorded, whether or not it loads.
                // Callers should therefore call this once per real splash opportunity; extra calls
                // shift the B1 and B2 pattern.
                getPrefs().putLong(KEY_SPLASH_LOAD_LAST_TIME, System.currentTimeMillis());
                setSplashLoadTimesOnDay(loadTimes + 1);

                return shouldLoad;
            }

            public final static class SplashVappFreeOption {
                private static final String KEY_SPLASH_VAPP_FREE_COUNT = "sp_key_splash_ad_config_vapp_free_count";

                private static void setVappFreeCount(GameSDKOption.SplashAd.SplashVappConfig config) {
                    if (config != null) {
                        getPrefs().putInt(KEY_SPLASH_VAPP_FREE_COUNT, config.getFreeCount());
                    }
                }

                public static int getVappFreeCount() {
                    // Defaults to 1 when no config ever supplied a free count.
                    return getPrefs().getInt(KEY_SPLASH_VAPP_FREE_COUNT, 1);
                }
            }
        }

        public static final class EffectOption {
            private static final String KEY_VE_HUAWEI_ENCODING = "sp_key_ve_use_huawei_encoding";
            private static final String KEY_VE_DY_SHARE_TOPIC = "sp_key_ve_dy_share_topic";
            private static final String KEY_EFFECT_DOWNLOAD_URL = "sp_key_effect_download_url";
            private static final String KEY_EFFECT_CHECKSUM = "sp_key_effect_checksum";
            private static final String KEY_BGM_DOWNLOAD_URL = "sp_key_bgm_download_url";
            private static final String KEY_BGM_CHECKSUM = "sp_key_bgm_checksum";


            private static void setEffectConfig(GameSDKOption.VideoConfig videoConfig) {
                if (videoConfig != null) {
                    getPrefs().putBoolean(KEY_VE_HUAWEI_ENCODING, videoConfig.useHuaweiEncoding);
                    getPrefs().putString(KEY_VE_DY_SHARE_TOPIC, videoConfig.sharingTopic);
                    getPrefs().putString(KEY_EFFECT_DOWNLOAD_URL, videoConfig.effectDownloadUrl);
                    getPrefs().putString(KEY_EFFECT_CHECKSUM, videoConfig.effectChecksum);
                    getPrefs().putString(KEY_BGM_DOWNLOAD_URL, videoConfig.bgmDownloadUrl);
                    getPrefs().putString(KEY_BGM_CHECKSUM, videoConfig.bgmChecksum);
                }
            }

            /**
             * Every getter in this class returns false or an empty string until apply has stored a
             * video config.
             */
            public static boolean isVeUseHuaweiEncoding() {
                return getPrefs().getBoolean(KEY_VE_HUAWEI_ENCODING, false);
            }

            public static String getVeDyShareTopic() {
                return getPrefs().getString(KEY_VE_DY_SHARE_TOPIC, "");
            }

            public static String getEffectDownloadUrl() {
                return getPrefs().getString(KEY_EFFECT_DOWNLOAD_URL, "");
            }

            public static String getEffectChecksum() {
                return getPrefs().getString(KEY_EFFECT_CHECKSUM, "");
            }

            public static String getBgmDownloadUrl() {
                return getPrefs().getString(KEY_BGM_DOWNLOAD_URL, "");
            }

            public static String getBgmChecksum() {
                return getPrefs().getString(KEY_BGM_CHECKSUM, "");
            }

        }

        public final static class ZenvaRioOption {
            public static final String GUEST = "GUEST";
            public static final String MINOR = "MINOR";

            public final static class PayZenvaRio {
                private static final String KEY_PAY_ANTI_ADDICTION = "sp_key_pay_anti_addiction";

                /**
                 * Only the enabled flag of this section is kept.
                 */
                private static void setPayZenvaRio(GameSDKOption.ZenvaRioSwitch config) {
                    if (config != null) {
                        getPrefs().putBoolean(KEY_PAY_ANTI_ADDICTION, config.enabled);
                    }
                }

                public static boolean isPayZenvaRio() {
                    // Returns true until a stored config sets it to false.
                    return getPrefs().getBoolean(KEY_PAY_ANTI_ADDICTION, true);
                }
            }

            public final static class DeviceRealNameOption {
                private static final String KEY_DEVICE_SHOW_REAL_NAME_AUTO = "sp_key_anti_addiction_device_show_real_name_window_auto";
                private static final String KEY_DEVICE_REAL_NAME_CAN_CLOSE = "sp_key_anti_addiction_device_real_name_window_can_close";

                /**
                 * The device and account windows use separate key pairs but the same popup config
                 * shape, mapping show to the auto-show key and closable to the can-close key.
                 */
                private static void setDeviceRealNameWindow(GameSDKOption.IdentifyPopupConfig config) {
                    if (config != null) {
                        getPrefs().putBoolean(KEY_DEVICE_SHOW_REAL_NAME_AUTO, config.show);
                        getPrefs().putBoolean(KEY_DEVICE_REAL_NAME_CAN_CLOSE, config.closable);
                    }
                }

                public static boolean showDeviceRealNameWindowAuto() {
                    // Until a config is stored, the device window defaults to showing
                    // automatically and to not being closable.
                    return getPrefs().getBoolean(KEY_DEVICE_SHOW_REAL_NAME_AUTO, true);
                }

                public static boolean canCloseDeviceRealNameWindow() {
                    return getPrefs().getBoolean(KEY_DEVICE_REAL_NAME_CAN_CLOSE, false);
                }

            }

            public final static class AccountRealNameOption {
                private static final String KEY_ACCOUNT_SHOW_REAL_NAME_AUTO = "sp_key_anti_addiction_account_show_real_name_window_auto";
                private static final String KEY_ACCOUNT_REAL_NAME_CAN_CLOSE = "sp_key_anti_addiction_account_real_name_window_can_close";

                private static void setAccountRealNameWindow(GameSDKOption.IdentifyPopupConfig config) {
                    if (config != null) {
                        getPrefs().putBoolean(KEY_ACCOUNT_SHOW_REAL_NAME_AUTO, config.show);
                        getPrefs().putBoolean(KEY_ACCOUNT_REAL_NAME_CAN_CLOSE, config.closable);
                    }
                }

                public static boolean showAccountRealNameWindowAuto() {
                    // Until a config is stored, the account window defaults to showing
                    // automatically and to not being closable.
                    return getPrefs().getBoolean(KEY_ACCOUNT_SHOW_REAL_NAME_AUTO, true);
                }

                public static boolean canCloseAccountRealNameWindow() {
                    return getPrefs().getBoolean(KEY_ACCOUNT_REAL_NAME_CAN_CLOSE, false);
                }
            }

        }

        public final static class FloatBallOption {
            private static final String KEY_FLOAT_BALL_CAN_SHOW = "sp_key_vapp_float_ball_can_show";
            private static final String KEY_FLOAT_BALL_ICON = "sp_key_vapp_float_ball_icon";
            private static final String KEY_FLOAT_BALL_CLICK_URL = "sp_key_vapp_float_ball_click_url";

            private static void setFloatBall(GameSDKOption.VappConfig config) {
                if (config != null) {
                    getPrefs().putBoolean(KEY_FLOAT_BALL_CAN_SHOW, config.show);
                    getPrefs().putString(KEY_FLOAT_BALL_ICON, config.icon);
                    getPrefs().putString(KEY_FLOAT_BALL_CLICK_URL, config.clickUrl);
                }
            }

            public static boolean canShowFloatBall() {
                // The float ball stays hidden until a config stores show as true. The icon
                // defaults to empty, while the click URL has a non-empty built-in default.
                return getPrefs().getBoolean(KEY_FLOAT_BALL_CAN_SHOW, false);
            }

            public static String getFloatBallIcon() {
                return getPrefs().getString(KEY_FLOAT_BALL_ICON, "");

            }

            public static String getFloatBallClickUrl() {
                return getPrefs().getString(KEY_FLOAT_BALL_CLICK_URL, "https://u.sdk-host.example/v/front/community");
            }
        }


        public static final class MvSwitchOption {
            private static final String KEY_MV_SWITCH_STATUS = "sp_key_mv_switch_status";
            private static final String KEY_MV_SWITCH_CODE = "sp_key_mv_switch_code";
            private static final String KEY_MV_SWITCH_MESSAGE = "sp_key_mv_switch_message";

            private static void setMvSwitch(GameSDKOption.MvSwitch config) {
                if (config != null) {
                    getPrefs().putBoolean(KEY_MV_SWITCH_STATUS, config.isEnabled());
                    getPrefs().putInt(KEY_MV_SWITCH_CODE, config.getCode());
                    getPrefs().putString(KEY_MV_SWITCH_MESSAGE, config.getMessage());
                }
            }

            public static boolean isMvSwitchStatus() {
                // Until setMvSwitch has run, the three getters return false, 0 and an empty
                // string.
                return getPrefs().getBoolean(KEY_MV_SWITCH_STATUS, false);
            }

            public static int getMvSwitchCode() {
                return getPrefs().getInt(KEY_MV_SWITCH_CODE, 0);
            }

            public static String getMvSwitchMessage() {
                return getPrefs().getString(KEY_MV_SWITCH_MESSAGE, "");
            }


        }

        public static final class RecordScreenSwitchOption {
            private static final String KEY_RECORD_SCREEN_STATUS = "sp_key_record_screen_switch_status";
            private static final String KEY_RECORD_SCREEN_CODE = "sp_key_record_screen_switch_code";
            private static final String KEY_RECORD_SCREEN_MESSAGE = "sp_key_record_screen_switch_message";

            private static void setRecordScreenSwitch(GameSDKOption.RecordScreenSwitch config) {
                if (config != null) {
                    getPrefs().putBoolean(KEY_RECORD_SCREEN_STATUS, config.isEnabled());
                    getPrefs().putInt(KEY_RECORD_SCREEN_CODE, config.getCode());
                    getPrefs().putString(KEY_RECORD_SCREEN_MESSAGE, config.getMessage());
                }
            }

            public static boolean isRecordScreenSwitch() {
                // Until setRecordScreenSwitch has run, the three getters return false, 0 and an
                // empty string.
                return getPrefs().getBoolean(KEY_RECORD_SCREEN_STATUS, false);
            }

            public static int getRecordScreenSwitchCode() {
                return getPrefs().getInt(KEY_RECORD_SCREEN_CODE, 0);
            }

            public static String getRecordScreenSwitchMessage() {
                return getPrefs().getString(KEY_RECORD_SCREEN_MESSAGE, "");
            }

        }

        public static final class CrashPanicOption {
            private static final String KEY_CRASH_PANIC = "sp_key_other_crash_should_panic";

            /**
             * Storing true here re-arms the one-shot flag that shouldCrashPanic consumes.
             */
            private static void setCrashPanic(GameSDKOption.OtherConfig config) {
                if (config != null) {
                    getPrefs().putBoolean(KEY_CRASH_PANIC, config.shouldPanic);
                }
            }

            /**
             * 是否需要崩溃。这个调用一次之后就会把 true 改成 false，
             * 所以这个调用后面要立即执行相关的代码
             *
             * @return 是否需要崩溃
             */
            public static boolean shouldCrashPanic() {
                boolean shouldCrash = getPrefs().getBoolean(KEY_CRASH_PANIC, false);
                // Written even when the flag was already false. A second call returns false unless
                // apply stores true again in between.
                getPrefs().putBoolean(KEY_CRASH_PANIC, false);
                return shouldCrash;
            }
        }
    }
}
