/*
 * Wraps a GDT UnifiedBannerView as a banner adapter. loadAd resets the state flags, builds a new
 * view with an inner listener and requests an ad. The listener's callbacks set the loaded, shown
 * and noAd flags and pass results to the load callback before loading, or to the show listener
 * after it. addView then puts the loaded view into the container, and release detaches and
 * destroys it. The flags keep each load, exposure and no-ad event from reaching a listener more
 * than once per loadAd.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmListeners;
import com.zj.zjsdkplug.internal.load.AdLoadListener;
import com.zj.zjsdkplug.internal.model.AdInfo2;
import com.zj.zjsdkplug.internal.show.AdShowListener;
import com.zj.zjsdkplug.internal.track.AdErrorTracker;
import com.zj.zjsdkplug.internal.util.AdLogger;
import com.zj.zjsdkplug.internal.util.DensityUtils;

public class GdtBannerAdapter extends BaseBannerAdapter {

    /**
     * Created anew by each loadAd and set to null by release, so it is only usable between a
     * successful load and the next release.
     */
    public UnifiedBannerView bannerView;
    public static final String LOG_TAG = "-402";

    /**
     * Set by the first onNoAD and cleared by loadAd, so only the first no-ad report of each
     * request reaches a listener.
     */
    public boolean noAd;

    public GdtBannerAdapter(AdLoadListener loadCallback, Activity activity, String placementId, AdInfo2 adInfo, AdShowListener showListener, ViewGroup container, AdConfig adConfig) {
        super(loadCallback, activity, placementId, adInfo, showListener, container, adConfig);
    }

    @Override
    public void addView() {
        // With no show listener there is nowhere to report the outcome, so nothing is attached.
        if (this.showListener == null) {
            return;
        }
        try {
            // loaded is set only by onADReceive; before that, or after release has nulled the
            // view, the else branch reports 993003.
            if (bannerView != null && loaded) {
                // Clearing the container first keeps repeated addView calls from stacking several
                // views in it.
                container.removeAllViews();
                // Layout params supplied in AdConfig take precedence over the computed size.
                ViewGroup.LayoutParams layoutParams = this.adConfig.layoutParams;
                if (layoutParams == null) {
                    layoutParams = createLayoutParams();
                }
                container.addView(bannerView, layoutParams);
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
        // The flags are reset so that callbacks for this new request count as first events again.
        this.loaded = false;
        this.shown = false;
        this.noAd = false;
        if (activity == null || activity.isFinishing()) {
            this.loadCallback.onAdLoadFailed(this.adInfo, 992012, "Activity为空或Finished");
            return;
        }
        try {
            bannerView = new UnifiedBannerView(activity, adInfo.posId, new GdtBannerListener());
            // A value of 0 is passed through unchanged; any other value is clamped to 30..120,
            // e.g. 10 becomes 30, 200 becomes 120 and 60 stays 60.
            int refreshInterval = this.adConfig.refreshInterval;
            if (refreshInterval != 0) {
                refreshInterval = Math.max(refreshInterval, 30);
                refreshInterval = Math.min(refreshInterval, 120);
            }
            bannerView.setRefresh(refreshInterval);
            // The download confirm listener is attached only when the placement params enable it.
            if (adInfo.params.isDownloadConfirmEnabled()) {
                bannerView.setDownloadConfirmListener(DownloadConfirmListeners.confirmListener);
            }
            bannerView.loadAD();
        } catch (Throwable e) {
            AdLogger.error(LOG_TAG, "loadAD error", e);
            // Any exception while building or requesting is reported as a load failure with code
            // 992002.
            AdErrorReporter.report(e, ErrorMessageBuilder.create(""), this.loadCallback, this.adInfo, 992002);
        }
    }

    public class GdtBannerListener implements UnifiedBannerADListener {
        @Override
        public void onNoAD(AdError e) {
            if (!noAd) {
                noAd = true;
                // Once loaded, a no-ad event is reported as a show failure with code 993003 and
                // the message "code|msg". Before that, it is a load failure that passes on the
                // SDK's own code and is also tracked.
                if (loaded && showListener != null) {
                    showListener.onAdShowFailed(adInfo, 993003, e.getErrorCode() + "|" + e.getErrorMsg());
                } else if (loadCallback != null) {
                    loadCallback.onAdLoadFailed(adInfo, e.getErrorCode(), e.getErrorMsg());
                    AdErrorTracker.track(adInfo, 4, e.getErrorCode(), e.getErrorMsg());
                }
            }
        }

        @Override
        public void onADReceive() {
            // Only the first receive after loadAd reaches onAdLoaded; later receives for the same
            // view are ignored.
            if (!loaded && loadCallback != null) {
                loaded = true;
                loadCallback.onAdLoaded(adInfo, GdtBannerAdapter.this);
            }
        }

        @Override
        public void onADExposure() {
            // Exposure is forwarded at most once per load.
            if (!shown && showListener != null) {
                shown = true;
                showListener.onAdShow(adInfo);
            }
        }

        @Override
        public void onADClosed() {
            // release runs first, so the view is already detached and destroyed when the listener
            // gets onAdClosed.
            release();
            if (showListener != null) {
                showListener.onAdClosed(adInfo);
            }
        }

        @Override
        public void onADLeftApplication() { }

        @Override
        public void onADOpenOverlay() { }

        @Override
        public void onADCloseOverlay() {}

        @Override
        public void onADClicked() {
            if (showListener != null) {
                showListener.onAdClicked(adInfo);
            }
        }
    }
    
    /**
     * Example: screen width 1080 px, container width 0, no size set gives w = max(0, 1080 × 0.6) =
     * 648 and h = round(648 / 6.4) = 101.
     */
    public final ViewGroup.LayoutParams createLayoutParams() {
        // Without a context, the screen width can't be read, so the view fills the parent's width
        // and wraps its content.
        if (container.getContext() == null) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ViewGroup.LayoutParams layoutParams;
        try {
            float screenW = container.getContext().getResources().getDisplayMetrics().widthPixels;
            float containW = container.getWidth();
            ZjSize size = this.adConfig.size;
            float w = size == null ? 0 : size.getWidth();
            // A configured width above 0 is converted with dpToPx; otherwise the container width
            // is used, but never less than 60% of the screen width.
            w = w > 0 ? DensityUtils.dpToPx(container.getContext(), w) : Math.max(containW, screenW * 0.6f);
            // The width is capped at the screen width before the height is derived.
            w = Math.min(w, screenW);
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
        // Detaching and destroying are wrapped separately, so a failure in one still lets the
        // other run.
        if (bannerView != null) {
            try {
                ViewParent parent = bannerView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(bannerView);
                }
            } catch (Throwable e) {
                AdLogger.logThrowable(e);
            }
            try {
                bannerView.destroy();
            } catch (Throwable e) {
                AdLogger.error(LOG_TAG, "destroy error", e);
            }
        }
        // Cleared even when destroy throws, so addView reports 993003 until the next loadAd.
        this.bannerView = null;
    }
}
