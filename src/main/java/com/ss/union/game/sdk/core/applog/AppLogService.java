/*
 * Interface for the analytics layer. It has one init call taking an app id, a channel and a
 * play-session flag, and reports events given either as a JSON object or as JSON text. It also has
 * id getters, add and remove pairs for the three listener types, and updates of the adult flag for
 * a user or for the device.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;

import org.json.JSONObject;

public interface AppLogService {
    String getVersion();

    String getDid();

    String getIid();

    String getUserID();

    void init(Context context, String appId, String appLogChannel, boolean enablePlaySession);

    void onEventV3(String event, JSONObject params);

    void onEventV3(String eventName, String jsonStr);

    void registerAbConfigGetListener(AppLogAbConfigGetListener listener);

    void registerIdUpdateListener(AppLogIdUpdateListener listener);

    void registerOaidListener(AppLogOaidListener listener);

    void unRegisterAbConfigGetListener(AppLogAbConfigGetListener listener);

    void unRegisterIdUpdateListener(AppLogIdUpdateListener listener);

    void unRegisterOaidListener(AppLogOaidListener listener);

    void updateUserInfo(String uid, String token, boolean isAdult, String localAppId);

    void updateDeviceAdultInfo(boolean isAdult, String localAppId);
}
