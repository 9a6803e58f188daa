/*
 * Wraps a reward video ad that can load in two ways. When the ad info carries a video URL, loadAd
 * verifies a local file and reports success at once through a CachedRewardVideo. Otherwise it
 * creates the SDK full-video ad and waits for the SDK's video-cached callback. show plays
 * whichever source exists, with the cached video taking priority, and getAdState combines the
 * loaded and shown flags with the cached video so that each load allows one show. SDK callbacks
 * are forwarded to the load and show listeners, and SDK error callbacks are also tracked.
 */
package com.zj.zjsdkplug.internal.dsp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjdsp.ad.ZjDspFullVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.cache.AdFileVerifier;
import com.zj.zjsdkplug.internal.cache.CachedRewardVideo;
import com.zj.zjsdkplug.internal.config.manager.AdConfigManager;
import com.zj.zjsdkplug.internal.load.AdLoadListener;
import com.zj.zjsdkplug.internal.model.AdInfo2;
import com.zj.zjsdkplug.internal.param.AdParams;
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
 * 激励视频广告包装类。
 */
public class RewardVideoAdWrapper extends AdBase implements ZjDspRewardVideoAdListener {
    public static final String AD_CODE = "-319";
    public final WeakReference<Activity> activityRef;
    public ZjDspFullVideoAd fullVideoAd;
    /**
     * Copied from params at construction, so params must be non-null; it is used only to configure
     * the cached video before showing.
     */
    public final boolean preloaded;
    /**
     * Set only by the URL path of loadAd. When it is non-null it decides getAdState and is played
     * instead of fullVideoAd.
     */
    public CachedRewardVideo cachedVideo;

    public RewardVideoAdWrapper(Activity activity, AdLoadListener loadListener, AdShowListener showListener, String key, AdInfo2 adInfo, AdParams params) {
        super(loadListener, showListener, key, adInfo);
        this.activityRef = new WeakReference<>(activity);
        preloaded = params.preloaded;
    }

    @Override
    public void loadAd() {
        if (null == loadListener) {
            return;
        }
        if (null == activityRef.get() || activityRef.get().isFinishing()) {
            loadListener.onAdFailed(adInfo, 992012, "Activity为空或Finished");
            return;
        }

        // A URL in the extras switches loading to the cached-file path, and the return at the end
        // of that branch keeps the SDK ad from also being created.
        String url = getVideoUrl();
        if (StringUtils.isValid(url)) {
            try {
                // The verifier returns (ok, path). When ok is true, the path and URL build the
                // cached video and loaded is reported synchronously inside loadAd; a false result
                // or any exception reports 992014.
                final Pair<Boolean, String> fileVerifyResult = AdFileVerifier.verify(0);
                if (fileVerifyResult.first) {
                    cachedVideo = new CachedRewardVideo(appKey, 1, fileVerifyResult.second, url, "");
                    loaded = true;
                    shown = false;
                    loadListener.onAdLoaded(adInfo, this);
                } else {
                    loadListener.onAdFailed(adInfo, 992014, "文件校验失败");
                }
            } catch (Throwable error) {
                AdLogger.error(AD_CODE, "load ad error", error);
                loadListener.onAdFailed(adInfo, 992014, "文件校验失败");
            }
            return;
        }

        try {
            try {
                fullVideoAd = new ZjDspFullVideoAd(activityRef.get(), adInfo.posId, this);
            } catch (Throwable e) {
                // 反射兼容处理
                Class<?> cl = Class.forName("");
                // Same reflective fallback as for the direct constructor: appKey and posId are
                // passed as the two strings, and failures reach the outer catch as 992002.
                Constructor<?> co = cl.getConstructor(Activity.class, ZjDspRewardVideoAdListener.class, String.class, String.class);
                fullVideoAd = (ZjDspFullVideoAd) co.newInstance(activityRef.get(), this, appKey, adInfo.posId);
            }
            // The app id comes from extras app_id, then pm_app_id, then the platform 10 config
            // entry; a failing setAppId is ignored.
            String appId = adInfo.extras.getString("app_id");
            if (TextUtils.isEmpty(appId)) {
                appId = adInfo.extras.getString("pm_app_id");
            }
            if (TextUtils.isEmpty(appId)) {
                appId = AdConfigManager.getInstance().getConfig().getPlatform(10).appId;
            }
            if (StringUtils.isValid(appId)) {
                try {
                    fullVideoAd.setAppId(appId);
                } catch (Throwable ignored) {
                }
            }
            // Cleared so the state stays -1 until onRewardVideoAdVideoCached sets loaded;
            // onRewardVideoAdLoaded does not change it.
            loaded = false;
            shown = false;
            fullVideoAd.loadAd();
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
                // shown is set before playing, so even a show that throws moves the state to 0,
                // and later calls get 993004 instead of retrying.
                shown = true;
                if (null != cachedVideo) {
                    // Before it is shown, the cached video is given the preloaded flag and this
                    // wrapper as its listener.
                    cachedVideo.setPreloaded(preloaded);
                    cachedVideo.setListener(this);
                    cachedVideo.show(activityRef.get());
                } else {
                    fullVideoAd.showAd();
                }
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

    /// 获取广告状态。有缓存视频或已加载，未展示：1，已展示：0，未加载：-1
    public final int getAdState() {
        if (null != cachedVideo) {
            return shown ? 0 : 1;
        }
        if (null == fullVideoAd || !loaded) {
            return -1;
        }
        return shown ? 0 : 1;
    }

    public final String getVideoUrl() {
        // lv_url_fix is preferred, and lv_url is read only when it is empty; for example, extras
        // holding only lv_url return that value.
        String url = adInfo.extras.getString("lv_url_fix");
        if (TextUtils.isEmpty(url)) {
            url = adInfo.extras.getString("lv_url");
        }
        return url;
    }

    @Override
    // 触发获取激励
    public void onRewardVideoAdReward(String url) {
    }

    @Override
    // 广告被点击。
    public void onRewardVideoAdClick() {
        if (null != showListener) {
            showListener.onAdClicked(adInfo);
        }
    }

    @Override
    // 广告关闭。
    public void onRewardVideoAdClose() {
        if (null != showListener) {
            // Each close reports a reward, with a null second argument, before the close event, so
            // listeners always see onAdReward and then onAdClosed.
            showListener.onAdReward(adInfo, null);
            showListener.onAdClosed(adInfo);
        }
    }

    @Override
    // 广告加载失败。
    public void onRewardVideoAdError(ZjDspAdError error) {
        if (null != loadListener) {
            loadListener.onAdFailed(adInfo, error.getErrorCode(), error.getErrorMsg());
        }
        // Load errors are tracked with the fixed value 4 even when no load listener is set.
        AdErrorTracker.track(adInfo, 4, error.getErrorCode(), error.getErrorMsg());
    }

    public void onRewardVideoAdLoaded(String url) {
    }

    @Override
    // 广告展示。
    public void onRewardVideoAdShow() {
        if (null != showListener) {
            showListener.onAdShown(adInfo);
        }
    }

    // 广告播放失败
    public void onRewardVideoAdShowError(ZjDspAdError error) {
        if (null != showListener) {
            showListener.onAdShowFailed(adInfo, error.getErrorCode(), error.getErrorMsg());
        }
        // Playback errors use the same tracking value 4 as load errors.
        AdErrorTracker.track(adInfo, 4, error.getErrorCode(), error.getErrorMsg());
    }

    // 广告加载并缓存视频完成。
    public void onRewardVideoAdVideoCached() {
        if (null != loadListener) {
            // This is where the SDK load path completes: loaded is set only here, and only when a
            // load listener exists.
            loaded = true;
            loadListener.onAdLoaded(adInfo, this);
        }
    }

    @Override
    // 广告播放完成
    public void onRewardVideoAdVideoComplete() {
        if (null != showListener) {
            showListener.onAdVideoComplete(adInfo);
        }
    }
}
