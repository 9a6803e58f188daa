/*
 * Stand-in for the Vungle SDK (an ad service that no registry here serves), under the name that
 * the adapters call: the callback of a play, or of a banner on screen.
 */
package com.vungle.warren;

import com.vungle.warren.error.a_2;

public interface w_2 {
    void creativeId(String creativeId);

    void onAdStart(String placementId);

    void onAdEnd(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean clicked);

    void onAdClick(String placementId);

    void onAdRewarded(String placementId);

    void onAdLeftApplication(String placementId);

    void onAdViewed(String placementId);

    void onError(String placementId, a_2 exception);
}
