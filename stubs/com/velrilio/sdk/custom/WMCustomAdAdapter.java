/*
 * Stand-in for the WindMill ad SDK (an ad service that no registry here serves): what the custom
 * ad adapters share, a load with local and server extras.
 */
package com.velrilio.sdk.custom;

import android.app.Activity;

import com.velrilio.sdk.base.WMAdapterError;

import java.util.Map;

public abstract class WMCustomAdAdapter extends WMCustomAdapter {
    public abstract void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract boolean isReady();

    public abstract void destroyAd();

    public void callLoadSuccess() {
        report("callLoadSuccess");
    }

    public void callLoadFail(WMAdapterError error) {
        report("callLoadFail", error);
    }
}
