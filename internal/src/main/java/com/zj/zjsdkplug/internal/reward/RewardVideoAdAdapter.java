/*
 * Adapts one rewarded-video ad slot to the plugin's load and show listeners, using either a
 * verified locally cached video or the DSP SDK's rewarded video ad. loadAd picks the cached path
 * when a video URL is configured; otherwise it creates the SDK ad, sets the app id, volume and
 * reward options, and waits for callbacks. The cached player and the SDK ad both report back
 * through this object's ZjDspRewardVideoAdListener methods. getState combines preloadedAd,
 * rewardVideoAd and the loaded flag so that showAd can either play the ad or report an error code.
 * The reward is reported when the SDK signals it, independent of close.
 */
package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjdsp.ad.ZjDspRewardVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.banner.AdErrorReporter;
import com.zj.zjsdkplug.internal.banner.AdErrorUtils;
import com.zj.zjsdkplug.internal.banner.AdShowErrorReporter;
import com.zj.zjsdkplug.internal.util.AdLogger;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.load.AdLoadListener;
import com.zj.zjsdkplug.internal.config.manager.AdConfigManager;
import com.zj.zjsdkplug.internal.model.AdInfo2;
import com.zj.zjsdkplug.internal.cache.AdFileVerifier;
import com.zj.zjsdkplug.internal.cache.CachedRewardVideo;
import com.zj.zjsdkplug.internal.params.AdRewardInfo;
import com.zj.zjsdkplug.internal.show.AdShowListener;
import com.zj.zjsdkplug.internal.tracker.AdErrorTracker;

import java.lang.ref.WeakReference;

public class RewardVideoAdAdapter extends RewardAdBase implements ZjDspRewardVideoAdListener {
    public static final String TAG = "-216";
    /**
     * A weak reference, read fresh by loadAd and show. A collected or finishing Activity makes
     * loadAd fail with 992012.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Checked before rewardVideoAd everywhere. Its presence alone makes getState return 1.
     */
    public CachedRewardVideo preloadedAd;
    public ZjDspRewardVideoAd rewardVideoAd;

    public RewardVideoAdAdapter(Activity activity, AdLoadListener loadListener, AdShowListener showListener,
                                String posId, AdInfo2 info, AdRewardInfo rewardInfo) {
        super(loadListener, showListener, posId, info, rewardInfo);
        this.activityRef = new WeakReference<>(activity);
        // Stored in extras under "type", which reaches the app through onAdReward. The full-video
        // adapter uses 1.
        this.extras.put("type", 3);
    }

    // 1: ready to show, 0: ad no longer valid, -1: nothing loaded
    public final int getState() {
        // Trace: with a cached video the result is 1. With no SDK ad, or before
        // onRewardVideoAdVideoCached, it is -1. With an SDK ad that reports invalid, it is 0.
        int state = 1;
        if (this.preloadedAd != null) {
            return 1;
        }
        if (this.rewardVideoAd == null || !this.loaded) {
            return -1;
        }
        try {
            if (!this.rewardVideoAd.isValid()) {
                state = 0;
            }
            return state;
        } catch (Throwable ignored) {
            return state;
        }
    }

    public final String getVideoUrl() {
        // lv_url_fix overrides lv_url when it is non-empty. An empty result selects the SDK path
        // in loadAd.
        String url = this.adInfo.params.getString("lv_url_fix");
        return TextUtils.isEmpty(url) ? this.adInfo.params.getString("lv_url") : url;
    }

    @Override
    public void show() {
        showAd(this.activityRef.get());
    }

    @Override
    public void loadAd() {
        // Reset before anything else, so getState reports -1 until this load succeeds.
        this.loaded = false;
        // With no load listener nothing happens at all: no ad is created and no error is sent.
        if (this.loadListener != null) {
            if (this.activityRef.get() == null || this.activityRef.get().isFinishing()) {
                this.loadListener.onAdLoadError(this.adInfo, 992012, "Activity为空或Finished");
                return;
            }
            String url = getVideoUrl();
            if (StringUtils.isNotEmpty(url)) {
                try {
                    // The first value gates the cached path. The second value becomes a
                    // constructor argument of the cached player.
                    Pair<Boolean, String> pair = AdFileVerifier.verify(0);
                    if (pair.first) {
                        this.preloadedAd = new CachedRewardVideo(this.posId, 0, pair.second, url,
                                this.adInfo.params.getString(""));
                        this.loaded = true;
                        this.loadListener.onAdLoaded(this.adInfo, this);
                        return;
                    }
                    // A configured URL commits the load to the cached path. Verification failure
                    // or an exception ends it with 992014, and the SDK is never tried.
                    this.loadListener.onAdLoadError(this.adInfo, 992014, "文件校验失败");
                    return;
                } catch (Throwable t) {
                    AdLogger.error(TAG, "load ad error", t);
                    this.loadListener.onAdLoadError(this.adInfo, 992014, "文件校验失败");
                    return;
                }
            }
            try {
                try {
                    this.rewardVideoAd = new ZjDspRewardVideoAd(this.activityRef.get(), this.adInfo.adId, this);
                } catch (Throwable e) {
                    // Fall back to the four-argument constructor via reflection
                    this.rewardVideoAd = (ZjDspRewardVideoAd) Class.forName("").getConstructor(Activity.class, ZjDspRewardVideoAdListener.class, String.class, String.class).newInstance(this.activityRef.get(), this, this.posId, this.adInfo.adId);
                }
                try {
                    // Fallback order: app_id, then pm_app_id, then the adId of config entry 10. A
                    // throw anywhere in this block, including the config lookup, is reported as
                    // 992002 and skips loadAd.
                    String appId = this.adInfo.params.getString("app_id");
                    if (TextUtils.isEmpty(appId)) {
                        appId = this.adInfo.params.getString("pm_app_id");
                    }
                    if (TextUtils.isEmpty(appId)) {
                        appId = AdConfigManager.getInstance().getConfig().getAdInfo(10).adId;
                    }
                    if (StringUtils.isNotEmpty(appId)) {
                        try {
                            this.rewardVideoAd.setAppId(appId);
                        } catch (Throwable ignored) {
                        }
                    }
                    try {
                        this.rewardVideoAd.setVolumeOn(this.rewardInfo.volumeOn);
                    } catch (Throwable ignored) {
                    }
                    try {
                        // The reward fields (user id, name, amount, extra) are passed as one
                        // options object when the SDK supports it.
                        ZjDspRewardVideoAd.RewardOptions opts = new ZjDspRewardVideoAd.RewardOptions();
                        opts.userId = this.rewardInfo.userId;
                        opts.rewardName = this.rewardInfo.rewardName;
                        opts.rewardAmount = this.rewardInfo.rewardAmount;
                        opts.extra = this.rewardInfo.extra;
                        this.rewardVideoAd.setRewardOptions(opts);
                    } catch (Throwable optionsError) {
                        // Older SDKs only offer the individual setters
                        try {
                            // If the options call fails, each field is set through a reflective
                            // setter. A failure here silently drops the remaining setters, but the
                            // load still continues.
                            this.rewardVideoAd.getClass().getMethod("setUserId", String.class).invoke(this.rewardVideoAd, this.rewardInfo.userId);
                            this.rewardVideoAd.getClass().getMethod("setRewardName", String.class).invoke(this.rewardVideoAd, this.rewardInfo.rewardName);
                            this.rewardVideoAd.getClass().getMethod("setRewardAmount", Integer.TYPE).invoke(this.rewardVideoAd, this.rewardInfo.rewardAmount);
                            this.rewardVideoAd.getClass().getMethod("setExtra", String.class).invoke(this.rewardVideoAd, this.rewardInfo.extra);
                        } catch (Throwable ignored) {
                        }
                    }
                    // Completion is reported later through onRewardVideoAdVideoCached on success
                    // or onRewardVideoAdError on failure.
                    this.rewardVideoAd.loadAd();
                } catch (Throwable t2) {
                    AdLogger.error(TAG, "loadAd error", t2);
                    AdErrorReporter.report(t2, AdErrorUtils.buildMessage(""), this.loadListener, this.adInfo, 992002);
                }
            } catch (Throwable e) {
                AdLogger.error(TAG, "loadAd error", e);
                AdErrorReporter.report(e, AdErrorUtils.buildMessage(""), this.loadListener, this.adInfo, 992002);
            }
        }
    }

    @Override
    public void showAd(Activity activity) {
        // 1 shows the ad, 0 sends 993004 because the ad is no longer valid, and -1 sends 993003
        // because nothing is loaded.
        int state = getState();
        if (state == 1) {
            try {
                if (this.showListener != null) {
                    this.showListener.onAdShowRequest(this.adInfo);
                }
                if (this.preloadedAd != null) {
                    // Volume and listener are set before show so the cached player reports through
                    // the same callbacks as the SDK ad.
                    this.preloadedAd.setVolumeOn(this.rewardInfo.volumeOn);
                    this.preloadedAd.setAdListener(this);
                    this.preloadedAd.show(activity);
                } else {
                    // Unlike the full-video adapter, the SDK ad here is given the Activity passed
                    // in, which may be null when show is called after the Activity was collected.
                    this.rewardVideoAd.showAD(activity);
                }
            } catch (Throwable t) {
                AdLogger.error(TAG, "showAd error", t);
                if (this.showListener != null) {
                    // Any throw during the request notification or playback becomes error 993002
                    // on the show listener.
                    AdShowErrorReporter.report(t, AdErrorUtils.buildMessage(""), this.showListener, this.adInfo, 993002);
                }
            }
        } else if (state == 0) {
            if (this.showListener != null) {
                this.showListener.onAdError(this.adInfo, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (this.showListener != null) {
                this.showListener.onAdError(this.adInfo, 993003, "");
            }
        }
    }

    /**
     * Intentionally empty; the load counts as finished only once the video has been cached.
     */
    public void onRewardVideoAdLoaded(String adId) {
    }

    public void onRewardVideoAdVideoCached() {
        if (this.loadListener != null) {
            // Set only when a load listener is attached. Otherwise the ad stays at state -1 and
            // cannot be shown.
            this.loaded = true;
            this.loadListener.onAdLoaded(this.adInfo, this);
        }
    }

    @Override
    public void onRewardVideoAdShow() {
        if (this.showListener != null) {
            this.showListener.onAdShow(this.adInfo);
        }
    }

    public void onRewardVideoAdShowError(ZjDspAdError zjAdError) {
        if (this.showListener != null) {
            this.showListener.onAdError(this.adInfo, zjAdError.getErrorCode(), zjAdError.getErrorMsg());
        }
        // The error is tracked even when no show listener is attached.
        AdErrorTracker.track(this.adInfo, 4, zjAdError.getErrorCode(), zjAdError.getErrorMsg());
    }

    @Override
    public void onRewardVideoAdReward(String adId) {
        // The reward is forwarded as soon as the SDK grants it, carrying extras with type 3.
        if (this.showListener != null) {
            this.showListener.onAdReward(this.adInfo, this.extras);
        }
    }

    @Override
    public void onRewardVideoAdClick() {
        if (this.showListener != null) {
            this.showListener.onAdClick(this.adInfo);
        }
    }

    @Override
    public void onRewardVideoAdVideoComplete() {
        if (this.showListener != null) {
            this.showListener.onAdComplete(this.adInfo);
        }
    }

    @Override
    public void onRewardVideoAdClose() {
        // The close event does not issue a reward here; that happens only in
        // onRewardVideoAdReward.
        if (this.showListener != null) {
            this.showListener.onAdClose(this.adInfo);
        }
    }

    @Override
    public void onRewardVideoAdError(ZjDspAdError zjAdError) {
        if (this.loadListener != null) {
            // The SDK's own code and message go straight to the load listener, and the error is
            // tracked under the same category used for show errors.
            this.loadListener.onAdLoadError(this.adInfo, zjAdError.getErrorCode(), zjAdError.getErrorMsg());
        }
        AdErrorTracker.track(this.adInfo, 4, zjAdError.getErrorCode(), zjAdError.getErrorMsg());
    }
}
