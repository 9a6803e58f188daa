/*
 * Loads a news tab ad into the container by id for a live FragmentActivity, passing a user id
 * taken from the creation parameters. The SDK's success callback is forwarded as a reward-verify
 * event carrying that user id; errors are forwarded as ad errors, and clicks are ignored. The ad
 * is kept in a field so dispose can destroy it.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNewsAd;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NewsAdView extends BaseAdView {
    private ZjNewsAd newsAd;
    private String userId;

    public NewsAdView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object creationParams) {
        super(sdkMessageChannel, context, viewId, creationParams, AdEventHandler.TYPE.NEWS_AD);
    }

    @Override
    public void onDisposed() {
        if (newsAd != null) {
            try {
                newsAd.onDestroy();
            } catch (Throwable ignore) {
                // failures while destroying are ignored
            }
        }
    }

    @Override
    protected void onParseArguments(JSONObject jsonArguments) {
        // optString does not throw: a missing key gives "def", so parsing this field cannot abort
        // construction.
        userId = jsonArguments.optString("userId", "def");
    }

    @Override
    protected void onViewCreated() {
        WeakReference<Activity> activityReference = ZJAndroid.activityReference;
        Activity activity;
        if (activityReference == null || (activity = activityReference.get()) == null || activity.isFinishing()) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
            return;
        }
        // Any other activity type gets an event naming its class, and no ad is created, so newsAd
        // stays null and dispose skips the destroy step.
        if (!(activity instanceof FragmentActivity)) {
            AdEventHandler.onActivityNotFlutterFragmentActivity(sdkMessageChannel, adType, viewId, activity.getClass().getName());
            return;
        }
        newsAd = new ZjNewsAd(activity, posId, new ZjNewsListener() {
            @Override
            public void onZjAdClicked(String posId) {
                // NOP
            }

            @Override
            public void onSuccess() {
                // Success is reported as reward verification, carrying the same userId that is
                // handed to the SDK below.
                AdEventHandler.onAdRewardVerify(sdkMessageChannel, adType, userId, viewId);
            }

            @Override
            public void onZjAdError(ZjAdError error) {
                AdEventHandler.onAdError(sdkMessageChannel, adType, error.getErrorCode(), error.getErrorMsg(), viewId);
            }
        });
        newsAd.setUserId(userId);
        // The ad loads into the container through the id generated in BaseAdView rather than
        // through the view object.
        newsAd.loadAdTabs(containerId);
    }
}
