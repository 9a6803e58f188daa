/*
 * Part of the stand-in for the Vungle SDK (an ad service that no registry here serves): the screen
 * that plays a full-screen placement, one placeholder for the play time. It starts and is viewed,
 * reports clicks, and at the end rewards and ends.
 */
package com.vungle.warren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class AdActivity extends Activity {
    private static final Map<String, w_2> PLAYS = new HashMap<>();
    private String placementId;
    private w_2 callback;
    private boolean clicked;

    static void play(Context context, String placementId, w_2 callback) {
        PLAYS.put(placementId, callback);
        context.startActivity(new Intent(context, AdActivity.class)
                .putExtra("placementId", placementId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placementId = getIntent().getStringExtra("placementId");
        callback = PLAYS.remove(placementId);
        setContentView(StandIn.placeholder(new View(this), 0xFF283593, () -> {
            clicked = true;
            callback.onAdClick(placementId);
        }));
        StandIn.post(() -> {
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        }, 0);
        StandIn.post(() -> {
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, clicked);
            callback.onAdEnd(placementId);
            finish();
        }, StandIn.PLAY_MILLIS);
    }
}
