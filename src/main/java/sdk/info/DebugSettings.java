/*
 * Holds the game engine name, defaulting to Android until loadEngineName reads v_sdk_engine from
 * the core version file. The engine checks compare exact strings against that value.
 */
package sdk.info;

import android.content.Context;

import com.ss.union.game.sdk.common.util.FileUtils;

import org.json.JSONObject;

public class DebugSettings {

    private static volatile String engineName = "Android";

    public static String getEngineName() {
        return engineName;
    }

    public static synchronized void loadEngineName(Context context) {
        try {
            String content = FileUtils.readFile(context, "v_sdk_core.txt");
            // A missing key keeps the current name, and a failed read leaves it untouched.
            engineName = new JSONObject(content).optString("v_sdk_engine", engineName);
        } catch (Throwable ignored) {
        }
    }

    public static boolean isAndroidEngine() {
        return "Android".equals(engineName);
    }

    public static boolean isUnityEngine() {
        return "Unity".equals(engineName);
    }
}
