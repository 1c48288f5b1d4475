/*
 * Adapts download events whose body is the unparsed okhttp3 Response into calls on the caller's
 * request.Callback. Library calls land on the on-Net overrides, which cast the builder to
 * OkDownloadBuilder and forward to notify methods. Each notify method runs the base NetCallback
 * handler first, then notifies the caller if one exists, using the owning request's self. Unlike
 * the other download adapters, both outcomes are wrapped with request.client.toRawResult, so the
 * caller receives the raw Response instead of a parsed body.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;

import request.Callback;

class RawDownloadCallback extends NetCallback {
    final OkDownloadNetRequest request;
    final Callback callback;

    RawDownloadCallback(OkDownloadNetRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast relies on the library reporting on an OkDownloadBuilder; any other builder type
        // throws ClassCastException and skips both super and the caller.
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

        // Calling super before the null check means the library's own start handling happens
        // whether or not the caller registered a callback.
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

    /**
     * Errors also use toRawResult, so onFailure gets the unparsed Response wrapper, matching
     * onSuccess.
     */
    public void notifyError(OkDownloadBuilder builder, NetResponse<Response, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            callback.onFailure(request.self, request.client.toRawResult(request.self, response));
        }
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(request.self);
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<Response, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);

        if (callback != null) {
            // The success path uses toRawResult, not toResult, because the payload here is the
            // Response itself.
            callback.onSuccess(request.self, request.client.toRawResult(request.self, response));
        }
    }
}
