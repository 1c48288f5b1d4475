package com.ss.union.game.sdk.core.base.init.step;

import static org.junit.Assert.*;

import android.util.Base64;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SdkServer;

/** AppIdInit: the union id the server holds for the shipped one replaces the app ids and is saved. */
@RunWith(RobolectricTestRunner.class)
public class AppIdStepTest {

    @Test
    public void theServersUnionIdReplacesTheAppIdsAndIsSaved() throws Exception {
        SdkServer server = SdkServer.start();
        NetHelper.setBaseUrl(server.baseUrl());
        ContextProvider.init(RuntimeEnvironment.getApplication());
        NetHelper.init(RuntimeEnvironment.getApplication(), "4242");
        AppIdManager.initAppId();
        String shipped = AppIdManager.getUnionId();
        // The server answers the shipped union id with Base64-encoded JSON holding the new ids.
        server.appIds.put(shipped, Base64.encodeToString(
                "{\"appID\":\"100001\",\"ap_appID\":\"200002\",\"ad_appID\":\"300002\"}".getBytes(), Base64.NO_WRAP));

        // The step goes on at once; the ids change when the answer comes.
        assertTrue(StepRun.start(new AppIdInit()).complete);
        // Polls until the ap app id leaves its shipped value "200001", for at most 1000 rounds.
        for (int i = 0; i < 1000 && "200001".equals(AppIdManager.getApAppId()); i++) {
            StepRun.idle(5);
            Thread.sleep(5);
        }
        // Removed so later tests get no replacement from the shared server.
        server.appIds.remove(shipped);
        assertEquals("200002", AppIdManager.getApAppId());
        assertEquals("300002", AppIdManager.getAdAppId());
        // Saved: it wins over the resource at the next start.
        AppIdManager.initAppId();
        assertEquals("300002", AppIdManager.getAdAppId());
        // Back to the shipped id for the tests that follow.
        SpUtils.getInstance(AppIdManager.APPLOG_STATS_PREFS).putString(AppIdManager.APP_ID_KEY, "");
        AppIdManager.initAppId();
    }
}
