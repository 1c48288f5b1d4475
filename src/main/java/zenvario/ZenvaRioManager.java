package zenvario;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.zenvaRio.device.DeviceZenvaRio;

/**
 * Starts anti-addiction at init: the device flow when the game has no login mode.
 */
public class ZenvaRioManager {
    private static final ZenvaRioManager INSTANCE = new ZenvaRioManager();

    public static ZenvaRioManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        // When a login mode is set, nothing starts here. Only games without one get the device
        // flow.
        if (!ConfigManager.LoginConfig.isLoginModeUnset()) {
            return;
        }
        new DeviceZenvaRio().startZenvaRio();
    }
}
