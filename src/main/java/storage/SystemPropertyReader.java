package storage;

/**
 * Reads an Android system property through the platform's android.os.SystemProperties.
 */
final class SystemPropertyReader {
    static String getProperty(String key) throws Exception {
        // The class is reached by reflection. Lookup and invocation failures pass to the caller.
        return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
    }
}
