/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * holds the app's answers on what the SDK may read from the device.
 */
package com.zj.zjsdk;

import android.location.Location;

import java.util.List;

public final class ZjCustomController {
    private static final ZjCustomController INSTANCE = new ZjCustomController();
    private Controller controller;

    public static ZjCustomController getInstance() {
        return INSTANCE;
    }

    /** A null controller leaves the SDK's own defaults in place. */
    public void setCustomController(Controller controller) {
        this.controller = controller;
    }

    public Controller getCustomController() {
        return controller;
    }

    public interface Controller {
        boolean canReadLocation();

        Location getLocation();

        boolean canUsePhoneState();

        String getImei();

        String[] getImeis();

        boolean canUseAndroidId();

        String getAndroidId();

        boolean canUseMacAddress();

        String getMacAddress();

        boolean canUseOaid();

        String getOaid();

        boolean canUseNetworkState();

        boolean canUseStoragePermission();

        boolean canReadInstalledPackages();

        List<String> getInstalledPackages();
    }
}
