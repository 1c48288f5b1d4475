/*
 * Declares the sink contract and shared constants: the log endpoint, the envelope keys used by
 * DefaultEventSink, and error codes, where NO_ERROR (0) means no error_code field is sent.
 */
package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.core.base.constant.HostConstants;

public interface EventSink {
    String LOG_URL = HostConstants.buildUrl("/game_sdk/log/");

    int getPriority();


    String HEADER_KEY = "header";
    String EVENT_KEY = "event";
    String MAGIC_TAG_KEY = "magic_tag";
    int SUCCESS_CODE = 200;
    int MAX_RETRY = 5;

    int FORMAT_VERSION = 1;

    int ERROR_PARAM = -201;
    int ERROR_NET = -200;
    int ERROR_UNKNOWN = -199;
    int NO_ERROR = 0;
}
