/*
 * Flow step that runs DetectChecker.runChecks when the config's env check switch is on. It calls
 * next() in both cases.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowNode;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.debug.detect.DetectChecker;

public class AutomaticDetectionInit extends FlowNode {

    @Override
    public void execute() {
        if (ConfigManager.AppInfoConfig.isEnvCheckSwitch()) {
            DetectChecker.runChecks();
        }
        next();
    }

    @Override
    public String toString() {
        return "AutomaticDetectionInit";
    }
}
