/*
 * Wraps one View and exposes chainable setters, each returning the same helper so calls can be
 * strung together. Image setters act only when the view is an ImageView, and text setters only
 * when it is a TextView or a subclass; otherwise they silently do nothing. Setters that take a
 * string key resolve resource ids through ResUtils before applying them.
 */
package com.ss.union.game.sdk.common.util;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHelper {
    private View view;

    public ViewHelper(View v) {
        this.view = v;
    }

    public ViewHelper setAlpha(float alpha){
        view.setAlpha(alpha);
        return this;
    }
    public ViewHelper startAnimation(Animation animation){
        view.startAnimation(animation);
        return this;
    }
    public ViewHelper setBackgroundColor(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public ViewHelper setBackground(Drawable d) {
        view.setBackground(d);
        return this;
    }
    public ViewHelper setBackgroundResource(String keyInDrawable) {
        view.setBackgroundResource(ResUtils.getDrawableId(keyInDrawable));
        return this;
    }

    public ViewHelper setOnClickListener(View.OnClickListener l) {
        view.setOnClickListener(l);
        return this;
    }

    public ViewHelper disable() {
        view.setEnabled(false);
        return this;
    }

    public ViewHelper enable() {
        view.setEnabled(true);
        return this;
    }

    public <T extends View> T getView() {
        // Unchecked cast: a wrong target type fails with ClassCastException where the caller
        // assigns the result, not here.
        return (T) view;
    }

    public ViewHelper setImageBitmap(Bitmap bitmap) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(bitmap);
        }
        return this;
    }

    public ViewHelper setImageDrawable(Drawable drawable) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(drawable);
        }
        return this;
    }

    public ViewHelper setTextByKey(String key) {
        return setTextRes(ResUtils.getStringId(key));
    }

    public ViewHelper setTextRes(int textRes) {
        // For a view that is not a TextView, the string is still looked up, then dropped by
        // setText.
        return setText(view.getContext().getString(textRes));
    }

    public ViewHelper setText(String text) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(text);
        }
        return this;
    }

    public ViewHelper setUnderline() {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // setFlags replaces every paint flag with the underline flag alone, which clears
            // anti-aliasing, so the next line switches it back on.
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            textView.getPaint().setAntiAlias(true);//抗锯齿
        }
        return this;
    }

    public ViewHelper setVisibility(int visibility) {
        view.setVisibility(visibility);
        return this;
    }

}
