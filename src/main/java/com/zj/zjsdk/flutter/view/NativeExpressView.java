/*
 * Loads a native express ad into the container once the container has been measured. The ad is
 * sized to the container's dp width and height and uses the sound setting from the creation
 * parameters. SDK callbacks for error, show, click and close become events on the message channel
 * with this view's id. The ad is held only in a local variable, so dispose has no ad to release.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeExpressAd;
import com.zj.zjsdk.ad.ZjNativeExpressAdListener;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeExpressView extends BaseAdView {
    private boolean videoSoundEnable;

    public NativeExpressView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object creationParams) {
        super(sdkMessageChannel, context, viewId, creationParams, AdEventHandler.TYPE.NATIVE_EXPRESS);
    }

    @Override
    public void onDisposed() {

    }

    @Override
    protected void onParseArguments(JSONObject jsonArguments) throws JSONException {
        // A missing or non-boolean key throws; the base constructor logs the error, and the field
        // stays false.
        videoSoundEnable = jsonArguments.getBoolean("videoSoundEnable");
    }

    @Override
    protected void onViewCreated() {
        WeakReference<Activity> activityReference = ZJAndroid.activityReference;
        Activity activity;
        if (activityReference == null || (activity = activityReference.get()) == null || activity.isFinishing()) {
            // Unlike the other views, this one reports a missing or finishing activity through
            // onActivityNullWhenShow.
            AdEventHandler.onActivityNullWhenShow(sdkMessageChannel, adType, viewId);
            return;
        }
        ZjNativeExpressAd ad = new ZjNativeExpressAd(activity, posId, new ZjNativeExpressAdListener() {
            @Override
            public void onZjAdLoaded() {
                // NOP
            }

            @Override
            public void onZjAdError(ZjAdError error) {
                AdEventHandler.onAdError(sdkMessageChannel, adType, error.getErrorCode(), error.getErrorMsg(), viewId);
            }

            @Override
            public void onZjAdShow() {
                AdEventHandler.onAdShow(sdkMessageChannel, adType, viewId);
            }

            @Override
            public void onZjAdClicked() {
                AdEventHandler.onAdClick(sdkMessageChannel, adType, viewId);
            }

            @Override
            public void onZjAdClosed() {
                AdEventHandler.onAdClose(sdkMessageChannel, adType, viewId);
            }
        }, container);
        // The container is passed at construction, and size and volume are set before loadAd so
        // the first load uses them.
        ad.setSize(new ZjSize(width, height));
        ad.setVolumeOn(videoSoundEnable);
        ad.loadAd();
    }
}
