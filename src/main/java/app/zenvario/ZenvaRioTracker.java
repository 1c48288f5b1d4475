/*
 * Reports fixed event triples to DefaultEventSink. A window show and a confirm click are each sent
 * with a count of 1, and an inform event with detail inform_time_up is sent with a count of 0; all
 * three go through track.
 */
package app.zenvario;

import com.ss.union.game.sdk.core.base.event.DefaultEventSink;

import java.util.HashMap;
import java.util.Map;

public class ZenvaRioTracker {
    private static final String windowCloseOrNot = "window_close_or_not";
    private static final String windowShow = "window_show";
    private static final String clickButton = "click_button";
    private static final String zenvaRioWindow = "anti_addiction_window";
    private static final String clickConfirmZenvaRioWindow = "click_confirm_anti_addiction_window";
    private static final String informCp = "inform_cp";
    private static final String informCpZenvaRio = "inform_cp_anti_addiction";
    private static final String informTimeUp = "inform_time_up";
    private static Map<Integer, Integer> codes = new HashMap<>();

    static {
        codes.put(201, 1);
    }

    public static void reportWindowShow() {
        track(windowShow, zenvaRioWindow, "", 1);
    }


    public static void reportClickConfirm() {
        track(clickButton, clickConfirmZenvaRioWindow, "", 1);
    }

    public static void reportInformCp() {
        track(informCp, informCpZenvaRio, informTimeUp, 0);
    }

    /**
     * track fills the fourth buildEvent argument with 0 and the last three with null, so callers
     * choose only the three strings and the count.
     */
    private static void track(String key, String value, String detail, long number) {
        DefaultEventSink.getInstance().buildEvent(key, value, detail, 0, number, null, null, null);
    }
}
