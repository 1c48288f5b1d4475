// Stand-in for the maker's permission library (not served): the transparent activity that asks the
// system for the permissions of the engine's pending request (permission.AppOpsPermission) and
// hands the answer back to it. Declared in the manifest.
package com.bytedance.sdk.permission.dynamic_permission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import permission.AppOpsPermission;
import permission.PermissionProxy;
import permissionrequest.PermissionResultListener;

public class DynamicPermissionDelegateActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    /** Starts the activity, which asks for the pending request's permissions. */
    public static void a(Context context) {
        Intent intent = new Intent(context, DynamicPermissionDelegateActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static PermissionResultListener pendingRequest() {
        return ((AppOpsPermission) PermissionProxy.InstanceHolder.instance.delegate).pendingRequest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionResultListener request = pendingRequest();
        if (request == null) {
            finish();
            return;
        }
        requestPermissions(request.getPermissions(), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionResultListener request = pendingRequest();
        if (request != null) {
            request.onRequestPermissionsResult(this, permissions, grantResults);
        }
        finish();
    }
}
