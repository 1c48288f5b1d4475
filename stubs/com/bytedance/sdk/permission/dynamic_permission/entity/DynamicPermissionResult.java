// Stand-in for the maker's permission library (not served): one permission's answer.
package com.bytedance.sdk.permission.dynamic_permission.entity;

public class DynamicPermissionResult {
    public final String permission;
    public final DynamicPermissionResultType type;

    public DynamicPermissionResult(String permission, DynamicPermissionResultType type) {
        this.permission = permission;
        this.type = type;
    }
}
