/*
 * Wraps a WindInterstitialAd so the plugin's load and show listeners and its bidding interface can
 * drive it. loadAd builds a request and a fresh ad object with this adapter as its listener, and
 * the SDK's load callbacks set the inherited isReady flag and report to loadListener. show plays
 * the ad only when both isReady and the SDK's own isReady agree, and the play, click and close
 * callbacks go on to showListener. Bid results arrive through sendNotification, which stores the
 * price later returned by getBidPrice and sends win or loss details to the SDK. The ad object is
 * destroyed once it closes.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.zj.zjsdkplug.internal.banner.AdErrorReporter;
import com.zj.zjsdkplug.internal.banner.AdErrorUtils;
import com.zj.zjsdkplug.internal.banner.AdShowErrorReporter;
import com.zj.zjsdkplug.internal.base.BiddingAd;
import com.zj.zjsdkplug.internal.load.AdLoadListener;
import com.zj.zjsdkplug.internal.log.AdLogger;
import com.zj.zjsdkplug.internal.model.AdSlot;
import com.zj.zjsdkplug.internal.show.AdShowListener;
import com.zj.zjsdkplug.internal.track.AdErrorTracker;

import java.util.HashMap;
import java.util.Map;

public class SigmobInterstitialAdapter
        extends BaseAdAdapter
        implements BiddingAd, WindInterstitialAdListener {
    public final static String logTag = "-114";
    public WindInterstitialAd interstitialAd;
    /**
     * Set only by a winning bid notification, to the second price; it stays 0 until then.
     */
    public int bidPrice;

    public SigmobInterstitialAdapter(Activity activity, AdLoadListener loadListener, AdShowListener showListener, String platformAdId, AdSlot adInfo) {
        super(activity, loadListener, showListener, platformAdId, adInfo);
    }

    @Override
    public void show(ViewGroup container) {
        try {
            // All three checks must pass. isReady is cleared at the start of each loadAd and set
            // only by the load-success callback, so a show between a reload and its success is
            // rejected with 993003.
            if (interstitialAd != null && isReady && interstitialAd.isReady()) {
                interstitialAd.show(null);
            } else {
                if (showListener != null) {
                    showListener.onAdError(adInfo, 993003, "");
                }
            }
        } catch (Throwable exception) {
            AdLogger.error(logTag, "show error", exception);
            if (showListener != null) {
                AdShowErrorReporter.report(exception, AdErrorUtils.describe(""), showListener, adInfo, 993002);
            }
        }
    }

    @Override
    public void loadAd() {
        // Cleared first so a previously loaded ad cannot be shown while the new request is pending
        // or after it fails.
        isReady = false;
        // With no load listener, nothing is loaded and nothing is reported.
        if (loadListener != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                try {
                    WindInterstitialAdRequest request = new WindInterstitialAdRequest(adInfo.placementId, "", null);
                    request.setEnableKeepOn(true);
                    // Each load replaces any earlier ad object. The listener is attached before
                    // loadAd so that callbacks from this load reach the adapter.
                    interstitialAd = new WindInterstitialAd(request);
                    interstitialAd.setWindInterstitialAdListener(this);
                    interstitialAd.loadAd();
                } catch (Throwable exception) {
                    AdLogger.error(logTag, "loadAd error", exception);
                    // Exceptions from the SDK are reported through the load listener with code
                    // 992002 and are not rethrown.
                    AdErrorReporter.report(exception, AdErrorUtils.describe(""), loadListener, adInfo, 992002);
                }
            } else {
                loadListener.onLoadError(adInfo, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
            }
        }
    }

    @Override
    public int getBidPrice() {
        return bidPrice;
    }

    @Override
    public void sendNotification(boolean isWinner, int highBidPrice, int secondBidPrice, int failurePlatformId, int failureReason) {
        try {
            if (interstitialAd != null){
                if (isWinner){
                    // The winner is charged the second price. For example, highBidPrice 500 and
                    // secondBidPrice 300 store 300, send AUCTION_PRICE "500" and
                    // HIGHEST_LOSS_PRICE 290, and set the bid eCPM to 300.
                    this.bidPrice = secondBidPrice;
                    Map<String, Object> options = new HashMap<>();
                    options.put("AUCTION_PRICE",String.valueOf(highBidPrice));
                    // The value is clamped at zero, so a second price of 5 reports 0 rather than
                    // -5. It is put as a number, while AUCTION_PRICE is put as a String.
                    options.put("HIGHEST_LOSS_PRICE",Math.max((secondBidPrice - 10),0));
                    interstitialAd.sendWinNotificationWithInfo(options);
                    interstitialAd.setBidEcpm(secondBidPrice);
                }else {
                    // The loss details are built from the failure reason and the platform id
                    // passed in.
                    interstitialAd.sendLossNotificationWithInfo(
                            buildLossInfo(failureReason, failurePlatformId)
                    );
                }
            }
        } catch (Throwable exception) {
            // A failed notification is only logged; the caller gets no signal.
            AdLogger.warn(logTag, "sendNotification error", exception);
        }
    }

    @Override
    public int getEcpm() {
        try {
            if (interstitialAd != null){
                // The SDK returns eCPM as a string. A null ad, a null or non-numeric value, or any
                // SDK error falls through to -2.
                return Integer.parseInt(interstitialAd.getEcpm());
            }
        }catch (Throwable t){
            AdLogger.error(logTag, "", t);
        }
        return -2;
    }

    @Override
    public String getPlacementId() {
        if (adInfo != null){
            return adInfo.placementId;
        }
        // Returns an empty string, not null, when no slot was given.
        return "";
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        isReady = true;
        if (loadListener != null) {
            loadListener.onLoadSuccess(adInfo, this);
        }
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String placementId) {

    }

    @Override
    public void onInterstitialAdPreLoadFail(String placementId) {

    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
        if (loadListener != null) {
            loadListener.onLoadError(adInfo, windAdError.getErrorCode(), windAdError.getMessage());
            // Tracking sits inside the listener check, so with no load listener the error is
            // neither reported nor tracked.
            AdErrorTracker.track(adInfo, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdPlayStart(String placementId) {
        if (showListener != null) {
            // The start of play counts as both the show and the impression.
            showListener.onAdShow(adInfo);
            showListener.onAdImpression(adInfo,null);
        }
    }

    @Override
    public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
        if (showListener != null) {
            showListener.onAdError(adInfo, windAdError.getErrorCode(), windAdError.getMessage());
            AdErrorTracker.track(adInfo, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdPlayEnd(String placementId) {
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        if (showListener != null) {
            showListener.onAdClick(adInfo);
        }
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        if (showListener != null) {
            showListener.onAdClose(adInfo);
        }
        if (interstitialAd != null){
            try {
                // The ad is destroyed after every close, so another loadAd is needed before the
                // next show.
                interstitialAd.destroy();
            }catch (Throwable t){
                AdLogger.error(logTag, "destroy error", t);
            }
        }
    }
}
