/*
 * Bridges NetCallback events for a JSONObject request started by RequestWrapper.enqueue. It
 * follows the same path as JsonCallback: cast to OkPostBuilder, base handling through super, then
 * forwarding. The difference is that success and error are not converted here. Those two go, with
 * the raw NetResponse and the caller's callback, to the client's dispatchJsonResponse and
 * dispatchHttpBody, which decide what the caller receives. Start, progress and end are forwarded
 * directly, each behind a null check.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import org.json.JSONObject;

import request.Callback;

class JsonResultCallback extends NetCallback {

    final RequestWrapper wrapper;
    final Callback callback;

    JsonResultCallback(RequestWrapper wrapper, Callback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    public void handleStart(OkPostBuilder builder) {
        // super rather than this, since onNetStart calls back into this method.
        super.onNetStart(builder);
        if (callback != null) {
            callback.onStart(wrapper.self);
        }
    }

    public void handleProgress(OkPostBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (callback != null) {
            callback.onProgress(wrapper.self, progress, current, total);
        }
    }

    public void handleError(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> response) {
        super.onNetError(builder, response);
        // The callback is passed on as it is, even when null; this class does no null check for
        // the outcome events, so that case is left to the client.
        wrapper.client.dispatchHttpBody(wrapper.self, response, callback);
    }

    public void handleEnd(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(wrapper.self);
        }
    }

    public void handleSuccess(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> response) {
        super.onNetSuccess(builder, response);
        // Success goes through dispatchJsonResponse while error goes through dispatchHttpBody, so
        // the two outcomes take different client paths.
        wrapper.client.dispatchJsonResponse(wrapper.self, response, callback);
    }

    // The untyped library callbacks forward to the typed handlers above.
    @Override
    public void onNetEnd(NetBuilder builder) {
        handleEnd((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // Throws ClassCastException if the builder is not an OkPostBuilder.
        handleError((OkPostBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        handleProgress((OkPostBuilder) builder, progress, current, total);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        handleStart((OkPostBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        handleSuccess((OkPostBuilder) builder, response);
    }
}
