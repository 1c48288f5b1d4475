// Stand-in for the maker's network wrapper (not served): the log hooks NetClient calls.
package com.bytedance.sdk.adnet.game.http.cb;

public interface LogCallback {
    /** True when the caller handled the line itself. */
    boolean interceptorLog(String line);

    boolean isOpen();

    boolean isPrintHeader();

    String logTag();
}
