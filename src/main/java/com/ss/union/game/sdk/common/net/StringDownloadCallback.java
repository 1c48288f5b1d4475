/*
 * Adapts download events whose body is a String into calls on the caller's request.Callback. The
 * library calls the on-Net overrides; each casts the builder to OkDownloadBuilder and hands off to
 * a notify method. That method calls the base NetCallback handler before anything else, then
 * notifies the caller when a callback was supplied. Start, progress and end pass the request's
 * self as they are. Success and error are both wrapped by request.client.toResult, so the caller
 * always receives a result object for the request.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import request.Callback;

class StringDownloadCallback extends NetCallback {
    final OkDownloadNetRequest request;
    final Callback callback;

    StringDownloadCallback(OkDownloadNetRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast only works for an OkDownloadBuilder; another builder type throws
        // ClassCastException before the base handler or caller is reached.
        notifyEnd((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        notifyError((OkDownloadBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        notifyProgress((OkDownloadBuilder) builder, progress, current, total);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifySuccess((OkDownloadBuilder) builder, response);
    }


    public void notifyStart(OkDownloadBuilder builder) {
        super.onNetStart(builder);

        // With a null callback the event still reaches the base handler through super, and only
        // the caller notification is dropped.
        if (callback != null) {
            callback.onStart(request.self);
        }
    }

    public void notifyProgress(OkDownloadBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);

        if (callback != null) {
            callback.onProgress(request.self, progress, current, total);
        }
    }

    public void notifyError(OkDownloadBuilder builder, NetResponse<String, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // An error is delivered through the same toResult wrapping as a success, so onFailure
            // and onSuccess receive the same kind of result for the request.
            callback.onFailure(request.self, request.client.toResult(request.self, response));
        }
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(request.self);
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<String, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);

        if (callback != null) {
            callback.onSuccess(request.self, request.client.toResult(request.self, response));
        }
    }
}
