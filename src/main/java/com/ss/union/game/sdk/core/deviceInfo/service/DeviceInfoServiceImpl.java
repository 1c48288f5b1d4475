/*
 * Provides two device-info operations through one shared instance: closing device info and
 * querying device privacy info. Both first pass the same gates, in this order: the SDK must be
 * initialised, the network must be available, and no login mode may be configured. Each gate
 * reports its own error code and returns early. Both then send the app id, package name and device
 * id to their endpoint. Close shows a loading dialog and clears stored real-name data on success,
 * while query returns the reply's data with app info added. Failures pass through the server's
 * code and message.
 */
package com.ss.union.game.sdk.core.deviceInfo.service;

import android.app.Dialog;

import com.ss.union.game.sdk.common.callback.IFailCallback;
import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.AppInfoUtils;
import com.ss.union.game.sdk.common.util.CommonUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.callback.ResultBase;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.ApiUrls;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.common.AppInfoHelper;
import com.ss.union.game.sdk.core.deviceInfo.in.IDeviceInfoService;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONObject;

import request.Callback;
import request.Downloader;
import response.ApiResult;
import com.ss.union.game.sdk.common.util.ProgressUtils;

/**
 * 设备信息和隐私信息服务实现
 *
 */
public class DeviceInfoServiceImpl implements IDeviceInfoService {

    private static final class InstanceHolder {

        /**
         * The holder class is initialised on the first getInstance call, which creates the single
         * instance lazily and thread-safely.
         */
        private static final DeviceInfoServiceImpl INSTANCE = new DeviceInfoServiceImpl();
    }

    public static DeviceInfoServiceImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DeviceInfoServiceImpl() {
        // Private constructor for singleton
    }

    /**
     * 检查前置条件
     */
    private boolean checkPreconditions(IFailCallback callback) {
        // 检查SDK初始化状态
        if (!VGameCore.isSdkInitSuccess()) {
            // The SDK-init check runs before the network check, so when both fail the caller sees
            // only the not-initialised error.
            if (callback != null) {
                callback.onFail(ResultBase.ERRNO_SDK_HAS_NOT_INITIALIZED, "SDK还未初始化完成");
            }
            return false;
        }
        // 检查网络连接
        if (!CommonUtils.isNetworkAvailable()) {
            if (callback != null) {
                // A lost network is reported as code 100 before any request is sent.
                callback.onFail(100, "网络异常，请保持网络连接畅通，再重新操作");
            }
            return false;
        }
        return true;
    }

    /**
     * 关闭设备信息
     */
    @Override
    public void closeDeviceInfo(ICloseDeviceInfoCallback callback) {
        // 前置条件检查
        if (!checkPreconditions(callback)) {
            return;
        }
        // 检查登录模式
        if (!ConfigManager.LoginConfig.isLoginModeUnset()) {
            // Both operations are refused with code -2 once a login mode is configured; they are
            // open only when the login mode is unset.
            if (callback != null) {
                callback.onFail(-2, "接入账号功能, 不允许调用该接口");
            }
            return;
        }
        // 显示加载对话框
        final Dialog loading = ProgressUtils.show();
        // 发送请求
        NetHelper.getDownloader(ApiUrls.DeviceInfoPaths.CLOSE_DEVICE_INFO).addParam("app_id", AppIdManager.getLgAppId()).addParam("package", AppInfoUtils.getPackageName()).addParam("bd_did", AppLogManager.getInstance().getDid()).enqueue(new Callback<JSONObject, Downloader>() {
            @Override
            public void onSuccess(Downloader request, ApiResult<JSONObject, Downloader> result) {
                super.onSuccess(request, result);
                // 隐藏加载对话框
                ProgressUtils.dismiss(loading);
                // 清除实名相关的本地数据
                RealNameStorage.clear();
                // The message comes from the reply's "message" field, and optString yields an
                // empty string when that field is missing.
                if (callback != null) {
                    String message = result.data.optString("message");
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onFailure(Downloader request, ApiResult<JSONObject, Downloader> result) {
                super.onFailure(request, result);
                // 隐藏加载对话框
                ProgressUtils.dismiss(loading);
                // 回调错误信息
                if (callback != null) {
                    callback.onFail(result.getCode(), result.getMessage());
                }
            }
        });
    }

    /**
     * 查询设备隐私信息
     */
    @Override
    public void queryDevicePrivacyInfo(IQueryDevicePrivacyInfoCallback callback) {
        // 前置条件检查
        if (!checkPreconditions(callback)) {
            return;
        }
        // 检查登录模式
        if (!ConfigManager.LoginConfig.isLoginModeUnset()) {
            if (callback != null) {
                callback.onFail(-2, "接入账号功能, 不允许调用该接口");
            }
            return;
        }
        // 发送请求
        NetHelper.getDownloader(ApiUrls.DeviceInfoPaths.QUERY_PRIVACY).addParam("app_id", AppIdManager.getLgAppId()).addParam("package", AppInfoUtils.getPackageName()).addParam("bd_did", AppLogManager.getInstance().getDid()).enqueue(new Callback<JSONObject, Downloader>() {
            @Override
            public void onSuccess(Downloader request, ApiResult<JSONObject, Downloader> result) {
                super.onSuccess(request, result);
                // 回调成功结果
                if (callback != null) {
                    // The reply's "data" object gets the app info added by AppInfoHelper and is
                    // passed to the caller as a JSON string.
                    JSONObject jsonObject = AppInfoHelper.insertAppInfoToJsonObject(result.data.optJSONObject("data"));
                    callback.onQuerySuccess(jsonObject.toString());
                }
            }

            @Override
            public void onFailure(Downloader request, ApiResult<JSONObject, Downloader> result) {
                super.onFailure(request, result);
                // 回调错误信息
                if (callback != null) {
                    callback.onFail(result.getCode(), result.getMessage());
                }
            }
        });
    }
}
