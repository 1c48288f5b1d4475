// Stand-in for the maker's analytics SDK (not served here): ids made on the device and kept in its
// preferences, observers told when they are ready, events and header fields kept in memory.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final List<IDataObserver> observers = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> headers = new ConcurrentHashMap<>();
    private static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private static volatile String did, iid, ssid;

    public static void init(Context context, InitConfig config) {
        SharedPreferences sp = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        // The real AppLog gets the device and install ids from its register server; this stub
        // makes them on the device at once.
        did = id(sp, "device_id");
        iid = id(sp, "install_id");
        ssid = UUID.randomUUID().toString();
        headers.put("aid", config.aid);
        headers.put("channel", config.channel);
        for (IDataObserver o : observers) o.onIdLoaded(did, iid, ssid);
    }

    // A numeric id made once on this device and kept.
    private static String id(SharedPreferences sp, String key) {
        String v = sp.getString(key, null);
        if (v == null) {
            v = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            sp.edit().putString(key, v).apply();
        }
        return v;
    }

    public static String getDid() { return did; }

    public static String getIid() { return iid; }

    public static String getSsid() { return ssid; }

    // No user is set through this stand-in.
    public static String getUserUniqueID() { return null; }

    public static String getUserID() { return null; }

    public static void addDataObserver(IDataObserver observer) { observers.add(observer); }

    // No OAID provider on this device, so the observer is never called.
    public static void setOaidObserver(IOaidObserver observer) { }

    public static void setHeaderInfo(Map<String, Object> info) { headers.putAll(info); }

    public static void removeHeaderInfo(String key) { headers.remove(key); }

    public static void onEventV3(String event, JSONObject params) {
        try {
            events.add(new JSONObject().put("event", event).put("params", params).put("header", new JSONObject(headers)));
        } catch (Exception ignored) {
        }
    }

    public static void onResume(Activity activity) {
        onEventV3("launch", null);
    }
}
