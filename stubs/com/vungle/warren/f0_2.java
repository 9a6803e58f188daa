/*
 * Stand-in for the Vungle SDK (an ad service that no registry here serves), under the name that
 * the adapters call: a banner's view, a placeholder of the banner's size. It starts and is viewed
 * once on screen, reports clicks, and l() destroys it.
 */
package com.vungle.warren;

import android.content.Context;
import android.view.View;

import standin.StandIn;

public class f0_2 extends View {
    private final String placementId;
    private final w_2 callback;
    private boolean destroyed;

    f0_2(Context context, String placementId, AdConfig.AdSize size, w_2 callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        StandIn.placeholder(this, 0xFF00838F, () -> callback.onAdClick(placementId));
        setMinimumWidth(StandIn.px(context, size.getWidth()));
        setMinimumHeight(StandIn.px(context, size.getHeight()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandIn.post(() -> {
            if (!destroyed) {
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
            }
        }, 0);
    }

    public void l() {
        destroyed = true;
        StandIn.remove(this);
    }
}
