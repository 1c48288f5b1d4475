// Stand-in for the maker's network wrapper (not served): a provider of common headers or params.
package com.bytedance.sdk.adnet.game.http.cb;

import java.util.Map;

public interface ICommonParam {
    Map<String, String> commonParam();
}
