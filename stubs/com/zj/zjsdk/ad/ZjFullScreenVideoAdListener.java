/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves).
 */
package com.zj.zjsdk.ad;

public interface ZjFullScreenVideoAdListener {
    void onZjAdLoaded();

    void onZjAdVideoCached();

    void onZjAdShow();

    void onZjAdClicked();

    void onZjAdVideoComplete();

    void onZjAdClosed();

    void onZjAdError(ZjAdError error);
}
