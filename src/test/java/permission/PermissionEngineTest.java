/*
 * Tests the dynamic permission engine. A request is handed to a delegate activity, which asks the
 * system and sorts each answer into granted, may be asked again, or "don't ask again". The answer
 * helper plays the system's part: it builds the delegate from the Intent the engine started,
 * checks what was requested, feeds in results, and expects the delegate to finish. The real
 * outcome comes from the shadow application's grants and rationale flags, which each test sets
 * before answering.
 */
package permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.permission.PermissionMaster;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResultType;
import com.bytedance.sdk.permission.dynamic_permission.in.IDynamicPermission;
import com.bytedance.sdk.permission.dynamic_permission.ui.DynamicPermissionDelegateActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionEngineTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Grants and rationale flags are set on this application, and they decide what the engine
     * reports back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The factory's result is expected to be the same object as PermissionProxy's held instance.
     */
    private final IDynamicPermission engine = PermissionMaster.createDynamicPermissionMaster();

    /** Plays the system: the delegate activity the engine started asks, and gets these answers. */
    private void answer(String[] asked, int[] answers) {
        Intent started = shadowOf(game).getNextStartedActivity();
        // Built from the started Intent so the delegate receives the permissions the engine put in
        // it, then set up so it makes its own request.
        DynamicPermissionDelegateActivity delegate = Robolectric.buildActivity(DynamicPermissionDelegateActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(delegate).getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);
        // The request code is taken from the delegate's own request, so the helper does not depend
        // on its value.
        delegate.onRequestPermissionsResult(request.requestCode, asked, answers);
        // The delegate must finish itself once it has passed the answers on.
        assertTrue(delegate.isFinishing());
    }

    @Test
    public void requestGoesThroughTheDelegateActivityAndSortsTheAnswers() {
        assertSame(PermissionProxy.InstanceHolder.instance, engine);
        assertFalse(engine.isGranted(game, PHONE));
        List<Map<String, DynamicPermissionResult>> results = new ArrayList<>();
        List<Boolean> allGranted = new ArrayList<>();
        // The callback receives a map from each permission to its result, and a flag for whether
        // all were granted.
        engine.requestPermission(game, (map, all) -> { results.add(map); allGranted.add(all); }, PHONE, READ, WRITE);

        // The user allows the phone, denies storage reading (may be asked again) and denies
        // writing with "don't ask again".
        shadowOf(app).grantPermissions(PHONE);
        // A denial with the rationale flag true means the permission may be asked again. A denial
        // with the flag false means "don't ask again". So READ becomes UN_GRANTED and WRITE
        // becomes SELECTED_NO_PROMPTED.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        answer(new String[]{PHONE, READ, WRITE}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // The callback fires once, with the all-granted flag false, because two of the three
        // permissions were denied.
        assertEquals(List.of(false), allGranted);
        assertEquals(DynamicPermissionResultType.GRANTED, results.get(0).get(PHONE).type);
        assertEquals(DynamicPermissionResultType.UN_GRANTED, results.get(0).get(READ).type);
        assertEquals(DynamicPermissionResultType.SELECTED_NO_PROMPTED, results.get(0).get(WRITE).type);
        assertTrue(engine.isGranted(game, PHONE));
        // A granted permission never counts as "don't ask again".
        assertFalse(engine.isSelectedNoPrompt(game, PHONE));
        assertFalse(engine.isSelectedNoPrompt(game, READ));
        assertTrue(engine.isSelectedNoPrompt(game, WRITE));
    }

    @Test
    public void singleRequestAnswersOnceForItsOwnPermission() {
        List<DynamicPermissionResult> results = new ArrayList<>();
        // The single-request callback receives one result object, which names its own permission.
        engine.requestSinglePermission(game, READ, results::add);
        shadowOf(app).grantPermissions(READ);
        answer(new String[]{READ}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, results.size());
        assertEquals(READ, results.get(0).permission);
        assertEquals(DynamicPermissionResultType.GRANTED, results.get(0).type);
    }
}
