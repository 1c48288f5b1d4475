/*
 * Shows a floating debug panel over the game window. The panel lists behaviour-check log messages,
 * keeps a running error count, and lets the user open the error list or export the logs. It docks
 * to the left or right screen edge, either collapsed or expanded. Every dock change goes through
 * one of four dock methods, which set the background, show or hide the detail group, animate x and
 * store the position in a static FloatPosition, so a newly created panel comes back where the last
 * one was. Logger callbacks hop to the main thread through mainHandler before they touch the
 * adapter or the count, and export builds a JSON snapshot, encrypts and writes it in the
 * background, then offers a result dialog.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.ui.floatview.BaseFloatView;
import com.ss.union.game.sdk.common.ui.floatview.PositionListener;
import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.CryptoUtils;
import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.ViewUtils;
import com.ss.union.game.sdk.common.util.NotchUtils;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.common.util.DensityUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.info.GameInfoRegistry;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.info.SdkInfoRegistry;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.BehaviourLoggers;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import app.britevel.CheckMessage;

import logging.BehaviourCheckLogger;
import dialog.DialogListener;
import params.DialogParams;
import sdk.info.ClientEnv;
import fileuri.FileUriHelper;
import bclog.BehaviourLogListener;
import param.SdkParam;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Setup happens in the base-class hooks: createContent inflates and wires the views,
 * initLayoutParams computes the edge insets and posts the first refreshLayout, and onResume and
 * orientation changes run refreshLayout again.
 */
public class BriteVelFloatView extends BaseFloatView implements LGScreenOrientationFrameLayout.ScreenOrientationListener {

    /**
     * Message code posted by scheduleToggle; collapseDetail removes pending ones, so dragging the
     * panel cancels a toggle that has not run yet.
     */
    private static final int MSG_TOGGLE_DETAIL = 99;
    /**
     * Value shown in errorCountView. initViews seeds it from getLogsWithInfo, and the logger
     * callbacks then raise, lower or reset it on the main thread.
     */
    private int errorCount = 0;
    // 停靠状态
    private DockState dockState = DockState.RIGHT_EXPEND;
    /**
     * Insets in pixels filled in initLayoutParams; left, top and bottom clamp the panel position,
     * and right is set to 0 in both sets and not read here.
     */
    private Bounds portraitBounds = new Bounds();
    private Bounds landscapeBounds = new Bounds();

    // 横屏？
    private boolean landscape;
    /**
     * Root of the inflated panel; it reports orientation changes to this class and expands a
     * collapsed panel when clicked.
     */
    private LGScreenOrientationFrameLayout floatRootLayout;
    private TextView collapseView;
    /**
     * Group holding the log list and the action buttons, visible only in the two expanded dock
     * states.
     */
    private View detailGroup;

    private TextView errorCountView;
    // 错误悬浮块
    private View errorLayout;

    private ListView logListView;
    private LogListAdapter logAdapter;

    /**
     * Static, so the last position and dock survive across instances; the initial -1, -1 means
     * nothing saved yet.
     */
    private static FloatPosition savedPosition = new FloatPosition();


    /**
     * Runs on the main looper, so posted toggles and logger updates touch views on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TOGGLE_DETAIL) {
                // The toggle only collapses an expanded panel; expanding from a collapsed state is
                // done by the root layout click instead.
                switch (dockState) {
                    case LEFT_EXPEND:
                        // 已经是展开了，那就隐藏吧
                        dockLeftCollapsed();
                        break;
                    case RIGHT_EXPEND:
                        dockRightCollapsed();
                        break;
                    case RIGHT_NORMAL:
                    case LEFT_NORMAL:
                        break;
                }
            }
        }
    };
    /**
     * The id is looked up by resource name through ResUtils, and the return type is inferred from
     * the assignment, so a view of the wrong class fails with ClassCastException at the caller.
     */
    private <T extends View> T findViewByResName(String name) {
        return rootLayout.findViewById(ResUtils.getViewId(name));
    }


    /**
     * Called after every dock change and every drag step, so savedPosition always holds the latest
     * window x, y and dock state.
     */
    private void savePosition() {
        if (savedPosition != null) {
            savedPosition.setPosX(layoutParams.x);
            savedPosition.setPosY(layoutParams.y);
            savedPosition.setDock(dockState);
        }
    }

    /**
     * Overwrites the default placement from refreshLayout only when a saved position exists.
     */
    private void restorePosition() {
        // 有保存的数据则使用之
        if (savedPosition != null) {
            // The saved position is used only when neither coordinate is negative, so the initial
            // -1 values in FloatPosition keep the default right edge and quarter-height placement
            // computed just above, while a view docked at x 0 comes back there.
            if (savedPosition.getPosX() >= 0 && savedPosition.getPosY() >= 0) {
                layoutParams.x = savedPosition.getPosX();
                layoutParams.y = savedPosition.getPosY();
                dockState = savedPosition.getDock();
            }
        }
    }

    /**
     * Computes the default placement first: the right edge at a quarter of the height. For
     * example, a 1080 px wide screen and a 300 px wide panel give x 780, and a 1920 px tall screen
     * gives y 480. The saved position may then replace this, and the dock state is re-applied so
     * background, detail visibility and x agree.
     */
    private void refreshLayout() {
        // measure(0, 0) uses unspecified specs, so the measured width is the content width.
        rootLayout.measure(0, 0);
        layoutParams.x = screenWidth - rootLayout.getMeasuredWidth();
        layoutParams.y = screenHeight/4;

        restorePosition();

        // Exactly one branch runs, because each dock method sets dockState to the value its own
        // check tests.
        if (dockState == DockState.RIGHT_EXPEND) {
            dockRightExpanded();
        }
        if (dockState == DockState.RIGHT_NORMAL) {
            dockRightCollapsed();
        }
        if (dockState == DockState.LEFT_EXPEND) {
            dockLeftExpanded();
        }
        if (dockState == DockState.LEFT_NORMAL) {
            dockLeftCollapsed();
        }
    }

    private void initViews() {
        floatRootLayout = findViewByResName("lg_bc_float_layout_root");
        collapseView = findViewByResName("lg_behaviour_check_view_collapse");
        // The click goes through the handler rather than toggling directly, so collapseDetail can
        // still cancel it if a drag starts.
        collapseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scheduleToggle();
            }
        });

        detailGroup = findViewByResName("lg_detection_float_view_group");
        errorCountView = findViewByResName("lg_bc_error_count");
        errorLayout = findViewByResName("lg_bc_error_layout");

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorList();
            }
        });
        // 查看详情
        findViewByResName("lg_behaviour_check_view_show_detail").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorList();
            }
        });
        // 导出日志
        findViewByResName("lg_behaviour_check_view_export").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportLogs();
            }
        });



        floatRootLayout.setScreenOrientationListener(this);
        // AntiShakeClickListener wraps the click; a tap expands a collapsed panel on its current
        // side and is ignored when already expanded.
        floatRootLayout.setOnClickListener(new AntiShakeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dockState) {
                    case LEFT_NORMAL:
                        dockLeftExpanded();
                        break;
                    case RIGHT_NORMAL:
                        dockRightExpanded();
                        break;
                    case RIGHT_EXPEND:
                    case LEFT_EXPEND:
                        break;
                }
            }
        }));


        logListView = findViewByResName("lg_behaviour_check_float_list_view");
        // The adapter copies the logger's current list into its own, so later changes reach it
        // only through the listener below.
        logAdapter = new LogListAdapter(BehaviourLoggers.getLogger().getLogs());
        logListView.setAdapter(logAdapter);
        // 初始有内容的，滚动到最下方
        logListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                logListView.smoothScrollToPosition(logAdapter.getCount() - 1);
            }
        }, 50L);


        // The count stays 0 when the list is null or empty.
        List<CheckMessage> errors = BehaviourLoggers.getLogger().getLogsWithInfo();

        if (errors != null) {
            if (errors.size() > 0) {
                errorCount = errors.size();
            }
        }

        errorCountView.setText(String.valueOf(errorCount));


        // Keeps the list and the counter in step with the shared logger for the life of the panel.
        BehaviourLoggers.getLogger().addListener(new BehaviourLogListener() {
            @Override
            public void onLogAdded(final CheckMessage checkMessage) {
                // Logs may be added on a worker thread, so the views are updated on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only messages that carry an error raise the count. The initial count
                        // comes from getLogsWithInfo.
                        if (checkMessage.error != null) {
                            errorCount++;
                            errorCountView.setText(String.valueOf(errorCount));
                        }

                        logAdapter.add(checkMessage);

                        // 滚动
                        if (autoScroll) {
                            logListView.smoothScrollToPosition(logAdapter.getCount() - 1);
                        }
                    }
                });
            }

            @Override
            public void onLogsCleared() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logAdapter.clear();
                        errorCount = 0;
                        errorCountView.setText(String.valueOf(errorCount));
                    }
                });
            }

            @Override
            public void onRefresh() {
                logAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLogRemoved(final String messageId) {
                // SdkInitManager.init removes the init reminder on VGameCore's worker thread, so the
                // views are updated on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // removeByMessageId removes at most the first matching item; the counter
                        // drops by one whenever it reports a removal.
                        boolean removedSome = logAdapter.removeByMessageId(messageId);
                        if (removedSome) {
                            errorCount--;
                            errorCountView.setText(String.valueOf(errorCount));
                        }
                    }
                });
            }
        });

        // 取消自动滚动
        logListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        autoScroll = true;
                    } else {
                        autoScroll = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Read by onLogAdded to decide whether a new message scrolls the list to the end.
     */
    private boolean autoScroll = true;


    /**
     * Defers the toggle to the handler instead of toggling inline.
     */
    private void scheduleToggle() {
        mainHandler.sendEmptyMessage(MSG_TOGGLE_DETAIL);
    }

    /**
     * Recorded once in createContent. For example, a 1080 x 1920 screen gives short 1080 and long
     * 1920, and onScreenOrientationChanged then sets width 1920 and height 1080 in landscape
     * without querying the screen again.
     */
    int shortSide;
    int longSide;

    /**
     * X used when docking left: in landscape this is the notch inset (44 dp when NotchUtils
     * reports a notch, otherwise 0), and in portrait it is 0.
     */
    private int currentLeftBound() {
        if (landscape) {
            return portraitBounds.left;
        } else {
            return landscapeBounds.left;
        }
    }

    // 停靠到左边，收缩
    private void dockLeftCollapsed() {
        dockState = DockState.LEFT_NORMAL;
        floatRootLayout.setBackgroundResource(ResUtils.getDrawableId("lg_detection_left_normal_bg"));
        detailGroup.setVisibility(View.GONE);
        // Measuring after hiding the detail group makes the width reflect the collapsed size
        // before the panel moves.
        rootLayout.measure(0, 0);
        rootLayout.setSlideEnabled(true);
        animateToX(currentLeftBound());
        onCollapsed();
        savePosition();
    }

    // 停靠到左边，展开
    private void dockLeftExpanded() {
        dockState = DockState.LEFT_EXPEND;
        floatRootLayout.setBackgroundResource(ResUtils.getDrawableId("lg_behaviour_check_float_bg"));
        detailGroup.setVisibility(View.VISIBLE);
        rootLayout.measure(0, 0);
        rootLayout.setSlideEnabled(false);
        animateToX(currentLeftBound());
        onExpanded();
        savePosition();
    }

    /**
     * Pins the collapsed panel flush to the right edge; for example, screen width 1080 and
     * collapsed width 120 give x 960.
     */
    private void dockRightCollapsed() {
        dockState = DockState.RIGHT_NORMAL;
        floatRootLayout.setBackgroundResource(ResUtils.getDrawableId("lg_detection_right_normal_bg"));
        detailGroup.setVisibility(View.GONE);
        rootLayout.measure(0, 0);
        rootLayout.setSlideEnabled(true);
        animateToX(screenWidth - rootLayout.getMeasuredWidth());
        onCollapsed();
        savePosition();
    }

    /**
     * Re-measures with the detail group visible, so the wider expanded panel is pinned so that its
     * right side touches the screen edge.
     */
    private void dockRightExpanded() {
        dockState = DockState.RIGHT_EXPEND;
        floatRootLayout.setBackgroundResource(ResUtils.getDrawableId("lg_behaviour_check_float_bg"));
        detailGroup.setVisibility(View.VISIBLE);
        rootLayout.measure(0, 0);
        rootLayout.setSlideEnabled(false);
        animateToX(screenWidth - rootLayout.getMeasuredWidth());
        onExpanded();
        savePosition();
    }
    private void onExpanded() {

    }

    private void onCollapsed() {

    }
    /**
     * Hides the detail group only when the dock state is collapsed, and always drops any pending
     * toggle message.
     */
    private void collapseDetail() {
        if (!isExpanded()) {
            detailGroup.setVisibility(View.GONE);
        }
        mainHandler.removeMessages(MSG_TOGGLE_DETAIL);
    }

    private boolean isExpanded() {
        return dockState == DockState.LEFT_EXPEND ||
                dockState == DockState.RIGHT_EXPEND ;
    }

    private void showErrorList() {
        BCListFragment.show();
    }


    /**
     * Export needs both read and write external storage. Without them it asks once, and when
     * nothing is denied it calls itself again so the check runs again before the task starts.
     */
    private void exportLogs() {
        BehaviourCheckLogger.onExport();
        // 存储权限
        Context context = ContextProvider.getContext();
        boolean isGranted = PermissionFragment.hasPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionFragment.hasPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (isGranted) {
            // No parameters are passed; the task builds its data in onPreExecute.
            new LogExportTask().execute(new Void[0]);
        } else {
            PermissionFragment.requestPermissions(true,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    new LGRequestPermissionCallback() {
                        @Override
                        public void onRequestPermissionResult(List<String> granted, List<String> denied) {
                            // A null or empty denied list is treated as all permissions
                            // granted. Export is then retried and checks the permissions again.
                            if (denied == null || denied.size() <= 0) {
                                exportLogs();
                            } else {
                                ToastHelper.getInstance().showText("信息导出需要存储权限");
                            }
                        }
                    });
        }
    }


    @Override
    protected void createContent() {
        // Uses the current screen size to record the short and long sides for later orientation
        // swaps.
        int screenWidth = getScreenWidth(activity);
        int screenHeight = getScreenHeight(activity);
        this.shortSide = Math.min(screenWidth, screenHeight);
        this.longSide = Math.max(screenWidth, screenHeight);
        View view = ViewUtils.inflate(LayoutInflater.from(activity),
                ResUtils.getLayoutId("lg_bc_float_view"),
                rootLayout,
                false);
        // When inflation returns null the panel stays empty and initViews is skipped, so none of
        // the view fields are set.
        if (view != null) {
            rootLayout.addView(view);
            initViews();
        }
    }

    @Override
    public void onTouchMove(int x, int y, int offsetX, int offsetY) {
        if (!isExpanded()) {
            this.layoutParams.x += offsetX;
        }
        this.layoutParams.y += offsetY;

        if (landscape) {
            if (!isExpanded()) {
                // A left bound is applied only in landscape; no right bound is applied while
                // dragging.
                layoutParams.x = Math.max(portraitBounds.left, layoutParams.x);
            }
            layoutParams.y = Math.max(portraitBounds.top, layoutParams.y);
            layoutParams.y = Math.min(getScreenHeight(activity) - portraitBounds.bottom - floatRootLayout.getMeasuredHeight(), layoutParams.y);
        } else {
            layoutParams.y = Math.max(landscapeBounds.top, layoutParams.y);
            layoutParams.y = Math.min(getScreenHeight(activity) - landscapeBounds.bottom - floatRootLayout.getMeasuredHeight(), layoutParams.y);
        }
        // The drag cancels any queued toggle so the panel does not collapse mid-move.
        collapseDetail();

        updateView();

        savePosition();

    }


    @Override
    public void onResume() {
        super.onResume();
        refreshLayout();

    }

    @Override
    public void onScreenOrientationChanged(Configuration newConfig) {
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            screenWidth = longSide;
            screenHeight = shortSide;
        } else {
            screenHeight = longSide;
            screenWidth = shortSide;
        }
        // 更新布局
        refreshLayout();

    }

    @Override
    public void onScreenChanged(int screenWidth, int screenHeight) {
        super.onScreenChanged(screenWidth, screenHeight);

        if (this.layoutParams.x > (this.screenWidth / 2)) {
            // 靠右停靠
            if (isExpanded()) {
                dockRightExpanded();
            } else {
                dockRightCollapsed();
            }
        } else {
            // 靠左停靠
            if (isExpanded()) {
                dockLeftExpanded();
            } else {
                dockLeftCollapsed();
            }
        }


    }

    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        portraitBounds.left = NotchUtils.hasNotch(activity) ? DensityUtils.dp2px(44) : 0;
        portraitBounds.top = DensityUtils.dp2px(31);
        portraitBounds.right = 0;
        portraitBounds.bottom = DensityUtils.dp2px(32);

        landscapeBounds.left = 0;
        landscapeBounds.top = DensityUtils.dp2px(44);
        landscapeBounds.right = 0;
        landscapeBounds.bottom = DensityUtils.dp2px(34);

        // Posting defers refreshLayout to a later main-thread message, after this method returns.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout();
            }
        });
    }


    @Nullable
    @Override
    protected PositionListener createPositionListener() {
        return null;
    }

    /**
     * Pixel insets from each screen edge; the fields are package-private and set directly.
     */
    static class Bounds {
        int left;
        int top;
        int right;
        int bottom;
    }

    /**
     * NORMAL means collapsed and EXPEND means expanded, on the named side.
     */
    enum DockState {
        LEFT_NORMAL,
        LEFT_EXPEND,
        RIGHT_NORMAL,
        RIGHT_EXPEND,
    }


    /**
     * Holds its own list of messages, and every mutation calls notifyDataSetChanged; the listener
     * callbacks that mutate it post through mainHandler.
     */
    class LogListAdapter extends BaseAdapter {
        private List<CheckMessage> items = new ArrayList<>();
        public LogListAdapter(List<CheckMessage> logs) {
            if (logs != null) {
                items.addAll(logs);
            }
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        public void add(CheckMessage checkMessage) {
            items.add(checkMessage);
            notifyDataSetChanged();
        }

        /**
         * Returns false for an empty id or an empty list. When the list is not empty it notifies
         * even if nothing matched, and only the first matching id is removed.
         */
        public boolean removeByMessageId(String messageId) {
            if (!TextUtils.isEmpty(messageId)) {
                if (items != null) {
                    if (items.size() > 0) {
                        Iterator<CheckMessage> iterator = items.iterator();
                        boolean hasRemoved = false;
                        while (iterator.hasNext()) {
                            CheckMessage message = iterator.next();
                            if (messageId.equals(message.id)) {
                                iterator.remove();
                                hasRemoved = true;
                                break;
                            }
                        }
                        notifyDataSetChanged();
                        return hasRemoved;
                    }
                }
            }
            return false;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across removals.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckMessage checkMessage = items.get(position);
            ItemViewHolder holder;

            if (convertView == null) {
                int layoutId = ResUtils.getLayoutId("lg_bc_float_view_item");

                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(
                                layoutId,
                                parent,
                                false);

                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            if (checkMessage.level == CheckMessage.MessageLevel.ERROR) {

                // An ERROR message without an error object shows just the prefix.
                String error = "";
                if (checkMessage.error != null) {
                    error  = checkMessage.error.detail;
                }
                holder.contentView.setText("<!>" + error);
                holder.contentView.setTextColor(Color.RED);
            }  else if (checkMessage.level == CheckMessage.MessageLevel.GUIDE) {
                holder.contentView.setText("<!>" + checkMessage.msg);
                holder.contentView.setTextColor(Color.GREEN);
            }
            else if (checkMessage.level == CheckMessage.MessageLevel.WARNING) {

                holder.contentView.setText("<!>" + checkMessage.error.detail);
                holder.contentView.setTextColor(Color.YELLOW);
            }
            else {
                holder.contentView.setText("<!>" + checkMessage.msg);
                holder.contentView.setTextColor(Color.WHITE);
            }

            return convertView;
        }
    }

    /**
     * Default values: -1, -1 mark no saved position, and RIGHT_EXPEND is the starting dock.
     */
    static class FloatPosition implements PositionListener {
        private int posX = -1;
        private int posY = -1;
        private DockState dock = DockState.RIGHT_EXPEND;

        @Override
        public void setPosY(int y) {
            this.posY = y;
        }

        @Override
        public int getPosX() {
            return posX;
        }

        @Override
        public void setPosX(int x) {
            this.posX = x;
        }

        @Override
        public int getPosY() {
            return posY;
        }

        public DockState getDock() {
            return dock;
        }

        public void setDock(DockState dock) {
            this.dock = dock;
        }
    }

    /**
     * Caches the row's text view so getView does not look it up again for reused rows.
     */
    class ItemViewHolder {
        TextView contentView;

        public ItemViewHolder(View itemView) {
            this.contentView = itemView.findViewById(ResUtils.getViewId("lg_bc_float_item_content"));
        }
    }

    /**
     * Raw AsyncTask. onPreExecute builds the JSON and the path on the calling thread,
     * doInBackground encrypts and writes the file, and onPostExecute checks the file and reports
     * the result.
     */
    private static class LogExportTask extends AsyncTask {
        String zipPath;
        String json;
        /**
         * Draws each character with SecureRandom from the 62 letters and digits; for example, a
         * length of 32 gives a 32-character key.
         */
        public static String randomString(int length) {
            String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            Random random = new SecureRandom();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < length; i++) {
                buffer.append(chars.charAt(random.nextInt(chars.length())));
            }
            return buffer.toString();
        }



        /**
         * Collects four arrays: game parameters, SDK parameters, error logs and the cached logger
         * lines. A failing put is swallowed, so the object may be partial.
         */
        private JSONObject buildLogJson() {
            JSONArray appParams = SdkParam.toJsonArray(GameInfoRegistry.getInstance().getItems());
            JSONArray sdkParams = SdkParam.toJsonArray(SdkInfoRegistry.getInstance().getItems());
            List<CheckMessage> errorLogs = BehaviourLoggers.getLogger().getLogsWithInfo();

            JSONArray jErrorLogs = CheckMessage.toJsonArray(errorLogs);

            JSONArray  jInfoLogs = new JSONArray(Logger.cachedLogs);

            JSONObject logs = new JSONObject();
            try {
                logs.put("appParams", appParams);
                logs.put("sdkParams", sdkParams);
                logs.put("errorLogs", jErrorLogs);
                logs.put("logs", jInfoLogs);
            } catch (Throwable e) {

            }


            return logs;
        }

        /**
         * In a virtual environment the dialog only shows the path with a close button; otherwise
         * its confirm button shares the file.
         */
        private void showExportResult(File zipFile) {
            if (ClientEnv.isRunningInVirtual()) {
                DialogParams dialogParams = new DialogParams();
                dialogParams.setTitle("日志导出成功")
                        .setContent(new StringBuilder().append("日志存储路径：\n")
                                .append(zipPath).toString())
                        .setConfirmText("关闭");
                StandardFragmentDialog.show(dialogParams, new DialogListener() {
                    @Override
                    public boolean onEnhanceClick(BaseFragment dialog) {
                        return super.onEnhanceClick(dialog);
                    }
                });
            } else {
                DialogParams dialogParams = new DialogParams();
                dialogParams.setTitle("日志导出成功")
                        .setContent(new StringBuilder().append("日志存储路径：\n").append(zipPath).toString())
                        .setConfirmText("分享")
                        .setWeaknessVisible(true)
                        .setWeaknessText("关闭");

                StandardFragmentDialog.show(dialogParams, new DialogListener() {

                    @Override
                    public boolean onWeaknessClick(BaseFragment dialog) {
                        return super.onWeaknessClick(dialog);
                    }

                    @Override
                    public boolean onEnhanceClick(BaseFragment dialog) {
                        shareFile(zipFile);
                        return super.onEnhanceClick(dialog);
                    }


                });
            }
        }

        /**
         * Prefers the top activity, falls back to the application context, and does nothing when
         * both are null. A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start the chooser.
         */
        private void shareFile(File file) {
            // 调用系统分享
            Context context = ActivityTracker.getTopActivity();
            if (context == null) {
                context = ContextProvider.getContext();
            }
            if (context == null) {
                return;
            }
            Uri uri = FileUriHelper.getUriForFile(context, file);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("application/zip");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Grants read access to the content URI so the receiving app can open the file.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!(context instanceof Activity)) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(shareIntent);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Unwraps the raw parameter array for exportZip; the result is always null.
            return exportZip((Void[]) objects);
        }

        /**
         * Runs off the main thread and replaces json with its encrypted form before writing.
         */
        protected Void exportZip(Void... voids) {
            // 用随机密钥加密日志，密钥写在加密内容之前
            String tmpPassword = randomString(32);
            json = CryptoUtils.encrypt(json, tmpPassword);
            FileUtils.writeString(tmpPassword + json, zipPath);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            JSONObject logs = buildLogJson();
            json = logs.toString();
            // The path sits under the external storage root with a millisecond timestamp in the
            // file name, so each export gets its own file unless two start in the same
            // millisecond.
            zipPath = new StringBuilder()
                    .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append(File.separator)
                    .append("VGame")
                    .append(File.separator)
                    .append("tmp")
                    .append(File.separator)
                    .append("logs")
                    .append(System.currentTimeMillis())
                    .append(".zip")
                    .toString();


        }

        @Override
        protected void onPostExecute(Object o) {
            finishExport((Void)o);
        }

        /**
         * Success is judged only by the file existing at zipPath after the write.
         */
        protected void finishExport(Void unused) {
            super.onPostExecute(unused);
            File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                showExportResult(zipFile);
            } else  {
                ToastHelper.getInstance().showText("导出失败");
            }
        }
    }
}
