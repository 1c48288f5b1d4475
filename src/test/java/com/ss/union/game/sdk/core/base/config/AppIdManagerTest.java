/*
 * Checks that initAppId yields the three app ids from the shipped resource and that the union id
 * reaches the applog stats preferences once the main looper runs. A second test checks that
 * setAppId given unparsable text keeps the ids it already had.
 */
package com.ss.union.game.sdk.core.base.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
    public void aServerIdThatDoesNotParseLeavesTheIds() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        AppIdManager.initAppId();
        // The text is not a valid encoded id, so both ids must keep the values initAppId set.
        AppIdManager.setAppId("not an app id");
        assertEquals("100001", AppIdManager.getLgAppId());
        assertEquals("200001", AppIdManager.getApAppId());
    }
}
