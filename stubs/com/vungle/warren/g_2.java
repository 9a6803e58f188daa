/*
 * Stand-in for the Vungle SDK (an ad service that no registry here serves), under the name that
 * the adapters call: banners. g loads one for a placement and size, c tells whether the placement
 * is loaded at that size, and e builds its view (null when c is false).
 */
package com.vungle.warren;

public final class g_2 {
    private g_2() {
    }

    public static void g(String placementId, f_2 config, r_2 callback) {
        Vungle.load(placementId, config.a(), callback);
    }

    public static boolean c(String placementId, AdConfig.AdSize size) {
        return Vungle.canPlayAd(placementId) && size == Vungle.loadedSize(placementId);
    }

    public static f0_2 e(String placementId, f_2 config, w_2 callback) {
        return c(placementId, config.a()) ? new f0_2(Vungle.application(), placementId, config.a(), callback) : null;
    }
}
