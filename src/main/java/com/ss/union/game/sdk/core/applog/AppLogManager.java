/*
 * Wraps the AppLog analytics library behind AppLogService. init configures and starts AppLog, the
 * event methods forward to it, and the update methods send user or device adult status as one
 * nested header. Two inner observers receive AppLog callbacks, pass the work to ThreadUtils.post,
 * and then notify the registered listeners. ID and OAID listeners fire once: each one is notified
 * when the device ID and install ID are both non-empty, or when an OAID is known, and is then
 * dropped. A listener that registers after that point is called during its own registration. A/B
 * config listeners stay registered until someone removes them.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppLogManager implements AppLogService {
    private static final String HEADER_KEY = "lgsdk_header";

    private static final String LOCAL_APP_ID_KEY = "local_app_id";
    private static final String IS_ADULT_KEY = "is_adult";
    private static final String OPEN_ID_KEY = "open_id";

    /**
     * Created eagerly as the single instance, so every caller of getInstance shares the listener
     * lists and the cached OAID below.
     */
    private static AppLogManager INSTANCE = new AppLogManager();
    /**
     * These lists hold listeners that have not fired yet; notifyIdListeners and
     * notifyOaidListeners empty them after each notification.
     */
    private final List<AppLogIdUpdateListener> idUpdateListeners = new ArrayList<>();
    private final List<AppLogOaidListener> oaidListeners = new ArrayList<>();

    /**
     * Unlike the two lists above, this list is never cleared by a notification, so its entries
     * receive every A/B config delivery.
     */
    private final List<AppLogAbConfigGetListener> abConfigListeners = new ArrayList<>();

    /**
     * Holds the last non-empty OAID seen by AppLogOaidObserver, so a listener registered later
     * gets it at once; it is null until the first OAID arrives.
     */
    private String oaid;

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    @Override
    public String getVersion() {
        // Returns a fixed string instead of asking AppLog for its version.
        return "6.10.1";
    }

    @Override
    public String getDid() {
        return AppLog.getDid();
    }

    @Override
    public String getIid() {
        return AppLog.getIid();
    }

    @Override
    public String getUserID() {
        return AppLog.getUserID();
    }

    /**
     * Builds an InitConfig with A/B testing and auto-start turned on and play sessions as
     * requested, then starts AppLog. Any exception is logged and swallowed, so callers never see a
     * failure from this method.
     */
    @Override
    public void init(Context context, String appId, String appLogChannel, boolean enablePlaySession) {
        try {
            Logger.info("appLog init() -- start：" + appId + ",appLogChannel:" + appLogChannel + ",enablePlaySession:" + enablePlaySession);
            InitConfig config = new InitConfig(appId, appLogChannel);
            config.setEnablePlay(enablePlaySession);
            config.setAbEnable(true);
            config.setAutoStart(true);
            // This empty logger discards AppLog's own log output.
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable e) {

                }
            });

            // The observers are attached before AppLog.init is called, so they are in place before
            // the library starts.
            AppLog.addDataObserver(new AppLogDataObserver());
            AppLog.setOaidObserver(new AppLogOaidObserver());
            AppLog.init(context, config);
            Logger.info("appLog init() -- done");
        } catch (Exception e) {
            Logger.error(e, "appLog init fail");
        }
    }


    @Override
    public void onEventV3(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }

    /**
     * Parses jsonStr first. If parsing fails, the event is logged and dropped, and it is never
     * sent with empty params.
     */
    @Override
    public void onEventV3(String eventName, String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception e) {
            Logger.error(e, "onEventV3 StringToJSONObject fail:eventName:" + eventName + "extra:" + jsonStr);
            return;
        }
        AppLog.onEventV3(eventName, jsonObject);
    }


    /**
     * Null listeners are ignored here, unlike in the ID and OAID registration methods.
     */
    @Override
    public void registerAbConfigGetListener(AppLogAbConfigGetListener listener) {
        if (listener == null) {
            return;
        }
        abConfigListeners.add(listener);
    }

    /**
     * Notifies at once if AppLog already has both IDs. That call fires and clears every pending
     * listener, not only the new one.
     */
    @Override
    public void registerIdUpdateListener(AppLogIdUpdateListener listener) {
        idUpdateListeners.add(listener);
        if (!TextUtils.isEmpty(AppLog.getDid())
                && !TextUtils.isEmpty(AppLog.getIid())) {
            notifyIdListeners();
        }
    }

    /**
     * If an OAID is already cached, every pending OAID listener fires and is removed, including
     * listeners added earlier.
     */
    @Override
    public void registerOaidListener(AppLogOaidListener listener) {
        oaidListeners.add(listener);
        if (!TextUtils.isEmpty(oaid)) {
            notifyOaidListeners(oaid);
        }
    }

    @Override
    public void unRegisterAbConfigGetListener(AppLogAbConfigGetListener listener) {
        if (listener == null) {
            return;
        }
        abConfigListeners.remove(listener);
    }

    @Override
    public void unRegisterIdUpdateListener(AppLogIdUpdateListener listener) {
        idUpdateListeners.remove(listener);
    }

    @Override
    public void unRegisterOaidListener(AppLogOaidListener listener) {
        oaidListeners.remove(listener);
    }

    /**
     * 用户信息同步至AppLog
     *
     * @param uid        用户openId
     * @param isAdult    是否成年
     * @param localAppId 应用ID
     */
    @Override
    public void updateUserInfo(String uid, String token, boolean isAdult, String localAppId) {
        // Example: uid "u1", isAdult true and localAppId "7" send
        // {"lgsdk_header":{"open_id":"u1","is_adult":1,"local_app_id":"7"}}. An empty or null uid
        // leaves out open_id.
        try {
            JSONObject header = new JSONObject();
            if (!TextUtils.isEmpty(uid)) {
                header.put(OPEN_ID_KEY, uid);
            }
            header.put(IS_ADULT_KEY, isAdult ? 1 : 0);
            header.put(LOCAL_APP_ID_KEY, localAppId);
            Map<String, Object> headerMap = new HashMap<>();
            headerMap.put(HEADER_KEY, header);
            AppLog.setHeaderInfo(headerMap);
        } catch (Throwable e) {
            Logger.error(e, "用户成年信息AppLog同步失败");
        }
    }

    /**
     * 设备信息同步至AppLog
     *
     * @param isAdult   设备是否成年
     * @param localAppId 应用ID
     */
    @Override
    public void updateDeviceAdultInfo(boolean isAdult, String localAppId) {
        // Uses the same header shape as updateUserInfo but never carries open_id; a false isAdult
        // is sent as is_adult 0.
        try {
            JSONObject header = new JSONObject();
            header.put(IS_ADULT_KEY, isAdult ? 1 : 0);
            header.put(LOCAL_APP_ID_KEY, localAppId);
            Map<String, Object> headerMap = new HashMap<>();
            headerMap.put(HEADER_KEY, header);
            AppLog.setHeaderInfo(headerMap);
        } catch (Throwable e) {
            Logger.error(e, "设备成年信息AppLog同步失败");
        }
    }

    private void notifyIdListeners() {
        if (idUpdateListeners != null && idUpdateListeners.size() > 0) {
            // Copies the list and then clears it before calling out, so each listener fires once
            // and the loop runs over a snapshot. The IDs are read from AppLog at call time, not
            // taken from the observer callback.
            AppLogIdUpdateListener[] array = idUpdateListeners.toArray(new AppLogIdUpdateListener[0]);
            idUpdateListeners.clear();
            for (AppLogIdUpdateListener listener : array) {
                listener.onIdChanged(AppLog.getDid(), AppLog.getIid());
            }
        }
    }

    private void notifyOaidListeners(String oaid) {
        if (oaidListeners != null && oaidListeners.size() > 0) {
            // Uses the same copy-then-clear pattern, so each OAID listener receives one value and
            // is then removed.
            AppLogOaidListener[] array = oaidListeners.toArray(new AppLogOaidListener[0]);
            oaidListeners.clear();
            for (AppLogOaidListener listener : array) {
                listener.onOaidLoaded(oaid);
            }
        }
    }

    /**
     * Receives AppLog ID and A/B config callbacks. The ID work is posted through ThreadUtils and
     * checks AppLog's getters again, so no one is notified until did and iid are both non-empty.
     */
    class AppLogDataObserver implements IDataObserver {

        @Override
        public void onIdLoaded(String did, String iid, String ssid) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("onIdLoaded did:" + did + " iid:" + iid + " ssid:" + ssid);
                    if (!TextUtils.isEmpty(AppLog.getDid())
                            && !TextUtils.isEmpty(AppLog.getIid())) {
                        notifyIdListeners();
                    }
                }
            });
        }

        /**
         * Runs whether or not changed is true. ID listeners were cleared at their first
         * notification, so only listeners registered since then hear about new IDs.
         */
        @Override
        public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("changed: " + changed + " onIdChanged did:" + oldDid + " newDid:" + newDid + " iid:" + oldIid + " newIid:" + newIid + " ssid:" + oldSsid + " newSsid:" + newSsid);
                    if (!TextUtils.isEmpty(AppLog.getDid())
                            && !TextUtils.isEmpty(AppLog.getIid())) {
                        notifyIdListeners();
                    }
                }
            });
        }

        @Override
        public void onRemoteConfigGet(boolean changed, JSONObject config) {

        }

        @Override
        public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    dispatchAbConfig(changed, abConfig);
                }
            });
        }

        /**
         * A null config is skipped. Otherwise every registered listener gets the changed flag and
         * the config converted to a string with toString.
         */
        private void dispatchAbConfig(boolean changed, JSONObject abConfig) {
            if (abConfig == null) {
                return;
            }
            for (AppLogAbConfigGetListener listener : abConfigListeners) {
                listener.onRemoteAbConfigGet(changed, abConfig.toString());
            }
        }

        @Override
        public void onAbVidsChange(String vids, String extVids) {

        }
    }

    /**
     * Receives the OAID from AppLog and, through ThreadUtils.post, caches it and passes it to the
     * OAID listeners.
     */
    class AppLogOaidObserver implements IOaidObserver {

        @Override
        public void onOaidLoaded(Oaid oaid) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    handleOaid(oaid);
                }
            });
        }

        private void handleOaid(Oaid oaid) {
            Logger.info("oaid: " + oaid.id);
            // An empty id neither replaces the cached value nor notifies anyone.
            if (!TextUtils.isEmpty(oaid.id)) {
                AppLogManager.this.oaid = oaid.id;
                notifyOaidListeners(oaid.id);
            }
        }
    }
}
