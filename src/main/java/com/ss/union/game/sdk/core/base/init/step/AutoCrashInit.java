/*
 * Flow step that asks GameOptionStore whether a crash panic is wanted. If so, it shows the crash
 * tips dialog and calls next() only from that dialog's onCancel. Otherwise it calls next() at
 * once.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowNode;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore;
import com.ss.union.game.sdk.v.core.triggerCrashVTips.fragment.TriggerCrashTipsFragment;

public class AutoCrashInit extends FlowNode {

    @Override
    public void execute() {
        if (GameOptionStore.OptionApplier.CrashPanicOption.shouldCrashPanic()) {
            TriggerCrashTipsFragment.showTipsDialog(new TriggerCrashTipsFragment.TriggerCallback() {
                @Override
                public void onCancel() {
                    next();
                }
            });
        } else {
            next();
        }
    }

    @Override
    public String toString() {
        return "AutoCrashInit";
    }

}
