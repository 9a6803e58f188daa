/*
 * Gives each adapter test a fresh AdapterHost, started before the test, with helpers to run script
 * lines and read back the adapter's printed calls.
 */
package com.velrilio;

import example.AdapterHost;

import org.junit.Before;

import java.util.List;
import java.util.stream.Collectors;

/**
 * What the adapter tests share: the example host (the WindMill SDK), started afresh for each test.
 */
abstract class AdapterSteps {
    static final String VUNGLE = "use com.velrilio.vungle.VungleAdapterProxy";
    static final String BANNER = "use com.velrilio.vungle.VungleBannerAdapter";
    static final String INTERSTITIAL = "use com.velrilio.vungle.VungleInterstitialAdapter";
    static final String REWARD = "use com.velrilio.vungle.VungleRewardVideoAdapter";
    static final String UNITY = "use com.velrilio.unity.UnityAdsAdapterProxy";

    final AdapterHost host = new AdapterHost();

    @Before
    public void start() {
        host.start();
    }

    void run(String... lines) {
        for (String line : lines) {
            host.run(line);
        }
    }

    /** What the adapter reported and answered, in order. */
    List<String> calls() {
        // Keeps only lines starting with call, ready or view, which drops the consent, version,
        // started and skipped lines.
        return host.printed.stream().filter(line -> line.startsWith("call") || line.startsWith("ready") || line.startsWith("view"))
                .collect(Collectors.toList());
    }

    void initVungle() {
        // Allows collection and personalized ads before init, then waits for init to finish. The
        // Vungle tests expect callInitSuccess first and consent OPTED_IN.
        run("privacy {\"canCollect\": true, \"personalized\": true}", VUNGLE, "init {\"appId\": \"v\"}", "wait 300");
    }
}
