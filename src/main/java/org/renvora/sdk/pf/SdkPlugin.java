/*
 * Abstract base for ad-platform plugins: a subclass implements init and the show and close calls
 * for banner, reward, interstitial, full-screen video and native ads, while this class supplies
 * overlay containers, lifecycle hooks and an exit dialog. insertNativeLayout builds seven
 * transparent containers on the main activity's content view, and the show and hide helpers toggle
 * the banner and bottom ones. Every view change is posted through runOnUiThread on
 * xfxsdk.getContext(). The helpers dereference the container fields, so insertNativeLayout must
 * have run before them.
 */
package org.renvora.sdk.pf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.renvora.sdk._xfxsdk;
import org.renvora.sdk.xfxsdk;

public abstract class SdkPlugin {
    protected String TAG = "xfxsdk";
    /**
     * Each container stays null until insertNativeLayout's posted runnable runs; subclasses add ad
     * views into them.
     */
    protected LinearLayout centerLayout = null;
    protected LinearLayout bottomLayout = null;
    protected LinearLayout topLayout = null;
    protected LinearLayout bannerLayout = null;
    protected LinearLayout bottomVideoLayout = null;
    protected FrameLayout bottomFrameLayout = null;
    protected LinearLayout bottomImageTextLayout = null;
    /**
     * 初始化
     */
    public abstract void init();

    /**
     * 显示横幅广告
     * @param id 广告ID
     */
    public abstract void showBanner(String id,Boolean isTop);
    /**
     * 关闭横幅广告
     */
    public abstract void closeBanner();

    /**
     * 显示激励广告
     * @param id 广告ID
     */
    public abstract void showReward(String id);
    /**
     * 显示插屏广告
     * @param id 广告ID
     */
    public abstract void showInterstitial(String id);
     /**
     * 显示全屏视频广告
     * @param id 广告ID
     */
    public abstract void showAllScreenVideo(String id);
    /**
     * 显示原生广告
     */
    public abstract void showNative(String id,Boolean isTop);
    public abstract void showNativeVideo(String id,Boolean isTop);

	public abstract void showNativeImageText(String id,Boolean isTop);
    /**
     * 关闭原生广告
     */
    public abstract void closeNative();


    /**
     * No-op defaults, so a subclass overrides only the lifecycle callbacks it needs.
     */
    public void onResume() {
    }


    public void onPause() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected  void hideBannerLayout()
    {
        // Posted to the UI thread because views may only be changed there; GONE also takes the
        // banner out of layout, unlike INVISIBLE.
        xfxsdk.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerLayout.setVisibility(View.GONE);
            }});
    }

    protected  void hideBottomLayout()
    {
        xfxsdk.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomLayout.setVisibility(View.GONE);
            }});
    }
    protected  void insertNativeLayout()
    {
        xfxsdk.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each container is added to android.R.id.content without layout params, so the
                // parent's defaults decide its size, and children added later draw above earlier
                // ones.
                topLayout = new LinearLayout((Activity)_xfxsdk.main_activity);
                // Alpha 0 makes the container fully transparent, so the game stays visible around
                // any ad placed in it.
                topLayout.setBackgroundColor(Color.argb(0,0,0,0));
                topLayout.setGravity(Gravity.TOP);
                ((ViewGroup)((Activity)_xfxsdk.main_activity).findViewById(android.R.id.content)).addView(topLayout);
                centerLayout = new LinearLayout((Activity)_xfxsdk.main_activity);
                centerLayout.setBackgroundColor(Color.argb(0,0,0,0));
                centerLayout.setGravity(Gravity.CENTER);
                ((ViewGroup)((Activity)_xfxsdk.main_activity).findViewById(android.R.id.content)).addView(centerLayout);
                bannerLayout = new LinearLayout((Activity)_xfxsdk.main_activity);
                bannerLayout.setBackgroundColor(Color.argb(0,0,0,0));
                // Combined gravity centres the banner's children horizontally along the bottom
                // edge.
                bannerLayout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                ((ViewGroup)((Activity)_xfxsdk.main_activity).findViewById(android.R.id.content)).addView(bannerLayout);
                bottomLayout = new LinearLayout((Activity)_xfxsdk.main_activity);
                bottomLayout.setBackgroundColor(Color.argb(0,0,0,0));
                bottomLayout.setGravity(Gravity.BOTTOM);
                ((ViewGroup)((Activity)_xfxsdk.main_activity).findViewById(android.R.id.content)).addView(bottomLayout);
				
				
				// A FrameLayout takes no gravity here; each child places itself through its own
				// layout params.
				bottomFrameLayout = new FrameLayout((Activity)_xfxsdk.main_activity);
                bottomFrameLayout.setBackgroundColor(Color.argb(0,0,0,0));
                ((ViewGroup)((Activity)_xfxsdk.main_activity).findViewById(android.R.id.content)).addView(bottomFrameLayout);
                bottomVideoLayout = new LinearLayout((Activity)_xfxsdk.main_activity);
                bottomVideoLayout.setBackgroundColor(Color.argb(0,0,0,0));
                bottomVideoLayout.setGravity(Gravity.BOTTOM);
                ((ViewGroup)((Activity)_xfxsdk.main_activity).findViewById(android.R.id.content)).addView(bottomVideoLayout);
				
				bottomImageTextLayout = new LinearLayout((Activity)_xfxsdk.main_activity);
                bottomImageTextLayout.setBackgroundColor(Color.argb(0,0,0,0));
                bottomImageTextLayout.setGravity(Gravity.BOTTOM);
                ((ViewGroup)((Activity)_xfxsdk.main_activity).findViewById(android.R.id.content)).addView(bottomImageTextLayout);
            }});
    }
    protected  void showBannerLayout()
    {
        xfxsdk.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            bannerLayout.setVisibility(View.VISIBLE);
            }});
    }

    protected  void showBottomLayout()
    {
        xfxsdk.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            bottomLayout.setVisibility(View.VISIBLE);
            }});
    }


    public void onExit() {
        // Uses the SDK's activity, not a plugin context, because an AlertDialog needs an activity
        // window.
        AlertDialog.Builder builder = new AlertDialog.Builder(xfxsdk.getContext());
        builder.setTitle("退出确认");
        builder.setMessage("现在还早，要不要再玩\u2f00会？");

        // Back or an outside tap closes the dialog with no action, as the positive button does.
        builder.setCancelable(true);
        builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("\u2f00会再玩", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing the activity and then calling System.exit(0) ends the whole process,
                // not just this screen.
                xfxsdk.getContext().finish();
                System.exit(0);
            }
        });
        builder.show();
    }
}
