/*
 * Serves as the object a WebView page calls into. At construction it gathers device, app,
 * companion-app and account details into one JSON object, which getAppInfo returns as text. Its
 * annotated methods let the page close the view, download or launch apps and open deep links. Deep
 * links started for a result use Constants.REQUEST_CODE, and the host's onActivityResult call is
 * passed to every handler in registration order. startDeeplinkInner moves to the UI thread before
 * it parses the page's message and dispatches it.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import androidx.annotation.NonNull;

import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.DownloadUtils;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.EventHeader;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedService;

import app.account.UserStorage;
import sdk.info.ClientEnv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the class whole under shrinking, so the JavascriptInterface methods keep the names that
 * page scripts call.
 */
@Keep
public class JSInterface {
    private BrowserView mJSView;
    /**
     * Filled in the constructor, except oaid, which the listener adds later; getAppInfo serialises
     * whatever the object holds at the time of each call.
     */
    private JSONObject appInfoObject = new JSONObject();
    private List<JSViewHandler> mJSHandlers = new ArrayList<>();

    public JSInterface(@NonNull BrowserView view, @NonNull List<JSViewHandler> handlers) {
        mJSView = view;
        // Without a context the constructor stops here: handlers are not copied and appInfoObject
        // stays empty, so getAppInfo returns {} and onActivityResult reaches no handler.
        if (mJSView.getContext() == null) {
            Logger.log("初始化JSInterface失败，context=null");
            return;
        }
        mJSHandlers.addAll(handlers);
        final Context context = mJSView.getContext();
        // An exception below abandons the remaining keys but keeps those already put; the nested
        // try blocks let os_version and rom fail on their own.
        try {
            String did = AppLogManager.getInstance().getDid();
            appInfoObject.put("os", "Android");
            appInfoObject.put("device_brand", Build.BRAND.toLowerCase());
            appInfoObject.put("device_model", Build.MODEL);
            appInfoObject.put("device_id", TextUtils.isEmpty(did) ? "" : did);
            appInfoObject.put("openudid", EventHeader.getInstance().getOpenUdid(context));
            try {
                String version = Build.VERSION.RELEASE;
                // A release string longer than ten characters is cut, e.g. a 12-character value
                // keeps its first 10.
                if (version != null && version.length() > 10) {
                    version = version.substring(0, 10);
                }
                appInfoObject.put("os_version", version);
            } catch (Exception e) {

            }
            StringBuilder romVersion = new StringBuilder();
            try {
                // On MIUI the rom value becomes MIUI- followed by the incremental build string;
                // elsewhere it is the bare incremental string.
                if (DeviceUtils.isMiui()) {
                    romVersion.append("MIUI-");
                }
                appInfoObject.put("rom", romVersion.append(Build.VERSION.INCREMENTAL).toString());
            } catch (Throwable ignored) {
                
            }

            // If the own-package lookup throws, control jumps to the outer catch and skips every
            // later key, including the companion versions and account fields.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.applicationInfo != null) {
                if (info.applicationInfo.labelRes > 0) {
                    appInfoObject.put("display_name", context.getString(info.applicationInfo.labelRes));
                }
                appInfoObject.put("version_code", info.versionCode);
            }
            // These helpers catch their own errors and return an empty name or -1 when the package
            // cannot be found.
            appInfoObject.put("u_version_name", getYouxiaobangVersionName(context));
            appInfoObject.put("u_version_code", getYouxiaobangVersionCode(context));
            appInfoObject.put("momoyu_version_name", getMomoYuVersionName(context));
            appInfoObject.put("momoyu_version_code", getMomoYuVersionCode(context));
            int runInVirtual = ClientEnv.isRunningInVirtual() ? 1 : 0;
            appInfoObject.put("is_running_virtual", runInVirtual);

            String openId = UserStorage.getLastOpenId();
            String accessToken = UserStorage.getToken();
            appInfoObject.put("sdk_type", "lg_sdk");
            appInfoObject.put("sdk_version", 1460);
            // DEVICE is reported while the login mode is unset, ACCOUNT otherwise.
            appInfoObject.put("account_type", ConfigManager.LoginConfig.isLoginModeUnset() ? "DEVICE" : "ACCOUNT");
            // A null or empty open id or token is stored as an empty string, so both keys exist
            // even when nothing is stored.
            appInfoObject.put("open_id", TextUtils.isEmpty(openId) ? "" : openId);
            appInfoObject.put("token", TextUtils.isEmpty(accessToken) ? "" : accessToken);
            // The oaid arrives through a callback, so it may be missing from getAppInfo until the
            // listener has run; a JSONException there is only printed.
            AppLogManager.getInstance().registerOaidListener(new AppLogOaidListener() {
                @Override
                public void onOaidLoaded(String oaid) {
                    try {
                        appInfoObject.put("oaid", oaid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gives the versionName of UNION_PACKAGE, or an empty string when the lookup fails.
     */
    @Deprecated
    private String getYouxiaobangVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(Constants.UNION_PACKAGE, 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * -1 marks a failed lookup of UNION_PACKAGE.
     */
    private int getYouxiaobangVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(Constants.UNION_PACKAGE, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same lookup as above for MOMOYU_PACKAGE, with an empty string on failure.
     */
    private String getMomoYuVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(Constants.MOMOYU_PACKAGE, 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * -1 marks a failed lookup of MOMOYU_PACKAGE.
     */
    private int getMomoYuVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(Constants.MOMOYU_PACKAGE, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Both back-button methods have empty bodies, so these calls from the page change nothing on
     * the view.
     */
    @JavascriptInterface
    public void showBackBtn() {

    }

    @JavascriptInterface
    public void hideBackBtn() {

    }

    @JavascriptInterface
    public void closePage() {
        if (mJSView != null) {
            mJSView.close();
        }
    }

    @JavascriptInterface
    public void downloadApp(String downloadInfo) {
        // Returns quietly for a missing context, an empty argument or JSON that fails to parse.
        if (mJSView.getContext() == null || TextUtils.isEmpty(downloadInfo)) {
            return;
        }
        String url = null;
        String appName = null;
        String packageName;
        try {
            JSONObject jsonObject = new JSONObject(downloadInfo);
            url = jsonObject.optString("download_url");
            appName = jsonObject.optString("app_name");
            packageName = jsonObject.optString("pkg_name");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // optString gives an empty string for absent keys, so all three fields must be present and
        // non-empty. pkg_name is checked here but is not passed to the download.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName)) {
            DownloadUtils.startDownload(url, appName, true);
        }
    }

    @JavascriptInterface
    public String getAppInfo() {
        return appInfoObject == null ? "" : appInfoObject.toString();
    }

    @JavascriptInterface
    public boolean isAppInstalled(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }

    @JavascriptInterface
    public void launchApp(String packageName) {
        final Context context = mJSView.getContext();
        if (context == null) {
            return;
        }
        // Shows the toast when the app is not installed or no launch intent is found.
        if (isAppInstalled(packageName)) {
            Intent intent = AppUtils.getLaunchIntent(context, packageName);
            if (intent != null) {
                context.startActivity(intent);
                return;
            }
        }
        ToastHelper.getInstance().showText("请下载app后继续前往");
    }

    /**
     * Cannot be called from JavaScript. The host passes results here, and every handler receives
     * every result whatever its request code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (JSViewHandler handler : mJSHandlers) {
            handler.onActivityResult(activity, requestCode, resultCode, data);
        }
    }


    @JavascriptInterface
    public void startDeeplink(String deepLinkUrl) {
        final Context context = mJSView.getContext();
        if (context != null && !TextUtils.isEmpty(deepLinkUrl)) {
            // Only URLs starting with one of the two Constants schemes are opened. Other URLs are
            // dropped without notice, and launch errors are printed.
            if (deepLinkUrl.startsWith(Constants.DEEPLINK_SCHEME_SNSSDK) ||
                deepLinkUrl.startsWith(Constants.DEEPLINK_SCHEME_VGAME)) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @JavascriptInterface
    public void startDeeplinkForResult(String url) {
        try {
            // Any URL is handed to the view with REQUEST_CODE, and the reply comes back through
            // onActivityResult. Parse or start errors are printed and dropped.
            mJSView.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), Constants.REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void startDeeplinkInner(final String message) {
        if (!TextUtils.isEmpty(message)) {
            // Bridge calls arrive on a WebView background thread, so the message is handled on the
            // UI thread, where closePage and dispatching then run.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startDeeplinkInnerMainThread(message);
                }
            });
        }
    }

    /**
     * Expects JSON such as {"to_cp":"x","is_close":true}: to_sdk is handled first, then to_cp, and
     * the page closes last if is_close is true. A parse error or any Throwable drops the whole
     * message without notice.
     */
    private void   startDeeplinkInnerMainThread(String message) {
        try {
            Logger.log("receive h5 message: " + message);
            JSONObject root = new JSONObject(message);
            boolean isClose = root.optBoolean("is_close", false);
            String toSdk = root.optString("to_sdk", "");
            String toCp = root.optString("to_cp", "");
            if (!TextUtils.isEmpty(toSdk)) {
                startDeeplinkToSDK(toSdk);
            }
            if (!TextUtils.isEmpty(toCp)) {
                startDeeplinkToCP(toCp);
            }
            if (isClose) {
                closePage();
            }
        } catch (Throwable ignored) {

        }
    }


    private void startDeeplinkToSDK(String deeplink){
    }

    private void startDeeplinkToCP(String deeplink) {
        // Passes the link unchanged to ValueAddedService for dispatch.
        ValueAddedService.getInstance().dispatchDeeplink(deeplink);
    }


    /**
     * The package names feed the version lookups, REQUEST_CODE links deep-link results to
     * ActivityResultAdapter, and the two schemes decide which links startDeeplink opens.
     */
    public static class Constants {
        public static final String UNION_PACKAGE = "com.bd.ad.game.union";
        public static final String MOMOYU_PACKAGE = "com.beltaren.havefun";


        public static final int REQUEST_CODE = 10232;
        public static final String DEEPLINK_SCHEME_SNSSDK = "snssdk174592://";
        public static final String DEEPLINK_SCHEME_VGAME = "vgame://";
    }


}
