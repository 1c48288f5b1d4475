/*
 * Builds and holds name/value rows that describe the host game: name, package, version, channel,
 * APK MD5 and SDK levels. The first getInstance call constructs it, and the rows are collected
 * only if the env-check switch is on. putItem re-checks the switch, so with it off the list stays
 * empty. Rows keep insertion order.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.info;

import com.ss.union.game.sdk.common.util.AppInfoUtils;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import param.SdkParam;

import java.util.ArrayList;
import java.util.List;

public class GameInfoRegistry {
    private List<SdkParam> entries = new ArrayList<>();

    private GameInfoRegistry() {
        collectGameInfo();
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; class initialisation makes it once.
         */
        static GameInfoRegistry instance = new GameInfoRegistry();
    }

    public static GameInfoRegistry getInstance() {
        return GameInfoRegistry.SingletonHolder.instance;
    }

    private void collectGameInfo() {
        if (!isCheckEnabled()) {
            return;
        }
        putItem("游戏名称", ConfigManager.AppInfoConfig.getAppName());
        putItem("游戏包名", ContextProvider.getContext().getPackageName());
        putItem("游戏版本", AppInfoUtils.getVersionName());
        putItem("渠道", ConfigManager.AppInfoConfig.getAppChannel());
        putItem("MD5", AppInfoUtils.getApkMd5());
        putItem("targetSdkVersion", AppInfoUtils.getTargetSdkVersion());
        putItem("minSdkVersion", AppInfoUtils.getMinSdkVersion());
    }

    private boolean isCheckEnabled() {
        return ConfigManager.AppInfoConfig.isEnvCheckSwitch();
    }

    /**
     * Linear scan returning the first row with this name, or null if there is none, which includes
     * every lookup while the switch is off.
     */
    public SdkParam findItem(String name) {
        for (SdkParam item : entries) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    public void putItem(String name, String value) {

        if (!isCheckEnabled()) {
            return;
        }

        SdkParam newItem = new SdkParam(name);
        // When an equal row is reported, only the first row with the same name gets the new value,
        // so the list size and order are unchanged.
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
     * Returns the backing list itself, so changes made by a caller show up in the registry.
     */
    public List<SdkParam> getItems() {
        return entries;
    }
}
