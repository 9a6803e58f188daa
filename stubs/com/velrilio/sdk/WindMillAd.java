/*
 * Stand-in for the WindMill ad SDK (an ad service that no registry here serves): the app's two
 * privacy answers, which custom adapters read. Both are yes until the app says otherwise.
 */
package com.velrilio.sdk;

public final class WindMillAd {
    private static final WindMillAd SHARED = new WindMillAd();
    private boolean canCollectPersonalInformation = true;
    private boolean personalizedAdvertisingOn = true;

    public static WindMillAd sharedAds() {
        return SHARED;
    }

    public boolean canCollectPersonalInformation() {
        return canCollectPersonalInformation;
    }

    public void setCanCollectPersonalInformation(boolean value) {
        canCollectPersonalInformation = value;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

    public void setPersonalizedAdvertisingOn(boolean value) {
        personalizedAdvertisingOn = value;
    }
}
