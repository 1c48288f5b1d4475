/*
 * Turns the SDK settings reply into one object made of typed sections. fromJson checks the
 * top-level status and server_timestamp, then takes the "data" object and passes that same object
 * to each section's parse. Each section reads its own key and keeps its constructor defaults when
 * that key is absent. The private constructor creates every section, so the section fields of any
 * object fromJson returns are non-null. A failed reply, a missing data object or any exception
 * gives null instead of a half-filled object.
 */
package com.ss.union.game.sdk.core.base.init.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏SDK通用设置
 */
public class GameSDKOption {

    /**
     * 状态码，0-【success】，其他值解析失败
     */
    private int status;
    /**
     * 服务器时间戳，缺省为本地当前时间
     */
    private long serverTimestamp;

    /**
     * 录屏开关
     */
    public RecordScreenSwitch recordScreenSwitch;
    /**
     * mv开关
     */
    public MvSwitch mvSwitch;
    /**
     * 视频分享及编辑配置
     */
    public VideoConfig videoConfig;
    public ShareVideos shareVideos;

    public SplashAd splashAd;

    public ZenvaRioConfig zenvaRioConfig;

    public VappConfig vappConfig;

    public UpgradeConfig upgradeConfig;

    public AgeTips ageTips;

    public OtherConfig otherConfig;

    private GameSDKOption() {
        status = -1;
        recordScreenSwitch = new RecordScreenSwitch();
        mvSwitch = new MvSwitch();
        videoConfig = new VideoConfig();
        shareVideos = new ShareVideos();
        splashAd = new SplashAd();
        zenvaRioConfig = new ZenvaRioConfig();
        vappConfig = new VappConfig();
        upgradeConfig = new UpgradeConfig();
        ageTips = new AgeTips();
        otherConfig = new OtherConfig();
    }

    /**
     * Returns null in four cases: json is null (the NullPointerException from optInt is caught
     * below), status is missing or not 0, data is absent, or a section parse throws. Example:
     * {"status":0,"data":{}} gives an object with every section at its defaults and
     * serverTimestamp set to the local clock.
     */
    public static GameSDKOption fromJson(JSONObject json) {
        try {
            GameSDKOption gameSDKOption = new GameSDKOption();
            //noinspection DataFlowIssue
            gameSDKOption.status = json.optInt("status", -1);
            // Status is checked before anything else, so a failed reply is never partly parsed; a
            // reply with no status reads as -1 and is rejected.
            if (gameSDKOption.status != 0) {
                return null;
            }
            // When the reply has no server_timestamp, the local time at parse is stored instead.
            gameSDKOption.serverTimestamp = json.optLong("server_timestamp", System.currentTimeMillis());

            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return null;
            }

            // Each section reads only its own key of data and writes only its own fields, so these
            // calls don't depend on each other's order.
            gameSDKOption.recordScreenSwitch.parse(data);
            gameSDKOption.mvSwitch.parse(data);
            gameSDKOption.videoConfig.parse(data);
            gameSDKOption.shareVideos.parse(data);
            gameSDKOption.splashAd.parse(data);
            gameSDKOption.zenvaRioConfig.parse(data);
            gameSDKOption.vappConfig.parse(data);
            gameSDKOption.upgradeConfig.parse(data);
            gameSDKOption.ageTips.parse(data);
            gameSDKOption.otherConfig.parse(data);
            return gameSDKOption;
        } catch (Throwable ignored) {
        }
        return null;
    }


    /**
     * Unlike the other sections, this one uses the capitalised key "OtherConfig". shouldPanic
     * stays false unless that object holds should_panic set to true.
     */
    public static class OtherConfig {
        private static final String configKey = "OtherConfig";

        public boolean shouldPanic;

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject other = json.optJSONObject(configKey);
                if (other != null) {
                    shouldPanic = other.optBoolean("should_panic", false);
                }
            }
        }

    }


    /**
     * Reads a plain string at the top level of data, not a nested object. text is null until parse
     * runs and "" when age_tips is absent.
     */
    public static class AgeTips {

        public String text;


        void parse(JSONObject json) {
            if (json != null) {
                text = json.optString("age_tips", "");
            }
        }
    }


    /**
     * When upgrade_config is absent, every field keeps its Java default (null or false). Inside
     * the object, a missing key gives "" or false. AppUpgradeInit skips its prompt when url is
     * empty.
     */
    public static class UpgradeConfig {
        private static final String configKey = "upgrade_config";

        public static final String apkUrlKey = "ApkUrl";
        public static final String landingPageKey = "LandingPage";

        public String upgradeType;
        public String info;
        public String version;
        public String url;
        public boolean forced;

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject data = json.optJSONObject(configKey);
                if (data != null) {
                    info = data.optString("info", "");
                    version = data.optString("version", "");
                    upgradeType = data.optString("upgrade_type", "");
                    url = data.optString("url", "");
                    forced = data.optBoolean("is_forced", false);
                }
            }
        }
    }

    /**
     * Keys missing inside vapp_config give false for show and "" for the two strings, because the
     * no-fallback opt calls are used.
     */
    public static class VappConfig {
        private static final String configKey = "vapp_config";

        // 是否展示
        public boolean show;
        // 跳转链接
        public String clickUrl;
        // 图标
        public String icon;

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject data = json.optJSONObject(configKey);
                if (data != null) {
                    show = data.optBoolean("show");
                    clickUrl = data.optString("click_url");
                    icon = data.optString("icon");
                }
            }
        }

    }

    /**
     * enabled starts false, and parse passes the current value as the fallback, so a missing
     * anti_addiction_enable key leaves it unchanged.
     */
    public static class ZenvaRioSwitch {
        public boolean enabled = false;

        void parse(JSONObject json) {
            if (json != null) {
                enabled = json.optBoolean("anti_addiction_enable", enabled);
            }
        }
    }

    /**
     * 防沉迷实名认证配置
     * 分别对应：账号认证弹窗、设备认证弹窗、交易防沉迷开关
     */
    public static class ZenvaRioConfig {
        private static final String configKey = "anti_addiction_config";

        // 账号防沉迷实名认证弹窗
        public IdentifyPopupConfig accountConfig;
        // 设备防沉迷实名认证弹窗
        public IdentifyPopupConfig deviceConfig;
        // 交易防沉迷开关
        public ZenvaRioSwitch tradeConfig;

        public ZenvaRioConfig() {
            accountConfig = new IdentifyPopupConfig();
            deviceConfig = new IdentifyPopupConfig();
            tradeConfig = new ZenvaRioSwitch();
        }

        /**
         * The three nested optJSONObject calls may return null. Each sub-config's parse ignores
         * null, so a missing account_config, device_config or trade_config keeps that part at its
         * defaults.
         */
        public void parse(JSONObject json) {
            if (json != null) {
                JSONObject zenvaRio = json.optJSONObject(configKey);
                if (zenvaRio != null) {
                    accountConfig.parse(zenvaRio.optJSONObject("account_config"));
                    deviceConfig.parse(zenvaRio.optJSONObject("device_config"));
                    tradeConfig.parse(zenvaRio.optJSONObject("trade_config"));
                }
            }
        }
    }

    /**
     * Defaults are show true and closable false. The settings sit one level deeper, under
     * identify_validate_popup_config, and an object without that key keeps the defaults.
     */
    public static class IdentifyPopupConfig {
        //是否弹框
        public boolean show;
        //是否可以关闭
        public boolean closable;

        public IdentifyPopupConfig() {
            show = true;
            closable = false;
        }

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject data = json.optJSONObject("identify_validate_popup_config");
                if (data != null) {
                    show = data.optBoolean("show", true);
                    closable = data.optBoolean("closable", false);
                }
            }
        }
    }

    /**
     * Holds the raw splash_ad object for toJsonString and exposes group, enable and frequency
     * through helpers that map them onto fixed choices.
     */
    public static class SplashAd {

        private static final String splashAdKey = "splash_ad";

        private static final String groupKey = "group";
        private static final String enableKey = "enable";
        private static final String frequencyKey = "frequency";
        private JSONObject json;
        // 分组
        public String group;
        // 是否开启
        public int enable;
        // 开屏广告频率
        public int frequency;
        //是否属于已知分组
        private boolean eligible;

        private SplashVappConfig vappConfig;

        /**
         * Returns "" until parse has seen a splash_ad object.
         */
        String toJsonString() {
            return json == null ? "" : json.toString();
        }

        void parse(JSONObject json) {
            if (json != null) {
                try {
                    JSONObject data = json.optJSONObject(splashAdKey);
                    if (data != null) {
                        this.json = data;

                        group = data.optString(groupKey);
                        // A missing enable reads as 0, which isEnabled treats as off; frequency
                        // likewise falls back to 0.
                        enable = data.optInt(enableKey);
                        frequency = data.optInt(frequencyKey);
                        // eligible is only ever set to true here. A group outside the four known
                        // names leaves it as it was, which is false on a fresh object.
                        if ("A".equals(group) || "B1".equals(group) || "B2".equals(group) || "B3".equals(group)) {
                            eligible = true;
                        }
                        // When vapp_conf is absent, SplashVappConfig.parse receives null and
                        // ignores it, so freeCount stays 1.
                        vappConfig.parse(data.optJSONObject("vapp_conf"));
                    }
                } catch (Exception ignored) {
                }
            }
        }

        public boolean isEnabled() {
            // Only the exact value 1 counts as on; for example enable = 2 gives false.
            return enable == 1;
        }

        public boolean isEligible() {
            return eligible;
        }

        public SplashVappConfig getVappConfig() {
            return vappConfig;
        }

        public SplashGroup getGroup() {
            // An empty or unknown group falls back to A; a known name maps through valueOf. For
            // example "B2" gives SplashGroup.B2, and "C" or "" gives SplashGroup.A.
            return TextUtils.isEmpty(group) || (!"A".equals(group) && !"B1".equals(group) && !"B2".equals(group) && !"B3".equals(group)) ? SplashGroup.A : SplashGroup.valueOf(group);
        }

        public SplashAd() {
            vappConfig = new SplashVappConfig();
        }

        /**
         * freeCount is 1 both before parse and when free_count is missing from vapp_conf.
         */
        public static final class SplashVappConfig {
            private JSONObject json;
            // 免费次数
            private int freeCount;

            public SplashVappConfig() {
                freeCount = 1;
            }

            public int getFreeCount() {
                return this.freeCount;
            }

            void parse(JSONObject json) {
                if (json != null) {
                    try {
                        this.json = json;
                        freeCount = json.optInt("free_count", 1);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        /**
         * The constant names must match the group strings exactly, because getGroup converts a
         * group with valueOf(group); renaming a constant would make that call throw.
         */
        public enum SplashGroup {
            A("A"),
            B1("B1"),
            B2("B2"),
            B3("B3");

            String value;

            SplashGroup(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }
    }

    public static class VideoConfig {
        private static final String videoConfigKey = "video_config";
        private static final String editingConfigKey = "editing_config";
        private static final String effectKey = "effect";
        private static final String bgmKey = "bgm";

        private static final String useHuaweiEncodingKey = "use_huawei_encoding";
        private static final String sharingTopicKey = "sharing_topic";

        private static final String downloadUrlKey = "download_url";
        private static final String checksumKey = "checksum";

        public String sharingTopic;
        public String effectDownloadUrl;
        public String effectChecksum;
        public String bgmDownloadUrl;
        public String bgmChecksum;
        public boolean useHuaweiEncoding;

        public VideoConfig() {
            useHuaweiEncoding = true;
        }

        /**
         * Rebuilds the same nesting that parse reads: sharing_topic, then editing_config holding
         * use_huawei_encoding and the effect and bgm objects with download_url and checksum.
         * org.json's put stores nothing for a null value, so fields never parsed don't appear in
         * the output.
         */
        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(sharingTopicKey, sharingTopic);

                JSONObject editing = new JSONObject();
                editing.put(useHuaweiEncodingKey, useHuaweiEncoding);

                JSONObject effect = new JSONObject();
                effect.put(downloadUrlKey, effectDownloadUrl);
                effect.put(checksumKey, effectChecksum);

                JSONObject bgm = new JSONObject();
                bgm.put(downloadUrlKey, bgmDownloadUrl);
                bgm.put(checksumKey, bgmChecksum);

                editing.put(effectKey, effect);
                editing.put(bgmKey, bgm);
                json.put(editingConfigKey, editing);
            } catch (JSONException ignored) {
            }
            return json;
        }


        void parse(JSONObject json) {
            if (json != null) {
                JSONObject videoConfig = json.optJSONObject(videoConfigKey);
                if (videoConfig != null) {
                    // A missing sharing_topic gives "". The effect and bgm fields stay null unless
                    // their objects are present.
                    sharingTopic = videoConfig.optString(sharingTopicKey);

                    JSONObject editingConfig = videoConfig.optJSONObject(editingConfigKey);
                    if (editingConfig != null) {
                        // useHuaweiEncoding is true from the constructor and stays true when the
                        // key is missing.
                        useHuaweiEncoding = editingConfig.optBoolean(useHuaweiEncodingKey, true);

                        JSONObject effectConfig = editingConfig.optJSONObject(effectKey);
                        if (effectConfig != null) {
                            effectDownloadUrl = effectConfig.optString(downloadUrlKey);
                            effectChecksum = effectConfig.optString(checksumKey);
                        }

                        JSONObject bgmConfig = editingConfig.optJSONObject(bgmKey);
                        if (bgmConfig != null) {
                            bgmDownloadUrl = bgmConfig.optString(downloadUrlKey);
                            bgmChecksum = bgmConfig.optString(checksumKey);
                        }
                    }

                }
            }
        }
    }

    /**
     * One shareable video entry, parsed from a JSON list and passed between components as a
     * Parcelable.
     */
    public static class VideoShareConfig implements Parcelable {
        static final String videoIdKey = "video_id";
        static final String videoUrlKey = "video_url";
        static final String coverImageKey = "cover_image";

        public static final int SHARE_TYPE_1 = 1;
        public static final int SHARE_TYPE_2 = 2;

        public int videoId;
        public String videoUrl;
        public String coverImage;
        public int shareType;
        public int showCount;

        /**
         * A null array gives an immutable empty list. An entry that isn't a JSON object makes
         * getJSONObject throw JSONException and is skipped. For example [{"video_id":5},"x"] gives
         * one entry, with videoId 5 and empty strings for the URL and cover.
         */
        static List<VideoShareConfig> parseList(JSONArray list) {
            if (list == null) {
                return Collections.emptyList();
            }
            List<VideoShareConfig> result = new ArrayList<>(list.length());
            for (int i = 0; i < list.length(); i++) {
                try {
                    VideoShareConfig share = new VideoShareConfig();
                    JSONObject json = list.getJSONObject(i);
                    share.videoId = json.optInt(videoIdKey);
                    share.videoUrl = json.optString(videoUrlKey);
                    share.coverImage = json.optString(coverImageKey);
                    result.add(share);
                } catch (JSONException ignored) {
                }
            }
            return result;
        }

        public static final Creator<VideoShareConfig> CREATOR = new Creator<VideoShareConfig>() {
            @Override
            public VideoShareConfig createFromParcel(Parcel in) {
                return new VideoShareConfig(in);
            }

            @Override
            public VideoShareConfig[] newArray(int size) {
                return new VideoShareConfig[size];
            }
        };

        public VideoShareConfig() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order written here must match the reads in the Parcel constructor below;
            // changing one without the other mixes up the fields.
            dest.writeInt(videoId);
            dest.writeString(videoUrl);
            dest.writeString(coverImage);
            dest.writeInt(shareType);
        }

        VideoShareConfig(Parcel in) {
            videoId = in.readInt();
            videoUrl = in.readString();
            coverImage = in.readString();
            shareType = in.readInt();
        }

        public static boolean isSharableType(int shareType) {
            // Only SHARE_TYPE_2 counts as sharable; SHARE_TYPE_1 and any other value give false.
            return shareType == VideoShareConfig.SHARE_TYPE_2;
        }
    }

    /**
     * videoList stays null until a share_videos object is parsed, so getVideoList can return null.
     * If share_videos has no video_list, the list is an empty one instead.
     */
    public static class ShareVideos {
        private static final String shareVideosKey = "share_videos";

        private int shareCount;
        private List<VideoShareConfig> videoList;

        public int getShareCount() {
            return shareCount;
        }

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject shareVideos = json.optJSONObject(shareVideosKey);
                if (shareVideos != null) {
                    // A missing share_count reads as 0.
                    shareCount = shareVideos.optInt("share_count");
                    videoList = VideoShareConfig.parseList(shareVideos.optJSONArray("video_list"));
                }
            }
        }

        public List<VideoShareConfig> getVideoList() {
            return videoList;
        }
    }

    /**
     * Each opt call uses the current value as its fallback, so keys missing from mv_switch keep
     * false, 0 and "".
     */
    public static class MvSwitch {

        private static final String mvSwitchKey = "mv_switch";

        private boolean status;
        private int code;
        private String message;

        public MvSwitch() {
            status = false;
            code = 0;
            message = "";
        }

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject mvSwitch = json.optJSONObject(mvSwitchKey);
                if (mvSwitch != null) {
                    status = mvSwitch.optBoolean("status", status);
                    code = mvSwitch.optInt("code", code);
                    message = mvSwitch.optString("message", message);
                }
            }
        }

        public boolean isEnabled() {
            return status;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Parsed the same way as MvSwitch, but from record_screen_switch. Missing keys keep false, 0
     * and "".
     */
    public static class RecordScreenSwitch {

        private static final String recordScreenSwitchKey = "record_screen_switch";

        private boolean status;
        private int code;
        private String message;

        public RecordScreenSwitch() {
            status = false;
            code = 0;
            message = "";
        }

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject recordScreenSwitch = json.optJSONObject(recordScreenSwitchKey);
                if (recordScreenSwitch != null) {
                    status = recordScreenSwitch.optBoolean("status", status);
                    code = recordScreenSwitch.optInt("code", code);
                    message = recordScreenSwitch.optString("message", message);
                }
            }
        }

        public boolean isEnabled() {
            return status;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
