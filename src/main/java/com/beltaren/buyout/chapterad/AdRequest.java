package com.beltaren.buyout.chapterad;

/**
 * What the game asks the V app to show: the reward, the ad type and the tip.
 */
public class AdRequest {
    private final int rewardType;
    private final String rewardName;
    private final int rewardAmount;
    private final int adType;
    private final String adTip;

    /**
     * All fields are final and have no setters, so a request cannot change once built.
     */
    public AdRequest(int rewardType, String rewardName, int rewardAmount, int adType, String adTip) {
        this.rewardType = rewardType;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.adType = adType;
        this.adTip = adTip;
    }

    /**
     * The values are passed through as given; nothing here checks their range.
     */
    public int getRewardType() {
        return rewardType;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdTip() {
        return adTip;
    }
}
