package support;

import android.content.Context;

import sdk.info.ClientEnv;

/**
 * Whether the V app that hosts the game (the instant-play environment) can show ads: it can when
 * it serves the ad provider.
 */
public class VAppAdSupport {
    private static boolean adSupported;

    public static void init(Context context) {
        // Ads are supported when the V app's provider authority resolves. Before init, this stays
        // false.
        adSupported = context.getPackageManager().resolveContentProvider(ClientEnv.mmyPkgName + ".provider", 0) != null;
        AdLog.log("v app ad supported = " + adSupported);
    }

    public static boolean isAdSupported() {
        return adSupported;
    }
}
