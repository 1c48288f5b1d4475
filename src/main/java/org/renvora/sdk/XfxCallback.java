/*
 * One method taking a string, so a lambda can serve as this callback.
 */
package org.renvora.sdk;

// 结果回调
public interface XfxCallback {
    void run(String result);
}
