/*
 * Turns NetCallback events for a GET request read as a String into calls on a request.Callback.
 * The generic overrides cast the builder to OkGetBuilder and pass it to typed handlers. Each
 * handler first lets NetCallback handle the event through super. Then, when a callback is present,
 * it reports start, progress, success, failure or end against the owner's selfRequest.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import request.Callback;

class GetStringCallback extends NetCallback {
    final Callback callback;
    final GetRequest owner;

    GetStringCallback(GetRequest owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onErrorResponse(OkGetBuilder b, NetResponse<String, OkGetBuilder> r) {
        // Calls the base implementation with super; the onNetError override routes here, so an
        // unqualified call would recurse.
        super.onNetError(b, r);
        if (callback != null) {
            // toResult copies the NetResponse's data, HTTP code and message, body, error code and
            // message, error and headers into the ApiResult, so the caller sees the String body
            // alongside the status.
            callback.onFailure(owner.selfRequest, owner.client.toResult(owner.selfRequest, r));
        }
    }

    public void onEndRequest(OkGetBuilder b) {
        super.onNetEnd(b);
        if (callback != null) {
            callback.onEnd(owner.selfRequest);
        }
    }

    public void onSuccessResponse(OkGetBuilder b, NetResponse<String, OkGetBuilder> r) {
        super.onNetSuccess(b, r);
        if (callback != null) {
            callback.onSuccess(owner.selfRequest, owner.client.toResult(owner.selfRequest, r));
        }
    }

    public void onProgress(OkGetBuilder b, float progress, float current, float total) {
        super.onNetProgress(b, progress, current, total);
        if (callback != null) {
            callback.onProgress(owner.selfRequest, progress, current, total);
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
    public void onNetProgress(NetBuilder b, float progress, float current, float total) {
        onProgress((OkGetBuilder) b, progress, current, total);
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
