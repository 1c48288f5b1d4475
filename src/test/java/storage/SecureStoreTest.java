/*
 * Tests SecureStore, which encrypts values into SharedPreferences and decrypts them on read, and
 * SystemConfigFile, which reads a config value. SystemConfigFile takes the value from a system
 * property first, then from a file under external storage, and otherwise returns an empty string.
 * SecureStoreWriter is expected to write the same format that SecureStore reads.
 */
package storage;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SecureStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesComeBackDecryptedAndAreStoredEncrypted() {
        SecureStore.putValue(context, "vault", "token", "s3cret");
        assertEquals("s3cret", SecureStore.getValue(context, "vault", "token"));
        String stored = context.getSharedPreferences("vault", Context.MODE_PRIVATE).getString("token", "");
        // The stored form must be non-empty and must not contain the plaintext.
        assertFalse(stored.isEmpty() || stored.contains("s3cret"));

        SecureStoreWriter.putValue(context, "vault", "uid", "42");
        assertEquals("42", SecureStore.getValue(context, "vault", "uid"));
        assertNull(SecureStore.getValue(context, "vault", "missing"));
        // An empty preferences name gives null, like a missing key.
        assertNull(SecureStore.getValue(context, "", "token"));
        // A put with a null context must leave the stored value unchanged.
        SecureStore.putValue(null, "vault", "token", "other");
        assertEquals("s3cret", SecureStore.getValue(context, "vault", "token"));
    }

    @Test
    public void systemConfigPrefersThePropertyThenTheFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig/channel");
        file.getParentFile().mkdirs();
        // The file holds the value with a trailing newline, and the expected result has the
        // newline stripped.
        Files.write(file.toPath(), "from-file\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("from-file", SystemConfigFile.getSystemConfig("channel"));
        // Once the property is set, it wins over the file.
        ShadowSystemProperties.override("channel", "from-property");
        assertEquals("from-property", SystemConfigFile.getSystemConfig("channel"));
        assertEquals("", SystemConfigFile.getSystemConfig("absent"));
    }
}
