/*
 * Holds a lazily created singleton that keeps a bound connection to a companion app's service, and
 * starts that app's keep-alive activity when binding fails. The connection subclass calls
 * launchActivity from onServiceDisconnected, so a lost binding is followed by an attempt to start
 * the activity. The target package is read from VPackageUtils.getMmyPkg at launch time. initMmyPkg
 * must run first if the package can differ from the default.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 启动服务，绑定后收到断开回调后拉活
 */
public class KeepAliveHelper {
    private static KeepAliveHelper instance;
    private final Context appContext;
    private KeepAliveConnection connection;

    private KeepAliveHelper(Context context) {
        // The base class handles the disconnect first, then the companion activity is started to
        // bring the remote side back.
        connection = new KeepAliveConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                super.onServiceDisconnected(name);
                launchActivity();
            }
        };
        this.appContext = context;
    }

    public static KeepAliveHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (KeepAliveHelper.class) {
                if (instance == null) {
                    // Only the application context is stored, so an Activity passed on the first
                    // call is not retained. Later calls ignore their context argument.
                    instance = new KeepAliveHelper(context.getApplicationContext());
                }
            }


        }
        return instance;
    }


    /**
     * 绑定服务
     *
     * @return 是否绑定成功
     */
    private boolean bindService() {
        KeepAliveLog.log("start bind Service");

        // Any throwable from binding is swallowed and reported as false, which lets bindOrLaunch
        // fall back to launchActivity.
        try {
            return connection.bindService(appContext);
        } catch (Throwable throwable) {
        }

        return false;
    }

    /**
     * 绑定或拉活
     *
     * @return 是否成功
     */
    public boolean bindOrLaunch() {
        // A true result may mean only that the activity was started, with no binding yet. Example:
        // the bind throws, so bindService returns false, and then resolveActivity finds a match,
        // so the result is true.
        boolean bind = bindService();
        if (!bind) {
            bind = launchActivity();
        }
        return bind;
    }

    /**
     * 尝试连接
     *
     * @return 是否绑定成功
     */
    public boolean tryBindService() {
        return bindService();
    }

    public boolean isConnected() {
        if (connection != null) {
            return connection.isBinderAlive();
        }
        return false;
    }

    /**
     * 强制拉活
     */
    public boolean launchActivity() {
        KeepAliveLog.log("start launch Activity");
        String mmyPkg = VPackageUtils.getMmyPkg();
        Intent intent = new Intent();
        intent.setPackage(mmyPkg);
        intent.setAction("com.sample.server.action.KEEPALIVE_ACTIVITY");
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no activity in the target package handles the action, for example because the
            // app is not installed, nothing is started and false is returned.
            if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                appContext.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
