/*
 * Base class for FrameLayout cards whose content comes from a layout named by the subclass. Every
 * constructor ends in the three-argument one, which resolves getLayoutName through ResUtils and
 * inflates that layout into the card itself. The empty methods from initData to reloadData are
 * hooks for subclasses; only initData and initView are called in this class, from onFinishInflate.
 */
package com.ss.union.game.sdk.core.base.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.ResUtils;

public abstract class CardView extends FrameLayout {

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutName runs inside this super constructor, before any subclass field initializers
        // have run.
        int layoutId = ResUtils.getLayoutId(getLayoutName());
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    public abstract String getLayoutName();

    /**
     * Wraps the listener in AntiShakeClickListener so that subclasses attach clicks through one
     * shared wrapper.
     */
    protected View.OnClickListener antiShake(View.OnClickListener listener) {
        return new AntiShakeClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initData runs before initView, and both run after the children from the layout above
        // already exist.
        initData();
        initView();
    }

    public void initData() {

    }

    public void initView() {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void reloadData() {

    }
}
