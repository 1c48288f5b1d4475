/*
 * Collects SDK-side facts into name/value rows for the debug panel: a fixed version string, which
 * optional modules are present, IDs and the runtime. When the account or pay module is present, it
 * also collects the login mode, the carrier login keys or the pay key. Collection runs once in the
 * constructor of the lazily created singleton, and only while the env-check switch is on. Storage,
 * lookup and update work the same way as in the game-info registry.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.info;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import sdk.info.ClientEnv;
import sdk.info.ComponentChecker;
import param.SdkParam;

import java.util.ArrayList;
import java.util.List;

public class SdkInfoRegistry {
    private List<SdkParam> entries = new ArrayList<>();

    private SdkInfoRegistry() {
        collectSdkInfo();
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; class initialisation makes it once.
         */
        static SdkInfoRegistry instance = new SdkInfoRegistry();
    }

    public static SdkInfoRegistry getInstance() {
        return SingletonHolder.instance;
    }

    private void collectSdkInfo() {

        if (!isCheckEnabled()) {
            return;
        }

        putItem("SDK版本", "1.4.6.0");
        putItem("核心组件", "已接入");
        // Each module row exists only when its checker reports the module, so findItem returns
        // null for absent modules.
        if (ComponentChecker.hasAdModule()) {
            putItem("广告组件", "已接入\n游戏提包审核阶段平台将回测此功能\n若您未使用相关功能，请移除该组件");
        }
        if (ComponentChecker.hasPayModule()) {
            putItem("支付组件", "已接入\n游戏提包审核阶段平台将回测此功能\n若您未使用相关功能，请移除该组件");
        }
        if (ComponentChecker.hasAccountModule()) {
            putItem("账号组件", "已接入\n游戏提包审核阶段平台将回测此功能\n若您未使用相关功能，请移除该组件");
        }
        if (ComponentChecker.hasBuyoutModule()) {
            putItem("买断制组件", "已接入\n游戏提包审核阶段平台将回测此功能\n" +
                    "接入模块后游戏将只能在摸摸鱼即玩环境打开\n若为非买断制游戏请删除，请移除该组件");
        }

        putItem("归一化id", AppIdManager.getUnionId());
        putItem("深度转化id", AppIdManager.getApAppId());
        putItem("设备ID", AppLogManager.getInstance().getDid());
        putItem("Server环境", isCheckEnabled() ? "沙盒环境" : "线上环境");
        // The label is chosen by whether ClientEnv reports a virtual runtime.
        putItem("运行环境", ClientEnv.isRunningInVirtual() ? "即玩环境" : "真机环境");


        if (ComponentChecker.hasAccountModule()) {
            // Conditions are tested in order: mode type 1 gives silent account login, type 2 gives
            // popup account login, unset gives no account, and anything else gives "not set". The
            // first true check wins.
            String loginType = ConfigManager.LoginConfig.isLoginModeType1() ?
                    "有账号-静默" : ConfigManager.LoginConfig.isLoginModeType2() ? "有账号-弹窗" :
                    ConfigManager.LoginConfig.isLoginModeUnset() ? "无账号" : "未设置";
            putItem("当前登录类型", loginType);
            // Always writes a row for guest login, as either yes or no, so the row exists whenever
            // the account module does.
            if (ConfigManager.LoginConfig.isGuestLoginSwitch()) {
                putItem("cp是否允许游客登录", "是");
            } else {
                putItem("cp是否允许游客登录", "否");
            }

            String cmAppId = ConfigManager.LoginConfig.getCmAppId();
            // TextUtils.isEmpty treats both null and "" as empty, so a missing ID shows the "未设置"
            // placeholder instead of a blank.
            putItem("移动appId", TextUtils.isEmpty(cmAppId) ? "未设置" : cmAppId);

            String cmAppKey = ConfigManager.LoginConfig.getCmAppKey();
            putItem("移动appKey", TextUtils.isEmpty(cmAppKey) ? "未设置" : cmAppKey);

            String cuAppId = ConfigManager.LoginConfig.getCuAppId();
            putItem("联通appKey", TextUtils.isEmpty(cuAppId) ? "未设置" : cuAppId);

            String cuAppKey = ConfigManager.LoginConfig.getCuAppKey();
            putItem("联通appSecret", TextUtils.isEmpty(cuAppKey) ? "未设置" : cuAppKey);

            String ctAppId = ConfigManager.LoginConfig.getCtAppId();
            putItem("电信appKey", TextUtils.isEmpty(ctAppId) ? "未设置" : ctAppId);

            String ctAppKey = ConfigManager.LoginConfig.getCtAppKey();
            putItem("电信appSecret", TextUtils.isEmpty(ctAppKey) ? "" : ctAppKey);
        }

        if (ComponentChecker.hasPayModule()) {
            String payKey = ConfigManager.PayKeyConfig.getPayKey();
            // A missing pay key shows the placeholder "未填写".
            putItem("支付pay_key", TextUtils.isEmpty(payKey) ? "未填写" : payKey);
        }
    }

    private boolean isCheckEnabled() {
        return ConfigManager.AppInfoConfig.isEnvCheckSwitch();
    }

    public SdkParam findItem(String name) {
        for (SdkParam item : entries) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * With the switch off this returns early, so nothing is stored.
     */
    public void putItem(String name, String value) {

        if (!isCheckEnabled()) {
            return;
        }

        SdkParam newItem = new SdkParam(name);
        if (entries.contains(newItem)) {
            for (SdkParam item : entries) {
                if (item.name.equals(name)) {
                    item.setValue(value);
                    break;
                }
            }
        } else {
            newItem.setValue(value);
            entries.add(newItem);
        }
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<SdkParam> getItems() {
        return entries;
    }
}
