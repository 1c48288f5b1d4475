/*
 * Wraps the AdTNCSdk singleton behind a volatile flag. init sets the flag and configures the SDK
 * with a context, an aid, three config servers and isSdk set to true. The other methods call the
 * SDK only once that flag is set: before init, filterUrl returns the URL unchanged and both report
 * methods do nothing. Every method is synchronized on the class.
 */
package com.ss.union.game.sdk.common.net.tnc;

import android.content.Context;

import com.bytedance.sdk.adtnc.AdTNCSdk;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

public class TncUtils {
    public static final String TAG = "VTncUtils";
    private static volatile boolean inited = false;

    /**
     * Returns the URL unchanged until init has run.
     */
    public static synchronized String filterUrl(String appId, String originalUrl) {
        return inited ? AdTNCSdk.getInstance().filterUrl(appId, originalUrl) : originalUrl;
    }

    public static synchronized void init(final Context context, final String aid) {
        inited = true;

        AdTNCSdk.getInstance().init(new ITNCDepend() {
            @Override
            public String[] getConfigServers() {
                return new String[]{"tnc-config.example", "tnc-config-b.example", "tnc-config-c.example"};
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public String aid() {
                return aid;
            }

            @Override
            public boolean isSdk() {
                return true;
            }

            @Override
            public int versionCode() {
                return 0;
            }
        });
    }

    public static synchronized void reportError(String appId, TNCRequest request, Throwable throwable) {
        if (inited) {
            try {
                // Anything the SDK throws while recording an error is swallowed, so it cannot
                // replace the exception that TncInterceptor rethrows after calling this;
                // reportResponse has no such guard.
                AdTNCSdk.getInstance().onError(appId, request, throwable);
            } catch (Throwable e) {

            }
        }
    }

    public static synchronized void reportResponse(String appId, TNCRequest request, TNCResponse response) {
        if (inited) {
            AdTNCSdk.getInstance().onResponse(appId, request, response);
        }
    }
}
