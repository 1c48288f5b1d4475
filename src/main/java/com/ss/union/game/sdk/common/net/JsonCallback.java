/*
 * Bridges the network library's NetCallback events for a JSONObject request, started by
 * RequestWrapper.requestJson, to a caller's request.Callback. The library calls an onNet*
 * override, which casts the builder to OkPostBuilder and passes it to the typed handle* method.
 * That method runs the base NetCallback handling first and only then notifies the callback, with
 * wrapper.self standing for the request. Unlike JsonResultCallback, both outcomes are converted
 * here directly by client.toResult instead of being dispatched by the client.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import org.json.JSONObject;

import request.Callback;

class JsonCallback extends NetCallback {

    /**
     * Supplies self, reported as the request in every event, and client, which builds the results.
     */
    final RequestWrapper wrapper;
    /**
     * Null is allowed; every handler checks it, so a null callback turns the adapter into a
     * pass-through to the base class.
     */
    final Callback callback;

    JsonCallback(RequestWrapper wrapper, Callback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    public void handleStart(OkPostBuilder builder) {
        // Base handling comes first, so the caller is notified only after NetCallback has
        // processed the same event.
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
        if (callback != null) {
            // Errors are turned into a result by the same toResult used for success, so onFailure
            // and onSuccess receive the same type.
            callback.onFailure(wrapper.self, wrapper.client.toResult(wrapper.self, response));
        }
    }

    public void handleEnd(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(wrapper.self);
        }
    }

    public void handleSuccess(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            // The response keeps the builder's JSONObject type, so the result handed to onSuccess
            // is JSONObject-typed.
            callback.onSuccess(wrapper.self, wrapper.client.toResult(wrapper.self, response));
        }
    }

    // The untyped library callbacks forward to the typed handlers above.
    @Override
    public void onNetEnd(NetBuilder builder) {
        handleEnd((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse from the untyped override is passed on as NetResponse<JSONObject,
        // OkPostBuilder> without any check of its contents.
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
