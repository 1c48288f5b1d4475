/*
 * Bridges NetCallback events for a download whose body is a JSONObject to a request.Callback. The
 * onNet* overrides cast the builder to OkDownloadBuilder and call the notify* methods, each of
 * which runs the base handler first. Start, end and progress are forwarded only when a callback is
 * present. Success and error are handed to owner.client together with the callback, which may be
 * null, so HttpClientImpl decides how the result is delivered.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import org.json.JSONObject;

import request.Callback;

class JsonObjectCallback extends NetCallback {
    final OkDownloadNetRequest owner;
    final Callback callback;

    JsonObjectCallback(OkDownloadNetRequest owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void notifyStart(OkDownloadBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onStart(owner.self);
        }
    }

    public void notifyError(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        // There is no null check here, unlike start and end: the callback is passed to
        // dispatchHttpBody as it is, and any handling of a null callback is left to that method.
        owner.client.dispatchHttpBody(owner.self, response, callback);
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(owner.self);
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);
        // Success goes through dispatchJsonResponse rather than toResult, unlike the JSONArray
        // adapter.
        owner.client.dispatchJsonResponse(owner.self, response, callback);
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        this.notifyEnd((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse is passed unchecked into the typed notifyError parameter.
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
