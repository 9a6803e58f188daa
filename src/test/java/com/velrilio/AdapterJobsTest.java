/*
 * Runs each adapter job end to end through AdapterHost and checks the ordered call lines it
 * prints, along with the consent and Vungle state it leaves behind. Every Vungle test first runs
 * initVungle, so its expected calls begin with callInitSuccess.
 */
package com.velrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.ads.metadata.MetaData;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * One test a WindMill adapter job, each run from its adapter class as the example host (the
 * WindMill SDK) creates and calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterJobsTest extends AdapterSteps {
    @Test
    public void unityInitCommitsConsentAndFollowsPrivacyChanges() {
        // Privacy is set before init, so init commits it: canCollect false gives gdpr consent
        // false, and personalized true gives pipl consent true.
        run("privacy {\"canCollect\": false, \"personalized\": true}", UNITY, "init {\"appId\": \"game\"}", "wait 100");
        assertEquals(Arrays.asList("callInitSuccess"), calls());
        assertEquals(false, MetaData.committed("gdpr.consent"));
        assertEquals(true, MetaData.committed("pipl.consent"));
        // A later privacy step updates pipl consent after init without another init.
        run("privacy {\"canCollect\": false, \"personalized\": false}");
        assertEquals(false, MetaData.committed("pipl.consent"));
    }

    @Test
    public void vungleInitStartsTheSdkWithConsent() {
        initVungle();
        assertEquals(Arrays.asList("callInitSuccess"), calls());
        assertTrue(Vungle.isInitialized());
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
        assertTrue(host.printed.contains("versions: network 6.12.0, adapter 20000, custom adapter 1"));
    }

    @Test
    public void vungleBannerLoadsShowsIsClickedAndIsDestroyed() {
        initVungle();
        // The waits let the load finish before the view step and the banner show before the click.
        // After destroy, ready answers false.
        run(BANNER, "load {\"placementId\": \"b\", \"adSize\": \"320x50\"}", "wait 300", "view", "wait 100", "click", "ready",
                "destroy", "ready");
        assertEquals(Arrays.asList("callInitSuccess", "callLoadSuccess", "view: f0_2", "callBannerAdShow", "callBannerAdClick",
                "ready: true", "ready: false"), calls());
    }

    @Test
    public void vungleInterstitialLoadsShowsAndCloses() {
        initVungle();
        // wait 3000 lets the shown interstitial run until it closes; after that, ready is false.
        run(INTERSTITIAL, "load {\"placementId\": \"i\"}", "wait 300", "ready", "show {\"placementId\": \"i\"}", "click",
                "wait 3000", "ready");
        assertEquals(Arrays.asList("callInitSuccess", "callLoadSuccess", "ready: true", "callVideoAdShow", "callVideoAdClick",
                "callVideoAdClosed", "ready: false"), calls());
    }

    @Test
    public void vungleRewardVideoLoadsShowsRewardsAndCloses() {
        initVungle();
        // The reward call carries true as its only argument.
        run(REWARD, "load {\"placementId\": \"r\"}", "wait 300", "show {\"placementId\": \"r\"}", "wait 3000");
        assertEquals(Arrays.asList("callInitSuccess", "callLoadSuccess", "callVideoAdShow", "callVideoAdReward [true]",
                "callVideoAdClosed"), calls());
    }
}
