/*
 * Covers SDK start-up: the content provider's pre-init, then VGameCore.init reporting to a Result
 * callback. Before each test, processStart points NetHelper at one shared SdkServer and clears
 * SdkInitManager's flags by reflection. It recreates the provider and an activity, stores the
 * consent and grants permissions, so every test starts as a fresh process. The tests check the
 * state pre-init loads, the order of init's server requests and the success ids. They also check
 * the refusal codes for a second call (-3), a concurrent call (-2), each missing precondition (-4)
 * and no network (-1).
 */
package com.ss.union.game.sdk.v.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;

import backend.SdkServer;
import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import org.joor.Reflect;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK start: the provider's pre-init, then the game's VGameCore.init through the chain. */
@RunWith(RobolectricTestRunner.class)
public class VGameCoreInitTest {
    /**
     * Started once for the class, so its request log gathers traffic across tests; the order test
     * clears it first.
     */
    private static SdkServer server;
    private Application app;

    /** What the game's callback got: the ids on success, or the failure code. */
    static class Result implements LGSdkInitCallback {
        volatile String did;
        volatile Integer code;
        volatile String message;

        @Override
        public void onInitSuccess(String did, String iid, String ssid, String userUniqueId) {
            this.did = did;
        }

        @Override
        public void onInitFailed(int code, String message) {
            // message is written before the volatile code, so once done() sees code set, message
            // is visible too.
            this.message = message;
            this.code = code;
        }

        /**
         * True once either callback has run.
         */
        boolean done() {
            return did != null || code != null;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start();
    }

    @Before
    public void processStart() {
        app = RuntimeEnvironment.getApplication();
        NetHelper.setBaseUrl(server.baseUrl());
        // Without this reset a test after a successful init would be refused with -3, as the order
        // test's second call shows.
        Reflect.onClass(SdkInitManager.class).set("initSucceeded", false).set("isInitializing", false);
        // The host creates the manifest's provider at process start; the game's activity follows.
        Robolectric.buildContentProvider(LGSDKInitContentProvider.class).create();
        Robolectric.buildActivity(Activity.class).setup();
        // The player agreed before and the SDK's permissions are granted: no page waits.
        SpUtils.getInstance("lg_init_config").putBoolean("key_is_agree_privacy_policy", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Result init(Context context) {
        Result result = new Result();
        VGameCore.init(context, result);
        return result;
    }

    /**
     * Up to 600 rounds of idling the main looper and sleeping 25 ms, about 15 s real time, until
     * every given result is done; otherwise fails.
     */
    private static void await(Result... results) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean all = true;
            for (Result r : results) all &= r.done();
            if (all) return;
            Thread.sleep(25);
        }
        fail("no init result");
    }

    /**
     * Returns the index of the first request with exactly this path, or -1, so positions show the
     * order of init's calls.
     */
    private static int firstRequest(String path) {
        for (int i = 0; i < server.requests.size(); i++) {
            if (server.requests.get(i).path.equals(path)) return i;
        }
        return -1;
    }

    @Test
    public void providerPreInitLoadsWhatInitChecks() {
        assertSame(app, ContextProvider.getContext());
        assertEquals("vapp", ConfigManager.AppInfoConfig.getAppChannel());
        assertEquals("100001", AppIdManager.getLgAppId());
        assertNotNull(NetHelper.getParams());
    }

    @Test
    public void initRunsTheStepsInOrderToSuccessWithTheAnalyticsIdsThenRefusesASecondCall() throws Exception {
        server.requests.clear();
        Result first = init(app);
        await(first);

        assertNull(first.code);
        assertEquals(AppLog.getDid(), first.did);
        assertFalse(first.did.isEmpty());
        assertTrue(VGameCore.isSdkInitSuccess());
        // Privacy (1), uid (5), app id (8) and options (9) reached the server in the chain's order.
        int privacy = firstRequest("/game_sdk/light_game/init_config");
        int uid = firstRequest("/game_sdk/light_game/device_user");
        int options = firstRequest("/game_sdk/light_game/app_config");
        // privacy >= 0 proves the privacy request was made at all; app_id only has to come after
        // device_user, with no order against app_config.
        assertTrue(privacy >= 0 && privacy < uid && uid < options);
        assertTrue(firstRequest("/game_sdk/light_game/app_id") > uid);

        Result second = init(app);
        await(second);
        // A call after a successful init answers -3.
        assertEquals(Integer.valueOf(-3), second.code);
    }

    @Test
    public void aCallDuringInitIsRefusedAndTheFirstStillSucceeds() throws Exception {
        Result a = init(app);
        Result b = init(app);
        await(a, b);
        // Either call may win; the other must answer -2, and the winner must succeed.
        assertTrue((a.did != null && Integer.valueOf(-2).equals(b.code)) || (b.did != null && Integer.valueOf(-2).equals(a.code)));
    }

    /** The game as built without the given resource. */
    private Context without(final String resource) {
        final Resources res = app.getResources();
        final Resources lacking = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                return resource.equals(name) ? 0 : super.getIdentifier(name, defType, defPackage);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return lacking;
            }
        };
    }

    /**
     * Passes the actual message as the assertion text, so a failure shows what init said.
     */
    private static Result refused(Context context, int code, String says) throws InterruptedException {
        Result result = init(context);
        await(result);
        assertEquals(Integer.valueOf(code), result.code);
        assertTrue(result.message, result.message.contains(says));
        return result;
    }

    @Test
    public void eachInitCheckRefusesWithItsCode() throws Exception {
        // Each precondition answers -4, with a message naming the check.
        refused(null, -4, "context = null");
        refused(without("lg_app_id"), -4, "lg_app_id = null");
        refused(without("lg_app_name"), -4, "lg_app_name = null");
        refused(without("lg_app_channel"), -4, "lg_app_channel = null");
        // The parsed app id config is nulled to force "parse failed", then restored so later tests
        // find it.
        Object ids = Reflect.onClass(AppIdManager.class).get("appIdConfig");
        Reflect.onClass(AppIdManager.class).set("appIdConfig", null);
        refused(app, -4, "parse failed");
        Reflect.onClass(AppIdManager.class).set("appIdConfig", ids);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network init answers -1; the empty text matches any message.
        shadowOf(cm).setActiveNetworkInfo(null);
        refused(app, -1, "");
        assertFalse(VGameCore.isSdkInitSuccess());
    }
}
