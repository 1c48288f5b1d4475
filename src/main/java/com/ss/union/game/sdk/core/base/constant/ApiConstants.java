/*
 * Real-name endpoint URLs, each the NetHelper base URL plus a path, fixed when the class loads;
 * later base URL changes do not reach them.
 */
package com.ss.union.game.sdk.core.base.constant;

public class ApiConstants {
    public static class RealNameUrls {
        public static final String QUERY_STATUS = HostConstants.buildUrl("/game_sdk/light_game/real_name/query");
        public static final String VERIFY_REMOTE = HostConstants.buildUrl("/game_sdk/light_game/real_name/verify_device");
        public static final String VERIFY_USER = HostConstants.buildUrl("/game_sdk/light_game/real_name/verify_user");
    }
}
