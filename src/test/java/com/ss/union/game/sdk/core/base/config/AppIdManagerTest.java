package com.ss.union.game.sdk.core.base.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppIdManagerTest {

    @Test
    public void appIdsDecodeFromTheShippedLgAppIdAndAreKept() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        AppIdManager.initAppId();

        assertEquals("100001", AppIdManager.getLgAppId());
        assertEquals("200001", AppIdManager.getApAppId());
        assertEquals("300001", AppIdManager.getAdAppId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppIdManager.getUnionId(), SpUtils.getInstance(AppIdManager.APPLOG_STATS_PREFS).getString(AppIdManager.APP_ID_KEY, ""));
    }

    @Test
    public void aServerIdReplacesTheIdsOnlyWhenItParses() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        AppIdManager.initAppId();
        AppIdManager.setAppId("not an app id");
        assertEquals("100001", AppIdManager.getLgAppId());

        String fresh = Base64.encodeToString("{\"appID\":\"100002\"}".getBytes(), Base64.NO_WRAP);
        AppIdManager.setAppId(fresh);
        assertEquals("100002", AppIdManager.getLgAppId());
        assertEquals("", AppIdManager.getApAppId());
        // A saved id wins over the resource at the next start.
        AppIdManager.initAppId();
        assertEquals("100002", AppIdManager.getLgAppId());
        // Back to the shipped id for the tests that follow.
        SpUtils.getInstance(AppIdManager.APPLOG_STATS_PREFS).putString(AppIdManager.APP_ID_KEY, "");
        AppIdManager.initAppId();
    }
}
