/*
 * Hosts a banner ad inside a Flutter platform view. The refresh setting parsed from the creation
 * parameters and the container size measured by the base class configure a ZjBannerAd. The ad then
 * loads into the shared container and reports show, click, close and error events over the message
 * channel, tagged with this view's id. The ad is kept in a field so that disposal can destroy it.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjBannerAd;
import com.zj.zjsdk.ad.ZjBannerAdListener;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerView extends BaseAdView {
    private ZjBannerAd bannerAd;
    /**
     * Passed unchanged to setRefresh; negative inputs are already clamped to 0 when parsed.
     */
    private int refreshInterval;

    public BannerView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object creationParams) {
        super(sdkMessageChannel, context, viewId, creationParams, AdEventHandler.TYPE.BANNER);
    }

    @Override
    public void onDisposed() {
        // The field is null when no load was started (no live activity) or after an earlier
        // dispose; clearing it afterwards turns a second call into a no-op.
        if (bannerAd != null) {
            try {
                bannerAd.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            bannerAd = null;
        }
    }

    @Override
    protected void onParseArguments(JSONObject jsonArguments) throws JSONException {
        // getInt throws when the key is missing; the base constructor catches that, and the field
        // stays 0. Math.max clamps negatives, e.g. -5 becomes 0 while 30 stays 30.
        refreshInterval = Math.max(0, jsonArguments.getInt("refreshInterval"));
    }

    @Override
    protected void onViewCreated() {
        WeakReference<Activity> activityReference = ZJAndroid.activityReference;
        Activity activity;
        // Without a live, non-finishing activity, the view reports onActivityNullWhenLoad and
        // creates no ad, so bannerAd stays null for dispose.
        if (activityReference == null || (activity = activityReference.get()) == null || activity.isFinishing()) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
            return;
        }
        bannerAd = new ZjBannerAd(activity, posId, new ZjBannerAdListener() {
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
        });
        // These settings are applied before loadAD so the first load uses them; width and height
        // are the dp values measured in BaseAdView.viewCreated.
        bannerAd.setRefresh(refreshInterval);
        bannerAd.setSize(new ZjSize(width, height));
        bannerAd.setBannerContainer(container);
        // The banner spans the full width, wraps its height and is centred in the container.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        bannerAd.setLayoutParams(lp);
        bannerAd.loadAD();
    }
}
