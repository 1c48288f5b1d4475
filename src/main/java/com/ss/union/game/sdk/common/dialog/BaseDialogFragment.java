/*
 * Base for dialog fragments that build their window and content in a fixed order. onCreateDialog
 * applies the lg_style_dialog_theme style when it resolves. onCreateView runs setupWindow and then
 * inflates the layout named by getLayoutName. onActivityCreated checks isArgumentValid before
 * calling initView, loadFragment, initData and initListener. Subclasses shape the window by
 * overriding the protected getters and the back-key hooks, while the showing flag, set by show and
 * cleared on both dismiss paths, stops a second show from adding the fragment twice.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.util.ViewUtils;
import com.ss.union.game.sdk.common.util.WindowUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** 封装Dialog设置 */
abstract public class BaseDialogFragment extends DialogFragment {
    /**
     * Guards show against re-entry; set true before the add transaction is committed and reset by
     * dismissAllowingStateLoss and onDismiss.
     */
    private boolean showing = false;
    protected View rootView;
    /**
     * Called in insertion order from onDismiss; duplicates are kept, so a listener added twice
     * runs twice.
     */
    protected List<DismissListener> dismissListeners = new ArrayList<>();
    private Context context;

    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Returns this so registrations can be chained.
     */
    public BaseDialogFragment addDismissListener(DismissListener listener) {
        dismissListeners.add(listener);
        return this;
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through the state-loss-tolerant path, so dismissing after the host
        // has saved its state does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Any failure from the framework dismissal is swallowed so that showing is still reset
        // below and a later show call is allowed.
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable ignore) {
        }
        showing = false;
    }

    /**
     * Checked in onActivityCreated; returning false dismisses the dialog before any init hook
     * runs.
     */
    abstract protected boolean isArgumentValid();

    abstract protected void initListener();

    abstract protected void initData();

    abstract protected void loadFragment();

    abstract protected void initView();

    abstract protected String getLayoutName();

    /**
     * 是否透明背景
     */
    protected boolean isTransparentBackground() {
        return false;
    }

    // region 拦截事件
    /**
     * 可以拦截back事件
     */
    protected boolean handleBackPress() {
        // Returning true consumes the back key before isBackCancelable is consulted.
        return false;
    }

    /**
     * 返回键是否可以关闭
     */
    protected boolean isBackCancelable() {
        // Only read by the key listener in setupWindow; the dialog itself is made non-cancelable
        // there, so this is the only way back can close it.
        return false;
    }

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }
    // endregion

    protected View findViewByKey(String key) {
        // Null before onCreateView has run, or when onCreateView found neither a layout nor a
        // context.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(ResUtils.getViewId(key));
    }

    /**
     * Called from onCreateView inside a catch-all, so an exception here leaves the window partly
     * configured without any report.
     */
    protected void setupWindow() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        //设置dialog的背景
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above must come before the dialog content is set, which
        // DialogFragment does after onCreateView, so this method runs first in onCreateView.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //统一调整window，子类可覆盖，自行控制
        if (shouldAdjustWindow()) {
            WindowUtils.adjustWindow(this);
        }
        // -1 means keep the window's current soft input mode; any other value is applied as given.
        int softInputMode = getSoftInputMode();
        if (softInputMode != -1) {
            window.setSoftInputMode(softInputMode);
            // Only in resize mode is the keyboard height pushed into the decor view's bottom
            // padding; below KITKAT_WATCH no listener is installed.
            if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                final View decorView = window.getDecorView();
                // 将软键盘占用的底部区域作为decorView的底部内边距
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            // Left, top and right padding are kept and the bottom becomes the
                            // system window inset, e.g. a 700 px keyboard gives 700 px bottom
                            // padding and a closed one gives 0.
                            decorView.setPadding(decorView.getPaddingLeft(), decorView.getPaddingTop(), decorView.getPaddingRight(), insets.getSystemWindowInsetBottom());
                            return insets;
                        }
                    });
                }
            }
        }

        //边框对齐方式
        window.setGravity(getGravity());

        //设置动画
        int enterAnim = getEnterAnimation();
        if (enterAnim != 0) {
            // The enter style is applied first, and the exit style replaces it after the
            // lg_int_slide_anim_time delay (400 passed as fallback) so the enter animation is not
            // swapped mid-play; an exit style without an enter style is never applied.
            window.setWindowAnimations(enterAnim);
            final int exitAnim = getExitAnimation();
            if (exitAnim != 0) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        window.setWindowAnimations(exitAnim);
                    }
                }, ResUtils.getInt("lg_int_slide_anim_time", 400));
            }
        }
        if (window.getDecorView() != null) {
            // Clears decor padding so the content fills the width and height set below.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        //注册dialog返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key-down and repeat events are consumed with no action, so back handling runs
                // once per press, on ACTION_UP.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    // Back is always consumed; it closes the dialog only when no subclass hook
                    // handled it and back-cancel is enabled.
                    if (!handleBackPress() && isBackCancelable()) {
                        dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Framework cancel on back is off because the key listener above decides instead;
        // touch-outside is set separately.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());

        //设置透明度等
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getWidth();
        layoutParams.height = getHeight();

        // A transparent background forces dim to 0; otherwise the subclass value is applied only
        // when within 0..1, so the default -1 keeps the window's own dim.
        if (isTransparentBackground()) {
            layoutParams.dimAmount = 0.0f;
        } else {
            float dimAmount = getDimAmount();
            if (dimAmount >= 0 && dimAmount <= 1.0f) {
                layoutParams.dimAmount = dimAmount;
            }
        }
        window.setAttributes(layoutParams);
    }

    //region 可自定义的属性
    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * -1 lies outside 0..1 and so leaves the dim amount unchanged in setupWindow.
     */
    protected float getDimAmount() {
        return -1;
    }

    protected int getSoftInputMode() {
        return -1;
    }

    /**
     * 0 means no window animation; the exit animation is then skipped as well.
     */
    protected int getEnterAnimation() {
        return 0;
    }

    protected int getExitAnimation() {
        return 0;
    }

    public boolean shouldAdjustWindow() {
        return true;
    }
    //endregion

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isArgumentValid()) {
            dismiss();
        } else {
            // initView runs first so the later hooks can reach views through findViewByKey.
            initView();
            loadFragment();
            initData();
            initListener();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An id of 0 means the style was not found, and the framework default theme is kept.
        int style = ResUtils.getStyleId("lg_style_dialog_theme");
        if (style != 0) {
            setStyle(DialogFragment.STYLE_NORMAL, style);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            setupWindow();
        } catch (Throwable ignore) {
        }

        // An id of 0 starts the fallback below: find any context, initialise ContextProvider if it
        // is empty and look the layout up again, and finally use an empty FrameLayout.
        int layoutId = ResUtils.getLayoutId(getLayoutName());
        if (layoutId == 0) {
            // 依次尝试获取可用的context
            Context appContext = null;
            // The platform Fragment getContext exists only from API 23, hence the version check
            // before trying the activity, the container and the dialog in turn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                appContext = getContext();
            }
            if (appContext == null) {
                appContext = getActivity();
            }
            if (appContext == null && container != null) {
                appContext = container.getContext();
            }
            if (appContext == null && getDialog() != null) {
                appContext = getDialog().getContext();
            }

            // 兜底方案，如果ContextProvider未初始化，则初始化之后立即重试
            if (appContext != null && ContextProvider.getContext() == null) {
                // Initialised with the application context of whichever context was found, then
                // the layout id is looked up again.
                ContextProvider.init(appContext.getApplicationContext());
                layoutId = ResUtils.getLayoutId(getLayoutName());
            }

            // 如果初始化之后结果仍然为0，则使用FrameLayout作为兜底方案，保证后续显示逻辑能正常执行
            if (layoutId == 0) {
                // With no context at all, rootView stays null and null is returned as the view.
                if (appContext != null) {
                    rootView = new FrameLayout(appContext);
                }
            } else {
                rootView = ViewUtils.inflate(inflater, layoutId, container, false);
            }
        } else {
            rootView = ViewUtils.inflate(inflater, layoutId, container, false);
        }
        if (rootView != null) {
            context = rootView.getContext();
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
        // Listeners run after the framework dismissal and after showing is cleared, so a listener
        // may call show again.
        if (!dismissListeners.isEmpty()) {
            for (DismissListener listener : dismissListeners) {
                listener.onDismiss(dialog);
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Calls made while showing are ignored; the flag is set before the commit, so a second
        // call before the fragment is added is ignored too.
        if (!showing) {
            showing = true;
            showDialog(fragmentManager, tag);
        }
    }

    /**
     * 通过反射设置显示状态，并以commitAllowingStateLoss提交
     */
    public void showDialog(FragmentManager fragmentManager, String tag) {
        try {
            // Sets the DialogFragment fields that the framework show sets, mDismissed to false and
            // mShownByMe to true, by reflection, because the add here uses commitAllowingStateLoss
            // instead of show's commit; a missing field only prints a stack trace.
            Field fieldDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            fieldDismissed.setAccessible(true);
            fieldDismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field fieldShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            fieldShownByMe.setAccessible(true);
            fieldShownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        // Lets the add go through even after the host has saved its state.
        ft.commitAllowingStateLoss();
    }
}
