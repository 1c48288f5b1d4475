/*
 * Reports real-name verification events along two paths. Show, click and result events go through
 * EventReporter.report as a one-entry map under EVENT_GROUP_REALNAME. The close-button and
 * close-status events go through DefaultEventSink.buildEvent with a category, tag, label and
 * numeric value. CODE_TO_STATUS_MAP, filled once in the static block, is the only shared state.
 */
package app.realname.stats;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.DefaultEventSink;
import com.ss.union.game.sdk.core.base.event.EventReporter;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore.OptionApplier.ZenvaRioOption;

import java.util.HashMap;
import java.util.Map;

public class RealNameTracker {
    public static final String ADULT_WINDOW = "adult_window";
    public static final String CHOSE_BEIDONG = "realname_chose_beidong";
    public static final String CHOSE_ZHUDONG = "realname_chose_zhudong";
    public static final String EVENT_GROUP_REALNAME = "ohayoo_sdk_realname";
    public static final String EVENT_REALNAME_RESULT = "realname_result";
    public static final String EVENT_REALNAME_SHOW = "realname_show";
    public static final String LOGIN_BEIDONG = "realname_login_beidong";
    public static final String LOGIN_ZHUDONG = "realname_login_zhudong";
    public static final String MINOR_WINDOW = "minor_window";
    public static final String RESULT_FAIL = "realname_fail";
    public static final String RESULT_SUCCESS_ADULT = "realname_success_adult";
    public static final String RESULT_SUCCESS_MINOR = "realname_success_minor";
    public static final String WINDOW_BEIDONG = "realname_window_beidong";
    public static final String WINDOW_ZHUDONG = "realname_window_zhudong";
    private static final String KEY_WINDOW_CLOSE = "window_close_or_not";
    private static final String KEY_CLICK_BUTTON = "click_button";
    private static final String KEY_REALNAME_WINDOW_CLOSE = "real_name_window_close_or_not";
    private static final String KEY_CLICK_CLOSE_REALNAME = "click_close_real_name_window";
    /**
     * Maps codes 100–109 onto statuses 1–8. Codes 105, 106 and 107 all give 6, so a status alone
     * cannot tell them apart.
     */
    private static Map<Integer, Integer> CODE_TO_STATUS_MAP = new HashMap<>();

    static {
        CODE_TO_STATUS_MAP.put(100, 1);
        CODE_TO_STATUS_MAP.put(101, 2);
        CODE_TO_STATUS_MAP.put(102, 3);
        CODE_TO_STATUS_MAP.put(103, 4);
        CODE_TO_STATUS_MAP.put(104, 5);
        CODE_TO_STATUS_MAP.put(105, 6);
        CODE_TO_STATUS_MAP.put(106, 6);
        CODE_TO_STATUS_MAP.put(107, 6);
        CODE_TO_STATUS_MAP.put(108, 7);
        CODE_TO_STATUS_MAP.put(109, 8);
    }

    /**
     * reportShow builds the same map with the same key.
     */
    private static void reportWindowState(String window) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(EVENT_REALNAME_SHOW, window);
        EventReporter.report(EVENT_GROUP_REALNAME, hashMap);
    }

    /**
     * Passes code in the fourth argument, where logWithValue passes 0. Both pass null for the last
     * three.
     */
    private static void logWithCode(String category, String tag, String label, int code, long value) {
        DefaultEventSink.getInstance().buildEvent(category, tag, label, code, value, null, null, null);
    }

    private static void logWithValue(String category, String tag, String label, long value) {
        DefaultEventSink.getInstance().buildEvent(category, tag, label, 0, value, null, null, null);
    }

    public static void reportWindowLoginTourist() {
        reportWindowState("realname_window_login_tourist");
    }

    public static void reportWindowLoginNontourist() {
        reportWindowState("realname_window_login_nontourist");
    }

    /**
     * Every click event uses the single key "realname_click", so a report holds only one click
     * value.
     */
    private static void reportClickEvent(String click) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("realname_click", click);
        EventReporter.report(EVENT_GROUP_REALNAME, hashMap);
    }

    public static void reportCloseClick(int code) {
        // Example: code 106 looks up status 6, which is logged as the value with an empty label.
        logWithValue(KEY_CLICK_BUTTON, KEY_CLICK_CLOSE_REALNAME, "", CODE_TO_STATUS_MAP.get(code));
    }

    public static void reportWindowBeidong() {
        reportWindowState(WINDOW_BEIDONG);
    }

    public static void reportWindowCloseStatus() {
        // Account mode means a login mode is set. Without one, the device-level option decides
        // whether the window can close.
        boolean accountMode = !ConfigManager.LoginConfig.isLoginModeUnset();
        boolean canClose = accountMode ? ZenvaRioOption.AccountRealNameOption.canCloseAccountRealNameWindow() : ZenvaRioOption.DeviceRealNameOption.canCloseDeviceRealNameWindow();
        // Example: account mode with a closable window logs label "close" and value 2, while a
        // device-mode window that cannot close logs "cannot_close" and 1.
        logWithValue(KEY_WINDOW_CLOSE, KEY_REALNAME_WINDOW_CLOSE, canClose ? "close" : "cannot_close", accountMode ? 2L : 1L);
    }

    public static void reportIdNumberInput() {
        reportClickEvent("realname_ID_number_input");
    }

    public static void reportNameInput() {
        reportClickEvent("realname_name_input");
    }

    public static void reportSubmit() {
        reportClickEvent("realname_submit");
    }

    public static void reportResultFail(String reason) {
        Map<String, String> hashMap = new HashMap<>();
        // The reason follows an underscore, so "timeout" gives "realname_fail_timeout", and a null
        // reason becomes "realname_fail_null" through string concatenation.
        hashMap.put(EVENT_REALNAME_RESULT, RESULT_FAIL + "_" + reason);
        EventReporter.report(EVENT_GROUP_REALNAME, hashMap);
    }

    public static void reportResultSuccess(boolean adult) {
        Map<String, String> hashMap = new HashMap<>();
        // Only adult or minor success is distinguished here, while failures go through
        // reportResultFail.
        if (adult) {
            hashMap.put(EVENT_REALNAME_RESULT, RESULT_SUCCESS_ADULT);
        } else {
            hashMap.put(EVENT_REALNAME_RESULT, RESULT_SUCCESS_MINOR);
        }
        EventReporter.report(EVENT_GROUP_REALNAME, hashMap);
    }

    public static void reportShow(String window) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(EVENT_REALNAME_SHOW, window);
        EventReporter.report(EVENT_GROUP_REALNAME, hashMap);
    }
}
