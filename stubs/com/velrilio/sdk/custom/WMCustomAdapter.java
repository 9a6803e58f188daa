/*
 * Stand-in for the WindMill ad SDK (an ad service that no registry here serves): what every custom
 * adapter shares, the host that its calls go to.
 */
package com.velrilio.sdk.custom;

public abstract class WMCustomAdapter {
    private WMAdapterHost host;

    public void setHost(WMAdapterHost host) {
        this.host = host;
    }

    protected void report(String call, Object... args) {
        if (host != null) {
            host.onAdapterCall(call, args);
        }
    }
}
