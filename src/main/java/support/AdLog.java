package support;

import com.ss.union.game.sdk.common.util.logger.Logger;

/**
 * Log lines of the ad module.
 */
public class AdLog {
    public static void log(String msg) {
        // Every message uses the single tag VGameAd.
        Logger.log("VGameAd", msg);
    }
}
