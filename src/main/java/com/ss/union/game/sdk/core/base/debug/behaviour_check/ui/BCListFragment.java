/*
 * Shows the behaviour-check dialog, where four tabs share one ExpandableListView and selecting a
 * tab swaps its adapter. The adapters show error entries, SDK parameters, game parameters and the
 * cached general log output. selectTab needs both the adapters built in initData and the views
 * found in initView. Behaviour-logger events are posted to the UI thread and feed the error
 * adapter. General log lines feed the log adapter and keep the list at the bottom when it was
 * already there. Both subscriptions end in onDestroyView.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.callback.ILogListener;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.DensityUtils;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.BehaviourLoggers;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.info.GameInfoRegistry;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.info.SdkInfoRegistry;

import app.britevel.CheckMessage;

import bclog.BehaviourLogListener;
import bclog.BehaviourLoggerApi;
import logging.BehaviourCheckLogger;

public class BCListFragment extends BaseFragment {
    private static final int TAB_LOG = 0;
    private static final int TAB_SDK_PARAMS = 1;
    private static final int TAB_APP_PARAMS = 2;
    private static final int TAB_LOGS = 3;
    /**
     * The listeners read this to decide which empty state to refresh and whether new log lines
     * should scroll the list.
     */
    private int currentTab = TAB_LOG;
    private BehaviourLogAdapter logAdapter;
    private LogsAdapter logsAdapter;
    private SdkParamsAdapter sdkParamsAdapter;
    private SdkParamsAdapter appParamsAdapter;
    private BehaviourLoggerApi behaviourLogger;

    private ExpandableListView logListView;
    private View closeButton;
    private View deleteButton;
    private View emptyView;
    private View containerView;
    private View logTab;
    private View sdkParamsTab;
    private View appParamsTab;
    private View logsTab;

    /**
     * This is static, so it is shared across instances. show() ignores any call within 500 ms of
     * the last accepted one, so a second tap 300 ms after the first opens nothing.
     */
    private static long lastOpenTime = 0;

    public static void show() {
        if (System.currentTimeMillis() - lastOpenTime > 500) {
            lastOpenTime = System.currentTimeMillis();
            new DialogBuilder(new BCListFragment()).show();
        }
    }

    /**
     * Called right after the error adapter is attached, so every error entry shows its child rows
     * open.
     */
    private void expandAllGroups() {
        final int count = logListView.getCount();
        for (int i = 0; i < count; i++) {
            logListView.expandGroup(i);
        }
    }

    private void selectTab(int tab) {
        currentTab = tab;
        // The empty state is decided from each adapter's own count before the swap, so it does not
        // depend on which adapter the list currently holds.
        updateEmptyView(tab);
        // The default branch comes before case TAB_LOGS, but Java matches cases by value, so
        // TAB_LOGS still reaches its own branch. Only TAB_LOG and unknown values fall to default.
        switch (tab) {
            case TAB_SDK_PARAMS: {
                sdkParamsTab.setSelected(true);
                logTab.setSelected(false);
                appParamsTab.setSelected(false);
                logsTab.setSelected(false);

                // Clearing applies only to the error log, so the delete button is hidden on the
                // other tabs. INVISIBLE keeps its layout space.
                deleteButton.setVisibility(View.INVISIBLE);
                logListView.setAdapter(sdkParamsAdapter);
                break;
            }
            case TAB_APP_PARAMS: {
                appParamsTab.setSelected(true);
                logTab.setSelected(false);
                sdkParamsTab.setSelected(false);
                logsTab.setSelected(false);
                deleteButton.setVisibility(View.INVISIBLE);
                logListView.setAdapter(appParamsAdapter);
                break;
            }
            default: {
                logTab.setSelected(true);
                sdkParamsTab.setSelected(false);
                appParamsTab.setSelected(false);
                logsTab.setSelected(false);

                deleteButton.setVisibility(View.VISIBLE);
                logListView.setAdapter(logAdapter);
                expandAllGroups();
                break;
            }
            case TAB_LOGS: {
                appParamsTab.setSelected(false);
                logTab.setSelected(false);
                sdkParamsTab.setSelected(false);
                logsTab.setSelected(true);

                deleteButton.setVisibility(View.INVISIBLE);
                logListView.setAdapter(logsAdapter);
                // Scrolls to the last log line so the newest output is visible when the tab opens.
                logListView.setSelection(logsAdapter.getGroupCount() - 1);
                break;
            }
        }
    }

    private void updateEmptyView(int tab) {
        switch (tab) {
            case TAB_LOGS: {
                if (logsAdapter.getGroupCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                    logListView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    logListView.setVisibility(View.GONE);
                }
                break;
            }
            // The parameter tabs always show the list, even when their registry returned no items.
            case TAB_SDK_PARAMS:
            case TAB_APP_PARAMS:
                emptyView.setVisibility(View.GONE);
                logListView.setVisibility(View.VISIBLE);
                break;
            case TAB_LOG: {
                if (logAdapter.getGroupCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                    logListView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    logListView.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initData() {
        logAdapter = new BehaviourLogAdapter();
        sdkParamsAdapter = new SdkParamsAdapter(SdkInfoRegistry.getInstance().getItems());
        appParamsAdapter = new SdkParamsAdapter(GameInfoRegistry.getInstance().getItems());
        // Logger.cachedLogs is passed to the adapter directly, and lines that arrive later come in
        // through logListener.
        logsAdapter = new LogsAdapter(Logger.cachedLogs);
        Logger.addListener(logListener);
        BehaviourCheckLogger.logListOpened();
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BCListFragment.this.close();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gets the logger from BehaviourLoggers again instead of using the saved field.
                // Clearing adds the welcome entries back, but behaviourListener filters them out
                // because they carry no error.
                BehaviourLoggers.getLogger().clear();
            }
        });
        logListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                ImageView arrowView = v.findViewById(ResUtils.getViewId("lg_bc_load_more_iv"));
                if (arrowView != null) {
                    if (logListView.isGroupExpanded(groupPosition)) {
                        arrowView.setRotation(0);
                    } else {
                        arrowView.setRotation(180);
                    }
                }
                return false;
            }
        });
        logTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_LOG);
            }
        });

        sdkParamsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_SDK_PARAMS);
            }
        });
        appParamsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_APP_PARAMS);
            }
        });
        logsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_LOGS);
            }
        });
        // Paired with removeListener in onDestroyView, on the same logger.
        behaviourLogger = BehaviourLoggers.getLogger();
        behaviourLogger.addListener(behaviourListener);
    }

    @Override
    protected void initView() {
        logListView = (ExpandableListView) findViewById("lg_bc_log_list_view");
        logListView.setGroupIndicator(null);
        logListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        containerView = findViewById("lg_bc_fragment_container_layout");
        // Posted to the container's message queue so the resize runs after the current setup. The
        // container becomes a square whose side is the smaller screen dimension, so 1080×2340
        // gives 1080×1080.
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
        logTab = findViewById("lg_bc_tab_log");
        sdkParamsTab = findViewById("lg_bc_tab_sdk_params");
        appParamsTab = findViewById("lg_bc_tab_app_params");
        logsTab = findViewById("lg_bc_tab_logs");

        closeButton = findViewById("lg_bc_fragment_close");
        deleteButton = findViewById("lg_bc_log_list_fragment_delete");
        emptyView = findViewById("lg_bc_content_empty_layout");
    }

    @Override
    protected void loadData() {
        // Opens on the error tab each time data is loaded, whichever tab was shown last.
        selectTab(TAB_LOG);
    }

    @Override
    protected String getLayoutId() {
        return "lg_bc_list_fragment";
    }

    @Override
    protected boolean onBackPressed() {
        close();
        return true;
    }

    /**
     * Only entries with an error reach the list adapter, matching getLogsWithInfo. Logs may be
     * reported on a worker thread, so the views are updated on the main thread.
     */
    private BehaviourLogListener behaviourListener = new BehaviourLogListener() {
        @Override
        public void onLogAdded(final CheckMessage info) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (logAdapter != null && info.error != null) {
                        logAdapter.addLog(info);
                    }
                    // Refreshed even when the entry was filtered out, using whichever tab is
                    // current when the runnable runs.
                    updateEmptyView(currentTab);
                }
            });
        }

        @Override
        public void onLogsCleared() {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (logAdapter != null) {
                        logAdapter.clearLogs();
                    }
                    updateEmptyView(currentTab);
                }
            });
        }

        @Override
        public void onRefresh() {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onLogRemoved(final String id) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check covers a removal event that arrives before initData has built
                    // the adapter.
                    if (logAdapter != null) {
                        logAdapter.removeLog(id);
                    }
                }
            });
        }
    };
    private ILogListener logListener = new ILogListener() {
        @Override
        public void log(String tag, String type, final String msg) {
            // Decides whether to follow new lines before adding one. If the logs tab is showing
            // its last group, the list scrolls to the new last group afterwards; otherwise its
            // position is left unchanged.
            boolean isBottom = false;
            if (currentTab == TAB_LOGS) {
                // For example, with 10 lines and a last visible position of 9, the new line
                // becomes group 10 and the list jumps to it. With a last visible position of 5,
                // the list stays where it is.
                if (logListView.getLastVisiblePosition() == logsAdapter.getGroupCount() - 1) {
                    isBottom = true;
                }
            }
            logsAdapter.addLog(msg);
            if (isBottom) {
                logListView.setSelection(logsAdapter.getGroupCount() - 1);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The logger the listener was added to, as the switch may have changed since.
        behaviourLogger.removeListener(behaviourListener);
        // Pairs with Logger.addListener in initData, so log lines stop reaching this fragment's
        // adapter once its views are gone.
        Logger.removeListener(logListener);
    }
}
