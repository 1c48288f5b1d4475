/*
 * Adapts the network library's download events for a file download into calls on the caller's
 * request.Callback. The library calls the on-Net overrides, and each one casts the builder and
 * forwards to the matching notify method. That method runs the base NetCallback handler first,
 * then tells the caller if a callback was supplied, passing the owning request's self as the
 * request. Success and error responses both carry a File and are turned into result objects by
 * request.client.toResult before delivery, so the caller never handles a NetResponse directly.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.io.File;

import request.Callback;

class FileDownloadCallback extends NetCallback {
    final OkDownloadNetRequest request;
    final Callback callback;

    FileDownloadCallback(OkDownloadNetRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast assumes the library only reports on an OkDownloadBuilder. Any other builder
        // type throws ClassCastException before either the base handler or the caller runs.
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

        // A null callback is allowed: the super call above still runs, and only the caller
        // notification is skipped.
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

    public void notifyError(OkDownloadBuilder builder, NetResponse<File, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // Failures are wrapped by toResult exactly like successes, so caller code reads errors
            // and File payloads through the same result type.
            callback.onFailure(request.self, request.client.toResult(request.self, response));
        }
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(request.self);
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<File, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);

        if (callback != null) {
            callback.onSuccess(request.self, request.client.toResult(request.self, response));
        }
    }
}
