package storage;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a config file by its path relative to the external storage root; "" when it is missing or
 * unreadable.
 */
final class FileLocator {
    static String locate(String relativePath) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), relativePath);
            // Trims surrounding whitespace and a trailing newline. A directory at the path also
            // gives "".
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
        } catch (Throwable e) {
            return "";
        }
    }
}
