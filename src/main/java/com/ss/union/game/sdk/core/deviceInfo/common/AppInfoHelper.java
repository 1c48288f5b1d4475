package com.ss.union.game.sdk.core.deviceInfo.common;

import com.ss.union.game.sdk.common.util.AppInfoUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the app's own info to a JSON object the SDK hands to the game.
 */
public class AppInfoHelper {

    /**
     * Puts the app's id, name, package and version into the object (a new one when it is null)
     * and returns it.
     */
    public static JSONObject insertAppInfoToJsonObject(JSONObject jsonObject) {
        // A given object is filled in place, not copied, so the caller's instance is the one
        // returned.
        JSONObject result = jsonObject == null ? new JSONObject() : jsonObject;
        // A failed put skips the keys after it. For example, if version_name fails, version_code
        // is never added.
        try {
            result.put("app_id", AppIdManager.getLgAppId());
            result.put("app_name", AppInfoUtils.getAppDisplayName());
            result.put("package_name", AppInfoUtils.getPackageName());
            result.put("version_name", AppInfoUtils.getVersionName());
            result.put("version_code", AppInfoUtils.getVersionCode());
        } catch (JSONException ignored) {
        }
        return result;
    }
}
