/*
 * Wraps a ZjDspBannerAd, with the adapter acting as its listener. loadAd builds the ad bound to
 * the container, resolves an app id from params or remote config, and requests. onBannerAdLoaded
 * sets loaded, and addView calls showAd, which renders into the container given at load time.
 * onBannerAdShow sets shown, so addView after an exposure fails with 993004 until loadAd runs
 * again.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zj.zjdsp.ad.ZjDspBannerAd;
import com.zj.zjdsp.ad.ZjDspBannerAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.load.AdLoadListener;
import com.zj.zjsdkplug.internal.model.AdInfo2;
import com.zj.zjsdkplug.internal.remote.config.AdConfigManager;
import com.zj.zjsdkplug.internal.show.AdShowListener;
import com.zj.zjsdkplug.internal.track.AdErrorTracker;
import com.zj.zjsdkplug.internal.util.AdLogger;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.lang.reflect.Constructor;

public class ZjDspBannerAdapter extends BaseBannerAdapter implements ZjDspBannerAdListener {
    
    /**
     * Replaced by each loadAd that passes the activity check.
     */
    public ZjDspBannerAd bannerAd;
    public static final String LOG_TAG = "-405";

    public ZjDspBannerAdapter(AdLoadListener loadCallback, Activity activity, String placementId, AdInfo2 adInfo, AdShowListener showListener, ViewGroup container, AdConfig adConfig) {
        super(loadCallback, activity, placementId, adInfo, showListener, container, adConfig);
    }

    @Override
    public void addView() {
        if (this.showListener == null) {
            return;
        }
        try {
            if (bannerAd != null && loaded) {
                // shown is set only by onBannerAdShow, so addView calls made before the exposure
                // callback arrives will call showAd again.
                if (shown) {
                    this.showListener.onAdShowFailed(this.adInfo,  993004, "广告已展示过，请重新请求");
                } else {
                    // A showAd failure is reported as 993006, separate from the 993002 used for
                    // other errors in addView.
                    try {
                        bannerAd.showAd();
                    } catch (Throwable e) {
                        AdLogger.error(LOG_TAG, "showAd error", e);
                        this.showListener.onAdShowFailed(this.adInfo,  993006, "");
                    }
                }
            } else {
                this.showListener.onAdShowFailed(this.adInfo,  993003, "");
            }
        } catch (Throwable e) {
            AdLogger.error(LOG_TAG, "addView error", e);
            AdShowErrorReporter.report(e, ErrorMessageBuilder.create(""), this.showListener, this.adInfo, 993002);
        }
    }

    @Override
    public void loadAd() {
        if (loadCallback == null) {
            return;
        }
        this.loaded = false;
        this.shown = false;
        if (activity == null || activity.isFinishing()) {
            this.loadCallback.onAdLoadFailed(this.adInfo, 992012, "Activity为空或Finished");
            return;
        }
        try {
            // If the two-step construction throws, the ad is built through a reflective
            // five-argument constructor that also takes placementId and the container. If that
            // fails too, the outer catch reports 992002.
            try {
                bannerAd = new ZjDspBannerAd(activity, adInfo.posId, this);
                bannerAd.setBannerContainer(container);
            } catch (Throwable ignore) {
//其他版本------------
                Class zjDspBannerAdClass = Class.forName("");
                Constructor zjDspBannerAdConstructor = zjDspBannerAdClass.getConstructor(Activity.class, String.class, String.class, ZjDspBannerAdListener.class, ViewGroup.class);
                bannerAd = (ZjDspBannerAd) zjDspBannerAdConstructor.newInstance(activity, placementId,adInfo.posId, this, container);
            }
            // The app id is taken from app_id, then pm_app_id, then the appId of DSP config entry
            // 10. It is set only if not empty, and setAppId errors are ignored so the load still
            // goes ahead.
            String appId = adInfo.params.getString("app_id");
            if (TextUtils.isEmpty(appId)) {
                appId = adInfo.params.getString("pm_app_id");
            }
            if (TextUtils.isEmpty(appId)) {
                appId = AdConfigManager.getInstance().getConfig().getDspConfig(10).appId;
            }
            if (StringUtils.isNotEmpty(appId)) {
                try {
                    bannerAd.setAppId(appId);
                }catch (Throwable ignore){
                }
            }
            bannerAd.loadAd();
        } catch (Throwable e) {
            AdLogger.error(LOG_TAG, "loadAd error", e);
            AdErrorReporter.report(e, ErrorMessageBuilder.create(""), this.loadCallback, this.adInfo, 992002);
        }
    }

    @Override
    public void onBannerAdShow() {
        if (showListener != null) {
            this.shown = true;
            showListener.onAdShow(adInfo);
        }
    }

    @Override
    public void onBannerAdError(ZjDspAdError zjDspAdError) {
        // Errors are reported as load failures and tracked, whether they arrive before or after
        // loading, as long as a load callback exists.
        if (loadCallback != null) {
            loadCallback.onAdLoadFailed(this.adInfo, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
            AdErrorTracker.track(adInfo, 4, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
        }
    }

    @Override
    public void onBannerAdLoaded() {
        if (loadCallback != null) {
            // loaded is set only when a load callback exists; otherwise addView keeps reporting
            // 993003.
            this.loaded = true;
            loadCallback.onAdLoaded(this.adInfo, this);
        }
        
    }
    
    @Override
    public void onBannerAdClicked() {
        if (showListener != null) {
            showListener.onAdClicked(this.adInfo);
        }
    }

    @Override
    public void onBannerAdDismissed() {
        // Dismissal is only forwarded; bannerAd and the flags stay as they are until the next
        // loadAd.
        if (showListener != null) {
            showListener.onAdClosed(adInfo);
        }
    }
}
