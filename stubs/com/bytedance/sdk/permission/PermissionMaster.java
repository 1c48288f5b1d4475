// Stand-in for the maker's permission library (not served): its entry point hands out the
// project's own permission engine, permission.PermissionProxy.
package com.bytedance.sdk.permission;

import com.bytedance.sdk.permission.dynamic_permission.in.IDynamicPermission;

import permission.PermissionProxy;

public class PermissionMaster {
    public static IDynamicPermission createDynamicPermissionMaster() {
        return PermissionProxy.InstanceHolder.instance;
    }
}
