/*
 * Adapts a WindSplashAD to the plugin's load and show listeners. loadAd creates the request and
 * the ad object with this adapter as its listener and starts loading. The SDK answers through the
 * load success or failure callbacks, which forward to loadListener. show renders the ad into a
 * container the caller supplies, and the show, click, skip, close and show-error callbacks are
 * passed on to showListener. There is no ready flag, so show depends on loadAd having created
 * splashAd first.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.zj.zjsdkplug.internal.banner.AdErrorReporter;
import com.zj.zjsdkplug.internal.banner.AdErrorUtils;
import com.zj.zjsdkplug.internal.banner.AdShowErrorReporter;
import com.zj.zjsdkplug.internal.load.AdLoadListener;
import com.zj.zjsdkplug.internal.log.AdLogger;
import com.zj.zjsdkplug.internal.model.AdSlot;
import com.zj.zjsdkplug.internal.show.AdShowListener;
import com.zj.zjsdkplug.internal.track.AdErrorTracker;

public class SigmobSplashAdapter
        extends BaseAdAdapter
        implements WindSplashADListener {
    public final static String logTag = "-113";
    public WindSplashAD splashAd;

    public SigmobSplashAdapter(Activity activity, AdLoadListener loadListener, AdShowListener showListener, String platformAdId, AdSlot adInfo) {
        super(activity, loadListener, showListener, platformAdId, adInfo);
    }

    @Override
    public void loadAd() {
        // Without a load listener the call does nothing at all.
        if (loadListener != null) {
            // Returns here with 992012 when the Activity is gone or finishing, so no ad object is
            // created.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                loadListener.onLoadError(adInfo, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                return;
            }
            try {
                WindSplashAdRequest request = new WindSplashAdRequest(adInfo.placementId, "", null);
                // Passing false keeps the SDK's automatic hiding of the ad enabled.
                request.setDisableAutoHideAd(false);
                request.setFetchDelay(3);

                splashAd = new WindSplashAD(request, this);
                splashAd.loadAd();
            } catch (Throwable exception) {
                AdLogger.error(logTag, "load error", exception);
                AdErrorReporter.report(exception, AdErrorUtils.describe(""), loadListener, adInfo, 992002);
            }
        }
    }

    @Override
    public void show(ViewGroup container) {
        // A null container is rejected with code 992011 before the SDK is touched.
        if (container == null) {
            if (showListener != null) {
                showListener.onAdError(adInfo, 992011, "\u5bb9\u5668\u4e0d\u80fd\u4e3a\u7a7a");
            }
        }else{
            try {
                // If show runs before loadAd has created splashAd, the resulting exception is
                // caught below and reported as 993002.
                splashAd.show(container);
            } catch (Throwable exception) {
                AdLogger.error(logTag, "showAd error", exception);
                if (showListener != null) {
                    AdShowErrorReporter.report(exception, AdErrorUtils.describe(""), showListener, adInfo, 993002);
                }
            }
        }
    }

    @Override
    public void onSplashAdClick(String placementId) {
        if (showListener != null) {
            showListener.onAdClick(adInfo);
        }
    }

    @Override
    public void onSplashAdClose(String placementId) {
        if (this.showListener != null) {
            this.showListener.onAdClose(adInfo);
        }
    }

    @Override
    public void onSplashAdLoadSuccess(String placementId) {
        if (loadListener != null) {
            loadListener.onLoadSuccess(adInfo, this);
        }
    }

    @Override
    public void onSplashAdLoadFail(WindAdError windAdError, String placementId) {
        if (loadListener != null) {
            loadListener.onLoadError(adInfo, windAdError.getErrorCode(), windAdError.getMessage());
            // As with the load report, the error is tracked only when a load listener exists.
            AdErrorTracker.track(adInfo, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onSplashAdShow(String placementId) {
        // Only onAdShow is raised here; this adapter sends no separate impression callback.
        if (this.showListener != null) {
            this.showListener.onAdShow(adInfo);
        }
    }

    @Override
    public void onSplashAdShowError(WindAdError windAdError, String placementId) {
        if (showListener != null) {
            showListener.onAdError(adInfo, windAdError.getErrorCode(), windAdError.getMessage());
            // The error is tracked only when a show listener exists, mirroring the report above
            // it.
            AdErrorTracker.track(adInfo, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onSplashAdSkip(String placementId) {
        if (showListener != null) {
            showListener.onAdSkip(adInfo);
        }
    }
}
