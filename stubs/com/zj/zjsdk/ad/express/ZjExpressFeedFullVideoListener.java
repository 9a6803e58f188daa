/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves).
 */
package com.zj.zjsdk.ad.express;

import com.zj.zjsdk.ad.ZjAdError;

import java.util.List;

public interface ZjExpressFeedFullVideoListener {
    void onZjFeedFullVideoLoad(List<ZjExpressFeedFullVideoAd> ads);

    void onZjAdError(ZjAdError error);
}
