/*
 * Turns an event name, type, value and extra fields into a JSON event, wraps it with the shared
 * app and device header, and posts it to the log endpoint. The outcome is reported through an
 * optional EventCallback. sendEvent and sendEventWithCallback feed buildEvent, which builds the
 * event body and hands it to postEvent. postEvent lazily initializes EventHeader, assembles the
 * envelope and calls doPost, which enqueues an asynchronous request and checks the response. One
 * shared instance is exposed through getInstance.
 */
package com.ss.union.game.sdk.core.base.event;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.NetHelper;

import java.util.Map;

import request.Callback;
import request.Downloader;
import request.RequestBuilder;
import response.ApiResult;

import org.json.JSONObject;

public class DefaultEventSink implements EventSink {
    private static DefaultEventSink INSTANCE = new DefaultEventSink();

    /**
     * Any throwable while assembling the envelope or enqueueing the request is reported as
     * onFailure, provided a callback was given.
     */
    private void postEvent(EventRecord record, EventCallback callback) {
        try {

            JSONObject payload = new JSONObject();
            payload.put(MAGIC_TAG_KEY, "ss_app_log");

            // lazy init
            if (!EventHeader.getInstance().isInitialized()) {
                // init is retried on every post until it reports success. The event is still sent
                // with whatever header fields were filled, even when init returns false.
                EventHeader.getInstance().init();
            }
            JSONObject header = EventHeader.getInstance().getHeader();
            // The envelope has three top-level keys: magic_tag, header and event.
            payload.put(HEADER_KEY, header);
            payload.put(EVENT_KEY, record.getPayload());

            // The current time in milliseconds is appended as a timestamp query parameter on each
            // request.
            String url = LOG_URL + "?timestamp=" + System.currentTimeMillis();

            doPost(url, payload.toString(), callback);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onFailure();
            }
        }

    }

    private void doPost(String url, String payload, EventCallback callback) {
        // The request declares a gzip content encoding and a UTF-8 JSON body. Automatic retry is
        // off, so a failed post is reported once and not resent here.
        NetHelper.getDownloader(url)
                .setCacheable(true)
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .setAutoRetry(false)
                .setEnableLog(true)
                .setBody(payload)
                .enqueue(new Callback() {

                    @Override
                    public void onSuccess(RequestBuilder request, ApiResult result) {
                        handleSuccess((Downloader) request, (ApiResult<JSONObject, Downloader>) result);
                    }

                    @Override
                    public void onFailure(RequestBuilder request, ApiResult result) {
                        handleFailure((Downloader) request, (ApiResult<JSONObject, Downloader>) result);
                    }

                    // The transport failure path always reports onFailure to the caller.
                    public void handleFailure(Downloader request, final ApiResult<JSONObject, Downloader> result) {
                        super.onFailure(request, result);
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    // The transport success path reports success only if the body has magic_tag
                    // "ss_app_log" and message "success".
                    public void handleSuccess(Downloader request, final ApiResult<JSONObject, Downloader> result) {
                        super.onSuccess(request, result);
                        JSONObject responseBody = result.data;
                        boolean success = false;

                        if (responseBody != null) {
                            String magicTag = responseBody.optString(MAGIC_TAG_KEY);
                            String rawMessage = responseBody.optString("message");
                            success = ("ss_app_log".equals(magicTag)) && ("success".equals(rawMessage));
                        }
                        if (success) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                });
    }

    /**
     * An empty event name drops the event silently, with no callback. value is always written and
     * label carries the event name. event_type_value, logid and event_value are added only when
     * non-empty, and error_code only when it differs from NO_ERROR (0).
     */
    public void buildEvent(
            String event,
            String eventType,
            String eventValue,
            int errorCode,
            long value,
            String logid,
            Map<String, Object> extra,
            EventCallback callback) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("value", value);
            if (!TextUtils.isEmpty(eventType)) {
                payload.put("event_type_value", eventType);
            }
            if (errorCode != NO_ERROR) {
                payload.put("error_code", errorCode);
            }
            if (!TextUtils.isEmpty(logid)) {
                payload.put("logid", logid);
            }
            if (!TextUtils.isEmpty(eventValue)) {
                payload.put("event_value", eventValue);
            }
            if (!TextUtils.isEmpty(event)) {
                payload.put("label", event);
            }

            // Extra entries are written last, so an extra key such as value or label replaces the
            // field set above. Entries with an empty key or a null value are skipped.
            if (extra != null && !extra.isEmpty()) {
                for (Map.Entry<String, Object> e : extra.entrySet()) {
                    String key = e.getKey();
                    Object val = e.getValue();

                    if (TextUtils.isEmpty(key) || val == null) {
                        continue;
                    }
                    payload.put(key, val);
                }
            }

        } catch (Throwable ignored) {

        }

        // A JSON error above stops filling the payload, but the partly built event still reaches
        // this point and is posted.
        EventInfo info = new EventInfo(eventType, payload);
        EventRecord record = new EventRecord(info);
        postEvent(record, callback);
    }

    public static DefaultEventSink getInstance() {
        return INSTANCE;
    }

    @Override
    public int getPriority() {
        // Reports a fixed priority of -1 through the EventSink contract.
        return -1;
    }

    public void sendEvent(String eventType, String json) {
        sendEventWithCallback(eventType, json, null);
    }

    /**
     * Delegates with NO_ERROR, a value of 0, and no logid or extra fields. eventType becomes the
     * event label and json goes into event_type_value, so an empty eventType drops the event.
     */
    public void sendEventWithCallback(String eventType, String json, EventCallback callback) {
        buildEvent(eventType, json, null, NO_ERROR,
                0L,
                null,
                null,
                callback);
    }

    /**
     * onSuccess fires only for a response that passes the magic_tag and message check. onFailure
     * fires for every other outcome of a posted event.
     */
    public interface EventCallback {
        void onFailure();

        void onSuccess();
    }

}
