/*
 * Drives the plugin through a fake method channel under Robolectric and checks the replies it
 * gives and the events it sends back. The helper call builds an argument map from alternating keys
 * and values, sends it, then idles the main looper so that posted work runs before the reply is
 * read. The single test attaches the engine first and an activity later. It checks the error codes
 * for missing init arguments, then shows the offer wall once before init has finished and once
 * after.
 */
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
    /**
     * Set by the test before call() is first used, since call() sends through it.
     */
    private MethodChannel channel;

    private MethodChannel.Reply call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        // Keys and values alternate, so call("init", "appId", "1234") gives {appId=1234}; an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        MethodChannel.Reply reply = channel.call(method, args);
        // Runs everything posted to the main looper, so a reply or event that arrives through a
        // posted runnable is in place when the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void offerWall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BinaryMessenger messenger = new BinaryMessenger();
        FlutterFyberPlugin plugin = new FlutterFyberPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger, new PlatformViewRegistry()));
        channel = messenger.getChannel("flutter_fyber");
        // a call that comes before an activity attaches is answered all the same
        assertEquals("-3", call("setUserId").errorCode);
        plugin.onAttachedToActivity(() -> activity);

        assertEquals("-1", call("init", "securityToken", "token").errorCode);
        assertEquals("-2", call("init", "appId", "1234").errorCode);
        assertEquals("notImplemented", call("showInterstitial").kind);
        // a wall shown while the start is still under way reports onShowError
        MethodChannel.Reply init = channel.call("init", Map.of("appId", "1234", "securityToken", "token"));
        call("showOfferWall", "placementId", "p1");
        assertEquals("success", init.kind);
        assertEquals("success", call("setUserId", "userId", "u1").kind);
        assertEquals("success", call("showOfferWall", "placementId", "p1").kind);
        // Dismissing the dialog fires its dismiss listener, and idling the looper lets the
        // resulting onClose reach the channel before the events are counted.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // The early show gives the error, and the second show gives onShow followed by onClose.
        assertEquals(3, channel.getEvents().size());
        assertEquals("onShowError", channel.getEvents().get(0).method);
        assertEquals(Map.of("placementId", "p1", "errorCode", 0, "errorMessage", "SDK_NOT_STARTED"),
                channel.getEvents().get(0).arguments);
        assertEquals("onShow", channel.getEvents().get(1).method);
        assertEquals("onClose", channel.getEvents().get(2).method);
        assertEquals(Map.of("placementId", "p1"), channel.getEvents().get(2).arguments);
    }
}
