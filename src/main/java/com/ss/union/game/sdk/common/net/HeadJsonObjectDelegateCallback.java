package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;

import org.json.JSONObject;

import request.Callback;

/**
 * JSONObject callback that leaves result building and delivery to the client instead of calling
 * onFailure or onSuccess itself.
 */
class HeadJsonObjectDelegateCallback extends NetCallback<JSONObject, OkHeadBuilder> {
    final HeadRequest request;
    final Callback callback;

    HeadJsonObjectDelegateCallback(HeadRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onNetStart(OkHeadBuilder builder) {
        super.onNetStart(builder);
        // Start, progress and end are still guarded locally against a null callback.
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
        // No null check here: the callback goes to dispatchHttpBody as it stands, even when null.
        request.client.dispatchHttpBody(request.self, response, callback);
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
        // The body's "message" decides which callback method a successful reply reaches.
        request.client.dispatchJsonResponse(request.self, response, callback);
    }
}
