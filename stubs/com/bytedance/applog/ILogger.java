// Stand-in for the analytics SDK's log sink (see AppLog.java).
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
