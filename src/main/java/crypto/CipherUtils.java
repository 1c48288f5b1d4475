/*
 * Encrypts and decrypts strings with AES-GCM under a key that getKey derives from build
 * properties, so one device always yields the same key. encrypt seals UTF-8 text under a fresh IV
 * and returns Base64 of IV plus cipher text, and decrypt splits that layout apart again; both set
 * up their Cipher through the shared helper.
 */
package crypto;

import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM for stored values. A value is Base64 of a random 12-byte IV followed by the cipher text.
 */
public class CipherUtils {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    /**
     * A device-bound key: Base64 of the first 16 bytes of SHA-256 over the device's brand, model
     * and board.
     */
    public static String getKey() throws Exception {
        // Build properties are fixed for a device, so the digest and the key stay the same across
        // runs; keeping 16 of the 32 digest bytes gives an AES-128 key.
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((Build.BRAND + "/" + Build.MODEL + "/" + Build.BOARD).getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(Arrays.copyOf(digest, 16), Base64.NO_WRAP);
    }

    public static String encrypt(String key, String value) throws Exception {
        // A new random IV on each call, since GCM must not reuse an IV under the same key.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
        byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String value) throws Exception {
        byte[] in = Base64.decode(value, Base64.NO_WRAP);
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 12));
        // The bytes after the IV hold cipher text and tag; a changed value or a wrong key makes
        // doFinal throw instead of returning text.
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A 128-bit tag: encrypt appends 16 tag bytes and decrypt checks them.
        cipher.init(mode, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
