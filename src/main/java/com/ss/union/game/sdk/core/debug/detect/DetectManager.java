/*
 * Sends the environment-detection request and turns the reply into a DetectResult for the caller.
 * One shared instance is reached through getInstance. detect does nothing when the config switch
 * is off, and in that case neither callback method is called. Otherwise it posts the union id with
 * an empty ad map and an empty item list. It then parses only the reply's "data" object on success
 * and forwards the code and message on failure.
 */
package com.ss.union.game.sdk.core.debug.detect;

import callback.ResultCallback;
import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.core.base.callback.ResultBase;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.HostConstants;
import com.ss.union.game.sdk.core.debug.detect.model.DetectResult;

import org.json.JSONObject;

import request.Callback;
import request.Downloader;
import response.ApiResult;

public class DetectManager {

    /**
     * The URL is built once, when the class is initialised.
     */
    public static final String DETECT_URL = HostConstants.buildUrl("/game_sdk/light_game/detect");

    private DetectManager() {}

    public static DetectManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance even with concurrent callers.
     */
    private static class InstanceHolder {
        static DetectManager INSTANCE = new DetectManager();
    }

    private boolean isDetectEnabled() {
        return ConfigManager.AppInfoConfig.isEnvCheckSwitch();
    }

    public void detect(final ResultCallback<DetectResult> callback) {
        // 如果检测开关未开启，则不进行检测
        if (!isDetectEnabled()) {
            return;
        }
        try {
            // init_param carries the union id, while ad_rit and detect_items are sent as an empty
            // object and an empty array.
            NetHelper.getDownloader(DETECT_URL).addParam("init_param", AppIdManager.getUnionId())
                    .addParam("ad_rit", "{}").addParam("detect_items", "[]").enqueue(new Callback<JSONObject, Downloader>() {
                        @Override
                        public void onSuccess(Downloader request, ApiResult<JSONObject, Downloader> apiResult) {
                            super.onSuccess(request, apiResult);
                            if (callback != null) {
                                DetectResult detectResult = new DetectResult();
                                // Only the "data" object of the response is parsed; if it is
                                // absent, parseJson gets "null" and the result stays empty.
                                detectResult.parseJson(String.valueOf(apiResult.data.optJSONObject("data")));
                                callback.onResult(detectResult);
                            }
                        }

                        @Override
                        public void onFailure(Downloader request, ApiResult<JSONObject, Downloader> apiResult) {
                            super.onFailure(request, apiResult);
                            if (callback != null) {
                                // A network or server failure passes the response's own code and
                                // message to the caller.
                                callback.onError(apiResult.getCode(), apiResult.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while building or enqueuing the request is reported
            // synchronously, with ERRNO_UNKNOWN as the code.
            callback.onError(ResultBase.ERRNO_UNKNOWN, e.getMessage());
        }
    }

}
