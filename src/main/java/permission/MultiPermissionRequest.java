/*
 * Turns the system's permission-request outcome into a map of per-permission results for one
 * DynamicPermissionCallback. A denied permission is reported as SELECTED_NO_PROMPTED or
 * UN_GRANTED, depending on what RationaleChecker says after the denial.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResultType;

import permissionrequest.PermissionResultListener;
import permissionutil.RationaleChecker;

import java.util.HashMap;

public class MultiPermissionRequest implements PermissionResultListener {
    /**
     * Only returned by getPermissions; onRequestPermissionsResult builds its map from the arrays
     * passed to it, not from this field.
     */
    public String[] permissions;
    public DynamicPermissionCallback callback;

    public MultiPermissionRequest(String[] permissions, DynamicPermissionCallback callback) {
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public String[] getPermissions() {
        return this.permissions;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        if (this.callback != null) {
            HashMap<String, DynamicPermissionResult> results = new HashMap<>();
            boolean allGranted = true;
            // Assumes grantResults has at least as many entries as permissions. Example: [CAMERA
            // granted, MIC denied] gives two entries, MIC is marked UN_GRANTED or
            // SELECTED_NO_PROMPTED, and allGranted is false.
            for (int i = 0; i < permissions.length; ++i) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    results.put(permission, new DynamicPermissionResult(permission, DynamicPermissionResultType.GRANTED));
                } else {
                    boolean selectedNoPrompt = RationaleChecker.isSelectedNoPrompt(activity,permission);
                    if (selectedNoPrompt) {
                        results.put(permission, new DynamicPermissionResult(permission, DynamicPermissionResultType.SELECTED_NO_PROMPTED));
                    } else {
                        results.put(permission, new DynamicPermissionResult(permission, DynamicPermissionResultType.UN_GRANTED));
                    }
                    allGranted = false;
                }
            }
            this.callback.onResult(results, allGranted);
            // Clearing the callback makes the request one-shot, so a later delivery to this object
            // reports nothing.
            this.callback = null;
        }
    }
}
