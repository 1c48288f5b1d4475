/*
 * Small file helpers that move whole files or app assets between disk and UTF-8 strings. Both
 * readers share readFully, and writeString reports failure through its result instead of an
 * exception.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    private FileUtils() {
    }

    public static boolean delete(String path) {
        // Answers false both when nothing is at path and when the removal fails, for example on a
        // non-empty folder.
        return new File(path).delete();
    }

    /**
     * The whole file as UTF-8 text.
     */
    public static String readString(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return readFully(in);
        }
    }

    /**
     * Writes content as UTF-8, replacing the file and creating missing parent folders; false
     * when it cannot be written.
     */
    public static boolean writeString(String content, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folders still do not exist, opening the
            // stream throws and the method answers false.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An asset of the app as UTF-8 text.
     */
    public static String readFile(Context context, String assetName) throws IOException {
        try (InputStream in = context.getAssets().open(assetName)) {
            return readFully(in);
        }
    }

    private static String readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Bytes are decoded only once at the end, so a multibyte character split across two
        // 8192-byte chunks stays whole.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
