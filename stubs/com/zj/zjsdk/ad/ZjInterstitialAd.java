/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * an interstitial that loads, then plays over the activity that shows it.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;

public class ZjInterstitialAd {
    private final String posId;
    private final ZjInterstitialAdListener listener;
    private boolean volumeOn;

    public ZjInterstitialAd(Activity activity, String posId, ZjInterstitialAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void loadAd() {
        AdStandIn.load(posId, listener::onZjAdLoaded, listener::onZjAdError);
    }

    public void showAd(Activity activity) {
        AdStandIn.play(activity, volumeOn ? 0xFFC62828 : 0xFFE57373, listener::onZjAdShow, listener::onZjAdClicked, listener::onZjAdClosed);
    }
}
