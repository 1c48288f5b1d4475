/*
 * Flow step that loads the debug switch, then sets up DnsUtils and TncUtils with the app context
 * and the secondary default app id. It calls next() once all three calls have returned.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.net.dns.DnsUtils;
import com.ss.union.game.sdk.common.net.tnc.TncUtils;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.flow.FlowNode;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.DebugConfig;

public class CoreBaseAfterPermissionInit extends FlowNode {

    @Override
    public void execute() {
        DebugConfig.checkAndLoadDebugSwitch();
        DnsUtils.init(ContextProvider.getContext(), AppIdManager.getDefaultAppIdSecondary());
        TncUtils.init(ContextProvider.getContext(), AppIdManager.getDefaultAppIdSecondary());
        next();
    }

    @Override
    public String toString() {
        return "CoreBaseAfterPermissionInit";
    }
}
