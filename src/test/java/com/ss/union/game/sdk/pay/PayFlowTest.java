/*
 * Drives the account and no-account pay services inside Robolectric against a local SdkServer.
 * setUp points NetHelper at a fresh server, runs SDK init once per JVM, reloads configs, resets
 * Alipay's PayTask to unpaid and waits out the services' one-second throttles. Each test then
 * saves a User straight into UserStorage, calls a pay method and clicks through the dialogs or
 * cashier WebView the SDK shows. Results reach one shared callback as "code|msg" strings. The test
 * checks them against the server's request log and its pay state (orders, minors, coins).
 * tearDownClass clears the static SDK state so later classes start uninitialised.
 */
package com.ss.union.game.sdk.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.v.core.VGameCore;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.account.UserStorage;
import backend.PayDesk;
import backend.SdkServer;
import sdk.info.ClientEnv;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Pay from the program's start: the SDK inited against the backend replacement, a test user. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /**
     * Started anew in every setUp, so its orders, minors, coins and request log hold only the
     * current test's traffic.
     */
    private SdkServer server;
    /**
     * Built per test; the weixin test cycles it through pause and resume after marking the order
     * paid, before it waits for the result.
     */
    private ActivityController<Activity> controller;
    /**
     * Thread-safe list, because the test polls it while pay callbacks may be added from another
     * thread.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Each result is stored as code, a bar, then message, e.g. code 0 with message "支付成功" becomes
     * "0|支付成功"; tests split on the bar to read the code alone.
     */
    private final LGPayCallback callback = (code, msg) -> results.add(code + "|" + msg);

    /**
     * Polls up to 200 rounds. Each round advances the main looper by 50 ms of virtual time and
     * sleeps 20 ms of real time so background work can progress, at most about 10 s virtual and 4
     * s real. A last idle flushes posted work, and the assertion fails the test if the condition
     * never became true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Past both one-second throttles of the services. */
    private static void pause() throws InterruptedException {
        // Real time and the shadow clock both move 1.1 s, 100 ms beyond a second, so a throttle
        // measured on either clock has expired.
        Thread.sleep(1100);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.init(app);
        server = SdkServer.start();
        // Must precede init and every pay call, so all SDK requests reach this test's server.
        NetHelper.setBaseUrl(server.baseUrl());
        controller = Robolectric.buildActivity(Activity.class).setup();
        // Init runs only in the first test of the JVM; later tests find the flag already set and
        // reuse that init, and tearDownClass clears it after the class.
        if (!VGameCore.isSdkInitSuccess()) {
            // The host starts the SDK's provider; the player agreed to the consent earlier and granted the permissions.
            Robolectric.setupContentProvider(LGSDKInitContentProvider.class);
            app.getSharedPreferences("lg_init_config", 0).edit().putBoolean("key_is_agree_privacy_policy", true).commit();
            // Grants exactly the permissions listed in the SDK's lg_permission_request array, so
            // init does not stop on a permission prompt.
            shadowOf(app).grantPermissions(app.getResources().getStringArray(org.renvora.sdk.R.array.lg_permission_request));
            // The callbacks are empty because completion is detected by polling isSdkInitSuccess.
            VGameCore.init(controller.get(), new LGSdkInitCallback() {
                @Override public void onInitSuccess(String did, String iid, String ssid, String uuid) { }
                @Override public void onInitFailed(int code, String msg) { }
            });
            waitFor(VGameCore::isSdkInitSuccess);
        }
        ConfigManager.loadAllConfigs();
        // Keeps the Alipay leg answering unpaid, which the cancel assertions below expect.
        PayTask.setPaid(false);
        // Keeps a pay call made by the previous test from throttling the first call of this one.
        pause();
    }

    @AfterClass
    public static void tearDownClass() {
        // Resets the static state the tests set: the init flag, the virtual-environment flag set
        // by the coin test, the AppLog ids and the stored user.
        org.joor.Reflect.onClass(SdkInitManager.class).set("initSucceeded", false);
        org.joor.Reflect.onClass(ClientEnv.class).set("runningInVirtual", false);
        org.joor.Reflect.onClass(com.bytedance.applog.AppLog.class).set("did", null).set("iid", null);
        UserStorage.clearUser();
    }

    /**
     * Logs in without network by saving a GUEST user directly. The token is "token-" plus the open
     * id, which the create_order check relies on. The open id is returned so a caller can add it
     * to the server's minors or coins.
     */
    private static String login(String openId, boolean verified, boolean adult) {
        User user = new User();
        user.open_id = openId;
        user.token = "token-" + openId;
        user.login_type = "GUEST";
        user.is_identify_validated = verified;
        user.is_adult = adult;
        UserStorage.saveUser(user);
        return openId;
    }

    private void tryPay(long amount) {
        // The nanoTime suffix gives each call its own cp order id.
        LGPayManager.getPayService().tryPay("cp-" + System.nanoTime(), "60 gems", amount,
                "https://game.example/notify", "gems60", null, 0, 0, null, callback);
    }

    private static View view(Dialog dialog, String id) {
        // Resolves the id by name in the dialog's own package, so the test needs no generated R
        // constants for the pay layouts.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    private static WebView cashDesk() {
        // Callers check getLatestDialog for null first, since before any dialog exists this lookup
        // has nothing to search.
        return (WebView) view(ShadowDialog.getLatestDialog(), "lg_pay_web_view");
    }

    @Test
    public void queryPaySupportAnswersEachCode() throws Exception {
        List<String> codes = new CopyOnWriteArrayList<>();
        UserStorage.clearUser();
        LGPayManager.getPayService().queryPaySupport(600, (code, msg) -> codes.add("" + code));
        login("open-adult", true, true);
        LGPayManager.getPayService().queryPaySupport(0, (code, msg) -> codes.add("" + code));
        LGPayManager.getPayService().queryPaySupport(600, (code, msg) -> codes.add("" + code));
        waitFor(() -> codes.size() == 3);
        server.pay.minors.add(login("open-minor", true, false));
        LGPayManager.getPayService().queryPaySupport(600, (code, msg) -> codes.add("" + code));
        waitFor(() -> codes.size() == 4);
        assertEquals(List.of("101", "4", "0", "-1"), codes);
        assertEquals("open-minor", server.requests.get(server.requests.size() - 1).params.get("user_id"));
    }

    @Test
    public void generatedSignsCarryTheUserAndTheSignAndTryPayTakesThem() throws Exception {
        login("open-sign", true, true);
        String signed = LGPayManager.getPayService().generateSign("app", "cp-1", "gems", "600",
                "https://game.example/notify", "p1", null, 0, 0, null, null);
        JSONObject order = new JSONObject(signed);
        assertEquals("open-sign", order.getString("open_id"));
        assertTrue(order.getString("sign").matches("[0-9a-f]{32}"));
        // The signed order is what the second form of tryPay takes.
        LGPayManager.getPayService().tryPay(signed, callback);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && cashDesk() != null);
        assertTrue(server.pay.orders.values().stream().anyMatch(o -> "open-sign".equals(o.optString("user"))));
        JSONObject noAccount = new JSONObject(PayNoAccountManager.getPayNoAccountService().generateSignNoAccount(
                "cp-user", "cp-2", "gems", "600", "https://game.example/notify", "p1", null, 0, 0, null, null));
        assertEquals("cp-user", noAccount.getString("cp_user_id"));
        assertTrue(noAccount.getString("sign").matches("[0-9a-f]{32}"));
    }

    @Test
    public void tryPayCreatesTheOrderOpensTheCashDeskAndAlipayAnswersUnpaid() throws Exception {
        login("open-pay", true, true);
        tryPay(600);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && cashDesk() != null);
        JSONObject order = server.pay.orders.values().stream().filter(o -> "open-pay".equals(o.optString("user"))).findFirst().get();
        SdkServer.Request create = server.requests.stream().filter(r -> r.path.endsWith("/light_game/trade/create_order")).reduce((a, b) -> b).get();
        assertEquals("token-open-pay", create.params.get("token"));
        String orderNo = order.getString("order_no");
        WebView web = cashDesk();
        assertEquals(server.baseUrl() + "/game_sdk/pay/cashier?order_no=" + orderNo, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?order_no=" + orderNo);
        waitFor(() -> !results.isEmpty());
        // Waits again after the first result, so a second callback would land in results and break
        // the single-element assertion.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("104|1---6001:用户中途取消"), results);
        assertEquals("UNPAID", order.getString("trade_status"));
    }

    @Test
    public void weChatPayIsPaidOnlyWhenTheOrderIsSetPaid() throws Exception {
        login("open-wx", true, true);
        tryPay(600);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && cashDesk() != null);
        String orderNo = server.pay.orders.values().stream().filter(o -> "open-wx".equals(o.optString("user"))).findFirst().get().getString("order_no");
        WebView web = cashDesk();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?order_no=" + orderNo);
        // The server marks the order paid after the weixin link is opened. The pause and resume
        // that follow come before the wait, and the result is 0 with PAID.
        server.pay.setPaid(orderNo);
        controller.pause().resume();
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("0|2---PAID:支付成功"), results);
    }

    @Test
    public void withoutLoginTryPayAnswers101() throws Exception {
        UserStorage.clearUser();
        tryPay(600);
        waitFor(() -> !results.isEmpty());
        // Only the code is checked; the message is not asserted.
        assertEquals(101, Integer.parseInt(results.get(0).split("\\|")[0]));
    }

    @Test
    public void anUnverifiedUserGetsTheRealNameTipsAndCancelAnswers104() throws Exception {
        // The user is not identity-verified, so the real-name tips appear before any order. Cancel
        // answers 104 with an empty message, and the server has no order for this user.
        login("open-unnamed", false, false);
        tryPay(600);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "lg_pay_tips_for_unnamed_go") != null);
        view(ShadowDialog.getLatestDialog(), "lg_pay_tips_for_unnamed_cancel").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("104|"), results);
        assertTrue(server.pay.orders.values().stream().noneMatch(o -> "open-unnamed".equals(o.optString("user"))));
    }

    @Test
    public void aMinorsRefusedOrderShowsTheMinorTipsThenTheCode() throws Exception {
        // The server refuses this minor's order. The minor tips stay up and no result is sent
        // until their close button is clicked, which then reports PayDesk.MINOR_REFUSED.
        server.pay.minors.add(login("open-young", true, false));
        tryPay(600);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "lg_pay_failed_tips_for_young_go") != null);
        assertTrue(results.isEmpty());
        view(ShadowDialog.getLatestDialog(), "lg_pay_failed_tips_for_young_close").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(PayDesk.MINOR_REFUSED, Integer.parseInt(results.get(0).split("\\|")[0]));
    }

    @Test
    public void coinPayIsOfferedWhenTheBalanceIsEnoughAndDeducts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("danjuan_virtual_machine_mark", "com.bd.ad.v.game.center");
        // Sets the manifest metadata that ClientEnv.initFromManifest reads, so the SDK treats the
        // app as running in the virtual environment and offers coin pay; tearDownClass resets
        // runningInVirtual.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        ClientEnv.initFromManifest(app);
        String user = login("open-coins", true, true);
        // Worked numbers: a balance of 100 and an amount of 600 leave 40, so this pay takes 60
        // coins.
        server.pay.coins.put(user, 100);
        tryPay(600);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "lg_pay_galaxy_exchange_or_pay_btn") != null);
        view(ShadowDialog.getLatestDialog(), "lg_pay_galaxy_exchange_or_pay_btn").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("0|支付成功"), results);
        assertEquals(40, (int) server.pay.coins.get(user));
    }

    @Test
    public void noAccountPayOpensTheCashDeskAnswersUnpaidAndRefusesASecondCallWithinASecond() throws Exception {
        UserStorage.clearUser();
        PayNoAccountManager.getPayNoAccountService().tryPayNoAccount("cp-user-9", "cp-" + System.nanoTime(), "gems", 600,
                "https://game.example/notify", "p1", null, 0, 0, null, callback);
        PayNoAccountManager.getPayNoAccountService().tryPayNoAccount("cp-user-9", "cp-x", "gems", 600,
                "https://game.example/notify", "p1", null, 0, 0, null, callback);
        // The second call is refused with 116 synchronously, so its result is results[0] before
        // the first call's result arrives. It is read before any wait.
        assertEquals(116, Integer.parseInt(results.get(0).split("\\|")[0]));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && cashDesk() != null);
        String orderNo = server.pay.orders.values().stream().filter(o -> "cp-user-9".equals(o.optString("user"))).findFirst().get().getString("order_no");
        WebView web = cashDesk();
        assertEquals(server.baseUrl() + "/game_sdk/pay/cashier?order_no=" + orderNo, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?order_no=" + orderNo);
        waitFor(() -> results.size() == 2);
        // The first call's Alipay cancel result arrives second, as results[1].
        assertEquals("104|1---6001:用户中途取消", results.get(1));
    }
}
