/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * a full screen video that loads and caches, then plays over the activity it was made with.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;

public class ZjFullScreenVideoAd {
    private final Activity activity;
    private final String posId;
    private final ZjFullScreenVideoAdListener listener;
    private boolean volumeOn;

    public ZjFullScreenVideoAd(Activity activity, String posId, ZjFullScreenVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void loadAd() {
        AdStandIn.load(posId, () -> {
            listener.onZjAdLoaded();
            listener.onZjAdVideoCached();
        }, listener::onZjAdError);
    }

    public void showAd() {
        AdStandIn.play(activity, volumeOn ? 0xFFAD1457 : 0xFFF06292, listener::onZjAdShow, listener::onZjAdClicked, () -> {
            listener.onZjAdVideoComplete();
            listener.onZjAdClosed();
        });
    }
}
