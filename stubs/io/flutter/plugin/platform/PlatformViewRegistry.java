/*
 * Stand-in for the Flutter engine's embedding (a host program that no registry here serves): the
 * engine's table of view types. The example host implements it.
 */
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when the view type is taken already. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
