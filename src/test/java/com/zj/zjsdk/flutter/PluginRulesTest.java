/*
 * Drives the plugin through the shared host with script lines (a method name with JSON arguments,
 * or commands such as wait, detach, click and back), then checks the JSON events the Dart side
 * received or the results the activities set. Some tests skip the host's script and call
 * ZJAndroid.onActivityResult, ArgumentParser or AdEventHandler directly. The splash tests build
 * SplashActivity with Robolectric and move the main looper's clock by hand. JUnit makes a new test
 * instance, and so a new host, for every test, so events never carry over from one test to the
 * next.
 */
package com.zj.zjsdk.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.zj.zjsdk.ZjCustomController;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.ArgumentParser;
import com.zj.zjsdk.flutter.open.NewsAdActivity;
import com.zj.zjsdk.flutter.open.SplashActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The rules that the plugin's jobs rest on: busy flags, a missing activity, the reward video's
 * show checks, the routing of activity results, the activities' results, argument parsing and the
 * events' viewId, and the platform views' failure paths.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginRulesTest extends PluginSteps {
    /**
     * Method call lines with %s for the posId; assertBusyUntilLoadedOrFailed fills in an empty
     * posId or "p".
     */
    private static final String INTERSTITIAL = "interstitial {\"posId\": \"%s\", \"videoSoundEnable\": true}";
    private static final String REWARD = "loadRewardVideo {\"posId\": \"%s\", \"videoSoundEnable\": true, \"isPreLoad\": true}";
    private static final String FULL_SCREEN = "fullScreenVideo {\"posId\": \"%s\", \"videoSoundEnable\": true}";

    /**
     * Counts recorded events that contain the fragment, so a fragment cut off before "msg" matches
     * whatever message follows it.
     */
    private long count(String part) {
        return host.events.stream().filter(event -> event.contains(part)).count();
    }

    /**
     * type is the number the plugin writes into each event for this kind of ad; the tests below
     * pass 3 for interstitial, 2 for reward video and 4 for full-screen video.
     */
    private void assertBusyUntilLoadedOrFailed(String call, int type) {
        // Expected trace: the empty posId fails once with 40001 and must leave the job free, so
        // the first "p" starts; the second "p", sent before any wait, is the only one refused with
        // -2; after wait 300 the load has ended and the last "p" is accepted. A flag that stayed
        // set after the failure or the load would raise the count of -2 above one.
        run(String.format(call, ""), String.format(call, "p"), String.format(call, "p"), "wait 300", String.format(call, "p"));
        assertEquals(1, count("{\"type\":" + type + ",\"action\":\"onAdError\",\"code\":40001"));
        assertEquals(1, count("{\"type\":" + type + ",\"action\":\"onAdError\",\"code\":-2"));
    }

    @Test
    public void interstitialIsBusyUntilLoadedOrFailed() {
        assertBusyUntilLoadedOrFailed(INTERSTITIAL, 3);
    }

    @Test
    public void rewardVideoIsBusyUntilCachedOrFailed() {
        assertBusyUntilLoadedOrFailed(REWARD, 2);
    }

    @Test
    public void fullScreenVideoIsBusyUntilCachedOrFailed() {
        assertBusyUntilLoadedOrFailed(FULL_SCREEN, 4);
    }

    @Test
    public void withoutActivityLoadsAndShowsFailAndTheRestIsSilent() {
        run("detach", String.format(INTERSTITIAL, "p"), String.format(REWARD, "p"), String.format(FULL_SCREEN, "p"),
                "showRewardVideo", "h5Page {\"posId\": \"p\"}", "init {\"appId\": \"a\"}", "splash {\"posId\": \"p\"}",
                "contentAd {\"posId\": \"p\"}", "newsAd {\"posId\": \"p\"}", "wait 300");
        // missing is the tail shared by every expected error: the three loads report -3, while
        // showRewardVideo and h5Page (type 10) report -4. init, splash, contentAd and newsAd send
        // nothing, which assertEvents proves by matching the whole list.
        String missing = ",\"action\":\"onAdError\",\"code\":%d,\"msg\":\"Activity无效\",\"extra\":\"Activity无效\"}";
        assertEvents("{\"type\":3" + String.format(missing, -3), "{\"type\":2" + String.format(missing, -3),
                "{\"type\":4" + String.format(missing, -3), "{\"type\":2" + String.format(missing, -4),
                "{\"type\":10" + String.format(missing, -4));
        // Besides sending no event, the silent calls must leave no host output that begins with
        // "started".
        assertFalse(host.printed.stream().anyMatch(line -> line.startsWith("started")));
    }

    @Test
    public void rewardVideoShowNeedsALoadAndShowsOnce() {
        // Expected trace: a show before any load gives -5; after the load and wait 300 the first
        // show goes ahead and the one right after it gives -6; after wait 3000 a further show
        // gives -5 again, since the one load has been spent.
        run("showRewardVideo", String.format(REWARD, "p"), "wait 300", "showRewardVideo", "showRewardVideo", "wait 3000",
                "showRewardVideo");
        // Keeps only the error codes, in order, by cutting each onAdError event down to the number
        // after "code".
        assertEquals(Arrays.asList("-5", "-6", "-5"), host.events.stream().filter(event -> event.contains("onAdError"))
                .map(event -> event.replaceAll(".*\"code\":(-?\\d+).*", "$1")).collect(Collectors.toList()));
    }

    @Test
    public void activityResultsAreRoutedByRequestCodeAndOnlySplashIsConsumed() {
        ZJAndroid plugin = new ZJAndroid();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(host, host));
        // Request 1001 (type 1) is consumed: no data reads as a close, a code with msg as that
        // error, and an Intent without code as error -1 with the default message.
        assertTrue(plugin.onActivityResult(1001, Activity.RESULT_OK, null));
        assertTrue(plugin.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("code", 5).putExtra("msg", "m")));
        assertTrue(plugin.onActivityResult(1001, Activity.RESULT_OK, new Intent()));
        // Request 1002 (type 8) is not consumed, and even with code and msg extras it reports only
        // a close.
        assertFalse(plugin.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("code", 5).putExtra("msg", "m")));
        // Request 1003 (type 9) is not consumed either: no data is a close, code 1003 is a reward
        // followed by a close, and any other code is an error with the default message.
        assertFalse(plugin.onActivityResult(1003, Activity.RESULT_OK, null));
        assertFalse(plugin.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("code", 1003)));
        assertFalse(plugin.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("code", 7)));
        // An unknown request code is neither consumed nor reported.
        assertFalse(plugin.onActivityResult(42, Activity.RESULT_OK, null));
        assertEvents("{\"type\":1,\"action\":\"onAdClose\"}", "{\"type\":1,\"action\":\"onAdError\",\"code\":5,\"msg\":\"m\"}",
                "{\"type\":1,\"action\":\"onAdError\",\"code\":-1,\"msg\":\"未知错误\"}", "{\"type\":8,\"action\":\"onAdClose\"}",
                "{\"type\":9,\"action\":\"onAdClose\"}", "{\"type\":9,\"action\":\"onAdReward\"}", "{\"type\":9,\"action\":\"onAdClose\"}",
                "{\"type\":9,\"action\":\"onAdError\",\"code\":7,\"msg\":\"未知错误\"}");
    }

    /**
     * Builds the activity without running its lifecycle, so each test chooses how far it goes
     * (create only, or full setup).
     */
    private static ActivityController<SplashActivity> splash(String posId) {
        return Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("posId", posId));
    }

    /**
     * Moves the main looper's clock on by millis and runs every task that falls due; posted work
     * happens only through this.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashReturnsItsErrorAndTimeOut() {
        // An empty posId fails at once: after the looper runs, the activity is finishing with
        // result code 40001.
        SplashActivity failed = splash("").setup().get();
        idle(0);
        assertTrue(failed.isFinishing());
        assertEquals(40001, shadowOf(failed).getResultIntent().getIntExtra("code", 0));

        // Created but never started or resumed, the splash must give up by itself within 3500 ms
        // with code 4004 and its timeout message.
        SplashActivity hidden = splash("s").create().get();
        idle(3500);
        assertTrue(hidden.isFinishing());
        assertEquals(4004, shadowOf(hidden).getResultIntent().getIntExtra("code", 0));
        assertEquals("加载超时", shadowOf(hidden).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void splashIgnoresBackAndClosesPlainlyOnDismissalOrOnReturnAfterAClick() {
        SplashActivity clicked = splash("s").setup().get();
        idle(300);
        // Back is swallowed while the splash shows.
        clicked.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(clicked.isFinishing());
        // While the activity stays resumed, a click on the ad closes the splash at once and sets
        // no result Intent, which the 1001 routing reads as a close.
        placeholderIn(clicked).performClick();
        idle(0);
        assertTrue(clicked.isFinishing());
        assertNull(shadowOf(clicked).getResultIntent());

        ActivityController<SplashActivity> paused = splash("s").setup();
        idle(300);
        placeholderIn(paused.get()).performClick();
        // Pausing right after the click holds the close back until the activity resumes.
        paused.pause();
        idle(0);
        assertFalse(paused.get().isFinishing());
        paused.resume();
        assertTrue(paused.get().isFinishing());
        assertNull(shadowOf(paused.get()).getResultIntent());
    }

    @Test
    public void newsAdBackClosesAnOpenArticleFirstAndKeepsTheSuccess() {
        // The click opens an article inside the news ad, so the first back only closes that
        // article and the activity stays on top.
        run("newsAd {\"posId\": \"n\"}", "wait 300", "click", "back");
        assertTrue(host.top() instanceof NewsAdActivity);
        // The second back leaves the activity, and the success already earned arrives as a reward
        // followed by a close, type 9 as in the 1003 routing.
        run("back");
        assertEvents("{\"type\":9,\"action\":\"onAdReward\"}", "{\"type\":9,\"action\":\"onAdClose\"}");
    }

    /**
     * Pairs keys with the values that follow them in the arguments map of an "init" call, so it
     * needs an even number of arguments; a value need not be a map or a primitive, which is how
     * the tests feed a wrong type.
     */
    private static MethodCall call(Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new MethodCall("init", arguments);
    }

    @Test
    public void argumentParserFallsBackOnMissingOrMistypedValues() {
        // Each value is set up for one check: debug is a String, age a Long, and gdpr and coppa
        // have the types the defaults ask for.
        MethodCall call = call("debug", "yes", "age", 5L, "gdpr", false, "coppa", 2);
        assertTrue(ArgumentParser.parse(call, "debug", true));
        assertTrue(ArgumentParser.parse(call, "missing", true));
        // A null call gives the default rather than throwing.
        assertTrue(ArgumentParser.parse(null, "gdpr", true));
        assertFalse(ArgumentParser.parse(call, "gdpr", true));
        // A Long 5 is not accepted where the default is an int, so 7 comes back; only an Integer
        // such as coppa's 2 is returned.
        assertEquals(7, ArgumentParser.parse(call, "age", 7));
        assertEquals(7, ArgumentParser.parse(call, "missing", 7));
        assertEquals(2, ArgumentParser.parse(call, "coppa", 7));
    }

    @Test
    public void argumentParserBuildsTheControllerOnlyFromACompleteMap() {
        Map<String, Object> map = new HashMap<>();
        // These eight flags plus longitude, latitude and imei make the complete map; leaving out
        // one flag (canUseOaid below) makes parse give null.
        for (String key : new String[]{"canReadLocation", "canUsePhoneState", "canUseAndroidId", "canUseMacAddress", "canUseOaid",
                "canUseNetworkState", "canUseStoragePermission", "canReadInstalledPackages"}) {
            map.put(key, true);
        }
        map.put("longitude", 1.0);
        map.put("latitude", 2.0);
        map.put("imei", null);
        // The location takes the given coordinates and an accuracy of 500 that no key sets, a null
        // imei becomes a one-element array holding null, and installed packages stay null even
        // though the flag allows them.
        ZjCustomController.Controller controller = ArgumentParser.parse(call("customController", map));
        assertEquals(1.0, controller.getLocation().getLongitude(), 0);
        assertEquals(500, controller.getLocation().getAccuracy(), 0);
        assertEquals(Collections.singletonList(null), Arrays.asList(controller.getImeis()));
        assertNull(controller.getInstalledPackages());

        assertNull(ArgumentParser.parse(call("customController", "no map")));
        map.remove("canUseOaid");
        assertNull(ArgumentParser.parse(call("customController", map)));
        map.put("canUseOaid", true);
        // Unlike a missing flag, a mistyped coordinate is not tolerated: an Integer longitude
        // throws ClassCastException instead of giving null.
        map.put("longitude", 1);
        assertThrows(ClassCastException.class, () -> ArgumentParser.parse(call("customController", map)));
    }

    @Test
    public void eventsCarryOnlyAPositiveViewId() {
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(host, "zj_android/sdk_message", JSONMessageCodec.INSTANCE);
        // The last argument is the viewId: 0 and -1 leave the field out, while 3 is written
        // between type and action.
        AdEventHandler.onAdShow(channel, 5, 0);
        AdEventHandler.onAdShow(channel, 5, -1);
        AdEventHandler.onAdShow(channel, 5, 3);
        assertEvents("{\"type\":5,\"action\":\"onAdShow\"}", "{\"type\":5,\"action\":\"onAdShow\"}",
                "{\"type\":5,\"viewId\":3,\"action\":\"onAdShow\"}");
    }

    @Test
    public void viewsReportAMissingPosIdOrActivityOrFragmentActivity() {
        // Expected trace: the banner without posId is view 1 and fails with 40001; after detach
        // the banner (view 2) reports -3 and the express view (view 3) -4; after "activity plain"
        // the content and news views (4 and 5) report -7, as the test name puts it, for lacking a
        // FragmentActivity.
        run("view banner_view {\"refreshInterval\": 0}", "wait 300", "dispose", "detach", "view banner_view {\"posId\": \"b\"}",
                "view native_express_view {\"posId\": \"e\"}", "activity plain", "view content_ad_view {\"posId\": \"c\"}",
                "view news_ad_view {\"posId\": \"n\"}");
        // Pulls viewId and code out of each error, which also shows that view ids keep rising by
        // one across dispose and detach.
        assertEquals(Arrays.asList("1 40001", "2 -3", "3 -4", "4 -7", "5 -7"), host.events.stream()
                .filter(event -> event.contains("onAdError"))
                .map(event -> event.replaceAll(".*\"viewId\":(\\d+).*\"code\":(-?\\d+).*", "$1 $2")).collect(Collectors.toList()));
    }

    @Test
    public void contentAdViewReportsAFailedShow() {
        // Disposing before the wait means the fragment's container view is gone when the content
        // ad shows, so the exception reaches Dart as error 999000 whose msg begins with the
        // exception's simple class name and message.
        run("view content_ad_view {\"posId\": \"c\"}", "dispose", "wait 300");
        // Two events in all; only the second, the error, is checked.
        assertEquals(2, host.events.size());
        assertTrue(host.events.get(1).startsWith("{\"type\":8,\"viewId\":1,\"action\":\"onAdError\",\"code\":999000,"
                + "\"msg\":\"IllegalArgumentException: No view found for id"));
    }
}
