/*
 * Tests the integration-check overlay in Robolectric with the env-check switch forced on. Each
 * test reports problems to the shared BehaviourLoggers logger, shows BriteVelFloatView through
 * FloatViewManager, and reads or clicks the float view, the list page, the detail page and the
 * export dialog. The logger and the float-view manager are process-wide, so setUp clears the log
 * and tearDown dismisses every float view and turns the switch off. Each test therefore starts
 * with an empty log and no overlay. The pages are child fragments of the lg_dialog fragment, and
 * the page helper reads them from there.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.ui.floatview.FloatViewConfig;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.CryptoUtils;
import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.info.GameInfoRegistry;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.BehaviourLoggers;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.BehaviourLogAdapter;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.BriteVelFloatView;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import app.britevel.BriteVelError;
import app.britevel.CheckMessage;
import app.britevel.CheckModule;
import app.britevel.CheckType;
import bclog.BehaviourLoggerApi;

/** The integration-check overlay with the env-check switch on: float view, list, detail, export. */
@RunWith(RobolectricTestRunner.class)
public class BehaviourCheckOverlayTest {
    /**
     * Application context used for resource ids, the clipboard service and the content resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        // Set by reflection because the shipped settings load it as off, and the logger keeps
        // nothing while it is off.
        Reflect.onClass(ConfigManager.AppInfoConfig.class).set("envCheckSwitch", true);
        // The static enabled flag is reset so that BriteVel.init acts in each test as it would on
        // a fresh start.
        Reflect.onClass(BriteVel.class).set("enabled", false);
        // Clearing the shared log makes the badge and the row counts start from zero in every
        // test.
        logger().clear();
    }

    @After
    public void tearDown() {
        // Dismissing every float view stops the next test's FloatViewManager.get from returning a
        // view tied to an old activity.
        FloatViewManager.getInstance().dismissAll();
        Reflect.onClass(ConfigManager.AppInfoConfig.class).set("envCheckSwitch", false);
    }

    private static BehaviourLoggerApi logger() {
        return BehaviourLoggers.getLogger();
    }

    /**
     * Moves the main looper clock on by the given seconds, running posted UI updates and fragment
     * transactions.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Resolves a view id by name in the app's package, as the overlay's layouts define it.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", "org.renvora.sdk");
    }

    /**
     * Builds a configuration error whose detail, fix and doc link all carry the code, so a view
     * shows which error it holds. For example, code "4" gives "detail 4", "fix 4" and a link
     * ending in /4.
     */
    private static BriteVelError error(CheckModule module, String code) {
        return BriteVelError.create(CheckType.CONFIGURATION, module, code, "detail " + code, "fix " + code, "https://doc.example/" + code);
    }

    /**
     * Returns the last child fragment of the lg_dialog host, which is the most recently opened
     * page. Callers idle first: if the host is not there yet, the call throws
     * NullPointerException.
     */
    private static <T extends Fragment> T page(Activity activity) {
        Fragment host = activity.getFragmentManager().findFragmentByTag("lg_dialog");
        return (T) host.getChildFragmentManager().getFragments().get(host.getChildFragmentManager().getFragments().size() - 1);
    }

    /**
     * Shows the float view on the given activity and idles one second so it is attached before its
     * root view is returned.
     */
    private View floatView(Activity activity) {
        FloatViewManager.getInstance().show(new FloatViewConfig(activity, BriteVelFloatView.class));
        idle(1);
        return ((BriteVelFloatView) FloatViewManager.getInstance().get(BriteVelFloatView.class)).getView();
    }

    /**
     * BriteVel.init should show the float view on the current top activity with a problem badge,
     * and move it to activities created later.
     */
    @Test
    public void initShowsTheFloatViewWithTheProblemCountOnTheTopActivityAndLaterOnes() throws Exception {
        logger().reportError(error(CheckModule.INIT, "1"));
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        BriteVel.init();
        // Two seconds of idling let init attach the float view before it is read.
        idle(2);
        View root = ((BriteVelFloatView) FloatViewManager.getInstance().get(BriteVelFloatView.class)).getView();
        assertSame(first, root.getContext());
        TextView count = root.findViewById(id("lg_bc_error_count"));
        // One error reported before init gives a badge of 1.
        assertEquals("1", count.getText().toString());
        logger().logWarning(error(CheckModule.AD, "2"));
        logger().logMessage(CheckModule.INIT, "no problem");
        // After a warning and a plain message are added to the one error, the badge must read 2.
        idle(1);
        assertEquals("2", count.getText().toString());
        // VGameCore runs SdkInitManager.init on a worker thread, which drops the pre-init reminder.
        logger().reportError(BriteVelError.InitErrors.behaviorError("1001004"));
        idle(1);
        // Reflection reaches removeInitNotCalled; join waits for the worker before idling, so any
        // UI update it posts then runs.
        Thread worker = new Thread(() -> Reflect.onClass(SdkInitManager.class).call("removeInitNotCalled"));
        worker.start();
        worker.join();
        idle(1);
        assertEquals("2", count.getText().toString());

        // A newly set-up activity becomes the top one, and after idling the float view must be
        // hosted on it.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        idle(1);
        assertSame(second, ((BriteVelFloatView) FloatViewManager.getInstance().get(BriteVelFloatView.class)).getView().getContext());
    }

    /**
     * A report from a worker thread must not throw, and once the main looper runs it must update
     * the badge, the float list and the open list page.
     */
    @Test
    public void aCheckLogReportedOnAWorkerThreadReachesTheOverlay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = floatView(activity);
        ListView list = root.findViewById(id("lg_behaviour_check_float_list_view"));
        // Rows are counted before the report so that each list must gain exactly one row.
        int rows = list.getAdapter().getCount();
        root.findViewById(id("lg_behaviour_check_view_show_detail")).performClick();
        idle(1);
        View page = page(activity).getView();
        ExpandableListView pageList = page.findViewById(id("lg_bc_log_list_view"));
        int pageRows = pageList.getExpandableListAdapter().getGroupCount();
        // Catches anything the worker throws, since a throw on another thread would not fail the
        // test by itself.
        Throwable[] thrown = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                logger().reportError(error(CheckModule.INIT, "10"));
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        worker.start();
        worker.join();
        idle(1);
        assertNull(thrown[0]);
        // The badge reads 1 because setUp cleared the log and this is the only problem.
        assertEquals("1", ((TextView) root.findViewById(id("lg_bc_error_count"))).getText().toString());
        assertEquals(rows + 1, list.getAdapter().getCount());
        assertEquals(pageRows + 1, pageList.getExpandableListAdapter().getGroupCount());
        page.findViewById(id("lg_bc_fragment_close")).performClick();
        idle(1);
    }

    /**
     * The detail button opens the list page; the test then walks its check, SDK-params, app-params
     * and logs tabs, and the delete button.
     */
    @Test
    public void showDetailOpensTheListWithItsFourTabsFilled() {
        logger().reportError(error(CheckModule.INIT, "3"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        floatView(activity).findViewById(id("lg_behaviour_check_view_show_detail")).performClick();
        idle(1);
        View list = page(activity).getView();
        ExpandableListView listView = list.findViewById(id("lg_bc_log_list_view"));
        // One group: setUp cleared the log and one error was reported.
        assertEquals(1, listView.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, list.findViewById(id("lg_bc_log_list_fragment_delete")).getVisibility());

        // Each tab click swaps the adapter of the same ExpandableListView, so groupText reads the
        // tab that is selected.
        list.findViewById(id("lg_bc_tab_sdk_params")).performClick();
        assertEquals("SDK版本", groupText(listView, 0, "lg_bg_sdk_param_key"));
        list.findViewById(id("lg_bc_tab_app_params")).performClick();
        assertTrue(list.findViewById(id("lg_bc_tab_app_params")).isSelected());
        // Group 1 of the app-params tab holds the app's package name as its value.
        assertEquals("org.renvora.sdk", groupText(listView, 1, "lg_bg_sdk_param_value"));

        Logger.log("BCTest", "a line for the logs tab");
        list.findViewById(id("lg_bc_tab_logs")).performClick();
        ExpandableListAdapter logs = listView.getExpandableListAdapter();
        // A line written through Logger appears as the last group of the logs tab.
        assertTrue(groupText(listView, logs.getGroupCount() - 1, "lg_bg_sdk_param_value").endsWith("a line for the logs tab"));

        // Clearing empties the check tab; the welcome lines carry no problem.
        list.findViewById(id("lg_bc_tab_log")).performClick();
        // Delete empties the check tab, and with no groups left the empty layout becomes visible.
        list.findViewById(id("lg_bc_log_list_fragment_delete")).performClick();
        assertEquals(0, listView.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, list.findViewById(id("lg_bc_content_empty_layout")).getVisibility());
        list.findViewById(id("lg_bc_fragment_close")).performClick();
        idle(1);
    }

    /**
     * Builds a group view directly from the adapter, with no layout pass, and reads the text of
     * the named child view.
     */
    private String groupText(ExpandableListView listView, int group, String viewId) {
        View row = listView.getExpandableListAdapter().getGroupView(group, false, null, listView);
        return ((TextView) row.findViewById(id(viewId))).getText().toString();
    }

    @Test
    public void aWarningOpensItsDetailCopiesTheDocAndStaysDismissedAfterARestart() {
        // A warning's child row shows its detail. Clicking the row opens a warning detail page,
        // whose doc button copies the link and whose delete button dismisses the warning.
        BriteVelError warning = error(CheckModule.NO_ACCOUNT_PAY, "4");
        logger().logWarning(warning);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new adapter reads the shared logger, so child 0 of group 0 is the warning just logged.
        BehaviourLogAdapter adapter = new BehaviourLogAdapter();
        View child = adapter.getChildView(0, 0, true, null, new FrameLayout(activity));
        assertEquals("原因：detail 4", ((TextView) child.findViewById(id("lg_bg_log_item_error_detail"))).getText().toString());
        child.performClick();
        idle(1);

        View detail = page(activity).getView();
        assertEquals("警告详情", ((TextView) detail.findViewById(id("lg_bc_title"))).getText().toString());
        assertEquals("fix 4", ((TextView) detail.findViewById(id("lg_bc_err_solution"))).getText().toString());
        detail.findViewById(id("lg_bc_doc")).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://doc.example/4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Dismissing the warning removes it from the shared logger's list, which then holds
        // nothing.
        detail.findViewById(id("lg_bc_delete_warning")).performClick();
        idle(1);
        assertTrue(logger().getLogsWithInfo().isEmpty());
        // A new logger (as after a restart) drops the dismissed warning, but still takes errors.
        BehaviourLoggerApi restarted = Reflect.onClass("com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.BehaviourLogger").create().get();
        restarted.logWarning(warning);
        restarted.reportError(error(CheckModule.NO_ACCOUNT_PAY, "5"));
        assertEquals(1, restarted.getLogsWithInfo().size());
        assertEquals(CheckMessage.MessageLevel.ERROR, restarted.getLogsWithInfo().get(0).level);
    }

    @Test
    public void exportWritesTheEncryptedLogsAndOffersToShareThem() throws Exception {
        logger().reportError(error(CheckModule.INIT, "6"));
        // Storage permissions are granted first so that the export can write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        floatView(activity).findViewById(id("lg_behaviour_check_view_export")).performClick();
        Fragment dialog = null;
        // The export finishes off the main thread, so this polls up to 50 rounds of 100 ms sleep
        // plus one second of idling until the lg_dialog host shows.
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100);
            idle(1);
            if (activity.getFragmentManager().findFragmentByTag("lg_dialog") != null) dialog = page(activity);
        }
        assertNotNull(dialog);
        View view = dialog.getView();
        String content = ((TextView) view.findViewById(id("lg_sdk_common_dialog_tv_content"))).getText().toString();
        // The dialog text gives the file path after its first newline.
        File file = new File(content.substring(content.indexOf('\n') + 1));
        String written = FileUtils.readString(file.getPath());
        // The file starts with a 32-character key followed by the ciphertext. Decrypting gives
        // JSON with errorLogs, appParams, sdkParams and logs.
        JSONObject logs = new JSONObject(CryptoUtils.decrypt(written.substring(32), written.substring(0, 32)));
        assertEquals("detail 6", logs.getJSONArray("errorLogs").getJSONObject(0).getJSONObject("err").getString("detail"));
        assertTrue(logs.has("appParams") && logs.has("sdkParams") && logs.has("logs"));

        view.findViewById(id("lg_sdk_common_enhance_btn")).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("org.renvora.sdk.fileprovider", uri.getAuthority());
        // The shared uri must be a file-provider uri, and its content read back through the
        // resolver must equal the file that was written.
        assertEquals(written, new String(app.getContentResolver().openInputStream(uri).readAllBytes(), "UTF-8"));
    }

    /**
     * Each module gets its own icon in the check list, and GameInfoRegistry keeps one entry per
     * name, with the latest value.
     */
    @Test
    public void checkRowsShowTheirModulesIconAndTheRegistriesKeepOneEntryPerName() {
        logger().reportError(error(CheckModule.INIT, "7"));
        logger().reportError(error(CheckModule.NO_ACCOUNT_PAY, "8"));
        logger().reportError(error(CheckModule.AD, "9"));
        BehaviourLogAdapter adapter = new BehaviourLogAdapter();
        FrameLayout parent = new FrameLayout(app);
        // Icons are listed in the order the three errors were reported, so group i matches error
        // i.
        String[] icons = {"lg_bc_init", "lg_bc_pay", "lg_bc_ad"};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = adapter.getGroupView(i, false, null, parent).findViewById(id("lg_bc_module_type_iv"));
            assertEquals(app.getResources().getIdentifier(icons[i], "drawable", "org.renvora.sdk"),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Group 2 is the AD error with code 9; its label joins the configuration check name with
        // the code.
        TextView label = adapter.getChildView(2, 0, true, null, parent).findViewById(id("lg_bc_error_label"));
        assertEquals("报错：工程配置检测 - 错误9", label.getText().toString());

        GameInfoRegistry registry = GameInfoRegistry.getInstance();
        int size = registry.getItems().size();
        // Putting the same name twice adds a single entry, and the second value replaces the
        // first.
        registry.putItem("bc-test", "a");
        registry.putItem("bc-test", "b");
        assertEquals(size + 1, registry.getItems().size());
        assertEquals("b", registry.findItem("bc-test").getValue());
    }
}
