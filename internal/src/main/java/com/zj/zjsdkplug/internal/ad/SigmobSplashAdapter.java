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
        if (loadListener != null) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                loadListener.onLoadError(adInfo, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                return;
            }
            try {
                WindSplashAdRequest request1 = new WindSplashAdRequest(adInfo.placementId, "", null);
                request1.setDisableAutoHideAd(false);
                request1.setFetchDelay(3);

                splashAd = new WindSplashAD(request1, this);
                splashAd.loadAd();
            } catch (Throwable exception) {
                AdLogger.error(logTag, "load error", exception);
                AdErrorReporter.report(exception, AdErrorUtils.describe(""), loadListener, adInfo, 992002);
            }
        }
    }

    @Override
    public void show(ViewGroup container) {
        if (container == null) {
            if (showListener != null) {
                showListener.onAdError(adInfo, 992011, "\u5bb9\u5668\u4e0d\u80fd\u4e3a\u7a7a");
            }
        }else{
            try {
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
    public void onSplashAdClick(String adInfo) {
        if (showListener != null) {
            showListener.onAdClick(SigmobSplashAdapter.this.adInfo);
        }
    }

    @Override
    public void onSplashAdClose(String adInfo) {
        if (this.showListener != null) {
            this.showListener.onAdClose(SigmobSplashAdapter.this.adInfo);
        }
    }

    @Override
    public void onSplashAdLoadSuccess(String adInfo) {
        if (loadListener != null) {
            loadListener.onLoadSuccess(SigmobSplashAdapter.this.adInfo, SigmobSplashAdapter.this);
        }
    }

    @Override
    public void onSplashAdLoadFail(WindAdError windAdError, String adInfo) {
        if (loadListener != null) {
            loadListener.onLoadError(SigmobSplashAdapter.this.adInfo, windAdError.getErrorCode(), windAdError.getMessage());
            AdErrorTracker.track(SigmobSplashAdapter.this.adInfo, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onSplashAdShow(String adInfo) {
        if (this.showListener != null) {
            this.showListener.onAdShow(SigmobSplashAdapter.this.adInfo);
        }
    }

    @Override
    public void onSplashAdShowError(WindAdError windAdError, String adInfo) {
        if (showListener != null) {
            SigmobSplashAdapter.this.showListener.onAdError(SigmobSplashAdapter.this.adInfo, windAdError.getErrorCode(), windAdError.getMessage());
            AdErrorTracker.track(SigmobSplashAdapter.this.adInfo, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onSplashAdSkip(String adInfo) {
        if (SigmobSplashAdapter.this.showListener != null) {
            SigmobSplashAdapter.this.showListener.onAdSkip(SigmobSplashAdapter.this.adInfo);
        }
    }
}
