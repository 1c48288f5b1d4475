/*
 * Connects a NetRequest's JSON call to the caller's request.Callback. Library events arrive at the
 * on-Net overrides, are cast to OkTraceBuilder and handed to notify methods, which always run the
 * base NetCallback handler first. Start, progress and end go straight to the caller when a
 * callback exists. The two outcomes are passed to the client's dispatch methods along with the
 * request's self, the response and the callback.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import org.json.JSONObject;

import request.Callback;

/**
 * JSON adapter that leaves success and error handling to the client's dispatch methods rather than
 * calling onSuccess or onFailure itself.
 */
class JsonRawCallback extends NetCallback {
    final NetRequest request;
    final Callback callback;

    JsonRawCallback(NetRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast requires the library to report on an OkTraceBuilder; any other builder type
        // throws ClassCastException before super or the caller runs.
        notifyEnd((OkTraceBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        notifyError((OkTraceBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        notifyProgress((OkTraceBuilder) builder, progress, current, total);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkTraceBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifySuccess((OkTraceBuilder) builder, response);
    }

    public void notifyStart(OkTraceBuilder builder) {
        super.onNetStart(builder);

        if (callback != null) {
            callback.onStart(request.self);
        }
    }

    public void notifyProgress(OkTraceBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);

        if (callback != null) {
            callback.onProgress(request.self, progress, current, total);
        }
    }

    public void notifyError(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        // The callback is forwarded even when null, because this path has no null check of its
        // own, unlike start, progress and end. What dispatchHttpBody does in that case decides the
        // outcome.
        request.client.dispatchHttpBody(request.self, response, callback);
    }

    public void notifyEnd(OkTraceBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(request.self);
        }
    }

    public void notifySuccess(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        // Success goes to dispatchJsonResponse while error goes to dispatchHttpBody, so the two
        // outcomes follow different client paths even though both carry a JSONObject response.
        request.client.dispatchJsonResponse(request.self, response, callback);
    }
}
