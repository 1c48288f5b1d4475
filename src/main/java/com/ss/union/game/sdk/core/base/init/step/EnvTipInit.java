/*
 * Flow step that calls next() at once when the debug switch is off. When it is on, it shows a
 * sandbox warning and calls next() only when that dialog closes.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.flow.FlowNode;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.debug.sandbox.SandboxNotifier;

import dialog.DialogListener;

public class EnvTipInit extends FlowNode {

    @Override
    public void execute() {
        if (!ConfigManager.AppInfoConfig.isDebugSwitch()) {
            next();
        } else {
            SandboxNotifier.showSandboxWarning(new DialogListener() {

                @Override
                public boolean onClose(BaseFragment fragment) {
                    // next() runs before the listener's own close result is returned, so the flow
                    // continues however the close is handled.
                    next();
                    return super.onClose(fragment);
                }
            });
        }
    }

    @Override
    public String toString() {
        return "EnvTipInit";
    }
}
