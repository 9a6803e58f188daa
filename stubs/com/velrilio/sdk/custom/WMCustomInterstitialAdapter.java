/*
 * Stand-in for the WindMill ad SDK (an ad service that no registry here serves): a custom
 * interstitial.
 */
package com.velrilio.sdk.custom;

public abstract class WMCustomInterstitialAdapter extends WMCustomVideoAdapter {
}
