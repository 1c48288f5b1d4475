/*
 * Initializes an optional ad module by calling the static init(Context) of the VGameAd class
 * through jOOR reflection, then moves the flow on. A missing class or any error during init is
 * only logged.
 */
package com.ss.union.game.sdk.core.base.init.step;

import android.content.Context;
import android.util.Log;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.flow.FlowStep;
import com.ss.union.game.sdk.common.util.logger.Logger;
import org.joor.Reflect;

/**
 * vad 在初始化之后进入下一步
 */
public class VadInit extends FlowStep {
    @Override
    public void start() {
        final Context context = ContextProvider.getContext();
        try {
            Logger.info("init VAd start");
            Reflect.onClass("com.ss.union.game.sdk.v.ad.VGameAd")
                    .call("init", context);
            Logger.info("init VAd end");
        } catch (Throwable th) {
            Logger.info("init VAd exception " + Log.getStackTraceString(th));
        }
        // Called inline on the thread that ran start(), unlike the steps that post next(), and
        // reached whether or not init succeeded.
        next();
    }

    @Override
    public String toString() {
        return "VADInit";
    }
}
