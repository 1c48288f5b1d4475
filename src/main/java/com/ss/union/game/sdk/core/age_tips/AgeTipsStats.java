/*
 * Sends age-badge analytics as one event name, with a single-entry map whose key marks the kind:
 * request, show or click.
 */
package com.ss.union.game.sdk.core.age_tips;

import com.ss.union.game.sdk.core.base.event.EventReporter;

import java.util.HashMap;
import java.util.Map;

public class AgeTipsStats {

    private static final String EVENT_NAME = "ohayoo_sdk_age";

    public static void reportRequest(String appName)
    {
        Map<String,String> extras = new HashMap<>();
        // The value is the app name, not a level.
        extras.put("age_request",appName);
        report(extras);
    }


    private static void report(Map<String,String> extras)
    {
        EventReporter.report(EVENT_NAME,extras);
    }

    public static void reportShow(String msg)
    {
        Map<String,String> extras = new HashMap<>();
        // Messages come from callers such as "eight_show"; they are sent unchanged.
        extras.put("age_show",msg);
        report(extras);
    }

    public static void reportClick(String msg)
    {
        Map<String,String> extras = new HashMap<>();
        extras.put("age_click",msg);
        report(extras);
    }
}
