package com.ss.union.game.sdk.core.deviceInfo.in;

import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;

/**
 * Device info for games without accounts: close the device's info, or query its privacy info.
 */
public interface IDeviceInfoService {

    /**
     * Both answers come only through the callback; neither method returns a value.
     */
    void closeDeviceInfo(ICloseDeviceInfoCallback callback);

    void queryDevicePrivacyInfo(IQueryDevicePrivacyInfoCallback callback);
}
