package fileuri;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * content:// URIs for files the SDK shares with other apps, through the file provider that the
 * manifest declares.
 */
public class FileUriHelper {
    /**
     * Must match the provider authority in the manifest, or getUriForFile throws.
     */
    public static final String AUTHORITY = "org.renvora.sdk.fileprovider";

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
