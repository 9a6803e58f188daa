/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * news tabs shown in the activity's view with the given id. A click opens an article, which the
 * next back press closes.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import standin.StandIn;

public class ZjNewsAd {
    private final Activity activity;
    private final String posId;
    private final ZjNewsListener listener;
    private String userId;
    private View tabs;
    private boolean articleOpen;

    public ZjNewsAd(Activity activity, String posId, ZjNewsListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void loadAdTabs(int containerId) {
        AdStandIn.load(posId, () -> {
            ViewGroup container = activity.findViewById(containerId);
            if (container == null) {
                listener.onZjAdError(new ZjAdError(40004, "no view found for id 0x" + Integer.toHexString(containerId)));
                return;
            }
            tabs = AdStandIn.placeholder(activity, 0xFF6D4C41, () -> {
                articleOpen = true;
                listener.onZjAdClicked(posId);
            });
            container.addView(tabs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSuccess();
        }, listener::onZjAdError);
    }

    /** True when an open article took the back press. */
    public boolean onBackPressed() {
        boolean consumed = articleOpen;
        articleOpen = false;
        return consumed;
    }

    public void onPause() {
        // nothing plays in the placeholder
    }

    public void onResume() {
        // nothing plays in the placeholder
    }

    public void onDestroy() {
        if (tabs != null) {
            StandIn.remove(tabs);
        }
    }
}
