/*
 * Stand-in for the Flutter engine's embedding (a host program that no registry here serves): the
 * pipe that carries encoded messages between the Dart side and the platform, by channel name. The
 * example host implements it.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /**
     * Flutter's messenger also has a send that takes a reply callback, which this stub lacks.
     */
    void send(String channel, ByteBuffer message);

    /** A null handler unregisters the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        /** A null reply means that the method is not implemented. */
        void reply(ByteBuffer reply);
    }
}
