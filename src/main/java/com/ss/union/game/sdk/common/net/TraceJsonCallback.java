/*
 * Adapts a NetRequest's JSON-object call into calls on the caller's request.Callback. Each on-Net
 * override casts the library's builder to OkTraceBuilder and forwards to a notify method. That
 * method calls the base NetCallback handler first, then notifies the caller when one was supplied.
 * Both outcomes are wrapped by request.client.toResult, unlike the raw JSON adapter, which leaves
 * them to the client's dispatch methods.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import org.json.JSONObject;

import request.Callback;

class TraceJsonCallback extends NetCallback {
    final NetRequest request;
    final Callback callback;

    TraceJsonCallback(NetRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast only holds for an OkTraceBuilder; any other builder type throws
        // ClassCastException and neither the base handler nor the caller runs.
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

        // super runs before the null check, so the base NetCallback handling happens even when no
        // caller callback exists.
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
        if (callback != null) {
            // Failures are wrapped through toResult here instead of dispatched, so the caller's
            // onFailure gets a result object for this request.
            callback.onFailure(request.self, request.client.toResult(request.self, response));
        }
    }

    public void notifyEnd(OkTraceBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(request.self);
        }
    }

    public void notifySuccess(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onSuccess(request.self, request.client.toResult(request.self, response));
        }
    }
}
