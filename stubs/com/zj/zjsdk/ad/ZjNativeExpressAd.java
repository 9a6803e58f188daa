/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * a native express ad that renders into the container it was made with, at its size.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import standin.StandIn;

public class ZjNativeExpressAd {
    private final Activity activity;
    private final String posId;
    private final ZjNativeExpressAdListener listener;
    private final ViewGroup container;
    private ZjSize size;
    private boolean volumeOn;

    public ZjNativeExpressAd(Activity activity, String posId, ZjNativeExpressAdListener listener, ViewGroup container) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        this.container = container;
    }

    public void setSize(ZjSize size) {
        this.size = size;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void loadAd() {
        AdStandIn.load(posId, () -> {
            listener.onZjAdLoaded();
            container.addView(AdStandIn.placeholder(activity, volumeOn ? 0xFFEF6C00 : 0xFFFFB74D, listener::onZjAdClicked),
                    new ViewGroup.LayoutParams(StandIn.px(activity, size.getWidth()), StandIn.px(activity, size.getHeight())));
            listener.onZjAdShow();
        }, listener::onZjAdError);
    }
}
