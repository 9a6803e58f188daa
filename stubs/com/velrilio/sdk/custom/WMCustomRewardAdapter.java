/*
 * Stand-in for the WindMill ad SDK (an ad service that no registry here serves): a custom reward
 * video, which also reports the reward.
 */
package com.velrilio.sdk.custom;

public abstract class WMCustomRewardAdapter extends WMCustomVideoAdapter {
    public void callVideoAdReward(boolean isReward) {
        report("callVideoAdReward", isReward);
    }
}
