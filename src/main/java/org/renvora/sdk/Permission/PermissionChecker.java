/*
 * Checks runtime permissions and answers through one listener, either at once or after the system
 * dialog. checkPermissions stores the activity and listener, then answers right away when every
 * permission is held, or requests only the missing ones under REQUEST_CODE. The hosting activity
 * must pass its result arguments on to onPermissionsResult, which splits them into granted, denied
 * and rationale lists. getAllPermissionDes turns permission names into display labels.
 */
package org.renvora.sdk.Permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions; the activity hands the answer back through onPermissionsResult.
 */
public class PermissionChecker {
    public static final int REQUEST_CODE = 1001;
    /**
     * Kept from the request until the result, since onPermissionsResult needs the activity to ask
     * about rationale and the listener to answer.
     */
    private Activity activity;
    private OnPermissionCheckListener listener;

    public interface OnPermissionCheckListener {
        void onResult(int requestCode, boolean isGranted, List<String> grantedPermission, List<String> deniedPermission, List<String> rationalePermission);
    }

    public void checkPermissions(Activity activity, OnPermissionCheckListener listener, String... permissions) {
        this.activity = activity;
        this.listener = listener;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Everything held: the listener gets every permission asked for as granted, with empty
        // denied and rationale lists, and no system dialog opens. An empty permissions array also
        // takes this branch.
        if (denied.isEmpty()) {
            listener.onResult(REQUEST_CODE, true, Arrays.asList(permissions), denied, new ArrayList<String>());
        } else {
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> rationale = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // Only denied permissions can land in rationale; one denied with "don't ask again"
                // checked gives false here and stays in denied alone.
                if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    rationale.add(permissions[i]);
                }
            }
        }
        listener.onResult(requestCode, denied.isEmpty(), granted, denied, rationale);
    }

    // 每个权限一行，用系统给出的权限名称
    public static String getAllPermissionDes(Context context, List<String> permissions) {
        PackageManager pm = context.getPackageManager();
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            // Falls back to the raw permission name when the system has no info for it.
            CharSequence label = permission;
            try {
                label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            sb.append(label).append('\n');
        }
        return sb.toString();
    }
}
