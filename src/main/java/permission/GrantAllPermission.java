/*
 * Implements the permission interface without asking the system or the user. Every check reports
 * granted, no permission counts as selected-no-prompt, and a request answers its callback at once
 * with GRANTED results.
 */
package permission;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.callback.SingleDynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResultType;
import com.bytedance.sdk.permission.dynamic_permission.in.IDynamicPermission;

import java.util.HashMap;

public class GrantAllPermission implements IDynamicPermission {
    @Override
    public boolean isGranted(Context context, String permission) {
        return true;
    }

    @Override
    public boolean isSelectedNoPrompt(Activity activity, String permission) {
        return false;
    }

    @Override
    public void requestPermission(Context context, DynamicPermissionCallback callback, String... permissions) {
        // Nothing is reported when the callback or the array is null, so the overload without a
        // callback below has no effect.
        if (callback != null && permissions != null) {
            HashMap<String, DynamicPermissionResult> results = new HashMap<>();

            // Results are keyed by permission name, so a duplicate name yields a single map entry.
            // An empty array yields an empty map with the all-granted flag still true.
            for (String permission : permissions) {
                results.put(permission, new DynamicPermissionResult(permission, DynamicPermissionResultType.GRANTED));
            }

            callback.onResult(results, true);
        }
    }

    @Override
    public void requestPermission(Context context, String... permissions) {
        this.requestPermission(context, null, permissions);
    }

    @Override
    public void requestSinglePermission(Context context, String permission, SingleDynamicPermissionCallback callback) {
        if (callback != null) {
            callback.onResult(new DynamicPermissionResult(permission, DynamicPermissionResultType.GRANTED));
        }
    }
}
