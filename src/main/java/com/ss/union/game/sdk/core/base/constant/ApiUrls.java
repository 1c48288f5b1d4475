package com.ss.union.game.sdk.core.base.constant;

/**
 * Endpoints of the SDK server, resolved when first read.
 */
public class ApiUrls {
    /** The SDK options: age tips, upgrade, anti-addiction and other switches. */
    public static final String APP_CONFIG = HostConstants.buildUrl("/game_sdk/light_game/app_config");

    /**
     * Each nested class loads separately, so each group of URLs resolves on its own first use.
     */
    public static class AppIdApi {
        public static final String URL = HostConstants.buildUrl("/game_sdk/light_game/app_id");
    }

    public static class ZenvaRioApi {
        public static final String ANTI_ADDICTION_INFO = HostConstants.buildUrl("/game_sdk/light_game/anti_addiction/info");
    }

    public static class DeviceInfoPaths {
        public static final String CLOSE_DEVICE_INFO = HostConstants.buildUrl("/game_sdk/light_game/device_info/close");
        public static final String QUERY_PRIVACY = HostConstants.buildUrl("/game_sdk/light_game/device_info/privacy");
    }
}
