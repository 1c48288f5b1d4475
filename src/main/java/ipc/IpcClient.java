package ipc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Calls a content provider of another app; throws when no provider answers the URI.
 */
public class IpcClient {
    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) throws Exception {
        // Returns whatever the provider's call returns, which may be null.
        return context.getContentResolver().call(uri, method, arg, extras);
    }
}
