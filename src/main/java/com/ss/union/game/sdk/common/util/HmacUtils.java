/*
 * Builds HMAC-MD5 digests in two ways. hmacMd5Bytes assembles the inner and outer MD5 passes by
 * hand from a 64-byte padded key. hmacMd5Hex hands the key to the JCA "HmacMD5" Mac and renders
 * the 16-byte result as lowercase hex through toHex. toHex and md5 are package-private helpers,
 * and md5 passes NoSuchAlgorithmException up to its caller.
 */
package com.ss.union.game.sdk.common.util;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {
    private static final char[] HEX_UPPER_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final char[] HEX_LOWER_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    static String toHex(byte[] bytes, boolean upperCase) {
        if (null == bytes) {
            return "";
        }
        char[] digits;
        if (upperCase) {
            digits = HEX_UPPER_DIGITS;
        } else {
            digits = HEX_LOWER_DIGITS;
        }

        int length = bytes.length;
        if (length <= 0) {
            return "";
        }
        char[] chars = new char[length << 1];
        int index = 0;

        for (int i = 0; i < length; ++i) {
            // The & 15 drops sign-extended bits. Byte 0xAB (-85) shifts to -6 and masks to 10
            // here, then masks to 11 on the next line, giving "ab" or "AB".
            chars[index++] = digits[bytes[i] >> 4 & 15];
            chars[index++] = digits[bytes[i] & 15];
        }

        return new String(chars);
    }

    static byte[] md5(byte[] input) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(input);
        return digest.digest();
    }

    //计算RFC2104中定义的hmac-md5加密的摘要
    public static byte[] hmacMd5Bytes(byte[] key, byte[] data) throws NoSuchAlgorithmException {
        byte[] innerPad = new byte[64];
        byte[] outerPad = new byte[64];

        int i;
        // 54 and 92 are the HMAC inner and outer pad bytes 0x36 and 0x5C, repeated across the
        // 64-byte MD5 block.
        for (i = 0; i < 64; ++i) {
            innerPad[i] = 54;
            outerPad[i] = 92;
        }

        byte[] paddedKey = new byte[64];
        // A key longer than the block is replaced by its 16-byte MD5 so that it fits the
        // zero-padded block. A null key or null data throws NullPointerException.
        if (key.length > 64) {
            key = md5(key);
        }

        for (i = 0; i < key.length; ++i) {
            paddedKey[i] = key[i];
        }

        if (key.length < 64) {
            for (i = key.length; i < 64; ++i) {
                paddedKey[i] = 0;
            }
        }

        byte[] innerKey = new byte[64];

        int j;
        for (j = 0; j < 64; ++j) {
            innerKey[j] = (byte) (paddedKey[j] ^ innerPad[j]);
        }

        // The inner hash input is the key XOR inner pad followed by all of data. Its 16-byte MD5
        // then follows the key XOR outer pad in the final MD5.
        byte[] hashBuffer = new byte[data.length + 64];

        for (j = 0; j < 64; ++j) {
            hashBuffer[j] = innerKey[j];
        }

        for (j = 0; j < data.length; ++j) {
            hashBuffer[j + 64] = data[j];
        }

        hashBuffer = md5(hashBuffer);
        byte[] outerKey = new byte[64];

        for (j = 0; j < 64; ++j) {
            outerKey[j] = (byte) (paddedKey[j] ^ outerPad[j]);
        }

        byte[] outerInput = new byte[hashBuffer.length + 64];

        for (j = 0; j < 64; ++j) {
            outerInput[j] = outerKey[j];
        }

        for (j = 0; j < hashBuffer.length; ++j) {
            outerInput[j + 64] = hashBuffer[j];
        }

        return md5(outerInput);
    }

    public static String hmacMd5Hex(byte[] key, byte[] data) throws NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec keySpec = new SecretKeySpec(key, "HmacMD5");
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(keySpec);
        mac.update(data);
        // doFinal yields 16 bytes, so the string is always 32 lowercase hex characters.
        return toHex(mac.doFinal(), false);
    }

}
