/*
 * Connects Unity Ads to the host ad SDK. On first initialization it commits GDPR consent from
 * canCollectPersonalInformation, starts Unity Ads, and relays the outcome through callInitSuccess
 * or callInitFail. It also writes PIPL consent from isPersonalizedAdvertisingOn and keeps that
 * MetaData so notifyPrivacyStatusChange can rewrite it later.
 */
package com.velrilio.unity;

import android.content.Context;

import com.czhj.sdk.logger.SigmobLog;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

public class UnityAdsAdapterProxy extends WMCustomAdapterProxy {
     /**
      * Set only when initializeADN runs a fresh initialization. It stays null if Unity Ads was
      * already initialized or setup threw first, and notifyPrivacyStatusChange then does nothing.
      */
     private MetaData piplMetaData;

    @Override
    public String getNetworkSdkVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> options) {
        try {
            // When Unity Ads is already initialized the whole block is skipped, so this call fires
            // neither init callback and writes no metadata.
            if (!UnityAds.isInitialized()) {

                String unityID = (String) options.get("appId");

                SigmobLog.i(getClass().getSimpleName() + " initializeADN:" + unityID);
                MetaData gdprMetaData = new MetaData(context);

                if (WindMillAd.sharedAds().canCollectPersonalInformation()) {
                    gdprMetaData.set("gdpr.consent", true);
                } else {
                    gdprMetaData.set("gdpr.consent", false);
                }

                // The GDPR value is committed before initialization begins, whereas the PIPL value
                // below is written only after initialize has been called.
                gdprMetaData.commit();

                UnityAds.initialize(context, unityID, false, new IUnityAdsInitializationListener() {
                    @Override public void onInitializationComplete() {
                        SigmobLog.i(UnityAdsAdapterProxy.this.getClass().getSimpleName() + " Unity Ads initialization complete");
                        callInitSuccess();
                    }

                    @Override public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        SigmobLog.i(UnityAdsAdapterProxy.this.getClass().getSimpleName() + " Unity Ads initialization failed: [" + error + "] " + message);
                        callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), message);
                    }

                });

                piplMetaData = new MetaData(context);
                piplMetaData.set("pipl.consent", WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
                piplMetaData.commit();

            }
        } catch (Throwable e) {
            // Any Throwable, such as a ClassCastException when appId is not a String or a
            // NullPointerException on null options, becomes an init failure with the adapter load
            // error code.
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public void notifyPrivacyStatusChange() {
        try {
            if (piplMetaData != null) {
                piplMetaData.set("pipl.consent", WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
                piplMetaData.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override public int getAdapterSdkVersion() {
        return 20000;
    }
}
