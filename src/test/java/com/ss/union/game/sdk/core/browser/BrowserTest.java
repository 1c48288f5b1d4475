/*
 * Drives the SDK's browser dialog under Robolectric against a local test server. It covers loading
 * a URL, the JavaScript bridge registered as game_js_obj, the back and close buttons, deeplinks
 * out to other activities and into the game, and the gate that keeps startBrowser shut until init
 * succeeds. Each test opens a page, lets the main looper run, and then finds the WebView inside
 * the dialog fragment tagged lg_dialog. The static init flag on SdkInitManager is reset by
 * reflection before and after each test so that one test's init does not carry into the next.
 */
package com.ss.union.game.sdk.core.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedService;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private Activity activity;
    private String pageUrl;

    @Before
    public void setUp() throws Exception {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        org.joor.Reflect.onClass(SdkInitManager.class).set("initSucceeded", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Any path the server serves will do here, because the tests only compare the URL the
        // WebView was asked to load.
        pageUrl = SdkServer.start().baseUrl() + "/game_sdk/light_game/app_config";
    }

    @After
    public void tearDown() {
        org.joor.Reflect.onClass(SdkInitManager.class).set("initSucceeded", false);
    }

    /**
     * Runs the main-looper tasks due within the next second, which lets fragment transactions and
     * posted callbacks settle before the test looks at the result.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns null once the dialog has been dismissed, and the tests use that to check that a page
     * has closed.
     */
    private DialogFragment host() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("lg_dialog");
    }

    private WebView openPage(String url) {
        BrowserFragment.open(url);
        idle();
        return host().getDialog().findViewById(ResUtils.getViewId("lg_browser_web_view"));
    }

    /**
     * A started intent may be recorded on the activity or on the application, depending on which
     * context started it, so both are checked in that order.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pageLoadsTheUrlAndItsJsReachesTheBridge() throws Exception {
        WebView webView = openPage(pageUrl);
        assertEquals(pageUrl, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        JSInterface js = (JSInterface) shadowOf(webView).getJavascriptInterface("game_js_obj");

        JSONObject info = new JSONObject(js.getAppInfo());
        assertEquals("Android", info.getString("os"));
        assertEquals(1460, info.getInt("sdk_version"));
        assertEquals("DEVICE", info.getString("account_type"));

        // isAppInstalled asks the package manager, so it turns true as soon as the shadow package
        // manager has the package installed.
        assertFalse(js.isAppInstalled("com.example.other"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        assertTrue(js.isAppInstalled("com.example.other"));

        // Only the two known schemes open; anything else is ignored.
        js.startDeeplink("https://elsewhere.example/x");
        assertNull(nextStarted());
        // A vgame link is accepted and started as ACTION_VIEW with the exact URI the page passed
        // in.
        js.startDeeplink("vgame://open?game=1");
        Intent deeplink = nextStarted();
        assertEquals(Intent.ACTION_VIEW, deeplink.getAction());
        assertEquals("vgame://open?game=1", deeplink.getDataString());
    }

    @Test
    public void innerDeeplinkReachesTheGameAndClosesThePage() {
        final List<String> received = new ArrayList<>();
        ValueAddedService.getInstance().registerDeeplinkInnerCallback(received::add);
        WebView webView = openPage(pageUrl);
        JSInterface js = (JSInterface) shadowOf(webView).getJavascriptInterface("game_js_obj");

        // The JSON carries the link for the game in to_cp and whether to close the page in
        // is_close; with false the link is delivered and the dialog stays open.
        js.startDeeplinkInner("{\"to_cp\":\"game://reward?id=7\",\"is_close\":false}");
        idle();
        assertEquals("[game://reward?id=7]", received.toString());
        assertNotNull(host());

        // With is_close true, the link still reaches the callback and the dialog is then
        // dismissed.
        js.startDeeplinkInner("{\"to_cp\":\"game://next\",\"is_close\":true}");
        idle();
        assertEquals(2, received.size());
        assertNull(host());

        // With the callback taken away, a deeplink is dropped.
        ValueAddedService.getInstance().registerDeeplinkInnerCallback(null);
        js.startDeeplinkInner("{\"to_cp\":\"game://lost\"}");
        idle();
        assertEquals(2, received.size());
    }

    @Test
    public void backGoesBackInThePageThenLeavesAndCloseCloses() {
        WebView webView = openPage(pageUrl);
        // The shadow WebView reports history as the test sets it, so back first steps back inside
        // the page rather than closing the dialog.
        shadowOf(webView).setCanGoBack(true);
        host().getDialog().findViewById(ResUtils.getViewId("lg_browser_back")).performClick();
        idle();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNotNull(host());

        shadowOf(webView).setCanGoBack(false);
        // With no history left, back leaves the page and dismisses the dialog.
        host().getDialog().findViewById(ResUtils.getViewId("lg_browser_back")).performClick();
        idle();
        assertNull(host());

        // A fresh page is opened because the previous dialog is already gone.
        webView = openPage(pageUrl);
        host().getDialog().findViewById(ResUtils.getViewId("lg_browser_close")).performClick();
        idle();
        assertNull(host());
        // Close destroys the WebView as well as dismissing the dialog, so the view does not
        // outlive it.
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void deeplinkForResultComesBackToTheDefaultHandler() {
        WebView webView = openPage(pageUrl);
        JSInterface js = (JSInterface) shadowOf(webView).getJavascriptInterface("game_js_obj");
        js.startDeeplinkForResult("vgame://bind");
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("vgame://bind", started.intent.getDataString());
        // The bridge's own request code is used, which is how the activity result is routed back
        // to its handler.
        assertEquals(JSInterface.Constants.REQUEST_CODE, started.requestCode);

        // Delivering RESULT_OK with a v_bind_msg extra makes the default handler show that message
        // as the common toast.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("v_bind_msg", "bound"));
        idle();
        android.view.View toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        assertEquals("bound", ((android.widget.TextView) toast.findViewById(ResUtils.getViewId("lg_toast_common_content"))).getText().toString());
    }

    @Test
    public void startBrowserOpensTheValidationPageOnlyAfterInit() throws Exception {
        // Before init the call opens nothing, so no dialog exists afterwards.
        ValueAddedService.getInstance().startBrowser("https://game.example/a?b=1");
        idle();
        assertNull(host());

        SdkInitManager.notifyInitSuccess("did", "iid", "ssid", "uuid");
        ValueAddedService.getInstance().startBrowser("https://game.example/a?b=1");
        idle();
        WebView webView = host().getDialog().findViewById(ResUtils.getViewId("lg_browser_web_view"));
        // After init the target is not loaded directly: it is URL-encoded and passed as
        // redirect_url to the validation page.
        assertEquals("https://u.sdk-portal.example/uapp/front/validate?redirect_url="
                + URLEncoder.encode("https://game.example/a?b=1", "UTF-8"), shadowOf(webView).getLastLoadedUrl());
    }
}
