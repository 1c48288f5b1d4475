/*
 * Stores account-level and device-level limit info in one SharedPreferences-style store, with five
 * fixed keys for each side. Each side also keeps a per-day flag whose key is the stored id, "_"
 * and the date string of the stored server time. getXRemainTime returns 0 once today's flag is set
 * or when no time is stored. markXTriggered clears the whole store, writes back both infos and the
 * other side's flag for today, then sets its own flag, so flags from earlier days are dropped.
 * AccountConfig and DeviceConfig mirror each other.
 */
package com.ss.union.game.sdk.core.zenvaRio.config;

import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.TimeUtil;
import com.ss.union.game.sdk.common.util.logger.Logger;
import info.ZenvaRioInfo;

public class ZenvaRioConfig {
    /**
     * Both nested classes use this one store, so a clear() from either side wipes the other's keys
     * too.
     */
    private static SpUtils getZenvaRioStore() {
        return SpUtils.getInstance("lg_game_anti_addiction");
    }

    public static class AccountConfig {

        private static final String accountIdKey = "sp_key_anti_addiction_account_id";
        private static final String accountRemainTimeKey = "sp_key_anti_addiction_account_remain_time";
        private static final String accountHolidayKey = "sp_key_anti_addiction_account_is_holiday";
        private static final String accountMinorLimitKey = "sp_key_anti_addiction_account_is_in_minor_limit";
        //服务器时间，单位为s
        private static final String accountServerTimeKey = "sp_key_anti_addiction_account_server_time";

        /**
         * Day key from the stored id plus the date of the server time, where seconds are turned
         * into milliseconds by multiplying by 1000; id "42" gives "42_<date string>". With no id
         * stored the key starts with "_".
         */
        private static boolean hasAccountTriggeredToday() {
            String key = getZenvaRioStore().getString(accountIdKey, "") + "_" +
                    TimeUtil.getDateString(getAccountServerTime() * 1000);
            return getZenvaRioStore().getBoolean(key, false);
        }

        /**
         * @return 从sp中获取 ZenvaRioInfo 对象
         */
        public static ZenvaRioInfo getAccountInfo() {
            // Each getter falls back to the fresh object's own field, so missing keys keep the
            // ZenvaRioInfo defaults.
            ZenvaRioInfo info = new ZenvaRioInfo();

            SpUtils accountConfig = getZenvaRioStore();
            info.id = accountConfig.getString(accountIdKey, info.id);
            info.remainTime = accountConfig.getInt(accountRemainTimeKey, info.remainTime);
            info.isHoliday = accountConfig.getBoolean(accountHolidayKey, info.isHoliday);
            info.isInMinorLimit = accountConfig.getBoolean(accountMinorLimitKey, info.isInMinorLimit);
            info.serverTime = accountConfig.getLong(accountServerTimeKey, info.serverTime);

            return info;
        }

        /**
         * @return 用户是否处于法定节假日
         */
        public static boolean isAccountHoliday() {
            return getZenvaRioStore().getBoolean(accountHolidayKey, false);
        }

        /**
         * @return 用户剩余时间
         */
        public static int getAccountRemainTime() {
            // -1 marks a value that was never stored.
            int remainTime = getZenvaRioStore().getInt(accountRemainTimeKey, -1);

            // Today's flag overrides the stored value: stored 30 and not flagged gives 30, stored
            // 30 and flagged gives 0, and missing (-1) gives 0.
            if (hasAccountTriggeredToday()) {
                remainTime = 0;
                Logger.log("hasTriggerAnti remainTime set 0");
            } else if (remainTime < 0) {
                remainTime = 0;
            }

            return remainTime;
        }

        /**
         * @return 服务器时间，单位秒
         */
        public static long getAccountServerTime() {
            // A missing or non-positive value falls back to the local clock in seconds, so the day
            // key can still be built before any server data is saved.
            long serverTime = getZenvaRioStore().getLong(accountServerTimeKey, -1);

            if (serverTime <= 0) {
                serverTime = System.currentTimeMillis() / 1000;
            }

            return serverTime;
        }

        public static void markAccountTriggered() {
            ZenvaRioInfo info = getAccountInfo();
            // Device info and its flag for today are read before the clear, because the clear
            // would erase them.
            ZenvaRioInfo deviceInfo = DeviceConfig.getDeviceInfo();
            String deviceKey = deviceInfo.id + "_" + TimeUtil.getDateString(DeviceConfig.getDeviceServerTime() * 1000);
            boolean deviceTriggered = getZenvaRioStore().getBoolean(deviceKey, false);
            // Wipes the whole shared file, old daily flags included, then writes back the account
            // info and the device info with its flag for today.
            getZenvaRioStore().clear(true);
            // The order matters: the account id written back here is what the key at the end
            // reads.
            saveAccountInfo(info);
            DeviceConfig.saveDeviceInfo(deviceInfo);
            if (deviceTriggered) {
                getZenvaRioStore().putBoolean(deviceKey, true);
            }

            // Reads the id just restored, so the flag lands under the same key
            // hasAccountTriggeredToday builds.
            String key = getZenvaRioStore().getString(accountIdKey, "") + "_" +
                    TimeUtil.getDateString(getAccountServerTime() * 1000);
            getZenvaRioStore().putBoolean(key, true);
        }

        /**
         * 保存 ZenvaRioInfo 对象
         */
        public static void saveAccountInfo(ZenvaRioInfo info) {
            // A null info is ignored; otherwise all five keys are overwritten, including the id
            // that the day key uses.
            if (info == null) {
                return;
            }

            SpUtils accountConfig = getZenvaRioStore();
            accountConfig.putString(accountIdKey, info.id);
            accountConfig.putInt(accountRemainTimeKey, info.remainTime);
            accountConfig.putBoolean(accountHolidayKey, info.isHoliday);
            accountConfig.putBoolean(accountMinorLimitKey, info.isInMinorLimit);
            accountConfig.putLong(accountServerTimeKey, info.serverTime);
        }
    }

    public static class DeviceConfig {

        private static final String deviceIdKey = "sp_key_anti_addiction_device_id";
        private static final String deviceRemainTimeKey = "sp_key_anti_addiction_device_remain_time";
        private static final String deviceHolidayKey = "sp_key_anti_addiction_device_is_holiday";
        private static final String deviceMinorLimitKey = "sp_key_anti_addiction_device_is_in_minor_limit";
        private static final String deviceServerTimeKey = "sp_key_anti_addiction_device_server_time";

        /**
         * Same day-key scheme as the account side, using the device id and device server time.
         */
        private static boolean hasDeviceTriggeredToday() {
            String key = getZenvaRioStore().getString(deviceIdKey, "") + "_" +
                    TimeUtil.getDateString(getDeviceServerTime() * 1000);
            return getZenvaRioStore().getBoolean(key, false);
        }

        /**
         * @return 从sp中获取 ZenvaRioInfo 对象
         */
        public static ZenvaRioInfo getDeviceInfo() {
            // Missing keys keep the ZenvaRioInfo defaults, as on the account side.
            ZenvaRioInfo info = new ZenvaRioInfo();

            SpUtils deviceConfig = getZenvaRioStore();
            info.id = deviceConfig.getString(deviceIdKey, info.id);
            info.remainTime = deviceConfig.getInt(deviceRemainTimeKey, info.remainTime);
            info.isHoliday = deviceConfig.getBoolean(deviceHolidayKey, info.isHoliday);
            info.isInMinorLimit = deviceConfig.getBoolean(deviceMinorLimitKey, info.isInMinorLimit);
            info.serverTime = deviceConfig.getLong(deviceServerTimeKey, info.serverTime);

            return info;
        }

        /**
         * @return 用户是否处于法定节假日
         */
        public static boolean isDeviceHoliday() {
            return getZenvaRioStore().getBoolean(deviceHolidayKey, false);
        }

        /**
         * @return 用户剩余时间
         */
        public static int getDeviceRemainTime() {
            // DeviceZenvaRio multiplies this by 60 and treats 0 as no time left, so a flagged day
            // or a missing value blocks at once.
            int remainTime = getZenvaRioStore().getInt(deviceRemainTimeKey, -1);

            if (hasDeviceTriggeredToday()) {
                remainTime = 0;
                Logger.log("hasTriggerAnti remainTime set 0");
            } else if (remainTime < 0) {
                remainTime = 0;
            }

            return remainTime;
        }

        /**
         * @return 服务器时间，单位秒
         */
        public static long getDeviceServerTime() {
            // Falls back to local seconds when no positive server time is stored.
            long serverTime = getZenvaRioStore().getLong(deviceServerTimeKey, -1);

            if (serverTime <= 0) {
                serverTime = System.currentTimeMillis() / 1000;
            }

            return serverTime;
        }

        public static void markDeviceTriggered() {
            ZenvaRioInfo info = getDeviceInfo();
            // The account info and its flag for today are read before the clear so they can be
            // written back.
            ZenvaRioInfo accountInfo = AccountConfig.getAccountInfo();
            String accountKey = accountInfo.id + "_" + TimeUtil.getDateString(AccountConfig.getAccountServerTime() * 1000);
            boolean accountTriggered = getZenvaRioStore().getBoolean(accountKey, false);
            // Clears the whole shared file, old daily flags included, and restores the device info
            // and the account info with its flag for today before setting the device's flag.
            getZenvaRioStore().clear(true);
            // Device info is restored before its flag key is built, because that key reads
            // deviceIdKey back from the store.
            saveDeviceInfo(info);
            AccountConfig.saveAccountInfo(accountInfo);
            if (accountTriggered) {
                getZenvaRioStore().putBoolean(accountKey, true);
            }

            String key = getZenvaRioStore().getString(deviceIdKey, "") + "_" +
                    TimeUtil.getDateString(getDeviceServerTime() * 1000);
            getZenvaRioStore().putBoolean(key, true);
        }

        /**
         * 保存 ZenvaRioInfo 对象
         */
        public static void saveDeviceInfo(ZenvaRioInfo info) {
            // A null info is ignored; otherwise all five device keys are replaced.
            if (info == null) {
                return;
            }

            SpUtils deviceConfig = getZenvaRioStore();
            deviceConfig.putString(deviceIdKey, info.id);
            deviceConfig.putInt(deviceRemainTimeKey, info.remainTime);
            deviceConfig.putBoolean(deviceHolidayKey, info.isHoliday);
            deviceConfig.putBoolean(deviceMinorLimitKey, info.isInMinorLimit);
            deviceConfig.putLong(deviceServerTimeKey, info.serverTime);
        }
    }
}
