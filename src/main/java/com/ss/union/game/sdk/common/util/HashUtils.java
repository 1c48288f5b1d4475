/*
 * Hashes strings with SHA-256 into hex text. toHexString reuses HmacUtils.toHex with false, the
 * same encoding CryptoUtils.md5 returns.
 */
package com.ss.union.game.sdk.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    private HashUtils() {
    }

    /**
     * Lowercase hex SHA-256 of the UTF-8 bytes; 64 characters.
     */
    public static String hash(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHexString(digest.digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String toHexString(byte[] bytes) {
        return HmacUtils.toHex(bytes, false);
    }
}
