/*
 * Interface for the game's real-name features: a device real-name check answered through
 * LGRealNameCallback, an auth flow started from an activity, and registration of global real-name
 * and anti-addiction callbacks.
 */
package com.ss.union.game.sdk.core.realName;

import android.app.Activity;

import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.zenvaRio.callback.LGZenvaRioGlobalCallback;

/**
 * The game's real-name and anti-addiction service (VGameCore.getRealNameManager()).
 */
public interface LGRealNameManager {
    void checkDeviceRealName(LGRealNameCallback callback);

    void realNameAuth(Activity activity);

    void setZenvaRioGlobalCallback(LGZenvaRioGlobalCallback zenvaRioGlobalCallback);

    void setGlobalRealNameAuthCallback(LGRealNameCallback realNameCallback);
}
