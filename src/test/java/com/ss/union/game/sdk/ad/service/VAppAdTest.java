/*
 * Drives the VGameAd ad paths under Robolectric: reward ads, preloading, banners and splash ads.
 * Each runs with the V app absent, too old or installed through VAppHost. A local SdkServer,
 * started once per class, collects the uploaded events. setUp resets process-wide singletons and
 * timers by reflection. Listener callbacks add strings such as "reward 0" or "error 162701103" to
 * results. The main looper is advanced by hand, so each step's posted work runs before the next
 * assertion.
 */
package com.ss.union.game.sdk.ad.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.app.DialogFragment;

import com.beltaren.buyout.chapterad.ChapterAdManager;
import com.beltaren.buyout.chapterad.AdCore;
import com.beltaren.havefun.VApp;
import com.beltaren.havefun.VAppHost;
import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.base.init.step.VadInit;
import com.ss.union.game.sdk.v.ad.VGameAd;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.callback.ISplashListener;
import com.ss.union.game.sdk.v.ad.init.AdInitializer;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SdkServer;
import sdk.info.ClientEnv;

@RunWith(RobolectricTestRunner.class)
public class VAppAdTest {
    /**
     * Keeps VApp's initial ad config so setUp can restore it after a test empties VApp.adConfig.
     */
    private static final String CONFIG = VApp.adConfig;
    private Application app;
    private static SdkServer server;
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start();
        NetHelper.setBaseUrl(server.baseUrl());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextProvider.init(app);
        Robolectric.buildActivity(Activity.class).setup();
        // Marks SDK init as done so ad calls pass that check; one test later sets it false to see
        // the refusal.
        Reflect.onClass(SdkInitManager.class).set("initSucceeded", true);
        // The process-wide singletons start fresh in each test, as in a new process.
        Reflect.on(ChapterAdManager.getInstance()).set("gameAdConfig", "").set("appInfo", null).set("sdk", null).set("bannerReceiver", null);
        Reflect.on(AdService.getInstance()).set("lastCallTime", 0L);
        Reflect.on(BannerAdService.getInstance()).set("lastRequestTime", 0L);
        Reflect.on(SplashAdService.getInstance()).set("lastRequestTime", 0L).set("splashShown", false);
        Reflect.onClass(KeepAliveHelper.class).set("instance", null);
        Reflect.onClass(ClientEnv.class).set("runningInVirtual", false);
        VApp.adConfig = CONFIG;
        // By default VApp watches each ad to the end; one test turns this off to get an ad without
        // a reward.
        VApp.watchToEnd = true;
        VApp.preloaded.clear();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the game inside the V app (the instant-play environment), as its manifest marks it. */
    private void runInVApp() {
        // The manifest meta-data mark must be written before ClientEnv.initFromManifest reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("danjuan_virtual_machine_mark", "com.bd.ad.v.game.center");
        ClientEnv.initFromManifest(app);
    }

    private IAdListener adListener() {
        return new IAdListener() {
            @Override public void onError(int code, String msg) { results.add("error " + code); }
            @Override public void onSuccess(int rewardType) { results.add("reward " + rewardType); }
        };
    }

    private void click(String id) {
        // Finds the page shown under the lg_dialog tag on the top activity and clicks a view by
        // its id name. Then it idles so the click's work runs.
        DialogFragment page = (DialogFragment) ActivityTracker.getTopActivity().getFragmentManager().findFragmentByTag("lg_dialog");
        assertNotNull("no page shown", page);
        page.getDialog().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
        idle(1);
    }

    /** Shows a reward ad a second or more after the last one. */
    private void showAd(int adStyle) {
        // Resetting lastCallTime stops the call-interval check from refusing back-to-back calls
        // within one test.
        Reflect.on(AdService.getInstance()).set("lastCallTime", 0L);
        VGameAd.getAdService().showAd(adStyle, adListener());
        idle(1);
    }

    /** The ad events the server received since the test began (AdReport's uploads), sorted. */
    private static List<String> adEvents() throws InterruptedException {
        List<String> events = new ArrayList<>();
        // Polls up to 400 times, 5 ms apart, idling the main looper each round, until four
        // matching events have arrived, since uploads reach the server asynchronously. The list is
        // rebuilt from all logs on every round.
        for (int i = 0; i < 400 && events.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            events.clear();
            for (JSONObject log : server.logs) {
                JSONObject e = log.optJSONObject("event");
                String label = e.optString("label");
                if (label.startsWith("vapp_sdk") || label.startsWith("mmy_sdk_fallback")) {
                    // Empty fields leave double spaces that replace and trim remove: label
                    // "mmy_sdk_fallbackAds_ad_back_to_game" with no style and reward TRUE gives
                    // "... TRUE".
                    events.add((label + " " + e.optString("reward_ad_style") + " " + e.optString("ads_reward")).replace("  ", " ").trim());
                }
            }
        }
        // Natural order makes the comparison independent of upload order.
        events.sort(null);
        return events;
    }

    @Test
    public void sdkStartInitsAdsWithTheVAppAndOnDemandInitRetriesThenFailsWithoutIt() {
        List<Integer> codes = new ArrayList<>();
        // With no V app installed the callback stays silent for two seconds and fires once, with
        // 162701105, by the fifth.
        new AdInitializer(3).init(app, (code, msg) -> codes.add(code));
        idle(2);
        assertTrue("retries a second apart", codes.isEmpty());
        idle(3);
        assertEquals(List.of(162701105), codes);
        assertFalse(AdCore.isInitSuccess());

        // Once the V app is installed, the SDK's VadInit step succeeds and reads the version code
        // given to install.
        VAppHost.install(app, 12430);
        new VadInit().start();
        idle(1);
        assertTrue(AdCore.isInitSuccess());
        assertEquals(12430, AdCore.getVAppVersionCode());
    }

    @Test
    public void rewardAdStartsTheVAppInitsAndGivesTheRewardTypeAndPreloadReachesTheVApp() throws Exception {
        VAppHost.install(app, 12430);
        // The server is shared by the whole class, so earlier tests' events are cleared first.
        server.logs.clear();
        showAd(0);
        // The ad starts exactly one V app activity; answerAds runs it, and the reward arrives
        // after the next idle.
        assertEquals(1, VAppHost.answerAds(app));
        idle(1);
        assertEquals(List.of("reward 0"), results);
        assertEquals(List.of("mmy_sdk_fallbackAds_ad_back_to_game TRUE", "mmy_sdk_fallbackAds_show_ads",
                "vapp_sdk_ad_request", "vapp_sdk_unlock 0 true"), adEvents());

        VGameAd.getAdService().preLoadAd(7);
        idle(1);
        assertEquals(List.of(7), VApp.preloaded);
    }

    @Test
    public void rewardNotEarnedOffersTheNextAdAndInitFailureOffersARetry() {
        VAppHost.install(app, 12430);
        // Without watching to the end the first ad gives no reward; the replay button on the page
        // then shown starts an ad that is watched through.
        VApp.watchToEnd = false;
        showAd(0);
        VAppHost.answerAds(app);
        idle(1);
        VApp.watchToEnd = true;
        click("v_fragment_ad_replay_retry");
        VAppHost.answerAds(app);
        idle(1);
        assertEquals(List.of("reward 0"), results);

        // With both the game's and VApp's ad config empty, init fails; after four seconds the
        // failure tips page is up, and its exit gives error 2.
        Reflect.on(ChapterAdManager.getInstance()).set("gameAdConfig", "");
        VApp.adConfig = "";
        showAd(0);
        idle(4);
        click("v_fragment_ad_init_fail_tips_exit");
        assertEquals(List.of("reward 0", "error 2"), results);
    }

    @Test
    public void adErrorsReachOnError() {
        showAd(1);
        // the first call's own work may outlast the interval on a cold start: count it from now
        Reflect.on(AdService.getInstance()).set("lastCallTime", System.currentTimeMillis());
        VGameAd.getAdService().showAd(1, adListener());
        idle(1);
        showAd(0);
        click("v_fragment_vapp_not_support_tips_exit");
        assertEquals("not installed, too frequent, not installed after the tips",
                List.of("error 162701103", "error 162701102", "error 162701103"), results);

        results.clear();
        VAppHost.install(app, 11000);
        showAd(4);
        Reflect.onClass(KeepAliveHelper.class).set("instance", null);
        // Dropping the KeepAliveHelper instance and making the keep-alive action unbindable forces
        // a new bind that fails, so style 1 also ends in 162701104.
        shadowOf(app).declareActionUnbindable("com.sample.server.action.KEEPALIVE_SERVICE");
        showAd(1);
        Reflect.onClass(SdkInitManager.class).set("initSucceeded", false);
        showAd(0);
        assertEquals("V app too old for style 4, V app cannot be started, SDK not inited",
                List.of("error 162701104", "error 162701104", "error 162701100"), results);
    }

    @Test
    public void bannerShowsIsClickedAndCloses() {
        runInVApp();
        VAppHost.install(app, 12430);
        new VadInit().start();
        idle(1);
        // The one-element array lets the anonymous listener hand back the shown result, since a
        // captured local must be effectively final.
        BannerAdResult[] shown = new BannerAdResult[1];
        IBannerListener listener = new IBannerListener() {
            @Override public void onAdShow(BannerAdResult result) { shown[0] = result; results.add("show"); }
            @Override public void onAdClicked() { results.add("click"); }
            @Override public void onAdClosed() { results.add("close"); }
            @Override public void onAdShowFail(int code, String msg) { results.add("fail " + code); }
        };
        VGameAd.getAdService().showBanner(1, listener);
        idle(1);
        // The click in results comes from VApp, not from this test; close() then ends the banner.
        assertEquals(1, shown[0].location);
        shown[0].close();
        idle(1);
        // The timer reset keeps the second showBanner from being refused as too soon; it is still
        // expected to fail with 162701109.
        Reflect.on(BannerAdService.getInstance()).set("lastRequestTime", 0L);
        VGameAd.getAdService().showBanner(2, listener);
        idle(1);
        assertEquals(List.of("show", "click", "close", "fail 162701109"), results);
    }

    @Test
    public void splashShowsOnceAfterNewUserProtectionAndAlwaysEndsInTheGamePage() {
        ISplashListener listener = new ISplashListener() {
            @Override public void onAdShow() { results.add("show"); }
            @Override public void onAdClicked() { results.add("click"); }
            @Override public void onAdClosed() { results.add("close"); }
            @Override public void onAdSkip() { results.add("skip"); }
            @Override public void onAdShowFail(int code, String msg) { results.add("fail " + code); }
            @Override public void onJumpGamePage() { results.add("game"); }
        };
        // A failing splash still ends in onJumpGamePage, here after 162701106.
        VGameAd.getAdService().showSplashAd(listener);
        idle(1);
        assertEquals("not in the V app", List.of("fail 162701106", "game"), results);

        results.clear();
        runInVApp();
        VAppHost.install(app, 12430);
        new VadInit().start();
        idle(1);
        // Three requests, with the timer reset each time: the first is refused with 162701107, the
        // second is shown, clicked and closed, and the third is refused with 162701108; each ends
        // in the game page.
        for (int i = 0; i < 3; i++) {
            Reflect.on(SplashAdService.getInstance()).set("lastRequestTime", 0L);
            VGameAd.getAdService().showSplashAd(listener);
            idle(1);
            VAppHost.answerAds(app);
            idle(1);
        }
        assertEquals(List.of("fail 162701107", "game", "show", "click", "close", "game", "fail 162701108", "game"), results);
    }
}
