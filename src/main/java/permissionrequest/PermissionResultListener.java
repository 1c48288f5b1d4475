package permissionrequest;

import android.app.Activity;

/**
 * A pending permission request: the permissions to ask for, and where the system's answer goes.
 */
public interface PermissionResultListener {
    String[] getPermissions();

    /**
     * permissions and grantResults are parallel: grantResults[i] is the answer for permissions[i].
     */
    void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults);
}
