/*
 * Fetches the app configuration from the server and extracts the age-tips text from it.
 * fetchAgeTips sends device hints (memory, CPU frequency) and the app id, then routes the
 * asynchronous reply to handleSuccess or handleError. Both report back through the single
 * ResultCallback. The whole parsed option object is also applied to GameOptionStore, so this
 * request updates shared SDK options as a side effect.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.callback.ResultBase;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.ApiUrls;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore;

import org.json.JSONObject;

import request.Callback;
import request.Downloader;
import request.RequestBuilder;
import response.ApiResult;
import callback.ResultCallback;

public class AgeTipsHttp {

    private static final String TAG = "LGAgeTipsHttp";

    /**
     * Reports exactly one outcome per enqueued request: the text through onResult, or a code and
     * message through onError.
     */
    public static void fetchAgeTips(final ResultCallback<String> callback) {
        try {
            // Divided by 1000 below before sending, so a reading of 1800000 goes out as 1800.
            int cpuFrequency = DeviceUtils.getCpuFrequency();
            // total memory in MB
            long ramMem = DeviceUtils.getTotalMemory() / 1048576;
            // Exceptions thrown while building or enqueuing the request go to onError with
            // ERRNO_UNKNOWN; errors raised later inside the callbacks are not caught by this try.
            NetHelper.getDownloader(ApiUrls.APP_CONFIG)
                    .addParam("sup_record_screen", "1")
                    .addLongParam("ram_mem", ramMem)
                    .addIntParam("cpu_freq", cpuFrequency / 1000)
                    .addParam("appID", AppIdManager.getLgAppId())
                    .enqueue(new Callback() {
                        @Override
                        public void onSuccess(RequestBuilder request, ApiResult response) {
                            AgeTipsHttp.handleSuccess((Downloader) request, response, callback);
                        }

                        @Override
                        public void onFailure(RequestBuilder request, ApiResult response) {
                            // The base behaviour runs first, then the error is passed to the
                            // caller.
                            super.onFailure(request, response);
                            AgeTipsHttp.handleError((Downloader) request, response, callback);
                        }
                    });
        } catch (Exception e) {
            callback.onError(ResultBase.ERRNO_UNKNOWN, e.getMessage());
        }
    }

    private static void handleError(Downloader request, ApiResult<JSONObject, Downloader> response, ResultCallback<String> callback) {
        // Forwards the server's code and message unchanged.
        callback.onError(response.getCode(), response.getMessage());
    }

    private static void handleSuccess(Downloader request, ApiResult<JSONObject, Downloader> response, ResultCallback<String> callback) {
        // The options are applied before the text check, so the store is updated even when the
        // age-tips text is empty and the caller gets an error.
        GameSDKOption option = GameSDKOption.fromJson(response.data);
        GameOptionStore.OptionApplier.apply(option);
        if (option != null && !TextUtils.isEmpty(option.ageTips.text)) {
            callback.onResult(option.ageTips.text);
        } else {
            // Empty or missing text is reported as ERRNO_UNKNOWN with a fixed user-facing message.
            callback.onError(ResultBase.ERRNO_UNKNOWN, "系统错误，请稍后再试");
        }
    }
}
