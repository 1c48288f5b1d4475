/*
 * Static shortcut that passes a device real-name status query straight to RealNameApi.
 */
package com.ss.union.game.sdk.core.realName;

import com.ss.union.game.sdk.core.realName.api.RealNameApi;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

class RealNameDelegate {


    public static void checkDeviceRealName(LGRealNameCallback callback) {
        RealNameApi.queryRealNameStatus(callback);
    }

}
