/*
 * Reaches an optional download component only through reflection on class names, so callers
 * compile and run without it. Each entry point looks up the manager class, calls getInstance and
 * then a named method, catching failures and logging them. bind builds a dynamic proxy for a
 * listener interface loaded by name and translates its callbacks into DownloadCallback calls. In
 * doing so it converts the listener's info objects into DownloadInfo by reading their fields
 * reflectively. isAvailable remembers a successful lookup in a static flag.
 */
package com.ss.union.game.sdk.common.download;

import android.app.Activity;
import android.content.Context;

import com.ss.union.game.sdk.common.util.logger.Logger;
import org.joor.Reflect;
import org.joor.ReflectException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DownloadBridge {

    private static final String DOWNLOAD_MANAGER_CLASS = "com.ss.union.game.sdk.common.download.DownloadManager";

    public static void bind(Context context, long downloadId, String url, String packageName, String logExtra, String downloadMode, DownloadCallback downloadCallback) {
        try {
            // If the listener interface is missing, forName throws into the outer catch, and the
            // callback receives onDownloadFailed(null).
            final Class<?> listenerClass = Class.forName("com.ss.android.download.api.download.DownloadStatusChangeListener");
            // Dispatches only on method name plus argument count, since the listener interface is
            // not available at compile time.
            InvocationHandler invocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        // Object methods are answered by proxy identity so that they do not reach
                        // the throwing branch below.
                        if (method.getName().equals("toString")) {
                            return proxy.getClass().toString() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                        } else if (method.getName().equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        } else if (method.getName().equals("equals") && method.getParameterTypes()[0] == Object.class) {
                            return proxy == args[0];
                        } else if (method.getName().equals("onIdle")) {
                            if (null != downloadCallback)
                                downloadCallback.onIdle();
                            return null;
                        } else if (method.getName().equals("onDownloadStart") && args != null && args.length == 2) {
                            if (null != downloadCallback)
                                downloadCallback.onDownloadStart();
                            return null;
                        } else if (method.getName().equals("onDownloadActive")) {
                            if (null != downloadCallback && args != null && args.length == 2) {
                                downloadCallback.onDownloadActive(toDownloadInfo(args[0]), (Integer) args[1]);
                            }
                            return null;
                        } else if (method.getName().equals("onDownloadPaused") && args != null && args.length == 2) {
                            if (null != downloadCallback) {
                                downloadCallback.onDownloadPaused(toDownloadInfo(args[0]), (Integer) args[1]);
                            }
                            return null;
                        } else if (method.getName().equals("onDownloadFailed") && args != null && args.length == 1) {
                            if (null != downloadCallback) {
                                downloadCallback.onDownloadFailed(toDownloadInfo(args[0]));
                            }
                            return null;
                        } else if (method.getName().equals("onInstalled") && args != null && args.length == 1) {
                            if (null != downloadCallback)
                                downloadCallback.onInstalled(toDownloadInfo(args[0]));
                            return null;
                        } else if (method.getName().equals("onDownloadFinished") && args != null && args.length == 1) {
                            if (null != downloadCallback)
                                downloadCallback.onDownloadFinished(toDownloadInfo(args[0]));
                            return null;
                        } else {
                            // Unknown methods and wrong argument counts end here and are reported
                            // through the catch below as onDownloadFailed(null).
                            throw new IllegalStateException("Method not implemented: " + method);
                        }

                    }catch (Throwable t) {
                        if (null != downloadCallback) {
                            downloadCallback.onDownloadFailed(null);
                        }
                        Logger.log("invoke method error" + method.getName() + " exception: " + android.util.Log.getStackTraceString(t));
                    }
                    return null;
                }
            };
            // The proxy is created with this class's loader and passed as the last argument of the
            // manager's bind.
            Reflect.onClass(DOWNLOAD_MANAGER_CLASS).call("getInstance").call("bind", context, downloadId, url, packageName, logExtra, downloadMode, Proxy.newProxyInstance(DownloadBridge.class.getClassLoader(), new Class<?>[]{listenerClass}, invocationHandler));
        } catch (Throwable e) {
            Logger.log("No Download component is connected... exception: " + android.util.Log.getStackTraceString(e));
            if (null != downloadCallback) {
                downloadCallback.onDownloadFailed(null);
            }
        }
    }

    /**
     * Reads seven fields by name, and each cast requires the exact boxed type. A missing field
     * throws to the proxy handler's catch, while a null object yields a default DownloadInfo with
     * id -1.
     */
    private static DownloadInfo toDownloadInfo(Object object) {
        if (null != object) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.id = (Long) Reflect.on(object).field("id").get();
            downloadInfo.status = (Integer) Reflect.on(object).field("status").get();
            downloadInfo.totalBytes = (Long) Reflect.on(object).field("totalBytes").get();
            downloadInfo.currentBytes = (Long) Reflect.on(object).field("currentBytes").get();
            downloadInfo.fileName = (String) Reflect.on(object).field("fileName").get();
            downloadInfo.failStatus = (Integer) Reflect.on(object).field("failStatus").get();
            downloadInfo.onlyWifi = (Boolean) Reflect.on(object).field("onlyWifi").get();
            return downloadInfo;
        }

        return new DownloadInfo();

    }

    /**
     * Failures are only logged, so the caller gets no signal that nothing was started.
     */
    public static void download(Activity context, long modelId, long fileAdId, long millis, long pos, String downloadMode, String logExtra) {
        try {
            Reflect.onClass(DOWNLOAD_MANAGER_CLASS).call("getInstance").call("download", context, modelId, fileAdId, millis, pos, downloadMode, logExtra);
        } catch (Throwable e) {
            Logger.log("No Download component is connected... exception: " + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Only success is cached; after a failed lookup, every call repeats the class lookup.
     */
    private static boolean available = false;

    public static boolean isAvailable() {
        if (available) {
            return true;
        }
        try {
            Reflect.onClass(DOWNLOAD_MANAGER_CLASS);
            available = true;
            return true;
        } catch (ReflectException e) {
            return false;
        }
    }

    /**
     * Only ReflectException is caught here, unlike the other entry points, which catch Throwable.
     */
    public static void init(Context context) {
        try {
            Reflect.onClass(DOWNLOAD_MANAGER_CLASS).call("getInstance").call("doInit", context);
        } catch (ReflectException e) {

        }
    }

    public static void setAutoInstall(Context context, boolean enable) {
        try {
            Reflect.onClass(DOWNLOAD_MANAGER_CLASS).call("getInstance").call("setAutoInstall", context, enable);
        } catch (Throwable e) {
            Logger.log("No Download component is connected... exception: " + android.util.Log.getStackTraceString(e));
        }
    }

}
