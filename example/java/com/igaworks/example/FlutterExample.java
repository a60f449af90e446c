/*
 * Drives the flutter_apssp and flutter_fyber plug-ins as the Dart side would. Each plug-in is
 * attached to one FlutterPluginBinding built from a BinaryMessenger and a PlatformViewRegistry,
 * then given the Robolectric activity, and its method channel is looked up on the messenger by
 * name. Every call goes through send, which idles the main looper, prints the reply, then prints
 * and clears the events the channel collected.
 */
package com.igaworks.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;
import com.ixleren.offerwall.flutter_apssp.FlutterApsspPlugin;
import com.ixleren.offerwall.flutter_fyber.FlutterFyberPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The host app's part for the two Flutter plug-ins: the Dart side's calls, sent through the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlutterExample {
    /**
     * Pairs alternating arguments into a map, e.g. args("placementId", "rv-1") gives
     * {placementId=rv-1}. args() gives an empty map, which is not the same as sending null. Each
     * key must be a String, and an odd count throws on the last key.
     */
    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    private static void send(MethodChannel channel, String method, Map<String, Object> arguments) {
        MethodChannel.Reply reply = channel.call(method, arguments);
        // Runs whatever the plug-in posted to the main thread before the reply and events are
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  call  " + reply);
        printEvents(channel);
    }

    private static void printEvents(MethodChannel channel) {
        for (MethodChannel.Event event : channel.getEvents()) System.out.println("  event " + event);
        // Clearing after printing keeps each call's printout to the events raised since the last
        // print.
        channel.getEvents().clear();
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BinaryMessenger messenger = new BinaryMessenger();
        PlatformViewRegistry views = new PlatformViewRegistry();
        FlutterPlugin.FlutterPluginBinding engine = new FlutterPlugin.FlutterPluginBinding(messenger, views);

        System.out.println("flutter_apssp");
        FlutterApsspPlugin ssp = new FlutterApsspPlugin();
        ssp.onAttachedToEngine(engine);
        ssp.onAttachedToActivity(() -> activity);
        MethodChannel apssp = messenger.getChannel("flutter_apssp");
        send(apssp, "init", null);
        send(apssp, "setUserId", args("userId", "user-1"));
        // Creates the banner view (view id 1, with its placement and size) through the registry
        // before loadBannerAd and isDisplayedBannerAd are sent.
        views.createView(activity, "flutter_apssp_banner", 1, args("placementId", "banner-1", "size", "320x100"));
        send(apssp, "loadBannerAd", null);
        send(apssp, "isDisplayedBannerAd", null);
        // showRewardVideoAd is sent once before any load and again after loadRewardVideoAd, so the
        // printout shows both cases.
        send(apssp, "showRewardVideoAd", args("placementId", "rv-1"));
        send(apssp, "loadRewardVideoAd", args("placementId", "rv-1"));
        send(apssp, "isRewardVideoAdReady", args("placementId", "rv-1"));
        send(apssp, "showRewardVideoAd", args("placementId", "rv-1"));
        // Moves the main looper clock forward by PLAY_MILLIS so delayed work for the playing video
        // runs. The events it raises are printed next, since no send follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdPopcornSSPRewardVideoAd.PLAY_MILLIS));
        printEvents(apssp);
        // Sends an empty map rather than null.
        send(apssp, "loadInterstitialAd", args());

        System.out.println("flutter_fyber");
        FlutterFyberPlugin fyber = new FlutterFyberPlugin();
        fyber.onAttachedToEngine(engine);
        fyber.onAttachedToActivity(() -> activity);
        MethodChannel offerWall = messenger.getChannel("flutter_fyber");
        // init is sent first with an empty appId and then with 1234, so the reply to each is
        // printed.
        send(offerWall, "init", args("appId", "", "securityToken", "token"));
        send(offerWall, "init", args("appId", "1234", "securityToken", "token"));
        send(offerWall, "setUserId", args("userId", "user-1"));
        send(offerWall, "showOfferWall", args("placementId", "wall-1"));
        // Dismisses the latest dialog shown, then idles so work the dismissal posts runs before
        // the events are printed.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        printEvents(offerWall);
    }
}
