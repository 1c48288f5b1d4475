/*
 * Tests how the user, privacy and identify protocol pages open in a browser page without
 * JavaScript inside an SDK dialog. It covers how they stack on each other and go back, how quick
 * repeat taps are ignored, and the no-network toast shown when no URL is stored. page() finds the
 * top visible browser page in the last dialog, and loaded() reads the URL its WebView was asked to
 * load. Calling later() before each open clears the tap guard, so the test never waits in real
 * time.
 */
package com.ss.union.game.sdk.core.privacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;

import java.time.Duration;
import java.util.List;

import org.joor.Reflect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProtocolPagesTest {
    private Activity activity;

    @Before
    public void setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap long after the last one: the one-second guard against double taps reads the wall clock. */
    private static void later() {
        // Without this reset, an open within a second of one in an earlier test would be ignored.
        Reflect.onClass(PrivacyProtocol.class).set("lastClickTime", 0L);
    }

    /** The page on top of the dialog last shown. */
    private BrowserNoJsFragment page() {
        // The last fragment added to the activity is taken as the dialog host, and its pages live
        // in that host's child fragment manager.
        List<Fragment> shown = activity.getFragmentManager().getFragments();
        Fragment host = shown.get(shown.size() - 1);
        List<Fragment> pages = host.getChildFragmentManager().getFragments();
        // Scanning from the end and skipping hidden pages means a page covered by a newer one is
        // passed over, so the visible top page is returned.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i) instanceof BrowserNoJsFragment && !pages.get(i).isHidden()) return (BrowserNoJsFragment) pages.get(i);
        }
        return null;
    }

    private static String loaded(BrowserNoJsFragment page) {
        WebView web = page.getView().findViewById(ResUtils.getViewId("lg_browser_no_js_web_view"));
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void eachProtocolPageOpensOnItsStoredUrlAndBackLeavesIt() {
        // Only the URL handed to the WebView is checked, so these addresses never have to answer.
        PrivacyProtocol.setUserProtocolUrl("http://127.0.0.1:1/protocol/user");
        PrivacyProtocol.setPrivacyProtocolUrl("http://127.0.0.1:1/protocol/privacy");
        PrivacyProtocol.setIdentifyProtocolUrl("http://127.0.0.1:1/protocol/identify");

        later();
        PrivacyProtocol.openUserProtocol(null);
        idle();
        BrowserNoJsFragment user = page();
        assertEquals("http://127.0.0.1:1/protocol/user", loaded(user));

        // From a page, the protocol opens on top of it in the same dialog.
        later();
        PrivacyProtocol.openPrivacyProtocol(user);
        idle();
        assertEquals("http://127.0.0.1:1/protocol/privacy", loaded(page()));
        page().getView().findViewById(ResUtils.getViewId("lg_browser_no_js_back")).performClick();
        idle();
        // Back on the top page removes it and shows the page beneath, which is the same instance
        // as before.
        assertSame(user, page());
        user.getView().findViewById(ResUtils.getViewId("lg_browser_no_js_back")).performClick();
        idle();

        later();
        PrivacyProtocol.openIdentifyProtocol(null);
        // A second tap within a second opens nothing more.
        PrivacyProtocol.openUserProtocol(null);
        idle();
        // Only the first tap opened a page, so the top page shows the identify URL and not the
        // user one.
        assertEquals("http://127.0.0.1:1/protocol/identify", loaded(page()));
        page().getView().findViewById(ResUtils.getViewId("lg_browser_no_js_back")).performClick();
        idle();
        // With its only page gone, back dismisses the dialog itself.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAUrlANoNetworkToastShowsAndNoPage() {
        // Counting the dialogs first lets the test show that no new one appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        later();
        // This test stores no URL before opening, so the call shows the toast instead of a page.
        PrivacyProtocol.openPrivacyProtocol(null);
        idle();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(ResUtils.getViewId("lg_toast_common_content"));
        assertEquals(ResUtils.getString("lg_no_net_work_tips"), text.getText().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
