package permissionutil;

import android.app.Activity;
import android.content.pm.PackageManager;

public class RationaleChecker {
    /**
     * Denied, and the system would show no rationale: the user chose "don't ask again" (or the
     * permission was never asked for).
     */
    public static boolean isSelectedNoPrompt(Activity activity, String permission) {
        // Granted permissions are excluded first, since the system shows no rationale for them
        // either.
        return activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                && !activity.shouldShowRequestPermissionRationale(permission);
    }
}
