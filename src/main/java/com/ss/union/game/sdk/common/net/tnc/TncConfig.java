/*
 * Holds the TNC application id as a public constant.
 */
package com.ss.union.game.sdk.common.net.tnc;

public class TncConfig {
    public static final String APP_ID = "YOUR_TNC_APP_ID";
}
