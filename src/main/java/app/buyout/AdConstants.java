/*
 * Shared string keys, provider and method names, activity names, intent action suffixes and
 * millisecond durations for the buyout ad code.
 */
package app.buyout;

public class AdConstants {
    public static final String BANNER_CALLBACK_ACTION = ".momoyu.intent.ad.banner.callBackReceiver";
    public static final String BANNER_RECEIVER_ACTION = ".momoyu.intent.ad.banner.receiver";
    public static final String BINDER_KEY = "GameBinder";
    public static final String GAME_AD_INFO_KEY = "GameAdInfo";
    public static final String GAME_VERSION_CODE_KEY = "gameVersionCode";
    /**
     * AppInfoUtils.parseAppInfo reads these three Bundle keys, the package and version names as
     * strings and the version code as an int.
     */
    public static final String MMY_APP_PACKAGE_NAME_KEY = "mmy_app_packagename";
    public static final String MMY_APP_VERSION_CODE_KEY = "mmy_app_versioncode";
    public static final String MMY_APP_VERSION_NAME_KEY = "mmy_app_versionname";
    public static final String PKG_NAME_KEY = "PkgName";
    public static final String PRELOAD_AD_METHOD = "preloadAd";
    public static final String PROVIDER_NAME = "MmyBuyOutGameAdProvider";
    public static final String REQUEST_AD_CFG_METHOD = "requestADCfgInfo";
    public static final String REQUEST_APP_INFO_METHOD = "requestAPPInfo";
    public static final String REWARD_AMOUNT_KEY = "RewardAmount";
    /**
     * Unlike the action constants above, these two activity names have no leading dot.
     */
    public static final String MMY_AD_ACTIVITY = "momoyu.intent.ad.MmyAdActivity";
    public static final String MMY_SPLASH_AD_ACTIVITY = "momoyu.intent.ad.MmySplashAdActivity";
    public static final String REWARD_NAME_KEY = "RewardName";
    public static final String REWARD_TYPE_KEY = "RewardType";
    public static final String SDK_VERSION_CODE_KEY = "sdkVersionCode";
    public static final String AD_TYPE_KEY = "AdType";
    public static final String AD_TIP_KEY = "AdTip";

    /**
     * Each duration is in milliseconds and built from one minute of 60000 ms, so 180000 is 3
     * minutes, 120000 is 2 minutes and 20000 is one third of a minute.
     */
    public static final long THREE_MINUTES_MS = 180000;
    public static final long TWO_MINUTES_MS = 120000;
    public static final long ONE_MINUTE_MS = 60000;
    public static final long TWENTY_SECONDS_MS = 20000;
}
