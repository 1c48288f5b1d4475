/*
 * Base page hosted inside a MainDialog, holding an optional presenter P and a typed callback C.
 * onActivityCreated runs init at once or, when isOpenLazyLoad is true, only once the page is both
 * visible and has a view; init checks the arguments, binds the presenter and calls initView,
 * initData, initListener and loadData in that order, or goes back on bad arguments. onCreateView
 * wraps the inflated layout in a full-size FrameLayout kept as containerView, which all view
 * lookups search. Navigation acts only after setHostDialog, hides the keyboard and delegates to
 * the host, and onDestroyView resets the lazy-load flags and detaches the presenter.
 */
package com.ss.union.game.sdk.common.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.Presenter;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.DensityUtils;
import com.ss.union.game.sdk.common.util.ProgressUtils;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.common.util.ViewUtils;
import com.ss.union.game.sdk.common.util.WindowUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;

import java.util.List;

/**
 * C is the type stored by setCallback and returned by getCallback; P is the presenter attached to
 * this view during init.
 */
@SuppressWarnings("rawtypes")
public abstract class BaseFragment<C, P extends Presenter> extends Fragment implements BaseView {

    /**
     * Set on attach and, if still null, from the container in onCreateView; getContext returns
     * this field rather than the framework's.
     */
    private Context context;
    protected P mPresenter;
    private C callback;
    protected ViewGroup containerView;
    /**
     * True between onPause and the next onResume or onCreateView.
     */
    protected boolean isPaused;
    private MainDialog hostDialog;
    /**
     * Updated by onHiddenChanged, setUserVisibleHint and onVisible; with lazy load on, init also
     * waits for this flag.
     */
    protected boolean isVisible = false;
    /**
     * Set when tryLazyLoad runs init, so lazy init happens once per created view; reset in
     * onDestroyView.
     */
    protected boolean isLazyLoad = false;
    private boolean viewCreated = false;
    private ProgressDialog loadingDialog;
    /**
     * Starts at -1 so the first change to landscape or portrait always fires its callback.
     */
    private int lastOrientation = -1;

    public void setCallback(C callback) {
        this.callback = callback;
    }

    /**
     * Transparent by default; only used when the status bar is shown.
     */
    protected String statusBarColor() {
        return "#00000000";
    }

    protected boolean isStatusBarDarkMode() {
        return true;
    }

    /**
     * The bar appears only when this and the host's isStatusBarShown are both true; otherwise
     * onVisible hides it.
     */
    protected boolean isShowStatusBar() {
        return false;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Receives getArguments, which may be null; returning false makes init log and call back
     * instead of building the page.
     */
    abstract protected boolean initArgument(Bundle arguments);

    protected boolean isOpenLazyLoad() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without lazy load the page initialises here whether or not it is visible.
        if (isOpenLazyLoad()) {
            tryLazyLoad();
        } else {
            init();
        }

    }

    private void tryLazyLoad() {
        // Needs visible, view created and not yet loaded, so init runs at whichever of
        // onActivityCreated or setUserVisibleHint comes last.
        if (this.isVisible && this.viewCreated && !this.isLazyLoad) {
            this.isLazyLoad = true;
            this.init();
        }

    }

    protected void init() {
        if (this.initArgument(getArguments())) {
            // The presenter is attached before initView so every later hook can use mPresenter; a
            // null presenter is allowed.
            P presenter = this.initPresenter();
            this.bindPresenter(presenter);
            this.initView();
            this.initData();
            this.initListener();
            this.loadData();
        } else {
            Logger.log(this.getClass().getSimpleName() + " show error ，parameter error");
            // Pops to the previous page, or dismisses the host when this is the only page; does
            // nothing before a host is set.
            this.back();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the framework calls onAttach(Context), which stores the context itself;
        // below that only this overload runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * 当Fragment与Activity建立关联时被调用，该方法只会被调用一次
     *
     * @param context 关联的context
     */
    protected void onAttachToContext(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    protected P initPresenter() {
        return null;
    }

    protected boolean isLandscape() {
        return DensityUtils.isLandscape();
    }

    private void bindPresenter(P presenter) {
        this.mPresenter = presenter;
        if (this.mPresenter != null) {
            this.mPresenter.attachView(this);
        }

    }

    protected abstract String getLayoutId();

    protected abstract void initView();

    protected abstract void loadData();

    protected abstract void initData();

    protected abstract void initListener();

    protected <T extends View> T findViewById(String name) {
        // Resolves the resource name to an id, then searches containerView; null before
        // onCreateView or when nothing matches.
        return findViewById(ResUtils.getViewId(name));
    }

    protected <T extends View> T findViewById(int id) {
        return containerView == null ? null : containerView.findViewById(id);
    }

    protected int layoutId(String name) {
        return ResUtils.getLayoutId(name);
    }

    public void log(String msg) {
        Logger.log(msg);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        try {
            ObjectAnimator animator;
            if (nextAnim == ResUtils.getAnimatorId("lg_animator_slide_in_right")) {
                // Each of the four animator ids used by MainDialog's transactions becomes a 400 ms
                // horizontal slide across the full screen width, e.g. slide_in_right moves x from
                // the screen width to 0; other ids, or any failure, fall back to the framework
                // animator.
                animator = ObjectAnimator.ofFloat(null, "translationX", DensityUtils.getScreenWidth(), 0);
                animator.setDuration(400);
            } else if (nextAnim == ResUtils.getAnimatorId("lg_animator_slide_out_left")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", 0, -DensityUtils.getScreenWidth());
                animator.setDuration(400);
            } else if (nextAnim == ResUtils.getAnimatorId("lg_animator_slide_in_left")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", -DensityUtils.getScreenWidth(), 0);
                animator.setDuration(400);
            } else if (nextAnim == ResUtils.getAnimatorId("lg_animator_slide_out_right")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", 0, DensityUtils.getScreenWidth());
                animator.setDuration(400);
            } else {
                return super.onCreateAnimator(transit, enter, nextAnim);
            }

            return animator;
        } catch (Throwable e) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any other value only updates the stored orientation.
        if (this.lastOrientation != newConfig.orientation) {
            this.lastOrientation = newConfig.orientation;
            if (this.lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.screenChange2Landscape();
            } else if (this.lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
                this.screenChange2Portrait();
            }

        }
    }

    protected void screenChange2Landscape() {
    }

    protected void screenChange2Portrait() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.context == null) {
            this.context = container.getContext();
        }

        // A null inflater is replaced from the activity, this context or ContextProvider, in that
        // order.
        if (inflater == null) {
            if (this.getActivity() != null) {
                inflater = LayoutInflater.from(this.getActivity());
            } else if (this.getContext() != null) {
                inflater = LayoutInflater.from(this.getContext());
            } else if (ContextProvider.getContext() != null) {
                inflater = LayoutInflater.from(ContextProvider.getContext());
            }
        }

        // The wrapper is built before the layout lookup, so containerView exists even when no
        // layout is found.
        this.containerView = new FrameLayout(this.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.containerView.setLayoutParams(params);
        if (inflater != null) {
            int layoutId = ResUtils.getLayoutId(this.getLayoutId());
            // 兜底方案，如果ContextProvider未初始化，则初始化之后立即重试
            if (layoutId == 0) {
                if (ContextProvider.getContext() == null) {
                    ContextProvider.init(this.getContext().getApplicationContext());
                    layoutId = ResUtils.getLayoutId(this.getLayoutId());
                }
            }
            // Inflating with a null parent drops the layout root's own layout parameters; the view
            // is then added with the FrameLayout's default ones, and a null result leaves the
            // wrapper empty.
            View layoutView = ViewUtils.inflate(inflater, layoutId, null, false);
            if (layoutView != null) {
                this.containerView.addView(layoutView);
            }
        } else {
            this.containerView.addView(super.onCreateView(inflater, container, savedInstanceState));
        }

        // Marks the view ready for lazy load; a freshly created view is not paused.
        this.viewCreated = true;
        this.isPaused = false;
        return this.containerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets lazy-load state so a recreated view initialises again, and detaches the presenter
        // from this view.
        this.isLazyLoad = false;
        this.isVisible = false;
        this.viewCreated = false;
        this.unbindPresenter();
    }

    private void unbindPresenter() {
        if (this.mPresenter != null) {
            this.mPresenter.detachView();
            this.mPresenter = null;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden here means covered by a pushed page: MainDialog.switchFragment hides the previous
        // page, and popping the back stack shows it again.
        this.isVisible = !hidden;
        if (hidden) {
            this.onInvisible();
        } else {
            this.onVisible();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        this.isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isPaused = false;
        // Resuming counts as visible only when the page is added and not hidden, so a page under
        // another one stays silent.
        if (this.isAdded() && !this.isHidden()) {
            this.onVisible();
        }

    }

    /**
     * Each visible transition reapplies the status bar, since pages on the same host may ask for
     * different settings.
     */
    protected void onVisible() {
        this.isVisible = true;
        this.applyStatusBar();
    }

    private void applyStatusBar() {
        // Nothing happens before setHostDialog; the host's status bar flag overrides
        // isShowStatusBar.
        if (this.getDialog() != null) {
            if (this.isShowStatusBar() && this.getDialog().isStatusBarShown()) {
                WindowUtils.showStatusBar(this.getDialog());
                WindowUtils.setStatusBarColor(this.getDialog(), this.statusBarColor());
                WindowUtils.setStatusBarDarkMode(this.getDialog(), this.isStatusBarDarkMode());
            } else {
                WindowUtils.hideStatusBar(this.getDialog());
            }
        }

    }

    protected void onInvisible() {
    }

    /**
     * Returning true makes MainDialog.handleBackPress consume the back key without popping or
     * closing.
     */
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        // Before the view exists only the flag is stored, for onActivityCreated to use in the
        // lazy-load check.
        if (!this.viewCreated) {
            return;
        }

        if (isVisibleToUser) {
            if (this.isOpenLazyLoad()) {
                this.tryLazyLoad();
            }

            this.onVisible();
        } else {
            this.onInvisible();
        }

    }

    /**
     * Package-private; MainDialog.switchFragment sets it before committing the page.
     */
    void setHostDialog(MainDialog hostDialog) {
        this.hostDialog = hostDialog;
    }

    protected View.OnClickListener antiShake(View.OnClickListener listener) {
        return new AntiShakeClickListener(listener);
    }

    protected void hideKeyboard() {
        // Needs both a view and a context, and hides the keyboard only when some view inside
        // containerView has focus.
        if (this.containerView != null && this.context != null) {
            View focus = this.containerView.findFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
    }

    public void navigation(BaseFragment fragment) {
        if (this.hostDialog != null) {
            this.hideKeyboard();
            // Pushes the new page over this one with animation and a back-stack entry, so back
            // returns here.
            this.hostDialog.switchFragment(this, fragment);
        }

    }

    protected void replace(BaseFragment fragment) {
        if (this.hostDialog != null) {
            this.hideKeyboard();
            // Replaces the content with no animation or back-stack entry, so back cannot return to
            // this page.
            this.hostDialog.switchFragment(null, fragment);
        }

    }

    public void close() {
        if (this.hostDialog != null) {
            this.hideKeyboard();
            // Closes the whole host dialog, not just this page.
            this.hostDialog.dismissAllowingStateLoss();
        }

    }

    protected void back() {
        if (this.hostDialog != null) {
            this.hideKeyboard();
            this.hostDialog.back();
        }

    }

    protected void fitStatusBar(View parent) {
        if (parent != null) {
            // Adds the status bar height to the existing top padding, so calling it twice pads
            // twice.
            parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop() + WindowUtils.getStatusBarHeight(), parent.getPaddingRight(), parent.getPaddingBottom());
        }
    }

    protected Window getWindow() {
        // Null when no host is set or the host has no dialog yet.
        return this.hostDialog != null && this.hostDialog.getDialog() != null ? this.hostDialog.getDialog().getWindow() : null;
    }

    protected MainDialog getDialog() {
        return this.hostDialog;
    }

    protected C getCallback() {
        return this.callback;
    }

    protected boolean canShowBack() {
        boolean canBack = false;
        if (this.hostDialog != null) {
            List<Fragment> fragments = this.hostDialog.getBackStackFragments();
            // More than one fragment in the host's child manager means a page lies underneath,
            // e.g. after one navigation there are two and back is possible.
            if (fragments != null && fragments.size() > 1) {
                canBack = true;
            }
        }

        return canBack;
    }

    // region BaseView
    private void showLoadingDialog() {
        // The handle is kept so hideLoading dismisses this dialog.
        this.loadingDialog = ProgressUtils.show();
    }

    private void hideLoadingDialog() {
        // Clears the handle after dismissing.
        ProgressUtils.dismiss(this.loadingDialog);
        this.loadingDialog = null;
    }

    @Override
    public void showLoading() {
        this.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        this.hideLoadingDialog();
    }

    @Override
    public void toast(String text) {
        ToastHelper.getInstance().showText(text);
    }

    // endregion
}
