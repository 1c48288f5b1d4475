/*
 * Dialog shell whose content area lg_main_dialog_content hosts a stack of BaseFragment pages in
 * its child fragment manager. The root page must be given through setRootFragment before the
 * dialog reaches onActivityCreated; loadFragment then puts it in place, and pages push further
 * pages through switchFragment. Window options are read from the argument keys declared here, and
 * without arguments isArgumentValid fails and the dialog dismisses itself. Back first asks the top
 * page, then pops the stack, and closes the dialog only when one page is left and back-cancel is
 * set.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class MainDialog extends BaseDialogFragment {
    /**
     * Holds an int matched against DialogBuilder.FlowAnimation values to pick the enter and exit
     * window styles.
     */
    public static final String FLOW_ANIMATION_KEY = "flow_animation";
    public static final String TRANSPARENT_BACKGROUND_KEY = "bundle_transparent_background";
    public static final String STATUS_BAR_STATUS_KEY = "bundle_status_bar_status";
    public static final String WINDOW_SOFT_INPUT_MODE_KEY = "bundle_window_soft_input_mode";
    public static final String CANCELABLE_KEY = "bundle_cancelable";
    /**
     * Reused as a scratch bundle on older API levels to fetch fragments by index; each lookup
     * overwrites its key.
     */
    private final Bundle stateBundle = new Bundle();
    private BaseFragment currentFragment;

    private FragmentTransaction beginAnimatedTransaction() {
        // The four ids are enter, exit, pop-enter and pop-exit, so a push slides the new page in
        // from the right and the old one out to the left, and a pop reverses both;
        // BaseFragment.onCreateAnimator builds the matching animators.
        return getChildFragmentManager().beginTransaction()
                .setCustomAnimations(ResUtils.getAnimatorId("lg_animator_slide_in_right"),
                        ResUtils.getAnimatorId("lg_animator_slide_out_left"),
                        ResUtils.getAnimatorId("lg_animator_slide_in_left"),
                        ResUtils.getAnimatorId("lg_animator_slide_out_right"));
    }

    public void switchFragment(BaseFragment from, BaseFragment to) {
        // A null target does nothing; the host is set before the commit so the page can navigate
        // from its own init.
        if (to != null) {
            to.setHostDialog(this);
            if (from == null) {
                // Without a source page the content is replaced outright, with no animation and no
                // back-stack entry; this serves the root page and BaseFragment.replace.
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(ResUtils.getViewId("lg_main_dialog_content"), to, to.getClass().getSimpleName())
                        .commitAllowingStateLoss();
            } else {
                // The previous page is hidden, not removed, so it keeps its state and reappears
                // when the entry is popped.
                beginAnimatedTransaction().hide(from)
                        .add(ResUtils.getViewId("lg_main_dialog_content"), to, to.getClass().getSimpleName())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }
    }

    public void setRootFragment(BaseFragment fragment) {
        // Must be called before onActivityCreated, where isArgumentValid requires it to be
        // non-null.
        this.currentFragment = fragment;
    }

    /**
     * False once DialogBuilder.hideStatusBar was called: the dialog then stays full screen
     * whatever its pages ask for.
     */
    public boolean isStatusBarShown() {
        Bundle bundle = getArguments();
        return bundle == null || bundle.getBoolean(STATUS_BAR_STATUS_KEY, true);
    }

    @Override
    protected boolean isBackCancelable() {
        //获取返回键是否可以关闭
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to the base default, which is false.
            return bundle.getBoolean(CANCELABLE_KEY, super.isBackCancelable());
        }
        return super.isBackCancelable();
    }

    @Override
    protected void loadFragment() {
        // isArgumentValid has already dismissed on a null root before this runs; a null root here
        // still reaches switchFragment, which ignores it.
        if (currentFragment == null) {
            dismiss();
        }
        switchFragment(null, currentFragment);
    }

    @Override
    protected boolean isArgumentValid() {
        return getArguments() != null && currentFragment != null;
    }

    @Override
    protected void initView() {
        //自己不需要View
    }

    @Override
    protected void initData() {
        //无需初始化数据
    }

    @Override
    protected void initListener() {
        //无需设置监听
    }

    @Override
    protected String getLayoutName() {
        return "lg_dialog_main";
    }

    @Override
    protected boolean isTransparentBackground() {
        //获取是否透明背景
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getBoolean(TRANSPARENT_BACKGROUND_KEY, super.isTransparentBackground());
        }
        return super.isTransparentBackground();
    }

    @Override
    protected boolean handleBackPress() {
        List<Fragment> fragments = getBackStackFragments();
        // The last entry is taken as the visible page and is asked first.
        if (fragments.size() > 0) {
            Fragment fragment = fragments.get(fragments.size() - 1);
            //判断当前页面有没有重写back事件
            if (fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).onBackPressed()) {
                    return true;
                }
            }
            if (fragments.size() > 1) {
                //数量大于1的时候，有的fragment是隐藏未移除的，所以判断大于1即可
                getChildFragmentManager().popBackStack();
                return true;
            }
        }
        return super.handleBackPress();
    }

    @Override
    public boolean shouldAdjustWindow() {
        return true;
    }

    @Override
    protected int getSoftInputMode() {
        Bundle bundle = getArguments();
        // The key must be present; when it is absent, -1 is returned and setupWindow leaves the
        // window's mode alone.
        if (bundle != null && bundle.containsKey(WINDOW_SOFT_INPUT_MODE_KEY)) {
            return bundle.getInt(WINDOW_SOFT_INPUT_MODE_KEY, super.getSoftInputMode());
        } else {
            return super.getSoftInputMode();
        }
    }

    @Override
    protected int getEnterAnimation() {
        Bundle bundle = getArguments();
        // DEFAULT and NONE both mean no window animation, and so does any unmatched value.
        int animation = DialogBuilder.FlowAnimation.DEFAULT.value;
        if (bundle != null) {
            animation = bundle.getInt(FLOW_ANIMATION_KEY, animation);
        }
        if (DialogBuilder.FlowAnimation.DEFAULT.value == animation || DialogBuilder.FlowAnimation.NONE.value == animation) {
            return super.getEnterAnimation();
        }
        if (DialogBuilder.FlowAnimation.LEFT.value == animation) {
            return ResUtils.getStyleId("lg_style_dialog_animation_enter_left");
        }
        if (DialogBuilder.FlowAnimation.RIGHT.value == animation) {
            return ResUtils.getStyleId("lg_style_dialog_animation_enter_right");
        }
        if (DialogBuilder.FlowAnimation.BOTTOM.value == animation) {
            return ResUtils.getStyleId("lg_style_dialog_animation_enter_bottom");
        }
        if (DialogBuilder.FlowAnimation.TOP.value == animation) {
            return ResUtils.getStyleId("lg_style_dialog_animation_enter_top");
        }
        return super.getEnterAnimation();
    }

    @Override
    protected int getExitAnimation() {
        Bundle bundle = getArguments();
        // Exit styles mirror the enter choices; setupWindow applies an exit style only when an
        // enter style was also found.
        int animation = DialogBuilder.FlowAnimation.DEFAULT.value;
        if (bundle != null) {
            animation = bundle.getInt(FLOW_ANIMATION_KEY, animation);
        }
        if (DialogBuilder.FlowAnimation.DEFAULT.value == animation || DialogBuilder.FlowAnimation.NONE.value == animation) {
            return super.getExitAnimation();
        }
        if (DialogBuilder.FlowAnimation.LEFT.value == animation) {
            return ResUtils.getStyleId("lg_style_dialog_animation_exit_left");
        }
        if (DialogBuilder.FlowAnimation.RIGHT.value == animation) {
            return ResUtils.getStyleId("lg_style_dialog_animation_exit_right");
        }
        if (DialogBuilder.FlowAnimation.BOTTOM.value == animation) {
            return ResUtils.getStyleId("lg_style_dialog_animation_exit_bottom");
        }
        if (DialogBuilder.FlowAnimation.TOP.value == animation) {
            return ResUtils.getStyleId("lg_style_dialog_animation_exit_top");
        }
        return super.getExitAnimation();
    }

    public void back() {
        // Uses the same count rule as handleBackPress but does not ask the page, so
        // BaseFragment.back from the root page closes the dialog.
        if (getBackStackFragments().size() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            dismiss();
        }
    }

    public List<Fragment> getBackStackFragments() {
        List<Fragment> fragments = new ArrayList<>();
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            // From API 26 the manager lists its fragments directly; before that, getFragment is
            // asked for index 0, 1, 2 and so on until it gives null or throws, and any failure
            // returns the list gathered so far, possibly empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fragments.addAll(fragmentManager.getFragments());
            } else {
                int index = 0;
                while (true) {
                    stateBundle.putInt("key", index++);
                    Fragment fragment = null;
                    try {
                        fragment = fragmentManager.getFragment(stateBundle, "key");
                    } catch (Exception ignore) {
                    }
                    if (fragment == null) {
                        break;
                    }
                    fragments.add(fragment);
                }
            }
        } catch (Throwable ignore) {
        }
        return fragments;
    }
}
