/*
 * Process-wide entry point that forwards every permission call unchanged to a delegate picked once
 * at construction. The delegate is GrantAllPermission when PermissionConfig.isGrantAll() is true
 * and AppOpsPermission otherwise.
 */
package permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.callback.SingleDynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.in.IDynamicPermission;

import permissionutil.PermissionConfig;

public class PermissionProxy implements IDynamicPermission {
    /**
     * The nested holder class is initialized on first access to instance, which creates the shared
     * proxy lazily and once per class loader.
     */
    public static class InstanceHolder {
        public static PermissionProxy instance = new PermissionProxy();
    }

    public IDynamicPermission delegate;

    public PermissionProxy() {
        // The choice is fixed for this instance, so a later change to the grant-all setting does
        // not swap the delegate. AppOpsPermission.isGranted still reads that setting on each call.
        delegate = PermissionConfig.isGrantAll() ? new GrantAllPermission() : new AppOpsPermission();
    }

    @Override
    @SuppressLint("WrongConstant")
    public boolean isGranted(Context context, String permission) {
        return delegate.isGranted(context, permission);
    }

    @Override
    public boolean isSelectedNoPrompt(Activity activity, String permission) {
        return delegate.isSelectedNoPrompt(activity, permission);
    }

    @Override
    public void requestPermission(Context context, DynamicPermissionCallback callback, String... permissions) {
        delegate.requestPermission(context, callback, permissions);
    }

    @Override
    public void requestPermission(Context context, String... permissions) {
        delegate.requestPermission(context, permissions);
    }

    @Override
    public void requestSinglePermission(Context context, String permission, SingleDynamicPermissionCallback callback) {
        delegate.requestSinglePermission(context, permission, callback);
    }
}
