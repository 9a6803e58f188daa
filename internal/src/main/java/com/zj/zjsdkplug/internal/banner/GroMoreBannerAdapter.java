/*
 * Adapts a GroMore mediation banner (GMBannerAd), with the adapter itself serving as config
 * callback, load callback and banner listener. loadAd needs the mediation config first; if it
 * isn't ready, the adapter registers itself and configLoad runs loadAd again. onAdLoaded sets
 * loaded. addView then attaches the banner view once per load, setting shown and registering
 * itself as the banner listener. Show callbacks report eCPM details when the SDK has them, and
 * close triggers release.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.ecpm.EcpmUtils;
import com.zj.zjsdkplug.internal.load.AdLoadListener;
import com.zj.zjsdkplug.internal.model.AdInfo2;
import com.zj.zjsdkplug.internal.show.AdShowListener;
import com.zj.zjsdkplug.internal.track.AdErrorTracker;
import com.zj.zjsdkplug.internal.util.AdLogger;
import com.zj.zjsdkplug.internal.util.DensityUtils;

public class GroMoreBannerAdapter extends BaseBannerAdapter implements GMSettingConfigCallback, GMBannerAdLoadCallback, GMBannerAdListener {
    
    /**
     * Created by each loadAd that gets past the config check; set to null by release.
     */
    public GMBannerAd bannerAd;
    /**
     * Taken from bannerAd on the first addView and kept until release nulls it.
     */
    public View bannerView;
    public static final String LOG_TAG = "-408";

    public GroMoreBannerAdapter(AdLoadListener loadCallback, Activity activity, String placementId, AdInfo2 adInfo, AdShowListener showListener, ViewGroup container, AdConfig adConfig) {
        super(loadCallback, activity, placementId, adInfo, showListener, container, adConfig);
    }

    @Override
    public void addView() {
        if (this.showListener == null) {
            return;
        }
        try {
            if (bannerAd != null && loaded) {
                // shown is set here at attach time, not on exposure, so a second addView after one
                // attach fails with 993004 until loadAd runs again.
                if (shown) {
                    this.showListener.onAdShowFailed(this.adInfo, 993004, "广告已展示过，请重新请求");
                } else {
                    shown = true;
                    container.removeAllViews();
                    if (bannerView == null) {
                        bannerView = bannerAd.getBannerView();
                    }
                    // The banner listener is registered only at attach time, so show, click and
                    // close callbacks start after addView.
                    bannerAd.setAdBannerListener(this);
                    ViewGroup.LayoutParams layoutParams = this.adConfig.layoutParams;
                    if (layoutParams == null) {
                        layoutParams = createLayoutParams();
                    }
                    container.addView(bannerView, layoutParams);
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
        // When the config is not yet loaded, the flags are reset but no request is made;
        // configLoad later runs loadAd again.
        if (!GMMediationAdSdk.configLoadSuccess()) {
            GMMediationAdSdk.registerConfigCallback(this);
        } else {
            if (activity == null || activity.isFinishing()) {
                this.loadCallback.onAdLoadFailed(this.adInfo, 992012, "Activity为空或Finished");
                return;
            }
            try {
                // The request asks for banner size 1, muted, with a user close button and bid
                // notification.
                final GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                        .setBannerSize(1)
                        .setMuted(true)
                        .setAllowShowCloseBtn(true) // 是否允许用户手动关闭广告
                        .setBidNotify(true)
                        .build();
                bannerAd = new GMBannerAd(this.activity, adInfo.posId);
                bannerAd.loadAd(adSlot, this);
            } catch (Throwable e) {
                // 加载的时候出现异常，也需要回调失败
                AdLogger.error(LOG_TAG, "load error", e);
                AdErrorReporter.report(e, ErrorMessageBuilder.create(""), this.loadCallback, this.adInfo, 992002);
            }
        }
    }

    @Override
    public void configLoad() {
        // loadAd runs before unregistering, and the config now counts as loaded, so this call
        // takes the request branch.
        loadAd();
        GMMediationAdSdk.unregisterConfigCallback(this);
    }

    @Override
    public void onAdLoaded() {
        // loaded is set even when there is no load callback, so addView can still attach the
        // banner.
        loaded = true;
        if (this.loadCallback != null) {
            this.loadCallback.onAdLoaded(this.adInfo, this);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull AdError error) {
        if (this.loadCallback != null) {
            this.loadCallback.onAdLoadFailed(this.adInfo, error.code, error.message);
            // Load failures are tracked only when a load callback exists.
            AdErrorTracker.track(adInfo, 4, error.code, error.message);
        }
    }

    @Override
    public void onAdShow() {
        if (showListener != null) {
            // If getShowEcpm returns info, its network rit id, its eCPM from EcpmUtils and its
            // bidding type as a string are passed on; otherwise a plain onAdShow is sent.
            GMAdEcpmInfo bestEcpm = bannerAd.getShowEcpm();
            if (bestEcpm != null) {
                showListener.onAdShowWithEcpm(this.adInfo, bestEcpm.getAdNetworkRitId(), EcpmUtils.getEcpm(bestEcpm), String.valueOf(bestEcpm.getReqBiddingType()));
            } else {
                showListener.onAdShow(this.adInfo);
            }
        }
    }

    @Override
    public void onAdShowFail(@NonNull AdError error) {
        if (showListener != null) {
            showListener.onAdShowFailed(this.adInfo, error.code, error.message);
        }
        // Tracking happens even without a show listener, unlike load failures.
        AdErrorTracker.track(adInfo, 4, error.code, error.message);
    }

    @Override
    public void onAdClicked() {
        if (showListener != null) {
            showListener.onAdClicked(this.adInfo);
        }
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
        // The banner is released before onAdClosed reaches the listener.
        release();
        if (showListener != null) {
            showListener.onAdClosed(this.adInfo);
        }
    }

    // 组装布局参数
    public final ViewGroup.LayoutParams createLayoutParams() {
        // Same sizing as the GDT adapter: without a context, the view fills the parent's width and
        // wraps its content.
        if (container.getContext() == null) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ViewGroup.LayoutParams layoutParams;
        try {
            float screenW = container.getContext().getResources().getDisplayMetrics().widthPixels;
            float containW = container.getWidth();
            ZjSize size = this.adConfig.size;
            float w = size == null ? 0 : size.getWidth();
            // A configured dp width wins; otherwise the larger of the container width and 60% of
            // the screen width is used. Example: container 900 px on a 1080 px screen gives 900.
            w = w > 0 ? DensityUtils.dpToPx(container.getContext(), w) : Math.max(containW, screenW * 0.6f);
            w = Math.min(w, screenW);
            // The height keeps a 6.4:1 ratio, e.g. 900 / 6.4 = 140.6, which rounds to 141.
            final int h = Math.round(w / 6.4f);

            layoutParams = new ViewGroup.LayoutParams((int) w, h);
        } catch (Throwable e) {
            AdLogger.logThrowable(e);
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

    @Override
    public void release() {
        // The view is detached from whatever parent holds it before the ad is destroyed. Errors
        // while detaching are logged only, so destroy still runs.
        if (bannerView != null) {
            try {
                ViewParent parent = bannerView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(bannerView);
                }
            } catch (Throwable e) {
                AdLogger.logThrowable(e);
            }
            bannerView = null;
        }
        if (bannerAd != null) {
            try {
                bannerAd.destroy();
            } catch (Throwable e) {
                AdLogger.error(LOG_TAG, "destroy error", e);
            }
        }
        // Cleared even if destroy throws, so addView reports 993003 until the next load.
        this.bannerAd = null;
    }
}
