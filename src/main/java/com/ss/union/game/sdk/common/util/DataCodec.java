package com.ss.union.game.sdk.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

// TEMP helper (issue 6b): only the members issue 6b calls; issue 3 writes the real one.
public class DataCodec {
    public static String encode(String data, String key) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String data, String key) {
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
