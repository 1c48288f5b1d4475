/*
 * Builds the content-provider URI for a call and forwards method, arg and bundle to
 * IpcClient.call. Any exception it throws reaches the caller.
 */
package app.buyout;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;

import sdk.info.ClientEnv;
import ipc.IpcClient;

public class IpcUtils {
    public static Bundle callProvider(Context context, String method, String arg, Bundle bundle) throws Exception {
        Uri uri;
        if (ClientEnv.isRunningInVirtual()) {
            if (TextUtils.isEmpty(ClientEnv.mmyPkgName)) {
                uri = Uri.parse("content://com.beltaren.havefun.provider");
                Logger.log("IPCUtils  uri最终 = ", uri.toString());
                return IpcClient.call(context, uri, method, arg, bundle);
            }
            Logger.log("IPCUtils  DanJuanUtils.mmyPkgName = ", ClientEnv.mmyPkgName);
            uri = Uri.parse("content://" + ClientEnv.mmyPkgName + ".provider");
        } else {
            uri = Uri.parse("content://" + VPackageUtils.getMmyPkg() + ".provider");
        }
        Logger.log("IPCUtils  uri最终 = ", uri.toString());
        return IpcClient.call(context, uri, method, arg, bundle);
    }
}
