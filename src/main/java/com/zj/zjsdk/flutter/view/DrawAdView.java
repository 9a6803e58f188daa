/*
 * Shows a full-screen feed video ad. Once the container is measured, it requests ads sized to the
 * container, keeps the first one returned, applies the sound setting, wires show, click and
 * render-failure events to the message channel, and renders the ad; a successful render adds the
 * ad's view to the container. The disposed flag covers a load that finishes after Flutter has
 * disposed the view: in that case the ad is destroyed instead of shown.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideo;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoListener;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawAdView extends BaseAdView {
    private ZjExpressFeedFullVideoAd drawAd;
    private boolean videoSoundEnable;
    /**
     * Set only by onDisposed and read by the load callback, which can arrive after disposal.
     */
    private boolean disposed;

    public DrawAdView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object creationParams) {
        super(sdkMessageChannel, context, viewId, creationParams, AdEventHandler.TYPE.DRAW_AD);
    }

    @Override
    public void onDisposed() {
        // The flag is set before destroying so that a load still in flight sees it and destroys
        // its own ad. The destroy step is skipped when no ad has arrived yet.
        disposed = true;
        if (drawAd != null) {
            try {
                drawAd.onDestroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onParseArguments(JSONObject jsonArguments) throws JSONException {
        // getBoolean throws when the key is missing or not a boolean; the base constructor then
        // logs the error, and the field stays false.
        videoSoundEnable = jsonArguments.getBoolean("videoSoundEnable");
    }

    @Override
    protected void onViewCreated() {
        WeakReference<Activity> activityReference = ZJAndroid.activityReference;
        Activity activity;
        if (activityReference == null || (activity = activityReference.get()) == null || activity.isFinishing()) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
            return;
        }
        new ZjExpressFeedFullVideo(activity, posId, new ZjSize(width, height), new ZjExpressFeedFullVideoListener() {
            @Override
            public void onZjFeedFullVideoLoad(List<ZjExpressFeedFullVideoAd> list) {
                // A null or empty list is reported as error 1001 with a fixed message, and nothing
                // is stored.
                if (list == null || list.size() < 1) {
                    AdEventHandler.onAdError(sdkMessageChannel, adType, 1001, "返回为空", viewId);
                    return;
                }
                // Only the first ad is used; any others in the list are ignored.
                drawAd = list.get(0);
                // A view disposed while the ad loaded destroys it at once instead of showing it.
                if (disposed) {
                    // Calling onDisposed again now destroys the ad just stored, because drawAd is
                    // no longer null.
                    onDisposed();
                    return;
                }
                // A null first element falls through to the same 1001 error used for an empty
                // list.
                if (drawAd != null) {
                    drawAd.setVideoSoundEnable(videoSoundEnable);
                    drawAd.setExpressInteractionListener(new ZjExpressFeedFullVideoAd.FeedFullVideoAdInteractionListener() {
                        @Override
                        public void onAdShow(View view, int type) {
                            AdEventHandler.onAdShow(sdkMessageChannel, adType, viewId);
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            AdEventHandler.onAdClick(sdkMessageChannel, adType, viewId);
                        }

                        @Override
                        public void onRenderFail(View view, ZjAdError error) {
                            AdEventHandler.onAdError(sdkMessageChannel, adType, error.getErrorCode(), error.getErrorMsg(), viewId);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // The rendered view fills the container. It is added only on render
                            // success, so a render failure leaves the container empty and reports
                            // the SDK error instead.
                            container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        }
                    });
                    // The return skips the trailing error report below.
                    drawAd.render();
                    return;
                }
                AdEventHandler.onAdError(sdkMessageChannel, adType, 1001, "返回为空", viewId);
            }

            @Override
            public void onZjAdError(ZjAdError error) {
                AdEventHandler.onAdError(sdkMessageChannel, adType, error.getErrorCode(), error.getErrorMsg(), viewId);
            }
        }).loadAd();
    }
}
