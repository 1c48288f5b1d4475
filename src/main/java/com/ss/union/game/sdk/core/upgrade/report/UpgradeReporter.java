/*
 * Sends upgrade-dialog analytics under a single event name. Each method builds a fresh one-entry
 * map whose key names the stage (request, show or click) and whose value names the outcome. The
 * request event is the exception: it carries the app name as its value.
 */
package com.ss.union.game.sdk.core.upgrade.report;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.EventReporter;

import java.util.HashMap;
import java.util.Map;

public class UpgradeReporter {

    /**
     * Shared by every method, so stages are told apart only by the map key and value.
     */
    static final String EVENT_NAME = "ohayoo_sdk_update";

    public static void reportUpdateRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("update_request", ConfigManager.AppInfoConfig.getAppName());
        EventReporter.report(EVENT_NAME, map);
    }

    public static void reportUpdateShow(boolean isForce) {
        Map<String, String> map = new HashMap<>();
        String action = isForce ? "forced_show" : "non_forced_show";
        map.put("update_show", action);
        EventReporter.report(EVENT_NAME, map);
    }

    public static void reportForcedClick() {
        Map<String, String> map = new HashMap<>();
        map.put("update_click", "forced_click");
        EventReporter.report(EVENT_NAME, map);
    }

    public static void reportNonForcedYesClick() {
        Map<String, String> map = new HashMap<>();
        map.put("update_click", "non_forced_click_yes");
        EventReporter.report(EVENT_NAME, map);
    }

    public static void reportNonForcedNoClick() {
        Map<String, String> map = new HashMap<>();
        map.put("update_click", "non_forced_click_no");
        EventReporter.report(EVENT_NAME, map);
    }

}
