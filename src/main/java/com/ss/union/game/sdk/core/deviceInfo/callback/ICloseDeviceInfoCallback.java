package com.ss.union.game.sdk.core.deviceInfo.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;

/**
 * Answers closeDeviceInfo: the server's message on success.
 */
public interface ICloseDeviceInfoCallback extends IFailCallback {

    /**
     * Failures arrive through IFailCallback, never through this method.
     */
    void onSuccess(String message);
}
