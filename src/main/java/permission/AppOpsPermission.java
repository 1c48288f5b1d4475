/*
 * Answers permission checks by combining the runtime permission state with the matching app-op
 * mode. It starts permission requests by storing a result listener in pendingRequest and then
 * calling DynamicPermissionDelegateActivity.a. isSelectedNoPrompt defers to RationaleChecker, and
 * the three request methods differ only in which listener they build.
 */
package permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.callback.SingleDynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.in.IDynamicPermission;
import com.bytedance.sdk.permission.dynamic_permission.ui.DynamicPermissionDelegateActivity;

import permissionrequest.PermissionResultListener;
import permissionutil.PermissionConfig;
import permissionutil.RationaleChecker;

public class AppOpsPermission implements IDynamicPermission {
    /**
     * Holds the listener of the latest request; every request method replaces it, so a new request
     * overwrites the listener of one that has not been answered yet.
     */
    public PermissionResultListener pendingRequest;

    @SuppressLint("WrongConstant")
    @Override
    public boolean isGranted(Context context, String permission) {
        if (PermissionConfig.isGrantAll()) {
            return true;
        }
        // Starts at -1, which is not MODE_ALLOWED, so a runtime denial on API 23 and later leaves
        // it unchanged and the method returns false.
        int permissionResult = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int pid = Process.myPid();
            int uid = Process.myUid();

            // Any value other than PERMISSION_DENIED counts as a runtime grant.
            boolean runtimeGranted = context.checkPermission(permission, pid, uid) != PackageManager.PERMISSION_DENIED;
            if (runtimeGranted) {
                // A granted runtime permission may still be blocked by its app op
                String op = AppOpsManager.permissionToOp(permission);
                // A permission with no app op relies on the runtime check alone.
                if (op != null) {
                    String packageName = context.getPackageName();
                    // With no package name, the first package registered for this uid is used; if
                    // the uid has none, the check fails outright.
                    if (packageName == null) {
                        String[] packages = context.getPackageManager().getPackagesForUid(uid);
                        if (packages == null || packages.length <= 0) {
                            return false;
                        }

                        packageName = packages[0];
                    }

                    AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                    if (appOpsManager != null) {
                        // Example: the runtime permission is granted but the op mode is
                        // MODE_IGNORED, so the result is not MODE_ALLOWED and isGranted returns
                        // false. A missing AppOpsManager is treated as allowed.
                        permissionResult = appOpsManager.noteProxyOpNoThrow(op, packageName);
                    } else {
                        permissionResult = AppOpsManager.MODE_ALLOWED;
                    }
                } else {
                    permissionResult = AppOpsManager.MODE_ALLOWED;
                }
            }
        } else {
            // Below API 23 the permission is reported granted without any check.
            permissionResult = AppOpsManager.MODE_ALLOWED;
        }
        return permissionResult == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public boolean isSelectedNoPrompt(Activity activity, String permission) {
        return RationaleChecker.isSelectedNoPrompt(activity, permission);
    }

    @Override
    public void requestPermission(Context context, String... permissions) {
        pendingRequest = new MultiPermissionRequest(permissions, null);
        DynamicPermissionDelegateActivity.a(context);
    }

    @Override
    public void requestPermission(Context context, DynamicPermissionCallback callback, String... permissions) {
        pendingRequest = new MultiPermissionRequest(permissions, callback);
        DynamicPermissionDelegateActivity.a(context);
    }

    @Override
    public void requestSinglePermission(Context context, String permission, SingleDynamicPermissionCallback callback) {
        pendingRequest = new SinglePermissionRequest(permission, callback);
        DynamicPermissionDelegateActivity.a(context);
    }
}
