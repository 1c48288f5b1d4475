package com.ss.union.game.sdk.core.zenvaRio.callback;

import com.ss.union.game.sdk.core.zenvaRio.bean.LGZenvaRioGlobalResult;

/**
 * Tells the game that anti-addiction has stopped play.
 */
public interface LGZenvaRioGlobalCallback {
    /**
     * result carries the details of this stop.
     */
    void onTriggerZenvaRio(LGZenvaRioGlobalResult result);
}
