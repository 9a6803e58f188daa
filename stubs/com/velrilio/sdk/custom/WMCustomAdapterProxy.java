/*
 * Stand-in for the WindMill ad SDK (an ad service that no registry here serves): a custom network
 * that the SDK starts and tells of privacy changes.
 */
package com.velrilio.sdk.custom;

import android.content.Context;

import java.util.Map;

public abstract class WMCustomAdapterProxy extends WMCustomAdapter {
    public abstract String getNetworkSdkVersion();

    public abstract void initializeADN(Context context, Map<String, Object> options);

    public abstract void notifyPrivacyStatusChange();

    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract int getAdapterSdkVersion();

    public void callInitSuccess() {
        report("callInitSuccess");
    }

    public void callInitFail(int code, String message) {
        report("callInitFail", code, message);
    }
}
