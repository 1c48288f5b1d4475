/*
 * Runs AppConfigInit against a local SdkServer loaded with an options reply and a release reply
 * keyed by the app id, then reads each option back through its OptionApplier reader. Setup order
 * matters: the base URL and context come first, then NetHelper, the configs and the app id that
 * keys the server's maps. Some readers change state when read: the panic flag is cleared, and the
 * splash group allows one load per day, so each is checked twice. The upgrade config is a static
 * holder and is reset at the end.
 */
package com.ss.union.game.sdk.core.base.init.step;

import static org.junit.Assert.*;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore.OptionApplier;
import com.ss.union.game.sdk.core.base.sharevideo.ShareVideoDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SdkServer;

/** AppConfigInit: the options the backend replacement answers are stored, and their readers read them back. */
@RunWith(RobolectricTestRunner.class)
public class OptionsStepTest {

    @Test
    public void optionsFromTheServerAreStoredAndReadBack() throws Exception {
        SdkServer server = SdkServer.start();
        NetHelper.setBaseUrl(server.baseUrl());
        ContextProvider.init(RuntimeEnvironment.getApplication());
        NetHelper.init(RuntimeEnvironment.getApplication(), "4242");
        ConfigManager.loadAllConfigs();
        AppIdManager.initAppId();
        // The server looks replies up by this id, so it must be loaded before the maps are filled.
        String appId = AppIdManager.getLgAppId();
        server.appOptions.put(appId, new JSONObject("{\"anti_addiction_config\":{"
                + "\"account_config\":{\"identify_validate_popup_config\":{\"show\":true,\"closable\":true}},"
                + "\"device_config\":{\"identify_validate_popup_config\":{\"show\":false,\"closable\":true}},"
                + "\"trade_config\":{\"anti_addiction_enable\":false}},\"age_tips\":\"适合12岁以上\","
                + "\"splash_ad\":{\"group\":\"B1\",\"enable\":1},\"OtherConfig\":{\"should_panic\":true},"
                + "\"share_videos\":{\"share_count\":1,\"video_list\":[{\"video_id\":9,\"video_url\":\"https://v.example/9.mp4\"}]}}"));
        // A release with a far higher version code gives the step an upgrade to store.
        server.releases.put(appId, new JSONObject("{\"version_code\":999,\"version\":\"9.9\",\"info\":\"新版本\","
                + "\"url\":\"https://dl.example/game.apk\",\"upgrade_type\":\"ApkUrl\",\"is_forced\":false}"));

        StepRun run = StepRun.start(new AppConfigInit());
        // await gives up after its rounds without failing, so completion is asserted below.
        run.await();
        // The replies are removed as soon as the step is done, before any assert can fail.
        server.appOptions.remove(appId);
        server.releases.remove(appId);
        assertTrue(run.complete);

        // Each reader maps to a field of the reply: account popup closable true, device popup show
        // false and closable true, trade anti-addiction enable false.
        assertTrue(OptionApplier.ZenvaRioOption.AccountRealNameOption.canCloseAccountRealNameWindow());
        assertFalse(OptionApplier.ZenvaRioOption.DeviceRealNameOption.showDeviceRealNameWindowAuto());
        assertTrue(OptionApplier.ZenvaRioOption.DeviceRealNameOption.canCloseDeviceRealNameWindow());
        assertFalse(OptionApplier.ZenvaRioOption.PayZenvaRio.isPayZenvaRio());
        assertEquals("适合12岁以上", OptionApplier.AgeTipsOption.getAgeTipsContent());
        assertEquals("https://dl.example/game.apk", OptionApplier.UpgradeConfigHolder.config.url);
        // The first share config's id is the one video in the reply's list.
        assertEquals(9, new ShareVideoDao().getFirstShareConfig().videoId);
        // The panic flag is read once, then cleared.
        assertTrue(OptionApplier.CrashPanicOption.shouldCrashPanic());
        assertFalse(OptionApplier.CrashPanicOption.shouldCrashPanic());
        // Group B1 loads the splash once a day.
        assertTrue(OptionApplier.SplashAdOption.shouldLoadSplash());
        assertFalse(OptionApplier.SplashAdOption.shouldLoadSplash());
        // The static holder would leak the stored upgrade to later tests.
        OptionApplier.UpgradeConfigHolder.config = null;
    }
}
