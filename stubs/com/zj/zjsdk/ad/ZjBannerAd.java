/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * a banner shown in its container at its size, loaded again every refresh interval (in seconds)
 * until it is destroyed.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.StandIn;

public class ZjBannerAd {
    private final Activity activity;
    private final String posId;
    private final ZjBannerAdListener listener;
    private int refresh;
    private ZjSize size;
    private ViewGroup container;
    private FrameLayout.LayoutParams layoutParams;
    private View view;
    private boolean destroyed;

    public ZjBannerAd(Activity activity, String posId, ZjBannerAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void setSize(ZjSize size) {
        this.size = size;
    }

    public void setBannerContainer(ViewGroup container) {
        this.container = container;
    }

    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void loadAD() {
        // The load only waits out a timer and fetches nothing, unlike the real SDK, which requests
        // each ad over the network, so every refresh just shows a fresh placeholder.
        AdStandIn.load(posId, () -> {
            if (destroyed) {
                return;
            }
            listener.onZjAdLoaded();
            if (view != null) {
                StandIn.remove(view);
            }
            view = AdStandIn.placeholder(activity, 0xFF00897B, listener::onZjAdClicked);
            view.setMinimumHeight(StandIn.px(activity, size.getHeight()));
            container.addView(view, layoutParams);
            listener.onZjAdShow();
            if (refresh > 0) {
                StandIn.post(this::loadAD, refresh * 1000L);
            }
        }, listener::onZjAdError);
    }

    public void destroy() {
        destroyed = true;
        if (view != null) {
            StandIn.remove(view);
        }
    }
}
