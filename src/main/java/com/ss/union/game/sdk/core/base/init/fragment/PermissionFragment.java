/*
 * Asks the user for runtime permissions through a dialog fragment and reports which of them ended
 * up granted and which denied. The static requestPermissions entry compares the requested
 * permissions with the current grant state. Unless told to skip the wait, it also applies a
 * two-day rule using per-permission timestamps kept in shared preferences. Only the permissions
 * that remain go to a new fragment. The fragment records the request times and triggers the system
 * prompt. checkAfterRequest then either finishes or shows a retry or go-to-settings panel, and
 * finishPermission gives the final split to the callback and closes the dialog.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.permission.PermissionMaster;
import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.mvp.Presenter;
import com.ss.union.game.sdk.common.util.AppSettings;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.core.base.event.DefaultEventSink;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PermissionFragment extends BaseFragment<LGRequestPermissionCallback, Presenter> {

    private static final String TAG = "PermissionRequest";
    public static final String KEY_TARGET_PERMISSION = "key_target_permission";
    public static final String KEY_SKIP_TIME_SPACE = "key_skip_time_space";
    /**
     * Two days in milliseconds: 24*60*60*2000 = 172,800,000, which still fits in an int. A denied
     * permission asked within this window is not asked again unless skipTimeSpace is set.
     */
    public static final int SKIP_INTERVAL_MS = 24 * 60 * 60 * 2000;
    public static final int REQUEST_CODE_SETTINGS = 10010;
    private String[] targetPermissions;
    private boolean skipTimeSpace = false;

    private View contentView;
    private TextView titleView;
    private TextView warningView;
    private TextView allowView;
    private TextView denyView;

    private List<String> grantedList;
    private List<String> deniedList;

    /**
     * Last orientation applied in onConfigurationChanged; -1 matches no real orientation, so the
     * first change always resizes the panel.
     */
    private int orientation = -1;


    /**
     * 如果权限被拒绝过一次，后面申请权限的时间到两天之后
     *
     * @param skipTimeSpace 是否跳过间隔两天要求
     * @param permissions   申请的权限列表
     * @param callback      请求结果回调
     */
    public static void requestPermissions(boolean skipTimeSpace, String[] permissions, LGRequestPermissionCallback callback) {
        // With no foreground activity or an empty request, the callback still gets an answer.
        // Nothing is granted, and every given permission is listed as denied; a null array gives
        // an empty denied list.
        Activity activity = ActivityTracker.getTopActivity();
        if (activity == null || permissions == null || permissions.length <= 0) {
            Logger.log(TAG, "startRequestPermission error IllegalArgumentException");
            if (callback!=null){
                callback.onRequestPermissionResult(new ArrayList<String>(),
                        permissions == null ? new ArrayList<String>() : Arrays.asList(permissions));
            }
            return;
        }

        //结果集
        PermissionResult result;
        //只请求没有给过权限的
        if (skipTimeSpace) {
            result = buildPermissionResult(activity, permissions);
        } else {
            result = buildPermissionResultWithTime(activity, permissions);
        }
        // Only the missing, eligible permissions reach the fragment, so on the dialog path the
        // callback lists just those. For example, asking for [A, B] with A already granted shows
        // the dialog for [B] only, and that result never mentions A. When none remain, the
        // callback gets the full granted and denied split at once, with no UI.
        if (result.toRequest.size() > 0) {
            Logger.log(TAG, "startRequestPermission: " + result.toRequest);
            String[] requestPermissions = result.toRequest.toArray(new String[result.toRequest.size()]);
            new DialogBuilder(newInstance(skipTimeSpace, requestPermissions, callback))
                    .setFlowAnimation(DialogBuilder.FlowAnimation.NONE)
                    .show();
        } else {
            Logger.log(TAG, "startRequestPermission There is no permission to request");
            if (callback != null) {
                callback.onRequestPermissionResult(result.granted, result.denied);
            }
        }

    }


    /**
     * Splits by current grant state; each missing permission goes both into denied and into
     * toRequest.
     */
    private static PermissionResult buildPermissionResult(Activity activity, String[] permissions) {
        PermissionResult result = new PermissionResult();
        //遍历所有请求的权限
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                result.denied.add(permission);
                result.toRequest.add(permission);
            } else {
                result.granted.add(permission);
            }
        }
        return result;
    }

    /**
     * Like buildPermissionResult, but a missing permission is re-requested only if it was never
     * asked before, or if it was asked at least two days ago and the user has not chosen not to be
     * asked again. Example: last asked one day ago gives 86,400,000 < 172,800,000, so the
     * permission stays in denied but is not requested.
     */
    private static PermissionResult buildPermissionResultWithTime(Activity activity, String[] permissions) {
        PermissionResult result = new PermissionResult();
        //遍历所有请求的权限
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                result.denied.add(permission);
                //没有申请过这个权限，或者申请时间距现在已经超过两天且未被永久拒绝
                long lastRequestTime = getLastRequestTime(permission);
                // A stored value of -1 means never asked, or that the read failed.
                boolean hasRequest = lastRequestTime != -1;
                boolean timeout = (System.currentTimeMillis() - lastRequestTime) >= SKIP_INTERVAL_MS;
                if (hasRequest) {
                    if (timeout) {
                        if (shouldShowRationale(activity, permission)) {
                            result.toRequest.add(permission);
                        }
                    }
                } else {
                    result.toRequest.add(permission);
                }

            } else {
                result.granted.add(permission);
            }
        }
        return result;
    }

    /**
     * The options travel in the fragment arguments and are read back in initArgument; the callback
     * is set directly on the instance.
     */
    private static PermissionFragment newInstance(boolean skipTimeSpace, String[] permissions, LGRequestPermissionCallback callback) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_SKIP_TIME_SPACE, skipTimeSpace);
        args.putStringArray(KEY_TARGET_PERMISSION, permissions);
        PermissionFragment fragment = new PermissionFragment();
        fragment.setArguments(args);
        fragment.setCallback(callback);
        return fragment;
    }


    @Override
    protected void initView() {
        contentView = findViewById("lg_request_permission_content");
        titleView = findViewById("lg_request_permission_title");
        warningView = findViewById("lg_request_permission_waring");
        allowView = findViewById("lg_request_permission_allow");
        denyView = findViewById("lg_request_permission_deny");
    }


    @Override
    protected void loadData() {

    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_permission";
    }

    @Override
    protected void initListener() {

    }

    /**
     * Restores the skip flag and the permission list that newInstance stored; returns false when
     * no bundle is present.
     */
    @Override
    protected boolean initArgument(Bundle args) {
        if (args != null) {
            skipTimeSpace = args.getBoolean(KEY_SKIP_TIME_SPACE, false);
            targetPermissions = args.getStringArray(KEY_TARGET_PERMISSION);
            Logger.log(TAG, "PermissionFragment argument isSkipTime =" + skipTimeSpace);
            Logger.log(TAG, "PermissionFragment argument permissions =" + Arrays.toString(targetPermissions));
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        // The request starts 100 ms after setup, and only when the content view was found.
        if (contentView != null) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryRequest();
                }
            }, 100);
        }
    }

    /**
     * Reports every back press as handled, so the flow ends only through the panel buttons or the
     * system prompt.
     */
    @Override
    protected boolean onBackPressed() {
        return true;
    }

    /**
     * Hides the explanation panel before each request; this runs at start and again from the allow
     * button in showForbidDialog.
     */
    private void retryRequest() {
        hideView();
        if (hasTargetPermissions()) {
            requestPermissions(this.targetPermissions);
        } else {
            finishPermission();
        }
    }


    /**
     * Shown when a permission was denied but can still be prompted. Allow re-runs the whole
     * request; deny ends the flow with the current grant state.
     */
    private void showForbidDialog() {
        if (contentView != null) {
            DefaultEventSink.getInstance().sendEvent("device_authority", "forbid_show");
            contentView.setVisibility(View.VISIBLE);
            warningView.setText(ResUtils.getString("lg_request_permission_waring1"));
            allowView.setText(ResUtils.getString("lg_request_permission_allow"));
            allowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DefaultEventSink.getInstance().sendEvent("device_authority", "click_allow");
                    retryRequest();
                }
            });
            denyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DefaultEventSink.getInstance().sendEvent("device_authority", "click_forbid_one");
                    finishPermission();
                }
            });
        }

    }

    /**
     * Shown when the system will no longer prompt. Allow opens the app's settings page with
     * REQUEST_CODE_SETTINGS, and onActivityResult re-checks on return; deny ends the flow.
     */
    private void showForbidNeverShow() {
        if (contentView != null) {
            DefaultEventSink.getInstance().sendEvent("device_authority", "forbid_never_show");
            contentView.setVisibility(View.VISIBLE);
            warningView.setText(ResUtils.getString("lg_request_permission_waring2"));
            allowView.setText(ResUtils.getString("lg_request_permission_go_setting"));
            allowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DefaultEventSink.getInstance().sendEvent("device_authority", "click_to_setup");
                    AppSettings.INSTANCE.openAppSettings(PermissionFragment.this, REQUEST_CODE_SETTINGS);
                }
            });
            denyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DefaultEventSink.getInstance().sendEvent("device_authority", "click_forbid_two");
                    finishPermission();

                }
            });
        }

    }

    private void hideView() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    //返回监听
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings page re-reads the live grant state; resultCode is not
        // consulted.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            checkAfterRequest();
        }
    }

    //权限请求结果以及回调监听
    private void requestPermissions(String[] permissions) {
        // Stamps every requested permission with the same time before prompting, so that
        // buildPermissionResultWithTime can apply the two-day rule on the next call.
        long requestTime = System.currentTimeMillis();
        for (String permission : permissions) {
            saveRequestTime(permission, requestTime);
        }
        // The per-permission results and allGranted are ignored; after 100 ms, checkAfterRequest
        // re-reads the live grant state instead.
        PermissionMaster.createDynamicPermissionMaster().requestPermission(getActivity(), new DynamicPermissionCallback() {
            @Override
            public void onResult(Map<String, DynamicPermissionResult> results, boolean allGranted) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAfterRequest();
                    }
                }, 100);
            }
        }, permissions);
    }

    private void checkAfterRequest() {
        if (hasTargetPermissions()) {
            // In skip mode only the first non-granted permission, in target order, picks the
            // panel. If it can still be prompted, the retry panel shows; otherwise the settings
            // panel shows. If all are granted, the flow finishes.
            if (skipTimeSpace) {
                boolean existDeny = false;
                boolean existForeverDeny = false;
                // 以第一个未授予的权限决定弹窗类型
                for (String permission : targetPermissions) {
                    if (!hasPermission(getActivity(), permission)) {
                        if (shouldShowRationale(getActivity(), permission)) {
                            existDeny = true;
                        } else {
                            existForeverDeny = true;
                        }
                        break;
                    }
                }
                if (existDeny) {
                    Logger.log(TAG, "PermissionFragment permission result show deny dialog");
                    showForbidDialog();
                } else if (existForeverDeny) {
                    Logger.log(TAG, "PermissionFragment permission result show forever deny dialog");
                    showForbidNeverShow();
                } else {
                    Logger.log(TAG, "PermissionFragment permission result get permission");
                    finishPermission();
                }
            } else {
                // In time-limited mode the location, storage and phone-state status is reported
                // first. Then only READ_PHONE_STATE decides whether a panel shows; any other
                // missing permission finishes the flow directly.
                reportSystemAuthority();
                //这个是目前权限 只有手机信息 可以再次请求
                if (getActivity() != null && !hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                    if (shouldShowRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                        Logger.log(TAG, "PermissionFragment permission result TimeLimit show deny dialog");
                        showForbidDialog();

                    } else {
                        Logger.log(TAG, "PermissionFragment permission result TimeLimit show forever deny dialog");
                        showForbidNeverShow();
                    }
                } else {
                    finishPermission();
                }
            }
        } else {
            finishPermission();
        }
    }

    //权限请求完成，回调结果
    private void finishPermission() {
        Logger.log(TAG, "PermissionFragment permission end");
        // Recomputes the split from live grant state, so changes made in settings are reflected;
        // with no targets both lists are empty. The callback runs before back() closes the
        // fragment.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        if (hasTargetPermissions()) {
            for (String permission : targetPermissions) {
                if (hasPermission(getActivity(), permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
        }
        grantedList = granted;
        deniedList = denied;
        if (getCallback() != null) {
            getCallback().onRequestPermissionResult(grantedList, deniedList);
        }
        back();
    }


    /**
     * Sends one event per group. The value is 1 when granted, 2 when denied but still promptable,
     * and 3 when the system will no longer prompt. Storage counts as granted only if both read and
     * write are, and as 2 only if both can still be prompted; any other mix reports 3.
     */
    private void reportSystemAuthority() {
        if (getActivity() == null) {
            return;
        }
        if (hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit Location GET");
            DefaultEventSink.getInstance().buildEvent("system_authority", "location_authorize", "1", 0, 0L, null, null, null);
        } else {
            if (shouldShowRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                Logger.log(TAG, "PermissionFragment permission result TimeLimit Location DENY");
                DefaultEventSink.getInstance().buildEvent("system_authority", "location_authorize", "2", 0, 0L, null, null, null);
            } else {
                Logger.log(TAG, "PermissionFragment permission result TimeLimit Location FOREVER DENY");
                DefaultEventSink.getInstance().buildEvent("system_authority", "location_authorize", "3", 0, 0L, null, null, null);
            }

        }

        if (hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit SD GET");
            DefaultEventSink.getInstance().buildEvent("system_authority", "file_authorize", "1", 0, 0L, null, null, null);
        } else {
            if (shouldShowRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    && shouldShowRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Logger.log(TAG, "PermissionFragment permission result TimeLimit SD DENY");
                DefaultEventSink.getInstance().buildEvent("system_authority", "file_authorize", "2", 0, 0L, null, null, null);
            } else {
                Logger.log(TAG, "PermissionFragment permission result TimeLimit SD FOREVER DENY");
                DefaultEventSink.getInstance().buildEvent("system_authority", "file_authorize", "3", 0, 0L, null, null, null);
            }
        }

        if (hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit phone GET");
            DefaultEventSink.getInstance().buildEvent("system_authority", "device_authorize", "1", 0, 0L, null, null, null);
        } else {
            if (shouldShowRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                Logger.log(TAG, "PermissionFragment permission result TimeLimit phone DENY");
                DefaultEventSink.getInstance().buildEvent("system_authority", "device_authorize", "2", 0, 0L, null, null, null);
            } else {
                Logger.log(TAG, "PermissionFragment permission result TimeLimit phone FOREVER DENY");
                DefaultEventSink.getInstance().buildEvent("system_authority", "device_authorize", "3", 0, 0L, null, null, null);
            }
        }
    }


    /**
     * True unless the user chose not to be asked again for this permission.
     */
    private static boolean shouldShowRationale(Activity activity, String permission) {
        return !(PermissionMaster.createDynamicPermissionMaster().isSelectedNoPrompt(activity, permission));
    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionMaster.createDynamicPermissionMaster().isGranted(context, permission);
    }

    private boolean hasTargetPermissions() {
        return targetPermissions != null && targetPermissions.length > 0;
    }

    //缓存两天申请一次
    public void saveRequestTime(String permission, long requestTime) {
        try {
            // Stored per permission under its name plus "_time" in the lg_init_config store; any
            // storage failure is swallowed, and the request goes ahead without a stamp.
            SpUtils.getInstance("lg_init_config").putLong( permission + "_time", requestTime);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Returns -1 when nothing is stored or the read throws, which buildPermissionResultWithTime
     * treats as never asked.
     */
    private static long getLastRequestTime(String permission) {
        long time = -1;
        try {
            time = SpUtils.getInstance("lg_init_config").getLong(permission + "_time", -1L);
        } catch (Throwable ignore) {
        }
        return time;
    }


    /**
     * Working sets for one pass: toRequest is always a subset of denied, and granted and denied
     * together hold each input entry exactly once.
     */
    private static class PermissionResult {
        List<String> toRequest = new ArrayList<>();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real orientation change re-reads the container width from resources; repeated
        // calls with the same orientation do nothing.
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = ResUtils.getDimension("lg_request_permission_container_width");
        contentView.setLayoutParams(layoutParams);

    }

}
