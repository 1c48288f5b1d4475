/*
 * Relays events for a HEAD request whose body is read as a String to a caller-supplied Callback.
 * HeadRequest.listenString installs it with the request itself, so request.self and request.client
 * are available on every event. Start, progress, end, error and success are each forwarded after
 * super runs, and only when the Callback is not null. Error and success both build an ApiResult
 * via client.toResult; error delivers it to onFailure and success to onSuccess.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;

import request.Callback;
import response.ApiResult;

class HeadStringCallback extends NetCallback<String, OkHeadBuilder> {
    final HeadRequest request;
    final Callback callback;

    HeadStringCallback(HeadRequest request, Callback callback) {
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
    public void onNetProgress(OkHeadBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (callback != null) {
            // The three floats pass through unchanged, so their meaning and range are whatever the
            // network layer reports.
            callback.onProgress(request.self, progress, current, total);
        }
    }

    @Override
    public void onNetError(OkHeadBuilder builder, NetResponse<String, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            ApiResult<?, ?> result = request.client.toResult(request.self, response);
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
    public void onNetSuccess(OkHeadBuilder builder, NetResponse<String, OkHeadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            // The blocking getString path uses the same conversion, so both paths produce matching
            // results.
            ApiResult<?, ?> result = request.client.toResult(request.self, response);
            callback.onSuccess(request.self, result);
        }
    }
}
