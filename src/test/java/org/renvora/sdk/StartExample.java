/*
 * Runs the whole start-up as one test and prints the steps with [host], [game] and [player] tags.
 * The host creates the manifest's providers, the game activity and a local SdkServer. The game
 * hands xfxsdk its plugin and channel and starts it, and the player agrees and grants permissions
 * in PrivacyMainActivity. With -DneedAuth=true it then waits for the licence check. VGameCore.init
 * follows; a polling loop answers its permission prompts and privacy page until a callback
 * arrives. Finally it makes the JS ad and info calls and a login, and saves the laid-out screen to
 * target/start.png.
 */
package org.renvora.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import backend.SdkServer;
import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.bytedance.sdk.permission.dynamic_permission.ui.DynamicPermissionDelegateActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.Permission.PermissionChecker;
import org.renvora.sdk.pf.PlainAdPlugin;
import org.renvora.sdk.pf.PlainChannel;
import org.renvora.sdk.privacy.PrivacyMainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric is the host, this class plays the game. Run it with
 * mvn -B test -Dtest=StartExample (add -DneedAuth=true for the licence check).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        // Host: a device with an id launches the game's activity.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2e7b41a8");
        // Host: the process starts with the manifest's providers, among them the SDK's pre-init.
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // The SDK's server: the backend replacement on this machine.
        NetHelper.setBaseUrl(SdkServer.start().baseUrl());
        System.out.println("[host] SDK server at " + NetHelper.getBaseUrl());

        // Game: hands in its ad plugin and login channel and starts the wrapper.
        xfxsdk.setPlugin(new PlainAdPlugin());
        xfxsdk.setChannel(new PlainChannel());
        // Boolean.getBoolean reads the system property, so this is false unless -DneedAuth=true is
        // given.
        boolean needAuth = Boolean.getBoolean("needAuth");
        xfxsdk.init(game, true, result -> System.out.println("[game] xfxsdk init callback: '" + result + "'"), needAuth);

        // Player: agrees in the consent dialog and grants the permissions asked for.
        PrivacyMainActivity gate = Robolectric.buildActivity(PrivacyMainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // new int[n] is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every asked
        // permission is reported as granted.
        gate.onRequestPermissionsResult(PermissionChecker.REQUEST_CODE, asked, new int[asked.length]);
        shadowOf(Looper.getMainLooper()).idle();
        if (needAuth) {
            // Polls up to 200 times 100 ms, 20 s, for the check to null the plugin; if it is still
            // set after that, the check counts as passed.
            for (int i = 0; i < 200 && _xfxsdk.plugin != null; i++) {
                Thread.sleep(100);
            }
            System.out.println("[game] licence check: " + (_xfxsdk.plugin == null ? "refused, ad plugin disabled" : "passed"));
        }

        // Game: starts the SDK core; the player answers its consent page and the system's permission prompt until init answers.
        final String[] sdkInit = new String[1];
        VGameCore.init(game, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String userUniqueId) {
                sdkInit[0] = "success, did " + did + ", iid " + iid + ", ssid " + ssid + ", user unique id " + userUniqueId;
            }

            @Override
            public void onInitFailed(int code, String message) {
                sdkInit[0] = "failed " + code + ": " + message;
            }
        });
        // Up to 800 rounds, each moving 100 ms of virtual time, answering whatever the SDK shows
        // until one of the init callbacks fires.
        for (int i = 0; i < 800 && sdkInit[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent system = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (system != null && system.getComponent() != null
                    && DynamicPermissionDelegateActivity.class.getName().equals(system.getComponent().getClassName())) {
                // The system's permission prompt: the player allows all it asks for.
                DynamicPermissionDelegateActivity prompt = Robolectric.buildActivity(DynamicPermissionDelegateActivity.class, system).setup().get();
                ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
                System.out.println("[player] allows " + Arrays.toString(request.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // All-zero grant results again report every requested permission as granted.
                prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            }
            Dialog page = ShadowDialog.getLatestDialog();
            // Looks for the agree button only on a showing dialog, and clicks it only once it is
            // visible.
            View agree = page == null || !page.isShowing() ? null : page.findViewById(ResUtils.getViewId("lg_privacy_policy_agree"));
            if (agree != null && agree.isShown()) {
                System.out.println("[player] agrees to the SDK's privacy policy");
                agree.performClick();
            }
            Thread.sleep(25);
        }
        System.out.println("[game] VGameCore init callback: " + sdkInit[0]);

        // Game JS: ads, login and info.
        if (_xfxsdk.plugin != null) {
            SdkHelper.JS_showBanner("");
            SdkHelper.JS_showNative("");
            SdkHelper.JS_showReward("");
        }
        xfxsdk.login(null);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[game] version " + SdkHelper.JS_getVersionName() + " (" + SdkHelper.JS_getVersionCode()
                + "), pf " + SdkHelper.JS_getPF() + ", adsupport " + SdkHelper.JS_getAdSupport());
        // The bridge keeps the scripts the SDK sent to the engine, so their count and content show
        // what the game would have received.
        System.out.println("[game] the engine received " + Cocos2dxJavascriptJavaBridge.scripts.size() + " scripts: " + Cocos2dxJavascriptJavaBridge.scripts);

        View screen = game.getWindow().getDecorView();
        // The decor view is measured and laid out at 480 by 800 before drawing, matching the
        // bitmap size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // PNG is lossless, so the quality value 100 does not change the output; try-with-resources
        // closes the file.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screen saved to target/start.png");
    }
}
