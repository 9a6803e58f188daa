/*
 * Stand-in for the Flutter engine's embedding (a host program that no registry here serves): turns
 * a message into the bytes that a BinaryMessenger carries, and back.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
