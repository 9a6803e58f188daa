/*
 * Base class for every ad platform view. The constructor reads posId and subclass-specific
 * arguments from the JSON creation parameters, builds a full-size FrameLayout as the view Flutter
 * displays, then posts viewCreated so subclasses load their ad only after the container exists and
 * has been measured. dispose clears the container, reports a close event and lets the subclass
 * release its ad.
 */
package com.zj.zjsdk.flutter.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.util.UIUtil;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.platform.PlatformView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdView implements PlatformView {
    protected final BasicMessageChannel<Object> sdkMessageChannel;
    protected final int viewId;
    protected final Context context;
    protected final FrameLayout container;
    protected final int containerId;
    protected final int adType;
    protected String posId;
    protected int width;
    protected int height;

    public BaseAdView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object creationParams, int adType) {
        this.sdkMessageChannel = sdkMessageChannel;
        this.context = context;
        this.viewId = viewId;
        this.adType = adType;
        try {
            // A JSONException from a missing or mistyped key is printed and swallowed, so
            // construction continues, and any field not yet assigned keeps its default.
            parseArguments(creationParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        container = new FrameLayout(context);
        // The generated id is handed to subclasses whose SDK calls take a container id instead of
        // the view itself.
        containerId = View.generateViewId();
        container.setId(containerId);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Posting defers the load to a later UI-thread message. A freshly built view reports width
        // and height of 0, so reading them here would size every ad at 0.
        container.post(this::viewCreated);
    }

    private void parseArguments(Object creationParams) throws JSONException {
        // The cast relies on the factory's JSONMessageCodec decoding map arguments into a
        // JSONObject.
        JSONObject jsonArguments = (JSONObject) creationParams;
        posId = jsonArguments.getString("posId");
        onParseArguments(jsonArguments);
    }

    private void viewCreated() {
        width = UIUtil.px2dp(context, container.getWidth());
        height = UIUtil.px2dp(context, container.getHeight());
        onViewCreated();
    }

    protected abstract void onViewCreated();

    protected abstract void onParseArguments(JSONObject jsonArguments) throws JSONException;

    protected abstract void onDisposed();

    @Override
    public final View getView() {
        return container;
    }

    @Override
    public final void dispose() {
        if (container != null) {
            container.removeAllViews();
        }
        // A close event is sent on every dispose, even if the ad never loaded, and it is sent
        // before the subclass hook runs.
        AdEventHandler.onAdClose(sdkMessageChannel, adType, viewId);
        onDisposed();
    }
}
