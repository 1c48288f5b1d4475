/*
 * Adapts the network library's NetCallback events to a request.Callback for a download whose body
 * is parsed as a JSONArray. Each onNet* override casts the generic builder to OkDownloadBuilder
 * and forwards to the matching notify* method. That method first runs the base NetCallback handler
 * and then, if a callback was supplied, reports to it with owner.self as the request. Success and
 * error both convert the library response with owner.client.toResult, so the callback gets an
 * ApiResult either way.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import org.json.JSONArray;

import request.Callback;

class JsonArrayDownloadCallback extends NetCallback {
    final OkDownloadNetRequest owner;
    final Callback callback;

    JsonArrayDownloadCallback(OkDownloadNetRequest owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void notifyStart(OkDownloadBuilder builder) {
        super.onNetStart(builder);
        // A null callback is allowed: the base handler still runs and only the forwarding is
        // skipped.
        if (callback != null) {
            callback.onStart(owner.self);
        }
    }

    public void notifyError(OkDownloadBuilder builder, NetResponse<JSONArray, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            callback.onFailure(owner.self, owner.client.toResult(owner.self, response));
        }
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(owner.self);
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<JSONArray, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onSuccess(owner.self, owner.client.toResult(owner.self, response));
        }
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast assumes the library passes only OkDownloadBuilder instances to this callback;
        // any other builder type would throw ClassCastException here.
        this.notifyEnd((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        this.notifyError((OkDownloadBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        this.notifyProgress((OkDownloadBuilder) builder, progress, current, total);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        this.notifyStart((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        this.notifySuccess((OkDownloadBuilder) builder, response);
    }

    public void notifyProgress(OkDownloadBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (callback != null) {
            callback.onProgress(owner.self, progress, current, total);
        }
    }
}
