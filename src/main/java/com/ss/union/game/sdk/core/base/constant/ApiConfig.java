package com.ss.union.game.sdk.core.base.constant;

/**
 * The URL is built when the class loads, so the base URL must be set before first use.
 */
public class ApiConfig {
    public static class Endpoints {
        /** Whether to show the privacy popup, and the protocol pages. */
        public static final String INIT_CONFIG = HostConstants.buildUrl("/game_sdk/light_game/init_config");
    }
}
