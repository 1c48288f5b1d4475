/*
 * ServiceConnection that binds to a keep-alive service action in the package named by
 * VPackageUtils.getMmyPkg(), keeps the binder it is handed, and answers isBinderAlive from that
 * binder.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the V app's keep-alive service; the V app is alive while its binder is.
 */
class KeepAliveConnection implements ServiceConnection {
    private IBinder binder;

    public boolean bindService(Context context) {
        Intent intent = new Intent("com.sample.server.action.KEEPALIVE_SERVICE");
        intent.setPackage(VPackageUtils.getMmyPkg());
        // BIND_AUTO_CREATE starts the service if needed; the returned flag only says the bind was
        // accepted, and the binder arrives later in onServiceConnected.
        return context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public boolean isBinderAlive() {
        // False before the first connection, after a disconnect, or once the remote process has
        // died.
        return binder != null && binder.isBinderAlive();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        KeepAliveLog.log("service connected " + name);
        binder = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        KeepAliveLog.log("service disconnected " + name);
        // Cleared so isBinderAlive reports false until the service connects again.
        binder = null;
    }
}
