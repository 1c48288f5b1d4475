// Stand-in for the maker's network wrapper (not served): the request events, on the main thread.
package com.bytedance.sdk.adnet.game.http.cb;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

public class NetCallback<T, B extends NetBuilder> {
    public void onNetStart(B builder) {
    }

    /** Download progress: fraction done (0..1), bytes so far, total bytes (-1 when unknown). */
    public void onNetProgress(B builder, float progress, float current, float total) {
    }

    public void onNetError(B builder, NetResponse<T, B> response) {
    }

    public void onNetEnd(B builder) {
    }

    public void onNetSuccess(B builder, NetResponse<T, B> response) {
    }
}
