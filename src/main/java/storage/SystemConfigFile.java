/*
 * Looks up a configuration value by key, first as a system property. When that throws or gives an
 * empty result, it falls back to a .SystemConfig file found through FileLocator.
 */
package storage;

import java.io.File;

import com.ss.union.game.sdk.common.util.StringUtils;

public final class SystemConfigFile {
    public static String getSystemConfig(String key) {
        String result = "";

        try {
            result = SystemPropertyReader.getProperty(key);
        } catch (Throwable ignored) {
        }

        if (StringUtils.isEmpty(result)) {
            result = FileLocator.locate(".SystemConfig" + File.separator + key);
        }

        return result;
    }
}
