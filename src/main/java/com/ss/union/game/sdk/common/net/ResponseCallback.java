/*
 * Bridges library events for a raw-response request, started by RequestWrapper.requestResponse, to
 * the caller's request.Callback. Each onNet* override casts the builder to OkPostBuilder and calls
 * a handle* method. That method runs base handling through super, then forwards the event with
 * wrapper.self when a callback exists. Success and error both go through client.toRawResult, so
 * the caller gets a result around the OkHttp Response rather than parsed data. Only start, error,
 * end and success are overridden; progress stays with NetCallback's own handling and never reaches
 * the callback.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;

import request.Callback;

class ResponseCallback extends NetCallback {

    final RequestWrapper wrapper;
    /**
     * Optional; with null, the base class still sees every event but the caller is told nothing.
     */
    final Callback callback;

    ResponseCallback(RequestWrapper wrapper, Callback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    public void handleStart(OkPostBuilder builder) {
        // super is required because onNetStart itself calls this method.
        super.onNetStart(builder);
        if (callback != null) {
            callback.onStart(wrapper.self);
        }
    }

    public void handleError(OkPostBuilder builder, NetResponse<Response, OkPostBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // Error responses use the same raw conversion as success, so onFailure receives a
            // ResponseReader-typed result too.
            callback.onFailure(wrapper.self, wrapper.client.toRawResult(wrapper.self, response));
        }
    }

    public void handleEnd(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(wrapper.self);
        }
    }

    public void handleSuccess(OkPostBuilder builder, NetResponse<Response, OkPostBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onSuccess(wrapper.self, wrapper.client.toRawResult(wrapper.self, response));
        }
    }

    // The untyped library callbacks forward to the typed handlers above.
    @Override
    public void onNetEnd(NetBuilder builder) {
        handleEnd((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The cast assumes the OkPostBuilder whose response call registered this adapter; any
        // other builder throws ClassCastException.
        handleError((OkPostBuilder) builder, response);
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
