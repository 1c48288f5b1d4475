/*
 * Fetches the init config from the server and decides whether the privacy policy popup must be
 * shown before the init flow continues. On success it reads the popup flag and any protocol URLs
 * from the data object and passes each non-empty URL to PrivacyProtocol. A stored agreement skips
 * the popup; otherwise the server flag decides. showPrivacyPolicy waits for an activity if none is
 * on top, and only the user's agreement moves the flow on. Every path that advances goes through
 * proceed, which posts next().
 */
package com.ss.union.game.sdk.core.base.init.step;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.AppInfoUtils;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.util.flow.FlowStep;
import com.ss.union.game.sdk.core.base.constant.ApiConfig;
import com.ss.union.game.sdk.core.base.init.fragment.PrivacyPolicyFragment;
import com.ss.union.game.sdk.core.privacy.PrivacyProtocol;
import response.ApiResult;
import request.Callback;
import request.Downloader;

import org.json.JSONObject;

/**
 * 检查隐私协议初始化完成后进入下一步
 */
public class PrivacyPolicyInit extends FlowStep {
    /**
     * True shows the popup and leaves advancing to the user's agreement; false advances at once.
     */
    private void handlePrivacyResult(boolean isShowPrivacy) {
        if (isShowPrivacy) {
            showPrivacyPolicy();
        } else {
            proceed();
        }
    }

    /**
     * The request identifies the app by platform, package name, version name and version code.
     */
    private void requestPrivacyConfig() {
        NetHelper.getDownloader(ApiConfig.Endpoints.INIT_CONFIG)
                .addParam("device_platform", "android")
                .addParam("package", AppInfoUtils.getPackageName())
                .addParam("version_name", AppInfoUtils.getVersionName())
                .addIntParam("version_code", AppInfoUtils.getVersionCode())
                .enqueue(new Callback<JSONObject, Downloader>() {
                    @Override
                    public void onFailure(Downloader request, ApiResult<JSONObject, Downloader> apiResult) {
                        // Without the reply the step advances without the popup.
                        super.onFailure(request, apiResult);
                        handlePrivacyResult(false);
                    }

                    @Override
                    public void onSuccess(Downloader request, ApiResult<JSONObject, Downloader> apiResult) {
                        super.onSuccess(request, apiResult);
                        // Stays false unless the reply carries the flag, so a missing or malformed
                        // body means no popup.
                        boolean usePrivacyPopup = false;

                        // Any exception while parsing, including a null body, is swallowed. The
                        // flag keeps its value and any URLs already set stay in place.
                        try {
                            JSONObject dataJson = apiResult.data.optJSONObject("data");
                            if (dataJson != null) {
                                usePrivacyPopup = dataJson.optBoolean("use_privacy_popup");
                                String userProtocol = dataJson.optString("user_protocol");
                                // Empty values are skipped so PrivacyProtocol keeps whatever URL
                                // it already had.
                                if (!TextUtils.isEmpty(userProtocol)) {
                                    PrivacyProtocol.setUserProtocolUrl(userProtocol);
                                }
                                String privacyProtocol = dataJson.optString("privacy_protocol");
                                if (!TextUtils.isEmpty(privacyProtocol)) {
                                    PrivacyProtocol.setPrivacyProtocolUrl(privacyProtocol);
                                }
                                String identifyProtocol = dataJson.optString("identify_protocol");
                                if (!TextUtils.isEmpty(identifyProtocol)) {
                                    PrivacyProtocol.setIdentifyProtocolUrl(identifyProtocol);
                                }
                            }
                        } catch (Throwable th) {
                        }

                        // An earlier agreement overrides the server flag, so a user who already
                        // agreed never sees the popup again from this step.
                        if (isPrivacyAgreed()) {
                            proceed();
                        } else {
                            handlePrivacyResult(usePrivacyPopup);
                        }
                    }
                });
    }

    /**
     * The callback unregisters itself on the first created activity, so the popup is attempted
     * only once per wait.
     */
    private void waitForActivity() {
        ActivityTracker.registerCallback(new ActivityTracker.ActivityCallback() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                ActivityTracker.unregisterCallback(this);
                showPrivacyPolicy();
            }
        });
    }

    private void proceed() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicyInit.this.next();
            }
        });
    }

    /**
     * Reads the agreement flag from the lg_init_config store; any exception is treated as not
     * agreed.
     */
    private boolean isPrivacyAgreed() {
        boolean isAgreed = false;

        try {
            isAgreed = SpUtils.getInstance("lg_init_config").getBoolean("key_is_agree_privacy_policy", false);
        } catch (Throwable th) {
        }

        return isAgreed;
    }

    @Override
    public void start() {
        requestPrivacyConfig();
    }

    /**
     * With no top activity the popup is deferred until one is created; otherwise it is shown in a
     * posted runnable.
     */
    public void showPrivacyPolicy() {
        if (ActivityTracker.getTopActivity() == null) {
            waitForActivity();
        } else {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Only onAgree calls proceed, so the flow stays at this step until the user
                    // agrees.
                    PrivacyPolicyFragment.show(new PrivacyPolicyFragment.PrivacyPolicyCallback() {
                        @Override
                        public void onAgree() {
                            proceed();
                        }
                    });
                }
            });
        }
    }

    @Override
    public String toString() {
        return "PrivacyPolicyInit";
    }
}
