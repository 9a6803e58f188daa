/*
 * Stand-in for the WindMill ad SDK (an ad service that no registry here serves): the SDK's side of
 * a custom adapter. Every call* that an adapter makes reaches the host that created it, by name,
 * with its arguments.
 */
package com.velrilio.sdk.custom;

public interface WMAdapterHost {
    void onAdapterCall(String call, Object... args);
}
