/*
 * Bridges the network library's NetCallback events for a string request, started by
 * RequestWrapper.requestString, to a caller's request.Callback. The library calls an untyped
 * onNet* override, which casts the builder to OkPostBuilder and calls the matching handle* method.
 * That method first lets NetCallback run its own handling through super. Only then, if a callback
 * exists, does it report the event with wrapper.self as the request. Success and error responses
 * both become ApiResult values through client.toResult, so onSuccess and onFailure receive the
 * same result type.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import request.Callback;

class StringCallback extends NetCallback {

    /**
     * Read at each event for self and client; nothing from it is cached here.
     */
    final RequestWrapper wrapper;
    /**
     * Null is allowed and checked in every handler; without a callback the adapter only drives the
     * base class.
     */
    final Callback callback;

    StringCallback(RequestWrapper wrapper, Callback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    public void handleStart(OkPostBuilder builder) {
        // Must stay super: this.onNetStart would call back into handleStart and recurse.
        super.onNetStart(builder);
        if (callback != null) {
            callback.onStart(wrapper.self);
        }
    }

    public void handleProgress(OkPostBuilder builder, float progress, float current, float total) {
        // Progress values are passed on unchanged, in the order progress, current, total.
        super.onNetProgress(builder, progress, current, total);
        if (callback != null) {
            callback.onProgress(wrapper.self, progress, current, total);
        }
    }

    public void handleError(OkPostBuilder builder, NetResponse<String, OkPostBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // The error response is converted like a success, so the callback tells the two apart
            // only by which method is called.
            callback.onFailure(wrapper.self, wrapper.client.toResult(wrapper.self, response));
        }
    }

    public void handleEnd(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(wrapper.self);
        }
    }

    public void handleSuccess(OkPostBuilder builder, NetResponse<String, OkPostBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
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
        // Throws ClassCastException if the library passes anything but an OkPostBuilder.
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
