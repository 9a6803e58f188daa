/*
 * Stand-in for Sigmob's logger (part of an ad service that no registry here serves): writes to
 * Android's log.
 */
package com.czhj.sdk.logger;

import android.util.Log;

public final class SigmobLog {
    private SigmobLog() {
    }

    public static void i(String message) {
        Log.i("SigmobLog", message);
    }
}
