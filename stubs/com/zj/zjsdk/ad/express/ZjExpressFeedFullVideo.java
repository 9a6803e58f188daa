/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * loads one draw (feed full video) ad of the given size.
 */
package com.zj.zjsdk.ad.express;

import android.app.Activity;

import com.zj.zjsdk.ad.AdStandIn;
import com.zj.zjsdk.ad.ZjSize;

import java.util.Collections;

public class ZjExpressFeedFullVideo {
    private final Activity activity;
    private final String posId;
    private final ZjSize size;
    private final ZjExpressFeedFullVideoListener listener;

    public ZjExpressFeedFullVideo(Activity activity, String posId, ZjSize size, ZjExpressFeedFullVideoListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.size = size;
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(posId, () -> listener.onZjFeedFullVideoLoad(
                Collections.singletonList(new ZjExpressFeedFullVideoAd(activity, size))), listener::onZjAdError);
    }
}
