/*
 * Checks the adapters' edge rules through AdapterHost by comparing the filtered call lines with
 * exact expected lists, so an extra or missing adapter call fails a test.
 */
package com.velrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.unity3d.ads.metadata.MetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The rules that the adapters' jobs rest on: the banner's size and readiness, Vungle's init and
 * the placement checks, and Unity's init and consent.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest extends AdapterSteps {
    /**
     * The load failure that each rejected banner size gives.
     */
    private static final String SIZE_FAILED = "callLoadFail [600100 loadAd with activity is null or adSize is error]";

    @Test
    public void bannerMatchesOnlyTheWidthOfAWellFormedSize() {
        initVungle();
        run(BANNER);
        // 300x50, 728x90 and 320x999 load, while 320-50, 100x50 and 320xabc fail. So the size must
        // be a number pair split by x, only the width picks the match, and the height is not
        // checked.
        for (String size : new String[]{"300x50", "728x90", "320x999", "320-50", "100x50", "320xabc"}) {
            run("load {\"placementId\": \"b\", \"adSize\": \"" + size + "\"}", "wait 300");
        }
        assertEquals(Arrays.asList("callInitSuccess", "callLoadSuccess", "callLoadSuccess", "callLoadSuccess", SIZE_FAILED,
                SIZE_FAILED, SIZE_FAILED), calls());
    }

    @Test
    public void bannerIsReadyWithLoadAndViewAndDestroyNeedsAView() {
        initVungle();
        // ready answers false before any view and true after one. A destroy before any view still
        // leaves the banner to be viewed, but a destroy after a view leaves none.
        run(BANNER, "load {\"placementId\": \"b\", \"adSize\": \"320x50\"}", "wait 300", "ready", "destroy", "view", "ready",
                "destroy", "view");
        assertEquals(Arrays.asList("callInitSuccess", "callLoadSuccess", "ready: false", "view: f0_2", "callBannerAdShow",
                "ready: true", "view: none"), calls());
    }

    @Test
    public void loadsFailBeforeVungleIsInitialized() {
        // Vungle was never initialized here, so all three loads fail with the same message.
        run(BANNER, "load {\"placementId\": \"b\", \"adSize\": \"320x50\"}", INTERSTITIAL, "load {\"placementId\": \"i\"}",
                REWARD, "load {\"placementId\": \"r\"}", "wait 300");
        assertEquals(Collections.nCopies(3, "callLoadFail [600100 Vungle is not Initialized and isInitializing is false]"), calls());
    }

    @Test
    public void anEmptyPlacementFailsTheLoadAndTheShow() {
        initVungle();
        // A missing or empty placement fails the load: the interstitial and the banner give one
        // message, the reward video another. A show with an empty or missing placement gives the
        // same play error for both video kinds.
        run(INTERSTITIAL, "load {}", "show {\"placementId\": \"\"}", REWARD, "load {\"placementId\": \"\"}", "show {}",
                BANNER, "load {\"adSize\": \"320x50\"}");
        String showFailed = "callVideoAdPlayError [600101 成功加载广告后再进行广告展示!]";
        assertEquals(Arrays.asList("callInitSuccess", "callLoadFail [600100 Vungle placement_id is null]", showFailed,
                "callLoadFail [600100 Vungle unitId is null]", showFailed, "callLoadFail [600100 Vungle placement_id is null]"), calls());
    }

    @Test
    public void showReplacesTheStoredPlacement() {
        initVungle();
        // Showing b after loading a does not play, and ready is false afterward.
        run(INTERSTITIAL, "load {\"placementId\": \"a\"}", "wait 300", "show {\"placementId\": \"b\"}", "ready");
        assertEquals(Arrays.asList("callInitSuccess", "callLoadSuccess", "callVideoAdPlayError [10 placement b is not ready]",
                "ready: false"), calls());
    }

    @Test
    public void unityIgnoresPrivacyBeforeInitAndInitOnceInitialized() {
        // Before init, a privacy step commits nothing to pipl consent.
        run(UNITY, "privacy {\"canCollect\": true, \"personalized\": true}");
        assertNull(MetaData.committed("pipl.consent"));
        // The second proxy's privacy and init report and commit nothing, so both keys keep the
        // true values committed by the first init.
        run("init {\"appId\": \"game\"}", "wait 100", UNITY, "privacy {\"canCollect\": false, \"personalized\": false}",
                "init {\"appId\": \"game\"}", "wait 100");
        assertEquals(Collections.singletonList("callInitSuccess"), calls());
        assertEquals(true, MetaData.committed("gdpr.consent"));
        assertEquals(true, MetaData.committed("pipl.consent"));
    }

    @Test
    public void unityInitFailuresCarryTheLoadErrorCode() {
        // A numeric appId fails on a cast and an empty one fails as empty; both begin with 600100.
        run(UNITY, "init {\"appId\": 7}", "init {\"appId\": \"\"}", "wait 100");
        assertEquals(2, calls().size());
        assertEquals(true, calls().get(0).startsWith("callInitFail [600100, class java.lang.Integer cannot be cast"));
        assertEquals("callInitFail [600100, gameId is empty]", calls().get(1));
    }
}
