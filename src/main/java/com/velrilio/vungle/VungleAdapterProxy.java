/*
 * Sets up the Vungle SDK for the WindMill custom adapter layer and reports the result through
 * callInitSuccess or callInitFail. initializeADN reads appId from options, sets Vungle consent,
 * then calls Vungle.init with a callback. The success and error callbacks map to the base class's
 * init success and failure.
 */
package com.velrilio.vungle;

import android.content.Context;

import com.czhj.sdk.logger.SigmobLog;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.a_2;
import com.vungle.warren.p_2;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

/**
 * Starts the Vungle SDK with the consent status taken from WindMillAd.
 */
public class VungleAdapterProxy extends WMCustomAdapterProxy {
    @Override
    public void initializeADN(Context context, Map<String, Object> options) {
        try {
            // Consent is pushed before Vungle.init on every call, because this proxy has no
            // already-initialized check.
            if (WindMillAd.sharedAds().canCollectPersonalInformation()) {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, null);
            } else {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, null);
            }

            // A missing appId gives null here. A non-String value throws a ClassCastException,
            // which the catch below reports as an init failure.
            final String appId = (String) options.get("appId");
            // 初始化vungle sdk
            Vungle.init(appId, context, new p_2() {
                @Override
                public void onSuccess() {
                    SigmobLog.i(VungleAdapterProxy.this.getClass().getSimpleName() + " init onSuccess " + appId);
                    callInitSuccess();
                }

                @Override
                public void onError(a_2 exception) {
                    SigmobLog.i(VungleAdapterProxy.this.getClass().getSimpleName() + " init onError " + exception.getLocalizedMessage());
                    // Init errors use the adapter load error code, not a code taken from the
                    // exception.
                    callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), exception.getLocalizedMessage());
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {

                }
            });
        } catch (Throwable e) {
            // Any throwable before or during the Vungle.init call, such as a null options map, is
            // reported with that same load code.
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    /**
     * This is empty, so consent changes reach Vungle only on the next initializeADN call.
     */
    @Override
    public void notifyPrivacyStatusChange() {

    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override
    public String getNetworkSdkVersion() {
        // The network version is a fixed string and is not read from the SDK.
        return "6.12.0";
    }

    @Override
    public int getAdapterSdkVersion() {
        return 20000;
    }
}
