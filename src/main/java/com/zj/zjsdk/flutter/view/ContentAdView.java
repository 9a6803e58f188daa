/*
 * Shows a content video ad. Once the container is measured, it checks that the current activity is
 * a live FragmentActivity, loads a ZjContentVideo for posId, and on success asks the loaded ad to
 * show itself in the container by id. Load errors and exceptions thrown while showing are both
 * reported as ad errors. No ad reference is kept, so dispose has nothing to release.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ContentAdView extends BaseAdView {

    public ContentAdView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object creationParams) {
        super(sdkMessageChannel, context, viewId, creationParams, AdEventHandler.TYPE.CONTENT_AD);
    }

    @Override
    public void onDisposed() {

    }

    @Override
    protected void onParseArguments(JSONObject jsonArguments) {

    }

    /**
     * Builds a short error text: an IllegalStateException with message "x" gives
     * "IllegalStateException: x", and a null message yields only the class name.
     */
    public static String toSimpleString(Throwable t) {
        String name = t.getClass().getSimpleName();
        String message = t.getLocalizedMessage();
        return message != null ? name + ": " + message : name;
    }

    @Override
    protected void onViewCreated() {
        WeakReference<Activity> activityReference = ZJAndroid.activityReference;
        final Activity activity;
        if (activityReference == null || (activity = activityReference.get()) == null || activity.isFinishing()) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
            return;
        }
        // showAd needs a FragmentActivity, so any other activity type gets a dedicated event
        // naming its class, and no load happens.
        if (!(activity instanceof FragmentActivity)) {
            AdEventHandler.onActivityNotFlutterFragmentActivity(sdkMessageChannel, adType, viewId, activity.getClass().getName());
            return;
        }
        new ZjContentVideo(posId, new ZjContentVideo.LoadListener() {

            @Override
            public void onZjAdLoadSuccess(ZjContentVideo.ContentVideoAd ad) {
                try {
                    // The activity is declared final so this callback can capture it; containerId
                    // is the id BaseAdView assigned to the container.
                    ad.showAd((FragmentActivity) activity, containerId);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any throwable from showAd is reported with the fixed code 999000 and the
                    // simplified message.
                    AdEventHandler.onAdError(sdkMessageChannel, adType, 999000, toSimpleString(e), viewId);
                }

            }

            @Override
            public void onZjAdLoadError(ZjAdError error) {
                AdEventHandler.onAdError(sdkMessageChannel, adType, error.getErrorCode(), error.getErrorMsg(), viewId);
            }
        }).loadAd();
    }
}
