/*
 * Tests real-name verification: the form page that takes a name and an ID number, the remote
 * verify call, the result stored for the device, the device status query, and the checks that make
 * realNameAuth refuse. A local server answers the requests and records them, so tests can read
 * what was sent. Results records each callback as a string, and a second Results registered as the
 * manager's global callback should receive the same answers. The static helpers submit, await and
 * shownView are also used by other tests.
 */
package com.ss.union.game.sdk.core.realName;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.realName.api.RealNameApi;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * One number the server accepts as adult, one it accepts as a minor, and one that passes the
     * page's format check but is refused by the server.
     */
    public static final String ADULT_ID = "110105199003071239", MINOR_ID = "110105201801011230", BAD_CHECK_ID = "110105199003071238";

    /** Records each result as "ok valid adult" or "fail code". */
    public static class Results implements LGRealNameCallback {
        public final List<String> got = new ArrayList<>();

        @Override public void onFail(int code, String msg) { got.add("fail " + code); }

        @Override public void onSuccess(boolean valid, boolean adult) { got.add("ok " + valid + " " + adult); }
    }

    private SdkServer server;
    /**
     * Registered as the manager's global callback in setUp and cleared in tearDown, so it only
     * ever sees this test's results.
     */
    private Results global;

    @Before
    public void setUp() throws Exception {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        ConfigManager.loadAllConfigs();
        AppIdManager.initAppId();
        server = SdkServer.start();
        NetHelper.setBaseUrl(server.baseUrl());
        NetHelper.init(RuntimeEnvironment.getApplication(), "4242");
        // The time-based suffix gives each test its own device id.
        NetHelper.putParam("bd_did", "dev-" + System.nanoTime());
        Reflect.onClass(SdkInitManager.class).set("initSucceeded", false);
        Reflect.onClass(ConfigManager.LoginConfig.class).set("loginMode", -1);
        global = new Results();
        RealNameManagerImpl.getInstance().setGlobalRealNameAuthCallback(global);
    }

    @After
    public void tearDown() {
        // Both static values are put back so that later tests start uninitialized and in the same
        // login mode.
        Reflect.onClass(SdkInitManager.class).set("initSucceeded", false);
        Reflect.onClass(ConfigManager.LoginConfig.class).set("loginMode", -1);
        RealNameManagerImpl.getInstance().setGlobalRealNameAuthCallback(null);
    }

    /**
     * Polls up to 1000 times, 5 ms apart, until a result arrives, then idles once more so that
     * tasks posted along with the callback, such as closing the page, have also run.
     */
    public static void await(List<String> got) throws InterruptedException {
        for (int i = 0; i < 1000 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the page shown in the SDK's dialog on the activity, or null. */
    public static View shownView(Activity activity, String id) {
        MainDialog host = (MainDialog) activity.getFragmentManager().findFragmentByTag("lg_dialog");
        // Returns null both before the dialog exists and once its Dialog is gone, so callers can
        // test for absence.
        return host == null || host.getDialog() == null ? null : host.getDialog().findViewById(ResUtils.getViewId(id));
    }

    private static <T extends View> T view(RealNameFragment page, String id) {
        return page.getView().findViewById(ResUtils.getViewId(id));
    }

    /** Opens the page, fills it in, agrees and submits; returns the page. */
    static RealNameFragment submit(String name, String id, Results callback) throws InterruptedException {
        RealNameFragment page = RealNameFragment.newInstance(RealNameFragment.TYPE_100, true, callback);
        new DialogBuilder(page).show();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view(page, "lg_rl_name_et")).setText(name);
        ((EditText) view(page, "lg_rl_card_et")).setText(id);
        ((CheckBox) view(page, "lg_privacy_checkbox")).setChecked(true);
        // The click sends the form, and await then waits until the given callback has a result.
        view(page, "lg_submit_fl").performClick();
        await(callback.got);
        return page;
    }

    @Test
    public void adultAndMinorIdsOnThePageAreStoredAndSentToBothCallbacks() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        String[][] cases = {{ADULT_ID, "ok true true"}, {MINOR_ID, "ok true false"}};
        for (String[] c : cases) {
            // A new device id for each case, so the minor case does not run as the device the
            // adult case has just verified.
            NetHelper.putParam("bd_did", "dev-" + System.nanoTime());
            Results page = new Results();
            global.got.clear();
            RealNameFragment shown = submit("张三", c[0], page);

            assertEquals("[" + c[1] + "]", page.got.toString());
            // The global callback must receive exactly what the page's own callback got.
            assertEquals(page.got, global.got);
            assertTrue(RealNameStorage.DeviceRealNameStore.isDeviceHasDone());
            // The stored adult flag follows the expected answer: true for the adult number and
            // false for the minor one.
            assertEquals(c[1].endsWith("true"), RealNameStorage.DeviceRealNameStore.isDeviceAdult());
            assertFalse(shown.isAdded());
            SdkServer.Request sent = null;
            // The last verify_device request is the one from this case, and it must carry the
            // typed number as identify_code.
            for (SdkServer.Request r : server.requests) if (r.path.endsWith("/verify_device")) sent = r;
            assertEquals(c[0], sent.params.get("identify_code"));
        }
    }

    @Test
    public void malformedIdsAreRefusedOnThePageAndNothingIsStored() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        Results page = new Results();
        RealNameFragment shown = RealNameFragment.newInstance(RealNameFragment.TYPE_100, true, page);
        new DialogBuilder(shown).show();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view(shown, "lg_rl_name_et")).setText("张三");
        ((EditText) view(shown, "lg_rl_card_et")).setText("11010519900307123A");
        // The local format check keeps the submit button off.
        assertFalse(view(shown, "lg_submit_fl").isEnabled());
        assertEquals("填写格式不正确", ((TextView) view(shown, "lg_card_error_tv")).getText().toString());

        // A well-formed number with a wrong check character is refused by the server.
        ((EditText) view(shown, "lg_rl_card_et")).setText(BAD_CHECK_ID);
        // The number passes the page's format check, so the button is enabled.
        assertTrue(view(shown, "lg_submit_fl").isEnabled());
        ((CheckBox) view(shown, "lg_privacy_checkbox")).setChecked(true);
        view(shown, "lg_submit_fl").performClick();
        TextView error = view(shown, "lg_card_error_tv");
        // Polls for the server's refusal text, because a refusal reaches neither callback and so
        // await cannot be used.
        for (int i = 0; i < 1000 && !"身份证号不合法".equals(error.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("身份证号不合法", error.getText().toString());
        // The page stays open, neither callback hears anything, and nothing is stored for the
        // device.
        assertTrue(shown.isAdded());
        assertTrue(page.got.isEmpty());
        assertTrue(global.got.isEmpty());
        assertFalse(RealNameStorage.DeviceRealNameStore.isDeviceHasDone());
    }

    @Test
    public void deviceStatusQueryAnswersWhatTheDeviceVerified() throws Exception {
        Results before = new Results();
        // Before any verification the device status reports not verified and not adult.
        RealNameManagerImpl.getInstance().checkDeviceRealName(before);
        await(before.got);
        assertEquals("[ok false false]", before.got.toString());

        Results verified = new Results();
        // A remote verify without the page still marks the device, so the later query reports
        // verified but not adult.
        RealNameApi.verifyIdentityRemote(MINOR_ID, "李四", verified);
        await(verified.got);
        Results after = new Results();
        VGameCore.getRealNameManager().checkDeviceRealName(after);
        await(after.got);
        assertEquals("[ok true false]", after.got.toString());
    }

    @Test
    public void realNameAuthRefusesBeforeInitWhenVerifiedAndWithoutLoginElseShowsThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LGRealNameManager manager = VGameCore.getRealNameManager();
        // Before init, realNameAuth refuses with -204 through the global callback.
        manager.realNameAuth(activity);
        assertEquals("[fail -204]", global.got.toString());

        Reflect.onClass(SdkInitManager.class).set("initSucceeded", true);
        RealNameStorage.DeviceRealNameStore.setDeviceHasDone(true);
        // A device already verified is refused with -5001.
        manager.realNameAuth(activity);
        assertEquals("fail -5001", global.got.get(1));

        Reflect.onClass(ConfigManager.LoginConfig.class).set("loginMode", 1);
        // The device is still marked verified, yet login mode 1 answers -4001, so the login-mode
        // check runs before the verified check.
        manager.realNameAuth(activity);
        assertEquals("fail -4001", global.got.get(2));

        Reflect.onClass(ConfigManager.LoginConfig.class).set("loginMode", -1);
        RealNameStorage.DeviceRealNameStore.setDeviceHasDone(false);
        // Once every check passes, no callback fires, the count stays at 3, and the card field
        // shows in the dialog.
        manager.realNameAuth(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, global.got.size());
        assertNotNull(shownView(activity, "lg_rl_card_et"));
    }
}
