/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * a content video feed. It shows in the activity's view with the given id, and fails like a
 * fragment transaction when there is none.
 */
package com.zj.zjsdk.ad;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

public class ZjContentVideo {
    private final String posId;
    private final LoadListener listener;

    public ZjContentVideo(String posId, LoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(posId, () -> listener.onZjAdLoadSuccess(new ContentVideoAd()), listener::onZjAdLoadError);
    }

    public interface LoadListener {
        void onZjAdLoadError(ZjAdError error);

        void onZjAdLoadSuccess(ContentVideoAd ad);
    }

    public static class ContentVideoAd {
        public void showAd(FragmentActivity activity, int containerId) {
            ViewGroup container = activity.findViewById(containerId);
            if (container == null) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId));
            }
            container.addView(AdStandIn.placeholder(activity, 0xFF2E7D32, () -> {
            }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
