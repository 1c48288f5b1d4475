// Stand-in for the analytics SDK's init settings (see AppLog.java).
package com.bytedance.applog;

public class InitConfig {
    final String aid, channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setEnablePlay(boolean enable) { }

    public void setAbEnable(boolean enable) { }

    public void setAutoStart(boolean autoStart) { }

    public void setLogger(ILogger logger) { }
}
