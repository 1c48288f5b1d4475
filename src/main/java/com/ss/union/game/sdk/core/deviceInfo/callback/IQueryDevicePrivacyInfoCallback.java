package com.ss.union.game.sdk.core.deviceInfo.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;

/**
 * Answers queryDevicePrivacyInfo: the device's privacy info with the app's info, as JSON text.
 */
public interface IQueryDevicePrivacyInfoCallback extends IFailCallback {

    /**
     * json arrives as text for the caller to parse; failures go to IFailCallback.
     */
    void onQuerySuccess(String json);
}
