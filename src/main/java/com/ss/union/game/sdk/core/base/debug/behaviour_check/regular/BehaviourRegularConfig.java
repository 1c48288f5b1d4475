/*
 * Keeps detection rules as two JSON trees: one parsed from a bundled file and one cached in shared
 * preferences from a server response. load fills both trees, then requests fresh rules at most
 * once per calendar day. A successful response overwrites the cache and the in-memory remote tree.
 * findRegular resolves a rule by three nested keys, preferring the remote tree and falling back to
 * the built-in one.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.regular;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.AppInfoUtils;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.TimeUtil;

import request.Callback;
import request.GetBuilder;
import request.RequestBuilder;
import response.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BehaviourRegularConfig {

    private static final String SP_NAME = "SP_NAME_BEHAVIOUR_CHECK";
    private static final String SP_KEY_REGULAR = "SP_KEY_BEHAVIOUR_CHECK_REGULAR";
    private static final String SP_KEY_LAST_FETCH_TIME = "SP_KEY_LAST_FETCH_TIME";

    /**
     * Null when the bundled file is missing or is not valid JSON.
     */
    private static JSONObject builtinConfig;
    /**
     * Null until a valid cached string exists; replaced after each successful fetch.
     */
    private static JSONObject remoteConfig;

    /**
     * Example: for keys a, b and c, this returns remote.a.b.c if each level is a JSON object. If
     * any level is missing or is not an object, it tries builtin.a.b.c, and returns null if that
     * also fails. Each tree is read into a local first, so one lookup uses a single tree even if
     * saveConfig swaps the field meanwhile.
     */
    public static JSONObject findRegular(String category1, String category2, String regularKey) {
        JSONObject remote = remoteConfig;
        if (remote != null) {
            JSONObject regs = remote.optJSONObject(category1);
            if (regs != null) {
                JSONObject reg = regs.optJSONObject(category2);
                if (reg != null) {
                    JSONObject regular = reg.optJSONObject(regularKey);
                    if (regular != null) {
                        return regular;
                    }
                }
            }
        }
        JSONObject builtin = builtinConfig;
        if (builtin != null) {
            JSONObject regs = builtin.optJSONObject(category1);
            if (regs != null) {
                JSONObject reg = regs.optJSONObject(category2);
                if (reg != null) {
                    JSONObject regular = reg.optJSONObject(regularKey);
                    if (regular != null) {
                        return regular;
                    }
                }
            }
        }
        return null;
    }

    private static final String REGULAR_URL = "https://api.game-sdk.example/client/tools/behavior/v/detectionRegular";

    /**
     * findRegular returns null for everything until this runs. The fetch completes asynchronously,
     * so the remote tree may change after load returns.
     */
    public static void load() {
        builtinConfig = readBuiltinConfig();
        remoteConfig = readCachedConfig();
        fetchRegularIfDue();
    }

    private static JSONObject readCachedConfig() {
        String configStr = SpUtils.getInstance(SP_NAME).getString(SP_KEY_REGULAR);
        // An absent or empty cache yields null, and lookups then use only the built-in rules.
        if (TextUtils.isEmpty(configStr)) {
            return null;
        }
        // A corrupt cached string is logged and treated like an absent cache.
        try {
            return new JSONObject(configStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void saveConfig(String config) {

        try {
            SpUtils.getInstance(SP_NAME).putString(SP_KEY_REGULAR, config);
        } catch (Throwable e) {
            // ignore
        }
        // Reads back from storage instead of parsing the argument. If the write threw, the
        // previously stored value, or null, is what gets loaded.
        remoteConfig = readCachedConfig();
    }

    private static JSONObject readBuiltinConfig() {
        String regularJson = null;
        try {
            // Any failure while reading or parsing is caught and gives null.
            regularJson = FileUtils.readFile(ContextProvider.getContext(), "VBDError.json");
            return new JSONObject(regularJson);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 获取游戏检测规则
    private static void fetchRegularIfDue() {
        long lastFetchTime = SpUtils.getInstance(SP_NAME).getLong(SP_KEY_LAST_FETCH_TIME);
        long curTime = System.currentTimeMillis();
        // Example: after a fetch at 09:00, a call at 21:00 the same day returns here without a
        // request.
        if (TimeUtil.isSameDay(lastFetchTime, curTime)) {
            return;
        }
        // The timestamp is saved before the request is sent, so a request that fails still blocks
        // another attempt until the next day.
        SpUtils.getInstance(SP_NAME).putLong(SP_KEY_LAST_FETCH_TIME, curTime);
        NetHelper.getPostRequest(REGULAR_URL)
                .addField("lg_package", AppInfoUtils.getPackageName())
                .enqueue(new Callback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(RequestBuilder req, ApiResult result) {
                        // Casts the untyped callback arguments to the typed form that the handler
                        // below expects.
                        onResponseParsed((GetBuilder) req, (ApiResult<JSONObject, GetBuilder>) result);
                    }

                    public void onResponseParsed(GetBuilder req, ApiResult<JSONObject, GetBuilder> result) {
                        super.onSuccess(req, result);
                        // Only the "data" object of the response is cached; if it is absent, the
                        // existing cache is left untouched.
                        JSONObject data = result.data.optJSONObject("data");
                        if (data != null) {
                            saveConfig(data.toString());
                        }
                    }
                });
    }
}
