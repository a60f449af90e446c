package com.ixleren.offerwall.flutter_fyber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FlutterFyberPluginTest {
    private MethodChannel channel;

    private MethodChannel.Reply call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        return channel.call(method, args);
    }

    @Test
    public void offerWall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BinaryMessenger messenger = new BinaryMessenger();
        FlutterFyberPlugin plugin = new FlutterFyberPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger, new PlatformViewRegistry()));
        plugin.onAttachedToActivity(() -> activity);
        channel = messenger.getChannel("flutter_fyber");

        assertEquals("-1", call("init", "securityToken", "token").errorCode);
        assertEquals("-2", call("init", "appId", "1234").errorCode);
        assertEquals("-3", call("setUserId").errorCode);
        assertEquals("notImplemented", call("showInterstitial").kind);
        assertEquals("success", call("init", "appId", "1234", "securityToken", "token").kind);
        assertEquals("success", call("setUserId", "userId", "u1").kind);
        call("showOfferWall", "placementId", "p1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", call("showOfferWall", "placementId", "p1").kind);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, channel.getEvents().size());
        assertEquals("onShowError", channel.getEvents().get(0).method);
        assertEquals(Map.of("placementId", "p1", "errorCode", 0, "errorMessage", "SDK_NOT_STARTED"),
                channel.getEvents().get(0).arguments);
        assertEquals("onShow", channel.getEvents().get(1).method);
        assertEquals("onClose", channel.getEvents().get(2).method);
        assertEquals(Map.of("placementId", "p1"), channel.getEvents().get(2).arguments);
    }
}
