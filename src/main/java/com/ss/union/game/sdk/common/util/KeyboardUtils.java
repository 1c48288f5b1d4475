/*
 * Hides, toggles and detects the soft keyboard through InputMethodManager and the window's visible
 * display frame. SoftKeyboardWatcher registers itself as a global layout listener on a window's
 * decor view when it is built. On each layout pass it compares the visible frame height with the
 * last recorded height and fires the listener when the jump exceeds 200 pixels. Outside the nested
 * class, the addKeyboardListener overloads are the only way to build a watcher, and unregister
 * must be called to stop the layout callbacks.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void hideKeyboard(Context context) {
        // The activity comes from ActivityTracker for this context. If there is no activity, no
        // manager or no focused view, nothing is hidden.
        Activity activity = ActivityTracker.getActivity(context);
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (imm.isActive()) {
            if (activity.getCurrentFocus() != null) {
                // hideSoftInputFromWindow needs a window token, which is taken from the focused
                // view.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public static void hideKeyboardForView(Context context, View v) {
        if (context == null || v == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static boolean isKeyboardShowing(Activity activity) {
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Counts the pixels between the visible frame's bottom and the decor view's height. A
        // decor of 2000 with a visible bottom of 1200 leaves 800, which meets the 400 threshold.
        // The activity and its window must be non-null.
        return screenHeight - rect.bottom >= 400;
    }

    public static SoftKeyboardWatcher addKeyboardListener(Activity activity, KeyboardHeightListener listener) {
        return new SoftKeyboardWatcher(activity, activity.getWindow(), listener);
    }

    public static SoftKeyboardWatcher addKeyboardListener(Context context, Window window, KeyboardHeightListener listener) {
        return new SoftKeyboardWatcher(context, window, listener);
    }

    public static void toggleKeyboard(Context context) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // toggleSoftInput hides the keyboard if it is shown and shows it if it is hidden;
        // SHOW_FORCED requests a forced show.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public interface KeyboardHeightListener {
        /**
         * heightDiff is the positive change in visible frame height, in pixels, that triggered the
         * callback.
         */
        void onKeyboardShown(int heightDiff);

        void onKeyboardHidden(int heightDiff);
    }

    public static class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

        private View rootView;      // Top-level window decor view.

        private final Rect visibleFrame = new Rect();   // Retrieve visible rectangle inside window.

        private int lastVisibleHeight;  // Last recorded visible height.

        /**
         * Holds a Configuration orientation value. A value of 0, like a lastVisibleHeight of 0,
         * means no baseline has been recorded yet.
         */
        private int lastOrientation;
        private KeyboardHeightListener listener;    // KeyboardHeightWatcher listener registered.

        private boolean keyboardShown;    // Keyboard is currently shown.  Initially false.

        private Context context;

        public boolean isKeyboardShown() {
            return keyboardShown;
        }

        @Override
        public void onGlobalLayout() {

            //retrieve visible rect since last clearing.
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            int orientation = context.getResources().getConfiguration().orientation;

            //get visible height.
            int visibleHeight = visibleFrame.height();

            // The first layout pass only records a baseline, so a keyboard that is already open at
            // registration is never reported as shown.
            if (lastVisibleHeight == 0 || lastOrientation == 0) {
                lastVisibleHeight = visibleHeight;
                lastOrientation = orientation;
                return;
            }

            //if no change, do nothing.
            if (lastVisibleHeight == visibleHeight) {
                return;
            }

            //if orientation change, do nothing.
            if (lastOrientation != orientation) {
                // A height change caused by rotation becomes the new baseline without firing
                // either callback.
                lastVisibleHeight = visibleHeight;
                lastOrientation = orientation;
                return;
            }

            //Visible height shrank by more than 200: the keyboard goes from hidden to shown.
            if (lastVisibleHeight - visibleHeight > 200) {
                keyboardShown = true;
                if (listener != null) {
                    listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                }
                lastVisibleHeight = visibleHeight;
                return;
            }
            //Visible height grew by more than 200: the keyboard goes from shown to hidden.
            if ((visibleHeight - lastVisibleHeight) > 200) {
                keyboardShown = false;
                if (listener != null) {
                    listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                }
                lastVisibleHeight = visibleHeight;
                return;
            }
            // Changes of 200 pixels or less only move the baseline, so a frame that shrinks in
            // several small steps never fires a callback.
            lastVisibleHeight = visibleHeight;
        }

        public void unregister() {
            if (rootView != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }


        private SoftKeyboardWatcher(Context context, Window window, KeyboardHeightListener listener) {
            this.context = context;
            this.keyboardShown = false;
            this.listener = listener;

            //locate top level decor view.
            if (window != null) {
                this.rootView = window.getDecorView();
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }
    }
}
