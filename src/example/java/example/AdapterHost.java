/*
 * Drives one WindMill custom adapter at a time in a JUnit test under Robolectric. step turns each
 * script command into the matching adapter call, casting the current adapter to the interface that
 * call needs. The adapter reports back through onAdapterCall, which prints each call with its
 * arguments, so tests read its behaviour from the printed lines. afterStep prints the Unity Ads
 * and Vungle consent state whenever it differs from the last print. start must run first, because
 * every load, show and view uses the host activity that openHost creates. use must come before the
 * other adapter commands; otherwise they throw, and Host.run prints them as skipped.
 */
package example;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.ads.metadata.MetaData;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.custom.WMAdapterHost;
import com.velrilio.sdk.custom.WMCustomAdAdapter;
import com.velrilio.sdk.custom.WMCustomAdapter;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;
import com.velrilio.sdk.custom.WMCustomVideoAdapter;
import com.vungle.warren.Vungle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The example host of the WindMill custom adapters: it does the WindMill SDK's part. It runs the
 * steps of the file that -Dinput names:
 * <pre>
 *   use CLASS              creates that adapter by its class name; later steps go to it
 *   init {json}            initializeADN with these options
 *   privacy {"canCollect": bool, "personalized": bool}
 *                          sets WindMillAd's two answers, then notifyPrivacyStatusChange
 *   load {json}            loadAd with the host activity and these server extras
 *   ready                  prints isReady
 *   view                   getBannerView, added to the host activity
 *   show {json}            showAd with these extras
 *   destroy                destroyAd
 *   back, click, wait MS   see Host
 * </pre>
 * It prints every call* that the adapter makes, the versions that a proxy gives, and the consent
 * that the Unity Ads and Vungle stand-ins hold, each time it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterHost extends Host implements WMAdapterHost {
    /**
     * The adapter that the latest use step created; every other adapter command acts on it, and a
     * new use replaces it.
     */
    private WMCustomAdapter adapter;
    /**
     * The consent line printed last. It is null until the first afterStep, so that first call
     * always prints.
     */
    private String consent;

    @Test
    public void run() throws IOException {
        // Printed lines also go to standard output, so a run from a file shows its trace.
        echo = true;
        start();
        runFile(System.getProperty("input"));
    }

    public void start() {
        openHost(Activity.class);
        // Prints the starting consent state once, before any step, so later prints show only
        // changes.
        afterStep();
    }

    @Override
    protected boolean step(String command, String argument) throws Exception {
        switch (command) {
            case "use":
                // Needs a public no-argument constructor. A missing class, or one that is not a
                // WMCustomAdapter, throws before the assignment, so the previous adapter stays and
                // the line is printed as skipped.
                adapter = (WMCustomAdapter) Class.forName(argument).getDeclaredConstructor().newInstance();
                adapter.setHost(this);
                if (adapter instanceof WMCustomAdapterProxy) {
                    WMCustomAdapterProxy proxy = (WMCustomAdapterProxy) adapter;
                    print("versions: network " + proxy.getNetworkSdkVersion() + ", adapter " + proxy.getAdapterSdkVersion()
                            + ", custom adapter " + proxy.baseOnToBidCustomAdapterVersion());
                }
                return true;
            case "init":
                ((WMCustomAdapterProxy) adapter).initializeADN(hostActivity().getApplicationContext(), toMap(argument));
                return true;
            case "privacy":
                JSONObject privacy = new JSONObject(argument);
                WindMillAd.sharedAds().setCanCollectPersonalInformation(privacy.getBoolean("canCollect"));
                // Both answers are stored before the proxy is notified.
                WindMillAd.sharedAds().setPersonalizedAdvertisingOn(privacy.getBoolean("personalized"));
                ((WMCustomAdapterProxy) adapter).notifyPrivacyStatusChange();
                return true;
            case "load":
                ((WMCustomAdAdapter) adapter).loadAd(hostActivity(), new HashMap<>(), toMap(argument));
                return true;
            case "ready":
                print("ready: " + ((WMCustomAdAdapter) adapter).isReady());
                return true;
            case "view":
                View view = ((WMCustomBannerAdapter) adapter).getBannerView();
                print("view: " + (view == null ? "none" : view.getClass().getSimpleName()));
                // A view that already has a parent, such as one returned again by a later view
                // step, is not added twice, since ViewGroup.addView throws for a view that has a
                // parent.
                if (view != null && view.getParent() == null) {
                    ((ViewGroup) hostActivity().findViewById(android.R.id.content)).addView(view,
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                }
                return true;
            case "show":
                ((WMCustomVideoAdapter) adapter).showAd(hostActivity(), new HashMap<>(), toMap(argument));
                return true;
            case "destroy":
                ((WMCustomAdAdapter) adapter).destroyAd();
                return true;
            default:
                return false;
        }
    }

    /**
     * Copies only the top-level keys; nested objects and arrays stay JSONObject and JSONArray
     * values. An empty argument gives an empty map, and text that is not a JSON object throws. For
     * example, {"placementId": "b"} gives one entry, placementId to b.
     */
    private static Map<String, Object> toMap(String json) throws Exception {
        JSONObject object = new JSONObject(json.isEmpty() ? "{}" : json);
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }

    @Override
    public void onAdapterCall(String call, Object... args) {
        // A call with no arguments prints only its name, as callInitSuccess; otherwise the
        // arguments follow in brackets, as callVideoAdReward [true], which is the form the tests
        // match.
        print(call + (args.length == 0 ? "" : " " + Arrays.toString(args)));
    }

    @Override
    protected void afterStep() {
        // Both consent keys and the Vungle status go into one line, so a change in any of them
        // reprints the whole state.
        String state = "consent: unity gdpr " + MetaData.committed("gdpr.consent") + ", unity pipl " + MetaData.committed("pipl.consent")
                + ", vungle " + Vungle.getConsentStatus();
        // Compares against the last printed line, so steps that leave consent alone print nothing.
        if (!state.equals(consent)) {
            consent = state;
            print(state);
        }
    }
}
