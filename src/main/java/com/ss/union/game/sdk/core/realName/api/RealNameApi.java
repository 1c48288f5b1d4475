/*
 * Sends the three real-name requests and turns each JSON reply into an LGRealNameCallback result.
 * Each method builds a request with NetHelper.getDownloader and a RealNameUrls constant, adds its
 * form parameters and enqueues a Callback. On success the callback reads has_identify_validated
 * and is_adult from the reply's "data" object, and treats a reply without that object as failure
 * 10007. On failure it passes on the error's code and message. The device route signs its
 * parameters with a timestamp, while the account route sends the stored open id and token and also
 * saves the result in UserStorage.
 */
package com.ss.union.game.sdk.core.realName.api;

import response.ApiResult;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.CommonUtils;
import com.ss.union.game.sdk.common.util.CryptoUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.ApiConstants;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

import app.account.UserStorage;

import org.json.JSONObject;

import request.Callback;
import request.Downloader;

public class RealNameApi {
    /**
     * Sends no parameters beyond what the downloader adds. With a null callback the reply is read
     * by the base Callback only and then dropped.
     */
    public static void queryRealNameStatus(final LGRealNameCallback realNameCallback) {
        NetHelper.getDownloader(ApiConstants.RealNameUrls.QUERY_STATUS)
                .enqueue(new Callback<JSONObject, Downloader>() {
                    @Override
                    public void onSuccess(Downloader request, ApiResult<JSONObject, Downloader> value) {
                        // The base Callback's onSuccess runs before this code reads the reply.
                        super.onSuccess(request, value);
                        if (realNameCallback != null) {
                            JSONObject data = value.data.optJSONObject("data");
                            if (data != null) {
                                // optBoolean yields false when the key is missing or not a
                                // boolean, so a partial reply reads as not verified and not adult.
                                boolean hasIdentifyValidated = data.optBoolean("has_identify_validated");
                                boolean isAdult = data.optBoolean("is_adult");
                                realNameCallback.onSuccess(hasIdentifyValidated, isAdult);
                            } else {
                                // A reply that arrives but has no "data" object is reported as a
                                // failure with the fixed code 10007, not as success with default
                                // flags.
                                realNameCallback.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Downloader request, ApiResult<JSONObject, Downloader> error) {
                        super.onFailure(request, error);
                        if (realNameCallback != null) {
                            // The transport or server error's code and message are passed through
                            // unchanged, so the caller sees the raw code, not 10007.
                            realNameCallback.onFail(error.getCode(), error.getMessage());
                        }
                    }
                });
    }

    public static void verifyIdentityRemote(String identifyCode, String identifyName, final LGRealNameCallback realNameCallback) {
        // Seconds since the epoch. The same value goes into the timestamp parameter and into sign,
        // so the two always agree; for example 1700000000123 ms becomes 1700000000.
        long now = System.currentTimeMillis() / 1000;
        NetHelper.getDownloader(ApiConstants.RealNameUrls.VERIFY_REMOTE)
                .addParam("app_id", AppIdManager.getLgAppId())
                .addParam("identify_code", identifyCode)
                .addParam("identify_name", identifyName)
                .addParam("timestamp", "" + now)
                .addParam("token", sign(identifyCode, identifyName, now))
                .enqueue(new Callback<JSONObject, Downloader>() {
                    @Override
                    public void onSuccess(Downloader request, ApiResult<JSONObject, Downloader> value) {
                        super.onSuccess(request, value);
                        if (realNameCallback != null) {
                            JSONObject data = value.data.optJSONObject("data");
                            if (data != null) {
                                boolean hasIdentifyValidated = data.optBoolean("has_identify_validated");
                                boolean isAdult = data.optBoolean("is_adult");
                                realNameCallback.onSuccess(hasIdentifyValidated, isAdult);
                            } else {
                                realNameCallback.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Downloader request, ApiResult<JSONObject, Downloader> error) {
                        super.onFailure(request, error);
                        if (realNameCallback != null) {
                            realNameCallback.onFail(error.getCode(), error.getMessage());
                        }
                    }
                });
    }

    /**
     * The account route sends no signature or timestamp. It sends the last open id and the session
     * token from UserStorage instead.
     */
    public static void verifyIdentityForUser(String identifyCode, String identifyName, final LGRealNameCallback realNameCallback) {
        NetHelper.getDownloader(ApiConstants.RealNameUrls.VERIFY_USER)
                .addParam("app_id", AppIdManager.getLgAppId())
                .addParam("identify_code", identifyCode)
                .addParam("identify_name", identifyName)
                .addParam("user_id", UserStorage.getLastOpenId())
                .addParam("token", UserStorage.getToken())
                .enqueue(new Callback<JSONObject, Downloader>() {
                    @Override
                    public void onSuccess(Downloader request, ApiResult<JSONObject, Downloader> value) {
                        super.onSuccess(request, value);
                        JSONObject data = value.data.optJSONObject("data");
                        if (data != null) {
                            boolean hasIdentifyValidated = data.optBoolean("has_identify_validated");
                            boolean isAdult = data.optBoolean("is_adult");
                            // The stored identity is updated before the callback runs and even
                            // when the callback is null, so a successful reply is never lost on
                            // this route.
                            UserStorage.updateIdentity(hasIdentifyValidated, isAdult);
                            if (realNameCallback != null) {
                                realNameCallback.onSuccess(hasIdentifyValidated, isAdult);
                            }
                        } else {
                            if (realNameCallback != null) {
                                realNameCallback.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Downloader request, ApiResult<JSONObject, Downloader> error) {
                        super.onFailure(request, error);
                        if (realNameCallback != null) {
                            realNameCallback.onFail(error.getCode(), error.getMessage());
                        }
                    }
                });

    }


    // Request token: hash over the identity fields, app id, device id and timestamp, wrapped in a fixed prefix/suffix
    private static String sign(String idNumber, String name, long time) {
        String start = "light_game_sdk";
        String end = "light_game_sdk";
        String appid = AppIdManager.getLgAppId();
        String did = AppLogManager.getInstance().getDid();
        String nonce = CommonUtils.getNonce();
        // The fields are joined in a fixed order with name before id number, and the time is
        // appended as decimal digits. Changing the order or the types changes the MD5 result.
        String source = start + name + idNumber + appid + did + nonce + time + end;
        return CryptoUtils.md5(source);
    }
}
