package com.beltaren.buyoutsdk.utils;

/**
 * Settings of the buyout SDK: where the V app is downloaded or updated.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Always returns the same fixed address; the instance holds no state.
     */
    public String getUpdateUrl() {
        return "https://www.v-app.example/download";
    }
}
