/*
 * Drives the privacy-consent step and the permission step through a FlowBuilder, each followed by
 * a marker step that records "next" in reached, so reached shows whether the chain went on. A
 * local SdkServer answers the step's network calls, and await pumps the main looper with short
 * real sleeps until the replies have arrived. The permission tests play the system themselves:
 * answer builds the delegate activity the engine started and feeds it chosen results, while
 * permissionStep copies each result list into answers. The consent and permission tests expect the
 * step's choices to be persisted in the "lg_init_config" preferences.
 */
package com.ss.union.game.sdk.core.base.init.step;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.permission.dynamic_permission.ui.DynamicPermissionDelegateActivity;
import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.flow.FlowBuilder;
import com.ss.union.game.sdk.common.util.flow.FlowStep;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.core.base.init.fragment.PrivacyPolicyFragment;
import com.ss.union.game.sdk.core.privacy.PrivacyProtocol;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The consent and permission steps, run in a FlowBuilder as the init chain runs them. */
@RunWith(RobolectricTestRunner.class)
public class ConsentStepsTest {
    /**
     * Short names for the permissions the tests grant or deny; the expected lists keep PHONE,
     * WRITE, READ in this order.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * One Robolectric application serves the whole test; the shadow grants and preferences below
     * are all made on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServer server;
    private Activity activity;
    /** Counts the runs of the step after the one tested. */
    private final List<String> reached = new ArrayList<>();
    /**
     * Filled by permissionStep in pairs: the granted list at an even index, then the denied list
     * right after it.
     */
    private final List<List<String>> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A server is started for each test and NetHelper is pointed at it before any step runs,
        // so the consent step's config request reaches it.
        server = SdkServer.start();
        NetHelper.setBaseUrl(server.baseUrl());
        ContextProvider.init(app);
        // The steps show their pages on a live activity; setup() takes it to the resumed state.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The marker step only records its run; it never finishes, so nothing after it is needed.
     */
    private void run(FlowStep step) {
        new FlowBuilder().addStep(step).addStep(new FlowStep() {
            @Override
            public void start() {
                reached.add("next");
            }
        }).start();
    }

    /** Runs the main looper until done holds (replies come from the server's threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a goal already met costs nothing; at most
        // 200 rounds, each moving the looper 200 ms of virtual time (40 s in all) and sleeping 20
        // ms so server threads can post their replies.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // Asserted once more after the loop, so a wait that runs out fails here instead of letting
        // later asserts fail with less context.
        assertTrue(done.getAsBoolean());
    }

    /** The SDK page on top of the last dialog shown on the activity, if it is of that type. */
    private <T extends Fragment> T page(Class<T> type) {
        // Dialog hosts sit in the activity's fragment manager and the SDK pages in each host's
        // child manager; the first visible page of the type is returned, so a page that is gone or
        // hidden yields null.
        for (Fragment host : activity.getFragmentManager().getFragments()) {
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page) && page.isVisible()) return type.cast(page);
            }
        }
        return null;
    }

    private static void click(Fragment page, String id) {
        // ResUtils turns the resource name into a view id; one second of idling then runs whatever
        // the click posted.
        page.getView().findViewById(ResUtils.getViewId(id)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void consentShowsWhenTheServerAsksAgreeGoesOnAndAnAgreementSkipsIt() throws Exception {
        run(new PrivacyPolicyInit());
        await(() -> page(PrivacyPolicyFragment.class) != null);
        assertTrue(reached.isEmpty());
        // The reply's protocol URLs are kept for the protocol pages.
        assertEquals(server.baseUrl() + "/game_sdk/light_game/protocol/user?package=" + app.getPackageName(),
                PrivacyProtocol.getUserProtocolUrl());
        // Only the path is checked for the privacy URL, while the user URL is matched in full with
        // the package query.
        assertTrue(PrivacyProtocol.getPrivacyProtocolUrl().contains("/protocol/privacy"));

        click(page(PrivacyPolicyFragment.class), "lg_privacy_policy_agree");
        await(() -> reached.size() == 1);
        // The agreement is stored under this preference key, and the second run below relies on it
        // to skip the page.
        assertTrue(SpUtils.getInstance("lg_init_config").getBoolean("key_is_agree_privacy_policy", false));

        run(new PrivacyPolicyInit());
        await(() -> reached.size() == 2);
        // On the second run the step goes on without showing consent again.
        assertNull(page(PrivacyPolicyFragment.class));
    }

    @Test
    public void firstDenyToastsAndTheSecondEndsTheApp() throws Exception {
        run(new PrivacyPolicyInit());
        await(() -> page(PrivacyPolicyFragment.class) != null);
        PrivacyPolicyFragment consent = page(PrivacyPolicyFragment.class);

        click(consent, "lg_privacy_policy_deny");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(ResUtils.getViewId("lg_toast_common_content"));
        assertEquals(ResUtils.getString("lg_privacy_policy_waring_toast"), toast.getText().toString());
        // A first deny only shows the warning toast; the activity stays.
        assertFalse(activity.isFinishing());

        // The end of the process is System.exit; here it is refused and the rest is seen.
        List<Integer> exits = new ArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing refuses the exit, so the test process lives on and the state left
                // behind can be checked.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(consent, "lg_privacy_policy_deny");
            await(() -> !exits.isEmpty());
        } finally {
            // The manager is removed even when the wait fails, so later tests can exit and run
            // normally.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertTrue(reached.isEmpty());
        // After the second deny the chain stops before the marker step and no agreement is stored.
        assertFalse(SpUtils.getInstance("lg_init_config").getBoolean("key_is_agree_privacy_policy", false));
    }

    /** Plays the system: the delegate activity the engine started asks, and gets these answers. */
    private void answer(String[] granted, String[] denied) {
        // getNextStartedActivity consumes the intent, so each call to answer handles the next
        // request; the assertion fails when the engine started nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // The delegate is built from that intent so it makes the request itself, which then gives
        // the code and the permission order to answer with.
        DynamicPermissionDelegateActivity delegate = Robolectric.buildActivity(DynamicPermissionDelegateActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(delegate).getLastRequestedPermission();
        // Granting in the shadow application keeps later self-checks in step with the results
        // delivered below.
        shadowOf(app).grantPermissions(granted);
        int[] results = new int[request.requestedPermissions.length];
        // Each requested permission gets DENIED if it is in denied, else GRANTED; for a request of
        // PHONE, WRITE, READ with WRITE and READ denied the results are GRANTED, DENIED, DENIED.
        for (int i = 0; i < results.length; i++) {
            results[i] = List.of(denied).contains(request.requestedPermissions[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // The results are handed straight to the delegate, as the system would after its dialog.
        delegate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private PermissionInit permissionStep() {
        return new PermissionInit() {
            @Override
            public void onPermissionResult(List<String> success, List<String> failed) {
                answers.add(success);
                answers.add(failed);
                // Calling super keeps the step's own handling of the result, which the tests need
                // to reach the marker step.
                super.onPermissionResult(success, failed);
            }
        };
    }

    @Test
    public void permissionPageAsksForTheConfiguredPermissionsAndGoesOnWithTheLists() throws Exception {
        run(permissionStep());
        // peek does not consume the intent, leaving it for answer.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        answer(new String[]{PHONE}, new String[]{WRITE, READ});
        await(() -> reached.size() == 1);
        // The granted list comes at index 0 and the denied list at index 1, in the order the tests
        // expect.
        assertEquals(List.of(PHONE), answers.get(0));
        assertEquals(List.of(WRITE, READ), answers.get(1));
    }

    /** Runs the permission step, denies the phone and allows storage, and returns the prompt that follows with its warning. */
    private PermissionFragment phoneDeniedPrompt(String warningKey) throws Exception {
        run(permissionStep());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        answer(new String[]{WRITE, READ}, new String[]{PHONE});
        // The page can be added before its content is shown, so the wait also needs the content
        // view to be visible before the warning text is read.
        await(() -> page(PermissionFragment.class) != null && page(PermissionFragment.class).getView()
                .findViewById(ResUtils.getViewId("lg_request_permission_content")).getVisibility() == View.VISIBLE);
        PermissionFragment prompt = page(PermissionFragment.class);
        TextView warning = prompt.getView().findViewById(ResUtils.getViewId("lg_request_permission_waring"));
        assertEquals(ResUtils.getString(warningKey), warning.getText().toString());
        return prompt;
    }

    @Test
    public void aDeniedPhoneGetsTheRetryPromptAndItsDenyGoesOn() throws Exception {
        // With a rationale the system may still ask, and the prompt carries the first warning
        // text; without it, as in the next test, the second warning text is shown.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        PermissionFragment prompt = phoneDeniedPrompt("lg_request_permission_waring1");
        // The chain waits on the prompt's answer.
        assertTrue(reached.isEmpty());

        click(prompt, "lg_request_permission_deny");
        await(() -> reached.size() == 1);
        // Denying the retry passes storage as granted and the phone as denied.
        assertEquals(List.of(WRITE, READ), answers.get(0));
        assertEquals(List.of(PHONE), answers.get(1));
    }

    @Test
    public void aPhoneDeniedForGoodSendsToTheSettingsPageAndItsReturnIsCheckedAgain() throws Exception {
        // The rationale is not set, so the phone counts as denied for good and the allow button
        // leads to the app's settings page.
        PermissionFragment prompt = phoneDeniedPrompt("lg_request_permission_waring2");
        click(prompt, "lg_request_permission_allow");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(reached.isEmpty());
        // The user allows the phone in the settings page and comes back.
        shadowOf(app).grantPermissions(PHONE);
        // The result code is CANCELED yet the step goes on with the phone granted, so after
        // returning it looks at the permission state itself.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        await(() -> reached.size() == 1);
        assertEquals(List.of(PHONE, WRITE, READ), answers.get(0));
        // All three are granted now, so the denied list is empty.
        assertEquals(List.of(), answers.get(1));
    }

    @Test
    public void aDeniedPermissionIsAskedAgainOnlyAfterTwoDaysAndNotAfterDontAskAgain() throws Exception {
        List<List<String>> got = new ArrayList<>();
        SpUtils sp = SpUtils.getInstance("lg_init_config");
        String[] phone = {PHONE};

        // The last ask was one day ago (86,400,000 ms); with the time rule on (false) the phone is
        // not asked and is reported denied at once.
        sp.putLong(PHONE + "_time", System.currentTimeMillis() - 24 * 3600 * 1000L);
        PermissionFragment.requestPermissions(false, phone, (granted, denied) -> got.add(denied));
        assertEquals(List.of(List.of(PHONE)), got);
        // No delegate activity was started for that ask.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Two days on, but "don't ask again" was chosen: still not asked.
        sp.putLong(PHONE + "_time", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        // Three days ago (259,200,000 ms) passes the time rule, yet no rationale means no ask, and
        // the callback again runs at once.
        PermissionFragment.requestPermissions(false, phone, (granted, denied) -> got.add(denied));
        assertEquals(2, got.size());

        // Without the time rule, it is asked at once.
        PermissionFragment.requestPermissions(true, phone, (granted, denied) -> got.add(granted));
        // With true the time rule is skipped and the delegate is started.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // Rationale set and three days passed: the ask goes ahead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        sp.putLong(PHONE + "_time", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        int before = got.size();
        PermissionFragment.requestPermissions(false, phone, (granted, denied) -> got.add(denied));
        // The callback count is unchanged, since it waits for the ask instead of running at once.
        assertEquals(before, got.size());
    }
}
