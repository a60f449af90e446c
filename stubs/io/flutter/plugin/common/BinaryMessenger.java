// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger: the engine's end of the channels. Here
// messages travel as objects, not bytes: each MethodChannel made on this messenger registers itself under its name,
// and the host (the Dart side's stand-in) finds it with getChannel to send calls and read what came back.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel> channels = new HashMap<>();

    void register(MethodChannel channel) {
        channels.put(channel.getName(), channel);
    }

    public MethodChannel getChannel(String name) {
        return channels.get(name);
    }
}
