/*
 * Drives the device-level limit flow. startZenvaRio asks RealNameManagerImpl whether the device
 * has passed real-name verification and stores the answer, then checkDeviceZenvaRio stops for
 * adults, may show a real-name dialog, or fetches device limit info from the server. The response,
 * or the cached info after a failed request, is saved in DeviceConfig. checkZenvaRioTime then
 * either shows ZenvaRioFragment for a minor limit or turns the remaining minutes into seconds and
 * starts the inherited countdown. When the countdown finishes, a non-adult device sees the
 * fragment and gets today's flag set.
 */
package com.ss.union.game.sdk.core.zenvaRio.device;

import sync.UserSyncer;

import info.ZenvaRioInfo;

import request.Callback;
import request.Downloader;

import response.ApiResult;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.zenvaRio.abs.ZenvaRioCountdown;
import com.ss.union.game.sdk.core.zenvaRio.config.ZenvaRioConfig;
import com.ss.union.game.sdk.core.zenvaRio.fragment.ZenvaRioFragment;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.ApiUrls;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore.OptionApplier.ZenvaRioOption.DeviceRealNameOption;
import com.ss.union.game.sdk.core.realName.RealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;

import org.json.JSONObject;

public class DeviceZenvaRio extends ZenvaRioCountdown {

    private static final String TAG = "ZenvaRioDevice";

    /**
     * Shared by the automatic dialog and the TYPE_105 dialog and set before either is shown, so
     * together they appear at most once per instance.
     */
    private boolean realNameShown = false;

    /**
     * 检测设备是否进行过实名, 保存结果后检查设备防沉迷
     */
    private void updateDeviceZenvaRio() {
        RealNameManagerImpl.getInstance().checkDeviceRealName(new LGRealNameCallback() {
            @Override
            public void onFail(int errNo, String errMsg) {
                Logger.log(TAG, "updateDeviceZenvaRio error , errNo = " + errNo + " , errMsg = " + errMsg);
                // When the check fails, the flow goes on with whatever real-name values were
                // stored before.
                checkDeviceZenvaRio();
            }

            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                Logger.log(TAG, "updateDeviceZenvaRio success , isRealNameValid = " + isRealNameValid + " , isAdult = " + isAdult);
                // Store the result before checking, because checkDeviceZenvaRio reads it back
                // from storage.
                RealNameStorage.DeviceRealNameStore.setDeviceHasDone(isRealNameValid);
                RealNameStorage.DeviceRealNameStore.setDeviceAdult(isAdult);
                UserSyncer.syncDeviceAdult(isAdult);

                checkDeviceZenvaRio();
            }
        });
    }

    private void checkDeviceZenvaRio() {
        Logger.log(TAG, "checkDeviceZenvaRio start");
        boolean hasDone = RealNameStorage.DeviceRealNameStore.isDeviceHasDone();
        boolean isAdult = RealNameStorage.DeviceRealNameStore.isDeviceAdult();

        // A verified adult device stops here, with no request and no countdown.
        if (hasDone && isAdult) {
            Logger.log(TAG, "checkDeviceZenvaRio user is adult");
        } else {
            // The dialog shows only for an unverified device with the option on and no dialog
            // shown yet; every other case goes straight to the server request.
            if (!hasDone && DeviceRealNameOption.showDeviceRealNameWindowAuto() && !realNameShown) {
                Logger.log(TAG, "checkDeviceZenvaRio show real name auto");

                realNameShown = true;
                RealNameFragment.show(RealNameFragment.TYPE_100, new LGRealNameCallback() {
                    @Override
                    public void onFail(int errNo, String errMsg) {
                        updateZenvaRioTime();
                    }

                    @Override
                    public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                        Logger.log(TAG, "checkDeviceZenvaRio show real name auto success isRealNameValid = " + isRealNameValid + " , isAdult = " + isAdult);
                        // A verified adult ends the flow; any other result, including failure,
                        // still fetches the time limits.
                        if (isRealNameValid && isAdult) {
                            return;
                        }
                        updateZenvaRioTime();
                    }
                });
            } else {
                updateZenvaRioTime();
            }
        }
    }

    private void updateZenvaRioTime() {
        Logger.log(TAG, "updateZenvaRioTime start");
        NetHelper.getDownloader(ApiUrls.ZenvaRioApi.ANTI_ADDICTION_INFO)
                .addParam("type", "DEVICE")
                .addParam("app_id", AppIdManager.getLgAppId())
                .enqueue(new Callback<JSONObject, Downloader>() {
                    @Override
                    public void onFailure(Downloader requestBuilder, ApiResult<JSONObject, Downloader> res) {
                        super.onFailure(requestBuilder, res);
                        Logger.log(TAG, "updateZenvaRioTime error code = " + res.getCode() + " msg = " + res.getMessage());

                        // 防沉迷请求失败, 使用之前保存的时间
                        ZenvaRioInfo deviceInfo = ZenvaRioConfig.DeviceConfig.getDeviceInfo();
                        // Cached remaining time and flags are kept; only server time and id are
                        // replaced, so the day key uses the local date and the current device id.
                        deviceInfo.serverTime = System.currentTimeMillis() / 1000;
                        deviceInfo.id = AppLogManager.getInstance().getDid();
                        ZenvaRioConfig.DeviceConfig.saveDeviceInfo(deviceInfo);

                        checkZenvaRioTime();
                    }

                    @Override
                    public void onSuccess(Downloader requestBuilder, ApiResult<JSONObject, Downloader> res) {
                        super.onSuccess(requestBuilder, res);

                        ZenvaRioInfo deviceInfo = new ZenvaRioInfo();
                        // Parsed from response data, timestamp and device id, then saved in place
                        // of all earlier device values.
                        deviceInfo.parse(res.data, res.timestamp, AppLogManager.getInstance().getDid());
                        ZenvaRioConfig.DeviceConfig.saveDeviceInfo(deviceInfo);

                        Logger.log(TAG, "updateZenvaRioTime success remainingTime = " + deviceInfo.remainTime);

                        checkZenvaRioTime();
                    }
                });
    }

    private void checkZenvaRioTime() {
        Logger.log(TAG, "checkZenvaRioTime");
        ZenvaRioInfo deviceInfo = ZenvaRioConfig.DeviceConfig.getDeviceInfo();
        // 如果设备防沉迷处在未成年限制中
        if (deviceInfo.isInMinorLimit) {
            Logger.log(TAG, "isInMinorLimit = true, show ZenvaRioFragment");
            ZenvaRioFragment.show();
        } else {
            checkRemainingTime();
        }
    }

    private void checkRemainingTime() {
        int remainTime;

        // 设备实名认证, 且通过认证
        if (RealNameStorage.DeviceRealNameStore.isDeviceHasDone()) {
            if (RealNameStorage.DeviceRealNameStore.isDeviceAdult()) {
                return;
            } else {
                // Stored minutes times 60 gives the seconds for startCountdown; 90 gives 5400
                // ticks. A zero here, which includes a flagged day, shows the fragment at once.
                remainTime = ZenvaRioConfig.DeviceConfig.getDeviceRemainTime() * 60;
                if (remainTime == 0) {
                    showZenvaRioFragment();
                } else {
                    startCountdown(remainTime);
                }
            }
        } else {
            remainTime = ZenvaRioConfig.DeviceConfig.getDeviceRemainTime() * 60;
            if (remainTime == 0) {
                // An unverified device with no time left gets one TYPE_105 dialog; if a dialog was
                // already shown, it goes straight to the fragment.
                if (realNameShown) {
                    showZenvaRioFragment();
                } else {
                    realNameShown = true;

                    RealNameFragment.show(RealNameFragment.TYPE_105, new LGRealNameCallback() {
                        @Override
                        public void onFail(int errNo, String errMsg) {
                            showZenvaRioFragment();
                        }

                        @Override
                        public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                            // Re-runs the check with the values stored now; since realNameShown is
                            // true, a zero time ends at the fragment rather than another dialog.
                            checkRemainingTime();
                        }
                    });
                }
            } else {
                startCountdown(remainTime);
            }
        }
    }

    private void showZenvaRioFragment() {
        ZenvaRioFragment.show();
    }

    @Override
    protected void onCountdownFinished() {
        // The device may have become a verified adult while the countdown ran, for example through
        // a dialog, and then nothing is shown.
        if (RealNameStorage.DeviceRealNameStore.isDeviceHasDone() && RealNameStorage.DeviceRealNameStore.isDeviceAdult()) {
            return;
        }

        ZenvaRioFragment.show();

        // Sets today's device flag, so getDeviceRemainTime returns 0 under that day key and the
        // next check shows the fragment at once.
        ZenvaRioConfig.DeviceConfig.markDeviceTriggered();
    }

    @Override
    public void startZenvaRio() {
        Logger.log(TAG, "zenvaRioStart");
        // Entry point: the real-name check comes first, and every later step follows from its
        // callback.
        updateDeviceZenvaRio();
    }

}
