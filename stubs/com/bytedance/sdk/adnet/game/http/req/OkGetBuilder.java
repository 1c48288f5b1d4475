// Stand-in for the maker's network wrapper (not served): a GET request.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import okhttp3.Request;

public class OkGetBuilder extends NetBuilder {
    @Override
    protected void method(Request.Builder rb) {
        rb.get();
    }
}
