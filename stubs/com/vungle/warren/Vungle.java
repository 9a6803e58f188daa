/*
 * Stand-in for the Vungle SDK (an ad service that no registry here serves): starts without a
 * network (an empty app id fails), keeps the consent given, loads placements once started, and
 * plays a loaded full-screen placement once, in its own activity (AdActivity). Its state lasts as
 * long as the process, that is, the Application that it was started in.
 */
package com.vungle.warren;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.error.a_2;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public final class Vungle {
    private static final Map<String, AdConfig.AdSize> LOADED = new HashMap<>();
    private static Application initializedIn;
    private static Consent consent;

    private Vungle() {
    }

    /**
     * The version argument is ignored in this stub, while Vungle keeps it for
     * getConsentMessageVersion.
     */
    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
    }

    public static Consent getConsentStatus() {
        return consent;
    }

    public static void init(String appId, Context context, p_2 callback) {
        Application application = (Application) context.getApplicationContext();
        StandIn.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                callback.onError(new a_2(2, "app id is empty"));
                return;
            }
            initializedIn = application;
            LOADED.clear();
            callback.onSuccess();
        }, StandIn.LOAD_MILLIS);
    }

    public static boolean isInitialized() {
        return initializedIn != null && initializedIn == ActivityThread.currentApplication();
    }

    public static boolean canPlayAd(String placementId) {
        return isInitialized() && LOADED.containsKey(placementId);
    }

    public static void loadAd(String placementId, r_2 callback) {
        load(placementId, null, callback);
    }

    /** Loads a placement: a banner of the given size, or a full-screen ad when size is null. */
    static void load(String placementId, AdConfig.AdSize size, r_2 callback) {
        StandIn.post(() -> {
            if (!isInitialized()) {
                callback.onError(placementId, new a_2(9, "Vungle is not initialized"));
            } else {
                LOADED.put(placementId, size);
                callback.onAdLoad(placementId);
            }
        }, StandIn.LOAD_MILLIS);
    }

    static AdConfig.AdSize loadedSize(String placementId) {
        return LOADED.get(placementId);
    }

    static Application application() {
        return initializedIn;
    }

    /**
     * config is ignored in this stub, while Vungle applies its settings, such as muting, to the
     * play.
     */
    public static void playAd(String placementId, AdConfig config, w_2 callback) {
        if (!canPlayAd(placementId) || loadedSize(placementId) != null) {
            StandIn.post(() -> callback.onError(placementId, new a_2(10, "placement " + placementId + " is not ready")), 0);
            return;
        }
        LOADED.remove(placementId);
        AdActivity.play(initializedIn, placementId, callback);
    }

    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }
}
