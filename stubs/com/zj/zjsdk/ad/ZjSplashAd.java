/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * a splash that shows in the container once the container is on screen and ticks over after its
 * countdown. A container that is not on screen within the time-out gives a load time-out; a click
 * takes the user away, which dismisses the splash.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import standin.StandIn;

public class ZjSplashAd {
    private static final long TIMEOUT_MILLIS = 3000;
    private static final long COUNTDOWN_MILLIS = 5000;

    private final Activity activity;
    private final ZjSplashAdListener listener;
    private final String posId;
    private int width;
    private int height;
    private boolean over;

    public ZjSplashAd(Activity activity, ZjSplashAdListener listener, String posId) {
        this.activity = activity;
        this.listener = listener;
        this.posId = posId;
    }

    /** The size in dp; without one the splash fills its container. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void fetchAndShowIn(ViewGroup container) {
        long start = SystemClock.uptimeMillis();
        AdStandIn.load(posId, () -> {
            listener.onZjAdLoaded();
            show(container, start);
        }, listener::onZjAdError);
    }

    private void show(ViewGroup container, long start) {
        if (!container.isAttachedToWindow()) {
            if (SystemClock.uptimeMillis() - start >= TIMEOUT_MILLIS) {
                listener.onZjAdLoadTimeOut();
            } else {
                StandIn.post(() -> show(container, start), 100);
            }
            return;
        }
        View view = AdStandIn.placeholder(activity, 0xFF1565C0, () -> {
            listener.onZjAdClicked();
            end(false);
        });
        container.addView(view, width > 0 && height > 0
                ? new ViewGroup.LayoutParams(StandIn.px(activity, width), StandIn.px(activity, height))
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onZjAdShow();
        StandIn.post(() -> end(true), COUNTDOWN_MILLIS);
    }

    private void end(boolean tickOver) {
        if (over) {
            return;
        }
        over = true;
        StandIn.post(tickOver ? listener::onZjAdTickOver : listener::onZjAdDismissed, 0);
    }
}
