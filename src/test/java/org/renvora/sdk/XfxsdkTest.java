/*
 * Tests the SDK's Android glue under Robolectric: the privacy and permission gate in front of
 * init, JS-facing helpers that forward ad calls to a plugin, and results sent back to the game's
 * JS or to Java callbacks. Every test drives the static xfxsdk and _xfxsdk state through one
 * GameActivity and a RecordingPlugin that logs each call as a string. setUp resets that static
 * state before each test. Results arrive in two ways: through the results list, and through the
 * script log of Cocos2dxJavascriptJavaBridge. Posted work only runs once idle() drains the main
 * looper.
 */
package org.renvora.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvora.sdk.Helper.JsHelper;
import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.pf.SdkChannel;
import org.renvora.sdk.privacy.PrivacyMainActivity;
import org.renvora.sdk.privacy.PrivacyPolicyActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode sends Bitmap creation and PNG compression through Android's real graphics
 * code. The album and share test depends on this to write a real image file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XfxsdkTest {
    /**
     * The write permission comes before the read permission. The gate's request is compared with
     * assertArrayEquals, so the gate must ask in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private GameActivity game;
    /**
     * Replaced in every setUp, so its call log only holds calls made after setPlugin in the same
     * test.
     */
    private RecordingPlugin plugin;
    /**
     * Collects the strings passed to the init callback and to the Java reward and message
     * callbacks.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        // All of this is static, so without a reset a script, web view, channel, platform or
        // reward callback from an earlier test would still be there.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        _xfxsdk.webView = null;
        _xfxsdk.channel = null;
        xfxsdk.setPlatform("cocos");
        xfxsdk.setRewardCallback(null, null);
        // The activity is built before setPlugin. Lifecycle calls made while it is set up
        // therefore never reach this test's RecordingPlugin.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        plugin = new RecordingPlugin();
        xfxsdk.setPlugin(plugin);
        xfxsdk.setContext(game);
    }

    /**
     * Calls init with the given needAuth and expects the next started activity to be
     * PrivacyMainActivity. It then builds that activity from the same Intent so any extras carry
     * over, and returns it fully set up.
     */
    private PrivacyMainActivity startGate(boolean needAuth) {
        xfxsdk.init(game, true, results::add, needAuth);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PrivacyMainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyMainActivity.class, started).setup().get();
    }

    /**
     * Runs everything posted to the main looper. Tests call it before checking scripts or
     * callbacks that are delivered through posted tasks.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initRunsBehindConsentAndPermissionOnce() {
        PrivacyMainActivity gate = startGate(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tips text in the consent dialog must contain the policy title in book-title marks.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText().toString().contains("《隐私政策》"));
        // Nothing reaches the init callback until consent and the permission step are done.
        assertTrue(results.isEmpty());

        dialog.findViewById(R.id.btn_enter).performClick();
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(STORAGE, asked);
        // The result array alone does not change checkSelfPermission, so the shadow application is
        // also told that both permissions are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Request code 1001 must match the code the gate used for its request.
        gate.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(1, results.size());
        assertEquals(1, plugin.calls.stream().filter("init"::equals).count());
        assertTrue(gate.isFinishing());
        // The cocos layout of the game gains exactly one child as a result of the successful init.
        assertEquals(1, game.getLayout().getChildCount());

        // Consent and the permission step are remembered: the next start goes straight through.
        startGate(false);
        // The gate is still started, but just setting it up delivers the second result, with no
        // dialog click.
        assertEquals(2, results.size());
    }

    @Test
    public void deniedPermissionStillProceedsOnce() {
        PrivacyMainActivity gate = startGate(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        // No grant goes to the shadow application, so both the system state and the result array
        // say denied. The init callback must still fire exactly once.
        gate.onRequestPermissionsResult(1001, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, results.size());
    }

    @Test
    public void refusingConsentEndsTheApp() {
        startGate(false);
        // Swaps in a SecurityManager whose checkExit records the status and throws. This way
        // System.exit surfaces as an exception instead of ending the test JVM. The empty
        // checkPermission allows every other check, including the restore in finally.
        SecurityManager before = System.getSecurityManager();
        final int[] status = {0};
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int code) { status[0] = code; throw new SecurityException("exit"); }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
            fail("the app should end");
        } catch (SecurityException expected) {
            // The exit button must end the process with status -1.
            assertEquals(-1, status[0]);
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(game.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void licenceCheckRefusesAndDisablesThePlugin() throws Exception {
        startGate(true);
        // With needAuth set, the plugin is cleared some time after init returns. The loop polls
        // every 100 ms, stops as soon as the field is null, and gives up after about 20 s, which
        // leaves the assertion to fail.
        for (int i = 0; i < 200 && _xfxsdk.plugin != null; i++) {
            Thread.sleep(100);
        }
        assertNull(_xfxsdk.plugin);
    }

    @Test
    public void jsAdCallsFallBackToTheManifestIds() {
        // An empty id makes each call fall back to the position id from the test manifest, for
        // example "" becomes banner_pos_1. A non-empty id such as own_id is passed through
        // unchanged. The plugin logs each call as name:id, in call order.
        SdkHelper.JS_showBanner("");
        SdkHelper.JS_showInterstitial("");
        SdkHelper.JS_showNative("");
        SdkHelper.JS_showReward("");
        SdkHelper.JS_showAllScreenVideo("");
        SdkHelper.JS_showReward("own_id");
        SdkHelper.JS_closeBanner();
        SdkHelper.JS_closeNative();
        assertEquals(List.of("showBanner:banner_pos_1", "showInterstitial:interstitial_pos_1", "showNative:native_pos_1",
                "showReward:reward_pos_1", "showAllScreenVideo:screen_video_pos_1", "showReward:own_id", "closeBanner", "closeNative"), plugin.calls);
    }

    @Test
    public void resultsReachTheGameJsOrTheJavaCallbacks() {
        // The single quote in the login value is escaped for the JS string literal. The value it's
        // becomes 'it\'s' in the script, written 'it\\'s' in Java.
        SdkHelper.nativeLoginSuccess("it's");
        // setUp cleared the Java reward callbacks, so closing and verifying a reward ad go to the
        // game's JS as scripts.
        SdkHelper.nativeCloseRewardAd();
        SdkHelper.nativeVerifyRewardAd();
        idle();
        assertEquals(List.of("xfx.GChannel.jniLoginSuccess('it\\'s')", "xfx.GAd.jniRewardAdClose()", "xfx.GAd.jniRewardAdVerify()"),
                Cocos2dxJavascriptJavaBridge.scripts);

        // Once Java callbacks are set, verify runs the first one and close runs the second. The
        // script count stays at 3, so nothing more goes to JS.
        xfxsdk.setRewardCallback(() -> results.add("reward"), () -> results.add("closed"));
        SdkHelper.nativeVerifyRewardAd();
        SdkHelper.nativeCloseRewardAd();
        idle();
        assertEquals(List.of("reward", "closed"), results);
        assertEquals(3, Cocos2dxJavascriptJavaBridge.scripts.size());
    }

    @Test
    public void channelLogin() {
        // The expected "true:true" needs init to have run before login, and login to pass isAuto
        // as true.
        xfxsdk.setChannel(new SdkChannel() {
            boolean ready;
            @Override public void init() { ready = true; }
            @Override public void login(boolean isAuto, XfxCallback cb) { cb.run(ready + ":" + isAuto); }
        });
        xfxsdk.login(results::add);
        assertEquals(List.of("true:true"), results);
    }

    @Test
    public void webViewOpensWithTheBridgeAndClosesFromThePage() {
        // initSuccess is called first because the web view is attached to _xfxsdk.webViewLayout.
        _xfxsdk.initSuccess();
        SdkHelper.JS_openWebView("about:blank");
        WebView webView = _xfxsdk.webView;
        assertNotNull(webView);
        assertSame(_xfxsdk.webViewLayout, webView.getParent());
        // A second open while a web view is showing must keep the same WebView instance.
        SdkHelper.JS_openWebView("about:blank");
        assertSame(webView, _xfxsdk.webView);

        // Closing from the page bridge is posted. After idle, the view is detached and cleared,
        // the banner and native ads are closed, and one closeWebView event is emitted to the game.
        new JsHelper().closeWebView();
        idle();
        assertNull(_xfxsdk.webView);
        assertEquals(0, _xfxsdk.webViewLayout.getChildCount());
        assertTrue(plugin.calls.containsAll(List.of("closeBanner", "closeNative")));
        assertEquals(List.of("cc.game.emit('closeWebView')"), Cocos2dxJavascriptJavaBridge.scripts);
    }

    @Test
    public void appAndDeviceInfoForJs() {
        // Robolectric's Settings store supplies the ANDROID_ID that JS_getUniqueId is expected to
        // return.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals(1, SdkHelper.JS_getVersionCode());
        assertEquals("1.0", SdkHelper.JS_getVersionName());
        assertEquals("android", SdkHelper.JS_getPF());
        assertEquals("1", SdkHelper.JS_getAdSupport());
        assertEquals("a1b2c3", SdkHelper.JS_getUniqueId());
        // Meta-data keys begin with an underscore, and both lookups read the same manifest values
        // the ad calls fall back to.
        assertEquals("reward_pos_1", SdkHelper.getMetaData("_rewardPosId"));
        assertEquals("banner_pos_1", SdkHelper.getMetaDataWithApplication(game, "_bannerPosId"));
    }

    @Test
    public void albumShareLinkAndPrivacyPages() throws Exception {
        File image = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The directory and the file name are passed separately. The first broadcast must be a
        // media-scanner scan of the joined absolute path.
        SdkHelper.JS_saveToAlbum(image.getParent(), image.getName());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(image.getAbsolutePath(), scan.getData().getPath());

        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new android.content.pm.ActivityInfo();
        target.activityInfo.packageName = "share.target";
        target.activityInfo.name = "Share";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(send, target);
        SdkHelper.JS_shareImage(image.getAbsolutePath());
        Intent shared = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://org.renvora.sdk.fileprovider/root" + image.getAbsolutePath(),
                shared.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        SdkHelper.JS_skip("https://game.example/news");
        assertEquals("https://game.example/news", shadowOf(game).getNextStartedActivity().getDataString());
        SdkHelper.JS_openPrivacy();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        SdkHelper.JS_auth();
        assertEquals(PrivacyMainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backKeyLifecycleAndMessages() {
        // The back key is consumed and opens an exit dialog with the expected title. Pressing its
        // positive button leaves the activity running in this test.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(exit).getTitle().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(game.isFinishing());

        List<String> channel = new ArrayList<>();
        // Only resume, stop and destroy are overridden here, so the channel log has no pause
        // entry.
        xfxsdk.setChannel(new SdkChannel() {
            @Override public void init() { }
            @Override public void login(boolean isAuto, XfxCallback cb) { }
            @Override public void onResume() { channel.add("onResume"); }
            @Override public void onStop() { channel.add("onStop"); }
            @Override public void onDestory() { channel.add("onDestory"); }
        });
        xfxsdk.onResume();
        xfxsdk.onPause();
        xfxsdk.onStop();
        xfxsdk.onDestory();
        Intent pick = new Intent("pick");
        // Request code 7 with resultCode 0 must reach the plugin as onActivityResult:7. It is the
        // third plugin call, right after onResume and onPause.
        game.startActivityForResult(pick, 7);
        shadowOf(game).receiveResult(pick, 0, null);
        assertEquals(List.of("onResume", "onPause"), plugin.calls.subList(0, 2));
        assertEquals("onActivityResult:7", plugin.calls.get(2));
        assertEquals(List.of("onResume", "onStop", "onDestory"), channel);

        // The fourth argument is empty. Pressing the positive button runs only the first callback,
        // after idle.
        xfxsdk.showMessage("标题", "内容", "确定", "", () -> results.add("ok"), () -> results.add("other"));
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("ok"), results);
    }

    @Test
    public void unityGameUsesItsOwnActivity() {
        GameActivityUntiy unity = Robolectric.buildActivity(GameActivityUntiy.class).setup().get();
        FrameLayout frame = new FrameLayout(unity);
        // The Unity activity gets its FrameLayout from outside, and the SDK is switched to the
        // unity platform and this activity.
        unity.setFrameLayout(frame);
        xfxsdk.setPlatform("unity");
        xfxsdk.setContext(unity);
        _xfxsdk.initSuccess();
        // Unlike the cocos case, initSuccess adds nothing to this frame, but the plugin's init
        // still runs exactly once.
        assertEquals(0, frame.getChildCount());
        assertEquals(List.of("init"), plugin.calls);

        // A null close callback is allowed. Verifying the reward still reaches the Java reward
        // callback.
        xfxsdk.setRewardCallback(() -> results.add("reward"), null);
        SdkHelper.nativeVerifyRewardAd();
        idle();
        assertEquals(List.of("reward"), results);
        unity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("退出确认", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
