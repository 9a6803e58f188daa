/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * an interstitial that loads, then plays over the activity that shows it.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;

import standin.StandIn;

public class ZjInterstitialAd {
    private final String posId;
    private final ZjInterstitialAdListener listener;
    private boolean volumeOn;
    private boolean loaded;

    public ZjInterstitialAd(Activity activity, String posId, ZjInterstitialAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void loadAd() {
        AdStandIn.load(posId, () -> {
            loaded = true;
            listener.onZjAdLoaded();
        }, listener::onZjAdError);
    }

    public void showAd(Activity activity) {
        if (!loaded) {
            StandIn.post(() -> listener.onZjAdError(new ZjAdError(40002, "ad is not loaded")), 0);
            return;
        }
        loaded = false;
        AdStandIn.play(activity, volumeOn ? 0xFFC62828 : 0xFFE57373, listener::onZjAdShow, listener::onZjAdClicked, listener::onZjAdClosed);
    }
}
