package stats;

import com.ss.union.game.sdk.core.base.event.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay funnel of one payment attempt (account or no-account): start, parameter and sign
 * checks, tips shown, the order and the result. Every step goes under one event name with the app
 * name and the attempt's order, told apart by its one step key.
 */
public class PayStatistics {

    static final String EVENT_NAME = "ohayoo_sdk_pay";

    /**
     * The current attempt's state, shared by every caller; each report carries all three values,
     * so set them before the steps that need them.
     */
    private static String appName = "";
    private static String orderNo = "";
    private static String payUrl = "";

    /** A new attempt: the order of the last one is forgotten. */
    public static void reportPayStart(String name) {
        appName = name;
        // Cleared here so the steps of a new attempt never carry the previous order.
        orderNo = "";
        payUrl = "";
        report("pay_start", name);
    }

    public static void reportSignStart() {
        report("pay_sign_start", "");
    }

    public static void recordAmount(boolean isAccount, long amount) {
        report("pay_amount", mode(isAccount) + ":" + amount);
    }

    public static void reportPayFailure(int code) {
        report("pay_fail", String.valueOf(code));
    }

    public static void reportUnnamedTipsShown() {
        report("pay_unnamed_tips_show", "");
    }

    public static void reportYoungTipsShown() {
        report("pay_young_tips_show", "");
    }

    /**
     * This and setOrderNo send nothing; the value only goes out with later reports.
     */
    public static void recordPayUrl(String url) {
        payUrl = url;
    }

    public static void setOrderNo(String no) {
        orderNo = no;
    }

    public static void recordPayResult(boolean isAccount, long amount, int code, String msg) {
        // Example: account, amount 600, code 0 and msg "ok" give "account:600:0:ok".
        report("pay_result", mode(isAccount) + ":" + amount + ":" + code + ":" + msg);
    }

    public static class FlowTracker {
        /** Which entry the game called: account or no-account, with the order fields or a signed order. */
        public static void start(boolean isAccount, boolean isFieldOverload) {
            // Example: no-account with a signed order gives "no_account:sign".
            report("pay_flow", mode(isAccount) + ":" + (isFieldOverload ? "fields" : "sign"));
        }
    }

    private static String mode(boolean isAccount) {
        return isAccount ? "account" : "no_account";
    }

    private static void report(String step, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(step, value);
        map.put("app_name", appName);
        map.put("order_no", orderNo);
        map.put("pay_url", payUrl);
        EventReporter.report(EVENT_NAME, map);
    }
}
