/*
 * Loads and shows Vungle banners for the host SDK. loadAd turns the server size string into an
 * AdConfig.AdSize inside an f_2 config and requests the banner through g_2.g only when Vungle is
 * already initialized. Success is reported only after g_2.c confirms the placement. getBannerView
 * then lazily builds the f0_2 view from the same placement and config via g_2.e, and its listener
 * forwards viewed, click and error events. destroyAd releases the view and clears the shared
 * state.
 */
package com.velrilio.vungle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.czhj.sdk.logger.SigmobLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.a_2;
import com.vungle.warren.f0_2;
import com.vungle.warren.f_2;
import com.vungle.warren.g_2;
import com.vungle.warren.r_2;
import com.vungle.warren.w_2;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;

import java.util.Map;

public class VungleBannerAdapter extends WMCustomBannerAdapter {
    /**
     * Built lazily by getBannerView and cleared on each successful load and on destroy, so each
     * loaded ad gets a freshly built view.
     */
    private f0_2 vungleBannerAd;
    private f_2 bannerAdConfig;
    private String placement_id;
    /**
     * Set true only in the load callback after g_2.c passes. isReady also needs the view to exist,
     * so it reports true only once getBannerView has built one after a load.
     */
    private boolean isReady = false;

    @Override
    public void destroyAd() {
        if (vungleBannerAd != null) {
            // The view's l() is called before the reference is dropped. The reset happens only
            // when a view exists, and bannerAdConfig is left unchanged.
            vungleBannerAd.l();
            vungleBannerAd = null;
            isReady = false;
            placement_id = null;
        }
    }

    @Override
    public View getBannerView() {

        try {
            if (vungleBannerAd == null) {
                // Uses placement_id and bannerAdConfig from the last loadAd. Any exception during
                // creation is printed, and the current field, possibly null, is returned.
                vungleBannerAd = g_2.e(placement_id, bannerAdConfig, new w_2() {
                    @Override
                    public void creativeId(String creativeId) {
                        SigmobLog.i(VungleBannerAdapter.this.getClass().getSimpleName() + " creativeId()");
                    }

                    @Override
                    public void onAdStart(String placementId) {
                        SigmobLog.i(VungleBannerAdapter.this.getClass().getSimpleName() + " onAdStart()");

                    }

                    @Override
                    public void onAdEnd(String placementId) {
                        SigmobLog.i(VungleBannerAdapter.this.getClass().getSimpleName() + " onAdEnd:" + placementId);
                    }

                    @Override
                    public void onAdEnd(String placementId, boolean completed, boolean clicked) {
                        SigmobLog.i(VungleBannerAdapter.this.getClass().getSimpleName() + " onAdEnd()");
                    }

                    @Override
                    public void onAdClick(String placementId) {
                        SigmobLog.i(VungleBannerAdapter.this.getClass().getSimpleName() + " onAdClick()");
                        callBannerAdClick();
                    }

                    @Override
                    public void onAdRewarded(String placementId) {
                        SigmobLog.i(VungleBannerAdapter.this.getClass().getSimpleName() + " onAdRewarded()");
                    }

                    @Override
                    public void onAdLeftApplication(String placementId) {
                        SigmobLog.i(VungleBannerAdapter.this.getClass().getSimpleName() + " onAdLeftApplication()");
                    }

                    @Override
                    public void onAdViewed(String placementId) {
                        SigmobLog.i(VungleBannerAdapter.this.getClass().getSimpleName() + " onAdViewed()");
                        // Only onAdViewed reports the banner as shown; onAdStart and both onAdEnd
                        // variants just log.
                        callBannerAdShow();
                    }

                    @Override
                    public void onError(String placementId, a_2 exception) {
                        SigmobLog.i(VungleBannerAdapter.this.getClass().getSimpleName() + " onError " + exception.getLocalizedMessage());
                        // Errors after creation become show errors, with the exception's a() value
                        // as the error code.
                        callBannerAdShowError(new WMAdapterError(exception.a(), exception.getLocalizedMessage()));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vungleBannerAd;
    }

    @Override
    public boolean isReady() {
        return vungleBannerAd != null && isReady;
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra) {

        try {
            // Cleared first so a failed or pending load never leaves an earlier ready state
            // standing.
            isReady = false;
            //广告类型
            AdConfig.AdSize adSize = null;
            try {
                String sizeStr = (String) serverExtra.get("adSize");
                // For "320x50", the text before the 'x' gives width 320. A missing 'x' makes
                // substring(0, -1) throw, and a null value throws on indexOf; both leave adSize
                // null via the catch.
                int width = Integer.parseInt(sizeStr.substring(0, sizeStr.indexOf("x")));
                // the height part must still be a valid number
                Integer.parseInt(sizeStr.substring(sizeStr.indexOf("x") + 1));
                // Only the width picks the size, checked against BANNER, BANNER_SHORT and
                // BANNER_LEADERBOARD in that order. A width matching none leaves adSize null, and
                // the load fails below.
                if (width == AdConfig.AdSize.BANNER.getWidth()) {
                    adSize = AdConfig.AdSize.BANNER;
                } else if (width == AdConfig.AdSize.BANNER_SHORT.getWidth()) {
                    adSize = AdConfig.AdSize.BANNER_SHORT;
                } else if (width == AdConfig.AdSize.BANNER_LEADERBOARD.getWidth()) {
                    adSize = AdConfig.AdSize.BANNER_LEADERBOARD;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read before the checks below, so it is stored even when the load then fails.
            placement_id = (String) serverExtra.get("placementId");
            if (activity == null || adSize == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null or adSize is error"));
                return;
            }

            bannerAdConfig = new f_2();
            bannerAdConfig.c(adSize);
            bannerAdConfig.d(true);




            //广告位ID为空
            if (TextUtils.isEmpty(placement_id)) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "Vungle placement_id is null"));
                return;
            }
            SigmobLog.i(getClass().getSimpleName()+" loadAd "+placement_id+":"+Vungle.isInitialized());
            if (Vungle.isInitialized()) {
                //sdk已经初始化,可以直接进行请求
                g_2.g(placement_id, bannerAdConfig, new r_2() {

                    @Override
                    public void onAdLoad(String placementId) {
                        // The placement must also pass g_2.c with the configured size. Otherwise
                        // the load fails even though onAdLoad fired.
                        if (g_2.c(placement_id, bannerAdConfig.a())) {
                            SigmobLog.i(VungleBannerAdapter.this.getClass().getSimpleName() + " onAdLoad()");
                            isReady = true;
                            // Dropping any earlier view forces getBannerView to build a new one
                            // for this ad.
                            vungleBannerAd = null;

                            // 加载成功
                            callLoadSuccess();
                        } else {
                            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "Banners is onAdLoad but not canPlayAd id" + placementId));
                        }

                    }

                    @Override
                    public void onError(String placementId, a_2 exception) {
                        SigmobLog.i(VungleBannerAdapter.this.getClass().getSimpleName() + " onError id " + placementId);
                        callLoadFail(new WMAdapterError(exception.a(), exception.getLocalizedMessage()));
                    }


                });
            } else {
                // Nothing waits for initialization here: an uninitialized Vungle fails the load at
                // once.
                SigmobLog.i(getClass().getSimpleName()+" Vungle is not Initialized and isInitializing is false");
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "Vungle is not Initialized and isInitializing is false"));
            }


        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }
}
