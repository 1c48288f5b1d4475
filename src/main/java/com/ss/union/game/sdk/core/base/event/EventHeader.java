/*
 * Collects app, device and SDK fields into one shared JSON header that DefaultEventSink attaches
 * to each posted event. init fills app info first and stops if that fails. It adds device info
 * only after the core SDK reports a successful init, then adds SDK info and the signature hash.
 * The header is marked initialized only when bd_did, install_id and device_brand are all
 * non-empty. bd_did and install_id come only from setBdDid, setInstallId or put, so they must be
 * set before init can succeed.
 */
package com.ss.union.game.sdk.core.base.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ss.union.game.sdk.common.util.AppInfoUtils;
import com.ss.union.game.sdk.common.util.CommonUtils;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.HashUtils;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.StringUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.v.core.VGameCore;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EventHeader {
    private static final String PACKAGE = "package";
    private static final String APP_VERSION = "app_version";
    private static final String VERSION_CODE = "version_code";
    private static final String DISPLAY_NAME = "display_name";
    private static final String CHANNEL = "channel";
    private static final String ONLINE_APPID = "online_appid";
    private static final String BD_DID = "bd_did";
    private static final String INSTALL_ID = "install_id";
    private static final String DEVICE_BRAND = "device_brand";
    private static final String DEVICE_MODEL = "device_model";
    private static final String OS = "os";
    private static final String OS_VERSION = "os_version";
    private static final String OS_API = "os_api";
    private static final String DISPLAY_DENSITY = "display_density";
    private static final String DENSITY_DPI = "density_dpi";
    private static final String RESOLUTION = "resolution";
    private static final String UDID = "udid";
    private static final String OPENUDID = "openudid";
    private static final String BUILD_SERIAL = "build_serial";
    private static final String LANGUAGE = "language";
    private static final String TIMEZONE = "timezone";
    private static final String ACCESS = "access";
    private static final String MC = "mc";
    private static final String CARRIER = "carrier";

    private static final String SDK_TYPE = "sdk_type";
    private static final String SDK_VERSION_NAME = "sdk_version_name";
    private static final String IS_ADULT = "is_adult";
    private static final String ACCOUNT_TYPE = "account_type";
    private static final String CLIENTUDID = "clientudid";
    private static final String ROM = "rom";
    private static final String OAID = "oaid";
    private static final String TT_VERSION = "tt_version";
    private static final String DY_VERSION = "dy_version";
    private static final String APPLOG_VERSION = "applog_version";


    private static final String SDK_VERSION = "sdk_version";
    private static final String AD_SDK_VERSION = "ad_sdk_version";
    private static final String LOCAL_APP_ID = "local_app_id";
    private static final String SIG_HASH = "sig_hash";
    private static final String OPEN_ID = "open_id";
    @Deprecated
    private static final String AID = "aid";

    /**
     * One mutable object shared by the process. init, the setters and put all write into it, and
     * getHeader returns this field itself.
     */
    private volatile JSONObject header = new JSONObject();
    /**
     * Assigned only by init, to the result of hasRequiredIds. DefaultEventSink calls init again on
     * each post while this is false.
     */
    private volatile boolean initialized = false;

    private static EventHeader INSTANCE = new EventHeader();

    private int getDensityDpi(Context c) {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        return displayMetrics.densityDpi;
    }

    // Falls back to the stored value when the given one is empty, and stores a new non-empty value
    private String getCachedValue(String value, String key) {
        String cached = HeaderStorage.readValue(key);
        if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(cached)) {
            return cached;
        }
        if (!TextUtils.isEmpty(value) && !TextUtils.equals(value, cached)) {
            HeaderStorage.writeValue(key, value);
        }
        // Example: an empty value with "aa" cached returns "aa". A value of "bb" with "aa" cached
        // stores and returns "bb". A null value with nothing cached returns an empty string.
        return value == null ? "" : value;
    }

    /**
     * Returns false on any exception, such as a package lookup failure. Fields written before the
     * failure stay in the header, and init then stops before any device or SDK fields are added.
     */
    private boolean fillAppInfo(JSONObject header, Context c) {

        try {
            String packageName = c.getPackageName();
            header.put(PACKAGE, packageName);
            header.put(OS, "Android");
            header.put(OS_VERSION, Build.VERSION.RELEASE);
            // Flags of 0 are enough because only versionName and versionCode are read.
            PackageInfo packageInfo = c.getPackageManager().getPackageInfo(packageName, 0);
            header.put(APP_VERSION, packageInfo.versionName);
            int versionCode = packageInfo.versionCode;
            header.put(VERSION_CODE, versionCode);

            String appName = AppInfoUtils.getAppDisplayName();
            header.put(DISPLAY_NAME, appName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String getDensityName(Context c) {
        // Maps densityDpi to a bucket using the platform thresholds of 160, 240, 320, 480 and 640.
        // A value equal to a threshold falls in the higher bucket, so 320 gives xhdpi and 440
        // gives xxhdpi.
        int density = c.getResources().getDisplayMetrics().densityDpi;
        if (density < DisplayMetrics.DENSITY_MEDIUM) {
            return "ldpi";
        } else if (density < DisplayMetrics.DENSITY_HIGH) {
            return "mdpi";
        } else if (density < DisplayMetrics.DENSITY_XHIGH) {
            return "hdpi";
        } else if (density < DisplayMetrics.DENSITY_XXHIGH) {
            return "xhdpi";
        } else if (density < DisplayMetrics.DENSITY_XXXHIGH) {
            return "xxhdpi";
        } else {
            return "xxxhdpi";
        }
    }

    //设备信息
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void fillDeviceInfo() {
        Context c = ContextProvider.getContext();
        try {
            header.put(OS_API, Build.VERSION.SDK_INT);
            header.put(DEVICE_MODEL, Build.MODEL);
            DisplayMetrics metrics = c.getResources().getDisplayMetrics();
            header.put(DISPLAY_DENSITY, getDensityName(c));
            header.put(DENSITY_DPI, metrics.densityDpi);
            // Written as height then width, for example 2340x1080 on a portrait screen.
            header.put(RESOLUTION, metrics.heightPixels + "x" + metrics.widthPixels);
            // The brand is lowercased for device_brand and also stored unchanged under brand
            // further down. device_brand is one of the three fields init needs before it marks the
            // header initialized.
            header.put(DEVICE_BRAND, Build.BRAND.toLowerCase());
            header.put(BUILD_SERIAL, Build.SERIAL);
        } catch (Exception e) {

        }


        try {
            // Language:
            Locale locale = c.getResources().getConfiguration().locale;
            String lang = locale.getLanguage();
            if (!StringUtils.isEmpty(lang)) {
                header.put(LANGUAGE, lang);
            }
            // The MAC address goes through getCachedValue, so a value read once is persisted and
            // reused when a later read comes back empty.
            String mc = getCachedValue(CommonUtils.getMacAddress(), HeaderStorage.MAC_ADDR_KEY);
            if (!StringUtils.isEmpty(mc)) {
                header.put(MC, mc);
            }
            int rawOffset = TimeZone.getDefault().getRawOffset();
            // Integer division by one hour truncates toward zero, so +5:30 gives 5 and -3:30 gives
            // -3. The result is then clamped to -12..12, so a +13 or +14 zone is reported as 12.
            int timezone = rawOffset / 3600000;
            if (timezone < -12) {
                timezone = -12;
            } else if (timezone > 12) {
                timezone = 12;
            }
            header.put(TIMEZONE, timezone);
            String access = CommonUtils.getNetworkType();
            if (access != null) {
                header.put(ACCESS, access);
            }
        } catch (Exception e) {
        }

        // The IMEI and the carrier are read in separate try blocks, so failing to read one leaves
        // the other usable. Each is written below only if non-empty.
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            assert tm != null;
            imei = tm.getDeviceId();
        } catch (Exception ex) {
            EventLogger.info("failed to get imei: " + ex.getMessage());
        }

        String carrier = null;

        try {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            assert tm != null;
            carrier = tm.getNetworkOperatorName();
        } catch (Exception ex) {
            EventLogger.error("failed to getNetworkOperatorName: ", ex);
        }
        // rom is the incremental build string, prefixed with MIUI- when DeviceUtils.isMiui() is
        // true. It is written only if something was appended.
        StringBuilder romSb = new StringBuilder();
        try {
            if (DeviceUtils.isMiui()) {
                romSb.append("MIUI").append("-");
            }
            romSb.append(Build.VERSION.INCREMENTAL);
        } catch (Throwable ignored) {
        }
        // These two lookups run outside any try block. The ids they return are written below only
        // when non-empty.
        String openUdid = UdidProvider.getOpenUdid(c);
        String clientUdid = UdidProvider.getClientUdid(c);
        try {
            if (!StringUtils.isEmpty(imei)) {
                header.put(UDID, imei);
            }
            if (!StringUtils.isEmpty(carrier)) {
                header.put(CARRIER, carrier);
            }
            if (!StringUtils.isEmpty(clientUdid)) {
                header.put(CLIENTUDID, clientUdid);
            }
            if (!StringUtils.isEmpty(openUdid)) {
                header.put(OPENUDID, openUdid);
            }
            String brand = Build.BRAND;
            if (!StringUtils.isEmpty(brand)) {
                header.put("brand", brand);
            }
            if (romSb.length() > 0) {
                header.put(ROM, romSb.toString());
            }
        } catch (JSONException e) {
            EventLogger.error("prepareUDID exception: ", e);
        }
    }

    /**
     * Hashes the first signing certificate to hex and stores it as sig_hash. Missing package info,
     * an empty signature array or a null first entry leaves the field unset.
     */
    private void fillSignature(Context c) {
        try {
            PackageInfo info =
                    c.getPackageManager().getPackageInfo(
                            c.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            if (info == null || info.signatures == null || info.signatures.length < 1)
                return;
            Signature sig = info.signatures[0];
            if (sig == null)
                return;
            String hash = HashUtils.toHexString(sig.toByteArray());
            if (hash != null) {
                header.put(SIG_HASH, hash);
            }
        } catch (Exception ex) {
            EventLogger.error("failed to get package signature: ", ex);
        }
    }

    /**
     * Writes fixed SDK identifiers and version literals, then adds the signature hash unless the
     * device is an emulator. A JSON error skips the remaining fixed fields but not the signature
     * step.
     */
    private void fillSdkInfo() {
        Context c = ContextProvider.getContext();
        try {
            header.put(LOCAL_APP_ID, AppIdManager.getLgAppId());
            header.put(SDK_TYPE, "lg_sdk");
            header.put(CHANNEL, ConfigManager.AppInfoConfig.getAppChannel());
            header.put(SDK_VERSION, 1460);
            header.put(SDK_VERSION_NAME, "1.4.6.0");
            header.put(AD_SDK_VERSION, "null");
            header.put(DY_VERSION, "0.0.1.3");
            header.put(APPLOG_VERSION, "6.10.1");
        } catch (JSONException e) {
            EventLogger.warn("initAppInfo fail:", e);
        }
        if (!DeviceUtils.isEmulator(c)) {
            fillSignature(c);
        }
    }

    public static EventHeader getInstance() {
        return INSTANCE;
    }

    public JSONObject getHeader() {
        return header;
    }

    /**
     * Prefers the openudid already written by fillDeviceInfo. It falls back to UdidProvider when
     * the header has none, for example before init or when device info was skipped.
     */
    public String getOpenUdid(Context c) {
        // Try get openudid from header
        String openUdid = header.optString(OPENUDID);
        if (!TextUtils.isEmpty(openUdid)) {
            return openUdid;
        }

        return UdidProvider.getOpenUdid(c);
    }

    /**
     * Returns false early if app info cannot be read, leaving initialized unchanged. Otherwise it
     * returns the result of hasRequiredIds. Repeated calls overwrite the same keys in place.
     */
    public boolean init() {
        Context context = ContextProvider.getContext();
        if (!fillAppInfo(header, context)) {
            EventLogger.error("header初始化，请求必要的版本号信息失败", null);
            return false;
        }

        //引擎初始化成功后才填充设备信息
        if (VGameCore.isSdkInitSuccess()) {
            fillDeviceInfo();
        }
        fillSdkInfo();

        prepare();

        initialized = hasRequiredIds();

        if (!initialized) {
            EventLogger.error("header初始化，请求必要参数did｜iid失败", null);
        } else {
            EventLogger.info("header初始化成功");
        }
        return initialized;
    }

    /**
     * optString yields an empty string for an absent key, so a missing field counts as empty here.
     */
    private boolean hasRequiredIds() {
        return !TextUtils.isEmpty(header.optString(BD_DID)) &&
                !TextUtils.isEmpty(header.optString(INSTALL_ID)) &&
                !TextUtils.isEmpty(header.optString(DEVICE_BRAND));
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Writes any string field into the shared header. A JSONException is only printed.
     */
    public void put(String key, String value) {
        try {
            header.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void prepare() {

    }


    public void setAdult(boolean isAdult) {
        try {
            // Stored as 1 or 0 rather than as a JSON boolean, matching setOpenIdInfo.
            header.put(IS_ADULT, isAdult ? 1 : 0);
        } catch (Exception e) {

        }
    }

    public void setBdDid(String did) {
        try {
            header.put(BD_DID, did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setInstallId(String installId) {
        try {
            header.put(INSTALL_ID, installId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOaid(String oaid) {
        try {
            header.put(OAID, oaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOnlineAppId(String appId) {
        try {
            header.put(ONLINE_APPID, appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three fields are written in order. An exception partway through leaves the earlier ones
     * set and is swallowed.
     */
    public void setOpenIdInfo(String openId, String accountType, boolean isAdult) {
        try {
            header.put(OPEN_ID, openId);
            header.put(ACCOUNT_TYPE, accountType);
            header.put(IS_ADULT, isAdult ? 1 : 0);
        } catch (Exception e) {

        }
    }

    /**
     * Persists header values in the lg_event_header_stats preferences store. readValue returns an
     * empty string for a key that was never written.
     */
    private static class HeaderStorage {
        private static final String STORAGE_NAME = "lg_event_header_stats";
        private static final String MAC_ADDR_KEY = "mac_addr";

        private static String readValue(String key) {
            return SpUtils.getInstance(STORAGE_NAME).getString(key, "");
        }

        private static void writeValue(String key, String value) {
            SpUtils.getInstance(STORAGE_NAME).putString(key, value);
        }
    }
}
