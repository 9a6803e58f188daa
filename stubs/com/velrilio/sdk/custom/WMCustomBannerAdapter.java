/*
 * Stand-in for the WindMill ad SDK (an ad service that no registry here serves): a custom banner,
 * whose view the SDK puts on screen.
 */
package com.velrilio.sdk.custom;

import android.view.View;

import com.velrilio.sdk.base.WMAdapterError;

public abstract class WMCustomBannerAdapter extends WMCustomAdAdapter {
    public abstract View getBannerView();

    public void callBannerAdShow() {
        report("callBannerAdShow");
    }

    public void callBannerAdClick() {
        report("callBannerAdClick");
    }

    public void callBannerAdShowError(WMAdapterError error) {
        report("callBannerAdShowError", error);
    }
}
