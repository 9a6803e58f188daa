/*
 * Runs each ZJAndroid job through PluginHost and compares the events the plugin sent on its event
 * channel, in order. For ads shown in their own activity, it also checks which activity ends up on
 * top. Each event is one JSON line: type marks the ad kind, action the event, and viewId is added
 * for platform views, as the expected lines spell out.
 */
package com.zj.zjsdk.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.zj.zjsdk.ZjCustomController;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.flutter.open.ContentAdActivity;
import com.zj.zjsdk.flutter.open.NewsAdActivity;
import com.zj.zjsdk.flutter.open.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * One test a plugin job, each run from ZJAndroid as the example host (the engine and the Dart
 * side) joins it; the events are read where the messenger receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest extends PluginSteps {
    @Test
    public void initReportsSuccessAndFailureAndPassesSettingsOn() {
        // The first init, with an empty appId, fails with code 40000. The second carries every
        // setting and a full custom controller, and afterStep prints the new state once.
        run("init {\"appId\": \"\"}", "init {\"appId\": \"a\", \"isDebug\": false, \"gdpr\": true, \"coppa\": 1, \"age\": 16,"
                + " \"customController\": {\"canReadLocation\": true, \"longitude\": 1.5, \"latitude\": 2.5, \"canUsePhoneState\": false,"
                + " \"imei\": \"i\", \"canUseAndroidId\": true, \"androidId\": \"d\", \"canUseMacAddress\": false, \"macAddress\": \"m\","
                + " \"canUseOaid\": true, \"oaid\": \"o\", \"canUseNetworkState\": true, \"canUseStoragePermission\": false,"
                + " \"canReadInstalledPackages\": true, \"installedPackages\": [\"p\"]}}", "wait 300");
        assertEvents("{\"type\":0,\"action\":\"onInitFailed\",\"code\":40000,\"msg\":\"appId is empty\"}",
                "{\"type\":0,\"action\":\"onInitSuccess\"}");
        assertEquals(Boolean.FALSE, ZjSdk.getDebug());
        assertEquals(Boolean.TRUE, ZjSdk.getGDPR());
        assertEquals(Integer.valueOf(1), ZjSdk.getCOPPA());
        assertEquals(Integer.valueOf(16), ZjSdk.getAge());
        ZjCustomController.Controller controller = ZjCustomController.getInstance().getCustomController();
        assertEquals(2.5, controller.getLocation().getLatitude(), 0);
        assertEquals("o", controller.getOaid());
        assertEquals(Collections.singletonList("p"), controller.getInstalledPackages());

        // An init without those settings clears the controller and sets debug back to true, so
        // nothing carries over from the previous init.
        run("init {\"appId\": \"a\"}");
        assertEquals(null, ZjCustomController.getInstance().getCustomController());
        assertEquals(Boolean.TRUE, ZjSdk.getDebug());
    }

    @Test
    public void recommendSwitchesAreInvertedIntoTheSdk() {
        // Each switch goes in inverted: state true stores 0, and false stores 1.
        run("setPersonalRecommend {\"state\": true}", "setProgrammaticRecommend {\"state\": false}");
        assertEquals(Integer.valueOf(0), ZjSdk.getPersonalizedState());
        assertEquals(Integer.valueOf(1), ZjSdk.getProgrammaticState());
        run("setPersonalRecommend {\"state\": false}", "setProgrammaticRecommend {\"state\": true}");
        assertEquals(Integer.valueOf(1), ZjSdk.getPersonalizedState());
        assertEquals(Integer.valueOf(0), ZjSdk.getProgrammaticState());
        // A setter replies with a list holding one empty string.
        assertTrue(host.printed.contains("result setProgrammaticRecommend: [\"\"]"));
    }

    @Test
    public void getSdkVersionReplies() {
        run("getSdkVersion");
        assertTrue(host.printed.contains("result getSdkVersion: [\"" + ZjSdk.VERSION + "\"]"));
    }

    @Test
    public void splashShowsOverItsBackgroundAndClosesAfterTickOver() {
        // The splash opens SplashActivity over the host with a placeholder in it. After a further
        // 5000 ms it closes on its own with a single onAdClose.
        run("splash {\"posId\": \"s\", \"bgResType\": \"default\"}", "wait 300");
        assertTrue(host.top() instanceof SplashActivity);
        assertNotNull(placeholderIn(host.top()));
        run("wait 5000");
        assertEvents("{\"type\":1,\"action\":\"onAdClose\"}");
    }

    @Test
    public void interstitialShowsOverTheActivityIsClickedAndCloses() {
        // The second interstitial is requested and the plugin is detached before the wait, and it
        // ends in onAdError with code -4.
        run("interstitial {\"posId\": \"i\", \"videoSoundEnable\": true}", "wait 300", "click", "wait 3000",
                "interstitial {\"posId\": \"i\", \"videoSoundEnable\": true}", "detach", "wait 300");
        assertEvents("{\"type\":3,\"action\":\"onAdShow\"}", "{\"type\":3,\"action\":\"onAdClick\"}",
                "{\"type\":3,\"action\":\"onAdClose\"}",
                "{\"type\":3,\"action\":\"onAdError\",\"code\":-4,\"msg\":\"Activity无效\",\"extra\":\"Activity无效\"}");
    }

    @Test
    public void rewardVideoPreloadedThenShownRewardsAndCloses() {
        // With isPreLoad true the video only loads; showRewardVideo plays it, and the reward
        // carries the extra value e.
        run("loadRewardVideo {\"posId\": \"r\", \"userId\": \"u\", \"extra\": \"e\", \"videoSoundEnable\": false, \"isPreLoad\": true}",
                "wait 300", "showRewardVideo", "wait 3000");
        assertEvents("{\"type\":2,\"action\":\"onAdLoaded\"}", "{\"type\":2,\"action\":\"onAdShow\"}",
                "{\"type\":2,\"action\":\"onAdReward\",\"extra\":\"e\"}", "{\"type\":2,\"action\":\"onAdClose\"}");
    }

    @Test
    public void rewardVideoWithoutPreloadShowsAtOnce() {
        // With isPreLoad false it shows without showRewardVideo and sends no onAdLoaded. The
        // reward has no extra, since none was given.
        run("loadRewardVideo {\"posId\": \"r\", \"videoSoundEnable\": true, \"isPreLoad\": false}", "wait 3500");
        assertEvents("{\"type\":2,\"action\":\"onAdShow\"}", "{\"type\":2,\"action\":\"onAdReward\"}",
                "{\"type\":2,\"action\":\"onAdClose\"}");
    }

    @Test
    public void fullScreenVideoShowsAndCloses() {
        run("fullScreenVideo {\"posId\": \"f\", \"videoSoundEnable\": true}", "wait 3500");
        assertEvents("{\"type\":4,\"action\":\"onAdShow\"}", "{\"type\":4,\"action\":\"onAdClose\"}");
    }

    @Test
    public void h5PageClosesOrFails() {
        // The second h5Page, with an empty posId, fails with code 40001.
        run("h5Page {\"posId\": \"h\", \"userId\": \"u\"}", "wait 3500", "h5Page {\"posId\": \"\"}");
        assertEvents("{\"type\":10,\"action\":\"onAdClose\"}",
                "{\"type\":10,\"action\":\"onAdError\",\"code\":40001,\"msg\":\"posId is empty\"}");
    }

    @Test
    public void contentAdShowsInItsAppCompatActivityAndClosesOnBack() {
        run("contentAd {\"posId\": \"c\"}", "wait 300");
        assertTrue(host.top() instanceof ContentAdActivity);
        assertNotNull(placeholderIn(host.top()));
        // back reaches the ContentAdActivity on top, and its closing sends onAdClose.
        run("back");
        assertEvents("{\"type\":8,\"action\":\"onAdClose\"}");
    }

    @Test
    public void newsAdRewardsAfterSuccessAndFailsWithoutPosId() {
        run("newsAd {\"posId\": \"n\", \"userId\": \"u\"}", "wait 300");
        assertTrue(host.top() instanceof NewsAdActivity);
        // back closes the news activity after its reward; the next newsAd, with an empty posId,
        // fails with 40001.
        run("back", "newsAd {\"posId\": \"\"}");
        assertEvents("{\"type\":9,\"action\":\"onAdReward\"}", "{\"type\":9,\"action\":\"onAdClose\"}",
                "{\"type\":9,\"action\":\"onAdError\",\"code\":40001,\"msg\":\"posId is empty\"}");
    }

    /**
     * Shared check for a platform view: it shows, a click reports onAdClick, and dispose reports
     * onAdClose. All carry viewId 1 because it is the first view the test creates.
     */
    private void assertViewShowsAndCloses(String type, int adType, String params) {
        run("view " + type + " " + params, "wait 300");
        assertNotNull(placeholderIn(host.hostActivity()));
        run("click", "dispose");
        assertEvents("{\"type\":" + adType + ",\"viewId\":1,\"action\":\"onAdShow\"}",
                "{\"type\":" + adType + ",\"viewId\":1,\"action\":\"onAdClick\"}",
                "{\"type\":" + adType + ",\"viewId\":1,\"action\":\"onAdClose\"}");
    }

    @Test
    public void splashViewClosesWhenClickedAwayAndOnDispose() {
        // The splash view sends onAdClose twice: once after the click and once more on dispose.
        run("view splash_view {\"posId\": \"s\"}", "wait 300", "click", "dispose");
        assertEvents("{\"type\":1,\"viewId\":1,\"action\":\"onAdShow\"}", "{\"type\":1,\"viewId\":1,\"action\":\"onAdClick\"}",
                "{\"type\":1,\"viewId\":1,\"action\":\"onAdClose\"}", "{\"type\":1,\"viewId\":1,\"action\":\"onAdClose\"}");
    }

    @Test
    public void bannerViewShowsAndClosesOnDispose() {
        assertViewShowsAndCloses("banner_view", 5, "{\"posId\": \"b\", \"refreshInterval\": 0}");
    }

    @Test
    public void nativeExpressViewShowsAndClosesOnDispose() {
        assertViewShowsAndCloses("native_express_view", 6, "{\"posId\": \"e\", \"videoSoundEnable\": true}");
    }

    @Test
    public void drawAdViewShowsAndClosesOnDispose() {
        assertViewShowsAndCloses("draw_ad_view", 7, "{\"posId\": \"d\", \"videoSoundEnable\": false}");
        run("view draw_ad_view {\"posId\": \"d\", \"videoSoundEnable\": false}");
        ViewGroup container = host.hostActivity().findViewById(android.R.id.content);
        // The last child of content is the second draw view just added. After dispose it has no
        // children left, so dispose empties the view as well as removing it.
        container = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        run("dispose", "wait 300");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void contentAdViewShowsAndClosesOnDispose() {
        // The content view sends only onAdClose, on dispose.
        run("view content_ad_view {\"posId\": \"c\"}", "wait 300");
        assertNotNull(placeholderIn(host.hostActivity()));
        run("dispose");
        assertEvents("{\"type\":8,\"viewId\":1,\"action\":\"onAdClose\"}");
    }

    @Test
    public void newsAdViewRewardsWithItsUserIdAndClosesOnDispose() {
        // The news view's reward carries its userId u as extra.
        run("view news_ad_view {\"posId\": \"n\", \"userId\": \"u\"}", "wait 300", "dispose");
        assertEvents("{\"type\":9,\"viewId\":1,\"action\":\"onAdReward\",\"extra\":\"u\"}",
                "{\"type\":9,\"viewId\":1,\"action\":\"onAdClose\"}");
    }

    @Test
    public void unknownViewTypeShowsPlaceholderText() {
        // Code 2 goes straight to ZJViewFactory, which shows text instead of an ad and sends no
        // events.
        run("view 2 {\"posId\": \"x\"}", "dispose");
        assertTrue(host.printed.contains("view 1 shows: Type of [2] not support!"));
        assertEvents();
    }
}
