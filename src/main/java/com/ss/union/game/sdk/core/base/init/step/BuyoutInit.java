/*
 * Flow step that initialises the buyout component through reflection and then the buyout HTTP
 * client with the app's package name. Each stage has its own error handling, and next() runs at
 * the end either way.
 */
package com.ss.union.game.sdk.core.base.init.step;

import android.content.Context;

import com.beltaren.buyoutsdk.http.BuyoutHttpClient;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.flow.FlowNode;
import com.ss.union.game.sdk.common.util.logger.Logger;
import org.joor.Reflect;
import org.joor.ReflectException;

public class BuyoutInit extends FlowNode {

    @Override
    public void execute() {
        Context context = ContextProvider.getContext();
        try {
            // The class is looked up by name, so when it isn't in the app the ReflectException is
            // logged and printed, and init moves on to the HTTP client.
            Reflect.onClass("com.ss.union.game.sdk.v.buyout.VGameBuyout")
                    .call("simpleInitBuyoutSDK", context);
        } catch (ReflectException e) {
            Logger.log("No Buyout component is connected...");
            e.printStackTrace();
        }

        try {
            // Failures in the HTTP client init, a missing buyout SDK among them, are printed and
            // ignored, and next still runs.
            BuyoutHttpClient.init(context.getPackageName());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        next();
    }

    @Override
    public String toString() {
        return "BuyoutInit";
    }
}
