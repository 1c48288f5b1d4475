/*
 * Fetches the SDK settings from ApiUrls.APP_CONFIG, sending screen-record support, total RAM, CPU
 * frequency and the app id. It parses the reply with GameSDKOption.fromJson and hands the result
 * to GameOptionStore.OptionApplier.apply. execute never calls next(); each callback does so after
 * RealNameTracker.reportWindowCloseStatus. The flow therefore waits for the reply, but goes on
 * whether the request succeeds or fails.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.flow.FlowNode;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.ApiUrls;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore;

import org.json.JSONObject;

import app.realname.stats.RealNameTracker;
import request.Callback;
import request.Downloader;
import response.ApiResult;

/**
 * 拉取SDK的开关配置
 */

public class AppConfigInit extends FlowNode {

    @Override
    public void execute() {
        fetchAppConfig();
    }

    private void fetchAppConfig() {
        // Both values use integer division. For example, a memory total of 4294967296 bytes gives
        // 4096, and a CPU value of 2000000 gives 2000.
        int freq = DeviceUtils.getCpuFrequency() / 1000;
        long mem = DeviceUtils.getTotalMemory() / (1024 * 1024);
        NetHelper.getDownloader(ApiUrls.APP_CONFIG)
                .addParam("sup_record_screen", "1")
                .addLongParam("ram_mem", mem)
                .addIntParam("cpu_freq", freq)
                .addParam("appID", AppIdManager.getLgAppId())
                .enqueue(new Callback<JSONObject, Downloader>() {
                    @Override
                    public void onSuccess(Downloader downloader, ApiResult<JSONObject, Downloader> result) {
                        super.onSuccess(downloader, result);
                        RealNameTracker.reportWindowCloseStatus();
                        // fromJson yields null when status isn't 0, data is missing or parsing
                        // throws, and that null is passed to apply as is.
                        GameOptionStore.OptionApplier.apply(GameSDKOption.fromJson(result.data));
                        next();
                    }

                    @Override
                    public void onFailure(Downloader downloader, ApiResult<JSONObject, Downloader> result) {
                        super.onFailure(downloader, result);
                        RealNameTracker.reportWindowCloseStatus();
                        next();
                    }
                });
    }

    @Override
    public String toString() {
        return "AppConfigInit";
    }
}
