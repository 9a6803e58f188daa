/*
 * Loads and plays Vungle interstitials using only a placement ID from serverExtra. loadAd requests
 * the ad through Vungle.loadAd when Vungle is already initialized and reports the outcome through
 * callLoadSuccess or callLoadFail. isReady asks Vungle.canPlayAd about the stored placement.
 * showAd plays the placement and maps playback callbacks to the host's show, click, close and
 * error calls. The only state is the placement ID, which loadAd and showAd both overwrite.
 */
package com.velrilio.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.czhj.sdk.logger.SigmobLog;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.a_2;
import com.vungle.warren.r_2;
import com.vungle.warren.w_2;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;

import java.util.HashMap;
import java.util.Map;

public class VungleInterstitialAdapter extends WMCustomInterstitialAdapter {
    /**
     * Written by loadAd and showAd and cleared by destroyAd; isReady returns false while it is
     * null or empty.
     */
    private String placement_id;

    @Override
    public void destroyAd() {
        placement_id = null;
    }

    @Override
    public boolean isReady() {
        if (!TextUtils.isEmpty(placement_id)) {
            // Readiness is exactly what Vungle reports for this placement; no ready flag is kept
            // in this class.
            return Vungle.canPlayAd(placement_id);
        }
        return false;
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // A missing key or empty value fails the load at once. A non-String value throws
            // ClassCastException, which the catch below turns into a load failure.
            placement_id = (String) serverExtra.get("placementId");
            if (TextUtils.isEmpty(placement_id)) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "Vungle placement_id is null"));
                return;
            }
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + placement_id + ":" + Vungle.isInitialized());
            // No size check or confirming call is made here; onAdLoad alone reports success.
            if (Vungle.isInitialized()) {
                Vungle.loadAd(placement_id, new r_2() {
                    @Override
                    public void onAdLoad(String placementId) {
                        SigmobLog.i(VungleInterstitialAdapter.this.getClass().getSimpleName() + " onAdLoad()");
                        callLoadSuccess();
                    }

                    @Override
                    public void onError(String placementId, a_2 exception) {
                        SigmobLog.i(VungleInterstitialAdapter.this.getClass().getSimpleName() + " onError " + placementId);
                        callLoadFail(new WMAdapterError(exception.a(), exception.getLocalizedMessage()));
                    }
                });
            } else {
                SigmobLog.i(getClass().getSimpleName() + " Vungle is not Initialized and isInitializing is false");
                // The load fails immediately rather than waiting for Vungle to finish
                // initializing.
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "Vungle is not Initialized and isInitializing is false"));
            }

        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> serverExtra) {
        try {
            // The placement is read again from this call's serverExtra rather than taken from the
            // field set by loadAd.
            placement_id = (String) serverExtra.get("placementId");
            if (TextUtils.isEmpty(placement_id)) {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!"));
                return;
            }
            SigmobLog.i(getClass().getSimpleName() + " presentVideoAd " + placement_id);
            // Played with null passed in place of a config.
            Vungle.playAd(placement_id, null, new w_2() {
                @Override
                public void creativeId(String creativeId) {
                    SigmobLog.i(VungleInterstitialAdapter.this.getClass().getSimpleName() + " creativeId()");
                }

                @Override
                public void onAdStart(String placementId) {
                    SigmobLog.i(VungleInterstitialAdapter.this.getClass().getSimpleName() + " onAdStart()");
                    // The host counts the ad as shown when playback starts; onAdViewed only logs.
                    callVideoAdShow();
                }

                @Override
                public void onAdEnd(String placementId) {
                    SigmobLog.i(VungleInterstitialAdapter.this.getClass().getSimpleName() + " onAdEnd()");
                    // Closing is signalled from the one-argument onAdEnd. The three-argument
                    // variant only logs the completed flag.
                    callVideoAdClosed();
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean clicked) {
                    SigmobLog.i(VungleInterstitialAdapter.this.getClass().getSimpleName() + " onAdEnd " + completed);
                }

                @Override
                public void onAdClick(String placementId) {
                    SigmobLog.i(VungleInterstitialAdapter.this.getClass().getSimpleName() + " onAdClick()");
                    callVideoAdClick();
                }

                @Override
                public void onAdRewarded(String placementId) {
                    // No reward is passed on for interstitials; this callback only logs.
                    SigmobLog.i(VungleInterstitialAdapter.this.getClass().getSimpleName() + " onAdRewarded()");
                }

                @Override
                public void onAdLeftApplication(String placementId) {
                    SigmobLog.i(VungleInterstitialAdapter.this.getClass().getSimpleName() + " onAdLeftApplication()");
                }

                @Override
                public void onAdViewed(String placementId) {
                    SigmobLog.i(VungleInterstitialAdapter.this.getClass().getSimpleName() + " onAdViewed()");
                }

                @Override
                public void onError(String placementId, a_2 exception) {
                    SigmobLog.i(VungleInterstitialAdapter.this.getClass().getSimpleName() + " onError " + exception.getMessage());
                    // Playback errors use the exception's a() value as the error code. Failures
                    // thrown by showAd itself use the adapter play error code.
                    callVideoAdPlayError(new WMAdapterError(exception.a(), exception.getLocalizedMessage()));
                }
            });


        } catch (Throwable e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
