/*
 * Keeps device-level real-name state in the lg_game_real_name preference store: whether
 * verification was done and whether the user is an adult. Both values read false until set, and
 * clear wipes the whole store.
 */
package com.ss.union.game.sdk.core.realName.storage;

import com.ss.union.game.sdk.common.util.SpUtils;

public class RealNameStorage {

    private static SpUtils getRealNameStore() {
        return SpUtils.getInstance("lg_game_real_name");
    }

    /**
     * Only clear checks the store for null; the other accessors use it directly.
     */
    public static void clear(){
        SpUtils sp = RealNameStorage.getRealNameStore();
        if (sp != null) {
            sp.clear();
        }
    }


    public static class DeviceRealNameStore {
        private static final String HAS_DONE_KEY = "sp_key_real_name_device_has_done";

        public static void setDeviceHasDone(boolean hasDone){
            RealNameStorage.getRealNameStore().putBoolean(HAS_DONE_KEY, hasDone);
        }

        /**
         * Reads false if never set, so realNameAuth in unset login mode goes on to show the
         * verification fragment.
         */
        public static boolean isDeviceHasDone(){
            return RealNameStorage.getRealNameStore().getBoolean(HAS_DONE_KEY, false);
        }

        private static final String IS_ADULT_KEY = "sp_key_real_name_device_is_adult";

        public static void setDeviceAdult(boolean isAdult){
            RealNameStorage.getRealNameStore().putBoolean(IS_ADULT_KEY, isAdult);
        }

        public static boolean isDeviceAdult(){
            return RealNameStorage.getRealNameStore().getBoolean(IS_ADULT_KEY, false);
        }
    }

}
