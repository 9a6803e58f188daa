/*
 * Holds one PluginHost per test instance, which JUnit creates anew for each test, and starts it
 * before the test body runs; run feeds it script lines strictly in order.
 */
package com.zj.zjsdk.flutter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import example.PluginHost;

import org.junit.Before;

import java.util.Arrays;

/**
 * What the plugin tests share: the example host (the engine and the Dart side) with ZJAndroid
 * attached to a FragmentActivity, started afresh for each test.
 */
abstract class PluginSteps {
    final PluginHost host = new PluginHost();

    @Before
    public void start() {
        host.start(FragmentActivity.class);
    }

    void run(String... lines) {
        for (String line : lines) {
            host.run(line);
        }
    }

    void assertEvents(String... events) {
        // Order and count both matter, so any extra or missing event fails the test.
        assertEquals(Arrays.asList(events), host.events);
    }

    static View placeholderIn(Activity activity) {
        return activity.getWindow().getDecorView().findViewWithTag("placeholder");
    }
}
