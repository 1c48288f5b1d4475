/*
 * Result object that carries whether the real-name dialog pops up automatically and how long play
 * may continue. Its constructor registers a localized message for the teenager online-time error
 * code in the inherited map.
 */
package com.ss.union.game.sdk.core.zenvaRio.bean;

import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.core.base.callback.ResultBase;

/**
 * 一体化防沉迷回调 bean 类
 */
public class LGZenvaRioGlobalResult extends ResultBase {
    /**
     * 青少年防沉迷，角色在线时长受限
     */
    public final static int ERRNO_TEENAGER_ONLINE_TIME_LIMITED = -5001;

    /**
     * 是否自动弹出实名认证弹窗
     */
    public boolean autoPopup;

    // 还可以在线的时长
    public int canPlayTime = 0;

    public LGZenvaRioGlobalResult() {
        map.put(ERRNO_TEENAGER_ONLINE_TIME_LIMITED, ResUtils.getString("lg_tt_ss_anti_addi_real_name_teenager"));
    }
}
