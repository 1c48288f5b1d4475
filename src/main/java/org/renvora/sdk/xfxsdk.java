/*
 * Serves as the public entry point used by the host app. init stores the activity and callback,
 * optionally starts a background license check, then opens the privacy screen. Other methods set
 * the plugin and channel, forward lifecycle events to them, hold the reward callbacks, and show
 * dialogs. State lives in _xfxsdk statics, so init or setContext must come before any call that
 * needs an activity; SdkHelper reads the reward callbacks and platform set here.
 */
package org.renvora.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import java.net.HttpURLConnection;
import java.net.URL;

import org.renvora.sdk.pf.SdkChannel;
import org.renvora.sdk.pf.SdkPlugin;
import org.renvora.sdk.privacy.PrivacyMainActivity;

public class xfxsdk {
    /**
     * The default value cocos makes _xfxsdk.initSuccess attach the WebView container to
     * GameActivity's layout, so call setPlatform before initSuccess to change that.
     */
    public static String platform = "cocos";
    private static String TAG = "xfxsdk";
    public static Runnable rewardSuccessCallback;
    public static Runnable rewardFailCallback;

    //初始化
    public static void init(Context context, boolean usePrivacy, XfxCallback cb, boolean needAuth) {
        // 保存上下文
        _xfxsdk.main_activity = context;
        // 保存回调接口
        _xfxsdk.initCallback = cb;
        _xfxsdk.showPrivacy = usePrivacy;

        // The check runs on its own thread because network I/O is not allowed on the main thread.
        // A HEAD request for a text file named after the package must return exactly 200. Any
        // other status, including a redirect, or any exception sets the plugin to null. A plugin
        // set through setPlugin after the check has finished is left in place.
        if(needAuth) {
            // 校验失败时停用广告插件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String packageName = getContext().getPackageName();
                        String url1 = "http://authentication.app.sdkvendor.example/"+packageName+".txt";
                        // setFollowRedirects is a static switch, so it turns off redirects for
                        // every HttpURLConnection in the process.
                        HttpURLConnection.setFollowRedirects(false);
                        HttpURLConnection con1 = (HttpURLConnection) new URL(url1)
                                .openConnection();
                        con1.setRequestMethod("HEAD");
                        int res1 = con1.getResponseCode();
                        if (res1 == 200) {
                        } else {
                            _xfxsdk.plugin = null;
                        }
                    } catch (Exception e) {
                        _xfxsdk.plugin = null;
                    }
                }
            }).start();
        }

        // auth runs whether or not needAuth is set and does not wait for the check; usePrivacy is
        // only stored here.
        auth();
    }

    // 禁用权限
    public static void disablePermission(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("cache",Context.MODE_PRIVATE);
        // commit writes synchronously and blocks the calling thread until the write is done.
        preferences.edit().putString("power","1").commit();
    }

    // 打开隐私授权页面
    public static void auth() {
        // Needs main_activity set to an Activity. Starting from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK throws.
        Intent intent = new Intent(_xfxsdk.main_activity, PrivacyMainActivity.class);
        _xfxsdk.main_activity.startActivity(intent);
    }

    // 开始登录
    public static void login(XfxCallback cb){
        if(_xfxsdk.channel != null) {
            // channel.init runs before every login rather than once. With no channel set, cb is
            // never called.
            _xfxsdk.channel.init();
            _xfxsdk.channel.login(true, cb);
        }
    }

    public static Activity getContext() {
        // Returns null before init or setContext. Otherwise it casts, which throws
        // ClassCastException if a non-Activity context was stored.
        if(_xfxsdk.main_activity == null) return null;

        return (Activity) _xfxsdk.main_activity;
    }
    public static void setContext(Context context) {
        _xfxsdk.main_activity = context;
    }

    public static int getOrientation() {
        Context context = _xfxsdk.main_activity;
        // Before a context exists it reports portrait. Afterwards it returns the activity's
        // requested orientation, not the SCREEN_ORIENTATION value that setOrientation stores.
        if(context == null) return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        return ((Activity) context).getRequestedOrientation();
    }

    public static void setPlatform(String name){
        platform = name;
    }

    public static void setPlugin(SdkPlugin plugin) {
        _xfxsdk.plugin = plugin;
    }

    public static void setChannel(SdkChannel channel) {
        _xfxsdk.channel = channel;
    }

    public static void onResume() {
        if(_xfxsdk.plugin != null) {
            _xfxsdk.plugin.onResume();
        }
        if(_xfxsdk.channel != null) {
            _xfxsdk.channel.onResume();
        }
    }

    public static void onPause() {
        // Only the plugin receives pause, while onStop and onDestory below reach only the channel.
        if(_xfxsdk.plugin != null) {
            _xfxsdk.plugin.onPause();
        }
    }

    public static void onStop() {
        if(_xfxsdk.channel != null) {
            _xfxsdk.channel.onStop();
        }
    }

    public static void onDestory() {
        if(_xfxsdk.channel != null) {
            _xfxsdk.channel.onDestory();
        }
    }

    public static void setRewardCallback(Runnable success,Runnable fail) {
        // Either Runnable may be null, since SdkHelper checks each one on its own. A non-null
        // success callback diverts the reward-complete event, and a non-null fail callback diverts
        // the close event, away from game script. Both stay set until replaced, for example with
        // setRewardCallback(null, null).
        rewardSuccessCallback = success;
        rewardFailCallback = fail;
    }

    public static void showMessage(String title,String content,String positiveText,String neutralText,Runnable onPositive,Runnable onNeutral) {
        // Must be called on the UI thread while an activity is stored. The dialog cannot be
        // cancelled by back or an outside touch, so one of its buttons must close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage(content);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(onPositive !=null) {
                    onPositive.run();
                }
            }
        });
        // An empty neutralText shows only the positive button, and a null neutralText throws
        // NullPointerException.
        if(!neutralText.equals("")) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(onNeutral != null) {
                        onNeutral.run();
                    }
                }
            });
        }
        builder.show();
    }
}
