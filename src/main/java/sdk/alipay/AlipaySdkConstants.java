/*
 * Holds fixed build and version constants for the SDK, read at compile time.
 */
package sdk.alipay;

public final class AlipaySdkConstants {
    public static final boolean DEBUG = false;
    public static final String ALIPAY_PACKAGE_NAME = "com.alipay.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String SECURITY_MODE = "secOnly";
    public static final int PROTOCOL_VERSION = 1;
    public static final String VERSION_NAME = "15.7.9";
    public static final String COMMIT_ID = "fb04ffb-clean";
    /**
     * Always equals VERSION_NAME, so changing the version name changes both.
     */
    public static final String VERSION_STRING = VERSION_NAME;
    public static final String SDK_TAG = "h.a.3.7.9";
}
