/*
 * Fetches a splash ad and shows it directly in the container once the container has been measured,
 * sized to its dp width and height. Show, click and error callbacks become channel events.
 * Dismissal and the end of the countdown each report a close, and a load timeout is reported as an
 * error with code 4004. The splash ad lives only in a local variable, so dispose has no ad to
 * release.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSplashAd;
import com.zj.zjsdk.ad.ZjSplashAdListener;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SplashView extends BaseAdView {

    public SplashView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object creationParams) {
        super(sdkMessageChannel, context, viewId, creationParams, AdEventHandler.TYPE.SPLASH);
    }

    @Override
    public void onDisposed() {

    }

    @Override
    protected void onParseArguments(JSONObject jsonArguments) {

    }

    @Override
    protected void onViewCreated() {
        WeakReference<Activity> activityReference = ZJAndroid.activityReference;
        Activity activity;
        if (activityReference == null || (activity = activityReference.get()) == null || activity.isFinishing()) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
            return;
        }
        // This constructor takes the listener before posId, unlike the other ad types.
        ZjSplashAd splashAd = new ZjSplashAd(activity, new ZjSplashAdListener() {
            @Override
            public void onZjAdShow() {
                AdEventHandler.onAdShow(sdkMessageChannel, adType, viewId);
            }

            @Override
            public void onZjAdError(ZjAdError error) {
                AdEventHandler.onAdError(sdkMessageChannel, adType, error.getErrorCode(), error.getErrorMsg(), viewId);
            }

            @Override
            public void onZjAdDismissed() {
                AdEventHandler.onAdClose(sdkMessageChannel, adType, viewId);
            }

            @Override
            public void onZjAdClicked() {
                AdEventHandler.onAdClick(sdkMessageChannel, adType, viewId);
            }

            @Override
            public void onZjAdLoadTimeOut() {
                // A timeout gets its own fixed code and message, separate from the errors the SDK
                // reports.
                AdEventHandler.onAdError(sdkMessageChannel, adType, 4004, "加载超时", viewId);
            }

            @Override
            public void onZjAdTickOver() {
                // Dismissal, countdown end and dispose each send their own onAdClose.
                AdEventHandler.onAdClose(sdkMessageChannel, adType, viewId);
            }

            @Override
            public void onZjAdLoaded() {
                // NOP
            }
        }, posId);
        // The size is set before fetchAndShowIn so the fetched ad matches the measured container.
        splashAd.setSize(width, height);
        splashAd.fetchAndShowIn(container);
    }
}
