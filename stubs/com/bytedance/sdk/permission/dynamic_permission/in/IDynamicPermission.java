// Stand-in for the maker's permission library (not served): the runtime-permission engine's
// interface, implemented by the project's permission.* classes.
package com.bytedance.sdk.permission.dynamic_permission.in;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.callback.SingleDynamicPermissionCallback;

public interface IDynamicPermission {
    boolean isGranted(Context context, String permission);

    /** Denied with "don't ask again": the system prompt would not show. */
    boolean isSelectedNoPrompt(Activity activity, String permission);

    void requestPermission(Context context, String... permissions);

    void requestPermission(Context context, DynamicPermissionCallback callback, String... permissions);

    void requestSinglePermission(Context context, String permission, SingleDynamicPermissionCallback callback);
}
