/*
 * Adapts a WMSplashAd, built with the current Activity, to the plugin's listeners in two phases:
 * loadAd only fetches the ad, and show later draws it into a container. Load results reach
 * loadListener through the success-load and fail-to-load callbacks. When the ad presents, the
 * network placement id, network name and eCPM read from the SDK's AdInfo through AdInfoParser are
 * passed to showListener, and clicks and closes are forwarded as well. Several callbacks take a
 * parameter named adInfo that shadows the slot field, so the slot is reached as
 * WindmillSplashAdapter.this.adInfo.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.splash.WMSplashAd;
import com.velrilio.sdk.splash.WMSplashAdListener;
import com.velrilio.sdk.splash.WMSplashAdRequest;
import com.zj.zjsdkplug.internal.banner.AdErrorReporter;
import com.zj.zjsdkplug.internal.banner.AdErrorUtils;
import com.zj.zjsdkplug.internal.banner.AdShowErrorReporter;
import com.zj.zjsdkplug.internal.load.AdLoadListener;
import com.zj.zjsdkplug.internal.log.AdLogger;
import com.zj.zjsdkplug.internal.model.AdSlot;
import com.zj.zjsdkplug.internal.show.AdShowListener;
import com.zj.zjsdkplug.internal.track.AdErrorTracker;
import com.zj.zjsdkplug.internal.windmill.AdInfoParser;

public class WindmillSplashAdapter
        extends BaseAdAdapter
        implements WMSplashAdListener {
    public final static String logTag = "-122";
    public WMSplashAd splashAd;

    public WindmillSplashAdapter(Activity activity, AdLoadListener loadListener, AdShowListener showListener, String platformAdId, AdSlot adInfo) {
        super(activity, loadListener, showListener, platformAdId, adInfo);
    }

    @Override
    public void loadAd() {
        if (loadListener != null) {
            // This check runs before the try, so a missing or finishing Activity yields 992012 and
            // leaves splashAd as it was.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                loadListener.onLoadError(adInfo, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                return;
            }
            try {
                WMSplashAdRequest request = new WMSplashAdRequest(adInfo.placementId, "", null);
                // Passing false keeps automatic hiding of the ad enabled.
                request.setDisableAutoHideAd(false);
                splashAd = new WMSplashAd(activityRef.get(),request, this);
                // Load only; the ad is shown later through show()
                splashAd.loadAdOnly();
            } catch (Throwable exception) {
                AdLogger.error(logTag, "load error", exception);
                AdErrorReporter.report(exception, AdErrorUtils.describe(""), loadListener, adInfo, 992002);
            }
        }
    }

    @Override
    public void show(ViewGroup container) {
        // A null container is rejected with 992011 and showAd is never called.
        if (container == null) {
            if (showListener != null) {
                showListener.onAdError(adInfo, 992011, "\u5bb9\u5668\u4e0d\u80fd\u4e3a\u7a7a");
            }
        }else{
            try {
                // splashAd stays null until loadAd has created it; calling show earlier throws,
                // and the exception is reported as 993002.
                splashAd.showAd(container);
            } catch (Throwable exception) {
                AdLogger.error(logTag, "show error", exception);
                if (showListener != null) {
                    AdShowErrorReporter.report(exception, AdErrorUtils.describe(""), showListener, adInfo, 993002);
                }
            }
        }
    }

    @Override
    public void onSplashAdSuccessPresent(AdInfo adInfo) {
        if (showListener != null) {
            // The qualified field is the plugin's slot. The parameter adInfo is the SDK's
            // description of the ad that was shown, and it supplies the three reported details.
            showListener.onAdShowWithInfo(WindmillSplashAdapter.this.adInfo, adInfo.getNetworkPlacementId(), AdInfoParser.getNetworkName(adInfo), AdInfoParser.getEcpm(adInfo));
        }
    }

    @Override
    public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
        if (loadListener != null) {
            loadListener.onLoadError(adInfo, windMillError.getErrorCode(), windMillError.getMessage());
            AdErrorTracker.track(adInfo, 4, windMillError.getErrorCode(), windMillError.getMessage());
        }
    }

    @Override
    public void onSplashClosed(AdInfo adInfo,IWMSplashEyeAd iwmSplashEyeAd) {
        if (showListener != null) {
            // The eye ad is destroyed inside the show-listener check, so this happens only when a
            // show listener is set.
            if (iwmSplashEyeAd != null){
                iwmSplashEyeAd.destroy();
            }
            // The qualified name is required here because the adInfo parameter would otherwise be
            // passed instead of the slot.
            showListener.onAdClose(WindmillSplashAdapter.this.adInfo);
        }
    }

    @Override
    public void onSplashAdClicked(AdInfo adInfo) {
        if (showListener != null) {
            showListener.onAdClick(WindmillSplashAdapter.this.adInfo);
        }
    }

    @Override
    public void onSplashAdSuccessLoad(String placementId) {
        if (loadListener != null) {
            // Here adInfo is the slot field, since this callback has no parameter of that name.
            loadListener.onLoadSuccess(adInfo, this);
        }
    }
}
