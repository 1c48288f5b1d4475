/*
 * Returns the recording logger when the environment-check switch is on and the no-op one
 * otherwise, checking the switch again on every call.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

import bclog.BehaviourLoggerApi;

public class BehaviourLoggers {
    public static BehaviourLoggerApi getLogger() {
        if (ConfigManager.AppInfoConfig.isEnvCheckSwitch()) {
            return BehaviourLogger.getInstance();
        } else {
            return NoOpBehaviourLogger.getInstance();
        }
    }
}
