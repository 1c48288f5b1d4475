// Stand-in for the maker's network wrapper (not served): a HEAD request.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import okhttp3.Request;

public class OkHeadBuilder extends NetBuilder {
    @Override
    protected void method(Request.Builder rb) {
        rb.head();
    }
}
