/*
 * Runs startup integration checks and reports each problem through the BriteVel logger as a
 * numbered error. runChecks starts an asynchronous detection request, then immediately runs the
 * Android-version and module-version checks without waiting for the reply. The reply callback
 * finds the "init" item and, when it failed, maps known error texts to codes. Each local check
 * catches any Throwable, so a failing check never reaches the caller.
 */
package com.ss.union.game.sdk.core.debug.detect;

import android.os.Build;

import app.britevel.BriteVelError;
import callback.ResultCallback;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BriteVel;
import com.ss.union.game.sdk.core.debug.detect.model.DetectItem;
import com.ss.union.game.sdk.core.debug.detect.model.DetectResult;
import sdk.info.ComponentChecker;

import java.util.List;

public class DetectChecker {

    public static void runChecks() {
        DetectManager.getInstance().detect(new ResultCallback<DetectResult>() {
            @Override
            public void onResult(DetectResult resp) {
                // Only the item keyed "init" matters here; it is null when the response had no
                // items or none with that key.
                DetectItem initItem = findInitItem(resp);
                if (initItem != null && initItem.getStatus() == DetectItem.DetectStatus.FAIL) {
                    String key = initItem.key;
                    List<String> errors = initItem.getErrors();
                    // errors is null when the item arrived without a non-empty errors array,
                    // because DetectItem only creates the list in that case.
                    if ("init".equals(key) && errors != null) {
                        for (String error : errors) {
                            // Only exact text matches count. Two texts report 2001006, three
                            // others report 2001005, and any other text is ignored. Each matching
                            // entry reports once, so a repeated text reports twice.
                            if ("包名与app_id不匹配".equals(error) || "包名不存在于本平台".equals(error)) {
                                BriteVel.getLogger().reportError(BriteVelError.InitErrors.paramError("2001006"));
                            } else if ("归一化app_id 不合法：未包含app_id".equals(error) || "归一化app_id与请求体中的不匹配".equals(error) || "归一化id无法解析".equals(error)) {
                                BriteVel.getLogger().reportError(BriteVelError.InitErrors.paramError("2001005"));
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int error, String message) {

            }

            // Returns the first item whose key is "init". item.key is not null after parsing
            // because optString yields an empty string for a missing key.
            private DetectItem findInitItem(DetectResult resp) {
                if (resp == null || resp.detectItems == null || resp.detectItems.isEmpty()) {
                    return null;
                }
                for (DetectItem item : resp.detectItems) {
                    if (item.key.equals("init")) {
                        return item;
                    }
                }
                return null;
            }
        });
        // 检查Android版本是否过低
        checkAndroidVersion();
        // 检查各模块版本是否一致
        checkModuleVersions();
    }

    private static void checkAndroidVersion() {
        try {
            // A version string that is not an integer throws, and the catch below skips the
            // report.
            int androidVersion = Integer.parseInt(DeviceUtils.getAndroidVersion());
            // 检查Android版本是否小于19
            if (androidVersion < Build.VERSION_CODES.KITKAT) {
                // KITKAT is API level 19, so a device reporting 18 triggers error 4001001, and 19
                // or higher passes.
                BriteVel.getLogger().reportError(BriteVelError.InitErrors.configurationError("4001001"));
            }
        } catch (Throwable ignore) {
        }
    }

    private static void checkModuleVersions() {
        try {
            boolean hasAd = ComponentChecker.hasAdModule();
            boolean hasPay = ComponentChecker.hasPayModule();
            boolean hasAccount = ComponentChecker.hasAccountModule();
            // 获取各个模块的版本号
            int coreVersion = ComponentChecker.getCoreVersion();
            // A module that is not present takes the core version, so it can never cause a
            // mismatch. For example, core 100, ad 100, pay absent (treated as 100) and account 99
            // reports only because of account.
            int adVersion = hasAd ? ComponentChecker.getAdVersion() : coreVersion;
            int payVersion = hasPay ? ComponentChecker.getPayVersion() : coreVersion;
            int accountVersion = hasAccount ? ComponentChecker.getAccountVersion() : coreVersion;
            // 检查已接入模块的版本是否与core版本一致
            if (coreVersion != adVersion || coreVersion != payVersion || coreVersion != accountVersion) {
                // The detail text lists the core version and then only the modules that are
                // present, one artifact name per line.
                StringBuilder detailMessage = new StringBuilder();
                detailMessage.append("请保持各模块版本一致，当前接入模块版本为： \n");
                detailMessage.append("VGame-Core-").append(coreVersion).append(".aar\n");
                if (hasAd) {
                    detailMessage.append("VGame-Ad-").append(adVersion).append(".aar\n");
                }
                if (hasPay) {
                    detailMessage.append("VGame-Pay-").append(payVersion).append(".aar\n");
                }
                if (hasAccount) {
                    detailMessage.append("VGame-Account-").append(accountVersion).append(".aar\n");
                }
                BriteVel.getLogger().reportError(BriteVelError.InitErrors.moduleErrorWithDetail("5001009", "模块版本不一致，可能会导致程序崩溃", detailMessage.toString(), ""));
            }
        } catch (Throwable ignore) {
        }
    }
}
