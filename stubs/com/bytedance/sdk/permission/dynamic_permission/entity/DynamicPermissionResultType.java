// Stand-in for the maker's permission library (not served): granted, denied, or denied with
// "don't ask again".
package com.bytedance.sdk.permission.dynamic_permission.entity;

public enum DynamicPermissionResultType {
    GRANTED, UN_GRANTED, SELECTED_NO_PROMPTED
}
