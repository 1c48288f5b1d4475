/*
 * Adapts a NetRequest's JSON-array call into calls on the caller's request.Callback. Library
 * events enter through the on-Net overrides, which cast the builder to OkTraceBuilder and forward
 * to notify methods. Each notify method runs the base NetCallback handler first and then, if a
 * callback exists, reports to the caller with the request's self. Success and error are both
 * wrapped by the request's client with toResult, giving the caller a result object whose payload
 * type is JSONArray.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import org.json.JSONArray;

import request.Callback;

class TraceJsonArrayCallback extends NetCallback {
    final NetRequest request;
    final Callback callback;

    TraceJsonArrayCallback(NetRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast assumes the library reports on an OkTraceBuilder; any other type throws
        // ClassCastException before super runs.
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

        // Progress and start are forwarded without any conversion; only the outcome methods go
        // through the client.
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

    /**
     * Errors are wrapped with toResult like successes, so onFailure receives an ApiResult, not the
     * bare response.
     */
    public void notifyError(OkTraceBuilder builder, NetResponse<JSONArray, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            callback.onFailure(request.self, request.client.toResult(request.self, response));
        }
    }

    public void notifyEnd(OkTraceBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(request.self);
        }
    }

    public void notifySuccess(OkTraceBuilder builder, NetResponse<JSONArray, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            // This is the same toResult call used on the error path, so a JSONArray success and a
            // failure share one result shape.
            callback.onSuccess(request.self, request.client.toResult(request.self, response));
        }
    }
}
