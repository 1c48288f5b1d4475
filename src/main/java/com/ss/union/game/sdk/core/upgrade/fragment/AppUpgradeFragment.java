/*
 * Shows an app upgrade dialog whose arguments show and createFragment pack into a Bundle, then
 * either downloads the APK in-app or opens the url in a browser. initArgument reads the bundle and
 * returns false for an empty url. initView looks up the views, initData picks forced or optional
 * buttons using those views, and initListener wires the buttons to startDownload. A forced update
 * keeps the dialog open, switching between progress and failure panels as the download callback
 * fires. An optional update closes the dialog and calls onUpdate once the download or browser has
 * been started.
 */
package com.ss.union.game.sdk.core.upgrade.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.download.DownloadBridge;
import com.ss.union.game.sdk.common.download.DownloadInfo;
import com.ss.union.game.sdk.common.download.DownloadCallback;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.core.upgrade.report.UpgradeReporter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import upgrade.IAppUpgradeCallback;

public class AppUpgradeFragment extends BaseFragment<IAppUpgradeCallback, BasePresenter> {
    public static final String TAG = "AppUpgradeFragment";

    public static final String KEY_IS_FORCE = "key_is_force";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_URL = "key_url";
    public static final String KEY_NEW_VERSION = "key_new_version";

    /**
     * True hides the cancel button, keeps the dialog open during download, and attaches a progress
     * listener.
     */
    private boolean isForce;
    private String content;
    private String type;
    private String url;
    /**
     * Absolute url hash set in initData, used as the download id for both DownloadBridge.bind and
     * DownloadBridge.download.
     */
    private long urlHash;
    private String newVersion;

    /**
     * 进度条未显示时，需要进一步分相关的视图：失败、普通的升级界面
     */
    private View containerView;
    private TextView contentText;
    private View cancelButton;
    private View updateButton;
    private View forceUpdateButton;

    /**
     * 进度条显示时
     */
    private View progressContainer;
    private ProgressBar progressBar;
    private TextView progressSizeText;

    /**
     * 显示失败样式时的按钮
     */
    private View failureContainer;
    private View retryButton;

    /**
     * Runs on every active-download tick, so the progress panel stays on top even after a retry
     * from the failure panel.
     */
    private void showProgress() {
        containerView.setVisibility(View.GONE);
        failureContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reached only from onDownloadFailed of the forced listener; the failure panel's retry button
     * then restarts a forced download.
     */
    private void showFailure() {
        containerView.setVisibility(View.GONE);
        failureContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Checking resolveActivity first avoids starting an intent that no app can handle; in that
     * case a toast is shown instead.
     */
    private void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastHelper.getInstance().showText("启动浏览器失败");
        }
    }

    /**
     * 显示更新弹窗
     *
     * @param type       更新类型
     * @param content    窗口文案
     * @param url        跳转链接
     * @param isForce    是否强制更新
     * @param newVersion 新版本号
     */
    public static void show(String type, String content, String url, String newVersion, boolean isForce, IAppUpgradeCallback callback) {
        // Shows the dialog without the flow animation; all state travels inside the fragment built
        // by createFragment.
        new DialogBuilder(createFragment(type, content, url, newVersion, isForce, callback))
                .setFlowAnimation(DialogBuilder.FlowAnimation.NONE)
                .show();
    }

    /**
     * Only an "ApkUrl" type on a device where DownloadBridge is supported downloads in-app; every
     * other case opens the url in a browser.
     */
    private void startDownload(boolean isForce) {
        if (DownloadBridge.isAvailable()) {
            if ("ApkUrl".equals(type)) {
                String packageName = getContext().getPackageName();
                // Absolute hash of the host package name, passed to DownloadBridge.download
                // alongside urlHash.
                long packageHash = Math.abs(packageName.hashCode());
                // Only a forced update gets a listener, since only it keeps the dialog open to
                // show progress; an optional update passes null.
                DownloadCallback downloadListener = isForce ? new DownloadCallback() {

                    // Total size in MB, cached from the first tick that reports it; 0 means it is
                    // not known yet.
                    float totalSize = 0;

                    /**
                     * 保留一位小数
                     */
                    private float roundOneDecimal(float value) {
                        // Rounds half up to one decimal, for example 2.75 becomes 2.8.
                        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).floatValue();
                    }

                    /**
                     * 更新进度条
                     */
                    @Override
                    public void onDownloadActive(DownloadInfo downloadInfo, int progress) {
                        Logger.log(TAG, "DownloadListenerForBtn onDownloadActive percent:" + progress);
                        showProgress();
                        float downloadedSize = 0;
                        if (downloadInfo != null) {
                            // Bytes become megabytes by dividing twice by 1024, so 5,242,880 bytes
                            // gives 5.0. The total is computed only while still 0, so a tick
                            // reporting 0 total bytes lets the next tick try again.
                            if (totalSize == 0) {
                                totalSize = roundOneDecimal((float) downloadInfo.totalBytes / 1024 / 1024);
                            }
                            downloadedSize = roundOneDecimal((float) downloadInfo.currentBytes / 1024 / 1024);
                        }
                        // The size text changes only once the total is known, for example
                        // 1,572,864 of 5,242,880 bytes shows "1.5MB/5.0MB"; the bar updates
                        // regardless.
                        if (totalSize > 0) {
                            progressSizeText.setText(downloadedSize + "MB/" + totalSize + "MB");
                        }
                        progressBar.setProgress(progress);
                    }

                    /**
                     * 暂停
                     * @param downloadInfo
                     * @param percent
                     */
                    @Override
                    public void onDownloadPaused(DownloadInfo downloadInfo, int percent) {
                        Logger.log(TAG, "DownloadListenerForBtn onDownloadPaused");
                    }

                    /**
                     * 下载完成
                     * @param downloadInfo
                     */
                    @Override
                    public void onDownloadFinished(DownloadInfo downloadInfo) {
                        Logger.log(TAG, "DownloadListenerForBtn onDownloadFinished");
                    }

                    /**
                     * 下载失败
                     * @param downloadInfo
                     */
                    @Override
                    public void onDownloadFailed(DownloadInfo downloadInfo) {
                        Logger.log(TAG, "DownloadListenerForBtn onDownloadFailed");
                        showFailure();
                    }

                    @Override
                    public void onIdle() {
                        Logger.log(TAG, "onIdle");
                    }

                    /**
                     * 开始下载
                     */
                    @Override
                    public void onDownloadStart() {
                        Logger.log(TAG, "DownloadListenerForBtn onDownloadStart ");
                        // Resets the bar and text so a retry after a failure starts from empty.
                        progressBar.setProgress(0);
                        progressSizeText.setText("");
                    }

                    /**
                     * 安装
                     * @param downloadInfo
                     */
                    @Override
                    public void onInstalled(DownloadInfo downloadInfo) {
                        Logger.log(TAG, "DownloadListenerForBtn onInstalled");
                    }
                } : null;
                // Registers the url under urlHash with the app name, new version and the listener,
                // then switches auto-install on before any download starts.
                DownloadBridge.bind(getActivity(), urlHash, url, "", ConfigManager.AppInfoConfig.getAppName(), newVersion, downloadListener);
                DownloadBridge.setAutoInstall(getActivity(), true);
                // The download starts only when no storage permission is denied; a null or empty
                // fail list counts as all granted, and any denial leaves the dialog as it is.
                PermissionFragment.requestPermissions(true,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new LGRequestPermissionCallback() {
                            @Override
                            public void onRequestPermissionResult(List<String> successPermissions, List<String> failPermissions) {
                                if (failPermissions == null || failPermissions.size() <= 0) {
                                    DownloadBridge.download(getActivity(), urlHash, packageHash, 0, -1, "", packageName);
                                }
                            }
                        });
            } else {
                // 跳转浏览器进行下载
                openBrowser(getContext(), url);
            }
        } else {
            // 跳转浏览器进行下载
            openBrowser(getContext(), url);
        }
        // Runs after either path, in-app or browser; an optional update closes the dialog at once,
        // while a forced one stays so its panels can update.
        if (!isForce) {
            back();
            if (getCallback() != null) {
                getCallback().onUpdate();
            }
        }
    }

    /**
     * 创建当前页面的 Fragment
     */
    private static AppUpgradeFragment createFragment(String type, String content,
                                                     String url, String newVersion, boolean isForce, IAppUpgradeCallback callback) {
        // Values go in the fragment arguments so they are available to initArgument; the callback
        // is set directly instead.
        AppUpgradeFragment fragment = new AppUpgradeFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_URL, url);
        bundle.putBoolean(KEY_IS_FORCE, isForce);
        bundle.putString(KEY_NEW_VERSION, newVersion);
        fragment.setArguments(bundle);

        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // With a null bundle the fields keep their defaults; content falls back to "", while type,
        // url and newVersion may be null.
        if (bundle != null) {
            isForce = bundle.getBoolean(KEY_IS_FORCE, false);
            content = bundle.getString(KEY_CONTENT, "");
            type = bundle.getString(KEY_TYPE);
            url = bundle.getString(KEY_URL);
            newVersion = bundle.getString(KEY_NEW_VERSION);
        }
        // url.hashCode() in initData needs a non-null url, which this check requires.
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_app_upgrade";
    }

    @Override
    protected void initView() {
        containerView = findViewById("id_lg_app_upgrade_container");
        contentText = findViewById("id_lg_app_upgrade_content");
        // 支持点击文本中的链接
        contentText.setMovementMethod(new LinkMovementMethod());
        cancelButton = findViewById("id_lg_app_upgrade_cancel");
        updateButton = findViewById("id_lg_app_upgrade_update");
        forceUpdateButton = findViewById("id_lg_app_upgrade_update_force");

        progressContainer = findViewById("id_lg_app_upgrade_progress_container");
        progressBar = findViewById("id_lg_app_upgrade_progress_bar");
        progressSizeText = findViewById("id_lg_app_upgrade_progress_download_size");

        failureContainer = findViewById("id_lg_app_upgrade_failure_container");
        retryButton = findViewById("id_lg_app_upgrade_retry");
    }

    @Override
    protected void initData() {

        // Reports the show event with forced or non-forced as its value.
        UpgradeReporter.reportUpdateShow(isForce);
        urlHash = Math.abs(url.hashCode());

        // A forced dialog offers only the force button, so it cannot be cancelled; an optional one
        // shows update and cancel.
        if (isForce) {
            forceUpdateButton.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            forceUpdateButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        contentText.setText(content);
    }

    @Override
    protected void initListener() {
        // Closes the dialog before telling the callback that the user declined.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 非强更点击取消
                UpgradeReporter.reportNonForcedNoClick();
                back();
                if (getCallback() != null) {
                    getCallback().onCancel();
                }
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 非强更点击立即更新
                UpgradeReporter.reportNonForcedYesClick();
                startDownload(false);
            }
        });
        forceUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 强更点击立即更新
                UpgradeReporter.reportForcedClick();
                startDownload(true);
            }
        });
        // Retry always restarts as forced, because the failure panel can only be shown by the
        // forced listener.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(true);
            }
        });
    }

    /**
     * Nothing to load; every value comes from the arguments.
     */
    @Override
    protected void loadData() {
    }
}
