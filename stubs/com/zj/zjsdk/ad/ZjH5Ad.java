/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * an H5 page that loads as soon as it is made, shows over the activity for the play time and
 * closes. A click on it is passed on as a "click" event.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;

import com.zj.zjsdk.ZjUser;

import java.util.Collections;

public class ZjH5Ad {
    public ZjH5Ad(Activity activity, String posId, ZjUser user, ZjH5AdListener listener) {
        AdStandIn.load(posId, () -> {
            listener.onZjAdLoad();
            AdStandIn.play(activity, 0xFF757575, () -> {
            }, () -> listener.onZjAdEvent("click", user.getUserId(), Collections.emptyMap()), listener::onZjAdClose);
        }, listener::onZjAdError);
    }
}
