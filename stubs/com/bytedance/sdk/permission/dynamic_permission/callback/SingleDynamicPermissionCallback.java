// Stand-in for the maker's permission library (not served): the result of a request for one
// permission.
package com.bytedance.sdk.permission.dynamic_permission.callback;

import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;

public interface SingleDynamicPermissionCallback {
    void onResult(DynamicPermissionResult result);
}
