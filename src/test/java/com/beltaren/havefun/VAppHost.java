/*
 * Makes the V app appear installed in a Robolectric test. install registers the package and an ad
 * activity reachable by an intent action. It also adds the content provider under the package's
 * provider authority, a banner broadcast receiver and a bindable service, all backed by VApp
 * classes. answerAds takes the V app's part by launching the matching VApp activity for each
 * intent the game sent to the V app package.
 */
package com.beltaren.havefun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * Registers the V app stand-in with the Robolectric host: the package with its version, the
 * provider, the ad activity, the banner receiver and the keep-alive service.
 */
public class VAppHost {

    public static void install(Application app, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = VApp.PKG;
        info.versionCode = versionCode;
        // versionName splits the code at four digits: 12430 gives "1.2430".
        info.versionName = versionCode / 10000 + "." + versionCode % 10000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = VApp.PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName ad = new ComponentName(VApp.PKG, "com.bd.ad.v.game.center.ad.activity.MmyAdActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(ad);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(ad, new IntentFilter("momoyu.intent.ad.MmyAdActivity"));
        ProviderInfo provider = new ProviderInfo();
        // The authority is the package name plus ".provider", the pattern VAppAdSupport resolves.
        provider.authority = VApp.PKG + ".provider";
        provider.packageName = VApp.PKG;
        provider.name = VApp.Provider.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        // Registering the ProviderInfo only makes it resolvable; building the provider creates the
        // instance that queries to the authority reach.
        Robolectric.buildContentProvider(VApp.Provider.class).create(provider);
        app.registerReceiver(new VApp.BannerReceiver(),
                new IntentFilter(app.getPackageName() + ".momoyu.intent.ad.banner.receiver"), Context.RECEIVER_EXPORTED);
        // A bind to this component gets the binder of a fresh KeepAliveService.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(VApp.PKG, VApp.KeepAliveService.class.getName()), new VApp.KeepAliveService().onBind(null));
    }

    /** Hands each activity the game started in the V app to the V app; returns how many. */
    public static int answerAds(Application app) {
        int answered = 0;
        Intent intent;
        // Drains the queue of started activities; intents aimed at other packages are consumed too
        // but not counted.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && VApp.PKG.equals(intent.getComponent().getPackageName())) {
                // Only a class name ending in .MmySplashAdActivity opens the splash activity;
                // every other V app target opens VApp.AdActivity.
                Class<? extends Activity> activity = intent.getComponent().getClassName().endsWith(".MmySplashAdActivity")
                        ? VApp.SplashAdActivity.class : VApp.AdActivity.class;
                Robolectric.buildActivity(activity, new Intent(intent).setClass(app, activity)).setup();
                answered++;
            }
        }
        return answered;
    }
}
