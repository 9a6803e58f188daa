/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves).
 */
package com.zj.zjsdk.ad;

import java.util.Map;

public interface ZjH5AdListener {
    void onZjAdLoad();

    void onZjAdClose();

    void onZjAdEvent(String event, String userId, Map<String, Object> data);

    void onZjAdReward(String data);

    void onZjAdError(ZjAdError error);
}
