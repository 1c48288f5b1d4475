/*
 * Checks that both forms of HmacUtils HMAC-MD5, hex string and raw bytes, give the expected
 * digests, including for a key longer than one block.
 */
package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class HmacUtilsTest {
    /**
     * Writes each byte as two lowercase hex digits; %02x prints a negative byte unsigned, so
     * (byte) 0xaa becomes "aa".
     */
    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }

    @Test
    public void bothFormsGiveTheRfc2202Digests() throws Exception {
        byte[] key = "Jefe".getBytes(StandardCharsets.UTF_8);
        byte[] data = "what do ya want for nothing?".getBytes(StandardCharsets.UTF_8);
        // The hex form and the hex of the byte form must match the same digest.
        assertEquals("750c783e6ab0b503eaa86e310a5db738", HmacUtils.hmacMd5Hex(key, data));
        assertEquals("750c783e6ab0b503eaa86e310a5db738", hex(HmacUtils.hmacMd5Bytes(key, data)));
        // A key longer than the 64-byte block is hashed first (RFC 2202 case 6).
        byte[] longKey = new byte[80];
        Arrays.fill(longKey, (byte) 0xaa);
        byte[] longData = "Test Using Larger Than Block-Size Key - Hash Key First".getBytes(StandardCharsets.UTF_8);
        assertEquals("6b1ab7fe4bd7bf8f0b62e6ce61b9d0cd", hex(HmacUtils.hmacMd5Bytes(longKey, longData)));
    }
}
