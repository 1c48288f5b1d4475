/*
 * Bridges the game's script layer and the Android host in both directions. Methods named native*
 * post to the Cocos GL thread and evaluate a JavaScript call string there, so ad and login events
 * reach handlers in script. JS_* methods are called from script to read package info and manifest
 * meta-data, open links and web views, share or save images, and show or close ads through the
 * plugin in _xfxsdk. They read _xfxsdk.main_activity, so xfxsdk.init or setContext must run first.
 * The two reward hooks check for Java callbacks set by xfxsdk.setRewardCallback first, and skip
 * the script path when those are present.
 */
package org.renvora.sdk.Helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.renvora.sdk.GameActivity;
import org.renvora.sdk._xfxsdk;
import org.renvora.sdk.privacy.PrivacyPolicyActivity;
import org.renvora.sdk.xfxsdk;

public class SdkHelper {
    public static String TAG = "xfxsdk";
    public static void postException(String category, String message) {
    }

    // 转义后再拼入 js 单引号字符串
    private static String escapeJs(String value) {
        // Backslashes are doubled first, so the backslashes added for quotes and newlines are not
        // doubled again. For example, a'b\c becomes a\'b\\c. A null value stays null, and string
        // concatenation then puts the four letters null inside the quotes.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    public static void nativeShowNativeAd(final String title,final String mediaId) {
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // title and mediaId are final so the runnable can read them later on the GL
                // thread. Both are escaped because they end up inside single-quoted script
                // literals.
                String jsstr = "xfx.GAd.jniShowNativeAd('"+escapeJs(title)+"', '"+ escapeJs(mediaId) + "')";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }
    public static void nativeShowNativeBottomAd(final String title,final String mediaId) {
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsstr = "xfx.GAd.jniShowNativeBottomAd('"+escapeJs(title)+"', '"+ escapeJs(mediaId) + "')";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }
    public static void nativeLoginCallback(final String args) {
        // 登录回调
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // args is passed as one single-quoted string argument, escaped so that quotes or
                // newlines in it cannot end the literal early.
                String jsstr = "mk.Sdk.loginCallback('" + escapeJs(args) + "')";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }
    public static void nativeLoadRewardAdSuccess() {
        // 视频加载成功
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsstr = "mk.Ad.jniLoadRewardVideoAdSuccess()";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }
    public static void nativeLoadRewardAdError(String errorcode, String errorMessage) {
        // 视频加载失败
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsstr = "mk.Ad.jniLoadRewardVideoAdError('" + escapeJs(errorMessage) + "')";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }
    public static void nativeRewardVideoAdError(String args) {
        // 视频错误
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsstr = "mk.Ad.jniRewardVideoAdError('" + escapeJs(args) + "')";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }
    public static void nativeCreateRewardAdSuccess() {
        // 创建视频成功
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsstr = "mk.Ad.jniCreateRewardAdSuccess()";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }
    public static void nativeLoginSuccess(String args) {
        // 登录成功
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsstr = "xfx.GChannel.jniLoginSuccess('" + escapeJs(args) + "')";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }
    public static void nativeLoginFail(String args) {
        // 登录失败
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsstr = "xfx.GChannel.jniLoginFail('" + escapeJs(args) + "')";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }
    public static void nativeVerifyRewardAd() {
        // 视频完成
        if(xfxsdk.rewardSuccessCallback != null) {
            xfxsdk.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(xfxsdk.rewardSuccessCallback != null) {
                        xfxsdk.rewardSuccessCallback.run();
                    }
                }
            });
            return;
        }
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // While the SDK WebView is open, the reward is reported to the page's
                // window.jsRewardCallback instead of the game. The call is reposted with
                // webView.post because WebView methods must run on the UI thread that created it,
                // not on the GL thread.
                final WebView webView = _xfxsdk.webView;
                if (webView != null) {
                    String newUrl = "javascript:window.jsRewardCallback()";
                    webView.post(new Runnable() {
                        @Override
                        @SuppressLint("NewApi")
                        public void run() {
                            //java调用js代码
                            webView.evaluateJavascript(newUrl, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    //此处为 js 返回的结果

                                }
                            });
                        }
                    });

                    // Returning here means the game's jniRewardAdVerify is not called while a
                    // WebView is open.
                    return;
                }
                String jsstr = "xfx.GAd.jniRewardAdVerify()";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }

    public static void nativeCloseRewardAd() {
        // 视频关闭
        if(xfxsdk.rewardFailCallback != null) {
            xfxsdk.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(xfxsdk.rewardFailCallback != null) {
                        xfxsdk.rewardFailCallback.run();
                    }
                }
            });
            return;
        }
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsstr = "xfx.GAd.jniRewardAdClose()";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }

    public static void nativeAdError(final String msg) {
        // 广告错误
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsstr = "mk.Ad.jniAdError('" + escapeJs(msg) + "')";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }

    /**
     * Returns 0 when the package lookup fails. From API 28 the long version code is cast to int,
     * which keeps only the low 32 bits; a code of 4294967301 (2^32 + 5) returns 5.
     */
    public static int JS_getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pi = _xfxsdk.main_activity.getApplicationContext().getPackageManager().getPackageInfo(_xfxsdk.main_activity.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int)pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return versionCode;
    }

    public static String JS_getVersionName() {
        // Stays empty only when the package lookup throws.
        String versionName = "";
        try {
            PackageInfo pi = _xfxsdk.main_activity.getApplicationContext().getPackageManager().getPackageInfo(_xfxsdk.main_activity.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return versionName;
    }

    public static String JS_getPF() {
        String pf = "";
        try {
            ApplicationInfo info = _xfxsdk.main_activity.getPackageManager().getApplicationInfo(_xfxsdk.main_activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is the manifest's application meta-data bundle, and getString yields null
            // when no pf entry exists.
            pf = info.metaData.getString("pf");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pf;
    }

    public static String JS_getAdSupport() {
        String adSupport = "";
        try {
            ApplicationInfo info = _xfxsdk.main_activity.getPackageManager().getApplicationInfo(_xfxsdk.main_activity.getPackageName(), PackageManager.GET_META_DATA);
            // Same lookup as JS_getPF under the key adsupport.
            adSupport = info.metaData.getString("adsupport");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return adSupport;
    }

    @SuppressLint("MissingPermission")
    public static String JS_getUniqueId() {
        // Returns Settings.Secure.ANDROID_ID, and JS_getAndroidId returns this same value.
        return Settings.Secure.getString(_xfxsdk.main_activity.getContentResolver(),  Settings.Secure.ANDROID_ID);
    }

    public static String JS_getAndroidId() {
        return JS_getUniqueId();
    }

    public static void JS_saveToAlbum(String imgPath,String imgName) {
        // imgPath is the directory and imgName is the file inside it; imgName is also used as the
        // gallery title.
        File imageFile = new File(imgPath, imgName);
        // 其次把文件插入到系统图库
        try {
            // insertImage copies the file into the media store. A missing file is only printed,
            // and the scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(_xfxsdk.main_activity.getContentResolver(), imageFile.getAbsolutePath(), imgName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The broadcast asks the media scanner to index this file path so gallery apps list it.
        Uri uri = Uri.fromFile(imageFile);
        intent.setData(uri);
        _xfxsdk.main_activity.sendBroadcast(intent);
    }

    public static void JS_skip(final String url) {
        // The intent is built on the calling thread but started on the UI thread. If no app
        // handles the URL's scheme, startActivity throws ActivityNotFoundException.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        ((Activity)_xfxsdk.main_activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _xfxsdk.main_activity.startActivity(intent);
            }
        });
    }

    public static void JS_auth() {
        xfxsdk.auth();
    }
    public static void JS_openPrivacy() {
        // getContext returns the stored host activity, so the privacy screen opens on top of it.
        Intent intent = new Intent(xfxsdk.getContext(), PrivacyPolicyActivity.class);
        xfxsdk.getContext().startActivity(intent);
    }

    public static void JS_openWebView(final String url) {
        ((Activity)_xfxsdk.main_activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one WebView exists at a time. While one is open, later calls and their url
                // are ignored until JS_closeWebView clears the field.
                if (_xfxsdk.webView == null) {
                    // webViewLayout comes from _xfxsdk.initSuccess and must already exist before
                    // this runs, or addView fails.
                    _xfxsdk.webView = new WebView((GameActivity) _xfxsdk.main_activity);
                    _xfxsdk.webView.setWebViewClient(new WebViewClient());
                    _xfxsdk.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存
                    _xfxsdk.webView.getSettings().setDomStorageEnabled(true);//DOM Storage
                    _xfxsdk.webView.getSettings().setDatabaseEnabled(true);
                    // file: URLs may be loaded directly, but scripts on a file: page may not read
                    // other files or other origins.
                    _xfxsdk.webView.getSettings().setAllowFileAccess(true);
                    _xfxsdk.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    _xfxsdk.webView.getSettings().setAllowFileAccessFromFileURLs(false);
                    _xfxsdk.webView.getSettings().setJavaScriptEnabled(true);
                    _xfxsdk.webViewLayout.addView(_xfxsdk.webView);
                    // The interface is added before loadUrl so the first page loaded can already
                    // call JsHelper.
                    _xfxsdk.webView.addJavascriptInterface(new JsHelper(), "JsHelper");
                    _xfxsdk.webView.loadUrl(url);
                }

            }
        });
    }

    public static void JS_closeBanner() {
        // Requires _xfxsdk.plugin to be set, because it is dereferenced without a null check; the
        // same holds for the JS_show* methods below.
        _xfxsdk.plugin.closeBanner();
    }

    public static void JS_closeNative() {
        _xfxsdk.plugin.closeNative();
    }

    public static void JS_closeWebView() {
        ((Activity)_xfxsdk.main_activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_xfxsdk.webView != null) {
                    // The view is removed from its container before destroy, and the field is
                    // nulled so the next JS_openWebView builds a fresh WebView.
                    _xfxsdk.webViewLayout.removeView(_xfxsdk.webView);
                    _xfxsdk.webView.destroy();
                    _xfxsdk.webView = null;
                }
            }
        });
    }

    public static void JS_shareImage(String url) {
        // url is a local file path, not a web address.
        File file = new File(url);
        //2.生成intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        //3.设置分享内容
        //适配Android7.0的安全策略
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0, file URIs handed to other apps throw FileUriExposedException. So a
            // content URI is used from the FileProvider with authority packageName +
            // .fileprovider, and read permission is granted to the receiver. That provider must be
            // declared in the manifest with a path that covers the file.
            intent.putExtra(
                    Intent.EXTRA_STREAM,FileProvider.getUriForFile(
                            _xfxsdk.main_activity,
                            _xfxsdk.main_activity.getPackageName() + ".fileprovider",file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            //Android 7.0 之前版本的策略
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        //分享的类型为图片
        intent.setType("image/*");
        //4.适配 startActiviy的新特性
        Intent chooser = Intent.createChooser(intent, "分享到");
        // The check uses the inner send intent, and if no app accepts an image share, no chooser
        // is shown.
        if (intent.resolveActivity(_xfxsdk.main_activity.getPackageManager()) != null) {
            _xfxsdk.main_activity.startActivity(chooser);
        }
    }

    public static void JS_showBanner(String id) {
        String adId = "";
        // An empty id falls back to the manifest meta-data _bannerPosId. JS_showBanner("") uses
        // the value stored under that key, while JS_showBanner("123") uses 123. A null id throws
        // NullPointerException on equals.
        if(id.equals("")) {
            adId = getMetaData("_bannerPosId");
        } else {
            adId = id;
        }
        _xfxsdk.plugin.showBanner(adId,false);
    }

    public static void JS_showInterstitial(String id) {
        String adId = "";
        // Same fallback as JS_showBanner, using the key _interstitialPosId.
        if(id.equals("")) {
            adId = getMetaData("_interstitialPosId");
        } else {
            adId = id;
        }
        _xfxsdk.plugin.showInterstitial(adId);
    }

    public static void JS_showNative(String id) {
        String adId = "";
        // Same fallback, using the key _nativePosId.
        if(id.equals("")) {
            adId = getMetaData("_nativePosId");
        } else {
            adId = id;
        }
        _xfxsdk.plugin.showNative(adId,false);
    }

    public static void JS_showReward(String id) {
        String adId = "";
        // Same fallback, using the key _rewardPosId.
        if(id.equals("")) {
            adId = getMetaData("_rewardPosId");
        } else {
            adId = id;
        }
        _xfxsdk.plugin.showReward(adId);
    }

    public static void JS_showAllScreenVideo(String id) {
        String adId = "";
        // Same fallback, using the key _screenVideoPosId.
        if(id.equals("")) {
            adId = getMetaData("_screenVideoPosId");
        } else {
            adId = id;
        }
        _xfxsdk.plugin.showAllScreenVideo(adId);
    }

    public static void JS_login(String plugin) {
    }
    public static void JS_postEvent(String eventName,String data) {
        JSONObject jo = null;
        // Copies the top-level keys of the JSON object into a map. Malformed data is caught and
        // printed, so the caller gets no error.
        try {
            jo = new JSONObject(data);
            Map<String,Object> map = new HashMap<String,Object>();
            Iterator<String> iterator = jo.keys();
            String key = null;
            Object value = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jo.get(key);
                map.put(key,value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getMetaData(String key) {
        String meta = "";
        try {
            ApplicationInfo info = ((Activity)_xfxsdk.main_activity).getPackageManager().getApplicationInfo(_xfxsdk.main_activity.getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null when the key is absent. It also returns null when the
            // manifest value was stored as a number, such as an all-digit android:value, because
            // Bundle returns null for a type mismatch. The empty string comes back only when the
            // package lookup fails.
            meta = info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return meta;
    }

    public static String getMetaDataWithApplication(Context context,String key) {
        String meta = "";
        try {
            // Same lookup as getMetaData, but through a caller-supplied context, so it works
            // before main_activity is set.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return meta;
    }


}
