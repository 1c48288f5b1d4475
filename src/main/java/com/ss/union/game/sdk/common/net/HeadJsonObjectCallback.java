/*
 * Relays the network layer's events for a HEAD request whose body is parsed as a JSONObject to a
 * caller-supplied Callback. It is the variant installed by HeadRequest.listenJsonObjectDefault: it
 * builds the ApiResult itself through client.toResult and then calls onFailure or onSuccess. The
 * delegate variant instead hands the response to the client. Every override calls super before
 * touching the Callback, and each forwarding step is skipped when the Callback is null.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;

import org.json.JSONObject;

import request.Callback;
import response.ApiResult;

class HeadJsonObjectCallback extends NetCallback<JSONObject, OkHeadBuilder> {
    final HeadRequest request;
    final Callback callback;

    HeadJsonObjectCallback(HeadRequest request, Callback callback) {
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
    public void onNetError(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // Failure is reported with the same conversion as success, so a caller tells the two
            // apart only by which method is invoked.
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
    public void onNetSuccess(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            // Here success always reaches onSuccess. The delegate variant may route a successful
            // reply elsewhere, based on the body's content.
            ApiResult<?, ?> result = request.client.toResult(request.self, response);
            callback.onSuccess(request.self, result);
        }
    }
}
