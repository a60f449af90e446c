// Stand-in for the Flutter engine's io.flutter.plugin.common.StandardMessageCodec: the codec a plug-in names for its
// platform views' creation params. The host stand-in hands those params to the factory as they are.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
