/*
 * Wraps an SDK interstitial ad in the shared load and show contract. loadAd creates the SDK ad
 * with this wrapper as its listener and starts a request, and the SDK callbacks then report
 * results to the load and show listeners. The loaded and shown flags are reset at each load and
 * drive getAdState, which show checks to choose between playing the ad and two failure codes. The
 * expected order is load, wait for onAdLoaded, then show once; a second show, or a show before
 * loading, fails instead of playing.
 */
package com.zj.zjsdkplug.internal.dsp;

import android.app.Activity;
import android.text.TextUtils;

import com.zj.zjdsp.ad.ZjDspInterstitialAd;
import com.zj.zjdsp.ad.ZjDspInterstitialAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.config.manager.AdConfigManager;
import com.zj.zjsdkplug.internal.load.AdLoadListener;
import com.zj.zjsdkplug.internal.model.AdInfo2;
import com.zj.zjsdkplug.internal.banner.AdErrorReporter;
import com.zj.zjsdkplug.internal.banner.AdErrorUtils;
import com.zj.zjsdkplug.internal.banner.AdShowErrorReporter;
import com.zj.zjsdkplug.internal.show.AdShowListener;
import com.zj.zjsdkplug.internal.track.AdErrorTracker;
import com.zj.zjsdkplug.internal.util.AdLogger;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

/**
 * 插屏广告包装类。
 */
public class InterstitialAdWrapper extends AdBase implements ZjDspInterstitialAdListener {
    public static final String AD_CODE = "-318";
    /**
     * Held weakly so the wrapper does not keep a finished Activity alive; each use reads it again
     * and may get null.
     */
    public final WeakReference<Activity> activityRef;
    public ZjDspInterstitialAd interstitialAd;

    public InterstitialAdWrapper(Activity activity, AdLoadListener loadListener, AdShowListener showListener, String key, AdInfo2 adInfo) {
        super(loadListener, showListener, key, adInfo);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void loadAd() {
        // With no load listener there is nobody to receive the result, so loading is skipped
        // silently.
        if (null == loadListener) {
            return;
        }
        if (null == activityRef.get() || activityRef.get().isFinishing()) {
            loadListener.onAdFailed(adInfo, 992012, "Activity为空或Finished");
            return;
        }
        try {
            try {
                interstitialAd = new ZjDspInterstitialAd(activityRef.get(), adInfo.posId, this);
            } catch (Throwable e) {
                // 反射兼容处理
                Class<?> cl = Class.forName("");
                // Fallback used when the direct constructor throws: it looks up a constructor
                // taking (Activity, listener, String, String) and passes appKey and posId. Any
                // failure here reaches the outer catch and is reported as 992002.
                Constructor<?> co = cl.getConstructor(Activity.class, ZjDspInterstitialAdListener.class, String.class, String.class);
                interstitialAd = (ZjDspInterstitialAd) co.newInstance(activityRef.get(), this, appKey, adInfo.posId);
            }
            // The app id is looked up in order: extras app_id, then pm_app_id, then the config
            // entry for platform 10. For example, extras holding only pm_app_id use that value.
            String appId = adInfo.extras.getString("app_id");
            if (TextUtils.isEmpty(appId)) {
                appId = adInfo.extras.getString("pm_app_id");
            }
            if (TextUtils.isEmpty(appId)) {
                appId = AdConfigManager.getInstance().getConfig().getPlatform(10).appId;
            }
            if (StringUtils.isValid(appId)) {
                // If setAppId fails, the error is swallowed and the request still goes out without
                // an explicit app id.
                try {
                    interstitialAd.setAppId(appId);
                } catch (Throwable ignored) {
                }
            }
            // Both flags are cleared before the request, so getAdState returns -1 until
            // onInterstitialAdLoaded fires, even if this wrapper was loaded or shown before.
            loaded = false;
            shown = false;
            interstitialAd.loadAd();
        } catch (Throwable error) {
            AdLogger.error(AD_CODE, "loadAd error", error);
            AdErrorReporter.report(error, AdErrorUtils.getMessage(""), loadListener, adInfo, 992002);
        }
    }

    @Override
    public void show(boolean quietly) {
        int state = getAdState();
        if (state == 1) {
            try {
                if (null != activityRef.get()) {
                    interstitialAd.showAd(activityRef.get());
                } else {
                    interstitialAd.showAd();
                }
                // Set only after showAd returns, so a show that throws leaves the state at 1 and
                // can be tried again.
                shown = true;
            } catch (Throwable e) {
                AdLogger.error(AD_CODE, "showAd error", e);
                if (null != showListener) {
                    AdShowErrorReporter.report(e, AdErrorUtils.getMessage(""), showListener, adInfo, 993002);
                }
            }
        } else if (state == 0) {
            if (null != showListener) {
                showListener.onAdShowFailed(adInfo, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (null != showListener) {
                showListener.onAdShowFailed(adInfo, 993003, "");
            }
        }
    }

    /// 获取广告状态。未加载：-1，已加载未展示：1，已展示：0
    public final int getAdState() {
        if (null == interstitialAd || !loaded) {
            return -1;
        }
        return shown ? 0 : 1;
    }

    // 广告被点击。
    public void onInterstitialAdClicked() {
        if (null != showListener) {
            showListener.onAdClicked(adInfo);
        }
    }

    // 广告关闭。
    public void onInterstitialAdClosed() {
        if (null != showListener) {
            showListener.onAdClosed(adInfo);
        }
    }

    // 广告加载失败。
    public void onInterstitialAdError(ZjDspAdError error) {
        if (null != loadListener) {
            loadListener.onAdFailed(adInfo, error.getErrorCode(), error.getErrorMsg());
        }
        // Every load error is also sent to AdErrorTracker with the fixed value 4, whether or not a
        // load listener is set.
        AdErrorTracker.track(adInfo, 4, error.getErrorCode(), error.getErrorMsg());
    }

    // 广告加载完成并返回。
    public void onInterstitialAdLoaded() {
        // loaded changes only when a load listener exists; loadAd never starts a request without
        // one.
        if (null != loadListener) {
            loaded = true;
            loadListener.onAdLoaded(adInfo, this);
        }
    }

    // 广告展示。
    public void onInterstitialAdShow() {
        if (null != showListener) {
            showListener.onAdShown(adInfo);
        }
    }
}
