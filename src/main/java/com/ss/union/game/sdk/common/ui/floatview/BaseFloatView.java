/*
 * Base for a draggable floating window added directly through the activity's WindowManager. The
 * call order FloatViewManager uses is init (position listener, config, root layout, window
 * manager), then show (subclass content, window params, and a start position near the right edge a
 * third of the way down), then attach, which adds the window and registers a lifecycle watcher
 * that forwards resume and pause and destroys the view with its activity. Drags arrive through the
 * TouchProxy on the root layout and move layoutParams directly. Snapping animates only x, leaving
 * half of the window past the left or right screen edge, with delays posted to a main-looper
 * handler.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ss.union.game.sdk.common.util.DensityUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class BaseFloatView implements FloatView, TouchProxy.TouchProxyListener {
    /**
     * In dp; subtracted from the right edge for the initial x position.
     */
    public static final int SCREEN_MARGIN = 8;
    public static final int EDGE_MARGIN = 8;
    /**
     * Milliseconds scheduleSnap waits before snapping.
     */
    private static final int DEFAULT_SNAP_DELAY = 2000;
    /**
     * Milliseconds each x animation runs.
     */
    private static final int ANIM_DURATION = 100;
    protected NoScrollFrameLayout rootLayout;
    protected WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    protected FloatViewConfig config;
    protected Activity activity;
    protected int screenWidth;
    protected int screenHeight;
    /**
     * destroy and cancelPendingCallbacks clear every callback on this handler, pending snaps
     * included.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    protected PositionListener positionListener;
    /**
     * Constructed with this as listener, so drag callbacks from the root layout come back to
     * onTouchUp and onTouchMove here.
     */
    protected TouchProxy touchProxy = new TouchProxy(this);
    private WindowManager windowManager;
    private Animator animator;
    private Interpolator interpolator = new DecelerateInterpolator();
    private boolean slideEnabled = true;
    /**
     * True only after addView has succeeded, so destroy removes only a window that was actually
     * added.
     */
    private boolean attached = false;
    private boolean autoDestroy = true;

    /**
     * createPositionListener runs before setConfig, so config and activity are still null inside
     * it. The root layout and the window manager need the activity that setConfig stores, so they
     * must come after it.
     */
    protected void init(FloatViewConfig config) {
        positionListener = createPositionListener();
        setConfig(config);
        rootLayout = new NoScrollFrameLayout(activity);
        rootLayout.setTouchProxy(touchProxy);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * If addView throws, the failure is only logged and the lifecycle watcher is still registered,
     * because autoDestroy is true.
     */
    protected void attach() {
        try {
            windowManager.addView(rootLayout, layoutParams);
            // attached is set only once addView succeeded, so destroy removes only an added view.
            attached = true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(getTag(), "add  " + getTag());
        }
        if (autoDestroy) {
            activity.getApplication().registerActivityLifecycleCallbacks(new LifecycleWatcher(activity, this));
        }
    }

    protected void setConfig(FloatViewConfig config) {
        this.config = config;
        this.activity = config.activity;
    }

    /**
     * Adds the window again with the current params, ignoring any failure such as the view already
     * being added.
     */
    protected void addViewQuietly() {
        try {
            windowManager.addView(rootLayout, layoutParams);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Tries the synchronous removal first and falls back to the deferred one; failures of both are
     * ignored.
     */
    protected void removeView() {
        try {
            windowManager.removeViewImmediate(rootLayout);
        } catch (Throwable ignored) {
            try {
                windowManager.removeView(rootLayout);
            } catch (Throwable ex) {
            }
        }
    }

    protected final int dpToPx(int dp) {
        return DensityUtils.dp2px(dp);
    }

    public View getView() {
        return rootLayout;
    }

    /**
     * createContent must fill the root layout before initLayoutParams measures it; otherwise the
     * measured size used for the start position would be zero.
     */
    protected void show() {
        createContent();
        initLayoutParams();
        onShown();
    }

    protected void onPrepare() {

    }

    /**
     * TYPE_APPLICATION ties the window to the activity, FLAG_NOT_FOCUSABLE leaves key input with
     * the activity, and FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen. Measuring
     * with UNSPECIFIED gives the content's natural size before any layout pass. For example, with
     * a 1080x2340 screen, a 120x120 view and 8 dp = 24 px, x = 1080 - 120 - 24 = 936 and y = 780 -
     * 60 = 720.
     */
    protected void initLayoutParams() {
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        screenWidth = getScreenWidth(activity);
        screenHeight = getScreenHeight(activity);
        // initial position
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootLayout.measure(widthSpec, heightSpec);
        layoutParams.x = screenWidth - rootLayout.getMeasuredWidth() - DensityUtils.dp2px(SCREEN_MARGIN);
        layoutParams.y = screenHeight / 3 - rootLayout.getMeasuredHeight() / 2;
    }

    /**
     * Uses the display's real size, including system bars, and falls back to the resource display
     * metrics only when there is no WindowManager.
     */
    public static int getScreenHeight(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return activity.getResources().getDisplayMetrics().heightPixels;
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    public static int getScreenWidth(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return activity.getResources().getDisplayMetrics().widthPixels;
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    protected abstract void createContent();

    protected void onShown() {

    }

    /**
     * Reports the position from before the animation to the listener, then targets half the window
     * width past the chosen edge: for a 120 px window on a 1080 px screen, -60 on the left or 1020
     * on the right.
     */
    private void animateToSide(boolean isLeft, int startDelay) {
        if (positionListener != null) {
            positionListener.setPosX(layoutParams.x);
            positionListener.setPosY(layoutParams.y);
        }
        // onTouchUp clears this flag, so it is set again here; the off-screen target x needs it.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        int targetX = isLeft ? -rootLayout.getWidth() / 2 : screenWidth - rootLayout.getWidth() / 2;
        // startDelay is in milliseconds.
        animateX(targetX, startDelay);
    }

    public void onPositionUpdated(int x, int y) {

    }

    protected int getSnapDelay() {
        return DEFAULT_SNAP_DELAY;
    }

    protected long getAnimDuration() {
        return ANIM_DURATION;
    }

    @Nullable
    protected abstract PositionListener createPositionListener();

    protected void updateView() {
        try {
            windowManager.updateViewLayout(rootLayout, layoutParams);
        } catch (Throwable e) {
            Logger.log(Log.ERROR, getTag(), "updateView fail: " + e.getMessage(), e);
        }
    }

    /**
     * Compares the window's centre with half the screen width; at x = 400 and width 120 the centre
     * is 460, which is below 540, so the window goes left.
     */
    protected void snapToNearestEdge(int startDelay) {
        // The decision uses the window's centre against half the screen width.
        if (layoutParams.x + rootLayout.getWidth() / 2 < screenWidth / 2) {
            animateToSide(true, startDelay);
        } else {
            animateToSide(false, startDelay);
        }
    }

    protected void scheduleSnap() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                snapToNearestEdge(0);
            }
        }, getSnapDelay());
    }

    /**
     * Listeners are removed before cancel so that cancel does not fire their cancel or end
     * callbacks.
     */
    protected void cancelAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    protected void cancelPendingCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
        rootLayout.setSlideEnabled(slideEnabled);
    }

    protected Animator animateToX(int targetX) {
        return animateX(targetX, 0);
    }

    /**
     * Any running animation is cancelled first, so only one animator writes layoutParams.x. Each
     * frame sets x from the interpolated fraction: from 936 to 1020 at fraction 0.5 the window is
     * at 978, and every frame pushes the params to the window.
     */
    protected Animator animateX(int targetX, long startDelay) {
        cancelAnimation();
        final int startX = layoutParams.x;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startX, targetX);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (int) (
                        startX + animation.getAnimatedFraction() * (
                                targetX - startX));
                updateView();
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(valueAnimator);
        set.setInterpolator(interpolator);
        set.setDuration(getAnimDuration());
        set.setStartDelay(startDelay);
        set.start();
        this.animator = set;
        return set;
    }

    protected String getTag() {
        return "BaseFloatView";
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onScreenChanged(int screenWidth, int screenHeight) {
    }

    /**
     * Clearing the no-limits flag applies from the next window update. A running snap animation
     * and every pending handler callback are dropped.
     */
    @Override
    public void onTouchUp(int displayX, int displayY) {
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        cancelAnimation();
        cancelPendingCallbacks();
    }

    public void onMove(int displayX, int displayY) {
    }

    /**
     * dx and dy are added to the current params; onMove sees the new position before the window is
     * updated, and onPositionUpdated sees it after.
     */
    @Override
    public void onTouchMove(int displayX, int displayY, int dx, int dy) {
        layoutParams.x += dx;
        layoutParams.y += dy;
        onMove(layoutParams.x, layoutParams.y);
        windowManager.updateViewLayout(rootLayout, layoutParams);
        onPositionUpdated(layoutParams.x, layoutParams.y);
    }

    protected void onDetach() {
    }

    /**
     * Pending callbacks are dropped before the window is removed, so a delayed snap cannot update
     * a window that has already been removed; activity and config are then released.
     */
    @Override
    public void destroy() {
        try {
            handler.removeCallbacksAndMessages(null);
            if (attached) {
                windowManager.removeViewImmediate(rootLayout);
            }
            cancelAnimation();
            activity = null;
            config = null;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(Log.ERROR, getTag(), "destroy fail" + getTag(), e);
        }
    }

    /**
     * Registered on the Application, which can outlive the view and the activity, so it holds both
     * only weakly. Callbacks act only when the reported activity is the same instance as the
     * stored one, and on that activity's destruction it destroys the view and unregisters itself.
     */
    private static class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {
        private WeakReference<FloatView> viewRef;
        private WeakReference<Activity> activityRef;

        public LifecycleWatcher(Activity activity, FloatView view) {
            this.viewRef = new WeakReference<FloatView>(view);
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activityRef != null && activityRef.get() == activity) {
                FloatView view = viewRef.get();
                if (view != null) {
                    view.onResume();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activityRef != null && activityRef.get() == activity) {
                FloatView view = viewRef.get();
                if (view != null) {
                    view.onPause();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activityRef != null && activityRef.get() == activity) {
                FloatView view = viewRef.get();
                if (view != null) {
                    try {
                        view.destroy();
                    } catch (Exception e) {
                        Logger.log("float View destroy fail:" + e.getMessage());
                    }
                }
                if (activity != null) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        }
    }
}
