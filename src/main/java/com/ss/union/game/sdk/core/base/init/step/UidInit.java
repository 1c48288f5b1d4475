/*
 * Loads the uid through UidCache and moves the init flow on as soon as the callback fires,
 * whatever uid value it delivers, null included.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowStep;
import com.ss.union.game.sdk.core.base.account.uid.UidCache;
import com.ss.union.game.sdk.core.base.account.uid.UidCallback;

/**
 * 获取 uid 之后进入下一个初始化步骤
 */
public class UidInit extends FlowStep {

    @Override
    public void start() {
        UidCache.loadUid(new UidCallback() {
            @Override
            public void onResult(Long uid) {
                next();
            }
        });
    }

    @Override
    public String toString() {
        return "UidStep";
    }
}
