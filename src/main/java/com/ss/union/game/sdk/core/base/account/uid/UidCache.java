/*
 * Keeps the uid for this device in SpUtils under lg_sdk_uid_local_sp and copies it into three
 * header stores. loadUid returns the stored value when there is one; otherwise fetchUidFromNet
 * queries the device_user endpoint with the app id and device id. When the response contains a
 * uid, fetchUidFromNet calls back and then calls saveUid. saveUid reports an update event when the
 * value changes, writes or removes the stored key, and sets or blanks lg_sdk_platform_uid.
 * clearUid blanks all of this and immediately requests a new uid.
 */
package com.ss.union.game.sdk.core.base.account.uid;

import response.ApiResult;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.header.AppLogHeaderHelper;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.HostConstants;
import com.ss.union.game.sdk.core.base.event.EventHeader;

import org.json.JSONObject;

import request.Callback;
import request.Downloader;

/**
 * uid 缓存到sp中，并同步到公参
 */
public class UidCache {
    private static final String TAG = "LGUid";

    // 读取uid
    public static synchronized Long readCachedUid() {
        // A static synchronized method already holds the UidCache.class monitor, so this block
        // re-enters the same lock.
        synchronized (UidCache.class) {
            if (SpUtils.getInstance().contains("lg_sdk_uid_local_sp")) {
                long uid = SpUtils.getInstance().getLong("lg_sdk_uid_local_sp");
                Logger.log(TAG, "sp has cached uid " + uid);
                return uid;
            }
            Logger.log(TAG, "sp not cache uid ");
            // Null means the key was never written or was removed by saveUid(null).
            return null;
        }
    }

    public static synchronized void loadUid(final UidCallback callback) {
        synchronized (UidCache.class) {
            Long cachedUid = readCachedUid();

            if (cachedUid != null) {
                // doesn't need get again
                reportGetUidEvent(cachedUid, "cache");
                Logger.log(TAG, "uid get from sp " + cachedUid);
                if (callback != null) {
                    callback.onResult(cachedUid);
                }
                return;
            }

            // The request runs asynchronously, so the callback fires after the lock is released
            // and two concurrent misses can each start their own request. Without a callback the
            // fetched uid is still saved.
            fetchUidFromNet(callback != null ? callback : new UidCallback() {
                @Override
                public void onResult(Long uid) {

                }
            });
        }
    }

    // 保存uid
    public static synchronized void saveUid(Long uid) {
        // reportUpdateUidEvent reads the stored uid to compare old and new, so it must run before
        // the write below. Run after the write, the old and new values would match for any
        // non-null uid, and no change would ever be reported.
        synchronized (UidCache.class) {
            Logger.log(TAG, "save uid in sp " + uid);
            // 数据上报
            reportUpdateUidEvent(uid);

            // Removing the key, rather than storing a sentinel, makes readCachedUid return null
            // afterwards.
            if (uid != null) {
                SpUtils.getInstance().putLong("lg_sdk_uid_local_sp", uid);
            } else {
                SpUtils.getInstance().remove("lg_sdk_uid_local_sp");
            }

            // 更新公参
            updateUidHeaders(uid);
        }
    }

    // 清空uid
    public static synchronized void clearUid() {
        // saveUid(null) reports a change to an empty value, removes the stored key and blanks the
        // headers. The fetch that follows runs asynchronously; if it returns a uid, saveUid stores
        // it even though the callback here does nothing.
        saveUid(null);
        // 重新请求一次uid
        fetchUidFromNet(new UidCallback() {
            @Override
            public void onResult(Long uid) {

            }
        });
    }

    /**
     * Sends the request through NetHelper with app_id and device_id as parameters. The result
     * arrives later on the callback, after the caller's lock has been released.
     */
    private static void fetchUidFromNet(final UidCallback callback) {
        Downloader uidDownloader = NetHelper.getDownloader(HostConstants.buildUrl("/game_sdk/light_game/device_user"))
                .addParam("app_id", AppIdManager.getLgAppId())
                .addParam("device_id", AppLogManager.getInstance().getDid());
        uidDownloader.enqueue(new Callback<JSONObject, Downloader>() {
            @Override
            public void onSuccess(Downloader request, ApiResult<JSONObject, Downloader> response) {

                super.onSuccess(request, response);
                // The whole success path, including saveUid, is inside this null check. That is
                // why both callers pass a non-null callback.
                if (callback != null) {
                    Long uid = null;
                    try {
                        // If "data" is missing, data is null and data.has throws. A non-numeric
                        // uid makes getLong throw. In both cases the Throwable is caught, uid
                        // stays null, and the caller receives null.
                        JSONObject data = response.data.optJSONObject("data");
                        if (data.has("uid")) {
                            uid = data.getLong("uid");
                        }
                    } catch (Throwable e) {
                        Logger.log(TAG, "uid get from net success " + Log.getStackTraceString(e));
                    }
                    if (uid == null) {
                        Logger.log(TAG, "uid get from net error uid is null ");
                        callback.onResult(null);
                    } else {
                        Logger.log(TAG, "uid get from net success " + uid);
                        reportGetUidEvent(uid, "net");

                        // The callback runs before saveUid. Code inside it that calls
                        // readCachedUid still sees the previous stored value and headers.
                        callback.onResult(uid);
                        saveUid(uid);
                    }

                }
            }

            @Override
            public void onFailure(Downloader request, ApiResult<JSONObject, Downloader> response) {
                super.onFailure(request, response);
                Logger.log(TAG, "uid get from net error " + response.getMessage());
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * A uid is written as a decimal string; for example, 123 becomes "123" in all three stores.
     * For null, the AppLog common header is removed while the other two stores get an empty
     * string.
     */
    private static void updateUidHeaders(Long uid) {
        if (uid == null) {
            Logger.log(TAG, "remove uid header");
            AppLogHeaderHelper.removeCommonHeader("lg_sdk_platform_uid");
            NetHelper.putParam("lg_sdk_platform_uid", "");
            EventHeader.getInstance().put("lg_sdk_platform_uid", "");
        } else {
            Logger.log(TAG, "add uid header " + uid);
            AppLogHeaderHelper.setCommonHeader("lg_sdk_platform_uid", uid + "");
            NetHelper.putParam("lg_sdk_platform_uid", uid + "");
            EventHeader.getInstance().put("lg_sdk_platform_uid", uid + "");
        }
    }

    /**
     * Null uids are skipped. from is "cache" or "net", and any error while building or sending the
     * event is ignored.
     */
    private static void reportGetUidEvent(Long uid, String from) {
        Logger.log(TAG, "uid get event uid " + uid + " from " + from);
        if (uid == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "get");
            jsonObject.put("uid", uid + "");
            jsonObject.put("from", from);
            AppLog.onEventV3("lg_uid_event", jsonObject);
        } catch (Throwable e) {
            // 忽略上报异常
        }
    }

    private static void reportUpdateUidEvent(Long newUid) {
        Long oldUid = readCachedUid();
        Logger.log(TAG, "uid update event oldUid = " + oldUid + " newUid = " + newUid);

        // The event is skipped only when both values are non-null and equal. Old 5 with new 5
        // sends nothing, and old null with new 7 sends oldUid "" and newUid "7". A null-to-null
        // save still sends an event with both fields empty.
        if (newUid != null && oldUid != null && newUid.equals(oldUid)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "update");
            jsonObject.put("oldUid", (oldUid == null) ? "" : (oldUid + ""));
            jsonObject.put("newUid", (newUid == null) ? "" : (newUid + ""));
            AppLog.onEventV3("lg_uid_event", jsonObject);
        } catch (Throwable e) {
            // 忽略上报异常
        }
    }
}
