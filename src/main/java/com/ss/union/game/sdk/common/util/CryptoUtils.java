package com.ss.union.game.sdk.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static final String AES_MODE = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private CryptoUtils() {
    }

    /**
     * The lg_app_id setting is the app ids' JSON in standard Base64 (RFC 4648, padded); this
     * gives the JSON back.
     */
    public static String decrypt(String data) {
        // DEFAULT also accepts line breaks in the input. Malformed Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * AES-128/CBC/PKCS5Padding with the MD5 of key as the AES key and a random IV. The result is
     * standard Base64 (no line breaks) of the IV followed by the cipher text. Any key works, the
     * empty one included.
     */
    public static String encrypt(String data, String key) {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on every call, so the same data and key give a different result each time.
        new SecureRandom().nextBytes(iv);
        byte[] encrypted;
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
            // The cipher text is padded to a multiple of 16 bytes. For example, 20 UTF-8 bytes pad
            // to 32, which makes 48 bytes with the IV and 64 Base64 characters.
            encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // The layout is 16 IV bytes followed by the cipher text; decrypt splits the input at
        // IV_LENGTH.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * The reverse of encrypt(data, key); a wrong key or damaged data throws
     * IllegalStateException.
     */
    public static String decrypt(String data, String key) {
        byte[] in = Base64.decode(data, Base64.NO_WRAP);
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec aesKey(String key) throws GeneralSecurityException {
        // MD5 always gives 16 bytes, so the key is AES-128 whatever the length of the string.
        return new SecretKeySpec(HmacUtils.md5(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes; 32 characters.
     */
    public static String md5(String source) {
        try {
            return HmacUtils.toHex(HmacUtils.md5(source.getBytes(StandardCharsets.UTF_8)), false);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }
}
