/*
 * Stand-in for the companion V app (the host app that shows the game's ads; an ad service, not
 * rebuilt here). Its provider "content://com.beltaren.havefun.provider" answers requestADCfgInfo,
 * requestAPPInfo and preloadAd and replies through the binder the game hands it; its ad activity
 * answers the reward and splash intents through the game's binder; its banner receiver answers
 * the banner broadcasts with the game's callback broadcast; its keep-alive service can be bound.
 * The tests register these components with Robolectric and choose whether the app is installed
 * and its version.
 */
package com.beltaren.havefun;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class VApp {
    public static final String PKG = "com.beltaren.havefun";
    /** The ad config handed to the game at init; empty when the V app has none for it. */
    public static String adConfig = "{\"reward\":true,\"banner\":true,\"splash\":true}";
    /** Whether the player watches a reward ad to its end (else closes it without the reward). */
    public static boolean watchToEnd = true;
    /** Ad types the game asked to preload. */
    public static final List<Integer> preloaded = new ArrayList<>();

    static void reply(IBinder binder, int what, int code, String msg, String info) {
        Parcel data = Parcel.obtain();
        data.writeInt(code);
        data.writeString(msg);
        data.writeString(info);
        try {
            binder.transact(what, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }

    public static class Provider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            if ("requestADCfgInfo".equals(arg)) {
                reply(extras.getBinder("GameBinder"), IBinder.FIRST_CALL_TRANSACTION, 0, "", adConfig);
            } else if ("requestAPPInfo".equals(arg)) {
                result.putString("mmy_app_packagename", PKG);
                try {
                    result.putInt("mmy_app_versioncode", getContext().getPackageManager().getPackageInfo(PKG, 0).versionCode);
                    result.putString("mmy_app_versionname", getContext().getPackageManager().getPackageInfo(PKG, 0).versionName);
                } catch (Exception e) {
                    return null;
                }
            } else if ("preloadAd".equals(arg)) {
                preloaded.add(extras.getInt("AdType"));
                reply(extras.getBinder("GameBinder"), IBinder.FIRST_CALL_TRANSACTION, 0, "", null);
            }
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The reward ad activity: shows the ad, tells the game whether it was watched, and closes. */
    public static class AdActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IBinder game = getIntent().getExtras().getBinder("GameBinder");
            if (watchToEnd) {
                reply(game, IBinder.FIRST_CALL_TRANSACTION + 1, 0, "", null);
            } else {
                reply(game, IBinder.FIRST_CALL_TRANSACTION + 1, 402, "close and no reward", null);
            }
            finish();
        }
    }

    /** The splash ad activity: the splash is shown, clicked and closed, then it ends. */
    public static class SplashAdActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IBinder game = getIntent().getExtras().getBinder("GameBinder");
            for (int code : new int[]{20001, 20000, 20003, 20004}) {
                reply(game, IBinder.FIRST_CALL_TRANSACTION, code, "", null);
            }
            finish();
        }
    }

    /** Shows a banner (shown, then clicked) or closes it, and answers on the game's callback action. */
    public static class BannerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("EventName");
            int[] codes = "closeBanner".equals(event) ? new int[]{20003} : new int[]{30002, 30001};
            for (int code : codes) {
                context.sendBroadcast(new Intent(intent.getStringExtra("PkgName") + ".momoyu.intent.ad.banner.callBackReceiver")
                        .putExtra("RequestId", intent.getStringExtra("RequestId"))
                        .putExtra("EventName", event)
                        .putExtra("Code", code)
                        .putExtra("Message", ""));
            }
        }
    }

    public static class KeepAliveService extends Service {
        private final Binder binder = new Binder();

        @Override
        public IBinder onBind(Intent intent) {
            return binder;
        }
    }
}
