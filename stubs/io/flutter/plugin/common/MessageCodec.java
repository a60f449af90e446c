// Stand-in for the Flutter engine's io.flutter.plugin.common.MessageCodec: the type a platform-view factory is made with.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
