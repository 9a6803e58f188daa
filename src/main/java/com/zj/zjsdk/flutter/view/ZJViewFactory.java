/*
 * Creates the platform views for each supported ad type. register installs one factory instance
 * per type under its own view type string, and Flutter calls create with the view id and the
 * JSON-decoded creation parameters. create picks the matching BaseAdView subclass; all of them
 * share the one message channel passed to register. Any other type falls back to a text view.
 */
package com.zj.zjsdk.flutter.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class ZJViewFactory extends PlatformViewFactory {
    private final BasicMessageChannel<Object> sdkMessageChannel;
    /**
     * Fixed for each instance; it selects which view create builds.
     */
    private final int type;

    public ZJViewFactory(BasicMessageChannel<Object> sdkMessageChannel, int type) {
        // The JSON codec decodes the creation parameters, which BaseAdView then casts to
        // JSONObject.
        super(JSONMessageCodec.INSTANCE);
        this.sdkMessageChannel = sdkMessageChannel;
        this.type = type;
    }

    @NonNull
    @Override
    public PlatformView create(Context context, int viewId, Object creationParams) {
        // Each case returns a new view for this viewId; no view instances are cached.
        switch (type) {
            case AdEventHandler.TYPE.SPLASH:
                return new SplashView(sdkMessageChannel, context, viewId, creationParams);
            case AdEventHandler.TYPE.BANNER:
                return new BannerView(sdkMessageChannel, context, viewId, creationParams);
            case AdEventHandler.TYPE.NATIVE_EXPRESS:
                return new NativeExpressView(sdkMessageChannel, context, viewId, creationParams);
            case AdEventHandler.TYPE.DRAW_AD:
                return new DrawAdView(sdkMessageChannel, context, viewId, creationParams);
            case AdEventHandler.TYPE.CONTENT_AD:
                return new ContentAdView(sdkMessageChannel, context, viewId, creationParams);
            case AdEventHandler.TYPE.NEWS_AD:
                return new NewsAdView(sdkMessageChannel, context, viewId, creationParams);
        }


        // For an unknown type, a placeholder shows the type number, e.g. type 7 gives "Type of [7]
        // not support!", and dispose has nothing to release.
        return new PlatformView() {
            @NonNull
            @Override
            public View getView() {
                // A new TextView is built on every getView call.
                TextView textView = new TextView(context);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setGravity(Gravity.CENTER);
                textView.setText("Type of [" + type + "] not support!");
                return textView;
            }

            @Override
            public void dispose() {

            }
        };
    }

    /**
     * Each string maps to exactly one ad type, and Dart must create platform views with these same
     * view type strings to reach the matching factory.
     */
    public static void register(PlatformViewRegistry registrar, BasicMessageChannel<Object> sdkMessageChannel) {
        registrar.registerViewFactory("zj_android/splash_view", new ZJViewFactory(sdkMessageChannel, AdEventHandler.TYPE.SPLASH));
        registrar.registerViewFactory("zj_android/banner_view", new ZJViewFactory(sdkMessageChannel, AdEventHandler.TYPE.BANNER));
        registrar.registerViewFactory("zj_android/native_express_view", new ZJViewFactory(sdkMessageChannel, AdEventHandler.TYPE.NATIVE_EXPRESS));
        registrar.registerViewFactory("zj_android/draw_ad_view", new ZJViewFactory(sdkMessageChannel, AdEventHandler.TYPE.DRAW_AD));
        registrar.registerViewFactory("zj_android/content_ad_view", new ZJViewFactory(sdkMessageChannel, AdEventHandler.TYPE.CONTENT_AD));
        registrar.registerViewFactory("zj_android/news_ad_view", new ZJViewFactory(sdkMessageChannel, AdEventHandler.TYPE.NEWS_AD));
    }
}
