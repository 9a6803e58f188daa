/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * one draw ad. render builds its view and hands it over; it counts as shown once it is on screen.
 */
package com.zj.zjsdk.ad.express;

import android.app.Activity;
import android.view.View;

import com.zj.zjsdk.ad.AdStandIn;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSize;

import standin.StandIn;

public class ZjExpressFeedFullVideoAd {
    private final Activity activity;
    private final ZjSize size;
    private boolean videoSoundEnable;
    private FeedFullVideoAdInteractionListener listener;
    private View view;

    ZjExpressFeedFullVideoAd(Activity activity, ZjSize size) {
        this.activity = activity;
        this.size = size;
    }

    public void setVideoSoundEnable(boolean videoSoundEnable) {
        this.videoSoundEnable = videoSoundEnable;
    }

    public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        StandIn.post(() -> {
            view = AdStandIn.placeholder(activity, videoSoundEnable ? 0xFF6A1B9A : 0xFFBA68C8, () -> listener.onAdClicked(view, 0));
            listener.onRenderSuccess(view, size.getWidth(), size.getHeight());
            StandIn.post(() -> {
                if (view != null && view.isAttachedToWindow()) {
                    listener.onAdShow(view, 0);
                }
            }, 0);
        }, 0);
    }

    public void onDestroy() {
        if (view != null) {
            StandIn.remove(view);
            view = null;
        }
    }

    public interface FeedFullVideoAdInteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderFail(View view, ZjAdError error);

        void onRenderSuccess(View view, float width, float height);
    }
}
