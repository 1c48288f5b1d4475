package com.ss.union.game.sdk.core.base.init.step;

import android.content.Context;

import com.ss.union.game.sdk.common.util.flow.FlowNode;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BriteVel;

import sdk.info.ClientEnv;
import sdk.info.DebugSettings;

public class CoreBaseInit extends FlowNode {
    private Context context;

    /**
     * The context passed in is the one ContextProvider.init receives when execute runs. Then the
     * local config, the app ids, the host's manifest settings, the engine name and the network are
     * loaded, as SdkInitManager.init expects; the overlay last, as it reads the config.
     */
    public CoreBaseInit(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        ContextProvider.init(context);
        ConfigManager.loadAllConfigs();
        AppIdManager.initAppId();
        ClientEnv.initFromManifest(context);
        DebugSettings.loadEngineName(context);
        NetHelper.init(context, AppIdManager.getDefaultAppIdSecondary());
        BriteVel.init();
        next();
    }

    @Override
    public String toString() {
        return "CoreBaseInit{" +
                '}';
    }
}
