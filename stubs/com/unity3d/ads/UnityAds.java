/*
 * Stand-in for Unity Ads (an ad service that no registry here serves): starts without a network;
 * an empty game id fails. Being started lasts as long as the process, that is, the Application
 * that it was started in.
 */
package com.unity3d.ads;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class UnityAds {
    private static Application initializedIn;

    private UnityAds() {
    }

    public static String getVersion() {
        // Unity Ads reports its SDK version; this stub gives a fixed string.
        return "stand-in-1.0";
    }

    public static boolean isInitialized() {
        return initializedIn != null && initializedIn == ActivityThread.currentApplication();
    }

    /**
     * testMode is ignored here, unlike in Unity Ads.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        Application application = (Application) context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "gameId is empty");
                return;
            }
            initializedIn = application;
            listener.onInitializationComplete();
        });
    }

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }
}
