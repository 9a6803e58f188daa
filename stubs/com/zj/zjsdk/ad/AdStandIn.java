/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * how its ads load and play, on top of what all stand-ins share (standin.StandIn).
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.Consumer;

import standin.StandIn;

public final class AdStandIn {
    private static final int ERROR_EMPTY_ID = 40001;

    private AdStandIn() {
    }

    /** Runs onLoaded after the load time, or gives an error at once for a null or empty id. */
    public static void load(String id, Runnable onLoaded, Consumer<ZjAdError> onError) {
        if (TextUtils.isEmpty(id)) {
            StandIn.post(() -> onError.accept(new ZjAdError(ERROR_EMPTY_ID, "posId is empty")), 0);
        } else {
            StandIn.post(onLoaded, StandIn.LOAD_MILLIS);
        }
    }

    public static View placeholder(Context context, int color, Runnable onClick) {
        return StandIn.placeholder(new View(context), color, onClick);
    }

    /**
     * A full-screen ad: its placeholder covers the activity's content while it plays, then goes,
     * and onEnd runs.
     */
    public static void play(Activity activity, int color, Runnable onShow, Runnable onClick, Runnable onEnd) {
        View view = placeholder(activity, color, onClick);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(onShow, 0);
        StandIn.post(() -> {
            StandIn.remove(view);
            onEnd.run();
        }, StandIn.PLAY_MILLIS);
    }
}
