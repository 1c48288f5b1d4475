/*
 * Converts between dp, sp and pixels, and reads screen size, orientation and density from the
 * display metrics of the context that ContextProvider returns. Every reader has a fallback for a
 * null context: conversions return their input (dp and px truncated to int), and size and density
 * readers return 0. The only shared state is a cached "height*width" string, which is filled by
 * the first call that sees both dimensions positive. The touch-area helpers post work to the view
 * so the hit bounds are read after layout, then install a TouchDelegate on the parent.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;

public class DensityUtils {
    /**
     * Empty means not yet computed. Once set it is never refreshed, so it keeps the size from the
     * first successful call even after rotation.
     */
    private static String cachedScreenSize = "";

    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        Context context = ContextProvider.getContext();
        if (context == null) return (int) dp;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

    public static void expandTouchArea(final View view, final int size) {
        // Negative left and top offsets, with positive right and bottom, grow the hit rectangle
        // outward by size dp on every side.
        setTouchExpansion(view, -dp2px(size), -dp2px(size), dp2px(size), dp2px(size));
    }

    /**
     * Shows the check box's button at size x size dp, drawn as its left compound drawable.
     */
    public static void setCheckBoxSize(CheckBox checkBox, int size) {
        if (checkBox == null || checkBox.getButtonDrawable() == null) return;
        Drawable button = checkBox.getButtonDrawable();
        button.setBounds(0, 0, dp2px(size), dp2px(size));
        checkBox.setButtonDrawable(null);
        checkBox.setCompoundDrawables(button, null, null, null);
    }

    public static void setTouchExpansion(final View view, final int left, final int top, final int right, final int bottom) {
        // Posting delays the read until the view has been laid out; before layout, getHitRect can
        // report empty bounds.
        view.post(new Runnable() {
            @Override
            public void run() {
                final Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top += top;
                bounds.bottom += bottom;
                bounds.left += left;
                bounds.right += right;
                final TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                // A parent View holds a single touch delegate, so this replaces any delegate set
                // earlier for a sibling. A parent that is not a View gets nothing.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * 获取dpi buckets
     * mdpi 160dpi
     * ldpi 120dpi
     * hdpi 240dpi
     * mdpi 160dpi
     * <p>
     * xhdpi 320dpi
     * xxhdpi 480dpi
     * xxxhdpi 640dpi
     */
    public static String getDensityBucket() {
        // Only the five exact constants map to their own names. Any other value falls to "mdpi",
        // including 0 when there is no context and in-between densities such as 420.
        switch (getDensityDpi()) {
            case DisplayMetrics.DENSITY_LOW:
                return "ldpi";
            case DisplayMetrics.DENSITY_HIGH:
                return "hdpi";
            case DisplayMetrics.DENSITY_XHIGH:
                return "xhdpi";
            case DisplayMetrics.DENSITY_XXHIGH:
                return "xxhdpi";
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "xxxhdpi";
            default:
                return "mdpi";
        }
    }

    public static int getDensityDpi() {
        Context context = ContextProvider.getContext();
        if (context == null) return 0;
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenHeight() {
        Context context = ContextProvider.getContext();
        if (context == null) return 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics != null ? metrics.heightPixels : 0;
    }

    public static String getScreenSize() {
        // Nothing is cached while either dimension is 0, so a call without a context returns empty
        // and a later call tries again. For example, a screen 2340 tall by 1080 wide yields
        // "2340*1080".
        if (TextUtils.isEmpty(cachedScreenSize)) {
            int widthPixels = getScreenWidth();
            int heightPixels = getScreenHeight();
            if (widthPixels > 0 && heightPixels > 0) {
                cachedScreenSize = heightPixels + "*" + widthPixels;
            }
        }
        return cachedScreenSize;
    }

    public static int getScreenWidth() {
        Context context = ContextProvider.getContext();
        if (context == null) return 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics != null ? metrics.widthPixels : 0;
    }

    public static boolean isLandscape() {
        // When width equals height, or both are 0 because there is no context, this and isPortrait
        // both return false.
        return getScreenWidth() > getScreenHeight();
    }

    public static boolean isPortrait() {
        return getScreenWidth() < getScreenHeight();
    }

    public static int pxToDp(float pxValue) {
        Context context = ContextProvider.getContext();
        if (context == null) return (int) pxValue;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same round-to-nearest as dp2px: 100 px at density 3 gives 33.33 + 0.5,
        // truncated to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static float spToPx(float sp) {
        Context context = ContextProvider.getContext();
        if (context == null) return sp;
        // applyDimension scales sp by the metrics' scaledDensity, which follows the user's
        // font-size setting, so the result can differ from dp2px for the same number.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
