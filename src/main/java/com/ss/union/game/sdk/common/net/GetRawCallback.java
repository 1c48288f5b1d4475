/*
 * Bridges NetCallback events for a GET request that yields the raw okhttp Response to a
 * request.Callback. The start, end, error and success overrides cast the builder to OkGetBuilder
 * and call typed handlers. Each handler runs the base NetCallback behaviour through super, then
 * notifies a non-null callback using the owner's selfRequest.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;

import request.Callback;

class GetRawCallback extends NetCallback {
    final Callback callback;
    final GetRequest owner;

    GetRawCallback(GetRequest owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onErrorResponse(OkGetBuilder b, NetResponse<Response, OkGetBuilder> r) {
        // Must stay a super call: the onNetError override routes here, so calling it unqualified
        // would recurse.
        super.onNetError(b, r);
        if (callback != null) {
            // toRawResult wraps the okhttp Response in a ResponseReader, so both failure and
            // success deliver a reader rather than a parsed body.
            callback.onFailure(owner.selfRequest, owner.client.toRawResult(owner.selfRequest, r));
        }
    }

    public void onEndRequest(OkGetBuilder b) {
        super.onNetEnd(b);
        if (callback != null) {
            callback.onEnd(owner.selfRequest);
        }
    }

    public void onSuccessResponse(OkGetBuilder b, NetResponse<Response, OkGetBuilder> r) {
        super.onNetSuccess(b, r);
        if (callback != null) {
            callback.onSuccess(owner.selfRequest, owner.client.toRawResult(owner.selfRequest, r));
        }
    }

    public void onStartRequest(OkGetBuilder b) {
        super.onNetStart(b);
        if (callback != null) {
            callback.onStart(owner.selfRequest);
        }
    }

    // Forward the generic callbacks to the typed handlers above.
    @Override
    public void onNetEnd(NetBuilder b) {
        onEndRequest((OkGetBuilder) b);
    }

    @Override
    public void onNetError(NetBuilder b, NetResponse r) {
        onErrorResponse((OkGetBuilder) b, r);
    }

    @Override
    public void onNetStart(NetBuilder b) {
        onStartRequest((OkGetBuilder) b);
    }

    @Override
    public void onNetSuccess(NetBuilder b, NetResponse r) {
        onSuccessResponse((OkGetBuilder) b, r);
    }
}
