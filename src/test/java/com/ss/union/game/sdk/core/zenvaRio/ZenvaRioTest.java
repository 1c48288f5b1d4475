/*
 * Tests the play-time limit for minors. Once the device is verified as a minor, the manager
 * fetches the remaining time and counts it down on the main looper. When the time runs out it
 * shows a block screen, and it tells the game through the global callback once the user confirms.
 * For an unverified device, init opens the real-name page instead. setUp mirrors RealNameTest with
 * a fresh device id, and the global callback is cleared after each test.
 */
package com.ss.union.game.sdk.core.zenvaRio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.realName.RealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.RealNameTest;
import com.ss.union.game.sdk.core.realName.api.RealNameApi;
import com.ss.union.game.sdk.core.zenvaRio.bean.LGZenvaRioGlobalResult;
import com.ss.union.game.sdk.core.zenvaRio.config.ZenvaRioConfig;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.SdkServer;
import info.ZenvaRioInfo;
import zenvario.ZenvaRioManager;

@RunWith(RobolectricTestRunner.class)
public class ZenvaRioTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        ConfigManager.loadAllConfigs();
        AppIdManager.initAppId();
        NetHelper.setBaseUrl(SdkServer.start().baseUrl());
        NetHelper.init(RuntimeEnvironment.getApplication(), "4242");
        NetHelper.putParam("bd_did", "dev-" + System.nanoTime());
        Reflect.onClass(ConfigManager.LoginConfig.class).set("loginMode", -1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RealNameManagerImpl.getInstance().setZenvaRioGlobalCallback(null);
    }

    private static void awaitRemainingTime() throws InterruptedException {
        // serverTime stays 0 until the remaining-time answer has been stored, so it marks the end
        // of the fetch; polls for about five seconds at most.
        for (int i = 0; i < 1000 && ZenvaRioConfig.DeviceConfig.getDeviceInfo().serverTime == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void minorsTimeCountsDownToTheBlockScreenAndTheGameIsTold() throws Exception {
        List<LGZenvaRioGlobalResult> told = new ArrayList<>();
        RealNameManagerImpl.getInstance().setZenvaRioGlobalCallback(told::add);
        RealNameTest.Results verified = new RealNameTest.Results();
        RealNameApi.verifyIdentityRemote(RealNameTest.MINOR_ID, "李四", verified);
        RealNameTest.await(verified.got);

        ZenvaRioManager.getInstance().init();
        awaitRemainingTime();
        int minutes = ZenvaRioConfig.DeviceConfig.getDeviceRemainTime();
        // Either allowance is accepted, since the test does not fix which one applies to the
        // device.
        assertTrue(minutes == 90 || minutes == 180);
        // The account values are saved before the countdown ends, so the test can check afterwards
        // that the device's expiry left them alone.
        ZenvaRioInfo account = new ZenvaRioInfo();
        account.id = "user-1";
        account.remainTime = 30;
        account.isHoliday = true;
        ZenvaRioConfig.AccountConfig.saveAccountInfo(account);

        // Moves the clock to five seconds before the limit, and no block screen has appeared yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes).minusSeconds(5));
        assertNull(RealNameTest.shownView(activity, "confirm_btn"));
        // Ten more seconds passes the limit; the screen appears, but the game is not told until
        // the user confirms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(told.isEmpty());
        assertEquals(0, ZenvaRioConfig.DeviceConfig.getDeviceRemainTime());
        // The device's trigger keeps the account's values, which share its preference file.
        assertEquals(30, ZenvaRioConfig.AccountConfig.getAccountRemainTime());
        assertTrue(ZenvaRioConfig.AccountConfig.isAccountHoliday());

        // Confirming the block screen delivers one result with -5001 and autoPopup set.
        RealNameTest.shownView(activity, "confirm_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.size());
        assertEquals(-5001, told.get(0).getErrNo());
        assertTrue(told.get(0).autoPopup);
    }

    @Test
    public void anUnverifiedDeviceIsAskedForItsRealNameFirst() throws Exception {
        ZenvaRioManager.getInstance().init();
        // Polls until the real-name card field shows up in the dialog.
        for (int i = 0; i < 1000 && RealNameTest.shownView(activity, "lg_rl_card_et") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull(RealNameTest.shownView(activity, "lg_rl_card_et"));
    }
}
