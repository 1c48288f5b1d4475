/*
 * Relays the network layer's events for a HEAD request whose body is read as a JSONArray to a
 * caller-supplied Callback. The HeadRequest it holds supplies two things: its self field, which is
 * the object handed back to the caller, and its client, which turns a NetResponse into an
 * ApiResult. Each override runs the base NetCallback handling first. It then forwards the event
 * only when a Callback was given. Error and success build their result the same way and differ
 * only in which method receives it.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;

import org.json.JSONArray;

import request.Callback;
import response.ApiResult;

class HeadJsonArrayCallback extends NetCallback<JSONArray, OkHeadBuilder> {
    final HeadRequest request;
    /**
     * May be null. A null Callback silences every event here, but the base class handling in super
     * still runs.
     */
    final Callback callback;

    HeadJsonArrayCallback(HeadRequest request, Callback callback) {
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
            callback.onProgress(request.self, progress, current, total);
        }
    }

    @Override
    public void onNetError(OkHeadBuilder builder, NetResponse<JSONArray, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // The same toResult conversion serves both failure and success, so the result type
            // does not differ between the two paths.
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
    public void onNetSuccess(OkHeadBuilder builder, NetResponse<JSONArray, OkHeadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            ApiResult<?, ?> result = request.client.toResult(request.self, response);
            callback.onSuccess(request.self, result);
        }
    }
}
