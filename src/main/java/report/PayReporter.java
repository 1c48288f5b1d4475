package report;

import com.ss.union.game.sdk.core.base.event.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the pay pages and the order requests: the order created or refused, the cash desk
 * shown, cancelled and its result, and the real-name tips before paying. All go under one event
 * name, told apart by their one map key.
 */
public class PayReporter {

    /**
     * Each call sends a new one-entry map, so unlike PayStatistics these events carry no app name
     * or order number.
     */
    static final String EVENT_NAME = "ohayoo_sdk_pay_page";

    /** flag: 0 no message from the server, 1 rate limited, 2 no order number, 3 other failure. */
    public static void reportCreateOrderFail(int code, int flag) {
        // Example: code 500 with flag 1 sends "fail:500:1".
        report("create_order", "fail:" + code + ":" + flag);
    }

    public static void reportCreateOrderSuccess() {
        report("create_order", "success");
    }

    public static void reportPageShow() {
        report("pay_page", "show");
    }

    /** The user left the page with its back or close button. */
    public static void reportPayCancel() {
        report("pay_page", "back_click");
    }

    /**
     * This cancel goes under pay_cancel, not pay_page: code 4 with "closed" sends "4:closed".
     */
    public static void reportPayCancel(String msg, int code) {
        report("pay_cancel", code + ":" + msg);
    }

    /**
     * Result first, then code: "ok" with 0 sends "ok:0".
     */
    public static void reportPayResult(String result, int code) {
        report("pay_result", result + ":" + code);
    }

    public static void reportTipsCloseClick() {
        report("unnamed_tips", "close_click");
    }

    public static void reportTipsCancelClick() {
        report("unnamed_tips", "cancel_click");
    }

    public static void reportGoRealNameClick() {
        report("unnamed_tips", "go_click");
    }

    public static void reportRealNameShow() {
        report("unnamed_tips", "real_name_show");
    }

    private static void report(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        EventReporter.report(EVENT_NAME, map);
    }
}
