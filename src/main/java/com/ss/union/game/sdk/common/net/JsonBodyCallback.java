/*
 * Adapts NetCallback events of a GET request made by GetRequest.enqueue, judging the reply by its
 * JSON body rather than only by the HTTP outcome. Start, progress and end are forwarded to a
 * non-null callback against the owner's selfRequest. Error and success responses go to
 * HttpClientImpl.dispatchHttpBody and dispatchJsonResponse, which build the ApiResult, fill error
 * code, message and logid from the body, and pick onSuccess or onFailure. As in the other
 * adapters, each generic override casts to OkGetBuilder and each typed handler first calls the
 * NetCallback base method through super.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import org.json.JSONObject;

import request.Callback;

class JsonBodyCallback extends NetCallback {
    final Callback callback;
    final GetRequest owner;

    JsonBodyCallback(GetRequest owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onErrorResponse(OkGetBuilder b, NetResponse<JSONObject, OkGetBuilder> r) {
        super.onNetError(b, r);
        // No null check here: dispatchHttpBody does nothing when callback is null.
        owner.client.dispatchHttpBody(owner.selfRequest, r, callback);
    }

    public void onEndRequest(OkGetBuilder b) {
        super.onNetEnd(b);
        if (callback != null) {
            callback.onEnd(owner.selfRequest);
        }
    }

    public void onSuccessResponse(OkGetBuilder b, NetResponse<JSONObject, OkGetBuilder> r) {
        super.onNetSuccess(b, r);
        // A successful HTTP reply may still reach onFailure when the body's message is not
        // "success".
        owner.client.dispatchJsonResponse(owner.selfRequest, r, callback);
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
        // The cast assumes a GET builder, as attached by GetRequest.enqueue.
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
