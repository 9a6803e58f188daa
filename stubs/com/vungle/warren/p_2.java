/*
 * Stand-in for the Vungle SDK (an ad service that no registry here serves), under the name that
 * the adapters call: the callback of Vungle.init.
 */
package com.vungle.warren;

import com.vungle.warren.error.a_2;

public interface p_2 {
    void onSuccess();

    void onError(a_2 exception);

    void onAutoCacheAdAvailable(String placementId);
}
