package com.ss.union.game.sdk.core.base.init.step;

import android.content.Context;

import com.ss.union.game.sdk.common.util.flow.FlowNode;

import com.ss.union.game.sdk.common.util.ContextProvider;

public class CoreBaseInit extends FlowNode {
    private Context context;

    /**
     * The context passed in is the one ContextProvider.init receives when execute runs.
     */
    public CoreBaseInit(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        ContextProvider.init(context);
        next();
    }

    @Override
    public String toString() {
        return "CoreBaseInit{" +
                '}';
    }
}
