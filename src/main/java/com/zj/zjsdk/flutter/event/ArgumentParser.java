/*
 * Reads typed values from Flutter MethodCall arguments, falling back to a default or null instead
 * of throwing. The two scalar parsers return the argument only when it has exactly the expected
 * boxed type. The third turns a customController map into a ZjCustomController.Controller whose
 * getters replay values captured at parse time, so later changes to the map are not seen.
 */
package com.zj.zjsdk.flutter.event;

import android.location.Location;

import com.zj.zjsdk.ZjCustomController;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArgumentParser {

    /**
     * Returns the default when call is null, the key is absent or the value is not a Boolean; any
     * exception while reading the argument is swallowed with the same result.
     */
    public static boolean parse(MethodCall call, String key, boolean value) {
        try {
            if (call != null) {
                Object object = call.argument(key);
                if (object instanceof Boolean) {
                    return (boolean) object;

                }
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * Accepts only Integer: a value that arrives as Long or Double falls back, e.g. parse(call,
     * "x", 7) returns 7 for a Long argument.
     */
    public static int parse(MethodCall call, String key, int value){
        try {
            if (call != null) {
                Object object = call.argument(key);
                if (object instanceof Integer) {
                    return (int) object;

                }
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * Returns null when call is null or customController is not a Map. Booleans and doubles are
     * unboxed directly, so a missing one throws NullPointerException, which is caught below and
     * also yields null; absent string or list entries simply become null.
     */
    public static ZjCustomController.Controller parse(MethodCall call){
        try {
            if (call != null) {
                Object object = call.argument("customController");
                if (object instanceof Map) {
                    Map map                         = (Map) object;
                    boolean canReadLocation         = (boolean) map.get("canReadLocation");
                    double  longitude               = (double) map.get("longitude");
                    double  latitude                = (double) map.get("latitude");
                    boolean canUsePhoneState        = (boolean) map.get("canUsePhoneState");
                    String  imei                    = (String) map.get("imei");
                    boolean canUseAndroidId         = (boolean) map.get("canUseAndroidId");
                    String  androidId               = (String) map.get("androidId");
                    boolean canUseMacAddress        = (boolean) map.get("canUseMacAddress");
                    String  macAddress              = (String) map.get("macAddress");
                    boolean canUseOaid              = (boolean) map.get("canUseOaid");
                    String  oaid                    = (String) map.get("oaid");
                    boolean canUseNetworkState      = (boolean) map.get("canUseNetworkState");
                    boolean canUseStoragePermission = (boolean) map.get("canUseStoragePermission");
                    boolean canReadInstalledPackages= (boolean) map.get("canReadInstalledPackages");
                    ArrayList<String> installedPackages = (ArrayList<String>) map.get("installedPackages");
                    // The anonymous controller closes over the local values, so each getter
                    // returns what the map held at parse time.
                    return new ZjCustomController.Controller() {
                        @Override
                        public boolean canReadLocation() {
                            return canReadLocation;
                        }

                        @Override
                        public Location getLocation() {
                            // A new Location is built on each call from the captured coordinates,
                            // with a fixed 500 metre accuracy and the current time as its
                            // timestamp.
                            Location      location = new Location("gps");
                            location.setLatitude(latitude);
                            location.setLongitude(longitude);
                            location.setAccuracy(500);
                            location.setTime(System.currentTimeMillis());
                            return location;
                        }

                        @Override
                        public boolean canUsePhoneState() {
                            return canUsePhoneState;
                        }

                        @Override
                        public String getImei() {
                            return imei;
                        }

                        @Override
                        public boolean canUseAndroidId() {
                            return canUseAndroidId;
                        }

                        @Override
                        public String getAndroidId() {
                            return androidId;
                        }

                        @Override
                        public boolean canUseMacAddress() {
                            return canUseMacAddress;
                        }

                        @Override
                        public String[] getImeis() {
                            // The single IMEI is wrapped in a one-element array, which holds null
                            // if imei was absent.
                            return new String[]{imei};
                        }

                        @Override
                        public String getMacAddress() {
                            return macAddress;
                        }

                        @Override
                        public boolean canUseOaid() {
                            return canUseOaid;
                        }

                        @Override
                        public String getOaid() {
                            return oaid;
                        }

                        @Override
                        public boolean canUseNetworkState() {
                            return canUseNetworkState;
                        }

                        @Override
                        public boolean canUseStoragePermission() {
                            return canUseStoragePermission;
                        }

                        @Override
                        public boolean canReadInstalledPackages() {
                            return canReadInstalledPackages;
                        }

                        @Override
                        public List<String> getInstalledPackages() {
                            // Returns the captured list reference itself, not a copy.
                            return installedPackages;
                        }

                    };

                }
            }
        } catch (NullPointerException e) {
            // A missing primitive value lands here; the trace is printed and null is returned
            // below.
            e.printStackTrace();
        }
        return null;
    }
}
