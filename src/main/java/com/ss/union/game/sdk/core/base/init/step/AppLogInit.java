/*
 * Starts event tracking with SdkBootstrap.start and registers an id-update listener. next() is
 * called only from that listener, so the flow waits until AppLogManager reports an id change.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowNode;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.startup.SdkBootstrap;

public class AppLogInit extends FlowNode {

    @Override
    public void execute() {
        // 初始化埋点
        SdkBootstrap.start();
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String oldId, String newId) {
                next();
            }
        });
    }

    @Override
    public String toString() {
        return "AppLogInit";
    }
}
