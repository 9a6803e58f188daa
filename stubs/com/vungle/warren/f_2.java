/*
 * Stand-in for the Vungle SDK (an ad service that no registry here serves), under the name that
 * the adapters call: a banner's config, its size set with c and read with a, and a flag set with d.
 */
package com.vungle.warren;

public class f_2 {
    private AdConfig.AdSize adSize;
    private boolean d;

    public AdConfig.AdSize a() {
        return adSize;
    }

    public void c(AdConfig.AdSize adSize) {
        this.adSize = adSize;
    }

    public void d(boolean value) {
        d = value;
    }
}
