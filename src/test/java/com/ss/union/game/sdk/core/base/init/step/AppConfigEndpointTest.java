package com.ss.union.game.sdk.core.base.init.step;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SdkServer;
import request.Callback;
import request.Downloader;
import response.ApiResult;

/** The options request AppConfigInit sends, answered by the backend replacement and parsed as the step parses it. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigEndpointTest {

    private static GameSDKOption fetch(String appId, String versionCode) throws Exception {
        NetHelper.putParam("version_code", versionCode);
        GameSDKOption[] got = new GameSDKOption[1];
        boolean[] answered = new boolean[1];
        NetHelper.getDownloader(SdkServer.start().baseUrl() + "/game_sdk/light_game/app_config")
                .addParam("sup_record_screen", "1").addParam("appID", appId)
                .enqueue(new Callback<JSONObject, Downloader>() {
                    @Override
                    public void onSuccess(Downloader request, ApiResult<JSONObject, Downloader> result) {
                        got[0] = GameSDKOption.fromJson(result.data);
                        answered[0] = true;
                    }

                    @Override
                    public void onFailure(Downloader request, ApiResult<JSONObject, Downloader> result) {
                        answered[0] = true;
                    }
                });
        for (int i = 0; i < 1000 && !answered[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return got[0];
    }

    @Test
    public void theAppsSectionsParseAndTheUpgradeComesOnlyForANewerRelease() throws Exception {
        NetHelper.init(RuntimeEnvironment.getApplication(), "4242");
        SdkServer server = SdkServer.start();
        server.appOptions.put("7001", new JSONObject("{\"anti_addiction_config\":{\"device_config\":{\"identify_validate_popup_config\":"
                + "{\"show\":false,\"closable\":true}},\"trade_config\":{\"anti_addiction_enable\":false}},\"age_tips\":\"12+\",\"OtherConfig\":{\"should_panic\":true}}"));
        server.releases.put("7001", new JSONObject("{\"version_code\":5,\"version\":\"1.5\",\"info\":\"new\",\"url\":\"https://dl.example/g.apk\",\"upgrade_type\":\"ApkUrl\",\"is_forced\":false}"));

        GameSDKOption option = fetch("7001", "4");
        assertFalse(option.zenvaRioConfig.deviceConfig.show);
        assertTrue(option.zenvaRioConfig.deviceConfig.closable);
        assertTrue(option.zenvaRioConfig.accountConfig.show);
        assertFalse(option.zenvaRioConfig.tradeConfig.enabled);
        assertEquals("12+", option.ageTips.text);
        assertTrue(option.otherConfig.shouldPanic);
        assertEquals("https://dl.example/g.apk", option.upgradeConfig.url);
        assertEquals("1.5", option.upgradeConfig.version);

        assertNull(fetch("7001", "5").upgradeConfig.url);
        // An app with no options of its own gets the defaults.
        assertTrue(fetch("7002", "1").zenvaRioConfig.tradeConfig.enabled);
    }
}
