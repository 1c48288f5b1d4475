/*
 * Relays events for a TRACE request whose body is read as a String to a caller-supplied Callback.
 * The NetRequest it holds provides self, which is passed to every Callback method, and client,
 * which converts a NetResponse into an ApiResult through toResult. Each of the five overrides
 * calls super first, then forwards the event only when a Callback was supplied. Error and success
 * share the same conversion and differ only in which method receives the result.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;

import request.Callback;
import response.ApiResult;

class TraceStringCallback extends NetCallback<String, OkTraceBuilder> {
    final NetRequest request;
    final Callback callback;

    TraceStringCallback(NetRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onNetStart(OkTraceBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onStart(request.self);
        }
    }

    @Override
    public void onNetProgress(OkTraceBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        // The progress values are forwarded unchanged, so their range follows whatever the network
        // layer reports.
        if (callback != null) {
            callback.onProgress(request.self, progress, current, total);
        }
    }

    @Override
    public void onNetError(OkTraceBuilder builder, NetResponse<String, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // Calling super first means the base class handling finishes before the caller's
            // onFailure runs.
            ApiResult<?, ?> result = request.client.toResult(request.self, response);
            callback.onFailure(request.self, result);
        }
    }

    @Override
    public void onNetEnd(OkTraceBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(request.self);
        }
    }

    @Override
    public void onNetSuccess(OkTraceBuilder builder, NetResponse<String, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            ApiResult<?, ?> result = request.client.toResult(request.self, response);
            callback.onSuccess(request.self, result);
        }
    }
}
