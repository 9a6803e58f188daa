/*
 * Stand-in for the Flutter engine's embedding (a host program that no registry here serves): an
 * Android view that the engine shows inside the Flutter UI.
 */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
