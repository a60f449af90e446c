/*
 * Exercises FlutterApsspPlugin through its flutter_apssp method channel. Each test attaches the
 * plugin to an engine binding and an activity, sends calls with map arguments, and reads replies
 * (kind, errorCode, value) and the events the plugin sends back on the same channel. Banners are
 * created through the PlatformViewRegistry as the flutter_apssp_banner view type; interstitial and
 * video ads show as dialogs that the tests tap and close. call() idles the main looper before it
 * returns, so posted callbacks are in the event list when it is read.
 */
package com.ixleren.offerwall.flutter_apssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FlutterApsspPluginTest {
    private Activity activity;
    private MethodChannel channel;
    private PlatformViewRegistry views;
    private FlutterApsspPlugin plugin;

    @Before
    public void attach() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BinaryMessenger messenger = new BinaryMessenger();
        views = new PlatformViewRegistry();
        plugin = new FlutterApsspPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger, views));
        plugin.onAttachedToActivity(() -> activity);
        // The plugin registered this channel on the messenger while attaching, so the test fetches
        // that same channel by name.
        channel = messenger.getChannel("flutter_apssp");
    }

    /**
     * keyValues alternate names and values, e.g. call("setUserId", "userId", "u1") sends
     * {userId=u1}; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private MethodChannel.Reply call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        MethodChannel.Reply reply = channel.call(method, args);
        // Idles so that anything the handler posted, such as events, has run before the reply is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * Returns the method names of the events sent so far and clears them, so each check sees only
     * new events.
     */
    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (MethodChannel.Event event : channel.getEvents()) names.add(event.method);
        channel.getEvents().clear();
        return names;
    }

    /**
     * The ad's view is the first child of the latest dialog's content frame, and clicking it
     * produces the click event.
     */
    private void tapAd() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void sdkCalls() {
        assertEquals("success", call("init").kind);
        assertEquals("success", call("initPangle").kind);
        assertEquals(List.of("onInitialized", "onPangleInitialized"), events());
        // setUserId without userId answers error code -2, the same code openRewardVideoCSPage
        // gives without its argument.
        assertEquals("-2", call("setUserId").errorCode);
        assertEquals("success", call("setUserId", "userId", "u1").kind);
        assertEquals("success", call("gdprConsentAvailable", "available", false).kind);
        assertEquals("success", call("openRewardVideoCSPage", "userId", "u1").kind);
        assertEquals("-2", call("openRewardVideoCSPage").errorCode);
        assertEquals("success", call("destroy").kind);
        // a call that comes while no activity is attached is answered all the same
        plugin.onDetachedFromActivityForConfigChanges();
        // With no activity attached, the missing-argument check still answers -2, and an unknown
        // method answers notImplemented.
        assertEquals("-2", call("setUserId").errorCode);
        assertEquals("notImplemented", call("noSuchMethod").kind);
    }

    @Test
    public void bannerView() {
        // Before any banner view exists, the query answers null rather than false.
        assertNull(call("isDisplayedBannerAd").value);
        Map<String, Object> params = new HashMap<>();
        params.put("placementId", "banner1");
        params.put("size", "300x250");
        android.view.View banner = views.createView(activity, "flutter_apssp_banner", 1, params).getView();
        // Measure spec 0 is UNSPECIFIED, so the height comes from the 250 in "300x250", converted
        // from dp to pixels with the display density.
        banner.measure(0, 0);
        assertEquals(Math.round(250 * activity.getResources().getDisplayMetrics().density), banner.getMeasuredHeight());
        call("loadBannerAd");
        assertEquals(true, call("isDisplayedBannerAd").value);
        // The click is reported as onBannerAdClicked once the looper has idled.
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onBannerAdReceiveSuccess", "onBannerAdClicked"), events());
        assertEquals("success", call("onPauseBannerAd").kind);
        assertEquals("success", call("onResumeBannerAd").kind);
        assertEquals("success", call("stopBannerAd").kind);
        assertEquals(false, call("isDisplayedBannerAd").value);

        // A second banner with no placementId or size; loading it reports onBannerAdReceiveFailed
        // with errorCode 1000 in its arguments.
        views.createView(activity, "flutter_apssp_banner", 2, new HashMap<>());
        call("loadBannerAd");
        // Read straight from the channel rather than through events(), so the event's arguments
        // stay available.
        assertEquals("onBannerAdReceiveFailed", channel.getEvents().get(0).method);
        assertEquals(1000, ((Map<?, ?>) channel.getEvents().get(0).arguments).get("errorCode"));
    }

    @Test
    public void interstitialAd() {
        // Without a placementId, load answers -3; showing before any load answers -4 here.
        assertEquals("-3", call("loadInterstitialAd").errorCode);
        assertEquals("-4", call("showInterstitialAd", "placementId", "i1").errorCode);
        assertEquals(false, call("isInterstitialAdLoaded", "placementId", "i1").value);
        call("loadInterstitialAd", "placementId", "i1");
        assertEquals(true, call("isInterstitialAdLoaded", "placementId", "i1").value);
        assertEquals("success", call("showInterstitialAd", "placementId", "i1").kind);
        tapAd();
        // cancel() closes the dialog and reports onInterstitialAdClosed; the second show then
        // reports open-failed, so a loaded ad shows only once.
        ShadowDialog.getLatestDialog().cancel();
        call("showInterstitialAd", "placementId", "i1");
        assertEquals(List.of("onInterstitialAdLoaded", "onInterstitialAdOpened", "onInterstitialAdClicked",
                "onInterstitialAdClosed", "onInterstitialAdOpenFailed"), events());
    }

    @Test
    public void interstitialVideoAd() {
        assertEquals("-3", call("loadInterstitialVideoAd").errorCode);
        // Showing an interstitial video before loading answers -5.
        assertEquals("-5", call("showInterstitialVideoAd", "placementId", "v1").errorCode);
        call("loadInterstitialVideoAd", "placementId", "v1", "scheduleTimeout", 5);
        assertEquals(true, call("isInterstitialVideoAdReady", "placementId", "v1").value);
        call("showInterstitialVideoAd", "placementId", "v1");
        tapAd();
        // dismiss() rather than cancel() also ends in the closed event.
        ShadowDialog.getLatestDialog().dismiss();
        call("showInterstitialVideoAd", "placementId", "v1");
        assertEquals(List.of("onInterstitialVideoAdLoaded", "onInterstitialVideoAdOpened", "onInterstitialVideoAdClicked",
                "onInterstitialVideoAdClosed", "onInterstitialVideoAdOpenFalied"), events());
    }

    @Test
    public void rewardVideoAd() {
        assertEquals("-3", call("loadRewardVideoAd").errorCode);
        // Showing a reward video before loading answers -6.
        assertEquals("-6", call("showRewardVideoAd", "placementId", "r1").errorCode);
        call("loadRewardVideoAd", "placementId", "r1");
        assertEquals(true, call("isRewardVideoAdReady", "placementId", "r1").value);
        call("showRewardVideoAd", "placementId", "r1");
        // Advancing the looper by PLAY_MILLIS plays the video to its end, which sends the
        // play-completed and closed events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdPopcornSSPRewardVideoAd.PLAY_MILLIS));
        // Index 2 is the play-completed event, after loaded and opened; its arguments carry
        // adNetworkNo 0 and completed true.
        MethodChannel.Event completed = channel.getEvents().get(2);
        assertEquals(Map.of("adNetworkNo", 0, "completed", true), completed.arguments);
        assertEquals(List.of("onRewardVideoAdLoaded", "onRewardVideoAdOpened", "onRewardVideoAdPlayCompleted",
                "onRewardVideoAdClosed"), events());
        // Once played, the same placement no longer reports itself ready.
        assertFalse(call("isRewardVideoAdReady", "placementId", "r1").value.equals(true));
    }
}
