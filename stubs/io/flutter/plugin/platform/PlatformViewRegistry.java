// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewRegistry. Plug-ins register a factory per
// view type; the host (standing in for a Dart widget) makes a view with createView from its creation params.
package io.flutter.plugin.platform;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    /** Host side: what the engine does when a widget of this view type is built. */
    public PlatformView createView(Context context, String viewTypeId, int viewId, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewTypeId);
        }
        return factory.create(context, viewId, creationParams);
    }
}
