/*
 * Sends keep-alive messages to the shared Logger under one fixed tag, so they can be filtered
 * together.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import com.ss.union.game.sdk.common.util.logger.Logger;

/**
 * 保活日志类
 */
public class KeepAliveLog {
    /**
     * 日志输出
     *
     * @param event 日志内容
     */
    public static void log(String event) {
        Logger.log("KeepVAlive", event);
    }
}
