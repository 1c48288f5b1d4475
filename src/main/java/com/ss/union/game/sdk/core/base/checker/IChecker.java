/*
 * Template for diagnostic checkers: start runs the subclass's check only when forced or when the
 * debug switch resource is on, logs that report and returns it, and otherwise returns an empty
 * string without calling check.
 */
package com.ss.union.game.sdk.core.base.checker;

import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

public abstract class IChecker {
    public String start(boolean force) {
        if (force || ConfigManager.AppInfoConfig.isDebugSwitch()) {
            String msg = check();
            Logger.log(msg);
            return msg;
        } else {
            return "";
        }
    }

    protected abstract String check();
}
