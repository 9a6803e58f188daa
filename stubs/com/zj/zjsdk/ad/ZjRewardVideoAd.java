/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * a reward video that loads and caches, then plays once over the activity that shows it; the
 * reward carries the extra that was set.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;

import standin.StandIn;

public class ZjRewardVideoAd {
    private final String posId;
    private final ZjRewardVideoAdListener listener;
    private final boolean volumeOn;
    private String userId;
    private String extra;
    private boolean cached;
    private boolean shown;

    public ZjRewardVideoAd(Activity activity, String posId, ZjRewardVideoAdListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
        this.volumeOn = volumeOn;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void loadAd() {
        AdStandIn.load(posId, () -> {
            listener.onZjAdLoaded(posId + ":" + userId);
            cached = true;
            listener.onZjAdVideoCached();
        }, listener::onZjAdError);
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD(Activity activity) {
        if (!cached || shown) {
            StandIn.post(() -> listener.onZjAdShowError(new ZjAdError(40003, "video is not ready")), 0);
            return;
        }
        shown = true;
        AdStandIn.play(activity, volumeOn ? 0xFFF9A825 : 0xFFFFF176, listener::onZjAdShow, listener::onZjAdClick, () -> {
            listener.onZjAdVideoComplete();
            listener.onZjAdReward(extra);
            listener.onZjAdClose();
        });
    }
}
