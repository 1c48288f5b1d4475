// Stand-in for the maker's permission library (not served): the result of a request for several
// permissions.
package com.bytedance.sdk.permission.dynamic_permission.callback;

import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;

import java.util.Map;

public interface DynamicPermissionCallback {
    void onResult(Map<String, DynamicPermissionResult> results, boolean allGranted);
}
