package com.ss.union.game.sdk.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

// TEMP helper (issue 6): decrypt as Base64 decode, as issue 3 writes it; issue 3 writes the real one.
public class CryptoUtils {
    public static String decrypt(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
