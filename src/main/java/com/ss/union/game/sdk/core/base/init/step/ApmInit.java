/*
 * Flow step that starts crash monitoring. It copies the network layer's common params into a new
 * map. In a virtual environment it records the real channel and swaps the channel for "vapp". It
 * then passes context, app ids, channel and params to CrashMonitor.init and calls next().
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.flow.FlowNode;
import com.ss.union.game.sdk.core.crash.CrashMonitor;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

import sdk.info.ClientEnv;
import com.ss.union.game.sdk.common.net.NetHelper;

public class ApmInit extends FlowNode {

    @Override
    public void execute() {
        String channel = ConfigManager.AppInfoConfig.getAppChannel();
        Map<String, String> params = new HashMap<>();
        try {
            Map<String, String> commonParams = NetHelper.getParams();
            if (commonParams != null && commonParams.size() > 0) {
                // Null entries are skipped. If getParams or the copy throws, the entries copied so
                // far are kept and init goes on.
                for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                    if (entry != null) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // vapp 环境下上报真实渠道，渠道改为 vapp
        if (ClientEnv.isRunningInVirtual()) {
            params.put("GameEnv", "vapp");
            // The real channel has to be stored before channel is overwritten on the next line;
            // reversing the two would report "vapp" as GameRealChannel.
            params.put("GameRealChannel", channel);
            channel = "vapp";
        }

        CrashMonitor.init(ContextProvider.getContext(), AppIdManager.getApAppId(), AppIdManager.getDefaultAppIdPrimary(),
                1460, "1.4.6.0", channel, params);
        next();
    }

    @Override
    public String toString() {
        return "ApmInit";
    }
}
