package com.ss.union.game.sdk.core.base.constant;

import com.ss.union.game.sdk.common.net.NetHelper;

/**
 * The SDK server's URLs: the address set with NetHelper.setBaseUrl, then the path.
 */
public class HostConstants {
    public static String buildUrl(String path) {
        // Plain concatenation. The paths start with "/", so a base URL ending in "/" gives "//".
        return NetHelper.getBaseUrl() + path;
    }
}
