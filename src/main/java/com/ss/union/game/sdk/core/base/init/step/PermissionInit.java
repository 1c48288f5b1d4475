/*
 * Asks for a list of runtime permissions as one step of the init flow and then moves the flow on.
 * checkPermission takes the list from the lg_permission_request string array, falling back to five
 * phone, storage and location permissions. It then hands the list to PermissionFragment. The
 * fragment's callback, or the empty-list shortcut, leads to onPermissionResult, which posts
 * next().
 */
package com.ss.union.game.sdk.core.base.init.step;

import android.Manifest;

import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.util.flow.FlowStep;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 申请权限后进入下一步
 */
public class PermissionInit extends FlowStep {
    private void checkPermission() {
        // The string-array resource lg_permission_request supplies the list; the five built-in
        // permissions are passed as the fallback value.
        String[] permissions = ResUtils.getStringArray("lg_permission_request",
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                });
        Logger.info("checkPermission: " + Arrays.toString(permissions));
        // A null or empty list skips the request and goes straight to the result handler with two
        // empty lists, so the flow still advances.
        if (permissions != null && permissions.length > 0) {
            PermissionFragment.requestPermissions(false, permissions, new LGRequestPermissionCallback() {
                @Override
                public void onRequestPermissionResult(List<String> granted, List<String> denied) {
                    PermissionInit.this.onPermissionResult(granted, denied);
                }
            });
        } else {
            // Fresh empty lists stand in for granted and denied, keeping the handler's arguments
            // non-null.
            onPermissionResult(new ArrayList<String>(), new ArrayList<String>());
        }
    }

    @Override
    public void start() {
        checkPermission();
    }

    /**
     * Neither list is inspected. The step always advances, whatever was granted or denied, and
     * posts next() through ThreadUtils instead of calling it inline.
     */
    public void onPermissionResult(List<String> granted, List<String> denied) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                PermissionInit.this.next();
            }
        });
    }

    @Override
    public String toString() {
        return "PermissionInit";
    }
}
