/*
 * Stand-in for the Flutter engine's embedding (a host program that no registry here serves): what
 * a plugin registers with the activity that hosts the engine.
 */
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        /** True when the result is consumed, so that no later listener receives it. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
