/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves).
 */
package com.zj.zjsdk.ad;

public interface ZjNewsListener {
    void onSuccess();

    void onZjAdError(ZjAdError error);

    void onZjAdClicked(String posId);
}
