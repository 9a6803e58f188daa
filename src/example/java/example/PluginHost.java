/*
 * Plays the Flutter engine and the Dart side for the ZJAndroid plugin under Robolectric, acting as
 * its BinaryMessenger, PlatformViewRegistry and ActivityPluginBinding at once. start attaches the
 * plugin, which then sets its message handlers and registers its view factories here. A step that
 * is not view, dispose, activity or detach is sent as a method call to the handler on the method
 * channel, and the reply is printed. Messages the plugin sends come back through send and are
 * printed; those on the event channel are also kept in events. afterStep prints the SDK settings
 * whenever they change, and Host's activity results reach the plugin's listeners.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.ZjCustomController;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.view.ZJViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example host of the Flutter plugin: it does the Flutter engine's and the Dart side's part.
 * It attaches ZJAndroid as the engine does and runs the steps of the file that -Dinput names:
 * <pre>
 *   METHOD {json}          a method call on zj_android/sdk_method; its result is printed
 *   view TYPE {json}       a platform view from the factory registered as zj_android/TYPE (a
 *                          number makes a ZJViewFactory of that type code), added to the host
 *                          activity
 *   dispose                disposes the newest view
 *   activity plain|fragment  a new host activity of that kind, attached in place of the old one
 *   detach                 onDetachedFromActivity
 *   back, click, wait MS   see Host
 * </pre>
 * Every event on zj_android/sdk_message is printed as one JSON text a line, and so is what reaches
 * the ad SDK stand-in, each time it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHost extends Host implements BinaryMessenger, PlatformViewRegistry, ActivityPluginBinding {
    /**
     * Method calls go in on METHODS, and the plugin's events come out on EVENTS.
     */
    private static final String METHODS = "zj_android/sdk_method";
    private static final String EVENTS = "zj_android/sdk_message";

    /** The events that the plugin sent, in order. */
    public final List<String> events = new ArrayList<>();
    private final ZJAndroid plugin = new ZJAndroid();
    /**
     * The plugin's message handlers by channel name; setting a null handler removes the entry.
     */
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    /**
     * Result listeners that the plugin added for the current host activity; cleared whenever the
     * plugin is detached.
     */
    private final List<PluginRegistry.ActivityResultListener> listeners = new ArrayList<>();
    /**
     * Parallel to shown: each platform view and the Android view it gave, so dispose takes the
     * newest of both.
     */
    private final List<PlatformView> views = new ArrayList<>();
    private final List<View> shown = new ArrayList<>();
    /**
     * Ids start at 1 and rise only when a view is created and added, and they are never reused
     * after dispose. So the first view in a run has id 1.
     */
    private int nextViewId = 1;
    /**
     * The SDK state printed last; null at first, so the first afterStep prints.
     */
    private String sdkState;

    @Test
    public void run() throws IOException {
        echo = true;
        start(FragmentActivity.class);
        runFile(System.getProperty("input"));
    }

    public void start(Class<? extends Activity> activityClass) {
        openHost(activityClass);
        // The plugin is attached to the engine before the activity, so its channels and factories
        // are registered here before it gets an activity.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(this, this));
        plugin.onAttachedToActivity(this);
        afterStep();
    }

    @Override
    protected boolean step(String command, String argument) throws Exception {
        switch (command) {
            case "view":
                // The argument is TYPE, then optional JSON; without JSON the creation params are
                // an empty object. For "banner_view {"posId": "b"}" the type is banner_view.
                String[] parts = argument.split("\\s+", 2);
                createView(parts[0], new JSONObject(parts.length > 1 ? parts[1] : "{}"));
                return true;
            case "dispose":
                // Disposes the newest platform view, then takes its Android view out of its
                // parent. With no views left, remove throws and the line is printed as skipped.
                views.remove(views.size() - 1).dispose();
                View view = shown.remove(shown.size() - 1);
                ((ViewGroup) view.getParent()).removeView(view);
                return true;
            case "activity":
                // The plugin is detached and its listeners dropped before the old host is
                // destroyed. It is attached again only once the new host exists.
                plugin.onDetachedFromActivity();
                listeners.clear();
                openHost("plain".equals(argument) ? Activity.class : FragmentActivity.class);
                plugin.onAttachedToActivity(this);
                return true;
            case "detach":
                plugin.onDetachedFromActivity();
                listeners.clear();
                return true;
            default:
                // Any other command becomes a JSON object of method and args. args is JSON null
                // when the line has no argument, as for getSdkVersion.
                JSONObject call = new JSONObject().put("method", command).put("args", argument.isEmpty() ? JSONObject.NULL : new JSONObject(argument));
                // Until the plugin sets a method handler, handlers.get gives null and the call
                // throws, so the line is printed as skipped. A null reply is printed as not
                // implemented.
                handlers.get(METHODS).onMessage(JSONMessageCodec.INSTANCE.encodeMessage(call),
                        reply -> print("result " + command + ": " + (reply == null ? "not implemented" : JSONMessageCodec.INSTANCE.decodeMessage(reply))));
                return true;
        }
    }

    private void createView(String type, JSONObject creationParams) {
        // A type of digits only builds a ZJViewFactory with that code and a new event channel,
        // without the registry. Any other type looks up zj_android/TYPE. For example, "view 2"
        // makes a ZJViewFactory with code 2.
        PlatformViewFactory factory = type.matches("\\d+")
                ? new ZJViewFactory(new BasicMessageChannel<>(this, EVENTS, JSONMessageCodec.INSTANCE), Integer.parseInt(type))
                : factories.get("zj_android/" + type);
        if (factory == null) {
            print("no view factory registered as zj_android/" + type);
            return;
        }
        // The params are encoded as JSON and then decoded with the factory's own codec, so create
        // gets them in the form that codec gives.
        Object params = factory.getCreateArgsCodec().decodeMessage(JSONMessageCodec.INSTANCE.encodeMessage(creationParams));
        PlatformView platformView = factory.create(hostActivity(), nextViewId, params);
        views.add(platformView);
        View view = platformView.getView();
        shown.add(view);
        ((ViewGroup) hostActivity().findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(600, 300));
        // Only a TextView's text is printed; that is how the text shown for an unsupported type
        // code is read.
        if (view instanceof TextView) {
            print("view " + nextViewId + " shows: " + ((TextView) view).getText());
        }
        nextViewId++;
    }

    @Override
    protected void afterStep() {
        // Every ZjSdk setting and the custom controller go into one line, so a change in any of
        // them reprints the whole state.
        String state = "sdk: personalized " + ZjSdk.getPersonalizedState() + ", programmatic " + ZjSdk.getProgrammaticState()
                + ", debug " + ZjSdk.getDebug() + ", age " + ZjSdk.getAge() + ", coppa " + ZjSdk.getCOPPA() + ", gdpr " + ZjSdk.getGDPR()
                + ", controller " + describe(ZjCustomController.getInstance().getCustomController());
        if (!state.equals(sdkState)) {
            sdkState = state;
            print(state);
        }
    }

    private static String describe(ZjCustomController.Controller c) {
        // With no controller set, the state shows null; an init without customController leads
        // back to this.
        if (c == null) {
            return "null";
        }
        Location location = c.getLocation();
        return "{location " + c.canReadLocation() + " " + location.getLatitude() + "," + location.getLongitude()
                + ", phoneState " + c.canUsePhoneState() + " " + c.getImei() + " " + Arrays.toString(c.getImeis())
                + ", androidId " + c.canUseAndroidId() + " " + c.getAndroidId()
                + ", mac " + c.canUseMacAddress() + " " + c.getMacAddress() + ", oaid " + c.canUseOaid() + " " + c.getOaid()
                + ", network " + c.canUseNetworkState() + ", storage " + c.canUseStoragePermission()
                + ", packages " + c.canReadInstalledPackages() + " " + c.getInstalledPackages() + "}";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates over a copy, so a listener can change the list while handling the result. The
        // first listener that returns true consumes the result, and the rest are not asked.
        for (PluginRegistry.ActivityResultListener listener : new ArrayList<>(listeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        // Every outgoing message is decoded as JSON and printed, whatever its channel; only
        // event-channel messages are kept in events.
        String text = String.valueOf(JSONMessageCodec.INSTANCE.decodeMessage(message));
        if (EVENTS.equals(channel)) {
            events.add(text);
        }
        print(text);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        // The first factory registered for a type id stays; a later one under the same id is
        // refused with false.
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    @Override
    public Activity getActivity() {
        // Always the current host activity, so after an activity step the plugin sees the new one.
        return hostActivity();
    }

    @Override
    public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        listeners.add(listener);
    }
}
