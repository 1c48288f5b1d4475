/*
 * Adapts download events whose body is a JSONObject into calls on the caller's request.Callback.
 * Each on-Net override casts the library's builder to OkDownloadBuilder and forwards to a notify
 * method. That method calls the base NetCallback handler before anything else, then notifies the
 * caller when one was given. Start, progress and end pass the request's self straight through.
 * Success and error first go through request.client.toResult, so both arrive as result objects
 * tied to that same request.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import org.json.JSONObject;

import request.Callback;

class JsonDownloadCallback extends NetCallback {
    final OkDownloadNetRequest request;
    final Callback callback;

    JsonDownloadCallback(OkDownloadNetRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast only holds for an OkDownloadBuilder. A different builder type would throw
        // ClassCastException here, and neither the base handler nor the caller would be reached.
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

        // The base handler has already run by this point, so a request started without a callback
        // still gets the library's own bookkeeping and simply reports to no one.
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

    public void notifyError(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // Success and error go through the same toResult call, so the caller tells them apart
            // only by which of the two methods is invoked.
            callback.onFailure(request.self, request.client.toResult(request.self, response));
        }
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(request.self);
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);

        if (callback != null) {
            callback.onSuccess(request.self, request.client.toResult(request.self, response));
        }
    }
}
