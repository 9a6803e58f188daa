/*
 * Stand-in for the Vungle SDK (an ad service that no registry here serves), under the name that
 * the adapters call: the callback of a load.
 */
package com.vungle.warren;

import com.vungle.warren.error.a_2;

public interface r_2 {
    void onAdLoad(String placementId);

    void onError(String placementId, a_2 exception);
}
