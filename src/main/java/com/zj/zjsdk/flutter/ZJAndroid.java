/*
 * Bridges a Flutter app to the ad SDK. Dart calls arrive on the method channel, and onMethodCall
 * routes each name to a handler. Outcomes go back mostly as events that AdEventHandler sends over
 * the JSON message channel, rather than as replies to the call. Every handler needs the current
 * Activity, kept in a static weak reference that the activity-binding callbacks set and clear.
 * Interstitial, reward and full-screen ads keep their ad object and an in-flight flag in fields,
 * so later listener callbacks can reach them. Splash, news and content ads run in their own
 * Activities and report back through onActivityResult.
 */
package com.zj.zjsdk.flutter;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zj.zjsdk.ZjCustomController;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjFullScreenVideoAd;
import com.zj.zjsdk.ad.ZjFullScreenVideoAdListener;
import com.zj.zjsdk.ad.ZjH5Ad;
import com.zj.zjsdk.ad.ZjH5AdListener;
import com.zj.zjsdk.ad.ZjInterstitialAd;
import com.zj.zjsdk.ad.ZjInterstitialAdListener;
import com.zj.zjsdk.ad.ZjRewardVideoAd;
import com.zj.zjsdk.ad.ZjRewardVideoAdListener;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.ArgumentParser;
import com.zj.zjsdk.flutter.open.ContentAdActivity;
import com.zj.zjsdk.flutter.open.NewsAdActivity;
import com.zj.zjsdk.flutter.open.SplashActivity;
import com.zj.zjsdk.flutter.view.ZJViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ZJAndroid implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
        PluginRegistry.ActivityResultListener {

    /**
     * Static, so every instance of the plugin sees the latest Activity; weak, so holding it does
     * not keep a finished Activity alive. It is replaced on attach and reattach and set to null on
     * detach, so each use checks both the reference and its referent for null.
     */
    public static WeakReference<Activity> activityReference;
    /**
     * Outbound event stream to Dart, shared by all AdEventHandler calls and handed to the platform
     * view factory.
     */
    private BasicMessageChannel<Object> sdkMessageChannel;
    private MethodChannel sdkMethodChannel;
    /**
     * Kept in fields so that listener callbacks and showRewardVideo can reach the ad after
     * loading; callbacks set them back to null on close or error.
     */
    private ZjRewardVideoAd rewardVideo;
    private ZjInterstitialAd interstitialAd;
    private ZjFullScreenVideoAd fullScreenVideoAd;

    /**
     * Each flag is set when a load of that kind starts and cleared on cache, load or error; while
     * it is set, a new request of that kind only sends a "requesting" event.
     */
    private boolean isRewardVideoRequesting;
    private boolean isInterstitialAdRequesting;
    private boolean isFullScreenVideoRequesting;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {

        // Channel names have to match the ones the Dart side opens, or calls and events go
        // nowhere.
        sdkMethodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zj_android/sdk_method");
        sdkMethodChannel.setMethodCallHandler(this);

        sdkMessageChannel = new BasicMessageChannel<>(flutterPluginBinding.getBinaryMessenger(), "zj_android/sdk_message", JSONMessageCodec.INSTANCE);
        // Incoming messages from Dart are ignored; the channel is used for sending events only
        sdkMessageChannel.setMessageHandler((message, reply) -> {

        });

        // Platform views get the same message channel, so their events reach Dart on the same
        // stream as the plugin's own.
        ZJViewFactory.register(flutterPluginBinding.getPlatformViewRegistry(), sdkMessageChannel);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Clearing both handlers stops Dart traffic from reaching this instance once it is
        // detached from the engine.
        sdkMethodChannel.setMethodCallHandler(null);
        sdkMessageChannel.setMessageHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Only the two recommend setters and getSdkVersion answer through result. The ad and init
        // handlers report through the message channel instead, and unknown names get
        // notImplemented.
        switch (call.method) {
            case "init":
                initSdk(call);
                break;
            case "setPersonalRecommend":
                // Boolean.TRUE.equals treats a missing or null "state" as false. The mapping is
                // inverted: true passes 0 and false passes 1.
                boolean state = Boolean.TRUE.equals(call.argument("state"));
                ZjSdk.setPersonalizedState(state ? 0 : 1);
                result.success("");
                break;
            case "setProgrammaticRecommend":
                boolean programmaticState = Boolean.TRUE.equals(call.argument("state"));
                ZjSdk.setProgrammaticState(programmaticState ? 0 : 1);
                result.success("");
                break;
            case "getSdkVersion":
                result.success(ZjSdk.getSdkVersion(null));
                break;
            case "splash":
                splash(call);
                break;
            case "interstitial":
                interstitial(call);
                break;
            case "loadRewardVideo":
                loadRewardVideo(call);
                break;
            case "fullScreenVideo":
                fullScreenVideo(call);
                break;
            case "h5Page":
                h5Page(call);
                break;
            case "showRewardVideo":
                showRewardVideo();
                break;
            case "contentAd":
                contentAd(call);
                break;
            case "newsAd":
                newsAd(call);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * The Activity is used only for its application context; without one, init returns silently
     * and sends no event.
     */
    private void initSdk(MethodCall call) {
        if (activityReference == null || activityReference.get() == null) {
            return;
        }
        String appId = call.argument("appId");
        // Each read supplies a fallback next to the key: true for isDebug, false for gdpr, and 0
        // for coppa and age.
        boolean isDebug = ArgumentParser.parse(call, "isDebug", true);
        boolean gdpr = ArgumentParser.parse(call, "gdpr", false);
        int coppa = ArgumentParser.parse(call, "coppa", 0);
        int age = ArgumentParser.parse(call, "age", 0);
        ZjCustomController.getInstance().setCustomController(ArgumentParser.parse(call));
        // The debug, age, COPPA and GDPR settings are all applied before ZjSdk.init is called.
        ZjSdk.isDebug(isDebug);
        ZjSdk.setAge(age);
        ZjSdk.setCOPPA(coppa);
        ZjSdk.setGDPR(gdpr);
        // Success or failure of init reaches Dart only as a message-channel event.
        ZjSdk.init(activityReference.get().getApplicationContext(), appId, new ZjSdk.ZjSdkInitListener() {
            @Override
            public void initSuccess() {
                AdEventHandler.onInitSuccess(sdkMessageChannel);
            }

            @Override
            public void initFail(int code, @Nullable String msg) {
                AdEventHandler.onInitFailed(sdkMessageChannel, code, msg);
            }
        });
    }

    private void splash(MethodCall call) {
        if (activityReference == null || activityReference.get() == null) {
            return;
        }
        // The position id and background resource type and name travel as extras; the outcome
        // comes back in onActivityResult under SplashActivity.REQUEST_CODE.
        String posId = call.argument("posId");
        String bgResType = call.argument("bgResType");
        String bgResName = call.argument("bgResName");
        Intent intent = new Intent(activityReference.get(), SplashActivity.class);
        intent.putExtra("posId", posId);
        intent.putExtra("bgResType", bgResType);
        intent.putExtra("bgResName", bgResName);
        activityReference.get().startActivityForResult(intent, SplashActivity.REQUEST_CODE);
    }

    private void interstitial(MethodCall call) {
        // The duplicate guard runs before the Activity check, so a repeat call during a load gets
        // "requesting" even if the Activity has since gone.
        if (isInterstitialAdRequesting) {
            AdEventHandler.onAdRequesting(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
            return;
        }
        if (activityReference == null || activityReference.get() == null) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
            return;
        }
        // The flag is set only after both checks pass, so a refused call does not block later
        // requests.
        isInterstitialAdRequesting = true;
        String posId = call.argument("posId");
        boolean videoSoundEnable = (Boolean) call.argument("videoSoundEnable");
        interstitialAd = new ZjInterstitialAd(activityReference.get(), posId, new ZjInterstitialAdListener() {
            @Override
            public void onZjAdLoaded() {
                // Clearing the flag first lets a new request start as soon as loading ends,
                // whether or not the ad is then shown.
                isInterstitialAdRequesting = false;
                // A close or error callback may already have cleared the field, and the activity
                // may have gone while the ad loaded.
                Activity activity = activityReference == null ? null : activityReference.get();
                if (interstitialAd != null && activity == null) {
                    AdEventHandler.onActivityNullWhenShow(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
                } else if (interstitialAd != null) {
                    interstitialAd.showAd(activity);
                }
            }

            @Override
            public void onZjAdShow() {
                AdEventHandler.onAdShow(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
            }

            @Override
            public void onZjAdClicked() {
                AdEventHandler.onAdClick(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
            }

            @Override
            public void onZjAdClosed() {
                AdEventHandler.onAdClose(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
                // The flag was already cleared at load, so closing only needs to drop the ad
                // object.
                interstitialAd = null;
            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                // An error clears both the flag and the object, so the next call starts from
                // scratch.
                isInterstitialAdRequesting = false;
                AdEventHandler.onAdError(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL, zjAdError.getErrorCode(), zjAdError.getErrorMsg());
                interstitialAd = null;
            }
        });
        // Volume is set before loadAd, on the object the callbacks will use.
        interstitialAd.setVolumeOn(videoSoundEnable);
        interstitialAd.loadAd();
    }

    private void loadRewardVideo(MethodCall call) {
        if (isRewardVideoRequesting) {
            AdEventHandler.onAdRequesting(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            return;
        }
        if (activityReference == null || activityReference.get() == null) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            return;
        }
        isRewardVideoRequesting = true;
        // Drops any earlier reward ad before building the new one, so a showRewardVideo call
        // during this load finds null and reports "object null" rather than showing the old ad.
        rewardVideo = null;
        String posId = call.argument("posId");
        String userId = call.argument("userId");
        String extra = call.argument("extra");
        boolean videoSoundEnable = (Boolean) call.argument("videoSoundEnable");
        // isPreLoad decides what happens once the video is cached: true sends only a loaded event
        // and waits for a "showRewardVideo" call; false shows the ad right away.
        boolean isPreLoad = (Boolean) call.argument("isPreLoad");
        rewardVideo = new ZjRewardVideoAd(activityReference.get(), posId, new ZjRewardVideoAdListener() {
            @Override
            public void onZjAdLoaded(String s) {

            }

            @Override
            public void onZjAdVideoCached() {
                isRewardVideoRequesting = false;
                if (isPreLoad) {
                    AdEventHandler.onAdLoaded(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
                } else {
                    showRewardVideo();
                }
            }

            @Override
            public void onZjAdShow() {
                AdEventHandler.onAdShow(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            }

            @Override
            public void onZjAdClick() {
                AdEventHandler.onAdClick(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            }

            @Override
            public void onZjAdClose() {
                AdEventHandler.onAdClose(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
                rewardVideo = null;
            }

            @Override
            public void onZjAdVideoComplete() {

            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                isRewardVideoRequesting = false;
                AdEventHandler.onAdError(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO, zjAdError.getErrorCode(), zjAdError.getErrorMsg());
                rewardVideo = null;
            }

            @Override
            public void onZjAdTradeId(String tradeId, String recFlag, boolean adImpress) {

            }

            @Override
            public void onZjAdShowError(ZjAdError zjAdError) {

            }

            @Override
            public void onZjAdReward(String data) {

                // The reward data string is passed to Dart unchanged.
                AdEventHandler.onAdRewardVerify(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO, data);
            }
        }, videoSoundEnable);
        rewardVideo.setUserId(userId);
        rewardVideo.setExtra(extra);
        rewardVideo.loadAd();
    }

    /**
     * Checks run in order: Activity, ad object, then whether the ad was already shown, and each
     * failure sends its own event. For example, after a close the field is null and onAdObjNull is
     * sent; if the ad is shown but not yet closed, hasShown leads to onAdInvalid.
     */
    private void showRewardVideo() {
        if (activityReference == null || activityReference.get() == null) {
            AdEventHandler.onActivityNullWhenShow(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            return;
        }
        if (rewardVideo == null) {
            AdEventHandler.onAdObjNull(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            return;
        }
        if (rewardVideo.hasShown()) {
            AdEventHandler.onAdInvalid(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            return;
        }
        rewardVideo.showAD(activityReference.get());
    }

    private void fullScreenVideo(MethodCall call) {
        if (isFullScreenVideoRequesting) {
            AdEventHandler.onAdRequesting(sdkMessageChannel, AdEventHandler.TYPE.FULL_SCREEN_VIDEO);
            return;
        }
        if (activityReference == null || activityReference.get() == null) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, AdEventHandler.TYPE.FULL_SCREEN_VIDEO);
            return;
        }
        // Same guard order as interstitial: the requesting check first, then the Activity check,
        // and only then is the flag set.
        isFullScreenVideoRequesting = true;
        String posId = call.argument("posId");
        boolean videoSoundEnable = (Boolean) call.argument("videoSoundEnable");
        fullScreenVideoAd = new ZjFullScreenVideoAd(activityReference.get(), posId, new ZjFullScreenVideoAdListener() {
            @Override
            public void onZjAdLoaded() {

            }

            @Override
            public void onZjAdVideoCached() {
                // A full-screen ad has no preload option and is shown as soon as it is cached; the
                // null check covers a close or error that already cleared the field.
                isFullScreenVideoRequesting = false;
                if (fullScreenVideoAd != null) {
                    fullScreenVideoAd.showAd();
                }
            }

            @Override
            public void onZjAdShow() {
                AdEventHandler.onAdShow(sdkMessageChannel, AdEventHandler.TYPE.FULL_SCREEN_VIDEO);
            }

            @Override
            public void onZjAdClicked() {
                AdEventHandler.onAdClick(sdkMessageChannel, AdEventHandler.TYPE.FULL_SCREEN_VIDEO);
            }

            @Override
            public void onZjAdVideoComplete() {

            }

            @Override
            public void onZjAdClosed() {
                AdEventHandler.onAdClose(sdkMessageChannel, AdEventHandler.TYPE.FULL_SCREEN_VIDEO);
                fullScreenVideoAd = null;
            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                isFullScreenVideoRequesting = false;
                AdEventHandler.onAdError(sdkMessageChannel, AdEventHandler.TYPE.FULL_SCREEN_VIDEO, zjAdError.getErrorCode(), zjAdError.getErrorMsg());
                fullScreenVideoAd = null;
            }
        });
        fullScreenVideoAd.setVolumeOn(videoSoundEnable);
        fullScreenVideoAd.loadAd();
    }

    /**
     * There is no stored object or in-flight flag for H5 pages, so each call builds a new ZjH5Ad,
     * and only close and error are forwarded to Dart.
     */
    private void h5Page(MethodCall call) {
        if (activityReference == null || activityReference.get() == null) {
            AdEventHandler.onActivityNullWhenShow(sdkMessageChannel, AdEventHandler.TYPE.H5_PAGE);
            return;
        }
        String posId = call.argument("posId");
        String userId = call.argument("userId");

        // The user is built from the given userId plus two empty strings.
        new ZjH5Ad(activityReference.get(), posId, new ZjUser(userId, "", ""), new ZjH5AdListener() {
            @Override
            public void onZjAdLoad() {

            }

            @Override
            public void onZjAdClose() {

                AdEventHandler.onAdClose(sdkMessageChannel, AdEventHandler.TYPE.H5_PAGE);
            }

            @Override
            public void onZjAdEvent(String s, String s1, Map<String, Object> map) {

            }

            @Override
            public void onZjAdReward(String data) {

            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {

                AdEventHandler.onAdError(sdkMessageChannel, AdEventHandler.TYPE.H5_PAGE, zjAdError.getErrorCode(), zjAdError.getErrorMsg());
            }
        });
    }

    /**
     * Unlike h5Page, a missing Activity here returns silently without sending any event.
     */
    private void newsAd(MethodCall call) {
        if (activityReference == null || activityReference.get() == null) {
            return;
        }
        String posId = call.argument("posId");
        String userId = call.argument("userId");
        Intent intent = new Intent(activityReference.get(), NewsAdActivity.class);
        intent.putExtra("posId", posId);
        intent.putExtra("userId", userId);
        activityReference.get().startActivityForResult(intent, NewsAdActivity.REQUEST_CODE);
    }

    private void contentAd(MethodCall call) {
        if (activityReference == null || activityReference.get() == null) {
            return;
        }
        String posId = call.argument("posId");
        Intent intent = new Intent(activityReference.get(), ContentAdActivity.class);
        intent.putExtra("posId", posId);
        activityReference.get().startActivityForResult(intent, ContentAdActivity.REQUEST_CODE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // For news ads, null data counts as a normal close. Otherwise "code" defaults to -1. A
        // code equal to REQUEST_CODE means a reward: a reward-verify event with null data is sent,
        // then a close event. Any other code, including the -1 default, becomes an error carrying
        // msg or a fixed fallback text.
        if (requestCode == NewsAdActivity.REQUEST_CODE) {
            if (data == null) {
                AdEventHandler.onAdClose(sdkMessageChannel, AdEventHandler.TYPE.NEWS_AD);
            } else {
                int code = data.getIntExtra("code", -1);
                if (code == NewsAdActivity.REQUEST_CODE) {
                    AdEventHandler.onAdRewardVerify(sdkMessageChannel, AdEventHandler.TYPE.NEWS_AD, null);
                    AdEventHandler.onAdClose(sdkMessageChannel, AdEventHandler.TYPE.NEWS_AD);
                } else {
                    String msg = data.getStringExtra("msg");
                    AdEventHandler.onAdError(sdkMessageChannel, AdEventHandler.TYPE.NEWS_AD, code, msg == null ? "未知错误" : msg);
                }
            }
        }
        // A content ad result of any kind, with or without data, is reported only as a close.
        if (requestCode == ContentAdActivity.REQUEST_CODE) {
            AdEventHandler.onAdClose(sdkMessageChannel, AdEventHandler.TYPE.CONTENT_AD);
        }

        // For splash, null data means a normal close, while any returned data is treated as an
        // error, with code defaulting to -1 and a fixed fallback text when msg is absent.
        if (requestCode == SplashActivity.REQUEST_CODE) {
            if (data == null) {
                AdEventHandler.onAdClose(sdkMessageChannel, AdEventHandler.TYPE.SPLASH);
            } else {
                int code = data.getIntExtra("code", -1);
                String msg = data.getStringExtra("msg");
                AdEventHandler.onAdError(sdkMessageChannel, AdEventHandler.TYPE.SPLASH, code, msg == null ? "未知错误" : msg);
            }
            // Only the splash branch tells Flutter the result was handled.
            return true;
        }
        return false;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Registering as a result listener is what routes the launched ad Activities' results into
        // onActivityResult.
        activityReference = new WeakReference<>(binding.getActivity());
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activityReference = new WeakReference<>(binding.getActivity());
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        // After this, each handler takes its Activity-null branch until an Activity is attached
        // again.
        activityReference = null;
    }
}
