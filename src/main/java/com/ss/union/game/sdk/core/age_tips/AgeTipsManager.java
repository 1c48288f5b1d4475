/*
 * Holds the process-wide age level read from app config and tells whether a badge should be shown.
 * Only the three defined levels (8, 12 and 16) count as enabled.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.Context;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

public class AgeTipsManager {

    /**
     * Read from config once, when the singleton is built; later config changes are not seen unless
     * this field is written.
     */
    public int ageLevel;
    private static AgeTipsManager instance;

    private AgeTipsManager(Context context) {
        this.ageLevel = ConfigManager.AppInfoConfig.getAgeTipsType();
    }

    /**
     * Double-checked creation under the class lock; the context argument of the first call is the
     * one used.
     */
    public static AgeTipsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AgeTipsManager.class) {
                if (instance == null) {
                    instance = new AgeTipsManager(context);
                }
            }
        }
        return instance;
    }


    public boolean isAgeTipsEnabled() {
        return ageLevel == AgeLevel.AGE_8 || ageLevel == AgeLevel.AGE_12 || ageLevel == AgeLevel.AGE_16;
    }

    public interface AgeLevel {
        int UNKNOWN = -1;
        int AGE_8 = 8;
        int AGE_12 = 12;
        int AGE_16 = 16;
    }
}
