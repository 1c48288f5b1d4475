/*
 * Relays events for a TRACE request read as the raw OkHttp Response to a caller-supplied Callback.
 * The NetRequest it holds supplies self, which is handed back to the caller, and client, whose
 * toRawResult builds each ApiResult. No progress override exists, so only start, error, end and
 * success reach the caller. Every forwarding step is skipped when the Callback is null.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import okhttp3.Response;

import request.Callback;
import response.ApiResult;

class TraceRawCallback extends NetCallback<Response, OkTraceBuilder> {
    final NetRequest request;
    /**
     * May be null. In that case every event is handled by the base class alone.
     */
    final Callback callback;

    TraceRawCallback(NetRequest request, Callback callback) {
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
    public void onNetError(OkTraceBuilder builder, NetResponse<Response, OkTraceBuilder> response) {
        // Super runs first, so the base handling comes before the caller's onFailure.
        super.onNetError(builder, response);
        if (callback != null) {
            ApiResult<?, ?> result = request.client.toRawResult(request.self, response);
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
    public void onNetSuccess(OkTraceBuilder builder, NetResponse<Response, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            // The same toRawResult conversion serves failure and success, so the result shape is
            // identical on both paths.
            ApiResult<?, ?> result = request.client.toRawResult(request.self, response);
            callback.onSuccess(request.self, result);
        }
    }
}
