/*
 * Converts pixels to dp: 300 px at density 2.0 gives 150 dp, and 301 px rounds to 151.
 */
package com.zj.zjsdk.flutter.util;

import android.content.Context;

/**
 * Screen unit conversions for the ad views.
 */
public class UIUtil {

    /**
     * Converts pixels to dp with the display's density, rounded to the nearest dp.
     */
    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(px / density);
    }
}
