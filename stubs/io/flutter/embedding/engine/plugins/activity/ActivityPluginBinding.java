/*
 * Stand-in for the Flutter engine's embedding (a host program that no registry here serves): the
 * hosting activity, and the results that it passes on to plugins. The example host implements it.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {
    Activity getActivity();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
