/*
 * Builds a generic dialog from a serialized DialogParams and routes its clicks to a
 * DialogListener. show() packs the params into the argument bundle under KEY_PARAMS, attaches the
 * listener and displays the fragment. initArgument reads the params back, initView binds the six
 * views and notifies the listener, and initData applies texts and visibilities. onClick lets the
 * listener decide whether the dialog stays open.
 */
package com.ss.union.game.sdk.core.base.dialog.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;

import dialog.DialogListener;
import params.DialogParams;

/**
 * Generic dialog with title, content, two buttons and back/close icons; text and visibility come
 * from serialized DialogParams, click handling from a DialogListener.
 */
public class StandardFragmentDialog extends BaseFragment implements View.OnClickListener {

    public static final String KEY_PARAMS = "key_params";

    private ImageView backView;

    private ImageView closeView;

    private TextView titleView;

    private TextView contentView;

    private Button weaknessButton;

    private Button enhanceButton;

    private DialogParams params;

    private DialogListener listener;

    private static StandardFragmentDialog newInstance(Bundle bundle) {
        StandardFragmentDialog dialog = new StandardFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The listener is set on the instance, not put in the bundle, so only this object holds it. It
     * must be attached before the views are bound, or onViewCreated never fires.
     */
    public static void show(DialogParams params, DialogListener callback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PARAMS, params);
        StandardFragmentDialog dialog = newInstance(bundle);
        dialog.setListener(callback);
        new DialogBuilder(dialog).show();
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            // If the key is absent, params stays null, and initData then leaves every view with
            // its layout defaults.
            params = (DialogParams) getArguments().getSerializable(KEY_PARAMS);
        }
        return true;
    }

    @Override
    protected void initData() {
        if (params != null) {
            titleView.setText(params.getTitle());
            contentView.setText(params.getContent());
            enhanceButton.setText(params.getEnhanceText());
            weaknessButton.setText(params.getWeaknessText());
            // GONE is used rather than INVISIBLE, so hidden views take no layout space.
            backView.setVisibility(params.isBackVisible() ? View.VISIBLE : View.GONE);
            closeView.setVisibility(params.isCloseVisible() ? View.VISIBLE : View.GONE);
            // The enhance button's visibility is not set in this class, so it keeps its layout
            // default.
            weaknessButton.setVisibility(params.isWeaknessVisible() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        enhanceButton.setOnClickListener(this);
        weaknessButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        backView = (ImageView) findViewById("lg_sdk_common_dialog_iv_back");
        closeView = (ImageView) findViewById("lg_sdk_common_dialog_iv_close");
        titleView = (TextView) findViewById("lg_sdk_common_dialog_tv_title");
        contentView = (TextView) findViewById("lg_sdk_common_dialog_tv_content");
        weaknessButton = (Button) findViewById("lg_sdk_common_weakness_btn");
        enhanceButton = (Button) findViewById("lg_sdk_common_enhance_btn");

        // Called right after all six views are bound, so the listener can reach them through this
        // fragment.
        if (listener != null) {
            listener.onViewCreated(this);
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each listener method returns whether to keep the dialog open. With no listener, or for
        // an unmatched view, keepOpen stays false and the dialog closes. Example: onCloseClick
        // returning true keeps the dialog showing, while false makes back() dismiss it.
        boolean keepOpen = false;
        if (listener != null) {
            if (v == backView) {
                keepOpen = listener.onBackClick(this);
            } else if (v == closeView) {
                keepOpen = listener.onCloseClick(this);
            } else if (v == weaknessButton) {
                keepOpen = listener.onWeaknessClick(this);
            } else if (v == enhanceButton) {
                keepOpen = listener.onEnhanceClick(this);
            }
        }

        if (!keepOpen) {
            back();
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_sdk_common_dialog";
    }
}
