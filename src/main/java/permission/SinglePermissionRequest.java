/*
 * Reports the outcome of a one-permission request to a SingleDynamicPermissionCallback. A denial
 * is classed as SELECTED_NO_PROMPTED or UN_GRANTED through RationaleChecker. getPermissions
 * supplies the request array, and onRequestPermissionsResult picks out the entry that matches.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.bytedance.sdk.permission.dynamic_permission.callback.SingleDynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResultType;

import permissionrequest.PermissionResultListener;
import permissionutil.RationaleChecker;

public class SinglePermissionRequest implements PermissionResultListener {
    public String permission;
    public SingleDynamicPermissionCallback callback;

    public SinglePermissionRequest(String permission, SingleDynamicPermissionCallback callback) {
        this.callback = callback;
        this.permission = permission;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        if (this.callback != null) {
            // Only the first entry equal to this.permission is reported and the other entries are
            // ignored. If none matches, the callback is not called and stays set, so a later
            // delivery can still answer it.
            for (int i = 0; i < permissions.length; ++i) {
                // Calls equals on the array element, so a null element throws.
                if (permissions[i].equals(this.permission)) {
                    DynamicPermissionResult result;
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        result = new DynamicPermissionResult(this.permission, DynamicPermissionResultType.GRANTED);
                    } else {
                        boolean selectedNoPrompt = RationaleChecker.isSelectedNoPrompt(activity, permissions[i]);
                        if (selectedNoPrompt) {
                            result = new DynamicPermissionResult(this.permission, DynamicPermissionResultType.SELECTED_NO_PROMPTED);
                        } else {
                            result = new DynamicPermissionResult(this.permission, DynamicPermissionResultType.UN_GRANTED);
                        }
                    }

                    if (callback != null) {
                        callback.onResult(result);
                        // Cleared after one call so repeated deliveries report nothing.
                        callback = null;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public String[] getPermissions() {
        // A fresh one-element array is built on each call, so callers cannot alter the stored name
        // through it.
        return new String[]{this.permission};
    }

}
