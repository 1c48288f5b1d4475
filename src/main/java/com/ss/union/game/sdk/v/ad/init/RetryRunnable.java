/*
 * Reruns init on the same AdInitializer with the stored context and the original callback, so the
 * retry count persists.
 */
package com.ss.union.game.sdk.v.ad.init;

/**
 * 重试的Runnable
 */

class RetryRunnable implements Runnable {
    final RetryCallback retryCallback;

    RetryRunnable(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    @Override
    public void run() {
        retryCallback.initializer.init(retryCallback.context, retryCallback.initCallback);
    }
}
