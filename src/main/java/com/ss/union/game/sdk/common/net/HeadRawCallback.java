/*
 * Relays events for a HEAD request read as the raw OkHttp Response to a caller-supplied Callback.
 * Results are built with client.toRawResult rather than toResult, which matches
 * HeadRequest.getResponse on the blocking path. Only start, error, end and success are overridden,
 * so progress events are not passed on from this class. Each forwarded event follows the base
 * NetCallback handling and is skipped when the Callback is null.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import okhttp3.Response;

import request.Callback;
import response.ApiResult;

class HeadRawCallback extends NetCallback<Response, OkHeadBuilder> {
    final HeadRequest request;
    final Callback callback;

    HeadRawCallback(HeadRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onNetStart(OkHeadBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onStart(request.self);
        }
    }

    @Override
    public void onNetError(OkHeadBuilder builder, NetResponse<Response, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // Both error and success use toRawResult, so the caller receives the same ApiResult
            // shape on either path.
            ApiResult<?, ?> result = request.client.toRawResult(request.self, response);
            callback.onFailure(request.self, result);
        }
    }

    @Override
    public void onNetEnd(OkHeadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(request.self);
        }
    }

    @Override
    public void onNetSuccess(OkHeadBuilder builder, NetResponse<Response, OkHeadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            ApiResult<?, ?> result = request.client.toRawResult(request.self, response);
            callback.onSuccess(request.self, result);
        }
    }
}
