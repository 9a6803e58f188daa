/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves).
 */
package com.zj.zjsdk.ad;

public interface ZjRewardVideoAdListener {
    void onZjAdLoaded(String id);

    void onZjAdVideoCached();

    void onZjAdShow();

    void onZjAdClick();

    void onZjAdClose();

    void onZjAdVideoComplete();

    void onZjAdError(ZjAdError error);

    void onZjAdTradeId(String tradeId, String recFlag, boolean adImpress);

    void onZjAdShowError(ZjAdError error);

    void onZjAdReward(String data);
}
