/*
 * Shows a single error or warning in detail inside a dialog. show() flattens the error's fields,
 * the entry id and the level into the fragment arguments, and initArgument rebuilds a
 * BriteVelError from them. initData fills the views, styles them by level and records that the
 * detail was shown. For warnings, a delete control dismisses the entry through the behaviour
 * logger, which also hides later warnings with the same id. The document text can be tapped to
 * copy it.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.util.ClipboardUtils;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.DensityUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.BehaviourLoggers;

import logging.BehaviourCheckLogger;
import app.britevel.BriteVelError;
import app.britevel.CheckMessage;
import app.britevel.CheckModule;
import app.britevel.CheckType;

public class BCLogDetailFragment extends BaseFragment {
    private TextView detailView;
    private TextView solutionView;
    private TextView docView;
    private TextView docTitleView;
    private BriteVelError logInfo;
    /**
     * Decides both the icon drawn and whether that icon closes the whole dialog or goes back one
     * step. It is true unless the arguments say otherwise.
     */
    private boolean showClose;
    private ImageView closeIcon;
    private static final String KEY_ERR_TYPE = "KEY_ERR_TYPE";
    private static final String KEY_ERR_MODULE = "KEY_ERR_MODULE";
    private static final String KEY_ERR_CODE = "KEY_ERR_CODE";
    private static final String KEY_ERR_MESSAGE = "KEY_ERR_MESSAGE";
    private static final String KEY_ERR_SOLUTION = "KEY_ERR_SOLUTION";
    private static final String KEY_ERR_WARNING_DOC = "KEY_ERR_WARNING_DOC";
    private static final String KEY_SHOW_CLOSE = "KEY_SHOW_CLOSE";
    private static final String KEY_LEVEL = "KEY_LEVEL";
    private static final String KEY_ID = "KEY_ID";
    /**
     * Id of the entry shown, passed to dismissLog so that the matching entry is removed.
     */
    private String logId;
    private TextView titleView;
    private TextView reasonView;
    private TextView wayView;
    private TextView deleteWarningView;

    /**
     * Decides the titles, colours and whether the delete control appears. Any level other than
     * WARNING is styled as an error.
     */
    CheckMessage.MessageLevel level;
    private View containerView;

    /**
     * logInfo must not be null, because its fields are read directly. KEY_SHOW_CLOSE is not
     * written here, so dialogs opened this way get showClose true.
     */
    public static void show(BriteVelError logInfo, String logId, CheckMessage.MessageLevel level) {
        BCLogDetailFragment fragment = new BCLogDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ERR_TYPE, logInfo.type);
        args.putSerializable(KEY_ERR_MODULE, logInfo.module);
        args.putString(KEY_ERR_CODE, logInfo.code);
        args.putString(KEY_ERR_MESSAGE, logInfo.detail);
        args.putString(KEY_ERR_SOLUTION, logInfo.solution);
        args.putString(KEY_ERR_WARNING_DOC, logInfo.doc);
        args.putString(KEY_ID, logId);
        args.putSerializable(KEY_LEVEL, level);
        fragment.setArguments(args);
        new DialogBuilder(fragment).show();
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        CheckType errorType = (CheckType) bundle.getSerializable(KEY_ERR_TYPE);
        CheckModule errorModule = (CheckModule) bundle.getSerializable(KEY_ERR_MODULE);
        String errorCode = bundle.getString(KEY_ERR_CODE);
        String message = bundle.getString(KEY_ERR_MESSAGE);
        String solution = bundle.getString(KEY_ERR_SOLUTION);
        String document = bundle.getString(KEY_ERR_WARNING_DOC);
        logId = bundle.getString(KEY_ID);
        level = (CheckMessage.MessageLevel) bundle.getSerializable(KEY_LEVEL);
        // The error is rebuilt from separate fields, so only the fields that show() wrote reach
        // the detail view.
        logInfo = BriteVelError.create(errorType, errorModule, errorCode, message, solution, document);
        // A missing key yields true, which selects the close icon and close() behaviour.
        showClose = bundle.getBoolean(KEY_SHOW_CLOSE, true);
        return true;
    }

    @Override
    protected void initData() {
        if (logInfo == null) return;
        // An empty detail leaves the layout's own text in place.
        if (!TextUtils.isEmpty(logInfo.detail)) {
            detailView.setText(logInfo.detail);
        }
        // The solution text and its heading are shown or hidden together.
        if (!TextUtils.isEmpty(logInfo.solution)) {
            solutionView.setText(logInfo.solution);
            solutionView.setVisibility(View.VISIBLE);
            wayView.setVisibility(View.VISIBLE);
        } else {
            solutionView.setVisibility(View.GONE);
            wayView.setVisibility(View.GONE);
        }
        // Without a document, both the heading and the link are hidden and no click listener is
        // set.
        if (TextUtils.isEmpty(logInfo.doc)) {
            docTitleView.setVisibility(View.GONE);
            docView.setVisibility(View.GONE);
        } else {
            docView.setText(logInfo.doc);
            docView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping copies the document text to the clipboard. It then records the click
                    // with the error's type key, module description and code.
                    ClipboardUtils.copyText(logInfo.doc);
                    if (logInfo != null)
                        BehaviourCheckLogger.logDocClick(logInfo.type.key, logInfo.module.description, logInfo.code);
                }
            });
        }
        // Warnings get yellow headings and a visible delete control. Errors get red headings and
        // no delete control, so only warnings can be dismissed from this view.
        if (level == CheckMessage.MessageLevel.WARNING) {
            titleView.setText("警告详情");
            reasonView.setText("警告原因");
            reasonView.setTextColor(Color.YELLOW);
            wayView.setText("修正方案");
            wayView.setTextColor(Color.YELLOW);
            solutionView.setTextColor(Color.WHITE);
            docTitleView.setText("参考文档");
            docTitleView.setTextColor(Color.WHITE);
            docView.setTextColor(Color.parseColor("#FF8A00"));
            // OR-ing in the underline flag keeps the paint's existing flags.
            docView.getPaint().setFlags(docView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            deleteWarningView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("错误详情");
            reasonView.setText("错误原因");
            reasonView.setTextColor(Color.parseColor("#EA3333"));
            wayView.setText("修正方案");
            wayView.setTextColor(Color.parseColor("#EA3333"));
            solutionView.setTextColor(Color.parseColor("#eeeeee"));
            docTitleView.setText("参考文档");
            docTitleView.setTextColor(Color.WHITE);
            docView.setTextColor(Color.parseColor("#FF8A00"));
            docView.getPaint().setFlags(docView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            deleteWarningView.setVisibility(View.GONE);
        }
        // Runs on every initData call that passes the null check and reads type and module, so
        // both must be non-null here.
        BehaviourCheckLogger.logDetailShown(logInfo.type.key, logInfo.module.description, logInfo.code);
    }

    @Override
    protected void initListener() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showClose) {
                    BCLogDetailFragment.this.close();
                } else {
                    BCLogDetailFragment.this.back();
                }
            }
        });
        // Closes first, then dismisses. dismissLog writes the saved flag and removes the entry,
        // and an open list dialog updates through its listener.
        deleteWarningView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BCLogDetailFragment.this.close();
                BehaviourLoggers.getLogger().dismissLog(logId);
            }
        });
    }

    @Override
    protected void initView() {
        // The icon depends on showClose, so initArgument must have run before this.
        closeIcon = (ImageView) findViewById("lg_bc_fragment_close");
        closeIcon.setImageResource(ResUtils.getDrawableId(showClose ? 
                "lg_close_gray_32_32" : "lg_bc_back"));
        detailView = (TextView) findViewById("lg_bc_err_detail");
        solutionView = (TextView) findViewById("lg_bc_err_solution");
        containerView = findViewById("lg_bc_fragment_container_layout");
        docTitleView = (TextView) findViewById("lg_bc_doc_title");
        docView = (TextView) findViewById("lg_bc_doc");
        titleView = (TextView) findViewById("lg_bc_title");
        reasonView = (TextView) findViewById("lg_bc_reason");
        wayView = (TextView) findViewById("lg_bc_way");
        deleteWarningView = (TextView) findViewById("lg_bc_delete_warning");
        // Uses the same square sizing as the list dialog: each side equals the smaller screen
        // dimension.
        containerView.post(new Runnable() {
            @Override
            public void run() {
                int length = Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
                ViewGroup.LayoutParams params = containerView.getLayoutParams();
                params.height = length;
                params.width = length;
                containerView.setLayoutParams(params);
            }
        });
    }

    /**
     * Nothing is loaded here, because initData sets all content from the arguments.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected String getLayoutId() {
        return "lg_bc_log_detail_fragment";
    }


    @Override
    public void onStart() {
        super.onStart();
    }
}
