/*
 * Reports events of the integration-check tool through EventReporter, with one fixed event name
 * per method. The first three send an empty parameter map. The others build one with params from
 * the type, module and code given, and reportMissingRegular adds a detail entry to that same map
 * before sending.
 */
package logging;

import com.ss.union.game.sdk.core.base.event.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Events about the integration-check tool itself: its start, the log export, the panels opened
 * and the rules it lacks.
 */
public class BehaviourCheckLogger {

    public static void start() {
        EventReporter.report("behaviour_check_start", new HashMap<String, String>());
    }

    public static void onExport() {
        EventReporter.report("behaviour_check_export", new HashMap<String, String>());
    }

    public static void logListOpened() {
        EventReporter.report("behaviour_check_list_open", new HashMap<String, String>());
    }

    public static void logDetailShown(String type, String module, String code) {
        EventReporter.report("behaviour_check_detail_show", params(type, module, code));
    }

    public static void logDocClick(String type, String module, String code) {
        EventReporter.report("behaviour_check_doc_click", params(type, module, code));
    }

    public static void reportMissingRegular(String type, String module, String code, String detail) {
        Map<String, String> params = params(type, module, code);
        params.put("detail", detail);
        EventReporter.report("behaviour_check_missing_regular", params);
    }

    /**
     * A new map on every call, so reportMissingRegular can add its detail key without touching
     * another event's map; null arguments are stored as given.
     */
    private static Map<String, String> params(String type, String module, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("module", module);
        params.put("code", code);
        return params;
    }
}
