/*
 * Checks that a BaseFragment page shown through DialogBuilder opens in a MainDialog on the
 * foreground activity, and that it navigates, closes and applies window flags. Each test builds a
 * Page, asks DialogBuilder to show it, then idles the main looper so that posted work runs before
 * any assertion. Pages in the same host share one MainDialog. Each page's own presenter shows
 * whether that page is attached. The application context is installed before every test.
 */
package com.ss.union.game.sdk.common.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.util.ContextProvider;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogHostTest {

    /**
     * Exposes the presenter's protected view field, so a test can tell whether a page is attached
     * (non-null) or detached (null).
     */
    static class ViewHolder extends BasePresenter<BaseView> {
        BaseView attached() { return view; }
    }

    /**
     * The smallest concrete page: it inflates "lg_toast_common" and does nothing in its lifecycle
     * hooks. Each instance has its own presenter, so each page's attach and detach can be checked
     * separately. showStatusBar is the answer returned by isShowStatusBar.
     */
    public static class Page extends BaseFragment<Object, BasePresenter<BaseView>> {
        final ViewHolder presenter = new ViewHolder();
        boolean showStatusBar;

        @Override protected boolean initArgument(Bundle arguments) { return true; }
        @Override protected BasePresenter<BaseView> initPresenter() { return presenter; }
        @Override protected String getLayoutId() { return "lg_toast_common"; }
        @Override protected boolean isShowStatusBar() { return showStatusBar; }
        @Override protected void initView() { }
        @Override protected void loadData() { }
        @Override protected void initData() { }
        @Override protected void initListener() { }
    }

    @Before
    public void setUp() {
        // Runs before each test so that code reached through ContextProvider has the application
        // context.
        ContextProvider.init(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Runs every main-looper task that is posted now or delayed by up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void pressBack(Dialog dialog) {
        // Sends a full down and up pair for the back key, because a dialog handles back as a
        // completed key press, not on the down event alone.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void pageOpensOnTopActivityNavigatesBackAndCloses() {
        // The activity is resumed before show, so the dialog goes straight onto it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page first = new Page();
        new DialogBuilder(first).show();
        idle();

        MainDialog host = first.getDialog();
        assertSame(activity, host.getActivity());
        assertTrue(host.getDialog().isShowing());
        assertNotNull(first.findViewById("lg_toast_common_content"));
        assertSame(first, first.presenter.attached());
        // The first page has nothing under it, so it offers no back.
        assertFalse(first.canShowBack());

        Page second = new Page();
        // Pushes the second page into the same host and hides the first one.
        first.navigation(second);
        idle();
        assertTrue(first.isHidden());
        assertTrue(second.canShowBack());
        assertSame(host, second.getDialog());

        // Back on the second page returns to the first; the dialog stays.
        pressBack(host.getDialog());
        assertFalse(second.isAdded());
        assertFalse(first.isHidden());
        assertNull(second.presenter.attached());
        assertTrue(host.getDialog().isShowing());

        // Closing removes the host fragment tagged "lg_dialog" and detaches the page's presenter.
        first.close();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("lg_dialog"));
        assertNull(first.presenter.attached());
    }

    @Test
    public void dialogAskedForWithNoActivityShowsWhenOneComesToTheForeground() {
        // No activity exists yet in this test, so show leaves the page unadded.
        Page page = new Page();
        new DialogBuilder(page).show();
        idle();
        assertFalse(page.isAdded());

        // Bringing an activity to the foreground makes the pending dialog appear on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        assertTrue(page.isAdded());
        assertSame(activity, page.getDialog().getActivity());
        page.close();
        idle();
    }

    @Test
    public void backKeyClosesOnlyCancelableDialogsAndHideStatusBarWinsOverThePage() {
        // The page asks for the status bar, but hideStatusBar on the builder still sets
        // FLAG_FULLSCREEN.
        Robolectric.buildActivity(Activity.class).setup();
        Page kept = new Page();
        kept.showStatusBar = true;
        new DialogBuilder(kept).hideStatusBar().show();
        idle();
        Dialog keptDialog = kept.getDialog().getDialog();
        assertTrue((keptDialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // This dialog is not made cancelable, so the back key leaves it showing.
        pressBack(keptDialog);
        assertTrue(keptDialog.isShowing());
        kept.close();
        idle();

        Page cancelable = new Page();
        new DialogBuilder(cancelable).setCancelable(true).show();
        idle();
        Dialog dialog = cancelable.getDialog().getDialog();
        // This page leaves showStatusBar false, so the flag is set here as well.
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        pressBack(dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogShowsAndHides() {
        Robolectric.buildActivity(Activity.class).setup();
        Page page = new Page();
        new DialogBuilder(page).show();
        idle();
        page.showLoading();
        // The loading indicator is a separate Dialog, so it is the dialog shown most recently.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        page.hideLoading();
        assertFalse(loading.isShowing());
        page.close();
        idle();
    }
}
